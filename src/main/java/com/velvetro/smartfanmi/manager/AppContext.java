/*
 * Holds the app-wide state for the current home, room, user, network connections and activity
 * counts, reached through the static APP set in onCreate. onCreate builds the DAOs and then starts
 * a single-thread scheduler that runs connDevice every 1500 ms. Each run reads the devices of
 * deviceManagerRoomId and sends a sync command to every device whose network type is -1. The
 * command goes over UDP when the home's control model is "1" and over MQTT otherwise.
 * setDeviceManagerRoomId re-marks a room's devices as -1 and resets the round counter, which
 * reopens the four-round sync window.
 */
package com.velvetro.smartfanmi.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.bean.EspWifiAdminSimple;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.ExceptionHandler;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.umeng.socialize.PlatformConfig;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Description: 程序全局的信息来源类
 */
 
public class AppContext extends MultiDexApplication {
    private String currentConfigRoom;
    private int currentPage;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it counts started activities
     * that have not yet stopped.
     */
    public static int mActivityCount;
    /**
     * Set to 1 when any activity resumes and to 0 when any activity stops.
     */
    public static int mActivityOnResume;

    /**
     * Assigned in onCreate, so getInstance returns null before then.
     */
    public static AppContext APP;

    final String Tag = "AppContext";

    public DeviceDao deviceDao;
    public FamiHomDao famiHomDao;
    public RelaDevicesDao relaDevicesDao;
    private MqttConnectOptions options;
    public static String packageName = "";
    public static String versionName = "";
    public static int versionCode;
    public static String packagePath;

    private String WifiSSID;

    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    private MqttInitConfiguration mqttInitConfiguration;

    private EspWifiAdminSimple espWifiAdminSimple;

    private int homeLevel;
    //记录配置房间界面房间的Id
    private String deviceManagerRoomId;

    /**
     * Number of completed sync passes over the current room; connDevice stops sending once it
     * passes 3, and setDeviceManagerRoomId resets it to 0.
     */
    private int deviceNumberSum = 0;

    /**
     * Stays null until getMqttClient or setMqttClient supplies a client; while it is null,
     * longNetWorkSendCommand sends nothing.
     */
    private MqttClient mqttClient;

    /**
     * Set only through setRoomDevices; while it is empty or null, no command is built on either
     * path.
     */
    private String mUserId;

    /**
     * Carries the repeating connDevice task, so runs never overlap each other.
     */
    private ScheduledExecutorService scheduler;

    /**
     * homeId is loaded from preferences in onCreate with default "-1" and must parse as an int
     * before any command is built.
     */
    private String homeId,roomId;

    /**
     * Reloaded from deviceDao on every connDevice pass, so database changes show up on the next
     * run.
     */
    private List<Device> mRoomDevice;

    private PrintStream DataOut; // 用于发送客户端命令的输出流

    private DataInputStream dataIn; // 用于接收服务器返回信息的输入流

    private String wifiPassword;

    private boolean isMqttConnect=false;

    public boolean ishomeBackFilter=false;

    Map<String, String> devicesLocalIp = new HashMap<>();
    private int roomPosition;
    private boolean isTcpConnect = false;

    /**
     * Runs before onCreate, so social-sharing platform keys are registered before any activity
     * exists; roomPosition starts at 0.
     */
    public AppContext() {
        PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
        PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
        PlatformConfig.setSinaWeibo("WEIBO_APP_KEY_PLACEHOLDER", "WEIBO_APP_SECRET_PLACEHOLDER","http://sns.whalecloud.com");
        PlatformConfig.setAlipay("");
        PlatformConfig.setDing("");
        roomPosition = 0;
    }

    public static AppContext getInstance() {
        return APP;
    }

    public String getCurrentConfigRoom() {
        return currentConfigRoom;
    }

    public void setCurrentConfigRoom(String currentConfigRoom) {
        this.currentConfigRoom = currentConfigRoom;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Only logs and returns the instance held here, which is null until the setter is called.
     */
    public MqttReceiveDeviceInformationService getMqttReceiveDeviceInformationService() {
        Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);

        return mqttReceiveDeviceInformationService;
    }

    public void setMqttReceiveDeviceInformationService(MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService) {
        this.mqttReceiveDeviceInformationService = mqttReceiveDeviceInformationService;
    }

    public String getWifiSSID() {
        return WifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        WifiSSID = wifiSSID;
    }

    private HomeKeyEventBr homeKeyEventBr;


    public MqttInitConfiguration getMqttInitConfiguration() {
        return mqttInitConfiguration;
    }

    public void setMqttInitConfiguration(MqttInitConfiguration MqttInitConfiguration) {
        this.mqttInitConfiguration = MqttInitConfiguration;
    }

