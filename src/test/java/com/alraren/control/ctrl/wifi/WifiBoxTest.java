package com.alraren.control.ctrl.wifi;

import static com.alraren.control.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alraren.control.R;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.model.Key;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.act.JDWifiConfigActivity;
import com.alraren.control.ctrl.ui.act.JDWifiDeviceListActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;

/** R8: the Wi-Fi IR box. */
@RunWith(RobolectricTestRunner.class)
public class WifiBoxTest {
	private static final String MAC = "ACCF23A1B2C3";
	private static final String POWER = "01,38000,343,171,22,22,22,64,22,1600";
	private final Context app = RuntimeEnvironment.getApplication();

	/** The phone is on the router "HomeNet"; no box has spoken yet. */
	@Before
	public void phoneOnWifi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		GizWifiDevice.pendingOnboard = null;
		GizWifiDevice.writes.clear();
	}

	/** A box in SmartLink mode is set up from the side menu; the config screen sends the router's credentials. */
	private Activity setUpFromTheMenu(String password) {
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		idle(500);
		home.findViewById(R.id.wifi_center).performClick();
		Activity config = Robolectric.buildActivity(JDWifiConfigActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) config.findViewById(R.id.wifipwd)).setText(password);
		config.findViewById(R.id.addwifi).performClick();
		return config;
	}

	/** R8: set a box up, choose it for a Wi-Fi remote, press the remote's power key: the box gets its frame. */
	@Test
	public void setUpChooseAndPressAKey() {
		GizWifiDevice.pendingOnboard = MAC;
		Activity config = setUpFromTheMenu("secret");
		idle(1000);
		assertTrue(config.isFinishing());
		assertEquals("HomeNet secret", GizWifiDevice.onboardedSsid + " " + GizWifiDevice.onboardedPassword);

		// a Wi-Fi remote, saved as the app saves a downloaded one
		RemoteControl rc = new RemoteControl();
		rc.setRcName("Bedroom TV");
		rc.setRcNameCH("Bedroom TV");
		rc.setRcSBType("2");
		rc.setConnType("wifi");
		Key power = new Key();
		power.setKn("Power");
		power.setSrc(POWER);
		rc.setKeys(Collections.singletonMap("power", power));
		rc = new RemoteControlManager(app).addRemoteControl(rc, "", true);
		RemoteControlUtil.downLoadRemoteControlData(rc, rc.getRcId(), app);

		// the connection-type popup of the remote opens the box list with the remote's id
		Activity list = Robolectric.buildActivity(JDWifiDeviceListActivity.class,
				new Intent().putExtra("remoteControlID", rc.getRcId())).setup().get();
		ListView boxes = (ListView) list.findViewById(R.id.listwifi);
		shadowOf(boxes).populateItems();
		boxes.getChildAt(0).performClick();
		list.findViewById(R.id.confirm).performClick();
		idle(500);
		assertTrue(list.isFinishing());
		assertEquals(MAC, new RemoteControlManager(app).getRemoteControlByDeviceId(rc.getRcId()).getDeviceAddr());

		Activity panel = Robolectric.buildActivity(JDControlMainActivity.class,
				new Intent().putExtra("rcId", rc.getRcId())).setup().get();
		idle(500);
		panel.findViewById(R.id.power).performClick();
		idle(500);
		// 'Y' 'K' 0x11, no pause, 38 kHz, then 343, 171, 22, 22, 22, 64, 22, 1600 carrier cycles
		assertArrayEquals(new byte[] { 'Y', 'K', 0x11, 0, 0, 38, 0x01, 0x57, 0x00, (byte) 0xAB, 0, 22, 0, 22, 0, 22,
				0, 64, 0, 22, 0x06, 0x40 }, (byte[]) GizWifiDevice.writes.get(0).get("cmd_key"));
	}

	/** With no box in SmartLink mode the setup gives up after a minute, says so and stays on the screen. */
	@Test
	public void setupWithoutABoxFailsAfterAMinute() {
		Activity config = setUpFromTheMenu("secret");
		idle(59000);
		assertEquals(View.VISIBLE, config.findViewById(R.id.wifi_ll).getVisibility());
		idle(2000);
		assertEquals(app.getString(R.string.configuration_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, config.findViewById(R.id.wifi_ll).getVisibility());
		assertFalse(config.isFinishing());
		assertTrue(WifiDeviceManager.getInstance(app).getDevices().isEmpty());
	}

	/**
	 * The box's frames: a learned code (hex: algorithm, carrier kHz, durations) plays like a stored one;
	 * a batch puts the pause (tens of carrier cycles) first and ends each code but the last with a 0.
	 */
	@Test
	public void framesOfLearnedCodesAndBatches() {
		// a box set up before, as the manager keeps it
		app.getSharedPreferences("live", Context.MODE_PRIVATE).edit().putString("wifiDevice", MAC).commit();
		DriverWifi driver = DriverWifi.instanceDriverWifi(app);
		driver.setCustObj(MAC);
		idle(100);
		RemoteControlData learned = new RemoteControlData();
		learned.setRcdValue("0126015700AB");
		driver.sendCMD(learned);
		RemoteControlData first = new RemoteControlData();
		first.setRcdValue("01,38000,343,171");
		RemoteControlData second = new RemoteControlData();
		second.setRcdValue("01,38000,22,64");
		driver.sendCMD(Arrays.asList(first, second), 200);

		assertArrayEquals(new byte[] { 'Y', 'K', 0x11, 0, 0, 38, 0x01, 0x57, 0x00, (byte) 0xAB },
				(byte[]) GizWifiDevice.writes.get(0).get("cmd_key"));
		byte[] batch = (byte[]) GizWifiDevice.writes.get(1).get("cmd_key");
		// 200 ms at 38 kHz = 7600 cycles = 760 tens
		assertArrayEquals(new byte[] { 'Y', 'K', 0x11, 0x02, (byte) 0xF8, 38, 0x01, 0x57, 0x00, (byte) 0xAB, 0, 0,
				0, 22, 0, 64, 0 }, Arrays.copyOf(batch, 17));
	}
}
