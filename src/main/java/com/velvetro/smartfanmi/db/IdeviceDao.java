/*
 * Declares inserting one Device, updating one, and updating a list, each returning a success flag.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.Device;

import java.util.List;

/**
 * .sql逻辑用户添加设备
 *
 */
public interface IdeviceDao {

	/**
	 * 添加一条设备到设备表
	 */
	boolean insertData(Device device);

	boolean update(Device mDevice);

	// 更新设备表列表
	boolean updateDatas(List<Device> device);

}
