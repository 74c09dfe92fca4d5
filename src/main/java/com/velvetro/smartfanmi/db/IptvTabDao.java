/*
 * Reads IpTvBean rows through an ORMLite DAO obtained from AirDBManager's helper, unlike the other
 * DAOs here, which use DatabaseManager. Rows can be looked up by English brand, by Chinese brand
 * plus model, or listed in full. SQL errors are printed and turned into null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.IpTvBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class IptvTabDao {
    private Dao<IpTvBean, Integer> iptvDao;

    public IptvTabDao(Context context) {

        try {
            if (iptvDao == null) {
                iptvDao = AirDBManager.getInstance(context).getHelper().getDao(IpTvBean.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 通过英文品牌获得机顶盒对象列表
     * @param brandEN
     * @return
     */
    public List<IpTvBean> queryToBrandEN(String brandEN) {
        try {
            // Returns null, not an empty list, when no row has this English brand, so callers must
            // null-check.
            List<IpTvBean> tvBeans = iptvDao.queryBuilder().where().eq("BRAND_EN", brandEN).query();
            if (tvBeans != null && tvBeans.size() > 0) {
                return tvBeans;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过中文品牌及型号获得机顶盒对象
     * @param chinese
     * @param model
     * @return
     */
    public IpTvBean queryToChineseAndModel(String chinese,String model) {
        try {
            // Both BRAND_CN and MODEL must match; of several matching rows only the first is
            // returned.
            List<IpTvBean> tvBeans = iptvDao.queryBuilder().where().eq("BRAND_CN", chinese).and().eq("MODEL",model).query();
            if (tvBeans != null && tvBeans.size() > 0) {
                return tvBeans.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 返回所有数据，dao未初始化或查询失败时返回null
     */
    public List<IpTvBean> getARCLibAll(){
        List<IpTvBean> exebeanList = null;
        try {
            // Covers the case where getDao failed in the constructor and left the field null.
            if (iptvDao != null) {
                exebeanList = iptvDao.queryForAll();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exebeanList;
    }

}
