/*
 * Discovers devices on the local network while a wave animation runs, then gathers each device's
 * details and hands them to DeviceListingBindActivity. Each onStart calls processLogic. When the
 * home id is "-1" it loads devices from the virtual device store after fixed delays. Otherwise it
 * starts an EsptouchTask through UdpConfiguration, and the task's onFinish records up to five
 * distinct device addresses. The handler runs on the UI thread and takes in most progress.
 * UDP_SUCCESS opens one TCP socket per address, tcplistener sends a query, and a
 * CLientThreadReceive turns a parsed reply into message 0x40 and then into a Device. Once the
 * collected set is complete the bind screen opens, while failures and timeouts stop the animation
 * and finish. The shared flag isReceiveMessage keeps every receiver loop alive: it is cleared in
 * onPause and onDestroy and set again in onStart.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.Esp8266.Deviceinterface.UDPtrainingListener;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.Esp8266.bean.EspWifiAdminSimple;
import com.velvetro.smartfanmi.Esp8266.bean.EsptouchTask;
import com.velvetro.smartfanmi.Esp8266.bean.IEsptouchListener;
import com.velvetro.smartfanmi.Esp8266.bean.IEsptouchResult;
import com.velvetro.smartfanmi.Esp8266.bean.IEsptouchTask;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.Esp8266.externalreference.UdpConfiguration;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.VirDevice;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.IVirDeviceDao;
import com.velvetro.smartfanmi.db.VirDeviceDao;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.WaveVIew;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 页面效果是扫描效果动画，后台的操作是扫描设备、TCP连接，TCP通信获取设备信息
 */
public class ScaningDeviceActivity extends BaseActivity {
    private static final String TAG = ScaningDeviceActivity.class.getName();
    /**
     * Message code that refreshes the found-device counter text; its value only needs to differ
     * from the other codes in handleMessage, including the literal 0x40.
     */
    private static final int YI_DEVICE_INDEX = 111;
    private static final String CatoryName = "泛联智能插座";//品类名称
    /**
     * Passed as a string to EspTcpIp.connectDevice; getDeviceClass writes the literal "8267" on
     * its own, so changing this value does not change the port stored on each Device.
     */
    private static String DEVICE_PORT = "8267";//通信端口号
    /**
     * Loop condition of every CLientThreadReceive; it is not volatile, and receivers read it from
     * their own threads.
     */
    private boolean isReceiveMessage = true;
    private boolean isReceiveInformation;
    private boolean isScanning = true;//判断是否开始扫描效果动画
    /**
     * Set by the UDP onFinish to the number of distinct addresses kept; the 0x40 branch compares
     * the collected set size against it to decide when to open the bind screen.
     */
    private int deviceCount;//设备数量
    private TextView tvMatchDeviceResult;
    private WaveVIew scaningDevice;
    private LoginNet requestServer;
    private String roomId;
    private AppContext appContext;

    /***Socket相关**/
    private HashMap<String, Device> deviceIpMap;
    /**
     * Filled by the 0x40 branch or by virexperience and passed whole as the "device" extra;
     * whether two Devices count as one depends on Device's equals and hashCode.
     */
    private HashSet<Device> devceList;//集合
    /**
     * Every socket created for a device is added here, from background threads, so onDestroy can
     * close them all; the list is set to null afterwards.
     */
    private List<Socket> socketList;
    private FamiUserDao famiUserDao;
    private String homeId;
    private ExecutorService threadPool;//线程池
    private IVirDeviceDao iVirDeviceDao;
    /**
     * Replaced by the DAO result on a pool thread; the handler and the 10-second check read it
     * later.
     */
    private List<VirDevice> virDeviceList;// 虚拟体验库设备
    private String net_data;
    //扫描已连接插座的动画=========================================================
    private TextView tvYiSearchDeviceShow;//泛联已经搜索到的设备
    /**
     * Shared by both paths: each recorded address adds one, and each virtual device shown adds
     * one; the virtual path also uses it to detect the last device.
     */
    private int devicesIndex = 0;//已搜索泛联插座个数
    //扫描已连接插座的动画=========================================================

