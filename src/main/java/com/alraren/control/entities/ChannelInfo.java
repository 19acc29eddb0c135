/*
 * Holds one TV channel as parsed from JSON by Gson. The @SerializedName annotations map snake_case
 * keys such as "curr_column_name" onto the fields, and fields without annotations hold app-side
 * state such as sort order, hot flag, progress, edit state and whether the channel exists locally.
 * Callers fill it through setters or Gson reflection and read it through getters; no method checks
 * or derives values. Equality and hashing use only seven id-like fields, so two instances that
 * differ in name, icon or programme times still count as the same channel in sets, maps and list
 * lookups.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 频道信息
 */
public class ChannelInfo implements Serializable {

	@Expose
	@SerializedName("channel_alias")
	private String channelAlias;

	@Expose
	@SerializedName("and_play_url")
	private String andPlayUrl;

	@Expose
	@SerializedName("cat_id")
	private int catId;

	/**
	 * Filled from the "curr_column_img" JSON array, one ChannelNowPlay per entry; stays null when
	 * the key is absent, so readers must allow for null.
	 */
	@Expose
	@SerializedName("curr_column_img")
	private List<ChannelNowPlay> currColumnImg;

	@Expose
	@SerializedName("epg_id")
	private int epgId;

	@Expose
	@SerializedName("area_id")
	private int areaId;

	// 频道id
	@Expose
	@SerializedName("id")
	private int channelId;

	// 频道名
	@Expose
	@SerializedName("name")
	private String channelName;

	// 背景图标
	@Expose
	@SerializedName("icon")
	private String icon;

	// 控制对应的组ID
	@Expose
	@SerializedName("control_id")
	private int controlId;

	@Expose
	@SerializedName("uid")
	private int uid;

	// 电视节目的当前时间
	@Expose
	@SerializedName("curr_column_time")
	private String currColumnTime;

	// 节目名称
	@Expose
	@SerializedName("curr_column_name")
	private String currColumnName;

	// 当前节目时长
	@Expose
	@SerializedName("curr_duration")
	private int currDuration;

	@Expose
	@SerializedName("next_column_time")
	private String nextColumnTime;

	@Expose
	@SerializedName("next_column_name")
	private String nextColumnName;

	/**
	 * Has no getter or setter; besides Gson, only toString reads it.
	 */
	@Expose
	@SerializedName("total")
	private int total;

	/**
	 * Carries no Gson annotations and is distinct from columnSortId, which holds "column_sortid";
	 * setSort is the shown way to fill it.
	 */
	private int sort;

	@Expose
	@SerializedName("column_sortid")
	private int columnSortId;

	@Expose
	@SerializedName("pid")
	private int pid;

	@Expose
	@SerializedName("tag_id")
	private String tagId;

	/**
	 * Gson builds the object through the implicit no-argument constructor, so this false stays
	 * when "is_hd" is absent.
	 */
	@Expose
	@SerializedName("is_hd")
	private boolean isHd = false;

	@Expose
	@SerializedName("parent_id")
	private int parentId;

	private int hot;

	private int progress;

	/**
	 * Counted by equals and hashCode, so a custom and a non-custom channel with the same ids stay
	 * separate entries.
	 */
	private boolean isCustomChannel;

	private int channelUserDelete;

	/**
	 * type has no accessor, and provider below has only a setter; toString is the only shown
	 * reader of both.
	 */
	private int type;

	private String provider;

	private String updateTime;

	private int updateCount;

	/**
	 * Starts false; only setExistLocal changes it.
	 */
	private boolean isExistLocal = false;

	/**
	 * Edit screens' state of the channel: 1 loved, 3 hidden, 4 loved and hidden.
	 */
	private int editState;

	public int getColumnSortId() {
		return columnSortId;
	}

	public String getChannelAlias() {
		return channelAlias;
	}

	public void setChannelAlias(String alias) {
		this.channelAlias = alias;
	}

	public boolean isHd() {
		return isHd;
	}

