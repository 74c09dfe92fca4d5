/*
 * Decodes a task-sync message. It reads the MAC, the home id and a one-byte index from the start
 * of the content, fills a CmdTaskSynchro and prints the header values and fields to standard
 * output.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class TaskSynchro {
    private Analysis analy;

    public TaskSynchro(Analysis analy){
        this.analy=analy;
    }
    public void taskSynchro() {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLengthB = analy.getContentLength();
        byte[] content = analy.getContent();


        int start = 0;
        // Same cursor scheme as the other decoders: each slice ends at start plus its Field length
        // minus one, and start then moves past it.
        int end = 0;
        byte[] macB;
        String mac ;
        Field field = StaticConfig.MAC;
        end = start + field.getFieldLength() - 1;
        macB = ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        // The MAC bytes are kept as a hex string.
        mac = ByteUtil.bytesToHexString(macB);

        byte[] homeIdB;
        Integer homeIdI ;
        field = StaticConfig.HOMEID;
        end = start + field.getFieldLength() - 1;
        homeIdB =ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        homeIdI = ByteUtil.getInt(homeIdB);

        byte[] indexB;
        field = StaticConfig.RELATEINDEX;
        end = start + field.getFieldLength() - 1;
        // The index is the last field read, so start is not advanced after it.
        indexB =ByteUtil.bytesSplit(content, start, end);

        CmdTaskSynchro c = new CmdTaskSynchro();
        c.setMac(mac);
        c.setHouseId(homeIdI);
        // Only the first byte of the index slice is kept, however wide RELATEINDEX is.
        c.setIndex(indexB[0]);


        System.out.println("接收到app同步设备任务指令：");
        System.out.println("userId:"+userId);
        System.out.println("cmdId1:"+cmdId1);
        System.out.println("cmdId2:"+cmdId2);
        System.out.println("contentLength:"+contentLengthB);
        System.out.println("mac:"+mac);
        System.out.println("homeId:"+homeIdI);
        System.out.println("relateIndex:"+indexB[0]);
    }
}
