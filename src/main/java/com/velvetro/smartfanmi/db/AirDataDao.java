/*
 * Reads ARCLibTab rows from the IR library database through the AirDBManager singleton. It returns
 * either all rows or the code bytes of the row with a given serial.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;
import android.util.Log;

import com.velvetro.smartfanmi.bean.ARCLibTab;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AirDataDao {

    private Dao<ARCLibTab,Integer> airDataDao = null;

    public AirDataDao(Context context){
        try {
            if(airDataDao == null){
                airDataDao = AirDBManager.getInstance(context).getHelper().getDao(ARCLibTab.class);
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
    public List<ARCLibTab> getARCLibAll(){
        List<ARCLibTab> list = null;
        try {
            if(airDataDao != null){
               list =  airDataDao.queryForAll();
            }else{
                Log.i("baokao", "aon");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public byte[] searchFirByte(String serial){
        List<ARCLibTab> arcList = null;
        try {
            // Matches SERIAL exactly; with several matches, only the first row's code is returned,
            // and no match or a SQLException gives null. Unlike getARCLibAll, this method does not
            // check for a null Dao.
            arcList = airDataDao.queryBuilder().where().eq("SERIAL",serial).query();
            if(arcList != null && arcList.size() > 0){
                return arcList.get(0).getCode();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
