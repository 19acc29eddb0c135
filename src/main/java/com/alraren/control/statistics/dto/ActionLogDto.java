/*
 * Has the same fields as ActionLog but only setters, so its values can be read only by reflection,
 * as Gson does. page, action, detail and label carry @Expose; time does not.
 */
package com.alraren.control.statistics.dto;

import com.google.gson.annotations.Expose;

public class ActionLogDto {

    @Expose
    private String page; // ---测试页面标识

    @Expose
    private String action; // ---操作标识

    @Expose
    private String detail; // ---操作页面具体id值

    @Expose
    private String label; // ---操作标签

    /**
     * Transient, so Gson leaves it out by default.
     */
    private transient int retryCount; // 上传重试次数
    

    private String time; // ---操作时间


    

    public void setPage(String page) {
        this.page = page;
    }

  

    public void setAction(String action) {
        this.action = action;
    }



    public void setDetail(String detail) {
        this.detail = detail;
    }


    public void setLabel(String label) {
        this.label = label;
    }



    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }


    public void setTime(String time) {
        this.time = time;
    }


}
