/*
 * Grants every request: checkPermission ignores its arguments and always returns true.
 */
package com.alraren.control.ctrl.auth;

import android.content.Context;

/**
 * 授权验证，当前始终通过.<br/>
 */
public class PermissionChecker {

	public static synchronized boolean checkPermission(Context context, String permission) {
		boolean checked = true;
		return checked;
	}
}