    public String getDeviceManagerRoomId() {
        return deviceManagerRoomId;
    }

    /**
     * Besides storing the id, marks the room's devices for another sync.
     */
    public void setDeviceManagerRoomId(String deviceManagerRoomId) {
        this.deviceManagerRoomId = deviceManagerRoomId;
        // Needs deviceDao, which exists only after onCreate has run.
        List<Device> devices = deviceDao.searchRoomIdToDevices(deviceManagerRoomId);
        if (devices == null || devices.size() == 0)
            return;
        for (Device device : devices) {
            int deviceNetworkType = device.getDeviceNetworkType();
            if (deviceNetworkType != -1) {
                // -1 is the value connDevice treats as "still to sync", so each device in the room
                // is sent a command again on the next runs.
                deviceDao.updateDeviceNetworkType(device, -1);
            }
        }
        // Reached only when the room has devices; an empty room returns above and leaves the
        // counter as it was.
        deviceNumberSum = 0;
    }

    public int getHomeLevel() {
        return homeLevel;
    }

    public void setHomeLevel(int homeLevel) {
        this.homeLevel = homeLevel;
    }

    public int getRoomPosition() {
        return roomPosition;
    }

    public void setRoomPosition(int roomPosition) {
        this.roomPosition = roomPosition;
    }

    public String getRoomId() {
        return roomId;
    }
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
    public String getHomeId() {
        return homeId;
    }
    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    /**
     * On the first call, the client and its options come from
     * MqttInitConfiguration.getInstance(clientId). After that, the cached client is returned and
     * clientId is ignored.
     */
    public MqttClient getMqttClient(String clientId) {
        if(mqttClient==null){
            MqttInitConfiguration mqttConnect = MqttInitConfiguration.getInstance(clientId);
            mqttClient=mqttConnect.mqttClient;
            options = mqttConnect.options;
        }
        return mqttClient;
    }

    public void setMqttClient(MqttClient mqttClient) {
        this.mqttClient = mqttClient;
    }

    public MqttConnectOptions getOptions() {
        return options;
    }

    public void setMqttConnectOptions(MqttConnectOptions options) {
        this.options = options;
    }
    public void  setMqttConnect(boolean b){
        this.isMqttConnect = b;
    }

    public void setTcpConnect(boolean b) {
        this.isTcpConnect = b;
    }

    public PrintStream getDataOut() {
        return DataOut;
    }

    public void setDataOut(PrintStream dataOut) {
        DataOut = dataOut;
    }

    public DataInputStream getDataIn() {
        return dataIn;
    }

