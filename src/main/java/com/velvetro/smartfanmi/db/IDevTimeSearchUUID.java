/*
 * Declares insert, update, delete and lookup of TimeCorresponding records by a UUID string; delete
 * returns an int instead of a boolean.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.TimeCorresponding;

import java.util.List;

public interface IDevTimeSearchUUID {

	boolean insertDevTime(TimeCorresponding createTime);

	boolean updateTimeCorresponding(TimeCorresponding createTime);

	int deleteTimeCorresponding(String createUUID);

	List<TimeCorresponding> devTimeSearchToTimCorresspond(
			String timeSearchUUInd);

}
