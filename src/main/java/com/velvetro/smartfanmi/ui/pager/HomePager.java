/*
 * Shows one room's page: a four-column grid of the room's devices loaded from the local database,
 * a row of environment readings, and a long-press menu for moving, renaming and deleting a device.
 * Readings come from random values every three seconds when the home id is "-1"; otherwise a
 * GatherTask supplies them from the room's devices of control types 1 to 3. Background work runs
 * on a single-thread executor or on AsyncTasks and reports back through a main-looper Handler. The
 * Handler's cases chain the delete steps: releasing relations on the server, deleting timings and
 * orders, sending the device command over MQTT, removing the binding on the server and clearing
 * local tables. Later steps read the device field set by the last long press, and two flags set by
 * the Handler decide whether the sleeping timeout tasks post their messages.
 */
package com.velvetro.smartfanmi.ui.pager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.AirConditionerOperation;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BasePager;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceAirStateDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.IGatherResultListener;
import com.velvetro.smartfanmi.listener.RelativeLayoutListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.AirConditionerActivity;
import com.velvetro.smartfanmi.ui.activitys.ConfigDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.ControlDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HeaterDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HumidificationDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.MoveDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.SetIndexActivity;
import com.velvetro.smartfanmi.ui.activitys.TapsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.TemperatureActivity;
import com.velvetro.smartfanmi.ui.activitys.UniversalControllerActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.AddDeviceActivity;
import com.velvetro.smartfanmi.ui.adapter.DevicesShortcutAdapter;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SameNameUtils;
import com.velvetro.smartfanmi.utils.ServerUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import me.drakeet.materialdialog.MaterialDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also an IDeviceInfomationObserver: long-connection deletes add it to the MQTT receive service
 * and onPause removes it. Its update callback has an empty body, so the delete flow moves on
 * through Handler messages and timeouts rather than through device replies.
 */
public class HomePager extends BasePager implements View.OnClickListener, IDeviceInfomationObserver {
    private static final String TAG = HomePager.class.getSimpleName();

    // 更新设备列表
    private static final int UPDATE_DEVICE_LIST = 1;
    /**
     * SHOW_PARAMTER reads a virtual home's random readings from showParamters, while
     * SHOW_DEVICE_PARAMTERS carries gathered readings inside the message's Bundle.
     */
    private static final int SHOW_PARAMTER = 2;
    private static final int SHOW_DEVICE_PARAMTERS = 3;

    /**
     * 删除设备返回的结果
     */
    private static final int DELETE_SUCCESS = 4;
    /**
     * Sent on a failure type from the binding removal, the bulk timing removal or the per-index
     * timing removal; the Handler closes the progress dialog and shows a failure toast.
     */
    private static final int DELETE_FAILED = 5;

    private static final int UPDATE_NAME_SUCCESS = 6;
    private static final int UPDATE_NAME_FAILED = 7;
    /**
     * Also sent by UpdateNameTask when the rename request returns null, which marks the relation
     * timeout as answered just as a failed delete does.
     */
    private static final int SERVER_EXCEPTION = 8; // 服务器异常

    /**
     * On success the Handler deletes the device's timings and orders on the server next; on
     * failure the chain ends with a toast.
     */
    private static final int RELEVE_SUCCESS = 11; // 解除关联的设备成功
    private static final int RELEVE_FAILED = 12; // 解除关联的设备失败

    /**
     * Sent by deviceZhilian so that the server-side binding removal starts from the main thread.
     */
    private static final int DELETE_SERVER_LOADING = 13;
    /**
     * Posted by countdownThree when isReceiveDeviceMessage is still false after its 5000 ms sleep.
     */
    private static final int INFORMATION_WAIT_OVERTIME = 14;

    /**
     * Asks the Handler to start RelieveDeviceAsyncTask for the device field;
     * deleteReleDeviceLongNet sends it when relations exist.
     */
    private static final int DELETE_RELADEVICE_SEND = 16;
    /**
     * 批量删除
     */
    private static final int DELETE_LOT_TIME_SUCCESS = 17;
    /**
     * Sent by each server step when the cache table already holds 20 or more rows; in that branch
     * the request is neither sent nor handed to the cache.
     */
    private static final int CACHE_OVERFLOW_MAX = 18;

    /**
     * 设备刷新(删除以后)
     */
    private static final int DEVICE_REFUSH = 21;
    /**
     * Handled by dataRefush, which rebuilds the adapter and all its listeners.
     */
    private static final int DATA_REFUSH = 22;

    /**
     * Posted by countDownDeleteCDevice after 5000 or 8000 ms unless deleteCDeviceTimeOutBoolean
     * was set. Unlike the other timeout, its case carries the controllable-device delete on to the
     * next step rather than only reporting.
     */
    private static final int DELETECDEVICE_WAIT_OVERTIME = 23;
    /**
     * Sent when RelieveCaijiDeviceAsyncTask succeeds with isDeleteCDevice true. The Handler then
     * sends the delete command, removes the binding on the server and clears each related device's
     * timings.
     */
    private static final int DELETETIMEANDORDER_SUCCESS = 24;
    /**
     * Sent by RelieveCaijiDeviceAsyncTask(RelaDevices) on its success paths; handleMessage has no
     * case with this value.
     */
    private static final int DELETETIMEANDORDER_FIALD = 25;

    private final static long CALL_ON_MILLTIME = 3000;

    /**
     * Same context the page was built with, kept in its own field; the Wi-Fi dialog and the
     * permission string lookup use it.
     */
    private Context mContext;
    /**
     * Room whose devices fill the grid. The device queries, the adapter, the add-device intents,
     * the air-conditioner intents and the gather task all take it.
     */
    private String roomId;
    /**
     * MQTT client for the stored uuId, set by initData and dataRefush and left unchanged when no
     * uuId has been saved. screenMasterControlDevices subscribes through it.
     */
    public MqttClient mqttClient;

    private TextView tvHumidity;
    private TextView tvTemperature;
    private TextView tvPm25;
    private TextView tvLight;
    private TextView tvTvoc;
    /**
     * Last gathered readings kept as ints. SHOW_DEVICE_PARAMTERS writes humidity, temperature and
     * light only for non-zero values; the PM2.5 slot is not written in this class.
     */
    private int i_tvHumidity;
    private int i_tvTemperature;
    private int i_tvPm25;
    private int i_tvLight;
    /**
     * Replaced by a new instance on every initData and dataRefush call, so its listeners are set
     * again after each rebuild.
     */
    private DevicesShortcutAdapter devicesShortcutAdapter;
    private RecyclerView rlvDevices;

    /**
     * Device chosen by the last long press. The Handler's delete steps read this field rather than
     * a parameter, so it has to keep pointing at that device until the delete chain ends.
     */
    private Device device;
    /**
     * Built once and reused for every delete on this page. It is shown when a delete is confirmed,
     * closed through dismissDialog, and hidden by the relation-timeout and relation-success cases.
     */
    private ProgressDialog progressDialog;
    /**
     * Read once in the constructor with default "-1". The rename check and the timing and rename
     * requests use this snapshot, while the click handlers and server tasks read preferences
     * again.
     */
    private String userId;
    /**
     * Last server reply of DeleteServerDeviceAsyncTask, kept in a field and returned from
     * doInBackground.
     */
    private String result;

    private AppContext appContext;
    /**
     * One worker thread. Gathering, the virtual reading loop, both countdowns and the relation and
     * timing requests run one after another in submission order, so a sleeping task delays
     * everything queued behind it.
     */
    private ExecutorService threadPool;

    private String cmdIdTime;
    /**
     * Second command id, set to 1 before each CHECKHOMEID command.
     */
    private Short cmdId2;

    private InfraredMatchingDao matchingDao;
    private DeviceDao deviceDao;
    private DevOrderDao devOrderDao;
    private DevTimeDao devTimeDao;
    private RelaDevicesDao relaDevicesDao;
    private DevicePurposeDao devicePurposeDao;
    private DeviceAirStateDao deviceAirStateDao;
    private FamiHomDao famiHomDao;
    private LinkageDeviceDao linkageDeviceDao;
    private AirConditionerOperation airConditionerOperation;

    /**
     * Builder for the offline prompt; dismissDialog only checks whether one was ever created.
     */
    private AlertDialog.Builder offDialog;
    private CacheTableDao cacheTableDao;
    /**
     * Snapshot of the cache table taken by each server step just before it decides how to send. It
     * is written from the executor thread and from AsyncTask threads.
     */
    private List<CacheTable> cacheTableList;

    //同名修改
    AlertDialog editDialog;

    /**
     * 长连接情景下，使用的按照时间排列的ID;
     */
    private Integer cmdIdTimeInteger;
    /**
     * Reset to false when a delete is confirmed. countdownThree posts INFORMATION_WAIT_OVERTIME
     * only while it is still false, and RELEVE_SUCCESS, DELETETIMEANDORDER_SUCCESS and the
     * relation timeout set it to true.
     */
    private boolean isReceiveDeviceMessage = false;         //收到设备返回的信息
    /**
     * 判断解除空调关系是否成功
     */
    private boolean deleteCDeviceTimeOutBoolean = false;

    /**
     * Relations found for a controllable long-connection device in deleteDevice. Both
     * relation-timeout branches and DELETETIMEANDORDER_SUCCESS iterate it, so it has to be set
     * before countDownDeleteCDevice fires.
     */
    List<RelaDevices> reMDevicesList;

    /**
     * Topic of the last CHECKHOMEID or relate command, "app/" followed by a MAC id.
     */
    private String theme;
    /**
     * Set by splicingTheme on each long press of a device that has a MAC id.
     */
    private String publishTheme;
    private String subscribeTheme;
    private String subscribeServerTheme;
    /**
     * Last name typed in the rename dialog. UpdateNameTask reads this field when it runs, not a
     * value captured when the task was created.
     */
    private String text;
    private boolean isLongNet = false;
    /**
     * List the adapter was built with. getDeviceData refills it in place, while several Handler
     * cases replace the field with a fresh query and pass that to addData.
     */
    private List<Device> deviceList;

    //设备采集参数列表
    private List<Device> controlDevices;

    /**
     * Created on the first UPDATE_DEVICE_LIST of a real home and dropped in onPause, so the next
     * resume builds a new one with the current device list.
     */
    private GatherTask gatherTask;

    /**
     * Filled by the virtual loop on the executor thread and read by SHOW_PARAMTER on the main
     * thread, keyed temp, hum, pm, tvoc and lamp.
     */
    private Map<String, Integer> showParamters;
    //删除长连接接口相关设备
    private MqttReceiveDeviceInformationService mReceiveDeviceIfs;

    /**
     * Compared in size with reMDevicesList when the relation timeout fires: equal sizes release
     * every relation in one request, otherwise each entry is handled by its index.
     */
    private List<RelaDevices> unRelataDevices;

    /**
     * Calls only the BasePager constructor. The DAOs, lists, executor and dialogs stay null, so
     * the methods here need the two-argument form.
     */
    public HomePager(Context context) {
        super(context);
    }

