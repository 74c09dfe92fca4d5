/*
 * Sends firmware download details: a dotted IP string becomes four bytes, and a version string
 * such as "V1.2.3" becomes three bytes after its first character is dropped. Both arrays go into
 * the content as raw byte fields. The usual header with version, ids, fixed command type and
 * content length is then built for Format.joint. Parsing runs before the null checks, so malformed
 * strings end in an exception rather than a silent return.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getByte;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getBytesPart;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.LIST_TYPE;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPEVERSION;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPE_BTS;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmDownload;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;

public class ServerFirmDownload {
	public void send(CmdFirmDownload cmd, Integer userId, Integer cmdId1,
			Short cmdId2, Byte encrypt, String account) {
		CmdFirmDownload cmdFirmDownload = cmd;
		String ip = cmdFirmDownload.getIP();
		String devVersion = cmdFirmDownload.getDevVersion();
		String[] ipSplit = ip.split("\\.");
		byte[] ipBytes = new byte[4];
		int num = 0;
		for (String string : ipSplit) {
			ipBytes[num] = getByte(Integer.parseInt(string));
			num++;
		}
		// 版本号首字符为前缀，跳过后按点分割
		String[] devVersionSplit = devVersion.substring(1).split("\\.");
		// "V1.2.3" loses its leading character and splits into 1, 2 and 3. The same length rules
		// as the address apply, with a limit of three parts.
		byte[] devVerionBytes = new byte[3];
		num = 0;
		for (String string : devVersionSplit) {
			devVerionBytes[num] = getByte(Integer.parseInt(string));
			num++;
		}
		// The account is required here even though it is not written into the message.
		if (userId == null || cmdId1 == null || cmdId2 == null
				|| account == null) {
			return;
		}
		JointCustom jc = new JointCustom();
		jc.put(TYPE_BTS, ipBytes);
		jc.put(TYPE_BTS, devVerionBytes);
		byte[] content = Montage.Assemble(jc);
		// 进行版本获取
		Integer[] cmdTypes = LIST_TYPE;
		Integer integer = cmdTypes[cmdTypes.length - 1];
		byte protocolCommand = getByte(integer);
		Integer[] integers = TYPEVERSION.getMap().get(integer);
		byte proverseion = getByte(integers[integers.length - 1]);
		byte[] version = { protocolCommand, proverseion };
		Analysis analysis = new Analysis();
		analysis.setUserId(userId);
		analysis.setCmdId1(cmdId1);
		analysis.setCmdId2(cmdId2);
		analysis.setVersion(version);
		analysis.setCmdType(getBytesPart(31));
		analysis.setContentLength(getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		Format.joint(analysis);

	}
}
