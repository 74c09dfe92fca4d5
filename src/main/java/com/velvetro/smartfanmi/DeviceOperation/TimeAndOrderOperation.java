/*
 * Turns a function code and a device operation code into a Bundle and posts it on EventBus as an
 * EventOutTime tagged "DEVICE_TIME", "DEVICE_ORDER" or "DEVICE_HISTORY", together with the
 * operation code. Timer and appointment requests for operations 2 and 4 first look up a relation
 * record through RelaDevicesDao; if none is found they show a toast and post nothing. History
 * requests check no records. Operations 3 and 5, and any unmatched code, post nothing. The integer
 * under "other" differs by branch, for example 1, 2 or 5.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.os.Bundle;

import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/***
 * 关联设备定时、预约、历史记录功能
 */
public class TimeAndOrderOperation {
    /**
     * Replaced with a new DAO on every call.
     */
    private static RelaDevicesDao relaDevicesDao;

    /**
     *
     * @param context
     * @param functionOperation 功能和操作（1，定时；2，预约；3，历史记录）
     * @param deviceOperation  设备操作类型
     * @param masterDevice 主设备信息
     * @param slaveDevice  从设备信息
     * @param roomId
     */
    public static void operation(AppContext context, String functionOperation, String deviceOperation, Device masterDevice, Device slaveDevice, String roomId) {
        Bundle bundle = new Bundle();
        relaDevicesDao = new RelaDevicesDao(context);
        // Codes are compared as strings, and functionOperation.equals throws if functionOperation
        // is null.
        if (functionOperation.equals("1")) {
            if (deviceOperation.equals("1")) {
                bundle.putSerializable("device", masterDevice);
                // The timer for operation 1 takes roomId from masterDevice instead of the roomId
                // argument.
                bundle.putSerializable("roomId",masterDevice.getRoomId());
                bundle.putInt("other", 1);
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_TIME", "1"));

            } else if (deviceOperation.equals("2")) {
                // Requires a relation record for slaveDevice. slaveDevice goes out as "device" and masterDevice as
                // "cDevice". Without the record only a toast is shown and nothing is posted.
                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(slaveDevice.getDeviceId());
                if (relaDevices != null) {
                    bundle.putSerializable("device", slaveDevice);
                    bundle.putSerializable("cDevice", masterDevice);
                    bundle.putSerializable("roomId", roomId);
                    bundle.putInt("other", 2);
                } else {
                    ToastUtils.show("设备未关联,无法定时");
                    return;
                }
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_TIME", "2"));
            } else if (deviceOperation.equals("3")) {

            } else if (deviceOperation.equals("4")) {
                // Operation 4 looks up the master's own record and sends that record under
                // "relaDevices" with other = 5.
                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(masterDevice.getDeviceId());
                if (relaDevices != null) {
                    bundle.putSerializable("device", masterDevice);
                    bundle.putSerializable("relaDevices", relaDevices);
                    bundle.putSerializable("roomId", roomId);
                    bundle.putInt("other", 5);
                } else {
                    ToastUtils.show("设备未关联,无法定时");
                    return;
                }
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_TIME", "4"));

            } else if (deviceOperation.equals("5")) {

            }
        } else if (functionOperation.equals("2")) {
            if (deviceOperation.equals("1")) {
                // Appointment for operation 1 puts no roomId in the bundle, unlike the timer
                // branch.
                bundle.putSerializable("device", masterDevice);
                bundle.putInt("other", 1);
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_ORDER", "1"));
            } else if (deviceOperation.equals("2")) {
                // Same lookup as the timer's operation 2, but no roomId is added.
                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(slaveDevice.getDeviceId());
                if (relaDevices != null) {
                    bundle.putSerializable("device", slaveDevice);
                    bundle.putSerializable("cDevice", masterDevice);
                    bundle.putInt("other", 2);
                } else {
                    ToastUtils.show("设备未关联,无法预约");
                    return;
                }
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_ORDER", "2"));
            } else if (deviceOperation.equals("3")) {

            } else if (deviceOperation.equals("4")) {
                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(masterDevice.getDeviceId());
                if (relaDevices != null) {
                    LinkageDeviceDao linkageDeviceDao = new LinkageDeviceDao(context);
                    // other is 2 when the master has no linkage entry and 5 when it has one; the
                    // timer's operation 4 always uses 5.
                    if (linkageDeviceDao.tapsToSearchLinkage(masterDevice.getDeviceId()) == null) {
                        bundle.putInt("other", 2);
                    } else {
                        bundle.putInt("other", 5);
                    }
                    bundle.putSerializable("device", masterDevice);
                    bundle.putSerializable("relaDevices", relaDevices);
                    bundle.putSerializable("roomId", roomId);
                } else {
                    ToastUtils.show("设备未关联,无法预约");
                    return;
                }
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_ORDER", "4"));
            } else if (deviceOperation.equals("5")) {

            }
        } else if (functionOperation.equals("3")) {
            if (deviceOperation.equals("1")) {
                bundle.putSerializable("device", masterDevice);
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_HISTORY", "1"));
            } else if (deviceOperation.equals("2")) {
                // Null devices are left out of the bundle, so the event can carry either key,
                // both, or neither.
                if (slaveDevice != null) {
                    bundle.putSerializable("device", slaveDevice);
                }
                if (masterDevice != null) {
                    bundle.putSerializable("cDevice", masterDevice);
                }
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_HISTORY", "2"));
            } else if (deviceOperation.equals("3")) {

            } else if (deviceOperation.equals("4")) {
                if (masterDevice != null) {
                    // Operation 4 reverses operation 2: here masterDevice is "device" and slaveDevice is
                    // "cDevice".
                    bundle.putSerializable("device", masterDevice);
                }
                if (slaveDevice != null) {
                    bundle.putSerializable("cDevice", slaveDevice);
                }
                EventBus.getDefault().post(new EventOutTime(bundle, "DEVICE_HISTORY", "4"));
            } else if (deviceOperation.equals("5")) {

            }
        }
    }

}
