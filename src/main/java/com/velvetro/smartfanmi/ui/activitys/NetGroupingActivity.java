/*
 * Shows a device's mesh networking setting and lets the user switch it over MQTT, then reports the
 * new mesh number to the server and saves it in the local database. On start it publishes a
 * mesh-state query. update() turns device replies into handler codes: type "21" sets the current
 * state and enables the button, and type "23" starts the server report. A click publishes a
 * set-mesh command, and the isOpen flag picks whether it turns mesh on or off. Each query or click
 * publish is followed by outTime(), and its five-second task shares isReceiveDeviceMessage with
 * the reply handlers to decide whether the page gives up and returns to the device screen.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registered as an IDeviceInfomationObserver with the MQTT receive service from
 * onStart()/onResume() until onDestroy(), so device replies reach this page through update().
 */
public class NetGroupingActivity extends BaseActivity implements IDeviceInfomationObserver{

    private static final String TAG = NetGroupingActivity.class.getName();

    /**
     * Bound to the looper of the thread that builds the activity, so update(), the timeout task
     * and loadingServer() pass results here as message codes instead of changing views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            //处理发送指令后的结果
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_OFFLINE: // 设备离线
                    break;
                case MESH_CHANGE_SUCCESS: // 组网成功，设备上报成功
                    // On a confirmed change the label and text switch, the button is enabled again
                    // and a thread waits 3000 ms before closing the dialog and finishing. The two
                    // branches differ only in the label and text they show, and isOpen, which
                    // still holds the state from before the change, picks between them.
                    if (isOpen) {
                        btnStartMesh.setText("启用Mesh");
                        mesh_text.setText(openText);
                        showProgressDialog("您的设备已经开启重启配置,请耐心等待..", true, null, null);
                        btnStartMesh.setEnabled(true);
                        Thread finishActivity = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(3000);
                                    closeProgressDialog();
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Only the latest delay thread is kept under FINISH_ACTIVITY, so
                        // onDestroy() can interrupt it; an interrupt goes to the catch and skips
                        // finish().
                        threadManager.put(FINISH_ACTIVITY, finishActivity);
                        finishActivity.start();
                    } else {
                        btnStartMesh.setText("关闭Mesh");
                        mesh_text.setText(closeText);
                        showProgressDialog("您的设备已经开启重启配置,请耐心等待..", true, null, null);
                        btnStartMesh.setEnabled(true);
                        Thread finishActivity = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(3000);
                                    closeProgressDialog();
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        threadManager.put(FINISH_ACTIVITY, finishActivity);
                        finishActivity.start();
                    }
                    break;
                // Only shows a toast. The button that the click disabled is not enabled here.
                case MESH_CHANGE_FAILED:
                    //如果组网失败了
                    ToastUtils.show("Mesh启用失败");
                    break;
                // A state report counts as the answer to the pending query, so the timeout finds
                // isReceiveDeviceMessage true and posts nothing. isOpen then decides which command
                // the next click sends.
                case MESH_STATE_OPEN://当前mesh状态是开启,要求用户关闭网络
                    //判断设备当前的状态
                    isReceiveDeviceMessage = true;
                    btnStartMesh.setEnabled(true);

                    isOpen = true;
                    mesh_text.setText(openText);
                    isOpenMesh(isOpen);
                    break;
                case MESH_STATE_CLOSE: // 当前mesh状态是关闭,要求用户开始网络
                    isReceiveDeviceMessage = true;
                    btnStartMesh.setEnabled(true);

                    isOpen = false;
                    mesh_text.setText(closeText);
                    isOpenMesh(isOpen);
                    break;
                // Posted when the server report returned null. It sends the disabling command
                // before the toast and leaves the page.
                case BAN_USE:
                    banUseMesh();
                    ToastUtils.show("Mesh开启失败");
                    finish();
                    break;
                // Posted on a type "23" reply. The timeout is marked answered before the new mesh
                // number is reported to the server.
                case SEND_COMMAND_SUCCESS:
                    isReceiveDeviceMessage = true;
                    // loadingServer() makes its server call on a new thread and answers with
                    // MESH_CHANGE_SUCCESS, MESH_CHANGE_FAILED or BAN_USE.
                    loadingServer();

                    break;
                case NOT_NEW_DEVICE:
                    ToastUtils.show("当前设备非最新设备,请及时升级");
                    break;
                // Posted by outTime() when no reply arrived within 5000 ms and the page is still
                // open. Leaves for the device screen chosen by flag.
                case OUT_TIME:// 指令响应超时事件
                    ToastUtils.show("通讯异常");
                    btnStartMesh.setEnabled(true);

                    //根据来源跳转回对应的设备界面
                    Intent intent = new Intent();
                    // The Device from the launching intent goes back under the same "device" key
                    // that getDataAgain() reads.
                    intent.putExtra("device", device);

                    // Example: flag 3 opens WallFurnaceActivity with the device and its roomId. A
                    // flag outside 1 to 6 sets no target class on the intent.
                    if (flag == 1) { // 从自定义灯
                        intent.setClass(NetGroupingActivity.this, ControlDeviceActivity.class);
                    } else if (flag == 2) { // 从地热
                        intent.setClass(NetGroupingActivity.this, HeaterDeviceActivity.class);
                    } else if (flag == 3) {// 从壁炉
                        intent.putExtra("roomId", device.getRoomId());
                        intent.setClass(NetGroupingActivity.this, WallFurnaceActivity.class);
                    } else if (flag == 4) { // 从空调
                        intent.putExtra("roomId", device.getRoomId());
                        intent.setClass(NetGroupingActivity.this, AirConditionerActivity.class);
                    } else if (flag == 5) {// 从水龙头
                        intent.setClass(NetGroupingActivity.this, TapsDeviceActivity.class);
                    } else if (flag == 6) {// 通用设备
                        // For the generic controller the passed flag is 1 when purposeId is "28"
                        // and 2 otherwise. A null purposeId throws NullPointerException here.
                        if (device.getPurposeId().equals("28")) {
                            intent.putExtra("flag", 1);
                        } else {
                            intent.putExtra("flag", 2);
                        }
                        intent.setClass(NetGroupingActivity.this, UniversalControllerActivity.class);
                    }

                    startActivity(intent);
                    finish();
                    break;
            }


        }
    };
    /**
     * Cleared right after each query or set command is sent, and set to true by state reports and
     * acknowledgements. The timeout task reads it on a pool thread after its sleep.
     */
    private boolean isReceiveDeviceMessage = false;

