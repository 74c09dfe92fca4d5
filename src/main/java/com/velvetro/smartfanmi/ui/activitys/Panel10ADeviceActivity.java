/*
 * Drives the control screen for one heating device passed in the launching intent, with a two-page
 * pager for a room-temperature and a floor-temperature setpoint. Commands go out over MQTT through
 * CommandHexSpliceUtils, or as a text relate command over a LAN TCP link. Replies arrive through
 * update(), the EventBus subscribers and a LAN read loop, and each is turned into a Message for
 * handler, which is where views and most device state change. The stored relation row
 * (relaDevices) decides whether the switch sends a relate-edit command or a plain toggle, and for
 * a real device with no row the heater is recorded at startup as its own temperature source. A
 * home id of "-1" marks a virtual home, for which power and temperature are generated locally
 * instead of requested; power is polled every three seconds while the screen is resumed, and
 * device rows are written back on pause.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.AbnormalStateOperation;
import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.RoomTemScopeOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventLoadingServer;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.RelaDevices;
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
import com.velvetro.smartfanmi.listener.OnChengeDeviceTypeListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.OnDeviceAbnormalSettingListener;
import com.velvetro.smartfanmi.listener.OnDeviceLinkageSettingListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.adapter.Panel40AAdapter;
import com.velvetro.smartfanmi.ui.pager.WallFurnacePager;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;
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

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The MQTT receive service calls update() on this observer between onResume, which registers it,
 * and onPause, which removes it. Many fields and helpers (mqttClient, bLedThread, userID,
 * showProgressDialog, closeProgressDialog, pushActivity) come from BaseActivity.
 */
