/*
 * Diagnoses a heating device together with the device that relays commands to it, shows one result
 * dialog, and closes the screen when the user confirms. On start it reads the device pair from the
 * launch extras. It then either asks the execution device for its state over MQTT or, on the
 * offline path, picks a proxy device and sends a sync through it, falling back to last-online
 * times from the server. Replies arrive through update, are matched to the pending request by
 * topic and a minute-timestamp command key, and are posted to mHandler, which continues the
 * diagnosis on the main thread. Server lookups run as Callables on a cached thread pool and return
 * a Bundle, or null on any failure. A 10-second deviceTimer covers missing device replies and acts
 * according to showMsgType, while a 99-second progressBarTimer moves the bar and reports a normal
 * result if nothing else has.
 */
package com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.ljs.lovelyprogressbar.LovelyProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements IDeviceInfomationObserver so the MQTT service can hand every device message to
 * update; getDataAgain adds the observer and onDestroy removes it.
 */
public class DeviceStatusDiagnosisProgramActivity extends BaseActivity implements IDeviceInfomationObserver {

    private ImageView iv_back;

    /**
     * Set to this in findViewById; checkGoBackState and the sync dialog's back button finish the
     * screen through it.
     */
    private Activity mContext;
    private RelaDevices mRelaDevcies;
    private String agentPublishTheme;                                   //作为代理主题
    private String agentSubscribeTheme;                                 //作为代理主题
    private String publishTheme;                                        //作为执行主题
    private String subscribeTheme;                                      //作为执行主题
    private LovelyProgressBar lpb_device_status;
    private Device mDevice;                                             //执行设备
    private Device agentDevice;                                         //代理设备
    /**
     * Keeps the device from the launch extras, because mDevice is reassigned when the abnormal and
     * offline paths swap devices.
     */
    private Device originDevice;
    /**
     * Set by sendAgentSync to the minute timestamp followed by 1, and compared in update with
     * cmdID1 + cmdID2 of agent replies; for example, timestamp 28000000 gives "280000001".
     */
    private String cmd1And2SyncBack;
    /**
     * Built the same way by sendRelateEdit; an agent reply with this key, result code "0" and
     * message type "0" posts MSG_67_BACK.
     */
    private String cmd1And2SettingBack;
    /**
     * Key of the pending power sync from syncGetPower; only an execution-device reply with this
     * key and message type 19 moves the diagnosis on.
     */
    private String syncGetPowerBack;
    /**
     * Parsed from AppContext in loadViewLayout and sent as pid_house in server requests and in
     * every MQTT command.
     */
    private Integer homeId;
    /**
     * Read from the "goBack" extra, the same key as GO_BACK_TAG, with "0" when the extra is
     * absent.
     */
    private String goBackState = "0";
    private CountDownTimer progressBarTimer;
    /**
     * Stays true while the diagnosis runs; showMessageForUser clears it, after which update, the
     * progress ticks and the progress timer's finish all return early.
     */
    private boolean progressOfDiagnosisBoolean = true;
    private String back = "返回";
    public static final String GO_BACK_TAG = "goBack";
    public static final String GO_BACK_TAG_YES = "1";//正确
    public static final String GO_BACK_TAG_NO = "0";//错误
    private TextView tv_desktop_controller_title;
    private LinkageDeviceDao linkageDeviceDao;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    private CountDownTimer deviceTimer;
    private CountDownTimer syncTimer;
    private TextView tv_device_status_msg_show;
    /**
     * Raised by one on each tick of progressBarTimer and passed to the bar through
     * LOADPROGRESS_MSG.
     */
    int mCurrentProgress = 0;
    /**
     * Created in loadViewLayout before any diagnosis path runs, used for every server lookup, and
     * shut down in onDestroy.
     */
    private ExecutorService threadPool;

    /**
     * Starts at 0, is set to 1 on the offline paths and to 3 once a power reply shows the enable
     * or link flag set; it chooses what deviceTimer's finish does and how MSG_19_BACK is handled.
     */
    private int showMsgType = 0;

    /**
     * Codes for the Message.what values that update and the timers post to mHandler.
     */
    private final int LOADPROGRESS_MSG = 1;
    private final int MSG_65_BACK = 2;
    private final int MSG_66_BACK = 3;
    private final int MSG_67_BACK = 4;
    private final int MSG_12_BACK = 5;
    private final int MSG_OVER_BACK = 6;
    private final int MSG_19_BACK = 7;
    /**
     * Minute timestamp sent as the command id by syncGetTemp; an agent reply whose cmdID1 parses
     * to the same int and has message type 12 carries the temperature.
     */
    private Integer syncGetTempCmdID1;

