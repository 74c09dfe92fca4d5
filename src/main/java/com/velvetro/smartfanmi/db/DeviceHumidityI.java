/*
 * Declares the humidity record operations that DeviceHumidityDao implements. They cover insert,
 * save and update, and delete by entity, by list, or by device and date. Lookups are by device
 * alone, by device and date, or by device and date range, and several methods declare
 * SQLException.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.DeviceHumidity;

import java.sql.SQLException;
import java.util.List;

public interface DeviceHumidityI {
    public boolean insertDeviceTemp (DeviceHumidity temp) throws SQLException;

    public boolean deleteDeviceTemp (DeviceHumidity temp);

    public boolean deleteDeviceTemp (String deviceSid, String tempDate) throws SQLException;

    public boolean deleteDeviceTemp (List<DeviceHumidity> temp);

    public boolean saveDeviceTemp (DeviceHumidity temp);

    public boolean updateDeviceTemp (DeviceHumidity temp);

    public List<DeviceHumidity> searchDeviceTemp (String sid, String tempDate) throws SQLException;

    public List<DeviceHumidity> searchDeviceTemp (String sid);

    public List<DeviceHumidity> searchDeviceTemp (String sid, String startDate, String endDate) throws SQLException;

}
