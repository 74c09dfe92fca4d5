/*
 * Holds the MQTT topic prefixes for app, server and device, plus the phone client's subscribe and
 * publish topics. Those two topics are mutable statics and are null until assigned.
 */
package com.velvetro.smartfanmi.utils;

/**
 *description:mqtt主题
 */

public class ThemeUitl {

    public  static  String subscribeTheme;//手机客户端订阅
    public  static  String publishTheme;//手机客户端发布

    public  static  final  String
            APP_THEME = "app/",
            SERVER_THEME = "server/",
            DEVICE_THEME = "device/"
            ;

}
