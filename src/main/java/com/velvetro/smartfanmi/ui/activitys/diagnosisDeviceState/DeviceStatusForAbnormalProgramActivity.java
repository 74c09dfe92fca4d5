/*
 * Runs a device-state diagnosis screen: it sends task-sync commands over MQTT, reads the replies,
 * then reports a likely cause or sends a repair setting. loadViewLayout picks one of two modes.
 * Batch mode (purpose id "21") syncs every related task, collects abnormal devices and offers to
 * repair them one by one in solveDeviceAbnormalState. Single mode syncs the relation from the
 * intent and judges it in diagnosisDeviceState. update receives replies from the MQTT service and
 * forwards them to mHandler, which does all dialog and text work on the main thread. Fields such
 * as mDevice, agentDevice, the topic strings and the mode flags are shared by the handler, both
 * timers and pool threads.
 */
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
import com.velvetro.smartfanmi.ui.activitys.AirConditionerActivity;
import com.velvetro.smartfanmi.ui.activitys.HeaterDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HumidificationDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.TapsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.ljs.lovelyprogressbar.LovelyProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * 设备异常状态自动检测 功能
 */
public class DeviceStatusForAbnormalProgramActivity extends BaseActivity implements IDeviceInfomationObserver {

    /**
     * Intent extra key read in loadViewLayout. Only the value "1" makes checkGoBackState reopen
     * the device page after this screen closes; a missing extra defaults to "0", which just
     * finishes.
     */
    public static final String GO_BACK_TAG = "goBack";
    public static final String GO_BACK_TAG_YES = "1";
    public static final String GO_BACK_TAG_NO = "0";
    private ImageView iv_back;
    /**
     * Cached pool created in loadViewLayout and shut down in onDestroy. getLastTime and getLocalIp
     * submit a Callable to it and block on the result while already running on it. Because a
     * cached pool starts a new thread when none is idle, that inner task still gets a thread.
     */
    private ExecutorService threadPool;
    /**
     * Registered as observer in getDataAgain and removed in onDestroy; only while registered does
     * update receive replies.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private TextView tv_desktop_controller_title;
    private Activity mContext;
    /**
     * Reassigned during diagnosis and repair: to the agent, to a linked device or back to
     * originDevice. The perform topic is recomputed alongside it, and originDevice keeps the
     * device from the intent for database lookups and return navigation.
     */
    private Device mDevice;//由Perform设备变更为MastDevice设备。
    private Device originDevice;//原始的MastDevice
    /**
     * Set together by assPerformTheme: commands to mDevice are published on publishTheme, and
     * update accepts perform replies only on subscribeTheme.
     */
    private String publishTheme;
    private String subscribeTheme;
    private LinkageDeviceDao linkageDeviceDao;
    private Integer homeId;
    /**
     * Key of the last task sync, the minute timestamp followed by random 1. For minute 12345 it is
     * "123451". A sync in the same minute produces the same key, so batch replies are told apart
     * by their rdevIndex, not by this key.
     */
    private String syncGetPowerBack;
    private LovelyProgressBar lpb_device_status;//进度条
    private TextView tv_device_status_msg_show;
    /**
     * Drives the progress bar: 30 minutes of ticks every 2 seconds, created in timer2 and started
     * at the end of loadViewLayout.
     */
    private CountDownTimer progressBarTimer;
    /**
     * Relation passed in the intent. Single mode syncs its task index and takes the agent from its
     * MDevicesId.
     */
    private RelaDevices mRelaDevcies;
    /**
     * Device through which commands are relayed. update accepts agent replies only on
     * agentSubscribeTheme, which splicingAgentTheme derives from this device's MAC id.
     */
    private Device agentDevice;
    private String agentPublishTheme;
    private String agentSubscribeTheme;
    /**
     * Keys built like syncGetPowerBack for the last agent sync and the last relate-edit command.
     * Only a setting receipt whose ids match cmd1And2SettingBack posts MSG_67_BACK.
     */
    private String cmd1And2SyncBack;
    private String cmd1And2SettingBack;
    /**
     * Five-second fallback created in timer1, started after every agent or relate-edit command.
     * MSG_66_BACK cancels it; otherwise onFinish acts according to sendMsgBackType.
     */
    private CountDownTimer deviceTimer;
    private Integer syncGetTempCmdID1;

    /**
     * Loaded on the batch thread in loadViewLayout. checkDeviceStateForAbnormal looks up each
     * reply's task index in it.
     */
    private List<RelaDevices> relevanceDevices;
    /**
     * Filled by checkDeviceStateForAbnormal from replies with enable_Flag 1 or link_Enable_Flag 1,
     * then read by showAbnormalDevices and the repair loop. Each matching reply adds one entry and
     * nothing here removes repeats.
     */
    private List<Device> relevanceAbnormalLists;
    private List<Device> linkAbnormalLists;

    /**
     * Overwritten from the intent in loadViewLayout and compared with GO_BACK_TAG_YES in
     * checkGoBackState.
     */
    private String goBackState = GO_BACK_TAG_NO;
    /**
     * Linkage index of the extra linked entry. Batch mode syncs task index 0 for it,
     * checkDeviceStateForAbnormal maps a reply with rdevIndex "0" to it, and its repair always
     * sends index 1 with the value "10".
     */
    private final String linkPumpsIndex = "9";
    /**
     * Maps a task index to the limit value from its reply. The repair loop sends it back as the
     * task setting; a missing key yields null, which sendRelateEditForType8 turns into 10.
     */
    private Map<String, String> indexForRoomTemp;
    /**
     * Gate shared across threads. While false, update drops replies, the progress timer stops
     * counting, and the repair loop's wait ends so it moves to the next device. The loop sets it
     * back to true before each device.
     */
    private boolean progressOfDiagnosisBoolean = true;
    private String back = "返回";

