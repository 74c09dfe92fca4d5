/*
 * Shows and drives a two-channel wall switch through MQTT, using the Device passed in the
 * launching intent. On create it builds the app/, device/ and server/ topics from the device MAC
 * and asks the device to sync channels "1" and "2". While resumed it is registered with the MQTT
 * receive service, so update() turns replies into Handler messages that set the open state, the
 * pressed state of each channel image and the light reading. A fixed-rate task polls every 3000
 * ms, and EventBus subscribers react to offline, timeout and navigation events. Taps and long
 * presses send on/off commands for one channel, and the text rows open the timing and order
 * screens for channel 1 or 2.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.deviceMenu.DeviceGroupControlActivity;
import com.velvetro.smartfanmi.ui.activitys.deviceOrder.ShowDeviceGroupOrderActivity;
import com.velvetro.smartfanmi.ui.activitys.deviceTimes.ShowDeviceGroupTimingActivity;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 双路开关控制界面
 */
public class DoubleControlDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {

    private static final String TAG = DoubleControlDeviceActivity.class.getName();
    /**
     * Static, so one value is shared by every instance of this activity; onCreate fills it from
     * the intent extra "device", and the handler, the poll task and all click paths read and
     * change it.
     */
    public static Device controlDevice;
    private SystemBarTintManager tintManager;
    private RelaDevicesDao relaDevicesDao;
    private DeviceDao deviceDao;
    private DevicePurposeDao devicePurposeDao;
    private DevicePurpose devicePurpose;
    // 房间名称
    private TextView tvRoomName;
    private String userId;
    private DevOrderDao devOrderDao;
    private DevTimeDao devTimeDao;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private ImageView ivLiftSwitch, ivRightSwitch;
    /**
     * Read by countdownThree after its wait; while it is false the wait ends by posting
     * INFORMATION_WAIT_OVERTIME.
     */
    private boolean isReceiveDeviceMessage = false;
    private TextView tvShowTimeState, tvShowDeviceYuyu, tvLiftState, tvRightState;
    private TextView tvLiftTimesState, tvLiftOrderState, tvRightTimesState, tvRightOrderState;
    private TextView tvLiftTimes, tvLiftOrder, tvRightTimes, tvRightOrder;
    // 定时任务不断获取电量
    private ScheduledExecutorService scheduler;
    private ExecutorService threadPool;
    // 标题名称
    private TextView tvTitleName;
    // 是否在活动界面
    private boolean isOpen;
    // 进度条
    private ProgressDialog showWaitingDialog;
    private ProgressDialog searchDeviceDialog;
    private String publishTheme;
    private String subscribeTheme;
    /**
     * Last reported state of channel 1 (left) and channel 2 (right), set only by handler case 61;
     * longIsTance uses them to choose between sending off and sending on.
     */
    private boolean isLiftBoolean = false, isRightBoolean = false;
    private FamiRoomDao famiRoomDao;
    private FamiHomDao famiHomDao;
    private Integer homeId;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * what-codes for the handler below; 61 is also used there as a literal code for per-channel
     * state.
     */
    private static final int DEVICE_GET_POWER = 0;
    private static final int INFORMATION_WAIT_OVERTIME = 2;
    private static final int EXCUTER_FINISH = 4369;    //开关回应
    private static final int RETURN_DEVICE_STATE = 14;    //主动上报设备状态信息
    private static final int VIR_DEVICE_GET_POWER = 15;
    private static final int DEVICE_OFFLINE = 6;
    private String subscribeServerTheme;
    private TextView tvLight;// 光照
    private AppContext appContext;
    /**
     * Created on the main thread, so the MQTT callback, the poll task and the countdown thread
     * route every view change through here.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            int flag = msg.what;
            switch (flag) {
                case INFORMATION_WAIT_OVERTIME:
                    // Network type -1 makes the poll task skip its MQTT request until a state
                    // report sets the type back to 1.
                    controlDevice.setDeviceNetworkType(-1);
                    // 信息发送超时
                    showWaitingDialog.hide();
                    ToastUtils.show("设备回复信息超时，请重试");
                    break;
                case DEVICE_GET_POWER:
                    // The poll task posts this code with sendEmptyMessage, so arg1 and arg2 are 0:
                    // arg2 0 marks the device closed and the label shows "光照:--Lx".
                    if (msg.arg2 == 1) {
                        controlDevice.setOpenState(true);
                        updateSwicthCloseToOpen();
                    } else {
                        controlDevice.setOpenState(false);
                        updateSwicthOpenToClose();
                    }
                    if (controlDevice.isOpenState()) {
                        tvLight.setText("光照：");
                        tvLight.append(msg.arg1 + "Lx");
                    } else {
                        tvLight.setText("光照:--Lx");
                    }
                    break;
                case VIR_DEVICE_GET_POWER:
                    // Only the light label changes here; arg1 is the random value from
                    // RadomNumberUtils and is shown only while the device is open.
                    if (controlDevice.isOpenState()) {
                        tvLight.setText("光照：");
                        tvLight.append(msg.arg1 + "Lx");
                    } else {
                        tvLight.setText("光照:--Lx");
                    }
                    break;
                case DEVICE_OFFLINE:
                    // Clears the shared receive flag and marks the device offline and closed,
                    // which also stops the poll's MQTT requests.
                    Constants.isReceiveDeviceMessage = false;
                    bLedThread = true;
                    closeProgressDialog();
                    ToastUtils.show(getResources().getString(R.string.device_online));
                    updateSwicthOpenToClose();
                    controlDevice.setDeviceNetworkType(-1);
                    controlDevice.setOpenState(false);
                    break;
                case EXCUTER_FINISH:
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    break;
                case RETURN_DEVICE_STATE:// 返回设备状态信息
                    //取消进度条
                    bLedThread = true;
                    // The reply to the sync request ends the waiting state that
                    // UnledOverTimeThread opened.
                    closeProgressDialog();

                    int d_state_one = msg.arg1;
                    int current_one = msg.arg2;
                    // Type 1 re-enables the poll's MQTT request branch in getPower.
                    controlDevice.setDeviceNetworkType(1);
                    // 如果状态是开，调用updateSwicthCloseToOpen
                    // 如果状态是关，调用updateSwicthOpenToClose
                    if (d_state_one == 0) {
                        updateSwicthOpenToClose();
                        controlDevice.setOpenState(false);
                    } else {
                        updateSwicthCloseToOpen();
                        controlDevice.setOpenState(true);
                    }
                    if (controlDevice.isOpenState()) {
                        tvLight.setText("光照：");
                        tvLight.append(current_one + "Lx");
                    } else {
                        tvLight.setText("光照:--Lx");
                    }
                    break;
                case 61:
                    // 左右开关的状态，arg2为第几路
                    int d_state_two = msg.arg1;
                    int control_one = msg.arg2;
                    if (control_one == 1) {
                        if (d_state_two == 1) {
                            ivLiftSwitch.setPressed(true);
                            isLiftBoolean = true;
                        } else {
                            ivLiftSwitch.setPressed(false);
                            isLiftBoolean = false;
                        }

                    } else if (control_one == 2) {
                        if (d_state_two == 1) {
                            ivRightSwitch.setPressed(true);
                            isRightBoolean = true;
                        } else {
                            ivRightSwitch.setPressed(false);
                            isRightBoolean = false;
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: controlDevice must be read from the extras before loadViewLayout,
        // which looks up its room and purpose. findViewById must also run first, because
        // loadViewLayout writes into tvRoomName and tvTitleName. The launching intent must carry a
        // Device under "device".
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_control);
        appContext = AppContext.getInstance();
        // 状态栏专用,(在setContentView之后调用)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        tintManager = new SystemBarTintManager(this);
        // 激活
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.sys_bgColor);
        controlDevice = (Device) getIntent().getExtras().get("device");
        this.searchDeviceDialog = new ProgressDialog(this);
        findViewById();
        loadViewLayout();
        // Home id "-1" marks a LAN device (see getPower); such devices get no MQTT sync and never
        // get topics built.
        if (!controlDevice.getHomeId().equals("-1")) {
            if (controlDevice != null && !controlDevice.getHomeId().equals("-1")) {
                // 同步左右两路开关的状态
                pushUnLedDevice("1");
                pushUnLedDevice("2");
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so listeners are set again each time the activity becomes visible;
        // setting a listener replaces the previous one.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOpen gates the poll task, so polling does nothing while the activity is paused.
        isOpen = true;
        if (null != mqttReceiveDeviceInformationService) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (null != mqttReceiveDeviceInformationService) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        // Schedules the 3000 ms poll task on the single-thread scheduler.
        getPower();
    }


    @Override
    protected void onPause() {
        super.onPause();
        isOpen = false;
        // Persists the open and network state changed by the handler before the screen goes to the
        // background.
        deviceDao.updateDevice(controlDevice);
        if (null != mqttReceiveDeviceInformationService) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            // Cleared so onResume fetches the service again from AppContext and registers with it.
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        try {
            // Blocks the main thread for 500 ms before the executors are shut down.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (scheduler != null) {
            // shutdown stops new tasks from being accepted but does not interrupt one already
            // running.
            scheduler.shutdown();
            scheduler = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (handler != null) {
            // Drops any queued what-codes so none reach views after destruction; the field is then
            // nulled.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Tells subscribers of EventAddHome that the current page changed; only the last argument
        // is set.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    /**
     * Sends the MQTT sync request for one channel ("1" left, "2" right). It builds the topics only
     * when the device has a MAC id, then sends command_TASKSYNCHRO on publishTheme. The progress
     * dialog is shown afterwards even when controlDevice is null.
     */
    private void pushUnLedDevice(String location) {
        if (controlDevice != null) {
            // MQTT请求同步设备状态
            if (!StringUtils.isEmpty(controlDevice.getmMacId())) {
                // 获取设备的mac地址
                String macId = controlDevice.getmMacId();
                // 根据mac拼接设备topic
                splicingTheme(macId);

            }
            // Minutes since the epoch, for example 1,700,000,000,000 ms gives 28,333,333. This
            // stays inside int range for thousands of years.
            Integer date = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            short length = 0X1;
            byte tobyType = 0X0;
            // Integer.valueOf throws NumberFormatException if the stored home id is not numeric.
            Integer homeIds = Integer.valueOf(AppContext.getInstance().getHomeId());
            // Falls back to "-1" when no userId is stored; getPower uses null as its fallback
            // instead.
            String userId = SharePrefUtil.getString(this, "userId", "-1");
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, controlDevice, userId, date, length, tobyType, homeIds, tobyType, location);
        }

