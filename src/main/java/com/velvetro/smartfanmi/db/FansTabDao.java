/*
 * Answers read-only lookups over FansBean rows, using a Dao from the AirDBManager helper rather
 * than the DatabaseManager one used by the other DAOs here. Queries filter on the BRAND_CN,
 * BRAND_EN and MODEL columns. The list queries return null both when nothing matches and when SQL
 * fails, so callers cannot tell the two apart.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.FansBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * ARC风扇型号对码
 *
 */
public class FansTabDao {
    /**
     * Filled from AirDBManager in the constructor; stays null if that lookup throws.
     */
    private Dao<FansBean, Integer> fansDao;

    public FansTabDao(Context context) {
        try {
            if (fansDao == null)
                fansDao = AirDBManager.getInstance(context)
                        .getHelper().getDao(FansBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact match on BRAND_CN. Returns null instead of an empty list when nothing matches, so
     * callers must null-check before iterating.
     */
    public List<FansBean> queryChineseModel(String chnModel) {
        try {
            List<FansBean> list =
                    fansDao
                            .queryBuilder()
                            .where()
                            .eq("BRAND_CN", chnModel)
                            .query();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both BRAND_CN and MODEL must match; the first such row is returned, or null.
     */
    public FansBean queryToChineseAndModel(String chnModel, String model) {
        try {
            List<FansBean> list =
                    fansDao
                            .queryBuilder()
                            .where()
                            .eq("BRAND_CN", chnModel)
                            .and()
                            .eq("MODEL", model)
                            .query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This is the only method that checks fansDao for null, returning null then instead of
     * throwing. An empty table gives an empty list.
     */
    public List<FansBean> getARCLibAll(){
        List<FansBean> chnModelList=null;
        try {

            if(fansDao!=null)
                chnModelList=fansDao.queryForAll();

        }  catch (SQLException e) {
            e.printStackTrace();
        }

        return chnModelList;
    }

    /**
     * 英文名查询品牌
     */
    public List<FansBean> queryToBrandEN(String enModel) {
        // Exact match on BRAND_EN; no match or a SQL error gives null, not an empty list.
        try {
            List<FansBean>  list=
                    fansDao
                            .queryBuilder()
                            .where()
                            .eq("BRAND_EN", enModel)
                            .query();
            if (list != null && list.size() > 0) {

                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
