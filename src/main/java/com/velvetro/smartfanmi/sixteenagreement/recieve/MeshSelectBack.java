/*
 * Decodes a device's reply to a mesh query from the parsed frame in analy. A result code, a mesh
 * group and a mesh enable value are cut from the content one after another. Those three bytes go
 * into a CmdMeshSelectBack, whose toString is stored under the session id. They also go into a
 * DevcieMessageBody tagged "21" with the header ids, and that body is set in DeviceDataJsonUtils'
 * thread-local first.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSelectBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class MeshSelectBack extends Thread {
    private Analysis analy;

    public MeshSelectBack(Analysis analy) {
        this.analy = analy;
    }

    /**
     * Runs on whichever thread calls it. Each field starts where the previous one ended: the
     * result code at 0, the mesh group at the result code's length, and mesh enable after both.
     * With one-byte fields those starts would be indexes 0, 1 and 2. Only the first byte of each
     * slice is kept. contentLength is only logged and plays no part in the offsets.
     */
    public void meshSelectBack(Integer sessionId) {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        Field field = StaticConfig.RESULTCODE;
        byte[] bytes_result = ByteUtil.bytesSplit(content, 0, field.getFieldLength() + 0 - 1);
        int end = 0 + field.getFieldLength();
        field = StaticConfig.MESHGROUP;
        byte[] bytes_meshGroup = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();
        field = StaticConfig.MESHENABLE;
        byte[] bytes_meshEnable = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);

        CmdMeshSelectBack meshSelectBack = new CmdMeshSelectBack();
        meshSelectBack.setResultCode(bytes_result[0]);
        meshSelectBack.setMeshGroup(bytes_meshGroup[0]);
        meshSelectBack.setMeshEnable(bytes_meshEnable[0]);

        DevcieMessageBody devcieMessageBody = new DevcieMessageBody();
        devcieMessageBody.setUserID(userId);
        devcieMessageBody.setCmdID1(cmdId1);
        devcieMessageBody.setCmdID2(cmdId2);
        devcieMessageBody.setResultCode(bytes_result[0]);
        devcieMessageBody.setmGroup(bytes_meshGroup[0]);
        devcieMessageBody.setEmesh(bytes_meshEnable[0]);
        devcieMessageBody.setMessageType("21");

        System.out.println("接收到device查询mesh是否开启回复：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("resultCode:" + bytes_result[0]);
        System.out.println("meshGroup:" + bytes_meshGroup[0]);
        System.out.println("meshEnable:" + bytes_meshEnable[0]);

        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(devcieMessageBody);
        DeviceDataJsonUtils.putDeviceDatas(sessionId, meshSelectBack.toString());
    }
}
