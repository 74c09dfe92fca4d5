package com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface;

/**
 * 方法：
 *      void finish();
 * 作用：
 *      发送广播结束
 * 参数：
 *      无
 */

public interface IsendInformationListener {
    void finish();
}
