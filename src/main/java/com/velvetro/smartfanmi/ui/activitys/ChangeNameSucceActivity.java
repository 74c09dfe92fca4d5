/*
 * Lets the user rename a device and move it to a new purpose, and clears its associations,
 * linkages, voice states, scenes and timers on the way. A submit click checks the name. It then
 * either finishes locally or sends a modify-use command by UDP or MQTT and starts a 5-second
 * timer. A matching MQTT reply through update() cancels the timer and posts to the Handler, whose
 * messages chain the later steps: association removal leads to onBindDevices, timer deletion leads
 * to ChangeUseTask, and that ends in CHANGE_PURPOSE_SUCCESS or a failure. Pool threads and the
 * main thread share device, relieveDevice, cacheTableList and the reply flags.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.velvetro.smartfanmi.DeviceOperation.AirConditionerOperation;
import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.SenceDevice;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceAirStateDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.SceneDeviceDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.floatwindow.WindowUtils;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SameNameUtils;
import com.velvetro.smartfanmi.utils.ServerUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("HandlerLeak")
/**
 *设备用途更改成功进行关联
 */
public class ChangeNameSucceActivity extends TwoBaseActivity implements View.OnClickListener,IDeviceInfomationObserver {
    private static final String TAG = ChangeNameSucceActivity.class.getName();
    /**
     * The what-codes below are posted to the handler. Each background step reports its outcome
     * with one of them, and the handler picks the next step, shows a toast or ends the activity.
     */
    private static final int CHANGE_PURPOSE_SUCCESS=0;//用途更改成功
    private static final int CHANGE_PURPOSE_FAILED=1;//用途更改失败
    private static final int CHANGE_PURPOSE_JURISDICTION=2;//用户在该房间角色权限不足
    private static final int CHANGE_PURPOSE_RECEIVE_SUCCESS=3;//用途修改后回复成功
    private static final int SERVER_EXCEPTION=4;//服务器异常
    private static final int ZHUKONG_OFFLINE=6;//主控端离线
    private static final int CHANGE_DEVICE_RECEIVE_SUCCESS=7;//收到设备的成功回复
    private static final int RELEVE_SUCCESS=9;//解除成功
    private static final int RELEVE_FAILED=10;//解除失败
    private static final int LAN_SET_RELEVE_SUCCESS=11;//局域网中直接执行解除
    private static final int TIMIOUT=12;//5秒没收到设备回复，超时
    private static final int DELETE_LOT_TIME_SUCCESS=13;//批量删除定时成功

    /**
     * Posted when the pending request cache already holds 20 or more rows. The request is then
     * neither cached nor sent, and the handler only dismisses the dialog and shows a network error
     * toast, leaving the activity open.
     */
    private static final int CACHE_OVERFLOW_MAX=14;
    private EditText etDeviceName;
    private DeviceDao deviceDao ;
    private DevicePurposeDao devicePurposeDao;
    /**
     * The device on the other side of this device's association record, found on submit. It stays
     * null when no association exists, and is passed on to the first-relation and
     * association-removal steps.
     */
    private Device relieveDevice=null;
    private ProgressDialog progressDialog;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Keeps the LAN receive loop running. It is set true when a LAN send starts or a matching MQTT
     * reply arrives, and set false in onDestroy so the loop ends on its next pass.
     */
    private boolean isReceiveMessage;//是否继续接收设备回复
    private String userId;
    /**
     * Set by the first TCP connection's callback in sendLanCorrelationMessage. The second
     * connection writes its command only if this is already true when it completes.
     */
    private boolean isZhukongZaixian;
    private RelaDevicesDao relaDevicesDao;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    private AirConditionerOperation airConditionerOperation;
    private LinkageDeviceDao linkageDeviceDao;
    private Socket socket;
    private DeviceAirStateDao deviceAirStateDao;
    private InfraredMatchingDao infraredMatchingDao;
    private CacheTableDao cacheTableDao;
    /**
     * Static, so every instance of this activity shares one DAO, and each run of loadViewLayout
     * replaces it.
     */
    private static TapsStateDao tapsStateDao;
    private SceneDeviceDao sceneDeviceDao;
    private String subscribeTheme;
    private String publishTheme;
    private AppContext appContext;
    private LinkageDeviceOperation linkageDeviceOperation;
    private ExecutorService threadPool;
    private DevicePurpose devicePurpose;
    private RelaDevices relaDevices;
    /**
     * device is the Serializable copy taken from the intent and is changed in memory as the steps
     * run. congKongCorrelation is a separate row for the same id, read from DeviceDao in
     * loadViewLayout and handed to the first-relation checks.
     */
    private Device device,congKongCorrelation;

    /**
     * 5-second reply deadline, started after each modify-use send. update() cancels it on a
     * matching reply; if no reply comes, onFinish posts TIMIOUT, which ends the activity.
     */
    private CountDownTimer countDownTimer;
    private WindowUtils windowUtils;
    /**
     * Set by update() when the device replies and cleared by the handler, so the
     * CHANGE_DEVICE_RECEIVE_SUCCESS branch starts its deletions once per reply.
     */
    private boolean isOnGCongkongReceive ;
    private String homeId;
    private String deviceSid;//设备账号
    /**
     * Raw server reply to setDeviceUse inside ChangeUseTask, which also returns it. It stays null
     * when the request went to the cache or was never sent.
     */
    private String result;
    private List<RelaDevices> relaDeviceList;
    /**
     * Snapshot of the pending cache rows. DeleteLotTimeServer and ChangeUseTask reload it from
     * CacheTableDao, and its size chooses between caching, a direct request and
     * CACHE_OVERFLOW_MAX. DeleteServerDeviceAsyncTask does not reload it, so it sees the last
     * snapshot, which starts as the empty list from loadViewLayout.
     */
    private List<CacheTable> cacheTableList;
    private String devicePurposeId;//要修改的用途id
    private String roomId;//设备所在房间id

    private String beforeDevicePurpose;//设备原来的用途。
    private boolean isUnGCongkongReceive;//是否接收到主控的回复
    FirstRelationDeviceOperation firstRelationDeviceOperation;
    /**用途暂时关联成功**/
    boolean firstBoolean=false;
    /**主控解除成功收到的回复码**/
    private String relieve_zhi_code;
    /**从控解除成功收到的回复码**/
    private String relieve_col_code;
    private int mPosition;

