/*
 * Keeps per-device DeviceUpdate records, found by their deviceId column, through an ORMLite Dao
 * fetched in the constructor from DatabaseManager's helper. Lookups return the first matching row
 * or null, deletes by deviceId return the count removed, and writes return booleans derived from
 * ORMLite row counts, with SQLException printed rather than thrown. There are two save routes:
 * saveDeviceUpdate relies on createOrUpdate and the object's own id, while saveOrUpdate first
 * searches by deviceId, adopts the found row's id, then calls update or insertData.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DeviceUpdate;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 设备更新信息操作接口
 */
public class DeviceUpdateDao {
    private Dao<DeviceUpdate, Integer> deviceUpdateDao;

    public DeviceUpdateDao(Context context) {
        try {
            if (deviceUpdateDao == null) {
                deviceUpdateDao = DatabaseManager.getInstance(context)
                        .getHelper().getDao(DeviceUpdate.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获得所有设备更新信息
     */
    public List<DeviceUpdate> getDeviceUpdateAll() {
        List<DeviceUpdate> deviceUpdates = null;
        try {
            // queryForAll returns every stored record; null comes back only when the query throws.
            deviceUpdates = deviceUpdateDao.queryForAll();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return deviceUpdates;
    }


    /**
     * 添加或更新一条设备更新信息
     */
    public boolean saveDeviceUpdate(DeviceUpdate deviceUpdate) {
        try {
            // createOrUpdate decides between insert and update from the object's id field, not
            // from deviceId; true here means no exception was thrown, not that a row changed.
            deviceUpdateDao.createOrUpdate(deviceUpdate);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 移除单个数据
     *
     * @param device
     */
    public boolean delete(DeviceUpdate device) {
        boolean result = false;
        int count;
        try {
            // Succeeds only when exactly one row was removed; zero rows or an exception give
            // false.
            count = deviceUpdateDao.delete(device);
            if (count == 1) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新单个数据
     *
     * @param deviceUpdate
     */
    public boolean updateDevice(DeviceUpdate deviceUpdate) {
        boolean result = false;
        int count;
        try {
            // Exactly one updated row counts as success, unlike update below, which accepts any
            // positive count.
            count = deviceUpdateDao.update(deviceUpdate);
            if (count == 1) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 删除某一设备的更新信息
     *
     * @param deviceId
     */
    public int deleteUpdate(String deviceId) {
        DeleteBuilder<DeviceUpdate, Integer> deleteBuilder = deviceUpdateDao.deleteBuilder();
        int delDeviceNumber = 0;
        try {
            deleteBuilder.where().eq("deviceId", deviceId);
            // Removes every record with this deviceId and returns how many went; 0 covers both no
            // match and a failed delete.
            delDeviceNumber = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return delDeviceNumber;
    }

    /**
     * 查询设备信息
     *
     * @param deviceId
     */
    public DeviceUpdate searchUpdate(String deviceId) {
        // An empty or null id returns null at once without touching the database.
        if (StringUtils.isEmptyOrNull(deviceId)) {
            return null;
        }
        DeviceUpdate deviceUpdate = null;
        List<DeviceUpdate> deviceUpdates = null;
        try {
            deviceUpdates = deviceUpdateDao.queryBuilder()
                    .where().eq("deviceId", deviceId)
                    .query();
            if (deviceUpdates != null && deviceUpdates.size() > 0) {
                deviceUpdate = deviceUpdates.get(0);
            } else {
                deviceUpdate = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceUpdate;
    }



    public boolean saveOrUpdate(DeviceUpdate deviceUpdate) {
        boolean isNeedUpdata = false;
        List<DeviceUpdate> deviceUpdates = null;
        try {
            // deviceUpdate must not be null. Its deviceId picks the row, and the first match's id
            // is copied in so update rewrites that row instead of inserting another.
            deviceUpdates = deviceUpdateDao.queryBuilder().where().eq("deviceId", deviceUpdate.getDeviceId()).query();
            if (deviceUpdates != null && deviceUpdates.size() > 0) {//需要更新
                isNeedUpdata = true;
                deviceUpdate.setId(deviceUpdates.get(0).getId());
            } else {
                isNeedUpdata = false;
            }
            // isNeedUpdata now carries the write result; if the lookup throws, neither branch runs
            // and false is returned.
            if (isNeedUpdata) {
                isNeedUpdata = update(deviceUpdate);
            } else {
                isNeedUpdata = insertData(deviceUpdate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isNeedUpdata;
    }


    /**
     * 更新设备更新信息
     *
     * @param deviceUpdate
     */
    public boolean update(DeviceUpdate deviceUpdate) {
        int count = 0;
        try {
            count = deviceUpdateDao.update(deviceUpdate);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }

    /**
     * 添加设备更新信息
     *
     * @param deviceUpdate
     */
    public boolean insertData(DeviceUpdate deviceUpdate) {
        int effect = 0;
        try {
            effect = deviceUpdateDao.create(deviceUpdate);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return effect > 0;
    }
}
