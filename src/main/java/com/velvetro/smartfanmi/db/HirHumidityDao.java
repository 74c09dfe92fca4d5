/*
 * Keeps HirHumidty records per device and date. getHirPowerAll and deleteToMdeviceId filter on
 * DeiviceSid with the device's sid, while both getHirTempToMonth overloads and insertOrUpdate
 * filter on DeviceId and recordDate. insertOrUpdate queries first and then delegates to update or
 * insertData, whereas saveHirPower relies on createOrUpdate keyed by id. Errors are printed and
 * returned as false or null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.HirHumidty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/*
参数说明：湿温度表
 */
public class HirHumidityDao {
	/**
	 * Set in the constructor from the DatabaseManager helper; null if that throws.
	 */
	private Dao<HirHumidty, Integer> hirHumidityDao;

	public HirHumidityDao(Context context) {
		try {
			if (hirHumidityDao == null)
				hirHumidityDao = DatabaseManager.getInstance(context).getHelper()
						.getDao(HirHumidty.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * createOrUpdate chooses insert or update by the object's id, not by device and date. The
	 * result is true whenever no exception occurs.
	 */
	public boolean saveHirPower(HirHumidty hirHumidity){
		try {
			hirHumidityDao.createOrUpdate(hirHumidity);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public List<HirHumidty> getHirPowerAll(Device device){
		List<HirHumidty> hirHumidities=null;
		try {
			// Compares DeiviceSid with device.getDeviceSid(). None found gives an empty list; a
			// failure gives null.
			hirHumidities=hirHumidityDao.queryBuilder().where().eq("DeiviceSid",
					device.getDeviceSid()).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  hirHumidities;
	}

	/*
	 根据日期查询
	 */
	public HirHumidty getHirTempToMonth(Device device, String date){
		try {
			// Takes the DeviceId from the Device and needs an exact recordDate string; returns the
			// first match or null.
			List<HirHumidty> hirHumidities =
					hirHumidityDao.queryBuilder().where().eq("DeviceId", device.getDeviceId())
							.and().eq("recordDate", date).query();
			if (hirHumidities.size() != 0) {

				return hirHumidities.get(0);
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
	public HirHumidty getHirTempToMonth(String mid, String date){

		try {
			// Same lookup, but mid is used directly as the DeviceId value, so no Device object is
			// needed.
			List<HirHumidty> hirHumidities =
					hirHumidityDao.queryBuilder().where().eq("DeviceId", mid)
							.and().eq("recordDate", date).query();
			if (hirHumidities.size() != 0) {

				return hirHumidities.get(0);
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
		// Matches the DeiviceSid column. Returns false when nothing was deleted as well as on
		// error.
		DeleteBuilder<HirHumidty, Integer> deleteBuilder = hirHumidityDao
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
	public boolean insertOrUpdate(HirHumidty hirHumidity) {

		// The existing row's id is copied onto hirHumidity, so the caller's object points at that row
		// and update replaces it. If the lookup fails, this returns false without writing.
		boolean success = false;
		try {
			List<HirHumidty> hirHumidities = hirHumidityDao.queryBuilder()
					.where()
					.eq("DeviceId", hirHumidity.getDeviceId())
					.and()
					.eq("recordDate", hirHumidity.getRecordDate())
					.query();
			if (hirHumidities != null && hirHumidities.size() > 0) {

				hirHumidity.setId(hirHumidities.get(0).getId());
				success = update(hirHumidity);
			} else {

				success = insertData(hirHumidity);
			}
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return success;
	}


	/**
	 * 更新数据
	 */
	public boolean update(HirHumidty hirHumidity) {
		int result = 0;
		try {
			// A SQLException leaves result at 0, so false covers both an error and no row with
			// this id.
			result = hirHumidityDao.update(hirHumidity);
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
	public boolean insertData(HirHumidty hirHumidity) {
		int result;
		try {
			// create returns the inserted count; zero or an exception gives false.
			result = hirHumidityDao.create(hirHumidity);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		if (result > 0)
			return true;
		else
			return false;
	}


	// 删除湿度表全部数据
	public void deleteAll() {
		try {
			// Removes every humidity row for all devices; a failure is only printed.
			hirHumidityDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


}
