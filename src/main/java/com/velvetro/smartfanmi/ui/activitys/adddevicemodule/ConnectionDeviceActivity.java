/*
 * Walks the phone through adding a device reached over its own Wi-Fi hotspot, or passes a virtual
 * device straight to room selection. Start-up reads the intent extras, takes the model and MAC
 * from the hotspot SSID, starts a once-per-second progress thread and asks the system to join the
 * hotspot. A network broadcast then finds the device in the ARP table, opens a TCP socket to it
 * and posts EventBus commands. Handler messages show the confirm dialog, fill the Device record
 * and start a thread that publishes a sync command over MQTT each second. A type 19 reply on the
 * device topic, or the progress bar reporting success, leads on to ChooseRoomActivity or back to
 * HomeActivity, and failures forget the hotspot and rejoin the network named in the extras; worker
 * threads and the main thread share mCurrentProgress, jump, chooseRoom and the send flags without
 * locking.
 */
package com.velvetro.smartfanmi.ui.activitys.adddevicemodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.Esp8266.util.ByteUtil;
import com.velvetro.smartfanmi.EventBusBean.EventApWifiSendCodeBean;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.PurposeRelevance;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.utils.GpsUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.ljs.lovelyprogressbar.LovelyProgressBar;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself with the MQTT receive service as an observer, so update receives device
 * messages while the activity is resumed.
 */
