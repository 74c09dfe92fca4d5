/*
 * Stores and looks up AccreditBean authorisation records in the main database, reached through the
 * DatabaseManager singleton rather than the IR library helper. Records can be listed, saved, found
 * by home or room id, deleted by user id and updated. Lookups return the first match or null, and
 * the write methods report the outcome as a boolean or a row count instead of throwing.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.AccreditBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class AccreditBeanDao {
    private Dao<AccreditBean, Integer> accreditBeenDao = null;

    public AccreditBeanDao(Context context) {
        try {
            if (accreditBeenDao == null) {
                accreditBeenDao = DatabaseManager.getInstance(context).getHelper().getDao(AccreditBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取对象的所有列表
     *
     * @return
     */
    public List<AccreditBean> getPessoasAll() {
        List<AccreditBean> list = null;
        try {
            // The catch takes every Exception, so a missing Dao also ends in a null return rather
            // than a crash.
            list = accreditBeenDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存或者新增一个对象
     *
     * @param accreditBean
     * @return
     */
    public boolean savePessoa(AccreditBean accreditBean) {
        try {
            // createOrUpdate inserts when no row with the bean's id exists and updates that row
            // otherwise; true means only that no exception was thrown, not how many rows changed.
            accreditBeenDao.createOrUpdate(accreditBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     *
     * 根据homeid查找对应的授权
     * @param homeid
     */
    public AccreditBean searchHome(String homeid){
        List<AccreditBean> list = null;
        try {
            list =  accreditBeenDao.queryBuilder().where().eq("homeId",homeid).query();
            if(list != null && list.size()>0){
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     *
     * 根据roomId查找对应的授权
     * @param roomId
     */
    public AccreditBean searchRoom(String roomId){
        List<AccreditBean> list = null;
        try {
            list =  accreditBeenDao.queryBuilder().where().eq("roomId",roomId).query();
            if(list != null && list.size()>0){
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 删除授权
     * @param UserId
     */
    public int deleteAccredit(String UserId){
        int result ;
        DeleteBuilder<AccreditBean, Integer> builder = accreditBeenDao.deleteBuilder();
        try {
            builder.where().eq("UserId",UserId);
            // delete returns the number of removed rows, e.g. 2 when the user had two grants; 0 is
            // also returned on SQLException, so callers see both cases the same way.
            result = builder.delete();
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * 更新授权
     * @param bean
     */
    public boolean updateAccredit(AccreditBean bean){
        boolean result = false;
        try {
            // update matches by the bean's id, so n is 0 when no such row exists; only exactly one
            // changed row counts as success.
            int n = accreditBeenDao.update(bean);
            if(n == 1){
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
