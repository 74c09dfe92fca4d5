/*
 * Declares one query that returns every VirDevice as a list.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.VirDevice;

import java.util.List;

public interface IVirDeviceDao {

	/**
	 * 获取从相对应的所有设备信息
	 * 
	 * @return 返回设备列表
	 */
	public List<VirDevice> getVirDevices();
}
