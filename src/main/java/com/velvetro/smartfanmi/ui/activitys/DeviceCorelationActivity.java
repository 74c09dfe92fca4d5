/*
 * Lets the user pick, from a device list passed in the intent, the primary device to link with the
 * secondary device given in the "device" extra. Confirming the dialog runs onSumbit, which takes
 * one of three paths. A home id of "-1" saves the link locally at once. Two LAN devices get TCP
 * connections, and the secondary's replies are read on a pool thread. Two cloud devices get an
 * MQTT publish, and the reply arrives through update as an observer. Each path reports to the
 * main-thread handler, which closes the loading dialog, shows a toast and, on success, queues the
 * link for upload and closes the screen.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.ui.adapter.DevicesCorelationAdapter;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备关联：点击的设备为主设备
 */

public class DeviceCorelationActivity extends TwoBaseActivity implements View.OnClickListener, IDeviceInfomationObserver {

    private static final String TAG = DeviceCorelationActivity.class.getSimpleName();
    private RecyclerView rlvIsCorrelation;
    private DevicesCorelationAdapter devicesBindAdapter;

    /**
     * Candidate primary devices shown in the list; position indexes into it, and onDestroy sets it
     * to null, which the LAN success branch checks.
     */
    private List<Device> devices;
    private AppContext appcontext;
    private AlertDialog.Builder correlationDialog;
    private RelevantParameter relevantParameter;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private Dialog messageDialog;
    String correlationSubsrcibeTheme;
    String kecorrelationSubsrcibeTheme;
    /**
     * The secondary device from the "device" extra; its IP and its "device/<mac>" topic decide
     * which replies count as success.
     */
    private Device congKongCorrelation;
    private String homeId;
    /**
     * Keeps setCLientThreadReceive looping; set true before LAN connects start and cleared in
     * onDestroy.
     */
    private boolean isReceiveMessage = false;

    /**
     * False while a reply is awaited; dismissDialog sets it back to true, and the timeout task
     * only posts TIMIOUT if it is still false after 5 seconds.
     */
    private boolean isReceiveInformation = true;
    /**
     * Row picked in the list, stored on click so onSumbit can use it after the confirm dialog.
     */
    private int position;
    /**
     * Guarded by the activity's monitor together with the two pending stream fields, since both
     * TCP callbacks may run on other threads in either order.
     */
    private boolean isZhukongZaixian;
    private PrintStream pendingCongkongPrinter;
    private DataInputStream pendingCongkongDataIn;

    // 线程池
    private ExecutorService cachedThreadPool;
    /**
     * Per-device reply flags; only the secondary's flags (isCongkongReceive, isOnGCongkongReceive)
     * gate saving, and both pairs are reset after a success.
     */
    private boolean isCongkongReceive = false;
    private boolean isZhukongReceive = false;
    private boolean isOnGCongkongReceive = false;
    private boolean isOnGzhuKongReceive = false;
    /**
     * what codes for handler messages, posted from pool threads, TCP callbacks and the MQTT
     * observer.
     */
    private static final int RELAVE_FINISH = 1;
    private static final int LAN_SET_RELEVE_SUCCESS = 2;
    private static final int LAN_SET_RELEVE_FAILED = 3;
    private static final int RELEVE_SUCCESS = 4;
    private static final int RELEVE_FAILED = 5;
    private static final int NETWORK_ENVIROMATION = 6;

