package com.velvetro.smartfanmi.utils;

/**
 * 网络配置
 */

public class NetConfig {
    /** -Dvelvetro.host=<ip>:<webPort>:<mqttPort> points the fixed addresses of the app at that machine (the stand-in hosts) */
    private static final String[] STANDIN = System.getProperty("velvetro.host", "").split(":");
    /** part 0 ip, 1 web port, 2 broker port of the setting; the fixed value when it is not given */
    public static String standIn(String fixed, int part) { return STANDIN.length == 3 ? STANDIN[part] : fixed; }
    public static final String SERVICE_URL = "http://" + standIn("203.0.113.10", 0) + ":" + standIn("80", 1) + "/";
     public static final String HOST = "tcp://" + standIn("203.0.113.10", 0) + ":" + standIn("1883", 2);
    public static final String SERVICE_PORT = "http://203.0.113.20:80/";
    public static final String mqttIP = standIn("203.0.113.10", 0);

    public static final String wan_emqttIp = "203.0.113.10";
    public static final String local_emqttIp = "192.168.200.182";

    public static final Short port = (short) Integer.parseInt(standIn("1883", 2));//端口号

    /**
     * 反迷官网商城
     */
    public static final  String fanmiShop = "http://m.vendor.example/col.jsp?id=111";

    /**
     * 反迷国际的店铺
     */
    public  static  final String fanmiWebShop = "https://shop.vendor.example";

    /**
     * 反迷用户协议
     */

    public  static  final String fanmiUserAgreement = "http://protocol.vendor.example/mProtocol.jsp";

    /**
     * 设备控制权协议
     */
    public  static  final String DeviceControlAgreement = "http://m.vendor.example/h-col-105.html";
    /**
     * 关于我们协议
     */
    public  static  final String aboutMeAgreement = "http://m.vendor.example/h-col-106.html";


}
