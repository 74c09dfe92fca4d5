/*
 * Scans the local Wi-Fi for devices, switches each one on over TCP, and opens
 * DeviceListingBindActivity with the devices that answered. In a real home, two cached-pool tasks
 * run through UdpTask at the same time: one broadcasts the SSID, BSSID and password, and the other
 * listens for replies and records each new MAC as a Device in deviceList. When the broadcast
 * finishes, or the user presses stop, each recorded device gets a TCP connection on port 8267, an
 * on/off command, a 5-second watchdog and a reader thread that posts 0x40 when the reply is
 * accepted. When the home id is "-1", virtual devices not yet bound are loaded from VirDeviceDao
 * and shown one per second instead. Worker threads report back through the Handler, which does all
 * view updates and navigation.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.VirDevice;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.IVirDeviceDao;
import com.velvetro.smartfanmi.db.VirDeviceDao;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoffBack;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandAnalysisUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.RadarView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Udp 扫描
 */

public class UdpScaningDevice extends TwoBaseActivity {

    private static final String TAG = UdpScaningDevice.class.getSimpleName();

    /**
     * 120*1000 = 120000 ms; passed as the second argument of every RadarView.setSearching call,
     * both when starting and when stopping.
     */
    private static final int CYCLE_TIME = 120*1000;//扫描时间
    private static final int RECEIVE_DEVICE_DATA = 0x1;//接收到扫描设备返回信息

    private RadarView searchDevceView;
    /**
     * The message codes must stay distinct, because handleMessage dispatches on msg.what alone;
     * 0x40 is also used as a literal by CLientThreadReceive.
     */
    private static final int SEND_INFORMATION_FINISH = 0x2;
    private static final int TO_SHOW_DEVICEINFORMATION = 0x4;///显示设备信息
    private static final int MESSAGE_FAILED = 0x5;///配置失败
    private static final int VIR_DEVICES_SUCCESS = 0x6;///获取到绑定设备
    private static final int VIR_NOT_DEVICES = 0x7;///未绑定设备
    private static final int VIR_DEVICES_DISPLAY = 0x8;///获取到虚拟设备
    private static final int DEVICE_ISMASTERCONTROL_ERROR = 0x0a;///非主控设备
    private static final int RETURN_CONNECT= 0x09;//返回连接
    private static final int AC_FINISH= 0x03;
    private List<EspResult> hstoryEspResultList;
    private Button btnCancelScan;
    /**
     * UDP replies kept per distinct MAC; replies are checked against it to drop repeats, and its
     * size is shown in the found-devices toast.
     */
    private List<EspResult> espResultList;
    /**
     * Sockets opened in tcpSendData, kept so that onDestroy can close them.
     */
    private List<Socket> socketList;
    private int deviceCount;
    private EspWifiAdminSimple espiWfiAdminSimple;
    private String wifiPassword;//wifi密码
    private String ssid;//wifi名称
    private String roomId;//房间id
    private AppContext appContext;

    /**
     * Loop condition of every CLientThreadReceive; onDestroy clears it so each reader stops after
     * its current read returns.
     */
    private boolean isReceiveMessage =true;
    private HashSet<Device> deviceHashSet;
    private IVirDeviceDao iVirDeviceDao;
    private UdpTask udpTask;
    private ExecutorService threadPool;

