/*
 * Shows and controls one lamp-type device, which arrives in the "device" intent extra and is kept
 * in the static controlDevice. Device state reaches the screen three ways: MQTT reports through
 * update() while this screen observes the background service, a LAN TCP reader thread started
 * after connectTcp succeeds, and a 3-second poll from getPower. Worker threads never touch views;
 * they post Message codes to handler, whose branches change the views and the device's open and
 * network state on the main thread. EventBus timeout events can drive the offline path, and a
 * dropped socket starts restartConnectDevice's heartbeat retry loop. The share menu can start a
 * search that filters master-control devices by overlapping hex function-code bits before the
 * association screen opens.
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
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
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
 * 描述：
 * - 控制设备界面
 */
public class LampsDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {

    //上个界面传过来的控制设备对象
    public static Device controlDevice;

    // UI相关
    private LinearLayout mTvTiming;
    private LinearLayout mTvOrder;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private TextView tvShowDeviceState;
    /**
     * tvShowTimeState shows whether any timer is stored, and tvShowDeviceYuyu shows the
     * appointment state; appointUI sets both, and the offline paths disable both.
     */
    private TextView tvShowTimeState;
    private TextView tvShowDeviceYuyu;
    private ImageView ivControlDevice;
    private RelativeLayout rlBg;
    private TextView tvRoomName;
    private TextView tvPower;
    private TextView tvTitleName;

    /**
     * Three separate dialogs: showWaitingDialog is hidden on a reply timeout,
     * reConnectDeviceDialog is replaced on every restartConnectDevice call, and searchDeviceDialog
     * is created once in onCreate and reused for each association search.
     */
    private ProgressDialog showWaitingDialog;
    private ProgressDialog reConnectDeviceDialog;
    private ProgressDialog searchDeviceDialog;

    private static final String TAG = LampsDeviceActivity.class.getName();

    /**
     * Compared with getIsMasterControl() to recognise a master-control device, and passed as the
     * master flag to the candidate query; nothing in this class writes it even though it is static
     * and non-final.
     */
    private static int CONTROL_DEVICE_INDEX = 1;
    /**
     * Handler message codes; the what value picks the branch in handleMessage, and the literal 61
     * for switch-state reports sits alongside them. Every code must stay distinct, or two branches
     * would merge.
     */
    private static final int DEVICE_GET_POWER = 0;     //电器执行任务完毕查询电器状态
    private static final int EXCUTER_FINISH = 4369;
    private static final int CHOOSE_PARMAS_DIALOG = 4370;
    private static final int HOUTAI_EXCUTER_SUCCESS = 4371;
    private static final int HOUTAI_EXCUTER_FAILED = 10;
    private static final int INFORMATION_WAIT_OVERTIME = 2; //设备信息等待超时
    private static final int DEVICE_OFFLINE = 6;          //设备未联网，联网状态不好，离线
    private static final int RESTART_CONNECT_DEVICE = 7; //设备状态由离线到在线，重新连接设备
    private static final int RESTART_CONNECT_DEVICE_SUCCESS = 8; //重新连接设备成功
    private static final int RESTART_CONNECT_DEVICE_FALULT = 9; //重新连接设备失败
    private static final int RETURN_DEVICE_STATE = 14; //返回设备的信息
    private static final int VIR_DEVICE_GET_POWER = 15; //模拟功率产生


