/*
 * Decodes a device's reply to an on/off command. It reads a result code, control item, on/off
 * state and control location, in that order, at consecutive offsets, keeping only the first byte
 * of each. These values, plus the user id and both command ids from analy, fill both a
 * CmdOnoffBack and a DevcieMessageBody tagged "3". The body is set in DeviceDataJsonUtils'
 * thread-local on the calling thread. The reply entity is then passed to putDeviceDatas twice:
 * once as an object under a string key, and once as its toString under the Integer session id.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoffBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class OnoffBack extends Thread {
    private Analysis analy;

    public OnoffBack(Analysis analy) {
        this.analy = analy;
    }

    /**
     * The control location follows the on/off byte. With one-byte fields, the four values would
     * come from indexes 0 to 3. contentLength is only logged.
     */
    public void onoffBack(Integer sessionId) {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        Field field = StaticConfig.RESULTCODE;
        byte[] bytes_result = ByteUtil.bytesSplit(content, 0, field.getFieldLength() + 0 - 1);
        int end = 0 + field.getFieldLength();
        field = StaticConfig.CONTROLITEM;
        byte[] bytes_controlItem = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();
        field = StaticConfig.ONOFF;
        byte[] bytes_onoff = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();
        field = StaticConfig.CONTROLLOCA;
        byte[] bytes_controlLoca = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();

        CmdOnoffBack onoffBack = new CmdOnoffBack();
        onoffBack.setResultCode(bytes_result[0]);
        onoffBack.setControlItem(bytes_controlItem[0]);
        onoffBack.setOnoff(bytes_onoff[0]);
        onoffBack.setUserID(userId);
        onoffBack.setCmdID1(cmdId1);
        onoffBack.setCmdID2(cmdId2);
        onoffBack.setControlLoca(bytes_controlLoca[0]);

        System.out.println("接收到device开关指令回复：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("resultCode:" + bytes_result[0]);
        System.out.println("controlItem:" + bytes_controlItem[0]);
        System.out.println("onoff:" + bytes_onoff[0]);
        System.out.println("controlLoca:" + bytes_controlLoca[0]);

        DevcieMessageBody devcieMessageBody = new DevcieMessageBody();

        devcieMessageBody.setCmdID1(cmdId1);
        devcieMessageBody.setCmdID2(cmdId2);
        devcieMessageBody.setUserID(userId);
        devcieMessageBody.setControlItem(bytes_controlItem[0]);
        devcieMessageBody.setResultCode(bytes_result[0]);
        // The on/off byte goes to setRelay_State on the body, while the entity receives it through
        // setOnoff.
        devcieMessageBody.setRelay_State(bytes_onoff[0]);
        devcieMessageBody.setControlLoca(bytes_controlLoca[0]);
        devcieMessageBody.setMessageType("3");
        // The thread-local is set before either putDeviceDatas call and is not removed here. It
        // stays set on the calling thread after both calls and after the method returns.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(devcieMessageBody);
        DeviceDataJsonUtils.putDeviceDatas("" + sessionId, onoffBack);
        DeviceDataJsonUtils.putDeviceDatas(sessionId, onoffBack.toString());
    }
}
