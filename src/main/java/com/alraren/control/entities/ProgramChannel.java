package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A channel that shows a programme (channelId, playUrl from the details JSON) and, in the
 * program_channel table, a reminder. ProgramListAdapter builds reminders with the column-oriented
 * setters, which fill the same fields the DAL stores: columnId is cid, programId is pid,
 * programName is cname, startTime is time and remindState is status.
 */
public class ProgramChannel {

	public static final int REMIND_NONE = 0;

	public static final int REMIND_ON = 1;

	@Expose
	@SerializedName("channel_id")
	private int channelId;

	@Expose
	@SerializedName("play_url")
	private String playUrl;

	private int id;

	private int pid;

	private int cid;

	private String cname;

	private String time;

	private String imgUrl;

	private String liveUrl;

	private int status;

	public int getChannelId() {
		return channelId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setProgramId(Integer programId) {
		this.pid = programId;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setColumnId(Integer columnId) {
		this.cid = columnId;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setProgramName(String programName) {
		this.cname = programName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setStartTime(String startTime) {
		this.time = startTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRemindState() {
		return status;
	}

	public void setRemindState(int remindState) {
		this.status = remindState;
	}

}
