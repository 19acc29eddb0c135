/*
 * Holds one image entry of a channel's current programme, read by Gson from the "img_big" and
 * "img_tag" keys, and compares entries by value, so lists of entries can be matched.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelNowPlay {
	@Expose
	@SerializedName("img_big")
	private String imgBig;

	@Expose
	@SerializedName("img_tag")
	private int imgTag;

	public String getImgBig() {
		return imgBig;
	}

	public void setImgBig(String imgBig) {
		this.imgBig = imgBig;
	}

	public int getImgTag() {
		return imgTag;
	}

	public void setImgTag(int imgTag) {
		this.imgTag = imgTag;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null URL hashes as 0, matching equals, which treats two null URLs as equal.
		result = prime * result + ((imgBig == null) ? 0 : imgBig.hashCode());
		result = prime * result + imgTag;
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		ChannelNowPlay other = (ChannelNowPlay) obj;
		if (imgBig == null) {
			if (other.imgBig != null) {
				return false;
			}
		} else if (!imgBig.equals(other.imgBig)) {
			return false;
		}
		if (imgTag != other.imgTag) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The label and field names printed differ from the class and field names.
		return "ChannleNowPlay [mStyleImg=" + imgBig + ", mStyleTag="
				+ imgTag + "]";
	}

}
