// Stand-in for Umeng push's click tracking: keeps the last message clicked instead of reporting it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	public static UMessage lastClicked;

	private static final UTrack instance = new UTrack();

	public static UTrack getInstance(Context context) {
		return instance;
	}

	public void trackMsgClick(UMessage message) {
		lastClicked = message;
	}
}
