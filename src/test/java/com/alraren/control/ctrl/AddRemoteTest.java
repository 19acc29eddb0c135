package com.alraren.control.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.ui.act.JDAutoMatchActivity;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.act.JDSelectDeviceTypeActivity;
import com.alraren.control.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.devices.PhoneIrEmitter;
import stubs.server.LocalServer;

/** R1 choose a connection type, R2 add a remote. */
@RunWith(RobolectricTestRunner.class)
public class AddRemoteTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the app's worker threads and the main looper run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The next activity the given one started (permission requests aside). */
	public static Intent started(Activity from) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
			assertNotNull(intent);
		} while (intent.getComponent() == null);
		return intent;
	}

	/** Starts the next activity the given one started, as Android would. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = started(from);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Device type and brand, then the brand screen's auto match, once the remotes of the brand are
	 * loaded (its progress dialog closes).
	 */
	public static Activity autoMatch(Activity types, int type, int brand) throws Exception {
		Activity osm = pickTypeAndBrand(types, type, brand);
		osm.findViewById(R.id.top_right).performClick();
		Activity auto = next(osm);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return auto;
	}

	/** Device type, then brand, as the user picks them after the connection type. */
	static Activity pickTypeAndBrand(Activity types, int type, int brand) throws Exception {
		GridView typeGrid = (GridView) types.findViewById(R.id.gv_device_type);
		waitFor(() -> typeGrid.getAdapter() != null);
		click(typeGrid, type);
		Activity brands = next(types);
		ListView brandList = (ListView) brands.findViewById(R.id.fname_list);
		waitFor(() -> brandList.getAdapter() != null);
		click(brandList, brand);
		Activity osm = next(brands);
		waitFor(() -> osm.findViewById(R.id.showcontrol).getVisibility() == View.VISIBLE);
		idle();
		return osm;
	}

	static String lastFrame() {
		return java.util.Arrays.toString(PhoneIrEmitter.sent.get(PhoneIrEmitter.sent.size() - 1));
	}

	/**
	 * R1: from the add tile the phone's own emitter is preselected; the user picks the audio dongle
	 * instead, which is stored, and matching then sends each remote's test key through the audio
	 * jack driver, not the phone's emitter; the remote saved from the auto match keeps that type.
	 */
	@Test
	public void chosenConnectionTypeIsStoredAndSendsTheTestKeys() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		System.clearProperty("jdshir.lastCommand");
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		idle();
		home.findViewById(R.id.add_fl).performClick();
		Activity driver = next(home);
		assertEquals("The phone's own infrared emitter: point the top of the phone at the device.",
				((TextView) driver.findViewById(R.id.desc_connect)).getText().toString());
		click((GridView) driver.findViewById(R.id.listdriver), 0);
		driver.findViewById(R.id.step_next).performClick();
		assertEquals("audio", PreferenceStore.getString(context, "device_connect_type"));

		Activity auto = autoMatch(next(driver), 1, 0);
		assertEquals(JDAutoMatchActivity.class, auto.getClass());
		for (String rid : new String[] { "1011", "1012" }) {
			auto.findViewById(R.id.next_btn).performClick();
			String testKey = new ControlApiClient(context).getRemoteControl(rid, 1).getKeyValue("vol+");
			waitFor(() -> testKey.equals(System.getProperty("jdshir.lastCommand")));
		}
		assertEquals(0, PhoneIrEmitter.sent.size());

		auto.findViewById(R.id.finish_btn).performClick();
		waitFor(auto::isFinishing);
		RemoteControl saved = new RemoteControlManager(context).getRemoteControlByDeviceId(started(auto).getStringExtra("rcId"));
		assertEquals("1012", saved.getServerId());
		assertEquals("audio", saved.getConnType());
	}

	/**
	 * R2: type, brand and the one-key match from the add tile: power and volume keys of the
	 * candidates go out, a "yes" keeps the remotes that share the code, a "no" drops them; the
	 * remote left is downloaded, stored with its keys and listed on home.
	 */
	@Test
	public void addsATvRemoteFromTheAddTile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ControlApiClient server = new ControlApiClient(context);
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		idle();
		home.findViewById(R.id.add_fl).performClick();
		Activity driver = next(home);
		driver.findViewById(R.id.step_next).performClick();
		assertEquals("osstandard", PreferenceStore.getString(context, "device_connect_type"));
		Activity types = next(driver);
		assertEquals(JDSelectDeviceTypeActivity.class, types.getClass());
		Activity osm = pickTypeAndBrand(types, 0, 0);

		osm.findViewById(R.id.power).performClick();
		assertEquals(UseRemoteTest.frame(server.getRemoteControl("2011", 1).getKeyValue("power")), lastFrame());
		assertEquals(View.VISIBLE, osm.findViewById(R.id.btn_yes).getVisibility());
		osm.findViewById(R.id.btn_yes).performClick();
		idle();
		osm.findViewById(R.id.volume_add_btn).performClick();
		assertEquals(UseRemoteTest.frame(server.getRemoteControl("2011", 1).getKeyValue("vol+")), lastFrame());
		osm.findViewById(R.id.btn_no).performClick();
		idle();
		osm.findViewById(R.id.volume_add_btn).performClick();
		RemoteControl matched = server.getRemoteControl("2012", 1);
		assertEquals(UseRemoteTest.frame(matched.getKeyValue("vol+")), lastFrame());
		osm.findViewById(R.id.btn_yes).performClick();
		waitFor(osm::isFinishing);

		Intent main = started(osm);
		assertEquals(JDControlMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(LocalServer.shared().remote.downloads.contains("2012"));
		RemoteControl saved = new RemoteControlManager(context).getRemoteControlByDeviceId(main.getStringExtra("rcId"));
		assertEquals("2012", saved.getServerId());
		List<RemoteControlData> keys = new RemoteControlDataManager(context).getRemoteControlDataByControl(saved);
		assertEquals(matched.getKeys().size(), keys.size());
		for (RemoteControlData key : keys) {
			assertEquals(matched.getKeyValue(key.getRcdKey()), key.getRcdValue());
		}
		Activity homeAgain = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		idle();
		GridView grid = (GridView) homeAgain.findViewById(R.id.gv);
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("AR-40", ((TextView) tile.findViewById(R.id.tv_device_name)).getText().toString());
		assertEquals("Aurora TV", ((TextView) tile.findViewById(R.id.tv_device_type)).getText().toString());
	}

	/**
	 * R2 key by key: from the auto match the solution shown is checked key by key; its test key
	 * goes out, a "no" offers the next remote's, a "yes" names and saves that remote.
	 */
	@Test
	public void keyByKeyMatchSavesTheRemoteThatResponds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ControlApiClient server = new ControlApiClient(context);
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		idle();
		home.findViewById(R.id.add_fl).performClick();
		Activity driver = next(home);
		driver.findViewById(R.id.step_next).performClick();
		Activity auto = autoMatch(next(driver), 0, 0);
		// a first match shows its guide over the screen until the first solution is shown
		assertEquals(View.VISIBLE, auto.findViewById(R.id.ll).getVisibility());
		auto.findViewById(R.id.next_btn).performClick();
		waitFor(() -> !((TextView) auto.findViewById(R.id.tv_fname)).getText().toString().isEmpty());
		auto.findViewById(R.id.tv_fname).performClick();
		Activity match = next(auto);
		ViewGroup rows = (ViewGroup) match.findViewById(R.id.test_mainlayout);
		waitFor(() -> rows.getChildCount() == 1);
		for (String rid : new String[] { "2011", "2012" }) {
			ListView keys = (ListView) rows.getChildAt(0);
			View row = keys.getAdapter().getView(0, null, keys);
			row.findViewById(R.id.btn_label).performClick();
			assertEquals(UseRemoteTest.frame(server.getRemoteControl(rid, 1).getKeyValue("power")), lastFrame());
			row.findViewById(rid.equals("2011") ? R.id.btn_no : R.id.btn_yes).performClick();
		}
		Dialog name = ShadowDialog.getLatestDialog();
		name.findViewById(R.id.ok).performClick();
		waitFor(match::isFinishing);
		RemoteControl saved = new RemoteControlManager(context).getRemoteControlByDeviceId(started(match).getStringExtra("rcId"));
		assertEquals("2012", saved.getServerId());
	}
}
