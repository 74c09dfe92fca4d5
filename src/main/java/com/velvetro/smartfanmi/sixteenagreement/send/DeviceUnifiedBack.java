/*
 * Sends a one-field reply: the command's result code is packed as a single byte into the content.
 * The shared header steps (version lookup, ids, fixed command type, length, encrypt flag) then
 * fill an Analysis for Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getByte;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getBytesPart;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.LIST_TYPE;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPEVERSION;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPE_BYTE;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdUnifiedBack;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;

public class DeviceUnifiedBack {
	public void send(CmdUnifiedBack cmd, Integer userId, Integer cmdId1,
			Short cmdId2, Byte encrypt, String account) {
		CmdUnifiedBack cmdUnifiedBack = cmd;
		Byte resultCode = cmdUnifiedBack.getResultCode();
		// The account must also be present even though only its presence is checked; a null in any
		// of these skips the message.
		if (resultCode == null || userId == null || cmdId1 == null
				|| cmdId2 == null || account == null) {
			return;
		}
		JointCustom jc = new JointCustom();
		jc.put(TYPE_BYTE, resultCode);
		byte[] content = Montage.Assemble(jc);
		// 进行版本获取
		Integer[] cmdTypes = LIST_TYPE;
		// The version pair is the last LIST_TYPE entry converted to a byte, plus the last version
		// listed for that entry in TYPEVERSION.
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
		analysis.setCmdType(getBytesPart(1));
		// The length is the size of the assembled content, stored through getByte into one header
		// byte.
		analysis.setContentLength(getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		Format.joint(analysis);

	}

}
