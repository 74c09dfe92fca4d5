/*
 * Reads and writes DevOrder rows through one ORMLite Dao, obtained from the shared DatabaseManager
 * helper when the object is built. Queries and deletes filter on devNum, cDevIndex, taskId or
 * masterDevNum. Lookups return null instead of an empty list when nothing matches. Inserts,
 * updates and deletes that reach the database return true only if at least one row changed, and
 * SQL errors are printed and reported as null or false.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DevOrder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class DevOrderDao implements IDevOrderDao {
	private Dao<DevOrder, Integer> devOrderDao;

	public DevOrderDao(Context context) {
		if (devOrderDao == null) {
			try {
				// If getDao throws, the error is only printed and the field stays null for the
				// life of this object.
				devOrderDao = DatabaseManager.getInstance(context).getHelper().getDao(DevOrder.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public boolean deleteDevOrder(DevOrder o) {
		return false;
	}

	@Override
	public boolean deleteDevOrders(List<DevOrder> orders) {
		return false;
	}

	@Override
	public boolean saveDevOrder(DevOrder o) {
		return false;
	}

	@Override
	public boolean insertDevOrder(DevOrder o) {
		int flag = 0;
		try {
			// create returns the number of rows inserted; an SQLException leaves flag at 0, so the
			// method returns false.
			flag = devOrderDao.create(o);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag > 0 ? true : false;
	}

	@Override
	public boolean updateDevOrder(DevOrder o) {
		int flag = 0;
		DevOrder devOrder = null;
		try {
			// Finds the stored row with the same taskId and copies its id into o, so update, which
			// matches on id, overwrites that row with all of o's fields. If several rows share the
			// taskId, only the first one found changes. With no match nothing is written or
			// inserted.
			devOrder = devOrderDao.queryBuilder().where().eq("taskId", o.getTaskId()).queryForFirst();
			if(devOrder!=null){
				o.setId(devOrder.getId());
				flag = devOrderDao.update(o);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag > 0 ? true : false;
	}

	@Override
	public boolean updateDevOrders(List<DevOrder> orders) {
		return false;
	}

	@Override
	public List<DevOrder> searchDevOrdersByDevNum(String devNum) {
		try {
			List<DevOrder> devOrders = devOrderDao.queryBuilder().where()
					.eq("devNum", devNum).query();
			// No match gives null, not an empty list, so callers must check for null.
			if (devOrders != null && devOrders.size() > 0) {
				return devOrders;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public List<DevOrder> searchDevOrderByIndex(String index,String masterDevNum) {
		try {
			// The masterDevNum argument is compared with the devNum column, together with
			// cDevIndex.
			List<DevOrder> devOrders = devOrderDao.queryBuilder().where()
					.eq("cDevIndex", index)
					.and()
					.eq("devNum", masterDevNum)
					.query();
			if (devOrders != null && devOrders.size() > 0) {
				return devOrders;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean deleteDevOrderFromDevNum(String devNum) {
		int flag = 0;
		DeleteBuilder<DevOrder, Integer> builder = devOrderDao.deleteBuilder();
		try {
			builder.where().eq("devNum", devNum);
			// Returns true only when at least one row was removed; a devNum with no rows returns
			// false, the same as an error.
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	public boolean deleteDevOrderFromMasterDevNum(String masterDevNum) {
		int flag = 0;
		DeleteBuilder<DevOrder, Integer> builder = devOrderDao.deleteBuilder();
		try {
			builder.where().eq("masterDevNum", masterDevNum);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	@Override
	public boolean deleteDevOrder(String devnum, String taskId) {
		int flag = 0;
		DeleteBuilder<DevOrder, Integer> builder = devOrderDao.deleteBuilder();
		try {
			builder.where().eq("devNum", devnum).and().eq("taskId", taskId);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}
	public boolean deleteDevOrder(String taskId) {
		int flag = 0;
		DeleteBuilder<DevOrder, Integer> builder = devOrderDao.deleteBuilder();
		try {
			// Matches taskId alone, so matching rows are removed whatever their devNum.
			builder.where().eq("taskId", taskId);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	public boolean deleteDevOrderForIndexAndDevNum(String devnum, String index) {
		int flag = 0;
		DeleteBuilder<DevOrder, Integer> builder = devOrderDao.deleteBuilder();
		try {
			builder.where().eq("devNum", devnum).and().eq("cDevIndex", index);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}
}
