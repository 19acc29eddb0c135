// Stand-in for UEI QuickSet's caller helper: hands the caller's key on as plain Base64 (it
// encrypts nothing; the stand-in service accepts no key anyway, see ISetup).
package com.uei.encryption.helpers;

import android.util.Base64;

public class CallerHelper {
	public String getEncryptedStringBase64(byte[] key) {
		return key == null ? null : Base64.encodeToString(key, Base64.NO_WRAP);
	}
}
