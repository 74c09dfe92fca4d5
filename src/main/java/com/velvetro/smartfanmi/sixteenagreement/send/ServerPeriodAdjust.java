/*
 * Sends a period adjustment whose content is the command's period as one TYPE_INT field. The
 * shared steps then fetch the latest version for the last listed command type and fill an Analysis
 * header for Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getByte;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getBytesPart;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.LIST_TYPE;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPEVERSION;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPE_INT;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdPeriodAdjust;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;

public class ServerPeriodAdjust {
	public void send(CmdPeriodAdjust cmd, Integer userId, Integer cmdId1,
			Short cmdId2, Byte encrypt, String account) {
		CmdPeriodAdjust pa = cmd;
		Integer period = pa.getPeriod();
		// Only the period is checked; the ids and encrypt flag are handed to the header setters as
		// given.
		if (period == null) {
			return;
		}
		JointCustom jc = new JointCustom();
		jc.put(TYPE_INT, period);
		byte[] content = Montage.Assemble(jc);
		// 进行版本获取
		Integer[] cmdTypes = LIST_TYPE;
		Integer integer = cmdTypes[cmdTypes.length - 1];
		byte protocolCommand = getByte(integer);
		// The last element of the array mapped to the newest type is taken as its current version,
		// giving the second version byte.
		Integer[] integers = TYPEVERSION.getMap().get(integer);
		byte proverseion = getByte(integers[integers.length - 1]);
		byte[] version = { protocolCommand, proverseion };
		Analysis analysis = new Analysis();
		analysis.setUserId(userId);
		analysis.setCmdId1(cmdId1);
		analysis.setCmdId2(cmdId2);
		analysis.setVersion(version);
		analysis.setCmdType(getBytesPart(30));
		// Content length is measured after assembly, so it reflects whatever Montage produced for
		// the int field.
		analysis.setContentLength(getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		Format.joint(analysis);

	}
}
