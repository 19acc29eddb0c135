package com.alraren.control.ctrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.DriverBlueTooth;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.act.JDSettingActivity;
import com.alraren.control.sys.service.impl.UserImpl;
import com.alraren.control.sys.service.manager.SysConfigManager;
import com.alraren.control.util.PreferenceStore;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.devices.PhoneIrEmitter;
import stubs.server.LocalServer;
import stubs.server.RemoteRoutes;

/** R5 learn a key and upload the learned codes, R6 a remote's settings. */
@RunWith(RobolectricTestRunner.class)
public class LearnSettingsTest {
	private static final String MAC = "ACCF23A1B2C3";
	private final Context app = RuntimeEnvironment.getApplication();

	/** The user is signed in to the code library (the settings then offer upload and parameters). */
	private void signInToTheCodeLibrary() throws Exception {
		Field user = SysConfigManager.class.getDeclaredField("iUser");
		user.setAccessible(true);
		user.set(SysConfigManager.instanceSysConfig(app), new UserImpl(app) {
			@Override
			public boolean isYaokanLogin() {
				return true;
			}
		});
	}

	/** The panel of a saved remote, as its tile on home opens it. */
	private Activity panelOf(RemoteControl rc) {
		PreferenceStore.saveDeviceId(rc.getRcId(), app);
		return Robolectric.buildActivity(JDControlMainActivity.class,
				new Intent(app, JDControlMainActivity.class).putExtra("rcId", rc.getRcId())).setup().get();
	}

	/** Settings of the remote whose panel is open, from its settings button. */
	private static Activity settingsOf(Activity panel) throws Exception {
		panel.findViewById(R.id.green_btn).performClick();
		Activity settings = AddRemoteTest.next(panel);
		AddRemoteTest.idle();
		return settings;
	}

