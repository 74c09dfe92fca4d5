/*
 * Inserts InfraredControl rows through an ORMLite Dao that the constructor takes from the
 * DatabaseManager helper, given an AppContext. Insertion is the only operation, and the Dao stays
 * null if getDao throws SQLException.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.InfraredControl;
import com.velvetro.smartfanmi.manager.AppContext;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 添加红外表数据控制集合
 * 
 */
public class InfraredControlDao {

	private Dao<InfraredControl, Integer> infraredControlDao;

	public InfraredControlDao(AppContext appContext) {
		if (infraredControlDao == null) {
			try {
				infraredControlDao = DatabaseManager.getInstance(appContext)
						.getHelper().getDao(InfraredControl.class);
			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * 功能：添加某一条控制
	 */
	public boolean insertOnceInfraredControl(InfraredControl infraredControl) {
		try {
			int result = infraredControlDao.create(infraredControl);
			// Any nonzero count from create counts as success; a SQLException is printed and
			// yields false.
			if (result != 0)
				return true;
			else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

	}


}
