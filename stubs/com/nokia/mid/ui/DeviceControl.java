// Stand-in for the Nokia UI API's DeviceControl: the emulator has no backlight, so this only
// keeps the level asked for.
package com.nokia.mid.ui;

public class DeviceControl {
	private static int lightLevel;

	public static void setLights(int num, int level) {
		lightLevel = level;
	}
}