    //记录是否启用还是关闭了mesh
    private boolean isOpen = false;

    /**
     * Handler message codes; they only need to be distinct within this handler.
     */
    private static final int DEVICE_OFFLINE = 0;//表示设备离线了
    private static final int MESH_CHANGE_SUCCESS = 1;//表示现在这个设备组网成功
    private static final int MESH_CHANGE_FAILED = 2;//表示现在这个设备当前组网状态没有变成指令的样子
    private static final int MESH_STATE_OPEN = 3;//表示这个设备当前的mesh的状态是开启,要求用户关闭
    private static final int MESH_STATE_CLOSE = 4;//表示这个设备当前的mesh的状态是关闭,要求用户开启
    private static final int BAN_USE = 5;

    private static final int SEND_COMMAND_SUCCESS = 6;

    private static final int NOT_NEW_DEVICE = 7;

    private ImageView iv_scanning; // 组网时旋转的背景

    private static final int OUT_TIME = 8;

    private ImageView back;
    private TextView mesh_text;
    private Button btnStartMesh;

    /**
     * Bytes of the last set-mesh command, read from DeviceDataJsonUtils right after the command is
     * built.
     */
    private byte[] startCommand;
    /**
     * Set by splicingTheme(). The subscribe and publish calls in this class all use publishTheme.
     */
    private String publishTheme;
    private String subscribeTheme;

    /**
     * Command id in two parts: whole minutes since the epoch as an int, plus a sub id; see
     * processLogic() for a worked value.
     */
    private Integer mSetMeshCmdId;
    private Short cmdId2;
    private String getMeshCommand;
    private ExecutorService threadPool;
    private List<Device> deviceList;
    /**
     * Each sent command id is appended as both parts joined into one string.
     */
    private List<String> cmdIdList;
    private String userId;
    private DeviceDao deviceDao;
    private Device device;
    /**
     * Code of the screen that opened this page, read only by the OUT_TIME branch.
     */
    private int flag;

    public static final String FINISH_ACTIVITY = "finishActivity";
    /**
     * Static, so it is shared by all instances. It holds the latest delayed-finish thread so that
     * onDestroy() can interrupt it.
     */
    public static Map<String, Thread> threadManager = new HashMap<>();

