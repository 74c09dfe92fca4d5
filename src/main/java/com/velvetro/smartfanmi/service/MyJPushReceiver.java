/*
 * Turns JPush broadcasts into local smart-home database changes and user-facing messages. When a
 * broadcast carries EXTRA_EXTRA JSON, onReceive reads its integer type, copies that type's keys
 * into fields, and for several types writes or changes rooms, homes, devices or device relations
 * right away, posting a Bundle on the default EventBus that names what changed. For a
 * custom-message action it then looks up names in the local database to build Chinese text in
 * content, does a second round of type-specific writes or deletes, queues a NewsBean, calls
 * saveData and forwards title and content to ShowNotificationReceiver. Types 805 and 821 can start
 * an AsyncTask that fetches a home's rooms, devices and relations through LoginNet and queues them
 * in the shared lists that saveData flushes. The parsing pass, the message pass and those tasks
 * share all state through instance fields, so each step reads whatever the earlier step left
 * there.
 */
package com.velvetro.smartfanmi.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.NewsBean;
import com.velvetro.smartfanmi.bean.ReDevice;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceModelDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.NewsBeanDao;
import com.velvetro.smartfanmi.db.ReDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.ActivityCollector;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.activitys.NewsActivity;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

public class MyJPushReceiver extends BroadcastReceiver {
    /**
     * Log tag for most log lines in this class; the key/value dump and the two tasks use their own
     * tags.
     */
    private static String TAG = "pushreceiver";
    /**
     * Holds the Context given to onReceive. Inside onReceive the parameter of the same name
     * shadows this field, so the method body uses the parameter directly.
     */
    private Context context;
    /**
     * Id of the signed-in user, read from SharePrefUtil key "userId" on each broadcast. It is
     * stamped on NewsBean and home records, selects the user's home and ReDevice rows in the level
     * updates, and is sent with both LoginNet requests.
     */
    private String user_id;
    /**
     * Device sid taken from the "deviceId" key in most device payloads; the helpers pass it to
     * searchHome or searchHomeToDeviceSid.
     */
    private String device_sid;
    /**
     * Device name from "name" (type 813) or "deviceName" (type 822). For 822 it is the new name,
     * applied after the old name has been read for the message.
     */
    private String device_name;
    private String wifi_name;
    private String timingId;
    private String timingTarget;
    private String title;
    private String content;
    private String date;
    /**
     * Device state from type 813's "state" key; stored here and not written to the database by the
     * shown code.
     */
    private String deviceState;
    /**
     * Type code from the payload. It picks the parsing branch, later picks the message branch, and
     * is stored on the NewsBean.
     */
    private int type;
    /**
     * The "type" value from a LoginNet response; it is logged and not read again here.
     */
    private int typeStatus;
    /**
     * Raw EXTRA_EXTRA JSON string. It is parsed twice: once for the type-specific fields and again
     * for the optional "title".
     */
    private String extra;
    /**
     * News items waiting to be written. saveNewsData fills it and saveData writes it, then empties
     * it.
     */
    private List<NewsBean> newsBeanList = new ArrayList<>();
    private String assMasterId;
    private String assPerformId;
    private String assName;
    private String assParameter;
    /**
     * Relation control parameter from type 833 or a relations entry; saveRelation stores it as
     * temp data.
     */
    private String controlParameter;
    /**
     * Relation on/off state as a string; saveRelation passes it through Integer.parseInt, so it
     * must hold a decimal integer when that runs.
     */
    private String controlState;
    /**
     * Name of the master device in a relation, found from assMasterId for the type 815 and 816
     * texts.
     */
    private String zDeviceName;
    /**
     * Name of the controlled device in a relation, found from assPerformId for the type 815 and
     * 816 texts.
     */
    private String cDeviceName;
    private String userId;
    private String nickName;
    /**
     * Home id from the "house" object of a LoginNet response. saveData writes a home record only
     * when this is non-null, and only the two response parsers set it.
     */
    private String homeId;
    private String homeName;
    /**
     * Purpose id from type 817's "pidUse"; saveDeviceUse applies it only if the local purpose
     * table knows it.
     */
    private String useId;
    private String deviceName;
    private String appointmentId;
    private String appointmentName;
    private String state;
    private String headIcon;
    private String houseId;
    private String houseName;
    /**
     * New home name from type 802 when index is "1".
     */
    private String houseName1;
    private String userName;


    private String timingName;
    /**
     * Jurisdiction value saveData stores on the home record. It is set to 2 before ManageResTask
     * and to 3 before UseResTask.
     */
    private int homeLevel;
    private String roomName;
    private String parameter;
    private String startDate;
    /**
     * Device IP from a response device entry; saveMdevice and savePdevice copy it onto the queued
     * Device.
     */
    private String IP;
    private String repeatModel;

    private String mac;
    private String linkageId;
    private String f_furnaceIndex;
    private String f_valveIndex;
    private String f_taskStatus;
    private String f_taskValue;
    private String f_useCode;
    private String pid_room;
    private String pid_furnace;
    private String pid_valve;
    private String pid_thermostat;
    /**
     * Timer the offline dialog cancels if it is non-null; nothing in this class assigns it.
     */
    private Timer mOffTime;
    private String pidModel;
    private String is_Associated;
    private String controlledLogic;
    private String vendorId;
    /**
     * String form of a device's isRollBack from a response entry; the queue builders parse it with
     * Integer.parseInt.
     */
    private String isRollBack;
    /**
     * Numeric isRollBack from type 818, written to the device by saveDeviceInfo.
     */
    private int is_RollBack;
    private String categroy;
    /**
     * Type 802's "index". "1" sends homeId and homeName into the house fields and "2" sends them
     * into the room fields.
     */
    private String index;
    private String roomId;
    private String room;
    private String house;
    private String mdevice;
    private String pdevice;
    /**
     * Raw "relations" array text from a LoginNet response.
     */
    private String relations;
    private String use;
    private String deviceId;
    /**
     * Controlled-device index from a relations entry ("index"); saveRelation stores it with
     * setcDevIndex.
     */
    private String cDIndex;
    private String equipRoomId;
    private String equipName;
    private String equipModel;
    private String equipState;
    private String controlType;
    private String equipNumber;
    private String equipCategory;
    private String useCode;
    private String isAssociated;

    /**
     * Master device id of a relations entry. UseRes responses use the key "assMasterId" and
     * ManageRes responses use "pidMaster".
     */
    private String pidMasterl;
    private String pidPerform;
    /**
     * Relation name from a ManageRes relations entry; saveRelation does not read it.
     */
    private String relateName;
    /**
     * Control condition from a ManageRes relations entry; saveRelation does not read it.
     */
    private String controlCondition;
    private String room_id;
    private String room_pid;
    private String room_name;
    private String room_back;
    private String wifiName;
    private String endDate;
    /**
     * Device IP from type 813's "IP" key; saveDeviceData stores it on the new Device.
     */
    private String lanIp;
    private String addr;
    private String number;
    private String roomName1;
    /**
     * Room ids from type 821. The value "-1" selects removing the home locally; any other value
     * triggers a UseRes fetch.
     */
    private String roomIds;
    /**
     * Raw ManageRes response written by ManageResTask on its worker thread and parsed by
     * toJsonObject1.
     */
    private String result1 = null;
    /**
     * Raw UseRes response written by UseResTask on its worker thread and parsed by toJsonObject2.
     */
    private String result2 = null;
    /**
     * Room level from a UseRes room's "useRoom"; saveRoomInfo copies it onto the queued room.
     */
    private int room_level;
    /**
     * The context field is still null when these DAOs are built, so onReceive creates new ones
     * from its own Context before any are used.
     */
    private FamiRoomDao famiRoomDao = new FamiRoomDao(context);
    /**
     * Rooms queued by saveRoom and saveRoomInfo; saveData writes them with saveOrUpdate and leaves
     * the list in place.
     */
    private List<FamiRoom> famiRoomList = new ArrayList<>();
    private FamiHomDao famiHomDao = new FamiHomDao(context);
    private DeviceDao deviceDao = new DeviceDao(context);
    /**
     * Devices queued by saveMdevice and savePdevice; saveData writes them with insertOrUpdate and
     * leaves the list in place.
     */
    private List<Device> deviceList = new ArrayList<>();
    private DeviceModelDao deviceModelDao = new DeviceModelDao(context);
    private ReDeviceDao reDeviceDao = new ReDeviceDao(context);
    private RelaDevicesDao relaDevicesDao = new RelaDevicesDao(context);
    /**
     * Relations queued by saveRelation; saveData writes them with saveOrUpdate.
     */
    private List<RelaDevices> relaDevicesList = new ArrayList<>();
    private DevicePurposeDao devicePurposeDao = new DevicePurposeDao(context);
    private FamiUserDao famiUserDao = new FamiUserDao(context);
    private NewsBeanDao newsBeanDao = new NewsBeanDao(context);

