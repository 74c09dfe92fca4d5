/*
 * Drives the control screen for a valve device passed in the launching intent and links it to a
 * wall-heater companion device in the same room. On creation it builds DAOs, dialogs and two
 * executors, and derives MQTT topics from device MAC IDs. It then searches the room for candidate
 * partner devices and either loads a stored linkage or sends a linkage-setting command over UDP or
 * MQTT. While started, a scheduled task polls the valve and the linked device every three seconds;
 * replies reach update, are matched by topic and message type, and are forwarded as Message codes
 * to MyHandler, which changes views and device state on the main thread. A six-second watchdog and
 * the shared isReceiveInformation flag turn missing replies into a timeout toast, and onPause
 * writes the valve and auxiliary device back to the database.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.TapsDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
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
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 暖气阀（水泵）设备控制页面，负责与同房间的壁挂炉伴侣设备联动
 */
public class LinkagePumpsDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {

    private static final String TAG = LinkagePumpsDeviceActivity.class.getName();
    private RelativeLayout rlBg;
    private TextView roomName, power, colTemp, tvTapsDeviceOpenState;
    private TextView tvDevName, tv_linkage;
    private ImageView mIvBack, mIvShare;
    /**
     * User ID read from shared preferences under "userId"; it may be null and is passed unchanged
     * into every command built in this class.
     */
    private String userid;
    /**
     * messageDialog is shown while a linkage command is pending and is hidden by dismissDialog;
     * syncServerDialog is hidden by the two sync result codes.
     */
    private Dialog messageDialog, syncServerDialog;
    /**
     * Replaced by a new dialog on every searchTempDevice call and dismissed by checkRelevDevice or
     * the HOUTAI_EXCUTER_FAILED case.
     */
    private ProgressDialog searchDeviceDialog;
    /**
     * Hidden on timeouts and on temperature-control replies, and dismissed and cleared only in
     * onDestroy.
     */
    private ProgressDialog showWaitingDialog;
    private Integer homeId;
    /**
     * Message codes handled by MyHandler. The handler also handles the literal codes 61, 65, 84100
     * and 84101, and update posts 65 for valve messageType "3".
     */
    private static final int DEVICE_GET_POWER = 0;
    private static final int DEVICE_GET_TEMP = 1;
    private static final int INFORMATION_WAIT_OVERTIME = 2;        //信息等待超时
    private static final int DEVICE_OFFLINE = 3;        //设备离线
    private static final int HOUTAI_EXCUTER_FAILED = 4;        //搜索发热源失败
    private static final int TAPS_UNLED_DEVICE = 5;        //设备手动复位
    private static final int WALL_UNLED_DEVICE = 6;        //设备手动复位
    private static final int TIMIOUT = 7;        //超时
    private static final int ADD_LINKAGE = 8;            //添加联动数据
    private static final int NO_COL_DEVICE = 9;
    private static final int VIRTUAL_HOME_HEATER = 10;            //虚拟体验馆暖器
    private static final int TEMPERATURE_CONTROL = 11;            //温控
    private static final int CACHE_OVERFLOW_MAX = 12;            //网络错误
    private static final int CONNECTION_LINKAGE_TIMEOUT = 13;            //联动交互失败
    private static final int CONNECTION_LINKAGE_ERROR = 14;            //联动交互失败，需手动复位
    private static final int SYNC_SERVER_FAILED = 15;            //同步数据失败
    private static final int SYNC_SERVER_SUCCESS = 16;            //同步数据成功
    private SystemBarTintManager tintManager;
    private LinearLayout ll_pump_power_history;
    /**
     * Built first in onCreate because checkRelevDevice can post HOUTAI_EXCUTER_FAILED during
     * setup. Set to null in onDestroy, so background code must check it before posting.
     */
    private MyHandler handler;
    /**
     * Observer registration target. It is taken from AppContext in findViewById, fetched again in
     * onResume if still null, and unregistered in onDestroy.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Reply flag shared with the watchdog thread. sendCorrelationMessage clears it, dismissDialog
     * and the TEMPERATURE_CONTROL case set it, and TIMIOUT is posted only if it is still false
     * after six seconds.
     */
    private boolean isReceiveInformation = false;
    private FamiRoomDao famiRoomDao;
    private FamiHomDao famiHomDao;
    /**
     * Valve topics built by splicingTheme. Commands are published to "app/<MAC>", and incoming
     * messages are matched on "device/<MAC>".
     */
    private String publishTheme;
    private String subscribeTheme;
    private AppContext appContext;
    private String index;
    private DeviceDao deviceDao;
    private String currentRoomId;
    /**
     * pumpsDevice is the valve from the intent and must be non-null. wallDevice is the linked
     * companion, or null while none is linked. colDevice is set only in the virtual-home branch of
     * checkRelationWallDevice and gates the room temperature text.
     */
    private Device pumpsDevice;
    private Device wallDevice;
    private Device colDevice;
    private DevicePurposeDao devicePurposeDao;
    private DevicePurpose devicePurpose;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    /**
     * Shared TapsDeviceOperation instance; its pending future is cancelled when a
     * temperature-control reply arrives.
     */
    private TapsDeviceOperation operation;
    private RelaDevicesDao relaDevicesDao;
    private LinkageDeviceBean linkageDeviceBean;
    private LinkageDeviceBean linkageWallDevcie;
    private TapsStateBean tapsStateBean;
    private LinkageDeviceDao linkageDeviceDao;
    /**
     * Candidate partner devices of the room, filled by searchTempDevice; only element 0 is ever
     * used.
     */
    private List<Device> isRelevanceDevices;
    private RelevantParameter relTempParameter;
    private String sendTempValues01;
    /**
     * Reply key of the last linkage command: the minute timestamp and cmd2 joined as text, so
     * minute 28333333 with cmd2 7 gives "283333337". An incoming "0" reply whose cmdID1+cmdID2
     * equals this key becomes ADD_LINKAGE.
     */
    private String cmdID1_cmdID2_link;
    /**
     * A "0" reply whose joined command IDs equal this value is routed to TEMPERATURE_CONTROL.
     */
    private String cmdID1_cmdID2_rela;
    private LinkageDeviceOperation linkageDeviceOperation;
    private ScheduledExecutorService scheduler;//获取功率的线程池
    /**
     * Runs the six-second watchdog tasks of syncThreadTimeout. shutdown in onDestroy lets sleeping
     * tasks finish rather than interrupting them.
     */
    private ExecutorService threadPool;//获取当前房间的所有可联动的发热力源设备
    /**
     * Built by splicingThemeWall and splicingThemeCol only when the device and its MAC exist.
     * While they are null, update ignores that device's messages because of its isEmptyOrNull
     * checks.
     */
    private String wallSubscribeDeviceTheme;
    private String wallPublishAppTheme;
    private String colpublishTheme;
    private String colsubscribeTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_device);
        handler = new MyHandler(this);
        // Translucent bars need API 19 or higher; the tint manager set up below paints colour
        // behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 获得传递过来的数据
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a Device under "device". A null extras bundle throws
        // here, and findViewById and loadViewLayout dereference the device without a check.
        pumpsDevice = (Device) extras.get("device");
        tintManager = new SystemBarTintManager(LinkagePumpsDeviceActivity.this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 激活导航栏设置
        tintManager.setNavigationBarTintEnabled(true);
        appContext = AppContext.getInstance();
        // Order matters: findViewById creates the DAOs, executors and dialogs and reads the
        // valve's room. loadViewLayout then uses these for topics and the linkage search.
        findViewById();
        loadViewLayout();
        setListener();
        processLogic();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the three-second polling. Its tasks run on the scheduler thread and reach the
        // views only through the handler.
        getPower();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen so update receives device messages while it is resumed. If the
        // service was unavailable at creation, it is fetched from AppContext again.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else if (appContext != null) {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the open state and network type that handler cases changed only in memory, such
        // as setOpenState in TAPS_UNLED_DEVICE and setDeviceNetworkType in WALL_UNLED_DEVICE.
        if (pumpsDevice != null) {
            deviceDao.update(pumpsDevice);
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
     * 页面销毁方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (linkageDeviceOperation != null) {
            linkageDeviceOperation.onDestroy();
        }
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        // onPause always runs before onDestroy, so the last database write is made before the DAO
        // reference is dropped.
        if (deviceDao != null) {
            deviceDao = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        // Removing queued messages stops any pending UI update from running after destruction.
        // Clearing the field is what the watchdog checks before it posts.
        if (handler != null) {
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
        // Unregistering stops update from being called on a destroyed screen.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        // Final teardown step: posts an EventAddHome with three null fields and "CURRENT_PAGE" to
        // the default EventBus.
        EventAddHome eventOutTime = new EventAddHome(null, null, null, "CURRENT_PAGE");
        EventBus.getDefault().post(eventOutTime);
    }

    /**
     * 查找控件ID
     */
    @Override
    protected void findViewById() {

        roomName = (TextView) findViewById(R.id.tv_rootname);
        power = (TextView) findViewById(R.id.tv_power);
        colTemp = (TextView) findViewById(R.id.tv_temp);
        tvDevName = (TextView) findViewById(R.id.tv_configdevice_titlename);
        tv_linkage = (TextView) findViewById(R.id.tv_device_linkage);
        tvTapsDeviceOpenState = (TextView) findViewById(R.id.tv_heater_valve);
        ll_pump_power_history = (LinearLayout) findViewById(R.id.ll_pump_power_history);
        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);
        rlBg = (RelativeLayout) findViewById(R.id.rl_controlbg);
        mIvShare = (ImageView) findViewById(R.id.iv_controldevice_share);
        // Dialogs are created once here and reused by the show and hide helpers below.
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
        syncServerDialog = DataInitDialog.createLoadingDialog(this, "同步数据中...");
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        // A single thread serves the fixed-rate poll, while the cached pool creates threads on
        // demand for the watchdogs.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();
        //数据库操作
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
        userid = SharePrefUtil.getString(this, "userId", null);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        // Requires pumpsDevice, which onCreate sets before calling this method.
        currentRoomId = pumpsDevice.getRoomId();
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pumpsDevice.getPurposeId());
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        isRelevanceDevices = new ArrayList<Device>();
    }

    /**
     * 加载布局界面
     */
    @Override
    protected void loadViewLayout() {
        // The searchRoom result is used without a null check, so the valve's room must exist in
        // the local database.
        if (famiRoomDao != null && pumpsDevice != null) {
            FamiRoom room = famiRoomDao.searchRoom(currentRoomId);
            roomName.setText(room.getRoomName());
            tvDevName.setText(pumpsDevice.getDeviceName());
            String pumpMacId = pumpsDevice.getmMacId();
            // The valve topics must exist before checkRelevDevice runs, because pushUnLedDevice
            // publishes to publishTheme.
            splicingTheme(pumpMacId);
        }
        checkRelevDevice();
    }

    /**
     * 只在非虚拟体验馆中发送任务同步指令，并显示同步等待框
     *
     * @param enable_Flag 由外部进行控制是否开启还是关闭阀门
     */
    private void pushUnLedDevice(String enable_Flag) {
        // Home ID "-1" marks the virtual experience home; there no command is sent and no progress
        // dialog appears.
        if (!pumpsDevice.getHomeId().equals("-1")) {
            // Minutes since the epoch truncated to int; for example, 1,700,000,000,000 ms gives
            // 28,333,333.
            int timestamp = (int) (System.currentTimeMillis() / 1000 / 60);
            short cmd2 = 1;
            byte version = 0;
            // Byte.valueOf parses the text, so "0" becomes 0, and non-numeric or out-of-range text
            // throws NumberFormatException.
            Byte enableFlag = Byte.valueOf(enable_Flag);
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, pumpsDevice, userid, timestamp, cmd2, version, homeId, enableFlag);
            // The status-sync dialog opens only after the command has been published.
            UnledOverTimeThread();
        }
    }

    /**
     * 设置点击监听
     */
    @Override
    protected void setListener() {
        ll_pump_power_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("device", pumpsDevice);
                pushActivity(PowerHistoryActivity.class, bundle2);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Network type -1 means offline and blocks the settings dialog. The jurisdiction
                // check below uses searchHomeId's result without a null check.
                if (pumpsDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线，请检查设备");
                    return;
                }
                // 权限值 3 时无法设置
                if (famiHomDao.searchHomeId(pumpsDevice.getHomeId()).getHomeJurisdiction() == 3) {
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }
                final DeviceDialog deviceDialog = new DeviceDialog(LinkagePumpsDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deviceDialog.setSocketVisble(false);
                deviceDialog.setTitle("关联");
                deviceDialog.setFenshuiqiTag(13);
                // 添加删除联动属性监听
                deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {
                    @Override
                    public void OnRemoveRelDevice() {
                        deviceDialog.cancel();
                    }
                });
                // 添加改变设备用途监听
                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                    @Override
                    public void OnAlterPorsDevice() {
                        // Opens the purpose-change screen with the room and device, then finishes
                        // this screen.
                        Intent intent = new Intent();
                        if (pumpsDevice != null) {
                            intent.putExtra("roomId", pumpsDevice.getRoomId());
                            intent.putExtra("device", pumpsDevice);
                        }
                        intent.setClass(LinkagePumpsDeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
                    @Override
                    public void changerNet() {
                        // Network settings are refused for the virtual home, where no real device
                        // exists.
                        if ("-1".equals(pumpsDevice.getHomeId())) {
                            ToastUtils.show("虚拟体验馆无法进行网络设置");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(LinkagePumpsDeviceActivity.this, NetWorkSettingActivity.class);
                        Bundle iDevice = new Bundle();
                        iDevice.putSerializable("device", pumpsDevice);
                        intent.putExtras(iDevice);
                        intent.putExtra("homeId", pumpsDevice.getHomeId());
                        startActivity(intent);
                    }
                });
                deviceDialog.show();
            }
        });
        // The back icon is handled through onClick below.
        mIvBack.setOnClickListener(LinkagePumpsDeviceActivity.this);
    }

    /**
     * 处理逻辑类
     */
    @Override
    protected void processLogic() {
        // Sets the same room name as loadViewLayout, because currentRoomId was read from this same
        // device.
        if (famiRoomDao != null && pumpsDevice != null) {
            FamiRoom room = famiRoomDao.searchRoom(pumpsDevice.getRoomId());
            roomName.setText(room.getRoomName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and returns false, so the key is not reported
        // as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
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
                this.finish();
                break;
        }
    }

    /**
     * Open look: the background and status bar tint change together so the bar matches the page.
     */
    private void updateSwicthCloseToOpen() {
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
    }

    private void updateSwicthOpenToClose() {
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
    }

    /**
     * Virtual home only. When the valve is open it shows random power and temperature from
     * RadomNumberUtils; when it is closed the views are left unchanged.
     */
    private void virHomeHeaterUI() {
        if (pumpsDevice.isOpenState()) {
            int virPower = RadomNumberUtils.getVirPower();
            power.setText(virPower + "W");
            colTemp.setText("室温:" + RadomNumberUtils.getRandTemp() + "\u2103");
        }

    }

    /**
     * 拼接主题
     */
    private void splicingTheme(String mMacId) {
        // For MAC "AB12" this gives "app/AB12" for publishing and "device/AB12" for matching
        // incoming topics.
        publishTheme = "app/" + mMacId;
        subscribeTheme = "device/" + mMacId;
    }

    /**
     * 拼接主题
     */
    private void splicingThemeCol(String colMacId) {
        colpublishTheme = "app/" + colMacId;
        colsubscribeTheme = "device/" + colMacId;
    }

    /**
     * 拼接主题
     */
    private void splicingThemeWall(String wallMacId) {
        wallPublishAppTheme = "app/" + wallMacId;
        wallSubscribeDeviceTheme = "device/" + wallMacId;
    }

    /**
     * Finds or creates the valve's linkage. A stored linkage for this valve and room is used
     * first; otherwise the first candidate found in the room is linked unless a linkage with it
     * already exists. If neither applies, the failure case is posted.
     */
    public void checkRelevDevice() {
        searchTempDevice();
        if (pumpsDevice != null) {
            // Requests the current valve status with enable flag 0 and opens the sync progress
            // dialog, which a later TAPS_UNLED_DEVICE or DEVICE_OFFLINE message closes.
            pushUnLedDevice("0");
            // A stored linkage wins over any search result, and no linkage command is sent in that
            // case.
            linkageWallDevcie = linkageDeviceDao.tapsAndRoomToSearchLinkage(pumpsDevice.getDeviceId(), pumpsDevice.getRoomId());
            if (linkageWallDevcie != null) {
                wallDevice = deviceDao.searchDevice(linkageWallDevcie.getWallDeviceId());
                tv_linkage.setText("已联动");
                searchDeviceDialog.dismiss();
            } else if (isRelevanceDevices != null && isRelevanceDevices.size() != 0) {
                if (isRelevanceDevices.size() != 0) {
                    searchDeviceDialog.dismiss();
                    //默认取第一个设备
                    wallDevice = isRelevanceDevices.get(0);
                    // The first candidate is skipped when a linkage with this valve is already
                    // stored. wallDevice is then left null, so polling ignores it.
                    LinkageDeviceBean linkageDeviceId = linkageDeviceDao.searchtapsTapsIdAndwallDeviceId(pumpsDevice.getDeviceId(), wallDevice.getDeviceId());
                    if (linkageDeviceId != null) {
                        ToastUtils.showLong("同房子的壁挂炉伴侣设备已经存在联动关系...");
                        wallDevice = null;
                    } else {
                        ToastUtils.show("发现一个壁挂炉伴侣设备，正在联动...");
                        checkRelationWallDevice();
                    }
                }
            } else {
                // With no stored linkage and no candidates, the handler closes the search dialog
                // and reports that the room has no linkable heat source.
                handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
            }
            // Wall and auxiliary topics are built only after the partner is known. Until then
            // update cannot match their messages.
            if (wallDevice != null) {
                String wallMacId = wallDevice.getmMacId();
                if (!StringUtils.isEmpty(wallMacId)) {
                    splicingThemeWall(wallMacId);
                }
            }
            if (colDevice != null) {
                String colMacId = colDevice.getmMacId();
                if (!StringUtils.isEmpty(colMacId)) {
                    splicingThemeCol(colMacId);
                }
            }
        }
    }

    /**
     * 设备消息接收入口
     *
     * @param devcieMessageBody
     */
    @Override
    public void update(String themes, DevcieMessageBody devcieMessageBody) {
        /**
         * 阀门公用状态信息处理这一块
         */
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(themes)) {
            String messageType = devcieMessageBody.getMessageType();
            switch (messageType) {
                //阀门一般状态信息，主要是推送信息
                case "19":
                    int enable_Flag = Integer.parseInt(devcieMessageBody.getRelay_State());
                    Message stateMessage = handler.obtainMessage();
                    Bundle stateBundle = stateMessage.getData();
                    stateBundle.putSerializable("deviceMessage", devcieMessageBody);
                    stateMessage.setData(stateBundle);
                    // arg1 carries the relay state and arg2 the current
                    // reading. parseInt throws if either field is not a plain integer.
                    stateMessage.what = TAPS_UNLED_DEVICE;
                    stateMessage.arg1 = enable_Flag;
                    stateMessage.arg2 = Integer.parseInt(devcieMessageBody.getCurrent());
                    handler.sendMessage(stateMessage);
                    break;

                // "3" carries only the relay state. The new Message leaves arg2 at 0, so case 65
                // shows "--W" even for an open valve.
                case "3":
                    int relayState = Integer.valueOf(devcieMessageBody.getRelay_State());
                    Message switchState = new Message();
                    switchState.what = 65;
                    switchState.arg1 = relayState;
                    handler.sendMessage(switchState);
                    break;
            }
        }

        // Messages from the linked wall companion arrive on its "device/" topic.
        if (!StringUtils.isEmptyOrNull(wallSubscribeDeviceTheme) && wallSubscribeDeviceTheme.equals(themes)) {
            String cmdID1 = devcieMessageBody.getCmdID1();
            String cmdID2 = devcieMessageBody.getCmdID2();
            /**
             * 设备状态信息处理这一块
             */
            String messageType = devcieMessageBody.getMessageType();
            switch (messageType) {
                //设置指令的返回结果
                case "0":
                    // Only replies whose joined command IDs match a pending command's key are
                    // routed; all other "0" replies are dropped.
                    if ((cmdID1 + cmdID2).equals(cmdID1_cmdID2_link)) {
                        int resultCode = Integer.valueOf(devcieMessageBody.getResultCode());
                        Message message = handler.obtainMessage();
                        message.arg1 = resultCode;
                        message.what = ADD_LINKAGE;
                        handler.sendMessage(message);
                    } else if ((cmdID1 + cmdID2).equals(cmdID1_cmdID2_rela)) {
                        int resultCode = Integer.valueOf(devcieMessageBody.getResultCode());
                        Message message = handler.obtainMessage();
                        message.arg1 = resultCode;
                        message.what = TEMPERATURE_CONTROL;
                        handler.sendMessage(message);
                    }
                    break;
                //一般状态信息，主要是推送信息
                case "19":
                    // The whole body travels in the bundle because WALL_UNLED_DEVICE reads the
                    // link and enable flags from it.
                    int enable_Flag = Integer.parseInt(devcieMessageBody.getRelay_State());
                    Message stateMessage = handler.obtainMessage();
                    Bundle stateBundle = stateMessage.getData();
                    stateBundle.putSerializable("deviceMessage", devcieMessageBody);
                    stateMessage.setData(stateBundle);
                    stateMessage.what = WALL_UNLED_DEVICE;
                    stateMessage.arg1 = enable_Flag;
                    stateMessage.arg2 = Integer.parseInt(devcieMessageBody.getCurrent());
                    handler.sendMessage(stateMessage);
                    break;
            }
        }

        // Auxiliary device messages: type "12" carries a temperature. The text is parsed to an
        // int, so a decimal string throws NumberFormatException.
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme) && colsubscribeTheme.equals(themes)) {
            /**
             * 辅助设备处理这一块
             */
            String messageType = devcieMessageBody.getMessageType();
            switch (messageType) {
                case "12":
                    Message temp = new Message();
                    temp.what = DEVICE_GET_TEMP;
                    temp.arg1 = Integer.valueOf(devcieMessageBody.getTemp());
                    handler.sendMessage(temp);
                    break;
            }
        }


    }

    // 搜索可管理的发热源设备
    public void searchTempDevice() {
        // A new dialog is created on each call and replaces the previous reference.
        searchDeviceDialog = new ProgressDialog(LinkagePumpsDeviceActivity.this);
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        searchDeviceDialog.show();
        // Runs before checkRelevDevice reads isRelevanceDevices. Failures are reported only
        // through the handler.
        new Runnable() {
            @Override
            public void run() {
                // A missing purpose record aborts the search and reports failure through the
                // handler, which leaves the candidate list empty.
                DevicePurpose purposeIdToPurpose = devicePurposeDao.getPurposeIdToPurpose(pumpsDevice.getPurposeId());
                if (purposeIdToPurpose == null) {
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                    return;
                }
                String nowRoomId = pumpsDevice.getRoomId();
                // Loads this room's devices that serarchForPidUse returns for code "21". The
                // results are appended to the list rather than replacing it.
                List<Device> deviceList = deviceDao.serarchForPidUse(nowRoomId, "21");
                if (deviceList != null && deviceList.size() != 0) {
                    isRelevanceDevices.addAll(deviceList);
                }
            }
        }.run();
    }

    /**
     * 发送联动设置指令
     */
    public void send_Linkage_Command(String linkageKey, String index) {
        // Requires both device connectivity and a connected MQTT client, even when isLocalModel
        // later chooses UDP.
        if (getNetWorkType() && mqttClient.isConnected()) {
            if (wallDevice != null) {
                // Only network type 1 sends. Type -1 shows the offline string, any other value
                // shows a network-mismatch toast, and a null wallDevice does nothing.
                if (wallDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                } else if (wallDevice.getDeviceNetworkType() == 1) {
                    sendCorrelationMessage(wallDevice, pumpsDevice, linkageKey, index);
                } else {
                    ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                }
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.network_failed));
        }
    }

    /**
     * @param contrastDevice 接收指令的壁挂炉伴侣设备
     * @param pumpsDevice    暖气阀设备
     * @param event          联动事件
     * @param Action         联动动作
     */
    private void sendCorrelationMessage(Device contrastDevice, Device pumpsDevice, String event, String Action) {
        // Publishes to the target's "app/" topic directly rather than wallPublishAppTheme, so this
        // works before the wall topics are built.
        String publish_theme = "app/" + contrastDevice.getmMacId();
        int mUpdateTime = (int) (System.currentTimeMillis() / 1000 / 60);
        short cmd2 = AppContext.getCMD2();
        // Stored so update can recognise the matching reply.
        cmdID1_cmdID2_link = mUpdateTime + "" + cmd2;

        // Fixed fields are 2, type 1 and reserve 0. Event and action text are parsed to bytes, so
        // the "9" and "1" from checkRelationWallDevice become 9 and 1.
        Integer wenkongId = 2;
        Byte temperatureControlEvent = Byte.valueOf(event);
        String wenkongMAcId = pumpsDevice.getmMacId();
        Byte tempType = 1;
        Byte tempAction = Byte.valueOf(Action);
        Byte tempReserve = 0;

        // isLocalModel selects UDP straight to the device or MQTT via the topic; both paths carry
        // the same fields.
        if (isLocalModel()) {
            byte[] bytes = UDPCommandHexSpliceUtils.command_Linkage_Setting(contrastDevice, userid, mUpdateTime, cmd2, (byte) 0, homeId, wenkongId, temperatureControlEvent,
                    wenkongMAcId, tempType, tempAction, tempReserve);
            UdpConnectDevice.getInstance(this).executeUdpClient(contrastDevice, bytes);
        } else {
            CommandHexSpliceUtils.command_Linkage_Setting(mqttClient, publish_theme, contrastDevice, userid, mUpdateTime, cmd2,
                    (byte) 0, homeId, wenkongId, temperatureControlEvent, wenkongMAcId, tempType, tempAction, tempReserve);
        }
        // Shows the wait dialog, clears the reply flag, then starts the watchdog. A reply later
        // sets the flag through dismissDialog and suppresses TIMIOUT.
        showDialog();
        isReceiveInformation = false;
        syncThreadTimeout();
    }

    // 获取网络状态
    private boolean getNetWorkType() {
        if (NetWorkUtils.isOnline(LinkagePumpsDeviceActivity.this)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 消失对话框
     */
    private void dismissDialog() {
        // Setting the flag here is what tells the watchdog a reply arrived.
        isReceiveInformation = true;
        if (messageDialog != null) {
            messageDialog.hide();
        }
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        if (messageDialog != null) {
            messageDialog.show();
        }
    }

    /**
     * 同步数据超时
     */
    private void syncThreadTimeout() {
        // Sleeps six seconds on the pool, then posts TIMIOUT unless a reply set
        // isReceiveInformation. The handler is read once into a local, so the null check and the
        // send use the same reference after onDestroy clears the field.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000L);
                    Handler currentHandler = handler;
                    if (!isReceiveInformation && currentHandler != null) {
                        currentHandler.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Handler currentHandler = handler;
                    if (!isReceiveInformation && currentHandler != null) {
                        currentHandler.sendEmptyMessage(TIMIOUT);
                    }
                }
            }
        });
    }


    /**
     * 获取功率
     */
    private void getPower() {
        // Fixed-rate task that runs first at once and then every 3000 ms. If any run throws,
        // ScheduledExecutorService suppresses all later runs.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The wall companion is polled only once it is linked and not offline. In the
                // virtual home a random power value is posted directly; otherwise a status request
                // with last argument 9 goes to the wall topic when its network type is 1 and MQTT
                // is connected.
                if (wallDevice != null && wallDevice.getDeviceNetworkType() != -1) {
                    Message msg = new Message();
                    if ("-1".equals(wallDevice.getHomeId())) {
                        int virPower = RadomNumberUtils.getVirPower();
                        msg.what = DEVICE_GET_POWER;
                        msg.arg1 = virPower;
                        msg.arg2 = 1;
                        handler.sendMessage(msg);
                    } else {
                        int timestamp = (int) (System.currentTimeMillis() / 1000 / 60);
                        byte version = 0;
                        byte messageType = 9;
                        short cmd2 = 1;
                        if (wallDevice.getDeviceNetworkType() == 1 && mqttClient.isConnected()) {
                            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, wallPublishAppTheme, wallDevice, userid, timestamp, cmd2, version, homeId, messageType);
                        }
                    }
                }
                // The valve itself is polled with last argument 0, except in the virtual home and
                // when its network type is not 1.
                if (pumpsDevice != null && !"-1".equals(pumpsDevice.getHomeId())) {
                    int timestamp = (int) (System.currentTimeMillis() / 1000 / 60);
                    short cmd2 = 1;
                    byte version = 0;
                    byte messageType = 0;
                    if (pumpsDevice.getDeviceNetworkType() == 1 && mqttClient.isConnected()) {
                        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, pumpsDevice, userid, timestamp, cmd2, version, homeId, messageType);
                    }
                }

            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * In the virtual home no command is sent: the first candidate becomes colDevice, the heater UI
     * is shown and success is reported at once. Otherwise event "9" with action "1" is sent to
     * wallDevice.
     */
    private void checkRelationWallDevice() {
        if (pumpsDevice.getHomeId().equals("-1")) {
            colDevice = isRelevanceDevices.get(0);
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show("联动成功");
        } else {
            send_Linkage_Command("9", "1");
        }
    }

    @Override
    protected void getDataAgain() {

    }

    /**
     * 接收EventBus传递回来的超时或离线事件（粘性事件）
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime eventOutTime) {
        // Flag "4" selects events for this screen type, the same type UnledOverTimeThread passes.
        // Overtime "2" is an information-wait timeout; any other value, including null, is treated
        // as offline.
        if (handler != null && eventOutTime.getDevice() != null && eventOutTime.getDevice().equals("4")) {
            if (eventOutTime.getOverTime() != null && eventOutTime.getOverTime().equals("2")) {
                handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
            } else {
                handler.sendEmptyMessage(DEVICE_OFFLINE);
            }
        }
    }

    /**
     * 接收EventBus传递回来的页面跳转事件（粘性事件）
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime eventOutTime) {
        /**
         * 传输进来的值是 DEVICE_TIME DEVICE_ORDER DEVICE_HISTORY
         */
        if (eventOutTime.getBundle() != null && eventOutTime.getFunctionFlag() != null && eventOutTime.getDeviceFlag() != null && eventOutTime.getDeviceFlag().equals("4")) {
            // EventBus delivers each EventOutTime to both subscribers in this class, and each one
            // filters on its own fields.
            if (eventOutTime.getFunctionFlag().equals("DEVICE_TIME")) {
                pushActivity(DeviceTimingActivity.class, eventOutTime.getBundle());
            } else if (eventOutTime.getFunctionFlag().equals("DEVICE_ORDER")) {
                pushActivity(MakeAnAppointmentActivity.class, eventOutTime.getBundle());
            } else if (eventOutTime.getFunctionFlag().equals("DEVICE_HISTORY")) {
                pushActivity(PowerHistoryActivity.class, eventOutTime.getBundle());
            }
            // The transition is applied even when the function flag matches none of the three
            // values.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * 显示同步设备状态的等待框
     */
    public void UnledOverTimeThread() {
        // Type "4" tags this page. bLedThread is set true by the DEVICE_OFFLINE and
        // TAPS_UNLED_DEVICE cases when a status result arrives.
        String type = "4";
        showProgressDialog("正在同步设备状态", bLedThread, pumpsDevice, type);
    }

    private class MyHandler extends Handler {

        /**
         * Weak reference to the activity; handleMessage skips all work once it has been collected.
         */
        private WeakReference<BaseActivity> ref;

        public MyHandler(BaseActivity baseActivity) {
            ref = new WeakReference<BaseActivity>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity baseActivity = ref.get();
            if (baseActivity != null) {
                switch (msg.what) {
                    /**
                     * 更新室温
                     */
                    case DEVICE_GET_TEMP:
                        // The virtual home always shows the value. Otherwise the value is shown
                        // only while colDevice exists and is not offline, else "--".
                        if (pumpsDevice.getHomeId().equals("-1")) {
                            colTemp.setText("室温:" + msg.arg1 + "\u2103");
                        } else if (colDevice != null && colDevice.getDeviceNetworkType() != -1) {
                            colTemp.setText("室温:" + msg.arg1 + "\u2103");
                        } else {
                            colTemp.setText("室温:--\u2103");
                        }
                        break;
                    /**
                     * 更新开启状态和功率
                     */
                    case DEVICE_GET_POWER:
                        // The power text follows the stored open state rather than the message, so
                        // a closed valve shows "--W" whatever arg1 holds.
                        if (pumpsDevice.isOpenState()) {
                            tvTapsDeviceOpenState.setText(R.string.taps_on);
                            power.setText(msg.arg1 + "W");
                        } else {
                            power.setText("--W");
                            tvTapsDeviceOpenState.setText(R.string.taps_off);
                        }
                        break;
                    // Restores the background from the stored open state, since no fresh status
                    // arrived.
                    case INFORMATION_WAIT_OVERTIME:
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                        }
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        ToastUtils.show("请检查设备或网络是否正常");
                        if (pumpsDevice.isOpenState()) {
                            updateSwicthCloseToOpen();
                        } else {
                            updateSwicthOpenToClose();
                        }
                        break;
                    //设备离线
                    case DEVICE_OFFLINE:
                        // An offline report ends the status-sync wait and shows the closed look
                        // without changing the stored open state.
                        bLedThread = true;
                        closeProgressDialog();

                        updateSwicthOpenToClose();

                        showDeviceOfflineToast();
                        break;
                    // 搜索发热源模块出现错误
                    case HOUTAI_EXCUTER_FAILED:
                        // Dismisses the dialog only if it is still showing.
                        if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
                            searchDeviceDialog.dismiss();
                        }
                        ToastUtils.showLong("当前房间没有可联动的热源设备");
                        break;
                    /**
                     * 设备被手动复位
                     */
                    case TAPS_UNLED_DEVICE:
                        bLedThread = true;
                        closeProgressDialog();
                        //根据继电器状态切换开启或关闭画面
                        if (msg.arg1 == 0) {
                            updateSwicthOpenToClose();

                            pumpsDevice.setOpenState(false);
                        } else {
                            updateSwicthCloseToOpen();

                            pumpsDevice.setOpenState(true);
                        }
                        // A current of 3 or less shows "--W": 3 gives "--W", and 4 gives "4W".
                        if (msg.arg2 <= 3) {
                            power.setText("--W");
                        } else {
                            power.setText(msg.arg2 + "W");
                        }
                        break;
                    case WALL_UNLED_DEVICE:
                        // Any wall status marks the valve online in memory, and onPause writes
                        // that to the database.
                        pumpsDevice.setDeviceNetworkType(1);
                        DevcieMessageBody devcieMessageBodyZBL = (DevcieMessageBody) msg.getData().get("deviceMessage");
                        int link_Enable_Flag = devcieMessageBodyZBL.getLink_Enable_Flag();
                        // Link flags 0 to 3 pick the label; any other value leaves it unchanged.
                        switch (link_Enable_Flag) {
                            case 0:
                                tvTapsDeviceOpenState.setText("休息");
                                break;
                            case 1:
                                tvTapsDeviceOpenState.setText("异常");
                                break;
                            case 2:
                                tvTapsDeviceOpenState.setText("开启");
                                break;
                            case 3:
                                tvTapsDeviceOpenState.setText("关闭");
                                break;
                        }
                        // The enable flag text is parsed and passed with the valve to
                        // theDeviceHasBeenManuallyReset.
                        int enable_Flag = Integer.parseInt(devcieMessageBodyZBL.getEnable_Flag());
                        theDeviceHasBeenManuallyReset(enable_Flag, pumpsDevice, LinkagePumpsDeviceActivity.this);
                        break;
                    case TIMIOUT:
                        // The reply flag stays false here. A later reply matching the stored key
                        // is still routed to ADD_LINKAGE.
                        ToastUtils.show("连接超时");
                        messageDialog.dismiss();
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        break;
                    case ADD_LINKAGE:
                        // dismissDialog marks the reply as received so the watchdog stays silent.
                        dismissDialog();
                        int resultCode = msg.arg1;
                        // Only result code 0 records the linkage. The same RelaDevices object,
                        // with index "9" and use code "42", is passed twice, together with a
                        // Device whose ID and SID are "0" and trigger condition 0.
                        if (resultCode == 0) {
                            RelaDevices wenkongRelaDevices = new RelaDevices();
                            wenkongRelaDevices.setcDevIndex(String.valueOf(9));
                            wenkongRelaDevices.setUseCode("42");
                            Device wenkongDevice = new Device();
                            wenkongDevice.setDeviceId("0");
                            wenkongDevice.setDeviceSid("0");
                            Byte wenkongTiggerCondition = 0;
                            boolean isSuccess = linkageDeviceOperation.addLinkageDataForServer(pumpsDevice, wallDevice, wenkongDevice, wenkongRelaDevices, wenkongRelaDevices, wenkongTiggerCondition);
                            // The returned flag decides the label and toast; on false the label
                            // keeps its previous text.
                            if (isSuccess) {
                                tv_linkage.setText("已联动");
                                ToastUtils.show("设备添加联动成功");
                            } else {
                                ToastUtils.show("设备添加联动失败");
                            }
                        } else {
                            ToastUtils.show("与设备进行交互，返回值错误");
                        }
                        break;
                    case CACHE_OVERFLOW_MAX:
                        ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                        break;
                    case VIRTUAL_HOME_HEATER:
                        virHomeHeaterUI();
                        break;
                    case CONNECTION_LINKAGE_TIMEOUT:
                        dismissDialog();
                        // Both linkage-failure cases read wallDevice's name, so they need a linked
                        // companion.
                        ToastUtils.showLong("与" + wallDevice.getDeviceName() + "和" + pumpsDevice.getDeviceName() + "交互失败，请检查设备");
                        break;
                    case CONNECTION_LINKAGE_ERROR:
                        dismissDialog();
                        ToastUtils.showLong("与" + wallDevice.getDeviceName() + "和" + pumpsDevice.getDeviceName() + "交互失败，请手动复位设备，重新绑定");
                        break;

                    case SYNC_SERVER_FAILED:
                        syncServerDialog.hide();
                        Toast.makeText(LinkagePumpsDeviceActivity.this, "请删除定时或者预约数据，并确定设备任务处于关闭状态，再进行修改阀门状态！！！", Toast.LENGTH_LONG).show();
                        break;
                    case SYNC_SERVER_SUCCESS:
                        syncServerDialog.hide();
                        break;

                    case TEMPERATURE_CONTROL:
                        // Cancels the shared operation's pending future with interruption, if
                        // there is one, then marks the reply as received.
                        if (operation.future != null) {
                            operation.future.cancel(true);
                        }
                        isReceiveInformation = true;
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        int resultCode1 = msg.arg1;
                        if (resultCode1 == 0) {
                            ToastUtils.show("温控设定发送成功");
                        } else {
                            ToastUtils.show("温控设定发送失败");
                        }
                        break;

                    // 功率显示
                    case 61:
                        // Code 61: power from arg1 is shown only while the stored state is open.
                        if (pumpsDevice.isOpenState()) {
                            power.setText(msg.arg1 + "W");
                        } else {
                            power.setText("--W");
                        }
                        break;

                    // 阀门开关状态反馈
                    case 65:
                        // Code 65: arg1 0 closes and any other value opens. An open valve shows
                        // power only when arg2 is at least 3.
                        if (msg.arg1 == 0) {
                            pumpsDevice.setOpenState(false);
                            tvTapsDeviceOpenState.setText(R.string.taps_off);
                            updateSwicthOpenToClose();
                            power.setText("--W");
                        } else {
                            pumpsDevice.setOpenState(true);
                            tvTapsDeviceOpenState.setText(R.string.taps_on);
                            updateSwicthCloseToOpen();
                            if (msg.arg2 >= 3) {
                                power.setText(msg.arg2 + "W");
                            } else {
                                power.setText("--W");
                            }
                        }
                        break;

                    // 暖气阀联动壁挂炉成功
                    case 84100:
                        // Success code: hides the wait dialog if it is showing and sets the label
                        // to linked.
                        if (messageDialog != null && messageDialog.isShowing()) {
                            messageDialog.hide();
                        }
                        ToastUtils.show("暖气阀联动壁挂炉成功");
                        tv_linkage.setText("已联动");
                        break;

                    // 暖气阀联动壁挂炉失败
                    case 84101:
                        // Failure code: hides the wait dialog and sets the label to not linked.
                        if (messageDialog != null && messageDialog.isShowing()) {
                            messageDialog.hide();
                        }
                        ToastUtils.show("暖气阀联动壁挂炉失败");
                        tv_linkage.setText("无联动");
                        break;

                }
            }

        }
    }
}
