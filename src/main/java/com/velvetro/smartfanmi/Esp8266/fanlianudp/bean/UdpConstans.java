/*
 * Groups string constants, port numbers and millisecond timings, all fixed at compile time.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.bean;

public class UdpConstans {
    /**
     * Each constant's value differs from its name; for example, DEVICE_MACID is "Mac", so code
     * that matches on these strings must use the values.
     */
    public static  final String DEVICE_NUMBER="devNum";
    public static  final String HOME_ID="homeId";
    public static  final String DEVICE="device";
    public static  final String DEVICE_MODEL="Model";
    public static  final String DEVICE_CATEGORY="Category";
    public static  final String DEVICE_MACID="Mac";
    public static  final String DEVICE_IP="IPV4";
    public static final boolean ISDEBUG=true;
    public static final int DEVIE_UDP_PORT=8299;//设备UDP端口
    public static final int DEVIE_UDP_SEND_PORT=1009;//发送配网UDP端口
    /**
     * Both timings are in milliseconds, so the 5000 ms timeout spans about sixteen 300 ms
     * intervals.
     */
    public static final long UDP_RECEIVE_INTERVAL=300;//间隔毫秒
    public static final int UDP_SERVER_PORT=8288;//手机接收配网返回数据端口
    public static final int UDP_SERVER_TIMEOUT=5000;//手机接收配网返回数据超时(  毫秒
}
