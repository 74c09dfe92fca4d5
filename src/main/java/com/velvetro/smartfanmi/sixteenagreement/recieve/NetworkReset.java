/*
 * Decodes an app command that resets a device's network settings: MAC, home id, a Wi-Fi name
 * length, the Wi-Fi name and the Wi-Fi password. The fixed fields sit at offsets summed from
 * StaticConfig lengths. The name's length comes from the data itself, and the password takes
 * whatever remains. The values go into a CmdNetworkReset and are logged. No session id is taken,
 * and there is no putDeviceDatas call or thread-local assignment.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdNetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class NetworkReset {
    private Analysis analy;

    public NetworkReset(Analysis analy) {
        this.analy = analy;
    }

    public void networkReset() {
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
        field = StaticConfig.WIFINAMELENGTH;
        byte[] bytes_wnLength = ByteUtil.bytesSplit(content, end, end + field.getFieldLength() - 1);
        end += field.getFieldLength();
        // Only the first byte of the length field is used. Example: a name-length byte of 5 with
        // the name starting at index e means the name spans e to e+4. The password then runs from
        // e+5 to content.length - 1.
        Integer wnLength = ByteUtil.getInt(bytes_wnLength[0]);
        byte[] bytes_wifiName = ByteUtil.bytesSplit(content, end, end + wnLength - 1);
        end += wnLength;
        // new String(byte[]) decodes with the platform default charset, so non-ASCII names depend
        // on the JVM's setting.
        String wifiName = new String(bytes_wifiName);
        byte[] bytes_wifiPwd = ByteUtil.bytesSplit(content, end, content.length - 1);
        String wifiPwd = new String(bytes_wifiPwd);

        CmdNetworkReset modifyUse = new CmdNetworkReset();
        modifyUse.setMac(mac);
        modifyUse.setHouseId(homeId);
        modifyUse.setWifiNameLength(wnLength);
        modifyUse.setWifiName(wifiName);
        modifyUse.setWifiPwd(wifiPwd);

        System.out.println("接收到app重置网络指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + mac);
        System.out.println("homeId:" + homeId);
        System.out.println("wnLength:" + wnLength);
        System.out.println("wifiName:" + wifiName);
        // The password is printed as a fixed mask instead of its value.
        System.out.println("wifiPwd:******");
    }
}
