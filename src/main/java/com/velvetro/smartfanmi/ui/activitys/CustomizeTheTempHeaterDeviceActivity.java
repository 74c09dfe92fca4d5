/*
 * Runs the control screen for one floor-heating device taken from the launch intent: it pairs the
 * device with a temperature collector in the same room, then sends switch, setpoint and polling
 * commands over MQTT. Setup scans the room for candidate collectors and reads the saved pairing
 * record. Depending on what it finds, it syncs status, pairs automatically with a single
 * candidate, opens a picker when there are several, or pairs the heater with itself. Device
 * replies reach update(), which only packs them into Handler messages; handleMessage then changes
 * the views. Two 3-second loops poll power and room temperature and stop while paused. A home id
 * of "-1" is handled locally with random values instead of commands.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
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

import java.io.Serializable;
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
 * 控制地暖
 */
public class CustomizeTheTempHeaterDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {

    private static final String TAG = CustomizeTheTempHeaterDeviceActivity.class.getName();
    private static final int ItemDeviceTAG = 0x001;
    /**
     * Request code for the collector picker started from the share menu; onActivityResult matches
     * on it.
     */
    private static final int ChangeColDeviceActivityTAG = 0x033;
    private ImageView mIvBack;//返回
    private ImageView mIvShare;//设置
    private TextView tvDevName;//设备名称
    private RelativeLayout rlBg;
    private SystemBarTintManager tintManager;
    /**
     * Arc control that holds the setpoint; findViewById sets its minimum to 5, and every sender
     * truncates its float value to an int string, so 22.7 is sent as "22".
     */
    private ColorArcProgressBar mSetHeater;//环形seekbar
    private LinearLayout mTvTiming;//定时
    private LinearLayout mTvOrder;//预约
    private LinearLayout mTvSetting;//查看历程

    private TextView valveState;
    private TextView tvShowDeviceYuyu;//显示设备预约状态
    private TextView tvShowDeviceTime;//显示设备定时
    private TextView tvShowDeviceState;//显示设备状态
    //底部显示向温，功率和开闭状态
    private TextView power, roomName, colTemp;
    /**
     * Shared instance from HeaterDeviceOperation.getInstance(); the TEMPERATURE_CONTROL case
     * cancels its pending future once a setpoint reply arrives.
     */
    private HeaterDeviceOperation operation;
    /**
     * Read from the "device" extra before any view setup; loadViewLayout, the listeners and most
     * handler cases use it without a null check, so the activity relies on that extra being
     * present.
     */
    private Device heaterDevice;
    /**
     * Paired collector: loaded from the pairing record's master id, or set to the first candidate
     * after a successful pairing; while null, the temperature loop does nothing and the
     * real-device branch shows "室温:--℃".
     */
    private Device colDevice;//地暖对应的温湿度设备
    private Device itemDevice;
    /**
     * Pairing record keyed by the heater's device id. When it is non-null, switching goes through
     * operation.deviceSwitchOperation and the displayed open state follows its isOpen() code (0, 1
     * or 3); when it is null, switching sends a plain status query instead.
     */
    private RelaDevices relaDevices;
    private DevicePurpose devicePurpose;
    /**
     * Candidate collectors appended by searchTempDevice without clearing; its size picks the
     * branch in checkRelevDevice, and index 0 becomes colDevice after pairing.
     */
    private List<Device> isRelevanceDevices;
    /**
     * Built from the candidates only to pass to DeviceCorelationActivity; duplicates under
     * Device.equals collapse into one entry.
     */
    private HashSet<Device> deviceHashSets;
    /**
     * Collector topics built by splicingThemeCol; update() compares the incoming theme with
     * colsubscribeTheme to route temperature replies.
     */
    private String colpublishTheme;
    private String colsubscribeTheme;
    private String colsubscribeServerTheme;

    /**
     * True from onPause until the next onResume, despite its name; both polling tasks return early
     * while it is set.
     */
    private boolean isFocus;

    private DeviceDao deviceDao;
    private DevicePurposeDao devicePurposeDao;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    private RelaDevicesDao relaDevicesDao;
    private FamiRoomDao famiRoomDao;
    private FamiHomDao famiHomDao;
    private RelevantParameter relevantParameter;
    private DeviceDataOperation deviceDataOperation;
    private ExecutorService threadPool;
    /**
     * Set when a pairing or setpoint reply arrives; syncThreadTimeout reads it after sleeping 6 s
     * and sends TIMIOUT only if it is still false.
     */
    private boolean isReceiveInformation = false;
    /**
     * Set when an existing self-pairing record meets exactly one real candidate; RELEVE_SUCCESS
     * then uploads only if relieveDeviceForServer(heaterDevice) returns true.
     */
    private boolean isUpdateReal = false;
    private boolean isReceiveDeviceMessage = false;
    /**
     * Created inside searchTempDevice, so that method has to run before any show, hide or dismiss
     * on it.
     */
    private ProgressDialog searchDeviceDialog;
    private Dialog messageDialog;
    /**
     * Waiting dialog for switch and setpoint replies; handlers call hide() rather than dismiss()
     * so it can be shown again, and only onDestroy dismisses it.
     */
    private ProgressDialog showWaitingDialog;//等待设备信息显示
    /**
     * Parameter whose hexadecimal function code equals 1, chosen by searchTempParameter; it is
     * passed to every upload and adjustment call.
     */
    private RelevantParameter relTempParameter;
    private RelationLoadingServer loadingServer;
    /**
     * Single-thread executor that runs the room-temperature task from getTemp; shut down in
     * onDestroy.
     */
    private ScheduledExecutorService scheduler;
    private List<Device> datas = null;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private AppContext appContext;
    /**
     * Index into isRelevanceDevices that onSumbit pairs with; the shown code never changes it from
     * 0.
     */
    private int position = 0;
    /**
     * The three heater topics are built by splicingTheme as "app/", "device/" and "server/"
     * followed by the heater's mac id.
     */
    private String publishTheme;//发布主题
    private String subscribeTheme;//订阅主题
    private String subscribeServerTheme;//订阅服务器主题
    private String correlationSubsrcibeTheme;//关联状态下发送的订阅主题
    private String currentRoomId;
    private String userid;
    /**
     * Last setpoint string sent from the arc's stop-tracking callback; the open and close
     * callbacks declare a local of the same name and do not touch this field.
     */
    private String sendTempValues01;
    /**
     * Parsed from AppContext's home id in onCreate; a non-numeric stored id makes Integer.valueOf
     * throw there. The value goes into every hex command.
     */
    private Integer homeId;