    private EspWifiAdminSimple espiWfiAdminSimple;
    private String ssId;//路由器id
    private String wifiPasswrod;//路由器密码;

    //扫描中的wifi名字
    private String intentData;

    /**
     * Handler message codes; the receiver thread posts parsed device data under the literal code
     * 0x40 instead of a named constant.
     */
    private static final int UDP_SUCCESS = 2;
    private static final int UDP_FAILED = 3;
    private static final int VIR_DEVICES_SUCCESS = 5;
    private static final int VIR_DEVICES_DISPLAY = 6;
    private static final int VIR_NOT_DEVICES = 7;
    private static final int MESSAGE_FAILED = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_device);
        ActivityManager.getInstance().addActivity(this);
        ActivityManager.getInstance().addActivityCapture(this);
        // The wifi name must be read before loadViewLayout, which copies it into ssId.
        intentData = getIntent().getStringExtra("value");
        roomId = getIntent().getStringExtra("roomId");
        appContext = AppContext.getInstance();
        requestServer = new LoginNet();
        famiUserDao = new FamiUserDao(this);
        // A home id of "-1" later selects the virtual device path in processLogic.
        homeId = AppContext.getInstance().getHomeId();
        socketList = new ArrayList<>();
        threadPool = Executors.newCachedThreadPool();
        iVirDeviceDao = new VirDeviceDao(this);
        virDeviceList = new ArrayList<>();
        // Order matters: loadViewLayout needs intentData and appContext set above, and
        // findViewById must come before any access to tvMatchDeviceResult.
        loadViewLayout();
        findViewById();
        setListener();
        net_data = getIntent().getStringExtra("net");
        // With the extra "net" equal to "data", only the status text changes; discovery itself is
        // the same.
        if ("data".equals(net_data)) {
            tvMatchDeviceResult.setText("正在设置网络,请稍后...");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //onPause关闭了通信线程标志，重新扫描前恢复
        isReceiveMessage = true;
        // Runs on every onStart, so returning to the screen starts a fresh discovery; onPause has
        // already interrupted and cleared the previous task.
        processLogic();
        scaningDevices();
    }

    //开始扫描动画
    private void scaningDevices() {
        scaningDevice.setStyle(Paint.Style.STROKE);
        scaningDevice.setInterpolator(new AccelerateInterpolator(1.2f));
        //判断是否开始动画
        if (isScanning) {
            scaningDevice.start();
        }
    }

    @Override
    protected void loadViewLayout() {
        espiWfiAdminSimple = new EspWifiAdminSimple(this);
        ssId = intentData;
        wifiPasswrod = appContext.getWifiPassword();
        deviceIpMap = new HashMap<>();
        devceList = new HashSet<>();
    }

    @Override
    protected void findViewById() {
        tvMatchDeviceResult = (TextView) findViewById(R.id.tv_matchdevice_result);
        scaningDevice = (WaveVIew) findViewById(R.id.scanning_device);
        //扫描已经连接的插座
        tvYiSearchDeviceShow = (TextView) findViewById(R.id.tv_searchdevice);
    }


    /**
     * TCP发送命令后，判断是否接收到数据，5秒内没有数据返回则提示失败
     */
    private void syncThreadThere(final CLientThreadReceive clientrecv) {
        // One watchdog per TCP connection, run on the pool; it reads only the volatile isReceived
        // of the receiver it was given.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Watchdog: after 5 seconds without a 0x40 reply on this connection, failure is
                    // posted and the screen finishes. An interrupt takes the same check.
                    Thread.sleep(5000);
                    // Example: a reply parsed at 3 s sets isReceived first, so nothing is posted;
                    // with no reply by 5 s MESSAGE_FAILED finishes the screen, even if other
                    // devices already answered.
                    if (!clientrecv.isReceived) {
                        //没有接收到设备数据返回
                        handler.sendEmptyMessage(MESSAGE_FAILED);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    //判断是否接收到设备信息
                    if (!clientrecv.isReceived) {
                        //没有接收到设备数据返回
                        handler.sendEmptyMessage(MESSAGE_FAILED);
                    }
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // BSSID of the access point the phone is currently connected to, handed to the
        // EsptouchTask with the stored SSID and password.
        String apBssid = espiWfiAdminSimple.getWifiConnectedBssid();
        String apSsid = ssId;
        String apPassword = wifiPasswrod;
        //设备配置结果监听
        IEsptouchListener esptouchListener = new IEsptouchListener() {
            @Override
            public void onEsptouchResultAdded(final IEsptouchResult result) {
                onEsptoucResultAddedPerform(result);
            }
        };
        //轮询扫描设备
        UDPtrainingListener udPlistener = new UDPtrainingListener() {
            @Override
            public void onFinish(List<IEsptouchResult> result) {
                //获取插座个数的变量
                int doneNumbers = 0;
                // The first entry carries the cancelled and success flags for the whole run;
                // get(0) throws on an empty list, so onFinish expects at least one result.
                IEsptouchResult firstResult = result.get(0);
                Log.i(TAG, "udp--->轮训结果----->" + firstResult);
                // 判断是否在等待中途取消掉了
                if (!firstResult.isCancelled()) {
                    if (firstResult.isSuc()) {
                        //已经搜索到设备，记录设备IP，最多5个
                        deviceCount = result.size();
                        Log.i(TAG, "devicecount:" + deviceCount);
                        // Example: seven results stop the loop after the fifth, adding five to
                        // devicesIndex and posting five counter updates; two results with the same
                        // address leave one map key, so deviceCount becomes 1.
                        for (IEsptouchResult resultInList : result) {
                            devicesIndex++;
                            handler.sendEmptyMessage(YI_DEVICE_INDEX);
                            String hostAddress = resultInList.getInetAddress().getHostAddress();
                            // Only the key is used later; the UDP_SUCCESS branch iterates the keys
                            // and builds fresh Device objects from replies.
                            deviceIpMap.put("" + hostAddress, new Device());
                            doneNumbers++;
                            if (doneNumbers >= 5) {
                                break;
                            }
                        }
                        //设备数量以实际记录的不同IP为准
                        deviceCount = deviceIpMap.size();
                        //TCP连接扫描到的设备
                        handler.sendEmptyMessage(UDP_SUCCESS);
                    } else {//返回失败信息
                        Log.i(TAG, "轮训失败----->请求失败，超时，请重新连接");
                        handler.sendEmptyMessage(UDP_FAILED);
                    }
                } else {
                    Log.i("轮训设备", "连接超时------");
                    Toast.makeText(ScaningDeviceActivity.this, "扫描设备任务已取消", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(final Exception e) {
                // Preparing a Looper lets the Toast be shown from a thread that has none;
                // Looper.loop then keeps that thread in the message loop instead of returning.
                Looper.prepare();
                Toast.makeText(ScaningDeviceActivity.this, "连接设备超时，请重新连接设备", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        };
        //家庭ID为-1则是虚拟体验馆，延时显示体验库虚拟数据，否则扫描局域网内的设备
        if ("-1".equals(homeId)) {
            Log.i(TAG, "虚拟体验馆体验");
            virAddDevice();
        } else {
            //UDP开启数据轮训，发现局域网内的设备
            mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, true, this);
            // mEsptouchTask is kept in a field so onPause and onDestroy can interrupt it; onFinish
            // and onError of udPlistener report the outcome.
            UdpConfiguration.ghostConfiguration(mEsptouchTask, "10", esptouchListener, udPlistener);
        }
    }

    //UDP配置任务
    private IEsptouchTask mEsptouchTask;

    //虚拟体验库操作
    private void virAddDevice() {
        // First job: load the virtual devices, wait 2 s, then post VIR_DEVICES_SUCCESS so the
        // display starts.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    virDeviceList = iVirDeviceDao.getVirDevices();
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(VIR_DEVICES_SUCCESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Second job: after 10 s, a null or empty list posts the timeout; a non-empty list posts
        // nothing here.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    if (virDeviceList == null) {
                        handler.sendEmptyMessage(VIR_NOT_DEVICES);
                    } else if ((virDeviceList != null && virDeviceList.size() < 1)) {
                        handler.sendEmptyMessage(VIR_NOT_DEVICES);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one virtual device every 500 ms and posts VIR_DEVICES_DISPLAY after each add, so the
     * counter and the set grow together.
     */
    private void virexperience() {
        if (devceList == null) {
            devceList = new HashSet<>();
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Example: three virtual devices are shown at about 2.5, 3 and 3.5 s after start;
                // the third display reaches the size check and opens the bind screen.
                for (int virNumber = 0; virNumber < virDeviceList.size(); virNumber++) {
                    try {
                        devceList.add(virDeviceList.get(virNumber));
                        Thread.sleep(500);
                        handler.sendEmptyMessage(VIR_DEVICES_DISPLAY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void getDataAgain() {
        // Reruns discovery without restarting the animation or resetting the collected set and
        // counters.
        processLogic();
    }

    @Override
    protected void setListener() {
    }

    /**
     * Copies the Bundle fields from DeviceDataJsonUtils onto the Device; integer values become
     * strings by concatenation. A missing int key yields 0 and a missing string key yields null,
     * following Bundle's defaults.
     */
    private void getDeviceClass(Device device, Bundle deviceData) {
        device.setCategory(deviceData.getInt("Category") + "");
        device.setElectrricity(deviceData.getInt("Electricity") + "");
        device.setFirmVersion(deviceData.getInt("Version") + "");
        device.setDeviceCount(deviceData.getInt("DevCount"));
        device.setIP(deviceData.getString("ip"));
        device.setDeviceId(deviceData.getString("devNum"));
        device.setModelName(deviceData.getInt("Model") + "");
        device.setState(deviceData.getInt("Relay_State") + "");
        device.setIsMasterControl(deviceData.getInt("ConFlag"));
        device.setPurposeId(deviceData.getString("Funparm"));
        // SSID, port, home and room come from this screen rather than from the reply.
        device.setSSID(ssId);
        device.setPort("8267");
        //保存房间ID
        device.setHomeId(homeId);
        device.setRoomId(roomId);
        //设备联网状态设置
        device.setAddState(true);
        device.setIP(deviceData.getString("ip"));
    }

    //定义Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case YI_DEVICE_INDEX: //数量显示
                    tvYiSearchDeviceShow.setText("已搜索" + devicesIndex + "设备");
                    break;
                case UDP_SUCCESS://配置成功
                    Log.i(TAG, "TCP连接------------->");
                    //UDP配置成功后，TCP连接各设备
                    Set<Map.Entry<String, Device>> entries = deviceIpMap.entrySet();
                    Iterator<Map.Entry<String, Device>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Device> deviceMap = iterator.next();
                        final String deviceIp = deviceMap.getKey();
                        Log.i(TAG, "搜索到的设备ip----->" + deviceIp);
                        // One plain thread per address; after 5 s it connects with the shared
                        // tcplistener, which then serves every connection.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The socket is listed before connecting so onDestroy can close it
                                // even while the connection is still open or pending.
                                Socket socket = new Socket();
                                socketList.add(socket);
                                EspTcpIp.connectDevice(deviceIp, DEVICE_PORT, tcplistener, socket);
                                Log.i(TAG, "TCP连接设备----->" + deviceIp);
                            }
                        }).start();
                    }
                    break;
                case VIR_DEVICES_SUCCESS://添加虚拟库设备
                    if (virDeviceList != null) {
                        Log.i(TAG, "虚拟体验库设备数：" + virDeviceList.size());
                        virexperience();
                    }
                    break;
                case VIR_DEVICES_DISPLAY: //显示 数量显示
                    devicesIndex++;
                    tvYiSearchDeviceShow.setText("已搜索" + devicesIndex + "设备");
                    // Example: with two virtual devices, the second display makes devicesIndex 2,
                    // which equals the list size, and the set is handed on.
                    if (virDeviceList != null && virDeviceList.size() == devicesIndex && devceList != null && devceList.size() > 0) {
                        //跳转到bindactivity
                        Intent intent = new Intent();
                        //添加虚拟用户数据设备
                        intent.putExtra("device", devceList);
                        intent.putExtra("ssid", ssId);
                        intent.putExtra("roomId", roomId);
                        intent.setClass(ScaningDeviceActivity.this, DeviceListingBindActivity.class);
                        startActivity(intent);
                        // Pairs with addActivityCapture in onCreate; it runs after the bind screen
                        // has been started.
                        ActivityManager.removeCaptureAll();
                    }
                    break;
                case VIR_NOT_DEVICES: //没有虚拟体验库设备，提示超时
                    ToastUtils.show("配置超时，请重新配置");
                    tvMatchDeviceResult.setText("搜索失败,请重新搜索");
                    // Each failure branch stops the animation and finishes; the user starts
                    // discovery again from the previous screen.
                    scaningDevice.stop();
                    finish();
                    break;
                case MESSAGE_FAILED://获取设备信息失败，提示用户重新扫描
                    //判断是否接收到设备信息
                    isReceiveInformation = true;
                    ToastUtils.show("配置超时，请重新配置");
                    tvMatchDeviceResult.setText("搜索失败,请重新搜索");
                    scaningDevice.stop();
                    finish();
                    break;
                case UDP_FAILED: //扫描失败
                    //判断是否接收到设备信息
                    isReceiveInformation = true;
                    tvMatchDeviceResult.setText("搜索失败,请重新搜索");
                    ToastUtils.show("扫描失败");
                    scaningDevice.stop();
                    finish();
                    break;
                case 0x40://TCP连接获取设备信息-->绑定引导
                    isReceiveInformation = true;
                    Bundle deviceData = msg.getData();
                    Device device = new Device();
                    // Example: with deviceCount 2, the first reply gives a set size of 1 and the
                    // second gives 2, which opens the bind screen.
                    getDeviceClass(device, deviceData);
                    devceList.add(device);
                    // The jump to the bind screen only happens once the number of distinct Device
                    // entries equals deviceCount, the number of distinct addresses kept.
                    if (devceList != null && devceList.size() == deviceCount) {
                        //跳转到bindactivity
                        Intent intent = new Intent();
                        //设置数据到下一页
                        intent.putExtra("device", devceList);
                        intent.putExtra("ssid", ssId);
                        intent.putExtra("roomId", roomId);
                        intent.setClass(ScaningDeviceActivity.this, DeviceListingBindActivity.class);
                        startActivity(intent);
                        //这里可能会多次执行
                        ActivityManager.removeCaptureAll();
                    }
                    break;
            }
        }
    };
    /**
     * Handles each connected device socket: sends the query, starts its receiver, then its
     * watchdog.
     */
    TcpConnectListener tcplistener = new TcpConnectListener() {

        @Override
        public void onFinish(PrintStream out, DataInputStream in, Socket clientSocket) {
            Log.i(TAG, "TCP连接成功,发送命令获取设备信息--------->");
            // Query command sent to the device; the reply is expected on the same connection's
            // input stream.
            out.print("AT+DeviceID=123*");
            //接收设备数据线程的创建
            CLientThreadReceive clientrecv = new CLientThreadReceive(in);
            // The receiver starts before the watchdog, and the watchdog checks this receiver's own
            // flag.
            clientrecv.start();
            // Each 5-second watchdog checks the reply flag of its own receiver thread.
            isReceiveInformation = false;
            Log.i(TAG, "TCP连接成功,发送命令获取设备信息--------->");
            //设备信息获取失败的判断方法
            syncThreadThere(clientrecv);
        }

        @Override
        public void onError(Exception e) {
            Log.i(TAG, e.toString());
            Log.i(TAG, "连接失败");
            // A single failed connection posts MESSAGE_FAILED, which finishes the whole screen.
            handler.sendEmptyMessage(MESSAGE_FAILED);
        }
    };

    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.getBssid();
            }
        });
    }


    /**
     * One receiver per connection; each read fills at most 400 bytes of read_buff, and only the
     * bytes read are decoded.
     */
    public class CLientThreadReceive extends Thread {
        private DataInputStream datasIn;
        byte[] read_buff = new byte[400];
        String Msg;
        /**
         * Volatile because the watchdog reads it from a pool thread while this thread writes it.
         */
        volatile boolean isReceived;

        public CLientThreadReceive(DataInputStream in) {
            datasIn = in;
        }

        @Override
        public void run() {
            // The loop ends when isReceiveMessage is cleared, but only at its next check; a thread
            // blocked in read stays there until read returns or throws.
            while (isReceiveMessage) {
                Log.i(TAG, "等待收取设备回复信息");
                try {
                    // 判断数据输入流是否存在
                    if (datasIn != null) {
                        // 把获取到的数据流读取到字节数组，同时返回读取的字节数量
                        int num = datasIn.read(read_buff);
                        // Reads shorter than 14 bytes end the loop; longer ones are decoded as
                        // UTF-8 and parsed.
                        if (num >= 14) {
                            /** 把字节数组转换成字符串，字符编码为"utf-8" */
                            Msg = new String(read_buff, 0, num, "utf-8");
                            Log.i(TAG, "收到设备的信息" + Msg);
                            //解析设备数据
                            Bundle deviceDatas = DeviceDataJsonUtils.getDeviceDatas(Msg);
                            if (deviceDatas != null) {
                                Message msg = Message.obtain();
                                msg.setData(deviceDatas);
                                msg.what = 0x40;
                                // The flag is set before sending so the watchdog cannot post a
                                // failure once a valid reply has been handed to the handler.
                                isReceived = true;
                                handler.sendMessage(msg);
                            } else {
                                Log.i(TAG, "获取到的信息错误");
                                // An unparsable reply posts MESSAGE_FAILED, which finishes the
                                // screen at once without waiting for the watchdog.
                                handler.sendEmptyMessage(MESSAGE_FAILED);
                            }
                        } else {
                            Log.i(TAG, "收到垃圾信息");
                            // 数据过短或连接已关闭，结束接收
                            break;
                        }
                    } else {
                        Log.i(TAG, "连接失败，没有通道");
                    }
                } catch (IOException e) {
                    // After an IOException the loop goes on and checks isReceiveMessage again
                    // before the next read.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // The screen finishes here and the back event is reported as not handled.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //通信线程请关
        if (isReceiveMessage) {
            isReceiveMessage = false;
        }
        if (mEsptouchTask != null) {
            // Interrupted and cleared so the next onStart builds a fresh task through
            // processLogic.
            mEsptouchTask.interrupt();
            mEsptouchTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isReceiveMessage) {
            isReceiveMessage = false;
        }
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
            mEsptouchTask = null;
        }
        // Closing a socket makes a read blocked on its stream throw, so receivers reach the
        // cleared flag and exit.
        if (socketList != null && socketList.size() > 0) {
            for (Socket client : socketList) {
                try {
                    client.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socketList = null;
        }
    }
}
