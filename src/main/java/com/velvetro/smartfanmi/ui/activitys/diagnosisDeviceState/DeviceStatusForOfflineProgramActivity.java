/*
 * Runs a step-by-step diagnosis of a heating device and the device paired with it. It talks to
 * both over MQTT and asks a server for last-online times, LAN IPs and power history.
 * loadViewLayout reads the devices from the intent, picks a diagnosis branch and publishes a first
 * command. Replies arrive through update, which filters them by topic and command id and posts
 * them to mHandler; the branches there choose the next command, a dialog or a final verdict.
 * Blocking server lookups run on threadPool, while deviceTimer reacts to a command that gets no
 * reply and progressBarTimer drives the bar and ends the run with a default verdict. The first
 * verdict shown through showMessageForUser clears progressOfDiagnosisBoolean, after which replies
 * and ticks are ignored; closing that verdict dialog leaves the page or opens the device's own
 * page.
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
 * 脱机本地传送设备状态(本地直连或者转发器)
 */
public class DeviceStatusForOfflineProgramActivity extends BaseActivity implements IDeviceInfomationObserver {

    private ImageView iv_back;

    /**
     * Status line that each step overwrites: first the waiting text, then the sending text, then
     * the reply-received text.
     */
    private TextView tv_device_status_msg_show;
    /**
     * Source of MQTT replies; this page registers itself as an observer in getDataAgain and
     * removes itself in onDestroy, so update is only called while the page is alive.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    private LovelyProgressBar lpb_device_status;

    private Activity mContext;
    /**
     * Relation record passed in the intent; its cDevIndex gives the road index for syncGetPower
     * and the proxied commands. When it is null, syncGetPower falls back to road 0.
     */
    private RelaDevices mRelaDevcies;

    /**
     * Ten-second reply timeout, started by sendAgentSync and sendRelateEdit; what its onFinish
     * does depends on showMsgType, and MSG_66_BACK cancels it.
     */
    private CountDownTimer deviceTimer;//设备操作

    /**
     * Expected reply id for the proxied sync: the minute stamp and the publish number joined as
     * text, matched against cmdID1 + cmdID2 of replies on the agent topic.
     */
    private String cmd1And2SyncBack;              //同步命令回送id

    /**
     * Expected reply id for the power edit, built the same way; a matching acknowledgement with
     * result 0 and type 0 posts MSG_67_BACK.
     */
    private String cmd1And2SettingBack;           //阀门动作命令回送id

    /**
     * Minute stamp of the last temperature request; replies are matched on cmdID1 alone, parsed as
     * an int.
     */
    private Integer syncGetTempCmdID1;

    private LinkageDeviceDao linkageDeviceDao;

    /**
     * Caption of the negative button in the sync dialog; pressing it closes the page.
     */
    private String back = "返回";

    /**
     * Device under diagnosis. It starts as the intent's device and may be replaced by the relation
     * lookup, by the role swaps in diagnosisDeviceStateForAbnormalSubroutine, or by the agent when
     * that one is offline.
     */
    private Device mDevice;

    /**
     * Which side of the relation this holds depends on the diagnosed device's isMasterControl
     * value; during role swaps it can also take the old mDevice.
     */
    private Device agentDevice;//关联设备

    /**
     * Topic pair for agentDevice: commands go to "app/" plus its MAC, replies come on "device/"
     * plus its MAC.
     */
    private String agentSubscribeTheme;
    private String agentPublishTheme;
    /**
     * Topic pair for mDevice, built the same way; relay-state replies are only accepted on
     * subscribeTheme.
     */
    private String subscribeTheme;
    private String publishTheme;

    /**
     * Expected cmdID1 + cmdID2 text of a relay-state reply, set by syncGetPower.
     */
    private String syncGetPowerBack;


    /**
     * Intent extra key; when its value equals GO_BACK_TAG_YES, confirming the verdict opens the
     * page that matches the device instead of only closing this one.
     */
    public static final String GO_BACK_TAG = "goBack";
    public static final String GO_BACK_TAG_YES = "1";
    public static final String GO_BACK_TAG_NO = "0";

    /**
     * Defaults to "0" when the extra is absent, so the verdict dialog then only closes the page.
     */
    private String goBackState = GO_BACK_TAG_NO;

    /**
     * The intent's device, kept unchanged for checkGoBackState, because mDevice may point at the
     * valve or the agent by the time a verdict is shown.
     */
    private Device originDevice;

