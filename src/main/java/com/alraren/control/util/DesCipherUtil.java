package com.alraren.control.util;

/**
 * Stand-in for the missing cipher of stored preferences (AppPrefs: url_md, live_infos): it
 * encrypts and decrypts nothing and hands its input on unchanged, so the values are stored in
 * plain form.
 */
public class DesCipherUtil {

	public static String encrypt(String text) {
		return text;
	}

	public static String decrypt(String text) {
		return text;
	}
}