    public HomePager(Context context, String roomId) {
        // this(context) runs BasePager's constructor first. Field initializers such as the Handler
        // run right after it, before the lines below.
        this(context);
        this.mContext = context;
        this.roomId = roomId;
        this.appContext = AppContext.getInstance();
        threadPool = Executors.newSingleThreadExecutor();
        userId = SharePrefUtil.getString(context, "userId", "-1");
        // The title and message are fixed here, because every use of this dialog is a device
        // delete.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("删除设备");
        progressDialog.setMessage("正在删除设备,请等待...");
        // deviceDao is built from the page context; the other DAOs are built from the
        // application-wide AppContext.
        deviceDao = new DeviceDao(context);
        devicePurposeDao = new DevicePurposeDao(appContext);
        famiHomDao = new FamiHomDao(appContext);
        relaDevicesDao = new RelaDevicesDao(appContext);
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        matchingDao = new InfraredMatchingDao(appContext);
        linkageDeviceDao = new LinkageDeviceDao(appContext);
        deviceAirStateDao = new DeviceAirStateDao(appContext);
        cacheTableDao = new CacheTableDao(appContext);
        // Shared singleton that deleteDaoData uses to sync infrared deletions.
        airConditionerOperation = AirConditionerOperation.getInstance();
        deviceList = new ArrayList<>();
        showParamters = new HashMap<>();
        controlDevices = new ArrayList<>();
        cacheTableList = new ArrayList<>();
        unRelataDevices = new ArrayList<>();
        // Registration needs the @Subscribe method onMessageEvent, because EventBus rejects a
        // subscriber that has none.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        // Inflated without a parent. The reading views and the device grid found below are kept in
        // fields for the Handler to update.
        View view = LayoutInflater.from(context).inflate(R.layout.home_vp_itemlayout, null);
        tvHumidity = (TextView) view.findViewById(R.id.tv_shidu_value);
        tvTemperature = (TextView) view.findViewById(R.id.tv_temp_value);
        tvPm25 = (TextView) view.findViewById(R.id.tv_pm_value);
        tvLight = (TextView) view.findViewById(R.id.tv_sun_value);
        rlvDevices = (RecyclerView) view.findViewById(R.id.rlv_deviceshortcut);
        tvTvoc = (TextView) view.findViewById(R.id.tv_tvoc_value);

        // Four device shortcuts per row.
        rlvDevices.setLayoutManager(new GridLayoutManager(context, 4));
       // Only the humidity, light, PM2.5 and temperature views get the click listener; the TVOC
       // view only displays values.
       setLisenter();
        return view;
    }

    private void setLisenter() {
        tvHumidity.setOnClickListener(this);
        tvLight.setOnClickListener(this);
        tvPm25.setOnClickListener(this);
        tvTemperature.setOnClickListener(this);
    }


