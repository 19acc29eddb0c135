/*
 * Holds a programme's episode, main and column detail texts and its hosts as HostListItem objects,
 * filled by Gson. Equality and hashing cover episode details, main details and the host list but
 * not lmDetails, so two objects that differ only in column details are equal.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramDetails {

    @Expose
    @SerializedName("ep_details")
    private String epDetails;

    @Expose
    @SerializedName("m_details")
    private String details;

    @Expose
    @SerializedName("lm_details")
    private String lmDetails;

    /**
     * Gson fills this from a JSON array; it stays null when "host_list" is absent, and equals and
     * hashCode treat null as distinct from an empty list.
     */
    @Expose
    @SerializedName("host_list")
    private List<HostListItem> hostList;

    public String getLmDetails() {
        return lmDetails;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((epDetails == null) ? 0 : epDetails.hashCode());
        result = prime * result
                + ((hostList == null) ? 0 : hostList.hashCode());
        result = prime * result + ((details == null) ? 0 : details.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProgramDetails other = (ProgramDetails) obj;
        if (epDetails == null) {
            if (other.epDetails != null)
                return false;
        } else if (!epDetails.equals(other.epDetails))
            return false;
        // List.equals compares element by element in order using HostListItem.equals, so the same
        // hosts in another order do not match.
        if (hostList == null) {
            if (other.hostList != null)
                return false;
        } else if (!hostList.equals(other.hostList))
            return false;
        if (details == null) {
            if (other.details != null)
                return false;
        } else if (!details.equals(other.details))
            return false;
        return true;
    }

    public String getDetails() {
        return details;
    }

    public String getEpDetails() {
        return epDetails;
    }

    public List<HostListItem> getHostList() {
        return hostList;
    }

}
