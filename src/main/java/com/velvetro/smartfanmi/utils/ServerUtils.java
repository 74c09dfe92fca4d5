/*
 * Writes one row to the cache table for a server reply.
 */
package com.velvetro.smartfanmi.utils;

import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.manager.AppContext;

import java.sql.SQLException;

import org.json.JSONObject;

public class ServerUtils {

    /**
     * Stores code as the cache port, the JSON text as content, topic as the name, and the current
     * time in epoch milliseconds. data must be non-null because toString is called on it.
     * SQLException is only printed, and nothing is returned, so the caller cannot tell whether the
     * row was stored.
     */
    public static  void  searchCache(int code, JSONObject data, String topic, AppContext appContext) {
        try {
            CacheTableDao cacheTableDao = new CacheTableDao(appContext);
            CacheTable cacheTable = new CacheTable();
            cacheTable.setCachePort(code);
            cacheTable.setCacheContent(data.toString());
            cacheTable.setCacheName(topic);
            cacheTable.setCacheTime(System.currentTimeMillis());
            cacheTableDao.insertCacheData(cacheTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
