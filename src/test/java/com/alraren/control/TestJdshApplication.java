package com.alraren.control;

import android.content.Context;
import android.content.pm.Signature;

import com.alraren.control.util.DesCipherUtil;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

import stubs.devices.PhoneIrEmitter;
import stubs.server.LocalServer;

/**
 * Robolectric's test variant of the Application (it picks a class named Test + the manifest's
 * application): points the app's own host setting, the "url_md" preference, at the local server before
 * the app starts, forgets the singletons a previous test's Application left behind, and makes the device
 * a phone with an infrared emitter.
 */
public class TestJdshApplication extends JdshApplication implements TestLifecycleApplication {

	/** Singletons that hold an Application, a database or per-test state (flags are cleared): class, static field. */
	private static final String[][] SINGLETONS = {
			{ "com.alraren.control.sys.db.SQLiteHelper", "INSTANCE" },
			{ "com.alraren.control.ctrl.driver.DeviceDriverManager", "deviceDriverManager" },
			{ "com.alraren.control.sys.db.SQLiteDateBaseConfig", "INSTANCE" },
			{ "com.alraren.control.image.AppConfig2", "instance" },
			{ "com.alraren.control.sys.ActivityStack", "instance" },
			{ "com.alraren.control.ctrl.wifi.WifiDeviceManager", "instance" },
			{ "com.alraren.control.ctrl.impl.SdkManager", "instance" },
			{ "com.alraren.control.ctrl.impl.SdkManager", "appContext" },
			{ "com.alraren.control.statistics.ActionLogManager", "instance" },
			{ "com.alraren.control.sys.service.manager.SysConfigManager", "sysConfig" },
			{ "com.alraren.control.sys.service.manager.StasManager", "manager" },
			{ "com.alraren.control.update.UpdateManager", "instance" },
			{ "com.alraren.control.services.WeixinLoginHelper", "instance" },
			{ "com.alraren.control.util.ImageHelper", "instance" },
			{ "com.nostra13.universalimageloader.core.ImageLoader", "instance" },
			{ "com.alraren.control.ctrl.driver.DriverWifi", "driverWifi" },
			{ "com.alraren.control.ctrl.driver.DriverUSB", "driverUSB" },
			{ "com.alraren.control.AppConfig2", "service" },
			// the times of the last accepted tap and refresh: a new process starts at 0
			{ "com.alraren.control.sys.util.ControlUtils", "lastRapidClickTime" },
			{ "com.alraren.control.sys.util.ControlUtils", "lastRapidClickTimeWithInterval" },
			{ "com.alraren.control.ctrl.driver.embed.StandardSource", "standardSource" },
			{ "com.alraren.control.ctrl.driver.DriverAudio", "driverAudio" },
			{ "com.alraren.control.ctrl.driver.DriverAudioTwo", "driverAudio" },
			{ "com.alraren.control.ctrl.driver.DriverAudio", "CONN_STATUS" },
			{ "com.alraren.control.ctrl.driver.DriverAudioTwo", "CONN_STATUS" },
			{ "com.alraren.control.ctrl.driver.DriverWifi", "CONN_STATUS" },
	};

	/** The test phone is one the driver config lists as having the standard infrared emitter. */
	@Override
	protected void attachBaseContext(Context base) {
		for (String[] singleton : SINGLETONS) {
			try {
				Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				if (field.getType() == long.class) {
					field.setLong(null, 0);
					continue;
				}
				if (field.get(null) instanceof AutoCloseable) {
					((AutoCloseable) field.get(null)).close();
				}
				if (field.getType() == boolean.class) {
					field.setBoolean(null, false);
				} else {
					field.set(null, null);
				}
			} catch (Exception e) {
				throw new IllegalStateException(singleton[0], e);
			}
		}
		ShadowBuild.setModel("MI 9");
		PhoneIrEmitter.install();
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		// an installed app is signed
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
				new Signature[] { new Signature("0123456789abcdef") };
		try {
			getSharedPreferences("URLMD", Context.MODE_PRIVATE).edit()
					.putString("url_md", DesCipherUtil.encrypt(LocalServer.shared().host())).commit();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
