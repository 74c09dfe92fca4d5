/*
 * Decodes a device's reply to a Wi-Fi name sync. The content holds a result code, a Wi-Fi name and
 * a Wi-Fi password in fixed widths from StaticConfigHex, and the name and password are stripped of
 * NUL padding. The values go into two objects: SyncDeviceWifiNameEditBack without the password,
 * and DevcieMessageBody with the password and message type "60". The message body is placed in a
 * ThreadLocal on the current thread before the reply's string form is stored under the device id.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.SyncDeviceWifiNameEditBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class SyncDeviceWifiNameBack extends Thread {
    private Analysis analy;

    public SyncDeviceWifiNameBack(Analysis analy) {
        this.analy = analy;
    }

    public void syncWifiName(int deviceId) {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLengthB = analy.getContentLength();
        byte[] content = analy.getContent();


        int start = 0;
        int end = 0;
        byte[] resultCodeB;
        Field field = StaticConfigHex.RESULTCODE;
        end = start + field.getFieldLength() - 1;
        resultCodeB = ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        byte[] wifeNameB;
        field = StaticConfigHex.WIFINAME;
        end = start + field.getFieldLength() - 1;
        wifeNameB = ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        byte[] wifePwdB;
        field = StaticConfigHex.WIFIPWD;
        end = start + field.getFieldLength() - 1;
        // The password is the last field, so the cursor is not moved past it.
        wifePwdB = ByteUtil.bytesSplit(content, start, end);

        // new String uses the platform default charset, and every NUL character is removed
        // wherever it appears: "home" followed by three NULs becomes "home".
        String wifiName = (new String(wifeNameB)).replaceAll("[\0]","");
        String wifePwd = (new String(wifePwdB)).replaceAll("[\0]", "");

        SyncDeviceWifiNameEditBack back = new SyncDeviceWifiNameEditBack();
        // Only the first byte of the result-code slice is used here, converted by getInt, while
        // the message body below gets the raw byte.
        back.setResultCode(ByteUtil.getInt(resultCodeB[0]));
        back.setCmdId1(cmdId1);
        back.setCmdId2(cmdId2);
        back.setUserId(userId);
        back.setWifiName(wifiName);

        DevcieMessageBody devcieMessageBody = new DevcieMessageBody();
        devcieMessageBody.setUserID(userId);
        devcieMessageBody.setCmdID1(cmdId1);
        devcieMessageBody.setCmdID2(cmdId2);
        devcieMessageBody.setResultCode(resultCodeB[0]);
        devcieMessageBody.setWifiName(wifiName);
        devcieMessageBody.setWifiPwd(wifePwd);
        devcieMessageBody.setMessageType("60");


        // Set before putDeviceDatas runs on this same thread. The value stays bound to the thread
        // until something replaces or removes it.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(devcieMessageBody);


        DeviceDataJsonUtils.putDeviceDatas(deviceId, back.toString());
    }
}
