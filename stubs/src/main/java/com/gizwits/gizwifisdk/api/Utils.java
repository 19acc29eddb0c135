// Stand-in for the Gizwits Wi-Fi SDK's helpers: masks a secret before it is logged.
package com.gizwits.gizwifisdk.api;

public class Utils {
	public static String dataMasking(String data) {
		return data == null ? null : data.replaceAll(".", "*");
	}
}
