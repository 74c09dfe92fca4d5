/*
 * Decodes an app's infrared timing edit command from the Analysis content into a CmdIrTimingEdit
 * and prints it. A single offset, id, walks fixed-width fields in order, with two variable parts:
 * the IR type selects the condition code's width, and a count byte sets how many trailing
 * timestamps follow. Each field's position depends on the widths before it. The IR type must
 * therefore be parsed before the condition code, and the count before any extra timestamp.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class IrTimingEdit {

	private Analysis analy;

	public IrTimingEdit(Analysis analy) {
		this.analy = analy;
	}

	/**
	 * The first timestamp is always read. Later timestamps are read inside the count checks, after
	 * the fixed fields have already been printed.
	 */
	public void irTimingEdit() {
		int id = 0;
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();

		byte[] macByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.MAC.getFieldLength() + id - 1);
		id += StaticConfig.MAC.getFieldLength();
		String mac = ByteUtil.bytesToHexString(macByte);// mac地址

		byte[] homeIdByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.HOMEID.getFieldLength() + id - 1);
		id += StaticConfig.HOMEID.getFieldLength();
		Integer homeId = ByteUtil.getInt(homeIdByte);

		byte[] taskIdByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.TIMINGTASKID.getFieldLength() + id - 1);
		id += StaticConfig.TIMINGTASKID.getFieldLength();
		Integer taskId = ByteUtil.getInt(taskIdByte);

		byte[] timingPeriodByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.TIMINGPERIOD.getFieldLength() + id - 1);
		id += StaticConfig.TIMINGPERIOD.getFieldLength();

		byte[] irTypeByte = ByteUtil.bytesSplit(content, id, StaticConfig.IRTYPE.getFieldLength() + id - 1);
		id += StaticConfig.IRTYPE.getFieldLength();
		// The IR type is converted from its first byte so it can index the condition code width
		// table below.
		Integer irType = ByteUtil.getInt(irTypeByte[0]);

		byte[] relateIndexByte = ByteUtil.bytesSplit(content, id, StaticConfig.RELATEINDEX.getFieldLength() + id - 1);
		id += StaticConfig.RELATEINDEX.getFieldLength();

		byte[] irMatchSerialCodeByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.IRMATCHSERIALCODE.getFieldLength() + id - 1);
		id += StaticConfig.IRMATCHSERIALCODE.getFieldLength();

		// CONDITIONCODE is indexed from zero while IR types start at one, so IR type 1 takes
		// element 0 and IR type 3 takes element 2. That element is the number of bytes hex-encoded
		// as the condition code, and id moves forward by the same amount.
		byte[] conditionCodeByte = ByteUtil.bytesSplit(content, id, StaticConfig.CONDITIONCODE[irType - 1] + id - 1);
		id += StaticConfig.CONDITIONCODE[irType - 1];
		String conditionCode = ByteUtil.bytesToHexString(conditionCodeByte);

		byte[] timestampNumberByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.TIMESTAMPNUMBER.getFieldLength() + id - 1);
		id += StaticConfig.TIMESTAMPNUMBER.getFieldLength();
		// The count is a single byte, and below it decides how many timestamps beyond the first
		// are parsed.
		Integer timestampNumber = ByteUtil.getInt(timestampNumberByte[0]);

		byte[] timestampByte1 = ByteUtil.bytesSplit(content, id,
				StaticConfig.TIMESTAMP.getFieldLength() + id - 1);
		id += StaticConfig.TIMESTAMP.getFieldLength();
		// Timestamp1 is read unconditionally and decoded from its full slice, like home id and
		// task id.
		Integer timestamp1 = ByteUtil.getInt(timestampByte1);

		CmdIrTimingEdit cmdIrTimingEdit = new CmdIrTimingEdit();
		cmdIrTimingEdit.setMac(mac);
		cmdIrTimingEdit.setHouseId(homeId);
		cmdIrTimingEdit.setTaskId(taskId);
		cmdIrTimingEdit.setPeriod(ByteUtil.getInt(timingPeriodByte[0]));
		cmdIrTimingEdit.setIrType(irType);
		cmdIrTimingEdit.setIndex(ByteUtil.getInt(relateIndexByte[0]));
		cmdIrTimingEdit.setIrMatchSerialCode(ByteUtil.getInt(irMatchSerialCodeByte[0]));
		cmdIrTimingEdit.setConditionCode(conditionCode);
		cmdIrTimingEdit.setTsNumber(timestampNumber);
		cmdIrTimingEdit.setTimestamp1(timestamp1);

		System.out.println("接收到app编辑红外定时指令：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		System.out.println("contentLength:" + contentLength);
		System.out.println("mac:" + mac);
		System.out.println("homeId:" + homeId);
		System.out.println("taskId:" + taskId);
		System.out.println("period:" + cmdIrTimingEdit.getPeriod());
		System.out.println("irType:" + irType);
		System.out.println("relateIndex:" + cmdIrTimingEdit.getIndex());
		System.out.println("irMatchSerialCode:" + cmdIrTimingEdit.getIrMatchSerialCode());
		System.out.println("conditionCode:" + conditionCode);
		System.out.println("tsNumber:" + timestampNumber);
		System.out.println("timestamp1:" + timestamp1);

		/**
		 * 时间戳个数
		 */
		if (timestampNumber >= StaticConfig.CONTENT_TIMING_TSNUMBER2) {
			// Each nested level runs only if the one before it did, so timestamps are consumed
			// strictly in order and id keeps pointing just past the last one read. A count below
			// the TSNUMBER2 constant leaves only timestamp1.
			byte[] timestampByte2 = ByteUtil.bytesSplit(content, id, StaticConfig.TIMESTAMP.getFieldLength() + id - 1);
			id += StaticConfig.TIMESTAMP.getFieldLength();
			Integer timestamp2 = ByteUtil.getInt(timestampByte2);
			cmdIrTimingEdit.setTimestamp2(timestamp2);
			System.out.println("timestamp2:" + timestamp2);
			// A count that reaches TSNUMBER3 but not TSNUMBER4 ends with timestamp3 set, and
			// timestamp4 through timestamp6 are not set by this method.
			if (timestampNumber >= StaticConfig.CONTENT_TIMING_TSNUMBER3) {
				byte[] timestampByte3 = ByteUtil.bytesSplit(content, id,
						StaticConfig.TIMESTAMP.getFieldLength() + id - 1);
				id += StaticConfig.TIMESTAMP.getFieldLength();
				Integer timestamp3 = ByteUtil.getInt(timestampByte3);
				cmdIrTimingEdit.setTimestamp3(timestamp3);
				System.out.println("timestamp3:" + timestamp3);
				if (timestampNumber >= StaticConfig.CONTENT_TIMING_TSNUMBER4) {
					byte[] timestampByte4 = ByteUtil.bytesSplit(content, id,
							StaticConfig.TIMESTAMP.getFieldLength() + id - 1);
					id += StaticConfig.TIMESTAMP.getFieldLength();
					Integer timestamp4 = ByteUtil.getInt(timestampByte4);
					cmdIrTimingEdit.setTimestamp4(timestamp4);
					System.out.println("timestamp4:" + timestamp4);
					if (timestampNumber >= StaticConfig.CONTENT_TIMING_TSNUMBER5) {
						byte[] timestampByte5 = ByteUtil.bytesSplit(content, id,
								StaticConfig.TIMESTAMP.getFieldLength() + id - 1);
						id += StaticConfig.TIMESTAMP.getFieldLength();
						Integer timestamp5 = ByteUtil.getInt(timestampByte5);
						cmdIrTimingEdit.setTimestamp5(timestamp5);
						System.out.println("timestamp5:" + timestamp5);
						// Unlike the earlier levels, the sixth timestamp needs the count to equal
						// TSNUMBER6 exactly, not merely reach it.
						if (timestampNumber == StaticConfig.CONTENT_TIMING_TSNUMBER6) {
							byte[] timestampByte6 = ByteUtil.bytesSplit(content, id,
									StaticConfig.TIMESTAMP.getFieldLength() + id - 1);
							id += StaticConfig.TIMESTAMP.getFieldLength();
							Integer timestamp6 = ByteUtil.getInt(timestampByte6);
							cmdIrTimingEdit.setTimestamp6(timestamp6);
							System.out.println("timestamp6:" + timestamp6);
						}
					}
				}
			}
		}

	}

}
