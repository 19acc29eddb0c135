/*
 * Holds the three ids of a programme column read by Gson, and compares instances by all three,
 * cid, pid and epgId, so equal ids mean the same column in sets and maps.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 栏目信息
 */
public class ColumnInfo {

	/**
	 * Declared above the fields it reads; member order inside a class has no effect in Java.
	 */
	public int getCid() {
		return cid;
	}

    /**
     * 节目id
     */
    @Expose
    @SerializedName("cid")
    private int cid;

    /**
     * 对应组id
     */
    @Expose
    @SerializedName("pid")
    private int pid;

    /**
     * epg编辑id
     */
    @Expose
    @SerializedName("epg_id")
    private int epgId;

    public int getPid() {
        return pid;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes the same three fields that equals compares; for example, cid 1, epgId 2 and pid 3
        // give 32, then 994, then 30817.
        result = prime * result + cid;
        result = prime * result + epgId;
        result = prime * result + pid;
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
        ColumnInfo other = (ColumnInfo) obj;
        if (cid != other.cid) {
            return false;
        }
        if (epgId != other.epgId) {
            return false;
        }
        if (pid != other.pid) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "LanmuInfo [cid=" + cid + ", epgId=" + epgId + ", pid=" + pid + "]";
    }

}