	/**
	 * R5: a TV remote on the Wi-Fi box learns its power key from the original remote (the box hands
	 * back the frame it received); the panel then sends the learned code, and Upload stores it on
	 * the server under the remote's library id.
	 */
	@Test
	public void learnsAKeyOnTheBoxAndUploadsIt() throws Exception {
		app.getSharedPreferences("live", Context.MODE_PRIVATE).edit().putString("wifiDevice", MAC).commit();
		RemoteControl rc = UseRemoteTest.save("2011");
		rc.setConnType("wifi");
		rc.setDeviceAddr(MAC);
		new RemoteControlManager(app).updateRemoteControl(rc);
		signInToTheCodeLibrary();

		Activity settings = settingsOf(UseRemoteTest.openFromHome());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.study).getVisibility());
		settings.findViewById(R.id.study).performClick();
		Activity study = AddRemoteTest.next(settings);
		AddRemoteTest.idle();
		// 'Y' 'K', 38 kHz, then 343, 171, 22 carrier cycles and a check byte
		GizWifiDevice.learnedFrame = new byte[] { 'Y', 'K', 0x13, 38, 0, 0x01, 0x57, 0x00, (byte) 0xAB, 0x00, 0x16, 0x5A };
		study.findViewById(R.id.power).performLongClick();
		TextView prompt = (TextView) study.findViewById(R.id.prompt_tv);
		assertEquals(app.getString(R.string.prompt_learn), prompt.getText().toString());
		AddRemoteTest.idle();
		assertEquals(app.getString(R.string.successful_learn), prompt.getText().toString());
		study.findViewById(R.id.finish_btn).performClick();

		GizWifiDevice.writes.clear();
		UseRemoteTest.openFromHome().findViewById(R.id.power).performClick();
		assertArrayEquals(new byte[] { 'Y', 'K', 0x11, 0, 0, 38, 0x01, 0x57, 0x00, (byte) 0xAB, 0x00, 0x16 },
				(byte[]) GizWifiDevice.writes.get(0).get("cmd_key"));

		settings.findViewById(R.id.uploading).performClick();
		RemoteRoutes server = LocalServer.shared().remote;
		AddRemoteTest.waitFor(() -> server.uploads.containsKey("2011"));
		JsonObject keys = server.uploads.get("2011").getAsJsonObject("keys");
		assertEquals("0126015700AB0016", keys.get("power").getAsString());
		assertEquals(rc.getKeyValue("1"), keys.get("1").getAsString());
	}

	/**
	 * R5: a frame learned on the Bluetooth dongle (its 110 bytes go to processingData, as the study
	 * screen hands them on) with a 1-unit gap inside a long mark: processing merges the mark, the gap
	 * and the next mark into one pulse of 133 units, and the learned code stores it in two bytes
	 * (0x80 | high, low) like every width of 128 or more.
	 */
	@Test
	public void bluetoothLearnKeepsAMergedPulseInTwoBytes() {
		// the pulses as the dongle sends them (a width of 128 or more as 0x80 | high, low): a 200/100
		// lead, eight bits of 20/20 and 20/60, a 132 mark cut by a 1 gap and an 11 mark, then eight
		// bits and the closing mark
		int[] pulses = { 0x80, 200, 100, 20, 20, 20, 60, 20, 20, 20, 60, 20, 20, 20, 60, 20, 20, 20, 60,
				0x80, 132, 1, 11, 60, 20, 20, 20, 60, 20, 20, 20, 60, 20, 20, 20, 60, 20, 20, 20, 60, 20 };
		// 0, the flags, the pulse count twice, then the pulses from byte 5
		byte[] frame = new byte[110];
		frame[1] = (byte) 0x80;
		frame[2] = frame[3] = 39;
		for (int i = 0; i < pulses.length; i++) {
			frame[5 + i] = (byte) pulses[i];
		}
		DriverBlueTooth.processingData(frame);

		// the code stores the pulses from byte 6; processing takes 7 from marks and adds 3 to spaces
		// (the lead mark gets its 3 back), so the merged pulse is 125 + 4 + 4
		String[] code = CtrlConstants.label.split(",");
		List<Integer> widths = new ArrayList<>();
		for (int at = 6; widths.size() < 20; at++) {
			int b = Integer.parseInt(code[at]) & 0xff;
			widths.add(b < 128 ? b : (b & 0x7f) * 256 + (Integer.parseInt(code[++at]) & 0xff));
		}
		assertEquals(Arrays.asList(196, 103, 13, 23, 13, 63, 13, 23, 13, 63, 13, 23, 13, 63, 13, 23, 13, 63, 133, 63),
				widths);
	}

	/**
	 * R5: a Bluetooth learn of a frame, a long pause, a short repeat burst, the same pause and the frame
	 * again: the learned code is marked frame / repeat / frame again (3), with the frame and its repeat counts.
	 */
	@Test
	public void bluetoothLearnFindsTheFrameAgainAfterAShortRepeat() {
		// a 19-pulse frame (a 200/100 lead, eight bits of 20/20 and 20/60, a closing 20 mark), a pause of
		// 800 (0x80 | 3, 32), the repeat burst 200, 50, 20, the pause again, then the frame again
		int[] frame19 = { 0x80, 200, 100, 20, 20, 20, 60, 20, 20, 20, 60, 20, 20, 20, 60, 20, 20, 20, 60, 20 };
		List<Integer> pulses = new ArrayList<>();
		for (int[] part : new int[][] { frame19, { 0x83, 32, 0x80, 200, 50, 20, 0x83, 32 }, frame19 }) {
			for (int p : part) {
				pulses.add(p);
			}
		}
		byte[] frame = new byte[110];
		frame[1] = (byte) 0x80;
		frame[2] = frame[3] = 19 + 1 + 3 + 1 + 19;
		for (int i = 0; i < pulses.size(); i++) {
			frame[5 + i] = (byte) (int) pulses.get(i);
		}
		DriverBlueTooth.processingData(frame);

		// byte 2: the dongle flag 0x80 | 3; bytes 3 and 4: the pauses come after pulse 19 and 23 (made even)
		String[] code = CtrlConstants.label.split(",");
		assertEquals(Arrays.asList(0x83, 20, 24), Arrays.asList(Integer.parseInt(code[2]) & 0xff,
				Integer.parseInt(code[3]) & 0xff, Integer.parseInt(code[4]) & 0xff));
	}

	/**
	 * R6: the remote renamed from its panel keeps the name on home; the send interval dragged in its
	 * settings is stored and paces the digits the Test button sends; deleting it from home removes it.
	 */
	@Test
	public void renameIntervalAndDelete() throws Exception {
		RemoteControl rc = UseRemoteTest.save("2011");
		Activity panel = UseRemoteTest.openFromHome();
		panel.findViewById(R.id.device_name).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_name)).setText("Living room TV");
		rename.findViewById(R.id.ok).performClick();
		RemoteControlManager store = new RemoteControlManager(app);
		assertEquals("Living room TV", store.getRemoteControlByDeviceId(rc.getRcId()).getRcName());

		Activity settings = settingsOf(panel);
		View bar = settings.findViewById(R.id.adjust_repeat);
		// a tap on the middle of the bar: half of 0-500 ms
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
		assertEquals(250, store.getRemoteControlByDeviceId(rc.getRcId()).getIntervalTime());
		PhoneIrEmitter.sent.clear();
		settings.findViewById(R.id.test).performClick();
		AddRemoteTest.waitFor(() -> !PhoneIrEmitter.sent.isEmpty());
		// the test sends 3, 2, 5 in one pattern: the pause after the 36 pulses of "3" grows by 250 ms
		String[] three = rc.getKeyValue("3").split(",");
		int pause = Integer.parseInt(three[three.length - 1]) + 250 * 38;
		assertEquals((int) (1E06 / 38000 * pause), PhoneIrEmitter.sent.get(0)[36]);

		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		AddRemoteTest.idle();
		GridView grid = (GridView) home.findViewById(R.id.gv);
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("Living room TV", ((TextView) tile.findViewById(R.id.tv_device_name)).getText().toString());
		tile.findViewById(R.id.remoteDetails).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(store.getActiveRemoteControls(null).isEmpty());
	}

	/**
	 * R6: settings left open while their remote is deleted on home come back without it: the
	 * screen resumes, with nothing of the remote offered.
	 */
	@Test
	public void settingsResumeAfterTheirRemoteIsDeleted() throws Exception {
		Activity panel = panelOf(UseRemoteTest.save("2011"));
		panel.findViewById(R.id.green_btn).performClick();
		ActivityController<JDSettingActivity> settings =
				Robolectric.buildActivity(JDSettingActivity.class, AddRemoteTest.started(panel)).setup();
		settings.pause().stop();

		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		AddRemoteTest.idle();
		GridView grid = (GridView) home.findViewById(R.id.gv);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.remoteDetails).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		settings.restart().start().resume();
		AddRemoteTest.idle();
		assertFalse(settings.get().isFinishing());
		assertEquals(View.GONE, settings.get().findViewById(R.id.study).getVisibility());
	}

	/**
	 * Settings follow the remote and the user: the phone's own emitter cannot learn, so no learning
	 * is offered; without the code library's sign-in there is no upload and no parameter editing;
	 * the end key is offered for set-top boxes only, and once on, the number the Test button sends
	 * ends with OK.
	 */
	@Test
	public void settingsFollowTheRemoteAndTheEndKeyEndsNumbersWithOk() throws Exception {
		Activity tvSettings = settingsOf(panelOf(UseRemoteTest.save("2011")));
		for (int row : new int[] { R.id.study, R.id.rl_upload, R.id.update, R.id.rl_endkey }) {
			assertEquals(View.GONE, tvSettings.findViewById(row).getVisibility());
		}

		RemoteControl stb = UseRemoteTest.save("1011");
		Activity settings = settingsOf(panelOf(stb));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_endkey).getVisibility());
		settings.findViewById(R.id.btn_endkey).performClick();
		PhoneIrEmitter.sent.clear();
		settings.findViewById(R.id.test).performClick();
		AddRemoteTest.waitFor(() -> !PhoneIrEmitter.sent.isEmpty());
		String sent = Arrays.toString(PhoneIrEmitter.sent.get(0));
		String ok = UseRemoteTest.frame(stb.getKeyValue("ok"));
		// the OK code's pulses close the pattern
		assertTrue(sent.endsWith(ok.substring(ok.indexOf(','))));
	}
}
