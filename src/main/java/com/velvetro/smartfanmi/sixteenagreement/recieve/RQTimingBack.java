/*
 * Decodes the server's reply to a time-sync request. The content holds a timestamp followed by a
 * report period, each read at its StaticConfig width and converted with ByteUtil.getInt. The
 * header ids and both decoded values are only printed; nothing is stored or forwarded.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * 接收硬件云返回校时申请指令
 */
public class RQTimingBack {
	private Analysis analy;

	public RQTimingBack(Analysis analy) {
		this.analy = analy;
	}
	
	public void rQTimingBack(){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();
		int start = 0;
		
		byte[] timeStampArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.TIMESTAMP.getFieldLength() - 1);
		// Moving the cursor past the whole timestamp makes the report period start at the byte
		// right after it.
		start = start + StaticConfig.TIMESTAMP.getFieldLength();
		Integer timestamp = ByteUtil.getInt(timeStampArr);
		byte[] reportPeriodArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.REPORTPERIOD.getFieldLength() - 1);
		// The report period is the last field, so the cursor is not advanced after it.
		Integer reportPeriod = ByteUtil.getInt(reportPeriodArr);
		
		System.out.println("接收到server校时回复：");
		System.out.println("userId:"+userId);
		System.out.println("cmdId1:"+cmdId1);
		System.out.println("cmdId2:"+cmdId2);
		System.out.println("contentLength:"+contentLength);
		System.out.println("timestamp:"+timestamp);
		System.out.println("reportPeriod:"+reportPeriod);
	}
}