public class Panel10ADeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
    private static final String TAG = Panel10ADeviceActivity.class.getName();
    private AppContext appContext;
    private List<Device> datas = null;
    /**
     * Set to true by the first TCP connection's onFinish in sendLanCorrelationMessage. The second
     * connection sends the relate command only if this is already true when its own onFinish runs,
     * and nothing in this class sets it back to false.
     */
    private boolean isZhukongZaixian;
    private Socket socket;
    boolean isConncet = true;
    /**
     * Gate for the LAN read loop in setCLientThreadReceive. sendLanCorrelationMessage sets it to
     * true before connecting, and onDestroy and the back arrow clear it.
     */
    private boolean isReceiveMessage = false;
    /**
     * Tells the 6-second task in syncThreadTimeout whether a reply came in. It is set to false
     * when a relate command goes out, and set to true by dismissDialog or a type "0" reply; while
     * it stays false the task posts TIMIOUT.
     */
    private boolean isReceiveInformation = false;
    private boolean isReceiveDeviceMessage = false;
    private WallFurnacePager wallFurnacePager;
    private PagerTabStrip tabStrip;
    private ImageView mIvBack;
    // 历史查询,定时设置
    private LinearLayout mTvTiming, mTvOrder, mTvSetting;
    /**
     * Closed and cleared by closeStream during onDestroy. Any writes go through this stream only
     * while both socket and commandOut are non-null.
     */
    private PrintStream commandOut;
    private DataInputStream receiveServerMessageInput;
    //设置热值
    private ColorArcProgressBar mSetHeater;
    private int position = 0;
    /**
     * Page index used by the arrow buttons; it is tracked separately from swipes, which update
     * currentIndex instead.
     */
    private int mCurrentPosition = 0;
    /**
     * Seeds the pager titles in setContainer: index 0 is the room page and index 1 the floor page,
     * matching currentIndex values 1 and 2.
     */
    private String[] titles = {"室温设置", "地温设置"};
    /**
     * The device whose readings fill the temperature label. It is loaded from the relation's
     * MDevicesId, or set to heaterDevice itself after a RELEVE_SUCCESS message; the page screens
     * receive it as "cDevice".
     */
    private Device colDevice;
    private Button to_left;
    private Button to_right;
    /**
     * Built by splicingTheme from the heater's MAC id. update() compares incoming topics with
     * subscribeTheme, and commands to the heater are published on publishTheme.
     */
    private String subscribeTheme;
    private String publishTheme;
    private String subscribeServerTheme;
    /**
     * Loading dialog shown while a relate command waits for its reply, and closed by dismissDialog
     * or the TIMIOUT case.
     */
    private Dialog messageDialog;
    private String colpublishTheme;
    private String colsubscribeTheme;
    private String colsubscribeServerTheme;
    /**
     * Page titles, one pager page per entry. When setContainer finds the list null, it fills it
     * from titles.
     */
    private List<String> famiRoomsHaveCategory2or3;
    /**
     * One inflated colorprogressbar view per title, kept in page order so that onPageSelected(i)
     * can look up page i's widgets here.
     */
    ArrayList<View> viewContainter;
    private Panel40AAdapter panel40AAdapter;
    /**
     * These point at the widgets of whichever page is selected, so handler writes to the visible
     * page. setContainer binds them to page 0 and onPageSelected rebinds them.
     */
    private TextView power, colTemp, valveState;
    private String sendTempValues01;
    private DeviceDao deviceDao;
    private MaterialDialog revMaterialDialog;
    private DevicePurposeDao devicePurposeDao;
    /**
     * The relevant parameter whose hex fun code is 0x01, picked by searchTempParameter. It is
     * passed whenever a relation is saved.
     */
    private RelevantParameter relTempParameter;
    private RelaDevicesDao relaDevicesDao;
    private FamiRoomDao famiRoomDao;
    private HashSet<Device> deviceHashSets;
    // 处理设备回复并刷新界面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 carries watts. The figure is shown only while the heater is marked open;
                // otherwise the label shows a blank reading and the valve shows as off.
                case DEVICE_GET_POWER:
                    if (heaterDevice.isOpenState()) {
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                        valveState.setText(R.string.heaterDevice_on);
                    } else {
                        power.setText("功率:--W");
                        valveState.setText(R.string.heaterDevice_off);
                    }
                    break;
                // For a virtual home, arg1 holds a generated reading. Otherwise update() puts the
                // value in arg2, taking Temp for page 1 and Temp2 for page 2, and the label prefix
                // follows currentIndex. If there is no collecting device, or it is offline (-1),
                // the label shows a blank value.
                case DEVICE_GET_TEMP:
                    if (heaterDevice.getHomeId().equals("-1")) {
                        colTemp.setText("室温:" + msg.arg1 + "℃");
                    } else if (colDevice != null && colDevice.getDeviceNetworkType() != -1) {
                        if (currentIndex == 1) {
                            colTemp.setText("室温:" + msg.arg2 + "℃");
                        } else {
                            colTemp.setText("地温:" + msg.arg2 + "℃");
                        }
                    } else {
                        colTemp.setText("室温:--℃");
                    }
                    break;
                // Posted by onSwitchClick when a switch command timed out. It closes both dialogs
                // and redraws the switch from the open state last recorded, undoing the optimistic
                // redraw done on click.
                case INFORMATION_WAIT_OVERTIME:
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    if (heaterDevice.isOpenState()) {
                        updateSwicthCloseToOpen();
                    } else {
                        updateSwicthOpenToClose();
                    }
                    break;
                // Network type -1 makes the share button refuse and mRunable skip its power
                // request. Timing and order entries are disabled until failedHeaterUI or
                // updateSwicthCloseToOpen turns them back on.
                case DEVICE_OFFLINE:
                    closeProgressDialog();
                    bLedThread = true;
                    mSetHeater.setBtnEnable(true);
                    mTvTiming.setEnabled(false);
                    mTvOrder.setEnabled(false);
                    tvShowDeviceState.setText("设备已离线");
                    tvShowDeviceYuyu.setEnabled(false);
                    tvShowDeviceTime.setEnabled(false);
                    heaterDevice.setDeviceNetworkType(-1);
                    updateSwicthOpenToClose();
                    showDeviceOfflineToast();
                    break;
                case RESTART_CONNECT_DEVICE_FALULT:
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }
                    break;
                // Shows the auto-relate failure text, then re-enables the entry views through
                // failedHeaterUI.
                case HOUTAI_EXCUTER_FAILED:
                    if (revMaterialDialog != null) {
                        revMaterialDialog.dismiss();
                    }
                    ToastUtils.showLong("无温度采集设备,自动关联失败");
                    failedHeaterUI(false);
                    break;
                // Comes from a type "19" status reply: arg1 is Relay_State, arg2 is Current, and
                // the bundle carries the whole message body. It also closes the sync progress
                // dialog opened by pushUnLedDevice.
                case UNLED_DEVICE: {
                    bLedThread = true;
                    closeProgressDialog();
                    int relayState = msg.arg1;
                    heaterDevice.setDeviceNetworkType(1);
                    DevcieMessageBody body = (DevcieMessageBody) msg.getData().get("deviceMessage");
                    // Enable_Flag is parsed as a decimal int. A missing or non-numeric value
                    // throws NumberFormatException on the main thread.
                    int enableFlag = Integer.parseInt(body.getEnable_Flag());
                    theDeviceHasBeenManuallyReset(enableFlag, heaterDevice, Panel10ADeviceActivity.this);
                    if (relaDevices != null) {
                        // With a relation, the arc setpoint is taken from the device's
                        // Limit_Value, e.g. "21.5" gives 21.5.
                        mSetHeater.setCurrentValues(Float.parseFloat(body.getLimit_Value()));
                        if (relaDevices.isOpen() == 0) {
                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                        } else {
                            updateSwicthCloseToOpen();
                            heaterDevice.setOpenState(true);
                        }
                        // Relay state only drives the valve label here; with a relation, the
                        // switch itself follows the relation row and then Enable_Flag below.
                        if (relayState == 0) {
                            valveState.setText(R.string.heaterDevice_off);
                            power.setText("功率:--W");
                        } else {
                            valveState.setText(R.string.heaterDevice_on);
                        }
                        // Current is the same value carried in arg2. For example, "2" shows a
                        // blank reading and "120" shows 120 W.
                        if (Integer.parseInt(body.getCurrent()) <= 3) {
                            power.setText("功率:--W");
                        } else {
                            power.setText("功率:");
                            power.append(msg.arg2 + "W");
                        }
                        // The relation row takes the device's flag so that onPause stores what the
                        // device reports.
                        if (relaDevices.isOpen() != enableFlag) {
                            relaDevices.setIsOpen(enableFlag);
                        }
                        // Flag 0 is off, 1 is on with a fault shown in red, and 2 or 3 is on. Any
                        // other value leaves the state text as the earlier branches set it.
                        if (enableFlag == 0) {
                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                            tvShowDeviceState.setText(R.string.devicestate_areadly_off);
                            tvShowDeviceState.setTextColor(Color.WHITE);
                        } else if (enableFlag == 1) {
                            updateSwicthCloseToOpen();
                            tvShowDeviceState.setText("有异常");
                            tvShowDeviceState.setTextColor(Color.RED);
                        } else if (enableFlag == 2 || enableFlag == 3) {
                            updateSwicthCloseToOpen();
                            tvShowDeviceState.setText(R.string.devicestate_areadly_on);
                            tvShowDeviceState.setTextColor(Color.WHITE);
                        }
                    } else {
                        // Without a relation, the relay state alone decides the switch, the open
                        // state and the valve label.
                        if (relayState == 0) {
                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                            valveState.setText(R.string.heaterDevice_off);
                        } else {
                            updateSwicthCloseToOpen();
                            heaterDevice.setOpenState(true);
                            heaterDevice.setIsDopen(msg.arg1);
                            valveState.setText(R.string.heaterDevice_on);
                        }
                        if (msg.arg2 <= 3) {
                            power.setText("功率:--W");
                        } else {
                            power.setText("功率:");
                            power.append(msg.arg2 + "W");
                        }
                    }
                    break;
                }
                // Posted by syncThreadTimeout when no reply arrived within 6 seconds.
                // messageDialog is created in loadViewLayout, so it exists here.
                case TIMIOUT:
                    messageDialog.dismiss();
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    break;
                // A LAN relate reply is taken as an MQTT relate reply is: with the index the device
                // gave as RIndex, and left alone without one.
                case LAN_SET_RELEVE_SUCCESS:
                    if (StringUtils.isEmptyOrNull(msg.getData().getString("RIndex"))) {
                        break;
                    }
                    // No break follows, so control falls into RELEVE_SUCCESS with arg1 replaced. A
                    // non-numeric RIndex throws NumberFormatException here.
                    msg.arg1 = Integer.parseInt(msg.getData().getString("RIndex"));
                case RELEVE_SUCCESS: {
                    dismissDialog();
                    // arg1 is the relation index: 1 when posted from checkRelevDevice, or
                    // RdevIndex from a type "7" reply, or RIndex from a LAN one.
                    String devIndex = "" + msg.arg1;
                    heaterDevice.setOpenState(true);
                    failedHeaterUI(true);
                    // The relation is saved with the heater as both main and collecting device,
                    // enable 0 and setpoint "20", under the index from arg1; the server's answer
                    // comes back through onServerReply.
                    loadingServer.saveRDataAndUpServer(heaterDevice, heaterDevice, relTempParameter, 0, "20", devIndex);
                    // From here on, the heater is its own temperature source. Both topic pairs
                    // then hold the same names, so a type "19" message from it feeds the status
                    // and the temperature label.
                    colDevice = heaterDevice;
                    if (colDevice != null && !StringUtils.isEmpty(colDevice.getDeviceId())) {
                        splicingThemeCol(colDevice.getmMacId());
                    }
                    break;
                }
                // Posted by onServerReply when the server rejects saving the relation.
                case RELEVE_FAILED:
                    ToastUtils.show("关联失败");
                    break;
                // Posted by the LAN path when a TCP connection fails, or when the second
                // connection finishes before the first.
                case NETWORK_ENVIROMATION:
                case ZHUKONG_OFFLINE:
                    dismissDialog();
                    ToastUtils.show("关联失败");
                    break;
                // The virtual-home relation was just saved by checkRelevDevice or onSumbit, so it
                // is reloaded here before the random readings are drawn.
                case VIRTUAL_HOME_HEATER:
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    mSetHeater.setCurrentBtnState(false);
                    virHomeHeaterUI();
                    break;
                case 61:
                    if (heaterDevice.isOpenState() && msg.arg1 >= 3) {
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                    } else {
                        power.setText("功率:--W");
                    }
                    break;
                // Comes from a type "3" reply with arg1 as Relay_State. The switch widget is
                // driven here only when no relation exists, since with one the type "19" flag
                // drives it.
                case 65: {
                    // Closes the waiting dialog that the switch opened before sending a plain
                    // toggle.
                    showWaitingDialog.hide();
                    int relayState = msg.arg1;
                    heaterDevice.setDeviceNetworkType(1);
                    if (relayState == 0) {
                        heaterDevice.setOpenState(false);
                        valveState.setText(R.string.heaterDevice_off);
                        if (relaDevices == null) {
                            updateSwicthOpenToClose();
                            mSetHeater.setCurrentBtnState(false);
                        }
                        power.setText("功率:--W");
                    } else {
                        heaterDevice.setOpenState(true);
                        valveState.setText(R.string.heaterDevice_on);
                        if (relaDevices == null) {
                            updateSwicthCloseToOpen();
                            mSetHeater.setCurrentBtnState(true);
                        }
                        if (msg.arg2 >= 3) {
                            power.setText("功率:" + msg.arg2 + "W");
                        } else {
                            power.setText("功率:--W");
                        }
                    }
                    break;
                }
                // The server accepted the relation, so the row is reloaded. The switch and the
                // timing and order entries then see it without reopening the screen.
                case RELEVE_SUMBIT_SERVER:
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    ToastUtils.show(getResources().getString(R.string.relevant_success));
                    break;
                // A type "0" reply, where result code 0 means accepted. Setting the flag stops a
                // pending 6-second timeout from firing.
                case TEMPERATURE_CONTROL:
                    isReceiveInformation = true;
                    showWaitingDialog.hide();
                    heaterDevice.setDeviceNetworkType(1);
                    if (msg.arg1 == 0) {
                        ToastUtils.show("温控设定发送成功");
                    } else {
                        ToastUtils.show("温控设定发送失败");
                    }
                    break;
                case CACHE_OVERFLOW_MAX:
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The relation row for heaterDevice, or null when it has none. Null sends switch clicks down
     * the plain toggle path, and blocks the timing, order and fault-setting screens.
     */
    private RelaDevices relaDevices;
    /**
     * Runs the 6-second timeout tasks and the LAN read loop; it is shut down in onDestroy.
     */
    private ExecutorService threadPool;
    private RelationLoadingServer loadingServer;
    private Integer homeId;
    /**
     * The selected page plus one: 1 for room, 2 for floor. It is sent as the relation index byte
     * in relate-edit and status requests, and picks Temp or Temp2 from replies.
     */
    private int currentIndex = 1;
    private final static int PAGER_NUM = 0;
    private FamiHomDao famiHomDao;
    private String userid;
    private TextView tvDevName;
    String correlationSubsrcibeTheme;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private Device heaterDevice;
    private RelevantParameter relevantParameter;
    private TextView tvShowDeviceYuyu, tvShowDeviceTime, tvShowDeviceState;
    SystemBarTintManager tintManager;
    private LinearLayout rlBg;
    private ImageView mIvShare;
    private DevOrderDao devOrderDao;
    private DevTimeDao devTimeDao;
    /**
     * True only between onPause and onResume. mRunable returns early while it is set and, by
     * returning before it reposts itself, stops polling until onResume posts it again.
     */
    private boolean isOpen;
    /**
     * Waiting dialog for replies the device pushes back after a plain toggle or a temperature
     * setting.
     */
    private ProgressDialog showWaitingDialog;
    /**
     * A single-thread scheduler, created in loadViewLayout and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    private String currentRoomId;

    /**
     * Message codes for handler. They must stay distinct from each other and from the literal
     * codes 61 and 65 that the handler also matches.
     */
    private static final int DEVICE_GET_POWER = 0;
    private static final int DEVICE_GET_TEMP = 1;
    private static final int INFORMATION_WAIT_OVERTIME = 2;
    private static final int DEVICE_OFFLINE = 3;
    private RoomTemScopeOperation roomTemScopeOperation;
    /**
     * Scope limits from the last type "56" reply, handed to the room-temperature scope dialog. A
     * zero in the reply leaves the stored value unchanged.
     */
    private int scopeMaxValue;
    private int scopeMinValue;
    private static final int RESTART_CONNECT_DEVICE_FALULT = 6;
    private static final int VIRTUAL_HOME_HEATER = 20;
    private static final int HOUTAI_EXCUTER_FAILED = 7;
    private static final int NETWORK_ENVIROMATION = 11;
    private static final int LAN_SET_RELEVE_SUCCESS = 12;
    private static final int UNLED_DEVICE = 13;
    private static final int RELEVE_SUCCESS = 16;
    private static final int RELEVE_FAILED = 17;
    private static final int RELEVE_SUMBIT_SERVER = 22;
    private static final int TIMIOUT = 14;
    private static final int ZHUKONG_OFFLINE = 15;
    private static final int CACHE_OVERFLOW_MAX = 24;
    private static final int TEMPERATURE_CONTROL = 23;
    private ProgressDialog reConnectDeviceDialog;
    /**
     * EventBus delivers this string to onEventRefreshByMsg, which matches it with equals and then
     * reapplies the custom scope.
     */
    public static final String REFRESH_ROOM_SWITCH_TYPE = "室温类型";
    /**
     * True while the room page is selected. It is passed to the scope and tap-state dialogs.
     */
    private boolean showRoomType = true;
    private AbnormalStateOperation abnormalStateOperation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_40a);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // getExtras() returns null when the intent has no extras, so starting this screen without
        // a "device" extra throws a NullPointerException here.
        heaterDevice = (Device) getIntent().getExtras().get("device");
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        appContext = AppContext.getInstance();
        userid = SharePrefUtil.getString(this, "userId", null);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        // The order matters. searchTempParameter must run before checkRelevDevice, since the
        // relation saves pass relTempParameter. loadViewLayout creates the DAOs, dialogs, thread
        // pool and loadingServer that checkRelevDevice uses. Messages that checkRelevDevice posts
        // are handled only after onCreate returns, because handler runs on this same thread.
        findViewById();
        searchTempParameter();
        loadViewLayout();
        checkRelevDevice();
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
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPageSelected fires only when the item changes, so going to page 1 and back to 0 forces
        // it to run for page 0. That rebinds the page widgets and arc listeners, and sends the
        // scope query and status request for both pages in turn.
        if (wallFurnacePager != null) {
            wallFurnacePager.setCurrentItem(1);
            wallFurnacePager.setCurrentItem(0);
        }
        // Registers for device replies. The service reference is nulled in onPause, so after a
        // pause it is fetched again from appContext here.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        // Clearing the pause flag before posting matters, because mRunable returns without
        // reposting while the flag is set. The first run comes 5 seconds after resume.
        isOpen = false;
        getPowerMyHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting this first makes any mRunable run that comes after pause return without
        // reposting.
        isOpen = true;
        if (heaterDevice != null) {
            deviceDao.update(heaterDevice);
        }
        if (relaDevices != null) {
            relaDevicesDao.update(relaDevices);
        }
        if (colDevice != null) {
            deviceDao.update(colDevice);
        }
        // The reference is dropped so that onResume takes the else branch and fetches the service
        // again before registering.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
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
        abnormalStateOperation.onDestroy();
        // Clearing this lets the LAN read loop exit at its next check. A read already blocked in
        // the loop returns only on data, end of stream or the stream closing below.
        isReceiveMessage = false;
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }

        if (isConncet) {
            isConncet = false;
        }

        // Blocks the main thread for half a second before the streams and socket are closed.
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
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }

        // mRunable is removed before the field is nulled, so the polling stops. Background tasks
        // that copy handler into a local and check it for null then post nothing.
        if (null != handler) {
            handler.removeCallbacks(mRunable);
            handler.removeCallbacksAndMessages(null);
            handler = null;

        }
        if (reConnectDeviceDialog != null) {
            reConnectDeviceDialog.dismiss();
        }
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    @Override
    protected void findViewById() {
        wallFurnacePager = (WallFurnacePager) findViewById(R.id.pager_wall);
        tabStrip = (PagerTabStrip) findViewById(R.id.tab_strip);
        // This arc is the one in the activity layout; onPageSelected replaces the reference with
        // the selected page's own arc.
        mSetHeater = (ColorArcProgressBar) findViewById(R.id.heater_set);
        to_left = (Button) findViewById(R.id.btn_to_left);
        to_right = (Button) findViewById(R.id.btn_to_right);
        mTvTiming = (LinearLayout) findViewById(R.id.ll_xhds);
        mTvOrder = (LinearLayout) findViewById(R.id.ll_dcyy);
        mTvSetting = (LinearLayout) findViewById(R.id.ll_history_search);
        tvShowDeviceYuyu = (TextView) findViewById(R.id.tv_device_order);
        tvShowDeviceTime = (TextView) findViewById(R.id.tv_device_time);
        tvShowDeviceState = (TextView) findViewById(R.id.tv_device_state);
        tvDevName = (TextView) findViewById(R.id.tv_configdevice_titlename);
        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);
        rlBg = (LinearLayout) findViewById(R.id.rl_bg_wall);
        mIvShare = (ImageView) findViewById(R.id.iv_WallFurnace_share);

        tabStrip.setBackgroundResource(R.drawable.btn_time);
        tabStrip.setTabIndicatorColor(getResources().getColor(R.color.white_1));
        tabStrip.setTextSpacing(10);
        tabStrip.setTextColor(Color.WHITE);
        tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    protected void loadViewLayout() {
        devicePurposeDao = new DevicePurposeDao(appContext);
        deviceHashSets = new HashSet<Device>();
        deviceDao = new DeviceDao(this);
        relaDevicesDao = new RelaDevicesDao(this);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        //定时获取温度与功率的线程，只开启一个
        scheduler = Executors.newSingleThreadScheduledExecutor();
        //等待服务器响应的线程池
        threadPool = Executors.newCachedThreadPool();
        //等待关联回复的对话框
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
        //等待设备主动推送数据回来的加载框
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        loadingServer = new RelationLoadingServer(appContext);
        // The room id is read once here and later passed to the timing screen as "roomId".
        currentRoomId = heaterDevice.getRoomId();
        abnormalStateOperation = new AbnormalStateOperation(this);
        roomTemScopeOperation = new RoomTemScopeOperation(this);
        abnormalStateOperation.onResume();
        if (famiRoomDao != null && heaterDevice != null) {
            famiRoomDao.searchRoom(currentRoomId);
            tvDevName.setText(heaterDevice.getDeviceName());
        }
    }

    /**
     * 检测状态
     */
    private void pushUnLedDevice(String devIndex) {
        // Requests a status sync for the relation index in devIndex and then shows the sync
        // progress dialog. It is skipped when the heater has no MAC id.
        if (!StringUtils.isEmpty(heaterDevice.getmMacId())) {
            // This is epoch minutes, e.g. 1,700,000,000,000 ms / 1000 / 60 = 28,333,333, which
            // fits in an int.
            Integer cmd1 = (int) (System.currentTimeMillis() / 1000 / 60);
            Short cmd2 = (short) 1;
            // Byte.valueOf parses a decimal string in -128..127, e.g. "1" gives 1. Anything else
            // throws NumberFormatException.
            Byte devType = Byte.valueOf(devIndex);

            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, cmd1, cmd2, (byte) 0x00, homeId, devType);
            UnledOverTimeThread();
        }
    }

    @Override
    protected void setListener() {


        //左滑动
        to_left.setOnClickListener(this);
        //右滑动
        to_right.setOnClickListener(this);

        // The relation is re-read from the database rather than taken from the field, so a row
        // saved after startup is seen. The local variable hides the field inside this listener.
        mTvTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                if (relaDevices != null) {
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("cDevice", colDevice);
                    bundle.putSerializable("roomId", currentRoomId);
                    bundle.putInt("other", 2);
                    pushActivity(DeviceTimingActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法定时");
                }
            }
        });
        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                if (relaDevices != null) {
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("cDevice", colDevice);
                    bundle.putInt("other", 2);
                    pushActivity(MakeAnAppointmentActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法预约");
                }
            }
        });
        // History opens even without a relation; each device is put in the bundle only when it is
        // non-null.
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (heaterDevice != null) {
                    bundle.putSerializable("device", heaterDevice);
                }
                if (colDevice != null) {
                    bundle.putSerializable("cDevice", colDevice);
                }
                pushActivity(PowerHistoryActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        // This listener wires each page's arc when the page is selected. A page's arc has no
        // switch or seek listeners until it has been selected once.
        wallFurnacePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Rebinding these fields makes handler's label updates land on the visible page.
                colTemp = (TextView) viewContainter.get(i).findViewById(R.id.tv_temp);
                power = (TextView) viewContainter.get(i).findViewById(R.id.tv_power);
                valveState = (TextView) viewContainter.get(i).findViewById(R.id.tv_heater_valve);
                mSetHeater = (ColorArcProgressBar) viewContainter.get(i).findViewById(R.id.heater_set);
                // Pages 0 and 1 become index 1 and 2. That index is sent in commands and chooses
                // Temp or Temp2 in update().
                currentIndex = i + 1;
                Log.i("shawn","currentIndex==="+currentIndex);
                if (i == 0) {
                    switchRoomOrWaterToTemp(true);
                } else {
                    switchRoomOrWaterToTemp(false);
                }
                // New listener objects are attached to the arc on every selection of its page.
                mSetHeater.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {
                    @Override
                    public void OnOpenClick() {
                        // The setpoint is truncated to an int, e.g. 22.7 becomes "22". A virtual
                        // home only changes local state and saves the relation with enable 1.
                        String currentStr = "" + (int) mSetHeater.getCurrentValues();
                        if (heaterDevice == null)
                            return;
                        //虚拟设备返回处理
                        if ("-1".equals(heaterDevice.getHomeId())) {
                            heaterDevice.setOpenState(true);
                            updateSwicthCloseToOpen();
                            failedHeaterUI(true);
                            if (userid != null && relTempParameter != null && colDevice != null) {
                                relaDevices.setIsOpen(1);
                                loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 1, currentStr);
                            }
                        } else {
                            // The real-device path needs a network connection; without one it
                            // returns before any UI change.
                            if (!AppNetWorkUtils.isNetworkAvailable(Panel10ADeviceActivity.this)) {
                                ToastUtils.show("亲，请连接网络");
                                return;
                            }
                            // With a relation, the switch is redrawn at once and a relate-edit
                            // with enable true goes out for the current page. Without one, a plain
                            // toggle is sent and the waiting dialog stays up until the type "3"
                            // reply hides it.
                            if (relaDevices != null) {
                                updateSwicthCloseToOpen();
                                send_command_RelateEdit(currentStr, String.valueOf(currentIndex), true);
                            } else {
                                showWaitingDialog.show();
                                new ControlDeviceOperation(appContext, heaterDevice).longIsTance(heaterDevice);
                            }
                        }
                    }

                    @Override
                    public void OnCloseClick() {
                        // This mirrors OnOpenClick with enable false; virtual homes save the
                        // relation with enable 0.
                        String currentStr = "" + (int) mSetHeater.getCurrentValues();
                        //虚拟设备返回处理
                        if ("-1".equals(heaterDevice.getHomeId())) {
                            heaterDevice.setOpenState(false);
                            updateSwicthOpenToClose();
                            if (userid != null && relTempParameter != null && colDevice != null) {
                                relaDevices.setIsOpen(0);
                                loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 0, currentStr);
                            }
                        } else {
                            if (!AppNetWorkUtils.isNetworkAvailable(Panel10ADeviceActivity.this)) {
                                ToastUtils.show("亲，请连接网络");
                                return;
                            }
                            if (relaDevices != null) {
                                updateSwicthOpenToClose();
                                send_command_RelateEdit(currentStr, String.valueOf(currentIndex), false);
                            } else {
                                showWaitingDialog.show();
                                new ControlDeviceOperation(appContext, heaterDevice).longIsTance(heaterDevice);
                            }
                        }
                    }
                });
                mSetHeater.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {
                    @Override
                    public void onProgressChanged(ColorArcProgressBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onSeekBarChanged(ColorArcProgressBar seekBar, int progress) {
                    }

                    @Override
                    public void onStartTrackingTouch(ColorArcProgressBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(ColorArcProgressBar seekBar) {
                        // A virtual home only shows the success toast. A real device gets a
                        // relate-edit with the new setpoint, always with enable true, for the
                        // current page.
                        if (heaterDevice.getHomeId().equals("-1")) {
                            ToastUtils.show("温控设定发送成功");
                        } else {
                            // seekBar's value is truncated to an int before it is sent, since
                            // send_command_RelateEdit parses it as a short.
                            sendTempValues01 = "" + (int) seekBar.getCurrentValues();
                            send_command_RelateEdit(sendTempValues01, String.valueOf(currentIndex), true);
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The settings dialog opens only for a device that is not marked offline (-1), in a home
        // whose permission level is not 3.
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线,请检查设备");
                    return;
                }
                // The home is looked up by the device's own home id. A home id missing from the
                // table gives null here and throws a NullPointerException.
                if (famiHomDao.searchHomeId(heaterDevice.getHomeId()).getHomeJurisdiction() == 3) {
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }
                final DeviceDialog deviceDialog = new DeviceDialog(Panel10ADeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deviceDialog.setSocketVisble(false);
                deviceDialog.setTitle("关联");
                deviceDialog.setFenshuiqiTag(14);
                deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                    @Override
                    public void OnCreateRelDevice() {
                        // This second permission check uses the app's current home rather than the
                        // device's home.
                        FamiHomDao famiHomDao = new FamiHomDao(appContext);
                        if (famiHomDao.searchHomeId(AppContext.getInstance().getHomeId()).getHomeJurisdiction() == 3) {
                            ToastUtils.show(getResources().getString(R.string.use_lelve));
                            deviceDialog.dismiss();
                            return;
                        }
                        // Eight devices is the cap shown to the user; reaching it stops the
                        // new-relation screen from opening.
                        if (heaterDevice.getDeviceCount() == 8) {
                            ToastUtils.show(getResources().getString(R.string.device_count_max));
                            deviceDialog.dismiss();
                            return;
                        }
                        DevicePurpose purposeTDevicePurpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
                        Intent intent01 = new Intent(Panel10ADeviceActivity.this, WallFurnaceColDeviceActivity01.class);
                        intent01.putExtra("device", heaterDevice);
                        intent01.putExtra("devicePurpose", purposeTDevicePurpose);
                        startActivity(intent01);
                        deviceDialog.dismiss();
                    }
                });
                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                    @Override
                    public void OnAlterPorsDevice() {
                        // The scope values passed are the last ones reported by a type "56" reply,
                        // or 0 if none came.
                        roomTemScopeOperation.showRoomTempScopeDialog(heaterDevice,showRoomType,scopeMaxValue,scopeMinValue);
                        deviceDialog.dismiss();
                    }

                });
                deviceDialog.setOnChengeDeviceTypeListener(new OnChengeDeviceTypeListener() {
                    @Override
                    public void OnChengeDeviceType() {
                        roomTemScopeOperation.showTapsStateDialog(Panel10ADeviceActivity.this, heaterDevice,showRoomType);
                    }
                });

                deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
                    @Override
                    public void changerNet() {
                        //设置网络
                        if ("-1".equals(heaterDevice.getHomeId())) {
                            ToastUtils.show("虚拟体验馆无法进行网络设置");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(Panel10ADeviceActivity.this, NetWorkSettingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("device", heaterDevice);
                            intent.putExtras(bundle);
                            intent.putExtra("homeId", heaterDevice.getHomeId());
                            startActivity(intent);
                        }
                    }
                });

                deviceDialog.setOnDeviceAbnormalSettingListener(new OnDeviceAbnormalSettingListener() {
                    @Override
                    public void abnormalSetting() {
                        // Fault settings need the relation row, since the dialog edits it.
                        if (relaDevices != null) {
                            abnormalStateOperation.showAbnormalStateDialog(heaterDevice, relaDevices, userID);
                        } else {
                            ToastUtils.show("没有关联");
                        }
                    }
                });

                // A real device opens grouping with flag 2 and then finishes this screen, so its
                // onPause and onDestroy run.
                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                    @Override
                    public void OnChengeNetGrouping() {
                        if ("-1".equals(heaterDevice.getHomeId())) {
                            ToastUtils.show("虚拟馆无法网络分组");
                        } else {
                            Intent intent01 = new Intent();
                            intent01.putExtra("device", heaterDevice);
                            intent01.putExtra("flag", 2);
                            intent01.setClass(Panel10ADeviceActivity.this, NetGroupingActivity.class);
                            startActivity(intent01);
                            deviceDialog.dismiss();
                            Panel10ADeviceActivity.this.finish();
                        }
                    }
                });

                deviceDialog.setOnDeviceLinkageSettingListener(new OnDeviceLinkageSettingListener() {
                    @Override
                    public void linkageSetting() {
                        DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(heaterDevice.getDevicePurpose());
                        Intent intent = new Intent();
                        intent.putExtra("roomId", heaterDevice.getRoomId());
                        intent.putExtra("device", heaterDevice);
                        intent.putExtra("devicePurpose", devicePurpose);
                        intent.setClass(Panel10ADeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent);
                        deviceDialog.dismiss();
                    }
                });
                deviceDialog.show();
            }
        });
        mIvBack.setOnClickListener(this);
    }


    // 关闭流的方法
    private void closeStream() {
        // Closes the command stream and then the reply stream. An IOException from the reply
        // stream is only logged, and both references end up null when the reply stream was set.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the reconnect dialog and finishes directly, without passing the key to
        // the superclass.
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_to_left:
                // The left arrow stops at page 0. Each press moves the pager with a smooth scroll.
                if (mCurrentPosition == 0) {
                } else {
                    mCurrentPosition = mCurrentPosition - 1;
                    wallFurnacePager.setCurrentItem(mCurrentPosition, true);
                }
                break;
            case R.id.btn_to_right:
                if (mCurrentPosition == -1) {
                } else {
                    mCurrentPosition = mCurrentPosition + 1;
                    wallFurnacePager.setCurrentItem(mCurrentPosition, true);
                }
                break;
            case R.id.iv_controldevice_back:
                isReceiveMessage = false;
                finish();
                break;
        }


    }


    /**
     * 当热力设备处于开机状态时
     */
    private void updateSwicthCloseToOpen() {
        // Marks the heater open, enables the arc and the timing, order and history entries,
        // switches to the "on" background and tint, and stores the open state through deviceDao.
        heaterDevice.setOpenState(true);
        mSetHeater.setBtnEnable(true);
        mSetHeater.setCurrentBtnState(true);
        mSetHeater.setSeekEnable(true);
        mTvTiming.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvSetting.setEnabled(true);
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        tvShowDeviceState.setText(R.string.devicestate_areadly_on);
        // Both the device row's state and the timing and order labels are refreshed from the
        // database on each call.
        deviceDao.updateDeviceState(heaterDevice, true);
        if (heaterDevice != null) {
            // 更新定时的状态
            List<DevTimes> devTimesList = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (devTimesList != null && devTimesList.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            // Start times are parsed as epoch milliseconds. The label turns on at the first order
            // that starts in the future and the loop stops there. For example, with [past, future]
            // it is set off and then on; if every start time is null, the label is left as it was.
            List<DevOrder> devOrdersList = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (devOrdersList != null && devOrdersList.size() > 0) {
                for (DevOrder devOrder : devOrdersList) {
                    if (devOrder.getStartTime() != null) {
                        if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            return;
                        }
                        tvShowDeviceYuyu.setText(R.string.AcconStateOff);
                    }
                }
            } else {
                tvShowDeviceYuyu.setText(R.string.AcconStateOff);
            }
        }
    }

    /**
     * 当热力设备处于关机状态时
     */
    private void updateSwicthOpenToClose() {
        // 设置加减按钮与滑动控件为禁用
        mSetHeater.setSeekEnable(false);
        // Unlike the opening path, this neither changes the open state nor stores it, and it
        // leaves the timing and order entries enabled. Callers set the open state themselves.
        mSetHeater.setCurrentBtnState(false);
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        tvShowDeviceState.setText(R.string.devicestate_areadly_off);

        if (heaterDevice != null) {
            // 更新定时的状态
            List<DevTimes> devTimesList = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (devTimesList != null && devTimesList.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> devOrdersList = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (devOrdersList != null && devOrdersList.size() > 0) {
                for (DevOrder devOrder : devOrdersList) {
                    if (devOrder.getStartTime() != null) {
                        if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            return;
                        }
                        tvShowDeviceYuyu.setText(R.string.AcconStateOff);
                    }
                }
            } else {
                tvShowDeviceYuyu.setText(R.string.AcconStateOff);
            }
        }

    }

    private void failedHeaterUI(boolean isNeedToRefreshState) {
        // Re-enables the three entry views that DEVICE_OFFLINE partly disables, whatever the
        // argument.
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
    }

    private void virHomeHeaterUI() {
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        // Used only for a virtual home, and only while the heater is marked open. Power and room
        // temperature come from RadomNumberUtils.
        if (heaterDevice.isOpenState()) {
            power.setText("功率:" + RadomNumberUtils.getVirPower() + "W");
            colTemp.setText("室温:" + RadomNumberUtils.getRandTemp() + "℃");
        }
    }

    private void splicingTheme(String name) {
        // For a MAC id "X1" this gives app/X1, device/X1 and server/X1.
        publishTheme = "app/" + name;
        subscribeTheme = "device/" + name;
        subscribeServerTheme = "server/" + name;
    }

    private void splicingThemeCol(String name) {
        // Same naming as splicingTheme, but for the collecting device. update() matches
        // colsubscribeTheme to route its temperature readings.
        colpublishTheme = "app/" + name;
        colsubscribeTheme = "device/" + name;
        colsubscribeServerTheme = "server/" + name;

    }


    /**
     * 查找热力模式关联的温度设备，如果没有关联的话，然后直接在此界面关联
     *
     */
    public void checkRelevDevice() {
        if (heaterDevice != null) {
            splicingTheme(heaterDevice.getmMacId());
            // With a stored relation, a real device gets a status sync for the relation's index,
            // and the collecting device and its topics are loaded. Without one, a virtual home
            // saves the relation locally, while a real device gets a RELEVE_SUCCESS message with
            // index 1.
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
            if (relaDevices != null) {
                if (!heaterDevice.getHomeId().equals("-1")) {
                    //检测网关是否在线
                    pushUnLedDevice(relaDevices.getcDevIndex());
                }
                String cid = relaDevices.getMDevicesId();
                if (cid != null) {
                    colDevice = deviceDao.searchDevice(cid);
                    if (colDevice != null) {
                        if (!StringUtils.isEmpty(colDevice.getDeviceId())) {
                            splicingThemeCol(colDevice.getmMacId());
                        }
                    }
                }
            } else {
                // No relation was found, so the user is told that one is being set up.
                ToastUtils.show(this.getResources().getString(R.string.find_one_temperature_dev));
                if (heaterDevice.getHomeId().equals("-1")) {
                    loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 0, "20", "1");
                    handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                    ToastUtils.show(this.getResources().getString(R.string.relevant_success));
                } else {
                    // arg1 = 1 becomes the relation index "1" when RELEVE_SUCCESS saves the heater
                    // as its own source.
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.what = RELEVE_SUCCESS;
                    handler.sendMessage(msg);
                }
            }
            // The pages must exist before the messages posted above are handled, because their
            // handlers write to power and colTemp.
            setContainer();
        }
    }


    /**
     * 设备结果反馈
     */
    @Override
    public void update(String topic, DevcieMessageBody deviceMessage) {
        // Heater replies are matched by their exact device topic. A null topic field, as before
        // checkRelevDevice runs, matches nothing.
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(topic)) {
            //热力设备返回值赋值
            if (!StringUtils.isEmptyOrNull(deviceMessage.getRelay_State())) {
                if (Integer.parseInt(deviceMessage.getRelay_State()) == 0) {
                    heaterDevice.setOpenState(false);
                } else {
                    heaterDevice.setOpenState(true);
                }
            }
            //设备状态结果反馈
            switch (deviceMessage.getMessageType()) {
                // A type "0" reply carries the result of a temperature setting; its result code is
                // passed in arg1.
                case "0":
                    int controlResult = Integer.parseInt(deviceMessage.getResultCode());
                    Message msgSetState = handler.obtainMessage();
                    msgSetState.arg1 = controlResult;
                    msgSetState.what = TEMPERATURE_CONTROL;
                    handler.sendMessage(msgSetState);
                    break;
                // A type "3" reply answers a plain toggle; its relay state goes to case 65.
                case "3":
                    int rEnableState = Integer.parseInt(deviceMessage.getRelay_State());
                    Message message = new Message();
                    message.what = 65;
                    message.arg1 = rEnableState;
                    handler.sendMessage(message);
                    break;
                // A type "7" reply confirms a relate over MQTT. Its RdevIndex becomes the saved
                // relation index, and a reply with no index is ignored.
                case "7":
                    String rdevIndex = deviceMessage.getRdevIndex();
                    if (!StringUtils.isEmptyOrNull(rdevIndex)) {
                        Message msg = new Message();
                        msg.arg1 = Integer.parseInt(rdevIndex);
                        msg.what = RELEVE_SUCCESS;
                        handler.sendMessage(msg);
                    }
                    break;
                // The full reply body travels in the message bundle, because the handler needs
                // Enable_Flag, Limit_Value and Current as well as the two ints.
                case "19":
                    int relay_State1 = Integer.parseInt(deviceMessage.getRelay_State());
                    Message messageState = handler.obtainMessage();
                    Bundle data = messageState.getData();
                    data.putSerializable("deviceMessage", deviceMessage);
                    messageState.setData(data);
                    messageState.what = UNLED_DEVICE;
                    messageState.arg1 = relay_State1;
                    messageState.arg2 = Integer.parseInt(deviceMessage.getCurrent());
                    handler.sendMessage(messageState);
                    break;
                // A type "56" reply carries scope limits. Only result code 0 is used, and a zero
                // limit keeps the previous value, e.g. max 30 and min 0 update only the max.
                case "56":
                    int resultCode = Integer.parseInt(deviceMessage.getResultCode());
                    if (resultCode == 0) {
                        int rcScopeMax = deviceMessage.getScopeValueMax();
                        int rcScopeMin = deviceMessage.getScopeValueMin();
                        if (rcScopeMax != 0) {
                            scopeMaxValue = rcScopeMax;
                        }
                        if (rcScopeMin != 0) {
                            scopeMinValue = rcScopeMin;
                        }
                        Log.i(TAG, "56回复max==" + rcScopeMax + "===min" + rcScopeMin);

                    }
                    break;
                default:
                    break;
            }
        }
        //温度设备返回值赋值
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme) && colsubscribeTheme.equals(topic)) {
            if ("19".equals(deviceMessage.getMessageType())) {
                int getTemp;
                // Page 1 reads Temp and page 2 reads Temp2. A non-numeric value throws
                // NumberFormatException.
                if (currentIndex == 1) {
                    getTemp = Integer.parseInt(deviceMessage.getTemp());
                } else {
                    getTemp = Integer.parseInt(deviceMessage.getTemp2());
                }
                Message message = new Message();
                message.what = DEVICE_GET_TEMP;
                message.arg2 = getTemp;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 查找关联的设备温度属性
     */
    public void searchTempParameter() {
        RelevantParameterDao relevantParameterDao = new RelevantParameterDao(appContext);
        List<RelevantParameter> relevantParameters = relevantParameterDao.getRelevantParameters();
        // A null list only shows a toast and leaves relTempParameter unchanged.
        if (relevantParameters == null) {
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter relevantParameter : relevantParameters) {
                // The fun code is parsed as hex, so "01" matches and "10" gives 16 and does not.
                // If several match, the last one wins.
                int funcode = Integer.parseInt(relevantParameter.getFunCode(), 16);
                if (funcode == 0x01) {
                    this.relTempParameter = relevantParameter;
                }
            }
        }
    }


    public void setContainer() {
        // Pages are appended on each call, so one view per title is added every time this runs.
        // checkRelevDevice calls it once during onCreate.
        if (viewContainter == null) {
            viewContainter = new ArrayList<View>();
        }
        if (famiRoomsHaveCategory2or3 == null) {
            famiRoomsHaveCategory2or3 = new ArrayList<String>();
            famiRoomsHaveCategory2or3.add(titles[0]);
            famiRoomsHaveCategory2or3.add(titles[1]);
        }
        // With the two default titles, two pages are inflated, each from the same colorprogressbar
        // layout.
        if (famiRoomsHaveCategory2or3.size() > 0) {
            for (int j = 0; j < famiRoomsHaveCategory2or3.size(); j++) {
                View view = LayoutInflater.from(this).inflate(R.layout.colorprogressbar, null);
                viewContainter.add(view);
            }
        }
        panel40AAdapter = new Panel40AAdapter(famiRoomsHaveCategory2or3, viewContainter);
        wallFurnacePager.setAdapter(panel40AAdapter);
        // Page 0's labels are bound now so that handler can write to them before any page
        // selection. mSetHeater stays the activity-layout arc until onPageSelected runs.
        power = (TextView) viewContainter.get(0).findViewById(R.id.tv_power);
        colTemp = (TextView) viewContainter.get(0).findViewById(R.id.tv_temp);
        valveState = (TextView) viewContainter.get(0).findViewById(R.id.tv_heater_valve);
    }


    //提交数据
    /**
     * 热力模式关联温度设备
     */
    public void onSumbit() {
        searchTempParameter();
        // A virtual home saves the relation locally and posts VIRTUAL_HOME_HEATER without
        // contacting the device.
        if ("-1".equals(heaterDevice.getHomeId())) {
            loadingServer.saveRelaDevices(appContext, userid, heaterDevice, heaterDevice, relTempParameter, 0, "20", "1");
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(this.getResources().getString(R.string.relevant_success));
        } else {
            if (!NetWorkUtils.isOnline(this)) {
                ToastUtils.show(this.getResources().getString(R.string.network_failed));
                return;
            }
            if (!mqttClient.isConnected()) {
                ToastUtils.show(this.getResources().getString(R.string.network_failed));
                return;
            }
            if (heaterDevice != null) {
                // Network type picks the route: -1 is offline and stops here, 0 relates over the
                // LAN, 1 over MQTT, and any other value only shows a toast.
                int heaterDeviceState = heaterDevice.getDeviceNetworkType();
                if (heaterDeviceState == -1) {
                    ToastUtils.show(this.getResources().getString(R.string.device_online));
                    return;
                } else if (heaterDeviceState == 0) {
                    messageDialog.show();
                    sendLanCorrelationMessage(heaterDevice, heaterDevice);
                    return;
                } else if (heaterDeviceState == 1) {
                    sendCorrelationMessage(heaterDevice, heaterDevice);
                    return;
                } else {
                    ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                }
            }
        }
    }

    /**
     * 切换到室温还是地温
     */
    private void switchRoomOrWaterToTemp(boolean showRoomType) {
        this.showRoomType = showRoomType;
        if (showRoomType) {
            // The room page uses a range of 5 to 27 with 22 preselected, and shows the timing,
            // order and history entries.
            mSetHeater.setMaxValues(27);
            mSetHeater.setMinValues(5);
            mSetHeater.setCurrentValues(22);
            mTvTiming.setVisibility(View.VISIBLE);
            mTvOrder.setVisibility(View.VISIBLE);
            mTvSetting.setVisibility(View.VISIBLE);
        } else {
            // The floor page uses a range of 5 to 80 with 50 preselected, and hides the three
            // entries.
            mSetHeater.setMaxValues(80);
            mSetHeater.setMinValues(5);
            mSetHeater.setCurrentValues(50);
            mTvTiming.setVisibility(View.INVISIBLE);
            mTvOrder.setVisibility(View.INVISIBLE);
            mTvSetting.setVisibility(View.INVISIBLE);
        }
        // Both requests go out on each page switch. The scope reply sets scopeMaxValue and
        // scopeMinValue, and the status reply refreshes the page.
        checkDeviceTempScopeSettingValue(showRoomType);
        sendPowerCommand((byte) currentIndex);
    }




    /**
     * 切换到室温还是地温,进入自定义，不管室温还是地温都发送同样的命令
     */
    public void switchRoomOrWaterToTemp(int max, int min) {
        // (max + min) / 2 is integer division, so floor adds nothing for non-negative input. With max
        // 27 and min 5, need is 16, the arc maximum becomes 27 - 5 = 22 and the minimum 5.
        int need = (int) Math.floor(((max + min) / 2));
        mSetHeater.setMaxValues(max - min);
        mSetHeater.setMinValues(min);
        mSetHeater.setCurrentValues(need);
        // The new midpoint is sent at once as the setpoint with enable true for the current page,
        // followed by a status request.
        send_command_RelateEdit(String.valueOf(need), String.valueOf(currentIndex), true);
        sendPowerCommand((byte) currentIndex);
    }

    private void sendCorrelationMessage(Device mainDevice, Device sonDevice) {

        // The relate command is published on the son device's app topic. In onSumbit both
        // arguments are the heater.
        String commandpublishTheme = "app/" + sonDevice.getmMacId();
        Integer cmd1 = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmd2 = (short) 1;
        Byte relDevType = (byte) 0;

        // The main device's purpose name is looked up, and its use code is sent as bytes decoded
        // from its hex string. A purpose missing from the table gives null here and throws a
        // NullPointerException.
        String typename = devicePurposeDao.searchDevicePurposeName(mainDevice.getDevicePurpose()).getuseCode();
        byte[] useCode = ByteUtil.hexStringToBytes(typename);

        Integer isMasterControl = mainDevice.getIsMasterControl();
        CommandHexSpliceUtils.command_Relate(mqttClient, commandpublishTheme, sonDevice, mainDevice, userid, cmd1, cmd2, (byte) 0x00, homeId, StaticConfig.CONTENT_RELATE_ADD, relDevType, useCode, isMasterControl);
        correlationSubsrcibeTheme = "device/" + sonDevice.getmMacId();

        //启动关联超时线程
        showDialog();
        syncThreadTimeout();
        // The flag is cleared after the timeout task starts, but that task sleeps 6 seconds before
        // reading it, so a type "7" reply that arrives in time still cancels the timeout.
        isReceiveInformation = false;
    }

    private void sendLanCorrelationMessage(Device mainDevice, Device sonDevice) {
        // The read loop started below runs only while this is true.
        isReceiveMessage = true;
        final String correlationCommand = getCorrelationCommand(sonDevice, mainDevice, 0);
        Log.i(TAG, "主控设备Ip：" + mainDevice.getIP());
        // Both connections use port 8267. The first only records that the main device answered;
        // its streams are not used.
        EspTcpIp.connectDevice(mainDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream commandOut, DataInputStream receiveServerMessageInput, Socket socket) {
                isZhukongZaixian = true;
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });

        Log.i(TAG, "从控设备Ip：" + sonDevice.getIP());
        // The son device's connection carries the command and the reply. In onSumbit it is the
        // same IP as the main device.
        EspTcpIp.connectDevice(sonDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream commandOut, final DataInputStream receiveServerMessageInput, Socket socket) {
                //当主控设备和从设备都在线的情况下，发送关联指令
                if (isZhukongZaixian) {
                    isReceiveInformation = false;
                    commandOut.print(correlationCommand);
                    //开启监听
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            setCLientThreadReceive(receiveServerMessageInput);
                        }
                    });
                    syncThreadTimeout();
                    showDialog();
                } else {
                    Log.i(TAG, "主控设备离线");
                    handler.sendEmptyMessage(ZHUKONG_OFFLINE);
                }
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });
    }

    public void setCLientThreadReceive(final DataInputStream receiveServerMessageInput) {
        // Each read is handled as one whole message in a 400-byte buffer, so a reply split over
        // two reads is parsed as two pieces.
        byte[] bytes = new byte[400];
        // The loop ends when isReceiveMessage turns false, which happens in onDestroy and on the
        // back arrow, or when the device closes the connection.
        while (isReceiveMessage) {
            Log.i(TAG, "等待收取设备回复信息");
            if (receiveServerMessageInput != null) {
                int len = 0;
                try {
                    len = receiveServerMessageInput.read(bytes);
                    if (len == -1) {
                        break;
                    }
                    // Reads shorter than 14 bytes are dropped, e.g. 10 bytes. A 120-byte read is
                    // decoded as UTF-8 and parsed into a bundle, and a null bundle is only logged.
                    if (len >= 14) {
                        String str = new String(bytes, 0, len, "utf-8");
                        Log.i(TAG, "收到设备的信息" + str);
                        Message message = Message.obtain();
                        Bundle data = new Bundle();
                        data = DeviceDataJsonUtils.getDeviceDatas(str);
                        if (data != null) {
                            message.what = LAN_SET_RELEVE_SUCCESS;
                            message.setData(data);
                            handler.sendMessage(message);
                        } else {
                            Log.i(TAG, "接收设备信息错误");
                        }
                    } else {
                        Log.i(TAG, "过滤垃圾消息");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (receiveServerMessageInput != null) {
                        try {
                            receiveServerMessageInput.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }


    private void dismissDialog() {
        // Marking the reply as received stops a pending 6-second timeout from posting TIMIOUT.
        isReceiveInformation = true;
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    private void showDialog() {
        if (messageDialog != null) {
            messageDialog.show();
        }
    }

    private String getCorrelationCommand(Device sonDevice, Device mainDevice, int switchType) {

        // The text relate command takes the son's id, the main device's id, MAC, category and
        // purpose use code, and the user id from TimeBucketUtil.
        String mUserid = TimeBucketUtil.getUserId(this);
        String typeName = devicePurposeDao.searchDevicePurposeName(mainDevice.getDevicePurpose()).getuseCode();
        return CommandSpliceUtil.getRelateCommand(sonDevice.getDeviceId(), "1", "0", mainDevice.getDeviceId(), mainDevice.getmMacId(), mainDevice.getCategory(), typeName, "1", mUserid).toString();
    }


    //参数编辑指令
    private void send_command_RelateEdit(String str, String indexTag, boolean isOpen) {
        Integer cmd1 = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmd2 = AppContext.getCMD2();
        // str must be a whole number in short range, e.g. "22". A value like "22.5" throws
        // NumberFormatException, which is why callers truncate to int first.
        Short cTemp_Hot = Short.valueOf(str);
        Short scopeType = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
        Integer enableFlag = (isOpen ? StaticConfig.CONTENT_RELATETASKENABLE_TRUE : StaticConfig.CONTENT_RELATETASKENABLE_FALSE);
        // indexTag is "1" or "2" from currentIndex, parsed to a byte.
        Byte rdevIndex = Byte.valueOf(indexTag);
        byte[] mDevType = DeviceUtils.getDeviceUseCode("升温");
        // The edit goes only to the heater's publish topic and needs a connected MQTT client.
        // Otherwise the user gets a toast and nothing is queued.
        if (mqttClient.isConnected()) {
            CommandHexSpliceUtils.command_RelateEdit(mqttClient, publishTheme, heaterDevice, colDevice, userid, cmd1, cmd2, (byte) 0x00, homeId, cTemp_Hot, mDevType, scopeType, enableFlag, rdevIndex);
        } else {
            ToastUtils.show("与设备的通讯连接已断开，请稍候再试");

        }
    }

    private void syncThreadTimeout() {
        // Each call starts its own task on the thread pool. Several pending tasks can each post
        // TIMIOUT if the flag is still false when they wake.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000L);
                    // handler is copied into a local before the null check, since onDestroy can
                    // null the field while this task sleeps.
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

    private void getTemp() {
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                int getTemp;
                try {
                    if (isOpen) {
                        return;
                    }
                    if (colDevice != null) {
                        Message message = new Message();
                        if ("-1".equals(colDevice.getHomeId())) {
                            getTemp = RadomNumberUtils.getRandTemp();
                            message.what = DEVICE_GET_TEMP;
                            message.arg1 = getTemp;
                            handler.sendMessage(message);
                        } else {
                            Integer cmd1 = (int) (System.currentTimeMillis() / 1000 / 60);
                            Short cmd2 = (short) 1;
                            String command = CommandSpliceUtil.getTempCommand(colDevice, userid);
                            if (colDevice.getDeviceNetworkType() == 0) {
                                if (socket != null && commandOut != null) {
                                    commandOut.println(command);
                                    commandOut.flush();
                                } else {
                                    Log.i(TAG, "没有和设备进行连接，没有获得相应的通道，或者禁止访问功率，开关正在控制中");
                                }
                            } else if (colDevice.getDeviceNetworkType() == 1) {
                                if (mqttClient.isConnected()) {
                                    CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, cmd1, cmd2, (byte) 0x00, homeId);
                                } else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                }
                            } else {
                                Log.i(TAG, "设备网络状态不正常");
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Exception:" + e.toString());
                }

            }
        }, 0, 3000L, TimeUnit.MILLISECONDS);
    }


    /**
     * Runs on the main thread through handler, every 3 seconds after a first delay of 5 seconds.
     */
    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // Returning here skips the repost at the end, so polling stops until onResume posts
            // this runnable again.
            if (isOpen) {
                return;
            }
            if (heaterDevice != null) {

                // An offline heater is skipped but the runnable still reposts itself, so polling
                // resumes once the type "19" status reply sets the network type back to 1.
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    Log.i(TAG, "设备处于离线或者关闭状态");
                } else {
                    Message message = new Message();
                    if ("-1".equals(heaterDevice.getHomeId())) {
                        int power = RadomNumberUtils.getVirPower();
                        message.what = DEVICE_GET_POWER;
                        message.arg1 = power;
                        message.arg2 = 1;
                        handler.sendMessage(message);
                    } else {
                        sendPowerCommand((byte) currentIndex);
                    }
                }
            }
            // The next run is scheduled only on paths that reach this line.
            handler.postDelayed(this, 3000);
        }
    };

    private void getPowerMyHandler() {
        // Each call posts another instance of the same runnable.
        handler.postDelayed(mRunable, 5000);
    }

    private void sendPowerCommand(Byte whichFlag) {
        Integer cmd1 = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmd2 = (short) 1;
        // The status request is tagged with the page flag; its type "19" reply refreshes relay,
        // power and enable state through UNLED_DEVICE.
        if (mqttClient.isConnected()) {
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, cmd1, cmd2, (byte) 0x00, homeId, whichFlag);
        } else {
            ToastUtils.show("设备已断网...正在重新连接");
        }
    }

    /**
     * Sticky delivery means an event posted before this screen registered is still handled on
     * registration. Only events for device flag "2" open a screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime eventOutTime) {
        if (eventOutTime.getBundle() != null && eventOutTime.getFunctionFlag() != null && eventOutTime.getDeviceFlag() != null) {
            if (eventOutTime.getDeviceFlag().equals("2")) {
                if (eventOutTime.getFunctionFlag().equals("DEVICE_TIME")) {
                    pushActivity(DeviceTimingActivity.class, eventOutTime.getBundle());
                } else if (eventOutTime.getFunctionFlag().equals("DEVICE_ORDER")) {
                    pushActivity(MakeAnAppointmentActivity.class, eventOutTime.getBundle());
                } else if (eventOutTime.getFunctionFlag().equals("DEVICE_HISTORY")) {
                    pushActivity(PowerHistoryActivity.class, eventOutTime.getBundle());
                }
                // The transition is applied for any device-flag-"2" event, even when no function
                // flag matched.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    /**
     * 收到其他页面的信息，来刷新相应的界面
     *
     * @param message 刷新类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshByMsg(String message) {
        // Fired after the scope dialog saves; the new limits come from roomTemScopeOperation.
        if (message.equals(REFRESH_ROOM_SWITCH_TYPE)) {
            int min = roomTemScopeOperation.getMinNumber();
            int max = roomTemScopeOperation.getMaxNumber();
            switchRoomOrWaterToTemp(max, min);
        }
    }

    /**
     * EventBus hands the same EventOutTime to all three subscriber methods here. Priority 2 runs
     * before priority 1, and this one turns a device flag of "2" into DEVICE_OFFLINE.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime eventOutTime) {
        if (eventOutTime.getDevice() != null) {
            if (eventOutTime.getDevice().equals("2")) {
                if (handler != null) {
                    handler.sendEmptyMessage(DEVICE_OFFLINE);
                }
            }
        }

    }

    /**
     * Only a switch timeout for device "2" restores the switch. Unlike onEventOutTime, this does
     * not check handler for null.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchClick(EventOutTime eventOutTime) {
        if (eventOutTime.getDevice() != null && eventOutTime.getDevice().equals("2")) {
            if (eventOutTime.getOverTime() != null && eventOutTime.getOverTime().equals("2")) {
                handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
            }
        }
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onServerReply(EventLoadingServer eventLoadingServer) {
        // Maps the server's answer on saving a relation to three handler messages. Other flags are
        // ignored.
        if (eventLoadingServer.getFlag().equals(EventLoadingServer.LOADING_SUCCESS)) {
            handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
        } else if (eventLoadingServer.getFlag().equals(EventLoadingServer.LOADING_FAILED)) {
            handler.sendEmptyMessage(RELEVE_FAILED);
        } else if (eventLoadingServer.getFlag().equals(EventLoadingServer.CACHE_OVERFLOW_MAX)) {
            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
        }
    }
    public void UnledOverTimeThread() {
        // The dialog is closed by UNLED_DEVICE or DEVICE_OFFLINE, both of which also set
        // bLedThread to true.
        showProgressDialog("正在同步设备状态", bLedThread, heaterDevice, "2");
    }

    /**
     * 判断设备是否设置过上下限值
     */
    private void checkDeviceTempScopeSettingValue(boolean showRoomType) {
        // Queries whether a scope was set: command type 0x20, tag 0x05, scope type 0x01 for room
        // or 0x02 for floor. The answer arrives as a type "56" reply.
        Integer cmd1 = AppContext.getCMD1();
        Short cmd2 = AppContext.getCMD2();
        Integer enableCount = 3;
        Byte controlModule = 0x00;
        byte[] devType = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(heaterDevice.getDevicePurpose()).getuseCode());
        Byte commandType =  0x20;
        Byte commandTypeTag = 0x05;
        Byte scopeType = 0x00;
        // The flag comes from the page switch, so the scope query matches the page just selected.
        if (showRoomType) {
            scopeType = 0x01;
        } else {
            scopeType = 0x02;
        }
        CommandHexSpliceUtils.command_First_Relate(mqttClient, publishTheme, heaterDevice, heaterDevice.getmMacId(), userid, cmd1, cmd2, (byte) 0x00, homeId, enableCount, scopeType, devType, controlModule, commandType, commandTypeTag, (byte) 0x01, (byte) 0x01);
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void processLogic() {

    }
}
