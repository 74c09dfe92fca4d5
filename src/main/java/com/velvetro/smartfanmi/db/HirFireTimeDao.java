package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.HirFireTime;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Stores HirFireTime records per device and date; insertOrUpdate keeps one row per DeviceId and
 * recordDate.
 */
public class HirFireTimeDao {
	private Dao<HirFireTime, Integer> hirPowerDao;

	public HirFireTimeDao(Context context) {
		try {
			if (hirPowerDao == null)
				hirPowerDao = DatabaseManager.getInstance(context).getHelper()
						.getDao(HirFireTime.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * createOrUpdate decides by id. True only means nothing threw, not that a row changed.
	 */
	public boolean saveHirPower(HirFireTime hirPower){
		try {
			hirPowerDao.createOrUpdate(hirPower);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Null on failure; an empty list when the device has no rows.
	 */
	public List<HirFireTime> getHirPowerAll(Device device){
		List<HirFireTime> hirPowers=null;
		try {
			hirPowers=hirPowerDao.queryBuilder().where().eq("DeviceId", device.getDeviceId()).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  hirPowers;
	}
	/**
	 * Clears the whole table for all devices. Failures are only printed.
	 */
	public void deleteALL(){
		try {
			hirPowerDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 根据日期查询
	 */
	public HirFireTime getHirPowerToMonth(Device device, String date){
		// recordDate is compared as an exact string, so date must use the same format as the
		// stored values.
		try {
			List<HirFireTime> hirPowers =
					hirPowerDao.queryBuilder().where().eq("DeviceId", device.getDeviceId())
							.and().eq("recordDate", date).query();
			if (hirPowers.size() != 0) {

				return hirPowers.get(0);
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
		// Rows are matched on the deviceSid column using the device's sid, not on DeviceId.
		DeleteBuilder<HirFireTime, Integer> deleteBuilder = hirPowerDao.deleteBuilder();
		int result = 0;
		try {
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
	public boolean insertOrUpdate(HirFireTime hirPower) {

		// A match lends its id to hirPower, so update overwrites that date's row instead of adding
		// a duplicate.
		boolean success = false;
		try {
			List<HirFireTime> hirPowers = hirPowerDao.queryBuilder()
					.where()
					.eq("DeviceId", hirPower.getDeviceId())
					.and()
					.eq("recordDate", hirPower.getRecordDate())
					.query();
			if (hirPowers != null && hirPowers.size() > 0) {

				hirPower.setId(hirPowers.get(0).getId());
				success = update(hirPower);
			} else {

				success = insertData(hirPower);
			}
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return success;
	}
	/**
	 * 更新数据
	 */
	public boolean update(HirFireTime hirPower) {
		// A caught SQLException leaves result at 0, so this returns false.
		int result = 0;
		try {
			result = hirPowerDao.update(hirPower);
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
	public boolean insertData(HirFireTime hirPower) {
		int result;
		try {
			result = hirPowerDao.create(hirPower);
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
