/*
 * Drives the control screen for one heater Device taken from the launching intent, and for the
 * temperature collector (colDevice) linked to it through a RelaDevices record. onCreate reads the
 * extras, and loadViewLayout builds the DAOs, executors, dialogs and MQTT topics. It then runs
 * checkRelevDevice, which either loads the existing link and asks the heater to sync, or tries to
 * link a collector found in the same room. Device replies reach update(), the observer callback
 * registered with the MQTT service in onResume and removed in onPause; it turns them into Messages
 * for the handler, and EventBus subscribers feed timeout, offline and upload results into the same
 * handler. Two polling loops request heater state and power (mRunable) and room temperature
 * (getTemp); both stop while isOpen is true, and a home id of "-1" makes them use random values
 * instead of device traffic.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.HeaterDeviceOperation;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventLoadingServer;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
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

/**
 * 控制电暖器Activity
 *
 */
public class WallDesktopDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {

    /**
     * Class name used as the tag for the Log.i calls in this activity.
     */
    @SuppressWarnings("unused")
    private static final String TAG = WallDesktopDeviceActivity.class.getName();

    /**
     * Request code for the collector chooser started from the share dialog; onActivityResult only
     * acts on results that carry this code.
     */
    private static final int ChangeColDeviceActivityTAG = 51;

    /**
     * Posted by checkRelevDevice when exactly one candidate collector is in the room, so it is
     * linked without showing a chooser.
     */
    private static final int ONLY_REL_DEVICE = 13;
    private static final int NETWORK_ENVIROMATION = 16;

    /**
     * Posted by onServerReply when RelationLoadingServer reports
     * EventLoadingServer.CACHE_OVERFLOW_MAX; the handler only shows a network toast.
     */
    private static final int CACHE_OVERFLOW_MAX = 50;

    /**
     * Posted by searchMasterControl once at least one device matched the chosen parameter; the
     * handler then opens DeviceCorelationActivity with the candidates.
     */
    private static final int HOUTAI_EXCUTER_SUCCESS = 23;
    /**
     * Only dismisses searchDeviceDialog; senders post it just before a success or failure message,
     * so the dialog is closed before the follow-up case runs.
     */
    private static final int EXCUTER_FINISH = 11;
    /**
     * Posted from update() for a heater reply of message type "0", with the device result code in
     * arg1.
     */
    private static final int TEMPERATURE_CONTROL = 131;

    /**
     * Posted when no collector or no purpose record was found; the handler shows a toast and
     * leaves the heater controls in the unlinked state.
     */
    private static final int HOUTAI_EXCUTER_FAILED = 19;

    private static final int LAN_SET_RELEVE_SUCCESS = 26;

    //关联成功
    private static final int RELEVE_SUCCESS = 14;

    /**
     * Posted by onSwitchClick when an EventOutTime reports device "2" with overTime "2"; the
     * handler redraws the switch from the last known open state.
     */
    private static final int INFORMATION_WAIT_OVERTIME = 2;

    //设备离线
    private static final int DEVICE_OFFLINE = 6;

    //响应超时
    private static final int TIMIOUT = 18;
    private static final int ZHUKONG_OFFLINE = 17;

    //虚拟家庭电暖器
    private static final int VIRTUAL_HOME_HEATER = 25;
    /**
     * Posted by onActivityResult when the chooser returned without an itemDevice.
     */
    private static final int NO_COL_DEVICE = 24;

    //设备状态同步
    private static final int UNLED_DEVICE = 31;

    //关联上服务器
    private static final int RELEVE_SUMBIT_SERVER = 123;

    /**
     * Posted by onServerReply when the relation upload reports LOADING_FAILED.
     */
    private static final int RELEVE_FAILED = 15;

    /**
     * Result code that the chooser must return for onActivityResult to read the "itemDevice"
     * extra.
     */
    private static final int ItemDeviceTAG = 1;

    /**
     * Handler case that filters the stored RelevantParameter rows by the bit mask in arg1 and lets
     * the user pick one in a single-choice dialog.
     */
    private static final int CHOOSE_PARMAS_DIALOG = 12;

    private static final int RELEVE_UNFAILED = 31;

    //获取温度
    private static final int DEVICE_GET_TEMP = 10;

    //获取功率
    private static final int DEVICE_GET_POWER = 0;


    /**
     * Index chosen in the parameter dialog; onSumbit also uses it to index isRelevanceDevices. It
     * changes only when the user taps an item, so it keeps any earlier value otherwise.
     */
    private int position = 0;
    /**
     * Single-thread scheduler that runs the getTemp polling task; it is shut down and nulled in
     * onDestroy.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Cached pool that runs searchMasterControl's device scan and the 6 s wait in
     * syncThreadTimeout.
     */
    private ExecutorService threadPool;
    /**
     * Shared HeaterDeviceOperation instance; its pending future is cancelled when a
     * TEMPERATURE_CONTROL reply arrives.
     */
    HeaterDeviceOperation operation;

    boolean isConncet = true;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private TextView power;
    /**
     * LAN channel to the collector: getTemp writes the temperature command here only when socket
     * and commandOut are both non-null and the collector's network type is 0. Both are closed in
     * onDestroy.
     */
    private Socket socket;
    private PrintStream commandOut;

    /**
     * Saves relation records and uploads them; the upload outcome comes back as an
     * EventLoadingServer handled in onServerReply.
     */
    private RelationLoadingServer loadingServer;
    /**
     * Last progress value reported by onProgressChanged, kept as a decimal string.
     */
    private String sendTempValues02;

    private AppContext appContext;
    /**
     * Current home id parsed from AppContext in onCreate and passed into every hex command built
     * here; a non-numeric id makes Integer.valueOf throw at startup.
     */
    private Integer homeId;
    private String mode;

    /**
     * The linked collector. It is set from the relation record or after an auto-link; its MAC
     * builds the col* topics and its network type chooses LAN or MQTT in getTemp.
     */
    private Device colDevice;

    /**
     * Setpoint string sent when the user releases the arc, truncated to an int first; for example,
     * 22.8 becomes "22".
     */
    private String sendTempValues01;

    /**
     * Created in searchTempDevice; most handler cases call isShowing or dismiss on it without a
     * null check, so searchTempDevice must have run first.
     */
    private ProgressDialog searchDeviceDialog;

    /**
     * Cached service reference. loadViewLayout and onResume fill it, and onPause unregisters this
     * observer and nulls the field so the next onResume fetches it again from AppContext.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    private TextView roomName;
    private TextView colTemp;

    private LinearLayout mTvTiming;
    private LinearLayout mTvOrder;
    private LinearLayout mTvSetting;

    /**
     * Arc control that shows the setpoint and also carries the open and close button; findViewById
     * sets its minimum to 5.
     */
    private ColorArcProgressBar mSetHeater;

    private String currentRoomId;

    private TextView tvDevName;

    /**
     * Purpose record of the heater, looked up by purpose id and passed to the collector chooser.
     */
    private DevicePurpose devicePurpose;
    private boolean isNetWorkConnect;

    private DeviceDao deviceDao;

    private HeartBeat heartBeat;
    /**
     * Link record for this heater; null means not linked. Many branches use this null check to
     * choose between the linked path (switch state from the record) and the unlinked path (switch
     * state from relay replies).
     */
    private RelaDevices relaDevices;

    private FamiHomDao famiHomDao;

    private Device itemDevice;

    /**
     * Candidate collectors. searchTempDevice fills it with the room's matching devices and
     * searchMasterControl appends to it; neither clears it first.
     */
    private List<Device> isRelevanceDevices;

    /**
     * Used in HOUTAI_EXCUTER_SUCCESS to collapse candidates that Device's equals and hashCode
     * treat as equal before they are passed on.
     */
    private HashSet<Device> deviceHashSets;

    private RelaDevicesDao relaDevicesDao;

