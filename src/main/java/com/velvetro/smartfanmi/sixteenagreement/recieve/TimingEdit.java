/*
 * Decodes an app request to edit a timing task into a CmdTimingEdit, prints each value, and stores
 * the entity's string form under key_s. The content holds, in order, a MAC, home id, task id,
 * period, on/off byte and a timestamp count, followed by timestamps packed back to back. The count
 * decides, through nested checks, how many of up to six timestamps are sliced. Header values come
 * from the Analysis given to the constructor.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class TimingEdit {
    /**
     * Parsed packet supplied at construction; timingEdit takes the header values and the content
     * from it.
     */
    private Analysis analy;

    public TimingEdit(Analysis analy) {
        this.analy = analy;
    }

    public void timingEdit(Integer key_s) {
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

        byte[] period_b;

        byte[] onoff_b;

        Integer tsNumber;
        byte[] tsNumber_b;

        Integer timestamp1;
        byte[] timestamp1_b;
        Integer timestamp2;
        byte[] timestamp2_b;
        Integer timestamp3;
        byte[] timestamp3_b;
        Integer timestamp4;
        byte[] timestamp4_b;
        Integer timestamp5;
        byte[] timestamp5_b;
        Integer timestamp6;
        byte[] timestamp6_b;

        // position is the offset of the next unread byte. Each slice ends at position + length -
        // 1, and position then advances by the field length, so every field starts right after the
        // previous one.
        Integer position = 0;
        Field mac_ = StaticConfig.MAC;
        mac_b = ByteUtil.bytesSplit(content,
                position, mac_.getFieldLength()+position - 1);
        position += mac_.getFieldLength();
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
        Field period_ = StaticConfig.TIMINGPERIOD;
        period_b = ByteUtil.bytesSplit(content,
                position, period_.getFieldLength()+position - 1);
        position += period_.getFieldLength();
        Field onoff_ = StaticConfig.TIMINGONOFF;
        onoff_b = ByteUtil.bytesSplit(content,
                position, onoff_.getFieldLength()+position - 1);
        position += onoff_.getFieldLength();
        Field tsNumber_ = StaticConfig.TIMESTAMPNUMBER;
        tsNumber_b = ByteUtil.bytesSplit(content,
                position, tsNumber_.getFieldLength()+position - 1);
        position += tsNumber_.getFieldLength();
        // Only the first byte of the count slice becomes tsNumber. The entity below receives that
        // raw byte through setTsNumber, while the log and the nested checks use the converted
        // tsNumber.
        tsNumber = ByteUtil.getInt(tsNumber_b[0]);
        // The first timestamp is read whatever tsNumber holds, so even a count below
        // CONTENT_TIMING_TSNUMBER2 yields one timestamp. Every timestamp uses the TIMESTAMP field
        // width.
        Integer timestamp1Length = StaticConfig.TIMESTAMP.getFieldLength();
        timestamp1_b = ByteUtil.bytesSplit(content,
                position, timestamp1Length+position - 1);
        position += timestamp1Length;
        timestamp1 = ByteUtil.getInt(timestamp1_b);

        CmdTimingEdit cmdTimingEdit = new CmdTimingEdit();
        cmdTimingEdit.setMac(mac);
        cmdTimingEdit.setHouseId(homeId);
        cmdTimingEdit.setTaskId(taskId);
        // Period and on/off reach the entity as the first byte of their slices; the MAC, home id,
        // task id and first timestamp go in already converted.
        cmdTimingEdit.setPeriod(period_b[0]);
        cmdTimingEdit.setOnoff(onoff_b[0]);
        cmdTimingEdit.setTsNumber(tsNumber_b[0]);
        cmdTimingEdit.setTimestamp1(timestamp1);

        System.out.println("接收到app编辑定时指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + mac);
        System.out.println("homeId:" + homeId);
        System.out.println("taskId:" + taskId);
        System.out.println("period:" + period_b[0]);
        System.out.println("onoff:" + onoff_b[0]);
        System.out.println("tsNumber:" + tsNumber);
        System.out.println("timestamp1:" + timestamp1);
        // Each further timestamp is considered only after the one before it was read, and its
        // slice starts where that one ended. For example, a count that reaches
        // CONTENT_TIMING_TSNUMBER3 but not CONTENT_TIMING_TSNUMBER4 reads and sets timestamps 1 to
        // 3 and leaves 4 to 6 unset on the entity.
        if (tsNumber >= StaticConfig.CONTENT_TIMING_TSNUMBER2) {
            Integer timestamp2Length = StaticConfig.TIMESTAMP.getFieldLength();
            timestamp2_b = ByteUtil.bytesSplit(content,
                    position, timestamp2Length + position - 1);
            position += timestamp2Length;
            timestamp2 = ByteUtil.getInt(timestamp2_b);
            cmdTimingEdit.setTimestamp2(timestamp2);
            System.out.println("timestamp2:" + timestamp2);
            if (tsNumber >= StaticConfig.CONTENT_TIMING_TSNUMBER3) {
                Integer timestamp3Length = StaticConfig.TIMESTAMP.getFieldLength();
                timestamp3_b = ByteUtil.bytesSplit(content,
                        position, timestamp3Length + position - 1);
                position += timestamp3Length;
                timestamp3 = ByteUtil.getInt(timestamp3_b);
                cmdTimingEdit.setTimestamp3(timestamp3);
                System.out.println("timestamp3:" + timestamp3);
                if(tsNumber >= StaticConfig.CONTENT_TIMING_TSNUMBER4) {
                    Integer timestamp4Length = StaticConfig.TIMESTAMP.getFieldLength();
                    timestamp4_b = ByteUtil.bytesSplit(content,
                            position, timestamp4Length + position - 1);
                    position += timestamp4Length;
                    timestamp4 = ByteUtil.getInt(timestamp4_b);
                    cmdTimingEdit.setTimestamp4(timestamp4);
                    System.out.println("timestamp4:" + timestamp4);
                    if(tsNumber >= StaticConfig.CONTENT_TIMING_TSNUMBER5) {
                        Integer timestamp5Length = StaticConfig.TIMESTAMP.getFieldLength();
                        timestamp5_b = ByteUtil.bytesSplit(content,
                                position, timestamp5Length + position - 1);
                        position += timestamp5Length;
                        timestamp5 = ByteUtil.getInt(timestamp5_b);
                        cmdTimingEdit.setTimestamp5(timestamp5);
                        System.out.println("timestamp5:" + timestamp5);
                        if(tsNumber == StaticConfig.CONTENT_TIMING_TSNUMBER6) {
                            Integer timestamp6Length = StaticConfig.TIMESTAMP.getFieldLength();
                            timestamp6_b = ByteUtil.bytesSplit(content,
                                    position, timestamp6Length + position - 1);
                            position += timestamp6Length;
                            timestamp6 = ByteUtil.getInt(timestamp6_b);
                            cmdTimingEdit.setTimestamp6(timestamp6);
                            System.out.println("timestamp6:" + timestamp6);
                        }
                    }
                }
            }
        }

        // Timestamps that the count did not reach are never set, so the stored string carries the
        // entity's defaults for them.
        DeviceDataJsonUtils.putDeviceDatas(key_s, cmdTimingEdit.toString());
    }
}
