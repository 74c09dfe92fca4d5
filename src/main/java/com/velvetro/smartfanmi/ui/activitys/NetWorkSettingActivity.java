/*
 * Lets a home owner push a new Wi-Fi name and password to devices over MQTT. On creation it checks
 * the caller's rights for the home, then publishes a wifi-name sync command to the intent's device
 * or to every device of the home. It then waits 4 or 8 seconds on a single-thread executor while
 * replies arriving through update() fill allDevicesBack, which the handler shows as a checkable
 * list. The send button validates the name and password and publishes a net-change command to each
 * checked device. A second timer then reports success or failure from the devices still left in
 * checkedDevices. Worker threads never touch views; they post message codes to the handler, which
 * runs on the main thread.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.adapter.ShowDeviceAdapter;
import com.velvetro.smartfanmi.ui.adapter.SyncWifiNameAdapter;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SameNameUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Receives parsed device messages as an IDeviceInfomationObserver; it is registered with the MQTT
 * receive service in onResume and removed in onDestroy.
 */
public class NetWorkSettingActivity extends BaseActivity implements IDeviceInfomationObserver {
    private static final String TAG = NetWorkSettingActivity.class.getName();
    LinearLayout ll_relate_wifi_name;
    LinearLayout ll_relate_pwd;
    private ImageView img_back;
    private TextView txt_title;
    private EditText editPassWord;
    private WifiManager wifiManager;
    /**
     * SSIDs from the Wi-Fi scan without repeats; arr is rebuilt from it each time a new name is
     * added, so both always hold the same names in the same order.
     */
    private List<String> data;
    private Button btn_eye;
    private String wifi;
    private String[] arr;
    private String edit;
    private TextView selectWifiName;
    /**
     * Optional device passed in the intent extras; when present, the wifi-name sync is limited to
     * this one device instead of the whole home.
     */
    private Device targetDevcie;
    private RecyclerView rv_device_sync_wifi;


    // 对话框
    private AlertDialog.Builder listDialog;

    /**
     * Made visible only by the sync timeout when at least one device answered, so sending is
     * offered only for devices that replied.
     */
    private TextView tv_send_wifi;

    private String passWord;
    /**
     * Command bookkeeping: each sent command adds the key "" + minutes + cmdId2 to cmdIdList and
     * cmdIdCompareList, for example minute 28333333 with cmdId2 1 gives "283333331"; the handler
     * compares the size of cmdIdCompareList with returnCmdIdList.
     */
    private String cmdId;
    private Short cmdId2;
    private Integer cmdIdTimeInteger;
    private List<String> returnDeviceList;
    private List<String> returnCmdIdList;
    private List<String> cmdIdList;
    private List<String> cmdIdCompareList;
    private String wifiName;
    private List<Device> deviceList;
    private String userId;
    private DeviceDao deviceDao;
    private String homeId;
    /**
     * threadManager is static, so one timer thread stored under THREAD_RESETNET is shared by every
     * instance of this activity; a new timer interrupts and replaces the stored one.
     */
    public static final String THREAD_RESETNET = "resetNet";
    public static Map<String, Thread> threadManager = new HashMap<>();
    /**
     * Message codes posted to the handler by the timer and server threads.
     */
    private static final int SET_NET_SUCCESS = 0x001;
    private static final int LOADING_WIFI_SUCCESS = 0x002;
    private static final int LOADING_WIFI_FAILED = 0x003;

    private static final int SERVER_EXCEPTION = 0x005;

    // 重置
    private static final int CHECK_STATE_SUCCESS = 0x006;

    // 同步wifi名称超时
    private static final int WAIT_THREAD_SYNC_WIFINAME = 7;
    // 一条条修改
    private static final int WAIT_THREAD_MODIFY_WIFIINFO = 8;

