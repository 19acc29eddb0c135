/*
 * Gson model of a programme's episode block. Only the @Expose fields are mapped, and the getters
 * return what was parsed; a list missing from the JSON stays null.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集列表
 */
public class EpisodeList {

	/**
	 * 0 for a series, 1 for a variety show.
	 */
	@Expose
	@SerializedName("type")
	private int type;

	/**
	 * Number of episodes in all, as the server gives it.
	 */
	@Expose
	@SerializedName("total_count")
	private int totalCount;

	/**
	 * The latest episode number, e.g. "12".
	 */
	@Expose
	@SerializedName("episode_num")
	private String episodeNum;

	/**
	 * Pages of episodes; each page's number picks the page to fetch.
	 */
	@Expose
	@SerializedName("episodes")
	private List<Episode> episodes;

	@Expose
	@SerializedName("pgm_infos")
	private ArrayList<PgmInfo> pgmInfos;

	public int getType() {
		return type;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getEpisodeNum() {
		return episodeNum;
	}

	public List<Episode> getEpisodes() {
		return episodes;
	}

	public ArrayList<PgmInfo> getPgmInfos() {
		return pgmInfos;
	}

}