    /**
     * Views and device state are changed from background work only through this Handler, on the
     * main thread. onDestroy clears it to null, so senders that can run late, such as the reader
     * thread's error path and onError, check it for null first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Poll reply from the LAN reader, command type 24: arg1 is the reported Current,
                // shown as watts, and arg2 is the relay state, where only 1 means on. getPower
                // also sends this code empty while the device is off; both args are then 0, so the
                // switch is drawn closed and the power reads --W.
                case DEVICE_GET_POWER:      //设备在线的情况
                    isOffLine = true;
                    if (message.arg2 == 1) {
                        controlDevice.setOpenState(true);
                        updateSwicthCloseToOpen();
                    } else {
                        controlDevice.setOpenState(false);
                        updateSwicthOpenToClose();
                    }
                    if (controlDevice.isOpenState()) {
                        tvPower.setText("功率：");
                        tvPower.append(message.arg1 + "W");
                    } else {
                        tvPower.setText("功率:--W");
                    }
                    break;
                // Sent when the EventBus switch-click timeout arrives. Network type -1 marks the
                // device offline, so the timing, appointment and share entries refuse to open, and
                // the waiting dialog is hidden rather than dismissed, which lets it be shown
                // again.
                case INFORMATION_WAIT_OVERTIME:
                    controlDevice.setDeviceNetworkType(-1);  //设备处于离线状态
                    showWaitingDialog.hide();
                    ToastUtils.show("设备回复信息超时，请重试");
                    break;
                // Switch-state report from MQTT type 3 or LAN type 1. arg1 equal to 1 means on;
                // any other value turns the device off and also clears the power text, because
                // power is shown only while the device is on.
                case 61:    //设备开关状态
                    if (message.arg1 == 1) {
                        controlDevice.setOpenState(true);
                        updateSwicthCloseToOpen();
                    } else {
                        controlDevice.setOpenState(false);
                        updateSwicthOpenToClose();
                        tvPower.setText("功率:--W");
                    }
                    break;
                // Offline path, reached from a TCP connect error or the EventBus offline event.
                // updateSwicthOpenToClose re-enables the switch image, so the setEnabled(false)
                // and setClickable(false) calls must come after it, as they do here. bLedThread is
                // set before closeProgressDialog runs.
                case DEVICE_OFFLINE:
                    Constants.isReceiveDeviceMessage = false;
                    bLedThread = true;
                    closeProgressDialog();
                    tvShowDeviceState.setText("设备已离线");
                    tvShowDeviceYuyu.setEnabled(false);
                    tvShowTimeState.setEnabled(false);
                    updateSwicthOpenToClose();
                    controlDevice.setDeviceNetworkType(-1);
                    controlDevice.setOpenState(false);
                    ivControlDevice.setEnabled(false);
                    ivControlDevice.setClickable(false);
                    showDeviceOfflineToast();
                    break;
                // Posted by the reader thread after a read failure. The reconnect must start on
                // the main thread because restartConnectDevice builds and shows a dialog.
                case RESTART_CONNECT_DEVICE:
                    restartConnectDevice();
                    break;
                // A heartbeat has succeeded, so a new TCP connection is opened; its onFinish
                // starts the reader thread again.
                case RESTART_CONNECT_DEVICE_SUCCESS:
                    ToastUtils.show("重新连接上设备，现在可以使用了");
                    // isConncet stays false until restartConnectDevice sets it again. That loop
                    // runs only while it is true.
                    isConncet = false;
                    connectTcp();
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }

                    break;
                // Posted after every failed heartbeat, possibly many times in a row. The retry
                // loop keeps running after the first failure has closed the dialog.
                case RESTART_CONNECT_DEVICE_FALULT:
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }
                    break;

                // Simulated power for a device whose homeId is "-1". The poll fills arg1 from
                // RadomNumberUtils, and the value is shown only while the device is on.
                case VIR_DEVICE_GET_POWER:
                    if (controlDevice.isOpenState()) {
                        tvPower.setText("功率：");
                        tvPower.append(message.arg1 + "W");
                    } else {
                        tvPower.setText("功率:--W");
                    }
                    break;

                //刷新状态
                case RETURN_DEVICE_STATE:
                    // Real-time state from MQTT type 19: arg1 is the relay state and arg2 the
                    // Current value shown as watts. The report also counts as proof that the
                    // device is online, so the network type becomes 1 and the sync dialog closes.
                    // Unlike the poll branch, which treats only 1 as on, here any non-zero value
                    // means on; for example, 2 draws the switch open.
                    int deviceState;
                    bLedThread = true;
                    isOffLine = true;
                    closeProgressDialog();
                    deviceState = message.arg1;
                    controlDevice.setDeviceNetworkType(1);
                    if (deviceState == 0) {
                        updateSwicthOpenToClose();
                        controlDevice.setOpenState(false);
                    } else {
                        updateSwicthCloseToOpen();
                        controlDevice.setOpenState(true);
                    }
                    if (controlDevice.isOpenState()) {
                        tvPower.setText("功率：");
                        tvPower.append(message.arg2 + "W");
                    } else {
                        tvPower.setText("功率:--W");
                    }
                    break;
                // Search found no candidates. Both search threads send this, sometimes right after
                // EXCUTER_FINISH has already closed the dialog, so the dialog is checked for null
                // and isShowing before it is dismissed.
                case HOUTAI_EXCUTER_FAILED:
                     /*只在搜索设备这里关闭*/
                    if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    ToastUtils.show("没有可关联设备");
                    break;

