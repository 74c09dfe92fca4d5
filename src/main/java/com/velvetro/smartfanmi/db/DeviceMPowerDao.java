/*
 * Persists monthly power figures per device through an ORMLite Dao for DeviceMPower, filtering on
 * the deviceSid and pDate columns. The Dao is fetched once in the constructor through
 * DatabaseManager. If that lookup throws, the error is printed and the field stays null. Insert,
 * range query and range delete each catch SQLException and report false or null instead of
 * rethrowing.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DeviceMPower;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 设备月用电量DaoImpl
 *
 */

public class DeviceMPowerDao implements DeviceMPowerI {
    private Dao<DeviceMPower, Integer> deviceMPowerDao;

    public DeviceMPowerDao(Context mContext) {
        try {
            if (deviceMPowerDao == null) {
                this.deviceMPowerDao = DatabaseManager.getInstance(mContext).getHelper().getDao(DeviceMPower.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean insertDeviceMPower(DeviceMPower p) {
        int status = 0;
        try {
            // create returns the inserted row count, so a positive value means the row was stored.
            status = deviceMPowerDao.create(p);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    @Override
    public boolean deleteDeviceMPower(DeviceMPower p) {
        return false;
    }

    @Override
    public List<DeviceMPower> searchDeviceMPowers(String sid, String startDate, String endDate) throws SQLException {
        try {
            // Uses an inclusive range on pDate for one device. Unlike the humidity and daily power
            // range queries, the result is returned unsorted, and null signals an SQL failure.
            return deviceMPowerDao.queryBuilder().where().eq("deviceSid", sid).and().between("pDate", startDate, endDate).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DeviceMPower> searchDeviceMPowers(String sid, String startDate) {
        return null;
    }

    @Override
    public List<DeviceMPower> searchDevicePowers(String sid) {
        return null;
    }

    @Override
    public boolean saveDeviceMPower(DeviceMPower p) {
        return false;
    }

    @Override
    public boolean updateDeviceMPower(DeviceMPower p) {
        return false;
    }

    @Override
    public boolean deleteDeviceMPowers(List<DeviceMPower> p) {
        return false;
    }

    @Override
    public boolean deleteDeviceMPower(String sid, String startDate, String endDate) throws SQLException {
        DeleteBuilder<DeviceMPower, Integer> deleteBuilder = deviceMPowerDao.deleteBuilder();
        int status = 0;
        try {
            // Deletes the device's rows whose pDate falls in the inclusive range. It gives false
            // when nothing matched or when the delete threw.
            deleteBuilder
                    .where()
                    .eq("deviceSid", sid)
                    .and()
                    .between("pDate", startDate, endDate);
            status = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }
}
