/*
 * Drives the control screen for one heating valve that also has a wall-unit relay: it shows power,
 * room temperature, open state and the timing and appointment labels, and it sends switch,
 * temperature, relay and relation commands. Replies arrive three ways: the MQTT observer callback
 * update, the LAN TCP read loop in deviceThreadReceive, and the polling tasks from getPower and
 * getTemp. Each reply becomes a Message code that MyHandler handles on the main thread to redraw
 * the views. Relation, timing, appointment and valve-mode records live in local DAOs, and relation
 * changes are also reported to the server on threadPool. The order of setup matters: onCreate
 * builds the views, loadViewLayout loads the DAOs, topics and relation, onStart starts the
 * pollers, onResume registers the observer and restores the UI, and onPause stops the pollers and
 * unregisters; a home id of "-1" marks a virtual home, where commands are replaced by local
 * records and random readings.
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
import android.util.Log;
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
import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.TapsDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.OnDeviceAbnormalSettingListener;
import com.velvetro.smartfanmi.listener.OnDeviceLinkageSettingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.ServerUtils;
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
import java.io.Serializable;
import java.lang.ref.WeakReference;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements IDeviceInfomationObserver so that the MQTT service can push replies into update, from
 * the moment onResume registers the screen until onPause removes it again.
 */
