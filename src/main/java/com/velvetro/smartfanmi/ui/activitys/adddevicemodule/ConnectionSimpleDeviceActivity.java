/*
 * Adds a device that broadcasts its own Wi-Fi hotspot. The screen joins that hotspot, opens a TCP
 * socket to the device on port 8267, and writes bind and network-reset commands that carry the
 * home network's name and password. It then waits for MQTT messages on the device's topic to
 * confirm the bind and the first heartbeat. A progress thread ticks every 1.5 s and, at fixed
 * ticks, may give up, send the user to manual hotspot joining, or show an MQTT timeout. Worker
 * threads, the Wi-Fi receiver and the MQTT observer mostly report by posting codes to the
 * main-thread handler, and flags such as sendThread, oneJump and jump keep steps from repeating.
 */
package com.velvetro.smartfanmi.ui.activitys.adddevicemodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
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
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the observer interface so that update() gets MQTT messages while the activity is
 * registered, which happens between onResume and onPause.
 */
public class ConnectionSimpleDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
    private static final String TAG = "connlog";
    LovelyProgressBar loadbar;
    TextView tv_connect_state;
    ImageView iv_conndevice_back;
    WifiManager wifiManager;
    AlertDialog sendOffFlashDialogShow;
    /**
     * Name of the home network, read from the "value" extra. It goes into the bind commands as the
     * network the device should join, and it is the network rejoined after the hotspot is dropped.
     */
    String SSIDName;
    String pwd;
    String roomId;
    Device virDevice;
    /**
     * The device's own hotspot as picked on the previous screen. Its name supplies the model and
     * MAC, and its SSID is the network joined, retried and later forgotten.
     */
    ScanResult itemScanResult;
    Socket mSocket;
    /**
     * TCP link to the device on port 8267, opened by the receiver's worker thread or by
     * onActivityResult and closed in onPause. OnEventSocket reports failure when it is null.
     */
    Socket mConnSocket;
    DataInputStream mDataIn;
    PrintStream mDataOut;

    InputStream inputStream;
    OutputStream outputStream;

    String modelName;


    /**
     * Device record built from the hotspot's MAC in processLogic, filled in by
     * deviceDataPackaging, and handed to ChooseRoomActivity on success.
     */
    Device addDevice;

    AppContext appContext;
    /**
     * MAC taken from the hotspot name. It forms the three MQTT topics and, through ByteUtil, the
     * device id.
     */
    String deviceMac;
    /**
     * Address the socket was last opened to. It is copied into addDevice by deviceDataPackaging.
     */
    String deviceIP;

    /**
     * Reader of the device's socket replies. It is created with an attr_type that matches the last
     * command written (0 flash, 1 bind, 2 reset).
     */
    private ListenerThread listenerThread;
    private ExecutorService fixedThreadPool;
    private ProgressThread progressThread;
    private SendSyncThread sendSyncThread;
    private WaitThread waitThread;//控制断开设备连接状态

    private WaitThread waitThreadFlashOn;//点击发送闪光后，控制后面状态
    Button btn_adddevice_sendFlash;
    boolean connDevcieFlashOn ;
    boolean connDevcieAP1 ;
    /**
     * Expected reply id of the last MQTT bind: minutes-since-epoch followed by the state 321, as
     * built in bindDeviceToMQTT. update() compares the device's cmdID1+cmdID2 to it.
     */
    String bindCmdID1And2;
    /**
     * Extra key. When its value is empty and the hotspot is a "Linked-" one, loadViewLayout tries
     * the MQTT bind before joining the hotspot.
     */
    public static final String LINK_AP="linkAP";


    /**
     * Codes posted to the handler. The handler also takes a literal 65, posted by
     * syncDeviceStateThread once the bind is confirmed.
     */
    private final static int LOADPROGRESS_MSG = 0X001;
    private static final int GET_MSG = 206;
    private static final int SEND_MSG_SUCCSEE=0X003;
    private static final int SEND_MSG_ERROR=0X004;

    private static final int DEVICE_CONNECTED=202;

    private static final int DEVICE_CONNECTING=207;
    private static final int RETURN_DEVICE_STATE=208;
    private static final int RETURN_VIR_DEVICE=209;

    private static final int WHAT_CONNDEVICE_AP_STATE=301;//设备反馈AP状态
    private static final int WHAT_CONNTCP_AP=302;//处理ap超时未连接状态
    private static final int WHAT_MANUALOPER_CONNTCP_AP=303;//处理ap超时未连接状态,建议手动
    private static final int WHAT_MQTT_CONNECTION_FAILU = 304;
    /**
     * Posted when the device reports its stored Wi-Fi name and password over MQTT (message type
     * "60").
     */
    private static final int WHAT_SYNC_WIFI_INFO=305;
    int sendOnoff = 0;
    /**
     * 0 until the receiver starts the socket thread for the device hotspot, then 1. It stops a
     * second CONNECTED broadcast from starting another thread and stops checkDetailedState from
     * retrying the hotspot join.
     */
    int sendThread = 0;
    /**
     * Set just before leaving for ChooseRoomActivity. SendSyncThread checks it at the top of each
     * round and stops.
     */
    boolean chooseRoom;
    int Disconnected_state = 0;
    /**
     * Set by the first MQTT heartbeat. From then on, the finished progress animation and the flash
     * button lead to room selection instead of the failure path.
     */
    boolean jump = false;
    /**
     * Set by handler case 65 once the bind is confirmed. It stops bindDeviceThread's retries and
     * skips ProgressThread's check at tick 20.
     */
    boolean oneJump = false;
    boolean donotadd = false;
    boolean socketConnBoolean = true;

    /**
     * Security classes for hotspot capabilities. The value 1 used as the default in
     * connItemScanResultAP is none of these.
     */
    private final static int WIFICIPHER_NOPASS = 101;
    private final static int WIFICIPHER_WEP = 102;
    private final static int WIFICIPHER_WPA = 103;

    /**
     * Saved or newly created configuration of the device hotspot. checkDetailedState passes it
     * back into removeConfigAndConnectAgain when it retries the join on API levels above 23.
     */
    WifiConfiguration config;
    FamiUserDao famiUserDao;
    PurposeRelevanceDao purposeRelevanceDao;

    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Lets only the first heartbeat on the device topic trigger room selection. Later heartbeats
     * are ignored.
     */
    boolean mark_DeviceBack=true;
    /**
     * Set true as soon as the worker thread starts trying the device's address, before the socket
     * succeeds. At tick 20 it separates "hotspot reached but device silent" from "hotspot never
     * reached".
     */
    boolean deviceWifiConnBoolean=false;

    String linkAP;

    /**
     * Filled by splicingTheme: commands are published to "app/<mac>" and replies are read from
     * "device/<mac>".
     */
    String publishTheme;
    String subscribeTheme;
    String subscribeServerTheme;
    String syncWifiName;
    String syncWifiPwd;
    /**
     * Progress runs 100 ticks of 1.5 s, 150 s in all. The MQTT timeout fires at tick mqttProgress,
     * by default tick 30, which is 45 s.
     */
    int mTotalProgress = 100;
    int mCurrentProgress = 0;
    int mqttProgress = 30;
    /**
     * Tracks registration because onCreate and onResume both may register, and onPause
     * unregisters.
     */
    private boolean receiverRegistered;

    /**
     * Runs on the main thread. Of the four registered actions, only NETWORK_STATE_CHANGED_ACTION
     * has a case; the others fall through the switch untouched.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    //监听wifi的连接状态即是否连上了一个有效无线路由，当前执行wifi连接的变化状态，一共有六个状态 CONNECTED, CONNECTING, DISCONNECTED,DISCONNECTING, SUSPENDED, UNKNOWN;
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.State stateInfo = info.getState();
                    NetworkInfo.DetailedState detailedState = info.getDetailedState();

                    // Logs the detailed state and, while it is OBTAINING_IPADDR on a non-"Fami"
                    // network, retries joining the device hotspot.
                    checkDetailedState(detailedState);


                    switch (stateInfo){
                        case DISCONNECTED:
                            Log.d(TAG,"NetworkInfo.State--DISCONNECTED接收到连接已断开的状态");
                            break;
                        case CONNECTED:
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            String wifiSSID = wifiInfo.getSSID();

                            Log.d(TAG,"NetworkInfo.State--CONNECTED建立连接==="+ wifiSSID);
                            // Once the socket thread has been started, later CONNECTED broadcasts
                            // do nothing here.
                            if (sendThread == 1) {
                                return;
                            }
                            //先判断是不是Fami的热点
                            if (wifiSSID.contains("Fami") && wifiInfo.getIpAddress()!=0) {

                                tv_connect_state.setText("正在连接设备");
                                // Set before the thread starts, so a second CONNECTED broadcast
                                // during the thread's 1 s sleep cannot start a second connection
                                // attempt.
                                sendThread = 1;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);

                                            //适配Android9.0
                                            if (Build.VERSION.SDK_INT >= 28) {
                                                Log.d(TAG,"正在连接设备IP--当前系统版本安卓9以上");

                                                DhcpInfo wifiinfo = wifiManager.getDhcpInfo();
                                                int ipAddress = wifiInfo.getIpAddress();
                                                //将获取的int转为ip地址，最后一段固定为1
                                                String ip = (ipAddress & 0xFF) + "." +
                                                        ((ipAddress >> 8) & 0xFF) + "." +
                                                        ((ipAddress >> 16) & 0xFF) + "." + "1";

                                                Log.d(TAG,"正在连接设备IP--2-"+ip);
                                                if(ip.contains(".")) {
                                                    //根据名称的-AP或者-UDP来判断设备的名称，
                                                    if(wifiSSID.contains("-UDP")||wifiSSID.contains("-AP")){//linked新设备
                                                        deviceIP = ip;
                                                    }else{//旧的设备
                                                        deviceIP = NetConfig.standIn("192.168.4.1", 0);
                                                    }

                                                    try {
                                                        // Set before the first attempt, so ProgressThread
                                                        // treats the hotspot as reached even if every socket
                                                        // attempt fails.
                                                        deviceWifiConnBoolean=true;
                                                        Log.d(TAG,"正在连接设备---开始");

                                                        // At most 3 attempts, each bounded by a 5 s connect
                                                        // timeout. After the third failure DEVICE_CONNECTING
                                                        // is posted, which shows the failure toast and
                                                        // returns to HomeActivity.
                                                        int COUNT=3;
                                                        while(COUNT!=0) {
                                                            try {
                                                                InetAddress inetAddress = InetAddress.getByName(deviceIP);
                                                                Log.d(TAG,"正在连接设备---InetAddress---"+inetAddress.toString());
                                                                InetSocketAddress inetSocketAddress=new InetSocketAddress(inetAddress, Integer.parseInt("8267"));
                                                                mConnSocket = new Socket();
                                                                mConnSocket.connect(inetSocketAddress, 5000); // 连接设备，超时5秒
                                                                inputStream = mConnSocket.getInputStream();
                                                                outputStream = mConnSocket.getOutputStream();
                                                                // A successful connect ends the loop at once.
                                                                COUNT=0;
                                                            }catch (IOException e) {
                                                                e.printStackTrace();
                                                                COUNT--;
                                                                if(COUNT==0){
                                                                    socketConnBoolean=false;
                                                                    Log.d(TAG,"正在连接设备---失败---"+e.toString());
                                                                    handler.sendEmptyMessage(DEVICE_CONNECTING);
                                                                }
                                                            }
                                                        }
                                                        Log.d(TAG,"正在连接设备---结束");
                                                        // After three failures mConnSocket is the last
                                                        // unconnected Socket, so this check is false and
                                                        // nothing is written.
                                                        if (mConnSocket != null && mConnSocket.isConnected())
                                                        {
                                                            String userID = SharePrefUtil.getString(appContext, "userId", null);
                                                            Integer pID = Integer.valueOf(appContext.getHomeId());
                                                            long time1 = System.currentTimeMillis();
                                                            // Minutes since the epoch, narrowed to int. For
                                                            // example, 1,700,000,000,000 ms gives 28,333,333.
                                                            Integer times = Long.valueOf(time1 / 1000 / 60).intValue();
                                                            Short state2 = (short) 1;
                                                            byte returnTypeId = 0;
                                                            String url = NetConfig.mqttIP;
                                                            int wifiNameLength = SSIDName.length();

                                                            String wifiName = SSIDName;
                                                            String wifiPasswrod = appContext.getWifiPassword();
                                                            // The bind command carries the MQTT server address
                                                            // and port plus the home network's name length, name
                                                            // and password, so the device can join the home
                                                            // network.
                                                            byte[] command_scenelighting = CommandHexSpliceUtils.command_CMD_CHECKHOMEID(addDevice, userID, times, state2, returnTypeId, pID, url, NetConfig.port, wifiNameLength, wifiName, wifiPasswrod);
                                                            byte[] command_resetDevice= CommandHexSpliceUtils.command_ResetDevice(addDevice, userID, times, state2, returnTypeId, pID);
                                                            outputStream.write(command_scenelighting);

                                                            // Both commands go out before the flush, so the bind
                                                            // and the reset reach the device together.
                                                            if(command_resetDevice != null) {
                                                                // 数据直接发送给下位机
                                                                outputStream.write(command_resetDevice, 0, command_resetDevice.length);
                                                                outputStream.flush();
                                                            }

                                                            // The reader starts with attr_type 1, the same value
                                                            // OnEventSocket uses for its bind case, so replies
                                                            // are read as bind results.
                                                            if(listenerThread == null) { //为空，首次连接接收绑定返回结果数据
                                                                listenerThread = new ListenerThread(handler, new DataInputStream(inputStream), 1);
                                                                listenerThread.start();
                                                            } else {
                                                                // The old reader gets type 1, but a new reader on
                                                                // the new socket's stream replaces it.
                                                                listenerThread.setAttr_type(1);
                                                                listenerThread = new ListenerThread(handler, new DataInputStream(inputStream), 1);
                                                                listenerThread.start();
                                                            }
                                                        } else {
                                                            Log.d(TAG, "mConnSocket断开连接");
                                                        }
                                                    }  catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                Log.d(TAG,"正在连接设备IP--当前系统版本小于安卓9");
                                                // Each ARP entry whose first column contains a dot
                                                // is tried as the device address.
                                                List<String> connectedIP = getConnectedIP();
                                                for (String ip : connectedIP) {
                                                    if (ip.contains(".")) {
                                                        deviceIP = ip;
                                                        Log.d(TAG, "IP---" + deviceIP);
                                                        // These are the same steps as in the API 28 branch.
                                                        // Each reachable address replaces mConnSocket and
                                                        // the streams, so only the last one stays
                                                        // referenced.
                                                        try {
                                                            deviceWifiConnBoolean=true;
                                                            int COUNT=3;
                                                            while(COUNT!=0) {
                                                                try {
                                                                    InetAddress inetAddress = InetAddress.getByName(deviceIP);
                                                                    InetSocketAddress inetSocketAddress=new InetSocketAddress(inetAddress, Integer.parseInt("8267"));
                                                                    mConnSocket = new Socket();
                                                                    mConnSocket.connect(inetSocketAddress, 5000); // 连接设备，超时5秒
                                                                    inputStream = mConnSocket.getInputStream();
                                                                    outputStream = mConnSocket.getOutputStream();
                                                                    COUNT=0;
                                                                }catch (IOException e) {
                                                                    e.printStackTrace();
                                                                    COUNT--;
                                                                    if(COUNT==0){
                                                                        socketConnBoolean=false;
                                                                        handler.sendEmptyMessage(DEVICE_CONNECTING);
                                                                    }
                                                                }
                                                            }
                                                            Log.d(TAG,"正在连接设备---结束");

                                                            if (mConnSocket != null && mConnSocket.isConnected())
                                                            {
                                                                String userID = SharePrefUtil.getString(appContext, "userId", null);
                                                                Integer pID = Integer.valueOf(appContext.getHomeId());
                                                                long time1 = System.currentTimeMillis();
                                                                Integer times = Long.valueOf(time1 / 1000 / 60).intValue();
                                                                Short state2 = (short) 1;
                                                                byte returnTypeId = 0;
                                                                String url = NetConfig.mqttIP;
                                                                int wifiNameLength = SSIDName.length();

                                                                String wifiName = SSIDName;
                                                                String wifiPasswrod = appContext.getWifiPassword();
                                                                byte[] command_scenelighting = CommandHexSpliceUtils.command_CMD_CHECKHOMEID(addDevice, userID, times, state2, returnTypeId, pID, url, NetConfig.port, wifiNameLength, wifiName, wifiPasswrod);
                                                                byte[] command_resetDevice= CommandHexSpliceUtils.command_ResetDevice(addDevice, userID, times, state2, returnTypeId, pID);
                                                                outputStream.write(command_scenelighting);

                                                                if(command_resetDevice != null) {
                                                                    // 数据直接发送给下位机
                                                                    outputStream.write(command_resetDevice, 0, command_resetDevice.length);
                                                                    outputStream.flush();
                                                                }

                                                                if(listenerThread == null) { //为空，首次连接接收绑定返回结果数据
                                                                    listenerThread = new ListenerThread(handler, new DataInputStream(inputStream), 1);
                                                                    listenerThread.start();
                                                                } else {
                                                                    listenerThread.setAttr_type(1);
                                                                    listenerThread = new ListenerThread(handler, new DataInputStream(inputStream), 1);
                                                                    listenerThread.start();
                                                                }
                                                            } else {
                                                                Log.d(TAG, "mConnSocket断开连接");
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else {
                                Log.d(TAG,"NetworkInfo.State--CONNECTED===连接的不是Fami热点");
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Rejoins the home network named SSIDName if a configuration for it is saved; if none is
     * saved, nothing happens.
     */
    private class connectionWifiAP extends Thread
    {
        @Override
        public void run()
        {
            super.run();

                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                int netWorkID = -1;
                if (wifiConfigurationList != null) {
                    for (WifiConfiguration config : wifiConfigurationList) {

                        // WifiConfiguration stores SSIDs wrapped in double quotes, so the bare
                        // name is quoted before comparing.
                        if (config.SSID.equals("\"" + SSIDName + "\"")) {
                            netWorkID = config.networkId;
                            break;
                        }
                    }
                }
                if (netWorkID != -1) {
                    wifiManager.enableNetwork(netWorkID, true);
                }
        }
    }

    /**
     * Tries the bind over MQTT first, for a "Linked-" device that may already be on the home
     * network, and joins the hotspot only if no confirmation arrives.
     */
    private class bindDeviceThread extends Thread
    {
        Device deviceThread;
        public bindDeviceThread(Device device)
        {
            deviceThread=device;
        }

        @Override
        public void run()
        {
            super.run();
            // The gaps between the five publishes shrink: 2000 + 1700 + 1400 + 1100 + 800 = 7000
            // ms in all before the hotspot fallback.
            int[] a=new int[]{2000,1700,1400,1100,800};
            try {
                for (int i = 0; i < 5; i++) {
                    // oneJump becomes true once update() sees a matching bind reply and case 65
                    // runs; the remaining publishes are then skipped.
                    if(oneJump){
                        return;
                    }
                    bindDeviceToMQTT(deviceThread);
                    Thread.sleep(a[i]);
                }
                // Reached after all five rounds without a confirmation. Joining the hotspot then
                // starts the socket path through the receiver.
                if(!oneJump){
                    connItemScanResultAP(itemScanResult);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts code 65 after a 4 s delay, once update() has matched the bind reply on a non-local
     * build.
     */
    private class syncDeviceStateThread extends Thread
    {

        public syncDeviceStateThread(){

        }

        @Override
        public void run()
        {
            super.run();
            try {
                Thread.sleep(4000);
                handler.sendEmptyMessage(65);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * processLogic reads the extras and starts the progress thread before the views are looked up.
     * loadViewLayout runs last because it writes to tv_connect_state and starts loadbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectiondevice);
        initBroadcastReceiver();
        processLogic();
        findViewById();
        setListener();
        loadViewLayout();
    }

    /**
     * Stops the worker threads. Each WaitThread gets setmONOFF(true) before it is interrupted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时终止并释放子线程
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
        // Drops the device hotspot and goes back to the home network only when the hotspot is
        // known and there is no network access.
        if (itemScanResult != null && !NetWorkUtils.isOnline(this))
        {
            forgetConfiguration(itemScanResult.SSID);
            // forgetConfiguration has already enabled SSIDName; this call disconnects and enables
            // it again.
            connItemScanResultAP(SSIDName);
        }
        // Tells EventBus subscribers that the add flow has left this screen.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }


    /**
     * On the first resume, onCreate has already registered the receiver, and the flag prevents a
     * second registration; after onPause it registers again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            initBroadcastReceiver();
        }
        // The service may not have existed at onCreate time, so it is fetched again from
        // AppContext when the field is null.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService=appContext.getMqttReceiveDeviceInformationService();
            if(mqttReceiveDeviceInformationService!=null){
                mqttReceiveDeviceInformationService.addOberver(this);
            }

        }

    }

    /**
     * Closes the device socket whenever the screen pauses. If the user comes back from Wi-Fi
     * settings, onActivityResult opens a new socket.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mqttReceiveDeviceInformationService!=null){
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService=null;
        }
        if(mConnSocket!=null&&inputStream!=null&&outputStream!=null) {
            try {
                inputStream.close();
                outputStream.close();
                mConnSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(receiver!=null&&receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered=false;
        }
    }

    @Override
    protected void loadViewLayout() {
        // "Linked-" hotspots without a LINK_AP value start with MQTT bind attempts; every other
        // hotspot is joined directly.
        if(itemScanResult!=null&&itemScanResult.SSID.contains("Linked-")) {
            if (StringUtils.isEmptyOrNull(linkAP)) {
                tv_connect_state.setText("正在检查设备入网环境，请稍候...");
                new bindDeviceThread(addDevice).start();
            }else{
                connItemScanResultAP(itemScanResult);
            }
        }else if(itemScanResult!=null){
            connItemScanResultAP(itemScanResult);
        }
        loadbar.setOnLoadListener(new LovelyProgressBar.OnLoadListener() {
            @Override
            public void onAnimSuccess() {
                // When the animation completes, success depends on whether a heartbeat has
                // arrived; without one the flow ends in the failure path.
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
    /**
     * Expects the extras "value", "pwd", "roomId", "virDevice", "itemScanResult" and LINK_AP;
     * getExtras() must not return null.
     */
    @Override
    protected void processLogic() {
        ActivityManager.getInstance().addActivityCapture(this);
        appContext = AppContext.getInstance();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        fixedThreadPool = Executors.newFixedThreadPool(3);

        Bundle bundle = this.getIntent().getExtras();
        SSIDName = bundle.getString("value");
        pwd = bundle.getString("pwd");
        roomId = bundle.getString("roomId");
        virDevice = (Device) bundle.getSerializable("virDevice");
        itemScanResult = bundle.getParcelable("itemScanResult");
        linkAP = bundle.getString(LINK_AP);


        mqttReceiveDeviceInformationService=appContext.getMqttReceiveDeviceInformationService();

        sendOffFlashDialogShow=DataInitDialog.initBindDeviceDialog(ConnectionSimpleDeviceActivity.this,"识别提示", "我在快速闪烁，是否确认认领我..");
        famiUserDao = new FamiUserDao(this);
        purposeRelevanceDao = new PurposeRelevanceDao(this);
        // Without a hotspot scan result, addDevice and the MQTT topics stay unset.
        if (itemScanResult != null) {
            addDevice = new Device();
            modelName=DeviceUtils.getDeviceModelAndMacByDeviceAPName(itemScanResult,1);
            deviceMac=DeviceUtils.getDeviceModelAndMacByDeviceAPName(itemScanResult,2);
            addDevice.setmMacId(deviceMac);
            splicingTheme(deviceMac);
        }

        // The progress thread starts here, before any network step, so every timing rule in
        // ProgressThread counts from onCreate.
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_conndevice_back:
                finish();
                break;
            case R.id.btn_adddevice_sendFlash:
                // The button acts only after a heartbeat has set jump; before that a tap does
                // nothing.
                if (jump) {
                    handler.sendEmptyMessage(RETURN_DEVICE_STATE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Joins the device hotspot. It disconnects from the current network first, then creates a
     * configuration or reuses the saved one.
     */
    private void connItemScanResultAP(ScanResult ItemScanResult) {
        tv_connect_state.setText("稍候暂时断开网络，连接添加设备，请稍等");
        wifiManager.disconnect();
        String capabilities = ItemScanResult.capabilities;
        int type = 1;
        if(!TextUtils.isEmpty(capabilities)){
            if(capabilities.contains("WPA")||capabilities.contains("wpa")){
                type=WIFICIPHER_WPA;
            }else if(capabilities.contains("WEP")||capabilities.contains("wep")){
                type=WIFICIPHER_WEP;
            }
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A null result is treated as "no saved configuration for this hotspot".
        config = GpsUtils.isExsits(wifiManager, ItemScanResult.SSID);

        if (config == null )
        {
            Log.w(TAG, "config为空");
            // New hotspot configurations are built with a fixed password.
            config = GpsUtils.createWifiInfo(ItemScanResult.SSID,"12345678",ItemScanResult);
            GpsUtils.connect(wifiManager, config);
        }else{
            Log.w(TAG, "config有内容");
            // Above API 23 the saved entry is removed and recreated; on API 23 and below the saved
            // network id is reused.
            if(Build.VERSION.SDK_INT >23) {
                Log.w(TAG, "config有内容----系统是23以上");
                removeConfigAndConnectAgain(config, ItemScanResult);
            }else{
                Log.w(TAG, "config有内容----系统小于等于23");
                connectionWifiAPForUdpType(ItemScanResult);
            }
        }
    }

    /**
     * 重新连接已保存的指定名称的wifi
     */
    private void connItemScanResultAP(String ssid) {
        // Disconnects first so that enableNetwork can switch straight to the saved network with
        // this SSID. An unknown SSID leaves Wi-Fi disconnected.
        wifiManager.disconnect();
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        int netWorkID = -1;
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                    netWorkID = existingConfig.networkId;
                    break;
                }
            }
        }
        if (netWorkID != -1) {
            // With attemptConnect true, enableNetwork also disables the other saved networks, so
            // the phone connects to this one.
            wifiManager.enableNetwork(netWorkID, true);
        }
    }


    /**
     * @Description: 初始化广播
     */
    private void initBroadcastReceiver() {
        // The filter asks for scan results, Wi-Fi on/off, network state and connectivity changes.
        IntentFilter filter = new IntentFilter();
        //监听wifi扫描结果及开关变化的状态
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //监听wifi连接状态广播,是否连接了一个有效路由
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * ASYNC thread mode delivers on a background thread, so the blocking socket writes here run
     * off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void OnEventSocket(EventApWifiSendCodeBean codeBean) {
        // Needs an open device socket. Without one it posts WHAT_CONNTCP_AP, which ends the screen
        // as a failure.
        if (mConnSocket != null) {
            try {
                sendOnoff = 1;
                String userID = SharePrefUtil.getString(appContext, "userId", null);
                Integer pID = Integer.valueOf(appContext.getHomeId());
                long time = System.currentTimeMillis();
                Integer times = Long.valueOf(time / 1000 / 60).intValue();
                Short state = (short) 1;
                byte returnTypeId = 0;
                byte[] command_onoff = null;
                byte[] command_wifiAndPasswrod=null;
                int attr_type=0;
                // The code type picks the command and the reader's attr_type: the "闪灯" case sends
                // on/off with type 0, the "绑定" case sends bind plus reset with type 1, and the
                // "切网" case sends reset with type 2.
                switch (codeBean.getCodeType()) {
                    case "闪灯":
                        switch (codeBean.getCodeContent()) {
                            case "开":
                                command_onoff = CommandHexSpliceUtils.command_CMD_ONOFF(addDevice, userID, times, state, returnTypeId, pID, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                                // Turning the flash on also starts a WaitThread with the handler,
                                // the flag, WHAT_CONNDEVICE_AP_STATE and a 5000 ms delay.
                                waitThreadFlashOn = new WaitThread(handler,connDevcieFlashOn,WHAT_CONNDEVICE_AP_STATE,5000L);
                                waitThreadFlashOn.start();
                                break;
                            case "关":
                                command_onoff = CommandHexSpliceUtils.command_CMD_ONOFF(addDevice, userID, times, state, returnTypeId, pID, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_OFF);
                                break;
                            default:
                                command_onoff = CommandHexSpliceUtils.command_CMD_ONOFF(addDevice, userID, times, state, returnTypeId, pID, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                                break;
                        }
                        attr_type = 0;
                        break;
                    case "绑定":
                        command_onoff = CommandHexSpliceUtils.command_CMD_CHECKHOMEID(addDevice, userID, times, state, returnTypeId, pID, NetConfig.mqttIP, NetConfig.port, SSIDName.length(), SSIDName, appContext.getWifiPassword());
                        command_wifiAndPasswrod=CommandHexSpliceUtils.command_ResetDevice(addDevice, userID, times, state, returnTypeId, pID);
                        attr_type = 1;
                        break;
                    case "切网":
                        command_onoff = CommandHexSpliceUtils.command_ResetDevice(addDevice, userID, times, state, returnTypeId, pID);
                        attr_type = 2;
                        break;

                    default:
                        command_onoff = CommandHexSpliceUtils.command_CMD_ONOFF(addDevice, userID, times, state, returnTypeId, pID, StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                        attr_type = 0;
                        break;
                }

                // 数据直接发送给下位机
                outputStream.write(command_onoff);

                // Only the bind case fills this second command, and only that case flushes after
                // writing.
                if(command_wifiAndPasswrod != null) {
                    // 数据直接发送给下位机
                    outputStream.write(command_wifiAndPasswrod, 0, command_wifiAndPasswrod.length);
                    outputStream.flush();
                }


                // A live reader is kept and only its type is changed; a new reader is created when
                // there is none or when the old one has ended.
                if(listenerThread == null) { // 创建监控数据返回的线程
                    listenerThread = new ListenerThread(handler, new DataInputStream(inputStream), attr_type);
                    listenerThread.start();
                } else {
                    listenerThread.setAttr_type(attr_type);
                    if (!listenerThread.isAlive()) {
                        listenerThread = new ListenerThread(handler, new DataInputStream(inputStream), attr_type);
                        listenerThread.start();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            handler.sendEmptyMessage(WHAT_CONNTCP_AP);
        }
    }

    /**
     * Reads the kernel ARP table and returns the first column of each row with at least four
     * fields.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen, and returning false reports the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps asking the device over MQTT to sync its task state every 3 s until a room is chosen or
     * the round limit is reached.
     */
    private class SendSyncThread extends Thread {

        SendSyncThread() {
        }
        private int Counter=0; // 最大发送的次数

        @Override
        public void run() {
            try {
                if (!isInterrupted()) {
                    boolean status=true;
                    do {
                        if(chooseRoom==true){
                            return;
                        }
                        try {
                            // The first request goes out 3 s after the thread starts.
                            Thread.sleep(3000);
                            Counter++;
                            String userID = SharePrefUtil.getString(ConnectionSimpleDeviceActivity.this, "userId", null);
                            Integer pID = Integer.valueOf(AppContext.getInstance().getHomeId());
                            long time = System.currentTimeMillis();
                            Integer times = Long.valueOf(time / 1000 / 60).intValue();
                            Short state = (short) 1;
                            byte r0 = 0;

                            if(mqttClient.isConnected()) {
                                // Subscribes to the device topic with QoS 2 on every round, then
                                // publishes the sync command to the app topic.
                                mqttClient.subscribe(subscribeTheme, 2);
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, addDevice, userID, times, state, r0, pID, r0);
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (Counter <= 100 && status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * @Description: 拼接设备的发布和订阅主题
     */
    private void splicingTheme(String deviceMac) {
        // For a MAC "abc" this gives "app/abc" for publishing, "device/abc" for device replies and
        // "server/abc".
        publishTheme = "app/" + deviceMac;
        subscribeTheme = "device/" + deviceMac;
        subscribeServerTheme = "server/" + deviceMac;
    }

    /**
     * Subscribes the MQTT client to the stored user's uuid topic and to "velvetroNews", and does
     * nothing without a stored user id.
     */
    private void scribeUserMessage() {
        String userId = SharePrefUtil.getString(this, "userId", null);
        if (!StringUtils.isEmptyOrNull(userId)) {

            String uUId = famiUserDao.searchUserInfo(userId).getUuId();
            MqttUtils.subscribe(mqttClient, uUId);
            MqttUtils.subscribe(mqttClient, "velvetroNews");

        }
    }



    /**
     * Drives the progress bar and the time limits of the add flow from a single counter.
     */
    private class ProgressThread extends Thread {

        ProgressThread() {
        }

        @Override
        public void run() {
            try {
                if (!isInterrupted()) {
                    // WHAT_MQTT_CONNECTION_FAILU sets mTotalProgress to 0, which ends this loop at
                    // the next check.
                    while (mCurrentProgress < mTotalProgress) {
                        Thread.sleep(1500);
                        mCurrentProgress++;
                        Message msg = handler.obtainMessage();
                        msg.what = LOADPROGRESS_MSG;
                        msg.arg1 = mCurrentProgress;
                        handler.sendMessage(msg);  // 通知主线程更新UI

                        // Tick 10 (15 s): a virtual device whose home id is "-1" skips the network
                        // steps and goes to room selection, ending this thread.
                        if(mCurrentProgress==10){
                            if(virDevice!=null&&virDevice.getHomeId().equals("-1")){
                                handler.sendEmptyMessage(RETURN_VIR_DEVICE);
                                return;
                            }
                        }

                        // Tick 20 (30 s) is the deadline for the bind confirmation. If oneJump is
                        // still false, every branch below posts a code whose handler case finishes
                        // the screen.
                        if(mCurrentProgress==20&&!oneJump){
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            String linkSSID=wifiInfo.getSSID();
                            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            // With Wi-Fi off or not connected, the SSID is replaced by a non-empty
                            // name without "Fami", so the first branch applies.
                            if(!wifiNetworkInfo.isConnected()){//没有wifi
                                linkSSID="示例家居";
                            }
                            if(!linkSSID.contains("Fami")&&!TextUtils.isEmpty(linkSSID)){//有wifi，但不是Fami
                                // The hotspot was left (or never joined). If the device's address
                                // had been tried it counts as a communication failure; otherwise
                                // the user is sent to join the hotspot by hand.
                                if(deviceWifiConnBoolean){//是否连上了Fami，并连上设备ip
                                    handler.sendEmptyMessage(WHAT_CONNDEVICE_AP_STATE);
                                }else{
                                    handler.sendEmptyMessage(WHAT_MANUALOPER_CONNTCP_AP);
                                }

                            }else{//连接的是Fami热点，或wifi名称为空
                                handler.sendEmptyMessage(WHAT_CONNDEVICE_AP_STATE);
                            }
                        }
                        // Matched by equality, so the timeout fires only when the tick reaches
                        // exactly this value. Case 65 moves it 25 ticks past the current tick.
                        if(mCurrentProgress==mqttProgress){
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
     * Created with the activity on the main thread, so handleMessage runs on the main looper and
     * may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADPROGRESS_MSG: //记得哦，更新UI一定不能放到子线程
                    int currentProgress = msg.arg1;
                    loadbar.setProgress(currentProgress);
                    break;
                // In spite of its name, this code is the failure path: it shows a toast, opens
                // HomeActivity and closes this screen.
                case DEVICE_CONNECTING:
                    ToastUtils.showLong("绑定失败，请重置设备，然后重新绑定");
                    ConnectionSimpleDeviceActivity.this.startActivity(new Intent(ConnectionSimpleDeviceActivity.this, HomeActivity.class));
                    finish();
                    break;
                // The bind is confirmed. oneJump and the waitThread flag stop the retry and
                // timeout checks, the device record is filled, and the flow turns to rejoining the
                // home network and syncing.
                case 65:
                    oneJump=true;
                    if(waitThread!=null){
                        waitThread.setmONOFF(true);
                    }

                    tv_connect_state.setText("正在测试设备入网，请稍候...");
                    deviceDataPackaging();

                    // The MQTT deadline restarts from now. For example, at tick 12 it becomes 37,
                    // which is 55.5 s after the start.
                    mqttProgress=mCurrentProgress+25;
                    sendSyncDeviceStateCode();
                    sendOnoff = 0;
                    break;
                case RETURN_DEVICE_STATE:
                    // In the local build, case 65 never runs, so the device record is filled here.
                    if(isLocalModel()){
                        deviceDataPackaging();
                    }

                    // Stops SendSyncThread before leaving for room selection with the filled
                    // addDevice.
                    chooseRoom=true;
                    Intent intent2 = new Intent(ConnectionSimpleDeviceActivity.this, ChooseRoomActivity.class);
                    intent2.putExtra("pId", AppContext.getInstance().getHomeId());
                    intent2.putExtra("roomId", roomId);
                    intent2.putExtra("device", addDevice);
                    intent2.putExtra("APADD", "ADD");
                    ConnectionSimpleDeviceActivity.this.startActivity(intent2);
                    finish();

                    break;
                    // Goes to room selection with the virtual device from the extras instead of
                    // addDevice.
                    case RETURN_VIR_DEVICE:
                        chooseRoom=true;
                        Intent intent = new Intent(ConnectionSimpleDeviceActivity.this, ChooseRoomActivity.class);
                        intent.putExtra("pId", AppContext.getInstance().getHomeId());
                        intent.putExtra("roomId", roomId);
                        intent.putExtra("device", virDevice);
                        intent.putExtra("APADD", "ADD");
                        ConnectionSimpleDeviceActivity.this.startActivity(intent);
                        finish();
                        break;

                    // Needs itemScanResult to be non-null. The device hotspot is forgotten and the
                    // home network is enabled before the screen closes.
                    case WHAT_CONNDEVICE_AP_STATE://ap连接反馈状态
                        ToastUtils.showLong("与设备通讯出现异常，请重新添加");
                        donotadd=true;
                        forgetConfiguration(itemScanResult.SSID);
                        finish();
                        break;

                    case WHAT_CONNTCP_AP://ap连接失败,配网失败
                        ToastUtils.showLong("与设备通讯出现异常，请重新添加");
                        donotadd=true;
                        forgetConfiguration(itemScanResult.SSID);
                        finish();
                        break;
                    // Passes on the same extra keys that processLogic reads, so the manual screen
                    // starts from the same inputs; LINK_AP is not passed on.
                    case WHAT_MANUALOPER_CONNTCP_AP://提示手动连接ap热点
                        Bundle bundle = new Bundle();
                        Intent linkApIntent=new Intent();
                        bundle.putParcelable("itemScanResult", itemScanResult);
                        bundle.putString("value", SSIDName);
                        bundle.putString("roomId", roomId);
                        bundle.putString("pwd", pwd);
                        if(virDevice!=null){
                            bundle.putSerializable("virDevice", virDevice);
                        }
                        linkApIntent.putExtras(bundle);
                        linkApIntent.setClass(ConnectionSimpleDeviceActivity.this, ManualoperationConnDeviceApActivity.class);
                        startActivity(linkApIntent);
                        finish();
                        break;
                    // Asks the user to check the Wi-Fi name and password the device reported.
                    // "下一步" sends the MQTT bind again, and "取消" closes the screen.
                    case WHAT_SYNC_WIFI_INFO:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ConnectionSimpleDeviceActivity.this);
                        builder.setTitle("尊敬的用户");
                        builder.setMessage("设备入网的wifi名称："+syncWifiName+"\n"+"密码："+syncWifiPwd +"\n"+"请核对是否正确");
                        // 确定按钮（下一步）
                        builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                bindDeviceToMQTT(addDevice);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        // 创建并显示对话框
                        final AlertDialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                    // Setting mTotalProgress to 0 ends ProgressThread. The dialog shows the home
                    // network name and password that were sent to the device.
                    case WHAT_MQTT_CONNECTION_FAILU://mqtt信号超时
                        mTotalProgress=0;
                        AlertDialog.Builder mqttBuild = new AlertDialog.Builder(ConnectionSimpleDeviceActivity.this);
                        mqttBuild.setTitle("尊敬的用户,入网验证超时");
                        mqttBuild.setMessage("1.请检查WIFI名（"+SSIDName +"）及密码（"+ appContext.getWifiPassword() +"）"+"是否存在中文字符、特殊字符及是否正确?\n"
                                +"2.设备距离WIFI信号源是否过远?\n3.您的路由器没有接入外网或长期没有重启出现网络阻塞?"+"\n===请您参考以下流程解决===\n1.给路由器断电重启\n2.调整设备与WIFI信号源位置\n3.长按设备复位键10秒给设备复位\n4.重新添加时请注意输入正确WIFI名及密码");
                        // 确定按钮（知道了）
                        mqttBuild.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        // 创建并显示对话框
                        final AlertDialog mqttDialog = mqttBuild.create();
                        mqttDialog.setCancelable(false);
                        mqttDialog.setCanceledOnTouchOutside(false);
                        mqttDialog.show();
                        break;
                }
        }
    };


    /**
     * SSIDName here is a local holding the current connection's SSID, which hides the field
     * holding the home network's name.
     */
    private void checkDetailedState(NetworkInfo.DetailedState detailedState) {
        String SSIDName = wifiManager.getConnectionInfo().getSSID();
        DhcpInfo wifiinfo = wifiManager.getDhcpInfo();
        int ipAddress = wifiinfo.ipAddress;
        //将获取的int转为ip地址
        String ip = (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);

        switch (detailedState) {

            case IDLE:
                Log.w(TAG, "NetworkInfo.DetailedState===IDLE准备开始数据连接设置"+"=="+"IP=="+ip);
                break;
            case SCANNING:
                Log.w(TAG, "NetworkInfo.DetailedState===SCANNING搜索可用的接入点"+"=="+"IP=="+ip);
                break;
            case OBTAINING_IPADDR:
                Log.w(TAG, "NetworkInfo.DetailedState===OBTAINING_IPADDR等待DHCP服务器的响应，以便分配IP地址信息"+"==="+SSIDName+"=="+"IP=="+ip);
                // While the phone is getting an address on a network other than "Fami" and the
                // socket thread has not started, the hotspot join is retried. This happens on each
                // such broadcast.
                if(!SSIDName.contains("Fami")){
                    if(sendThread==0) {

                        // Above API 23 this reuses the config field, so that field must already
                        // hold the hotspot configuration.
                        if (Build.VERSION.SDK_INT > 23) {
                            Log.w(TAG, "第二次重新连接" + "----系统是23以上");

                            removeConfigAndConnectAgain(config, itemScanResult);
                        } else {
                            Log.w(TAG, "第二次重新连接" + "----系统小于等于23");

                            connectionWifiAPForUdpType(itemScanResult);
                        }
                    }
                }
                break;
            case CONNECTING:
                Log.w(TAG, "NetworkInfo.DetailedState===CONNECTING当前正在建立数据连接"+"==="+SSIDName+"=="+"IP=="+ip);
                break;
            case SUSPENDED:
                Log.w(TAG, "NetworkInfo.DetailedState===SUSPENDEDIP流量暂停"+"=="+"IP=="+ip);
                break;
            case CONNECTED:
                Log.w(TAG, "NetworkInfo.DetailedState===CONNECTEDIP流量应该是可用的"+"=="+SSIDName);
                break;
            case AUTHENTICATING:
                Log.w(TAG, "NetworkInfo.DetailedState===AUTHENTICATING网络链路建立，进行验证。");
                break;
            case FAILED:
                Log.w(TAG, "NetworkInfo.DetailedState===FAILED尝试连接失败。");
                break;
            case BLOCKED:
                Log.w(TAG, "NetworkInfo.DetailedState===BLOCKED对这个网络的访问被阻塞。");

                break;
            case DISCONNECTING:
                Log.w(TAG, "NetworkInfo.DetailedState===DISCONNECTING目前正在断开数据连接");

                break;
            case DISCONNECTED:
                Log.w(TAG, "NetworkInfo.DetailedState===DISCONNECTEDIP流量不可用"+"==="+SSIDName);
                break;
            case VERIFYING_POOR_LINK:
                Log.w(TAG, "NetworkInfo.DetailedState===VERIFYING_POOR_LINK链路连通性差。");

                break;
            case CAPTIVE_PORTAL_CHECK:
                Log.w(TAG, "NetworkInfo.DetailedState===CAPTIVE_PORTAL_CHECK检查网络是否为捕获门户。");
                break;
        }
    }

    /**
     * 连接到指定的WiFi热点
     * scanResult 指定的热点
     */
    private boolean connectionWifiAPForUdpType(ScanResult scanResult)
    {
        // Returns whether a saved configuration for the hotspot exists, not whether the connection
        // succeeded.
        boolean connState=false;
        int netWorkID = -1;
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();

        // Compares against the quoted SSID that WifiConfiguration stores.
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + scanResult.SSID + "\""))
            {
                connState=true;
                netWorkID = existingConfig.networkId;
                break;
            }
        }
        if (netWorkID != -1) {
            Log.w(TAG, "connectionWifiAPForUdpType设备连接ID：" + netWorkID + "===" + scanResult.SSID);
            // Tries the hidden connect method first and falls back to enableNetwork when
            // reflection yields null.
            if (connectWifiByReflectMethod(netWorkID) == null) {
                boolean connected = wifiManager.enableNetwork(netWorkID, true);
                Log.w(TAG, "connectionWifiAPForUdpType设备连接状态：" + connected);
            }
        }
        return connState;
    }

    /**
     * 反射方法连接指定networkId
     */
    private Method connectWifiByReflectMethod(int netId) {
        // Returns the reflected method after invoking it, or null when none is found, when
        // invocation fails, or on API 16 and below 14.
        Method connectMethod = null;
        if (Build.VERSION.SDK_INT >= 17) {
            Log.i(TAG, "connectWifiByReflectMethod road 1");
            //1、查找参数为int的connect方法
            Method[] methods = wifiManager.getClass().getDeclaredMethods();

            // Takes the last declared "connect" method whose first parameter is int; names are
            // compared ignoring case.
            for (Method methodSub : methods) {
                if ("connect".equalsIgnoreCase(methodSub.getName())) {
                    Class<?>[] types = methodSub.getParameterTypes();
                    if (types != null && types.length > 0) {
                        if ("int".equalsIgnoreCase(types[0].getName())) {
                            connectMethod = methodSub;
                        }
                    }
                }
            }
            //2、根据WifiConfiguration中的networkId,连接wifi。
            if (connectMethod != null) {
                try {
                    Log.i(TAG, "connectWifiByReflectMethod road 1 invoke(方法执行)");
                    // The second argument, the listener, is passed as null.
                    connectMethod.invoke(wifiManager, netId, null);
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.i(TAG, "connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
                    // null signals the caller to fall back to enableNetwork.
                    return null;
                }
            } else {
                Log.i(TAG, "connectWifiByReflectMethod 没有找到connect方法");
            }
            return connectMethod;
        } else if (Build.VERSION.SDK_INT == 16) {
            Log.i(TAG, "connectWifiByReflectMethod road 2");
        } else if (Build.VERSION.SDK_INT >= 14 &&  Build.VERSION.SDK_INT < 16) {
            Log.i(TAG, "connectWifiByReflectMethod road 3");
            //查找参数为int的connectNetwork方法
            Method[] methods = wifiManager.getClass().getDeclaredMethods();
            for (Method methodSub : methods) {
                if ("connectNetwork".equalsIgnoreCase(methodSub.getName())) {
                    Class<?>[] types = methodSub.getParameterTypes();
                    if (types != null && types.length > 0) {
                        if ("int".equalsIgnoreCase(types[0].getName())) {
                            connectMethod = methodSub;
                        }
                    }
                }
            }
            if (connectMethod != null) {

                try {
                    Log.i(TAG, "connectWifiByReflectMethod road 3 invoke(方法执行)");
                    connectMethod.invoke(wifiManager, netId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
                    return null;
                }
            }
            return connectMethod;
        }

        return connectMethod;
    }


    /**
     * 移除已保存的配置后重新连接wifi
     */
    private void removeConfigAndConnectAgain(WifiConfiguration config, ScanResult scanResult) {
        //remove the saved network
        int netWorkID=config.networkId;
        // The result of the removal is only logged; a new configuration is built and connected
        // either way.
        boolean remove=wifiManager.removeNetwork(netWorkID);
        Log.w(TAG, "config有内容===移除结果："+remove);
        // This reassigns the parameter, which hides the field, so the field config keeps the
        // configuration passed in.
        config = GpsUtils.isExsits(wifiManager, scanResult.SSID);

        if (config == null )
        {
            Log.w(TAG, "config有内容===再次确认YES");
        }else{
            Log.w(TAG, "config有内容===再次确认NO");
        }
        // Recreated with the same fixed password that connItemScanResultAP uses.
        config = GpsUtils.createWifiInfo(scanResult.SSID,"12345678",scanResult);
        GpsUtils.connect(wifiManager, config);
    }

    /**
     * Required override; nothing is reloaded on this screen.
     */
    @Override
    protected void getDataAgain() {

    }

    private void forgetConfiguration(String SSIDName1){
        // Stores the hotspot configuration for SSIDName1 in the field config, or null if it was
        // never saved.
        config = GpsUtils.isExsits(wifiManager, SSIDName1);
        WifiManager localWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> existingConfigs =localWifiManager.getConfiguredNetworks();
        // With no saved networks, nothing is disconnected or forgotten.
        if(existingConfigs==null){
            return;
        }
        wifiManager.disconnect();
        //判断要连接的wifi是否存在，存在就激活
        int netWorkID = -1;
        // Looks up the field SSIDName, the home network, not the parameter, so the phone is
        // pointed back home before the hotspot is forgotten.
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSIDName + "\""))
            {
                netWorkID = existingConfig.networkId;
                break;
            }
        }
        if (netWorkID != -1) {
            wifiManager.enableNetwork(netWorkID, true);
        }
        if (config != null) {

            for (WifiConfiguration existingConfig : existingConfigs) {
                if(existingConfig!=null&&existingConfig.SSID!=null){
                    if(TextUtils.equals(existingConfig.SSID, config.SSID) ) {
                        // Invokes every public WifiManager method named "forget" with (networkId,
                        // null) and ignores reflection errors.
                        for(Method m:WifiManager.class.getMethods()){
                            if(m.getName().equals("forget")){
                                try {
                                    m.invoke(localWifiManager,existingConfig.networkId,null);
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

            }
            // The entry is also removed through the public API after the forget call.
            wifiManager.removeNetwork(config.networkId);
        }
    }



    /**
     * Hotspots not named "Linked-" need the phone to rejoin the home network before MQTT can work.
     * The sync thread starts once per screen.
     */
    private void sendSyncDeviceStateCode(){
        if(itemScanResult== null || !itemScanResult.SSID.contains("Linked-")){
            connectionWifiAP connAp=new connectionWifiAP();
            connAp.start();
        }
        if (sendSyncThread == null) {
            sendSyncThread = new SendSyncThread();
            sendSyncThread.start();
        }
    }

    private  void deviceDataPackaging(){
        // Maps two model names to the ones stored in the table: "CJWSG01" becomes "CJWSG00" and
        // "CJWSGH1" becomes "CJWSGH0". A second call leaves the mapped names as they are.
        switch (modelName) {
            case "CJWSG01":
                modelName="CJWSG00";
                break;
            case "CJWSGH1":
                modelName="CJWSGH0";
                break;
        }
        // The model lookup supplies category, model, purpose text and use id for the device
        // record.
        PurposeRelevance purposeRelevance=purposeRelevanceDao.getModelName(modelName);
        addDevice.setCategory(purposeRelevance.getpidCategory());
        addDevice.setPidModel(purposeRelevance.getPidModel());
        addDevice.setDevicePurpose(purposeRelevance.getModelNote());
        addDevice.setPurposeId(purposeRelevance.getpidUse());
        addDevice.setIP(deviceIP);
        // The device id is the MAC converted by ByteUtil.byteTo10.
        addDevice.setDeviceId(ByteUtil.byteTo10(deviceMac));
        addDevice.setSSID(SSIDName);
        addDevice.setPort("8267");
        addDevice.setHomeId(appContext.getHomeId());
        addDevice.setAddState(true);
        addDevice.setModelName(purposeRelevance.getModelName());
        addDevice.setIsMesh("0");
        addDevice.setFirmMark("1");
        // Category "1" gives master-control value 2, category "2" gives 1, and any other category
        // gives 3.
        if(purposeRelevance.getpidCategory().equals("1")) {
            addDevice.setIsMasterControl(2);
        }else if(purposeRelevance.getpidCategory().equals("2")) {
            addDevice.setIsMasterControl(1);
        }else{
            addDevice.setIsMasterControl(3);
        }

    }

    /**
     * Opens the system Wi-Fi settings with request code 10001.
     */
    private void startWifiSetting() {
        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        Bundle bundle = new Bundle();
        bundle.putString("data", "WIFI设置");
        startActivityForResult(intent, 10001, bundle);
    }


    /**
     * Runs for any request code. On return it either reconnects to the device through the ARP
     * table or closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String SSIDName = wifiInfo.getSSID();
        // Continues only on a "Fami" network that has an address; otherwise the user is told to
        // join the device hotspot and the screen closes.
        if(SSIDName.contains("Fami")&&wifiInfo.getIpAddress()!=0){

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> connectedIP = getConnectedIP();
                    Log.d(TAG, "onActivityResult---" + connectedIP.toString());
                    // Opens a plain socket to each ARP address on port 8267, without a timeout. A
                    // failure is only printed, and the next address is tried.
                    for (String ip : connectedIP) {
                        if (ip.contains(".")) {
                            deviceIP=ip;
                            Log.d(TAG, "onActivityResult--deviceIP-" + deviceIP);
                            try {
                                InetAddress inetAddress = InetAddress.getByName(deviceIP);
                                mConnSocket = new Socket(inetAddress, Integer.parseInt("8267"));
                                inputStream = mConnSocket.getInputStream();
                                outputStream = mConnSocket.getOutputStream();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // deviceIP may be left over from an earlier attempt. The "绑定" event is handled
                    // by OnEventSocket on a background thread.
                    if(deviceIP!=null){

                        EventBus.getDefault().post(new EventApWifiSendCodeBean("绑定","绑定"));
                    }
                }
            }).start();
        }else{
            ToastUtils.show("请连接设备热点！");
            finish();
        }
    }

    /**
     * 接收到mqtt上报的信息
     * @param theme 收到消息的主题
     * @param body  mqtt中接受到的数据
     */
    @Override
    public void update(String theme, DevcieMessageBody body) {
        String messageType;
        String resultCode;
        // Only messages on "device/<mac>" are handled, and messages without a type are ignored.
        if(!StringUtils.isEmptyOrNull(subscribeTheme)&&subscribeTheme.equals(theme)){
            messageType = body.getMessageType();
            if(messageType!=null){
                switch (messageType){
                    case "0"://设备绑定
                        resultCode= body.getResultCode();//设备返回绑定指令给服务器
                        String commandId1= body.getCmdID1();//获取设备返回的cmdID1#cmdID2
                        String commandId2= body.getCmdID2();//
                        String command=commandId1+commandId2;
                        // The bind is confirmed only when the result is "0" and the reply ids
                        // equal bindCmdID1And2, so replies to a publish from a different minute do
                        // not match.
                        if(resultCode.equals("0")&&command.equals(bindCmdID1And2)){
                            // The local build goes straight to room selection. The other build
                            // waits 4 s in syncDeviceStateThread and then runs case 65.
                            if(isLocalModel()){//假如是局域网的版本跳转功能
                                handler.sendEmptyMessage(RETURN_DEVICE_STATE);
                            }else{
                                //重新连接网络
                                syncDeviceStateThread syncDeviceState=new syncDeviceStateThread();
                                syncDeviceState.start();
                            }
                        }
                        break;
                    // The first heartbeat after the bind records any reported firmware version,
                    // sets jump and goes to room selection.
                    case "19"://收到云心跳
                        if(mark_DeviceBack) {
                            String version=body.getFirmware();
                            if(!StringUtils.isEmptyOrNull(version)){
                                addDevice.setFirmVersion(version);
                            }
                            mark_DeviceBack = false;
                            jump = true;
                            handler.sendEmptyMessage(RETURN_DEVICE_STATE);
                        }
                        break;
                    // A result of "0" carries the device's stored Wi-Fi name and password, which
                    // are shown for checking in the WHAT_SYNC_WIFI_INFO dialog.
                    case "60"://获取设备wifi名称和密码
                        resultCode= body.getResultCode();
                        if(resultCode.equals("0")){
                            syncWifiName= body.getWifiName();
                            syncWifiPwd= body.getWifiPwd();
                            handler.sendEmptyMessage(WHAT_SYNC_WIFI_INFO);

                        }

                        break;
                }
            }

        }

    }

    /**
     * Publishes a request on the app topic for the device's stored Wi-Fi name and password; the
     * reply arrives in update() as type "60".
     */
    private void syncDeviceWifiNameAndPwd(){
        Integer pID = Integer.valueOf(appContext.getHomeId());
        long time = System.currentTimeMillis();
        Integer times = Long.valueOf(time / 1000 / 60).intValue();
        Short state = (short) 1;
        CommandHexSpliceUtils.command_Sync_WifiName(mqttClient, publishTheme, addDevice, userID, times, state, (byte) 0,pID);
    }

    /**
     * Publishes the bind command over MQTT and records the reply id that update() must see.
     */
    private void bindDeviceToMQTT(Device bindDeviveTemp){
        Integer pID = Integer.valueOf(appContext.getHomeId());
        long time = System.currentTimeMillis();
        Integer times = Long.valueOf(time / 1000 / 60).intValue();
        Short state = (short) 321;
        // State is fixed at 321, so with times 28,333,333 the expected id is "28333333321".
        // Publishes in the same minute expect the same id.
        bindCmdID1And2 =times+""+state;
        // Carries the MQTT server, the port and the home network's name length, name and password,
        // the same fields as the socket bind command.
        CommandHexSpliceUtils.command_CheckHomeId(mqttClient, publishTheme, bindDeviveTemp, userID, times, state, (byte) 0,pID, NetConfig.mqttIP, NetConfig.port, SSIDName.length() ,SSIDName ,appContext.getWifiPassword() );
    }

}