    /**
     * Entry point for every JPush broadcast. It first builds fresh DAOs from the given Context. It
     * then parses EXTRA_EXTRA into fields by type, running some writes immediately. Next it
     * dispatches on the action: a custom message gets text, follow-up writes and a notification
     * broadcast, and an opened notification starts NewsActivity.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Keep a reference to the current Context for the rest of this instance.
        this.context = context;
        // Rebuild each DAO with the real Context, replacing the ones made during field
        // initialisation.
        famiRoomDao = new FamiRoomDao(context);
        famiHomDao = new FamiHomDao(context);
        deviceDao = new DeviceDao(context);
        deviceModelDao = new DeviceModelDao(context);
        reDeviceDao = new ReDeviceDao(context);
        relaDevicesDao = new RelaDevicesDao(context);
        devicePurposeDao = new DevicePurposeDao(context);
        famiUserDao = new FamiUserDao(context);
        newsBeanDao = new NewsBeanDao(context);
        // Broadcasts with no extras are dropped entirely: no parsing, no notification and no
        // activity launch.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "onReceive - " + intent.getAction());

            // JPush's custom JSON payload. It can be null (for example on registration
            // broadcasts); parsing is then skipped, but the action dispatch below still runs with
            // the fields as they stand.
            extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The stored user id is read on every broadcast, so changes made to the preference by
            // other parts of the app take effect on the next push.
            user_id = SharePrefUtil.getString(context, "userId", null);
            if (null != extra) {
                // When the signed-in user has a local record, its flag is set to "1" and saved as
                // soon as any payload arrives, before the type is known.
                FanmiUser fanmiUser = famiUserDao.searchUsers(user_id);
                if (fanmiUser != null) {
                    fanmiUser.setFlag("1");
                    boolean result = famiUserDao.saveFamiUser(fanmiUser);
                    Log.i(TAG, "Result--------->" + result);
                }
                // Any fastjson JSONException from a malformed payload is caught below. Fields
                // assigned before the failure keep their new values, and the action dispatch still
                // runs.
                try {
                    JSONObject json = JSON.parseObject(extra);
                    // Logs every top-level key and value of the payload; nothing here changes
                    // state.
                    Iterator iterator = json.keySet().iterator();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Log.i("key--->", key);
                        Log.i("value--->", json.get(key) + "");
                    }
                    // Read the type once. Every branch below compares against it, and the message
                    // pass compares against it again.
                    type = JsonTools.getInt(json, "type");
                    Log.i("type--->", type + "");
                    // Type 800 carries ready-made text in "content", which becomes the message
                    // text unchanged.
                    if (type == 800) {
                        if (json != null) {
                            if (json.containsKey("content")) {
                                content = JsonTools.getString(json, "content");
                                Log.i(TAG, "" + content);
                            }
                        }
                    } else if (type == 801) {
                        if (json != null) {
                            if (json.containsKey("roomId")) {
                                roomId = JsonTools.getString(json, "roomId");
                                Log.i(TAG, "" + roomId);
                            }
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (json.containsKey("roomName")) {
                                roomName = JsonTools.getString(json, "roomName");
                                Log.i(TAG, "" + roomName);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }

                            saveRoomData();
                        }
                    } else if (type == 802) {
                        if (json != null) {
                            if (json.containsKey("index")) {
                                index = JsonTools.getString(json, "index");
                                Log.i(TAG, "" + index);
                            }
                            if (json.containsKey("homeId")) {
                                // Relies on "index" having been set, since equals is called on it.
                                if (index.equals("1")) {
                                    houseId = JsonTools.getString(json, "homeId");
                                    Log.i(TAG, "" + houseId);
                                } else if (index.equals("2")) {
                                    roomId = JsonTools.getString(json, "homeId");
                                    Log.i(TAG, "" + roomId);
                                }
                            }
                            if (json.containsKey("homeName")) {
                                if (index.equals("1")) {
                                    houseName1 = JsonTools.getString(json, "homeName");
                                    Log.i(TAG, "" + houseName1);
                                } else if (index.equals("2")) {
                                    roomName1 = JsonTools.getString(json, "homeName");
                                    Log.i(TAG, "" + roomName1);
                                }
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                    } else if (type == 803) {
                        if (json != null) {
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            saveLevelData();
                        }
                    } else if (type == 804) {
                        if (json != null) {
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            saveHomeLevel();
                        }
                    } else if (type == 805) {
                        if (json != null) {
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (json.containsKey("houseName")) {
                                houseName = JsonTools.getString(json, "houseName");
                                Log.i(TAG, "" + houseName);
                            }
                            if (json.containsKey("userId")) {
                                userId = JsonTools.getString(json, "userId");
                                Log.i(TAG, "" + userId);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (json.containsKey("headIcon")) {
                                headIcon = JsonTools.getString(json, "headIcon");
                                Log.i(TAG, "" + headIcon);
                            }
                            if (json.containsKey("nickName")) {
                                nickName = JsonTools.getString(json, "nickName");
                                Log.i(TAG, "" + nickName);
                            }
                            // homeLevel is set before execute, because saveData reads it on the
                            // task's worker thread when it builds the home record.
                            if (NetWorkUtils.isOnline(context)) {
                                homeLevel = 2;
                                new ManageResTask().execute();
                            } else {
                                // Offline: only a "network error" toast is shown, and no home data
                                // is fetched or stored for this grant.
                                ToastUtils.show("网络异常!");
                            }
                        }
                    } else if (type == 807) {
                        if (json != null) {
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                    } else if (type == 813) {
                        if (json != null) {
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "houseId");
                            }
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("roomId")) {
                                roomId = JsonTools.getString(json, "roomId");
                                Log.i(TAG, "" + roomId);
                            }
                            if (json.containsKey("name")) {
                                device_name = JsonTools.getString(json, "name");
                                Log.i(TAG, "" + device_name);
                            }
                            if (json.containsKey("state")) {
                                deviceState = JsonTools.getString(json, "state");
                                Log.i(TAG, "" + deviceState);
                            }
                            if (json.containsKey("controlType ")) {
                                controlType = JsonTools.getString(json, "controlType ");
                                Log.i(TAG, "" + controlType);
                            }
                            if (json.containsKey("isRollBack ")) {
                                isRollBack = JsonTools.getString(json, "isRollBack ");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (json.containsKey("number")) {
                                number = JsonTools.getString(json, "number");
                                Log.i(TAG, "" + number);
                            }
                            if (json.containsKey("categroy")) {
                                categroy = JsonTools.getString(json, "categroy");
                                Log.i(TAG, "" + categroy);
                            }
                            if (json.containsKey("pidModel")) {
                                pidModel = JsonTools.getString(json, "pidModel");
                                Log.i(TAG, "" + pidModel);
                            }
                            // The payload's "IP" goes into lanIp, which saveDeviceData uses; the
                            // IP field belongs to the response parsers.
                            if (json.containsKey("IP")) {
                                lanIp = JsonTools.getString(json, "IP");
                                Log.i(TAG, "" + lanIp);
                            }
                            // "pidUse" is the purpose id, stored in use and then set as the
                            // device's purpose id.
                            if (json.containsKey("pidUse")) {
                                use = JsonTools.getString(json, "pidUse");
                                Log.i(TAG, "" + use);
                            }
                            if (json.containsKey("isAssociated")) {
                                is_Associated = JsonTools.getString(json, "isAssociated");
                                Log.i(TAG, "" + is_Associated);
                            }
                            if (json.containsKey("controlledLogic")) {
                                controlledLogic = JsonTools.getString(json, "controlledLogic");
                                Log.i(TAG, "" + controlledLogic);
                            }
                            if (json.containsKey("vendorId")) {
                                vendorId = JsonTools.getString(json, "vendorId");
                                Log.i(TAG, "" + vendorId);
                            }
                            if (json.containsKey("mac")) {
                                mac = JsonTools.getString(json, "mac");
                                Log.i(TAG, "" + mac);
                            }

                            // saveDeviceData passes is_Associated to Integer.parseInt, so this
                            // payload must carry a decimal "isAssociated".
                            saveDeviceData();
                        }
                    } else if (type == 814) {
                        if (json != null) {
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                    } else if (type == 815) {
                        if (json != null) {
                            if (json.containsKey("assMasterId")) {
                                assMasterId = JsonTools.getString(json, "assMasterId");
                                Log.i(TAG, "" + assMasterId);
                            }
                            if (json.containsKey("assPerformId")) {
                                assPerformId = JsonTools.getString(json, "assPerformId");
                                Log.i(TAG, "" + assPerformId);
                            }
                            if (json.containsKey("assName")) {
                                assName = JsonTools.getString(json, "assName");
                                Log.i(TAG, "" + assName);
                            }
                            if (json.containsKey("assParameter")) {
                                assParameter = JsonTools.getString(json, "assParameter");
                                Log.i(TAG, "" + assParameter);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }

                            saveRelateData();
                        }
                    } else if (type == 816) {
                        if (json != null) {
                            if (json.containsKey("assMasterId")) {
                                assMasterId = JsonTools.getString(json, "assMasterId");
                                Log.i(TAG, "" + assMasterId);
                            }
                            if (json.containsKey("assPerformId")) {
                                assPerformId = JsonTools.getString(json, "assPerformId");
                                Log.i(TAG, "" + assPerformId);
                            }
                            if (json.containsKey("assName")) {
                                assName = JsonTools.getString(json, "assName");
                                Log.i(TAG, "" + assName);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                    } else if (type == 817) {
                        if (json != null) {
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (json.containsKey("pidUse")) {
                                useId = JsonTools.getString(json, "pidUse");
                                Log.i(TAG, "" + useId);
                            }
                            if (json.containsKey("deviceName")) {
                                deviceName = JsonTools.getString(json, "deviceName");
                                Log.i(TAG, "" + deviceName);
                            }
                            saveDeviceUse();
                        }
                    } else if (type == 818) {
                        if (json != null) {
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("isRollBack")) {
                                is_RollBack = JsonTools.getInt(json, "isRollBack");
                                Log.i(TAG, "" + is_RollBack);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }

                            saveDeviceInfo();
                        }
                    } else if (type == 819) {
                        if (json != null) {
                            if (json.containsKey("roomId")) {
                                roomId = JsonTools.getString(json, "roomId");
                                Log.i(TAG, "" + roomId);
                            }
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                        }
                    } else if (type == 820) {
                        if (json != null) {
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }

                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }

                            saveUserSetDevice();
                        }
                    } else if (type == 821) {
                        if (json != null) {
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (json.containsKey("userId")) {
                                userId = JsonTools.getString(json, "userId");
                                Log.i(TAG, "" + userId);
                            }
                            if (json.containsKey("headIcon")) {
                                headIcon = JsonTools.getString(json, "headIcon");
                                Log.i(TAG, "" + headIcon);
                            }
                            if (json.containsKey("nickName")) {
                                nickName = JsonTools.getString(json, "nickName");
                                Log.i(TAG, "" + nickName);
                            }
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "" + houseId);
                            }
                            if (json.containsKey("houseName")) {
                                houseName = JsonTools.getString(json, "houseName");
                                Log.i(TAG, "" + houseName);
                            }
                            if (json.containsKey("roomIds")) {
                                roomIds = JsonTools.getString(json, "roomIds");
                                Log.i(TAG, "" + roomIds);
                            }
                        }
                    } else if (type == 822) {
                        if (json != null) {
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("deviceName")) {
                                device_name = JsonTools.getString(json, "deviceName");
                                Log.i(TAG, "" + device_name);
                            }
                        }
                    } else if (type == 823) {
                        if (json != null) {
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("roomId")) {
                                roomId = JsonTools.getString(json, "roomId");
                                Log.i(TAG, "" + roomId);
                            }

                            moveEquip();
                        }
                    } else if (type == 824) {
                        if (json != null) {
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (json.containsKey("startDate")) {
                                startDate = JsonTools.getString(json, "startDate");
                                Log.i(TAG, "" + startDate);
                            }
                            if (json.containsKey("endDate")) {
                                endDate = JsonTools.getString(json, "endDate");
                                Log.i(TAG, "" + endDate);
                            }
                            if (json.containsKey("repeatModel")) {
                                repeatModel = JsonTools.getString(json, "repeatModel");
                                Log.i(TAG, "" + repeatModel);
                            }
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, device_sid);
                            }
                            if (json.containsKey("timingTarget")) {
                                timingTarget = JsonTools.getString(json, "timingTarget");
                                Log.i(TAG, "" + timingTarget);
                            }
                            if (json.containsKey("timingName")) {
                                timingName = JsonTools.getString(json, "timingName");
                                Log.i(TAG, "" + timingName);
                            }
                            if (json.containsKey("timingId")) {
                                timingId = JsonTools.getString(json, "timingId");
                                Log.i(TAG, "" + timingId);
                            }

                            saveTimingData();
                        }
                    } else if (type == 825) {
                        if (json != null) {
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (json.containsKey("parameter")) {
                                parameter = JsonTools.getString(json, "parameter");
                                Log.i(TAG, "" + parameter);
                            }
                            if (json.containsKey("startDate")) {
                                startDate = JsonTools.getString(json, "startDate");
                                Log.i(TAG, "" + startDate);
                            }
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("appointmentName")) {
                                appointmentName = JsonTools.getString(json, "appointmentName");
                                Log.i(TAG, "" + appointmentName);
                            }
                            if (json.containsKey("appointmentId")) {
                                appointmentId = JsonTools.getString(json, "appointmentId");
                                Log.i(TAG, "" + appointmentId);
                            }

                            saveOrderData();
                        }
                    } else if (type == 826) {
                        if (json != null) {
                            if (json.containsKey("userName")) {
                                userName = JsonTools.getString(json, "userName");
                                Log.i(TAG, "" + userName);
                            }
                            if (json.containsKey("wifiName")) {
                                wifiName = JsonTools.getString(json, "wifiName");
                                Log.i(TAG, "" + wifiName);
                            }
                            if (json.containsKey("houseId")) {
                                houseId = JsonTools.getString(json, "houseId");
                                Log.i(TAG, "" + houseId);
                            }

                            saveWifiData();
                        }
                    } else if (type == 827) {
                        if (json != null) {
                            if (json.containsKey("userId")) {
                                userId = JsonTools.getString(json, "userId");
                                Log.i(TAG, "" + userId);
                            }
                            // From API 23 the overlay permission is checked. With it, the blocking
                            // dialog in sendOffLine is shown. Without it, a toast is shown and the
                            // user is logged out at once through BaseActivity.offLine. Below API
                            // 23 the dialog is always used.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (Settings.canDrawOverlays(ActivityCollector.getCurrentActivity().getBaseContext())) {
                                    sendOffLine();
                                } else {
                                    ToastUtils.show("【示例应用】您的账号已在别地登录，如不是本人操作，请尽快修改密码");
                                    BaseActivity.offLine(ActivityCollector.getCurrentActivity());
                                }
                            } else {
                                sendOffLine();
                            }
                        }
                    } else if (type == 828) {
                        if (json != null) {
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("state")) {
                                state = JsonTools.getString(json, "state");
                                Log.i(TAG, "" + state);
                            }
                            if (json.containsKey("mac")) {
                                mac = JsonTools.getString(json, "mac");
                                Log.i(TAG, "" + mac);
                            }
                        }
                    } else if (type == 829) {
                        if (json != null) {
                            if (json.containsKey("linkageId")) {
                                linkageId = JsonTools.getString(json, "linkageId");
                                Log.i(TAG, "" + linkageId);
                            }
                            if (json.containsKey("pid_room")) {
                                pid_room = JsonTools.getString(json, "pid_room");
                                Log.i(TAG, "" + pid_room);
                            }
                            if (json.containsKey("pid_furnace")) {
                                pid_furnace = JsonTools.getString(json, "pid_furnace");
                                Log.i(TAG, "" + pid_furnace);
                            }
                            if (json.containsKey("pid_valve")) {
                                pid_valve = JsonTools.getString(json, "pid_valve");
                                Log.i(TAG, "" + pid_valve);
                            }
                            if (json.containsKey("pid_thermostat")) {
                                pid_thermostat = JsonTools.getString(json, "pid_thermostat");
                                Log.i(TAG, "" + pid_thermostat);
                            }
                            if (json.containsKey("f_furnaceIndex")) {
                                f_furnaceIndex = JsonTools.getString(json, "f_furnaceIndex");
                                Log.i(TAG, "" + f_furnaceIndex);
                            }
                            if (json.containsKey("f_valveIndex")) {
                                f_valveIndex = JsonTools.getString(json, "f_valveIndex");
                                Log.i(TAG, "" + f_valveIndex);
                            }
                            if (json.containsKey("f_taskStatus")) {
                                f_taskStatus = JsonTools.getString(json, "f_taskStatus");
                                Log.i(TAG, "" + f_taskStatus);
                            }
                            if (json.containsKey("f_taskValue")) {
                                f_taskValue = JsonTools.getString(json, "f_taskValue");
                                Log.i(TAG, "" + f_taskValue);
                            }
                            if (json.containsKey("f_useCode")) {
                                f_useCode = JsonTools.getString(json, "f_useCode");
                                Log.i(TAG, "" + f_useCode);
                            }
                        }
                    } else if (type == 830) {
                        if (json != null) {
                            if (json.containsKey("linkageId")) {
                                linkageId = JsonTools.getString(json, "linkageId");
                                Log.i(TAG, "" + linkageId);
                            }
                            if (json.containsKey("f_taskStatus")) {
                                f_taskStatus = JsonTools.getString(json, "f_taskStatus");
                                Log.i(TAG, "" + f_taskStatus);
                            }
                            if (json.containsKey("f_taskValue")) {
                                f_taskValue = JsonTools.getString(json, "f_taskValue");
                                Log.i(TAG, "" + f_taskValue);
                            }
                        }
                    } else if (type == 831) {
                        if (json != null) {
                            if (json.containsKey("linkageId")) {
                                linkageId = JsonTools.getString(json, "linkageId");
                                Log.i(TAG, "" + linkageId);
                            }
                        }
                    } else if (type == 832) {
                        if (json != null) {
                            if (json.containsKey("deviceId")) {
                                device_sid = JsonTools.getString(json, "deviceId");
                                Log.i(TAG, "" + device_sid);
                            }
                            if (json.containsKey("status")) {
                                state = JsonTools.getString(json, "status");
                                Log.i(TAG, "" + state);
                            }
                        }
                    } else if (type == 833) {
                        if (json != null) {
                            if (json.containsKey("assMasterId")) {
                                assMasterId = JsonTools.getString(json, "assMasterId");
                                Log.i(TAG, "" + assMasterId);
                            }
                            if (json.containsKey("assPerformId")) {
                                assPerformId = JsonTools.getString(json, "assPerformId");
                                Log.i(TAG, "" + assPerformId);
                            }
                            if (json.containsKey("controlParameter")) {
                                controlParameter = JsonTools.getString(json, "controlParameter");
                                Log.i(TAG, "" + controlParameter);
                            }
                            if (json.containsKey("controlState")) {
                                controlState = JsonTools.getString(json, "controlState");
                                Log.i(TAG, "" + controlState);
                            }
                        }
                    }else if (type == 834) {
                        if (json != null) {
                            if (json.containsKey("pid_room")) {
                                pid_room = JsonTools.getString(json, "pid_room");
                                Log.i(TAG, "" + pid_room);
                            }
                            if (json.containsKey("pid_furnace")) {
                                pid_furnace = JsonTools.getString(json, "pid_furnace");
                                Log.i(TAG, "" + pid_furnace);
                            }
                            if (json.containsKey("pid_valve")) {
                                pid_valve = JsonTools.getString(json, "pid_valve");
                                Log.i(TAG, "" + pid_valve);
                            }
                            if (json.containsKey("pid_thermostat")) {
                                pid_thermostat = JsonTools.getString(json, "pid_thermostat");
                                Log.i(TAG, "" + pid_thermostat);
                            }
                            if (json.containsKey("f_furnaceIndex")) {
                                f_furnaceIndex = JsonTools.getString(json, "f_furnaceIndex");
                                Log.i(TAG, "" + f_furnaceIndex);
                            }
                            if (json.containsKey("f_valveIndex")) {
                                f_valveIndex = JsonTools.getString(json, "f_valveIndex");
                                Log.i(TAG, "" + f_valveIndex);
                            }
                            if (json.containsKey("f_taskStatus")) {
                                f_taskStatus = JsonTools.getString(json, "f_taskStatus");
                                Log.i(TAG, "" + f_taskStatus);
                            }
                            if (json.containsKey("f_taskValue")) {
                                f_taskValue = JsonTools.getString(json, "f_taskValue");
                                Log.i(TAG, "" + f_taskValue);
                            }
                            if (json.containsKey("f_useCode")) {
                                f_useCode = JsonTools.getString(json, "f_useCode");
                                Log.i(TAG, "" + f_useCode);
                            }
                            if (json.containsKey("linkageId")) {
                                linkageId = JsonTools.getString(json, "linkageId");
                                Log.i(TAG, "" + linkageId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parsing failures are only printed; onReceive continues to the action
                    // dispatch.
                    e.printStackTrace();
                }
            }

            // The action decides what happens with the parsed fields. A registration-id broadcast
            // needs nothing in this chain.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // registration broadcasts need no handling here
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                if (type == 800) {
                    // Concatenating with "" turns a null content into the four-letter text "null".
                    content = "" + content;
                } else if (type == 801) {
                    // The home's current name comes from the local table; with no matching home,
                    // content keeps its earlier value.
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                    if (fanmiHome != null) {
                        String hname = fanmiHome.getHomeName();
                        content = userName + "在" + hname + "中添加了" + roomName;
                    }
                } else if (type == 802) {
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                    if (fanmiHome != null) {
                        String hname1 = fanmiHome.getHomeName();
                        content = userName + "将" + hname1 + "改为" + houseName1;
                    } else {
                        FamiRoom room = famiRoomDao.searchRoom(roomId);
                        if (room != null) {
                            String rname1 = room.getRoomName();
                            content = userName + "将" + rname1 + "改为" + roomName1;
                        }
                    }

                    // saveNickData runs after the text so the lookups above still see the old
                    // names.
                    saveNickData();
                } else if (type == 803) {
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                    if (fanmiHome != null) {
                        // The text tells the user they were lowered to the management level of the
                        // named home; saveLevelData already stored jurisdiction 2.
                        content = "您已降为" + fanmiHome.getHomeName() + "的管理权用户";
                    }
                } else if (type == 804) {
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                    if (fanmiHome != null) {
                        // The text tells the user they now hold the main control of the named
                        // home; saveHomeLevel already stored jurisdiction 1.
                        content = "您已成为" + fanmiHome.getHomeName() + "的主控权用户";
                    }
                } else if (type == 805) {
                    // Uses the payload's own house name, because this home may not exist locally
                    // yet.
                    content = userName + "将" + houseName + "的管理权授权给您";
                } else if (type == 807) {
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                    if (fanmiHome != null) {
                        String hname1 = fanmiHome.getHomeName();
                        content = userName + "取消了您对" + hname1 + "的管理权";
                    }
                    // Deletion comes after the text, because the text needs the home name that
                    // deleteManageData removes.
                    deleteManageData();
                } else if (type == 819) {
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                    FamiRoom famiRoom = famiRoomDao.searchRoomInfo(roomId);
                    if (fanmiHome != null && famiRoom != null) {
                        String hname1 = fanmiHome.getHomeName();
                        String rname1 = famiRoom.getRoomName();
                        content = userName + "将" + hname1 + "中的" + rname1 + "删除";
                    }
                    // Deletion comes after the text so the room name can still be read.
                    deleteRoomData();
                } else if (type == 821) {
                    content = userName + "更改了您在" + houseName + "中的使用权";
                    if (!roomIds.equals("-1")) {
                        if (NetWorkUtils.isOnline(context)) {
                            homeLevel = 3;
                            new UseResTask().execute();
                        } else {
                            ToastUtils.show("网络异常!");
                        }
                    } else {
                        deleteUserData();
                    }
                } else if (type == 813) {
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                    FamiRoom famiRoom = famiRoomDao.searchRoom(roomId);
                    if (fanmiHome != null && famiRoom != null) {
                        String hname1 = fanmiHome.getHomeName();
                        String rname1 = famiRoom.getRoomName();
                        content = userName + "在" + hname1 + "中的" + rname1 + "里添加了" + device_name;
                    }

                } else if (type == 814) {
                    Device device = deviceDao.searchHome(device_sid);
                    if (device != null) {
                        String homeId1 = device.getHomeId();
                        String roomId1 = device.getRoomId();
                        String deviceName = device.getDeviceName();
                        FanmiHome fanmiHome = famiHomDao.searchHomeId(homeId1);
                        FamiRoom famiRoom = famiRoomDao.searchRoom(roomId1);
                        if (fanmiHome != null && famiRoom != null) {
                            String hname1 = fanmiHome.getHomeName();
                            String rname1 = famiRoom.getRoomName();
                            content = userName + "在" + hname1 + "中的" + rname1 + "里删除了" + deviceName;
                        }
                    }
                    // Deleted only after the text has used the device's name, home and room.
                    deleteDeviceData();
                } else if (type == 815) {
                    Device device1 = deviceDao.searchHomeToDeviceSid(assMasterId);
                    if (device1 != null) {
                        zDeviceName = device1.getDeviceName();
                    }
                    Device device2 = deviceDao.searchHomeToDeviceSid(assPerformId);
                    if (device2 != null) {
                        cDeviceName = device2.getDeviceName();
                    }
                    content = userName + "已将" + zDeviceName + "和" + cDeviceName + "关联";
                } else if (type == 816) {
                    Device device1 = deviceDao.searchHomeToDeviceSid(assMasterId);
                    if (device1 != null) {
                        zDeviceName = device1.getDeviceName();
                    }
                    Device device2 = deviceDao.searchHomeToDeviceSid(assPerformId);
                    if (device2 != null) {
                        cDeviceName = device2.getDeviceName();
                    }
                    content = userName + "已将" + zDeviceName + "和" + cDeviceName + "解除关联";

                    // The relation rows are deleted after both device names have been read.
                    deleteRelateData();
                } else if (type == 817) {
                    // The purpose name comes from the local purpose table; the text is built only
                    // when both the device and the purpose are found.
                    Device device = deviceDao.searchHomeToDeviceSid(device_sid);
                    DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(useId);
                    if (device != null && devicePurpose != null) {
                        String dName = device.getDeviceName();
                        String purpose = devicePurpose.getname();
                        content = userName + "将" + dName + "设置为" + purpose + "用途";
                    }
                } else if (type == 818) {
                    // saveDeviceInfo already ran in the parsing pass, so the record holds the
                    // payload's value. Example: isRollBack 1 gives a text ending in "1" plus the
                    // word for state.
                    Device device = deviceDao.searchHome(device_sid);
                    if (device != null) {
                        String dName = device.getDeviceName();
                        int is_RollBack = device.getIsRollBack();
                        content = userName + "将" + dName + "设置为" + is_RollBack + "状态";
                    }
                } else if (type == 820) {
                    Device device = deviceDao.searchHome(device_sid);
                    if (device != null) {
                        String deviceName = device.getDeviceName();
                        content = userName + "将" + deviceName + "添加";
                    }
                } else if (type == 822) {
                    // Reads the old name first; setDeviceName below stores the new one from
                    // device_name.
                    Device device = deviceDao.searchHomeToDeviceSid(device_sid);
                    if (device != null) {
                        String dName1 = device.getDeviceName();
                        content = dName1 + "已被更名为" + device_name;
                    }

                    // The rename is written and an event is posted with the device's home and
                    // room.
                    setDeviceName();
                } else if (type == 823) {
                    // The device was already moved by moveEquip, and roomId names the destination
                    // room whose name goes into the text.
                    Device device = deviceDao.searchHomeToDeviceSid(device_sid);
                    FamiRoom room = famiRoomDao.searchRoomInfo(roomId);
                    if (device != null && room != null) {
                        String dName1 = device.getDeviceName();
                        String rName = room.getRoomName();
                        content = dName1 + "已被移动到" + rName;
                    }
                } else if (type == 824) {
                    Device device1 = deviceDao.searchHomeToDeviceSid(device_sid);
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "给" + dName1 + "添加了定时";
                    }
                } else if (type == 825) {
                    Device device1 = deviceDao.searchHomeToDeviceSid(device_sid);
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "给" + dName1 + "添加了预约";
                    }
                } else if (type == 826) {
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
                    if (fanmiHome != null) {
                        String hname1 = fanmiHome.getHomeName();
                        content = userName + "将" + hname1 + "的网络设置为" + wifiName;
                    }
                } else if (type == 827) {
                    // Fixed text saying the account was signed in on another device.
                    content = "您的账号已在另一台设备上登录!";
                } else if (type == 828) {
                    Device device1 = deviceDao.searchHomeToDeviceSid(device_sid);
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "将" + dName1 + "的Mesh功能启用";
                    }
                } else if (type == 829) {
                    // pid_furnace is used as a device sid here, so the text names that device.
                    Device device1 = deviceDao.searchHomeToDeviceSid(pid_furnace);
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "修改了" + dName1 + "的联动关系";
                    }
                } else if (type == 830) {
                    // A new LinkageDeviceDao is made for this lookup. The linkage row gives the
                    // wall device id, which searchDevice turns into the device whose name is
                    // shown.
                    LinkageDeviceBean linkage = new LinkageDeviceDao(context).searchLinkageByKeyId(linkageId);
                    Device device1 = linkage != null ? deviceDao.searchDevice(linkage.getWallDeviceId()) : null;
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "修改了" + dName1 + "的联动关联任务";
                    }
                } else if (type == 831) {
                    LinkageDeviceBean linkage = new LinkageDeviceDao(context).searchLinkageByKeyId(linkageId);
                    Device device1 = linkage != null ? deviceDao.searchDevice(linkage.getWallDeviceId()) : null;
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "删除了" + dName1 + "关联";
                    }
                } else if (type == 832) {
                    Device device1 = deviceDao.searchHomeToDeviceSid(device_sid);
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "变更了" + dName1 + "的常用状态";
                    }
                } else if (type == 833) {
                    Device device1 = deviceDao.searchHomeToDeviceSid(assPerformId);
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "对" + dName1 + "进行了关联修改";
                    }
                } else if (type == 834) {
                    Device device1 = deviceDao.searchHomeToDeviceSid(pid_furnace);
                    if (device1 != null) {
                        String dName1 = device1.getDeviceName();
                        content = userName + "给" + dName1 + "添加了联动";
                    }
                }
                // Writes to standard output, not the Android log.
                System.out.println("收到了自定义消息@@消息内容是:" + content);
                System.out.println("收到了自定义消息@@消息extra是:" + extra);
                // Reparses the payload only for its optional "title". Without that key, title
                // keeps its earlier value (null on a fresh receiver) and is sent on as such.
                try {
                    JSONObject json = JSONObject.parseObject(extra);
                    if (json != null) {
                        if (json.containsKey("title")) {
                            title = json.getString("title");
                            Log.i("title", title);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Timestamp for the news item in local time, formatted as year-month-day
                // hours:minutes:seconds.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = simpleDateFormat.format(calendar.getTime());
                // Order matters: saveNewsData queues the item, then saveData writes it, flushes
                // any queued homes, devices, relations and rooms, and posts "updatedatabase".
                saveNewsData();
                saveData();

            } if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                System.out.println("自定义通知");
                // ShowNotificationReceiver gets only title and content; the type and ids stay
                // here.
                Intent showTitleIntent = new Intent(context, ShowNotificationReceiver.class);
                showTitleIntent.putExtra("title", title);
                showTitleIntent.putExtra("content", content);
                context.sendBroadcast(showTitleIntent);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                System.out.println("用户点击打开了通知");
                //直接打开自定义Activity
                Intent i = new Intent(context, NewsActivity.class);
                i.putExtras(bundle);
                // NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TOP
                // closes any activities above an existing NewsActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else {
                // Every other action lands here, including the registration-id broadcast that the
                // first chain skips.
                Log.d(TAG, "Unhandled intent - " + intent.getAction());
            }
        }
    }

    /**
     * Builds a NewsBean from user_id, type, content and date and queues it for saveData. The
     * duplicate check depends on how NewsBean defines equals. It is synchronized like saveData, so
     * it cannot overlap a flush on this instance.
     */
    private synchronized void saveNewsData() {
        NewsBean newsBean = new NewsBean();
        newsBean.setUserId(user_id);
        newsBean.setType(type);
        newsBean.setContent(content);
        newsBean.setDate(date);
        if (!newsBeanList.contains(newsBean)) {
            newsBeanList.add(newsBean);
        }
    }

