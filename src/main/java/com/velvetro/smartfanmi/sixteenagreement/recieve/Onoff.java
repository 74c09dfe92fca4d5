/*
 * Decodes an app on/off command: a MAC as hex, a home id via ByteUtil.getInt, then a control item
 * byte and an on/off byte. Each field starts where the previous one ended. The control item and
 * on/off state are converted from their first byte with ByteUtil.getInt and set on a CmdOnoff with
 * the MAC and home id. The entity object itself, not its toString, is handed to
 * DeviceDataJsonUtils under the session id as a string.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoff;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class Onoff {
    private Analysis analy;

    public Onoff(Analysis analy) {
        this.analy = analy;
    }

    public void onoff(Integer sessionId) {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        Field field = StaticConfig.MAC;
        byte[] bytes_mac = ByteUtil.bytesSplit(content, 0, field.getFieldLength() + 0 - 1);
        int end = 0 + field.getFieldLength();
        String mac = ByteUtil.bytesToHexString(bytes_mac);
        field = StaticConfig.HOMEID;
        byte[] bytes_homeId = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();
        Integer homeId = ByteUtil.getInt(bytes_homeId);
        field = StaticConfig.CONTROLITEM;
        byte[] bytes_controlItem = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();
        field = StaticConfig.ONOFF;
        byte[] bytes_onoff = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();

        CmdOnoff onoff = new CmdOnoff();
        onoff.setMac(mac);
        onoff.setHomeId(homeId);
        onoff.setControlItem(ByteUtil.getInt(bytes_controlItem[0]));
        onoff.setOnoff(ByteUtil.getInt(bytes_onoff[0]));

        System.out.println("接收到app开关指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + mac);
        System.out.println("homeId:" + homeId);
        System.out.println("controlItem:" + bytes_controlItem[0]);
        System.out.println("objOnoff:" + bytes_onoff[0]);
        // Prints the current time in milliseconds after the decoded fields, marking when decoding
        // finished.
        System.out.println(System.currentTimeMillis());

        // The key is built by string concatenation, so a null sessionId becomes the key "null"
        // instead of raising an exception. The header ids are logged but not stored in the entity.
        DeviceDataJsonUtils.putDeviceDatas("" + sessionId, onoff);
    }
}
