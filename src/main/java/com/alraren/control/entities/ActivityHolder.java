package com.alraren.control.entities;

import android.app.Activity;

/**
 * Carries the splash screen to AppUtils.forwardToHome, with the column that variant 30 opens.
 */
public class ActivityHolder {

	private Activity activity;

	private boolean active;

	private ColumnInfo player;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isActive() {
		return active;
	}

	public ColumnInfo getPlayer() {
		return player;
	}

	public void setPlayer(ColumnInfo player) {
		this.player = player;
	}

}
