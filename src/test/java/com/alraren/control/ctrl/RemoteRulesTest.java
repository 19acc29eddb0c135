package com.alraren.control.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alraren.control.ctrl.adapter.FnameAdapter;
import com.alraren.control.ctrl.adscache.DriverConfigLoader;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.embed.StandardSource;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.transfer.YaokanDeviceData;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.match.KeyMatcher;
import com.alraren.control.ctrl.match.OsmResult;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.Results;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.devices.PhoneIrEmitter;

/** The rules R1-R3 rest on: driver choice, number entry, one-key match, brand order. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** jddriverconfig picks the phone's emitter by model; a plugged dongle takes over standard codes. */
	@Test
	public void driverFollowsTheModelAndThePluggedDongle() {
		ShadowBuild.setModel("SM-G9600");
		assertEquals("samsung", new DriverConfigLoader(context).loadDriverParams().get(0).getDriverType());
		ShadowBuild.setModel("PIXEL 2");
		assertEquals("audio", new DriverConfigLoader(context).loadDriverParams().get(0).getDriverType());

		DeviceDriverManager manager = DeviceDriverManager.instanceDriverManager();
		assertTrue(manager.isHaveIR());
		RemoteControl remote = new RemoteControl();
		remote.setConnType("audio");
		assertTrue(manager.getCurrDeviceDriver(remote) instanceof StandardSource);
		DriverAudio.CONN_STATUS = true;
		assertTrue(manager.getCurrDeviceDriver(remote) instanceof DriverAudio);
	}

	/**
	 * Number entry sends the digits in one transmission, the gap after each but the last stretched
	 * by the remote's interval (300 ms of 38 kHz cycles on the phone's emitter).
	 */
	@Test
	public void numberEntrySendsTheDigitsInOneFrame() {
		SdkManager.initSdk(context);
		RemoteControl tv = UseRemoteTest.save("2011");
		assertTrue(RemoteControlUtil.sendNumber(context, 12, null));
		String one = tv.getKeyValue("1");
		String stretched = one.substring(0, one.lastIndexOf(',') + 1) + (1600 + 300 * 38000 / 1000);
		String[] two = tv.getKeyValue("2").split(",", 3);
		assertEquals(1, PhoneIrEmitter.sent.size());
		assertEquals(UseRemoteTest.frame(stretched + "," + two[2]), Arrays.toString(PhoneIrEmitter.sent.get(0)));
	}

	/**
	 * The server puts the remotes that share the first key's code first; a "no" drops every remote
	 * with the tested code, a "yes" keeps only those and tests the next key, and the last one left is
	 * the match (index step -1).
	 */
	@Test
	public void oneKeyMatchKeepsOrDropsTheRemotesSharingTheCode() {
		List<RemoteControl> bellwave = new ControlApiClient(context).getRemoteControlsByOsm(202, "2", 3, 1).getResults();
		List<String> ids = new ArrayList<String>();
		for (RemoteControl rc : bellwave) {
			ids.add(rc.getServerId());
		}
		assertEquals(Arrays.asList("2021", "2022", "2023"), ids);
		KeyMatcher matcher = new KeyMatcher(bellwave);
		assertEquals("power", matcher.start().getKey());
		assertEquals("2023", matcher.next().getControl().getServerId());
		OsmResult result = matcher.previous();
		assertEquals(-1, result.getIndexStep());
		assertEquals("2023", result.getControl().getServerId());

		matcher.reset();
		matcher.start();
		assertEquals("vol+", matcher.previous().getKey());
		assertEquals("2022", matcher.next().getControl().getServerId());
		result = matcher.previous();
		assertEquals(-1, result.getIndexStep());
		assertEquals("2022", result.getControl().getServerId());
	}

	/** Brands: the common ones first under "@", then by pinyin initial, names not starting with a letter last. */
	@Test
	public void brandsListCommonFirstThenByPinyin() {
		List<Results> brands = new YaokanDeviceData(context).getDeviceBrands(2).getResults();
		List<String> names = new ArrayList<String>();
		for (Results brand : brands) {
			names.add(brand.getSortLetters() + " " + brand.getName());
		}
		assertEquals(Arrays.asList("@ @Aurora", "@ @Bellwave", "C Cresta", "H 海虹", "X 星辰", "# 9Star"), names);
		FnameAdapter adapter = new FnameAdapter(context, brands);
		assertEquals(3, adapter.getPositionForSection('H'));
		assertFalse(adapter.getPositionForSection('Q') >= 0);
	}
}
