/*
 * Runs the manual add-device flow once the phone has joined a device's own access point. It finds
 * the device address, opens a TCP socket to port 8267, sends a bind packet carrying the home, MQTT
 * server and user Wi-Fi credentials followed by a reset packet, and then waits for the device to
 * report over MQTT. Three paths can open the socket: the Wi-Fi state receiver, the delayed check
 * started from onResume, and onActivityResult after the user returns from system Wi-Fi settings;
 * the last two hand off to OnEventSocket through an EventBus bind event. ProgressThread advances
 * the bar and turns fixed progress values into timeouts, while handler messages, processed on the
 * main thread, pick the choose-room screen, the home screen or an error dialog. The socket
 * streams, deviceIP and the flags oneJump, jump and chooseRoom are written by background threads
 * and read by others.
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
import android.provider.Settings;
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
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventApWifiManualoperBean;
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
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.GpsUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetConfig;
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  手动连接设备AP界面
 *  1.连接设备AP后，通过TCP把WIFI信息和绑定指令发送给设备
 *  2.进度条由ProgressThread定时推进，并按进度检查超时
 *  3.设备响应后，通过MQTT发送同步信息，收到设备回复后跳转选择房间界面
 */
public class ManualoperationConnDeviceApActivity extends BaseActivity implements IDeviceInfomationObserver {
    /**
     * Full class name, used as the tag for the Log calls here except the one in
     * forgetConfiguration that uses its own tag.
     */
    private static final String TAG = ManualoperationConnDeviceApActivity.class.getName();

    /**
     * Set by whichever connect path succeeds; OnEventSocket sends only when it is non-null and
     * connected, and onPause closes it together with both streams.
     */
    Socket mConnSocket;                     //与设备连接的Socket套接字
    /**
     * Both streams are taken from mConnSocket right after connecting; outputStream carries command
     * packets and inputStream is wrapped in a DataInputStream for ListenerThread.
     */
    InputStream inputStream;
    OutputStream outputStream;
    private ExecutorService fixedThreadPool;        //固定大小的线程池,线程数为3
    /**
     * Created at most once, behind a null check, by startConnWifi or onActivityResult, and
     * interrupted in onDestroy.
     */
    private ProgressThread progressThread;      //动画定时器线程
    /**
     * Started only once, from sendSyncDeviceStateCode, after the device has replied over TCP.
     */
    private SendSyncThread sendSyncThread;      //MQTT同步线程
    /**
     * Started by the claim dialog's confirm button with an 8000 ms wait; message 65 calls
     * setmONOFF(true) on it.
     */
    private WaitThread waitThread;                //等待线程
    /**
     * Started when a flash-on command is sent, with a 5000 ms wait; message 64 calls
     * setmONOFF(true) on it.
     */
    private WaitThread waitThreadFlashOn;                //等待线程  闪灯

    /**
     * Carries the new percentage in arg1, posted by ProgressThread after each tick.
     */
    public static final int LOADPROGRESS_MSG = 1;                       //进度条 用handler线程发送进度信息
    public static final int SHOW_VIEW = 2;                              //显示调试界面
    /**
     * Sent when the bar's load animation succeeds while jump is still false, and handled as a
     * failure that returns to HomeActivity.
     */
    public static final int DEVICE_CONNECTING = 207;                    //返回设备的连接过程
    public static final int RETURN_DEVICE_STATE = 208;                  //设备连接网络成功 跳转选择房间界面
    /**
     * The code both WaitThreads are built with; the handler closes the page only if the phone is
     * no longer on the device access point.
     */
    public static final int WHAT_CONNDEVICE_AP_STATE = 301;             //手机发现不能错联设备的AP
    /**
     * Posted by ProgressThread at progress 15 when no device reply has set oneJump.
     */
    public static final int WHAT_CONNTCP_AP = 302;                      //程序发现不能错联设备的TCP
    public static final int RETURN_VIR_DEVICE = 209;                      //设备连接网络成功 跳转选择房间界面  绑定虚拟设备
    /**
     * Posted after three failed socket connects, or when the user comes back from settings without
     * being on the device access point.
     */
    public static final int WHAT_USER_PS = 303;                      //重置连接设备
    public static final int WHAT_MQTT_CONNECTION_FAILU = 304;       //长时间未获得设备返回信息 提示检查WIFI名字、密码或网络
    /**
     * Cipher kinds chosen by createWifiInfo from a scan result's capabilities string.
     */
    public static final int WIFICIPHER_NOPASS = 101;
    public static final int WIFICIPHER_WEP = 102;
    public static final int WIFICIPHER_WPA = 103;


    LovelyProgressBar loadbar;                      //进度条
    TextView tv_connect_state;                      //切换网络加载动画
    TextView tv_manualoperation_ps;                      //手动操作提示
    Button btn_jump_wifi_setting;                      //跳转WIFI
    ImageView iv_conndevice_back;                      //返回
    AlertDialog sendOffFlashDialogShow;                      //闪灯认领提示框
    /**
     * Stays true until onActivityResult runs; onActivityResult runs before onResume, so the check
     * that startConnWifi makes two seconds later sees false and skips its own connect.
     */
    boolean isActivityResult = true;
    WifiManager wifiManager;
    AppContext appContext;
    /**
     * Written by every connect path; a non-null value is what makes those paths post the bind
     * event.
     */
    String deviceIP; //获取到设备的IP地址
    /**
     * The user's Wi-Fi name from the "value" extra, sent in the bind packet and used to find the
     * saved network to return to.
     */
    String SSIDName; //获取到设备的SSID
    String pwd;
    String roomId;
    WifiConfiguration config;
    Device addDevice;
    /**
     * When its homeId is "-1", ProgressThread jumps to the choose-room screen with it at progress
     * 10.
     */
    Device virDevice;               //已经绑定过的虚拟设备，或者, 要绑定到房间的虚拟设备  由另一个页面跳过来的

