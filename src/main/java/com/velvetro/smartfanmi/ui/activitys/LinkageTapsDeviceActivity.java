/*
 * Screen for one valve device taken from the launching Intent: it shows the valve's open state,
 * power and room temperature, and lets the user switch it or set a target temperature through a
 * linked wall controller and temperature collector. onCreate builds views, DAOs and dialogs, then
 * asks once for the valve's normally-closed or normally-open type if none is stored. It then
 * resolves the wall controller and collector, either from the linkage table or from collectors in
 * the same room, and derives MQTT topics for each device. Commands go out over MQTT. Replies reach
 * update() from the MQTT service, become Handler messages and are applied to the views by
 * MyHandler. While started, a scheduler polls power and temperature every 3 seconds, and onPause
 * saves the chosen valve type locally or on the server.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.DeviceOperation.AbnormalStateOperation;
import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.TapsDeviceOperation;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the observer interface so the MQTT receive service can push every incoming device
 * message to update(). Registration happens in onResume and removal in onDestroy.
 */
public class LinkageTapsDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
    private static final String TAG = LinkageTapsDeviceActivity.class.getName();

    /**
     * Handler message codes. They share one what-space with the constants below and with the
     * literal codes 61, 65, 84100 and 84101 handled in MyHandler, so any new code must avoid all
     * of them.
     */
    private static final int CONNECTION_LINKAGE_ERROR = 14;
    private static final int CONNECTION_LINKAGE_TIMEOUT = 13;

    private TextView roomName, tvTapsDeviceOpenState, tv_linkage, tvShowDeviceState, tvShowDeviceTime, tvShowDeviceYuyu, tvDevName, colTemp, power;
    private LinearLayout mTvTiming, mTvOrder, mTvSetting;
    private ColorArcProgressBar mSetHeater;
    private ImageView mIvBack, mIvShare;
    private RelativeLayout rlBg;


    /**
     * Single-threaded, so the power and temperature polling tasks never run at the same time. It
     * is created in findViewById and shut down in onDestroy, which ends both tasks.
     */
    private ScheduledExecutorService scheduler;

    /**
     * wallDevice and colDevice stay null until checkRelevDevice resolves a linkage or a relation.
     * The click handlers, polling tasks and MyHandler all test them for null before use.
     */
    private Device tapsDevice, wallDevice, colDevice;// 水阀设备，墙控设备，采集设备
    /**
     * Loading dialog shown while a linkage command waits for its reply. dismissDialog hides it
     * rather than dismissing it, so it can be shown again later.
     */
    private Dialog messageDialog;
    private DevicePurpose devicePurpose;
    private RelevantParameter relTempParameter;
    /**
     * A non-null linkageWallDevcie means a linkage row exists for this valve and room. MyHandler
     * uses it to choose how wall and valve reports update the valve label.
     */
    private LinkageDeviceBean linkageWallDevcie,linkageDeviceBean;

    private static final int DEVICE_GET_POWER = 0;// 定时获取墙控功率
    private static final int DEVICE_GET_TEMP = 1; // 定时获取采集器温度
    private static final int INFORMATION_WAIT_OVERTIME = 2;// 消息超时
    private static final int DEVICE_OFFLINE = 3;// 有气阀设备 显示已经离线
    private static final int HOUTAI_EXCUTER_FAILED = 4;// 没有可联动的采集设备
    private static final int TAPS_UNLED_DEVICE = 5;//气阀联动设备返回信息
    private static final int WALL_UNLED_DEVICE = 6;//墙控联动设备返回信息
    private static final int TIMIOUT = 7;//超时
    private static final int ADD_LINKAGE = 8;//接收设备联动
    private static final int NO_COL_DEVICE = 9; // 未配置主热源设备
    private static final int VIRTUAL_HOME_HEATER = 10; //体验馆采集器显示
    private static final int TEMPERATURE_CONTROL =11; //温控设定返回结果
    private static final int CACHE_OVERFLOW_MAX = 12;//数据超上限
    private static final int SYNC_SERVER_FAILED = 15;//同步服务器数据失败，提示用户手动删除有效定时或预约
    private static final int SYNC_SERVER_SUCCESS = 16;//同步服务器数据成功，请选择水阀状态

    /**
     * First fetched in findViewById. onResume fetches it again if it is still null, so a service
     * created later is picked up on the next resume.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private AppContext appContext;

    private DevicePurposeDao devicePurposeDao;
    private DevTimeDao devTimeDao;
    private DeviceDao deviceDao;
    private LinkageDeviceDao linkageDeviceDao;
    private RelaDevicesDao relaDevicesDao;
    private FamiRoomDao famiRoomDao;
    private FamiHomDao famiHomDao;
    private DevOrderDao devOrderDao;
    private LinkageDeviceOperation linkageDeviceOperation;

    /**
     * Parsed with Integer.valueOf from the app's current home id, so a non-numeric id throws
     * during findViewById and onCreate fails.
     */
    private Integer homeId;

    private TapsStateBean tapsStateBean;
    /**
     * Topics follow the pattern "app/<mac>" for publishing to a device and "device/<mac>" for its
     * replies. The two cmdID1_cmdID2 strings hold the id of the last linkage or control command so
     * update() can match replies to them. index keeps the last non-null relation device index.
     */
    private String currentRoomId, publishTheme, subscribeTheme, colpublishTheme, colsubscribeTheme, userid, wallSubscribeDeviceTheme, wallPublishAppTheme, cmdID1_cmdID2_rela, cmdID1_cmdID2_link, index;
    private RelaDevices wallRelaDevices;
    private List<Device> isRelevanceDevices;//房间内的采集设备
    private ProgressDialog searchDeviceDialog;// 搜索轮询dialog
    private ProgressDialog showWaitingDialog;// 等待提示框

    private SystemBarTintManager tintManager;

    /**
     * Holds "1" or "2", the item values of the type dialog (index 0 maps to "1", index 1 to "2").
     * It stays null until the user picks a type or checkTapsState loads a stored one, and onPause
     * persists it only when it is non-null.
     */
    private String tapsDeviceState;
    private AlertDialog tapsStateDialog;
    private TapsStateDao tapsStateDao;
    private String sendTempValues01;// 设置墙控目标温度
    private TapsDeviceOperation operation;

    /**
     * Set to false when a linkage command is sent and to true by dismissDialog or a
     * TEMPERATURE_CONTROL reply. The 6-second task in syncThreadTimeout reads it to decide whether
     * to post TIMIOUT.
     */
    private boolean isReceiveInformation = false;// 是否收到返回信息

    private AbnormalStateOperation abnormalStateOperation;//处理异常信息的类

    private ExecutorService threadPool;
    /**
     * Set to null in onDestroy. Background tasks copy it into a local before testing it, so a
     * concurrent null cannot slip in between the check and the send.
     */
    private MyHandler handler;
    private boolean isGetPower;

    private Dialog syncServerDialog;// 同步服务器数据提示框

    /**
     * Setup order matters: findViewById creates the DAOs and the type dialog that checkTapsState
     * needs, and checkTapsState may set tapsDeviceState, which loadViewLayout tests to decide
     * whether to resolve the linked devices now or after the user chooses a type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taps_device);
        // Created first because checkRelevDevice, reached from loadViewLayout, can post
        // HOUTAI_EXCUTER_FAILED during onCreate. Built on the main thread, so its messages run on
        // the main looper.
        handler = new MyHandler(this);

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The Intent must carry a Device under "device". Every later step dereferences tapsDevice,
        // so a missing extra fails here or soon after.
        tapsDevice = (Device) getIntent().getExtras().get("device");

        // 沉浸式相关
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);

        appContext = AppContext.getInstance();
        findViewById();// 初始化控件
        checkTapsState();
        loadViewLayout();// 加载数据
        setListener();// 监听事件
        processLogic();// 处理逻辑
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Starts both 3-second polling tasks on the shared scheduler each time the activity starts.
     * The tasks keep running until onDestroy shuts the scheduler down.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getPower();
        getTemp();
    }


    /**
     * Re-registers as MQTT observer and restores the arc control from the relation stored for this
     * valve. The relation's isOpen value picks the look: 0 shows closed, 1 shows open with the
     * abnormal text, 3 shows open, and 2 leaves the views as they are. With no relation, the
     * target reads 0 and the screen shows closed with seeking disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else if (appContext != null) {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null)
                mqttReceiveDeviceInformationService.addOberver(this);
        }
        // mSetHeater is non-null only after findViewById, so this check also keeps the block from
        // running before setup.
        if (relaDevicesDao != null && tapsDevice != null && mSetHeater != null) {
            RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
            if (relaDevices != null) {
                colDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                String temp = relaDevices.getTempData();
                int isOpen = relaDevices.isOpen();
                switch (isOpen) {
                    case 0:
                        updateSwicthOpenToClose();
                        failedHeaterUI(true);
                        mSetHeater.setCurrentBtnState(false);
                        break;
                    case 1:
                        failedHeaterUI(true);
                        updateSwicthCloseToOpen();
                        tvShowDeviceState.setText("有异常");
                        mSetHeater.setCurrentBtnState(true);
                        break;
                    case 2:
                        break;
                    case 3:
                        failedHeaterUI(true);
                        updateSwicthCloseToOpen();
                        mSetHeater.setCurrentBtnState(true);
                        break;
                }
                // tempData is the stored target temperature. StringUtils.toFloat converts it for
                // the arc, and this runs for every isOpen value, including 2.
                mSetHeater.setCurrentValues(StringUtils.toFloat(temp));// 设置温度
            } else {
                mSetHeater.setCurrentValues(0);
                updateSwicthOpenToClose();
                failedHeaterUI(false);//未配置主热源设备状态
                mSetHeater.setCurrentBtnState(false);
            }
        }
    }

    /**
     * Persists the valve type chosen on this screen on a separate thread. It writes only when no
     * type is stored yet or the stored one differs from tapsDeviceState. The virtual home ("-1")
     * writes straight to the local table. Other homes post to the server, and
     * postToServerTapsSetStates writes locally only when the server accepts. Device rows are
     * updated afterwards on the calling thread.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (tapsDeviceState != null) {
            new Thread() {
                @Override
                public void run() {
                    if (tapsStateBean != null) {
                        // An unchanged choice writes nothing. For example, a stored "2" with
                        // tapsDeviceState "2" skips both the local update and the server call.
                        if (!tapsStateBean.getState().equals(tapsDeviceState)) {
                            if (tapsDevice.getHomeId().equals("-1")) {
                                tapsStateDao.updateDeviceState(tapsDevice.getDeviceId(), tapsDeviceState);
                            } else {
                                postToServerTapsSetStates(tapsDeviceState);
                            }
                        }
                    } else {
                        if (tapsDevice.getHomeId().equals("-1")) {
                            TapsStateBean tapsStateBean = new TapsStateBean();
                            tapsStateBean.setDeviceId(tapsDevice.getDeviceId());
                            tapsStateBean.setState(tapsDeviceState);
                            tapsStateDao.insertData(tapsStateBean);
                        } else {
                            postToServerTapsSetStates(tapsDeviceState);
                        }
                    }
                }
            }.start();
        }
        // Saves the open state and network type that MyHandler changed on these objects while the
        // screen was showing.
        if (tapsDevice != null) {
            deviceDao.update(tapsDevice);
        }

        if (colDevice != null) {
            deviceDao.update(colDevice);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases everything created in findViewById. The handler's queue is cleared and the field
     * set to null, so later background sends find no handler. Both executors are shut down, and
     * the observer is removed so update() stops receiving messages for this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (linkageDeviceOperation != null) {
            linkageDeviceOperation.onDestroy();
        }
        if (abnormalStateOperation != null) {
            abnormalStateOperation.onDestroy();
        }
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        if (deviceDao != null) {
            deviceDao = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (handler != null) {
            // A null token removes every pending message and callback, including queued power,
            // temperature and timeout messages.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        // Posts an EventAddHome tagged "CURRENT_PAGE" with other fields null when the screen
        // closes.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    /**
     * Overrides the base class hook of the same name. Besides binding views, it creates dialogs,
     * executors, DAOs and operation helpers, and derives the user, home and room values the rest
     * of the screen reads.
     */
    @Override
    protected void findViewById() {
        mSetHeater = (ColorArcProgressBar) findViewById(R.id.heater_set);
        roomName = (TextView) findViewById(R.id.tv_rootname);
        power = (TextView) findViewById(R.id.tv_power);
        colTemp = (TextView) findViewById(R.id.tv_temp);
        mTvTiming = (LinearLayout) findViewById(R.id.ll_xhds);// 定时
        mTvOrder = (LinearLayout) findViewById(R.id.ll_dcyy);// 预约
        mTvSetting = (LinearLayout) findViewById(R.id.ll_history_search);// 历史记录
        tvShowDeviceYuyu = (TextView) findViewById(R.id.tv_device_order);// 预约
        tvShowDeviceTime = (TextView) findViewById(R.id.tv_device_time);// 定时
        tvShowDeviceState = (TextView) findViewById(R.id.tv_device_state);// 气阀状态
        tvDevName = (TextView) findViewById(R.id.tv_configdevice_titlename);// 设备名称
        tv_linkage = (TextView) findViewById(R.id.tv_device_linkage);// 联动
        tvTapsDeviceOpenState = (TextView) findViewById(R.id.tv_heater_valve);// 阀门:开|关

        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);// 返回键
        rlBg = (RelativeLayout) findViewById(R.id.rl_controlbg);// 背景图
        mIvShare = (ImageView) findViewById(R.id.iv_controldevice_share);// 编辑键

        // Sets the arc control's minimum to 5, so the lowest target the user can pick is 5.
        mSetHeater.setMinValues(5);
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");// 数据加载中提示框
        syncServerDialog = DataInitDialog.createLoadingDialog(this, "同步数据中...");
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);// 等待提示框
        tapsStateDao = new TapsStateDao(this);
        // Reads tapsStateDao for the default selection, so it must come after the DAO is created
        // on the line above.
        tapsStateDialog = showTapsStateDialog(this);

        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();
        devicePurposeDao = new DevicePurposeDao(this);
        devTimeDao = new DevTimeDao(this);
        deviceDao = new DeviceDao(this);
        linkageDeviceDao = new LinkageDeviceDao(this);
        relaDevicesDao = new RelaDevicesDao(this);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        devOrderDao = new DevOrderDao(this);
        operation = TapsDeviceOperation.getInstance();
        linkageDeviceOperation = new LinkageDeviceOperation(this);
        abnormalStateOperation = new AbnormalStateOperation(this);
        // abnormalStateOperation.onResume is called once here, not in the activity's own onResume.
        abnormalStateOperation.onResume();

        userid = SharePrefUtil.getString(this, "userId", null);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        // Used by loadViewLayout to look up the room name, so it must be set before that call.
        currentRoomId = tapsDevice.getRoomId();// 当前房间ID
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(tapsDevice.getPurposeId());
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        isRelevanceDevices = new ArrayList<>();
    }

    /**
     * Fills the room and device names and builds the valve's topics. splicingTheme must run before
     * checkRelevDevice, because pushUnLedDevice publishes on publishTheme and update() matches
     * valve replies against subscribeTheme.
     */
    @Override
    protected void loadViewLayout() {
        if (famiRoomDao != null && tapsDevice != null) {
            FamiRoom famiRoom1 = famiRoomDao.searchRoom(currentRoomId);
            // searchRoom must find the room. A null result throws here and onCreate does not
            // finish.
            roomName.setText(famiRoom1.getRoomName());
            tvDevName.setText(tapsDevice.getDeviceName());
            splicingTheme(tapsDevice.getmMacId());
        }
        // When no valve type is stored yet, linked devices are resolved later, from the type
        // dialog's button in checkTapsState.
        if (tapsDeviceState != null) {
            checkRelevDevice();
        }
    }

    /**
     * 同步气阀设备状态
     */
    private void pushUnLedDevice(String flag) {
        if (!tapsDevice.getHomeId().equals("-1")) {
            // Minutes since the epoch, as int. For example, 1,700,000,000,000 ms divided by 1000
            // and then by 60 gives 28,333,333, well inside int range. The same value is used in
            // every command id built on this screen.
            Integer systemTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            Short CMD = 1;
            Byte deviceIndex = Byte.valueOf(flag); // device_index
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, tapsDevice, userid, systemTime, CMD, (byte) 0, homeId, deviceIndex);
            UnledOverTimeThread();
        }
    }

    /**
     * Registers all screen listeners. Timing and order open the wall controller's screens, not the
     * valve's, so both require the relation found by checkRelevDevice.
     */
    @Override
    protected void setListener() {
        mTvTiming.setOnClickListener(new View.OnClickListener() { // 定时
            @Override
            public void onClick(View v) {
                if (tapsDevice.getDeviceNetworkType() == -1) {// 离线
                    ToastUtils.show("设备已离线");
                    return;
                }

                if (wallRelaDevices == null) {
                    ToastUtils.show("当前房间没有温度采集设备");
                    return;
                }
                Bundle bundle = new Bundle();
                // Both timing and order pass the same "other" value 3 with the wall device and its
                // relation, so the target screens receive identical bundles.
                bundle.putSerializable("other", 3);
                bundle.putSerializable("device", wallDevice);
                bundle.putSerializable("relaDevices", wallRelaDevices);
                // The room comes from the relation's master device, not from the valve, and can be
                // a different room.
                bundle.putSerializable("roomId", wallRelaDevices.getMDevicesIdRoomId());
                pushActivity(DeviceTimingActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

            }
        });

        mTvOrder.setOnClickListener(new View.OnClickListener() { // 预约
            @Override
            public void onClick(View v) {
                if (tapsDevice.getDeviceNetworkType() == -1) {// 离线
                    ToastUtils.show("设备已离线");
                    return;
                }
                if (wallRelaDevices == null) {
                    ToastUtils.show("当前房间没有温度采集设备");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("other", 3);
                bundle.putSerializable("device", wallDevice);
                bundle.putSerializable("relaDevices", wallRelaDevices);
                bundle.putSerializable("roomId", wallRelaDevices.getMDevicesIdRoomId());
                pushActivity(MakeAnAppointmentActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        mTvSetting.setOnClickListener(new View.OnClickListener() { // 历史记录
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Each device is added only when present, so the history screen must cope with a
                // missing "device" or "cDevice" key.
                if (tapsDevice != null) {
                    bundle.putSerializable("device", tapsDevice);
                }
                if (colDevice != null) {
                    bundle.putSerializable("cDevice", colDevice);
                }
                pushActivity(PowerHistoryActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });

        // Arc button handlers. flag is the current arc value truncated to an integer string, for
        // example 22.7 becomes "22". The virtual home only changes the local views. Elsewhere,
        // with both linked devices and their relation present, a command is sent through the wall
        // controller, and the returned id goes into cmdID1_cmdID2_rela so update() can route the
        // reply as TEMPERATURE_CONTROL. Without linked devices, ControlDeviceOperation is used on
        // the valve alone.
        mSetHeater.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {
            @Override
            public void OnOpenClick() {// 开
                String flag = ((int) mSetHeater.getCurrentValues()) + ""; // 目标温度
                mSetHeater.setSeekEnable(true);
                isGetPower = true;
                if (tapsDevice == null) {
                    return;
                }
                if ("-1".equals(tapsDevice.getHomeId())) {
                    tapsDevice.setOpenState(true);
                    tvTapsDeviceOpenState.setText(R.string.taps_on);
                    updateSwicthCloseToOpen();
                    failedHeaterUI(true);// 体验馆效果

                } else {
                    if (!AppNetWorkUtils.isNetworkAvailable(LinkageTapsDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                        return;
                    }

                    if (wallDevice != null && colDevice != null) {
                        RelaDevices r = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(wallDevice.getDeviceId(), colDevice.getDeviceId());
                        if (r != null) {
                            updateSwicthCloseToOpen();
                            // A relation with a null cDevIndex keeps the index from an earlier
                            // command in the field.
                            String index = r.getcDevIndex();
                            if (index != null) {
                                LinkageTapsDeviceActivity.this.index = index;
                            }
                            // The second argument 1 is the command passed for open. OnCloseClick
                            // passes 0 with the same other arguments.
                            cmdID1_cmdID2_rela = operation.deviceSendCommand(appContext, 1, wallDevice, colDevice, r, flag, LinkageTapsDeviceActivity.this.index,
                                    wallPublishAppTheme,showWaitingDialog);
                        }

                    } else {    //未联动热源设备时直接控制气阀
                        ControlDeviceOperation controlDeviceOperation = new ControlDeviceOperation(appContext, tapsDevice);
                        controlDeviceOperation.longIsTance(tapsDevice);
                    }
                }
            }

            @Override
            public void OnCloseClick() {// 关
                String flag = ((int) mSetHeater.getCurrentValues()) + ""; // 目标温度
                isGetPower = false;
                mSetHeater.setSeekEnable(false);
                if ("-1".equals(tapsDevice.getHomeId())) {//体验馆关闭效果
                    mSetHeater.setSeekEnable(false);
                    tapsDevice.setOpenState(false);
                    tvTapsDeviceOpenState.setText(R.string.taps_off);
                    updateSwicthOpenToClose();
                } else {//服务器关闭
                    if (!AppNetWorkUtils.isNetworkAvailable(LinkageTapsDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                        return;
                    }
                    if (wallDevice != null && colDevice != null) {
                        RelaDevices r = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(wallDevice.getDeviceId(), colDevice.getDeviceId());
                        if (r != null) {
                            updateSwicthOpenToClose();
                            String index = r.getcDevIndex();
                            if (index != null) {
                                LinkageTapsDeviceActivity.this.index = index;
                            }
                            // Unlike OnOpenClick, this passes the local index from the relation,
                            // which may be null, rather than the field.
                            cmdID1_cmdID2_rela = operation.deviceSendCommand(appContext, 0, wallDevice, colDevice, r, flag, index, wallPublishAppTheme,showWaitingDialog);
                        }

                    } else {    //未联动热源设备时直接控制气阀
                        ControlDeviceOperation controlDeviceOperation = new ControlDeviceOperation(appContext, tapsDevice);
                        controlDeviceOperation.longIsTance(tapsDevice);
                    }
                }
            }
        });

        // Only the release of a drag sends anything. The virtual home just shows success.
        // Otherwise the truncated value is stored in sendTempValues01 and sent with command 1
        // through the wall controller. There is no network check on this path, unlike the open and
        // close buttons.
        mSetHeater.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {
            @Override
            public void onStopTrackingTouch(ColorArcProgressBar seekArc) {

                if (tapsDevice.getHomeId().equals("-1")) {
                    ToastUtils.show("设定温度成功");
                    return;
                }

                sendTempValues01 = ((int) seekArc.getCurrentValues()) + ""; // 目标温度

                if (wallDevice != null && colDevice != null) {
                    RelaDevices r = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(wallDevice.getDeviceId(), colDevice.getDeviceId());
                    if (r != null) {
                        updateSwicthCloseToOpen();
                        String index = r.getcDevIndex();
                        if (index != null) {
                            LinkageTapsDeviceActivity.this.index = index;
                        }
                        cmdID1_cmdID2_rela = operation.deviceSendCommand(appContext, 1, wallDevice, colDevice, r, sendTempValues01, index, wallPublishAppTheme,showWaitingDialog);
                    }

                } else {
                    ToastUtils.show("请您配置主热源设备！");
                    return;
                }
            }

            @Override
            public void onStartTrackingTouch(ColorArcProgressBar seekArc) {

            }

            @Override
            public void onProgressChanged(ColorArcProgressBar seekArc,
                                          int progress, boolean fromUser) {

            }

            @Override
            public void onSeekBarChanged(ColorArcProgressBar seekArc, int progress) {

            }
        });

        // Edit menu. It is refused for an offline valve and when the home's jurisdiction is 3.
        // Otherwise it builds a DeviceDialog whose callbacks handle removal (resetting the valve
        // type), purpose change, linkage settings and network settings. The purpose and linkage
        // callbacks finish this screen after starting the next one.
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tapsDevice.getDeviceNetworkType() == -1) {//离线状态
                    ToastUtils.show("设备已离线，请检查设备");
                    return;
                }

                if (famiHomDao.searchHomeId(tapsDevice.getHomeId()).getHomeJurisdiction() == 3) {
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }

                final DeviceDialog deviceDialog = new DeviceDialog(LinkageTapsDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deviceDialog.setSocketVisble(false);
                deviceDialog.setTitle("关联");

                deviceDialog.setFenshuiqiTag(12);
                deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {

                    // Changing an already chosen valve type first syncs appointment and timing
                    // data with the server on the pool thread. The result comes back as
                    // SYNC_SERVER_SUCCESS, which opens the type dialog, or SYNC_SERVER_FAILED,
                    // which tells the user to delete timers and appointments first. When no type
                    // exists yet, the dialog opens directly.
                    @Override
                    public void OnRemoveRelDevice() {
                        deviceDialog.cancel();

                        if (tapsDeviceState == null) {
                            tapsStateDialog.show();
                            // getButton returns the button only once the dialog is shown, so the
                            // listener is attached after show(). Replacing the positive button's
                            // listener also stops AlertDialog from closing by itself, so the
                            // dialog stays open until a type is selected.
                            tapsStateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (tapsDeviceState == null) {
                                        ToastUtils.show("请您选择水阀的开关状态！");
                                        return;
                                    } else {
                                        checkRelationWallDevice();
                                        tapsStateDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            syncServerDialog.show();
                            threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the pool thread. The handler field is read when the
                                    // result arrives, so a result after onDestroy finds handler
                                    // null.
                                    boolean result = RelationLoadingServer.syncAppointmentAndTimingDataForServer(userid, tapsDevice);
                                    if (result) {
                                        handler.sendEmptyMessage(SYNC_SERVER_SUCCESS);
                                    } else {
                                        handler.sendEmptyMessage(SYNC_SERVER_FAILED);
                                    }
                                }
                            });
                        }
                    }
                });
                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {

                    @Override
                    public void OnAlterPorsDevice() {
                        Intent intent = new Intent();
                        if (tapsDevice != null) {
                            intent.putExtra("roomId", tapsDevice.getRoomId());
                            intent.putExtra("device", tapsDevice);
                        }
                        intent.setClass(LinkageTapsDeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {

                    @Override
                    public void OnChengeNetGrouping() {
                        Intent intent = new Intent(LinkageTapsDeviceActivity.this, SettingDeviceLinkageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", tapsDevice);
                        bundle.putSerializable("relaDevices", wallRelaDevices);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                });

                deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
                    @Override
                    public void changerNet() {
                        // Network settings are refused for the virtual home ("-1"), as are the
                        // server-side paths elsewhere on this screen.
                        if ("-1".equals(tapsDevice.getHomeId())) {
                            ToastUtils.show("虚拟体验馆无法进行网络设置");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(LinkageTapsDeviceActivity.this, NetWorkSettingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", tapsDevice);
                        intent.putExtras(bundle);
                        intent.putExtra("homeId", tapsDevice.getHomeId());
                        startActivity(intent);
                    }
                });

                deviceDialog.show();

            }
        });

        // The back arrow goes through onClick, which finishes on its id.
        mIvBack.setOnClickListener(this);
    }

    /**
     * Sets the room name again from the valve's room id, the same lookup loadViewLayout already
     * did with currentRoomId.
     */
    @Override
    protected void processLogic() {
        if (famiRoomDao != null && tapsDevice != null) {
            FamiRoom famiRoom1 = famiRoomDao.searchRoom(tapsDevice.getRoomId());
            roomName.setText(famiRoom1.getRoomName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is already called, and returning false lets the event go unreported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_controldevice_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the open look and enables the arc, then refreshes the timing and order labels from the
     * wall controller's stored timers and orders. Orders are scanned in list order: an order whose
     * start time, in epoch milliseconds, is still ahead sets the "on" label and stops the scan,
     * while each past one sets "off". Example: [past, future] ends "on", and [future, past] also
     * ends "on" because the scan stops early. Orders with a null start time are skipped, so a list
     * of only those leaves the label untouched. The tail is shared with updateSwicthOpenToClose,
     * so the two must change together.
     */
    private void updateSwicthCloseToOpen() {
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        tvShowDeviceState.setText("已开启");//设备状态文字更新
        if (mSetHeater != null) {
            mSetHeater.setSeekEnable(true);
            mSetHeater.setCurrentBtnState(true);
        }
        if (wallDevice != null) {
            List<DevTimes> devTimes = devTimeDao
                    .searchDevTimesByDevNum(wallDevice.getDeviceId());
            if (devTimes != null && devTimes.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> devOrders = devOrderDao
                    .searchDevOrdersByDevNum(wallDevice.getDeviceId());
            if (devOrders != null && devOrders.size() > 0) {
                for (DevOrder devOrder : devOrders) {
                    String time = devOrder.getStartTime();
                    if (time != null) {
                        // A start time that is not a decimal number throws NumberFormatException
                        // out of the UI update.
                        long times = Long.parseLong(time);
                        if (times > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            break;
                        } else {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOff);
                        }
                    }
                }
            } else {
                tvShowDeviceYuyu.setText(R.string.AcconStateOff);
            }
        }

    }

    /**
     * Closed counterpart of updateSwicthCloseToOpen: it shows the off background and tint and
     * disables seeking and the button state. It then refreshes the timing and order labels exactly
     * as the open version does.
     */
    private void updateSwicthOpenToClose() {
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        tvShowDeviceState.setText("已关闭");//设备状态文字更新

        if (mSetHeater != null) {
            mSetHeater.setSeekEnable(false);
            mSetHeater.setCurrentBtnState(false);
        }
        if (wallDevice != null) {
            List<DevTimes> devTimes = devTimeDao
                    .searchDevTimesByDevNum(wallDevice.getDeviceId());
            if (devTimes != null && devTimes.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> devOrders = devOrderDao
                    .searchDevOrdersByDevNum(wallDevice.getDeviceId());
            if (devOrders != null && devOrders.size() > 0) {
                for (DevOrder devOrder : devOrders) {
                    String time = devOrder.getStartTime();
                    if (time != null) {
                        long times = Long.parseLong(time);
                        if (times > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            break;
                        } else {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOff);
                        }
                    }
                }
            } else {
                tvShowDeviceYuyu.setText(R.string.AcconStateOff);
            }
        }
    }

    /**
     * 当设备离线的时错误效果
     */
    private void failedHeaterUI(boolean btnSate) {
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        mSetHeater.setBtnEnable(true);
        mSetHeater.setSeekEnable(btnSate);
    }

    /**
     * 体验馆虚拟数据初始化
     */
    private void virHomeHeaterUI() {
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        if (tapsDevice.isOpenState()) {
            power.setText("功率:" + RadomNumberUtils.getVirPower() + "W");
            colTemp.setText("室温:" + RadomNumberUtils.getRandTemp() + "℃");
        }
    }

    /**
     * Three topic pairs, one per device role (valve, collector, wall controller), built the same
     * way. For a MAC of "AB12" this gives "app/AB12" to publish and "device/AB12" to listen on.
     */
    private void splicingTheme(String mac) {
        publishTheme = "app/" + mac;
        subscribeTheme = "device/" + mac;
    }

    private void splicingThemeCol(String mac) {
        colpublishTheme = "app/" + mac;
        colsubscribeTheme = "device/" + mac;
    }

    private void splicingThemeWall(String mac) {
        wallPublishAppTheme = "app/" + mac;
        wallSubscribeDeviceTheme = "device/" + mac;
    }

    /**
     * 查询当前房间是否有可联动的热源设备
     * 1.查询联动表中是否有该设备联动关系
     * 2.没有则查询房间内采集器关联的热源设备
     */
    public void checkRelevDevice() {
        // Must run first: it creates searchDeviceDialog, shown on the next line, and fills
        // isRelevanceDevices synchronously before the branches below read it.
        searchTempDevice();
        searchDeviceDialog.show(); //进度条等待
        if (tapsDevice != null) {
            // Requests the valve's current state. The report comes back as message type "19" and
            // closes the progress dialog.
            pushUnLedDevice("0");
            LinkageDeviceBean linkageDevice = linkageDeviceDao.tapsAndRoomToSearchLinkage(tapsDevice.getDeviceId(), tapsDevice.getRoomId());//设备房间查询分组
            linkageWallDevcie = linkageDevice;
            if (linkageWallDevcie != null) {  //已存在联动关系
                wallDevice = deviceDao.searchDevice(linkageWallDevcie.getWallDeviceId());
                String masterDeviceId = linkageWallDevcie.getMasterDeviceId();
                if (masterDeviceId != null) {
                    colDevice = deviceDao.searchDevice(masterDeviceId);
                }
                // The wall relation is looked up only when the master device exists. Otherwise
                // wallRelaDevices stays null and timing and order report that there is no
                // collector.
                if (colDevice != null) {
                    wallRelaDevices = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(wallDevice.getDeviceId(), colDevice.getDeviceId());
                }
                tv_linkage.setText("已联动");
                searchDeviceDialog.dismiss();
            } else {
                if (isRelevanceDevices != null && isRelevanceDevices.size() != 0) {
                    if (isRelevanceDevices.size() != 0) {
                        // 有采集器
                        List<RelaDevices> relaDevicess = new ArrayList<>();
                        for (Device device : isRelevanceDevices) {
                            List<RelaDevices> searchSDevicePurpose = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                            if (searchSDevicePurpose != null && searchSDevicePurpose.size() != 0) {
                                relaDevicess.addAll(searchSDevicePurpose);
                            }
                        }
                        searchDeviceDialog.dismiss();
                        if (relaDevicess != null && relaDevicess.size() != 0) {
                            Iterator<RelaDevices> it = relaDevicess.iterator();
                            //过滤掉不是wall的设备
                            while (it.hasNext()) {
                                RelaDevices next = it.next();
                                String sDeviceId = next.getSDevicesId();
                                // Keeps relations whose slave device has a null or empty purpose
                                // id or purpose "21". Example: purposes "21", "5" and null keep
                                // the first and last. searchDevice must find every slave device,
                                // or the getPurposeId call throws.
                                String purposeId = deviceDao.searchDevice(sDeviceId).getPurposeId();
                                if (!StringUtils.isEmptyOrNull(purposeId) && !"21".equals(purposeId)) {
                                    it.remove();
                                }
                            }
                            //查询主设备
                            if (relaDevicess.size() == 1) { // 只有一个热源设备
                                wallRelaDevices = relaDevicess.get(0);
                                wallDevice = deviceDao.searchDevice(wallRelaDevices.getSDevicesId());
                                colDevice = deviceDao.searchDevice(wallRelaDevices.getMDevicesId());
                                // If the wall controller and master device already have a linkage
                                // row for another valve, nothing is linked. All three fields are
                                // reset so the buttons behave as if no heat source were found.
                                if (linkageDeviceDao.searchWallIdAndmasterDeviceId(wallDevice.getDeviceId(),colDevice.getDeviceId())!=null) {
                                    ToastUtils.showLong("同房子的热源设备已经存在联动关系...");
                                    wallDevice = null;
                                    colDevice = null;
                                    wallRelaDevices = null;
                                    return;
                                } else {
                                    ToastUtils.show("发现一个热源设备，正在联动...");
                                    // Sends the linkage command with the relation's index and the
                                    // chosen valve type. The virtual home links locally instead.
                                    checkRelationWallDevice();
                                }
                            } else if (relaDevicess.size() > 1) {// 有多个热源设备
                                ToastUtils.show("同一房子只可以存在一个可联动的热源设备！");
                            } else {// 没有可联动的热源设备
                                ToastUtils.show("当前房间没有可联动的热源设备");
                            }
                        } else {
                            ToastUtils.show("当前房间没有可联动的热源设备");
                        }
                    }
                } else {// 没有采集器
                    // No collector in the room. When the purpose lookup in searchTempDevice
                    // already failed, this is the second HOUTAI_EXCUTER_FAILED for the same check,
                    // so the toast can appear twice.
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                }
            }
            if (wallDevice != null && !StringUtils.isEmpty(wallDevice.getmMacId())) {
                splicingThemeWall(wallDevice.getmMacId());
            }

            if (colDevice != null && !StringUtils.isEmpty(colDevice.getmMacId())) {
                splicingThemeCol(colDevice.getmMacId());
            }
        }
    }

    /**
     * Routes each MQTT message by topic: the valve's subscribe topic, the wall controller's, or
     * the collector's. It handles only the message types listed and turns each into a Handler
     * message, so all view changes happen in MyHandler. Fields parsed with Integer.valueOf or
     * parseInt throw NumberFormatException when not numeric, and the exception leaves this method.
     */
    @Override
    public void update(String receiveTopic, DevcieMessageBody message) {
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(receiveTopic)) {//气阀设备
            switch (message.getMessageType()) {//消息类型
                case "3":  //气阀开关状态
                    // Message type "3" carries only the relay state. The resulting code 65 message
                    // leaves arg2 at 0, so MyHandler shows power as "--W" for it.
                    int state = Integer.valueOf(message.getRelay_State());
                    Message mgs = new Message();
                    mgs.what = 65;
                    mgs.arg1 = state;
                    handler.sendMessage(mgs);
                    break;
                case "19"://气阀设备上报
                    int relayState = Integer.parseInt(message.getRelay_State());
                    int current = Integer.parseInt(message.getCurrent());
                    // The whole message body travels in the bundle. The valve case reads only arg1
                    // and arg2, while the wall case reads the bundle too.
                    Message msg = handler.obtainMessage();
                    Bundle dataBundle = msg.getData();
                    dataBundle.putSerializable("deviceMessage", message);
                    msg.setData(dataBundle);
                    msg.what = TAPS_UNLED_DEVICE;
                    msg.arg1 = relayState;
                    msg.arg2 = current;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
        if (!StringUtils.isEmptyOrNull(wallSubscribeDeviceTheme) && wallSubscribeDeviceTheme.equals(receiveTopic)) {//墙控设备
            String cmdID1 = message.getCmdID1();
            String cmdID2 = message.getCmdID2();
            // The reply id is cmdID1 followed by cmdID2 as text, matching how
            // sendCorrelationMessage builds cmdID1_cmdID2_link. For example, "28333333" and "7"
            // give "283333337". A reply to neither stored id is ignored.
            String cmdIdString1_cmdIdString2 = cmdID1 + cmdID2;
            switch (message.getMessageType()) {
                case "0": // 命令执行结果
                    if (cmdIdString1_cmdIdString2.equals(cmdID1_cmdID2_link)) {//联动设备
                        int resultCode = Integer.valueOf(message.getResultCode());
                        Message msg = handler.obtainMessage();
                        msg.arg1 = resultCode;
                        msg.what = ADD_LINKAGE;
                        handler.sendMessage(msg);
                    }else if(cmdIdString1_cmdIdString2.equals(cmdID1_cmdID2_rela)){//控制设备
                        int result = Integer.valueOf(message.getResultCode());
                        Message msgs = handler.obtainMessage();
                        msgs.what = TEMPERATURE_CONTROL;
                        msgs.arg1 = result;
                        handler.sendMessage(msgs);
                    }
                    break;
                case"19":   //墙控设备上报

                    int relayState = Integer.parseInt(message.getRelay_State());
                    int current = Integer.parseInt(message.getCurrent());
                    Message msg = handler.obtainMessage();
                    Bundle dataBundle = msg.getData();
                    dataBundle.putSerializable("deviceMessage", message);
                    msg.setData(dataBundle);
                    msg.what = WALL_UNLED_DEVICE;
                    msg.arg1 = relayState;
                    msg.arg2 = current;
                    handler.sendMessage(msg);
                    break;
                default:

                    break;
            }
        }

        if (!StringUtils.isEmptyOrNull(colsubscribeTheme) && colsubscribeTheme.equals(receiveTopic)) {
            switch (message.getMessageType()) {
                case "12":  // 采集设备
                    Message msg = new Message();
                    msg.what = DEVICE_GET_TEMP;
                    // Message type "12" carries the room temperature as an integer string, which
                    // becomes arg1 of DEVICE_GET_TEMP.
                    int temp01 = Integer.valueOf(message.getTemp());
                    msg.arg1 = temp01;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates a new search dialog on every call. The Runnable is invoked with run() directly, so
     * it executes on the calling thread and isRelevanceDevices is filled before this method
     * returns.
     */
    public void searchTempDevice() {
        searchDeviceDialog = new ProgressDialog(this);
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        new Runnable() {

            @Override
            public void run() {
                DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(tapsDevice.getPurposeId());
                // When the valve's purpose is unknown, isRelevanceDevices keeps its previous
                // contents, the empty list from findViewById on first use.
                if (devicePurpose == null) {//没在本地查询到设备
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED); //关闭进度条
                } else {
                    // 在本地已经查询到设备了
                    String tapsRoomId = tapsDevice.getRoomId();
                    isRelevanceDevices = deviceDao.searchForCollect(tapsRoomId);
                }
            }
        }.run();
    }

    /**
     * Needs an online network and a connected MQTT client. The wall controller's network type then
     * decides: -1 is reported offline, 1 sends the linkage, and any other value is refused as a
     * mismatched network.
     */
    public void send_Linkage_Command(String device_index, String relay_type) {
        if (getNetWorkType() && mqttClient.isConnected()) {
            if (wallDevice != null) {
                if (wallDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                    return;
                } else if (wallDevice.getDeviceNetworkType() == 1) {
                    sendCorrelationMessage(wallDevice, tapsDevice, device_index, relay_type);
                } else {
                    ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                }
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            return;
        }
    }

    /**
     * 发送设备联动关系
     */
    private void sendCorrelationMessage(Device wallDevice, Device deviceinfo, String device_index, String relay_type) {
        String wallPublishTheme = "app/" + wallDevice.getmMacId();
        Integer systemTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short cmdValue = AppContext.getCMD2();
        // Stored so update() can recognise the reply as ADD_LINKAGE. Example: systemTime 28333333
        // and cmdValue 7 give "283333337".
        cmdID1_cmdID2_link = "" + systemTime + cmdValue;
        Integer CMD = 2;
        Byte intdevice_index = Byte.valueOf(device_index);
        String corredeviceNum = deviceinfo.getmMacId();
        Byte enableFlag = 1;
        Byte relayType = Byte.valueOf(relay_type);
        Byte timeOut = 0;
        CommandHexSpliceUtils.command_Linkage_Setting(mqttClient, wallPublishTheme, wallDevice, userid,
                systemTime, cmdValue, (byte) 0, homeId, CMD, intdevice_index, corredeviceNum, enableFlag, relayType, (byte) 0);
        showDialog();
        // Cleared after publishing, so an earlier reply cannot count for this command. The timeout
        // task reads it 6 seconds later.
        isReceiveInformation = false;
        syncThreadTimeout();
    }

    // 网络是否可用
    private boolean getNetWorkType() {
        return NetWorkUtils.isOnline(this);
    }

    /**
     * Marks the reply as received before hiding, so a pending syncThreadTimeout task does not post
     * TIMIOUT afterwards.
     */
    private void dismissDialog() {
        isReceiveInformation = true;
        if (messageDialog != null) {
            messageDialog.hide();
        }
    }

    private void showDialog() {
        if (messageDialog != null) {
            messageDialog.show();
        }
    }


    /**
     * Processes every code posted by update(), the polling tasks, the timeout task and the event
     * subscribers on the main thread. It returns early once the weak reference is cleared;
     * otherwise it works directly on the enclosing activity's fields and views.
     */
    private class MyHandler extends Handler {

        private WeakReference<BaseActivity> weakReference;

        public MyHandler(BaseActivity activity) {

            weakReference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            LinkageTapsDeviceActivity activity = (LinkageTapsDeviceActivity) weakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {

                case CONNECTION_LINKAGE_ERROR:
                    dismissDialog();
                    // Reads wallDevice and tapsDevice names, so both must be set when this code is
                    // posted.
                    ToastUtils.showLong("与" + wallDevice.getDeviceName()
                            + "和" + tapsDevice.getDeviceName() + "交互失败"
                            + "，请手动复位设备，重新绑定");
                    break;
                case CONNECTION_LINKAGE_TIMEOUT:
                    dismissDialog();
                    ToastUtils.showLong("与" + wallDevice.getDeviceName()
                            + "和" + tapsDevice.getDeviceName() + "交互失败"
                            + "，请检查设备");
                    break;
                case DEVICE_GET_TEMP: // 采集器返回温度
                    int temp = msg.arg1;
                    // The virtual home always shows the value. Other homes show it only while a
                    // collector is linked, otherwise "--".
                    if (tapsDevice.getHomeId().equals("-1")) {
                        colTemp.setText("室温:" + temp + "℃");
                    } else {
                        if (colDevice != null) {
                            colTemp.setText("室温:" + temp + "℃");
                        } else {
                            colTemp.setText("室温:--℃");
                        }
                    }
                    break;

                // Posted by onEventOutTime when the overtime flag is "2". It closes both waiting
                // dialogs and redraws the switch from the valve's last known open state, undoing
                // the optimistic switch made when the command was sent.
                case INFORMATION_WAIT_OVERTIME:// 等待设备信息超时
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    ToastUtils.show("请检查设备或网络是否正常");
                    if (tapsDevice.isOpenState()) {
                        updateSwicthCloseToOpen();
                    } else {
                        updateSwicthOpenToClose();
                    }
                    break;
                case NO_COL_DEVICE: // 无墙控设备
                    mSetHeater.setCurrentBtnState(false);
                    failedHeaterUI(false);
                    break;
                case VIRTUAL_HOME_HEATER: // 体验馆虚拟气阀设备
                    mSetHeater.setCurrentBtnState(true);
                    virHomeHeaterUI();
                    break;
                // Posted only by the virtual-home branch of getPower. The label reflects the
                // valve's open state, not the wall controller's.
                case DEVICE_GET_POWER: // 墙控返回数据
                    if (tapsDevice.isOpenState()) {
                        tvTapsDeviceOpenState.setText(R.string.taps_on);
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                    } else {
                        power.setText("功率:--W");
                        tvTapsDeviceOpenState.setText(R.string.taps_off);
                    }
                    break;
                case DEVICE_OFFLINE: // 设备离线
                    // bLedThread is set in the base class; setting it true marks the sync started
                    // by UnledOverTimeThread as finished before the progress dialog is closed.
                    bLedThread = true;
                    closeProgressDialog();
                    mTvTiming.setEnabled(false);
                    mTvOrder.setEnabled(false);
                    tvShowDeviceState.setText("设备已离线");
                    tvShowDeviceYuyu.setEnabled(false);
                    tvShowDeviceTime.setEnabled(false);
                    updateSwicthOpenToClose();
                    ToastUtils.show(getResources().getString(R.string.device_online));
                    break;
                case HOUTAI_EXCUTER_FAILED:// 后台操作失败(提示无采集)
                    if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    ToastUtils.showLong("当前房间没有可联动的热源设备");
                    failedHeaterUI(false);
                    break;
                // Valve state report. arg1 0 means closed and anything else open. Without a
                // linkage row, a stored type "1" inverts the label, so relay 1 shows off and relay
                // 0 shows on; type "2" shows the report as it is. With no stored type, the whole
                // screen switches. Power above 3 is shown, so 3 shows "--W" and 4 shows "4W"; the
                // code-65 case shows 3 as well.
                case TAPS_UNLED_DEVICE://气阀设备上报
                    bLedThread = true;
                    closeProgressDialog();
                    int tapsStatus = msg.arg1;
                    if (tapsStatus == 0) {
                        tapsDevice.setOpenState(false);
                    } else {
                        tapsDevice.setOpenState(true);
                    }
                    if (linkageWallDevcie == null) {
                        TapsStateBean tapsStateBean = tapsStateDao.searchTapsDevices(tapsDevice.getDeviceId());
                        if (tapsStateBean != null) {
                            String state = tapsStateBean.getState();
                            switch (state) {
                                case "1":
                                    if (tapsStatus == 1) {
                                        tvTapsDeviceOpenState.setText(R.string.taps_off);
                                    } else {
                                        tvTapsDeviceOpenState.setText(R.string.taps_on);
                                    }
                                    break;
                                case "2":
                                    if (tapsStatus == 0) {
                                        tvTapsDeviceOpenState.setText(R.string.taps_off);
                                    } else {
                                        tvTapsDeviceOpenState.setText(R.string.taps_on);
                                    }
                                    break;
                            }
                        } else {
                            if (tapsStatus == 0) {
                                updateSwicthOpenToClose();
                                tvTapsDeviceOpenState.setText(R.string.taps_off);
                                tapsDevice.setOpenState(false);
                            } else {
                                updateSwicthCloseToOpen();
                                tvTapsDeviceOpenState.setText(R.string.taps_on);
                                tapsDevice.setOpenState(true);
                                tapsDevice.setIsDopen(msg.arg1);
                            }
                        }
                    }
                    int powerValue = msg.arg2;
                    if (powerValue > 3) {
                        power.setText("功率:");
                        power.append(powerValue + "W");
                    } else {
                        power.setText("功率:--W");
                    }
                    break;
                case WALL_UNLED_DEVICE:
                    // A wall report also proves the valve reachable, so its network type is set to
                    // 1. deviceDao.update in onPause saves that value.
                    bLedThread = true;
                    closeProgressDialog();
                    tapsDevice.setDeviceNetworkType(1);
                    DevcieMessageBody message = (DevcieMessageBody) msg.getData().get("deviceMessage");
                    //墙控与热源设备的关联是否存在
                    if (wallRelaDevices != null) {
                        // The limit value updates the arc only when the report's device index
                        // matches this relation's index. Example: report index 2 against relation
                        // index 1 leaves the target unchanged. The enable flag is applied either
                        // way.
                        int reqIndex = Integer.valueOf(message.getRdevIndex());
                        int cIndex = Integer.valueOf(wallRelaDevices.getcDevIndex());
                        if (reqIndex == cIndex) {
                            float limitValue = Float.parseFloat(message.getLimit_Value());
                            mSetHeater.setCurrentValues(limitValue);
                        }
                        int isOpen = Integer.parseInt(message.getEnable_Flag());
                        // Base-class hook, called with the raw enable flag before the switch below
                        // redraws the screen.
                        theDeviceHasBeenManuallyReset(isOpen, tapsDevice, LinkageTapsDeviceActivity.this);
                        switch (isOpen) {
                            case 0:
                                updateSwicthOpenToClose();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_off);
                                tvShowDeviceState.setTextColor(Color.WHITE);
                                break;
                            case 1:
                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText("有异常");
                                tvShowDeviceState.setTextColor(Color.RED);
                                break;
                            case 2:
                            case 3:
                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_on);
                                tvShowDeviceState.setTextColor(Color.WHITE);
                                break;
                        }
                    }
                    if (linkageWallDevcie != null) {
                        // With a linkage row, the link enable flag sets the valve label: 0 none, 1
                        // abnormal, 2 on, 3 off. Other values leave the label unchanged.
                        int linkageStatus = message.getLink_Enable_Flag();
                        switch (linkageStatus) {
                            case 0:
                                tvTapsDeviceOpenState.setText("阀门:无");
                                break;
                            case 1:
                                tvTapsDeviceOpenState.setText("阀门:异常");
                                break;
                            case 2:
                                tvTapsDeviceOpenState.setText(R.string.taps_on);
                                break;
                            case 3:
                                tvTapsDeviceOpenState.setText(R.string.taps_off);
                                break;
                        }
                    }
                    break;
                case ADD_LINKAGE:// 接收关联信息
                    // Also sets isReceiveInformation, so the 6-second timeout started by
                    // sendCorrelationMessage stays silent.
                    dismissDialog();
                    int result = msg.arg1;
                    if (result == 0) {// 返回成功
                        // Result 0 means success. The relation is tagged with use code "41" and
                        // saved through linkageDeviceOperation, then linkageWallDevcie is reloaded
                        // so later reports follow the linked branches. A false save result falls
                        // through to the failure toast.
                        wallRelaDevices.setUseCode("41");
                        boolean flag = linkageDeviceOperation.addLinkageDataForServer(tapsDevice, wallDevice, colDevice, wallRelaDevices, wallRelaDevices,(byte) 0);
                        if (flag) {
                            linkageWallDevcie = linkageDeviceDao.tapsAndRoomToSearchLinkage(tapsDevice.getDeviceId(), tapsDevice.getRoomId());
                            ToastUtils.show("设备修改联动成功");
                            return;
                        }
                        ToastUtils.show("设备修改联动失败");
                    } else {
                        ToastUtils.show("与设备进行交互，返回值错误");
                    }
                    break;
                case TIMIOUT:// 等待设备返回超时
                    ToastUtils.show("连接超时");
                    // Posted only by syncThreadTimeout when no reply arrived within 6 seconds.
                    messageDialog.dismiss();
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    break;
                case TEMPERATURE_CONTROL:
                    // Cancels the pending task TapsDeviceOperation keeps in future, so a reply
                    // that arrived in time does not also trigger that task. The flag is then set
                    // to stop this screen's own timeout.
                    if (operation.future != null) {
                        operation.future.cancel(true);
                    }
                    isReceiveInformation = true;
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    int resultCode = msg.arg1;
                    if (resultCode == 0) {
                        ToastUtils.show("温控设定发送成功");
                    } else {
                        ToastUtils.show("温控设定发送失败");
                    }
                    break;

                case CACHE_OVERFLOW_MAX:
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
                //数据同步服务器失败
                case SYNC_SERVER_FAILED:
                    // Hides the sync dialog and keeps the current valve type. The long toast asks
                    // the user to clear timers and appointments before changing the valve state.
                    syncServerDialog.hide();
                    Toast.makeText(LinkageTapsDeviceActivity.this, "请删除定时或者预约数据，并确定设备任务处于关闭状态，再进行修改阀门状态！！！", Toast.LENGTH_LONG).show();
                    break;
                //同步服务器成功
                case SYNC_SERVER_SUCCESS:
                    syncServerDialog.hide();
                    // Same positive-button override as in the edit menu, so the dialog stays open
                    // until a type is chosen and then sends a new linkage.
                    tapsStateDialog.show();
                    tapsStateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tapsDeviceState == null) {
                                ToastUtils.show("请您选择水阀的开关状态！");
                                return;
                            } else {
                                checkRelationWallDevice();
                                tapsStateDialog.dismiss();
                            }
                        }
                    });
                    break;
                case 84100: // 壁挂设备联动成功
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.hide();
                    }
                    ToastUtils.show("暖气阀联动壁挂炉成功");
                    tv_linkage.setText("已联动");
                    break;
                case 84101: // 壁挂设备联动失败
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.hide();
                    }
                    ToastUtils.show("暖气阀联动壁挂炉失败");
                    tv_linkage.setText("无联动");
                    break;
                case 61://功率数据
                    // Code 61 is handled here, but nothing posts it on this screen.
                    if (tapsDevice.isOpenState()) {
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                    } else {
                        power.setText("功率:--W");
                    }
                    break;
                case 65://气阀开关状态
                    // Posted by update() for valve message type "3". 0 switches the whole screen
                    // closed; anything else switches it open and shows power from arg2 when it is
                    // at least 3.
                    int code = msg.arg1;
                    if (code == 0) { //处于未开状态
                        tapsDevice.setOpenState(false);
                        tvTapsDeviceOpenState.setText(R.string.taps_off);
                        updateSwicthOpenToClose();
                        mSetHeater.setCurrentBtnState(false);
                        mSetHeater.setSeekEnable(false);
                        power.setText("功率:--W");
                    } else {
                        tapsDevice.setOpenState(true);
                        tvTapsDeviceOpenState.setText(R.string.taps_on);
                        updateSwicthCloseToOpen();
                        mSetHeater.setCurrentBtnState(true);
                        mSetHeater.setSeekEnable(true);
                        int getPower = msg.arg2;
                        if (getPower >= 3) {
                            power.setText("功率:" + getPower + "W");
                        } else {
                            power.setText("功率:--W");
                        }
                    }
                    break;
            }
        }
    }

    //获取功率线程
    private void getPower() {
        scheduler.scheduleAtFixedRate(new Runnable() {//间隔3秒钟执行一次
            @Override
            public void run() {
                if (wallDevice != null) {
                    Message msg2 = new Message();
                    if ("-1".equals(wallDevice.getHomeId())) {//如果是虚拟主机,获取随机功率
                        int power01 = RadomNumberUtils.getVirPower();
                        msg2.what = DEVICE_GET_POWER;
                        msg2.arg1 = power01;
                        msg2.arg2 = 1;
                        handler.sendMessage(msg2);
                    } else {//服务器
                        Integer systemTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                        Short cmds = 1;
                        Byte deviceIndex = (byte) 0;
                        byte flagTaps = 0;
                        if (wallRelaDevices != null) {
                            flagTaps = Byte.valueOf(wallRelaDevices.getcDevIndex());
                            deviceIndex = flagTaps;
                        }
                        // Requests are sent only while the MQTT client is connected; otherwise
                        // this tick does nothing.
                        if (mqttClient.isConnected()) {
                            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, wallPublishAppTheme, wallDevice, userid, systemTime, cmds, (byte) 0, homeId, deviceIndex);
                        }
                    }
                }
                if (tapsDevice != null && !"-1".equals(tapsDevice.getHomeId())) {
                    Integer systemTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                    Short cmds = 1;
                    Byte deviceIndex = (byte) 0;
                    if (mqttClient.isConnected()) {
                        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, tapsDevice, userid, systemTime, cmds, (byte) 0, homeId, deviceIndex);
                    }
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    //获取室内温度
    private void getTemp() {
        scheduler.scheduleAtFixedRate(new Runnable() {//间隔3秒钟执行一次
            @Override
            public void run() {
                if (colDevice != null) {
                    Message msg2 = new Message();
                    if ("-1".equals(colDevice.getHomeId())) {
                        int temp = RadomNumberUtils.getRandTemp();
                        msg2.what = DEVICE_GET_TEMP;
                        msg2.arg1 = temp;
                        handler.sendMessage(msg2);
                    } else {
                        Integer systemTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                        Short cmds = 1;
                        if (colDevice.getDeviceNetworkType() == 1) {
                            if (mqttClient.isConnected()) {
                                CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, systemTime, cmds, (byte) 0, homeId);
                            }
                        }
                    }
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void getDataAgain() {
    }

    /**
     * 开线程,关闭进度条
     */
    public void UnledOverTimeThread() {
        showProgressDialog("正在同步设备状态", bLedThread, tapsDevice, "4");
    }

    /**
     * 气阀联动热源设备
     */
    private void checkRelationWallDevice() {
        if (tapsDevice.getHomeId().equals("-1")) {//体验馆设备
            colDevice = isRelevanceDevices.get(0);
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show("联动成功");
            return;
        }
        if (wallRelaDevices != null) { //找到墙控设备
            send_Linkage_Command(wallRelaDevices.getcDevIndex(), tapsDeviceState);
        } else {
            ToastUtils.show("未联动热源设备，不能修改");
        }
    }

    /**
     * 查询气阀当前状态，是否选择常开常关
     */
    private void checkTapsState() {
        tapsStateBean = tapsStateDao.searchTapsDevices(tapsDevice.getDeviceId());
        if (tapsStateBean == null) {
            tapsStateDialog.show();
            tapsStateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tapsDeviceState == null) {
                        ToastUtils.show("请您选择水阀的开关状态！");
                        return;
                    } else {
                        tapsStateDialog.dismiss();
                        if (wallDevice == null) {
                            checkRelevDevice();
                        }
                    }
                }
            });
        } else {
            tapsDeviceState = tapsStateBean.getState();
        }
    }

    /**
     * 选择开关状态
     *
     * @param context
     * @return
     */
    public AlertDialog showTapsStateDialog(Context context) {
        int defaultState = -1;
        TapsStateBean stateBean = tapsStateDao.searchTapsDevices(tapsDevice.getDeviceId());
        if (stateBean != null) {
            String state = stateBean.getState();
            switch (state) {
                case "1":
                    defaultState = 0;
                    break;
                case "2":
                    defaultState = 1;
                    break;
            }
            if (tapsDeviceState != null) {
                switch (tapsDeviceState) {
                    case "1":
                        defaultState = 0;
                        break;
                    case "2":
                        defaultState = 1;
                        break;
                }
            }
        }

        final String[] items = new String[]{"1", "2"};
        final String[] items1 = new String[]{"常关", "常开"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_theme_transparent);
        builder.setTitle("请选择水阀开关类型").setIcon(R.mipmap.appicon_xhdpi).setSingleChoiceItems(items1, defaultState, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing an item only records it. Nothing is sent until the positive button
                // calls checkRelationWallDevice or checkRelevDevice.
                tapsDeviceState = items[which];
            }
        }).setPositiveButton("确定", null);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.create().setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * 记录气阀状态
     */
    private void postToServerTapsSetStates(String state) {
        if (tapsDevice.getHomeId().equals("-1")) {
            return;
        }
        if (NetWorkUtils.isOnline(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", tapsDevice.getDeviceSid());
                jsonObject.put("status", state);
                jsonObject.put("pid_house", tapsDevice.getHomeId());
                jsonObject.put("userId", userid);

                String resultStr = InfraredNet.postToServerTapsSetStates(jsonObject);

                JSONObject result = new JSONObject(resultStr);
                if (result.has("type")) {
                    int type = StringUtils.toInt(result.getString("type"));
                    switch (type) {
                        case 84500:
                            if (tapsStateBean != null) {
                                // Compares with the tapsStateBean loaded in checkTapsState, which
                                // this method never refreshes after a write.
                                if (!tapsStateBean.getState().equals(state)) {
                                    tapsStateDao.updateDeviceState(tapsDevice.getDeviceId(), state);
                                }
                            } else {
                                TapsStateBean tapsStateBean = new TapsStateBean();
                                tapsStateBean.setDeviceId(tapsDevice.getDeviceId());
                                tapsStateBean.setState(state);
                                tapsStateDao.insertData(tapsStateBean);
                            }
                            break;
                        case 84501:
                            ToastUtils.show("设置暖气阀常用状态失败");
                            break;
                    }
                }

            } catch (JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*************
     * 监听是否在指定时间内收到 返回值
     *****************/
    private void syncThreadTimeout() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000);
                    Handler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Handler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                }
            }
        });
    }

    /**
     * 消息实时推送接收当前类中
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime event) {
        if (event.getDevice() != null && event.getDevice().equals("4")) {
            if (event.getOverTime() != null && event.getOverTime().equals("2")) {
                handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
            } else {
                handler.sendEmptyMessage(DEVICE_OFFLINE);
            }
        }

    }

    /**
     * 线程控制，打开activity界面或者返回activity界面中（对话框）
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime eventOutTime) {
        if (eventOutTime.getBundle() != null && eventOutTime.getFunctionFlag() != null && eventOutTime.getDeviceFlag() != null && eventOutTime.getDeviceFlag().equals("4")) {
            if (eventOutTime.getFunctionFlag().equals("DEVICE_TIME")) {
                pushActivity(DeviceTimingActivity.class, eventOutTime.getBundle());
            } else if (eventOutTime.getFunctionFlag().equals("DEVICE_ORDER")) {
                pushActivity(MakeAnAppointmentActivity.class, eventOutTime.getBundle());

            } else if (eventOutTime.getFunctionFlag().equals("DEVICE_HISTORY")) {
                pushActivity(PowerHistoryActivity.class, eventOutTime.getBundle());
            }
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }
}
