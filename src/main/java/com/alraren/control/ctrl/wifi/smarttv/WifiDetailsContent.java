/*
 * Holds one content item decoded from a JSON object by Gson, with each field bound to its JSON key
 * by @SerializedName and read or replaced through plain getters and setters. Two fields, a
 * VideoApp and a WifiThumbImg, are decoded from nested JSON objects. equals and hashCode both run
 * over the same sixteen fields. Two items are therefore equal, and hash alike, when every field
 * matches, with the nested objects compared by their own equals. That lets items be found in
 * hash-based collections and removed from lists by value.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalsatec.wifi.model.VideoApp;

import java.io.Serializable;

public class WifiDetailsContent implements Serializable {

	/**
	 * Fixed version number for Java serialization; changing it makes previously serialized items
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	@SerializedName("vid")
	private int vid;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("episode")
	private int episode;
	@Expose
	@SerializedName("show_type")
	private String showType;
	@Expose
	@SerializedName("pvid")
	private int pvid;
	@Expose
	@SerializedName("type_id")
	private int typeId;
	@Expose
	@SerializedName("detail")
	private String detail;

	@Expose
	@SerializedName("baidu_url")
	private String baiduUrl;
	@Expose
	@SerializedName("original_air_date")
	private String originalAirDate;
	@Expose
	@SerializedName("dateline")
	private String dateline;
	@Expose
	@SerializedName("total_episode")
	private int totalEpisode;
	@Expose
	@SerializedName("hot_sort")
	private int hotSort;
	@Expose
	@SerializedName("last_upd_sort")
	private int lastUpdSort;
	@Expose
	@SerializedName("score")
	private float score;
	/**
	 * Decoded from the nested JSON object under its key; the mapping of its inner fields is
	 * defined by VideoApp.
	 */
	@Expose
	@SerializedName("tv_app")
	private VideoApp mVideoApp;
	@Expose
	@SerializedName("thumb_img")
	private WifiThumbImg thumbImg;

	public int getVid()
	{
		return vid;
	}

	public void setVid( int vid )
	{
		this.vid = vid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public int getEpisode()
	{
		return episode;
	}

	public void setEpisode( int episode )
	{
		this.episode = episode;
	}

	public String getShowType()
	{
		return showType;
	}

	public void setShowType( String showType )
	{
		this.showType = showType;
	}

	public int getPvid()
	{
		return pvid;
	}

	public void setPvid( int pvid )
	{
		this.pvid = pvid;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId( int typeId )
	{
		this.typeId = typeId;
	}

	public String getDetail()
	{
		return detail;
	}

	public void setDetail( String detail )
	{
		this.detail = detail;
	}

	public String getBaiduUrl()
	{
		return baiduUrl;
	}

	public void setBaiduUrl( String baiduUrl )
	{
		this.baiduUrl = baiduUrl;
	}

	public String getOriginalAirDate()
	{
		return originalAirDate;
	}

	public void setOriginalAirDate( String originalAirDate )
	{
		this.originalAirDate = originalAirDate;
	}

	public String getDateline()
	{
		return dateline;
	}

	public void setDateline( String dateline )
	{
		this.dateline = dateline;
	}

	public int getTotalEpisode()
	{
		return totalEpisode;
	}

	public void setTotalEpisode( int totalEpisode )
	{
		this.totalEpisode = totalEpisode;
	}

	public int getHotSort()
	{
		return hotSort;
	}

	public void setHotSort( int hotSort )
	{
		this.hotSort = hotSort;
	}

	public int getLastUpdSort()
	{
		return lastUpdSort;
	}

	public void setLastUpdSort( int lastUpdSort )
	{
		this.lastUpdSort = lastUpdSort;
	}

	public float getScore()
	{
		return score;
	}

	public void setScore( float score )
	{
		this.score = score;
	}

	/**
	 * The accessor names keep the field's m prefix, so anything that derives property names from
	 * getters sees mVideoApp rather than videoApp.
	 */
	public VideoApp getmVideoApp()
	{
		return mVideoApp;
	}

	public void setmVideoApp( VideoApp mVideoApp )
	{
		this.mVideoApp = mVideoApp;
	}

	public WifiThumbImg getThumbImg()
	{
		return thumbImg;
	}

	public void setThumbImg( WifiThumbImg thumbImg )
	{
		this.thumbImg = thumbImg;
	}

	@Override
	public int hashCode()
	{
		// Combines the fields in a fixed order with the multiplier 31, mapping a null reference to
		// 0, and lets the int arithmetic overflow. For example, with every field null or zero the
		// first two steps give 31*1+0 = 31 and then 31*31+0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((baiduUrl == null) ? 0 : baiduUrl.hashCode());
		result = prime * result + ((dateline == null) ? 0 : dateline.hashCode());
		result = prime * result + ((detail == null) ? 0 : detail.hashCode());
		result = prime * result + episode;
		result = prime * result + hotSort;
		result = prime * result + lastUpdSort;
		result = prime * result + ((mVideoApp == null) ? 0 : mVideoApp.hashCode());
		result = prime * result + ((originalAirDate == null) ? 0 : originalAirDate.hashCode());
		result = prime * result + pvid;
		// floatToIntBits hashes the float's bit pattern, so the hash agrees with the bit-wise
		// comparison of score in equals.
		result = prime * result + Float.floatToIntBits(score);
		result = prime * result + ((showType == null) ? 0 : showType.hashCode());
		result = prime * result + ((thumbImg == null) ? 0 : thumbImg.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + totalEpisode;
		result = prime * result + typeId;
		result = prime * result + vid;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so an instance of any subclass never equals a
		// WifiDetailsContent, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		WifiDetailsContent other = (WifiDetailsContent) obj;
		// Each reference field is compared null-safely: two nulls match, a null and a non-null do
		// not, and otherwise the field's own equals decides.
		if (baiduUrl == null)
		{
			if (other.baiduUrl != null)
				return false;
		}
		else if (!baiduUrl.equals(other.baiduUrl))
			return false;
		if (dateline == null)
		{
			if (other.dateline != null)
				return false;
		}
		else if (!dateline.equals(other.dateline))
			return false;
		if (detail == null)
		{
			if (other.detail != null)
				return false;
		}
		else if (!detail.equals(other.detail))
			return false;
		if (episode != other.episode)
			return false;
		if (hotSort != other.hotSort)
			return false;
		if (lastUpdSort != other.lastUpdSort)
			return false;
		if (mVideoApp == null)
		{
			if (other.mVideoApp != null)
				return false;
		}
		else if (!mVideoApp.equals(other.mVideoApp))
			return false;
		if (originalAirDate == null)
		{
			if (other.originalAirDate != null)
				return false;
		}
		else if (!originalAirDate.equals(other.originalAirDate))
			return false;
		if (pvid != other.pvid)
			return false;
		// Comparing bit patterns makes NaN equal to NaN and 0.0f unequal to -0.0f, matching
		// hashCode; == would do the reverse in both cases.
		if (Float.floatToIntBits(score) != Float.floatToIntBits(other.score))
			return false;
		if (showType == null)
		{
			if (other.showType != null)
				return false;
		}
		else if (!showType.equals(other.showType))
			return false;
		if (thumbImg == null)
		{
			if (other.thumbImg != null)
				return false;
		}
		else if (!thumbImg.equals(other.thumbImg))
			return false;
		if (title == null)
		{
			if (other.title != null)
				return false;
		}
		else if (!title.equals(other.title))
			return false;
		if (totalEpisode != other.totalEpisode)
			return false;
		if (typeId != other.typeId)
			return false;
		if (vid != other.vid)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		// Lists every field except the URL field out of declaration order; nested objects print
		// through their own toString and null fields print as null.
		return "WifiDetailsContent [vid=" + vid + ", title=" + title + ", episode=" + episode + ", showType="
				+ showType + ", pvid=" + pvid + ", typeId=" + typeId + ", detail=" + detail + ", baiduUrl=" + baiduUrl
				+ ", originalAirDate=" + originalAirDate + ", dateline=" + dateline + ", totalEpisode=" + totalEpisode
				+ ", hotSort=" + hotSort + ", lastUpdSort=" + lastUpdSort + ", score=" + score + ", mVideoApp="
				+ mVideoApp + ", thumbImg=" + thumbImg + "]";
	}

}
