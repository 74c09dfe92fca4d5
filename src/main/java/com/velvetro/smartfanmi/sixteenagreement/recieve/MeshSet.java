/*
 * Decodes an app command that sets mesh state for one device. The content holds a MAC, a home id,
 * a mesh enable byte and a mesh group byte, read back to back at offsets built from the
 * StaticConfig field lengths. The MAC becomes a hex string and the home id an Integer via
 * ByteUtil.getInt. The filled CmdMeshSet is logged and its toString stored under the session id,
 * with no DevcieMessageBody or thread-local set.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSet;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class MeshSet {
    private Analysis analy;

    public MeshSet(Analysis analy) {
        this.analy = analy;
    }

    public void meshSet(Integer sessionId) {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        Field field = StaticConfig.MAC;
        // bytesSplit receives the field's last index, start + length - 1. For a field of length n
        // starting at s, that is s + n - 1.
        byte[] bytes_mac = ByteUtil.bytesSplit(content, 0, field.getFieldLength() + 0 - 1);
        int end = 0 + field.getFieldLength();
        String mac = ByteUtil.bytesToHexString(bytes_mac);
        field = StaticConfig.HOMEID;
        byte[] bytes_homeId = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();
        Integer homeId = ByteUtil.getInt(bytes_homeId);
        field = StaticConfig.MESHENABLE;
        byte[] bytes_meshEnable = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();
        // Here mesh enable is read before mesh group, the reverse of their order in the device's
        // mesh query reply.
        field = StaticConfig.MESHGROUP;
        byte[] bytes_meshGroup = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);

        CmdMeshSet meshSet = new CmdMeshSet();
        meshSet.setMac(mac);
        meshSet.setHouseId(homeId);
        meshSet.setMeshEnable(bytes_meshEnable[0]);
        meshSet.setMeshGroup(bytes_meshGroup[0]);

        System.out.println("接收到app设置mesh指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + mac);
        System.out.println("homeId:" + homeId);
        System.out.println("meshEnable:" + bytes_meshEnable[0]);
        System.out.println("meshGroup:" + bytes_meshGroup[0]);

        DeviceDataJsonUtils.putDeviceDatas(sessionId, meshSet.toString());
    }
}
