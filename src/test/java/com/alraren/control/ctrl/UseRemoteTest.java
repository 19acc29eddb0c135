package com.alraren.control.ctrl;

import static android.hardware.usb.UsbConstants.USB_CLASS_VENDOR_SPEC;
import static android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_BULK;
import static android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_INT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.activity.SplashActivity;
import com.alraren.control.activity.USBMonActivity;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.ui.act.JDConnTypeActivity;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

import java.util.Arrays;

import stubs.devices.PhoneIrEmitter;
import stubs.server.LocalServer;

/** R3 use a remote, R10 connection status and switching. */
@RunWith(RobolectricTestRunner.class)
public class UseRemoteTest {

	/**
	 * Downloads remote rid from the local server and stores it with its keys for the phone's own
	 * emitter, as a match does; it becomes the current remote.
	 */
	static RemoteControl save(String rid) {
		Context context = RuntimeEnvironment.getApplication();
		RemoteControl rc = new ControlApiClient(context).getRemoteControl(rid, 1);
		rc.setConnType("osstandard");
		rc.setIntervalTime(DeviceDriverManager.instanceDriverManager().getIntervalTimeByConnectType("osstandard"));
		RemoteControl saved = new RemoteControlManager(context).addRemoteControl(rc, "", true);
		PreferenceStore.saveDeviceId(saved.getRcId(), context);
		RemoteControlUtil.downLoadRemoteControlData(saved, saved.getRcId(), context);
		return saved;
	}

