/*
 * Answers a timing request with two int fields, a timestamp followed by a period, packed in that
 * order into the content. Once all values, ids and the account are confirmed non-null, the version
 * pair and header are built as in the other senders. The Analysis is then passed to Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getByte;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getBytesPart;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.LIST_TYPE;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPEVERSION;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPE_INT;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRQTimingBack;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;

public class ServerRQTimingBack {
	public void send(CmdRQTimingBack cmd, Integer userId, Integer cmdId1,
			Short cmdId2, Byte encrypt, String account) {
		CmdRQTimingBack cmdRQTimingBack = cmd;
		Integer timestamp = cmdRQTimingBack.getTimestamp();
		Integer period = cmdRQTimingBack.getPeriod();
		// Any null among the values, ids or account returns early, leaving nothing assembled or
		// passed on.
		if (timestamp == null || period == null || userId == null
				|| cmdId1 == null || cmdId2 == null || account == null) {
			return;
		}
		JointCustom jc = new JointCustom();
		// The timestamp is put first, so it takes key 0 in JointCustom and the period takes key 1;
		// swapping these lines swaps them in the content.
		jc.put(TYPE_INT, timestamp);
		jc.put(TYPE_INT, period);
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
		// The literal given to getBytesPart is set as this message's command type, which is what
		// separates it from the other senders that share the same header steps.
		analysis.setCmdType(getBytesPart(25));
		analysis.setContentLength(getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		Format.joint(analysis);

	}
}
