/*
 * Keeps the app's device records in step with a remote server, the local database and the devices
 * themselves. It covers binding and unbinding devices, timers and time periods, linkage and
 * group-control data, and "first relation" links between a controller and a controlled device.
 * Most server calls follow one pattern: build a JSONObject, send it through LoginNet or
 * InfraredNet, and read the integer "type" code from the reply. Usually only the success code
 * changes the matching local table, so local rows follow what the server accepted. Many public
 * methods run that work on one single-thread executor and block on the Future, while others run on
 * the caller's thread. Device commands go out over MQTT, or over UDP in one case. MQTT replies on
 * the topic set by updateFirstRelDevice come back through update() once onResume has registered
 * this object as an observer.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.GroupControlDevice;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.GroupControlDeviceDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.DesktopControllerActivity;
import com.velvetro.smartfanmi.ui.activitys.DesktopControllerSettingActivity;
import com.velvetro.smartfanmi.ui.activitys.WallDesktopDeviceActivity;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared holder of the DAOs, a one-thread executor and the MQTT topic state used by the
 * first-relation commands. The mqttClient that the command builders publish through is not
 * declared here, so it comes from BaseOperation.
 */
public class FirstRelationDeviceOperation extends BaseOperation implements IDeviceInfomationObserver {

    /**
     * Built by the first getInstance call and returned to every later caller.
     */
    private static FirstRelationDeviceOperation instance;
    /**
     * Context given at construction and kept for the life of the object. The DAOs, the UDP client
     * and the intent targets in showTapsStateDialog all use it.
     */
    private Context mContext;
    //Dao
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    private DevicePurposeDao devicePurposeDao;
    private RelaDevicesDao relaDevicesDao;
    private LinkageDeviceDao linkageDeviceDao;
    private DeviceDao deviceDao;
    private InfraredMatchingDao matchingDao;
    private PurposeRelevanceDao purposeRelevanceDao;
    private GroupControlDeviceDao groupControlDeviceDao;
    private StewardContentOperation stewardContentOperation;
    /**
     * Has exactly one worker, so submitted tasks run one at a time in submission order. A task
     * running on this pool must not block on the Future of a task submitted after it, because that
     * later task cannot start until the first one returns.
     */
    private ExecutorService threadPool;
    /**
     * Read once at construction, with "-1" when no value is stored. A later change in preferences
     * is not seen by this instance.
     */
    private String userId;
    private String homeID;
    /**
     * Set to "app/" plus the main device's MAC by updateFirstRelDevice. The deleteFirstRelDevice
     * overloads use a local variable of the same name and leave this field as it is.
     */
    private String desktopControllerPublishTheme;
    /**
     * Set to "device/" plus the main device's MAC by updateFirstRelDevice. update() ignores every
     * message until this is set, and afterwards only accepts messages on this topic.
     */
    private String desktopControllerSubscribeTheme;
    /**
     * Cleared before each first-relation add, then filled by update() with the result code of a
     * type "0" message from the subscribed topic.
     */
    private String device_return;
    private AppContext appContext;
    /**
     * Taken from AppContext once at construction. If it is null then, onResume and onDestroy do
     * nothing, and update() never receives messages.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * Lazy singleton accessor. Only the first call's Context is used. Later calls return the same
     * object and ignore their argument.
     */
    public static FirstRelationDeviceOperation getInstance(Context context) {
        if (instance == null) {
            instance = new FirstRelationDeviceOperation(context);
        }
        return instance;
    }
    /**
     * Public, so direct construction gives a separate object with its own DAOs and its own
     * executor, which is not queued behind the shared one.
     */
    public FirstRelationDeviceOperation(Context context) {
        this.mContext = context;
        this.devTimeDao = new DevTimeDao(mContext);
        this.devOrderDao = new DevOrderDao(mContext);
        this.devicePurposeDao = new DevicePurposeDao(mContext);
        this.relaDevicesDao = new RelaDevicesDao(mContext);
        this.linkageDeviceDao = new LinkageDeviceDao(mContext);
        this.deviceDao = new DeviceDao(mContext);
        this.matchingDao = new InfraredMatchingDao(mContext);
        this.purposeRelevanceDao = new PurposeRelevanceDao(mContext);
        this.groupControlDeviceDao = new GroupControlDeviceDao(mContext);
        this.stewardContentOperation = new StewardContentOperation(mContext);
        // A single worker keeps server requests in the order they were submitted.
        // showTapsStateDialog relies on this order.
        threadPool = Executors.newSingleThreadExecutor();
        userId = SharePrefUtil.getString(context, "userId", "-1");
        appContext = AppContext.getInstance();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
    }

