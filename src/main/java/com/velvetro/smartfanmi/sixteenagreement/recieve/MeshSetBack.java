/*
 * Decodes a device's reply to a mesh set command into a CmdMeshSetBack holding the result code and
 * the mesh enable byte. The same two bytes, with the user id and both command ids from analy, fill
 * a DevcieMessageBody tagged "23". That body is placed in DeviceDataJsonUtils' thread-local on the
 * calling thread before the entity's toString is stored under the session id.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSetBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class MeshSetBack extends Thread {
    private Analysis analy;

    public MeshSetBack(Analysis analy) {
        this.analy = analy;
    }

    /**
     * No mesh group is read in this reply. Only the first byte of each slice reaches the entity
     * and the body, so a wider field would contribute just the byte at its start offset.
     */
    public void meshSetBack(Integer sessionId) {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        // The result code is at offset 0 and mesh enable follows it. Bytes after these two fields
        // are ignored.
        Field field = StaticConfig.RESULTCODE;
        byte[] bytes_result = ByteUtil.bytesSplit(content, 0, field.getFieldLength() + 0 - 1);
        int end = 0 + field.getFieldLength();
        field = StaticConfig.MESHENABLE;
        byte[] bytes_meshEnable = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);

        CmdMeshSetBack meshSetBack = new CmdMeshSetBack();
        meshSetBack.setResultCode(bytes_result[0]);
        meshSetBack.setMeshEnable(bytes_meshEnable[0]);

        DevcieMessageBody devcieMessageBody = new DevcieMessageBody();
        devcieMessageBody.setUserID(userId);
        devcieMessageBody.setCmdID1(cmdId1);
        devcieMessageBody.setCmdID2(cmdId2);
        // The body receives the same bytes that were set on meshSetBack, so both objects carry
        // matching result and mesh enable values.
        devcieMessageBody.setResultCode(bytes_result[0]);
        devcieMessageBody.setEmesh(bytes_meshEnable[0]);
        devcieMessageBody.setMessageType("23");

        System.out.println("接收到device设置mesh回复：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("resultCode:" + bytes_result[0]);
        System.out.println("meshEnable:" + bytes_meshEnable[0]);

        // The thread-local is set before putDeviceDatas and is not removed in this method, so the
        // body stays attached to the calling thread after return until something else replaces or
        // clears it.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(devcieMessageBody);
        DeviceDataJsonUtils.putDeviceDatas(sessionId, meshSetBack.toString());
    }
}
