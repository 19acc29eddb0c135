package com.alraren.control.entities;

/**
 * Reply of the init and appinfo calls. The app reads none of its fields.
 */
public class SystemInit {

	/**
	 * FTP account of the init reply, saved as JSON by AppPrefs.saveFtpUser.
	 */
	public static class FtpAccount {
	}

}
