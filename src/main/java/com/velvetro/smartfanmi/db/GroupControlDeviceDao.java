/*
 * Manages GroupControlDevice rows found by their deviceId column: lookup, insert, delete by
 * deviceId, and delete or update of one entity by its id. A SQLException becomes false or null,
 * and boolean results are true only when at least one row was affected.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.GroupControlDevice;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class GroupControlDeviceDao {
	/**
	 * Taken from the DatabaseManager helper in the constructor; left null if that throws.
	 */
	private Dao<GroupControlDevice, Integer> deviceDao;

	public GroupControlDeviceDao(Context context) {
		try {
			if (deviceDao == null)
				deviceDao = DatabaseManager.getInstance(context).getHelper().getDao(GroupControlDevice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查找群组->设备表中具体某一表单
	public GroupControlDevice serchForDeviceID(String deviceSid) {
		try {
			// queryForFirst yields null when no row matches, so a null result means either not
			// found or an error.
			GroupControlDevice groupControlDevice=deviceDao.queryBuilder().where().eq("deviceId", deviceSid)
					.queryForFirst();
			if(groupControlDevice!=null){
				return groupControlDevice;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

		return null;
	}

	// 添加数据
	public boolean insertData(GroupControlDevice groupPart) {
		int result = 0;
		try {
			// create returns the rows inserted; zero or an exception both give false.
			result = deviceDao.create(groupPart);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		if (result > 0) {
			return true;
		} else
			return false;
	}

	// 接口功能——根据设备子码删除数据
	public boolean deleteForDeviceSid(String deviceSid) {
		// Every row whose deviceId equals deviceSid is removed, so duplicates go together. No
		// match gives false.
		DeleteBuilder<GroupControlDevice, Integer> deleteBuilder = deviceDao
				.deleteBuilder();
		int result = 0;
		try {
			deleteBuilder.where().eq("deviceId", deviceSid);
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

	// 删除单条数据
	public boolean delete(GroupControlDevice groupControlDevice) {
		int result = 0;
		try {
			// Dao.delete removes by the entity's id, so false can also mean that no row had that
			// id.
			result = deviceDao.delete(groupControlDevice);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		if (result > 0)
			return true;
		else
			return false;
	}

	// 更新单条数据
	public boolean update(GroupControlDevice groupControlDevice) {
		int result = 0;
		try {
			// Writes all mapped fields to the row carrying the entity's id.
			result = deviceDao.update(groupControlDevice);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		if (result > 0) {
			return true;
		} else
			return false;
	}
}
