/*
 * Declares device model codes as string constants, each annotated with the kind of device it
 * names. It holds data only and has no behaviour.
 */
package com.velvetro.smartfanmi.afire.config;

public class DeviceModelConfig {
    /**
     * Each value is exactly the part of the constant's name after DEVICE_MODEL_, seven characters
     * long. Keep that match when adding a model.
     */
    public static final String DEVICE_MODEL_MBDYW00 = "MBDYW00";//家用网关
    public static final String DEVICE_MODEL_MB2KG00 = "MB2KG00";//局域网网关
    public static final String DEVICE_MODEL_MB10W00 = "MB10W00";//烟感标准版1点(无报警断电输出)
    public static final String DEVICE_MODEL_MB10W10 = "MB10W10";//烟感无烟版1点(无报警断电输出)
    public static final String DEVICE_MODEL_MB30W00 = "MB30W00";//烟感标准版3点(无报警断电输出)
    public static final String DEVICE_MODEL_MB40W00 = "MB40W00";//烟感标准版4点(无报警断电输出)
    public static final String DEVICE_MODEL_MB10D00 = "MB10D00";//用电安全标准版1点
    public static final String DEVICE_MODEL_MB16D00 = "MB16D00";//用电安全标准版16点
    /**
     * Has the same description as MB10W10 but a different code, so comparisons must use the exact
     * string rather than the device kind.
     */
    public static final String DEVICE_MODEL_CZ10W00 = "CZ10W00";//烟感无烟版1点(无报警断电输出)
    public static final String DEVICE_MODEL_CZ10J01 = "CZ10J01";//可燃气体无烟版
    public static final String DEVICE_MODEL_KZ10J00 = "KZ10J00";//可燃气体标准版（有报警断电输出）
    public static final String DEVICE_MODEL_CZ10D00 = "CZ10D00";//用电安全无烟版
    public static final String DEVICE_MODEL_CZ10B00 = "CZ10B00";//用电安全无烟增强版
    public static final String DEVICE_MODEL_CZ10B01 = "CZ10B01";//用电安全无烟版（带重启功能）
    public static final String DEVICE_MODEL_CZ16D00 = "CZ16D00";//用电安全
    public static final String DEVICE_MODEL_CZ16D10 = "CZ16D10";//用电安全
    public static final String DEVICE_MODEL_KG10L00 = "KG10L00";//接线开关
    public static final String DEVICE_MODEL_DZDNQW0 = "DZDNQW0";//无烟版分时控制器

    /**
     * From here the codes start with CJ and several share one description. The first four share
     * one, and the next three share another.
     */
    public static final String DEVICE_MODEL_CJWSG00 = "CJWSG00";//酒精传感器
    public static final String DEVICE_MODEL_CJWSG01 = "CJWSG01";//酒精传感器
    public static final String DEVICE_MODEL_CJWSGH0 = "CJWSGH0";//酒精传感器
    public static final String DEVICE_MODEL_CJWSGH1 = "CJWSGH1";//酒精传感器
    public static final String DEVICE_MODEL_CJWSP00 = "CJWSP00";//红外体温传感器
    public static final String DEVICE_MODEL_CJWSP10 = "CJWSP10";//红外体温传感器
    public static final String DEVICE_MODEL_CJWSPH0 = "CJWSPH0";//红外体温传感器
    public static final String DEVICE_MODEL_CJVOC00 = "CJVOC00";//VOC(挥发性有机化合物)传感器
    public static final String DEVICE_MODEL_CJRCH00 = "CJRCH00";//甲醛传感器
    public static final String DEVICE_MODEL_CJRCO00 = "CJRCO00";//CO传感器
}