    /**
     * Parameter the user picked in the CHOOSE_PARMAS_DIALOG case; it is passed to
     * searchMasterControl and to DeviceCorelationActivity.
     */
    private RelevantParameter relevantParameter;

    private DevicePurposeDao devicePurposeDao;

    /**
     * Loading dialog shown by showDialog while a link command waits for its reply; it is dismissed
     * by dismissDialog or the TIMIOUT case.
     */
    private Dialog messageDialog;


    /**
     * splicingTheme builds these from the heater MAC: commands are published to publishTheme, and
     * update() compares incoming topics with subscribeTheme.
     */
    private String subscribeServerTheme;
    private String subscribeTheme;
    private String publishTheme;
    /**
     * User id read from shared preferences; it can be null, which the virtual-home switch handlers
     * check before saving.
     */
    private String userid;

    private TextView tvShowDeviceYuyu;
    private TextView tvShowDeviceTime;
    private TextView tvShowDeviceState;

    private TextView valveState;
    private FamiRoomDao famiRoomDao;

    /**
     * Waiting dialog for switch and setpoint commands. Reply handlers call hide rather than
     * dismiss so it can be shown again; onDestroy dismisses it.
     */
    private ProgressDialog showWaitingDialog;

    /**
     * The RelevantParameter whose hex fun code parses to 1, set by searchTempParameter. It is used
     * when saving a link and when sending setpoint changes.
     */
    private RelevantParameter relTempParameter;

    /**
     * Same three topic forms as the heater's, built from the collector MAC by splicingThemeCol;
     * update() matches colsubscribeTheme to read temperatures.
     */
    private String colpublishTheme;
    private String colsubscribeTheme;
    private String colsubscribeServerTheme;


    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;

    /**
     * Set to true once a relation exists for this heater, either from checkRelationDevice or when
     * the single-candidate link is submitted.
     */
    private boolean isRelaDevice = false;
    /**
     * True between onPause and the next onResume; getTemp returns early and mRunable stops
     * reposting while it is set.
     */
    private boolean isOpen;

    private Device heaterDevice;

    private boolean isReceiveDeviceMessage = false;

    /**
     * Reply flag checked by syncThreadTimeout after 6 s. sendCorrelationMessage clears it, and
     * dismissDialog or a TEMPERATURE_CONTROL reply sets it, which stops TIMIOUT from being posted.
     */
    private boolean isReceiveInformation = false;

    /**
     * While 1, UNLED_DEVICE replies overwrite the arc with the device's Limit_Value.
     * onEventOutTime sets it to 0 when an event carries sync_on 1, and nothing here sets it back.
     */
    private int sync_on = 1;

    private int deviceState = 0;
    private int heaterDevState = 0;

    /**
     * Device list that searchMasterControl iterates to match use codes against the chosen
     * parameter.
     */
    private List<Device> datas = null;

    /**
     * Tints the status and navigation bars; the two switch-redraw methods change its colour
     * between the on and off tints.
     */
    SystemBarTintManager tintManager;

    /**
     * Input side of the LAN connection; closeStream closes it and resets both stream fields.
     */
    private DataInputStream receiveServerMessageInput;
    /**
     * Heater reply topic recorded when a link command is sent.
     */
    String correlationSubsrcibeTheme;

    private boolean isLanConnectDevice;
    private boolean isZhukongZaixian;

    /**
     * Root layout whose background the switch-redraw methods swap between the on and off
     * drawables.
     */
    private RelativeLayout rlBg;

