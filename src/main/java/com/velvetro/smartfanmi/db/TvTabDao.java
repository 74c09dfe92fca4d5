/*
 * Reads TvBean entries from the database behind AirDBManager, not the DatabaseManager used by the
 * other DAOs. Entries can be looked up by BRAND_EN, by BRAND_CN together with MODEL, or all at
 * once; there are no write methods.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.TvBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class TvTabDao {
    private Dao<TvBean, Integer> tvDao;

    public	TvTabDao(Context context){
        try {
            if(tvDao==null){
                tvDao=AirDBManager.getInstance(context).getHelper().getDao(TvBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<TvBean> queryToBrandEN(String BRANDEN) {

        List<TvBean> tvBeans = null;
        try {
            // Empty results and errors both give null.
            tvBeans = tvDao.queryBuilder().where().eq("BRAND_EN", BRANDEN).query();
            if (tvBeans != null && tvBeans.size() > 0) {
                return tvBeans;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }


    public TvBean queryToChineseAndModel(String BRANDCN,String model) {
        try {
            List<TvBean> tvBeans = tvDao.queryBuilder().where().eq("BRAND_CN", BRANDCN)
                    .and()
                    .eq("MODEL", model)
                    .query();
            // Only the first entry for the brand and model pair is returned.
            if(tvBeans!=null&&tvBeans.size()>0){
                return tvBeans.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }


    public List<TvBean> getARCLibAll(){
        List<TvBean> tvBeanList=null;

        try {
            // This is the only method that checks for a null Dao; it returns null when the Dao
            // could not be obtained.
            if(tvDao!=null){
                //查询全部
                tvBeanList= tvDao.queryForAll();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tvBeanList;
    }



}
