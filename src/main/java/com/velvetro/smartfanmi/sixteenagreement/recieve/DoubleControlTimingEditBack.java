/*
 * Decodes a panel's reply to a double-control timing edit and passes it on in two forms. One is a
 * CmdDoubleControlTimingEditBack whose text is stored for the deviceId. The other is a
 * DevcieMessageBody placed on DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG. The content layout is a
 * result code first, then a control location, with lengths taken from StaticConfigHex.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDoubleControlTimingEditBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 双人握手编辑定时指令（确认）---接收到双人编辑定时的指令后回复
 */

public class DoubleControlTimingEditBack extends Thread {
    /**
     * Parsed frame that doubleEditBack reads. It is held from construction onward.
     */
    private Analysis analy;

    /**
     * Keeps a reference to analy. Nothing is parsed until doubleEditBack runs.
     */
    public DoubleControlTimingEditBack(Analysis analy) {
        this.analy = analy;
    }


    /**
     * Reads a double-control timing edit reply: result code at offset 0, then control location
     * right after it. Both values are taken from byte 0 of their slice and passed through
     * ByteUtil.getInt for both doubleControlTimingEditBack and msg.
     */
    public void doubleEditBack(int deviceId){
        //分析
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        // contentLength is only printed. The slice bounds come from StaticConfigHex, and each end
        // index is start plus length minus one.
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        //执行结果
        byte[] resultCode = ByteUtil.bytesSplit(content,0, StaticConfigHex.RESULTCODE.getFieldLength() + 0 - 1);
        //控制位置
        byte[] controlLocate = ByteUtil.bytesSplit(content,0 + StaticConfigHex.RESULTCODE.getFieldLength(), StaticConfigHex.CONTROLLOCATE.getFieldLength() + 0 + StaticConfigHex.RESULTCODE.getFieldLength() - 1);


        // The entity also receives the header values, so its stored text comes from one object.
        CmdDoubleControlTimingEditBack doubleControlTimingEditBack = new CmdDoubleControlTimingEditBack();
        doubleControlTimingEditBack.setResultCode(ByteUtil.getInt(resultCode[0]));
        doubleControlTimingEditBack.setControlLocate(ByteUtil.getInt(controlLocate[0]));
        doubleControlTimingEditBack.setCmdId1(cmdId1);
        doubleControlTimingEditBack.setCmdId2(cmdId2);
        doubleControlTimingEditBack.setUserId(userId);

        // msg carries the same header values and payload values, plus the fixed type string set
        // below.
        DevcieMessageBody msg = new DevcieMessageBody();
        msg.setUserID(userId);
        msg.setCmdID1(cmdId1);
        msg.setCmdID2(cmdId2);
        msg.setResultCode(ByteUtil.getInt(resultCode[0]));
        msg.setControlLoca(ByteUtil.getInt(controlLocate[0]));
        msg.setMessageType("52");

        // Console trace of the decoded reply.
        System.out.println("接收到device面板定时编辑指令回复：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("resultCode:" + doubleControlTimingEditBack.getResultCode());
        System.out.println("controlLocate:" + doubleControlTimingEditBack.getControlLocate());

        // msg is set before putDeviceDatas is called, so it is in place when the stored text is
        // written.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(msg);

        // The entity's toString text is stored under deviceId.
        DeviceDataJsonUtils.putDeviceDatas(deviceId, doubleControlTimingEditBack.toString());
    }

}
