/*
 * Callback pair that receives either the list of Esptouch results or the exception that ended the
 * attempt.
 */
package com.velvetro.smartfanmi.Esp8266.Deviceinterface;

import com.velvetro.smartfanmi.Esp8266.bean.IEsptouchResult;

import java.util.List;

/**[配网结果返回接口]
 */

    public interface UDPtrainingListener {

        void onFinish(List<IEsptouchResult> result);//成功

        void onError(Exception e);//失败

}
