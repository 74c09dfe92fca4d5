/*
 * Stores and queries humidity readings per device in the ORMLite table for DeviceHumidity,
 * filtering on the deviceSid and TempDate columns. The constructor fetches the Dao once through
 * DatabaseManager, and every method then reuses it. Writes report success as a positive count of
 * affected rows. SQL failures are printed and turned into false or null rather than thrown.
 * insertOrUpdate acts as an upsert per device and date: it reads the id of the existing row first,
 * then chooses between update and create.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DeviceHumidity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * 设备湿度DaoImpl
 *
 */

public class DeviceHumidityDao implements DeviceHumidityI{

    /**
     * Typed ORMLite Dao with Integer keys. If the lookup in the constructor throws, the error is
     * printed and this field stays null.
     */
    private Dao<DeviceHumidity, Integer> deviceTempDao;

    public DeviceHumidityDao(Context mContext) {
        try {
            if (deviceTempDao == null) {
                this.deviceTempDao = DatabaseManager.getInstance(mContext).getHelper().getDao(DeviceHumidity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean insertDeviceTemp(DeviceHumidity temp) {
        int status = 0;
        try {
            // create returns the number of inserted rows, so status > 0 means the row was written.
            status = deviceTempDao.create(temp);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0 ;
    }

    @Override
    public boolean deleteDeviceTemp(DeviceHumidity temp) {
        return false;
    }

    @Override
    public boolean deleteDeviceTemp(String deviceSid, String tempDate) throws SQLException {
        DeleteBuilder<DeviceHumidity, Integer> deleteBuilder = deviceTempDao.deleteBuilder();
        int status = 0;
        try {
            // The two conditions are ANDed, so only rows for that device on exactly that date are
            // removed. delete() returns how many rows went, and zero matches gives false.
            deleteBuilder
                    .where()
                    .eq("deviceSid", deviceSid)
                    .and()
                    .eq("TempDate",tempDate);
            status = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    public boolean deleteDeviceTemp(String deviceSid) {
        DeleteBuilder<DeviceHumidity, Integer> deleteBuilder = deviceTempDao.deleteBuilder();
        int status = 0;
        try {
            // Removes every humidity row for the device, whatever its date.
            deleteBuilder
                    .where()
                    .eq("deviceSid", deviceSid);
            status = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status > 0;
    }

    @Override
    public boolean deleteDeviceTemp(List<DeviceHumidity> temp) {
        return false;
    }

    @Override
    public boolean saveDeviceTemp(DeviceHumidity temp) {
        return false;
    }

    @Override
    public boolean updateDeviceTemp(DeviceHumidity temp) {
        return false;
    }

    @Override
    public List<DeviceHumidity> searchDeviceTemp(String sid, String tempDate) {
        try {
            // A failed query yields null rather than an empty list, so callers must check for
            // both.
            return deviceTempDao.queryBuilder().where().eq("deviceSid", sid).and().eq("TempDate", tempDate).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DeviceHumidity> searchDeviceTemp(String sid) {
        return null;
    }

    @Override
    public List<DeviceHumidity> searchDeviceTemp(String sid, String startDate, String endDate) {
        try {
            // BETWEEN is inclusive at both ends, so rows on startDate and on endDate are both
            // returned.
            List<DeviceHumidity> temps = deviceTempDao.queryBuilder().where().eq("deviceSid", sid).and().between("TempDate",startDate,endDate).query();
            if (temps != null){
                // Sorts in place by DeviceHumidity's natural ordering, which requires the entity
                // to be Comparable.
                Collections.sort(temps);
            }
            return temps;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean insertOrUpdate(DeviceHumidity data){
        boolean status = false;
        try {
            // Looks for an existing row with the same device and date. If several exist, only the
            // first one's id is reused and the others stay in place.
            List<DeviceHumidity> temps = deviceTempDao.queryBuilder().where().eq("deviceSid", data.getDeviceSid()).and().eq("TempDate", data.getTempDate()).query();
            if (temps != null && temps.size() > 0){
                int id = temps.get(0).getId();
                // Copying the stored id onto the incoming object makes update target that row. It
                // also changes the caller's object.
                data.setId(id);
                status = update(data);
            } else {
                status = insertData(data);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Stays false when the lookup query throws.
        return status;
    }

    public boolean update(DeviceHumidity data) {
        int status = 0;
        try {
            // update matches on the id, so data must carry the id of an existing row. Zero rows
            // updated gives false.
            status = deviceTempDao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status > 0 ;
    }

    public boolean insertData(DeviceHumidity data) {
        int status = 0;
        try {
            status = deviceTempDao.create(data);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return status>0;
    }

    public void deleteAll(){
        try {
            DeleteBuilder<DeviceHumidity,Integer> db = deviceTempDao.deleteBuilder();
            // No where clause is set, so this deletes every humidity row in the table.
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
