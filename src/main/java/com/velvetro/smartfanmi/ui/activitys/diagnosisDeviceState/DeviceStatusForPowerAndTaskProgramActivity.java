package com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.activitys.HeaterDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HumidificationDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.TapsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.ljs.lovelyprogressbar.LovelyProgressBar;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设备状态诊断  电源和任务方案诊断
 * 公用类
 */
public class DeviceStatusForPowerAndTaskProgramActivity extends BaseActivity implements IDeviceInfomationObserver {

    /** 从设备信息编辑页进入，通过此Tag判断是否需要返回对应设备信息编辑页 */
    public final static String GO_BACK_TAG = "goBack";
    /** 该标识符表示，不需要返回对应的设备信息编辑页 */
    public final static String GO_BACK_TAG_NO = "0";
    /** 该标识符表示，需要返回对应的设备信息编辑页 */
    public final static String GO_BACK_TAG_YES = "1";
    /**
     * Only GO_BACK_TAG_YES makes checkGoBackState open a device page; the default GO_BACK_TAG_NO,
     * which is also used when the extra is absent, just closes this page.
     */
    private String goBackState = GO_BACK_TAG_NO;
    /**
     * Channel passed with the origin device id to linkageDeviceDao when the enable flag is 3 and
     * the relay state is 0; a stored record there means a linkage delay task exists.
     */
    private final String linkPumpsIndex = "9";          // 联动延时任务通道

    private Activity mContext;
    private LinkageDeviceDao linkageDeviceDao;
    private ImageView iv_back;
    private LovelyProgressBar lpb_device_status;

    /**
     * Relation from the intent. When it is present, mDevice is replaced by the device looked up
     * from its S id and agentDevice by the device from its M id; when it is absent, no command is
     * sent and the user is asked to link a thermostat.
     */
    private RelaDevices mRelaDevcies;
    /** 需要诊断的设备 */
    private Device mDevice;
    /** 绑定关系，生成诊断条目的设备 */
    private Device originDevice;
    /** 被辅助设备的自身信息 */
    private Device agentDevice;
    // 诊断进行中标识，弹出诊断结果后置为false，进度条走完仍为true则显示诊断正常
    private boolean progressOfDiagnosisBoolean = true;
    private TextView tv_device_status_msg_show;
    /**
     * Taken from AppContext on resume until it is found; this activity registers as its observer
     * so update receives MQTT messages, and onDestroy unregisters it.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    // app/macId
    private String agentPublishTheme;
    // device/macId
    private String agentSubscribeTheme;
    // app/macId
    private String publishTheme;
    // device/macId
    private String subscribeTheme;
    /**
     * Sent as pid_house in server requests and passed to every published command.
     */
    private Integer homeId;
    private String back = "返回";
    private String cmd1And2SyncBack;
    /** 同步的水泵和风机的功率 */
    private int pumpPower = -1;
    private int ignitionPower = -1;
    /**
     * Integer mean of the two powers, truncated: a pump power of 40 and an ignition power of 61
     * give 101 / 2 = 50. If the sync fails it stays -1, so in the enable-flag-3 branch any current
     * above 5 passes the threshold check.
     */
    private int thresholdAVG = -1;

    private CountDownTimer deviceTimer;
    /**
     * Cached pool created in loadViewLayout for blocking server calls and for the diagnosis
     * itself; onDestroy shuts it down and sets it to null.
     */
    private ExecutorService threadPool;

    //    进度条的进度
    int mCurrentProgress = 0;
    private CountDownTimer progressBarTimer;
    // 任务同步返回cmdID1+cmdID2
    private String syncGetPowerBack;
    /**
     * Only MSG_12_BACK overwrites it. While it still equals tempCompareError (both -100), the
     * diagnosis treats the thermostat as not having answered.
     */
    private int currentTemp = -100;                                     // 当前温度，初始设置默认值（不正常范围），进入诊断解析使用，以便区分是否设置过当前温度
    private int tempCompareError = -100;                                // 错误的温度，初始设置默认值（不正常范围），与当前温度相同表示未收到温度
    /** 指令下发同步返回超时倒计时 */
    private CountDownTimer syncTimer;
    /**
     * Minutes since the epoch at the moment the temperature request was sent; the agent's reply is
     * recognised by a cmdID1 equal to it and message type 12.
     */
    private Integer syncGetTempCmdID1;
    private DeviceDataOperation deviceOperation;