    private static final int ZHUKONG_ONLINE = 7;
    private static final int TIMIOUT = 8;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * dialogs and toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RELAVE_FINISH:
                    dismissDialog();
                    ToastUtils.show("请重置设备，重新设置关联");
                    break;
                case LAN_SET_RELEVE_SUCCESS:
                    dismissDialog();
                    if (devices == null) {
                        break;
                    }
                    // The Bundle comes from DeviceDataJsonUtils; a missing "ip" key yields null,
                    // which matches neither device, so nothing is saved.
                    if (msg.getData() != null) {
                        String ip = msg.getData().getString("ip");
                        if (congKongCorrelation.getIP().equals(ip)) {
                            isCongkongReceive = true;
                        }
                        if (devices.get(position).getIP().equals(ip)) {
                            isZhukongReceive = true;
                        }
                    }
                    // Success needs the secondary's reply only; e.g. a reply from the secondary's
                    // IP sets the flag, then the link is queued and the screen closes.
                    if (isCongkongReceive) {
                        // 设置关联成功，保存并上传后台
                        ToastUtils.show("设置关联成功");
                        isCongkongReceive = false;
                        isZhukongReceive = false;
                        saveRDataAndUpServer(congKongCorrelation, devices.get(position), relevantParameter);
                        finish();
                    }
                    break;
                case LAN_SET_RELEVE_FAILED:
                    dismissDialog();
                    ToastUtils.show("请重置设备，重新设置关联");
                    break;
                case RELEVE_SUCCESS:
                    // 接收到了服务器返回的信息关联成功；此时应该保存
                    dismissDialog();
                    // Set by update when the reply came on the secondary's "device/<mac>" topic;
                    // other RELEVE_SUCCESS messages just close the dialog.
                    if (isOnGCongkongReceive) {
                        isOnGCongkongReceive = false;
                        isOnGzhuKongReceive = false;
                        ToastUtils.show(getResources().getString(R.string.relevant_success));
                        saveRDataAndUpServer(congKongCorrelation, devices.get(position), relevantParameter);
                        finishActivity();
                    }
                    break;
                case ZHUKONG_ONLINE:
                    dismissDialog();
                    ToastUtils.show(getResources().getString(R.string.zhukong_online));
                case RELEVE_FAILED:
                    dismissDialog();
                    ToastUtils.show(getResources().getString(R.string.relevant_failed));
                    break;
                case NETWORK_ENVIROMATION:
                    dismissDialog();
                    ToastUtils.show(getResources().getString(R.string.network_envirmation_cha));
                    break;
                case TIMIOUT:
                    dismissDialog();
                    ToastUtils.show(getResources().getString(R.string.time_out));
                    break;
                default:
                    dismissDialog();
                    break;
            }

        }
    };
    private String index;
    private RelaDevicesDao relaDevicesDao;
    private String roomId;
    private CacheTableDao cacheTableDao;
    private HashSet<Device> deviceHashSets;


    /**
     * findViewById must run before loadViewLayout, which hands the RecyclerView its adapter.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_corelation_main);
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // appcontext is set in loadViewLayout during onCreate, which runs before onStart.
        mqttReceiveDeviceInformationService = appcontext.getMqttReceiveDeviceInformationService();
        Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
        // Needs devicesBindAdapter, which loadViewLayout creates.
        setListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with the MQTT service, fetching the service first if onStart got
        // none.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appcontext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    @Override
    protected void getDataAgain() {

    }


    @Override
    @SuppressWarnings("unchecked")
    protected void loadViewLayout() {
        // The pool runs reply reads, 5-second timeouts and the database save, so they never block
        // the main thread.
        cachedThreadPool = Executors.newCachedThreadPool();
        cacheTableDao = new CacheTableDao(this);
        relaDevicesDao = new RelaDevicesDao(this);
        deviceHashSets = new HashSet<Device>();
        appcontext = AppContext.getInstance();
        if (devices == null) {
            devices = new ArrayList<Device>();
        }
        homeId = appcontext.getHomeId();
        relevantParameter = (RelevantParameter) getIntent().getSerializableExtra("params");
        // Replaces the empty set made above; if the extra is missing the list stays empty. List
        // order follows HashSet iteration, which has no defined order.
        deviceHashSets = (HashSet<Device>) getIntent().getSerializableExtra("devices");
        if (deviceHashSets != null && deviceHashSets.size() > 0) {
            if (deviceHashSets != null && deviceHashSets.size() > 0) {
                Iterator<Device> iterator = deviceHashSets.iterator();
                while (iterator.hasNext()) {
                    devices.add(iterator.next());
                }
            }
        }
        // roomId is later used to look up existing links when building commands.
        congKongCorrelation = (Device) getIntent().getSerializableExtra("device");
        roomId = (String) getIntent().getSerializableExtra("roomId");
        setTitle("设备关联");
        devicesBindAdapter = new DevicesCorelationAdapter(this, devices);
        if (devices != null && devices.size() > 0) {
            devicesBindAdapter.notifyDataSetChanged();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlvIsCorrelation.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        rlvIsCorrelation.setItemAnimator(defaultItemAnimator);
        rlvIsCorrelation.setAdapter(devicesBindAdapter);

        // The builder is kept; show() is called on each row click, and its positive button calls
        // onSumbit.
        correlationDialog = new AlertDialog.Builder(this);
        correlationDialog.setTitle("设置关联");
        correlationDialog.setMessage("设置关联后，您将会体验更多功能，点击确定，设置关联！");
        correlationDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                onSumbit();
            }
        });
        correlationDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        // Loading dialog shared by all paths; dismissDialog hides it.
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
    }


    @Override
    protected void findViewById() {
        rlvIsCorrelation = (RecyclerView) this.findViewById(R.id.rlv_iscorrelation);
    }

    @Override
    protected void setListener() {
        // Only records the row and asks for confirmation; no command is sent until the positive
        // button.
        devicesBindAdapter.setOnItemOnClicklistener(new DevicesCorelationAdapter.ItemOnClickListener() {
            @Override
            public void OnItemClick(int position) {
                DeviceCorelationActivity.this.position = position;
                correlationDialog.show();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
    }

    public void onSumbit() {
        // Home id "-1" skips network work: the link is written straight to the local table and the
        // screen closes.
        if ("-1".equals(homeId)) {
            saveVirRdata(congKongCorrelation, devices.get(position), relevantParameter);
            ToastUtils.show(getResources().getString(R.string.relevant_success));
            finish();
            return;
        }
        // mqttClient comes from the base class; the LAN path also requires it to be connected,
        // because this check comes first.
        if (getNetWorkType() && mqttClient.isConnected()) {
            if (devices != null && devices.size() > 0 && position < devices.size()) {
                Device device = devices.get(position);
                if (congKongCorrelation != null && device != null) {
                    // Network type -1 on either device stops with the device_online message; 0
                    // means LAN and 1 means cloud. E.g. secondary 0 and primary 1 give the
                    // mismatch toast.
                    if (congKongCorrelation.getDeviceNetworkType() == -1 || device.getDeviceNetworkType() == -1) {
                        ToastUtils.show(getResources().getString(R.string.device_online));
                        return;
                    } else {
                        //局域网状态
                        if (congKongCorrelation.getDeviceNetworkType() == 0 && device.getDeviceNetworkType() == 0) {
                            // Shown before the TCP connects start, since their callbacks may
                            // arrive later on other threads.
                            messageDialog.show();
                            sendLanCorrelationMessage(device, congKongCorrelation);
                            return;

                        } else if (congKongCorrelation.getDeviceNetworkType() == 1 && device.getDeviceNetworkType() == 1) {
                            // The cloud reply arrives asynchronously through update.
                            messageDialog.show();
                            sendCorrelationMessage(device, congKongCorrelation);
                        } else {
                            //不同的网络状况
                            ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                            return;
                        }
                    }
                }
            } else {
                Log.i(TAG, "下标越界，严重错误");
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.network_failed));
        }
    }

    /**
     * Publishes the command meant for the secondary and records the topic on which update expects
     * its answer.
     */
    private void sendCorrelationMessage(Device device, Device congkong) {
        Log.i(TAG, "设备macId--------->" + congkong.getmMacId());
        // Command for the secondary goes to "app/<secondary mac>"; the matching reply topic is
        // "device/<secondary mac>".
        String appTopic = "app/" + congkong.getmMacId();
        String deviceMacId = device.getmMacId();
        String payload = getCorrelationCommand(congkong, device, 0);
        MqttUtils.publish(mqttClient, appTopic, payload);
        correlationSubsrcibeTheme = "device/" + congkong.getmMacId();
        String device2Payload2 = getCorrelationCommand(device, congkong, 1);
        Log.i(TAG, "发给从控设备的命令：" + payload);
        Log.i(TAG, "发给主控设备的命令：" + device2Payload2);
        showDialog();
        // Starts the 5-second timer; the flag is cleared on the next line, before the sleeping
        // task checks it.
        syncThreadTimeout();
        isReceiveInformation = false;
    }

    /**
     * 说明：设置局域网情况下，本地关联功能
     * 使用线程池
     */
    private void sendLanCorrelationMessage(Device device, Device congKong) {
        // Set before the connects so that read loops started from their callbacks do not exit at
        // once.
        isReceiveMessage = true;
        // Clears state from any earlier attempt so a stale stream or online flag is not reused.
        synchronized (this) {
            isZhukongZaixian = false;
            pendingCongkongPrinter = null;
            pendingCongkongDataIn = null;
        }
        String payload = getCorrelationCommand(congKong, device, 0);
        String payload2 = getCorrelationCommand(device, congKong, 1);

        Log.i(TAG, "主控设备Ip：" + device.getIP());
        EspTcpIp.connectDevice(device.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream printer, DataInputStream dataIn, Socket server) {
                // Releases a secondary connection that finished first; it is cleared after sending
                // so the command goes out once.
                synchronized (DeviceCorelationActivity.this) {
                    isZhukongZaixian = true;
                    if (pendingCongkongPrinter != null) {
                        sendCongkongCommand(pendingCongkongPrinter, pendingCongkongDataIn, payload);
                        pendingCongkongPrinter = null;
                        pendingCongkongDataIn = null;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Either connect failing posts the network message, which closes the dialog.
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });

        Log.i(TAG, "从控设备Ip：" + congKong.getIP());
        // The secondary device gets its command once both connections are up. Both connects use
        // port "8267"; if the secondary's callback comes first, its streams wait until the
        // primary's callback sends the command.
        EspTcpIp.connectDevice(congKong.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream printer, DataInputStream dataIn, Socket server) {
                synchronized (DeviceCorelationActivity.this) {
                    if (isZhukongZaixian) {
                        sendCongkongCommand(printer, dataIn, payload);
                    } else {
                        Log.i(TAG, "主控设备离线");
                        pendingCongkongPrinter = printer;
                        pendingCongkongDataIn = dataIn;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });

    }

    /**
     * Writes the command, starts a pool thread that reads replies, and starts the timeout; callers
     * hold the activity's monitor.
     */
    private void sendCongkongCommand(PrintStream printer, final DataInputStream dataIn, String payload) {
        isReceiveInformation = false;
        printer.print(payload);
        // Reading blocks, so it runs on the pool rather than in the connect callback.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                setCLientThreadReceive(dataIn);
            }
        });
        // Each call starts its own timer, but all timers share isReceiveInformation.
        syncThreadTimeout();
        showDialog();
    }

    private boolean getNetWorkType() {
        return NetWorkUtils.isOnline(this);
    }

    /**
     * 方法描述：getCorrelationCommand
     *
     * @param device           主设备
     * @param secondaryDevices 从设备
     * @param type             命令类型
     * @return String    关联命令
     * @see DeviceCorelationActivity
     */
    private String getCorrelationCommand(Device device, Device secondaryDevices, int type) {
        // Builds a command addressed to the first device's id; every other field describes
        // secondaryDevices.
        String deviceId = secondaryDevices.getDeviceId();
        String ip = secondaryDevices.getIP();
        String cDeviceId = secondaryDevices.getDeviceId();
        String commandId = "" + TimeBucketUtil.getCommandId(this);
        String userid = TimeBucketUtil.getUserId(this);
        String cDevId = secondaryDevices.getDeviceId();
        String cDeviceMacId = secondaryDevices.getmMacId();
        String cCategory = secondaryDevices.getCategory();
        String cDevicePurpose = secondaryDevices.getDevicePurpose();
        String rDevMode = "1";
        // A single space is the slot index when no link exists yet for this device in roomId.
        String rdevIndex = " ";
        //通过设备id 和房间id 查询
        boolean searchRelaDevices = relaDevicesDao.searchRelaDevices(cDeviceId, roomId);
        // If a link exists, index from the last MQTT reply is reused; it stays null if no reply
        // carried an index.
        if (searchRelaDevices) {
            rdevIndex = index;
        }
        // Mode "1" and the next-to-last "1" are fixed; the result is the text returned by the
        // splice helper.
        String correlationCommand = CommandSpliceUtil.getRelateCommand(device.getDeviceId(), rDevMode, rdevIndex, cDevId, cDeviceMacId, cCategory, cDevicePurpose, "1", userid).toString();

        return correlationCommand;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isReceiveMessage = false;
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        // shutdown lets tasks already queued, such as a pending save, finish; it only stops new
        // tasks from being accepted.
        if (cachedThreadPool != null && !cachedThreadPool.isShutdown()) {
            cachedThreadPool.shutdown();
            cachedThreadPool = null;
        }
        // The handler's LAN success branch checks for this null after the screen is gone.
        if (devices != null) {
            devices.clear();
            devices = null;
        }
    }

    public void setCLientThreadReceive(DataInputStream dataIn) {
        // The buffer is reused for every read; decoding only count bytes keeps older data out of
        // the string.
        byte[] buffer = new byte[400];
        int count;
        // Runs on a pool thread until onDestroy clears isReceiveMessage, the stream ends or a read
        // fails. Each read is taken as one whole device reply of at most 400 bytes. Reads shorter
        // than 14 bytes are dropped as noise. Only replies that DeviceDataJsonUtils turns into a
        // Bundle reach the handler.
        while (isReceiveMessage && true) {
            Log.i(TAG, "等待收取设备回复信息");
            if (dataIn != null) {
                try {
                    count = dataIn.read(buffer);
                    if (count < 0) {
                        break;
                    }
                    if (count < 14) {
                        Log.i(TAG, "过滤垃圾消息");
                        continue;
                    }
                    // Bytes are decoded as UTF-8; a reply split across reads is parsed piece by
                    // piece.
                    String message_full = new String(buffer, 0, count, "utf-8");
                    Log.i(TAG, "收到设备的信息" + message_full);
                    Message obtain = Message.obtain();
                    Bundle bundle = new Bundle();
                    // The new Bundle on the line above is replaced at once; a null result means
                    // the text was not a device reply.
                    bundle = DeviceDataJsonUtils.getDeviceDatas(message_full);
                    if (bundle != null) {
                        obtain.what = LAN_SET_RELEVE_SUCCESS;
                        obtain.setData(bundle);
                        handler.sendMessage(obtain);
                    } else {
                        Log.i(TAG, "接收设备信息错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (dataIn != null) {
                        try {
                            dataIn.close();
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
     * 接收到订阅主题的消息
     *
     * @param theme
     * @param devcieMessageBody
     */
    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        // Only replies on the topics saved when a command was sent are handled; other topics are
        // ignored.
        if ((!StringUtils.isEmptyOrNull(correlationSubsrcibeTheme) && correlationSubsrcibeTheme.equals(theme)) || (!StringUtils.isEmptyOrNull(kecorrelationSubsrcibeTheme) && kecorrelationSubsrcibeTheme.equals(theme))) {
            if (devcieMessageBody != null) {
                if (theme.equals(correlationSubsrcibeTheme)) {
                    isOnGCongkongReceive = true;
                }
                if (theme.equals(kecorrelationSubsrcibeTheme)) {
                    isOnGzhuKongReceive = true;
                }
                // Stores the slot index the device reported, so later commands for an existing
                // link carry it.
                if (!StringUtils.isEmptyOrNull(devcieMessageBody.getRdevIndex())) {
                    index = devcieMessageBody.getRdevIndex();
                }
                // RELEVE_SUCCESS is posted even when only some other matching topic set a flag;
                // the handler then only saves for the secondary.
                handler.sendEmptyMessage(RELEVE_SUCCESS);
                isReceiveMessage = true;
            } else {
                handler.sendEmptyMessage(RELEVE_FAILED);
            }
        }
    }

    /**
     * Resetting isReceiveInformation here stops a running timeout from reporting TIMIOUT later.
     */
    private void dismissDialog() {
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

    /**
     * 方法描述：syncThreadTimeout
     *
     * @return void
     * @see DeviceCorelationActivity
     */
    private void syncThreadTimeout() {
        // 在这里启动新的子线程 用来控制接收设备消息的超时时间
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: a reply 2 seconds after sending goes through dismissDialog, so at 5
                    // seconds the flag is true and no TIMIOUT is sent.
                    Thread.sleep(5000);
                    if (isReceiveInformation != true) {
                        handler.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (isReceiveInformation != true) {
                        handler.sendEmptyMessage(TIMIOUT);
                    }
                }
            }
        });
    }

    /**
     * Local-only save for the "-1" home; userId may be null if it was never stored in preferences.
     */
    private void saveVirRdata(Device cDevKey, Device value, RelevantParameter relevantParameter) {
        String userId = SharePrefUtil.getString(this, "userId", null);
        // The secondary's room id is passed as the cDevIndex argument of saveRelaDevices.
        String roomId = cDevKey.getRoomId();
        saveRelaDevices(userId, value, cDevKey, relevantParameter, roomId);
    }


    /**
     * Queues the link as a cache row on a pool thread; the EventBus string "uploadingtag" tells a
     * subscriber to upload the queued rows.
     */
    private void saveRDataAndUpServer(final Device cDevKey, final Device value, final RelevantParameter relevantParameter) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(DeviceCorelationActivity.this, "userId", null);
                // Port 3 and name "corelation" tag the row; the content is JSON with both sids and
                // the parameter.
                CacheTable cacheTable = new CacheTable();
                cacheTable.setCachePort(3);
                cacheTable.setCacheTime(System.currentTimeMillis());
                cacheTable.setCacheName("corelation");
                JSONObject object = new JSONObject();
                try {
                    // assParameter and assName both take the parameter text; the master is the
                    // primary, the performer is the secondary.
                    object.put("assParameter", relevantParameter.getRelevantparm());
                    object.put("assMasterId", value.getDeviceSid());
                    object.put("assPerformId", cDevKey.getDeviceSid());
                    Log.i(TAG, "主控设备sid" + value.getDeviceSid() + "从控sid" + cDevKey.getDeviceSid());
                    object.put("assName", relevantParameter.getRelevantparm());
                    object.put("userId", userId);
                    cacheTable.setCacheContent(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "封装异常");
                }
                try {
                    // If the JSON step fails, the row is still inserted without content.
                    cacheTableDao.insertCacheData(cacheTable);
                    EventBus.getDefault().post("uploadingtag");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 方法描述： 保存设备关联信息到数据库
     * *
     */
    private void saveRelaDevices(String userId, Device mDevker, Device cDevker, RelevantParameter relevantParameter, String cDevIndex) {
        // M fields describe the primary (master) and S/C fields the secondary; the local ids and
        // the server sids are both kept.
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setMDeviceName(mDevker.getDeviceName());
        relaDevices.setMDevicesId(mDevker.getDeviceId());
        relaDevices.setMuseCode(mDevker.getPurposeId());
        relaDevices.setServerZDeviceId(mDevker.getDeviceSid());
        relaDevices.setSDeviceName(cDevker.getDeviceName());
        relaDevices.setSDevicesId(cDevker.getDeviceId());
        relaDevices.setServerCDeviceID(cDevker.getDeviceSid());
        relaDevices.setUserId(userId);
        relaDevices.setUseCode(cDevker.getPurposeId());
        relaDevices.setUseCodeName(relevantParameter.getRelevantparm());
        relaDevices.setcDevIndex(cDevIndex);
        relaDevices.setMDevicesIdRoomId(mDevker.getRoomId());
        relaDevices.setSDevicesIdRoomId(cDevker.getRoomId());
        // New links start closed (0) with a default temperature of "20".
        relaDevices.setOpen(0);
        relaDevices.setTempData("20");
        relaDevicesDao.saveOrUpdate(relaDevices);
    }

}