    private AppContext appContext;
    private List<Device> allDevices;
    private List<Device> allDevicesBack;
    /**
     * Byte arrays read from DeviceDataJsonUtils.getSendByteData() right after the matching
     * CommandHexSpliceUtils call, then published as the MQTT payload.
     */
    private byte[] commmandSetNet;
    private byte[] relayOffCommand;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    // 判断是否使用线程内的关闭UI更新方法，当进行设备重置时才使用内部关闭UI更新方法
    private boolean closeUpdateMethod = true;
    /**
     * Devices a net-change command was published to; update() removes each one whose reply
     * arrives, so an empty list at the timeout means every device answered.
     */
    private List<Device> checkedDevices;
    private SyncWifiNameAdapter syncWifiNameAdapter;
    private EditText editWifiName;
    private FamiHomDao famiHomDao;
    /**
     * Single-thread executor for the wait timers; a second wait queued while an earlier one is
     * still sleeping starts its own sleep only when the first ends.
     */
    ExecutorService threadPool;
    /**
     * 同步设备wifi名称超时
     */
    private boolean syncDeviceWifiNameTimeOutBoolean;
    /**
     * 修改设备wifi名称超时
     */
    private boolean syncDeviceModifyTimeOutBoolean;
    /**
     * Created in getDataAgain and made non-cancelable so the user cannot leave the wait; shown
     * during sync and modify, hidden by the timeouts, dismissed in onDestroy.
     */
    ProgressDialog progressDialog;

