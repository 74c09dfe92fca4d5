/*
 * Runs a two-stage sign-in behind a blank layout. The phone and password from the Intent are
 * posted to the server's userLogin call. When the reply's type code means success, the user id is
 * posted to syncData, and the returned user, homes, rooms, devices and relations are written to
 * the local DAOs. Two AsyncTasks do the network work and report only by posting codes to mHandler,
 * which owns every dialog, toast and navigation step. Stages share values through instance fields,
 * so sync reads the userId that login stored. On sync success the activity starts MQTT, saves
 * preferences, opens HomeActivity and finishes.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both AsyncTasks write into the same fields, so a field set during login is still visible during
 * sync unless the sync reply overwrites it.
 */
public class TempActivity extends BaseActivity{
    /**
     * Holds the raw login reply; toJsonObject parses this field rather than taking a parameter, so
     * it must be assigned before that call.
     */
    private String result = null;
    /**
     * Created in the field initializer with the activity as its argument; onDestroy sets it to
     * null, after which any late saveData or saveSyncData call would have no DAO.
     */
    private FamiUserDao famiUserDao = new FamiUserDao(this);
    /**
     * Message codes posted to mHandler; the first seven are chosen by getType from the login
     * reply's type value, and DATA_ERROR is sent when that reply is not valid JSON.
     */
    private static final int LOGIN_SUCCESS = 0X01;
    private static final int LOGIN_FAILED = 0X02;
    private static final int USER_NON_EXIST = 0X03;
    private static final int USER_ISONLINE = 0X04;
    private static final int ISNOT_COMMON_USE = 0X05;
    private static final int PASS_ISERROR = 0X06;
    private static final int CODE_ERROR = 0X07;
    private static final int DATA_ERROR = 0X08;

    /**
     * Sent by getSyncType after the sync reply is stored; the failure code is written in decimal
     * as 10, the next value after 0X09.
     */
    private static final int GET_SYNCHRONOUS_INFO_SUCCESS = 0X09;
    private static final int GET_SYNCHRONOUS_INFO_FAILED = 10;

    /**
     * user_name and tempPass come from the Intent, the other four are filled in getDataAgain and
     * sent as the login request body.
     */
    private String user_name, user_version, user_system, user_code, user_uniquecode, tempPass;
    /**
     * Reassigned by each task's onPreExecute, so every later dismiss() acts on whichever dialog
     * was created most recently.
     */
    private Dialog loadingDialog;
    private FanmiUser fanmiUser;
    private LoginTask loginTask;
    private SyncTask syncTask;
    /**
     * Set in onDestroy; handleMessage checks it first so codes still posted by a running
     * background thread after destruction change nothing on screen.
     */
    private boolean destroyed = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread even when the code is sent from doInBackground.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A task interrupted by cancel(true) lands in its catch and posts 15000; this early
            // return drops that message, which would otherwise dismiss a dialog and toast on a
            // finished activity.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    // A new SyncTask is built each time because an AsyncTask instance can run
                    // execute only once.
                    syncTask = new SyncTask();
                    syncTask.execute();

