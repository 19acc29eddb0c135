/*
 * All four methods return the same MD5 hex digest of their argument, so equal inputs give equal
 * strings whichever method is called.
 */
package com.alraren.control.util;

import com.alraren.control.ctrl.adscache.Md5Util;

/**
 * 缓存文件名和密码的摘要（MD5 十六进制）
 */
public class CacheKeyUtil {

	public static String toCacheKey(String key) {
		return Md5Util.md5Hex(key);
	}

	public static String toKey(String key) {
		return Md5Util.md5Hex(key);
	}

	public static String encode(String password) {
		return Md5Util.md5Hex(password);
	}

	public static String encrypt(String password) {
		return Md5Util.md5Hex(password);
	}
}
