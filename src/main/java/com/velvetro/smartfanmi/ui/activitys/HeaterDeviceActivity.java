/*
 * Runs the control screen for one heater: it shows the heater's power, the room temperature from a
 * related temperature-collector device, and an on/off switch with a setpoint arc. onCreate reads
 * the heater from the intent, builds its topics, and looks for collectors in the same room so it
 * can relate the heater to one. Commands go out as UDP packets in local mode or as MQTT publishes
 * on "app/<mac>". Replies come back through update() (MQTT), TCP read loops and EventBus events,
 * and each is turned into a Message for the main-thread handler, whose switch redraws the views.
 * Two polls ask for power and temperature every 3 s between onResume and onPause, and a home id of
 * "-1" takes a simulated path with random values and no device traffic.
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

import com.velvetro.smartfanmi.DeviceOperation.AbnormalStateOperation;
import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.HeaterDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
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
import com.velvetro.smartfanmi.listener.OnDeviceAbnormalSettingListener;
import com.velvetro.smartfanmi.listener.OnDiagnosisDeviceSettingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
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

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IDeviceInfomationObserver so that the MQTT receive service can call update(topic,
 * body). subscribeToDeviceData adds the registration and onPause removes it.
 */
public class HeaterDeviceActivity extends BaseActivity implements IDeviceInfomationObserver{
    /**
     * Set to the heater's "device/<mac>" topic each time a relate command goes out, whether by
     * MQTT or by UDP.
     */
    String correlationSubsrcibeTheme ;
    private static final  String TAG = HeaterDeviceActivity.class.getName();
    /**
     * Message codes read through handler.what. Background threads, the MQTT observer and the
     * EventBus subscribers post these codes, so every view change happens on the main thread. The
     * switch also handles the literal codes 61 and 65.
     */
    private static final int DEVICE_GET_POWER=0x00;
    private static final int DEVICE_GET_TEMP=0x01;
    private static final int INFORMATION_WAIT_OVERTIME = 2;
    private static final int DEVICE_OFFLINE = 3;
    private static final int RESTART_CONNECT_DEVICE = 4;
    private static final int RESTART_CONNECT_DEVICE_SUCCESS = 5;
    private static final int RESTART_CONNECT_DEVICE_FALULT = 6;
    private static final int HOUTAI_EXCUTER_FAILED = 7;
    private static final int HOUTAI_EXCUTER_SUCCESS = 8;
    private static final int EXCUTER_FINISH = 9;
    private static final int CHOOSE_PARMAS_DIALOG = 10;
    private static final int NETWORK_ENVIROMATION = 11;
    private static final int LAN_SET_RELEVE_SUCCESS = 12;
    private static final int UNLED_DEVICE = 13;
    private static final int TIMIOUT = 14;
    private static final int ZHUKONG_OFFLINE = 15;
    private static final int RELEVE_SUCCESS = 16;
    private static final int RELEVE_FAILED = 17;
    private static final int NO_COL_DEVICE = 19;
    private static final int VIRTUAL_HOME_HEATER = 20;
    private static final int ONLY_REL_DEVICE = 21;
    private static final int RELEVE_SUMBIT_SERVER = 22;
    private static final int TEMPERATURE_CONTROL = 23;
    private static final int CACHE_OVERFLOW_MAX = 24;
    /**
     * Request code for the collector picker opened with startActivityForResult. onActivityResult
     * acts only when this code comes back with result code 1.
     */
    private static final int ChangeColDeviceActivityTAG = 51;
    private  Device colDevice;
    /**
     * Loop condition of the reconnect thread in restartConnectDevice. It is cleared after a
     * successful reconnect and in onDestroy.
     */
    boolean isConncet = true ;
    /**
     * Keeps the TCP read loops running. It is set when connectTcp opens a link or a LAN relate
     * starts. It is cleared by the back button, by onDestroy and by an IOException in
     * deviceThreadReceive. A cleared flag only ends a loop once that loop's blocking read returns.
     */
    private boolean isReceiveMessage = false;
    /**
     * Reply marker for the 6 s timer in syncThreadTimeout. It is cleared when a relate command is
     * sent and set by TEMPERATURE_CONTROL or dismissDialog. If it is still false when the timer
     * wakes, TIMIOUT is posted.
     */
    private boolean isReceiveInformation=false;
    SystemBarTintManager tintManager;
    private AbnormalStateOperation abnormalStateOperation;
    private AppContext appContext;
    /**
     * isLanConnectDevice is set once a TCP link to a device opens. isNetWorkConnect is set when a
     * device link is attempted while the network is available.
     */
    private boolean isLanConnectDevice,isNetWorkConnect;
    private boolean isZhukongZaixian;
    /**
     * Streams and socket of the most recent link opened by connectTcp. A later link overwrites
     * them, and onDestroy closes whatever is held here at that point.
     */
    private PrintStream commandOut;
    private DataInputStream receiveServerMessageInput;
    private Socket socket;

    private ColorArcProgressBar  mSetHeater;
    private TextView roomName, power,colTemp,tvShowDeviceYuyu,tvShowDeviceTime,tvShowDeviceState,valveState;
    private TextView tvDevName;
    private RelativeLayout rlBg;
    private LinearLayout mTvTiming,mTvOrder, mTvSetting;
    private ImageView mIvBack,mIvShare;
    private FamiRoomDao famiRoomDao;
    private FamiHomDao famiHomDao;
    private MaterialDialog revMaterialDialog;
    private RelaDevices relaDevices;
    private DeviceDao deviceDao;
    private int deviceState = 0;
    private int heaterDevState = 0 ;
    private List<Device> datas = null;
    private DevicePurposeDao devicePurposeDao;

    private RelaDevicesDao relaDevicesDao;
    private HeartBeat heartBeat;
    private ProgressDialog reConnectDeviceDialog;
    private  ScheduledExecutorService scheduler ;

    private DevOrderDao devOrderDao;
    private DevTimeDao devTimeDao;
    private ProgressDialog searchDeviceDialog;
    private ProgressDialog showWaitingDialog;
    private Device heaterDevice;
    /**
     * Collector candidates passed as the "devices" extra to DeviceCorelationActivity.
     * HOUTAI_EXCUTER_SUCCESS merges isRelevanceDevices into this set, so Device equality decides
     * which entries count as duplicates.
     */
    private HashSet<Device> deviceHashSets;
    /**
     * Candidate temperature collectors in the heater's room, from deviceDao.searchForCollect.
     * Index 0 is the collector whenever a relation is saved. searchTempDevice also assigns this
     * field from its own background thread.
     */
    private List<Device> isRelevanceDevices;
    /**
     * relevantParameter is the entry picked in the parameter dialog. relTempParameter is the entry
     * whose function code is 0x01; searchTempParameter finds it, and it is passed to every
     * relation save and setpoint command.
     */
    private RelevantParameter relevantParameter, relTempParameter;
    /**
     * Index of the item picked in the parameter dialog. onSumbit also uses it to pick from
     * isRelevanceDevices. It starts at 0.
     */
    private int position = 0;
    private String currentRoomId;