    private static final int SCAN_COUNT = 3;
    private int scanCount = 0;
    /**
     * One Device per accepted UDP reply; the TCP phase walks it, a failed connection removes its
     * device, and the 0x40 completion check compares against its size.
     */
    private List<Device> deviceList;
    /**
     * Sets the meaning of btnCancelScan: true means the next press restarts the scan, false means
     * it stops the scan and starts the TCP phase.
     */
    private boolean isReStartScan = false;
    /**
     * Keeps onStart from starting the scan again when the activity comes back to the foreground.
     */
    private boolean isScanStarted = false;
    private DeviceDao deviceDao;
    private RelativeLayout title;
    private ImageView iv_udp_back; //功能：返回按钮
    /**
     * Cleared each time a command is sent over TCP, and set once a final outcome is reached; each
     * watchdog in syncThreadThere checks it after 5 s and reports failure if it is still false.
     */
    private boolean isReceiveInformation;
    /**
     * Devices whose accepted reply lacked an IP or MAC; counted with deviceListto to decide when
     * every device has answered.
     */
    private List<Device> deviceNullList;
    /**
     * Devices ready for binding, handed to DeviceListingBindActivity; in the virtual path it is
     * filled from virDeviceList.
     */
    private List<Device> deviceListto;
    /**
     * Starts empty and is replaced on a pool thread by the DAO result in virAddDevice, then
     * filtered there.
     */
    private List<VirDevice> virDeviceList;
    private List<VirDevice> virDeviceList2;
    private List<Device> virBindDeviceList;
    /**
     * Number of VIR_DEVICES_DISPLAY messages handled so far; navigation happens when it reaches
     * virDeviceList.size().
     */
    private int devicesIndex = 0;
    private RelativeLayout titleLayout;
    /**
     * Cleared in onDestroy so VIR_DEVICES_DISPLAY messages still queued after destruction don't
     * open the bind screen.
     */
    private boolean isToIntent=true;
    /**
     * Last Device built by deviceDataPackaging.
     */
    private Device erDevice;


    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so it uses the main Looper; pool, UDP and reader threads post here instead of
     * touching views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Same steps as pressing stop: end the radar, offer a rescan, and move to the TCP
                // phase.
                case SEND_INFORMATION_FINISH:
                    isReStartScan = true;
                    searchDevceView.setSearching(false, CYCLE_TIME);
                    btnCancelScan.setText("重新扫描");
                    tcpConnectDeviceSendInformation();
                    break;
                // Setting the flag makes any watchdog that wakes later skip its own
                // MESSAGE_FAILED.
                case MESSAGE_FAILED:
                    isReceiveInformation = true;
                    ToastUtils.show("配置超时，请重新配置");
                    UdpScaningDevice.this.finish();
                    break;

                case RECEIVE_DEVICE_DATA://发现设备

                    // Posted once per newly seen MAC, so the radar shows one point per device.
                    searchDevceView.addPoint();
                    ToastUtils.show("已扫描设备数"+espResultList.size()+"个");
                    break;
                case 0x40:///终端接收开关指令跳转至设备绑定页面
                    // The watchdogs are only stopped once every scanned device has answered,
                    // whether it is sorted into deviceListto or deviceNullList.
                    Device device= (Device) msg.getData().get("device");
                    // Sorts the reporting device into deviceListto or deviceNullList.
                    getDeviceClass(device);
                    // With three scanned devices, two valid replies plus one without an IP give 2
                    // + 1 == 3 with deviceListto non-empty, so the bind screen opens; if all three
                    // lack IP or MAC, the second branch finishes with a timeout toast.
                    if (deviceListto.size()!=0 && deviceListto.size() + deviceNullList.size()==deviceList.size()) {
                        isReceiveInformation = true;

                        Intent intent= new Intent();
                        intent.putExtra("device" ,(Serializable) deviceListto);///搜索到的设备
                        intent.putExtra("ssid", ssid);
                        intent.putExtra("roomId", roomId);
                        intent.setClass(UdpScaningDevice.this, DeviceListingBindActivity.class);
                        startActivity(intent);
                        ActivityManager.removeCaptureAll();

                    }else if (deviceNullList.size()==deviceList.size()){
                        isReceiveInformation = true;
                        ToastUtils.show("配置超时，请重新配置");
                        UdpScaningDevice.this.finish();

                    }

                    break;

                // Posted by the UDP listener for any reply whose isMasterControl is 0, which ends
                // the whole scan.
                case DEVICE_ISMASTERCONTROL_ERROR:///设备不是主控设备
                    ToastUtils.show("添加失败，请重置设备重新添加");
                     UdpScaningDevice.this.finish();
                    break;

                // Posted by virAddDevice after bound devices are filtered out and a 2 s delay has
                // passed.
                case VIR_DEVICES_SUCCESS:///接收绑定设备
                    if (virDeviceList!=null){
                        Log.i(TAG, "虚拟体验库设备数："+ virDeviceList.size());
                        virexperience();
                    }
                    break;
                case VIR_NOT_DEVICES:///未请求到绑定设备
                    ToastUtils.show("配置超时，请重新配置");
                    UdpScaningDevice.this.finish();
                    break;

