/*
 * Holds the data to share: a title, content, link and image, plus the programme-page and
 * comment-stream links. The first four can be filled by Gson from their JSON keys or through the
 * setters. pgmUrl and wbUrl have no setters, so only deserialization fills them. Being
 * Serializable, the object can travel between activities inside an Intent.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What JDShareActivity shares; handed over as a Serializable extra.
 */
public class ShareObject implements Serializable {

	/**
	 * Fixed so that a ShareObject serialized by a build with the same fields can still be read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("content")
	private String content;

	@Expose
	@SerializedName("url")
	private String url;

	@Expose
	@SerializedName("img_url")
	private String imgUrl;

	/**
	 * Link of the programme page, shared from the programme details.
	 */
	@Expose
	@SerializedName("pgm_url")
	private String pgmUrl;

	/**
	 * Link of the programme's comment stream, shared from there.
	 */
	@Expose
	@SerializedName("wb_url")
	private String wbUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPgmUrl() {
		return pgmUrl;
	}

	public String getWbUrl() {
		return wbUrl;
	}

	/**
	 * Shows only the four fields that have setters; pgmUrl and wbUrl do not appear in the text.
	 */
	@Override
	public String toString() {
		return "ShareObject [title=" + title + ", content=" + content + ", url=" + url
				+ ", imgUrl=" + imgUrl + "]";
	}

}
