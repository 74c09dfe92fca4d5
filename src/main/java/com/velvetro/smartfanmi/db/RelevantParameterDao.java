/*
 * Wraps the ORMLite Dao for RelevantParameter rows, fetched once from DatabaseManager's helper in
 * the constructor, and offers a single read of the whole table.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * @描述: 联动关系的参数对象
 */
public class RelevantParameterDao {
    /**
     * Stays null if the Dao lookup fails, in which case getRelevantParameters throws
     * NullPointerException.
     */
    private Dao<RelevantParameter, Integer> relevantParameterDao;

    @SuppressWarnings("unchecked")
    public RelevantParameterDao(Context context) {

        try {
            if (relevantParameterDao == null) {
                relevantParameterDao = DatabaseManager.getInstance(context)
                        .getHelper().getDao(RelevantParameter.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 查询全部数据
    public List<RelevantParameter> getRelevantParameters() {

        List<RelevantParameter> list= null;
        try {
            list = relevantParameterDao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The list is passed through as is: an empty table gives an empty list, and null comes
        // back only when the query threw.
        if(null != list){
           return list;
        }

        return null;
    }


}
