package com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.EspResult;

/**
 * 方法：
 *      void onReceiveResult(EspResult result);
 * 作用：
 *      发送UDP后，收到的返回信息交给监听者处理
 * 参数：
 *      {@link EspResult} 数据封装类。里面含有很多封装好的类信息
 */

public interface IreceiveInformationListener {
    void onReceiveResult(EspResult result);
}
