/*
 * Decodes the content bytes of an app-sent infrared match code edit frame, held by an Analysis,
 * into a CmdIrMatchCodeEdit and prints every field. A single cursor, id, walks the content from
 * offset 0. Each field is cut with bytesSplit, and the cursor then moves forward by that field's
 * length, so fields must be read in wire order. The last field has no fixed width; its width comes
 * from the data length byte read just before it.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeEdit;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class IrMatchCodeEdit {

	private Analysis analy;

	public IrMatchCodeEdit(Analysis analy) {
		this.analy = analy;
	}

	/**
	 * Reads the header values from the Analysis, then parses the content fields in sequence. The
	 * method returns nothing; the populated values are written to standard output.
	 */
	public void irMatchCodeEdit() {
		int id = 0;
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();

		// The end argument is start plus length minus one, an inclusive end index. A field of
		// length 4 at offset 10 spans bytes 10 through 13, after which id becomes 14.
		byte[] macByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.MAC.getFieldLength() + id - 1);
		id += StaticConfig.MAC.getFieldLength();
		String mac = ByteUtil.bytesToHexString(macByte);// mac地址

		byte[] homeIdByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.HOMEID.getFieldLength() + id - 1);
		id += StaticConfig.HOMEID.getFieldLength();
		Integer homeId = ByteUtil.getInt(homeIdByte);

		byte[] operateByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.RELATEOPERATE.getFieldLength() + id - 1);
		id += StaticConfig.RELATEOPERATE.getFieldLength();

		byte[] irTypeByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.IRTYPE.getFieldLength() + id - 1);
		id += StaticConfig.IRTYPE.getFieldLength();

		byte[] irMatchSerialCodeByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.IRMATCHSERIALCODE.getFieldLength() + id - 1);
		id += StaticConfig.IRMATCHSERIALCODE.getFieldLength();

		byte[] irLineNumberByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.IRCMDLINENUMBER.getFieldLength() + id - 1);
		id += StaticConfig.IRCMDLINENUMBER.getFieldLength();
		Short irLineNumber = ByteUtil.getShort(irLineNumberByte);

		byte[] dataLengthByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.DATALENGTH.getFieldLength() + id - 1);
		id += StaticConfig.DATALENGTH.getFieldLength();
		// Only the first byte of the length slice is converted, and that value, not a StaticConfig
		// length, sets how many bytes the unique code occupies.
		Integer dataLength = ByteUtil.getInt(dataLengthByte[0]);

		// id is not advanced afterwards, since this is the last field parsed.
		byte[] dataUniqueCodeByte = ByteUtil.bytesSplit(content, id, dataLength
				+ id - 1);
		String dataUniqueCode = ByteUtil.bytesToHexString(dataUniqueCodeByte);

		CmdIrMatchCodeEdit cmdIrMatchCodeEdit = new CmdIrMatchCodeEdit();
		cmdIrMatchCodeEdit.setMac(mac);
		cmdIrMatchCodeEdit.setHouseId(homeId);
		// Operate, IR type and serial code each keep only their first byte as an int, while homeId
		// and the line number are decoded from their whole slices.
		cmdIrMatchCodeEdit.setOperate(ByteUtil.getInt(operateByte[0]));
		cmdIrMatchCodeEdit.setIrType(ByteUtil.getInt(irTypeByte[0]));
		cmdIrMatchCodeEdit.setIrMatchSerialCode(ByteUtil
				.getInt(irMatchSerialCodeByte[0]));
		cmdIrMatchCodeEdit.setIrCmdLineNumber(irLineNumber);
		cmdIrMatchCodeEdit.setDataLength(dataLength);
		cmdIrMatchCodeEdit.setDataUniqueCode(dataUniqueCode);

		System.out.println("接收到app编辑红外匹配码指令：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		System.out.println("contentLength:" + contentLength);
		System.out.println("mac:" + mac);
		System.out.println("homeId:" + homeId);
		System.out.println("operate:" + cmdIrMatchCodeEdit.getOperate());
		System.out.println("irType:" + cmdIrMatchCodeEdit.getIrType());
		System.out.println("irMatchSerialCode:"
				+ cmdIrMatchCodeEdit.getIrMatchSerialCode());
		System.out.println("irLineNumber:" + irLineNumber);
		System.out.println("dataLength:" + dataLength);
		System.out.println("dataUniqueCode:" + dataUniqueCode);

	}

}
