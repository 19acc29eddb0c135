/*
 * Passes a message to LogUtils as an info entry under the fixed tag Logger2.
 */
package com.alraren.control.framework.util;

import com.alraren.control.sys.util.LogUtils;

public class Logger2 {

	public static void log(String message) {
		LogUtils.logInfo("Logger2", message);
	}
}
