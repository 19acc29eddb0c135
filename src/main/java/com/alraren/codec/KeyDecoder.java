package com.alraren.codec;

/**
 * Stand-in for the missing decoder of the publicKey asset (SignedHttpClient.readPublicKey): it
 * decodes nothing and hands its input on unchanged, so the asset holds its content in plain form.
 */
public class KeyDecoder {

	public static byte[] decode(byte[] data) {
		return data;
	}
}