    String modelName;                              //设备型号
    String deviceMac;
    int sendOnoff = 0;
    /**
     * Built by splicingTheme from the MAC; subscribeTheme stays null until message 65, so update()
     * drops every MQTT message before then.
     */
    String publishTheme, subscribeTheme, subscribeServerTheme;
    FamiUserDao famiUserDao;
    PurposeRelevanceDao purposeRelevanceDao;
    /**
     * Set to 1 the first time the receiver starts its socket thread; later CONNECTED broadcasts
     * return early, so that thread starts at most once.
     */
    int sendThread = 0;
    /**
     * jump is set by update() when the device reports and steers the bar's success callback to the
     * choose-room screen; oneJump is set by message 65 and stops the progress-15 abort.
     */
    boolean jump = false, oneJump = false;
    /**
     * Not assigned in this class, so both WaitThread constructors receive their default false.
     */
    boolean connDevcieAP1, connDevcieFlashOn;
    /**
     * Set on the abort paths that also drop the device access point configuration.
     */
    boolean donotadd = false;
    /**
     * One-shot guard in update(), so a repeated device report does not open the choose-room screen
     * twice.
     */
    boolean mark_DeviceBack = true;

    /**
     * Null when the page was opened without a scanned access point; otherwise it supplies the MAC
     * and model and names the access point to forget on failure.
     */
    ScanResult itemScanResult;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;


    /**
     * ProgressThread loops while mCurrentProgress is below this; handler error cases set it to 0,
     * which ends the loop on its next check.
     */
    int mTotalProgress = 100;   //总进度
    int mCurrentProgress = 0;   //当前进度
    /**
     * Progress value at which the MQTT-timeout dialog fires; 30 by default, moved on message 65 to
     * the current value plus 25.
     */
    int mqttProgress = 30;   //等待MQTT回复的超时进度

