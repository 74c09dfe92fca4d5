/*
 * Decodes a panel's reply to a double-control timing delete: a result code at the start of the
 * content, followed by a control location. The values are copied into a
 * CmdDoubleControlTimingDeleteBack and a DevcieMessageBody and printed. msg is then set on
 * DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG, and the command's text is stored for the deviceId.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDoubleControlTimingDeleteBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 双人握手删除定时指令（确认）---接收到双人删除定时的指令后回复
 */

public class DoubleControlTimingDeleteBack extends Thread {
    /**
     * Parsed frame read by doubleDeleteBack. It is set once, in the constructor.
     */
    private Analysis analy;

    public DoubleControlTimingDeleteBack(Analysis analy) {
        this.analy = analy;
    }


    /**
     * Reads everything from analy, and deviceId only selects where the text is stored. Each
     * field's end index is start plus length minus one, making it an inclusive range.
     */
    public void doubleDeleteBack(int deviceId){
        //分析
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        // contentLength is only printed, not used to size the slices.
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        //执行结果
        byte[] resultCode = ByteUtil.bytesSplit(content,0, StaticConfigHex.RESULTCODE.getFieldLength() + 0 - 1);
        //控制位置
        byte[] controlLocate = ByteUtil.bytesSplit(content,0 + StaticConfigHex.RESULTCODE.getFieldLength(), StaticConfigHex.CONTROLLOCATE.getFieldLength() + 0 + StaticConfigHex.RESULTCODE.getFieldLength() - 1);

        //存储
        CmdDoubleControlTimingDeleteBack doubleControlTimingDeleteBack = new CmdDoubleControlTimingDeleteBack();
        doubleControlTimingDeleteBack.setCmdId1(cmdId1);
        doubleControlTimingDeleteBack.setCmdId2(cmdId2);
        doubleControlTimingDeleteBack.setUserId(userId);
        // Only byte 0 of the resultCode and controlLocate slices is used, so both slices must be
        // non-empty.
        doubleControlTimingDeleteBack.setResultCode(ByteUtil.getInt(resultCode[0]));
        doubleControlTimingDeleteBack.setControlLocate(ByteUtil.getInt(controlLocate[0]));

        DevcieMessageBody msg = new DevcieMessageBody();
        msg.setUserID(userId);
        msg.setCmdID1(cmdId1);
        msg.setCmdID2(cmdId2);
        // msg receives the raw resultCode byte, while the entity above receives it through
        // ByteUtil.getInt.
        msg.setResultCode(resultCode[0]);
        msg.setControlLoca(ByteUtil.getInt(controlLocate[0]));
        msg.setMessageType("54");

        System.out.println("接收到device面板定时删除指令回复：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("resultCode:" + doubleControlTimingDeleteBack.getResultCode());
        System.out.println("controlLocate:" + doubleControlTimingDeleteBack.getControlLocate());

        // msg is set before putDeviceDatas is called, so it is in place when the device text is
        // stored.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(msg);

        // The stored value is the entity's toString text, keyed by deviceId.
        DeviceDataJsonUtils.putDeviceDatas(deviceId, doubleControlTimingDeleteBack.toString());
    }

}