public class LedWallDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
    private static final String TAG = LedWallDeviceActivity.class.getName();

    private TextView tv_linkage;//联动状态
    private TextView power;//功率
    private TextView tvTapsDeviceOpenState;//水阀开关状态
    private ColorArcProgressBar mSetHeater;
    private LinearLayout mTvTiming;//定时按钮
    private LinearLayout mTvOrder;//预约按钮
    private LinearLayout mTvSetting;//历史按钮
    private TextView roomName;
    private TextView colTemp;
    private TextView tvDevName;
    private ImageView mIvShare;//关联按钮
    private TextView tvShowDeviceYuyu;//显示预约
    private TextView tvShowDeviceTime;//显示定时
    private ImageView mIvBack;
    private TextView tvShowDeviceState;

    /**
     * LAN TCP socket from the last successful connectTcp; onDestroy closes it, and so does the
     * read loop after an I/O error.
     */
    private Socket socket;
    /**
     * Last target temperature sent, as whole-degree text; for example, a dial value of 22.7
     * becomes "22".
     */
    private String sendTempValues01;
    /**
     * Set from onProgressChanged. onStopTrackingTouch sends sendTempValues01, which it takes from
     * the dial itself.
     */
    private String sendTempValues02;
    /**
     * Valve topics built by splicingTheme from the valve's MAC: commands are published on the app
     * topic, and update matches replies against the device topic.
     */
    private String subscribeTheme;
    private String publishTheme;
    private String subscribeServerTheme;
    private LinkageDeviceBean linkageDeviceBean;
    /**
     * Keeps the LAN read loops in deviceThreadReceive and setCLientThreadReceive running; the back
     * button, onDestroy and a read error clear it.
     */
    private boolean isReceiveMessage = false;
    private FirstRelationDeviceOperation firstRelationDeviceOperation;
    /**
     * Holds the executor that runs the power and temperature pollers.
     */
    private ScheduledExecutorService scheduler;//定时获取功率任务
    /**
     * Resolved from the stored relation's master-side id in checkRelevDevice and onResume; it
     * stays null while the valve has no relation.
     */
    private Device colDevice;//采集器
    /**
     * Set when the LAN connection to the collector succeeds; sendLanCorrelationMessage reads it
     * once the valve's own connection completes.
     */
    private boolean isZhukongZaixian;
    /**
     * Cleared just before a relation command and set by dismissDialog or by a temperature reply;
     * syncThreadTimeout posts TIMIOUT only if it is still false after 6000 ms.
     */
    private boolean isReceiveInformation = false;
    private RelativeLayout rlBg;

    private DeviceDao deviceDao;
    /**
     * Created empty in loadViewLayout. Its size picks the branch in saveRDataAndUpServer and
     * DeleteServerDeviceAsyncTask: 0 sends the request now, 1 to 19 queues it in the cache, and 20
     * or more reports overflow.
     */
    private List<CacheTable> cacheTableList;
    private CacheTableDao cacheTableDao;
    private String userid;
    private Dialog messageDialog;
    private LinkageDeviceDao linkageDeviceDao;
    /**
     * Wall unit linked to the valve. It comes from the linkage record in onResume, or from a
     * relation with use code "21" in checkMasterControlWithWallDevices.
     */
    private Device wallDevice;
    /**
     * Wall-unit topics built by splicingThemeWall, only the first time onResume finds a linkage
     * record.
     */
    private String wallPublishAppTheme;
    private String wallSubscribeDeviceTheme;
    private String wallSubscribeServerTheme;
    /**
     * The valve this screen controls, passed in the launching intent under "device";
     * onActivityResult replaces it with the device that WallAndTapsColDeviceActivity returns.
     */
    private Device tapsDevice;
    private Device itemDevice;
    /**
     * Starts empty and is filled by searchTempDevice, which checkRelevDevice calls.
     */
    private List<Device> isRelevanceDevices;//房间内的采集器
    /**
     * Output stream of the current LAN connection, set in connectTcp's onFinish and released by
     * closeStream together with receiveServerMessageInput.
     */
    private PrintStream commandOut;
    private HashSet<Device> deviceHashSets;
    private MyHandler handler;
    private ExecutorService threadPool;
    private AbnormalStateOperation abnormalStateOperation;
    /**
     * Keeps the heartbeat loop in restartConnectDevice running; a successful reconnect clears it,
     * and so does onDestroy.
     */
    boolean isConncet = true;
    private DataInputStream receiveServerMessageInput;
    /**
     * Set whenever a valve or collector reply is parsed, whether it came over LAN or MQTT.
     */
    private boolean isReceiveDeviceMessage = false;
    private int deviceState = 0;
    private AppContext appContext;
    private int heaterDevState = 0;
    /**
     * The app-wide home id parsed to an integer in loadViewLayout; every hex command built here
     * carries it.
     */
    private Integer homeId;
    private DevicePurposeDao devicePurposeDao;
    private FamiHomDao famiHomDao;
    private FamiRoomDao famiRoomDao;
    private HeartBeat heartBeat;
    SystemBarTintManager tintManager;
    private boolean isOpen;
    /**
     * Set true by an open, false by a close, and set again from each switch reply.
     */
    private boolean isGetPower;
    /**
     * Stored relation whose valve side is tapsDevice. It is reloaded after a relation is
     * submitted, and the power poller reads its device index.
     */
    private RelaDevices relaDevices;
    /**
     * Index into isRelevanceDevices used by onUnSumbit; nothing in this class changes it from 0.
     */
    private int position = 0;
    /**
     * The relevant parameter whose FunCode parses as hex 1, found by searchTempParameter and used
     * whenever a relation is saved.
     */
    private RelevantParameter relTempParameter;
    private List<DevicePurpose> purposeList;
    private AlertDialog.Builder open_alertDialog;
    private DevicePurpose devicePurpose;
    private RelevantParameter relevantParameter;
    /**
     * Registry for MQTT reply observers; onResume fetches it again from AppContext and onPause
     * clears it.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private RelaDevices mRelaDevices;
    /**
     * True between onResume and onPause.
     */
    private boolean ison = false;
    private RelaDevicesDao relaDevicesDao;
    private ProgressDialog reConnectDeviceDialog;
    private TextView tv_led_wall_relay_state;
    private ImageView iv_led_wall_relay;
    private boolean isNetWorkConnect;
    /**
     * Device index of the current relation, as text. Relation replies and the open path set it,
     * and un-relate commands read it.
     */
    private String index;
    private DevOrderDao devOrderDao;
    private DevTimeDao devTimeDao;
    /**
     * A fresh short command id, generated on each onStart.
     */
    private String getCmdID_Type_On_Off;
    private String cmdID_Wall;
    private TapsDeviceOperation operation;
    private TapsStateBean tapsStateBean;
    /**
     * The valve mode chosen on this screen.
     */
    private String tapsDeviceState;
    private AlertDialog tapsStateDialog;
    /**
     * Static, so every instance of this screen uses the DAO that loadViewLayout created last.
     */
    private static TapsStateDao tapsStateDao;
    private Dialog syncServerDialog;
    private String colpublishTheme;
    private String colsubscribeTheme;
    private String colsubscribeServerTheme;
    private boolean isLanConnectDevice;
    private ProgressDialog showWaitingDialog;
    private String currentRoomId;//当前房间号
    /**
     * Enable flag from the last status reply; the status case draws 0 as closed, 1 as abnormal,
     * and 2 or 3 as open.
     */
    private int enable_flag;
    private String Temptemp = "0";
    /**
     * Starts at 1 and becomes 0 when an EventOutTime carrying sync_on 1 arrives.
     */
    private int sync_on = 1;

    /**
     * Relation between the wall unit and the same collector, found by
     * checkMasterControlWithWallDevices.
     */
    private RelaDevices wallRelaDevices;
    private LinkageDeviceOperation linkageDeviceOperation;
    /**
     * msg.what codes for MyHandler. Replies, timers and background tasks post these codes, and the
     * bare codes 61, 65, 84100 and 84101 too; handleMessage switches on them.
     */
    private static final int INFORMATION_WAIT_OVERTIME = 2;//信息等待超时
    private static final int DEVICE_OFFLINE = 6;//设备已离线
    private static final int RESTART_CONNECT_DEVICE = 7;//重新断开设备重新连接
    private static final int RESTART_CONNECT_DEVICE_SUCCESS = 8;//重新连接设备成功
    private static final int RESTART_CONNECT_DEVICE_FALULT = 9;//连接失败
    private static final int DEVICE_GET_TEMP = 10;//获取设备温度
    private static final int ONLY_REL_DEVICE = 13;
    private static final int RELEVE_SUCCESS = 14;
    private static final int NETWORK_ENVIROMATION = 16;
    private static final int ZHUKONG_OFFLINE = 17;
    private static final int TIMIOUT = 18;
    private static final int HOUTAI_EXCUTER_FAILED = 19;//后台服务异常
    private static final int UNLED_DEVICE = 31;
    private static final int RELEVE_UNSUCCESS = 30;//解除关联
    private static final int RELEVE_UNFAILED = 31;
    private static final int RELEVE_SUCCESS_WALL = 32;
    private static final int NO_COL_DEVICE = 24;
    private static final int VIRTUAL_HOME_HEATER = 25;//虚拟暖气阀
    private static final int RELEVE_FAILED = 15;
    private static final int ItemDeviceTAG = 1;
    private static final int ChangeColDeviceActivityTAG = 51;
    /**
     * Serves as the request code for WallAndTapsColDeviceActivity in onActivityResult, and as the
     * handler code that starts the wall linkage.
     */
    private static final int CONNECTION_LINKAGE = 51;
    private static final int CONNECTION_LINKAGE_TIMEOUT = 52;
    private static final int CONNECTION_LINKAGE_ERROR = 53;
    private static final int CACHE_OVERFLOW_MAX = 50;//缓存溢出
    private static final int LAN_SET_RELEVE_SUCCESS = 26;//局域网设置关联
    /**
     * Has the value 0, which is also the what of any new Message before what is set.
     */
    private static final int DEVICE_GET_POWER = 0;//获取设备的功率
    private static final int RELEVE_SUMBIT_SERVER = 123;
    private static final int TEMPERATURE_CONTROL = 131;//温控指令
    /**
     * Outcome of syncing timing and appointment data to the server, which comes before the valve
     * mode may be changed.
     */
    private static final int SYNC_SERVER_APPOINTMENTANDTIMINGDATA_FAILED = 40001;//通知服务器选择水阀结果
    private static final int SYNC_SERVER_APPOINTMENTANDTIMINGDATA_SUCCESS = 40002;//通知服务器选择水阀结果

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_wall_device);
        handler = new MyHandler(this);
        // Translucent bars from API 19 on. SystemBarTintManager then paints the status and
        // navigation bar backgrounds, and updateSwicthCloseToOpen and updateSwicthOpenToClose
        // recolor them.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the valve under "device", because loadViewLayout
        // dereferences it with no null check.
        tapsDevice = (Device) extras.get("device");
        tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        // 激活导航栏
        tintManager.setNavigationBarTintEnabled(true);
        appContext = AppContext.getInstance();
        // The views must exist before loadViewLayout runs, because it writes the room and device
        // names into them.
        findViewById();//初始化view控件
        loadViewLayout(); // 加载数据
        setListener();// 设置监听
        processLogic(); // 处理业务逻辑

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start gets a new command id; the pollers below are stopped in onPause and started
        // again here.
        getCmdID_Type_On_Off = RadomNumberUtils.generateShortUuidCommandId();
        // getPower creates the scheduler and getTemp adds its task to the same one. This order
        // leaves both pollers on one executor, which onPause shuts down in one step.
        getPower();
        getTemp();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen for MQTT replies. If onPause cleared the reference, it is fetched
        // again from AppContext; a null service leaves the screen without MQTT updates.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        ison = true;//设备打开页面
        // Redraws from the stored relation's open flag. 0 draws closed, 1 draws open with the
        // abnormal label, 3 draws open, and 2 leaves the view as it is. Without a relation the
        // dial is zeroed and locked closed.
        if (relaDevicesDao != null && tapsDevice != null && mSetHeater != null) {
            RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
            if (relaDevices != null) {
                colDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                String temperature = relaDevices.getTempData();
                int setopenState = relaDevices.isOpen();
                switch (setopenState) {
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
                // The stored temperature text becomes the dial value; for example, "20" sets 20.
                mSetHeater.setCurrentValues(StringUtils.toFloat(temperature));


            } else {
                mSetHeater.setCurrentValues(0.0f);
                updateSwicthOpenToClose();
                failedHeaterUI(false);
                mSetHeater.setCurrentBtnState(false);
            }
        }
        // The wall topics are built only once, so later resumes keep the topics from the first
        // wall unit found.
        if (tapsDevice != null) {
            linkageDeviceBean = linkageDeviceDao.tapsToSearchLinkage(tapsDevice.getDeviceId());
            if (linkageDeviceBean != null) {
                wallDevice = deviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
                if (wallPublishAppTheme == null) {
                    splicingThemeWall(wallDevice.getmMacId());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the chosen valve mode on a background thread, because the server path makes a
        // blocking network call. A virtual home writes the local record directly. A real home
        // posts the mode, and postToServerTapsSetStates writes it locally once the server accepts.
        // Nothing is written when the mode equals the stored one.
        if (tapsDeviceState != null) {
            new Thread() {
                @Override
                public void run() {
                    if (tapsStateBean != null) {
                        if (!tapsStateBean.getState().equals(tapsDeviceState)) {
                            if (tapsDevice.getHomeId().equals("-1")) {//如果是虚拟
                                tapsStateDao.updateDeviceState(tapsDevice.getDeviceId(), tapsDeviceState);
                            } else {
                                postToServerTapsSetStates(tapsDeviceState);
                            }
                        }
                    } else {
                        if (tapsDevice.getHomeId().equals("-1")) {//如果是虚拟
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
        // Stops both pollers at once; onStart builds a new scheduler.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        // Writes back the in-memory devices, whose open and network flags replies may have changed
        // since they were loaded.
        if (tapsDevice != null) {
            deviceDao.update(tapsDevice);
        }
        if (colDevice != null) {
            deviceDao.update(colDevice);
        }
        // Removes the observer and drops the reference, so onResume fetches it again.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        ison = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper operations first, then stops the LAN read loops by clearing their
        // flag.
        if (linkageDeviceOperation != null) {
            linkageDeviceOperation.onDestroy();
        }
        if (abnormalStateOperation != null) {
            abnormalStateOperation.onDestroy();
        }
        isReceiveMessage = false;
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        // Ends the reconnect heartbeat loop if one is running.
        if (isConncet) {
            isConncet = false;
        }
        // Blocks the main thread for 500 ms before the streams and the socket below are closed.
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
        // After shutdown the pool accepts no new tasks; tasks already running still finish.
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        // Drops pending messages so that no handler case runs on a destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (reConnectDeviceDialog != null) {
            reConnectDeviceDialog.dismiss();
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        // Posts a CURRENT_PAGE event with null fields to the other EventBus subscribers.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    @Override
    protected void findViewById() {
        mSetHeater = (ColorArcProgressBar) findViewById(R.id.heater_set);
        roomName = (TextView) findViewById(R.id.tv_rootname);
        power = (TextView) findViewById(R.id.tv_power);
        colTemp = (TextView) findViewById(R.id.tv_temp);
        mTvTiming = (LinearLayout) findViewById(R.id.ll_xhds);
        mTvOrder = (LinearLayout) findViewById(R.id.ll_dcyy);
        mTvSetting = (LinearLayout) findViewById(R.id.ll_history_search);
        tvShowDeviceYuyu = (TextView) findViewById(R.id.tv_device_order);
        tvShowDeviceTime = (TextView) findViewById(R.id.tv_device_time);
        tvShowDeviceState = (TextView) findViewById(R.id.tv_device_state);
        tvDevName = (TextView) findViewById(R.id.tv_configdevice_titlename);
        tv_linkage = (TextView) findViewById(R.id.tv_device_linkage);
        tvTapsDeviceOpenState = (TextView) findViewById(R.id.tv_heater_valve);
        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);
        rlBg = (RelativeLayout) findViewById(R.id.rl_controlbg);
        mIvShare = (ImageView) findViewById(R.id.iv_controldevice_share);
        iv_led_wall_relay = (ImageView) findViewById(R.id.iv_led_wall_relay);
        tv_led_wall_relay_state = (TextView) findViewById(R.id.tv_led_wall_relay_state);
        // The dial cannot be set below 5.
        mSetHeater.setMinValues(5);

    }

    @Override
    protected void loadViewLayout() {
        cacheTableList = new ArrayList<CacheTable>();
        devicePurposeDao = new DevicePurposeDao(appContext);
        cacheTableDao = new CacheTableDao(this);
        userid = SharePrefUtil.getString(this, "userId", null);
        // The app-wide home id string is parsed here; an id that is not numeric throws
        // NumberFormatException.
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        devOrderDao = new DevOrderDao(this);
        devTimeDao = new DevTimeDao(appContext);
        tapsStateDao = new TapsStateDao(this);
        isRelevanceDevices = new ArrayList<>();
        deviceHashSets = new HashSet<>();
        deviceDao = new DeviceDao(this);
        linkageDeviceDao = new LinkageDeviceDao(this);
        firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(appContext);
        // The abnormal-state helper is resumed at once and released in onDestroy.
        abnormalStateOperation = new AbnormalStateOperation(this);
        abnormalStateOperation.onResume();
        heartBeat = new HeartBeat();
        relaDevicesDao = new RelaDevicesDao(this);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(tapsDevice.getPurposeId());
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        // getPower replaces this executor in onStart.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();
        // The loading dialogs are created once, then shown and hidden as each request starts and
        // ends.
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
        syncServerDialog = DataInitDialog.createLoadingDialog(this, "同步数据中...");
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        currentRoomId = tapsDevice.getRoomId();
        // tapsStateDao is static and must be created before showTapsStateDialog queries it.
        tapsStateDialog = showTapsStateDialog(this);
        operation = TapsDeviceOperation.getInstance();
        // The valve topics must be built before checkRelevDevice, because that method can publish
        // a task sync on publishTheme.
        if (famiRoomDao != null && tapsDevice != null) {
            FamiRoom roomToSkip = famiRoomDao.searchRoom(currentRoomId);
            roomName.setText(roomToSkip.getRoomName());
            tvDevName.setText(tapsDevice.getDeviceName());
            splicingTheme(tapsDevice.getmMacId() + "");
        }
        // Must run before checkRelevDevice: a virtual valve without a relation saves one
        // immediately, and that save reads relTempParameter.
        searchTempParameter();//查找温度参数
        checkRelevDevice();
        // The collector topics need colDevice, which checkRelevDevice has just set from the stored
        // relation.
        if (colDevice != null && !StringUtils.isEmpty(colDevice.getmMacId())) {
            splicingThemeCol(colDevice.getmMacId() + "");
        }
        open_alertDialog = new AlertDialog.Builder(this);
        open_alertDialog.setTitle("温馨提示");
    }

    //发送任务同步指令
    private void pushUnLedDevice(String msg) {
        // Sends a task sync for the relation index, but only for a real home. msg is parsed as a
        // decimal byte, so "3" gives 3, and text outside -128..127 throws NumberFormatException.
        // The timestamp is whole minutes since the epoch; for example, 1,700,000,000,000 ms gives
        // 28,333,333.
        if (!tapsDevice.getHomeId().equals("-1")) {//如果不等于-1，说明不是虚拟
            Log.i("shawn发送70线程", "同步指令");
            Integer minutes = (int) (System.currentTimeMillis() / 1000 / 60);
            Short aShort = new Short((short) 1);
            Byte aByte = Byte.valueOf(msg);
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, tapsDevice, userid, minutes, aShort, (byte) 0, homeId, aByte);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 (ItemDeviceTAG) with a device replaces tapsDevice, marks it open and draws
        // the virtual-home readings. If no device comes back, NO_COL_DEVICE resets the dial.
        if (requestCode == CONNECTION_LINKAGE) {
            if (resultCode == ItemDeviceTAG) {
                itemDevice = (Device) data.getSerializableExtra("itemDevice");
                if (itemDevice != null) {
                    tapsDevice = itemDevice;
                    tapsDevice.setOpenState(true);
                    handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                } else {
                    handler.sendEmptyMessage(NO_COL_DEVICE);
                }
            }
        }
    }

    @Override
    protected void setListener() {

        // Asks for confirmation, then toggles the wall-unit relay; relayOnOff does the work.
        iv_led_wall_relay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relayOnOff();

            }
        });
        mTvTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline valves (network type -1) get no timing screen. Timing also needs a
                // stored relation, whose record and the room id go to DeviceTimingActivity with
                // other set to 2.
                if (tapsDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                    return;
                }
                Bundle bundle = new Bundle();
                RelaDevices mRelaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                if (mRelaDevices != null) {
                    bundle.putInt("other", 2);
                    bundle.putSerializable("device", tapsDevice);
                    bundle.putSerializable("relaDevices", mRelaDevices);
                    bundle.putSerializable("roomId", currentRoomId);
                    pushActivity(DeviceTimingActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法定时");
                    return;
                }
            }
        });
        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same gate as timing, then opens MakeAnAppointmentActivity with the
                // same extras.
                if (tapsDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                    return;
                }
                Bundle bundle = new Bundle();
                RelaDevices mRelaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                if (mRelaDevices != null) {
                    bundle.putInt("other", 2);
                    bundle.putSerializable("device", tapsDevice);
                    bundle.putSerializable("relaDevices", mRelaDevices);
                    bundle.putSerializable("roomId", currentRoomId);
                    pushActivity(MakeAnAppointmentActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法预约");
                    return;
                }
            }
        });
        /**
         * 历史按钮
         */
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History receives the valve and, when one is related, the collector; a key is
                // left out when its device is null.
                Bundle bundle = new Bundle();
                if (tapsDevice != null) {
                    bundle.putSerializable("device", tapsDevice);
                }
                if (colDevice != null) {
                    bundle.putSerializable("cDevice", colDevice);
                }
                pushActivity(PowerHistoryActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);


            }
        });
        /**
         * 开关按钮
         */
        mSetHeater.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {


            @Override
            public void OnOpenClick() {
                // Current dial value as whole degrees, sent as the target with the switch; for
                // example, 23.6 gives "23".
                String sendTempValues01 = (int) mSetHeater.getCurrentValues() + "";
                mSetHeater.setSeekEnable(true);
                isGetPower = true;
                if (tapsDevice == null) {
                    return;
                }
                // A virtual valve changes only local state, and it records the relation as open
                // (flag 1) only when the user, the parameter and the collector are all known.
                if ("-1".equals(tapsDevice.getHomeId())) {
                    //虚拟房间
                    tapsDevice.setOpenState(true);
                    tvTapsDeviceOpenState.setText(R.string.taps_on);
                    updateSwicthCloseToOpen();
                    failedHeaterUI(true);
                    if (userid != null && relTempParameter != null && colDevice != null) {
                        saveRelaDevices(userid, colDevice, tapsDevice, relTempParameter, 1, sendTempValues01);
                    }
                } else {
                    //现实开关水阀
                    if (!AppNetWorkUtils.isNetworkAvailable(LedWallDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                    } else {
                        // With a relation, the switch goes through TapsDeviceOperation with action
                        // 1, together with the wall unit, the collector and the valve mode, so
                        // linked devices are driven together. The relation's index, when present,
                        // replaces the screen's index field first.
                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                        if (relaDevices != null) {
                            updateSwicthCloseToOpen();
                            String index = relaDevices.getcDevIndex();
                            if (index != null) {
                                LedWallDeviceActivity.this.index = index;
                            }
                            operation.deviceSwitchOperation(appContext, 1, tapsDevice, wallDevice, colDevice, relaDevices, sendTempValues01, LedWallDeviceActivity.this.index, publishTheme, wallPublishAppTheme, tapsDeviceState, linkageDeviceBean, showWaitingDialog);
                        } else {
                            // Without a relation, the waiting dialog is shown and
                            // ControlDeviceOperation is started for the valve; case 65 hides the
                            // dialog when a switch reply arrives.
                            showWaitingDialog.show();
                            ControlDeviceOperation controlDeviceOperation = new ControlDeviceOperation(appContext, tapsDevice);
                            controlDeviceOperation.longIsTance(tapsDevice);
                        }
                    }
                }
            }

            @Override
            public void OnCloseClick() {
                String sendTempValues01 = (int) mSetHeater.getCurrentValues() + "";
                // Mirrors OnOpenClick with action 0 and flag 0. The relation's index is passed as
                // it is, and the index field is left unchanged.
                isGetPower = false;
                mSetHeater.setSeekEnable(false);
                if ("-1".equals(tapsDevice.getHomeId())) {
                    mSetHeater.setSeekEnable(false);
                    //虚拟房间
                    tapsDevice.setOpenState(false);
                    tvTapsDeviceOpenState.setText(R.string.taps_off);
                    updateSwicthOpenToClose();
                    if (userid != null && relTempParameter != null && colDevice != null) {
                        saveRelaDevices(userid, colDevice, tapsDevice, relTempParameter, 0, sendTempValues01);
                    }

                } else {
                    //现实开关水阀
                    if (!AppNetWorkUtils.isNetworkAvailable(LedWallDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                    } else {
                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                        if (relaDevices != null) {
                            updateSwicthOpenToClose();
                            String index = relaDevices.getcDevIndex();
                            operation.deviceSwitchOperation(appContext, 0, tapsDevice, wallDevice, colDevice, relaDevices, sendTempValues01, index, publishTheme, wallPublishAppTheme, tapsDeviceState, linkageDeviceBean, showWaitingDialog);
                        } else {
                            showWaitingDialog.show();
                            ControlDeviceOperation controlDeviceOperation = new ControlDeviceOperation(appContext, tapsDevice);
                            controlDeviceOperation.longIsTance(tapsDevice);
                        }
                    }
                }

            }
        });
        /**
         * 温度设置
         */
        mSetHeater.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(ColorArcProgressBar mColorArcProgressBar, int progress, boolean fromUer) {
                // The progress is only stored here; onStopTrackingTouch reads the dial itself.
                sendTempValues02 = progress + "";
            }

            @Override
            public void onStartTrackingTouch(ColorArcProgressBar mColorArcProgressBar) {
                Log.i(TAG, "onStartTrackingTouch === 开始" + mColorArcProgressBar.getCurrentValues());
            }

            /**
             * 发送指令
             * */
            @Override
            public void onStopTrackingTouch(ColorArcProgressBar mColorArcProgressBar) {
                // A virtual home only confirms with a toast. A real one sends the released dial
                // value (for example, 26.0 as "26") with the parameter, the valve mode and the
                // linked wall unit, and TEMPERATURE_CONTROL reports the reply.
                if (tapsDevice.getHomeId().equals("-1")) {//如果是虚拟的
                    ToastUtils.show("设定温度成功");
                } else {
                    sendTempValues01 = (int) mColorArcProgressBar.getCurrentValues() + "";
                    operation.deviceAdiustOperation(appContext, tapsDevice, wallDevice, colDevice, sendTempValues01, relTempParameter, tapsDeviceState, publishTheme, wallPublishAppTheme, linkageDeviceBean, showWaitingDialog);
                }
            }

            @Override
            public void onSeekBarChanged(ColorArcProgressBar mColorArcProgressBar, int progress) {
                Log.i(TAG, "onSeekBarChanged === " + progress);
            }
        });
        /**
         *  关联按钮
         */
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The relation menu is refused when the valve is offline or when the home's
                // jurisdiction value is 3.
                if (tapsDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线，请检查设备");
                } else {
                    FanmiHome mFanmiHome = famiHomDao.searchHomeId(tapsDevice.getHomeId());
                    if (mFanmiHome.getHomeJurisdiction() == 3) {
                        ToastUtils.show("权限不足,无法设置");
                        return;
                    }
                    // The dialog is set up with the valve and tag 15, and each listener below
                    // handles one menu entry.
                    final DeviceDialog deviceDialog = new DeviceDialog(LedWallDeviceActivity.this);
                    deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deviceDialog.setSocketVisble(false);
                    deviceDialog.setTitle("关联");
                    deviceDialog.setFenshuiqiTag(15);
                    deviceDialog.setDevice(tapsDevice);
                    deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                        @Override
                        public void OnCreateRelDevice() {
                            FamiHomDao famiHomDao = new FamiHomDao(appContext);
                            FanmiHome mFanmiHome = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());
                            // searchTempDevice has filled this list with the room's collectors.
                            if (isRelevanceDevices == null || isRelevanceDevices.size() == 0) {
                                ToastUtils.show("当前房间没有设备,请添加");
                            } else {
                                if (mFanmiHome.getHomeJurisdiction() == 3) {
                                    ToastUtils.show(getResources().getString(R.string.use_lelve));
                                    deviceDialog.dismiss();
                                } else {
                                    // A valve whose device count is 8 cannot take another
                                    // relation. Otherwise the collector picker opens, and its
                                    // result comes back through onActivityResult with request code
                                    // CONNECTION_LINKAGE.
                                    if (tapsDevice.getDeviceCount() == 8) {
                                        ToastUtils.show(getResources().getString(R.string.device_count_max));
                                        deviceDialog.dismiss();
                                    } else {
                                        DevicePurpose purposeIdToPurpose = devicePurposeDao.getPurposeIdToPurpose((tapsDevice.getPurposeId()));
                                        Intent intent = new Intent(LedWallDeviceActivity.this, WallAndTapsColDeviceActivity.class);
                                        intent.putExtra("device", tapsDevice);
                                        intent.putExtra("devicePurpose", purposeIdToPurpose);
                                        startActivityForResult(intent, CONNECTION_LINKAGE);
                                        deviceDialog.dismiss();
                                    }
                                }
                            }
                        }
                    });
                    deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {
                        @Override
                        public void OnRemoveRelDevice() {
                            deviceDialog.cancel();
                            // Removing a relation needs a valve mode first. With none chosen, the
                            // mode dialog opens. With a mode, timing and appointment data are
                            // synced to the server off the main thread, and the result comes back
                            // as a handler code.
                            if (tapsDeviceState == null) {
                                tapsStateDialog.show();
                                // getButton returns the button only after show(), so the listener
                                // is attached here; the dialog closes only once tapsDeviceState is
                                // set.
                                tapsStateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (tapsDeviceState == null) {
                                            ToastUtils.show("请您选择水阀的开关状态！");
                                        } else {
                                            tapsStateDialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                syncServerDialog.show();
                                threadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean synced = RelationLoadingServer.syncAppointmentAndTimingDataForServer(userid, tapsDevice);
                                        // Reads handler once into a local, because onDestroy may
                                        // null the field while the sync is still running.
                                        MyHandler currentHandler = handler;
                                        if (currentHandler == null) {
                                            return;
                                        }
                                        if (synced) {
                                            currentHandler.sendEmptyMessage(SYNC_SERVER_APPOINTMENTANDTIMINGDATA_SUCCESS);
                                        } else {
                                            currentHandler.sendEmptyMessage(SYNC_SERVER_APPOINTMENTANDTIMINGDATA_FAILED);
                                        }
                                    }
                                });
                            }
                        }
                    });

                    deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                        @Override
                        public void OnAlterPorsDevice() {
                            // Opens the change-use screen with the valve and its room, then
                            // finishes this screen.
                            Intent intent = new Intent();
                            if (tapsDevice != null) {
                                intent.putExtra("roomId", tapsDevice.getRoomId());
                                intent.putExtra("device", (Serializable) tapsDevice);
                            }
                            intent.setClass(LedWallDeviceActivity.this, ChangeDeviceUseActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    });

                    deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {

                        @Override
                        public void OnChengeNetGrouping() {
                            // Linkage settings receive the valve and the stored relation field.
                            Intent intent = new Intent(LedWallDeviceActivity.this, SettingDeviceLinkageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("device", tapsDevice);
                            bundle.putSerializable("relaDevices", relaDevices);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    });
                    deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
                        @Override
                        public void changerNet() {
                            // Network settings are not offered in a virtual home.
                            if ("-1".equals(tapsDevice.getHomeId())) {
                                ToastUtils.show("虚拟体验馆无法进行网络设置");
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(LedWallDeviceActivity.this, NetWorkSettingActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("device", tapsDevice);
                                intent.putExtras(bundle);
                                intent.putExtra("homeId", tapsDevice.getHomeId());
                                startActivity(intent);
                            }
                        }
                    });

                    deviceDialog.setOnDeviceAbnormalSettingListener(new OnDeviceAbnormalSettingListener() {
                        @Override
                        public void abnormalSetting() {
                            // Abnormal-state settings need a stored relation.
                            if (relaDevices != null) {
                                abnormalStateOperation.showAbnormalStateDialog(tapsDevice, relaDevices, userID);
                            } else {
                                ToastUtils.show("没有关联");
                            }
                        }
                    });

                    deviceDialog.setOnDeviceLinkageSettingListener(new OnDeviceLinkageSettingListener() {
                        @Override
                        public void linkageSetting() {
                            // Opens the same change-use screen as the purpose entry, but keeps
                            // this screen open and only closes the menu.
                            Intent intent = new Intent();
                            intent.putExtra("roomId", tapsDevice.getRoomId());
                            intent.putExtra("device", (Serializable) tapsDevice);
                            intent.setClass(LedWallDeviceActivity.this, ChangeDeviceUseActivity.class);
                            startActivity(intent);
                            deviceDialog.dismiss();
                        }
                    });
                    deviceDialog.show();
                }
            }
        });

        mIvBack.setOnClickListener(this);
    }

    private void closeStream() {
        // Closes the LAN output, then the input; both fields are reset only when an input stream
        // was present.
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
    protected void processLogic() {
        // Sets the room name again from the valve's room; loadViewLayout already set it from
        // currentRoomId.
        if (famiRoomDao != null && tapsDevice != null) {
            FamiRoom roomToSkip = famiRoomDao.searchRoom(tapsDevice.getRoomId());
            roomName.setText(roomToSkip.getRoomName());
        }
    }

    @Override
    protected void getDataAgain() {

    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false, so the key never reaches the base
        // class.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Stops the LAN loops before leaving.
            case R.id.iv_controldevice_back:
                isReceiveMessage = false;
                finish();
                break;

            default:
                break;
        }
    }

    private void updateSwicthCloseToOpen() {
        // Draws the open look and unlocks the dial, then refreshes the timing label from stored
        // timings and the appointment label from stored orders. The first order whose start time
        // lies in the future sets the on text and ends the method. Orders without a start time are
        // skipped, so a list that holds only such orders leaves the label as it was.
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        tvShowDeviceState.setText("已开启");
        mSetHeater.setCurrentBtnState(true);
        mSetHeater.setSeekEnable(true);
        if (tapsDevice != null) {
            List<DevTimes> list = devTimeDao.searchDevTimesByDevNum(tapsDevice.getDeviceId());
            if (list != null && list.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> ds = devOrderDao.searchDevOrdersByDevNum(tapsDevice.getDeviceId());
            if (ds != null && ds.size() > 0) {
                for (DevOrder order : ds) {
                    if (order.getStartTime() != null) {
                        long startTime = Long.parseLong(order.getStartTime());
                        if (startTime > System.currentTimeMillis()) {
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

    /**
     * 关闭背景
     */
    private void updateSwicthOpenToClose() {
        // Draws the closed look and locks the dial, then refreshes the timing and appointment
        // labels by the same rules as updateSwicthCloseToOpen.
        mSetHeater.setSeekEnable(false);
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        tvShowDeviceState.setText("已关闭");
        mSetHeater.setCurrentBtnState(false);
        if (tapsDevice != null) {
            List<DevTimes> list = devTimeDao.searchDevTimesByDevNum(tapsDevice.getDeviceId());
            if (list != null && list.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> ds = devOrderDao.searchDevOrdersByDevNum(tapsDevice.getDeviceId());

            if (ds != null && ds.size() > 0) {
                for (DevOrder order : ds) {
                    if (order.getStartTime() != null) {
                        // Start times are stored as epoch milliseconds in text; a start 60000 ms
                        // after now counts as pending.
                        long startTime = Long.parseLong(order.getStartTime());
                        if (startTime > System.currentTimeMillis()) {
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

    /**
     * Re-enables the order, timing and button controls. isClose true lets the dial be dragged;
     * false locks it.
     */
    private void failedHeaterUI(boolean isClose) {
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        mSetHeater.setBtnEnable(true);
        mSetHeater.setSeekEnable(isClose);
    }

    /**
     * A virtual home shows random power and temperature, and only while the valve is open.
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
     * Builds the three topic names from an id; for example, "AB12" gives app/AB12, device/AB12 and
     * server/AB12. The collector and wall variants below fill their own fields the same way.
     */
    private void splicingTheme(String firstID) {
        publishTheme = "app" + "/" + firstID;
        subscribeTheme = "device" + "/" + firstID;
        subscribeServerTheme = "server" + "/" + firstID;
    }

    private void splicingThemeCol(String firstID) {
        colpublishTheme = "app" + "/" + firstID;
        colsubscribeTheme = "device" + "/" + firstID;
        colsubscribeServerTheme = "server" + "/" + firstID;
    }

    private void splicingThemeWall(String firstID) {
        wallPublishAppTheme = "app" + "/" + firstID;
        wallSubscribeDeviceTheme = "device" + "/" + firstID;
        wallSubscribeServerTheme = "server" + "/" + firstID;
    }

    /**
     * 查询水阀关联的设备
     */
    public void checkRelevDevice() {
        // Starts filling isRelevanceDevices in the background; the rest of this method runs
        // without waiting for it.
        searchTempDevice();
        if (tapsDevice != null) {
            // With a stored relation, a task sync is sent for its index, and the collector and any
            // wall unit tied to it are loaded. The linkage label shows linked when assName is set
            // to something other than "0".
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
            if (relaDevices != null) {
                pushUnLedDevice(relaDevices.getcDevIndex());
                String mDevicesId = relaDevices.getMDevicesId();
                if (mDevicesId != null) {
                    colDevice = deviceDao.searchDevice(mDevicesId);
                }
                checkMasterControlWithWallDevices(mDevicesId);
                String assName = relaDevices.getAssName();
                if (StringUtils.isEmptyOrNull(assName) || assName.equals("0")) {
                    tv_linkage.setText("无联动");
                } else {
                    tv_linkage.setText("已联动");
                }
            } else {
                // Without a relation, a virtual valve is related to itself with index "1" and
                // temperature "20". A real valve posts RELEVE_SUCCESS with arg1 set to 1, so the
                // handler saves a relation with index "1" and reports it to the server.
                ToastUtils.show(getResources().getString(R.string.find_one_temperature_dev));
                if (tapsDevice.getHomeId().equals("-1")) {
                    saveRelaDevices(userid, tapsDevice, tapsDevice, relTempParameter, 0, "20", "1");
                    handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                    ToastUtils.show(getResources().getString(R.string.relevant_success));
                } else {
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.what = RELEVE_SUCCESS;
                    handler.sendMessage(msg);
                }
            }
        }
    }


    /**
     * Shows a progress dialog and retries the valve heartbeat on the pool until one succeeds or
     * isConncet is cleared. Each failure posts RESTART_CONNECT_DEVICE_FALULT, which closes the
     * dialog, and the loop retries at once with no pause.
     */
    private void restartConnectDevice() {
        reConnectDeviceDialog = new ProgressDialog(this);
        reConnectDeviceDialog.setTitle("正在重新连接设备...");
        reConnectDeviceDialog.setMessage("连接设备中...请稍候");
        reConnectDeviceDialog.show();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HeartBeat heartBeat = new HeartBeat();
                while (isConncet) {
                    boolean isSuccess = heartBeat.deviceHearBeat(tapsDevice);
                    if (isSuccess) {
                        handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_SUCCESS);
                        break;
                    } else {
                        Log.i(TAG, "连接设备失败");
                        handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_FALULT);
                        continue;
                    }
                }
            }
        });
    }

    /**
     * 判断采集器和wifi是否是否接入网络
     */
    private void judgeColDevNetwork() {
        // Opens a LAN TCP link to the collector only for a real home, only when the collector's
        // network type is 0, and only when the phone has a network.
        if ("-1".equals(colDevice.getHomeId())) {
            return;
        }
        if (colDevice != null && colDevice.getDeviceNetworkType() != 0) {
            return;
        }
        boolean netWorkAvailable = AppNetWorkUtils.isNetworkAvailable(LedWallDeviceActivity.this);
        if (netWorkAvailable) {
            isNetWorkConnect = true;
            if (colDevice != null) {
                connectTcp(colDevice);
            }
        } else {
            ToastUtils.show("亲没有网络，请设置网络");
        }
    }

    /**
     * Applies the same gate as judgeColDevNetwork, for a LAN link to the valve.
     */
    private void judgeHeaterDevNetWork() {
        if ("-1".equals(tapsDevice.getHomeId())) {
            return;
        }
        if (tapsDevice != null && tapsDevice.getDeviceNetworkType() != 0) {
            return;
        }
        boolean netWorkAvailable = AppNetWorkUtils.isNetworkAvailable(LedWallDeviceActivity.this);
        if (netWorkAvailable) {
            isNetWorkConnect = true;
            connectTcp(tapsDevice);
        } else {
            ToastUtils.show("亲没有网络，请设置网络");
        }
    }

    /**
     * 局域网连接tcp
     */
    private void connectTcp(final Device device) {
        // On success the streams are stored both in AppContext and in this screen, and
        // deviceThreadReceive starts reading for this device. On failure the device is marked
        // offline with type -1, which then blocks timing, appointments and polling for it.
        final TcpConnectListener tcpConnectListener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket socket) {
                Log.i(TAG, "连接成功------>" + in + "输出：" + out);
                appContext.setTcpConnect(true);
                appContext.setDataOut(out);
                appContext.setDataIn(in);
                isLanConnectDevice = true;
                commandOut = out;
                receiveServerMessageInput = in;
                isReceiveMessage = true;
                LedWallDeviceActivity.this.socket = socket;
                deviceThreadReceive(device);
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "连接失败------->" + e.toString());
                device.setDeviceNetworkType(-1);//标记设备离线
                e.printStackTrace();
            }
        };
        // Connects to the IP address and port stored on the device record.
        EspTcpIp.connectDevice(device.getIP(), device.getPort(), tcpConnectListener);
    }

    public synchronized void deviceThreadReceive(final Device device) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Each read takes at most 400 bytes and is parsed as one UTF-8 JSON reply; a read
                // shorter than 14 bytes is skipped.
                byte[] bytes = new byte[400];
                while (isReceiveMessage) {
                    try {
                        int length;
                        length = receiveServerMessageInput.read(bytes);
                        // A read returning -1 means the device closed the connection and ends the loop.
                        if (length == -1) {
                            break;
                        }
                        if (length < 14) {
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        }
                        String message = new String(bytes, 0, length, "utf-8");
                        Bundle result = new Bundle();
                        result = DeviceDataJsonUtils.getDeviceDatas(message);
                        if (result != null) {
                            // Only replies whose ConFlag equals this device's IsMasterControl are
                            // used. On the valve's link a reply whose relay state differs from
                            // deviceState goes out as what 61, otherwise as DEVICE_GET_POWER. Both
                            // carry the "Current" value in arg1. deviceState starts at 0 and
                            // nothing in this class changes it. On the collector's link the
                            // reply's temp, a string, goes out as DEVICE_GET_TEMP.
                            if (device == tapsDevice && result.getInt("ConFlag") == device.getIsMasterControl()) {
                                int relayState = result.getInt("Relay_State");
                                Message msg;
                                if (relayState != deviceState) {
                                    Log.i(TAG, "设备回复状态:" + relayState);
                                    msg = new Message();
                                    msg.what = 61;
                                    msg.arg1 = result.getInt("Current");
                                    handler.sendMessage(msg);
                                } else {
                                    msg = new Message();
                                    msg.what = DEVICE_GET_POWER;
                                    msg.arg1 = result.getInt("Current");
                                    Log.i(TAG, "设备功率值:" + msg.arg1);
                                    handler.sendMessage(msg);
                                }
                                //告诉外界，我收到数据了
                                isReceiveDeviceMessage = true;
                            } else if (device != tapsDevice && result.getInt("ConFlag") == device.getIsMasterControl()) {
                                // device != tapsDevice compares references. Once onActivityResult
                                // replaces tapsDevice, an earlier link to the valve is also
                                // handled here, as the collector's.
                                Message msg = new Message();
                                msg.what = DEVICE_GET_TEMP;
                                msg.arg1 = StringUtils.toInt(result.getString("temp"));
                                Log.i(TAG, "设备温度值:" + msg.arg1);
                                handler.sendMessage(msg);
                                //告诉外界，我收到数据了
                                isReceiveDeviceMessage = true;
                            }
                        } else {
                            Log.i(TAG, "设备回复信息null");
                        }
                    } catch (IOException e) {
                        // A read error stops the loop and closes the input and the socket.
                        isReceiveMessage = false;
                        if (socket != null && socket.isConnected()) {
                            if (receiveServerMessageInput != null) {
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
                            if ((socket != null)) {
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
     * 收到消息
     *
     * @param theme
     * @param devcieMessageBody
     */
    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        // The MQTT service calls this with the topic of each reply. On the valve's device topic,
        // the message type selects the case: 0 is a temperature result, 3 a switch result, 7 a
        // relation index, 19 a full status, and 70 is only logged. On the collector's device
        // topic, type 12 carries the room temperature. Each case becomes a handler message, so the
        // views are touched only on the main thread.
        Log.i("shawn收到指令回复1", devcieMessageBody.toString());
        if (!StringUtils.isEmptyOrNull(subscribeTheme)) {
            if (subscribeTheme.equals(theme)) {
                Log.i("shawn收到指令回复2", devcieMessageBody.toString());
                String messageType = devcieMessageBody.getMessageType();
                switch (messageType) {
                    case "0"://温控指令回复
                        // The result code is parsed as a decimal integer; TEMPERATURE_CONTROL
                        // treats 0 as success.
                        int resultCode = Integer.valueOf(devcieMessageBody.getResultCode());
                        Message message = handler.obtainMessage();
                        message.arg1 = resultCode;
                        message.what = TEMPERATURE_CONTROL;
                        handler.sendMessage(message);
                        break;
                    case "3"://开关指令回复
                        resultCode = Integer.valueOf(devcieMessageBody.getResultCode());
                        Message msgSwitch = new Message();
                        // Code 65 carries the switch result in arg1: 0 means closed, and any other
                        // value means open.
                        msgSwitch.what = 65;
                        msgSwitch.arg1 = resultCode;
                        handler.sendMessage(msgSwitch);
                        break;
                    case "7":
                        String rdevIndex = devcieMessageBody.getRdevIndex();
                        Message msgTempIndex = new Message();
                        // An index of "0", or no index, is ignored. Otherwise, for example, "4"
                        // becomes the index field, and RELEVE_SUCCESS saves the relation with "4".
                        if (rdevIndex != null && !rdevIndex.equals(Integer.toString(0))) {
                            index = rdevIndex;
                            msgTempIndex.arg1 = Integer.parseInt(rdevIndex);
                            msgTempIndex.what = RELEVE_SUCCESS;
                            handler.sendMessage(msgTempIndex);
                        }
                        break;
                    case "19"://设备状态回复
                        // The relay state goes in arg1 and the current reading in arg2; the whole
                        // body rides in the data bundle under deviceMessage.
                        int relayState = Integer.parseInt(devcieMessageBody.getRelay_State());
                        Message message1 = handler.obtainMessage();
                        Bundle bundle = message1.getData();
                        bundle.putSerializable("deviceMessage", devcieMessageBody);
                        message1.setData(bundle);
                        message1.what = RELEVE_UNFAILED;
                        message1.arg1 = relayState;
                        message1.arg2 = Integer.parseInt(devcieMessageBody.getCurrent());
                        handler.sendMessage(message1);
                        break;
                    case "70":
                        Log.i("shawn收到指令回复70", devcieMessageBody.toString());
                        break;
                }
            }
        }
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme)) {
            if (colsubscribeTheme.equals(theme)) {
                String messageType = devcieMessageBody.getMessageType();
                switch (messageType) {
                    case "12"://采集器回复信息
                        isReceiveDeviceMessage = true;
                        Message msg = new Message();
                        msg.what = DEVICE_GET_TEMP;
                        // The temperature text is parsed as an integer; for example, "21" shows 21
                        // °C.
                        msg.arg1 = Integer.valueOf(devcieMessageBody.getTemp());
                        handler.sendMessage(msg);
                        break;
                }
            }
        }
    }

    /**
     * This replaces isRelevanceDevices on a background thread with the collectors in the valve's
     * room. checkRelevDevice calls it when the screen opens. Without a purpose record it posts
     * HOUTAI_EXCUTER_FAILED instead.
     */
    public void searchTempDevice() {
        FamiHomDao famiHomDao = new FamiHomDao(appContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //首先拿到水阀的用处
                DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(tapsDevice.getPurposeId());
                if (devicePurpose == null) {
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else {
                    String roomId = tapsDevice.getRoomId();
                    // The list is replaced from the background thread, so readers on the main
                    // thread can still see the old empty list until this finishes.
                    isRelevanceDevices = deviceDao.searchForCollect(roomId);
                }
            }
        }).start();
    }

    /**
     * 查找温度参数相关
     */

    public void searchTempParameter() {
        // Caches all purposes, then scans the parameters. FunCode is hex, so "01" and "1" both
        // match 1, while "10" is 16 and does not match; the last match wins.
        purposeList = devicePurposeDao.getAllPurpose();
        RelevantParameterDao relevantParameterDao = new RelevantParameterDao(appContext);
        List<RelevantParameter> AllParameters = relevantParameterDao.getRelevantParameters();
        if (AllParameters == null) {
            // A null parameter list only shows a toast and leaves relTempParameter null.
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter parameters : AllParameters) {
                int funCode = Integer.parseInt(parameters.getFunCode(), 16);
                if (funCode == 1) {
                    relTempParameter = parameters;
                }
            }
        }
    }

    /**
     * 关联按钮被点击
     *
     * @param isRelDevices 要关联的采集设备
     */
    public void onSumbit(Device isRelDevices, String sendFlag) {
        //虚拟处理
        if ("-1".equals(tapsDevice.getHomeId())) {
            // A virtual valve is related locally with index "1", and no command is sent.
            saveVirRdata(tapsDevice, isRelDevices, relTempParameter, "1");
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(getResources().getString(R.string.relevant_success));
            return;
        }
        // A real home needs the phone online and MQTT connected. Both devices must be online and
        // on the same network type: both 0 relate over LAN TCP, both 1 over MQTT, and any mix is
        // refused.
        boolean netType = getNetWorkType();
        if (netType && mqttClient.isConnected()) {
            if (tapsDevice != null && isRelDevices != null) {

                if (tapsDevice.getDeviceNetworkType() == -1 || isRelDevices.getDeviceNetworkType() == -1) {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                } else {

                    if (tapsDevice.getDeviceNetworkType() == 0 && isRelDevices.getDeviceNetworkType() == 0) {
                        messageDialog.show();
                        sendLanCorrelationMessage(isRelDevices, tapsDevice);
                    } else if (tapsDevice.getDeviceNetworkType() == 1 && isRelDevices.getDeviceNetworkType() == 1) {
                        sendCorrelationMessage(isRelDevices, tapsDevice);
                    } else {
                        ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                    }
                }
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.network_failed));
        }
    }

    /**
     * 解除关联
     */
    public void onUnSumbit() {
        //虚拟处理
        if ("-1".equals(tapsDevice.getHomeId())) {
            // A virtual valve rewrites its local relation to the first collector and reports it
            // unrelated, without a command; this needs at least one entry in isRelevanceDevices.
            saveVirRdata(tapsDevice, isRelevanceDevices.get(0), relTempParameter, "1");
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(getResources().getString(R.string.relevant_unsuccess));
            return;
        }
        boolean netType = getNetWorkType();
        if (netType && mqttClient.isConnected()) {
            Device device = isRelevanceDevices.get(position);
            if (tapsDevice != null && isRelevanceDevices.get(0) != null) {
                if (tapsDevice.getDeviceNetworkType() == -1 || device.getDeviceNetworkType() == -1) {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                } else {
                    // When both devices are on MQTT the un-relate pair is sent; when both are on
                    // LAN nothing happens.
                    if (tapsDevice.getDeviceNetworkType() == 0 && device.getDeviceNetworkType() == 0) {//水阀和采集器都在局域网时不处理
                    } else if (tapsDevice.getDeviceNetworkType() == 1 && device.getDeviceNetworkType() == 1) {
                        messageDialog.show();
                        sendUnCorrelationMessage(device, tapsDevice);
                    } else {
                        ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                    }
                }
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.network_failed));
        }
    }

    /**
     * 发送关联指令
     */
    private void sendCorrelationMessage(Device isRelDevices, Device mainDevices) {
        // Sends a relate command on the valve's topic. It carries a minute timestamp, client id 1,
        // the valve purpose's use code converted from hex text to bytes, and the collector's
        // master-control flag. The waiting dialog then shows and the 6 s timeout starts;
        // isReceiveInformation is cleared first, so a reply to an earlier request cannot cancel
        // this timeout.
        Integer timeStamp = (int) (System.currentTimeMillis() / 1000 / 60);
        Short clientId = Short.valueOf((short) 1);
        Byte otherParam = Byte.valueOf((byte) 0);
        byte[] useCode = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(mainDevices.getDevicePurpose()).getuseCode());
        Integer conFlag = isRelDevices.getIsMasterControl();
        CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, mainDevices, isRelDevices, userid, timeStamp, clientId, (byte) 0, homeId, StaticConfig.CONTENT_CONTROLTYPE_MASTER, otherParam, useCode, conFlag);
        showDialog();
        isReceiveInformation = false;
        syncThreadTimeout();
    }

    /**
     * 发送解除关联指令
     */
    private void sendUnCorrelationMessage(Device isRelDevices, Device mainDevices) {
        Log.i(TAG, "设备id--------->" + mainDevices.getDeviceId());
        // The first command goes to app/<valve device id> with the valve as master and the
        // collector as slave; the second command swaps the roles.
        String subTheme01 = "app" + "/" + mainDevices.getDeviceId();
        String rDevicesId = isRelDevices.getDeviceId();

        String sendCommand01 = getUnCorrelationCommand(mainDevices, isRelDevices, 0);
        MqttUtils.publish(mqttClient, subTheme01, sendCommand01);

        String sendCommand02 = getUnCorrelationCommand(isRelDevices, mainDevices, 1);
        // The second command is published to the collector's id topic.
        MqttUtils.publish(mqttClient, "app" + "/" + rDevicesId, sendCommand02);

        showDialog();
        isReceiveInformation = false;
        syncThreadTimeout();
    }

    /**
     * 虚拟房间保存关联数据
     *
     * @param valveDevice    水阀
     * @param masterDevice   主控设备
     * @param mParameterObj  联动参数模型
     * @param relevantIndexZ 关联序号
     */
    private void saveVirRdata(Device valveDevice, Device masterDevice, RelevantParameter mParameterObj, String relevantIndexZ) {
        // Saves a closed relation (flag 0) at 20 degrees under the stored user id.
        String userId = SharePrefUtil.getString(this, "userId", null);
        saveRelaDevices(userId, masterDevice, valveDevice, mParameterObj, 0, "20", relevantIndexZ);
    }

    private void updateRelaDevices(RelaDevices mRD, int getFlag, String tempValue) {
        // Changes only the open flag and temperature of an existing relation; a null record is
        // ignored.
        if (mRD != null) {
            mRD.setIsOpen(getFlag);
            mRD.setTempData(tempValue);
            relaDevicesDao.saveOrUpdate(mRD);
        }
    }

    /**
     * 本地保存关联数据
     *
     * @param userId        用户id
     * @param collectDevice 采集器
     */
    private void saveRelaDevices(String userId, Device collectDevice, Device relevanceWD, RelevantParameter mParameterObj, int flag, String tempData) {
        // Builds a fresh relation with the collector on the M side and the valve on the S side, so
        // searchOneMDevicePurpose with the valve id finds it again. No relation index is set by
        // this overload.
        RelaDevices mRelaDevices = new RelaDevices();
        mRelaDevices.setMDeviceName(collectDevice.getDeviceName());
        mRelaDevices.setMDevicesId(collectDevice.getDeviceId());
        mRelaDevices.setMuseCode(collectDevice.getPurposeId());
        mRelaDevices.setServerZDeviceId(collectDevice.getDeviceSid());
        mRelaDevices.setSDeviceName(relevanceWD.getDeviceName());
        mRelaDevices.setSDevicesId(relevanceWD.getDeviceId());
        mRelaDevices.setServerCDeviceID(relevanceWD.getDeviceSid());
        mRelaDevices.setUserId(userId);
        mRelaDevices.setUseCode(relevanceWD.getPurposeId());
        mRelaDevices.setUseCodeName(mParameterObj.getRelevantparm());
        mRelaDevices.setMDevicesIdRoomId(collectDevice.getRoomId());
        mRelaDevices.setSDevicesIdRoomId(relevanceWD.getRoomId());
        mRelaDevices.setOpen(flag);
        mRelaDevices.setTempData(tempData);
        relaDevicesDao.saveOrUpdate(mRelaDevices);
    }

    /**
     * Same as the overload above, plus the relation index, which the power poller and the
     * un-relate commands read later.
     */
    private void saveRelaDevices(String userId, Device collectDevice, Device relevanceWD, RelevantParameter mParameterObj, int flag, String tempData, String index) {
        RelaDevices mRelaDevices = new RelaDevices();
        mRelaDevices.setMDeviceName(collectDevice.getDeviceName());
        mRelaDevices.setMDevicesId(collectDevice.getDeviceId());
        mRelaDevices.setMuseCode(collectDevice.getPurposeId());
        mRelaDevices.setServerZDeviceId(collectDevice.getDeviceSid());
        mRelaDevices.setSDeviceName(relevanceWD.getDeviceName());
        mRelaDevices.setSDevicesId(relevanceWD.getDeviceId());
        mRelaDevices.setServerCDeviceID(relevanceWD.getDeviceSid());
        mRelaDevices.setUserId(userId);
        mRelaDevices.setUseCode(relevanceWD.getPurposeId());
        mRelaDevices.setUseCodeName(mParameterObj.getRelevantparm());
        mRelaDevices.setMDevicesIdRoomId(collectDevice.getRoomId());
        mRelaDevices.setSDevicesIdRoomId(relevanceWD.getRoomId());
        mRelaDevices.setOpen(flag);
        mRelaDevices.setTempData(tempData);
        mRelaDevices.setcDevIndex(index);
        relaDevicesDao.saveOrUpdate(mRelaDevices);
    }

    /**
     * 获取用户网络
     */
    private boolean getNetWorkType() {
        boolean isOnline = NetWorkUtils.isOnline(this);
        return isOnline;
    }

    /**
     * 局域网发送关联信息
     */
    private void sendLanCorrelationMessage(final Device isRelDevices, final Device mainDevices) {
        // Sets isReceiveMessage so that setCLientThreadReceive keeps reading. Both commands are
        // built first, then the collector and the valve are each contacted on port 8267.
        isReceiveMessage = true;
        final String sendCommand01 = getCorrelationCommand(mainDevices, isRelDevices);
        final String sendCommand02 = getCorrelationCommand(isRelDevices, mainDevices);
        Log.i(TAG, "主控设备Ip：" + isRelDevices.getIP());
        final String formPort = "8267";
        EspTcpIp.connectDevice(isRelDevices.getIP(), formPort, new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket socket) {
                // Only records that the collector answered; the streams of this connection are not
                // kept.
                isZhukongZaixian = true;
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });
        final String mPort = "8267";
        Log.i(TAG, "从控设备Ip：" + mainDevices.getIP());
        EspTcpIp.connectDevice(mainDevices.getIP(), mPort, new TcpConnectListener() {
            @Override
            public void onFinish(final PrintStream out, final DataInputStream in, Socket socket) {
                // The collector must have connected before the valve connection finishes;
                // otherwise ZHUKONG_OFFLINE ends the attempt. On success the valve is sent
                // sendCommand01, its replies are read on the pool, and the 6 s timeout starts.
                if (isZhukongZaixian) {
                    isReceiveInformation = false;
                    out.print(sendCommand01);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            setCLientThreadReceive(in);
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

    /**
     * 局域网接受信息
     *
     * @param in
     */
    public void setCLientThreadReceive(final DataInputStream in) {
        // Runs on the caller's thread until isReceiveMessage is cleared, the stream ends or a read
        // fails. Each reply of 14 bytes or more that parses is posted as LAN_SET_RELEVE_SUCCESS
        // with the parsed bundle as its data.
        final byte[] bytes = new byte[400];
        while (isReceiveMessage) {
            Log.i(TAG, "等待收取设备回复信息");
            try {
                if (in != null) {
                    int length = in.read(bytes);
                    if (length == -1) {
                        break;
                    }
                    if (length < 14) {
                        Log.i(TAG, "过滤垃圾消息");
                        continue;
                    }
                    String meaasge = new String(bytes, 0, length, "utf-8");
                    Log.i(TAG, "收到设备的信息" + meaasge);
                    Message msg = Message.obtain();
                    Bundle result = new Bundle();
                    result = DeviceDataJsonUtils.getDeviceDatas(meaasge);
                    if (result != null) {
                        msg.what = LAN_SET_RELEVE_SUCCESS;
                        msg.setData(result);
                        handler.sendMessage(msg);
                    } else {
                        Log.i(TAG, "接收设备信息错误");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    // The stream is closed on a read error, which ends the loop.
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                break;
            }
        }
    }

    // 隐藏对话框
    private void dismissDialog() {
        // Marking the reply as received stops a pending timeout from posting TIMIOUT; hide keeps
        // the dialog so it can be shown again.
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
     * 获取关联指令
     *
     * @param masterDevices   主控设备
     * @param congKongDevices 从控设备
     */
    private String getCorrelationCommand(Device masterDevices, Device congKongDevices) {
        // Builds the relate command text from the master's id, "1", "0", the slave's id, MAC and
        // category, the slave purpose's use code, "1" and the user id.
        String user_id = TimeBucketUtil.getUserId(this);
        String localUseCode;
        DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(congKongDevices.getDevicePurpose());
        localUseCode = devicePurpose.getuseCode();
        String sendCommand = CommandSpliceUtil.getRelateCommand(masterDevices.getDeviceId(), "1", "0", congKongDevices.getDeviceId(),
                congKongDevices.getmMacId(), congKongDevices.getCategory(), localUseCode, "1", user_id).toString();
        return sendCommand;
    }

    /**
     * 获取解除关联指令
     *
     * @param masterDevices        主控设备
     * @param congKongDevices      从控设备
     * @param categoryPurposeIndex 回复的信息 表示关联的ID
     */
    private String getUnCorrelationCommand(Device masterDevices, Device congKongDevices, int categoryPurposeIndex) {
        // Uses the same layout as the relate command, with "0" and the relation index in place of
        // "1" and "0". The index field is used only when a relation for the slave's id exists in
        // the current room; otherwise a single space is sent.
        String deviceId = congKongDevices.getDeviceId();
        String IP = congKongDevices.getIP();
        String mMacId = congKongDevices.getDeviceId();
        String timeStamp = "" + TimeBucketUtil.getCommandId(this);
        String user_id = TimeBucketUtil.getUserId(this);
        String rdevIndex;
        String localUseCode;
        DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(congKongDevices.getDevicePurpose());
        localUseCode = devicePurpose.getuseCode();
        boolean isHas = relaDevicesDao.searchRelaDevices(deviceId, currentRoomId);
        if (isHas) {
            rdevIndex = index;
        } else {
            rdevIndex = " ";
        }
        String sendCommand = CommandSpliceUtil.getRelateCommand(masterDevices.getDeviceId(), "0", rdevIndex, congKongDevices.getDeviceId(),
                congKongDevices.getmMacId(), congKongDevices.getCategory(), localUseCode, "1", user_id).toString();
        return sendCommand;
    }

    /**
     * Waits 6000 ms on the pool. If no reply has set isReceiveInformation by then, or the wait is
     * interrupted before one arrives, TIMIOUT closes the dialogs.
     */
    private void syncThreadTimeout() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000);
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(TIMIOUT);
                    }
                }
            }
        });
    }

    /**
     * 每次3秒获取功率
     */
    private void getPower() {
        // Each call creates a new scheduler and polls every 3000 ms, starting at once. An offline
        // valve is skipped, a virtual valve gets a random power, and a LAN valve gets nothing. An
        // MQTT valve is sent a task sync for its relation index, or for 0 without a relation, and
        // the answer arrives through update.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (tapsDevice != null) {
                    if (tapsDevice.getDeviceNetworkType() == -1) {
                        Log.i(TAG, "设备处于离线或者关闭状态");
                    } else {
                        Message msg = new Message();
                        if ("-1".equals(tapsDevice.getHomeId())) {
                            int virPower = RadomNumberUtils.getVirPower();
                            msg.what = DEVICE_GET_POWER;
                            msg.arg1 = virPower;
                            msg.arg2 = 1;
                            handler.sendMessage(msg);
                        } else {
                            Integer timeStamp = (int) (System.currentTimeMillis() / 1000 / 60);
                            Short clientId = new Short((short) 1);
                            Byte mCDevIndex;
                            if (relaDevices != null) {
                                // The relation index is decimal text; for example, "2" gives 2.
                                mCDevIndex = Byte.valueOf(relaDevices.getcDevIndex());
                            } else {
                                mCDevIndex = Byte.valueOf((byte) 0);
                            }
                            if (tapsDevice.getDeviceNetworkType() == 0) {
                                //局域网不处理
                            } else if (tapsDevice.getDeviceNetworkType() == 1) {
                                if (mqttClient.isConnected()) {
                                    CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, tapsDevice, userid, timeStamp, clientId, (byte) 0, homeId, mCDevIndex);

                                } else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                }
                            } else {
                                Log.i(TAG, "设备网络状态不正常");
                            }
                        }
                    }
                }
            }
            //参数：1、任务体 2、首次执行的延时时间
            //3、任务执行间隔 4、间隔时间单位
        }, 0, 3000, TimeUnit.MILLISECONDS);

    }

    /**
     * 每次3秒获取温度
     */
    private void getTemp() {
        // This polls the collector the same way, every 3000 ms from time 0. It publishes on
        // colpublishTheme, which splicingThemeCol must have set first. It shares getPower's executor.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // An offline collector is skipped and a LAN one gets nothing. A virtual collector
                // gets a random temperature; an MQTT one is sent a collect request, whose reply
                // comes back as message type 12.
                if (colDevice != null) {
                    if (colDevice.getDeviceNetworkType() == -1) {
                        Log.i(TAG, "设备处于离线或者关闭状态");
                    } else {
                        Message msg = new Message();
                        if ("-1".equals(colDevice.getHomeId())) {
                            int randTemp = RadomNumberUtils.getRandTemp();
                            Log.i(TAG, "随机温度产生：" + power);
                            msg.what = DEVICE_GET_TEMP;
                            msg.arg1 = randTemp;
                            handler.sendMessage(msg);
                        } else {
                            Integer timeStamp = (int) (System.currentTimeMillis() / 1000 / 60);
                            Short clientId = new Short((short) 1);
                            if (colDevice.getDeviceNetworkType() == 0) {
                            } else if (colDevice.getDeviceNetworkType() == 1) {
                                if (mqttClient.isConnected()) {
                                    CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, timeStamp, clientId, (byte) 0, homeId);
                                } else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                }
                            } else {
                                Log.i(TAG, "设备网络状态不正常");
                            }
                        }
                    }
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * 上传关联数据到服务器并保存到本地
     */
    private void saveRDataAndUpServer(final Device masterControl, final Device fromControl, final RelevantParameter parameter, final int onOroff, final String TempValue, final String cIndex) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(LedWallDeviceActivity.this, "userId", null);
                // assName joins the two server ids; for example, sids 10 and 20 give "10:20".
                // assMasterId takes fromControl's sid and assPerformId takes masterControl's.
                String assName = fromControl.getDeviceSid() + ":" + masterControl.getDeviceSid();
                JSONObject json = new JSONObject();
                try {
                    json.put("userId", userId);
                    json.put("assMasterId", fromControl.getDeviceSid());
                    json.put("assPerformId", masterControl.getDeviceSid());
                    json.put("assParameter", parameter.getFunCode());
                    json.put("assName", assName);
                    json.put("controlParameter", TempValue);
                    json.put("controlState", Integer.toString(onOroff));
                    json.put("index", cIndex);
                    // A cache size of 1 to 19 queues the request through ServerUtils and saves
                    // locally; 20 or more reports overflow and saves nothing; 0 sends the request
                    // now.
                    if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                        ServerUtils.searchCache(3, json, "associatedDevice", appContext);
                        saveRelaDevices(userId, fromControl, masterControl, parameter, onOroff, TempValue, cIndex);
                        handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
                    } else if (cacheTableList.size() >= 20) {
                        handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                    } else if (cacheTableList.size() == 0) {
                        String result = LoginNet.reportingDevServer(json, "associatedDevice");
                        // With no reply, the request is queued in the cache and saved locally. A
                        // reply of type "82000" saves, checks the first-relation sync and reports
                        // success. Any other type reports failure, and a reply without a type does
                        // nothing.
                        if (result == null) {
                            ServerUtils.searchCache(3, json, "associatedDevice", appContext);
                            saveRelaDevices(userId, fromControl, masterControl, parameter, onOroff, TempValue, cIndex);
                            handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
                        } else {
                            JSONObject object = new JSONObject(result);
                            if (object.has("type")) {
                                if (object.getString("type").equals(Integer.toString(82000))) {
                                    saveRelaDevices(userId, fromControl, masterControl, parameter, onOroff, TempValue, cIndex);
                                    firstRelationDeviceOperation.checkSyncFirstRelation(fromControl, masterControl);
                                    handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
                                } else {
                                    handler.sendEmptyMessage(RELEVE_FAILED);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created on the main thread in onCreate, so every case runs on the main thread. It holds the
     * screen through a weak reference and skips messages once the screen is gone.
     */
    private class MyHandler extends Handler {
        // 持有弱引用WeakReference<>对象
        private WeakReference<BaseActivity> weakReference;

        public MyHandler(BaseActivity activity) {
            weakReference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case RESTART_CONNECT_DEVICE:
                        restartConnectDevice();
                        break;
                    case RESTART_CONNECT_DEVICE_SUCCESS:
                        ToastUtils.show("重新连接上设备，现在可以使用了");
                        // Stops the heartbeat loop, then opens LAN links to both the valve and the
                        // collector.
                        isConncet = false;
                        connectTcp(tapsDevice);//连接水阀
                        connectTcp(colDevice);//连接采集器
                        if (reConnectDeviceDialog != null) {
                            reConnectDeviceDialog.dismiss();
                        }
                        break;
                    case RESTART_CONNECT_DEVICE_FALULT:
                        if (reConnectDeviceDialog != null) {
                            reConnectDeviceDialog.dismiss();
                        }
                        break;
                    case INFORMATION_WAIT_OVERTIME:
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                        }
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        ToastUtils.show("请检查设备或网络是否正常");
                        // Redraws from the last confirmed open state, undoing the look that the
                        // open and close paths drew when the command was sent.
                        if (tapsDevice.isOpenState()) {
                            updateSwicthCloseToOpen();
                        } else {
                            updateSwicthOpenToClose();
                        }
                        break;

                    case DEVICE_OFFLINE:
                        // Marks the valve offline (-1). This blocks timing, appointments and power
                        // polling until a status reply sets the type back to 1.
                        bLedThread = true;
                        closeProgressDialog();
                        mTvTiming.setEnabled(false);
                        mTvOrder.setEnabled(false);
                        tvShowDeviceState.setText("设备已离线");
                        tvShowDeviceYuyu.setEnabled(false);
                        tvShowDeviceTime.setEnabled(false);
                        updateSwicthOpenToClose();
                        tapsDevice.setDeviceNetworkType(-1);
                        showDeviceOfflineToast();
                        break;
                    case DEVICE_GET_POWER:
                        // Power is shown only while the valve is open; otherwise the label reads
                        // --W.
                        if (tapsDevice.isOpenState()) {
                            tvTapsDeviceOpenState.setText(R.string.taps_on);
                            power.setText("功率:");
                            power.append(msg.arg1 + "W");
                        } else {
                            power.setText("功率:--W");
                            tvTapsDeviceOpenState.setText(R.string.taps_off);
                        }
                        break;
                    case 61:
                        // A relay change seen over LAN, shown with the same power rule.
                        if (tapsDevice.isOpenState()) {
                            power.setText("功率:");
                            power.append(msg.arg1 + "W");
                        } else {
                            power.setText("功率:--W");
                        }
                        break;
                    case 65://开关指令回复
                        showWaitingDialog.hide();
                        // Result 0 means closed. The background is redrawn only when there is no
                        // relation, because the relation path already redrew it when the command
                        // was sent.
                        if (msg.arg1 == 0) {
                            isGetPower = false;
                            tapsDevice.setOpenState(false);
                            tvTapsDeviceOpenState.setText(R.string.taps_off);
                            if (relaDevices == null) {
                                updateSwicthOpenToClose();
                                mSetHeater.setCurrentBtnState(false);
                                mSetHeater.setSeekEnable(false);
                            }
                            power.setText("功率:--W");
                        } else {
                            isGetPower = true;
                            tapsDevice.setOpenState(true);
                            tvTapsDeviceOpenState.setText(R.string.taps_on);
                            if (relaDevices == null) {
                                updateSwicthCloseToOpen();
                                mSetHeater.setCurrentBtnState(true);
                                mSetHeater.setSeekEnable(true);
                            }
                            power.setText("功率:" + msg.arg2 + "W");
                        }
                        break;
                    case DEVICE_GET_TEMP:
                        // A virtual home always shows the value; a real one shows it only while
                        // the collector is not offline.
                        if (tapsDevice.getHomeId().equals("-1")) {
                            colTemp.setText("室温:" + msg.arg1 + "℃");
                        } else {
                            if (colDevice != null && colDevice.getDeviceNetworkType() != -1){
                                colTemp.setText("室温:" + msg.arg1 + "℃");
                            }else {
                                colTemp.setText("室温:" + "--" + "℃");
                            }
                        }
                        break;
                    case TIMIOUT:
                        ToastUtils.show("连接超时");
                        messageDialog.dismiss();
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        break;

                    case ONLY_REL_DEVICE:
                        // Relates the valve to the first collector in the room: locally in a
                        // virtual home, through onSumbit otherwise.
                        if (tapsDevice.getHomeId().equals("-1")) {
                            colDevice = isRelevanceDevices.get(0);
                            saveVirRdata(tapsDevice, isRelevanceDevices.get(0), relTempParameter, "1");
                            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                            ToastUtils.show(getResources().getString(R.string.relevant_success));
                            checkMasterControlWithWallDevices(isRelevanceDevices.get(0).getDeviceId());
                        } else {
                            Device device = isRelevanceDevices.get(0);
                            onSumbit(device, "0");
                        }
                        break;
                    // A LAN relate reply is taken as an MQTT relate reply is: with the index the device
                    // gave as RIndex, and left alone without one.
                    case LAN_SET_RELEVE_SUCCESS:
                        if (msg.getData().getString("RIndex") == null || msg.getData().getString("RIndex").equals("0")) {
                            break;
                        }
                        // The RIndex text becomes the index field and arg1, and the case then
                        // falls through into RELEVE_SUCCESS; for example, "5" saves the relation
                        // with "5".
                        index = msg.getData().getString("RIndex");
                        msg.arg1 = Integer.parseInt(index);
                    case RELEVE_SUCCESS:
                        // Ends the wait, then saves the relation with arg1 as its index, closed
                        // and at 20 degrees, and reports it to the server. colDevice is set to
                        // tapsDevice, so both sides of the saved record and the collector topics
                        // come from the valve. Finally the dial is set to 20 and the valve limit
                        // settings are sent.
                        dismissDialog();
                        String relIndex = "" + msg.arg1;
                        failedHeaterUI(true);
                        colDevice = tapsDevice;
                        saveRDataAndUpServer(tapsDevice, colDevice, relTempParameter, 0, "20", relIndex);
                        if (colDevice != null && !StringUtils.isEmpty(colDevice.getDeviceId())) {
                            splicingThemeCol(colDevice.getmMacId() + "");
                        }
                        mSetHeater.setCurrentValues(20);
                        checkDeviceTempScopeSettingValue();
                        break;
                    case CONNECTION_LINKAGE://水阀联动壁挂炉
                        // connectionDevice runs on the main thread; on success the rest runs on
                        // the pool. If neither device has timings or appointments, the linkage is
                        // added at once. Otherwise the valve is reset and reconnected, the wall
                        // unit's relation is deleted and recreated, and the linkage is added only
                        // if all three steps succeed.
                        showDialog();

                        boolean connectionDevice = linkageDeviceOperation.connectionDevice(wallDevice, tapsDevice);
                        if (connectionDevice) {
                            threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    boolean wallDeviceTiming = linkageDeviceOperation.syncTiming(wallDevice, wallRelaDevices);
                                    boolean wallDeviceAppointment = linkageDeviceOperation.syncAppointment(wallDevice, wallRelaDevices);
                                    boolean tapsDeviceTiming = linkageDeviceOperation.syncTiming(tapsDevice);
                                    boolean tapsAppointment = linkageDeviceOperation.syncAppointment(tapsDevice);
                                    boolean isResetDevice = false;//是否要复位设备
                                    boolean isSyncDown = false;//如果要恢复
                                    boolean isDeleteSuccess = false;//是否删除成功
                                    boolean isWallSyncDown = false;
                                    if (!wallDeviceTiming && !wallDeviceAppointment && !tapsDeviceTiming && !tapsAppointment) {
                                        //这个情况是没有定时预约，单独插入
                                        boolean addLinkageServer = linkageDeviceOperation.addLinkageDataForServer(tapsDevice, wallDevice, colDevice, relaDevices, wallRelaDevices, Byte.valueOf("0"));
                                        if (addLinkageServer) {
                                            handler.sendEmptyMessage(84100);
                                        } else {
                                            handler.sendEmptyMessage(84101);
                                        }
                                    } else {
                                        //执行重连
                                        if (tapsDeviceTiming || tapsAppointment) {//水阀
                                            linkageDeviceOperation.commandModifyUse(tapsDevice);
                                            isResetDevice = linkageDeviceOperation.resetDeviceForServer(tapsDevice);
                                            isSyncDown = linkageDeviceOperation.connectionDeviceToReal(tapsDevice, colDevice);
                                        }
                                        if (wallDeviceTiming || wallDeviceAppointment) {
                                            isDeleteSuccess = linkageDeviceOperation.connectionDeviceDeleteToReal(wallDevice, colDevice, relaDevices);
                                            if (isDeleteSuccess) {
                                                isWallSyncDown = linkageDeviceOperation.connectionDeviceToReal(wallDevice, colDevice);
                                            }
                                        }
                                        if (isSyncDown && isResetDevice && isWallSyncDown) {
                                            relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                                            wallRelaDevices = relaDevicesDao.getMDevicePurposeAlready(wallDevice.getDeviceId(), colDevice.getRoomId());//查询联动房间和水阀用处

                                            boolean addLinkageServer = linkageDeviceOperation.addLinkageDataForServer(tapsDevice, wallDevice, colDevice, relaDevices, wallRelaDevices, Byte.valueOf("0"));
                                            if (addLinkageServer) {
                                                handler.sendEmptyMessage(84100);
                                            } else {
                                                handler.sendEmptyMessage(84101);
                                            }
                                        } else {
                                            handler.sendEmptyMessage(CONNECTION_LINKAGE_ERROR);
                                        }
                                    }
                                }
                            });

                        } else {
                            handler.sendEmptyMessage(CONNECTION_LINKAGE_TIMEOUT);
                        }
                        break;
                    case 84100://联动成功
                        if (messageDialog != null && messageDialog.isShowing()) {
                            messageDialog.hide();
                        }
                        ToastUtils.show("暖气阀联动壁挂炉成功");
                        break;
                    case 84101://联动失败
                        if (messageDialog != null && messageDialog.isShowing()) {
                            messageDialog.hide();
                        }
                        ToastUtils.show("暖气阀联动壁挂炉失败");
                        break;
                    case CONNECTION_LINKAGE_TIMEOUT:
                        dismissDialog();
                        ToastUtils.showLong("与" + wallDevice.getDeviceName() + "和" + tapsDevice.getDeviceName() + "交互失败，请检查设备");
                        break;
                    case CONNECTION_LINKAGE_ERROR:
                        dismissDialog();
                        ToastUtils.showLong("与" + wallDevice.getDeviceName() + "和" + tapsDevice.getDeviceName() + "交互失败，请手动复位设备，重新绑定");
                        break;
                    case CACHE_OVERFLOW_MAX:
                        ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                        break;
                    case VIRTUAL_HOME_HEATER:
                        mSetHeater.setCurrentBtnState(true);
                        virHomeHeaterUI();
                        break;
                    case RELEVE_SUCCESS_WALL:
                        dismissDialog();
                        // Ends the wait and unlocks the dial.
                        int checkDevIndex = msg.arg1;
                        failedHeaterUI(true);
                        break;
                    case RELEVE_UNSUCCESS:
                        // Resets the valve to closed at 0, then removes the relation on the server
                        // for the valve and the first collector.
                        dismissDialog();
                        ToastUtils.show(getResources().getString(R.string.relevant_unsuccess));
                        failedHeaterUI(false);
                        tapsDevice.setOpenState(false);
                        mSetHeater.setCurrentValues(0);
                        if (tapsDevice != null && isRelevanceDevices.get(0) != null) {
                            DeleteServerDeviceAsyncTask(tapsDevice, isRelevanceDevices.get(0));
                        } else {
                            ToastUtils.show("解除关联失败");
                        }
                        break;
                    case RELEVE_FAILED:
                        ToastUtils.show("关联失败");
                        break;
                    case NETWORK_ENVIROMATION:
                    case ZHUKONG_OFFLINE:
                        dismissDialog();
                        ToastUtils.show("关联失败");
                        break;
                    case RELEVE_SUMBIT_SERVER://关联数据已提交
                        // Reloads the saved relation so that the power poller uses its new index.
                        relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                        ToastUtils.show(getResources().getString(R.string.relevant_success));
                        break;
                    case RELEVE_UNFAILED:
                        // Handles a full status reply: the valve is marked online (1), the enable
                        // flag is checked for a manual reset, and the screen is redrawn. With a
                        // relation and a non-zero index, the dial takes the limit value, the wall
                        // relay icon follows AssistRelayState, and the valve label follows the
                        // mode.
                        bLedThread = true;
                        closeProgressDialog();
                        tapsDevice.setDeviceNetworkType(1);
                        DevcieMessageBody deviceMessage = (DevcieMessageBody) msg.getData().get("deviceMessage");
                        int ishasOpen = msg.arg1;
                        enable_flag = Integer.parseInt(deviceMessage.getEnable_Flag());
                        String rdevIndex = deviceMessage.getRdevIndex();
                        theDeviceHasBeenManuallyReset(enable_flag, tapsDevice, LedWallDeviceActivity.this);
                        if (relaDevices != null) {
                            if (rdevIndex != null && !rdevIndex.equals(Integer.toString(0))) {
                                mSetHeater.setCurrentValues(Float.parseFloat(deviceMessage.getLimit_Value()));

                                if (ishasOpen == 0) {
                                    tapsDevice.setOpenState(false);
                                } else {
                                    tapsDevice.setOpenState(true);
                                }

                                String assistRelayState = deviceMessage.getAssistRelayState();
                                changeRelayState(assistRelayState);
                                if (!StringUtils.isEmptyOrNull(tapsDeviceState)) {
                                    Log.i("shawn", tapsDeviceState + "====继电器" + ishasOpen);
                                    // Mode "1" inverts the relay for the label: relay 1 shows the
                                    // valve off and 0 shows it on. Mode "2" follows the relay: 0
                                    // is off and anything else is on. With no mode chosen, the
                                    // whole screen follows the relay.
                                    switch (tapsDeviceState) {
                                        case "1":
                                            if (ishasOpen == 1) {
                                                tvTapsDeviceOpenState.setText(R.string.taps_off);
                                            } else {
                                                tvTapsDeviceOpenState.setText(R.string.taps_on);
                                            }
                                            break;
                                        case "2":
                                            if (ishasOpen == 0) {
                                                tvTapsDeviceOpenState.setText(R.string.taps_off);
                                            } else {
                                                tvTapsDeviceOpenState.setText(R.string.taps_on);
                                            }
                                            break;
                                    }
                                } else {
                                    if (ishasOpen == 0) {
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

                                // The relation's open flag is brought in line with the device's
                                // enable flag in memory only; nothing is saved here.
                                if (relaDevices.isOpen() != enable_flag) {
                                    relaDevices.setIsOpen(enable_flag);
                                }

                                switch (enable_flag) {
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
                            // A current of 3 or less shows as --W; for example, 2 shows --W and
                            // 120 shows 120W.
                            if (msg.arg2 <= 3) {
                                power.setText("功率:--W");
                            } else {
                                power.setText("功率:");
                                power.append(msg.arg2 + "W");
                            }
                        } else {
                            // Without a relation, only the relay state and the power are shown.
                            if (ishasOpen == 0) {
                                updateSwicthOpenToClose();
                                tvTapsDeviceOpenState.setText(R.string.taps_off);
                                tapsDevice.setOpenState(false);
                            } else {
                                updateSwicthCloseToOpen();
                                tvTapsDeviceOpenState.setText(R.string.taps_on);
                                tapsDevice.setOpenState(true);
                                tapsDevice.setIsDopen(msg.arg1);
                            }
                            if (msg.arg2 <= 3) {
                                power.setText("功率:--W");
                            } else {
                                power.setText("功率:");
                                power.append(msg.arg2 + "W");
                            }
                        }
                        break;
                    case HOUTAI_EXCUTER_FAILED:
                        // With no purpose record, searchTempDevice posts this; the dial stays
                        // locked.
                        ToastUtils.showLong("无温度采集设备,自动关联失败");
                        failedHeaterUI(false);
                        break;
                    case NO_COL_DEVICE:
                        mSetHeater.setCurrentBtnState(false);
                        failedHeaterUI(false);
                        break;
                    case TEMPERATURE_CONTROL:
                        // A reply has arrived, so the operation's pending future is cancelled and
                        // the timeout flag is set; a result of 0 is success.
                        if (operation.future != null) {
                            operation.future.cancel(true);
                        }
                        isReceiveInformation = true;
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        int result = msg.arg1;
                        if (result != 0) {
                            ToastUtils.show("温控设定发送失败");
                        } else {
                            ToastUtils.show("温控设定发送成功");
                        }
                        break;
                    case SYNC_SERVER_APPOINTMENTANDTIMINGDATA_FAILED:
                        syncServerDialog.hide();
                        Toast.makeText(LedWallDeviceActivity.this, "请删除定时或者预约数据，并确定设备任务处于关闭状态，再进行修改阀门状态！！！", Toast.LENGTH_LONG).show();
                        break;
                    case SYNC_SERVER_APPOINTMENTANDTIMINGDATA_SUCCESS:
                        // Once the server sync is done, the mode dialog opens; OK sends the
                        // current dial value with the chosen mode through deviceAdiustOperation.
                        syncServerDialog.hide();
                        tapsStateDialog.show();
                        tapsStateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (tapsDeviceState == null) {
                                    ToastUtils.show("请您选择水阀的开关状态！");
                                } else {
                                    sendTempValues01 = (int) mSetHeater.getCurrentValues() + "";
                                    operation.deviceAdiustOperation(appContext, tapsDevice, wallDevice, colDevice, sendTempValues01, relTempParameter, tapsDeviceState, publishTheme, wallPublishAppTheme, linkageDeviceBean, showWaitingDialog);
                                    tapsStateDialog.dismiss();
                                }
                            }
                        });
                        break;
                }
            }
        }
    }

    private void DeleteServerDeviceAsyncTask(final Device rDev, final Device mDev) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(LedWallDeviceActivity.this, "userId", null);
                JSONObject json = new JSONObject();
                try {
                    // assMasterId comes from mDev and assPerformId from rDev; the stored user id
                    // is sent with them.
                    json.put("assMasterId", mDev.getDeviceSid());
                    json.put("assPerformId", rDev.getDeviceSid());
                    json.put("userId", userId);
                    // An "uploadingtag" string event goes out on EventBus before any request is
                    // made.
                    EventBus.getDefault().post("uploadingtag");
                    // This uses the same cache rule as saveRDataAndUpServer. The local relation is
                    // deleted when the request is cached, when the server is unreachable (null
                    // reply), or when the reply's type is 82003. Any other reply keeps the
                    // local record.
                    if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                        ServerUtils.searchCache(4, json, "REMOVE_ASSOCIATED_DEVICE", appContext);
                        relaDevicesDao.deleteToSDevicesId(tapsDevice.getDeviceId());
                    } else if (cacheTableList.size() >= 20) {
                        handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                    } else if (cacheTableList.size() == 0) {
                        String result = LoginNet.reportingDevServer(json, "removeAssociatedDevice");
                        if (result == null) {
                            ServerUtils.searchCache(4, json, "REMOVE_ASSOCIATED_DEVICE", appContext);
                            relaDevicesDao.deleteToSDevicesId(tapsDevice.getDeviceId());
                        } else if (new JSONObject(result).optInt("type") == 82003) {
                            // Only a type 82003 reply deletes the local record after a direct request.
                            relaDevicesDao.deleteToSDevicesId(tapsDevice.getDeviceId());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查这个墙挂炉和水阀在这个房间有不有联动绑定
     */
    private void checkRelationWallDevice() {
        // Looks up the linkage between this valve and the wall unit; without a wall unit a toast
        // says the home has none.
        if (wallDevice != null && tapsDevice != null) {
            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchtapsTapsIdAndwallDeviceId(tapsDevice.getDeviceId(), wallDevice.getDeviceId());
        } else {
            ToastUtils.show("当前房子没有壁挂炉");
        }

    }

    private void checkTapsState() {
        // Loads the stored mode into tapsDeviceState; if none is stored, the mode dialog must be
        // answered before it will close.
        tapsStateBean = tapsStateDao.searchTapsDevices(tapsDevice.getDeviceId());
        if (tapsStateBean == null) {
            tapsStateDialog.show();
            tapsStateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tapsDeviceState == null) {
                        ToastUtils.show("请您选择水阀的开关状态！");
                    } else {
                        tapsStateDialog.dismiss();
                    }
                }
            });
        } else {
            tapsDeviceState = tapsStateBean.getState();
        }
    }

    /**
     * Builds the mode dialog, which cannot be cancelled. Choice 0 stores "1" and choice 1 stores
     * "2". The stored mode preselects its entry, a mode chosen on this screen wins over it, and -1
     * preselects nothing. Back with no repeat is swallowed. The OK button gets no listener here;
     * callers attach one after show().
     */
    public AlertDialog showTapsStateDialog(Context mContext) {
        //查询数据库中该水阀的状态，作为默认选项
        TapsStateBean tapsStateBean = tapsStateDao.searchTapsDevices(tapsDevice.getDeviceId());
        int checkedItem = -1;
        if (tapsStateBean != null) {
            switch (tapsStateBean.getState()) {
                case "1":
                    checkedItem = 0;
                    break;
                case "2":
                    checkedItem = 1;
                    break;
            }

            if (tapsDeviceState != null) {//手动选择过的状态优先
                switch (tapsDeviceState) {
                    case "1":
                        checkedItem = 0;
                        break;
                    case "2":
                        checkedItem = 1;
                        break;
                }
            }
        }
        final String[] items = {"1", "2"};
        final String[] itemsValues = {"常开", "常关"};
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(mContext, R.style.dialog_theme_transparent);
        singleChoiceDialog.setTitle("请选择水阀开关类型").setIcon(R.mipmap.appicon_xhdpi)
                // 第二个参数是默认选项
                .setSingleChoiceItems(itemsValues, checkedItem,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tapsDeviceState = items[which];

                            }
                        }).setPositiveButton("确定", null);
        singleChoiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        singleChoiceDialog.create().setCanceledOnTouchOutside(true);
        singleChoiceDialog.setCancelable(false);
        return singleChoiceDialog.create();
    }

    /**
     * 是否需要联动壁挂炉
     */
    private void showLinkAgeDialog(Context mContext) {
        // Cancel releases the linkage helper. In a virtual home, OK writes a local linkage record
        // at 20 degrees with both relation indices and a random key, then reports 84100 or 84101.
        // In a real home, OK creates the helper and posts CONNECTION_LINKAGE.
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(mContext);
        localBuilder.setTitle("是否需要智能水阀联动壁挂炉？").setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (linkageDeviceOperation != null) {
                            linkageDeviceOperation.onDestroy();
                        }
                        dialog.cancel();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tapsDevice.getHomeId().equals("-1")) {
                    LinkageDeviceBean linkageDeviceBean = new LinkageDeviceBean();
                    linkageDeviceBean.setWallDeviceId(wallDevice.getDeviceId());
                    linkageDeviceBean.setMasterDeviceId(colDevice.getDeviceId());
                    linkageDeviceBean.setTapsDeviceId(tapsDevice.getDeviceId());
                    linkageDeviceBean.setTemp("20");
                    linkageDeviceBean.setWallIndex(wallRelaDevices.getcDevIndex());
                    linkageDeviceBean.setTapsIndex(relaDevices.getcDevIndex());
                    linkageDeviceBean.setRoomID(tapsDevice.getRoomId());
                    linkageDeviceBean.setKeyID(RadomNumberUtils.generateShortUuidCommandId());
                    linkageDeviceBean.setUseID(relaDevices.getUseCode());
                    boolean isSuccess = linkageDeviceDao.insertOrUpdate(linkageDeviceBean);
                    if (isSuccess) {
                        handler.sendEmptyMessage(84100);
                    } else {
                        handler.sendEmptyMessage(84101);
                    }
                    dialog.cancel();
                } else {
                    linkageDeviceOperation = new LinkageDeviceOperation(LedWallDeviceActivity.this);
                    linkageDeviceOperation.onResume();
                    handler.sendEmptyMessage(CONNECTION_LINKAGE);
                }
            }
        });
        localBuilder.create().show();
    }


    /**
     * 查找与该主控设备关联的壁挂炉
     *
     * @param mDevicesId
     */

    private void checkMasterControlWithWallDevices(String mDevicesId) {
        // Scans the collector's relations for use code "21". Each match becomes the wall relation
        // and wall device, so with several matches the last one wins.
        List<RelaDevices> linakgeTapsCH = relaDevicesDao.searchSDevicePurpose(mDevicesId);
        for (RelaDevices lin : linakgeTapsCH) {
            if (lin.getUseCode().equals("21")) {
                wallRelaDevices = lin;
                wallDevice = deviceDao.searchDevice(lin.getSDevicesId());
                checkRelationWallDevice();
            }
        }
    }


    private void postToServerTapsSetStates(final String tapsDeviceState) {
        // Makes a blocking request on the calling thread, which is a background thread when
        // onPause calls it. Only a real home that is online is posted. Reply type 84500 stores the
        // mode locally, inserting or updating it; 84501 shows a failure toast.
        if (!tapsDevice.getHomeId().equals("-1") && NetWorkUtils.isOnline(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", tapsDevice.getDeviceSid());
                jsonObject.put("status", tapsDeviceState);
                jsonObject.put("pid_house", tapsDevice.getHomeId());
                jsonObject.put("userId", userid);
                String result = InfraredNet.postToServerTapsSetStates(jsonObject);
                JSONObject object = new JSONObject(result);
                if (object.has("type")) {
                    int replyCode = StringUtils.toInt(object.getString("type"));
                    switch (replyCode) {
                        case 84500:
                            if (tapsStateBean != null) {
                                if (!tapsStateBean.getState().equals(tapsDeviceState)) {
                                    tapsStateDao.updateDeviceState(tapsDevice.getDeviceId(), tapsDeviceState);
                                }
                            } else {
                                TapsStateBean tapsStateBean = new TapsStateBean();
                                tapsStateBean.setDeviceId(tapsDevice.getDeviceId());
                                tapsStateBean.setState(tapsDeviceState);
                                tapsStateDao.insertData(tapsStateBean);
                            }

                            break;
                        case 84501:
                            ToastUtils.show("设置暖气阀常用状态失败");
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime mEventOutTime) {
        // Sticky event delivered on the main thread. An event with sync_on 1 sets sync_on to 0.
        // For device "4", an overtime of "2" (INFORMATION_WAIT_OVERTIME as text) posts the wait
        // timeout, and any other overtime, including none, posts DEVICE_OFFLINE.
        if (mEventOutTime.getSync_on() != 0) {
            if (mEventOutTime.getSync_on() == 1) {
                sync_on = 0;
            }
        }

        if (mEventOutTime.getDevice() != null && mEventOutTime.getDevice().equals("4")) {
            if (mEventOutTime.getOverTime() != null && mEventOutTime.getOverTime().equals(INFORMATION_WAIT_OVERTIME + "")) {
                handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                Log.e(TAG, "INFORMATION_WAIT_OVERTIME");
            } else {
                handler.sendEmptyMessage(DEVICE_OFFLINE);
                Log.e(TAG, "DEVICE_OFFLINE");
            }
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime mEventOutTime) {
        // This subscriber takes the same event type as onEventOutTime, so every EventOutTime
        // reaches both. With a bundle and device flag "4", the function flag picks timing,
        // appointment or history; the slide animation runs even when none of them matches.
        if (mEventOutTime.getBundle() != null && mEventOutTime.getFunctionFlag() != null && mEventOutTime.getDeviceFlag() != null) {
            if (mEventOutTime.getDeviceFlag().equals("4")) {
                if (mEventOutTime.getFunctionFlag().equals("DEVICE_TIME")) {
                    pushActivity(DeviceTimingActivity.class, mEventOutTime.getBundle());
                } else if (mEventOutTime.getFunctionFlag().equals("DEVICE_ORDER")) {
                    pushActivity(MakeAnAppointmentActivity.class, mEventOutTime.getBundle());
                } else if (mEventOutTime.getFunctionFlag().equals("DEVICE_HISTORY")) {
                    pushActivity(PowerHistoryActivity.class, mEventOutTime.getBundle());
                }
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    public void UnledOverTimeThread() {
        // Shows the progress dialog for a status sync of the valve, tagged with device flag "4".
        showProgressDialog("正在同步设备状态", bLedThread, tapsDevice, "4");
    }

    /**
     * 发送主板虚拟开关
     */

    class sendCmd70Thread extends Thread {
        /**
         * Waits 1000 ms, then sends the two relay sync commands and a task sync with index 0.
         */
        @Override
        public void run() {
            super.run();
            try {
                Log.i("shawn发送70线程", "延迟1秒");
                sleep(1000);
                sendCmd70();
                pushUnLedDevice("0");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendCmd70() {
        // Sends two double-relay sync commands on the valve topic, one after the other; each is
        // stamped with the current minute and has its own fixed command id and value.
        Integer minutes = (int) (System.currentTimeMillis() / 1000 / 60);
        Short commnadID = 1;
        byte ledxOnOff = (byte) 111;
        CommandHexSpliceUtils.command_SwitchDoubleRelaySyncModel(mqttClient, publishTheme, tapsDevice, userid, minutes, commnadID, (byte) 0, homeId, ledxOnOff);

        minutes = (int) (System.currentTimeMillis() / 1000 / 60);
        commnadID = 12;
        ledxOnOff = (byte) 19;
        CommandHexSpliceUtils.command_SwitchDoubleRelaySyncModel(mqttClient, publishTheme, tapsDevice, userid, minutes, commnadID, (byte) 0, homeId, ledxOnOff);
        Log.i("shawn发送70线程", "指令发送完毕");
    }

    /**
     * Sends the first-relate settings for the valve on its own topic. They carry command ids from
     * AppContext, the valve purpose's use code as bytes, and the fixed threshold type and limit
     * set here.
     */
    private void checkDeviceTempScopeSettingValue() {
        //发送阀门限制值设置指令
        Integer cmd1 = AppContext.getCMD1();
        Short cmd2 = AppContext.getCMD2();
        byte isKeyONOFF = 1;
        byte[] useCode = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(tapsDevice.getDevicePurpose()).getuseCode());
        byte valveThresholdType = 0x20;
        Byte valueLimit = 0x05;
        CommandHexSpliceUtils.command_First_Relate(mqttClient, publishTheme, tapsDevice, tapsDevice.getmMacId(), userid, cmd1, cmd2, (byte) 0, homeId, 1, isKeyONOFF, useCode, (byte) 0, valveThresholdType, valueLimit, isKeyONOFF, isKeyONOFF);
    }

    //改变继电器开关状态
    private void changeRelayState(String curAssistRelayState) {
        // Null or empty leaves the icon and label unchanged; "1" shows power on in red, and any
        // other value shows power off in white. relayOnOff reads this label to choose the next
        // command.
        if (StringUtils.isEmptyOrNull(curAssistRelayState)) {
            return;
        }
        if (curAssistRelayState.equals("1")) {
            iv_led_wall_relay.setImageResource(R.mipmap.model_6_on);
            tv_led_wall_relay_state.setText("电源:开");
            tv_led_wall_relay_state.setTextColor(getResources().getColor(R.color.red));
        } else {
            iv_led_wall_relay.setImageResource(R.mipmap.model_6_off);
            tv_led_wall_relay_state.setText("电源:关");
            tv_led_wall_relay_state.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void relayOnOff() {
        // The direction comes from the label that changeRelayState drew: text containing 开 (on)
        // sends OFF, anything else sends ON. The builder is shared, so each call sets its message
        // and buttons again before showing it.
        final String showTextMsg = tv_led_wall_relay_state.getText().toString();
        String message;
        if (showTextMsg.contains("开")) {
            message = "您确定关闭壁挂炉伴侣的电源么?关闭电源后，定时预约可能无法执行..";
        } else {
            message = "您确定开启壁挂炉伴侣的电源么?";
        }
        open_alertDialog.setMessage(message);
        open_alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ButtonUtils.isFastDoubleClick(R.id.air_adjust, 2000)) {//如果2秒内连续点击两次，只执行第一次的代码
                    Log.i("TAG", "1秒内多次被点击");
                } else {
                    // Both commands target StaticConfig.CONTENT_ONOFF_RELAY with the same command
                    // ids and final argument; only ON or OFF differs.
                    Integer cmd1 = AppContext.getCMD1();
                    Short cmd2 = AppContext.getCMD2();
                    if (showTextMsg.contains("开")) {
                        CommandHexSpliceUtils.command_CMD_ONOFF(mqttClient, publishTheme, tapsDevice, TimeBucketUtil.getUserId(appContext), cmd1, cmd2, (byte) 0, homeId, StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_OFF, 0x09);
                    } else {
                        CommandHexSpliceUtils.command_CMD_ONOFF(mqttClient, publishTheme, tapsDevice, TimeBucketUtil.getUserId(appContext), cmd1, cmd2, (byte) 0, homeId, StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_ON, 0x09);
                    }
                }
            }


        });
        open_alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        open_alertDialog.show();
    }
}
