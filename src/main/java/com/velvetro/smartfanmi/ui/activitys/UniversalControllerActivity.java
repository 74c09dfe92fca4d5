/*
 * Shows one sensor-and-infrared hub device: its temperature, humidity and light readings, plus a
 * grid of the infrared remotes stored for it. onCreate wires everything in a fixed order. Readings
 * then come from one of two sources: a 3-second poll (UDP in local mode, MQTT otherwise) whose
 * replies arrive through the observer callback update, or a random generator when the home id is
 * "-1". Background threads never touch views; they post codes to the main-thread handler, which
 * updates labels, dialogs and the adapter. The remote grid is filled from the local TVRemoteDao
 * table, then replaced by the server copy, and a long press deletes a remote on the server and
 * locally.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.FloatValueSettingOperation;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.InfraredTvRemote;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RemoteItemType;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FansRemoteDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TVRemoteDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.IGatherResultListener;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.activitys.red.fans.FansDeviceRemoteActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.TvDeviceRemoteActivity;
import com.velvetro.smartfanmi.ui.pager.GatherTask;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 聚合数据 控制界面
 */
public class UniversalControllerActivity extends BaseActivity implements IDeviceInfomationObserver {
    private final String TAG = UniversalControllerActivity.class.getSimpleName();
    /**
     * Static, so shared by every instance of the screen; onDestroy interrupts whatever thread is
     * stored under INTERRUPT_SERVICE.
     */
    public static Map<String, Thread> threadManager = new HashMap<String, Thread>();
    public static final String INTERRUPT_SERVICE = "Interrupt_Service";
    /**
     * EventBus string payload; when onEventByAirMsg receives exactly this text it reloads the
     * temperature correction values.
     */
    public static final String UPDATE_TEMP_DATA = "采集端修正数据同步";
    /**
     * Message codes (Message.what) handled by handler below; the 86300 and 86301 cases there use
     * the same raw numbers as the server reply type checked in the delete task.
     */
    private static final int SHOW_DEVICE_PARAMTERS = 1;// 显示设备参数
    private static final int SHOW_PARAMTER = 2;
    private static final int DEVICE_OFFLINE = 3;
    private static final int SERVER_TIMEOUT = 4;
    private static final int DEVICE_SYNC = 5;
    private static final int TASK_STATE_88 = 6;
    private static final String DEVICE_PURPOSE_WALLSTOVE = "21";
    private static final String DEVICE_PURPOSE_DIANNUANSHAN = "2";



