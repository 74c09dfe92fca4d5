/*
 * Implements IcacheTableDao over the CacheTable rows of the main database, reached through
 * DatabaseManager. Inserts and deletes turn the row count into a boolean and let SQLException
 * reach the caller. The time-ordered reads sort by ascending cacheTime, and getAllCache with
 * deleteAll clears the whole cache.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.CacheTable;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class CacheTableDao implements IcacheTableDao {

    private Dao<CacheTable,Integer> cacheTableDao = null;

    public CacheTableDao(Context context){
        try {
            if(cacheTableDao == null){
                cacheTableDao = DatabaseManager.getInstance(context).getHelper().getDao(CacheTable.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean insertCacheData(CacheTable cacheTab) throws SQLException {
        // create returns the number of rows inserted, so true means the row was written.
        return cacheTableDao.create(cacheTab) > 0;
    }

    @Override
    public boolean updateCacheData(CacheTable cacheTab) {
        return false;
    }

    @Override
    public boolean deleteCacheData(CacheTable cacheTab) throws SQLException {
        return cacheTableDao.delete(cacheTab) > 0;
    }

    @Override
    public boolean deleteCacheDatas(List<CacheTable> tabList) throws SQLException {
        boolean result = false;
        // Deletes one row at a time and returns only the outcome of the last deletion; an empty
        // list returns false.
        for (int i = 0; i < tabList.size(); i++) {
            result = deleteCacheData(tabList.get(i));
        }
        return result;
    }

    /**
     * 查询内容为空的缓存，结果不使用，始终返回null
     * @return
     * @throws SQLException
     */
    @Override
    public CacheTable searchCacheData() throws SQLException {
        cacheTableDao.queryBuilder().where().eq("cacheContent","").query();
        return null;
    }

    /**
     * 查询所有缓存以时间先后
     * @return
     * @throws SQLException
     */
    @Override
    public List<CacheTable> searchCacheDatasForTime() throws SQLException {
        // Ascending order puts the smallest cacheTime first; an empty table gives null, not an
        // empty list.
        List<CacheTable> list = cacheTableDao.queryBuilder().orderBy("cacheTime", true).query();
        if(list != null && list.size() > 0){
            return list;
        }
        return null;
    }

    /**
     * 查询一个缓存
     * @return
     */
    @Override
    public CacheTable searchOneCacheData() {
        try {
            // Loads the whole ordered table only to take its first element, the row with the
            // smallest cacheTime; errors give null.
            List<CacheTable> list = cacheTableDao.queryBuilder().orderBy("cacheTime", true).query();
            if(list != null && list.size() > 0){
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean updateCacheData(List<CacheTable> cacheTablist) {
        return false;
    }

    public  List<CacheTable> getAllCache(){
        List<CacheTable> list = null;
        try {
            list = cacheTableDao.queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteAll(){
        try {
            // Removes every row that getAllCache returned, passing them all as one collection.
            cacheTableDao.delete(getAllCache());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
