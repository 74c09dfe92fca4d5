/*
 * Runs the control screen for one switchable device, passed in the launching intent under
 * "device", shows its state and sends its commands. Background sources post to the main-thread
 * handler, which then updates the views: the MQTT service observer callback update, a TCP reader
 * started by connectTcp, the heartbeat reconnect loop, the search workers, and the periodic poll.
 * While the screen is resumed, getPower polls every 3 seconds. With home id "-1", power is a
 * random value and the switch toggles only the stored state. For other devices, the poll sends a
 * sync command over UDP when the network type is 0 and over MQTT when it is 1. The share button
 * opens a device menu whose listeners lead to linking, purpose, grouping and network screens.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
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
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
import com.velvetro.smartfanmi.widget.SafeView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing IDeviceInfomationObserver lets the MQTT receive service push parsed device messages
 * into update. Registration is added in onResume and removed in onPause, so messages arrive only
 * while the screen is in the foreground.
 */
public class ControlDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
    private static final String TAG = ControlDeviceActivity.class.getName();

    /**
     * 搜索设备开始
     **/
    private static final int CHOOSE_PARMAS_DIALOG = 0x1112;         //弹出参数窗口
    /**
     * Handler message codes. Each what value used in handleMessage must stay distinct, including
     * the literal 61 and DEVICE_GET_POWER = 0, because Java rejects duplicate constant case labels
     * in the switch.
     */
    private static final int EXCUTER_FINISH = 0x1111;
    private static final int HOUTAI_EXCUTER_SUCCESS = 0x1113;
    /**
     * Refilled from isRelevanceDevices just before it is sent as the "devices" extra. As a
     * HashSet, entries that are equal under Device's equals/hashCode collapse into one.
     */
    private HashSet<Device> deviceHashSets;                         //搜索到的同类得设备
    private ProgressDialog searchDeviceDialog;                      //加载搜索设备菊花
    /**
     * Index picked in the parameter choice dialog. It is reset to 0 whenever the dialog is built,
     * so it matches the preselected item until the user taps another one.
     */
    private int position = 0;
    private RelevantParameter relevantParameter;                    //关联参数实体类
    /**
     * Candidate master devices found by searchIsRelevanceDevice on its worker thread and later
     * iterated by searchMasterControl. It stays null until the first search assigns it.
     */
    private List<Device> datas = null;
    /**
     * Written by the searchMasterControl worker (clear, then add) and read by the handler in
     * HOUTAI_EXCUTER_SUCCESS. The worker posts the success message only after its loop ends, so
     * the handler reads the finished list.
     */
    private List<Device> isRelevanceDevices;
    /**
     * Passed to the DAO as the master-control filter and compared with getIsMasterControl(). A
     * device whose flag equals this value is refused as a link target.
     */
    private static int CONTROL_DEVICE_INDEX = 1;                    //搜索设备类型常数  1是主控设备
    /**
     * 搜索设备结束
     **/

    private static final int RETURN_DEVICE_STATE = 14;              //返回设备状态
    /**
     * Reconnect flow codes: RESTART_CONNECT_DEVICE starts the heartbeat loop, SUCCESS reopens TCP,
     * and FALULT only dismisses the reconnect dialog.
     */
    private static final int RESTART_CONNECT_DEVICE = 7;            //重新连接设备
    private static final int RESTART_CONNECT_DEVICE_SUCCESS = 8;    //重新连接上设备
    private static final int RESTART_CONNECT_DEVICE_FALULT = 9;     //重新连接设备失败
    private static final int DEVICE_OFFLINE = 6;                    //设备离线状态
    /**
     * Static and public, so the current device is reachable without this instance and outlives it.
     * Each onCreate replaces it from the intent, and the handler and listeners mutate it in place.
     * onPause writes it to the database.
     */
    public static Device controlDevice;                             //设备实体
    private ProgressDialog reConnectDeviceDialog;                   //重新连接设备dialog
    /**
     * Posted when an EventOutTime reports overTime "2". It marks the device's network type as -1.
     */
    private static final int INFORMATION_WAIT_OVERTIME = 2;         //观察者里面的数据没有收到
    private static final int HOUTAI_EXCUTER_FAILED = 10;            //后台搜索设备失败
    /**
     * Assigned in connectTcp's success callback and read by the deviceThreadReceive loop. It is
     * set to null by closeStream, or by the reader after a failed read while the socket still
     * reports connected.
     */
    private DataInputStream receiveServerMessageInput;
    private Socket socket;
    private boolean isLanConnectDevice;                             //是否是tcp连接
    private PrintStream commandOut;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    private DeviceDao deviceDao;                                    //设备表
    private RelaDevicesDao relaDevicesDao;                          //关联表
    /**
     * Loop condition of the TCP reader task. connectTcp sets it true before starting the reader.
     * The back button, onDestroy and any read failure clear it, and the loop exits at its next
     * check.
     */
    private boolean isReceiveMessage;                               //子线程接收消息提示
    /**
     * Shares the value 0 with the default what of a new Message, so a message posted without
     * setting what is handled as a power reply.
     */
    private final static int DEVICE_GET_POWER = 0;                  //返回功率
    private final static int VIR_DEVICE_GET_POWER = 15;             //返回功率(虚拟体验馆)

    /**服务器回复功率报文**/
    private String subscribeServerTheme;                            //服务器回复信息主题
    /**
     * Topics are built by splicingTheme from the MAC id. update() ignores everything while
     * subscribeTheme is empty or null.
     */
    private String subscribeTheme;                                  //订阅主题
    private String publishTheme;                                    //发布主题

    /**
     * Cached pool used for the TCP reader, the heartbeat loop and searchMasterControl. It is
     * created in loadViewLayout and shut down in onDestroy.
     */
    private ExecutorService threadPool;                             //线程池
    private FamiHomDao famiHomDao;
    private FamiRoomDao famiRoomDao;
    private TextView tvRoomName;
    private int flag = 0;
    /**
     * Posted from update() when a type "19" message carries Enable_Flag 88.
     */
    private static final int TASK_STATE_88 = 16;                  //检测同步状态
    private SafeView custLoding;
    private DevicePurpose devicePurpose;
    private DevicePurposeDao devicePurposeDao;
    /**
     * True between onResume and onPause. The polling task checks it on each run and returns early
     * while paused, although the scheduler keeps firing until getPower or onDestroy shuts it down.
     */
    private boolean isOpen;
    private boolean isOffLine;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private ProgressDialog showWaitingDialog;
    SystemBarTintManager tintManager;

    /**
     * The launching intent must carry a Serializable Device under "device", because getExtras()
     * returns null when there are no extras. The device is read before findViewById and
     * loadViewLayout, since loadViewLayout looks up its room and purpose and updateUI reads its
     * state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_device);
        appContext = AppContext.getInstance();
        // Translucent bars are requested only from API 19 (Android 4.4) on. The tint manager then
        // colours the status bar behind them.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Android4.4以上，将状态栏和进攻栏设置为一色调
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.sys_bgColor);
        controlDevice = (Device) getIntent().getExtras().get("device");
        searchDeviceDialog = new ProgressDialog(this);
        findViewById();
        loadViewLayout();


        // Only devices whose home id is not "-1" get the initial sync request. The "-1" home is
        // served entirely inside the app through random power and a local toggle.
        if (!controlDevice.getHomeId().equals("-1")) {
            if (controlDevice != null) {
                if (!controlDevice.getHomeId().equals("-1")) {
                    pushUnLedDevice();
                }
            }
        }
    }

    /**
     * 请求推送设备是否在线
     */
    private void pushUnLedDevice() {
        // The topics are derived from the MAC id first, so publishTheme exists before the MQTT
        // branch publishes. With an empty MAC, the topics keep their previous values, which are
        // null on a fresh screen.
        if (controlDevice != null) {
            if (!StringUtils.isEmpty(controlDevice.getmMacId())) {
                splicingTheme(controlDevice.getmMacId());
            }
            String userId = SharePrefUtil.getString(this, "userId", "-1");
            // Minutes since the epoch, truncated to int. For example, 1,700,000,000,000 ms / 1000
            // / 60 = 28,333,333. zhiLianDevice and getPower compute it the same way.
            Integer revTaskFlow = (int) (System.currentTimeMillis() / 1000 / 60);                       //2 长整形
            Short revTaskType = (short) 1;                                                              //1 ,云任务
            // Integer.valueOf throws NumberFormatException when the app-wide home id is not a
            // decimal number.
            Integer revSwarmId = Integer.valueOf(AppContext.getInstance().getHomeId());                 //4 目的群组
            Byte revDevSpecialPort = (byte) 0;                                                          //1 默认标识 0

            // In local mode the sync command goes out once over UDP with no progress dialog.
            // Otherwise it is published over MQTT on publishTheme, and UnledOverTimeThread shows
            // the sync progress dialog until a state reply or an offline message closes it.
            if (isLocalModel()) {
                Log.i(TAG, "直连状态下，发送一次同步指令");
                byte[] command_code = UDPCommandHexSpliceUtils.command_TASKSYNCHRO(
                        controlDevice, userId,
                        revTaskFlow,
                        revTaskType,
                        (byte) 0,
                        revSwarmId,
                        revDevSpecialPort);
                udpConnectDevice.executeUdpClient(controlDevice, command_code);
            } else {
                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme,
                        controlDevice, userId, revTaskFlow,
                        revTaskType,
                        (byte) 0,
                        revSwarmId, revDevSpecialPort);
                UnledOverTimeThread();
            }
        }
    }


    /**
     * 直连设备发送开关指令
     */
    private void zhiLianDevice() {
        // Builds a relay on/off command with the OFF content and sends it over UDP. It uses the
        // device's own home id as the swarm id and the same minute-based task flow as the sync
        // commands.
        String userId = TimeBucketUtil.getUserId(this);
        Integer revTaskFlow = (int) (System.currentTimeMillis() / 1000 / 60);        //长整形
        Short revTaskType = (short) 1;        //群组任务类型
        byte[] command = UDPCommandHexSpliceUtils.command_CMD_ONOFF(controlDevice, userId, revTaskFlow, revTaskType, (byte) 0, Integer.valueOf(controlDevice.getHomeId()), StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_OFF);
        udpConnectDevice.executeUdpClient(controlDevice, command);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached on every onStart, so returning from another screen sets them
        // again. Each setter replaces the previous listener rather than adding a second one.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOpen = true;
        // onPause sets the service reference to null, so after any pause the else branch fetches
        // it again from AppContext. If AppContext has no service, no MQTT messages reach update()
        // on this visit.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        // Restarts the 3-second poll on every resume, replacing any earlier schedule.
        getPower();
    }


    @Override
    protected void onPause() {
        super.onPause();
        isOpen = false;
        // Persists the in-memory device, including the open state and network type changed by the
        // handler, each time the screen leaves the foreground.
        deviceDao.updateDevice(controlDevice);
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        DeviceUtils.stopClickVoice();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isReceiveMessage and isConncet lets the TCP reader and the heartbeat loop leave
        // at their next check. The 500 ms sleep runs on the main thread between clearing these
        // flags and closing the streams and socket.
        isReceiveMessage = false;
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        if (isConncet) {
            isConncet = false;
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (deviceDao != null) {
            deviceDao = null;
        }
        closeStream();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Shutting the scheduler down cancels further periodic polls. The pool shutdown stops new
        // tasks but lets running ones finish.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }

        // Drops all queued messages so no handler case touches views after destroy. The TCP
        // callbacks and the reader's failure path check handler for null before posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (reConnectDeviceDialog != null) {
            reConnectDeviceDialog.dismiss();
        }
        // Announces through EventBus, with the "CURRENT_PAGE" marker, that this screen is going
        // away.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }


    /**
     * 重新连接设备，成功后重新建立TCP连接
     */
    private void restartConnectDevice() {
        // Shows a reconnect dialog, then polls HeartBeat.deviceHearBeat on the pool while
        // isConncet is true. Each failed attempt posts RESTART_CONNECT_DEVICE_FALULT, whose
        // handler case dismisses the dialog. Success posts RESTART_CONNECT_DEVICE_SUCCESS and
        // breaks the loop, and that case clears isConncet and opens a new TCP connection.
        reConnectDeviceDialog = new ProgressDialog(this);
        reConnectDeviceDialog.setTitle("正在重新连接设备...");
        reConnectDeviceDialog.setMessage("连接设备中...请稍候");
        reConnectDeviceDialog.show();
        isConncet = true;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HeartBeat heart = new HeartBeat();
                while (isConncet) {
                    boolean result = heart.deviceHearBeat(controlDevice);
                    if (result) {
                        handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_SUCCESS);
                        break;
                    }
                    Log.i(TAG, "连接设备失败");
                    handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_FALULT);
                }
            }
        });
    }




    private AppContext appContext;

    /**
     * loadViewLayout creates the first scheduler. getPower shuts down any existing one before
     * making a new one, so at most one polling schedule stays active.
     */
    private ScheduledExecutorService scheduler;


    private LinearLayout mTvTiming;
    private LinearLayout mTvOrder;
    private LinearLayout mTvSetting;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private TextView tvShowDeviceState;
    private TextView tvShowTimeState;
    private TextView tvShowDeviceYuyu;
    private ImageView ivControlDevice;
    private RelativeLayout rlBg;



    /**
     * Starts true and controls the heartbeat loop. onDestroy and the reconnect success case clear
     * it, and restartConnectDevice sets it true again.
     */
    boolean isConncet = true;

    // 根据开关状态修改图片显示
    private void updateSwicthCloseToOpen() {

        // Open-state styling. It re-enables the switch and the timing, order and setting rows,
        // which may have been disabled by the offline case, and refreshes the timer and
        // appointment labels through appointUI.
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        ivControlDevice.setEnabled(true);
        ivControlDevice.setClickable(true);
        tvShowDeviceState.setText("已开启");
        appointUI();
        mTvTiming.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvSetting.setEnabled(true);
    }

    private void updateSwicthOpenToClose() {

        // Closed-state styling re-enables only the switch and leaves the three rows as they were.
        // DEVICE_OFFLINE calls this and then disables the switch again right after.
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        ivControlDevice.setEnabled(true);
        ivControlDevice.setClickable(true);
        tvShowDeviceState.setText("已关闭");
        appointUI();
    }

    private void appointUI() {

        // Queries the local timer and order tables synchronously. Every shown caller runs on the
        // main thread (handler cases and click handlers).
        if (controlDevice != null) {
            List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(controlDevice.getDeviceId());
            // Any stored timer entry for this device counts as "timed"; a null or empty list shows
            // "no timer".
            if (devTimes != null && devTimes.size() > 0) {
                tvShowTimeState.setText("已定时");
            } else {
                tvShowTimeState.setText("无定时");
            }
            List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(controlDevice.getDeviceId());
            // Walks the orders and returns at the first one whose start time, stored as epoch
            // milliseconds in a string, is still in the future, showing AcconStateOn. A past start
            // sets AcconStateOff, but the loop continues. Example: starts at now-60000 and
            // now+60000 end in On, while two past starts end in Off. Orders with a null start are
            // skipped, so a list of only null starts leaves the label unchanged.
            if (devOrders != null && devOrders.size() > 0) {
                for (DevOrder devOrder : devOrders) {
                    if (devOrder.getStartTime() != null) {
                        // Long.parseLong throws NumberFormatException if a stored start time is
                        // not numeric.
                        if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            return;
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


    @Override
    protected void findViewById() {
        // Must run before loadViewLayout and setListener, which use these views. Each cast assumes
        // the view type declared in activity_control_device.
        mTvTiming = (LinearLayout) findViewById(R.id.tv_controldevice_timing);
        mTvOrder = (LinearLayout) findViewById(R.id.tv_controldevice_order);
        mTvSetting = (LinearLayout) findViewById(R.id.tv_controldevice_config);
        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);
        mIvShare = (ImageView) findViewById(R.id.iv_controldevice_share);
        tvShowDeviceState = (TextView) findViewById(R.id.tv_device_state);
        tvShowTimeState = (TextView) findViewById(R.id.tv_device_time_state);
        tvShowDeviceYuyu = (TextView) findViewById(R.id.tv_device_order);
        ivControlDevice = (ImageView) findViewById(R.id.iv_control_deviceswitch);
        rlBg = (RelativeLayout) findViewById(R.id.rl_controlbg);
        tvRoomName = (TextView) findViewById(R.id.tv_rootname);
        tvPower = (TextView) findViewById(R.id.tv_power);
        tvTitleName = (TextView) findViewById(R.id.tv_configdevice_titlename);
        custLoding = (SafeView) findViewById(R.id.cl_loading);   //自定义loding圈圈
    }


    private TextView tvTitleName;
    private TextView tvPower;

    @Override
    protected void loadViewLayout() {

        // DAOs are created here, before updateUI and before any listener or handler case that uses
        // them. Some take the activity and others the application context.
        relaDevicesDao = new RelaDevicesDao(this);
        deviceDao = new DeviceDao(this);
        devicePurposeDao = new DevicePurposeDao(appContext);
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        isRelevanceDevices = new ArrayList<>();
        deviceHashSets = new HashSet<>();        //新建搜索设备容器


        if (controlDevice != null) {
            // The room lookup result is used directly, so the device's room id is expected to
            // exist in the room table.
            FamiRoom searchRoom = famiRoomDao.searchRoom(controlDevice.getRoomId());
            tvRoomName.setText(searchRoom.getRoomName());
            tvTitleName.setText(controlDevice.getDeviceName());
        }
        // Purpose of this device. It is needed later by searchIsRelevanceDevice, which fails with
        // "no linkable device" when it is null, and by the purpose and link screens.
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(controlDevice.getPurposeId());
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();       //线程池

        // In local mode the device is marked as network type 0, which routes getPower to the UDP
        // branch.
        if (isLocalModel()) {
            controlDevice.setDeviceNetworkType(0);
        }

        // updateUI sets only the enabled states and state text. Power and the timer labels are
        // filled later by handler cases.
        updateUI();

    }


    @Override
    protected void setListener() {

        mTvTiming.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Network type -1 means offline throughout this class (updateUI, DEVICE_OFFLINE,
                // connectTcp errors). In that state the timing and order screens are not opened.
                if (controlDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", controlDevice);
                bundle.putSerializable("roomId", controlDevice.getRoomId());
                bundle.putInt("other", 1);
                pushActivity(DeviceTimingActivity.class, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", controlDevice);
                bundle.putInt("other", 1);
                pushActivity(MakeAnAppointmentActivity.class, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });

        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen is refused in local mode. Otherwise it opens regardless of
                // the network type.
                if (isLocalModel()) {
                    ToastUtils.show("本地模式没有历史数据");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", controlDevice);
                pushActivity(PowerHistoryActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        // The back image and, further down, the switch image route to this activity's onClick.
        mIvBack.setOnClickListener(this);


        /**
         * 点击分享按钮，弹出设备操作对话框。
         */
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线，请检查设备");
                    return;
                }
                //获取我的权限
                FanmiHome fanmiHome = famiHomDao.searchHomeId(controlDevice.getHomeId());     //获取家的属性
                // Permission level 3 blocks the whole device menu. This check uses the device's
                // own home, while the link listener below checks the app's current home id.
                int homeJurisdiction = fanmiHome.getHomeJurisdiction();                                     //家的权限
                if (homeJurisdiction == 3) {
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }

                DeviceDialog deviceDialog = new DeviceDialog(ControlDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                String str = controlDevice.getDevicePurpose();
                // Both branches make the socket options visible, so the menu looks the same for
                // every purpose. A null purpose string throws NullPointerException in the string
                // switch.
                switch (str) {
                    case "智能插座":
                        deviceDialog.setSocketVisble(true);
                        break;
                    default:
                        deviceDialog.setSocketVisble(true);
                        break;
                }
                /** 创建关联 **/
                deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                    @Override
                    public void OnCreateRelDevice() {
                        //获取我的权限
                        FamiHomDao famiHomDao = new FamiHomDao(appContext);
                        FanmiHome fanmiHome = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());     //获取家的属性
                        int homeJurisdiction = fanmiHome.getHomeJurisdiction();                                     //家的权限
                        if (homeJurisdiction == 3) {
                            ToastUtils.show(getResources().getString(R.string.use_lelve));
                            deviceDialog.dismiss();
                            return;
                        }
                        // A master-control device cannot itself be linked to another device.
                        if (CONTROL_DEVICE_INDEX == controlDevice.getIsMasterControl()) {            //是主控设备
                            ToastUtils.show("此设备是主控设备，不可关联");
                            deviceDialog.dismiss();
                            return;
                        }
                        // Only a count of exactly 8 is refused here.
                        if (controlDevice.getDeviceCount() == 8) {                  //判断是否超过最大关联个数
                            ToastUtils.show(getResources().getString(R.string.device_count_max));
                            deviceDialog.dismiss();
                            return;
                        }
                        deviceDialog.dismiss();
                        // Starts the background candidate search, whose result arrives through the
                        // handler, and opens ChangeColDeviceActivity right away without waiting
                        // for it.
                        searchIsRelevanceDevice();          //查找可以被关联设备
                        Intent intent = new Intent();
                        intent.putExtra("device", controlDevice);
                        intent.putExtra("devicePurpose", devicePurpose);
                        intent.setClass(ControlDeviceActivity.this, ChangeColDeviceActivity.class);
                        startActivity(intent);
                        searchDeviceDialog.dismiss();
                    }
                });

                /** 解除关联 **/
                deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {
                    @Override
                    public void OnRemoveRelDevice() {
                        // Unlinking runs only when StringUtils.toInt of the home id is negative.
                        // For any other home, tapping this entry does nothing.
                        if (StringUtils.toInt(controlDevice.getHomeId()) < 0) {
                            if (relaDevicesDao.deleteToSDevicesId(controlDevice.getDeviceId())) {
                                ToastUtils.show("解除关联");
                            } else {
                                ToastUtils.show("解除关联失败");
                            }
                        }

                    }
                });
                /** 修改设备用途 **/
                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                    @Override
                    public void OnAlterPorsDevice() {
                        // If controlDevice is null, the intent still starts
                        // ChangeDeviceUseActivity, but without room, device or purpose extras.
                        Intent intent = new Intent();
                        if (controlDevice != null) {
                            intent.putExtra("roomId", controlDevice.getRoomId());
                            intent.putExtra("device", controlDevice);
                            intent.putExtra("devicePurpose", devicePurpose);
                        }
                        intent.setClass(ControlDeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent);
                        searchDeviceDialog.dismiss();
                    }
                });
                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                    @Override
                    public void OnChengeNetGrouping() {
                        Intent intent = new Intent();
                        intent.putExtra("device", controlDevice);
                        intent.putExtra("flag", 1);
                        intent.setClass(ControlDeviceActivity.this, NetGroupingActivity.class);
                        startActivity(intent);
                        searchDeviceDialog.dismiss();
                        // Unlike the other menu actions, opening the grouping screen also finishes
                        // this screen.
                        ControlDeviceActivity.this.finish();
                    }
                });



                /** 修改网络设置 **/
                deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
                    @Override
                    public void changerNet() {
                        // Home id "-1" cannot open network settings. Any other home passes the
                        // device as a Serializable extra plus the home id.
                        if ("-1".equals(controlDevice.getHomeId())) {
                            ToastUtils.show("虚拟体验馆无法进行网络设置");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(ControlDeviceActivity.this, NetWorkSettingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", controlDevice);
                        intent.putExtras(bundle);
                        intent.putExtra("homeId", controlDevice.getHomeId());
                        startActivity(intent);
                    }
                });
                deviceDialog.show();
            }
        });

        ivControlDevice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // With home id "-1", the switch toggles the stored open state and restyles the screen
        // without sending anything. Otherwise ControlDeviceOperation handles the tap, and the
        // relay state the device reports later reaches the handler as message 61 or
        // RETURN_DEVICE_STATE.
        switch (v.getId()) {
            case R.id.iv_controldevice_back:
                isReceiveMessage = false;
                finish();
                break;
            case R.id.iv_control_deviceswitch:
                if ("-1".equals(controlDevice.getHomeId())) {
                    virDeviceState();               //虚拟体验馆改变设备状态
                } else {
                    ControlDeviceOperation controlMethod = new ControlDeviceOperation(appContext, controlDevice);
                    controlMethod.ControlDeviceOperation();
                }
                break;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses any reconnect dialog, finishes the activity and returns false, so the
        // default back-key handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (reConnectDeviceDialog != null) {
                reConnectDeviceDialog.dismiss();
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void update(String topic, DevcieMessageBody body) {
        // Only posts messages to the handler and never touches views. Messages are used only when
        // the topic equals this device's subscribe topic and the result code is "0"; every other
        // message type is ignored.
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(topic)) {
            if (body.getResultCode().equals("0")) {
                String messageType = body.getMessageType();
                switch (messageType) {
                    // Type "3" carries the relay state, which becomes message 61 to stop the
                    // loading spinner and restyle the switch. The shared Constants flag records
                    // that a device reply arrived.
                    case "3":
                        int currentPower = Integer.parseInt(body.getRelay_State());
                        Message msg3 = new Message();          //开关状态回复
                        msg3.what = 61;
                        msg3.arg1 = currentPower;
                        handler.sendMessage(msg3);
                        Constants.isReceiveDeviceMessage = true;
                        break;
                    case "19":
                        // The 88 message is posted before the state message, and both go to the
                        // same handler queue without delay. The reset handling therefore runs
                        // before the state update.
                        if (Integer.parseInt(body.getEnable_Flag()) == 88) {
                            handler.sendEmptyMessage(TASK_STATE_88);
                        }
                        currentPower = Integer.parseInt(body.getRelay_State());
                        Message msg19 = new Message();          //设备状态通知
                        msg19.what = RETURN_DEVICE_STATE;
                        msg19.arg1 = currentPower;              //继电器状态
                        // The Current field travels in arg2 and is shown with a "W" suffix by
                        // RETURN_DEVICE_STATE. Integer.parseInt throws on a non-numeric field.
                        msg19.arg2 = Integer.parseInt(body.getCurrent());
                        handler.sendMessage(msg19);
                        break;
                }
            }
        }
    }

    /**
     * Toggles only the in-memory open state and styling. onPause later writes this state to the
     * database.
     */
    private void virDeviceState() {
        if (controlDevice.isOpenState()) {
            controlDevice.setOpenState(false);
            updateSwicthOpenToClose();
        } else {
            controlDevice.setOpenState(true);
            updateSwicthCloseToOpen();
        }
    }

    /**
     * 判断socket是否连接，循环处理子线程消息。
     */

    public synchronized void deviceThreadReceive() {
        // Submits one reader task to the pool. The synchronized modifier covers only the
        // submission, because the loop itself runs on a pool thread until isReceiveMessage is
        // cleared or a read fails.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // 读取功率报文
                byte[] buffer = new byte[400];

                while (isReceiveMessage) {                          //退出逻辑，
                    try {
                        // Each read returns up to 400 bytes, whatever is available, and the code
                        // parses each read as one complete message.
                        int length = receiveServerMessageInput.read(buffer);
                        // Reaching end of stream (-1) takes the same path as a broken socket: the
                        // catch below ends the loop and starts reconnecting.
                        if (length < 0) {
                            throw new IOException("end of stream");
                        }
                        // Reads shorter than 14 bytes are dropped without parsing. For example, a
                        // 10-byte read is skipped, and the next read is processed.
                        if (length < 14) {
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        }
                        // The bytes are decoded as UTF-8 text, and DeviceDataJsonUtils turns them
                        // into a Bundle. The "CmdTpye" key selects the case, and a null bundle or
                        // an empty command is skipped.
                        String content = new String(buffer, 0, length, "utf-8");
                        Bundle bundle = new Bundle();
                        bundle = DeviceDataJsonUtils.getDeviceDatas(content);
                        if (null != bundle) {
                            String CmdTpye = bundle.getString("CmdTpye");
                            if (StringUtils.isEmptyOrNull(CmdTpye)) {       //接受消息不能为空
                                continue;
                            }
                            switch (CmdTpye) {
                                // Command "1" carries the relay state. The handler's case 61 reads
                                // only arg1, which is set from Relay_State.
                                case "1":               //开关状态
                                    int relayState = bundle.getInt("Relay_State");
                                    int relayState2 = bundle.getInt("Relay_State");
                                    bundle.getString("cmdid");
                                    Message msg1 = new Message();
                                    msg1.what = 61;
                                    msg1.arg1 = relayState;
                                    msg1.arg2 = relayState2;
                                    handler.sendMessage(msg1);
                                    Constants.isReceiveDeviceMessage = true;      //收到设备回复的消息
                                    break;
                                case "24":              //控制插座
                                    // Command "24" becomes a DEVICE_GET_POWER message: arg1 holds
                                    // Current, the value shown in watts, and arg2 holds the relay
                                    // state.
                                    int Relay_State = bundle.getInt("Relay_State");
                                    Message msg19 = new Message();
                                    msg19.what = DEVICE_GET_POWER;
                                    msg19.arg1 = bundle.getInt("Current");
                                    msg19.arg2 = Relay_State;
                                    handler.sendMessage(msg19);
                                    break;
                            }
                        }
                    } catch (IOException e) {              //socket断开
                        // A failed read ends the loop and asks the handler to reconnect, when a
                        // handler still exists. It then closes the socket. The stream and socket
                        // fields are set to null only when the socket still reports connected and
                        // the input stream is non-null.
                        isReceiveMessage = false;
                        if (handler != null) {
                            handler.sendEmptyMessage(RESTART_CONNECT_DEVICE);   //设备离线
                        }
                        if (socket != null && socket.isConnected()) {
                            if (receiveServerMessageInput != null) {            //读取数据的流不为空
                                try {
                                    receiveServerMessageInput.close();
                                    socket.close();
                                    receiveServerMessageInput = null;
                                    socket = null;
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 关闭输入输出流
     */
    private void closeStream() {
        // Closes the output and input streams. The fields are reset to null only inside the input
        // branch, so commandOut keeps its closed stream when the input was already null.
        if (commandOut != null) {
            commandOut.close();
        }
        if (receiveServerMessageInput != null) {
            try {
                receiveServerMessageInput.close();
            } catch (IOException e) {
                e.printStackTrace();
                receiveServerMessageInput = null;
            }
            commandOut = null;
            receiveServerMessageInput = null;
        }
    }

    /**
     * 拼接主题
     */
    private void splicingTheme(String macId) {
        // Example: MAC "A1B2" gives publish "app/A1B2", subscribe "device/A1B2" and server
        // "server/A1B2". update() matches incoming topics against the subscribe value.
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
        subscribeServerTheme = "server/" + macId;
    }


    /**
     * 连接TCP
     */
    private void connectTcp() {

        // On success, the streams are shared through AppContext and stored here. isReceiveMessage
        // and receiveServerMessageInput are set before deviceThreadReceive starts, so the reader
        // sees a live stream and a true loop flag.
        TcpConnectListener listener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream outStream, DataInputStream inStream, Socket socket1) {
                /***标记为成功***/
                Log.i(TAG, "连接成功------>" + inStream + "输出：" + outStream);
                appContext.setTcpConnect(true);
                appContext.setDataOut(outStream);
                appContext.setDataIn(inStream);
                isLanConnectDevice = true;
                commandOut = outStream;
                receiveServerMessageInput = inStream;
                isReceiveMessage = true;                                 //isReceiveMessage接网络消息
                socket = socket1;
                deviceThreadReceive();                      //接收数据
            }

            @Override
            public void onError(final Exception ex) {
                Log.i(TAG, "连接失败------->" + ex.toString());
                // A failed connection marks the device offline (-1) and posts DEVICE_OFFLINE, when
                // the handler still exists, to disable the controls.
                controlDevice.setDeviceNetworkType(-1);
                if (handler != null) {
                    handler.sendEmptyMessage(DEVICE_OFFLINE);
                }
                ex.printStackTrace();
            }
        };
        EspTcpIp.connectDevice(controlDevice.getIP(), controlDevice.getPort(), listener);     //控制  socket连接
    }


    public void getPower() {
        // Runs on the scheduler thread every 3 seconds. It sends nothing while paused or offline.
        // For home "-1" it posts a random power value; otherwise it sends a sync command whose
        // reply returns through update or the TCP reader.
        final Runnable getProwerTask = new Runnable() {
            @Override
            public void run() {
                // The schedule keeps running while paused; this early return is what stops the
                // work until onResume restarts the poll.
                if (!isOpen){
                    return;
                }
                if (controlDevice.getDeviceNetworkType() != -1) {
                    Message msg = new Message();
                    // Home "-1" never contacts a device. RadomNumberUtils supplies the value, and
                    // VIR_DEVICE_GET_POWER shows it only while the stored state is open.
                    if ("-1".equals(controlDevice.getHomeId())) {
                        int powerValue = RadomNumberUtils.getVirPower();
                        Log.i(TAG, "随机功率产生：" + powerValue);
                        msg.what = VIR_DEVICE_GET_POWER;
                        msg.arg1 = powerValue;
                        handler.sendMessage(msg);
                    } else {
                        // A missing userId defaults to null here, while pushUnLedDevice defaults
                        // to "-1".
                        String userId = SharePrefUtil.getString(ControlDeviceActivity.this, "userId", null);
                        Integer revSwarmId = Integer.valueOf(AppContext.getInstance().getHomeId());
                        Integer revTaskFlow = (int) (System.currentTimeMillis() / 1000 / 60);                       //2 长整形
                        Short revTaskType = (short) 1;                                                              //1 ,云任务
                        Byte revDevSpecialPort = (byte) 0;                                                          //1 默认标识 0
                        if (controlDevice.getDeviceNetworkType() == 0) {
                            Log.i(TAG, "直连状态下，发送同步指令");
                            byte[] command_code = UDPCommandHexSpliceUtils.command_TASKSYNCHRO(
                                    controlDevice, userId,
                                    revTaskFlow,
                                    revTaskType,
                                    (byte) 0,
                                    revSwarmId,
                                    revDevSpecialPort);
                            udpConnectDevice.executeUdpClient(controlDevice, command_code);
                        } else if (controlDevice.getDeviceNetworkType() == 1) {
                            // When the MQTT client is disconnected the tick is only logged and
                            // skipped. The next tick, 3 seconds later, tries again.
                            if (mqttClient.isConnected()) {
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme,
                                        controlDevice, userId, revTaskFlow,
                                        revTaskType,
                                        (byte) 0,
                                        revSwarmId, revDevSpecialPort);
                            } else {
                                Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接");
                            }
                        } else {
                            Log.i(TAG, "设备网络状态不正常");
                        }
                    }
                } else {
                    Log.i(TAG, "设备处于离线或者关闭状态");
                }
            }
        };
        // Shutdown cancels the old periodic task and lets a run already in progress finish. This
        // keeps a single poll when onResume runs again.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // No initial delay, then a 3000 ms fixed rate. A run that takes longer makes the next one
        // start late rather than overlap. An uncaught exception, such as a NumberFormatException
        // from Integer.valueOf, cancels all later runs.
        scheduler.scheduleAtFixedRate(getProwerTask, 0, 3000, TimeUnit.MILLISECONDS);       //延迟执行若执行线程的时间超过了我们设置的间隔时间，则取执行时间
    }


    /**
     * eventbus接受消息，设备离线
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime eventOutTime) {
        // An EventOutTime with device "1" and no overTime means the device went offline. The
        // priority 2 subscriber below receives the same event type first.
        if (eventOutTime.getDevice() != null) {
            if (eventOutTime.getDevice().equals("1")) {
                if (eventOutTime.getOverTime() == null) {
                    Log.i("66666666666666666", "是否调用===========DEVICE_OFFLINE");
                    handler.sendEmptyMessage(DEVICE_OFFLINE);
                }
            }
        }
    }


    /**
     * eventbus接受消息，设备回复超时
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchClick(EventOutTime eventOutTime) {
        // Device "1" with overTime "2" means the device reply timed out. This subscriber has
        // priority 2, so it runs before the offline subscriber (priority 1) and the navigation
        // subscriber (default priority 0).
        if (eventOutTime.getDevice() != null) {
            if (eventOutTime.getDevice().equals("1")) {
                if (eventOutTime.getOverTime() != null) {
                    if (eventOutTime.getOverTime().equals("2")) {
                        Log.i("66666666666666666", "是否调用===========INFORMATION_WAIT_OVERTIME");
                        handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                    }
                }
            }
        }
    }

    /**
     * 设备定时，预约，历史页面跳转
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime eventOutTime) {
        // Requires a bundle, a function flag and device flag "1". DEVICE_TIME, DEVICE_ORDER and
        // DEVICE_HISTORY open the timing, appointment and history screens with that bundle. Any
        // other function flag opens nothing, but the transition call still runs.
        Bundle functionFlag = eventOutTime.getBundle();
        if (functionFlag != null) {
            if (eventOutTime.getFunctionFlag() != null) {
                if (eventOutTime.getDeviceFlag() != null) {
                    if (eventOutTime.getDeviceFlag().equals("1")) {
                        Log.i("66666666666666666", "是否调用======定时预约插座");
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
        }

    }


    /**
     * 显示同步设备状态的进度条
     */
    public void UnledOverTimeThread() {
        // Passes bLedThread, the device and "1" to showProgressDialog. RETURN_DEVICE_STATE and
        // DEVICE_OFFLINE later set bLedThread true and call closeProgressDialog.
        showProgressDialog("正在同步设备状态", bLedThread, controlDevice, "1");
    }


    private void updateUI() {
        if (controlDevice != null) {
            // The offline branch disables the switch and both labels but leaves the three rows
            // unchanged. The online branch enables everything and shows the stored open state.
            if (controlDevice.getDeviceNetworkType() == -1) {
                tvShowDeviceState.setText("设备已离线");
                tvShowDeviceYuyu.setEnabled(false);
                tvShowTimeState.setEnabled(false);
                ivControlDevice.setEnabled(false);
                ivControlDevice.setClickable(false);
            } else if (controlDevice != null) {
                if (controlDevice.getDeviceNetworkType() != -1) {
                    mTvTiming.setEnabled(true);
                    mTvOrder.setEnabled(true);
                    mTvSetting.setEnabled(true);
                    if (controlDevice.isOpenState()) {
                        tvShowDeviceState.setText("已开启");
                    } else {
                        tvShowDeviceState.setText("已关闭");
                    }
                    tvShowDeviceYuyu.setEnabled(true);
                    tvShowTimeState.setEnabled(true);
                    ivControlDevice.setEnabled(true);
                    ivControlDevice.setClickable(true);
                }
            }
        }
    }


    /**
     * 查找可以被关联的设备
     */
    private void searchIsRelevanceDevice() {
        // Shows the search dialog, then queries on a new thread. The use code of this device's
        // purpose is read as hex, so "0C" gives 12. A related area of "0" searches master devices
        // across the whole home; any other value limits the search to this device's room. A null
        // or empty result posts EXCUTER_FINISH, then HOUTAI_EXCUTER_FAILED. Otherwise the use-code
        // bits go to CHOOSE_PARMAS_DIALOG.
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        searchDeviceDialog.show();
        final FamiHomDao famiHomDao = new FamiHomDao(appContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks up the app's current home rather than the device's home; its id scopes the
                // master-device query below.
                FanmiHome searchHomeId = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());
                if (devicePurpose == null) {
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);      //参数表是空的
                } else {
                    int relatedArea = Integer.parseInt(devicePurpose.getuseCode(), 16);
                    Log.i(TAG, "---------从控设备的关联码：" + relatedArea);
                    if ("0".equals(devicePurpose.getrelatedArea())) {
                        datas = deviceDao.searchIsMasterControlDevices(CONTROL_DEVICE_INDEX, searchHomeId.getHomeId(), null);
                    } else {
                        datas = deviceDao.searchIsMasterControlDevices(CONTROL_DEVICE_INDEX, searchHomeId.getHomeId(), controlDevice.getRoomId());
                    }
                    if (datas != null && datas.size() < 1) {
                        handler.sendEmptyMessage(EXCUTER_FINISH);       //没有可关联设备
                        handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                    } else if (datas == null) {
                        handler.sendEmptyMessage(EXCUTER_FINISH);       //没有可关联设备
                        handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                    } else {
                        Message msg = new Message();
                        msg.what = CHOOSE_PARMAS_DIALOG;
                        msg.arg1 = relatedArea;
                        handler.sendMessage(msg);
                        //搜索，相关联设备。的主控设备  比如联动的负载设备
                    }
                }
            }
        }).start();
    }


    /**
     * 查找可以被关联的设备
     *
     * @param relevantParam relevantParam
     */
    public void searchMasterControl(final RelevantParameter relevantParam) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Keeps each candidate whose purpose use code shares a bit with the chosen
                // parameter's fun code, both read as hex. Example: fun code "04" is 4; use code
                // "0C" is 12, and 12 & 4 = 4, so the device is kept. Use code "03" is 3, and 3 & 4
                // = 0, so it is dropped. Candidates without a purpose record are skipped. datas
                // must already hold the result of searchIsRelevanceDevice.
                int controlFlag = Integer.parseInt(relevantParam.getFunCode(), 16);
                isRelevanceDevices.clear();
                for (final Device device : datas) {
                    DevicePurpose searchDevicePurpose = devicePurposeDao.getPurposeIdToPurpose(device.getPurposeId());
                    if (searchDevicePurpose != null) {
                        LogUtil.i(TAG, "可关联的设备的关联码，主控设备字符串：" + searchDevicePurpose.getuseCode());
                        int useCode = Integer.parseInt(searchDevicePurpose.getuseCode(), 16);
                        LogUtil.i(TAG, "可关联的设备的关联码，主控设备的关联码：" + useCode);
                        if ((useCode & controlFlag) != 0) {
                            isRelevanceDevices.add(device);
                        }
                    }
                }
                // EXCUTER_FINISH always comes first and only closes the search dialog. The second
                // message decides between opening the link screen and showing "no linkable
                // device".
                if (isRelevanceDevices != null && isRelevanceDevices.size() > 0) {
                    handler.sendEmptyMessage(EXCUTER_FINISH);       //搜索任务完成
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_SUCCESS);
                } else {
                    handler.sendEmptyMessage(EXCUTER_FINISH);       //没有可关联设备
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);           //执行失败
                }
            }
        });
    }


    /**
     * 消息机制
     */
    private Handler handler = new Handler() {
        // Created on the main thread, so every case runs there and may touch views. Background
        // threads reach the UI only through this handler.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                /** 搜索设备开始 **/
                case CHOOSE_PARMAS_DIALOG:
                    // Keeps the relevant parameters whose hex fun code shares a bit with
                    // relatedArea. Example: with relatedArea 12, fun code "04" (4 & 12 = 4) is
                    // kept and "10" (16 & 12 = 0) is dropped. The choice items are the raw fun
                    // code strings, and position indexes into the same filtered list.
                    int relatedArea = msg.arg1;
                    if (searchDeviceDialog.isShowing())
                        searchDeviceDialog.dismiss();
                    List<RelevantParameter> relevantParaList = new RelevantParameterDao(appContext).getRelevantParameters();
                    List<RelevantParameter> relevantParameters = new ArrayList<>();
                    if(relevantParaList == null){
                        Log.i(TAG,"关联参数表是空的");
                        ToastUtils.show("app出现异常");
                        return;
                    }
                    for (RelevantParameter nieceCon : relevantParaList) {
                        int parseInt = Integer.parseInt(nieceCon.getFunCode(), 16);     //联动码（关联码）
                        if ((parseInt & relatedArea) != 0) {
                            relevantParameters.add(nieceCon);
                        }
                    }
                    String[] items = new String[relevantParameters.size()];
                    for (int i = 0; i < relevantParameters.size(); i++) {
                        items[i] = relevantParameters.get(i).getFunCode();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ControlDeviceActivity.this);
                    setTitle(getResources().getString(R.string.choose_parms));
                    // Resetting position makes it match the preselected item 0 of the
                    // single-choice list.
                    ControlDeviceActivity.this.position = 0;
                    //	参数3：默认选中的   position : 下标的位置 只是影响当前默认的选项
                    builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface di, int position) {
                            ControlDeviceActivity.this.position = position;
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface di, int arg1) {

                            di.dismiss();
                            // position is the last tapped index. If nothing was tapped, it is 0,
                            // the preselected item.
                            if (relevantParameters.isEmpty()) {
                                return;
                            }
                            relevantParameter = relevantParameters.get(position);
                            searchMasterControl(relevantParameter);            //可关联其他设备

                        }

                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface di, int arg1) {

                            di.dismiss();

                        }
                    });
                    break;
                case EXCUTER_FINISH:                //搜索任务完成
                    if (searchDeviceDialog.isShowing())
                        searchDeviceDialog.dismiss();
                    break;
                case HOUTAI_EXCUTER_SUCCESS:            //后台搜索设备成功
                    if (searchDeviceDialog.isShowing())
                        searchDeviceDialog.dismiss();
                    Log.i(TAG, "搜索的设备：" + deviceHashSets.size());
                    // Clearing first keeps devices from an earlier search out of the set. HashSet
                    // is Serializable, so it can travel as the "devices" extra.
                    deviceHashSets.clear();
                    for (Device devices1 : isRelevanceDevices) {            //获取同类设备
                        deviceHashSets.add(devices1);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("devices", deviceHashSets);
                    intent.putExtra("device", controlDevice);
                    intent.putExtra("params", relevantParameter);               //添加设备fr下一个页面
                    intent.setClass(ControlDeviceActivity.this,ChangeColDeviceActivity.class);
                    startActivity(intent);
                    break;
                    /** 搜索设备结束 **/


                /** 设备状态改变开始 **/
                case RETURN_DEVICE_STATE:
                    // A state report means the device is reachable. The network type becomes 1
                    // unless in local mode, and the sync progress dialog closes. arg1 of 0 means
                    // closed, and any other value means open. The power from arg2 is shown only
                    // when open.
                    bLedThread = true;
                    isOffLine = true;
                    closeProgressDialog();
                    int overState = msg.arg1;
                    if (!isLocalModel()) {
                        controlDevice.setDeviceNetworkType(1);          //远程状态
                    }
                    if(overState == 0){
                        // 设置关闭的状态
                        updateSwicthOpenToClose();
                        controlDevice.setOpenState(false);
                    }else{
                        updateSwicthCloseToOpen();
                        controlDevice.setOpenState(true);
                    }

                    if (controlDevice.isOpenState()) {
                        tvPower.setText("功率：");
                        tvPower.append(msg.arg2 + "W");
                    } else {
                        tvPower.setText("功率:--W");
                    }
                    break;



                /** 获取设备功率状态**/
                case VIR_DEVICE_GET_POWER:
                    // Shows the random value only while the stored state is open; otherwise it
                    // shows "--W".
                    if (controlDevice.isOpenState()) {
                        tvPower.setText("功率：");
                        tvPower.append(msg.arg1 + "W");
                    } else {
                        tvPower.setText("功率:--W");
                    }
                    break;
                case DEVICE_GET_POWER:                  //回复本地或者服务器的查询请求
                    // Here only arg2 == 1 counts as open, whereas RETURN_DEVICE_STATE treats any
                    // nonzero value as open. For example, a relay value of 2 shows closed here but
                    // open there. arg1 is the power in watts.
                    isOffLine = true;
                    if(msg.arg2 == 1){                  //继电器状态
                        controlDevice.setOpenState(true);
                        updateSwicthCloseToOpen();
                    }else{
                        controlDevice.setOpenState(false);
                        updateSwicthOpenToClose();
                    }
                    if (controlDevice.isOpenState()) {
                        tvPower.setText("功率：");
                        tvPower.append(msg.arg1 + "W");
                    } else {
                        tvPower.setText("功率:--W");
                    }
                    break;
                case 61:                                //设备开关状态回复
                    // Stops the loading spinner started for the switch tap. Only arg1 == 1 is
                    // open; when closed, the power text is also reset to "--W".
                    custLoding.stop();
                    custLoding.setVisibility(View.INVISIBLE);
                    if(msg.arg1 == 1){                  //继电器状态
                        controlDevice.setOpenState(true);
                        updateSwicthCloseToOpen();
                    }else{
                        controlDevice.setOpenState(false);
                        updateSwicthOpenToClose();
                        tvPower.setText("功率:--W");
                    }
                    break;

                    /**超时**/
                case INFORMATION_WAIT_OVERTIME:
                    // Marks the device offline (-1) but leaves the switch enabled. hide() keeps
                    // the waiting dialog object for later use, while onDestroy dismisses it.
                    controlDevice.setDeviceNetworkType(-1);     //设置通信状态异常。
                    showWaitingDialog.hide();
                    custLoding.stop();
                    custLoding.setVisibility(View.INVISIBLE);
                    ToastUtils.show("设备回复信息超时，请重试");
                    break;
                case HOUTAI_EXCUTER_FAILED:
                    // The null check allows this case to run even if the search dialog was never
                    // created.
                    if (searchDeviceDialog != null && searchDeviceDialog.isShowing())
                        searchDeviceDialog.dismiss();
                    ToastUtils.show("没有可关联设备");
                    break;

                // 重新连接设备失败
                case RESTART_CONNECT_DEVICE_FALULT:
                    // Only dismisses the dialog; the heartbeat loop in restartConnectDevice keeps
                    // trying while isConncet is true.
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }
                    break;
                case RESTART_CONNECT_DEVICE_SUCCESS:
                    ToastUtils.show("重新连接上设备，现在可以使用了");
                    // Clearing isConncet keeps the heartbeat loop from running again. connectTcp
                    // then opens a new socket whose success callback restarts the reader.
                    isConncet = false;
                    connectTcp();
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }
                    break;
                case DEVICE_OFFLINE:
                    // Resets the shared reply flag, closes the sync progress dialog and stops the
                    // spinner. The switch is restyled as closed and then disabled; the device is
                    // stored as offline and closed.
                    Constants.isReceiveDeviceMessage = false;        //设备离线。
                    bLedThread = true;
                    closeProgressDialog();
                    custLoding.stop();
                    showDeviceOfflineToast();
                    tvShowDeviceState.setText("设备已离线");
                    tvShowDeviceYuyu.setEnabled(false);
                    tvShowTimeState.setEnabled(false);
                    updateSwicthOpenToClose();
                    controlDevice.setDeviceNetworkType(-1);
                    controlDevice.setOpenState(false);
                    ivControlDevice.setEnabled(false);
                    ivControlDevice.setClickable(false);
                    break;


                case TASK_STATE_88:             //检测同步状态为88
                    // Hands the value 88, the device and this activity to
                    // theDeviceHasBeenManuallyReset on the main thread.
                    theDeviceHasBeenManuallyReset(88,controlDevice,ControlDeviceActivity.this);
                    break;
                case RESTART_CONNECT_DEVICE:            //直连连接出现异常，走这里。
                    // Posted by the TCP reader after a failed read; it starts the heartbeat
                    // reconnect loop.
                    restartConnectDevice();
                    break;
            }
        }
    };




    /**
     * Empty override; nothing is reloaded here.
     */
    @Override
    protected void getDataAgain() {

    }

    /**
     * Empty override; the setup is done in loadViewLayout and setListener.
     */
    @Override
    protected void processLogic() {

    }
}
