/*
 * Declares operations on device timing records. Lookup, insert, save and single update use
 * DevTimes, while single delete, list delete and list update use DevTime, so an implementation
 * handles both types.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.DevTime;
import com.velvetro.smartfanmi.bean.DevTimes;

import java.util.List;

/**
 * 设备计时表，管理设备计时表
 *
 */
public interface IDevTimeDao {

	boolean deleteDevTimesFromDevNum(String devNum);

	boolean deleteDeTimes(List<DevTime> devTimes);

	boolean deleteDevTime(DevTime devTime);

	boolean deleteDevTimes(String devNum, String userName);

	boolean insertDevTime(DevTimes devTime);

	List<DevTimes> searchDevTimesByDevNum(String devNum);

	boolean saveDevTime(DevTimes devTime);

	boolean updateDevTime(DevTimes devTime);

	// 更新多个表单
	boolean updateDevTimes(List<DevTime> devTimes);
}