    /**
     * Writes the room from type 801: roomId as its id and houseId as its parent.
     */
    private void saveRoomData() {
        FamiRoom room = new FamiRoom();
        room.setRoomId(roomId);
        room.setRoomPid(houseId);
        room.setRoomName(roomName);
        boolean result = famiRoomDao.saveFamiRoom(room);
        Log.i(TAG, "Result--------->saveRoomData" + result);
        // The event carries the home and the new room with a null deviceId, so subscribers can
        // tell a room-level change.
        Bundle bundle = new Bundle();
        bundle.putString("homeId", houseId);
        bundle.putString("roomId", roomId);
        bundle.putString("deviceId", null);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Applies a type 802 rename to both the room found by roomId and the home found by houseId.
     * The field that was not set in this payload keeps its earlier value.
     */
    private void saveNickData() {
        FamiRoom famiRoom1 = famiRoomDao.searchRoom(roomId);
        if (famiRoom1 != null) {
            famiRoom1.setRoomName(roomName1);
        }
        boolean result1 = famiRoomDao.saveFamiRoom(famiRoom1);
        Log.i(TAG, "Result--------->saveNickData" + result1);
        FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
        if (fanmiHome != null) {
            fanmiHome.setHomeName(houseName1);
        }
        boolean result = famiHomDao.saveFamiRoom(fanmiHome);
        Log.i(TAG, "Result1--------->saveNickData" + result);
        // The event shape depends on index: "1" names only the home, "2" names the home and the
        // room; any other index posts nothing.
        if (index.equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("homeId", houseId);
            bundle.putString("roomId", null);
            bundle.putString("deviceId", null);
            EventBus.getDefault().post(bundle);
        } else if (index.equals("2")) {
            Bundle bundle = new Bundle();
            bundle.putString("homeId", houseId);
            bundle.putString("roomId", roomId);
            bundle.putString("deviceId", null);
            EventBus.getDefault().post(bundle);
        }
    }

    /**
     * Stores jurisdiction 2 for the signed-in user on the home and on the ReDevice row for that
     * home, then posts a home-only event.
     */
    private void saveLevelData() {
        FanmiHome fanmiHome = famiHomDao.searchHomeData(user_id, houseId);
        if (fanmiHome != null) {
            fanmiHome.setHomeJurisdiction(2);
        }
        boolean result1 = famiHomDao.saveFamiRoom(fanmiHome);
        Log.i(TAG, "Result--------->saveLevelData" + result1);
        ReDevice reDevice = reDeviceDao.searchRedevice(user_id, houseId);
        if (reDevice != null) {
            reDevice.setHomeJurisdiction(2);
        }
        boolean result = reDeviceDao.savePessoa(reDevice);
        Log.i(TAG, "Result1--------->saveLevelData" + result);
        Bundle bundle2 = new Bundle();
        bundle2.putString("homeId", houseId);
        bundle2.putString("roomId", null);
        bundle2.putString("deviceId", null);
        EventBus.getDefault().post(bundle2);
    }

    /**
     * Stores jurisdiction 1 on the user's home record and ReDevice row, then posts a home-only
     * event.
     */
    private void saveHomeLevel() {
        FanmiHome fanmiHome = famiHomDao.searchHomeData(user_id, houseId);
        if (fanmiHome != null) {
            fanmiHome.setHomeJurisdiction(1);
        }
        boolean result1 = famiHomDao.saveFamiRoom(fanmiHome);
        Log.i(TAG, "Result--------->saveHomeLevel" + result1);
        ReDevice rd = reDeviceDao.searchRedevice(user_id, houseId);
        if (rd != null) {
            rd.setHomeJurisdiction(1);
        }
        boolean result = reDeviceDao.savePessoa(rd);
        Log.i(TAG, "Result1--------->saveHomeLevel" + result);
        Bundle bundle2 = new Bundle();
        bundle2.putString("homeId", houseId);
        bundle2.putString("roomId", null);
        bundle2.putString("deviceId", null);
        EventBus.getDefault().post(bundle2);
    }

    /**
     * Posts a home-only event and then removes all local data for houseId. Per-device model rows,
     * and relations where the device is master (isMasterControl 1), go first, because they are
     * found through the device list that deleteDeviceInfo removes. Then come the devices, rooms,
     * the home and its ReDevice rows.
     */
    private void deleteManageData() {
        Bundle bundle2 = new Bundle();
        bundle2.putString("homeId", houseId);
        bundle2.putString("roomId", null);
        bundle2.putString("deviceId", null);
        EventBus.getDefault().post(bundle2);
        List<Device> list = deviceDao.searchhomeIdToDevices(houseId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Device d1 = list.get(i);
                deviceModelDao.deleteData(d1.getDeviceSid());
                // Only master devices own relation rows keyed by their deviceId; other devices
                // have no relation rows deleted here.
                if (list.get(i).getIsMasterControl() == 1) {
                    relaDevicesDao.deleteToMdeviceId(list.get(i).getDeviceId());
                }
            }
        }
        deviceDao.deleteDeviceInfo(houseId);
        famiRoomDao.deleteRoomsForHomeId(houseId);
        famiHomDao.deleteHomeData(houseId);
        reDeviceDao.deleteToHomeId(houseId);
    }