    private static final String DEVICE_PURPOSE_AIRCONDITION = "4";
    private ImageView back;
    private ImageView seting;
    private TextView title;
    private TextView humidity;
    private TextView light;
    private TextView temp;
    private RecyclerView deviceRemoteControl;
    private RelaDevicesDao relaDevicesDao;
    private DeviceDao deviceDao;
    private AppContext context;
    private List<RelaDevices> relaDevicesList;//关联设备
    private FamiRoomDao famiRoomDao;
    private Device universalDevice;
    private ExecutorService threadPool;
    private GatherTask gatherTask;
    /**
     * Read from the intent extra "flag"; 1 hides the reading panel, 3 gives the settings dialog
     * tag 10 and a temperature settings page, any other value gives tag 7 and the history chart.
     */
    private int flag;
    /**
     * Written by the virtual-data thread and read in the SHOW_PARAMTER case; the keys are "temp",
     * "hum" and "lamp".
     */
    private Map<String, Integer> showParamters;
    private RelativeLayout rlShow;
    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and every case runs on the UI thread; worker threads only send codes and bundles
     * here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DEVICE_PARAMTERS:
                    // A reading means the device answered, so the online background and tint are
                    // restored.
                    changerBg(true);
                    // -1 is set by the DEVICE_SYNC case when the first sync gets no reply; a later
                    // reading puts back the type saved then. Example: type 1 saved, set to -1,
                    // reading arrives, type becomes 1 again.
                    if (universalDevice.getDeviceNetworkType() == -1) {
                        universalDevice.setDeviceNetworkType(deviceNetworkTypeBeforeSync);
                    }
                    if (showWaitingDialog != null && showWaitingDialog.isShowing()) {
                        showWaitingDialog.hide();
                    }
                    Bundle bundle = msg.getData();
                    // Zero in any field counts as no value, so the previous label and i_tv field
                    // stay. Example: temp 0, humidity 40 changes only the humidity label. The cast
                    // unboxes the Object from Bundle.get; both senders put all three keys.
                    if (((int) bundle.get("temp")) != 0) {
                        i_tvTemperature = (int) bundle.get("temp");
                        temp.setText("温度: " + i_tvTemperature + " ℃");
                    }
                    if (((int) bundle.get("humidity")) != 0) {
                        i_tvHumidity = (int) bundle.get("humidity");
                        // A humidity of 95 is still stored in i_tvHumidity but the label keeps its
                        // previous text.
                        if (i_tvHumidity != 95) {
                            humidity.setText("湿度: " + i_tvHumidity + " %");
                        }
                    }
                    if (((int) bundle.get("brightness")) != 0) {
                        i_tvLight = (int) bundle.get("brightness");
                        light.setText("光照: " + i_tvLight + " Lx");
                    }
                    break;
                case SHOW_PARAMTER:
                    // 显示设备参数
                    temp.setText("温度: " + String.valueOf(showParamters.get("temp")) + " ℃");
                    humidity.setText("湿度: " + String.valueOf(showParamters.get("hum")) + " %");
                    light.setText("光照: " + String.valueOf(showParamters.get("lamp")) + " Lx");
                    break;
                case DEVICE_OFFLINE:
                    showDeviceOfflineToast();
                    showWaitingDialog.hide();
                    // A shut-down executor cannot be restarted, so polling stays stopped for the
                    // rest of this screen's life.
                    scheduler.shutdown();
                    break;
                case SERVER_TIMEOUT:
                    isPostServerTimeOut = true;
                    showWaitingDialog.hide();
                    ToastUtils.show("访问服务器超时，请稍候从试");
                    break;
                case DEVICE_SYNC:
                    changerBg(false);
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    // Saves the current network type, then marks the device offline with -1; while
                    // it is -1 the poll in getTemp sends nothing and both grid click handlers only
                    // show the offline toast.
                    deviceNetworkTypeBeforeSync = universalDevice.getDeviceNetworkType();
                    universalDevice.setDeviceNetworkType(-1);
                    showDeviceOfflineToast();
                    break;
                case TASK_STATE_88:
                    // 当前任务处在重置下
                    theDeviceHasBeenManuallyReset(88, universalDevice, UniversalControllerActivity.this);
                    break;
                case 86300:                                         // 删除红外遥控成功
                    // Setting the flag before the 5-second watcher wakes keeps it from also
                    // posting SERVER_TIMEOUT.
                    isPostServerTimeOut = true;
                    showWaitingDialog.hide();
                    // The worker already removed the item from deviceList; this refresh makes the
                    // grid match that list.
                    remoteControlAdapter.notifyDataSetChanged();
                    ToastUtils.show("遥控删除成功");
                    break;
                case 86301:                                         // 删除红外遥控失败
                    isPostServerTimeOut = true;
                    showWaitingDialog.hide();
                    ToastUtils.show("遥控删除失败");
                    break;
            }
        }
    };
    private String colpublishTheme;
    /**
     * -1 means no network type has been saved by the DEVICE_SYNC case yet.
     */
    private int deviceNetworkTypeBeforeSync = -1;
    /**
     * Created only in getTemp, which runs only for non-virtual devices, so it stays null in
     * virtual mode; onDestroy checks for null.
     */
    private ScheduledExecutorService scheduler;
    private RemoteControlAdapter remoteControlAdapter;
    private List<RemoteItemType> deviceList;
    private TVRemoteDao tvRemoteDao;

    private FansRemoteDao fansRemoteDao;
    private String subscribeTheme;
    private TextView tvHome;
    private FamiHomDao famiHomDao;
    private String userId;
    private Integer homeId;
    private List<Device> controlDevices;               // 子设备集合

    //参数修改
    private FloatValueSettingOperation floatValueSettingOperation;
    private LinearLayout rl_controlbg;
    private RelativeLayout rl_item_hum;
    private RelativeLayout rl_item_temp;
    private DeviceDataOperation deviceOperation;
    /**
     * Temperature correction direction, with tempUpdate as the amount; syncGetTempUpdate loads
     * both with defaults 1 and 0, and they are passed to the correction dialog.
     */
    private int tempDirect;

    /**
     * Order matters: getDataAgain sets universalDevice and the dialogs, findViewById binds views,
     * loadViewLayout needs both and creates the pool, lists and DAOs, processLogic builds
     * remoteControlAdapter, and setListener attaches listeners to it; swapping steps dereferences
     * null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal);
        getDataAgain();
        findViewById();
        loadViewLayout();
        processLogic();
        setListener();
        syncGetTempUpdate();
    }

    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    @Override
    protected void loadViewLayout() {
        // The application singleton backs the DAOs and is used again in onResume to look up the
        // MQTT service.
        context = AppContext.getInstance();
        if (flag == 1) {
            // INVISIBLE hides the reading panel but keeps its space in the layout.
            rlShow.setVisibility(View.INVISIBLE);
        } else {
            rlShow.setVisibility(View.VISIBLE);
        }
        // One worker thread, so the sync watcher, the virtual-data loop and delete tasks run one
        // at a time in the order they are submitted.
        threadPool = Executors.newSingleThreadExecutor();
        relaDevicesList = new ArrayList<RelaDevices>();
        deviceList = new ArrayList<RemoteItemType>();
        controlDevices = new ArrayList<>();
        showParamters = new HashMap<String, Integer>();
        relaDevicesDao = new RelaDevicesDao(context);
        deviceDao = new DeviceDao(context);
        famiRoomDao = new FamiRoomDao(context);
        famiHomDao = new FamiHomDao(this);
        fansRemoteDao = new FansRemoteDao(this);
        tvRemoteDao = new TVRemoteDao(this);
        title.setText(universalDevice.getDeviceName());

        FamiRoom room = famiRoomDao.searchRoom(universalDevice.getRoomId());
        tvHome.setText(room.getRoomName());
        // Commands are published on "app/<mac>"; update accepts replies only from "device/<mac>".
        colpublishTheme = "app/" + universalDevice.getmMacId();
        subscribeTheme = "device/" + universalDevice.getmMacId();

        // Local mode forces network type 0, so both the first sync and the poll use UDP.
        if (isLocalModel()) {
            universalDevice.setDeviceNetworkType(0);
        }
        // Must come after threadPool and the topics are set, because it publishes on
        // colpublishTheme and queues its watcher on the pool.
        UnledOverTimeThread();
    }

    @Override
    protected void findViewById() {
        rl_controlbg = (LinearLayout) findViewById(R.id.rl_controlbg);

        back = (ImageView) findViewById(R.id.iv_universal_back);
        seting = (ImageView) findViewById(R.id.iv_universal_seting);
        rlShow = (RelativeLayout) findViewById(R.id.rl_controller_show_device);
        title = (TextView) findViewById(R.id.tv_universal_device_name);
        deviceRemoteControl = (RecyclerView) findViewById(R.id.Recycler_remoteControl);
        temp = (TextView) findViewById(R.id.tv_tempName);
        humidity = (TextView) findViewById(R.id.tv_humName);
        light = (TextView) findViewById(R.id.tv_lightName);
        tvHome = (TextView) findViewById(R.id.tv_universal_roomName);
        rl_item_hum = (RelativeLayout) findViewById(R.id.rl_item_hum);
        rl_item_temp = (RelativeLayout) findViewById(R.id.rl_item_temp);
        /**
         * 接受上一页面的气象数据并显示
         */
        int intExtraTemp = getIntent().getIntExtra("temp", 0);
        int intExtraHum = getIntent().getIntExtra("hum", 0);
        int intExtraLight = getIntent().getIntExtra("light", 0);
        // Values are shown only when all three extras are non-zero; for example temp 25, hum 0,
        // light 300 leaves all three labels at their layout defaults.
        if (intExtraTemp != 0 && intExtraHum != 0 && intExtraLight != 0) {
            temp.setText("温度: " + intExtraTemp + " ℃");
            humidity.setText("湿度: " + intExtraHum + " %");
            light.setText("光照: " + intExtraLight + " Lx");
        }
    }

    /**
     * Set true by the first type "12" reply in update; the 5-second watcher queued by
     * UnledOverTimeThread reads it to decide whether to post DEVICE_SYNC.
     */
    boolean isSyncDeviceState = false;

    /**
     * The first branch re-registers a cached service. Otherwise the service is fetched from
     * AppContext, which loadViewLayout has set before the first onResume. onDestroy unregisters it
     * and clears the field.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mqttReceiveDeviceInformationService != null && context != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = context.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        // Enables the poll only while the screen is in the foreground; onPause sets it back to 0.
        onOFF = 1;
    }


    @Override
    protected void onPause() {
        super.onPause();
        onOFF = 0;
    }

    @Override
    protected void processLogic() {
        // A device home id of "-1" selects generated readings instead of polling the device.
        if (!universalDevice.getHomeId().equals("-1")) {
            //设备不是虚拟设备
            getTemp();
        } else {
            updateVirtualParameterShow();
        }
        // initListData creates remoteControlAdapter, which setListener needs.
        initListData();
    }

    /**
     * 1 between onResume and onPause, otherwise 0; read by the scheduled poll thread.
     */
    int onOFF = 0;

    /**
     * 定时获取空气参数
     */
    private void getTemp() {
        // The first run is immediate, then every 3000 ms on one scheduler thread. A run returns
        // without sending while onOFF is 0 or the network type is -1.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                if (universalDevice != null) {

                    if (onOFF == 0) {
                        return;
                    }

                    if (universalDevice.getDeviceNetworkType() != -1) {
                        // Each polled request takes its timestamp and random number from
                        // AppContext.
                        Integer timeStamp = AppContext.getCMD1();
                        Short randomNum = AppContext.getCMD2();
                        CommandSpliceUtil.getTempCommand(universalDevice, userId);

                        if (universalDevice.getDeviceNetworkType() == 0) {
                            // Network type 0 sends the request by UDP straight to the device; type
                            // 1 publishes it over MQTT; any other value only logs.
                            byte[] udpRequst = UDPCommandHexSpliceUtils.command_GetCollect(universalDevice, userId, timeStamp,
                                    randomNum,
                                    (byte) 00,
                                    homeId);

                            UdpConnectDevice.getInstance(UniversalControllerActivity.this).executeUdpClient(universalDevice, udpRequst);
                        } else if (universalDevice.getDeviceNetworkType() == 1) {
                            // 采用远程线模式
                            if (mqttClient.isConnected()) {
                                // Sent only while the MQTT client reports connected; otherwise
                                // this tick just logs.
                                CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, universalDevice, userId, timeStamp, randomNum,
                                        (byte) 00,
                                        homeId);
                            } else {
                                Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                            }
                        } else {
                            Log.i(TAG, "设备网络状态不正常");
                        }
                    } else {
                        Log.i(TAG, "设备处于离线或者关闭状态");
                    }
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * 遥控器列表信息获取
     */
    private void initListData() {
        // 从数据库中取出当前设备下所有的遥控器信息
        List<InfraredTvRemote> searchGroup = tvRemoteDao.searchGroup(universalDevice.getDeviceSid());
        // Fills the grid at once from the local table, so it is not empty while the server copy
        // loads.
        if (searchGroup != null && searchGroup.size() != 0) {
            for (InfraredTvRemote tvRemote : searchGroup) {
                RemoteItemType itemType = new RemoteItemType();
                itemType.setName(tvRemote.getName());
                itemType.setCode(tvRemote.getF_infraredCode());
                itemType.setFlag(tvRemote.getRemoteType());
                // Flag and type both take the remote type string; the grid icon and the tap
                // handling switch on type.
                itemType.setType(tvRemote.getRemoteType());
                itemType.setPyin(tvRemote.getF_PinYin());
                itemType.setGroupIndex(tvRemote.getGroupIndex());
                deviceList.add(itemType);
            }
        }

        remoteControlAdapter = new RemoteControlAdapter(context, deviceList);
        // Three columns; the adapter adds one extra cell for the add tile.
        deviceRemoteControl.setLayoutManager(new GridLayoutManager(context, 3));
        deviceRemoteControl.setAdapter(remoteControlAdapter);
        // Fetches the server copy in the background; deviceList is replaced only if that succeeds.
        new SysngetInfraredInfo().execute();
    }


    @Override
    protected void setListener() {
        // The activity's own onClick handles these four views by id.
        rl_item_hum.setOnClickListener(this);
        rl_item_temp.setOnClickListener(this);
        back.setOnClickListener(this);
        seting.setOnClickListener(this);
        // The add tile opens the pairing screen with type "02", unless the device is marked
        // offline with -1.
        remoteControlAdapter.setAddDeviceOnClicListener(new SwitchDeviceOnClicListener() {
            @Override
            public void switchOnClick() {

                if (universalDevice.getDeviceNetworkType() != -1) {
                    Bundle bus = new Bundle();
                    bus.putSerializable("device", universalDevice);
                    bus.putString("type", "02");
                    pushActivity(SwitchRemoteDeviceActivity.class, bus);
                } else {
                    ToastUtils.show("设备已离线");
                }
            }
        });
        remoteControlAdapter.setItemOnClicListener(new ItemOnClicListener() {
            @Override
            public void ItemOnClick(int position) {

                if (universalDevice.getDeviceNetworkType() != -1) {
                    RemoteItemType itemType = deviceList.get(position);
                    Bundle bus = new Bundle();
                    bus.putSerializable("device", universalDevice);
                    bus.putString("code", itemType.getCode());
                    bus.putSerializable("controllerItem", itemType);
                    // "05", "03" and "8448" fall through to one case. Example: with remotes of
                    // types "05", "02" and "8448", tapping the "05" item passes remoteList with
                    // the "05" and "8448" items and flag "05".
                    switch (itemType.getType()) {
                        case "05":
                            // 电视遥控器
                        case "03":
                        case "8448":
                            //遥控器类型
                            List<RemoteItemType> remoteList = new ArrayList<>();
                            for (RemoteItemType remote : deviceList) {
                                switch (remote.getType()) {
                                    case "05":
                                        // 电视遥控器
                                    case "03":
                                    case "8448":
                                        remoteList.add(remote);
                                }
                            }
                            bus.putSerializable("remoteList", (Serializable) remoteList);
                            bus.putString("flag", itemType.getType());
                            bus.putInt("tvSaveState", 0);
                            bus.putString("title", itemType.getName());
                            pushActivity(TvDeviceRemoteActivity.class, bus);
                            break;
                        case "02":
                            // 风扇遥控器
                            bus.putString("flag", "已匹配");
                            pushActivity(FansDeviceRemoteActivity.class, bus);
                            break;
                        // Types that reach here, even ones with an icon in the adapter, do nothing
                        // on tap.
                        default:
                            break;
                    }
                } else {
                    ToastUtils.show("设备已离线");
                }
            }
        });

        remoteControlAdapter.setItemOnLongClicListener(new ItemLongOnClicListener() {
            @Override
            public void ItemLongOnClick(final int position) {

                // The shared builder gets its buttons set again on every long press, so the
                // listeners capture the position of the item just pressed.
                deleteRemoteDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The waiting dialog is closed by the 86300, 86301 or SERVER_TIMEOUT
                        // handler case.
                        showWaitingDialog.show();
                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Starts the 5-second watcher first. If no rows are found or
                                    // an exception is caught, no result code is sent, and the
                                    // watcher's SERVER_TIMEOUT closes the dialog.
                                    postToServerTimeOutThread();
                                    if (deviceList != null && deviceList.size() != 0) {
                                        RemoteItemType remoteList = deviceList.get(position);
                                        // One grid item stands for a group; every row with this
                                        // device sid and group index is deleted on the server one
                                        // by one.
                                        List<InfraredTvRemote> InfraredTvRemoteList = tvRemoteDao.searchTvGroup(universalDevice.getDeviceSid(), remoteList.getGroupIndex());
                                        if (InfraredTvRemoteList != null && InfraredTvRemoteList.size() != 0) {
                                            // 结果取决于最后一个带有 type 的服务器回复
                                            boolean isSuccess = false;
                                            for (InfraredTvRemote tvRemote : InfraredTvRemoteList) {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("userId", userId);
                                                jsonObject.put("infraredId", tvRemote.getInfraredId());
                                                String statu = InfraredNet.postToServerDeleteInfraredContraryRedCode(jsonObject);
                                                JSONObject jSONObject = new JSONObject(statu);
                                                if (jSONObject.has("type")) {
                                                    switch (JsonTools.getInt(jSONObject, "type")) {
                                                        case 86300:
                                                            // 删除红外遥控成功
                                                            int deleteDevice = tvRemoteDao.deleteDevice(universalDevice.getDeviceSid(), tvRemote.getInfraredId());
                                                            isSuccess = deleteDevice > 0;
                                                            break;
                                                        default:
                                                            isSuccess = false;
                                                            break;
                                                    }
                                                }
                                            }
                                            if (isSuccess) {
                                                // Removed here on the worker, then the 86300 code
                                                // makes the main thread refresh the grid so it
                                                // matches the list.
                                                deviceList.remove(position);
                                                handler.sendEmptyMessage(86300);
                                            } else {
                                                handler.sendEmptyMessage(86301);
                                            }
                                        }
                                    }

                                } catch (JSONException | XmlPullParserException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialogInterface.dismiss();
                    }
                });
                // Not cancelable and not closed by outside taps, so only the two buttons end it.
                AlertDialog dialog = deleteRemoteDialog.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Built once in getDataAgain and reused for every long press.
     */
    AlertDialog.Builder deleteRemoteDialog;

    interface ItemLongOnClicListener {
        void ItemLongOnClick(int position);
    }

    /**
     * Runs first in onCreate: it creates the operation helpers used by syncGetTempUpdate and the
     * settings dialog, and reads the device, flag, user and home id that every later step uses.
     */
    @Override
    protected void getDataAgain() {

        deviceOperation = new DeviceDataOperation(this);
        floatValueSettingOperation = new FloatValueSettingOperation(this);
        floatValueSettingOperation.onResume();

        ActivityManager.getInstance().addActivity(this);
        universalDevice = (Device) getIntent().getSerializableExtra("device");
        // getInt returns 0 when the extra is absent, which selects the default panel and dialog
        // branches.
        flag = getIntent().getExtras().getInt("flag");
        userId = SharePrefUtil.getString(this, "userId", null);
        // Integer.valueOf throws NumberFormatException if AppContext's home id is not a decimal
        // number; the virtual home "-1" gives -1.
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        deleteRemoteDialog = DataInitDialog.initUnRegisterUserDialog(this, "您好", "您要删除这个遥控器吗？");
        showWaitingDialog = DataInitDialog.createLoadingDialog(this, "正在拼命同步数据中...");
    }

    /**
     * The home's permission level is looked up on every click; level 3 blocks the settings dialog
     * and both history pages.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int homeJurisdiction = famiHomDao.searchHomeId(universalDevice.getHomeId()).getHomeJurisdiction();
        switch (v.getId()) {
            case R.id.iv_universal_back:
                finish();
                break;

            case R.id.iv_universal_seting:   // 设置
                if (homeJurisdiction == 3) {
                    ToastUtils.show("权限不足,无法设置");
                } else {
                    DeviceDialog dialog = new DeviceDialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setSocketVisble(false);
                    // flag 3 picks tag 10 here and, further down, the temperature settings page;
                    // other flags pick tag 7 and the history chart.
                    if (flag == 3) {
                        dialog.setFenshuiqiTag(10);
                    } else {
                        dialog.setFenshuiqiTag(7);
                    }
                    dialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {

                        @Override
                        public void OnChengeNetGrouping() {
                            // 网络配置
                            if ("-1".equals(universalDevice.getHomeId())) {
                                ToastUtils.show("虚拟馆无法网络分组");
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("device", universalDevice);
                                intent.putExtra("flag", 6);
                                intent.setClass(UniversalControllerActivity.this,
                                        NetGroupingActivity.class);
                                startActivity(intent);
                                // This screen closes after opening network grouping.
                                finish();
                            }
                        }
                    });

                    /**
                     * 采集设备温度的补正
                     */
                    dialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {

                        @Override
                        public void OnRemoveRelDevice() {
                            // Passes the correction values loaded by syncGetTempUpdate.
                            floatValueSettingOperation.showCollectTempSettingDialog(universalDevice, tempDirect, tempUpdate);
                        }
                    });


                    // 覆盖上面的监听，打开湿度设置界面
                    dialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {

                        @Override
                        public void OnRemoveRelDevice() {
                            Intent intent = new Intent(UniversalControllerActivity.this, DesktopControllerSettingActivity.class);
                            intent.putExtra("device", universalDevice);
                            intent.putExtra("showType", "湿度");
                            startActivity(intent);
                            showWaitingDialog.dismiss();
                        }
                    });


                    if (flag == 3) {
                        dialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {

                            @Override
                            public void OnAlterPorsDevice() {

                                Intent intent = new Intent(UniversalControllerActivity.this, DesktopControllerSettingActivity.class);
                                intent.putExtra("device", universalDevice);
                                intent.putExtra("showType", "温度");
                                startActivity(intent);
                                showWaitingDialog.dismiss();
                            }
                        });
                    } else {
                        /**
                         * 采集设备参数折线图
                         */
                        dialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {

                            @Override
                            public void OnAlterPorsDevice() {
                                Bundle bundle = new Bundle();
                                if (universalDevice != null) {
                                    bundle.putSerializable("device", universalDevice);
                                }
                                if (universalDevice != null) {
                                    bundle.putSerializable("cDevice", universalDevice);
                                }
                                pushActivity(TempHumidityHistoryActivity.class,
                                        bundle);
                                overridePendingTransition(
                                        R.anim.push_right_in,
                                        R.anim.push_left_out);
                            }
                        });
                    }
                    dialog.setOnChangerNetListener(new OnChangerNetListener() {

                        @Override
                        public void changerNet() {
                            if ("-1".equals(universalDevice.getHomeId())) {
                                ToastUtils.show("虚拟体验馆无法进行网络设置");
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(UniversalControllerActivity.this,
                                        NetWorkSettingActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("device", universalDevice);
                                intent.putExtras(bundle);
                                intent.putExtra("homeId", universalDevice.getHomeId());
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                }

                break;
            case R.id.rl_item_hum:
                // 探测数据
                if (isLocalModel()) {
                    ToastUtils.show(getResources().getString(R.string.local_model_not_history));
                } else {

                    if (homeJurisdiction == 3) {
                        ToastUtils.show("权限不足,无法设置");
                    } else {
                        Bundle bundle = new Bundle();
                        // bPowerOrTemp is true for the humidity tile and false for the temperature
                        // tile; the same device goes under both "device" and "cDevice".
                        bundle.putBoolean("bPowerOrTemp", true);
                        if (universalDevice != null) {
                            bundle.putSerializable("device", universalDevice);
                        }
                        if (universalDevice != null) {
                            bundle.putSerializable("cDevice", universalDevice);
                        }
                        pushActivity(TempHumidityHistoryActivity.class, bundle);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                }

                break;
            case R.id.rl_item_temp:
                // 探测数据
                if (isLocalModel()) {
                    ToastUtils.show(getResources().getString(R.string.local_model_not_history));
                } else {
                    if (homeJurisdiction == 3) {
                        ToastUtils.show("权限不足,无法设置");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bPowerOrTemp", false);
                        if (universalDevice != null) {
                            bundle.putSerializable("device", universalDevice);
                        }
                        if (universalDevice != null) {
                            bundle.putSerializable("cDevice", universalDevice);
                        }
                        pushActivity(TempHumidityHistoryActivity.class, bundle);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Back is handled by finishing directly and returning false, so the default key handling does
     * not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 采集参数
     */
    private void getGatherParamters() {
        // Runs on the single worker thread. The listener posts each non-null result map as
        // SHOW_DEVICE_PARAMTERS with the keys temp, humidity and brightness. A pool that is
        // already shut down throws RejectedExecutionException, which is ignored.
        try {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    gatherTask.isGatherParatmer = true;
                    gatherTask.setRoomID(universalDevice.getRoomId());
                    gatherTask.startGather();
                    gatherTask
                            .setGatherListener(new IGatherResultListener() {
                                @Override
                                public void result(Map<String, Integer> datas) {
                                    if (datas != null) {
                                        Message msg = handler.obtainMessage();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("temp", datas.get("temp"));
                                        bundle.putInt("humidity", datas.get("humidity"));
                                        bundle.putInt("brightness", datas.get("brightness"));
                                        msg.setData(bundle);
                                        msg.what = SHOW_DEVICE_PARAMTERS;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                }
            });
        } catch (RejectedExecutionException e) {

        }
    }

    /**
     * 创建模拟的气象参数
     */
    private void updateVirtualParameterShow() {
        // Checks the app-wide home id as well, so both it and the device's home id must be "-1"
        // for generated data.
        String homeId = context.getHomeId();
        if ("-1".equals(homeId)) {
            try {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The loop runs until the pool is shut down. It refreshes the three random
                        // values and posts SHOW_PARAMTER once a second.
                        while (true) {
                            showParamters.put("temp",
                                    RadomNumberUtils.getRandTemp());
                            showParamters.put("hum",
                                    RadomNumberUtils.getHum());
                            showParamters.put("lamp",
                                    RadomNumberUtils.getLamp());
                            handler.sendEmptyMessage(SHOW_PARAMTER);
                            try {
                                // shutdownNow in onDestroy interrupts this sleep, and returning
                                // ends the loop; an interrupt raised between sleeps is still seen
                                // by the next sleep call.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                // Thrown when the pool has already been shut down.
                LogUtil.i(TAG, "出现找不到线程------******");
            }
        }
    }

    /**
     * Releases in turn the correction helper, the remote list, any registered interrupt thread,
     * the waiting dialog, the MQTT observer, the poll scheduler and the worker pool, then notifies
     * EventBus subscribers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (floatValueSettingOperation != null) {
            floatValueSettingOperation.onDestroy();
        }

        if (deviceList.size() != 0) {
            deviceList.clear();
        }
        Thread thread = threadManager.get(INTERRUPT_SERVICE);
        if (thread != null) {
            thread.interrupt();
        }

        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        // Unregistering stops update from being called after the views are gone.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }

        if (scheduler != null) {
            // shutdown lets a running poll finish but starts no new ones.
            scheduler.shutdown();
            scheduler = null;
        }
        if (threadPool != null) {
            // shutdownNow interrupts the worker, ending the virtual-data loop or a sleeping
            // watcher.
            threadPool.shutdownNow();
        }
        // Posts an EventAddHome carrying only "CURRENT_PAGE" to EventBus subscribers.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    /**
     * Shows one cell per remote plus a final add cell; its three listeners are assigned by
     * setListener after construction and called on tap.
     */
    class RemoteControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 0;  //普通Item View
        public static final int TYPE_HEADER = 1;  //头部View

        private List<RemoteItemType> relaList;
        private Context context;
        public SwitchDeviceOnClicListener switchDeviceOnClicListener;
        public ItemOnClicListener itemOnClicListener;
        ItemLongOnClicListener itemLongOnClicListener;


        private void setAddDeviceOnClicListener(SwitchDeviceOnClicListener switchDeviceOnClicListener) {
            this.switchDeviceOnClicListener = switchDeviceOnClicListener;
        }

        private void setItemOnClicListener(ItemOnClicListener itemOnClicListener) {
            this.itemOnClicListener = itemOnClicListener;
        }

        private void setItemOnLongClicListener(ItemLongOnClicListener itemLongOnClicListener) {
            this.itemLongOnClicListener = itemLongOnClicListener;
        }

        /**
         * A null list becomes an empty list; otherwise the list is held by reference, so changes
         * to deviceList show after notifyDataSetChanged.
         */
        public RemoteControlAdapter(Context context1, List<RemoteItemType> data) {
            if (data != null)
                relaList = data;
            else
                relaList = new ArrayList<>();
            context = context1;
        }

        public List<RemoteItemType> getRelaList() {
            return relaList;
        }

        public void setRelaList(List<RemoteItemType> relaList) {
            this.relaList = relaList;
        }

        /**
         * One cell more than the list; two remotes give 3 cells, positions 0 and 1 for remotes and
         * 2 for the add cell, and an empty list still gives 1.
         */
        @Override
        public int getItemCount() {
            return relaList == null ? 0 : relaList.size() + 1;
        }

        /**
         * Only the last position gets TYPE_HEADER, which is used as the trailing add cell.
         */
        @Override
        public int getItemViewType(int position) {
            if (position + 1 == getItemCount()) {
                //最后一个，应该加载Footer
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }

        /**
         * Both view types inflate the same item layout; they differ only in how onBindViewHolder
         * fills them.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deviceshortcut_itemlayout, null);
                return new ViewHodler(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deviceshortcut_itemlayout, null);
                return new HeaderViewHodler(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == TYPE_ITEM) {
                if (holder instanceof ViewHodler) {
                    ViewHodler viewHodler = (ViewHodler) holder;
                    viewHodler.tvDeviceName.setText(relaList.get(position).getName());
                    viewHodler.tvDeviceName.setTextColor(Color.WHITE);
                    viewHodler.ll_lines.setBackgroundColor(Color.WHITE);
                    viewHodler.tv_device_net_state.setVisibility(View.GONE);
                    viewHodler.tvDeviceState.setVisibility(View.GONE);
                    viewHodler.tv_zw.setVisibility(View.GONE);
                    // Type strings are parsed as integers, so "05" and "5" both match case 5; a
                    // non-numeric type throws NumberFormatException during binding.
                    switch (Integer.parseInt(relaList.get(position).getType())) {
                        case 2:
                            // 风扇
                            viewHodler.ivDeviceImg.setImageResource(R.drawable.ic_fs);
                            break;
                        case 3:
                            viewHodler.ivDeviceImg.setImageResource(R.drawable.ic_jdh);
                            break;
                        case 5:
                            // 电视
                            viewHodler.ivDeviceImg.setImageResource(R.drawable.ic_tv);
                            break;
                        case 6:
                            // 空调
                            viewHodler.ivDeviceImg.setImageResource(R.drawable.ic_kt);
                            break;
                        case 8448:
                            viewHodler.ivDeviceImg.setImageResource(R.drawable.ic_ydj);
                            break;
                        default:
                            break;
                    }

                    viewHodler.rlDeviceItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time indexes deviceList in
                            // ItemOnClick; notifyDataSetChanged after a removal rebinds the cells,
                            // so the positions are current again.
                            itemOnClicListener.ItemOnClick(position);
                        }
                    });
                    viewHodler.rlDeviceItem.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            itemLongOnClicListener.ItemLongOnClick(position);
                            // Returning true consumes the long press, so no normal click follows
                            // it.
                            return true;
                        }
                    });
                }
            } else if (holder instanceof HeaderViewHodler) {
                HeaderViewHodler headerViewHodler = ((HeaderViewHodler) holder);
                headerViewHodler.ivDeviceImg.setImageResource(R.mipmap.whitetheme_ic_addds);
                headerViewHodler.tvDeviceName.setText("添加遥控");
                headerViewHodler.tvDeviceName.setTextColor(Color.WHITE);
                headerViewHodler.ll_lines.setBackgroundColor(Color.WHITE);
                headerViewHodler.tv_device_net_state.setVisibility(View.GONE);
                headerViewHodler.tvDeviceState.setVisibility(View.GONE);
                headerViewHodler.tv_zw.setVisibility(View.GONE);

                headerViewHodler.rlDeviceItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchDeviceOnClicListener.switchOnClick();
                    }
                });
            }
        }
    }

    /**
     * Holds the views of one remote cell; binding hides the state, network-state and tv_zw texts.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        ImageView ivDeviceImg;
        TextView tvDeviceName;
        private TextView tvDeviceState;
        private TextView tv_device_net_state;
        LinearLayout ll_lines;
        private TextView tv_zw;
        RelativeLayout rlDeviceItem;

        public ViewHodler(View itemView) {
            super(itemView);
            ivDeviceImg = (ImageView) itemView.findViewById(R.id.device_img);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_devicename);
            tvDeviceState = (TextView) itemView.findViewById(R.id.tv_device_state);
            tv_device_net_state = (TextView) itemView.findViewById(R.id.tv_device_net_state);
            rlDeviceItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_zw = (TextView) itemView.findViewById(R.id.tv_zw);
            ll_lines = (LinearLayout) itemView.findViewById(R.id.ll_lines);
        }
    }

    /**
     * Same lookups as ViewHodler, used for the trailing add cell.
     */
    class HeaderViewHodler extends RecyclerView.ViewHolder {
        ImageView ivDeviceImg;
        TextView tvDeviceName;
        private TextView tvDeviceState;
        private TextView tv_device_net_state;
        LinearLayout ll_lines;
        private TextView tv_zw;
        RelativeLayout rlDeviceItem;

        public HeaderViewHodler(View itemView) {
            super(itemView);
            ivDeviceImg = (ImageView) itemView.findViewById(R.id.device_img);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_devicename);
            tvDeviceState = (TextView) itemView.findViewById(R.id.tv_device_state);
            tv_device_net_state = (TextView) itemView.findViewById(R.id.tv_device_net_state);
            rlDeviceItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_zw = (TextView) itemView.findViewById(R.id.tv_zw);
            ll_lines = (LinearLayout) itemView.findViewById(R.id.ll_lines);
        }
    }

    private Dialog showWaitingDialog;
    /**
     * Reset to false by postToServerTimeOutThread and set true by the delete result cases; the
     * watcher posts SERVER_TIMEOUT only while it is still false.
     */
    boolean isPostServerTimeOut = false;

    /**
     * Called by the MQTT service for received messages. Only messages on this device's topic with
     * type "12" are used, and it only builds a bundle for handler, so views change on the main
     * thread.
     */
    @Override
    public void update(String theme, DevcieMessageBody body) {


        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(theme)) {

            String messageType = body.getMessageType();
            if (messageType != null) {
                switch (messageType) {
                    case "12":
                        // Marks that the device answered, so the 5-second check from
                        // UnledOverTimeThread will not post DEVICE_SYNC.
                        isSyncDeviceState = true;
                        if (body.getTempBindState() == 88) {
                            //当前任务处在重置下
                            handler.sendEmptyMessage(TASK_STATE_88);
                        }
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("temp", Integer.valueOf(body.getTemp()));
                        bundle.putInt("humidity", Integer.valueOf(body.getHumidity()));
                        bundle.putInt("brightness", Integer.valueOf(body.getBrightness()));
                        msg.setData(bundle);
                        msg.what = SHOW_DEVICE_PARAMTERS;
                        handler.sendMessage(msg);
                        break;
                }
            }
        }
    }

    /**
     * Example: a delete starts at 0 s with the flag false; a result at 2 s sets it true, so the
     * watcher stays silent at 5 s; with no result by then, SERVER_TIMEOUT is posted.
     */
    private void postToServerTimeOutThread() {
        isPostServerTimeOut = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isPostServerTimeOut) {
                        handler.sendEmptyMessage(SERVER_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted wait is reported as a timeout too.
                    if (!isPostServerTimeOut) {
                        handler.sendEmptyMessage(SERVER_TIMEOUT);
                    }
                }
            }
        }).start();
    }

    /**
     * Sends one collection request at once to learn whether the device is reachable, then queues a
     * 5-second check on the worker; if no type "12" reply has arrived by then, DEVICE_SYNC marks
     * the device offline.
     */
    private void UnledOverTimeThread() {
        showWaitingDialog.show();

        // Minutes since the epoch, cut to an int; unlike the poll, this request uses a fixed
        // random number of 1.
        Long timesamp1 = System.currentTimeMillis() / 1000 / 60;
        Integer timeStamp = timesamp1.intValue();

        Short randomNum = 1;
        if (isLocalModel()) {
            byte[] keYiCommand = UDPCommandHexSpliceUtils.command_GetCollect(universalDevice, userId, timeStamp, randomNum, (byte) 0, homeId);
            UdpConnectDevice.getInstance(this).executeUdpClient(universalDevice, keYiCommand);
        } else {
            CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, universalDevice, userId, timeStamp, randomNum, (byte) 0, homeId);
        }

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isSyncDeviceState) {
                        handler.sendEmptyMessage(DEVICE_SYNC);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 读取服务端遥控信息
     */
    private class SysngetInfraredInfo extends AsyncTask<Void, Void, Boolean> {

        /**
         * Asks the server for this device's remotes. Type 86501 and every other outcome return
         * false; only type 86500 with an "InfraredInfo" field replaces the local rows.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("userId", userId);
                jsonobj.put("infraredDevice", universalDevice.getDeviceSid());

                String postStatu = InfraredNet.postToServerGetInfraredContraryRedCode(jsonobj);
                JSONObject jSONObject = new JSONObject(postStatu);
                if (jSONObject.has("type")) {
                    int typeIndex = JsonTools.getInt(jSONObject, "type");
                    switch (typeIndex) {
                        case 86501:
                            // 服务器传入参数错误
                            return false;
                        case 86500:
                            if (jSONObject.has("InfraredInfo")) {
                                String InfraredInfo = jSONObject.getString("InfraredInfo");
                                // 先清空本设备下的所有遥控信息
                                tvRemoteDao.deleteDevice(universalDevice.getDeviceSid());
                                return getInfraredData(InfraredInfo);
                            } else {
                                return false;
                            }
                    }
                }
            } catch (JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
            // Also reached for unknown reply types, a reply without "type", and caught exceptions.
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread; only on true does it rebuild deviceList from the table with the
         * same mapping as initListData and refresh the grid.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                List<InfraredTvRemote> searchGroup = tvRemoteDao.searchGroup(universalDevice.getDeviceSid());
                deviceList.clear();
                if (searchGroup != null && searchGroup.size() != 0) {
                    for (InfraredTvRemote tvRemote : searchGroup) {
                        RemoteItemType itemType = new RemoteItemType();
                        itemType.setName(tvRemote.getName());
                        itemType.setCode(tvRemote.getF_infraredCode());
                        itemType.setFlag(tvRemote.getRemoteType());
                        itemType.setType(tvRemote.getRemoteType());
                        itemType.setPyin(tvRemote.getF_PinYin());
                        itemType.setGroupIndex(tvRemote.getGroupIndex());
                        deviceList.add(itemType);
                    }
                }
                remoteControlAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Upserts one InfraredTvRemote per array element, copying only the keys present. Returns
         * true only for a non-empty array; a JSONException stops the loop and returns false,
         * leaving rows inserted before it in place.
         */
        private boolean getInfraredData(String infrared) {

            try {
                JSONArray jsonArray = new JSONArray(infrared);
                if (jsonArray.length() > 0) {
                    for (int y = 0; y < jsonArray.length(); y++) {
                        InfraredTvRemote itr = new InfraredTvRemote();
                        JSONObject json1 = jsonArray.getJSONObject(y);

                        // has() guards each getString, which throws JSONException for a missing
                        // key.
                        if (json1.has("infraredDevice") && json1.getString("infraredDevice") != null) {
                            itr.setPid_infraredDevice(json1.getString("infraredDevice"));
                        }
                        if (json1.has("infraredType") && json1.getString("infraredType") != null) {
                            itr.setRemoteType(json1.getString("infraredType"));
                        }
                        if (json1.has("brand") && json1.getString("brand") != null) {
                            itr.setF_brand(json1.getString("brand"));
                        }
                        if (json1.has("brandLe") && json1.getString("brandLe") != null) {
                            itr.setF_PinYin(json1.getString("brandLe"));
                        }
                        if (json1.has("model") && json1.getString("model") != null) {
                            itr.setMode(json1.getString("model"));
                        }
                        if (json1.has("name") && json1.getString("name") != null) {
                            itr.setName(json1.getString("name"));
                        }
                        if (json1.has("infraredCode") && json1.getString("infraredCode") != null) {
                            itr.setF_infraredCode(json1.getString("infraredCode"));
                        }
                        if (json1.has("uniqueCodel") && json1.getString("uniqueCodel") != null) {
                            itr.setUniqueCode(json1.getString("uniqueCodel"));
                        }
                        if (json1.has("controlType") && json1.getString("controlType") != null) {
                            itr.setControlType(json1.getString("controlType"));
                        }
                        if (json1.has("groupIndex") && json1.getString("groupIndex") != null) {
                            itr.setGroupIndex(json1.getString("groupIndex"));
                        }
                        if (json1.has("groupFrontIndex") && json1.getString("groupFrontIndex") != null) {
                            itr.setGroupFrontIndex(json1.getString("groupFrontIndex"));
                        }
                        if (json1.has("infraredId") && json1.getString("infraredId") != null) {
                            itr.setInfraredId(json1.getString("infraredId"));
                        }
                        tvRemoteDao.insertOrUpdate(itr);
                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }


    interface ItemOnClicListener {
        void ItemOnClick(int position);
    }

    interface SwitchDeviceOnClicListener {
        void switchOnClick();
    }

    /**
     * 用来同步采集端的修正数据
     */
    private void syncGetTempUpdate() {
        // Loads the stored temperature correction for this device; a null bundle or a missing key
        // falls back to direction 1 and amount 0.
        Bundle bundle = deviceOperation.syncGetTempUpdate(universalDevice.getDeviceSid());
        if (bundle != null) {
            tempDirect = bundle.getInt("tempDirect", 1);
            tempUpdate = bundle.getInt("tempUpdate", 0);
        } else {
            tempDirect = 1;
            tempUpdate = 0;
        }
    }

    /**
     * Delivered on the main thread for String events; only UPDATE_TEMP_DATA is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventByAirMsg(String msg) {

        switch (msg) {
            case UPDATE_TEMP_DATA:
                syncGetTempUpdate();
                break;
        }
    }

    /**
     * Last non-zero readings kept by the SHOW_DEVICE_PARAMTERS case.
     */
    private int i_tvTemperature;
    private int i_tvHumidity;
    private int i_tvLight;
    private int tempUpdate;

    /**
     * true sets the online background and status-bar tint, false the offline ones; called from the
     * reading and DEVICE_SYNC handler cases.
     */
    private void changerBg(boolean isOnLine) {
        if (isOnLine) {
            //在线
            rl_controlbg.setBackgroundResource(R.drawable.bg_background_b_new);
            tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        } else {
            //离线
            rl_controlbg.setBackgroundResource(R.drawable.bg_backgorund_off);
            tintManager.setStatusBarTintResource(R.color.tintColor);
        }
    }
}