    private final int LOADPROGRESS_MSG = 0x01;
    private final int MSG_65_BACK = 0x02;
    private final int MSG_66_BACK = 0x03;
    private final int MSG_67_BACK = 0x04;
    private final int MSG_12_BACK = 0x05;
    /** 诊断结束之后，没有走异常情况，则显示正常 */
    private final int MSG_OVER_BACK = 0x06;
    /** 任务同步状态回复 */
    private final int MSG_19_BACK = 0x07;
    private String cmd1And2SettingBack;                                 // 设置返回cmdID1+cmdID2

    /** 处理进度条的进度和设备回复 */
    private Handler mHandler = new Handler() {
        // Runs on the main looper, where the activity and this handler are created. Progress
        // updates and dialogs go through here, while MSG_19_BACK passes the diagnosis itself to a
        // pool thread via switchDeviceStateType.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADPROGRESS_MSG:                                      // 进度刷新
                    lpb_device_status.setProgress(msg.arg1);
                    break;
                case MSG_65_BACK:
                    break;
                case MSG_66_BACK:
                    // A type-66 message from the agent ends the run at once with the
                    // recovered-device verdict, whatever stage the diagnosis has reached.
                    showMessageForUser("设备已恢复正常，请放心使用");
                    break;
                case MSG_67_BACK:
                    break;
                case MSG_12_BACK:										  // 获取当前温度回复
                    // Stored for the later diagnosis; it only counts if it arrives before the
                    // task-sync reply is judged.
                    currentTemp = msg.arg1;
                    break;
                case MSG_OVER_BACK:                                           // 正常，取消诊断
                    // Sent only by the progress timer's onFinish while the flag is still set,
                    // which means no other verdict was shown within the 99 seconds.
                    showMessageForUser("设备运行状态诊断正常，请放心使用");
                    break;
                case MSG_19_BACK:                                            // 任务同步状态回复
                    tv_device_status_msg_show.setText("收到设备信息回复，正在进行诊断，请等待...");
                    int relayState1 = msg.arg1;                             // 继电器状态
                    int current1 = msg.arg2;                                // 当前电流
                    // The full reply travels in the Bundle under deviceMessage; the relay state
                    // and the current were already parsed into arg1 and arg2.
                    DevcieMessageBody deviceMessage1 = (DevcieMessageBody) msg.getData().get("deviceMessage");
                    switchDeviceStateType(relayState1, current1, deviceMessage1);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_status_diagnosis_drogram);
        // Views must be found before loadViewLayout, which writes to the status text and starts
        // the progress bar.
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tried on every resume; if AppContext had no service yet, a later resume
        // tries again.
        getDataAgain();
        setListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so update is no longer called for this page, then stops the pool, both
        // timers and any queued handler messages, so no progress update or dialog is posted after
        // destruction.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (progressBarTimer != null) {
            progressBarTimer.cancel();
        }
        if (syncTimer != null) {
            syncTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the page directly, and returning false keeps the event from
        // reaching the base class.
        if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void loadViewLayout() {
        // 进度条定时器和同步回复超时定时器
        timer2();
        timer3();

        deviceOperation = new DeviceDataOperation(this);
        threadPool = Executors.newCachedThreadPool();
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            tv_device_status_msg_show.setText("与设备进行通讯中，请等待...");
            mRelaDevcies = (RelaDevices) bundle.get("relaDevices");
            // 绑定关系，用于生成设备状态诊断条目的设备
            originDevice = (Device) bundle.get("mDevice");
            mDevice = (Device) bundle.get("mDevice");
            goBackState = bundle.getString(GO_BACK_TAG, GO_BACK_TAG_NO);
            bundle.getInt("diagnosisType");
            // Must follow the assignment of originDevice, whose sid it sends.
            syncWallThreshold();
            if (mRelaDevcies != null) {
                // The S id gives the device being diagnosed and the M id gives the agent that
                // reports temperature.
                mDevice = deviceDao.searchDevice(mRelaDevcies.getSDevicesId());
                agentDevice = deviceDao.searchDevice(mRelaDevcies.getMDevicesId());
                String macId = agentDevice.getmMacId();
                // 构造主机主题
                splicingAgentTheme(macId);
                macId = mDevice.getmMacId();
                // 构造诊断设备主题
                assPerformTheme(macId);
                // Topics are built first because both commands publish to them. The task-sync
                // command goes to the diagnosed device and starts the 4-second reply timer; the
                // temperature request goes to the agent.
                syncGetPower();
                syncGetTemp();
            } else {
                // This dialog clears the progress flag, so the bar started below never advances
                // and the finish handler stays silent.
                showMessageForUser("伴侣还没有关联，请关联温控设备");
            }
        }

        lpb_device_status.setOnLoadListener(new LovelyProgressBar.OnLoadListener() {
            @Override
            public void onAnimError() {

            }

            @Override
            public void onAnimSuccess() {

            }
        });

        // Started whether or not extras were present; without extras no command is sent, and only
        // the 99-second timer ends the run, with the normal verdict.
        lpb_device_status.startload();
        progressBarTimer.start();
    }

    @Override
    protected void findViewById() {
        mContext = this;
        linkageDeviceDao = new LinkageDeviceDao(mContext);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lpb_device_status = (LovelyProgressBar) findViewById(R.id.lpb_device_status);
        tv_device_status_msg_show = (TextView) findViewById(R.id.tv_device_status_msg_show);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void getDataAgain() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void update(String theme, DevcieMessageBody deviceMessage) {
        // Once a verdict dialog has been shown, every later message is ignored, including a late
        // temperature reply.
        if (!progressOfDiagnosisBoolean) {
            // 诊断结束，或者停止，不处理回复
            return;
        }
        // 诊断设备的任务同步回复
        if(!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(theme)){
            // Concatenated as text, so it equals syncGetPowerBack only when both ids together
            // spell the same digits.
            String cmd1And2 = deviceMessage.getCmdID1()+ deviceMessage.getCmdID2();
            String messageType = deviceMessage.getMessageType();
            if (!StringUtils.isEmptyOrNull(syncGetPowerBack) && syncGetPowerBack.equals(cmd1And2)
                    && messageType.equals("19")) {
                // Cancels the offline timeout before the diagnosis is scheduled; a reply that
                // comes after 4 seconds is dropped, because the offline dialog has already cleared
                // the flag.
                syncTimer.cancel();
                int relayState = Integer.parseInt(deviceMessage.getRelay_State());
                int current = Integer.parseInt(deviceMessage.getCurrent());

                // Parsing happens in update(), but the diagnosis starts in handleMessage on the
                // looper that mHandler was created on, and its dialog shows there. The full message
                // body travels in the Bundle, and relay state and current travel in arg1/arg2.
                Message msg1 = mHandler.obtainMessage();
                Bundle mData = msg1.getData();
                mData.putSerializable("deviceMessage", deviceMessage);
                msg1.setData(mData);
                msg1.what = MSG_19_BACK;
                msg1.arg1 = relayState;
                msg1.arg2 = current;
                mHandler.sendMessage(msg1);
            }
        }
        // 关联主机回复
        if(!StringUtils.isEmptyOrNull(agentSubscribeTheme) && agentSubscribeTheme.equals(theme)){
            // Agent replies are checked against several independent cases, so one message can
            // trigger more than one of the branches below.
            String resultCode = deviceMessage.getResultCode();
            String messageType = deviceMessage.getMessageType();
            String cmdID1 = deviceMessage.getCmdID1();
            String cmdID2 = deviceMessage.getCmdID2();
            String cmd1And2 = cmdID1 + cmdID2;          // 指令下发的时候用现在的时间戳生成的唯一标识码，用作回复判断
            // Type 66 needs no command-id match; any such message from the agent ends the
            // diagnosis with the recovered verdict.
            if(messageType.equals("66")){
                mHandler.sendEmptyMessage(MSG_66_BACK);
            }
            if(resultCode!=null && resultCode.equals("0") && messageType.equals("0")){
                // 同步操作成功
                if (cmd1And2.equals(cmd1And2SyncBack)) {
                }
            }
            if(resultCode!=null && resultCode.equals("0") && messageType.equals("0")){
                if (cmd1And2.equals(cmd1And2SettingBack)) {
                    // 设置操作成功
                    mHandler.sendEmptyMessage(MSG_67_BACK);
                }
            }
            // Matched on cmdID1 alone plus type 12; the cmdID1 text is parsed to compare it with
            // the stored minute count.
            if (cmdID1!=null && syncGetTempCmdID1 == Integer.parseInt(cmdID1)
                    && "12".equals(deviceMessage.getMessageType())) {
                // 获取当前温度回复
                Message msg1 = new Message();
                msg1.what = MSG_12_BACK;
                // The temperature text is parsed as an integer before it crosses to the handler in
                // arg1.
                msg1.arg1 = Integer.parseInt(deviceMessage.getTemp());
                mHandler.sendMessage(msg1);
            }
        }
    }

    /**
     * 构建关联主机主题
     */
    private void splicingAgentTheme(String macId) {
        // Agent topics follow the same pattern as assPerformTheme: mac AB12 gives publish topic
        // "app/AB12" and subscribe topic "device/AB12", and the latter is compared with the theme
        // in update.
        agentPublishTheme = "app/" + macId;
        agentSubscribeTheme = "device/" + macId;
    }

    /**
     * 构建诊断设备主题
     */
    private void assPerformTheme(String macId) {
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
    }


    /**
     * 判断继电器状态，根据继电器状态，处理设备状态诊断
     */
    private void diagnosisDeviceStateForRelayAndPowerState(int relayState, Device mDevice) {
        // Relay state 1 only asks the agent for the temperature again. Any other state fetches
        // power history: weekHourPower 2 is normal, 1 is normal only when hourPeriodPower is 1,
        // other values list likely power causes, and a null result gives the server-error dialog.
        // getDevPower blocks the calling thread.
        if (relayState == 1) {
            // 获取当前温度
            syncGetTemp();
        } else {
            Bundle bundle = getDevPower(mDevice);
            if (bundle != null) {
                int weekHourPower = bundle.getInt("weekHourPower");
                if (weekHourPower == 2) {
                    showMessageForUser("设备正常，请放心使用");
                } else if (weekHourPower == 1) {
                    if (bundle.containsKey("hourPeriodPower")) {
                        int hourPeriodPower = bundle.getInt("hourPeriodPower");
                        if (hourPeriodPower == 1) {
                            showMessageForUser("设备正常，请放心使用");
                        } else {
                            showMessageForUser("炉子可能故障，请您检查");
                        }
                    } else {
                        showMessageForUser("炉子可能故障，请您检查");
                    }
                } else {
                    // 1.可能是壁挂炉伴侣功率模块出现问题
                    // 2.炉子的插头没有插在壁挂炉伴侣设备上
                    // 3.炉子可能发生故障
                    showMessageForUser("1.可能是壁挂炉伴侣功率模块出现问题\n2.炉子的插头没有插在壁挂炉伴侣设备上\n" +
                            "3.炉子可能发生故障");
                }
            } else {
                requestServerError();
            }
        }
    }
    /**
     * 弹框提醒用户
     */
    private void showMessageForUser(String message) {
        // Cleared before the dialog so the progress timer stops ticking, its finish shows nothing,
        // and update ignores later replies; each verdict path goes through here.
        progressOfDiagnosisBoolean = false;
        AlertDialog onceagainDialog = DataInitDialog.initBindDeviceDialog(this,"诊断结果", message);
        onceagainDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Navigation uses originDevice, the device from the intent, not the device looked
                // up from the relation.
                checkGoBackState(originDevice);
            }
        });
        onceagainDialog.show();
    }
    /**
     * 获取最后开关机时间
     */
    private Bundle getLastTime(final Device assPerform, final Device masterDevice) {
        // Blocks the caller on future.get until the getLastTime request finishes. A reply of type
        // 92650 yields perfLastTime and mastLastTime, each defaulting to "1" when missing; any
        // other type, an empty reply, or a JSON, XML-parser, IO, interrupt or execution exception
        // yields null. Either device may be null, and its id is then left out of the request.
        Future<Bundle> future = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userID);
                    jsonObject.put("pid_house", homeId);
                    if (assPerform != null) {
                        jsonObject.put("perfDevId", assPerform.getDeviceSid());
                    }
                    if (masterDevice != null) {
                        jsonObject.put("mastDevId", masterDevice.getDeviceSid());
                    }
                    String result = LoginNet.reportingDevServer(jsonObject, "getLastTime");
                    if (!StringUtils.isEmptyOrNull(result)) {
                        JSONObject jsonObject2 = new JSONObject(result);
                        if (jsonObject2.has("type") && jsonObject2.getInt("type") == 92650) {
                            if (jsonObject2.has("perfLastTime")) {
                                bundle.putString("perfLastTime", jsonObject2.getString("perfLastTime"));
                            } else {
                                bundle.putString("perfLastTime", "1");
                            }
                            if (jsonObject2.has("mastLastTime")) {
                                bundle.putString("mastLastTime", jsonObject2.getString("mastLastTime"));
                            } else {
                                bundle.putString("mastLastTime", "1");
                            }
                            return bundle;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取设备功率信息
     */
    private Bundle getDevPower(final Device assPerform) {
        // Blocks until the getDevPower request finishes; the diagnosis calls it from a pool
        // thread. A reply of type 92670 fills weekHourPower and hourPeriodPower, each defaulting
        // to 1 when missing, so a non-null bundle always holds both keys; any other type, an empty
        // reply or an exception yields null.
        Future<Bundle> future = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userID);
                    jsonObject.put("pid_house", homeId);
                    jsonObject.put("deviceId", assPerform.getDeviceSid());
                    String result = LoginNet.reportingDevServer(jsonObject, "getDevPower");
                    if (!StringUtils.isEmptyOrNull(result)) {
                        JSONObject jsonObject2 = new JSONObject(result);
                        if (jsonObject2.has("type") && jsonObject2.getInt("type") == 92670) {
                            if (jsonObject2.has("weekHourPower")) {
                                bundle.putInt("weekHourPower", jsonObject2.getInt("weekHourPower"));
                            } else {
                                bundle.putInt("weekHourPower", 1);
                            }
                            if (jsonObject2.has("hourPeriodPower")) {
                                bundle.putInt("hourPeriodPower", jsonObject2.getInt("hourPeriodPower"));
                            } else {
                                bundle.putInt("hourPeriodPower", 1);
                            }
                            return bundle;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 同步温度数据
     */
    private void syncGetTemp() {
        // Minutes since the epoch cut to int: 1,700,000,000,000 ms gives 28,333,333. It is stored
        // so update can match the agent's reply.
        syncGetTempCmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        short message = 1;
        byte isOpen = 0x00;
        CommandHexSpliceUtils.command_GetCollect(mqttClient, agentPublishTheme, agentDevice,
                userID, syncGetTempCmdID1, message, isOpen, homeId);
    }

    /**
     * 同步设备任务状态，超时未回复则提示设备离线
     */
    private void syncGetPower() {
        Integer cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        short message = 1;
        byte isOpen = 0x00;
        // Set before the command is published so that a fast reply can already match it.
        syncGetPowerBack = "" + cmdID1 + message;
        Byte cdIndex;
        if (mRelaDevcies != null) {
            // Channel index from the relation, or 0 without one; loadViewLayout only calls this
            // when a relation is present.
            cdIndex = Byte.valueOf(mRelaDevcies.getcDevIndex());
        } else {
            cdIndex = 0x00;
        }
        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, mDevice,
                userID, cmdID1, message, isOpen, homeId, cdIndex);
        // Started after publishing; if no matching type-19 reply cancels it within 4 seconds,
        // onFinish reports the device offline.
        syncTimer.start();
    }

    /**
     * 与服务器连接错误
     */
    private void requestServerError() {
        showMessageForUser("与服务器连接出错，请稍候重试");
    }

    private void timer1() {
        deviceTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * 进度条倒计时，走完时仍未弹出诊断结果，则提示诊断正常
     */
    private void timer2() {
        // 99 seconds with one tick per second drive the bar, and each tick posts its value through
        // mHandler.
        progressBarTimer = new CountDownTimer(99000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After a verdict the bar freezes at its current value, while the timer keeps
                // running until it finishes or onDestroy cancels it.
                if (!progressOfDiagnosisBoolean) {
                    return;
                }
                mCurrentProgress++;
                // 获取msg消息对象
                Message msg = mHandler.obtainMessage();
                // 将标识符设置为 LOADPROGRESS_MSG 便于 handler 更新进度条
                msg.what = LOADPROGRESS_MSG;
                msg.arg1 = mCurrentProgress;
                // 通知handler更新进度条
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                // Reports normal only if no other verdict cleared the flag during the 99 seconds.
                if (!progressOfDiagnosisBoolean) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_OVER_BACK;
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * 同步指令回复超时，提示设备离线
     */
    private void timer3() {
        // 4-second window for the task-sync reply; syncGetPower starts it and update cancels it.
        syncTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                deviceStateOffLine();
            }
        };
    }

    /**
     * 设备离线
     */
    private void deviceStateOffLine() {
        showMessageForUser("设备离线，请返回主界面重新处理");
    }

    /**
     * 根据诊断状态位，枚举数据选择诊断状态
     */
    private void switchDeviceStateType(int relayState, int current, DevcieMessageBody deviceMessage) {
        // getDevPower waits for the server, so the diagnosis runs on the pool, not on the handler's
        // main thread.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The enable flag arrives as text and is parsed, while the link enable flag is
                // already an int.
                String enableFlag = deviceMessage.getEnable_Flag();
                int linkEnableFlag = deviceMessage.getLink_Enable_Flag();
                int enableFlagNum = Integer.parseInt(enableFlag);
                // Default verdict, kept when no branch below overrides it: for example enable flag
                // 3 with a current above 5 but below thresholdAVG, or weekHourPower 1 with
                // hourPeriodPower 1.
                String result = "初步判断设备正常，伴侣正常停用，请继续观察";
                // Either flag at 1 takes precedence, so the relay and current checks are skipped.
                if (enableFlagNum == 1 || linkEnableFlag == 1) {
                    // 用户不干预，只提示判读为异常状态
                    result = "设备异常状态，请返回主界面重新处理";

                } else if (enableFlagNum == 2 || enableFlagNum == 0) {
                    // For flags 0 and 2, any nonzero relay state is a configuration fault. With
                    // relay 0 and a current above 5, the agent temperature decides: the -100
                    // sentinel means the thermostat never answered, below 10 suggests antifreeze
                    // start-up, and anything else suggests hot-water use or wiring.
                    if (relayState != 0) {
                        result = "设备配置数据出现异常，请移动设备，重新配置";
                    } else if (current > 5) {
                        // 有电流
                        if (tempCompareError == currentTemp) {
                            result = "温控器已经离线，请查看温控器设备";
                        } else if (currentTemp < 10) {
                            result = "请观察\n1.用户可能在使用热水\n2.壁挂炉伴侣设置温度过低，炉子开启防冻模式强制启动";
                        } else {
                            // 可能在使用热水
                            result = "请观察\n1.可能正在使用热水\n2.壁挂炉温控 线接线可能有问题";
                        }
                    } else {
                        result = "设备正常，请放心使用";
                    }

                } else if (enableFlagNum == 3) {
                    // With flag 3 and relay 0, a stored delay record on this channel for the
                    // origin device explains the state; without one it is a configuration fault.
                    if (relayState == 0) {
                        if (linkageDeviceDao.searchWallIdAndIndex(originDevice.getDeviceId(), linkPumpsIndex) != null) {
                            // 存在联动延时任务
                            result = "设备存在联动延时任务，请确认延时是否正确，或者重新配置";
                        } else {
                            result = "设备配置数据出现异常，请移动设备，重新配置";
                        }
                    } else if (current > 5) {
                        // 有电流，达到水泵和风机的平均阈值则正常
                        if (current >= thresholdAVG) {
                            result = "设备正常，请放心使用";
                        }
                    } else {
                        // This blocks the calling thread, here a pool thread, until the server request
                        // returns. A null result becomes the server-error message.
                        Bundle bundle = getDevPower(originDevice);
                        if (bundle == null) {
                            result = "与服务器连接出错，请稍候重试";
                        } else {
                            // weekHourPower 2 is normal, and 1 is a fault only when
                            // hourPeriodPower is not 1; any other value lists likely power causes.
                            int weekHourPower = bundle.getInt("weekHourPower");
                            if (weekHourPower == 2) {
                                result = "设备正常，请放心使用";
                            } else if (weekHourPower == 1) {
                                if (bundle.containsKey("hourPeriodPower")) {
                                    if (bundle.getInt("hourPeriodPower") != 1) {
                                        result = "炉子可能故障，请现场检查";
                                    }
                                } else {
                                    result = "炉子可能故障，请现场检查";
                                }
                            } else {
                                result = "设备一周内没有功率\n1.壁挂炉电源插头是否接入在伴侣上，请检查保证正确连接\n" +
                                        "2.请确认壁挂炉是否正确开启，水温设置是否正常(水温>50度)\n" +
                                        "3.如果确认壁挂炉正常仍然无功率，请联系代理商，更换设备";
                            }
                        }
                    }

                } else {
                    // Any other enable flag value, e.g. 4, is treated as a configuration fault.
                    result = "设备配置数据出现异常，请移动设备，重新配置";
                }
                // The result is shown on the main thread, unless the page was closed during the request.
                final String message = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showMessageForUser(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步风机和水泵阈值
     */
    private void syncWallThreshold() {
        // Blocks on deviceOperation with the origin device's sid; a null result leaves all three
        // values at -1.
        Bundle bundle = deviceOperation.syncBglThreshold(originDevice.getDeviceSid());
        if (bundle != null) {
            // 同步成功
            pumpPower = bundle.getInt("pumpPower", -1);
            ignitionPower = bundle.getInt("ignitionPower", -1);
            thresholdAVG = (pumpPower + ignitionPower) / 2;
        }
    }
    /**
     * 根据进入方式，返回对应的设备页面或直接关闭
     */
    private void checkGoBackState(Device goBackDevice) {
        // On the default "0" or any other value, the page just finishes.
        if (goBackState.equals(GO_BACK_TAG_YES)) {
            Intent intent = new Intent();
            int goBackIndex = -1;
            // The purpose text picks the target page; humidifier and dehumidifier share one
            // activity and are told apart by flag 10 or 11, and the wall furnace page also
            // receives the room id.
            switch (goBackDevice.getDevicePurpose()) {
                case "加湿器":
                    goBackIndex = 2;
                    break;
                case "电暖器":
                    goBackIndex = 0;
                    break;
                case "除湿器":
                    goBackIndex = 3;
                    break;
                case "智能暖气阀门":
                    goBackIndex = 4;
                    break;
                case "壁挂炉智能伴侣":
                    goBackIndex = 1;
                    break;
                default:
                    break;
            }
            switch (goBackIndex){
                case 0:
                    intent.putExtra("device", goBackDevice);
                    intent.setClass(DeviceStatusForPowerAndTaskProgramActivity.this, HeaterDeviceActivity.class);
                    break;
                case 1:
                    intent.putExtra("device", goBackDevice);
                    intent.putExtra("roomId", goBackDevice.getRoomId());
                    intent.setClass(DeviceStatusForPowerAndTaskProgramActivity.this, WallFurnaceActivity.class);
                    break;
                case 2:
                    intent.putExtra("device", goBackDevice);
                    intent.putExtra("flag", 10);
                    intent.setClass(DeviceStatusForPowerAndTaskProgramActivity.this, HumidificationDeviceActivity.class);
                    break;
                case 3:
                    intent.putExtra("device", goBackDevice);
                    intent.putExtra("flag", 11);
                    intent.setClass(DeviceStatusForPowerAndTaskProgramActivity.this, HumidificationDeviceActivity.class);
                    break;
                case 4:
                    intent.putExtra("device", goBackDevice);
                    intent.setClass(DeviceStatusForPowerAndTaskProgramActivity.this, TapsDeviceActivity.class);
                    break;
                default:

                    break;
            }
            // This page finishes before the device page starts, so going back from there does not
            // return to the diagnosis.
            mContext.finish();
            startActivity(intent);
        } else {
            mContext.finish();
        }
    }
}