    /**
     * Same removal as deleteManageData, but posts no event; used when type 821 sends roomIds "-1".
     */
    private void deleteUserData() {
        List<Device> list = deviceDao.searchhomeIdToDevices(houseId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Device d1 = list.get(i);
                deviceModelDao.deleteData(d1.getDeviceSid());
                if (list.get(i).getIsMasterControl() == 1) {
                    relaDevicesDao.deleteToMdeviceId(list.get(i).getDeviceId());
                }
            }
        }
        deviceDao.deleteDeviceInfo(houseId);
        famiRoomDao.deleteRoomsForHomeId(houseId);
        famiHomDao.deleteHomeData(houseId);
        reDeviceDao.deleteToHomeId(houseId);
    }

    /**
     * Builds a new Device from the 813 fields and stores it with insertOrUpdate. deviceId holds
     * the payload's "number"; the sid is kept separately.
     */
    private void saveDeviceData() {
        Device device = new Device();
        device.setHomeId(houseId);
        device.setRoomId(roomId);
        device.setDeviceSid(device_sid);
        device.setDeviceName(device_name);
        device.setDeviceId(number);
        device.setIP(lanIp);
        // Throws NumberFormatException unless is_Associated is a decimal integer; this method has
        // no catch, so it reaches onReceive's JSONException handler uncaught.
        device.setIsAssociated(Integer.parseInt(is_Associated));
        device.setCategory(categroy);
        device.setPurposeId(use);
        device.setmMacId(mac);
        // The mesh flag comes from the shared state field, which the 828 and 832 branches write.
        device.setIsMesh(state);
        boolean result = deviceDao.insertOrUpdate(device);
        Log.i(TAG, "Result--------->saveDeviceData" + result);
        Bundle bundle = new Bundle();
        bundle.putString("homeId", houseId);
        bundle.putString("roomId", roomId);
        bundle.putString("deviceId", device_sid);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Reads the device before deleting it so the event can name its home and room; no event is
     * sent if the device is unknown. The device row and its model rows are then removed by sid.
     */
    private void deleteDeviceData() {
        Device device2 = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device2 != null) {
            String homeId = device2.getHomeId();
            String roomId1 = device2.getRoomId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", homeId);
            bundle.putString("roomId", roomId1);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }
        deviceDao.deleteDeviceData(device_sid);
        deviceModelDao.deleteData(device_sid);
    }

    /**
     * Stores a relation keyed by the two server device ids, with assParameter as its use code, and
     * posts the pair so subscribers can refresh.
     */
    private void saveRelateData() {
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setServerZDeviceId(assMasterId);
        relaDevices.setServerCDeviceID(assPerformId);
        relaDevices.setUseCode(assParameter);
        boolean result = relaDevicesDao.saveOrUpdate(relaDevices);
        Log.i(TAG, "Result--------->saveRelateData" + result);
        Bundle bundle = new Bundle();
        bundle.putString("assMasterId", assMasterId);
        bundle.putString("assPerformId", assPerformId);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Posts the relation pair first, then deletes rows matching either sid through
     * deleteMdSidOrSdSidForm.
     */
    private void deleteRelateData() {
        Bundle bundle = new Bundle();
        bundle.putString("assMasterId", assMasterId);
        bundle.putString("assPerformId", assPerformId);
        EventBus.getDefault().post(bundle);
        relaDevicesDao.deleteMdSidOrSdSidForm(assMasterId, assPerformId);
    }

    /**
     * Updates purpose and name only when the purpose id exists locally and the device is found
     * through searchHome. The event is posted whenever searchHomeToDeviceSid finds the device,
     * even if nothing was updated.
     */
    private void saveDeviceUse() {
        DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(useId);
        if (devicePurpose != null) {
            Device device1 = deviceDao.searchHome(device_sid);
            if (device1 != null) {
                device1.setPurposeId(useId);
                device1.setDeviceName(deviceName);
                boolean result1 = deviceDao.insertOrUpdate(device1);
                Log.i(TAG, "Result--------->saveDeviceUse" + result1);
            }
        }
        Device device2 = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device2 != null) {
            String homeId = device2.getHomeId();
            String roomId1 = device2.getRoomId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", homeId);
            bundle.putString("roomId", roomId1);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }
    }

    /**
     * Writes the payload's isRollBack onto the stored device and posts its home, room and sid;
     * nothing happens if the sid is unknown.
     */
    private void saveDeviceInfo() {
        Device device = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device != null) {
            device.setIsRollBack(is_RollBack);
            boolean result = deviceDao.insertOrUpdate(device);
            Log.i(TAG, "Result--------->saveDeviceInfo" + result);
        }
        if (device != null) {
            String homeId = device.getHomeId();
            String roomId1 = device.getRoomId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", homeId);
            bundle.putString("roomId", roomId1);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }
    }

    /**
     * Posts the home and room event, then deletes only the room row; devices that point at this
     * room are left in place.
     */
    private void deleteRoomData() {
        Bundle bundle = new Bundle();
        bundle.putString("homeId", houseId);
        bundle.putString("roomId", roomId);
        bundle.putString("deviceId", null);
        EventBus.getDefault().post(bundle);
        famiRoomDao.deleteRoomData(roomId);
    }

    /**
     * Sets the new name from device_name and saves the device, then posts an event with its home
     * and room.
     */
    private void setDeviceName() {
        Device device = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device != null) {
            device.setDeviceName(device_name);
        }
        boolean result = deviceDao.insertOrUpdate(device);
        Log.i(TAG, "Result--------->setDeviceName" + result);
        if (device != null) {
            String homeId = device.getHomeId();
            String roomId1 = device.getRoomId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", homeId);
            bundle.putString("roomId", roomId1);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }
    }

    /**
     * Moves the device to roomId and saves it. The event uses the new room id and the device's
     * home.
     */
    private void moveEquip() {
        Device device = deviceDao.searchHomeToDeviceSid(device_sid);
        if (device != null) {
            device.setRoomId(roomId);
        }
        boolean result = deviceDao.insertOrUpdate(device);
        Log.i(TAG, "Result--------->moveEquip" + result);
        if (device != null) {
            String homeId = device.getHomeId();
            Bundle bundle = new Bundle();
            bundle.putString("homeId", homeId);
            bundle.putString("roomId", roomId);
            bundle.putString("deviceId", device_sid);
            EventBus.getDefault().post(bundle);
        }
    }

    private void saveTimingData() {
    }

    /**
     * Sets the home's SSID to the new Wi-Fi name and claims the record for user_id before
     * saveOrUpdate, then posts a home-only event.
     */
    private void saveWifiData() {
        FanmiHome fanmiHome = famiHomDao.searchHomeId(houseId);
        if (fanmiHome != null) {
            fanmiHome.setSSID(wifiName);
            fanmiHome.setUserId(user_id);
        }
        boolean result = famiHomDao.saveOrUpdate(fanmiHome);
        Log.i(TAG, "Result--------->saveWifiData" + result);
        Bundle bundle = new Bundle();
        bundle.putString("homeId", houseId);
        bundle.putString("roomId", null);
        bundle.putString("deviceId", null);
        EventBus.getDefault().post(bundle);
    }

    private void saveOrderData() {

    }

    private void saveUserSetDevice() {

    }

    /**
     * Shows a non-cancellable alert on the current activity, so the user must press the confirm
     * button. That button cancels mOffTime if set and logs out through BaseActivity.offLine.
     */
    private void sendOffLine() {
        Activity mcontext = ActivityCollector.getCurrentActivity();

        AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
        dialog.setTitle("【示例应用】强制下线通知");
        dialog.setMessage("您的账号已在别地登录，如不是本人操作，请尽快修改密码");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOffTime != null) {
                    mOffTime.cancel();
                }

                // The activity is fetched again at click time, so the logout applies to whatever
                // activity is current then, not necessarily the one that showed the dialog.
                BaseActivity.offLine(ActivityCollector.getCurrentActivity());
            }
        });
        dialog.show();

    }

    /**
     * Fetches the user's rights data for one home off the main thread. Parsing and all database
     * writes in toJsonObject2 also run on this worker thread, and any exception is caught and
     * printed.
     */
    class UseResTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                LoginNet ln = new LoginNet();
                // Sends user_id, houseId and roomIds as set by the type 821 payload.
                result2 = ln.useLevelResult(user_id, houseId, roomIds);
                Log.d("UseLevelRes", result2);
                toJsonObject2();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result2;
        }

    }

    /**
     * Parses a UseRes response. The "house" object fills homeId, homeName and wifi_name. Entries
     * in "mdevice" go to saveMdevice; "pdevice" and "mpdevice" entries go to savePdevice;
     * "relations" to saveRelation; "room" to saveRoomInfo. Shared fields carry over between
     * entries: if the second device lacks "addr", it keeps the first one's value.
     */
    private synchronized void toJsonObject2() {
        try {
            JSONObject json = JSONObject.parseObject(result2);
            if (json != null) {
                if (json.containsKey("type")) {
                    typeStatus = JsonTools.getInt(json, "type");
                    Log.i(TAG, "" + typeStatus);
                }
                // "house" is a nested object that is read back as a string and parsed again.
                if (json.containsKey("house")) {
                    house = JsonTools.getString(json, "house");
                    Log.i(TAG, "" + house);
                    JSONObject json1 = JSONObject.parseObject(house);
                    if (json1 != null) {
                        if (json1.containsKey("houseId")) {
                            homeId = JsonTools.getString(json1, "houseId");
                            Log.i(TAG, "" + homeId);
                        }
                        if (json1.containsKey("name")) {
                            homeName = JsonTools.getString(json1, "name");
                            Log.i(TAG, "" + homeName);
                        }
                        if (json1.containsKey("wifiName")) {
                            wifi_name = JsonTools.getString(json1, "wifiName");
                            Log.i(TAG, "" + wifi_name);
                        }
                    }
                }
                if (json.containsKey("mdevice")) {
                    mdevice = JsonTools.getString(json, "mdevice");
                    Log.i(TAG, "" + mdevice);
                    JSONArray array = JSONArray.parseArray(mdevice);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            // Each element is cast to JSONObject; a non-object element throws
                            // ClassCastException, which skips this method's catch and is handled
                            // in doInBackground, so saveData does not run.
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("deviceId")) {
                                deviceId = json1.getString("deviceId");
                                Log.i(TAG, "" + deviceId);
                            }
                            if (json1.containsKey("roomId")) {
                                equipRoomId = json1.getString("roomId");
                                Log.i(TAG, "" + equipRoomId);
                            }
                            if (json1.containsKey("name")) {
                                equipName = json1.getString("name");
                                Log.i(TAG, "" + equipName);
                            }
                            if (json1.containsKey("state")) {
                                equipState = json1.getString("state");
                                Log.i(TAG, "" + equipState);
                            }
                            if (json1.containsKey("controlType")) {
                                controlType = json1.getString("controlType");
                                Log.i(TAG, "" + controlType);
                            }
                            if (json1.containsKey("isRollBack")) {
                                isRollBack = json1.getString("isRollBack");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (json1.containsKey("number")) {
                                equipNumber = json1.getString("number");
                                Log.i(TAG, "" + equipNumber);
                            }
                            if (json1.containsKey("category")) {
                                equipCategory = json1.getString("category");
                                Log.i(TAG, "" + equipCategory);
                            }
                            if (json1.containsKey("model")) {
                                equipModel = json1.getString("model");
                                Log.i(TAG, "" + equipModel);
                            }
                            if (json1.containsKey("pidModel")) {
                                pidModel = json1.getString("pidModel");
                            }
                            if (json1.containsKey("IP")) {
                                IP = json1.getString("IP");
                                Log.i(TAG, "" + IP);
                            }
                            if (json1.containsKey("addr")) {
                                addr = json1.getString("addr");
                                Log.i(TAG, "" + addr);
                            }
                            if (json1.containsKey("pidUse")) {
                                useCode = json1.getString("pidUse");
                                Log.i(TAG, "" + useCode);
                            }
                            if (json1.containsKey("isAssociated")) {
                                isAssociated = json1.getString("isAssociated");
                                Log.i(TAG, "" + isAssociated);
                            }

                            saveMdevice();
                        }
                    }
                }
                if (json.containsKey("pdevice")) {
                    pdevice = JsonTools.getString(json, "pdevice");
                    Log.i(TAG, "" + pdevice);
                    JSONArray array = JSONArray.parseArray(pdevice);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("deviceId")) {
                                deviceId = json1.getString("deviceId");
                                Log.i(TAG, "" + deviceId);
                            }
                            if (json1.containsKey("roomId")) {
                                equipRoomId = json1.getString("roomId");
                                Log.i(TAG, "" + equipRoomId);
                            }
                            if (json1.containsKey("name")) {
                                equipName = json1.getString("name");
                                Log.i(TAG, "" + equipName);
                            }
                            if (json1.containsKey("state")) {
                                equipState = json1.getString("state");
                                Log.i(TAG, "" + equipState);
                            }
                            if (json1.containsKey("controlType")) {
                                controlType = json1.getString("controlType");
                                Log.i(TAG, "" + controlType);
                            }
                            if (json1.containsKey("isRollBack")) {
                                isRollBack = json1.getString("isRollBack");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (json1.containsKey("number")) {
                                equipNumber = json1.getString("number");
                                Log.i(TAG, "" + equipNumber);
                            }
                            if (json1.containsKey("category")) {
                                equipCategory = json1.getString("category");
                                Log.i(TAG, "" + equipCategory);
                            }
                            if (json1.containsKey("model")) {
                                equipModel = json1.getString("model");
                                Log.i(TAG, "" + equipModel);
                            }
                            if (json1.containsKey("pidModel")) {
                                pidModel = json1.getString("pidModel");
                            }
                            if (json1.containsKey("IP")) {
                                IP = json1.getString("IP");
                                Log.i(TAG, "" + IP);
                            }
                            if (json1.containsKey("addr")) {
                                addr = json1.getString("addr");
                                Log.i(TAG, "" + addr);
                            }
                            if (json1.containsKey("pidUse")) {
                                useCode = json1.getString("pidUse");
                                Log.i(TAG, "" + useCode);
                            }
                            if (json1.containsKey("isAssociated")) {
                                isAssociated = json1.getString("isAssociated");
                                Log.i(TAG, "" + isAssociated);
                            }
                            if (json1.containsKey("controlledLogic")) {
                                controlledLogic = json1.getString("controlledLogic");
                                Log.i(TAG, "" + controlledLogic);
                            }

                            savePdevice();
                        }
                    }
                }
                // "mpdevice" entries have the same layout as "pdevice" and reuse the pdevice field
                // and savePdevice.
                if (json.containsKey("mpdevice")) {
                    pdevice = JsonTools.getString(json, "mpdevice");
                    Log.i(TAG, "" + pdevice);
                    JSONArray array = JSONArray.parseArray(pdevice);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("deviceId")) {
                                deviceId = json1.getString("deviceId");
                                Log.i(TAG, "" + deviceId);
                            }
                            if (json1.containsKey("roomId")) {
                                equipRoomId = json1.getString("roomId");
                                Log.i(TAG, "" + equipRoomId);
                            }
                            if (json1.containsKey("name")) {
                                equipName = json1.getString("name");
                                Log.i(TAG, "" + equipName);
                            }
                            if (json1.containsKey("state")) {
                                equipState = json1.getString("state");
                                Log.i(TAG, "" + equipState);
                            }
                            if (json1.containsKey("controlType")) {
                                controlType = json1.getString("controlType");
                                Log.i(TAG, "" + controlType);
                            }
                            if (json1.containsKey("isRollBack")) {
                                isRollBack = json1.getString("isRollBack");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (json1.containsKey("number")) {
                                equipNumber = json1.getString("number");
                                Log.i(TAG, "" + equipNumber);
                            }
                            if (json1.containsKey("category")) {
                                equipCategory = json1.getString("category");
                                Log.i(TAG, "" + equipCategory);
                            }
                            if (json1.containsKey("model")) {
                                equipModel = json1.getString("model");
                                Log.i(TAG, "" + equipModel);
                            }
                            if (json1.containsKey("pidModel")) {
                                pidModel = json1.getString("pidModel");
                            }
                            if (json1.containsKey("IP")) {
                                IP = json1.getString("IP");
                                Log.i(TAG, "" + IP);
                            }
                            if (json1.containsKey("addr")) {
                                addr = json1.getString("addr");
                                Log.i(TAG, "" + addr);
                            }
                            if (json1.containsKey("pidUse")) {
                                useCode = json1.getString("pidUse");
                                Log.i(TAG, "" + useCode);
                            }
                            if (json1.containsKey("isAssociated")) {
                                isAssociated = json1.getString("isAssociated");
                                Log.i(TAG, "" + isAssociated);
                            }
                            if (json1.containsKey("controlledLogic")) {
                                controlledLogic = json1.getString("controlledLogic");
                                Log.i(TAG, "" + controlledLogic);
                            }

                            savePdevice();
                        }
                    }
                }
                // UseRes relations use "assMasterId" and "assPerformId" as keys, plus the
                // parameter, name, control fields and index that saveRelation stores.
                if (json.containsKey("relations")) {
                    relations = JsonTools.getString(json, "relations");
                    Log.i(TAG, "" + relations);
                    JSONArray array = JSONArray.parseArray(relations);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("assMasterId")) {
                                pidMasterl = json1.getString("assMasterId");
                                Log.i(TAG, "" + pidMasterl);
                            }
                            if (json1.containsKey("assPerformId")) {
                                pidPerform = json1.getString("assPerformId");
                                Log.i(TAG, "" + pidPerform);
                            }
                            if (json1.containsKey("assParameter")) {
                                assParameter = json1.getString("assParameter");
                                Log.i(TAG, "" + assParameter);
                            }
                            if (json1.containsKey("assName")) {
                                assName = json1.getString("assName");
                                Log.i(TAG, "" + assName);
                            }
                            if (json1.containsKey("controlParameter")) {
                                controlParameter = json1.getString("controlParameter");
                                Log.i(TAG, "" + controlParameter);
                            }
                            if (json1.containsKey("controlState")) {
                                controlState = json1.getString("controlState");
                                Log.i(TAG, "" + controlState);
                            }
                            if (json1.containsKey("index")) {
                                cDIndex = json1.getString("index");
                                Log.i(TAG, "" + cDIndex);
                            }

                            saveRelation();
                        }
                    }
                }
                if (json.containsKey("room")) {
                    room = JsonTools.getString(json, "room");
                    Log.i(TAG, "" + room);
                    JSONArray array = JSONArray.parseArray(room);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("roomId")) {
                                room_id = json1.getString("roomId");
                                Log.i(TAG, "" + room_id);
                            }
                            if (json1.containsKey("pid")) {
                                room_pid = json1.getString("pid");
                                Log.i(TAG, "" + room_pid);
                            }
                            if (json1.containsKey("roomName")) {
                                room_name = json1.getString("roomName");
                                Log.i(TAG, "" + room_name);
                            }
                            if (json1.containsKey("background")) {
                                room_back = json1.getString("background");
                                Log.i(TAG, "" + room_back);
                            }
                            if (json1.containsKey("useRoom")) {
                                // useRoom is read as an int and stored as the room's level by
                                // saveRoomInfo.
                                room_level = json1.getIntValue("useRoom");
                                Log.i(TAG, "" + room_level);
                            }

                            saveRoomInfo();
                        }
                    }
                }
            }

            // saveData runs even when the response is null or lacks every key. In that case it
            // writes whatever was already queued, and a home record only if homeId is set.
            saveData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches full home data after a management grant (type 805) off the main thread. As in
     * UseResTask, parsing and database writes happen on this worker thread.
     */
    class ManageResTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                LoginNet ln = new LoginNet();
                // Sends the user and the houseId from the type 805 payload.
                result1 = ln.manageLevelResult(user_id, houseId);
                Log.d("ManageLevelRes", result1);
                toJsonObject1();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result1;
        }

    }

    /**
     * Parses a ManageRes response the same way as toJsonObject2, with two differences. Relations
     * use "pidMaster", "pidPerform", "name" and "controlCondition", and rooms go through saveRoom
     * without a level. It ends with saveData, which writes the home at homeLevel 2.
     */
    private synchronized void toJsonObject1() {
        try {
            JSONObject json = JSONObject.parseObject(result1);
            if (json != null) {
                if (json.containsKey("type")) {
                    typeStatus = JsonTools.getInt(json, "type");
                    Log.i(TAG, "" + typeStatus);
                }
                if (json.containsKey("house")) {
                    house = JsonTools.getString(json, "house");
                    Log.i(TAG, "" + house);
                    JSONObject json1 = JSONObject.parseObject(house);
                    if (json1 != null) {
                        if (json1.containsKey("houseId")) {
                            homeId = JsonTools.getString(json1, "houseId");
                            Log.i(TAG, "" + homeId);
                        }
                        if (json1.containsKey("name")) {
                            homeName = JsonTools.getString(json1, "name");
                            Log.i(TAG, "" + homeName);
                        }
                        if (json1.containsKey("wifiName")) {
                            wifi_name = JsonTools.getString(json1, "wifiName");
                            Log.i(TAG, "" + wifi_name);
                        }
                    }
                }
                if (json.containsKey("mdevice")) {
                    mdevice = JsonTools.getString(json, "mdevice");
                    Log.i(TAG, "" + mdevice);
                    JSONArray array = JSONArray.parseArray(mdevice);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("deviceId")) {
                                deviceId = json1.getString("deviceId");
                                Log.i(TAG, "" + deviceId);
                            }
                            if (json1.containsKey("roomId")) {
                                equipRoomId = json1.getString("roomId");
                                Log.i(TAG, "" + equipRoomId);
                            }
                            if (json1.containsKey("name")) {
                                equipName = json1.getString("name");
                                Log.i(TAG, "" + equipName);
                            }
                            if (json1.containsKey("state")) {
                                equipState = json1.getString("state");
                                Log.i(TAG, "" + equipState);
                            }
                            if (json1.containsKey("controlType")) {
                                controlType = json1.getString("controlType");
                                Log.i(TAG, "" + controlType);
                            }
                            if (json1.containsKey("isRollBack")) {
                                isRollBack = json1.getString("isRollBack");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (json1.containsKey("number")) {
                                equipNumber = json1.getString("number");
                                Log.i(TAG, "" + equipNumber);
                            }
                            if (json1.containsKey("category")) {
                                equipCategory = json1.getString("category");
                                Log.i(TAG, "" + equipCategory);
                            }
                            if (json1.containsKey("model")) {
                                equipModel = json1.getString("model");
                                Log.i(TAG, "" + equipModel);
                            }
                            if (json1.containsKey("pidModel")) {
                                pidModel = json1.getString("pidModel");
                            }
                            if (json1.containsKey("IP")) {
                                IP = json1.getString("IP");
                                Log.i(TAG, "" + IP);
                            }
                            if (json1.containsKey("addr")) {
                                addr = json1.getString("addr");
                                Log.i(TAG, "" + addr);
                            }
                            if (json1.containsKey("pidUse")) {
                                useCode = json1.getString("pidUse");
                                Log.i(TAG, "" + useCode);
                            }
                            if (json1.containsKey("isAssociated")) {
                                isAssociated = json1.getString("isAssociated");
                                Log.i(TAG, "" + isAssociated);
                            }

                            saveMdevice();
                        }
                    }
                }
                if (json.containsKey("pdevice")) {
                    pdevice = JsonTools.getString(json, "pdevice");
                    Log.i(TAG, "" + pdevice);
                    JSONArray array = JSONArray.parseArray(pdevice);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("deviceId")) {
                                deviceId = json1.getString("deviceId");
                                Log.i(TAG, "" + deviceId);
                            }
                            if (json1.containsKey("roomId")) {
                                equipRoomId = json1.getString("roomId");
                                Log.i(TAG, "" + equipRoomId);
                            }
                            if (json1.containsKey("name")) {
                                equipName = json1.getString("name");
                                Log.i(TAG, "" + equipName);
                            }
                            if (json1.containsKey("state")) {
                                equipState = json1.getString("state");
                                Log.i(TAG, "" + equipState);
                            }
                            if (json1.containsKey("controlType")) {
                                controlType = json1.getString("controlType");
                                Log.i(TAG, "" + controlType);
                            }
                            if (json1.containsKey("isRollBack")) {
                                isRollBack = json1.getString("isRollBack");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (json1.containsKey("number")) {
                                equipNumber = json1.getString("number");
                                Log.i(TAG, "" + equipNumber);
                            }
                            if (json1.containsKey("category")) {
                                equipCategory = json1.getString("category");
                                Log.i(TAG, "" + equipCategory);
                            }
                            if (json1.containsKey("model")) {
                                equipModel = json1.getString("model");
                                Log.i(TAG, "" + equipModel);
                            }
                            if (json1.containsKey("pidModel")) {
                                pidModel = json1.getString("pidModel");
                            }
                            if (json1.containsKey("IP")) {
                                IP = json1.getString("IP");
                                Log.i(TAG, "" + IP);
                            }
                            if (json1.containsKey("addr")) {
                                addr = json1.getString("addr");
                                Log.i(TAG, "" + addr);
                            }
                            if (json1.containsKey("pidUse")) {
                                useCode = json1.getString("pidUse");
                                Log.i(TAG, "" + useCode);
                            }
                            if (json1.containsKey("isAssociated")) {
                                isAssociated = json1.getString("isAssociated");
                                Log.i(TAG, "" + isAssociated);
                            }
                            if (json1.containsKey("controlledLogic")) {
                                controlledLogic = json1.getString("controlledLogic");
                                Log.i(TAG, "" + controlledLogic);
                            }

                            savePdevice();
                        }
                    }
                }
                if (json.containsKey("mpdevice")) {
                    pdevice = JsonTools.getString(json, "mpdevice");
                    Log.i(TAG, "" + pdevice);
                    JSONArray array = JSONArray.parseArray(pdevice);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("deviceId")) {
                                deviceId = json1.getString("deviceId");
                                Log.i(TAG, "" + deviceId);
                            }
                            if (json1.containsKey("roomId")) {
                                equipRoomId = json1.getString("roomId");
                                Log.i(TAG, "" + equipRoomId);
                            }
                            if (json1.containsKey("name")) {
                                equipName = json1.getString("name");
                                Log.i(TAG, "" + equipName);
                            }
                            if (json1.containsKey("state")) {
                                equipState = json1.getString("state");
                                Log.i(TAG, "" + equipState);
                            }
                            if (json1.containsKey("controlType")) {
                                controlType = json1.getString("controlType");
                                Log.i(TAG, "" + controlType);
                            }
                            if (json1.containsKey("isRollBack")) {
                                isRollBack = json1.getString("isRollBack");
                                Log.i(TAG, "" + isRollBack);
                            }
                            if (json1.containsKey("number")) {
                                equipNumber = json1.getString("number");
                                Log.i(TAG, "" + equipNumber);
                            }
                            if (json1.containsKey("category")) {
                                equipCategory = json1.getString("category");
                                Log.i(TAG, "" + equipCategory);
                            }
                            if (json1.containsKey("model")) {
                                equipModel = json1.getString("model");
                                Log.i(TAG, "" + equipModel);
                            }
                            if (json1.containsKey("pidModel")) {
                                pidModel = json1.getString("pidModel");
                            }
                            if (json1.containsKey("IP")) {
                                IP = json1.getString("IP");
                                Log.i(TAG, "" + IP);
                            }
                            if (json1.containsKey("addr")) {
                                addr = json1.getString("addr");
                                Log.i(TAG, "" + addr);
                            }
                            if (json1.containsKey("pidUse")) {
                                useCode = json1.getString("pidUse");
                                Log.i(TAG, "" + useCode);
                            }
                            if (json1.containsKey("isAssociated")) {
                                isAssociated = json1.getString("isAssociated");
                                Log.i(TAG, "" + isAssociated);
                            }
                            if (json1.containsKey("controlledLogic")) {
                                controlledLogic = json1.getString("controlledLogic");
                                Log.i(TAG, "" + controlledLogic);
                            }

                            savePdevice();
                        }
                    }
                }
                if (json.containsKey("relations")) {
                    relations = JsonTools.getString(json, "relations");
                    Log.i(TAG, "" + relations);
                    JSONArray array = JSONArray.parseArray(relations);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            // saveRelation reads pidMasterl and pidPerform from here. Its other
                            // columns come from assParameter, assName, controlParameter,
                            // controlState and cDIndex as earlier steps left them, because this
                            // response's name and condition go into other fields.
                            if (json1.containsKey("pidMaster")) {
                                pidMasterl = json1.getString("pidMaster");
                                Log.i(TAG, "" + pidMasterl);
                            }
                            if (json1.containsKey("pidPerform")) {
                                pidPerform = json1.getString("pidPerform");
                                Log.i(TAG, "" + pidPerform);
                            }
                            if (json1.containsKey("name")) {
                                relateName = json1.getString("name");
                                Log.i(TAG, "" + relateName);
                            }
                            if (json1.containsKey("controlCondition")) {
                                controlCondition = json1.getString("controlCondition");
                                Log.i(TAG, "" + controlCondition);
                            }

                            saveRelation();
                        }
                    }
                }
                if (json.containsKey("room")) {
                    room = JsonTools.getString(json, "room");
                    Log.i(TAG, "" + room);
                    JSONArray array = JSONArray.parseArray(room);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json1 = (JSONObject) array.get(i);
                            if (json1.containsKey("roomId")) {
                                room_id = json1.getString("roomId");
                                Log.i(TAG, "" + room_id);
                            }
                            if (json1.containsKey("pid")) {
                                room_pid = json1.getString("pid");
                                Log.i(TAG, "" + room_pid);
                            }
                            if (json1.containsKey("roomName")) {
                                room_name = json1.getString("roomName");
                                Log.i(TAG, "" + room_name);
                            }
                            if (json1.containsKey("background")) {
                                room_back = json1.getString("background");
                                Log.i(TAG, "" + room_back);
                            }

                            // Rooms here are queued without a level, unlike the UseRes path.
                            saveRoom();
                        }
                    }
                }
            }
            saveData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Device from one response entry and queues it in deviceList. State "1" means open
     * and network type 1; "2" means closed and network type 1; "3" means closed and network type
     * 0; any other state leaves both unset. The duplicate check relies on Device.equals.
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
        // Any controlType other than "1" stores master-control 2. Example: "0" gives 2, "1" gives
        // 1.
        if (!controlType.equals("1")) {
            device.setIsMasterControl(2);
        } else {
            device.setIsMasterControl(Integer.parseInt(controlType));
        }
        // isRollBack and isAssociated must be decimal integer strings or Integer.parseInt throws.
        device.setIsRollBack(Integer.parseInt(isRollBack));
        device.setDeviceId(equipNumber);
        device.setCategory(equipCategory);
        device.setModelName(equipModel);
        device.setPidModel(pidModel);
        device.setIP(IP);
        device.setPurposeId(useCode);
        device.setIsAssociated(Integer.parseInt(isAssociated));
        // Every device from a response gets the fixed port "8267".
        device.setPort("8267");
        // vendorId and mac come from the last type 813 payload, not from this response entry.
        device.setFirmMark(vendorId);
        device.setmMacId(mac);
        // The purpose name is resolved from the local purpose table by useCode, and left unset
        // when that id is unknown.
        DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(useCode);
        if (devicePurpose != null) {
            device.setDevicePurpose(devicePurpose.getname());
        }
        if (!deviceList.contains(device)) {
            deviceList.add(device);
        }
    }

    /**
     * Same as saveMdevice, and also parses controlledLogic into the device. Entries from "pdevice"
     * and "mpdevice" therefore need a decimal "controlledLogic" or a value left by an earlier
     * entry.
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
        device.setFirmMark(vendorId);
        device.setmMacId(mac);
        DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(useCode);
        if (devicePurpose != null) {
            device.setDevicePurpose(devicePurpose.getname());
        }
        if (!deviceList.contains(device)) {
            deviceList.add(device);
        }
    }

    /**
     * Queues a relation built from the current relation fields. controlState must parse as an int
     * to set the open flag.
     */
    private void saveRelation() {
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setServerZDeviceId(pidMasterl);
        relaDevices.setServerCDeviceID(pidPerform);
        relaDevices.setUseCode(assParameter);
        relaDevices.setUseCodeName(assName);
        relaDevices.setTempData(controlParameter);
        relaDevices.setOpen(Integer.parseInt(controlState));
        relaDevices.setcDevIndex(cDIndex);
        if (!relaDevicesList.contains(relaDevices)) {
            relaDevicesList.add(relaDevices);
        }
    }

    /**
     * Queues a room from the current room fields without a level; used by the ManageRes path.
     */
    private void saveRoom() {
        FamiRoom famiRoom = new FamiRoom();
        famiRoom.setRoomId(room_id);
        famiRoom.setRoomPid(room_pid);
        famiRoom.setRoomName(room_name);
        famiRoom.setRImgUrl(room_back);
        if (!famiRoomList.contains(famiRoom)) {
            famiRoomList.add(famiRoom);
        }
    }

    /**
     * Queues a room with its level from useRoom; used by the UseRes path.
     */
    private void saveRoomInfo() {
        FamiRoom famiRoom = new FamiRoom();
        famiRoom.setRoomId(room_id);
        famiRoom.setRoomPid(room_pid);
        famiRoom.setRoomName(room_name);
        famiRoom.setRImgUrl(room_back);
        famiRoom.setRoomLevel(room_level);
        if (!famiRoomList.contains(famiRoom)) {
            famiRoomList.add(famiRoom);
        }
    }

    /**
     * saveData writes the home record first (only once homeId is set), then devices, news,
     * relations and rooms. It posts
     * "updatedatabase" only after all writes, so subscribers reload a complete set. The home
     * record is built from homeId, homeName, wifi_name and homeLevel as they stand when this runs.
     */
    private synchronized void saveData() {
        // Only the response parsers set homeId, so a plain push message skips the home write.
        if (homeId != null) {
            FanmiHome fanmiHome = new FanmiHome();
            fanmiHome.setUserId(user_id);
            fanmiHome.setHomeId(homeId);
            fanmiHome.setHomeName(homeName);
            fanmiHome.setSSID(wifi_name);
            fanmiHome.setHomeJurisdiction(homeLevel);
            boolean result = famiHomDao.saveOrUpdate(fanmiHome);
            Log.i(TAG, "Result--------->" + result);
        }
        // Each queued device is written with insertOrUpdate. The list is not cleared, so a later
        // saveData on this instance writes them again.
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                Device d = deviceList.get(i);
                boolean result1 = deviceDao.insertOrUpdate(d);
                Log.i(TAG, "Result1--------->" + result1);
            }
        }
        if (newsBeanList != null && newsBeanList.size() > 0) {
            for (int i = 0; i < newsBeanList.size(); i++) {
                NewsBean n = newsBeanList.get(i);
                boolean result3 = newsBeanDao.savePessoa(n);
                Log.i(TAG, "Result2--------->" + result3);
            }
            // News items are cleared after writing, so a later saveData on the same instance does
            // not store them twice.
            newsBeanList.clear();
        }
        if (relaDevicesList != null && relaDevicesList.size() > 0) {
            for (int i = 0; i < relaDevicesList.size(); i++) {
                RelaDevices r = relaDevicesList.get(i);
                boolean result5 = relaDevicesDao.saveOrUpdate(r);
                Log.i(TAG, "Result3--------->" + result5);
            }
        }
        if (famiRoomList != null && famiRoomList.size() > 0) {
            for (int i = 0; i < famiRoomList.size(); i++) {
                FamiRoom f = famiRoomList.get(i);
                boolean result7 = famiRoomDao.saveOrUpdate(f);
                Log.i(TAG, "Result4--------->" + result7);
            }
        }
        // A plain String event that tells subscribers to reload from the database after all writes
        // above.
        EventBus.getDefault().post("updatedatabase");

    }


}
