/*
 * Builds and hands off a reply carrying a task's synchronised state. Six fields are read from the
 * command and checked for null, then appended in order to a JointCustom and turned into a content
 * byte array by Montage.Assemble. A two-byte version is taken from the static type tables. An
 * Analysis header is then filled with the caller's ids, that version, a fixed command type, the
 * content length and the encrypt flag before Format.joint receives it.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getByte;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getBytesPart;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.LIST_TYPE;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPEVERSION;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPE_BYTE;
import static com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig.TYPE_SHORT;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTaskSynchroBack;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;

public class DeviceTaskSynchroBack {
	public void send(CmdTaskSynchroBack cmd, Integer userId, Integer cmdId1,
			Short cmdId2, Byte encrypt, String account) {
		CmdTaskSynchroBack cmdTaskSynchroBack = cmd;
		Byte resultCode = cmdTaskSynchroBack.getResultCode();
		Byte temTaskState = cmdTaskSynchroBack.getTaskState();
		Short setValue = cmdTaskSynchroBack.getSetValue();
		Byte index = cmdTaskSynchroBack.getIndex();
		Short power = cmdTaskSynchroBack.getPower();
		Byte onoff = cmdTaskSynchroBack.getOnoff();
		// Any missing field or id makes the method return before anything is built, so no partial
		// message reaches Format.joint.
		if (resultCode == null || temTaskState == null || setValue == null
				|| index == null || power == null || onoff == null
				|| userId == null || cmdId1 == null || cmdId2 == null) {
			return;

		}
		// The put calls below are keyed 0 to 5 in JointCustom in the order they are made, so
		// reordering these lines changes the field layout.
		JointCustom jc = new JointCustom();
		jc.put(TYPE_BYTE, resultCode);
		jc.put(TYPE_BYTE, temTaskState);
		jc.put(TYPE_SHORT, setValue);
		jc.put(TYPE_BYTE, index);
		jc.put(TYPE_SHORT, power);
		jc.put(TYPE_BYTE, onoff);
		byte[] content = Montage.Assemble(jc);
		// 进行版本获取
		Integer[] cmdTypes = LIST_TYPE;
		// The newest command type is the last LIST_TYPE entry. Its latest version is the last
		// element of the array TYPEVERSION maps it to, and the two become the version bytes.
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
		analysis.setCmdType(getBytesPart(19));
		analysis.setContentLength(getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		Format.joint(analysis);

	}
}
