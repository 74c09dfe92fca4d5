/*
 * Lets the user create or edit one scheduled on/off time for one control position of a device,
 * sends it to the device over MQTT, and then stores it on the server. An "updateDevOrder" intent
 * extra selects edit mode; without it the screen adds a new order. A pick in the date-time picker
 * writes the time into the order object bound by setListener. Confirming rebuilds the order,
 * builds the device command, publishes it and starts a five-second timeout. An acknowledgement
 * arriving through update() empties the pending command-id list, so the handler uploads the order
 * on a pool thread and closes the screen; a timeout instead hides the dialog and publishes a
 * delete command.
 */
package com.velvetro.smartfanmi.ui.activitys.deviceOrder;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered with the MQTT receive service in onResume and removed in onDestroy, so device replies
 * reach update() only between those calls.
 */
public class EditorDeviceGroupOrderActivity extends BaseActivity implements IDeviceInfomationObserver {

    private static final String TAG = EditorDeviceGroupOrderActivity.class.getName();
    /**
     * Device passed in the intent; its MAC id forms both MQTT topics, and its home id, network
     * type and purpose id decide whether and how a command is sent.
     */
    private Device device;
    private ImageView back;// 返回键
    private Button btn_confirm;
    private Dialog sendCommandDialog;
    /**
     * Order built in add mode. The picker writes the start time into it, and on confirm it is
     * replaced by a new object from getPacketClass that copies those times.
     */
    private DevOrder devOrder;
    private RelativeLayout rl_start;//开定时
    private TextView timeStart, tvTitleName;
    private Date mDateStart;
    private String strDateStart;
    private SimpleDateFormat simpleDateYear;
    private SimpleDateFormat simpleDateTime;
    private DateTimePicker dateTimePicker;
    private ImageView ivOpen;// 开指针
    private String setValueOne = "20";
    private long startTimeMin;
    /**
     * Bytes of the add-mode edit command, filled by getPacketClass only for purpose id "36".
     */
    private byte[] startCommand;
    private byte[] updateCommand;
    /**
     * Location extra. "2" selects the second sub-device and any other value the first; it is also
     * passed into every command built here.
     */
    private String controlLocation;
    private Short cmdId2;// 命令Id的第二位
    /**
     * Current time in whole minutes since the epoch, used as the first part of each command id so
     * the reply can be matched.
     */
    private Integer cmdIdTimeInteger;
    /**
     * Ids of commands sent and not yet acknowledged. Each is the minute count followed by "1": for
     * example, 29000000 gives "290000001".
     */
    private ArrayList<String> cmdIdArrayList;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Sub-device row found in deviceDao; its device id becomes the order's DevNum.
     */
    private Device controlLocaDevice;
    /**
     * Cached pool for the timeout wait and the server upload, which keeps both off the main
     * thread.
     */
    private ExecutorService threadPoll;
    private String publishTheme;
    private String subscribeTheme;
    /**
     * Delete command for the task, published by the timeout thread when no acknowledgement arrives
     * in time.
     */
    private byte[] deleteUnSuccessCloseCommand;
    private DeviceDataOperation deviceDataOperation;
    /**
     * Message codes handled by mHandler. Background threads post them so that UI changes and
     * finish() run on the thread that created the handler.
     */
    private static final int SEND_COMMAND_SUCCESS = 1;
    private static final int DEVICE_OFFLINE = 0;
    private static final int ORDER_SUCCESS = 2;
    private static final int ORDER_FAILED = 3;
    private AppContext appContext;
    /**
     * Order being edited, null in add mode. The picker writes the new time straight into it, and
     * confirm replaces it with the object from getUpdateDevOrder.
     */
    private DevOrder changeDevOrder;
    private String time;
    private long upStartTimeMin;
    /**
     * Set by the success message and read by the timeout thread after its sleep; true means the
     * device answered and no timeout handling is needed.
     */
    private boolean isReceiveInformation = false;
    /**
     * Never reassigned here, so every order is sent with cycleFlag "0".
     */
    private int index = 0;
    /**
     * Set once in loadViewLayout from the presence of the updateDevOrder extra. It selects the
     * texts, the builder, the command and the server call.
     */
    private boolean isUpdate = false;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_OFFLINE:
                    if (sendCommandDialog != null) {
                        sendCommandDialog.hide();
                    }
                    // The timed-out id will not be acknowledged, so it is dropped from the pending list.
                    cmdIdArrayList.clear();
                    ToastUtils.show("连接超时,请检查您的设备");
                    break;
                case SEND_COMMAND_SUCCESS:
                    isReceiveInformation = true;
                    // Reached only after every pending id was acknowledged. The order is then
                    // uploaded, and the screen closes once ORDER_SUCCESS or ORDER_FAILED arrives.
                    sendCommandDialog.hide();
                    if (isUpdate){
                        sendResultDataFinishActivity(changeDevOrder);
                    }else {
                        sendResultDataFinishActivity(devOrder);
                    }
                    break;
                case ORDER_SUCCESS:
                    sendCommandDialog.hide();
                    if (isUpdate){
                        ToastUtils.show("修改成功");
                    }else {
                        ToastUtils.show("添加成功");
                    }
                    finish();
                    break;
                // A failed upload also closes the screen, even though the device already
                // acknowledged the command.
                case ORDER_FAILED:
                    sendCommandDialog.hide();
                    ToastUtils.show("添加失败");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadViewLayout must run before onDateTimePicker, because the picker's preset depends on
        // isUpdate and changeDevOrder read from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater_makeanappiontment);
        loadViewLayout();
        findViewById();
        onDateTimePicker();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start. In add mode, devOrder is created on the first start only, and
        // setListener rebinds the picker to it.
        processLogic();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If AppContext gave no service, the observer is not registered and no replies reach
        // update().
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
        getDataAgain();

    }

    /**
     * Nothing is reloaded on resume; the screen's state comes from the intent and the picker.
     */
    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer so a late reply no longer drives this finished screen, and
        // dismisses the dialog so its window is not leaked.
        super.onDestroy();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (sendCommandDialog != null) {
            sendCommandDialog.dismiss();
            sendCommandDialog = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        // Expects the extras "device" and "location"; the device's MAC id fixes both MQTT topics
        // here.
        device = (Device) getIntent().getExtras().getSerializable("device");
        splicingTheme(device.getmMacId());
        controlLocation = getIntent().getExtras().getString("location");
        changeDevOrder = (DevOrder) getIntent().getExtras().getSerializable("updateDevOrder");
        if (changeDevOrder != null){
            isUpdate = true;
        }
        // Sub-device ids are the device id plus "_1" or "_2". Both "1" and any unknown location
        // map to "_1".
        switch (controlLocation) {
            case "1":
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId()+"_1");
                break;
            case "2":
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId()+"_2");
                break;
            default:
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId()+"_1");
                break;
        }
        appContext=AppContext.getInstance();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        threadPoll = Executors.newCachedThreadPool();
        deviceDataOperation = new DeviceDataOperation(this);
        cmdIdArrayList = new ArrayList<>();
    }

    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(R.id.iv_settime_back);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        timeStart = (TextView) findViewById(R.id.tv_set_starttime);
        ivOpen = (ImageView) findViewById(R.id.iv_settime_pointer);
        tvTitleName = (TextView) findViewById(R.id.tv_settime_titlename);
    }

    @Override
    protected void processLogic() {
        // Edit mode shows the existing time and on/off state. In add mode devOrder survives later
        // restarts because it is only created when null.
        if (changeDevOrder != null){
            showDevOrderUi();
        }else {
            tvTitleName.setText("单次预约");
            if (devOrder == null) {
                devOrder = new DevOrder();
            }
        }
    }

    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once without calling super. A command already sent is still followed by
        // its timeout thread.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ivOpen.setOnClickListener(this);
        // The picker must write into the same object that the builders later read: changeDevOrder
        // in edit mode, devOrder in add mode.
        if (isUpdate){
        timeSetting(changeDevOrder);
        }else {
        timeSetting(devOrder);
        }
    }

    /**
     * 接收命令信息
     *
     * @param theme
     * @param devcieMessageBody
     */
    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        // Replies on any other topic are ignored.
        if (subscribeTheme != null && subscribeTheme.equals(theme)) {
            String resultCode = devcieMessageBody.getResultCode();
            String revCmdId = devcieMessageBody.getCmdID1() + devcieMessageBody.getCmdID2();
            switch (devcieMessageBody.getMessageType()) {
                case "52":/**根据返回ID来判断 成功或者失败**/
                    // Result codes "0" and "4" both count as accepted. Any other code leaves the
                    // id pending, so the five-second timeout fires.
                    if (resultCode != null && (resultCode.equals("0") || resultCode.equals("4"))) {
                        // Only known ids are removed, so repeated or foreign acknowledgements have
                        // no effect. Success is posted once, when the last pending id goes.
                        if (cmdIdArrayList != null && cmdIdArrayList.contains(revCmdId)) {
                            cmdIdArrayList.remove(revCmdId);
                            if (cmdIdArrayList.size() == 0) {
                                mHandler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_settime_pointer://时间下标
                // The text returns to "未设置", which is what confirm checks, so confirm then asks
                // for a time. The order's stored start time is not cleared.
                ivOpen.setVisibility(View.INVISIBLE);
                timeStart.setText("未设置");
                mDateStart = null;
                break;
            case R.id.btn_confirm://确定按钮
                // Confirm proceeds only when a time is shown and the device's home id is not "-1";
                // otherwise nothing is sent.
                if (!timeStart.getText().toString().equals("未设置")) {
                    if (!device.getHomeId().equals("-1")) {
                        if (isUpdate){
                            sendCommandDialog = DataInitDialog.createLoadingDialog(this, "正在修改预约，请稍后");
                            changeDevOrder = getUpdateDevOrder();
                        }else {
                            sendCommandDialog = DataInitDialog.createLoadingDialog(this, "正在添加预约，请稍后");
                            devOrder = getPacketClass();
                        }
                        // The builders return new order objects, so the picker is rebound to them
                        // and a later pick edits the order that will be sent next.
                        setListener();
                        // Network type 1 sends over MQTT, -1 only shows the device_online string,
                        // and other values do nothing.
                        switch (device.getDeviceNetworkType()) {
                            case 1:
                                sendCommandDialog.show();
                                if (isUpdate){
                                    MqttUtils.publish(mqttClient, publishTheme, updateCommand);
                                }else {
                                    MqttUtils.publish(mqttClient, publishTheme, startCommand);
                                }
                                // The flag is reset right after the thread starts; the thread
                                // reads it only after its five-second sleep.
                                syncThreadTimeout();
                                isReceiveInformation = false;
                                break;
                            case -1:
                                ToastUtils.show(getResources().getString(R.string.device_online));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    ToastUtils.show("请选择预约时间");
                }
                break;
            case R.id.iv_settime_back://返回键
                finish();
                break;
        }
    }

    /**
     * 将预约提交到服务器
     *
     * @param devOrder
     */
    private void sendResultDataFinishActivity(final DevOrder devOrder) {
        // Runs the network call off the main thread and reports back through mHandler, whose
        // ORDER_SUCCESS and ORDER_FAILED cases close the screen.
        threadPoll.execute(new Runnable() {
            @Override
            public void run() {

                if (isUpdate){
                    if (deviceDataOperation.updateDeviceOrderToServer(devOrder)) {
                        mHandler.sendEmptyMessage(ORDER_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(ORDER_FAILED);
                    }
                }else {
                    if (deviceDataOperation.addDeviceOrderToServer(devOrder)) {
                        mHandler.sendEmptyMessage(ORDER_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(ORDER_FAILED);
                    }
                }
            }
        });

    }

    /**
     * 拼接订阅主题
     *
     * @param macAddress
     */
    private void splicingTheme(String macAddress) {
        // Commands go to "app/<mac>" and replies arrive on "device/<mac>", which update() compares
        // against.
        publishTheme = "app/" + macAddress;
        subscribeTheme = "device/" + macAddress;
    }

    /**
     * 如果是修改显示其UI
     */
    private void showDevOrderUi() {
        // A StartAck of "1" shows 开 and "0" shows 关. Any other value leaves the text unchanged,
        // but the text is still coloured and the clear button shown.
        if (changeDevOrder.getStartAck().equals("1")) {
            timeStart.setText(changeDevOrder.getStartShowTime() + "   开");
        } else if (changeDevOrder.getStartAck().equals("0")) {
            timeStart.setText(changeDevOrder.getStartShowTime() + "   关");
        }
        timeStart.setTextColor(Color.parseColor("#03A9F4"));
        ivOpen.setVisibility(View.VISIBLE);
        tvTitleName.setText("修改预约");
    }

    /**
     * 为点击事件选择时间
     */
    private void timeSetting(final DevOrder devOrder) {
        // Each click shows the picker and installs a fresh pick listener that captures the order
        // passed here.
        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimePicker.show();
                dateTimePicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTempTimePickListener() {
                    public void onDateTimePicked(String year, String month, String day, String hour,
                                                 String minute, String status) {
                        Toast.makeText(EditorDeviceGroupOrderActivity.this,
                                year + "-" + month + "-" + day + "-" + hour + "-" + minute, Toast.LENGTH_SHORT)
                                .show();
                        ivOpen.setVisibility(View.VISIBLE);
                        if (status.equals("关")) {
                            timeStart.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + "   " + status);
                        } else if (status.equals("开")) {
                            timeStart.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + "   " + status);
                        }
                        // Holds "开" or "关" after a pick. Its initial "20" matches neither, so the
                        // add builder then defaults StartAck to "1" and the update builder keeps
                        // the existing one.
                        setValueOne = status;
                        timeStart.setTextColor(getResources().getColor(R.color.convention_blue));
                        strDateStart = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                        // The joined string is parsed with the "yyyy-MM-dd HH:mm" pattern, and the
                        // millisecond value is stored as text in StartTime.
                        mDateStart = getTime(strDateStart);
                        devOrder.setStartTime(String.valueOf(mDateStart.getTime()));
                        devOrder.setStartShowTime(strDateStart);
                    }
                });

            }
        });
    }

    /**
     * 从字符串转化为日期
     */
    public static Date getTime(String v) {
        // A new formatter is made for each call. When the string does not match the pattern, the
        // stack trace is printed and null is returned.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(v);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 时间日期选择器
     */
    public void onDateTimePicker() {
        dateTimePicker = new DateTimePicker(EditorDeviceGroupOrderActivity.this, 0, 3, 1);
        simpleDateYear = new SimpleDateFormat("yy-MM-dd");
        simpleDateTime = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat simpleDateTime2 = new SimpleDateFormat("yy-MM-dd HH:mm");
        // Every minute of the day can be picked within the configured date range.
        dateTimePicker.setTimeRangeStart(0, 0);
        dateTimePicker.setTimeRangeEnd(23, 59);
        dateTimePicker.setDateRangeStart(2017, 06, 01);
        dateTimePicker.setDateRangeEnd(2050, 12, 30);
        // In add mode the picker starts at the current time. The two-digit year from "yy-MM-dd" is
        // prefixed with "20", and the seconds from "HH:mm:ss" are ignored.
        if (!isUpdate){
            String format = simpleDateYear.format(System.currentTimeMillis());
            String[] split1 = format.split("-");
            String timeFormat = simpleDateTime.format(System.currentTimeMillis());
            String[] split = timeFormat.split(":");
            ArrayList<Integer> strArray = new ArrayList<>();
            ArrayList<Integer> strTime = new ArrayList<>();
            for (String str : split1) {
                strArray.add(Integer.valueOf(str));
            }
            for (String str : split) {
                strTime.add(Integer.valueOf(str));
            }
            int year = strArray.get(0);
            int month = strArray.get(1);
            int day = strArray.get(2);
            int hour = strTime.get(0);
            int minute = strTime.get(1);
            dateTimePicker.setSelectedItem(Integer.valueOf("20" + year), month, day, hour, minute);
        }else {
            // Edit mode uses the shown time of the side that is set: the close time when there is
            // no start time, the start time when there is no close time.
            if (changeDevOrder.getStartTime() == null) {
                time = changeDevOrder.getCloseShowTime();

            } else if (changeDevOrder.getCloseTime() == null) {
                time = changeDevOrder.getStartShowTime();
            }
            try {
                // Two parses give a date part and a date-time part. Each is reformatted and split
                // into integers for setSelectedItem, and the order's StartAck picks the 关 or 开
                // preset.
                Date date = simpleDateYear.parse(time);
                Date date1 = simpleDateTime2.parse(time);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                final String format = simpleDateFormat.format(date);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
                final String format2 = simpleDateFormat2.format(date1);
                String[] split2 = format.split("-");
                String[] split3 = format2.split(":");
                ArrayList<Integer> strArray = new ArrayList<>();
                ArrayList<Integer> strTime = new ArrayList<>();
                for (String str : split2) {
                    strArray.add(Integer.valueOf(str));
                }
                for (String str : split3) {
                    strTime.add(Integer.valueOf(str));
                }
                int year = strArray.get(0);
                int month = strArray.get(1);
                int day = strArray.get(2);
                int hour = strTime.get(0);
                int minute = strTime.get(1);
                if (changeDevOrder.getStartAck().equals("0")) {
                    dateTimePicker.setSelectedItem(year, month, day, hour, minute, "关");
                } else if (changeDevOrder.getStartAck().equals("1")) {
                    dateTimePicker.setSelectedItem(year, month, day, hour, minute, "开");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 组装预约包体（开，关）
     * 设置时间
     *
     * @return
     */
    private DevOrder getPacketClass() {
        // Builds a fresh order rather than reusing devOrder, copying only its start times. User
        // id, task id and StartAck are filled anew on each confirm.
        DevOrder devOrder = new DevOrder();
        String userId = TimeBucketUtil.getUserId(this);
        devOrder.setDevNum(controlLocaDevice.getDeviceId());
        devOrder.setUserId(userId);
        devOrder.setcycleFlag(index + "");
        devOrder.setTaskId(TimeBucketUtil.getTaskId(this)+"");
        //开
        if (setValueOne.equals("开")) {
            devOrder.setStartAck("1");
            //关
        } else if (setValueOne.equals("关")) {
            devOrder.setStartAck("0");
        } else {
            devOrder.setStartAck("1");
        }
        // The command id is the current epoch minute as an int followed by the fixed second part
        // 1. It is queued before sending so the reply can clear it.
        cmdIdTimeInteger = Long.valueOf((System.currentTimeMillis() / 1000 / 60)).intValue();
        cmdId2 = 1;
        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
        devOrder.setStartTime(this.devOrder.getStartTime());
        devOrder.setStartShowTime(this.devOrder.getStartShowTime());
        // StartTime must have been set by a pick. It is sent in whole minutes: 90000000 ms gives
        // 1500.
        startTimeMin = Long.parseLong(devOrder.getStartTime()) / 1000 / 60;
        // Only purpose id "36" produces a command; for other ids startCommand keeps its previous
        // value.
        if (!device.getHomeId().equals("-1")) {
            switch (device.getPurposeId()) {
                case "36":
                    CommandHexSpliceUtils.command_Edit_Double_Control_Time(device, devOrder.getTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devOrder.getStartAck(), controlLocation, devOrder.getcycleFlag(), "1", startTimeMin + ",", userId);
                    // The bytes are fetched from DeviceDataJsonUtils right after the splice call,
                    // before deleteUnSuccessConmand runs its own splice and fetch.
                    startCommand = DeviceDataJsonUtils.getSendByteData();
                    deleteUnSuccessConmand(devOrder);
                    break;
            }
        }
        return devOrder;
    }

    /**
     * Prepares the delete command that the timeout thread publishes, for the same task id and
     * user. It gets a fresh minute-based id that is not added to the pending list.
     */
    private void deleteUnSuccessConmand(DevOrder devOrder) {
        cmdIdTimeInteger = Long.valueOf((System.currentTimeMillis() / 1000 / 60)).intValue();
        cmdId2 = 1;
        switch (device.getPurposeId()) {

            case "36":
                CommandHexSpliceUtils.command_Delete_Double_Control_Time(device, devOrder.getTaskId(), cmdIdTimeInteger, cmdId2, controlLocation, (byte) 0x00, devOrder.getUserId());
                deleteUnSuccessCloseCommand = DeviceDataJsonUtils.getSendByteData();
                break;
        }
    }

    /**
     * 判断线程是否超时
     */
    private void syncThreadTimeout() {
        threadPoll.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    // With no acknowledgement after five seconds, the UI reports a connection
                    // timeout and the prepared delete command for the task is published.
                    if (!isReceiveInformation) {
                        mHandler.sendEmptyMessage(DEVICE_OFFLINE);
                        //删除命令
                        if (cmdIdArrayList != null) {
                            MqttUtils.publish(mqttClient, publishTheme, deleteUnSuccessCloseCommand);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the user and task id of changeDevOrder so the edit targets the existing task. The
     * start time is whatever the picker last wrote into changeDevOrder.
     */
    private DevOrder getUpdateDevOrder() {
        DevOrder devOrder = new DevOrder();
        devOrder.setDevNum(controlLocaDevice.getDeviceId());
        devOrder.setUserId(changeDevOrder.getUserId());
        devOrder.setcycleFlag(index +"");
        devOrder.setTaskId(changeDevOrder.getTaskId());
        //开
        if (setValueOne.equals("开")) {
            devOrder.setStartAck("1");
        } else if (setValueOne.equals("关")) {
            devOrder.setStartAck("0");
        } else {
            devOrder.setStartAck(changeDevOrder.getStartAck());
        }
        devOrder.setStartShowTime(changeDevOrder.getStartShowTime());
        devOrder.setStartTime(changeDevOrder.getStartTime());
        upStartTimeMin = Long.parseLong(devOrder.getStartTime()) / 1000 / 60;
        cmdIdTimeInteger = Long.valueOf((System.currentTimeMillis() / 1000 / 60)).intValue();
        cmdId2 = 1;
        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
        if (!device.getHomeId().equals("-1")) {
            switch (device.getPurposeId()) {
                case "36":
                    // Unlike add mode, no delete command is built here.
                    CommandHexSpliceUtils.command_Edit_Double_Control_Time(device, devOrder.getTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devOrder.getStartAck(), controlLocation, devOrder.getcycleFlag(), "1", upStartTimeMin + ",", devOrder.getUserId());
                    updateCommand = DeviceDataJsonUtils.getSendByteData();
                    break;
            }
        }
        return devOrder;
    }
}
