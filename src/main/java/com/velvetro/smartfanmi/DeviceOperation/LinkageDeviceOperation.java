/*
 * Links a controller device with other devices over MQTT and a remote server, and keeps local
 * tables of linkage records, relation rows, timings and appointments in step with the server's
 * replies. Commands go to "app/<mac>" topics. Replies from "device/<mac>" topics reach update(),
 * which stores a returned relation index or records which topic confirmed a time sync. The
 * connection methods send a command, then submit a task to a single-thread executor that sleeps 3
 * seconds and reads that shared state, while the caller blocks on the future. The server methods
 * post JSON and check a numeric "type" code, and write to a local DAO only when that code is the
 * expected success code. onResume must register the observer before any reply-dependent call.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.content.Context;

import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 关联设备Operation
 */

public class LinkageDeviceOperation extends BaseOperation implements IDeviceInfomationObserver {

    private final String TAG = LinkageDeviceOperation.class.getSimpleName();
    private Context mContext;
    /**
     * Used only by resetDeviceForServer, to clear the local device data after the server confirms
     * that the device was deleted.
     */
    private StewardContentOperation stewardContentOperation;
    /**
     * Read once in the constructor from shared preferences, falling back to "-1" when no value is
     * stored. It is sent as "userId" in most server requests and passed to every MQTT command
     * builder; updateDeviceOrderToServer takes its user id from the order object instead.
     */
    private String userId;
    private DeviceDao deviceDao;
    /**
     * Local table of linkage records keyed by the server's linkage id; it is written only after
     * the server replies 84100, 84200 or 84400.
     */
    private LinkageDeviceDao linkageDeviceDao;
    /**
     * Maps a collection device's purpose to the hex use code that the relate commands carry.
     */
    private DevicePurposeDao devicePurposeDao;
    /**
     * Holds the relation rows written by saveRelaDevices and removed by deleteRelDeviceForServer.
     */
    private RelaDevicesDao relaDevicesDao;
    /**
     * Timing rows, which are stored and deleted in pairs by the linkage timing methods and also
     * deleted by relation index and device number.
     */
    private DevTimeDao devTimeDao;
    /**
     * Appointment rows, inserted and updated in pairs and deleted by task id or by relation index
     * and device number.
     */
    private DevOrderDao devOrderDao;
    /**
     * The "device/<mac>" topic of the device most recently addressed as the wall device, set by
     * connectionDevice and by both relate commands for purpose "21". update() accepts only
     * messages whose topic equals this value or tapsReceiveTheme, and the value is kept between
     * calls.
     */
    private String wallReceiveTheme;
    /**
     * The "device/<mac>" topic of the taps device, set by connectionDevice and by
     * relieveDeviceRemote for purpose "17"; update() filters replies on it.
     */
    private String tapsReceiveTheme;
    /**
     * The "app/<mac>" topic that commands for the wall device are published to; it is always set
     * together with wallReceiveTheme.
     */
    private String wallPublishTheme;
    private String tapsPublishTheme;
    /**
     * Topics that confirmed a time sync (message type "19"), cleared at the start of
     * connectionDevice and filled by update(). The list does not reject duplicates, and a repeated
     * topic does not change the contains checks.
     */
    private List<String> deviceBackInfoList;
    /**
     * Relation index that a device reports in a type "7" message. Both relate flows set it to null
     * before sending, so a value left from an earlier exchange cannot count as a reply to the
     * current one.
     */
    private String reIndex;
    private AppContext appContext;
    /**
     * Home id captured once at construction. The MQTT builders convert it with Integer.valueOf, so
     * it must be decimal integer text or those calls throw NumberFormatException.
     */
    private String homeID;

    //设备信息监听服务
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * Single-thread executor: submitted tasks run one at a time in submission order, so a 3-second
     * wait in one call delays every task submitted after it. Each caller blocks in future.get()
     * until its own task finishes.
     */
    private ExecutorService threadPool;

    /**
     * Builds every DAO with the given context and captures the user id, home id and MQTT
     * information service as they are at this moment. If the service is null here, onResume and
     * onDestroy do nothing, and the reply-dependent methods always return false.
     */
    public LinkageDeviceOperation(Context context) {
        super();
        mContext = context;
        stewardContentOperation = new StewardContentOperation(context);
        threadPool = Executors.newSingleThreadExecutor();
        userId = SharePrefUtil.getString(mContext, "userId", "-1");
        deviceDao = new DeviceDao(mContext);
        linkageDeviceDao = new LinkageDeviceDao(context);
        devicePurposeDao = new DevicePurposeDao(context);
        relaDevicesDao = new RelaDevicesDao(mContext);
        devTimeDao = new DevTimeDao(mContext);
        devOrderDao = new DevOrderDao(mContext);
        deviceBackInfoList = new ArrayList<>();
        appContext = AppContext.getInstance();
        homeID = appContext.getHomeId();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
    }

    /**
     * Registers this object with the information service so that update() receives device
     * messages. It must run before connectionDevice, connectionDeviceToReal or
     * connectionDeviceDeleteToReal, whose results depend on those messages.
     */
    public void onResume() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    /**
     * Removes the observer added in onResume; after this no reply changes reIndex or the
     * acknowledgement list.
     */
    public void onDestroy() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
        }
    }


