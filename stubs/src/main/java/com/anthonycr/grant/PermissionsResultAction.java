// Stand-in for the anthonycr "grant" permissions library: the action told whether a request was
// granted.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {
	public abstract void onGranted();

	public abstract void onDenied(String permission);
}
