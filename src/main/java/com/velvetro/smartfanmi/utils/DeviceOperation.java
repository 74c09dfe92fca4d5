/*
 * Holds request and result code pairs 30/40, 50/60 and 70/80, and saves a link between a master
 * device and a linked device through a RelaDevicesDao. The constructor stores that DAO in a static
 * field. A DeviceOperation must therefore exist before the static saveRelaDevices is called. Each
 * later construction replaces the DAO with one built on the newer Context.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.RelaDevicesDao;

public class DeviceOperation {
	public static final int WallForResultRequestCode = 30;
	public static final int WallForResultRequestCode_red = 50;
	public static final int WallForResultRequestCode_Air = 70;
	public static final int WallForResultResultCode = 40;
	public static final int WallForResultResultCode_red = 60;
	public static final int WallForResultResultCode_Air = 80;
	Context context;
	private static RelaDevicesDao relaDevicesDao;

	public DeviceOperation(Context context) {
		super();
		this.context = context;
		relaDevicesDao = new RelaDevicesDao(this.context);
	}

	public static boolean saveRelaDevices(final String userId,
			Device mDevices, Device sDevices, RelevantParameter rPraremter,
			int status, String option) {
		// Master fields come from mDevices and linked fields from sDevices. The use code is the
		// linked device's purpose id, while MuseCode is the master's.
		RelaDevices relaDevices = new RelaDevices();
		// 主设备基本信息
		relaDevices.setMDeviceName(mDevices.getDeviceName());
		relaDevices.setMDevicesId(mDevices.getDeviceId());
		relaDevices.setMuseCode(mDevices.getPurposeId());
		relaDevices.setServerZDeviceId(mDevices.getDeviceSid());

		// 关联设备的基本信息
		relaDevices.setSDeviceName(sDevices.getDeviceName());
		relaDevices.setSDevicesId(sDevices.getDeviceId());
		relaDevices.setServerCDeviceID(sDevices.getDeviceSid());

		// 所关联的设备的自身的状态
		relaDevices.setUserId(userId);
		relaDevices.setUseCode(sDevices.getPurposeId());
		relaDevices.setUseCodeName(rPraremter.getRelevantparm());
		relaDevices.setMDevicesIdRoomId(mDevices.getRoomId());
		relaDevices.setSDevicesIdRoomId(sDevices.getRoomId());
		// The status value is saved as the open flag, and the option string as temp data.
		relaDevices.setOpen(status);
		relaDevices.setTempData(option);
		// Returns the DAO update result unchanged.
		return relaDevicesDao.updateToSDevicesId(relaDevices);

	}
}
