/*
 * Groups photos under one name, sort order and group id, together with a cover image, as Gson
 * reads them. It carries the whole group, including each ImgResult, across a Parcel.
 */
package com.alraren.control.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 单张 Photo数据结构
 *
 */
public class ResultSinPhoto implements Parcelable {

	@SerializedName("name")
	@Expose
	private String name;// 组和名
	/**
	 * sort and gId are primitives, so they are 0 when their keys are missing from the JSON.
	 */
	@SerializedName("sort")
	@Expose
	private int sort;// 结果的优先顺序
	@SerializedName("gId")
	@Expose
	private int gId;// 组和id
	@SerializedName("coverImg")
	@Expose
	private String coverImg;// 封面图片链接
	@SerializedName("coverDesc")
	@Expose
	private String coverDesc;// 封面图片名

	@SerializedName("imgResult")
	@Expose
	private ArrayList<ImgResult> imgResult;// 图片结果

	/**
	 * @return The imgResult
	 */
	public ArrayList<ImgResult> getImgResult() {
		return imgResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(sort);
		dest.writeInt(gId);
		dest.writeString(coverImg);
		dest.writeString(coverDesc);
		// writeList stores each ImgResult through the Parcel value mechanism. readFromParcel must
		// read the six fields back in exactly this order.
		dest.writeList(imgResult);
	}

	public static final Parcelable.Creator<ResultSinPhoto> CREATOR = new Parcelable.Creator<ResultSinPhoto>() {

		@Override
		public ResultSinPhoto createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public ResultSinPhoto[] newArray(int size) {
			return newArrayOf(size);
		}

		public ResultSinPhoto readFromParcel(Parcel source) {
			ResultSinPhoto photo = new ResultSinPhoto();
			photo.name = source.readString();
			photo.sort = source.readInt();
			photo.gId = source.readInt();
			photo.coverImg = source.readString();
			photo.coverDesc = source.readString();
			// A new ArrayList receives the entries. ImgResult's class loader is passed so the
			// Parcel can find ImgResult.CREATOR for each element.
			photo.imgResult = new ArrayList<ImgResult>();
			source.readList(photo.imgResult, ImgResult.class.getClassLoader());
			return photo;
		}

		public ResultSinPhoto[] newArrayOf(int size) {
			return new ResultSinPhoto[size];
		}
	};
}
