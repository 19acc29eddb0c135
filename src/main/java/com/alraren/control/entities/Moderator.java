/*
 * Holds one programme host for DetailsMore, filled by Gson with the same keys HostListItem uses
 * but without equals or hashCode, so two instances match only when they are the same object.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 节目主持人
 */
public class Moderator {

    /**
     * Explicitly 0, the same value an int field gets without an initializer.
     */
    @Expose
    @SerializedName("host_kind")
    private int hostKind = 0;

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

    public String getHostName() {
        return hostName;
    }

    @Override
    public String toString() {
        return "Moderator [hostKind=" + hostKind + ", hostSource=" + hostSource
                + ", hostName=" + hostName + ", hostAccount=" + hostAccount
                + ", hostImg=" + hostIcon + ", displayName=" + displayName
                + "]";
    }

}