    /**
     * Set just before leaving for the choose-room screen; SendSyncThread returns as soon as it
     * sees it.
     */
    boolean chooseRoom = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read and the receiver registered before the views are found; loadViewLayout
        // must run after findViewById because it writes to tv_connect_state and starts loadbar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manualoperation);
        initBroadcastReceiver();
        processLogic();
        findViewById();
        setListener();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void findViewById() {
        iv_conndevice_back = findViewById(R.id.iv_conndevice_back);
        loadbar = findViewById(R.id.loadbar);                                                                   //进度条
        tv_connect_state = findViewById(R.id.tv_connect_state);                                                     //切换网络加载动画
        btn_jump_wifi_setting = findViewById(R.id.btn_jump_wifi_setting);                                                     //跳转WIFI
        tv_manualoperation_ps = findViewById(R.id.tv_manualoperation_ps);
        // The bar and status text stay hidden until hideView shows them, once a connection to the
        // device is under way.
        loadbar.setVisibility(View.INVISIBLE);
        tv_connect_state.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void processLogic() {
        ActivityManager.getInstance().addActivityCapture(this);
        appContext = AppContext.getInstance();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        fixedThreadPool = Executors.newFixedThreadPool(3);              //本程序启动固定数量的线程
        Bundle extras = getIntent().getExtras();
        // getExtras() must not be null here, so the page needs a start Intent that carries extras.
        SSIDName = extras.getString("value");
        pwd = extras.getString("pwd");
        roomId = extras.getString("roomId");
        virDevice = (Device) extras.getSerializable("virDevice");
        itemScanResult = extras.getParcelable("itemScanResult");          //从接收界面传过来的WIFI表单，进行WIFI连接重连时候用到
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        // Built once and reused for every message 64; the handler attaches fresh buttons to it
        // each time.
        sendOffFlashDialogShow = DataInitDialog.initBindDeviceDialog(this, "识别提示", "我在快速闪烁，是否确认认领我..");
        //初始化 数据库操作对象
        famiUserDao = new FamiUserDao(this);
        purposeRelevanceDao = new PurposeRelevanceDao(this);                                    //设备关联

        // Only a scanned access point creates addDevice; DeviceUtils is asked for index 2 for the
        // MAC and index 1 for the model.
        if (itemScanResult != null) {
            addDevice = new Device();
            deviceMac = DeviceUtils.getDeviceModelAndMacByDeviceAPName(itemScanResult, 2);
            modelName = DeviceUtils.getDeviceModelAndMacByDeviceAPName(itemScanResult, 1);
            addDevice.setmMacId(deviceMac);
        }


    }

    @Override
    protected void loadViewLayout() {
        // The first text is for a scanned access point that still has to be joined; the second is
        // for a connection that is already in place.
        if (itemScanResult != null) {
            tv_connect_state.setText("稍候暂时断开网络，连接添加设备，请稍等");
        } else {
            tv_connect_state.setText("正在测试设备入网，请稍候...");
        }

        //加载动画监听
        loadbar.setOnLoadListener(new LovelyProgressBar.OnLoadListener() {

            @Override
            public void onAnimSuccess() {
                // jump is true only after update() saw the device's report, so any other
                // completion is treated as a failed bind.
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
        // The animation starts while the bar is still invisible; hideView makes it visible later.
        loadbar.startload();
    }

    @Override
    protected void setListener() {
        iv_conndevice_back.setOnClickListener(this);
        btn_jump_wifi_setting.setOnClickListener(this);
    }


    @Override
    protected void getDataAgain() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_conndevice_back:
                // Only finishes; the socket, observer, receiver and threads are released in
                // onPause and onDestroy.
                finish();
                break;
            case R.id.btn_jump_wifi_setting:
                startWifiSetting();
                break;
        }
    }

    /**
     * 广播接收设备的连接状态
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Only NETWORK_STATE_CHANGED_ACTION is acted on; the other actions registered in
        // initBroadcastReceiver fall through the switch.
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info;
            WifiManager wifiManager;
            WifiInfo wifiInfo;
            switch (intent.getAction()) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION://网络状态改变的广播
                    info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.State state = info.getState();
                    switch (state) {
                        case CONNECTED: //wifi连接上了
                            //当前ipAddress不能为0才开启连接
                            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            wifiInfo = wifiManager.getConnectionInfo();
                            String SSID = wifiInfo.getSSID();
                            Log.w(TAG, "wifiInfo==" + wifiInfo.getIpAddress());
                            if (sendThread == 1) {
                                return;
                            }
                            // Requires the device access point's SSID marker and a non-zero
                            // address, since getIpAddress() reports 0 while no address has been
                            // assigned.
                            if (SSID.contains("Fami") && !(wifiInfo.getIpAddress() == 0)) {
                                tv_connect_state.setText("正在连接设备通讯");
                                sendThread = 1; //只启动一次连接线程
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.w(TAG, "发送消息的线程被创建");
                                        try {
                                            Thread.sleep(1000);
                                            ArrayList<String> connectedIP = getConnectedIP();
                                            // Every dotted entry from the ARP table gets a connect
                                            // attempt; the table's header row is skipped because
                                            // its first token has no dot. This constructor has no
                                            // connect timeout, and an IOException is only logged
                                            // before the next entry is tried.
                                            for (String s : connectedIP) {
                                                if (s.contains(".")) {
                                                    Log.w(TAG, "connectedIP===" + s + "===" + connectedIP.size());
                                                    deviceIP = s;
                                                    try {
                                                        InetAddress address = InetAddress.getByName(deviceIP);
                                                        int portNumber = Integer.parseInt("8267");
                                                        mConnSocket = new Socket(address, portNumber);
                                                        inputStream = mConnSocket.getInputStream();
                                                        outputStream = mConnSocket.getOutputStream();
                                                        if (mConnSocket != null) {
                                                            //1.1发送wifi到设备
                                                            String uId = SharePrefUtil.getString(appContext, "userId", null);
                                                            Integer pId = Integer.valueOf(appContext.getHomeId());
                                                            Integer serialNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                                                            short reserve = 0x0001;

                                                            // The bind packet carries the MQTT host and port,
                                                            // then the user Wi-Fi name length, name and stored
                                                            // password, which the device needs to join the home
                                                            // network.
                                                            byte[] bytes = CommandHexSpliceUtils.command_CMD_CHECKHOMEID(addDevice, uId, serialNum, reserve,
                                                                    (byte) 0, pId, NetConfig.mqttIP, NetConfig.port, SSIDName.length(), SSIDName, appContext.getWifiPassword());
                                                            //设备重启指令
                                                            byte[] bytes1 = CommandHexSpliceUtils.command_ResetDevice(addDevice, uId, serialNum, reserve,
                                                                    (byte) 0, pId);
                                                            // The bind packet is written before the reset
                                                            // packet, and the flush happens only after the
                                                            // reset.
                                                            outputStream.write(bytes);
                                                            //1.2再次请求设备重启
                                                            if (bytes1 != null) {
                                                                outputStream.write(bytes1, 0, bytes1.length);
                                                                outputStream.flush();
                                                            }

                                                            // Attribute type 1 tells the listener to wait for
                                                            // the bind reply; an existing listener is given that
                                                            // type instead of being rebuilt.
                                                            if (listenerThread == null) {
                                                                listenerThread = new ListenerThread(handler, new DataInputStream(inputStream), 1);
                                                                listenerThread.start();
                                                            } else {
                                                                listenerThread.setAttr_type(1);
                                                                listenerThread.run();
                                                            }
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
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


    private ListenerThread listenerThread;

    /**
     * Built by a field initialiser on the main thread, so every case runs on the UI thread and may
     * touch views; the background threads only post codes here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADPROGRESS_MSG:
                    int pro = msg.arg1;
                    loadbar.setProgress(pro);
                    break;
                case SHOW_VIEW:
                    hideView();
                    break;
                case RETURN_DEVICE_STATE:                   //新设备
                    // chooseRoom is set before leaving so SendSyncThread stops on its next pass.
                    chooseRoom = true;
                    Intent intent1 = new Intent(ManualoperationConnDeviceApActivity.this, ChooseRoomActivity.class);
                    intent1.putExtra("pId", AppContext.getInstance().getHomeId());
                    intent1.putExtra("roomId", roomId);
                    // addDevice was filled by deviceDataPackaging on message 65, and update() may
                    // have added the firmware version.
                    intent1.putExtra("device", addDevice);
                    intent1.putExtra("APADD", "ADD");
                    startActivity(intent1);
                    finish();
                    break;
                case DEVICE_CONNECTING:
                    //设备返回状态没成功  结束本页面
                    ToastUtils.showLong("绑定失败，请重置设备，然后重新绑定");
                    Intent intent2 = new Intent(ManualoperationConnDeviceApActivity.this, HomeActivity.class);
                    startActivity(intent2);
                    finish();
                    break;

                case WHAT_CONNDEVICE_AP_STATE:
                    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo1 = wm.getConnectionInfo();
                    String SSID = wifiInfo1.getSSID();
                    // The phone's current Wi-Fi is checked again; if it is still on the device
                    // access point this message does nothing.
                    if (!SSID.contains("Fami") || TextUtils.isEmpty(wifiInfo1.getSSID())) {
                        ToastUtils.showLong("连接设备失败，请您给设备复位后，再次添加");
                        donotadd = true;
                        // The scanned access point's configuration is dropped so the phone does
                        // not stay joined to it after the page closes.
                        forgetConfiguration(itemScanResult.SSID);
                        finish();
                    }
                    break;
                case WHAT_CONNTCP_AP:
                    // Setting the total to 0 ends ProgressThread on its next loop check.
                    mTotalProgress = 0;
                    ToastUtils.showLong("与设备通讯出现异常，请重新添加");
                    donotadd = true;
                    if (itemScanResult != null) {
                        forgetConfiguration(itemScanResult.SSID);
                    }
                    finish();
                    break;
                case RETURN_VIR_DEVICE:       //回复虚拟设备
                    chooseRoom = true;
                    Intent intent3 = new Intent(ManualoperationConnDeviceApActivity.this, ChooseRoomActivity.class);
                    intent3.putExtra("pId", AppContext.getInstance().getHomeId());
                    intent3.putExtra("roomId", roomId);
                    intent3.putExtra("device", virDevice);
                    intent3.putExtra("APADD", "ADD");
                    startActivity(intent3);
                    finish();
                    break;
                case WHAT_USER_PS:
                    mTotalProgress = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManualoperationConnDeviceApActivity.this);
                    builder.setTitle("尊敬的用户");
                    builder.setMessage(getResources().getString(R.string.manualoperation_user_ps) + "\n" +                 //未获得IP
                            "将设备重新上电，并长按设备按键10S进行复位。\n" +
                            "如复位后仍然无法接入设备，请检查手机WLAN连接有关设置，关闭智能连接及网络安全检查等项目后再试");
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // Neither back nor an outside tap closes the dialog, so only the button
                    // finishes the page.
                    dialog.setCancelable(false);                                             //取消不能点击空白
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;

                case WHAT_MQTT_CONNECTION_FAILU:
                    mTotalProgress = 0;
                    AlertDialog.Builder SkipBuilder = new AlertDialog.Builder(ManualoperationConnDeviceApActivity.this);
                    SkipBuilder.setTitle("尊敬的用户,入网验证超时");
                    // The message repeats the Wi-Fi name and password that were sent to the
                    // device, so the user can check them.
                    SkipBuilder.setMessage("1.请检查WIFI名（" + SSIDName + "）及密码（" + appContext.getWifiPassword() + "）是否存在中文字符、特殊字符及是否正确?" + "\n" +
                            "2.设备距离WIFI信号源是否过远?\n" +
                            "3.您的路由器没有接入外网或长期没有重启出现网络阻塞?\n" +
                            "===请您参考以下流程解决===\n" +
                            "1.给路由器断电重启\n" +
                            "2.调整设备与WIFI信号源位置\n" +
                            "3.长按设备复位键10秒给设备复位\n" +
                            "4.重新添加时请注意输入正确WIFI名及密码");
                    SkipBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    AlertDialog SkipDialog = SkipBuilder.create();
                    SkipDialog.setCancelable(false);                                             //取消不能点击空白
                    SkipDialog.setCanceledOnTouchOutside(false);
                    SkipDialog.show();
                    break;
                // The device's TCP reply: oneJump cancels the progress-15 abort and waitThread is
                // stopped. The device record and topics must be built before
                // sendSyncDeviceStateCode, because SendSyncThread subscribes to subscribeTheme and
                // publishes to publishTheme. For a reply at progress 12, mqttProgress becomes 37,
                // so the timeout dialog appears about 37.5 s later unless update() reports first.
                case 65:                        //设备闪灯回复
                    oneJump = true;
                    if (waitThread != null) {
                        waitThread.setmONOFF(true);
                    }
                    tv_connect_state.setText("正在测试设备入网，请稍候...");

                    deviceDataPackaging();               //保存设备


                    splicingTheme(deviceMac);           //订阅的主题
                    mqttProgress = mCurrentProgress + 25;
                    sendSyncDeviceStateCode();             //MQTT发送给服务器数据包
                    sendOnoff = 0;

                    break;
                case 64:                        //询问用户是否认领闪灯设备

                    // Message 64 stops the flash-on wait; if the claim dialog is already showing,
                    // the method returns so repeated messages do not stack dialogs.
                    if (waitThreadFlashOn != null) {
                        waitThreadFlashOn.setmONOFF(true);
                    }
                    Bundle data = msg.getData();
                    if (sendOffFlashDialogShow != null && sendOffFlashDialogShow.isShowing()) {
                        return;
                    }
                    // Confirm adds 5 to the progress, starts an 8 s wait and posts a bind request.
                    sendOffFlashDialogShow.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendOnoff = 0;
                            mCurrentProgress += 5;
                            waitThread = new WaitThread(handler, connDevcieAP1, WHAT_CONNDEVICE_AP_STATE, 8000);
                            waitThread.start();
                            EventBus.getDefault().post(new EventApWifiSendCodeBean("绑定", "绑定"));
                        }
                    });
                    // Cancel asks the device to stop flashing, forgets the access point and closes
                    // the page.
                    sendOffFlashDialogShow.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendOnoff = 0;
                            donotadd = true;
                            EventBus.getDefault().post(new EventApWifiSendCodeBean("闪灯", "关"));
                            if (itemScanResult != null) {
                                forgetConfiguration(itemScanResult.SSID);
                            }
                            finish();
                        }
                    });
                    // The dialog is not shown while the activity is finishing, since its window is
                    // on the way out.
                    if (!isFinishing()) {
                        sendOffFlashDialogShow.show();
                    }
                    break;
            }
        }
    };

    /**
     * 发送同步消息
     */
    private class SendSyncThread extends Thread {

        @Override
        public void run() {
            try {
                if (!this.isInterrupted()) {
                    int i = 0;
                    while (i <= 100) {
                        //退出MQTT流程
                        if (chooseRoom) {
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                            i++;
                            String uId = SharePrefUtil.getString(ManualoperationConnDeviceApActivity.this, "userId", null);
                            Integer pId = Integer.valueOf(AppContext.getInstance().getHomeId());
                            Integer serialNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                            short reserve = 0x0001;
                            byte request = 0x00;
                            if (mqttClient.isConnected()) {
                                mqttClient.subscribe(subscribeTheme, 2);
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, addDevice, uId, serialNum, reserve,
                                        (byte) 0, pId, request);
                            }
                            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo1 = wm.getConnectionInfo();
                            String wifiPawd = appContext.getWifiPassword();
                            String passWord = SharePrefUtil.getString(appContext, "wifiPassWord", null);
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
     * Looks up the saved network whose name matches the user's SSIDName and enables it with
     * disableOthers set, which moves the phone off the device access point.
     */
    private class connectionWifiAP extends Thread {
        @Override
        public void run() {
            super.run();
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks(); //获得已经配置的无线网络
            int netId = -1;
            for (WifiConfiguration wfc : configuredNetworks) {//遍历所有的无线网络
                // WifiConfiguration stores SSIDs wrapped in double quotes, so the plain name is
                // quoted before comparing.
                if (wfc.SSID.equals("\"" + SSIDName + "\"")) {
                    netId = wfc.networkId;
                    break;
                }
            }
            if (netId != -1) {
                wifiManager.enableNetwork(netId, true);
            }
        }
    }


    /**
     * 定时更新进度条，并按进度检查超时
     */
    private class ProgressThread extends Thread {
        @Override
        public void run() {
            try {
                if (!isInterrupted()) {
                    while (mCurrentProgress < mTotalProgress) {
                        sleep(1500);
                        mCurrentProgress += 1;
                        Message msg = handler.obtainMessage();
                        msg.what = LOADPROGRESS_MSG;
                        msg.arg1 = mCurrentProgress;
                        handler.sendMessage(msg);
                        if (mCurrentProgress == 10) {
                            // At progress 10, a virtual device with homeId "-1" skips the device
                            // handshake and the thread ends.
                            if (virDevice != null) {
                                if (virDevice.getHomeId().equals("-1")) {
                                    handler.sendEmptyMessage(RETURN_VIR_DEVICE);     //回调有虚拟设备的实体类
                                    return;
                                }
                            }
                        }
                        // No TCP reply by progress 15 ends the thread and aborts the page through
                        // WHAT_CONNTCP_AP.
                        if (mCurrentProgress == 15 && !oneJump) {
                            handler.sendEmptyMessage(WHAT_CONNTCP_AP);
                            return;
                        }
                        // This check does not return, so the thread keeps ticking behind the
                        // timeout dialog until the handler sets the total to 0.
                        if (mCurrentProgress == mqttProgress) {
                            //提示用户检查WIFI信息
                            handler.sendEmptyMessage(WHAT_MQTT_CONNECTION_FAILU);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 断开当前网络，连接到设备的AP
     */
    private void createWifiInfo(ScanResult result) {
        tv_connect_state.setText("稍候暂时断开网络，连接添加设备，请稍等");
        wifiManager.disconnect();
        int type = WIFICIPHER_WPA;
        final String capabilities = result.capabilities;
        if (!TextUtils.isEmpty(capabilities)) {
            // WPA is tested before WEP, so a capabilities string that lists both counts as WPA.
            if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                type = WIFICIPHER_WPA;
            } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                type = WIFICIPHER_WEP;
            } else {
                type = WIFICIPHER_NOPASS;
            }
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        config = GpsUtils.isExsits(wifiManager, result.SSID);
        if (config == null) {
            config = GpsUtils.createWifiInfo(result.SSID, "12345678", type);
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
     * 连接已配置的指定wifi
     *
     * @param SSID
     */
    private void connItemScanResultAP(String SSID) {
        wifiManager.disconnect();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks(); //获得已经配置的无线网络
        int netId = -1;
        if (configuredNetworks != null) {
            for (WifiConfiguration wfc : configuredNetworks) {//遍历所有的无线网络
                if (wfc.SSID.equals("\"" + SSID + "\"")) {
                    netId = wfc.networkId;
                    break;
                }
            }
        }
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true);
        }
    }

    /**
     * 移除当前wifi
     *
     * @param SSID
     */
    private void forgetConfiguration(String SSID) {
        config = GpsUtils.isExsits(wifiManager, SSID);
        int netId1 = -1;
        WifiManager wifiM = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = wifiM.getConfiguredNetworks(); //获得已经配置的无线网络
        // With no configured-network list the method returns before disconnecting, so nothing is
        // changed.
        if (configuredNetworks == null) {
            return;
        }
        wifiManager.disconnect();
        for (WifiConfiguration wfc : configuredNetworks) {//遍历所有的无线网络
            if (wfc.SSID.equals("\"" + SSIDName + "\"")) {
                netId1 = wfc.networkId;
                break;
            }
        }
        if (netId1 != -1) {
            boolean q1 = wifiManager.enableNetwork(netId1, true);
            Log.w(TAG, "removeNetwork(从新连接之前的网络)==" + q1);
        }
        if (config != null) {
            for (WifiConfiguration existingConfig : configuredNetworks) {
                if (existingConfig == null || existingConfig.SSID == null) {
                    continue;
                }
                if (!TextUtils.equals(existingConfig.SSID, config.SSID)) {
                    continue;
                }
                // getMethods lists only public methods, and the lookup is by name alone, so every
                // overload called "forget" is invoked with the same two arguments.
                Method[] methods = WifiManager.class.getMethods();
                for (Method method : methods) {
                    if (method.getName().equals("forget")) {
                        try {
                            method.invoke(wifiM, existingConfig.networkId, null);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // Runs only when a configuration for the SSID was found; the boolean result is only
            // logged.
            boolean b2 = wifiManager.removeNetwork(config.networkId);
            Log.w("AAA", "removeNetwork()==" + b2);
        }
    }

    /**
     * 广播信息
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//扫描可用网络的消息
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi状态的改变
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//网络状态改变的广播
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//wifi连接上与否
        registerReceiver(receiver, filter);
    }


    //设备绑定和重启以及闪灯
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void OnEventSocket(EventApWifiManualoperBean bean) {
        int type = 0;
        byte[] bytes1 = null;
        try {
            //给设备发送状态数据包  0闪灯，1绑定，2切网
            if (mConnSocket != null) {
                sendOnoff = 1;
                String uId = SharePrefUtil.getString(appContext, "userId", null);
                Integer pId = Integer.valueOf(appContext.getHomeId());
                Integer serialNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                short reserve = 0x0001;
                byte[] bytes = null;
                switch (bean.getCodeType()) {
                    case "绑定":
                        Log.w(TAG, "EventApWifiSendCodeBean.BIND");
                        bytes = CommandHexSpliceUtils.command_CMD_CHECKHOMEID(addDevice, uId, serialNum, reserve,
                                (byte) 0, pId, NetConfig.mqttIP, NetConfig.port, SSIDName.length(), SSIDName, appContext.getWifiPassword());
                        //设备重启指令
                        bytes1 = CommandHexSpliceUtils.command_ResetDevice(addDevice, uId, serialNum, reserve,
                                (byte) 0, pId);
                        type = 1;//接收绑定成功回复
                        // Removing the bind event from the sticky store keeps it from being
                        // delivered again to a later subscriber.
                        EventBus.getDefault().removeStickyEvent(bean);
                        break;
                    case "切网":
                        Log.w(TAG, "EventApWifiSendCodeBean.SWITCH");
                        bytes = CommandHexSpliceUtils.command_ResetDevice(addDevice, uId, serialNum, reserve,
                                (byte) 0, pId);
                        type = 2;//接收复位成功回复;

                        break;
                    case "闪灯":
                        switch (bean.getCodeContent()) {
                            case "开":
                                Log.w(TAG, "EventApWifiSendCodeBean.FLASH_ON");
                                bytes = CommandHexSpliceUtils.command_CMD_ONOFF(addDevice, uId, serialNum, reserve,
                                        (byte) 0, pId, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                                // Flash-on starts a 5 s wait that message 64 stops when the device
                                // answers.
                                waitThreadFlashOn = new WaitThread(handler, connDevcieFlashOn, WHAT_CONNDEVICE_AP_STATE, 5000);
                                waitThreadFlashOn.start();
                                break;
                            case "关":
                                Log.w(TAG, "EventApWifiSendCodeBean.FLASH_OFF");
                                bytes = CommandHexSpliceUtils.command_CMD_ONOFF(addDevice, uId, serialNum, reserve,
                                        (byte) 0, pId, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_OFF);
                                break;
                            default:
                                bytes = CommandHexSpliceUtils.command_CMD_ONOFF(addDevice, uId, serialNum, reserve,
                                        (byte) 0, pId, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                                break;
                        }
                        type = 0;
                        break;
                    default:
                        // An unknown code type sends a light-on command and leaves the reply type
                        // at 0.
                        bytes = CommandHexSpliceUtils.command_CMD_ONOFF(addDevice, uId, serialNum, reserve,
                                (byte) 0, pId, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                        break;
                }
                // isConnected stays true after a successful connect even once the socket is
                // closed, so a closed socket reaches write and its IOException is caught below.
                if (mConnSocket.isConnected()) {
                    outputStream.write(bytes);
                    if (bytes1 != null) {
                        outputStream.write(bytes1, 0, bytes1.length);
                        outputStream.flush();
                    }
                    if (listenerThread == null) {
                        listenerThread = new ListenerThread(handler, new DataInputStream(inputStream), type);
                        listenerThread.start();
                    } else {
                        listenerThread.setAttr_type(type);
                        listenerThread.run();
                    }
                } else {
                    Log.w(TAG, "mConnSocket断开连接");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获得已经连接的ip地址
     *
     * @return
     */
    private ArrayList<String> getConnectedIP() {
        ArrayList<String> connectedIP = new ArrayList<String>();
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if ((splitted != null) && (splitted.length >= 4)) {
                    connectedIP.add(splitted[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectedIP;
    }


    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
     * is none or any exception is thrown.
     */
    public static String getLocalIPAddress() {
        String ipaddress = "";
        try {
            String ipv4;
            Enumeration<NetworkInterface> nilist = NetworkInterface.getNetworkInterfaces();
            while (nilist.hasMoreElements()) {
                NetworkInterface ni = nilist.nextElement();
                Enumeration<InetAddress> ialist = ni.getInetAddresses();
                while (ialist.hasMoreElements()) {
                    InetAddress address = ialist.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ipv4 = address.getHostAddress().toString();
                        ipaddress = ipv4;
                        return ipaddress;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ipaddress;
    }

    //返回键直接结束本界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and returns false without calling super, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause sets the service field to null, so each resume fetches the service from
        // AppContext again before registering as an observer.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        // Every resume starts another delayed check; startConnWifi's isActivityResult and
        // progressThread checks limit what those later checks do.
        startConnWifi();
    }

    /**
     * For a MAC string M: publishes on app/M, device replies arrive on device/M and server replies
     * on server/M.
     */
    private void splicingTheme(String deviceMac) {
        publishTheme = "app/" + deviceMac;                           //发布主题
        subscribeTheme = "device/" + deviceMac;                     //设备返回状态代码
        subscribeServerTheme = "server/" + deviceMac;               //服务器返回状态代码
    }

    /**
     * 订阅用户相关主题
     */
    private void scribeUserMessage() {
        //1.获取userId
        String user_id = SharePrefUtil.getString(this, "userId", null);
        if (!StringUtils.isEmptyOrNull(user_id)) {
            String userUUid = famiUserDao.searchUserInfo(user_id).getUuId();
            MqttUtils.subscribe(mqttClient, userUUid);
            MqttUtils.subscribe(mqttClient, "velvetroNews");
        }

    }

    /**
     * 发送同步消息
     */
    private void sendSyncDeviceStateCode() {
        (new connectionWifiAP()).start();          //切回用户的WIFI
        if (sendSyncThread == null) {
            sendSyncThread = new SendSyncThread();
            sendSyncThread.start();
        }
    }


    /**
     * 保存设备
     */
    private void deviceDataPackaging() {
        //设备来源
        switch (modelName) {
            case "CJWSG01":
                modelName = "CJWSG00";
                break;
            case "CJWSGH1":
                modelName = "CJWSGH0";
                break;
        }
        PurposeRelevance byModelName = purposeRelevanceDao.getModelName(modelName);
        addDevice.setCategory(byModelName.getpidCategory());
        addDevice.setPidModel(byModelName.getPidModel());
        addDevice.setDevicePurpose(byModelName.getModelNote());
        addDevice.setPurposeId(byModelName.getpidUse());
        addDevice.setIP(deviceIP);
        // The device id is derived from the MAC through ByteUtil.byteTo10, and the port matches
        // the 8267 used for every socket here.
        addDevice.setDeviceId(ByteUtil.byteTo10(deviceMac));
        addDevice.setSSID(SSIDName);
        addDevice.setPort("8267");
        addDevice.setHomeId(appContext.getHomeId());
        addDevice.setAddState(true);
        addDevice.setModelName(byModelName.getModelName());
        addDevice.setIsMesh("0");
        addDevice.setFirmMark("1");
        //根据设备主控情况
        if (byModelName.getpidCategory().equals("1")) {
            addDevice.setIsMasterControl(2);
        } else if (byModelName.getpidCategory().equals("2")) {
            addDevice.setIsMasterControl(1);
        } else {
            addDevice.setIsMasterControl(3);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        //关闭TCP
        if (mConnSocket != null) {
            if (inputStream != null && outputStream != null) {
                try {
                    inputStream.close();
                    outputStream.close();
                    mConnSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            listenerThread = null;
        }

        // The field is set to null after unregistering, so a later onPause skips
        // unregisterReceiver, which throws for a receiver that is not registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
        if (sendSyncThread != null) {
            sendSyncThread.interrupt();
            sendSyncThread = null;
        }
        if (waitThread != null) {
            waitThread.setmONOFF(true);
            waitThread.interrupt();
            waitThread = null;
        }
        if (waitThreadFlashOn != null) {
            waitThreadFlashOn.setmONOFF(true);
            waitThreadFlashOn.interrupt();
            waitThreadFlashOn = null;
        }
        if (itemScanResult != null) {
            if (!NetWorkUtils.isOnline(this)) {
                forgetConfiguration(itemScanResult.SSID);
            }
        }
        // Posts a "CURRENT_PAGE" EventAddHome before unregistering this subscriber from EventBus.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));

        EventBus.getDefault().unregister(this);
    }

    private void startWifiSetting() {
        Intent goIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        Bundle data = new Bundle();
        data.putString("data", "WIFI设置");
        // In this three-argument form the Bundle is the launch-options bundle, so its "data" entry
        // is not passed to the settings screen as an extra.
        startActivityForResult(goIntent, 10001, data);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideView();
        isActivityResult = false;
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        final String SSID = wifiInfo.getSSID();
        // Not on the device access point, or no address yet, shows the reset instructions dialog.
        if (!SSID.contains("Fami") || wifiInfo.getIpAddress() == 0) {
            handler.sendEmptyMessage(WHAT_USER_PS);
        } else {
            if (progressThread == null) {
                progressThread = new ProgressThread();
                progressThread.start();
            }
            //延迟一秒后开始连接设备
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Log.i(TAG, "开始连接设备");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Up to three connect attempts, shared by the whole branch that follows.
                    int reconn = 3;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Log.i(TAG, "正在连接设备IP--当前系统版本安卓9以上");
                        //由本机IP推算设备的网关地址
                        wifiManager.getDhcpInfo();
                        int intIP = wifiInfo.getIpAddress();
                        String result = (intIP & 0xFF) + "." + ((intIP >> 8) & 0xFF) + "."
                                + ((intIP >> 16) & 0xFF) + "." + 1;
                        Log.i(TAG, "正在连接设备IP--" + result);
                        // SSIDs carrying any of these three tokens use the derived gateway; all
                        // others use NetConfig's default device address.
                        if (SSID.contains("-UDP") || SSID.contains("-AP") || SSID.contains("Linked")) {
                            deviceIP = result;
                        } else {
                            deviceIP = NetConfig.standIn("192.168.4.1", 0);
                        }
                        // Each attempt allows 5 s to connect. After three failures mConnSocket
                        // holds an unconnected socket, so the bind event posted below only logs in
                        // OnEventSocket.
                        while (reconn != 0) {
                            try {
                                InetAddress address = InetAddress.getByName(deviceIP);
                                int portNumber = Integer.parseInt("8267");
                                SocketAddress remote_addr = new InetSocketAddress(address, portNumber);
                                mConnSocket = new Socket();
                                mConnSocket.connect(remote_addr, 5 * 1000);
                                inputStream = mConnSocket.getInputStream();
                                outputStream = mConnSocket.getOutputStream();
                                reconn = 0;                                         //连接成功退出循环
                            } catch (IOException e) {
                                Log.d(TAG, "正在连接设备---失败---" + e.toString());
                                e.printStackTrace();
                                reconn--;                                   //失败一次减一次
                                if (reconn == 0) {
                                    handler.sendEmptyMessage(WHAT_USER_PS);  //重连3次失败 终端线程发出警告
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "正在连接设备IP--当前系统版本小于安卓9");
                        // An empty ARP table sets the default address without any connect attempt
                        // here, so the bind event then reaches OnEventSocket with no new socket to
                        // send on.
                        ArrayList<String> connectedIP = getConnectedIP();
                        if (connectedIP.size() == 0) {
                            deviceIP = NetConfig.standIn("192.168.4.1", 0);
                        } else {
                            for (String s : connectedIP) {
                                if (s.contains(".")) {
                                    deviceIP = s;
                                    Log.w(TAG, "拿到IP===" + deviceIP);
                                    // reconn is not reset per entry, so once one entry has
                                    // connected or used up the three tries, later dotted entries
                                    // only overwrite deviceIP.
                                    while (reconn != 0) {
                                        try {
                                            InetAddress address = InetAddress.getByName(deviceIP);
                                            int portNumber = Integer.parseInt("8267");
                                            SocketAddress remote_addr = new InetSocketAddress(address, portNumber);
                                            mConnSocket = new Socket();
                                            mConnSocket.connect(remote_addr, 5 * 1000);
                                            inputStream = mConnSocket.getInputStream();
                                            outputStream = mConnSocket.getOutputStream();
                                            reconn = 0;                                         //连接成功退出循环
                                        } catch (IOException e) {
                                            Log.d(TAG, "正在连接设备---失败---" + e.toString());
                                            e.printStackTrace();
                                            reconn--;                                   //失败一次减一次
                                            if (reconn == 0) {
                                                handler.sendEmptyMessage(WHAT_USER_PS);  //重连三次失败 终端线程发出警告
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs whether or not a connection was made; the bind is actually sent only if
                    // OnEventSocket finds a connected socket.
                    if (deviceIP != null) {
                        EventBus.getDefault().post(new EventApWifiManualoperBean("绑定", "绑定"));
                    }
                }
            }).start();
        }
    }

    /*设备数据返回句柄  此时从委托观察者*/
    @Override
    public void update(String theme, DevcieMessageBody messageBody) {
        if (StringUtils.isEmptyOrNull(subscribeTheme)) {
            return;
        }
        if (subscribeTheme.equals(theme)) {
            String messageType = messageBody.getMessageType();
            if (messageType != null) {
                switch (messageType) {
                    case "19":
                        if (mark_DeviceBack) {
                            String version = messageBody.getFirmware();
                            if (!StringUtils.isEmptyOrNull(version)) {
                                addDevice.setFirmVersion(version);
                            }
                            mark_DeviceBack = false;
                            jump = true;
                            handler.sendEmptyMessage(RETURN_DEVICE_STATE);
                        }
                        break;
                }
            }
        }
    }

    /*显示进度界面，隐藏手动操作提示*/
    private void hideView() {
        loadbar.setVisibility(View.VISIBLE);
        tv_connect_state.setVisibility(View.VISIBLE);
        tv_manualoperation_ps.setVisibility(View.INVISIBLE);
        btn_jump_wifi_setting.setVisibility(View.INVISIBLE);
    }

    /*界面启动后若已连上设备AP，直接连接设备*/
    private void startConnWifi() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    if (isActivityResult) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String SSID = wifiInfo.getSSID();
                        if (SSID.contains("Fami") && !(wifiInfo.getIpAddress() == 0)) {
                            // The view change goes through the handler because this code runs on a
                            // background thread.
                            handler.sendEmptyMessage(SHOW_VIEW);
                            if (progressThread == null) {
                                progressThread = new ProgressThread();
                                progressThread.start();
                            }
                            ArrayList<String> connectedIP = getConnectedIP();
                            int reconn = 3;
                            for (String s : connectedIP) {
                                if (s.contains(".")) {
                                    deviceIP = s;
                                    while (reconn != 0) {
                                        try {
                                            InetAddress address = InetAddress.getByName(deviceIP);
                                            int portNumber = Integer.parseInt("8267");
                                            SocketAddress remote_addr = new InetSocketAddress(address, portNumber);
                                            mConnSocket = new Socket();
                                            // A 2 s connect timeout per attempt, with the same
                                            // three shared tries as onActivityResult.
                                            mConnSocket.connect(remote_addr, 2 * 1000);
                                            inputStream = mConnSocket.getInputStream();
                                            outputStream = mConnSocket.getOutputStream();
                                            reconn = 0;                                         //连接成功退出循环
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            reconn--;
                                            if (reconn == 0) {
                                                handler.sendEmptyMessage(WHAT_USER_PS);
                                            }
                                        }
                                    }
                                }
                            }
                            // With no dotted ARP entry deviceIP stays null and no bind is posted,
                            // so ProgressThread later aborts at progress 15.
                            if (deviceIP != null) {
                                EventBus.getDefault().post(new EventApWifiManualoperBean("绑定", "绑定"));
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
