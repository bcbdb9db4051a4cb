/*
 * Holds one login device's ID, name, IP address, login time, region and a flag marking the current
 * device, all as public fields that callers can also write directly. The getters read these fields
 * under camelCase names, and only the IP address and region have setters.
 */
package com.welsarex.miu.model;

/**
 * 设备信息模型。
 */
public class DeviceInfo {

    /** 设备唯一标识 */
    public String device_id;

    /** 设备名称 */
    public String device_name;

    /** 登录时的 IP 地址 */
    public String ip_address;

    /** 登录时间 */
    public String login_time;

    /** 地区 */
    public String region;

    /** 标识是否是当前设备 */
    public boolean is_current;

    // ============ Getter ============

    public String getDeviceId() {
        return device_id;
    }

    public String getDeviceName() {
        return device_name;
    }

    public String getIpAddress() {
        return ip_address;
    }

    public String getLoginTime() {
        return login_time;
    }

    public String getRegion() {
        return region;
    }

    public boolean isCurrent() {
        return is_current;
    }

    // ============ Setter ============
    public void setIpAddress(String ip_address) {
        this.ip_address = ip_address;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
