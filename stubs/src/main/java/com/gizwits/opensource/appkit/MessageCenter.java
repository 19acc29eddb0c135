// Stand-in for the Gizwits app kit's message centre, which the app only creates.
package com.gizwits.opensource.appkit;

import android.content.Context;

public class MessageCenter {
	private static MessageCenter instance;

	private MessageCenter() {
	}

	public static synchronized MessageCenter getInstance(Context context) {
		if (instance == null) {
			instance = new MessageCenter();
		}
		return instance;
	}
}
