/*
 * Mutable holder with four constructors that each fill a different subset of fields. They take a
 * device string, a device with overTime, an int sync_on flag, or a Bundle with function and device
 * flags; the remaining fields stay null or 0. The public constants give fixed string values that
 * callers can compare against.
 */
package com.velvetro.smartfanmi.EventBusBean;

import android.os.Bundle;

public class EventOutTime {

    /**
     * These three constants are text names, unlike the single-digit codes below them.
     */
    public static final String DEVICE_HISTORY = "DEVICE_HISTORY";
    public static final String DEVICE_ORDER = "DEVICE_ORDER";
    public static final String DEVICE_TIME = "DEVICE_TIME";
    public static final String CONTROL_DEVICE = "1";//房间控制器
    public static final String HEATER_DEVICE = "2";//热水器/制冷炉
    public static final String WALLFURNACE_DEVICE = "3";//壁挂炉
    public static final String TAPS_DEVICE = "4";//电源盒子/智能龙头
    public static final String AIR_DEVICE = "5";  //空气盒子
    public static final String MESH_DEVICE = "6"; //Mesh控制器
    public static final String AIR_REMOTE_DEVICE = "7"; //远程遥控


    private String device;
    /**
     * Stays 0 unless the object is built through the int constructor or setSync_on is called.
     */
    private int sync_on;
    private String overTime;
    private Bundle bundle;
    private String functionFlag;
    private String deviceFlag;

    /**
     * Passing an int selects the sync_on constructor instead, because Java resolves the overload
     * by argument type.
     */
    public EventOutTime(String device) {
        this.device = device;
    }

    /**
     * The Bundle is stored by reference, not copied, so later changes to it show through
     * getBundle.
     */
    public EventOutTime(Bundle bundle, String functionFlag, String deviceFlag) {
        this.bundle = bundle;
        this.functionFlag = functionFlag;
        this.deviceFlag = deviceFlag;
    }

    public EventOutTime(int on_off) {
        this.sync_on = on_off;
    }

    public EventOutTime(String device, String overTime) {
        this.device = device;
        this.overTime = overTime;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getSync_on() {
        return sync_on;
    }

    public void setSync_on(int sync_on) {
        this.sync_on = sync_on;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFunctionFlag() {
        return functionFlag;
    }

    public void setFunctionFlag(String functionFlag) {
        this.functionFlag = functionFlag;
    }

    public String getDeviceFlag() {
        return deviceFlag;
    }

    public void setDeviceFlag(String deviceFlag) {
        this.deviceFlag = deviceFlag;
    }
}
