/*
 * Declares native entry points in "jdshcrypt", which is loaded at class initialization. The
 * constructor only stores the context and does not call init.
 */
package com.alraren.devices;

import android.content.Context;

public class NativeCrypt {
	private Context ctx;

	static {
		System.loadLibrary("jdshcrypt");
	}

	public NativeCrypt(Context ctx) {
		this.ctx = ctx;
	}

	public static native int init(Context ctx);

	public static native String encode(int in[]);

	public static native String decode(String in);

	public static native String simpleEncode(String in);

	public static native String simpleDecode(String in);

}
