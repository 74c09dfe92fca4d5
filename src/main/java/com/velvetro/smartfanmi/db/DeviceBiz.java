/*
 * Saves a virtual device through a DeviceDao made in the constructor, but only when DeviceDao's
 * lookup finds no existing match, and reports whether the insert succeeded.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;

/**
 * 功能列表：本业务类主要提供以下操作：
 *         （1）保存虚拟设备
 */
public class DeviceBiz {
    DeviceDao deviceDao;
    public DeviceBiz(Context context){
        if (deviceDao==null) {
            deviceDao = new DeviceDao(context);
        }
    }

    /**
     * 保存虚拟设备,先查询，没有才能添加
     * @param device
     * @return  true 保存成功；false 保存失败
     */
    public boolean saveVirDevice(Device device){
        if (device==null)
            return false;
        // Once serarchVirDevie finds a match, later calls return false without inserting, and a
        // null device also gives false.
        if(deviceDao.serarchVirDevie(device)!=null){
            return false;
        }

        if (deviceDao.insertData(device)) {
            return true;
        }else
            return false;
    }
}
