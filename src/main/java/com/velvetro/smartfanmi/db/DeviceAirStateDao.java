/*
 * Keeps one stored air-conditioner state per device id through an ORMLite Dao and can build that
 * state from a received control code. insertOrUpdate looks up the row by DeviceId, then either
 * copies the row's id onto the bean and updates it or inserts a new row.
 * refreshAirStateForTempInfraredControlCode only fills a DeviceAirState object from fixed
 * character positions of the code and writes nothing to the database; the caller must pass the
 * result to insertOrUpdate to store it. SQL errors are printed and turned into null, false or 0.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;
import android.util.Log;

import com.velvetro.smartfanmi.bean.DeviceAirState;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 保存当前的空调状态
 */
public class DeviceAirStateDao {
    /**
     * Obtained once from DatabaseManager's helper; it stays null if getDao throws.
     */
    private Dao<DeviceAirState, Integer> deviceAirStateDao;
    public DeviceAirStateDao(Context context) {
        if (deviceAirStateDao==null) {
            try {
                deviceAirStateDao = DatabaseManager.getInstance(context).getHelper().getDao(DeviceAirState.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public List<DeviceAirState> getAll(){
        List<DeviceAirState> airLsit = null;
        try {
            // With no Dao the method only logs and returns null, as it also does after a
            // SQLException.
            if (deviceAirStateDao!=null){
                 airLsit = deviceAirStateDao.queryForAll();

            }else {

                Log.i("baokao","aon");
            }

        } catch (SQLException e) {
            e.printStackTrace();

        }
        return airLsit;
    }
    public DeviceAirState searchOnec(String deviceid){
        DeviceAirState deviceAirState = null;
        try {
            List<DeviceAirState> deviceAirStateList=  deviceAirStateDao.queryBuilder().where().eq("DeviceId", deviceid).query();
             // Only the first matching row is returned, and null when no row has this device id.
             if (deviceAirStateList.size()>0) {
                 deviceAirState = deviceAirStateList.get(0);
             }
            return deviceAirState;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceAirState;
    }
    public boolean insertOrUpdate(DeviceAirState info) {
        boolean ret = true;
         List<DeviceAirState> deviceAirStateList = null;
        try {
            deviceAirStateList= deviceAirStateDao.queryBuilder().where().eq("DeviceId", info.getDeviceId()).query();
            if (deviceAirStateList!=null&&deviceAirStateList.size()>0) {
                // Copying the existing id makes update overwrite that row instead of adding a
                // second row for the same device.
                info.setId(deviceAirStateList.get(0).getId());
                ret = update(info);
            }else

                ret = insert(info);
        } catch (SQLException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新一条数据
     *
     * @param bean
     * @return
     */
    public boolean update(DeviceAirState bean) {
        int row = 0;
        try {
            row = deviceAirStateDao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row > 0;
    }

    /**
     * 插入一条数据
     *
     * @param bean
     * @return
     */
    public boolean insert(DeviceAirState bean) {
        int row = 0;
        try {
            row = deviceAirStateDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return row > 0;
    }
    /**
     * 删除同一设备id的数据，
     * @param deviceId
     * @return
     */
    public int deleteDevice(String deviceId) {
        DeleteBuilder<DeviceAirState, Integer> deleteBuilder = deviceAirStateDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("DeviceId", deviceId);
            // Returns the number of rows removed for this device, and 0 when there were none or
            // the delete threw.
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 解析空调发送给红外遥控统一控制器的控制字段信息
     * @param controlCode
     * @return
     */
    public DeviceAirState refreshAirStateForTempInfraredControlCode(String controlCode,DeviceAirState airState){
        // 检验是否是空调数据
        if (controlCode==null||controlCode.length()<14) {
            // A null code or one shorter than 14 characters returns null and leaves airState
            // untouched, because the reads below go up to index 13.
            return null;
        }

        if (airState==null){
            // With no existing state a new object is filled, so fields this method does not set
            // keep their default values.
            airState = new DeviceAirState();
        }

        String temperateStr = controlCode.substring(0,2);//温度
        // Characters 0-1 hold the temperature; Integer.valueOf below is not guarded, so a
        // converted string that is not a number throws NumberFormatException to the caller.
        String tempDecStr = ByteUtil.hexStrToDecString(temperateStr);
        // 十进制值不超过32时保存十进制温度，否则保存原始字段
        if (Integer.valueOf(tempDecStr)<=32) {
            airState.setAir_Temp(tempDecStr);
        }else
            airState.setAir_Temp(temperateStr);


        // Worked example for the code "18030201010004": index 3 gives wind level "3", index 5
        // gives direction "2", index 7 is "1" so the direction is stored as "0", index 9 is "1" so
        // the unit is marked on, and index 13 gives mode "4".
        airState.setAir_WindyLv(controlCode.substring(3,4));//风力

        String windDirection = controlCode.substring(5,6);//风向
        String stop = controlCode.substring(7,8);//是否停止
        if (stop.equals("1")){
            airState.setAir_WindDirection("0");//停止
        }else
            airState.setAir_WindDirection(windDirection);


        String onOffState = controlCode.substring(9,10);
        // Only "0" at index 9 counts as standby; any other character marks the unit as on.
        if (onOffState.equals("0")){
            airState.setAir_state("待机");//待机
        }else
            airState.setAir_state("开启");//开启

        String modeState = controlCode.substring(11,12);//预留

        String runModel = controlCode.substring(13,14);//运行模式
        airState.setAir_Mode(runModel);

        // When the caller passed a state, that same object is changed in place and returned.
        return airState;

    }
}
