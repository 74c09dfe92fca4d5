/*
 * Decodes the content bytes of an already-parsed message that edits a linked timed task, fills a
 * CmdRelateTimingEdit, prints every value, and stores the entity's string form under the given
 * device id. The fields are read in a fixed order: a cursor `start` walks through `content`, each
 * slice's width comes from a StaticConfig Field, and each field begins where the previous one
 * ended. After the fixed fields, the timestamp count decides how many more timestamps follow, up
 * to six in total. Only after all of them are set is the result passed to
 * DeviceDataJsonUtils.putDeviceDatas.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

import java.util.Arrays;

public class RelateTimingEdit {
    /**
     * The parsed message from the constructor; its header values and content are read again on
     * every call.
     */
    private Analysis analy;

    public RelateTimingEdit(Analysis analy){
        this.analy=analy;
    }
    /**
     * deviceId is only used as the key for the stored result; the content must hold every fixed
     * field plus as many extra timestamps as its count calls for.
     */
    public void relateTimingEdit(Integer  deviceId) {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLengthB = analy.getContentLength();
        byte[] content = analy.getContent();


        // `end` is passed to bytesSplit as the last index of the slice, hence the `- 1`: a field 4
        // bytes wide starting at 10 gives end 13, and start then moves to 14.
        int start = 0;
        int end = 0;
        byte[] macB;
        String mac ;
        Field field = StaticConfig.MAC;
        end = start + field.getFieldLength() - 1;
        macB = ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        mac = ByteUtil.bytesToHexString(macB);

        byte[] homeIdB;
        Integer homeIdI ;
        field = StaticConfig.HOMEID;
        end = start + field.getFieldLength() - 1;
        homeIdB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        homeIdI = ByteUtil.getInt(homeIdB);

        byte[] taskIdB;
        Integer taskIdI ;
        field = StaticConfig.TIMINGTASKID;
        end = start + field.getFieldLength() - 1;
        taskIdB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        taskIdI = ByteUtil.getInt(taskIdB);

        byte[] periodB;
        field = StaticConfig.TIMINGPERIOD;
        end = start + field.getFieldLength() - 1;
        periodB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();

        byte[] onoffB;
        field = StaticConfig.TIMINGONOFF;
        end = start + field.getFieldLength() - 1;
        onoffB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();

        byte[] setValueB;
        short setValueS;
        field = StaticConfig.RELATESETVALUE;
        end = start + field.getFieldLength() - 1;
        setValueB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        // a leading 0xFF byte marks a negative value whose magnitude is in the second byte
        if (setValueB[0] == (byte)0xFF){
            // The first byte is only a marker, so the value comes from the second byte alone and
            // is negated.
            setValueS = (short)(0 - ByteUtil.getInt(setValueB[1]));
        }else {
            // Without the marker, getShort reads the whole slice.
            setValueS = ByteUtil.getShort(setValueB);
        }




        byte[] useCodeB;
        field = StaticConfig.USECODE;
        end = start + field.getFieldLength() - 1;
        useCodeB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();


        byte[] floatValueB;
        Short floatValueI;
        field = StaticConfig.RELATEFLOATVALUE;
        end = start + field.getFieldLength() - 1;
        floatValueB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        // The float value field is decoded as a short with no scaling here.
        floatValueI = ByteUtil.getShort(floatValueB);

        byte[] relateIndexB;
        field = StaticConfig.RELATEINDEX;
        end = start + field.getFieldLength() - 1;
        relateIndexB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();

        byte[] tsNumberB;
        Integer tsNumberI ;
        field = StaticConfig.TIMESTAMPNUMBER;
        end = start + field.getFieldLength() - 1;
        tsNumberB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        // Only the first byte of the count field is used as the number of timestamps.
        tsNumberI = ByteUtil.getInt(tsNumberB[0]);

        byte[] timestampB;
        Integer timestampI ;
        field = StaticConfig.TIMESTAMP;
        end = start + field.getFieldLength() - 1;
        timestampB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        timestampI = ByteUtil.getInt(timestampB);
        // The entity is built only after every fixed field is read, so a short content fails
        // before anything is logged or stored.
        CmdRelateTimingEdit c = new CmdRelateTimingEdit();
        c.setMac(mac);
        c.setHouseId(homeIdI);
        c.setTaskId(taskIdI);
        // Period, on/off, index and count each keep only the first byte of their slice, while the
        // use code is kept as the raw byte array.
        c.setPeriod(periodB[0]);
        c.setOnoff(onoffB[0]);
        c.setSetValue(setValueS);
        c.setUseCode(useCodeB);
        c.setFloatValue(floatValueI);
        c.setIndex(relateIndexB[0]);
        c.setTsNumber(tsNumberB[0]);
        c.setTimestamp1(timestampI);

        // All of the logging goes to standard output.
        System.out.println("接收到app编辑关联任务定时指令：");
        System.out.println("userId:"+userId);
        System.out.println("cmdId1:"+cmdId1);
        System.out.println("cmdId2:"+cmdId2);
        System.out.println("contentLength:"+contentLengthB);
        System.out.println("mac:"+mac);
        System.out.println("homeId:"+homeIdI);
        System.out.println("taskId:"+taskIdI);
        System.out.println("period:"+periodB[0]);
        System.out.println("onoff:"+onoffB[0]);
        System.out.println("setValue:"+setValueS);
        System.out.println("useCode:"+ Arrays.toString(useCodeB));
        System.out.println("floatValue:"+floatValueI);
        System.out.println("relateIndex:"+relateIndexB[0]);
        System.out.println("tsNumber:"+tsNumberI);
        System.out.println("timestamp1:"+timestampI);
        // Extra timestamps reuse `field`, which still holds TIMESTAMP, so each one is as wide as
        // the first. The checks are nested: a count at or above TSNUMBER3 but below TSNUMBER4
        // reads timestamps 2 and 3 only.
        if (tsNumberI >= StaticConfig.CONTENT_TIMING_TSNUMBER2){
            byte[] timestampB2;
            Integer timestampI2 ;
            timestampB2 =ByteUtil.bytesSplit(content, start, start + field.getFieldLength() - 1);
            start += field.getFieldLength();
            timestampI2 = ByteUtil.getInt(timestampB2);
            c.setTimestamp2(timestampI2);
            System.out.println("timestamp2:"+timestampI2);
            if (tsNumberI >= StaticConfig.CONTENT_TIMING_TSNUMBER3){
                byte[] timestampB3;
                Integer timestampI3 ;
                timestampB3 =ByteUtil.bytesSplit(content, start, start + field.getFieldLength() - 1);
                start += field.getFieldLength();
                timestampI3 = ByteUtil.getInt(timestampB3);
                c.setTimestamp3(timestampI3);
                System.out.println("timestamp3:"+timestampI3);
                if (tsNumberI >= StaticConfig.CONTENT_TIMING_TSNUMBER4){
                    byte[] timestampB4;
                    Integer timestampI4 ;
                    timestampB4 =ByteUtil.bytesSplit(content, start, start + field.getFieldLength() - 1);
                    start += field.getFieldLength();
                    timestampI4 = ByteUtil.getInt(timestampB4);
                    c.setTimestamp4(timestampI4);
                    System.out.println("timestamp4:"+timestampI4);
                    if (tsNumberI >= StaticConfig.CONTENT_TIMING_TSNUMBER5){
                        byte[] timestampB5;
                        Integer timestampI5 ;
                        timestampB5 =ByteUtil.bytesSplit(content, start, start + field.getFieldLength() - 1);
                        start += field.getFieldLength();
                        timestampI5 = ByteUtil.getInt(timestampB5);
                        c.setTimestamp5(timestampI5);
                        System.out.println("timestamp5:"+timestampI5);
                        // Unlike the earlier checks, this one needs the count to equal
                        // CONTENT_TIMING_TSNUMBER6, so a larger count stops at five timestamps.
                        if (tsNumberI == StaticConfig.CONTENT_TIMING_TSNUMBER6){
                            byte[] timestampB6;
                            Integer timestampI6 ;
                            timestampB6 =ByteUtil.bytesSplit(content, start, start + field.getFieldLength() - 1);
                            start += field.getFieldLength();
                            timestampI6 = ByteUtil.getInt(timestampB6);
                            c.setTimestamp6(timestampI6);
                            System.out.println("timestamp6:"+timestampI6);
                        }
                    }
                }
            }
        }
        // This runs after the optional timestamps are set, so the stored string includes them.
        DeviceDataJsonUtils.putDeviceDatas(deviceId, c.toString());
    }
}
