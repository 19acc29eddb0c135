/*
 * Robolectric tests that drive the Wi-Fi smart-TV features against a local SmartTvPeer stub and
 * check what the peer recorded. The first test points the UPnP stack at loopback, then walks from
 * home's smart TV button through discovery, connection, a volume key and a catalogue push. The
 * second builds devices with tv() and checks that WifiDeviceUtils picks a Control and a TV id from
 * the device name alone. Each peer is opened in try-with-resources, so it closes at the end of its
 * block.
 */
package com.alraren.control.ctrl.wifi;

import static com.alraren.control.TestSupport.idle;
import static com.alraren.control.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ListView;

import com.alraren.control.R;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.ctrl.wifi.smarttv.WifiDetailsContent;
import com.alraren.control.ctrl.wifi.smarttv.WifiDeviceUtils;
import com.alraren.control.ctrl.wifi.smarttv.WifiSmartMainActivity;
import com.alraren.control.weiget.PullToRefreshGridView;

import com.zalsatec.wifi.conn.Control;
import com.zalsatec.wifi.model.EventKey;
import com.zalsatec.wifi.model.WifiDevice;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.ssdp.SSDP;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import stubs.devices.SmartTvPeer;

/** R9: smart TVs and boxes over Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SmartTvTest {

	/**
	 * The phone is on Wi-Fi; the UPnP stack searches on the loopback interface, where the peer takes
	 * the search (the stack's IPv6 SSDP address is set to the peer's, so nothing leaves the machine).
	 */
	private static void wifiOnLoopback() {
		Context app = RuntimeEnvironment.getApplication();
		// Registers a connected Wi-Fi network with the shadow ConnectivityManager, so the app sees
		// the phone as being on Wi-Fi.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The host interface and the SSDP IPv6 address are both set to the peer's address, which
		// keeps the search and its replies on the peer.
		HostInterface.setInterface(SmartTvPeer.SSDP_ADDRESS);
		SSDP.setIPv6Address(SmartTvPeer.SSDP_ADDRESS);
	}

	/** R9: from the side menu, find the box, connect, press a key, browse its catalogue and push a programme. */
	@Test
	public void discoverConnectPressAKeyAndPushAProgramme() throws Exception {
		// Runs before home and the smart TV screen are built, so their discovery already uses the
		// interface and address set here.
		wifiOnLoopback();
		try (SmartTvPeer box = SmartTvPeer.start(SmartTvPeer.Brand.ALI)) {
			Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
			// Lets home's start-up work settle before its smart TV button is clicked.
			idle(500);
			home.findViewById(R.id.smart_tv).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			Activity main = Robolectric.buildActivity(WifiSmartMainActivity.class, next).setup().get();
			// The peer serving its description shows that discovery reached it; the sleep and the
			// long idle then give the found device time to reach the list.
			waitFor(() -> box.descriptionFetches > 0);
			Thread.sleep(200);
			idle(4000);
			ListView found = (ListView) main.findViewById(R.id.lv);
			assertEquals(1, found.getCount());
			// Clicking the single found device starts the connection; the short sleep after the
			// peer reports it connected lets the app finish its side before a key is pressed.
			shadowOf(found).performItemClick(0);
			waitFor(() -> box.connected);
			Thread.sleep(100);
			main.findViewById(R.id.volume_add_btn).performClick();
			waitFor(() -> !box.keys.isEmpty());
			// The peer records each key as the string it received; for volume up that is "24".
			assertEquals("24", box.keys.get(0));

			main.findViewById(R.id.rb_module_content).performClick();
			// The content view and its adapter appear later, so the wait checks both before the
			// grid is read.
			waitFor(() -> main.findViewById(R.id.gv) != null
					&& ((PullToRefreshGridView) main.findViewById(R.id.gv)).getRefreshableView().getAdapter() != null);
			GridView films = ((PullToRefreshGridView) main.findViewById(R.id.gv)).getRefreshableView();
			assertEquals("River Town", ((WifiDetailsContent) films.getAdapter().getItem(0)).getTitle());
			shadowOf(films).performItemClick(0);
			waitFor(() -> !box.pushes.isEmpty());
			// The push is JSON whose "message" field is itself a JSON string, so it is parsed a
			// second time to read the app package and video id.
			JsonObject push = JsonParser.parseString(box.pushes.get(0)).getAsJsonObject();
			assertEquals(1, push.get("code").getAsInt());
			JsonObject app = JsonParser.parseString(push.get("message").getAsString()).getAsJsonObject();
			assertEquals("com.example.tmallvideo", app.get("app_pkg_name").getAsString());
			assertEquals(5001, app.getAsJsonObject("intent").get("vid").getAsInt());
		}
	}

	/**
	 * Name and alias carry the same text, so the name alone decides the protocol; the loopback
	 * address lets each client reach the local peer.
	 */
	private static WifiDevice tv(String friendlyNameAndMaker) {
		WifiDevice device = new WifiDevice();
		device.setName(friendlyNameAndMaker);
		device.setAlias(friendlyNameAndMaker);
		device.setIp("127.0.0.1");
		return device;
	}

	/**
	 * The name a TV gives picks its protocol and its catalogue: Xiaomi keys go by HTTP, Letv S40 keys as
	 * UDP JSON (YunOS by TCP, above); other TVs get no client and no catalogue.
	 */
	@Test
	public void eachBrandIsDrivenInItsProtocol() throws Exception {
		try (SmartTvPeer box = SmartTvPeer.start(SmartTvPeer.Brand.MI)) {
			Control control = WifiDeviceUtils.getControl(tv("Xiaomi box 3Xiaomi"));
			control.sendKey(EventKey.MENU);
			waitFor(() -> box.keys.size() == 1);
			control.sendKey(EventKey.CHANNEL_UP);
			waitFor(() -> box.keys.size() == 2);
			// Keys arrive as names, in the order they were sent.
			assertEquals(Arrays.asList("menu", "channel_up"), box.keys);
		}
		try (SmartTvPeer tv = SmartTvPeer.start(SmartTvPeer.Brand.LETV)) {
			WifiDeviceUtils.getControl(tv("Letv S40 AirLetv")).sendKey(EventKey.PAD_CENTER);
			waitFor(() -> !tv.keys.isEmpty());
			assertEquals("ok", tv.keys.get(0));
		}
		// A name matching no brand gets a null control and a TV id of -1, while Xiaomi, YunOS and
		// Letv S40 get 1, 2 and 3.
		assertNull(WifiDeviceUtils.getControl(tv("Living room projector")));
		assertEquals(Arrays.asList(1, 2, 3, -1), Arrays.asList(WifiDeviceUtils.getTvId(tv("Xiaomi")),
				WifiDeviceUtils.getTvId(tv("YunOS")), WifiDeviceUtils.getTvId(tv("Letv S40")),
				WifiDeviceUtils.getTvId(tv("Living room projector"))));
	}
}
