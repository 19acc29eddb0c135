// Stand-in for UEI QuickSet: the text of a result code, for logs.
package com.uei.control;

public class ResultCode {
	public static String getString(int resultCode) {
		return resultCode == 0 ? "success" : "error " + resultCode;
	}
}
