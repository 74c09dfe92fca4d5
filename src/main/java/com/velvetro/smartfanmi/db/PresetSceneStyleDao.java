/*
 * Implements PresetSceneStyleI over an ORMLite DAO for PresetSceneStyle taken from
 * DatabaseManager's helper. It returns either all styles or the first style for a PresetSceneId;
 * SQL errors are printed and give null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.PresetSceneStyle;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class PresetSceneStyleDao implements PresetSceneStyleI{

	private Dao<PresetSceneStyle, Integer> presetSceneStyleIntegerDao;

	public PresetSceneStyleDao(Context context) {
		if (presetSceneStyleIntegerDao == null) {
			try {
				presetSceneStyleIntegerDao = DatabaseManager.getInstance(context).getHelper()
						.getDao(PresetSceneStyle.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<PresetSceneStyle> searchAllPresetSceneStyle() {
		List<PresetSceneStyle> presetSceneStyles = null;
		try {
			// null only when the query throws.
			presetSceneStyles = presetSceneStyleIntegerDao.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return presetSceneStyles;
	}

	public PresetSceneStyle getPresetSceneStyle(String presetSceneId) {
		try {
			// First style whose PresetSceneId equals the argument, or null when none does.
			List<PresetSceneStyle> styles = presetSceneStyleIntegerDao.queryBuilder().where().eq("PresetSceneId", presetSceneId).query();
			if (styles.size() > 0) {
				return styles.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