    /**
     * findViewById runs first because it creates the DAO, the result collections and the views
     * that loadViewLayout and its batch thread use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_status_diagnosis_drogram);

        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        processLogic();
    }

    /**
     * Registers the MQTT observer on every resume. Commands sent from onCreate can therefore only
     * be answered through update once this has run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataAgain();
        setListener();
    }

    /**
     * shutdown does not interrupt running pool tasks, so the batch and repair loops keep going.
     * They stop on their own through their isFinishing checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mqttReceiveDeviceInformationService) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (null != threadPool) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (null != progressBarTimer) {
            progressBarTimer.cancel();
        }
        if (null != deviceTimer) {
            deviceTimer.cancel();
        }
    }

    /**
     * Back closes the screen directly, without checkGoBackState, so it never reopens a device
     * page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Sets up the run from the intent and sends the first commands.
     */
    @Override
    protected void loadViewLayout() {
        // Both timers must exist before any command is sent, because the send methods start
        // deviceTimer and the end of this method starts progressBarTimer.
        timer1();
        timer2();
        threadPool = Executors.newCachedThreadPool();
        // The home id is stored as text in AppContext; Integer.valueOf throws
        // NumberFormatException if it is not a number.
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        Bundle extras = getIntent().getExtras();
        // Without extras no command is sent, yet the progress bar and its timer still start below.
        if (null != extras) {
            tv_device_status_msg_show.setText("与设备进行通讯中，请等待...");
            mRelaDevcies = (RelaDevices) extras.get("relaDevices");
            originDevice = (Device) extras.get("mDevice");
            // mDevice and originDevice both start from the "mDevice" extra; only mDevice is
            // reassigned later.
            mDevice = (Device) extras.get("mDevice");
            goBackState = extras.getString(GO_BACK_TAG, GO_BACK_TAG_NO);
            assPerformTheme(mDevice.getmMacId());
            // Purpose id "21" selects batch mode (showMsgType 1); every other purpose takes single
            // mode.
            if (mDevice.getPurposeId().equals("21")) {
                showMsgType = 1;
                // Runs on the pool because it sleeps between commands.
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        relevanceDevices = relaDevicesDao.getRelationDevByCDID(mDevice.getDeviceSid());
                        // A null list ends the run with the no-relation message. An empty list
                        // skips the loop and reaches the summary with nothing found.
                        if (null == relevanceDevices) {
                            mHandler.sendEmptyMessage(MSG_RELEVANCE_AS_NULL);
                        } else {
                            for (RelaDevices rda : relevanceDevices) {
                                try {
                                    syncGetPower(rda);
                                    // The 4-second gap lets each task's reply arrive and be
                                    // handled before the next sync is sent.
                                    Thread.sleep(4000);
                                } catch (InterruptedException e) {
                                    // An interrupt posts the failure message, but the loop still
                                    // goes on to the next relation.
                                    mHandler.sendEmptyMessage(MSG_SOLVE_ERROR);
                                    e.printStackTrace();
                                }
                            }
                            // If the origin device has a linkage entry at index "9", task index 0
                            // is synced as well, so its reply can be mapped to that entry.
                            LinkageDeviceBean deviceBean_pumps = linkageDeviceDao.searchWallIdAndIndex(originDevice.getDeviceId(), linkPumpsIndex);
                            if (null != deviceBean_pumps) {
                                try {
                                    RelaDevices relaDevices = new RelaDevices();
                                    relaDevices.setcDevIndex("0");
                                    syncGetPower(relaDevices);
                                    Thread.sleep(4000);
                                } catch (InterruptedException e) {
                                    mHandler.sendEmptyMessage(MSG_SOLVE_ERROR);
                                    e.printStackTrace();
                                }
                            }
                            // Posted once after all syncs. Replies that arrive later still reach
                            // the lists but are not in the summary.
                            mHandler.sendEmptyMessage(MSG_SHOW_ABNORMAL_DEVICES);
                        }
                    }
                });
            } else {
                // Single mode: relate-edit and sync commands go through the device named by the
                // relation's MDevicesId.
                showMsgType = 2;
                //获取智能伴侣对象，与Mqtt服务交互
                agentDevice = deviceDao.searchDevice(mRelaDevcies.getMDevicesId());
                splicingAgentTheme(agentDevice.getmMacId());
                // One sync for the relation's task index. Its type "19" reply goes to
                // diagnosisDeviceState.
                syncGetPower(mRelaDevcies);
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
        // The listener callbacks are empty, so the bar's outcome only shows through the texts and
        // dialogs.
        lpb_device_status.startload();
        progressBarTimer.start();
    }

    /**
     * Besides the views, this creates the linkage DAO and the three result collections.
     * loadViewLayout depends on all of them, so this must run first.
     */
    @Override
    protected void findViewById() {
        mContext = DeviceStatusForAbnormalProgramActivity.this;
        linkageDeviceDao = new LinkageDeviceDao(mContext);
        relevanceAbnormalLists = new ArrayList<>();
        linkAbnormalLists = new ArrayList<>();
        indexForRoomTemp = new HashMap<>();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_desktop_controller_title = (TextView) findViewById(R.id.tv_desktop_controller_title);
        lpb_device_status = (LovelyProgressBar) findViewById(R.id.lpb_device_status);
        tv_device_status_msg_show = (TextView) findViewById(R.id.tv_device_status_msg_show);
        tv_desktop_controller_title.setText(R.string.DeviceStatusDiagnosisProgramTitle_abnormal);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
    }

    /**
     * Fetches the service lazily from AppContext. If none exists yet, nothing is registered and no
     * replies arrive until a later resume finds one.
     */
    @Override
    protected void getDataAgain() {
        if (null != mqttReceiveDeviceInformationService) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
            if (null != mqttReceiveDeviceInformationService) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    /**
     * Only filters replies here; each accepted one is posted to mHandler, so all UI work runs on
     * the main thread.
     */
    @Override
    public void update(String theme, DevcieMessageBody dmb) {
        // Once the run ends or a device's result is shown, replies are ignored until the repair
        // loop sets the flag again.
        if (!progressOfDiagnosisBoolean) {
            return;
        }

        // Replies from the perform device count only with message type "19" and ids matching the
        // last sync key.
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(theme)) {
            String resultCode = dmb.getResultCode();
            // Concatenated the same way the key was built: ids "12345" and "1" give "123451",
            // which matches the key made for minute 12345 with random 1.
            String CMDID = dmb.getCmdID1() + dmb.getCmdID2();
            String thType_MASTER_SYNC_BACK = dmb.getMessageType();
            if (!StringUtils.isEmptyOrNull(syncGetPowerBack) && syncGetPowerBack.equals(CMDID) && thType_MASTER_SYNC_BACK.equals("19")) {
                //诊断开始
                int relayState = Integer.parseInt(dmb.getRelay_State());
                int current = Integer.parseInt(dmb.getCurrent());
                Message msg = mHandler.obtainMessage();
                Bundle bundle = msg.getData();
                bundle.putSerializable("deviceMessage", dmb);
                msg.setData(bundle);
                // The handler reads the body back from the "deviceMessage" extra, so this key and
                // value must stay in step with the MSG_19_BACK case.
                msg.what = MSG_19_BACK;
                // Relay state and current travel in arg1 and arg2; the whole reply travels in the
                // bundle.
                msg.arg1 = relayState;
                msg.arg2 = current;
                mHandler.sendMessage(msg);
            }
        }

        // Agent replies are checked separately, so one message can match both topic blocks.
        if (!StringUtils.isEmptyOrNull(agentSubscribeTheme) && agentSubscribeTheme.equals(theme)) {
            String resultCode = dmb.getResultCode();
            String messageType = dmb.getMessageType();
            String cmdID1 = dmb.getCmdID1();
            String CMDID = cmdID1 + dmb.getCmdID2();
            // Message type "66" posts MSG_66_BACK, which cancels deviceTimer and reports the
            // device as recovered.
            if (messageType.equals("66")) {
                mHandler.sendEmptyMessage(MSG_66_BACK);
            }
            if (null != resultCode && resultCode.equals("0") && messageType.equals("0")) {
                //同步指令回执，不作处理
                if (CMDID.equals(cmd1And2SyncBack)) {
                }
            }
            // A zero result code with message type "0" and the relate-edit key counts as a setting
            // receipt.
            if (null != resultCode && resultCode.equals("0") && messageType.equals("0")) {
                //修改关联任务参数回执
                if (CMDID.equals(cmd1And2SettingBack)) {
                    mHandler.sendEmptyMessage(MSG_67_BACK);
                }
            }
            //读取设备当前所处环境温度回执 MSG = 12
            if (null != cmdID1 && null != syncGetTempCmdID1 && syncGetTempCmdID1 == Integer.parseInt(cmdID1) && "12".equals(dmb.getMessageType())) {
                // The temperature is parsed into arg1; the handler picks the explanation by the
                // value.
                Message msg = new Message();
                msg.what = MSG_12_BACK;
                msg.arg1 = Integer.parseInt(dmb.getTemp());
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * app和代理设备通话的线路
     */
    private void splicingAgentTheme(String macId) {
        agentPublishTheme = "app/" + macId;
        agentSubscribeTheme = "device/" + macId;
    }

    /**
     * app和执行任务设备通话的线路
     */
    private void assPerformTheme(String macId) {
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
    }

    /**
     * 关联任务参数
     *
     * @param cDevIndex 任务Index
     */
    private void sendCommand(Byte cDevIndex) {
        // Posts to the handler so the edit dialog opens on the main thread. The byte widens into
        // arg1, and the handler casts it back, so -1 survives as -1.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = cDevIndex;
        msg.what = MSG_SOLVE_SEND_COMMAND;
        mHandler.sendMessage(msg);
    }

    /**
     * Shows an input for the new task setting. Confirm accepts 5 to 32 inclusive: "4" and "33"
     * only show a hint and leave the dialog open, "32" sends the edit and closes it. Empty input
     * is rejected the same way.
     */
    private void showRelateEditDialog(final Device agentDevice, final Byte cDevIndex, final Device mAssPerform) {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle("设备任务设置");
        View inflate = View.inflate(this, R.layout.dialog_agent_relate_edit, null);
        final EditText et_agent_setValue = (EditText) inflate.findViewById(R.id.et_agent_setValue);
        materialDialog.setContentView(inflate);
        materialDialog
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = et_agent_setValue.getText().toString().trim();
                        if (!StringUtils.isEmptyOrNull(value)) {
                            if (Integer.parseInt(value) < 5 || Integer.parseInt(value) > 32) {
                                ToastUtils.show("设定值范围5到32");
                            } else {
                                sendRelateEdit(agentDevice, cDevIndex, mAssPerform, value);
                                materialDialog.dismiss();
                            }
                        } else {
                            ToastUtils.show("设定值不能为空！");
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
        materialDialog.show();
    }

    /**
     * 通过代理设备发送同步指令
     */
    private void viaProxyDeviceSendOrder(Device agentDevice, Byte rdevIndex, Byte cDevIndex, Device mAssPerform) {
        // Both topics are recomputed before sending. The perform topic comes from the field
        // mDevice, not from the mAssPerform parameter.
        String firmVersion = mDevice.getFirmVersion();
        firmVersion = agentDevice.getFirmVersion();
        splicingAgentTheme(agentDevice.getmMacId());
        assPerformTheme(mDevice.getmMacId());
        sendAgentSync(agentDevice, rdevIndex, cDevIndex, mAssPerform);
    }

    /**
     * Sends a sync through the agent with its own key, then starts deviceTimer. If no "66" reply
     * cancels it within 5 seconds, onFinish acts on sendMsgBackType.
     */
    private void sendAgentSync(Device agentDevice, Byte rdevIndex, Byte cDevIndex, Device mAssPerform) {
        // Minutes since the epoch, narrowed to int. Together with random 1 it forms the reply key,
        // so two sends within the same minute share a key.
        int timeStamp = (int) ((System.currentTimeMillis() / 1000) / 60);//设备时间
        short random = 1;
        cmd1And2SyncBack = "" + timeStamp + random;
        CommandHexSpliceUtils.command_THE_AGENT_SYNC_Perform(mqttClient, agentPublishTheme, agentDevice, mAssPerform, userID, timeStamp, random, (byte) 0, homeId, rdevIndex, cDevIndex);
        deviceTimer.start();
    }

    /**
     * 修改关联任务参数(伴侣)
     */
    private void sendRelateEdit(Device agentDevice, final Byte cDevIndex, Device mAssPerform, String value) {
        // Sends the user's setting through the agent topic as task index 3, enabled, with the task
        // index passed on as master state.
        int timeStamp = (int) ((System.currentTimeMillis() / 1000) / 60);//设备时间
        short random = 1;
        cmd1And2SettingBack = "" + timeStamp + random;
        // The value was already checked to lie between 5 and 32 by the dialog, so it fits a Short.
        Short taskValue = Short.valueOf(value);
        byte[] deviceCode = DeviceUtils.getDeviceUseCode("升温");//用途
        short taskIndex = 3;
        Integer relatetaskbsenable = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;//任务状态 0关闭 1开启
        Byte masterState = cDevIndex;
        CommandHexSpliceUtils.command_THE_AGENT_RelateEdit(mqttClient, agentPublishTheme, agentDevice, mAssPerform, userID, timeStamp, random, (byte) 0, homeId, taskValue, deviceCode, taskIndex, relatetaskbsenable, masterState);
        // Starts the 5-second fallback; MSG_66_BACK is what cancels it.
        deviceTimer.start();
    }

    /**
     * 修改TYPE为8的水箱任务
     */
    private void sendRelateEditForType8(Device agentDevice, final Byte cDevIndex, Device mAssPerform, String value) {
        // Used by the repair loop on a pool thread. Unlike sendRelateEdit it publishes on the
        // perform topic, passing mAssPerform before agentDevice.
        int timeStamp = (int) ((System.currentTimeMillis() / 1000) / 60);//设备时间
        short random = 1;
        cmd1And2SettingBack = "" + timeStamp + random;
        // Examples: null or "" sends 10, "18" sends 18. Non-numeric text makes Short.valueOf throw
        // NumberFormatException.
        Short taskValue = StringUtils.isEmptyOrNull(value) ? 10 : Short.valueOf(value);//未提供设定值时默认为10
        byte[] deviceCode = DeviceUtils.getDeviceUseCode("升温");//用途
        short taskIndex = 3;
        Integer relatetaskbsenable = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;//任务状态 0关闭 1开启
        CommandHexSpliceUtils.command_RelateEdit(mqttClient, publishTheme, mAssPerform, agentDevice, userID, timeStamp, random, (byte) 0, homeId, taskValue, deviceCode, taskIndex, relatetaskbsenable, cDevIndex);
        // Starts the fallback. With sendMsgBackType 3 its finish re-syncs task 0, and that sync's
        // reply drives the IP check that reports this device's result.
        deviceTimer.start();
    }

    /**
     * 回执处理类型：0 初始值，1 离线检测，3 代理设备处理
     */
    private int sendMsgBackType = 0;

    /**
     * 离线设备的诊断（Primitive）
     *
     * @param mDevice
     */
    private void diagnosisDeviceStateForOfflineVersion2(Device mDevice) {
        // Type 1 makes a deviceTimer timeout look up the last online time instead of re-syncing.
        sendMsgBackType = 1;
        // Picks the relay device. For master-control value 1 the relation's S device is the agent;
        // for 2 or 3 it is the M device. Any other value leaves rdevice null and falls through to
        // the room scan.
        int isMaster = mDevice.getIsMasterControl();
        RelaDevices rdevice = null;
        switch (isMaster) {
            case 1:
                rdevice = relaDevicesDao.getRelaDevicesByMDevicesIdRoomId(mDevice.getDeviceId(), mDevice.getRoomId());
                if (rdevice != null) {
                    agentDevice = deviceDao.searchDevice(rdevice.getSDevicesId());
                }
                break;
            case 2:
            case 3:
                rdevice = relaDevicesDao.searchRelaDevicesByIdAndRid(mDevice.getDeviceId(), mDevice.getRoomId());
                if (rdevice != null) {
                    agentDevice = deviceDao.searchDevice(rdevice.getMDevicesId());
                }
                break;
        }
        // No relation: any online device in the same room with numeric firmware version 488 or
        // more can relay. "490" qualifies, "487" does not. The first such device is used with
        // command type 2 and task index 0.
        if (null == rdevice) {
            List<Device> list = deviceDao.searchRoomIdToDevices(mDevice.getRoomId());
            List<Device> wifiList = new ArrayList<>();
            List<Device> versionList = new ArrayList<>();
            for (Device d : list) {
                if (d.getDeviceNetworkType() != -1) {//判断设备离线还是在线
                    wifiList.add(d);
                }
            }
            if (wifiList.size() != 0) {
                for (Device version : wifiList) {
                    String firmVersion = version.getFirmVersion();
                    if (!StringUtils.isEmptyOrNull(firmVersion) && Integer.parseInt(firmVersion) >= 488) {
                        versionList.add(version);
                    }
                }
                if (versionList.size() != 0) {
                    agentDevice = versionList.get(0);
                    viaProxyDeviceSendOrder(agentDevice, Byte.valueOf("2"), (byte) 0, mDevice);
                } else {
                    // Online devices exist but none has a new enough version, so the offline time
                    // is looked up with type 2.
                    getLastTimeForMasterControl(mDevice, 2);
                }
            } else {
                // No device in the room is online, so type 1 selects the router or power-failure
                // message.
                getLastTimeForMasterControl(mDevice, 1);
            }
        } else {
            // The related agent itself is offline, which also selects type 1; otherwise the sync
            // goes through it using the relation's task index.
            if (agentDevice.getDeviceNetworkType() == -1) {
                getLastTimeForMasterControl(mDevice, 1);
            } else {
                byte cmdType = Byte.valueOf("2");
                Byte cDevIndex = Byte.parseByte(rdevice.getcDevIndex());
                viaProxyDeviceSendOrder(agentDevice, cmdType, cDevIndex, mDevice);
            }
        }
    }

    /**
     * 上电异常子程序
     *
     * @param enable_Flag
     * @param link_Enable_Flag
     * @param relaDevcies
     */
    private void diagnosisDeviceStateForAbnormalSubroutine(int enable_Flag, int link_Enable_Flag, RelaDevices relaDevcies) {
        // enable_Flag takes precedence. When it is 1 the link flag is not examined.
        if (enable_Flag == 1) {
            // An offline agent becomes mDevice and is diagnosed as offline; an online one gets the
            // edit dialog for the relation's task.
            if (agentDevice.getDeviceNetworkType() == -1) {
                mDevice = agentDevice;
                diagnosisDeviceStateForOfflineVersion2(mDevice);
            } else {
                Byte cDevIndex = Byte.parseByte(relaDevcies.getcDevIndex());
                showRelateEditDialog(agentDevice, cDevIndex, mDevice);
            }
        } else if (link_Enable_Flag == 1) {
            // Linked path: the linkage row for this device and the relation's master gives the
            // linked device.
            LinkageDeviceBean lbd = linkageDeviceDao.searchWallIdAndmasterDeviceId(mDevice.getDeviceId(), relaDevcies.getMDevicesId());
            Device device = deviceDao.searchDevice(lbd.getTapsDeviceId());
            if (device.getDeviceNetworkType() == -1) {
                mDevice = device;
                assPerformTheme(device.getmMacId());
                diagnosisDeviceStateForOfflineVersion2(mDevice);
            } else {
                // For an online linked device the roles swap. The current mDevice becomes the
                // agent and the linked device becomes mDevice, and both topics are rebuilt before
                // the edit dialog opens.
                agentDevice = mDevice;
                mDevice = device;
                assPerformTheme(device.getmMacId());
                splicingAgentTheme(agentDevice.getmMacId());
                Byte cDevIndex = Byte.parseByte(relaDevcies.getcDevIndex());
                showRelateEditDialog(agentDevice, cDevIndex, mDevice);
            }
        }
    }

    /**
     * 异常检测结果
     *
     * @param dmb
     */
    private void checkDeviceStateForAbnormal(DevcieMessageBody dmb) {
        // Batch-mode collector. It only records which devices are abnormal and never sends a
        // command.
        int enable_Flag = Integer.parseInt(dmb.getEnable_Flag());
        int link_Enable_Flag = dmb.getLink_Enable_Flag();
        String rdevIndex = dmb.getRdevIndex();
        String limit_Value = dmb.getLimit_Value();
        // The first relation whose task index equals the reply's rdevIndex decides the device. Its
        // limit value is kept for the repair.
        if (enable_Flag == 1) {
            for (RelaDevices rda : relevanceDevices) {
                if (rda.getcDevIndex().equals(rdevIndex)) {
                    indexForRoomTemp.put(rdevIndex, limit_Value);//记录任务设定值，修复时使用
                    Device d = deviceDao.searchDevice(rda.getMDevicesId());
                    relevanceAbnormalLists.add(d);
                    break;
                }
            }
        }
        // A reply with both flags set adds a device to each list.
        if (link_Enable_Flag == 1) {
            for (RelaDevices rda : relevanceDevices) {
                if (rda.getcDevIndex().equals(rdevIndex)) {
                    indexForRoomTemp.put(rdevIndex, limit_Value);//记录任务设定值，修复时使用
                    LinkageDeviceBean lbd = linkageDeviceDao.searchWallIdAndIndex(originDevice.getDeviceId(), rdevIndex);
                    Device d = deviceDao.searchDevice(lbd.getTapsDeviceId());
                    linkAbnormalLists.add(d);
                    break;
                }
            }
            // rdevIndex "0" is the task synced for the linkage index "9" entry. Its limit is
            // stored under "9" and its linked device is added.
            if (rdevIndex.equals("0")) {
                indexForRoomTemp.put(linkPumpsIndex, limit_Value);//记录任务设定值，修复时使用
                LinkageDeviceBean lbd = linkageDeviceDao.searchWallIdAndIndex(originDevice.getDeviceId(), linkPumpsIndex);
                Device d = deviceDao.searchDevice(lbd.getTapsDeviceId());
                linkAbnormalLists.add(d);
            }

        }
    }

    /**
     * 获取设备的IP地址
     *
     * @param dmb
     * @param device_master
     * @param device_perform
     */
    private void diagnosisDeviceStateForAbnormalGetIp(DevcieMessageBody dmb, final Device device_master, final Device device_perform) {
        // Neither flag set means the agent command worked, and the device is reported as
        // recovered.
        final int enable_Flag = Integer.parseInt(dmb.getEnable_Flag());
        int link_Enable_Flag = dmb.getLink_Enable_Flag();
        if (enable_Flag == 1 || link_Enable_Flag == 1) {
            // getLocalIp waits for the server, so it runs on the pool, not on the main thread (the
            // handler), and the result shows on the main thread unless the page was closed meanwhile.
            threadPool.execute(new Runnable() {
                // Asks the server for local IPs, with the perform device as perfDevId and the
                // agent as mast or rel device.
                @Override
                public void run() {
                    final Bundle bundle = getLocalIp(device_perform, device_master);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            if (bundle != null) {
                                String perfLocalIp = bundle.getString("perfLocalIp");
                                String mastLocalIp = bundle.getString("mastLocalIp");
                                String relLocalIp = bundle.getString("relLocalIp");
                                // A split fails if perfLocalIp is absent; an empty mastLocalIp
                                // falls back to relLocalIp.
                                String[] perfLoc = perfLocalIp.split("\\.");
                                String[] mastLoc = null;
                                if (StringUtils.isEmptyOrNull(mastLocalIp)) {
                                    mastLoc = relLocalIp.split("\\.");
                                } else {
                                    mastLoc = mastLocalIp.split("\\.");
                                }
                                String builderP = "";
                                String builderM = "";
                                builderP += perfLoc[0];
                                builderP += perfLoc[1];
                                builderP += perfLoc[2];
                                builderM += mastLoc[0];
                                builderM += mastLoc[1];
                                builderM += mastLoc[2];
                                if (builderP.equals(builderM)) {
                                    //获取到设备的Ip地址，网段前三位相同时提示热点问题
                                    showResultForUser("提示，可能存在下面的问题\n1.设备可能在不同网段，请检查家里是否存在多个热点\n2.路由器是否关闭了广播地址，或广播被用作其他用途\n请专业人员协助，修改AP热点，确保设备被接入同一局域网");
                                } else {
                                    showResultForUser("设备被配置在不同局域网中，导致设备之间通讯失败，可能是家中存在多个同名同密码的热点。请专业人员协助，修改AP热点，确保设备被接入同一局域网");
                                }
                            } else {
                                // A null bundle means the request failed or the server gave an
                                // unexpected type.
                                requestServerError();
                            }
                        }
                    });
                }
            });
        } else {
            showResultForUser("设备已恢复正常，请放心使用");
        }
    }

    /**
     * Batch mode (showMsgType 1) offers "下一个", which only clears the flag so the repair loop moves
     * on, and "退出", which ends the run. Other modes offer one confirm that ends the run.
     */
    private void showResultForUser(String msg) {
        AlertDialog builder = DataInitDialog.initBindDeviceDialog(this, "诊断结果", msg);
        if (showMsgType == 1) {
            builder.setButton(DialogInterface.BUTTON_POSITIVE, "下一个", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    progressOfDiagnosisBoolean = false;
                }
            });
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkGoBackState(originDevice);
                }
            });
        } else {
            builder.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkGoBackState(originDevice);
                }
            });
        }
        builder.show();
    }

    /**
     * Final message. Clearing the flag first stops replies and progress even if the page is
     * already finishing and the dialog is skipped.
     */
    private void showMessageForUser(String msg) {
        progressOfDiagnosisBoolean = false;
        AlertDialog builder = DataInitDialog.initBindDeviceDialog(this, "诊断结果", msg);
        builder.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkGoBackState(originDevice);
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * "前往" starts the repair loop over both collected lists; "不处理" ends the run without repairing.
     */
    private void showSolveAbnormalMsg(String msg) {
        AlertDialog builder = DataInitDialog.initBindDeviceDialog(this, "诊断结果", msg);
        builder.setButton(DialogInterface.BUTTON_POSITIVE, "前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                solveDeviceAbnormalState(relevanceAbnormalLists, linkAbnormalLists);
            }
        });
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, "不处理", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkGoBackState(originDevice);
            }
        });
        builder.show();
    }

    /**
     * 批量编辑任务
     *
     * @param relevanceAbnormalLists
     * @param linkAbnormalLists
     */
    private void solveDeviceAbnormalState(final List<Device> relevanceAbnormalLists, final List<Device> linkAbnormalLists) {
        // Runs the repair in two passes, first relation devices then linked devices, each device
        // waiting for its result before the next.
        tv_device_status_msg_show.setText("与设备进行通讯中，请等待...");
        // Runs off the UI thread because it blocks. After each repair command it spins until
        // progressOfDiagnosisBoolean turns false, which happens when the user presses "下一个" on the
        // result dialog or the run ends through checkGoBackState or showMessageForUser, or until the
        // page is closing.
        threadPool.execute(new Runnable() {
            // Every online device goes through sendRelateEditForType8 and then the deviceTimer
            // re-sync. Every offline device goes through the offline diagnosis.
            @Override
            public void run() {
                sendMsgBackType = 3;
                for (Device device : relevanceAbnormalLists) {
                    // Once the page is closing ("退出", back), no further device is repaired.
                    if (isFinishing()) {
                        // The isFinishing check stops further repairs after the page closes.
                        break;
                    }
                    // Reset before each device so the wait below holds until this device's result
                    // dialog is answered.
                    progressOfDiagnosisBoolean = true;
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = msg.getData();
                    bundle.putSerializable("abnormalDevice", device);
                    msg.setData(bundle);
                    msg.what = MSG_SOLVE_ABNORMAL_MSG;
                    mHandler.sendMessage(msg);
                    // The relation between the origin device and this device's room supplies the
                    // task index sent below.
                    RelaDevices rdevice = relaDevicesDao.getRelaDevicesByRoomId(originDevice.getDeviceId(), device.getRoomId());
                    if (device.getDeviceNetworkType() == -1) {
                        mDevice = device;
                        assPerformTheme(mDevice.getmMacId());
                        diagnosisDeviceStateForOfflineVersion2(device);
                    } else {
                        // The offline diagnosis of an earlier device set type 1, whose timeout looks
                        // up an offline time instead of syncing this device's task again.
                        sendMsgBackType = 3;
                        // Online device: it becomes the agent while mDevice goes back to
                        // originDevice. The setting is then published on the origin device's
                        // topic.
                        agentDevice = device;
                        mDevice = originDevice;
                        assPerformTheme(mDevice.getmMacId());
                        splicingAgentTheme(agentDevice.getmMacId());
                        Byte cDevIndex = Byte.parseByte(rdevice.getcDevIndex());
                        // A reply for task index 2 with limit "18" stored "18" under "2", so 18 is
                        // sent; an index with no stored value sends 10.
                        String limit_Value = indexForRoomTemp.get(String.valueOf(cDevIndex));
                        sendRelateEditForType8(agentDevice, cDevIndex, mDevice, limit_Value);
                    }
                    try {
                        // Polls once a second until the flag clears or the page is finishing.
                        while (progressOfDiagnosisBoolean && !isFinishing()) {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                /*处理联动设备的异常*/
                for (Device device : linkAbnormalLists) {
                    if (isFinishing()) {
                        break;
                    }
                    // The linked pass repeats the same steps with linkage data in place of
                    // relations.
                    progressOfDiagnosisBoolean = true;//标志位恢复，判断下一个的修复情况
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = msg.getData();
                    bundle.putSerializable("abnormalDevice", device);
                    msg.setData(bundle);
                    msg.what = MSG_SOLVE_ABNORMAL_MSG;
                    mHandler.sendMessage(msg);//反馈用户
                    // The linkage row between this linked device and the origin device gives the
                    // task index.
                    LinkageDeviceBean lbd = linkageDeviceDao.searchtapsTapsIdAndwallDeviceId(device.getDeviceId(), originDevice.getDeviceId());
                    if (device.getDeviceNetworkType() == -1) {
                        mDevice = device;
                        assPerformTheme(mDevice.getmMacId());
                        diagnosisDeviceStateForOfflineVersion2(mDevice);
                    } else {
                        sendMsgBackType = 3;
                        agentDevice = device;
                        mDevice = originDevice;
                        assPerformTheme(mDevice.getmMacId());
                        splicingAgentTheme(agentDevice.getmMacId());
                        Byte cDevIndex = Byte.parseByte(lbd.getTapsIndex());
                        // The index "9" entry always gets task index 1 with setting "10"; every
                        // other index uses its stored limit.
                        if (lbd.getTapsIndex().equals(linkPumpsIndex)) {
                            sendRelateEditForType8(agentDevice, (byte) 1, mDevice, "10");
                        } else {
                            String limit_Value = indexForRoomTemp.get(String.valueOf(cDevIndex));
                            sendRelateEditForType8(agentDevice, cDevIndex, mDevice, limit_Value);
                        }
                    }
                    try {
                        while (progressOfDiagnosisBoolean && !isFinishing()) {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posted when both passes end, including after an early break when the page
                // closes.
                mHandler.sendEmptyMessage(MSG_SOLVE_ABNORMAL_OVER_);
            }
        });
    }

    /**
     * 查询设备离线时间
     *
     * @param device
     */
    private void getLastTimeForMasterControl(Device device, int offlineType) {
        // getLastTime waits for the server, so the lookup runs on the pool, not on the main thread
        // (the handler, deviceTimer), and its result shows on the main thread also when the repair
        // loop started it.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Value 1 sends only mastDevId, the device itself. Values 2 and 3 send the device
                // as perfDevId and the agent, if any, as mastDevId. Any other value leaves the
                // bundle null.
                int isMaster = device.getIsMasterControl();
                Bundle bundle = null;
                switch (isMaster) {
                    case 1:
                        bundle = getLastTime(null, device);
                        break;
                    case 2:
                    case 3:
                        if (null != agentDevice) {
                            bundle = getLastTime(device, agentDevice);
                        } else {
                            bundle = getLastTime(device, null);
                        }
                        break;
                }
                String msg = null;
                // A null bundle gives the power or router hint for type 1 and the server-timeout
                // text for type 2.
                if (null == bundle) {
                    msg = offlineType == 1 ? "可能是因为路由器故障或者是家里断电，需要现场检查。" : "请求服务器超时，稍候再试";
                } else {
                    String perfLastTime = bundle.getString("perfLastTime");
                    String mastLastTime = bundle.getString("mastLastTime");
                    // "1" marks a field the server left out. A missing perf time becomes null, and
                    // a missing master time falls back to the perf time. With both missing the
                    // text says the device dropped less than a minute ago.
                    if (perfLastTime.equals("1")) {
                        perfLastTime = null;
                    }
                    if (mastLastTime.equals("1")) {
                        mastLastTime = perfLastTime;
                    }
                    // For type 2 a known time is passed to FireDateUtils. A difference above 5
                    // reports failed recovery; otherwise it suggests waiting.
                    msg = offlineType == 1 ?
                            StringUtils.isEmptyOrNull(mastLastTime) ? "设备:" + device.getDeviceName() + "掉线时间小于1分钟。检查到2个及以上设备离线，可能是因为路由器故障或者是家里断电，需要现场检查" : "设备" + device.getDeviceName() + "的最后在线时间:" + mastLastTime + ",检查到2个及以上设备离线，可能是因为路由器故障或者是家里断电，需要现场检查。" :
                            StringUtils.isEmptyOrNull(mastLastTime) ? "设备掉线时间小于1分钟，可能是设备所处网络信号太弱，请过几分钟再试" : FireDateUtils.TheDifferenceFromTheCurrentTime(mastLastTime) > 5 ?
                                    "智能恢复失败，设备" + device.getDeviceName() + "的最后在线时间:" + mastLastTime + ",请现场查看设备所在网络信号是否太弱，或者是设备出现其他故障。" :
                                    "设备：" + device.getDeviceName() + "的最后在线时间:" + mastLastTime + ",可能是设备所处网络信号太弱，请过几分钟再试";
                }
                // The result is shown on the main thread, unless the page was closed during the request.
                final String message = msg;
                // The result is posted back to the main thread because this runs on a pool thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showResultForUser(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 判断设备是否离线。
     *
     * @param fromDevice 伴侣
     * @param toDevice   受控设备
     */
    private Bundle getLastTime(final Device fromDevice, final Device toDevice) {
        // Blocks the caller on the Future, so callers run on the pool. Either device may be null,
        // and then its id is left out of the request.
        Future<Bundle> submit = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("userId", userID);
                    jsonobj.put("pid_house", homeId);
                    if (null != fromDevice) {
                        jsonobj.put("perfDevId", fromDevice.getDeviceSid());
                    }
                    if (null != toDevice) {
                        jsonobj.put("mastDevId", toDevice.getDeviceSid());
                    }
                    String response = LoginNet.reportingDevServer(jsonobj, "getLastTime");
                    if (!StringUtils.isEmptyOrNull(response)) {
                        JSONObject json = new JSONObject(response);
                        // Only a reply with type 92650 counts. Missing time fields are stored as
                        // "1", which getLastTimeForMasterControl reads as absent. Any other reply,
                        // exception or interrupt returns null.
                        if (json.has("type") && json.getInt("type") == 92650) {
                            if (json.has("perfLastTime")) {
                                bundle.putString("perfLastTime", json.getString("perfLastTime"));
                            } else {
                                bundle.putString("perfLastTime", "1");
                            }
                            if (json.has("mastLastTime")) {
                                bundle.putString("mastLastTime", json.getString("mastLastTime"));
                            } else {
                                bundle.putString("mastLastTime", "1");
                            }
                            return bundle;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        Bundle result;
        try {
            result = submit.get();
        } catch (InterruptedException | ExecutionException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取设备的IP地址
     *
     * @param fromDevice 伴侣
     * @param toDevice   受控设备
     */
    private Bundle getLocalIp(final Device fromDevice, final Device toDevice) {
        // Blocks like getLastTime. fromDevice is always sent as perfDevId, while toDevice goes in
        // as relDevId for purpose ids "41" and "42" and as mastDevId otherwise.
        Future<Bundle> submit = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("userId", userID);
                    jsonobj.put("pid_house", homeId);
                    jsonobj.put("perfDevId", fromDevice.getDeviceSid());
                    if (toDevice.getPurposeId().equals("41") || toDevice.getPurposeId().equals("42")) {
                        jsonobj.put("relDevId", toDevice.getDeviceSid());
                    } else {
                        jsonobj.put("mastDevId", toDevice.getDeviceSid());
                    }
                    String response = LoginNet.reportingDevServer(jsonobj, "getLocalIp");
                    if (!StringUtils.isEmptyOrNull(response)) {
                        JSONObject json = new JSONObject(response);
                        // Only a reply with type 92660 counts. Absent IP fields are simply not put
                        // in the bundle, unlike getLastTime's "1" markers.
                        if (json.has("type") && json.getInt("type") == 92660) {
                            if (json.has("perfLocalIp")) {
                                bundle.putString("perfLocalIp", json.getString("perfLocalIp"));
                            }
                            if (json.has("mastLocalIp")) {
                                bundle.putString("mastLocalIp", json.getString("mastLocalIp"));
                            }
                            if (json.has("relLocalIp")) {
                                bundle.putString("relLocalIp", json.getString("relLocalIp"));
                            }
                            return bundle;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        Bundle result;
        try {
            result = submit.get();
        } catch (InterruptedException | ExecutionException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a task sync to mDevice on publishTheme and records the reply key. A null relation
     * syncs task index 0. Byte.valueOf accepts only -128 to 127, so an index such as "200" throws.
     */
    private void syncGetPower(final RelaDevices relaDevices) {
        int timeStamp = (int) ((System.currentTimeMillis() / 1000) / 60);//设备时间
        short random = 1;
        syncGetPowerBack = "" + timeStamp + random;
        Byte cdIndex = (byte) 0;
        if (null != relaDevices) {
            cdIndex = Byte.valueOf(relaDevices.getcDevIndex());
        }
        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, mDevice, userID, timeStamp, random, (byte) 0, homeId, cdIndex);
    }

    /**
     * 服务器通讯失败
     */
    private void requestServerError() {
        // Routed through showResultForUser, so its buttons follow the current showMsgType.
        showResultForUser("与服务器连接出错，请稍候重试");
    }

    /**
     * Five seconds with no per-tick work. onFinish branches on sendMsgBackType: 1 looks up the
     * offline time with type 2, 3 re-syncs task 0 so the next "19" reply runs the IP check, and 0
     * does nothing.
     */
    private void timer1() {
        deviceTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                switch (sendMsgBackType) {
                    case 1:
                        getLastTimeForMasterControl(mDevice, 2);
                        break;
                    case 3:
                        syncGetPower(null);
                        break;
                }
            }
        };
    }

    /**
     * Counts one step per 2-second tick while the flag is true. About 100 counted ticks, around
     * 200 seconds, reach the timeout message.
     */
    private void timer2() {
        progressBarTimer = new CountDownTimer(30 * 60 * 1000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!progressOfDiagnosisBoolean) {
                    return;
                }
                // While the flag is false, ticks return early, so progress pauses instead of
                // resetting.
                mCurrentProgress++;
                Message msg = mHandler.obtainMessage();
                // Any counted tick at 100 or more posts the timeout. showMessageForUser then
                // clears the flag, so later ticks stop until the flag is set again.
                if (mCurrentProgress >= 100) {
                    msg.what = MSG_SOLVE_TIME_OUT;
                } else {
                    msg.what = LOADPROGRESS_MSG;
                    msg.arg1 = mCurrentProgress;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                // At the end of the full 30 minutes a still-running diagnosis is reported as
                // normal.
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
     * Incremented only by the progress timer; its value becomes the bar position.
     */
    int mCurrentProgress = 0;

    /**
     * 诊断程序
     */
    private void diagnosisDeviceState(int relayState, int current, final DevcieMessageBody dmb) {
        // Single-mode judgement of one "19" reply. The stored current-load value "4" on mDevice is
        // checked first, then the two flags; relay state and current are not used.
        int enable_Flag = Integer.parseInt(dmb.getEnable_Flag());
        int link_Enable_Flag = dmb.getLink_Enable_Flag();
        String current_Load = mDevice.getCurrentLoad();//读取current_Load状态
        if (!StringUtils.isEmptyOrNull(current_Load) && Integer.parseInt(current_Load) == 4) {
            //设备功率过载（设备异常）。强制显示反馈结果
            showResultForUser("设备运行出现功率过载的情况，请检查设备");
        } else if (enable_Flag == 1 || link_Enable_Flag == 1) {
            // Setting type 3 routes the next "19" reply, from the deviceTimer re-sync, to the IP
            // check instead of back here.
            sendMsgBackType = 3;
            diagnosisDeviceStateForAbnormalSubroutine(enable_Flag, link_Enable_Flag, mRelaDevcies);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_OVER_BACK;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Distinct what-codes for mHandler. Senders and the switch below must agree on them.
     */
    private final int LOADPROGRESS_MSG = 1;
    private final int MSG_65_BACK = 2;
    private final int MSG_66_BACK = 3;
    private final int MSG_67_BACK = 4;
    private final int MSG_12_BACK = 5;
    private final int MSG_OVER_BACK = 6;
    private final int MSG_19_BACK = 7;
    private final int MSG_RELEVANCE_AS_NULL = 8;
    private final int MSG_SHOW_ABNORMAL_DEVICES = 9;
    private final int MSG_SOLVE_ABNORMAL_MSG = 10;
    private final int MSG_SOLVE_ABNORMAL_OVER_ = 11;
    private final int MSG_SOLVE_TIME_OUT = 12;
    private final int MSG_SOLVE_ERROR = 13;
    private final int MSG_SOLVE_SEND_COMMAND = 14;
    /**
     * Created with the activity on the main thread, so every case runs there and may touch views
     * and dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADPROGRESS_MSG:
                    lpb_device_status.setProgress(msg.arg1);
                    break;
                case MSG_66_BACK:
                    deviceTimer.cancel();
                    showResultForUser("设备已恢复正常，请放心使用");
                    break;
                case MSG_RELEVANCE_AS_NULL:
                    showResultForUser("当前设备无关联，请重置设备数据");
                    break;
                case MSG_OVER_BACK:
                    showResultForUser("设备运行状态诊断正常，请放心使用");
                    break;
                case MSG_67_BACK:
                    break;
                // Routing order matters. sendMsgBackType 3, set by a repair or a single-mode flag,
                // wins over batch collection, and only then does single mode diagnose.
                case MSG_19_BACK:
                    tv_device_status_msg_show.setText("正在交互数据进行诊断，请等待...");
                    int relayState = msg.arg1;
                    int current = msg.arg2;
                    DevcieMessageBody dmb = (DevcieMessageBody) msg.getData().get("deviceMessage");
                    if (sendMsgBackType == 3) {
                        diagnosisDeviceStateForAbnormalGetIp(dmb, agentDevice, mDevice);
                    } else if (showMsgType == 1) {
                        checkDeviceStateForAbnormal(dmb);
                    } else {
                        diagnosisDeviceState(relayState, current, dmb);
                    }
                    break;
                case MSG_SHOW_ABNORMAL_DEVICES:
                    // The check goes on after the page is left, so its summary is not shown on a
                    // closed page.
                    if (!isFinishing()) {
                        // The check goes on after the page is left, so its summary is not shown on
                        // a closed page.
                        showAbnormalDevices(relevanceAbnormalLists, linkAbnormalLists);
                    }
                    break;
                case MSG_SOLVE_ABNORMAL_MSG:
                    Bundle bundle = msg.getData();
                    Device abnormalDevice = (Device) bundle.get("abnormalDevice");
                    tv_device_status_msg_show.setText("正在恢复异常设备：" + abnormalDevice.getDeviceName() + ",请等待...");
                    break;
                case MSG_SOLVE_ABNORMAL_OVER_:
                    showMessageForUser("通讯异常处理完毕。如果设备还存在异常问题，想要设备在异常状态配置下运行，请进入设备界面，点击右上角菜单，设置设备异常运行状态...");
                    break;
                case MSG_12_BACK:
                    //根据读取到的温度提示可能的原因
                    String msg_12 = "";
                    // 9 selects the low-setting text; 10 and above select the wiring or hot-water
                    // text.
                    if (msg.arg1 < 10) {
                        msg_12 = "壁挂炉伴侣设置问题过低，炉子可能强制开启防冻模式。或者，用户可能在使用热水";
                    } else {
                        msg_12 = "壁挂炉与伴侣的温控器接线可能有问题，或者炉子正在烧热水";
                    }
                    showResultForUser(msg_12);
                    break;
                case MSG_SOLVE_TIME_OUT:
                    showMessageForUser("异常处理超时，请您稍后再试...");
                    break;
                case MSG_SOLVE_ERROR:
                    showMessageForUser("异常处理失败，请您稍后再试...");
                    break;
                // Reopens the edit dialog for the current agent and mDevice with the index carried
                // in arg1.
                case MSG_SOLVE_SEND_COMMAND:
                    byte cDevIndex = (byte) msg.arg1;
                    showRelateEditDialog(agentDevice, cDevIndex, mDevice);
                    break;
            }
        }
    };

    private boolean deviceMsgBack = false;
    /**
     * 显示模式：0 初始值，1 批量检测模式，2 单条处理模式
     */
    private int showMsgType = 0;

    /**
     * Lists the names from both lists and their total. A device in both lists is named and counted
     * twice; two relation devices and one linked device give 3.
     */
    private void showAbnormalDevices(List<Device> relevanceAbnormalLists, List<Device> linkAbnormalLists) {
        StringBuilder stringBuilder = new StringBuilder();
        int size = 0;
        if (relevanceAbnormalLists.size() == 0 && linkAbnormalLists.size() == 0) {
            // With nothing found the mode switches to 2, so the result dialog shows one button
            // that ends the run.
            showMsgType = 2;
            stringBuilder.append("没有发现异常设备");
            showResultForUser(stringBuilder.toString());
        } else {
            stringBuilder.append("您好，发现\n");
            if (relevanceAbnormalLists.size() != 0) {
                size += relevanceAbnormalLists.size();
                for (Device device : relevanceAbnormalLists) {
                    stringBuilder.append(device.getDeviceName());
                    stringBuilder.append("\n");
                }
            }
            if (linkAbnormalLists.size() != 0) {
                size += linkAbnormalLists.size();
                for (Device device : linkAbnormalLists) {
                    stringBuilder.append(device.getDeviceName());
                    stringBuilder.append("\n");
                }
            }
            stringBuilder.append(size);
            stringBuilder.append("个设备异常,是否进行处理");
            showSolveAbnormalMsg(stringBuilder.toString());
        }
    }

    /**
     * 结束诊断，按需返回设备界面
     */
    private void checkGoBackState(Device mDevice) {
        // Clearing the flag stops reply handling and releases the repair loop's wait before the
        // page closes.
        progressOfDiagnosisBoolean = false;
        if (goBackState.equals(GO_BACK_TAG_YES)) {
            Intent intent = new Intent();
            // Receives originDevice from every caller, so the return page belongs to the device
            // the screen was opened for, even after mDevice changed. Purposes with no case get
            // flag -1 and no target class.
            String devicePurpose = mDevice.getDevicePurpose();
            int flag;
            switch (devicePurpose) {
                case "壁挂炉智能伴侣":
                    flag = 1;
                    break;
                case "加湿器":
                    flag = 2;
                    break;
                case "除湿器":
                    flag = 3;
                    break;
                case "智能暖气阀门":
                    flag = 4;
                    break;
                case "空调智能伴侣":
                    flag = 6;
                    break;
                case "空调":
                    flag = 5;
                    break;
                case "电暖器":
                    flag = 0;
                    break;
                default:
                    flag = -1;
                    break;
            }
            switch (flag) {
                case 0:
                    intent.putExtra("device", mDevice);
                    intent.setClass(mContext, HeaterDeviceActivity.class);
                    break;
                case 1:
                    intent.putExtra("device", mDevice);
                    intent.putExtra("roomId", mDevice.getRoomId());
                    intent.setClass(mContext, WallFurnaceActivity.class);
                    break;
                case 2:
                    intent.putExtra("device", mDevice);
                    // Humidifier and dehumidifier share one page and differ only in the "flag"
                    // extra, 10 or 11.
                    intent.putExtra("flag", 10);
                    intent.setClass(mContext, HumidificationDeviceActivity.class);
                    break;
                case 3:
                    intent.putExtra("device", mDevice);
                    intent.putExtra("flag", 11);
                    intent.setClass(mContext, HumidificationDeviceActivity.class);
                    break;
                case 4:
                    intent.putExtra("device", mDevice);
                    intent.setClass(mContext, TapsDeviceActivity.class);
                    break;
                case 5:
                case 6:
                    intent.putExtra("device", mDevice);
                    intent.putExtra("roomId", mDevice.getRoomId());
                    intent.setClass(mContext, AirConditionerActivity.class);
                    break;
            }
            // Finishes this screen before starting the device page.
            mContext.finish();
            startActivity(intent);
        } else {
            mContext.finish();
        }
    }
}
