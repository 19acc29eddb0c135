/*
 * Chooses the control screen for a remote from its numeric type code. The code comes from
 * getRcSBType parsed as an integer with 0 as the fallback. Lights (type 8) are further split by
 * the remote's UI variant. A code with no case, including the fallback 0, leaves the result null,
 * so callers must handle a null fragment.
 */
package com.alraren.control.ctrl.adscache;

import android.support.v4.app.Fragment;

import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.fragment.AirConditionControlFrament;
import com.alraren.control.ctrl.ui.fragment.AirPurifierControlFrament;
import com.alraren.control.ctrl.ui.fragment.AudioControlFrament;
import com.alraren.control.ctrl.ui.fragment.BoxControlFrament;
import com.alraren.control.ctrl.ui.fragment.CameraControlFrament;
import com.alraren.control.ctrl.ui.fragment.ControlFragment;
import com.alraren.control.ctrl.ui.fragment.DVDControlFrament;
import com.alraren.control.ctrl.ui.fragment.FannerControlFrament;
import com.alraren.control.ctrl.ui.fragment.FootbathControlFrament;
import com.alraren.control.ctrl.ui.fragment.LightControlFrament;
import com.alraren.control.ctrl.ui.fragment.LightV1ControlFrament;
import com.alraren.control.ctrl.ui.fragment.LightV2ControlFrament;
import com.alraren.control.ctrl.ui.fragment.LightV3ControlFrament;
import com.alraren.control.ctrl.ui.fragment.LightV4ControlFrament;
import com.alraren.control.ctrl.ui.fragment.MultimediaControlFrament;
import com.alraren.control.ctrl.ui.fragment.ProjectorControlFrament;
import com.alraren.control.ctrl.ui.fragment.STBControlFrament;
import com.alraren.control.ctrl.ui.fragment.SweeperControlFrament;
import com.alraren.control.ctrl.ui.fragment.TVControlFrament;
import com.alraren.control.sys.util.ControlUtils;

public class ControlFragmentFactory {

	public static Fragment createFragment(RemoteControl rc) {
		ControlFragment result = null;
		// For example, a type of "8" with ui 3 gives LightV3ControlFrament, and a type of "4"
		// gives STBControlFrament.
		switch (ControlUtils.parseIntOrDefault(rc.getRcSBType(), 0)) {
		case 7:
			result = new AirConditionControlFrament(rc);
			break;
		case 6:
			result = new FannerControlFrament(rc);
			break;
		case 3:
			result = new DVDControlFrament(rc);
			break;
		case 8:
			// UI values 1 to 4 pick a versioned light screen; any other value uses the base light
			// screen.
			int lightUi = rc.getUi();
			if(lightUi==1)
				result = new LightV1ControlFrament(rc);
			else if(lightUi==2)
				result = new LightV2ControlFrament(rc);
			else if(lightUi == 3)
				result = new LightV3ControlFrament(rc);
			else if(lightUi == 4)
				result = new LightV4ControlFrament(rc);
			else
				result = new LightControlFrament(rc);
			break;
		case 5:
			result = new ProjectorControlFrament(rc);
			break;
		// Types 1, 4 and 11 share the same set-top-box style screen.
		case 1:
		case 4:
		case 11:
			result = new STBControlFrament(rc);
			break;
		case 2:
			result = new TVControlFrament(rc);
			break;
		case 10:
			result = new BoxControlFrament(rc);
			break;
		case 13:
			result = new AudioControlFrament(rc);
			break;
		case 12:
			result = new SweeperControlFrament(rc);
			break;
		case 14:
			result = new CameraControlFrament(rc);
			break;
		case 15:
			result = new AirPurifierControlFrament(rc);
			break;
		case 16:
			result = new FootbathControlFrament(rc);
			break;
		case 17:
			result = new MultimediaControlFrament(rc);
			break;
		}
		return result;
	}

}
