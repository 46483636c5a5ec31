// Stand-in for the Nokia UI API's Sound: the emulator has no phone speaker, so sounds play
// silently.
package com.nokia.mid.sound;

public class Sound {
	public static final int FORMAT_TONE = 1;

	public Sound(byte[] data, int type) {
	}

	/**
	 * This stub never sounds; Nokia's Sound plays the tone it was built with.
	 */
	public void play(int loop) {
	}

	public void stop() {
	}

	public void setGain(int gain) {
	}
}
