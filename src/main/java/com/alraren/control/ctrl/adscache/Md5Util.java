/*
 * Computes MD5 digests of a UTF-8-encoded string or a raw byte array and renders them as 32
 * lowercase hex characters. md5ShortCode samples five of those characters. toHex and byteToHex do
 * the hex conversion for both digest paths. A null input or a digest failure yields an empty
 * string.
 */
package com.alraren.control.ctrl.adscache;

import android.annotation.SuppressLint;

import com.alraren.control.sys.util.LogUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Util {

    // 每个字节用16进制表示的话，使用两个字符，所以表示成16进制需要32个字符
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};


    public static String md5Hex(String key) {
        return digestStringHex(key);
    }

    /**
     * 取md5串中第2/4/8/16/32个字符
     */
    public static String md5ShortCode(String key) {
        String md5Hex = md5Hex(key);
        StringBuffer shortKey = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            // The position is 2^(i+1)-1: for i = 0 to 4 this gives 1, 3, 7, 15 and 31, where 31 is
            // the last index of the 32-character hex string.
            int pos = (int) Math.pow(2.0, (double) (i + 1)) - 1;
            shortKey.append(md5Hex.charAt(pos));
        }
        return shortKey.toString();
    }

    @SuppressLint("NewApi")
    private static String digestStringHex(String key) {
        if (key != null) {
            try {
                MessageDigest m = MessageDigest.getInstance("MD5");
                // The explicit UTF-8 encoding makes the digest independent of the device's default
                // charset.
                byte[] encoded = m.digest(key.getBytes(Charset.forName("UTF-8")));
                return toHex(encoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String toHex(byte[] bytes) {

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(byteToHex(bytes[i]));
        }
        return buffer.toString();
    }

    private static String byteToHex(byte b) {
        // Java bytes are signed, -128 to 127. Adding 256 maps negative bytes into 0 to 255, so -1
        // becomes 255.
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        // These are the high and low nibbles: 171 splits into 10 and 11, giving "ab", and 5 gives
        // "05", so every byte yields two characters.
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static String md5HexOfBytes(byte[] key) {
        if (key != null) {
            try {
                MessageDigest m = MessageDigest.getInstance("MD5");
                byte[] encoded = m.digest(key);
                return toHex(encoded);
            } catch (Exception e) {
                LogUtils.logError("wave", "error:" + e.getMessage());
            }
        }
        return "";
    }

}
