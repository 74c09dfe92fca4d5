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
	 * Humidity rows for a device and date; insertOrUpdate keeps one row per DeviceId and
	 * recordDate.
	 */
	private Dao<HirHumidty, Integer> hirTempDao;

	public HirHumidityDao(Context context) {
		try {
			if (hirTempDao == null)
				hirTempDao = DatabaseManager.getInstance(context).getHelper()
						.getDao(HirHumidty.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only means createOrUpdate did not throw.
	 */
	public boolean saveHirPower(HirHumidty hirTemp){
		try {
			hirTempDao.createOrUpdate(hirTemp);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public List<HirHumidty> getHirPowerAll(Device device){
		List<HirHumidty> hirPowers=null;
		try {
			hirPowers=hirTempDao.queryBuilder().where().eq("DeiviceSid",
					device.getDeviceSid()).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  hirPowers;
	}

	/*
	 根据日期查询
	 */
	public HirHumidty getHirTempToMonth(Device device, String date){
		// recordDate must match the stored string exactly. If several rows share the date, the
		// first is returned; otherwise null.
		try {
			List<HirHumidty> hirTemps =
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
	public HirHumidty getHirTempToMonth(String mid, String date){

		// Same lookup as the Device overload, but mid is used directly as the DeviceId value.
		try {
			List<HirHumidty> hirTemps =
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
		// Matches the DeiviceSid column. Returns false when nothing was deleted as well as on
		// error.
		DeleteBuilder<HirHumidty, Integer> deleteBuilder = hirTempDao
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
	public boolean insertOrUpdate(HirHumidty hirTemp) {

		// The existing row's id is copied onto hirTemp, so the caller's object points at that row
		// and update replaces it. If the lookup fails, this returns false without writing.
		boolean success = false;
		try {
			List<HirHumidty> hirTemps = hirTempDao.queryBuilder()
					.where()
					.eq("DeviceId", hirTemp.getDeviceId())
					.and()
					.eq("recordDate", hirTemp.getRecordDate())
					.query();
			if (hirTemps != null && hirTemps.size() > 0) {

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
	public boolean update(HirHumidty hirTemp) {
		// result stays 0 when update throws, which gives false.
		int result = 0;
		try {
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
	public boolean insertData(HirHumidty hirTemp) {
		int result;
		try {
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


	// 删除湿度表全部数据
	public void deleteAll() {
		// Removes the humidity rows of every device.
		try {
			hirTempDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


}
