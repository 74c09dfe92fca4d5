/*
 * Wraps an ORMLite Dao for Device rows so the rest of the app can read, change and delete devices
 * by columns such as DeviceId, deviceSid, roomId and homeId without handling SQLException itself.
 * The constructor fetches the Dao from DatabaseManager's helper, and every method afterwards goes
 * through that one field. Lookups build where-clauses with QueryBuilder, and single-result lookups
 * take the first matching row. Single-column updates run raw UPDATE statements on tb_device keyed
 * by DeviceId and report success as a changed-row count above zero. SQL errors are printed and
 * turned into null, false or 0, so callers must check those returns; insertOrUpdate and
 * updateVirDevice first find an existing row and copy its id onto the incoming Device before a
 * full update.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 实现 IdeviceDao 接口，对设备表的数据库操作
 *
 */

public class DeviceDao implements IdeviceDao {

    /**
     * Set only in the constructor; if the lookup there throws, it stays null for the life of this
     * instance.
     */
    private Dao<Device, Integer> deviceDao;

    public DeviceDao(Context context) {
        try {
            if (deviceDao == null) {
                // The Integer type argument is the type of the Device id column, which
                // insertOrUpdate and updateVirDevice read with getId and write back with setId.
                deviceDao = DatabaseManager.getInstance(context)
                        .getHelper().getDao(Device.class);
            }
        } catch (Exception e) {
            // Any exception is caught here, not only SQLException, so construction itself never
            // fails even when the Dao could not be obtained.
            e.printStackTrace();
        }
    }

