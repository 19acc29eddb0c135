/*
 * Holds one administrative-area record that Gson binds from the dirst_id, dirst_parent and
 * dirst_name keys. Each record points to its parent through areaParent.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 行政区域记录，一个行政区域记录包含了id、父id、区域名称
 */
public class Area {

    @Expose
    @SerializedName("dirst_id")
    private int id;

    @Expose
    @SerializedName("dirst_parent")
    private int areaParent;

    @Expose
    @SerializedName("dirst_name")
    private String areaName;

    private String extra;


    /**
     * The argument order is id, name, parent, which differs from the field order.
     */
    public Area(int id, String areaName, int areaParent) {
        this.id = id;
        this.areaName = areaName;
        this.areaParent = areaParent;
    }

    public Area() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getAreaParent() {
        return areaParent;
    }

    public void setAreaParent(int areaParent) {
        this.areaParent = areaParent;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "Area [id=" + id + ", areaName=" + areaName + ", areaParent=" + areaParent + "]";
    }

}
