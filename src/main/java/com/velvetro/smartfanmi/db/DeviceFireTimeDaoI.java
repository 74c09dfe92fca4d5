package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.DeviceDFireTime;

import java.sql.SQLException;
import java.util.List;

/**
 * Storage contract for per-device DeviceDFireTime records, keyed by deviceSid and fireTimeDate.
 */
public interface DeviceFireTimeDaoI {

	/**
	 * 保存数据
	 * @param deviceFireTime
	 * @return
	 */
	public boolean saveDevicePower(DeviceDFireTime deviceFireTime);
	
	/**
	 * 更新数据
	 * @param deviceFireTime
	 * @return
	 */
	public boolean updateDevicePower(DeviceDFireTime deviceFireTime);
	
	/**
	 * 删除数据
	 * @param deviceFireTime
	 * @return
	 */
	public boolean deleteDevicePower(DeviceDFireTime deviceFireTime);
	
	/**
	 * 插入数据
	 * @param deviceFireTime
	 * @return
	 * @throws SQLException 
	 */
	public boolean  insertDevicePower(DeviceDFireTime deviceFireTime) throws SQLException;
	
	/**
	 * 根据ID搜素数据
	 * @param deviceId
	 * @return
	 */
	public List<DeviceDFireTime> searchDevicePowers(String deviceId);



	/**
	 * Records of one device whose fireTimeDate falls between startDate and endDate, both ends
	 * inclusive.
	 */
	public List<DeviceDFireTime> searchDevicePowers(String deviceId,String startDate,String endDate) throws SQLException;

	/**
	 * 删除设备所选时间段的所有数据
	 * @param deviceId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public boolean deleteDevicePower(String deviceId,String startDate,String endDate) throws SQLException;
}
