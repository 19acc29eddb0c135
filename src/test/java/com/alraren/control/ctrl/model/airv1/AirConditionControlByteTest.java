package com.alraren.control.ctrl.model.airv1;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alraren.control.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

/** R4: the v1 air-conditioner dictionary that the panel's mode keys and labels are read from. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionControlByteTest {

	@Test
	public void standardModeCodesPairWithTheirLabels() {
		Context context = RuntimeEnvironment.getApplication();
		AirConditionControlByte dict = new AirConditionControlByte(context);

		// the standard key of mode i is "a" + modehtcMap[i]; the panel shows modehtcChinaMap[i]
		assertEquals("r", dict.getModehtcMap().get(0));
		assertEquals(context.getString(R.string.refrigeration), dict.getModehtcChinaMap().get(0));
		assertEquals("h", dict.getModehtcMap().get(1));
		assertEquals(context.getString(R.string.hot_temp), dict.getModehtcChinaMap().get(1));
		assertEquals("a", dict.getModehtcMap().get(2));
		assertEquals(context.getString(R.string.automatic), dict.getModehtcChinaMap().get(2));
		// both mode tables cover the same five codes
		assertEquals(new HashSet<>(dict.getModeMap().values()), new HashSet<>(dict.getModehtcMap().values()));
		assertEquals(dict.getMode().length, dict.getModehtcMap().size());
		assertEquals("aircon", dict.getAIRCON());
	}
}
