/*
 * Decodes a device's reply to a switch group edit, whose content holds a result code field
 * followed by a control location field, with widths taken from StaticConfigHex. Both values go
 * into a CmdGroupEditBack, whose toString is passed to DeviceDataJsonUtils.putDeviceDatas. They
 * also go into a DevcieMessageBody, which is stored via THREADLOCAL_DEVICE_MSG just before that
 * call.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGroupEditBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class GroupEditBack extends Thread{
    private Analysis analy;
    public GroupEditBack(Analysis analy) {
        super();
        this.analy = analy;
    }
    public void groupEditBack(int system){
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte content[] = analy.getContent();
        // Only the first byte of each slice is used, so a width above one in StaticConfigHex would
        // leave the extra bytes unread.
        int index = 0;
        byte arrTemp1[] = ByteUtil.bytesSplit(content, index, index + StaticConfigHex.RESULTCODE.getFieldLength() - 1);
        index += StaticConfigHex.RESULTCODE.getFieldLength();
        byte arrTemp2[] = ByteUtil.bytesSplit(content, index, index + StaticConfigHex.CONTROLLOCATE.getFieldLength() - 1);
        index += StaticConfigHex.CONTROLLOCATE.getFieldLength();
        CmdGroupEditBack groupEditBack = new CmdGroupEditBack();
        groupEditBack.setUserId(userId);
        groupEditBack.setCmdId1(cmdId1);
        groupEditBack.setCmdId2(cmdId2);
        // The same ByteUtil.getInt conversion feeds both the command object and the message body,
        // so the two carry equal values.
        groupEditBack.setResultCode(ByteUtil.getInt(arrTemp1[0]));
        groupEditBack.setControlLocate(ByteUtil.getInt(arrTemp2[0]));

        DevcieMessageBody devcieMessageBody=new DevcieMessageBody();
        devcieMessageBody.setUserID(userId);
        devcieMessageBody.setCmdID1(cmdId1);
        devcieMessageBody.setCmdID2(cmdId2);
        devcieMessageBody.setResultCode(ByteUtil.getInt(arrTemp1[0]));
        devcieMessageBody.setControlLoca(ByteUtil.getInt(arrTemp2[0]));
        devcieMessageBody.setMessageType("50");
        System.out.println("接收到device开关分组编辑指令回复：");
        System.out.println("userId:"+userId);
        System.out.println("cmdId1:"+cmdId1);
        System.out.println("cmdId2:"+cmdId2);
        // A byte concatenated into a string prints as a signed decimal, so a length above 127
        // shows as negative.
        System.out.println("contentLength:"+contentLength);
        System.out.println("resultCode:"+groupEditBack.getResultCode());
        System.out.println("controlLocate:"+groupEditBack.getControlLocate());
        // The body is stored before putDeviceDatas is called, so it is already in place during
        // that call.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(devcieMessageBody);
        DeviceDataJsonUtils.putDeviceDatas(system,groupEditBack.toString());
    }
}
