/*
 * Drives the control screen for one heating valve, taken from the intent extra "device". It shows
 * the valve's on/off state, its power and the room temperature from a related collector device,
 * and it sends switch and setpoint commands. It also manages the valve's relation to a collector
 * and its linkage to a wall boiler. Device data arrives three ways: LAN sockets opened in onStart
 * for devices whose network type is 0, update() calls from the MQTT service observer registered in
 * onResume, and queries a scheduler sends every 3 seconds. Each way posts a Message code that
 * MyHandler turns into view changes on the main thread. A home id of "-1" uses local random or
 * stored values instead of device traffic.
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
import java.util.concurrent.CopyOnWriteArrayList;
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
 * 暖气阀控制界面
 */
public class TapsDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
    /**
     * Its minimum of 5 is set in findViewById. Its current value, cast to int, is the setpoint
     * sent by the switch clicks and when a drag ends, so 23.7 goes out as "23".
     */
    private ColorArcProgressBar mSetHeater;//加热热量设定
    private TextView roomName;//房间的名字
    private TextView power;//功率
    private TextView colTemp;//采集设备采集到的温度
    private LinearLayout mTvTiming;//定时
    private LinearLayout mTvOrder;//预约
    private LinearLayout mTvSetting;//跳转到历史记录界面
    private TextView tvShowDeviceYuyu;//显示当前设备预约状态
    private TextView tvShowDeviceTime;//显示当前设备定时状态
    private TextView tvShowDeviceState;//显示设备的状态  关闭 开启 报警
    private TextView tvDevName;//设备的名称
    private TextView tv_linkage;//设备的联动关联
    private TextView tvTapsDeviceOpenState;// 水阀开启状态
    private ImageView mIvBack;//自定义标题栏返回键
    private ImageView mIvShare;
    private RelativeLayout rlBg;//自定义根布局
    /**
     * Comes from the stored relation's master id in checkRelevDevice and onResume, or from the
     * first entry of isRelevanceDevices after a relate succeeds. getTemp and the collector's LAN
     * link read it.
     */
    private Device colDevice;//采集设备
    private RelaDevices relaDevices;//传统设备与类别关联关系
    private RelaDevicesDao relaDevicesDao;
    /**
     * Read from the intent in onCreate before anything else touches it, and many methods
     * dereference it without a null check. onPause writes its in-memory state back through
     * deviceDao.
     */
    private Device tapsDevice;//传递过来的传统设备
    private ProgressDialog searchDeviceDialog;//搜索设备的Dialog
    private TapsDeviceOperation operation;//设置设备值的属性
    /**
     * Keeps the heartbeat loop in restartConnectDevice running. A successful reconnect clears it,
     * and so does onDestroy; once it is false, a new reconnect loop exits at once.
     */
    boolean isConncet = true;//重连设备循环标记
    private DeviceDao deviceDao;//设备数据库
    /**
     * Loop condition shared by every LAN receive loop, both the status links and the relate link.
     * It is set true when a link connects or a LAN relate starts, and cleared by onDestroy and the
     * back icon. A loop blocked in read sees the change only after that read returns.
     */
    private boolean isReceiveMessage = false;//socket接收变量标记
    /**
     * One single-thread scheduler runs both the getPower and the getTemp task. loadViewLayout
     * creates it and onPause shuts it down and nulls it. The next onStart then builds a fresh one
     * inside getPower.
     */
    private ScheduledExecutorService scheduler;//获取功率和温度定时服务
    private String sendTempValues01;//发送给设备的温度
    private String sendTempValues02;//滑动中的温度
    private String Temptemp = "0";
    private Device wallDevice;//壁挂炉设备
    private RelevantParameter relTempParameter;//温度关联参数
    private RelevantParameter relevantParameter;
    private RelaDevices mRelaDevices;
    private RelaDevices wallRelaDevices;//壁挂炉的关联关系
    private ProgressDialog reConnectDeviceDialog;
    private AlertDialog tapsStateDialog;
    private boolean isGetPower;//设备是否打开
    private boolean isReceiveDeviceMessage = false;//是否接收到设备信息
    /**
     * Compared with Relay_State in LAN replies. No method here assigns it, so a reply with
     * Relay_State 0 posts DEVICE_GET_POWER and any other state posts message 61. The UNLED_DEVICE
     * case declares its own local of the same name.
     */
    private int deviceState = 0;//设备关闭 1：设备打开
    private int heaterDevState = 0;//水阀状态
    private String wallPublishAppTheme;//发送给壁挂炉主题
    private String publishTheme;//发送给传统设备的主题
    private String subscribeTheme;//接受传统设备的主题
    private String subscribeServerTheme;//接受传统设备服务器主题
    private String wallSubscribeDeviceTheme;//接受壁挂炉设备的主题
    private String wallSubscribeServerTheme;//接受壁挂炉设备的服务器的主题
    private String userid;//用户的id
    /**
     * Parsed with Integer.valueOf from the home id held by AppContext and passed into each MQTT
     * command. A non-numeric id throws in loadViewLayout, while "-1" parses to -1.
     */
    private Integer homeId;
    /**
     * Index into isRelevanceDevices that onUnSumbit uses to pick the collector to unrelate; no
     * method here moves it from 0.
     */
    private int position = 0;
    private DevicePurposeDao devicePurposeDao;
    private String cmdID_Wall;
    private List<DevicePurpose> purposeList;
    private ExecutorService threadPool;
    private String colsubscribeTheme;
    private Device itemDevice;
    /**
     * Collectors found in the valve's room. searchTempDevice replaces the empty list made in
     * loadViewLayout, and the list's size picks the relate path in checkRelevDevice. The relate,
     * unrelate and ONLY_REL_DEVICE paths read element 0.
     */
    private List<Device> isRelevanceDevices;//满足温度采集条件下的数据
    private String colpublishTheme;
    private String colsubscribeServerTheme;
    private CacheTableDao cacheTableDao;
    /**
     * Its size picks how saveRDataAndUpServer and DeleteServerDeviceAsyncTask report. 0 sends to
     * the server directly, 1 to 19 queues the request in the cache, and 20 or more posts
     * CACHE_OVERFLOW_MAX.
     */
    private List<CacheTable> cacheTableList;
    private String currentRoomId;//当前房间id
    private DevOrderDao devOrderDao;
    private DevTimeDao devTimeDao;
    private boolean isOpen;
    private HashSet<Device> deviceHashSets;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;//MQTT后台 服务类
    private AppContext appContext;
    private boolean isLanConnectDevice;//是否在连接局域网状态下
    private PrintStream commandOut;
    private DataInputStream receiveServerMessageInput;
    private Socket socket;
    /**
     * Connection callbacks add to it and onStop walks it. A CopyOnWriteArrayList lets onStop
     * remove entries while it iterates, because its iterator walks a snapshot.
     */
    private final List<Socket> lanSockets = new CopyOnWriteArrayList<>();//每台局域网设备的连接
    private ProgressDialog showWaitingDialog;
    private DevicePurpose devicePurpose;
    private boolean isNetWorkConnect;//判断网络已经连接成功
    private Dialog messageDialog;
    private Dialog syncServerDialog;
    private MyHandler handler;
    /**
     * True between onResume and onPause.
     */
    private boolean ison = false;
    private FirstRelationDeviceOperation firstRelationDeviceOperation;
    private boolean isZhukongZaixian;//主控设备是否在线
    /**
     * Relation index sent with switch commands. It takes the stored cDevIndex on an open click
     * when one exists, the RdevIndex of an MQTT relate reply, or the RIndex of a LAN relate reply.
     * getUnCorrelationCommand puts it into unrelate commands.
     */
    private String index;//关联序号
    SystemBarTintManager tintManager;
    /**
     * Starts at 1. onEventOutTime sets it to 0 when an event carries sync_on 1.
     */
    private int sync_on = 1;

    private FamiRoomDao famiRoomDao;
    private HeartBeat heartBeat;
    private LinkageDeviceDao linkageDeviceDao;
    private LinkageDeviceBean linkageDeviceBean;
    /**
     * The valve type chosen on this screen. null means no type has been chosen yet.
     */
    private String tapsDeviceState;//水阀常开或常关 "1"：常开 "2"：常关
    /**
     * Static, yet loadViewLayout assigns a new DAO on each creation. Every instance therefore uses
     * the DAO of the instance created last.
     */
    private static TapsStateDao tapsStateDao;
    private TapsStateBean tapsStateBean;
    private static final int ItemDeviceTAG = 1;
    private final static String TAG = TapsDeviceActivity.class.getName();
    private FamiHomDao famiHomDao;
    private AbnormalStateOperation abnormalStateOperation;

    //暖气阀处理消息常量
    private static final int DEVICE_GET_POWER = 0;// 获得功率
    private static final int INFORMATION_WAIT_OVERTIME = 2;//信息接收超时
    private static final int HOUTAI_EXCUTER_FAILED = 19;//没有找到温度采集设备
    private static final int TIMIOUT = 18;//超时标记
    private static final int DEVICE_OFFLINE = 6;//用户设备超时无回复
    private static final int ONLY_REL_DEVICE = 13;//只找到一台温度采集设备
    private static final int RELEVE_SUCCESS_WALL = 32;//关联成功
    /**
     * Has the value 31, the same as UNLED_DEVICE, so a message whose what is 31 is handled by the
     * UNLED_DEVICE case.
     */
    private static final int RELEVE_UNFAILED = 31;
    private static final int RELEVE_SUCCESS = 14;// 关联的临时标记值
    private static final int RELEVE_FAILED = 15;//关联数据操作失败
    private static final int RELEVE_UNSUCCESS = 30;//解除关联
    private static final int RELEVE_SUMBIT_SERVER = 123;//关联提交服务器成功
    private static final int NETWORK_ENVIROMATION = 16; //动态关联失败，没有获取到当前设备所处的网络环境
    private final static int SYNC_SERVER_APPOINTMENTANDTIMINGDATA_FAILED = 40001;
    private final static int SYNC_SERVER_APPOINTMENTANDTIMINGDATA_SUCCESS = 40002;
    private static final int ZHUKONG_OFFLINE = 17;//主控设备处于离线状态
    private static final int LAN_SET_RELEVE_SUCCESS = 26;// 局域网关联成功标记
    private static final int RESTART_CONNECT_DEVICE = 7;//连接超时，请重新连接
    private static final int RESTART_CONNECT_DEVICE_SUCCESS = 8;//重新连接设备成功
    private static final int RESTART_CONNECT_DEVICE_FALULT = 9;//重新连接设备失败
    private static final int NO_COL_DEVICE = 24;//当前设备没有带采集温度功能的设备
    private static final int VIRTUAL_HOME_HEATER = 25;//虚拟体验馆界面刷新
    private static final int TEMPERATURE_CONTROL = 131;//温控设备回复
    private static final int DEVICE_GET_TEMP = 10;//获取温度
    private static final int UNLED_DEVICE = 31;//查询设备状态回复
    private static final int ChangeColDeviceActivityTAG = 51;//跳转到采集设备的返回
    /**
     * Posted by the confirm button of showLinkAgeDialog for a real home. Its handler case runs the
     * linkage flow.
     */
    private static final int CONNECTION_LINKAGE = 0x33;//联动连接设备
    private static final int CONNECTION_LINKAGE_TIMEOUT = 0x34;//联动连接设备失败
    private static final int CONNECTION_LINKAGE_ERROR = 0x35;//联动交互失败
    private boolean isReceiveInformation = false;//是否接收到设备回复信息 用于关联时终止
    /**
     * Used only as a message code. The cache limit itself is the literal 20 tested in
     * saveRDataAndUpServer and DeleteServerDeviceAsyncTask.
     */
    private static final int CACHE_OVERFLOW_MAX = 50;//缓存表超出最大限制
    /**
     * Parsed from Enable_Flag in the UNLED_DEVICE case. It is copied into the in-memory relation's
     * isOpen and picks the state label and its colour.
     */
    private int enable_flag;//状态标记 0关闭 1：报警 2正常 3：运行
    /**
     * Regenerated with a new short command id in every onStart.
     */
    private String getCmdID_Type_On_Off;
    private LinkageDeviceOperation linkageDeviceOperation;

    /**
     * Sets up the window, reads the valve, then builds views, data access and dialogs in an order
     * later steps rely on. findViewById comes before loadViewLayout, which writes the room and
     * device names. loadViewLayout comes before checkTapsState, which needs tapsStateDao and
     * tapsStateDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taps_device);
        // The handler has to exist before loadViewLayout, because its checkRelevDevice and
        // searchTempDevice post messages to it. Those messages are handled after onCreate returns.
        handler = new MyHandler(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Read first because loadViewLayout and checkTapsState dereference tapsDevice unguarded.
        // getExtras() returns null when the intent carries no extras, and that throws here.
        tapsDevice = (Device) getIntent().getExtras().get("device");
        // The tint manager must exist before any updateSwicth call, since both of those methods
        // set its status bar tint.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        appContext = AppContext.getInstance();
        findViewById();
        loadViewLayout();
        checkTapsState();
        setListener();
        processLogic();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Each start opens LAN links for devices whose network type is 0 and schedules both polling
     * tasks. onPause undoes the polling and onStop closes the links, so every visible period gets
     * its own set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getCmdID_Type_On_Off = RadomNumberUtils.generateShortUuidCommandId();
        if (tapsDevice != null) {
            judgeHeaterDevNetWork();
        }
        if (colDevice != null) {
            judgeColDevNetwork();
        }
        // getPower and getTemp each add a 3-second fixed-rate task to the same scheduler, which
        // onPause shuts down.
        getPower();
        getTemp();//获取温度

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the field still holds the service loadViewLayout fetched, when it
        // found one. After onPause has nulled it, the else branch fetches it from AppContext again
        // before registering.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);

        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }

        }
        ison = true;
        // Restores the switch look from the stored relation: isOpen 0 shows closed, 1 shows the
        // alarm text, 3 shows open. Any other value, such as 2, keeps the current look but still
        // loads tempData as the arc's value. Without a relation the arc resets to 0 with dragging
        // disabled.
        if (relaDevicesDao != null && tapsDevice != null && mSetHeater != null) {
            RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
            if (relaDevices != null) {
                colDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                String temp = relaDevices.getTempData();//查询当前温度
                switch (relaDevices.isOpen()) {
                    case 0://设备关闭状态
                        updateSwicthOpenToClose();
                        failedHeaterUI(true);//允许修改温度
                        mSetHeater.setCurrentBtnState(false);
                        break;
                    case 1://设备报警状态
                        failedHeaterUI(true);
                        updateSwicthCloseToOpen();//打开
                        tvShowDeviceState.setText("有异常");
                        mSetHeater.setCurrentBtnState(true);
                        break;
                    case 3://设备开启状态
                        failedHeaterUI(true);
                        updateSwicthCloseToOpen();//打开
                        mSetHeater.setCurrentBtnState(true);
                        break;
                }
                mSetHeater.setCurrentValues(StringUtils.toFloat(temp));
            } else {
                mSetHeater.setCurrentValues((float) 0);
                updateSwicthOpenToClose();
                failedHeaterUI(false);
                mSetHeater.setCurrentBtnState(false);
            }
        }
        // Loads the wall boiler linked to this valve, if there is one, and builds its MQTT topics
        // the first time. wallPublishAppTheme then stays set, so later resumes skip
        // splicingThemeWall.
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
        // A chosen valve type is saved on a background thread, because the server path does
        // network I/O. With no stored record, home "-1" inserts it locally and other homes post it
        // to the server. With a stored record, it is written only when it differs. tapsStateBean
        // is the record checkTapsState loaded, and it is not reloaded here.
        if (tapsDeviceState != null) {
            new Thread() {
                @Override
                public void run() {
                    if (tapsStateBean == null) {
                        if (tapsDevice.getHomeId().equals("-1")) {
                            TapsStateBean mTapsState = new TapsStateBean();
                            mTapsState.setDeviceId(tapsDevice.getDeviceId());
                            mTapsState.setState(tapsDeviceState);
                            tapsStateDao.insertData(mTapsState);
                        } else {
                            postToServerTapsSetStates(tapsDeviceState);
                        }
                    } else {
                        if (!tapsStateBean.getState().equals(tapsDeviceState)) {
                            if (tapsDevice.getHomeId().equals("-1")) {
                                tapsStateDao.updateDeviceState(tapsDevice.getDeviceId(), tapsDeviceState);
                            } else {
                                postToServerTapsSetStates(tapsDeviceState);
                            }
                        }
                    }
                }
            }.start();
        }

        // Shutting down stops both polling tasks. Nulling the field makes getPower build a new
        // scheduler on the next onStart.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        // Writes in-memory changes back to the database, such as the open state or a network type
        // set to -1 after a failed connect.
        if (tapsDevice != null) {
            deviceDao.update(tapsDevice);
        }

        if (colDevice != null) {
            deviceDao.update(colDevice);
        }


        // From here update() gets no MQTT messages until onResume registers again. The field is
        // nulled so that onResume takes its fetch branch.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        ison = false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Each LAN link that onStart opened, the valve's and the collector's, is closed here, which
        // ends its receive loop; the next onStart connects again.
        for (Socket lanSocket : lanSockets) {
            try {
                lanSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Removing inside the loop is allowed because the list's iterator reads a snapshot.
            lanSockets.remove(lanSocket);
        }
    }

    /**
     * Stops the background loops by clearing their flags. It then closes the streams, the last
     * socket and the thread pool, and drops pending handler messages.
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
        // Clearing this ends every LAN receive loop at its next check. A loop waiting in read ends
        // once its socket is closed, through -1 or an IOException.
        isReceiveMessage = false;
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        if (isConncet) {
            isConncet = false;
        }
        // Blocks the main thread for 500 ms between clearing the loop flags and closing the
        // streams and socket below.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (deviceDao != null) {
            deviceDao = null;
        }
        // commandOut, receiveServerMessageInput and socket hold only the most recently connected
        // link. The other links are closed through lanSockets in onStop.
        closeStream();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // shutdown lets tasks already submitted run to their end but accepts no new ones.
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        // Queued messages are dropped and the field is nulled. syncThreadTimeout and the sync task
        // in setListener copy the field into a local and skip sending when it is null.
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
        // Posts an EventAddHome whose last argument is "CURRENT_PAGE" and whose other three are
        // null.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));

    }

    /**
     * Binds the layout's views to fields. The arc's lower bound of 5 is set here, before any value
     * is loaded into it.
     */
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
        mSetHeater.setMinValues((float) 5);
    }

    /**
     * Creates every DAO, dialog and executor the screen uses. It then fills the room and device
     * names, builds the valve topics, loads the temperature parameter and resolves the relation.
     */
    @Override
    protected void loadViewLayout() {
        cacheTableList = new ArrayList<CacheTable>();
        devicePurposeDao = new DevicePurposeDao(appContext);
        cacheTableDao = new CacheTableDao(this);
        userid = SharePrefUtil.getString(this, "userId", null);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        devOrderDao = new DevOrderDao(this);
        devTimeDao = new DevTimeDao(appContext);
        tapsStateDao = new TapsStateDao(this);
        isRelevanceDevices = new ArrayList<>();
        deviceHashSets = new HashSet<>();
        deviceDao = new DeviceDao(this);
        linkageDeviceDao = new LinkageDeviceDao(this);
        firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(appContext);
        abnormalStateOperation = new AbnormalStateOperation(this);
        // AbnormalStateOperation gets onResume here, once per creation, and onDestroy in the
        // activity's onDestroy.
        abnormalStateOperation.onResume();
        heartBeat = new HeartBeat();
        relaDevicesDao = new RelaDevicesDao(this);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(tapsDevice.getPurposeId());
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        // Created here for the first onStart. Later starts after an onPause create their own
        // inside getPower.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();
        messageDialog = DataInitDialog.createLoadingDialog(TapsDeviceActivity.this, "正在设置中...");
        syncServerDialog = DataInitDialog.createLoadingDialog(TapsDeviceActivity.this, "同步数据中...");
        // Shown by the switch clicks and handed to TapsDeviceOperation. Timeouts, switch replies
        // and setpoint replies hide it.
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        currentRoomId = tapsDevice.getRoomId();
        // Built before checkTapsState shows it. It reads the current tapsDeviceState to
        // preselect an item.
        tapsStateDialog = showTapsStateDialog(this);
        operation = TapsDeviceOperation.getInstance();
        // The room lookup uses currentRoomId, the valve's room id read just above.
        if (famiRoomDao != null && tapsDevice != null) {
            FamiRoom famiRoom = famiRoomDao.searchRoom(currentRoomId);
            roomName.setText(famiRoom.getRoomName());
            tvDevName.setText(tapsDevice.getDeviceName());
            String mMacId = tapsDevice.getmMacId();
            splicingTheme(mMacId + "");
        }
        // Order matters here. relTempParameter is loaded first, because the relate path that
        // checkRelevDevice can start reads it. checkRelevDevice then sets colDevice, and only
        // after that can the collector's topics be built.
        searchTempParameter();
        checkRelevDevice();
        if (colDevice != null) {
            if (!StringUtils.isEmpty(colDevice.getmMacId())) {
                splicingThemeCol(colDevice.getmMacId() + "");
            }
        }

    }

    /**
     * 发送查询设备状态的指令
     *
     * @param cDevIndex
     */
    private void pushUnLedDevice(String cDevIndex) {
        // Sends a TASKSYNCHRO status query for the valve over MQTT on publishTheme, then opens a
        // progress dialog that waits for the reply. Nothing is sent for home "-1". The index
        // string goes through Byte.valueOf, so it must be a decimal from -128 to 127, such as "3";
        // anything else throws NumberFormatException.
        if (!tapsDevice.getHomeId().equals("-1")) {
            // The command id is whole minutes since the epoch: 120000 ms gives 120 s, which gives
            // 2.
            Integer commandId = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            Short taskNumber = 1;
            Byte cDevIndex1 = Byte.valueOf(cDevIndex);
            // mqttClient is the inherited client. The reply comes back on subscribeTheme as
            // message type "19", which update() turns into UNLED_DEVICE.
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, tapsDevice, userid, commandId, taskNumber, (byte) 0, homeId, cDevIndex1);
            UnledOverTimeThread();
        }

    }

    /**
     * 线程超时的处理
     */
    public void UnledOverTimeThread() {
        // Opens the inherited progress dialog with the flag bLedThread and the device tag "4". The
        // UNLED_DEVICE and DEVICE_OFFLINE cases set bLedThread and close it. "4" is also the tag
        // onEventOutTime and onPushActivity test for.
        showProgressDialog("正在同步设备状态", bLedThread, tapsDevice, "4");
    }

    /**
     * Only the collector chooser started from the share dialog reports back here. Result code 1
     * with a device marks the valve open and refreshes the virtual-home view. With a null device,
     * NO_COL_DEVICE disables the switch instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ChangeColDeviceActivityTAG:
                if (resultCode == 1) {
                    // The returned device is kept in itemDevice, which decides the message that
                    // follows.
                    itemDevice = (Device) data.getSerializableExtra("itemDevice");
                    if (itemDevice != null) {
                        tapsDevice.setOpenState(true);
                        handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                    } else {
                        handler.sendEmptyMessage(NO_COL_DEVICE);
                    }
                }

                break;
        }
    }

    /**
     * Wires the timing, appointment and history entries, the arc's switch and drag callbacks, the
     * settings dialog behind the share icon, and the back icon. The switch and drag callbacks are
     * where user commands leave the screen, through TapsDeviceOperation.
     */
    @Override
    protected void setListener() {
        mTvTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timing needs a device not marked offline (-1) and a stored relation, read from
                // the database on each click. The next screen gets "other" = 2 together with the
                // valve, the relation and the room.
                if (tapsDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                    return;
                }
                Bundle bundle = new Bundle();
                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                if (relaDevices != null) {
                    bundle.putInt("other", 2);
                    bundle.putSerializable("device", tapsDevice);
                    bundle.putSerializable("relaDevices", relaDevices);
                    bundle.putSerializable("roomId", currentRoomId);
                    pushActivity(DeviceTimingActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法定时");
                }

            }
        });
        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the timing entry, but it opens the appointment screen.
                if (tapsDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                    return;
                }
                Bundle bundle = new Bundle();
                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                if (relaDevices != null) {
                    bundle.putInt("other", 2);
                    bundle.putSerializable("device", tapsDevice);
                    bundle.putSerializable("relaDevices", relaDevices);
                    bundle.putSerializable("roomId", currentRoomId);
                    pushActivity(MakeAnAppointmentActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法预约");
                }

            }
        });
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History opens even with no collector; cDevice is added only when one is known.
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
        mSetHeater.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {
            @Override
            public void OnOpenClick() {
                // The setpoint is truncated to an int string, so 21.8 becomes "21".
                String limitsValue = (int) mSetHeater.getCurrentValues() + "";
                mSetHeater.setSeekEnable(true);
                isGetPower = true;
                if (tapsDevice == null) {
                    return;
                }
                // In a virtual home nothing is sent: the open state and look change at once. When
                // user, parameter and collector are all known, the relation is saved with isOpen 1
                // and this setpoint.
                if ("-1".equals(tapsDevice.getHomeId())) {
                    tapsDevice.setOpenState(true);
                    tvTapsDeviceOpenState.setText(R.string.taps_on);
                    updateSwicthCloseToOpen();
                    failedHeaterUI(true);//允许修改温度
                    //保存虚拟体验馆的关联使用码 和温度信息
                    if (userid != null && relTempParameter != null && colDevice != null) {
                        saveRelaDevices(userid, colDevice, tapsDevice, relTempParameter, 1, limitsValue);
                    }
                } else {
                    // With a relation, the switch look changes before any reply. The command
                    // carries the stored index when there is one, or else the last index held in
                    // the field. Without a relation, the waiting dialog shows and
                    // ControlDeviceOperation.longIsTance is called for the valve.
                    if (AppNetWorkUtils.isNetworkAvailable(TapsDeviceActivity.this)) {//网络连接正常
                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                        if (relaDevices != null) {
                            updateSwicthCloseToOpen();
                            String cIndex = relaDevices.getcDevIndex();
                            if (cIndex != null) {
                                index = cIndex;
                            }
                            operation.deviceSwitchOperation(appContext, 1, tapsDevice, wallDevice, colDevice, relaDevices, limitsValue, index, publishTheme, wallPublishAppTheme,
                                    tapsDeviceState, linkageDeviceBean, showWaitingDialog);
                        } else {
                            showWaitingDialog.show();
                            new ControlDeviceOperation(appContext, tapsDevice).longIsTance(tapsDevice);//连接设备
                        }
                    } else {
                        ToastUtils.show("亲，请连接网络");
                    }
                }

            }

            @Override
            public void OnCloseClick() {
                // Mirrors OnOpenClick with switch value 0 and isOpen 0. Here the relation's index
                // is passed as it is, even when null, and the index field is left untouched.
                String limitsValue = (int) mSetHeater.getCurrentValues() + "";
                isGetPower = false;
                mSetHeater.setSeekEnable(false);
                if ("-1".equals(tapsDevice.getHomeId())) {
                    mSetHeater.setSeekEnable(false);
                    tapsDevice.setOpenState(false);
                    tvTapsDeviceOpenState.setText(R.string.taps_off);
                    updateSwicthOpenToClose();
                    //保存虚拟体验馆的关联使用码 和温度信息
                    if (userid != null && relTempParameter != null && colDevice != null) {
                        saveRelaDevices(userid, colDevice, tapsDevice, relTempParameter, 0, limitsValue);
                    }
                } else {
                    if (AppNetWorkUtils.isNetworkAvailable(TapsDeviceActivity.this)) {//网络连接正常
                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                        if (relaDevices != null) {
                            updateSwicthOpenToClose();
                            String cIndex = relaDevices.getcDevIndex();
                            operation.deviceSwitchOperation(appContext, 0, tapsDevice, wallDevice, colDevice, relaDevices, limitsValue,
                                    cIndex, publishTheme, wallPublishAppTheme, tapsDeviceState, linkageDeviceBean, showWaitingDialog);
                        } else {
                            showWaitingDialog.show();
                            new ControlDeviceOperation(appContext, tapsDevice).longIsTance(tapsDevice);//连接设备
                        }
                    } else {
                        ToastUtils.show("亲，请连接网络");
                    }
                }
            }
        });


        mSetHeater.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(ColorArcProgressBar seekBar, int progress, boolean fromUser) {
                // Only records the value while dragging; nothing is sent until
                // onStopTrackingTouch.
                sendTempValues02 = progress + "";
            }

            @Override
            public void onStartTrackingTouch(ColorArcProgressBar seekBar) {
                Log.i(TAG, "onStartTrackingTouch === " + "开始" + seekBar.getCurrentValues());
            }


            @Override
            public void onStopTrackingTouch(ColorArcProgressBar seekBar) {
                // The end of a drag sends the truncated setpoint through deviceAdiustOperation,
                // together with the valve type, both topics and the linkage record. A virtual home
                // only gets a toast.
                if (tapsDevice.getHomeId().equals("-1")) {//虚拟体验馆处理
                    ToastUtils.show("设定温度成功");
                } else {
                    sendTempValues01 = (int) seekBar.getCurrentValues() + "";
                    operation.deviceAdiustOperation(appContext, tapsDevice, wallDevice, colDevice, sendTempValues01, relTempParameter,
                            tapsDeviceState, publishTheme, wallPublishAppTheme, linkageDeviceBean, showWaitingDialog);//调整阀门开度
                }
            }


            @Override
            public void onSeekBarChanged(ColorArcProgressBar seekBar, int progress) {
                Log.i(TAG, "onSeekBarChanged === " + progress);
            }
        });
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings dialog needs a device that is not offline and a home permission
                // level other than 3. The home is looked up by the valve's home id.
                if (tapsDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线，请检查设备");
                    return;
                }
                FanmiHome fanmiHome = famiHomDao.searchHomeId(tapsDevice.getHomeId());
                int jurisdiction = fanmiHome.getHomeJurisdiction();
                if (jurisdiction == 3) {
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }
                final DeviceDialog deviceDialog = new DeviceDialog(TapsDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deviceDialog.setSocketVisble(false);
                deviceDialog.setTitle("关联");
                deviceDialog.setFenshuiqiTag(6);
                deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                    @Override
                    public void OnCreateRelDevice() {
                        FamiHomDao famiHomDao = new FamiHomDao(appContext);
                        String home_id = AppContext.getInstance().getHomeId();
                        FanmiHome famiHome = famiHomDao.searchHomeId(home_id);
                        // Starting a relation needs at least one collector in the room, a
                        // permission level other than 3 and a device count other than 8. The
                        // chooser reports back on ChangeColDeviceActivityTAG.
                        if (isRelevanceDevices != null && isRelevanceDevices.size() != 0) {
                            int jurisdiction = famiHome.getHomeJurisdiction();
                            if (jurisdiction == 3) {
                                ToastUtils.show(getResources().getString(R.string.use_lelve));
                                deviceDialog.dismiss();
                                return;
                            }
                            if (tapsDevice.getDeviceCount() == 8) {
                                ToastUtils.show(getResources().getString(R.string.device_count_max));
                                deviceDialog.dismiss();
                                return;
                            }
                            DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(tapsDevice.getPurposeId());
                            Intent intent = new Intent(TapsDeviceActivity.this, WallAndTapsColDeviceActivity.class);
                            intent.putExtra("device", tapsDevice);
                            intent.putExtra("devicePurpose", devicePurpose);
                            startActivityForResult(intent, ChangeColDeviceActivityTAG);
                            deviceDialog.dismiss();
                        } else {
                            ToastUtils.show("当前房间没有设备,请添加");
                        }

                    }
                });
                deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {
                    @Override
                    public void OnRemoveRelDevice() {
                        deviceDialog.cancel();
                        if (tapsDeviceState == null) {
                            tapsStateDialog.show();
                            // The positive button's listener is replaced after show(), once
                            // AlertDialog buttons exist. Unlike the builder's listener, this one
                            // keeps the dialog open until a type is picked.
                            tapsStateDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (tapsDeviceState == null) {
                                                ToastUtils.show("请您选择水阀的开关状态！");
                                                return;
                                            }
                                            tapsStateDialog.dismiss();
                                        }
                                    });
                        } else {
                            syncServerDialog.show();
                            threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The handler is copied into a local and checked, since
                                    // onDestroy nulls the field while the sync may still run.
                                    boolean result = RelationLoadingServer.syncAppointmentAndTimingDataForServer(userid, tapsDevice);
                                    MyHandler currentHandler = handler;
                                    if (currentHandler == null) {
                                        return;
                                    }
                                    if (result) {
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
                        // Changing the device's use opens ChangeDeviceUseActivity and finishes
                        // this screen.
                        Intent intent = new Intent();
                        if (tapsDevice != null) {
                            intent.putExtra("roomId", tapsDevice.getRoomId());
                            intent.putExtra("device", tapsDevice);
                        }

                        intent.setClass(TapsDeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                    @Override
                    public void OnChengeNetGrouping() {
                        // Linkage settings get the valve and the relaDevices field, which is null
                        // when checkRelevDevice found no relation.
                        Intent intent = new Intent(TapsDeviceActivity.this, SettingDeviceLinkageActivity.class);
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
                        // Network settings are refused for a virtual home.
                        if ("-1".equals(tapsDevice.getHomeId())) {
                            ToastUtils.show("虚拟体验馆无法进行网络设置");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(TapsDeviceActivity.this, NetWorkSettingActivity.class);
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

                        // Abnormal-state settings need the relation held in the field; userID is
                        // the inherited user id.
                        if (relaDevices != null) {
                            abnormalStateOperation.showAbnormalStateDialog(tapsDevice, relaDevices, userID);
                        } else {
                            ToastUtils.show("没有关联");
                        }
                    }
                });
                deviceDialog.show();
            }
        });
        mIvBack.setOnClickListener(this);
    }

    /**
     * 关闭服务打开的流
     */
    private void closeStream() {
        // Closes the most recent link's output and input. Both fields are nulled only when an
        // input stream was held; when only commandOut is set, it is closed but keeps its
        // reference.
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
     * Sets the room name again, from the valve's own room id.
     */
    @Override
    protected void processLogic() {
        if (famiRoomDao != null && tapsDevice != null) {
            FamiRoom fanmiRoom = famiRoomDao.searchRoom(tapsDevice.getRoomId());
            roomName.setText(fanmiRoom.getRoomName());
        }
    }


    /**
     * The back key dismisses any reconnect dialog and ends the screen here without calling the
     * superclass.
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
     * The back icon clears the LAN loop flag before finishing, so receive loops stop at their next
     * check.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_controldevice_back:
                isReceiveMessage = false;
                this.finish();
                break;
        }
    }

    /**
     * 关闭－>打开状态
     */
    private void updateSwicthCloseToOpen() {
        // Applies the open look, then refreshes the timing and appointment labels. Orders are
        // checked in list order. The first one with a future start time sets the On text and
        // returns; past ones set Off, and ones with no start time leave the label as it was. So
        // [past, future] goes Off then On, and [future, past] stops at On.
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        tvShowDeviceState.setText("已开启");
        mSetHeater.setCurrentBtnState(true);//让按钮开启或者关闭
        mSetHeater.setSeekEnable(true);
        if (tapsDevice != null) {
            List<DevTimes> devtimes = devTimeDao.searchDevTimesByDevNum(tapsDevice.getDeviceId());
            if (devtimes != null && devtimes.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> devorders = devOrderDao.searchDevOrdersByDevNum(tapsDevice.getDeviceId());
            if (devorders != null && devorders.size() > 0) {
                for (DevOrder or : devorders) {
                    if (or.getStartTime() != null) {
                        // Start times are epoch milliseconds stored as strings; a non-numeric one
                        // makes parseLong throw.
                        if (Long.parseLong(or.getStartTime()) > System.currentTimeMillis()) {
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
     * 打开状态开启－>关闭状态
     */
    private void updateSwicthOpenToClose() {
        // Same label logic as updateSwicthCloseToOpen, but with the closed background, tint and
        // text, and with dragging disabled first.
        mSetHeater.setSeekEnable(false);
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        tvShowDeviceState.setText("已关闭");
        mSetHeater.setCurrentBtnState(false);
        if (tapsDevice != null) {
            List<DevTimes> devtimes = devTimeDao.searchDevTimesByDevNum(tapsDevice.getDeviceId());
            if (devtimes != null && devtimes.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> devorders = devOrderDao.searchDevOrdersByDevNum(tapsDevice.getDeviceId());
            if (devorders != null && devorders.size() > 0) {
                for (DevOrder or : devorders) {
                    if (or.getStartTime() != null) {
                        if (Long.parseLong(or.getStartTime()) > System.currentTimeMillis()) {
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
     * Whatever b is, timing, appointment and the switch button are enabled; b only decides whether
     * the arc can be dragged.
     */
    private void failedHeaterUI(boolean b) {
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        mSetHeater.setBtnEnable(true);
        mSetHeater.setSeekEnable(b);

    }

    /**
     * Fills power and room temperature with random values from RadomNumberUtils, but only while
     * the valve is marked open. A closed valve keeps the previous text.
     */
    private void virHomeHeaterUI() {
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        if (tapsDevice.isOpenState()) {
            power.setText("功率" + ":");
            power.append(RadomNumberUtils.getVirPower() + "W");
            colTemp.setText("室温" + ":");
            colTemp.append(RadomNumberUtils.getRandTemp() + "℃");
        }

    }

    /**
     * 将主题进行拼接
     */
    private void splicingTheme(String mMacId) {
        // Builds the valve's three MQTT topics from its MAC. "AB12" gives app/AB12 for commands,
        // device/AB12 for the replies update() matches, and server/AB12. loadViewLayout appends ""
        // to the MAC, so a null MAC gives app/null.
        String mediaId = "app/";
        publishTheme = mediaId + mMacId;//发送给传统设备
        mediaId = "device/";
        subscribeTheme = mediaId + mMacId;//接受传统设备的主题
        mediaId = "server/";
        subscribeServerTheme = mediaId + mMacId;//接收传统设备服务器的主题
    }

    /**
     * 将采集设备的主题进行拼接
     */
    private void splicingThemeCol(String mMacId) {
        // Same pattern for the collector. colpublishTheme carries getTemp's queries, and
        // colsubscribeTheme is the topic update() reads heartbeats from.
        String mediaId = "app/";
        colpublishTheme = mediaId + mMacId;//发送给采集设备
        mediaId = "device/";
        colsubscribeTheme = mediaId + mMacId;//接受采集设备的主题
        mediaId = "server/";
        colsubscribeServerTheme = mediaId + mMacId;//接收采集设备服务器的主题
    }


    /**
     * 将壁挂炉的主题进行拼接
     */
    private void splicingThemeWall(String mMacId) {
        // Same pattern for the wall boiler. Only wallPublishAppTheme is read in this class, and it
        // is passed to the switch and setpoint operations.
        String mediaId = "app/";
        wallPublishAppTheme = mediaId + mMacId;//发送给壁挂炉
        mediaId = "device/";
        wallSubscribeDeviceTheme = mediaId + mMacId;//接受壁挂炉的主题
        mediaId = "server/";
        wallSubscribeServerTheme = mediaId + mMacId;//接收壁挂炉服务器的主题
    }

    /**
     * 验证设备是否关联
     */
    public void checkRelevDevice() {
        // searchTempDevice fills isRelevanceDevices before the branches below read it.
        searchTempDevice();
        // searchTempDevice has just created this dialog. Every branch below dismisses it, except
        // the no-collector one, where the HOUTAI_EXCUTER_FAILED case does.
        searchDeviceDialog.show();
        if (tapsDevice != null) {
            // With a stored relation, the valve's state is queried with its index, the collector
            // is loaded and a wall boiler related to it is looked up. The linkage label shows none
            // for a null, empty or "0" assName and shows linked for anything else.
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
            if (relaDevices != null) {//当前设备已经关联
                pushUnLedDevice(relaDevices.getcDevIndex());
                String mDevicesId = relaDevices.getMDevicesId();
                if (mDevicesId != null) {
                    colDevice = deviceDao.searchDevice(mDevicesId);
                }
                searchDeviceDialog.dismiss();
                checkMasterControlWithWallDevices(mDevicesId);
                String linkAgeName = relaDevices.getAssName();
                if (!StringUtils.isEmptyOrNull(linkAgeName)) {
                    if (linkAgeName.equals("0")) {
                        tv_linkage.setText("无联动");
                    } else {
                        tv_linkage.setText("已联动");
                    }
                } else {
                    tv_linkage.setText("无联动");
                }

            } else {//存在温度采集设备，但是没有自动关联上
                // Without a relation, the number of collectors in the room decides. Exactly one
                // posts ONLY_REL_DEVICE, which relates automatically. Several open the chooser
                // with the list. None queries state with index "0" outside a virtual home and
                // reports that no collector exists.
                if (isRelevanceDevices != null && isRelevanceDevices.size() != 0) {
                    if (isRelevanceDevices.size() == 1) {
                        handler.sendEmptyMessage(ONLY_REL_DEVICE);//自动关联
                        ToastUtils.show(this.getResources().getString(R.string.find_one_temperature_dev));
                        searchDeviceDialog.dismiss();
                    } else if (isRelevanceDevices.size() > 1) {
                        Intent intent = new Intent(TapsDeviceActivity.this, WallFurnaceColDeviceActivity01.class);
                        Bundle b = new Bundle();
                        b.putSerializable("isRelevanceDevices", (Serializable) isRelevanceDevices);
                        b.putSerializable("device", tapsDevice);
                        b.putSerializable("devicePurpose", devicePurpose);
                        intent.putExtras(b);
                        startActivity(intent);
                        searchDeviceDialog.dismiss();
                    }
                } else {//当前房间没有采集设备
                    if (!tapsDevice.getHomeId().equals("-1")) {
                        pushUnLedDevice("0");
                    }

                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                }
            }

        }
    }

    /**
     * 重新连接设备
     * 在设备连接超时的时候调用
     */
    private void restartConnectDevice() {
        // Shows a reconnect dialog and runs heartbeats on the pool until one succeeds or isConncet
        // is cleared. Each failure posts RESTART_CONNECT_DEVICE_FALULT, which dismisses the
        // dialog, and the loop tries again with no pause. Success posts
        // RESTART_CONNECT_DEVICE_SUCCESS, whose case clears the flag and reconnects over TCP.
        reConnectDeviceDialog = new ProgressDialog(TapsDeviceActivity.this);
        reConnectDeviceDialog.setTitle("正在重新连接设备...");
        reConnectDeviceDialog.setMessage("连接设备中...请稍候");
        reConnectDeviceDialog.show();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HeartBeat heartBeat = new HeartBeat();
                while (isConncet) {
                    boolean connect = heartBeat.deviceHearBeat(tapsDevice);
                    if (connect) {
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
     * 采集设备
     */
    private void judgeColDevNetwork() {
        // Only a collector outside the virtual home with network type 0 (LAN) gets a TCP
        // connection. Types 1 and -1 return here, and a phone without a network gets a toast
        // instead.
        if ("-1".equals(colDevice.getHomeId())) return;
        if (colDevice != null && colDevice.getDeviceNetworkType() != 0) return;
        if (AppNetWorkUtils.isNetworkAvailable(this)) {//网络连接正常
            isNetWorkConnect = true;
            if (colDevice != null) {
                connectTcp(colDevice);
            }
        } else {
            ToastUtils.show("亲没有网络，请设置网络");
        }
    }


    /**
     * 水阀
     */
    private void judgeHeaterDevNetWork() {
        // Same rule for the valve: only network type 0 outside home "-1" gets a LAN connection.
        if ("-1".equals(tapsDevice.getHomeId())) return;
        if (tapsDevice != null && tapsDevice.getDeviceNetworkType() != 0) return;
        if (AppNetWorkUtils.isNetworkAvailable(this)) {//网络连接正常
            isNetWorkConnect = true;
            connectTcp(tapsDevice);
        } else {
            ToastUtils.show("亲没有网络，请设置网络");
        }
    }

    /**
     * 连接设备
     *
     * @param device
     */
    private void connectTcp(final Device device) {
        // Opens a TCP link to the device's IP and port through EspTcpIp. On success the link is
        // recorded and its receive loop starts. On failure the device is marked -1, so the polling
        // tasks skip it.
        TcpConnectListener tcpListener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket socket) {
                Log.i(TAG, "连接成功------>" + in + "输出：" + out);
                // LAN commands for the valve go out on the stream kept in AppContext, so only the
                // valve's link sets it. Each link keeps its own socket and receive loop.
                if (device == tapsDevice) {
                    appContext.setTcpConnect(true);
                    appContext.setDataOut(out);
                    appContext.setDataIn(in);
                }
                // Whichever link connects last overwrites these fields, while lanSockets keeps
                // every socket so that onStop can close them all.
                isLanConnectDevice = true;
                commandOut = out;
                receiveServerMessageInput = in;
                isReceiveMessage = true;
                TapsDeviceActivity.this.socket = socket;
                lanSockets.add(socket);
                deviceThreadReceive(device, in, socket);
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "连接失败------->" + e.toString());
                // -1 also makes the timing, appointment and settings entries report the device as
                // offline.
                device.setDeviceNetworkType(-1);
                e.printStackTrace();
            }
        };
        EspTcpIp.connectDevice(device.getIP(), device.getPort(), tcpListener);
    }
    /**
     * 开启接收线程
     */
    public synchronized void deviceThreadReceive(final Device device, final DataInputStream receiveServerMessageInput, final Socket socket) {
        // synchronized guards only the submitting of the task; the loop itself runs on a pool
        // thread. It ends on -1, on an IOException or when isReceiveMessage is cleared. Each read
        // takes at most 400 bytes and is parsed by DeviceDataJsonUtils as one message; a read
        // under 14 bytes is logged and skipped.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[400];
                int rc = 0;
                while (isReceiveMessage) {
                    try {
                        if ((rc = receiveServerMessageInput.read(buf)) < 14) {
                            // -1 means the device closed the connection and ends the loop.
                            if (rc == -1) {
                                break;
                            }
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        }
                        String hex = new String(buf, 0, rc, "utf-8");
                        Bundle deviceDatas = new Bundle();
                        deviceDatas = DeviceDataJsonUtils.getDeviceDatas(hex);
                        if (deviceDatas != null) {
                            // Replies are used only when ConFlag equals the device's
                            // IsMasterControl. On the valve's link a relay state equal to
                            // deviceState posts DEVICE_GET_POWER; any other state posts 61. Both
                            // messages carry Current as the power. On the collector's link the
                            // reply's temp, a string, posts DEVICE_GET_TEMP.
                            if (device == tapsDevice && deviceDatas.getInt("ConFlag") == device.getIsMasterControl()) {
                                int currentState = deviceDatas.getInt("Relay_State");
                                if (currentState == deviceState) {
                                    Message msg = new Message();
                                    msg.what = DEVICE_GET_POWER;
                                    // Bundle.getInt returns 0 for a missing key, so a reply
                                    // without Current shows 0 W.
                                    msg.arg1 = deviceDatas.getInt("Current");
                                    Log.i(TAG, "设备功率值:" + msg.arg1);
                                    handler.sendMessage(msg);
                                } else {
                                    Log.i(TAG, "设备回复状态:" + currentState);
                                    Message msg = new Message();
                                    msg.what = 61;
                                    msg.arg1 = deviceDatas.getInt("Current");
                                    handler.sendMessage(msg);
                                }
                                isReceiveDeviceMessage = true;
                            } else if (device != tapsDevice && deviceDatas.getInt("ConFlag") == device.getIsMasterControl()) {
                                Message msg = new Message();
                                msg.what = DEVICE_GET_TEMP;
                                msg.arg1 = StringUtils.toInt(deviceDatas.getString("temp"));
                                Log.i(TAG, "设备温度值:" + msg.arg1);
                                handler.sendMessage(msg);
                                isReceiveDeviceMessage = true;
                            }
                        } else {
                            Log.i(TAG, "设备回复信息null");
                        }
                    } catch (IOException e) {
                        // A read failure ends this link's loop and releases its stream and
                        // socket; the other device's link goes on. Receiving again needs a new
                        // connectTcp.
                        if (socket != null && socket.isConnected()) {
                            if (receiveServerMessageInput != null) {
                                try {
                                    receiveServerMessageInput.close();
                                    socket.close();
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
                        break;
                    }
                }
            }
        });

    }

    /**
     * The MQTT service calls this for each message once onResume has registered this activity as
     * an observer. Messages on the valve's reply topic and on the collector's topic become handler
     * messages; other topics are ignored. Integer.valueOf and parseInt throw NumberFormatException
     * for non-numeric codes.
     */
    @Override
    public void update(String topic, DevcieMessageBody message) {
        //水阀主题
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(topic)) {
            switch (message.getMessageType()) {
                case "0": {//温控设备回复
                    // Result code 0 means the setpoint was accepted. The TEMPERATURE_CONTROL case
                    // also cancels operation.future and sets isReceiveInformation.
                    int resultCode = Integer.valueOf(message.getResultCode());
                    Message msg = handler.obtainMessage();
                    msg.arg1 = resultCode;
                    msg.what = TEMPERATURE_CONTROL;
                    handler.sendMessage(msg);
                    break;
                }
                case "3": {//开关控制回复
                    // Switch reply: case 65 treats 0 as closed and anything else as open. arg2 is
                    // never set here, so an open reply shows 0 W.
                    int result = Integer.valueOf(message.getResultCode());
                    Message msg = new Message();
                    msg.what = 65;
                    msg.arg1 = result;
                    handler.sendMessage(msg);
                    break;
                }
                case "7": {//关联回复
                    // Relate reply: a null or "0" index posts nothing. Any other index is stored
                    // and posted as RELEVE_SUCCESS, so "5" gives arg1 5.
                    String rdevIndex = message.getRdevIndex();
                    Message msg = new Message();
                    if (rdevIndex != null && !rdevIndex.equals(Integer.toString(0))) {
                        index = rdevIndex;
                        int resultCode = Integer.parseInt(rdevIndex);
                        msg.arg1 = resultCode;
                        msg.what = RELEVE_SUCCESS;
                        handler.sendMessage(msg);
                    }
                    break;
                }
                case "19": {//查询设备回复
                    // Status reply: the relay state goes in arg1, the power in arg2, and the whole
                    // body in the data bundle. The UNLED_DEVICE case reads Enable_Flag, RdevIndex
                    // and Limit_Value from it.
                    String deviceState02 = message.getRelay_State();
                    Message msg = handler.obtainMessage();
                    Bundle bundle = msg.getData();
                    bundle.putSerializable("deviceMessage", message);
                    msg.setData(bundle);
                    msg.what = UNLED_DEVICE;
                    msg.arg1 = Integer.parseInt(deviceState02);//开关状态
                    msg.arg2 = Integer.parseInt(message.getCurrent());//功率
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme) && colsubscribeTheme.equals(topic)) {
            switch (message.getMessageType()) {
                // The collector's heartbeat carries its temperature, which DEVICE_GET_TEMP shows.
                case "12"://心跳包
                    isReceiveDeviceMessage = true;
                    Message msg = new Message();
                    msg.what = DEVICE_GET_TEMP;
                    msg.arg1 = Integer.valueOf(message.getTemp());
                    handler.sendMessage(msg);
                    break;
            }
        }
    }

    /**
     * 搜索是否有采集温度的设备
     */
    public void searchTempDevice() {
        // Creates the search dialog and fills isRelevanceDevices with the collectors in the
        // valve's room.
        searchDeviceDialog = new ProgressDialog(this);
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        FamiHomDao famihomedao = new FamiHomDao(appContext);
        // The dialog created above is shown by checkRelevDevice. Without a purpose record for the
        // valve, HOUTAI_EXCUTER_FAILED is posted instead.
        new Runnable() {
            @Override
            public void run() {
                // This body runs on the calling thread, because the Runnable is invoked through
                // run() directly. isRelevanceDevices is therefore replaced before searchTempDevice
                // returns.
                String purposeId = tapsDevice.getPurposeId();
                DevicePurpose devicePurposes = devicePurposeDao.getPurposeIdToPurpose(purposeId);
                if (devicePurposes == null) {
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else {
                    String cRoomId = tapsDevice.getRoomId();
                    isRelevanceDevices = deviceDao.searchForCollect(cRoomId);

                }
            }
        }.run();
    }

    /***
     * 读取数据库中的关联关系
     */
    public void searchTempParameter() {
        // Loads all purposes, then picks the relevant parameter whose function code, read as
        // hexadecimal, equals 1. "01" and "1" match, while "0A" (10) does not. A later match
        // replaces an earlier one, and a code that is not hexadecimal throws
        // NumberFormatException.
        purposeList = devicePurposeDao.getAllPurpose();
        RelevantParameterDao relevantParameterDao = new RelevantParameterDao(appContext);
        List<RelevantParameter> relevantParamterList = relevantParameterDao.getRelevantParameters();
        if (relevantParamterList == null) {
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter tempParameter : relevantParamterList) {
                int faCodeInt = Integer.parseInt(tempParameter.getFunCode(), 16);
                if (faCodeInt == 1) {//温度参数
                    relTempParameter = tempParameter;
                }
            }
        }
    }

    /**
     * 手动关联
     */
    public void onSumbit(Device colDevice, String macType) {
        // Relates the valve to the given collector. A virtual home stores the relation locally
        // with index "1". Otherwise the phone must be online with MQTT connected, and the pair's
        // network types choose the path: both 0 use the LAN relate, and both 1 use the MQTT
        // relate. A -1 on either side or a mixed pair only shows a toast.
        if ("-1".equals(tapsDevice.getHomeId())) {//虚拟体验馆
            saveVirRdata(tapsDevice, colDevice, relTempParameter, "1");
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(this.getResources().getString(R.string.relevant_success));
            return;
        }
        if (getNetWorkType() && mqttClient.isConnected()) {
            if (tapsDevice != null && colDevice != null) {
                if (tapsDevice.getDeviceNetworkType() == -1 || colDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                } else {
                    if (tapsDevice.getDeviceNetworkType() == 0 && colDevice.getDeviceNetworkType() == 0) {//都处于局域网络
                        messageDialog.show();
                        sendLanCorrelationMessage(colDevice, tapsDevice);
                    } else if (tapsDevice.getDeviceNetworkType() == 1 && colDevice.getDeviceNetworkType() == 1) {//都处于互联网络
                        sendCorrelationMessage(colDevice, tapsDevice);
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
     * 手动-解除关联
     */
    public void onUnSumbit() {
        // Unrelates the valve from a collector. A virtual home calls saveVirRdata with the first
        // collector and index "1" and shows the unrelate toast. Otherwise the collector at
        // position is used. Both on the internet (1) sends unrelate commands, both on LAN (0)
        // sends nothing, and -1 or a mixed pair shows a toast. An empty list makes get throw
        // IndexOutOfBoundsException.
        if ("-1".equals(tapsDevice.getHomeId())) {//虚拟体验馆
            saveVirRdata(tapsDevice, isRelevanceDevices.get(0), relTempParameter, "1");
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(this.getResources().getString(R.string.relevant_unsuccess));
            return;
        }
        if (getNetWorkType() && mqttClient.isConnected()) {
            Device sDevice = isRelevanceDevices.get(position);
            if (tapsDevice != null && isRelevanceDevices.get(0) != null) {
                if (tapsDevice.getDeviceNetworkType() == -1 || sDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                } else {
                    if (tapsDevice.getDeviceNetworkType() == 0 && sDevice.getDeviceNetworkType() == 0) {
                        //都处于局域网络时不处理
                    } else if (tapsDevice.getDeviceNetworkType() == 1 && sDevice.getDeviceNetworkType() == 1) {//都处于互联网络
                        messageDialog.show();
                        sendUnCorrelationMessage(sDevice, tapsDevice);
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
     * 给设备发送关联指令
     *
     * @param colDevice
     * @param tapsDevice
     */
    private void sendCorrelationMessage(Device colDevice, Device tapsDevice) {
        // The collector's use code, a hex string, becomes bytes for the command, and its
        // IsMasterControl value is sent as the auto-connect flag. The index in the command starts
        // at 0, since the reply carries the index.
        Integer commandId = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short taskNumber = 1;
        Byte Generate_SeriallD = 0;
        String senceCode = devicePurposeDao.searchDevicePurposeName(colDevice.getDevicePurpose()).getuseCode();//采集设备的使用码
        byte[] mSenceCode = ByteUtil.hexStringToBytes(senceCode);
        Integer autoConnect = colDevice.getIsMasterControl();
        CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, tapsDevice, colDevice, userid, commandId,
                taskNumber, Generate_SeriallD, homeId,
                StaticConfig.CONTENT_CONTROLTYPE_MASTER,
                Generate_SeriallD, mSenceCode, autoConnect);
        // The dialog and timeout start after publishing. RELEVE_SUCCESS calls dismissDialog, which
        // sets isReceiveInformation, so the 6-second timeout then posts nothing.
        showDialog();
        isReceiveInformation = false;
        syncThreadTimeout();
    }

    /**
     * 给设备发送解除关联
     *
     * @param sDevice
     * @param ZhukongDiveice
     */
    private void sendUnCorrelationMessage(Device sDevice, Device ZhukongDiveice) {
        Log.i(TAG, "设备id--------->" + ZhukongDiveice.getDeviceId());
        // Each device gets its command on a topic built from its id, whereas the other commands use
        // publishTheme, which is built from the MAC.
        String publishTopic = "app/" + ZhukongDiveice.getDeviceId();
        // The valve gets a type 0 command addressed to it that describes the collector. The
        // collector gets a type 1 command addressed to it that describes the valve.
        String UnRelationCommand = getUnCorrelationCommand(ZhukongDiveice, sDevice, 0);
        MqttUtils.publish(mqttClient, publishTopic, UnRelationCommand);
        UnRelationCommand = getUnCorrelationCommand(sDevice, ZhukongDiveice, 1);
        MqttUtils.publish(mqttClient, "app/" + sDevice.getDeviceId(), UnRelationCommand);
        showDialog();
        isReceiveInformation = false;
        syncThreadTimeout();
    }

    /**
     * 将设备的关联关系保存到数据库  虚拟体验馆
     */
    private void saveVirRdata(Device itemDevice, Device colDevice, RelevantParameter relTempParameter, String cDevIndex) {
        // Virtual relations are stored closed (isOpen 0) with a setpoint of "20" and the given
        // index. The user id is read again from preferences.
        String userid = SharePrefUtil.getString(this, "userId", null);
        saveRelaDevices(userid, colDevice, itemDevice, relTempParameter, 0, 20 + "", cDevIndex);
    }

    /**
     * 当设备没有连接服务器时，更新数据库
     */
    private void updateRelaDevices(RelaDevices relaDevices, int isOpen, String temp) {
        // Changes the open flag and setpoint of an existing relation and saves it; a null relation
        // is ignored.
        if (relaDevices != null) {
            relaDevices.setIsOpen(isOpen);
            relaDevices.setTempData(temp);
            relaDevicesDao.saveOrUpdate(relaDevices);
        }

    }

    /**
     * 将设备的关联关系保存到数据库
     */
    private void saveRelaDevices(String userId, Device colDevice, Device tapsDevice,
                                 RelevantParameter relevantParameter, int isOpen, String temp) {
        // Builds a new record with the collector as master (M fields) and the valve as slave (S
        // fields), with no index, and saves or updates it. relevantParameter must not be null,
        // because its name is stored.
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setMDeviceName(colDevice.getDeviceName());
        relaDevices.setMDevicesId(colDevice.getDeviceId());
        relaDevices.setMuseCode(colDevice.getPurposeId());
        relaDevices.setServerZDeviceId(colDevice.getDeviceSid());//主控服务器id
        relaDevices.setSDeviceName(tapsDevice.getDeviceName());//从控名称
        relaDevices.setSDevicesId(tapsDevice.getDeviceId());//从控id
        relaDevices.setServerCDeviceID(tapsDevice.getDeviceSid());//从控设备服务器id
        relaDevices.setUserId(userId);//用户id
        relaDevices.setUseCode(tapsDevice.getPurposeId());
        relaDevices.setUseCodeName(relevantParameter.getRelevantparm());
        relaDevices.setMDevicesIdRoomId(colDevice.getRoomId());
        relaDevices.setSDevicesIdRoomId(tapsDevice.getRoomId());
        relaDevices.setOpen(isOpen);
        relaDevices.setTempData(temp);
        relaDevicesDao.saveOrUpdate(relaDevices);

    }

    /**
     * 将设备的关联关系保存到数据库
     */
    private void saveRelaDevices(String userId, Device colDevice, Device tapsDevice,
                                 RelevantParameter relevantParameter, int isOpen, String temp, String cDevIndex) {
        // Same record as the six-argument form plus the relation index, which the status query and
        // the switch commands read back as cDevIndex.
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setMDeviceName(colDevice.getDeviceName());
        relaDevices.setMDevicesId(colDevice.getDeviceId());
        relaDevices.setMuseCode(colDevice.getPurposeId());
        relaDevices.setServerZDeviceId(colDevice.getDeviceSid());//主控服务器id
        relaDevices.setSDeviceName(tapsDevice.getDeviceName());//从控名称
        relaDevices.setSDevicesId(tapsDevice.getDeviceId());//从控id
        relaDevices.setServerCDeviceID(tapsDevice.getDeviceSid());//从控设备服务器id
        relaDevices.setUserId(userId);//用户id
        relaDevices.setUseCode(tapsDevice.getPurposeId());
        relaDevices.setUseCodeName(relevantParameter.getRelevantparm());
        relaDevices.setMDevicesIdRoomId(colDevice.getRoomId());
        relaDevices.setSDevicesIdRoomId(tapsDevice.getRoomId());
        relaDevices.setOpen(isOpen);
        relaDevices.setTempData(temp);
        relaDevices.setcDevIndex(cDevIndex);
        relaDevicesDao.saveOrUpdate(relaDevices);

    }

    /**
     * 判断当前网络是否可用
     */
    private boolean getNetWorkType() {
        // onSumbit and onUnSumbit combine this result with the MQTT connection state.
        return NetWorkUtils.isOnline(this);
    }

    /**
     * 发送局域网关联数据
     *
     * @param wallDevice
     * @param tapsDevice
     */
    private void sendLanCorrelationMessage(Device wallDevice, Device tapsDevice) {
        // Relates over LAN on port "8267"; onSumbit passes the collector as wallDevice. The first
        // connection only records that the collector answered. When the valve's connection then
        // succeeds, the relate command addressed to the valve and describing the collector is
        // written to it, its replies are read on the pool and the 6-second timeout starts.
        isReceiveMessage = true;
        final String zhuKongCommandMessage = getCorrelationCommand(tapsDevice, wallDevice);
        String congKongCommandMessage = getCorrelationCommand(wallDevice, tapsDevice);
        Log.i(TAG, "主控设备Ip：" + wallDevice.getIP());
        // The two connects run independently. If the collector's onFinish has not run by the time
        // the valve's runs, ZHUKONG_OFFLINE is posted. isZhukongZaixian is never set back to
        // false, so a later attempt sees true from an earlier success.
        EspTcpIp.connectDevice(wallDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket socket) {
                isZhukongZaixian = true;
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });
        Log.i(TAG, "从控设备Ip：" + tapsDevice.getIP());
        EspTcpIp.connectDevice(tapsDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, final DataInputStream in, Socket socket) {
                if (isZhukongZaixian) {
                    isReceiveInformation = false;
                    out.print(zhuKongCommandMessage);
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
     * 接收局域网回复
     */
    public void setCLientThreadReceive(final DataInputStream in) {
        // Reads the valve's relate replies with the same framing as deviceThreadReceive: up to 400
        // bytes per read, reads under 14 bytes skipped, and -1 ending the loop. It runs while
        // isReceiveMessage stays true.
        byte[] buf = new byte[400];
        int rc = 0;
        // Every reply that parses is posted as LAN_SET_RELEVE_SUCCESS, with the parsed bundle as
        // its data. A read failure closes the stream and ends the loop.
        while (isReceiveMessage) {
            Log.i(TAG, "等待收取设备回复信息");
            if (in != null) {
                try {
                    if ((rc = in.read(buf)) < 14) {
                        if (rc == -1) {
                            break;
                        }
                        Log.i(TAG, "过滤垃圾消息");
                        continue;
                    }
                    String hex = new String(buf, 0, rc, "utf-8");
                    Log.i(TAG, "收到设备的信息" + hex);
                    Message msg = Message.obtain();
                    Bundle deviceDatas = new Bundle();
                    deviceDatas = DeviceDataJsonUtils.getDeviceDatas(hex);
                    if (deviceDatas != null) {
                        msg.what = LAN_SET_RELEVE_SUCCESS;
                        msg.setData(deviceDatas);
                        handler.sendMessage(msg);
                    } else {
                        Log.i(TAG, "接收设备信息错误");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 隐藏进度条Dialog
     */
    private void dismissDialog() {
        // Marks a reply as received, so a pending syncThreadTimeout posts nothing. It hides the
        // messageDialog rather than dismissing it, keeping it for the next show.
        isReceiveInformation = true;
        if (messageDialog != null)
            messageDialog.hide();
    }

    private void showDialog() {
        if (messageDialog != null) {
            messageDialog.show();
        }

    }

    /**
     * 生成关联数据
     *
     * @param wallDevice
     * @param tapsDevice
     * @return
     */
    private String getCorrelationCommand(Device wallDevice, Device tapsDevice) {
        // Builds a relate command (flag "1", index "0") addressed to the first device's id and
        // describing the second device by id, MAC, category and use code. The command id comes
        // from TimeBucketUtil.getUserId. sendLanCorrelationMessage passes the valve first, so the
        // command tells the valve about the collector.
        String cmdId = TimeBucketUtil.getUserId(this);
        DevicePurpose currentDevicePurpose = devicePurposeDao.searchDevicePurposeName(tapsDevice.getDevicePurpose());
        StringBuilder stringBufferCommand = CommandSpliceUtil.getRelateCommand(wallDevice.getDeviceId(), "1", "0",
                tapsDevice.getDeviceId(), tapsDevice.getmMacId(), tapsDevice.getCategory(),
                currentDevicePurpose.getuseCode(), "1", cmdId);
        return stringBufferCommand.toString();
    }

    /**
     * 解除设备关联指令
     *
     * @param wallDevice
     * @param tapsDevice
     * @return
     */
    private String getUnCorrelationCommand(Device wallDevice, Device tapsDevice, int type) {
        // Builds an unrelate command (flag "0") addressed to the first device and describing the
        // second. The index is the index field when a relation exists for the second device's id
        // in the current room, and a single space otherwise. The last argument is
        // TimeBucketUtil.getUserId.
        String cmdId = tapsDevice.getDeviceId();
        String localIp = tapsDevice.getIP();
        String deviceId = tapsDevice.getDeviceId();
        cmdId = "" + TimeBucketUtil.getCommandId(this);
        String userId = TimeBucketUtil.getUserId(this);
        DevicePurpose currentDevicePurpose = devicePurposeDao.searchDevicePurposeName(tapsDevice.getDevicePurpose());
        boolean searchRelaDevices = relaDevicesDao.searchRelaDevices(deviceId, currentRoomId);
        String cDevIndex = " ";
        if (searchRelaDevices) {
            cDevIndex = index;
        }
        StringBuilder stringBufferCommand = CommandSpliceUtil.getRelateCommand(wallDevice.getDeviceId(), "0", cDevIndex,
                tapsDevice.getDeviceId(), tapsDevice.getmMacId(), tapsDevice.getCategory(),
                currentDevicePurpose.getuseCode(), "1", userId);
        return stringBufferCommand.toString();
    }

    /***
     *  线程超时处理器
     */
    private void syncThreadTimeout() {
        // Waits 6 seconds on a pool thread, then posts TIMIOUT unless dismissDialog or a
        // TEMPERATURE_CONTROL reply has set isReceiveInformation. A reply at 2 seconds keeps it
        // quiet, while one at 7 seconds arrives after the toast. An interrupt cuts the wait short
        // and checks at once. The handler is copied to a local because onDestroy nulls the field.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000);
                    MyHandler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MyHandler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                }
            }
        });

    }

    /**
     * 后台查询设备当前状态
     */

    private void getPower() {
        // Runs every 3 seconds, starting now. A virtual home posts a random power as
        // DEVICE_GET_POWER. A real valve on the internet (type 1) with MQTT connected gets a
        // TASKSYNCHRO status query, and the reply returns through update() as type "19". A valve
        // on LAN (0) gets nothing here, since its LAN link reports power, and -1 is skipped.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (tapsDevice != null) {
                    if (tapsDevice.getDeviceNetworkType() != -1) {
                        Message msg = new Message();
                        if ("-1".equals(tapsDevice.getHomeId())) {
                            int virPower = RadomNumberUtils.getVirPower();
                            msg.what = DEVICE_GET_POWER;
                            msg.arg1 = virPower;
                            msg.arg2 = 1;
                            handler.sendMessage(msg);
                        } else {
                            Integer commandId = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                            Short taskNumber = 1;
                            Byte cDevIndex;
                            if (relaDevices != null) {
                                // The relation's index goes through Byte.valueOf. An exception
                                // inside a fixed-rate task stops all its later runs, so a bad
                                // index ends power polling until the next onStart.
                                cDevIndex = Byte.valueOf(relaDevices.getcDevIndex());
                            } else {
                                cDevIndex = Byte.valueOf("0");
                            }
                            if (tapsDevice.getDeviceNetworkType() != 0) {
                                if (tapsDevice.getDeviceNetworkType() == 1) {//只支持互联网
                                    if (mqttClient.isConnected()) {
                                        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, tapsDevice, userid, commandId, taskNumber, (byte) 0, homeId, cDevIndex);
                                    } else {
                                        Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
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
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * 获得温度
     */
    private void getTemp() {
        // Same schedule for the collector. A virtual home posts a random temperature, and a
        // collector on the internet with MQTT connected gets a command_GetCollect query on
        // colpublishTheme. Both tasks share one thread, so a slow run of one delays the other.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (colDevice != null) {
                    if (colDevice.getDeviceNetworkType() != -1) {
                        Message msg = new Message();
                        if ("-1".equals(colDevice.getHomeId())) {
                            int randTemp = RadomNumberUtils.getRandTemp();
                            Log.i(TAG, "随机温度产生：" + power);
                            msg.what = DEVICE_GET_TEMP;
                            msg.arg1 = randTemp;
                            handler.sendMessage(msg);
                        } else {
                            Integer commandId = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                            Short taskNumber = 1;
                            if (colDevice.getDeviceNetworkType() != 0) {
                                if (colDevice.getDeviceNetworkType() == 1) {//只支持互联网
                                    if (mqttClient.isConnected()) {
                                        CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, commandId, taskNumber, (byte) 0, homeId);
                                    } else {
                                        Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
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
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * 关联-服务器处理
     *
     * @param itemDevice
     * @param wallDevice
     */
    private void saveRDataAndUpServer(final Device wallDevice, final Device itemDevice,
                                      final RelevantParameter relParameter, final int isCloseOrOpen, final String temp, final String cDevIndex) {
        // Runs on the pool. As the RELEVE_SUCCESS case calls it, wallDevice is the valve and
        // itemDevice the collector, so assMasterId is the collector's server id and assPerformId
        // the valve's. Ids "12" and "34" give assName "12:34".
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userid = SharePrefUtil.getString(TapsDeviceActivity.this, "userId", null);
                String assMasterSId = itemDevice.getDeviceSid();
                String assPerformSId = wallDevice.getDeviceSid();

                String assParameter = relParameter.getFunCode();
                String assName = assMasterSId + ":" + assPerformSId;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userid);
                    jsonObject.put("assMasterId", assMasterSId);//主控设备服务器id
                    jsonObject.put("assPerformId", assPerformSId);//从控设备服务器id
                    jsonObject.put("assParameter", assParameter);
                    jsonObject.put("assName", assName);
                    jsonObject.put("controlParameter", temp);
                    jsonObject.put("controlState", Integer.toString(isCloseOrOpen));
                    jsonObject.put("index", cDevIndex);
                    // A non-empty cache below 20 queues the request (type 3) and saves locally at
                    // once. 20 or more posts CACHE_OVERFLOW_MAX without saving, and an empty cache
                    // reports directly. A missing answer is queued and saved too. Type "82000"
                    // saves and checks the first-relation sync, any other type posts
                    // RELEVE_FAILED, and an answer without a type posts nothing.
                    if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {//当前缓存数据量大于0，小于20
                        ServerUtils.searchCache(3, jsonObject, "associatedDevice", appContext);
                        saveRelaDevices(userid, itemDevice, wallDevice, relParameter, isCloseOrOpen, temp, cDevIndex);//保存本地
                        handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
                    } else if (cacheTableList.size() >= 20) {
                        handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                    } else if (cacheTableList.size() == 0) {
                        String reportingDevServer = LoginNet.reportingDevServer(jsonObject, "associatedDevice");
                        if (reportingDevServer == null) {//如果网络延时 或者 超时在缓存表缓存起来
                            ServerUtils.searchCache(3, jsonObject, "associatedDevice", appContext);
                            saveRelaDevices(userid, itemDevice, wallDevice, relParameter, isCloseOrOpen, temp, cDevIndex);
                            handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
                        } else {
                            JSONObject jsonObj = new JSONObject(reportingDevServer);
                            if (jsonObj.has("type")) {
                                String type = jsonObj.getString("type");
                                if (type.equals(Integer.toString(82000))) {//关联成功
                                    saveRelaDevices(userid, itemDevice, wallDevice, relParameter, isCloseOrOpen, temp, cDevIndex);
                                    //同步判断是否提交首次关联的服务器
                                    firstRelationDeviceOperation.checkSyncFirstRelation(itemDevice, wallDevice);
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
     * 解除关联-服务器处理
     *
     * @param wallDevice
     * @param itemDevice
     */
    private void DeleteServerDeviceAsyncTask(final Device wallDevice, final Device itemDevice) {
        // Mirrors saveRDataAndUpServer with cache type 4. The local relation is deleted when the
        // request is queued, when the server gives no answer, or when it answers type 82003. Any
        // other answer keeps the local relation. The deletion key is always the tapsDevice field,
        // not either argument.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userid = SharePrefUtil.getString(TapsDeviceActivity.this, "userId", null);
                JSONObject jsonObject = new JSONObject();
                try {
                    // The server ids go the same way as in saveRDataAndUpServer: assMasterId from
                    // itemDevice and assPerformId from wallDevice.
                    jsonObject.put("assMasterId", itemDevice.getDeviceSid());
                    jsonObject.put("assPerformId", wallDevice.getDeviceSid());
                    jsonObject.put("userId", userid);
                    // The "uploadingtag" string event is posted before any branch runs, so it goes
                    // out even when the overflow branch then only posts CACHE_OVERFLOW_MAX.
                    EventBus.getDefault().post("uploadingtag");
                    if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {//当前缓存数据量大于0，小于20
                        ServerUtils.searchCache(4, jsonObject, "REMOVE_ASSOCIATED_DEVICE", appContext);
                        relaDevicesDao.deleteToSDevicesId(tapsDevice.getDeviceId());
                    } else if (cacheTableList.size() >= 20) {
                        handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                    } else if (cacheTableList.size() == 0) {
                        String reportingDevServer = LoginNet.reportingDevServer(jsonObject, "removeAssociatedDevice");
                        if (reportingDevServer == null) {//如果网络延时 或者 超时在缓存表缓存起来
                            ServerUtils.searchCache(4, jsonObject, "REMOVE_ASSOCIATED_DEVICE", appContext);
                            relaDevicesDao.deleteToSDevicesId(tapsDevice.getDeviceId());
                        } else if (new JSONObject(reportingDevServer).optInt("type") == 82003) {//本地数据库也删除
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
     * 查询当前房间的壁挂炉联动
     */
    private void checkRelationWallDevice() {
        // Needs both a wall device and the valve before it queries their linkage. Otherwise it
        // toasts that the home has no wall boiler.
        if (wallDevice != null && tapsDevice != null) {
            linkageDeviceDao.searchtapsTapsIdAndwallDeviceId(tapsDevice.getDeviceId(), wallDevice.getDeviceId());
            return;
        }
        ToastUtils.show("当前房子没有壁挂炉");
    }

    /**
     * 检查水阀的状态
     */
    private void checkTapsState() {
        // With no stored type, the type dialog opens at once. Its confirm button is rewired after
        // show() so that it refuses to close until a type is picked.
        tapsStateBean = tapsStateDao.searchTapsDevices(tapsDevice.getDeviceId());
        if (tapsStateBean == null) {
            tapsStateDialog.show();
            tapsStateDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tapsDeviceState == null) {
                                ToastUtils.show("请您选择水阀的开关状态！");
                                return;
                            }
                            tapsStateDialog.dismiss();
                        }
                    });
        } else {
            // A stored type is copied into the field that commands and onPause use.
            tapsDeviceState = tapsStateBean.getState();
        }

    }

    /**
     * 创建水阀开关类型选择Dialog
     */
    public AlertDialog showTapsStateDialog(Context context) {
        // Preselects the item that matches the stored type ("1" selects item 0, "2" item 1), and a
        // type already in tapsDeviceState overrides it. Both lookups run only when a stored record
        // exists; without one, nothing is preselected (-1).
        TapsStateBean mTapsState = tapsStateDao.searchTapsDevices(tapsDevice.getDeviceId());
        int checkedItem = -1;
        if (mTapsState != null) {
            switch (mTapsState.getState()) {
                case "1":
                    checkedItem = 0;
                    break;
                case "2":
                    checkedItem = 1;
                    break;
            }

            if (tapsDeviceState != null) {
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
        // Item positions map to type codes: picking the second item sets tapsDeviceState to "2".
        final String[] items = {"1", "2"};
        String[] itemsNames = {"常开", "常关"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_theme_transparent);
        builder.setTitle("请选择水阀开关类型")
                .setIcon(R.mipmap.appicon_xhdpi)
                .setSingleChoiceItems(itemsNames, checkedItem,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tapsDeviceState = items[which];
                            }
                        })
                .setPositiveButton("确定", null);

        // The first press of the back key (repeat count 0) is consumed. With setCancelable(false)
        // as well, the user can close the dialog only through its button.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    return true;
                } else
                    return false;
            }
        });
        builder.create().setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Asks whether to link the valve with the wall boiler. In a virtual home the linkage is
     * written locally from wallDevice, colDevice and both relations, with setpoint "20" and a new
     * key, and 84100 or 84101 reports the result. Otherwise a LinkageDeviceOperation is created
     * and CONNECTION_LINKAGE starts the device flow. Cancel destroys any existing operation.
     */
    private void showLinkAgeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("是否需要智能水阀联动壁挂炉？")
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (linkageDeviceOperation != null) {
                                    linkageDeviceOperation.onDestroy();
                                }
                                dialog.cancel();
                            }
                        }
                )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tapsDevice.getHomeId().equals("-1")) {//虚拟体验馆的流程
                            LinkageDeviceBean bean = new LinkageDeviceBean();
                            bean.setWallDeviceId(wallDevice.getDeviceId());
                            bean.setMasterDeviceId(colDevice.getDeviceId());
                            bean.setTapsDeviceId(tapsDevice.getDeviceId());
                            bean.setTemp("20");
                            bean.setWallIndex(wallRelaDevices.getcDevIndex());
                            bean.setTapsIndex(relaDevices.getcDevIndex());
                            bean.setRoomID(tapsDevice.getRoomId());
                            bean.setKeyID(RadomNumberUtils.generateShortUuidCommandId());
                            bean.setUseID(relaDevices.getUseCode());
                            boolean b = linkageDeviceDao.insertOrUpdate(bean);//本地插入联动数据
                            if (b) {
                                handler.sendEmptyMessage(84100);
                            } else {
                                handler.sendEmptyMessage(84101);
                            }
                            dialog.cancel();
                        } else {
                            linkageDeviceOperation = new LinkageDeviceOperation(TapsDeviceActivity.this);
                            linkageDeviceOperation.onResume();
                            handler.sendEmptyMessage(CONNECTION_LINKAGE);
                        }
                    }
                });
        AlertDialog alertDialog2 = builder.create();
        alertDialog2.show();
    }

    /**
     * 查找采集设备关联的壁挂炉
     *
     * @param colDeviceId
     */
    private void checkMasterControlWithWallDevices(String colDeviceId) {
        // Scans the relations that searchSDevicePurpose returns for the collector id. Each one
        // with use code "21" sets wallRelaDevices and wallDevice, so with several matches the last
        // one wins, and each match runs checkRelationWallDevice.
        List<RelaDevices> rDevices = relaDevicesDao.searchSDevicePurpose(colDeviceId);
        for (RelaDevices device : rDevices) {
            if (device.getUseCode().equals("21")) {//壁挂炉
                wallRelaDevices = device;
                wallDevice = deviceDao.searchDevice(device.getSDevicesId());
                checkRelationWallDevice();
            }
        }
    }

    /**
     * 将水阀的状态发送给服务器
     */
    private void postToServerTapsSetStates(String state) {
        // Runs on the thread onPause starts, since it does network I/O. With no network, or for
        // home "-1", nothing is sent. Server type 84500 writes the state locally, inserting when
        // no record was loaded and updating when it differs. 84501 shows a failure toast, and
        // other types change nothing.
        if (!tapsDevice.getHomeId().equals("-1")) {//不是虚拟体验馆
            if (!NetWorkUtils.isOnline(this)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", tapsDevice.getDeviceSid());
                jsonObject.put("status", state);
                jsonObject.put("pid_house", tapsDevice.getHomeId());
                jsonObject.put("userId", userid);
                String serverMessage = InfraredNet.postToServerTapsSetStates(jsonObject);
                JSONObject jsonObjectRes = new JSONObject(serverMessage);
                if (jsonObjectRes.has("type")) {
                    int type = StringUtils.toInt(jsonObjectRes.getString("type"));
                    switch (type) {
                        case 84500://设置暖气阀常用状态成功
                            if (tapsStateBean != null) {
                                if (!tapsStateBean.getState().equals(state)) {
                                    tapsStateDao.updateDeviceState(tapsDevice.getDeviceId(), state);
                                }
                            } else {
                                TapsStateBean mTapsState = new TapsStateBean();
                                mTapsState.setDeviceId(tapsDevice.getDeviceId());
                                mTapsState.setState(state);
                                tapsStateDao.insertData(mTapsState);
                            }
                            break;
                        case 84501://设置暖气阀常用状态失败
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

    /**
     * 收到超时的事件
     *
     * @param mEventBus
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime mEventBus) {
        // Sticky EventOutTime events are delivered on the main thread, and onPushActivity receives
        // the same events. Only events for device "4" reach the handler: overtime "2" means the
        // reply wait timed out, and anything else marks the valve offline.
        if (mEventBus.getSync_on() == 1) {
            sync_on = 0;
        }
        if (mEventBus.getDevice() != null && mEventBus.getDevice().equals("4")) {
            if (mEventBus.getOverTime() != null && mEventBus.getOverTime().equals("2")) {
                handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                Log.e(TAG, "INFORMATION_WAIT_OVERTIME");
            } else {
                handler.sendEmptyMessage(DEVICE_OFFLINE);
                Log.e(TAG, "DEVICE_OFFLINE");
            }
        }
    }

    /**
     * 点击跳转到相应的页面
     *
     * @param mEventBus 事件类
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime mEventBus) {
        // Opens the timing, appointment or history screen with the event's bundle when the event
        // has a bundle, a function flag and device flag "4". The transition runs even for an
        // unknown function flag.
        if (mEventBus.getBundle() != null && mEventBus.getFunctionFlag() != null && mEventBus.getDeviceFlag() != null && mEventBus.getDeviceFlag().equals("4")) {
            switch (mEventBus.getFunctionFlag()) {
                case "DEVICE_TIME":
                    pushActivity(DeviceTimingActivity.class, mEventBus.getBundle());
                    break;
                case "DEVICE_ORDER":
                    pushActivity(MakeAnAppointmentActivity.class, mEventBus.getBundle());
                    break;
                case "DEVICE_HISTORY":
                    pushActivity(PowerHistoryActivity.class, mEventBus.getBundle());
                    break;
            }
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void getDataAgain() {

    }

    /**
     * Created on the main thread in onCreate, so handleMessage runs there and can touch views. It
     * returns early once the weakly referenced activity is gone, and as an inner class it reaches
     * the activity's fields directly.
     */
    private class MyHandler extends Handler {
        private WeakReference<BaseActivity> weakReference;

        public MyHandler(BaseActivity mainActivity) {
            weakReference = new WeakReference<>(mainActivity);

        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity mainActivity = weakReference.get();
            if (mainActivity == null) {
                return;
            } else {
                switch (msg.what) {
                    case DEVICE_GET_POWER://获得功率
                        // Both LAN and virtual power arrive here. The value shows only while the
                        // valve is marked open, and arg2 is not read.
                        if (tapsDevice.isOpenState()) {
                            tvTapsDeviceOpenState.setText(R.string.taps_on);
                            power.setText("功率" + ":");
                            power.append(msg.arg1 + "W");
                        } else {
                            power.setText("功率" + ":--W");
                            tvTapsDeviceOpenState.setText(R.string.taps_off);
                        }
                        break;
                    case INFORMATION_WAIT_OVERTIME://信息接收超时
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                        }
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        ToastUtils.show("请检查设备或网络是否正常");
                        // Restores the look from the last known open state, replacing any switch
                        // look set on click before a reply.
                        if (tapsDevice.isOpenState()) {
                            updateSwicthCloseToOpen();
                        } else {
                            updateSwicthOpenToClose();
                        }
                        break;
                    case 61://局域网设备回复的状态变化
                        if (tapsDevice.isOpenState()) {
                            power.setText("功率" + ":");
                            power.append(msg.arg1 + "W");
                        } else {
                            power.setText("功率" + ":--W");
                        }
                        break;
                    case 65://开关控制回复
                        // Reply to a switch command. With a relation the look already changed on
                        // click, so the switch look is updated here only when there is none. The
                        // power shows arg2, which update() leaves at 0.
                        showWaitingDialog.hide();
                        if (msg.arg1 == 0) {
                            isGetPower = false;
                            tapsDevice.setOpenState(false);
                            tvTapsDeviceOpenState.setText(R.string.taps_off);
                            if (relaDevices == null) {
                                updateSwicthOpenToClose();
                                mSetHeater.setCurrentBtnState(false);
                                mSetHeater.setSeekEnable(false);
                            }
                            power.setText("功率" + ":--W");
                        } else {
                            isGetPower = true;
                            tapsDevice.setOpenState(true);
                            tvTapsDeviceOpenState.setText(R.string.taps_on);
                            if (relaDevices == null) {
                                updateSwicthCloseToOpen();
                                mSetHeater.setCurrentBtnState(true);
                                mSetHeater.setSeekEnable(true);
                            }
                            power.setText("功率" + ":" + msg.arg2 + "W");
                        }
                        break;
                    case RELEVE_SUMBIT_SERVER:
                        // Reloads the relation so that later commands use the stored index.
                        relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                        ToastUtils.show(getResources().getString(R.string.relevant_success));
                        break;
                    case TEMPERATURE_CONTROL:
                        // Cancels the pending operation future with interruption and sets
                        // isReceiveInformation, so any waiting timeout stays quiet.
                        if (operation.future != null) {
                            operation.future.cancel(true);
                        }
                        isReceiveInformation = true;
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        if (msg.arg1 != 0) {//设备回复
                            ToastUtils.show("温控设定发送失败");
                        } else {
                            ToastUtils.show("温控设定发送成功");
                        }
                        break;
                    case TIMIOUT:
                        ToastUtils.show("连接超时");
                        messageDialog.dismiss();
                        if (showWaitingDialog != null) {
                            showWaitingDialog.hide();
                        }
                        break;
                    case HOUTAI_EXCUTER_FAILED: //未找到采集设备
                        // Dragging stays disabled, because failedHeaterUI(false) enables only the
                        // button and the entries.
                        if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
                            searchDeviceDialog.dismiss();
                        }
                        ToastUtils.showLong("无温度采集设备,自动关联失败");
                        failedHeaterUI(false);
                        break;
                    case NO_COL_DEVICE://当前设备没有带采集温度功能的设备
                        mSetHeater.setCurrentBtnState(false);
                        failedHeaterUI(false);
                        break;
                    case VIRTUAL_HOME_HEATER://虚拟体验馆操作
                        mSetHeater.setCurrentBtnState(true);
                        virHomeHeaterUI();
                        break;
                    case DEVICE_OFFLINE://设备离线
                        // Setting bLedThread before closeProgressDialog ends the status wait.
                        // Marking -1 then stops status polling and blocks the timing and
                        // appointment entries.
                        bLedThread = true;
                        closeProgressDialog();
                        mTvTiming.setEnabled(false);
                        mTvOrder.setEnabled(false);
                        tvShowDeviceState.setText("设备已离线");
                        tvShowDeviceYuyu.setEnabled(false);
                        tvShowDeviceTime.setEnabled(false);
                        updateSwicthOpenToClose();
                        tapsDevice.setDeviceNetworkType(-1);
                        showDeviceOfflineToast();// 提示设备离线
                        break;
                    case RESTART_CONNECT_DEVICE://连接超时，要求重新连接
                        restartConnectDevice();
                        break;
                    case RESTART_CONNECT_DEVICE_SUCCESS://重连成功的状态
                        ToastUtils.show("重新连接上设备，现在可以使用了");
                        // Clearing isConncet ends the heartbeat loop, and then both LAN links are
                        // opened again.
                        isConncet = false;//重连成功，终止心跳包
                        connectTcp(tapsDevice);//连接tcp
                        connectTcp(colDevice);//采集TCP
                        if (reConnectDeviceDialog != null) {
                            reConnectDeviceDialog.dismiss();
                        }
                        break;
                    case RESTART_CONNECT_DEVICE_FALULT://连接设备失败
                        if (reConnectDeviceDialog != null) {
                            reConnectDeviceDialog.dismiss();
                        }
                        break;
                    case DEVICE_GET_TEMP://采集设备获得到温度值
                        if (tapsDevice.getHomeId().equals("-1")) {
                            colTemp.setText("室温" + ":" + msg.arg1 + "℃");
                        } else {
                            // A real collector's value shows only while the collector is not
                            // marked -1; otherwise the text shows "--".
                            if (colDevice != null && colDevice.getDeviceNetworkType() != -1) {
                                colTemp.setText("室温" + ":" + msg.arg1 + "℃");
                            } else {
                                colTemp.setText("室温" + ":--" + "℃");
                            }
                        }
                        break;
                    case ONLY_REL_DEVICE://只有一台采集设备时自动关联
                        // A virtual home relates to the single collector at once and looks for a
                        // wall boiler related to it. A real home sends the relate command through
                        // onSumbit.
                        if (tapsDevice.getHomeId().equals("-1")) {//虚拟体验馆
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
                        index = msg.getData().getString("RIndex");
                        // No break here. With arg1 set to the parsed index, for example RIndex "3"
                        // giving 3, control falls through into RELEVE_SUCCESS.
                        msg.arg1 = Integer.parseInt(index);
                    case RELEVE_SUCCESS: {
                        // Relate succeeded. saveRDataAndUpServer saves the index locally and
                        // reports it to the server, closed with setpoint "20". The first collector
                        // then becomes colDevice and its topics are built.
                        dismissDialog();
                        String relevePar = msg.arg1 + "";
                        failedHeaterUI(true);
                        saveRDataAndUpServer(tapsDevice, isRelevanceDevices.get(0), relTempParameter, 0, "20", relevePar);
                        colDevice = isRelevanceDevices.get(0);
                        if (colDevice != null && !StringUtils.isEmpty(colDevice.getDeviceId())) {
                            splicingThemeCol(colDevice.getmMacId() + "");
                        }
                        mSetHeater.setCurrentValues(20f);
                        break;
                    }
                    case RELEVE_FAILED:
                        ToastUtils.show("关联失败");
                        break;
                    case NETWORK_ENVIROMATION:
                    case ZHUKONG_OFFLINE:
                        dismissDialog();
                        ToastUtils.show("关联失败");
                        break;
                    case RELEVE_UNSUCCESS://解除关联
                        // Unrelate clears the open state and the setpoint, then removes the
                        // relation through DeleteServerDeviceAsyncTask with the first collector.
                        dismissDialog();
                        ToastUtils.show(getResources().getString(R.string.relevant_unsuccess));
                        failedHeaterUI(false);
                        tapsDevice.setOpenState(false);
                        mSetHeater.setCurrentValues(0f);
                        if (tapsDevice != null && isRelevanceDevices.get(0) != null) {
                            DeleteServerDeviceAsyncTask(tapsDevice, isRelevanceDevices.get(0));
                        } else {
                            ToastUtils.show("解除关联失败");
                        }
                        break;
                    case UNLED_DEVICE: {//查询设备状态
                        // Status reply: closes the waiting dialog and marks the valve online (1).
                        bLedThread = true;
                        closeProgressDialog();
                        tapsDevice.setDeviceNetworkType(1);
                        Bundle indexbundle = msg.getData();
                        DevcieMessageBody ms = (DevcieMessageBody) indexbundle.get("deviceMessage");

                        int deviceState = msg.arg1;
                        enable_flag = Integer.parseInt(ms.getEnable_Flag());
                        String rdevIndex = ms.getRdevIndex();

                        theDeviceHasBeenManuallyReset(enable_flag, tapsDevice, TapsDeviceActivity.this);
                        // Only a relation with a non-zero index applies the full state: the
                        // setpoint from Limit_Value, the open state from the relay, the valve
                        // label from the type and the state label from enable_flag. With a
                        // relation but an index of "0" or null, only the power is shown. In both
                        // cases the method returns before the unrelated path.
                        if (relaDevices != null) {
                            if (rdevIndex != null && !rdevIndex.equals("0")) {
                                mSetHeater.setCurrentValues(Float.parseFloat(ms.getLimit_Value()));
                                if (deviceState == 0) {//关闭标记
                                    tapsDevice.setOpenState(false);
                                } else {//打开标志
                                    tapsDevice.setOpenState(true);
                                }

                                // The label reads the relay against the valve type. For a
                                // normally-open valve ("1"), relay 1 shows off and 0 shows on. For
                                // a normally-closed one ("2"), relay 0 shows off and anything else
                                // shows on. Without a type, the relay drives both the label and
                                // the switch look.
                                if (!StringUtils.isEmptyOrNull(tapsDeviceState)) {
                                    Log.i("tapsState", tapsDeviceState + "====继电器" + deviceState);
                                    switch (tapsDeviceState) {
                                        case "1"://常开
                                            if (deviceState == 1) {
                                                tvTapsDeviceOpenState.setText(R.string.taps_off);
                                            } else {
                                                tvTapsDeviceOpenState.setText(R.string.taps_on);
                                            }
                                            break;
                                        case "2"://常关
                                            if (deviceState == 0) {
                                                tvTapsDeviceOpenState.setText(R.string.taps_off);
                                            } else {
                                                tvTapsDeviceOpenState.setText(R.string.taps_on);
                                            }
                                    }
                                } else {//如果没有设置还是按照原来的规则来修改
                                    if (deviceState == 0) {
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
                                // Only the in-memory relation gets the new flag; nothing saves it
                                // here.
                                if (relaDevices.isOpen() != enable_flag) {
                                    relaDevices.setIsOpen(enable_flag);//更新
                                }

                                // enable_flag 0 shows closed in white, 1 shows the alarm text in
                                // red, and 2 or 3 show open in white. Other values leave the label
                                // as it is.
                                switch (enable_flag) {
                                    case 0://关闭
                                        updateSwicthOpenToClose();
                                        tvShowDeviceState.setText(R.string.devicestate_areadly_off);
                                        tvShowDeviceState.setTextColor(Color.WHITE);
                                        break;
                                    case 1://报警
                                        updateSwicthCloseToOpen();
                                        tvShowDeviceState.setText("有异常");
                                        tvShowDeviceState.setTextColor(Color.RED);
                                        break;
                                    case 2://正常
                                    case 3://运行
                                        updateSwicthCloseToOpen();
                                        tvShowDeviceState.setText(R.string.devicestate_areadly_on);
                                        tvShowDeviceState.setTextColor(Color.WHITE);
                                        break;
                                }
                            }
                            // Power above 3 W is shown and 3 or less shows "--", so 3 gives "--W"
                            // and 4 gives "4W".
                            if (msg.arg2 > 3) {
                                power.setText("功率" + ":");
                                power.append(msg.arg2 + "W");
                            } else {
                                power.setText("功率" + ":--W");
                            }
                            return;
                        }
                        //未关联的状态
                        if (deviceState == 0) {
                            updateSwicthOpenToClose();
                            tvTapsDeviceOpenState.setText(R.string.taps_off);
                            tapsDevice.setOpenState(false);
                        } else {
                            updateSwicthCloseToOpen();
                            tvTapsDeviceOpenState.setText(R.string.taps_on);
                            tapsDevice.setOpenState(true);
                            tapsDevice.setIsDopen(msg.arg1);
                        }
                        if (msg.arg2 > 3) {//功率值
                            power.setText("功率" + ":");
                            power.append(msg.arg2 + "W");
                        } else {
                            power.setText("功率" + ":--W");
                        }
                        break;
                    }
                    case RELEVE_SUCCESS_WALL:
                        dismissDialog();
                        failedHeaterUI(true);
                        break;
                    case CACHE_OVERFLOW_MAX:
                        ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                        break;
                    case CONNECTION_LINKAGE://联动连接设备
                        showDialog();
                        // connectionDevice runs on the main thread, and on success the rest runs
                        // on the pool. When all four sync results are false, the linkage is added
                        // at once with index 0.
                        if (linkageDeviceOperation.connectionDevice(wallDevice, tapsDevice)) {
                            threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    boolean wallTiming = linkageDeviceOperation.syncTiming(wallDevice, wallRelaDevices);
                                    boolean wallAppointment = linkageDeviceOperation.syncAppointment(wallDevice, wallRelaDevices);
                                    boolean tapsTiming = linkageDeviceOperation.syncTiming(tapsDevice);
                                    boolean tapsAppointment = linkageDeviceOperation.syncAppointment(tapsDevice);
                                    Byte linkageIndex = 0;
                                    if (!wallTiming && !wallAppointment && !tapsTiming && !tapsAppointment) {
                                        if (linkageDeviceOperation.addLinkageDataForServer(tapsDevice, wallDevice, colDevice,
                                                relaDevices, wallRelaDevices, linkageIndex)) {
                                            handler.sendEmptyMessage(84100);
                                        } else {
                                            handler.sendEmptyMessage(84101);
                                        }
                                    } else {
                                        // Otherwise the valve is reset and related again only when
                                        // one of its own results is true. When both are false its
                                        // flags stay false, and the flow ends in
                                        // CONNECTION_LINKAGE_ERROR.
                                        boolean tapsReset;
                                        boolean tapsConnect;
                                        if (!tapsTiming && !tapsAppointment) {
                                            tapsReset = false;
                                            tapsConnect = false;
                                        } else {
                                            linkageDeviceOperation.commandModifyUse(tapsDevice);
                                            tapsReset = linkageDeviceOperation.resetDeviceForServer(tapsDevice);
                                            tapsConnect = linkageDeviceOperation.connectionDeviceToReal(tapsDevice, colDevice);
                                        }
                                        // && binds tighter than ?:, so this reads ((wallTiming ||
                                        // wallAppointment) && delete) ? toReal : false. With both
                                        // wall results false, the delete call is skipped and
                                        // wallConnect is false.
                                        boolean wallConnect = (wallTiming || wallAppointment)
                                                && linkageDeviceOperation.connectionDeviceDeleteToReal(wallDevice, colDevice, relaDevices)
                                                ? linkageDeviceOperation.connectionDeviceToReal(wallDevice, colDevice) : false;
                                        // All three steps must succeed. The relations are then
                                        // reloaded so that the linkage uses the new indexes.
                                        if (tapsConnect && tapsReset && wallConnect) {
                                            relaDevices = relaDevicesDao.searchOneMDevicePurpose(tapsDevice.getDeviceId());
                                            wallRelaDevices = relaDevicesDao.getMDevicePurposeAlready(wallDevice.getDeviceId(), colDevice.getRoomId());
                                            if (linkageDeviceOperation.addLinkageDataForServer(tapsDevice, wallDevice, colDevice,
                                                    relaDevices, wallRelaDevices, linkageIndex)) {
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
                    case CONNECTION_LINKAGE_TIMEOUT:
                        dismissDialog();
                        ToastUtils.showLong("与" + wallDevice.getDeviceName() + "和" + tapsDevice.getDeviceName() + "交互失败，请检查设备");
                        break;
                    case CONNECTION_LINKAGE_ERROR:
                        dismissDialog();
                        ToastUtils.showLong("与" + wallDevice.getDeviceName() + "和" + tapsDevice.getDeviceName() + "交互失败，请手动复位设备，重新绑定");
                        break;
                    case SYNC_SERVER_APPOINTMENTANDTIMINGDATA_FAILED:
                        syncServerDialog.hide();
                        Toast.makeText(TapsDeviceActivity.this, "请删除定时或者预约数据，并确定设备任务处于关闭状态，再进行修改阀门状态！！！", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case SYNC_SERVER_APPOINTMENTANDTIMINGDATA_SUCCESS:
                        // After a successful sync the type dialog opens. Confirming sends the
                        // current setpoint with the newly chosen type and closes it; confirming
                        // with no type keeps it open.
                        syncServerDialog.hide();
                        tapsStateDialog.show();
                        tapsStateDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (tapsDeviceState == null) {
                                            ToastUtils.show("请您选择水阀的开关状态！");
                                            return;
                                        }
                                        sendTempValues01 = (int) mSetHeater.getCurrentValues() + "";
                                        operation.deviceAdiustOperation(appContext, tapsDevice, wallDevice, colDevice,
                                                sendTempValues01, relTempParameter, tapsDeviceState, publishTheme,
                                                wallPublishAppTheme, linkageDeviceBean, showWaitingDialog);//调整阀门开度
                                        tapsStateDialog.dismiss();
                                    }
                                });
                        break;
                    case 84100://保存联动数据成功
                        // 84100 and 84101 come from showLinkAgeDialog's virtual path and from the
                        // linkage flow.
                        if (messageDialog != null && messageDialog.isShowing()) {
                            messageDialog.hide();
                        }
                        ToastUtils.show("暖气阀联动壁挂炉成功");
                        break;
                    case 84101://保存联动数据失败
                        if (messageDialog != null && messageDialog.isShowing()) {
                            messageDialog.hide();
                        }
                        ToastUtils.show("暖气阀联动壁挂炉失败");
                        break;
                    default:
                        break;
                }
            }
        }


    }
}
