/*
 * Wraps one page of host microblog posts as Gson reads it: the post list under weibo_list, a
 * total, and the paging values from pageinfo, pagetime and lastid. All of these except total are
 * kept as strings.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主持人微博列表
 *
 */
public class ProgramWeiboList {

    @SerializedName("weibo_list")
    @Expose
    private List<ProgramWeibo> weiboList;

    /**
     * total has no getter, so outside Gson it can be seen only through toString.
     */
    @SerializedName("total")
    @Expose
    private Integer total;

    /**
     * 分页信息
     */
    @SerializedName("pageinfo")
    @Expose
    private String pageInfo;

    /**
     * 页码
     */
    @SerializedName("pagetime")
    @Expose
    private String pageTime;

    /**
     * 下页起始ID
     */
    @SerializedName("lastid")
    @Expose
    private String lastId;

    /**
     * 微博列表
     *
     * @return The weiboList
     */
    public List<ProgramWeibo> getWeiboList() {
        // Returns the list Gson built, or null when the weibo_list key was absent.
        return weiboList;
    }

    /**
     * @return The pageInfo
     */
    public String getPageInfo() {
        return pageInfo;
    }

    /**
     * @return The pageTime
     */
    public String getPageTime() {
        return pageTime;
    }

    /**
     * @return The lastId
     */
    public String getLastId() {
        return lastId;
    }

    @Override
    public String toString() {
        return "ProgramWeiboList [programWeibos=" + weiboList + ", total=" + total + ", pageInfo=" + pageInfo + ", pageTime=" + pageTime
                + ", lastId=" + lastId + "]";
    }

}
