/*
 * Holds one programme host as read by Gson from the "host_list" array, with kind, source, name,
 * account, icon and display name, and compares hosts by all six fields. It uses the same JSON keys
 * as Moderator but, unlike it, defines value equality, which ProgramDetails depends on when its
 * host lists are compared.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 主持人
 */
public class HostListItem {
    /**
     * A numeric host kind; it is 0 when "host_kind" is missing.
     */
    @Expose
    @SerializedName("host_kind")
    private int hostKind;

    @Expose
    @SerializedName("host_source")
    private String hostSource;

    @Expose
    @SerializedName("host_name")
    private String hostName;

    @Expose
    @SerializedName("host_account")
    private String hostAccount;

    @Expose
    @SerializedName("host_icon")
    private String hostIcon;

    @Expose
    @SerializedName("display_name")
    private String displayName;

    @Override
    public String toString() {
        return "HostList [mHostKind=" + hostKind + ", mHostSource="
                + hostSource + ", mHostName=" + hostName + ", mHostAccount="
                + hostAccount + ", mHostIcon=" + hostIcon + ", mDisplayName="
                + displayName + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With all strings null and hostKind 0 the result is 31^6 = 887503681; hostKind 2 instead
        // adds 2*31^2, giving 887505603.
        result = prime * result
                + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result
                + ((hostAccount == null) ? 0 : hostAccount.hashCode());
        result = prime * result
                + ((hostIcon == null) ? 0 : hostIcon.hashCode());
        result = prime * result + hostKind;
        result = prime * result
                + ((hostName == null) ? 0 : hostName.hashCode());
        result = prime * result
                + ((hostSource == null) ? 0 : hostSource.hashCode());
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
        HostListItem other = (HostListItem) obj;
        // Each field is null-safe: two nulls match, one null does not, and otherwise String.equals
        // decides. Display name and account both count, so the same name listed with a different
        // account is a different host.
        if (displayName == null) {
            if (other.displayName != null)
                return false;
        } else if (!displayName.equals(other.displayName))
            return false;
        if (hostAccount == null) {
            if (other.hostAccount != null)
                return false;
        } else if (!hostAccount.equals(other.hostAccount))
            return false;
        if (hostIcon == null) {
            if (other.hostIcon != null)
                return false;
        } else if (!hostIcon.equals(other.hostIcon))
            return false;
        if (hostKind != other.hostKind)
            return false;
        if (hostName == null) {
            if (other.hostName != null)
                return false;
        } else if (!hostName.equals(other.hostName))
            return false;
        if (hostSource == null) {
            if (other.hostSource != null)
                return false;
        } else if (!hostSource.equals(other.hostSource))
            return false;
        return true;
    }

    /**
     * Only name and icon have getters; the other four fields are read by equals, hashCode and
     * toString.
     */
    public String getHostName() {
        return hostName;
    }

    public String getHostIcon() {
        return hostIcon;
    }

}
