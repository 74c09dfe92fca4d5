/*
 * Decodes an app command that changes a device's use. The content carries a MAC, turned into a hex
 * string, followed by a home id converted with ByteUtil.getInt. The header values userId, cmdId1
 * and cmdId2 are copied into the CmdModifyUse entity itself, whose toString is stored under the
 * session id.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdModifyUse;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class ModifyUse {
    private Analysis analy;

    public ModifyUse(Analysis analy) {
        this.analy = analy;
    }

    /**
     * The home id starts at the MAC's length. For a MAC length of 6, the home id slice would begin
     * at index 6.
     */
    public void modifyUse(Integer sessionId) {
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
        // Any content after the home id is not read.
        end += field.getFieldLength();
        Integer homeId = ByteUtil.getInt(bytes_homeId);

        CmdModifyUse modifyUse = new CmdModifyUse();
        modifyUse.setMac(mac);
        modifyUse.setHomeId(homeId);
        modifyUse.setUserID(userId);
        modifyUse.setCmdID1(cmdId1);
        modifyUse.setCmdID2(cmdId2);

        System.out.println("接收到app修改用途指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + mac);
        System.out.println("homeId:" + homeId);

        DeviceDataJsonUtils.putDeviceDatas(sessionId, modifyUse.toString());
    }
}
