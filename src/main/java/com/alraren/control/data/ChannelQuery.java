/*
 * Declares one lookup that returns the program list for a channel id and a date string.
 */
package com.alraren.control.data;

import com.alraren.control.entities.ChannelProgram;
import com.alraren.control.sys.exception.ApiException;

import java.util.List;

public interface ChannelQuery {

    List<ChannelProgram> getChannelPrograms(String channelId, String date) throws ApiException;

}
