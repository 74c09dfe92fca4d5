/*
 * Keeps daily power records in the ORMLite table for DeviceDPower, matched on deviceSid and
 * PowerDate. The Dao comes from DatabaseManager once, in the constructor. insertOrUpdate and
 * updateDevicePower both look up the existing row for a device and date and copy its id onto the
 * incoming object, so that update rewrites that row. insertOrUpdate falls back to create when no
 * such row exists. Range reads come back sorted, and single-day reads return the first match.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DeviceDPower;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * 设备用电量DaoImpl
 *
 */

public class DevicePowerDao implements DevicePowerDaoI {

    private Dao<DeviceDPower, Integer> devicePowerDao;

    public DevicePowerDao(Context mContext) {
        try {
            if (devicePowerDao == null) {
                this.devicePowerDao = DatabaseManager.getInstance(mContext).getHelper().getDao(DeviceDPower.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入或更新 数据
     */
    public boolean insertOrUpdate(DeviceDPower data) {
        boolean status = false;
        try {
            // Reads every row for this device and date. Only the first row's id is reused, so any
            // extra rows for the same day are left untouched.
            List<DeviceDPower> dayPowers = devicePowerDao.queryBuilder().where().eq("deviceSid", data.getDeviceSid()).and().eq("PowerDate", data.getPowerDate()).query();
            if (dayPowers != null && dayPowers.size() > 0) {
                int id = dayPowers.get(0).getId();
                // Setting the id makes update target the stored row. The caller's object is
                // changed as well.
                data.setId(id);
                status = update(data);
            } else {
                // insertDevicePower lets SQLException through, and the surrounding catch turns it
                // into false.
                status = insertDevicePower(data);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public boolean update(DeviceDPower data) {
        int status = 0;
        try {
            // Matches by id, so a missing or unknown id updates zero rows and gives false.
            status = devicePowerDao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status > 0;
    }

    @Override
    public boolean insertDevicePower(DeviceDPower p) throws SQLException {
        // Unlike the other writers here, SQLException is not caught but passed to the caller, as
        // the interface declares.
        return devicePowerDao.create(p) > 0;
    }

    @Override
    public boolean deleteDevicePower(DeviceDPower p) {
        return false;
    }

    @Override
    public List<DeviceDPower> searchDevicePowers(String sid, String startDate, String endDate) {
        try {
            // Both ends of the PowerDate range are inclusive, and only rows for this one device
            // are read.
            List<DeviceDPower> pDPowers = devicePowerDao.queryBuilder()
                    .where()
                    .eq("deviceSid", sid).and()
                    .between("PowerDate", startDate, endDate)
                    .query();
            if (pDPowers != null) {
                // Sorts in place by DeviceDPower's natural ordering.
                Collections.sort(pDPowers);
            }
            return pDPowers;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DeviceDPower searchDeviceOneDayPowers(String sid, String date) {
        try {
            List<DeviceDPower> pDPowers = devicePowerDao.queryBuilder()
                    .where()
                    .eq("deviceSid", sid).and()
                    .eq("PowerDate", date)
                    .query();
            // Null means either no row for that day or a failed query, and callers cannot tell
            // these apart.
            if (pDPowers == null || pDPowers.size() == 0){
                return null;
            }
            return pDPowers.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DeviceDPower> searchDevicePowers(String sid) {
        return null;
    }

    @Override
    public boolean deleteDevicePower(String sid, String startDate, String endDate) throws SQLException {
        DeleteBuilder<DeviceDPower, Integer> deleteBuilder = devicePowerDao.deleteBuilder();
        int status = 0;
        try {
            // The filters are ANDed, so rows of other devices, and rows dated outside the
            // inclusive range, are kept.
            deleteBuilder
                    .where()
                    .eq("deviceSid", sid)
                    .and()
                    .between("PowerDate", startDate, endDate);
            status = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    public boolean deleteDevicePower(String sid) {
        DeleteBuilder<DeviceDPower, Integer> deleteBuilder = devicePowerDao.deleteBuilder();
        int status = 0;
        try {
            // Removes all of the device's daily rows, whatever their date.
            deleteBuilder
                    .where()
                    .eq("deviceSid", sid);
            status = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    @Override
    public boolean saveDevicePower(DeviceDPower p) {
        return false;
    }

    /**
     * Matches on deviceSid and PowerDate, so it overwrites the first row found for that device and
     * date, and returns false when the device has no row for that date.
     */
    @Override
    public boolean updateDevicePower(DeviceDPower p) {
        int status = 0;
        try {
            // queryForFirst returns null when the device has no row for that date, which leaves
            // status at 0.
            DeviceDPower pDPower = devicePowerDao.queryBuilder().where().eq("deviceSid", p.getDeviceSid()).and().eq("PowerDate", p.getPowerDate()).queryForFirst();
            if (pDPower != null) {
                p.setId(pDPower.getId());
                status = devicePowerDao.update(p);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        try {
            DeleteBuilder<DeviceDPower, Integer> db = devicePowerDao.deleteBuilder();
            // With no where clause this clears the whole table.
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
