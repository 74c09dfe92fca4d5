package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.TvboxBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Set-top box models of the IR code library, read through AirDBManager like the other IR tables.
 */
public class TvBoxDao {
    private Dao<TvboxBean, Integer> tvBoxDao;

    public TvBoxDao(Context context) {
        try {
            if (tvBoxDao == null) {
                tvBoxDao = AirDBManager.getInstance(context).getHelper().getDao(TvboxBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The models of a brand, by its Chinese name; null when the query fails.
     */
    public List<TvboxBean> queryToBrandCN(String brandCN) {
        try {
            return tvBoxDao.queryBuilder().where().eq("BRAND_CN", brandCN).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