    /**
     * 主线程
     */
    private Handler handler = new Handler() {
        // Created with the no-argument Handler constructor, so it dispatches on the looper of the
        // thread that built the activity. Worker threads and the MQTT callback post here so views
        // change on that thread. The meaning of arg1 and arg2 differs per case.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DEVICE_GET_POWER:
                    // Also reached from mRunable for the virtual home. arg2 is
                    // not read here.
                    if (heaterDevice.isOpenState()) {
                        // Power is shown only while the heater is considered open; otherwise arg1
                        // is ignored and the placeholder and off text are shown.
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                        valveState.setText(R.string.heaterDevice_on);
                    } else {
                        power.setText("功率:--W");
                        valveState.setText(R.string.heaterDevice_off);
                    }
                    break;
                // Virtual-home readings come from getTemp in arg1, while real collector readings
                // come from update() in arg2, so the home-id branch picks the right argument. For
                // example, a reply with arg2=23 shows 23℃ only if colDevice is known and not
                // offline (-1).
                case DEVICE_GET_TEMP:
                    if(heaterDevice.getHomeId().equals("-1")){
                        colTemp.setText("室温:"+msg.arg1+"℃");
                    }else {
                        if (colDevice!=null&&colDevice.getDeviceNetworkType() != -1) {
                            colTemp.setText("室温:"+msg.arg2+"℃");
                        }else{
                            colTemp.setText("室温:--℃");
                        }
                    }
                    break;
                case EXCUTER_FINISH:
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    break;
                case HOUTAI_EXCUTER_SUCCESS:
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    // Candidates gathered by searchTempDevice and searchMasterControl can overlap;
                    // the set drops repeats before the list goes to DeviceCorelationActivity.
                    for (Device dev : isRelevanceDevices) {
                        deviceHashSets.add(dev);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("devices", deviceHashSets);
                    intent.putExtra("device", heaterDevice);
                    intent.putExtra("params", relevantParameter);
                    intent.putExtra("roomId", currentRoomId);
                    intent.setClass(WallDesktopDeviceActivity.this, DeviceCorelationActivity.class);
                    startActivity(intent);
                    break;
                case CHOOSE_PARMAS_DIALOG:
                    // arg1 is a bit mask, and each parameter's fun code is parsed as hex and kept
                    // if it shares any bit with it. For example, arg1=3 keeps codes "1", "2" and
                    // "3" but not "4".
                    int msgFun = msg.arg1;
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    final List<RelevantParameter> relevantParameters = new RelevantParameterDao(appContext).getRelevantParameters();
                    final List<RelevantParameter> rps = new ArrayList<>();

                    // A null parameter list shows an error toast and ends this case without
                    // building the dialog.
                    if (relevantParameters == null) {
                        ToastUtils.show("app出现异常");
                        break;
                    }
                    for (RelevantParameter relParams : relevantParameters) {
                        int parseInt = Integer.parseInt(relParams.getFunCode(), 16);
                        if ((parseInt & msgFun) != 0) {
                            rps.add(relParams);
                        }
                    }
                    // The dialog shows the raw fun code strings of the filtered parameters as its
                    // items.
                    String[] items = new String[rps.size()];
                    for (int i = 0; i < rps.size(); i++) {
                        items[i] = rps.get(i).getFunCode();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(WallDesktopDeviceActivity.this);
                    WallDesktopDeviceActivity.this.setTitle(getResources().getString(R.string.choose_parms));
                    // Item 1 is preselected; a tap only records the index in position, and the
                    // choice is applied when the positive button is pressed.
                    builder.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            position = which;
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Reads position, which keeps its previous value if the user confirmed
                            // without tapping an item.
                            relevantParameter = rps.get(position);
                            searchMasterControl(relevantParameter);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    break;
                // arg1 is the non-zero RdevIndex parsed in update()'s type "7" branch. Its string
                // form is passed as the last argument of saveRDataAndUpServer; the log line labels
                // it as power.
                case RELEVE_SUCCESS:
                    dismissDialog();
                    Log.i(TAG, "功率值：" + msg.arg1);
                    String finalPower = msg.arg1 + "";

                    heaterDevice.setOpenState(true);

                    failedHeaterUI(true);

                    // Assumes the first candidate is the collector just linked; it is saved closed
                    // (0) with a setpoint of "20".
                    loadingServer.saveRDataAndUpServer(heaterDevice, isRelevanceDevices.get(0), relTempParameter, 0, "20", finalPower);

                    // Builds the collector topics right away so update() can match its temperature
                    // replies and getTemp can poll it.
                    colDevice = isRelevanceDevices.get(0);
                    if(colDevice!=null&&!StringUtils.isEmpty(colDevice.getDeviceId())){
                        splicingThemeCol(colDevice.getmMacId());

                    }
                    mSetHeater.setCurrentValues(25);


                    break;
                // A virtual home links locally through loadingServer with fixed values and then
                // runs the virtual UI. A real home goes through onSumbit, which sends a relate
                // command over MQTT and waits for the type "7" reply.
                case ONLY_REL_DEVICE:
                    searchDeviceDialog.dismiss();

                    if (heaterDevice.getHomeId().equals("-1")) {
                        colDevice = isRelevanceDevices.get(0);
                        loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 0, "20", "1");
                        handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                        ToastUtils.show(getResources().getString(R.string.relevant_success));
                    } else {
                        onSumbit();
                        isRelaDevice = true;
                    }
                    break;
                case RELEVE_FAILED:
                    ToastUtils.show("关联失败");
                    break;
                case RELEVE_SUMBIT_SERVER:
                    // Reloads the link record after a successful upload, so later null checks on
                    // relaDevices take the linked path.
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());

                    ToastUtils.show(getResources().getString(R.string.relevant_success));
                    break;
                case TIMIOUT:
                    // Posted by syncThreadTimeout when no reply arrived within 6 s; it closes both
                    // wait dialogs without changing device state.
                    messageDialog.dismiss();
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    break;
                case DEVICE_OFFLINE:
                    closeProgressDialog();
                    // bLedThread, which is not declared in this class, is also passed to
                    // showProgressDialog by UnledOverTimeThread; setting it here goes with closing
                    // that progress dialog.
                    bLedThread = true;
                    mSetHeater.setBtnEnable(true);
                    ToastUtils.show(getResources().getString(R.string.device_online));

                    mTvTiming.setEnabled(false);
                    mTvOrder.setEnabled(false);
                    tvShowDeviceState.setText("设备已离线");
                    tvShowDeviceYuyu.setEnabled(false);
                    tvShowDeviceTime.setEnabled(false);
                    // Network type -1 marks the heater offline: mRunable stops sending state
                    // requests, and the share button refuses to open its dialog.
                    heaterDevice.setDeviceNetworkType(-1);

                    updateSwicthOpenToClose();
                    break;
                case VIRTUAL_HOME_HEATER:
                    // Reloads the link record before drawing the virtual UI, so a link saved
                    // through loadingServer is picked up.
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    mSetHeater.setCurrentBtnState(false);
                    virHomeHeaterUI();

                    break;
                case NO_COL_DEVICE:
                    mSetHeater.setCurrentBtnState(false);
                    failedHeaterUI(false);
                    break;

                case TEMPERATURE_CONTROL:


                    // A device reply has arrived, so the pending sync task started by the
                    // operation is cancelled.
                    if (operation.future != null) {
                        //关闭已经开始的同步线程
                        operation.future.cancel(true);
                    }
                    // Marks the reply as received, so any running 6 s timeout does not post
                    // TIMIOUT.
                    isReceiveInformation = true;


                    showWaitingDialog.hide();
                    // Any reply proves the heater is reachable, so it is marked as network type 1;
                    // a result code of 0 means the setpoint was accepted.
                    heaterDevice.setDeviceNetworkType(1);
                    int errerCode = msg.arg1;
                    if (errerCode == 0) {
                        ToastUtils.show("温控设定发送成功");
                    } else {
                        ToastUtils.show("温控设定发送失败");
                    }


                    break;
                case INFORMATION_WAIT_OVERTIME:

                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    // Restores the switch drawing to heaterDevice's last known open state, undoing
                    // the optimistic redraw done when the button was pressed.
                    if (heaterDevice.isOpenState()) {
                        updateSwicthCloseToOpen();
                    } else {
                        updateSwicthOpenToClose();
                    }
                    break;

                case HOUTAI_EXCUTER_FAILED: {
                    // Checked for null because this message can be posted as soon as a search
                    // fails.
                    if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    ToastUtils.showLong("无温度采集设备,自动关联失败");
                    failedHeaterUI(false);
                    break;
                }
                case CACHE_OVERFLOW_MAX: {
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
                }
                // Heater sync reply (message type "19"): arg1 is the relay state, arg2 the parsed
                // current, and the Bundle holds the whole message body.
                case UNLED_DEVICE: {
                    bLedThread = true;
                    closeProgressDialog();
                    int state = msg.arg1;
                    heaterDevice.setDeviceNetworkType(1);
                    DevcieMessageBody devicemessage = (DevcieMessageBody) msg.getData().get("deviceMessage");
                    // Enable_Flag is parsed from the message, so a missing or non-numeric flag
                    // throws here.
                    int Enable_Flag = Integer.parseInt(devicemessage.getEnable_Flag());

                    // For a linked heater, the switch is first drawn from the stored isOpen value,
                    // and then the stored value is synced to Enable_Flag and redrawn. For example,
                    // stored 0 and flag 3 first draw it closed, then set isOpen to 3 and draw it
                    // open.
                    if (relaDevices != null) {
                        if (sync_on == 1) {//sync_on 当为1时，才接受时间桶同步过来的关断温度
                            mSetHeater.setCurrentValues(Float.parseFloat(devicemessage.getLimit_Value()));
                        }
                        if (relaDevices.isOpen() == 0) {
                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                        } else {
                            updateSwicthCloseToOpen();
                            heaterDevice.setOpenState(true);
                        }
                        // The relay state only chooses the valve text and power, which is taken
                        // from the message's Current field.
                        if (state == 0) {

                            valveState.setText(R.string.heaterDevice_off);
                            power.setText("功率:--W");
                        } else {
                            valveState.setText(R.string.heaterDevice_on);
                            power.setText("功率:");
                            power.append(devicemessage.getCurrent() + "W");
                        }

                        // The updated flag is held in memory; onPause writes relaDevices back
                        // through relaDevicesDao.update.
                        if (relaDevices.isOpen() != Enable_Flag)
                            relaDevices.setIsOpen(Enable_Flag);
                        // Only flags 0, 1 and 3 change the drawing; other values leave the switch
                        // as it was drawn from the stored state just above.
                        switch (Enable_Flag) {
                            case 0:

                                updateSwicthOpenToClose();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_off);
                                break;
                            case 1:

                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText("有异常");

                                break;
                            case 3:
                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_on);

                                break;

                        }
                    } else {
                        // An unlinked heater has no stored flag, so the relay state alone decides
                        // the switch; a non-zero state is also recorded with setIsDopen.
                        if (state == 0) {

                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                            valveState.setText(R.string.heaterDevice_off);

                        } else {

                            updateSwicthCloseToOpen();
                            heaterDevice.setOpenState(true);
                            valveState.setText(R.string.heaterDevice_on);
                            heaterDevice.setIsDopen(msg.arg1);
                            power.setText("功率:");
                            power.append(msg.arg2 + "W");
                            valveState.setText(R.string.heaterDevice_on);

                        }
                    }
                    break;
                }
                case 61: {
                    // Power is shown only when the heater is open and arg1 is at least 3. For
                    // example, arg1=2 shows the placeholder and arg1=40 shows 40W.
                    if (heaterDevice.isOpenState() != false && msg.arg1 >= 3) {

                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                    } else {
                        power.setText("功率:--W");
                    }
                    break;
                }
                case 65: {
                    // Relay reply (message type "3"): only an unlinked heater has its switch
                    // redrawn here, while a linked heater keeps the state drawn from relaDevices.
                    showWaitingDialog.hide();
                    int relayState = msg.arg1;
                    heaterDevice.setDeviceNetworkType(1);
                    if (relayState == 0) {
                        heaterDevice.setOpenState(false);
                        valveState.setText(R.string.heaterDevice_off);
                        if (relaDevices == null) {
                            updateSwicthOpenToClose();
                            mSetHeater.setCurrentBtnState(false);
                        }
                        power.setText("功率:--W");
                    } else {
                        heaterDevice.setOpenState(true);
                        valveState.setText(R.string.heaterDevice_on);
                        if (relaDevices == null) {
                            updateSwicthCloseToOpen();
                            mSetHeater.setCurrentBtnState(true);
                        }
                        power.setText("功率:" + msg.arg2 + "W");
                    }
                    break;
                }

                default:
                    break;

            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup order matters: views are bound before loadViewLayout writes the room and
        // device names, and searchTempParameter runs before it so relTempParameter is set before
        // checkRelevDevice can link a collector.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater_device);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        Bundle extras = getIntent().getExtras();
        // The heater comes from the "device" extra; nearly every method dereferences heaterDevice
        // without checking it.
        heaterDevice = (Device) extras.get("device");
        mode = extras.getString("mode");
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        appContext = AppContext.getInstance();
        userid = SharePrefUtil.getString(this, "userId", null);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        findViewById();
        searchTempParameter();
        loadViewLayout();
        checkRelationDevice();
        setListener();
        processLogic();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity to receive device updates again, using the cached service or
        // fetching it from AppContext after onPause nulled it.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else if (appContext != null) {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        // Clearing isOpen allows polling again; mRunable starts after 5 s, and getTemp is
        // scheduled with no initial delay.
        isOpen = false;
        getPowerMyHandler();
        getTemp();
        if (heaterDevice != null && mSetHeater != null) {
            // Reloads the link and collector from the database, since other screens may have
            // changed them while this one was paused.
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
            if (relaDevices != null) {
                String DevId = relaDevices.getMDevicesId();
                if (DevId != null) {
                    colDevice = deviceDao.searchDevice(DevId);
                    if (colDevice != null && !StringUtils.isEmpty(colDevice.getmMacId())) {
                        splicingThemeCol(colDevice.getmMacId());
                    }
                }
                relaDevices.getTempData();
                // The stored flag sets the switch: 0 is closed, 1 is open with the abnormal-state
                // text, and 3 is open. Other values leave the switch as it was.
                switch (relaDevices.isOpen()) {
                    case 0:
                        updateSwicthOpenToClose();
                        mSetHeater.setCurrentBtnState(false);
                        break;
                    case 1:
                        updateSwicthCloseToOpen();
                        mSetHeater.setCurrentBtnState(true);
                        tvShowDeviceState.setText("有异常");
                        break;
                    case 3:
                        updateSwicthCloseToOpen();
                        mSetHeater.setCurrentBtnState(true);
                        break;
                }
            } else {
                // With no link, the setpoint shows 0 and the heater is drawn closed.
                mSetHeater.setCurrentValues(0);
                updateSwicthOpenToClose();
                failedHeaterUI(false);
                mSetHeater.setCurrentBtnState(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops both polling loops; mRunable also stops reposting until the next onResume.
        isOpen = true;

        if(heaterDevice!=null){
            // Writes the in-memory heater, link and collector state back to the database,
            // including flags changed by device replies.
            deviceDao.update(heaterDevice);
        }
        if(relaDevices!=null){
            relaDevicesDao.update(relaDevices);
        }
        if(colDevice!=null){
            deviceDao.update(colDevice);
        }

        if (mqttReceiveDeviceInformationService != null) {

            // Unregisters before nulling, so no update() arrives for this activity while it is
            // paused.
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The waiting dialog is dismissed before the activity window goes away.
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        if (isConncet) {
            isConncet = false;
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        if (deviceDao != null) {
            deviceDao = null;
        }
        // Closes the LAN streams before the socket that owns them.
        closeStream();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (scheduler != null) {
            // shutdown lets queued tasks finish but accepts no new ones; no more getTemp runs are
            // scheduled.
            scheduler.shutdown();
            scheduler = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (handler != null) {
            // Clears the polling runnable and any queued messages before nulling the handler;
            // syncThreadTimeout copies the field into a local and checks it for null.
            handler.removeCallbacks(mRunable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }


        // Notifies other EventBus subscribers with a "CURRENT_PAGE" EventAddHome as this screen
        // closes.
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
        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);
        rlBg = (RelativeLayout) findViewById(R.id.rl_controlbg);
        mIvShare = (ImageView) findViewById(R.id.iv_controldevice_share);
        valveState = (TextView) findViewById(R.id.tv_heater_device_valve);
        // Sets the lowest setpoint the arc allows to 5.
        mSetHeater.setMinValues(5);
    }

    @Override
    protected void loadViewLayout() {
        // Creates every DAO, executor and dialog that checkRelevDevice, called at the end of this
        // method, depends on.
        devicePurposeDao = new DevicePurposeDao(appContext);
        isRelevanceDevices = new ArrayList<Device>();
        deviceHashSets = new HashSet<Device>();

        deviceDao = new DeviceDao(WallDesktopDeviceActivity.this);
        heartBeat = new HeartBeat();
        relaDevicesDao = new RelaDevicesDao(WallDesktopDeviceActivity.this);

        famiRoomDao = new FamiRoomDao(WallDesktopDeviceActivity.this);
        famiHomDao = new FamiHomDao(WallDesktopDeviceActivity.this);

        // The heater's purpose record is later passed to the chooser activity.
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());

        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();

        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();

        // Both dialogs are built once here and then only shown, hidden or dismissed elsewhere.
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);

        loadingServer = new RelationLoadingServer(appContext);

        currentRoomId = heaterDevice.getRoomId();
        operation = HeaterDeviceOperation.getInstance();
        if (famiRoomDao != null && heaterDevice != null) {
            // Shows the room name and device name; searchRoom's result is used without a null
            // check.
            FamiRoom famiRoom = famiRoomDao.searchRoom(currentRoomId);
            roomName.setText(famiRoom.getRoomName());
            tvDevName.setText(heaterDevice.getDeviceName());
        }
        // Topics must exist before checkRelevDevice, because pushUnLedDevice publishes to
        // publishTheme.
        splicingTheme(heaterDevice.getmMacId());
        checkRelevDevice();
    }

    private void checkRelationDevice() {
        // Only the single purpose case listed below is checked; any other purpose leaves
        // isRelaDevice at its default of false.
        String category = heaterDevice.getDevicePurpose();
        switch (category) {
            case "电暖器":
                boolean isAuto = relaDevicesDao.searchSDevicePurposeAlready(heaterDevice.getDeviceId());
                if (isAuto) {
                    isRelaDevice = true;
                } else {
                    isRelaDevice = false;
                }
        }
    }

    private void pushUnLedDevice(String type) {
        // Sends a task-sync command only when the heater has a MAC. The timestamp is whole minutes
        // since the epoch: 1,700,000,000,000 ms / 1000 / 60 gives 28,333,333, which fits in an
        // int.
        if (!StringUtils.isEmpty(heaterDevice.getmMacId())) {
            Integer time = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            // 01 is an octal literal equal to 1.
            Short channel = 01;
            // The type string is parsed as a byte, so it must be a decimal number from -128 to
            // 127; for example, the "0" passed by checkRelevDevice gives 0.
            Byte devTpye = Byte.valueOf(type);
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, time, channel, (byte) 0, homeId, devTpye);// 发送同步命令
            // Shows the state-sync progress dialog, which the DEVICE_OFFLINE and UNLED_DEVICE
            // cases close.
            UnledOverTimeThread();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 51 with result code 1 means the chooser returned a device, kept in
        // itemDevice.
        if (requestCode == ChangeColDeviceActivityTAG && resultCode == ItemDeviceTAG) {
            itemDevice = (Device) data.getSerializableExtra("itemDevice");
            // A returned device marks the heater open and runs the virtual-home UI; no device
            // posts NO_COL_DEVICE.
            if (itemDevice != null) {
                heaterDevice.setOpenState(true);
                handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            } else {
                handler.sendEmptyMessage(NO_COL_DEVICE);
            }
        }
    }

    @Override
    protected void setListener() {
        mTvTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Checks the database rather than the cached relaDevices, so the link must already
                // be stored before timing can open.
                RelaDevices sdevicePurpose = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                if (sdevicePurpose != null) {
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("cDevice", colDevice);
                    bundle.putSerializable("roomId", currentRoomId);
                    // other=2 is passed to the next screen along with the heater, collector and
                    // room.
                    bundle.putInt("other", 2);
                    pushActivity(DeviceTimingActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法定时");
                }
            }
        });

        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Same database link check as timing; this bundle carries no roomId.
                RelaDevices sdevicePurpose = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                if (sdevicePurpose != null) {
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("cDevice", colDevice);
                    bundle.putInt("other", 2);
                    pushActivity(
                            MakeAnAppointmentActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法预约");
                }
            }
        });

        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The history page opens whether or not a link exists; each extra is added only
                // when it is non-null.
                if (heaterDevice != null)
                    bundle.putSerializable("device", heaterDevice);
                if (colDevice != null)
                    bundle.putSerializable("cDevice", colDevice);
                pushActivity(PowerHistoryActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });


        mSetHeater
                .setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {
                    public void OnOpenClick() {
                        // The setpoint is truncated to an int string; for example, 23.7 becomes
                        // "23".
                        String progressValue = (int) mSetHeater
                                .getCurrentValues() + "";

                        if (heaterDevice == null) {
                            return;
                        }
                        // A virtual home changes only local state and saves the link with open
                        // flag 1, provided the user id, temperature parameter and collector are
                        // all known.
                        if ("-1".equals(heaterDevice.getHomeId())) {

                            heaterDevice.setOpenState(true);
                            updateSwicthCloseToOpen();
                            failedHeaterUI(true);
                            if (userid != null && relTempParameter != null && colDevice != null) {
                                relaDevices.setIsOpen(1);
                                loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 1, progressValue);

                            }
                            return;
                        }
                        if (!AppNetWorkUtils.isNetworkAvailable(WallDesktopDeviceActivity.this)) {
                            ToastUtils.show("亲，请连接网络");
                            return;
                        }
                        // A linked heater is drawn open at once and the switch goes through the
                        // shared operation with open flag 1; an unlinked one shows the waiting
                        // dialog and uses ControlDeviceOperation.
                        if (relaDevices != null) {
                            updateSwicthCloseToOpen();
                            operation.deviceSwitchOperation(appContext, heaterDevice, colDevice, publishTheme, 1, relaDevices, progressValue, showWaitingDialog);
                        } else {
                            showWaitingDialog.show();
                            new ControlDeviceOperation(appContext, heaterDevice).longIsTance(heaterDevice);
                        }
                    }

                    public void OnCloseClick() {
                        String progressValueClose = (int) mSetHeater
                                .getCurrentValues() + "";
                        // Mirror of OnOpenClick with open flag 0; this method has no null check on
                        // heaterDevice.
                        if ("-1".equals(heaterDevice.getHomeId())) {

                            heaterDevice.setOpenState(false);
                            updateSwicthOpenToClose();
                            if (userid != null && relTempParameter != null && colDevice != null) {
                                relaDevices.setIsOpen(0);
                                loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 0, progressValueClose);

                            }
                            return;
                        }
                        if (!AppNetWorkUtils.isNetworkAvailable(WallDesktopDeviceActivity.this)) {
                            ToastUtils.show("亲，请连接网络");
                            return;
                        }
                        if (relaDevices != null) {
                            updateSwicthOpenToClose();
                            operation.deviceSwitchOperation(appContext, heaterDevice, colDevice, publishTheme, 0, relaDevices, progressValueClose, showWaitingDialog);
                        } else {
                            showWaitingDialog.show();
                            new ControlDeviceOperation(appContext, heaterDevice).longIsTance(heaterDevice);
                        }
                    }
                });

        mSetHeater
                .setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {

                    @Override
                    public void onStopTrackingTouch(ColorArcProgressBar bar) {
                        Log.i(TAG, "onStopTrackingTouch =温度= " + bar
                                .getCurrentValues());
                        // A virtual home only shows the success toast; real homes send the
                        // released value through the shared operation, which uses
                        // showWaitingDialog.
                        if (heaterDevice.getHomeId().equals("-1")) {
                            ToastUtils.show("温控设定发送成功");
                        } else {
                            sendTempValues01 = (int) bar.getCurrentValues() + "";
                            operation.deviceAdiustOperation(appContext, heaterDevice, colDevice, publishTheme, relTempParameter, relaDevices, sendTempValues01, showWaitingDialog);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(ColorArcProgressBar bar) {
                        Log.i(TAG, "onStartTrackingTouch === 开始"
                                + bar.getCurrentValues());
                    }

                    @Override
                    public void onProgressChanged(ColorArcProgressBar bar, int progress,
                                                  boolean fromUser) {
                        // Tracks every progress change as a string; the value sent on release is
                        // read from the bar again in onStopTrackingTouch.
                        sendTempValues02 = progress + "";
                    }

                    @Override
                    public void onSeekBarChanged(ColorArcProgressBar bar, int progress) {
                        Log.i(TAG, "onSeekBarChanged === " + progress);
                    }
                });


        mIvShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline heaters (-1) and homes with jurisdiction level 3 cannot open the device
                // dialog.
                if(heaterDevice.getDeviceNetworkType()==-1){
                    ToastUtils.show("设备已离线,请检查设备");
                    return;
                }
                // The jurisdiction here is read from the heater's own home, while
                // OnCreateRelDevice checks the home currently selected in AppContext.
                int homeJurisdiction = famiHomDao.searchHomeId(heaterDevice.getHomeId()).getHomeJurisdiction();
                if(homeJurisdiction== 3){
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }
                final DeviceDialog deviceDialog = new DeviceDialog(WallDesktopDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deviceDialog.setSocketVisble(false);
                deviceDialog.setTitle("关联");

                deviceDialog.setFenshuiqiTag(11);
                deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                    // Linking requires at least one candidate collector, a jurisdiction other than
                    // 3 and a device count other than 8; the chooser's result comes back through
                    // onActivityResult with request code 51.
                    public void OnCreateRelDevice() {

                        FamiHomDao mDao = new FamiHomDao(appContext);
                        FanmiHome home = mDao.searchHomeId(AppContext.getInstance().getHomeId());
                        if (isRelevanceDevices == null || isRelevanceDevices.size() == 0) {
                            ToastUtils.show("当前房间没有设备,请添加");
                            return;
                        }
                        if (home.getHomeJurisdiction() == 3) {
                            ToastUtils.show(getResources().getString(R.string.use_lelve));
                            deviceDialog.dismiss();
                            return;
                        }

                        // Only an exact count of 8 is refused.
                        if (heaterDevice.getDeviceCount() == 8) {
                            ToastUtils.show(getResources().getString(R.string.device_count_max));
                            deviceDialog.dismiss();
                            return;
                        }
                        DevicePurpose devicePurpose = devicePurposeDao
                                .getPurposeIdToPurpose(heaterDevice.getPurposeId());
                        Intent intent = new Intent(WallDesktopDeviceActivity.this, WallFurnaceColDeviceActivity01.class);
                        intent.putExtra("device", heaterDevice);
                        intent.putExtra("devicePurpose", devicePurpose);
                        startActivityForResult(intent, ChangeColDeviceActivityTAG);

                        deviceDialog.dismiss();
                    }
                });
                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                    // Opens the change-purpose screen and closes this one, so onPause and
                    // onDestroy run for this activity.
                    public void OnAlterPorsDevice() {
                        Intent intent = new Intent();
                        if (heaterDevice != null) {
                            intent.putExtra("roomId", heaterDevice.getRoomId());
                            intent.putExtra("device", heaterDevice);
                        }
                        intent.setClass(WallDesktopDeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });
                deviceDialog.show();

                // A virtual home refuses network grouping; a real one opens NetGroupingActivity
                // with flag 2 and finishes this screen.
                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                    @Override
                    public void OnChengeNetGrouping() {
                        if ("-1".equals(heaterDevice.getHomeId())) {
                            ToastUtils.show("虚拟馆无法网络分组");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("device", heaterDevice);
                            intent.putExtra("flag", 2);
                            intent.setClass(WallDesktopDeviceActivity.this, NetGroupingActivity.class);
                            startActivity(intent);
                            deviceDialog.dismiss();
                            finish();
                        }
                    }
                });

            }
        });
        // The back icon is handled by this activity's onClick.
        mIvBack.setOnClickListener(this);
    }


    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void processLogic() {
        // Sets the room name again from the heater's room id, as loadViewLayout already did.
        if (famiRoomDao != null && heaterDevice != null) {
            FamiRoom famiRoom = famiRoomDao.searchRoom(heaterDevice.getRoomId());
            roomName.setText(famiRoom.getRoomName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and returns false, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back icon is handled here; other ids fall through after BaseActivity's
        // handling.
        switch (v.getId()) {
            case R.id.iv_controldevice_back:
                finish();
                break;
        }
    }


    private void updateSwicthCloseToOpen() {
        // Draws the open state and also saves it through setOpenState and
        // deviceDao.updateDeviceState.
        heaterDevice.setOpenState(true);
        mSetHeater.setBtnEnable(true);
        mSetHeater.setCurrentBtnState(true);
        mSetHeater.setSeekEnable(true);
        mTvTiming.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvSetting.setEnabled(true);
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        tvShowDeviceState.setText(R.string.devicestate_areadly_on);
        deviceDao.updateDeviceState(heaterDevice, true);


        if (heaterDevice != null) {
            List<DevTimes> devtimees = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());

            // Any stored timer row for the heater shows the "scheduled" label.
            if (devtimees != null && devtimees.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (devOrders != null && devOrders.size() > 0) {
                // Start times are epoch milliseconds stored as strings. The first future order
                // sets the "on" label and stops the loop; past orders set "off"; orders with no
                // start time are skipped. For example, [past, future] goes to off and then on.
                for (DevOrder order : devOrders) {
                    if(order.getStartTime()!=null){
                        long time = Long.parseLong(order.getStartTime());
                        if (time > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            break;
                        }else{
                            tvShowDeviceYuyu.setText(R.string.AcconStateOff);
                        }
                    }
                }
            } else {
                tvShowDeviceYuyu.setText(R.string.AcconStateOff);
            }
        }
    }


    private void updateSwicthOpenToClose() {
        // Unlike updateSwicthCloseToOpen, this only redraws: it does not change heaterDevice's
        // open state, the database, or whether the entry buttons are enabled.
        mSetHeater.setSeekEnable(false);
        mSetHeater.setCurrentBtnState(false);
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        tvShowDeviceState.setText(R.string.devicestate_areadly_off);
        if (heaterDevice != null) {
            List<DevTimes> devtimees = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (devtimees != null && devtimees.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }

            List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (devOrders != null && devOrders.size() > 0) {
                for (DevOrder order : devOrders) {
                    if(order.getStartTime()!=null){
                        long time = Long.parseLong(order.getStartTime());
                        if (time > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            break;
                        }else{
                            tvShowDeviceYuyu.setText(R.string.AcconStateOff);
                        }
                    }
                }
            } else {
                tvShowDeviceYuyu.setText(R.string.AcconStateOff);
            }
        }
    }


    private void failedHeaterUI(boolean Enable_Flag) {

        // Re-enables the three entry buttons and enables dragging the setpoint only when the flag
        // is true.
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        mSetHeater.setSeekEnable(Enable_Flag);


    }

    private void closeStream() {
        // commandOut is closed whenever it exists, but both fields are reset only inside the
        // input-stream branch.
        if (commandOut != null)
            commandOut.close();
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

    private void virHomeHeaterUI() {

        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);

        // A virtual open heater shows random power and temperature values instead of device
        // readings.
        if (heaterDevice.isOpenState() == true) {
            power.setText("功率:" + RadomNumberUtils.getVirPower() + "W");
            colTemp.setText("室温:" + RadomNumberUtils.getRandTemp() + "℃");
        }

    }

    private void splicingTheme(String macId) {
        // For example, MAC "AB12" gives "app/AB12", "device/AB12" and "server/AB12".
        publishTheme = "app" + "/" + macId;
        subscribeTheme = "device" + "/" + macId;
        subscribeServerTheme = "server" + "/" + macId;
    }

    private void splicingThemeCol(String macId) {
        // Same topic forms for the collector; getTemp publishes to colpublishTheme.
        colpublishTheme = "app" + "/" + macId;
        colsubscribeTheme = "device" + "/" + macId;
        colsubscribeServerTheme = "server" + "/" + macId;
    }


    public void checkRelevDevice() {
        // searchTempDevice creates searchDeviceDialog, so it must run before show(). It also fills
        // isRelevanceDevices before the size checks below read it.
        searchTempDevice();
        searchDeviceDialog.show();


        if (heaterDevice != null) {
            // The link record decides the path: an existing link loads the collector, and no link
            // starts automatic linking.
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());

        } else {
            return;
        }
        if (relaDevices != null) {
            if (!heaterDevice.getHomeId().equals("-1")) {
                // Real homes ask the heater to sync, using the link's cDevIndex as the type byte.
                pushUnLedDevice(relaDevices.getcDevIndex());
            }
            String DevId = relaDevices.getMDevicesId();
            if (DevId != null)
                colDevice = deviceDao.searchDevice(DevId);


            searchDeviceDialog.dismiss();

        } else {
            if (isRelevanceDevices != null && isRelevanceDevices.size() != 0) {
                // One candidate is linked automatically through ONLY_REL_DEVICE; several open the
                // chooser with the full list. That start does not request a result, so
                // onActivityResult does not see it.
                if (isRelevanceDevices.size() == 1) {
                    ToastUtils.show(getResources().getString(R.string.find_one_temperature_dev));
                    searchDeviceDialog.dismiss();
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(ONLY_REL_DEVICE);// 只有一个传感器，不用显示ListDialog

                } else if (isRelevanceDevices.size() > 1) {
                    Intent intent = new Intent(WallDesktopDeviceActivity.this, WallFurnaceColDeviceActivity01.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMore", true);
                    bundle.putSerializable("isRelevanceDevices", (Serializable) isRelevanceDevices);
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("devicePurpose", devicePurpose);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    searchDeviceDialog.dismiss();
                }


            } else {
                // With no candidate, a real home still asks the heater to sync with index "0"
                // before the failure message is posted.
                if (!heaterDevice.getHomeId().equals("-1")) {
                    pushUnLedDevice("0");
                }
                handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
            }
        }

    }

    @Override
    public void update(String subscribeTheme, DevcieMessageBody devcieMessage) {
        // Checks the heater topic and then the collector topic; a message on neither is ignored.
        boolean isTrue = false;


        if (!StringUtils.isEmptyOrNull(this.subscribeTheme)) {
            isTrue = this.subscribeTheme.equals(subscribeTheme);
            if (isTrue) {
                // The relay state, when present, updates the heater's open flag before the message
                // type is examined.
                if (!StringUtils.isEmptyOrNull(devcieMessage.getRelay_State())) {

                    if (Integer.parseInt(devcieMessage.getRelay_State()) == 0) {
                        heaterDevice.setOpenState(false);
                    } else {
                        heaterDevice.setOpenState(true);
                    }
                }

                String MessageType = devcieMessage.getMessageType();


                if (null != MessageType) {
                    int messageType = -1;
                    // The message type string is mapped to a local index: "0"→0, "3"→1, "7"→2 and
                    // "19"→3. Any other type stays -1 and posts nothing.
                    switch (MessageType) {
                        case "0":
                            messageType = 0;
                            break;
                        case "3":
                            messageType = 1;
                            break;
                        case "7":
                            messageType = 2;
                            break;
                        case "19":
                            messageType = 3;
                            break;
                    }
                    switch (messageType) {
                        case 0:
                            // Integer.valueOf throws if the result code is missing or not numeric.
                            int resultCode = Integer.valueOf(devcieMessage.getResultCode());
                            Message msgGao = handler.obtainMessage();
                            msgGao.arg1 = resultCode;
                            msgGao.what = TEMPERATURE_CONTROL;
                            handler.sendMessage(msgGao);
                            break;
                        case 1:
                            int Enable_Flag = Integer.parseInt(devcieMessage.getRelay_State());
                            Message msgBack = new Message();
                            msgBack.what = 65;
                            msgBack.arg1 = Enable_Flag;
                            handler.sendMessage(msgBack);
                            break;
                        case 2:
                            String rdevIndex = devcieMessage.getRdevIndex();
                            // Index "0" means no link was made, so only a non-zero index posts
                            // RELEVE_SUCCESS.
                            if (!rdevIndex.equals(Integer.toString(0))) {
                                Message msg0 = new Message();
                                msg0.arg1 = Integer.parseInt(rdevIndex);
                                msg0.what = RELEVE_SUCCESS;
                                handler.sendMessage(msg0);
                            }
                            break;
                        case 3:
                            int state = Integer.parseInt(devcieMessage.getRelay_State());
                            Message sumMsg = handler.obtainMessage();
                            // getData creates an empty Bundle if the message has none; the whole
                            // body is attached for the UNLED_DEVICE case.
                            Bundle data = sumMsg.getData();
                            data.putSerializable("deviceMessage", devcieMessage);
                            sumMsg.setData(data);
                            sumMsg.what = UNLED_DEVICE;
                            sumMsg.arg1 = state;
                            sumMsg.arg2 = Integer.parseInt(devcieMessage.getCurrent());
                            handler.sendMessage(sumMsg);
                            break;
                        default:
                            break;

                    }

                }
            }
        }

        isTrue = false;
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme)) {
            isTrue = colsubscribeTheme.equals(subscribeTheme);
            if (isTrue) {
                String MessageType = devcieMessage.getMessageType();

                int ColMessageType = -1;
                if (null != MessageType) {
                    switch (MessageType) {
                        // Only collector type "12" is used; its temperature goes in arg2, which
                        // the DEVICE_GET_TEMP case reads for real homes.
                        case "12":
                            ColMessageType = 0;
                            break;
                        default:
                            break;
                    }
                }
                switch (ColMessageType) {
                    case 0:
                        Message msg = new Message();
                        msg.what = DEVICE_GET_TEMP;
                        msg.arg2 = Integer.valueOf(devcieMessage.getTemp());
                        handler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void searchMasterControl(final RelevantParameter relevantParameter) {
        // Runs on threadPool and appends matches to isRelevanceDevices from that worker thread,
        // then reports back through the handler.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Fun codes and use codes are compared as hex bit masks. For example, fun code "1"
                // and use code "3" give 1&3=1, a match; use code "2" gives 0 and is skipped.
                int funCode = Integer.parseInt(relevantParameter.getFunCode(), 16);
                for (Device device : datas) {
                    DevicePurpose devicePurpose1 = devicePurposeDao.getPurposeIdToPurpose(device.getPurposeId());
                    // Devices whose purpose record is missing are skipped rather than failing the
                    // scan.
                    if (devicePurpose1 == null) {
                        continue;
                    }
                    int useCode = Integer.parseInt(devicePurpose1.getuseCode(), 16);
                    if ((funCode & useCode) != 0) {
                        isRelevanceDevices.add(device);
                    }
                }
                if (isRelevanceDevices != null && isRelevanceDevices.size() > 0) {
                    // EXCUTER_FINISH is queued first so the search dialog closes before the result
                    // case runs.
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_SUCCESS);

                } else {
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                }
            }
        });
    }

    public void searchTempDevice() {
        searchDeviceDialog = new ProgressDialog(this);
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        // run() is called directly, so this executes on the caller's thread; checkRelevDevice
        // relies on the list being filled when this method returns.
        new Runnable() {

            @Override
            public void run() {
                DevicePurpose dps = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
                // Without a purpose record for the heater, the search reports failure and adds
                // nothing.
                if (dps == null) {
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else {
                    String roomId = heaterDevice.getRoomId();
                    // Looks up devices in the heater's room under the two purpose ids passed here
                    // and appends both lists.
                    List<Device> colSun = deviceDao.serarchForPidUse(roomId, "28");
                    List<Device> colHuman = deviceDao.serarchForPidUse(roomId, "29");

                    if (colSun != null && colSun.size() != 0) {
                        isRelevanceDevices.addAll(colSun);
                    }
                    if (colHuman != null && colHuman.size() != 0) {
                        isRelevanceDevices.addAll(colHuman);
                    }
                }
            }
        }.run();
    }

    public void searchTempParameter() {
        // Scans every stored parameter for a hex fun code equal to 1; if several match, the last
        // one wins. For example, "01" parses to 1 and is taken, while "0A" parses to 10 and is
        // not.
        final List<RelevantParameter> relevantParameters = new RelevantParameterDao(appContext).getRelevantParameters();
        if (relevantParameters == null) {
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter relParams : relevantParameters) {
                int parseInt = Integer.parseInt(relParams.getFunCode(), 16);
                if (parseInt == 1) {
                    relTempParameter = relParams;
                }
            }
        }
    }

    public void onSumbit() {
        // Re-resolves the temperature parameter, because the link records below need it.
        searchTempParameter();
        if ("-1".equals(heaterDevice.getHomeId())) {
            // A virtual home saves the link locally with the first candidate, then draws the
            // virtual UI.
            loadingServer.saveRelaDevices(appContext, userid, isRelevanceDevices.get(0), heaterDevice, relTempParameter, 0, "20", "1");
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(getResources().getString(R.string.relevant_success));
            return;
        }
        // Real homes need both device network access and a connected MQTT client before a relate
        // command can be sent.
        if (NetWorkUtils.isOnline(WallDesktopDeviceActivity.this) && mqttClient.isConnected()) {
            Device relDevice = isRelevanceDevices.get(position);

            if (heaterDevice != null && isRelevanceDevices.get(0) != null) {
                // Network type -1 on either device gives the offline toast. Two LAN devices (0) do
                // nothing, two MQTT devices (1) send the relate command, and any mix shows the
                // mismatch toast; for example, a heater at 1 with a collector at 0 is a mix.
                if (heaterDevice.getDeviceNetworkType() != -1 && relDevice.getDeviceNetworkType() != -1) {
                    // 两者都为0时不处理
                    if (heaterDevice.getDeviceNetworkType() != 0
                            || relDevice.getDeviceNetworkType() != 0) {
                        if (heaterDevice.getDeviceNetworkType() == 1
                                && relDevice.getDeviceNetworkType() == 1) {
                            sendCorrelationMessage(relDevice, heaterDevice);
                        } else {
                            ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                        }
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                }
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.network_failed));
        }
    }

    private void sendCorrelationMessage(Device relDevice, Device device) {

        // The relate command goes to the heater's app topic; the collector is described inside the
        // command.
        String themeTopic = "app" + "/" + device.getmMacId();
        Integer time = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short channel = 01;
        Byte devType = 0x00;
        DevicePurpose mDevicePurpose = devicePurposeDao.searchDevicePurposeName(relDevice.getDevicePurpose());
        // The collector purpose's use code, a hex string, becomes the action-code bytes in the
        // command.
        byte[] destActionCodes = ByteUtil.hexStringToBytes(mDevicePurpose.getuseCode());
        Integer masterId = relDevice.getIsMasterControl();
        CommandHexSpliceUtils.command_Relate(mqttClient, themeTopic, device, relDevice, userid, time, channel, (byte) 0, homeId, StaticConfig.CONTENT_RELATE_ADD, devType, destActionCodes, masterId);// 发送关联命令

        correlationSubsrcibeTheme = "device" + "/" + device.getmMacId();

        // Shows the loading dialog and starts the 6 s timer; clearing isReceiveInformation after
        // the timer starts is enough, because the timer reads it only after its sleep.
        showDialog();
        syncThreadTimeout();
        isReceiveInformation = false;

    }

    /***
     * 获取关联项指令
     *
     * @param colDevice
     * @param flag      增加 标记
     * @return 关联指令
     */
    private String getCorrelationCommand(Device colDevice, Device device,
                                         int flag) {
        // Builds the text form of a relate command from the collector id, the heater id, MAC and
        // category, the heater purpose's use code and the user id from TimeBucketUtil, with fixed
        // "1", "0" and "1" fields.
        String userId = TimeBucketUtil.getUserId(this);
        DevicePurpose devicePurpose = devicePurposeDao
                .searchDevicePurposeName(device.getDevicePurpose());

        return CommandSpliceUtil.getRelateCommand(colDevice.getDeviceId(), "1",
                "0", device.getDeviceId(), device.getmMacId(),
                device.getCategory(), devicePurpose.getuseCode(), "1", userId)
                .toString();
    }


    private void updateRelaDevices(final RelaDevices relaDevices, int isopen, String tempValues) {
        // A null link is ignored; otherwise the open flag and setpoint are written with
        // saveOrUpdate.
        if (relaDevices != null) {
            relaDevices.setIsOpen(isopen);
            relaDevices.setTempData(tempValues);
            relaDevicesDao.saveOrUpdate(relaDevices);
        }

    }

    private void dismissDialog() {
        // Marks the reply as received before closing the dialog, so the pending timeout does not
        // post TIMIOUT.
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

    private void syncThreadTimeout() {
        // Sleeps 6 s on threadPool and posts TIMIOUT if no reply was recorded; copying handler
        // into a local avoids posting after onDestroy has nulled it.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000); // 同步等待6秒
                    Handler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is treated like an elapsed timeout.
                    e.printStackTrace();
                    Handler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                }

            }
        });
    }


    private void getTemp() {
        // Runs every 3000 ms with no initial delay. A virtual collector gets a random reading in
        // arg1; a LAN collector (0) gets a text command over the socket; an MQTT collector (1)
        // gets a hex collect request on colpublishTheme.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isOpen == true) {
                        return;
                    }
                    if (colDevice != null)
                        if ("-1".equals(colDevice.getHomeId())) {
                            Message msg = new Message();
                            int randTemp = RadomNumberUtils.getRandTemp();
                            msg.what = DEVICE_GET_TEMP;
                            msg.arg1 = randTemp;
                            handler.sendMessage(msg);
                        } else {
                            Integer time = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                            Short channel = 01;
                            String info = CommandSpliceUtil.getTempCommand(colDevice, userid);
                            if (colDevice.getDeviceNetworkType() == 0) {
                                if (socket != null && commandOut != null) {
                                    commandOut.println(info);
                                    commandOut.flush();
                                }
                            } else if (colDevice.getDeviceNetworkType() == 1) {
                                if (mqttClient.isConnected())
                                    CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, time, channel, (byte) 0, homeId);//获取温度
                            }
                        }
                } catch (Exception e) {
                    // The task catches every exception because scheduleAtFixedRate cancels later
                    // runs once a run throws.
                    Log.i(TAG, "Exception:" + e.toString());
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }


    private void getPowerMyHandler() {
        // Starts the power and state loop 5 s after resume; mRunable then reposts itself every 3
        // s.
        handler.postDelayed(mRunable, 5000);
    }

    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, so the loop ends while paused and only onResume starts it
            // again.
            if (isOpen == true) {
                return;
            }

            if (heaterDevice != null && heaterDevice.getDeviceNetworkType() != -1) {
                Message msg = new Message();
                // A virtual home posts random power in arg1 with arg2 set to 1; real homes send a
                // task-sync request that the heater answers with a type "19" message.
                if ("-1".equals(heaterDevice.getHomeId())) {
                    Integer virPower = RadomNumberUtils.getVirPower();
                    msg.what = DEVICE_GET_POWER;
                    msg.arg1 = virPower;
                    msg.arg2 = 1;
                    handler.sendMessage(msg);
                } else {

                    Integer time = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                    Short channel = 1;
                    Byte RdevIndex;
                    if (relaDevices != null) {
                        // Uses the link's stored device index as a byte, or 0 when the heater is
                        // unlinked.
                        RdevIndex = Byte.valueOf(relaDevices.getcDevIndex());
                    } else {
                        RdevIndex = 0x00;
                    }
                    // The request is sent only over MQTT (type 1) with a connected client; a LAN
                    // heater gets nothing from this loop.
                    if (heaterDevice.getDeviceNetworkType() == 1 && mqttClient.isConnected()) {
                        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, time, channel, (byte) 0, homeId, RdevIndex);//末尾为关联项的索引
                    }

                }
            }
            handler.postDelayed(this, 3000);
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime msg) {
        // Sticky events are also delivered if posted before this subscriber was registered. Events
        // without a bundle or not for device "2" are ignored.
        if (msg.getBundle() == null) {
            return;
        }
        if (msg.getFunctionFlag() != null && msg.getDeviceFlag() != null&&msg.getDeviceFlag().equals("2")) {
            String functionFlag = msg.getFunctionFlag();
            switch (functionFlag) {
                case "DEVICE_TIME":
                    pushActivity(DeviceTimingActivity.class, msg.getBundle());
                    break;
                case "DEVICE_ORDER":
                    pushActivity(MakeAnAppointmentActivity.class, msg.getBundle());
                    break;
                case "DEVICE_HISTORY":
                    pushActivity(PowerHistoryActivity.class, msg.getBundle());
                    break;
            }
           // The slide transition is applied even when the function flag matched no page.
           overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Subscribe( priority = 1,sticky = true, threadMode = ThreadMode.MAIN)//priority 优先级最高的 优先接收
    public void onEventOutTime(EventOutTime event) {

        // An event with sync_on 1 sets the local sync_on to 0, so later sync replies stop
        // overwriting the setpoint.
        if (event.getSync_on()!=0) {
            if(event.getSync_on()==1){
                sync_on = 0;
            }
        }
        String device = null;

        // Device flag "2" means this heater screen, so it is treated as offline.
        if ((device = event.getDevice()) != null && device.equals("2")) {
            handler.sendEmptyMessage(DEVICE_OFFLINE);
        }
    }

    @Subscribe( priority = 2,sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchClick(EventOutTime event) {

            String dev = null;
            String overTime = null;
        // Only device "2" with overTime "2" triggers the switch revert; priority 2 is delivered
        // before onEventOutTime's priority 1 for the same event.
        if ((dev = event.getDevice()) != null && dev.equals("2")) {
            if ((overTime = event.getOverTime()) != null && overTime.equals("2")) {
                handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
            }
         }

    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onServerReply(EventLoadingServer event) {
        // Maps the upload result flags to handler messages; any other flag is ignored.
        if (event.getFlag().equals(EventLoadingServer.LOADING_SUCCESS)) {
            handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
        } else if (event.getFlag().equals(EventLoadingServer.LOADING_FAILED)) {
            handler.sendEmptyMessage(RELEVE_FAILED);
        } else if (event.getFlag().equals(EventLoadingServer.CACHE_OVERFLOW_MAX)) {
            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
        }

    }
    public void UnledOverTimeThread() {
        // Shows the state-sync progress dialog for this heater with tag "2", passing the inherited
        // bLedThread flag.
        showProgressDialog("正在同步设备状态", bLedThread,heaterDevice,"2");

    }
}