                    break;
                case LOGIN_FAILED:
                    loadingDialog.dismiss();
                    Toast.makeText(TempActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_NON_EXIST:
                    loadingDialog.dismiss();
                    Toast.makeText(TempActivity.this, "用户名不存在!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_ISONLINE:
                    loadingDialog.dismiss();
                    Toast.makeText(TempActivity.this, "当前用户在线!", Toast.LENGTH_SHORT).show();
                    break;
                // Dismisses without a toast, so the user sees the dialog close and stays on this
                // screen.
                case ISNOT_COMMON_USE:
                    loadingDialog.dismiss();
                    break;
                case PASS_ISERROR:
                    loadingDialog.dismiss();
                    Toast.makeText(TempActivity.this, "密码错误!", Toast.LENGTH_SHORT).show();
                    break;
                case CODE_ERROR:
                    loadingDialog.dismiss();
                    Toast.makeText(TempActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
                    break;
                case DATA_ERROR:
                    loadingDialog.dismiss();
                    ToastUtils.show("数据异常!");
                    break;
                // Runs only after saveSyncData has written everything, so searchFristHome below
                // reads the homes just synced.
                case GET_SYNCHRONOUS_INFO_SUCCESS:
                    loadingDialog.dismiss();
                    startFunctions();
                    // A null result (no homes, or no userId) leaves the stored homeId pref
                    // unchanged.
                    FanmiHome fristHome = searchFristHome();
                    if (fristHome != null) {
                        AppContext.getInstance().setHomeId(fristHome.getHomeId());
                        SharePrefUtil.saveString(TempActivity.this, "homeId", fristHome.getHomeId());
                    }
                    SharePrefUtil.saveString(TempActivity.this, "user_account", user_name);
                    Log.i("user_name" , "" + user_name);
                    // The password is saved as received in the Intent, next to the account name
                    // saved above.
                    SharePrefUtil.saveString(TempActivity.this, "user_pass", tempPass);
                    Intent intent = new Intent(TempActivity.this, HomeActivity.class);
                    TempActivity.this.startActivity(intent);
                    // finish() only queues the teardown, so the toast on the next line still shows
                    // using this activity's context.
                    finish();
                    Toast.makeText(TempActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                    break;
                case GET_SYNCHRONOUS_INFO_FAILED:
                    loadingDialog.dismiss();
                    Toast.makeText(TempActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
                    break;
                // Posted from either task's catch block for any exception during a request or its
                // parsing; it closes the dialog and this activity and shows the server_timeout
                // text.
                case 15000:
                    loadingDialog.dismiss();
                    finish();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
            }
        }
    } ;
    /**
     * Scratch fields for one JSON array entry at a time; each loop pass overwrites only the keys
     * present in that entry, so a key absent from one entry keeps the value read from the previous
     * entry or section.
     */
    private String deviceId;
    private String equipHouseId;
    private String equipRoomId;
    private String equipName;
    private String equipState;
    private String equipNumber;
    private String equipCategory;
    private String equipModel;
    private String equipUseCode;
    private String IP;
    private String addr;
    private String roomName;
    private String useRoom;
    private String pidUser;
    /**
     * Looks up a purpose name from each device's pidUse code while device entries are built.
     */
    private DevicePurposeDao devicePurposeDao = new DevicePurposeDao(this);;
    private DevicePurpose devicePurpose;
    /**
     * Holds the login reply code first and then the sync reply code; a sync reply without "type"
     * leaves the login value in place.
     */
    private int type;
    private String userId;
    private String user;
    private String pdevice;
    private String mpdevice;
    private String userName;
    private String userNick;
    private String userIcon;
    private String userLock;
    private String userHouse;
    private String houseId;
    private String houseName;
    private String wifiName;
    private String level;
    private String house;
    private String roomId;
    private String pid;
    private String room;
    private String mdevice;
    private String controlType;
    private String isRollBack;
    private String relations;
    private String pidMasterl;
    private String pidPerform;
    private String assParameter;
    private String assName;
    private String controlParameter;
    private String controlState;
    private String cDIndex;
    /**
     * Collected during toSyncJsonObject and written out in one pass by saveSyncData; device
     * entries are appended in mdevice, pdevice, mpdevice order.
     */
    private List<Device> devices = new ArrayList<Device>();;
    private List<RelaDevices> relaDevicesList = new ArrayList<RelaDevices>();;
    private List<FanmiHome> fanmiHomes = new ArrayList<FanmiHome>();;
    private List<FamiRoom> famiRooms = new ArrayList<FamiRoom>();;
    private String background;
    private String pidModel;
    private String isAssociated;
    private String controlledLogic;
    private DeviceDao deviceDao = new DeviceDao(this);;
    private FamiHomDao famiHomDao = new FamiHomDao(this);;
    private FamiRoomDao famiRoomDao = new FamiRoomDao(this);;
    private RelaDevicesDao relaDevicesDao = new RelaDevicesDao(this);;
    /**
     * syncType is never read or written in this class; the sync stage uses the shared type field
     * instead.
     */
    private int syncType;
    /**
     * Holds the raw syncData reply that is handed to toSyncJsonObject.
     */
    private String syncResult;
    private String mac;
    private String meshState;
    private String vendorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before getDataAgain so the loading dialog opened by LoginTask has a
        // window to attach to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.templayout);
        // Starts the login flow directly from onCreate; nothing else in this class triggers it.
        getDataAgain();
    }

    @Override
    protected void onStart() {
        // loadViewLayout and setListener have empty bodies here, so onStart adds nothing beyond
        // the superclass.
        super.onStart();
        loadViewLayout();
        setListener();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {
        // If the extras are missing, user_name and tempPass stay null and are sent that way to the
        // DAO lookup and the server.
        Intent intent = getIntent();
        if (intent != null) {
            user_name = intent.getStringExtra("user_phone");
            tempPass = intent.getStringExtra("user_pass");
        }
        user_version = String.valueOf(AppContext.versionName);
        // Both request fields are fixed here: systemType is always the string "0" and verifyCode
        // is always null.
        user_system = "0";
        // With org.json, putting a null value removes the key, so the login request carries no
        // verifyCode field at all.
        user_code = null;
        user_uniquecode = null;

        // A previously stored user supplies its saved uuId so the same unique code is sent on
        // every login for that phone number.
        fanmiUser = famiUserDao.searchUserData(user_name);
        if (fanmiUser != null && !StringUtils.isEmptyOrNull(fanmiUser.getUuId())) {
            user_uniquecode = fanmiUser.getUuId();
        }
        // Falls back to a fresh short id when no stored user exists or its uuId is empty; saveData
        // then stores it for next time.
        if (StringUtils.isEmptyOrNull(user_uniquecode)) {
            user_uniquecode = RadomNumberUtils.generateShortUuid();
        }


        // When offline only a toast is shown; no task starts, no dialog opens and the activity
        // stays on its blank layout.
        if (NetWorkUtils.isOnline(TempActivity.this)) {
            loginTask = new LoginTask();
            loginTask.execute();
        } else {
            ToastUtils.show("网络异常!");
        }
    }

    /**
     * First network stage; its result reaches the UI only through getType's handler message, so
     * onPostExecute is left empty.
     */
    class LoginTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread in onPreExecute, because dialogs cannot be shown from
            // doInBackground.
            loadingDialog = DataInitDialog.createLoadingDialog(TempActivity.this,
                    "登录中……");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Request body keys are phoneNum, passWord, appVersion, uniqueCode, systemType and
                // verifyCode, filled from the fields set in getDataAgain.
                JSONObject investJson = new JSONObject();
                investJson.put("phoneNum", user_name);
                investJson.put("passWord", tempPass);
                investJson.put("appVersion", user_version);
                investJson.put("uniqueCode", user_uniquecode);
                investJson.put("systemType", user_system);
                investJson.put("verifyCode", user_code);
                result = LoginNet.reportingUserServer(investJson, "userLogin");
                Log.d("Login",result);
                // The one-second pause also means cancel(true) from onDestroy usually arrives as
                // an InterruptedException here, which the catch turns into code 15000.
                Thread.sleep(1000);
                // Parsing runs on this background thread, so the DAO write in saveData also runs
                // off the main thread.
                toJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(15000);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Reads type and userId from the login reply, stores userId in preferences, posts the matching
     * code and saves the local user. Example: a reply with type 80300 and userId "u1" stores "u1"
     * and starts SyncTask through LOGIN_SUCCESS.
     */
    private void toJsonObject() {
        try {
            JSONObject object = new JSONObject(result);
            // A reply without "type" leaves type at its previous value, initially 0, which matches
            // no branch of getType.
            if (object.has("type")) {
                type = JsonTools.getInt(object, "type");
                Log.i("type--->", "" + type);
            }
            if (object.has("userId")) {
                userId = JsonTools.getString(object, "userId");
                Log.i("userId--->", userId);
            }
            // Saved even when the reply has no userId, in which case the preference receives null.
            SharePrefUtil.saveString(TempActivity.this, "userId", userId);
            // getType only posts a message; saveData on the next line still runs on this thread
            // before the handler handles LOGIN_SUCCESS.
            getType();
            saveData();
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(DATA_ERROR);
        }

    }

    /**
     * Reuses the user loaded in getDataAgain when there was one, so its other stored properties
     * are kept and only these four are replaced.
     */
    private void saveData() {
        if (fanmiUser == null) {
            fanmiUser = new FanmiUser();
        }
        fanmiUser.setUserId(userId);
        fanmiUser.setUserName(user_name);
        // The flag is always set to the string "0" here.
        fanmiUser.setFlag("0");
        fanmiUser.setUuId(user_uniquecode);
        famiUserDao.saveFamiUser(fanmiUser);
    }

    /**
     * Second network stage, started only from the LOGIN_SUCCESS case, so userId has already been
     * set by toJsonObject.
     */
    class SyncTask extends AsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The login dialog stays open; this assignment replaces the reference, so later
            // dismiss() calls act on this sync dialog.
            loadingDialog = DataInitDialog.createLoadingDialog(TempActivity.this,
                    "同步数据中……");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject investJson = new JSONObject();
                // The only request field is the userId parsed from the login reply.
                investJson.put("userId", userId);
                    syncResult = LoginNet.reportingUserServer(investJson, "syncData");
                    Log.d("Sync_result",result);
                    // Pauses two seconds before parsing; an interrupt from onDestroy ends here and
                    // reaches the catch.
                    Thread.sleep(2000);
                toSyncJsonObject(syncResult);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(15000);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Maps the login reply code to a handler message. Example: type 80305 posts PASS_ISERROR,
     * which shows the wrong-password toast. A code outside these seven posts nothing, so the
     * loading dialog stays open.
     */
    private void getType(){
        if (type == 80300) {
            mHandler.sendMessage(mHandler.obtainMessage(LOGIN_SUCCESS));
        } else if (type == 80301) {
            mHandler.sendMessage(mHandler.obtainMessage(LOGIN_FAILED));
        } else if (type == 80003) {
            mHandler.sendMessage(mHandler.obtainMessage(USER_NON_EXIST));
        } else if (type == 80303) {
            mHandler.sendMessage(mHandler.obtainMessage(USER_ISONLINE));
        } else if (type == 80304) {
            mHandler.sendMessage(mHandler.obtainMessage(ISNOT_COMMON_USE));
        } else if (type == 80305) {
            mHandler.sendMessage(mHandler.obtainMessage(PASS_ISERROR));
        } else if (type == 80002) {
            mHandler.sendMessage(mHandler.obtainMessage(CODE_ERROR));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the tasks are cancelled so that the 15000 message their catch blocks post on
        // interruption is dropped.
        destroyed = true;
        if (loginTask != null) {
            // cancel(true) interrupts the background thread, which breaks the Thread.sleep inside
            // doInBackground.
            loginTask.cancel(true);
        }
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        if (famiUserDao != null) {
            famiUserDao = null;
        }
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler, clearing
            // codes posted before this point.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false, so the key is not passed on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts MQTT only when a uuId preference exists; "-1" is the default returned when the key is
     * missing.
     */
    private void startFunctions() {
        //启动mqtt
        String uuId = SharePrefUtil.getString(this, "uuId", "-1");
        if(!"-1".equals(uuId)){
            MqttInitConfiguration.getInstance(uuId).mqttStartConnect(this);
        }else{
            Log.i(TAG, "uuid为null");
        }
    }

    public static boolean isForeground = false;

    /**
     * Parses the syncData reply section by section into fields and lists, then writes everything
     * with saveSyncData and posts the result code. The sections are parsed in the order user,
     * house, room, mdevice, pdevice, mpdevice, relations.
     */
    private void toSyncJsonObject(String info) {
        try {
            JSONObject object = new JSONObject(info);
            if (object.has("type")) {
                // Overwrites the login code; getSyncType checks this new value.
                type = JsonTools.getInt(object, "type");
                Log.i(TAG, "" + type);
            }

            if (object.has("user")) {
                // The "user" value is read as a string and parsed again, so it must be a JSON
                // object encoded as text or as a nested object.
                user = JsonTools.getString(object, "user");
                Log.i(TAG, "" +user);
                JSONObject object1 = new JSONObject(user);
                if(object1.length() > 0){
                    if (object1.has("id")) {
                        // Replaces the login userId with the id from the sync reply; saveSyncData,
                        // saveHomeInfo and searchFristHome all use this value.
                        userId = JsonTools.getString(object1, "id");
                        Log.i(TAG, "" + userId);
                    }
                    if (object1.has("userName")) {
                        userName = JsonTools.getString(object1, "userName");
                        Log.i(TAG, "" + userName);
                    }
                    if (object1.has("nickName")) {
                        userNick = JsonTools.getString(object1, "nickName");
                        Log.i(TAG, "" + userNick);
                    }
                    if (object1.has("headIcon")) {
                        userIcon = JsonTools.getString(object1, "headIcon");
                        Log.i(TAG, "" + userIcon);
                    }
                    if (object1.has("gestureLock")) {
                        userLock = JsonTools.getString(object1, "gestureLock");
                        Log.i(TAG, "" + userLock);
                    }
                }

            }

            if (object.has("house")) {
                house = JsonTools.getString(object, "house");
                Log.i(TAG, "" +house);
                // Each house entry is copied into the shared fields and turned into a FanmiHome at
                // once by saveHomeInfo, before the next entry overwrites them.
                JSONArray jArray = new JSONArray(house);
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {

                        // The cast throws ClassCastException for an entry that is not an object;
                        // that is not a JSONException, so it reaches the catch in SyncTask and
                        // posts 15000.
                        JSONObject object1 = (JSONObject) jArray
                                .get(i);
                        if (object1.has("houseId")) {
                            houseId = object1.getString("houseId");
                            Log.i(TAG, "" + houseId);
                        }
                        if (object1.has("houseName")) {
                            houseName = object1.getString("houseName");
                            Log.i(TAG, "" + houseName);
                        }
                        if (object1.has("wifiName")) {
                            wifiName = object1.getString("wifiName");
                            Log.i(TAG, "" + wifiName);
                        }
                        if (object1.has("level")) {
                            level = object1.getString("level");
                            Log.i(TAG, "" + level);
                        }
                        // level is parsed as an int inside saveHomeInfo, so a house entry without
                        // a numeric level ends the whole sync through SyncTask's catch.
                        saveHomeInfo();
                    }
                }

            }
            if (object.has("room")) {
                room = JsonTools.getString(object, "room");
                Log.i(TAG, "" +room);
                // Room entries are handled the same way: one FamiRoom is built by saveRoomInfo per
                // array element.
                JSONArray jArray = new JSONArray(room);
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jArray.get(i);
                        if (jsonObject.has("roomId")) {
                            roomId = jsonObject.getString("roomId");
                            Log.i(TAG, "" +roomId);
                        }
                        if (jsonObject.has("pid")) {
                            pid = jsonObject.getString("pid");
                            Log.i(TAG, "" +pid);
                        }
                        if (jsonObject.has("roomName")) {
                            roomName = jsonObject.getString("roomName");
                            Log.i(TAG, "" +roomName);
                        }
                        if (jsonObject.has("background")) {
                            background = jsonObject.getString("background");
                            Log.i(TAG, "" +background);
                        }
                        if (jsonObject.has("useRoom")) {
                            useRoom = jsonObject.getString("useRoom");
                            Log.i(TAG, "" +useRoom);
                        }
                        // useRoom is read from the entry but saveRoomInfo does not use it.
                        saveRoomInfo();
                    }
                }
            }
            if (object.has("mdevice")) {
                mdevice = JsonTools.getString(object, "mdevice");
                Log.i(TAG, "" +mdevice);
                // Entries of the mdevice section become Device objects through saveMdeviceInfo;
                // the pdevice and mpdevice sections below read the same keys plus controlledLogic.
                JSONArray jArray = new JSONArray(mdevice);
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject object1 = (JSONObject) jArray.get(i);
                        if (object1.has("houseId")) {
                            equipHouseId = object1.getString("houseId");
                            Log.i(TAG, "" +houseId);
                        }
                        if (object1.has("deviceId")) {
                            deviceId = object1.getString("deviceId");
                            Log.i(TAG, "" +deviceId);
                        }
                        if (object1.has("roomId")) {
                            equipRoomId = object1.getString("roomId");
                            Log.i(TAG, "" +equipRoomId);
                        }
                        if (object1.has("name")) {
                            equipName = object1.getString("name");
                            Log.i(TAG, "" +equipName);
                        }
                        if (object1.has("state")) {
                            equipState = object1.getString("state");
                            Log.i(TAG, "" +equipState);
                        }
                        if (object1.has("controlType")) {
                            controlType = object1.getString("controlType");
                            Log.i(TAG, "controlType:" + controlType);
                        }
                        if (object1.has("isRollBack")) {
                            isRollBack = object1.getString("isRollBack");
                            Log.i(TAG, "" +isRollBack);
                        }
                        if (object1.has("number")) {
                            equipNumber = object1.getString("number");
                            Log.i(TAG, "" +equipNumber);
                        }
                        if (object1.has("category")) {
                            equipCategory = object1.getString("category");
                            Log.i(TAG, "" +equipCategory);
                        }
                        if (object1.has("model")) {
                            equipModel = object1.getString("model");
                            Log.i(TAG, "" +equipModel);
                        }
                        if (object1.has("pidModel")) {
                            pidModel = object1.getString("pidModel");
                            Log.i(TAG, "" +pidModel);
                        }
                        if (object1.has("IP")) {
                            IP = object1.getString("IP");
                            Log.i(TAG, "" +IP);
                        }
                        if (object1.has("addr")) {
                            addr = object1.getString("addr");
                            Log.i(TAG, "" +addr);
                        }
                        if (object1.has("pidUse")) {
                            equipUseCode= object1.getString("pidUse");
                            Log.i(TAG, "" +equipUseCode);
                        }
                        if (object1.has("isAssociated")) {
                            isAssociated = object1.getString("isAssociated");
                            Log.i(TAG, "" +isAssociated);
                        }
                        if (object1.has("mac")) {
                            mac = object1.getString("mac");
                            Log.i(TAG, "" +mac);
                        }
                        if (object1.has("meshState")) {
                            meshState = object1.getString("meshState");
                            Log.i(TAG, "" +meshState);
                        }
                        if (object1.has("vendorId")) {
                            vendorId = object1.getString("vendorId");
                            Log.i(TAG, "" +vendorId);
                        }
                        // Any missing state, controlType, isRollBack or isAssociated value from
                        // earlier entries carries over here because the fields are not reset
                        // between entries.
                        saveMdeviceInfo();
                    }
                }
            }
            if (object.has("pdevice")) {
                pdevice = JsonTools.getString(object, "pdevice");
                Log.i(TAG, "" +pdevice);
                // Reads the same keys as mdevice plus controlledLogic, which savePdeviceInfo
                // parses as an int.
                JSONArray jArray = new JSONArray(pdevice);
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject object1 = (JSONObject) jArray
                                .get(i);
                        if (object1.has("houseId")) {
                            equipHouseId = object1.getString("houseId");
                            Log.i(TAG, "" +houseId);
                        }

                        if (object1.has("deviceId")) {
                            deviceId = object1.getString("deviceId");
                            Log.i(TAG, "" +deviceId);
                        }
                        if (object1.has("roomId")) {
                            equipRoomId = object1.getString("roomId");
                            Log.i(TAG, "" +equipRoomId);
                        }
                        if (object1.has("name")) {
                            equipName = object1.getString("name");
                            Log.i(TAG, "" +equipName);
                        }
                        if (object1.has("state")) {
                            equipState = object1.getString("state");
                            Log.i(TAG, "" +equipState);
                        }
                        if (object1.has("controlType")) {
                            controlType = object1.getString("controlType");
                            Log.i(TAG, "从控 controlType" +controlType);
                        }
                        if (object1.has("isRollBack")) {
                            isRollBack = object1.getString("isRollBack");
                            Log.i(TAG, "" +isRollBack);
                        }
                        if (object1.has("number")) {
                            equipNumber = object1.getString("number");
                            Log.i(TAG, "" +equipNumber);
                        }
                        if (object1.has("category")) {
                            equipCategory = object1.getString("category");
                            Log.i(TAG, "" +equipCategory);
                        }
                        if (object1.has("model")) {
                            equipModel = object1.getString("model");
                            Log.i(TAG, "" +equipModel);
                        }
                        if (object1.has("pidModel")) {
                            pidModel = object1.getString("pidModel");
                            Log.i(TAG, "" +pidModel);
                        }
                        if (object1.has("IP")) {
                            IP = object1.getString("IP");
                            Log.i(TAG, "" +IP);
                        }
                        if (object1.has("addr")) {
                            addr = object1.getString("addr");
                            Log.i(TAG, "" +addr);
                        }
                        if (object1.has("pidUse")) {
                            equipUseCode= object1.getString("pidUse");
                            Log.i(TAG, "" +equipUseCode);
                        }
                        if (object1.has("isAssociated")) {
                            isAssociated = object1.getString("isAssociated");
                            Log.i(TAG, "" +isAssociated);
                        }
                        if (object1.has("controlledLogic")) {
                            controlledLogic= object1.getString("controlledLogic");
                            Log.i(TAG, "" +controlledLogic);
                        }
                        if (object1.has("mac")) {
                            mac = object1.getString("mac");
                            Log.i(TAG, "" +mac);
                        }
                        if (object1.has("meshState")) {
                            meshState = object1.getString("meshState");
                            Log.i(TAG, "" +meshState);
                        }
                        if (object1.has("vendorId")) {
                            vendorId = object1.getString("vendorId");
                            Log.i(TAG, "" +vendorId);
                        }
                        // savePdeviceInfo appends to the same devices list as the other two device
                        // sections.
                        savePdeviceInfo();

                    }
                }
            }
            if (object.has("mpdevice")) {
                mpdevice = JsonTools.getString(object, "mpdevice");
                Log.i(TAG, "" +mpdevice);
                // Handled like pdevice; saveMPdeviceInfo builds the same Device fields, including
                // controlledLogic.
                JSONArray jArray = new JSONArray(mpdevice);
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject object1 = (JSONObject) jArray
                                .get(i);
                        if (object1.has("houseId")) {
                            equipHouseId = object1.getString("houseId");
                            Log.i(TAG, "" +houseId);
                        }

                        if (object1.has("deviceId")) {
                            deviceId = object1.getString("deviceId");
                            Log.i(TAG, "" +deviceId);
                        }
                        if (object1.has("roomId")) {
                            equipRoomId = object1.getString("roomId");
                            Log.i(TAG, "" +equipRoomId);
                        }
                        if (object1.has("name")) {
                            equipName = object1.getString("name");
                            Log.i(TAG, "" +equipName);
                        }
                        if (object1.has("state")) {
                            equipState = object1.getString("state");
                            Log.i(TAG, "" +equipState);
                        }
                        if (object1.has("controlType")) {
                            controlType = object1.getString("controlType");
                            Log.i(TAG, "" +controlType);
                        }
                        if (object1.has("isRollBack")) {
                            isRollBack = object1.getString("isRollBack");
                            Log.i(TAG, "" +isRollBack);
                        }
                        if (object1.has("number")) {
                            equipNumber = object1.getString("number");
                            Log.i(TAG, "" +equipNumber);
                        }
                        if (object1.has("category")) {
                            equipCategory = object1.getString("category");
                            Log.i(TAG, "" +equipCategory);
                        }
                        if (object1.has("model")) {
                            equipModel = object1.getString("model");
                            Log.i(TAG, "" +equipModel);
                        }
                        if (object1.has("pidModel")) {
                            pidModel = object1.getString("pidModel");
                            Log.i(TAG, "" +pidModel);
                        }
                        if (object1.has("IP")) {
                            IP = object1.getString("IP");
                            Log.i(TAG, "" +IP);
                        }
                        if (object1.has("addr")) {
                            addr = object1.getString("addr");
                            Log.i(TAG, "" +addr);
                        }
                        if (object1.has("pidUse")) {
                            equipUseCode= object1.getString("pidUse");
                            Log.i(TAG, "" +equipUseCode);
                        }
                        if (object1.has("isAssociated")) {
                            isAssociated = object1.getString("isAssociated");
                            Log.i(TAG, "" +isAssociated);
                        }
                        if (object1.has("controlledLogic")) {
                            controlledLogic= object1.getString("controlledLogic");
                            Log.i(TAG, "" +controlledLogic);
                        }
                        if (object1.has("mac")) {
                            mac = object1.getString("mac");
                            Log.i(TAG, "" +mac);
                        }
                        if (object1.has("meshState")) {
                            meshState = object1.getString("meshState");
                            Log.i(TAG, "" +meshState);
                        }
                        if (object1.has("vendorId")) {
                            vendorId = object1.getString("vendorId");
                            Log.i(TAG, "" +vendorId);
                        }
                        saveMPdeviceInfo();

                    }
                }

            }
            if (object.has("relations")) {
                relations = JsonTools.getString(object, "relations");
                Log.i(TAG, "" +relations);
                // Parsed last so that saveRelationInfo can find both ends of each relation in the
                // devices list built above; moving this section earlier would leave relation
                // names, ids and rooms unset.
                JSONArray jArray = new JSONArray(relations);
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject object1 = (JSONObject) jArray.get(i);
                        if (object1.has("assMasterId")) {
                            pidMasterl = object1.getString("assMasterId");
                            Log.i(TAG, "" +pidMasterl);
                        }
                        if (object1.has("assPerformId")) {
                            pidPerform = object1.getString("assPerformId");
                            Log.i(TAG, "" +pidPerform);
                        }
                        if (object1.has("assParameter")) {
                            assParameter = object1.getString("assParameter");
                            Log.i(TAG, "" +assParameter);
                        }
                        if (object1.has("assName")) {
                            assName = object1.getString("assName");
                            Log.i(TAG, "" +assName);
                        }
                        if (object1.has("controlParameter")) {
                            controlParameter = object1.getString("controlParameter");
                            Log.i(TAG, "" +controlParameter);
                        }
                        if (object1.has("controlState")) {
                            controlState = object1.getString("controlState");
                            Log.i(TAG, "" +controlState);
                        }
                        if (object1.has("index")) {
                            cDIndex = object1.getString("index");
                            Log.i(TAG, "" +cDIndex);
                        }
                        // controlState must be numeric because saveRelationInfo parses it as an
                        // int.
                        saveRelationInfo();
                    }
                }
            }
            // Writes only after every section parsed; a JSONException in any section skips all
            // writes and the result message.
            saveSyncData();
            // If the reply had no "type", type still holds the login code 80300, which matches
            // neither branch, so no message is posted.
            getSyncType();
        } catch (JSONException e) {
            loadingDialog.dismiss();
            Log.i("----------","数据异常");
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Builds a Device from the current mpdevice fields and appends it to devices; nothing is
     * stored until saveSyncData.
     */
    private void saveMPdeviceInfo() {
        Device device = new Device();
        device.setHomeId(equipHouseId);
        device.setDeviceSid(deviceId);
        device.setRoomId(equipRoomId);
        device.setDeviceName(equipName);
        // state "1" means open with network type 1, "2" closed with type 1, "3" closed with type
        // 0; any other value calls neither setter, and a null state throws NullPointerException.
        if(equipState.equals("1")){
            device.setOpenState(true);
            device.setDeviceNetworkType(1);
        }else if(equipState.equals("2")){
            device.setOpenState(false);
            device.setDeviceNetworkType(1);
        }else if(equipState.equals("3")){
            device.setOpenState(false);
            device.setDeviceNetworkType(0);
        }

        // Integer.parseInt throws NumberFormatException on null or non-numeric text, which ends
        // the sync through SyncTask's catch.
        device.setIsMasterControl(Integer.parseInt(controlType));
        device.setIsRollBack(Integer.parseInt(isRollBack));
        device.setDeviceId(equipNumber);
        device.setCategory(equipCategory);
        device.setModelName(equipModel);
        device.setPidModel(pidModel);
        device.setIP(IP);
        device.setPurposeId(equipUseCode);
        device.setIsAssociated(Integer.parseInt(isAssociated));
        // Every synced device gets the same fixed port string.
        device.setPort("8267");
        device.setControlledLogic(Integer.parseInt(controlledLogic));
        device.setmMacId(mac);
        device.setIsMesh(meshState);
        device.setFirmMark(vendorId);
        // A purpose code with no local match leaves the device's purpose name unset.
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(equipUseCode);
        if (devicePurpose != null) {
            device.setDevicePurpose(devicePurpose.getname());
        }
        devices.add(device);
    }

    /**
     * Same mapping as saveMPdeviceInfo, applied to a pdevice entry.
     */
    private void savePdeviceInfo() {
        Device device = new Device();
        device.setHomeId(equipHouseId);
        device.setDeviceSid(deviceId);
        device.setRoomId(equipRoomId);
        device.setDeviceName(equipName);
        if(equipState.equals("1")){
            device.setOpenState(true);
            device.setDeviceNetworkType(1);
        }else if(equipState.equals("2")){
            device.setOpenState(false);
            device.setDeviceNetworkType(1);
        }else if(equipState.equals("3")){
            device.setOpenState(false);
            device.setDeviceNetworkType(0);
        }
        // controlType, isRollBack, isAssociated and controlledLogic must all be numeric strings
        // here.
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
        if (devicePurpose != null) {
            device.setDevicePurpose(devicePurpose.getname());
        }
        devices.add(device);
    }

    /**
     * Builds one relation from the current relations fields and fills in names, ids and rooms of
     * the master and performing devices by matching their server ids against the sids in devices.
     */
    private void saveRelationInfo() {
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setServerZDeviceId(pidMasterl);
        relaDevices.setServerCDeviceID(pidPerform);
        relaDevices.setUseCode(assParameter);
        relaDevices.setUseCodeName(assName);
        relaDevices.setTempData(controlParameter);
        relaDevices.setOpen(Integer.parseInt(controlState));
        relaDevices.setcDevIndex(cDIndex);
        // If several devices share a sid, the last match in list order wins. A device with a null
        // sid throws NullPointerException at equals.
        for (Device device : devices) {
            if(device.getDeviceSid().equals(pidMasterl)){
                relaDevices.setMDeviceName(device.getDeviceName());
                relaDevices.setMDevicesId(device.getDeviceId());
                relaDevices.setMDevicesIdRoomId(device.getRoomId());
                // Only the master side records a purpose code; the performing side gets name, id
                // and room only.
                relaDevices.setMuseCode(device.getPurposeId());
            }
            if(device.getDeviceSid().equals(pidPerform)){
                relaDevices.setSDeviceName(device.getDeviceName());
                relaDevices.setSDevicesId(device.getDeviceId());
                relaDevices.setSDevicesIdRoomId(device.getRoomId());
            }
        }

        relaDevicesList.add(relaDevices);
    }

    /**
     * Appends one room built from the current room fields; like the others it is stored later by
     * saveSyncData.
     */
    private void saveRoomInfo() {
        FamiRoom famiRoom = new FamiRoom();
        famiRoom.setRoomId(roomId);
        famiRoom.setRoomPid(pid);
        famiRoom.setRoomName(roomName);
        famiRoom.setRImgUrl(background);
        famiRooms.add(famiRoom);
    }

    /**
     * Builds one home from the current house fields; level must parse as an int.
     */
    private void saveHomeInfo() {
        FanmiHome fanmiHome = new FanmiHome();
        fanmiHome.setHomeId(houseId);
        fanmiHome.setUserId(pidUser);
        fanmiHome.setHomeJurisdiction(Integer.parseInt(level));
        fanmiHome.setHomeName(houseName);
        fanmiHome.setSSID(wifiName);
        // This call replaces the pidUser value set above, so the stored owner is always the userId
        // taken from the sync reply.
        fanmiHome.setUserId(userId);
        fanmiHomes.add(fanmiHome);
    }

    /**
     * Same mapping as the other device builders except that controlledLogic is not parsed or set
     * here.
     */
    private void saveMdeviceInfo() {
        Device device = new Device();
        device.setHomeId(equipHouseId);
        device.setDeviceSid(deviceId);
        device.setRoomId(equipRoomId);
        device.setDeviceName(equipName);
        if(equipState.equals("1")){
            device.setOpenState(true);
            device.setDeviceNetworkType(1);
        }else if(equipState.equals("2")){
            device.setOpenState(false);
            device.setDeviceNetworkType(1);
        }else if(equipState.equals("3")){
            device.setOpenState(false);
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
        device.setmMacId(mac);
        device.setIsMesh(meshState);
        device.setFirmMark(vendorId);
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(equipUseCode);
        if (devicePurpose != null) {
            device.setDevicePurpose(devicePurpose.getname());
        }
        devices.add(device);
    }

    /**
     * Replaces the local user with a new object from the sync reply and then saves homes, rooms,
     * devices and relations in that order. Each result is only logged, so a failed write does not
     * stop the others or change the posted code.
     */
    private void saveSyncData() {
        fanmiUser = new FanmiUser();
        fanmiUser.setUserId(userId);
        fanmiUser.setUserName(userName);
        // An empty or null nickname falls back to userName. Example: nickName "" with userName
        // "abc" stores nickname "abc".
        if (!StringUtils.isEmptyOrNull(userNick)) {
            fanmiUser.setNickName(userNick);
        } else {
            fanmiUser.setNickName(userName);
        }
        fanmiUser.setImgURl(userIcon);
        fanmiUser.setLock(userLock);
        // Keeps the unique code chosen in getDataAgain so the next login sends the same value.
        fanmiUser.setUuId(user_uniquecode);
        boolean result = famiUserDao.saveOrUpdate(fanmiUser);
        Log.i(TAG, "Result--------->" + result);
        for (int i = 0; i < fanmiHomes.size(); i++) {

            boolean result1 = famiHomDao.saveOrUpdate(fanmiHomes.get(i));
            Log.i(TAG, "Result1--------->" + result1);
        }
        for (int i = 0; i < famiRooms.size(); i++) {

            boolean result2 = famiRoomDao.saveOrUpdate(famiRooms.get(i));
            Log.i(TAG, "Result2--------->" + result2);
        }
        for (int i = 0; i < devices.size(); i++) {

            boolean result3 = deviceDao.insertOrUpdate(devices.get(i));
            Log.i(TAG, "Result3--------->" + result3);
        }
        for (int i = 0; i < relaDevicesList.size(); i++) {

            boolean result5 = relaDevicesDao.saveOrUpdateSRelDev(relaDevicesList.get(i));
            Log.i(TAG, "Result5--------->" + result5);
        }
    }

    /**
     * Maps the sync reply code: 80400 posts success and 80401 posts failure; any other code posts
     * nothing and the sync dialog stays open.
     */
    private void getSyncType(){
        if (type == 80400) {
            mHandler.sendMessage(mHandler.obtainMessage(GET_SYNCHRONOUS_INFO_SUCCESS));
        } else if (type == 80401) {
            mHandler.sendMessage(mHandler.obtainMessage(GET_SYNCHRONOUS_INFO_FAILED));
        }
    }

    /**
     * Picks the home to open first: the first home found for userId if its name contains "的家",
     * otherwise the home stored under id "-1". Returns null when the DAO or userId is null or when
     * no homes are found.
     */
    private FanmiHome searchFristHome(){
        FanmiHome familyHome = null;
        List<FanmiHome> homesDatas = new ArrayList<>();

        if(famiHomDao != null && userId != null){
            homesDatas = famiHomDao.searchAllHomes(userId);
            if(homesDatas != null && homesDatas.size() > 0){
                FanmiHome home = homesDatas.get(0);
                // A first home with a null name would throw here; the lookup assumes synced homes
                // always carry a name.
                if (home.getHomeName().contains("的家")) {
                    return home;
                }
                //第一个家庭名称不含“的家”时，取默认家庭
                return famiHomDao.searchHomeId("-1");
            }
        }

        return familyHome;
    }
}
