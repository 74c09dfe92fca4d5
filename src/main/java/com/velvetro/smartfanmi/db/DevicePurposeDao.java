/*
 * Maintains DevicePurpose rows through an ORMLite Dao fetched from DatabaseManager in the
 * constructor. Lookups match the id column against a string. Before an update, the stored row's
 * devicePurposeId is copied onto the incoming object. insertAndupdate performs an upsert that also
 * deletes extra rows sharing the same id, and the list methods apply the single-row methods to
 * each element. SQL errors are printed and reported as false or null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;
import android.util.Log;

import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备用途DaoImpl
 *
 */

public class DevicePurposeDao implements IdevicePurposeDao {
    private static final String TAG = DevicePurposeDao.class.getSimpleName();
    private Dao<DevicePurpose, Integer> devicePurposeDao;

    public DevicePurposeDao(Context mContext) {
        try {
            if (devicePurposeDao == null) {
                this.devicePurposeDao = DatabaseManager.getInstance(mContext).getHelper().getDao(DevicePurpose.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DevicePurpose getPurposeIdToPurpose(String id) {
        List<DevicePurpose> dps = null;
        try {
            // Only the first of several rows sharing the id is returned. Null covers both no match
            // and a failed query.
            dps = devicePurposeDao.queryBuilder().where().eq("id", id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (dps != null && dps.size() > 0) {
            return dps.get(0);
        }
        return null;
    }


    @Override
    public boolean insertAndupdate(DevicePurpose devicePurpose) {
        boolean result = false;
        try {
            List<DevicePurpose> list = devicePurposeDao.queryBuilder()
                    .where()
                    .eq("id", devicePurpose.getid()).query();

            // When several rows share the id, all but the first are deleted, so at most one row
            // remains for it. For example, three matches keep list.get(0) and delete the rows at
            // positions 1 and 2.
            if (list != null && list.size() > 0) {
                List<DevicePurpose> deleteList = new ArrayList<>();
                if (list.size() > 1) {
                    for (int k = 1; k < list.size(); k++) {
                        deleteList.add(list.get(k));
                    }
                    deleteDatas(deleteList);
                }
                // Carrying over the stored row's devicePurposeId is what lets update rewrite that
                // row.
                devicePurpose.setDevicePurposeId(list.get(0).getDevicePurposeId());
                result = update(devicePurpose);
            } else {
                result = insertData(devicePurpose);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return result;
    }

    @Override
    public boolean update(DevicePurpose devicePurpose) {
        int status = 0;
        try {
            // Returns false when no row matched or the update threw.
            status = devicePurposeDao.update(devicePurpose);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    /**
     * 获取所有信息
     */
    public List<DevicePurpose> getAllPurpose() {
        List<DevicePurpose> list = null;
        try {
            // Returns every row, or null if the query throws.
            list = devicePurposeDao.queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean insertData(DevicePurpose db) {
        int status = 0;
        try {
            status = devicePurposeDao.create(db);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    @Override
    public boolean insertAndupdateDatas(List<DevicePurpose> list) {
        boolean status = false;
        // The flag is overwritten on each pass, so it reflects only the last element. An empty
        // list returns false.
        for (DevicePurpose db : list) {
            status = insertAndupdate(db);
        }
        return status;
    }

    public boolean deleteDatas(List<DevicePurpose> deviceBrands) {
        int status = 0;
        try {
            // Deletes the given rows in one call; a failure is printed and gives false.
            status = devicePurposeDao.delete(deviceBrands);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status > 0;
    }

    @Override
    public boolean save(DevicePurpose model) {
        Dao.CreateOrUpdateStatus status = null;
        try {
            boolean r = devicePurposeDao.isTableExists();
            int re = 0;
            if (r) {
                // createOrUpdate inserts or updates based on the entity's id, and its status
                // reports which of the two happened.
                status = devicePurposeDao.createOrUpdate(model);
            } else {
                List<DevicePurpose> list = devicePurposeDao.queryBuilder().where().eq("id", model.getid()).query();
                if (list != null && list.size() > 0) {
                    for (DevicePurpose store : list) {
                        if (model != null && model.getid() != null && model.getid().equals(store.getid())) {
                            model.setDevicePurposeId(store.getDevicePurposeId());
                            re = devicePurposeDao.update(model);
                            Log.i(TAG, "更新数据成功---->" + re);
                        }
                    }
                }
            }
            if (status != null) {
                if (status.isCreated() || status.isUpdated() || re > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean saveDevicePurposes(List<DevicePurpose> stores) {
        int updateCount = 0;
        for (DevicePurpose store : stores) {
            // Counts the elements that save reports as written.
            boolean result = save(store);
            if (result){
                updateCount++;
            }
        }
        // True only when every element was saved. An empty list also gives true, because zero
        // equals zero.
        if (stores != null && stores.size() == updateCount){
            return true;
        }
        return false;
    }


    /**
     * Returns the first purpose with the given name, or null if none is found.
     */
    public DevicePurpose searchDevicePurposeName(String name) {
        try {
            // On an empty result get(0) throws IndexOutOfBoundsException, and the catch turns it
            // into null.
            return devicePurposeDao.queryBuilder().where().eq("name", name).query().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
