/*
 * Queries the CityInfoTab region table of the city database, reached through the CityDBManager
 * singleton. It can return all regions, the children of a parent code, the regions at one level,
 * or the entry for a city name. Every query returns null instead of an empty list when nothing
 * matches or SQLException is thrown, so callers must null-check.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.CityInfoTab;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class CRIRegionInfoTabDao {

    /**
     * Must be set for the queries below to work, since they catch only SQLException.
     */
    private  Dao<CityInfoTab,Integer> cityInfoTabIntegerDao = null;

    public CRIRegionInfoTabDao(Context mcontext){
        if(cityInfoTabIntegerDao == null){
            try {
                cityInfoTabIntegerDao = CityDBManager.getInstance(mcontext).getHelper().getDao(CityInfoTab.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public List<CityInfoTab> getAll(){
        try {
            List<CityInfoTab> listAll = cityInfoTabIntegerDao.queryForAll();

            if(listAll!= null && listAll.size()!=0){
                return  listAll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据父类id查询所属的子类
     * @param superiorCode
     * @return
     */
    public List<CityInfoTab> getSuperCode(String superiorCode){
        try {
            // Steps one level down the hierarchy: it returns the rows whose CRI_SUPERIOR_CODE
            // equals the given parent code.
            List<CityInfoTab> listAll = cityInfoTabIntegerDao.queryBuilder().where().eq("CRI_SUPERIOR_CODE",superiorCode).query();
            if(listAll!= null && listAll.size()!=0){
                return  listAll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据层级查找
     * @param level
     * @return
     */
    public List<CityInfoTab> getLevel(String level){
        try {
            // Exact match on CRI_LEVEL, returning all regions stored at that level.
            List<CityInfoTab> listAll = cityInfoTabIntegerDao.queryBuilder().where().eq("CRI_LEVEL",level).query();
            if(listAll!= null && listAll.size()!=0){
                return  listAll;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 获取城市的code
     * @param cityname
     * @return
     */
    public CityInfoTab getCityCode(String cityname){
        try {
            // Exact match on CRI_NAME; if the name appears more than once, only the first row
            // returned is used.
            List<CityInfoTab> listAll = cityInfoTabIntegerDao.queryBuilder().where().eq("CRI_NAME",cityname).query();
            if(listAll!= null && listAll.size()!=0){
                return  listAll.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
