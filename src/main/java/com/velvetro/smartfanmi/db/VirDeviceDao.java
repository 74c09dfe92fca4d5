/*
 * Provides the IVirDeviceDao listing of VirDevice rows through an ORMLite Dao from
 * DatabaseManager. getVirDevices returns every row, or null when the table is empty or the query
 * fails.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.VirDevice;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class VirDeviceDao implements IVirDeviceDao{

    private Dao<VirDevice, Integer> virDeviceDao;

    public VirDeviceDao(Context context){
        try {
            if(virDeviceDao==null){
                virDeviceDao=DatabaseManager.getInstance(context).getHelper().getDao(VirDevice.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<VirDevice> getVirDevices() {

        List<VirDevice> query=null;
        try {
            query = virDeviceDao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        // An empty table gives null here, not an empty list, so callers must check for null.
        if(query!=null&&query.size()>0){
            return query;
        }
        return null;
    }
}
