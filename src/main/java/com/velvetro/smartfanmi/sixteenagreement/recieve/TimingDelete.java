/*
 * Decodes an app request to delete a timing task. The MAC, home id and task id are cut in order
 * from the content and copied into a CmdTimingDelete, and the values are printed to the console.
 * The entity's string form is then stored under key_s through DeviceDataJsonUtils; no thread-local
 * message body is set.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class TimingDelete {
    /**
     * Parsed packet supplied at construction; timingDelete takes the header values and the content
     * from it.
     */
    private Analysis analy;

    public TimingDelete(Analysis analy) {
        this.analy = analy;
    }

    public void timingDelete(Integer key_s) {
         /*packet header*/
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        Byte contentLength = analy.getContentLength();
         /*packet content*/
        byte[] content = analy.getContent();

        String mac;
        byte[] mac_b;
        Integer homeId;
        byte[] homeId_b;
        Integer taskId;
        byte[] taskId_b;

        // Running offset into the content. Each slice ends at position + length - 1 and none is
        // length-checked, so the content must hold all three fields.
        Integer position = 0;
        Field mac_ = StaticConfig.MAC;
        mac_b = ByteUtil.bytesSplit(content,
                position, mac_.getFieldLength()+position - 1);
        position += mac_.getFieldLength();
        // The MAC becomes hex text of its whole slice, while the home id and task id are converted
        // to Integers by ByteUtil.getInt over their full slices.
        mac = ByteUtil.bytesToHexString(mac_b);
        Field homeId_ = StaticConfig.HOMEID;
        homeId_b = ByteUtil.bytesSplit(content,
                position, homeId_.getFieldLength()+position - 1);
        position += homeId_.getFieldLength();
        homeId = ByteUtil.getInt(homeId_b);
        Field taskId_ = StaticConfig.TIMINGTASKID;
        taskId_b = ByteUtil.bytesSplit(content,
                position, taskId_.getFieldLength()+position - 1);
        position += taskId_.getFieldLength();
        taskId = ByteUtil.getInt(taskId_b);

        CmdTimingDelete cmdTimingDelete = new CmdTimingDelete();
        cmdTimingDelete.setMac(mac);
        cmdTimingDelete.setHouseId(homeId);
        cmdTimingDelete.setTaskId(taskId);

        System.out.println("接收到app删除定时指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + mac);
        System.out.println("homeId:" + homeId);
        System.out.println("taskId:" + taskId);

        // Only the MAC, home id and task id go into the stored string; the header values appear
        // only in the console trace.
        DeviceDataJsonUtils.putDeviceDatas(key_s, cmdTimingDelete.toString());
    }
}