public class ConnectionDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
    public static final int DEVICE_CONNECTED = 0xCA;
    private static final String TAG = ConnectionDeviceActivity.class.getName();
    /**
     * Handled as the timeout failure: sent when the bar finishes while jump is still false, and it
     * leads back to HomeActivity.
     */
    public static final int DEVICE_CONNECTING = 0xCF;
    public static final int GET_MSG = 0xCE;
    public static final int WHAT_CONNTCP_AP = 0x12e;
    public static final int RETURN_DEVICE_STATE = 0xD0;
    public static final int RETURN_VIR_DEVICE = 0xD1;
    public static final int WHAT_CONNDEVICE_AP_STATE = 0x12d;
    /**
     * These three values match the literals 0x66, 0x67 and 0x65 that connItemScanResultAP picks
     * from the scan capabilities and passes to GpsUtils.createWifiInfo.
     */
    public static final int WIFICIPHER_WEP = 0x66;
    public static final int WIFICIPHER_WPA = 0x67;
    public static final int WIFICIPHER_NOPASS = 0x65;
    public static final int LOADPROGRESS_MSG = 0x01;//进度条进度刷新
    public static final int SEND_MSG_ERROR = 0x04; // 错误
    public static final int SEND_MSG_SUCCSEE = 0x03;
    ImageView iv_conndevice_back;
    LovelyProgressBar loadbar;
    TextView tv_connect_state;
    /**
     * Set from the virDevice extra; when its home id is "-1", the progress thread hands off to
     * room selection at progress 10.
     */
    Device virDevice;
    Socket mSocket;
    /**
     * Third dash-separated field of the hotspot SSID; used as the Device MAC, as the source of the
     * device id and as the suffix of all three MQTT topics.
     */
    String deviceMac;
    private ProgressThread progressThread;
    private SendSyncThread sendSyncThread;
    private ConnectThread connectThread;
    int mTotalProgress = 100;//进度条最长走的时间
    /**
     * Written by ProgressThread (plus one each second) and by the main thread (plus 5 on confirm,
     * plus 10 on bind while below 60), with no synchronization between them.
     */
    int mCurrentProgress = 0;
    private ExecutorService fixedThreadPool;
    String roomId;
    /**
     * Name, without quotes, of the network to rejoin after leaving the device hotspot; also stored
     * on the Device as its SSID.
     */
    String SSIDName;
    private ListenerThread listenerThread;
    PrintStream mDataOut;
    DataInputStream mDataIn;
    WifiConfiguration config;
    WifiManager wifiManager;
    ScanResult itemScanResult;
    /**
     * Ends up holding the last ARP entry that contains a dot, whether or not the socket to it
     * opened.
     */
    String deviceIP;
    Socket mConnSocket;
    InputStream inputStream;
    OutputStream outputStream;
    AlertDialog sendOffFlashDialogShow;
    boolean connDevcieFlashOn;
    boolean connDevcieAP1;
    private WaitThread waitThread;
    /**
     * When 1, the connect broadcast and its worker thread return before probing; the dialog
     * buttons and the bind step reset it to 0.
     */
    int sendOnoff = 0;
    /**
     * Set to 1 the first time the device hotspot is seen connected with an address, so later
     * CONNECTED broadcasts start no second probing thread.
     */
    int sendThread = 0;
    private WaitThread waitThreadFlashOn;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Set just before leaving for ChooseRoomActivity; SendSyncThread checks it on each pass and
     * stops publishing.
     */
    boolean chooseRoom;
    AppContext appContext;
    //订阅服务端的主题
    String subscribeServerTheme;
    //订阅
    String subscribeTheme;
    //发布
    String publishTheme;
    //sqlite
    FamiUserDao famiUserDao;
    Button btn_adddevice_sendFlash;
    PurposeRelevanceDao purposeRelevanceDao;
    /**
     * Created only when itemScanResult is present; deviceDataPackaging fills it, the sync command
     * carries it and it is the device handed to ChooseRoomActivity.
     */
    Device addDevice;
    boolean jump = false;//记录是否直接跳转进度条
    boolean donotadd = false;//判断设备添加失败，不做愈加操作
    String modelName;
    boolean mark_DeviceBack = true;//判断设备是否回复信息量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectiondevice);
        // initBroadcastReceiver must run before onDestroy, because onDestroy unregisters the receiver.
        // ProgressThread, started in processLogic, first posts after a one-second sleep. That post
        // is handled on the main thread after onCreate returns, so loadbar is already set by
        // findViewById.
        initBroadcastReceiver();
        processLogic();
        findViewById();
        setListener();
        loadViewLayout();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (progressThread != null) {
            //中断进度条线程
            progressThread.interrupt();
            progressThread = null;
        }
        if (sendSyncThread != null) {
            //中断发送同步命令的线程
            sendSyncThread.interrupt();
            sendSyncThread = null;
        }
        if (waitThread != null) {
            //中断接收设备返回
            waitThread.setmONOFF(true);
            waitThread.interrupt();
            waitThread = null;
        }
        if (waitThreadFlashOn != null) {
            //等待发送闪灯
            waitThreadFlashOn.setmONOFF(true);
            waitThreadFlashOn.interrupt();
            waitThreadFlashOn = null;
        }
        // The device hotspot is forgotten and the saved home network re-enabled only when the
        // phone has no internet at teardown; if it is already back online, the saved entries are
        // left alone.
        if (itemScanResult != null) {
            if (!NetWorkUtils.isOnline(this)) {
                forgetConfiguration(itemScanResult.SSID);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears this field, so after a pause the service is fetched again from
        // AppContext; if that is still null, no MQTT updates reach update until the next resume.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        // Closes the probe socket and its streams only when both streams were obtained, which
        // happens after a successful connect in the receiver's worker thread.
        if (mConnSocket != null) {
            if (!(inputStream == null || outputStream == null)) {
                try {
                    inputStream.close();
                    outputStream.close();
                    mConnSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void loadViewLayout() {
        //如果是添加设备adapter页面扫描出来的设备则选择连接AP热点
        if (itemScanResult != null) {
            connItemScanResultAP(itemScanResult);
        } else {
            tv_connect_state.setText("正在测试设备入网，请稍候...");
        }
        // When the bar reports success, jump decides the outcome: true means a type 19 reply
        // arrived, so go and choose a room; false means no reply came in time, so
        // DEVICE_CONNECTING ends on the home screen.
        loadbar.setOnLoadListener(new LovelyProgressBar.OnLoadListener() {
            @Override
            public void onAnimSuccess() {
                if (jump) {
                    handler.sendEmptyMessage(RETURN_DEVICE_STATE);
                } else {
                    handler.sendEmptyMessage(DEVICE_CONNECTING);
                }
            }

            @Override
            public void onAnimError() {
            }
        });
        loadbar.startload();
    }

    @Override
    protected void findViewById() {
        iv_conndevice_back = (ImageView) findViewById(R.id.iv_conndevice_back);
        loadbar = (LovelyProgressBar) findViewById(R.id.loadbar);
        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);
        btn_adddevice_sendFlash = (Button) findViewById(R.id.btn_adddevice_sendFlash);
    }

    @Override
    protected void processLogic() {
        ActivityManager.getInstance().addActivityCapture(this);
        appContext = AppContext.getInstance();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        fixedThreadPool = Executors.newFixedThreadPool(3);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Absent extras give null here, but getExtras itself must return a bundle or this line
        // throws.
        SSIDName = bundle.getString("value");
        roomId = bundle.getString("roomId");
        virDevice = (Device) bundle.getSerializable("virDevice");
        itemScanResult = bundle.getParcelable("itemScanResult");
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        // Built once and reused; the 0x40 handler case reassigns its buttons before each show.
        sendOffFlashDialogShow = DataInitDialog.initBindDeviceDialog(this, "识别提示", "我在快速闪烁，是否确认认领我..");
        famiUserDao = new FamiUserDao(this);
        purposeRelevanceDao = new PurposeRelevanceDao(this);
        // The SSID must have at least three dash-separated parts or the indexing throws; for
        // example "X-M1-ABC" gives modelName "M1" and deviceMac "ABC".
        if (itemScanResult != null) {
            addDevice = new Device();
            String s = itemScanResult.SSID;
            String[] split = s.split("-");
            deviceMac = split[2];
            modelName = split[1];
            addDevice.setmMacId(deviceMac);
        }
        // The null check keeps a single progress thread per activity instance.
        if (progressThread == null) {
            progressThread = new ProgressThread();
            progressThread.start();
        }
    }

    @Override
    protected void setListener() {
        iv_conndevice_back.setOnClickListener(this);
        btn_adddevice_sendFlash.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_conndevice_back:
                finish();
                break;
            case R.id.btn_adddevice_sendFlash:
                //如果绑定成功了则跳转选择房间
                if (jump) {
                    handler.sendEmptyMessage(RETURN_DEVICE_STATE);
                }
                break;
        }
    }


    /**
     * 功能:连接设备热点
     */
    private void connItemScanResultAP(ScanResult scanResult) {
        tv_connect_state.setText("稍候暂时断开网络，连接添加设备，请稍等");
        wifiManager.disconnect();
        String capabilities = scanResult.capabilities;
        int state;
        // Empty capabilities fall into the WPA branch. For example "[WPA2-PSK-CCMP][ESS]" gives
        // 0x67 and "[ESS]" gives 0x65, matching WIFICIPHER_WPA and WIFICIPHER_NOPASS.
        if (TextUtils.isEmpty(capabilities) || capabilities.contains("WPA") || capabilities.contains("wpa")) {
            state = 0x67;
        } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
            state = 0x66;
        } else {
            state = 0x65;
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // A saved configuration for this SSID is reused through its network id; otherwise a new
        // one is built with an empty password and the chosen cipher value.
        config = GpsUtils.isExsits(wifiManager, scanResult.SSID);
        if (config == null) {
            config = GpsUtils.createWifiInfo(scanResult.SSID, "", state);
            GpsUtils.connect(wifiManager, config);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                GpsUtils.connect(wifiManager, config.networkId);
            } else {
                GpsUtils.connect(wifiManager, config.networkId);
            }
        }
    }

    /**
     * 功能:连接已保存的指定热点
     *
     * @param ssid 不带引号的热点名称
     */
    private void connItemScanResultAP(String ssid) {
        wifiManager.disconnect();
        List<WifiConfiguration> wcgList = wifiManager.getConfiguredNetworks();
        int netId = -1;
        if (wcgList != null) {
            for (WifiConfiguration wc : wcgList) {
                //添加双引号，区分WIFI热点名称和ssid
                if (wc.SSID.equals("\"" + ssid + "\"")) {
                    netId = wc.networkId;
                    break;
                }
            }
        }
        // If no saved entry matches, nothing is enabled, and the phone stays disconnected after
        // the disconnect above.
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true);
        }
    }

    /**
     * 功能:从设备热点切换回原来的热点，并忘记设备热点
     */
    private void forgetConfiguration(String deviceSSID) {
        // Looks up the saved entry for the device hotspot before reconnecting; config is the
        // shared field that connItemScanResultAP also writes.
        config = GpsUtils.isExsits(wifiManager, deviceSSID);
        WifiManager systemService = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        //得到配置好的网络
        List<WifiConfiguration> wifiConfiguration = systemService.getConfiguredNetworks();
        // With no list of saved networks, the method returns before disconnecting, so the current
        // connection is kept.
        if (wifiConfiguration == null) {
            return;
        }
        wifiManager.disconnect();
        List<WifiConfiguration> wcgList = wifiConfiguration;
        int netId = -1;
        if (wcgList != null) {
            for (WifiConfiguration wc : wcgList) {
                //添加双引号，区分WIFI热点名称和ssid
                if (wc.SSID.equals("\"" + SSIDName + "\"")) {
                    netId = wc.networkId;
                    break;
                }
            }
        }
        // Re-enables the network named SSIDName, so the phone is pointed back at it before the
        // hotspot entry is removed below.
        if (netId != -1) {
            //从新连接之前的网络
            boolean aBoolean = wifiManager.enableNetwork(netId, true);
            Log.w("AAA", "removeNetwork(从新连接之前的网络)==" + aBoolean);
        }


        if (config != null) {
            for (WifiConfiguration wifi : wifiConfiguration) {
                if (wifi == null || wifi.SSID == null) {
                    continue;
                }
                if (TextUtils.equals(wifi.SSID, config.SSID)) {
                    // WifiManager.forget is not part of the public API, so it is looked up by name
                    // through reflection and invoked with the saved network id and a null
                    // listener.
                    Method[] methods = WifiManager.class.getMethods();
                    for (Method method : methods) {
                        if (method.getName().equals("forget")) {
                            try {
                                method.invoke(systemService, wifi.networkId, null);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
            }
            // removeNetwork also runs, using the id of the entry found at the start of the method.
            boolean iRet = wifiManager.removeNetwork(config.networkId);
            Log.w("AAA", "removeNetwork()==" + iRet);
        }
    }

    /**
     * 功能:注册网络变化广播
     */
    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver only acts on NETWORK_STATE_CHANGED_ACTION; the other three actions reach it
        // and fall through its switch.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 功能:检测连接上wifi热点的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    NetworkInfo networkInfo1 = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.State state = networkInfo1.getState();
                    switch (state) {
                        case CONNECTED:
                            WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                            WifiInfo wifiInfo1 = wifiManager1.getConnectionInfo();
                            String currentSSID1 = wifiInfo1.getSSID();
                            int ipAddress = wifiInfo1.getIpAddress();
                            Log.w("AAA", "wifiInfo==" + ipAddress);
                            // sendThread is tested before the SSID, so the probing thread is
                            // created at most once per activity.
                            if (sendThread == 1) {
                                return;
                            }
                            // getSSID returns the name in double quotes, so contains is used
                            // rather than equals; an IP of 0 means no address has been assigned
                            // yet.
                            if (currentSSID1.contains("Fami") && ipAddress != 0) {
                                tv_connect_state.setText("正在连接设备通讯");
                                sendThread = 1;
                                if (sendOnoff == 1) {
                                    return;
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.w("AAA", "发送消息的线程被创建");
                                        try {
                                            // The seven-second wait runs on this worker thread,
                                            // not the main thread, and sendOnoff is checked again
                                            // after it.
                                            Thread.sleep(7000);
                                            if (sendOnoff == 1) {
                                                return;
                                            }
                                            ArrayList<String> connectedIP = getConnectedIP();
                                            //遍历ARP表中的IP，逐个建立TCP连接
                                            for (String ip : connectedIP) {
                                                // The first row of the ARP file is a header that
                                                // starts with a word, not an address, and this dot
                                                // test drops it.
                                                if (ip.contains(".")) {
                                                    Log.w("AAA", "connectedIP===" + ip + "===" + connectedIP.size());
                                                    deviceIP = ip;
                                                    InetAddress inetAddress;
                                                    try {
                                                        inetAddress = InetAddress.getByName(deviceIP);
                                                        // Each matching address is tried in turn and every
                                                        // successful connect overwrites mConnSocket and the
                                                        // streams, so the last reachable host is the one
                                                        // kept.
                                                        mConnSocket = new Socket(inetAddress, Integer.parseInt("8267"));
                                                        inputStream = mConnSocket.getInputStream();
                                                        outputStream = mConnSocket.getOutputStream();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            // deviceIP is non-null once any dotted entry was seen,
                                            // even if no socket opened; the flash-on command is
                                            // then posted on EventBus.
                                            if (deviceIP != null) {
                                                EventBus.getDefault().post(new EventApWifiSendCodeBean("闪灯", "开"));
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };


    /**
     * Created without a Looper argument while the activity is being constructed, so it runs on the
     * main thread; background threads and update post here to touch views and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADPROGRESS_MSG://刷新当前进度
                    int progress = msg.arg1;
                    loadbar.setProgress(progress);
                    break;
                //设备开始闪灯，弹出认领确认框
                case 0x40:
                    //关闭等待闪灯的线程
                    if (waitThreadFlashOn != null) {
                        waitThreadFlashOn.setmONOFF(true);
                    }
                    msg.getData();
                    // Returning while the dialog is already up stops a repeated 0x40 from
                    // replacing its buttons or showing it twice.
                    if (sendOffFlashDialogShow != null) {
                        if (sendOffFlashDialogShow.isShowing()) {
                            return;
                        }
                    }
                    // Button -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
                    sendOffFlashDialogShow.setButton(-1, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendOnoff = 0;
                            mCurrentProgress += 5;
                            // WaitThread receives the handler, WHAT_CONNDEVICE_AP_STATE and 8000;
                            // that message checks the SSID and abandons the add if the phone is
                            // off the device hotspot. connDevcieAP1 is copied by value at this
                            // point.
                            waitThread = new WaitThread(handler, connDevcieAP1, WHAT_CONNDEVICE_AP_STATE, 8000);
                            waitThread.start();
                            EventBus.getDefault().post(new EventApWifiSendCodeBean("绑定", "绑定"));
                        }
                    });
                    sendOffFlashDialogShow.setButton(-2, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendOnoff = 0;
                            // Cancel marks the add as refused, tells the device to stop flashing,
                            // rejoins the saved home network and closes the screen.
                            donotadd = true;
                            EventBus.getDefault().post(new EventApWifiSendCodeBean("闪灯", "关"));
                            forgetConfiguration(itemScanResult.SSID);
                            finish();
                        }
                    });
                    // A dialog cannot be attached to a finishing activity's window, so showing is
                    // skipped then.
                    if (!isFinishing()) {
                        sendOffFlashDialogShow.show();
                    }
                    break;
                //准备开始发送绑定设备
                case 0x41:
                    // Order matters here: deviceDataPackaging fills addDevice and splicingTheme
                    // sets the topics before sendSyncDeviceStateCode starts the thread that reads
                    // both.
                    if (waitThread != null) {
                        waitThread.setmONOFF(true);
                    }
                    tv_connect_state.setText("正在测试设备入网，请稍候...");
                    deviceDataPackaging();
                    // Adds 10 only while below 60, so 55 becomes 65 and 60 stays 60.
                    if (mCurrentProgress < 60) {
                        mCurrentProgress += 10;
                    }
                    //将对应设备mac拼接到主题当中去
                    splicingTheme(deviceMac);
                    //发送设备
                    sendSyncDeviceStateCode();
                    sendOnoff = 0;
                    // The switch-network command is posted only after the sync thread has been
                    // started.
                    EventBus.getDefault().post(new EventApWifiSendCodeBean("切网", "切网"));
                    break;
                case RETURN_VIR_DEVICE:
                    // chooseRoom ends the SendSyncThread loop once room selection begins.
                    chooseRoom = true;
                    Intent intentVirDevice = new Intent(ConnectionDeviceActivity.this, ChooseRoomActivity.class);
                    intentVirDevice.putExtra("pId", AppContext.getInstance().getHomeId());
                    intentVirDevice.putExtra("roomId", roomId);
                    intentVirDevice.putExtra("device", virDevice);
                    intentVirDevice.putExtra("APADD", "ADD");
                    startActivity(intentVirDevice);
                    finish();
                    break;
                case RETURN_DEVICE_STATE:
                    chooseRoom = true;
                    Intent intentChooseRoom = new Intent(ConnectionDeviceActivity.this, ChooseRoomActivity.class);
                    intentChooseRoom.putExtra("pId", AppContext.getInstance().getHomeId());
                    intentChooseRoom.putExtra("roomId", roomId);
                    // The same extras as RETURN_VIR_DEVICE, except that the device passed is
                    // addDevice.
                    intentChooseRoom.putExtra("device", addDevice);
                    intentChooseRoom.putExtra("APADD", "ADD");
                    startActivity(intentChooseRoom);
                    finish();
                    break;
                //进度条走完仍未绑定成功
                case DEVICE_CONNECTING:
                    ToastUtils.showLong("绑定失败，请重置设备，然后重新绑定");
                    //跳转回首页
                    Intent intent = new Intent(ConnectionDeviceActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case WHAT_CONNDEVICE_AP_STATE:
                    // getSSID includes quotes, so contains is used; an SSID without the hotspot
                    // marker means the phone has left the device, and the add is abandoned with
                    // donotadd set.
                    WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo1 = wifiManager1.getConnectionInfo();
                    String currentSSID1 = wifiInfo1.getSSID();
                    if (!(currentSSID1.contains("Fami")) || TextUtils.isEmpty(currentSSID1)) {
                        ToastUtils.showLong("连接设备失败，请您给设备复位后，再次添加");
                        donotadd = true;
                        if (itemScanResult != null) {
                            forgetConfiguration(itemScanResult.SSID);
                        }
                        finish();
                    }
                    break;
                // Unlike WHAT_CONNDEVICE_AP_STATE, this case uses itemScanResult without a null
                // check, so it applies only to the hotspot flow.
                case WHAT_CONNTCP_AP:
                    ToastUtils.showLong("连接设备失败，请您给设备复位后，再次添加");
                    donotadd = true;
                    forgetConfiguration(itemScanResult.SSID);
                    finish();
                    break;
            }
        }
    };
    /**
     * Reads the kernel ARP table and returns the first field of each row that has at least four
     * space-separated fields, header row included. A read error is logged and the entries
     * collected so far are returned, so the list may be empty.
     */
    private ArrayList<String> getConnectedIP() {
        ArrayList<String> connectedIP = new ArrayList<String>();
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    String ip = splitted[0];
                    connectedIP.add(ip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectedIP;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false, so the key is not passed on to
        // the base implementation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 拼凑主题
     *
     * @param deviceMac
     */
    private void splicingTheme(String deviceMac) {
        //向设备app端发布
        publishTheme = "app/" + deviceMac;
        //收到反馈码主题
        subscribeTheme = "device/" + deviceMac;
        // For deviceMac "ABC" the three topics become "app/ABC", "device/ABC" and "server/ABC";
        // update compares only against the device/ one.
        subscribeServerTheme = "server/" + deviceMac;
    }

    /**
     * 订阅当前用户及公共消息主题
     */
    private void scribeUserMessage() {
        // Does nothing when no userId is stored; otherwise it subscribes the shared mqttClient to
        // the user's stored uuid and to a fixed news topic.
        String userId = SharePrefUtil.getString(this, "userId", null);
        if (!StringUtils.isEmptyOrNull(userId)) {
            String plmUserId = famiUserDao.searchUserInfo(userId).getUuId();
            MqttUtils.subscribe(mqttClient, plmUserId);
            MqttUtils.subscribe(mqttClient, "velvetroNews");
        }
    }


    /**
     * 进度条线程
     */
    private class ProgressThread extends Thread {
        @Override
        public void run() {
            try {
                // The interrupt flag is read once, before the loop; an interrupt during sleep
                // throws InterruptedException, which the outer catch logs, ending the thread.
                if (!isInterrupted()) {
                    // At one step per second the bar needs up to 100 seconds, less when the main
                    // thread adds to mCurrentProgress.
                    while (mCurrentProgress < mTotalProgress) {
                        sleep(1000);
                        mCurrentProgress++;
                        Message msg = handler.obtainMessage();
                        msg.what = LOADPROGRESS_MSG;
                        msg.arg1 = mCurrentProgress;
                        handler.sendMessage(msg);
                        // A virtual device whose home id is "-1" is handed off to room selection
                        // at 10, and the thread stops.
                        if (mCurrentProgress == 10) {
                            if (virDevice != null && virDevice.getHomeId().equals("-1")) {
                                handler.sendEmptyMessage(RETURN_VIR_DEVICE);
                                break;
                            }
                        }
                        // At 25 the thread either stops because a reply has already arrived (jump)
                        // or checks that the phone is still on the device hotspot. The tests use
                        // ==, so a main-thread addition that steps past 10 or 25 skips that check.
                        if (mCurrentProgress == 25) {
                            if (jump) {
                                break;
                            } else {
                                WifiManager wifiManager1 = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                WifiInfo wifiInfo1 = wifiManager1.getConnectionInfo();
                                String currentSSID1 = wifiInfo1.getSSID();
                                if (!(currentSSID1.contains("Fami")) || TextUtils.isEmpty(currentSSID1)) {
                                    handler.sendEmptyMessage(WHAT_CONNDEVICE_AP_STATE);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class SendSyncThread extends Thread {
        @Override
        public void run() {
            try {
                // Runs at most 101 passes, one second apart, and stops early when chooseRoom is
                // set.
                if (!isInterrupted()) {
                    int i = 0;
                    while (i <= 100) {
                        if (chooseRoom) {
                            break;
                        }
                        try {
                            sleep(1000);
                            i++;
                            String userId = SharePrefUtil.getString(ConnectionDeviceActivity.this, "userId", null);
                            // getHomeId must parse as an integer; a NumberFormatException reaches
                            // the outer catch and ends publishing.
                            Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
                            //时间戳换算为分钟
                            Integer nowTime2 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                            // While the MQTT client is connected, each pass re-subscribes to the
                            // device topic with QoS 2 and publishes the sync command for addDevice
                            // to publishTheme; while disconnected, a pass only sleeps.
                            if (mqttClient.isConnected()) {
                                mqttClient.subscribe(subscribeTheme, 2);//订阅设备主题
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, addDevice, userId, nowTime2, (short) 1, (byte) 0, homeId, (byte) 0);
                            }
                            WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
                            String wifiPassWord = appContext.getWifiPassword();
                            String password = SharePrefUtil.getString(appContext, "wifiPassWord", null);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送同步主命令
     */
    private void sendSyncDeviceStateCode() {
        // The null check starts at most one sync thread, even if the bind step runs again.
        if (sendSyncThread == null) {
            sendSyncThread = new SendSyncThread();
            sendSyncThread.start();
        }
    }

    /**
     * 设备公共包装
     */
    private void deviceDataPackaging() {
        //更新ModelName 将随机数变成0
        switch (modelName) {
            case "CJWSG01":
                modelName = "CJWSG00";
                break;
            case "CJWSGH1":
                modelName = "CJWSGH0";
                break;
            default:
                break;
        }
        //根据型号查询对应的分类，型号
        PurposeRelevance purposeRelevance = purposeRelevanceDao.getModelName(modelName);
        addDevice.setCategory(purposeRelevance.getpidCategory());
        addDevice.setPidModel(purposeRelevance.getPidModel());
        addDevice.setDevicePurpose(purposeRelevance.getModelNote());
        addDevice.setPurposeId(purposeRelevance.getpidUse());
        addDevice.setIP(deviceIP);
        //字符串转十进制
        addDevice.setDeviceId(ByteUtil.byteTo10(deviceMac));
        addDevice.setSSID(SSIDName);
        // The same port that the receiver's TCP probe connects to.
        addDevice.setPort("8267");
        String homeId = appContext.getHomeId();
        addDevice.setHomeId(homeId);
        addDevice.setAddState(true);
        addDevice.setModelName(purposeRelevance.getModelName());
        addDevice.setIsMesh("0");
        addDevice.setFirmMark("1");
        // Category "1" maps to master-control value 2, "2" maps to 1, and any other category maps
        // to 3.
        if (purposeRelevance.getpidCategory().equals("1")) {
            addDevice.setIsMasterControl(2);
        } else if (purposeRelevance.getpidCategory().equals("2")) {
            addDevice.setIsMasterControl(1);
        } else {
            addDevice.setIsMasterControl(3);
        }

    }


    @Override
    public void update(String topics, DevcieMessageBody devcieMessageBody) {
        Log.i(TAG, "收到AP热点回复信息" + devcieMessageBody.toString());
//      判断是否是对应页面需要的topic
//      用户设备主题
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(topics)) {
            // Only messageType "19" on subscribeTheme counts as the device's bind reply.
            String messageType = devcieMessageBody.getMessageType();
            if (messageType != null) {
                switch (messageType) {
                    case "19":
                        // mark_DeviceBack lets only the first reply post RETURN_DEVICE_STATE; jump
                        // then sends the bar's success and the send-flash button to room selection
                        // too. Posting through the handler moves the work onto the main thread.
                        if (mark_DeviceBack) {
                            mark_DeviceBack = false;
                            jump = true;
                            handler.sendEmptyMessage(RETURN_DEVICE_STATE);
                        }
                        break;

                }
            }
        }
    }

    @Override
    protected void getDataAgain() {

    }

}
