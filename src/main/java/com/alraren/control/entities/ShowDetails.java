/*
 * Gson model of a VOD show's details reply: the episode id, name, images, video id, playable
 * sources, extended programme info, episode list and related episodes. It has only getters, so
 * every value comes from the JSON. A missing key leaves a list or object null and a number zero.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点播节目详情
 */
public class ShowDetails {

	@Expose
	@SerializedName("ep_id")
	private int epId;

	@Expose
	@SerializedName("ep_name")
	private String epName;

	@Expose
	@SerializedName("ep_imgs")
	private EpisodeImage epImgs;

	@Expose
	@SerializedName("vid")
	private String vid;

	@Expose
	@SerializedName("videos")
	private List<VideoInfo> videos;

	@Expose
	@SerializedName("more")
	private ProgramDetails more;

	@Expose
	@SerializedName("pgm_exts")
	private EpisodeList pgmExts;

	@Expose
	@SerializedName("re_eps")
	private List<RelatedEpisode> reEps;

	/**
	 * Whether the show has an interactive (guessing) tab.
	 */
	@Expose
	@SerializedName("is_guess")
	private boolean isGuess;

	public int getEpId() {
		return epId;
	}

	public String getEpName() {
		return epName;
	}

	public EpisodeImage getEpImgs() {
		return epImgs;
	}

	public String getVid() {
		return vid;
	}

	public List<VideoInfo> getVideos() {
		return videos;
	}

	public ProgramDetails getMore() {
		return more;
	}

	public EpisodeList getPgmExts() {
		return pgmExts;
	}

	public List<RelatedEpisode> getReEps() {
		return reEps;
	}

	/**
	 * The getter is named after the boolean, but Gson maps the field by its is_guess key and not
	 * by this method.
	 */
	public boolean isGuess() {
		return isGuess;
	}

}