        UnledOverTimeThread();

    }

    @Override
    protected void findViewById() {
        // 标题栏
        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);
        mIvShare = (ImageView) findViewById(R.id.iv_controldevice_share);

        // 设备定时， 预约
        tvShowTimeState = (TextView) findViewById(R.id.tv_device_time_state);
        tvShowDeviceYuyu = (TextView) findViewById(R.id.tv_device_order);

        // 左右开关按钮
        ivLiftSwitch = (ImageView) findViewById(R.id.iv_double_control_lift);
        ivRightSwitch = (ImageView) findViewById(R.id.iv_double_control_right);

        // 左右开关控制灭
        tvLiftState = (TextView) findViewById(R.id.tv_double_control_lift_off);
        tvRightState = (TextView) findViewById(R.id.tv_double_control_right_off);

        // 左右开关定时和预约状态控制
        tvLiftTimesState = (TextView) findViewById(R.id.double_control_lift_times);
        tvLiftOrderState = (TextView) findViewById(R.id.double_control_lift_order);
        tvRightTimesState = (TextView) findViewById(R.id.double_control_right_times);
        tvRightOrderState = (TextView) findViewById(R.id.double_control_right_order);

        // 左右开关的定时和预约
        tvLiftTimes = (TextView) findViewById(R.id.tv_double_control_lift_times);
        tvLiftOrder = (TextView) findViewById(R.id.tv_double_control_lift_order);
        tvRightTimes = (TextView) findViewById(R.id.tv_double_control_right_times);
        tvRightOrder = (TextView) findViewById(R.id.tv_double_control_right_order);

        // 房间名称
        tvRoomName = (TextView) findViewById(R.id.tv_roomName);
        tvLight = (TextView) findViewById(R.id.tv_light);

        tvTitleName = (TextView) findViewById(R.id.tv_configdevice_titlename);
    }

    @Override
    protected void loadViewLayout() {
        relaDevicesDao = new RelaDevicesDao(this);
        deviceDao = new DeviceDao(this);
        devicePurposeDao = new DevicePurposeDao(appContext);
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        // 改变标题栏的房间名称
        FamiRoom searchRoom;
        // 初始化进度条
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        if (controlDevice != null) {
            // The title shows the name of the room matching the device's roomId.
            searchRoom = famiRoomDao.searchRoom(controlDevice.getRoomId());
            tvRoomName.setText(searchRoom.getRoomName());
            tvTitleName.setText(controlDevice.getDeviceName());
        }

        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(controlDevice.getPurposeId());

        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();

        // 定时电量请求
        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();

        // 获取UserId
        userId = TimeBucketUtil.getUserId(this);
        // 当前选中的家ID
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());

    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        ivLiftSwitch.setOnClickListener(this);
        ivRightSwitch.setOnClickListener(this);
        tvLiftTimes.setOnClickListener(this);
        tvLiftOrder.setOnClickListener(this);
        tvRightTimes.setOnClickListener(this);
        tvRightOrder.setOnClickListener(this);

        // A long press sends the same toggle as a tap, but with 0x01 instead of 0x00 as the first
        // command argument. Returning false leaves the long press unconsumed, so Android still
        // performs the click when the finger is lifted.
        ivLiftSwitch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When ButtonUtils.isFastDoubleClick reports a repeat for this id within the 2000
                // window, no command is sent.
                if (ButtonUtils.isFastDoubleClick(R.id.iv_double_control_right, 2000)) {
                    Log.i("TAG", "1秒内多次被点击");
                    return false;
                }
                longIsTance(controlDevice, 0x01, 0x01, isLiftBoolean);
                return false;
            }
        });
        ivRightSwitch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ButtonUtils.isFastDoubleClick(R.id.iv_double_control_right, 2000)) {
                    Log.i("TAG", "1秒内多次被点击");
                    return false;
                }
                longIsTance(controlDevice, 0x01, 0x02, isRightBoolean);
                return false;
            }
        });
        // 分享按钮监听器
        mIvShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 权限不足
                if (famiHomDao.searchHomeId(controlDevice.getHomeId()).getHomeJurisdiction() == 3) {
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }
                DeviceDialog deviceDialog = new DeviceDialog(DoubleControlDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deviceDialog.setSocketVisble(false);
                deviceDialog.setFenshuiqiTag(9);
                // 解绑对话框的回调方法
                deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {

                    @Override
                    public void OnRemoveRelDevice() {
                        // 解绑跳转
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", controlDevice);
                        bundle.putString("location", "1");
                        intent.putExtras(bundle);
                        intent.setClass(DoubleControlDeviceActivity.this,
                                DeviceGroupControlActivity.class);
                        startActivity(intent);

                    }
                });
                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                    @Override
                    public void OnAlterPorsDevice() {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", controlDevice);
                        bundle.putString("location", "2");
                        intent.putExtras(bundle);
                        intent.setClass(DoubleControlDeviceActivity.this,
                                DeviceGroupControlActivity.class);
                        startActivity(intent);
                    }
                });
                // 网络分组
                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                    @Override
                    public void OnChengeNetGrouping() {
                        Intent intent = new Intent();
                        intent.putExtra("device", controlDevice);
                        intent.putExtra("flag", 1);
                        intent.setClass(DoubleControlDeviceActivity.this, NetGroupingActivity.class);
                        startActivity(intent);
                        searchDeviceDialog.dismiss();
                        finish();
                    }
                });
                deviceDialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_controldevice_back:
                finish();
                break;
            case R.id.iv_double_control_lift:
                if (ButtonUtils.isFastDoubleClick(R.id.iv_double_control_lift, 2000)) {
                    Log.i("TAG", "1秒内多次被点击");
                    return;
                }
                // Sends off when isLiftBoolean is true and on otherwise; the flag changes only
                // when the device answers with a type "3" message.
                longIsTance(controlDevice, 0x00, 0x01, isLiftBoolean);
                break;
            case R.id.iv_double_control_right:
                if (ButtonUtils.isFastDoubleClick(R.id.iv_double_control_right, 2000)) {
                    Log.i("TAG", "1秒内多次被点击");
                    return;
                }
                longIsTance(controlDevice, 0x00, 0x02, isRightBoolean);
                break;
            case R.id.tv_double_control_lift_times:
                Bundle bundleLeftTiming = new Bundle();
                bundleLeftTiming.putSerializable("device", controlDevice);
                bundleLeftTiming.putString("roomId", controlDevice.getRoomId());
                bundleLeftTiming.putString("location", "1");
                pushActivity(ShowDeviceGroupTimingActivity.class, bundleLeftTiming);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            case R.id.tv_double_control_lift_order:
                Bundle bundleLeftOrder = new Bundle();
                bundleLeftOrder.putSerializable("device", controlDevice);
                bundleLeftOrder.putString("roomId", controlDevice.getRoomId());
                bundleLeftOrder.putString("location", "1");
                pushActivity(ShowDeviceGroupOrderActivity.class, bundleLeftOrder);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            case R.id.tv_double_control_right_times:
                Bundle bundleRightTiming = new Bundle();
                bundleRightTiming.putSerializable("device", controlDevice);
                bundleRightTiming.putString("roomId", controlDevice.getRoomId());
                bundleRightTiming.putString("location", "2");
                pushActivity(ShowDeviceGroupTimingActivity.class, bundleRightTiming);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            case R.id.tv_double_control_right_order:
                Bundle bundleRightOrder = new Bundle();
                bundleRightOrder.putSerializable("device", controlDevice);
                bundleRightOrder.putString("roomId", controlDevice.getRoomId());
                bundleRightOrder.putString("location", "2");
                pushActivity(ShowDeviceGroupOrderActivity.class, bundleRightOrder);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;
            default:
                break;
        }

    }

    /**
     * The back key finishes the activity and returns false, so the key is not reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 物理点击返回监听事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processLogic() {
    }


    /*
    * MQTT 返回方法
    * */
    @Override
    public void update(String topic, DevcieMessageBody mqttMsgBean) {
        if (!StringUtils.isEmptyOrNull(subscribeTheme)) {
            if (subscribeTheme.equals(topic)) {
                String msgType = mqttMsgBean.getMessageType();
                if (!StringUtils.isEmptyOrNull(msgType)) {
                    switch (msgType) {
                        case "3":
                            // Type "3" reports one channel: relay state in arg1 and channel number
                            // in arg2, handled by case 61.
                            int d_state_one = Integer.parseInt(mqttMsgBean.getRelay_State());
                            int control_one = Integer.parseInt(mqttMsgBean.getControlLoca());
                            android.os.Message msg1 = new android.os.Message();
                            msg1.what = 61;
                            msg1.arg1 = d_state_one;
                            msg1.arg2 = control_one;
                            handler.sendMessage(msg1);
                            // Set once a per-channel report arrives; DEVICE_OFFLINE clears it
                            // again.
                            Constants.isReceiveDeviceMessage = true;
                            break;
                        case "19":
                            // Type "19" reports the whole device: relay state and a current
                            // reading, which the handler shows as the light value.
                            int d_state = Integer.parseInt(mqttMsgBean.getRelay_State());
                            int current = Integer.parseInt(mqttMsgBean.getCurrent());
                            // 将RETURN_DEVICE_STATE发送给handler
                            android.os.Message msg = new android.os.Message();
                            msg.what = RETURN_DEVICE_STATE;
                            msg.arg1 = d_state;
                            msg.arg2 = current;
                            handler.sendMessage(msg);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /*
    * 虚拟状态
    * */
    private void virDeviceState() {
        // Flips the stored open state locally, with no MQTT traffic, and updates the view to
        // match.
        if (controlDevice.isOpenState()) {
            // 关
            controlDevice.setOpenState(false);
            updateSwicthOpenToClose();

        } else {
            // 开
            controlDevice.setOpenState(true);
            updateSwicthCloseToOpen();
        }

    }

    /*
    * 切换到打开状态
    * */
    private void updateSwicthCloseToOpen() {
        //状态栏专用
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        appointUI();
    }

    /*
    * 切换到关闭状态
    * */
    private void updateSwicthOpenToClose() {
        appointUI();
    }

    /*
    * 返回拼接主题
    * */
    private void splicingTheme(String macId) {
        //pub主题
        publishTheme = "app/" + macId;
        //订阅主题
        subscribeTheme = "device/" + macId;
        subscribeServerTheme = "server/" + macId;

    }

    /*
    * MQTT定时线程，获取电量信息
    * */
    public void getPower() {
        // Runs at once and then every 3000 ms on the scheduler thread. It does nothing while
        // paused and posts DEVICE_GET_POWER while the device is closed. It does no more until the
        // network type is known (not -1). A LAN device (home id "-1") gets a random virtual
        // reading. An online device (type 1) gets a sync request without a channel, sent only
        // while the client is connected; type 0 sends nothing.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!isOpen) {
                    return;
                }
                if (!controlDevice.isOpenState()) {
                    handler.sendEmptyMessage(DEVICE_GET_POWER);
                }

                // -1表示设备网络状态未获取或离线
                if (controlDevice.getDeviceNetworkType() != -1) {

                    android.os.Message msg = new android.os.Message();
                    // 如果HomeId == -1就是局域网， != -1 是广域网
                    // 如果是局域网，会产生一个随机数赋给电量值
                    if ("-1".equals(controlDevice.getHomeId())) {
                        int power = RadomNumberUtils.getVirPower();
                        msg.what = DoubleControlDeviceActivity.VIR_DEVICE_GET_POWER;
                        msg.arg1 = power;
                        handler.sendMessage(msg);
                    } else {
                        // MQTT请求电量信息
                        String storedUserId = SharePrefUtil.getString(DoubleControlDeviceActivity.this, "userId", null);
                        Integer homeIds = Integer.valueOf(AppContext.getInstance().getHomeId());
                        Integer date = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                        short length = 0X1;
                        byte tobyType = 0x0;
                        if (controlDevice.getDeviceNetworkType() == 0) {

                        } else if (controlDevice.getDeviceNetworkType() == 1) {
                            if (mqttClient.isConnected()) {
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, controlDevice, storedUserId, date, length, tobyType, homeIds, tobyType);
                            }
                        }
                    }
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }


    /*
    * 设备离线
    * */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime eventOutTime) {
        if (eventOutTime.getDevice() != null && eventOutTime.getDevice().equals("1")) {
            if (eventOutTime.getOverTime() == null) {
                Log.i("66666666666666666", "是否调用===========DEVICE_OFFLINE");
                handler.sendEmptyMessage(DEVICE_OFFLINE);
            }
        }
    }

    /*
    * 信息超时
    * */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchClick(EventOutTime switchClick) {
        if (switchClick.getDevice() != null && switchClick.getDevice().equals("1")) {
            if (switchClick.getOverTime() != null) {
                if (switchClick.getOverTime().equals("2")) {
                    Log.i("66666666666666666", "是否调用===========INFORMATION_WAIT_OVERTIME");
                    handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                }
            }
        }
    }


    /*
    * 跳转到定时、预约或电量历史界面
    * */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime eventOutTime) {
        if (eventOutTime.getBundle() != null) {
            if (eventOutTime.getFunctionFlag() != null) {
                if (eventOutTime.getDeviceFlag() != null && eventOutTime.getDeviceFlag().equals("1")) {
                    Log.i("66666666666666666", "是否调用======" + "定时预约插座");
                    if (eventOutTime.getFunctionFlag().equals("DEVICE_TIME")) {
                        pushActivity(DeviceTimingActivity.class, eventOutTime.getBundle());
                    } else if (eventOutTime.getFunctionFlag().equals("DEVICE_ORDER")) {
                        pushActivity(MakeAnAppointmentActivity.class, eventOutTime.getBundle());
                    } else if (eventOutTime.getFunctionFlag().equals("DEVICE_HISTORY")) {
                        pushActivity(PowerHistoryActivity.class, eventOutTime.getBundle());
                    }

                    //设置→ 返回动画
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);

                }
            }
        }
    }

    private void appointUI() {

    }

    /**
     * Sends one on/off command for a single channel: booleans true sends CONTENT_ONOFF_OFF, false
     * sends CONTENT_ONOFF_ON. int1 is 0x00 from a tap and 0x01 from a long press, and int2 is the
     * channel (0x01 left, 0x02 right). The local flags are not changed here; they follow the
     * device's type "3" reply.
     */
    public void longIsTance(Device device, Integer int1, Integer int2, boolean booleans) {
        // Minutes since the epoch, computed the same way as in pushUnLedDevice.
        Integer date = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        short length = 0X1;
        byte tobyType = 0x0;
        //如果开关打开，则关闭
        if (booleans) {
            CommandHexSpliceUtils.command_CMD_ONOFF_DOUBLE(mqttClient, publishTheme, device, userId, date, length, tobyType, homeId, StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_OFF, int1, int2);
        } else {
            CommandHexSpliceUtils.command_CMD_ONOFF_DOUBLE(mqttClient, publishTheme, device, userId, date, length, tobyType, homeId, StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_ON, int1, int2);
        }

    }

    @Override
    protected void getDataAgain() {

    }

    /*
    * 显示同步设备状态的进度条
    * */
    public void UnledOverTimeThread() {
        // Passes bLedThread, which the handler sets to true on a state report or offline event,
        // together with the device and "1".
        showProgressDialog("正在同步设备状态", bLedThread, controlDevice, "1");
    }

    /**
     * Shows the waiting dialog, then waits on a pool thread. If isReceiveDeviceMessage is still
     * false afterwards, it posts INFORMATION_WAIT_OVERTIME. An interrupt during the sleep skips
     * that post.
     */
    private void countdownThree() {
        // 等待5秒，未收到设备回复则提示超时
        showWaitingDialog.show();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isReceiveDeviceMessage) {
                        // 表明信息超时
                        handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
