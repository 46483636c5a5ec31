// Stand-in for the Nokia UI API's FullCanvas (the phone supplies the real one): a Canvas in
// full-screen mode whose soft-key constants are the key codes MicroEmulator's keys send.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;
	public static final int KEY_SOFTKEY3 = -5;

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
