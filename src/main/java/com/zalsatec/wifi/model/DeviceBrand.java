/*
 * Known device brands, each with a lowercase label and a numeric code, where OTHER uses -1 for
 * anything unrecognised.
 */
package com.zalsatec.wifi.model;

/**
 * 
 *         设备品牌
 * 
 */
public enum DeviceBrand {
    MI_BOX("mibox", 1), TMALL("tmall", 2), LETV("letv", 3), MI_TV("mitv", 4), HUAWEI("huawei", 5),LEBOX("lebox",6),OTHER("other", -1);
    private DeviceBrand(String label, int code) {
        this.label = label;
        this.code = code;
    }

    private String label;
    private int code;

    public int getCode() {
        return code;
    }
}