    /**
     * Message codes handled in handleMessage; together with the literal 65 and 61 cases they are
     * all distinct, as the switch requires to compile.
     */
    private static final int VIRTUAL_HOME_HEATER = 0x019;
    private static final int DEVICE_OFFLINE = 0x006;
    private static final int DEVICE_GET_POWER = 0x000;
    private static final int INFORMATION_WAIT_OVERTIME = 0x0002;
    private static final int UNLED_DEVICE = 0x01f;
    private static final int ONLY_REL_DEVICE = 0x00d;
    private static final int HOUTAI_EXCUTER_FAILED = 0x013;
    private static final int HOUTAI_EXCUTER_SUCCESS = 0x017;
    private static final int TIMIOUT = 0x012;
    private static final int EXCUTER_FINISH = 0x00b;
    private static final int NO_COL_DEVICE = 0x018;
    private static final int RELEVE_SUCCESS = 0x00e;
    private static final int RELEVE_FAILED = 0x00f;
    private static final int RELEVE_SUMBIT_SERVER = 0x7b;
    private static final int TEMPERATURE_CONTROL = 0x83;
    private static final int DEVICE_GET_TEMP = 0x00a;
    /**
     * Doubles as the message code posted when the server reports
     * EventLoadingServer.CACHE_OVERFLOW_MAX.
     */
    private static final int CACHE_OVERFLOW_MAX = 50;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every case may touch views. onDestroy sets this field to null, which is why the
     * timeout thread copies it into a local before use.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // For a "-1" home the random value from getTemp arrives in arg1; for a real home
                // update() puts the collector's reading in arg2. For example, arg2 = 21 with an
                // online collector shows "室温:21℃".
                case DEVICE_GET_TEMP:
                    if (heaterDevice.getHomeId().equals("-1")) {
                        colTemp.setText("室温:" + msg.arg1 + "℃");
                    } else {
                        if (colDevice == null || colDevice.getDeviceNetworkType() == -1) {
                            colTemp.setText("室温:--℃");
                        } else {
                            colTemp.setText("室温:" + msg.arg2 + "℃");
                        }
                    }
                    break;
                // Posted only by the power loop's random branch; the value is shown only while
                // heaterDevice is open.
                case DEVICE_GET_POWER:
                    if (heaterDevice.isOpenState()) {
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                        valveState.setText(R.string.heaterDevice_on);
                    } else {
                        power.setText("功率:--W");
                        valveState.setText(R.string.heaterDevice_off);
                    }
                    break;
                //设备开关状态的应答
                case 65:
                    showWaitingDialog.hide();
                    heaterDevice.setDeviceNetworkType(1);
                    if (msg.arg1 == 0) {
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
                // Posted by onEventOutTime. Setting the network type to -1 stops the power loop
                // from sending and makes the timing, order and share clicks toast instead of
                // opening screens.
                case DEVICE_OFFLINE:
                    closeProgressDialog();
                    bLedThread = true;
                    mSetHeater.setBtnEnable(true);
                    ToastUtils.show(getResources().getString(R.string.device_online));
                    mTvTiming.setEnabled(false);
                    mTvOrder.setEnabled(false);
                    tvShowDeviceState.setText("设备已离线");
                    tvShowDeviceYuyu.setEnabled(false);
                    tvShowDeviceTime.setEnabled(false);
                    heaterDevice.setDeviceNetworkType(-1);
                    updateSwicthOpenToClose();
                    break;
                // Posted by onSwitchClick; it closes both dialogs and redraws the switch from the
                // last in-memory open flag.
                case INFORMATION_WAIT_OVERTIME:
                    if (null != messageDialog) {
                        messageDialog.dismiss();
                    }
                    if (null != showWaitingDialog) {
                        showWaitingDialog.hide();
                    }
                    if (heaterDevice.isOpenState()) {
                        updateSwicthCloseToOpen();
                    } else {
                        updateSwicthOpenToClose();
                    }
                    break;
                // Reached when no collector and no record exist, or when the purpose lookup fails.
                // With an empty list the heater is added as its own collector, so RELEVE_SUCCESS
                // with arg1 = 1 uploads a pairing of the heater with itself. For example: empty
                // room, list becomes [heater], colDevice becomes heater, and the upload run state
                // is "1".
                case HOUTAI_EXCUTER_FAILED:
                    searchDeviceDialog.hide();
                    if (isRelevanceDevices.size() == 0) {
                        isRelevanceDevices.add(heaterDevice);
                    }
                    Message msg1 = new Message();
                    msg1.arg1 = 1;
                    msg1.what = RELEVE_SUCCESS;
                    handler.sendMessage(msg1);
                    break;
                // arg1 is the rdev index from a type "7" reply, or 1 from the fallback above.
                // dismissDialog also sets isReceiveInformation, so the 6 s timer will not fire.
                // The collector topics are rebuilt so temperature replies for the new colDevice
                // are routed.
                case RELEVE_SUCCESS:
                    dismissDialog();
                    String runState = msg.arg1 + "";
                    heaterDevice.setOpenState(true);
                    failedHeaterUI(true);
                    colDevice = isRelevanceDevices.get(0);
                    if (colDevice != null && !StringUtils.isEmpty(colDevice.getDeviceId())) {
                        splicingThemeCol(colDevice.getmMacId());
                    }
                    // For a re-pairing that replaces a self-pairing, the server is asked to
                    // release the old pairing first, and the new one is uploaded only if that call
                    // returns true.
                    if (isUpdateReal) {
                        if (deviceDataOperation.relieveDeviceForServer(heaterDevice)) {
                            loadingServer.saveRDataAndUpServer(heaterDevice, isRelevanceDevices.get(0), relTempParameter, 0, "20", runState);
                        } else {
                            ToastUtils.show("关联采集设备失败，请重置设备，重新关联");
                        }
                    } else {
                        loadingServer.saveRDataAndUpServer(heaterDevice, isRelevanceDevices.get(0), relTempParameter, 0, "20", runState);
                    }
                    // Resets the arc to 25 after every pairing, whatever setpoint was shown
                    // before.
                    mSetHeater.setCurrentValues(25);
                    break;
                case RELEVE_FAILED:
                    ToastUtils.show("关联失败");
                    break;
                case 61:
                    // Power readings below 3 W, or any reading while closed, show "--W"; arg1 = 2
                    // gives "功率:--W" and arg1 = 40 gives "功率:40W".
                    if (heaterDevice.isOpenState() && msg.arg1 >= 3) {
                        power.setText("功率:");
                        power.append(msg.arg1 + "W");
                    } else {
                        power.setText("功率:--W");
                    }
                    break;
                case HOUTAI_EXCUTER_SUCCESS:
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    // Copies the candidates into the set that is passed as the "devices" extra,
                    // together with the device, relevantParameter and room id.
                    for (Device device : isRelevanceDevices) {
                        deviceHashSets.add(device);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("devices", deviceHashSets);
                    intent.putExtra("device", heaterDevice);
                    intent.putExtra("params", relevantParameter);
                    intent.putExtra("roomId", currentRoomId);
                    intent.setClass(CustomizeTheTempHeaterDeviceActivity.this, DeviceCorelationActivity.class);
                    startActivity(intent);
                    break;
                case NO_COL_DEVICE:
                    // Posted when the collector picker returns no device; the switch shows closed
                    // and seeking is disabled.
                    mSetHeater.setCurrentBtnState(false);
                    failedHeaterUI(false);
                    break;
                case VIRTUAL_HOME_HEATER:
                    mSetHeater.setCurrentBtnState(false);
                    virHomeHeaterUI();
                    break;
                case CACHE_OVERFLOW_MAX:
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
                case TEMPERATURE_CONTROL:
                    // Cancels the singleton's pending future so it does not run after the reply;
                    // arg1 is the parsed result code, where 0 gives the success toast and any
                    // other value gives the failure toast.
                    if (operation.future != null) {
                        operation.future.cancel(true);
                    }
                    isReceiveInformation = true;
                    showWaitingDialog.hide();
                    heaterDevice.setDeviceNetworkType(1);
                    if (msg.arg1 == 0) {
                        ToastUtils.show(getResources().getString(R.string.Command_send_access));
                    } else {
                        ToastUtils.show(getResources().getString(R.string.Command_send_filed));
                    }
                    break;
                // Exactly one candidate was found. A "-1" home saves the pairing through
                // loadingServer at once with run state "1"; a real home goes through onSumbit,
                // which sends a relate command and waits for a type "7" reply.
                case ONLY_REL_DEVICE:
                    searchDeviceDialog.dismiss();
                    if (heaterDevice.getHomeId().equals("-1")) {//当前为虚拟设备
                        colDevice = isRelevanceDevices.get(0);
                        loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, 0, "20", "1");
                        handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                        ToastUtils.show(getResources().getString(R.string.relevant_success));
                    } else {
                        onSumbit();
                    }
                    break;
                case RELEVE_SUMBIT_SERVER:
                    // Re-reads the pairing record after the server confirms the upload, so later
                    // switch clicks take the record-based path.
                    relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    ToastUtils.show(getResources().getString(R.string.relevant_success));
                    break;
                case EXCUTER_FINISH:
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    break;
                case TIMIOUT:
                    // Posted by syncThreadTimeout when no pairing reply arrived within 6 s.
                    messageDialog.dismiss();
                    if (showWaitingDialog != null) {
                        showWaitingDialog.hide();
                    }
                    break;
                case UNLED_DEVICE:
                    // Status reply for type "19" sent by pushUnLedDevice: arg1 is the relay state,
                    // arg2 the current, and the bundle carries the whole reply body.
                    bLedThread = true;
                    closeProgressDialog();
                    //对地暖设备数据的处理
                    int heaterDeviceNetWrokFlay = msg.arg1;
                    heaterDevice.setDeviceNetworkType(1);
                    DevcieMessageBody deviceMessageRes = (DevcieMessageBody) msg.getData().get("deviceMessage");
                    // Enable_Flag has to be a decimal string; a non-numeric value makes parseInt
                    // throw inside the handler.
                    int enableflag = Integer.parseInt(deviceMessageRes.getEnable_Flag());

                    // Trace for a stored isOpen of 0 and a reply Enable_Flag of 3: step two draws
                    // closed and sets the open flag false, step three stores 3 in the record, and
                    // step four redraws open, which sets the flag back to true. onPause later
                    // writes the record to the database.
                    if (relaDevices != null) {
                        mSetHeater.setCurrentValues(Float.parseFloat(deviceMessageRes.getLimit_Value()));//第一步，设置环形seekbar的值
                        if (relaDevices.isOpen() == 0) {//第二步，更新控制界面
                            updateSwicthOpenToClose();//关闭界面
                            heaterDevice.setOpenState(false);//更新内存界面设备状态

                        } else {
                            updateSwicthCloseToOpen();//打开界面
                            heaterDevice.setOpenState(true);//更新内存界面设备数值

                        }
                        if (heaterDeviceNetWrokFlay == 0) {
                            valveState.setText(R.string.heaterDevice_off);
                            power.setText("功率:--W");
                        } else {
                            valveState.setText(R.string.heaterDevice_on);
                            power.setText("功率:");
                            power.append(deviceMessageRes.getCurrent() + "W");
                        }
                        if (relaDevices.isOpen() != enableflag) {//第三步，更新本地数据库关联设备状态
                            relaDevices.setIsOpen(enableflag);//更新relaDevices关联表状态
                        }
                        // Only flags 0, 1 and 3 redraw; any other flag leaves the view from step
                        // two in place.
                        switch (enableflag) {//第四步，更新界面显示
                            case 0:
                                updateSwicthOpenToClose();//关闭界面
                                tvShowDeviceState.setText(R.string.devicestate_areadly_off);
                                break;
                            case 1:
                                updateSwicthCloseToOpen();//打开界面
                                tvShowDeviceState.setText("有异常");
                                break;
                            case 3:
                                updateSwicthCloseToOpen();//打开
                                tvShowDeviceState.setText(R.string.devicestate_areadly_on);
                                break;
                        }
                    } else {
                        // Without a pairing record, the relay state alone decides the view: 0
                        // draws closed, and any other value draws open and shows arg2 as watts.
                        if (heaterDeviceNetWrokFlay == 0) {
                            updateSwicthOpenToClose();//关闭界面
                            heaterDevice.setOpenState(false);//更新内存界面设备状态
                            valveState.setText(R.string.heaterDevice_off);
                        } else {
                            updateSwicthCloseToOpen();//打开界面
                            heaterDevice.setOpenState(true);//更新内存界面设备数值
                            valveState.setText(R.string.heaterDevice_on);
                            heaterDevice.setIsDopen(heaterDeviceNetWrokFlay);
                            power.setText("功率:");
                            power.append(msg.arg2 + "W");
                            valveState.setText(R.string.heaterDevice_on);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Power poll that re-posts itself every 3 s. The early return while paused skips the re-post,
     * so the loop stops, and the next onResume starts it again through getPowerMyHandler.
     */
    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            if (isFocus) return;
            if (heaterDevice != null && heaterDevice.getDeviceNetworkType() != -1) {

                Message msg = new Message();
                if ("-1".equals(heaterDevice.getHomeId())) {//选取虚拟功率
                    int power = RadomNumberUtils.getVirPower();
                    msg.what = DEVICE_GET_POWER;
                    msg.arg1 = power;
                    msg.arg2 = 1;
                    handler.sendMessage(msg);
                } else {
                    // Minutes since the epoch, truncated to int; 120000 ms gives 2.
                    Integer operTimes = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                    short commandFlag = (short) 1;
                    byte workIndex = (byte) 0;
                    byte c_dev_index_r = (byte) 0;
                    // The record's cDevIndex string is parsed with Byte.valueOf, so it has to be a
                    // decimal within -128..127; without a record the index stays 0.
                    if (relaDevices != null) {
                        c_dev_index_r = Byte.valueOf(relaDevices.getcDevIndex());
                    }
                    // A command goes out only when the heater is marked online (1) and the
                    // inherited mqttClient is connected; otherwise the tick only logs.
                    if (heaterDevice.getDeviceNetworkType() == 1) {
                        if (mqttClient.isConnected()) {
                            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, operTimes, commandFlag, workIndex, homeId, c_dev_index_r);
                        } else {
                            Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                        }
                    }
                }
            }
            handler.postDelayed(this, 3000);
        }
    };


