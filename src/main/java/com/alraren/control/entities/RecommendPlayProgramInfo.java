package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * A recommended column of the home grid. The server's list is kept in the local ColumnRecommend
 * table, where recordId is the row id and display (1 = shown on the home grid) is the user's
 * choice; catId, tagId (a comma list) and datetime are the columns the lists are filtered and
 * ordered by.
 */
public class RecommendPlayProgramInfo {

	/**
	 * AppConfig2 attribute that carries the clicked column's news type to the details screen.
	 */
	public static final String NEWS_TYPE_KEY = "news_type";

	private int recordId;

	@Expose
	@SerializedName("display")
	private int display;

	@Expose
	@SerializedName("channel_id")
	private int channelId;

	/**
	 * Programme id, sent as the int extra "channelProgramId".
	 */
	@Expose
	@SerializedName("pid")
	private int pid;

	@Expose
	@SerializedName("lanmu_name")
	private String lanmuName;

	@Expose
	@SerializedName("curr_column_name")
	private String currColumnName;

	@Expose
	@SerializedName("curr_column_time")
	private String currColumnTime;

	@Expose
	@SerializedName("curr_column_imgs")
	private List<ChannelNowPlay> currColumnImgs;

	@Expose
	@SerializedName("play_date")
	private String playDate;

	@Expose
	@SerializedName("news_type")
	private int newsType;

	@Expose
	@SerializedName("cat_id")
	private int catId;

	@Expose
	@SerializedName("tag_id")
	private String tagId;

	@Expose
	@SerializedName("datetime")
	private String datetime;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getLanmuName() {
		return lanmuName;
	}

	public void setLanmuName(String lanmuName) {
		this.lanmuName = lanmuName;
	}

	public String getCurrColumnName() {
		return currColumnName;
	}

	public void setCurrColumnName(String currColumnName) {
		this.currColumnName = currColumnName;
	}

	public String getCurrColumnTime() {
		return currColumnTime;
	}

	public void setCurrColumnTime(String currColumnTime) {
		this.currColumnTime = currColumnTime;
	}

	public List<ChannelNowPlay> getCurrColumnImgs() {
		return currColumnImgs;
	}

	public void setCurrColumnImgs(List<ChannelNowPlay> currColumnImgs) {
		this.currColumnImgs = currColumnImgs;
	}

	public String getPlayDate() {
		return playDate;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Over every field, so HotFragment can tell a reloaded list that changed nothing from the
	 * one it shows.
	 */
	@Override
	public int hashCode() {
		Object[] values = { recordId, display, channelId, pid, lanmuName, currColumnName,
				currColumnTime, currColumnImgs, playDate, newsType, catId, tagId, datetime };
		return Arrays.hashCode(values);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		RecommendPlayProgramInfo other = (RecommendPlayProgramInfo) obj;
		return recordId == other.recordId && display == other.display
				&& channelId == other.channelId && pid == other.pid
				&& newsType == other.newsType && catId == other.catId
				&& same(lanmuName, other.lanmuName)
				&& same(currColumnName, other.currColumnName)
				&& same(currColumnTime, other.currColumnTime)
				&& same(currColumnImgs, other.currColumnImgs)
				&& same(playDate, other.playDate) && same(tagId, other.tagId)
				&& same(datetime, other.datetime);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return "RecommendPlayProgramInfo [recordId=" + recordId + ", display=" + display
				+ ", channelId=" + channelId + ", pid=" + pid + ", lanmuName=" + lanmuName
				+ ", currColumnName=" + currColumnName + ", currColumnTime=" + currColumnTime
				+ ", playDate=" + playDate + ", catId=" + catId + ", tagId=" + tagId + "]";
	}

}
