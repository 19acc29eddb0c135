/*
 * Java front for the native "jdshcipher" library, which is loaded when the class is initialized.
 * getInstance(ctx) creates one shared instance, and its constructor runs native init with that
 * context once. encrypt, decrypt and d just call the native encode or decode.
 */
package com.alraren.devices;

import android.content.Context;

import com.alraren.control.sys.util.LogUtils;

public class Ciphertext {
	private Context ctx;
	static private Ciphertext ciphertext;

	static {
		System.loadLibrary("jdshcipher");
	}

	private Ciphertext(Context ctx) {
		this.ctx = ctx;
		Ciphertext.init(ctx);
	}

	public static Ciphertext getInstance(Context ctx) {
		if (ciphertext == null) {
			ciphertext = new Ciphertext(ctx);
		}
		return ciphertext;
	}

	/**
	 * Returns null, after logging an error, until getInstance(Context) has run.
	 */
	public static Ciphertext getInstance() {
		if (ciphertext == null) {
			LogUtils.logError(Ciphertext.class.getSimpleName(),"ciphertext is null");
		}
		return ciphertext;
	}

	public static String encrypt(String in) {
		return encode(in);
	}

	public static String decrypt(String in) {
		return decode(in);
	}

	/**
	 * Same as decrypt.
	 */
	public static String d(String in) {
		return decode(in);
	}

	public static native int init(Context ctx);

	public static native String decode(String in);

	public static native String encode(String in);
}