    /**
     * True until the first verdict; showMessageForUser clears it, and update and progressBarTimer
     * check it first.
     */
    private boolean progressOfDiagnosisBoolean = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById has to run before loadViewLayout, because loadViewLayout writes to
        // tv_device_status_msg_show and lpb_device_status straight away.
        setContentView(R.layout.activity_device_status_diagnosis_drogram);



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
        // The observer is registered here, in onResume, after loadViewLayout has already published
        // the first command in onCreate.
        getDataAgain();
        setListener();

    }


    @Override
    protected void onDestroy() {
        // Removing the observer stops update calls on a destroyed page. Shutting the pool stops it
        // from taking new lookups, and cancelling both timers keeps their onFinish from posting to
        // mHandler.
        super.onDestroy();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService =  null;
        }
        if(threadPool!=null){
            threadPool.shutdown();
            threadPool = null;
        }
        if(progressBarTimer!=null){
            progressBarTimer.cancel();
        }
        if(deviceTimer!=null){
            deviceTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the page and returns false, so the default back handling is not
        // run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadViewLayout() {
        // Both timers and the pool are created before the branches below, because those branches
        // may start deviceTimer or submit server lookups at once.
        timer1();
        timer2();
        threadPool = Executors.newCachedThreadPool();
        // The home id is stored as text in AppContext and parsed here; a non-numeric value throws
        // NumberFormatException during onCreate.
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {

            tv_device_status_msg_show.setText("与设备进行通讯中，请等待...");

            mRelaDevcies = (RelaDevices) extras.get("relaDevices");
            // originDevice and mDevice read the same extra; only mDevice is later replaced.
            originDevice = (Device) extras.get("mDevice");

            mDevice = (Device) extras.get("mDevice");

            goBackState = extras.getString(GO_BACK_TAG,GO_BACK_TAG_NO);

            // getInt returns 0 when the key is absent, so every value other than 1, absence
            // included, takes the relation branch.
            int diagnosisType = extras.getInt("diagnosisType");
            if(diagnosisType == 1){
                diagnosisDeviceStateForOfflineVersion2(mDevice);
            }else{
                // In the relation branch the diagnosed device becomes the relation's slave and the
                // agent becomes its master. Both topic pairs are built from their MACs before
                // syncGetPower publishes on publishTheme.
                mDevice = deviceDao.searchDevice(mRelaDevcies.getSDevicesId());//查询从设备
                agentDevice = deviceDao.searchDevice(mRelaDevcies.getMDevicesId());//查询主设备
                splicingAgentTheme(agentDevice.getmMacId());//主设备的MQTT主题
                assPerformTheme(mDevice.getmMacId());//副设备mqtt主题
                // Requests the relay state; the reply is recognised in update as message type "19"
                // with the id in syncGetPowerBack.
                syncGetPower();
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
        // The bar animation and the 99-second timer start in every case, also when the intent has
        // no extras and no command was sent.
        lpb_device_status.startload();
        progressBarTimer.start();
    }


    @Override
    protected void findViewById() {
        // mContext is reused for the DAO and for finish calls made from the dialog listeners.
        mContext = DeviceStatusForOfflineProgramActivity.this;
        linkageDeviceDao = new LinkageDeviceDao(mContext);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lpb_device_status = (LovelyProgressBar) findViewById(R.id.lpb_device_status);
        tv_device_status_msg_show = (TextView) findViewById(R.id.tv_device_status_msg_show);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:

                finish();

                break;
        }
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void getDataAgain() {
        // Reuses the held service or fetches it from AppContext; if AppContext has none yet, no
        // observer is added and no replies reach update.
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
    public void update(String topicReceive, final DevcieMessageBody devcieMessageBody) {
        // Once a verdict is shown, every further message is dropped.
        if(!progressOfDiagnosisBoolean)return;
        // Relay-state replies must come on mDevice's topic, carry the id from syncGetPowerBack and
        // have message type "19"; anything else on that topic is ignored.
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(topicReceive)) {
            // Both ids are joined as text; for example cmdID1 "20" and cmdID2 "1" give "201",
            // which matches the value syncGetPower stored in the same minute.
            String deviceCmdIdTwo = (devcieMessageBody.getCmdID1() + devcieMessageBody.getCmdID2());
            String messageType = devcieMessageBody.getMessageType();
            if (!StringUtils.isEmptyOrNull(syncGetPowerBack) && syncGetPowerBack.equals(deviceCmdIdTwo) && messageType.equals("19")) {

                // Relay state and current are parsed here, on the calling thread; non-numeric
                // fields throw before anything is posted.
                int relayState = Integer.parseInt(devcieMessageBody.getRelay_State());
                int current = Integer.parseInt(devcieMessageBody.getCurrent());

                // The decision code touches views, so the reply goes through mHandler. The relay
                // state and current travel in arg1 and arg2, and the whole body travels as a
                // Serializable extra.
                Message mMessage = mHandler.obtainMessage();
                Bundle mBundle = mMessage.getData();
                mBundle.putSerializable("deviceMessage", devcieMessageBody);
                mMessage.setData(mBundle);
                mMessage.what = MSG_19_BACK;
                mMessage.arg1 = relayState;

                mMessage.arg2 = current;
                mHandler.sendMessage(mMessage);

            }

        }

        // Checked separately from the block above, so one message can be handled by both blocks
        // when the two topics are equal.
        if (!StringUtils.isEmptyOrNull(agentSubscribeTheme) && agentSubscribeTheme.equals(topicReceive)) {

            final String resultCode = devcieMessageBody.getResultCode();
            final String messageType = devcieMessageBody.getMessageType();
            final String deviceCmdIdOne = devcieMessageBody.getCmdID1();
            String deviceCmdIdTwo = deviceCmdIdOne + devcieMessageBody.getCmdID2();

            // A type "66" message on the agent topic posts MSG_66_BACK without any check of
            // command id or result code.
            if(messageType.equals("66")){
                Log.i("devdiag,","采集设备收到65并回复66");
                mHandler.sendEmptyMessage(MSG_66_BACK);
            }

            if (resultCode != null && resultCode.equals("0") && messageType.equals("0")) {//仅当回送的状态 = 0时，才允许下一步
                if (deviceCmdIdTwo.equals(cmd1And2SyncBack)) {  //同步回送


                }
            }

            if (resultCode != null && resultCode.equals("0") && messageType.equals("0")) {//仅当回送的状态 = 0时，才允许下一步

                // Only an acknowledgement for the pending power edit counts here.
                if (deviceCmdIdTwo.equals(cmd1And2SettingBack)) {//阀门动作

                    mHandler.sendEmptyMessage(MSG_67_BACK);

                }
            }



            //采集
            if (deviceCmdIdOne != null) {//更新当前数据
                // A temperature reply is matched on the minute stamp alone plus type "12"; a
                // non-numeric cmdID1 throws NumberFormatException here.
                if (syncGetTempCmdID1 != null && syncGetTempCmdID1.intValue() ==   Integer.parseInt(deviceCmdIdOne)){
                    if (devcieMessageBody.getMessageType().equals("12")) {

                        Message mMessage = new Message();
                        mMessage.what = MSG_12_BACK;
                        // The reported temperature is parsed to an int and carried in arg1 to
                        // mHandler.
                        mMessage.arg1 = Integer.parseInt(devcieMessageBody.getTemp());
                        mHandler.sendMessage(mMessage);
                    }
                }

            }

        }

    }

    /**
     * Cached pool created in loadViewLayout; getLastTime, getLocalIp and getDevPower submit to it,
     * and onDestroy shuts it down.
     */
    private ExecutorService threadPool;


    private void splicingAgentTheme(String mMacId) {
        // For a MAC "AB12" this gives "app/AB12" for publishing and "device/AB12" for replies.
        agentPublishTheme = "app/" + mMacId;
        agentSubscribeTheme = "device/" + mMacId;
    }
    /**
     * Sent with every MQTT command and every server request.
     */
    private Integer homeId;

    private void assPerformTheme(String mMacId) {
        // Same naming as splicingAgentTheme, applied to the executor device's topics.
        publishTheme = "app/" + mMacId;
        subscribeTheme = "device/" + mMacId;
    }

    /**
     * 代理控制发送采集状态
     *
     * @param agentDevice 代理设备
     * @param cIndex      0,单控，1,多路控制
     * @param assPerform  执行设备（气阀）
     */
    private void sendAgentSync(Device agentDevice, Byte cmdId3, Byte cIndex, Device assPerform) {
        tv_device_status_msg_show.setText("正在与设备进行通讯诊断，需要点时间，请等待...");
        // The command id is whole minutes since the epoch; for example 1,200,000 ms is 1,200 s,
        // which is 20 minutes.
        Integer publishTime = (int) ((System.currentTimeMillis() / 1000) / 60);
        int publishNumber = 1;
        // With publishNumber 1 this gives "201" in the example; the extra unary plus leaves the
        // number unchanged. Two syncs sent in the same minute share one id.
        cmd1And2SyncBack = publishTime + "" + + publishNumber;
        // The sync goes to the agent's topic and names assPerform as executor along with cmdId3
        // and the road index; deviceTimer then starts, so ten seconds of silence triggers its
        // fallback.
        CommandHexSpliceUtils.command_THE_AGENT_SYNC_Perform(mqttClient, agentPublishTheme, agentDevice, assPerform, userID, publishTime, Short.valueOf("" + publishNumber), (byte) 0x00, homeId, cmdId3, cIndex);
        deviceTimer.start();
    }

    private void showRelateEditDialog(final Device agentDevice, final Byte cIndex, final Device assPerform) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("运行功率配置");
        View view = View.inflate(this, R.layout.dialog_agent_relate_edit, null);
        final EditText et_agent_setValue = (EditText) view.findViewById(R.id.et_agent_setValue);
        mMaterialDialog.setContentView(view);
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String setValue = et_agent_setValue.getText().toString().trim();
                if (!StringUtils.isEmptyOrNull(setValue)) {
                    // The value must be 5 to 32 inclusive: "4" shows a range toast and keeps the
                    // dialog open, while "32" sends the edit and closes it.
                    if (Integer.parseInt(setValue)>=5 && Integer.parseInt(setValue)<=32) {
                        sendRelateEdit(agentDevice, cIndex, assPerform, setValue);
                        mMaterialDialog.dismiss();
                    }else {
                        ToastUtils.show("设定值范围5到32");
                    }
                } else {
                    ToastUtils.show("设定值不能为空！");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    private void showAgentSyncDialog(final Device agentDevice, final Byte cmdId3, final Byte cIndex, final Device assPerform) {
        // Asks the user before the proxied sync is sent; nothing is published until the positive
        // button is pressed.
        AlertDialog dialog = DataInitDialog.initBindDeviceDialog(DeviceStatusForOfflineProgramActivity.this, "用户提示", "是否进行运行状态诊断...");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendAgentSync(agentDevice, cmdId3, cIndex, assPerform);
            }
        });
        // Declining does not just close the dialog: the whole diagnosis page finishes.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mContext.finish();
            }
        });
        dialog.show();
    }

    /**
     * 转发器发送控制命令
     */
    private void viaProxyDeviceSendOrder(Device agentDevice, Byte cmdId3, Byte cIndex, Device assPerform) {

        String assFirmVersion = mDevice.getFirmVersion();//执行设备固件版本
        String agentFirmVersion = agentDevice.getFirmVersion();
        // The executor topics come from the field mDevice rather than the assPerform argument;
        // every caller here passes the current mDevice, so both name the same device.
        splicingAgentTheme(agentDevice.getmMacId());
        assPerformTheme(mDevice.getmMacId());

        sendAgentSync(agentDevice, cmdId3, cIndex, assPerform);
    }

    /**
     * 远距离通讯实现=调整设备运行功率
     *
     * @param agentDevice  代理设备
     * @param cIndex       0,单控，1,多路控制
     * @param assPerform   执行设备（气阀）
     * @param proportional 设定值
     */
    private void sendRelateEdit(Device agentDevice, Byte cIndex, Device assPerform, String proportional) {
        tv_device_status_msg_show.setText("正在与设备进行通讯诊断，需要点时间，请等待...");
        // Same minute-stamp scheme as sendAgentSync, so the id has the same form, for example
        // "201".
        Integer publishTime = (int) ((System.currentTimeMillis() / 1000) / 60);
        int publishNumber = 1;
        cmd1And2SettingBack = publishTime + "" + publishNumber;
        // The dialog has already limited the text to 5..32, so it fits a Short.
        Short value = Short.valueOf(proportional);

        // The attribute bytes come from DeviceUtils for the given label and are sent with data
        // type 3, the task-enable constant and the road index.
        byte[] attribute = DeviceUtils.getDeviceUseCode("升温");
        Short dataType = 0x0003;
        Integer taskEnable = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
        Byte cIndexs = cIndex.byteValue();

        CommandHexSpliceUtils.command_THE_AGENT_RelateEdit(mqttClient, agentPublishTheme, agentDevice, assPerform, userID, publishTime, Short.valueOf("" + publishNumber), (byte) 0x00, homeId, value, attribute, dataType, taskEnable, cIndexs);
        // Starts the ten-second reply timeout; with showMsgType 3 its expiry re-sends the
        // relay-state request.
        deviceTimer.start();
    }


    /**
     * 脱机状态设备诊断处理
     * @param mRelaDevice
     */
    private void diagnosisDeviceStateForOffline(RelaDevices mRelaDevice,Device agentDevice,Device mDevice){

        // An agent with network type -1 is diagnosed from server history only, and no command is
        // sent to it.
        if(agentDevice.getDeviceNetworkType() == -1){

            Bundle bundle = getLastTime(mDevice,agentDevice);
            if(bundle!=null){
                String perfLastTime = bundle.getString("perfLastTime");
                String mastLastTime = bundle.getString("mastLastTime");

                String msg = "";
                // "1" is the marker getLastTime stores when the server returned no perfLastTime,
                // and that case is reported as normal operation; any other value is shown as the
                // executor's last online time.
                if(!StringUtils.isEmptyOrNull(perfLastTime) && perfLastTime.equals("1")){
                    msg = "设备运行状况正常，请安心使用..";
                }else{
                    msg = "家里路由器可能断电或者家里停电了，执行设备最后在线时间是:"+perfLastTime+"\n采集设备最后在线时间是:"+mastLastTime;
                }

                showMessageForUser(msg);
            }else{
                requestServerError();
            }


        }else{
            Byte cmdId3 = (byte) 2;
            // With an online agent, the road index comes from the relation's cDevIndex;
            // Byte.parseByte throws if that text is not a number from -128 to 127.
            Byte accessoriesId = Byte.parseByte(mRelaDevice.getcDevIndex());
            showAgentSyncDialog(agentDevice, cmdId3, accessoriesId, mDevice);
        }
    }



    /**
     * 脱机本地传送数据协议诊断
     * @param mDevice
     */
    private void diagnosisDeviceStateForOfflineVersion2(Device mDevice){

        // Setting type 1 means that, if the proxied command gets no reply, deviceTimer runs the
        // last-time lookup with count 2.
        showMsgType = 1;

        int isMasterControl = mDevice.getIsMasterControl();

        RelaDevices mRelaDevice = null;
        // A master control value of 1 looks up the relation by this device as master and takes the
        // slave as agent; 2 or 3 look it up by this device as slave and take the master as agent.
        // Any other value leaves mRelaDevice null and falls through to the room search.
        switch (isMasterControl){
            case 1:
                mRelaDevice = relaDevicesDao.getRelaDevicesByMDevicesIdRoomId(mDevice.getDeviceId(),mDevice.getRoomId());
                if(mRelaDevice!=null) {
                    agentDevice = deviceDao.searchDevice(mRelaDevice.getSDevicesId());
                }
                break;
            case 2:
            case 3:

                mRelaDevice =  relaDevicesDao.searchRelaDevicesByIdAndRid(mDevice.getDeviceId(),mDevice.getRoomId());
                if(mRelaDevice!=null) {
                    agentDevice = deviceDao.searchDevice(mRelaDevice.getMDevicesId());
                }

                break;

        }


        if(mRelaDevice!=null){

            // The related agent is offline, so the server history is reported with count 1, the
            // message about several devices being offline.
            if(agentDevice.getDeviceNetworkType() == -1){

                getLastTimeForMasterControl(mDevice,1);

            }else{

                // The related agent is online: a proxied sync goes through it with cmdId3 2 and
                // the relation's road index, without a confirmation dialog.
                Byte cmdId3 = (byte) 2;
                Byte accessoriesId = Byte.parseByte(mRelaDevice.getcDevIndex());

                viaProxyDeviceSendOrder(agentDevice, cmdId3, accessoriesId, mDevice);
            }

        }else {

            //当前设备没有关联任何设备

            List<Device> devices = deviceDao.searchRoomIdToDevices(mDevice.getRoomId());

            List<Device> devicesAll = new ArrayList<>();
            List<Device> devicesVersion1 = new ArrayList<>();

            // Keeps only room devices whose network type is not -1, meaning ones that can still
            // act as a proxy.
            for (Device mDeviceCompare : devices){

                if(mDeviceCompare.getDeviceNetworkType() == -1){
                    continue;
                }else{
                    devicesAll.add(mDeviceCompare);
                }
            }

            // With no usable device in the room, the count 1 message is shown.
            if(devicesAll.size() == 0){//房间内没有其它可用设备

                getLastTimeForMasterControl(mDevice, 1);

            }else{//房间内有其它可用设备,看固件版本是否满足要求

                for(Device mDeviceSelect : devicesAll){
                    String firmVersion = mDeviceSelect.getFirmVersion();

                    // Only numeric firmware versions of at least 488 qualify: "487" is skipped and
                    // "488" is kept. Empty or null versions are skipped, and non-numeric ones
                    // throw.
                    if(!StringUtils.isEmptyOrNull(firmVersion)){//筛选固件版本不低于488的设备
                        if(Integer.parseInt(firmVersion)>=488){
                            devicesVersion1.add(mDeviceSelect);
                        }
                    }

                }
                // The first qualifying device, in the order the DAO returned them, becomes the
                // proxy, with road index 0 because there is no relation record.
                if(devicesVersion1.size()!=0){//取第一个符合条件的设备
                    agentDevice = devicesVersion1.get(0);
                    Byte cmdId3 = (byte) 2;
                    Byte accessoriesId = 0;
                    viaProxyDeviceSendOrder(agentDevice, cmdId3, accessoriesId, mDevice);
                }else{

                    // Usable devices exist but none has new enough firmware, so the count 2
                    // message is shown.
                    getLastTimeForMasterControl(mDevice,2);
                }


            }

        }
    }

    /**
     * 设备状态异常诊断子程序（请确保该设备正常）
     * @param enableFlag
     * @param linkEnableFlag
     * @param mRelaDevices
     */
    private void diagnosisDeviceStateForAbnormalSubroutine(int enableFlag,int linkEnableFlag,RelaDevices mRelaDevices){

        // With both flags set, the link record for this device and the relation's master gives the
        // valve. If the agent or the valve is online, the current device becomes the agent and the
        // valve becomes the executor before the power dialog opens. If both are offline, nothing
        // further happens and the run ends when progressBarTimer posts its default verdict.
        if (enableFlag == 1 && linkEnableFlag == 1) {

            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchWallIdAndmasterDeviceId(mDevice.getDeviceId(), mRelaDevices.getMDevicesId());

            Device deviceTaps = deviceDao.searchDevice(linkageDeviceBean.getTapsDeviceId());//查询气阀

            if (agentDevice.getDeviceNetworkType() != -1 || deviceTaps.getDeviceNetworkType() != -1) {

                // agentDevice must take the old mDevice before mDevice is overwritten with the
                // valve; in the other order both would end up pointing at the valve.
                agentDevice = mDevice;
                mDevice = deviceTaps;

                // Topics are rebuilt after the swap, so sendRelateEdit publishes to the new agent
                // and later replies are matched on the new devices.
                assPerformTheme(mDevice.getmMacId());
                splicingAgentTheme(agentDevice.getmMacId());

                // Byte.parseByte throws if cDevIndex is not a number from -128 to 127.
                Byte cIndexs = Byte.parseByte(mRelaDevices.getcDevIndex());

                showRelateEditDialog(agentDevice,cIndexs,mDevice);

            }


        }  else if (enableFlag == 1) {

            if (agentDevice.getDeviceNetworkType() == -1) {//关联设备离线时切换到该设备诊断

                mDevice = agentDevice;

                // Re-enters the offline diagnosis with the agent as the target; that method sets
                // showMsgType back to 1 and may overwrite both topic pairs.
                diagnosisDeviceStateForOfflineVersion2(mDevice);

            } else {//发送调整运行功率

                Byte cIndexs = Byte.parseByte(mRelaDevices.getcDevIndex());

                // The power edit goes through the online agent with the current device as
                // executor, so the existing topic pairs are reused unchanged.
                showRelateEditDialog(agentDevice, cIndexs, mDevice);
            }


        } else if (linkEnableFlag == 1) {

            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchWallIdAndmasterDeviceId(mDevice.getDeviceId(), mRelaDevices.getMDevicesId());

            Device deviceTaps = deviceDao.searchDevice(linkageDeviceBean.getTapsDeviceId());//查询气阀

            if (deviceTaps.getDeviceNetworkType() == -1) {//气阀离线时切换到气阀诊断

                Device capableDevice = deviceTaps;

                // The executor topics point at the valve before re-entering
                // diagnosisDeviceStateForOfflineVersion2, which may rebuild them again.
                assPerformTheme(capableDevice.getmMacId());

                mDevice = capableDevice;//改变当前的主设备

                diagnosisDeviceStateForOfflineVersion2(mDevice);

            } else {

                // Same swap order as in the both-flags branch: the agent takes the current device
                // first, then the valve becomes the executor.
                agentDevice = mDevice;
                mDevice = deviceTaps;

                assPerformTheme(mDevice.getmMacId());
                splicingAgentTheme(agentDevice.getmMacId());

                Byte cIndexs = Byte.parseByte(mRelaDevices.getcDevIndex());

                showRelateEditDialog(agentDevice, cIndexs, mDevice);
            }


        }
    }



    /**
     * 设备状态异常诊断处理(直连状态)
     * @param mDeviceMsg
     */
    private void diagnosisDeviceStateForAbnormalGetIp(DevcieMessageBody mDeviceMsg,Device agentDevice,Device mDevice){
        // enableFlag arrives as text and is parsed, while linkEnableFlag is already an int; a
        // non-numeric enableFlag throws here.
        int enableFlag = Integer.parseInt(mDeviceMsg.getEnable_Flag());
        int linkEnableFlag = mDeviceMsg.getLink_Enable_Flag();
        if (enableFlag == 1 || linkEnableFlag == 1) {

            // getLocalIp blocks this main-thread call until the server answers or the request
            // fails; null leads to the server-error message.
            Bundle bundle = getLocalIp(mDevice,agentDevice);
            if(bundle!=null){

                String perfLocalIp = bundle.getString("perfLocalIp");
                String mastLocalIp = bundle.getString("mastLocalIp");


                String msg = "";

                String [] perfLocalIps = perfLocalIp.split("\\.");
                String [] mastLocalIps = mastLocalIp.split("\\.");


                String ipPerf = perfLocalIps[0] + perfLocalIps[1] + perfLocalIps[2];

                String ipMast = mastLocalIps[0] + mastLocalIps[1] + mastLocalIps[2];

                if(ipPerf.equals(ipMast)){
                    msg = "提示" +
                            "\n1.设备可能在不同网段，请检查家里是否存在多个热点" +
                            "\n2.路由器是否关闭了广播地址，或广播被用作其他用途" +
                            "\n以上请专业人员协助处理";
                }else{
                    msg = "当前设备的局域网IP不一致，请您重置设备，添加到同一局域网下使用";
                }

                showMessageForUser(msg);

            }else{
                requestServerError();
            }


        } else {

            // Neither flag is set any more, so the device is reported as recovered without any
            // server call.
            showMessageForUser("设备已恢复正常，请放心使用");

        }

    }




    /**
     * 设备状态异常诊断处理
     */
    private void diagnosisDeviceStateForAbnormal(RelaDevices mRelaDevice,Device agentDevice,Device mDevice){

        // An offline agent first needs matching LAN prefixes on the server before the sync dialog
        // is offered; an online agent gets the dialog directly.
        int operationType = agentDevice.getDeviceNetworkType();
        if (operationType == -1) {

            Bundle bundle = getLocalIp(mDevice,agentDevice);
            if(bundle!=null){

                String perfLocalIp = bundle.getString("perfLocalIp");
                String mastLocalIp = bundle.getString("mastLocalIp");

                String [] perfLocalIps = perfLocalIp.split("\\.");
                String [] mastLocalIps = mastLocalIp.split("\\.");

                String ipPerf = perfLocalIps[0] + perfLocalIps[1] + perfLocalIps[2];

                String ipMast = mastLocalIps[0] + mastLocalIps[1] + mastLocalIps[2];

                // Same three-part prefix comparison as in diagnosisDeviceStateForAbnormalGetIp.
                if(ipPerf.equals(ipMast)){
                    Byte cmdId3 = (byte) 2;
                    Byte accessoriesId = Byte.parseByte(mRelaDevice.getcDevIndex());

                    showAgentSyncDialog(agentDevice, cmdId3, accessoriesId, mDevice);

                }else{
                    showMessageForUser("当前设备的局域网IP不一致，请您重置设备，添加到同一局域网下使用");
                }

            }else{
                requestServerError();
            }

        } else {

            Byte cmdId3 = (byte) 2;
            Byte accessoriesId = Byte.parseByte(mRelaDevice.getcDevIndex());
            showAgentSyncDialog(agentDevice, cmdId3, accessoriesId, mDevice);

        }
    }

    /**
     * 继电器通讯状态和页面功率检查
     * @param relayState
     * @param mDeviceMsg
     */
    private void diagnosisDeviceStateForRelayAndPowerState(int relayState,Device mDeviceMsg){

        // Relay state 1 leads to a temperature request through the agent; its reply comes back as
        // MSG_12_BACK. Any other state is judged from the server's power history.
        if(relayState == 1){

            syncGetTemp();

        }else{


            // getDevPower blocks until the server answers; null shows the server-error message.
            Bundle bundle = getDevPower(mDeviceMsg);
            if(bundle!=null){
                int weekHourPower = bundle.getInt("weekHourPower");

                // weekHourPower 2 counts as normal; 1, also the default when the server omits it,
                // defers to hourPeriodPower; any other value lists three possible causes. For
                // example, a reply with weekHourPower 1 and no hourPeriodPower stores 1 and 1,
                // which reports normal.
                if(weekHourPower == 2){
                    showMessageForUser("设备正常，请放心使用");
                    return;
                }else if(weekHourPower == 1){

                    String msg = "";

                    if(bundle.containsKey("hourPeriodPower")){

                        int hourPeriodPower = bundle.getInt("hourPeriodPower");

                        if(hourPeriodPower == 1){
                            msg = "设备正常，请放心使用";
                        }else{
                            msg = "炉子可能故障，请您检查";
                        }

                    }else{
                        msg = "炉子可能故障，请您检查";
                    }
                    showMessageForUser(msg);

                }else{

                    showMessageForUser("" +
                            "1.可能是壁挂炉伴侣功率模块出现问题\n" +
                            "2.炉子的插头没有插在壁挂炉伴侣设备上\n" +
                            "3.炉子可能发生故障");


                }

            }else{
                requestServerError();
            }
        }

    }



    /**
     * 提示用户
     */
    private void showMessageForUser(String msg){
        // The flag is cleared before the dialog opens, so later replies and progress ticks are
        // dropped; handler messages already queued still run.
        progressOfDiagnosisBoolean = false;

        android.support.v7.app.AlertDialog dialog = DataInitDialog.initBindDeviceDialog(this, "诊断结果",msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Uses originDevice, because mDevice may point at the valve or the agent after
                // role swaps.
                checkGoBackState(originDevice);
            }
        });

        dialog.show();
    }


    /**
     * 多连主机获取最后在线时间
     * @param device
     */
    private void getLastTimeForMasterControl(Device device,int count){
        // getLastTime waits for the server, so the lookup runs on the pool, not on the main thread
        // (onCreate, deviceTimer).
        threadPool.execute(new Runnable() {
            @Override
            public void run() {

                // Master control 1 sends this device as master only; 2 or 3 send it as executor,
                // with the agent as master when one is known. Any other value leaves the bundle
                // null, which is handled like a failed request.
                int isMasterControl = device.getIsMasterControl();
                Bundle bundle = null;
                switch (isMasterControl){
                    case 1:
                        bundle = getLastTime(null,device);
                        break;

                    case 2:
                    case 3:
                        if(agentDevice!=null){
                            bundle = getLastTime(device,agentDevice);
                        }else{
                            bundle = getLastTime(device,null);
                        }
                        break;

                }

                String msg = "";
                // A null result reads as a site problem for count 1 and as a server timeout for
                // count 2.
                if(bundle == null){
                    if(count == 1){
                        msg = "可能是因为路由器故障或者是家里断电，需要现场检查。";
                    }else{
                        msg = "请求服务器超时，稍候再试";
                    }
                }else{
                    String perfLastTime = bundle.getString("perfLastTime");
                    String mastLastTime = bundle.getString("mastLastTime");


                    // getLastTime stores "1" when a time is missing, so it is turned into null
                    // here; a missing master time then falls back to the executor time, which can
                    // itself be null.
                    if(perfLastTime.equals("1")){
                        perfLastTime = null;
                    }
                    // 没有主设备时间时使用执行设备时间
                    if(mastLastTime.equals("1")){
                        mastLastTime = perfLastTime;
                    }

                    // Count 1 gives the several-devices-offline message, with the master time when
                    // known or "under a minute" when it is empty.
                    if(count == 1){
                        if(StringUtils.isEmptyOrNull(mastLastTime)){
                            msg = "设备:"+device.getDeviceName()+"掉线时间小于1分钟。检查到2个及以上设备离线，可能是因为路由器故障或者是家里断电，需要现场检查";

                        }else{

                            msg = "设备:"+device.getDeviceName()+"的最后离线时间:"+mastLastTime+",检查到2个及以上设备离线，可能是因为路由器故障或者是家里断电，需要现场检查。";

                        }
                    }else{

                        if(StringUtils.isEmptyOrNull(mastLastTime)){
                            msg = "设备掉线时间小于1分钟，可能是设备所处网络信号太弱，请过几分钟再试";

                        }else{


                            // Count 2 compares the value FireDateUtils returns for the master time
                            // against 5: a result of 12 gives the recovery-failed message, and 3
                            // gives the weak-signal retry advice.
                            long intervalMinutes = FireDateUtils.TheDifferenceFromTheCurrentTime(mastLastTime);
                            if(intervalMinutes>5){
                                msg = "智能恢复失败，设备:"+device.getDeviceName()+"的最后离线时间:"+mastLastTime+",请现场查看设备所在网络信号是否太弱，或者是设备出现其他故障。";

                            }else{

                                msg = "设备："+device.getDeviceName()+"的最后离线时间:"+mastLastTime+",可能是设备所处网络信号太弱，请过几分钟再试";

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
     * 获取最后在线时间
     * @param mDevice
     * @param agentDevice
     */
    private Bundle getLastTime(final Device mDevice,final Device agentDevice){

        // The work runs on threadPool, but future.get makes the caller wait for it, so the method
        // behaves synchronously. perfDevId and mastDevId are only sent for non-null devices.
        Future<Bundle> future = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {

                Bundle bundle = new Bundle();
                JSONObject jsonObject;
                String result = "";


                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("userId",userID);
                    jsonObject.put("pid_house",homeId);

                    if(mDevice!=null) {
                        jsonObject.put("perfDevId", mDevice.getDeviceSid());
                    }

                    if(agentDevice!=null) {
                        jsonObject.put("mastDevId", agentDevice.getDeviceSid());
                    }


                    // Calls the server with the "getLastTime" action; a null or empty result falls
                    // through to null.
                    result = LoginNet.reportingDevServer(jsonObject,"getLastTime");
                    if (!StringUtils.isEmptyOrNull(result)) {

                        JSONObject resultJson = new JSONObject(result);

                        if (resultJson.has("type")) {
                            int type = resultJson.getInt("type");

                            // Only a response whose type is 92650 is used. Each missing time is
                            // stored as the marker "1", so a returned bundle always holds both
                            // keys.
                            if (type == 92650) {

                                if(resultJson.has("perfLastTime")){
                                    String perLastTime = resultJson.getString("perfLastTime");
                                    bundle.putString("perfLastTime",perLastTime);
                                }else{
                                    bundle.putString("perfLastTime","1");
                                }

                                if(resultJson.has("mastLastTime")){
                                    String perLastTime = resultJson.getString("mastLastTime");
                                    bundle.putString("mastLastTime",perLastTime);
                                }else{
                                    bundle.putString("mastLastTime","1");
                                }


                                return bundle;

                            }

                        }


                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    // JSON, XML parser and IO failures are only logged, and the method then
                    // returns null.
                    e.printStackTrace();
                }

                return null;
            }
        });


        try {
            // Interruption or an exception inside the task also yields null, which callers treat
            // as a server error.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回设备局域网ip
     * @param mDevice
     * @param agentDevice
     */
    private Bundle getLocalIp(final Device mDevice,final Device agentDevice){

        // Both devices are dereferenced to build the request, so both arguments must be non-null.
        Future<Bundle> future = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {

                Bundle bundle = new Bundle();
                JSONObject jsonObject;
                String result = "";


                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("userId",userID);
                    jsonObject.put("pid_house",homeId);
                    jsonObject.put("perfDevId",mDevice.getDeviceSid());
                    jsonObject.put("mastDevId",agentDevice .getDeviceSid());

                    result = LoginNet.reportingDevServer(jsonObject,"getLocalIp");
                    if (!StringUtils.isEmptyOrNull(result)) {

                        JSONObject resultJson = new JSONObject(result);

                        if (resultJson.has("type")) {
                            int type = resultJson.getInt("type");

                            // Only type 92660 is accepted, and a missing IP for either device
                            // yields null, so callers get both addresses or nothing.
                            if (type == 92660) {

                                if(resultJson.has("perfLocalIp")){
                                    String perLastTime = resultJson.getString("perfLocalIp");
                                    bundle.putString("perfLocalIp",perLastTime);

                                }else{
                                    return null;
                                }

                                if(resultJson.has("mastLocalIp")){
                                    String perLastTime = resultJson.getString("mastLocalIp");
                                    bundle.putString("mastLocalIp",perLastTime);

                                }else{
                                    return null;
                                }


                                return bundle;

                            }



                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });


        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取设备功率模式
     * @param mDevice
     */
    private Bundle getDevPower(final Device mDevice){

        // Same blocking pattern as getLastTime, with the "getDevPower" action and a single
        // deviceId.
        Future<Bundle> future = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {

                Bundle bundle = new Bundle();
                JSONObject jsonObject;
                String result = "";

                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("userId",userID);
                    jsonObject.put("pid_house",homeId);
                    jsonObject.put("deviceId",mDevice.getDeviceSid());
                    result = LoginNet.reportingDevServer(jsonObject,"getDevPower");
                    if (!StringUtils.isEmptyOrNull(result)) {

                        JSONObject resultJson = new JSONObject(result);

                        if (resultJson.has("type")) {
                            int type = resultJson.getInt("type");

                            // Only type 92670 is accepted; missing weekHourPower or
                            // hourPeriodPower values default to 1.
                            if (type == 92670) {

                                if(resultJson.has("weekHourPower")){
                                    int weekHourPower = resultJson.getInt("weekHourPower");
                                    bundle.putInt("weekHourPower",weekHourPower);
                                }else{
                                    bundle.putInt("weekHourPower",1);
                                }

                                if(resultJson.has("hourPeriodPower")){
                                    int weekHourPower = resultJson.getInt("hourPeriodPower");
                                    bundle.putInt("hourPeriodPower",weekHourPower);
                                }else{
                                    bundle.putInt("hourPeriodPower",1);
                                }


                                return bundle;

                            }

                        }


                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });


        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


    //----------------------------------------------------------------逻辑处理实现代码-------------------------------------------------------------

    private void syncGetTemp(){//发送获取传感温度

        // The minute stamp is kept for matching, while cmdID2 is fixed at 1 and is not checked on
        // reply. The request goes to the agent's topic and addresses agentDevice.
        syncGetTempCmdID1 = (int) ((System.currentTimeMillis() / 1000) / 60);
        int cmdID2 = 1;

        CommandHexSpliceUtils.command_GetCollect(mqttClient, agentPublishTheme, agentDevice, userID, syncGetTempCmdID1, Short.valueOf(cmdID2 + ""), (byte) 0x00, homeId);

    }


    private void syncGetPower(){//发送获取继电器状态

        // Minute stamp and counter 1 are joined as text, so a request in minute 20 expects "201"
        // back.
        Integer cmdID1 = (int) ((System.currentTimeMillis() / 1000) / 60);
        Short cmdID2 = 1;
        syncGetPowerBack = cmdID1+""+cmdID2;

        Byte roadNumber = 0;
        // Byte.valueOf throws if cDevIndex is not a number from -128 to 127.
        if(mRelaDevcies!=null){
            roadNumber = Byte.valueOf(mRelaDevcies.getcDevIndex());
        }

        // Published on publishTheme, meaning the executor's own topic and not the agent's.
        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, mDevice, userID, cmdID1, cmdID2, (byte) 0x00, homeId, roadNumber);
    }


    /**
     * what codes for mHandler, posted by update and by the two timers.
     */
    private static final int LOADPROGRESS_MSG = 1;


    private static final int MSG_65_BACK = 2;
    private static final int MSG_66_BACK = 3;
    private static final int MSG_67_BACK = 4;
    private static final int MSG_12_BACK = 5;
    private static final int MSG_OVER_BACK = 6;
    private static final int MSG_19_BACK = 7;

    /**
     * Advanced once per progressBarTimer tick, roughly once a second, while the diagnosis is still
     * running.
     */
    int mCurrentProgress = 0;


    private void requestServerError(){
        // Ends the run with the generic connection-error verdict.
        showMessageForUser("与服务器连接出错，请稍候重试");
    }

    /**
     * 设备操作计时器，共计10秒
     */
    private void timer1() {
        deviceTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // Type 1 falls back to the server history with count 2, and type 3 re-sends the
                // relay-state request; any other type does nothing when the timeout expires.
                switch (showMsgType){
                    case 1:
                        getLastTimeForMasterControl(mDevice,2);//提示用户设备状态

                        break;

                    case 3:
                        syncGetPower();//重新获取继电器状态
                        break;


                }

            }
        };
    }

    //总进度条计时器
    private CountDownTimer progressBarTimer;

    /**
     * 诊断进度条计时器，共计99秒
     */
    private void timer2() {
        // Each tick advances the bar only while no verdict has been shown. If nothing else decides
        // first, onFinish posts MSG_OVER_BACK, so the run ends with the normal-operation message.
        progressBarTimer = new CountDownTimer(99 * 1000, 1*1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(!progressOfDiagnosisBoolean)return;

                mCurrentProgress++;


                Message mMessage = mHandler.obtainMessage();
                mMessage.what = LOADPROGRESS_MSG;
                mMessage.arg1 = mCurrentProgress;
                mHandler.sendMessage(mMessage);

            }

            @Override
            public void onFinish() {
                if(!progressOfDiagnosisBoolean)return;
                Message mMessage = mHandler.obtainMessage();
                mMessage.what = MSG_OVER_BACK;
                mHandler.sendMessage(mMessage);

            }
        };

    }


    /**
     * 四秒的延时，结束后进行脱机诊断
     */
    private CountDownTimer syncTimer;
    private void timer3() {
        syncTimer = new CountDownTimer( 4*1000, 1*1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                switchDeviceStateType(mRelaDevcies,agentDevice,mDevice,1);
            }
        };
    }



    /**
     * 0 at start, 1 on the offline paths, 3 once the reply has shown an enable flag set; it steers
     * deviceTimer's onFinish and the routing of MSG_19_BACK.
     */
    private int showMsgType = 0;

    private void  switchDeviceStateType(RelaDevices mRelRelaDevices,Device agentDevice,Device mDevice,int type){

        // Only type 1 is handled; it marks the offline path and runs
        // diagnosisDeviceStateForOffline.
        switch (type){
            case 1://脱机
                showMsgType = 1;
                diagnosisDeviceStateForOffline(mRelRelaDevices,agentDevice,mDevice);
                break;
        }
    }


    /**
     * Created with the page, on the main thread, so handleMessage runs there and may update views
     * and show dialogs.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case LOADPROGRESS_MSG:
                    lpb_device_status.setProgress(msg.arg1);
                    break;


                case MSG_12_BACK:

                    // A temperature below 10 gives the antifreeze or hot-water message, and 10 or
                    // more gives the wiring message; for example 8 gives the first one.
                    if(msg.arg1<10){
                        showMessageForUser("壁挂炉伴侣设置问题过低，炉子可能强制开启防冻模式。或者，用户可能在使用热水");
                    }else{

                        showMessageForUser("壁挂炉与伴侣的温控器接线可能有问题，或者炉子正在烧热水");
                    }
                    break;

                case MSG_66_BACK:
                    deviceTimer.cancel();//主控设备收到66后，更改设备诊断状态标识
                    showMessageForUser("设备已恢复正常，请放心使用");
                    break;

                case MSG_OVER_BACK:

                    showMessageForUser("设备运行状态诊断正常，请放心使用");
                    break;


                case MSG_19_BACK://某一路继电器的状态

                    tv_device_status_msg_show.setText("收到设备信息回复，正在进行诊断，请等待...");
                    int relayState = msg.arg1;
                    int current = msg.arg2;

                    DevcieMessageBody devcieMessageBody = (DevcieMessageBody) msg.getData().get("deviceMessage");

                    // After the abnormal-flag branch has set type 3, a new relay reply goes to the
                    // LAN IP check; otherwise the full state diagnosis runs.
                    if(showMsgType == 3){
                        diagnosisDeviceStateForAbnormalGetIp(devcieMessageBody,agentDevice,mDevice);
                    }else{
                        diagnosisDeviceState(relayState, current, devcieMessageBody);//诊断当前设备的状态
                    }

                    break;

            }
        }


    };




    private void diagnosisDeviceState(final int relayState,int current, DevcieMessageBody mDeviceMsg){

        // enableFlag arrives as text and is parsed, while linkEnableFlag is already an int.
        int enableFlag = Integer.parseInt(mDeviceMsg.getEnable_Flag());

        int linkEnableFlag = mDeviceMsg.getLink_Enable_Flag();

        String currentLoad = mDevice.getCurrentLoad();
        // The overload check reads the stored mDevice's currentLoad, not the reply, and takes
        // precedence over the flags; a value of "4" ends the run.
        if(!StringUtils.isEmptyOrNull(currentLoad) && (Integer.parseInt(currentLoad) == 4)){
            showMessageForUser("设备运行出现功率过载的情况，请检查设备");
            return;
        }

        if(enableFlag ==1  || linkEnableFlag ==1){

            // Type 3 makes a later deviceTimer expiry re-send the relay-state request and routes
            // the next relay reply to the LAN IP check.
            showMsgType = 3;

            diagnosisDeviceStateForAbnormalSubroutine(enableFlag,linkEnableFlag,mRelaDevcies);
            return;

        }

        // With neither flag set, the normal verdict is posted rather than shown directly, so it
        // appears on the handler's next pass.
        Message message = mHandler.obtainMessage();
        message.what = MSG_OVER_BACK;
        mHandler.sendMessage(message);
        return;
    }


    private void checkGoBackState(Device mDevice){
        // Only "1" opens a device page; every other value just closes this page.
        if(goBackState.equals(GO_BACK_TAG_YES)){

            Intent mIntent = new Intent();
            String devTempTag = mDevice.getDevicePurpose();
            int deviceType = -1;
            // The device purpose label is matched exactly against five labels, each mapped to a
            // type index that picks the target page and its extras.
            switch(devTempTag){
                case "电暖器"://电暖气
                    deviceType = 0;
                    break;
                case "壁挂炉智能伴侣"://壁挂炉智能伴侣
                    deviceType = 1;
                    break;
                case "加湿器"://加湿器
                    deviceType = 2;
                    break;
                case "除湿器"://除湿器
                    deviceType = 3;
                    break;
                case "智能暖气阀门"://智能暖气阀门
                    deviceType = 4;
                    break;
            }

            switch (deviceType){
                case 0:
                    mIntent.putExtra("device", mDevice);
                    mIntent.setClass(this, HeaterDeviceActivity.class);
                    mIntent.putExtra("device", mDevice);
                    mIntent.putExtra("roomId", mDevice.getRoomId());
                    mIntent.setClass(this, WallFurnaceActivity.class);
                    break;
                case 1:
                    mIntent.putExtra("device", mDevice);
                    mIntent.putExtra("roomId", mDevice.getRoomId());
                    mIntent.setClass(this, WallFurnaceActivity.class);
                    break;
                case 2:
                    mIntent.putExtra("device", mDevice);
                    mIntent.putExtra("flag", 10);
                    mIntent.setClass(this, HumidificationDeviceActivity.class);
                    break;
                case 3:
                    mIntent.putExtra("device", mDevice);
                    mIntent.putExtra("flag", 11);
                    mIntent.setClass(this, HumidificationDeviceActivity.class);
                    break;
                case 4:
                    mIntent.putExtra("device", mDevice);
                    mIntent.setClass(this, TapsDeviceActivity.class);
                    break;
            }


            // This page finishes before the device page is started, so the diagnosis is not left
            // on the back stack.
            mContext.finish();

            startActivity(mIntent);

        }else{

            mContext.finish();
        }
    }

}
