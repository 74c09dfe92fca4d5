/*
 * Handles the last step of adding a device: the user confirms a name for the device passed in
 * through the launching Intent, and the device is then bound locally and on the server. A submit
 * click checks the name against the room's other devices and fills in the purpose. It then takes
 * one of three paths: a home id of "-1" saves the device locally with no network, a non-null
 * "APADD" extra goes straight to the server request, and otherwise a bind command goes over TCP
 * and a reader thread waits for the reply. Worker threads never touch views; they post codes to
 * the shared handler, which shows toasts, saves the device, opens the device list and closes the
 * screen. The flags isReceiveMessage and isReceiveInformation are shared between the UI thread,
 * the reader thread and a five-second timeout task.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceBiz;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePowerDao;
import com.velvetro.smartfanmi.db.DeviceTempDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdUnifiedBack;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandAnalysisUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetConfig;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The TwoBaseActivity hooks findViewById, loadViewLayout, processLogic and setListener are called
 * from onCreate and onStart below, in that order.
 */
public class DeviceNameUpdateActivity extends TwoBaseActivity implements View.OnClickListener {

    /**
     * 默认显示房子和房间名称
     */
    private static final int SHOW_DEVICE_CONTENT = 0;
    /**
     * Posted by the server-bind and cleanup threads when no userId is stored in preferences.
     */
    private static final int NOT_LOGIN = 8;
    private EditText etDeviceName;
    /**
     * Built once in loadViewLayout and handed to EspTcpIp.connectDevice by onBindDevices; its
     * callbacks start the reply reader and the timeout.
     */
    private TcpConnectListener bindDeviceTcplistener;
    /**
     * Taken from the Intent and used for the duplicate-name lookup, the room shown on screen, the
     * server "roomId" field and the row saved by saveDevices.
     */
    private String roomId;
    /**
     * 绑定设备是否成功
     */
    private static final int DEVICE_MESSAGE_BING_SUCCESS = 1;
    /**
     * Posted on a TCP connect error, an unreadable or rejected device reply, a read failure, or
     * when the five-second timeout expires.
     */
    private static final int DEVICE_MESSAGE_BING_FAILED = 2;
    /**
     * 服务器的时候
     */
    private static final int DEVICE_MESSAGE_BING_SERVER_FAILED = 3;
    /**
     * Posted only after the server answers type 81800 with an id, once that id has been stored on
     * the device.
     */
    private static final int DEVICE_MESSAGE_BING_SERVER_SUCCESS = 4;
    /**
     * 设备返回本地绑定成功
     */
    private static final int GETDERVICEEXSIT = 65;
    /**
     * Log tag, so log lines from this screen can be filtered by class name.
     */
    private static final String TAG = DeviceNameUpdateActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Keeps the CLientThreadReceive loop running. It is set true just before the reader starts and
     * false in onDestroy.
     */
    private boolean isReceiveMessage;
    /**
     * Checked by the timeout task after five seconds. Only the DEVICE_MESSAGE_BING_SUCCESS and
     * DEVICE_MESSAGE_BING_SERVER_SUCCESS branches set it true, so the local reply and the server
     * request must both finish inside that window to keep the timeout from also posting
     * DEVICE_MESSAGE_BING_FAILED.
     */
    private boolean isReceiveInformation;
    private AppContext appContext;
    /**
     * Read from the Intent and changed in place (name, purpose, room, server id). The same object
     * is sent to the server, written to the database and passed to the next screen.
     */
    private Device device;
    private FamiHomDao famiHomeDao;
    private FamiRoomDao famiRoomDao;
    /**
     * Read from the Intent and dereferenced without a null check in loadViewLayout and onClick, so
     * the launching Intent must carry "devicePurpose".
     */
    private DevicePurpose devicePurpose;
    private TextView tvDeviceContent;
    private String homeId;
    private DeviceDao deviceDao;
    private DeviceDataOperation deviceDataOperation;
    private String userId;
    private RelaDevicesDao relaDevicesDao;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    private DevicePowerDao devicePowerDao;
    private DeviceTempDao deviceTempDao;
    private Button sumBt;
    /**
     * Cached pool that runs only the timeout task; each TCP bind attempt adds one task.
     */
    private ExecutorService threadPool;
    private DeviceBiz deviceBiz;
    /**
     * Copied onto the device by saveDevices as its SSID.
     */
    private String ssId;
    /**
     * 绑定设备失败
     */
    private static final int DEVICE_MESSAGE_ILLEGAL = 10;
    /**
     * 服务器异常
     */
    private static final int SERVER_EXCEPTION = 9;

