/*
 * Reads, inserts, updates and deletes DevTimes rows through one ORMLite Dao that the constructor
 * gets from the DatabaseManager helper. Lookups filter on devNum, cDevIndex, TimingId,
 * startTaskId, closeTaskId, masterDevNum or Id. List queries return null when nothing matches, and
 * the ToOnec variants return only the first row. updateDevTime and its variants first find a
 * stored row by one key, copy that row's id onto the given object and then update by id, so they
 * never insert. Errors are printed and reported as null or false.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.DevTime;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class DevTimeDao implements IDevTimeDao {

	private Dao<DevTimes, Integer> devTimesDao;

	public DevTimeDao(Context context) {
		if (devTimesDao == null) {
			try {

				// A getDao failure is only printed, and the field then stays null.
				devTimesDao = DatabaseManager.getInstance(context)
						.getHelper().getDao(DevTimes.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<DevTimes> searchDevTimesByDevNum(String devNum) {
		try {
			List<DevTimes> list = devTimesDao.queryBuilder().where()
					.eq("devNum", devNum).query();
			if (list != null && list.size() > 0) {
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public DevTimes searchDevTimesByDevNumToOnec(String devNum) {
		try {
			List<DevTimes> list = devTimesDao.queryBuilder().where()
					.eq("devNum", devNum).query();
			if (list != null && list.size() > 0) {
				// The query has no ORDER BY, so when a devNum has several rows, the one returned
				// is whichever the database yields first.
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public DevTimes searchDevTimesByDevNumAndIndexToOnec(String devNum,String index) {
		try {
			List<DevTimes> list = devTimesDao.queryBuilder().where()
					.eq("devNum", devNum).and().eq("cDevIndex", index).query();
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<DevTimes> searchDevTimesByIndex(String index,String devNum) {
		try {
			// Uses the same filter as searchDevTimesByDevNumAndIndexToOnec but returns every
			// matching row, or null when none match.
			List<DevTimes> list = devTimesDao.queryBuilder().where()
					.eq("cDevIndex", index).and().eq("devNum", devNum).query();
			if (list != null && list.size() > 0) {
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean deleteDeTimes(List<DevTime> devTimes) {
		return false;
	}

	@Override
	public boolean deleteDevTime(DevTime devTime) {
		return false;
	}



	@Override
	public boolean deleteDevTimesFromDevNum(String devNum) {
		int flag = 0;
		DeleteBuilder<DevTimes, Integer> builder = devTimesDao.deleteBuilder();
		try {
			builder.where().eq("devNum", devNum);
			// Returns true only when a row was removed; zero matches and an SQLException both
			// return false.
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}


	public boolean deleteDevTimesFromMasterDevNum(String masterDevNum) {
		int flag = 0;
		DeleteBuilder<DevTimes, Integer> builder = devTimesDao.deleteBuilder();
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
	public boolean deleteDevTimes(String devnum,String startTaskId) {
		int flag = 0;
		DeleteBuilder<DevTimes, Integer> builder = devTimesDao.deleteBuilder();
		try {
			builder.where().eq("devNum", devnum).and().eq("startTaskId", startTaskId);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	public boolean deleteDevTimesToIndexAndDevNum(String devnum, String index) {
		int flag = 0;
		DeleteBuilder<DevTimes, Integer> builder = devTimesDao.deleteBuilder();
		try {
			builder.where().eq("devNum", devnum).and().eq("cDevIndex", index);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	public boolean deleteForTimeId(String devnum,String timeId) {
		int flag = 0;
		DeleteBuilder<DevTimes, Integer> builder = devTimesDao.deleteBuilder();
		try {
			// Limits the TimingId match to one device; the one-argument overload below has no such
			// limit.
			builder.where().eq("devNum", devnum).and().eq("TimingId", timeId);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	public boolean deleteForTimeId(String timeId) {
		int flag = 0;
		DeleteBuilder<DevTimes, Integer> builder = devTimesDao.deleteBuilder();
		try {
			// Matches TimingId alone, so rows with that value are removed for every devNum.
			builder.where().eq("TimingId", timeId);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	public boolean deleteCloseDevTimes(String devnum,String closeTaskId) {
		int flag = 0;
		DeleteBuilder<DevTimes, Integer> builder = devTimesDao.deleteBuilder();
		try {
			// Matches the closeTaskId column, where deleteDevTimes matches startTaskId.
			builder.where().eq("devNum", devnum).and().eq("closeTaskId", closeTaskId);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	/**
	 * Uses the same devNum filter and gives the same result as deleteDevTimesFromDevNum.
	 */
	public boolean deleteDevTimesByDevNum(String devNum) {
		int flag = 0;
		DeleteBuilder<DevTimes, Integer> builder = devTimesDao.deleteBuilder();
		try {
			builder.where().eq("devNum", devNum);
			flag = builder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return flag > 0 ? true : false;
	}

	@Override
	public boolean saveDevTime(DevTimes devTime) {
		return false;
	}

	@Override
	public boolean insertDevTime(DevTimes devTime) {
		int flag = 0;
		try {
			// Returns true when create reports one inserted row; an SQLException returns false.
			flag = devTimesDao.create(devTime);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag > 0 ? true : false;
	}

	@Override
	public boolean updateDevTime(DevTimes devTime) {
		int flag = 0;
		DevTimes times = null;
		try {
			// Looks up by the object's own Id, so setId below writes back the same value. The
			// update only happens if a row with that id already exists; an unsaved object returns
			// false and is not inserted.
			times = devTimesDao.queryBuilder().where().eq("Id",devTime.getId()).queryForFirst();
			if(times!=null){
				devTime.setId(times.getId());
				flag = devTimesDao.update(devTime);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag > 0 ? true : false;
	}

	public boolean updateStartDevTime(DevTimes devTime) {
		int flag = 0;
		DevTimes times = null;
		try {
			// Keys on TimingId: the first stored row with the same TimingId is overwritten by this
			// object's fields but keeps its own id. For example, if row 5 holds TimingId 'a', an
			// object carrying TimingId 'a' is given id 5 and row 5 is updated.
			times = devTimesDao.queryBuilder().where().eq("TimingId",devTime.getTimingId()).queryForFirst();
			if(times!=null){
				devTime.setId(times.getId());
				flag = devTimesDao.update(devTime);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag > 0 ? true : false;
	}

	public boolean updateStartDevTimeByID(DevTimes devTime) {
		int flag = 0;
		DevTimes times = null;
		try {
			// Uses the same lookup and has the same effect as updateDevTime.
			times = devTimesDao.queryBuilder().where().eq("Id",devTime.getId()).queryForFirst();
			if(times!=null){
				devTime.setId(times.getId());
				flag = devTimesDao.update(devTime);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag > 0 ? true : false;
	}

	public boolean updateCloseDevTime(DevTimes devTime) {
		int flag = 0;
		DevTimes times = null;
		try {
			// Keys on closeTaskId; otherwise it works like updateStartDevTime.
			times = devTimesDao.queryBuilder().where().eq("closeTaskId",devTime.getCloseTaskId()).queryForFirst();
			if(times!=null){
				devTime.setId(times.getId());
				flag = devTimesDao.update(devTime);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag > 0 ? true : false;
	}




	@Override
	public boolean updateDevTimes(List<DevTime> devTimes) {
		return false;
	}
}
