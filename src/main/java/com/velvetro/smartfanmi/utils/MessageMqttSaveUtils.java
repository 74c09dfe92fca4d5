/*
 * Turns JSON notices pushed over MQTT into local database changes, user-facing notice texts and
 * EventBus events. saveMqttMessage is the entry point. A first switch on the payload's numeric
 * type copies its keys into instance fields and applies most updates. A second switch reads those
 * fields back to compose the notice text and runs the deletions and renames that must follow the
 * name lookups. Nearly all state sits in instance fields shared by both switches, the helpers and
 * two AsyncTasks, so a value from one message stays visible to the next until overwritten.
 */
package com.velvetro.smartfanmi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.NewsBean;
import com.velvetro.smartfanmi.bean.ReDevice;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceModelDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.NewsBeanDao;
import com.velvetro.smartfanmi.db.ReDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.manager.ActivityCollector;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class MessageMqttSaveUtils {
    private static String TAG = MessageMqttSaveUtils.class.getSimpleName();
    /**
     * Queue of notices built by saveNewsData. Nothing in this class removes entries, so it holds
     * every notice this instance has produced, and saveNewstoData hands the whole list to the DAO
     * again after each message, not just the newest bean.
     */
    private List<NewsBean> newsBeanList = new ArrayList<NewsBean>();
    /**
     * Devices parsed from a rights-grant reply by saveMdevice and savePdevice. saveRelationInfo
     * searches them to fill in names, and saveData writes them. Entries are never removed, so
     * devices from earlier replies are written again by later saveData calls.
     */
    private List<Device> deviceList = new ArrayList<Device>();
    /**
     * Relations built by saveRelationInfo from a reply's relations array. Unlike the device and
     * room lists they are appended with no duplicate check, and they are written by saveData.
     */
    private List<RelaDevices> relaDevicesList = new ArrayList<RelaDevices>();
    /**
     * Rooms from a reply's room array, added by saveRoom or saveRoomInfo only when no equal
     * FamiRoom is already queued. They are written by saveData after devices and relations.
     */
    private List<FamiRoom> famiRoomList = new ArrayList<FamiRoom>();
    private List<LinkageDeviceBean> linkageDeviceBeanList = new ArrayList<LinkageDeviceBean>();
    private FamiHomDao famiHomDao;
    private ReDeviceDao reDeviceDao;
    private DevicePurposeDao devicePurposeDao;
    private FamiRoomDao famiRoomDao;
    private LinkageDeviceDao linkageDeviceDao;
    private DeviceDao deviceDao;
    private NewsBeanDao newsBeanDao;
    private DeviceModelDao deviceModelDao;
    private FamiUserDao famiUserDao;
    /**
     * User id read with a null default and stamped on every stored NewsBean. It is kept apart from
     * userid below, which falls back to "-1" and is used only to load fanmiUser.
     */
    private String useId;
    private RelaDevicesDao relaDevicesDao;
    private DevTimeDao devTimeDao;
    private TapsStateDao tapsStateDao;
    private DevOrderDao devOrderDao;
    /**
     * Static, so every instance shares it. It holds the type of the message being handled, and
     * saveNewsData copies it into the stored notice; messages with no type key leave it at 0.
     */
    private static int type = 0;
    /**
     * Scratch fields filled from payloads. A message that omits a key leaves the value from an
     * earlier message in place, and the second switch and the helpers read whatever is there at
     * that moment.
     */
    private String roomId, houseId, roomName, index, houseName1, roomName1, deviceId, states_848;
    private String linkageId;
    private String f_taskStatus, f_taskValue, pid_thermostat, f_useCode, f_valveIndex, f_furnaceIndex, pid_valve, pid_furnace, pid_room;
    private String air_brand_840, air_infraredCode_840, air_uniqueCode_840, air_infraredType_840, air_matchIndex_840;
    private String meshState;
    private String content, title, state, date, deviceState;
    private String assMasterId, assPerformId, assName, assParameter, controlParameter, controlState, cDeviceName, zDeviceName, assPerformId_848;
    private String controlCondition;
    private String user_phone_839, uniqueCode_839, infraredDevice_839;
    private String device_sid, device_name;
    /**
     * Raw server replies, written by UseResTask and ManageResTask on their worker threads and
     * parsed right after by toJsonObject2 and toJsonObject1 on the same thread.
     */
    private String userResut = null;
    private String manageResut = null;
    private String userId, houseName, roomIds, headIcon, nickName, isRollBack;
    private String homeName, homeId, wifi_name, wifiName, equipState, equipName, equipRoomId, equipCategory, equipModel, equipNumber;
    private String mdevice, pdevice;
    private String lanIp, categroy, is_Associated, controlType, pidModel, use, vendorId, controlledLogic, mac;
    private String pidMasterl, pidPerform, cDIndex, masterControlType;
    private String userName;
    private String relateName;
    private String mUserUuid;
    /**
     * Jurisdiction that saveData writes into the home row. 805 sets it to 2 before ManageResTask
     * starts and 821 sets it to 3 before UseResTask starts, so it must be assigned before execute,
     * because the task reads the field later.
     */
    private int homeLevel;
    private int typeStatus;
    private String house, relations, room;
    private String room_id, room_pid, room_name, room_back;
    private int room_level;
    private AppContext appContext;
    private String pushAllThemes, pushMessageThemes;
    private Thread pushMessageThread;
    public MqttClient mqttClient;
    private String userid = null;
    private String addr, IP, isAssociated;
    private Timer mOffTime;

    /**
     * Raw JSON array text of the linkage entries from the last reply. saveData parses it only
     * after the devices are stored, because each entry is resolved against saved device rows.
     */
    private String linkage;

    private String useCode;


    /**
     * Loaded once in the constructor and stays null when no row matches, which turns off the flag
     * update at the start of saveMqttMessage.
     */
    FanmiUser fanmiUser = null;

    /**
     * Creates one DAO per table; some take the passed context and some the application context
     * from AppContext. The user id is read twice from SharePrefUtil with different defaults: null
     * for useId and "-1" for userid. The current user row is loaded only when userid passes the
     * StringUtils check.
     */
    public MessageMqttSaveUtils(Context context) {
        appContext = AppContext.getInstance();
        famiHomDao = new FamiHomDao(context);
        famiUserDao = new FamiUserDao(context);
        reDeviceDao = new ReDeviceDao(context);
        devicePurposeDao = new DevicePurposeDao(context);
        famiRoomDao = new FamiRoomDao(context);
        linkageDeviceDao = new LinkageDeviceDao(context);
        deviceDao = new DeviceDao(context);
        newsBeanDao = new NewsBeanDao(context);
        deviceModelDao = new DeviceModelDao(context);
        relaDevicesDao = new RelaDevicesDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        tapsStateDao = new TapsStateDao(appContext);
        devOrderDao = new DevOrderDao(appContext);
        useId = SharePrefUtil.getString(appContext, "userId", null);
        userid = SharePrefUtil.getString(context, "userId", "-1");
        if (!StringUtils.isEmptyOrNull(userid)) {
            fanmiUser = famiUserDao.searchUsers(userid);
        }
    }

    /**
     * Handles one pushed message end to end. Any non-empty text first marks the loaded user with
     * flag "1" and saves it. The text is parsed with fastjson, and a payload with a "device" key
     * stops here. All others pass two switches on "type": the first stores keys and applies
     * updates, the second composes content. The notice is then stamped with the local time and
     * queued and stored as a NewsBean.
     */
    public void saveMqttMessage(String text) {
        Log.i(TAG, TAG + "===mqtt服务器推送有信息消息：" + text);
        if (!StringUtils.isEmptyOrNull(text) && fanmiUser != null) {
            LogUtil.i(TAG, "亲，有消息来了");
            fanmiUser.setFlag("1");
            famiUserDao.saveFamiUser(fanmiUser);
        }
        // The next line calls containsKey on the result, so the text must parse into a JSON
        // object. Null or malformed text does not get past that call, and the flag update above
        // has already been saved by then.
        JSONObject jsonObject = JSONObject.parseObject(text);
        boolean b = jsonObject.containsKey("device");
        if (!b) {
            LogUtil.i(TAG, TAG + "====不是设备回复的消息：" + text);
            if (jsonObject != null) {
                // getIntValue gives 0 for a missing type key, which reaches default in both
                // switches. A notice is then still stored, using whatever content an earlier
                // message left.
                type = jsonObject.getIntValue("type");
                switch (type) {
                    // 管理权被取消
                    case 807:
                        // 807 only records houseId and userName here. The home and everything
                        // under it are removed in the second switch, after the home name has been
                        // read for the notice.
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                        break;

                    //编辑了关联设备状态
                    case 848:
                        // states is itself a JSON object string. changerRelaState applies each of
                        // its key/value pairs to the relation rows of assPerformId, and the second
                        // switch names the notice after the local device with that sid.
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                            }
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                            }
                            if (jsonObject.containsKey("assPerformId")) {
                                assPerformId_848 = JsonTools.getString(jsonObject, "assPerformId");
                            }
                            if (jsonObject.containsKey("states")) {
                                states_848 = JsonTools.getString(jsonObject, "states");
                            }
                            changerRelaState(assPerformId_848, states_848);
                        }
                        break;

                    //修改了红外转发设备
                    case 839:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("phoneNum")) {
                                user_phone_839 = JsonTools.getString(jsonObject, "phoneNum");
                            }
                            if (jsonObject.containsKey("uniqueCode")) {
                                uniqueCode_839 = JsonTools.getString(jsonObject, "uniqueCode");
                            }
                            if (jsonObject.containsKey("infraredDevice")) {
                                infraredDevice_839 = JsonTools.getString(jsonObject, "infraredDevice");
                            }
                            // All three values must be non-empty before the matching row is
                            // rewritten. The fields also keep values from any earlier 839 message,
                            // so a key missing now can still pass this check with an older value.
                            if (!StringUtils.isEmptyOrNull(user_phone_839)
                                    && !StringUtils.isEmptyOrNull(uniqueCode_839)
                                    && !StringUtils.isEmptyOrNull(infraredDevice_839)) {
                                infraredDeviceChange(user_phone_839, uniqueCode_839, infraredDevice_839);
                            }
                        }
                        break;
                    //重新匹配了红外码
                    case 840:
                        if (jsonObject != null) {
                            // For 840 the phone number is stored in userName, which the second
                            // switch places at the start of the notice text.
                            if (jsonObject.containsKey("phoneNum")) {
                                userName = JsonTools.getString(jsonObject, "phoneNum");
                            }
                            if (jsonObject.containsKey("brand")) {
                                air_brand_840 = JsonTools.getString(jsonObject, "brand");
                            }
                            if (jsonObject.containsKey("infraredCode")) {
                                air_infraredCode_840 = JsonTools.getString(jsonObject, "infraredCode");
                            }
                            if (jsonObject.containsKey("uniqueCode")) {
                                air_uniqueCode_840 = JsonTools.getString(jsonObject, "uniqueCode");
                            }
                            if (jsonObject.containsKey("infraredType")) {
                                air_infraredType_840 = JsonTools.getString(jsonObject, "infraredType");
                            }
                            if (jsonObject.containsKey("matchIndex")) {
                                air_matchIndex_840 = JsonTools.getString(jsonObject, "matchIndex");
                            }
                            // infraredCodeChange runs only when all five values are non-empty. As
                            // with 839, the fields may still hold values from a previous 840
                            // message.
                            if (!StringUtils.isEmptyOrNull(air_brand_840) &&
                                    !StringUtils.isEmptyOrNull(air_infraredCode_840) &&
                                    !StringUtils.isEmptyOrNull(air_uniqueCode_840) &&
                                    !StringUtils.isEmptyOrNull(air_infraredType_840) &&
                                    !StringUtils.isEmptyOrNull(air_matchIndex_840)) {
                                infraredCodeChange();
                            }
                        }
                        break;
                    // 800 carries the notice text itself in content. The second switch keeps it
                    // unchanged, apart from turning a null content into the text "null" through
                    // concatenation.
                    case 800:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("content")) {
                                content = JsonTools.getString(jsonObject, "content");
                                Log.i(TAG, "mqtt服务器推送有信息" + content);
                            }
                        }
                        break;
                    // Adds a room: roomId, houseId and roomName go to saveRoomData, which stores
                    // houseId as the room's parent id. The notice in the second switch needs the
                    // home to exist locally.
                    case 801:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("roomId")) {
                                roomId = JsonTools.getString(jsonObject, "roomId");
                                Log.i(TAG, "" + roomId);
                            }
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (jsonObject.containsKey("roomName")) {
                                roomName = JsonTools.getString(jsonObject, "roomName");
                                Log.i(TAG, "" + roomName);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            saveRoomData();
                        }
                        break;
                    // index picks the target. "1" sends homeId and homeName to the house fields,
                    // and "2" sends them to the room fields. index.equals needs a non-null index,
                    // so the key must arrive in this message or an earlier 802. The rename itself
                    // is saved in the second switch, after the old name is read.
                    case 802:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("index")) {
                                index = JsonTools.getString(jsonObject, "index");
                                Log.i(TAG, "" + index);
                            }

                            if (jsonObject.containsKey("homeId")) {
                                if (index.equals("1")) {
                                    houseId = JsonTools.getString(jsonObject, "homeId");
                                    Log.i(TAG, "" + houseId);
                                } else if (index.equals("2")) {
                                    roomId = JsonTools.getString(jsonObject, "homeId");
                                    Log.i(TAG, "" + roomId);
                                }

                            }
                            if (jsonObject.containsKey("homeName")) {
                                if (index.equals("1")) {
                                    houseName1 = JsonTools.getString(jsonObject, "homeName");
                                    Log.i(TAG, "" + houseName1);
                                } else if (index.equals("2")) {
                                    roomName1 = JsonTools.getString(jsonObject, "homeName");
                                    Log.i(TAG, "" + roomName1);
                                }
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                        break;
                    // Only houseId comes from the payload. saveLevelData also uses userId, which
                    // holds whatever the last 805 or 821 message left, or null if neither has
                    // arrived.
                    case 803:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                                Log.i(TAG, "" + houseId);
                            }

                            saveLevelData();

                        }
                        break;
                    // 804 reads no keys, so houseId, userId and the home looked up here all come
                    // from earlier messages. saveHomeLevel then sets jurisdiction 1 on the
                    // matching home and ReDevice rows.
                    case 804:
                        FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                        if (fanmiHome != null) {
                            content = "您已成为" + fanmiHome.getHomeName() + "的主控权用户";
                        }
                        saveHomeLevel();
                        break;

                    // Management grant. With network, homeLevel becomes 2 and ManageResTask
                    // fetches the home from the server on a worker thread. houseId must be set
                    // first because the task reads the field. Offline, only a toast is shown and
                    // nothing is fetched, but the notice from the second switch is still stored.
                    case 805:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (jsonObject.containsKey("houseName")) {
                                houseName = JsonTools.getString(jsonObject, "houseName");
                                Log.i(TAG, "" + houseName);
                            }
                            if (jsonObject.containsKey("userId")) {
                                userId = JsonTools.getString(jsonObject, "userId");
                                Log.i(TAG, "" + userId);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }

                            if (jsonObject.containsKey("headIcon")) {
                                headIcon = JsonTools.getString(jsonObject, "headIcon");
                                Log.i(TAG, "" + headIcon);
                            }
                            if (jsonObject.containsKey("nickName")) {
                                nickName = JsonTools.getString(jsonObject, "nickName");
                                Log.i(TAG, "" + nickName);
                            }
                            if (NetWorkUtils.isOnline(appContext)) {
                                homeLevel = 2;
                                new ManageResTask().execute();
                            } else {
                                ToastUtils.show("网络异常!");
                            }

                        }
                        break;

                    // New device: each key present is copied to its field, and saveDeviceData
                    // builds and stores the Device. Keys absent from the payload leave values from
                    // earlier messages. saveDeviceData requires isAssociated to be an integer
                    // string and pidUse to match a purpose row.
                    case 813:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                                Log.i(TAG, "houseId");
                            }
                            if (jsonObject.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(jsonObject, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (jsonObject.containsKey("roomId")) {
                                roomId = JsonTools.getString(jsonObject, "roomId");
                                Log.i(TAG, "" + roomId);
                            }
                            if (jsonObject.containsKey("name")) {
                                device_name = JsonTools.getString(jsonObject, "name");
                                Log.i(TAG, "" + device_name);
                            }
                            if (jsonObject.containsKey("state")) {
                                deviceState = JsonTools.getString(jsonObject, "state");
                                Log.i(TAG, "" + deviceState);
                            }
                            if (jsonObject.containsKey("isRollBack ")) {
                                isRollBack = JsonTools.getString(jsonObject, "isRollBack ");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (jsonObject.containsKey("number")) {
                                deviceId = JsonTools.getString(jsonObject, "number");
                                Log.i(TAG, "" + deviceId);
                            }
                            if (jsonObject.containsKey("category")) {
                                categroy = JsonTools.getString(jsonObject, "category");
                                Log.i(TAG, "" + categroy);
                            }

                            if (jsonObject.containsKey("controlType")) {
                                controlType = JsonTools.getString(jsonObject, "controlType");
                                Log.i(TAG, "" + controlType);
                            }

                            if (jsonObject.containsKey("pidModel")) {
                                pidModel = JsonTools.getString(jsonObject, "pidModel");
                                Log.i(TAG, "" + pidModel);
                            }
                            if (jsonObject.containsKey("IP")) {
                                lanIp = JsonTools.getString(jsonObject, "IP");
                                Log.i(TAG, "" + lanIp);
                            }

                            if (jsonObject.containsKey("pidUse")) {
                                use = JsonTools.getString(jsonObject, "pidUse");
                                Log.i(TAG, "" + use);
                            }

                            if (jsonObject.containsKey("isAssociated")) {
                                is_Associated = JsonTools.getString(jsonObject, "isAssociated");
                                Log.i(TAG, "" + is_Associated);
                            }

                            if (jsonObject.containsKey("controlledLogic")) {
                                controlledLogic = JsonTools.getString(jsonObject, "controlledLogic");
                                Log.i(TAG, "" + controlledLogic);
                            }

                            if (jsonObject.containsKey("vendorId")) {
                                vendorId = JsonTools.getString(jsonObject, "vendorId");
                                Log.i(TAG, "" + vendorId);
                            }

                            if (jsonObject.containsKey("mac")) {
                                mac = JsonTools.getString(jsonObject, "mac");
                                Log.i(TAG, "" + mac);
                            }

                            saveDeviceData();
                        }
                        break;

                    // Deletion: only the ids are read here. The second switch first reads the
                    // device's home, room and name for the notice and then calls deleteDeviceData,
                    // which needs the row to still exist.
                    case 814:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(jsonObject, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                        break;
                    // New association between a master device (assMasterId) and a performing
                    // device (assPerformId). saveRelateData stores it with assParameter as the use
                    // code and posts both ids.
                    case 815:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("assMasterId")) {
                                assMasterId = JsonTools.getString(jsonObject, "assMasterId");
                                Log.i(TAG, "" + assMasterId);
                            }
                            if (jsonObject.containsKey("assPerformId")) {
                                assPerformId = JsonTools.getString(jsonObject, "assPerformId");
                                Log.i(TAG, "" + assPerformId);
                            }
                            if (jsonObject.containsKey("assName")) {
                                assName = JsonTools.getString(jsonObject, "assName");
                                Log.i(TAG, "" + assName);
                            }
                            if (jsonObject.containsKey("assParameter")) {
                                assParameter = JsonTools.getString(jsonObject, "assParameter");
                                Log.i(TAG, "" + assParameter);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            saveRelateData();
                        }
                        break;
                    // Association removed. The ids are kept here, and the relation row is deleted
                    // in the second switch after both device names have been read.
                    case 816:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("assMasterId")) {
                                assMasterId = JsonTools.getString(jsonObject, "assMasterId");
                                Log.i(TAG, "" + assMasterId);
                            }
                            if (jsonObject.containsKey("assPerformId")) {
                                assPerformId = JsonTools.getString(jsonObject, "assPerformId");
                                Log.i(TAG, "" + assPerformId);
                            }
                            if (jsonObject.containsKey("assName")) {
                                assName = JsonTools.getString(jsonObject, "assName");
                                Log.i(TAG, "" + assName);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                        break;
                    // saveDeviceUse receives pidUse and renames the device to the purpose's name.
                    // The deviceName value read here only lands in device_name and is not passed
                    // to it.
                    case 817:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(jsonObject, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (jsonObject.containsKey("pidUse")) {
                                use = JsonTools.getString(jsonObject, "pidUse");
                                Log.i(TAG, "" + use);
                            }
                            if (jsonObject.containsKey("deviceName")) {
                                device_name = JsonTools.getString(jsonObject, "deviceName");
                            }
                            saveDeviceUse(use);
                        }
                        break;
                    // saveDeviceInfo parses isRollBack as an integer, so the key must hold digits.
                    // When the key is absent, the previous value is parsed instead.
                    case 818:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(jsonObject, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (jsonObject.containsKey("isRollBack")) {
                                isRollBack = JsonTools.getString(jsonObject, "isRollBack");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            saveDeviceInfo();
                        }
                        break;
                    // Room removal. The ids are stored here, and the second switch reads the home
                    // and room names before deleteRoomData removes the room by roomId.
                    case 819:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("roomId")) {
                                roomId = JsonTools.getString(jsonObject, "roomId");
                                Log.i(TAG, "" + roomId);
                            }
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                        break;
                    // This case builds content itself and has no entry in the second switch. The
                    // local row is read before checkDeviceLocalDataExist starts deleting it on
                    // another thread, so its name is still available for the notice.
                    case 820:
                        if (jsonObject.containsKey("userName")) {
                            userName = JsonTools.getString(jsonObject, "userName");
                            Log.i(TAG, "" + userName);
                        }
                        device_sid = JsonTools.getString(jsonObject, "deviceId");
                        if (!StringUtils.isEmptyOrNull(device_sid)) {
                            Device devices = deviceDao.searchHome(device_sid);
                            if (devices != null) {
                                content = devices.getDeviceName() + "已被手动复位,被" + userName + "添加";
                                checkDeviceLocalDataExist(devices);
                            }
                        }
                        break;
                    // Use-right change. Values are only stored here; in the second switch, roomIds
                    // decides between the removal branch ("-1") and a grant that fetches the home
                    // from the server.
                    case 821:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (jsonObject.containsKey("userId")) {
                                userId = JsonTools.getString(jsonObject, "userId");
                                Log.i(TAG, "" + userId);
                            }
                            if (jsonObject.containsKey("headIcon")) {
                                headIcon = JsonTools.getString(jsonObject, "headIcon");
                                Log.i(TAG, "" + headIcon);
                            }
                            if (jsonObject.containsKey("nickName")) {
                                nickName = JsonTools.getString(jsonObject, "nickName");
                                Log.i(TAG, "" + nickName);
                            }
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                                Log.i(TAG, "" + houseId);
                            }

                            if (jsonObject.containsKey("houseName")) {
                                houseName = JsonTools.getString(jsonObject, "houseName");
                                Log.i(TAG, "" + houseName);
                            }

                            if (jsonObject.containsKey("roomIds")) {
                                roomIds = JsonTools.getString(jsonObject, "roomIds");
                                Log.i(TAG, "" + roomIds);
                            }
                        }
                        break;
                    // Rename. The second switch quotes the old name before setDeviceName writes
                    // device_name to the row.
                    case 822:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(jsonObject, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (jsonObject.containsKey("deviceName")) {
                                device_name = JsonTools.getString(jsonObject, "deviceName");
                                Log.i(TAG, "" + device_name);
                            }
                        }
                        break;
                    // moveEquip writes the new roomId onto the device. The second switch then
                    // looks up that room to name it in the notice.
                    case 823:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(jsonObject, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (jsonObject.containsKey("roomId")) {
                                roomId = JsonTools.getString(jsonObject, "roomId");
                                Log.i(TAG, "" + roomId);
                            }
                            moveEquip();
                        }
                        break;
                    case 826:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("userName")) {
                                userName = JsonTools.getString(jsonObject, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (jsonObject.containsKey("wifiName")) {
                                wifiName = JsonTools.getString(jsonObject, "wifiName");
                                Log.i(TAG, "" + wifiName);
                            }
                            if (jsonObject.containsKey("houseId")) {
                                houseId = JsonTools.getString(jsonObject, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                        }
                        break;
                    case 827:
                        content = "您的账号已在另一台设备上登录!";
                        break;
                    // saveMeshState writes the state and mac onto the device found by deviceId and
                    // skips an unknown sid. It is called even outside the null check.
                    case 828:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(jsonObject, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (jsonObject.containsKey("state")) {
                                meshState = JsonTools.getString(jsonObject, "state");
                                Log.i(TAG, "" + meshState);
                            }
                            if (jsonObject.containsKey("mac")) {
                                mac = JsonTools.getString(jsonObject, "mac");
                                Log.i(TAG, "" + mac);
                            }
                        }
                        saveMeshState();
                        break;
                    // Linkage values land in the shared pid_ and f_ fields. The second switch
                    // names the notice after the local device whose sid is pid_furnace.
                    case 829:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("linkageId")) {
                                linkageId = JsonTools.getString(jsonObject, "linkageId");
                                Log.i(TAG, "" + linkageId);
                            }
                            if (jsonObject.containsKey("pid_room")) {
                                pid_room = JsonTools.getString(jsonObject, "pid_room");
                                Log.i(TAG, "" + pid_room);
                            }
                            if (jsonObject.containsKey("pid_furnace")) {
                                pid_furnace = JsonTools.getString(jsonObject, "pid_furnace");
                                Log.i(TAG, "" + pid_furnace);
                            }
                            if (jsonObject.containsKey("pid_valve")) {
                                pid_valve = JsonTools.getString(jsonObject, "pid_valve");
                                Log.i(TAG, "" + pid_valve);
                            }
                            if (jsonObject.containsKey("pid_thermostat")) {
                                pid_thermostat = JsonTools.getString(jsonObject, "pid_thermostat");
                                Log.i(TAG, "" + pid_thermostat);
                            }
                            if (jsonObject.containsKey("f_furnaceIndex")) {
                                f_furnaceIndex = JsonTools.getString(jsonObject, "f_furnaceIndex");
                                Log.i(TAG, "" + f_furnaceIndex);
                            }
                            if (jsonObject.containsKey("f_valveIndex")) {
                                f_valveIndex = JsonTools.getString(jsonObject, "f_valveIndex");
                                Log.i(TAG, "" + f_valveIndex);
                            }
                            if (jsonObject.containsKey("f_taskStatus")) {
                                f_taskStatus = JsonTools.getString(jsonObject, "f_taskStatus");
                                Log.i(TAG, "" + f_taskStatus);
                            }
                            if (jsonObject.containsKey("f_taskValue")) {
                                f_taskValue = JsonTools.getString(jsonObject, "f_taskValue");
                                Log.i(TAG, "" + f_taskValue);
                            }
                            if (jsonObject.containsKey("f_useCode")) {
                                f_useCode = JsonTools.getString(jsonObject, "f_useCode");
                                Log.i(TAG, "" + f_useCode);
                            }
                        }
                        saveLinkageData();
                        break;
                    // Only linkageId, status and value are read. The second switch finds the
                    // linkage by key id and names the notice after that linkage's wall device.
                    case 830:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("linkageId")) {
                                linkageId = JsonTools.getString(jsonObject, "linkageId");
                                Log.i(TAG, "" + linkageId);
                            }
                            if (jsonObject.containsKey("f_taskStatus")) {
                                f_taskStatus = JsonTools.getString(jsonObject, "f_taskStatus");
                                Log.i(TAG, "" + f_taskStatus);
                            }
                            if (jsonObject.containsKey("f_taskValue")) {
                                f_taskValue = JsonTools.getString(jsonObject, "f_taskValue");
                                Log.i(TAG, "" + f_taskValue);
                            }
                        }
                        changeLinkageTask();
                        break;
                    // Deletes the linkage row with this key id. The notice in the second switch
                    // looks up device_sid, a field 831 does not fill, so the name comes from an
                    // earlier message's deviceId.
                    case 831:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("linkageId")) {
                                linkageId = JsonTools.getString(jsonObject, "linkageId");
                                Log.i(TAG, "" + linkageId);
                            }
                        }
                        deleteLinkage();
                        break;
                    // state holds the new status for changeHeaterState. The second switch names
                    // the notice after the device with this sid.
                    case 832:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(jsonObject, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (jsonObject.containsKey("status")) {
                                state = JsonTools.getString(jsonObject, "status");
                                Log.i(TAG, "" + state);
                            }
                        }
                        changeHeaterState(device_sid);
                        break;
                    case 833:
                        // relateChange below parses controlState as an integer, so the key must
                        // hold digits when a relation is found. controlParameter is stored as that
                        // relation's tempData.
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("assMasterId")) {
                                assMasterId = JsonTools.getString(jsonObject, "assMasterId");
                                Log.i(TAG, "" + assMasterId);
                            }
                            if (jsonObject.containsKey("assPerformId")) {
                                assPerformId = JsonTools.getString(jsonObject, "assPerformId");
                                Log.i(TAG, "" + assPerformId);
                            }
                            if (jsonObject.containsKey("controlParameter")) {
                                controlParameter = JsonTools.getString(jsonObject, "controlParameter");
                                Log.i(TAG, "" + controlParameter);
                            }
                            if (jsonObject.containsKey("controlState")) {
                                controlState = JsonTools.getString(jsonObject, "controlState");
                                Log.i(TAG, "" + controlState);

                            }
                        }
                        //两设备之间的联动关系
                        relateChange();
                        break;
                    // Reads the full linkage description into the shared fields. The second switch
                    // names the notice after the device whose sid is pid_furnace.
                    case 834:
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("pid_room")) {
                                pid_room = JsonTools.getString(jsonObject, "pid_room");
                                Log.i(TAG, "" + pid_room);
                            }
                            if (jsonObject.containsKey("pid_furnace")) {
                                pid_furnace = JsonTools.getString(jsonObject, "pid_furnace");
                                Log.i(TAG, "" + pid_furnace);
                            }
                            if (jsonObject.containsKey("pid_valve")) {
                                pid_valve = JsonTools.getString(jsonObject, "pid_valve");
                                Log.i(TAG, "" + pid_valve);
                            }
                            if (jsonObject.containsKey("pid_thermostat")) {
                                pid_thermostat = JsonTools.getString(jsonObject, "pid_thermostat");
                                Log.i(TAG, "" + pid_thermostat);
                            }
                            if (jsonObject.containsKey("f_furnaceIndex")) {
                                f_furnaceIndex = JsonTools.getString(jsonObject, "f_furnaceIndex");
                                Log.i(TAG, "" + f_furnaceIndex);
                            }
                            if (jsonObject.containsKey("f_valveIndex")) {
                                f_valveIndex = JsonTools.getString(jsonObject, "f_valveIndex");
                                Log.i(TAG, "" + f_valveIndex);
                            }
                            if (jsonObject.containsKey("f_taskStatus")) {
                                f_taskStatus = JsonTools.getString(jsonObject, "f_taskStatus");
                                Log.i(TAG, "" + f_taskStatus);
                            }
                            if (jsonObject.containsKey("f_taskValue")) {
                                f_taskValue = JsonTools.getString(jsonObject, "f_taskValue");
                                Log.i(TAG, "" + f_taskValue);
                            }
                            if (jsonObject.containsKey("f_useCode")) {
                                f_useCode = JsonTools.getString(jsonObject, "f_useCode");
                                Log.i(TAG, "" + f_useCode);
                            }
                            if (jsonObject.containsKey("linkageId")) {
                                linkageId = JsonTools.getString(jsonObject, "linkageId");
                                Log.i(TAG, "" + linkageId);
                            }
                        }
                        addLinage();
                        break;
                    default:
                        break;
                }
            }
            // Second pass over the same message. The fields set above are read back to build
            // content, and some cases delete or rename rows only after the lookups that quote the
            // old names.
            if (jsonObject != null) {
                type = jsonObject.getIntValue("type");
                switch (type) {
                    case 807:
                        // The home name is fetched before deleteManageData removes the home row;
                        // after the deletion the lookup would find nothing to quote.
                        FanmiHome fanmiHome1 = famiHomDao.searchHomeId(houseId);
                        if (fanmiHome1 != null) {
                            content = userName + "取消了您对" + fanmiHome1.getHomeName() + "的管理权";
                        }
                        deleteManageData();
                        break;
                    case 848:
                        // Assumes a local device with the sid assPerformId exists, since
                        // getDeviceName is called on the lookup result directly.
                        Device device_848 = deviceDao.searchHome(assPerformId_848);
                        content = userName + "编辑了" + device_848.getDeviceName() + "的关联状态";
                        break;
                    case 826:
                        FanmiHome h_826 = famiHomDao.searchHomeId(houseId);
                        if (h_826 != null) {
                            content = userName + "将" + h_826.getHomeName() + "的网络设置为" + wifiName;
                        }
                        break;
                    case 827:
                        content = "您的账号已在另一台设备上登录!";
                        // Both branches go through ActivityCollector.getCurrentActivity(), so an
                        // activity must be current when this message arrives. Below API 23 no
                        // permission check is made, and the dialog is always shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean isPermission = Settings.canDrawOverlays(ActivityCollector.getCurrentActivity().getBaseContext());
                            if (!isPermission) {
                                // 6.0以上且没有悬浮窗权限时直接下线
                                BaseActivity.offLine((ActivityCollector.getCurrentActivity()));

                            } else {
                                sendOffLine();
                            }
                        } else {
                            sendOffLine();
                        }

                        break;
                    case 839:
                        // Looks up the new forwarding device by the id from the payload. The
                        // result is dereferenced directly, so that device must exist locally.
                        Device device_839 = deviceDao.searchDevice(infraredDevice_839);
                        content = user_phone_839 + "修改:" + device_839.getName() + "为新的红外转发设备";
                        break;
                    case 840:
                        // Finds the matching row by its unique code and then the device it points
                        // at, so the notice names the forwarding device. When no row matches,
                        // content keeps its earlier value.
                        InfraredMatchingDao infraredMatchingDao = new InfraredMatchingDao(appContext);
                        if (air_uniqueCode_840 != null) {
                            InfraredMatching matching = infraredMatchingDao.getOnecInfraredMathchingForUn(air_uniqueCode_840);
                            if (matching != null) {
                                Device device_840 = deviceDao.searchDevice(matching.getPid_infraredDevice());
                                content = userName + "重新匹配:" + device_840.getName() + "的红外码";
                            }
                        }
                        break;
                    case 800:
                        content = "" + content;
                        break;
                    case 801:
                        FanmiHome home = famiHomDao.searchHomeId(houseId);
                        if (home != null) {
                            content = userName + "在" + home.getHomeName() + "中添加了" + roomName;
                        }
                        break;
                    // The old home or room name is read before saveNickData overwrites it, so the
                    // notice reads old name, then new name. An index other than "1" or "2"
                    // composes nothing, and saveNickData then changes nothing.
                    case 802:
                        if (index != null) {
                            switch (index) {
                                case "1":
                                    FanmiHome home1 = famiHomDao.searchHomeId(houseId);
                                    if (home1 != null) {
                                        content = userName + "将" + home1.getHomeName() + "改为" + houseName1;
                                    }
                                    break;
                                case "2":
                                    FamiRoom room_802 = famiRoomDao.searchRoom(roomId);
                                    if (room_802 != null) {
                                        content = userName + "将" + room_802.getRoomName() + "改为" + roomName1;
                                    }
                                    break;
                            }
                        }
                        saveNickData();
                        break;
                    case 803:
                        FanmiHome h_803 = famiHomDao.searchHomeId(houseId);
                        if (h_803 != null) {
                            content = "您已降为" + h_803.getHomeName() + "的管理权用户";
                        }
                        break;
                    case 804:
                        FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                        if (fanmiHome != null) {
                            content = "您已成为" + fanmiHome.getHomeName() + "的主控权用户";
                        }
                        break;

                    case 805:
                        content = userName + "将" + houseName + "的" + "管理权授权给您";
                        break;

                    // Both the home and the room must exist locally. Otherwise content keeps the
                    // value from an earlier message.
                    case 813:
                        FanmiHome fanmiHome2 = famiHomDao.searchHomeId(houseId);
                        FamiRoom familyRoom = famiRoomDao.searchRoom(roomId);
                        if (fanmiHome2 != null && familyRoom != null) {
                            content = userName + "在" + fanmiHome2.getHomeName() + "中的" + familyRoom.getRoomName() + "里添加了" + device_name;
                        }
                        break;
                    // The device is read before deleteDeviceData so that its home, room and name
                    // can be quoted. deleteDeviceData then reads the same row again and does not
                    // check it for null.
                    case 814:
                        Device devices = deviceDao.searchHome(device_sid);
                        if (devices != null) {
                            FanmiHome home2 = famiHomDao.searchHomeId(devices.getHomeId());
                            FamiRoom familyRoom1 = famiRoomDao.searchRoom(devices.getRoomId());
                            if (home2 != null && familyRoom1 != null) {
                                content = userName + "在" + home2.getHomeName() + "中的" + familyRoom1.getRoomName() + "里删除了" + devices.getDeviceName();
                            }
                        }
                        deleteDeviceData();
                        break;
                    // zDeviceName and cDeviceName are fields, so when a lookup fails, the name
                    // left by an earlier 815 or 816 appears in the notice.
                    case 815:

                        Device device = deviceDao.searchHomeToDeviceSid(assMasterId);
                        if (device != null) {
                            zDeviceName = device.getDeviceName();
                        }
                        Device device1 = deviceDao.searchHomeToDeviceSid(assPerformId);
                        if (device1 != null) {
                            cDeviceName = device1.getDeviceName();
                        }
                        content = userName + "已将" + zDeviceName + "和" + cDeviceName + "关联";
                        break;
                    // Names are read first, then deleteRelateData posts both ids and removes the
                    // relation row.
                    case 816:
                        Device device2 = deviceDao.searchHomeToDeviceSid(assMasterId);
                        if (device2 != null) {
                            zDeviceName = device2.getDeviceName();
                        }
                        Device device3 = deviceDao.searchHomeToDeviceSid(assPerformId);
                        if (device3 != null) {
                            cDeviceName = device3.getDeviceName();
                        }
                        content = userName + "已将" + zDeviceName + "和" + cDeviceName + "解除关联";
                        deleteRelateData();
                        break;
                    case 817:
                        Device device4 = deviceDao.searchHomeToDeviceSid(device_sid);
                        DevicePurpose purpose = devicePurposeDao.getPurposeIdToPurpose(use);
                        // The notice is set only when both the device and the purpose for use are
                        // found locally.
                        if (device4 != null && purpose != null) {
                            purpose.getname();
                            content = userName + "将设备的用途修改为" + device4.getDeviceName();
                        }
                        break;

                    case 818:
                        Device device_818 = deviceDao.searchHome(device_sid);
                        if (device_818 != null) {
                            content = userName + "将" + device_818.getDeviceName() + "设置为" + device_818.getIsRollBack() + "状态";
                        }
                        break;

                    case 819:
                        FanmiHome h_819 = famiHomDao.searchHomeId(houseId);
                        // The room is quoted before deleteRoomData removes it; afterwards the
                        // lookup would return nothing.
                        FamiRoom r_819 = famiRoomDao.searchRoomInfo(roomId);
                        if (h_819 != null && r_819 != null) {
                            content = userName + "将" + h_819.getHomeName() + "中的" + r_819.getRoomName() + "房间删除";
                        }
                        deleteRoomData();
                        break;

                    case 821:
                        // roomIds must be non-null, since equals is called on it. "-1" takes the
                        // removal branch, and deleteUserData clears the home locally. Any other
                        // value is a grant: with network, homeLevel becomes 3 and UseResTask
                        // fetches the home with these room ids; offline, only a toast is shown.
                        if (roomIds.equals("-1")) {
                            content = userName + "将" + houseName + "的" + "使用权取消";
                            deleteUserData();
                        } else {
                            content = userName + "将" + houseName + "的" + "使用权授权给您";
                            if (NetWorkUtils.isOnline(appContext)) {
                                homeLevel = 3;
                                new UseResTask().execute();
                            } else {
                                ToastUtils.show("网络异常!");
                            }

                        }
                        break;
                    case 822:

                        // The old name is read before setDeviceName stores device_name, so the
                        // notice names the device before and after the rename.
                        Device devices_822 = deviceDao.searchHomeToDeviceSid(device_sid);
                        if (devices_822 != null) {
                            content = devices_822.getDeviceName() + "已被更名为" + device_name;
                        }
                        setDeviceName();
                        break;
                    case 823:
                        Device devices_823 = deviceDao.searchHomeToDeviceSid(device_sid);
                        FamiRoom r_823 = famiRoomDao.searchRoomInfo(roomId);
                        if (devices_823 != null && r_823 != null) {
                            content = devices_823.getDeviceName() + "已被移动到" + r_823.getRoomName();
                        }
                        break;

                    case 829:
                        Device device_829 = deviceDao.searchHomeToDeviceSid(pid_furnace);
                        if (device_829 != null) {
                            String name = device_829.getDeviceName();
                            content = userName + "修改了" + name + "的联动关系";
                        }
                        break;

                    case 830:
                        // The linkage is found by key id, and its wall device id is then looked up
                        // as a device. Either lookup failing leaves content unchanged.
                        LinkageDeviceBean linkage_830 = linkageDeviceDao.searchLinkageByKeyId(linkageId);
                        Device device_830 = linkage_830 != null ? deviceDao.searchDevice(linkage_830.getWallDeviceId()) : null;
                        if (device_830 != null) {
                            String name = device_830.getDeviceName();
                            content = userName + "修改了" + name + "的联动关联任务";
                        }
                        break;

                    case 831:
                        Device device_831 = deviceDao.searchHomeToDeviceSid(device_sid);
                        if (device_831 != null) {
                            String name = device_831.getDeviceName();
                            content = userName + "删除了" + name + "关联";
                        }

                        break;
                    case 832:
                        Device device_832 = deviceDao.searchHomeToDeviceSid(device_sid);
                        if (device_832 != null) {
                            String name = device_832.getDeviceName();
                            content = userName + "变更了" + name + "的常用状态";
                        }
                        break;
                    case 833:
                        Device device_833 = deviceDao.searchHomeToDeviceSid(assPerformId);
                        if (device_833 != null) {
                            String name = device_833.getDeviceName();
                            content = userName + "对" + name + "进行了关联修改";

                        }
                        break;

                    case 834:
                        Device device_834 = deviceDao.searchHomeToDeviceSid(pid_furnace);
                        if (device_834 != null) {
                            String name = device_834.getDeviceName();
                            content = userName + "给" + name + "添加了联动";

                        }
                        break;
                    default:
                        break;
                }

                if (jsonObject.containsKey("title")) {
                    title = jsonObject.getString("title");
                    Log.i("title", title);
                }
                // Timestamp is the local receive time in yyyy-MM-dd HH:mm:ss with a 24-hour clock,
                // so a time of 2:05:09 in the afternoon ends in 14:05:09.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = format.format(calendar.getTime());
                // saveNewsData queues the notice, then saveNewstoData writes the whole queue,
                // including beans queued by earlier messages.
                saveNewsData();
                saveNewstoData();
            }

        }
    }

    /**
     * Points the infrared matching row with this unique code at a new forwarding device id and
     * saves it. When no row has that code, nothing changes.
     */
    private void infraredDeviceChange(String phone, String uniqueCode, String infraredDevice) {
        InfraredMatchingDao infraredMatchingDao = new InfraredMatchingDao(appContext);
        InfraredMatching matching = infraredMatchingDao.getOnecInfraredMathchingForUn(uniqueCode);
        if (matching != null) {
            matching.setPid_infraredDevice(infraredDevice);
            infraredMatchingDao.update(matching);
        }
    }

    /**
     * Parses states as a JSON object and, for each key whose value is non-empty, updates perform's
     * relation under that key. For example {"2":"1"} leads to updateDeviceControlState(perform,
     * "2", "1"). A null states string parses to null, and size() on it then throws.
     */
    private void changerRelaState(String perform, String states) {
        String s_states = states;
        JSONObject jsonObject = JSON.parseObject(s_states);
        if (jsonObject.size() != 0) {
            for (Object key : jsonObject.keySet()) {
                String value = jsonObject.getString((String) key);
                if (!StringUtils.isEmptyOrNull(perform) && !StringUtils.isEmptyOrNull((String) key) &&
                        !StringUtils.isEmptyOrNull(value)) {
                    relaDevicesDao.updateDeviceControlState(perform, (String) key, value);
                }
            }
        }
    }

    /**
     * Rewrites the row found by the 840 unique code. The match index goes into both ir_index and
     * relindex, together with the type, brand and code, and the row is saved only when it exists.
     */
    private void infraredCodeChange() {
        InfraredMatchingDao infraredMatchingDao = new InfraredMatchingDao(appContext);
        InfraredMatching infraredMatching = infraredMatchingDao.getOnecInfraredMathchingForUn(air_uniqueCode_840);
        if (infraredMatching != null) {
            infraredMatching.setIr_index(air_matchIndex_840);
            infraredMatching.setRelindex(air_matchIndex_840);
            infraredMatching.setDevType(air_infraredType_840);
            infraredMatching.setF_brand(air_brand_840);
            infraredMatching.setF_infraredCode(air_infraredCode_840);
            infraredMatchingDao.update(infraredMatching);
        }
    }

    /**
     * Builds a NewsBean from useId, type, content and date. It is queued only if its content is
     * non-empty and the list holds no equal bean; equality is decided by NewsBean.equals.
     */
    private void saveNewsData() {
        NewsBean newsBean = new NewsBean();
        newsBean.setUserId(useId);
        newsBean.setType(type);
        newsBean.setContent(content);
        newsBean.setDate(date);
        if (!newsBeanList.contains(newsBean) && !StringUtils.isEmptyOrNull(newsBean.getContent())) {
            newsBeanList.add(newsBean);
        }
    }

    private void saveNewstoData() {
        // Each bean in the queue is saved in order and the result logged. Because the queue is
        // never emptied, the first notice is passed to savePessoa once per message handled
        // afterwards.
        if (newsBeanList != null && newsBeanList.size() > 0) {
            for (int i = 0; i < newsBeanList.size(); i++) {
                boolean result = newsBeanDao.savePessoa(newsBeanList.get(i));
                Log.i(TAG, "Result2--------->" + result);
            }
        }
    }

    /**
     * Writes everything collected from a rights-grant reply: first the home row with homeLevel,
     * then every queued device, relation and room, then linkages, and last the "updatedatabase"
     * event. It runs on the AsyncTask worker thread that called toJsonObject1 or toJsonObject2,
     * and it needs homeId from the reply's house object.
     */
    private void saveData() {
        FanmiHome home = new FanmiHome();
        // The home's owner id comes from TimeBucketUtil, while the log line prints useId from the
        // constructor.
        String userId = TimeBucketUtil.getUserId(appContext);
        LogUtil.i(TAG, "我的用户id" + useId);
        home.setUserId(userId);
        home.setHomeId(homeId);
        home.setHomeName(homeName);
        home.setSSID(wifi_name);
        home.setHomeJurisdiction(homeLevel);
        boolean result = famiHomDao.saveOrUpdate(home);
        Log.i(TAG, "Result--------->" + result);

        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                final Device device = deviceList.get(i);
                deviceDao.insertOrUpdate(device);
                String purposeId = device.getPurposeId();
                // A switch on a String throws NullPointerException when the string is null, so
                // every queued device needs a purpose id. savePdevice and saveMdevice copy it from
                // pidUse.
                switch (purposeId) {
                    // Purpose "17" also gets a TapsStateBean keyed by device number, with state
                    // taken from controlledLogic. 1 gives tempState "0002", 2 gives "0001", and
                    // any other value leaves tempState unset before insertOrUpdate.
                    case "17":
                        TapsStateBean tapsStateBean = new TapsStateBean();
                        tapsStateBean.setDeviceId(device.getDeviceId());
                        String simpleState = String.valueOf(device.getControlledLogic());
                        tapsStateBean.setState(simpleState);
                        switch (simpleState) {
                            case "1":
                                tapsStateBean.setTempState("0002");
                                break;
                            case "2":
                                tapsStateBean.setTempState("0001");
                                break;
                        }
                        tapsStateDao.insertOrUpdate(tapsStateBean);
                }

            }
        }

        if (relaDevicesList != null && relaDevicesList.size() > 0) {
            for (int i = 0; i < relaDevicesList.size(); i++) {
                boolean r = relaDevicesDao.saveOrUpdate(relaDevicesList.get(i));
                Log.i(TAG, "Result3--------->" + r);
            }
        }

        if (famiRoomList != null && famiRoomList.size() > 0) {
            for (int i = 0; i < famiRoomList.size(); i++) {
                boolean ro = famiRoomDao.saveOrUpdate(famiRoomList.get(i));
                Log.i(TAG, "Result4--------->" + ro);
            }
        }
        // Linkages go last because saveLinkeage resolves pid_furnace, pid_valve and pid_thermostat
        // to local device rows, which the device loop above must already have written. A malformed
        // array is printed and skipped.
        if (!StringUtils.isEmptyOrNull(linkage)) {
            try {
                JSONArray jsonArray = new JSONArray(linkage);
                saveLinkeage(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A single string event posted after all tables have been written.
        EventBus.getDefault().post("updatedatabase");

    }

    /**
     * Applies an 802 rename. "1" renames the home found by houseId and "2" the room found by
     * roomId. The row is saved and a Bundle with homeId, roomId and deviceId is posted, with null
     * in the keys below the level that changed. index must be non-null.
     */
    private void saveNickData() {
        if (index.equals("1")) {
            FanmiHome home = famiHomDao.searchHomeId(houseId);
            if (home != null) {
                home.setHomeName(houseName1);
            }
            famiHomDao.saveFamiRoom(home);
            Bundle bundle = new Bundle();
            bundle.putString("homeId", houseId);
            bundle.putString("roomId", null);
            bundle.putString("deviceId", null);
            EventBus.getDefault().post(bundle);
        } else if (index.equals("2")) {
            FamiRoom r = famiRoomDao.searchRoom(roomId);
            if (r != null) {
                r.setRoomName(roomName1);
            }
            famiRoomDao.saveFamiRoom(r);
            Bundle bundle = new Bundle();
            bundle.putString("homeId", houseId);
            bundle.putString("roomId", roomId);
            bundle.putString("deviceId", null);
            EventBus.getDefault().post(bundle);
        }

    }

    /**
     * Clears all local data for houseId. For each device it deletes the model row and, for masters
     * (isMasterControl 1), the relations they drive. Then it deletes the devices, rooms, home and
     * ReDevice rows. The device list must be fetched first, because deleteDeviceInfo removes those
     * rows.
     */
    private void deleteManageData() {
        List<Device> deviceList = deviceDao.searchhomeIdToDevices(houseId);
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                deviceModelDao.deleteData(deviceList.get(i).getDeviceSid());
                if (deviceList.get(i).getIsMasterControl() == 1) {
                    relaDevicesDao.deleteToMdeviceId(deviceList.get(i).getDeviceId());
                }
            }
        }
        deviceDao.deleteDeviceInfo(houseId);
        famiRoomDao.deleteRoomsForHomeId(houseId);
        famiHomDao.deleteHomeData(houseId);
        reDeviceDao.deleteToHomeId(houseId);

    }

    /**
     * Deletes on a new thread, so saveMqttMessage returns before these deletes finish. The device
     * row is removed by sid. Relations are removed by device number, as master when
     * isMasterControl is 1 and as slave otherwise. Then timers and orders keyed by device number
     * go. Results are only logged.
     */
    private void checkDeviceLocalDataExist(final Device device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // deleteDeviceBysID returns a count; any non-zero count only triggers the success
                // log.
                if (deviceDao.deleteDeviceBysID(device.getDeviceSid()) != 0) {
                    Log.i(TAG, "设备信息删除成功");
                }
                boolean relaResult = device.getIsMasterControl() != 1
                        ? relaDevicesDao.deleteToSDevicesId(device.getDeviceId())
                        : relaDevicesDao.deleteToMdeviceId(device.getDeviceId());
                boolean timeResult = devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId());
                boolean orderResult = devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
                if (relaResult) {
                    Log.i(TAG, "关联信息删除成功");
                }
                if (timeResult) {
                    Log.i(TAG, "定时信息删除成功");
                }
                if (orderResult) {
                    Log.i(TAG, "预约信息删除成功");
                }
            }
        }).start();
    }


    /**
     * Same removal sequence as deleteManageData, reached when an 821 message carries roomIds "-1".
     */
    private void deleteUserData() {
        List<Device> deviceList = deviceDao.searchhomeIdToDevices(houseId);
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                deviceModelDao.deleteData(deviceList.get(i).getDeviceSid());
                if (deviceList.get(i).getIsMasterControl() == 1) {
                    relaDevicesDao.deleteToMdeviceId(deviceList.get(i).getDeviceId());
                }
            }
        }
        deviceDao.deleteDeviceInfo(houseId);
        famiRoomDao.deleteRoomsForHomeId(houseId);
        famiHomDao.deleteHomeData(houseId);
        reDeviceDao.deleteToHomeId(houseId);
    }

    /**
     * Reads the device for device_sid and removes its relations by sid, as master unless
     * isMasterControl is 2 and as slave when it is. Then it removes the device row and the model
     * row for that sid. The row must exist, since getIsMasterControl is called without a null
     * check.
     */
    private void deleteDeviceData() {
        Device device = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device.getIsMasterControl() != 2) {
            relaDevicesDao.deleteToMdeviceId(device.getDeviceSid());
        } else {
            relaDevicesDao.deleteToSDevicesId(device.getDeviceSid());
        }
        deviceDao.deleteDeviceData(device_sid);
        deviceModelDao.deleteData(device_sid);
    }

    /**
     * The id pair is posted on EventBus first, and the relation row is removed afterwards, so
     * subscribers run before the deletion when delivery is synchronous.
     */
    private void deleteRelateData() {
        Bundle bundle = new Bundle();
        bundle.putString("assMasterId", assMasterId);
        bundle.putString("assPerformId", assPerformId);
        EventBus.getDefault().post(bundle);
        relaDevicesDao.deleteMdSidOrSdSidForm(assMasterId, assPerformId);
    }

    private void deleteRoomData() {
        famiRoomDao.deleteRoomData(roomId);
    }


    /**
     * Sets device_name on the row for device_sid, saves it, and posts a Bundle with that device's
     * home id, room id and sid.
     */
    private void setDeviceName() {
        Device devices = deviceDao.searchHomeToDeviceSid(device_sid);
        if (devices != null) {
            devices.setDeviceName(device_name);
        }
        boolean n = deviceDao.insertOrUpdate(devices);
        Log.i(TAG, "Result--------->setDeviceName" + n);
        if (devices != null) {
            String houseId = devices.getHomeId();
            String roomId = devices.getRoomId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", houseId);
            bundle.putString("roomId", roomId);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }
    }

    /**
     * Builds a Device from the 813 fields and saves it with network type 1 and a fixed port
     * string, then posts a Bundle with houseId, roomId and device_sid.
     */
    private void saveDeviceData() {
        Device device = new Device();
        device.setHomeId(houseId);
        device.setRoomId(roomId);
        device.setDeviceSid(device_sid);
        device.setDeviceName(device_name);
        device.setDeviceId(deviceId);
        device.setIP(lanIp);
        device.setPort("8267");
        // parseInt throws NumberFormatException for a null or non-numeric isAssociated, which ends
        // handling of the whole message before any notice is stored.
        device.setIsAssociated(Integer.parseInt(is_Associated));
        device.setCategory(categroy);
        device.setPurposeId(use);
        // controlType is optional. Without it, isMasterControl keeps whatever Device starts with.
        if (!StringUtils.isEmptyOrNull(controlType)) {
            LogUtil.i(TAG, "这是我要的 + controlType==" + controlType);
            device.setIsMasterControl(Integer.parseInt(controlType));
        }
        device.setPidModel(pidModel);
        // The purpose name comes from the purpose table. use must match a row, since getname is
        // called on the lookup result directly.
        device.setDevicePurpose(devicePurposeDao.getPurposeIdToPurpose(use).getname());
        device.setDeviceNetworkType(1);
        device.setmMacId(mac);
        boolean n = deviceDao.insertOrUpdate(device);
        Log.i(TAG, "Result--------->saveDeviceData" + n);
        Bundle bundle = new Bundle();
        bundle.putString("homeId", houseId);
        bundle.putString("roomId", roomId);
        bundle.putString("deviceId", device_sid);
        EventBus.getDefault().post(bundle);
    }


    /**
     * Stores a relation holding only the master sid, the performing sid and assParameter as the
     * use code, then posts both ids in a Bundle.
     */
    private void saveRelateData() {
        RelaDevices relate = new RelaDevices();
        relate.setServerZDeviceId(assMasterId);
        relate.setServerCDeviceID(assPerformId);
        relate.setUseCode(assParameter);
        boolean result = relaDevicesDao.saveOrUpdate(relate);
        Log.i(TAG, "Result--------->saveRelateData" + result);
        Bundle bundle = new Bundle();
        bundle.putString("assMasterId", assMasterId);
        bundle.putString("assPerformId", assPerformId);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Replaces the devicePurposeDao field with a new one on the application context. When the
     * purpose exists, the device gets the purpose id and the purpose name as both its name and its
     * purpose. The Bundle is posted whenever the device is found, even if the purpose was not.
     */
    private void saveDeviceUse(String useId) {
        devicePurposeDao = new DevicePurposeDao(appContext);
        DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(useId);
        if (devicePurpose != null) {
            Device device = deviceDao.searchHome(device_sid);
            if (device != null) {
                device.setPurposeId(useId);
                device.setDeviceName(devicePurpose.getname());
                device.setDevicePurpose(devicePurpose.getname());
                boolean result = deviceDao.insertOrUpdate(device);
                Log.i(TAG, "Result--------->saveDeviceUse" + result);
            }

        }
        Device devices = deviceDao.searchHomeToDeviceSid(device_sid);
        if (devices != null) {
            String houseId = devices.getHomeId();
            String roomId = devices.getRoomId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", houseId);
            bundle.putString("roomId", roomId);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }

    }

    /**
     * Stores isRollBack as an integer on the device found by sid and posts its home id, room id
     * and sid. An unknown sid changes nothing and posts nothing.
     */
    private void saveDeviceInfo() {
        Device device = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device != null) {
            device.setIsRollBack(Integer.parseInt(isRollBack));
            boolean result = deviceDao.insertOrUpdate(device);
            Log.i(TAG, "Result--------->saveDeviceInfo" + result);
        }
        if (device != null) {
            String houseId = device.getHomeId();
            String roomId = device.getRoomId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", houseId);
            bundle.putString("roomId", roomId);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }
    }

    /**
     * Gives the device the new roomId and posts the Bundle with the device's home id and that new
     * room id.
     */
    private void moveEquip() {
        Device device = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device != null) {
            device.setRoomId(roomId);
        }
        boolean result = deviceDao.insertOrUpdate(device);
        Log.i(TAG, "Result--------->moveEquip" + result);
        if (device != null) {
            String houseId = device.getHomeId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", houseId);
            bundle.putString("roomId", roomId);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }
    }

    /**
     * Builds a dialog that cannot be cancelled on the activity current at call time, so only its
     * button closes it. The button logs out through BaseActivity.offLine on whichever activity is
     * current when it is tapped.
     */
    private void sendOffLine() {
        Activity currentActivity = ActivityCollector.getCurrentActivity();
        AlertDialog.Builder dialog = new AlertDialog.Builder(currentActivity);
        dialog.setTitle("【凡米智家】强制下线通知");
        dialog.setMessage("您的账号已在别地登录，如不是本人操作，请尽快修改密码");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No timer is ever set here (MyJPushReceiver's notice checks it the same way).
                if (mOffTime != null) {
                    mOffTime.cancel();
                }
                BaseActivity.offLine((ActivityCollector.getCurrentActivity()));
            }
        });
        // Messages are saved on the MQTT threads; the dialog is shown on the activity's UI thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }



    /**
     * Stores the mesh state string and the mac on the device found by sid; unknown sids are
     * ignored.
     */
    private void saveMeshState() {
        Device device = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device != null) {
            device.setIsMesh(meshState);
            device.setmMacId(mac);
            deviceDao.insertOrUpdate(device);
        }
    }

    private void saveLinkageData() {
        LinkageDeviceBean bean = new LinkageDeviceBean();
        bean.setKeyID(linkageId);
        bean.setRoomID(roomId);
        bean.setWallDeviceId(pid_furnace);
        bean.setTapsDeviceId(pid_valve);
        bean.setMasterDeviceId(pid_thermostat);
        bean.setWallIndex(f_furnaceIndex);
        bean.setTapsIndex(f_valveIndex);
        bean.setTaskState(f_taskStatus);
        bean.setTemp(f_taskValue);
        bean.setUseID(f_useCode);
        RelaDevicesDao relaDev = new RelaDevicesDao(appContext);

        RelaDevices s = relaDev.searchOneSDevicePurpose(pid_thermostat);
        s.setTempData(f_taskValue);
    }

    private void changeLinkageTask() {
        LinkageDeviceDao linkDao = new LinkageDeviceDao(appContext);
        LinkageDeviceBean linkageDeviceBean = linkDao.searchLinkageByKeyId(linkageId);
        linkageDeviceBean.setTaskState(f_taskStatus);
        linkageDeviceBean.setTemp(f_taskValue);
        RelaDevicesDao relaDev = new RelaDevicesDao(appContext);
        RelaDevices s = relaDev.searchOneSDevicePurpose(pid_thermostat);

        s.setTempData(f_taskValue);
    }

    /**
     * Removes the linkage row with linkageId through a new LinkageDeviceDao on the application
     * context.
     */
    private void deleteLinkage() {
        LinkageDeviceDao linkDao = new LinkageDeviceDao(appContext);
        linkDao.deleteByKeyId(linkageId);
    }

    /**
     * Builds one LinkageDeviceBean per array entry. The pid_ values are server sids, which
     * searchHome turns into local devices whose numbers are stored. Each must name a saved device:
     * otherwise a NullPointerException, which the JSONException catch does not cover, ends the
     * loop and skips the updatedatabase event. A JSONException skips only its own entry.
     */
    private void saveLinkeage(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                LinkageDeviceBean bean = new LinkageDeviceBean();
                bean.setRoomID(jsonObject.getString("pid_room"));
                bean.setUseID(jsonObject.getString("f_useCode"));
                bean.setWallDeviceId(deviceDao.searchHome(jsonObject.getString("pid_furnace")).getDeviceId());
                bean.setTapsDeviceId(deviceDao.searchHome(jsonObject.getString("pid_valve")).getDeviceId());
                bean.setMasterDeviceId(deviceDao.searchHome(jsonObject.getString("pid_thermostat")).getDeviceId());
                bean.setWallIndex(jsonObject.getString("f_furnaceIndex"));
                bean.setTapsIndex(jsonObject.getString("f_valveIndex"));
                bean.setTemp(jsonObject.getString("f_taskValue"));
                bean.setTaskState(jsonObject.getString("f_taskStatus"));
                bean.setKeyID(jsonObject.getString("linkageId"));
                linkageDeviceDao.insertOrUpdate(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void changeHeaterState(String deviceSid) {
        DeviceDao deviceDao = new DeviceDao(appContext);
        TapsStateDao tapsStateDao = new TapsStateDao(appContext);
        Device device = deviceDao.searchHomeToDeviceSid(deviceSid);
        TapsStateBean tapsStateBean;
        if (device != null) {
            if (device.getDeviceId() != null) {
                tapsStateBean = tapsStateDao.searchTapsDevices(device.getDeviceId());
                tapsStateBean.setState(state);
            }
        }
    }

    /**
     * Takes the relation that searchOneMDevicePurpose returns for assPerformId, copies
     * controlParameter into tempData and controlState into open, and saves it. controlState must
     * be an integer string when a relation is found.
     */
    public void relateChange() {
        RelaDevicesDao relaDev = new RelaDevicesDao(appContext);
        RelaDevices s = relaDev.searchOneMDevicePurpose(assPerformId);
        if (s != null) {
            s.setTempData(controlParameter);
            s.setOpen(Integer.parseInt(controlState));
            relaDev.saveOrUpdate(s);
        }
    }

    public void addLinage() {
        LinkageDeviceBean bean = new LinkageDeviceBean();
        bean.setRoomID(pid_room);
        bean.setWallDeviceId(pid_furnace);
        bean.setTapsDeviceId(pid_valve);
        bean.setMasterDeviceId(pid_thermostat);
        bean.setWallIndex(f_furnaceIndex);
        bean.setTapsIndex(f_valveIndex);
        bean.setTaskState(f_taskStatus);
        bean.setTemp(f_taskValue);
        bean.setUseID(f_useCode);
        bean.setKeyID(linkageId);
    }

    /**
     * Fetches the use-right reply with the stored user id, houseId and roomIds, then parses and
     * saves it through toJsonObject2 on the worker thread. Any exception is printed and swallowed,
     * so rows written before the failure stay in place.
     */
    class UseResTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                LoginNet loginNet = new LoginNet();
                String id = TimeBucketUtil.getUserId(appContext);
                userResut = loginNet.useLevelResult(id, houseId, roomIds);
                Log.d("UseLevelRes", userResut);
                toJsonObject2();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userResut;
        }

    }

    /**
     * Same flow as UseResTask for a management grant: manageLevelResult with the user id and
     * houseId, then toJsonObject1.
     */
    class ManageResTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                LoginNet loginNet = new LoginNet();
                String id = TimeBucketUtil.getUserId(appContext);
                manageResut = loginNet.manageLevelResult(id, houseId);
                Log.d("ManageLevelRes", manageResut);
                toJsonObject1();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return manageResut;
        }

    }

    /**
     * Parses the management reply with org.json. house sets homeId, homeName and wifi_name.
     * mdevice, pdevice and mpdevice entries go to saveMdevice or savePdevice, relations to
     * saveRelationInfo, rooms to saveRoom, and linkage is kept as raw text. saveData then writes
     * it all. A JSONException anywhere skips the rest, including saveData.
     */
    private void toJsonObject1() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(manageResut);
            if (jsonObject.has("type")) {
                typeStatus = JsonTools.getInt(jsonObject, "type");
                Log.i(TAG, "" + typeStatus);
            }
            if (jsonObject.has("house")) {
                house = JsonTools.getString(jsonObject, "house");
                Log.i(TAG, "" + house);
                org.json.JSONObject json = new org.json.JSONObject(house);
                if (json.has("houseId")) {
                    homeId = JsonTools.getString(json, "houseId");
                    Log.i(TAG, "" + homeId);
                }
                if (json.has("name")) {
                    homeName = JsonTools.getString(json, "name");
                    Log.i(TAG, "" + homeName);
                }
                if (json.has("wifiName")) {
                    wifi_name = JsonTools.getString(json, "wifiName");
                    Log.i(TAG, "" + wifi_name);
                }
            }
            // Entries reuse the same fields, and absent keys are not reset. An entry without mac
            // therefore inherits the previous entry's mac. Master entries put controlType into
            // masterControlType, which keeps pdevice's controlType separate.
            if (jsonObject.has("mdevice")) {
                mdevice = JsonTools.getString(jsonObject, "mdevice");
                Log.i(TAG, "" + mdevice);
                JSONArray jsonArray = new JSONArray(mdevice);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("deviceId")) {
                        deviceId = j.getString("deviceId");
                        Log.i(TAG, "" + deviceId);

                    }
                    if (j.has("roomId")) {
                        equipRoomId = j.getString("roomId");
                        Log.i(TAG, "" + equipRoomId);
                    }
                    if (j.has("name")) {
                        equipName = j.getString("name");
                        Log.i(TAG, "" + equipName);
                    }
                    if (j.has("state")) {
                        equipState = j.getString("state");
                        Log.i(TAG, "" + equipState);
                    }
                    if (j.has("controlType")) {
                        masterControlType = j.getString("controlType");
                        Log.i(TAG, "" + controlType);
                    }
                    if (j.has("isRollBack")) {
                        isRollBack = j.getString("isRollBack");
                        Log.i(TAG, "" + isRollBack);
                    }
                    if (j.has("number")) {
                        equipNumber = j.getString("number");
                        Log.i(TAG, "" + equipNumber);
                    }
                    if (j.has("category")) {
                        equipCategory = j.getString("category");
                        Log.i(TAG, "" + equipCategory);
                    }
                    if (j.has("model")) {
                        equipModel = j.getString("model");
                        Log.i(TAG, "" + equipModel);
                    }
                    if (j.has("pidModel")) {
                        pidModel = j.getString("pidModel");
                    }
                    if (j.has("IP")) {
                        IP = j.getString("IP");
                        Log.i(TAG, "" + IP);
                    }
                    if (j.has("addr")) {
                        addr = j.getString("addr");
                        Log.i(TAG, "" + addr);
                    }
                    if (j.has("pidUse")) {
                        useCode = j.getString("pidUse");
                        Log.i(TAG, "" + useCode);
                    }
                    if (j.has("isAssociated")) {
                        isAssociated = j.getString("isAssociated");
                        Log.i(TAG, "" + isAssociated);
                    }
                    if (j.has("mac")) {
                        mac = j.getString("mac");
                        Log.i(TAG, "" + mac);
                    }
                    saveMdevice();
                }
            }
            // pdevice entries also carry controlledLogic, which savePdevice parses as an integer.
            // It must therefore be present in this entry or a previous one.
            if (jsonObject.has("pdevice")) {
                pdevice = JsonTools.getString(jsonObject, "pdevice");
                Log.i(TAG, "" + pdevice);
                JSONArray jsonArray = new JSONArray(pdevice);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("deviceId")) {
                        deviceId = j.getString("deviceId");
                        Log.i(TAG, "" + deviceId);

                    }
                    if (j.has("roomId")) {
                        equipRoomId = j.getString("roomId");
                        Log.i(TAG, "" + equipRoomId);
                    }
                    if (j.has("name")) {
                        equipName = j.getString("name");
                        Log.i(TAG, "" + equipName);
                    }
                    if (j.has("state")) {
                        equipState = j.getString("state");
                        Log.i(TAG, "" + equipState);
                    }
                    if (j.has("controlType")) {
                        controlType = j.getString("controlType");
                        Log.i(TAG, "" + controlType);
                    }
                    if (j.has("isRollBack")) {
                        isRollBack = j.getString("isRollBack");
                        Log.i(TAG, "" + isRollBack);
                    }
                    if (j.has("number")) {
                        equipNumber = j.getString("number");
                        Log.i(TAG, "" + equipNumber);
                    }
                    if (j.has("category")) {
                        equipCategory = j.getString("category");
                        Log.i(TAG, "" + equipCategory);
                    }
                    if (j.has("model")) {
                        equipModel = j.getString("model");
                        Log.i(TAG, "" + equipModel);
                    }
                    if (j.has("pidModel")) {
                        pidModel = j.getString("pidModel");
                    }
                    if (j.has("IP")) {
                        IP = j.getString("IP");
                        Log.i(TAG, "" + IP);
                    }
                    if (j.has("addr")) {
                        addr = j.getString("addr");
                        Log.i(TAG, "" + addr);
                    }
                    if (j.has("pidUse")) {
                        useCode = j.getString("pidUse");
                        Log.i(TAG, "" + useCode);
                    }
                    if (j.has("isAssociated")) {
                        isAssociated = j.getString("isAssociated");
                        Log.i(TAG, "" + isAssociated);
                    }
                    if (j.has("mac")) {
                        mac = j.getString("mac");
                        Log.i(TAG, "" + mac);
                    }
                    if (j.has("controlledLogic")) {
                        controlledLogic = j.getString("controlledLogic");
                        Log.i(TAG, "" + controlledLogic);
                    }
                    savePdevice();
                }
            }
            // mpdevice reuses the pdevice field and goes through savePdevice, so these devices get
            // the same controlType and controlledLogic handling as pdevice entries.
            if (jsonObject.has("mpdevice")) {
                pdevice = JsonTools.getString(jsonObject, "mpdevice");
                Log.i(TAG, "" + pdevice);
                JSONArray jsonArray = new JSONArray(pdevice);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("deviceId")) {
                        deviceId = j.getString("deviceId");
                        Log.i(TAG, "" + deviceId);

                    }
                    if (j.has("roomId")) {
                        equipRoomId = j.getString("roomId");
                        Log.i(TAG, "" + equipRoomId);
                    }
                    if (j.has("name")) {
                        equipName = j.getString("name");
                        Log.i(TAG, "" + equipName);
                    }
                    if (j.has("state")) {
                        equipState = j.getString("state");
                        Log.i(TAG, "" + equipState);
                    }
                    if (j.has("controlType")) {
                        controlType = j.getString("controlType");
                        Log.i(TAG, "" + controlType);
                    }
                    if (j.has("isRollBack")) {
                        isRollBack = j.getString("isRollBack");
                        Log.i(TAG, "" + isRollBack);
                    }
                    if (j.has("number")) {
                        equipNumber = j.getString("number");
                        Log.i(TAG, "" + equipNumber);
                    }
                    if (j.has("category")) {
                        equipCategory = j.getString("category");
                        Log.i(TAG, "" + equipCategory);
                    }
                    if (j.has("model")) {
                        equipModel = j.getString("model");
                        Log.i(TAG, "" + equipModel);
                    }
                    if (j.has("pidModel")) {
                        pidModel = j.getString("pidModel");
                    }
                    if (j.has("IP")) {
                        IP = j.getString("IP");
                        Log.i(TAG, "" + IP);
                    }
                    if (j.has("addr")) {
                        addr = j.getString("addr");
                        Log.i(TAG, "" + addr);
                    }
                    if (j.has("pidUse")) {
                        useCode = j.getString("pidUse");
                        Log.i(TAG, "" + useCode);
                    }
                    if (j.has("isAssociated")) {
                        isAssociated = j.getString("isAssociated");
                        Log.i(TAG, "" + isAssociated);
                    }
                    if (j.has("mac")) {
                        mac = j.getString("mac");
                        Log.i(TAG, "" + mac);
                    }
                    if (j.has("controlledLogic")) {
                        controlledLogic = j.getString("controlledLogic");
                        Log.i(TAG, "" + controlledLogic);
                    }
                    savePdevice();
                }
            }
            // Relations are parsed after all device arrays, because saveRelationInfo looks up both
            // ends in deviceList to fill in names, numbers and rooms.
            if (jsonObject.has("relations")) {
                relations = JsonTools.getString(jsonObject, "relations");
                Log.i(TAG, "" + relations);
                JSONArray jsonArray = new JSONArray(relations);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("assMasterId")) {
                        pidMasterl = j.getString("assMasterId");
                        Log.i(TAG, "" + pidMasterl);
                    }
                    if (j.has("assPerformId")) {
                        pidPerform = j.getString("assPerformId");
                        Log.i(TAG, "" + pidPerform);
                    }
                    if (j.has("assParameter")) {
                        assParameter = j.getString("assParameter");
                        Log.i(TAG, "" + assParameter);
                    }
                    if (j.has("assName")) {
                        assName = j.getString("assName");
                        Log.i(TAG, "" + assName);
                    }
                    if (j.has("controlParameter")) {
                        controlParameter = j.getString("controlParameter");
                        Log.i(TAG, "" + controlParameter);
                    }
                    if (j.has("controlState")) {
                        controlState = j.getString("controlState");
                        Log.i(TAG, "" + controlState);
                    }
                    if (j.has("index")) {
                        cDIndex = j.getString("index");
                        Log.i(TAG, "" + cDIndex);
                    }
                    saveRelationInfo();
                }
            }
            // Rooms from this reply are queued without a level; saveData writes them after the
            // relations.
            if (jsonObject.has("room")) {
                room = JsonTools.getString(jsonObject, "room");
                Log.i(TAG, "" + room);
                JSONArray jsonArray = new JSONArray(room);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("roomId")) {
                        room_id = j.getString("roomId");
                        Log.i(TAG, "" + room_id);
                    }
                    if (j.has("pid")) {
                        room_pid = j.getString("pid");
                        Log.i(TAG, "" + room_pid);
                    }
                    if (j.has("roomName")) {
                        room_name = j.getString("roomName");
                        Log.i(TAG, "" + room_name);
                    }
                    saveRoom();
                }
            }
            if (jsonObject.has("linkage")) {
                linkage = jsonObject.getString("linkage");
            }
            saveData();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Same parsing as toJsonObject1 for the use-right reply, except that rooms also read useRoom
     * into room_level and go through saveRoomInfo.
     */
    private void toJsonObject2() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(userResut);
            if (jsonObject.has("type")) {
                typeStatus = JsonTools.getInt(jsonObject, "type");
                Log.i(TAG, "" + typeStatus);
            }
            if (jsonObject.has("house")) {
                house = JsonTools.getString(jsonObject, "house");
                Log.i(TAG, "" + house);
                org.json.JSONObject json = new org.json.JSONObject(house);
                if (json.has("houseId")) {
                    homeId = JsonTools.getString(json, "houseId");
                    Log.i(TAG, "" + homeId);
                }
                if (json.has("name")) {
                    homeName = JsonTools.getString(json, "name");
                    Log.i(TAG, "" + homeName);
                }
                if (json.has("wifiName")) {
                    wifi_name = JsonTools.getString(json, "wifiName");
                    Log.i(TAG, "" + wifi_name);
                }
            }
            if (jsonObject.has("mdevice")) {
                mdevice = JsonTools.getString(jsonObject, "mdevice");
                Log.i(TAG, "" + mdevice);
                JSONArray jsonArray = new JSONArray(mdevice);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("deviceId")) {
                        deviceId = j.getString("deviceId");
                        Log.i(TAG, "" + deviceId);

                    }
                    if (j.has("roomId")) {
                        equipRoomId = j.getString("roomId");
                        Log.i(TAG, "" + equipRoomId);
                    }
                    if (j.has("name")) {
                        equipName = j.getString("name");
                        Log.i(TAG, "" + equipName);
                    }
                    if (j.has("state")) {
                        equipState = j.getString("state");
                        Log.i(TAG, "" + equipState);
                    }
                    if (j.has("controlType")) {
                        masterControlType = j.getString("controlType");
                        Log.i(TAG, "" + controlType);
                    }
                    if (j.has("isRollBack")) {
                        isRollBack = j.getString("isRollBack");
                        Log.i(TAG, "" + isRollBack);
                    }
                    if (j.has("number")) {
                        equipNumber = j.getString("number");
                        Log.i(TAG, "" + equipNumber);
                    }
                    if (j.has("category")) {
                        equipCategory = j.getString("category");
                        Log.i(TAG, "" + equipCategory);
                    }
                    if (j.has("model")) {
                        equipModel = j.getString("model");
                        Log.i(TAG, "" + equipModel);
                    }
                    if (j.has("pidModel")) {
                        pidModel = j.getString("pidModel");
                    }
                    if (j.has("IP")) {
                        IP = j.getString("IP");
                        Log.i(TAG, "" + IP);
                    }
                    if (j.has("addr")) {
                        addr = j.getString("addr");
                        Log.i(TAG, "" + addr);
                    }
                    if (j.has("pidUse")) {
                        useCode = j.getString("pidUse");
                        Log.i(TAG, "" + useCode);
                    }
                    if (j.has("isAssociated")) {
                        isAssociated = j.getString("isAssociated");
                        Log.i(TAG, "" + isAssociated);
                    }
                    if (j.has("mac")) {
                        mac = j.getString("mac");
                        Log.i(TAG, "" + mac);
                    }
                    saveMdevice();
                }
            }
            if (jsonObject.has("pdevice")) {
                pdevice = JsonTools.getString(jsonObject, "pdevice");
                Log.i(TAG, "" + pdevice);
                JSONArray jsonArray = new JSONArray(pdevice);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("deviceId")) {
                        deviceId = j.getString("deviceId");
                        Log.i(TAG, "" + deviceId);

                    }
                    if (j.has("roomId")) {
                        equipRoomId = j.getString("roomId");
                        Log.i(TAG, "" + equipRoomId);
                    }
                    if (j.has("name")) {
                        equipName = j.getString("name");
                        Log.i(TAG, "" + equipName);
                    }
                    if (j.has("state")) {
                        equipState = j.getString("state");
                        Log.i(TAG, "" + equipState);
                    }
                    if (j.has("controlType")) {
                        controlType = j.getString("controlType");
                        Log.i(TAG, "" + controlType);
                    }
                    if (j.has("isRollBack")) {
                        isRollBack = j.getString("isRollBack");
                        Log.i(TAG, "" + isRollBack);
                    }
                    if (j.has("number")) {
                        equipNumber = j.getString("number");
                        Log.i(TAG, "" + equipNumber);
                    }
                    if (j.has("category")) {
                        equipCategory = j.getString("category");
                        Log.i(TAG, "" + equipCategory);
                    }
                    if (j.has("model")) {
                        equipModel = j.getString("model");
                        Log.i(TAG, "" + equipModel);
                    }
                    if (j.has("pidModel")) {
                        pidModel = j.getString("pidModel");
                    }
                    if (j.has("IP")) {
                        IP = j.getString("IP");
                        Log.i(TAG, "" + IP);
                    }
                    if (j.has("addr")) {
                        addr = j.getString("addr");
                        Log.i(TAG, "" + addr);
                    }
                    if (j.has("pidUse")) {
                        useCode = j.getString("pidUse");
                        Log.i(TAG, "" + useCode);
                    }
                    if (j.has("isAssociated")) {
                        isAssociated = j.getString("isAssociated");
                        Log.i(TAG, "" + isAssociated);
                    }
                    if (j.has("mac")) {
                        mac = j.getString("mac");
                        Log.i(TAG, "" + mac);
                    }
                    if (j.has("controlledLogic")) {
                        controlledLogic = j.getString("controlledLogic");
                        Log.i(TAG, "" + controlledLogic);
                    }
                    savePdevice();
                }
            }
            if (jsonObject.has("mpdevice")) {
                pdevice = JsonTools.getString(jsonObject, "mpdevice");
                Log.i(TAG, "" + pdevice);
                JSONArray jsonArray = new JSONArray(pdevice);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("deviceId")) {
                        deviceId = j.getString("deviceId");
                        Log.i(TAG, "" + deviceId);

                    }
                    if (j.has("roomId")) {
                        equipRoomId = j.getString("roomId");
                        Log.i(TAG, "" + equipRoomId);
                    }
                    if (j.has("name")) {
                        equipName = j.getString("name");
                        Log.i(TAG, "" + equipName);
                    }
                    if (j.has("state")) {
                        equipState = j.getString("state");
                        Log.i(TAG, "" + equipState);
                    }
                    if (j.has("controlType")) {
                        controlType = j.getString("controlType");
                        Log.i(TAG, "" + controlType);
                    }
                    if (j.has("isRollBack")) {
                        isRollBack = j.getString("isRollBack");
                        Log.i(TAG, "" + isRollBack);
                    }
                    if (j.has("number")) {
                        equipNumber = j.getString("number");
                        Log.i(TAG, "" + equipNumber);
                    }
                    if (j.has("category")) {
                        equipCategory = j.getString("category");
                        Log.i(TAG, "" + equipCategory);
                    }
                    if (j.has("model")) {
                        equipModel = j.getString("model");
                        Log.i(TAG, "" + equipModel);
                    }
                    if (j.has("pidModel")) {
                        pidModel = j.getString("pidModel");
                    }
                    if (j.has("IP")) {
                        IP = j.getString("IP");
                        Log.i(TAG, "" + IP);
                    }
                    if (j.has("addr")) {
                        addr = j.getString("addr");
                        Log.i(TAG, "" + addr);
                    }
                    if (j.has("pidUse")) {
                        useCode = j.getString("pidUse");
                        Log.i(TAG, "" + useCode);
                    }
                    if (j.has("isAssociated")) {
                        isAssociated = j.getString("isAssociated");
                        Log.i(TAG, "" + isAssociated);
                    }
                    if (j.has("mac")) {
                        mac = j.getString("mac");
                        Log.i(TAG, "" + mac);
                    }
                    if (j.has("controlledLogic")) {
                        controlledLogic = j.getString("controlledLogic");
                        Log.i(TAG, "" + controlledLogic);
                    }
                    savePdevice();
                }
            }
            if (jsonObject.has("relations")) {
                relations = JsonTools.getString(jsonObject, "relations");
                Log.i(TAG, "" + relations);
                JSONArray jsonArray = new JSONArray(relations);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("assMasterId")) {
                        pidMasterl = j.getString("assMasterId");
                        Log.i(TAG, "" + pidMasterl);
                    }
                    if (j.has("assPerformId")) {
                        pidPerform = j.getString("assPerformId");
                        Log.i(TAG, "" + pidPerform);
                    }
                    if (j.has("assParameter")) {
                        assParameter = j.getString("assParameter");
                        Log.i(TAG, "" + assParameter);
                    }
                    if (j.has("assName")) {
                        assName = j.getString("assName");
                        Log.i(TAG, "" + assName);
                    }
                    if (j.has("controlParameter")) {
                        controlParameter = j.getString("controlParameter");
                        Log.i(TAG, "" + controlParameter);
                    }
                    if (j.has("controlState")) {
                        controlState = j.getString("controlState");
                        Log.i(TAG, "" + controlState);
                    }
                    if (j.has("index")) {
                        cDIndex = j.getString("index");
                        Log.i(TAG, "" + cDIndex);
                    }
                    saveRelationInfo();
                }
            }
            if (jsonObject.has("room")) {
                room = JsonTools.getString(jsonObject, "room");
                Log.i(TAG, "" + room);
                JSONArray jsonArray = new JSONArray(room);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject j = (org.json.JSONObject) jsonArray.get(i);
                    if (j.has("roomId")) {
                        room_id = j.getString("roomId");
                        Log.i(TAG, "" + room_id);
                    }
                    if (j.has("pid")) {
                        room_pid = j.getString("pid");
                        Log.i(TAG, "" + room_pid);
                    }
                    if (j.has("roomName")) {
                        room_name = j.getString("roomName");
                        Log.i(TAG, "" + room_name);
                    }
                    // room_level is an int field, so a room without useRoom keeps the previous
                    // room's level, or 0 if none has been read yet.
                    if (j.has("useRoom")) {
                        room_level = j.getInt("useRoom");
                        Log.i(TAG, "" + room_level);
                    }
                    saveRoomInfo();
                }
            }
            if (jsonObject.has("linkage")) {
                linkage = jsonObject.getString("linkage");
            }
            saveData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Like saveRoom, but it also sets the image url from room_back and the level. Rooms equal by
     * FamiRoom.equals are not queued twice.
     */
    private void saveRoomInfo() {
        FamiRoom room = new FamiRoom();
        room.setRoomId(room_id);
        room.setRoomPid(room_pid);
        room.setRoomName(room_name);
        room.setRImgUrl(room_back);
        room.setRoomLevel(room_level);

        if (!famiRoomList.contains(room)) {
            famiRoomList.add(room);
        }
    }

    /**
     * Builds a relation from the current relations entry. The master side (name, number, room,
     * purpose) and the slave side (name, number, room) are filled from deviceList entries whose
     * sid matches, and unmatched sides stay unset. The relation is always appended with no
     * duplicate check, and controlState must be an integer string.
     */
    private void saveRelationInfo() {
        RelaDevices r = new RelaDevices();
        r.setServerZDeviceId(pidMasterl);
        r.setServerCDeviceID(pidPerform);
        r.setUseCode(assParameter);
        r.setUseCodeName(assName);
        r.setTempData(controlParameter);
        r.setOpen(Integer.parseInt(controlState));
        r.setcDevIndex(cDIndex);
        for (Device d : deviceList) {
            if (d.getDeviceSid().equals(pidMasterl)) {
                r.setMDeviceName(d.getDeviceName());
                r.setMDevicesId(d.getDeviceId());
                r.setMDevicesIdRoomId(d.getRoomId());
                r.setMuseCode(d.getPurposeId());
            }
            if (d.getDeviceSid().equals(pidPerform)) {
                r.setSDeviceName(d.getDeviceName());
                r.setSDevicesId(d.getDeviceId());
                r.setSDevicesIdRoomId(d.getRoomId());
            }
        }
        relaDevicesList.add(r);
    }


    private void saveRoom() {
        FamiRoom room = new FamiRoom();
        room.setRoomId(room_id);
        room.setRoomPid(room_pid);
        room.setRoomName(room_name);
        if (!famiRoomList.contains(room)) {
            famiRoomList.add(room);
        }
    }

    /**
     * Maps one pdevice or mpdevice entry to a Device. equipState "1" sets open with network type
     * 1, "2" closed with type 1, "3" closed with type 0, and other values set neither. controlType
     * "1" gives isMasterControl 1 and anything else gives 2, so "0" becomes 2. controlType and
     * equipState must be non-null, and isRollBack, isAssociated and controlledLogic must be
     * integer strings.
     */
    private void savePdevice() {
        Device device = new Device();
        device.setHomeId(homeId);
        device.setDeviceSid(deviceId);
        device.setRoomId(equipRoomId);
        device.setDeviceName(equipName);
        if (equipState.equals("1")) {
            device.setOpenState(true);
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("2")) {
            device.setOpenState(false);
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("3")) {
            device.setOpenState(false);
            device.setDeviceNetworkType(0);
        }
        if (!controlType.equals("1")) {
            device.setIsMasterControl(2);
        } else {
            device.setIsMasterControl(Integer.parseInt(controlType));
        }
        device.setIsRollBack(Integer.parseInt(isRollBack));
        device.setDeviceId(equipNumber);
        device.setCategory(equipCategory);
        device.setModelName(equipModel);
        device.setPidModel(pidModel);
        device.setIP(IP);
        device.setPurposeId(useCode);
        device.setIsAssociated(Integer.parseInt(isAssociated));
        device.setPort("8267");
        device.setControlledLogic(Integer.parseInt(controlledLogic));
        // vendorId is assigned only when an 813 message is read, so this is the last such
        // message's value, or null.
        device.setFirmMark(vendorId);
        device.setmMacId(mac);
        DevicePurpose purpose = devicePurposeDao.getPurposeIdToPurpose(useCode);
        if (purpose != null) {
            device.setDevicePurpose(purpose.getname());
        }
        // Queued only when no equal Device, as judged by Device.equals, is already in the list.
        if (!deviceList.contains(device)) {
            deviceList.add(device);
        }
    }

    /**
     * Same mapping as savePdevice for mdevice entries. masterControlType is parsed straight into
     * isMasterControl with no remapping, and controlledLogic is not set.
     */
    private void saveMdevice() {
        Device device = new Device();
        device.setHomeId(homeId);
        device.setDeviceSid(deviceId);
        device.setRoomId(equipRoomId);
        device.setDeviceName(equipName);
        if (equipState.equals("1")) {
            device.setOpenState(true);
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("2")) {
            device.setOpenState(false);
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("3")) {
            device.setOpenState(false);
            device.setDeviceNetworkType(0);
        }
        device.setIsMasterControl(Integer.parseInt(masterControlType));
        device.setIsRollBack(Integer.parseInt(isRollBack));
        device.setDeviceId(equipNumber);
        device.setCategory(equipCategory);
        device.setModelName(equipModel);
        device.setPidModel(pidModel);
        device.setIP(IP);
        device.setPurposeId(useCode);
        device.setIsAssociated(Integer.parseInt(isAssociated));
        device.setPort("8267");
        device.setFirmMark(vendorId);
        device.setmMacId(mac);
        DevicePurpose purpose = devicePurposeDao.getPurposeIdToPurpose(useCode);
        if (purpose != null) {
            device.setDevicePurpose(purpose.getname());
        }
        if (!deviceList.contains(device)) {
            deviceList.add(device);
        }
    }

    /**
     * Stores the 801 room with houseId as its parent id. The famiRoomDao field is replaced by a
     * new DAO on the application context on each call.
     */
    private void saveRoomData() {
        FamiRoom room = new FamiRoom();
        famiRoomDao = new FamiRoomDao(appContext);
        room.setRoomId(roomId);
        room.setRoomPid(houseId);
        room.setRoomName(roomName);
        boolean result = famiRoomDao.saveFamiRoom(room);
        Log.i(TAG, "Result--------->saveRoomData" + result);
    }

    /**
     * Sets jurisdiction 2 on the home row and on the ReDevice row found by userId and houseId, and
     * saves both. userId is filled only by 805 and 821 messages.
     */
    private void saveLevelData() {

        FanmiHome home = famiHomDao.searchHomeData(userId, houseId);
        if (home != null) {
            home.setHomeJurisdiction(2);
        }
        boolean result = famiHomDao.saveFamiRoom(home);
        Log.i(TAG, "Result--------->saveLevelData" + result);

        ReDevice reDeviceList = reDeviceDao.searchRedevice(userId, houseId);
        if (reDeviceList != null) {
            reDeviceList.setHomeJurisdiction(2);
        }
        boolean reDeviceresult = reDeviceDao.savePessoa(reDeviceList);
        Log.i(TAG, "Result1--------->saveLevelData" + reDeviceresult);

    }

    /**
     * Same as saveLevelData but with jurisdiction 1; it is reached from 804, which reads no ids
     * itself.
     */
    private void saveHomeLevel() {
        FanmiHome home = famiHomDao.searchHomeData(userId, houseId);
        if (home != null) {
            home.setHomeJurisdiction(1);
        }
        boolean result = famiHomDao.saveFamiRoom(home);
        Log.i(TAG, "Result--------->saveHomeLevel" + result);

        ReDevice reDeviceList = reDeviceDao.searchRedevice(userId, houseId);
        if (reDeviceList != null) {
            reDeviceList.setHomeJurisdiction(1);
        }
        boolean reDeviceresult = reDeviceDao.savePessoa(reDeviceList);
        Log.i(TAG, "Result1--------->saveHomeLevel" + reDeviceresult);

    }
}
