/*
 * Runs the device scan screen. It broadcasts Wi-Fi credentials over UDP while listening for UDP
 * replies, records each replying device as an EspResult and a Device, and then opens TCP
 * connections that send each device the home id and read its replies. onStart picks the path: a
 * home id of "-1" takes the virtual-experience branch, which loads devices from VirDeviceDao and
 * adds radar points on a timer; any other home id starts the UDP sender and receiver on the shared
 * thread pool. Worker threads mostly report back through the handler's message codes, which update
 * the radar view, show toasts, open ShowDeviceActivity or finish this screen. deviceList,
 * espResultList, socketList, isReceiveInformation and isReceiveMessage are shared between those
 * workers and the main thread, and onDestroy stops the UDP task, shuts the pool down, ends the
 * reader loops and closes the sockets gathered so far.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.Esp8266.bean.EspWifiAdminSimple;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.EspGenerator;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.EspResult;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IreceiveInformationListener;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IsendInformationListener;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpTask;
import com.velvetro.smartfanmi.Esp8266.util.EspNetUtil;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.VirDevice;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.IVirDeviceDao;
import com.velvetro.smartfanmi.db.IcacheTableDao;
import com.velvetro.smartfanmi.db.VirDeviceDao;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.Esp8266Util;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.RadarView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNetWorkActivity extends TwoBaseActivity{
    private static final String TAG = ChangeNetWorkActivity.class.getName();
    /** 收到正在采集设备数据 */
    private static final int RECEIVE_DEVICE_DATA = 1;
    /** 发送广播结束 */
    private static final int SEND_INFORMATION_FINISH = 2;
    /** 数据接收正在匹配 */
    private static final int RECEIVE_DEVICE_DATA_MATCHING = 3;
    /** 展示扫描到的设备信息 */
    private static final int TO_SHOW_DEVICEINFORMATION = 4;
    /** 失败信息 */
    private static final int MESSAGE_FAILED = 5;
    /** 虚体验模块 */
    private static final int VIR_DEVICES_SUCCESS = 6;
    /** 虚体验库没设备 */
    private static final int VIR_NOT_DEVICES = 7;
    /** 显示虚体验设备 */
    private static final int VIR_DEVICES_DISPLAY = 8;
    /** 获取到数据 */
    private static final int RECEIVE_HAS_DEVICE_DATA = 9;
    /** 没有设备空 */
    private static final int EMPTY_DEVICE = 10;
    /** 扫描动画时长 */
    private static final int CYCLE_TIME = 20000;

    /** 开启线程池 */
    private ExecutorService threadPool;
    /** 扫描到的设备结集合 */
    private List<EspResult> espResultList;
    /** 历史设备结果集合 */
    private List<EspResult> hstoryEspResultList;
    /** 设备result */
    private Device device;
    /** 放设备集合 */
    private HashSet<Device> deviceHashSet;
    /** 存放Socket集合 */
    private List<Socket> socketList;
    /** 是否接收信息 */
    private boolean isReceiveInformation;

    /**
     * Listener used by onBindDevices. On connect it writes the unbind command and then the home-id
     * command built from the device field, so the field must be set before the connect call.
     */
    private TcpConnectListener tcpConnectListener;
    /**
     * Holds the stream from the most recent tcpConnectListener connection; each new connection
     * overwrites it.
     */
    private PrintStream commandOut;

    /**
     * Built by initUdpTask, and built again on each rescan from the button. It stays null if the
     * first construction throws, and then both UDP start methods do nothing after their Wi-Fi
     * check.
     */
    private UdpTask udpTask;
    /** SSID */
    private String ssid;
    /** wifi密码 */
    private String wifiPassword;
    private String roomId;
    /**
     * Read once from AppContext in loadViewLayout, while onStart, the button and tcpSendData call
     * appContext.getHomeId() again each time.
     */
    private String homeId;
    /** 状态栏 */
    private RelativeLayout titleLayout;

    /** 取消扫描按钮 */
    private Button btnCancelScan;
    /** wifi信息获取类 */
    private EspWifiAdminSimple espiWfiAdminSimple;
    /** 虚体集合 */
    private List<VirDevice> virDeviceList;
    /** 虚体验设备接口 */
    private IVirDeviceDao iVirDeviceDao;
    private AlertDialog.Builder builder;
    /** 扫描信息收集 */
    private FanmiHome fanmiHome;
    /** 获取全局变量等 */
    private AppContext appContext;
    /** 添加设备成功集合 */
    private List<Device> successList;
    /** 缓存表操作接口 */
    private IcacheTableDao cacheTableDao;
    /** 服务器设备表操作类 */
    private DeviceDao deviceDao;
    /** 家庭接口表 */
    private FamiHomDao famiHomDao;
    /** 扫描成功后需要跳转道展示页面 */
    private boolean isToIntent = true;
    /** 设备个数 */
    private int deviceCount;
    private RadarView searchDevceView;
    /**
     * Each CLientThreadReceive loop checks this once per pass; onDestroy sets it false, so a loop
     * stops only after its current read returns.
     */
    private boolean isReceiveMessage = true;
    private List<Device> searchDeviceList;
    /**
     * One Device per distinct deviceId reported over UDP, appended by deviceDataPackaging.
     * tcpSendData connects to each entry, and a failed connection removes that entry.
     */
    private List<Device> deviceList;

    private int scanCount = 0;

    /**
     * The cancel button's click reads this flag: false means the next click stops the scan, true
     * means it restarts the scan.
     */
    private boolean isReStartScan = false;

    private int devicesIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_network);

        //添加到Activity管理器集合
        ActivityManager.getInstance().addActivity(this);
        //添加添加wifi捕获管理类到集合
        ActivityManager.getInstance().addActivityCapture(this);

        // Views are looked up first and the rest of the state is built in loadViewLayout, both
        // before onStart, which uses searchDevceView and btnCancelScan and starts the scan.
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void loadViewLayout() {
        device = new Device();
        espiWfiAdminSimple = new EspWifiAdminSimple(this);
        appContext = AppContext.getInstance();
        roomId = getIntent().getStringExtra("roomId");
        // The target SSID comes from the "value" extra, but the password comes from AppContext;
        // both go into the EspGenerator broadcast.
        ssid = getIntent().getStringExtra("value");

        wifiPassword = appContext.getWifiPassword();
        // A cached pool creates threads on demand, so the sender, receiver, watchdogs and
        // virtual-device tasks run at the same time instead of waiting in a queue.
        threadPool = Executors.newCachedThreadPool();
        deviceList = new ArrayList<>();
        espResultList = new ArrayList<>();
        hstoryEspResultList = new ArrayList<>();
        deviceHashSet = new HashSet<>();
        socketList = new ArrayList<>();
        iVirDeviceDao = new VirDeviceDao(this);
        virDeviceList = new ArrayList<>();
        successList = new ArrayList<>();
        builder = new AlertDialog.Builder(this);
        fanmiHome = new FanmiHome();
        cacheTableDao = new CacheTableDao(this);
        deviceDao = new DeviceDao(this);
        homeId =  appContext.getHomeId();


        setTitle("扫描设备");
        // Runs here so that udpTask exists before onStart launches the UDP sender and receiver.
        initUdpTask();
        tcpConnectListener = new TcpConnectListener() {

            @Override
            public void onFinish(PrintStream out, DataInputStream dataIn, Socket socket) {
                // The unbind command goes first and the home-id command second, on the same
                // stream; print adds no line terminator.
                out.print(unBindDevicesCommand());
                commandOut = out;
                Log.e(TAG,"有值吗------------------------------"+commandOut);
                // Reads the device field rather than a parameter, so the command targets whichever
                // device the UDP receive callback assigned last before this ran.
                StringBuilder sendDeviceData = CommandSpliceUtil.getSendHomeId(device, homeId,TimeBucketUtil.getUserId(appContext));
                try {
                    Esp8266Util.sendCommand(commandOut, sendDeviceData.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Exception e) {

            }
        };

    }

    /** 解绑设备命令 */
    private String unBindDevicesCommand() {
        // For example, with a command id of 7 this builds AT+BIND=7,0*, and the trailing asterisk
        // is sent as part of the string.
        String unBindCommand = "AT+BIND="+ TimeBucketUtil.getCommandId(appContext)+",0" +"*";
        Log.i(TAG, "不绑定指令打印-------->"+unBindCommand);
        return unBindCommand;
    }


    /** 发送绑定命令 */
    private void onBindDevices(final Device device, int count) {

        // Connects to the device's IP with the literal "8267" and the shared listener. The log
        // reads the device field, which the caller points at the same object just before this
        // call.
        EspTcpIp.connectDevice(device.getIP(), "8267", tcpConnectListener);
        Log.i(TAG, "TCP连接设备----->"+this.device.getIP());
    }


    private void initUdpTask() {
        // If construction throws SocketException or another IOException, the error is only logged,
        // and udpTask keeps its earlier value because the assignment never happens.
        try {
            udpTask = new UdpTask(this);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "Udp创建超时");
        }
    }

    @Override
    protected void findViewById() {
        searchDevceView = (RadarView) findViewById(R.id.rv_searchview);
        btnCancelScan = (Button) findViewById(R.id.btn_cancelscan);
    }

    /** 数据展示 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case RECEIVE_DEVICE_DATA:
                    if (espResultList.size()< 0) {
                        ToastUtils.show("没有相匹配的设备");
                    } else{
                        searchDevceView.addPoint();
                        ToastUtils.show("已扫描到匹配设备"+espResultList.size()+"个");
                    }
                    // Setting the flag here also counts as a reply for any watchdog still waiting.
                    isReceiveInformation = true;
                    // The first matched device ends the scan. The whole espResultList goes as a
                    // Serializable extra with action "data", and finishing this activity runs the
                    // onDestroy cleanup.
                    Intent intent = new Intent(ChangeNetWorkActivity.this, ShowDeviceActivity.class);
                    intent.putExtra("value",ssid);
                    intent.putExtra("roomId",roomId);
                    intent.setAction("data");
                    intent.putExtra("deviceList", (Serializable) espResultList);
                    startActivity(intent);
                    ChangeNetWorkActivity.this.finish();
                    break;

                case SEND_INFORMATION_FINISH:

                    // Posted when the UDP sender reports it has finished. The animation stops and
                    // the devices collected so far are contacted over TCP.
                    searchDevceView.setSearching(false,CYCLE_TIME);
                    btnCancelScan.setText("重新扫描");
                    tcpConnectDeviceSendInformation();
                    break;

                case MESSAGE_FAILED:
                    ToastUtils.show("");
                    break;
                // A device's reply to the home id keeps the 5-second watchdog from posting
                // MESSAGE_FAILED.
                case 64:
                    isReceiveInformation = true;
                    break;
                case VIR_DEVICES_DISPLAY:
                    // One radar point per virtual device, posted by virexperience about once a
                    // second.
                    searchDevceView.addPoint();
                    break;
                case VIR_NOT_DEVICES:
                    // Posted by the 10-second check in virAddDevice when the loaded virtual list
                    // is null or empty.
                    ToastUtils.show("没有扫描到设备，请检查设备");
                    ChangeNetWorkActivity.this.finish();
                    break;
                case VIR_DEVICES_SUCCESS:
                    // Posted 2 seconds after the virtual list is loaded; it starts the timed
                    // display of each loaded device.
                    if (virDeviceList != null) {
                        Log.i(TAG, "虚体体验库设备数："+virDeviceList.size());
                        virexperience();
                    }
            }
        }
    };


    /** 虚体连上一瞬 */
    private void virAddDevice() {
        // The two tasks run in parallel. The first loads the list and signals after 2 seconds; the
        // second checks at 10 seconds. For example, three stored devices finish their display
        // posts about 5 seconds in, so the 10-second check sees size 3 and leaves the screen open.
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    //等待连上一瞬
                    virDeviceList = iVirDeviceDao.getVirDevices();
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(VIR_DEVICES_SUCCESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs on the calling thread right away, without waiting for either task.
        fanmiHome.setSSID(espiWfiAdminSimple.getWifiConnectedSsid());
        Log.e(TAG,""+espiWfiAdminSimple.getWifiConnectedSsid());

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //等待10秒如果没有设备进入索引
                    Thread.sleep(10000);
                    // A null list and an empty list lead to the same VIR_NOT_DEVICES message,
                    // which shows a toast and finishes the activity.
                    if (virDeviceList == null) {
                        handler.sendEmptyMessage(VIR_NOT_DEVICES);
                    }else if (virDeviceList != null) {
                        if (virDeviceList.size() < 1) {
                            handler.sendEmptyMessage(VIR_NOT_DEVICES);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /** 虚拟体验 */
    private void virexperience() {
        if (deviceHashSet == null) {
            deviceHashSet = new HashSet<>();
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass adds one entry to deviceHashSet and then waits a second before posting
                // a radar point, so n devices take about n seconds.
                for (int i = 0; i < virDeviceList.size(); i++) {

                    try {
                        deviceHashSet.add(virDeviceList.get(i));
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(VIR_DEVICES_DISPLAY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG,"房子名-----------"+homeId);
        // onStart runs again each time the activity comes back to the foreground, so the animation
        // and the chosen scan path can start more than once per instance.
        searchDevceView.setSearching(true,CYCLE_TIME);
        // A home id of "-1" selects the virtual-experience path, which uses neither UDP nor TCP.
        if ("-1".equals(appContext.getHomeId())) {

            //发送虚体数据
            virAddDevice();
        }else {
            //发送广播
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    startUdpClientSendInformation();
                }
            });
            //接收广播
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    startUdpServerReceiveInformation();
                }
            });

        }

        //取消扫描
        btnCancelScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // True means the previous click stopped the scan, so this click starts it again.
                if (isReStartScan) {
                    btnCancelScan.setText("取消扫描");
                    isReStartScan = false;

                    if ("-1".equals(appContext.getHomeId())) {
                        Log.i(TAG, "虚体验检馆添加");

                    }else {

                        //开启upd
                        initUdpTask();
                        //发送和接收广播
                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                startUdpClientSendInformation();
                            }
                        });

                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                startUdpServerReceiveInformation();
                            }
                        });
                    }
                    searchDevceView.setSearching(true,CYCLE_TIME);
                }else {
                    //停止动效
                    searchDevceView.setSearching(false,CYCLE_TIME);
                    btnCancelScan.setText("重新扫描");
                    isReStartScan = true;

                    if ("-1".equals(appContext.getHomeId())) {
                        Log.i(TAG, "虚体验检馆添加");
                    }else {
                        tcpConnectDeviceSendInformation();
                    }
                }

            }
        });
    }

    /** 发送广播需要搜索到某个wifi */
    private void startUdpClientSendInformation() {
        // Runs on a pool thread, so the toast in the else branch is called from that thread.
        boolean wifiConnected = NetWorkUtils.isWifiConnected(this);
        if (wifiConnected) {
            if (udpTask != null) {
                InetAddress localInetAddress = EspNetUtil.getLocalInetAddress(this);
                String ssidBssid = espiWfiAdminSimple.getWifiConnectedBssid();
                //发送广播
                udpTask.executeUdpClient(new EspGenerator(ssid, ssidBssid, wifiPassword, localInetAddress, true), new IsendInformationListener() {

                    @Override
                    public void finish() {
                        Log.i(TAG, "发送广播40秒结束");
                        handler.sendEmptyMessage(SEND_INFORMATION_FINISH);
                    }
                });
            }
        } else {
            ToastUtils.show("请连接wifi后扫描");
        }
    }

    /* 接收广播 */
    private void startUdpServerReceiveInformation()  {
        boolean wifiConnected = NetWorkUtils.isWifiConnected(this);
        if (wifiConnected) {
            if (udpTask != null) {
                //循环接收广播
                udpTask.executeUdpServer(new IreceiveInformationListener() {

                    @Override
                    public void onReceiveResult(EspResult espResult) {
                        // The listener is called for each received result. The first result goes
                        // straight into the list; later ones are first checked for a duplicate
                        // deviceId.
                        if (espResult != null) {
                            boolean isDeviceIdExist = false;
                            Log.e(TAG, "接收到广播信息设备Id" + espResult.getDeviceId() + "设备ip" + espResult.getIp() +
                                    "设备品类:" + espResult.getCategreId());
                            if (espResultList != null) {
                                // The first result posts RECEIVE_DEVICE_DATA, which opens
                                // ShowDeviceActivity and finishes this screen; it is not bound
                                // over TCP here.
                                if (espResultList.size() == 0) {
                                    espResultList.add(espResult);
                                    handler.sendEmptyMessage(RECEIVE_DEVICE_DATA);
                                    // Packaging runs after the message is posted, so the handler
                                    // may run before deviceList holds this device.
                                    deviceDataPackaging(espResult);
                                }else if (espResultList.size() > 0) {


                                    // Duplicates are matched by deviceId only; the IP read into id
                                    // is never compared. For example, ids A then A leave one
                                    // entry, while A then B add B.
                                    for (EspResult pojo : espResultList) {
                                        String id = pojo.getIp();
                                        Log.e(TAG,"+++++设备数量++++++++"+espResultList.size()+"=====================");
                                        if (pojo != null) {
                                            if(pojo.getDeviceId().equals(espResult.getDeviceId())) {
                                                isDeviceIdExist = true;
                                            }
                                        }
                                    }
                                    // The server wifiName update is queued for every result after
                                    // the first, whether or not it is a duplicate.
                                    onBindDeviceServer();
                                    if (!isDeviceIdExist) {
                                        //添加不冲突并采集完成设备信息
                                        fanmiHome.setSSID(espiWfiAdminSimple.getWifiConnectedSsid());
                                        Log.e(TAG,"当前wifi名-----------"+espiWfiAdminSimple.getWifiConnectedSsid());
                                        Log.e(TAG,"房子名-----------"+homeId);
                                        espResultList.add(espResult);
                                        handler.sendEmptyMessage(RECEIVE_DEVICE_DATA);
                                        deviceDataPackaging(espResult);
                                        //并将设备绑定
                                        device = deviceList.get(deviceList.size() - 1);
                                        onBindDevices(device,1);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            ToastUtils.show("请连接wifi后扫描");
        }
    }

    /** 设备数据打包 */
    private void deviceDataPackaging(EspResult espResult) {
        // Only deviceId, category and IP are copied from the UDP result.
        Device packageDevice = new Device();
        packageDevice.setDeviceId(espResult.getDeviceId());//设备ID
        packageDevice.setCategory(espResult.getCategreId());//设备品类
        packageDevice.setIP(espResult.getIp());
        deviceList.add(packageDevice);
    }

    /** TCP连接设备 */
    private void tcpConnectDeviceSendInformation() {

        // An empty list ends the scan: UDP is interrupted and ShowDeviceActivity opens with no
        // extras. A non-empty list goes to tcpSendData.
        if (deviceList != null && deviceList.size() < 1) {
            ToastUtils.show("没有扫描到设备，请检查设备");
            if (udpTask != null) {
                udpTask.interruptUdpServer();
                udpTask.interruptUdpClient();
                startActivity(new Intent(this, ShowDeviceActivity.class));
                finish();
            }
        }else {
            //如果有设备,同步发送消息
            tcpSendData();
        }
    }


    /** 扫描成功逻辑处理 */
    private void tcpSendData() {

        // One connection per device. Each callback starts its own watchdog and reader thread, and
        // all of them share isReceiveInformation, so a reply from any device marks every pending
        // watchdog as answered.
        for (final Device de : deviceList) {
            Log.i(TAG, "TCP开始连接ip--------->"+de.getIP());
            EspTcpIp.socketConnectDevice(de.getIP(), "8267", new TcpConnectListener() {

                @Override
                public void onFinish(PrintStream out, DataInputStream dataIn, Socket socket) {
                    // The user id comes from shared preferences under "userId" with a null
                    // default, while tcpConnectListener gets it from TimeBucketUtil.
                    String userId = SharePrefUtil.getString(ChangeNetWorkActivity.this, "userId", null);
                    StringBuilder sendDeviceData = CommandSpliceUtil.getSendHomeId(de, appContext.getHomeId(),userId);
                    // println adds a line terminator, unlike the print used in tcpConnectListener.
                    out.println(sendDeviceData.toString());
                    // Cleared before the watchdog starts. The RECEIVE_DEVICE_DATA and 64 cases set
                    // it back to true, and unless that happens within 5 seconds the watchdog posts
                    // MESSAGE_FAILED.
                    isReceiveInformation = false;//为了匹配超时
                    Log.i(TAG, "TCP连接成功,发送命令获取设备信息--------->");
                    syncThreadThere();
                    // Recorded so that onDestroy can close it.
                    socketList.add(socket);
                    //对接受数据的封装
                    new CLientThreadReceive(dataIn).start();
                }

                @Override
                public void onError(Exception e) {
                    deviceList.remove(de);
                }
            });
        }
    }

    /**
     * 同一线程中存在的业务
     *              1. 如果设备连接超时
     */
    private void syncThreadThere() {
        // Example: after a send at time 0, a reply decoded at 2 seconds leaves the flag true at 5
        // seconds and nothing is posted; with no reply by 5 seconds, MESSAGE_FAILED is posted.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(5000);
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(MESSAGE_FAILED);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();

                    // An interrupted sleep checks the flag at once instead of after the full 5
                    // seconds.
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(MESSAGE_FAILED);
                    }

                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"--------changefinish");
        if (udpTask != null) {
            //暂停UdpClinet
            udpTask.interruptUdpClient();
            //暂停UdpServer
            udpTask.interruptUdpServer();
            //线程设置置空
            udpTask = null;
        }
        if (threadPool != null) {
            // shutdown does not interrupt running tasks, so watchdogs or virtual-device tasks that
            // are sleeping can still post to the handler after this point.
            threadPool.shutdown();
            threadPool= null;
        }
        isReceiveMessage = false;
        for (Socket s : socketList) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /** 获取到设备信息并服务器绑定 */
    private void onBindDeviceServer(){

        // Runs on a new plain thread rather than on the pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(ChangeNetWorkActivity.this, "userId", null);
                //更改服务器wifiname
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", userId);
                    params.put("houseId", homeId);
                    // The SSID is read when the thread runs, so it names the network connected at
                    // that moment.
                    params.put("wifiName", espiWfiAdminSimple.getWifiConnectedSsid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CacheTable cacheTable = new CacheTable();
                // Port 12 and the name "updateWifiName" tag this cache row. Its content is the
                // JSON built above, which lacks any key whose put threw.
                cacheTable.setCachePort(12);//修改房子的wifiname，绑定设备成功
                cacheTable.setCacheName("updateWifiName");
                cacheTable.setCacheTime(System.currentTimeMillis());
                cacheTable.setCacheContent(params.toString());


                // 数据上传服务
                EventBus.getDefault().post("uploadingtag");

                //数据存缓存表
                try {
                    cacheTableDao.insertCacheData(cacheTable);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /** 线程接收 */
    public class CLientThreadReceive extends Thread {
        private DataInputStream datasIn;
        String Msg;
        /**
         * Each read takes at most 400 bytes, so a longer reply arrives over several reads and each
         * piece is decoded separately.
         */
        byte read_buff[] = new byte[400];
        public CLientThreadReceive(DataInputStream datas) {
            this.datasIn = datas;
        }
        @Override
        public void run() {
            // isReceiveMessage is set false in onDestroy. The loop also ends on a read shorter
            // than 14 bytes, including -1 at end of stream. An IOException is logged and ends
            // the loop.
            while (isReceiveMessage) {
                Log.i(TAG, "等待收取设备回复信息");
                try {
                    if(datasIn == null){
                        Log.i(TAG, "连接失败，没有通道");
                        continue;
                    }

                    int bytes = datasIn.read(read_buff);
                    if (bytes < 14) {
                        Log.i(TAG, "收到垃圾信息");
                        break;
                    }
                    // Only the bytes actually read are decoded, as UTF-8.
                    Msg = new String(read_buff, 0, bytes, "utf-8");
                    Log.i(TAG, "收到设备的信息"+Msg);
                    Bundle deviceData = DeviceDataJsonUtils.getDeviceDatas(Msg);
                    // A null Bundle means the text could not be turned into device data. That case
                    // posts MESSAGE_FAILED and the loop goes on to the next read.
                    if (deviceData != null ) {
                        Message message = Message.obtain();
                        message.setData(deviceData);
                        // The handler's case 64 marks the reply as received.
                        message.what = 64;
                        handler.sendMessage(message);
                    }else {
                        Log.i(TAG, "获取到的信息错误");
                        handler.sendEmptyMessage(MESSAGE_FAILED);
                        continue;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Overrides of TwoBaseActivity hooks left empty, since onCreate calls findViewById and
     * loadViewLayout directly.
     */
    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }

}
