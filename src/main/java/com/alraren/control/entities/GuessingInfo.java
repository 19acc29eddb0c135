/*
 * Holds one "guess you'd like" recommendation as five strings from Gson: poster, title, advert
 * text, link and tag id. It gives the recommendation value equality over all five, so contains,
 * remove and set membership match on content rather than identity.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 猜你想看
 */
public class GuessingInfo {

    @Expose
    @SerializedName("poster")
    private String poster;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("advert")
    private String advert;

    /**
     * links is a single string, not a list.
     */
    @Expose
    @SerializedName("links")
    private String links;

    @Expose
    @SerializedName("tag_id")
    private String tagId;

    public String getTagId() {
		return tagId;
	}

	public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }

    public String getAdvert() {
        return advert;
    }

    public String getLinks() {
        return links;
    }

    @Override
    public int hashCode() {
        // Each null field adds 0, so an instance with all five fields null always hashes to 31^5 =
        // 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((advert == null) ? 0 : advert.hashCode());
        result = prime * result + ((links == null) ? 0 : links.hashCode());
        result = prime * result + ((poster == null) ? 0 : poster.hashCode());
        result = prime * result + ((tagId == null) ? 0 : tagId.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check comes first, then null and the exact class, so a subclass instance
        // never equals a GuessingInfo.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GuessingInfo other = (GuessingInfo) obj;
        // Each field is checked with the same null pattern: both null counts as a match, one null
        // does not, and otherwise String.equals decides.
        if (advert == null) {
            if (other.advert != null) {
                return false;
            }
        } else if (!advert.equals(other.advert)) {
            return false;
        }
        if (links == null) {
            if (other.links != null) {
                return false;
            }
        } else if (!links.equals(other.links)) {
            return false;
        }
        if (poster == null) {
            if (other.poster != null) {
                return false;
            }
        } else if (!poster.equals(other.poster)) {
            return false;
        }
        // tagId is compared as a string, so "7" and "07" differ.
        if (tagId == null) {
            if (other.tagId != null) {
                return false;
            }
        } else if (!tagId.equals(other.tagId)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints all five fields; tagId appears under the label tag.
        return "Guessing [poster=" + poster + ", title=" + title + ", advert="
                + advert + ", links=" + links + ", tag=" + tagId + "]";
    }

}
