package com.alraren.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alraren.control.ctrl.adscache.ModuleNavUtils;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.util.PreferenceStore;
import com.google.gson.reflect.TypeToken;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.LocalServer;

/** Waiting on the app's threads, the screens a test opens, and the TV remote that the guide and channel tests start from. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the app's worker threads and the main looper run until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The screens a test opens (a rule), closed after the test, which stops their tabs' refresh timers. */
	public static final class Screens extends ExternalResource {
		private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

		public <T extends Activity> T open(Class<T> type, Intent intent) {
			ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
			opened.add(0, screen);
			return screen.get();
		}

		@Override
		protected void after() {
			for (ActivityController<?> screen : opened) {
				screen.pause().stop().destroy();
			}
		}
	}

	/**
	 * A remote of a device type ("1" set-top box, "2" TV, "4" IPTV box), the current remote, with the
	 * modules the server's app_page_mod lists for that type as the app saves them.
	 */
	public static RemoteControl currentRemote(Context context, String name, String type) throws Exception {
		RemoteControl rc = new RemoteControl();
		rc.setRcName(name);
		rc.setRcNameCH(name);
		rc.setRcSBType(type);
		rc.setConnType("osstandard");
		rc = new RemoteControlManager(context).addRemoteControl(rc, "", true);
		PreferenceStore.saveDeviceId(rc.getRcId(), context);
		List<ModelParams> modules = JsonUtils.fromJson(LocalServer.shared().store.file("remote_modules.json")
				.getAsJsonObject().get(type).toString(), new TypeToken<List<ModelParams>>() {}.getType());
		ModuleNavUtils.saveModels(context, ModuleNavUtils.buildRemoteCacheKey(rc),
				ModuleNavUtils.filterSupportedModels(context, modules));
		return rc;
	}

	/**
	 * The current remote: a TV with IR codes for the digit keys (the third duration of key d is 21 + d
	 * carrier periods) as the DB keeps them.
	 */
	public static RemoteControl tvRemote(Context context) throws Exception {
		RemoteControl rc = currentRemote(context, "Living room TV", "2");
		List<RemoteControlData> keys = new ArrayList<RemoteControlData>();
		for (int digit = 0; digit < 10; digit++) {
			RemoteControlData key = new RemoteControlData();
			key.setRcDeviceId(rc.getRcId());
			key.setRcdKey(String.valueOf(digit));
			key.setRcdValue("01,38000,343,171," + (21 + digit) + ",21");
			keys.add(key);
		}
		new RemoteControlDataManager(context).saveRemoteControlDataList(rc.getRcId(), keys);
		return rc;
	}
}
