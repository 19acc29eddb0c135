/*
 * Describes one episode of a programme with its video sources, bound by Gson to the videos,
 * episode and vid keys. Equality, hashing and parcelling use only vid and episode, so the videos
 * list is neither compared nor carried across a Parcel.
 */
package com.alraren.control.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 节目从属信息
 *
 */
public class PgmInfo implements Parcelable {
	/**
	 * 节目的视频来源列表
	 */
	@SerializedName("videos")
	@Expose
	private List<VideoInfo> videos;

	/**
	 * 剧集
	 */
	@SerializedName("episode")
	@Expose
	private String episode;

	/**
	 * 节目id
	 */
	@SerializedName("vid")
	@Expose
	private int vid;

	/**
	 * @return The videos
	 */
	public List<VideoInfo> getVideos() {
		return videos;
	}

	/**
	 * @return The episode
	 */
	public String getEpisode() {
		return episode;
	}

	/**
	 * @return The vid
	 */
	public int getVid() {
		return vid;
	}

	@Override
	public String toString() {
		// The videos list is printed through List.toString, which calls each VideoInfo's own
		// toString.
		return "PgmInfo [mVid=" + vid + ", mEpisode=" + episode
				+ ", videosFrom=" + videos + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((episode == null) ? 0 : episode.hashCode());
		// For example, a null episode with vid 5 gives 31 * (31 * 1 + 0) + 5 = 966.
		result = prime * result + vid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PgmInfo other = (PgmInfo) obj;
		// Two objects with the same vid but different episode strings are unequal. A null episode
		// on both sides counts as equal.
		if (episode == null) {
			if (other.episode != null)
				return false;
		} else if (!episode.equals(other.episode))
			return false;
		if (vid != other.vid)
			return false;
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// videos is not written, so an instance rebuilt by CREATOR has a null videos list.
		dest.writeInt(vid);
		dest.writeString(episode);
	}

	public static final Parcelable.Creator<PgmInfo> CREATOR = new Parcelable.Creator<PgmInfo>() {

		@Override
		public PgmInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public PgmInfo[] newArray(int size) {
			return newArrayOf(size);
		}

		public PgmInfo readFromParcel(Parcel source) {
			PgmInfo info = new PgmInfo();
			// same order as writeToParcel
			info.vid = source.readInt();
			info.episode = source.readString();
			return info;
		}

		public PgmInfo[] newArrayOf(int size) {
			return new PgmInfo[size];
		}
	};
}
