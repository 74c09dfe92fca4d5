/*
 * Reads and writes DeviceModel rows through an ORMLite Dao fetched once from DatabaseManager in
 * the constructor. Rows are saved with createOrUpdate and looked up by deviceId together with
 * modelIndex. They are removed either as a single entity or in bulk by a device column. Failures
 * are printed and mapped to null, false or zero.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DeviceModel;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class DeviceModelDao{
    private Dao<DeviceModel, Integer> deviceModelDao;

    public DeviceModelDao(Context mContext) {
        try {
            if (deviceModelDao == null) {
                this.deviceModelDao = DatabaseManager.getInstance(
                        mContext).getHelper().getDao(DeviceModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<DeviceModel> getFamiRoomAll() {
        List<DeviceModel> list = null;
        try {
            // Returns every row, or null if the query throws.
            list = deviceModelDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean saveFamiRoom(DeviceModel dm) {
        try {
            // createOrUpdate chooses between insert and update from the entity's id, so one call
            // covers both cases.
            deviceModelDao.createOrUpdate(dm);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<DeviceModel> getDeviceModelSForDeviceId(String deviceId, String modelIndex) {
        // A null or empty deviceId returns null without touching the database.
        if (StringUtils.isEmptyOrNull(deviceId)) {
            return null;
        }
        try {
            List<DeviceModel> result = deviceModelDao.queryBuilder().where().eq("deviceId", deviceId).and().eq("modelIndex", modelIndex).query();
            // An empty result is also turned into null, so callers see null both for no match and
            // for a failure.
            if (result != null && result.size() > 0) {
                return result;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean deleteDeviceModel(DeviceModel dm) {
        if (dm == null) {
            return false;
        }
        int status = 0;
        try {
            // delete locates the row by the entity's id.
            status = deviceModelDao.delete(dm);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    public int deleteData(String mac) {
        DeleteBuilder<DeviceModel, Integer> deleteBuilder = deviceModelDao
                .deleteBuilder();
        int result = 0;
        try {
            // Returns the number of rows removed. This is zero both when nothing matches and when
            // the delete throws.
            deleteBuilder.where().eq("deviceSId", mac);
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
