/*
 * Keeps per-day DeviceDFireTime records, each identified by a deviceSid together with a
 * fireTimeDate value, through one ORMLite Dao fetched in the constructor. insertOrUpdate and
 * updateDevicePower look up an existing row for the same device and date and reuse its id so the
 * stored row is overwritten rather than duplicated. Range search and range delete use BETWEEN on
 * fireTimeDate, which includes both end dates. SQL errors are printed and turned into false or
 * null, except in insertDevicePower, which passes them to its caller.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DeviceDFireTime;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class DeviceFireTimeDao implements DeviceFireTimeDaoI {

	//操作DeviceDFireTime数据库表的Dao
	private Dao<DeviceDFireTime, Integer> deviceFireTimeDao;
	
	//构造函数
	public DeviceFireTimeDao(Context context){
		try {
			//如果尚未实例化过Dao对象，就借助数据库帮助类的对象来创建Dao
			if (deviceFireTimeDao == null) {
				// If this lookup throws, the field stays null for the life of this instance.
				deviceFireTimeDao = DatabaseManager.getInstance(context)
						.getHelper().getDao(DeviceDFireTime.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean saveDevicePower(DeviceDFireTime deviceFireTime) {
		 
		return false;
	}

	/**
	 * Matches on deviceSid and fireTimeDate. The first stored row for that device and date is
	 * overwritten with its id kept. Returns false when the device has no row for that date.
	 */
	@Override
	public boolean updateDevicePower(DeviceDFireTime deviceFireTime) {
		int executeResult = 0;
		try {
			DeviceDFireTime stored = deviceFireTimeDao.queryBuilder()
					.where().eq("deviceSid", deviceFireTime.getDeviceSid()).and().eq("fireTimeDate", deviceFireTime.getFireTimeDate()).queryForFirst();
			if (stored != null) {
				deviceFireTime.setId(stored.getId());
				executeResult = deviceFireTimeDao.update(deviceFireTime);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (executeResult > 0) {
			return true;
		}
		return false;
	}
	
	
	

	@Override
	public boolean deleteDevicePower(DeviceDFireTime deviceFireTime) {
		
		return false;
	}
	
	
	/**
	 * 保存一天的数据，如果设备ID和日期一致，就替换
	 * @param deviceFireTime
	 * @return
	 */
	public boolean insertOrUpdate(DeviceDFireTime deviceFireTime){
		boolean isSuccess = false;
		try {
			// With no stored row for that device and date a new row is inserted; otherwise the
			// first stored row is overwritten.
			List<DeviceDFireTime> deviceFireTimes = deviceFireTimeDao.queryBuilder().where()
					.eq("deviceSid", deviceFireTime.getDeviceSid()).and()
					.eq("fireTimeDate", deviceFireTime.getFireTimeDate()).query();
			if (deviceFireTimes == null || deviceFireTimes.size() <=0) {
				// insertDevicePower throws SQLException, which the surrounding catch handles, so a
				// failed insert leaves isSuccess false.
				isSuccess = insertDevicePower(deviceFireTime);
			}else {
				// Copying the stored id makes the full update hit that row instead of inserting a
				// second one for the same date.
				deviceFireTime.setId(deviceFireTimes.get(0).getId());
				isSuccess = update(deviceFireTime);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public boolean update(DeviceDFireTime data){
		int execute = 0;
		try {
			// Dao.update matches by id, so data must carry the id of a stored row or false is
			// returned.
			execute = deviceFireTimeDao.update(data);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (execute >0) {
			return true;
		}
		return false;
	}
	

	@Override
	public boolean insertDevicePower(DeviceDFireTime data) throws SQLException{
		int execute = 0;
		// No catch here: a failing create propagates SQLException to the caller.
		execute = deviceFireTimeDao.create(data);
		if (execute > 0) {
			return true;
		}
		return false;
	}

	@Override
	public List<DeviceDFireTime> searchDevicePowers(String deviceId) {
		 
		return null;
	}
	
	
	/**
	 * 搜索所选时间段内的数据集合
	 * @param deviceId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	@Override
	public List<DeviceDFireTime> searchDevicePowers(String deviceId,String startDate,String endDate){
		try {
			// BETWEEN includes both ends, so startDate and endDate themselves are part of the
			// result.
			List<DeviceDFireTime> deviceFireTimes = deviceFireTimeDao.queryBuilder().where()
					.eq("deviceSid", deviceId).and()
					.between("fireTimeDate", startDate, endDate).query();
			if (deviceFireTimes != null) {
				// Sorting uses DeviceDFireTime's own compareTo ordering.
				Collections.sort(deviceFireTimes);
			}
			return deviceFireTimes;
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public DeviceDFireTime searchDeviceOneDayPowers(String deviceId, String date) {
		try {
			List<DeviceDFireTime> deviceFireTimes = deviceFireTimeDao.queryBuilder().where()
					.eq("deviceSid", deviceId).and()
					.eq("fireTimeDate", date).query();
			// Returns the first row stored for that device and date, or null when none exists or
			// the query fails.
			if (deviceFireTimes != null && deviceFireTimes.size() !=0) {
				return deviceFireTimes.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean deleteDevicePower(String deviceId, String startDate, String endDate) throws SQLException{
		// 创建一个删除建造者对象
		DeleteBuilder<DeviceDFireTime, Integer> deleteBuilder = deviceFireTimeDao
				.deleteBuilder();
		
		// 删除的条件
		int delete = 0;
		try {
			deleteBuilder.where().eq("deviceSid", deviceId)
			.and().between("fireTimeDate", startDate, endDate);
			delete = deleteBuilder.delete();
			
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		// false both when nothing lay in the range and, through the catch above, on an SQL error.
		if (delete > 0) {
			return true;
		}
		return false;
	}
	
	public boolean deleteDevicePower(String deviceId){
		// 创建一个删除建造者对象
		DeleteBuilder<DeviceDFireTime, Integer> deleteBuilder = deviceFireTimeDao
				.deleteBuilder();

		// 删除的条件
		int delete = 0;
		try {
			//仅仅根据设备ID删除
			deleteBuilder.where().eq("deviceSid", deviceId);
			delete = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		if (delete > 0) {
			return true;
		}
		return false;
	}


	public void deleteAll(){
		try {
			// A delete builder with no where-clause removes every row of the table.
			deviceFireTimeDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
