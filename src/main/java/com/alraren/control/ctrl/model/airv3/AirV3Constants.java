package com.alraren.control.ctrl.model.airv3;

import com.alraren.control.ctrl.model.airv2.AirConstants;

/**
 * The tokens of a version-3 air conditioner's keys, "mode_speed_temp_windu_windl_sleep" (e.g.
 * "r_s0_26_u0_l0_sl0"), plus the plain "off" and "on" keys. A position in an array is the index
 * kept in Air and AirStatus. Power, mode, speed, temperature and swing are the version-2 tokens
 * (AirConstants); sleep is sl0 (off) or sl1 (on).
 */
public class AirV3Constants {
	public static final String[] POWER = AirConstants.POWER;
	public static final String[] MODE = AirConstants.MODE;
	public static final String[] SPEED = AirConstants.SPEED;
	public static final String[] TEMP = AirConstants.TEMP;
	public static final String[] WINDU = AirConstants.WINDU;
	public static final String[] WINDL = AirConstants.WINDL;
	public static final String[] SLEEP = { "sl0", "sl1" };
}