    private boolean isAddTempGathDev=false;
    private boolean isUnRealDevice=false;//是否是未命名的虚拟红外采集终端被创建
    private boolean isRelaDevice=false;//是否是未命名的虚拟红外采集终端被创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded in ActivityManager so that toIntent() can close this page together with all
        // other recorded pages.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_device_name_update);
        // The order matters here. getDataAgain must run first because loadViewLayout reads device
        // and devicePurposeId. findViewById must also run before loadViewLayout, which writes the
        // purpose name into etDeviceName.
        getDataAgain();//获取上个页面传递过来的数据
        findViewById();//获取布局控件id
        loadViewLayout();//加载布局
    }
    protected void onStart() {
        super.onStart();
        // Runs on every start and applies the submit text and this listener to the base class's
        // btn again.
        setListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes register the observer again on the service already held; it is removed
        // only in onDestroy.
        if (mqttReceiveDeviceInformationService != null && appContext!=null){
            mqttReceiveDeviceInformationService.addOberver(this);
        }else{
            // First resume: take the service from AppContext, which loadViewLayout has already
            // set. If the service is still null, nothing is registered, no MQTT reply reaches
            // update(), and a send can only end through the 5-second timeout.
            mqttReceiveDeviceInformationService=	appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例"+mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null){
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }

    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void loadViewLayout() {
        appContext=AppContext.getInstance();
        relaDevicesDao = new RelaDevicesDao(appContext);
        devicePurposeDao = new DevicePurposeDao(appContext);
        // The target purpose chosen on the previous page. Its name fills the name field now and is
        // later stored, possibly mapped to another display name, as the device's purpose.
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(devicePurposeId);
        // Cached pool for the network steps. Each step submits its own Runnable, so the deletions
        // started together in the handler can run at the same time and report back in any order.
        threadPool= Executors.newCachedThreadPool();
        relaDeviceList =new ArrayList<>();
        cacheTableList=new ArrayList<>();
        setTitle(getResources().getString(R.string.device_updatename));
        deviceDao=new DeviceDao(appContext);
        devTimeDao = new DevTimeDao(this);
        devOrderDao = new DevOrderDao(this);
        linkageDeviceDao=new LinkageDeviceDao(this);
        deviceAirStateDao=new DeviceAirStateDao(this);
        infraredMatchingDao=new InfraredMatchingDao(this);
        cacheTableDao=new CacheTableDao(this);
        tapsStateDao=new TapsStateDao(this);
        sceneDeviceDao=new SceneDeviceDao(this);
        // userId is null if it was never stored. update() compares replies against it.
        userId = SharePrefUtil.getString(ChangeNameSucceActivity.this, "userId", null);
        // Server-side id of the device, captured once and sent as deviceId by ChangeUseTask.
        deviceSid=device.getDeviceSid();
        etDeviceName.setText(devicePurpose.getname());
        //根据设备id找到这个设备
        congKongCorrelation =deviceDao.searchDevice(device.getDeviceId());
        // Runs 5000 ms in total with 1000 ms ticks. The ticks do nothing; only onFinish matters.
        countDownTimer =new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                handler.sendEmptyMessage(TIMIOUT);//发送超时消息，通知倒计时结束
            }
        };
        //主控设备制订主题
        if (!StringUtils.isEmpty(device.getmMacId())){
            splicingTheme(device.getmMacId());
        }
        //本地模式下按局域网方式发送命令
        if (isLocalModel()){
            device.setDeviceNetworkType(0);
        }
    }
    @Override
    protected void findViewById() {
        etDeviceName = (EditText) findViewById(R.id.et_deviceupdatename);
    }
    @Override
    protected void setListener() {
        btn.setVisibility(View.VISIBLE);
        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setOnClickListener(this);
        btn.setText("提交");
    }
    @Override
    protected void getDataAgain() {
        Intent intent = getIntent();
        // The intent must carry a Device under "device"; homeId and roomId come from it.
        // devicePurpose holds the target purpose id and beforeDevicePurpose the purpose name
        // before the change.
        device = (Device) intent.getSerializableExtra("device");
        homeId = device.getHomeId();
        roomId = device.getRoomId();
        devicePurposeId=getIntent().getStringExtra("devicePurpose");
        beforeDevicePurpose=getIntent().getStringExtra("beforeDevicePurpose");
        airConditionerOperation = AirConditionerOperation.getInstance();
        firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(this);
        linkageDeviceOperation=new LinkageDeviceOperation(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the LAN receive loop leave on its next check.
        isReceiveMessage=false;
        // Cancelling stops a pending TIMIOUT from reaching the handler after the page is gone.
        if (countDownTimer !=null) {
            countDownTimer.cancel();
        }
        if (mqttReceiveDeviceInformationService != null){
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService=null;
        }
        if (deviceDao!=null){
            deviceDao = null;
        }
        //这里刷新加入家庭。
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_forward:
                // Debounce through ButtonUtils with a 2000 ms window keyed on
                // R.id.iv_control_deviceswitch; a repeat tap inside that window returns early.
                if (ButtonUtils.isFastDoubleClick(R.id.iv_control_deviceswitch, 2000)) {
                    Log.i(" ","1秒内多次被点击");
                    return;
                }
                if (device ==null){
                    return;
                }
                // isMasterControl 1 looks the device up as the S side of an association record,
                // and 2 or 3 look it up as the M side. Any other value skips both blocks and goes
                // straight to the send step.
                String str = device.getIsMasterControl() + "";
                if (str.equals("1")) {
                    relaDevices = relaDevicesDao.searchOneSDevicePurpose(device.getDeviceId());
                    //如果从该设备关联表里面没有发现任何关联，那么直接进行设备命名
                    if (relaDevices == null) {
                        // nameSetting shows its own toast and returns 1 when the name is rejected.
                        // On 0 the new name is already set on device.
                        int value = nameSetting(device);
                        if (value == 1) {
                            return;
                        }
                        // For an unbound home ("-1") onBindDevices runs here and the click ends.
                        if ("-1".equals(homeId)) {
                            onBindDevices();
                            return;
                        }
                    } else {
                        relieveDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                        // relaDeviceList gets every record where this device is the M side. The
                        // later assignment leaves relieveDevice as the record's S-side device.
                        relaDeviceList = relaDevicesDao.searchMDevicePurpose(device.getDeviceId());
                        //编写和后台进行解除关联的逻辑
                        relieveDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
                    }
                } else if (str.equals("2") || str.equals("3")) {
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                    if (relaDevices == null) {
                        int value = nameSetting(device);
                        if (value == 1) {
                            return;
                        }
                        if ("-1".equals(homeId)) {
                            onBindDevices();
                            return;
                        }
                        if (!"-1".equals(homeId)) {
                            // In a bound home, any infrared matching of this device is deleted on
                            // the server in the background before the command is sent.
                            InfraredMatching infraredMatching = infraredMatchingDao.getOnecInfraredMathcing(device.getDeviceId());
                            if (infraredMatching != null) {
                                airConditionerOperation.syncInfraredDelete(threadPool, infraredMatchingDao, userId, infraredMatching.getF_uniqueCode());
                            }
                        }
                    } else {
                        if (str.equals("1")) {
                            relieveDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                        } else if (str.equals("2") || str.equals("3")) {

                            //编写和后台进行解除关联的逻辑
                            relaDeviceList = relaDevicesDao.searchMDevicePurpose(device.getDeviceId());
                            relieveDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());

                        }
                        // Whichever branch ran above, this last assignment leaves relieveDevice as
                        // the M-side device of the record.
                        relieveDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                        Log.i(TAG, "relieveDevice: " + relieveDevice.getDeviceId() + "-----deviceId: " + device.getDeviceId());
                    }
                }
                //这里如果没有绑定
                if ("-1".equals(homeId)) {
                    handler.sendEmptyMessage(RELEVE_SUCCESS);
                } else {//如果绑定了服务器并且登录的话，需要一个解除来源通知

                    if (device != null){
                        // Network type -1 only shows the offline toast. Type 0 sends over UDP and
                        // type 1 over MQTT; both sends start the 5-second timer, and the flow goes
                        // on when update() sees a matching reply, or ends on TIMIOUT.
                        if (device.getDeviceNetworkType() == -1){
                            ToastUtils.show(getResources().getString(R.string.device_online));
                        }else if (device.getDeviceNetworkType() == 0){
                            //发送publish指令,等待小循环处理
                            sendCorrelationMessageLocal(device);
                        }else if (device.getDeviceNetworkType() == 1){
                            // A new short command id is generated for each submit.
                            relieve_col_code = RadomNumberUtils.generateShortUuidCommandId();
                            //发送publish指令,等待小循环处理
                            sendCorrelationMessage(relieveDevice, device,relieve_col_code);
                        }else {
                            ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                        }
                    }
                }
                break;
            case R.id.iv_backward:
                finish();
                break;
        }
    }
    /**
     * 通过局域网发送指令关联设备
     * @param subDevice
     * @param masterDevice
     * @param relieve_col_code
     */
    private void sendLanCorrelationMessage(Device subDevice,Device masterDevice,String relieve_col_code){
        //发送publish指令,等待小循环处理
        isReceiveMessage=true;
        // The command is built before either connection opens, so both callbacks can use the same
        // string.
        String correlationCommand = getUnCorrelationCommand(masterDevice, subDevice, 0, relieve_col_code);
        //从控相对于主控是订阅和发布
        Log.i(TAG, "主控设备Ip：" + subDevice.getIP());
        // The first TCP connection, on port 8267, only tests whether the device can be reached.
        // Its callback records success in isZhukongZaixian and does not use the stream.
        EspTcpIp.connectDevice(subDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream outPutStream, final DataInputStream dataIn, Socket socket) {
                isZhukongZaixian=true;
            }
            @Override
            public void onError(Exception e) {
            }
        });
        //如果创建连接主控，主控在线，那么直接就连接体感开关、赐给从控发解除指令
        Log.i(TAG, "从控设备Ip：" + masterDevice.getIP());
        // Second connection: the command is written only if the first callback has already set
        // isZhukongZaixian when this one completes. Otherwise ZHUKONG_OFFLINE is posted.
        EspTcpIp.connectDevice(masterDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream outPutStream, final DataInputStream dataIn, Socket socket) {
                if (isZhukongZaixian){
                    outPutStream.print(correlationCommand);
                    // The blocking read loop runs on the pool, so this callback returns right
                    // after writing.
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            setCLientThreadReceive(dataIn);
                        }
                    });
                    // showDialog only shows a progressDialog that already exists; before
                    // onBindDevices has created one it does nothing.
                    showDialog();
                    handler.sendEmptyMessage(CHANGE_DEVICE_RECEIVE_SUCCESS);//等待云服务器或者主控的回复消息
                }else {
                    Log.i(TAG, "主控设备离线");
                    handler.sendEmptyMessage(ZHUKONG_OFFLINE);//离线
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }
    /**
     * 拼接指令发送的标题
     * @param macId
     */
    private void splicingTheme(String macId){
        // Example: MAC id "A1" gives the publish theme "app/A1" and the subscribe theme
        // "device/A1".
        publishTheme = "app/"+macId;
        subscribeTheme = "device/"+macId;
    }
    /**
     * 通过mqtt给设备发送修改用途的命令
     * @param sendDevice 控制端
     * @param receiveDevice 修改用途的设备
     * @param relieve_col_code
     */
    private void sendCorrelationMessage(Device sendDevice,Device receiveDevice,String relieve_col_code) {
        // The topic and the command are both built from receiveDevice. homeId must parse as an
        // int, or Integer.valueOf throws NumberFormatException; this method is reached only when
        // homeId is not "-1".
        String publishTheme = "app/" + receiveDevice.getmMacId();
        // Minutes since the epoch, truncated at each division: 1,200,000 ms becomes 1,200 s, which
        // becomes 20.
        Integer localTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short cmd2 = (short) 1;
        byte updateOrconnect = 0x00;//0x00更新

        CommandHexSpliceUtils.command_ModifyUse(mqttClient, publishTheme, receiveDevice, userId, localTime, cmd2, updateOrconnect, Integer.valueOf(homeId));
        // The timer starts after the publish. update() cancels it when the device answers with
        // messageType "0" for this user.
        countDownTimer.start();
    }
    /**
     * 通过局域网给设备发送修改用途的命令
     * @param masterDevice
     */
    private void sendCorrelationMessageLocal(Device masterDevice) {
        String macId=masterDevice.getmMacId();
        Integer localTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short cmd2 = (short) 1;
        byte updateOrconnect = 0x00;//0x00更新
        // The same fields as the MQTT variant, encoded as a byte array and sent by
        // UdpConnectDevice to masterDevice.
        byte[] hexCommandLinkage = UDPCommandHexSpliceUtils.command_ModifyUse(masterDevice,userId,localTime,cmd2,updateOrconnect,Integer.valueOf(homeId));
        UdpConnectDevice.getInstance(this).executeUdpClient(masterDevice,hexCommandLinkage);
        countDownTimer.start();
    }

    /**
     * 生成变更用途的指令
     * @param subDevive  从控设备
     * @param masterDevice 主控设备
     * @param LightType
     * @param publishTopic
     * @return
     */
    private String getUnCorrelationCommand(Device subDevive ,Device masterDevice,int LightType,String publishTopic){
        // Per-user time bucket value, used as the last field of the command.
        String time_bucket=TimeBucketUtil.getUserId(this);
        devicePurposeDao.searchDevicePurposeName(masterDevice.getDevicePurpose());
        RelaDevices relaDevices = relaDevicesDao.searchRelaDevicesByIdAndRid(subDevive.getDeviceId(), subDevive.getRoomId());
        if (relaDevices != null) {
            relaDevices.getcDevIndex();
        }
        // The returned command is built from the activity's device id, publishTopic and
        // time_bucket.
        String changePurposeCommand = CommandSpliceUtil.changePurposeCommand(device.getDeviceId(), publishTopic, time_bucket);
        LogUtil.i(TAG, "变更用途指令" + changePurposeCommand);
        return changePurposeCommand;
    }
    /**
     *接收一个设备的回复信息，
     */
    @SuppressLint("HandlerLeak")
    public void setCLientThreadReceive(final DataInputStream dataIn) {
        int len = 0;
        // Each read fills at most 400 bytes, so a longer reply arrives over several reads, and
        // each read is decoded and parsed on its own.
        byte[] recbuf = new byte[400];
        // The loop stops when isReceiveMessage turns false, at end of stream, or on an
        // IOException, which also closes the stream. A read that is blocked only sees the flag
        // change after it returns.
        while (isReceiveMessage) {
            Log.i(TAG, "等待收取设备回复信息");
            if (dataIn != null) {
                try {
                    // Reads under 14 bytes are dropped and the loop keeps polling; -1 at end of
                    // stream ends it. A 10-byte read is skipped; a 14-byte read is parsed.
                    if ((len = dataIn.read(recbuf)) == -1) {
                        break;
                    }
                    if (len < 14) {
                        Log.i(TAG, "过滤垃圾消息");
                        continue;
                    }
                    String recMessage = new String(recbuf, 0, len, "utf-8");
                    Log.i(TAG, "收到设备的信息"+recMessage);
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    // Only a reply that DeviceDataJsonUtils can turn into a Bundle is forwarded,
                    // with that Bundle as the message data.
                    Bundle datas = DeviceDataJsonUtils.getDeviceDatas(recMessage);
                    if (datas!=null){
                        message.what=LAN_SET_RELEVE_SUCCESS;
                        message.setData(datas);
                        handler.sendMessage(message);
                    }else{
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
     * Created during construction on the main thread, so it uses the main looper; dialogs, toasts
     * and navigation after background steps all happen here.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // HomeActivity intent, used only by the branches that go back home.
            Intent intent = new Intent(ChangeNameSucceActivity.this, HomeActivity.class);
            switch (msg.what) {
                case CHANGE_PURPOSE_SUCCESS:
                    dismissDialog();
                    // firstBoolean is true only when CHANGE_DEVICE_RECEIVE_SUCCESS found an
                    // association and checkSyncFirstRelationToSetting approved it. In that case
                    // the old first relation is removed and the user is sent to set up a new one
                    // instead of going home.
                    if (firstBoolean){
                        if (!StringUtils.isEmptyOrNull(beforeDevicePurpose)) {
                            // device_value is "1" when the previous purpose is one of the two
                            // names listed below, and "0" for any other name.
                            String device_value = "0";
                            switch (beforeDevicePurpose) {
                                case "加湿器":
                                    device_value = "1";
                                    break;
                                case "除湿器":
                                    device_value = "1";
                                    break;
                            }
                            // Local mode removes the relation locally; otherwise the server
                            // version is used.
                            if (isLocalModel()){
                                firstRelationDeviceOperation.deleteFirstRelDeviceLocal(relieveDevice,null,device_value);
                            }else{
                                firstRelationDeviceOperation.deleteFirstRelDevice(relieveDevice,null,device_value);
                            }

                        }
                        //进行确定关联的页面
                        //根据用途选择关联方式
                        firstRelationDeviceOperation.toFirstSetting(ChangeNameSucceActivity.this,relieveDevice, congKongCorrelation);
                    }else{
                        ToastUtils.show("用途更改成功");
                        Log.i(TAG, "用途修改成功，跳转主页面");
                        startActivity(intent);
                    }
                    finish();
                    break;
                // Reached on a failing device reply code, on a failed local write, or on a
                // rejecting server type; each of these returns home and closes the page.
                case CHANGE_PURPOSE_FAILED:
                    dismissDialog();
                    ToastUtils.show("用途更改失败");
                    startActivity(intent);
                    finish();
                    break;
                case CHANGE_PURPOSE_JURISDICTION:
                    dismissDialog();
                    ToastUtils.show("您的权限不足无法修改");
                    startActivity(intent);
                    finish();
                    break;
                // Any background step that reports SERVER_EXCEPTION ends the activity, even while
                // other deletion steps are still running in the pool.
                case SERVER_EXCEPTION:
                    dismissDialog();
                    ToastUtils.show("服务器异常");
                    finish();
                    break;
                case CHANGE_PURPOSE_RECEIVE_SUCCESS:
                    Log.e(TAG, "设备用途更改回复成功");
                    break;
                // The association is removed, or was skipped for an unbound home. The flow goes on
                // with onBindDevices, which deletes local linkage data and, in a bound home, the
                // timers.
                case RELEVE_SUCCESS:
                    dismissDialog();
                    onBindDevices();
                    break;
                case RELEVE_FAILED:
                    ToastUtils.show("解除关联失败");
                    finish();
                    break;
                case CHANGE_DEVICE_RECEIVE_SUCCESS:
                    // Proceeds only after update() has flagged a reply, and clears the flag so
                    // that a repeated post does nothing. The other three flags are reset together
                    // with it.
                    if (isOnGCongkongReceive){
                        isOnGCongkongReceive=false;
                        isUnGCongkongReceive=true;
                        isUnRealDevice =false;
                        isRelaDevice =false;
                        // The association is looked up again. If one exists, firstBoolean is
                        // decided before the four deletions start, and the RELEVE_SUCCESS posted
                        // by DeleteServerDeviceAsyncTask carries the flow on. If none exists, the
                        // timer step starts directly.
                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                        if (relaDevices != null){
                            //是否进行确定的关联逻辑
                            firstBoolean = firstRelationDeviceOperation.checkSyncFirstRelationToSetting(relieveDevice,congKongCorrelation);
                            // device is passed as masterDevice and relieveDevice as subDevice.
                            DeleteServerDeviceAsyncTask(device, relieveDevice);
                            //删除联动
                            DeleteLinkageToServerAndLocalData(device);
                            //删除语音状态
                            DeleteTapsStatusToServerAndLocalData(device);
                            //删除相关场景
                            DeleteSceneToServerAndLocalData(device.getDeviceId());
                        }else {
                            DeleteLotTimeServer();
                            return;
                        }
                    }else {
                        return;
                    }
                    break;
                case TIMIOUT:
                    dismissDialog();
                    ToastUtils.show("变更超时，请重试");
                    finish();
                    break;
                case DELETE_LOT_TIME_SUCCESS:
                    //获取用户输入的用户名
                    final String deviceName = etDeviceName.getText().toString();
                    new ChangeUseTask(deviceName).execute();
                    break;
                // Only the dialog is dismissed; the activity stays open so the user can try again.
                case CACHE_OVERFLOW_MAX:
                    dismissDialog();
                    //网络错误,请检查您的网络是否顺畅
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
            }
        }
    };

    /**
     * 解除关联后更改设备用途
     */
    private void onBindDevices() {
        // The dialog is created here, so dismissDialog and showDialog calls before this point have
        // no effect.
        progressDialog = ProgressDialog.show(this, "正在更改...", "请稍候...", true);
        // The unbound case is taken from AppContext, not from the intent's homeId, and is done
        // locally and synchronously.
        if ("-1".equals(AppContext.getInstance().getHomeId())) {
            int deleteCount = deleteDataLocalDevice(device);
            // This also posts CHANGE_PURPOSE_SUCCESS or CHANGE_PURPOSE_FAILED, which the handler
            // processes only after this method has returned.
            clearDeviceDataLocal(etDeviceName.getText().toString());
            if (deleteCount != 0) {
                Log.i(TAG, "删除联动成功");
            } else {
                Log.i(TAG, "没有联动或者删除联动失败");
            }
            // The raw target name is stored here, without the display-name mapping that
            // DeleteLotTimeServer applies.
            device.setDevicePurpose(devicePurpose.getname());
            device.setDeviceName(etDeviceName.getText().toString());
            // When updateVirDevice returns false, the device-exists string is shown.
            if (deviceDao.updateVirDevice(device)) {
                toIntent();
                ToastUtils.show("用途更改成功");
                progressDialog.dismiss();
                finish();
            } else {
                ToastUtils.show(getResources().getString(R.string.device_exits));
                progressDialog.dismiss();
                finish();
            }
        } else {
            // Bound home: local linkage rows are removed first, then DeleteLotTimeServer starts
            // the server chain that ends in ChangeUseTask. Infrared matching is deleted locally in
            // local mode and through the server otherwise.
            if (deleteDataLocalDevice(device) != 0) {
                Log.i(TAG, "删除联动成功");
            } else {
                Log.i(TAG, "没有联动或者删除联动失败");
            }
            DeleteLotTimeServer();
            InfraredMatching infraredMatching = infraredMatchingDao.getOnecInfraredMathcing(device.getDeviceId());
            if (infraredMatching != null) {
                if (isLocalModel()) {
                    infraredMatchingDao.deleteDatato_uniqueCode(infraredMatching.getF_uniqueCode());
                } else {
                    airConditionerOperation.syncInfraredDelete(threadPool, infraredMatchingDao, userId, infraredMatching.getF_uniqueCode());
                }
            }
        }
    }

    @Override
    public void update(String topic, DevcieMessageBody replayMessage) {
        // Only replies on this device's subscribe theme count. messageType "0" from the same user
        // marks the device's answer to the modify-use command.
        if(!StringUtils.isEmptyOrNull(subscribeTheme)&&subscribeTheme.equals(topic)){
            String messageType = replayMessage.getMessageType();
            String result = replayMessage.getResultCode();
            String userID = replayMessage.getUserID();
            if (messageType!=null&&userID!=null&&result!=null&&messageType.equals("0")&& userId.equals(userID)){
                // Both flags are set before posting, so the handler's
                // CHANGE_DEVICE_RECEIVE_SUCCESS branch accepts the message and the LAN loop keeps
                // running.
                isOnGCongkongReceive=true;
                isReceiveMessage=true;

                // Cancelling here stops TIMIOUT from ending the activity once a reply has arrived.
                countDownTimer.cancel();
                //主控收到了回复信息
                switch (result) {
                    case "0"://更改用途成功
                        handler.sendEmptyMessage(CHANGE_DEVICE_RECEIVE_SUCCESS);
                        break;
                    //发送败
                    default:
                        handler.sendEmptyMessage(CHANGE_PURPOSE_FAILED);
                        break;
                }
            }
        }
    }
    /**
     * 第一次关联时服务进行了关联时的删除关联
     * @param masterDevice  主从控设备sid和主从控设备的did
     */
    private  void DeleteServerDeviceAsyncTask(final Device masterDevice,final Device subDevice){
        if (isLocalModel()){
            // Local mode only removes the local association row and posts the result at once.
            boolean b = relaDevicesDao.deleteMdSidOrSdSidForm(subDevice.getDeviceId(),masterDevice.getDeviceId());
            if (b){
                handler.sendEmptyMessage(RELEVE_SUCCESS);
            }else {
                handler.sendEmptyMessage(RELEVE_FAILED);
            }
        }else{
            threadPool.execute(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    JSONObject jo=new JSONObject();
                    LoginNet loginNet = new LoginNet();
                    try {
                        //主控设备id
                        jo.put("assMasterId", subDevice.getDeviceSid());
                        //从控设备id
                        jo.put("assPerformId", masterDevice.getDeviceSid());
                        jo.put("userId", userId);
                        // Cache rule shared by the server steps: with 1 to 19 pending rows the
                        // request goes to ServerUtils.searchCache (type 4 here) and the local row
                        // is removed as if the server had agreed; with 20 or more,
                        // CACHE_OVERFLOW_MAX is posted; with none, the request is sent directly.
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            //将数据存储数据库中,并向服务器发送请求,向设备发送请求
                            ServerUtils.searchCache(4, jo, "removeAssociatedDevice", appContext);
                            boolean b = relaDevicesDao.deleteMdSidOrSdSidForm(subDevice.getDeviceId(), masterDevice.getDeviceId());
                            Log.e(TAG, "存储结果: " + b);
                            // RELEVE_SUCCESS is posted whatever the local delete returned.
                            handler.sendEmptyMessage(RELEVE_SUCCESS);
                        } else if (cacheTableList.size() >= 20) {
                            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                        } else if (cacheTableList.size() == 0) {
                            String object = loginNet.reportingDevServer(jo, "removeAssociatedDevice");//向服务器发送解除关联请求
                            // A null reply is handled like the cached case: the request is queued
                            // through searchCache, the local row is removed, and success is
                            // reported.
                            if (object == null) {
                                //将数据存储数据库中,并向服务器发送请求,向设备发送请求
                                ServerUtils.searchCache(4, jo, "removeAssociatedDevice", appContext);
                                boolean b = relaDevicesDao.deleteMdSidOrSdSidForm(subDevice.getDeviceId(), masterDevice.getDeviceId());
                                Log.e(TAG, "存储结果: " + b);
                                handler.sendEmptyMessage(RELEVE_SUCCESS);//解除关联
                            } else {
                                //object中type为82003时将该条信息从客户端数据库删除
                                JSONObject object2 = new JSONObject(object);
                                // 82003 removes the local row and reports its result. 82004
                                // reports failure. 82005 reports success without touching the
                                // local row. Any other type, or a reply without "type", posts
                                // nothing.
                                if (object2.has("type")) {
                                    int type = JsonTools.getInt(object2, "type");
                                    Log.e(TAG, "----Type----: " + type);
                                    if (82003 == type) {
                                        //取消关联成功
                                        boolean b = relaDevicesDao.deleteMdSidOrSdSidForm(subDevice.getDeviceId(), masterDevice.getDeviceId());
                                        LogUtil.i(TAG, "删除关联数据" + b);
                                        if (b) {
                                            handler.sendEmptyMessage(RELEVE_SUCCESS);
                                        } else {
                                            handler.sendEmptyMessage(RELEVE_FAILED);
                                            Log.e(TAG, "2.解除关联失败");
                                        }
                                    } else if (82004 == type) {
                                        //取消关联失败
                                        handler.sendEmptyMessage(RELEVE_FAILED);
                                        Log.e(TAG, "3.解除关联失败");
                                    } else if (82005 == type) {
                                        handler.sendEmptyMessage(RELEVE_SUCCESS);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(RELEVE_FAILED);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(RELEVE_FAILED);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(RELEVE_FAILED);
                    }
                }
            });
        }
    }
    /**
     *删除服务器上面的语音联动效果和本地数据库的数据
     * @param device
     */
    private void DeleteTapsStatusToServerAndLocalData(final Device device){
        // Local mode deletes the local row directly. Otherwise the server is contacted only when a
        // local voice state exists for the device.
        if (isLocalModel()){
            tapsStateDao.deleteDevice(device.getDeviceId());
        }else{
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject jo = new JSONObject();
                    if (tapsStateDao.searchTapsDevices(device.getDeviceId()) != null) {
                        try {
                            jo.put("userId", userId);
                            jo.put("deviceId", device.getDeviceSid());
                            // Status "0" is sent for the device within this home.
                            jo.put("status", "0");
                            jo.put("pid_house", homeId);
                            String tapsXml = InfraredNet.postToServerTapsSetStates(jo);
                            // A null reply posts SERVER_EXCEPTION, which ends the activity.
                            if (tapsXml == null) {
                                handler.sendEmptyMessage(SERVER_EXCEPTION);
                                return;
                            }
                            JSONObject jsontap = new JSONObject(tapsXml);
                            if (jsontap.has("type")) {
                                int type = JsonTools.getInt(jsontap, "type");
                                // Both 84500 and 84501 remove the local row; any other type leaves
                                // it in place.
                                switch (type) {
                                    case 84500:
                                        tapsStateDao.deleteDevice(device.getDeviceId());
                                        break;
                                    case 84501:
                                        tapsStateDao.deleteDevice(device.getDeviceId());
                                        break;
                                }
                            }
                        } catch (JSONException | XmlPullParserException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    /**
     * 删除设备的时候同时需要将设备涉及的场景一并删除
     */
    private void DeleteSceneToServerAndLocalData(final String deviceID){
        if (isLocalModel()){
            sceneDeviceDao.deleteOnecDevice(deviceID);
        }else{
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject jo = new JSONObject();
                    // Only the one SenceDevice returned for the device id is sent, by its sceneId.
                    SenceDevice senceDevice = sceneDeviceDao.searchDataForDeviceID(deviceID);
                    if (senceDevice != null) {
                        try {
                            jo.put("userId", userId);
                            jo.put("sceneId", senceDevice.getSceneId());
                            String tapsXml = InfraredNet.postToServerDeleteScene(jo);
                            if (tapsXml == null) {
                                handler.sendEmptyMessage(SERVER_EXCEPTION);
                                return;
                            }
                            JSONObject jsontap = new JSONObject(tapsXml);
                            if (jsontap.has("type")) {
                                int type = JsonTools.getInt(jsontap, "type");
                                // Either 82408 or 82409 removes the local scene data for the
                                // device id; any other type leaves it.
                                switch (type) {
                                    case 82408:
                                        sceneDeviceDao.deleteOnecDevice(deviceID);
                                        break;
                                    case 82409:
                                        sceneDeviceDao.deleteOnecDevice(deviceID);
                                        break;
                                }
                            }
                        } catch (JSONException | XmlPullParserException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }
    /**
     *删除服务器上面的联动效果和本地数据库的数据
     * @param device
     */
    private void DeleteLinkageToServerAndLocalData(final Device device ) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                try {
                    List<LinkageDeviceBean> linkageDeviceBeans = null;
                    //根据用途id查找设备涉及的联动
                    switch (device.getPurposeId()){
                        case "28":
                        case "29":
                            linkageDeviceBeans = linkageDeviceDao.searchMasterDeviceidList(device.getDeviceId());
                            break;
                        case "21":
                            linkageDeviceBeans = linkageDeviceDao.searchtapsWallIdList(device.getDeviceId());
                            break;
                        case "17":
                        case "41":
                        case "42":
                            linkageDeviceBeans = linkageDeviceDao.tapsAndRoomToSearchLinkageList(device.getDeviceId(),device.getRoomId());
                            break;
                    }
                    if (linkageDeviceBeans != null) {
                        //本地模式只删除本地数据
                        if (isLocalModel()){
                            for (LinkageDeviceBean linkageDeviceBean : linkageDeviceBeans) {
                                linkageDeviceDao.deleteClume(linkageDeviceBean);
                            }
                        }else{
                        for (LinkageDeviceBean linkageDeviceBean : linkageDeviceBeans) {
                            // The same JSONObject is reused, and each put replaces the previous
                            // linkage's values, so every request carries only the current
                            // linkageId.
                            jo.put("userId", userId);
                            jo.put("linkageId", linkageDeviceBean.getKeyID());
                            jo.put("pid_house", homeId);
                            String tapsXml = InfraredNet.DeleteToServerLinkageDevicesData(jo);
                            // A null reply skips this linkage and keeps its local row; the loop
                            // goes on with the next one.
                            if (tapsXml == null) {
                                continue;
                            }
                            JSONObject object = new JSONObject(tapsXml);
                            if (object.has("type")) {
                                int type = JsonTools.getInt(object, "type");
                                // Both 84400 and 84401 remove the local linkage row; other types
                                // keep it.
                                switch (type) {
                                    case 84400:
                                        linkageDeviceDao.deleteClume(linkageDeviceBean);
                                        break;
                                    case 84401:
                                        linkageDeviceDao.deleteClume(linkageDeviceBean);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 更改用途的第二步，删除设备的定时闹钟
     */
    private void DeleteLotTimeServer() {
        //检查设备联动
        checkLinkState();
        // Local mode makes no server call. The purpose id and the mapped purpose name are set on
        // device, then clearDeviceDataLocal writes them and posts the result, so ChangeUseTask is
        // never reached.
        if (isLocalModel()){

            final String deviceName = etDeviceName.getText().toString();
            //查询设备的用途
            device.setPurposeId(devicePurposeId);
            //这里设置设备用途的名称，用来检索。然后去这个对象找就能获得用途ID了
            if (devicePurpose.getname().equals("壁挂炉小二")) {
                device.setDevicePurpose("壁挂炉智能伴侣");
            } else if (devicePurpose.getname().equals("温湿光采集终端")) {
                device.setDevicePurpose("温湿光控制器");
            } else if (devicePurpose.getname().equals("红外温湿光采集终端")) {
                device.setDevicePurpose("万能控制器");
            } else if (devicePurpose.getname().equals("空调小二")) {
                device.setDevicePurpose("空调智能伴侣");
            } else {
                device.setDevicePurpose(devicePurpose.getname());
            }
            clearDeviceDataLocal(deviceName);
        }else{
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("userId", userId);
                    jo.put("deviceId", device.getDeviceSid());
                    jo.put("devNum", device.getDeviceId());
                    jo.put("controlType", device.getIsMasterControl() + "");
                    // The cache is reloaded before the shared cache rule, with type 21 for this
                    // request.
                    cacheTableList = cacheTableDao.getAllCache();
                    if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                        ServerUtils.searchCache(21, jo, "deleteTimingAppoint", appContext);
                        handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                    } else if (cacheTableList.size() >= 20) {
                        handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                    } else if (cacheTableList.size() == 0) {
                        String object = null;
                        object = LoginNet.reportingDevServer(jo, "deleteTimingAppoint");
                        if (object == null) {
                            //缓存数据库异步任务
                            ServerUtils.searchCache(21, jo, "deleteTimingAppoint", appContext);
                            handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                        } else {
                            JSONObject jsonObject = new JSONObject(object);
                            if (jsonObject.has("type")) {
                                // type is compared as a string here. "83900" continues with
                                // DELETE_LOT_TIME_SUCCESS, "83901" fails the change, and any other
                                // type posts nothing, so the chain stops.
                                String type = JsonTools.getString(jsonObject, "type");
                                Log.i(TAG, "type--->" + type);

                                if (type.equals("83900")) {// 83900 为批量删除成功
                                    Log.i(TAG, "批量删除成功type: " + type);
                                    //删除完定时任务开始改变设备用途
                                    handler.sendEmptyMessage(DELETE_LOT_TIME_SUCCESS);
                                } else if (type.equals("83901")) {//83901删除失败
                                    handler.sendEmptyMessage(CHANGE_PURPOSE_FAILED);
                                    Log.i(TAG, "批量删除失败type: " + type);
                                }
                            }
                        }

                    }

                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    }


    /**
     * 校验用户输入的设备名称
     * @param device
     * @return
     */
    private int nameSetting(Device device) {
        //获取用户输入的用户名
        final String deviceName = etDeviceName.getText().toString();
        //转换设备名称，判断重名
        int result = SameNameUtils.routineSet(deviceName);
        // routineSet codes: 0 accepts the name, 1 means empty, 2 means longer than 10 characters,
        // and 3 means it contains a space. Any other code falls through to the duplicate check.
        switch (result) {
            case 0:
                break;
            case 1:
                ToastUtils.show("请填写别名");
                return 1;
            case 2:
                ToastUtils.show("设备别名最多10位!");
                return 1;
            case 3:
                ToastUtils.show("不允许含有空格");
                return 1;
        }
        // Duplicate names are checked within the device's room only.
        boolean namecomparison = SameNameUtils.deviceSameName(deviceName, roomId);
        if (namecomparison) {
            ToastUtils.show("该名字已存在");
            return 1;
        }
        // Sets the name on the Device passed in, which is the activity's device in every call
        // here, so later steps read the name from there.
        device.setDeviceName(etDeviceName.getText().toString());
        return 0;
    }
    /**
     * 关闭所有已记录的页面
     */
    public void toIntent() {
        // Closes every page recorded in ActivityManager, including this one.
        ActivityManager.removeAll();
    }
    private void dismissDialog(){
        if (progressDialog != null)
            progressDialog.dismiss();
    }
    private void showDialog(){
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * 通用数据处理，对用途进行更改
     */
    class ChangeUseTask extends AsyncTask<String, Void, String> {
        String deviceName;

        public ChangeUseTask(String deviceName) {
            this.deviceName = deviceName;
        }

        /**
         * Runs on an AsyncTask worker thread and reports only through the handler. The returned
         * string is not read anywhere, because there is no onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("deviceId",deviceSid);//设备标示
                Log.e(TAG, "SID是啥"+device.getDeviceSid());
                jo.put("userId", userId);
                jo.put("pidUse", devicePurposeId);
                Log.e(TAG, "pidUse :" + devicePurposeId);
                jo.put("deviceName", deviceName);
                LoginNet loginNet = new LoginNet();
                cacheTableList = cacheTableDao.getAllCache();
                // Shared cache rule with type 5. In the cached path and in the null-reply path,
                // the local updates are made as if the server had agreed.
                if (cacheTableList != null && cacheTableList.size() > 0
                        && cacheTableList.size() < 20) {
                    // 将数据存储数据库中,并向服务器发送请求,向设备发送请求
                    ServerUtils.searchCache(5, jo, "setDeviceUse",
                            appContext);
                    boolean a = deviceDao.updateDevicePurposeId(device, devicePurposeId);
                    // These branches write the purpose name device already holds; the display-name
                    // mapping below applies only to a direct 82006 reply.
                    boolean b = deviceDao.updateDevicePurpose(device, device.getDevicePurpose());
                    boolean c = deviceDao.updateDeviceName(device, deviceName);
                    Log.e(TAG, "存储结果: 更新purposeId(" + a + "); 更新devicePurpose(" + b + "); 更新设备名称(" + c + ");");
                    // Local timers and orders of the device are removed in every success path.
                    devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId());
                    devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
                    handler.sendEmptyMessage(CHANGE_PURPOSE_SUCCESS);
                } else if (cacheTableList.size() >= 20) {
                    handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                } else if (cacheTableList.size() == 0) {
                    result = loginNet.reportingDevServer(jo, "setDeviceUse");
                    if (result == null) {
                        ServerUtils.searchCache(5, jo,
                                "setDeviceUse", appContext);
                        boolean a = deviceDao.updateDevicePurposeId(device, devicePurposeId);
                        boolean b = deviceDao.updateDevicePurpose(device, device.getDevicePurpose());
                        boolean c = deviceDao.updateDeviceName(device, deviceName);
                        Log.e(TAG, "存储结果: 更新purposeId(" + a + "); 更新devicePurpose(" + b + "); 更新设备名称(" + c + ");");
                        devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId());
                        devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
                        handler.sendEmptyMessage(CHANGE_PURPOSE_SUCCESS);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("type")) {
                            int type = JsonTools.getInt(jsonObject, "type");
                            Log.i(TAG, "type--->" + type);
                            // 82006 maps the purpose name and writes everything through
                            // clearDeviceData. 82007 fails the change. 80001 means the user lacks
                            // the role in this room. Other types post nothing.
                            if (type == 82006) {//设备用途更改成功
                                device.setPurposeId(devicePurposeId);
                                Log.i(TAG, "devicePurposeId: " + devicePurposeId);
                                //刷新设备名称
                                if (devicePurpose.getname().equals("壁挂炉小二")) {
                                    device.setDevicePurpose("壁挂炉智能伴侣");
                                } else if (devicePurpose.getname().equals("温湿光采集终端")) {
                                    device.setDevicePurpose("温湿光控制器");
                                } else if (devicePurpose.getname().equals("红外温湿光采集终端")) {
                                    device.setDevicePurpose("万能控制器");
                                } else if (devicePurpose.getname().equals("空调小二")) {
                                    device.setDevicePurpose("空调智能伴侣");
                                } else {
                                    device.setDevicePurpose(devicePurpose.getname());
                                }
                                clearDeviceData(deviceName);
                            } else if (type == 82007) {//更改用途失败
                                handler.sendEmptyMessage(CHANGE_PURPOSE_FAILED);
                            } else if (type == 80001) {
                                handler.sendEmptyMessage(CHANGE_PURPOSE_JURISDICTION);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
    /**
     * 删除设备所有联动
     *
     * @param device
     */
    private int deleteDataLocalDevice(Device device) {
        // Returns the count from the last linkage delete call that ran, or 0 if none ran. The
        // air-state deletes in cases 2 and 3 do not change it.
        int i = 0;
        if (device != null) {
            // 3 only clears the air-state rows. 2 clears linkages on either side and then the air
            // state. 1 clears linkages where the device is the wall side.
            switch (device.getIsMasterControl()) {//删除设备
                case 3:
                    //删除的是空调状态码
                    if (deviceAirStateDao.deleteDevice(device.getDeviceId()) > 0) {
                        Log.i("TAG", "删除空调状态对象成功");
                    } else {
                        Log.i("TAG", "删除空调状态对象失败或者没有对象");
                    }
                    break;
                case 2:
                    List<LinkageDeviceBean> allPessoas = linkageDeviceDao.getPessoasAll();
                    // Every linkage row is scanned. For each row that names the device as the wall
                    // side or the taps side, the matching bulk delete runs again, and i keeps the
                    // last call's count.
                    for (LinkageDeviceBean linkageDeviceBean : allPessoas) {
                        if (linkageDeviceBean.getWallDeviceId().equals(device.getDeviceId())) {
                            i = linkageDeviceDao.deleteDeviceDataForWall(device.getDeviceId());
                        } else if (linkageDeviceBean.getTapsDeviceId().equals(device.getDeviceId())) {
                            i = linkageDeviceDao.deleteDeviceDataForTaps(device.getDeviceId());
                        }
                    }
                    //删除的是空调状态码
                    if (deviceAirStateDao.deleteDevice(device.getDeviceId()) > 0) {
                        Log.i("TAG", "删除空调状态对象成功");
                    } else {
                        Log.i("TAG", "删除空调状态对象失败或者没有对象");
                    }
                    break;
                case 1:
                    LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchMasterDeviceid(device.getDeviceId());
                    if (linkageDeviceBean != null) {
                        i = linkageDeviceDao.deleteDeviceDataForWall(device.getDeviceId());
                    }
                    break;
            }
        }
        return i;
    }
    private void clearDeviceDataLocal(String deviceName) {
        // Writes the purpose id, the purpose name and the device name, then removes the device's
        // timers and orders whatever the writes returned. Success is posted only if all three
        // writes returned true.
        boolean a = deviceDao.updateDevicePurposeId(device, devicePurposeId);
        boolean b = deviceDao.updateDevicePurpose(device, device.getDevicePurpose());
        boolean c = deviceDao.updateDeviceName(device, deviceName);
        devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId());
        devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
        if (a && b && c) {
            handler.sendEmptyMessage(CHANGE_PURPOSE_SUCCESS);
        } else {
            handler.sendEmptyMessage(CHANGE_PURPOSE_FAILED);
        }
    }
    private void clearDeviceData(String deviceName) {
        // Same steps as clearDeviceDataLocal; ChangeUseTask uses it after the server accepted the
        // change.
        boolean a = deviceDao.updateDevicePurposeId(device, devicePurposeId);
        boolean b = deviceDao.updateDevicePurpose(device, device.getDevicePurpose());
        boolean c = deviceDao.updateDeviceName(device, deviceName);
        devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId());
        devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
        if (a && b && c) {
            handler.sendEmptyMessage(CHANGE_PURPOSE_SUCCESS);
        } else {
            handler.sendEmptyMessage(CHANGE_PURPOSE_FAILED);
        }
    }
    /**
     * @param linkageDeviceBean
     * @param connect
     *            //是解除关联还是关联
     */
    private void sendCorrelationMessage(LinkageDeviceBean linkageDeviceBean, Integer connect) {
        // Both sides of the linkage must still exist in DeviceDao, because their MAC ids are read
        // without a null check.
        Device wallControlDevice=deviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
        String relieve_theme = "app/" +wallControlDevice.getmMacId();
        Device tapsControlDevice = deviceDao.searchDevice(linkageDeviceBean.getTapsDeviceId());
        String relieve_type_id = linkageDeviceBean.getWallIndex();//从控设备的回复ID

        Integer localTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short cmd2 = AppContext.getCMD2();
        // wallIndex is parsed as a byte, so it must be a decimal string between -128 and 127. For
        // example "3" gives 3, while "200" throws NumberFormatException.
        Byte backid = Byte.valueOf(relieve_type_id);
        String extend_backid = tapsControlDevice.getmMacId();//从控设备的macId
        // The same value 1 is passed for both sub-device host arguments, and relievedDevice and
        // opt are both 0.
        Byte subDevice = (byte) 1;//从控设备宿主
        Byte relievedDevice = (byte) 0;//被解除设备宿主
        Byte opt = (byte) 0;
        // Local mode sends the linkage command to the wall device over UDP; otherwise it is
        // published over MQTT on "app/" plus the wall device's MAC id.
        if (isLocalModel()){
            //发送联动解除命令
            byte[] hexCommandLinkage = UDPCommandHexSpliceUtils.command_Linkage_Setting(wallControlDevice,userId,localTime,cmd2,relievedDevice,Integer.valueOf(homeId),connect,backid,extend_backid,subDevice,subDevice,opt);
            UdpConnectDevice.getInstance(this).executeUdpClient(wallControlDevice,hexCommandLinkage);
        }else{
            //发送联动解除命令
            CommandHexSpliceUtils.command_Linkage_Setting(mqttClient,relieve_theme,wallControlDevice,userID,localTime,cmd2,relievedDevice,Integer.valueOf(homeId),connect,backid,extend_backid,subDevice,subDevice,opt);
        }
    }
    /**
     * 检查联动关系
     */
    private void checkLinkState() {
        LinkageDeviceBean linkageDeviceBean = null;
        // Only the linkage where this device is the taps side is handled. connect 1 tells the wall
        // device to remove it.
        linkageDeviceBean = linkageDeviceDao.tapsToSearchLinkage(device.getDeviceId());
        if (linkageDeviceBean != null) {
            sendCorrelationMessage(linkageDeviceBean, 1);//命令删除
            //根据key值删除本地对应的联动设备数据
            if (isLocalModel()){
                LinkageDeviceBean deviceBean = linkageDeviceDao.searchLinkageByKeyId(linkageDeviceBean.getKeyID());
                linkageDeviceDao.deleteClume(deviceBean);
            }else{
                //执行异步删除
                linkageDeviceOperation.deleteLinkageDataForServer(linkageDeviceBean.getKeyID(),String.valueOf(homeId));
            }
        }
    }

    @Override
    protected void processLogic() {

    }
}
