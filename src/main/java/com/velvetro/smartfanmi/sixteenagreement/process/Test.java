/*
 * Manual entry point that builds an on/off command for one device. It passes the command to
 * AppOnoff.send together with a user id, a timestamp in whole minutes, version 1 and a zero byte.
 */
package com.velvetro.smartfanmi.sixteenagreement.process;

import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoff;
import com.velvetro.smartfanmi.sixteenagreement.send.AppOnoff;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class Test {

	public static void main(String[] args) {
		Integer userId = new Integer(0x00000001);
		Long millisecond = System.currentTimeMillis();
		// Minutes since the epoch come from integer division, so 125000 ms gives 125 s and then 2
		// minutes, with the remainder dropped.
		Long second = millisecond / 1000;
		Long longT = second / 60;
		Integer time = new Integer(longT.intValue());
		
		Short version = 1;
		Integer deviceId = StaticConfig.FORMAT_USERID_DEVICE;
		Integer cmdId1 = StaticConfig.FORMAT_CMDID1_DEVICE;
		Short cmdId2 = StaticConfig.FORMAT_CMDID2_DEVICE;
		Integer serverId = StaticConfig.FORMAT_USERID_SERVER;
		Integer serverCmdId1 = StaticConfig.FORMAT_CMDID1_SERVER;
		Short serverCmdId2 = StaticConfig.FORMAT_CMDID2_SERVER;
		Integer homeId = 1;
		Integer cmd = StaticConfig.CONTENT_ONOFF_RELAY;
		Integer onoff = StaticConfig.CONTENT_ONOFF_ON;

		CmdOnoff cmdOnoff = new CmdOnoff();
		cmdOnoff.setMac("2c3ae80de80a");
		cmdOnoff.setHomeId(homeId);
		cmdOnoff.setControlItem(cmd);
		cmdOnoff.setOnoff(onoff);
		
		AppOnoff appOnoff = new AppOnoff();
		appOnoff.send(cmdOnoff, userId, time, version,(byte) 0x00);
	}
}
