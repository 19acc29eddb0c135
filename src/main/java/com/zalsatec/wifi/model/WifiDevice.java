/*
 * Device found on the local network, identified by name and IP, with type and alias as extra
 * description. Gson serialises the four @Expose fields, while equality and hashing use only name
 * and ip, so two records differing only in type or alias count as one device in sets and maps.
 */
package com.zalsatec.wifi.model;

import com.google.gson.annotations.Expose;

/**
 * 
 *         WiFi局域网设备
 * 
 */
public class WifiDevice {
    @Expose
    private String name;
    @Expose
    private String ip;
    @Expose
    private String type;
    @Expose
    private String alias;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * A null name or ip contributes 0; e.g. a name with hash h and a null ip give 31 * h.
     */
    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (ip == null ? 0 : ip.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (null != o && o instanceof WifiDevice) {
            WifiDevice dv = (WifiDevice) o;
            if (name.equals(dv.name) && ip.equals(dv.ip)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "WifiDevice [name=" + name + ", ip=" + ip + ", type=" + type + ", alias=" + alias + "]";
    }

}
