/*
 * Keeps HirTemp records per device and date. getHirPowerAll and deleteToMdeviceId filter on
 * DeiviceSid from the device's sid, while both getHirTempToMonth overloads and insertOrUpdate use
 * DeviceId with recordDate. insertOrUpdate looks up an existing row first and then calls update or
 * insertData; saveHirPower uses createOrUpdate keyed by id. Exceptions are printed and returned as
 * false or null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/*
参数说明：温度表
 */
public class HirTempDao {
	/**
	 * Taken from the DatabaseManager helper in the constructor; null if that fails.
	 */
	private Dao<HirTemp, Integer> hirTempDao;

	public HirTempDao(Context context) {
		try {
			if (hirTempDao == null)
				hirTempDao = DatabaseManager.getInstance(context).getHelper()
						.getDao(HirTemp.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean saveHirPower(HirTemp hirTemp){
		try {
			// Inserts or updates by id alone and reports true whenever no exception is raised.
			hirTempDao.createOrUpdate(hirTemp);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public List<HirTemp> getHirPowerAll(Device device){
		List<HirTemp> hirTemps=null;
		try {
			// Filters DeiviceSid by the device's sid; an empty list when none match, null if the
			// query throws.
			hirTemps=hirTempDao.queryBuilder().where().eq("DeiviceSid",
					device.getDeviceSid()).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  hirTemps;
	}

	/*
	 根据日期查询
	 */
	public HirTemp getHirTempToMonth(Device device, String date){
		try {
			// Uses the Device's DeviceId and an exact recordDate string; the first match is
			// returned.
			List<HirTemp> hirTemps =
					hirTempDao.queryBuilder().where().eq("DeviceId", device.getDeviceId())
							.and().eq("recordDate", date).query();
			if (hirTemps.size() != 0) {

				return hirTemps.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

		return null;
	}

	/**
	 * 根据设备子码查询
	 */
	public HirTemp getHirTempToMonth(String mid, String date){

		try {
			// Takes the DeviceId value directly as mid, so no Device object is needed.
			List<HirTemp> hirTemps =
					hirTempDao.queryBuilder().where().eq("DeviceId", mid)
							.and().eq("recordDate", date).query();
			if (hirTemps.size() != 0) {

				return hirTemps.get(0);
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
		// Matches the DeiviceSid column. Returns false when no rows were deleted as well as on
		// error.
		DeleteBuilder<HirTemp, Integer> deleteBuilder = hirTempDao
				.deleteBuilder();
		int result = 0;
		try {
			deleteBuilder.where().eq("DeiviceSid", device.getDeviceSid());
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
	public boolean insertOrUpdate(HirTemp hirTemp) {

		// Remains false when the lookup throws, so nothing is inserted or updated in that case.
		boolean success = false;
		try {
			List<HirTemp> hirTemps = hirTempDao.queryBuilder()
					.where()
					.eq("DeviceId", hirTemp.getDeviceId())
					.and()
					.eq("recordDate", hirTemp.getRecordDate())
					.query();
			if (hirTemps != null && hirTemps.size() > 0) {

				// The matched row's id is set on hirTemp so update replaces that row; the caller
				// sees the id change.
				hirTemp.setId(hirTemps.get(0).getId());
				success = update(hirTemp);
			} else {

				success = insertData(hirTemp);
			}
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return success;
	}


	/**
	 * 更新数据
	 */
	public boolean update(HirTemp hirTemp) {
		int result = 0;
		try {
			// On SQLException result stays 0 and false is returned.
			result = hirTempDao.update(hirTemp);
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
	public boolean insertData(HirTemp hirTemp) {
		int result;
		try {
			// Succeeds only when create reports a positive row count.
			result = hirTempDao.create(hirTemp);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		if (result > 0)
			return true;
		else
			return false;
	}


	// 删除温度表全部数据
	public void deleteAll() {
		try {
			// Removes every temperature row for all devices; errors are only printed.
			hirTempDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


}
