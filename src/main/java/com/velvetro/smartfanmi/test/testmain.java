/*
 * Standalone console check that feeds a sample device reply string to DevieDataUtil.getResult and
 * prints the device number, category and IP it yields.
 */
package com.velvetro.smartfanmi.test;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.EspResult;
import com.velvetro.smartfanmi.Esp8266.util.DevieDataUtil;

public class testmain {
    public static void main(String args[]){
        String replayStr = "{    'device': {        'devNum': '14319630',        'IPV4': '192.168.200.12',        'Category': '1',        'homeId': '1122'    }}";
        EspResult espResult = DevieDataUtil.getResult(replayStr);
        // Nothing is printed when getResult returns null.
        if(espResult!=null){
            System.out.println("解析后的数据是："+"devNum:"+espResult.getDeviceId()+"品类："+espResult.getCategreId()+"ip是："+espResult.getIp());
        }

    }
}
