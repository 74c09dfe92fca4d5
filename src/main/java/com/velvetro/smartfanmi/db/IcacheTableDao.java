/*
 * Declares operations on CacheTable rows: a time-ordered listing, single-row fetches, and insert,
 * delete and update of one or many rows. Most methods declare SQLException, which callers must
 * handle, but searchOneCacheData and both updateCacheData overloads do not.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.CacheTable;

import java.sql.SQLException;
import java.util.List;

/**
 * 缓存表操作
 *
 */
public interface IcacheTableDao {
	/**
	 * 搜索查询缓存列表，查找时间排序正序查找
	 */
	List<CacheTable> searchCacheDatasForTime() throws SQLException;

	/**
	 * 搜索缓存表单
	 */
	CacheTable searchCacheData() throws SQLException;

	/**
	 * 搜索缓存表单
	 */
	CacheTable searchOneCacheData();

	/**
	 * 向缓存表中添加某一条数据
	 */
	boolean insertCacheData(CacheTable cacheTable) throws SQLException;

	/**
	 * 删除缓存表中某一条数据
	 */
	boolean deleteCacheData(CacheTable cacheTable) throws SQLException;

	boolean deleteCacheDatas(List<CacheTable> cacheTables) throws SQLException;

	/**
	 * 更新缓存某一条数据
	 */
	boolean updateCacheData(CacheTable cacheTable);

	boolean updateCacheData(List<CacheTable> cacheTables);

}