    private Dialog messageDialog;
    /**
     * True between onPause and the next onResume. Both polls check it and skip their work while it
     * is set. It is not the heater's on/off state; onResume uses a local variable of the same name
     * for that.
     */
    private boolean isOpen;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its messages run on the main looper. onDestroy sets it to null.
     */
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is a power reading in watts, taken from the TCP "Current" field or a random
                // virtual value. It is shown only while the heater is on; for example, arg1 = 850
                // prints 850W.
                case DEVICE_GET_POWER:
                    if(heaterDevice.isOpenState()){
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                        valveState.setText(R.string.heaterDevice_on);
                    }else{
                        power.setText("功率:--W");
                        valveState.setText(R.string.heaterDevice_off);
                    }
                    break;
                // Virtual-home heaters show arg1, which getTemp fills with a random value. Real
                // heaters show arg2, the collector temperature from MQTT type "12" or a TCP reply,
                // and only while a collector is known and not offline (-1). For example, arg2 = 21
                // prints 21℃.
                case DEVICE_GET_TEMP:
                    if (heaterDevice.getHomeId().equals("-1")){
                        colTemp.setText("室温:" + msg.arg1+"℃");
                    }else{
                        if (colDevice != null && colDevice.getDeviceNetworkType() != -1) {
                            colTemp.setText("室温:" + msg.arg2+"℃");
                        }else{
                            colTemp.setText("室温:--℃");
                        }
                    }
                    break;
                // Posted by onEventOutTime. Marking the heater offline (-1) makes mRunable skip
                // its sync commands. The timing, appointment and status views are disabled before
                // the switch is drawn as off.
                case DEVICE_OFFLINE:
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
                // Opens the reconnect dialog and starts the heartbeat loop of restartConnectDevice
                // on the pool.
                case RESTART_CONNECT_DEVICE:
                    restartConnectDevice();
                    break;
                // Clears the reconnect flag and opens fresh TCP links to both the heater and the
                // collector. Each link that succeeds starts its own read loop through connectTcp.
                case RESTART_CONNECT_DEVICE_SUCCESS:
                    ToastUtils.show("重新连接上设备，现在可以使用了");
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
                case EXCUTER_FINISH:
                    if(searchDeviceDialog.isShowing()) searchDeviceDialog.dismiss();
                    break;
                // Posted when no collector is found: the heater has no purpose record, the
                // candidate list is empty, or a parameter search matched nothing. The buttons stay
                // enabled, but failedHeaterUI(false) disables the temperature seek arc.
                case HOUTAI_EXCUTER_FAILED:
                    if (searchDeviceDialog != null && searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    if (revMaterialDialog != null){
                        revMaterialDialog.dismiss();
                    }
                    ToastUtils.showLong("无温度采集设备,自动关联失败");
                    failedHeaterUI(false);
                    break;
                // The parameter search found candidates. They are merged into the set, and the
                // heater, chosen parameter and room go as extras to DeviceCorelationActivity.
                case HOUTAI_EXCUTER_SUCCESS:
                    if (searchDeviceDialog.isShowing()) searchDeviceDialog.dismiss();
                    Log.i(TAG,"搜索的设备：" + deviceHashSets.size());
                    for (Device device : isRelevanceDevices){
                        deviceHashSets.add(device);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("devices", deviceHashSets);
                    intent.putExtra("device", heaterDevice);
                    intent.putExtra("params", relevantParameter);
                    intent.putExtra("roomId", currentRoomId);
                    intent.setClass(HeaterDeviceActivity.this, DeviceCorelationActivity.class);
                    startActivity(intent);
                    break;
                // arg1 is a bit mask of function codes, and each stored parameter whose hex
                // funCode shares a bit with it is offered. For example, mask 1 keeps "03" (3 & 1 =
                // 1) and drops "04" (4 & 1 = 0). A null table ends the case with a toast and no
                // dialog.
                case CHOOSE_PARMAS_DIALOG:
                    int choosefuncode = msg.arg1;
                    if(searchDeviceDialog.isShowing()) searchDeviceDialog.dismiss();
                    List<RelevantParameter> dataRelevant = new RelevantParameterDao(appContext).getRelevantParameters();
                    final List<RelevantParameter> rps = new ArrayList<>();
                    if (dataRelevant == null) {
                        Log.i(TAG, "关联参数表是空的");
                        ToastUtils.show("app出现异常");
                        break;
                    }else{
                        for (RelevantParameter rp :dataRelevant){
                            if ((Integer.parseInt(rp.getFunCode(), 16) & choosefuncode) != 0){
                                    rps.add(rp);
                            }
                        }

                    }
                    // The funCode strings are used as item labels in the same order as rps, so one
                    // index addresses both.
                    String[] funCodes = new String[rps.size()];
                    for (int i=0; i<rps.size(); i++){
                        funCodes[i] = rps.get(i).getFunCode();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(HeaterDeviceActivity.this);
                    setTitle(getResources().getString(R.string.choose_parms));
                    builder.setSingleChoiceItems( funCodes,1,new DialogInterface.OnClickListener(){

                        public void onClick (DialogInterface dialog,int which) {
                            position = which;

                        }
                    });

                    builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            // OK takes the parameter at position and starts searchMasterControl.
                            // That search reports back with EXCUTER_FINISH followed by
                            // HOUTAI_EXCUTER_SUCCESS or HOUTAI_EXCUTER_FAILED.
                            relevantParameter = rps.get(position);
                            searchMasterControl(relevantParameter);
                        }

                    });
                    builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                        }

                    });

                    builder.show();
                    break;
                case CACHE_OVERFLOW_MAX:
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
                // Posted by onSwitchClick when a switch command times out. It closes both waiting
                // dialogs and redraws the switch from the heater's current open flag.
                case INFORMATION_WAIT_OVERTIME:
                    if (messageDialog != null){
                        messageDialog.dismiss();
                    }
                    if (showWaitingDialog != null)
                        showWaitingDialog.hide();
                    if (heaterDevice.isOpenState()){
                        updateSwicthCloseToOpen();
                    }else {
                        updateSwicthOpenToClose();
                    }
                    break;
                // Result of a setpoint command, MQTT type "0", with ResultCode in arg1. It cancels
                // operation.future when one exists and sets isReceiveInformation, so
                // syncThreadTimeout posts nothing for this command. In remote mode the reply also
                // shows the heater is reachable by MQTT (type 1). ResultCode 0 counts as success.
                case TEMPERATURE_CONTROL:
                    if (operation.future != null){
                        operation.future.cancel(true);
                    }
                    isReceiveInformation = true;
                    showWaitingDialog.hide();
                    if (!isLocalModel()) {
                        heaterDevice.setDeviceNetworkType(1);
                    }
                    if (msg.arg1 == 0){
                        ToastUtils.show("温控设定发送成功");
                    }else{
                        ToastUtils.show("温控设定发送失败");
                    }
                    break;
                // The collector picker returned no device, so the switch button is drawn off and
                // the seek arc is disabled.
                case NO_COL_DEVICE:
                    mSetHeater.setCurrentBtnState(false);
                    failedHeaterUI(false);
                    break;
                // Posted after a virtual-home relation is saved or the picker returns a device. It
                // reloads the relation record, so the switch and seek handlers see it, then fills
                // in random power and temperature.
                case VIRTUAL_HOME_HEATER:
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    mSetHeater.setCurrentBtnState(false);
                    virHomeHeaterUI();
                    break;
                // Exactly one collector candidate was found. In a virtual home the relation is
                // saved at once with setpoint "20" and index "1", with no device traffic.
                // Otherwise onSumbit sends a relate command, and the outcome arrives later as
                // RELEVE_SUCCESS or TIMIOUT.
                case ONLY_REL_DEVICE:
                    LogUtil.i(TAG, "获取一个温度采集设备");
                    searchDeviceDialog.dismiss();
                    if (heaterDevice.getHomeId().equals("-1")){
                        colDevice = isRelevanceDevices.get(0);
                        loadingServer.saveRelaDevices(appContext,userid,colDevice,heaterDevice,relTempParameter,0,"20","1");
                        handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                        ToastUtils.show(getResources().getString(R.string.relevant_success));
                        break;
                    }
                    onSumbit();
                    isRelaDevice = true;
                    break;
                // Posted after a relation save succeeds. In local mode the collector is reloaded
                // from the saved relation and marked as reachable over the LAN (type 0), so the
                // temperature poll addresses it by UDP.
                case RELEVE_SUMBIT_SERVER:
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    if (isLocalModel() && relaDevices != null){
                        colDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                        colDevice.setDeviceNetworkType(0);
                    }
                    ToastUtils.show(getResources().getString(R.string.relevant_success));
                    break;
                // The 6 s relate timer expired without a reply. Only the dialogs are closed and no
                // relation is saved.
                case TIMIOUT:
                    messageDialog.dismiss();
                    if (showWaitingDialog != null){
                        showWaitingDialog.hide();
                    }
                    break;
                // A LAN relate reply is taken as an MQTT relate reply is: with the index the device
                // gave as RIndex, and left alone without one.
                case LAN_SET_RELEVE_SUCCESS:
                    if (StringUtils.isEmptyOrNull(msg.getData().getString("RIndex"))) {
                        break;
                    }
                    // No break follows, so execution continues into RELEVE_SUCCESS with the parsed
                    // index in arg1. A non-numeric RIndex throws NumberFormatException here.
                    msg.arg1 = Integer.parseInt(msg.getData().getString("RIndex"));
                case RELEVE_SUCCESS:
                    dismissDialog();
                    LogUtil.e(TAG, "设备关联成功");
                    Log.i(TAG, "功率值：" + msg.arg1);
                    // arg1 holds the rdevIndex from the type "7" message, or a LAN reply's
                    // RIndex, and is stored as text; for example, 2 becomes "2".
                    String relevantDevNum = msg.arg1 + "";
                    heaterDevice.setOpenState(true);
                    failedHeaterUI(true);
                    // Local mode saves the relation to the database and posts RELEVE_SUMBIT_SERVER
                    // only when that save returns true. Remote mode passes the same values (closed
                    // flag 0, setpoint "20", the device's index) to saveRDataAndUpServer.
                    if(isLocalModel()){
                        boolean flags = loadingServer.saveRelaDevices(appContext, userid, isRelevanceDevices.get(0),
                                heaterDevice, relTempParameter, 0,"20",relevantDevNum);
                        if (flags){
                            handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
                        }

                    } else {
                        loadingServer.saveRDataAndUpServer(heaterDevice, isRelevanceDevices.get(0), relTempParameter,
                                0, "20", relevantDevNum);
                    }
                    // The first candidate becomes the collector, and its topics are built so that
                    // getTemp and update() can address it. The arc then starts at 25.
                    colDevice = isRelevanceDevices.get(0);
                    if (colDevice != null && !StringUtils.isEmpty(colDevice.getDeviceId())){
                        splicingThemeCol(colDevice.getmMacId());
                    }
                    mSetHeater.setCurrentValues(25.0f);
                    break;
                case RELEVE_FAILED:
                    ToastUtils.show("关联失败");
                    break;
                // Built by update() from an MQTT type "19" message. arg1 is Relay_State, arg2 is
                // Current, and the whole body travels in the bundle under "deviceMessage".
                // Enable_Flag, Limit_Value and Current in that body must parse as numbers or this
                // case throws.
                case UNLED_DEVICE:
                    bLedThread = true;
                    closeProgressDialog();
                    int ledflag = msg.arg1;
                    if (!isLocalModel()) {
                        heaterDevice.setDeviceNetworkType(1);
                    }
                    DevcieMessageBody devcieMessageBody =(DevcieMessageBody) msg.getData().get("deviceMessage");
                    int enableFlag = Integer.parseInt(devcieMessageBody.getEnable_Flag());
                    theDeviceHasBeenManuallyReset(enableFlag, heaterDevice, HeaterDeviceActivity.this);
                    // With a relation, the arc takes Limit_Value as its setpoint and the stored
                    // relation flag chooses the first switch drawing. Without one, only the relay
                    // state in arg1 matters.
                    if (relaDevices != null){
                        mSetHeater.setCurrentValues(Float.parseFloat(devcieMessageBody.getLimit_Value()));
                        if (relaDevices.isOpen() == 0){
                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                        }else{
                            updateSwicthCloseToOpen();
                            heaterDevice.setOpenState(true);
                        }
                        if (ledflag == 0){
                            valveState.setText(R.string.heaterDevice_off);
                            power.setText("功率:--W");
                        }else{
                            valveState.setText(R.string.heaterDevice_on);
                        }

                        // A Current of 3 or less is shown as "--W". For example, "2" shows "--W",
                        // while "150" shows 150W through arg2, which holds the same parsed number.
                        if (Integer.parseInt(devcieMessageBody.getCurrent()) <= 3){
                            power.setText("功率:--W");
                        }else{
                            power.setText("功率:");
                            power.append(msg.arg2+"W");
                        }

                        // Copies the device's Enable_Flag into the relation record, so that
                        // onPause persists it.
                        if (relaDevices.isOpen() != enableFlag){
                            relaDevices.setIsOpen(enableFlag);
                        }
                        // This switch runs after the relaDevices.isOpen branch, so its drawing and
                        // label are what stay on screen. 0 is off, 1 is on with a red abnormal
                        // label, 2 and 3 are on with their own labels, and any other value leaves
                        // the earlier drawing.
                        switch (enableFlag){
                            case 0:
                                updateSwicthOpenToClose();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_off);
                                tvShowDeviceState.setTextColor(Color.WHITE);
                                break;
                            case 1:
                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText("有异常");
                                tvShowDeviceState.setTextColor(Color.RED);
                                break;
                            case 2:
                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_rest);
                                tvShowDeviceState.setTextColor(Color.WHITE);
                                break;
                            case 3:
                                updateSwicthCloseToOpen();
                                tvShowDeviceState.setText(R.string.devicestate_areadly_on);
                                tvShowDeviceState.setTextColor(Color.WHITE);
                                break;
                        }
                    }else{
                        // No relation: relay state 0 means off. Any other value means on and is
                        // also stored through setIsDopen.
                        if (ledflag == 0){
                            updateSwicthOpenToClose();
                            heaterDevice.setOpenState(false);
                            valveState.setText(R.string.heaterDevice_off);
                        }else{
                            updateSwicthCloseToOpen();
                            heaterDevice.setOpenState(true);
                            heaterDevice.setIsDopen(msg.arg1);
                            valveState.setText(R.string.heaterDevice_on);
                        }
                        if (msg.arg2 <= 3){
                            power.setText("功率:--W");
                        }else{
                            power.setText("功率:");
                            power.append(msg.arg2+"W");
                        }
                    }
                    break;

                // relay state reported over the LAN connection differs from the known one
                case 61:
                    // arg1 carries the TCP "Current" value. It is shown only while the heater is
                    // on and the value is at least 3, so 2 shows "--W".
                    if (heaterDevice.isOpenState() && msg.arg1 >= 3){
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                    }else{
                        power.setText("功率:--W");
                    }
                    break;

                // switch reply from the device
                case 65:
                    showWaitingDialog.hide();
                    int ledFlag = msg.arg1;
                    // A reply in remote mode shows the heater is reachable by MQTT, so it is
                    // marked type 1.
                    if (!isLocalModel()) {
                        heaterDevice.setDeviceNetworkType(1);
                    }
                    if (ledFlag == 0){
                        heaterDevice.setOpenState(false);
                        valveState.setText(R.string.heaterDevice_off);
                        // The switch button is redrawn here only for a heater with no relation.
                        // For a related heater the press handler redrew it before sending.
                        if (relaDevices == null){
                            updateSwicthOpenToClose();
                            mSetHeater.setCurrentBtnState(false);
                        }
                        power.setText("功率:--W");
                    }else{
                        heaterDevice.setOpenState(true);
                        valveState.setText(R.string.heaterDevice_on);
                        if (relaDevices == null){
                            updateSwicthCloseToOpen();
                            mSetHeater.setCurrentBtnState(true);
                        }
                        if (msg.arg2 >= 3){
                            power.setText("功率:" + msg.arg2 + "W");
                        }else{
                            power.setText("功率:--W");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Logged-in user id from shared preferences (key "userId"), or null. It goes into every
     * command and every relation save.
     */
    private String userid;
    /**
     * Current home id, parsed to an Integer in onCreate and embedded in every binary command.
     */
    private Integer homeId;
    private Device itemDevice;
    /**
     * Starts at 1. onEventOutTime sets it to 0 when an event carries sync_on 1.
     */
    private int sync_on=1;
    /**
     * Saves relation records locally (saveRelaDevices) or together with a server upload
     * (saveRDataAndUpServer).
     */
    private RelationLoadingServer loadingServer;

    private boolean isRelaDevice = false;
    /**
     * The heater's topics are built from its MAC by splicingTheme. sendTempValues02 keeps the
     * latest arc progress, and sendTempValues01 keeps the value sent when the arc is released.
     */
    private String publishTheme,subscribeServerTheme, subscribeTheme,sendTempValues02,sendTempValues01;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private ExecutorService threadPool;
    /**
     * The same three topics for the collector, built by splicingThemeCol once a collector is
     * known. getTemp publishes on colpublishTheme, and update() matches collector replies against
     * colsubscribeTheme.
     */
    private String colpublishTheme,colsubscribeServerTheme, colsubscribeTheme;
    private DevicePurpose devicePurpose;
    private boolean isReceiveDeviceMessage = false;
    /**
     * A new short command id generated on every onStart.
     */
    private String getCmdID_Type_On_Off;
    /**
     * Shared HeaterDeviceOperation instance that sends switch and setpoint commands for heaters
     * that have a relation.
     */
    HeaterDeviceOperation operation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater_device);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The caller must put a Device under "device"; there is no fallback if it is missing.
        heaterDevice = (Device) getIntent().getExtras().get("device");
        // Network type rule used throughout: 0 means reached over the LAN by UDP, 1 means reached
        // through MQTT, and -1 means offline.
        if (isLocalModel()){
            heaterDevice.setDeviceNetworkType(0);
        }
        tintManager= new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        appContext = AppContext.getInstance();
        userid = SharePrefUtil.getString(this, "userId", null);
        // Integer.valueOf throws NumberFormatException if the stored home id is not numeric.
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        subscribeToDeviceData();
        findViewById();
        searchTempParameter();
        loadViewLayout();
        checkRelationDevice();
        setListener();
        processLogic();
        checkRelevDevice();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getCmdID_Type_On_Off = RadomNumberUtils.generateShortUuidCommandId();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "开启消息订阅");
        isOpen = false;
        // onPause unregisters the observer and nulls this field, so here the service is fetched
        // and the observer registered again.
        if (mqttReceiveDeviceInformationService == null) {
            subscribeToDeviceData();
        }
        // Each resume posts one more delayed power poll and schedules one more 3 s temperature
        // task. Clearing isOpen above lets them run.
        getPowerMyHandler();
        getTemp();
        if (null !=heaterDevice && mSetHeater != null){
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
            if (relaDevices != null){
                String colDevId = relaDevices.getMDevicesId();
                if (colDevId != null){
                    colDevice = deviceDao.searchDevice(colDevId);
                    if (colDevice != null && !StringUtils.isEmpty(colDevice.getmMacId())){
                        splicingThemeCol(colDevice.getmMacId());
                    }
                }
                relaDevices.getTempData();
                int isOpen = relaDevices.isOpen();
                // Relation flag: 0 is off, 1 is on with an abnormal state, 3 is on, and 2 leaves
                // the switch as already drawn.
                switch (isOpen){
                    case 0:
                        updateSwicthOpenToClose();
                        mSetHeater.setCurrentBtnState(false);
                        break;
                    case 1:
                        updateSwicthCloseToOpen();
                        mSetHeater.setCurrentBtnState(true);
                        tvShowDeviceState.setText("有异常");
                        break;
                    case 2:
                        break;
                    case 3:
                        updateSwicthCloseToOpen();
                        mSetHeater.setCurrentBtnState(true);
                        break;
                }
            }else{
                // No relation: the arc is reset to 0, the switch is drawn off and the seek arc is
                // disabled.
                mSetHeater.setCurrentValues(0.0f);
                updateSwicthOpenToClose();
                failedHeaterUI(false);
                mSetHeater.setCurrentBtnState(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting isOpen ends the self-rescheduling power poll at its next tick and makes the
        // temperature task skip its ticks.
        isOpen = true;
        // Persists the heater, relation and collector records, keeping any changes made by device
        // replies while the screen was open.
        if (heaterDevice != null){
            deviceDao.update(heaterDevice);
        }
        if (relaDevices != null){
            relaDevicesDao.update(relaDevices);
        }
        if (colDevice != null){
            deviceDao.update(colDevice);
        }
        if (mqttReceiveDeviceInformationService != null) {
            Log.i(TAG, "取消消息订阅");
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

        // abnormalStateOperation is created in loadViewLayout, so this call needs onCreate to have
        // finished.
        abnormalStateOperation.onDestroy();

        isReceiveMessage = false;

        if (showWaitingDialog!= null){
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        // Clearing isConncet ends the reconnect loop. The main thread then sleeps 500 ms before
        // the streams and socket are closed.
        if (isConncet) isConncet = false;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (deviceDao != null)
            deviceDao = null;
        closeStream();
        if (socket != null){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (scheduler != null){
            scheduler.shutdown();
            scheduler = null ;
        }
        if (threadPool != null){
            threadPool.shutdown();
            threadPool = null;
        }
        // removeCallbacks drops every pending mRunable and removeCallbacksAndMessages(null) drops
        // all queued messages. Nulling the field makes syncThreadTimeout skip its post.
        if (handler != null){
            handler.removeCallbacks(mRunable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (reConnectDeviceDialog != null) {
            reConnectDeviceDialog.dismiss();
        }
        // Posts EventAddHome with the tag "CURRENT_PAGE" on the default EventBus.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void findViewById() {
        mSetHeater = (ColorArcProgressBar) findViewById(R.id.heater_set) ;
        roomName = (TextView) findViewById(R.id.tv_rootname);
        power = (TextView) findViewById(R.id.tv_power);
        colTemp = (TextView) findViewById(R.id.tv_temp);
        mTvTiming = (LinearLayout) findViewById(R.id.ll_xhds);
        mTvOrder = (LinearLayout) findViewById(R.id.ll_dcyy);
        mTvSetting = (LinearLayout) findViewById(R.id.ll_history_search);
        tvShowDeviceYuyu = (TextView) findViewById(R.id.tv_device_order);
        tvShowDeviceTime= (TextView) findViewById(R.id.tv_device_time);
        tvShowDeviceState = (TextView) findViewById(R.id.tv_device_state);
        tvDevName = (TextView) findViewById(R.id.tv_configdevice_titlename);
        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);
        rlBg = (RelativeLayout) findViewById(R.id.rl_controlbg);
        mIvShare=(ImageView) findViewById(R.id.iv_controldevice_share);
        valveState = (TextView) findViewById(R.id.tv_heater_device_valve);
        // The setpoint arc cannot go below 5.
        mSetHeater.setMinValues(5f);
    }



    @Override
    protected void loadViewLayout() {
        // Creates the DAOs, the single-thread scheduler, the cached thread pool, the dialogs and
        // the operation helpers. Every handler case and poll relies on these, so this must run
        // before any of them.
        devicePurposeDao = new DevicePurposeDao(appContext);
        isRelevanceDevices = new ArrayList<>();
        deviceHashSets = new HashSet<>();
        deviceDao = new DeviceDao(this);
        heartBeat = new HeartBeat();
        relaDevicesDao = new RelaDevicesDao(this);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        threadPool = Executors.newCachedThreadPool();
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
        showWaitingDialog = DataInitDialog.showWaitingDialog(this);
        loadingServer = new RelationLoadingServer(appContext);
        currentRoomId = heaterDevice.getRoomId();
        operation = HeaterDeviceOperation.getInstance();
        abnormalStateOperation = new AbnormalStateOperation(this);
        abnormalStateOperation.onResume();
        // The room looked up from currentRoomId must exist, or getRoomName() throws.
        if (famiRoomDao != null && heaterDevice != null) {
            FamiRoom room = famiRoomDao.searchRoom(currentRoomId);
            roomName.setText(room.getRoomName());
            tvDevName.setText(heaterDevice.getDeviceName());
        }
        splicingTheme(heaterDevice.getmMacId());

    }

    private void pushUnLedDevice(String cDevIndex) {
        if (!StringUtils.isEmpty(heaterDevice.getmMacId())){
            // The timestamp is whole minutes since the epoch: milliseconds / 1000 / 60, so
            // 1,800,000 ms becomes 30.
            Integer timestamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            Short version = (short) 1;
            // cDevIndex must be a decimal string in the byte range -128 to 127, or Byte.valueOf
            // throws.
            Byte cDevINdex = Byte.valueOf(cDevIndex);
            if (isLocalModel()) {
                byte[] command =
                        UDPCommandHexSpliceUtils.command_TASKSYNCHRO(heaterDevice, userid, timestamp, version, (byte) 0, homeId, cDevINdex);
                UdpConnectDevice.getInstance(this).executeUdpClient(heaterDevice,command);
            } else {
                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, timestamp, version, (byte) 0, homeId,
                        cDevINdex);
            }
            // Shows the sync progress dialog through UnledOverTimeThread after the command is
            // sent.
            UnledOverTimeThread();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The collector picker returns itemDevice. A non-null one replaces heaterDevice, is marked
        // on, and VIRTUAL_HOME_HEATER reloads the relation and the UI. Null posts NO_COL_DEVICE.
        if(requestCode == ChangeColDeviceActivityTAG && resultCode == 1){
            itemDevice = (Device) data.getSerializableExtra("itemDevice");
            if (itemDevice != null){
                heaterDevice = itemDevice;
                heaterDevice.setOpenState(true);
                handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            }else{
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
                // The timing screen opens only when the database holds a relation for this heater.
                // It receives the heater, the collector, the room and "other" = 2.
                if (relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId()) != null) {
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("cDevice",colDevice);
                    bundle.putSerializable("roomId", currentRoomId);
                    bundle.putInt("other",2);
                    pushActivity(DeviceTimingActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }else {
                    ToastUtils.show("设备未关联,无法定时");
                }
            }
        });
        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The appointment screen has the same relation requirement. It receives the
                // heater, the collector and "other" = 2.
                if (relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId()) != null){
                    bundle.putSerializable("device", heaterDevice);
                    bundle.putSerializable("cDevice",colDevice);
                    bundle.putInt("other", 2);
                    pushActivity(MakeAnAppointmentActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }else{
                    ToastUtils.show("设备未关联,无法预约");
                }
            }
        });
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Power history needs the server, so it is refused in local mode.
                if (isLocalModel()){
                    ToastUtils.show("本地模式没有历史数据");
                    return;
                }

                Bundle bundle = new Bundle();
                if (heaterDevice != null){
                    bundle.putSerializable("device",heaterDevice);
                }
                if (colDevice != null){
                    bundle.putSerializable("cDevice",colDevice);
                }
                pushActivity(PowerHistoryActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        mSetHeater.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {
            @Override
            public void OnOpenClick() {
                // The setpoint is truncated to an int, so 22.7 becomes "22".
                String status = "" + (int) mSetHeater.getCurrentValues();
                if (heaterDevice == null)   return;
                // Virtual home: only local state changes. The relation is marked open and saved
                // with the setpoint once user, parameter and collector are all known.
                if ("-1".equals(heaterDevice.getHomeId())){
                    heaterDevice.setOpenState(true);
                    updateSwicthCloseToOpen();
                    failedHeaterUI(true);
                    if(userid != null && relTempParameter != null && colDevice != null){
                        relaDevices.setIsOpen(1);
                        loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 1, status);
                    }
                    return;
                }else {
                    // Real heaters need the network. With a relation, the switch is redrawn first
                    // and deviceSwitchOperation sends code 1 with the setpoint. Without one,
                    // ControlDeviceOperation addresses the heater itself (zhiLianDevice in local
                    // mode, longIsTance otherwise) while the waiting dialog shows.
                    if (!AppNetWorkUtils.isNetworkAvailable(HeaterDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                        return;
                    }
                    if (relaDevices != null) {
                        updateSwicthCloseToOpen();
                        operation.deviceSwitchOperation(appContext,heaterDevice,colDevice,publishTheme, 1, relaDevices, status,showWaitingDialog);
                    } else {
                        showWaitingDialog.show();
                        ControlDeviceOperation controlDeviceOperation = new ControlDeviceOperation(appContext, heaterDevice);
                        if (isLocalModel()) {
                            controlDeviceOperation.zhiLianDevice(heaterDevice);
                        } else {
                            controlDeviceOperation.longIsTance(heaterDevice);
                        }
                    }
                }
            }
            @Override
            public void OnCloseClick() {
                // Mirror of OnOpenClick that sends code 0 and saves the relation with flag 0.
                String status = "" + (int) mSetHeater.getCurrentValues();
                if ("-1".equals(heaterDevice.getHomeId())){
                    heaterDevice.setOpenState(false);
                    updateSwicthOpenToClose();
                    if(userid != null && relTempParameter != null && colDevice != null){
                        relaDevices.setIsOpen(0);
                        loadingServer.saveRelaDevices(appContext, userid, colDevice,
                                heaterDevice, relTempParameter, 0, status);
                    }
                    return;
                }else {
                    if (!AppNetWorkUtils.isNetworkAvailable(HeaterDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                        return;
                    }
                    if (relaDevices != null){
                        updateSwicthOpenToClose();
                        operation.deviceSwitchOperation(appContext,heaterDevice,colDevice,publishTheme, 0, relaDevices, status, showWaitingDialog);
                    } else  {
                        showWaitingDialog.show();
                        ControlDeviceOperation controlDeviceOperation = new ControlDeviceOperation(appContext, heaterDevice);
                        if (isLocalModel()) {
                            controlDeviceOperation.zhiLianDevice(heaterDevice);
                        } else {
                            controlDeviceOperation.longIsTance(heaterDevice);
                        }
                    }
                }
            }
        });
        mSetHeater.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(ColorArcProgressBar colorArcProgressBar, int progress, boolean fromUser) {
                // Only records the progress; nothing is sent until the touch ends.
                sendTempValues02 = "" + progress;
            }

            @Override
            public void onStartTrackingTouch(ColorArcProgressBar colorArcProgressBar) {
                Log.i(TAG, "onStartTrackingTouch === 开始" + colorArcProgressBar.getCurrentValues());
            }

            @Override
            public void onStopTrackingTouch(ColorArcProgressBar colorArcProgressBar) {
                Log.i(TAG, "onStopTrackingTouch =温度= " + colorArcProgressBar.getCurrentValues());
                // On release: a virtual home only shows a toast, and a heater with no relation
                // does nothing. A relation flagged abnormal (1) opens diagnosis with code 3
                // instead of sending. Otherwise the truncated value is sent through
                // deviceAdiustOperation with relTempParameter.
                if (heaterDevice.getHomeId().equals("-1")){
                    ToastUtils.show("温控设定发送成功");
                    return;
                }
                if (relaDevices == null) return;
                if (relaDevices.isOpen() == 1){
                    goToDeviceStatusDiagnosisProgram(heaterDevice, relaDevices,3);
                }else{
                    sendTempValues01 ="" + (int) colorArcProgressBar.getCurrentValues();
                    operation.deviceAdiustOperation(appContext,heaterDevice,colDevice,publishTheme,relTempParameter,relaDevices,sendTempValues01,showWaitingDialog);
                }
            }

            @Override
            public void onSeekBarChanged(ColorArcProgressBar colorArcProgressBar, int progress) {
                Log.i(TAG, "onSeekBarChanged === " + progress);
            }
        });

        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A home permission level of 3 blocks the settings dialog.
                FanmiHome home = famiHomDao.searchHomeId(heaterDevice.getHomeId());
                if(home.getHomeJurisdiction() == 3){
                    ToastUtils.show("权限不足,无法设置");
                    return;
                }
                final DeviceDialog deviceDialog = new DeviceDialog(HeaterDeviceActivity.this);
                deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deviceDialog.setSocketVisble(false);
                deviceDialog.setTitle("关联");
                deviceDialog.setFenshuiqiTag(2);
                deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                    @Override
                    public void OnCreateRelDevice() {
                        FamiHomDao famiHomDao = new FamiHomDao(appContext);
                        FanmiHome s_fanmiHome = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());
                        // Relating needs at least one candidate and a current-home permission
                        // level other than 3. A device count of exactly 8 is refused; any other
                        // count opens the collector picker for a result.
                        if ( isRelevanceDevices == null || isRelevanceDevices.size() == 0){
                            ToastUtils.show("当前房间没有设备,请添加");
                            return;
                        }
                        if (s_fanmiHome.getHomeJurisdiction() == 3){
                            ToastUtils.show(getResources().getString(R.string.use_lelve));
                            deviceDialog.dismiss();
                            return;
                        }
                        if(heaterDevice.getDeviceCount() == 8){
                            ToastUtils.show(getResources().getString(R.string.device_count_max));
                            deviceDialog.dismiss();
                        }else{

                            DevicePurpose purposeIdToPurpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
                            Intent intent = new Intent(HeaterDeviceActivity.this,
                                    WallFurnaceColDeviceActivity01.class);
                            intent.putExtra("device",heaterDevice);
                            intent.putExtra("devicePurpose", purposeIdToPurpose);
                            startActivityForResult(intent,ChangeColDeviceActivityTAG);

                            deviceDialog.dismiss();
                        }
                    }
                });

                deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                    @Override
                    public void OnAlterPorsDevice() {
                        // Opens the purpose-change screen with the heater and its room, and closes
                        // this screen.
                        Intent intent2 = new Intent();
                        if (heaterDevice != null) {
                            intent2.putExtra("roomId",heaterDevice.getRoomId());
                            intent2.putExtra("device", heaterDevice);
                        }
                        intent2.setClass(HeaterDeviceActivity.this, ChangeDeviceUseActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                });

                deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {
                    @Override
                    public void OnRemoveRelDevice() {
                        // Linkage settings are refused in local mode. Otherwise the heater and its
                        // relation record, which may be null, are passed on and this screen
                        // closes.
                        if (isLocalModel()){
                            ToastUtils.show("本地模式不支持此功能");
                            return;
                        }
                        Intent intent = new Intent(HeaterDeviceActivity.this,
                                SettingDeviceLinkageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device",heaterDevice);
                        bundle.putSerializable("relaDevices",relaDevices);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                });

                deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
                    @Override
                    public void changerNet() {
                        // Network settings are refused for virtual homes and in local mode.
                        if ("-1".equals(heaterDevice.getHomeId())){
                            ToastUtils.show("虚拟体验馆无法进行网络设置");
                            return;
                        }

                        if (isLocalModel()){
                            ToastUtils.show("本地模式不支持此功能");
                            return;
                        }
                        Intent intent2 = new Intent();
                        intent2.setClass(HeaterDeviceActivity.this,NetWorkSettingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device",
                                heaterDevice);
                        intent2.putExtras(bundle);
                        intent2.putExtra("homeId", heaterDevice.getHomeId());
                        startActivity(intent2);
                    }
                });

                deviceDialog.setOnDeviceAbnormalSettingListener(new OnDeviceAbnormalSettingListener() {
                    @Override
                    public void abnormalSetting() {
                        if (isLocalModel()){
                            ToastUtils.show("本地模式不支持此功能");
                            return;
                        }

                        // The abnormal-state dialog needs a relation record.
                        if (relaDevices != null) {
                            abnormalStateOperation.showAbnormalStateDialog(heaterDevice,relaDevices,userID);
                        }else{
                            ToastUtils.show("没有关联");
                        }
                    }
                });
                deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                    @Override
                    public void OnChengeNetGrouping() {
                        if (isLocalModel()){
                            ToastUtils.show("本地模式不支持此功能");
                            return;
                        }
                        // Network grouping opens with flag 2 and closes this screen. It is refused
                        // for virtual homes and in local mode.
                        if ("-1".equals(heaterDevice.getHomeId())) {
                            ToastUtils.show("虚拟馆无法网络分组");
                        } else {
                            Intent intent2 = new Intent();
                            intent2.putExtra("device", heaterDevice);
                            intent2.putExtra("flag", 2);
                            intent2.setClass(HeaterDeviceActivity.this,NetGroupingActivity.class);
                            startActivity(intent2);
                            deviceDialog.dismiss();
                            finish();
                        }
                    }
                });

                deviceDialog.setOnDiagnosisDeviceSettingListener(new OnDiagnosisDeviceSettingListener() {
                    @Override
                    public void diagnosisDeviceStateSetting() {
                        if (isLocalModel()){
                            ToastUtils.show("本地模式不支持此功能");
                            return;
                        }
                        // Diagnosis uses code 3, the same code the seek arc uses for an abnormal
                        // relation.
                        goToDeviceStatusDiagnosisProgram(heaterDevice,relaDevices, 3);
                    }
                });

                deviceDialog.show();
            }
        });

        mIvBack.setOnClickListener(this);

    }

    /**
     * Closes the stream pair recorded by the most recent connectTcp. The socket itself is closed
     * separately in onDestroy.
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

    @Override
    protected void processLogic() {
        if (famiRoomDao != null && heaterDevice != null) {
            FamiRoom room = famiRoomDao.searchRoom(heaterDevice.getRoomId());
            // The room must exist for the heater's room id, or getRoomName() throws.
            roomName.setText(room.getRoomName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (reConnectDeviceDialog != null){
                reConnectDeviceDialog.dismiss();
            }
            finish();
            // Returns false after finish(), so the back key is handled only here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_controldevice_back:
                // Clears the read-loop flag before finishing, so the TCP loops stop after their
                // next read.
                isReceiveMessage = false;
                finish();
                break;
        }
    }

    /**
     * Draws the on state, enables all controls, and persists the on state through
     * deviceDao.updateDeviceState. It then refreshes the timer and appointment labels from the
     * database.
     */
    private void updateSwicthCloseToOpen(){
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
            List<DevTimes> list = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (list != null && list.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            // Appointment start times are parsed as epoch milliseconds. The first one still in the
            // future sets the "on" label and returns. Past ones set "off", and null ones are
            // skipped; for example, a start of "0" is past and gives "off".
            List<DevOrder> list1 = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (list1 != null && list1.size() > 0) {
                for (DevOrder devOrder : list1) {
                    if (devOrder.getStartTime() != null) {
                        long overTime = Long.parseLong(devOrder.getStartTime());
                        if (overTime > System.currentTimeMillis()) {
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
     * Only draws the off state and refreshes the timer and appointment labels. It neither clears
     * heaterDevice's open flag nor persists anything, so callers do that themselves.
     */
    private void updateSwicthOpenToClose() {
        mSetHeater.setSeekEnable(false);
        mSetHeater.setCurrentBtnState(false);
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        tvShowDeviceState.setText(R.string.devicestate_areadly_off);
        if (heaterDevice != null) {
            List<DevTimes> list = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (list != null && list.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> list1 = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (list1 != null && list1.size() > 0) {
                for (DevOrder devOrder : list1) {
                    if (devOrder.getStartTime() != null) {
                        long overTime = Long.parseLong(devOrder.getStartTime());
                        if (overTime > System.currentTimeMillis()) {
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
     * The three buttons are enabled in every case; only the seek arc follows the argument.
     */
    private void failedHeaterUI(boolean enable){
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        mSetHeater.setSeekEnable(enable);
    }
    /**
     * Random power and temperature values are filled in only while the virtual heater is on.
     */
    private void virHomeHeaterUI(){
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        if (heaterDevice.isOpenState()){
            power.setText("功率:"+RadomNumberUtils.getVirPower()+"W");
            colTemp.setText("室温:"+RadomNumberUtils.getRandTemp()+"℃");
        }
    }
    /**
     * For example, MAC "m1" gives "app/m1" to publish on, "device/m1" to match replies in
     * update(), and "server/m1".
     */
    private void splicingTheme(String mac){
        this.publishTheme = "app/" + mac;
        this.subscribeTheme = "device/" + mac;
        this.subscribeServerTheme = "server/" + mac;
    }
    private void splicingThemeCol(String mac){
        this.colpublishTheme = "app/" + mac;
        this.colsubscribeTheme = "device/" + mac;
        this.colsubscribeServerTheme = "server/" + mac;
    }


    public void checkRelevDevice() {
        // searchTempDevice has to run first because it builds searchDeviceDialog, which the next
        // line shows.
        searchTempDevice();
        searchDeviceDialog.show();
        if (heaterDevice != null){
            if (devicePurpose != null){
                isRelevanceDevices = deviceDao.searchForCollect(heaterDevice.getRoomId());
            }
            // An existing relation wins. Real heaters get a sync command with the relation's
            // index, and the collector is loaded from the record.
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
            if(relaDevices != null){
                if (!heaterDevice.getHomeId().equals("-1")){
                    pushUnLedDevice(relaDevices.getcDevIndex());
                }

                String colDevId = relaDevices.getMDevicesId();
                if (colDevId != null){
                    colDevice = deviceDao.searchDevice(colDevId);
                }
                searchDeviceDialog.dismiss();
            }else if(isRelevanceDevices == null || isRelevanceDevices.size() ==0){
                if (!heaterDevice.getHomeId().equals("-1")){
                    pushUnLedDevice("0");
                }
                handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
            }else if(isRelevanceDevices.size()==1){
                ToastUtils.show(getResources().getString(R.string.find_one_temperature_dev));
                searchDeviceDialog.dismiss();
                handler.sendEmptyMessage(EXCUTER_FINISH);
                handler.sendEmptyMessage(ONLY_REL_DEVICE);
            }else if(isRelevanceDevices.size()>1){
                Intent intent = new Intent(HeaterDeviceActivity.this, WallFurnaceColDeviceActivity01.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMore", true);
                bundle.putSerializable("isRelevanceDevices", (Serializable) isRelevanceDevices);
                bundle.putSerializable("device",heaterDevice);
                bundle.putSerializable("devicePurpose",devicePurpose);
                intent.putExtras(bundle);
                startActivity(intent);
                searchDeviceDialog.dismiss();
            }
        }
    }

    private void restartConnectDevice() {
        reConnectDeviceDialog = new ProgressDialog(this);
        reConnectDeviceDialog.setTitle("正在重新连接设备...");
        reConnectDeviceDialog.setMessage("连接设备中...请稍候");
        reConnectDeviceDialog.show();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HeartBeat temp = new HeartBeat();
                // Each pass runs a heartbeat. Success posts RESTART_CONNECT_DEVICE_SUCCESS and
                // ends the loop. Failure posts RESTART_CONNECT_DEVICE_FALULT and tries again at
                // once, with no pause, until isConncet is cleared.
                while (isConncet){
                    if (temp.deviceHearBeat(heaterDevice)){
                        handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_SUCCESS);
                        break;
                    }
                    Log.i(TAG,"连接设备失败");
                    handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_FALULT);
                }
            }
        });
    }


    private void judgeColDevNetwork() {

        // Virtual-home collectors are skipped. A collector on the LAN (type 0) gets a TCP link
        // when the network is available.
        if ("-1".equals(colDevice.getHomeId())) {

        }else{
            if (colDevice == null || colDevice.getDeviceNetworkType() == 0) {
                if (AppNetWorkUtils.isNetworkAvailable(this)) {
                    isNetWorkConnect = true;
                    if (colDevice != null) {
                        connectTcp(colDevice);
                    }
                } else {
                    ToastUtils.show("亲没有网络，请设置网络");
                }
            }
        }
    }

    private void judgeHeaterDevNetWork(){
        // Same rule for the heater: only a real heater on the LAN (type 0) gets a TCP link, and
        // only when the network is available.
        if ("-1".equals(heaterDevice.getHomeId())) {

        }else {
            if (heaterDevice == null || heaterDevice.getDeviceNetworkType() == 0) {
                if (AppNetWorkUtils.isNetworkAvailable(this)) {
                    isNetWorkConnect = true;
                    connectTcp(heaterDevice);
                } else {
                    ToastUtils.show("亲没有网络，请设置网络");
                }
            }
        }

    }

    /**
     * Flips the heater's open flag and draws the matching switch state.
     */
    private void virDeviceState() {
        if (heaterDevice.isOpenState()){
            heaterDevice.setOpenState(false);
            updateSwicthOpenToClose();
        }else{
            heaterDevice.setOpenState(true);
            updateSwicthCloseToOpen();
        }

    }

    private void connectTcp(final Device device) {
        TcpConnectListener connectListener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket socket) {
                Log.i(TAG, "连接成功------>" + in+ "输出：" + out);
                appContext.setTcpConnect(true);
                appContext.setDataOut(out);
                appContext.setDataIn(in);
                isLanConnectDevice = true;
                commandOut = out;
                receiveServerMessageInput =in;
                isReceiveMessage=true;
                HeaterDeviceActivity.this.socket = socket;
                deviceThreadReceive(device);
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "连接失败------->" + e.toString());
                // A failed connect marks the device offline (-1).
                device.setDeviceNetworkType(-1);
                e.printStackTrace();
            }
        };
        EspTcpIp.connectDevice(device.getIP(), device.getPort(), connectListener);
    }
    /**
     * Starts a pool thread that blocks on the TCP input and forwards each parsed packet to the
     * handler. The loop ends when isReceiveMessage is cleared, the device closes the connection or
     * an IOException occurs.
     */
    public synchronized void deviceThreadReceive(final Device device) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Each read is parsed on its own and holds at most 400 bytes.
                byte[] bytes = new byte[400];
                while (isReceiveMessage) {
                    try {
                        int i = receiveServerMessageInput.read(bytes);
                        if (i == -1) {
                            break;
                        }
                        // A read of -1 means the peer closed, so the loop ends. Reads under 14
                        // bytes are skipped as too short for a packet.
                        if (i < 14) {
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        }
                        String result = new String(bytes, 0, i, "utf-8");
                        Bundle bundle = new Bundle();

                        bundle = DeviceDataJsonUtils.getDeviceDatas(result);

                        if (bundle != null){
                            int conflab=bundle.getInt("ConFlag");
                            // The match is by reference, so this branch applies only when the
                            // loop's device is the same object as heaterDevice. The reply's
                            // ConFlag must also equal that device's master-control value.
                            if(device == heaterDevice && conflab==device.getIsMasterControl()){
                                int relayState= bundle.getInt("Relay_State");
                                // deviceState is the last known open state as 1/0 (see
                                // updateHeatUI). On the heater's link a differing relay state goes
                                // to case 61 and a matching one to DEVICE_GET_POWER; both carry the
                                // "Current" value in arg1. On the collector's link the reply's
                                // temp, a string, goes to DEVICE_GET_TEMP in arg2, where a real
                                // heater's reading is shown from.
                                if(relayState!=deviceState){
                                        Log.i(TAG,"设备回复状态:"+relayState);
                                    Message message = new Message();
                                    message.what=61;
                                    message.arg1 = bundle.getInt("Current");
                                    handler.sendMessage(message);
                                }else{
                                    Message message = new Message();
                                    message.what=DEVICE_GET_POWER;
                                    message.arg1 = bundle.getInt("Current");
                                    Log.i(TAG,"设备功率值:"+message.arg1);
                                    handler.sendMessage(message);
                                }
                                isReceiveDeviceMessage=true;
                            }else{
                                if (device != heaterDevice && bundle.getInt("ConFlag") == device.getIsMasterControl()) {
                                    Message msg = new Message();
                                    msg.what = DEVICE_GET_TEMP;
                                    msg.arg2 = StringUtils.toInt(bundle.getString("temp"));
                                    Log.i(TAG,"设备温度值:"+msg.arg2);
                                    handler.sendMessage(msg);
                                    isReceiveDeviceMessage=true;
                                }

                            }
                        } else {
                            Log.i(TAG, "设备回复信息null");
                        }
                    } catch (IOException e) {
                        // An IO error stops every read loop through the shared flag and closes the
                        // input and the socket. While the socket still reports connected and the
                        // input exists, both are also nulled.
                        isReceiveMessage = false;
                        if (socket != null && socket.isConnected()){
                            if (receiveServerMessageInput != null) {
                                try {
                                    receiveServerMessageInput.close();
                                    socket.close();
                                    receiveServerMessageInput = null;
                                    socket = null;
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }else{
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Records the open state as 1 or 0 for the TCP relay comparison and revives an offline heater
     * to type 0, so the heartbeat runs again. It then sets view states by network type; virtual
     * homes return before any of this.
     */
    private void updateHeatUI() {
        if (heaterDevice.isOpenState()){
            deviceState = 1;
        }else {
            deviceState = 0;
        }

        if (heaterDevice != null && heaterDevice.getDeviceNetworkType() == -1) {
            heaterDevice.setDeviceNetworkType(0);
        }
        Log.i(TAG,"homeId:" +heaterDevice.getHomeId());
        if ("-1".equals(heaterDevice.getHomeId())){
            return;
        }else{
            // The heartbeat runs on the pool, and a failure marks the heater offline for later
            // passes.
            if (heaterDevice != null && heaterDevice.getDeviceNetworkType() == 0){
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isOnline3 = heartBeat.deviceHearBeat(heaterDevice);
                        if (!isOnline3)
                            heaterDevice.setDeviceNetworkType(-1);
                    }
                });
            }else if(heaterDevice != null && heaterDevice.getDeviceNetworkType() == -1){
                ToastUtils.show(getResources().getString(R.string.heaterDev_offline));
                mTvTiming.setEnabled(false);
                mTvSetting.setEnabled(false);
                tvShowDeviceState.setText(getResources().getString(R.string.device_offline));
                tvShowDeviceYuyu.setEnabled(false);
                tvShowDeviceTime.setEnabled(false);
            }else if(heaterDevice != null && heaterDevice.getDeviceNetworkType() != -1) {
                mTvTiming.setEnabled(false);
                mTvSetting.setEnabled(false);
                if (heaterDevice.isOpenState()){
                    tvShowDeviceState.setText(R.string.devicestate_areadly_on);
                }else{
                    tvShowDeviceState.setText(R.string.devicestate_areadly_off);
                }
                tvShowDeviceYuyu.setEnabled(true);
                tvShowDeviceTime.setEnabled(true);
            }
        }


        // The collector gets the same heartbeat when it is on the LAN. A failed heartbeat marks it
        // offline, which makes DEVICE_GET_TEMP show "--".
        if (colDevice != null) {
            if (colDevice.getDeviceNetworkType() == 0) {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isOnline2 = heartBeat.deviceHearBeat(colDevice);
                        if (!isOnline2)
                            colDevice.setDeviceNetworkType(-1);
                    }
                });
            }else if(colDevice.getDeviceNetworkType() == -1) {

            } else if(colDevice.getDeviceNetworkType() != -1) {

            }
        }
    }


    @Override
    public void update(String topic, DevcieMessageBody devcieMessageBody) {
        LogUtil.i(TAG, "收到电暖器回复信息devcieMessageBody=" + devcieMessageBody.toString());
        // Only messages on the heater's "device/<mac>" topic are handled here. A numeric
        // Relay_State first sets the open flag, with 0 meaning off and anything else on.
        if (!StringUtils.isEmptyOrNull(subscribeTheme)
                && subscribeTheme.equals(topic)) {
            if (!StringUtils.isEmptyOrNull(devcieMessageBody.getRelay_State())){
                if (Integer.parseInt(devcieMessageBody.getRelay_State()) == 0){
                    heaterDevice.setOpenState(false);
                }else{
                    heaterDevice.setOpenState(true);
                }
            }
            switch (devcieMessageBody.getMessageType()) {
                  // Type "7" is a relate reply, and rdevIndex becomes arg1 of RELEVE_SUCCESS. An
                  // empty index posts nothing.
                  case "7":
                    String rdevIndex = devcieMessageBody.getRdevIndex();
                    if (!StringUtils.isEmptyOrNull(rdevIndex)) {
                        Message msg1 = new Message();
                        msg1.arg1 = Integer.parseInt(rdevIndex);
                        msg1.what = RELEVE_SUCCESS;
                        handler.sendMessage(msg1);
                    }
                    break;

                // Type "3" is a switch reply, with Relay_State in arg1 of code 65. Relay_State
                // must be numeric here.
                case "3":
                    int i = Integer.parseInt(devcieMessageBody.getRelay_State());
                    Message message = new Message();
                    message.what = 65;
                    message.arg1 = i;
                    handler.sendMessage(message);
                    break;

                // Type "0" is a setpoint result, with ResultCode in arg1 of TEMPERATURE_CONTROL.
                case "0":
                    int flag = Integer.valueOf(devcieMessageBody.getResultCode());
                    message = handler.obtainMessage();
                    message.arg1 = flag;
                    message.what = TEMPERATURE_CONTROL ;
                    handler.sendMessage(message);
                    break;

                // Type "19" carries full status. For example, Relay_State "1" and Current "120"
                // give UNLED_DEVICE with arg1 1, arg2 120 and the body in the bundle.
                case "19":
                    int relay_State =Integer.parseInt(devcieMessageBody.getRelay_State());
                    Message msg = handler.obtainMessage();
                    Bundle bundle = msg.getData();
                    bundle.putSerializable("deviceMessage", devcieMessageBody);
                    msg.setData(bundle);

                    msg.what = UNLED_DEVICE;
                    msg.arg1 = relay_State;
                    msg.arg2 = Integer.parseInt(devcieMessageBody.getCurrent());
                    handler.sendMessage(msg);
                break;
            }
        }

        // On the collector's topic only type "12" is used, and its temp goes to DEVICE_GET_TEMP in
        // arg2.
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme)
                && colsubscribeTheme.equals(topic)) {
            switch (devcieMessageBody.getMessageType()) {
                case "12":
                    Message msg = new Message();
                    msg.what = DEVICE_GET_TEMP;
                    msg.arg2 = Integer.parseInt(devcieMessageBody.getTemp());
                    handler.sendMessage(msg);
                    break;
            }
        }
    }

    public void searchMasterControl(final RelevantParameter relevantParameter) {
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                // A device qualifies when the parameter's hex funCode and the device purpose's hex
                // useCode share a bit. For example, "01" and "03" give 1 & 3 = 1, a match. Devices
                // without a purpose record are skipped.
                int cmd = Integer.parseInt(relevantParameter.getFunCode(),16);
                for (Device device:datas){
                    DevicePurpose devicePurposeIdToPurpose = devicePurposeDao.getPurposeIdToPurpose(device.getPurposeId());
                    if (devicePurposeIdToPurpose == null)continue;
                    int deviceUseCode = Integer.parseInt(devicePurposeIdToPurpose.getuseCode(),16);
                    if((cmd & deviceUseCode) != 0){
                        // Matches are appended to the existing list; it is not cleared first.
                        isRelevanceDevices.add(device);
                    }
                }
                if(isRelevanceDevices != null && isRelevanceDevices.size() >0){
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_SUCCESS);
                }else{
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                }
            }
        });
    }

    public void searchTempDevice() {
        // Only builds the dialog; checkRelevDevice shows it. The background thread posts
        // HOUTAI_EXCUTER_FAILED when the heater has no purpose record, and otherwise reloads the
        // candidates.
        searchDeviceDialog = new ProgressDialog(this);
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        new Thread(new Runnable() {

            @Override
            public void run() {
                DevicePurpose dp = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
                if (dp == null){
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                }else{
                    String roomId = heaterDevice.getRoomId();
                    isRelevanceDevices = deviceDao.searchForCollect(roomId);
                }
            }
        }).start();
    }

    public void searchTempParameter() {
        RelevantParameterDao  relevantParameterDao = new RelevantParameterDao(appContext);
        List<RelevantParameter> datas = relevantParameterDao.getRelevantParameters();
        if (datas == null) {
            Log.i(TAG, "关联参数表是空的");
            ToastUtils.show("app出现异常");
        }else {
            for (RelevantParameter p :datas){
                // Keeps the entry whose hex funCode equals 1, such as "01". If several match, the
                // last one wins. A null table leaves relTempParameter unchanged.
                int parseInt = Integer.parseInt(p.getFunCode(), 16);
                if (parseInt == 0x01){
                    relTempParameter = p;
                    LogUtil.i(TAG, relTempParameter.getFunCode() + "这个是获得的温控管来呢参数 " + relTempParameter.getRelevantparm());
                }
            }
        }
    }

    public void onSumbit() {
        searchTempParameter();
        // A virtual home saves the relation at once with the first candidate, closed flag 0,
        // setpoint "20" and index "1".
        if("-1".equals(heaterDevice.getHomeId())){
            loadingServer.saveRelaDevices(appContext, userid, isRelevanceDevices.get(0), heaterDevice, relTempParameter, 0,"20","1");
            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(getResources().getString(R.string.relevant_success));
            return;
        }

        // The collector is picked by position. The heater's network type then decides the path: 0
        // sends by UDP, 1 by MQTT, -1 is refused as offline, and any other value is refused with a
        // toast.
        Device colDevice = isRelevanceDevices.get(position);
        if (heaterDevice != null && isRelevanceDevices.get(0) != null){
            if (heaterDevice.getDeviceNetworkType() == -1){
                ToastUtils.show(getResources().getString(R.string.device_online));
                return;
            }

            if (heaterDevice.getDeviceNetworkType() == 0){
                sendCorrelationMessageLocal (colDevice,heaterDevice);
                Log.i(TAG,"关联指令发送");
            }else if(heaterDevice.getDeviceNetworkType() == 1){
                sendCorrelationMessage(colDevice, heaterDevice);
            }else{
                ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
            }
        }
    }
    private void sendCorrelationMessage(Device ChoiceDevice, Device deviceTemporary) {

        String publishTopic = "app/" + deviceTemporary.getmMacId();

        Integer timestamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short version = (short) 01;
        byte IP_HOST_01 = (byte) 00;
        // The collector's purpose is looked up by name, and its hex useCode is sent as bytes. The
        // lookup must succeed, or getuseCode() throws.
        byte[] hexStringToBytes = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(ChoiceDevice.getDevicePurpose()).getuseCode());
        Integer isMasterControl = ChoiceDevice.getIsMasterControl();
        CommandHexSpliceUtils.command_Relate(mqttClient,publishTopic,deviceTemporary,ChoiceDevice,userid,timestamp, version, (byte) 00, homeId, StaticConfig.CONTENT_RELATE_ADD,IP_HOST_01,hexStringToBytes,isMasterControl);
        correlationSubsrcibeTheme = "device/" + deviceTemporary.getmMacId();
        showDialog();
        // The timer thread is queued before the flag is cleared. This still works because that
        // thread sleeps 6 s before reading the flag, and the reply arrives as MQTT type "7".
        syncThreadTimeout();
        isReceiveInformation = false;
    }

    private void sendCorrelationMessageLocal(Device ChoiceDevice, Device deviceTemporary) {

        Integer timestamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short version = (short) 01;
        byte IP_HOST_01 = (byte) 00;
        byte[] hexStringToBytes = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(ChoiceDevice.getDevicePurpose()).getuseCode());
        Integer isMasterControl = ChoiceDevice.getIsMasterControl();
        // Same relate-add command as sendCorrelationMessage, built as a UDP packet and sent
        // straight to the heater.
        byte[] command = UDPCommandHexSpliceUtils.command_Relate(deviceTemporary, ChoiceDevice, userid, timestamp, version, (byte) 00, homeId, StaticConfig.CONTENT_RELATE_ADD, IP_HOST_01, hexStringToBytes, isMasterControl);
        UdpConnectDevice.getInstance(this).executeUdpClient(deviceTemporary,command);
        correlationSubsrcibeTheme = "device/" + deviceTemporary.getmMacId();
        showDialog();
        syncThreadTimeout();
        isReceiveInformation = false;
    }
    /**
     * Saves the open flag and setpoint into the given record. A null record is ignored.
     */
    private void updateRelaDevices(RelaDevices relaDevices, int open, String tempData){
        if (relaDevices != null){
            relaDevices.setIsOpen(open);
            relaDevices.setTempData(tempData);
            relaDevicesDao.saveOrUpdate(relaDevices);
        }
    }
    private void sendLanCorrelationMessage(Device mDevice, final Device ChoiceDevice) {
        isReceiveMessage = true;
        // getCorrelationCommand receives ChoiceDevice as its first argument. So ChoiceDevice's id
        // leads the command, and mDevice supplies the second id, MAC, category and purpose
        // useCode.
        String relateCommand = getCorrelationCommand(ChoiceDevice, mDevice,0);
        Log.i(TAG,"主控设备Ip：" + mDevice.getIP());
        EspTcpIp.connectDevice(mDevice.getIP(), "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket socket) {
                isZhukongZaixian = true;
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });
        Log.i(TAG,"从控设备Ip：" + ChoiceDevice.getIP());
        final String finalRelateCommand = relateCommand;
        EspTcpIp.connectDevice(ChoiceDevice.getIP(), "8267", new TcpConnectListener() {

            @Override
            public void onFinish(PrintStream out, final DataInputStream in, Socket socket) {
                // The text command goes out on the second device's link only if the first device's
                // connect has already reported success. Otherwise ZHUKONG_OFFLINE is posted.
                if (isZhukongZaixian){
                    isReceiveInformation = false;
                    out.print(finalRelateCommand);
                    threadPool.execute(new Runnable(){
                        @Override
                        public void run() {
                            setCLientThreadReceive(in);
                        }
                    });
                    syncThreadTimeout();
                    showDialog();
                }else{
                    Log.i(TAG,"主控设备离线");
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
     * Blocking read loop for the LAN relation reply, running until isReceiveMessage is cleared or
     * the device closes the connection.
     * Reads under 14 bytes are skipped, and parsed packets go to the handler as
     * LAN_SET_RELEVE_SUCCESS.
     */
    public void setCLientThreadReceive(DataInputStream in) {
        byte[] buffer = new byte[400];
        while (isReceiveMessage) {
            Log.i(TAG, "等待收取设备回复信息");
            if (in != null  ) {
                try {
                    int i = in.read(buffer);
                    if (i == -1) {
                        break;
                    }
                    if (i < 14) {
                        Log.i(TAG, "过滤垃圾消息");
                        continue;
                    }
                    String result = new String(buffer, 0, i, "utf-8");
                    Log.i(TAG, "收到设备的信息" + result);
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle = DeviceDataJsonUtils.getDeviceDatas(result);
                    if (bundle != null) {
                        msg.what = LAN_SET_RELEVE_SUCCESS;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        Log.i(TAG, "接收设备信息错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IO error closes the given stream and ends this loop without touching the
                    // shared flag.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    private void dismissDialog() {
        // Marks a reply as received, so a pending syncThreadTimeout posts nothing, then closes the
        // "setting" dialog.
        isReceiveInformation = true;
       if (messageDialog != null)
        messageDialog.dismiss();
    }

    private void showDialog() {
        if (messageDialog != null)
        messageDialog.show();
    }

    private String getCorrelationCommand(Device mDevice, Device ChoiceDevice, int flag) {
        String userId = TimeBucketUtil.getUserId(this);
        DevicePurpose dp = devicePurposeDao.searchDevicePurposeName(ChoiceDevice.getDevicePurpose());
        // Builds the text relate command with the fixed fields "1", "0" and "1" and the user id
        // from TimeBucketUtil.
        return CommandSpliceUtil.getRelateCommand(mDevice.getDeviceId(), "1", "0",
                ChoiceDevice.getDeviceId(), ChoiceDevice.getmMacId(), ChoiceDevice.getCategory(),
                dp.getuseCode(),"1", userId).toString();
    }


    private void syncThreadTimeout(){
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 6000 ms, then posts TIMIOUT if no reply has set isReceiveInformation.
                    // The handler is read into a local once, so a null left by onDestroy is
                    // checked before use. An interrupt takes the same check at once.
                    Thread.sleep(6000);
                    Handler h = handler;
                    if (!isReceiveInformation && h != null){
                        h.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Handler h = handler;
                    if (!isReceiveInformation && h != null){
                        h.sendEmptyMessage(TIMIOUT);
                    }
                }
            }
        });
    }

    private void getTemp(){
        // Runs at once and then every 3000 ms on the single scheduler thread. While paused a tick
        // returns early, but the task stays scheduled.
        scheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (isOpen) return ;
                            if (colDevice != null) {
                                Message message = new Message();
                                // A virtual collector gets a random temperature in arg1. A real
                                // one gets a collect request by UDP in local mode, or by MQTT only
                                // while the client is connected.
                                if ("-1".equals(colDevice.getHomeId())){
                                    int randTemp = RadomNumberUtils.getRandTemp();
                                    message.what = DEVICE_GET_TEMP;
                                    message.arg1 = randTemp;
                                    handler.sendMessage(message);
                                }else {
                                    Integer timestamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                                    Short version = (short) 01;
                                    if (isLocalModel()) {
                                        byte[] command =
                                                UDPCommandHexSpliceUtils.command_GetCollect(colDevice, userid, timestamp, version, (byte) 0, homeId);
                                        UdpConnectDevice.getInstance(HeaterDeviceActivity.this).executeUdpClient(colDevice,command);
                                    } else {
                                        if (mqttClient.isConnected()) {
                                            CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, timestamp, version, (byte) 0, homeId);
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            Log.i(TAG,"Exception:"+e.toString());
                        }
                    }
                }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    private void checkRelationDevice(){
        // isRelaDevice is set from the database only for devices whose purpose equals the heater
        // label; any other purpose leaves it unchanged.
        switch (heaterDevice.getDevicePurpose()){
            case "电暖器":
                if(relaDevicesDao.searchSDevicePurposeAlready(heaterDevice.getDeviceId())){
                    isRelaDevice = true;
                }else{
                    isRelaDevice = false;
                }
                break;
        }
    }

    private void getPowerMyHandler() {

        // The first power poll runs 5 s after resume. It then reposts itself every 3 s until
        // isOpen is set.
        handler.postDelayed(mRunable,5000);
    }

    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // Returning here without reposting ends the loop until the next onResume.
            if (isOpen)return;
            if (heaterDevice != null) {
                if (heaterDevice.getDeviceNetworkType() != -1 ){
                   Message message = new Message();
                    if ("-1".equals(heaterDevice.getHomeId())){
                        int virPower = RadomNumberUtils.getVirPower();
                        message.what = DEVICE_GET_POWER;
                        message.arg1 = virPower;
                        message.arg2 = 1;
                        handler.sendMessage(message);
                    }else {
                        Integer timestamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                        Short version = (short) 01;
                        // The relation's device index is sent when a relation exists, and 0
                        // otherwise. Type 0 sends by UDP, type 1 by MQTT while connected, and
                        // offline heaters send nothing but still repost.
                        Byte cDevINdex = (byte) 00;
                        if (relaDevices != null){
                            cDevINdex = Byte.valueOf(relaDevices.getcDevIndex());
                        }
                        if (heaterDevice.getDeviceNetworkType() == 0) {
                            byte[] command =
                                    UDPCommandHexSpliceUtils.command_TASKSYNCHRO(heaterDevice, userid, timestamp, version, (byte) 0, homeId,cDevINdex);
                            UdpConnectDevice.getInstance(HeaterDeviceActivity.this).executeUdpClient(heaterDevice,command);
                        } else if (heaterDevice.getDeviceNetworkType() == 1) {
                            if (mqttClient.isConnected()) {
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, timestamp, version, (byte) 0, homeId,cDevINdex);
                            } else {
                                Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                            }
                        } else {
                            Log.i(TAG, "设备网络状态不正常");
                        }
                    }
                } else {
                    Log.i(TAG, "设备处于离线或者关闭状态");
                }
            }
            handler.postDelayed(this, 3000);
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime eventOutTime) {
        if (eventOutTime.getBundle() != null && eventOutTime.getFunctionFlag() != null && eventOutTime.getDeviceFlag() != null){
            if (eventOutTime.getDeviceFlag().equals("2")){
                Log.i("66666666666666666","是否调用======定时预约电暖器");
                if (eventOutTime.getFunctionFlag().equals("DEVICE_TIME")){
                    pushActivity(DeviceTimingActivity.class,eventOutTime.getBundle());
                }else if (eventOutTime.getFunctionFlag().equals("DEVICE_ORDER")){
                    pushActivity(MakeAnAppointmentActivity.class,eventOutTime.getBundle());
                }else if (eventOutTime.getFunctionFlag().equals("DEVICE_HISTORY")){
                    pushActivity(PowerHistoryActivity.class,eventOutTime.getBundle());
                }
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }
    @Subscribe(priority = 1,sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime eventOutTime) {
        if (eventOutTime.getSync_on() != 0 && eventOutTime.getSync_on() == 1){
            sync_on = 0;
        }
        if (eventOutTime.getDevice()!= null && eventOutTime.getDevice().equals("2")){
            handler.sendEmptyMessage(DEVICE_OFFLINE);
        }
    }
    @Subscribe(priority = 2,sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchClick(EventOutTime eventOutTime) {
        if (eventOutTime.getDevice()!= null){
            if (eventOutTime.getDevice().equals("2") && eventOutTime.getOverTime() != null && eventOutTime.getOverTime().equals("2")){
                handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
            }
        }
    }
    @Subscribe(priority = 2,sticky = true, threadMode = ThreadMode.MAIN)
    public void onServerReply(EventLoadingServer server){
        if (server.getFlag().equals(EventLoadingServer.LOADING_SUCCESS)){
            handler.sendEmptyMessage(HeaterDeviceActivity.RELEVE_SUMBIT_SERVER);
        }else if(server.getFlag().equals(EventLoadingServer.LOADING_FAILED)){
            handler.sendEmptyMessage(HeaterDeviceActivity.RELEVE_FAILED);
        }else if (server.getFlag().equals(EventLoadingServer.CACHE_OVERFLOW_MAX)){
            handler.sendEmptyMessage(HeaterDeviceActivity.CACHE_OVERFLOW_MAX);
        }
    }
    public void UnledOverTimeThread() {
        // Shows the sync progress dialog through the base activity, passing the heater, the
        // bLedThread flag and "2".
        showProgressDialog("正在同步设备状态", bLedThread, heaterDevice,"2");
    }

    private void subscribeToDeviceData(){
        // Registers this activity as an observer on the service held in the field. If the field is
        // null, the service is fetched from AppContext first, and nothing is registered if that is
        // null too.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }
}