    /**
     * Step order matters. heaterDevice and appContext are read before the DAOs that use them, and
     * searchTempParameter fills relTempParameter before loadViewLayout starts pairing.
     * findViewById binds the views that loadViewLayout writes to and that queued handler messages
     * later update.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater_device);
        // Translucent status and navigation bars need API 19 or later; the tint manager then
        // colours them behind the content.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        heaterDevice = (Device) getIntent().getExtras().get("device");
        //把状态栏和虚拟键盘设置透明
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        appContext = AppContext.getInstance();
        // May be null when no "userId" has been stored; the "-1" home switch paths then return
        // without uploading.
        userid = SharePrefUtil.getString(this, "userId", null);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        devOrderDao = new DevOrderDao(appContext);
        devTimeDao = new DevTimeDao(appContext);
        deviceDataOperation = new DeviceDataOperation(this);
        findViewById();
        searchTempParameter();
        loadViewLayout();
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

    /**
     * Re-registers as observer, because onPause removed and nulled the service. It then clears the
     * pause flag, restarts both polls, and redraws from the pairing record in the database.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mqttReceiveDeviceInformationService == null || appContext == null) {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        } else {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
        isFocus = false;
        getPowerMyHandler();
        getTemp();

        if (heaterDevice != null && mSetHeater != null) {
            // Read again on each resume instead of reusing the value found in onCreate.
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
            if (relaDevices != null) {
                String relateMDeviceId = relaDevices.getMDevicesId();//采集设备的ID
                if (relateMDeviceId != null) {
                    colDevice = deviceDao.searchDevice(relateMDeviceId);
                    if (colDevice != null && !StringUtils.isEmpty(colDevice.getmMacId())) {
                        splicingThemeCol(colDevice.getmMacId());
                    }
                }
                String tempTemp = relaDevices.getTempData();
                int isOpen = relaDevices.isOpen();//从本地数据库中读取开关状态
                // Stored codes: 0 draws closed, 1 draws open with "有异常", 3 draws open; any other
                // value leaves the switch as it was.
                switch (isOpen) {
                    case 0:
                        updateSwicthOpenToClose();//关闭界面
                        mSetHeater.setCurrentBtnState(false);
                        break;
                    case 1:
                        updateSwicthCloseToOpen();//打开界面
                        mSetHeater.setCurrentBtnState(true);
                        tvShowDeviceState.setText("有异常");
                        break;
                    case 3:
                        updateSwicthCloseToOpen();//打开
                        mSetHeater.setCurrentBtnState(true);
                        break;
                }
                // The stored setpoint string is converted to a float for the arc; an empty or null
                // value leaves the arc unchanged.
                if (!StringUtils.isEmptyOrNull(tempTemp)) {
                    mSetHeater.setCurrentValues(StringUtils.toFloat(tempTemp + ""));
                }
            } else {
                // Without a pairing record, the arc is reset to 0 and the screen shows closed with
                // seeking disabled.
                mSetHeater.setCurrentValues(0);
                updateSwicthOpenToClose();//关闭界面
                failedHeaterUI(false);
                mSetHeater.setCurrentBtnState(false);
            }
        }

    }

    @Override
    protected void onPause() {
        // Writes the in-memory heater, record and collector back to the database, then detaches
        // from the service so update() is no longer called while paused.
        super.onPause();
        isFocus = true;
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
            mqttReceiveDeviceInformationService.deleteOberver(this);//删除界面的观察者
            mqttReceiveDeviceInformationService = null;//服务置空
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Stops both executors, removes the power loop and any queued messages, and nulls the
        // handler before posting the page event. Any background task must check for that null.
        super.onDestroy();

        if (showWaitingDialog != null) {
            showWaitingDialog.dismiss();
            showWaitingDialog = null;
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }

        if (handler != null) {
            handler.removeCallbacks(mRunable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));

    }

    @Override
    protected void findViewById() {
        this.mSetHeater = (ColorArcProgressBar) this.findViewById(R.id.heater_set);
        this.roomName = (TextView) this.findViewById(R.id.tv_rootname);
        this.power = (TextView) this.findViewById(R.id.tv_power);
        this.colTemp = (TextView) this.findViewById(R.id.tv_temp);
        this.mTvTiming = (LinearLayout) this.findViewById(R.id.ll_xhds);
        this.mTvOrder = (LinearLayout) this.findViewById(R.id.ll_dcyy);
        this.mTvSetting = (LinearLayout) this.findViewById(R.id.ll_history_search);
        this.tvShowDeviceYuyu = (TextView) this.findViewById(R.id.tv_device_order);
        this.tvShowDeviceTime = (TextView) this.findViewById(R.id.tv_device_time);
        this.tvShowDeviceState = (TextView) this.findViewById(R.id.tv_device_state);
        this.tvDevName = (TextView) this.findViewById(R.id.tv_configdevice_titlename);
        this.mIvBack = (ImageView) this.findViewById(R.id.iv_controldevice_back);
        this.rlBg = (RelativeLayout) this.findViewById(R.id.rl_controlbg);
        this.mIvShare = (ImageView) this.findViewById(R.id.iv_controldevice_share);
        this.valveState = (TextView) this.findViewById(R.id.tv_heater_device_valve);
        // Lowest setpoint the arc accepts.
        mSetHeater.setMinValues(5);
    }

    @Override
    protected void loadViewLayout() {
        // Builds the DAOs, executors, dialogs and topics in the order that checkRelevDevice needs,
        // so that call comes last.
        devicePurposeDao = new DevicePurposeDao(appContext);
        isRelevanceDevices = new ArrayList<>();
        deviceHashSets = new HashSet<>();
        deviceDao = new DeviceDao(this);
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
        /**
         * 设置控制界面的房间信息等
         */
        if (famiRoomDao != null && heaterDevice != null) {
            // searchRoom's result is used without a check, so the device's room id has to exist in
            // the room table.
            FamiRoom room = famiRoomDao.searchRoom(currentRoomId);
            roomName.setText(room.getRoomName());//房间名
            tvDevName.setText(heaterDevice.getDeviceName());//设备名
        }
        // The heater topics must exist before checkRelevDevice, because pushUnLedDevice publishes
        // on publishTheme.
        splicingTheme(heaterDevice.getmMacId());
        checkRelevDevice();//查找并处理关联的采集设备
    }

    /**
     * Sends a status sync for the given collector index and opens the inherited progress dialog; a
     * type "19" reply then arrives as UNLED_DEVICE and closes it. Nothing is sent when the heater
     * has no mac id.
     */
    private void pushUnLedDevice(String c_devIndex_r) {
        if (!StringUtils.isEmpty(heaterDevice.getmMacId())) {
            Integer operTimes = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            short commandFlag = (short) 1;
            byte workIndex = (byte) 0;
            // The index string has to parse as a byte; the no-record branch passes "0".
            byte c_dev_index_r = Byte.valueOf(c_devIndex_r);
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, heaterDevice, userid, operTimes, commandFlag, workIndex, homeId, c_dev_index_r);
            UnledOverTimeThread();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ChangeColDeviceActivityTAG:
                // Result code 1 from the collector picker stores the returned device in
                // itemDevice.
                if (resultCode == 1) {
                    itemDevice = (Device) data.getSerializableExtra("itemDevice");
                    // A returned device marks the heater open and applies the "-1" home view; a
                    // null extra falls back to the closed view. Other request and result codes are
                    // ignored.
                    if (itemDevice != null) {
                        heaterDevice.setOpenState(true);
                        handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
                    } else {
                        handler.sendEmptyMessage(NO_COL_DEVICE);
                    }
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        //设置定时
        mTvTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                } else {
                    Bundle bundle = new Bundle();
                    //设备已关联才能定时
                    RelaDevices relaDev = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    if (relaDev == null) {
                        ToastUtils.show("设备未关联,无法定时");
                    } else {
                        bundle.putSerializable("device", heaterDevice);
                        bundle.putSerializable("cDevice", colDevice);
                        bundle.putSerializable("roomId", currentRoomId);
                        bundle.putInt("other", 2);
                        pushActivity(DeviceTimingActivity.class, bundle);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    }
                }
            }
        });

        //设置预约
        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线");
                } else {
                    Bundle bundle = new Bundle();
                    RelaDevices relaDev = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                    if (relaDev == null) {
                        ToastUtils.show("设备未关联,无法预约");
                    } else {
                        bundle.putSerializable("device", heaterDevice);
                        bundle.putSerializable("cDevice", colDevice);
                        bundle.putInt("other", 2);
                        pushActivity(MakeAnAppointmentActivity.class, bundle);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    }
                }
            }
        });

        //设置历史查询
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (heaterDevice != null) {
                    bundle.putSerializable("device", heaterDevice);
                }
                if (colDevice != null) {
                    bundle.putSerializable("cDevice", colDevice);
                }
                pushActivity(PowerHistoryActivity.class, bundle);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        //设置取暖气的设置
        mSetHeater.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {
            //当点击开始键的监听器
            @Override
            public void OnOpenClick() {
                // Setpoint example: 22.7 on the arc becomes "22" with open code 1. A "-1" home
                // switches the view first and uploads only when a user id, parameter and collector
                // all exist. A real home needs a network; with a record it draws open at once and
                // sends through the singleton, and without one it shows the waiting dialog and
                // sends a status query.
                float currentTemp = mSetHeater.getCurrentValues();
                Integer open = 1;
                String sendTempValues01 = (int) currentTemp + "";
                if (heaterDevice == null) {
                    return;
                }
                if ("-1".equals(heaterDevice.getHomeId())) {
                    heaterDevice.setOpenState(true);
                    updateSwicthCloseToOpen();
                    failedHeaterUI(true);
                    if (userid == null || relTempParameter == null || colDevice == null)
                        return;
                    if (relaDevices != null) relaDevices.setIsOpen(1);//打开
                    loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, open, sendTempValues01);//上传总的关联数据到服务器
                } else {
                    if (!AppNetWorkUtils.isNetworkAvailable(CustomizeTheTempHeaterDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                        return;
                    }

                    if (relaDevices != null) {
                        updateSwicthCloseToOpen();
                        operation.deviceSwitchOperation(appContext, heaterDevice, colDevice, publishTheme, open, relaDevices, sendTempValues01, showWaitingDialog);
                    } else {
                        showWaitingDialog.show();
                        ControlDeviceOperation deviceOperation = new ControlDeviceOperation(appContext, heaterDevice);
                        deviceOperation.longIsTance(heaterDevice);//发送消息
                    }

                }
            }

            //当点击关闭键的监听器
            @Override
            public void OnCloseClick() {
                // Mirrors the open callback with code 0: a "-1" home updates the view and record
                // locally, while a real home needs a network and either sends through the
                // singleton or queries status.
                float currentTemp = mSetHeater.getCurrentValues();
                Integer close = 0;
                String sendTempValues01 = (int) currentTemp + "";
                if ("-1".equals(heaterDevice.getHomeId())) {
                    heaterDevice.setOpenState(false);
                    updateSwicthOpenToClose();

                    if (userid == null || relTempParameter == null || colDevice == null)
                        return;
                    if (relaDevices != null) relaDevices.setIsOpen(0);//关闭
                    loadingServer.saveRelaDevices(appContext, userid, colDevice, heaterDevice, relTempParameter, close, sendTempValues01);//上传总的关联数据到服务器
                } else {
                    if (!AppNetWorkUtils.isNetworkAvailable(CustomizeTheTempHeaterDeviceActivity.this)) {
                        ToastUtils.show("亲，请连接网络");
                        return;
                    }
                    if (relaDevices != null) {
                        updateSwicthOpenToClose();
                        operation.deviceSwitchOperation(appContext, heaterDevice, colDevice, publishTheme, close, relaDevices, sendTempValues01, showWaitingDialog);
                    } else {
                        showWaitingDialog.show();
                        ControlDeviceOperation deviceOperation = new ControlDeviceOperation(appContext, heaterDevice);
                        deviceOperation.longIsTance(heaterDevice);//发送消息
                    }

                }
            }
        });

        //设置温度值的改变
        mSetHeater.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorArcProgressBar ColorArcProgressBar) {
            }

            @Override
            public void onStopTrackingTouch(ColorArcProgressBar ColorArcProgressBar) {
                // A "-1" home only toasts. A real home stores the truncated setpoint and sends an
                // adjustment; the device's type "0" reply arrives as TEMPERATURE_CONTROL.
                if (heaterDevice.getHomeId().equals("-1")) {
                    ToastUtils.show("温控设定发送成功");
                } else {
                    //获取seekbar值
                    float currentTemp = ColorArcProgressBar.getCurrentValues();
                    sendTempValues01 = (int) currentTemp + "";
                    operation.deviceAdiustOperation(appContext, heaterDevice, colDevice, publishTheme, relTempParameter, relaDevices, sendTempValues01, showWaitingDialog);
                }
            }

            @Override
            public void onProgressChanged(ColorArcProgressBar ColorArcProgressBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onSeekBarChanged(ColorArcProgressBar bar, int progress) {
            }
        });

        //点击share键
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline device or a home jurisdiction of 3 stops the menu before the dialog
                // is built.
                if (heaterDevice.getDeviceNetworkType() == -1) {
                    ToastUtils.show("设备已离线,请检查设备");
                } else {
                    FanmiHome fanmiHome = famiHomDao.searchHomeId(heaterDevice.getHomeId());
                    if (fanmiHome.getHomeJurisdiction() == 3) {
                        ToastUtils.show("权限不足,无法设置");
                        return;
                    }
                    final DeviceDialog deviceDialog = new DeviceDialog(CustomizeTheTempHeaterDeviceActivity.this);
                    deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deviceDialog.setSocketVisble(false);
                    deviceDialog.setTitle("关联");
                    deviceDialog.setFenshuiqiTag(8);
                    deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
                        @Override
                        public void OnCreateRelDevice() {
                            // This check reads the jurisdiction of the current home from
                            // AppContext, not the device's own home, and refuses when there are no
                            // candidates or the device count is 8.
                            FamiHomDao familyHomeDao = new FamiHomDao(appContext);
                            AppContext appContext = AppContext.getInstance();
                            String homeId = appContext.getHomeId();
                            FanmiHome home = familyHomeDao.searchHomeId(homeId);
                            if (isRelevanceDevices == null || isRelevanceDevices.size() == 0) {
                                ToastUtils.show("当前房间没有设备,请添加");
                                return;
                            }
                            if (home.getHomeJurisdiction() == 3) {
                                ToastUtils.show(getResources().getString(R.string.use_lelve));
                                deviceDialog.dismiss();
                                return;
                            }
                            int deviceCount = heaterDevice.getDeviceCount();
                            if (deviceCount == 8) {
                                ToastUtils.show(getResources().getString(R.string.device_count_max));
                                deviceDialog.dismiss();
                                return;
                            }
                            DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
                            Intent intent = new Intent(CustomizeTheTempHeaterDeviceActivity.this,
                                    WallFurnaceColDeviceActivity01.class);
                            intent.putExtra("device", heaterDevice);
                            intent.putExtra("devicePurpose", devicePurpose);
                            // Opens the collector picker for a result, which onActivityResult
                            // handles under the same request code.
                            startActivityForResult(intent, ChangeColDeviceActivityTAG);
                            deviceDialog.dismiss();
                        }
                    });
                    deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
                        @Override
                        public void OnAlterPorsDevice() {
                            Intent intent = new Intent();
                            if (heaterDevice != null) {
                                intent.putExtra("roomId", heaterDevice.getRoomId());
                                intent.putExtra("device", heaterDevice);
                            }
                            intent.setClass(CustomizeTheTempHeaterDeviceActivity.this, ChangeDeviceUseActivity.class);
                            startActivity(intent);
                            // Finishes this screen after opening the purpose change, so returning
                            // does not land on a stale control page.
                            finish();
                        }
                    });
                    deviceDialog.show();
                    deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
                        @Override
                        public void OnChengeNetGrouping() {
                            // Network grouping is refused for a "-1" home; otherwise this screen
                            // closes after opening the grouping screen with flag 2.
                            if ("-1".equals(heaterDevice.getHomeId())) {
                                ToastUtils.show("虚拟馆无法网络分组");
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("device", heaterDevice);
                                intent.putExtra("flag", 2);
                                intent.setClass(CustomizeTheTempHeaterDeviceActivity.this, NetGroupingActivity.class);
                                startActivity(intent);
                                deviceDialog.dismiss();
                                finish();
                            }
                        }
                    });
                }
            }
        });

        mIvBack.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        // Sets the room label again from the device's own room id, after loadViewLayout already
        // set it.
        if (famiRoomDao != null && heaterDevice != null) {
            FamiRoom room = famiRoomDao.searchRoom(heaterDevice.getRoomId());
            roomName.setText(room.getRoomName());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns false, so the key is not handed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_controldevice_back: //返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭状态改成打开状态
     */
    private void updateSwicthCloseToOpen() {

        heaterDevice.setOpenState(true);
        mSetHeater.setBtnEnable(true);//背景灰色变蓝色
        mSetHeater.setCurrentBtnState(true);//开关打开,字"打开"
        mSetHeater.setSeekEnable(true);//SeekBar可拖动状态
        mTvTiming.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvSetting.setEnabled(true);
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        tvShowDeviceState.setText(R.string.devicestate_areadly_on);//更新界面状态为打开

        deviceDao.updateDeviceState(heaterDevice, true);
        if (heaterDevice != null) {
            List<DevTimes> timesList = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (timesList != null && timesList.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> devOrderses = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (devOrderses != null && devOrderses.size() > 0) {
                // Appointment start times are parsed as epoch milliseconds. The label shows "on"
                // at the first order that starts later than now and stops there. For example,
                // [past, future] first sets "off", then "on". Orders with a null start are
                // skipped, so if every start is null the label keeps its earlier text.
                for (DevOrder devOrder : devOrderses) {
                    if (devOrder.getStartTime() != null) {
                        if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            break;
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
     * 打开状态改成关闭状态
     */
    private void updateSwicthOpenToClose() {
        mSetHeater.setSeekEnable(false);//不可拖动
        mSetHeater.setCurrentBtnState(false);//字符串"关闭"
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tintManager.setStatusBarTintResource(R.color.tintColor);
        tvShowDeviceState.setText(R.string.devicestate_areadly_off);
        if (heaterDevice != null) {
            List<DevTimes> timesList = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
            if (timesList != null && timesList.size() > 0) {
                tvShowDeviceTime.setText("已定时");
            } else {
                tvShowDeviceTime.setText("无定时");
            }
            List<DevOrder> devOrderses = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
            if (devOrderses != null && devOrderses.size() > 0) {
                for (DevOrder devOrder : devOrderses) {
                    if (devOrder.getStartTime() != null) {
                        if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
                            tvShowDeviceYuyu.setText(R.string.AcconStateOn);
                            break;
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
     * Enables the three bottom entries; the argument decides only whether the arc can be dragged.
     */
    private void failedHeaterUI(boolean enable) {
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        mSetHeater.setSeekEnable(enable);//可拖动

    }

    /**
     * Only resets the display; random power and temperature appear only while the heater is open.
     */
    private void virHomeHeaterUI() {//只负责重置界面的显示
        mTvSetting.setEnabled(true);
        mTvOrder.setEnabled(true);
        mTvTiming.setEnabled(true);
        if (heaterDevice.isOpenState()) {
            power.setText("功率:" + RadomNumberUtils.getVirPower() + "W");
            colTemp.setText("室温:" + RadomNumberUtils.getRandTemp() + "℃");
        }
    }

    /**
     * 生成主题
     *
     * @param mMacId mac地址
     */
    private void splicingTheme(String mMacId) {
        // For a mac id "A1" this gives "app/A1" for publishing, "device/A1" for replies and
        // "server/A1" for server messages.
        publishTheme = "app/" + mMacId;
        subscribeTheme = "device/" + mMacId;
        subscribeServerTheme = "server/" + mMacId;
    }

    /**
     * 生成采集设备的主题
     *
     * @param mMacId mac地址
     */
    private void splicingThemeCol(String mMacId) {
        colpublishTheme = "app/" + mMacId;
        colsubscribeTheme = "device/" + mMacId;
        colsubscribeServerTheme = "server/" + mMacId;
    }

    /**
     * 在控制界面调用采集关联设备
     */
    public void checkRelevDevice() {
        // Runs the scan that appends the room's devices of purpose "28" and "29" to
        // isRelevanceDevices. The size checks below read that same list.
        searchTempDevice();
        // The search dialog is shown here and closed by whichever branch below finishes.
        searchDeviceDialog.show();
        if (heaterDevice != null) {
            relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());//看有没有配对过设备
            if (relaDevices != null) {//有关联表
                // Equal ids mean a record that pairs the heater with itself, as written by the
                // fallback in HOUTAI_EXCUTER_FAILED. One real candidate now gives a re-pairing
                // with isUpdateReal set, and several open the picker.
                if (relaDevices.getSDevicesId().equals(relaDevices.getMDevicesId())) {
                    if (isRelevanceDevices.size() == 1) {
                        isUpdateReal = true;
                        ToastUtils.show(getResources().getString(R.string.find_one_temperature_dev));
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
                } else {
                    // A record with a real collector: a real home syncs status with the stored
                    // index, and colDevice is loaded from the record's master id.
                    if (!heaterDevice.getHomeId().equals("-1")) {
                        pushUnLedDevice(relaDevices.getcDevIndex());
                    }
                    String relateMDeviceId = relaDevices.getMDevicesId();//采集设备的ID
                    if (relateMDeviceId != null) {
                        colDevice = deviceDao.searchDevice(relateMDeviceId);
                    }
                    searchDeviceDialog.dismiss();
                }

            } else {
                // No record and no candidate: a real home syncs with index 0, then the heater is
                // paired with itself through HOUTAI_EXCUTER_FAILED.
                if (isRelevanceDevices == null || isRelevanceDevices.size() == 0) {//没有关联表，没有采集设备
                    if (!heaterDevice.getHomeId().equals("-1")) {
                        pushUnLedDevice("0");
                    }
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else if (isRelevanceDevices.size() == 1) {//只有1个采集设备
                    ToastUtils.show(getResources().getString(R.string.find_one_temperature_dev));
                    searchDeviceDialog.dismiss();
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(ONLY_REL_DEVICE);

                } else if (isRelevanceDevices.size() > 1) {//有多个采集设备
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

    /**
     * 用于接受服务的回调的方法
     *
     * @param theme 主题
     * @param msg   消息主体
     */
    @Override
    public void update(String theme, DevcieMessageBody msg) {
        // Relay_State updates the open flag before the type switch, for any message on the heater
        // topic. Types route as "7" for pairing, "3" for switch, "19" for status and "0" for
        // setpoint result. Each numeric field is parsed as decimal and throws on other text.
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(theme)) {
            if (!StringUtils.isEmptyOrNull(msg.getRelay_State())) {
                int heaterDeviceRunState = Integer.parseInt(msg.getRelay_State());
                if (heaterDeviceRunState == 0) {
                    heaterDevice.setOpenState(false);
                } else {
                    heaterDevice.setOpenState(true);
                }
            }
            String mmessageType = msg.getMessageType();
            if (mmessageType != null) {
                switch (mmessageType) {
                    case "7":
                        String responseRdevIndex = msg.getRdevIndex();
                        // An rdev index of "0" is ignored; any other value, for example "4",
                        // reaches RELEVE_SUCCESS with arg1 = 4.
                        if (!responseRdevIndex.equals(Integer.toString(0))) {
                            Message msg1 = new Message();
                            msg1.arg1 = Integer.parseInt(responseRdevIndex);
                            msg1.what = RELEVE_SUCCESS;
                            handler.sendMessage(msg1);
                        }
                        break;
                    case "3":
                        int powerNum2 = Integer.parseInt(msg.getRelay_State());
                        Message msg2 = new Message();
                        msg2.what = 65;
                        msg2.arg1 = powerNum2;
                        handler.sendMessage(msg2);
                        break;
                    case "19":
                        int flag = Integer.parseInt(msg.getRelay_State());//判断是否在线
                        Message msg3 = handler.obtainMessage();
                        Bundle data = msg3.getData();//附带在Message对象上一个Object对象
                        data.putSerializable("deviceMessage", msg);
                        msg3.setData(data);
                        msg3.what = UNLED_DEVICE;
                        msg3.arg1 = flag;
                        msg3.arg2 = Integer.parseInt(msg.getCurrent());
                        handler.sendMessage(msg3);
                        break;
                    case "0":
                        int responseFlag = Integer.valueOf(msg.getResultCode());
                        Message msg4 = handler.obtainMessage();
                        msg4.arg1 = responseFlag;
                        msg4.what = TEMPERATURE_CONTROL;
                        handler.sendMessage(msg4);
                        break;
                }
            }
        }

        // Checked on its own rather than as an else branch: after a self-pairing both topics are
        // "device/" plus the same mac, so one message can pass through both blocks.
        if (!StringUtils.isEmptyOrNull(colsubscribeTheme) && colsubscribeTheme.equals(theme)) {//订阅主题一样的情况下
            String newMessageType = msg.getMessageType();
            if (newMessageType != null) {
                switch (newMessageType) {
                    case "9"://得到手动查询信息的内容
                        Message msg1 = new Message();
                        msg1.what = DEVICE_GET_TEMP;
                        // The reading goes in arg2 because the DEVICE_GET_TEMP case reads arg2 for
                        // real homes; arg1 stays 0.
                        msg1.arg2 = Integer.valueOf(msg.getTemp());
                        handler.sendMessage(msg1);
                        break;
                }
            }
        }
    }

    /**
     * 搜索采集设备
     */
    public void searchTempDevice() {
        searchDeviceDialog = new ProgressDialog(this);
        searchDeviceDialog.setTitle("搜索设备");
        searchDeviceDialog.setMessage("正在搜索设备...请稍候");
        // The anonymous Runnable is called with run(), not given to a thread, so the list is
        // filled on the calling thread before searchTempDevice returns.
        new Runnable() {
            @Override
            public void run() {

                // If the heater's purpose is not found, the fallback self-pairing is queued and
                // the list stays empty.
                if (devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId()) == null) {
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                    return;
                }
                String roomId = heaterDevice.getRoomId();
                // Candidates with purpose id "28" are added before those with "29", so index 0 is
                // a "28" device whenever the room has one.
                List<Device> mDevices = deviceDao.serarchForPidUse(roomId, "28");
                List<Device> temperatureControl = deviceDao.serarchForPidUse(roomId, "29");
                if (mDevices != null && mDevices.size() != 0) {
                    isRelevanceDevices.addAll(mDevices);
                }
                if (temperatureControl != null && temperatureControl.size() != 0) {
                    isRelevanceDevices.addAll(temperatureControl);
                }
            }
        }.run();
    }

    /**
     * 获取关联地暖的功能码
     */
    public void searchTempParameter() {
        RelevantParameterDao parameterDao = new RelevantParameterDao(appContext);
        List<RelevantParameter> relePas = parameterDao.getRelevantParameters();
        if (relePas == null) {
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter relevantP : relePas) {
                String funcCode = relevantP.getFunCode();
                // Function codes are read as hexadecimal: "01" gives 1 and matches, while "0A"
                // gives 10 and does not. When several match, the last one wins, and non-hex text
                // throws.
                int num = Integer.parseInt(funcCode, 16);//十六进制转十进制
                if (num == 0x01) {
                    relTempParameter = relevantP;
                }
            }
        }
    }

    /**
     * 提交与采集设备的关联
     */
    public void onSumbit() {
        // Reads the parameter again so the upload uses the current table.
        searchTempParameter();
        if ("-1".equals(heaterDevice.getHomeId())) {
            loadingServer.saveRelaDevices(appContext, userid, isRelevanceDevices.get(0), heaterDevice, relTempParameter, 0, "20", "1");//上传总的关联数据到服务器

            handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
            ToastUtils.show(getResources().getString(R.string.relevant_success));
            return;
        }
        // A real home needs both network and a connected MQTT client; then both devices have to be
        // marked online (1), since any -1 or mixed state only toasts.
        if (!NetWorkUtils.isOnline(this) || !mqttClient.isConnected()) {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            return;
        }
        Device device = isRelevanceDevices.get(position);
        if (heaterDevice != null && isRelevanceDevices.get(0) != null) {
            if (heaterDevice.getDeviceNetworkType() == -1 || device.getDeviceNetworkType() == -1) {
                ToastUtils.show(getResources().getString(R.string.device_online));
                return;
            }
            if (heaterDevice.getDeviceNetworkType() == 1 && device.getDeviceNetworkType() == 1) {
                sendCorrelationMessage(device, heaterDevice);
            } else {
                ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                return;
            }
        }
    }

    private void sendCorrelationMessage(Device cDevice, Device tDevice) {
        // The relate command goes to the heater's "app/" topic. The reply is expected as type "7"
        // on the heater's "device/" topic, which update() turns into RELEVE_SUCCESS.
        String publishTheme = "app/" + tDevice.getmMacId();
        Integer operTimes = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        short commandFlag = (short) 1;
        byte workIndex = (byte) 0;
        byte currentStatus = (byte) 1;
        // The collector's purpose name has to exist in the purpose table; its use code is a hex
        // string converted to bytes for the command.
        byte[] devicePurposeCode = ByteUtil.hexStringToBytes((devicePurposeDao.searchDevicePurposeName(cDevice.getDevicePurpose())).getuseCode());
        Integer masterControl = cDevice.getIsMasterControl();
        CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, tDevice, cDevice, userid, operTimes, commandFlag, workIndex, homeId, StaticConfig.CONTENT_RELATE_UPDATE, currentStatus, devicePurposeCode, masterControl);
        correlationSubsrcibeTheme = "device/" + tDevice.getmMacId();
        showDialog();
        // The timer sleeps 6 s before reading isReceiveInformation, so the reset on the next line
        // normally takes effect before that read.
        syncThreadTimeout();
        isReceiveInformation = false;
    }

    /**
     * 更新relaDevices表中的开关状态和温度值
     *
     * @param mrelaDevices 关联设备
     * @param isopen       开关状态
     * @param sendTemp01   温度值
     */
    private void updateRelaDevices(RelaDevices mrelaDevices, int isopen, String sendTemp01) {
        // A null record is a no-op; otherwise the open code and setpoint are written and saved
        // immediately.
        if (mrelaDevices != null) {

            mrelaDevices.setIsOpen(isopen);
            mrelaDevices.setTempData(sendTemp01);
            relaDevicesDao.saveOrUpdate(mrelaDevices);
        }
    }

    /**
     * 让对话框消失
     */
    private void dismissDialog() {
        // Marks the reply as received before closing the dialog, so a running timeout thread does
        // not send TIMIOUT as well.
        isReceiveInformation = true;

        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    /**
     * 让对话框显示
     */
    private void showDialog() {

        if (messageDialog != null) {

            messageDialog.show();
        }
    }

    /**
     * 利用指定的属性，拼接关联命令
     *
     * @return 关联命令字符串
     */
    private String getCorrelationCommand(Device cDevice, Device sDevice, int EnableFlag) {
        String userId = TimeBucketUtil.getUserId(this);
        DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(sDevice.getDevicePurpose());
        // Builds the XML relate command from the collector's id, the second device's id, mac,
        // category and purpose use code, with the flag strings passed as written.
        String xmlString = CommandSpliceUtil.getRelateCommand(cDevice.getDeviceId(), "1", "0", sDevice.getDeviceId(), sDevice.getmMacId(), sDevice.getCategory(), devicePurpose.getuseCode(), "1", userId).toString();
        return xmlString;
    }


    /**
     * 同步超时线程的设置
     */
    private void syncThreadTimeout() {
        // Runs on the cached pool so the sleep does not block the main thread. An interruption
        // takes the same timeout path as a normal wake.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //第一次超时操作
                    Thread.sleep(6 * 1000);
                    Handler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Handler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                }
            }

        });
    }

    //室温
    private void getTemp() {
        // Starts at once and repeats every 3000 ms. The catch keeps an exception from ending the
        // schedule, because a scheduled executor stops repeating a task that throws.
        scheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                try {
                    if (isFocus) return;
                    if (colDevice != null) {
                        Message msg = new Message();
                        // A "-1" collector gets a random temperature in arg1; a real one gets a
                        // collect command on its own topic, only while it is online and the client
                        // is connected.
                        if ("-1".equals(colDevice.getHomeId())) {
                            int temp = RadomNumberUtils.getRandTemp();
                            msg.what = DEVICE_GET_TEMP;
                            msg.arg1 = temp;
                            handler.sendMessage(msg);
                        } else {
                            Integer operTimes = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                            short commandFlag = (short) 1;
                            byte workIndex = (byte) 0;
                            CommandSpliceUtil.getTempCommand(colDevice, userid);
                            if (colDevice.getDeviceNetworkType() == 1) {
                                if (mqttClient.isConnected()) {
                                    CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, operTimes, commandFlag, workIndex, homeId);
                                } else {
                                    Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Exception:" + e.toString());
                }
            }

        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    //功率
    private void getPowerMyHandler() {
        // The first power poll runs 5 s after resume, and mRunable repeats every 3 s after that.
        handler.postDelayed(mRunable, 5000);
    }


    /**
     * Sticky main-thread subscriber. It acts only when the bundle, function flag and device flag
     * are all present and the device flag is "2", then opens the timing, order or history screen
     * named by the function flag.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime FunctionFlag) {
        if (FunctionFlag.getBundle() == null || FunctionFlag.getFunctionFlag() == null || FunctionFlag.getDeviceFlag() == null)
            return;
        if (!FunctionFlag.getDeviceFlag().equals("2")) return;
        if (FunctionFlag.getFunctionFlag().equals("DEVICE_TIME")) {
            pushActivity(DeviceTimingActivity.class, FunctionFlag.getBundle());
        } else if (FunctionFlag.getFunctionFlag().equals("DEVICE_ORDER")) {
            pushActivity(MakeAnAppointmentActivity.class, FunctionFlag.getBundle());
        } else if (FunctionFlag.getFunctionFlag().equals("DEVICE_HISTORY")) {
            pushActivity(PowerHistoryActivity.class, FunctionFlag.getBundle());
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }


    /**
     * 对超时进行处理，设备按离线处理
     *
     * @param eventOutTime 超时事件
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOutTime(EventOutTime eventOutTime) {
        if (eventOutTime.getSync_on() != 0) {
            eventOutTime.getSync_on();
        }
        if (eventOutTime.getDevice() == null) return;
        if (!eventOutTime.getDevice().equals("2")) return;
        handler.sendEmptyMessage(DEVICE_OFFLINE);
    }

    /**
     * 超时连接的二次处理
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchClick(EventOutTime eventOutTime) {
        // Needs both the device and overTime fields to equal "2"; a missing field ends the
        // handler.
        if (eventOutTime.getDevice() == null) return;
        if (!eventOutTime.getDevice().equals("2")) return;
        if (eventOutTime.getOverTime() == null) return;
        if (!eventOutTime.getOverTime().equals("2")) return;
        handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
    }


    /**
     * 服务器应答处理
     *
     * @param eventLoadingServer 接收关联失败或者关联成功
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onServerReply(EventLoadingServer eventLoadingServer) {
        // Maps the server's reply flag to success, failure or overflow messages; any other flag is
        // ignored.
        if (eventLoadingServer.getFlag().equals(EventLoadingServer.LOADING_SUCCESS)) {
            handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
        } else if (eventLoadingServer.getFlag().equals(EventLoadingServer.LOADING_FAILED)) {
            handler.sendEmptyMessage(RELEVE_FAILED);
        } else if (eventLoadingServer.getFlag().equals(EventLoadingServer.CACHE_OVERFLOW_MAX)) {
            handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
        }
    }


    /**
     * 返回的信息的超时的提示
     */
    public void UnledOverTimeThread() {

        // Opens the inherited progress dialog for device flag "2"; the UNLED_DEVICE and
        // DEVICE_OFFLINE cases set bLedThread and close it.
        showProgressDialog("正在同步设备状态", bLedThread, heaterDevice, "2");
    }



    @Override
    protected void getDataAgain() {
    }
}