    /**
     * The layout must be set before findViewById looks up the views, and the views must exist
     * before loadViewLayout writes the status text and starts the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_status_diagnosis_drogram);
        findViewById();
        loadViewLayout();
    }

    /**
     * Left empty; onStart calls it on every start.
     */
    @Override
    protected void processLogic() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        processLogic();
    }

    /**
     * Registers the observer each time the screen resumes, so update starts receiving device
     * messages.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getDataAgain();
        setListener();
    }

    /**
     * Unregistering stops the service from calling update on a finished screen. shutdown lets
     * running lookups end but accepts no new tasks. The cancelled timers can no longer fire
     * onFinish after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }

        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }

        if (progressBarTimer != null)
            progressBarTimer.cancel();

        if (deviceTimer != null)
            deviceTimer.cancel();
    }

    /**
     * Runs when the user confirms a result dialog and finishes the screen through mContext.
     */
    private void checkGoBackState(Device device) {
        mContext.finish();
    }

    //监听设备返回的数据
    @Override
    public void update(String topic, DevcieMessageBody deviceMessage) {
        // Once a result is on screen, later replies are dropped so that a second dialog cannot
        // open.
        if(!progressOfDiagnosisBoolean){
            return ;
        }

        // Replies from the execution device come in on subscribeTheme; the command ids are joined
        // as strings to rebuild the key that syncGetPower stored.
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(topic)) {
            String returnCommand = deviceMessage.getCmdID1() + deviceMessage.getCmdID2();
            String messageType = deviceMessage.getMessageType();

            if (!StringUtils.isEmptyOrNull(syncGetPowerBack) && syncGetPowerBack.equals(returnCommand)) {
                if (messageType.equals("19")) {
                    // The relay state and current strings become ints that travel in arg1 and
                    // arg2.
                    int relayState = Integer.parseInt(deviceMessage.getRelay_State());
                    int current = Integer.parseInt(deviceMessage.getCurrent());
                    // The whole message goes in as Serializable, so the handler can read the
                    // enable and link flags on the main thread.
                    Message msg = mHandler.obtainMessage();

                    Bundle mBundle1 = msg.getData();
                    mBundle1.putSerializable("deviceMessage", deviceMessage);
                    msg.setData(mBundle1);

                    msg.what = MSG_19_BACK;
                    msg.arg1 = relayState;
                    msg.arg2 = current;
                    mHandler.sendMessage(msg);
                }
            }
        }

        // This is a separate if rather than an else, so when the proxy and execution device share
        // a MAC a single message is checked against both topics.
        if (!StringUtils.isEmptyOrNull(agentSubscribeTheme) && agentSubscribeTheme.equals(topic)) {
            String returnBack = deviceMessage.getResultCode();
            String messageType = deviceMessage.getMessageType();
            String cmdID1 = deviceMessage.getCmdID1();
            String returnCommand = cmdID1 + deviceMessage.getCmdID2();
            //Sync
            if (messageType.equals("66")) {

                // Message type 66 means the proxy answered the sync, and the handler cancels
                // deviceTimer before its timeout branch can run.
                Log.i("devdiag,","采集设备收到65并回复66");
                mHandler.sendEmptyMessage(MSG_66_BACK);
            }

            //收到1、2的同步返回
            if (returnBack != null && returnBack.equals("0") && messageType.equals("0")) {
                 if (returnCommand.equals(cmd1And2SyncBack)) {
                 }
            }
            //收到1、2的设置返回
            if (returnBack != null && returnBack.equals("0") && messageType.equals("0")) {
                // An acknowledgement of the settings that sendRelateEdit sent.
                if (returnCommand.equals(cmd1And2SettingBack)) {
                    mHandler.sendEmptyMessage(MSG_67_BACK);
                }
            }
            //收到同步12的返回
            if (cmdID1 != null && syncGetTempCmdID1 != null && syncGetTempCmdID1 == Integer.parseInt(cmdID1)) {
                if ("12".equals(deviceMessage.getMessageType())) {
                    Message message = new Message();
                    message.what = MSG_12_BACK;
                    // The temperature arrives as a string and is parsed into arg1 for the
                    // threshold check.
                    message.arg1 = Integer.parseInt(deviceMessage.getTemp());
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Created without a Looper while the activity is built on the main thread, so it is bound to
     * the main looper; dialogs and views touched by update run through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADPROGRESS_MSG:// 当前进度
                    lpb_device_status.setProgress(msg.arg1);
                    break;
                case MSG_66_BACK:
                    // The device answered in time, so the 10-second timeout must not go on to the
                    // last-time or resync branch.
                    deviceTimer.cancel();
                    showMessageForUser("设备已恢复正常，请放心使用");
                    break;
                case MSG_12_BACK:
                    String returnIntegerValue = "";
                    // The threshold is 10; for example, a temperature of 8 gets the low-setting
                    // text and 10 or 25 gets the wiring text.
                    if (msg.arg1 < 10) {
                        returnIntegerValue = "壁挂炉伴侣设置问题过低，炉子可能强制开启防冻模式。或者，用户可能在使用热水";
                    } else {
                        returnIntegerValue = "壁挂炉与伴侣的温控器接线可能有问题，或者炉子正在烧热水";
                    }
                    showMessageForUser(returnIntegerValue);
                    break;
                case MSG_OVER_BACK:
                        showMessageForUser("设备运行状态诊断正常，请放心使用");
                    break;
                case MSG_19_BACK:

                    // This is the answer to syncGetPower. With showMsgType 3, which is the round
                    // after the abnormal branch, the LAN IPs are compared; otherwise the flags are
                    // evaluated for the first time.
                    tv_device_status_msg_show.setText("收到设备信息回复，正在进行诊断，请等待...");
                    int relayState = msg.arg1;
                    int current = msg.arg2;
                    DevcieMessageBody deviceMessage1 = (DevcieMessageBody) msg.getData().get("deviceMessage");

                    if (showMsgType == 3) {
                        diagnosisDeviceStateForAbnormalGetIp(deviceMessage1, agentDevice, mDevice);
                    } else
                        diagnosisDeviceState(relayState, current, deviceMessage1);
                    break;
            }
        }
    };

    /**
     * Builds the proxy device's topics: commands go out on app/<mac> and replies come back on
     * device/<mac>. It must run before sendAgentSync, sendRelateEdit or syncGetTemp publish, and
     * before update can match proxy replies.
     */
    private void splicingAgentTheme(String mcaId) {
        agentPublishTheme = "app" + "/" + mcaId;
        agentSubscribeTheme = "device" + "/" + mcaId;
    }

    /**
     * Builds the same pair of topics for the execution device; syncGetPower publishes on
     * publishTheme, and update accepts type 19 replies only from subscribeTheme.
     */
    private void assPerformTheme(String macId) {
        publishTheme = "app" + "/" + macId;
        subscribeTheme = "device" + "/" + macId;
    }

    /**
     * The command id is minutes since the epoch cut to an int, and the match key is stored before
     * publishing so that a fast reply can match. deviceTimer then gives the proxy 10 s to answer
     * with type 66.
     */
    private void sendAgentSync(Device agentDevice1, Byte msgType, Byte tapDevice, Device mDevice1) {
        tv_device_status_msg_show.setText("正在测试设备，需要点时间，请等待...");

        int cmdid2 = 0;
        Integer timestamp = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmd1 = 1;

        cmd1And2SyncBack = "" + timestamp + cmd1;

        CommandHexSpliceUtils.command_THE_AGENT_SYNC_Perform(mqttClient, agentPublishTheme, agentDevice1, mDevice1, userID, timestamp, cmd1, (byte) cmdid2, homeId, msgType, tapDevice);
        deviceTimer.start();
    }

    /**
     * Sends only a value from 5 to 32 inclusive, so 4 or 33 is rejected and 5 or 32 is accepted.
     * An empty or out-of-range value shows a toast and leaves the dialog open.
     */
    private void showRelateEditDialog(final Device agentDevice, final Byte tapDevice, final Device playDevcie) {
        final MaterialDialog setMaterialDialog = new MaterialDialog(this);
        setMaterialDialog.setTitle("运行功率配置");
        //添加并设置布局以及控件
        View agentRelateEditView = View.inflate(this, R.layout.dialog_agent_relate_edit, null);
        final EditText et_agent_setValue = (EditText) agentRelateEditView.findViewById(R.id.et_agent_setValue);
        setMaterialDialog.setContentView(agentRelateEditView);
        setMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String setValue = et_agent_setValue.getText().toString().trim();

                if (!StringUtils.isEmptyOrNull(setValue)) {
                    if ((Integer.parseInt(setValue) >= 5) && (Integer.parseInt(setValue) <= 32)) {
                        sendRelateEdit(agentDevice, tapDevice, playDevcie, setValue);
                        setMaterialDialog.dismiss();
                    } else {
                        ToastUtils.show("设定值范围5到32");
                    }
                } else {
                    ToastUtils.show("设定值不能为空！");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setMaterialDialog.dismiss();
            }
        });
        setMaterialDialog.show();
    }
    /**
     * Asks before syncing; confirming calls sendAgentSync, and the negative button closes the
     * whole screen instead of only the dialog.
     */
    private void showAgentSyncDialog(final Device agentDevice, final Byte msgType, final Byte tapDevice,final Device mDevice) {
        AlertDialog alertDialog = DataInitDialog.initBindDeviceDialog(this, "用户提示", "是否进行运行状态诊断...");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 sendAgentSync(agentDevice,msgType,tapDevice,mDevice);
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mContext.finish();
            }
        });

        alertDialog.show();
    }

    /**
     * The execution topic is built from the mDevice field rather than from playDevice; in the
     * shown callers the two are the same device. The sync is then sent without a confirmation
     * dialog.
     */
    private void viaProxyDeviceSendOrder(final Device agentDevice, final Byte msgType, final Byte tapDevice, final Device playDevice) {
        String mcuVersion = mDevice.getFirmVersion();
        String agentVersion = agentDevice.getFirmVersion();

        splicingAgentTheme(agentDevice.getmMacId());
        assPerformTheme(mDevice.getmMacId());
        sendAgentSync(agentDevice, msgType, tapDevice, playDevice);
    }

    /**
     * Sends task 3 in the heating-up direction through the proxy, with the user's value as
     * detect_Value and the tap index as the linkage flag, then stores the acknowledgement key and
     * starts the 10 s timeout.
     */
    private void sendRelateEdit(final Device agentDevice, final Byte tapDevice, final Device mDevice, String setValue) {
        tv_device_status_msg_show.setText("正在测试设备，需要点时间，请等待...");

        int cmdid2 = 0;
        Integer timestamp = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmd1 = 1;

        cmd1And2SettingBack = "" + timestamp + cmd1;

        // Short.valueOf cannot overflow here because the dialog has already limited the value to
        // 5–32.
        Short detect_Value = Short.valueOf(setValue);
        //升温
        byte[] direction = DeviceUtils.getDeviceUseCode("升温");
        Short taskID = 3;
        Integer taskEnable = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
        Byte linkage_enable_flag = tapDevice.byteValue();

        CommandHexSpliceUtils.command_THE_AGENT_RelateEdit(mqttClient, agentPublishTheme, agentDevice, mDevice, userID, timestamp, cmd1, (byte) cmdid2, homeId, detect_Value, direction, taskID, taskEnable, linkage_enable_flag);
        deviceTimer.start();
    }

    //主控设备无网关时查询最后在线时间，否则经代理设备发送同步
    private void diagnosisDeviceStateForOffline(final RelaDevices relaDevices, Device masterControlDevcie, Device playDevice) {
        // A network type of -1 marks the device offline. getLastTime is called directly here, so
        // the calling thread waits for the server. perfLastTime "1" is the placeholder that
        // getLastTime stores when the server leaves the field out.
        if (masterControlDevcie.getDeviceNetworkType() == -1) {
            Bundle bundle = getLastTime(playDevice, masterControlDevcie);
            if (bundle != null) {
                String perfLastTime = bundle.getString("perfLastTime");
                String mastLastTime = bundle.getString("mastLastTime");

                String mesStr = "";
                if (!StringUtils.isEmptyOrNull(perfLastTime) && perfLastTime.equals("1")) {
                    mesStr = "设备运行状况正常，请安心使用..";
                } else {
                    mesStr = "家里路由器可能断电或者家里停电了，执行设备最后在线时间是:" + perfLastTime + "\n采集设备最后在线时间是:" + mastLastTime;
                }
                showMessageForUser(mesStr);
            } else {
                requestServerError();
            }
        } else {
            // The relation's cDevIndex selects the tap on the proxy, and message type 2 goes into
            // the sync after the user confirms.
            Byte tapsDveIndex = Byte.parseByte(relaDevices.getcDevIndex());
            Byte msgType = (byte) 2;
            showAgentSyncDialog(masterControlDevcie, msgType, tapsDveIndex,playDevice);
        }
    }

    //按关联设备或房间在线设备选择代理设备，无可用代理时查询最后在线时间
    private void diagnosisDeviceStateForOfflineVersion2(Device playDevice) {
        // Set to 1 so that, if the sync gets no type 66 reply within 10 s, deviceTimer's finish
        // reports last-online times with fisrt 2.
        this.showMsgType = 1;

        List<Device> deviceList;
        RelaDevices relaDevices = null;
        Device mDeivce = playDevice;
        // For a device with isMasterControl 1, the relation is found with it on the master side
        // and the proxy is the other side; for 2 and 3 the roles are reversed. Any other value
        // leaves relaDevices null and goes to the room search.
        switch (mDeivce.getIsMasterControl()) {
            case 1:
                relaDevices = relaDevicesDao.getRelaDevicesByMDevicesIdRoomId(mDeivce.getDeviceId(), mDeivce.getRoomId());
                if (relaDevices != null) {
                    agentDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
                }
                break;
            case 2:
            case 3:
                relaDevices = relaDevicesDao.searchRelaDevicesByIdAndRid(mDeivce.getDeviceId(), mDeivce.getRoomId());
                if (relaDevices != null) {
                    agentDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                }
                break;
            default:
                break;
        }

        if (relaDevices != null) {
            // The related proxy is offline as well, so the report uses fisrt 1, the wording for
            // two or more offline devices.
            if (agentDevice.getDeviceNetworkType() == -1) {
                getLastTimeForMasterControl(mDeivce, 1);
            } else {
                Byte tapsDveIndex = Byte.parseByte(relaDevices.getcDevIndex());
                viaProxyDeviceSendOrder(agentDevice, (byte) 2, tapsDveIndex, mDeivce);
            }
        } else {  //如果关联设备不存在，则查找房间在线设备里面固件版本不低于488的，发采集请求，否则查询上次在线时间
            // Room fallback: a device is online when its network type is not -1 and usable when
            // its firmware parses to 488 or more. For example, versions "470", "" and "490" leave
            // only "490". The first usable device becomes the proxy with tap index 0.
            deviceList = deviceDao.searchRoomIdToDevices(mDeivce.getRoomId());
            List<Device> onLineDevice = new ArrayList<>();
            List<Device> usefullDevice = new ArrayList<>();

            for (Device device : deviceList) {
                if (device.getDeviceNetworkType() != -1) {
                    onLineDevice.add(device);
                }
            }

            if (onLineDevice.size() != 0) {
                for (Device device : onLineDevice) {
                    if (!StringUtils.isEmptyOrNull(device.getFirmVersion())) {
                        if (Integer.parseInt(device.getFirmVersion()) >= 488) {
                            usefullDevice.add(device);
                        }
                    }
                }

                if (usefullDevice.size() != 0) {
                    agentDevice = usefullDevice.get(0);
                    int tapsDveIndex = 0;
                    viaProxyDeviceSendOrder(agentDevice, (byte) 2, (byte) tapsDveIndex, mDeivce);
                } else {
                    getLastTimeForMasterControl(mDeivce, 2);
                }
            } else {
                getLastTimeForMasterControl(mDeivce, 1);
            }
        }
    }

    //诊断设备状态一部分子
    private void diagnosisDeviceStateForAbnormalSubroutine(int enableFlag, int linkEnableFlag, RelaDevices relaDevices) {
        // Flags come from the type 19 reply. When both are set, the linked tap device is looked
        // up; if the proxy or that device is online, the current execution device becomes the
        // proxy and the tap device becomes the new execution device. Both topics are rebuilt from
        // the swapped pair before the settings dialog opens.
        if (enableFlag == 1 && linkEnableFlag == 1) {
            LinkageDeviceBean searchWallIdAndmasterDeviceId = linkageDeviceDao.searchWallIdAndmasterDeviceId(mDevice.getDeviceId(), relaDevices.getMDevicesId());
            Device playDevice = deviceDao.searchDevice(searchWallIdAndmasterDeviceId.getTapsDeviceId());
            if (agentDevice.getDeviceNetworkType() != -1 || playDevice.getDeviceNetworkType() != -1) {
                agentDevice = mDevice;
                mDevice = playDevice;
                assPerformTheme(playDevice.getmMacId());
                splicingAgentTheme(agentDevice.getmMacId());

                Byte tapDevIndex = Byte.parseByte(relaDevices.getcDevIndex());
                showRelateEditDialog(agentDevice, tapDevIndex, mDevice);
            }
        } else if (enableFlag == 1) {
            // Only the enable flag is set: an offline proxy is diagnosed itself on the offline
            // path, which also turns showMsgType from 3 to 1. An online proxy gets the settings
            // dialog for the current pair.
            if (agentDevice.getDeviceNetworkType() == -1) {
                mDevice = agentDevice;
                diagnosisDeviceStateForOfflineVersion2(mDevice);
            } else {
                Byte tapDevIndex = Byte.parseByte(relaDevices.getcDevIndex());
                showRelateEditDialog(agentDevice, tapDevIndex, mDevice);
            }
        } else if (linkEnableFlag == 1) {
            // Only the link flag is set: an offline tap device is diagnosed on the offline path
            // with its own topic. An online one gets the same swap and settings dialog as the
            // both-flags case.
            LinkageDeviceBean searchWallIdAndmasterDeviceId = linkageDeviceDao.searchWallIdAndmasterDeviceId(mDevice.getDeviceId(), relaDevices.getMDevicesId());
            Device playDevice = deviceDao.searchDevice(searchWallIdAndmasterDeviceId.getTapsDeviceId());
            if (playDevice.getDeviceNetworkType() == -1) {
                mDevice = playDevice;
                assPerformTheme(playDevice.getmMacId());
                diagnosisDeviceStateForOfflineVersion2(mDevice);
            } else {
                agentDevice = mDevice;
                mDevice = playDevice;
                assPerformTheme(playDevice.getmMacId());
                splicingAgentTheme(agentDevice.getmMacId());

                Byte tapDevIndex = Byte.parseByte(relaDevices.getcDevIndex());
                showRelateEditDialog(agentDevice, tapDevIndex, mDevice);
            }
        }

    }

    private void diagnosisDeviceStateForAbnormalGetIp(DevcieMessageBody deviceMessage,Device agentDevice,Device mDevice) {
        //异常已消失则提示正常，否则获取设备局域网IP并比较网段，提示用户
        int enable_Flag = Integer.parseInt(deviceMessage.getEnable_Flag());
        // The link flag is already an int, while the enable flag arrives as a string and is
        // parsed.
        int link_Enable_Flag = deviceMessage.getLink_Enable_Flag();
        // In this second power reply, neither flag is set any longer, so the fault has cleared and
        // no IP lookup is needed.
        if (enable_Flag != 1 && link_Enable_Flag != 1) {
            showMessageForUser("设备已恢复正常，请放心使用");
            return;
        }

            // The parameters shadow the fields. The execution device is sent as perf and the proxy
            // as mast, and the call runs from the handler, so the main thread waits for the
            // server.
            Bundle bundle = getLocalIp(mDevice, agentDevice);
            if (bundle != null) {
                String perfLocalIp = bundle.getString("perfLocalIp");
                String mastLocalIp = bundle.getString("mastLocalIp");

                String[] perfLocalIp2 = perfLocalIp.split("\\.");
                String[] mastLocalIp2 = mastLocalIp.split("\\.");

                String adPerf = perfLocalIp2[0] + perfLocalIp2[1] + perfLocalIp2[2];
                String adMast = mastLocalIp2[0] + mastLocalIp2[1] + mastLocalIp2[2];

                String msgStr = "";
                if (adPerf.equals(adMast)) {
                    msgStr = "提示\n" +
                            "1.设备可能在不同网段，请检查家里是否存在多个热点\n" +
                            "2.路由器是否关闭了广播地址，或广播被用作其他用途\n" +
                            "以上请专业人员协助处理";
                } else {
                    msgStr = "当前设备的局域网IP不一致，请您重置设备，添加到同一局域网下使用";
                }
                showMessageForUser(msgStr);
            } else {
                requestServerError();
            }
    }

    /**
     * When the play device is offline, the server's LAN IPs are compared by the same three-octet
     * prefix. A match offers a sync through the play device as proxy, and a mismatch shows the
     * reset advice. An online play device gets the sync offer straight away.
     */
    private void diagnosisDeviceStateForAbnormal(RelaDevices relaDevices,Device playDevice,Device masterDeivce) {
        //无网关时比较两台设备局域网IP的网段，相同则发送同步，不同则提示用户
        Byte msgType = (byte) 2;
        if (playDevice.getDeviceNetworkType() == -1) {

            Bundle bundle = getLocalIp(masterDeivce, playDevice);
            if (bundle != null) {
                String perfLocalIp = bundle.getString("perfLocalIp");
                String mastLocalIp = bundle.getString("mastLocalIp");

                String[] perfLocalIp2 = perfLocalIp.split("\\.");
                String[] mastLocalIp2 = mastLocalIp.split("\\.");

                String adPerf = perfLocalIp2[0] + perfLocalIp2[1] + perfLocalIp2[2];
                String adMast = mastLocalIp2[0] + mastLocalIp2[1] + mastLocalIp2[2];

                if (adPerf.equals(adMast)) {
                    showAgentSyncDialog(playDevice, msgType, Byte.parseByte(relaDevices.getcDevIndex()),masterDeivce);
                } else {
                    showMessageForUser("当前设备的局域网IP不一致，请您重置设备，添加到同一局域网下使用");
                }
            } else {
                requestServerError();
            }
        } else {
            showAgentSyncDialog(playDevice, msgType, Byte.parseByte(relaDevices.getcDevIndex()),masterDeivce);
        }
    }

    /**
     * With fisrt 1 the proxy is asked for its temperature, which comes back as MSG_12_BACK.
     * Otherwise the power history decides: weekHourPower 2 means normal, and 1 defers to
     * hourPeriodPower, where 1 is normal and anything else is a fault. Any other weekHourPower
     * gives the three-cause list. Because getDevPower fills missing fields with 1, a reply with
     * neither field reads as normal.
     */
    private void diagnosisDeviceStateForRelayAndPowerState(int fisrt,Device mDevice) {
        if (fisrt == 1) {
            syncGetTemp();
        } else {
            Bundle bundle = getDevPower(mDevice);
            String msg = "";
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
                    msg = "1.可能是壁挂炉伴侣功率模块出现问题\n2.炉子的插头没有插在壁挂炉伴侣设备上\n3.炉子可能发生故障";
                    showMessageForUser(msg);
                }
            } else {
                requestServerError();
            }
        }
    }

    /**
     * The overload check comes first: a stored currentLoad of 4 ends the diagnosis whatever the
     * flags say. If either flag is 1, showMsgType becomes 3, so the next power reply goes to the
     * LAN IP comparison. If neither flag is set, a normal result is posted.
     */
    private void diagnosisDeviceState(final int relayState, final int current,DevcieMessageBody deviceMessage) {
        int enable_Flag = Integer.parseInt(deviceMessage.getEnable_Flag());
        int link_Enable_Flag = deviceMessage.getLink_Enable_Flag();

        String currentLoad = mDevice.getCurrentLoad();

        if(!StringUtils.isEmptyOrNull(currentLoad)){
            if(Integer.parseInt(currentLoad) == 4){
                showMessageForUser("设备运行出现功率过载的情况，请检查设备");
                return;
            }
        }

        if (enable_Flag == 1 || link_Enable_Flag == 1) {
            //设备异常时进一步诊断
            this.showMsgType = 3;
            diagnosisDeviceStateForAbnormalSubroutine(enable_Flag, link_Enable_Flag, mRelaDevcies);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = MSG_OVER_BACK;
            mHandler.sendMessage(message);
        }

    }

    /**
     * The flag is cleared before the dialog opens, so replies and timer events that arrive while
     * it is showing cannot open another one. Confirming finishes the screen.
     */
    private void showMessageForUser(String msg) {
        progressOfDiagnosisBoolean = false;
        AlertDialog alertDialog = DataInitDialog.initBindDeviceDialog(this, "诊断结果", msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkGoBackState(originDevice);
            }
        });
        alertDialog.show();
    }

    /**
     * fisrt 1 selects the wording for several offline devices and fisrt 2 the wording for one
     * device with a weak network. A device with isMasterControl 1 is sent as mast only; 2 or 3 is
     * sent as perf, with the proxy as mast when one is known. Other values leave the bundle null
     * and give the fallback text.
     */
    private void getLastTimeForMasterControl(Device mDevice ,int fisrt) {
        // getLastTime waits for the server, so the lookup runs on the pool, not on the main thread
        // (onCreate, deviceTimer, the handler).
        threadPool.execute(new Runnable() {
            // getLastTime submits another task to the same pool and waits for it; a cached pool
            // starts a new thread for that task, so the wait can finish.
            @Override
            public void run() {
                Bundle bundle = null;
                switch (mDevice.getIsMasterControl()) {
                    case 1:
                        bundle = getLastTime(null, mDevice);
                        break;
                    case 2:
                    case 3:
                        if (agentDevice != null)
                            bundle = getLastTime(mDevice, agentDevice);
                        else
                            bundle = getLastTime(mDevice, null);
                        break;
                    default:
                        break;
                }

                String msg = "";
                // A null bundle covers an empty reply, an unexpected reply type, a parse or
                // network error, and an interrupted wait.
                if (bundle == null) {
                    if (fisrt == 1) {
                        msg = "可能是因为路由器故障或者是家里断电，需要现场检查。";
                    } else {
                        msg = "请求服务器超时，稍候再试";
                    }
                } else {
                    String perfLastTime = bundle.getString("perfLastTime");
                    String mastLastTime = bundle.getString("mastLastTime");

                    // The "1" placeholders mean the server sent no time. A missing mast time
                    // borrows perf's value, which may itself now be null. For example, a reply
                    // with only perfLastTime "T" shows T, and a reply with neither field gives the
                    // under-a-minute text.
                    if (!StringUtils.isEmptyOrNull(perfLastTime) && perfLastTime.equals("1"))
                        perfLastTime = null;

                    // 没有主控设备时间时使用执行设备时间
                    if (!StringUtils.isEmptyOrNull(mastLastTime) && mastLastTime.equals("1"))
                        mastLastTime = perfLastTime;

                    if (fisrt == 1) {
                        if (StringUtils.isEmptyOrNull(mastLastTime)) {
                            msg = "设备:" + mDevice.getDeviceName() + "掉线时间小于1分钟。检查到2个及以上设备离线，可能是因为路由器故障或者是家里断电，需要现场检查";
                        } else {
                            msg = "设备" + mDevice.getDeviceName() + "的最后在线时间:" + mastLastTime + ",检查到2个及以上设备离线，可能是因为路由器故障或者是家里断电，需要现场检查。";
                        }
                    } else {
                        if (StringUtils.isEmptyOrNull(mastLastTime)) {
                            msg = "设备掉线时间小于1分钟，可能是设备所处网络信号太弱，请过几分钟再试";
                        } else {
                            // Minutes between mastLastTime and now: 7 gives the recovery-failed
                            // text, and 5 or less gives the try-again-later text.
                            int minus = FireDateUtils.TheDifferenceFromTheCurrentTime(mastLastTime);
                            if (minus > 5) {
                                msg = "智能恢复失败，设备" + mDevice.getDeviceName() + "的最后在线时间:" + mastLastTime + ",请现场查看设备所在网络信号是否太弱，或者是设备出现其他故障。";
                            } else {
                                msg = "设备" + mDevice.getDeviceName() + "的最后在线时间:" + mastLastTime + ",可能是设备所处网络信号太弱，请过几分钟再试";
                            }
                        }
                    }
                }
                // The result is shown on the main thread, unless the page was closed during the request.
                final String message = msg;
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
     * Sends userId, pid_house and whichever of the two device ids are given, and accepts only a
     * JSON reply of type 92650. A missing time field is stored as "1". Any other outcome returns
     * null. future.get makes the caller wait until the task ends.
     */
    private Bundle getLastTime(Device perfDevce, Device mastDevice) {
        Bundle bundle;
        Future future = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userID);
                    json.put("pid_house", homeId);
                    if (perfDevce != null) {
                        json.put("perfDevId", perfDevce.getDeviceSid());
                    }
                    if (mastDevice != null) {
                        json.put("mastDevId", mastDevice.getDeviceSid());
                    }
                    String requestXml = LoginNet.reportingDevServer(json, "getLastTime");
                    if (!StringUtils.isEmptyOrNull(requestXml)) {
                        JSONObject resultJson = new JSONObject(requestXml);
                        boolean isTaskType = resultJson.has("type");
                        if (isTaskType) {
                            int taskType = resultJson.getInt("type");
                            if(taskType == 92650){
                                boolean isPerfLastTIme = resultJson.has("perfLastTime");
                                if(isPerfLastTIme){
                                    String perfLastTime = resultJson.getString("perfLastTime");
                                    bundle.putString("perfLastTime",perfLastTime);
                                }else{
                                    bundle.putString("perfLastTime","1");
                                }

                                boolean isMastLastTime = resultJson.has("mastLastTime");
                                if(isMastLastTime){
                                    String mastLastTime = resultJson.getString("mastLastTime");
                                    bundle.putString("mastLastTime",mastLastTime);
                                }else{
                                    bundle.putString("mastLastTime","1");
                                }
                            }else{
                                bundle = null;
                            }
                        } else {
                            bundle = null;
                        }
                    } else {
                        bundle = null;
                    }
                } catch (JSONException | IOException | XmlPullParserException e) {
                    bundle = null;
                    e.printStackTrace();
                }
                return bundle;
            }
        });
        try {
            // The untyped Future is cast back to Bundle; an exception thrown inside call would
            // surface here as ExecutionException and end as null.
            bundle = (Bundle) future.get();
        } catch (InterruptedException | ExecutionException e) {
            bundle = null;
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Both devices are required, since both ids are read. Only a reply of type 92660 that has both
     * IP fields yields a bundle; anything else gives null.
     */
    private Bundle getLocalIp(Device perfDevice, Device mastDevice) {
        Bundle bundle;
        Future future = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userID);
                    json.put("pid_house", homeId);
                    json.put("perfDevId", perfDevice.getDeviceSid());
                    json.put("mastDevId", mastDevice.getDeviceSid());
                    String requestXml = LoginNet.reportingDevServer(json, "getLocalIp");
                    if (!StringUtils.isEmptyOrNull(requestXml)) {
                        JSONObject resultJson = new JSONObject(requestXml);
                        boolean isTaskType = resultJson.has("type");
                        if (isTaskType) {
                            int taskType = resultJson.getInt("type");
                            if (taskType == 92660) {
                                boolean isPerfLocalIp = resultJson.has("perfLocalIp");
                                if (isPerfLocalIp) {
                                    String perfLocalIp = resultJson.getString("perfLocalIp");
                                    bundle.putString("perfLocalIp", perfLocalIp);
                                } else {
                                    // Returning from call ends the task early with the same null
                                    // result that the other failures give.
                                    return null;
                                }

                                boolean isMastLocalIp = resultJson.has("mastLocalIp");
                                if (isMastLocalIp) {
                                    String mastLocalIp = resultJson.getString("mastLocalIp");
                                    bundle.putString("mastLocalIp", mastLocalIp);
                                } else {
                                    bundle = null;
                                }
                            } else {
                                bundle = null;
                            }
                        } else {
                            bundle = null;
                        }
                    } else {
                        bundle = null;
                    }
                } catch (JSONException | IOException | XmlPullParserException e) {
                    bundle = null;
                    e.printStackTrace();
                }
                return bundle;
            }
        });
        try {
            bundle = (Bundle) future.get();
        } catch (InterruptedException | ExecutionException e) {
            bundle = null;
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Accepts only a reply of type 92670. Each missing field defaults to 1, and the local named
     * perfLocalIp holds the hourPeriodPower value.
     */
    private Bundle getDevPower(Device devce) {
        Bundle bundle;
        Future future = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userID);
                    json.put("pid_house", homeId);
                    json.put("deviceId", devce.getDeviceSid());
                    String requestXml = LoginNet.reportingDevServer(json, "getDevPower");
                    if (!StringUtils.isEmptyOrNull(requestXml)) {
                        JSONObject resultJson = new JSONObject(requestXml);
                        boolean isTaskType = resultJson.has("type");
                        if (isTaskType) {
                            int taskType = resultJson.getInt("type");
                            if (taskType == 92670) {
                                boolean isWeekHourPower = resultJson.has("weekHourPower");
                                if (isWeekHourPower) {
                                    int weekHourPower = resultJson.getInt("weekHourPower");
                                    bundle.putInt("weekHourPower", weekHourPower);
                                } else {
                                    bundle.putInt("weekHourPower", 1);
                                }

                                boolean hourPeriodPower = resultJson.has("hourPeriodPower");
                                if (hourPeriodPower) {
                                    int perfLocalIp = resultJson.getInt("hourPeriodPower");
                                    bundle.putInt("hourPeriodPower", perfLocalIp);
                                } else {
                                    bundle.putInt("hourPeriodPower", 1);
                                }
                            } else {
                                bundle = null;
                            }
                        } else {
                            bundle = null;
                        }
                    } else {
                        bundle = null;
                    }
                } catch (JSONException | IOException | XmlPullParserException e) {
                    bundle = null;
                    e.printStackTrace();
                }
                return bundle;
            }
        });
        try {
            bundle = (Bundle) future.get();
        } catch (InterruptedException | ExecutionException e) {
            bundle = null;
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Unlike the other requests, the match key is the timestamp alone, compared with the reply's
     * cmdID1. The request goes out on the proxy topic, so agentDevice and agentPublishTheme must
     * already be set.
     */
    private void syncGetTemp() {
        syncGetTempCmdID1 = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmdId1 = 1;
        CommandHexSpliceUtils.command_GetCollect(mqttClient, agentPublishTheme, agentDevice, userID, syncGetTempCmdID1, cmdId1, (byte) 0, homeId);
    }

    /**
     * The tap index comes from the relation, or 0 without one. The request goes to the execution
     * device's topic, and its reply type is 19. loadViewLayout calls this first, and deviceTimer
     * calls it again when showMsgType is 3.
     */
    private void syncGetPower() {
        int cmdid2 = 0;
        Integer timestamp = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmdId1 = 1;
        syncGetPowerBack = "" + timestamp + cmdId1;

        Byte tapDevice = 0;
        if (mRelaDevcies != null)
            tapDevice = Byte.valueOf(mRelaDevcies.getcDevIndex());

        // The key is stored before publishing so that an early reply still matches in update.
        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, mDevice, userID, timestamp, cmdId1, (byte) cmdid2, homeId, tapDevice);
    }

    /**
     * Shared text for every lookup that returned a null bundle.
     */
    private void requestServerError() {
        showMessageForUser("与服务器连接出错，请稍候重试");
    }

    /**
     * Back finishes the screen itself and returns false instead of passing the key on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * The timers and the pool are created before the diagnosis starts, because those paths call
     * deviceTimer.start and threadPool.execute. homeId is read before any request needs it.
     * Without extras no request is sent, but the bar still runs and its timer's finish posts
     * MSG_OVER_BACK.
     */
    @Override
    protected void loadViewLayout() {
        timer1();
        timer2();
        threadPool = Executors.newCachedThreadPool();
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tv_device_status_msg_show.setText("与设备进行通讯中，请等待...");
            mRelaDevcies = (RelaDevices) extras.get("relaDevices");
            originDevice = (Device) extras.get("mDevice");
            mDevice = (Device) extras.get("mDevice");
            goBackState = extras.getString("goBack", "0");

            // diagnosisType 1 takes the offline path with the launch device. Any other value needs
            // the relation extra: its S side becomes the execution device and its M side the
            // proxy, both topics are built, and the power sync is sent.
            int diagnosisType = extras.getInt("diagnosisType");
            if (diagnosisType == 1) {
                diagnosisDeviceStateForOfflineVersion2(mDevice);
            } else {
                mDevice = deviceDao.searchDevice(mRelaDevcies.getSDevicesId());
                agentDevice = deviceDao.searchDevice(mRelaDevcies.getMDevicesId());
                splicingAgentTheme(agentDevice.getmMacId());
                assPerformTheme(mDevice.getmMacId());
                syncGetPower();
            }
        }

        lpb_device_status.setOnLoadListener(new LovelyProgressBar.OnLoadListener() {
            @Override
            public void onAnimSuccess() {

            }

            @Override
            public void onAnimError() {

            }
        });

        // The animation and the progress timer start only after the first request has been sent.
        lpb_device_status.startload();
        progressBarTimer.start();
    }

    /**
     * 加载布局并初始化控件
     */
    @Override
    protected void findViewById() {
        // Assigned before the DAO is created, because the DAO takes it as its context.
        mContext = this;
        linkageDeviceDao = new LinkageDeviceDao(mContext);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lpb_device_status = (LovelyProgressBar) findViewById(R.id.lpb_device_status);
        tv_device_status_msg_show = (TextView) findViewById(R.id.tv_device_status_msg_show);
        tv_desktop_controller_title = (TextView) findViewById(R.id.tv_desktop_controller_title);
        tv_desktop_controller_title.setText(R.string.DeviceStatusDiagnosisProgramTitle_offLine);
    }

    /**
     * 添加监听器
     */
    @Override
    protected void setListener() {
        // Runs on every resume; setting the same listener again replaces the previous one.
        iv_back.setOnClickListener(this);
    }

    /**
     * Uses the cached service if it has one, otherwise fetches it from AppContext. When neither
     * exists no observer is added and update receives nothing.
     */
    @Override
    protected void getDataAgain() {
        if (mqttReceiveDeviceInformationService != null)
            mqttReceiveDeviceInformationService.addOberver(this);
        else {
            mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null)
                mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    /**
     * A single 10 s timeout with ticks ignored, started by sendAgentSync and sendRelateEdit and
     * cancelled by MSG_66_BACK. On expiry, showMsgType 1 reports last-online times and 3 resends
     * the power sync; 0 does nothing.
     */
    private void timer1() {
        deviceTimer = new CountDownTimer(10 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                switch (showMsgType) {
                    case 1:
                        getLastTimeForMasterControl(mDevice,2);
                        break;
                    case 3:
                        syncGetPower();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Adds one step per second for 99 s. Once a result is shown, the ticks stop changing the bar,
     * and the finish no longer reports a normal result.
     */
    private void timer2() {
        progressBarTimer = new CountDownTimer(99 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
                if(!progressOfDiagnosisBoolean){
                    return ;
                }
                mCurrentProgress++;
                Message msg = mHandler.obtainMessage();
                msg.what = LOADPROGRESS_MSG;
                msg.arg1 = mCurrentProgress;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                if(!progressOfDiagnosisBoolean){
                    return ;
                }
                Message message = mHandler.obtainMessage();
                message.what = MSG_OVER_BACK;
                mHandler.sendMessage(message);
            }
        };
    }

    /**
     * A 4 s delay whose finish starts the offline diagnosis for the stored relation pair with
     * fisrt 1.
     */
    private void timer3() {
        syncTimer = new CountDownTimer(4 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                switchDeviceStateType(mRelaDevcies, agentDevice, mDevice, 1);
            }
        };
    }

    /**
     * Only fisrt 1 is handled. It sets showMsgType to 1 first, so a later deviceTimer expiry takes
     * the last-time path.
     */
    private void switchDeviceStateType(final RelaDevices relaDevices, Device masterControlDevcie, Device playDevice, int fisrt) {
        switch (fisrt) {
            case 1:
                this.showMsgType = 1;
                diagnosisDeviceStateForOffline(relaDevices, masterControlDevcie, playDevice);
                break;
            default:
                break;
        }
    }
}