    /**
     * 添加数据
     */
    @Override
    public void initData() {
        // A new adapter on each call. It shares deviceList by reference, so getDeviceData's
        // in-place refill shows up after notifyDataSetChanged.
        devicesShortcutAdapter = new DevicesShortcutAdapter(context, deviceList, roomId);
        rlvDevices.setAdapter(devicesShortcutAdapter);
        //获取mqtt实例
        String uuId = SharePrefUtil.getString(appContext, "uuId", "-1");
        // The "-1" default means no uuId was saved; mqttClient then keeps whatever it held before.
        if (!"-1".equals(uuId)) {
            mqttClient = appContext.getMqttClient(uuId);
        }

        //按钮监听
        devicesShortcutAdapter.setRelativeLayoutListener(new RelativeLayoutListener() {
            @Override
            public void onClick(int p) {
                // Login is demanded only for a real home; with home id "-1" devices open without a
                // stored userId.
                if (StringUtils.isEmpty(SharePrefUtil.getString(context, "userId", null))
                        && !"-1".equals(appContext.getHomeId())) {
                    ToastUtils.show("亲...您还没有登录呢");
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    //兼容旧的设备类型名称
                    if (deviceList.get(p).getDevicePurpose().equals("壁挂炉小二")) {
                        deviceList.get(p).setDevicePurpose("壁挂炉智能伴侣");
                    } else if (deviceList.get(p).getDevicePurpose().equals("空调小二")) {
                        deviceList.get(p).setDevicePurpose("空调智能伴侣");
                    } else if (deviceList.get(p).getDevicePurpose().equals("温湿光采集终端")) {
                        deviceList.get(p).setDevicePurpose("温湿光控制器");
                    }
                    // Purposes not listed below match no case, and the tap then does nothing. Most
                    // purposes open ControlDeviceActivity with the device as the "device" extra.
                    switch (deviceList.get(p).getDevicePurpose()) {
                        case "台灯":
                            Intent intent = new Intent();
                            intent.putExtra("device", deviceList.get(p));
                            intent.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent);
                            break;
                        case "顶灯":
                            Intent intent01 = new Intent();
                            intent01.putExtra("device", deviceList.get(p));
                            intent01.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent01);
                            break;
                        case "热水壶":
                            Intent intent02 = new Intent();
                            intent02.putExtra("device", deviceList.get(p));
                            intent02.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent02);
                            break;
                        case "饮水机":
                            Intent intent03 = new Intent();
                            intent03.putExtra("device", deviceList.get(p));
                            intent03.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent03);
                            break;
                        case "智能暖气阀门":
                            Intent intent04 = new Intent();
                            intent04.putExtra("device", deviceList.get(p));
                            intent04.setClass(context, TapsDeviceActivity.class);
                            context.startActivity(intent04);
                            break;
                        case "风扇":
                            Intent intent05 = new Intent();
                            intent05.putExtra("device", deviceList.get(p));
                            intent05.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent05);
                            break;
                        case "净水器":
                            Intent intent06 = new Intent();
                            intent06.putExtra("device", deviceList.get(p));
                            intent06.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent06);
                            break;
                        case "加湿器":
                            Intent intent07 = new Intent();
                            intent07.putExtra("device", deviceList.get(p));
                            // The humidifier and dehumidifier share HumidificationDeviceActivity
                            // and differ only in the flag extra, 10 here and 11 below.
                            intent07.putExtra("flag", 10);
                            intent07.setClass(context, HumidificationDeviceActivity.class);
                            context.startActivity(intent07);
                            break;
                        case "除湿器":
                            Intent intent08 = new Intent();
                            intent08.putExtra("device", deviceList.get(p));
                            intent08.putExtra("flag", 11);
                            intent08.setClass(context, HumidificationDeviceActivity.class);
                            context.startActivity(intent08);
                            break;
                        case "油烟机":
                            Intent intent09 = new Intent();
                            intent09.putExtra("device", deviceList.get(p));
                            intent09.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent09);
                            break;
                        case "空调":
                            Intent intent10 = new Intent();
                            intent10.putExtra("device", deviceList.get(p));
                            // Air conditioners also pass roomId, as the air-conditioner companion
                            // case does.
                            intent10.putExtra("roomId", roomId);
                            intent10.setClass(context, AirConditionerActivity.class);
                            context.startActivity(intent10);
                            break;
                        case "空气净化器":
                            Intent intent11 = new Intent();
                            intent11.putExtra("device", deviceList.get(p));
                            intent11.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent11);
                            break;
                        case "自动窗帘":
                            Intent intent12 = new Intent();
                            intent12.putExtra("device", deviceList.get(p));
                            intent12.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent12);
                            break;
                        case "温湿光控制器":
                            Intent intent13 = new Intent();
                            intent13.putExtra("device", deviceList.get(p));
                            // Both controller purposes share UniversalControllerActivity and are
                            // told apart by flag 1 here and flag 2 for the universal controller.
                            intent13.putExtra("flag", 1);
                            intent13.setClass(context, UniversalControllerActivity.class);
                            context.startActivity(intent13);
                            break;
                        case "智能插座":
                            Intent intent14 = new Intent();
                            intent14.putExtra("device", deviceList.get(p));
                            intent14.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent14);
                            break;
                        case "万能控制器":
                            Intent intent15 = new Intent();
                            intent15.putExtra("device", deviceList.get(p));
                            intent15.putExtra("flag", 2);
                            intent15.setClass(context, UniversalControllerActivity.class);
                            context.startActivity(intent15);
                            break;
                        case "电暖器":
                            Intent intent16 = new Intent();
                            intent16.putExtra("device", deviceList.get(p));
                            intent16.setClass(context, HeaterDeviceActivity.class);
                            context.startActivity(intent16);
                            break;
                        case "壁灯":
                            Intent intent18 = new Intent();
                            intent18.putExtra("device", deviceList.get(p));
                            intent18.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent18);
                            break;
                        case "热水器":
                            Intent intent19 = new Intent();
                            intent19.putExtra("device", deviceList.get(p));
                            intent19.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent19);
                            break;
                        case "换气扇":
                            Intent intent20 = new Intent();
                            intent20.putExtra("device", deviceList.get(p));
                            intent20.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent20);
                            break;
                        case "智能供水阀门":
                            Intent intent21 = new Intent();
                            intent21.putExtra("device", deviceList.get(p));
                            intent21.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent21);
                            break;
                        case "智能燃气阀门":
                            Intent intent22 = new Intent();
                            intent22.putExtra("device", deviceList.get(p));
                            intent22.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent22);
                            break;
                        case "电视":
                            Intent intent23 = new Intent();
                            intent23.putExtra("device", deviceList.get(p));
                            intent23.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent23);
                            break;
                        case "音响":
                            Intent intent24 = new Intent();
                            intent24.putExtra("device", deviceList.get(p));
                            intent24.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent24);
                            break;
                        case "壁挂炉智能伴侣":
                            Device tempWallFurnace = deviceList.get(p);
                            // The wall-furnace companion opens only when
                            // DeviceUtils.deviceCategoryIs2or3 accepts it for this context;
                            // otherwise a toast asks for a temperature collecting device to be
                            // added.
                            if (DeviceUtils.deviceCategoryIs2or3(context, tempWallFurnace)){
                                Intent intent100 = new Intent();
                                intent100.putExtra("device", tempWallFurnace);
                                intent100.putExtra("roomId", roomId);
                                intent100.setClass(context, WallFurnaceActivity.class);
                                context.startActivity(intent100);
                            }else {
                                ToastUtils.show("当前房子没有温控采集设备，请添加");
                            }

                            break;
                        case "空调智能伴侣":
                            Intent intent26 = new Intent();
                            intent26.putExtra("device", deviceList.get(p));
                            intent26.putExtra("roomId", roomId);
                            intent26.setClass(context, AirConditionerActivity.class);
                            context.startActivity(intent26);
                            break;
                    }
                }
            }
        });
        // 添加设备
        devicesShortcutAdapter.setAddDeviceOnClicListener(new DevicesShortcutAdapter.AddDeviceOnClicListener() {
            @Override
            public void addOnClick() {
                // A virtual home goes straight to ConfigDeviceActivity. A real home needs Wi-Fi, a
                // stored userId and a permission level other than 3, checked in that order, before
                // AddDeviceActivity opens.
                if ("-1".equals(appContext.getHomeId())) {
                    Intent intent = new Intent();
                    intent.putExtra("roomId", roomId);
                    intent.setClass(context, ConfigDeviceActivity.class);
                    context.startActivity(intent);
                } else {
                    // Without Wi-Fi only the settings prompt appears, and the login and permission
                    // checks are skipped.
                    if (!NetWorkUtils.isWiFi(appContext)) {
                        initCheckWifiDialog();
                    } else {
                        if (StringUtils.isEmpty(SharePrefUtil.getString(context, "userId", null))) {
                            ToastUtils.show("亲...您还没有登录呢");
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            // searchHomeId has to find the current home, since getHomeJurisdiction
                            // is called on its result without a null check.
                            int homeJurisdiction = famiHomDao.searchHomeId(appContext.getHomeId()).getHomeJurisdiction();
                            if (3 == homeJurisdiction) {
                                ToastUtils.show(mContext.getResources().getString(R.string.user_permissions_3));
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("roomId", roomId);
                                intent.setClass(context, AddDeviceActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

         //长按删除设备

        devicesShortcutAdapter.setOnLongItemClickListener(new DevicesShortcutAdapter.onLongItemClickListener() {
            @Override
            public void onLongItemClick(int position) {
                // Stores the pressed device in the field that the delete chain later reads.
                device = deviceList.get(position);
                if (device == null) {
                    ToastUtils.show("当前设备已删除");
                    devicesShortcutAdapter.notifyDataSetChanged();
                    deviceList.remove(position);
                }
                // Builds the edit menu. setViewListener wires its move, delete, dismiss and rename
                // rows, and each row closes editDialog before doing anything else.
                View view = LayoutInflater.from(context).inflate(R.layout.editdevice_dialog, null);
                setViewListener(view, device, position);
                editDialog = new AlertDialog.Builder(context).create();
                editDialog.setTitle(device.getDeviceName());
                editDialog.setView(view);
                editDialog.show();
                // Topics are rebuilt only for devices with a MAC id; otherwise the previous
                // device's topics remain.
                if (!StringUtils.isEmpty(device.getmMacId())) {
                    //拼接 推送订阅主题
                   splicingTheme(device.getmMacId());
                }
            }
        });
        //虚拟采集参数显示

        updateVirtualParameterShow();
    }


    /**
     * 修改别名，删除设备
     *
     * @param view
     * @param device
     * @param position
     */
    private void setViewListener(View view, final Device device, final int position) {
        // The device and position are final parameters, so each listener here starts from the
        // pressed device, though the Handler steps after a delete read the field.
        RelativeLayout moveLayout = (RelativeLayout) view.findViewById(R.id.rl_devicemove);
        RelativeLayout deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_devicedelete);
        RelativeLayout dismissLayout = (RelativeLayout) view.findViewById(R.id.rl_dismiss);
        RelativeLayout updateNameLayout = (RelativeLayout) view.findViewById(R.id.rl_deviceupdatename);

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("警告！");
                builder.setMessage("亲...请谨慎操作，删除设备后设备信息全部清除，设备恢复出厂设置，并且删除设备将导致之前设置的任务失效");
                // The dismissing action is attached to the positive button and the confirming
                // action to the negative one, so the labels decide the outcome, not the button
                // roles.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears any open progress dialog before the network check.
                        dismissDialog();
                        if (!NetWorkUtils.isOnline(context)) {
                            ToastUtils.show("亲...无网络服务，请连接网络");
                        } else {
                            // Shown before the home id check, so both the virtual and the real
                            // delete paths end by closing it.
                            progressDialog.show();
                            // Both flags start false for each delete; the countdowns post their
                            // messages unless a later Handler case sets the flags.
                            isReceiveDeviceMessage = false;
                            deleteCDeviceTimeOutBoolean = false;
                            // Home id "-1" marks a virtual device, which is removed from local
                            // tables only; getHomeId must not be null.
                            if (device.getHomeId().equals("-1")) {
                                virDeleteDevice(device);
                            } else {
                                deleteDevice(device);
                            }
                        }
                    }
                });
                builder.show();
            }
        });
        moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("警告！");
                builder.setMessage("亲...请谨慎操作，移动设备后设备信息全部清除，设备恢复出厂设置，并且与设备相关的任务失效");
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Moving needs only a network connection; the move itself happens in
                // MoveDeviceActivity with the device as extra.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        if (!NetWorkUtils.isOnline(context)) {
                            ToastUtils.show("亲...无网络服务，请连接网络");
                        } else {
                            Intent intent = new Intent(context, MoveDeviceActivity.class);
                            intent.putExtra("device", device);
                            context.startActivity(intent);
                        }
                    }
                });
                builder.show();
            }
        });
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }
            }
        });
        updateNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                // Uses the userId read in the constructor, so a login made after the page was
                // built is not seen by this check.
                if ("-1".equals(userId)) {
                    ToastUtils.show("亲...您还没有登录，不能更改别名");
                } else {
                    final MaterialDialog setMaterialDialog = new MaterialDialog(context);
                    setMaterialDialog.setTitle("修改昵称");
                    final EditText edit = new EditText(context);
                    edit.setText(device.getDeviceName());
                    setMaterialDialog.setContentView(edit);
                    setMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setMaterialDialog.dismiss();
                            // Kept in the field, because UpdateNameTask later reads the name from
                            // there.
                            text = edit.getText().toString();
                            // routineSet returns 1 to 4 for the four rejected forms named in the
                            // toasts; any other value means the name passed these checks.
                            int i = SameNameUtils.routineSet(text);
                            switch (i) {
                                case 1:
                                    ToastUtils.show("请填写别名");
                                    break;
                                case 2:
                                    ToastUtils.show("设备别名最多10位!");
                                    break;
                                case 3:
                                    ToastUtils.show("不允许含有空格");
                                    break;
                                case 4:
                                    ToastUtils.show("只允许输入汉字、数字、大小写字母");
                                    break;
                                default:
                                    // A name already used in this room is refused before anything
                                    // is changed.
                                    boolean bool = SameNameUtils.deviceSameName(text, roomId);
                                    if (bool) {
                                        ToastUtils.show("该名字已存在");
                                    } else {
                                        // The in-memory device is renamed before the server call
                                        // or the local update.
                                        device.setDeviceName(text);
                                        // Real devices are renamed through UpdateNameTask; virtual
                                        // ones only in the local table, followed by the same
                                        // success message.
                                        if (!"-1".equals(device.getHomeId())) {
                                            new UpdateNameTask(position).execute(device);
                                        } else {
                                            deviceDao.updateDeviceName(device, text);
                                            handler.sendEmptyMessage(UPDATE_NAME_SUCCESS);
                                        }
                                    }
                                    break;
                            }

                        }
                    });
                    setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setMaterialDialog.dismiss();
                        }
                    });
                    setMaterialDialog.show();

                }
            }
        });

    }

    /**
     * 拼接 发布监听独一主题
     */
    private void splicingTheme(String uniqueTheme) {
        // Example: MAC id A1 gives app/A1 for publishing, and device/A1 and server/A1 for
        // subscribing.
        publishTheme = "app/" + uniqueTheme;
        subscribeTheme = "device/" + uniqueTheme;
        subscribeServerTheme = "server/" + uniqueTheme;
    }

    @Override
    public void onPause() {
        // Clearing isLoadData ends the virtual reading loop after its current sleep, which frees
        // the single executor thread.
        isLoadData = false;
        LogUtil.i(TAG,"homePager------onpause"+isLoadData);
        // Stopping and dropping the gather task makes the next UPDATE_DEVICE_LIST build a new one
        // with the current device list.
        if (gatherTask != null) {
            gatherTask.isGatherParatmer = false;
            gatherTask.stopGather();
            gatherTask = null;
        }
        // Removes the page from the receive service's observers, which a long-connection delete
        // may have added.
        if (mReceiveDeviceIfs != null) {
            mReceiveDeviceIfs.deleteOberver(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set before initData so that the virtual loop it starts sees true.
        isLoadData = true;
        LogUtil.i(TAG,"homePager------运行"+isLoadData+"onResume");
        // initData rebuilds the adapter and listeners on every resume; refresh then reloads the
        // devices.
        initData();
        refresh();
    }

    @Override
    public void refresh() {
        //去数据库里边查询
        getDeviceData();

    }

    /**
     * 数据库获取数据
     */
    public void getDeviceData() {
        // An empty room id loads nothing.
        if (!StringUtils.isEmpty(roomId)) {
            List<Device> deviceList1 = deviceDao.searchRoomIdToDevices(roomId);
            // A null or empty result keeps the previous list contents and sends no
            // UPDATE_DEVICE_LIST, so no gathering starts.
            if (null != deviceList1 && deviceList1.size() > 0) {
                // Refilled in place rather than replaced, so the adapter built in initData still
                // sees this list.
                deviceList.clear();
                deviceList.addAll(deviceList1);
                handler.sendEmptyMessage(UPDATE_DEVICE_LIST);
            } else {
                Log.i(TAG, "mei有设备");
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Handles taps on the reading views; only a view whose id is tv_wendu matches the switch
        // and opens TemperatureActivity.
        Intent intent = new Intent();
        intent.setClass(context, SetIndexActivity.class);
        FamiRoom room = new FamiRoom();

        room.setPM2Data("dd");
        room.setHumData("cc");
        intent.putExtra("data",room);
        switch (v.getId()) {

            case R.id.tv_wendu://温度
                Intent intents = new Intent(context, TemperatureActivity.class);
                context.startActivity(intents);
                break;

        }
    }

    /**
     * 采集参数
     */
    private void getGatherParamters() {
        try {
            // Runs on the executor, so GatherTask setup waits behind any task already queued
            // there, such as a sleeping countdown.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "getGatherParamters" + Thread.currentThread().getId());
                    // The Handler usually creates the task first; this branch covers a call where
                    // it is still null.
                    if (gatherTask == null) {
                        gatherTask = new GatherTask(controlDevices, context);
                        gatherTask.setRoomID(roomId);
                    }
                    // The flag and room id are set on every call, whether the task is new or
                    // reused.
                    gatherTask.isGatherParatmer = true;
                    gatherTask.setRoomID(roomId);
                    gatherTask.startGather();
                    // The listener is set after startGather returns. Each result posts
                    // SHOW_DEVICE_PARAMTERS for a non-null map and DEVICE_REFUSH in every case.
                    gatherTask.setGatherListener(new IGatherResultListener() {
                        @Override
                        public void result(Map<String, Integer> map) {
                            //采集参数获取成功
                            if (null != map) {
                                Message msg = handler.obtainMessage();
                                Bundle bun = new Bundle();
                                // putInt unboxes the map values, so a result map must hold temp,
                                // humidity and brightness as non-null integers.
                                bun.putInt("temp", map.get("temp"));
                                bun.putInt("humidity", map.get("humidity"));
                                bun.putInt("brightness", map.get("brightness"));
                                msg.setData(bun);
                                msg.what = SHOW_DEVICE_PARAMTERS;
                                handler.sendMessage(msg);
                            }
                            // Reloads the room's devices from the database after every gather
                            // result, including a null one.
                            handler.sendEmptyMessage(DEVICE_REFUSH);
                        }
                    });
                }
            });
        } catch (RejectedExecutionException e) {

        }
    }

    /**
     * 筛选控制设备
     */
    public List<Device> screenMasterControlDevices(List<Device> deviceList) {
        // Subscribes to device/ plus the MAC id for every device passed in, not only for the ones
        // kept. Example: devices with control types 1, 0 and 3 give three subscriptions and a list
        // of two.
        List<Device> tempControlDevices = new ArrayList<>();
        for (Device device : deviceList) {
            String uniqueTheme = device.getmMacId();
            String colligate = "device/" + uniqueTheme;
            MqttUtils.subscribe(mqttClient, colligate); // 订阅主题，接收消息;
            // Keeps control types 1, 2 and 3, the three values deleteDevice tells apart.
            if (1 == device.getIsMasterControl() || 3 == device.getIsMasterControl() || 2 == device.getIsMasterControl()) {
                tempControlDevices.add(device);
            }
        }
        return tempControlDevices;
    }


    /**
     * 设备离线，是否删除设备
     */

    private void deviceOffline(final Device device, final int tag) {
        // A new builder for each offline prompt, stored so that dismissDialog can see a prompt was
        // created.
        offDialog = new AlertDialog.Builder(context);
        offDialog.setTitle("设备已离线");
        offDialog.setMessage("亲...设备已离线，是否要删除设备，做出此操作后，需要您手动重置设备");
        // Cancel also closes the progress dialog, which ends this delete.
        offDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dismissDialog();
            }
        });
        offDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Tag 1 comes from a controllable device and first releases its relations on the
                // server; tag 2 removes the binding on the server directly.
                if (tag == 1) {
                    Log.e(TAG, "离线tag = 1");
                    RelieveDeviceAsyncTask(device);
                } else if (tag == 2) {
                    Log.e(TAG, "离线tag = 2");
                    deleteDataServer(device);
                }
            }
        });
        offDialog.show();
    }


    /**
     * 直连设备，直接从服务器删除
     */
    private void deviceZhilian(Device device, int tag) {
        // Direct-connection devices get no device command; the server delete runs next from the
        // Handler. The device and tag are not used.
        handler.sendEmptyMessage(DELETE_SERVER_LOADING);
    }


    /**
     * 长连接下发指令，并等待设备返回
     */
    private void deviceOnLongNet(Device device) {
        isLongNet = true;
        String uuId = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
        theme = "app/" + device.getmMacId();
        // Without a stored uuId nothing is published and no timeout is queued, so the progress
        // dialog stays up.
        if (!"-1".equals(uuId)) {
            MqttClient mqttClient = appContext.getMqttClient(uuId);
            // The command id is whole minutes since the epoch as an int; for example 6,000,000 ms
            // gives 6,000 s and then 100.
            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
            cmdId2 = (short) 1;
            // The port string is parsed as an int and narrowed to its 16-bit form, so ports above
            // 32767 keep the same bits on the wire.
            byte[] sendBytes = CommandHexSpliceUtils.command_CMD_CHECKHOMEID(device, userId, cmdIdTimeInteger, cmdId2, (byte) 0, 0, device.getIP(), (short) Integer.parseInt(device.getPort()));
            // Published to app/ plus the device's MAC id; countdownThree then waits 5000 ms for
            // isReceiveDeviceMessage.
            MqttUtils.publish(mqttClient, theme, sendBytes);
            countdownThree();
        } else {
            LogUtil.i(TAG, "mqtt  null");

        }
    }


    /**
     * 清除设备存储的红外码
     */
    private void deviceRemoveRedData(Device device, Integer index) {
        // A null device sends nothing.
        if (device != null) {
            String uuId = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
            // 获取按分钟排列的ID
            Long cmdIdTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60);
            String topic = "app/" + device.getmMacId();
            if (!"-1".equals(uuId)) {
                MqttClient mqttClient = appContext.getMqttClient(uuId);
                // Sent to the master device's app/ topic with the index taken from the air
                // conditioner's infrared matching. The home id must parse as an integer, or
                // Integer.valueOf throws.
                CommandHexSpliceUtils.command_IrMatchCodeDelete(mqttClient, topic, device, userId, cmdIdTime.intValue(),
                        (short) 1, (byte) 0, Integer.valueOf(appContext.getHomeId()), index);
            }
        }
    }

    /**
     * 长连接===>解除关联关系
     */
    private void deviceOnLongNet(Device mDevice, Device cDevice, Byte cDevIndex) {
        // Publishes a relate-delete command for one relation to app/ plus the first argument's MAC
        // id; deleteDevice passes the relation's SDevicesId device first and its MDevicesId device
        // second.
        isLongNet = true;
        String mDeviceMacId = "app/" + mDevice.getmMacId();
        String uuId = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
        Integer cmdIdInt = new Long(System.currentTimeMillis() / 1000 / 60).intValue();
        Short cmdId2 = (short) 1;
        // The second argument's purpose is looked up in the purpose table, and its use code is
        // turned from hex into bytes, so the lookup has to find that purpose.
        byte[] cDevTypeCodeBytes = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(cDevice.getDevicePurpose()).getuseCode());
        // The control type also comes from the second argument.
        Integer controlType = cDevice.getIsMasterControl();
        // theme is built from the device field, not from either argument.
        theme = "app/" + device.getmMacId();
        if (!"-1".equals(uuId)) {
            MqttClient mqttClient = appContext.getMqttClient(uuId);

                CommandHexSpliceUtils.command_Relate(mqttClient, mDeviceMacId, mDevice, cDevice, userId, cmdIdInt, cmdId2, (byte) 0, Integer.valueOf(appContext.getHomeId()),
                        StaticConfig.CONTENT_RELATE_DELETE, cDevIndex, cDevTypeCodeBytes, controlType);

        }
    }

        /**
         * 删除设备 ===>
         * 按设备不同性质筛选
         */
        private void deleteDevice (final Device device){
            //可控：1；采控：2；不控：3
            String isMasterControl = "" + device.getIsMasterControl();
            // The string is built from an int, so it is never empty and this check always passes;
            // the comparisons below pick the branch.
            if (!StringUtils.isEmptyOrNull(isMasterControl)) {
                if (isMasterControl.equals("1")) {
                    // Controllable devices handle only network types -1 and 1 here.
                    int netType = device.getDeviceNetworkType();
                    switch (netType) {
                        // Offline: the user is asked whether to release the relations on the
                        // server and remove the device anyway.
                        case -1:
                            deviceOffline(device, 1);
                            break;
                        case 1:
                            //远程删除
                            reMDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                            if (null != reMDevicesList && reMDevicesList.size() != 0) {
                                // More relations get a longer wait: four or more relations give
                                // 8000 ms, one to three give 5000 ms.
                                if (reMDevicesList.size() > 3) {
                                    countDownDeleteCDevice(8000);
                                } else {
                                    countDownDeleteCDevice(5000);
                                }

                                // Registered as an observer before any relate command is
                                // published.
                                mReceiveDeviceIfs = AppContext.getInstance().getMqttReceiveDeviceInformationService();
                                if (mReceiveDeviceIfs != null) {
                                    mReceiveDeviceIfs.addOberver(this);
                                }
                                // One relate-delete command per relation. A relation whose
                                // SDevicesId device is missing locally falls back to
                                // SendDeleteCommand for the device being deleted, once for each
                                // such relation.
                                for (int i = 0; i < reMDevicesList.size(); i++) {
                                    RelaDevices relaDevices = reMDevicesList.get(i);
                                    Device mDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                                    Device cDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                    if (cDevice != null) {
                                        deviceOnLongNet(cDevice, mDevice, Byte.valueOf(relaDevices.getcDevIndex()));
                                    } else {
                                        SendDeleteCommand(device, 1);
                                    }
                                }
                            } else {
                                // With no relations the device goes through SendDeleteCommand with
                                // tag 1, which searches the same relations again.
                                SendDeleteCommand(device, 1);
                            }
                            break;
                    }
                } else if (isMasterControl.equals("2") || isMasterControl.equals("3")) {
                    // 采控设备:2,不可控设备:3
                    if (null != relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId())) {
                        // Collecting-controlling and non-controllable devices use tag 2 on both
                        // branches of the relation check.
                        SendDeleteCommand(device, 2);
                    } else {
                        SendDeleteCommand(device, 2);
                    }
                }
            }
        }

        //按网络类型发送删除指令
        private void SendDeleteCommand (Device device,int tag){
            // Network type -1 asks about an offline delete, 0 goes straight to the server delete,
            // and 1 goes through the receive service; other values do nothing.
            int netType = device.getDeviceNetworkType();
            switch (netType) {
                case -1:
                    deviceOffline(device, tag);
                    break;
                case 0:
                    deviceZhilian(device, tag);
                    break;
                case 1:
                    // Without a receive service only a log line is written, and the progress
                    // dialog stays up.
                    mReceiveDeviceIfs = AppContext.getInstance().getMqttReceiveDeviceInformationService();
                    if (mReceiveDeviceIfs != null) {
                        mReceiveDeviceIfs.addOberver(this);
                        isLongNet = true;
                        String uuId = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
                        if (!"-1".equals(uuId)) {
                            deleteReleDeviceLongNet(device, tag);
                        } else {
                            LogUtil.i(TAG, "mqtt  null");
                        }
                    } else {
                        LogUtil.i(TAG, "注册失败");
                    }
                    break;
            }
        }

        /**
         * 按网络类型删除当前设备
         */
        private void deleteCommand () {
            // Acts on the device field. Type 0 leads to the server delete; type 1 publishes
            // CHECKHOMEID and queues the 5000 ms countdown; other types send nothing.
            int netType = device.getDeviceNetworkType();
            switch (netType) {
                //直连
                case 0:
                    deviceZhilian(device, 2);
                    break;
                //远程删除
                case 1:
                    mReceiveDeviceIfs = AppContext.getInstance().getMqttReceiveDeviceInformationService();
                    if (mReceiveDeviceIfs != null) {
                        mReceiveDeviceIfs.addOberver(this);
                        deviceOnLongNet(device);
                    } else {
                        LogUtil.i(TAG, "注册失败");
                    }
                    break;
            }
        }


        /**
         * 长连接解除设备的关联，没有关联关系时直接删除
         */
        private void deleteReleDeviceLongNet (Device device,int type){
            // An empty device id does nothing here.
            if (!StringUtils.isEmptyOrNull(device.getDeviceId())) {
                List<RelaDevices> reMDevicesList = null;
                // Tag 1 looks up relations with searchSDevicePurpose, tag 2 with
                // searchSDeviceAllPurpose; any other tag leaves the list null and takes the
                // no-relation branch.
                switch (type) {
                    case 1:
                        reMDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                        break;
                    case 2:
                        reMDevicesList = relaDevicesDao.searchSDeviceAllPurpose(device.getDeviceId());
                        break;
                }
                if (reMDevicesList != null && reMDevicesList.size() > 0) {
                    // Relations exist, so the server release runs next on the main thread through
                    // DELETE_RELADEVICE_SEND.
                    handler.sendEmptyMessage(DELETE_RELADEVICE_SEND);
                    //删除空调上的红外码
                    if (device.getDevicePurpose().equals("空调")) {
                        // For an air conditioner, the first relation's MDevicesId device is asked
                        // to drop the stored infrared code. Nothing is sent without both the
                        // matching and that device, or without an index.
                        Device mDevice = deviceDao.searchDevice(reMDevicesList.get(0).getMDevicesId());
                        InfraredMatching matching = matchingDao.getOnecInfraredMathcing(device.getDeviceId());
                        if (null != matching && null != mDevice) {
                            if (null != matching.getIr_index()) {
                                deviceRemoveRedData(mDevice, Integer.valueOf(matching.getIr_index()));
                            }
                        }
                    }
                } else {
                    // No relations: the command is sent now and RELEVE_SUCCESS continues with the
                    // timing deletion. If that succeeds, DELETE_LOT_TIME_SUCCESS calls
                    // deleteCommand once more before the server delete.
                    deleteCommand();
                    handler.sendEmptyMessage(RELEVE_SUCCESS);
                }
            }
        }

        /**
         * 从服务器删除设备
         */
        private void deleteDataServer (Device device){
            // AsyncTask.execute runs on AsyncTask's own executor, apart from threadPool, so this
            // step does not wait behind sleeping countdowns.
            new DeleteServerDeviceAsyncTask().execute(device);
        }

        /**
         * 解除设备关联
         */
        private void RelieveDeviceAsyncTask ( final Device device){
            // Releases every relation of the device on the server through removeAssDeviceAll and
            // reports through the Handler. JSON, XML and IO exceptions are only printed and send
            // no message, so the progress dialog then stays up.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String userId = SharePrefUtil.getString(appContext, "userId", null);
                    String deleteUrl = "removeAssDeviceAll";
                    JSONObject request = new JSONObject();
                    new LoginNet();
                    try {
                        // The server takes the device's server id, DeviceSid, and its control type
                        // as a string.
                        request.put("deviceId", device.getDeviceSid());
                        request.put("controlType", "" + device.getIsMasterControl());
                        request.put("userId", userId);
                        // Cache decision, shared by the other server steps: 1 to 19 cached rows
                        // hand this request to ServerUtils.searchCache and continue with the local
                        // step and the success message; 20 or more stop with CACHE_OVERFLOW_MAX;
                        // an empty cache sends the request now.
                        cacheTableList = cacheTableDao.getAllCache();
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            ServerUtils.searchCache(22, request, deleteUrl, appContext);
                            // Local relation rows are deleted without a server reply; the result
                            // is only logged and success is reported either way.
                            boolean deleteResult = deleteRelaDevices(device);
                            Log.e(TAG, "deleteResult: " + deleteResult);
                            handler.sendEmptyMessage(RELEVE_SUCCESS);
                        } else if (cacheTableList.size() >= 20) {
                            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                        } else if (cacheTableList.size() == 0) {
                            String result = LoginNet.reportingDevServer(request, deleteUrl);
                            // A null or empty reply is handled like the cached case. The size
                            // check inside always passes, because this branch runs only with an
                            // empty cache.
                            if (StringUtils.isEmptyOrNull(result)) {
                                if (cacheTableList.size() < 20) {
                                    ServerUtils.searchCache(22, request, deleteUrl, appContext);
                                    boolean deleteResult = deleteRelaDevices(device);
                                    Log.e(TAG, "deleteResult: " + deleteResult);
                                    handler.sendEmptyMessage(RELEVE_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                                }
                            } else {
                                // A reply without type ends with SERVER_EXCEPTION; a type other
                                // than the three below sends no message.
                                JSONObject response = new JSONObject(result);
                                if (response.has("type")) {
                                    int type = JsonTools.getInt(response, "type");
                                    // 82003 deletes the local relation rows and succeeds only when
                                    // deleteRelaDevices returns true; 82005 and 82004 succeed
                                    // without touching local rows.
                                    if (82003 == type) {
                                        boolean isOK = deleteRelaDevices(device);
                                        if (isOK) {
                                            LogUtil.e(TAG, "解除关联，本地表数据删除成功");
                                            handler.sendEmptyMessage(RELEVE_SUCCESS);
                                        } else {
                                            LogUtil.e(TAG, "解除关联，本地表数据删除失败");
                                            handler.sendEmptyMessage(RELEVE_FAILED);
                                        }
                                    } else if (82005 == type) {
                                        Log.e(TAG, "关联关系不存在,解除成功");
                                        handler.sendEmptyMessage(RELEVE_SUCCESS);
                                    } else if (82004 == type) {
                                        handler.sendEmptyMessage(RELEVE_SUCCESS);
                                    }
                                } else {
                                    handler.sendEmptyMessage(SERVER_EXCEPTION);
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
         * 解除采集设备的全部关联
         */
        private void RelieveCaijiDeviceAsyncTask ( final Device cDevice, final boolean isDeleteCDevice){
            // Same request and cache rules as RelieveDeviceAsyncTask, but success sends
            // DELETETIMEANDORDER_SUCCESS only when isDeleteCDevice is true; failures and cache
            // overflow are reported either way.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String userId = SharePrefUtil.getString(appContext, "userId", null);
                    String deleteUrl = "removeAssDeviceAll";
                    JSONObject request = new JSONObject();
                    new LoginNet();
                    try {
                        request.put("deviceId", cDevice.getDeviceSid());
                        request.put("controlType", "" + cDevice.getIsMasterControl());
                        request.put("userId", userId);
                        cacheTableList = cacheTableDao.getAllCache();
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            ServerUtils.searchCache(22, request, deleteUrl, appContext);
                            boolean deleteResult = deleteRelaDevices(cDevice);
                            Log.e(TAG, "deleteResult: " + deleteResult);
                            // With false, the relation-timeout case can release several devices
                            // without each success sending the command and removing the binding
                            // for the device field again.
                            if (isDeleteCDevice) {
                                handler.sendEmptyMessage(DELETETIMEANDORDER_SUCCESS);
                            }
                        } else if (cacheTableList.size() >= 20) {
                            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                        } else if (cacheTableList.size() == 0) {
                            String result = LoginNet.reportingDevServer(request, deleteUrl);
                            if (StringUtils.isEmptyOrNull(result)) {
                                if (cacheTableList.size() < 20) {
                                    ServerUtils.searchCache(22, request, deleteUrl, appContext);
                                    boolean deleteResult = deleteRelaDevices(cDevice);
                                    Log.e(TAG, "deleteResult: " + deleteResult);
                                    if (isDeleteCDevice) {
                                        handler.sendEmptyMessage(DELETETIMEANDORDER_SUCCESS);
                                    }
                                } else {
                                    handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                                }
                            } else {
                                JSONObject response = new JSONObject(result);
                                if (response.has("type")) {
                                    int type = JsonTools.getInt(response, "type");
                                    if (82003 == type) {
                                        boolean isOK = deleteRelaDevices(cDevice);
                                        if (isOK) {
                                            LogUtil.e(TAG, "解除关联，本地表数据删除成功");
                                            if (isDeleteCDevice) {
                                                handler.sendEmptyMessage(DELETETIMEANDORDER_SUCCESS);
                                            }
                                        } else {
                                            LogUtil.e(TAG, "解除关联，本地表数据删除失败");
                                            handler.sendEmptyMessage(RELEVE_FAILED);
                                        }
                                    } else if (82005 == type) {
                                        Log.e(TAG, "关联关系不存在,解除成功");
                                        if (isDeleteCDevice) {
                                            handler.sendEmptyMessage(DELETETIMEANDORDER_SUCCESS);
                                        }
                                    } else if (82004 == type) {
                                        if (isDeleteCDevice) {
                                            handler.sendEmptyMessage(DELETETIMEANDORDER_SUCCESS);
                                        }
                                    }
                                } else {
                                    handler.sendEmptyMessage(SERVER_EXCEPTION);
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
         * 按关联关系解除采集设备
         *
         * @param relaDevices
         */
        private void RelieveCaijiDeviceAsyncTask (final RelaDevices relaDevices){

            // The device is looked up on the calling thread before the task is queued; the
            // relation's local rows are deleted through it.
            final Device cDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String userId = SharePrefUtil.getString(appContext, "userId", null);
                    // Releases one relation through the two server-side device ids, instead of
                    // every relation of one device, and uses cache code 4.
                    String deleteUrl = "removeAssociatedDevice";
                    JSONObject request = new JSONObject();
                    new LoginNet();
                    try {
                        request.put("assMasterId", relaDevices.getServerZDeviceId());
                        request.put("assPerformId", relaDevices.getServerCDeviceID());
                        request.put("userId", userId);
                        cacheTableList = cacheTableDao.getAllCache();
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            ServerUtils.searchCache(4, request, deleteUrl, appContext);
                            boolean deleteResult = deleteRelaDevices(cDevice);
                            Log.e(TAG, "deleteResult: " + deleteResult);
                            handler.sendEmptyMessage(DELETETIMEANDORDER_FIALD);
                        } else if (cacheTableList.size() >= 20) {
                            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                        } else if (cacheTableList.size() == 0) {
                            String result = LoginNet.reportingDevServer(request, deleteUrl);
                            if (StringUtils.isEmptyOrNull(result)) {
                                if (cacheTableList.size() < 20) {
                                    ServerUtils.searchCache(4, request, deleteUrl, appContext);
                                    boolean deleteResult = deleteRelaDevices(cDevice);
                                    Log.e(TAG, "deleteResult: " + deleteResult);
                                    handler.sendEmptyMessage(DELETETIMEANDORDER_FIALD);
                                } else {
                                    handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                                }
                            } else {
                                JSONObject response = new JSONObject(result);
                                if (response.has("type")) {
                                    int type = JsonTools.getInt(response, "type");
                                    if (82003 == type) {
                                        boolean isOK = deleteRelaDevices(cDevice);
                                        if (isOK) {
                                            LogUtil.e(TAG, "解除关联，本地表数据删除成功");
                                            handler.sendEmptyMessage(DELETETIMEANDORDER_FIALD);
                                        } else {
                                            LogUtil.e(TAG, "解除关联，本地表数据删除失败");
                                            handler.sendEmptyMessage(RELEVE_FAILED);
                                        }
                                    } else if (82005 == type) {
                                        Log.e(TAG, "关联关系不存在,解除成功");
                                        handler.sendEmptyMessage(DELETETIMEANDORDER_FIALD);
                                    } else if (82004 == type) {
                                        handler.sendEmptyMessage(DELETETIMEANDORDER_FIALD);
                                    }
                                } else {
                                    handler.sendEmptyMessage(SERVER_EXCEPTION);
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
         * 服务器批量删除当前设备的定时和任务
         */
        private void DeleteLotTimeServer () {
            // Deletes all timings and orders of the device field on the server. Success sends
            // DELETE_LOT_TIME_SUCCESS, whose case sends the device command and removes the
            // binding.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String deleteUrl = "deleteTimingAppoint";
                    JSONObject request = new JSONObject();
                    try {
                        request.put("userId", userId);
                        // deviceId is the server id, devNum the local device id.
                        request.put("deviceId", device.getDeviceSid());
                        request.put("devNum", device.getDeviceId());
                        request.put("controlType", device.getIsMasterControl() + "");
                        cacheTableList = cacheTableDao.getAllCache();
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            ServerUtils.searchCache(21, request, deleteUrl, appContext);
                            handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                        } else if (cacheTableList.size() >= 20) {
                            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                        } else if (cacheTableList.size() == 0) {
                            String result = LoginNet.reportingDevServer(request, deleteUrl);
                            // Only null counts as no reply here; an empty string reaches the JSON
                            // parser, and the JSONException it raises is only printed.
                            if (result == null) {
                                if (cacheTableList.size() < 20) {
                                    ServerUtils.searchCache(21, request, deleteUrl, appContext);
                                    handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                                }
                            } else {
                                JSONObject response = new JSONObject(result);
                                if (response.has("type")) {
                                    // The type is read as a string: 83900 succeeds, 83901 fails,
                                    // and any other value or a missing type sends no message.
                                    String type = JsonTools.getString(response, "type");
                                    Log.i(TAG, "type--->" + type);
                                    if (type.equals("83900")) {
                                        Log.i(TAG, "批量删除成功type: " + type);
                                        handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                                    } else if (type.equals("83901")) {
                                        handler.sendEmptyMessage(DELETE_FAILED);
                                        Log.i(TAG, "批量删除失败type: " + type);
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
         * 服务器批量删除指定设备的定时和任务
         */

        private void DeleteLotTimeServer (final Device cDevice,final boolean isDeleteCDevice){
            // Same request as the other overload for the given device. With isDeleteCDevice false
            // a success sends nothing, so the per-relation calls from DELETETIMEANDORDER_SUCCESS
            // do not restart the delete of the device field.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String deleteUrl = "deleteTimingAppoint";
                    JSONObject request = new JSONObject();
                    try {
                        request.put("userId", userId);
                        request.put("deviceId", cDevice.getDeviceSid());
                        request.put("devNum", cDevice.getDeviceId());
                        request.put("controlType", cDevice.getIsMasterControl() + "");
                        cacheTableList = cacheTableDao.getAllCache();
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            ServerUtils.searchCache(21, request, deleteUrl, appContext);
                            if (isDeleteCDevice) {
                                handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                            }
                        } else if (cacheTableList.size() >= 20) {
                            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                        } else if (cacheTableList.size() == 0) {
                            String result = LoginNet.reportingDevServer(request, deleteUrl);
                            if (result == null) {
                                if (cacheTableList.size() < 20) {
                                    ServerUtils.searchCache(21, request, deleteUrl, appContext);
                                    if (isDeleteCDevice) {
                                        handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                                    }
                                } else {
                                    handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                                }
                            } else {
                                JSONObject response = new JSONObject(result);
                                if (response.has("type")) {
                                    String type = JsonTools.getString(response, "type");
                                    Log.i(TAG, "type--->" + type);
                                    if (type.equals("83900")) {
                                        Log.i(TAG, "批量删除成功type: " + type);
                                        if (isDeleteCDevice) {
                                            handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                                        }
                                    } else if (type.equals("83901")) {
                                        handler.sendEmptyMessage(DELETE_FAILED);
                                        Log.i(TAG, "批量删除失败type: " + type);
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
         * 按照index删除定时和任务
         */

        private void onTheRelIndexDeleteLotTimeServer (final RelaDevices relaDevices){
            // Deletes the timings and orders of one related device through its relation index,
            // with cache code 24; success sends no message.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String deleteUrl = "deTimingAppointByIndex";
                    JSONObject request = new JSONObject();
                    try {
                        request.put("userId", userId);
                        request.put("deviceId", relaDevices.getServerCDeviceID());
                        request.put("devNum", relaDevices.getSDevicesId());
                        // The index goes as a string, for example index 2 becomes "2".
                        request.put("index", relaDevices.getcDevIndex() + "");
                        cacheTableList = cacheTableDao.getAllCache();
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            ServerUtils.searchCache(24, request, deleteUrl, appContext);
                        } else if (cacheTableList.size() >= 20) {
                            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                        } else if (cacheTableList.size() == 0) {
                            String result = LoginNet.reportingDevServer(request, deleteUrl);
                            if (result == null) {
                                if (cacheTableList.size() < 20) {
                                    ServerUtils.searchCache(24, request, deleteUrl, appContext);
                                } else {
                                    handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                                }
                            } else {
                                JSONObject response = new JSONObject(result);
                                if (response.has("type")) {
                                    String type = JsonTools.getString(response, "type");
                                    Log.i(TAG, "type--->" + type);
                                    // The first test is implied by the second, so only type 85101
                                    // sends DELETE_FAILED.
                                    if (!type.equals("85100") && type.equals("85101")) {
                                        handler.sendEmptyMessage(DELETE_FAILED);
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
         * Runs only for a virtual home, home id "-1"; real homes get their readings from
         * GatherTask.
         */
        private void updateVirtualParameterShow () {
            //虚拟参数
            if ("-1".equals(appContext.getHomeId())) {
                try {
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Loops until onPause clears isLoadData; with one executor thread,
                            // every task queued later waits for this loop to end.
                            while (isLoadData) {
                                showParamters.put("temp", RadomNumberUtils.getRandTemp());
                                showParamters.put("hum", RadomNumberUtils.getHum());
                                showParamters.put("pm", RadomNumberUtils.getPM2_5());
                                showParamters.put("tvoc", RadomNumberUtils.getTVOC());
                                showParamters.put("lamp", RadomNumberUtils.getLamp());
                                handler.sendEmptyMessage(SHOW_PARAMTER);
                                try {
                                    // One new set of random readings every 3000 ms.
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (RejectedExecutionException e) {
                    // A rejected task is only logged, and no readings appear.
                    LogUtil.i(TAG, "出现找不到线程------******");
                }
            }
        }

        /**
         * Only progressDialog is dismissed; the offline prompt closes through its own buttons.
         */
        private void dismissDialog () {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (offDialog != null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * 删除某个设备下的表记录,删除红外等设备相关
         */
        private void deleteDaoData (Device device){
            //删除定时
            devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId());
            //删除任务
            devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
            //删除单个红外匹配记录
            InfraredMatching matching = matchingDao.getOnecInfraredMathcing(device.getDeviceId());
            // Timings and orders were removed above by the local device id; the single infrared
            // matching row found for the device is deleted by its own pid.
            if (null != matching) {
                matchingDao.deleteData(matching.getPid_infraredDevice());
            }
            //删除红外匹配表的数据
            List<InfraredMatching> list = matchingDao.getInfraredMathcing(device.getDeviceId());
            if (null != list) {
                // Each remaining infrared matching is passed by unique code to
                // AirConditionerOperation together with userId.
                for (InfraredMatching infraredMatching : list) {
                    airConditionerOperation.syncInfraredDelete(matchingDao, userId, infraredMatching.getF_uniqueCode());
                }
            }
        }

        /**
         * 删除联动表等设备特有数据，再删除设备表
         */
        private int deleteDataLocalDevice (Device device) {
            // getDevicePurpose must not be null, since switching on a null String throws
            // NullPointerException.
            String secondCategory = device.getDevicePurpose();
            final int TAPS = 1;//智能暖气阀门
            final int WALA_FURNACE = 0;//壁挂炉智能伴侣
            final int TEMPERATURE_HUMIDITY_LIGHT_CONTROLLER = 3;//温湿光控制器
            final int UNIVERSAL_CONTROLLER = 2;//万能控制器
            final int AIR_CONDITIONER = 4; //空调
            final int AC_AS = 5; //空调智能伴侣
            // Maps the purpose to a local constant so related purposes share one cleanup branch.
            // Example: "空调智能伴侣" maps to AC_AS, 5, which removes the stored air state before the
            // device row.
            int type = -1;
            switch (secondCategory) {
                case "壁挂炉智能伴侣":
                    type = WALA_FURNACE;
                    break;
                case "智能暖气阀门":
                    type = TAPS;
                    break;
                case "温湿光控制器":
                    type = TEMPERATURE_HUMIDITY_LIGHT_CONTROLLER;
                    break;
                case "万能控制器":
                    type = UNIVERSAL_CONTROLLER;
                    break;
                case "空调":
                    type = AIR_CONDITIONER;
                    break;
                case "空调智能伴侣":
                    type = AC_AS;
                    break;
                default:
                    type = -1;
                    break;
            }

            // Purposes outside the six mapped ones, type -1, remove only the device row.
            switch (type) {
                case WALA_FURNACE:
                    //壁挂炉：联动表存在则删除
                    if (null != linkageDeviceDao.searchtapsWallId(device.getDeviceId())) {
                        linkageDeviceDao.deleteDeviceDataForWall(device.getDeviceId());
                    }
                    break;
                case TAPS:
                    //智能暖气阀门
                    if (null != linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId())) {
                        //删除联动表数据
                        linkageDeviceDao.deleteDeviceDataForTaps(device.getDeviceId());
                    }
                    break;
                // Both controllers clean up the linkages in which they are the master device.
                case UNIVERSAL_CONTROLLER:
                case TEMPERATURE_HUMIDITY_LIGHT_CONTROLLER:
                    //万能控制器和温湿光控制器
                    if (null != linkageDeviceDao.searchMasterDeviceid(device.getDeviceId())) {
                        //删除联动表
                        linkageDeviceDao.deleteDeviceDataForMaster(device.getDeviceId());
                    }
                    break;
                case AIR_CONDITIONER:
                case AC_AS:
                    //空调和空调智能伴侣
                    int deviceAirState = deviceAirStateDao.deleteDevice(device.getDeviceId());
                    // The count is only logged; zero does not stop the device row from being
                    // deleted.
                    if (deviceAirState > 0) {
                        Log.i("TAG", "删除空调状态对象成功");
                    } else {
                        Log.i("TAG", "删除空调状态对象失败或者没有对象");
                    }
                    break;
            }
            //删除设备表
            int result = deviceDao.deleteDevice(device.getDeviceId());
            // Subscriptions are reset only when at least one device row was removed. Callers use
            // the returned count to choose between success and failure.
            if (result > 0) {
                //注退之前的订阅;
                EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));

            }
            return result;
        }

        //判断哪个表存在该设备然后进行删除此设备的操作

        private boolean deleteRelaDevices (Device deviceId){
            // Returns true if either side reports success. Each side's flag ends as the result of
            // the last deleteClume in its loop, true for an empty list and false for a null one.
            boolean deleteResultForMDecies = false;
            boolean deleteResultForSDecies = false;
            //可控设备，在删除可控设备时对可控设备上存储的数据进行删除并且将其对应的所有关联关系全部删除
            int controlType = deviceId.getIsMasterControl();
            List<RelaDevices> relaDevicesListForMDecies = null;
            List<RelaDevices> relaDevicesListForSDecies = null;
            // Types 2, 3 and any unknown type query both lists; type 1 queries only the
            // searchSDevicePurpose side and also clears the device's timings, orders and infrared
            // data.
            switch (controlType) {
                case 3:  //不可控
                    relaDevicesListForMDecies = relaDevicesDao.searchSDeviceAllPurpose(deviceId.getDeviceId());
                    relaDevicesListForSDecies = relaDevicesDao.searchSDevicePurpose(deviceId.getDeviceId());
                    break;
                case 2:  //采控
                default:
                    relaDevicesListForMDecies = relaDevicesDao.searchSDeviceAllPurpose(deviceId.getDeviceId());
                    relaDevicesListForSDecies = relaDevicesDao.searchSDevicePurpose(deviceId.getDeviceId());
                    break;
                case 1:  //可控
                    relaDevicesListForSDecies = relaDevicesDao.searchSDevicePurpose(deviceId.getDeviceId());
                    // Example: for type 1 the other list stays null, so its flag is false. One row
                    // deleted gives true and the method returns true; rows deleted as true then
                    // false give false, and the method returns false.
                    deleteDaoData(deviceId);
                    break;
            }
            if (null != relaDevicesListForMDecies && relaDevicesListForMDecies.size() > 0) {
                for (RelaDevices relaDevices : relaDevicesListForMDecies) {
                    boolean res = relaDevicesDao.deleteClume(relaDevices);
                    if (res) {
                        deleteResultForMDecies = true;
                    } else {
                        deleteResultForMDecies = false;
                    }
                }
            } else if (null != relaDevicesListForMDecies && relaDevicesListForMDecies.size() == 0) {
                deleteResultForMDecies = true;
            } else {
                deleteResultForMDecies = false;
            }
            if (null != relaDevicesListForSDecies && relaDevicesListForSDecies.size() > 0) {
                for (RelaDevices relaDevices : relaDevicesListForSDecies) {
                    boolean res = relaDevicesDao.deleteClume(relaDevices);
                    if (res) {
                        deleteResultForSDecies = true;
                    } else {
                        deleteResultForSDecies = false;
                    }
                }
            } else if (null != relaDevicesListForSDecies && relaDevicesListForSDecies.size() == 0) {
                deleteResultForSDecies = true;
            } else {
                deleteResultForSDecies = false;
            }
            // Non-short-circuit OR; both flags are already computed.
            return deleteResultForMDecies | deleteResultForSDecies;
        }

        /**
         * Local-only delete for virtual devices, with no server or MQTT step.
         */
        private void virDeleteDevice (Device device){
            //先删除关联表
            deleteRelaDevices(device);
            // Removes timings, orders and infrared data before the device row itself.
            deleteDaoData(device);
            int isOk = deleteDataLocalDevice(device);
            if (isOk > 0) {
                // Removed from the list through equals on the device object taken from this list,
                // then the grid redraws.
                deviceList.remove(device);
                devicesShortcutAdapter.notifyDataSetChanged();
                ToastUtils.show("设备删除成功");
            }
            // Closes the progress dialog whether or not the device row was deleted.
            dismissDialog();
        }

        /**
         * Observer callback with an empty body; messages from the receive service do not change
         * the page.
         */
        @Override
        public void update (String topic,DevcieMessageBody messageBody){
        }

        /**
         * 5s后判断结果
         */
        public void countdownThree () {
            // Queued on the single executor, so the 5000 ms sleep starts only after earlier tasks
            // finish, and tasks queued later wait behind it.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        // Only isReceiveDeviceMessage is checked; RELEVE_SUCCESS, the relation
                        // timeout and DELETETIMEANDORDER_SUCCESS set it.
                        if (!isReceiveDeviceMessage) {
                            if (handler != null) {
                                handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 删除采集设备超时倒计时
         */
        public void countDownDeleteCDevice ( final long time){
            // The controllable-device delete moves on through this timeout: while the flag is
            // still false, DELETECDEVICE_WAIT_OVERTIME releases relations and continues the
            // delete.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(time);
                        // SERVER_EXCEPTION, RELEVE_FAILED, CACHE_OVERFLOW_MAX, the relation
                        // timeout and DELETETIMEANDORDER_SUCCESS set this flag, which keeps this
                        // message from being sent.
                        if (!deleteCDeviceTimeOutBoolean) {
                            if (null != handler) {
                                handler.sendEmptyMessage(DELETECDEVICE_WAIT_OVERTIME);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //=============================handler处理====================================


        private Handler handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Built on the main looper during field initialization, after BasePager's
                // constructor has set context, so every case runs on the UI thread whichever
                // thread sent the message.
                switch (msg.what) {
                    //重新给页面显示数据
                    case UPDATE_DEVICE_LIST:
                        // deviceList was refilled in place, so the adapter only needs a redraw.
                        devicesShortcutAdapter.notifyDataSetChanged();
                        //设备采集开启

                        if (!"-1".equals(appContext.getHomeId())) {
                            // Only real homes gather readings; the filter also subscribes every
                            // device's topic.
                            controlDevices = screenMasterControlDevices(deviceList);
                            // An existing task keeps the device list it was built with; only its
                            // room id is refreshed.
                            if (gatherTask == null) {
                                gatherTask = new GatherTask(controlDevices, context);
                                gatherTask.setRoomID(roomId);
                                getGatherParamters();
                            } else {
                                gatherTask.setRoomID(roomId);
                                getGatherParamters();

                            }
                        }
                        break;
                    case SHOW_PARAMTER:
                        LogUtil.i(TAG, "显示采集参数");
                        // Each map value gets its unit appended; the TVOC view is written only
                        // here, so it shows values only for a virtual home.
                        tvPm25.setText(showParamters.get("pm") + "ug/m³");       //2.5
                        tvTemperature.setText(showParamters.get("temp") + "℃");//温度
                        tvHumidity.setText(showParamters.get("hum") + "%");     //湿度
                        tvLight.setText(showParamters.get("lamp") + "Lx");       //日照
                        tvTvoc.setText(showParamters.get("tvoc") + "ug/m³");// VOC
                        break;

                    //设备参数
                    case SHOW_DEVICE_PARAMTERS:
                        Bundle buStart = msg.getData();
                        // Zero counts as no reading, so the previous text stays. Example: temp 0
                        // and humidity 45 change only the humidity view, to 45%.
                        if ((Integer) buStart.get("temp") != 0) {
                            i_tvTemperature = (int) buStart.get("temp");
                            tvTemperature.setText(i_tvTemperature + "℃");
                        }

                        if ((Integer) buStart.get("humidity") != 0) {
                            i_tvHumidity = (int) buStart.get("humidity");
                            tvHumidity.setText(i_tvHumidity + "%");
                        }

                        if ((Integer) buStart.get("brightness") != 0) {
                            i_tvLight = (int) buStart.get("brightness");
                            tvLight.setText(i_tvLight + "Lx");
                        }
                        // Reloads the room's devices after each gathered reading and hands the new
                        // list to addData.
                        deviceList = deviceDao.searchRoomIdToDevices(roomId);
                        devicesShortcutAdapter.addData(deviceList);
                        devicesShortcutAdapter.notifyDataSetChanged();
                        LogUtil.i(TAG, "HOMEPAGER刷新界面" + devicesShortcutAdapter.hashCode());
                        break;
                    //删除设备成功
                    case DELETE_SUCCESS:
                        // A null query result becomes an empty list, so addData gets an empty list
                        // rather than null in this case.
                        dismissDialog();
                        deviceList = deviceDao.searchRoomIdToDevices(roomId);
                        if (null != deviceList) {
                            devicesShortcutAdapter.addData(deviceList);
                        } else {
                            deviceList = new ArrayList<>();
                            devicesShortcutAdapter.addData(deviceList);
                        }
                        devicesShortcutAdapter.notifyDataSetChanged();
                        ToastUtils.show("设备删除成功");
                        break;

                    //删除设备失败
                    case DELETE_FAILED:
                        dismissDialog();
                        ToastUtils.show("设备删除失败");
                        break;

                    //更新名字成功
                    case UPDATE_NAME_SUCCESS:
                        int position = msg.arg1;
                        // Reloads after a rename, so the grid shows the name as stored in the
                        // database.
                        deviceList = deviceDao.searchRoomIdToDevices(roomId);
                        if (null != deviceList) {
                            devicesShortcutAdapter.addData(deviceList);
                            devicesShortcutAdapter.notifyDataSetChanged();
                        } else {
                            deviceList = new ArrayList<Device>();
                            devicesShortcutAdapter.addData(deviceList);
                        }
                        ToastUtils.show("更名成功");
                        break;

                    //更新名字失败
                    case UPDATE_NAME_FAILED:
                        ToastUtils.show("更名失败");
                        break;

                    //服务器异常
                    case SERVER_EXCEPTION:
                        // Marks the relation timeout as answered, so countDownDeleteCDevice posts
                        // nothing.
                        deleteCDeviceTimeOutBoolean = true;
                        dismissDialog();
                        ToastUtils.show("服务器异常");
                        break;

                    //解除关联成功
                    case RELEVE_SUCCESS:
                        // Marks the device reply as received so that a queued countdownThree stays
                        // quiet, then deletes the device's timings and orders on the server.
                        isReceiveDeviceMessage = true;
                        Log.i(TAG, "解除成功");
                        DeleteLotTimeServer();
                        break;
                    case DELETE_LOT_TIME_SUCCESS:
                        // Command first, then the server binding, both for the device field; for
                        // network type 1 the command also queues a 5000 ms countdownThree.
                        deleteCommand();
                        deleteDataServer(device);
                        break;
                    // Direct-connection devices arrive here from deviceZhilian.
                    case DELETE_SERVER_LOADING:
                        deleteDataServer(device);
                        break;
                    case RELEVE_FAILED:
                        // Stops the relation timeout and ends the delete with a failure toast.
                        deleteCDeviceTimeOutBoolean = true;
                        Log.i(TAG, "解除失败");
                        dismissDialog();
                        ToastUtils.show("删除失败");
                        break;

                    //连接超时
                    case INFORMATION_WAIT_OVERTIME:
                        dismissDialog();
                        ToastUtils.show("连接超时,请重试");
                        break;
                    //解除操作
                    case DELETE_RELADEVICE_SEND:
                        // Releases every relation of the device field on the server; its success
                        // continues at RELEVE_SUCCESS.
                        RelieveDeviceAsyncTask(device);
                        break;

                    //缓存超过最大值
                    case CACHE_OVERFLOW_MAX:
                        // Sets the relation-timeout flag so that no later timeout continues this
                        // delete.
                        deleteCDeviceTimeOutBoolean = true;
                        dismissDialog();
                        ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                        break;

                    case DEVICE_REFUSH:
                        // Sent after every gather result; a null query leaves the adapter as it
                        // was.
                        deviceList = deviceDao.searchRoomIdToDevices(roomId);
                        if (null != deviceList) {
                            devicesShortcutAdapter.addData(deviceList);
                            devicesShortcutAdapter.notifyDataSetChanged();
                        }
                        break;

                    case DATA_REFUSH:
                        dataRefush();
                        break;

                    // 超时，温控设备删除失败
                    case DELETECDEVICE_WAIT_OVERTIME:
                        // Equal sizes release every relation of the device at once and let
                        // DELETETIMEANDORDER_SUCCESS continue the delete; for example, two entries
                        // in each list take this branch. Otherwise the delete stops here: both
                        // flags are set, the progress dialog is hidden, and each entry of
                        // unRelataDevices has its timings deleted by index and its relations
                        // released.
                        if (unRelataDevices.size() == reMDevicesList.size()) {
                            RelieveCaijiDeviceAsyncTask(device, true);
                        } else {
                            deleteCDeviceTimeOutBoolean = true;
                            progressDialog.hide();
                            isReceiveDeviceMessage = true;
                            //未解除的设备点==》按index删除
                            ToastUtils.show("温控设备删除失败");
                            if (null != unRelataDevices && unRelataDevices.size() != 0) {
                                for (RelaDevices relaDevices : unRelataDevices) {
                                    Device cDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                    onTheRelIndexDeleteLotTimeServer(relaDevices);
                                    // false keeps each success from sending
                                    // DELETETIMEANDORDER_SUCCESS, which would restart the delete
                                    // of the device field.
                                    RelieveCaijiDeviceAsyncTask(cDevice, false);
                                }
                            }
                        }
                        break;

                    //解除关联后删除设备及关联设备的定时和任务
                    case DELETETIMEANDORDER_SUCCESS:
                        // Both flags are set first, so neither countdown posts for this delete.
                        deleteCDeviceTimeOutBoolean = true;
                        isReceiveDeviceMessage = true;
                        progressDialog.hide();
                        // Sends the delete command and removes the binding for the device field,
                        // then clears the timings of each related SDevicesId device without a
                        // success message.
                        deleteCommand();
                        deleteDataServer(device);

                        if (null != reMDevicesList && reMDevicesList.size() != 0) {
                            for (RelaDevices relaDevices : reMDevicesList) {
                                Device cDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                // isDeleteCDevice is false, so these calls do not send
                                // DELETE_LOT_TIME_SUCCESS, which would repeat the command and the
                                // server delete.
                                DeleteLotTimeServer(cDevice, false);
                            }
                        }
                        break;
                }
            }
        };

    /**
     * Rebuilds the adapter as initData does, with these differences: the humidifier and
     * dehumidifier open ControlDeviceActivity without a flag, adding a device in a real home skips
     * the Wi-Fi and permission checks and opens ConfigDeviceActivity, and refresh runs at the end.
     */
    private void dataRefush() {
        devicesShortcutAdapter = new DevicesShortcutAdapter(context, deviceList, roomId);
        rlvDevices.setAdapter(devicesShortcutAdapter);
        //获取mqtt实例
        String uuId = SharePrefUtil.getString(appContext, "uuId", "-1");
        if (!"-1".equals(uuId)) {
            mqttClient = appContext.getMqttClient(uuId);
        }

        //按钮监听
        devicesShortcutAdapter.setRelativeLayoutListener(new RelativeLayoutListener() {
            @Override
            public void onClick(int p) {
                // Same login rule as initData: only real homes need a stored userId.
                if (StringUtils.isEmpty(SharePrefUtil.getString(context, "userId", null))
                        && !"-1".equals(appContext.getHomeId())) {
                    ToastUtils.show("亲...您还没有登录呢");
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    LogUtil.i("从设备界面------>跳转至设备操作界面");
                    LogUtil.i("传输数据------>跳转至设备操作界面");
                    Log.e(TAG, "选择的设备名称: " + deviceList.get(p).getDevicePurpose().toString());
                    //兼容旧的设备类型名称
                    if (deviceList.get(p).getDevicePurpose().toString().equals("壁挂炉小二")) {
                        deviceList.get(p).setDevicePurpose("壁挂炉智能伴侣");
                    } else if (deviceList.get(p).getDevicePurpose().toString().equals("空调小二")) {
                        deviceList.get(p).setDevicePurpose("空调智能伴侣");
                    } else if (deviceList.get(p).getDevicePurpose().toString().equals("温湿光采集终端")) {
                        deviceList.get(p).setDevicePurpose("温湿光控制器");
                    }
                    switch (deviceList.get(p).getDevicePurpose()) {
                        case "台灯":
                            Intent intent = new Intent();
                            intent.putExtra("device", deviceList.get(p));
                            intent.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent);
                            break;
                        case "顶灯":
                            Intent intent01 = new Intent();
                            intent01.putExtra("device", deviceList.get(p));
                            intent01.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent01);
                            break;
                        case "热水壶":
                            Intent intent02 = new Intent();
                            intent02.putExtra("device", deviceList.get(p));
                            intent02.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent02);
                            break;
                        case "饮水机":
                            Intent intent03 = new Intent();
                            intent03.putExtra("device", deviceList.get(p));
                            intent03.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent03);
                            break;
                        case "智能暖气阀门":
                            Intent intent04 = new Intent();
                            intent04.putExtra("device", deviceList.get(p));
                            intent04.setClass(context, TapsDeviceActivity.class);
                            context.startActivity(intent04);
                            break;
                        case "风扇":
                            Intent intent05 = new Intent();
                            intent05.putExtra("device", deviceList.get(p));
                            intent05.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent05);
                            break;
                        case "净水器":
                            Intent intent06 = new Intent();
                            intent06.putExtra("device", deviceList.get(p));
                            intent06.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent06);
                            break;
                        case "加湿器":
                            Intent intent07 = new Intent();
                            intent07.putExtra("device", deviceList.get(p));
                            intent07.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent07);
                            break;
                        case "除湿器":
                            Intent intent08 = new Intent();
                            intent08.putExtra("device", deviceList.get(p));
                            intent08.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent08);
                            break;
                        case "油烟机":
                            Intent intent09 = new Intent();
                            intent09.putExtra("device", deviceList.get(p));
                            intent09.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent09);
                            break;
                        case "空调":
                            Intent intent10 = new Intent();
                            intent10.putExtra("device", deviceList.get(p));
                            intent10.putExtra("roomId", roomId);
                            intent10.setClass(context, AirConditionerActivity.class);
                            context.startActivity(intent10);
                            break;
                        case "空气净化器":
                            Intent intent11 = new Intent();
                            intent11.putExtra("device", deviceList.get(p));
                            intent11.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent11);
                            break;
                        case "自动窗帘":
                            Intent intent12 = new Intent();
                            intent12.putExtra("device", deviceList.get(p));
                            intent12.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent12);
                            break;
                        case "温湿光控制器":
                            Intent intent13 = new Intent();
                            intent13.putExtra("device", deviceList.get(p));
                            intent13.putExtra("flag", 1);
                            intent13.setClass(context, UniversalControllerActivity.class);
                            context.startActivity(intent13);
                            break;
                        case "智能插座":
                            Intent intent14 = new Intent();
                            intent14.putExtra("device", deviceList.get(p));
                            intent14.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent14);
                            break;
                        case "万能控制器":
                            Intent intent15 = new Intent();
                            intent15.putExtra("device", deviceList.get(p));
                            intent15.putExtra("flag", 2);
                            intent15.setClass(context, UniversalControllerActivity.class);
                            context.startActivity(intent15);
                            break;
                        case "电暖器":
                            Intent intent16 = new Intent();
                            intent16.putExtra("device", deviceList.get(p));
                            intent16.setClass(context, HeaterDeviceActivity.class);
                            context.startActivity(intent16);
                            break;
                        case "壁灯":
                            Intent intent18 = new Intent();
                            intent18.putExtra("device", deviceList.get(p));
                            intent18.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent18);
                            break;
                        case "热水器":
                            Intent intent19 = new Intent();
                            intent19.putExtra("device", deviceList.get(p));
                            intent19.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent19);
                            break;
                        case "换气扇":
                            Intent intent20 = new Intent();
                            intent20.putExtra("device", deviceList.get(p));
                            intent20.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent20);
                            break;
                        case "智能供水阀门":
                            Intent intent21 = new Intent();
                            intent21.putExtra("device", deviceList.get(p));
                            intent21.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent21);
                            break;
                        case "智能燃气阀门":
                            Intent intent22 = new Intent();
                            intent22.putExtra("device", deviceList.get(p));
                            intent22.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent22);
                            break;
                        case "电视":
                            Intent intent23 = new Intent();
                            intent23.putExtra("device", deviceList.get(p));
                            intent23.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent23);
                            break;
                        case "音响":
                            Intent intent24 = new Intent();
                            intent24.putExtra("device", deviceList.get(p));
                            intent24.setClass(context, ControlDeviceActivity.class);
                            context.startActivity(intent24);
                            break;
                        case "壁挂炉智能伴侣":
                            Device tempWallFurnace = deviceList.get(p);
                            if (DeviceUtils.deviceCategoryIs2or3(context, tempWallFurnace)) {
                                Intent intent100 = new Intent();
                                intent100.putExtra("device", tempWallFurnace);
                                intent100.putExtra("roomId", roomId);
                                intent100.setClass(context, WallFurnaceActivity.class);
                                context.startActivity(intent100);
                            } else {
                                ToastUtils.show("当前房子没有温控采集设备，请添加");
                            }
                            break;
                        case "空调智能伴侣":
                            Intent intent26 = new Intent();
                            intent26.putExtra("device", deviceList.get(p));
                            intent26.putExtra("roomId", roomId);
                            intent26.setClass(context, AirConditionerActivity.class);
                            context.startActivity(intent26);
                            break;
                    }
                }
            }
        });
        // 添加设备
        devicesShortcutAdapter.setAddDeviceOnClicListener(new DevicesShortcutAdapter.AddDeviceOnClicListener() {
            @Override
            public void addOnClick() {
                Log.i(TAG, "点击添加设备");
                if ("-1".equals(appContext.getHomeId())) {
                    Intent intent = new Intent();
                    intent.putExtra("roomId", roomId);
                    intent.setClass(context, ConfigDeviceActivity.class);
                    context.startActivity(intent);
                } else {
                    if (StringUtils.isEmpty(SharePrefUtil.getString(context, "userId", null))) {
                        ToastUtils.show("亲...您还没有登录呢");
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        // A logged-in user in a real home goes to ConfigDeviceActivity with the
                        // room id, with no Wi-Fi or permission check here.
                        Intent intent = new Intent();
                        intent.putExtra("roomId", roomId);
                        Log.i(TAG, "房间Id：" + roomId);
                        intent.setClass(context, ConfigDeviceActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });


        // 长按删除设备
        devicesShortcutAdapter.setOnLongItemClickListener(new DevicesShortcutAdapter.onLongItemClickListener() {
            @Override
            public void onLongItemClick(int position) {
                // Same long-press handling as initData: the pressed device becomes the field that
                // the delete chain reads.
                device = deviceList.get(position);
                if (device == null) {
                    ToastUtils.show("当前设备已删除");
                    devicesShortcutAdapter.notifyDataSetChanged();
                    deviceList.remove(position);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.editdevice_dialog, null);
                setViewListener(view, device, position);
                editDialog = new AlertDialog.Builder(context).create();
                editDialog.setTitle(device.getDeviceName());
                editDialog.setView(view);
                editDialog.show();
                if (!StringUtils.isEmpty(device.getmMacId())) {
                    //拼接 推送订阅主题
                    splicingTheme(device.getmMacId());
                }
            }
        });

        //虚拟采集参数显示

        updateVirtualParameterShow();
        // Reloads the devices after rebuilding, which redraws the new adapter through
        // UPDATE_DEVICE_LIST when the room has rows.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventAddHome home) {

    }

    /**
     * Removes the device's binding on the server through removeBindingDevice, then clears its
     * local rows. The outcome reaches the page only as DELETE_SUCCESS, DELETE_FAILED or
     * CACHE_OVERFLOW_MAX through the Handler.
     */
    private class DeleteServerDeviceAsyncTask extends AsyncTask<Device, Void, String> {
        @Override
        protected String doInBackground(Device... params) {
            String url = "removeBindingDevice";
            Device device = params[0];
            // userId is read again here; with "-1" only the toast call happens, and the request
            // still goes out carrying "-1".
            String userId = SharePrefUtil.getString(context, "userId", "-1");
            if ("-1".equals(userId)) {
                ToastUtils.show("未登录");
            }
            JSONObject request = new JSONObject();
            try {
                Log.i(TAG, "homeId" + device.getHomeId() + "appHomeId:" + AppContext.getInstance().getHomeId());
                request.put("userId", userId);
                request.put("deviceId", device.getDeviceSid());
                new LoginNet();
                // 1 to 19 cached rows hand the request to the cache and delete locally at once; 20
                // or more report overflow; an empty cache sends the request now.
                cacheTableList = cacheTableDao.getAllCache();
                if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                    ServerUtils.searchCache(2, request, url, appContext);
                    deleteDaoData(device);
                    deleteDataLocalDevice(device);
                    handler.sendEmptyMessage(DELETE_SUCCESS);
                } else if (cacheTableList != null && cacheTableList.size() >= 20) {
                    handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                } else if (cacheTableList.size() == 0) {
                    // A second object with the same two fields is sent, while request is the one
                    // handed to the cache.
                    JSONObject requestData = new JSONObject();
                    requestData.put("userId", userId);
                    requestData.put("deviceId", device.getDeviceSid());
                    result = LoginNet.reportingDevServer(requestData, url);
                    // Only null counts as no reply; it is treated like the cached case.
                    if (result == null) {
                        ServerUtils.searchCache(2, request, url, appContext);
                        deleteDaoData(device);
                        deleteDataLocalDevice(device);
                        handler.sendEmptyMessage(DELETE_SUCCESS);
                    } else {
                        JSONObject response = new JSONObject(result);
                        if (response.has("type")) {
                            int type = JsonTools.getInt(response, "type");
                            Log.i(TAG, "type--->" + type);
                            // 81900 deletes the device row first and clears timings, orders and
                            // infrared data only when a row was removed. 81901 fails. 81902 clears
                            // both and succeeds if a row was removed. 81903 releases the relations
                            // on the server, and its success leads back through RELEVE_SUCCESS to
                            // the timing, command and binding steps for the device field.
                            if (type == 81900) {
                                int delResult = deleteDataLocalDevice(device);
                                if (delResult > 0) {
                                    deleteDaoData(device);
                                    handler.sendEmptyMessage(DELETE_SUCCESS);
                                    Log.e(TAG, "删除成功(真实)");
                                } else {
                                    handler.sendEmptyMessage(DELETE_FAILED);
                                    Log.e(TAG, "1.本地删除失败");
                                }
                            } else if (type == 81901) {
                                handler.sendEmptyMessage(DELETE_FAILED);
                                Log.e(TAG, "2.服务器删除失败");
                            } else if (type == 81902) {
                                int localDeleteResult = deleteDataLocalDevice(device);
                                deleteDaoData(device);
                                if (localDeleteResult > 0) {
                                    handler.sendEmptyMessage(DELETE_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(DELETE_FAILED);
                                    Log.e(TAG, "3.设备不存在删除失败");
                                }
                            } else if (type == 81903) {
                                RelieveDeviceAsyncTask(device);
                            }
                        } else {
                            // A reply without type fails the delete.
                            handler.sendEmptyMessage(DELETE_FAILED);
                            Log.e(TAG, "5.服务器返回type异常删除失败");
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
            // Returns the shared result field, which the cached paths do not update in this call.
            return result;
        }
    }

    /**
     * Sends the new name to updateDeviceName and writes it to the local table only when the server
     * answers type 82800.
     */
    private class UpdateNameTask extends AsyncTask<Device, Void, String> {
        int position;

        UpdateNameTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Device... params) {
            JSONObject request = new JSONObject();
            try {
                request.put("deviceId", params[0].getDeviceSid());
                request.put("userId", userId);
                // Uses the text field, read when the task runs.
                request.put("name", text);
                String result = LoginNet.reportingDevServer(request, "updateDeviceName");
                // No reply is reported as SERVER_EXCEPTION, so the user sees the server error
                // toast.
                if (result == null) {
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                    return null;
                }
                JSONObject response = new JSONObject(result);
                if (response.has("type")) {
                    int type = JsonTools.getInt(response, "type");
                    // Any other type fails the rename; a reply without type sends no message.
                    if (82800 == type) {
                        // The name is written through deviceDao using the device object already
                        // renamed in the dialog.
                        boolean isSuccess = deviceDao.updateDeviceName(params[0], text);
                        if (isSuccess) {
                            handler.sendEmptyMessage(UPDATE_NAME_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(UPDATE_NAME_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(UPDATE_NAME_FAILED);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /** Adding a device needs Wi-Fi: the same prompt as BaseFragment's, leading to the system Wi-Fi settings. */
    private void initCheckWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("您好，绑定设备必须需要开启WIFI，否则将无法绑定设备!");
        // A null listener leaves the cancel button to only close the dialog.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        });
        // Not cancelable, so back presses and outside taps do not close the prompt; one of the two
        // buttons has to be pressed.
        builder.setCancelable(false);
        builder.show();
    }

}
