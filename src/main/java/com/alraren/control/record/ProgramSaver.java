package com.alraren.control.record;

import android.app.Activity;

import com.alraren.control.entities.ProgramChannel;
import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

/**
 * Saves a programme opened without a channel (attribute "channelId" 0) as the screen's current
 * programme: its first channel's id, its name and start time go into the attributes that a
 * channel's programme list sets ("channelId", "channelProgramName", "channelProgramTime"), so
 * the detail tabs find its play address.
 */
public class ProgramSaver {

	public ProgramSaver(Activity activity, ProgramDetails2 program) {
		AppConfig2 contextData = AppConfig2.getInstance(activity);
		List<ProgramChannel> channels = program.getChannels();
		if (!ControlUtils.isEmptyList(channels) && channels.get(0) != null) {
			contextData.setAttribute("channelId", channels.get(0).getChannelId());
		}
		contextData.setAttribute("channelProgramName", program.getProgramName());
		if (!ControlUtils.isEmptyString(program.getStartTime())) {
			contextData.setAttribute("channelProgramTime", program.getStartTime());
		}
	}
}
