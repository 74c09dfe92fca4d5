/*
 * Manages FanmiUser rows, found by their UserId column or by UserName, through an ORMLite Dao
 * fetched in the constructor from DatabaseManager's helper. Lookups return the first matching user
 * or null. saveOrUpdate searches by UserId, then updates the found row or inserts a new one, and
 * saveUseHomeId changes a single column with a raw UPDATE on tb_famiuser. SQLException is printed
 * and mapped to false or null, and delete reports no result at all.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.FanmiUser;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户信息操作接口
 */
public class FamiUserDao {
    private Dao<FanmiUser, Integer> famiuserDao;

    public FamiUserDao(Context context) {
        try {
            if (famiuserDao == null) {
                famiuserDao = DatabaseManager.getInstance(context)
                        .getHelper().getDao(FanmiUser.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得所有用户
     */
    public List<FanmiUser> getFamiUserAll() {
        List<FanmiUser> famiUsers = null;
        try {
            // null only if the query throws.
            famiUsers = famiuserDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return famiUsers;
    }

    public FanmiUser searchUsers(String userId) {
        FanmiUser user = null;
        List<FanmiUser> users = null;
        try {
            // Returns the first user with this UserId or null; no empty check is made, so the
            // argument goes into the query as given.
            users = famiuserDao.queryForEq("UserId", userId);
            if (users != null && users.size() > 0) {
                user = users.get(0);
            } else {
                user = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * 添加或更新一个用户
     */
    public boolean saveFamiUser(FanmiUser famiuser) {
        try {
            // createOrUpdate decides from the object's id, not from UserId; true means no
            // exception.
            famiuserDao.createOrUpdate(famiuser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除用户
     */
    public void delete(FanmiUser model) {
        try {
            // The deleted row count is ignored, so callers get no sign of whether a row was
            // removed.
            famiuserDao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新用户信息
     */
    public boolean saveOrUpdate(FanmiUser famiuser) {
        boolean isNeedUpdata = false;
        List<FanmiUser> famiusers = null;
        try {
            // famiuser must not be null. When a user with the same UserId exists, its id is copied
            // into famiuser so update overwrites that row.
            famiusers = famiuserDao.queryBuilder().where().eq("UserId", famiuser.getUserId()).query();
            if (famiusers != null && famiusers.size() > 0) {//需要更新
                isNeedUpdata = true;
                famiuser.setId(famiusers.get(0).getId());
            } else {
                isNeedUpdata = false;
            }
            // The flag now holds the write result; an exception in the lookup leaves it false.
            if (isNeedUpdata) {
                isNeedUpdata = update(famiuser);
            } else {
                isNeedUpdata = insertData(famiuser);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isNeedUpdata;
    }


    /**
     * 更新用户
     *
     * @param famiuser
     */
    public boolean update(FanmiUser famiuser) {
        int count = 0;
        try {
            count = famiuserDao.update(famiuser);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }

    /**
     * 添加用户
     *
     * @param famiuser
     */
    public boolean insertData(FanmiUser famiuser) {
        int effect = 0;
        try {
            effect = famiuserDao.create(famiuser);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return effect > 0;
    }


    /**
     * 搜索指定用户信息
     */
    public FanmiUser searchUserInfo(String userId) {
        FanmiUser famiuser = null;
        List<FanmiUser> famiusers = null;
        try {
            famiusers = famiuserDao.queryBuilder()
                    .where().eq("UserId", userId)
                    .query();
            if (famiusers.size() > 0) {
                famiuser = famiusers.get(0);
            } else {
                famiuser = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return famiuser;
    }

    /**
     * 搜索指定用户信息
     */
    public FanmiUser searchUserData(String register) {
        FanmiUser famiuser = null;
        List<FanmiUser> famiusers = null;
        try {
            // Matches the argument against the UserName column, not UserId.
            famiusers = famiuserDao.queryBuilder()
                    .where().eq("UserName", register)
                    .query();
            if (famiusers.size() > 0) {
                famiuser = famiusers.get(0);
            } else {
                famiuser = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return famiuser;
    }


    public boolean saveUseHomeId(FanmiUser famiuser, String useHomeId) {
        int count = 0;
        try {
            // Only useHomeId changes, for every row whose UserId matches. Both values are bound to
            // placeholders, with the user id passed through String.valueOf because updateRaw takes
            // string arguments; true means at least one row changed.
            String rawSql = "UPDATE `tb_famiuser`" + " SET useHomeId = ? " +
                    "WHERE UserId = ? ;";
            count = famiuserDao.updateRaw(rawSql, useHomeId, String.valueOf(famiuser.getUserId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }
}
