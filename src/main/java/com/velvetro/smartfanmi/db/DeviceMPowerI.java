/*
 * Declares the monthly power operations that DeviceMPowerDao implements. They cover insert, save
 * and update, and delete by entity, by list, or by device and date range. Searches are by device
 * with a date range, with a start date, or by device alone.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.DeviceMPower;

import java.sql.SQLException;
import java.util.List;

public interface DeviceMPowerI {
    public boolean insertDeviceMPower(DeviceMPower p) throws SQLException;

    public boolean deleteDeviceMPower(DeviceMPower p);

    public boolean deleteDeviceMPower(String sid, String startDate, String endDate) throws SQLException;

    public List<DeviceMPower> searchDeviceMPowers(String sid, String startDate, String endDate) throws SQLException;

    public List<DeviceMPower> searchDeviceMPowers(String sid, String startDate);

    public List<DeviceMPower> searchDevicePowers(String sid);

    public boolean saveDeviceMPower(DeviceMPower p);

    public boolean updateDeviceMPower(DeviceMPower p);

    public boolean deleteDeviceMPowers(List<DeviceMPower> p);
}
