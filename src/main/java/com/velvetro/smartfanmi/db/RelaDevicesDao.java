/*
 * Wraps an ORMLite Dao for RelaDevices rows, stored in table tb_RelaDevices, to look up, upsert,
 * delete and patch link records between devices. Records are keyed by combinations of MDevicesId,
 * SDevicesId, the room id columns, cDevIndex and the serverCDeviceID/serverZDeviceId pair. The
 * constructor fetches the Dao once from DatabaseManager's helper, and every method goes through
 * that one field. The upsert methods share one pattern: query by key columns, copy the first
 * match's id onto the argument and call update, otherwise call insertData. SQL errors are printed
 * and turned into false or null, and single-column changes use parameterised raw UPDATE statements
 * that bypass the entity mapping.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * @描述: 联动关系对象
 */
public class RelaDevicesDao {
    /**
     * Set only in the constructor. If the Dao lookup fails it stays null, and later calls throw
     * NullPointerException, which the SQLException handlers below do not catch; savePessoa catches
     * Exception and returns false instead.
     */
    private Dao<RelaDevices, Integer> relaDevicesDao;
    /**
     * Asks DatabaseManager for the shared helper and the RelaDevices Dao. Any exception is printed
     * and swallowed, so construction never fails even when no Dao is obtained.
     */
    @SuppressWarnings("unchecked")
    public RelaDevicesDao(Context context) {
        try {
            if (relaDevicesDao == null) {
                relaDevicesDao = DatabaseManager.getInstance(context)
                        .getHelper().getDao(RelaDevices.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加
    public boolean savePessoa(RelaDevices relaDevices) {
        // createOrUpdate decides by the id field: a row with the same id is updated, otherwise a
        // new row is created. This differs from the methods below, which match on device columns.
        try {
            relaDevicesDao.createOrUpdate(relaDevices);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /***
     * 添加或者更新
     */
    public boolean saveOrUpdateSRelDev(RelaDevices relaDevices){

        try {
            // Matches on the server-side pair serverZDeviceId and serverCDeviceID. If several rows
            // share the pair, only the first returned is updated: with rows id 4 and 9 both
            // matching, the argument takes id 4 and row 9 is left as it was.
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("serverZDeviceId", relaDevices.getServerZDeviceId()).and().eq("serverCDeviceID",relaDevices.getServerCDeviceID()).query();
            if(null != searchResult && searchResult.size()>0){
                // update() finds the row by id, so the stored id must be copied first. Without it,
                // the argument's own id would decide which row, if any, changes.
                relaDevices.setId(searchResult.get(0).getId());
                return update(relaDevices);
            }else {
                return insertData(relaDevices);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Reached only after a query failure, because a failed update or insert has already
        // returned its own false above.
        return false;
    }

    /***
     * 添加或者更新
     */
    public boolean saveOrUpdate(RelaDevices relaDevices){

        try {
            // Same upsert as saveOrUpdateSRelDev, but keyed by the local MDevicesId and SDevicesId
            // pair.
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("MDevicesId", relaDevices.getMDevicesId()).and().eq("SDevicesId",relaDevices.getSDevicesId()).query();
            if(null != searchResult && searchResult.size()>0){
                relaDevices.setId(searchResult.get(0).getId());
                return update(relaDevices);
            }else {
                return insertData(relaDevices);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /***
     * 更新（仅在已存在时）
     */
    public boolean MandSupdate(RelaDevices relaDevices){

        try {
            // There is no insert branch. When no row exists for this MDevicesId and SDevicesId
            // pair, the method returns false and nothing is written.
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("MDevicesId", relaDevices.getMDevicesId()).and().eq("SDevicesId",relaDevices.getSDevicesId()).query();
            if(null != searchResult && searchResult.size()>0){
                relaDevices.setId(searchResult.get(0).getId());
                return update(relaDevices);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 查询使用方式（MDevicesId + SDevicesId）
     */
    public RelaDevices searchRelDevicesByMDevicesIdAndSDevicesId(RelaDevices relaDevices){

        try {
            // Only the two key fields of the argument are read, and the argument is not modified.
            // Returns the first match, or null when there is none or the query fails.
            List<RelaDevices> list = relaDevicesDao.queryBuilder().where().eq("MDevicesId", relaDevices.getMDevicesId()).and().eq("SDevicesId",relaDevices.getSDevicesId()).query();
            if(null != list && list.size() > 0){
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 更新SDeviceId
     */
    public boolean updateToSDevicesId(RelaDevices relaDevices){
        try {
            // Keyed on SDevicesId alone, so the first stored row for that S device is overwritten
            // with every column of the argument. updateToMDevicesId below runs the same query.
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("SDevicesId", relaDevices.getSDevicesId()).query();
            if(null != searchResult && searchResult.size()>0){
                relaDevices.setId(searchResult.get(0).getId());
                return update(relaDevices);
            }else {
                return insertData(relaDevices);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Upsert keyed by SDevicesId plus cDevIndex, so one S device can hold one row per index. flag
     * stays false when the query throws.
     */
    public boolean updateToRelDevicesByIndex(RelaDevices relaDevices){
        boolean flag = false;
        try {
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("SDevicesId", relaDevices.getSDevicesId()).and().eq("cDevIndex",relaDevices.getcDevIndex()).query();
            if(null != searchResult && searchResult.size()>0){
                relaDevices.setId(searchResult.get(0).getId());
               flag = update(relaDevices);
            }else {
                flag =  insertData(relaDevices);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Lookup counterpart of updateToRelDevicesByIndex: returns the first row for the SDevicesId
     * and cDevIndex pair, or null.
     */
    public RelaDevices searchRelDevicesByIndex(String sDevicesId,String cDevIndex){

        try {
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).and().eq("cDevIndex",cDevIndex).query();
            if(null != searchResult && searchResult.size()>0){
                return searchResult.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /***
     * 更新SDevicesIdRooId
     */
    public boolean updateToSDevicesIdroomid(RelaDevices relaDevices){

        try {
            // Keyed by SDevicesId plus SDevicesIdRoomId, so the same S device can hold separate
            // rows for different rooms.
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("SDevicesId", relaDevices.getSDevicesId()).and().eq("SDevicesIdRoomId",relaDevices.getSDevicesIdRoomId()).query();
            if(null != searchResult && searchResult.size()>0){
                relaDevices.setId(searchResult.get(0).getId());
                return update(relaDevices);
            }else {
                return insertData(relaDevices);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the same query and upsert as updateToSDevicesIdroomid.
     */
    public boolean updateTorelaDevices(RelaDevices relaDevices){

        try {
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("SDevicesId", relaDevices.getSDevicesId()).and().eq("SDevicesIdRoomId",relaDevices.getSDevicesIdRoomId()).query();
            if(null != searchResult && searchResult.size()>0){
                relaDevices.setId(searchResult.get(0).getId());
                return update(relaDevices);
            }else {
                return insertData(relaDevices);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 查询用途设备是否存在
     */
    public boolean searchRelaDevices(String sDevicesId,String mDevicesIdRoomId){

        boolean flag = false;
        try {
            // Matches on MDevicesIdRoomId, not SDevicesIdRoomId. A query failure also yields
            // false, so it cannot be told apart from absence.
            List<RelaDevices> relaDevices = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).and().eq("MDevicesIdRoomId",mDevicesIdRoomId).query();
            if(null != relaDevices && relaDevices.size() > 0){
                flag = true;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /***
     * 查询用途设备是否存在
     */
    public RelaDevices searchRelaDevicesByIdAndRid(String sDevicesId,String sDevicesIdRoomId){

        RelaDevices relaDevice = null;
        try {
            List<RelaDevices> relaDevices = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).and().eq("SDevicesIdRoomId",sDevicesIdRoomId).query();
            if(null != relaDevices && relaDevices.size() > 0){
                 relaDevice = relaDevices.get(0);
                // This inner check only guards against a null element. The empty and failure cases
                // both fall through to the initial null.
                if(null != relaDevice){
                    return relaDevice;
                }
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return  relaDevice;
    }

    /***
     * 获取一个RelaDevice 对象
     * @param sDevicesId
     * @param mDevicesIdRoomId
     * @return
     */
    public RelaDevices getRelaDevicesByRoomId(String sDevicesId,String mDevicesIdRoomId){

        try {
            // Same filter as searchRelaDevices, but returns the first matching row instead of a
            // flag, or null.
            List<RelaDevices> relaDevices = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).and().eq("MDevicesIdRoomId",mDevicesIdRoomId).query();
            if(null != relaDevices && relaDevices.size() > 0){
                return relaDevices.get(0);
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 用设备ID和MdevicesRoomId查找relaDevices
     * @param mDevicesId
     * @param mDevicesIdRoomId
     * @return
     */
    public RelaDevices getRelaDevicesByMDevicesIdRoomId(String mDevicesId,String mDevicesIdRoomId){
        try {
            // Filters on MDevicesId together with MDevicesIdRoomId, rather than on the S side.
            List<RelaDevices> relaDevices = relaDevicesDao.queryBuilder().where().eq("MDevicesId", mDevicesId).and().eq("MDevicesIdRoomId",mDevicesIdRoomId).query();
            if(null != relaDevices && relaDevices.size() > 0){
                return relaDevices.get(0);
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 更新MDeviceId
     */
    public boolean updateToMDevicesId(RelaDevices relaDevices){

        try {
            // The match is on SDevicesId only, exactly as in updateToSDevicesId. The argument's
            // MDevicesId is written, not searched.
            List<RelaDevices> searchResult = relaDevicesDao.queryBuilder().where().eq("SDevicesId", relaDevices.getSDevicesId()).query();
            if(null != searchResult && searchResult.size()>0){
                relaDevices.setId(searchResult.get(0).getId());
                return update(relaDevices);
            }else {
                return insertData(relaDevices);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 修改
    public boolean update(RelaDevices relaDevices) {
        // Dao.update writes every mapped column of the row whose id equals the argument's id and
        // returns the affected row count. A count of 0, as when no row has that id, becomes false.
        int update = 0;
        try {
            update = relaDevicesDao.update(relaDevices);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (update > 0) {
            return true;
        }
        return false;
    }

    // 修改
    public boolean updateID(RelaDevices relaDevices,Integer id) {
        int update = 0;
        try {
            // Dao.updateId changes the primary key of the row identified by the argument's current
            // id to the given id. Other columns are not written.
            update = relaDevicesDao.updateId(relaDevices,id);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (update > 0) {
            return true;
        }
        return false;
    }

    // 添加数据
    public boolean insertData(RelaDevices relaDevices) {
        int i = 0;
        try {
            // Dao.create inserts a new row and returns the number of rows added. A failure leaves
            // i at 0, so the caller gets false rather than an exception.
            i = relaDevicesDao.create(relaDevices);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i > 0 ? true : false;
    }

    /***
     * 查询M对应的子设备用途
     */
    public List<RelaDevices> searchMDevicePurpose(String sDevicesId){

        try {
            // An empty list means no match, while null means the query failed, so callers must
            // handle both.
            return relaDevicesDao.queryBuilder().where().eq("SDevicesId",sDevicesId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 查询M对应的子设备用途
     */
    public RelaDevices searchDevicePurpose(String sDevicesId,String useCode){

        try {
            // Narrows the S device's rows to one useCode and returns the first, or null.
            List<RelaDevices> relaDevices = relaDevicesDao.queryBuilder().where().eq("SDevicesId",sDevicesId).and().eq("useCode",useCode).query();
            if(null != relaDevices && relaDevices.size()>0){
                return relaDevices.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 获取一个对应设备用途
     */
    public RelaDevices searchOneMDevicePurpose(String sDevicesId){
        try {
            // No ordering is requested, so among several rows the database decides which one comes
            // first.
            List<RelaDevices> list = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).query();
            if(null != list && list.size()>0){
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 根据mDevicesId 查找一个对应的设备用途
     * @param mDevicesId
     * @return
     */
    public RelaDevices searchOneSDevicePurpose(String mDevicesId){
        try {
            // Mirror of searchOneMDevicePurpose, keyed on MDevicesId.
            List<RelaDevices> list = relaDevicesDao.queryBuilder().where().eq("MDevicesId", mDevicesId).query();
            if(null != list && list.size()>0){
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns all rows of the M device: an empty list when none match, null on query failure.
     */
    public List<RelaDevices> searchSDevicePurpose(String mDevicesId){
        try {
            return relaDevicesDao.queryBuilder().where().eq("MDevicesId", mDevicesId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 查找所有M
     */
    public List<RelaDevices> searchSDeviceAllPurpose(String sDevicesId){

        try {
            // Same query as searchMDevicePurpose.
            return relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<RelaDevices> getRelationDevByCDID(String serverCDeviceId){
        try {
            // Returns every row with this serverCDeviceID, whatever its index, or null if the
            // query fails.
            return relaDevicesDao.queryBuilder().where().eq("serverCDeviceID", serverCDeviceId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 根据子设备ID和Index查找 List
     */
    public List<RelaDevices> getRelasBySZIdAndIndex(String serverZDeviceId,String cDevIndex){
        try {
            // The list may be empty. Null is returned only when the query throws.
            return relaDevicesDao.queryBuilder().where().eq("serverZDeviceId", serverZDeviceId).and().eq("cDevIndex",cDevIndex).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 根据控制设备ID和Index查找 List
     */
    public List<RelaDevices> getRelasBySCIdAndIndex(String serverCDeviceId,String cDevIndex){
        try {
            // Same as getRelasBySZIdAndIndex, but keyed on serverCDeviceID.
            return relaDevicesDao.queryBuilder().where().eq("serverCDeviceID", serverCDeviceId).and().eq("cDevIndex",cDevIndex).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 检查M是否有此附件
     */
    public boolean searchMDevicePurposeAlready(String sDevicesId){

        try {
            // The argument is compared with MDevicesId, not SDevicesId, so this reports whether
            // the id appears as an M device in any row.
            List<RelaDevices> devs = relaDevicesDao.queryBuilder().where().eq("MDevicesId", sDevicesId).query();
            if(null != devs && devs.size()>0){
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 检查M是否有此附件
     */
    public boolean searchMDevicePurposeAlready(String sDevicesId,FamiRoom mDevice){

        try {
            // getRoomId() is called inside the try, so a null mDevice throws an uncaught
            // NullPointerException. The room id is matched against SDevicesIdRoomId.
            List<RelaDevices> devs = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).and().eq("SDevicesIdRoomId",mDevice.getRoomId()).query();
            if(null != devs && devs.size()>0){
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
    /***
     *  检查M是否有此附件
     */
    public RelaDevices getMDevicePurposeAlready(String sDevicesId, FamiRoom mDevice){

        try {
            // Unlike the boolean overload above, this matches the room id against
            // MDevicesIdRoomId. queryForFirst already yields the first row or null, so the null
            // check does not change the result.
            RelaDevices devs = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).and().eq("MDevicesIdRoomId",mDevice.getRoomId()).queryForFirst();
            if(null != devs){
                return  devs;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the first row linking this S device to this M device, or null.
     */
    public RelaDevices getRelaDevicesForSDeviceIdAndMDevicesId(String sDevicesId, String mDevicesId){

        try {
            RelaDevices devs = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).and().eq("MDevicesId",mDevicesId).queryForFirst();
            if(null != devs){
                return  devs;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 检查M是否有此附件
     */
    public RelaDevices getMDevicePurposeAlready(String sDevicesId,String mDevicesIdRoomId){

        try {
            // Same filter, and so the same result, as getRelaDevicesByRoomId.
            RelaDevices devs = relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).and().eq("MDevicesIdRoomId",mDevicesIdRoomId).queryForFirst();
            if(null != devs){
                return  devs;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /***
     * 检查S是否有所属房间
     */
    public boolean searchSDevicePurposeAlready(String sDevicesId){

        try {

            // Reports whether any row references the S device. A query failure is also reported as
            // false.
            List<RelaDevices> devs=relaDevicesDao.queryBuilder().where().eq("SDevicesId", sDevicesId).query();

            if(null != devs && devs.size()>0){
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 刪除一個用途
     */
    public boolean deleteClume(RelaDevices relaDevices){

        try {
            // Dao.delete removes the row matching the argument's id. Returns false when no row had
            // that id or the delete failed.
            int result = relaDevicesDao.delete(relaDevices);
            if(result > 0){
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Read-only: returns the M device's rows, empty when none match, null on failure.
     */
    public List<RelaDevices> selectMDeviceForm(String mDevicesId){

        try {
            return relaDevicesDao.queryBuilder().where().eq("MDevicesId",mDevicesId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rows are read before the delete so the caller receives what was removed. Null means the
     * query or the delete threw; if the query throws, the delete is never run.
     */
    public List<RelaDevices> deleteSDeviceForm(String sDevicesId){

        try {
            List<RelaDevices> deleted = relaDevicesDao.queryBuilder().where().eq("SDevicesId",sDevicesId).query();
            DeleteBuilder<RelaDevices, Integer> deleteBuilder = relaDevicesDao.deleteBuilder();
            deleteBuilder.where().eq("SDevicesId",sDevicesId);
            deleteBuilder.delete();
            return deleted;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }



    /***
     * 刪除
     *
     * @param mDevicesId
     * @param sDevicesId
     * @return
     */
    public boolean deleteMdSidOrSdSidForm(String mDevicesId,String sDevicesId){

        // The builder is created outside the try, so it needs a non-null Dao. Only rows matching
        // both ids are removed.
        DeleteBuilder<RelaDevices, Integer> deleatBuilder = relaDevicesDao.deleteBuilder();
        try {
            deleatBuilder.where().eq("MDevicesId", mDevicesId).and().eq("SDevicesId",sDevicesId);
            int delete = deleatBuilder.delete();
            if (delete > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 根据主设备id 删除relaDevices
     * @param mDevicesId
     * @return
     */
    public boolean deleteToMdeviceId(String mDevicesId){

        DeleteBuilder<RelaDevices, Integer> deleatBuilder = relaDevicesDao.deleteBuilder();
        try {
            // Removes every row of the M device, whatever the S device.
            deleatBuilder.where().eq("MDevicesId", mDevicesId);
            int delete = deleatBuilder.delete();
            if (delete > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    /***
     * 刪除
     *
     * @param mDevicesId
     * @return
     */
    public boolean deleteToSDevicesId(String mDevicesId){

        DeleteBuilder<RelaDevices, Integer> deleatBuilder = relaDevicesDao.deleteBuilder();
        try {
            // The parameter is matched against SDevicesId, so every row for that S device is
            // removed.
            deleatBuilder.where().eq("SDevicesId", mDevicesId);
            int delete = deleatBuilder.delete();
            if (delete > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    /***
     * 获取所有设备
     * @return
     */
    public List<RelaDevices> searchAllRelaDevices(){

        try {
            // With no filter, the whole table is loaded into one list.
            return relaDevicesDao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 根据SDeviceName查询
     * @param sDeviceName
     * @return
     */
    public List<RelaDevices> searchMDeviceForName(String sDeviceName){
        try {
        // Exact match on the SDeviceName column.
        return relaDevicesDao.queryBuilder().where().eq("SDeviceName", sDeviceName).query();
      } catch (SQLException e) {
        e.printStackTrace();
       }
        return null;
    }


    public boolean updateDeviceTempData(Device device, String tempData) {
        int update = 0;
        try {
            // Raw SQL updates only tempData, for every row whose SDevicesId equals the device id,
            // so the count can exceed 1: a device with rows at cDevIndex 1 and 2 gets both
            // changed. String.valueOf turns a null reference into the text "null" before binding.
            update = relaDevicesDao.updateRaw("UPDATE `tb_RelaDevices` SET tempData = ? WHERE SDevicesId = ? ;", String.valueOf(tempData), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return update > 0;
    }

    /***
     * 更新异常状态
     *
     * @param relaDevices
     * @param abnormalState
     * @return
     */
    public boolean updateDeviceAbnormalState(RelaDevices relaDevices, String abnormalState) {
        int update = 0;
        try {
            // Targets one index of the S device, with SDevicesId and cDevIndex taken from the
            // argument. Only the stored abnormalState changes; the in-memory object is not
            // touched.
            String sql = "UPDATE `tb_RelaDevices` SET abnormalState = ? WHERE SDevicesId = ? and cDevIndex = ?;";
            update = relaDevicesDao.updateRaw(sql, String.valueOf(abnormalState), String.valueOf(relaDevices.getSDevicesId()), String.valueOf(relaDevices.getcDevIndex()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return update > 0;
    }

    /***
     * floatValue 更新
     * @param relaDevices
     * @param floatValue
     * @return
     */
    public boolean updateFloatValue(RelaDevices relaDevices ,int floatValue){
        int update = 0;
        try {
            String sql = "UPDATE `tb_RelaDevices` SET floatValue = ? WHERE SDevicesId = ? and cDevIndex = ?;";
            // The int is bound as its decimal string, e.g. 25 as "25"; the WHERE clause is the
            // same as in updateDeviceAbnormalState.
            update = relaDevicesDao.updateRaw(sql, String.valueOf(floatValue), String.valueOf(relaDevices.getSDevicesId()), String.valueOf(relaDevices.getcDevIndex()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return update > 0;
    }
    /***
     * 更新humFloatValue 更新
     * @param relaDevices
     * @param humFloatValue
     * @return
     */
    public boolean updateHumFloatValue(RelaDevices relaDevices ,int humFloatValue){

        int update = 0;
        try {
            // Same SDevicesId plus cDevIndex target as updateFloatValue, writing humFloatValue
            // instead.
            String sql = "UPDATE `tb_RelaDevices` SET humFloatValue = ? WHERE SDevicesId = ? and cDevIndex = ?;";
            update = relaDevicesDao.updateRaw(sql, String.valueOf(humFloatValue), String.valueOf(relaDevices.getSDevicesId()), String.valueOf(relaDevices.getcDevIndex()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return update > 0;
    }

    /***
     * 更新状态
     *
     * @param relaDevices
     * @param state
     * @return
     */
    public boolean updateDeviceControlState(RelaDevices relaDevices, String state) {

        int update = 0;
        try {
            // Writes only the state column for this S device and index. All other fields of the
            // argument are ignored.
            update = relaDevicesDao.updateRaw("UPDATE `tb_RelaDevices` SET state = ? WHERE SDevicesId = ? and cDevIndex = ?;", String.valueOf(state), String.valueOf(relaDevices.getSDevicesId()), String.valueOf(relaDevices.getcDevIndex()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return update > 0;
    }

    /***
     * 更新設備狀態
     * @param serverCDeviceId
     * @param serverZDeviceId
     * @param state
     * @return
     */
    public boolean updateDeviceControlState(String serverCDeviceId, String serverZDeviceId, String state) {

        int update = 0;
        try {
            // This overload selects rows by the server pair serverCDeviceID and serverZDeviceId,
            // not by SDevicesId and cDevIndex, and may change several rows.
            update = relaDevicesDao.updateRaw("UPDATE `tb_RelaDevices` SET state = ? WHERE serverCDeviceID = ? and serverZDeviceId = ?;", String.valueOf(state), String.valueOf(serverCDeviceId), String.valueOf(serverZDeviceId));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return update > 0;
    }

    /***
     * 更新設備名稱
     * @param serverCDeviceId
     * @param serverZDeviceId
     * @return
     */
    public boolean updateLinkageAssName(String serverCDeviceId, String serverZDeviceId, String assName) {

        int update = 0;
        try {
            // Uses the same server id pair as the second state overload above, writing assName.
            update = relaDevicesDao.updateRaw("UPDATE `tb_RelaDevices` SET assName = ? WHERE serverCDeviceID = ? and serverZDeviceId = ?;", String.valueOf(assName), String.valueOf(serverCDeviceId), String.valueOf(serverZDeviceId));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return update > 0;
    }

    /***
     * 更新tempData
     * @param relaDevices
     * @param tempData
     * @return
     */
    public boolean updateDeviceTempData(RelaDevices relaDevices, int tempData) {

        int update = 0;
        try {
            // Targets one row by primary key, unlike the Device overload, which updates every row
            // of an S device.
            update = relaDevicesDao.updateRaw("UPDATE `tb_RelaDevices` SET tempData = ? WHERE id = ? ;", String.valueOf(tempData), String.valueOf(relaDevices.getId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return update > 0;
    }


    /**
     * 根据id改变isOpen状态
     * @param relaDevices
     * @param isOpen
     * @return
     */
    public boolean updaterelaDeviceOnorOff(RelaDevices relaDevices,int isOpen){
        int update = 0;
        try {
            // Writes isOpen for the row with the argument's id. Returns false if no row has that
            // id.
            update = relaDevicesDao.updateRaw("UPDATE `tb_RelaDevices` SET isOpen = ? WHERE id = ? ;", String.valueOf(isOpen), String.valueOf(relaDevices.getId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return update > 0;
    }


    /**
     * 目前使用时关联关系的时候只要具备mDevcieName mDevcieID mCloudDeviceId mRoomId就
     * 需要将这四样更新
     * @param relaDevices
     * @return
     */
    public boolean updaterelaDeviceForAssMasterDevice(RelaDevices relaDevices){
        int update = 0;
        try {
            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append("UPDATE `tb_RelaDevices` SET ");
            sbuilder.append("MDeviceName = ?");
            sbuilder.append(",MDevicesId = ?");
            sbuilder.append(",serverCDeviceID = ?");
            sbuilder.append(",MDevicesIdRoomId = ?");
            // Both id and cDevIndex must match the stored row. If the argument's cDevIndex differs
            // from the stored one, nothing is written and the method returns false.
            sbuilder.append(" WHERE id = ? and cDevIndex = ?;");
            // Arguments must follow the placeholder order: the four SET values first, then id,
            // then cDevIndex.
            update = relaDevicesDao.updateRaw(sbuilder.toString(),
                    String.valueOf(relaDevices.getMDeviceName()),
                    String.valueOf(relaDevices.getMDevicesId()),
                    String.valueOf(relaDevices.getServerCDeviceID()),
                    String.valueOf(relaDevices.getMDevicesIdRoomId()),
                    String.valueOf(relaDevices.getId()),
                    String.valueOf(relaDevices.getcDevIndex()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return update > 0;
    }
}