                // Each message stands for one virtual device that virexperience has already added
                // to deviceListto.
                case VIR_DEVICES_DISPLAY://虚拟体验库获取设备连续展示
                    searchDevceView.addPoint();
                    devicesIndex++;

                        // The braceless outer if wraps the inner if. With three virtual devices,
                        // the third message makes devicesIndex 3, equal to the size, and the bind
                        // screen opens if isToIntent is still true.
                        if (virDeviceList!=null && virDeviceList.size()==devicesIndex)
                        if (deviceListto != null && deviceListto.size() > 0) {
                            if (isToIntent){
                                Intent intent= new Intent();
                                intent.putExtra("device" ,(Serializable) deviceListto);///搜索到的设备
                                intent.putExtra("ssid", ssid);
                                intent.putExtra("roomId", roomId);
                                intent.setClass(UdpScaningDevice.this, DeviceListingBindActivity.class);
                                startActivity(intent);
                                ActivityManager.removeCaptureAll();
                            }

                        }

                    break;

                case RETURN_CONNECT:///未连接网络重新连接
                    ToastUtils.show("请连接wifi后扫描");
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        // Called directly from onCreate; the base title bar is hidden, and the back icon is routed
        // to this activity's onClick.
        searchDevceView = (RadarView) findViewById(R.id.rv_searchview);
        btnCancelScan = (Button) findViewById(R.id.btn_cancelscan);
        iv_udp_back = (ImageView) findViewById(R.id.iv_udp_back);
        title = (RelativeLayout) findViewById(R.id.layout_titlebar);
        title.setVisibility(View.GONE);

        iv_udp_back.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and data are set up here, before onStart, which needs searchDevceView and
        // threadPool.
        setContentView(R.layout.activity_udp_scaning_device);
        //Activity管理器中添加当前Activity

