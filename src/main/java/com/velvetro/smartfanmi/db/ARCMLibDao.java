/*
 * Reads ARCMLib rows from the IR library database: the constructor gets an ORMLite Dao from the
 * shared AirDBManager singleton, and getARCLibAll returns every row.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.ARCMLib;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ARCMLibDao {
    /**
     * Stays null if the constructor's lookup throws, and getARCLibAll then returns null instead of
     * querying.
     */
    private Dao<ARCMLib,Integer> aRCMLibDao = null;
    public ARCMLibDao(Context context){
        try {
            if(aRCMLibDao == null){
                aRCMLibDao = AirDBManager.getInstance(context).getHelper().getDao(ARCMLib.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据库的所有内容
     * @return
     */
    public List<ARCMLib> getARCLibAll(){
        List<ARCMLib> list = null;
        try {
            if(aRCMLibDao != null){
                // Gives the table's rows, possibly an empty list, or null when the Dao is missing
                // or SQLException is thrown.
                list =  aRCMLibDao.queryForAll();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
