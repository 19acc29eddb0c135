// Stand-in for the anthonycr "grant" permissions library: checks each permission with Android's
// permission API, asks Android for the missing ones and tells the action at once.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
	private static final int REQUEST_CODE = 7001;
	private static final PermissionsManager instance = new PermissionsManager();

	public static PermissionsManager getInstance() {
		return instance;
	}

	/**
	 * Grants are read now: all held gives onGranted, otherwise the missing ones are requested from
	 * Android and the first of them is reported to onDenied.
	 */
	public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
			PermissionsResultAction action) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			action.onGranted();
		} else {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
			action.onDenied(missing.get(0));
		}
	}
}
