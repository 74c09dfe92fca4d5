/*
 * Wraps the ORMLite Dao for ReDevice rows, taken from DatabaseManager's helper, with lookups by
 * userId, homeId, phone and row id, upserts and deletes. The search methods return null both when
 * nothing matches and when the query fails, giving either the whole list or only its first row.
 * saveOrUpdate keys upserts on homeId: it copies the first stored row's id so update overwrites
 * that row, and otherwise calls insertData. Every method prints SQLException and does not rethrow,
 * so callers see failures only through null or false.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.ReDevice;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ReDeviceDao {
	private Dao<ReDevice, Integer> deviceDao;

	public ReDeviceDao(Context context) {
		super();
		try {
			if (deviceDao == null) {
				deviceDao = DatabaseManager.getInstance(context).getHelper().getDao(ReDevice.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public List<ReDevice> getPessoasAll(){
		List<ReDevice> reDevices = null;
		   try {
			   // Unlike the search methods, an empty table gives an empty list rather than null;
			   // null comes back only on failure.
			   reDevices = deviceDao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reDevices;
	 }
	public boolean savePessoa(ReDevice reDevice) {
		try {
			// createOrUpdate inserts or updates by the object's primary key; true means no
			// exception was thrown, not that a row changed.
			deviceDao.createOrUpdate(reDevice);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 查询用户所有信息
	 * @param userId
	 * @return
	 */
	public List<ReDevice> searchUser(String userId) {
		List<ReDevice> redeviceInfo =null;
		try {
			redeviceInfo = deviceDao.queryForEq("userId", userId);
			if(redeviceInfo!=null&&redeviceInfo.size()>0){
				return redeviceInfo;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 查询用户的家居id的信息
	 * @param homeId
	 * @return
	 */
	public List<ReDevice> searchInfo(String homeId) {
		List<ReDevice> redeviceInfo =null;
		try {
			redeviceInfo = deviceDao.queryForEq("homeId", homeId);
			if(redeviceInfo!=null&&redeviceInfo.size()>0){
				return redeviceInfo;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 查询用户家居信息
	 * @param homeId
	 * @return
	 */
	public List<ReDevice> searchInfoToLevel(String homeId) {
		List<ReDevice> redevice=null;
		try {
			// A null or empty homeId returns null without running a query.
			if(StringUtils.isEmptyOrNull(homeId)){
				return null;
			}
			// Sorted by homeJurisdiction ascending, so the row with the lowest value comes first.
			redevice = deviceDao.queryBuilder().orderBy("homeJurisdiction", true).where().eq(
					"homeId", homeId).query();
			if(redevice!=null&&redevice.size()>0){
				return redevice;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	//根据id查询
	public ReDevice searchId(int id) {
		List<ReDevice> redeviceInfo =null;
		try {
			redeviceInfo = deviceDao.queryBuilder().where()
					.eq("id",id ).query();
			if(redeviceInfo!=null&&redeviceInfo.size()>0){
				return redeviceInfo.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 删除数据
	 * @param reDevice
	 */
	public void delete(ReDevice reDevice) {
		try {
			deviceDao.delete(reDevice);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询homeid是否存在  存在就更新  不存在就保存
	 * @param Redevice
	 * @return
	 */
	public boolean saveOrUpdate(ReDevice Redevice) {
		boolean isSuccess = false;
		try {
			List<ReDevice> reDevices = deviceDao.queryBuilder().where().eq("homeId", Redevice.getHomeId()).query();
			if(reDevices!=null&&reDevices.size()>0){
				// Copies the stored row's id so that update matches it; when several rows share
				// the homeId, only the first is overwritten.
				Redevice.setId(reDevices.get(0).getId());
				isSuccess = update(Redevice);
			}else{
				isSuccess = insertData(Redevice);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * 更新
	 * @param Redevice
	 * @return
	 */
	public boolean update(ReDevice Redevice) {
		boolean isSuccess = false;
		try {
			int update = deviceDao.update(Redevice);
			isSuccess = update > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * 保存
	 * @param Redevice
	 * @return
	 */
	public boolean insertData(ReDevice Redevice) {
		boolean isSuccess = false;
		try {

			// Inserts even when a row with the same homeId already exists; saveOrUpdate is the
			// path that avoids a second row.
			int i = deviceDao.create(Redevice);
			isSuccess = i > 0;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * 查询家居id userId下的全部数据
	 * @param userId
	 * @param homeId
	 * @return
	 */
	public ReDevice searchRedevice(String userId,String homeId) {
		List<ReDevice> redeviceInfo =null;
		try {
			redeviceInfo = deviceDao.queryBuilder().where()
					.eq("userId",userId ).and().eq("homeId",homeId ).query();
			if(redeviceInfo!=null&&redeviceInfo.size()>0){
				return redeviceInfo.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 查询HomeId和homeJurisdiction下的所有数据
	 * @param homeId
	 * @param homeJurisdiction
	 * @return
	 */
	public List<ReDevice> searchUserInfo(String homeId, int homeJurisdiction) {
		List<ReDevice> redeviceInfo =null;
		try {
			redeviceInfo = deviceDao.queryBuilder().where().eq("homeId",homeId).and().eq("homeJurisdiction",homeJurisdiction).query();

			if(redeviceInfo!=null&&redeviceInfo.size()>0){
				return redeviceInfo;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 根据电话查询第一条数据
	 * @param userId
	 * @return
	 */
	public ReDevice searchUserId(String userId) {
		List<ReDevice> redeviceInfo =null;
		try {
			// The userId argument is compared against the phone column.
			redeviceInfo = deviceDao.queryBuilder().where().eq("phone",userId).query();

			if(redeviceInfo!=null&&redeviceInfo.size()>0){
				return redeviceInfo.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 删除homeId下的全部数据
	 * @param homeId
	 * @return
	 */
	public ReDevice deleteToHomeId(String homeId) {
		List<ReDevice> redeviceInfo =null;
		try {
			redeviceInfo = deviceDao.queryBuilder().where().eq("homeId",homeId).query();
			// Deletes the matching rows one at a time; the method returns null in every case.
			for (int i = 0; i <redeviceInfo.size() ; i++) {
				deviceDao.delete(redeviceInfo.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过电话和homeid查找数据
	 * @param homeId
	 * @param phone
	 * @return
	 */
	public List<ReDevice> searchUserData(String homeId,String phone) {
		List<ReDevice> redeviceInfo =null;
		try {
			// Both homeId and phone must match; the whole list is returned, or null when it is
			// empty.
			redeviceInfo = deviceDao.queryBuilder().where().eq(
					"homeId",homeId).and().eq("phone",phone ).query();
			if(redeviceInfo!=null&&redeviceInfo.size()>0){
				return redeviceInfo;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
