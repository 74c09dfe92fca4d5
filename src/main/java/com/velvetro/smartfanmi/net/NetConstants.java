/*
 * Holds the server-side method names for device binding, quick-action, timing and appointment
 * requests as fixed strings, grouped by feature. A caller can pass one of these where a method
 * name is wanted, for example as the methodName of ShoppingNet.reportingDevServer.
 */
package com.velvetro.smartfanmi.net;

/**
 * Every field is a static final String with a literal value, so each is a compile-time constant
 * copied into the code that uses it; callers must be recompiled after a value changes.
 */
public class NetConstants {
    //绑定设备的参数
    public static final String SERVERPORT_DEVICE_MOVE_METHODNAME = "deviceMove";//设备转移

    public static final String SERVERPORT_BIND_DEVICE_METHODNAME = "bindingDevice";//家庭更新设备

    public static final String SERVERPORT_REMOVE_DEVICE_METHODNAME = "removeBindingDevice";//家庭更新设备

    public static final String SERVERPORT_UPDATEDEVICE_NAME_METHODNAME = "updateDeviceName";//设备重命名

    public static final String SERVERPORT_SETRESET_DEVICE_METHODNAME = "setReset";//设备重置

    public static final String SERVERPORT_GET_DEVICE_POWER_METHODNAME = "getPower";//设备电量

    public static final String SERVERPORT_SETDEVICEUSE_METHODNAME = "setDeviceUse";//开启禁用

    //快动的参数
    public static final String SERVERPORT_ASSOCIATED_DEVICE_METHODNAME = "associatedDevice";//快动支持

    public static final String SERVERPORT_REMOVE_ASSOCIATED_DEVICE_METHODNAME = "removeAssociatedDevice";//快动取消支持

    //定时的参数
    public static final String SERVERPORT_DEVICE_TIMING_METHODNAME = "timingDevice";//添加定时

    public static final String SERVERPORT_DEVICE_UPDATETIMING_METHODNAME = "redactTimingDevice";//修改定时

    /**
     * The string must match the server's operation name exactly, so keep the value's spelling as
     * it is, even if you rename the constant.
     */
    public static final String SERVERPORT_DELETE_DEVICE_TIMING_METHODNAME = "delectTimingDevice";//删除定时

    //预约的参数
    public static final String SERVERPORT_DEVICE_APPOINTMENT_METHODNAME = "appointmentDevice";//添加预约

    public static final String SERVERPORT_DEVICE_UPDATE_APPOINTMENT_METHODNAME = "redactAppointmentDevice";//修改预约

    public static final String SERVERPORT_DELETE_DEVICE_APPOINTMENT_METHODNAME = "delectAppointmentDevice";//删除预约

}