                // The filtered list is copied into the HashSet, so equal devices collapse into one
                // entry. The association screen then receives the set, this device and the
                // parameter chosen in the CHOOSE_PARMAS_DIALOG step.
                case HOUTAI_EXCUTER_SUCCESS:
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    Log.i(TAG, "搜索的设备：" + deviceHashSets.size());
                    deviceHashSets.clear();
                    for (Device device : isRelevanceDevices) {
                        deviceHashSets.add(device);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("devices", deviceHashSets);
                    intent.putExtra("device", controlDevice);
                    intent.putExtra("params", relevantParameter);
                    intent.setClass(LampsDeviceActivity.this, ChangeColDeviceActivity.class);
                    startActivity(intent);
                    break;
                // End-of-search signal. The empty-result paths and searchMasterControl post it
                // just before their failure or success code, so the dialog is usually closed
                // before those arrive.
                case EXCUTER_FINISH:

                    //结束搜索设备优化
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    break;
                // arg1 is the hex-parsed useCode of this device's purpose. Every stored
                // RelevantParameter whose hex funCode shares at least one bit with it is offered.
                // For example, funCode 0x0A (10) with parameter "02" gives 10 & 2 = 2, so "02" is
                // listed, while "05" gives 10 & 5 = 0 and is left out.
                case CHOOSE_PARMAS_DIALOG:
                    int funCode = message.arg1;
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    RelevantParameterDao relevantParameterDao = new RelevantParameterDao(appContext);
                    final List<RelevantParameter> relevantParameters = relevantParameterDao.getRelevantParameters();
                    final List<RelevantParameter> rps = new ArrayList();
                    // A null table stops here with an error toast. A non-null table with no
                    // matches still builds the dialog, with an empty item list.
                    if (relevantParameters == null) {
                        Log.i(TAG, "关联参数表是空的");
                        ToastUtils.show("app出现异常");
                        break;
                    }
                    for (RelevantParameter relevantParameter : relevantParameters) {
                        int rpFunCode = Integer.parseInt(relevantParameter.getFunCode(), 16);
                        if ((rpFunCode & funCode) != 0) {
                            rps.add(relevantParameter);
                        }
                    }
                    // The items are the raw hex funCode strings, in the same order as rps, so the
                    // checked index maps straight back to rps.
                    final String[] ss = new String[rps.size()];
                    for (int i = 0; i < rps.size(); i++) {
                        ss[i] = rps.get(i).getFunCode();
                    }

                    position = 0;
                    AlertDialog.Builder pamrsbuilder = new AlertDialog.Builder(LampsDeviceActivity.this);
                    pamrsbuilder.setTitle(getResources().getString(R.string.choose_parms));

                    pamrsbuilder.setSingleChoiceItems(ss, 0, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // position is written only when an item is tapped. Confirming without
                            // a tap uses 0, set before the dialog is built, which matches the
                            // item shown as checked.
                            position = which;
                        }
                    });
                    pamrsbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // Stored in the field so that HOUTAI_EXCUTER_SUCCESS can pass it to
                            // the association screen once the filter finishes.
                            relevantParameter = rps.get(position);
                            //获取到打开的功能码之后，在弹出框关联弹出框中，获取到用户的功能码，对其进行筛选
                            searchMasterControl(relevantParameter);
                        }
                    });

                    pamrsbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    pamrsbuilder.show();

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Master-control candidates set by searchIsRelevanceDevice's thread before it posts
     * CHOOSE_PARMAS_DIALOG. searchMasterControl reads them later on a pool thread after the
     * parameter is confirmed.
     */
    private List<Device> datas = null;
    private int position = 0;
    private int flag = 0;
    /**
     * isRelevanceDevices is cleared and filled by searchMasterControl on a pool thread, then
     * copied into deviceHashSets on the main thread after the success message.
     */
    private List<Device> isRelevanceDevices;
    private HashSet<Device> deviceHashSets;
    /**
     * MQTT topics built from the MAC id by splicingTheme. update() ignores every message until
     * subscribeTheme is set, and ignores any message whose topic differs from it.
     */
    private String subscribeTheme;
    private String subscribeServerTheme;
    private String publishTheme;
    private RelevantParameter relevantParameter; //关联参数表
    /**
     * TCP streams and socket handed over by connectTcp's onFinish. closeStream and the reader
     * thread's error path close them and set them to null.
     */
    private PrintStream commandOut;
    private DataInputStream receiveServerMessageInput;
    private boolean isLanConnectDevice;
    private boolean isOffLine;
    private Socket socket;
    /**
     * Keeps the reader loop alive. Clearing it stops the loop at its next pass, but a read that is
     * already blocked returns only when data, end of stream or an error arrives.
     */
    private boolean isReceiveMessage;
    private DevicePurpose devicePurpose;
    private AppContext appContext;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Created in loadViewLayout, replaced by each getPower call and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Set in onResume and cleared in onPause. The poll task checks it on every tick and does
     * nothing while it is false, but the scheduler keeps firing.
     */
    private boolean isOpen;  //防止在最小化之后还一直访问设备获取功率
    private DeviceDao deviceDao;
    private DevicePurposeDao devicePurposeDao;
    /**
     * Cached pool for the reader loop, the reconnect loop and the relevance filter. onDestroy
     * shuts it down, which blocks new tasks but does not interrupt loops already running.
     */
    private ExecutorService threadPool;
    private DevOrderDao devOrderDao;
    private DevTimeDao devTimeDao;
    private FamiRoomDao famiRoomDao;
    private FamiHomDao famiHomDao;
    private RelaDevicesDao relaDevicesDao;
    SystemBarTintManager tintManager;


    /**
     * Order matters here: the device extra is read before findViewById and loadViewLayout, which
     * use it for the room name and title, and searchDeviceDialog must exist before any search
     * starts. Only a device whose homeId is not "-1" sends the status query and opens the sync
     * dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lamps_device);
        appContext = AppContext.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置全透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.sys_bgColor);
        // Requires the launching intent to carry extras with a Device stored under "device";
        // otherwise getExtras() or the cast fails here.
        controlDevice = (Device) getIntent().getExtras().get("device");
        searchDeviceDialog = new ProgressDialog(this);
        findViewById();
        loadViewLayout();
        if (!controlDevice.getHomeId().equals("-1")) {
            if (controlDevice != null) {
                if (!controlDevice.getHomeId().equals("-1")) {
                    pushUnLedDevice();
                }
            }
        }
    }

    /**
     * Builds the topics from the MAC id, publishes one status-sync command over MQTT, then shows
     * the sync progress dialog. Without a MAC id the topics stay null, and update() then drops
     * every report.
     */
    private void pushUnLedDevice() {
        if (controlDevice != null) {
            if (!StringUtils.isEmpty(controlDevice.getmMacId())) {
                splicingTheme(controlDevice.getmMacId());
            }
            // Current time in whole minutes since the epoch, truncated to int; for example, 180000
            // ms becomes 180 s and then 3.
            Integer times = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

            // 通用查询设备状态接口
            short control = 1;
            // The current home id string must parse as a decimal int, or Integer.valueOf throws
            // NumberFormatException before the command is sent.
            Integer versions = Integer.valueOf(AppContext.getInstance().getHomeId());
            Byte taskId = 0;
            String userid = SharePrefUtil.getString(this, "userId", "-1");
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, controlDevice, userid, times, control, (byte) 0x00, versions, taskId);
        }
        UnledOverTimeThread();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * setListener runs on every start. Each setter holds a single listener, so repeated starts
     * replace the listeners instead of stacking them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setListener();
    }

    /**
     * Registers as an observer again, fetching the service from AppContext when onPause has
     * dropped the reference, then restarts the 3-second poll. If AppContext has no service yet, no
     * MQTT reports arrive until a later resume finds one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOpen = true;

        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }

        getPower();
    }

    /**
     * Stops poll work, saves controlDevice with any open or network state changed on this screen,
     * and unregisters from the service. Setting the field to null makes onResume fetch the service
     * again from AppContext.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isOpen = false;
        deviceDao.updateDevice(controlDevice);

        //最小化，移除观察者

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

    /**
     * Teardown order: the receive and reconnect flags are cleared first, then the main thread
     * sleeps 500 ms before the streams and socket close. This gives a loop that reaches its top
     * check the chance to stop on the flag. Pending messages are dropped and handler is set to
     * null, and EventAddHome with "CURRENT_PAGE" is posted last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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

        // Closing the input stream and socket makes a read blocked in the reader thread end with
        // an IOException.
        closeStream();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }

        // removeCallbacksAndMessages(null) drops every queued message, so no queued UI update runs
        // after the views are gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (reConnectDeviceDialog != null) {
            reConnectDeviceDialog.dismiss();
        }

        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));

    }

    /**
     * 描述：
     * - 重新连接设备
     */
    private void restartConnectDevice() {
        // Shows a new dialog, sets isConncet and loops on a pool thread calling the heartbeat
        // until it succeeds or isConncet is cleared. Each failure posts
        // RESTART_CONNECT_DEVICE_FALULT and retries at once with no delay of its own, so the pace
        // depends only on how long deviceHearBeat takes.
        reConnectDeviceDialog = new ProgressDialog(this);
        reConnectDeviceDialog.setTitle("正在重新连接设备...");
        reConnectDeviceDialog.setMessage("连接设备中...请稍候");
        reConnectDeviceDialog.show();
        isConncet = true;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HeartBeat heartBeat = new HeartBeat();
                while (true) {
                    if (!isConncet) {
                        break;
                    }
                    boolean isConnectDeviceSuccess = heartBeat.deviceHearBeat(controlDevice);
                    if (isConnectDeviceSuccess) {
                        handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_SUCCESS);
                        break;
                    } else {
                        Log.i(TAG, "连接设备失败");
                        handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_FALULT);
                    }
                }

            }
        });
    }

    /**
     * Back dismisses the reconnect dialog and finishes without calling super; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (reConnectDeviceDialog != null) {
                reConnectDeviceDialog.dismiss();
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds the views. It must run before loadViewLayout and setListener, which both use them.
     */
    @Override
    protected void findViewById() {
        mTvTiming = (LinearLayout) findViewById(R.id.tv_controldevice_timing);
        mTvOrder = (LinearLayout) findViewById(R.id.tv_controldevice_order);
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
    }

    /**
     * Creates the DAOs, dialog, lists and executors, and fills in the room name and title.
     * devTimeDao and devOrderDao must exist before any switch update calls appointUI, and
     * threadPool must exist before connectTcp or a search runs.
     */
    @Override
    protected void loadViewLayout() {
        relaDevicesDao = new RelaDevicesDao(this);
        deviceDao = new DeviceDao(this);
        devicePurposeDao = new DevicePurposeDao(appContext);
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        isRelevanceDevices = new ArrayList<>();
        deviceHashSets = new HashSet<>();
        if (controlDevice != null) {
            // searchRoom's result is used directly, so the device's roomId must match a stored
            // room.
            FamiRoom famiRoom = famiRoomDao.searchRoom(controlDevice.getRoomId());
            tvRoomName.setText(famiRoom.getRoomName());
            tvTitleName.setText(controlDevice.getDeviceName());
        }
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(controlDevice.getPurposeId());
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        // getPower, called from onResume, shuts this scheduler down and creates its own.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();
        updateUI();
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * The timing entry, the appointment entry and the share menu all refuse to open while the
     * network type is -1. The back and switch images go to onClick.
     */
    @Override
    protected void setListener() {

        mTvTiming.setOnClickListener(new View.OnClickListener() {  //定时
            @Override
            public void onClick(View v) {

                if (controlDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                } else {
                    Bundle timingBundle = new Bundle();
                    timingBundle.putSerializable("device", controlDevice);
                    timingBundle.putSerializable("roomId", controlDevice.getRoomId());
                    timingBundle.putInt("other", 1);
                    pushActivity(DeviceTimingActivity.class, timingBundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

                }
            }
        });

        mTvOrder.setOnClickListener(new View.OnClickListener() {  //预约
            @Override
            public void onClick(View v) {
                if (controlDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                } else {
                    Bundle orderBundle = new Bundle();
                    orderBundle.putSerializable("device", controlDevice);
                    orderBundle.putInt("other", 1);
                    pushActivity(MakeAnAppointmentActivity.class, orderBundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });

        mIvBack.setOnClickListener(this);

        // Rejects offline devices and homes at jurisdiction level 3, then shows a DeviceDialog
        // whose four callbacks start association, remove associations, change the purpose or
        // change the network grouping.
        mIvShare.setOnClickListener(new View.OnClickListener() {    //点击设备分享
            @Override
            public void onClick(View v) {
                if (controlDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线，请检查设备");
                    return;
                }
                FanmiHome fanmiHome = famiHomDao.searchHomeId(controlDevice.getHomeId());
                if (fanmiHome.getHomeJurisdiction() == 3) {
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }
                final DeviceDialog deviceDialog = new DeviceDialog(LampsDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                String devicePurpose = controlDevice.getDevicePurpose();
                // Both branches enable the socket option, so every purpose gets it.
                switch (devicePurpose) {
                    case "智能插座":
                        deviceDialog.setSocketVisble(true);
                        break;
                    default:
                        deviceDialog.setSocketVisble(true);
                        break;
                }
                deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                    @Override
                    public void OnCreateRelDevice() {
                        // Checks the level again, this time for the currently selected home rather
                        // than the device's home checked above.
                        FamiHomDao famiHomDao = new FamiHomDao(appContext);
                        FanmiHome famiHomBean = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());
                        if (famiHomBean.getHomeJurisdiction() == 3) {
                            ToastUtils.show(getResources().getString(R.string.use_lelve));
                            deviceDialog.dismiss();
                            return;
                        }
                        // A master-control device cannot be associated, and a device count of 8 is
                        // the limit; each refusal closes the dialog.
                        if (CONTROL_DEVICE_INDEX == controlDevice.getIsMasterControl()) {
                            ToastUtils.show("此设备是主控设备，不可关联");
                            deviceDialog.dismiss();
                            return;
                        }
                        if (controlDevice.getDeviceCount() == 8) {
                            ToastUtils.show(getResources().getString(R.string.device_count_max));
                            deviceDialog.dismiss();
                            return;
                        }
                        deviceDialog.dismiss();
                        // searchIsRelevanceDevice returns as soon as its thread starts. The screen
                        // below therefore opens without waiting for the search, and the
                        // searchDeviceDialog it just showed is closed a few lines later.
                        searchIsRelevanceDevice();
                        Intent intent = new Intent();
                        intent.putExtra("device", controlDevice);
                        intent.putExtra("devicePurpose", LampsDeviceActivity.this.devicePurpose);
                        intent.setClass(LampsDeviceActivity.this, ChangeColDeviceActivity.class);
                        startActivity(intent);
                        searchDeviceDialog.dismiss();
                    }
                });

                deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {
                    @Override
                    public void OnRemoveRelDevice() {
                        // Removal runs only when StringUtils.toInt of homeId is negative, and
                        // deletes the local rows keyed by this device's id.
                        if (StringUtils.toInt(controlDevice.getHomeId()) < 0) {
                            if (relaDevicesDao.deleteToSDevicesId(controlDevice.getDeviceId())) {
                                ToastUtils.show("解除关联");
                            } else {
                                ToastUtils.show("解除关联失败");
                            }
                        }
                    }
                });

                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                    @Override
                    public void OnAlterPorsDevice() {
                        Intent intent = new Intent();
                        if (controlDevice != null) {
                            intent.putExtra("roomId", controlDevice.getRoomId());
                            intent.putExtra("device", controlDevice);
                            intent.putExtra("devicePurpose", LampsDeviceActivity.this.devicePurpose);
                        }
                        intent.setClass(LampsDeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent);
                        searchDeviceDialog.dismiss();
                    }
                });
                // Unlike the other options, opening network grouping also finishes this screen.
                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                    @Override
                    public void OnChengeNetGrouping() {
                        Intent intent = new Intent();
                        intent.putExtra("device", controlDevice);
                        intent.putExtra("flag", 1);
                        intent.setClass(LampsDeviceActivity.this, NetGroupingActivity.class);
                        startActivity(intent);
                        searchDeviceDialog.dismiss();
                        finish();
                    }
                });
                deviceDialog.show();
            }
        });

        ivControlDevice.setOnClickListener(this);
    }

    /**
     * For homeId "-1" the switch toggles locally; otherwise the command is handed to
     * ControlDeviceOperation. The back image clears isReceiveMessage so the reader loop ends, then
     * finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_control_deviceswitch:
                if ("-1".equals(controlDevice.getHomeId())) {
                    virDeviceState();
                } else {
                    new ControlDeviceOperation(appContext, controlDevice).ControlDeviceOperation();
                }
                break;
            case R.id.iv_controldevice_back:
                isReceiveMessage = false;
                finish();
        }
    }

    /**
     * 数据回复接口回调
     *
     * @param theme  消息主题
     * @param object 设备回复的消息
     */

    @Override
    public void update(final String theme, DevcieMessageBody object) {
        // Runs on whichever thread the service notifies from, so it only parses values and posts
        // them to handler. Type 3 carries the relay state, and type 19 carries the relay state and
        // Current; other types are ignored. Integer.parseInt throws NumberFormatException on a
        // missing or non-numeric field.
        if (StringUtils.isEmptyOrNull(subscribeTheme)) {
            return;
        }
        if (!subscribeTheme.equals(theme)) {
            return;
        }
        switch (object.getMessageType()) {
            case "3":     // 电器状态
                int relayState = Integer.parseInt(object.getRelay_State());
                Message message = new Message();
                message.what = 61;
                message.arg1 = relayState;
                handler.sendMessage(message);
                // Set when a state reply arrives and cleared by the DEVICE_OFFLINE branch.
                Constants.isReceiveDeviceMessage = true;
                break;
            case "19":            /*  电器实时状态*/
                int reportedRelayState = Integer.parseInt(object.getRelay_State());
                Message messag = new Message();
                messag.what = RETURN_DEVICE_STATE;
                messag.arg1 = reportedRelayState;
                messag.arg2 = Integer.parseInt(object.getCurrent());
                handler.sendMessage(messag);

        }
    }


    /**
     * 虚拟设备（homeId 为 "-1"）的开关切换，只更新界面显示
     */
    private void virDeviceState() {
        // The state lives only in controlDevice; onPause writes it to the database.
        if (controlDevice.isOpenState()) {
            controlDevice.setOpenState(false);
            updateSwicthOpenToClose();

        } else {
            controlDevice.setOpenState(true);
            updateSwicthCloseToOpen();
        }

    }

    /**
     * 描述：
     * - 启动通信接收线程 用来给打开想要控制的设备
     */
    public synchronized void deviceThreadReceive() {
        // Reads up to 400 bytes per call and decodes each read as UTF-8 on its own, so the code
        // relies on one read returning exactly one JSON message. Reads shorter than 14 bytes are
        // skipped. Being synchronized only covers submitting the task, not the loop.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] buffers = new byte[400];
                while (true) {
                    if (!isReceiveMessage) {
                        break;
                    }
                    try {
                        int receiveLength = receiveServerMessageInput.read(buffers);
                        // read returns -1 at end of stream; turning that into an IOException sends
                        // it through the same reconnect path as a socket error.
                        if (receiveLength < 0) {
                            throw new IOException("end of stream");
                        }
                        if (receiveLength < 14) {  //少于14不解析
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        } else {
                            String receiverServerData = new String(buffers, 0, receiveLength, "utf-8");
                            Bundle deviceDatas = new Bundle();
                            deviceDatas = DeviceDataJsonUtils.getDeviceDatas(receiverServerData);
                            if (deviceDatas != null) {
                                String messageType = deviceDatas.getString("CmdTpye");
                                if (!StringUtils.isEmptyOrNull(messageType)) {
                                    // Type 1 is a control reply, posted as 61 with the relay
                                    // state. Type 24 is a poll reply, posted as DEVICE_GET_POWER
                                    // with Current in arg1 and the relay state in arg2.
                                    switch (messageType) {
                                        case "1":
                                            int receiveControlState = deviceDatas.getInt("Relay_State");
                                            int state = deviceDatas.getInt("Relay_State");
                                            deviceDatas.getString("cmdid");
                                            Message message = new Message();
                                            message.what = 61;
                                            message.arg1 = receiveControlState;
                                            message.arg2 = state;
                                            handler.sendMessage(message);
                                            Constants.isReceiveDeviceMessage = true;
                                            break;
                                        case "24":
                                            int relayState = deviceDatas.getInt("Relay_State");
                                            Message msg = new Message();
                                            msg.what = DEVICE_GET_POWER;
                                            msg.arg1 = deviceDatas.getInt("Current");
                                            msg.arg2 = relayState;
                                            handler.sendMessage(msg);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                            }
                        }
                    } catch (IOException e) {
                        // On any read failure the loop stops and asks the main thread to
                        // reconnect. The input stream and socket are closed and set to null only
                        // when the socket still reports connected and the input is set; otherwise
                        // only the socket is closed.
                        isReceiveMessage = false;
                        if (handler != null) {
                            handler.sendEmptyMessage(RESTART_CONNECT_DEVICE);
                        }
                        if (socket != null && socket.isConnected()) {
                            if (receiveServerMessageInput != null) {
                                try {
                                    receiveServerMessageInput.close();
                                    socket.close();
                                    receiveServerMessageInput = null;
                                    socket = null;
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            }
                        } else {
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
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
     * 描述：
     * - 关闭流
     */
    private void closeStream() {
        // Closes both streams and sets them to null. commandOut is set to null only when the input
        // stream was also set.
        if (commandOut != null) {
            commandOut.close();
        }
        if (receiveServerMessageInput != null) {
            {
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
    }

    /**
     * 描述：
     * - 设备从关到开的转换
     */
    private void updateSwicthCloseToOpen() {
        // Shows the on image and background, re-enables the switch and the timing and appointment
        // entries, and refreshes the timer labels through appointUI, which queries the database on
        // every call.
        ivControlDevice.setImageResource(R.mipmap.lamps_light_on);
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        ivControlDevice.setEnabled(true);
        ivControlDevice.setClickable(true);
        tvShowDeviceState.setText("已开启");
        appointUI();
        mTvTiming.setEnabled(true);
        mTvOrder.setEnabled(true);
    }


    /**
     * 描述：
     * - 设备从开到关的转换
     */
    private void updateSwicthOpenToClose() {
        // Unlike the opening variant, it leaves the enabled state of the timing and appointment
        // entries unchanged.
        ivControlDevice.setImageResource(R.mipmap.lamps_light_off);
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        ivControlDevice.setEnabled(true);
        ivControlDevice.setClickable(true);
        tvShowDeviceState.setText("已关闭");
        appointUI();

    }

    /**
     * 定时以及预约的显示
     */
    private void appointUI() {
        // Any stored timer shows "已定时". For appointments, the loop stops at the first one whose
        // start time, in epoch milliseconds, is later than now; for example, starts 5000 and 9000
        // with now at 7000 show off and then on. Entries with a null start are skipped, and if
        // every start is null the label keeps its previous text.
        if (controlDevice != null) {
            List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(controlDevice.getDeviceId());
            if (devTimes == null || devTimes.size() <= 0) {
                tvShowTimeState.setText("无定时");
            } else {
                tvShowTimeState.setText("已定时");
            }
            List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(controlDevice.getDeviceId());
            if (devOrders == null || devOrders.size() <= 0) {
                tvShowDeviceYuyu.setText(R.string.AcconStateOff);
            } else {
                for (DevOrder devOrder : devOrders) {
                    if (devOrder.getStartTime() != null) {
                        if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            return;
                        } else {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOff);
                        }
                    }
                }
            }
        }

    }

    /**
     * 描述：
     * - 拼接发送命令的底层主题
     *
     * @param macId 主控设备的macid
     */
    private void splicingTheme(String macId) {
        // The MAC id is appended to three prefixes; for example, macId AB12 gives app/AB12 for
        // publishing commands and device/AB12, the only topic update() accepts.
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
        subscribeServerTheme = "server/" + macId;
    }

    /**
     * Starts true and is shared between the main thread and the reconnect loop.
     * restartConnectDevice sets it, and the success branch and onDestroy clear it.
     */
    boolean isConncet = true;

    // lan 连接设备
    private void connectTcp() {
        // Connects to the device's stored IP and port. onFinish hands the streams to AppContext
        // and to this activity, then starts the reader; onError marks the device offline and posts
        // DEVICE_OFFLINE, checking handler for null because onDestroy clears it.
        TcpConnectListener tcpConnectListener = new TcpConnectListener() {

            @Override
            public void onFinish(PrintStream out, DataInputStream dataIn, Socket socket) {
                Log.i(TAG, "连接成功------>" + dataIn + "输出：" + out);
                //tcp连接成功
                appContext.setTcpConnect(true);
                appContext.setDataOut(out);  //tcp
                appContext.setDataIn(dataIn);  //tcp
                isLanConnectDevice = true;
                //连接成功之后开始接收设备的返回数据
                commandOut = out;
                receiveServerMessageInput = dataIn;
                isReceiveMessage = true;
                LampsDeviceActivity.this.socket = socket;
                deviceThreadReceive();
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "连接失败------->" + e.toString());
                controlDevice.setDeviceNetworkType(-1);
                if (handler != null) {
                    handler.sendEmptyMessage(DEVICE_OFFLINE);
                }
                e.printStackTrace();
            }
        };
        EspTcpIp.connectDevice(controlDevice.getIP(), controlDevice.getPort(), tcpConnectListener);

    }

    /**
     * 描述：
     * - 定时器轮询查询设备的功率，查询间隔 3S
     */
    public void getPower() {
        // A new scheduler is created on every call after the previous one is shut down. getPower
        // runs from each onResume, and the scheduler field refers only to the newest one.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs every 3000 ms, starting at once. It does nothing while paused. If the device is
        // off, an empty DEVICE_GET_POWER resets the power text; then, unless the device is
        // offline, a simulated device posts a random power and a real device with network type 1
        // publishes a status sync. Type 0 sends and logs nothing. An uncaught exception, such as a
        // non-numeric home id, stops every later tick, as scheduleAtFixedRate specifies.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!isOpen) {
                    return;
                }
                if (!controlDevice.isOpenState()) {
                    // arg1 and arg2 are both 0, so the handler shows power as --W and calls
                    // updateSwicthOpenToClose; while the device is off, appointUI therefore
                    // queries the database every 3 s.
                    handler.sendEmptyMessage(DEVICE_GET_POWER);
                }
                if (controlDevice.getDeviceNetworkType() != -1) {
                    Message message = new Message();

                    if ("-1".equals(controlDevice.getHomeId())) { // "-1" 表示该设备并没有真实的连接上，只是模拟数据
                        int power = RadomNumberUtils.getVirPower();
                        Log.i(TAG, "随机功率产生：" + power);
                        message.what = VIR_DEVICE_GET_POWER;
                        message.arg1 = power;
                        handler.sendMessage(message);
                    } else {
                        // userId defaults to null here, whereas pushUnLedDevice defaults it to
                        // "-1".
                        String userId = SharePrefUtil.getString(LampsDeviceActivity.this,
                                "userId", null);
                        Integer versionMax = Integer.valueOf(AppContext.getInstance().getHomeId());
                        Integer setTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                        short control = (short) 1;
                        Byte Sw_Ince = (byte) 0x00;
                        if (controlDevice.getDeviceNetworkType() != 0) {
                            if (controlDevice.getDeviceNetworkType() == 1) {
                                if (mqttClient.isConnected()) {
                                    CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, controlDevice, userId, setTime, control, (byte) 0x00, versionMax, Sw_Ince);
                                } else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接");
                                }
                            } else {
                                Log.i(TAG, "设备网络状态不正常");
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "设备处于离线或者关闭状态");
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);

    }

    /**
     * 描述：
     * - 轮循获取设备的状态，是否处于离线状态
     *
     * @param eventOutTime
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime eventOutTime) {
        // Sticky subscriber, so a matching event posted before registration is delivered when
        // registration happens. All three EventOutTime subscribers receive every such event and
        // each filters on its own fields; priority only sets the order, 2 before 1 before the
        // default 0. Device "1" with no overTime leads to the offline branch.
        if (eventOutTime.getDevice() != null) {
            if (eventOutTime.getDevice().equals("1") && eventOutTime.getOverTime() == null) {
                Log.i("66666666666666666", "是否调用===========DEVICE_OFFLINE");
                handler.sendEmptyMessage(DEVICE_OFFLINE);
            }
        }

    }

    /**
     * 描述：
     * - 点击开关按钮，设备等待回复超时
     *
     * @param eventOutTime
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchClick(EventOutTime eventOutTime) {
        // Only overTime "2" with device "1" leads to the timeout branch; other non-null overTime
        // values are ignored.
        if (eventOutTime.getDevice() != null) {
            if (eventOutTime.getDevice().equals("1") && eventOutTime.getOverTime() != null) {
                if (eventOutTime.getOverTime().equals("2")) {
                    Log.i("66666666666666666", "是否调用===========INFORMATION_WAIT_OVERTIME");
                    handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                }
            }
        }

    }

    /**
     * 描述：
     * - 定时，预约，定时页跳转Sticky
     *
     * @param eventOutTime
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime eventOutTime) {
        // Needs the bundle, function flag and device flag all set, with device flag "1".
        // DEVICE_TIME, DEVICE_ORDER and DEVICE_HISTORY open the timing, appointment and
        // power-history screens with the event's bundle. The slide transition is applied even for
        // an unknown function flag.
        if (eventOutTime.getBundle() != null && eventOutTime.getFunctionFlag() != null && eventOutTime.getDeviceFlag() != null) {
            if (eventOutTime.getDeviceFlag().equals("1")) {
                Log.i("66666666666666666", "是否调用======定时预约插座");
                if (eventOutTime.getFunctionFlag().equals("DEVICE_TIME")) {
                    pushActivity(DeviceTimingActivity.class, eventOutTime.getBundle());  //定时
                } else if (eventOutTime.getFunctionFlag().equals("DEVICE_ORDER")) {
                    pushActivity(MakeAnAppointmentActivity.class, eventOutTime.getBundle());  //预约
                } else if (eventOutTime.getFunctionFlag().equals("DEVICE_HISTORY")) {
                    pushActivity(PowerHistoryActivity.class, eventOutTime.getBundle());  //历史电量
                }
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }

    }

    //显示同步设备状态的等待框
    public void UnledOverTimeThread() {
        // Passes bLedThread as it stands now; the offline and state branches of handler set it to
        // true before they close the dialog.
        showProgressDialog("正在同步设备状态", bLedThread, controlDevice, "1");
    }

    /**
     * 判断UI的显示
     */
    private void updateUI() {
        // Sets the initial enabled state from the stored network type alone; the open state only
        // picks the label text, and the switch image is left to the handler branches. When
        // offline, mTvTiming and mTvOrder keep their layout default, but their click handlers
        // refuse offline devices.
        if (controlDevice != null) {
            //未联网，UI响应（设备已经离线）
            if (controlDevice.getDeviceNetworkType() == -1) {
                tvShowDeviceState.setText("设备已离线");
                tvShowDeviceYuyu.setEnabled(false);
                tvShowTimeState.setEnabled(false);
                ivControlDevice.setEnabled(false);
                ivControlDevice.setClickable(false);
            } else {  //联网的设备
                if (controlDevice != null) {
                    if (controlDevice.getDeviceNetworkType() != -1) {
                        mTvTiming.setEnabled(true);
                        mTvOrder.setEnabled(true);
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
    }

    /**
     * Shows the search dialog, then on a new thread reports failure if this device has no stored
     * purpose. Otherwise it parses the purpose's useCode as hex (for example, "1F" gives 31) and
     * loads the master-control devices of the current home. An empty or null result reports
     * failure; otherwise CHOOSE_PARMAS_DIALOG carries the parsed code.
     */
    private void searchIsRelevanceDevice() {
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        searchDeviceDialog.show();
        FamiHomDao famiHomDao = new FamiHomDao(appContext);
        new Thread(new Runnable() {

            @Override
            public void run() {

                FanmiHome home = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());
                if (devicePurpose == null) {
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                    return;
                }
                // 16进制的功能码，在字符串的情况下
                int funCode = Integer.parseInt(devicePurpose.getuseCode(), 16);
                Log.i(TAG, "---------从控设备的关联码：" + funCode);
                // relatedArea "0" searches the whole home by passing a null room; any other value
                // limits the search to this device's room.
                if ("0".equals(devicePurpose.getrelatedArea())) {
                    datas = deviceDao.searchIsMasterControlDevices(CONTROL_DEVICE_INDEX, home.getHomeId(), null);
                } else {
                    datas = deviceDao.searchIsMasterControlDevices(CONTROL_DEVICE_INDEX, home.getHomeId(), controlDevice.getRoomId());

                }
                if (datas != null && datas.size() < 1) {
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else if (datas == null) {
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else {
                    Message msg = new Message();
                    msg.what = CHOOSE_PARMAS_DIALOG;
                    msg.arg1 = funCode;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * On a pool thread, keeps each candidate in datas whose purpose useCode shares a bit with the
     * chosen parameter's funCode. For example, useCode "06" (6) and funCode "04" (4) give 6 & 4 =
     * 4, so that device is kept. Candidates with no stored purpose are dropped.
     */
    public void searchMasterControl(final RelevantParameter relevantParameter) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                int selectFuncCode = Integer.parseInt(relevantParameter.getFunCode(), 16);
                isRelevanceDevices.clear();
                for (Device device : datas) {
                    DevicePurpose devicePurposeTwo = devicePurposeDao.getPurposeIdToPurpose(device.getPurposeId());
                    if (devicePurposeTwo != null) {
                        LogUtil.i(TAG, "可关联的设备的关联码，主控设备字符串：" + devicePurposeTwo.getuseCode());
                        int deviceFunCode = Integer.parseInt(devicePurposeTwo.getuseCode(), 16);
                        LogUtil.i(TAG, "可关联的设备的关联码，主控设备的关联码：" + deviceFunCode);
                        if ((deviceFunCode & selectFuncCode) != 0) {
                            isRelevanceDevices.add(device);
                        }
                    }
                }
                // Both branches post EXCUTER_FINISH first, then success if at least one device
                // matched, otherwise failure.
                if (isRelevanceDevices != null && isRelevanceDevices.size() > 0) {
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_SUCCESS);
                } else {
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                }
            }
        });
    }


}