    /**
     * 服务器绑定成功
     */
    private static final int SERVER_INDEX_SUCCESS = 6;
    /**
     * 服务器绑定失败
     */
    private static final int SERVER_INDEX_FAILED = 7;
    //获取定位的省市区
    private String province, city, district, street, streetDirection;
    /**
     * All five location parts joined with no separators; sent as "addrDetail" to the server and to
     * addGroupControlToServer.
     */
    private String addrDetail;
    private SharedPreferences sp;
    /**
     * After a server success it also decides the next step: with APADD the captured activities are
     * removed, and without it the device list is opened.
     */
    String apadd;//不为空时直接向服务器绑定，为空时先通过TCP绑定设备

    /**
     * 处理UI更新
     */
    private Handler handler = new Handler() {

        // The handler is created with no Looper argument while the activity is built on the main
        // thread, so every branch here runs on the UI thread; worker threads reach the views only
        // by posting these codes.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DEVICE_CONTENT:
                    // The bundle comes from setDeviceContent; either entity is null when its DAO
                    // lookup finds nothing, and is then shown as "____".
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        FamiRoom room = (FamiRoom) bundle.getSerializable("room");
                        FanmiHome home = (FanmiHome) bundle.getSerializable("home");
                        tvDeviceContent.append("房子名称:" + (home != null ? home.getHomeName() : "____") + "\n\n");
                        tvDeviceContent.append("房间名称:" + (room != null ? room.getRoomName() : "____") + "\n\n");
                    } else {
                        tvDeviceContent.append("房子名称:" + "____" + "\n\n");
                        tvDeviceContent.append("房间名称:" + "____" + "\n\n");
                    }
                    // Purpose ids 21, 28, 29 and 30 get fixed display labels, the same mapping
                    // onClick uses for the stored purpose. For example, id 28 shows 温湿光控制器, and
                    // any other id shows getname() unchanged.
                    if (devicePurpose.getDevicePurposeId() == 21) {
                        tvDeviceContent.append("设备用途:" + "壁挂炉智能伴侣" + "\n\n");
                    } else if (devicePurpose.getDevicePurposeId() == 28) {
                        tvDeviceContent.append("设备用途:" + "温湿光控制器" + "\n\n");
                    } else if (devicePurpose.getDevicePurposeId() == 29) {
                        tvDeviceContent.append("设备用途:" + "万能控制器" + "\n\n");
                    } else if (devicePurpose.getDevicePurposeId() == 30) {
                        tvDeviceContent.append("设备用途:" + "空调智能伴侣" + "\n\n");
                    } else {
                        tvDeviceContent.append("设备用途:" + devicePurpose.getname() + "\n\n");
                    }
                    // The category line is added only for devices whose category equals
                    // JICHU_BAN_CHAZUO.
                    if (Constants.DEVICE_CATEGORTY.JICHU_BAN_CHAZUO.equals(device.getCategory())) {
                        tvDeviceContent.append("设备品类:" + device.getCategory() + "\n\n");
                    }
                    break;
                // Reached when the server answers type 81801. Setting the flag keeps the timeout
                // quiet, and the screen stays open so the user can submit again.
                case DEVICE_MESSAGE_BING_SUCCESS:
                    isReceiveInformation = true;
                    ToastUtils.show("设备连接服务器绑定失败，请重试...");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // The screen stays open; the next submit repeats the whole bind.
                case DEVICE_MESSAGE_BING_FAILED:
                    ToastUtils.show("设备绑定失败，请重试...");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case DEVICE_MESSAGE_BING_SERVER_FAILED:
                    ToastUtils.show("绑定设备失败");
                    saveDevices(device);//绑定服务器失败后，存入本地数据库中
                    toIntent();//服务器绑定失败后，跳转设备列表页面
                    device.setServerChiJiuHuaIndex(SERVER_INDEX_FAILED);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    break;
                // By now the worker has stored the server id on the device, so saveDevices
                // persists it; the save runs on its own thread while this screen finishes.
                case DEVICE_MESSAGE_BING_SERVER_SUCCESS:
                    isReceiveInformation = true;
                    ToastUtils.show("绑定设备成功");
                    saveDevices(device);//绑定服务器成功后，存入本地数据库中
                    device.setServerChiJiuHuaIndex(SERVER_INDEX_SUCCESS);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (apadd != null) {
                        ActivityManager.removeCaptureAll();
                    } else {
                        toIntent();
                    }
                    finish();
                    break;
                // Each call starts its own thread and returns at once, so old local rows are
                // deleted alongside the server request rather than strictly before it.
                case GETDERVICEEXSIT:
                    // 本地绑定成功后清理旧数据，再向服务器绑定
                    checkDeviceLocalDataExist(device);
                    onBindDeviceServer(device);
                    break;
                // Server type 81802: the dialog closes and the screen stays open.
                case DEVICE_MESSAGE_ILLEGAL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.show("绑定设备,请重置设备重新绑定");
                    break;
                // Shows a toast only; the dialog and the screen are left as they are.
                case NOT_LOGIN:
                    ToastUtils.show("您还未登陆呢");
                    break;
                // Covers a null server response, a response with no "type" key, and JSON, XML or
                // IO exceptions in the server thread.
                case SERVER_EXCEPTION:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.show("连接超时，请检查当前网络...");
                    break;
                default:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name_update);
        // Views must be looked up first, because loadViewLayout writes the default name into
        // etDeviceName.
        findViewById();
        loadViewLayout();
        processLogic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground; setting the same click listener again just
        // replaces it.
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        // Registers this screen so that ActivityManager.removeCaptureAll, called after an APADD
        // server success, closes it together with the other captured screens.
        ActivityManager.getInstance().addActivityCapture(this);
        appContext = AppContext.getInstance();
        // The Intent must carry "device", because the following lines call methods on it without a
        // null check.
        device = (Device) getIntent().getSerializableExtra("device");//获取添加设备时传过来的数据
        roomId = getIntent().getStringExtra("roomId");//获取当前界面所在的房间id
        // With no "roomId" extra, the device keeps whatever room id it already had.
        if (roomId != null) {
            device.setRoomId(roomId);
        }
        ssId = getIntent().getStringExtra("ssid");
        apadd = getIntent().getStringExtra("APADD");
        devicePurpose = (DevicePurpose) getIntent().getSerializableExtra("devicePurpose");//用途
        homeId = appContext.getHomeId();
        userId = SharePrefUtil.getString(this, "userId", null);
        deviceDataOperation = new DeviceDataOperation(this);
        // 赋值用途名称
        if (devicePurpose.getname().equals("壁挂炉小二")) {
            etDeviceName.setText("壁挂炉智能伴侣");
        } else if (devicePurpose.getname().equals("温湿光采集终端")) {
            etDeviceName.setText("温湿光控制器");
        } else if (devicePurpose.getname().equals("红外温湿光采集终端")) {
            etDeviceName.setText("万能控制器");
        } else if (devicePurpose.getname().equals("空调小二")) {
            etDeviceName.setText("空调智能伴侣");
        } else {
            etDeviceName.setText(devicePurpose.getname());
        }
        Log.e(TAG, "进来就加载的: " + devicePurpose.getname());
        famiHomeDao = new FamiHomDao(this);
        famiRoomDao = new FamiRoomDao(this);
        setTitle(getResources().getString(R.string.device_updatename));
        // Needs famiRoomDao, famiHomeDao and roomId, which are all set above; the lookups run on a
        // separate thread and come back as SHOW_DEVICE_CONTENT.
        setDeviceContent();
        deviceDao = new DeviceDao(DeviceNameUpdateActivity.this);
        relaDevicesDao = new RelaDevicesDao(DeviceNameUpdateActivity.this);
        devOrderDao = new DevOrderDao(DeviceNameUpdateActivity.this);
        devTimeDao = new DevTimeDao(DeviceNameUpdateActivity.this);
        devicePowerDao = new DevicePowerDao(DeviceNameUpdateActivity.this);
        deviceTempDao = new DeviceTempDao(DeviceNameUpdateActivity.this);
        threadPool = Executors.newCachedThreadPool();
        deviceBiz = new DeviceBiz(this);
        // Called by EspTcpIp once a socket to the device is open. It writes the bind request and
        // then starts the reader and the timeout.
        bindDeviceTcplistener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream mPrinte, final DataInputStream mInputStream, Socket socket) {
                try {
                    String userId = SharePrefUtil.getString(DeviceNameUpdateActivity.this, "userId", null);
                    // Whole minutes since the epoch, truncated to an int; for example, 120,000 ms
                    // gives 2.
                    Integer longTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                    Short homeIdWifi = (short) 1;
                    // The home id must be numeric or Integer.valueOf throws, and that exception is
                    // not caught here. The virtual "-1" home never gets this far, because
                    // onBindDevices saves it without TCP.
                    Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
                    // The request bytes are built by CommandHexSpliceUtils from the device, the
                    // user, the minute count, both home ids and the NetConfig server address and
                    // port.
                    mPrinte.write(CommandHexSpliceUtils.command_CMD_CHECKHOMEID(device, userId, longTime, homeIdWifi, (byte) 0, homeId, NetConfig.mqttIP, NetConfig.port));//本地绑定设备
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Must be set before the reader starts, or its while loop would exit at once.
                isReceiveMessage = true;
                new CLientThreadReceive(mInputStream).start();// 接收信息
                // Cleared for this attempt and then watched by the five-second timeout.
                isReceiveInformation = false;
                syncThreadTimeout();//监听超时时间
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
            }
        };
    }

    /**
     * Runs the home and room lookups off the UI thread and hands the results to the handler in a
     * Bundle.
     */
    private void setDeviceContent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FamiRoom room = famiRoomDao.searchRoom(roomId);
                FanmiHome home = famiHomeDao.searchHomeId(appContext.getHomeId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("home", home);
                bundle.putSerializable("room", room);
                Message message = new Message();
                message.setData(bundle);
                message.what = SHOW_DEVICE_CONTENT;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void findViewById() {
        etDeviceName = (EditText) findViewById(R.id.et_deviceupdatename);
        tvDeviceContent = (TextView) findViewById(R.id.tv_devicecontent);
        sumBt = (Button) findViewById(R.id.btn_forward);
    }

    @Override
    protected void processLogic() {
        sp = getSharedPreferences("ADDRESS", Context.MODE_PRIVATE);
        province = sp.getString("address_province", "");
        province = "北京";
        city = sp.getString("address_city", "");
        district = sp.getString("address_district", "");
        street = sp.getString("address_street", "");
        streetDirection = sp.getString("address_streetDir", "");
        // Keys that were never saved default to "", so missing parts simply drop out of the joined
        // string.
        addrDetail = province + city + district + street + streetDirection;
        Log.e(TAG, "addrDetail: " + province + city + district + street + streetDirection);
    }

    private boolean checkPres() {
        // 检查该权限是否已经获取
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去提示用户请求
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(perms, 1); // 1 请求码
            return true;
        } else {
            // 有权限了，去放肆吧。
            return false;
        }
    }

    @Override
    protected void setListener() {
        // Shows the shared title-bar button and turns it into this screen's submit button.
        sumBt.setVisibility(View.VISIBLE);
        sumBt.setTextColor(getResources().getColor(R.color.white));
        sumBt.setOnClickListener(this);
        sumBt.setText("提交");
        sumBt.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭接收监听
        isReceiveMessage = false;
        if (deviceDao != null) {
            deviceDao = null;
        }
        // Posted on every destroy, whatever the bind outcome, so EventAddHome subscribers hear
        // about "CURRENT_PAGE".
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_forward:
                // With no saved province the screen closes instead of binding.
                if (province == null || province.equals("")) {
                    ToastUtils.show("请开启定位权限");
                    finish();
                    break;
                }

                // The dialog is shown before validation, so each early return below has to dismiss
                // it itself.
                progressDialog = ProgressDialog.show(this, "正在绑定...", "请稍候...", true);
                //拿到所有设备名称
                if (device != null) {
                    // Duplicates are checked only within the same room, by exact String match. For
                    // example, a room holding 灯1 rejects 灯1 but accepts 灯2.
                    List<Device> allRoomDevices = deviceDao.searchRoomIdToDevices(roomId);
                    List<String> alldeviceName = new ArrayList<String>();
                    if (StringUtils.isEmptyOrNull(etDeviceName.getText().toString())) {
                        progressDialog.dismiss();
                        ToastUtils.show("设备名称不能为空");
                        return;
                    }
                    // The room's device list is empty, not null, for a room without devices, so
                    // the length limit is checked here for every room.
                    if (etDeviceName.getText().length() > 6) {
                        progressDialog.dismiss();
                        ToastUtils.show("设备名不能为空，并且设备名称长度不得超过6位");
                        return;
                    }
                    if (allRoomDevices == null) {
                        device.setDeviceName(etDeviceName.getText().toString());
                    } else {
                        for (Device theRoomDevices : allRoomDevices) {
                            alldeviceName.add(theRoomDevices.getDeviceName());
                            Log.e(TAG, "长度: " + alldeviceName.size() + "- - getDeviceName()房子下的所有名称: " + theRoomDevices.getDeviceName().toString());
                        }

                        if (alldeviceName.contains(etDeviceName.getText().toString())) {
                            ToastUtils.show("设备名称重复,请修改");
                            progressDialog.dismiss();
                            return;
                        } else {
                            device.setDeviceName(etDeviceName.getText().toString());
                        }
                    }
                    //修改设备类别名字
                    if (device.getDevicePurpose() == null) {
                        if (devicePurpose.getDevicePurposeId() == 21) {
                            device.setDevicePurpose("壁挂炉智能伴侣");
                        } else if (devicePurpose.getDevicePurposeId() == 28) {
                            device.setDevicePurpose("温湿光控制器");
                        } else if (devicePurpose.getDevicePurposeId() == 29) {
                            device.setDevicePurpose("万能控制器");
                        } else if (devicePurpose.getDevicePurposeId() == 30) {
                            device.setDevicePurpose("空调智能伴侣");
                        } else {
                            device.setDevicePurpose(devicePurpose.getname());
                        }
                    }
                    // The purpose id is copied only when the device already has a device id.
                    if (device.getDeviceId() != null) {
                        device.setPurposeId(devicePurpose.getid() + "");
                    }
                }
                // The APADD path skips the TCP step. The device must carry a purpose id here,
                // because switching on a null String throws.
                if (apadd != null) {
                    String purposeId = device.getPurposeId();
                    switch (purposeId) {
                        // Purpose "36" first sends a location record through
                        // addGroupControlToServer and marks the device as persisted, then binds on
                        // the server like every other purpose.
                        case "36":
                            device.setServerChiJiuHuaIndex(SERVER_INDEX_SUCCESS);
                            deviceDataOperation.addGroupControlToServer(device, userId, province, addrDetail);//发送一条定位数据给服务器
                            onBindDeviceServer(device);
                            break;
                        default:
                            onBindDeviceServer(device);
                            break;
                    }
                } else {
                    // No APADD: bind locally first, and onBindDeviceServer runs later from the
                    // GETDERVICEEXSIT branch.
                    onBindDevices(device, DEVICE_MESSAGE_BING_SUCCESS);
                }
                break;
        }

    }

    /**
     * Waits 5000 ms on the pool and posts a failure if no final answer has set
     * isReceiveInformation. It is never cancelled, so on success it just wakes up and finds the
     * flag true. An interrupt takes the same check.
     */
    private void syncThreadTimeout() {
        //开启一个线程池
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                    }
                }
            }
        });
    }

    /**
     * 用于保存设备信息
     *
     * @param device 保存后的设备对象
     */
    private void saveDevices(final Device device) {
        // The database write runs on a new thread; room, home, SSID and network type are set on
        // the shared device just before it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "保存数据库中的设备Ip" + device.getIP());
                device.setRoomId(roomId);
                device.setHomeId(AppContext.getInstance().getHomeId());
                device.setSSID(ssId);
                device.setDeviceNetworkType(1);
                // insertOrUpdate keeps one row per device, whether or not it was stored before.
                deviceDao.insertOrUpdate(device);
                //刷新订阅
                EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));
            }
        }).start();
    }

    /**
     * 即将要发送的绑定指令
     *
     * @return 绑定指令
     */
    private String bindDevicesCommand() {
        String bindCommand = CommandSpliceUtil.getBindCommand(device.getDeviceId(), "123", TimeBucketUtil.getUserId(this)).toString();
        Log.i(TAG, "绑定指令打印-------->" + bindCommand);
        return bindCommand;
    }

    /**
     * 绑定设备
     *
     * @param device
     */
    private void onBindDevices(final Device device, int result) {
        // A home id of "-1" marks a virtual home: the device is saved through deviceBiz with id 0
        // and no network, and the result is reported at once.
        if ("-1".equals(AppContext.getInstance().getHomeId())) {//虚拟房子
            this.device.setRoomId(roomId);
            this.device.setHomeId(AppContext.getInstance().getHomeId());
            this.device.setId(0);
            boolean isSaveVirDevice = deviceBiz.saveVirDevice(this.device);
            if (isSaveVirDevice) {
                toIntent();
                ToastUtils.show("添加成功");
                finish();
                progressDialog.dismiss();
            } else {
                ToastUtils.show(getResources().getString(R.string.device_exits));//设备已经绑定
                progressDialog.dismiss();
            }
        } else {
            // The outcome comes back asynchronously through bindDeviceTcplistener's onFinish or
            // onError, not through this method's return.
            EspTcpIp.connectDevice(device.getIP(), "8267", bindDeviceTcplistener);
            Log.i(TAG, "TCP连接设备----->" + this.device.getIP());
        }
    }

    /**
     * 向服务器发送设备信息以绑定设备
     *
     * @param device 要绑定的设备
     */
    private void onBindDeviceServer(final Device device) {
        // Builds the binding JSON on a worker thread, posts it with LoginNet, and maps the reply
        // type to a handler code.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Reloads the activity's userId field from preferences before it goes into the
                // request.
                userId = SharePrefUtil.getString(DeviceNameUpdateActivity.this, "userId", null);
                if (StringUtils.isEmpty(userId)) {
                    handler.sendEmptyMessage(NOT_LOGIN);
                }
                JSONObject json = new JSONObject();
                try {
                    Log.i(TAG, "homeId" + device.getHomeId() + "appHomeId:" + AppContext.getInstance().getHomeId());
                    json.put("userId", userId);//用户ID。
                    json.put("houseId", device.getHomeId());//房子ID。
                    json.put("roomId", roomId);//房间/组 ID。
                    json.put("deviceNum", device.getDeviceId());//设备识别码。
                    json.put("lanIP", device.getIP());//设备IP地址。
                    if (province == null) {
                        json.put("addr", "北京");
                    } else {
                        json.put("addr", province);
                    }
                    json.put("addrDetail", addrDetail);
                    json.put("isAssociated", "0");//是否末端设备。
                    json.put("deviceName", device.getDeviceName());//设备的名称
                    json.put("pidUse", device.getPurposeId());//用途
                    json.put("mac", device.getmMacId());
                    Log.e(TAG, "mac: " + device.getmMacId());
                    json.put("controlType", device.getIsMasterControl() + "");
                    json.put("modelId", device.getPidModel());//对应模型ID
                    // A device with no firm mark is reported with vendorId "1".
                    if (device.getFirmMark() == null) {
                        json.put("vendorId", "1");//固件厂商
                    } else {
                        json.put("vendorId", device.getFirmMark());//固件厂商
                    }
                    // A null response is treated as a connection failure rather than a refusal.
                    String responseServerBinder = LoginNet.reportingDevServer(json, "bindingDevice");
                    if (responseServerBinder == null) {//连接异常
                        handler.sendEmptyMessage(SERVER_EXCEPTION);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(responseServerBinder);
                    if (!jsonObject.has("type")) {
                        handler.sendEmptyMessage(SERVER_EXCEPTION);
                        return;
                    }
                    int type = JsonTools.getInt(jsonObject, "type");
                    // 81800 counts as success only with an "id" present. 81801 posts
                    // DEVICE_MESSAGE_BING_SUCCESS and 81802 posts DEVICE_MESSAGE_ILLEGAL. Any
                    // other type or a missing id posts nothing, so the progress dialog stays open.
                    if (81800 == type) {//成功
                        String id = JsonTools.getString(jsonObject, "id");
                        Log.i(TAG, "服务器拿回来的 " + id);
                        if (id != null) {
                            // The id is stored on the shared device before the success code is
                            // posted, so the handler's saveDevices writes it.
                            device.setDeviceSid(id);//服务器分配的设备SID
                            handler.sendEmptyMessage(DEVICE_MESSAGE_BING_SERVER_SUCCESS);
                        }
                    } else if (81801 == type) {//失败
                        handler.sendEmptyMessage(DEVICE_MESSAGE_BING_SUCCESS);
                    } else if (81802 == type) {//MCU在线，绑定非法
                        handler.sendEmptyMessage(DEVICE_MESSAGE_ILLEGAL);
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                }
            }
        }).start();
    }

    /**
     * 检测本地数据库中与该设备相关的表中的数据是否被删除
     *
     * @param checkDevice 检测的设备
     */
    private void checkDeviceLocalDataExist(final Device checkDevice) {
        // Despite the name, it deletes this device's rows from the device, relation, timer and
        // order tables; the results are only logged. The power and temperature tables are not
        // touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                userId = SharePrefUtil.getString(DeviceNameUpdateActivity.this, "userId", null);
                if (StringUtils.isEmpty(userId)) {
                    handler.sendEmptyMessage(NOT_LOGIN);
                }
                // Returns the number of rows removed; 0 means no stored row existed.
                int result1 = deviceDao.deleteDevice(checkDevice.getDeviceId());
                if (result1 != 0) {
                    Log.i(TAG, "设备信息删除成功");
                }
                boolean result2 = relaDevicesDao.deleteToSDevicesId(checkDevice.getDeviceId());
                boolean result3 = devTimeDao.deleteDevTimesFromDevNum(checkDevice.getDeviceId());
                boolean result4 = devOrderDao.deleteDevOrderFromDevNum(checkDevice.getDeviceId());
                if (result2) {
                    Log.i(TAG, "关联信息删除成功");
                }
                if (result3) {
                    Log.i(TAG, "定时信息删除成功");
                }
                if (result4) {
                    Log.i(TAG, "预约信息删除成功");
                }

            }
        }).start();
    }

    @Override
    protected void getDataAgain() {

    }

    /**
     * 跳转倒设备列表页面
     */
    public void toIntent() {
        // Opens DeviceListingBindActivity with action "data" and the device under "result", then
        // also posts the device itself to any EventBus subscriber.
        Intent intent = new Intent();
        intent.setClass(this, DeviceListingBindActivity.class);
        intent.setAction("data");
        Log.i(TAG, "传递数据" + device);
        intent.putExtra("result", device);
        startActivity(intent);
        EventBus.getDefault().post(device);
    }

    /**
     * 接受局域网发来的信息
     */
    public class CLientThreadReceive extends Thread {
        private DataInputStream datasIn;
        /**
         * One read fills at most 400 bytes; a reply split across reads is handled as separate
         * chunks.
         */
        byte[] read_buff = new byte[400];
        String Msg;

        public CLientThreadReceive(DataInputStream datasIn) {
            this.datasIn = datasIn;
        }

        @Override
        public void run() {
            // Ends on end of stream, an IOException, or isReceiveMessage being cleared. A blocked
            // read is not interrupted by the flag, so the loop exits only after that read returns.
            while (isReceiveMessage) {
                Log.i(TAG, "等待收取设备回复信息");
                try {
                    if (datasIn != null) {
                        // Blocks until data arrives. At end of stream the loop stops. Other reads
                        // shorter than 14 bytes are skipped.
                        int count = datasIn.read(read_buff);
                        if (count == -1) {
                            break;
                        }
                        if (count < 14) {
                            Log.i(TAG, "收到垃圾信息");
                            continue;
                        }
                        Msg = new String(read_buff, 0, count, "utf-8");
                        // Only the first 21 bytes are parsed. Format.analysis turns them into a
                        // frame for CommandAnalysisUtils.run, and the parsed result is then
                        // fetched from DeviceDataJsonUtils.getObjectData rather than returned.
                        byte[] data = new byte[21];//取出新的固件传过来的数据
                        System.arraycopy(read_buff, 0, data, 0, 21);

                        CommandAnalysisUtils.run(Format.analysis(data));
                        CmdUnifiedBack backResult = (CmdUnifiedBack) DeviceDataJsonUtils.getObjectData();
                        Bundle bundle = new Bundle();
                        if (backResult != null) {
                            // Result code 0 means the device accepted the local bind and moves on
                            // to the server step; any other code, or no parsed result, posts a
                            // failure. Either way the loop keeps reading.
                            if (backResult.getResultCode() == 0){
                                Message message = Message.obtain();
                                bundle.putSerializable("device", device);
                                message.setData(bundle);
                                message.what = GETDERVICEEXSIT;
                                handler.sendMessage(message);
                            }
                            else {
                                handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                            }
                        } else {
                            Log.i(TAG, "获取到的信息错误");
                            handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error posts a failure and ends the loop, so no further replies are
                    // read on this socket.
                    handler.sendEmptyMessage(DEVICE_MESSAGE_BING_FAILED);
                    break;
                }
            }
        }
    }

}