	public void setIsHd(boolean isHd) {
		this.isHd = isHd;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getAndPlayUrl() {
		return andPlayUrl;
	}

	public void setAndPlayUrl(String andPlayUrl) {
		this.andPlayUrl = andPlayUrl;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show in this object.
	 */
	public List<ChannelNowPlay> getCurrColumnImg() {
		return currColumnImg;
	}

	public void setCurrColumnImg(List<ChannelNowPlay> currColumnImg) {
		this.currColumnImg = currColumnImg;
	}

	public int getEpgId() {
		return epgId;
	}

	public void setEpgId(int epgId) {
		this.epgId = epgId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String mTagId) {
		this.tagId = mTagId;
	}

	public int getChannelUserDelete() {
		return channelUserDelete;
	}

	public void setChannelUserDelete(int mChannelUserDelete) {
		this.channelUserDelete = mChannelUserDelete;
	}

	public boolean isCustomChannel() {
		return isCustomChannel;
	}

	public void setCustomChannel(boolean isCustomChannel) {
		this.isCustomChannel = isCustomChannel;
	}

	public boolean isExistLocal() {
		return isExistLocal;
	}

	public void setExistLocal(boolean isExistLocal) {
		this.isExistLocal = isExistLocal;
	}

	/**
	 * 频道id
	 */
	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * 频道名
	 */
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * 背景图标url
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String mIcon) {
		this.icon = mIcon;
	}

	/**
	 * 控制对应的组ID
	 */
	public int getControlId() {
		return controlId;
	}

	public void setControlId(int controlId) {
		this.controlId = controlId;
	}

	/**
	 * 热门标识
	 */
	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCurrColumnTime() {
		return currColumnTime;
	}

	public void setCurrColumnTime(String currTime) {
		this.currColumnTime = currTime;
	}

	public String getCurrColumnName() {
		return currColumnName;
	}

	public void setCurrColumnName(String title) {
		this.currColumnName = title;
	}

	public String getNextColumnTime() {
		return nextColumnTime;
	}

	public void setNextColumnTime(String nextTime) {
		this.nextColumnTime = nextTime;
	}

	public String getNextColumnName() {
		return nextColumnName;
	}

	public void setNextColumnName(String nextTitle) {
		this.nextColumnName = nextTitle;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getCurrDuration() {
		return currDuration;
	}

	public void setCurrDuration(int currDuration) {
		this.currDuration = currDuration;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * Standard 31-multiplier hash over the seven fields equals compares, letting int overflow
	 * wrap. Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With all seven fields 0 and isCustomChannel false, the steps give 31, 961, 29791,
		// 924758, 28667498 and 888692438, and the last step's 27549465578 wraps to 1779661802.
		result = prime * result + areaId;
		result = prime * result + controlId;
		result = prime * result + channelId;
		result = prime * result + (isCustomChannel ? 1231 : 1237);
		result = prime * result + channelUserDelete;
		result = prime * result + epgId;
		result = prime * result + pid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// ChannelInfo.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ChannelInfo other = (ChannelInfo) obj;

		// Only the seven fields mixed by hashCode are compared; name, icon, programme times, sort,
		// hot, progress, editState and isHd are ignored, so change equals and hashCode together.
		if (channelId != other.channelId) {
			return false;
		}

		if (isCustomChannel != other.isCustomChannel) {
			return false;
		}
		if (areaId != other.areaId) {
			return false;
		}
		if (controlId != other.controlId) {
			return false;
		}
		if (channelUserDelete != other.channelUserDelete) {
			return false;
		}
		if (pid != other.pid) {
			return false;
		}
		if (epgId != other.epgId) {
			return false;
		}
		return true;
	}

	public int getEditState() {
		return editState;
	}

	/**
	 * Stores any int; the values listed on the field are not checked here.
	 */
	public void setEditState(int editState) {
		this.editState = editState;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	@Override
	public String toString() {
		// Prints every field except columnSortId and editState, some under labels that differ from
		// the field names, such as mCatId; the image list is printed through its own toString.
		return "ChannelInfo [areaId=" + areaId + ", id=" + channelId
				+ ", name=" + channelName + ", icon=" + icon + ", control="
				+ controlId + ", uid=" + uid + ", currTime=" + currColumnTime
				+ ", currTitle=" + currColumnName + ", currDuration="
				+ currDuration + ", nextTime=" + nextColumnTime
				+ ", nextTitle=" + nextColumnName + ", total=" + total
				+ ", sort=" + sort + ", pid=" + pid + ", tagId=" + tagId
				+ ", isHd=" + isHd + ", parentId=" + parentId + ", hot=" + hot
				+ ", progress=" + progress + ", isCustomChannel="
				+ isCustomChannel + ", mChannelUserDelete="
				+ channelUserDelete + ", type=" + type + ", provider="
				+ provider + ", updateTime=" + updateTime + ", updateCount="
				+ updateCount + ", alias=" + channelAlias + ", and_play_url="
				+ andPlayUrl + ", mCatId=" + catId + ", mEpgId=" + epgId
				+ ", mChannleNowPlays=" + currColumnImg + ", isExistLocal="
				+ isExistLocal + "]";
	}

}
