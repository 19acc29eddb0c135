package com.alraren.control.ctrl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.ctrl.driver.service.ControlData;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.driver.service.SendCommandOfAirCondition;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.air.Air;
import com.alraren.control.ctrl.model.air.AirConCatogery;
import com.alraren.control.ctrl.model.air.AirStatus;
import com.alraren.control.ctrl.model.airv1.AirMode;
import com.alraren.control.ctrl.model.airv2.RcCommand;
import com.alraren.control.ctrl.model.airv3.AirV3Command;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** R4 the air conditioner's panel, its state and its commands. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionTest {

	/** Taps the key and gives the frame it sent. */
	private static String sent(View screen, int key) {
		screen.findViewById(key).performClick();
		AddRemoteTest.idle();
		return AddRemoteTest.lastFrame();
	}

	private static String sent(Activity panel, int key) {
		return sent(panel.getWindow().getDecorView(), key);
	}

	/** A pulse code of the server's air conditioners: header, then each bit as a short or long space. */
	private static String code(String bits) {
		StringBuilder code = new StringBuilder("01,38000,342,171");
		for (char bit : bits.toCharArray()) {
			code.append(bit == '1' ? ",21,64" : ",21,21");
		}
		return code.append(",21,1600").toString();
	}

	/**
	 * R4: a version 3 air conditioner opened from home is switched on, set to heat, one degree up
	 * and the next fan speed, each time sending the key of its whole state; closed, its tile's power
	 * key switches it off and on again in that state, and reopened it shows and goes on from it.
	 */
	@Test
	public void panelKeepsTheStateAndSendsItsKey() throws Exception {
		RemoteControl rc = UseRemoteTest.save("7042");
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		AddRemoteTest.idle();
		GridView grid = (GridView) home.findViewById(R.id.gv);
		View tile = grid.getAdapter().getView(0, null, grid);
		tile.findViewById(R.id.remoteDetails).performClick();
		ActivityController<JDControlMainActivity> panel = Robolectric.buildActivity(JDControlMainActivity.class,
				AddRemoteTest.started(home)).setup();
		AddRemoteTest.idle();
		assertEquals(UseRemoteTest.frame(rc.getKeyValue("r_s0_26_u1_l1_sl0")), sent(panel.get(), R.id.power_btn));
		sent(panel.get(), R.id.mode_btn);
		sent(panel.get(), R.id.temperature_add_btn);
		String state = UseRemoteTest.frame(rc.getKeyValue("h_s1_23_u1_l1_sl0"));
		assertEquals(state, sent(panel.get(), R.id.air_quantity_btn));
		panel.pause().stop().destroy();

		assertEquals(UseRemoteTest.frame(rc.getKeyValue("off")), sent(tile, R.id.power_btn));
		assertEquals(state, sent(tile, R.id.power_btn));

		Activity again = UseRemoteTest.openFromHome();
		assertEquals("23", ((TextView) again.findViewById(R.id.temperature_tv)).getText().toString());
		assertEquals(UseRemoteTest.frame(rc.getKeyValue("h_s1_22_u1_l1_sl0")), sent(again, R.id.temperature_reduce_btn));
	}

	/**
	 * What each version sends for a state. Version 1 with standard codes: "on", then key "a" + the
	 * mode's code (r, h, a, d, w in turn) + that mode's own temperature, none for auto, dry and fan.
	 * Version 1 for a dongle with its own code library: the aircon template with temperature, speed,
	 * swings, power, the key pressed and the mode written in, and their sum appended. Version 2: the
	 * template code with each function's positions set from its value. Version 3: the key
	 * mode_speed_temp_windu_windl_sleep, none for auto and dry, dry always at s1, fan only never at
	 * auto speed, the plain "off", and a mode kept in the saved state.
	 */
	@Test
	public void eachVersionEncodesTheState() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RemoteControl v1 = UseRemoteTest.save("7011");
		Activity panel = UseRemoteTest.openFromHome();
		assertEquals(UseRemoteTest.frame(v1.getKeyValue("on")), sent(panel, R.id.power_btn));
		assertEquals(UseRemoteTest.frame(v1.getKeyValue("ah26")), sent(panel, R.id.mode_btn));
		assertEquals(UseRemoteTest.frame(v1.getKeyValue("ah25")), sent(panel, R.id.temperature_reduce_btn));
		assertEquals(UseRemoteTest.frame(v1.getKeyValue("aa")), sent(panel, R.id.mode_btn));
		assertEquals(UseRemoteTest.frame(v1.getKeyValue("ad")), sent(panel, R.id.mode_btn));
		assertEquals(UseRemoteTest.frame(v1.getKeyValue("aw")), sent(panel, R.id.mode_btn));
		assertEquals(UseRemoteTest.frame(v1.getKeyValue("ar26")), sent(panel, R.id.mode_btn));
		assertEquals(UseRemoteTest.frame(v1.getKeyValue("ah25")), sent(panel, R.id.mode_btn));

		ControlApiClient server = new ControlApiClient(context);
		RemoteControl dongle = server.getRemoteControl("7051", 1);
		dongle.setRcId("temp");
		dongle.setConnType("audio");
		SendCommandOfAirCondition bytes = new SendCommandOfAirCondition(context, new ControlUtil(context, dongle), false);
		Air air = new Air(context, dongle);
		air.setAirSwitch(1);
		air.setCurrMode(1);
		AirMode mode = air.getCurrAirMode();
		mode.setTemperature(22);
		mode.setAirQuantityNum(2);
		mode.setNotautoWindDirectionNum(2);
		mode.setAutoWindDirectionNum(1);
		AirStatus status = bytes.getAirStatus(air, false);
		assertEquals("u2", status.getWindUp().getName());
		assertEquals(2, status.getWindUp().getIndex());
		assertEquals("l1", status.getWindLeft().getName());
		assertEquals(1, status.getWindLeft().getIndex());
		bytes.sendNormalCommandFromAirCondition(2, air);
		AddRemoteTest.waitFor(() -> "-86,0,7,5,22,3,1,0,1,3,2,-42".equals(System.getProperty("jdshir.lastCommand")));

		RcCommand table = server.getRemoteControl("7041", 1).getRcCommand(RcCommand.class);
		assertEquals(code("10110010" + "1001" + "0000" + "00" + "00" + "0" + "000"),
				table.getNextValueByCatogery(AirConCatogery.Power).getRcdValue());
		assertEquals(code("10110010" + "1010" + "0110" + "00" + "00" + "0" + "000"),
				table.getNextValueByCatogery(AirConCatogery.Mode).getRcdValue());
		assertEquals(code("10110010" + "1010" + "0110" + "01" + "00" + "0" + "000"),
				table.getNextValueByCatogery(AirConCatogery.Speed).getRcdValue());

		RemoteControl v3 = server.getRemoteControl("7042", 1);
		v3.setRcId("temp");
		ControlData keys = new ControlData(context);
		keys.initData(v3);
		AirV3Command state = new AirV3Command((HashMap<String, RemoteControlData>) keys.getData());
		state.setCurrStatus(new Air(context, v3));
		assertEquals(v3.getKeyValue("r_s0_26_u1_l1_sl0"), state.getNextValueByCatogery(AirConCatogery.Power).getRcdValue());
		state.getNextValueByCatogery(AirConCatogery.Mode);
		assertEquals("h_s0_22_u1_l1_sl0", state.getCurrStatus().getKeyValue());
		state.getNextValueByCatogery(AirConCatogery.Mode);
		assertEquals("a_s0__u1_l1_sl0", state.getCurrStatus().getKeyValue());
		state.getNextValueByCatogery(AirConCatogery.Mode);
		assertEquals("d_s1__u1_l1_sl0", state.getCurrStatus().getKeyValue());
		state.getNextValueByCatogery(AirConCatogery.Mode);
		state.getNextValueByCatogery(AirConCatogery.Speed);
		state.getNextValueByCatogery(AirConCatogery.Speed);
		assertEquals(v3.getKeyValue("w_s1_16_u1_l1_sl0"), state.getNextValueByCatogery(AirConCatogery.Speed).getRcdValue());
		assertEquals(v3.getKeyValue("off"), state.getNextValueByCatogery(AirConCatogery.Power).getRcdValue());
		Air kept = new Air(context, v3);
		kept.setAirSwitch(1);
		kept.setCurrMode(3);
		state = new AirV3Command((HashMap<String, RemoteControlData>) keys.getData());
		state.setCurrStatus(kept);
		state.getNextValueByCatogery(AirConCatogery.WindUp);
		assertEquals("d_s1__u2_l1_sl0", state.getCurrStatus().getKeyValue());
	}
}
