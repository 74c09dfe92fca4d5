/*
 * Keeps HirFireTime records per device and date. Reads and insertOrUpdate filter on the DeviceId
 * column, while deleteToMdeviceId removes by deviceSid. insertOrUpdate queries for an existing row
 * with the same DeviceId and recordDate, then calls update or insertData. saveHirPower uses
 * createOrUpdate, which goes by id alone. Failures are printed and reported as false or null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.HirFireTime;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class HirFireTimeDao {
	/**
	 * Obtained once in the constructor; null if the helper lookup throws.
	 */
	private Dao<HirFireTime, Integer> hirFireTimeDao;

	public HirFireTimeDao(Context context) {
		try {
			if (hirFireTimeDao == null)
				hirFireTimeDao = DatabaseManager.getInstance(context).getHelper()
						.getDao(HirFireTime.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * createOrUpdate updates the row with this object's id or creates one if none exists; it
	 * ignores DeviceId and recordDate. Returns true whenever no exception is thrown, whatever the
	 * row count.
	 */
	public boolean saveHirPower(HirFireTime hirFireTime){
		try {
			hirFireTimeDao.createOrUpdate(hirFireTime);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public List<HirFireTime> getHirPowerAll(Device device){
		List<HirFireTime> hirFireTimes=null;
		try {
			// An empty list means no rows for the device; null means the query threw.
			hirFireTimes=hirFireTimeDao.queryBuilder().where().eq("DeviceId", device.getDeviceId()).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  hirFireTimes;
	}
	public void deleteALL(){
		try {
			// Clears the whole table for every device; errors are printed and swallowed.
			hirFireTimeDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 根据日期查询
	 */
	public HirFireTime getHirPowerToMonth(Device device, String date){
		try {
			// Matches DeviceId and recordDate by exact string comparison, so date must be
			// formatted exactly as stored. The first match is returned.
			List<HirFireTime> hirFireTimes =
					hirFireTimeDao.queryBuilder().where().eq("DeviceId", device.getDeviceId())
							.and().eq("recordDate", date).query();
			if (hirFireTimes.size() != 0) {

				return hirFireTimes.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	/**
	 * 接口功能——根据设备子码删除数据
	 */
	public boolean deleteToMdeviceId(Device device) {
		DeleteBuilder<HirFireTime, Integer> deleteBuilder = hirFireTimeDao.deleteBuilder();
		int result = 0;
		try {
			// Filters on deviceSid with the device's sid, not the DeviceId used by the queries.
			// Returns false when no row was removed as well as on error.
			deleteBuilder.where().eq("deviceSid", device.getDeviceSid());
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		if (result > 0) {

			return true;
		} else
			return false;
	}

	/**
	 * 添加或者更新表单
	 */
	public boolean insertOrUpdate(HirFireTime hirFireTime) {

		// A match lends its id to hirFireTime, so update overwrites that date's row instead of adding
		// a duplicate.
		boolean success = false;
		try {
			List<HirFireTime> hirFireTimes = hirFireTimeDao.queryBuilder()
					.where()
					.eq("DeviceId", hirFireTime.getDeviceId())
					.and()
					.eq("recordDate", hirFireTime.getRecordDate())
					.query();
			if (hirFireTimes != null && hirFireTimes.size() > 0) {

				hirFireTime.setId(hirFireTimes.get(0).getId());
				success = update(hirFireTime);
			} else {

				success = insertData(hirFireTime);
			}
		} catch (SQLException e) {
			// A failed lookup leaves success false, and nothing is written.
			e.printStackTrace();

		}
		return success;
	}
	/**
	 * 更新数据
	 */
	public boolean update(HirFireTime hirFireTime) {
		int result = 0;
		try {
			// A SQLException leaves result at 0, so the method reports false.
			result = hirFireTimeDao.update(hirFireTime);
		} catch (SQLException e) {
			e.printStackTrace();

		}

		if (result > 0)
			return true;
		else
			return false;
	}

	/**
	 * 添加数据
	 */
	public boolean insertData(HirFireTime hirFireTime) {
		int result;
		try {
			// Only a positive insert count is success.
			result = hirFireTimeDao.create(hirFireTime);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		if (result > 0)
			return true;
		else
			return false;
	}

}