    /**
     * Shown when the device reports mesh on. closeText is shown at first and when the device
     * reports mesh off.
     */
    private String openText = "        Mesh功能主要用于在用户路由器对WIFI设备接入数量有限制或因接入设备" +
            "\n太多造成信号不稳定情况下,减少多个FamiSmart设备对路由器接入资源的占用。当Mesh功能开启后,多个FamiSmart设备会自行组网,只保留一个设备与" +
            "\n路由器连接。如无必要,建议您关闭Mesh功能。" +
            "\n        该设备当前Mesh状态为开启,如需关闭,请您务必了解以上提示。Mesh" +
            "\n关闭后,设备将自动重启并进行配置,同时,本房屋下在同一Mesh组网的设备" +
            "\n也可能会因为网络重建而离线,一般几分钟后会自动完成并上线。如果十分钟后仍" +
            "\n然没有上线,请将离线设备断电重启";
    private String closeText = "        Mesh功能主要用于在用户路由器对WIFI设备接入数量有限制或因接入设备" +
            "太多造成信号不稳定情况下,减少多个FamiSmart设备对路由器接入资源的占用。当Mesh功能开启后,多个FamiSmart设备会自行组网,只保留一个设备与路由器连接" +
            "。如无必要,建议您关闭Mesh功能。" +
            "\n        该设备当前Mesh状态为关闭,如需开启,请您务必了解以上提示。Mesh" +
            "开启后,设备将自动重启并进行配置,一般几分钟后会自动完成并上线。如果十分钟后" +
            "仍然没有上线,请将离线设备断电重启";

    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    //全局参数管理器
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_grouping);
        // getDataAgain() must run before loadViewLayout(), which reads the device MAC to build the
        // topics.
        getDataAgain();
        findViewById();
        loadViewLayout();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before the reference is dropped stops the service from calling update() on
        // a destroyed page.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        // Interrupting a pending delayed-finish thread sends it to its catch, so it calls neither
        // closeProgressDialog() nor finish() after destruction.
        Thread finishActivity = threadManager.get(FINISH_ACTIVITY);
        if (finishActivity != null) {
            finishActivity.interrupt();
        }
        //发送EventAddHome事件
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers again if the service is already known, and otherwise fetches it from
        // AppContext. With a null service no replies arrive, but processLogic() still publishes
        // the query.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }

        }
        // Runs on every start, so coming back to the page repeats the state query and queues a new
        // timeout.
        processLogic();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same registration as in onStart(). What a second addOberver call for the same observer
        // does is up to the service.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }

        }
    }

    @Override
    protected void loadViewLayout() {
        // Runs from onCreate(), before processLogic() in onStart(), which needs the threadPool,
        // cmdIdList, userId and topics set here.
        appContext = AppContext.getInstance();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        userId = TimeBucketUtil.getUserId(appContext);
        threadPool = Executors.newCachedThreadPool();
        deviceList = new ArrayList<>();
        cmdIdList = new ArrayList<>();
        deviceDao = new DeviceDao(appContext);
        mesh_text.setText(closeText);
        //不可点击,显示刷新
        btnStartMesh.setEnabled(false);
        // Topics come from the device MAC. For example, MAC "AB12" gives publish topic "app/AB12"
        // and subscribe topic "device/AB12".
        splicingTheme(device.getmMacId());
        MqttUtils.subscribe(mqttClient, publishTheme);

    }

    @Override
    protected void findViewById() {
        iv_scanning = (ImageView) findViewById(R.id.iv_scanning_device);
        back = (ImageView) findViewById(R.id.iv_newgroup_back);
        btnStartMesh = (Button) findViewById(R.id.btn_start_mesh);
        mesh_text = (TextView) findViewById(R.id.tv_net_message);

    }

    @Override
    protected void processLogic() {
        // A homeId of "-1" skips the query. No timeout runs then, and the button stays disabled
        // until a state report arrives.
        if (!device.getHomeId().equals("-1")) {
            // Example: 1,700,000,000,000 ms gives 1,700,000,000 s and 28,333,333 min, which is
            // stored with sub id 1 as "283333331".
            Integer cmdId1_mesh = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
            Short cmdId1_sub = 1;
            cmdIdList.add(cmdId1_mesh + "" + cmdId1_sub);
            // The builder returns nothing here; the bytes it produced are read back from
            // DeviceDataJsonUtils on the next line.
            CommandHexSpliceUtils.command_Mesh_Select(device, cmdId1_mesh, cmdId1_sub, (byte) 0, userId);
            //发送查询指令
            byte[] sendByteData = DeviceDataJsonUtils.getSendByteData();
            MqttUtils.publish(mqttClient, publishTheme, sendByteData);
            //发送完成以后启动超时限制
            outTime();
            // Cleared after outTime() is queued. The task sleeps 5000 ms first, so it still sees
            // false unless a reply sets the flag to true in the meantime.
            isReceiveDeviceMessage = false;
        }
    }

    @Override
    protected void setListener() {
        btnStartMesh.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_start_mesh: // 根据当前组网状态,执行不同的操作

                // The background image spins with a linear 9000 ms rotation while the command is
                // pending.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_bg);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                animation.setDuration(9000);
                iv_scanning.startAnimation(animation);

                //根据组网状态去发送指定的指令
                if (isOpen) { // 需要关闭mesh
                    // Uses the same minute-based id as the query, so a query and a set sent in the
                    // same minute both add the same string, since both use sub id 1.
                    mSetMeshCmdId = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                    cmdId2 = 1;
                    Log.e(TAG, "关闭__生成的cmdId___mSetMeshCmdId:" + mSetMeshCmdId + cmdId2);
                    cmdIdList.add(mSetMeshCmdId + "" + cmdId2);
                    // "00" is the turn-off request. The other branch sends "01" to turn mesh on.
                    CommandHexSpliceUtils.command_Set_Mesh(device, "00", mSetMeshCmdId, cmdId2, (byte) 0, userId);
                    startCommand = DeviceDataJsonUtils.getSendByteData();
                    MqttUtils.subscribe(mqttClient, publishTheme);
                    MqttUtils.publish(mqttClient, publishTheme, startCommand);

                    //等待响应期间禁用按钮
                    btnStartMesh.setEnabled(false);
                    outTime();
                    isReceiveDeviceMessage = false;
                } else { // 需要开启mesh
                    //先给当前的组网号赋值
                    int maxGrouping = getMaxGrouping(device);
                    if (String.valueOf(maxGrouping).equals("0")) {
                        device.setIsMesh("1");
                    } else {
                        device.setIsMesh(String.valueOf(maxGrouping));
                    }
                    //下发给设备控制指令
                    mSetMeshCmdId = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                    cmdId2 = 1;
                    Log.e(TAG, "开启__生成的cmdId___mSetMeshCmdId:" + mSetMeshCmdId + cmdId2);
                    cmdIdList.add(mSetMeshCmdId + "" + cmdId2);
                    CommandHexSpliceUtils.command_Set_Mesh(device, "01", mSetMeshCmdId, cmdId2, (byte) 0, userId);
                    startCommand = DeviceDataJsonUtils.getSendByteData();
                    MqttUtils.subscribe(mqttClient, publishTheme);
                    MqttUtils.publish(mqttClient, publishTheme, startCommand);
                    //等待响应期间禁用按钮
                    btnStartMesh.setEnabled(false);
                    outTime();
                    isReceiveDeviceMessage = false;
                }


                break;
            case R.id.iv_newgroup_back: // 点击返回退出当前页面
                finish();
                break;
        }
    }

    /**
     * The label names the action, which is the opposite of the current state: open shows "关闭Mesh"
     * and closed shows "启用Mesh".
     */
    private void isOpenMesh(boolean isOpen) {
        Log.e(TAG, "--isOpen启用状态--: " + isOpen);
        if (isOpen) { // 需要关闭mesh
            btnStartMesh.setText("关闭Mesh");

        } else {
            btnStartMesh.setText("启用Mesh");
        }
    }

    //封禁
    private void banUseMesh() {
        // Sends a set-mesh command with value "0" and sub id 2. No timeout follows, and the
        // BAN_USE branch finishes the page right after.
        Integer cmdId1_mesh = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
        Short cmdId1_sub = 2;
        CommandHexSpliceUtils.command_Set_Mesh(device, "0", cmdId1_mesh, cmdId1_sub, (byte) 0, userId);
        byte[] sendByteData = DeviceDataJsonUtils.getSendByteData();

        MqttUtils.subscribe(mqttClient, publishTheme);
        MqttUtils.publish(mqttClient, publishTheme, sendByteData);
    }

    //获取应该的组网号
    private int getMaxGrouping(Device device) {
        //去数据库里面查询homeId下的所有设备的mesh组网号
        deviceList = deviceDao.getMeshGrouping(device.getHomeId());
        // A null or empty list returns 0, which onClick() turns into mesh number "1".
        if (deviceList != null && deviceList.size() > 0) { // 当前家庭下有设备
            // The first row's isMesh is the starting number. A null value returns 1, and a
            // non-numeric value makes parseInt throw NumberFormatException.
            String isMesh = deviceList.get(0).getIsMesh();
            if (isMesh == null) {
                return 1;
            }
            int isMeshInt = Integer.parseInt(isMesh);
            int i2 = 0;
            // Counts the entries for which equals(isMesh) holds. Every 21st such entry raises the
            // number by one and resets the count, so a start of 2 with 21 matches gives 3, and
            // with 42 matches gives 4.
            for (int i1 = 0; i1 < deviceList.size(); i1++) {
                if (deviceList.get(i1).equals(isMesh)) {
                    if (i2 < 20) {
                        i2++;
                        continue;
                    } else {
                        isMeshInt++;
                        i2 = 0;
                    }
                }
            }
            return isMeshInt;
        } else {//没有设备
            return 0;
        }

    }


    @Override
    protected void getDataAgain() {
        // The launching intent must carry "device" and an Integer "flag". A missing flag unboxes
        // null and throws NullPointerException.
        device = (Device) getIntent().getSerializableExtra("device");
        flag = (Integer) getIntent().getSerializableExtra("flag");
    }

    @Override
    public void update(String macId, DevcieMessageBody devcieMessageBody) {
        String messageType = devcieMessageBody.getMessageType();
        if (messageType != null) {
            // Message type "21" carries the mesh state. emesh "0" is off and any other value is
            // on. A missing emesh means the firmware lacks the field.
            if (messageType.equals("21")) {
                String emesh = devcieMessageBody.getEmesh();
                //从这里拿设备返回的数据
                if (emesh != null) {
                    if (emesh.equals("0")) { // 关闭状态
                        if (handler != null) {
                            handler.sendEmptyMessage(MESH_STATE_CLOSE);
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(MESH_STATE_OPEN);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(NOT_NEW_DEVICE);
                }
            }

            // Message type "23" is the device acknowledgement that leads to the server report.
            if (messageType.equals("23")) {
                handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
            }
        }
    }

    //连接服务器
    private void loadingServer() {
        // The server call runs off the handler thread, and its outcome comes back only as handler
        // codes.
        new Thread() {
            @Override
            public void run() {
                super.run();

                JSONObject reportingJSONObject = null;
                try {
                    reportingJSONObject = new JSONObject();
                    // The payload sends the mesh number chosen in onClick() under "name", together
                    // with the user, device and home ids.
                    reportingJSONObject.put("userId", userId);
                    reportingJSONObject.put("deviceId", device.getDeviceSid());
                    reportingJSONObject.put("name", device.getIsMesh());
                    reportingJSONObject.put("pidHouse", device.getHomeId());
                    String dataFromServer = LoginNet.reportingDevServer(reportingJSONObject, "updateDevMeshName");
                    // A null reply is treated as a refusal: BAN_USE sends the turn-off command to
                    // the device and closes the page.
                    if (dataFromServer == null) {
                        handler.sendEmptyMessage(BAN_USE);
                        return;
                    }
                    //上报成功以后,本地修改,成功还是失败,发消息给handler
                    JSONObject jsonObject = new JSONObject(dataFromServer);
                    if (jsonObject.has("type")) {
                        int type = JsonTools.getInt(jsonObject, "type");
                        Log.e(TAG, "type--------" + type);
                        // 84900 counts as success only if the local row update also succeeds, and
                        // 84501 counts as failure. Any other type, or a reply without "type",
                        // posts nothing and leaves the button disabled.
                        if (type == 84900) { // 上报成功
                            if (deviceDao.updateMeshState(device)) {
                                Log.e(TAG, "Mesh上报成功");
                                handler.sendEmptyMessage(MESH_CHANGE_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(MESH_CHANGE_FAILED);
                            }
                        } else if (type == 84501) {
                            handler.sendEmptyMessage(MESH_CHANGE_FAILED);
                        }
                    }
                } catch (JSONException e) {
                    // Parse and network errors are only logged. No code is posted, so the page and
                    // its disabled button stay as they are.
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    //拼接主题
    private void splicingTheme(String macId) {
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
    }

    //接收并判断指令消息
    private void outTime() {

        //启动线程池
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                //5s后判断收到指令
                try {
                    Thread.sleep(5000);
                    // The isFinishing() check stops a page that is already closing from posting
                    // OUT_TIME and opening another screen.
                    if (!isReceiveDeviceMessage && !isFinishing()) {
                        handler.sendEmptyMessage(OUT_TIME);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted sleep runs the same check at once instead of waiting out the
                    // rest of the delay.
                    if (!isReceiveDeviceMessage && !isFinishing()) {
                        handler.sendEmptyMessage(OUT_TIME);
                    }
                }
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page directly and returns false instead of passing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
