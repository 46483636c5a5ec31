/*
 * Holds the static state the other classes share: the MIDlet reference, the screen size filled in
 * by PokerCanvas, the key bit field that PokerCanvas key handlers write and GameState.prepareFrame
 * clears, the device key codes, and splash and sound resources. Its helpers load images and
 * sounds, log any failure and return null, while playing a sound and requesting garbage collection
 * swallow every exception.
 */
package meltaVia;

import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class GameUtil {   
	public static PokerMidlet midlet;  // external reference to the main MIDlet class
	public static int soundGain=255;
	/**
	 * Each held key keeps one bit set here, so several keys can be down at once; readers test a
	 * key with a mask such as inputState & KEY_BIT_FIRE.
	 */
	public static int inputState = 0;            // keys state as a bit field
	public static boolean debugLog = true;        // show system.out prints
	public static int frameDelay = 40;            // frame length in ms
	public static int screenWidth=0;
	public static int screenHeight=0;

	// input state definition (in order of code keys)
	public final static int KEY_BIT_UP = 1;
	/**
	 * Every key owns one power of two, from 1 up to 2^20 for pound, so no two keys ever share a
	 * bit.
	 */
	public final static int KEY_BIT_DOWN = 2;
	public final static int KEY_BIT_LEFT = 4;
	public final static int KEY_BIT_RIGHT = 8;
	public final static int KEY_BIT_FIRE = 16;
	public final static int KEY_BIT_GAME_A = 32;
	public final static int KEY_BIT_GAME_B = 64;
	public final static int KEY_BIT_GAME_C = 128;
	public final static int KEY_BIT_GAME_D = 256;
	public final static int KEY_BIT_NUM0 = 512;
	public final static int KEY_BIT_NUM1 = 1024;
	public final static int KEY_BIT_NUM2 = 2048;
	public final static int KEY_BIT_NUM3 = 4096;
	public final static int KEY_BIT_NUM4 = 8192;
	public final static int KEY_BIT_NUM5 = 16384;
	public final static int KEY_BIT_NUM6 = 32768;
	public final static int KEY_BIT_NUM7 = 65536;
	public final static int KEY_BIT_NUM8 = 131072;
	public final static int KEY_BIT_NUM9 = 262144;
	public final static int KEY_BIT_STAR = 524288;
	public final static int KEY_BIT_POUND = 1048576;

	// non uni keycodes
	public static int SOFT_RIGHT_BIT = KEY_BIT_POUND*4;
	/**
	 * These continue above the pound bit and skip 2^21: right soft is 2^22 (4194304), left soft
	 * 2^23 and select 2^24, all still inside a positive int.
	 */
	public static int SOFT_LEFT_BIT = KEY_BIT_POUND*8;
	public static int SELECT_BIT = KEY_BIT_POUND * 16;
						

	// custom keys
	public static int keyCodeFire = 0;
	/**
	 * Stay 0 until the PokerCanvas constructor stores the device codes for the fire and direction
	 * actions.
	 */
	public static int keyCodeLeft = 0;
	public static int keyCodeRight = 0;
	public static int keyCodeUp = 0;
	public static int keyCodeDown = 0;

	// splash resources
	public static Image splashImage=null;
	
	//sound resources
	public static Sound soundMain=null;
	public static Sound soundAlt=null;

	/**
	 * Calls toString on o, so a null argument throws when logging is on.
	 */
	public static void log(Object o) {
		if (debugLog) System.out.println(o.toString());
	}

	public static void clearInput() {
		inputState=0;
	}

	/**
	 * Returns null when the image cannot be created, so callers must check before drawing.
	 */
	public static Image loadImage(String path) {
		Image result = null;
		try {
			result = Image.createImage(path);
		} catch (Exception e) {
			log(e.toString());
			log("hata load image > " + path);
		}
		return result;
	}
	
	/**
	 * Returns null on any failure, including a missing resource, and the finally block closes the
	 * stream even after a failed read.
	 */
	public static Sound loadSound(String path, int maxSize) {
		Sound miniSound = null;
		DataInputStream s = null;
		try{

		s =new DataInputStream(midlet.getClass().getResourceAsStream(path));
		int soundLength = 0, n;
		byte soundRawData[] = new byte[maxSize];
		// Reads until the end or maxSize bytes, as a stream may return fewer bytes per read;
		// longer data is cut off.
		while (soundLength < maxSize && (n = s.read(soundRawData, soundLength, maxSize - soundLength)) >= 0)
			soundLength += n;
		// soundLength is at most maxSize; if the resource is longer, the rest is never read.
		log("sound size->"+soundLength);
		// Copies only the bytes read, for example 600 bytes out of a 1000-byte buffer, so Sound
		// does not get trailing zero padding.
		byte[] src = new byte[soundLength];
		System.arraycopy(soundRawData, 0, src, 0, src.length);
		miniSound = new Sound(src, 1);
		} catch (Exception e) {log(e.toString());}
		finally {
			try { s.close(); } catch (Exception e) {}
		}
		return miniSound;
	}
	
	/**
	 * Any failure, including a null sound, is ignored silently.
	 */
	public static void playSound(Sound s) {
		try {
			// Stopping first makes a sound that is still playing start over from the beginning.
			s.stop();
			s.setGain(soundGain);
			s.play(1);
		} catch (Exception e) {}
	}
	
	/**
	 * System.gc only requests a collection, so memory is not guaranteed to be freed on return.
	 */
	public static void collectGarbage() {
		try {
			System.gc();
		} catch (Exception e) {}
	}
	
}
