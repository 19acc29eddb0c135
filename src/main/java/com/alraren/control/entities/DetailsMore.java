/*
 * Holds extended descriptions of a programme and its list of hosts as Moderator objects, all
 * filled by Gson from keys such as "m_details" and "host_list".
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 详细更多介绍
 */
public class DetailsMore {

    /**
     * img and context have no getters; only toString reads them.
     */
    @Expose
    @SerializedName("m_img")
    private String img;

    @Expose
    @SerializedName("m_context")
    private String context;

    @Expose
    @SerializedName("m_details")
    private String details;

    @Expose
    @SerializedName("lm_details")
    private String lmDetails;

    @Expose
    @SerializedName("ep_details")
    private String epDetails;

    @Expose
    @SerializedName("host_list")
    private List<Moderator> hostList;

    public DetailsMore() {

    }

    public String getDetails() {
        return details;
    }

    public String getLmDetails() {
        return lmDetails;
    }

    public String getEpDetails() {
        return epDetails;
    }

    public List<Moderator> getHostList() {
        return hostList;
    }

    @Override
    public String toString() {
        // Prints img, context and hosts but none of the three detail strings.
        return "DetailsMore [mImg=" + img + ", mContext=" + context + ", mComperes="
                + hostList + "]";
    }
    
    
}
