/*
 * Holds one programme picture, its URL, tag, linked page URL and click link as read by Gson. It
 * treats two pictures as equal when their image URLs match, whatever their tags or links.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 图片
 */
public class ProgramImage {

    /**
     * 图片id
     */
    private Integer imgId;

    /**
     * 图片url
     */
    @Expose
    @SerializedName("img_src")
    private String imgUrl;

    /**
     * 图片类型
     */
    @Expose
    @SerializedName("img_tag")
    private Integer imgTag;

    /**
     * 图片连接url
     */
    @Expose
    @SerializedName("pic_url")
    private String picUrl;
    
    /**
     * 图片点击链接
     */
	@Expose
    @SerializedName("link")
    private String link;

    public String getPicUrl() {
        return picUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Boxed, so it returns null when "img_tag" was missing.
     */
    public Integer getImgTag() {
        return imgTag;
    }

    
	 public String getLink() {
		return link;
	}
	 
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ProgramImage))
            return false;
        ProgramImage other = (ProgramImage) o;
        // Two null URLs count as equal, matching hashCode, which returns 0 for a null URL.
        if (other.imgUrl == null ? this.imgUrl == null : other.imgUrl.equals(this.imgUrl))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        return imgUrl == null ? 0 : imgUrl.hashCode();
    }

    @Override
    public String toString() {
        // The click link is not printed.
        return "Image [" + "imgId=" + imgId + ", imgUrl=" + imgUrl
                + ", imgTag=" + imgTag + " picUrl:" + picUrl  + "]";
    }

}
