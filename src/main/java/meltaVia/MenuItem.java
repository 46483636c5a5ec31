package meltaVia;

class MenuItem {

	public int code;
	public String text;
	public boolean done;


	public MenuItem(int code, String text) {
		this.code = code;
		this.text = text;
		this.done = false;
	}

}
