/*
 * Ad entry read from JSON through Gson, each field taken from the key in its @SerializedName, with
 * plain accessors and value semantics over all nine fields. equals and hashCode use the same nine
 * fields, so two Ads built from identical JSON compare equal and give the same hash. A setter
 * changes the hash, so an instance should not be changed while it sits in a HashSet or is used as
 * a HashMap key, or it can no longer be found there.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ads {
	/**
	 * The JSON key is adid, while the Java field and its accessors use id.
	 */
	@Expose
	@SerializedName("adid")
	private int id;
	@Expose
    @SerializedName("app_id")
    private String app_id;
	@Expose
    @SerializedName("position")
    private int position;
	@Expose
    @SerializedName("title")
    private String title;
	@Expose
    @SerializedName("adtype")
    private int adtype;
	@Expose
    @SerializedName("linkurl")
    private String linkurl;
	@Expose
    @SerializedName("adorder")
    private int adorder;
	@Expose
    @SerializedName("ad_pic")
    private String ad_pic;
	@Expose
    @SerializedName("ad_pic_selected")
    private String ad_pic_selected;


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getAdtype() {
		return adtype;
	}
	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public int getAdorder() {
		return adorder;
	}
	public void setAdorder(int adorder) {
		this.adorder = adorder;
	}
	public String getAd_pic() {
		return ad_pic;
	}
	public void setAd_pic(String ad_pic) {
		this.ad_pic = ad_pic;
	}
	public String getAd_pic_selected() {
		return ad_pic_selected;
	}
	public void setAd_pic_selected(String ad_pic_selected) {
		this.ad_pic_selected = ad_pic_selected;
	}
	@Override
	public int hashCode() {
		// Folds each field into the running value as result = 31 * result + fieldHash, counting a
		// null String as 0; for example, with ad_pic and ad_pic_selected null and adorder 2 the
		// steps give 31, then 961, then 31 * 961 + 2 = 29793.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((ad_pic == null) ? 0 : ad_pic.hashCode());
		result = prime * result
				+ ((ad_pic_selected == null) ? 0 : ad_pic_selected.hashCode());
		result = prime * result + adorder;
		result = prime * result + adtype;
		result = prime * result + ((app_id == null) ? 0 : app_id.hashCode());
		result = prime * result + id;
		result = prime * result + ((linkurl == null) ? 0 : linkurl.hashCode());
		result = prime * result + position;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Requires the exact same runtime class, so a subclass instance never equals an Ads; each
		// String field is compared null-safely, with two nulls counting as equal, in the same
		// field set hashCode uses.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Ads other = (Ads) obj;
		if (ad_pic == null) {
			if (other.ad_pic != null)
				return false;
		} else if (!ad_pic.equals(other.ad_pic))
			return false;
		if (ad_pic_selected == null) {
			if (other.ad_pic_selected != null)
				return false;
		} else if (!ad_pic_selected.equals(other.ad_pic_selected))
			return false;
		if (adorder != other.adorder)
			return false;
		if (adtype != other.adtype)
			return false;
		if (app_id == null) {
			if (other.app_id != null)
				return false;
		} else if (!app_id.equals(other.app_id))
			return false;
		if (id != other.id)
			return false;
		if (linkurl == null) {
			if (other.linkurl != null)
				return false;
		} else if (!linkurl.equals(other.linkurl))
			return false;
		if (position != other.position)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// Prints all nine fields, with a null String shown as null.
		return "Ads [id=" + id + ", app_id=" + app_id + ", position="
				+ position + ", title=" + title + ", adtype=" + adtype
				+ ", linkurl=" + linkurl + ", adorder=" + adorder + ", ad_pic="
				+ ad_pic + ", ad_pic_selected=" + ad_pic_selected + "]";
	}


}
