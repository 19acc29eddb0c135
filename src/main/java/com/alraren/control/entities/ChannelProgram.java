/*
 * Holds one schedule entry for a channel, filled by Gson from keys like those in the sample JSON,
 * and exposes it read-only through getters.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 频道节目信息
 */
public class ChannelProgram {
	
	/**
	 * Gson uses this no-argument constructor, so the isLive initializer runs and a missing
	 * "is_live" leaves it false.
	 */
	public ChannelProgram() {
		
	}
	/**
	 * {"column_id":10,"column_time":"12:30","column_name":"放学后的神秘教室","is_live":true}
	 */
	@Expose
	@SerializedName("column_id")
	private Integer columnId;

	@Expose
	@SerializedName("column_time")
	private String columnTime;

	@Expose
	@SerializedName("column_name")
	private String columnName;

	@Expose
	@SerializedName("is_live")
	private boolean isLive = false;

	/**
	 * Boxed, so it returns null when "column_id" was missing; unboxing that into an int throws
	 * NullPointerException.
	 */
	public Integer getColumnId() {
	    return columnId;
	}

    public String getColumnTime() {
        return columnTime;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isLive() {
        return isLive;
    }

    @Override
    public String toString() {
        return "ChannelProgram [id=" + columnId + ", programPlayTime=" + columnTime
                + ", programName=" + columnName + ", isPlaying=" + isLive + "]";
    }
	
}