    /**
     * Registers for MQTT updates so update() can capture device replies. Pair it with onDestroy so
     * the service stops calling this object.
     */
    public void onResume() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    /**
     * Removes this observer from the MQTT service. After this call, update() gets no further
     * messages from it.
     */
    public void onDestroy() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
        }
    }

    //删除关联设备
    private boolean deleteRelaDevices(Device mDevice) {
        //是否总控
        List<RelaDevices> relaDevices = null;
        // Removes a device's relation rows from the local table. The rows are chosen by the
        // device's isMasterControl value, and purpose-specific linkage data is cleared along the
        // way. relaDevices holds the first list and relaDevices2 the second. Each list that stays
        // null counts as a failure, an empty list counts as success, and a non-empty list reports
        // only the last row deletion.
        List<RelaDevices> relaDevices2 = null;
        boolean flag1 = false;
        boolean flag2 = false;
        // Value 1 fills only the first list, so relaDevices2 stays null and flag2 ends false.
        // Value 2 fills both lists and also clears linkage data through deleteDataLocalDevice. Any
        // other value fills both lists without the linkage cleanup.
        switch (mDevice.getIsMasterControl()) {
            case 1:
                //单主控
                relaDevices = relaDevicesDao.searchSDevicePurpose(mDevice.getDeviceId());
                //如果是红外 删除红外数据库
                List<InfraredMatching> mathcingList = matchingDao.getInfraredMathcing(mDevice.getDeviceId());
                // Each infrared match for this device is removed on the server, and locally when
                // the server agrees. The returned flag is not checked, so one failure does not
                // stop the loop.
                if (mathcingList != null) {
                    for (InfraredMatching matching : mathcingList) {
                        syncInfraredDelete(matchingDao,userId, matching.getF_uniqueCode());
                    }
                }
                break;

            case 2:
                //是否有关联设备 有，则把关联设备的srcID给读出来,如果有对应的slaveID的关联，则将子设备的也删掉
                relaDevices = relaDevicesDao.searchSDeviceAllPurpose(mDevice.getDeviceId());
                relaDevices2 = relaDevicesDao.searchSDevicePurpose(mDevice.getDeviceId());
                //删除联模式数据
                deleteDataLocalDevice(mDevice);

                break;

            default:
                relaDevices = relaDevicesDao.searchSDeviceAllPurpose(mDevice.getDeviceId());
                relaDevices2 = relaDevicesDao.searchSDevicePurpose(mDevice.getDeviceId());

                break;
        }

        // Before each relation row is deleted, the related device is looked up. If its purpose is
        // the wall-boiler companion, its wall linkage rows are removed first. A device that cannot
        // be found only skips that cleanup.
        if (relaDevices != null && relaDevices.size() > 0) {
            for (RelaDevices relaDevice : relaDevices) {
                //删除关联设备
                Device device = deviceDao.searchDevice(relaDevice.getSDevicesId());
                if (device != null) {
                    switch (device.getDevicePurpose()) {
                        //壁挂炉  智能伴侣  删除壁挂炉  智能伴侣条理模式数据
                        case "壁挂炉智能伴侣":
                            linkageDeviceDao.deleteDeviceDataForWall(device.getDeviceId());
                            break;
                    }

                }
                // Overwritten on each pass, so after a loop over three rows flag1 reflects only
                // the third deletion.
                flag1 = relaDevicesDao.deleteClume(relaDevice);

            }
        } else if (relaDevices != null && relaDevices.size() == 0) {
            // No rows means nothing is left to remove, which counts as success.
            flag1 = true;
        } else {
            flag1 = false;
        }
        if (relaDevices2 != null && relaDevices2.size() > 0) {
            for (RelaDevices relaDevice2 : relaDevices2) {
                flag2 = relaDevicesDao.deleteClume(relaDevice2);
            }
        } else if (relaDevices2 != null && relaDevices2.size() == 0) {
            flag2 = true;
        } else {
            flag2 = false;
        }

        // True when either side succeeded. Example: with isMasterControl 1 and an empty first
        // list, flag1 is true and flag2 is false, so the result is true.
        return flag1 | flag2;
    }

    //删除和服务器时间相关的表数据
    public void deleteDaoData(Device mDevice) {
        // Removes the local time-period and timer rows tied to a device. Values 2 and 3 delete by
        // the device's own number. Value 1 deletes every row whose master number is this device's
        // id. Any other value removes nothing.
        switch (mDevice.getIsMasterControl()) {

            case 2:
            case 3:
                //删除这个子设备的时间段表
                devTimeDao.deleteDevTimesFromDevNum(mDevice.getDeviceId());
                //删除这个子设备的定时表
                devOrderDao.deleteDevOrderFromDevNum(mDevice.getDeviceId());
                break;

            case 1:
                //删除这个主控idcDevIndex的子设备时间段表
                devTimeDao.deleteDevTimesFromMasterDevNum(mDevice.getDeviceId());
                //删除这个子设备定时表
                devOrderDao.deleteDevOrderFromMasterDevNum(mDevice.getDeviceId());
                break;
        }
    }

    //本地删除联模式对应设备的数据(双主控)
    private void deleteDataLocalDevice(Device mDevice) {
        // Clears linkage rows by the device's purpose name. Each of the listed purposes uses its
        // own DAO query, and any other purpose removes nothing. In the code shown, only the
        // isMasterControl 2 branch of deleteRelaDevices calls this.
        switch (mDevice.getDevicePurpose()) {
            case "壁挂炉智能伴侣":
                //删除主控对应子设备(自动触发的数据)
                linkageDeviceDao.deleteDeviceDataForWall(mDevice.getDeviceId());
                break;

            case "智能暖气阀门":
                //删除 主控的联模式的 从设备list
                linkageDeviceDao.deleteDeviceDataForTaps(mDevice.getDeviceId());
                break;

            case "温湿光控制器":
            case "万能控制器":
                //如果是  主控删除联模式数据
                linkageDeviceDao.deleteDeviceDataForMaster(mDevice.getDeviceId());
                break;
        }
    }


    /**
     * Des  修改app使用状态
     * param 设备Device
     * return
     */
    public void commandModifyUse(Device mDevice) {
        // Publishes a usage-change command to the device's "app/<mac>" topic. The timestamp is
        // whole minutes since the epoch: 1,700,000,000,000 ms becomes 1,700,000,000 s and then
        // 28,333,333 minutes.
        String publishTopic = "app/" + mDevice.getmMacId();
        // 当前时间(分钟)
        int nowtime = (int) (System.currentTimeMillis() / 1000L / 60L);
        // Integer.valueOf throws NumberFormatException if the current home id is not a decimal
        // number. The exception goes to the caller and nothing is published.
        CommandHexSpliceUtils.command_ModifyUse(mqttClient, publishTopic, mDevice, userId, nowtime, (short)0x0001, (byte)0x00, Integer.valueOf(AppContext.getInstance().getHomeId()));
    }

    /**
     * Des  发送解除联
     * param 设备Device
     * return
     */
    public void relieveDeviceRemote(Device mDevice, Device mDevice2, Byte isMaster, String cDevIndex) {
        // Sends a relation-delete command over MQTT to the first device's topic, naming the second
        // device as its partner.
        String publishTopic = "app/" + mDevice.getmMacId();
        // 当前时间(分钟)
        int nowtime = (int) (System.currentTimeMillis() / 1000L / 60L);
        // Looks up the second device's purpose by name and turns its hex use code into bytes. The
        // lookup must find a row, because getuseCode is called on its result.
        byte[] masterPuruse = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(mDevice2.getDevicePurpose()).getuseCode());
        // cDevIndex must be a decimal string, or Integer.valueOf throws before anything is
        // published. The second device's isMasterControl value is passed on unchanged.
        CommandHexSpliceUtils.command_Relate(mqttClient, publishTopic, mDevice, mDevice2, userId, nowtime, (short)0x0001, (byte)0x00, Integer.valueOf(cDevIndex), StaticConfig.CONTENT_RELATE_DELETE, isMaster, masterPuruse, mDevice2.getIsMasterControl());
    }

    /**
     * Des  删除联模式设备   此方法大多为删除手动联模式时使用。
     * param 设备Device
     * return
     */
    public boolean relieveDeviceForServer(final Device mDevice) {
        // Asks the server to remove every relation of the device, then removes the local rows. The
        // calling thread blocks until the pool runs the request. The result is false on any other
        // reply code, on a parse error, on interruption, or when the task throws.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceId", mDevice.getDeviceSid());
                    jsonObject.put("controlType", String.valueOf(mDevice.getIsMasterControl()));
                    jsonObject.put("userId", userId);
                    String response = LoginNet.reportingDevServer(jsonObject, "removeAssDeviceAll");
                    JSONObject object = new JSONObject(response);
                    // Codes 82005 and 82003 both count as server success, and only then are local
                    // rows deleted. Code 82004 and any unlisted code leave local data untouched.
                    if (object.has("type")) {
                        switch (JsonTools.getInt(object, "type")) {
                            case 82005:
                            case 82003:
                                // The local deletion result is not used here, so b is true
                                // whenever the server agreed, even if no local row was removed.
                                deleteRelaDevices(mDevice);
                                b = true;
                                break;
                            case 82004:
                                b = false;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is handled inside the task. Any other exception from the
                    // network call ends the task, reaches future.get() as ExecutionException, and
                    // the method returns false.
                    e.printStackTrace();
                }

                return b;
            }
        });
        try {
            // Blocks until the single pool thread has finished every earlier task and then this
            // one.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isAdd;
    }

    /**
     * 重载解除联模式设备
     *
     * @param mRelaDevices 根据关联设备信息删除联模式设备
     * @return
     */
    public boolean relieveDeviceForServer(RelaDevices mRelaDevices) {
        // Removes one master–performer relation on the server, then the matching local row. Unlike
        // the Device overload, this runs on the caller's thread, and it sends the userId stored in
        // the row rather than the field.
        boolean b = false;

        try {
            JSONObject jsonObject = new JSONObject();
            // Sends the server-side ids kept in the relation row, not local device numbers. A row
            // without server ids cannot be matched on the server.
            jsonObject.put("assMasterId", mRelaDevices.getServerCDeviceID());
            jsonObject.put("assPerformId", mRelaDevices.getServerZDeviceId());
            jsonObject.put("userId", mRelaDevices.getUserId());
            String response = LoginNet.reportingDevServer(jsonObject, "removeAssociatedDevice");
            JSONObject object = new JSONObject(response);
            if (object.has("type")) {
                switch (JsonTools.getInt(object, "type")) {
                    // Codes 82005 and 82003 both delete the local row. The result is whatever the
                    // DAO reports, and any other code keeps the row and returns false.
                    case 82005:
                        //删除联模式表二条数据
                        b = relaDevicesDao.deleteClume(mRelaDevices);
                        break;
                    case 82003:
                        b = relaDevicesDao.deleteClume(mRelaDevices);
                        break;
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }


        return b;
    }


    /**
     * Des    根据联模式在从设备属组的下标 删除服务器和本地的 时间段，和定时
     * param  联模式对象RelaDevices
     * return
     */
    public boolean onTheRelIndexDeleteLotTimeServer(final RelaDevices mRelaDevices) {
        // Deletes on the server the time periods and timers stored under one relation index, then
        // the local copies. The caller blocks on the pool. The request carries the master's server
        // id, the slave device id and the relation's cDevIndex.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("deviceId", mRelaDevices.getServerCDeviceID());
                    jsonObject.put("devNum", mRelaDevices.getSDevicesId());
                    jsonObject.put("index", mRelaDevices.getcDevIndex());
                    String response = LoginNet.reportingDevServer(jsonObject, "deTimingAppointByIndex");

                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (object.getInt("type")) {
                            case 85100:
                                //如果服务器删除成功，则删除本地的
                                //1： 时间段表,定时表
                                //sDevices 作为 从设备在从设备属组管理中的标识
                                Device device = deviceDao.searchDevice(mRelaDevices.getSDevices());
                                deleteDaoData(device);

                                b = true;
                                break;

                            case 85101:
                                b = false;
                                break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return b;
            }
        });

        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isAdd;
    }

    //删除服务器绑定的红外设备

    private boolean syncInfraredDelete(InfraredMatchingDao infraredMatchingDao,String userId, final String f_uniqueCode) {
        //更新服务器数据
        JSONObject jsonObject = new JSONObject();
        // Deletes one infrared binding on the server by its unique code, and removes the local row
        // only after code 83702. Code 83701, any other code, or an exception returns false and
        // keeps local data. This runs on whatever thread calls it.
        try {
            jsonObject.put("uniqueCode", f_uniqueCode);
            jsonObject.put("userId", userId);
            String response = InfraredNet.DeleteInfrared(jsonObject);
            JSONObject object = new JSONObject(response);
            if (object.has("type")) {
                String type = JsonTools.getString(object, "type");
                // The type is read as a string and parsed. A non-numeric value throws
                // NumberFormatException, which the catch list does not include, so it propagates.
                switch (Integer.valueOf(type)) {
                    case 83701:
                        //删除服务器数据失败
                        return false;

                    case 83702:
                        Boolean isSucced = infraredMatchingDao.deleteDatato_uniqueCode(f_uniqueCode);
                        //删除本地数据库成功
                        return isSucced;

                }
            }

        } catch (JSONException | IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return false;
    }


    //删除服务器+本地的联动数据
    public void DeleteLinkageToServerAndLocalData(Device mDevice) {

        // Removes a device's linkage rows on the server one by one, and deletes each local row
        // only after the server confirms it. The purpose id picks which rows are in scope. Runs on
        // the caller's thread and returns nothing.
        List<LinkageDeviceBean> linkageDeviceBeanLise = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Ids "28" and "29" search by master id, "17" by valve id and room, and "21" by the
            // wall-boiler valve list. Any other id leaves the list null, so nothing is deleted.
            switch (mDevice.getPurposeId()) {
                case "28":
                case "29":
                    linkageDeviceBeanLise = linkageDeviceDao.searchMasterDeviceidList(mDevice.getDeviceId());
                    break;

                case "17":
                    linkageDeviceBeanLise = linkageDeviceDao.tapsAndRoomToSearchLinkageList(mDevice.getDeviceId(), mDevice.getRoomId());
                    break;

                case "21":
                    linkageDeviceBeanLise = linkageDeviceDao.searchtapsWallIdList(mDevice.getDeviceId());
                    break;

                default:
                    break;
            }
            if (linkageDeviceBeanLise != null) {
                for (LinkageDeviceBean linkageDeviceBean : linkageDeviceBeanLise) {
                    // The same JSONObject is reused, and each pass overwrites the three keys. An
                    // exception stops the loop, so later rows stay on both sides.
                    jsonObject.put("userId", userId);
                    jsonObject.put("linkageId", linkageDeviceBean.getKeyID());
                    jsonObject.put("pid_house", mDevice.getHomeId());
                    String response = InfraredNet.DeleteToServerLinkageDevicesData(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (JsonTools.getInt(object, "type")) {
                            case 84400:
                            case 84401:
                                //服务器删除成功-->再删除本地数据
                                linkageDeviceDao.deleteClume(linkageDeviceBean);
                                break;
                        }
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Des  发送添加定时时间段
     *
     * @param devTimes
     * @return
     */

    public boolean addDeviceTimesToServer(DevTimes devTimes) {
        // Uploads a new time period, and on success stores it locally with the server's timingId.
        // Runs on the caller's thread. An empty response returns false without parsing. Only code
        // 82200 inserts. Start and stop conditions are meant to be set together, as the field
        // comments note.
        boolean isAdd = false;
        try {
            JSONObject jsonObject = new JSONObject();
            //子设备标识
            jsonObject.put("deviceId", devTimes.getDeviceSId());
            //循环
            jsonObject.put("cycleFlag", devTimes.getcycleFlag());
            //设备开启条件   需要和关闭条件同时存在
            jsonObject.put("startLimitValue", devTimes.getLimitValue());
            //设备关闭条件
            jsonObject.put("endLimitValue", devTimes.getCloseLimitValue());
            //开启动作
            jsonObject.put("startAction", devTimes.getStartAck());
            //停止动作
            jsonObject.put("endAction", devTimes.getCloseAck());
            jsonObject.put("ctrlItem", devTimes.getCtrlItem());
            //偏移量
            jsonObject.put("shiftValue", devTimes.getShiftValue());
            //属组下标
            jsonObject.put("index", devTimes.getcDevIndex());
            //开启时间
            jsonObject.put("startTime", devTimes.getDeviceStartTime());
            //关闭时间
            jsonObject.put("endTime", devTimes.getDeviceCloseTime());
            //开启时间段的编号
            jsonObject.put("startTaskid", devTimes.getStartTaskId());
            //停止时间段的编号
            jsonObject.put("endTaskid", devTimes.getCloseTaskId());
            jsonObject.put("customLoop", devTimes.getWeekLoop());
            jsonObject.put("userId", devTimes.getUserId());

            String response = LoginNet.reportingDevServer(jsonObject, "timingDevice");
            // Guards the JSONObject constructor, which would throw on an empty string. A response
            // that is not JSON still throws and is caught.
            if (!(StringUtils.isEmpty(response))) {
                JSONObject object = new JSONObject(response);
                if (object.has("type")) {
                    switch (Integer.parseInt(object.getString("type"))) {
                        case 82200:
                            // The server's timingId must be stored before insert, because
                            // updateDeviceTimesToServer and deleteDeviceTimesToServer identify the
                            // period by it.
                            devTimes.setTimingId(object.getString("timingId"));
                            //添加id
                            devTimes.setId(devTimes.getId() + 1);
                            isAdd = devTimeDao.insertDevTime(devTimes);
                            break;
                    }
                }
            }

        } catch (XmlPullParserException | JSONException | IOException e) {
            e.printStackTrace();
        }
        return isAdd;
    }

    public boolean updateDeviceTimesToServer(DevTimes devTimes) {
        // Sends the edited period under its existing timingId, and on code 82205 updates the local
        // row. Runs on the caller's thread. Unlike the add, it sends no deviceId or userId.
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timingId", devTimes.getTimingId());
            //循环
            jsonObject.put("cycleFlag", devTimes.getcycleFlag());
            //设备开启条件   需要和关闭条件同时存在
            jsonObject.put("startLimitValue", devTimes.getLimitValue());
            //设备关闭条件
            jsonObject.put("endLimitValue", devTimes.getCloseLimitValue());
            //开启动作
            jsonObject.put("startAction", devTimes.getStartAck());
            //停止动作
            jsonObject.put("endAction", devTimes.getCloseAck());
            //开启时间段的编号
            jsonObject.put("startTaskid", devTimes.getStartTaskId());
            //停止时间段的编号
            jsonObject.put("endTaskid", devTimes.getCloseTaskId());
            jsonObject.put("ctrlItem", devTimes.getCtrlItem());
            //偏移量
            jsonObject.put("shiftValue", devTimes.getShiftValue());
            //属组下标
            jsonObject.put("index", devTimes.getcDevIndex());
            //开启时间
            jsonObject.put("startTime", devTimes.getDeviceStartTime());
            //关闭时间
            jsonObject.put("endTime", devTimes.getDeviceCloseTime());
            // org.json drops a key whose value is null, so an empty string is sent to keep
            // "customLoop" present in the request.
            if (devTimes.getWeekLoop() != null) {
                jsonObject.put("customLoop", devTimes.getWeekLoop());
            } else {
                jsonObject.put("customLoop", "");
            }

            String response = LoginNet.reportingDevServer(jsonObject, "redactTimingDevice");
            if (!(StringUtils.isEmpty(response))) {
                JSONObject object = new JSONObject(response);
                if (object.has("type")) {
                    switch (Integer.parseInt(object.getString("type"))) {
                        case 82205:
                            isSuccess = devTimeDao.updateDevTime(devTimes);
                            break;
                    }
                }
            }

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    //删除定时时间段
    public boolean deleteDeviceTimesToServer(final DevTimes DevTimes) {
        // Deletes a period on the server, then locally, with the caller blocking on the pool. The
        // task has no catch, so a network, JSON or parse failure ends up as ExecutionException and
        // a false result.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timingId", DevTimes.getTimingId());
                jsonObject.put("userId", userId);
                String response = LoginNet.reportingDevServer(jsonObject, "delectTimingDevice");
                if (!(StringUtils.isEmpty(response))) {
                    JSONObject object = new JSONObject(response);
                    // There is no has("type") check here. A reply without "type" makes getString
                    // throw, which ends the task with false. Codes 82202 and 82204 both allow the
                    // local delete.
                    switch (Integer.parseInt(object.getString("type"))) {
                        case 82202:
                        case 82204:
                            boolean b = false;
                            // The start task id is preferred. The close task id is used only when
                            // there is no start id. With neither id, nothing is deleted and the
                            // result is false.
                            if (DevTimes.getStartTaskId() != null) {
                                b = devTimeDao.deleteDevTimes(DevTimes.getDevNum(), DevTimes.getStartTaskId());
                            } else if (DevTimes.getCloseTaskId() != null && DevTimes.getStartTaskId() == null) {
                                b = devTimeDao.deleteCloseDevTimes(DevTimes.getDevNum(), DevTimes.getCloseTaskId());
                            }
                            return b;

                    }
                }
                return false;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isAdd;
    }

    //添加定时

    public boolean addDeviceOrderToServer(DevOrder devOrder) {

        // Uploads a new timer and inserts it locally on code 82300. Runs on the caller's thread.
        // The start time is stored in milliseconds but sent in minutes: "1700000000000" becomes
        // "28333333". A non-numeric start time throws NumberFormatException, which is outside the
        // catch list and reaches the caller. cycleFlag is always sent as "0".
        boolean isAdd = false;
        try {
            JSONObject jsonObject = new JSONObject();
            //子设备标识
            jsonObject.put("devNum", devOrder.getDevNum());
            //task Id 定时编号
            jsonObject.put("taskId", devOrder.getTaskId());
            //开始时间
            jsonObject.put("startTime", Long.toString(Long.parseLong(devOrder.getStartTime()) / 1000L / 60L));
            //开始开启动作
            jsonObject.put("startAck", devOrder.getStartAck());
            //循环
            jsonObject.put("cycleFlag", "0");
            // The limit value, control item, shift value and relation index are sent exactly as
            // stored on the DevOrder.
            jsonObject.put("limitValue", devOrder.getLimitValue());
            jsonObject.put("ctrlItem", devOrder.getCtrlItem());
            //偏移量
            jsonObject.put("shiftValue", devOrder.getshiftValue());
            //属组下标
            jsonObject.put("index", devOrder.getcDevIndex());
            jsonObject.put("userId", devOrder.getUserId());
            String response = LoginNet.reportingDevServer(jsonObject, "appointmentDevice");
            JSONObject object = new JSONObject(response);
            if (object.has("type")) {
                switch (JsonTools.getInt(object, "type")) {
                    case 82300:
                        //添加定时成功
                        isAdd = devOrderDao.insertDevOrder(devOrder);
                        break;

                }
            }

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return isAdd;
    }

    //修改定时

    public boolean updateDeviceOrderToServer(DevOrder devOrder) {

        // Sends an edited timer, identified by taskId and devNum, and updates the local row on
        // code 82305. Runs on the caller's thread. The millisecond-to-minute start time conversion
        // and the NumberFormatException rule are the same as in addDeviceOrderToServer.
        boolean isAdd = false;
        try {
            JSONObject jsonObject = new JSONObject();
            new LoginNet();
            jsonObject.put("taskId", devOrder.getTaskId());
            //开始时间
            jsonObject.put("startTime", Long.toString(Long.parseLong(devOrder.getStartTime()) / 1000L / 60L));
            //循环
            jsonObject.put("cycleFlag", "0");
            //开始开启动作
            jsonObject.put("startAck", devOrder.getStartAck());
            jsonObject.put("limitValue", devOrder.getLimitValue());
            jsonObject.put("ctrlItem", devOrder.getCtrlItem());
            //偏移量
            jsonObject.put("shiftValue", devOrder.getshiftValue());
            //属组下标
            jsonObject.put("index", devOrder.getcDevIndex());
            //用户账号
            jsonObject.put("userId", devOrder.getUserId());
            //子设备标识
            jsonObject.put("devNum", devOrder.getDevNum());
            String response = LoginNet.reportingDevServer(jsonObject, "redactAppointmentDevice");

            JSONObject object = new JSONObject(response);
            if (object.has("type")) {
                switch (JsonTools.getInt(object, "type")) {
                    case 82305:
                        //修改定时成功
                        isAdd = devOrderDao.updateDevOrder(devOrder);
                        break;

                }
            }

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return isAdd;
    }


    /**
     * 删除定时
     *
     * @param devOrder
     * @return
     */
    public boolean deleteDeviceOrderToServer(final DevOrder devOrder) {

        // Deletes a timer on the server, and locally on code 82302, while the caller blocks on the
        // pool. Codes 82303, 82204 and any unlisted code return false and keep the local row.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("taskId", devOrder.getTaskId());
                    jsonObject.put("devNum", devOrder.getDevNum());
                    String response = LoginNet.reportingDevServer(jsonObject, "delectAppointmentDevice");

                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (JsonTools.getInt(object, "type")) {
                            // The local row is matched by the same devNum and taskId that were
                            // sent, so the server and local deletes target the same timer.
                            case 82302:
                                //服务器删除成功
                                //删除本地定时
                                b = devOrderDao.deleteDevOrder(devOrder.getDevNum(), devOrder.getTaskId());
                                break;

                            case 82303:
                                b = false;
                                break;

                            case 82204:
                                b = false;
                                break;
                        }
                    }

                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                return b;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isAdd;
    }

    //重置设备

    public boolean reSetDeviceToServer(final Device mDevice) {

        // Asks the server to clear a device's data in its house. On code 86700 the local cleanup
        // is done by StewardContentOperation.cleanDevice, and its result is returned. The caller
        // blocks on the pool.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceId", mDevice.getDeviceSid());
                    jsonObject.put("houseId", mDevice.getHomeId());
                    jsonObject.put("userId", userId);
                    String response = LoginNet.cleanDeviceData(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (object.getInt("type")) {
                            // Local data is cleared only after the server has confirmed. Code
                            // 86701 and any other code leave it unchanged.
                            case 86700:
                                //服务器删除成功，然后删除本地
                                b = stewardContentOperation.cleanDevice(mDevice);
                                break;

                            case 86701:
                                b = false;
                                break;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                return b;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isAdd;
    }


    /**
     * Des  添加二控设备
     *
     * @param mDevice
     */
    public boolean addGroupControlToServer(final GroupControlDevice mDevice) {
        // Registers a group-control entry on the server. On code 87100 the returned switchGroupId
        // is set on the passed object before it is inserted locally, so the caller's object is
        // changed. The caller blocks on the pool.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceId", mDevice.getDeviceId());
                    jsonObject.put("houseId", mDevice.getHouseId());
                    jsonObject.put("userId", mDevice.getUserId());
                    jsonObject.put("groupNum", mDevice.getGroupNum());
                    jsonObject.put("actionMode", mDevice.getActionMode());
                    String response = LoginNet.addSwitchGroup(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (object.getInt("type")) {
                            case 87100:
                                // getString throws if the success reply has no "switchGroupId".
                                // The task then returns false and nothing is inserted.
                                String code = object.getString("switchGroupId");
                                mDevice.setSwitchGroupId(code);
                                b = groupControlDeviceDao.insertData(mDevice);
                                break;

                            case 87101:

                                b = false;
                                break;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                return b;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isAdd;
    }

    public boolean deleteGroupControlToServer(final GroupControlDevice mDevice) {

        // Sends a removal request for a group-control entry, identified by switchGroupId and
        // house, and deletes the local row only on code 87200. The caller blocks on the pool.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", mDevice.getUserId());
                    jsonObject.put("switchGroupId", mDevice.getSwitchGroupId());
                    jsonObject.put("houseId", mDevice.getHouseId());
                    String response = LoginNet.addSwitchGroup(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (object.getInt("type")) {
                            case 87200:
                                b = groupControlDeviceDao.delete(mDevice);
                                break;

                            case 87201:

                                b = false;
                                break;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                return b;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isAdd;
    }

    /**
     * Des  添加双控、多控上传服务器
     *
     * @param mDevice
     */
    public boolean addGroupControlToServer(final Device mDevice, final String userId, final String province, final String addrDetail) {
        // Binds a two-channel device as two server records, then stores two local copies that
        // carry the server ids. The userId parameter hides the field of the same name, so the
        // caller's value is sent. The caller blocks on the pool.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("houseId", mDevice.getHomeId());
                    jsonObject.put("userId", userId);
                    //房间id
                    jsonObject.put("roomId", mDevice.getRoomId());
                    //设备ID
                    jsonObject.put("deviceNum_1", mDevice.getDeviceId() + "_" + "1");
                    // Each channel gets the base device number or MAC plus "_1" or "_2". Example:
                    // MAC "AB12" is sent as "AB12_1" and "AB12_2".
                    jsonObject.put("deviceNum_2", mDevice.getDeviceId() + "_" + "2");
                    //局域网ip
                    jsonObject.put("lanIP", mDevice.getIP());
                    //地址
                    jsonObject.put("addr", province);
                    //是否添加属组.0不是 1是
                    jsonObject.put("isAssociated", "0");
                    //用途id
                    jsonObject.put("pidUse", mDevice.getPurposeId());
                    //设备名
                    jsonObject.put("deviceName", mDevice.getDeviceName());
                    //设备硬件型号
                    jsonObject.put("modelId", mDevice.getPidModel());
                    //mac
                    jsonObject.put("mac_1", mDevice.getmMacId() + "_" + "1");
                    jsonObject.put("mac_2", mDevice.getmMacId() + "_" + "2");
                    //详细地址
                    jsonObject.put("addrDetail", addrDetail);

                    // Only a null vendor id falls back to "1". An empty string is sent as it is.
                    String vendorId = mDevice.getFirmMark();
                    if (vendorId == null) {
                        jsonObject.put("vendorId", "1");
                    } else {
                        jsonObject.put("vendorId", vendorId);
                    }
                    String response = LoginNet.bindDoubleControl(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        int end = object.getInt("type");
                        switch (end) {
                            case 86900:
                                //服务器绑定成功，添加本地
                                String id_1 = object.getString("id_1");
                                String id_2 = object.getString("id_2");

                                //复制第1路设备
                                Device device1 = resetDevice(mDevice, "1");
                                device1.setDeviceSid(id_1);

                                //复制第2路设备
                                Device device2 = resetDevice(mDevice, "2");
                                device2.setDeviceSid(id_2);

                                // The two inserts are independent. If the second fails, the first
                                // row stays and the method returns false.
                                boolean addLocal = deviceDao.insertData(device1);
                                boolean addLocal2 = deviceDao.insertData(device2);

                                if (addLocal && addLocal2) {
                                    b = true;
                                } else {
                                    b = false;
                                }
                                break;
                            // Code 87101 and any unlisted code leave local data unchanged and
                            // return false.
                            case 87101:

                                b = false;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return b;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isAdd;
    }


    /**
     * Des  添加普通设备服务器
     * param
     * return
     */
    public boolean addDevcieToServer(final Device device, final String province, final String addrDetail) {
        // Binds a single device on the server, then saves it locally with the server id. Missing
        // fields are logged and left out of the request rather than stopping it. The caller blocks
        // on the pool.
        boolean isAdd = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();


                    // Each optional field follows the same rule: when empty or null, log and omit
                    // the key. When present, send it.
                    if (StringUtils.isEmptyOrNull(userId)) {
                        Log.e("DeviceDataOperation", "userId:null");
                    } else {
                        jsonObject.put("userId", userId);
                    }
                    if (StringUtils.isEmptyOrNull(device.getHomeId())) {
                        Log.e("DeviceDataOperation", "HomeId:null");
                    } else {
                        jsonObject.put("houseId", device.getHomeId());
                    }
                    if (StringUtils.isEmptyOrNull(device.getRoomId())) {
                        Log.e("DeviceDataOperation", "RoomId:null");
                    } else {
                        jsonObject.put("roomId", device.getRoomId());
                    }
                    if (StringUtils.isEmptyOrNull(device.getDeviceId())) {
                        Log.e("DeviceDataOperation", "DeviceId:null");
                    } else {
                        jsonObject.put("deviceNum", device.getDeviceId());
                    }
                    if (StringUtils.isEmptyOrNull(device.getIP())) {
                        Log.e("DeviceDataOperation", "IP:null");
                    } else {
                        jsonObject.put("lanIP", device.getIP());
                    }
                    // Both address fields fall back to a fixed city name when the caller gives
                    // none.
                    if (StringUtils.isEmptyOrNull(province)) {
                        jsonObject.put("addr", "北京");
                    } else {
                        jsonObject.put("addr", province);
                    }
                    if (StringUtils.isEmptyOrNull(addrDetail)) {
                        jsonObject.put("addrDetail", "北京");
                    } else {
                        jsonObject.put("addrDetail", addrDetail);
                    }
                    //是否添加属组.0不是 1是
                    jsonObject.put("isAssociated", "0");
                    if (StringUtils.isEmptyOrNull(device.getDeviceName())) {
                        Log.e("DeviceDataOperation", "DeviceName:null");
                    } else {
                        jsonObject.put("deviceName", device.getDeviceName());
                    }
                    if (StringUtils.isEmptyOrNull(device.getPurposeId())) {
                        Log.e("DeviceDataOperation", "PurposeId:null");
                    } else {
                        jsonObject.put("pidUse", device.getPurposeId());
                    }
                    if (StringUtils.isEmptyOrNull(device.getmMacId())) {
                        Log.e("DeviceDataOperation", "MacId:null");
                    } else {
                        jsonObject.put("mac", device.getmMacId());
                    }
                    // String.valueOf on the control value is never an empty string, so controlType
                    // is always sent.
                    if (StringUtils.isEmptyOrNull(String.valueOf(device.getIsMasterControl()))) {
                        Log.e("DeviceDataOperation", "Control:null");
                    } else {
                        jsonObject.put("controlType", String.valueOf(device.getIsMasterControl()));
                    }
                    if (StringUtils.isEmptyOrNull(device.getPidModel())) {
                        Log.e("DeviceDataOperation", "PidModel:null");
                    } else {
                        jsonObject.put("modelId", device.getPidModel());
                    }

                    //厂商标识 为空时默认1
                    String firm_mark = device.getFirmMark();

                    // Unlike the two-channel bind, an empty vendor id also falls back to "1".
                    if (StringUtils.isEmptyOrNull(firm_mark)) {
                        jsonObject.put("vendorId", "1");
                    } else {
                        jsonObject.put("vendorId", firm_mark);
                    }

                    String response = LoginNet.reportingDevServer(jsonObject, "bindingDevice");
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (JsonTools.getInt(object, "type")) {
                            // On code 81800 the server "id" becomes the device's sid before
                            // insertOrUpdate, so a device already stored is updated rather than
                            // duplicated.
                            case 81800:
                                //服务器绑定成功，添加本地
                                String device_sid = JsonTools.getString(object, "id");
                                //设置id为服务器id
                                device.setDeviceSid(device_sid);
                                b = deviceDao.insertOrUpdate(device);
                                break;
                            case 81801:
                                b = false;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return b;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isAdd;
    }


    /**
     * Des  修改联模式参数
     * param
     * return
     */
    public boolean updateRelDeviceForServer(Device mMasterDevice, Device mAssperformDevice, RelaDevices mRelaDevices) {
        // Sends relation parameters for a master and a performer, then saves the given RelaDevices
        // locally on code 83500. Runs on the caller's thread. The control parameter and state sent
        // are fixed values, and mRelaDevices itself is not sent.
        boolean b = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            //种子
            jsonObject.put("assMasterId", mMasterDevice.getDeviceSid());
            //执行设备
            jsonObject.put("assPerformId", mAssperformDevice.getDeviceSid());
            //控制参数
            jsonObject.put("controlParameter", "升温");
            //控制状态
            jsonObject.put("controlState", "0");
            jsonObject.put("pid_house", mMasterDevice.getHomeId());

            String response = LoginNet.reportingDevServer(jsonObject, "updateAssDevice");
            JSONObject object = new JSONObject(response);
            if (object.has("type")) {
                switch (object.getInt("type")) {
                    // saveOrUpdate lets the same row be written again without creating a
                    // duplicate.
                    case 83500:
                        //服务器成功  添加本地关联表
                        b = relaDevicesDao.saveOrUpdate(mRelaDevices);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }


    //复制双控设备
    private Device resetDevice(Device mDevice, String indexDevice) {
        // Builds one channel copy of a two-channel device. The id and MAC get "_" plus the index,
        // while both names get only the index. Example: id "D9", name "Fan", index "2" gives
        // "D9_2" and "Fan2". The sid copied here is replaced by the caller with the server's
        // per-channel id.
        Device device = new Device();
        device.setVersionUpdateURL(mDevice.getVersionUpdateURL());
        device.setVersionState(mDevice.isVersionState());
        device.setIsChecked(mDevice.isChecked());
        device.setDeviceId(mDevice.getDeviceId() + "_" + indexDevice);
        device.setDeviceName(mDevice.getDeviceName() + indexDevice);
        device.setName(mDevice.getName() + indexDevice);
        device.setOpenState(mDevice.isOpenState());
        device.setOffLine(mDevice.isOffLine());
        device.setAddState(mDevice.isAddState());
        device.setRelState(mDevice.isRelState());
        device.setAcconState(mDevice.isAcconState());
        device.setImgUrl(mDevice.getImgUrl());
        device.setPosition(mDevice.getPosition());
        device.setIP(mDevice.getIP());
        device.setSSID(mDevice.getSSID());
        device.setPort(mDevice.getPort());
        device.setCategory(mDevice.getCategory());
        device.setModelName(mDevice.getModelName());
        device.setPidModel(mDevice.getPidModel());
        device.setRelCategory(mDevice.getRelCategory());
        device.setRelparam(mDevice.getRelparam());
        device.setFirmVersion(mDevice.getFirmVersion());
        device.setDeviceSid(mDevice.getDeviceSid());
        device.setHomeId(mDevice.getHomeId());
        device.setRoomId(mDevice.getRoomId());
        //当前模式
        device.setMode(mDevice.getMode());
        //当前功率
        device.setElectrricity(mDevice.getElectrricity());
        //设置临时温度
        device.setTemp(mDevice.getTemp());
        //设备数目
        device.setDeviceCount(mDevice.getDeviceCount());
        device.setServerChiJiuHuaIndex(mDevice.getServerChiJiuHuaIndex());
        device.setDevicePurpose(mDevice.getDevicePurpose());
        //是否总控
        device.setIsMasterControl(mDevice.getIsMasterControl());
        device.setPurposeId(mDevice.getPurposeId());
        device.setmMacId(mDevice.getmMacId() + "_" + indexDevice);
        device.setIsRollBack(mDevice.getIsRollBack());
        device.setIsAssociated(mDevice.getIsAssociated());

        device.setControlledLogic(mDevice.getControlledLogic());
        device.setDeviceNetworkType(mDevice.getDeviceNetworkType());
        device.setSetTemp(mDevice.getSetTemp());
        device.setIsDopen(mDevice.getIsDopen());
        device.setIsMesh(mDevice.getIsMesh());
        device.setFirmMark(mDevice.getFirmMark());

        return device;
    }


    //查询是否有相同名字的设备
    public boolean checkDeviceNameForRoomId(String roomId, String deviceName) {
        // True when any device in the room has exactly this name. A room with no devices, or a
        // null list, gives false.
        boolean b = false;
        List<Device> devices = deviceDao.searchRoomIdToDevices(roomId);
        if (devices != null && devices.size() != 0) {
            for (Device device : devices) {
                if (device.getDeviceName().equals(deviceName)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    //名称规则  相同 编号+1
    public String addDeviceName(String roomId, String deviceName) {
        // Finds a free name by bumping the last character. "Lamp" taken tries "Lamp1", and "Lamp1"
        // taken tries "Lamp2". Only one trailing character is read. So if "Lamp9" is taken, the
        // next try is "Lamp10", and if that is taken too, its last digit "0" gives "Lamp11".
        boolean isSame = checkDeviceNameForRoomId(roomId, deviceName);
        if (isSame) {
            //如果相同 则编号+1
            String yuanName = deviceName.substring(deviceName.length() - 1, deviceName.length());
            // The branch depends on whether StringUtils.isNumber accepts the single last
            // character.
            boolean b = StringUtils.isNumber(yuanName);
            if (b) {
                //是数字
                int count = Integer.parseInt(yuanName) + 1;
                String yuanName_Publish = deviceName.substring(0, deviceName.length() - 1);
                String finalName = yuanName_Publish + count;
                // Recurses until checkDeviceNameForRoomId finds no match. Each step changes the
                // name, so the loop ends once a free name is reached.
                deviceName = addDeviceName(roomId, finalName);
            } else {
                //不是数字 => 追加名字
                deviceName = addDeviceName(roomId, deviceName + "1");
            }
        }
        return deviceName;
    }

    public boolean checkDeviceMorePurpose(Device device) {
        // True for isMasterControl 1 or 3, or for any of the four listed purpose names. The
        // purpose must be non-null, because equals is called on it.
        return device.getIsMasterControl() == 1 || device.getIsMasterControl() == 3
                || device.getDevicePurpose().equals("壁挂炉智能伴侣")
                || device.getDevicePurpose().equals("灯具智能伴侣")
                || device.getDevicePurpose().equals("台灯")
                || device.getDevicePurpose().equals("双控云智能面板");
    }

    //判断是否为暖气相关的设备
    public boolean checkDeviceIsTemp(Device device) {
        // Temperature group, used to sort first-relation targets: heating valve, electric heater
        // and wall-boiler companion.
        return device.getDevicePurpose().equals("智能暖气阀门")
                || device.getDevicePurpose().equals("电暖器")
                || device.getDevicePurpose().equals("壁挂炉智能伴侣");
    }

    //判断是否为加湿器或除湿器

    public boolean checkDeviceIsHum(Device device) {
        // Humidity group: humidifier or dehumidifier. The rest of this class treats these two as
        // the humidity case.
        return device.getDevicePurpose().equals("加湿器")
                || device.getDevicePurpose().equals("除湿器");
    }

    public String[] checkDevicePurpose(Device device) {
        // Returns the purpose ids of the device's model, filtered to the listed set and kept in
        // list order.
        String[] stringusePurpose = null;
        //判断这个设备型号 包含哪些用途
        List<String> stringusePurposeList = purposeRelevanceDao.getModelPurposeIds(device.getPidModel());
        List<String> stringList = new ArrayList<>();
        // A model with no recorded purposes defaults to {"1"}. A model whose purposes all fall
        // outside the list gets an empty array, not this default.
        if (stringusePurposeList == null || stringusePurposeList.size() == 0) {
            stringusePurpose = new String[]{"1"};
            return stringusePurpose;
        } else {
            for (String purposeIds : stringusePurposeList) {
                switch (purposeIds) {
                    case "1":
                    case "2":
                    case "4":
                    case "5":
                    case "6":
                    case "17":
                        stringList.add(purposeIds);
                        break;
                }
            }
            // Copies the filtered list into an array of the same length. Example: ids ["2", "9",
            // "17"] become ["2", "17"].
            stringusePurpose = new String[stringList.size()];
            for (int i = 0; i < stringList.size(); i++) {
                stringusePurpose[i] = stringList.get(i);
            }
        }
        return stringusePurpose;
    }

    //查询是否配置首联
    public boolean checkSyncFirstRelationToSetting(final Device device, final Device device2) {
        // Asks the server for the main device's first relations. Returns true only when an entry
        // has isFirst "1" and points at device2's sid. The inner b hides the outer one, which is
        // returned only if the Future fails. The caller blocks on the pool.
        boolean b = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("assMasterId", device.getDeviceSid());

                    String response = InfraredNet.syncFirstRelation(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (object.getInt("type")) {
                            case 88700:
                                //设置过首联
                                JSONArray jsonArray = JSON.parseArray(object.getString("relation"));
                                if (jsonArray.size() != 0) {
                                    // The value 3 means no match so far. It becomes 1 once a
                                    // matching first entry is seen, and later entries cannot reset
                                    // it.
                                    int flag = 3;//默认没有首连
                                    for (int j = 0; j < jsonArray.size(); j++) {
                                        com.alibaba.fastjson.JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                        String isFirst = jsonObject1.getString("isFirst");
                                        String assPerformId = jsonObject1.getString("assPerformId");
                                        // Entries are read with fastjson. Both fields must be
                                        // present, because equals is called on isFirst.
                                        if (isFirst.equals("1") && assPerformId.equals(device2.getDeviceSid())) {//已经设置为首联
                                            flag = 1;
                                        }
                                    }
                                    if (flag == 3) {
                                        //没有首联
                                        b = false;
                                    } else {
                                        //是首联
                                        b = true;
                                    }
                                } else {
                                    //查询不到
                                    b = false;
                                }
                                break;

                            case 88701:
                                b = false;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return b;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return b;
    }


    //之前首连设备是否具备连接条件（同用途限制）
    public boolean checkSyncFirstRelation(final Device device, final Device device2) {
        // Adds device2 as a first relation of a temperature-humidity controller, but only when no
        // first relation of device2's kind exists yet. Returns the result of that add, or false.
        // Any other main-device purpose returns false with no server call.
        boolean b = false;
        // Only these three controller purposes go on. All others leave at once.
        switch (device.getDevicePurpose()) {
            case "桌面版温湿度控制器":
            case "温湿度控制器":
            case "红外温湿度控制器":
                break;

            default:
                return b;

        }
        Future<Integer> future = threadPool.submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Integer type = -1;
                try {
                    String purposeId = device2.getDevicePurpose();
                    devicePurposeDao.searchDevicePurposeName(purposeId);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("assMasterId", device.getDeviceSid());

                    String response = InfraredNet.syncFirstRelation(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (object.getInt("type")) {
                            case 88700:
                                //设置过首联
                                JSONArray array = JSON.parseArray(object.getString("relation"));
                                if (array.size() != 0) {
                                    //查询到source关联数据
                                    int Temflag = 3;
                                    int Humflag = 3;
                                    for (int i = 0; i < array.size(); i++) {
                                        com.alibaba.fastjson.JSONObject object1 = array.getJSONObject(i);
                                        String isFirst = object1.getString("isFirst");
                                        String assPerformId = object1.getString("assPerformId");
                                        String assParameter = object1.getString("assParameter");
                                        if (isFirst.equals("1")) {
                                            //有首联
                                            Device device = deviceDao.searchHomeToDeviceSid(assPerformId);
                                            if (checkDeviceIsTemp(device)) {
                                                Temflag = 1;
                                            }
                                            if (checkDeviceIsHum(device)) {
                                                Humflag = 1;
                                            }
                                        }
                                    }
                                    //用途过滤
                                    if (Temflag == 3) {
                                        // type becomes 2 only if device2 fills a missing slot.
                                        // Example: an existing heater first and device2 a
                                        // humidifier gives 2. An existing valve first and device2
                                        // another heater keeps -1.
                                        boolean boo = checkDeviceIsTemp(device2);
                                        if (boo) {
                                            type = 2;
                                        }
                                    }

                                    if (Humflag == 3) {
                                        boolean boo2 = checkDeviceIsHum(device2);
                                        if (boo2) {
                                            type = 2;
                                        }
                                    }

                                } else {
                                    //查询不到
                                    type = -1;
                                }
                                break;

                            case 88701:
                                type = -1;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return type;
            }
        });
        try {
            // If the server list is empty, the code is 88701, or an error occurs, type stays -1
            // and nothing is added.
            int type = future.get();
            if (type == 2) {
                b = true;
                boolean firstRelationAdded = connectionDeviceToFirstReal(device, device2);
                return firstRelationAdded;
            } else {
                b = false;
            }

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return b;
    }

    //受控设备关联首联(加首联)
    public boolean connectionDeviceToFirstReal(final Device device, final Device device2) {
        // Cleared so update() can record the reply to this add. The returned value comes only from
        // the server update, not from the device reply.
        device_return = null;
        //发送mqtt首联
        updateFirstRelDevice(device, device2);

        // The MQTT command above is sent on the caller's thread first. This server update then
        // runs on the pool while the caller waits for its result.
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return updateFirstRelation(device, device2);
            }
        });
        boolean b = false;
        try {
            b = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return b;
    }


    //发送首联指令
    private void updateFirstRelDevice(Device mainDevice, Device assDevice) {
        // Also sets the shared topic fields, which makes update() start accepting replies from
        // this main device.
        desktopControllerPublishTheme = "app/" + mainDevice.getmMacId();
        desktopControllerSubscribeTheme = "device/" + mainDevice.getmMacId();
        int nowtime = (int) (System.currentTimeMillis() / 1000 / 60);
        short haveTime = 1;
        // Needs a local relation row for the controlled device in the main device's room, with a
        // cDevIndex that parses as a byte from -128 to 127.
        Byte cDevIndex = Byte.valueOf(relaDevicesDao.getRelaDevicesByRoomId(assDevice.getDeviceId(), mainDevice.getRoomId()).getcDevIndex());
        //受控设备的用途码
        byte[] truthOrderHex = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(assDevice.getDevicePurpose()).getuseCode());
        //添加首联
        Integer isMasterControl = 1;
        String addHomeIdAss = AppContext.getInstance().getHomeId();

        //判断是否有湿度和温度的相关设备
        Byte purposeId = Byte.valueOf(checkDevicePurposeIsTempAndHum(assDevice));
        Byte flag = 1;
        byte runParams;
        byte truthSelfSwitch;
        byte isSource;
        // The temperature case sends 0x20, 5 and 1, and the humidity case 0x5f, 15 and 5. The
        // three delete paths below use the same pairing.
        if (purposeId == 0) {
            //温度
            runParams = (byte) 0x20;
            truthSelfSwitch = (byte) 5;
            isSource = (byte) 1;
        } else {
            runParams = (byte) 0x5f;
            truthSelfSwitch = (byte) 15;
            isSource = (byte) 5;
        }
        // isMasterControl 1 marks this command as an add. The delete paths send 0 with otherwise
        // the same field order.
        CommandHexSpliceUtils.command_First_Relate(mqttClient, desktopControllerPublishTheme, mainDevice, assDevice.getmMacId(), userId, nowtime, haveTime, (byte) 0x00, Integer.valueOf(addHomeIdAss), isMasterControl, cDevIndex, truthOrderHex, purposeId, runParams, truthSelfSwitch, isSource, flag);
    }


    public void deleteFirstRelDeviceLocal(Device mainDevice, final Device assDevice, String purposeId) {
        // Only the three temperature-humidity controller purposes send anything. Any other main
        // device returns at once.
        if (!(mainDevice.getDevicePurpose().equals("桌面版温湿度控制器") || mainDevice.getDevicePurpose().equals("温湿度控制器") || mainDevice.getDevicePurpose().equals("红外温湿度控制器"))) {
            return;
        }
        String desktopControllerPublishTheme = "app/" + mainDevice.getmMacId();
        int nowtime = (int) (System.currentTimeMillis() / 1000 / 60);
        Byte cDevIndex = (byte) 0;
        short haveTime = 1;

        //受控设备的用途码
        byte[] truthOrderHex;

        //判断目前是那个设备，规则是有湿度的发湿度，有温度的发温度
        Byte purposeIdModle;
        // With no purpose id given, assDevice must be non-null, because its purpose is read here.
        // A given purposeId must parse as a byte, such as "0" or "1".
        if (StringUtils.isEmptyOrNull(purposeId)) {
            purposeIdModle = Byte.valueOf(checkDevicePurposeIsTempAndHum(assDevice));
        } else {
            purposeIdModle = Byte.valueOf(purposeId);
        }

        // A controlled device that is absent is replaced by a fixed placeholder MAC and use code,
        // so the command can still be built.
        String assMac = "000000000000";
        if (assDevice == null) {
            truthOrderHex = ByteUtil.hexStringToBytes("0001");
        } else {
            assMac = assDevice.getmMacId();
            truthOrderHex = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(assDevice.getDevicePurpose()).getuseCode());
        }

        //首联发送type 0
        Integer isMasterControl = 0;
        String addHomeIdAss = AppContext.getInstance().getHomeId();
        Byte flag = 1;
        byte runParams;
        byte truthSelfSwitch;
        byte isSource;

        if (purposeIdModle == 0) {
            //温度
            runParams = (byte) 0x20;
            truthSelfSwitch = (byte) 5;
            isSource = (byte) 1;
        } else {
            runParams = (byte) 0x5f;
            truthSelfSwitch = (byte) 15;
            isSource = (byte) 5;
        }
        // The same first-relation delete as the MQTT overload, but the bytes are built for UDP and
        // sent straight to the main device by UdpConnectDevice, with relation index 0.
        byte[] bytes = UDPCommandHexSpliceUtils.command_First_Relate(mainDevice, assMac, userId, nowtime, haveTime, (byte) 0x00, Integer.valueOf(addHomeIdAss), isMasterControl, cDevIndex, truthOrderHex, purposeIdModle, runParams, truthSelfSwitch, isSource, flag);
        UdpConnectDevice.getInstance(mContext).executeUdpClient(mainDevice, bytes);

    }


    //删除首联
    public void deleteFirstRelDevice(Device mainDevice, Device assDevice, String purposeId) {
        // MQTT form of the local delete. It is limited to the same three controller purposes and
        // always uses relation index 0.
        if (!(mainDevice.getDevicePurpose().equals("桌面版温湿度控制器") || mainDevice.getDevicePurpose().equals("温湿度控制器") || mainDevice.getDevicePurpose().equals("红外温湿度控制器"))) {
            return;
        }
        // A local topic name hides the field, so the subscribe topic used by update() is not
        // changed.
        String desktopControllerPublishTheme = "app/" + mainDevice.getmMacId();
        int nowtime = (int) (System.currentTimeMillis() / 1000 / 60);
        Byte cDevIndex = (byte) 0;
        short haveTime = 1;

        //受控设备的用途码
        byte[] truthOrderHex;

        //判断目前是那个设备，规则是有湿度的发湿度，有温度的发温度
        Byte purposeIdModle;
        if (StringUtils.isEmptyOrNull(purposeId)) {
            purposeIdModle = Byte.valueOf(checkDevicePurposeIsTempAndHum(assDevice));
        } else {
            purposeIdModle = Byte.valueOf(purposeId);
        }

        String assMac;
        // With no controlled device, a fixed placeholder MAC and use code are sent. The purposeId
        // rule above still applies.
        if (assDevice == null) {
            truthOrderHex = ByteUtil.hexStringToBytes("0001");
            assMac = "000000000000";
        } else {
            assMac = assDevice.getmMacId();
            truthOrderHex = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(assDevice.getDevicePurpose()).getuseCode());
        }

        //首联发送type 0
        Integer isMasterControl = 0;
        String addHomeIdAss = AppContext.getInstance().getHomeId();
        Byte flag = 1;
        byte runParams;
        byte truthSelfSwitch;
        byte isSource;

        if (purposeIdModle == 0) {
            //温度
            runParams = (byte) 0x20;
            truthSelfSwitch = (byte) 5;
            isSource = (byte) 1;
        } else {
            runParams = (byte) 0x5f;
            truthSelfSwitch = (byte) 15;
            isSource = (byte) 5;
        }

        CommandHexSpliceUtils.command_First_Relate(mqttClient, desktopControllerPublishTheme, mainDevice, assMac, userId, nowtime, haveTime, (byte) 0x00, Integer.valueOf(addHomeIdAss), isMasterControl, cDevIndex, truthOrderHex, purposeIdModle, runParams, truthSelfSwitch, isSource, flag);

    }

    //删除首联
    public void deleteFirstRelDevice(Device mainDevice, Device assDevice, String purposeId, RelaDevices relaDevices) {
        // Like the three-argument delete, but without the purpose check. It takes the relation
        // index from the given row, so a non-zero slot can be cleared.
        String desktopControllerPublishTheme = "app/" + mainDevice.getmMacId();
        int nowtime = (int) (System.currentTimeMillis() / 1000 / 60);
        short haveTime = 1;
        Byte cDevIndex;
        // A null row uses slot 0. Otherwise cDevIndex must parse as a byte, or Byte.valueOf throws
        // before sending.
        if (relaDevices == null) {
            cDevIndex = (byte) 0;
        } else {
            cDevIndex = Byte.valueOf(relaDevices.getcDevIndex());
        }

        //受控设备的用途码
        byte[] truthOrderHex;

        //判断目前是那个设备，规则是有湿度的发湿度，有温度的发温度
        Byte purposeIdModle;
        if (StringUtils.isEmptyOrNull(purposeId)) {
            purposeIdModle = Byte.valueOf(checkDevicePurposeIsTempAndHum(assDevice));
        } else {
            purposeIdModle = Byte.valueOf(purposeId);
        }

        // The placeholder MAC here is shorter than the twelve-character one used by the other two
        // delete methods.
        String assMac;
        if (assDevice == null) {
            truthOrderHex = ByteUtil.hexStringToBytes("0001");
            assMac = "00000";
        } else {
            assMac = assDevice.getmMacId();
            truthOrderHex = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(assDevice.getDevicePurpose()).getuseCode());
        }

        //首联发送type 0
        Integer isMasterControl = 0;
        String addHomeIdAss = AppContext.getInstance().getHomeId();
        Byte flag = 1;
        byte runParams;
        byte truthSelfSwitch;
        byte isSource;

        if (purposeIdModle == 0) {
            //温度
            runParams = (byte) 0x20;
            truthSelfSwitch = (byte) 5;
            isSource = (byte) 1;
        } else {
            runParams = (byte) 0x5f;
            truthSelfSwitch = (byte) 15;
            isSource = (byte) 5;
        }

        CommandHexSpliceUtils.command_First_Relate(mqttClient, desktopControllerPublishTheme, mainDevice, assMac, userId, nowtime, haveTime, (byte) 0x00, Integer.valueOf(addHomeIdAss), isMasterControl, cDevIndex, truthOrderHex, purposeIdModle, runParams, truthSelfSwitch, isSource, flag);

    }

    //根据选项 获取对应主设备的首连数据
    public List<Device> getSyncFirstRelation(final Device device, final String showType) {
        // Returns the local devices linked to the main device, keeping only one group. "温度" keeps
        // the temperature group, and any other showType keeps the humidity group. It returns null
        // for an empty server list, a non-88700 code, an exception, or a failed Future. The caller
        // blocks on the pool.
        Future<List<Device>> future = threadPool.submit(new Callable<List<Device>>() {
            @Override
            public List<Device> call() throws Exception {
                List<Device> mDeviceList = new ArrayList<Device>();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("assMasterId", device.getDeviceSid());

                    String response = InfraredNet.syncFirstRelation(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (object.getInt("type")) {
                            case 88700:
                                JSONArray jsonArray = JSON.parseArray(object.getString("relation"));
                                if (jsonArray.size() != 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        com.alibaba.fastjson.JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String assPerformId = jsonObject1.getString("assPerformId");
                                        String isFirst = jsonObject1.getString("isFirst");
                                        //本地设备
                                        Device device = deviceDao.searchHomeToDeviceSid(assPerformId);
                                        // Marks each local device object 1 when the server lists
                                        // it as first and 0 otherwise, so the screen can tell the
                                        // current first relation apart. The change is on the
                                        // object only; nothing is saved.
                                        if (isFirst.equals("1")) {
                                            device.setIsAssociated(1);
                                        } else {
                                            device.setIsAssociated(0);
                                        }

                                        // Entries of the other group are dropped. So a non-empty
                                        // server list can still give an empty, non-null result.
                                        if (showType.equals("温度")) {
                                            if (checkDeviceIsTemp(device)) {
                                                mDeviceList.add(device);
                                            }
                                        } else {
                                            if (checkDeviceIsHum(device)) {
                                                mDeviceList.add(device);
                                            }
                                        }
                                    }
                                    return mDeviceList;

                                } else {
                                    return null;
                                }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    //改变首联设备
    public boolean updateFirstRelationToThread(final Device mMasterDevice, final Device mAssperformDevice) {
        // Runs updateFirstRelation's request on the pool and blocks for its result. Unlike that
        // method, it also names code 88601 as false.
        boolean b = false;
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean b = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("assMasterId", mMasterDevice.getDeviceSid());
                    //描述控制参数
                    jsonObject.put("assPerformId", mAssperformDevice.getDeviceSid());
                    // Humidifier and dehumidifier targets send "1", and every other purpose sends
                    // "0".
                    String relatParam = "0";
                    switch (mAssperformDevice.getDevicePurpose()) {
                        case "加湿器":
                            relatParam = String.valueOf(1);
                            break;
                        case "除湿器":
                            relatParam = String.valueOf(1);
                            break;
                    }
                    jsonObject.put("relatParam", relatParam);

                    String response = InfraredNet.updateFirstRelation(jsonObject);
                    JSONObject object = new JSONObject(response);
                    if (object.has("type")) {
                        switch (object.getInt("type")) {
                            case 88600:
                                //修改首联设备成功
                                b = true;
                                break;

                            case 88601:
                                b = false;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return b;
            }
        });

        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return b;
    }


    /**
     * Des  添加网关给云控设置首连
     * param
     * return
     */
    public boolean updateFirstRelation(Device master, Device ass) {
        // Sets ass as the first relation of master on the server and returns true only on code
        // 88600. Runs on the caller's thread. connectionDeviceToFirstReal calls it from inside a
        // pool task. Nothing local changes.
        boolean b = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("assMasterId", master.getDeviceSid());
            //描述控制参数
            jsonObject.put("assPerformId", ass.getDeviceSid());
            String relatParam = "0";
            switch (ass.getDevicePurpose()) {
                case "加湿器":
                    relatParam = String.valueOf(1);
                    break;
                case "除湿器":
                    relatParam = String.valueOf(1);
                    break;
            }
            jsonObject.put("relatParam", relatParam);

            String response = InfraredNet.updateFirstRelation(jsonObject);
            JSONObject object = new JSONObject(response);
            if (object.has("type")) {
                switch (object.getInt("type")) {
                    case 88600:
                        //修改首联设备成功
                        b = true;
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;

    }

    //修改MBWBP00智能电控的模式
    public boolean updateMBWBP00Relation(Device device, String mode) {

        // Sends the chosen mode for the device and returns true only on code 88800. Runs on the
        // caller's thread. showTapsStateDialog calls it with "1" or "2".
        boolean b = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("deviceId", device.getDeviceSid());
            jsonObject.put("mode", mode);
            String response = InfraredNet.updateMBWBP00(jsonObject);
            JSONObject object = new JSONObject(response);
            if (object.has("type")) {
                switch (object.getInt("type")) {
                    case 88800:
                        b = true;
                        break;


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }


    //同步MBWBP00智能电控的模式
    public String syncMBWBP00Relation(Device device) {

        // Reads the device's stored mode from the server. Returns null unless the code is 88900
        // and the reply has a "mode" key.
        String mode = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("deviceId", device.getDeviceSid());
            String response = InfraredNet.syncMBWBP00(jsonObject);
            JSONObject object = new JSONObject(response);
            if (object.has("type")) {
                switch (object.getInt("type")) {
                    case 88900:
                        if (object.has("mode")) {
                            mode = object.getString("mode");
                        }
                        break;


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mode;
    }

    //显示选择模式

    public void showTapsStateDialog(final Context context, final Device device) {
        // Index 0 of the choices maps to mode "1" and index 1 to mode "2", through the parallel
        // array in the click handler.
        String[] purpose = {"不接线", "接线"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_theme_transparent);
        builder.setTitle("请选择部署方式")
                .setIcon(R.mipmap.appicon_mdpi)
                .setSingleChoiceItems(
                        purpose, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every tap on a choice sends its own server request and may open
                                // a screen. Picking twice queues two requests, which run in order.
                                final String[] mode = {"1", "2"};
                                final String mMode = mode[which];
                                final Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() throws Exception {
                                        return updateMBWBP00Relation(device, mMode);

                                    }
                                });
                                // The one pool thread runs this after the request above, so the
                                // click callback no longer waits for the server answer.
                                threadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // On false or an exception, no screen opens.
                                            boolean b = future.get();
                                            if (b) {
                                                final Intent intent = new Intent();
                                                intent.putExtra("device", device);
                                                // The target class is resolved against mContext, the
                                                // Context kept at construction, while context starts the
                                                // activity, on the UI thread.
                                                if (mMode.equals("1")) {
                                                    //不接线
                                                    intent.setClass(mContext, DesktopControllerActivity.class);
                                                } else {
                                                    //接线
                                                    intent.setClass(mContext, WallDesktopDeviceActivity.class);
                                                }
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        context.startActivity(intent);
                                                    }
                                                });
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        })
                .setPositiveButton("确定", null);
        // Swallows the first press of the back key, so back does not close the dialog. Later
        // repeats of the same press are left to the default handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.create().setCanceledOnTouchOutside(true);
        // Not cancelable, so only the positive button, whose listener is null and which just
        // dismisses, closes the dialog that is shown.
        builder.setCancelable(false);
        builder.create().show();
    }


    //判断受控设备是湿度类("1")还是温度类("0")
    private String checkDevicePurposeIsTempAndHum(Device assDevice) {
        // Returns "1" for a humidifier or dehumidifier and "0" for any other purpose. The callers
        // parse this into the purpose byte that picks the parameter set. assDevice must be
        // non-null.
        String runParams;
        boolean flag = false;
        switch (assDevice.getDevicePurpose()) {
            case "除湿器":
                flag = true;
                break;
            case "加湿器":
                flag = true;
                break;
        }

        if (flag) {
            //湿度
            runParams = 1 + "";
        } else {
            //温度
            runParams = 0 + "";
        }

        return runParams;
    }

    //传递工种
    public void toFirstSetting(Context context, Device device, Device device2) {
        // Opens the first-relation settings screen only for the six listed controlled-device
        // purposes. Any other purpose returns without starting anything.
        switch (device2.getDevicePurpose()) {
            case "智能暖气阀门"://暖气阀门
            case "电暖器"://电暖器
            case "加湿器"://加湿
            case "除湿器"://除湿
            case "智能插座"://插座
            case "壁挂炉智能伴侣"://壁挂炉
                break;
            default:
                return;
        }
        Intent intent = new Intent(context, DesktopControllerSettingActivity.class);
        intent.putExtra("device", device);
        String showType;
        // The settings screen gets the main device and a showType: humidity for a humidifier or
        // dehumidifier, and temperature for the other four. That value matches the filter in
        // getSyncFirstRelation.
        switch (device2.getDevicePurpose()) {
            case "加湿器"://加湿器
            case "除湿器"://除湿器
                showType = "湿度";
                break;
            default:
                showType = "温度";
        }
        intent.putExtra("showType", showType);
        context.startActivity(intent);
    }


    /**
     * @Description mqtt状态
     * @Param appSubTheme 订阅的主题
     * @Param messageBody 订阅到的消息
     */
    @Override
    public void update(String appSubTheme, DevcieMessageBody messageBody) {
        // Messages are ignored until updateFirstRelDevice has set the topic. This avoids reacting
        // to any topic before a first-relation add has been sent.
        if (StringUtils.isEmptyOrNull(desktopControllerSubscribeTheme)) {
            return;
        }
        // Only messages from the main device most recently given to updateFirstRelDevice are
        // considered.
        if (desktopControllerSubscribeTheme.equals(appSubTheme)) {
            String type = messageBody.getMessageType();
            if (type != null) {
                switch (type) {
                    // Only message type "0" stores a result code. Other types and a null type are
                    // ignored.
                    case "0":
                        device_return = messageBody.getResultCode();
                        break;

                }
            }
        }
    }


}