    /**
     * Created on the main thread as a field, so handleMessage runs on that thread and may update
     * views for messages posted from worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 连接服务器超时,或是未收到产品返回确定状态 UI提示
                case SET_NET_SUCCESS:
                    // Stops the stored reset timer; an interrupted timer catches the exception and
                    // posts nothing, so no second round fires.
                    closeUpdateMethod = false;
                    Thread threadRestNet = threadManager.get(THREAD_RESETNET);
                    if (threadRestNet != null) {
                        threadRestNet.interrupt();
                    }
                    // The command was not acknowledged by every device when either list is empty
                    // or their sizes differ, e.g. 3 sent and 2 returned gives 3 vs 2 and takes
                    // this path.
                    if (cmdIdCompareList.size() == 0 || returnCmdIdList.size() == 0
                            || cmdIdCompareList.size() != returnCmdIdList.size()) {
                        if (returnCmdIdList.size() != 0) {
                            // With partial replies the new name is still reported to the server,
                            // but with 0 so no success message is posted.
                            loadServer(0);
                        }
                        // 提示
                        closeProgressDialog();
                        View layout = View.inflate(NetWorkSettingActivity.this,
                                R.layout.dialog_layout_show_device, null);
                        ListView lv_devices = (ListView) layout.findViewById(R.id.lv_device_list);
                        List<Device> list = new ArrayList<>();
                        // The dialog lists the devices recorded in returnDeviceList, or every
                        // device of the home when none was recorded.
                        if (returnDeviceList == null || returnDeviceList.size() == 0) {
                            list = deviceDao.searchhomeIdToDevices(homeId);
                        } else {
                            for (String deviceId : returnDeviceList) {
                                Device device = deviceDao.searchDevice(deviceId);
                                list.add(device);
                            }
                        }

                        // The list was filled from the database before returnDeviceList is cleared
                        // below, so clearing does not empty the dialog.
                        ShowDeviceAdapter showDeviceAdapter = new ShowDeviceAdapter(NetWorkSettingActivity.this, list);
                        lv_devices.setAdapter(showDeviceAdapter);
                        AlertDialog.Builder builder = new AlertDialog.Builder(NetWorkSettingActivity.this);
                        builder.setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                if (returnCmdIdList.size() != 0) {
                                    ToastUtils.show("部分设备重置完成");
                                }
                                clearData();
                            }
                        });
                        builder.show();
                    } else {
                        // Every command was acknowledged: report to the server with 1, which posts
                        // LOADING_WIFI_SUCCESS when the server accepts.
                        loadServer(1);
                    }
                    // Cleared on both paths so the next round starts with no device ids.
                    returnDeviceList.clear();
                    break;
                case LOADING_WIFI_FAILED:
                    // The server rejected the change; the activity closes without clearing the
                    // command lists.
                    ToastUtils.show("变更失败");
                    finish();
                    break;
                case LOADING_WIFI_SUCCESS:
                    // Success path: drops the command keys, hides the progress dialog and closes
                    // the activity.
                    clearData();
                    if (returnDeviceList != null || returnDeviceList.size() > 0) {
                        returnDeviceList.clear();
                    }
                    closeProgressDialog();
                    ToastUtils.show("变更成功");
                    finish();
                    break;
                case SERVER_EXCEPTION:
                    ToastUtils.show("服务器异常");
                    break;
                case CHECK_STATE_SUCCESS:
                    Log.e(TAG, "cmdIdCompareList.size()--" + cmdIdCompareList.size() + "--returnCmdIdList.size()--" + returnCmdIdList.size());
                    // Posted by the checkState timer; bookkeeping is cleared only when all relay
                    // commands were acknowledged, otherwise the keys stay for the next comparison.
                    if (cmdIdCompareList.size() != 0 && returnCmdIdList.size() != 0 && cmdIdCompareList.size() == returnCmdIdList.size()) {
                        clearData();
                        Log.e(TAG, "可进行设置网络");
                    }
                    break;

                case WAIT_THREAD_SYNC_WIFINAME:
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    // Marks this wait as handled; waitTheadSyncDeviceWifiNameCMD sets it back to
                    // false when a new wait starts.
                    syncDeviceWifiNameTimeOutBoolean = true;
                    // No device answered within the timeout, so the Wi-Fi and password rows are
                    // hidden and only the toast remains.
                    if (allDevicesBack.size() == 0) {
                        ToastUtils.showLong("设备可能不是最新固件或者没有收到设备回复，请您重试，或者检查设备固件版本");
                        hindEditText(false);
                    } else {
                        hindEditText(true);
                        tv_send_wifi.setVisibility(View.VISIBLE);
                        // Every replied device starts unchecked, so the user must pick at least
                        // one before sending.
                        for (Device allDevicesBa : allDevicesBack) {
                            allDevicesBa.setIsChecked(false);
                        }
                        syncWifiNameAdapter = new SyncWifiNameAdapter(allDevicesBack, NetWorkSettingActivity.this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(NetWorkSettingActivity.this, LinearLayoutManager.VERTICAL, false);
                        rv_device_sync_wifi.setAdapter(syncWifiNameAdapter);
                        rv_device_sync_wifi.setLayoutManager(layoutManager);
                        syncWifiNameAdapter.setItemOnClick(new SyncWifiNameAdapter.ItemOnClick() {
                            @Override
                            public void onClick(int postion) {
                                Device device = allDevicesBack.get(postion);
                                if (device.isChecked()) {
                                    device.setIsChecked(false);
                                } else {
                                    device.setIsChecked(true);
                                }
                                syncWifiNameAdapter.notifyItemChanged(postion);
                            }
                        });
                    }

                    break;
                // 修改设备wifi名称超时
                case WAIT_THREAD_MODIFY_WIFIINFO:
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    syncDeviceModifyTimeOutBoolean = true;
                    // update() removes a device from checkedDevices for each reply, so an empty
                    // list means every selected device confirmed; the activity closes in both
                    // cases.
                    if (checkedDevices.size() == 0) {
                        ToastUtils.show("重置完毕");
                    } else {
                        ToastUtils.showLong("重置失败，请复位设备，重新绑定");
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: loadViewLayout must run before processLogic, which uses deviceDao, userId
        // and the command lists. If getDataAgain finished early, progressDialog stays null and
        // getHomeIdForDevice then returns without sending.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relate_layout);
        showWarning();
        getDataAgain();
        findViewById();
        loadViewLayout();
        processLogic();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service is fetched from appContext only while no reference is held; if it is still
        // null the activity is not registered, update() is never called and the sync timeout finds
        // no replies.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away keeps the dialog from outliving the activity;
        // unregistering stops update() calls after destruction.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }

    }

    @Override
    public void loadViewLayout() {
        // Creates the DAO and the empty command lists that the handler and the send methods later
        // read and clear.
        appContext = AppContext.getInstance();
        userId = TimeBucketUtil.getUserId(appContext);
        deviceDao = new DeviceDao(appContext);
        deviceList = new ArrayList<>();
        returnDeviceList = new ArrayList<>();
        cmdIdList = new ArrayList<>();
        cmdIdCompareList = new ArrayList<>();
        returnCmdIdList = new ArrayList<>();
    }

    @Override
    public void findViewById() {
        ll_relate_wifi_name = (LinearLayout) findViewById(R.id.ll_relate_wifi_name);
        ll_relate_pwd = (LinearLayout) findViewById(R.id.ll_relate_pwd);
        img_back = (ImageView) findViewById(R.id.iv_settime_back);
        txt_title = (TextView) findViewById(R.id.tv_settime_titlename);
        editPassWord = (EditText) findViewById(R.id.et_netpass);
        selectWifiName = (TextView) findViewById(R.id.select_wifi);
        editWifiName = (EditText) findViewById(R.id.edit_wifi);
        btn_eye = (Button) findViewById(R.id.btn_netpass_eye);
        tv_send_wifi = (TextView) findViewById(R.id.tv_send_wifi);
        rv_device_sync_wifi = (RecyclerView) findViewById(R.id.rv_device_sync_wifi);
        //将焦点放在ll上
        ll_relate_wifi_name.setFocusable(true);
        ll_relate_wifi_name.setFocusableInTouchMode(true);
    }

    @Override
    protected void processLogic() {
        // The sync command goes out before the scan; scan results are only needed later, when the
        // user opens the Wi-Fi list.
        getHomeIdForDevice();
        getWifiInfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_netpass_eye:
                // 129 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), the hidden form
                // set in the else branch, so this check toggles between plain text and hidden
                // text.
                if (editPassWord.getInputType() == 129) {
                    btn_eye.setBackgroundResource(R.drawable.button_eye_n);
                    editPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    btn_eye.setBackgroundResource(R.drawable.button_eye_n);
                    editPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                editPassWord.setSelection(editPassWord.getText().toString().length());// 将光标移至文字末尾
                break;
            case R.id.iv_settime_back:
                finish();
        }
    }

    @Override
    public void setListener() {
        img_back.setOnClickListener(this);
        btn_eye.setOnClickListener(this);
        // 监听密码
        editPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editText) {
                // Keeps the latest password text in edit; the send button reads editPassWord
                // directly.
                edit = editText.toString();
            }
        });
        // 选择wifi名称
        selectWifiName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns Wi-Fi on if it is off before offering the names gathered by getWifiInfo at
                // startup.
                openWifi();
                listDialog.setItems(arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectWifiName
                                .setText(arr[which]);
                        // Picking a scanned name clears the typed name, because a non-empty typed
                        // name takes precedence when sending.
                        editWifiName.setText("");
                    }
                });
                listDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                listDialog.show();
            }
        });
        // 监听wifi
        editWifiName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Typing a name puts the prompt back into selectWifiName, so only one of the two
                // sources appears chosen.
                if (!StringUtils.isEmptyOrNull(s.toString())) {
                    selectWifiName.setText("请选择修改的wifi名称");
                }

            }
        });
        tv_send_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String spinnerWifiName = selectWifiName.getText().toString();
                String editWifiNameText = editWifiName.getText().toString();
                int i = -1;

                // A typed name wins over the selected one; otherwise the selectWifiName text is
                // used as it stands.
                if (!StringUtils.isEmptyOrNull(editWifiNameText)) {
                    wifiName = editWifiNameText;
                } else {
                    wifiName = spinnerWifiName;
                }
                // checkWifiNameAndPwd returns 1 to 4 for the cases named in the toasts below; any
                // other code passes on to the password check.
                int wifiNameStatus = SameNameUtils.checkWifiNameAndPwd(wifiName);
                switch (wifiNameStatus) {
                    case 1:
                        ToastUtils.show("请填写WIFI账号");
                        return;
                    case 2:
                        ToastUtils.show("WIFI账号最多20位!");
                        return;
                    case 3:
                        ToastUtils.show("不允许含有空格");
                        return;
                    case 4:
                        ToastUtils.show("只允许数字、大小写字母");
                        return;
                    default:
                        // A local variable, separate from the field of the same name; the password
                        // goes through the same checks as the name.
                        String passWord = editPassWord.getText().toString();
                        int wifiPwdStatus = SameNameUtils.checkWifiNameAndPwd(passWord);
                        switch (wifiPwdStatus) {
                            case 1:
                                ToastUtils.show("请填写WIFI密码");
                                return;
                            case 2:
                                ToastUtils.show("WIFI密码最多20位!");
                                return;
                            case 3:
                                ToastUtils.show("不允许含有空格");
                                return;
                            case 4:
                                ToastUtils.show("只允许数字、大小写字母");
                                return;
                            default:
                                // i becomes 0 as soon as one device is checked; -1 means nothing
                                // was selected and nothing is sent.
                                for (Device allDevicesBa : allDevicesBack) {
                                    if (allDevicesBa.isChecked()) {
                                        i = 0;
                                        break;
                                    }
                                }
                                if (i != -1) {
                                    // Cleared first so that only devices sent in this round are
                                    // awaited by the modify timeout.
                                    checkedDevices.clear();
                                    progressDialog.show();

                                    for (Device allDevicesBa : allDevicesBack) {
                                        if (allDevicesBa.isChecked()) {
                                            // Minutes since the epoch, e.g. 1,700,000,000,000 ms /
                                            // 1000 / 60 = 28,333,333; with cmdId2 it is passed as
                                            // the command id.
                                            cmdIdTimeInteger = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                                            cmdId2 = 0x01;
                                            CommandHexSpliceUtils.command_Net_Change(allDevicesBa, wifiName.length(), wifiName, passWord, cmdIdTimeInteger,
                                                    cmdId2, (byte) 0x00, userId);
                                            commmandSetNet = DeviceDataJsonUtils.getSendByteData();
                                            String topic = "app/" + allDevicesBa.getmMacId();
                                            MqttUtils.publish(mqttClient, topic, commmandSetNet);
                                            checkedDevices.add(allDevicesBa);
                                        }
                                    }
                                    // More than three devices get 5000 ms to answer and up to
                                    // three get 3000 ms; e.g. 4 checked devices wait 5 seconds.
                                    if (checkedDevices.size() > 3) {
                                        waitTheadModifyDeviceWifiNameCMD(1000 * 5);
                                    } else {
                                        waitTheadModifyDeviceWifiNameCMD(1000 * 3);
                                    }
                                } else {
                                    ToastUtils.show("请选择一个设备");
                                }
                        }

                }
            }
        });
    }

    @Override
    public void getDataAgain() {
        famiHomDao = new FamiHomDao(appContext);
        // Without a homeId the caller must pass isMaster(); with one, the stored home must have
        // jurisdiction 1. Either failure toasts and calls finish(), and the return leaves the
        // fields below unset.
        homeId = (String)getIntent().getSerializableExtra("homeId");
        if (StringUtils.isEmptyOrNull(homeId)) {
            if (!isMaster()) {
                ToastUtils.show(getResources().getString(R.string.master_lelve));
                finish();
                return;
            }
        } else {
            if (famiHomDao.searchHomeId(homeId).getHomeJurisdiction() != 1) {
                ToastUtils.show(getResources().getString(R.string.master_lelve));
                finish();
                return;
            }
        }
        targetDevcie = (Device) (getIntent().getExtras().getSerializable("device"));
        // Everything below exists only for permitted callers; code elsewhere relies on
        // progressDialog being null to detect the early return.
        threadPool = Executors.newSingleThreadExecutor();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        allDevicesBack = new ArrayList<>();
        checkedDevices = new ArrayList<>();
        // Non-cancelable so neither back nor an outside touch can close it while the timers are
        // pending.
        progressDialog = getShowDialog("同步设备", "正在同步,请等待...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // 初始化对话框
        listDialog = new AlertDialog.Builder(NetWorkSettingActivity.this);
    }

    @Override
    public void update(String topic, DevcieMessageBody devcieMessageBody) {
        devcieMessageBody.getCmdID1();
        devcieMessageBody.getCmdID2();
        String messageType = devcieMessageBody.getMessageType();
        // Message type "60" is a sync reply: the device whose MAC matches the topic after its
        // first seven characters gets the reported SSID and is added to allDevicesBack.
        if (messageType != null && messageType.equals("60")) {
            // 同步设备名称
            String macId = topic.substring(7, topic.length());
            if (allDevices == null || allDevices.size() == 0) {
                return;
            }
            for (Device device : allDevices) {
                // The contains check keeps a device that answers twice from being listed twice;
                // replies from devices outside allDevices are ignored.
                if (device.getmMacId().equals(macId) && !allDevicesBack.contains(device)) {
                    device.setSSID(devcieMessageBody.getWifiName());
                    allDevicesBack.add(device);
                }
            }
        }
        // Message type "0" confirms a net change: the device with the topic's MAC is dropped from
        // checkedDevices, which the modify timeout then counts.
        if (messageType != null && messageType.equals("0")) {
            // 修改设备
            if (checkedDevices.size() == 0) {
                return;
            }
            // Removing through the iterator lets the list shrink while it is being walked without
            // throwing ConcurrentModificationException.
            Iterator<Device> iterator = checkedDevices.iterator();
            while (iterator.hasNext()) {
                Device ch = iterator.next();
                String macId = topic.substring(7, topic.length());
                if (ch.getmMacId().equals(macId)) {
                    iterator.remove();
                }
            }
        }
    }

    private void checkState() {
        // Publishes a relay-off command to each device of the home and records one key per
        // command, then starts a 30-second timer that posts CHECK_STATE_SUCCESS.
        deviceList = deviceDao.searchhomeIdToDevices(homeId);
        if (deviceList != null && deviceList.size() == 0) {
            ToastUtils.show("房子内无设备");
            finish();
        } else {
            closeUpdateMethod = true;
            for (Device device : deviceList) {
                String topic = "app/" + device.getmMacId();
                // The generated id is only logged; the command itself is identified by the minute
                // count and cmdId2.
                cmdId = RadomNumberUtils.generateShortUuidCommandId();
                Log.e(TAG, "生成的cmdId: " + cmdId);

                cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                cmdId2 = 0x01;
                cmdIdList.add("" + cmdIdTimeInteger + cmdId2);
                cmdIdCompareList.add("" + cmdIdTimeInteger + cmdId2);
                CommandHexSpliceUtils.command_CMD_ONOFF(device, userId, cmdIdTimeInteger, cmdId2, (byte) 0x00,
                        Integer.valueOf(homeId), StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_OFF);
                relayOffCommand = DeviceDataJsonUtils.getSendByteData();
                MqttUtils.publish(mqttClient, topic, relayOffCommand);
            }
            Thread threadSetNet = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000 * 30);
                        handler.sendEmptyMessage(CHECK_STATE_SUCCESS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Stored under THREAD_RESETNET so that setNetWork or SET_NET_SUCCESS can interrupt it.
            threadManager.put(THREAD_RESETNET, threadSetNet);
            threadSetNet.start();
        }
    }

    private void setNetWork(final String passWord) {
        Short netCmdId2 = 0x01;
        closeUpdateMethod = true;
        // The dialog does not block, so the commands below are published while it is still on
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(NetWorkSettingActivity.this);
        builder.setMessage("未检测设备状态,若继续操作请确定后,再次点击设置网络");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
        closeUpdateMethod = true;
        // Targets the devices recorded in returnDeviceList when there are any, otherwise every
        // device of the home, updating each stored SSID before publishing.
        if (returnDeviceList != null && returnDeviceList.size() > 0) {
            for (int i = 0; i < returnDeviceList.size(); i++) {
                Device device = deviceDao.searchDevice(returnDeviceList.get(i));
                deviceDao.updateSSID(device);

                cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                cmdId2 = netCmdId2;
                cmdIdCompareList.add("" + cmdIdTimeInteger + cmdId2);
                cmdIdList.add("" + cmdIdTimeInteger + cmdId2);
                CommandHexSpliceUtils.command_Net_Change(device, wifiName.length(), wifiName, passWord, cmdIdTimeInteger,
                        cmdId2, (byte) 0x00, userId);
                commmandSetNet = DeviceDataJsonUtils.getSendByteData();
                String topic = "app/" + device.getmMacId();
                MqttUtils.publish(mqttClient, topic, commmandSetNet);
            }
        } else {
            deviceList = deviceDao.searchhomeIdToDevices(homeId);
            if (deviceList.size() == 0) {
                ToastUtils.show("无可操控设备");
                return;
            }
            for (int i = 0; i < deviceList.size(); i++) {
                Device device = deviceList.get(i);
                deviceDao.updateSSID(device);

                cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                cmdId2 = netCmdId2;
                cmdIdCompareList.add("" + cmdIdTimeInteger + cmdId2);
                cmdIdList.add("" + cmdIdTimeInteger + cmdId2);
                CommandHexSpliceUtils.command_Net_Change(device, wifiName.length(), wifiName, passWord, cmdIdTimeInteger,
                        cmdId2, (byte) 0x00, userId);
                commmandSetNet = DeviceDataJsonUtils.getSendByteData();
                String topic = "app/" + device.getmMacId();
                MqttUtils.publish(mqttClient, topic, commmandSetNet);
            }
        }
        // Interrupts any pending 30-second timer first, so only the new timer can post
        // SET_NET_SUCCESS.
        Thread threadRestNet = threadManager.get(THREAD_RESETNET);
        if (threadRestNet != null) {
            threadRestNet.interrupt();
        }
        Thread threadRestNet1 = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000 * 30);
                    Log.e(TAG, "睡过了");
                    handler.sendEmptyMessage(SET_NET_SUCCESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        threadManager.put(THREAD_RESETNET, threadRestNet1);
        threadRestNet1.start();
    }

    // 加载wifi名称
    private void getWifiInfo() {
        if (wifiManager != null) {
            // 主动搜索附近的WiFi热点
            wifiManager.startScan();
            // 获取搜索到的结果
            List<ScanResult> wifiList = wifiManager.getScanResults();
            // The list is built only once, on the first call, so later calls keep the first set of
            // names.
            if (data == null) {
                data = new ArrayList<>();
                for (int i = 0; i < wifiList.size(); i++) {
                    ScanResult sr = wifiList.get(i);
                    // 获取搜索到的WiFi的名字
                    String ssid = sr.SSID;
                    if (!data.contains(ssid)) {
                        data.add(ssid);
                        arr = data.toArray(new String[data.size()]);
                    }
                }
            }
        }
    }


    private void getHomeIdForDevice() {
        // Returns without showing the dialog when getDataAgain stopped early or no home id was
        // given.
        if (progressDialog == null || StringUtils.isEmptyOrNull(homeId)) {
            return;
        }
        // A device from the intent narrows the sync to that device alone; otherwise every device
        // of the home is asked.
        if (targetDevcie != null) {
            allDevices = new ArrayList<>();
            allDevices.add(targetDevcie);
        } else {
            allDevices = deviceDao.searchhomeIdToDevices(homeId);
        }
        if (allDevices == null || allDevices.size() == 0) {
            ToastUtils.show("当前房子下无设备");
            return;
        }
        progressDialog.show();
        for (Device device : allDevices) {
            Integer cmdIdTimeInteger = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            Short cmdId2 = 0x01;
            String netTopic = "app/" + device.getmMacId();
            CommandHexSpliceUtils.command_Sync_WifiName(mqttClient,
                    netTopic, device, userId, cmdIdTimeInteger, cmdId2, (byte) 0x00, Integer.valueOf(homeId));
        }
        // More than five devices get 8000 ms and up to five get 4000 ms; e.g. 6 devices wait 8
        // seconds before the list is shown.
        if (allDevices.size() > 5) {
            waitTheadSyncDeviceWifiNameCMD(1000 * 8);
        } else {
            waitTheadSyncDeviceWifiNameCMD(1000 * 4);
        }

    }

    private void waitTheadSyncDeviceWifiNameCMD(final long timeOut) {
        // Reset before queueing, so the timer posts WAIT_THREAD_SYNC_WIFINAME only if the handler
        // has not already handled this wait.
        syncDeviceWifiNameTimeOutBoolean = false;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps on the executor thread, not the main thread; an interrupt skips the
                    // post.
                    Thread.sleep(timeOut);
                    if (!syncDeviceWifiNameTimeOutBoolean && handler != null) {
                        handler.sendEmptyMessage(WAIT_THREAD_SYNC_WIFINAME);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void waitTheadModifyDeviceWifiNameCMD(final long timeOut) {
        // Same pattern for the net-change round: the flag is reset, and after the sleep
        // WAIT_THREAD_MODIFY_WIFIINFO is posted only while it is still false.
        syncDeviceModifyTimeOutBoolean = false;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(timeOut);
                    if (!syncDeviceModifyTimeOutBoolean && handler != null) {
                        handler.sendEmptyMessage(WAIT_THREAD_MODIFY_WIFIINFO);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 发送服务器
    private void loadServer(final int sendHandlerMsg) {
        // Runs the network call on its own thread and reports back only through handler messages.
        new Thread() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userId);
                    jsonObject.put("houseId", homeId);
                    jsonObject.put("wifiName", wifiName);
                    String result = LoginNet.reportingDevServer(jsonObject, "updateHouseWifi");
                    // A null result posts SERVER_EXCEPTION; a missing "type", or a type other than
                    // the three checked here, posts nothing.
                    if (result != null) {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.has("type")) {
                            String type = jsonObj.getString("type");
                            Log.e(TAG, "type: " + type);
                            // 将wifi名称存放到本地数据库
                            if ("84000".equals(type)) {
                                famiHomDao.updateSSID(wifiName, homeId);
                                if (sendHandlerMsg == 1) {
                                    handler.sendEmptyMessage(LOADING_WIFI_SUCCESS);
                                }
                            } else if ("84001".equals(type)) {
                                handler.sendEmptyMessage(LOADING_WIFI_FAILED);
                            } else if ("80001".equals(type)) {
                                handler.sendEmptyMessage(LOADING_WIFI_FAILED);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(SERVER_EXCEPTION);
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity, and returning false skips the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empties the three command-key lists so the next round compares from zero.
     */
    private void clearData() {
        if (returnCmdIdList != null || returnCmdIdList.size() > 0) {
            returnCmdIdList.clear();
        }
        if (cmdIdList != null || cmdIdList.size() > 0) {
            cmdIdList.clear();
        }
        if (cmdIdCompareList != null || cmdIdCompareList.size() > 0) {
            cmdIdCompareList.clear();
        }
    }

    /**
     * INVISIBLE hides the Wi-Fi and password rows but keeps their space, so the layout does not
     * shift.
     */
    private void hindEditText(boolean isShow) {
        if (isShow) {
            ll_relate_wifi_name.setVisibility(View.VISIBLE);
            ll_relate_pwd.setVisibility(View.VISIBLE);
        } else {
            ll_relate_wifi_name.setVisibility(View.INVISIBLE);
            ll_relate_pwd.setVisibility(View.INVISIBLE);
        }
    }

    // 进行判断wifi硬件是否开启并且打开
    public void openWifi() {
        // Asks the system to enable Wi-Fi only when it is off; an already enabled radio is left
        // alone.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * The warning does not block onCreate, so the sync command is already sent while it shows;
     * only "返回" closes the activity, and the dialog cannot be cancelled.
     */
    private void showWarning() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NetWorkSettingActivity.this);
        builder.setIcon(R.mipmap.appicon_hdpi);
        builder.setTitle("警告！");
        builder.setMessage("重置设备网络操作，请确保操作用户处于设备旁边，如果发生修改网络失败的情况，用户能及时处理，我们不建议您进行远程重置设备网络的操作");
        builder.setPositiveButton("继续下一步", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}
