// Stand-in for the Nokia UI API's DirectUtils (the phone supplies the real one).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public class DirectUtils {
	/** A mutable image of the given size; callers here pass ARGB 0 and draw over all of it. */
	public static Image createImage(int width, int height, int argb) {
		// argb is ignored and the image starts white, while Nokia's DirectUtils fills it with
		// argb.
		return Image.createImage(width, height);
	}
}