//=====================================设备关联操作===================================================

    //连接设备指令（同步时间、设备类型、模式、设备使用目的）
    public boolean connectionDevice(final Device deviceWall, final Device deviceTaps) {

        // Clearing first means only acknowledgements that arrive after this point count. The
        // method sends a time-sync command to each non-null device, waits 3 seconds on the
        // executor, and returns true only when both the taps and the wall receive topics were
        // acknowledged. Example: with wall mac "A1" and taps mac "B2", commands go to "app/A1" and
        // "app/B2", and success needs type "19" messages from both "device/A1" and "device/B2"
        // within the wait.
        deviceBackInfoList.clear();

        //进行关联
        if (deviceWall != null) {
            wallPublishTheme = "app/" + deviceWall.getmMacId();
            wallReceiveTheme = "device/" + deviceWall.getmMacId();
            pushUnLedDevice(wallPublishTheme, deviceWall);
        }

        if (deviceTaps != null) {
            tapsPublishTheme = "app/" + deviceTaps.getmMacId();
            tapsReceiveTheme = "device/" + deviceTaps.getmMacId();
            pushUnLedDevice(tapsPublishTheme, deviceTaps);
        }

        // The field starts false and is set true only when both topics are present; an empty list
        // gives false once the sleep ends.
        Callable<Boolean> disposeDeviceBeckTask = new Callable<Boolean>() {

            private boolean isSuccess;

            @Override
            public Boolean call() throws Exception {

                // This fixed sleep is the whole reply window; messages that arrive after it do not
                // affect this call's result.
                Thread.sleep(3000);

                //判断列表是否为空
                if (deviceBackInfoList.size() == 0) {
                    isSuccess = false;
                } else {

                    // When one device argument is null, its receive topic keeps the value from an
                    // earlier call or stays null. contains(null) is false, so a never-set topic
                    // makes the result false.
                    if (deviceBackInfoList.contains(tapsReceiveTheme) && deviceBackInfoList.contains(wallReceiveTheme)) {
                        isSuccess = true;
                    }
                }

                return isSuccess;
            }
        };

        // 获取Mqtt服务器回调数据线程池
        Future<Boolean> future = threadPool.submit(disposeDeviceBeckTask);

        boolean isSuccess = false;
        try {
            // Blocks the calling thread for about 3 seconds, plus the time of any tasks queued
            // before this one. An interrupt or a task exception is printed and leaves the result
            // false.
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;

    }

    /**
     * 同主设备从客户端链接关联设备
     *
     * @param deviceMaster
     * @param deviceClient
     * @return
     */
    public boolean connectionDeviceToReal(final Device deviceMaster, final Device deviceClient) {

        // Sets reIndex to null, publishes a relate-add command from the master device, then after
        // 3 seconds registers the relation on the server and locally, but only if a device
        // answered with an index. Example: if update() stored "3" during the wait,
        // addRelDeviceForServer runs with index "3". If no index came, the result is false and the
        // server is never called.
        reIndex = null;
        // Only masters with purpose id "21" or "17" get a command. For any other purpose nothing
        // is sent, reIndex stays null, and the call returns false.
        relieveDeviceRemote(deviceMaster, deviceClient);

        Callable<Boolean> disposeDeviceBeckTask = new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {

                Thread.sleep(3000);

                final boolean isTrue;
                if (!StringUtils.isEmptyOrNull(reIndex)) {
                    // The registration runs inside the executor task, so its network call adds to
                    // the time the caller stays blocked.
                    isTrue = addRelDeviceForServer(deviceMaster, deviceClient, reIndex);
                } else {
                    isTrue = false;
                }
                return isTrue;
            }
        };

        // 获取Mqtt服务器回调数据线程池
        Future<Boolean> future = threadPool.submit(disposeDeviceBeckTask);

        boolean isSuccess = false;
        try {
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;

    }

    /**
     * 已经关联的设备删除操作
     *
     * @param deviceMaster
     * @param deviceClient
     * @return
     */
    public boolean connectionDeviceDeleteToReal(final Device deviceMaster, final Device deviceClient, final RelaDevices relaDevices) {

        // Publishes a relate-delete command carrying the relation's index and waits 3 seconds. If
        // any index reply arrived, it removes the relation on the server and locally, then removes
        // every timing and appointment tied to that index. Only masters with purpose "21" receive
        // the command, so for other masters the result is false.
        reIndex = null;
        deleteRelieveDeviceRemote(deviceMaster, deviceClient, relaDevices);

        Callable<Boolean> disposeDeviceBeckTask = new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {

                Thread.sleep(3000);

                final boolean isTrue;

                if (!StringUtils.isEmptyOrNull(reIndex)) {

                    //服务器删除关联信息
                    final boolean isDeviceOK = deleteRelDeviceForServer(deviceMaster, deviceClient, relaDevices);

                    //服务器删除批量预约信息
                    final boolean isTimingOK = onTheRelIndexDeleteLotTimeServer(relaDevices);

                    // True only when both the relation removal and the index-based cleanup report
                    // success.
                    isTrue = isDeviceOK && isTimingOK;

                } else {
                    isTrue = false;
                }
                return isTrue;
            }
        };

        // 获取Mqtt服务器回调数据线程池
        Future<Boolean> future = threadPool.submit(disposeDeviceBeckTask);

        boolean isSuccess = false;
        try {
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;

    }

    /**
     * 根据设备SID查询服务器定时
     * 适用于从界面查询
     *
     * @param deviceID
     * @return
     */
    public boolean syncTiming(Device deviceID) {

        // Asks the server for the timings of the device's server id on the calling thread, and
        // writes nothing locally. It returns true only when the reply type is 82207 and its
        // "timing" array has at least one entry. Example: a reply with "timing" as "[]" gives
        // false, and one entry gives true.
        boolean isSuccess = false;

        String name = "syncTiming";
        JSONObject object = new JSONObject();

        try {
            object.put("userId", userId);
            object.put("deviceId", deviceID.getDeviceSid());

            String resultJSON = LoginNet.reportingDevServer(object, name);

            JSONObject jsonObject = new JSONObject(resultJSON);

            if (jsonObject.has("type")) {

                int type = jsonObject.getInt("type");

                if (type == 82207) {//成功

                    if (jsonObject.has("timing")) {

                        // "timing" is read as text and parsed again, so the value must be JSON
                        // array text or a JSONException makes the result false.
                        String timing = jsonObject.getString("timing");

                        JSONArray jsonArray = new JSONArray(timing);

                        if (jsonArray.length() > 0) {
                            isSuccess = true;
                        }
                    }

                }
            }

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 根据设备SID查询服务器定时
     * 适用于查询关联设备定时
     *
     * @param deviceWall
     * @return
     */
    public boolean syncTiming(Device deviceWall, RelaDevices relaDevices) {

        // Sends the same request as the single-argument syncTiming, but it is true only if some
        // timing entry's "index" equals the relation's index. Example: entries with indexes "1"
        // and "4" and a relation index of "4" match at the second entry, and the loop stops there.
        // Entries without an "index" are skipped.
        boolean isSuccess = false;

        String name = "syncTiming";
        JSONObject object = new JSONObject();

        try {
            object.put("userId", userId);
            object.put("deviceId", deviceWall.getDeviceSid());

            String resultJSON = LoginNet.reportingDevServer(object, name);

            JSONObject jsonObject = new JSONObject(resultJSON);

            if (jsonObject.has("type")) {

                int type = jsonObject.getInt("type");

                if (type == 82207) {//成功

                    if (jsonObject.has("timing")) {

                        String timing = jsonObject.getString("timing");

                        JSONArray jsonArray = new JSONArray(timing);

                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectTwo = jsonArray.getJSONObject(i);

                                if (jsonObjectTwo.has("index")) {

                                    String index = jsonObjectTwo.getString("index");
                                    // This is plain string equality, so "04" does not match "4".
                                    if (index.equals(relaDevices.getcDevIndex())) {
                                        isSuccess = true;
                                        break;
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }

                }
            }

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 根据设备SID查询服务器预约
     *
     * @param deviceWall
     * @return
     */
    public boolean syncAppointment(Device deviceWall) {

        // Works like syncTiming but uses operation "syncAppointment", sends the local device id as
        // "devNum" instead of the server id, expects code 82307, and counts entries in the
        // "appoint" array.
        boolean isSuccess = false;

        String name = "syncAppointment";
        JSONObject object = new JSONObject();

        try {
            object.put("userId", userId);
            object.put("devNum", deviceWall.getDeviceId());

            String resultJSON = LoginNet.reportingDevServer(object, name);

            JSONObject jsonObject = new JSONObject(resultJSON);

            if (jsonObject.has("type")) {

                int type = jsonObject.getInt("type");

                if (type == 82307) {//成功

                    if (jsonObject.has("appoint")) {

                        String appoint = jsonObject.getString("appoint");

                        JSONArray jsonArray = new JSONArray(appoint);

                        // Any non-empty appointment list counts as success; the entries themselves
                        // are not inspected.
                        if (jsonArray.length() > 0) {
                            isSuccess = true;
                        }
                    }

                }
            }

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 根据设备SID查询服务器预约
     * 查询关联设备预约
     *
     * @param deviceWall
     * @return
     */
    public boolean syncAppointment(Device deviceWall, RelaDevices relaDevices) {

        // Appointment counterpart of the relation-aware syncTiming: it returns true at the first
        // "appoint" entry whose "index" text equals the relation's index, and skips entries that
        // have no index.
        boolean isSuccess = false;

        String name = "syncAppointment";
        JSONObject object = new JSONObject();

        try {
            object.put("userId", userId);
            object.put("devNum", deviceWall.getDeviceId());

            String resultJSON = LoginNet.reportingDevServer(object, name);

            JSONObject jsonObject = new JSONObject(resultJSON);

            if (jsonObject.has("type")) {

                int type = jsonObject.getInt("type");

                if (type == 82307) {//成功

                    if (jsonObject.has("appoint")) {

                        String appoint = jsonObject.getString("appoint");

                        JSONArray jsonArray = new JSONArray(appoint);

                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectTwo = jsonArray.getJSONObject(i);

                                if (jsonObjectTwo.has("index")) {

                                    String index = jsonObjectTwo.getString("index");

                                    if (index.equals(relaDevices.getcDevIndex())) {
                                        isSuccess = true;
                                        break;
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }

                }
            }

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //服务器和本地数据库都删除数据
    public boolean deleteLinkageDataForServer(final String linkageId, final String homeID) {

        // Runs the request on the executor while the caller waits. It sends the linkage id
        // together with the home id parameter, which shadows the field of the same name. On 84400
        // the local record with that key id is looked up and deleted, and the result follows that
        // delete. Code 84401, any other code, a missing "type" or a caught exception gives false
        // with local data untouched.
        Callable<Boolean> dataReponse = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                boolean isSuccess = false;

                try {
                    String name = "deleteLinkage";

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("userId", userId);

                    jsonObject.put("linkageId", linkageId);

                    jsonObject.put("pid_house", homeID);

                    String responseJSON = LoginNet.reportingDevServer(jsonObject, name);

                    JSONObject jsonObjectText = new JSONObject(responseJSON);

                    if (jsonObjectText.has("type")) {

                        String type = jsonObjectText.getString("type");

                        switch (StringUtils.toInt(type)) {
                            case 84400:
                                // The local row is read only after the server confirms, so a
                                // refused delete keeps the local linkage.
                                LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchLinkageByKeyId(linkageId);

                                if (linkageDeviceDao.deleteClume(linkageDeviceBean)) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                                break;
                            case 84401:
                                isSuccess = false;
                                break;
                            default:
                                isSuccess = false;
                                break;
                        }
                    }

                } catch (JSONException | IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }

                return isSuccess;
            }
        };

        Future<Boolean> future = threadPool.submit(dataReponse);
        boolean isSuccess = false;
        try {
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 更新同主设备进行关联的设备的内容，温度默认20
     *
     * @param linkageId
     * @param waterDevice
     * @param wallDevice
     * @param masterDevice
     * @param ralationWaterDevice
     * @param ralationWallDevice
     * @param taskStatus          任务状态
     * @return
     */
    public boolean updateLinkageDataForServer(final String linkageId, final Device waterDevice, final Device wallDevice, final Device masterDevice,
                                              final RelaDevices ralationWaterDevice, final RelaDevices ralationWallDevice, final Byte taskStatus) {

        // Sends the full linkage: the water device's room and home, the server ids of all three
        // devices, both relation indexes, the task status and a fixed task value of "20". On 84200
        // it loads the local record by linkage id and replaces the taps device, temperature, taps
        // index, room, use code and task state. The wall index and the wall and master device ids
        // in that record stay as stored.
        Callable<Boolean> dataReponse = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                boolean isSuccess = false;

                try {
                    String name = "updateLinkage";

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("linkageId", linkageId);

                    jsonObject.put("userId", userId);

                    jsonObject.put("pid_room", waterDevice.getRoomId());

                    jsonObject.put("pid_house", waterDevice.getHomeId());

                    jsonObject.put("pid_furnace", wallDevice.getDeviceSid());

                    jsonObject.put("pid_valve", waterDevice.getDeviceSid());

                    jsonObject.put("pid_thermostat", masterDevice.getDeviceSid());

                    jsonObject.put("f_furnaceIndex", ralationWallDevice.getcDevIndex());

                    jsonObject.put("f_valveIndex", ralationWaterDevice.getcDevIndex());

                    // A null taskStatus makes put drop the key from the request, and
                    // String.valueOf then stores the text "null" as the local task state.
                    jsonObject.put("f_taskStatus", taskStatus);

                    jsonObject.put("f_taskValue", "20");

                    jsonObject.put("f_useCode", ralationWaterDevice.getUseCode());

                    String responseJSON = LoginNet.reportingDevServer(jsonObject, name);

                    JSONObject jsonObjectText = new JSONObject(responseJSON);

                    if (jsonObjectText.has("type")) {

                        String type = jsonObjectText.getString("type");

                        switch (StringUtils.toInt(type)) {
                            case 84200:
                                // The record must already exist locally, because its setters are
                                // called directly on the lookup result.
                                LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchLinkageByKeyId(linkageId);

                                linkageDeviceBean.setTapsDeviceId(waterDevice.getDeviceId());

                                linkageDeviceBean.setTemp("20");

                                linkageDeviceBean.setTapsIndex(ralationWaterDevice.getcDevIndex());

                                linkageDeviceBean.setRoomID(waterDevice.getRoomId());

                                linkageDeviceBean.setUseID(ralationWaterDevice.getUseCode());

                                linkageDeviceBean.setTaskState(String.valueOf(taskStatus));

                                if (linkageDeviceDao.insertOrUpdateForWallDeviceAndMasterDevice(linkageDeviceBean)) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                                break;
                            case 84201:
                                isSuccess = false;
                                break;
                            default:
                                isSuccess = false;
                                break;
                        }
                    }

                } catch (JSONException | IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }

                return isSuccess;
            }
        };

        Future<Boolean> future = threadPool.submit(dataReponse);
        boolean isSuccess = false;
        try {
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //更新主数据表与设备信息数据
    public boolean updateLinkageDataWhereAnomalyLogic(final LinkageDeviceBean linkageDeviceBean, final Device waterDevice, final Device wallDevice, final Device masterDevice, final Byte taskStatus) {

        // Uses the same "updateLinkage" operation, but the indexes, temperature and use code come
        // from the stored linkage bean instead of relation rows, so the server receives the bean's
        // current values. Only the three devices and the task status are new. On 84200 the local
        // change is limited to updateTempByWallDeviceID with the task status and the bean.
        Callable<Boolean> dataReponse = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                boolean isSuccess = false;

                try {
                    String name = "updateLinkage";

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("linkageId", linkageDeviceBean.getKeyID());

                    jsonObject.put("userId", userId);

                    jsonObject.put("pid_room", waterDevice.getRoomId());

                    jsonObject.put("pid_house", waterDevice.getHomeId());

                    jsonObject.put("pid_furnace", wallDevice.getDeviceSid());

                    jsonObject.put("pid_valve", waterDevice.getDeviceSid());

                    jsonObject.put("pid_thermostat", masterDevice.getDeviceSid());

                    jsonObject.put("f_furnaceIndex", linkageDeviceBean.getWallIndex());

                    jsonObject.put("f_valveIndex", linkageDeviceBean.getTapsIndex());

                    jsonObject.put("f_taskStatus", taskStatus);

                    jsonObject.put("f_taskValue", linkageDeviceBean.getTemp());

                    jsonObject.put("f_useCode", linkageDeviceBean.getUseID());

                    String responseJSON = LoginNet.reportingDevServer(jsonObject, name);

                    JSONObject jsonObjectText = new JSONObject(responseJSON);

                    if (jsonObjectText.has("type")) {

                        String type = jsonObjectText.getString("type");

                        switch (StringUtils.toInt(type)) {
                            case 84200:

                                // The result follows the local update; the server change is not
                                // undone when that update returns false.
                                if (linkageDeviceDao.updateTempByWallDeviceID(taskStatus, linkageDeviceBean)) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                                break;
                            case 84201:
                                isSuccess = false;
                                break;
                            default:
                                isSuccess = false;
                                break;
                        }
                    }

                } catch (JSONException | IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }

                return isSuccess;
            }
        };

        Future<Boolean> future = threadPool.submit(dataReponse);
        boolean isSuccess = false;
        try {
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 将关联数据信息添加到服务器与本地数据库
     *
     * @param waterDevice
     * @param wallDevice
     * @param masterDevice
     * @param relationWaterDevice
     * @param relationWallDevice
     * @param taskStatus
     * @return
     */
    public boolean addLinkageDataForServer(final Device waterDevice, final Device wallDevice, final Device masterDevice,
                                           final RelaDevices relationWaterDevice, final RelaDevices relationWallDevice, final Byte taskStatus) {

        // Creates a linkage: it posts through InfraredNet instead of reportingDevServer and, on
        // 84100, stores a new local record keyed by the linkage id the server returned. Like the
        // other wrapped calls, it blocks the caller until the executor task ends.
        Callable<Boolean> dataReponse = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                boolean isSuccess = false;

                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("userId", userId);

                    jsonObject.put("pid_room", waterDevice.getRoomId());

                    jsonObject.put("pid_house", waterDevice.getHomeId());

                    jsonObject.put("pid_furnace", wallDevice.getDeviceSid());

                    jsonObject.put("pid_valve", waterDevice.getDeviceSid());

                    jsonObject.put("pid_thermostat", masterDevice.getDeviceSid());

                    jsonObject.put("f_furnaceIndex", relationWallDevice.getcDevIndex());

                    jsonObject.put("f_valveIndex", relationWaterDevice.getcDevIndex());

                    jsonObject.put("f_taskStatus", taskStatus);

                    // The server receives task value "0", while the local record built below
                    // stores temperature "20".
                    jsonObject.put("f_taskValue", "0");

                    jsonObject.put("f_useCode", relationWaterDevice.getUseCode());

                    String responseJSON = InfraredNet.postToServerLinkageDevicesData(jsonObject);

                    JSONObject jsonObjectText = new JSONObject(responseJSON);

                    if (jsonObjectText.has("type")) {

                        String type = jsonObjectText.getString("type");

                        //通过返回信息建立keyId
                        String keyId = jsonObjectText.getString("linkageId");

                        switch (StringUtils.toInt(type)) {
                            case 84100:

                                LinkageDeviceBean linkageDeviceBean = new LinkageDeviceBean();

                                linkageDeviceBean.setWallDeviceId(wallDevice.getDeviceId());

                                linkageDeviceBean.setMasterDeviceId(masterDevice.getDeviceId());

                                linkageDeviceBean.setTapsDeviceId(waterDevice.getDeviceId());

                                linkageDeviceBean.setTemp("20");//设置默认值为20

                                linkageDeviceBean.setWallIndex(relationWallDevice.getcDevIndex());

                                linkageDeviceBean.setTapsIndex(relationWaterDevice.getcDevIndex());

                                linkageDeviceBean.setRoomID(waterDevice.getRoomId());

                                linkageDeviceBean.setKeyID(keyId);

                                linkageDeviceBean.setUseID(relationWaterDevice.getUseCode());

                                linkageDeviceBean.setTaskState(String.valueOf(taskStatus));

                                // The result depends only on whether the local insert or update
                                // succeeds; the server keeps the new linkage either way.
                                if (linkageDeviceDao.insertOrUpdate(linkageDeviceBean)) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                                break;
                            case 84101:
                                isSuccess = false;
                                break;
                            default:
                                isSuccess = false;
                                break;
                        }
                    }

                } catch (JSONException | IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }

                return isSuccess;
            }
        };

        Future<Boolean> future = threadPool.submit(dataReponse);
        boolean isSuccess = false;
        try {
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //重置设备（服务器清除数据后清除本地设备数据）
    public boolean resetDeviceForServer(Device device) {
        // Runs on the calling thread. On 86700, meaning the server confirmed the device was
        // deleted, the local device data is cleared through StewardContentOperation.cleanDevice
        // and the result follows that call. Any other code leaves local data in place.
        boolean isSuccess = false;

        JSONObject object = new JSONObject();

        try {
            object.put("deviceId", device.getDeviceSid());
            object.put("houseId", device.getHomeId());
            object.put("userId", userId);

            String resultJson = LoginNet.cleanDeviceData(object);

            JSONObject jsonObject = new JSONObject(resultJson);

            if (jsonObject.has("type")) {

                int type = jsonObject.getInt("type");

                if (type == 86700) {//删除设备成功

                    if (stewardContentOperation.cleanDevice(device)) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //服务器删除关联
    public boolean deleteRelDeviceForServer(Device masterDevice, Device collectionDevice, RelaDevices relaDevices) {

        // Removes the relation between the two devices' server ids. Codes 82003 and 82005 are both
        // treated as success, after which the given relation row is deleted locally. If the local
        // delete fails the result is false, even though the server has already removed the
        // relation.
        boolean isSuccess = false;

        //此处进行服务器删除操作
        String name = "removeAssociatedDevice";

        JSONObject object = new JSONObject();

        try {
            object.put("userId", userId);

            object.put("assMasterId", masterDevice.getDeviceSid());

            object.put("assPerformId", collectionDevice.getDeviceSid());

            String resultJson = LoginNet.reportingDevServer(object, name);

            JSONObject jsonObject = new JSONObject(resultJson);

            if (jsonObject.has("type")) {

                int type = jsonObject.getInt("type");

                if (type == 82003 || type == 82005) {//删除设备成功

                    if (relaDevicesDao.deleteClume(relaDevices)) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //服务器添加关联
    public boolean addRelDeviceForServer(Device masterDevice, Device collectionDevice, String index) {

        // Registers the relation on the server with the device-reported index and fixed control
        // values. On 82000 it saves the relation locally, and the result follows that local save.
        boolean isSuccess = false;

        String name = "associatedDevice";

        JSONObject object = new JSONObject();

        try {
            // Example: master server id "101" and collection server id "202" give the name
            // "101:202".
            String assName = masterDevice.getDeviceSid() + ":" + collectionDevice.getDeviceSid();

            object.put("userId", userId);

            object.put("assMasterId", masterDevice.getDeviceSid());

            object.put("assPerformId", collectionDevice.getDeviceSid());

            object.put("assParameter", "0001");

            object.put("assName", assName);

            // The control parameter "20" and state "0" are the same values saveRelaDevices stores
            // locally as temperature "20" and switch state 0.
            object.put("controlParameter", "20");

            object.put("controlState", "0");

            object.put("index", index);

            String resultJson = LoginNet.reportingDevServer(object, name);

            JSONObject jsonObject = new JSONObject(resultJson);

            if (jsonObject.has("type")) {

                int type = jsonObject.getInt("type");

                if (type == 82000) {//添加设备成功

                    // 本地记录中第二个设备作为主设备保存
                    if (saveRelaDevices(userId, collectionDevice, masterDevice, index)) {//保存到本地数据库
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //关联设备时存入数据库
    private boolean saveRelaDevices(String userId, Device masterDevice, Device collectionDevice, String index) {

        // Builds a new relation row from the two devices and the index, with fixed defaults:
        // switched off, temperature "20" and a fixed use-code name. It returns the result of
        // saveOrUpdate.
        boolean isSuccess;

        RelaDevices relaDevices = new RelaDevices();

        relaDevices.setMDeviceName(masterDevice.getDeviceName());//主设备name

        relaDevices.setMDevicesId(masterDevice.getDeviceId());//主设备ID

        relaDevices.setMuseCode(masterDevice.getPurposeId());//主设备使用目的

        relaDevices.setServerZDeviceId(masterDevice.getDeviceSid());//服务器的主设备ID

        relaDevices.setSDeviceName(collectionDevice.getDeviceName());//采集设备名字

        relaDevices.setSDevicesId(collectionDevice.getDeviceId());//采集设备ID

        relaDevices.setServerCDeviceID(collectionDevice.getDeviceSid());//服务器采集设备ID

        relaDevices.setUserId(userId);

        relaDevices.setUseCode(collectionDevice.getPurposeId());//采集设备使用目的

        // The same name is stored whatever purpose ids the devices have.
        relaDevices.setUseCodeName("升温");//使用目的名字

        relaDevices.setMDevicesIdRoomId(masterDevice.getRoomId());//主设备ID所在的房间ID

        relaDevices.setSDevicesIdRoomId(collectionDevice.getRoomId());//采集设备ID所在的房间ID

        relaDevices.setOpen(0);//开关状态为关

        relaDevices.setTempData("20");

        relaDevices.setcDevIndex(index);

        if (relaDevicesDao.saveOrUpdate(relaDevices)) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }


//======================================================关联数据实体类操作=======================================================================

    public DevTimes packagDevtimes(DevTimes devTimes, Device device, String index) {
        // Copies a timing template for another device: the schedule, actions, control item, task
        // ids, week loop and air settings come from the template, while the device number and
        // server id come from the given device and the index from the parameter. The database id
        // is copied too, so both objects share one id until addLinkageTimeingForServer changes the
        // second one. The timing id is not copied; the server assigns it later.
        DevTimes newDevtemp = new DevTimes();

        newDevtemp.setId(devTimes.getId());

        newDevtemp.setDevNum(device.getDeviceId());

        newDevtemp.setDeviceSId(device.getDeviceSid());

        newDevtemp.setcycleFlag(devTimes.getcycleFlag());

        newDevtemp.setLimitValue(devTimes.getLimitValue());

        newDevtemp.setCloseLimitValue(devTimes.getCloseLimitValue());

        newDevtemp.setCtrlItem(devTimes.getCtrlItem());

        newDevtemp.setShiftValue(devTimes.getShiftValue());

        newDevtemp.setcDevIndex(index);

        newDevtemp.setMasterDevNum(devTimes.getMasterDevNum());

        newDevtemp.setUserId(devTimes.getUserId());

        newDevtemp.setDeviceStartTime(devTimes.getDeviceStartTime());

        newDevtemp.setDeviceCloseTime(devTimes.getDeviceCloseTime());

        newDevtemp.setStartTaskId(devTimes.getStartTaskId());

        newDevtemp.setCloseTaskId(devTimes.getCloseTaskId());

        newDevtemp.setStartAck(devTimes.getStartAck());

        newDevtemp.setCloseAck(devTimes.getCloseAck());

        newDevtemp.setWeekLoop(devTimes.getWeekLoop());

        /**
         * 补充数据
         */

        newDevtemp.setType(devTimes.getType());

        newDevtemp.setAirStartTemp(devTimes.getAirStartTemp());//开始温度

        newDevtemp.setAirEndTemp(devTimes.getAirEndTemp());//结束温度

        newDevtemp.setWindyLevel(devTimes.getWindyLevel());//风速档位

        newDevtemp.setWindyManualDirection(devTimes.getWindyManualDirection());

        newDevtemp.setWindyAutomaticDirection(devTimes.getWindyAutomaticDirection());

        newDevtemp.setAirModel(devTimes.getAirModel());

        return newDevtemp;
    }

    /**
     * Changes the old timing in place and returns that same instance. Only the device number,
     * server id, relation index and control item are overwritten, and every other field keeps its
     * old value.
     */
    public DevTimes updateDevTimes(DevTimes devTimes, DevTimes oldDevtimes) {
        oldDevtimes.setDevNum(devTimes.getDevNum());
        oldDevtimes.setDeviceSId(devTimes.getDeviceSId());
        oldDevtimes.setcDevIndex(devTimes.getcDevIndex());
        oldDevtimes.setCtrlItem(devTimes.getCtrlItem());
        return oldDevtimes;
    }


    /**
     * Builds a new appointment for another device from a template. The device number comes from
     * the given device, the control item and index from the arguments, and the user id from this
     * object's userId rather than the template's. Schedule, acknowledgement, display times and air
     * settings are copied from the template.
     */
    public DevOrder packagDevOrder(DevOrder devOrder, Device device, String index, String ctrlItem) {
        DevOrder devOrderTemp = new DevOrder();

        devOrderTemp.setDevNum(device.getDeviceId());

        devOrderTemp.setTaskId(devOrder.getTaskId());

        devOrderTemp.setStartTime(devOrder.getStartTime());

        devOrderTemp.setcycleFlag(devOrder.getcycleFlag());

        devOrderTemp.setStartAck(devOrder.getStartAck());

        devOrderTemp.setEndAck(devOrder.getEndAck());

        devOrderTemp.setLimitValue(devOrder.getLimitValue());

        devOrderTemp.setCtrlItem(ctrlItem);

        devOrderTemp.setshiftValue(devOrder.getshiftValue());

        devOrderTemp.setMasterDevNum(devOrder.getMasterDevNum());

        devOrderTemp.setUserId(userId);

        devOrderTemp.setCloseTime(devOrder.getCloseTime());

        devOrderTemp.setTime(devOrder.getTime());

        devOrderTemp.setStartShowTime(devOrder.getStartShowTime());

        devOrderTemp.setCloseShowTime(devOrder.getCloseShowTime());

        devOrderTemp.setcDevIndex(index);

        /**
         * 补充数据
         */
        devOrderTemp.setType(devOrder.getType());
        devOrderTemp.setAirTemp(devOrder.getAirTemp());
        devOrderTemp.setWindyLevel(devOrder.getWindyLevel());
        devOrderTemp.setWindyManualDirection(devOrder.getWindyManualDirection());
        devOrderTemp.setWindyAutomaticDirection(devOrder.getWindyAutomaticDirection());
        devOrderTemp.setAirModel(devOrder.getAirModel());

        return devOrderTemp;
    }

    //将任务ID、设备号和序号复制到旧预约
    public DevOrder updateDevorder(DevOrder devOrder, DevOrder oldDevOrder) {
        // The old order is changed in place and returned as the same instance; its other fields
        // are left as they were.
        oldDevOrder.setTaskId(devOrder.getTaskId());
        oldDevOrder.setDevNum(devOrder.getDevNum());
        oldDevOrder.setcDevIndex(devOrder.getcDevIndex());
        return oldDevOrder;
    }

//=================================数据进行同步处理===========================================================

    //服务器删除所有的同该index有关的数据（包括定时和预约）
    public boolean onTheRelIndexDeleteLotTimeServer(RelaDevices relaDevices) {

        // Asks the server to drop every timing and appointment for the collection device and
        // relation index. On 85100 it deletes the matching local rows too. An empty or null search
        // counts as success, so with nothing stored locally the result is true. Example: two
        // timings and no appointments leave the result to the timing delete alone.
        boolean isSuccess = false;

        String name = "deTimingAppointByIndex";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userId", userId);

            jsonObject.put("deviceId", relaDevices.getServerCDeviceID());

            jsonObject.put("devNum", relaDevices.getSDevicesId());

            jsonObject.put("index", relaDevices.getcDevIndex());

            String resultJSON = LoginNet.reportingDevServer(jsonObject, name);

            JSONObject jsonObjectTwo = new JSONObject(resultJSON);

            if (jsonObjectTwo.has("type")) {

                int type = jsonObjectTwo.getInt("type");

                if (type == 85100) {

                    //开始本地删除操作
                    List<DevTimes> list = devTimeDao.searchDevTimesByIndex(relaDevices.getcDevIndex(), relaDevices.getSDevicesId());

                    boolean isTimeTrue;

                    // Searching first makes an empty match count as success, instead of relying on
                    // what the delete call returns when no rows match.
                    if (list == null || list.size() == 0) {
                        isTimeTrue = true;
                    } else {
                        isTimeTrue = devTimeDao.deleteDevTimesToIndexAndDevNum(relaDevices.getSDevicesId(), relaDevices.getcDevIndex());
                    }

                    List<DevOrder> listOder = devOrderDao.searchDevOrderByIndex(relaDevices.getcDevIndex(), relaDevices.getSDevicesId());

                    boolean isOrderTrue;
                    if (listOder == null || listOder.size() == 0) {
                        isOrderTrue = true;
                    } else {
                        isOrderTrue = devOrderDao.deleteDevOrderForIndexAndDevNum(relaDevices.getSDevicesId(), relaDevices.getcDevIndex());
                    }

                    if (isTimeTrue && isOrderTrue) {
                        isSuccess = true;
                    }

                }
            }

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 本地和服务器增加定时数据
     *
     * @param devicePara1
     * @param devicePara2
     * @return
     */
    public boolean addLinkageTimeingForServer(DevTimes devicePara1, DevTimes devicePara2) {

        // Saves a linked timing pair: the first argument belongs to the controller and the second
        // to the controlled device. Cycle flag, limits, actions, shift value, times and week loop
        // come from the second object, while control items, indexes and task ids come from both.
        // On 87300 the two server timing ids are stored and both rows are inserted locally.
        boolean isSuccess = false;

        String name = "linkageTimingDevice";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId_1", devicePara1.getDeviceSId());//（主）控制器SID
            jsonObject.put("deviceId_2", devicePara2.getDeviceSId());//被控制设备SID
            jsonObject.put("cycleFlag", devicePara2.getcycleFlag());//循环标记
            jsonObject.put("startLimitValue", devicePara2.getLimitValue());
            jsonObject.put("startAction", devicePara2.getStartAck());
            jsonObject.put("endLimitValue", devicePara2.getCloseLimitValue());
            jsonObject.put("endAction", devicePara2.getCloseAck());
            jsonObject.put("ctrlItem_1", devicePara1.getCtrlItem());
            jsonObject.put("ctrlItem_2", devicePara2.getCtrlItem());
            jsonObject.put("shiftValue", devicePara2.getShiftValue());
            jsonObject.put("index_1", devicePara1.getcDevIndex());
            jsonObject.put("index_2", devicePara2.getcDevIndex());
            jsonObject.put("startTime", devicePara2.getDeviceStartTime());//开启时间
            jsonObject.put("endTime", devicePara2.getDeviceCloseTime());//结束时间
            jsonObject.put("startTaskid_1", devicePara1.getStartTaskId());//主设备开启任务ID
            jsonObject.put("startTaskid_2", devicePara2.getStartTaskId());//从设备开启任务ID
            jsonObject.put("endTaskid_1", devicePara1.getCloseTaskId());//主设备关闭任务ID
            jsonObject.put("endTaskid_2", devicePara2.getCloseTaskId());//从设备关闭任务ID
            jsonObject.put("customLoop", devicePara2.getWeekLoop());//自定义循环标示
            jsonObject.put("userId", userId);

            String response = LoginNet.reportingDevServer(jsonObject, name);

            // An empty reply is not parsed and leaves the result false.
            if (!StringUtils.isEmpty(response)) {

                JSONObject jsonTemp = new JSONObject(response);

                if (jsonTemp.has("type")) {

                    int type = jsonTemp.getInt("type");

                    if (type == 87300) {//添加设备成功

                        /**
                         * 根据两个设备的数据分别组装数据进行操作数据
                         */
                        devicePara1.setTimingId(jsonTemp.getString("timingId_1"));

                        // The second row's id is derived from the first. Example: a first id of 5
                        // gives the second row id 6.
                        int Icount = devicePara1.getId() + 1;

                        devicePara2.setTimingId(jsonTemp.getString("timingId_2"));

                        devicePara2.setId(Icount);//设置数据库唯一ID

                        //插入数据（本地数据库操作）
                        boolean isTemp1 = devTimeDao.insertDevTime(devicePara1);

                        boolean isTemp2 = devTimeDao.insertDevTime(devicePara2);

                        // True only when both inserts succeed; the server pair exists whatever the
                        // local inserts return.
                        if (isTemp1 && isTemp2) {
                            isSuccess = true;
                        }

                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 服务器与本地更新定时
     *
     * @param devicePara1
     * @param devicePara2
     * @return
     */
    public boolean updateLinkageTimeingForServer(DevTimes devicePara1, DevTimes devicePara2) {

        // Identifies the pair by the first object's timing id and, unlike
        // addLinkageTimeingForServer, takes the schedule values from the first object. On 87400
        // both objects receive the timing ids from the reply, and both local rows are updated.
        boolean isSuccess = false;

        String name = "redactLinkageTimingDevice";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("timingId", devicePara1.getTimingId());
            jsonObject.put("cycleFlag", devicePara1.getcycleFlag());//循环标记
            jsonObject.put("startLimitValue", devicePara1.getLimitValue());
            jsonObject.put("startAction", devicePara1.getStartAck());
            jsonObject.put("endLimitValue", devicePara1.getCloseLimitValue());
            jsonObject.put("endAction", devicePara1.getCloseAck());
            jsonObject.put("startTaskid_1", devicePara1.getStartTaskId());//主设备开启任务ID
            jsonObject.put("startTaskid_2", devicePara2.getStartTaskId());//从设备开启任务ID
            jsonObject.put("endTaskid_1", devicePara1.getCloseTaskId());//主设备关闭任务ID
            jsonObject.put("endTaskid_2", devicePara2.getCloseTaskId());//从设备关闭任务ID
            jsonObject.put("ctrlItem_1", devicePara1.getCtrlItem());
            jsonObject.put("ctrlItem_2", devicePara2.getCtrlItem());
            jsonObject.put("shiftValue", devicePara1.getShiftValue());
            jsonObject.put("index", devicePara1.getcDevIndex());
            jsonObject.put("startTime", devicePara1.getDeviceStartTime());//开启时间
            jsonObject.put("endTime", devicePara1.getDeviceCloseTime());//结束时间
            // JSONObject.put with a null value removes the key, so an empty string is sent to keep
            // "customLoop" in the request.
            if (devicePara1.getWeekLoop() != null) {
                jsonObject.put("customLoop", devicePara1.getWeekLoop());//自定义循环标示
            } else {//数据不可为null
                jsonObject.put("customLoop", "");
            }

            String response = LoginNet.reportingDevServer(jsonObject, name);

            if (!StringUtils.isEmpty(response)) {

                JSONObject jsonTemp = new JSONObject(response);

                if (jsonTemp.has("type")) {

                    // The code is read as text and parsed. Text that is not a number throws
                    // NumberFormatException, which the catch here does not handle, so it reaches
                    // the caller.
                    int type = Integer.parseInt(jsonTemp.getString("type"));

                    if (type == 87400) {//更新成功

                        /**
                         * 更新数据，将最新数据加入到数据库
                         */
                        devicePara1.setTimingId(jsonTemp.getString("timingId_1"));

                        devicePara2.setTimingId(jsonTemp.getString("timingId_2"));

                        //更新数据（本地数据库操作）
                        boolean isTemp1 = devTimeDao.updateDevTime(devicePara1);

                        boolean isTemp2 = devTimeDao.updateDevTime(devicePara2);

                        if (isTemp1 && isTemp2) {
                            isSuccess = true;
                        }

                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //服务器删除该定时数据
    public boolean deleteLinkageTimeingForServer(final DevTimes devTimes) {

        // Runs on the executor while the caller waits. It sends only the timing id. On 87500 the
        // reply names both timing ids of the pair, and each local row is deleted by its id; the
        // result is true only if both deletes succeed.
        Callable<Boolean> dataReponse = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                boolean isSuccess = false;

                try {
                    String name = "delectLinkageTimingDevice";

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("timingId", devTimes.getTimingId());

                    jsonObject.put("userId", userId);

                    String response = LoginNet.reportingDevServer(jsonObject, name);

                    if (!StringUtils.isEmpty(response)) {

                        JSONObject jsonTemp = new JSONObject(response);

                        // There is no check for "type" before this read, so a reply without it
                        // throws a JSONException, which is caught and leaves the result false.
                        int type = Integer.parseInt(jsonTemp.getString("type"));

                        switch (type) {
                            case 87500:
                                String timingID_1 = jsonTemp.getString("timingId_1");
                                String timingID_2 = jsonTemp.getString("timingId_2");

                                //操作本地数据库
                                boolean isTemp1 = devTimeDao.deleteForTimeId(timingID_1);

                                boolean isTemp2 = devTimeDao.deleteForTimeId(timingID_2);

                                if (isTemp1 && isTemp2) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                                break;
                            case 87501:
                                isSuccess = false;
                                break;
                            default:
                                isSuccess = false;
                                break;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                return isSuccess;
            }
        };

        Future<Boolean> future = threadPool.submit(dataReponse);
        boolean isSuccess = false;
        try {
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 关联预约服务器增加
     *
     * @param devOrderTemp1
     * @param devOrderTemp2
     * @return
     */
    public boolean addDeviceOrderToServer(DevOrder devOrderTemp1, DevOrder devOrderTemp2) {

        // Creates a linked appointment pair on the server from both orders' device numbers, task
        // ids, control items and indexes. The start time, acknowledgement, limit and shift value
        // come from the first order. On 87600 both orders are inserted locally exactly as passed.
        boolean isSuccess = false;

        String name = "linkageAppointmentDevice";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("devNum_1", devOrderTemp1.getDevNum());//主控制器设备ID
            jsonObject.put("devNum_2", devOrderTemp2.getDevNum());//被控制控制器设备ID
            jsonObject.put("taskId_1", devOrderTemp1.getTaskId());
            jsonObject.put("taskId_2", devOrderTemp2.getTaskId());
            // The start time must be numeric text in milliseconds. Example: "5400000" becomes 5400
            // seconds and is sent as "90" minutes. Integer division drops any remainder, so
            // "59999" becomes "0". Text that is not a number throws NumberFormatException, which
            // is not caught here.
            String time = Long.toString((Long.parseLong(devOrderTemp1.getStartTime()) / 1000) / 60);
            jsonObject.put("startTime", time);//毫秒值换算为分钟
            jsonObject.put("startAck", devOrderTemp1.getStartAck());
            // Sent as "0" whatever cycle flag the orders themselves carry.
            jsonObject.put("cycleFlag", "0");
            jsonObject.put("limitValue", devOrderTemp1.getLimitValue());
            jsonObject.put("ctrlItem_1", devOrderTemp1.getCtrlItem());//主设备的控制项
            jsonObject.put("ctrlItem_2", devOrderTemp2.getCtrlItem());
            jsonObject.put("shiftValue", devOrderTemp1.getshiftValue());
            jsonObject.put("index_1", devOrderTemp1.getcDevIndex());
            jsonObject.put("index_2", devOrderTemp2.getcDevIndex());
            jsonObject.put("userId", userId);

            String response = LoginNet.reportingDevServer(jsonObject, name);

            JSONObject jsonTemp = new JSONObject(response);

            if (jsonTemp.has("type")) {

                int type = JsonTools.getInt(jsonTemp, "type");

                if (type == 87600) {//添加设备成功

                    boolean istemp1 = devOrderDao.insertDevOrder(devOrderTemp1);
                    boolean istemp2 = devOrderDao.insertDevOrder(devOrderTemp2);
                    if (istemp1 && istemp2) {
                        isSuccess = true;
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 修改预约
     *
     * @param devOrder1
     * @param devOrder2
     * @return
     */
    public boolean updateDeviceOrderToServer(DevOrder devOrder1, DevOrder devOrder2) {

        // Identifies the appointment by the first order's device number and task id, and sends
        // that order's schedule together with both control items. The user id is taken from the
        // first order rather than from this object. On 87700 both orders receive the task ids from
        // the reply before both local rows are updated.
        boolean isSuccess = false;

        String name = "redactLinkageAppointmentDevice";

        JSONObject jsonObject = new JSONObject();

        try {
            new LoginNet();
            jsonObject.put("devNum", devOrder1.getDevNum());//主控制器设备ID
            jsonObject.put("taskId", devOrder1.getTaskId());
            // Same conversion as in addDeviceOrderToServer, for example "1800000" ms becomes "30"
            // minutes.
            String time = Long.toString((Long.parseLong(devOrder1.getStartTime()) / 1000) / 60);
            jsonObject.put("startTime", time);//毫秒值换算为分钟
            jsonObject.put("cycleFlag", "0");
            jsonObject.put("startAck", devOrder1.getStartAck());
            jsonObject.put("limitValue", devOrder1.getLimitValue());
            jsonObject.put("ctrlItem_1", devOrder1.getCtrlItem());
            jsonObject.put("ctrlItem_2", devOrder2.getCtrlItem());
            jsonObject.put("shiftValue", devOrder1.getshiftValue());
            jsonObject.put("index", devOrder1.getcDevIndex());
            jsonObject.put("userId", devOrder1.getUserId());

            String response = LoginNet.reportingDevServer(jsonObject, name);

            JSONObject jsonTemp = new JSONObject(response);

            if (jsonTemp.has("type")) {

                int type = JsonTools.getInt(jsonTemp, "type");

                if (type == 87700) {//修改成功
                    //对在修改过程中Tid产生的变化进行修正
                    devOrder1.setTaskId(jsonTemp.getString("taskId_1"));

                    devOrder2.setTaskId(jsonTemp.getString("taskId_2"));

                    boolean istemp1 = devOrderDao.updateDevOrder(devOrder1);
                    boolean istemp2 = devOrderDao.updateDevOrder(devOrder2);
                    if (istemp1 && istemp2) {
                        isSuccess = true;
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //服务器删除该预约数据
    public boolean deleteDeviceOrderToServer(final DevOrder devOrder) {

        // Runs on the executor while the caller waits. It sends the order's task id and device
        // number. On 87800 only the local order whose task id equals the reply's "taskId_1" is
        // deleted, and the result follows that single delete.
        Callable<Boolean> dataReponse = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                boolean isSuccess = false;

                try {
                    String name = "delectLinkageAppointmentDevice";

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("userId", userId);

                    jsonObject.put("taskId", devOrder.getTaskId());

                    jsonObject.put("devNum", devOrder.getDevNum());

                    String response = LoginNet.reportingDevServer(jsonObject, name);

                    JSONObject jsonTemp = new JSONObject(response);

                    if (jsonTemp.has("type")) {

                        int type = JsonTools.getInt(jsonTemp, "type");

                        switch (type) {
                            case 87800:
                                String timingID_1 = jsonTemp.getString("taskId_1");

                                //操作本地数据库
                                boolean isTemp1 = devOrderDao.deleteDevOrder(timingID_1);

                                if (isTemp1) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                                break;
                            case 87801:
                                isSuccess = false;
                                break;
                            default:
                                isSuccess = false;
                                break;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                return isSuccess;
            }
        };

        Future<Boolean> future = threadPool.submit(dataReponse);
        boolean isSuccess = false;
        try {
            isSuccess = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isSuccess;

    }

//=========================================mqtt关联从设备操作指令=========================================================

    //关联从设备
    public void relieveDeviceRemote(Device masterDevice, Device collectionDevice) {

        //时间戳（分钟）
        Integer timeStamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

        // Publishes a relate-add command to the master with: the current time in whole minutes
        // (1,800,000 ms gives 30), task code 1, acknowledgement 0, the home id, index byte 0, the
        // collection device's use code bytes and its master-control flag. Purpose "21" sets the
        // wall topics and purpose "17" the taps topics, which also lets update() accept the
        // master's reply.
        Short taskCode = 1;//任务号

        byte ask = 0;//应答

        // The collection device's purpose must exist in the purpose table, because the lookup
        // result is used directly. Its hex text is turned into bytes, for example "0A01" into 0x0A
        // and 0x01.
        byte[] useCode = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(collectionDevice.getDevicePurpose()).getuseCode());

        Integer masterControl = collectionDevice.getIsMasterControl();//将设备（对于从设备）是否是主设备列入到考虑

        //通过主设备类型应答用途
        switch (masterDevice.getPurposeId()) {
            case "21":
                wallPublishTheme = "app/" + masterDevice.getmMacId();
                wallReceiveTheme = "device/" + masterDevice.getmMacId();
                // The add command's index byte is 0; the device reports the index it assigned in a
                // type "7" reply.
                CommandHexSpliceUtils.command_Relate(mqttClient, wallPublishTheme, masterDevice, collectionDevice, userId,
                        timeStamp, taskCode, ask, Integer.valueOf(homeID), StaticConfig.CONTENT_RELATE_ADD, (byte) 0, useCode, masterControl);
                break;

            case "17":
                tapsPublishTheme = "app/" + masterDevice.getmMacId();
                tapsReceiveTheme = "device/" + masterDevice.getmMacId();
                CommandHexSpliceUtils.command_Relate(mqttClient, tapsPublishTheme, masterDevice, collectionDevice, userId,
                        timeStamp, taskCode, ask, Integer.valueOf(homeID), StaticConfig.CONTENT_RELATE_ADD, (byte) 0, useCode, masterControl);
                break;
        }


    }

    //解除关联设备
    public void deleteRelieveDeviceRemote(Device masterDevice, Device collectionDevice, RelaDevices relaDevices) {

        //时间戳（分钟）
        Integer timeStamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

        // Publishes a relate-delete command with the same timestamp, task code, acknowledgement
        // and use code as the add command, but with the stored relation index. Only a master with
        // purpose "21" gets the command and has its topics set.
        Short taskCode = 1;//任务号

        byte ask = 0;//应答

        byte[] useCode = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(collectionDevice.getDevicePurpose()).getuseCode());

        Integer masterControl = collectionDevice.getIsMasterControl();//将设备（对于从设备）是否是主设备列入到考虑

        // Byte.valueOf parses decimal text, so "3" becomes 3. Text that is not a number, or a
        // value outside -128 to 127, throws NumberFormatException before anything is sent.
        Byte newIndex = Byte.valueOf(relaDevices.getcDevIndex());

        //通过主设备类型应答用途
        switch (masterDevice.getPurposeId()) {
            case "21":
                wallPublishTheme = "app/" + masterDevice.getmMacId();
                wallReceiveTheme = "device/" + masterDevice.getmMacId();
                CommandHexSpliceUtils.command_Relate(mqttClient, wallPublishTheme, masterDevice, collectionDevice, userId,
                        timeStamp, taskCode, ask, Integer.valueOf(homeID), StaticConfig.CONTENT_RELATE_DELETE, newIndex, useCode, masterControl);
                break;
        }

    }

    //修改使用目的
    public void commandModifyUse(Device device) {
        // The topic is a local variable that shadows the field, so this command leaves the reply
        // filter in update() unchanged. The home id is read from AppContext at call time rather
        // than taken from the field.
        String tapsPublishTheme = "app/" + device.getmMacId();
        //时间戳（分钟）
        Integer timeStamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        Short taskCode = 1;
        byte ask = 0;
        CommandHexSpliceUtils.command_ModifyUse(mqttClient, tapsPublishTheme, device, userId, timeStamp, taskCode, ask, homeId);
    }

    //连接设备
    private void pushUnLedDevice(String publishTopic, Device device) {

        //时间戳（分钟）
        Integer timeStamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

        // Time-sync command with task code 1, acknowledgement 0 and home tag 0; the device
        // confirms it with a type "19" message on its "device/" topic, which update() records.
        Short taskCode = 1;//任务号

        byte ask = 0;//应答

        byte homeTag = 0;

        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTopic, device, userId, timeStamp, taskCode, ask, Integer.valueOf(homeID), homeTag);

    }


    /**
     * Called by the information service for each device message while this object is registered.
     * Type "7" overwrites reIndex with the reported index, type "19" appends the topic to the
     * acknowledgement list, and other types are ignored. The waiting tasks read these fields only
     * after their 3-second sleep.
     */
    @Override
    public void update(String deviceTopic, DevcieMessageBody information) {

        // Topics stay null until a connection or relate command sets them. Example: with only the
        // wall topic "device/A1" set, a message from "device/B2" is dropped.
        if ((tapsReceiveTheme != null && tapsReceiveTheme.equals(deviceTopic))
                || (wallReceiveTheme != null && wallReceiveTheme.equals(deviceTopic))) {
            switch (information.getMessageType()) {
                case "7"://返回关联序号
                    reIndex = information.getRdevIndex();
                    break;
                case "19"://时间同步返回
                    // Topics are only added here; connectionDevice clears the list before it
                    // sends its commands and then tests membership.
                    deviceBackInfoList.add(deviceTopic);//同步返回任务列表
                    break;
            }
        }
    }
}
