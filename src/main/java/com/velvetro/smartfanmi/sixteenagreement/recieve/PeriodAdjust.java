/*
 * Decodes a server command that corrects a report period. One field at the start of the content is
 * read, turned into an Integer by ByteUtil.getInt, and logged with the header values from analy.
 * Nothing is stored, returned or passed on, and no session id is taken.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class PeriodAdjust {
    private Analysis analy;

    public PeriodAdjust(Analysis analy) {
        this.analy = analy;
    }

    public void periodAdjust() {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        Field field = StaticConfig.REPORTPERIOD;
        // Bytes after the report period field are not read.
        byte[] bytes_reportPeriod = ByteUtil.bytesSplit(content, 0, field.getFieldLength() + 0 - 1);
        Integer reportPeriod = ByteUtil.getInt(bytes_reportPeriod);

        System.out.println("接收到server校正上报周期指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("reportPeriod:" + reportPeriod);
    }
}
