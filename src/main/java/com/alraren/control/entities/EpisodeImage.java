/*
 * Holds one episode picture, its source URL and tag as read by Gson, and treats two pictures as
 * equal when both URL and tag match.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 剧集图片
 */
public class EpisodeImage {
    @Expose
    @SerializedName("img_src")
    private String imgSrc;
    
    @Expose
    @SerializedName("img_tag")
    private int imgTag;

    @Override
    public String toString() {
        return "Epimg [mImgsrc=" + imgSrc + ", mImgtag=" + imgTag + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null URL hashes as 0; for example, a null URL and tag 5 give 31 and then 31*31+5 =
        // 966.
        result = prime * result + ((imgSrc == null) ? 0 : imgSrc.hashCode());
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
        EpisodeImage other = (EpisodeImage) obj;
        // Two null URLs count as equal, so equals and hashCode agree for unset images.
        if (imgSrc == null) {
            if (other.imgSrc != null) {
                return false;
            }
        } else if (!imgSrc.equals(other.imgSrc)) {
            return false;
        }
        if (imgTag != other.imgTag) {
            return false;
        }
        return true;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    /**
     * The tag is an int, so a missing "img_tag" reads as 0.
     */
    public int getImgTag() {
        return imgTag;
    }
}
