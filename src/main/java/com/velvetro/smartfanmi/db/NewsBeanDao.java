/*
 * Persists NewsBean rows through an ORMLite DAO from DatabaseManager's helper. It offers a full
 * listing with the highest id first, lookups by Id, userId or type, deletes, and two save paths.
 * savePessoa calls createOrUpdate on the primary key. saveOrUpdate matches on userId and reuses
 * the found row's id before calling update or insertData. Errors are printed and surface as null
 * or false, while the delete methods report nothing.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.NewsBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class NewsBeanDao {
    private Dao<NewsBean, Integer> newsBeanDao;

    public NewsBeanDao(Context context) {

        try {
            if (newsBeanDao == null) {
                newsBeanDao = DatabaseManager.getInstance(context).getHelper().getDao(NewsBean.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<NewsBean> getPessoasAll() {
        List<NewsBean> newsBeans = null;
        try {
            // orderBy with ascending false sorts by Id descending, so the highest id comes first.
            newsBeans = newsBeanDao.queryBuilder().orderBy("Id",false).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsBeans;
    }

    public boolean savePessoa(NewsBean newsBean) {
        try {
            // createOrUpdate decides by the object's id: a missing or unknown id inserts and a
            // known id updates. The affected count is not checked, so true only means no exception
            // was thrown.
            newsBeanDao.createOrUpdate(newsBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过用户id(userId)查询用户
     *
     * @param userid
     * @return
     */
    public NewsBean searchUser(String userid) {
        try {
            // First record whose userId matches, or null.
            List<NewsBean> newsBeans = newsBeanDao.queryBuilder().where().eq("userId", userid).query();
            if (newsBeans.size() > 0) {
                return newsBeans.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public NewsBean searchId(int id) {
        try {
            // Filters on the Id column through a query builder; first match or null.
            List<NewsBean> newsBeans = newsBeanDao.queryBuilder().where().eq("Id", id).query();
            if (newsBeans.size() > 0) {
                return newsBeans.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public List<NewsBean> searchNews(String meg) {
        try{
        // Returns every record for the userId, or null when there are none, whereas searchUser
        // returns one row.
        List<NewsBean> newsBeans=newsBeanDao.queryForEq("userId", meg);
            if (newsBeans!=null && newsBeans.size() > 0) {
                return newsBeans;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<NewsBean> searchAccredit(int moduleType) {
        try {
            // Matches the integer against the type column; null when no rows match or on error.
            List<NewsBean> newsBeans=newsBeanDao.queryForEq("type", moduleType);
            if (newsBeans!=null && newsBeans.size() > 0) {
                return newsBeans;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 从数据库中删除数据
     * @param newsBean
     */
    public void delete(NewsBean newsBean){
        try {
            // Errors are printed and swallowed, so callers cannot tell whether a row was removed.
            newsBeanDao.delete(newsBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void delete(List<NewsBean> newsBeans){
        try {
            newsBeanDao.delete(newsBeans);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean saveOrUpdate(NewsBean newsBean) {
        boolean isTrue = false;
        try {
            // Keyed on userId. For example, if row id 4 has userId "u1", an incoming bean for "u1"
            // gets id 4 and update overwrites that row; otherwise a new row is created.
            List<NewsBean> existing = newsBeanDao.queryBuilder().where().eq("userId", newsBean.getUserId()).query();
            if (existing != null && existing.size() > 0) {
                //若存在相同的userId，则进行更新数据
                newsBean.setId(existing.get(0).getId());
                isTrue = update(newsBean);
            } else {

                isTrue = insertData(newsBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    public boolean update(NewsBean newsBean) {
        int driect = 0;
        try {
            driect = newsBeanDao.update(newsBean);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return driect > 0;
    }

    public boolean insertData(NewsBean newsBean) {
        int drict = 0;
        try {
            drict = newsBeanDao.create(newsBean);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return drict > 0;
    }
}
