/*
 * Computes a play time by passing the UTF-8 byte length of payload plus ssid to native
 * getPlayTime.
 */
package com.example.hellojni;

import java.io.UnsupportedEncodingException;

/**
 * 计算播放时间
 */
public class WaveLength {
	/**
	 * 根据拼接后数据的UTF-8字节长度计算播放时间
	 */
	public static int computePlayTime(String payload, String ssid) {
		byte[] inData = toUtf8Bytes(payload + ssid);
		// Lengths above 32767 wrap when cast to short.
		return GetWave.getPlayTime((short) inData.length, (short) 2);
	}

	public static byte[] toUtf8Bytes(String s) {
		byte[] inData = null;
		// If encoding fails, the stack trace is printed and null is returned.
		try {
			inData = s.getBytes("utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return inData;
	}
}
