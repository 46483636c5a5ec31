/*
 * Shows a clipped part of the shared splash image over 20 frames of 100 ms each, about two
 * seconds, then sends title + ".End" to the MIDlet. The same message is also sent inside the loop
 * each time a sleep throws.
 */
package meltaVia;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class SplashCanvas extends FullCanvas implements Runnable {

	private String title;
	private int frame;

	public SplashCanvas(String title) {
		this.title = title;
		new Thread(this).start();
	}

	public void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0,0,128,128);
		// Only the 93 by 68 area starting at (17, 30) shows any part of the image.
		g.setClip(17,30,93,68);
		
		g.drawImage(GameUtil.splashImage,-111,30,Graphics.TOP|Graphics.LEFT);
	}

	public void run() {
		while (frame<20) {
			repaint();
			frame++;
			try{Thread.sleep(100);}catch(Exception e){GameUtil.midlet.dispatch(null,title+".End",0);}
		}
		
		GameUtil.midlet.dispatch(null,title+".End",0);
	
	}
	
	}
