package com.alraren.control.ctrl.model.airv2;

/**
 * The tokens a version-2 air conditioner's command table (RcCommand) is keyed by, one array per
 * function in the order the panel steps through them. A position in an array is the index kept in
 * Air and AirStatus. The tokens are the ones of airv1/AirConditionControlByte: power off/on; mode
 * r (cooling), h (heating), a (auto), d (dry), w (fan only), the order of its modehtcMap, so that
 * mode 0 starts at 26 degrees and mode 1 at 22 (RcCommand.getNextIndex); temperatures 16 to 30
 * degrees as plain numbers, which the panel shows as they are; fan speed s0 (auto) to s3; swing up
 * and down u0 to u2; swing left and right l0, l1.
 */
public class AirConstants {
	public static final String[] POWER = { "off", "on" };
	public static final String[] MODE = { "r", "h", "a", "d", "w" };
	public static final String[] SPEED = { "s0", "s1", "s2", "s3" };
	public static final String[] TEMP = { "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
			"26", "27", "28", "29", "30" };
	public static final String[] WINDU = { "u0", "u1", "u2" };
	public static final String[] WINDL = { "l0", "l1" };
}
