/*
 * Switches a device between two purposes, choosing the direction from the purpose name it holds
 * now. Each direction runs as a task on the inherited threadPool while the caller blocks on the
 * Future. The task sends a modify-use message over the inherited mqttClient, then calls
 * deviceDataOperation.reSetDeviceToServer, then ChangeWallPurpose. ChangeWallPurpose loads purpose
 * id 46 or 21, renames the device and posts setDeviceUse, and it writes to the local database only
 * on response type 82006. Going from the checked purpose to the other one first removes that
 * device's first-level relations with desktop controllers.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.content.Context;

import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class WallSinglePurposeOperation extends BaseOperation{


    private RelaDevicesDao relaDevicesDao;

    private DeviceDao deviceDao;

    private DevicePurposeDao devicePurposeDao;

    private DeviceDataOperation deviceDataOperation;

    private FirstRelationDeviceOperation firstRelationDeviceOperation;

    /**
     * Read once in the constructor. userId falls back to "-1" when nothing is stored, and homeID
     * keeps the home that was current at construction.
     */
    private String userId;
    private String homeID;

    public WallSinglePurposeOperation(Context context){
        userId = SharePrefUtil.getString(context, "userId", "-1");
        homeID = AppContext.getInstance().getHomeId();

        deviceDao = new DeviceDao(context);
        relaDevicesDao = new RelaDevicesDao(context);
        devicePurposeDao = new DevicePurposeDao(context);
        deviceDataOperation = new DeviceDataOperation(context);
        firstRelationDeviceOperation = new FirstRelationDeviceOperation(context);
    }


    /**
     * ChangeWallPurpose checks the same string, so a device with this purpose moves to purpose id
     * 46 and any other device moves to 21.
     */
    public boolean changeDevicePurpose(Device device){
        if(device.getDevicePurpose().equals("\u58c1\u6302\u7089\u667a\u80fd\u4f34\u4fa3")){
            return changeWallPurposeToSingle(device);
        }else{
            return changeSinglePurposeToWall(device);
        }
    }


    /**
     * 从单一功能更改为墙挂多功能
     * @param wallDevice
     */
    private boolean changeSinglePurposeToWall(final Device wallDevice){
        // The calling thread waits in future.get until the whole sequence on the pool has
        // finished.
        Future future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // This runs while wallDevice still has its old purpose and name, because
                // ChangeWallPurpose changes both fields on the same object afterwards.
                sendCorrelationMessage(wallDevice);

                deviceDataOperation.reSetDeviceToServer(wallDevice);

                return ChangeWallPurpose(wallDevice);
            }
        });
        try {
            // If the wait is interrupted or the task throws, the exception is printed and the
            // method returns false.
            return (boolean) future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 删除墙挂多功能中的所有关联，变成单功能
     * @param wallDevice
     */
    private boolean changeWallPurposeToSingle(final Device wallDevice) {
        Future future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                //第一步：删除与桌面版温湿度控制器的关联关系
                List<RelaDevices> relaDevices = relaDevicesDao.searchSDeviceAllPurpose(wallDevice.getDeviceId());
                // Every relation found by the wall device's id is checked, but only masters whose
                // purpose is the desktop controller string are handled.
                for (RelaDevices relaDevices1 : relaDevices) {
                    Device mDevice = deviceDao.searchDevice(relaDevices1.getMDevicesId());
                    // 桌面版温湿度控制器：只要把其中的墙挂数据同步删除掉就好
                    if (mDevice.getDevicePurpose().equals("\u684c\u9762\u7248\u6e29\u6e7f\u5ea6\u63a7\u5236\u5668")) {
                        //判断该设备是否含有墙挂数据
                        boolean flag = firstRelationDeviceOperation.checkSyncFirstRelationToSetting(mDevice, wallDevice);
                        // The first-relation delete is called only when
                        // checkSyncFirstRelationToSetting reports that this master holds data for
                        // the wall device.
                        if (flag) {
                            //准备删除关联
                            firstRelationDeviceOperation.deleteFirstRelDevice(mDevice, wallDevice, null);
                        }
                    }
                }

                // The relations are removed before the message and the server reset, so both of
                // them see the device with no desktop links.
                sendCorrelationMessage(wallDevice);

                deviceDataOperation.reSetDeviceToServer(wallDevice);

                return ChangeWallPurpose(wallDevice);
            }
        });
        try {
            return (boolean) future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();

        }
        return false;
    }


    /**
     * 修改墙挂多功能与单功能的HTTP接口
     * @param device
     */
    private boolean ChangeWallPurpose(Device device){
        try {
            //获取要换成的用途，如果是墙挂多功能，换成单功能；如果是单功能换成墙挂多功能
            DevicePurpose tPurpose = null;
            if (device.getDevicePurpose().equals("\u58c1\u6302\u7089\u667a\u80fd\u4f34\u4fa3")) {
                // This loads the purpose to switch to, and its name and id become the device's new
                // purpose.
                tPurpose = devicePurposeDao.getPurposeIdToPurpose("46");
            } else {
                tPurpose = devicePurposeDao.getPurposeIdToPurpose("21");
            }

            //更新现用途
            device.setDevicePurpose(tPurpose.getname());
            device.setPurposeId(tPurpose.getid()+"");

            // The name is built from the room and the purpose set just above, so these two steps
            // must stay in this order.
            String devName = deviceDataOperation.addDeviceName(device.getRoomId(), device.getDevicePurpose());
            //修改设备名称
            device.setDeviceName(devName);

            //向服务器传输
            JSONObject updatePurpose = new JSONObject();
            updatePurpose.put("deviceId", device.getDeviceSid());                           //设备唯一标识
            updatePurpose.put("userId", userId);                                            //操作者id
            updatePurpose.put("pidUse", tPurpose.getid());                                  //设备用途pid
            updatePurpose.put("deviceName", devName);                                       //设备名字

            // The request carries the device sid, the operator id, the new purpose id and the new
            // name.
            String resultHttps = LoginNet.reportingDevServer(updatePurpose, "setDeviceUse");
            JSONObject json = new JSONObject(resultHttps);
            // Only type 82006 writes the change to the local database. With any other type, or
            // with no type, the method returns false, but the in-memory device keeps its new
            // purpose, id and name.
            if (json.has("type") && 82006 == JsonTools.getInt(json, "type")) {
                //更新到本地数据库
                return deviceDao.update(device);
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    //在修改设备用途之前，发送复用状态消息
    private void sendCorrelationMessage(Device tDevice){
        // Messages are published to the topic "app/" followed by the device's MAC id.
        final String topic = "app" + "/" + tDevice.getmMacId();
        // This is whole minutes since the epoch: 1,700,000,000,000 ms becomes 1,700,000,000 s and
        // then 28,333,333 minutes.
        Integer time = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short correlationState = 1;
        Byte firstState = 0;
        // homeID is parsed into an Integer each time a message is sent.
        CommandHexSpliceUtils.command_ModifyUse(mqttClient, topic, tDevice, userId, time, correlationState, firstState, Integer.valueOf(homeID));
    }


}