	/** Opens the panel of the first remote on home, as a tap on its tile does. */
	static Activity openFromHome() throws Exception {
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		AddRemoteTest.idle();
		GridView grid = (GridView) home.findViewById(R.id.gv);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.remoteDetails).performClick();
		Activity panel = AddRemoteTest.next(home);
		AddRemoteTest.idle();
		return panel;
	}

	/** The frame a stored code makes on the phone's emitter: carrier, then each pulse in microseconds. */
	static String frame(String code) {
		String[] parts = code.split(",");
		int carrier = Integer.parseInt(parts[1]);
		int[] frame = new int[parts.length - 1];
		frame[0] = carrier;
		for (int i = 2; i < parts.length; i++) {
			frame[i - 1] = (int) (1E06 / carrier * Integer.parseInt(parts[i]));
		}
		return Arrays.toString(frame);
	}

	/** R3: a saved TV remote opened from home sends power, a digit and a "more keys" key. */
	@Test
	public void tvPanelSendsItsKeys() throws Exception {
		RemoteControl rc = save("2011");
		Activity panel = openFromHome();
		assertEquals(JDControlMainActivity.class, panel.getClass());
		panel.findViewById(R.id.power).performClick();
		assertEquals(frame(rc.getKeyValue("power")), AddRemoteTest.lastFrame());
		panel.findViewById(R.id.one_btn).performClick();
		assertEquals(frame(rc.getKeyValue("1")), AddRemoteTest.lastFrame());
		GridView more = (GridView) panel.findViewById(R.id.gv);
		for (int i = 0; i < more.getAdapter().getCount(); i++) {
			if ("sleep".equals(((RemoteControlData) more.getAdapter().getItem(i)).getRcdKey())) {
				AddRemoteTest.click(more, i);
			}
		}
		assertEquals(frame(rc.getKeyValue("sleep")), AddRemoteTest.lastFrame());
	}

	/**
	 * R3: a set-top box without a TV power code, its TV power key bound to a TV whose power key was
	 * only named, shows that the key has no code.
	 */
	@Test
	public void boundTvPowerWithoutACodeShowsNoData() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RemoteControl tv = save("2062");
		Robolectric.buildActivity(JDControlMainActivity.class, new Intent(context, JDControlMainActivity.class)
				.putExtra("rcId", tv.getRcId())).setup().get().findViewById(R.id.power).performLongClick();
		View rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) rename.findViewById(R.id.et_key_name)).setText("TV");
		rename.findViewById(R.id.ok).performClick();
		RemoteControl stb = save("1033");
		Activity panel = Robolectric.buildActivity(JDControlMainActivity.class,
				new Intent(context, JDControlMainActivity.class).putExtra("rcId", stb.getRcId())).setup().get();
		panel.findViewById(R.id.tv_power).performClick();
		View bind = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AddRemoteTest.click((ListView) bind.findViewById(R.id.tv_list), 0);
		bind.findViewById(R.id.tv_confirm).performClick();
		panel.findViewById(R.id.tv_power).performClick();
		assertEquals("该按键没有数据,请重新学习", ShadowToast.getTextOfLatestToast());
	}

	/** R3: the light remote the first start downloads is on home, and its panel sends "on". */
	@Test
	public void defaultLightFromTheFirstStartSendsItsKeys() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		AddRemoteTest.waitFor(() -> new RemoteControlManager(context).getActiveRemoteControls(null).size() == 1);
		assertTrue(LocalServer.shared().remote.downloads.contains("20150528light1"));
		Activity panel = openFromHome();
		panel.findViewById(R.id.on_btn).performClick();
		RemoteControl light = new ControlApiClient(context).getRemoteControl("20150528light1", 1);
		assertEquals(frame(light.getKeyValue("power")), AddRemoteTest.lastFrame());
	}

	/**
	 * R10: plugging a dongle opens the choice of dongle; once picked, home shows it with the
	 * indicator lit and the panel's keys go out of the audio jack; unplugging goes back to the
	 * phone's emitter.
	 */
	@Test
	public void headsetPlugSwitchesTheConnection() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		System.clearProperty("jdshir.lastCommand");
		RemoteControl rc = save("2011");
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		AddRemoteTest.idle();
		TextView connType = (TextView) home.findViewById(R.id.conntype);
		ImageView indicator = (ImageView) home.findViewById(R.id.iv_indicatorLight);
		assertEquals(context.getString(R.string.ir), connType.getText().toString());

		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		AddRemoteTest.idle();
		Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity dongles = Robolectric.buildActivity(JDConnTypeActivity.class, picker).setup().get();
		AddRemoteTest.click((GridView) dongles.findViewById(R.id.listdriver), 0);
		AddRemoteTest.idle();
		assertEquals(context.getString(R.string.ykk1), connType.getText().toString());
		assertEquals(R.drawable.jd_ctrl_green_indicator, shadowOf(indicator.getDrawable()).getCreatedFromResId());

		Activity panel = Robolectric.buildActivity(JDControlMainActivity.class,
				new Intent(context, JDControlMainActivity.class).putExtra("rcId", rc.getRcId())).setup().get();
		ImageView panelIndicator = (ImageView) panel.findViewById(R.id.iv_indicatorLight);
		assertEquals(R.drawable.jd_ctrl_green_indicator, shadowOf(panelIndicator.getDrawable()).getCreatedFromResId());
		panel.findViewById(R.id.power).performClick();
		AddRemoteTest.waitFor(() -> rc.getKeyValue("power").equals(System.getProperty("jdshir.lastCommand")));
		assertTrue(PhoneIrEmitter.sent.isEmpty());

		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		AddRemoteTest.idle();
		assertEquals(context.getString(R.string.ir), connType.getText().toString());
		panel.findViewById(R.id.power).performClick();
		assertFalse(PhoneIrEmitter.sent.isEmpty());
	}

	/**
	 * R10: on a phone without its own emitter, plugging the USB dongle (the system starts the USB
	 * monitor) makes the USB driver the panel's driver, and its keys go out over the dongle's bulk endpoint;
	 * after an unplug, the second dongle model opens once permission is granted and takes the keys.
	 */
	@Test
	public void usbDongleInsertSwitchesTheConnection() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowBuild.setModel("NO IR");
		ReflectionHelpers.setStaticField(DeviceDriverManager.class, "deviceDriverManager", null);
		DeviceDriverManager.instanceDriverManager(context);
		RemoteControl rc = save("2011");
		rc.setConnType("usb");
		new RemoteControlManager(context).updateRemoteControl(rc);
		byte[] code = ControlUtils.parseByteArray(rc.getKeyValue("power"));
		byte[] frame = Arrays.copyOf(code, code.length + 2);
		frame[code.length] = 0x56;
		frame[code.length + 1] = 0x78;
		UsbManager usbManager = context.getSystemService(UsbManager.class);
		// The CH340 lists bulk IN, bulk OUT, interrupt IN; the second dongle interrupt IN, bulk OUT, bulk IN.
		UsbDevice device = dongle(6790, 29987, 0x82, 0x81);
		shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
		Activity panel = Robolectric.buildActivity(JDControlMainActivity.class,
				new Intent(context, JDControlMainActivity.class).putExtra("rcId", rc.getRcId())).setup().get();
		Robolectric.buildActivity(USBMonActivity.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).create();
		for (int turn = 0; turn < 2; turn++) {
			AddRemoteTest.idle();
			assertEquals(1, DeviceDriverManager.instanceDriverManager().getDevices("usb").getConnStatus());
			panel.findViewById(R.id.power).performClick();
			AddRemoteTest.idle();
			UsbDeviceConnection connection = ReflectionHelpers.getField(AppConfig2.service, "mConnection");
			InputStream sent = shadowOf(connection).getOutgoingDataStream();
			byte[] out = new byte[frame.length];
			sent.read(out);
			assertArrayEquals(frame, out);
			if (turn == 0) {
				shadowOf(usbManager).removeUsbDevice(device);
				context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
				device = dongle(6531, 4630, 0x81, 0x82);
				shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
				// The user first denies the second dongle (connection 0), then grants it.
				for (boolean granted : new boolean[] { false, true }) {
					context.sendBroadcast(new Intent("com.android.hardware.USB_PERMISSION")
							.putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
					AddRemoteTest.idle();
				}
			}
		}
		assertTrue(PhoneIrEmitter.sent.isEmpty());
	}

	private static UsbDevice dongle(int vendor, int product, int first, int last) {
		UsbInterface dongle = new UsbInterface(0, 0, "", USB_CLASS_VENDOR_SPEC, 0, 0);
		dongle.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(first, first == 0x81 ? USB_ENDPOINT_XFER_INT : USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x02, USB_ENDPOINT_XFER_BULK, 64, 0), new UsbEndpoint(last, last == 0x81 ? USB_ENDPOINT_XFER_INT : USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
		configuration.setInterfaces(new UsbInterface[] { dongle });
		return new UsbDevice.Builder("/dev/bus/usb/001/00" + (product & 7), vendor, product, USB_CLASS_VENDOR_SPEC, 0, 0, "", "", "1.0",
				new UsbConfiguration[] { configuration }, "", false, false, false, false, false).build(new IUsbSerialReader.Default());
	}
}
