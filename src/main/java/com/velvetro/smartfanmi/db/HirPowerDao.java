/*
 * Keeps HirPower records per device and date. Queries and insertOrUpdate match on DeviceId (with
 * recordDate for the single-date cases), while deleteToMdeviceId uses deviceSid. insertOrUpdate
 * looks for an existing DeviceId/recordDate row before choosing update or insertData, and
 * saveHirPower uses createOrUpdate by id instead. Failures are printed and become false or null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.HirPower;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class HirPowerDao {
	/**
	 * Filled by the constructor; stays null when the helper lookup throws.
	 */
	private Dao<HirPower, Integer> hirPowerDao;

	public HirPowerDao(Context context) {
		try {
			if (hirPowerDao == null)
				hirPowerDao = DatabaseManager.getInstance(context).getHelper()
						.getDao(HirPower.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean saveHirPower(HirPower hirPower){
		try {
			// Goes by id only: an existing id is updated, otherwise a row is created. True
			// whenever nothing throws.
			hirPowerDao.createOrUpdate(hirPower);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public List<HirPower> getHirPowerAll(Device device){
		List<HirPower> hirPowers=null;
		try {
			// Every row for the device's DeviceId; an empty list when none, null on failure.
			hirPowers=hirPowerDao.queryBuilder().where().eq("DeviceId", device.getDeviceId()).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  hirPowers;
	}
	public void deleteALL(){
		try {
			// Deletes all power rows regardless of device.
			hirPowerDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 根据日期查询
	 */
	public HirPower getHirPowerToMonth(Device device,String date){
		try {
			// Exact match on DeviceId and the recordDate string; first row or null.
			List<HirPower> hirPowers =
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
		DeleteBuilder<HirPower, Integer> deleteBuilder = hirPowerDao.deleteBuilder();
		int result = 0;
		try {
			// Uses the deviceSid column rather than DeviceId. Zero rows deleted also gives false.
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
	public boolean insertOrUpdate(HirPower hirPower) {

		// Stays false if the lookup throws, so nothing is written then.
		boolean success = false;
		try {
			List<HirPower> hirPowers = hirPowerDao.queryBuilder()
					.where()
					.eq("DeviceId", hirPower.getDeviceId())
					.and()
					.eq("recordDate", hirPower.getRecordDate())
					.query();
			if (hirPowers != null && hirPowers.size() > 0) {

				// Borrowing the stored row's id makes update overwrite that date's row instead of
				// adding a duplicate; the caller's object keeps the new id.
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
	public boolean update(HirPower hirPower) {
		int result = 0;
		try {
			// On SQLException result stays 0, which is reported as false.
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
	public boolean insertData(HirPower hirPower) {
		int result;
		try {
			// A positive insert count is required for true.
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
