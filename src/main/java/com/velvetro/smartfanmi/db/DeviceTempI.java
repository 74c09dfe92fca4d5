package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.DeviceTemp;

import java.sql.SQLException;
import java.util.List;

/**
 * 设备温度信息接口
 */
public interface DeviceTempI {

    /**
     * 删除临时温度信息
     *
     * @param deviceTemp
     */
    public boolean deleteDeviceTemp(DeviceTemp deviceTemp);

    /**
     * 删除临时温度信息
     *
     * @param devicetemps
     */
    public boolean deleteDeviceTemp(List<DeviceTemp> devicetemps);

    /**
     * 插入临时温度信息
     *
     * @param deviceTemp
     * @throws SQLException
     */
    public boolean insertDeviceTemp(DeviceTemp deviceTemp) throws SQLException;

    /**
     * 删除历史温度信息
     *
     * @param deviceSid
     * @param date
     * @throws SQLException
     */
    public boolean deleteDeviceTemp(String deviceSid, String date) throws SQLException;

    /**
     * 搜索历史温度信息
     *
     * @param deviceSid
     */
    public List<DeviceTemp> searchDeviceTemp(String deviceSid);

    /**
     * 搜索历史温度信息
     *
     * @param deviceSid
     * @param date
     * @throws SQLException
     */
    public List<DeviceTemp> searchDeviceTemp(String deviceSid, String date) throws SQLException;

    /**
     * 搜索历史温度信息
     *
     * @param deviceSid
     * @param startDate
     * @param endDate
     * @throws SQLException
     */
    public List<DeviceTemp> searchDeviceTemp(String deviceSid, String startDate, String endDate) throws SQLException;
    /**
     * 保存设备温度信息
     *
     * @param deviceTemp
     */
    public boolean saveDeviceTemp(DeviceTemp deviceTemp);

    /**
     * 更新设备温度信息
     *
     * @param deviceTemp
     */
    public boolean updateDeviceTemp(DeviceTemp deviceTemp);
}