        ActivityManager.getInstance().addActivity(this);
        ActivityManager.getInstance().addActivityCapture(this);
        findViewById();
        initData();
    }

    /**
     * 启动发送广播
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after returning from another screen; the flag limits the scan and the
        // button listener to a single setup.
        if (isScanStarted) {
            return;
        }
        isScanStarted = true;
        searchDevceView.setSearching(true, CYCLE_TIME);
        // A home id of "-1" selects the virtual path; any other value runs the real UDP scan.
        if ("-1".equals(AppContext.getInstance().getHomeId())) {///虚拟体验库添加
            virAddDevice();
        } else {
            // Submitted as two tasks so that the cached pool runs the broadcaster and the listener
            // on separate threads at once.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    startUdpClientSendInformation();///广播发送wifi信息
                }
            });

            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    startUdpServerReceiveInformation();///接收设备返回信息并添加
                }
            });
        }


        btnCancelScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart: both UDP sides are interrupted, a fresh UdpTask is built, and both
                // tasks are resubmitted; espResultList is kept, so a MAC found in an earlier round
                // is not added again.
                if (isReStartScan) {///已经扫描真机
                    btnCancelScan.setText(getResources().getString(R.string.stop_scan_txt));
                    isReStartScan = false;
                    if ("-1".equals(AppContext.getInstance().getHomeId())) {//////虚拟體驗庫重新添加
                        Log.i(TAG, "虚拟体检馆添加");
                    } else {
                        interruptUdpServer();
                        interruptUdpClient();
                        initUdpTask();
                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                startUdpClientSendInformation();//重新发送广播
                            }
                        });

                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                startUdpServerReceiveInformation();//接收设备返回信息跳转至设备列表界面
                            }
                        });
                    }
                    searchDevceView.setSearching(true, CYCLE_TIME);

                }else {
                    // Stop: the TCP phase starts right away instead of waiting for the broadcast's
                    // finish callback.
                    searchDevceView.setSearching(false, CYCLE_TIME);
                    btnCancelScan.setText(getResources().getString(R.string.rescan_txt));
                    isReStartScan = true;
                    if ("-1".equals(AppContext.getInstance().getHomeId())) {
                        Log.i(TAG, "虚拟体检馆添加");

                    } else {
                        tcpConnectDeviceSendInformation();///TCP 向设备发送指令信息
                    }
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops both UDP sides so their threads don't post to a destroyed activity.
        if (udpTask != null) {
            udpTask.interruptUdpServer();
            udpTask.interruptUdpClient();
        }
        if (searchDevceView !=null){
            searchDevceView.setSearching(false, CYCLE_TIME);
        }

        if (iVirDeviceDao != null) {
            iVirDeviceDao = null;
        }

        if (deviceList!= null){
            deviceList.clear();
        }

        if (deviceHashSet != null) {
            deviceHashSet.clear();
        }

        if (espResultList!= null){
            espResultList.clear();
        }

        // Both flags are cleared before the sockets close, so late readers and virtual display
        // messages stop instead of navigating.
        isToIntent=false;

        isReceiveMessage = false;
        if (socketList != null) {
            // Loops over a copy, so a TCP callback adding a socket during the loop cannot break
            // the iteration.
            for (Socket socket : new ArrayList<>(socketList)) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initData() {
        deviceDao=new DeviceDao(this);

        espiWfiAdminSimple = new EspWifiAdminSimple(this);
        appContext = AppContext.getInstance();

        roomId = getIntent().getStringExtra("roomId");
        // The SSID comes from the "value" extra and the password from AppContext; both are sent
        // unchanged in the broadcast.
        ssid = getIntent().getStringExtra("value");
        wifiPassword = appContext.getWifiPassword();

        // A cached pool makes a thread per pending task, so the UDP tasks, watchdogs and virtual
        // loaders can all sleep or block at once.
        threadPool = Executors.newCachedThreadPool();

        deviceList=new ArrayList<>();
        deviceListto=new ArrayList<>();
        deviceNullList=new ArrayList<>();
        espResultList = new ArrayList<>();
        hstoryEspResultList = new ArrayList<>();
        deviceHashSet = new HashSet<>();
        socketList = new ArrayList<>();

        iVirDeviceDao  = new VirDeviceDao(this);
        virDeviceList = new ArrayList<>();
        virDeviceList2 = new ArrayList<>();
        virBindDeviceList = new ArrayList<>();
        setTitle("扫描设备");
        // Built last, after the lists and DAOs exist.
        initUdpTask();
    }

    /**
     * 广播发送wifi信息
     */

    private void startUdpClientSendInformation() {
        // Without Wi-Fi the task posts RETURN_CONNECT and does nothing else; the radar keeps its
        // searching state.
        if (!NetWorkUtils.isWifiConnected(this)) {//验证是否连接到wifi
            handler.sendEmptyMessage(RETURN_CONNECT);
            return;
        }
        if (udpTask != null) {
            InetAddress localAddress;
            String strSsid = "";
            String strBssid = "";
            String passWord = "";
            localAddress = EspNetUtil.getLocalInetAddress(this);
            strSsid = ssid;//当前ssid
            // Passes the BSSID of the connected access point, together with the SSID, password and
            // local address, to EspGenerator.
            strBssid = espiWfiAdminSimple.getWifiConnectedBssid();//获取ssid MAC地址
            passWord = wifiPassword; //当前密码
            udpTask.executeUdpClient(new EspGenerator(strSsid, strBssid, passWord, localAddress, true),
                    new IsendInformationListener() {

                        // Runs on UdpTask's thread, so it only posts SEND_INFORMATION_FINISH for
                        // the main thread to handle.
                        @Override
                        public void finish() {

                            //发送广播40秒结束
                            Log.i(TAG, "发送广播40秒结束");

                            handler.sendEmptyMessage(SEND_INFORMATION_FINISH);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {//功能：返回按钮
        // The base class handles the click first; only the back icon has its own case.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_udp_back:
                finish();
                break;
            default:
        }
    }

    /***
     * 接收设备返回信息
     *
     */
    private void startUdpServerReceiveInformation() {
        if (!NetWorkUtils.isWifiConnected(this)) {
            handler.sendEmptyMessage(RETURN_CONNECT);
            return;
        }
        if (udpTask != null) {
            // Each reply is handled as follows: null is ignored, isMasterControl 0 aborts the
            // scan, and a reply with no IP or category is dropped; otherwise it is kept only if
            // its MAC is new.
            udpTask.executeUdpServer(new IreceiveInformationListener() {
                @Override
                public void onReceiveResult(EspResult result) {
                    if (result != null) {
                        if (result.getIsMasterControl() != 0) {///判断是否是主控模块
                            Log.i(TAG, "接收到广播信息: 设备Id, MacId" + result.getMacId() + ", 设备ip" + result.getIp()+ ", 设备品类:" + result.getCategreId());
                            if (result.getIp()!=null && result.getCategreId()!= null) {
                                boolean isFromMacId = false;
                                // The empty-list branch acts the same as the loop below finding no
                                // match.
                                if (espResultList != null && espResultList.size() == 0) {
                                    espResultList.add(result);
                                    handler.sendEmptyMessage(RECEIVE_DEVICE_DATA);
                                    deviceDataPackaging(result);

                                } else if (espResultList != null && espResultList.size() > 0) {
                                    // The loop runs without a break, so any match among the stored
                                    // results sets the flag.
                                    for (EspResult espResult : espResultList) {
                                        if (espResult != null && espResult.getMacId().equals(result.getMacId())) {
                                            isFromMacId = true;
                                        }
                                    }
                                    if (!isFromMacId) {
                                        espResultList.add(result);
                                        handler.sendEmptyMessage(RECEIVE_DEVICE_DATA);
                                        deviceDataPackaging(result);
                                    }
                                }
                            }

                        } else {
                            handler.sendEmptyMessage(DEVICE_ISMASTERCONTROL_ERROR);
                        }

                    }
                }
            });
        }
    }

    private void deviceDataPackaging(EspResult result){
        // Copies the reply's id, MAC, category, PID, IP and master flag into a new Device appended
        // to deviceList.
        erDevice = new Device();
        erDevice.setDeviceId(result.getDeviceId());
        erDevice.setmMacId(result.getMacId());//mac
        erDevice.setCategory(result.getCategreId());//品类
        erDevice.setPidModel(result.getpidModel());//PID
        erDevice.setIP(result.getIp());
        erDevice.setIsMasterControl(result.getIsMasterControl());
        deviceList.add(erDevice);

    }

    /***
     * 发送数据
     */
    private void tcpConnectDeviceSendInformation() {
        // With nothing scanned, the user is told and both UDP sides are stopped; otherwise every
        // scanned device gets a TCP command.
        if (deviceList != null && deviceList.size() < 1) {
            ToastUtils.show("没有扫描到设备，请检查设备");
            if (udpTask != null) {//判断资源是否为空，不为空结束资源
                udpTask.interruptUdpServer();
                udpTask.interruptUdpClient();
            }
        } else {
            tcpSendData();///TCP 向设备发送指令
        }
    }



    /***
     * 发送数据
     */
    private void tcpSendData() {
        // One asynchronous connection per scanned device on port "8267"; the callbacks below run
        // once for each device.
        for (final Device de : deviceList) {
            Log.i(TAG, "TCP开始连接ip--------->" + de.getIP());
            EspTcpIp.socketConnectDevice(de.getIP(), "8267",new TcpConnectListener() {


                @Override
                public void onFinish(PrintStream printStream, DataInputStream dataInputStream,Socket socket) {//网络连接成功


                        try {
                            String userId =SharePrefUtil.getString(UdpScaningDevice.this, "userId", null);
                            // The home id must be decimal text; a NumberFormatException here is
                            // not caught by the IOException handler.
                            final Integer homeId  =Integer.valueOf(appContext.getHomeId());

                            // Minutes since the epoch, which fits an int: for example,
                            // 1,700,000,000,000 ms / 1000 / 60 = 28,333,333.
                            Integer utcStamp =Long.valueOf(System.currentTimeMillis()/1000/60).intValue();
                            Short onoff=(short) 1;
                            byte rt_onoff = 0;
                            Short controlItem=(short) 1;
                            Integer contentLight=StaticConfig.CONTENT_ONOFF_LIGHT;
                            int content=StaticConfig.CONTENT_ONOFF_ON;

                            // Sends an on/off command with onoff 1, rt_onoff 0, the light item and
                            // the ON content, built by CommandHexSpliceUtils for this device.
                            printStream.write(CommandHexSpliceUtils.command_CMD_ONOFF(de,userId,utcStamp,onoff,rt_onoff,homeId,contentLight,content));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    // Each successful connection clears the flag, starts its own 5 s watchdog,
                    // records its socket and starts a reader; a reply that is accepted later leads
                    // to the flag being set again.
                    isReceiveInformation = false;
                    syncThreadThere();
                    socketList.add(socket);
                    //创建接收数据线程
                    CLientThreadReceive  cLientThreadReceive = new CLientThreadReceive(dataInputStream, de);
                    cLientThreadReceive.start();
                }

                @Override
                public void onError(Exception exception) {//IO流创建失败

                    // A device that cannot be reached leaves deviceList, so the 0x40 completion
                    // check waits for one fewer reply.
                    deviceList.remove(de);
                }

        });
        }}


    //功能：处理线程阻塞返回
    private void syncThreadThere() {
        // Sleeps 5 s on a pool thread; if no final outcome has set isReceiveInformation by then,
        // the activity ends through MESSAGE_FAILED. An interrupt runs the same check.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5 * 1000);

                   if (!isReceiveInformation){
                                    handler.sendEmptyMessage(MESSAGE_FAILED);
                                }
                } catch (InterruptedException e) {
                    e.printStackTrace();

                    if (!isReceiveInformation){
                                    handler.sendEmptyMessage(MESSAGE_FAILED);
                                }
                }
            }
        });
    }

    //功能：跳转至设备列表
    private void toDeviceInfromationActivity() {
        Intent intent = new Intent();
        // Sends the whole deviceList rather than the filtered deviceListto.
        intent.putExtra("device" ,(Serializable) deviceList);///搜索到的设备
        intent.putExtra("ssid", ssid);
        intent.putExtra("roomId", roomId);
        intent.setClass(UdpScaningDevice.this, DeviceListingBindActivity.class);
        startActivity(intent);
        ActivityManager.removeCaptureAll();
    }

    //创建udpTask
    private void initUdpTask() {
        // If construction throws, udpTask keeps its previous value: null on the first call, or the
        // interrupted task on a restart.
        try {
            udpTask = new UdpTask(UdpScaningDevice.this);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "Udp创建超时");
        }
    }

    /**
     * 功能：结束Udp Client 连接
     */
    private void interruptUdpClient() {

        // Null-safe wrapper, so callers can stop the client before any task exists.
        if (udpTask != null) {
            udpTask.interruptUdpClient();
        }
    }

    /**
     * 功能：结束UDP Server 连接
     */

    private void interruptUdpServer() {
        if (udpTask != null) {
            udpTask.interruptUdpServer();
        }
    }

    /**
     * 体验库数据定时器展示
     */
    private void virexperience() {


        // One task adds the virtual devices in order, sleeping 1 s before each display message, so
        // N devices take about N seconds; VirDevice must be assignable to Device for the add to
        // compile.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <virDeviceList.size() ; i++) {
                    Log.i(TAG, virDeviceList.size()+": 长度");
                    try {
                        ///逐个取出体验库设备
                        deviceListto.add(virDeviceList.get(i));
                        Thread.sleep(1000);

                        handler.sendEmptyMessage(VIR_DEVICES_DISPLAY);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }



            }
        });




    }

    /**
     * 虚拟体验库绑定设备
     */
    private void virAddDevice() {
        // The first task loads and filters the virtual devices; the second is a 10 s watchdog for
        // the case where none are available.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ///虚拟体验库数据
                    virDeviceList = iVirDeviceDao.getVirDevices();
                    ///已绑定设备数据
                    virBindDeviceList = deviceDao.getPessoasAll();
                    ///虚拟遍历比较获得没有绑定过是体验库设备（主控设备）
                    for (Device device:virBindDeviceList){
                        int virAndChage = 0;
                        VirDevice virDevice1= null;
                        for (VirDevice virDevice:virDeviceList){
                            if (virDevice.getDeviceId().equals(device.getDeviceId())){
                                virAndChage++;
                                virDevice1 = virDevice;
                            }
                        }
                        if (virDevice1!=null && virAndChage>=1){///除去已绑定过数据
                            virDeviceList.remove(virDevice1);
                        }
                    }

                    // Waits 2 s before reporting, giving the radar time to run before the points
                    // start.
                    Thread.sleep(2 * 1000);
                    handler.sendEmptyMessage(VIR_DEVICES_SUCCESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If virDeviceList is still the empty list from initData after 10 s, or the
                    // filtered list is empty, the activity ends with VIR_NOT_DEVICES.
                    Thread.sleep(10 * 1000);
                    if (virDeviceList==null){
                        handler.sendEmptyMessage(VIR_NOT_DEVICES);
                    }else {
                        if (virDeviceList!=null && virDeviceList.size()<1){
                            handler.sendEmptyMessage(VIR_NOT_DEVICES);
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //功能：结束扫描动画
    private void interruptRarViewDraw() {
        // Stops the radar animation with the same cycle argument used when it started.
        searchDevceView.setSearching(false, CYCLE_TIME);
    }

    /***设备绑定数据包装*/
    private void getDeviceClass(Device device){
        // A device with both IP and MAC gets the SSID, port "8267", home and room ids and addState
        // true, ready for binding; any other device only counts toward the completion check.
        if (device.getIP()!=null && device.getmMacId()!=null){
            device.setSSID(ssid);
            device.setPort("8267");
            device.setHomeId(appContext.getHomeId());
            device.setRoomId(roomId);
            device.setAddState(true);
            deviceListto.add(device);
            Log.e(TAG, "DEVICE: "+device );
        }else {
            deviceNullList.add(device);
        }
    }

    /**
     * One reader per TCP connection; it loops until isReceiveMessage is false, a read is too short
     * or an IOException occurs.
     */
    public class CLientThreadReceive extends Thread {
        private DataInputStream datasIn;
        private Device device;

        //基站---》终端
        String Msg;

        //保存接收的数据
        byte[] read_buff = new byte[400];

        /**
         * Leaves device null, so any 0x40 message from this reader carries no device.
         */
        public CLientThreadReceive(DataInputStream dataInputStream) {
            datasIn = dataInputStream;
        }

        public CLientThreadReceive(DataInputStream dataInputStream,Device device){
            this.datasIn = dataInputStream;
            this.device = device;
        }
        @Override
        public void run() {
            while (isReceiveMessage) {
                byte[] buffer;
                Log.i(TAG, "等待收取设备回复信息");
                try {

                    int length;
                    if (datasIn == null) {
                        Log.i(TAG, "连接失败，没有通道");
                    } else {

                        // read blocks until data arrives; at the end of the stream it returns -1,
                        // which falls into the too-short branch and ends the loop.
                        length = datasIn.read(read_buff);
                        // Replies under 14 bytes end the reader; for example, a 10-byte read is
                        // logged and breaks the loop.
                        if (length >= 14) {
                            Msg = new String(read_buff, 0, length, "utf-8");


                            buffer = new byte[length];
                            // Copies exactly length bytes, so parsing never sees old bytes left in
                            // read_buff from an earlier, longer read.
                            System.arraycopy(read_buff, 0, buffer, 0, length);

                            //拆包数据
                            CommandAnalysisUtils.run(Format.analysis(buffer));
                            ///数据解析  设备回复的指令信息
                            CmdOnoffBack cmdOnoffBack = (CmdOnoffBack)DeviceDataJsonUtils.getObjectData();


                            if (cmdOnoffBack != null) {
                                byte resultCode = cmdOnoffBack.getResultCode();
                                byte onoff = cmdOnoffBack.getOnoff();
                                byte controlItem = cmdOnoffBack.getControlItem();

                                // A reply is accepted when controlItem is 2 or resultCode is 0;
                                // for example, controlItem 1 with resultCode 3 is only logged.
                                if (controlItem==2||resultCode==0){
                                    Bundle bundle = new Bundle();
                                    // Carries this reader's device so the handler sorts the device
                                    // that actually answered.
                                    bundle.putSerializable("device",device);

                                    Message message = new Message();
                                    message.setData(bundle);

                                    message.what = 0x40;
                                    handler.sendMessage(message);
                                }else {

                                    Log.i(TAG, "设备接收开灯指令失败");
                                }



                            }else {
                                Log.i(TAG, "获取到的信息错误");
                            }

                        }else {
                            Log.i(TAG, "收到垃圾信息");
                            //数据不足时结束接收
                            break;
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    //连接出错时结束接收
                    break;
                }
            }

        }
    }

}
