/*
 * Declares the daily power operations that DevicePowerDao implements. They cover insert, save and
 * update, and delete by entity or by device and date range. Searches are by device, with or
 * without a date range.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.DeviceDPower;

import java.sql.SQLException;
import java.util.List;

public interface DevicePowerDaoI {
    public boolean insertDevicePower(DeviceDPower p) throws SQLException;
    public boolean deleteDevicePower(DeviceDPower p);
    public boolean deleteDevicePower(String sid, String startDate, String endDate) throws SQLException;
    public List<DeviceDPower> searchDevicePowers(String sid, String startDate, String endDate) throws SQLException;
    public List<DeviceDPower> searchDevicePowers(String sid);
    public boolean saveDevicePower(DeviceDPower p);
    public boolean updateDevicePower(DeviceDPower p);

}
