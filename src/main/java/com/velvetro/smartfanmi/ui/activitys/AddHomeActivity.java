/*
 * Runs the screen that either creates a new home for the signed-in user or renames an existing
 * one, depending on whether the launching intent carries a "home" extra. To create a home, the
 * name is checked against locally stored homes and validated, then AddhomeTask posts it to the
 * server. On success it records the new id in fanmiHome and messages the handler. The handler
 * saves the home locally and registers four default rooms, one request at a time. To rename, a
 * worker thread sends the new name, updates the local record, and the handler posts the changed
 * home on EventBus. Every background result reaches the UI only as a handler message code.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.EspWifiAdminSimple;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DatabaseManager;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class AddHomeActivity extends BaseActivity implements   View.OnClickListener {

    private static String TAG = AddHomeActivity.class.getName();
    /**
     * Created empty in loadViewLayout only after a userId is found. AddhomeTask fills in the Wi-Fi
     * fields and the server id, addHome sets the name and owner, and addRoom uses its id as the
     * parent of each default room. onStart treats null as "layout not initialised yet".
     */
    public  FanmiHome fanmiHome;//空类填充对象
    private EditText et_home;//房子
    private TextView tvShowTitelName;
    private Dialog dialog;
    /**
     * Raw response of the last "addHouse" request, written by AddhomeTask on its worker thread.
     */
    private String result;//返回的数据：json字符串
    /**
     * Text of et_home as read at click time, shared by setData, sendHome, AddhomeTask and addHome,
     * so the name sent to the server and the name saved locally come from the same input.
     */
    String home;//监听的房子
    private AlertDialog.Builder builder;
    private ImageView tv_addhome;
    private CacheTableDao cacheTableDao;
    private List<CacheTable> cacheTableList;
    private android.support.v7.app.AlertDialog.Builder listDialog;
    /**
     * SSIDs from the last Wi-Fi scan with duplicates removed; arr mirrors it as an array because
     * the list dialog needs String[] items.
     */
    private List<String> data;
    private WifiManager wifiManager;
    private String[] arr;
    private CheckBox cb_add_home_long, cb_add_home_local;//控制模式选择
    private EditText et_add_home_wifiName, et_add_home_wifiPwd;//本地模式时输入的wifi名和密码
    private LinearLayout ll_add_home_wifiName;
    private EspWifiAdminSimple espWifiAdminSimple;
    /**
     * true selects the mode without Wi-Fi credentials (the default); false means the local-mode
     * box was checked, and sendHome then requires an SSID and password.
     */
    private boolean selectHomeModel = true;
    private Button btn_add_home_select_wifi;
    private List<FamiRoom> initFamiRooms;
    /**
     * Non-null puts the screen in rename mode; read from the intent extra "home" in onCreate
     * before loadViewLayout checks it.
     */
    private FanmiHome updateHome;
    public FamiHomDao famiHomDao;
    private ImageView iv_exit;


    /**
     * Message "what" codes for the handler; the literal codes 15000, 15001 and 15002 used below
     * are sent for IOException, XmlPullParserException and other JSON or general exceptions
     * respectively.
     */
    private static final int ADD_HOUSE_FAILED = 0;//添加房子失败
    private static final int ADD_HOUSE_SUCCESS = 1;//添加房子成功
    private static final int SET_HOME_NAME_SUCCESS = 2;//修改房子名称成功
    private static final int SET_HOME_NAME_FAIL = 3;//修改房子名称失败
    private static final int ADD_ROOM_SUCCESS = 4;//添加房间成功
    private static final int ADD_ROOM_FAILED = 5;//房子添加房间失败
    private static final int HOME_OVER_LIMIT = 6;//房子数量达到上限

    /**
     * Counts ADD_ROOM_SUCCESS messages for this activity instance; it starts at 0 and the add flow
     * is complete when it reaches 4, the number of rooms saveData creates.
     */
    private int index  ;

    /**
     * Starts as "1" but loadViewLayout overwrites it with the stored "userId" preference, which
     * may be null; the duplicate-name checks query homes by this field.
     */
    private String userId = "1";
    private String pid = "1";
    public SharePrefUtil sharePrefUtil;
    /**
     * Created during field initialisation, so the no-argument Handler binds to the main thread's
     * Looper; worker threads and the AsyncTask send only codes here, and all toasts, dialogs and
     * finish() run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_HOUSE_FAILED:
                    ToastUtils.show("添加失败，服务器繁忙请稍后在试");
                    break;
                case ADD_HOUSE_SUCCESS:

                    // The loading dialog stays up across the four room requests and is dismissed
                    // on the fourth success or on a failure code.
                    dialog = DataInitDialog.createLoadingDialog(AddHomeActivity.this, "正在初始化数据...");
                    dialog.show();
                    // Both calls read fanmiHome's id, which AddhomeTask set before sending
                    // ADD_HOUSE_SUCCESS.
                    addHome();
                    addRoom();
                    break;
                case SET_HOME_NAME_SUCCESS:
                    ToastUtils.show("修改成功");
                    // Subscribers receive the same updateHome instance whose name was already
                    // changed and saved in updateHomeToServer.
                    EventBus.getDefault().post(updateHome);
                    finish();
                    break;
                case SET_HOME_NAME_FAIL:
                    ToastUtils.show("修改失败.请重试");
                    finish();
                    break;
                case ADD_ROOM_SUCCESS:
                   // Each room confirmed by the server adds one; for example, after messages for
                   // 客厅, 主卧 and 次卧 index is 3, and the 厨房 message brings it to 4 and triggers
                   // completion.
                   index ++;
                    // 四个初始房间全部添加成功后才算完成
                    if (index == 4){
                        ToastUtils.show("添加房子成功");
                        //记录系统当前的正在使用的房屋ID
                        AppContext.getInstance().setHomeId(fanmiHome.getHomeId());
                        // Stores the literal "-1" under the "homeId" preference, while the current
                        // home id just went to AppContext.
                        SharePrefUtil.saveString(AddHomeActivity.this, "homeId", "-1");
                        finish();
                        // finish() only schedules the teardown, so dismissing the dialog
                        // afterwards still runs in this same call.
                        dialog.dismiss();
                    }
                    break;
                case ADD_ROOM_FAILED:
                    ToastUtils.show("添加失败");
                    dialog.dismiss();
                    break;
                case HOME_OVER_LIMIT:
                    ToastUtils.show("房子已经到达上限，请删除其他房子，再添加");
                    if (dialog != null){
                        dialog.dismiss();
                    }

                    break;
                // Codes 15000 to 15002 dismiss the loading dialog only when one exists, because
                // the AsyncTask can send them before ADD_HOUSE_SUCCESS has created it.
                case 15000:
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    if (dialog != null){
                        dialog.dismiss();
                    }
                    break;
                case 15001:
                    ToastUtils.show(getResources().getString(R.string.data_error));
                    if (dialog != null){
                        dialog.dismiss();
                    }break;
                case 15002:
                    ToastUtils.show(getResources().getString(R.string.data_error));
                    if (dialog != null){
                        dialog.dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * Registers the four default rooms of the new home with the server and saves each confirmed
     * room locally with the id the server returned. Progress is reported per room through
     * ADD_ROOM_SUCCESS or a failure code.
     */
    private void addRoom() {

        // Every room gets the new home's id as its pid, so addRoom must run after AddhomeTask has
        // stored that id.
        List<FamiRoom> allData = saveData(fanmiHome.getHomeId());
        // The id is re-read from preferences; without a login, no request is sent and the loading
        // dialog shown by the handler is left open.
        final String userId = SharePrefUtil.getString(this, "userId", null);
        if (StringUtils.isEmpty(userId)){
            ToastUtils.show("亲...你还没登录，亲登录后再操作");
            return;
        }
        // A single-thread executor runs the four room requests one after another in list order, so
        // local saves and handler messages arrive in that order too.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        final FamiRoomDao fanmiRoomDao= new FamiRoomDao(this);
        for (FamiRoom fanmiRoom : allData) {
            final FamiRoom finalFanmiRoom = fanmiRoom;
            executorService.execute(new Runnable() {
                @Override
                public void run() {

                    String result;
                    try {
                        cacheTableList = cacheTableDao.getAllCache();
                        // When the local cache table holds between 1 and 19 rows, this room is not
                        // sent and ADD_ROOM_FAILED is reported; an empty table or 20 or more rows
                        // lets the request go through.
                        if (cacheTableList != null && cacheTableList.size() >0 && cacheTableList.size()<20 ){
                            handler.sendEmptyMessage(ADD_ROOM_FAILED);
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId" , userId);
                        //房间的pid 是房子的Id
                        jsonObject.put("pid" , finalFanmiRoom.getRoomPid());
                        jsonObject.put("room" , finalFanmiRoom.getRoomName());
                        // An IOException becomes 15000 (shown as a server timeout) and an XML
                        // parse error becomes 15001; each failing room stops only its own task,
                        // and the queued ones still run.
                        result = LoginNet.reportingUserServer(jsonObject, "addRoom");
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(15001);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(15000);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(15002);
                        return;
                    }

                    // A null or empty response sends no message at all, so index does not advance
                    // for that room.
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            Log.d(TAG,"添加房间返回数据：" + result);
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("type")) {
                               int type = Integer.valueOf(jsonObject.getString("type"));
                                switch (type){
                                    // 80900 means the room was created; the server id is stored on
                                    // the room before the local save so the local row matches the
                                    // server. A success without an "id" sends nothing, and any
                                    // type other than 80900 or 80901 is ignored.
                                    case 80900:
                                        if (jsonObject.has("id")) {
                                            String id = jsonObject.getString("id");
                                            finalFanmiRoom.setRoomId(id);
                                            fanmiRoomDao.saveFamiRoom(finalFanmiRoom);
                                            Message msg = Message.obtain();
                                            msg.arg1 = 1;
                                            msg.what = ADD_ROOM_SUCCESS;
                                            handler.sendMessage(msg);
                                        }
                                        break;
                                    case 80901:
                                        handler.sendEmptyMessage(ADD_ROOM_FAILED);
                                        break;
                                }
                            }else {
                                Log.i(TAG, "服务器异常");
                                handler.sendEmptyMessage(ADD_ROOM_FAILED);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(ADD_ROOM_FAILED);
                        }
                    }
                }
            });
        }

    }


    /**
     * Order matters: updateHome must be read before loadViewLayout checks it, views must be found
     * before loadViewLayout writes to et_home, and DatabaseManager is initialised before
     * loadViewLayout creates the DAOs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_home);
        updateHome = (FanmiHome) getIntent().getSerializableExtra("home");
        DatabaseManager.init(this);
        findViewById();
        loadViewLayout();
        setListener();


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_left_top:
                finish();
                break;
            case R.id.home_right:
                // The network check comes first, so neither rename nor add starts offline.
                if (!AppNetWorkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(getResources().getString(R.string.network_failed));
                    return;
                }
                if (updateHome != null){
                    home = et_home.getText().toString();
                    if (StringUtils.isEmptyOrNull(home)) {
                        ToastUtils.show(getResources().getString(R.string.isempty));
                    } else {
                        // Names are compared with exact String equality against every home of the
                        // user, so keeping a home's current name also counts as a duplicate.
                        List<FanmiHome> list = famiHomDao.searchAllHomes(userId);
                        List<String> stringList = new ArrayList<String>();
                        if (list != null && list.size() > 0) {
                            for (FanmiHome up : list) {
                                stringList.add(up.getHomeName());
                            }
                            if (stringList.contains(home)) {
                                ToastUtils.show(getResources().getString(R.string.name_xiangtong));
                                return;

                            } else {
                                //保存修改数据
                                updateHomeInformation();
                            }
                        } else {
                            updateHomeInformation();
                        }

                    }
                }else {
                    //添加房子
                    setData();
                }
                break;
            case R.id.cb_add_home_long:
                 boolean isCheck = cb_add_home_long.isChecked();
                // selectHomeModel follows this box's checked state; only checking it clears the
                // local box and hides the Wi-Fi inputs.
                selectHomeModel = isCheck;
                if (isCheck){
                    cb_add_home_local.setChecked(false);
                    ll_add_home_wifiName.setVisibility(View.INVISIBLE);
                    et_add_home_wifiPwd.setVisibility(View.INVISIBLE);
                }

               break;
            case R.id.cb_add_home_local:
                boolean isCheck1 = cb_add_home_local.isChecked();
                // Only checking the local box acts; unchecking it leaves selectHomeModel and the
                // Wi-Fi fields as they are.
                if (isCheck1){
                    selectHomeModel = false;
                    cb_add_home_long.setChecked(false);
                    ll_add_home_wifiName.setVisibility(View.VISIBLE);
                    et_add_home_wifiPwd.setVisibility(View.VISIBLE);
                    //remember user has used wifi to connect
                    String wifiConnectedSsid = espWifiAdminSimple.getWifiConnectedSsid();
                    setWifiPwdToTextView(wifiConnectedSsid);
                }
                break;
            case R.id.btn_add_home_select_wifi:
                // Wi-Fi is enabled if it is off, but arr was built from the scan run in
                // loadViewLayout and is not refreshed by this click.
                if (!wifiManager.isWifiEnabled()) {
                    //open wifi
                    wifiManager.setWifiEnabled(true);
                }
                // The shared builder is given its items and button again on every click, so each
                // pick shows the same arr contents.
                listDialog.setItems(arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String wifiSSID = arr[which];
                        et_add_home_wifiName.setText(wifiSSID);
                        setWifiPwdToTextView(wifiSSID);
                    }
                });
                listDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                listDialog.show();
                break;

        }
    }

    /**
     * Validates the new name and then sends it. It must not be empty, must be at most 6 chars
     * (String.length, so "我的新家" at 4 passes) and must contain no space. It then requires a login
     * and a connection.
     */
    private void updateHomeInformation() {
        home = et_home.getText().toString();
        if (StringUtils.isEmptyOrNull(home)) {
            ToastUtils.show(getResources().getString(R.string.isempty));
        } else {
            final String fanmiHomeName;//房子名称
            fanmiHomeName = et_home.getText().toString();
            if (fanmiHomeName != null && fanmiHomeName.length()>6){
                ToastUtils.show("名称不能超过6个字");
                return;
            }
            //不能输入为空字符串
            if (StringUtils.isEmpty(fanmiHomeName)){
                ToastUtils.show("亲 ...请填写房子名");
                return;
            }
            //判断里面有没有空格
            if (fanmiHomeName.toString().lastIndexOf(" ") >= 0) {
                builder.setMessage("输入名称中不允许含有空格,请重新输入");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            }
            //更新房子的名称
            updateHome.setHomeName(fanmiHomeName);
            final String userId = SharePrefUtil.getString(this, "userId", null);
            if (StringUtils.isEmpty(userId)) {
                ToastUtils.show("您还没登录");
                return;
            }
            if (NetWorkUtils.isOnline(this)) {
                updateHomeToServer(fanmiHomeName, userId);
            } else {
                ToastUtils.show("亲...请连接网络");
            }

        }

    }

    /**
     * Sends the rename on a plain thread. The local database is updated only after the server
     * answers "81000", and the outcome reaches the UI as SET_HOME_NAME_SUCCESS or
     * SET_HOME_NAME_FAIL.
     */
    private void updateHomeToServer(final String fanmiHomeName, final String userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("homeId", updateHome.getHomeId());//前一个界面传递过来的房子的ID
                    jsonObject.put("homeName", fanmiHomeName);
                    String result = LoginNet.reportingUserServer(jsonObject, "setHomeName");
                    // A null response, a missing "type", a type other than 81000 or 80701, or any
                    // caught exception sends no message, so the screen stays open with no
                    // feedback.
                    if (result != null) {
                        JSONObject jsonObject1 = new JSONObject(result);
                        if (jsonObject1.has("type")) {
                            String type = jsonObject1.getString("type");
                            Log.i(TAG, "修改房子名称" + type);
                            if ("81000".equals(type)) {
                                // 保存房子数据
                                boolean isSaveHome = famiHomDao.updateHome(updateHome);
                                if (isSaveHome){
                                    handler.sendEmptyMessage(SET_HOME_NAME_SUCCESS);
                                }else {
                                    handler.sendEmptyMessage(SET_HOME_NAME_FAIL);
                                }

                            }else if ("80701".equals(type)){
                                handler.sendEmptyMessage(SET_HOME_NAME_FAIL);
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
            }
        }).start();
    }

    /**
     * 保存房屋的名称
     */
    private void setData() {
        // Checks for an empty name and a duplicate among the user's homes before handing off to
        // sendHome, which applies the length and space rules.
        home = et_home.getText().toString();
        if (StringUtils.isEmptyOrNull(home)) {
            ToastUtils.show(getResources().getString(R.string.isempty));
        } else {//先进行房子的重名判断,然后再上传服务器数据
            List<FanmiHome> list = famiHomDao.searchAllHomes(userId);
            List<String> stringList = new ArrayList<String>();
            if (list != null && list.size()>0){
                for (FanmiHome up:list){
                    stringList.add(up.getHomeName());
                }
                if (stringList.contains(home)) {

                    ToastUtils.show(getResources().getString(R.string.name_xiangtong));
                    return;

                } else {
                    sendHome();
                }
            }else {
                sendHome();
            }
        }

    }

    /**
     * Fills the shared fanmiHome with the entered name, the stored userId and jurisdiction 1,
     * which completes the object AddhomeTask partly filled in. It then writes the home to the
     * local database on a separate thread.
     */
    public void addHome() {
        final String userId = SharePrefUtil.getString(this, "userId", null);
        home = et_home.getText().toString();
        fanmiHome.setHomeName(home);
        fanmiHome.setUserId(userId);
        fanmiHome.setHomeJurisdiction(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
               boolean isSaveHome = famiHomDao.saveFamiRoom(fanmiHome);
                // The "ADD_HOME" event is posted whether or not the local save succeeded; the
                // result is only logged.
                EventBus.getDefault().post(new EventAddHome(null, null, "ADD_HOME", null));
                Log.i(TAG, "添加房子数据----》" + isSaveHome);
            }
        }).start();
    }


    @Override
    protected void processLogic() {
    }

    @Override
    protected void loadViewLayout() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        builder = new AlertDialog.Builder(this);
        //数据库操作类实例
        famiHomDao = new FamiHomDao(this);
        cacheTableDao= new CacheTableDao(this);
        cacheTableList = new ArrayList<>();
        // Without a stored login, the screen opens LoginActivity and returns before fanmiHome, the
        // Wi-Fi dialog and the scan are set up. onStart runs this method again once a userId
        // exists.
        userId = SharePrefUtil.getString(this,"userId",null);
        if (userId == null) {
            ToastUtils.show("亲...您还没有登录呢，不能添加房子");
            pushActivity(LoginActivity.class,null);
            return;
        }
        fanmiHome = new FanmiHome();
        // In rename mode the field starts with the current name, and the title changes to the
        // alias label.
        if (updateHome != null) {
            et_home.setText(updateHome.getHomeName());
            tvShowTitelName.setText("设置家别名");
        }
        listDialog = new android.support.v7.app.AlertDialog.Builder(AddHomeActivity.this);
        espWifiAdminSimple = new EspWifiAdminSimple(AddHomeActivity.this);
        // Runs the Wi-Fi scan once here so arr is ready when the select button is pressed.
        getWifiInfo();

    }

    @Override
    protected void findViewById() {
        iv_exit = (ImageView) findViewById(R.id.iv_left_top);
        tv_addhome = (ImageView) findViewById(R.id.home_right);
        et_home = (EditText) findViewById(R.id.title_edit_home);
        tvShowTitelName = (TextView) findViewById(R.id.tv_showhometitle);
        cb_add_home_long = (CheckBox) findViewById(R.id.cb_add_home_long);
        cb_add_home_local = (CheckBox) findViewById(R.id.cb_add_home_local);
        et_add_home_wifiName = (EditText) findViewById(R.id.et_add_home_wifiName);
        et_add_home_wifiPwd = (EditText) findViewById(R.id.et_add_home_wifiPwd);
        ll_add_home_wifiName = (LinearLayout) findViewById(R.id.ll_add_home_wifiName);
        btn_add_home_select_wifi = (Button) findViewById(R.id.btn_add_home_select_wifi);
    }

    @Override
    protected void setListener() {
        tv_addhome.setOnClickListener(this);
        iv_exit.setOnClickListener(this);
        cb_add_home_long.setOnClickListener(this);
        cb_add_home_local.setOnClickListener(this);
        btn_add_home_select_wifi.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null fanmiHome means loadViewLayout stopped at the login check earlier; returning from
        // login with a stored userId completes the setup.
        if (fanmiHome == null && SharePrefUtil.getString(this, "userId", null) != null) {
            loadViewLayout();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Enforces the name rules (at most 6 chars, no space) and picks the request mode. The default
     * mode sends no credentials; local mode requires both an SSID and a password, otherwise only a
     * toast is shown.
     */
    public void sendHome() {
        String fanmiHomeName;
        fanmiHomeName = home;
        //不能输入超过6个字数的
        if ( home!= null && fanmiHomeName.length()>6){
            ToastUtils.show("名称不能超过6个字");
            return;
        }
        //判断里面有没有空格
         if (home.toString().lastIndexOf(" ") >= 0) {
            builder.setMessage("输入名称中不允许含有空格,请重新输入");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
         if (selectHomeModel){
             AddhomeTask addhomeTask = new AddhomeTask(null, null);
             addhomeTask.execute();
         }else{
             String ssid = et_add_home_wifiName.getText().toString().trim();
             String pwd = et_add_home_wifiPwd.getText().toString().trim();
             if (StringUtils.isEmptyOrNull(ssid) || StringUtils.isEmptyOrNull(pwd)){
                 ToastUtils.show("当前选择本地模式，请输入WIFI名和密码，否则不能控制本地房间的设备");
             }else {
                 AddhomeTask addhomeTask = new AddhomeTask(ssid,pwd);
                 addhomeTask.execute();
             }
         }
    }
//创建房子的异步任务类
    class AddhomeTask extends AsyncTask<Void, Void, String> {
        private String wifiName;
        private String wifiPwd;
        ProgressDialog mProgressDialog = null;

        public AddhomeTask(String ssid, String pwd) {
            this.wifiName = ssid;
            this.wifiPwd = pwd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Writes the activity's userId field from the background thread with the current
            // stored value before the request is built.
            userId = SharePrefUtil.getString(AddHomeActivity.this, "userId", null);
            Log.i(TAG, "userId------>" + userId);
            JSONObject jsonObject = null;
            try {
                cacheTableList = cacheTableDao.getAllCache();
                // Same cache-table rule as in addRoom: 1 to 19 cached rows block the request and
                // report ADD_HOUSE_FAILED.
                if (cacheTableList != null && cacheTableList.size() >0 && cacheTableList.size()<20 ){
                    handler.sendEmptyMessage(ADD_HOUSE_FAILED);
                    return null;
                }
                 jsonObject = new JSONObject();
                jsonObject.put("userId", userId);
                jsonObject.put("house", home);
                //如果用户选择了本地模式，就把wifi名称和密码上传到服务器，并保存到房子对象中
                if (!StringUtils.isEmptyOrNull(wifiName) && !StringUtils.isEmptyOrNull(wifiPwd)) {
                    jsonObject.put("wifiName", wifiName);
                    jsonObject.put("wifiPwd", wifiPwd);
                    jsonObject.put("type", "1");
                    fanmiHome.setControlModel("1");
                    fanmiHome.setSSID(wifiName);
                    fanmiHome.setWifiPwd(wifiPwd);
                }
                result = LoginNet.reportingUserServer(jsonObject, "addHouse");
                if (result == null) {
                    return null;
                }
                JSONObject jsonObject1 = new JSONObject(result);
                if (jsonObject1.has("type")) {
                    // 80800 means created, 80801 means rejected, and 80911 means the user's home
                    // limit was reached. Other numeric types send nothing, and a non-numeric type
                    // throws NumberFormatException, which no catch here handles.
                    switch (Integer.valueOf(jsonObject1.getString("type"))){
//                        添加房子成功
                        case 80800:
                            if (jsonObject1.has("id")) {
                                String id = jsonObject1.getString("id");
                                // The id is stored before the message is sent, so the handler's
                                // addHome and addRoom see it.
                                fanmiHome.setHomeId(id);
                                handler.sendEmptyMessage(ADD_HOUSE_SUCCESS);
                            }
                            break;
//                            添加房子失败
                        case 80801:
                            handler.sendEmptyMessage(ADD_HOUSE_FAILED);
                            break;
//                            添加房子超过最大值
                        case 80911:
                            handler.sendEmptyMessage(HOME_OVER_LIMIT);
                            break;
                    }


                }else {
                    // A response without "type" is only logged; the non-null result is still
                    // returned, so no toast appears.
                    Log.i(TAG, "添加房子失败，服务器异常");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15002);
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
                return null;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15001);
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null covers a missing server response, the cache-table block and every caught
            // exception, so in those cases this toast appears alongside any message the handler
            // already showed.
            if (result == null){
                ToastUtils.show("服务器繁忙，请稍后重试");
            }

        }
    }

    private void toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            userId = jsonObject.getString("userId");
            Log.i("TAG_USERID","" + userId);
            SharePrefUtil.saveString(this, "userId", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes the screen and reports the key as not consumed.
        if (keyCode == event.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the default rooms 客厅, 主卧, 次卧 and 厨房 under the given home id and keeps them in
     * initFamiRooms. The count of four is what the handler's index == 4 check relies on.
     */
    private List<FamiRoom> saveData(String pid) {
        //1.设置客厅
        FamiRoom fanmiRoom1 = new FamiRoom();
        fanmiRoom1.setRoomName("客厅");
        fanmiRoom1.setRoomPid(pid);

        FamiRoom fanmiRoom2 = new FamiRoom();
        fanmiRoom2.setRoomName("主卧");
        fanmiRoom2.setRoomPid(pid);

        FamiRoom fanmiRoom3 = new FamiRoom();
        fanmiRoom3.setRoomName("次卧");
        fanmiRoom3.setRoomPid(pid);

        FamiRoom fanmiRoom4 = new FamiRoom();
        fanmiRoom4.setRoomName("厨房");
        fanmiRoom4.setRoomPid(pid);

        initFamiRooms = new ArrayList<FamiRoom>();
        initFamiRooms.add(fanmiRoom1);
        initFamiRooms.add(fanmiRoom2);
        initFamiRooms.add(fanmiRoom3);
        initFamiRooms.add(fanmiRoom4);
        return initFamiRooms;
    }

    @Override
    protected void getDataAgain() {
    }

    /**
     * Passwords are stored in preferences under the SSID as key, so choosing a network restores
     * its saved password, or clears the field when none is stored.
     */
    private void setWifiPwdToTextView(String ssid) {
        et_add_home_wifiName.setText(ssid);
        String pwd = SharePrefUtil.getString(AddHomeActivity.this, ssid, null);
        if (!StringUtils.isEmpty(pwd)){
            et_add_home_wifiPwd.setText(pwd);
        }else {
            et_add_home_wifiPwd.setText("");
        }
    }

    /**
     * startScan only requests a new scan, and getScanResults returns whatever results the system
     * already holds. The list is built only on the first call while data is null. Networks seen
     * through several access points appear once; for example results "Home", "Office", "Home" give
     * data and arr ["Home", "Office"]. With no results, arr stays null.
     */
    private void getWifiInfo() {
        if (wifiManager != null) {
            wifiManager.startScan();
            List<ScanResult> scanResults = wifiManager.getScanResults();

            if (data == null) {
                data = new ArrayList<>();
                String ssid = null;
                for (int i = 0; i < scanResults.size(); i++) {
                    ssid = scanResults.get(i).SSID;
                    if (!data.contains(ssid)) {
                        data.add(ssid);
                        // arr is rebuilt after every new SSID, so after the loop it matches data
                        // exactly.
                        arr = data.toArray(new String[data.size()]);
                    }
                }
            }
        }
    }

    private void checkUserSelectModel(boolean isLong) {
    }
}
