package meltaVia;

class Card {

	public int code;
	public String text;
	public boolean done;


	public Card(int code, String text) {
		this.code = code;
		this.text = text;
		this.done = false;
	}

}
