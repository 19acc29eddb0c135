/*
 * Builds 10-byte command frames from two fixed header bytes, a control byte, the two bytes mapped
 * to a key name in key_code, four code bytes and a checksum. getByteData reads only the header,
 * key_code and its arguments; urcFormat and urcCommand are only stored and returned.
 */
package com.alraren.control.ctrl.driver.bluetooth;

import java.util.HashMap;

public class ByteData {
	private byte fixedOne = Integer.valueOf("0x30".substring(2), 16).byteValue();
	private byte fixedTwo = Integer.valueOf("0x00".substring(2), 16).byteValue();
	private byte urcFormat;
	private byte Checksum;
	private byte[] urcCommand;
	private HashMap<String, byte[]> key_code = new HashMap<String, byte[]>();

	public byte getUrcfmt() {
		return urcFormat;
	}

	public void setUrcfmt(byte urcfmt) {
		this.urcFormat = urcfmt;
	}

	public HashMap<String, byte[]> getKey_code() {
		return key_code;
	}

	public void setKey_code(HashMap<String, byte[]> key_code) {
		this.key_code = key_code;
	}

	public byte[] getUrccmc() {
		return urcCommand;
	}

	public void setUrccmc(byte[] urccmc) {
		this.urcCommand = urccmc;
	}

	public byte[] getByteData(byte control, String key, byte[] urcCode) {
		byte[] result = new byte[10];
		int num = (fixedOne + fixedTwo + control + key_code.get(key)[0]);
		// The checksum is the low 8 bits of the sum of the nine bytes before it. For example,
		// 0x30, 0x00, control 1, key bytes 2 and 3 and code bytes 0, 0, 0, 4 sum to 58, giving
		// 0x3A. A key missing from key_code throws NullPointerException, and urcCode needs at
		// least four bytes.
		this.Checksum = (byte) ((num + key_code.get(key)[1] + urcCode[0] + urcCode[1] + urcCode[2] + urcCode[3]) & 0xff);

		result[0] = fixedOne;
		result[1] = fixedTwo;
		result[2] = control;
		result[3] = this.key_code.get(key)[0];
		result[4] = this.key_code.get(key)[1];

		result[5] = urcCode[0];
		result[6] = urcCode[1];
		result[7] = urcCode[2];
		result[8] = urcCode[3];

		result[9] = this.Checksum;

		return result;

	}

}
