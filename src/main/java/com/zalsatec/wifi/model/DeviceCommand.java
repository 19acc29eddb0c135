/*
 * Command payload; only code and message carry @Expose, so Gson set to require that annotation
 * serialises just those two.
 */
package com.zalsatec.wifi.model;

import com.google.gson.annotations.Expose;

public class DeviceCommand {
    @Expose
    private int code;
    public int unknownCode = -2;
    public int pushCode = 1;
    public int defaultMode = 1;
    @Expose
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
