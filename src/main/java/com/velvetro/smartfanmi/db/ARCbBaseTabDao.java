/*
 * Looks up ARCbBaseTab rows in the IR library database by Chinese brand, by English brand, or by
 * brand plus model, using a Dao taken from the AirDBManager singleton. The query methods return
 * null rather than an empty list when nothing matches, so callers must null-check every result.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.ARCbBaseTab;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * base
 */
public class ARCbBaseTabDao {
    /**
     * Null if the constructor failed; only getARCLibAll checks for that before using it.
     */
    private Dao<ARCbBaseTab,Integer> arcDbasetabDao = null;

    public ARCbBaseTabDao(Context context){
        try {
            if(arcDbasetabDao == null){
                arcDbasetabDao = AirDBManager.getInstance(context).getHelper().getDao(ARCbBaseTab.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 从中文品牌查model
     * @param brajdName
     * @return
     */
    public List<ARCbBaseTab> queryChineseModel(String brajdName){
        List<ARCbBaseTab> list = null;
        try {
            // Matches the BRAND_CN column exactly; an empty result falls through to the null
            // return, and so does a SQLException.
            list =  arcDbasetabDao.queryBuilder().where().eq("BRAND_CN",brajdName).query();
            if( list!= null && list.size()>0){
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /***
     * 查寻品牌和型号
     * */
    public ARCbBaseTab queryToChineseAndModel(String brandName,String model){
        List<ARCbBaseTab> list = null;
        try {
            list =  arcDbasetabDao.queryBuilder().where().eq("BRAND_CN",brandName).and().eq("MODEL",model).query();
            if( list!= null && list.size()>0){
                // When several rows share the same brand and model, only the first row the query
                // returns is used.
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 查机型
     * @param brandName
     * @return
     */
    public List<ARCbBaseTab> queryToBrandEN(String brandName){
        List<ARCbBaseTab> list = null;
        try {
            // Same pattern as queryChineseModel, but on the BRAND_EN column.
            list =  arcDbasetabDao.queryBuilder().where().eq("BRAND_EN",brandName).query();
            if( list!= null && list.size()>0){
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取数据库的所有内容
     * @return
     */
    public List<ARCbBaseTab> getARCLibAll(){
        List<ARCbBaseTab> list = null;
        try {
            if(arcDbasetabDao != null){
               list =  arcDbasetabDao.queryForAll();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Unlike the query methods, an empty table gives back the list unchanged here, not null.
        return list;
    }
}