    public void setDataIn(DataInputStream dataIn) {
        this.dataIn = dataIn;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    @Override
    public void onCreate() {

         // Sends ACTION_CLOSE_SYSTEM_DIALOGS broadcasts, which the system raises when the home key
         // is pressed, to HomeKeyEventBr.
         homeKeyEventBr = new HomeKeyEventBr();
        this.registerReceiver(homeKeyEventBr, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(getApplicationContext());
        // The guard keeps one scheduler even if onCreate ran twice on the same object.
        if (scheduler == null)
            scheduler = Executors.newSingleThreadScheduledExecutor(); // 创建一个定时器线程

        ExceptionHandler instance = ExceptionHandler.getInstance(this);

        super.onCreate();

        // APP is published before the DAOs are created, so callers using getInstance during
        // startup can still see null DAOs.
        APP = this;
        // "-1" is the value when no home has been saved.
        homeId = SharePrefUtil.getString(this, "homeId", "-1");
        packagePath = getPackageName();
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        espWifiAdminSimple=new EspWifiAdminSimple(this);
      // The SSID is read once at startup; later changes arrive only through setWifiSSID.
      WifiSSID = espWifiAdminSimple.getWifiConnectedSsid();
        deviceDao = new DeviceDao(this);
        famiHomDao = new FamiHomDao(this);
        relaDevicesDao = new RelaDevicesDao(this);

        // Must follow the DAO creation above, because the first run starts at once and uses
        // deviceDao, famiHomDao and relaDevicesDao.
        syncRoomDeviceState();

        // 注册此监听者
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    // 使用一个计数器，统计当前处在前台的Activity个数
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            // 计数器减1
            mActivityCount--;
            // Any single stop clears the flag, even if another activity is still resumed.
            mActivityOnResume = 0;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // 计数器加1
            mActivityCount++;

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mActivityOnResume = 1;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    };

    public static int getmActivityCount() {
        return mActivityCount;
    }

    public static int getmActivityOnResume() {
        return mActivityOnResume;
    }

    private static final String TAG = "tuisong";

    /**
     * Returns the last four decimal digits of System.nanoTime(). For example, "123456789" gives
     * "6789", which is 6789. Leading zeros drop, so "...0042" gives 42. The largest value is 9999,
     * which fits in a Short.
     */
    public synchronized static Short getCMD2() {
        String string = String.valueOf(System.nanoTime());
        int length = string.length();
        return Short.valueOf(string.substring(length - 4, length));
    }

    /**
     * Whole minutes since the epoch, cut to an int; for example, 600000 ms gives 600 s and then
     * 10.
     */
    public synchronized static Integer getCMD1() {
        return Long.valueOf((System.currentTimeMillis() / 1000) / 60).intValue();
    }

    public static long lastclickTime;

    /**
     * Called once from onCreate; each call would add another repeating schedule, and the
     * deviceRunnable field stays the same single object.
     */
    private void syncRoomDeviceState() {
        if (deviceRunnable == null)
            deviceRunnable = new DeviceRunnable();
        // The first run starts immediately, then one runs every 1500 ms on the single scheduler
        // thread. A device whose command throws, for example from Integer.valueOf(homeId) or
        // Byte.decode, is logged and passed over; the other devices and later runs still follow.
        scheduler.scheduleAtFixedRate(deviceRunnable, 0, 1500, TimeUnit.MILLISECONDS);
    }

    private DeviceRunnable deviceRunnable;

    /**
     * The scheduler calls run() directly on its own thread, so this Thread object is never
     * started.
     */
    private class DeviceRunnable extends Thread {
        @Override
        public void run() {
            // A Thread built with no target does nothing in run(), so all the work is in
            // connDevice.
            super.run();
            connDevice();
        }
    }

    /**
     * Despite its name, only stores the user id that later commands carry; it does not touch any
     * device list.
     */
    public void setRoomDevices(String userId) {
        this.mUserId = userId;
    }

    /**
     * Each early return below happens before the counter increments, so a missing DAO, room id or
     * device list does not use up a round.
     */
    private void connDevice() {

        if (deviceDao == null)
            return;
        if (StringUtils.isEmptyOrNull(deviceManagerRoomId))
            return;
        mRoomDevice = deviceDao.searchRoomIdToDevices(deviceManagerRoomId);
        if (mRoomDevice == null || mRoomDevice.size() == 0)
            return;
        // 最多同步四轮
        if (deviceNumberSum > 3)
        {
            return;
        }

        // With the counter at 0, 1, 2 and 3, a pass runs; at 4 it stops. At 1500 ms spacing, the
        // four passes fall at 0, 1.5, 3.0 and 4.5 s after the counter was last reset, if a room
        // was set by then.
        for (Device device : mRoomDevice) {
            int deviceType = device.getDeviceNetworkType();
            // Only devices still marked -1 get a command; any other network type counts as already
            // synced.
            if (deviceType != -1)
                continue;
            try {
                // The control model is read again for every device, so a mode change takes effect
                // within the same pass.
                if (isLocalModel())
                    zhiLianSendCommand(device);
                else
                    longNetWorkSendCommand(device);
            } catch (RuntimeException e) {
                Log.e(Tag, "connDevice failed", e);
            }

        }
        // Incremented after each full pass, even when every device was skipped or failed.
        deviceNumberSum++;
    }


    /**
     * Throws when famiHomDao.searchHomeId returns null, and connDevice then logs it for that
     * device. An empty or null model counts as non-local.
     */
    private boolean isLocalModel() {
        String controlMode = famiHomDao.searchHomeId(homeId).getControlModel();
        if (StringUtils.isEmptyOrNull(controlMode))
            return false;
        return controlMode.equals("1") ? true : false;
    }

    private void zhiLianSendCommand(Device device) {
        byte[] command_deviceManager = null;
        Integer cmd1 = AppContext.getCMD1();
        Short cmd2 = AppContext.getCMD2();
        // Skipped until setRoomDevices has set mUserId. homeId defaults to "-1" and then parses to -1.
        if(!StringUtils.isEmptyOrNull(mUserId)&&!homeId.isEmpty()){
            Integer homeIds = Integer.valueOf(homeId);
            // Master-control 1 asks for collected data. Values 2 and 3 send a task sync, with a
            // device index picked by purpose. For any other value, command_deviceManager stays
            // null and is still passed to executeUdpClient.
            switch (device.getIsMasterControl()) {
                case 1:
                    Log.i("shawn", "发送指令12===" + device.getmMacId());
                    command_deviceManager = UDPCommandHexSpliceUtils.command_GetCollect(device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds);
                    break;
                case 2:
                    switch (device.getDevicePurpose()) {
                        case "\u58c1\u6302\u7089\u667a\u80fd\u4f34\u4fa3":
                            Byte cIndex = (byte) 0x00;
                            command_deviceManager = UDPCommandHexSpliceUtils.command_TASKSYNCHRO(device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds,cIndex);
                            break;
                        default:
                            // The index comes from the related-device record when one exists;
                            // without one, the index is 0.
                            RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            if (relaDevices == null) {
                                Byte cIndex1 = (byte) 0x00;
                                command_deviceManager = UDPCommandHexSpliceUtils.command_TASKSYNCHRO(device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds,cIndex1);
                            }
                            else {
                                // Byte.decode takes decimal, 0x/# hex or leading-zero octal text;
                                // text outside -128..127 or non-numeric throws
                                // NumberFormatException, which connDevice catches.
                                Byte cIndex2 = Byte.decode(relaDevices.getcDevIndex());
                                command_deviceManager = UDPCommandHexSpliceUtils.command_TASKSYNCHRO(device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds,cIndex2);
                            }
                            break;
                    }
                    break;
                case 3:
                    String purposeIds = device.getPurposeId();
                    // For purpose ids "37" and "53" the index is always 0, with no relation
                    // lookup.
                    switch (purposeIds) {
                        case "37":
                        case "53":
                            Byte cDevIndex = (byte) 0x00;
                            command_deviceManager = UDPCommandHexSpliceUtils.command_TASKSYNCHRO(device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds,cDevIndex);
                            break;
                        default:
                            RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            if (relaDevices == null) {
                                Byte cIndex = (byte) 0x00;

                                command_deviceManager = UDPCommandHexSpliceUtils.command_TASKSYNCHRO(device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds,cIndex);
                            }
                            else {

                                Byte cDevIndex1 = Byte.decode(relaDevices.getcDevIndex());
                                command_deviceManager = UDPCommandHexSpliceUtils.command_TASKSYNCHRO(device, mUserId, cmd1, cmd2, (byte) 0, homeIds,cDevIndex1);
                            }
                            break;
                    }
            }
            // Skipped along with the switch when the user id or home id guard fails.
            UdpConnectDevice.getInstance(this).executeUdpClient(device,command_deviceManager);
        }

    }

    /**
     * Same command choice as zhiLianSendCommand, sent over MQTT instead of UDP; for mac "A1B2" it
     * publishes via "app/A1B2" and subscribes to "device/A1B2".
     */
    public void longNetWorkSendCommand(Device device) {
        String appMacId = "app/" + device.getmMacId();
        String deviceMacId = "device/" + device.getmMacId();
        Integer cmd1 = AppContext.getCMD1();
        Short cmd2 = AppContext.getCMD2();
        if(mqttClient!=null&&!StringUtils.isEmptyOrNull(mUserId)&&!homeId.isEmpty()){
            Integer homeIds = Integer.valueOf(homeId);
            // Subscribes on every call, which means once per pass for each device still marked -1.
            MqttUtils.subscribe(mqttClient, deviceMacId);
            // For a master-control value other than 1, 2 or 3, only the subscription happens and
            // no command is sent.
            switch (device.getIsMasterControl()) {
                case 1:
                    CommandHexSpliceUtils.command_GetCollect(mqttClient, appMacId, device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds);
                    break;
                case 2:
                    switch (device.getDevicePurpose()) {
                        case "\u58c1\u6302\u7089\u667a\u80fd\u4f34\u4fa3":
                            Byte cIndex = (byte) 0x00;
                            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, appMacId, device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds, cIndex);
                            break;
                        default:
                            RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            if (relaDevices == null) {
                                Byte cIndex1 = (byte) 0x00;
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, appMacId, device, mUserId, cmd1, cmd2, (byte)0x00, homeIds, cIndex1);
                            }
                            else {
                                Byte cIndex2 = Byte.decode(relaDevices.getcDevIndex());
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, appMacId, device, mUserId, cmd1, cmd2, (byte)0x00, homeIds, cIndex2);
                            }
                            break;
                    }
                    break;
                case 3:
                    String purposeIds = device.getPurposeId();
                    switch (purposeIds) {
                        case "37":
                        case "53":
                            Byte cDevIndex = (byte) 0x00;
                            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, appMacId, device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds, cDevIndex);
                            break;
                        default:
                            RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            if (relaDevices == null) {
                                Byte cIndex = (byte) 0x00;
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, appMacId, device, mUserId, cmd1, cmd2, (byte) 0x00, homeIds, cIndex);

                            }
                            else {
                                Byte cDevIndex1 = Byte.decode(relaDevices.getcDevIndex());
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, appMacId, device, mUserId, cmd1, cmd2, (byte) 0, homeIds, cDevIndex1);

                            }
                            break;
                    }
            }

    }
    }


}
