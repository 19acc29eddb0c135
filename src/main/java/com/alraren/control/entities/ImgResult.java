/*
 * Pairs an image download address with its description, filled by Gson from the img and desc keys
 * and passed between Android components as a Parcelable. There are no setters, so the fields are
 * set only by Gson or by CREATOR when unparcelling.
 */
package com.alraren.control.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 图片扼要解释和下载链接地址
 *
 */
public class ImgResult implements Parcelable {

	@SerializedName("img")
	@Expose
	private String img;// 图片下载地址

	@SerializedName("desc")
	@Expose
	private String desc;// 对照片的描述

	/**
	 * @return The img
	 */
	public String getImg() {
		return img;
	}

	/**
	 * @return The desc
	 */
	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		return "ImgResult [img=" + img + ", desc=" + desc + "]";
	}

	@Override
	public int hashCode() {
		// With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((desc == null) ? 0 : desc.hashCode());
		result = prime * result + ((img == null) ? 0 : img.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance is never equal to an
		// ImgResult.
		if (getClass() != obj.getClass())
			return false;
		ImgResult other = (ImgResult) obj;
		if (desc == null) {
			if (other.desc != null)
				return false;
		} else if (!desc.equals(other.desc))
			return false;
		if (img == null) {
			if (other.img != null)
				return false;
		} else if (!img.equals(other.img))
			return false;
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// readFromParcel reads img and then desc, so these two writes must stay in this order.
		dest.writeString(img);
		dest.writeString(desc);
	}

	public static final Parcelable.Creator<ImgResult> CREATOR = new Parcelable.Creator<ImgResult>() {

		@Override
		public ImgResult createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public ImgResult[] newArray(int size) {
			return newArrayOf(size);
		}

		// Builds the object through the no-argument constructor and assigns the private fields
		// directly, which the enclosing class allows.
		public ImgResult readFromParcel(Parcel source) {
			ImgResult img = new ImgResult();
			img.img = source.readString();
			img.desc = source.readString();
			return img;
		}

		public ImgResult[] newArrayOf(int size) {
			return new ImgResult[size];
		}
	};
}
