/*
 * Pulls the account's whole state from the server and rebuilds the local database from it, then
 * opens the home or login screen. getDataAgain reads the user id and unique code from the
 * launching intent and starts SyncTask, which sends the request off the main thread, clears local
 * device, relation, linkage and group-control rows with dropDB, and hands the reply to
 * toJsonObject. toJsonObject walks the reply section by section. For each array element it copies
 * values into shared scratch fields and calls a save method that turns them into a bean in one of
 * the in-memory lists. saveData then writes those lists through the DAOs, and linkage entries are
 * stored last because they look devices up in the database. Outcomes reach the main thread only as
 * mHandler messages: success, failure, or 15000 for an empty reply or an exception.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velvetro.smartfanmi.DeviceOperation.SubmitLocalDataToServerOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DatabaseManager;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataActivity extends BaseActivity {

    private static String TAG = "SyncDataActivity";
    private String user_id;
    /**
     * Raw reply body of the sync request; doInBackground sets it and toJsonObject parses this
     * field rather than taking a parameter.
     */
    private String result = null;
    /**
     * Status read from the reply's top-level "type" key, which getType turns into a handler
     * message; it stays 0 when the key is absent.
     */
    private int type;
    private String user;
    private String userId;
    private String userName;
    private String userNick;
    private String userIcon;
    private String userLock;
    private String user_uniquecode;
    private String app_version;
    /**
     * uniqueCode from the server's user object. The handler compares it with user_uniquecode from
     * the intent to decide between the home and login screens, and saveData stores it as the
     * user's uuId when it is non-empty.
     */
    private String user_sync_uniquecode;
    private FanmiUser fanmiUser;
    private FamiUserDao famiUserDao = new FamiUserDao(SyncDataActivity.this);
    private FamiHomDao famiHomDao = new FamiHomDao(SyncDataActivity.this);
    /**
     * Homes collected by saveHomeInfo while parsing. saveData writes them and, when the stored
     * user has no home in use, takes the first one.
     */
    private List<FanmiHome> fanmiHomes = new ArrayList<FanmiHome>();
    private String house;
    private String houseId;
    private String houseName;
    private String wifiName;
    private String level;
    private String wifiPwd;
    private String controlModel;//主机类型
    private String pidUser;
    private AppContext appContext;

    private String room;
    private String roomId;
    private String pid;
    private String roomName;
    private String background;
    private String useRoom;
    private FamiRoomDao famiRoomDao = new FamiRoomDao(SyncDataActivity.this);
    /**
     * Rooms collected by saveRoomInfo; written by saveData after the homes.
     */
    private List<FamiRoom> famiRooms = new ArrayList<FamiRoom>();
    private String mdevice;//主设备数据
    /**
     * Scratch fields for the current device element, shared by the mdevice, pdevice and mpdevice
     * loops and read by the matching save method. A key missing from one element leaves the
     * previous element's value in place.
     */
    private String equipHouseId;
    private String equipRoomId;
    private String deviceId;
    private String equipName;
    private String equipState;
    private String controlType;
    private String isRollBack;
    private String equipNumber;
    private String equipCategory;
    private String equipModel;
    private String pidModel;
    private String IP;
    private String addr;
    private String equipUseCode;
    private String isAssociated;

    private String pdevice;//副设备数据
    private String mpdevice;//主副一体设备数据
    private String relations;//关联关系
    /**
     * Scratch fields for the current relation element, read by saveRelationInfo.
     */
    private String pidMasterl;
    private String pidPerform;
    private String assParameter;
    private String assName;
    private String controlParameter;
    private String controlState;
    private String cDIndex;
    private String controlledLogic;
    /**
     * These are the messages getType sends.
     */
    private static final int GET_SYNCHRONOUS_INFO_SUCCESS = 0;
    /**
     * Besides these two, doInBackground posts the literal code 15000 for an empty reply or any
     * exception, and handleMessage treats it as a server timeout.
     */
    private static final int GET_SYNCHRONOUS_INFO_FAILED = 1;
    private DeviceDao deviceDao = new DeviceDao(SyncDataActivity.this);
    /**
     * Devices from all three device sections, in reply order. saveRelationInfo searches this list,
     * not the database, for the master and performing devices, and saveData writes it.
     */
    private List<Device> devices = new ArrayList<Device>();
    private Map<String, String> map = new HashMap<String, String>();

    private RelaDevicesDao relaDevicesDao = new RelaDevicesDao(SyncDataActivity.this);
    /**
     * Relations built by saveRelationInfo; written last in saveData.
     */
    private List<RelaDevices> relaDevicesList = new ArrayList<RelaDevices>();
    /**
     * Reused by the three device save methods to hold the purpose looked up by pidUse.
     */
    private DevicePurpose devicePurpose;
    private DevicePurposeDao devicePurposeDao = new DevicePurposeDao(this);
    /**
     * Built in getDataAgain before SyncTask starts, because onPreExecute shows it; closed by the
     * handler, by toJsonObject's JSONException path, and by onDestroy.
     */
    private ZLoadingDialog loadingDialog;
    /**
     * Built in loadViewLayout, which onCreate calls before getDataAgain, so it exists before any
     * linkage entry is saved.
     */
    private LinkageDeviceDao linkageDeviceDao;

    //网络状态和公司标识
    private String meshState;
    private String vendorId;

    //默认异常状态
    private String abnormalState;

    //执行和触发异常状态
    private String relStates;

    /**
     * MAC from the current device element; like the other scratch fields it carries over when a
     * later element omits it.
     */
    private String mac;

    /**
     * Receives valve states that saveTapsDeviceState derives from pdevice entries.
     */
    private TapsStateDao tapsStateDao = new TapsStateDao(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syncdatalayout);
        // Must run before getDataAgain: it builds linkageDeviceDao, which the background task uses
        // after saveData.
        loadViewLayout();
        getDataAgain();

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts the string event "6" on the default EventBus each time the activity stops,
        // whichever path finished it.
        EventBus.getDefault().post("6");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued at destroy time so a late result or timeout is not handled
        // after the activity is gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        linkageDeviceDao = new LinkageDeviceDao(this);
    }

    @Override
    protected void getDataAgain() {
        app_version = String.valueOf(AppContext.versionName);
        // user_id keys the request and is stored on homes; user_uniquecode is this device's login
        // code, compared later with the server's copy.
        Intent intent = getIntent();
        if (intent != null) {
            user_id = intent.getStringExtra("user_id");
            user_uniquecode = intent.getStringExtra("user_uniquecode");
        }
        loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(getResources().getColor(R.color.sys_bgcolor_b))//颜色
                .setHintText("\u540c\u6b65\u6570\u636e\u4e2d...")
                .setHintTextSize(12.0F);
        // Runs the sync off the main thread; results come back through mHandler, not through
        // onPostExecute.
        new SyncTask().execute();

    }

    /**
     * Runs the request and the whole database rebuild on a background thread. onPostExecute only
     * logs; every screen change is triggered by messages that doInBackground or getType send to
     * mHandler.
     */
    class SyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog built in getDataAgain; it stays up until a handler message
            // dismisses or cancels it.
            loadingDialog.show();
            Log.i(SubmitLocalDataToServerOperation.class.getSimpleName(), "\u5927\u540c\u6b65\u5f00\u59cb\u5de5\u4f5c");
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Request body is {"userId": ..., "appVersion": ...}, sent through LoginNet to the
                // "syncData" endpoint.
                jsonObject.put("userId", user_id);
                if (app_version != null)
                    jsonObject.put("appVersion", app_version);
                String url = "syncData";
                result = LoginNet.reportingUserServer(jsonObject, url);
                // An empty or null reply posts 15000 before dropDB runs, so the local tables are
                // left as they were.
                if (StringUtils.isEmptyOrNull(result)) {
                    mHandler.sendEmptyMessage(15000);
                    return null;
                } else {
                    // Local device, relation, linkage and group-control rows are cleared before
                    // parsing so the reply replaces them. Homes, rooms and users are kept and
                    // upserted, which lets saveHomeInfo and saveRoomInfo reuse stored sort
                    // numbers.
                    dropDB();
                    Thread.sleep(2000);
                    toJsonObject();
                }

            } catch (Exception e) {
                // Catches anything thrown during the request or rebuild and reports it as 15000.
                // This includes NumberFormatException from the save methods' parseInt calls, which
                // toJsonObject's JSONException handler does not catch.
                e.printStackTrace();
                mHandler.sendEmptyMessage(15000);

            }
            // Returns the raw reply even when an exception was caught after it arrived;
            // onPostExecute only logs and does not use it.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i(SubmitLocalDataToServerOperation.class.getSimpleName(), "\u5927\u540c\u6b65\u5de5\u4f5c\u7ed3\u675f");

        }
    }

    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage runs there even for messages sent from doInBackground.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SYNCHRONOUS_INFO_FAILED:
                    // Shows a short toast (0 is Toast.LENGTH_SHORT) and leaves the activity open.
                    loadingDialog.dismiss();
                    Toast.makeText(SyncDataActivity.this,
                            "\u83b7\u53d6\u540c\u6b65\u4fe1\u606f\u5931\u8d25!", 0).show();
                    break;
                // userId here is the id parsed from the reply, not the intent's user_id; when the
                // user row that saveData wrote is found, the server's uniqueCode decides the
                // screen.
                case GET_SYNCHRONOUS_INFO_SUCCESS:
                    loadingDialog.dismiss();
                    Intent intent;
                    appContext = AppContext.getInstance();
                    FamiUserDao userDao = new FamiUserDao(appContext);
                    FanmiUser user1 = userDao.searchUsers(userId);
                    if (user1 != null) {
                        // Example: intent code "A" with server code "B" logs the user out and
                        // opens LoginActivity; a server code that is empty or also "A" opens
                        // HomeActivity with a success toast.
                        if (!StringUtils.isEmptyOrNull(user_sync_uniquecode) && !user_sync_uniquecode.equals(user_uniquecode)) {
                            ToastUtils.show("\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u60a8\u91cd\u65b0\u767b\u5f55!");
                            offLine(SyncDataActivity.this);
                            intent = new Intent(SyncDataActivity.this, LoginActivity.class);
                        } else {
                            intent = new Intent(SyncDataActivity.this, HomeActivity.class);
                            ToastUtils.show("\u83b7\u53d6\u540c\u6b65\u4fe1\u606f\u6210\u529f!");
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        // No stored user row for the reply's id: open HomeActivity without a
                        // toast.
                        intent = new Intent(SyncDataActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;

                case 15000:
                    // Timeout path: closes the dialog and the activity, then shows the
                    // server-timeout text from resources.
                    loadingDialog.cancel();
                    finish();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
            }
        }
    };

    /**
     * Parses result and fills the in-memory lists section by section, then persists them and posts
     * the outcome. Section order matters: relations follow the three device sections because
     * saveRelationInfo matches against collected devices, and linkage follows saveData because
     * saveLinkageData reads devices from the database. A JSONException dismisses the dialog and
     * finishes the activity; if it happens before getType, no result message is posted.
     */
    private void toJsonObject() {
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("type")) {
                type = JsonTools.getInt(object, "type");
            }
            if (object.has("user")) {
                user = JsonTools.getString(object, "user");
                // The user value is re-parsed as an object from its string form; an empty object
                // leaves all user fields as they were.
                JSONObject objUser = new JSONObject(user);
                if (objUser.length() > 0) {
                    if (objUser.has("id")) {
                        userId = JsonTools.getString(objUser, "id");
                    }
                    if (objUser.has("userName")) {
                        userName = JsonTools.getString(objUser, "userName");
                    }
                    if (objUser.has("nickName")) {
                        userNick = JsonTools.getString(objUser, "nickName");
                    }
                    if (objUser.has("headIcon")) {
                        userIcon = JsonTools.getString(objUser, "headIcon");
                    }
                    if (objUser.has("gestureLock")) {
                        userLock = JsonTools.getString(objUser, "gestureLock");
                    }
                    if (objUser.has("uniqueCode")) {
                        user_sync_uniquecode = JsonTools.getString(objUser, "uniqueCode");
                    }

                }
            }
            if (object.has("house")) {
                house = JsonTools.getString(object, "house");
                JSONArray array = new JSONArray(house);
                if (array.length() > 0) {
                    // Each element overwrites the shared house fields. Only type is reset to null
                    // when absent; any other missing key keeps the previous house's value. i + 1
                    // is the 1-based position saveHomeInfo uses for houses not yet stored.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if (obj.has("houseId")) {
                            houseId = obj.getString("houseId");
                        }
                        if (obj.has("houseName")) {
                            houseName = obj.getString("houseName");
                        }
                        if (obj.has("wifiName")) {
                            wifiName = obj.getString("wifiName");
                        }
                        if (obj.has("level"))
                            level = obj.getString("level");
                        if (obj.has("wifiPwd"))
                            wifiPwd = obj.getString("wifiPwd");
                        if (obj.has("type"))
                            controlModel = obj.getString("type");
                        else
                            controlModel = null;
                        saveHomeInfo(i + 1);
                    }
                }
            }
            if (object.has("room")) {
                room = JsonTools.getString(object, "room");
                JSONArray array = new JSONArray(room);
                if (array.length() > 0) {
                    // Same pattern for rooms; i + 1 is the sort position given to rooms not yet
                    // stored.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if (obj.has("roomId"))
                            roomId = obj.getString("roomId");
                        if (obj.has("pid"))
                            pid = obj.getString("pid");
                        if (obj.has("roomName"))
                            roomName = obj.getString("roomName");
                        if (obj.has("background"))
                            background = obj.getString("background");
                        if (obj.has("useRoom"))
                            useRoom = obj.getString("useRoom");
                        saveRoomInfo(i + 1);
                    }
                }
            }
            if (object.has("mdevice")) {
                mdevice = JsonTools.getString(object, "mdevice");
                JSONArray array = new JSONArray(mdevice);
                if (array.length() > 0) {
                    // Master devices. saveMdeviceInfo parses controlType, isRollBack and
                    // isAssociated as integers, so a null or non-numeric value raises
                    // NumberFormatException and ends the sync through doInBackground's 15000 path.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if (obj.has("houseId"))
                            equipHouseId = obj.getString("houseId");
                        if (obj.has("deviceId"))
                            deviceId = obj.getString("deviceId");
                        if (obj.has("roomId"))
                            equipRoomId = obj.getString("roomId");
                        if (obj.has("name"))
                            equipName = obj.getString("name");
                        if (obj.has("state"))
                            equipState = obj.getString("state");
                        if (obj.has("controlType"))
                            controlType = obj.getString("controlType");
                        if (obj.has("isRollBack"))
                            isRollBack = obj.getString("isRollBack");
                        if (obj.has("number"))
                            equipNumber = obj.getString("number");
                        if (obj.has("category"))
                            equipCategory = obj.getString("category");
                        if (obj.has("model"))
                            equipModel = obj.getString("model");
                        if (obj.has("pidModel"))
                            pidModel = obj.getString("pidModel");
                        if (obj.has("IP"))
                            IP = obj.getString("IP");
                        if (obj.has("addr"))
                            addr = obj.getString("addr");
                        if (obj.has("pidUse"))
                            equipUseCode = obj.getString("pidUse");
                        if (obj.has("isAssociated"))
                            isAssociated = obj.getString("isAssociated");
                        if (obj.has("mac"))
                            mac = obj.getString("mac");
                        if (obj.has("meshState"))
                            meshState = obj.getString("meshState");
                        if (obj.has("vendorId"))
                            vendorId = obj.getString("vendorId");
                        saveMdeviceInfo();
                    }
                }
            }
            if (object.has("pdevice")) {
                pdevice = JsonTools.getString(object, "pdevice");
                JSONArray array = new JSONArray(pdevice);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if (obj.has("houseId"))
                            equipHouseId = obj.getString("houseId");
                        if (obj.has("deviceId"))
                            deviceId = obj.getString("deviceId");
                        if (obj.has("roomId"))
                            equipRoomId = obj.getString("roomId");
                        if (obj.has("name"))
                            equipName = obj.getString("name");
                        if (obj.has("state"))
                            equipState = obj.getString("state");
                        if (obj.has("controlType"))
                            controlType = obj.getString("controlType");
                        if (obj.has("isRollBack"))
                            isRollBack = obj.getString("isRollBack");
                        if (obj.has("number"))
                            equipNumber = obj.getString("number");
                        if (obj.has("category"))
                            equipCategory = obj.getString("category");
                        if (obj.has("model"))
                            equipModel = obj.getString("model");
                        if (obj.has("pidModel"))
                            pidModel = obj.getString("pidModel");
                        if (obj.has("IP"))
                            IP = obj.getString("IP");
                        if (obj.has("addr"))
                            addr = obj.getString("addr");
                        if (obj.has("pidUse"))
                            equipUseCode = obj.getString("pidUse");
                        if (obj.has("isAssociated"))
                            isAssociated = obj.getString("isAssociated");
                        if (obj.has("controlledLogic")) {
                            controlledLogic = obj.getString("controlledLogic");
                            // For pidUse "17" or "41" the valve state is also stored, keyed by the
                            // number field read earlier in this element; pidUse is read just
                            // above, so this check sees the current element's value.
                            if (!StringUtils.isEmptyOrNull(equipUseCode) && equipUseCode.equals("17")) {
                                saveTapsDeviceState(equipNumber, controlledLogic);
                            }
                            if (!StringUtils.isEmptyOrNull(equipUseCode) && equipUseCode.equals("41")) {
                                saveTapsDeviceState(equipNumber, controlledLogic);
                            }
                        }
                        if (obj.has("mac"))
                            mac = obj.getString("mac");
                        if (obj.has("meshState"))
                            meshState = obj.getString("meshState");
                        if (obj.has("vendorId"))
                            vendorId = obj.getString("vendorId");

                        // Secondary devices additionally parse controlledLogic as an integer in
                        // savePdeviceInfo.
                        savePdeviceInfo();
                    }
                }
            }
            if (object.has("mpdevice")) {
                mpdevice = JsonTools.getString(object, "mpdevice");
                JSONArray array = new JSONArray(mpdevice);
                if (array.length() > 0) {
                    // Combined master-secondary devices: same fields as pdevice, without the
                    // valve-state step.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if (obj.has("houseId"))
                            equipHouseId = obj.getString("houseId");
                        if (obj.has("deviceId"))
                            deviceId = obj.getString("deviceId");
                        if (obj.has("roomId"))
                            equipRoomId = obj.getString("roomId");
                        if (obj.has("name"))
                            equipName = obj.getString("name");
                        if (obj.has("state"))
                            equipState = obj.getString("state");
                        if (obj.has("controlType"))
                            controlType = obj.getString("controlType");
                        if (obj.has("isRollBack"))
                            isRollBack = obj.getString("isRollBack");
                        if (obj.has("number"))
                            equipNumber = obj.getString("number");
                        if (obj.has("category"))
                            equipCategory = obj.getString("category");
                        if (obj.has("model"))
                            equipModel = obj.getString("model");
                        if (obj.has("pidModel"))
                            pidModel = obj.getString("pidModel");
                        if (obj.has("IP"))
                            IP = obj.getString("IP");
                        if (obj.has("addr"))
                            addr = obj.getString("addr");
                        if (obj.has("pidUse"))
                            equipUseCode = obj.getString("pidUse");
                        if (obj.has("isAssociated"))
                            isAssociated = obj.getString("isAssociated");
                        if (obj.has("controlledLogic"))
                            controlledLogic = obj.getString("controlledLogic");
                        if (obj.has("mac"))
                            mac = obj.getString("mac");
                        if (obj.has("meshState"))
                            meshState = obj.getString("meshState");
                        if (obj.has("vendorId"))
                            vendorId = obj.getString("vendorId");
                        saveMPdeviceInfo();
                    }
                }
            }
            if (object.has("relations")) {
                relations = JsonTools.getString(object, "relations");
                JSONArray array = new JSONArray(relations);
                if (array.length() > 0) {
                    // tempFloat and humidFloat are read with getInt, so a value that cannot be
                    // read as an int throws JSONException and stops the remaining parse.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        if (obj.has("assMasterId"))
                            pidMasterl = obj.getString("assMasterId");
                        if (obj.has("assPerformId"))
                            pidPerform = obj.getString("assPerformId");
                        if (obj.has("assParameter"))
                            assParameter = obj.getString("assParameter");
                        if (obj.has("assName"))
                            assName = obj.getString("assName");
                        if (obj.has("controlParameter"))
                            controlParameter = obj.getString("controlParameter");
                        if (obj.has("controlState"))
                            controlState = obj.getString("controlState");
                        if (obj.has("index"))
                            cDIndex = obj.getString("index");
                        if (obj.has("state"))
                            relStates = obj.getString("state");
                        if (obj.has("defaultState"))
                            abnormalState = obj.getString("defaultState");
                        if (obj.has("tempFloat"))
                            tempFloat = obj.getInt("tempFloat");
                        if (obj.has("humidFloat"))
                            humFloat = obj.getInt("humidFloat");
                        saveRelationInfo();
                    }
                }
            }
            // The result message is posted after clearCacheTable and saveData run. The handler
            // runs on the main thread and reads the user table through its own DAO.
            clearCacheTable();
            saveData();
            getType();
            // Linkage is handled after the result message is posted, so the handler may already be
            // switching screens while these rows are written. An empty array returns early, and an
            // entry is saved only when both its furnace and valve ids match stored devices.
            if (object.has("linkage")) {
                String linkage = object.getString("linkage");
                JSONArray jsonArray = new JSONArray(linkage);
                if (jsonArray.length() == 0)
                    return;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Device Furdev = null, Valvedev = null;
                    if (json.has("pid_furnace")) {
                        Furdev = deviceDao.searchHomeToDeviceSid(json.getString("pid_furnace"));
                    }
                    if (json.has("pid_valve")) {
                        Valvedev = deviceDao.searchHomeToDeviceSid(json.getString("pid_valve"));
                    }
                    if (Furdev == null || Valvedev == null)
                        continue;
                    saveLinkageData(json);
                }
            }

        } catch (JSONException e) {
            loadingDialog.dismiss();
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Collects one home for saveData. A home already stored keeps its sortNum. A new one takes its
     * 1-based position in the reply; for example, a new third house gets 3. If the stored user has
     * no useHomeId yet, or "-1" (no home in use), the first house with an id becomes it right away.
     */
    private void saveHomeInfo(int index) {
        //已存在的房子沿用原有排序
        int house_index;
        FanmiHome fHome = famiHomDao.searchHomeId(houseId);
        if (fHome != null)
            house_index = fHome.getSortNum();
        else house_index = index;

        FanmiHome fanmiHome = new FanmiHome();
        fanmiHome.setHomeId(houseId);
        fanmiHome.setUserId(pidUser);
        // A null or non-numeric level throws NumberFormatException, which bypasses toJsonObject's
        // handler and reaches doInBackground's 15000 path.
        fanmiHome.setHomeJurisdiction(Integer.parseInt(level));
        fanmiHome.setHomeName(houseName);
        fanmiHome.setSSID(wifiName);
        fanmiHome.setUserId(user_id);
        fanmiHome.setControlModel(controlModel);
        fanmiHome.setWifiPwd(wifiPwd);
        fanmiHome.setSortNum(house_index);
        fanmiHomes.add(fanmiHome);
        FanmiUser fanmiUser = famiUserDao.searchUserInfo(user_id);
        if (fanmiUser != null) {
            if (houseId != null && (fanmiUser.getUseHomeId() == null || fanmiUser.getUseHomeId().equals("-1"))) {
                fanmiUser.setUseHomeId(houseId);
                famiUserDao.saveOrUpdate(fanmiUser);
            }
        }
    }

    /**
     * Collects one room for saveData, keeping the stored sortNum of a room already in the database
     * and otherwise using the 1-based reply position; for example, a new room in fourth position
     * gets 4.
     */
    private void saveRoomInfo(int index) {
        int room_index;
        FamiRoom f_room = famiRoomDao.searchRoom(roomId);
        if (f_room != null)
            room_index = f_room.getSortNum();
        else room_index = index;
        FamiRoom famiRoom = new FamiRoom();
        famiRoom.setRoomId(roomId);
        famiRoom.setRoomPid(pid);
        famiRoom.setRoomName(roomName);
        famiRoom.setRImgUrl(background);
        famiRoom.setSortNum(room_index);
        famiRooms.add(famiRoom);
    }

    /**
     * Builds a master device from the scratch fields. State "1" marks it open, "2" and "3" closed,
     * all with network type 1; any other state leaves open state and network type at Device's
     * defaults. The purpose name comes from the local purpose table by pidUse and stays unset when
     * no row matches.
     */
    private void saveMdeviceInfo() {
        Device device = new Device();
        device.setHomeId(equipHouseId);
        device.setDeviceSid(deviceId);
        device.setRoomId(equipRoomId);
        device.setDeviceName(equipName);
        if (equipState.equals("1")) {  //开
            device.setOpenState(true);//开
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("2")) { //关
            device.setOpenState(false);//关
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("3")) { //离线
            device.setOpenState(false);//关
            device.setDeviceNetworkType(1);
        }
        device.setIsMasterControl(Integer.parseInt(controlType));
        device.setIsRollBack(Integer.parseInt(isRollBack));
        device.setDeviceId(equipNumber);
        device.setCategory(equipCategory);
        device.setModelName(equipModel);
        device.setPidModel(pidModel);
        device.setIP(IP);
        device.setPurposeId(equipUseCode);
        device.setIsAssociated(Integer.parseInt(isAssociated));
        device.setPort("8267");
        device.setmMacId(mac);

        device.setIsMesh(meshState);
        device.setFirmMark(vendorId);
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(equipUseCode);
        if (devicePurpose != null)
            device.setDevicePurpose(devicePurpose.getname());
        devices.add(device);

    }

    /**
     * Same mapping as saveMdeviceInfo except that state "3" sets network type 0, and
     * controlledLogic is stored as an integer.
     */
    private void savePdeviceInfo() {
        Device device = new Device();
        device.setHomeId(equipHouseId);
        device.setDeviceSid(deviceId);
        device.setRoomId(equipRoomId);
        device.setDeviceName(equipName);
        if (equipState.equals("1")) {  //开
            device.setOpenState(true);//开
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("2")) { //关
            device.setOpenState(false);//关
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("3")) { //离线
            device.setOpenState(false);//关
            device.setDeviceNetworkType(0);
        }
        device.setIsMasterControl(Integer.parseInt(controlType));
        device.setIsRollBack(Integer.parseInt(isRollBack));
        device.setDeviceId(equipNumber);
        device.setCategory(equipCategory);
        device.setModelName(equipModel);
        device.setPidModel(pidModel);
        device.setIP(IP);
        device.setPurposeId(equipUseCode);
        device.setIsAssociated(Integer.parseInt(isAssociated));
        device.setPort("8267");
        device.setControlledLogic(Integer.parseInt(controlledLogic));
        device.setmMacId(mac);

        device.setIsMesh(meshState);
        device.setFirmMark(vendorId);

        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(equipUseCode);
        if (devicePurpose != null)
            device.setDevicePurpose(devicePurpose.getname());

        devices.add(device);
    }

    /**
     * Same fields and state mapping as savePdeviceInfo, used for the mpdevice section.
     */
    private void saveMPdeviceInfo() {
        Device device = new Device();
        device.setHomeId(equipHouseId);
        device.setDeviceSid(deviceId);
        device.setRoomId(equipRoomId);
        device.setDeviceName(equipName);
        if (equipState.equals("1")) {  //开
            device.setOpenState(true);//开
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("2")) { //关
            device.setOpenState(false);//关
            device.setDeviceNetworkType(1);
        } else if (equipState.equals("3")) { //离线
            device.setOpenState(false);//关
            device.setDeviceNetworkType(0);
        }
        device.setIsMasterControl(Integer.parseInt(controlType));
        device.setIsRollBack(Integer.parseInt(isRollBack));
        device.setDeviceId(equipNumber);
        device.setCategory(equipCategory);
        device.setModelName(equipModel);
        device.setPidModel(pidModel);
        device.setIP(IP);
        device.setPurposeId(equipUseCode);
        device.setIsAssociated(Integer.parseInt(isAssociated));
        device.setPort("8267");
        device.setControlledLogic(Integer.parseInt(controlledLogic));
        device.setmMacId(mac);
        device.setIsMesh(meshState);
        device.setFirmMark(vendorId);
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(equipUseCode);
        if (devicePurpose != null)
            device.setDevicePurpose(devicePurpose.getname());
        devices.add(device);
    }

    /**
     * Builds one relation from the scratch fields. The master side is filled from the collected
     * device whose deviceSid equals assMasterId, and the performing side from the one matching
     * assPerformId. Only devices collected in this sync are searched; when none matches, that
     * side's name, id and room stay unset.
     */
    private void saveRelationInfo() {
        RelaDevices rDevices = new RelaDevices();
        rDevices.setServerZDeviceId(pidMasterl);
        rDevices.setServerCDeviceID(pidPerform);
        rDevices.setUseCode(assParameter);
        rDevices.setUseCodeName(assName);
        rDevices.setTempData(controlParameter);
        // controlState is parsed as an integer; a null or non-numeric value throws
        // NumberFormatException into doInBackground's 15000 path.
        rDevices.setOpen(Integer.parseInt(controlState));
        rDevices.setcDevIndex(cDIndex);
        rDevices.setState(relStates);
        rDevices.setAbnormalState(abnormalState);
        rDevices.setFloatValue(tempFloat);
        rDevices.setHumFloatValue(humFloat);
        // assName is stored twice: raw as useCodeName, and as assName with the text "null" when it
        // is empty, "0", or contains ':', '#' or '-'. Example: "Zone-2" becomes "null", "Bedroom"
        // is kept.
        if (StringUtils.isEmptyOrNull(assName) || assName.equals("0") || assName.contains(":") || assName.contains("#") || assName.contains("-")) {//此处得到的值名称不正确以null值
            rDevices.setAssName("null");
        } else
            rDevices.setAssName(assName);
        for (Device device : devices) {
            if (device.getDeviceSid().equals(pidMasterl)) {
                rDevices.setMDeviceName(device.getDeviceName());
                rDevices.setMDevicesId(device.getDeviceId());
                rDevices.setMDevicesIdRoomId(device.getRoomId());
                rDevices.setMuseCode(device.getPurposeId());
            }
            if (device.getDeviceSid().equals(pidPerform)) {
                rDevices.setSDeviceName(device.getDeviceName());
                rDevices.setSDevicesId(device.getDeviceId());
                rDevices.setSDevicesIdRoomId(device.getRoomId());
            }
        }
        relaDevicesList.add(rDevices);
    }

    /**
     * Maps one linkage entry onto a LinkageDeviceBean, turning furnace, valve and thermostat
     * server ids into local device ids through deviceDao. toJsonObject has already checked that
     * the furnace and valve devices exist; the thermostat is optional and stays unset when not
     * found. A JSONException skips only this entry.
     */
    private void saveLinkageData(JSONObject json) {
        try {
            LinkageDeviceBean linkageDeviceBean = new LinkageDeviceBean();
            if (json.has("pid_room"))
                linkageDeviceBean.setRoomID(json.getString("pid_room"));//房间id
            if (json.has("pid_furnace")) {
                Device furnacedev = deviceDao.searchHomeToDeviceSid(json.getString("pid_furnace"));
                linkageDeviceBean.setWallDeviceId(furnacedev.getDeviceId());
            }
            if (json.has("pid_valve")) {
                Device valvedev = deviceDao.searchHomeToDeviceSid(json.getString("pid_valve"));
                linkageDeviceBean.setTapsDeviceId(valvedev.getDeviceId());
            }
            if (json.has("pid_thermostat")) {
                Device dev = deviceDao.searchHomeToDeviceSid(json.getString("pid_thermostat"));
                if (dev != null)
                    linkageDeviceBean.setMasterDeviceId(dev.getDeviceId());
            }
            if (json.has("f_furnaceIndex"))
                linkageDeviceBean.setWallIndex(json.getString("f_furnaceIndex"));
            if (json.has("f_valveIndex"))
                linkageDeviceBean.setTapsIndex(json.getString("f_valveIndex"));
            if (json.has("f_taskStatus"))
                linkageDeviceBean.setTaskState(json.getString("f_taskStatus"));
            if (json.has("f_taskValue"))
                linkageDeviceBean.setTemp(json.getString("f_taskValue"));
            if (json.has("f_useCode"))
                linkageDeviceBean.setUseID(json.getString("f_useCode"));
            if (json.has("linkageId"))
                linkageDeviceBean.setKeyID(json.getString("linkageId"));
            linkageDeviceDao.insertOrUpdate(linkageDeviceBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // type: 80400 成功；80401 失败
    private void getType() {
        if (type == 80400) {
            mHandler.sendMessage(mHandler.obtainMessage(GET_SYNCHRONOUS_INFO_SUCCESS));
        } else if (type == 80401) {
            mHandler.sendMessage(mHandler.obtainMessage(GET_SYNCHRONOUS_INFO_FAILED));
        }

    }

    private void clearCacheTable() {
        // Runs after parsing and before saveData, through a DAO built on the application context
        // rather than this activity.
        CacheTableDao cacheTableDao = new CacheTableDao(AppContext.getInstance());
        cacheTableDao.deleteAll();
    }

    /**
     * Writes the user first, then homes, rooms, devices and relations from the lists filled during
     * parsing. useHomeId keeps the stored user's value; a stored user without one takes the first
     * home collected in this sync; a user not yet stored gets "-1".
     */
    private void saveData() {
        fanmiUser = new FanmiUser();
        fanmiUser.setUserId(userId);
        fanmiUser.setUserName(userName);
        //用户先用历史使用的房间id
        FanmiUser fUserRoom = famiUserDao.searchUsers(userId);
        if (fUserRoom != null) {
            if (fUserRoom.getUseHomeId() != null) {
                fanmiUser.setUseHomeId(fUserRoom.getUseHomeId());
            } else {
                FanmiHome fanmiHome = fanmiHomes.get(0);
                fanmiUser.setUseHomeId(fanmiHome.getHomeId());
            }
        } else {
            fanmiUser.setUseHomeId("-1");
        }
        if (!StringUtils.isEmptyOrNull(userNick))//若接收的昵称为空,则用用户名称做昵称
            fanmiUser.setNickName(userNick);
        else
            fanmiUser.setNickName(userName);
        fanmiUser.setImgURl(userIcon);
        fanmiUser.setLock(userLock);
        // The server's uniqueCode wins when present; otherwise the intent's code is kept as the
        // uuId.
        if (StringUtils.isEmptyOrNull(user_sync_uniquecode))
            fanmiUser.setUuId(user_uniquecode);
        else
            fanmiUser.setUuId(user_sync_uniquecode);
        famiUserDao.saveOrUpdate(fanmiUser);
        for (int i = 0; i < fanmiHomes.size(); i++) {
            famiHomDao.saveOrUpdate(fanmiHomes.get(i));
        }
        for (int i = 0; i < famiRooms.size(); i++) {
            famiRoomDao.saveOrUpdate(famiRooms.get(i));
        }
        for (int i = 0; i < devices.size(); i++) {
            deviceDao.insertOrUpdate(devices.get(i));
        }
        for (int i = 0; i < relaDevicesList.size(); i++) {
            relaDevicesDao.saveOrUpdateSRelDev(relaDevicesList.get(i));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once, even mid-sync, and the key is reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Deletes through the shared writable database: every device row whose homeId is not '-1', and
     * every relation, linkage and group-control row. Homes, rooms and users are left in place.
     */
    public void dropDB() {
        SQLiteDatabase db;
        db = DatabaseManager.getInstance(SyncDataActivity.this).getHelper().getWritableDatabase();
        String sql1 = "DELETE FROM tb_device where not homeId = '-1'";
        String sql2 = "DELETE FROM tb_RelaDevices ";
        String sql3 = "DELETE FROM tb_linkage_device ";
        String sql4 = "DELETE FROM tb_groupControlDevice ";
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
        LogUtil.i(TAG, "\u6570\u636e\u5df2\u7ecf\u6e05\u7406");
    }

    /**
     * Temperature and humidity float values from the current relation element, read by
     * saveRelationInfo and carried over like the other scratch fields.
     */
    private int tempFloat, humFloat;

    /**
     * Stores a valve's state keyed by its device number and does nothing when either argument is
     * empty. State "1" also sets temp state "0002" and "2" sets "0001"; other states leave temp
     * state unset.
     */
    private void saveTapsDeviceState(String deviceId, String tapsState) {
        if (StringUtils.isEmptyOrNull(tapsState) || StringUtils.isEmptyOrNull(deviceId))
            return;
        TapsStateBean tapsStateBean = new TapsStateBean();
        tapsStateBean.setDeviceId(deviceId);
        String state = String.valueOf(tapsState);
        tapsStateBean.setState(state);
        switch (state) {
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
