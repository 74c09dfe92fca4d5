/*
 * Drives the control screen for one humidifying or dehumidifying device (heaterDevice) that works
 * with a humidity collector (colDevice). The screen shows switch state, power and humidity, sends
 * switch and set-point commands, and sets up the relation between the two devices. Device traffic
 * arrives three ways: MQTT replies pushed into update() by the observer service, LAN replies read
 * by receive loops on threadPool, and sticky EventBus events. Each is turned into a Message for
 * the single handler, whose switch applies it to the views. Two polls run while the screen is
 * resumed: mRunable sends a sync request to the device every 3 s, and getTemp asks the collector
 * for humidity every 3 s. A home id of "-1" takes a simulated branch that fills values from
 * RadomNumberUtils and stores relations without sending commands.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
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

import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.HumidificationDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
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
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
import com.velvetro.smartfanmi.widget.HumidificationColorArcProgressBar;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HumidificationDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {

    private static final String TAG = HumidificationDeviceActivity.class.getName();
    private static int CONTROL_DEVICE_INDEX = 1;
    private static final int ItemDeviceTAG = 1;

    private static final int INFORMATION_WAIT_OVERTIME = 2;           //收到开关设备同步超时信息

    /**
     * Most int constants from here on are Message.what codes read by handler's switch;
     * ChangeColDeviceActivityTAG is the request code for the relate chooser instead.
     */
    private static final int DEVICE_OFFLINE = 6;
    private static final int DEVICE_GET_POWER = 0;
    private static final int RESTART_CONNECT_DEVICE = 7;
    private static final int TEMPERATURE_CONTROL = 131;     //设置湿度
    private static final int RESTART_CONNECT_DEVICE_SUCCESS = 8;
    private static final int RESTART_CONNECT_DEVICE_FALULT = 9;
    private static final int DEVICE_GET_TEMP = 10;
    private static final int RELEVE_SUMBIT_SERVER = 123;
    private static final int EXCUTER_FINISH = 11;
    private static final int DEVICE_STATE_CHANGING = 61;   //设备状态变化时的功率
    private static final int DEVICE_SWITCH_STATE = 65;     //设备开关状态


    private static final int CHOOSE_PARMAS_DIALOG = 12;
    private static final int ONLY_REL_DEVICE = 13;
    private static final int RELEVE_SUCCESS = 14;
    private static final int RELEVE_FAILED = 15;
    private static final int NETWORK_ENVIROMATION = 16;
    private static final int ZHUKONG_OFFLINE = 17;
    private static final int TIMIOUT = 18;
    private static final int HOUTAI_EXCUTER_FAILED = 19;
    private static final int HOUTAI_EXCUTER_SUCCESS = 23;
    private static final int ChangeColDeviceActivityTAG = 51;
    private static final int NO_COL_DEVICE = 24;


    private static final int VIRTUAL_HOME_HEATER = 25;
    private static final int LAN_SET_RELEVE_SUCCESS = 26;
    private static final int UNLED_DEVICE = 31;
    private static final int RELEVE_UNFAILED = 31;
    private static final int CACHE_OVERFLOW_MAX = 50;

    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Set true in onPause and false in onResume; while true, mRunable stops reposting itself and
     * each getTemp tick returns at once.
     */
    private boolean isOpen;        //当前activity是否已暂停
    private TextView valveState;//阀门状态
    /**
     * Compared with the Relay_State of each LAN power reply to tell whether a switch is in
     * progress; updateHeatUI sets it from heaterDevice's open flag.
     */
    private int deviceState = 0;  //0 代表关闭  1代表打开
    /**
     * Int from the launching intent, passed on as "other" to the timing and order screens.
     */
    int flag;
    private TextView roomName;
    private TextView power;
    private TextView colTemp;
    private LinearLayout mTvTiming;
    private LinearLayout mTvOrder;
    private LinearLayout mTvSetting;
    private TextView tvShowDeviceYuyu;
    private TextView tvShowDeviceTime;
    private TextView tvShowDeviceState;
    private TextView tvDevName;
    private ImageView mIvBack;
    private RelativeLayout rlBg;
    private ImageView mIvShare;
    private FamiHomDao famiHomDao;

    /**
     * Power poll, first posted 5 s after onResume by getPowerMyHandler, then reposting itself
     * every 3 s. While isOpen is true it returns before reposting, so onPause ends the loop and
     * the next onResume starts a new one. A device marked -1 is only logged, but the loop keeps
     * running. Home "-1" posts a RadomNumberUtils value as DEVICE_GET_POWER; otherwise only an
     * MQTT device (type 1) with a connected client gets a task-sync request on publishTheme.
     */
    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            if (isOpen) {
                return;
            }
            if (heaterDevice != null) {
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    Log.i(TAG, "设备处于离线或者关闭状态");
                } else {
                    Message message = new Message();
                    if ("-1".equals(heaterDevice.getHomeId())) {
                        int power02 = RadomNumberUtils.getVirPower();
                        message.what = DEVICE_GET_POWER;
                        message.arg1 = power02;
                        message.arg2 = 1;
                        handler.sendMessage(message);
                    } else {
                        // The int sent is whole minutes since the epoch: 1,700,000,000,000 ms
                        // becomes 1,700,000,000 s and then 28,333,333 min after integer division.
                        Integer power = Long.valueOf((System.currentTimeMillis() / 1000) / 60).intValue();
                        Short seq = 1;
                        // The stored collector index goes into the request when a relation exists;
                        // with none, index 0 is sent.
                        Byte cDevIndex = relaDevices != null ? Byte.valueOf(relaDevices.getcDevIndex()) : Byte.valueOf((byte) 0);
                        if (heaterDevice.getDeviceNetworkType() != 0) {
                            if (heaterDevice.getDeviceNetworkType() == 1) {
                                if (mqttClient.isConnected()) {
                                    //mqtt远程请求电量
                                    CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, power, seq, (byte) 0, homeId, cDevIndex);
                                } else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                }
                            } else {
                                Log.i(TAG, "设备网络状态不正常");
                            }
                        }
                    }
                }
            }
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Single dispatch point for results from polls, sockets, MQTT updates and EventBus
     * subscribers. It is created with the activity on the main thread, so its cases run there and
     * may touch views. Most cases read heaterDevice without a null check, so they rely on onCreate
     * having received a device.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Shown power depends on the device's open flag: a closed device shows --W and the
                // off valve label, whatever arg1 holds.
                case DEVICE_GET_POWER:
                    if (heaterDevice.isOpenState()) {
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                        showValveState(1);
                    } else {
                        power.setText("功率:--W");
                        showValveState(0);
                    }
                    break;
                case DEVICE_STATE_CHANGING:
                    // Posted while the reported relay state differs from deviceState; readings
                    // below 3 W show --W. So arg1 2 shows --W and arg1 3 shows 3W.
                    if (heaterDevice.isOpenState() && (msg.arg1 >= 3)) {
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                    } else {
                        power.setText("功率:--W");
                    }
                    break;
                case DEVICE_SWITCH_STATE:
                    // A switch reply means the device answered over MQTT, so it is marked type 1.
                    // arg1 0 means off; any other value means on. The switch widgets are redrawn
                    // here only without a relation, because with one the click handler in
                    // setListener redrew them before sending.
                    showWaitingDialog.hide();
                    int switchFlag = msg.arg1;
                    heaterDevice.setDeviceNetworkType(1);
                    if (switchFlag == 0) {
                        heaterDevice.setOpenState(false);
                        showValveState(0);
                        if (relaDevices == null) {
                            updateSwicthOpenToClose();
                            mSetHeater.setCurrentBtnState(false);
                        }
                        power.setText("功率:--W");
                    } else {
                        heaterDevice.setOpenState(true);
                        showValveState(1);
                        if (relaDevices == null) {
                            updateSwicthCloseToOpen();
                            mSetHeater.setCurrentBtnState(true);
                        }
                        power.setText("功率:" + msg.arg2 + "W");
                    }
                    break;
                case INFORMATION_WAIT_OVERTIME:
                    // Sync wait ran out: both dialogs close and the switch is redrawn from
                    // heaterDevice's last known open flag.
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    if (heaterDevice.isOpenState()) {
                        updateSwicthCloseToOpen();
                    } else {
                        updateSwicthOpenToClose();
                    }
                    break;
                case CACHE_OVERFLOW_MAX:
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
                case TEMPERATURE_CONTROL:
                    // A set-point reply cancels the pending work in operation.future and marks a
                    // reply received, so syncThreadTimeout stays quiet. It also marks the device
                    // reachable over MQTT. Result code 0 is success; any other code is reported as
                    // failure.
                    if (operation.future != null) {
                        operation.future.cancel(true);
                    }
                    isReceiveInformation = true;
                    showWaitingDialog.hide();
                    heaterDevice.setDeviceNetworkType(1);
                    int controlFlag = msg.arg1;
                    if (controlFlag == 0) {   //湿度设定发送成功
                        ToastUtils.show("湿度设定发送成功");
                    } else {     //湿度设定发送失败
                        ToastUtils.show("湿度设定发送失败");
                    }
                    break;
                case TIMIOUT:
                    // Posted by syncThreadTimeout when no reply arrived within 6 s.
                    messageDialog.dismiss();
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    break;
                case DEVICE_OFFLINE:
                    // Posted from onEventOutTime for device flag "2". Marking the device -1 makes
                    // mRunable skip it, and makes the timing and order clicks refuse.
                    closeProgressDialog();
                    bLedThread = true;
                    mSetHeater.setBtnEnable(true);
                    mTvTiming.setEnabled(false);
                    mTvOrder.setEnabled(false);
                    tvShowDeviceState.setText("设备已离线");
                    tvShowDeviceYuyu.setEnabled(false);
                    tvShowDeviceTime.setEnabled(false);
                    heaterDevice.setDeviceNetworkType(-1);
                    updateSwicthOpenToClose();
                    showDeviceOfflineToast();
                    break;
                case RESTART_CONNECT_DEVICE:
                    // This only starts the heartbeat retry; its outcome comes back as one of the
                    // next two cases.
                    restartConnectDevice();
                    break;
                case RESTART_CONNECT_DEVICE_SUCCESS:
                    ToastUtils.show("重新连接上设备，现在可以使用了");
                    // Clearing isConncet stops the retry loop in restartConnectDevice before both
                    // LAN links are opened again.
                    isConncet = false;
                    connectTcp(heaterDevice);
                    connectTcp(colDevice);
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }
                    break;
                case RESTART_CONNECT_DEVICE_FALULT:
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }
                    break;
                case DEVICE_GET_TEMP:
                    // Simulated homes carry the value in arg1, while real readings from MQTT or
                    // LAN carry it in arg2. A missing or offline collector shows --%, and a
                    // reading of exactly 95 leaves the previous text in place.
                    if (heaterDevice.getHomeId().equals("-1")) { //虚拟体验馆
                        colTemp.setText("湿度" + ":" + msg.arg1 + "%");
                        return;
                    }
                    if (colDevice == null || colDevice.getDeviceNetworkType() == -1) {
                        colTemp.setText("湿度:--%");
                    } else {
                        if (msg.arg2 != 95) {
                            colTemp.setText("湿度" + ":" + msg.arg2 + "%");
                        }
                    }
                    break;
                case RELEVE_SUMBIT_SERVER:  //关联上报成功
                    // The server accepted the relation upload, so the relation row is read back
                    // from the database into relaDevices.
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    ToastUtils.show(getResources().getString(R.string.relevant_humidification_success));
                    break;
                case EXCUTER_FINISH:
                    // Only closes the search progress dialog; searchMasterControl posts it just
                    // before the search outcome.
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    break;
                case CHOOSE_PARMAS_DIALOG:
                    // arg1 is a function bit mask: each relation parameter whose hex FunCode
                    // shares a bit with it is offered. With arg1 6, FunCode "4" (4 & 6 = 4) is
                    // listed and "8" (8 & 6 = 0) is not.
                    int tag = msg.arg1;
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    RelevantParameterDao parameterdao = new RelevantParameterDao(appContext);
                    List<RelevantParameter> relevantParameters = parameterdao.getRelevantParameters();
                    final List<RelevantParameter> rps = new ArrayList<>();
                    if (relevantParameters == null) {
                        Log.i(TAG, "关联参数表是空的");
                        ToastUtils.show("app出现异常");
                    } else {
                        for (RelevantParameter relpa : relevantParameters) {
                            int funcode = Integer.parseInt(relpa.getFunCode(), 16);
                            if ((tag & funcode) != 0) {
                                rps.add(relpa);
                            }
                        }
                        String[] items = new String[rps.size()];
                        for (int i = 0; i < rps.size(); i++) {
                            items[i] = rps.get(i).getFunCode();
                        }
                        final AlertDialog.Builder builder = new AlertDialog.Builder(HumidificationDeviceActivity.this);
                        setTitle(getResources().getString(R.string.choose_parms));
                        builder.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen row index is kept in position, which the confirm
                                // button reads here and onSumbit later uses as the candidate
                                // index.
                                position = which;
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirm takes the parameter at position and starts the
                                // background search for devices that offer its function.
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
                    }
                    break;

                case ONLY_REL_DEVICE:
                    searchDeviceDialog.dismiss();
                    // Exactly one candidate. A simulated home stores the relation with it at once,
                    // passing "20" and "1" as the last arguments. A real home goes through
                    // onSumbit, which relates the candidate at position (0 unless the parameter
                    // dialog changed it).
                    if (heaterDevice.getHomeId().equals("-1")) {
                        colDevice = isRelevanceDevices.get(0);
                        loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 0, "20", "1");
                        handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                        ToastUtils.show(getResources().getString(R.string.relevant_humidification_success));
                        return;
                    }
                    onSumbit();
                    isRelaDevice = true;
                    break;
                // A LAN relate reply is taken as an MQTT relate reply is: with the index the device
                // gave as RIndex, and left alone without one.
                case LAN_SET_RELEVE_SUCCESS:
                    if (msg.getData().getString("RIndex") == null || msg.getData().getString("RIndex").equals("0")) {
                        break;
                    }
                    // No break follows, so with arg1 set from RIndex, control falls into
                    // RELEVE_SUCCESS. RIndex "5" gives arg1 5 and powerValue "5".
                    msg.arg1 = Integer.parseInt(msg.getData().getString("RIndex"));
                case RELEVE_SUCCESS:
                    dismissDialog();
                    LogUtil.e(TAG, "设备关联成功");
                    // arg1 here is the non-zero RdevIndex from the type "7" message, or the LAN
                    // reply's RIndex, passed on as the last string argument.
                    String powerValue = "" + msg.arg1;
                    Log.i(TAG, "功率值：" + msg.arg1);
                    // The device is left open with the seek ring enabled. The relation is stored
                    // and uploaded with the first candidate as collector. That candidate then
                    // becomes colDevice and gets its MQTT topics, so the humidity poll can reach
                    // it. The ring is set to 15 last.
                    heaterDevice.setOpenState(true);
                    failedHeaterUI(true);
                    loadingServer.saveRDataAndUpServer(heaterDevice, isRelevanceDevices.get(0), relTempParameter, 0, "4", powerValue);
                    colDevice = isRelevanceDevices.get(0);
                    if (colDevice != null && !StringUtils.isEmpty(colDevice.getDeviceId())) {
                        splicingThemeCol(colDevice.getmMacId());
                    }
                    mSetHeater.setCurrentValues(15);
                    break;
                case RELEVE_FAILED:
                    ToastUtils.show("关联失败");
                    break;
                case NETWORK_ENVIROMATION:
                case ZHUKONG_OFFLINE:
                    // Both LAN failures, a connection error or the first device not having
                    // connected, close the setting dialog and report failure; dismissDialog also
                    // marks a reply received.
                    dismissDialog();
                    ToastUtils.show("关联失败");
                    break;
                case HOUTAI_EXCUTER_FAILED:
                    // No candidate was found: the search and material dialogs close, and the
                    // screen stays usable with the seek ring disabled.
                    if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    if (revMaterialDialog != null) {
                        revMaterialDialog.dismiss();
                    }
                    ToastUtils.showLong("无湿度采集设备,自动关联失败");
                    failedHeaterUI(false);
                    break;
                case RELEVE_UNFAILED:
                    // Full status report of MQTT type "19": arg1 is the relay state, arg2 the
                    // reported current, and the message itself sits in the bundle under
                    // "deviceMessage". Enable_Flag is parsed from it and passed to
                    // theDeviceHasBeenManuallyReset before the views change.
                    bLedThread = true;
                    closeProgressDialog();
                    int onTag = msg.arg1;
                    heaterDevice.setDeviceNetworkType(1);
                    DevcieMessageBody deviceMessage = (DevcieMessageBody) msg.getData().get("deviceMessage");
                    int Enable_Flag = Integer.parseInt(deviceMessage.getEnable_Flag());
                    theDeviceHasBeenManuallyReset(Enable_Flag, heaterDevice, HumidificationDeviceActivity.this);
                    if (relaDevices != null) {
                        // With a relation, the ring shows the device's Limit_Value and the switch
                        // first follows the stored open flag. The Enable_Flag switch further down
                        // then sets the final switch look and state text.
                        mSetHeater.setCurrentValues(Float.parseFloat(deviceMessage.getLimit_Value()));
                        if (relaDevices.isOpen() == 0) {      //设备关闭
                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                        } else {                            //设备开启
                            updateSwicthCloseToOpen();
                            heaterDevice.setOpenState(true);
                        }
                        if (onTag == 0) {  //设置阀门关闭
                            showValveState(0);
                        } else {           //设置阀门打开
                            showValveState(1);
                        }
                        // Power shows only above 3: Current "3" shows --W, and "4" shows the arg2
                        // value.
                        int i = Integer.parseInt(deviceMessage.getCurrent());
                        if (i <= 3) {
                            power.setText("功率:--W");
                        } else {
                            power.setText("功率:");
                            power.append(msg.arg2 + "W");
                        }
                        //没有保存状态 改变数据
                        if (relaDevices.isOpen() != Enable_Flag) {
                            // The stored flag takes the device's Enable_Flag, so onPause writes
                            // the reported state to the database.
                            relaDevices.setIsOpen(Enable_Flag);
                        }
                        // Flags 2 and 3 read as on, 0 as off, and 1 as on with red abnormal text;
                        // any other value leaves the text as set above.
                        switch (Enable_Flag) {//0x01 关闭非正常 0x02 启动正常
                            case 2:
                            case 3:
                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_on);
                                tvShowDeviceState.setTextColor(Color.WHITE);
                                break;
                            case 0:         //关闭正常
                                updateSwicthOpenToClose();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_off);
                                tvShowDeviceState.setTextColor(Color.WHITE);
                                break;
                            case 1:         //不正常 状态的 关闭
                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText("有异常");
                                tvShowDeviceState.setTextColor(Color.RED);
                                break;
                        }
                    } else {
                        // Without a relation, the relay state alone sets the switch, open flag and
                        // valve label; when on, it is also stored as the device's isDopen value.
                        if (onTag == 0) {  //设置阀门关闭
                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                            showValveState(0);
                        } else {           //设置阀门打开
                            updateSwicthCloseToOpen();
                            heaterDevice.setOpenState(true);
                            showValveState(1);
                            heaterDevice.setIsDopen(msg.arg1);
                        }
                        if (msg.arg2 <= 3) {
                            power.setText("功率:--W");
                        } else {
                            power.setText("功率:");
                            power.append(msg.arg2 + "W");
                        }
                    }
                    break;
                case HOUTAI_EXCUTER_SUCCESS:
                    // Search found candidates. They are merged into deviceHashSets, which drops
                    // duplicates through Device's equality, and then passed with the device,
                    // chosen parameter and room to DeviceCorelationActivity.
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    Log.i(TAG, "搜索的设备：" + deviceHashSets.size());
                    for (Device device : isRelevanceDevices) {
                        deviceHashSets.add(device);
                    }
                    Intent intent1 = new Intent();
                    intent1.putExtra("devices", deviceHashSets);
                    intent1.putExtra("device", heaterDevice);
                    intent1.putExtra("params", relevantParameter);
                    intent1.putExtra("roomId", currentRoomId);
                    intent1.setClass(HumidificationDeviceActivity.this, DeviceCorelationActivity.class);
                    startActivity(intent1);
                    break;
                case NO_COL_DEVICE:
                    // The chooser returned no device: the switch shows off and the seek ring is
                    // disabled.
                    mSetHeater.setCurrentBtnState(false);
                    failedHeaterUI(false);
                    break;

                case VIRTUAL_HOME_HEATER:
                    // Reloads the relation row from the database and shows the switch off;
                    // virHomeHeaterUI then fills simulated power and humidity if the device is
                    // open.
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    mSetHeater.setCurrentBtnState(false);
                    virHomeHeaterUI();
                    break;
            }
        }
    };

    /**
     * Setup order matters. appContext, userid, homeId and the DAOs are set before findViewById and
     * loadViewLayout, which use them. searchTempParameter fills relTempParameter before
     * loadViewLayout starts the relation check, whose messages read it. The intent must carry a
     * Device under "device" and an int under "flag". The device's purpose id must resolve, since
     * getname is called on the result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_humidification_device);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        Bundle bundle = getIntent().getExtras();
        heaterDevice = (Device) bundle.get("device");
        flag = (int) bundle.get("flag");
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        appContext = AppContext.getInstance();
        userid = SharePrefUtil.getString(this, "userId", null);
        // AppContext's home id string is parsed here; a non-numeric id throws
        // NumberFormatException.
        homeId = Integer.valueOf(appContext.getHomeId());
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        devicePurposeDao = new DevicePurposeDao(appContext);
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
        devicePurposeName = devicePurpose.getname();
        findViewById();
        searchTempParameter();
        loadViewLayout();
        checkRelationDevice();
        setListener();
        processLogic();
    }

    private DevOrderDao devOrderDao;
    private DevTimeDao devTimeDao;

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Opens the LAN links for whichever of the two devices is marked type 0; onStop closes them
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (heaterDevice != null) {
            judgeHeaterDevNetWork();
        }
        if (colDevice != null) {
            judgeColDevNetwork();
        }
    }

    SystemBarTintManager tintManager;

    /**
     * Registers this screen as MQTT observer, starts both polls, then redraws the switch from the
     * stored relation. When onPause cleared the service reference, it is fetched again from
     * AppContext.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            appContext = AppContext.getInstance();
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
        isOpen = false;
        getPowerMyHandler();
        getTemp();
        if (heaterDevice == null || mSetHeater == null) {
            return;
        }
        relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
        if (relaDevices != null) {
            String MDeviceId = relaDevices.getMDevicesId();
            if (MDeviceId != null) {
                colDevice = deviceDao.searchDevice(MDeviceId);
                if (colDevice != null && !StringUtils.isEmpty(colDevice.getmMacId())) {
                    splicingThemeCol(colDevice.getmMacId());
                }
            }
            relaDevices.getTempData();

            // Stored open flag 0 shows off, 1 shows on with the abnormal text, and 3 shows on; 2
            // or any other value leaves the views as they were.
            switch (relaDevices.isOpen()) {//0x01 关闭非正常 0x02 启动正常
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
            // No relation: the ring is set to 0, the switch shows off and the seek ring is
            // disabled.
            mSetHeater.setCurrentValues(0);
            updateSwicthOpenToClose();
            failedHeaterUI(false);
            mSetHeater.setCurrentBtnState(false);
        }
    }

    /**
     * Setting isOpen first makes both polls idle. The in-memory device, collector and relation are
     * written back so flags changed by replies survive. The observer is then removed and its
     * reference cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isOpen = true;
        if (heaterDevice != null) {
            deviceDao.update(heaterDevice);
        }
        if (relaDevices != null) {
            relaDevicesDao.update(relaDevices);
        }
        if (colDevice != null) {
            deviceDao.update(colDevice);
        }

        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each LAN link that onStart opened, the humidifier's and the collector's, is closed here,
        // which ends its receive loop; the next onStart connects again.
        for (Socket lanSocket : lanSockets) {
            try {
                lanSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            lanSockets.remove(lanSocket);
        }
    }

    /**
     * Clearing isReceiveMessage lets each receive loop stop at its next check. A loop blocked in
     * read is ended by the stream and socket closes below, which make that read throw. The 500 ms
     * sleep runs on the main thread before those closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isReceiveMessage = false;
        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }

        if (isConncet) {
            isConncet = false;
        }

        try {
            Thread.sleep(500);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (deviceDao != null) {
            deviceDao = null;
        }
        closeStream();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Shutdown cancels the periodic humidity task scheduled on this executor.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        // Removing mRunable and all pending messages keeps queued work from touching views after
        // destruction.
        if (handler != null) {
            handler.removeCallbacks(mRunable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (reConnectDeviceDialog != null) {
            reConnectDeviceDialog.dismiss();
        }
        // Posted on each destroy, with the "CURRENT_PAGE" tag and null in the other three fields.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    /**
     * mSetHeater must be bound here before setListener and onResume use it; its minimum value is
     * set to 1.
     */
    @Override
    protected void findViewById() {
        mSetHeater = ((HumidificationColorArcProgressBar) findViewById(R.id.heater_set));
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
        mSetHeater.setMinValues(1);
    }

    @Override
    protected void loadViewLayout() {
        // isRelevanceDevices must exist before checkRelevDevice, whose search appends to it.
        isRelevanceDevices = new ArrayList<>();
        deviceHashSets = new HashSet<>();
        deviceDao = new DeviceDao(this);
        heartBeat = new HeartBeat();
        relaDevicesDao = new RelaDevicesDao(this);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        // These executors run the heartbeat, receive, search and timeout tasks; getTemp replaces
        // the scheduler reference with a new one on each onResume.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();
        // Both dialogs are built once and reused: messageDialog for relate operations,
        // showWaitingDialog while switch or set-point replies are awaited.
        messageDialog = DataInitDialog.createLoadingDialog(HumidificationDeviceActivity.this, "正在设置中...");
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        loadingServer = new RelationLoadingServer(appContext);
        currentRoomId = heaterDevice.getRoomId();
        operation = HumidificationDeviceOperation.getInstance();
        if (famiRoomDao != null && heaterDevice != null) {
            FamiRoom famiRoom = famiRoomDao.searchRoom(currentRoomId);
            roomName.setText(famiRoom.getRoomName());
            tvDevName.setText(heaterDevice.getDeviceName());
        }
        // Heater topics must exist before checkRelevDevice, whose sync request publishes to
        // publishTheme.
        splicingTheme(heaterDevice.getmMacId());
        checkRelevDevice();
    }

    /**
     * Sends a task-sync request carrying the given collector index, then opens the sync progress
     * dialog. index is parsed as a decimal byte, so it must be a number from -128 to 127; "0" is
     * sent when no relation exists. Nothing happens for a device without a MAC id.
     */
    private void pushUnLedDevice(String index) {
        if (!StringUtils.isEmpty(heaterDevice.getmMacId())) {
            Integer power = Long.valueOf((System.currentTimeMillis() / 1000) / 60).intValue();
            Short seq = 1;
            Byte cDevIndex = Byte.valueOf(index);
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, power, seq, (byte) 0, homeId, cDevIndex);
            UnledOverTimeThread();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the relate screen brings the chosen device back as "itemDevice".
        if (requestCode == ChangeColDeviceActivityTAG && resultCode == 1) {
            // A returned device marks the heater open and posts VIRTUAL_HOME_HEATER, which reloads
            // the relation and refreshes the view; no device posts NO_COL_DEVICE.
            itemDevice = (Device) data.getSerializableExtra("itemDevice");
            if (itemDevice != null) {
                heaterDevice.setOpenState(true);
                handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            } else {
                handler.sendEmptyMessage(NO_COL_DEVICE);
            }
        }
    }

    /**
     * Wires the timing, order, history, switch, set-point and settings controls. Timing and order
     * refuse an offline (-1) device and one with no stored relation. The history screen opens with
     * whichever devices are present.
     */
    @Override
    protected void setListener() {
        mTvTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                    return;
                }
                Bundle bundle = new Bundle();
                RelaDevices relDev = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                if (relDev != null) {
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("cDevice", colDevice);
                    bundle.putSerializable("roomId", currentRoomId);
                    bundle.putInt("other", flag);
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
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                    return;
                }
                Bundle sdf = new Bundle();
                RelaDevices relDev = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                if (relDev != null) {
                    sdf.putSerializable("device", heaterDevice);
                    sdf.putSerializable("cDevice", colDevice);
                    sdf.putInt("other", flag);
                    pushActivity(MakeAnAppointmentActivity.class, sdf);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    ToastUtils.show("设备未关联,无法预约");
                }
            }
        });

        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle sdf = new Bundle();
                if (heaterDevice != null) {
                    sdf.putSerializable("device", heaterDevice);
                }
                if (colDevice != null) {
                    sdf.putSerializable("cDevice", colDevice);
                }
                pushActivity(PowerHumidityHistoryActivity.class, sdf);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        mSetHeater.setOnSeekBtnListener(new HumidificationColorArcProgressBar.OnSeekBtnListener() {
            @Override
            public void OnOpenClick() {
                //获取当前设定的湿度
                String currentValues = "" + (int) mSetHeater.getCurrentValues();
                if (heaterDevice == null) {
                    return;
                }
                // Simulated home: the state changes only on screen, and the relation is saved with
                // open flag 1 only when user id, humidity parameter and collector are all known.
                if ("-1".equals(heaterDevice.getHomeId())) {    //虚拟体验馆
                    heaterDevice.setOpenState(true);    //确认为设备开启状态
                    updateSwicthCloseToOpen();
                    failedHeaterUI(true);
                    if (userid != null && relTempParameter != null && colDevice != null) {
                        relaDevices.setIsOpen(1);          //1为开启 设备的状态
                        loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 1, currentValues);
                    }
                } else {//在线设备通信
                    if (!AppNetWorkUtils.isNetworkAvailable(HumidificationDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                        return;
                    }
                    // With a relation, the switch is redrawn at once and
                    // HumidificationDeviceOperation sends flag 1 with the truncated set point, so
                    // 45.7 goes out as "45"; showWaitingDialog tracks the reply. Without one, the
                    // waiting dialog opens and ControlDeviceOperation takes over.
                    if (relaDevices != null) {
                        updateSwicthCloseToOpen();
                        operation.deviceSwitchOperation(appContext, heaterDevice, colDevice, publishTheme, 1, relaDevices, currentValues, showWaitingDialog);
                    } else {
                        showWaitingDialog.show();
                        new ControlDeviceOperation(appContext, heaterDevice).longIsTance(heaterDevice);
                    }
                }
            }

            @Override
            public void OnCloseClick() {
                //获取当前设定的湿度
                String currentValues = "" + (int) mSetHeater.getCurrentValues();
                // Mirror of OnOpenClick with flag 0; the seek ring is not touched here.
                if ("-1".equals(heaterDevice.getHomeId())) {    //虚拟体验馆
                    heaterDevice.setOpenState(false);
                    updateSwicthOpenToClose();
                    if (userid != null && relTempParameter != null && colDevice != null) {
                        relaDevices.setIsOpen(0);          //0为关闭 设备的状态
                        loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 0, currentValues);
                    }
                } else {
                    if (!AppNetWorkUtils.isNetworkAvailable(HumidificationDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                        return;
                    }
                    if (relaDevices != null) {
                        updateSwicthOpenToClose();
                        operation.deviceSwitchOperation(appContext, heaterDevice, colDevice, publishTheme, 0, relaDevices, currentValues, showWaitingDialog);
                    } else {
                        showWaitingDialog.show();
                        new ControlDeviceOperation(appContext, heaterDevice).longIsTance(heaterDevice);
                    }
                }
            }
        });

        mSetHeater.setOnSeekArcChangeListener(new HumidificationColorArcProgressBar.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(HumidificationColorArcProgressBar seekArc, int progress, boolean fromUser) {
                // Only records the latest progress as text; commands go out when the touch ends.
                sendTempValues02 = progress + "";
            }

            @Override
            public void onStartTrackingTouch(HumidificationColorArcProgressBar seekArc) {
                Log.i(TAG, "onStartTrackingTouch === 开始" + seekArc.getCurrentValues());
            }

            @Override
            public void onStopTrackingTouch(HumidificationColorArcProgressBar seekArc) {
                Log.i(TAG, "onStopTrackingTouch =湿度= " + seekArc.getCurrentValues());
                // The set point is sent once per drag, when the touch ends; a simulated home only
                // shows the success toast. The value is truncated to an int, so 52.9 goes out as
                // "52".
                if (heaterDevice.getHomeId().equals("-1")) {
                    ToastUtils.show("湿度设定发送成功");
                    return;
                }
                sendTempValues01 = (int) seekArc.getCurrentValues() + "";
                operation.deviceAdiustOperation(appContext, heaterDevice, colDevice, publishTheme, relTempParameter, relaDevices, sendTempValues01, showWaitingDialog);
            }

            @Override
            public void onSeekBarChanged(HumidificationColorArcProgressBar arc, int currentValues) {
                Log.i(TAG, "onSeekBarChanged === " + currentValues);
            }
        });

        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings dialog is refused for an offline device and for a device whose home
                // has jurisdiction 3.
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线，请检查设备");
                    return;
                }
                FanmiHome home = famiHomDao.searchHomeId(heaterDevice.getHomeId());
                if (home.getHomeJurisdiction() == 3) { //表示无权限
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }
                final DeviceDialog deviceDialog = new DeviceDialog(HumidificationDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deviceDialog.setSocketVisble(false);
                deviceDialog.setTitle("关联");
                deviceDialog.setFenshuiqiTag(2);
                deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                    @Override
                    public void OnCreateRelDevice() {
                        // Relating needs at least one candidate, a current AppContext home with
                        // jurisdiction other than 3, and a device count other than 8. It then
                        // opens the chooser for a result under ChangeColDeviceActivityTAG.
                        FamiHomDao famiHomDao = new FamiHomDao(appContext);
                        String homeID = AppContext.getInstance().getHomeId();
                        FanmiHome fanmiHome = famiHomDao.searchHomeId(homeID);
                        if (isRelevanceDevices != null && isRelevanceDevices.size() != 0) {
                            if (fanmiHome.getHomeJurisdiction() == 3) { //表示普通家庭用户
                                ToastUtils.show(getResources().getString(R.string.use_lelve));
                                deviceDialog.dismiss();
                                return;
                            }
                            if (heaterDevice.getDeviceCount() == 8) {
                                ToastUtils.show(getResources().getString(R.string.device_count_max));
                                deviceDialog.dismiss();
                                return;
                            }
                            DevicePurpose purpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
                            Intent intent = new Intent(HumidificationDeviceActivity.this, WallFurnaceColDeviceActivity01.class);
                            intent.putExtra("device", heaterDevice);
                            intent.putExtra("devicePurpose", purpose);
                            startActivityForResult(intent, ChangeColDeviceActivityTAG);
                            deviceDialog.dismiss();
                        } else {
                            ToastUtils.show("当前房间没有设备,请添加");
                        }
                    }
                });
                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                    @Override
                    public void OnAlterPorsDevice() {
                        // Changing the purpose hands off to ChangeDeviceUseActivity and finishes
                        // this screen.
                        Intent intent = new Intent();
                        if (heaterDevice != null) {
                            intent.putExtra("roomId", heaterDevice.getRoomId());
                            intent.putExtra("device", heaterDevice);
                        }
                        intent.setClass(HumidificationDeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
                    @Override
                    public void changerNet() {
                        if ("-1".equals(heaterDevice.getHomeId())) {
                            ToastUtils.show("虚拟体验馆无法进行网络设置");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(HumidificationDeviceActivity.this, NetWorkSettingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("device", heaterDevice);
                            intent.putExtras(bundle);
                            intent.putExtra("homeId", heaterDevice.getHomeId());
                            startActivity(intent);
                        }
                    }
                });
                deviceDialog.show();
                // Set after show(). For a real home it opens NetGroupingActivity with flag 2 and
                // finishes this screen; a simulated home returns before the dismiss and finish.
                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                    @Override
                    public void OnChengeNetGrouping() {
                        if ("-1".equals(heaterDevice.getHomeId())) {
                            ToastUtils.show("虚拟馆无法网络分组");
                            return;
                        } else {
                            Intent intent2 = new Intent();
                            intent2.putExtra("device", heaterDevice);
                            intent2.putExtra("flag", 2);
                            intent2.setClass(HumidificationDeviceActivity.this, NetGroupingActivity.class);
                            startActivity(intent2);
                        }
                        deviceDialog.dismiss();
                        finish();
                    }
                });
            }
        });
        mIvBack.setOnClickListener(this);
    }

    /**
     * Closes the collector's command output and the input stream of the link that connected last.
     */
    private void closeStream() {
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
     * Repeats the room-name lookup from loadViewLayout; the room must exist, since getRoomName is
     * called on the result.
     */
    @Override
    protected void processLogic() {
        if (famiRoomDao != null && heaterDevice != null) {
            FamiRoom famiRoom = famiRoomDao.searchRoom(heaterDevice.getRoomId());
            roomName.setText(famiRoom.getRoomName());
        }
    }

    @Override
    protected void getDataAgain() {
    }

    /*回退键监听*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and does not pass the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (reConnectDeviceDialog != null) {
                reConnectDeviceDialog.dismiss();
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Stops the receive loops before finishing, as onDestroy also does.
        if (i == R.id.iv_controldevice_back) {
            isReceiveMessage = false;
            finish();

        }
    }

    /**
     * Draws the on state. It enables the seek ring and the timing, order and history entries,
     * switches the background and status bar tint, and writes the open state to the database. It
     * then sets the timing label from stored timings and the order label from stored orders.
     */
    private void updateSwicthCloseToOpen() {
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
            List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (devTimes == null || devTimes.size() <= 0) {
                tvShowDeviceTime.setText("无定时");
            } else {
                tvShowDeviceTime.setText("已定时");
            }
            //开启按钮的时候先 从数据库查询设备有没有预约的时间
            List<DevOrder> orders = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            // StartTime is parsed as epoch milliseconds. The first order still in the future sets
            // the on label and ends the method, so an order starting 60,000 ms from now shows on.
            // Null start times are skipped; an unparsable one throws NumberFormatException.
            if (orders != null && orders.size() > 0) {
                for (DevOrder devOrder : orders) {
                    if (devOrder.getStartTime() != null) {//有可能有脏数据，这里不为null
                        long devOrderTime = Long.parseLong(devOrder.getStartTime());
                        long currentTimeMillis = System.currentTimeMillis();
                        if (devOrderTime > currentTimeMillis) {//预约时间未到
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
     * Draws the off state and sets the same timing and order labels as updateSwicthCloseToOpen.
     * Unlike it, this leaves heaterDevice's open flag and the stored state unchanged, so callers
     * set those themselves.
     */
    private void updateSwicthOpenToClose() {
        mSetHeater.setSeekEnable(false);
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        mSetHeater.setCurrentBtnState(false);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        tvShowDeviceState.setText(R.string.devicestate_areadly_off);
        if (heaterDevice != null) {
            List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (devTimes == null || devTimes.size() <= 0) {
                tvShowDeviceTime.setText("无定时");
            } else {
                tvShowDeviceTime.setText("已定时");
            }

            //从数据库查询设备有没有预约的时间
            List<DevOrder> orders = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (orders != null && orders.size() > 0) {
                for (DevOrder devOrder : orders) {
                    if (devOrder.getStartTime() != null) {//有可能有脏数据，这里不为null
                        long devOrderTime = Long.parseLong(devOrder.getStartTime());
                        long currentTimeMillis = System.currentTimeMillis();
                        if (devOrderTime > currentTimeMillis) {//预约时间未到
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
     * Enables the history, order and timing entries whatever the outcome; only the seek ring
     * follows the flag.
     */
    private void failedHeaterUI(boolean swithBoll) {
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        mSetHeater.setSeekEnable(swithBoll);
    }

    /**
     * Random-looking values are shown only while the simulated device is open; a closed one keeps
     * its current texts.
     */
    private void virHomeHeaterUI() {
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        if (heaterDevice.isOpenState()) {
            power.setText("功率:" + RadomNumberUtils.getVirPower() + "W");
            colTemp.setText("湿度:" + RadomNumberUtils.getRandTemp() + "%");
        }
    }

    /**
     * Topic names for the device's MAC id: MAC "A1B2" gives "app/A1B2" for publishing,
     * "device/A1B2", which update matches against, and "server/A1B2".
     */
    private void splicingTheme(String macId) {
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
        subscribeServerTheme = "server/" + macId;
    }

    /**
     * Same pattern for the collector: colsubscribeTheme routes type "12" humidity replies in
     * update, and colpublishTheme carries getTemp's MQTT request.
     */
    private void splicingThemeCol(String macId) {
        colpublishTheme = "app/" + macId;
        colsubscribeTheme = "device/" + macId;
        colsubscribeServerTheme = "server/" + macId;
    }

    private ProgressDialog searchDeviceDialog;
    private boolean isLanConnectDevice;
    private Dialog messageDialog;

    /**
     * Decides the relation at startup. With a stored relation, a real home gets a sync request
     * with the stored collector index, colDevice is loaded and the dialog closes. Without one, the
     * candidate count picks the path: none sends a sync with index "0" and posts
     * HOUTAI_EXCUTER_FAILED; one posts EXCUTER_FINISH then ONLY_REL_DEVICE; more than one opens
     * WallFurnaceColDeviceActivity01 with the list and "isMore" set.
     */
    public void checkRelevDevice() {
        // searchTempDevice builds the dialog shown next and fills isRelevanceDevices before the
        // branches below read it.
        searchTempDevice();
        searchDeviceDialog.show();
        if (heaterDevice != null) {
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());  //关联的设备
            if (relaDevices != null) {
                if (!heaterDevice.getHomeId().equals("-1")) {
                    pushUnLedDevice(relaDevices.getcDevIndex());
                }
                String MDeviceId = relaDevices.getMDevicesId();
                if (MDeviceId != null) {
                    colDevice = deviceDao.searchDevice(MDeviceId);
                }
                searchDeviceDialog.dismiss();
            } else {         //没有被关联的主控
                if (isRelevanceDevices == null || isRelevanceDevices.size() == 0) {
                    if (!heaterDevice.getHomeId().equals("-1")) {
                        pushUnLedDevice("0");
                    }
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else if (isRelevanceDevices.size() == 1) {
                    ToastUtils.show(getResources().getString(R.string.find_one_humidification_dev));
                    searchDeviceDialog.dismiss();
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(ONLY_REL_DEVICE);
                } else if (isRelevanceDevices.size() > 1) {
                    Intent intent = new Intent(this, WallFurnaceColDeviceActivity01.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMore", true);
                    bundle.putSerializable("isRelevanceDevices", (Serializable) isRelevanceDevices);
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("devicePurpose", devicePurpose);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    searchDeviceDialog.dismiss();
                }
            }
        }
    }

    private ScheduledExecutorService scheduler;//定时获取湿度
    private boolean isNetWorkConnect;        //判断手机wifi是否连接
    private ProgressDialog reConnectDeviceDialog;

    /**
     * Shows a progress dialog, then repeats heartbeats to the device on threadPool while isConncet
     * is true. The first success posts RESTART_CONNECT_DEVICE_SUCCESS and leaves the loop. Each
     * failure posts RESTART_CONNECT_DEVICE_FALULT and tries again at once.
     */
    private void restartConnectDevice() {
        reConnectDeviceDialog = new ProgressDialog(this);
        reConnectDeviceDialog.setTitle("正在重新连接设备...");
        reConnectDeviceDialog.setMessage("连接设备中...请稍候");
        reConnectDeviceDialog.show();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HeartBeat heartBeat = new HeartBeat();
                while (isConncet) {
                    if (heartBeat.deviceHearBeat(heaterDevice)) {
                        Message msg = new Message();
                        msg.what = RESTART_CONNECT_DEVICE_SUCCESS;
                        handler.sendMessage(msg);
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
     * 判断采集设备的网路
     */
    private void judgeColDevNetwork() {
        // Only a LAN (type 0) collector of a real home is connected here, and only while the phone
        // has a network; MQTT collectors are reached by getTemp instead.
        if ("-1".equals(colDevice.getHomeId())) {//如果是虚拟体验馆，直接退出
            return;
        }
        if (colDevice != null) {
            if (colDevice.getDeviceNetworkType() == 0) { //局域网通信
            } else {
                return;
            }
        }
        if (AppNetWorkUtils.isNetworkAvailable(this)) {
            isNetWorkConnect = true;
            if (colDevice != null) {
                connectTcp(colDevice);
            }
        } else {
            ToastUtils.show("亲没有网络，请设置网络");
        }
    }

    /**
     * 判断被控设备的网络
     */
    private void judgeHeaterDevNetWork() {
        // Same rule for the heater: only a type 0 device of a real home, with a phone network
        // present, gets a LAN link.
        if ("-1".equals(heaterDevice.getHomeId())) {//如果是虚拟体验馆，直接退出
            return;
        }
        if (heaterDevice != null) {
            if (heaterDevice.getDeviceNetworkType() == 0) { //局域网通信
            } else {
                return;
            }
        }
        if (AppNetWorkUtils.isNetworkAvailable(this)) {
            isNetWorkConnect = true;
            connectTcp(heaterDevice);
        } else {
            ToastUtils.show("亲没有网络，请设置网络");
        }
    }

    /**
     * Flips the open flag and redraws the matching switch state.
     */
    private void virDeviceState() {
        if (heaterDevice.isOpenState()) {
            heaterDevice.setOpenState(false);
            updateSwicthOpenToClose();
        } else {
            heaterDevice.setOpenState(true);
            updateSwicthCloseToOpen();
        }
    }

    private PrintStream commandOut;// 命令输出流
    private DataInputStream receiveServerMessageInput; //接收消息的输入流信息
    /**
     * Holds the link that connected last; getTemp writes to commandOut only while this is set.
     */
    private Socket socket;
    private final List<Socket> lanSockets = new CopyOnWriteArrayList<>();//每台局域网设备的连接
    private ExecutorService threadPool;
    /**
     * Keeps restartConnectDevice's retry loop running; cleared on reconnect success and in
     * onDestroy.
     */
    boolean isConncet = true;

    /**
     * 连接设备
     */
    private void connectTcp(final Device device) {
        // On success, the humidifier's streams go to AppContext and the collector's output to
        // commandOut, and each link starts its own receive loop. On error, the device is marked
        // offline (-1).
        TcpConnectListener listener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream output, DataInputStream input, Socket socket) {
                Log.i(TAG, "连接成功------>" + input + "输出：" + output);
                // LAN commands for the humidifier go out on the stream kept in AppContext, and
                // getTemp's poll of the collector on commandOut, so each link sets only its own.
                if (device == heaterDevice) {
                    appContext.setTcpConnect(true);
                    appContext.setDataOut(output);
                    appContext.setDataIn(input);
                } else {
                    commandOut = output;
                }
                // isReceiveMessage turns true for every new link. receiveServerMessageInput and
                // socket keep only the most recent link, while lanSockets keeps each one for
                // onStop.
                isLanConnectDevice = true;
                receiveServerMessageInput = input;
                isReceiveMessage = true;
                HumidificationDeviceActivity.this.socket = socket;
                lanSockets.add(socket);
                deviceThreadReceive(device, input, socket);
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "连接失败------->" + e.toString());
                // Marking the device -1 makes mRunable and getTemp skip sending to it.
                device.setDeviceNetworkType(-1);
                e.printStackTrace();
            }
        };
        // EspTcpIp receives the device's IP and port and reports the result to the listener above.
        EspTcpIp.connectDevice(device.getIP(), device.getPort(), listener);
    }

    /**
     * Shared by updateHeatUI's background checks; restartConnectDevice makes its own instance.
     */
    private HeartBeat heartBeat;

    /**
     * 接收设备回来的消息信息
     *
     * @param device
     */
    public synchronized void deviceThreadReceive(final Device device, final DataInputStream receiveServerMessageInput, final Socket socket) {
        // One loop per link, run on threadPool. Each read of up to 400 bytes is taken as one whole
        // reply. Reads under 14 bytes are dropped, and the rest are decoded as UTF-8 and parsed
        // into a Bundle. The loop ends at end of stream, on a read error, or once isReceiveMessage
        // is false, which is checked only between reads.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[400];
                int len;
                String str;
                while (isReceiveMessage) {
                    try {
                        len = receiveServerMessageInput.read(buffer);
                        // -1 means the device closed the link.
                        if (len == -1) {
                            break;
                        }
                        if (len < 14) {
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        }
                        str = new String(buffer, 0, len, "utf-8");
                        Bundle data = new Bundle();
                        data = DeviceDataJsonUtils.getDeviceDatas(str);
                        if (data != null) {
                            // A reply whose ConFlag equals this device's isMasterControl is, on
                            // the humidifier's link, a power reading. If its Relay_State differs
                            // from deviceState (set in updateHeatUI), the switch is taken as
                            // mid-change, and the handler then shows power only from 3 W up. On
                            // the collector's link it posts the humidity for DEVICE_GET_TEMP.
                            if (device == heaterDevice && data.getInt("ConFlag") == device.getIsMasterControl()) {
                                if (data.getInt("Relay_State") != deviceState) {//设备状态正在变化
                                    Message message = new Message();
                                    message.what = DEVICE_STATE_CHANGING;
                                    message.arg1 = data.getInt("Current");
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = DEVICE_GET_POWER;
                                    message.arg1 = data.getInt("Current");
                                    handler.sendMessage(message);
                                }
                            } else if (device != heaterDevice && data.getInt("ConFlag") == device.getIsMasterControl()) {     //局域网获取采集设备的湿度
                                Message msg = new Message();
                                msg.what = DEVICE_GET_TEMP;
                                msg.arg2 = data.getInt("humidity");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Log.i(TAG, "设备回复信息null");
                        }
                    } catch (IOException e) {
                        // A read failure ends this link's loop and releases its stream and socket;
                        // the other device's link goes on.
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
     * Records the open flag as deviceState for the receive loop and turns an offline mark back
     * into LAN. It then checks each LAN device with a heartbeat on threadPool and marks it -1 when
     * the heartbeat fails.
     */
    private void updateHeatUI() {
        if (heaterDevice.isOpenState()) {
            deviceState = 1;
        } else {
            deviceState = 0;
        }
        if (heaterDevice != null) {
            if (heaterDevice.getDeviceNetworkType() == -1) {
                heaterDevice.setDeviceNetworkType(0);
            }
        }
        Log.i(TAG, "homeId:" + heaterDevice.getHomeId());
        if ("-1".equals(heaterDevice.getHomeId())) {//如果是虚拟体验馆，直接退出
            return;
        }
        if (heaterDevice != null && heaterDevice.getDeviceNetworkType() == 0) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (heartBeat.deviceHearBeat(heaterDevice)) {
                    } else {
                        heaterDevice.setDeviceNetworkType(-1);
                    }
                }
            });
        } else if (heaterDevice != null && heaterDevice.getDeviceNetworkType() == -1) {
            ToastUtils.show(getResources().getString(R.string.heaterDev_offline));
            mTvTiming.setEnabled(false);
            mTvSetting.setEnabled(false);
            tvShowDeviceState.setText(getResources().getString(R.string.device_offline));
            tvShowDeviceYuyu.setEnabled(false);
            tvShowDeviceTime.setEnabled(false);
        } else if (heaterDevice != null && heaterDevice.getDeviceNetworkType() != -1) {
            mTvTiming.setEnabled(false);
            mTvSetting.setEnabled(false);
            if (heaterDevice.isOpenState()) {
                tvShowDeviceState.setText(R.string.devicestate_areadly_on);
            } else {
                tvShowDeviceState.setText(R.string.devicestate_areadly_off);
            }
            tvShowDeviceYuyu.setEnabled(true);
            tvShowDeviceTime.setEnabled(true);
        }

        if (colDevice != null) {
            if (colDevice.getDeviceNetworkType() == 0) { //局域网通信
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (heartBeat.deviceHearBeat(colDevice)) {
                        } else {
                            colDevice.setDeviceNetworkType(-1);
                        }
                    }
                });
            } else if (colDevice.getDeviceNetworkType() != -1) { //MQTT通信不处理
                colDevice.getDeviceNetworkType();
            }
        }
    }

    /**
     * MQTT observer callback. Replies on the device's topic first update its open flag from
     * Relay_State, then become handler messages by MessageType: "0" is a set-point result, "3" a
     * switch reply, "7" a relate reply when RdevIndex is not "0", and "19" a full status. Replies
     * of type "12" on the collector's topic carry humidity. Other types are ignored.
     */
    @Override
    public void update(String device, DevcieMessageBody message) {
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(device)) {
            if (!StringUtils.isEmptyOrNull(message.getRelay_State())) {
                // Relay_State "0" means closed; any other number means open.
                int deviceFlag = Integer.parseInt(message.getRelay_State());
                if (deviceFlag == 0) {//关闭设备
                    heaterDevice.setOpenState(false);
                } else {
                    heaterDevice.setOpenState(true);
                }
            }

            switch (message.getMessageType()) {
                case "0": {
                    int resultCode = Integer.valueOf(message.getResultCode());
                    Message msg = handler.obtainMessage();
                    msg.arg1 = resultCode;
                    msg.what = TEMPERATURE_CONTROL;
                    handler.sendMessage(msg);
                    break;
                }
                case "3": {
                    int msgFlag = Integer.parseInt(message.getRelay_State());
                    Message msg = new Message();
                    msg.what = DEVICE_SWITCH_STATE;
                    msg.arg1 = msgFlag;
                    handler.sendMessage(msg);
                    break;
                }
                case "7": {
                    String rdevIndex = message.getRdevIndex();//关联成功为非0，重置都是0
                    // RdevIndex "3" posts RELEVE_SUCCESS with arg1 3; "0" posts nothing.
                    if (!rdevIndex.equals(Integer.toString(0))) {
                        Message msg = new Message();
                        msg.arg1 = Integer.parseInt(rdevIndex);
                        msg.what = RELEVE_SUCCESS;
                        handler.sendMessage(msg);
                    }
                    break;
                }
                // The message object itself goes into the bundle, so RELEVE_UNFAILED can read
                // Enable_Flag, Limit_Value and Current from it.
                case "19": {
                    int i = Integer.parseInt(message.getRelay_State());       //1-2相对继电器，0-1常闭继电器，0为关，1为开
                    Message msg = handler.obtainMessage();
                    Bundle data = msg.getData();
                    data.putSerializable("deviceMessage", message);
                    msg.setData(data);
                    msg.what = RELEVE_UNFAILED;
                    //1-2相对继电器，0-1常闭继电器，0为关，1为开
                    msg.arg1 = i;
                    msg.arg2 = Integer.parseInt(message.getCurrent());  //当前功率
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme) && colsubscribeTheme.equals(device)) {
            String msgType = message.getMessageType();
            if (msgType != null) {
                switch (msgType) {
                    case "12":
                        Message msg = new Message();
                        msg.what = DEVICE_GET_TEMP;
                        // Humidity goes in arg2, the slot that DEVICE_GET_TEMP reads for real
                        // devices.
                        msg.arg2 = Integer.parseInt(message.getHumidity());
                        handler.sendMessage(msg);
                        break;
                }
            }
        }
    }

    /**
     * Candidate collectors for relating, filled by searchTempDevice and searchMasterControl. Index
     * 0 is taken by the single-candidate and relate-success paths.
     */
    private List<Device> isRelevanceDevices = null;
    private DeviceDao deviceDao;
    /**
     * The related collector, set from the stored relation, a single candidate or a relate reply.
     * The humidity poll does nothing while it is null.
     */
    private Device colDevice;
    private String colsubscribeTheme;
    private String publishTheme;
    private String subscribeTheme;
    private String colpublishTheme;
    private String subscribeServerTheme;
    private String colsubscribeServerTheme;

    /**
     * 关联搜索耗时操作，在子线程中进行
     */
    public void searchMasterControl(final RelevantParameter parameter) {
        // Runs on threadPool over datas. Each device's purpose useCode and the parameter's FunCode
        // are parsed as hex and ANDed, and any shared bit makes the device a candidate: FunCode
        // "4" with useCode "0C" (12) gives 12 & 4 = 4, so it is added. Devices without a found
        // purpose are skipped. Results are appended without clearing the list, and EXCUTER_FINISH
        // is posted before the outcome.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                int needFuncode = Integer.parseInt(parameter.getFunCode(), 16);
                for (Device d : datas) {
                    int deviceTag = 0;
                    DevicePurpose purpose = devicePurposeDao.getPurposeIdToPurpose(d.getPurposeId());
                    if (purpose == null) {
                        continue;
                    }
                    String useCode = purpose.getuseCode();
                    deviceTag = Integer.parseInt(useCode, 16);
                    //查询主控设备 是否包含需要的功能code
                    if ((deviceTag & needFuncode) != 0) {
                        isRelevanceDevices.add(d);
                    }
                }
                if (isRelevanceDevices == null || isRelevanceDevices.size() <= 0) {//没有搜索到符合条件的设备
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else {
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_SUCCESS);
                }
            }
        });
    }

    /**
     * Index chosen in the parameter dialog; onSumbit also uses it as the candidate index.
     */
    private int position = 0;
    private RelevantParameter relevantParameter;         //需要的控制参数

    /**
     * Collects the room's devices with purpose ids "28", "29" and "39", in that order. A heater
     * without a purpose posts HOUTAI_EXCUTER_FAILED.
     */
    public void searchTempDevice() {
        // The dialog is only built here; checkRelevDevice shows it. The Runnable is invoked with
        // run(), so the queries run on the calling thread and the list is filled before this
        // method returns. Results are appended to whatever isRelevanceDevices already holds.
        searchDeviceDialog = new ProgressDialog(this);
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        new Runnable() {
            @Override
            public void run() {
                DevicePurpose purposeIdToPurpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
                if (purposeIdToPurpose == null) {
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else {
                    String roomId = heaterDevice.getRoomId();
                    List<Device> devices28 = deviceDao.serarchForPidUse(roomId, "28");
                    List<Device> devices29 = deviceDao.serarchForPidUse(roomId, "29");
                    List<Device> devices39 = deviceDao.serarchForPidUse(roomId, "39");
                    if (devices28 != null && devices28.size() != 0) {
                        isRelevanceDevices.addAll(devices28);
                    }
                    if (devices29 != null && devices29.size() != 0) {
                        isRelevanceDevices.addAll(devices29);
                    }
                    if (devices39 != null && devices39.size() != 0) {
                        isRelevanceDevices.addAll(devices39);
                    }
                }
            }
        }.run();
    }

    private List<Device> datas = null;
    private FamiRoomDao famiRoomDao;
    private String currentRoomId;
    private DevicePurposeDao devicePurposeDao;
    private HashSet<Device> deviceHashSets;
    private String sendTempValues01;
    private String sendTempValues02;

    private String userid;
    private DevicePurpose devicePurpose;
    private ProgressDialog showWaitingDialog;        //等待设备回复的Dialog

    /**
     * Parsed from AppContext in onCreate and passed into each MQTT command.
     */
    private Integer homeId;
    private AppContext appContext;
    private Device itemDevice;
    private Device heaterDevice;                         //被控设备
    private boolean isReceiveMessage = false;            //是否继续接收设备消息
    private boolean isReceiveInformation = false;        //判断是否收到数据

    private HumidificationColorArcProgressBar mSetHeater;    //设备环的显示
    private RelaDevicesDao relaDevicesDao;
    /**
     * The stored relation for this device, or null when it has none; many branches switch on its
     * presence. It is reloaded in onResume and after a server upload succeeds, and written back in
     * onPause.
     */
    private RelaDevices relaDevices;

    private int sync_on = 1;    //1为开启，0为关闭
    private RelationLoadingServer loadingServer;
    private RelevantParameter relTempParameter;                    //需要的控制参数
    private String devicePurposeName;    //设备用途名称
    private boolean isRelaDevice = false;
    /**
     * Shared instance from getInstance; its future is cancelled when a set-point reply arrives.
     */
    HumidificationDeviceOperation operation;

    /**
     * Picks the relation parameter whose hex FunCode equals 4, such as "4" or "04". If several
     * match, the last one wins; if none do, relTempParameter keeps its earlier value, which is
     * null at first.
     */
    public void searchTempParameter() {
        RelevantParameterDao parameterdao = new RelevantParameterDao(appContext);
        List<RelevantParameter> relevantParameters = parameterdao.getRelevantParameters();
        if (relevantParameters == null) {
            Log.i(TAG, "关联参数表是空的");
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter relpa : relevantParameters) {
                int funcode = Integer.parseInt(relpa.getFunCode(), 16);
                if (funcode == 4) {
                    relTempParameter = relpa;
                    LogUtil.i(TAG, relTempParameter.getFunCode() + "这个是获得的湿度控管参数 " + relTempParameter.getRelevantparm());
                }
            }
        }
    }

    /**
     * Starts relating the candidate at position. Simulated homes save at once with the first
     * candidate. Real homes need a network, a connected MQTT client, and neither device offline.
     * Then two LAN (type 0) devices go through sendLanCorrelationMessage, two MQTT (type 1)
     * devices through sendCorrelationMessage, and mixed types, such as heater 0 with collector 1,
     * are refused.
     */
    public void onSumbit() {
        searchTempParameter();
        if ("-1".equals(heaterDevice.getHomeId())) {
            loadingServer.saveRelaDevices(appContext, userid, isRelevanceDevices.get(0), heaterDevice, relTempParameter, 0, "20", "1");
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(getResources().getString(R.string.relevant_humidification_success));
            return;
        }
        if (!NetWorkUtils.isOnline(this)) {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            return;
        }
        if (!mqttClient.isConnected()) {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            return;
        }
        final Device colDevice = isRelevanceDevices.get(position);                         //采集设备
        if (heaterDevice == null || isRelevanceDevices.get(0) == null) {
            return;
        }
        if (heaterDevice.getDeviceNetworkType() == -1 || colDevice.getDeviceNetworkType() == -1) {
            ToastUtils.show(getResources().getString(R.string.device_online));
            return;
        }
        if (heaterDevice.getDeviceNetworkType() == 0 && colDevice.getDeviceNetworkType() == 0) {//都是局域网
            messageDialog.show();
            sendLanCorrelationMessage(colDevice, heaterDevice);
        } else if (heaterDevice.getDeviceNetworkType() == 1 && colDevice.getDeviceNetworkType() == 1) {
            sendCorrelationMessage(colDevice, heaterDevice);
        } else {
            ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
        }
    }

    /**
     * 发送关联的指令
     *
     * @param cDevice
     * @param heaterDevice
     */
    private void sendCorrelationMessage(Device cDevice, Device heaterDevice) {
        // Publishes a relate-add command to the device's "app/" topic, with index 0, the
        // collector's purpose use code as bytes and its isMasterControl value. The reply returns
        // through update as type "7". isReceiveInformation is cleared after the 6 s timer starts;
        // the timer reads it only after its sleep.
        String publishTheme = "app/" + heaterDevice.getmMacId();
        Integer power = Long.valueOf((System.currentTimeMillis() / 1000) / 60).intValue();
        Short seq = 1;
        byte index = 0;
        // The purpose is looked up by the collector's purpose name and must exist, since
        // getuseCode is called on it.
        DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(cDevice.getDevicePurpose());
        String useCode = devicePurpose.getuseCode();
        byte[] code = ByteUtil.hexStringToBytes(useCode);
        Integer MasterControl = cDevice.getIsMasterControl();

        CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, heaterDevice, cDevice, userid, power, seq, (byte) 0, homeId, StaticConfig.CONTENT_RELATE_ADD,
                index, code, MasterControl);
        correlationSubsrcibeTheme = "device/" + heaterDevice.getmMacId();
        showDialog();
        syncThreadTimeout();
        isReceiveInformation = false;
    }

    private void sendLanCorrelationMessage(Device conDevice, Device heaterDevice) {
        // Opens links to both devices on port "8267". Only the first link's success sets
        // isZhukongZaixian. When the device link connects, the relate command is written only if
        // that flag is already set; otherwise ZHUKONG_OFFLINE is posted. Replies are read on
        // threadPool by setCLientThreadReceive, whose loop needs isReceiveMessage true.
        isReceiveMessage = true;
        final String correlationCommand = getCorrelationCommand(heaterDevice, conDevice, 0);
        Log.i(TAG, "主控设备Ip：" + conDevice.getIP());
        EspTcpIp.connectDevice(conDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream output, DataInputStream dataIn, Socket socket) {
                isZhukongZaixian = true;
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });
        Log.i(TAG, "从控设备Ip：" + heaterDevice.getIP());
        EspTcpIp.connectDevice(heaterDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(final PrintStream output, final DataInputStream dataIn, Socket socket) {
                if (isZhukongZaixian) {
                    isReceiveInformation = false;
                    output.print(correlationCommand);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            setCLientThreadReceive(dataIn);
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
     * Set only by the first connection's success in sendLanCorrelationMessage.
     */
    private boolean isZhukongZaixian;

    /**
     * 接收设备回来的消息信息
     *
     * @param dataIn
     */
    public void setCLientThreadReceive(DataInputStream dataIn) {
        // Blocks the calling thread while isReceiveMessage stays true, until the device closes the
        // connection. Each read of 14 bytes or more that parses is posted as LAN_SET_RELEVE_SUCCESS.
        byte[] buffer = new byte[400];
        int len;
        String str;
        while (isReceiveMessage) {
            Log.i(TAG, "等待收取设备回复信息");
            if (dataIn != null) {
                try {
                    len = dataIn.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    if (len < 14) {
                        Log.i(TAG, "过滤垃圾消息");
                        continue;
                    }
                    str = new String(buffer, 0, len, "utf-8");
                    Log.i(TAG, "收到设备的信息" + str);
                    Message message = Message.obtain();
                    Bundle data = new Bundle();
                    data = DeviceDataJsonUtils.getDeviceDatas(str);
                    if (data != null) {
                        // Any reply that parses is posted here, whatever its type; the handler
                        // case then looks only at RIndex.
                        message.what = LAN_SET_RELEVE_SUCCESS;
                        message.setData(data);
                        handler.sendMessage(message);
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
     * Marks a reply received, so a pending syncThreadTimeout posts nothing, then closes the
     * setting dialog.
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
     * 获取局域网关联指令
     *
     * @param key
     * @param colDevice
     * @param tag
     * @return
     */
    private String getCorrelationCommand(Device key, Device colDevice, int tag) {
        // Builds the LAN relate command text from the device id, the collector's id, MAC, category
        // and purpose use code, and the user id from TimeBucketUtil.
        String userid = TimeBucketUtil.getUserId(this);
        DevicePurpose purpose = devicePurposeDao.searchDevicePurposeName(colDevice.getDevicePurpose());
        return CommandSpliceUtil.getRelateCommand(key.getDeviceId(), "1", "0", colDevice.getDeviceId(), colDevice.getmMacId(), colDevice.getCategory(), purpose.getuseCode(), "1", userid).toString();
    }

    private MaterialDialog revMaterialDialog;
    String correlationSubsrcibeTheme;

    /**
     * 同步超时处理
     */
    private void syncThreadTimeout() {
        // Waits 6 s on threadPool, then posts TIMIOUT unless a reply set isReceiveInformation in
        // the meantime. An interrupt ends the wait early and applies the same check.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000);
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(TIMIOUT);
                    }
                }
            }
        });
    }

    /**
     * Starts the humidity poll: a new single-thread scheduler runs the task at once and then every
     * 3000 ms. A simulated collector gets a RadomNumberUtils value. A LAN collector gets the
     * command written to commandOut when a socket exists. An MQTT collector gets a collect request
     * on colpublishTheme.
     */
    private void getTemp() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Catching every Exception keeps the task scheduled, because an exception escaping
                // a scheduleAtFixedRate task cancels its later runs.
                try {
                    if (isOpen) {
                        return;
                    }
                    if (colDevice != null) {
                        Message message = new Message();
                        if ("-1".equals(colDevice.getHomeId())) {
                            int temp = RadomNumberUtils.getRandTemp();
                            message.what = DEVICE_GET_TEMP;
                            message.arg1 = temp;
                            handler.sendMessage(message);
                        } else {
                            Integer power = Long.valueOf((System.currentTimeMillis() / 1000) / 60).intValue();
                            Short seq = 1;
                            String tempCmd = CommandSpliceUtil.getTempCommand(colDevice, userid);
                            if (colDevice.getDeviceNetworkType() == 0) {
                                if (socket != null && commandOut != null) {
                                    commandOut.println(tempCmd);
                                    commandOut.flush();
                                } else {
                                    Log.i(TAG, "没有和设备进行连接，没有获得相应的通道，或者禁止访问功率，开关正在控制中");
                                }
                            } else if (colDevice.getDeviceNetworkType() == 1) {
                                if (mqttClient.isConnected()) {
                                    CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, power, seq, (byte) 0, homeId);
                                } else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                }
                            } else {
                                Log.i(TAG, "设备网络状态不正常");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Sets isRelaDevice from the database only for the purpose name "电暖器"; other purposes leave it
     * as it was.
     */
    private void checkRelationDevice() {
        String devicePurposeString = heaterDevice.getDevicePurpose();
        switch (devicePurposeString) {
            case "电暖器": //电暖器
                boolean searchSDevicePurposeAlready = relaDevicesDao.searchSDevicePurposeAlready(heaterDevice.getDeviceId());
                if (searchSDevicePurposeAlready) {
                    isRelaDevice = true;
                } else {
                    isRelaDevice = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first power poll runs after 5000 ms; mRunable reposts itself every 3000 ms after that.
     */
    private void getPowerMyHandler() {
        //开始轮询电量
        handler.postDelayed(mRunable, 5000);
    }

    /**
     * Sticky subscriber, so the last EventOutTime posted is also delivered on registration. Device
     * flag "2" with a bundle opens the timing, order or history screen named by the function flag;
     * other flags are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime time) {
        if (time.getBundle() != null && time.getFunctionFlag() != null && time.getDeviceFlag() != null) {
            if (time.getDeviceFlag().equals("2")) {
                Log.i("66666666666666666", "是否调用======定时预约电暖器");
                if (time.getFunctionFlag().equals("DEVICE_TIME")) {
                    pushActivity(DeviceTimingActivity.class, time.getBundle());
                } else if (time.getFunctionFlag().equals("DEVICE_ORDER")) {
                    pushActivity(MakeAnAppointmentActivity.class, time.getBundle());
                } else if (time.getFunctionFlag().equals("DEVICE_HISTORY")) {
                    pushActivity(PowerHistoryActivity.class, time.getBundle());
                }
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    /**
     * Same event type at priority 1, so onSwitchClick at priority 2 receives it first. A sync_on
     * of 1 sets this screen's sync_on to 0, and device flag "2" posts DEVICE_OFFLINE.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime time) {
        if (time.getSync_on() != 0) {
            if (time.getSync_on() == 1) {
                sync_on = 0;
            }
        }
        if (time.getDevice() != null) {
            if (time.getDevice().equals("2")) {
                if (handler != null) {
                    Log.i("66666666666666666", "是否调用===========");
                    handler.sendEmptyMessage(DEVICE_OFFLINE);
                }
            }
        }
    }

    /**
     * Device flag "2" together with over-time flag "2" posts INFORMATION_WAIT_OVERTIME, which
     * redraws the switch from the last known state.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchClick(EventOutTime time) {
        if (time.getDevice() != null) {
            if (time.getDevice().equals("2")) {
                if (time.getOverTime() != null) {
                    if (time.getOverTime().equals("2")) {
                        if (handler != null) {
                            Log.i("66666666666666666", "是否调用===========INFORMATION_WAIT_OVERTIME");
                            handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps RelationLoadingServer's upload result flag to a handler code; other flags are ignored.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onServerReply(EventLoadingServer server) {
        if (server.getFlag().equals(EventLoadingServer.LOADING_SUCCESS)) {
            handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
        } else if (server.getFlag().equals(EventLoadingServer.LOADING_FAILED)) {
            handler.sendEmptyMessage(RELEVE_FAILED);
        } else if (server.getFlag().equals(EventLoadingServer.CACHE_OVERFLOW_MAX)) {
            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
        }
    }

    /**
     * Sync dialog shown after each task-sync request from pushUnLedDevice. bLedThread is
     * inherited, and the DEVICE_OFFLINE and RELEVE_UNFAILED cases set it true.
     */
    public void UnledOverTimeThread() {
        showProgressDialog("正在同步设备状态", bLedThread, heaterDevice, "2");
    }

    /**
     * The label depends on the purpose name: a name containing "加湿" uses the humidification texts
     * and any other name the dehumidification texts; state 1 picks the on text.
     */
    private void showValveState(int state) {
        if (devicePurposeName.contains("加湿")) {
            if (state == 1) {
                valveState.setText(R.string.humidification_on);
            } else {
                valveState.setText(R.string.humidification_off);
            }
        } else {
            if (state == 1) {
                valveState.setText(R.string.dehumidification_on);
            } else {
                valveState.setText(R.string.dehumidification_off);
            }
        }
    }
}
