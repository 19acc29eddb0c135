package com.alraren.control.ctrl.driver.quickset;

/**
 * The IR actions of the UEI QuickSet services, bound to the auth key they are sent with. The last
 * manager made is the shared one; before any, getSingleton makes one without a key.
 */
public class IRActionManager {
	private static IRActionManager singleton;
	private final byte[] encryptionKey;

	public IRActionManager(byte[] encryptionKey) {
		this.encryptionKey = encryptionKey;
		singleton = this;
	}

	public static synchronized IRActionManager getSingleton() {
		if (singleton == null) {
			singleton = new IRActionManager(null);
		}
		return singleton;
	}
}
