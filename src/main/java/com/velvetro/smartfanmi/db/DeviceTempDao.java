/*
 * Stores and looks up DeviceTemp records keyed by a deviceSid string and a TempDate value, using
 * an ORMLite Dao fetched in the constructor from DatabaseManager's helper and held in a field that
 * every method reads. Writes report success as a boolean taken from the row count ORMLite returns.
 * A SQLException is printed and turned into false or a null list rather than thrown.
 * insertOrUpdate ties the pieces together: it looks up a row for the same device and date, then
 * routes to update or insertData, so writing twice for one device and date through it changes one
 * row instead of adding a second.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * 设备温度信息操作接口
 */
public class DeviceTempDao implements DeviceTempI {
    /**
     * The Dao is typed by entity and an Integer id; update(T) and delete(T) calls on it find the
     * row through that id, which is why insertOrUpdate copies the id before updating.
     */
    private Dao<DeviceTemp, Integer> deviceTempDao;

    /**
     * If DatabaseManager or getDao throws, the exception is only printed and the field keeps its
     * null value.
     */
    public DeviceTempDao(Context context) {
        try {
            if (deviceTempDao == null) {
                deviceTempDao = DatabaseManager.getInstance(context)
                        .getHelper().getDao(DeviceTemp.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param deviceTemp
     * @see DeviceTempI#deleteDeviceTemp(DeviceTemp)
     */
    @Override
    public boolean deleteDeviceTemp(DeviceTemp deviceTemp) {
        return false;
    }

    /**
     * @param devicetemps
     * @see DeviceTempI#deleteDeviceTemp(List)
     */
    @Override
    public boolean deleteDeviceTemp(List<DeviceTemp> devicetemps) {
        return false;
    }

    /**
     * @param temp
     * @see DeviceTempI#insertDeviceTemp(DeviceTemp)
     */
    @Override
    public boolean insertDeviceTemp(DeviceTemp temp) {
        int effect = 0;
        try {
            // create returns the number of rows inserted, so effect > 0 means the row was written;
            // a SQLException gives false.
            effect = deviceTempDao.create(temp);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return effect > 0;
    }

    /**
     * 删除历史温度信息
     *
     * @param deviceSid
     * @param date（删除当前日期，传入日期与数据库比对，此处传参数字段为TempDate类型）
     * @throws SQLException
     * @see DeviceTempI#deleteDeviceTemp(String, String)
     */
    @Override
    public boolean deleteDeviceTemp(String deviceSid, String date) throws SQLException {
        // Deletes every row whose deviceSid and TempDate both equal the arguments, so one call can
        // remove several rows. The result is true when at least one row went, and false both when
        // nothing matched and when the delete threw.
        DeleteBuilder<DeviceTemp, Integer> deleteBuilder = deviceTempDao.deleteBuilder();
        int effect = 0;
        try {
            deleteBuilder.where().eq("deviceSid", deviceSid).and().eq("TempDate", date);
            effect = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return effect > 0;
    }

    /**
     * 删除历史温度信息
     *
     * @param deviceSid
     */
    public boolean deleteDeviceTemp(String deviceSid) {
        DeleteBuilder<DeviceTemp, Integer> deleteBuilder = deviceTempDao.deleteBuilder();
        int effect = 0;
        try {
            // Without the date filter, this clears the whole stored history of one device.
            deleteBuilder.where().eq("deviceSid", deviceSid);
            effect = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return effect > 0;
    }

    /**
     * @param deviceSid
     * @see DeviceTempI#searchDeviceTemp(String)
     */
    @Override
    public List<DeviceTemp> searchDeviceTemp(String deviceSid) {
        return null;
    }

    /**
     * 搜索历史温度信息
     *
     * @param deviceSid
     * @param date
     * @see DeviceTempI#searchDeviceTemp(String, String)
     */
    @Override
    public List<DeviceTemp> searchDeviceTemp(String deviceSid, String date) {
        List<DeviceTemp> deviceTemps = null;
        QueryBuilder<DeviceTemp, Integer> queryBuilder = deviceTempDao.queryBuilder();
        try {
            // Returns the rows for one device and one exact TempDate; the list is empty when
            // nothing matches, and stays null only if the query throws.
            deviceTemps = queryBuilder.where().eq("deviceSid", deviceSid).
                    and().eq("TempDate", date).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceTemps;
    }

    /**
     * 搜索历史温度信息
     *
     * @param deviceSid
     * @param startDate
     * @param endDate
     * @see DeviceTempI#searchDeviceTemp(String, String, String)
     */
    @Override
    public List<DeviceTemp> searchDeviceTemp(String deviceSid, String startDate, String endDate) {
        List<DeviceTemp> deviceTemps = null;
        QueryBuilder<DeviceTemp, Integer> queryBuilder = deviceTempDao.queryBuilder();
        try {
            // between adds an SQL BETWEEN, which includes both startDate and endDate, so passing
            // the same value twice behaves like the exact-date search.
            deviceTemps = queryBuilder.where().eq("deviceSid", deviceSid).
                    and().between("TempDate", startDate, endDate).query();
            if (deviceTemps != null) {
                // Sorting uses DeviceTemp's own compareTo, so the order of the returned list is
                // set by that class, not by the database.
                Collections.sort(deviceTemps);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceTemps;
    }

    /**
     * 存入温度信息
     *
     * @param deviceTemp
     * @see DeviceTempI#saveDeviceTemp(DeviceTemp)
     */
    @Override
    public boolean saveDeviceTemp(DeviceTemp deviceTemp) {
        return false;
    }

    /**
     * @param deviceTemp
     * @see DeviceTempI#updateDeviceTemp(DeviceTemp)
     */
    @Override
    public boolean updateDeviceTemp(DeviceTemp deviceTemp) {
        return false;
    }

    /**
     * 存入或更新温度信息
     *
     * @param deviceTemp
     */
    public boolean insertOrUpdate(DeviceTemp deviceTemp) {
        boolean isNeedUpdata = false;
        List<DeviceTemp> deviceTemps = null;
        try {
            // Looks up an existing row for the same deviceSid and TempDate. When one or more
            // match, only the first one's id is copied into deviceTemp so that update writes over
            // that row; the caller's object is changed by this assignment.
            deviceTemps = deviceTempDao.queryBuilder().where().eq("deviceSid", deviceTemp.getDeviceSid())
                    .and().eq("TempDate", deviceTemp.getTempDate()).query();
            if (deviceTemps != null && deviceTemps.size() > 0) {//需要更新
                isNeedUpdata = true;
                deviceTemp.setId(deviceTemps.get(0).getId());
            } else {
                isNeedUpdata = false;
            }
            // From here isNeedUpdata holds the result of the write rather than the branch choice;
            // if the lookup throws, neither write runs and false is returned.
            if (isNeedUpdata) {
                isNeedUpdata = update(deviceTemp);
            } else {
                isNeedUpdata = insertData(deviceTemp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isNeedUpdata;
    }

    /**
     * 更新数据
     *
     * @param deviceTemp
     */
    public boolean update(DeviceTemp deviceTemp) {
        int count = 0;
        try {
            // update finds the row by the id inside deviceTemp, so an id that matches no row gives
            // count 0 and false.
            count = deviceTempDao.update(deviceTemp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count > 0;
    }

    /**
     * 插入数据
     *
     * @param deviceTemp
     */
    public boolean insertData(DeviceTemp deviceTemp) {
        int effect = 0;
        try {
            effect = deviceTempDao.create(deviceTemp);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return effect > 0;
    }

    /**
     * 删除所有温度信息
     */
    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every DeviceTemp row for all devices;
            // the deleted count is discarded.
            DeleteBuilder<DeviceTemp, Integer> deleteBuilder = deviceTempDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