    /**
     * 获得所有设备
     *
     * @return
     */
    public List<Device> getPessoasAll() {
        // Stays null if the query throws, so callers get null on error but a possibly empty list
        // on success.
        List<Device> lists = null;
        try {
            // A query builder with no where-clause selects every row of the table.
            QueryBuilder<Device, Integer> queryBuilder = deviceDao
                    .queryBuilder();
            lists = queryBuilder.query();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * 插入虚拟设备
     *
     * @param virtualDevice
     * @return
     */
    @Deprecated
    public boolean savePessoa(Device virtualDevice) {
        try {
            // createOrUpdate decides by the Device's id: it inserts when no row has that id and
            // otherwise overwrites the row with that id.
            deviceDao.createOrUpdate(virtualDevice);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Both DeviceId and roomId of the passed device must match, so the same DeviceId stored under
     * another room is not found; the first match is returned, else null.
     */
    public Device serarchVirDevie(Device device) {
        try {
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("DeviceId", device.getDeviceId()).and()
                    .eq("roomId", device.getRoomId()).query();
            if (devices.size() > 0) {
                return devices.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty result is turned into null, so callers get null both when nothing matches and when
     * the query fails.
     */
    public List<Device> serarchForPidUse(String roomId, String purposeId) {
        List<Device> devices = null;
        try {
            devices = deviceDao.queryBuilder().where()
                    .eq("purposeId", purposeId).and()
                    .eq("roomId", roomId).query();
            int size = devices.size();
            if (size > 0) {
                return devices;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Gathers one room's devices whose isMasterControl is 1, then those whose value is 3, in that
     * order; for example rows A(1), B(3), C(2) in the room give [A, B].
     */
    public List<Device> searchForCollect(String roomId) {
        List<Device> devices = new ArrayList<>();
        try {
            List<Device> vdevices = deviceDao.queryBuilder().where()
                    .eq("isMasterControl", 1).and()
                    .eq("roomId", roomId).query();
            List<Device> sdevices = deviceDao.queryBuilder().where()
                    .eq("isMasterControl", 3).and()
                    .eq("roomId", roomId).query();

            if (vdevices != null && vdevices.size() > 0) {
                devices.addAll(vdevices);
            }
            if (sdevices != null && sdevices.size() > 0) {
                devices.addAll(sdevices);
            }
            // Returns an empty list when neither query matched; null is returned only when a query
            // throws.
            return devices;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same rule as serarchForPidUse but scoped by homeId instead of roomId: empty results become
     * null.
     */
    public List<Device> serarchForPidUseAndHomeID(String homeId, String purposeId) {
        List<Device> devices = null;
        try {
            devices = deviceDao.queryBuilder().where()
                    .eq("purposeId", purposeId).and()
                    .eq("homeId", homeId).query();
            int size = devices.size();
            if (size > 0) {
                return devices;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matches the DeviceId column against the argument and returns the first row or null.
     */
    public Device searchDeviceByDeviceSid(String deviceId) {
        try {
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("DeviceId", deviceId).query();
            if (devices.size() > 0) {
                return devices.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the deviceSid column and returns the first row, or null when none matches or the
     * query fails.
     */
    public Device searchHome(String deviceSid) {
        try {
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("deviceSid", deviceSid)
                    .query();
            if (devices.size() > 0) {
                return devices.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the purpose searches, the list is returned even when empty; null comes back only on a
     * query error.
     */
    public List<Device> searchhomeIdToDevices(String homeId) {
        List<Device> devices = null;
        try {
            devices = deviceDao.queryBuilder().where()
                    .eq("homeId", homeId)
                    .query();
            if (devices != null && devices.size() > 0) {
                return devices;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return devices;
    }

    /**
     * Returns the room's devices after dropping, from the returned list only, rows whose mMacId
     * contains an underscore, unless their homeId is "-1".
     */
    public List<Device> searchRoomIdToDevices(String roomId) {
        List<Device> devices = null;
        try {
            devices = deviceDao.queryBuilder().where()
                    .eq("roomId", roomId)
                    .query();
            if (devices != null && devices.size() > 0) {
                // homeId 为 "-1" 的设备保留
                Iterator<Device> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    // Example: a row with homeId "-1" and mMacId "12_34" is kept, while the same
                    // mMacId with homeId "5" is dropped.
                    if (device.getHomeId().equals("-1")) {
                        continue;
                    }
                    //去除以前版本，Pid是Category_UID的设备
                    String pidString = device.getmMacId();
                    if (pidString.contains("_")) {
                        // Removing through the iterator rather than the list avoids a
                        // ConcurrentModificationException during the loop; the table row itself is
                        // left in place.
                        iterator.remove();
                    }
                }
                return devices;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // An empty room yields the empty query list; null only when the query throws.
        return devices;
    }

    public boolean updateDeviceNameAndPurpose(Device device, String deviceName, String purposeId) {
        int execute = 0;
        try {
            // DeviceName and purposeId come from the arguments, but devicePurpose is written from
            // the device's current getDevicePurpose value; the row is chosen by the device's
            // DeviceId.
            String updateSql = "UPDATE `tb_device` SET DeviceName = ?,"
                    + "purposeId = ?"
                    + ","
                    + "devicePurpose=?" +
                    " WHERE DeviceId =? ;";
            // String.valueOf turns a null String argument into the text "null", which is then
            // bound as the column value.
            execute = deviceDao.updateRaw(updateSql, String.valueOf(deviceName), String.valueOf(purposeId),
                    String.valueOf(device.getDevicePurpose()), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        // updateRaw returns the number of changed rows; zero means no row had that DeviceId and is
        // reported as false, like an SQL error.
        if (execute > 0) {
            return true;
        }
        return false;
    }

    public boolean updateDeviceName(Device device, String deviceName) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET DeviceName = ?"
                    + " WHERE DeviceId =? ;";
            // Only the name column changes; the row is located by the device's DeviceId.
            execute = deviceDao.updateRaw(updateSql, String.valueOf(deviceName), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    public boolean updateDeviceState(Device device, boolean onClose) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET OpenState = ?"
                    + " WHERE DeviceId =? ;";
            // The boolean is bound as the string "true" or "false" through String.valueOf.
            execute = deviceDao.updateRaw(updateSql, String.valueOf(onClose), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * This int overload writes the isDopen column, not OpenState like the boolean overload above.
     */
    public boolean updateDeviceState(Device device, int isDopen) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET isDopen = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(isDopen), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }


    /**
     * Same pattern as the other single-column updates: sets AcconState on the row whose DeviceId
     * matches the device.
     */
    public boolean updateDeviceAcconState(Device device, int acconState) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET AcconState = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(acconState), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets currentLoad on the matching row; false when no row has the device's DeviceId.
     */
    public boolean updateDeviceCurrentLoad(Device device, int currentLoad) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET currentLoad = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(currentLoad), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets linkTaskState on the matching row; false on no match or SQL error.
     */
    public boolean updateDeviceLinkTaskState(Device device, int linkTaskState) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET linkTaskState = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(linkTaskState), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets relevanceTaskState on the matching row; false on no match or SQL error.
     */
    public boolean updateDeviceRelevanceTaskState(Device device, int relevanceTaskState) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET relevanceTaskState = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(relevanceTaskState), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets FirmVersion on the matching row; a null version is stored as the text "null" via
     * String.valueOf.
     */
    public boolean updateDeviceFirmVersion(Device device, String FirmVersion) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET FirmVersion = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(FirmVersion), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes only devicePurpose; purposeId is left untouched here, unlike
     * updateDeviceNameAndPurpose.
     */
    public boolean updateDevicePurpose(Device device, String devicePurpose) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET devicePurpose = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(devicePurpose), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * The second argument is matched against DeviceId, not mMacId; for example
     * updateDeviceMacId("AA", "D1") sets mMacId "AA" on the row whose DeviceId is "D1".
     */
    public boolean updateDeviceMacId(String newMacId, String oldMacId) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET mMacId = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(newMacId), String.valueOf(oldMacId));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * The string argument is the DeviceId key of the row whose isMesh is set.
     */
    public boolean updateDeviceMesh(int isMesh, String newMacId) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET isMesh = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(isMesh), String.valueOf(newMacId));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes only purposeId; devicePurpose is left unchanged.
     */
    public boolean updateDevicePurposeId(Device device, String PurposeId) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET purposeId = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(PurposeId), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets deviceNetworkType from the int argument on the row with the device's DeviceId.
     */
    public boolean updateDeviceNetworkType(Device device, int networkType) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET deviceNetworkType = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(networkType), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }


    /**
     * roomTemperature is stored as given; a null value becomes the text "null".
     */
    public boolean updateRoomTemperature(Device device, String roomTemperature) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET roomTemperature = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(roomTemperature), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }


    /**
     * Moves the device to another room by rewriting roomId, so room-based searches then find it
     * under the new room.
     */
    public boolean updateDeviceRoomId(Device device, String roomId) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET roomId = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(roomId), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Unlike updateDeviceState(Device, boolean), the new OpenState value is read from the device
     * itself via isOpenState.
     */
    public boolean updateDeviceOnOff(Device device) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET OpenState = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(device.isOpenState()), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes the device's own getIsMesh value; updateDeviceMesh does the same given the value and
     * DeviceId separately.
     */
    public boolean updateMeshState(Device device) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET isMesh = ?"
                    + " WHERE DeviceId =? ;";
            execute = deviceDao.updateRaw(updateSql, String.valueOf(device.getIsMesh()), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    /**
     * typeId is compared against the isMasterControl column; null is returned when the room has no
     * such rows or the query fails.
     */
    public List<Device> searchRoomIdAndTypeIdToDevices(String roomId, String typeId) {
        List<Device> devices;
        try {
            devices = deviceDao.queryBuilder().where()
                    .eq("roomId", roomId).and().eq("isMasterControl", typeId).query();
            if (devices != null && devices.size() > 0) {
                return devices;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filters one room by pidModel equal to typeId; empty results become null.
     */
    public List<Device> searchRoomIdAndTypeIdToDevicesData(String roomId, String typeId) {
        List<Device> devices;
        try {
            devices = deviceDao.queryBuilder().where()
                    .eq("roomId", roomId)
                    .and().eq("pidModel", typeId).query();
            if (devices != null && devices.size() > 0) {
                return devices;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * in() matches rows whose Category equals either value; for example typeId1 "3" and typeId2
     * "5" return the room's devices of both categories.
     */
    public List<Device> searchRoomIdAndTwoTypeIdToDevices(String roomId, String typeId1, String typeId2) {
        List<Device> devices;
        try {
            devices = deviceDao.queryBuilder().where()
                    .eq("roomId", roomId).and().in("Category", typeId1, typeId2)
                    .query();
            if (devices != null && devices.size() > 0) {
                return devices;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 根据设备ID删除该设备
     *
     * @param deid
     * @return
     */
    public int deleteDevice(String deid) {
        // A new DeleteBuilder is taken on each call so conditions from an earlier delete never
        // carry over.
        DeleteBuilder<Device, Integer> deleteBuilder = deviceDao
                .deleteBuilder();
        // 删除的条件
        try {
            deleteBuilder.where().eq("DeviceId", deid);
            // delete returns the number of rows removed; 0 means nothing matched or, through the
            // catch below, an SQL error.
            return deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据设备SID删除该设备
     *
     * @param deviceSid
     */
    public int deleteDeviceBysID(String deviceSid) {
        // The argument is matched against deviceSid rather than DeviceId.
        DeleteBuilder<Device, Integer> deleteBuilder = deviceDao
                .deleteBuilder();
        // 删除的条件
        try {
            deleteBuilder.where().eq("deviceSid", deviceSid);
            return deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Narrows the DeviceId delete to one room, so the same DeviceId stored under other rooms
     * survives.
     */
    public int deleteDevice(String deid, String roomid) {
        DeleteBuilder<Device, Integer> deleteBuilder = deviceDao
                .deleteBuilder();
        // 删除的条件
        try {
            deleteBuilder.where().eq("DeviceId", deid).and()
                    .eq("roomId", roomid);
            return deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the DeviceName of the first row whose deviceId column matches, or null when none
     * matches, the query fails or the stored name is null.
     */
    public String SearchDeviceName(String deid) {
        String name;
        try {
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("deviceId", deid).query();
            if (devices != null && devices.size() > 0) {
                name = devices.get(0).getDeviceName();
                return name;                          // 返回该设备的devicename
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Collects names in query order, one per device, keeping duplicates; an empty room returns
     * null rather than an empty list.
     */
    public List<String> SearchDeviceNamebyRoomId(String roomid) {
        try {
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("roomId", roomid).query();
            if (devices != null && devices.size() > 0) {
                List<String> deviceNames = new ArrayList<>();
                Iterator<Device> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    String mdevicename;
                    Device device = iterator.next();
                    mdevicename = device.getDeviceName();
                    deviceNames.add(mdevicename);
                }
                return deviceNames;                          // 返回该房间内设备的devicename
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 搜索主副控属性设备
     *
     * @param masterControl
     * @param homeId
     * @param roomId
     * @return
     */
    public List<Device> searchIsMasterControlDevices(int masterControl, String homeId, String roomId) {

        List<Device> mDevices = null;
        //        roomId 为null 时只按 homeId 查询，否则再按 roomId 过滤
        QueryBuilder<Device, Integer> queryBuilder = deviceDao.queryBuilder();
        try {
            if (roomId == null) {
                // masterControl is compared as an int against isMasterControl.
                mDevices = queryBuilder.where()
                        .eq("isMasterControl", masterControl).and().eq("homeId", homeId).query();
            } else {
                mDevices = queryBuilder.where()
                        .eq("isMasterControl", masterControl).and().eq("homeId", homeId).and().eq("roomId", roomId).query();
            }
            if (mDevices != null) {
                int size = mDevices.size();
            }
            // Returns the query list even when empty; mDevices stays null only when the query
            // throws.
            return mDevices;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mDevices;
    }

    @Override
    public boolean update(Device data) {
        int execute = 0;
        try {
            // Dao.update writes every field of data to the row with the same id, so data must
            // carry the id of an existing row or nothing changes and false is returned.
            execute = deviceDao.update(data);
        } catch (SQLException e) {
            // No early return: execute stays 0 and the method falls through to false.
            e.printStackTrace();
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean insertData(Device data) {
        int execute = 0;
        try {
            // create inserts a new row; success is reported when at least one row was created.
            execute = deviceDao.create(data);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean updateDatas(List<Device> datas) {
        boolean flag = false;
        Iterator<Device> iterator = datas.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            flag = insertData(device);
        }
        return flag;
    }

    /**
     * Looks up by deviceSid: with no stored row the device is inserted, otherwise the first stored
     * row is overwritten.
     */
    public boolean insertOrUpdate(Device newDevice) {
        boolean isSuccess = false;
        try {
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("deviceSid", newDevice.getDeviceSid()).query();
            if (devices == null || devices.size() <= 0) {
                isSuccess = insertData(newDevice);
            } else {
                // Copying the stored id makes update target that existing row instead of whatever
                // id newDevice carried.
                newDevice.setId(devices.get(0).getId());
                isSuccess = update(newDevice);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Delegates to update, so the passed device must already hold the id of its stored row.
     */
    public boolean updateDevice(Device updateDevice) {
        return update(updateDevice);
    }


    /**
     * Matches DeviceId and returns the first row or null, the same query as
     * searchDeviceByDeviceSid.
     */
    public Device searchDevice(String deviceId) {
        try {
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("DeviceId", deviceId).query();
            if (devices.size() > 0) {
                return devices.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first device whose devicePurpose equals the argument, or null.
     */
    public Device searchDevicePurpose(String devicePurpose) {
        try {
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("devicePurpose", devicePurpose).query();
            if (devices.size() > 0) {
                return devices.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    //按deviceSid查询设备
    public Device searchHomeToDeviceSid(String deviceSid) {
        try {
            // Returns null when no row has the deviceSid or when the query fails.
            List<Device> devices = deviceDao.queryBuilder().where()
                    .eq("deviceSid", deviceSid).query();
            if (devices.size() > 0) {
                return devices.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }





    /**
     * The argument is matched against deviceSid, so this removes every row with that deviceSid.
     */
    public int deleteDeviceData(String deid) {
        DeleteBuilder<Device, Integer> deleteBuilder = deviceDao
                .deleteBuilder();
        // 删除的条件
        try {
            deleteBuilder.where().eq("deviceSid", deid);
            return deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Removes every device of one home and returns how many rows went; 0 on no match or error.
     */
    public int deleteDeviceInfo(String HomeId) {
        DeleteBuilder<Device, Integer> deleteBuilder = deviceDao
                .deleteBuilder();
        // 删除的条件
        try {
            deleteBuilder.where().eq("homeId", HomeId);
            return deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean updateVirDevice(Device virDevice) {
        // A null device returns false before any query is made.
        if (virDevice == null) {
            return false;
        }

        try {
            List<Device> devices = deviceDao.queryBuilder().where().eq("DeviceId", virDevice.getDeviceId()).query();
            if (devices != null && devices.size() > 0) {
                Device dbfirst = devices.get(0);
                // The stored id is copied so the full update overwrites the row found by DeviceId;
                // with no stored row nothing is written and false is returned.
                virDevice.setId(dbfirst.getId());
                int update = deviceDao.update(virDevice);
                if (update > 0) {
                    return true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }



    public List<Device> getMeshGrouping(String homeid) {
        try {
            // orderBy with ascending false sorts isMesh descending, so the home's devices with the
            // highest isMesh value come first.
            List<Device> meshDeviceLists = deviceDao.queryBuilder()
                    .orderBy("isMesh", false).where()
                    .eq("homeId", homeid).query();
            // An empty home gives null, the same as a query error.
            if (meshDeviceLists != null && meshDeviceLists.size() > 0) {
                return meshDeviceLists;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean updateSSID(Device device) {
        int execute = 0;
        try {
            String updateSql = "UPDATE `tb_device` SET SSID = ?"
                    + " WHERE DeviceId =? ;";
            // SSID is read from the device and written to the row with its DeviceId.
            execute = deviceDao.updateRaw(updateSql, String.valueOf(device.getSSID()), String.valueOf(device.getDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (execute > 0) {
            return true;
        }
        return false;
    }
}
