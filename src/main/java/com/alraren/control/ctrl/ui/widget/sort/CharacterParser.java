package com.alraren.control.ctrl.ui.widget.sort;

import java.nio.charset.Charset;

/**
 * Gives a name's sort key for the letter index: each Latin character in lower case, each common
 * Chinese character as the first letter of its pinyin. The letters come from GB2312, whose
 * level-1 characters are ordered by pinyin: STARTS holds the code at which each initial begins.
 * Any other character (rare characters, symbols) stays itself, a stable key that sorts after the
 * letters.
 */
public class CharacterParser {

	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	/** One past the last level-1 character. */
	private static final int END = 0xD7FA;

	private Charset mGb2312;

	public CharacterParser() {
		try {
			mGb2312 = Charset.forName("GB2312");
		} catch (IllegalArgumentException e) {
			mGb2312 = null;
		}
	}

	public String getSelling(String text) {
		StringBuilder key = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			key.append(initialOf(text.charAt(i)));
		}
		return key.toString();
	}

	private char initialOf(char c) {
		if (c < 0x80) {
			return Character.toLowerCase(c);
		}
		if (mGb2312 == null) {
			return c;
		}
		byte[] bytes = String.valueOf(c).getBytes(mGb2312);
		if (bytes.length != 2) {
			return c;
		}
		int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
		if (code < STARTS[0] || code >= END) {
			return c;
		}
		int i = STARTS.length - 1;
		while (STARTS[i] > code) {
			i--;
		}
		return INITIALS.charAt(i);
	}
}
