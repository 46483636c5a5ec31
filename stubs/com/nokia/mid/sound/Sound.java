// Stand-in for the Nokia UI API's Sound: the emulator has no phone speaker, so a sound keeps its
// tone data, gain and state, and plays silently.
package com.nokia.mid.sound;

public class Sound {
	public static final int FORMAT_TONE = 1;

	private byte[] data;
	private int gain = 255;
	private boolean playing;

	public Sound(byte[] data, int type) {
		this.data = data;
	}

	public void play(int loop) {
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}
}
