/*
 * Gson model of a live programme's details. Scalar fields cover the programme, its column, its
 * timing and its counts. Nested objects carry the images, the channels that show it, extra
 * details, related and listed episodes, and sharing data. Only the @Expose fields are read, and a
 * list or object missing from the JSON stays null.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播节目详情
 */
public class ProgramDetails2 {

	/**
	 * Programme id, distinct from lanmuId, the id of the column it belongs to.
	 */
	@Expose
	@SerializedName("program_id")
	private int programId;

	@Expose
	@SerializedName("program_name")
	private String programName;

	/**
	 * The column (栏目) name, shown as the screen title.
	 */
	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("ep_id")
	private int epId;

	@Expose
	@SerializedName("lanmu_id")
	private int lanmuId;

	@Expose
	@SerializedName("news_url")
	private String newsUrl;

	/**
	 * Subscriber count as sent by the server; it stays 0 when absent.
	 */
	@Expose
	@SerializedName("subscribe_count")
	private int subscribeCount;

	@Expose
	@SerializedName("has_danmu")
	private boolean hasDanmu;

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	@Expose
	@SerializedName("start_time")
	private String startTime;

	/**
	 * In seconds.
	 */
	@Expose
	@SerializedName("duration")
	private int duration;

	@Expose
	@SerializedName("images")
	private List<ProgramImage> images;

	/**
	 * Channels that show this programme, each with its channel id and play URL.
	 */
	@Expose
	@SerializedName("channels")
	private List<ProgramChannel> channels;

	@Expose
	@SerializedName("details_more")
	private DetailsMore detailsMore;

	@Expose
	@SerializedName("related_episodes")
	private List<RelatedEpisode> relatedEpisodes;

	/**
	 * Episode block: its type, total count, latest number and pages.
	 */
	@Expose
	@SerializedName("episode_list")
	private EpisodeList episodeList;

	@Expose
	@SerializedName("share_object")
	private ShareObject shareObject;

	public int getProgramId() {
		return programId;
	}

	public String getProgramName() {
		return programName;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getEpId() {
		return epId;
	}

	public int getLanmuId() {
		return lanmuId;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public int getSubscribeCount() {
		return subscribeCount;
	}

	/**
	 * Named hasDanmu, not isHasDanmu; it reads the has_danmu flag as parsed.
	 */
	public boolean hasDanmu() {
		return hasDanmu;
	}

	public String getStartTime() {
		return startTime;
	}

	public int getDuration() {
		return duration;
	}

	public List<ProgramImage> getImages() {
		return images;
	}

	public List<ProgramChannel> getChannels() {
		return channels;
	}

	public DetailsMore getDetailsMore() {
		return detailsMore;
	}

	public List<RelatedEpisode> getRelatedEpisodes() {
		return relatedEpisodes;
	}

	public EpisodeList getEpisodeList() {
		return episodeList;
	}

	public ShareObject getShareObject() {
		return shareObject;
	}

}
