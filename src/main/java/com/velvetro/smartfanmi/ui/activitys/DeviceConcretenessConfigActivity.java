/*
 * Settings screen for the device passed in the "device" extra: rename, purpose change, move,
 * release of association, linking to master-control devices, and unbinding over TCP or MQTT.
 * Linking runs in stages. searchIsRelevanceDevice loads the purpose code and candidate masters
 * into datas on a thread, the CHOOSE_PARMAS_DIALOG case offers parameters that share a bit with
 * that code, and searchMasterControl keeps masters that share a bit with the chosen one before
 * DeviceCorelationActivity opens. An unbind ends when a TCP reply reaches setCLientThreadReceive
 * or an MQTT message reaches update. Both then finish the screen and, on the pool, unbind at the
 * server and delete the local row.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.IcacheTableDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.Esp8266Util;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceConcretenessConfigActivity extends BaseActivity implements IDeviceInfomationObserver {

    private static String TAG = DeviceConcretenessConfigActivity.class.getName();

    /**
     * The what codes that handler switches on; worker threads send them so that dialogs, toasts
     * and activity starts run on the thread the handler was built on.
     */
    private static final int HOUTAI_EXCUTER_FAILED = 0;
    private static final int HOUTAI_EXCUTER_SUCCESS = 1;
    private static final int INFORMATION_WAIT_OVERTIME = 2;
    private static final int EXCUTER_FINISH = 3;
    private static final int LAN__SUCCESS = 4;
    private static final int DELETE_DEVICE_FAILD = 6;
    private static final int DEVICE_DELETE_SUCCESS = 7;
    private static final int DEVICE_DELETE_SERVER_FAILED = 8;
    private static final int DEVICE_DELETE_SERVER_SUCCESS = 9;
    // 删除设备,解绑服务器成功
    private static final int SERVER_DELETE_SUCCESS = 10;
    // 解绑服务器失败
    private static final int SERVER_DELETE_FAILED = 11;
    private static final int CHOOSE_PARMAS_DIALOG = 12;
    private static final int DEVICE_REPLY_FAIL = 15;
    private static final int NOT_LOGIN = 19;
    private static final long TIME_OUT = 20000L;
    /**
     * Value of getIsMasterControl that marks a master-control device; it decides which rows are
     * hidden and which clicks are refused, and it is the filter passed to
     * searchIsMasterControlDevices.
     */
    private static int CONTROL_DEVICE_INDEX = 1;

    /**
     * Read from the "device" intent extra in onCreate and dereferenced right away, so the extra
     * must be present; the handler cases, update and the delete helpers all act on this one
     * instance.
     */
    private Device device;
    /**
     * Candidate master devices loaded by searchIsRelevanceDevice on a worker thread and iterated
     * later by searchMasterControl; the parameter dialog shown in between is what orders these two
     * accesses.
     */
    private List<Device> datas;
    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private LinearLayout line_nick;
    private RelativeLayout rlReset;
    private RelativeLayout deviceUseChange;
    private RelativeLayout rlDelete;
    private RelativeLayout rlMove;
    private RelativeLayout rlRelevance;
    private RelativeLayout rlDeleteRelevance;
    private TextView txt_nick;
    private EditText edit;
    private Dialog messageDialog;
    private Dialog searchDeviceDialog;
    private boolean isResetOpen;
    private ImageView ivResetSwictch;
    /**
     * Unbind command built once in processLogic; directDevice and remoteDevice send this fixed
     * string, while unBindDevicesCommand builds a fresh one on each call.
     */
    private StringBuilder command_delete;
    private String deviceId;
    /**
     * Output stream saved by the TCP listener's onFinish; it stays unset until a TCP unbind
     * connection has been made, and directDevice writes command_delete to it.
     */
    private PrintStream commandOut;
    private DeviceDao deviceDao;
    private DevicePurposeDao devicePurposeDao;
    private RelaDevicesDao relaDevicesDao;
    /**
     * Set handed to DeviceCorelationActivity as the "devices" extra; the handler fills it from
     * isRelevanceDevices, so devices equal under Device's equals and hashCode appear once.
     */
    private HashSet<Device> deviceHashSets;
    /**
     * Filled by searchMasterControl on a pool thread and read by the handler on the main thread;
     * entries are only appended there, and onRestart empties it.
     */
    private List<Device> isRelevanceDevices;
    private RelevantParameterDao relevantParameterDao;
    /**
     * Parameter picked in the choice dialog, kept so the success case can pass it as the "params"
     * extra.
     */
    private RelevantParameter relevantParameter;
    private IcacheTableDao cacheTableDao;
    private String userId = null;
    private CacheTable cacheTable;
    private AppContext appContext;
    private FanmiHome currentFanmiHome;
    private AlertDialog.Builder builder;
    /**
     * Cached pool that runs the master filter, the short sleep and the server-unbind plus
     * local-delete work after a successful unbind.
     */
    private ExecutorService caecThreadPool;
    private HeartBeat heartBeat;
    private LoginNet loginNet;
    private Bundle result;
    /**
     * MQTT topic "device/<mac>" on which the device answers; update handles a message only when
     * its topic equals this one.
     */
    private String sTheme;
    private boolean isRelevance = false;
    private boolean flag = false;
    /**
     * Set just before an unbind command is published and cleared by the first matching message in
     * update; volatile so the write is seen by whatever thread calls update.
     */
    private volatile boolean isDeleteRequested = false;

    /**
     * Room id from the "roomId" extra; the search uses it to limit masters to this room when the
     * purpose's related area is not "0".
     */
    public String currentRoomId;

    /**
     * 不绑定指令的监听器
     */
    private TcpConnectListener unBindDeviceTcplistener;


    /**
     * Obtained from AppContext in loadViewLayout; this activity registers as its observer in
     * onResume and unregisters in onPause, which also sets the field to null.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;


    /**
     * Loop condition of setCLientThreadReceive: set true just before the loop starts, false on an
     * accepted reply or in onDestroy; package-private so ReceiveMessageClickListener can set it.
     */
    boolean isReceiveMessage = false;

    /**
     * Index into the filtered parameter list (rps) chosen in the single-choice dialog. It is reset
     * to the item preselected in setSingleChoiceItems each time the dialog is built and changes
     * when the user taps an item.
     */
    private int position = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_concreteness_config);
        device = (Device) getIntent().getSerializableExtra("device");
        // Logging device.toString() here throws if the "device" extra is missing.
        Log.e(TAG, "=============device===============" + device.toString());
        currentFanmiHome = (FanmiHome) getIntent().getSerializableExtra("home");
        currentRoomId = getIntent().getStringExtra("roomId");
        // The field's current value, null at this point, is passed as the third argument to the
        // preference lookup.
        userId = SharePrefUtil.getString(this, "userId", userId);
        // findViewById must run after device is read because it hides rows by the master-control
        // flag, and setListener must run after findViewById because it registers on the views that
        // call assigns.
        findViewById();
        loadViewLayout();
        processLogic();
        setListener();
    }


    @Override
    protected void findViewById() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_concreteness_title);
        ivBack = (ImageView) rlTitle.findViewById(R.id.iv_backward);
        line_nick = (LinearLayout) findViewById(R.id.ll_equipnick);
        deviceUseChange = (RelativeLayout) findViewById(R.id.ll_deviceuse_change);


        txt_nick = (TextView) findViewById(R.id.tv_rootnick);

        rlRelevance = (RelativeLayout) findViewById(R.id.rl_devicerelevance);
        rlDeleteRelevance = (RelativeLayout) findViewById(R.id.rl_deletedevicerele_vance);
        rlMove = (RelativeLayout) findViewById(R.id.rl_move);
        // A master-control device cannot itself be linked, so the link, release and change-purpose
        // rows are hidden for it.
        if (CONTROL_DEVICE_INDEX == device.getIsMasterControl()) {
            rlRelevance.setVisibility(View.GONE);
            rlDeleteRelevance.setVisibility(View.GONE);
            deviceUseChange.setVisibility(View.GONE);
        }

    }

    /**
     * Both collections are emptied because searchMasterControl only appends, so without this a new
     * search would also list the devices found by the last one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        super.onRestart();
        if (deviceHashSets != null) {
            deviceHashSets.clear();
        }
        if (isRelevanceDevices != null) {
            isRelevanceDevices.clear();
        }
    }

    @Override
    protected void onResume() {
        // While in the foreground this activity receives MQTT messages through update, provided
        // the service field is still set.
        super.onResume();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "取消订阅");
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void loadViewLayout() {

        // Shows the stored name, or the placeholder "设置别名" when the device has none.
        if (device.getDeviceName() != null) {
            txt_nick.setText(device.getDeviceName());
        } else {
            txt_nick.setText("设置别名");
        }

        cacheTable = new CacheTable();
        appContext = AppContext.getInstance();
        heartBeat = new HeartBeat();
        builder = new AlertDialog.Builder(this);
        caecThreadPool = Executors.newCachedThreadPool();
        // The delete dialog is set to null by the handler cases that dismiss it, so those cases
        // check for null before dismissing.
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在删除设备，请等待...");
        searchDeviceDialog = DataInitDialog.createLoadingDialog(this, "正在搜索可关联设备...");
        isRelevanceDevices = new ArrayList<>();
        deviceDao = new DeviceDao(this);
        relaDevicesDao = new RelaDevicesDao(this);
        cacheTableDao = new CacheTableDao(this);
        deviceHashSets = new HashSet<>();
        devicePurposeDao = new DevicePurposeDao(this);
        // The reply topic is built from the MAC id, e.g. "device/" plus the device's getmMacId().
        sTheme = "device/" + device.getmMacId();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);

        unBindDeviceTcplistener = new TcpConnectListener() {
            // Runs once the TCP connection is open: it sends a fresh unbind command, then blocks
            // this same callback thread in the read loop until a reply is accepted or the loop
            // stops.
            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket socket) {
                out.print(unBindDevicesCommand());
                commandOut = out;
                // Must be set before setCLientThreadReceive is called, or its loop would exit
                // without reading anything.
                isReceiveMessage = true;
                setCLientThreadReceive(in);
            }

            @Override
            public void onError(Exception e) {
                // A connection failure ends the delete attempt with the "删除设备失败" toast.
                handler.sendEmptyMessage(DELETE_DEVICE_FAILD);
            }
        };


    }


    @Override
    protected void processLogic() {
        // Builds "AT+BIND=<id>,0*"; for a command id of 12 the result is "AT+BIND=12,0*".
        command_delete = new StringBuilder();
        command_delete.append("AT+BIND").append("=").append(TimeBucketUtil.getCommandId(this)).append(",").
                append(0).append("*");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        line_nick.setOnClickListener(this);
        rlRelevance.setOnClickListener(this);
        rlDeleteRelevance.setOnClickListener(this);
        deviceUseChange.setOnClickListener(this);
        rlMove.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backward:
                finish();
                break;
            case R.id.ll_equipnick:
                final MaterialDialog setMaterialDialog = new MaterialDialog(this);
                setMaterialDialog.setTitle("修改昵称");
                edit = new EditText(this);
                setMaterialDialog.setContentView(edit);
                setMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMaterialDialog.dismiss();
                        String addPersonSid = edit.getText().toString();
                        // A blank or all-space name is rejected, and so is any name longer than
                        // six characters; "abcdefg" with 7 characters is refused with a toast.
                        if (addPersonSid == null || addPersonSid.trim().equals("")) {
                            ToastUtils.show("请填写别名");
                            return;
                        }
                        if (addPersonSid.length() > 6) {
                            ToastUtils.show("设备别名最多六位!");
                            return;
                        }
                        txt_nick.setText(addPersonSid);
                        device.setDeviceName(addPersonSid);
                        // The rename is always saved locally. Only when the home id is not "-1" is
                        // a server request also queued.
                        deviceDao.insertOrUpdate(device);

                        if (!"-1".equals(device.getHomeId())) {
                            JSONObject jsObject = new JSONObject();
                            try {
                                jsObject.put("deviceId", device.getDeviceSid());
                                jsObject.put("userId", userId);
                                jsObject.put("name", addPersonSid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The shared cacheTable object is reused for each queued request: port
                            // 7 and name "updateDeviceName" mark a rename, with the JSON body as
                            // content, and "uploadingtag" is posted on EventBus.
                            cacheTable.setCachePort(7);
                            cacheTable.setCacheName("updateDeviceName");
                            cacheTable.setCacheTime(System.currentTimeMillis());
                            cacheTable.setCacheContent(jsObject.toString());
                            EventBus.getDefault().post("uploadingtag");
                            try {
                                cacheTableDao.insertCacheData(cacheTable);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }



                    }
                });
                setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMaterialDialog.dismiss();
                    }
                });

                setMaterialDialog.show();
                break;

            case R.id.ll_deviceuse_change:
                ToastUtils.show("你好");
                changDeviceUse();
                break;


            case R.id.rl_deletedevicerele_vance:
                Intent intent = new Intent();
                // Only a device that is not master-control can have its association released; its
                // device id is passed as "secDevice".
                if (CONTROL_DEVICE_INDEX != device.getIsMasterControl()) {
                    Log.e(TAG, device.getDeviceId() + "------------------------------------------------------------");
                    intent.putExtra("secDevice", device.getDeviceId());
                    intent.setClass(this, RelieveDeviceActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show("该设备非从控,无法解除关联");
                }
                break;


            case R.id.rl_devicerelevance:
                // A home jurisdiction of 3 blocks linking, a master-control device cannot be
                // linked, and a device count of 8 also stops it, each with its own toast.
                if (currentFanmiHome.getHomeJurisdiction() == 3) {
                    ToastUtils.show(getResources().getString(R.string.use_lelve));
                    return;
                }
                if (CONTROL_DEVICE_INDEX == device.getIsMasterControl()) {
                    ToastUtils.show("此设备是主控设备，不可关联");
                    return;
                }
                if (device.getDeviceCount() == 8) {
                    ToastUtils.show(getResources().getString(R.string.device_count_max));
                    return;
                }
                searchIsRelevanceDevice();
                break;
            case R.id.rl_move:
                Intent intent1 = new Intent(this, MoveDeviceActivity.class);
                intent1.putExtra("device", device);
                startActivity(intent1);
                break;


        }
    }

    private void changDeviceUse() {
        Intent intent = new Intent();
        if (device != null) {
            intent.putExtra("device", device);
        }
        intent.setClass(this, ChangeDeviceUseActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the search dialog and, on a new thread, turns the device's purpose into a numeric code
     * and loads candidate masters; the outcome is reported back only as handler messages.
     */
    private void searchIsRelevanceDevice() {
        searchDeviceDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(device.getPurposeId());
                if (devicePurpose == null) {//找不到设备用途
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                } else {
                    // The purpose's use code is parsed as hex, so "0A" becomes 10; a code that is
                    // not hex throws NumberFormatException on this thread.
                    final int sec_use_code = Integer.parseInt(devicePurpose.getuseCode(), 16);
                    Log.i(TAG, "---------从控设备的关联码：" + sec_use_code);
                    // A related area of "0" searches masters in the whole home (room argument
                    // null); any other value limits the search to currentRoomId.
                    if ("0".equals(devicePurpose.getrelatedArea())) {
                        datas = deviceDao.searchIsMasterControlDevices(CONTROL_DEVICE_INDEX, currentFanmiHome.getHomeId(), null);
                    } else {
                        datas = deviceDao.searchIsMasterControlDevices(CONTROL_DEVICE_INDEX, currentFanmiHome.getHomeId(), currentRoomId);
                    }
                    // With no candidates, EXCUTER_FINISH closes the dialog and
                    // HOUTAI_EXCUTER_FAILED shows the "没有可关联设备" toast.
                    if (datas == null || datas.size() < 1) {
                        handler.sendEmptyMessage(EXCUTER_FINISH);
                        handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                    } else if (datas == null) {
                        handler.sendEmptyMessage(EXCUTER_FINISH);
                        handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);
                    } else {
                        Message message = new Message();
                        message.what = CHOOSE_PARMAS_DIALOG;
                        // arg1 carries the parsed use code to the handler, which needs it to
                        // filter the parameter list.
                        message.arg1 = sec_use_code;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false instead of passing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // deviceDao is nulled here, which is why the handler cases and update copy it into a local
        // before calling finish.
        if (deviceDao != null) {
            deviceDao = null;
        }

        // Stops the read loop at its next check; a read that is already blocking is not
        // interrupted by this.
        isReceiveMessage = false;
    }


    /**
     * 局域网删除设备
     */
    private void onLanDeleteDevice(Device device) {
        onUnBindDevices(device);
    }

    /**
     * 远程删除设备
     */
    private void onWanDeleteDevice(Device device) {
        // The unbind command goes out on "app/<mac>" and the reply is awaited on sTheme;
        // isDeleteRequested is set first so update can recognise the reply.
        String theme = "app/" + device.getmMacId();
        isDeleteRequested = true;
        MqttUtils.publish(mqttClient, theme, unBindDevicesCommand());
        MqttUtils.subscribe(mqttClient, sTheme);
    }


    /**
     * 删除设备tcpConnect
     */
    private void onUnBindDevices(Device device) {
        // Port "8267" is passed as a string; unBindDeviceTcplistener receives the open streams or
        // the error.
        EspTcpIp.connectDevice(device.getIP(), "8267", unBindDeviceTcplistener);
        LogUtil.i(TAG, "TCP连接设备----->" + device.getIP());
    }

    /**
     * 删除设备指令
     */
    private String unBindDevicesCommand() {
        // Same format as command_delete, but a new command id is fetched on each call.
        String command = "AT+BIND=" + TimeBucketUtil.getCommandId(this)
                + "," + 0 + "*";
        LogUtil.i(TAG, "不绑定指令打印-------->" + command);
        return command;
    }

    /**
     * 删除设备--解绑服务器
     */
    private void onServerDeleteDevice() {
        // Makes a blocking server call, so it is only called from pool threads; without a stored
        // userId it logs and sends nothing.
        String userId = SharePrefUtil.getString(this, "userId", null);
        if (!StringUtils.isEmpty(userId)) {
            String deviceSid = device.getDeviceSid();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", userId);
                jsonObject.put("deviceId", deviceSid);
                String respondInfo = LoginNet.reportingDevServer(jsonObject, "removeBindingDevice");
                LogUtil.i(TAG, "访问服务器返回结果-------->" + respondInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {

            LogUtil.i(TAG, "未登陆-------->");

        }


    }

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity,
     * the main thread, and messages from worker threads are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOUTAI_EXCUTER_FAILED:
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    ToastUtils.show("没有可关联设备");
                    break;
                // The found devices are copied into deviceHashSets and DeviceCorelationActivity is
                // opened with that set, this device and the chosen parameter.
                case HOUTAI_EXCUTER_SUCCESS://找到有可关联设备

                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    Log.i(TAG, "搜索的设备：" + deviceHashSets.size());
                    for (Device device : isRelevanceDevices) {

                        deviceHashSets.add(device);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("devices", deviceHashSets);
                    // The loop variable above shadows device only inside the loop, so this extra
                    // is the activity's own device.
                    intent.putExtra("device", device);
                    intent.putExtra("params", relevantParameter);
                    intent.setClass(DeviceConcretenessConfigActivity.this, DeviceCorelationActivity.class);
                    startActivity(intent);
                    break;
                case INFORMATION_WAIT_OVERTIME:
                    break;
                case EXCUTER_FINISH:
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }
                    break;
                // Device confirmed the unbind over TCP: the dialog is closed and nulled, then the
                // server unbind and local delete run on the pool.
                case LAN__SUCCESS:


                    ToastUtils.show("删除设备成功");
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                        messageDialog = null;
                    }

                    // deviceDao is copied before finish because onDestroy nulls the field, and the
                    // runnable may run after that.
                    final DeviceDao lanDao = deviceDao;
                    caecThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            onServerDeleteDevice();
                            int delete = lanDao.deleteDevice(device.getDeviceId());
                            if (delete > 0) {
                                Log.i(TAG, "删除设备成功");
                            }
                        }
                    });
                    finish();


                    break;
                case DELETE_DEVICE_FAILD:
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                        messageDialog = null;
                    }
                    ToastUtils.show("删除设备失败");
                    break;
                case NOT_LOGIN:
                    ToastUtils.show("您还未登陆呢");
                    break;
                // A reply failure is handled like a success: server unbind and local delete still
                // run, then the screen closes.
                case DEVICE_REPLY_FAIL:

                    if (messageDialog != null) {
                        messageDialog.dismiss();
                        messageDialog = null;
                    }
                    ToastUtils.show("设备回复超时，重置设备...");
                    final DeviceDao replyFailDao = deviceDao;
                    caecThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            onServerDeleteDevice();
                            int delete = replyFailDao.deleteDevice(device.getDeviceId());
                            if (delete > 0) {
                                Log.i(TAG, "删除设备成功");
                            }
                        }
                    });
                    finish();
                    break;


                // sec_use_code is the linked device's hex use code from searchIsRelevanceDevice.
                case CHOOSE_PARMAS_DIALOG:
                    int sec_use_code = msg.arg1;
                    if (searchDeviceDialog.isShowing()) {
                        searchDeviceDialog.dismiss();
                    }

                    RelevantParameterDao relevantParameterDao1 = new RelevantParameterDao(DeviceConcretenessConfigActivity.this);
                    List<RelevantParameter> parameters = relevantParameterDao1.getRelevantParameters();
                    final List<RelevantParameter> rps = new ArrayList<>();
                    if (parameters == null) {
                        Log.i(TAG, "关联参数表是空的");
                        ToastUtils.show("app出现异常");
                    } else {
                        for (RelevantParameter parameter : parameters) {
                            int main_use_code = Integer.parseInt(parameter.getFunCode(), 16);
                            // A parameter is offered when its hex fun code shares a bit with the
                            // device's code; with code 10 (0x0A), "02" gives 2&10=2 and is kept,
                            // "05" gives 5&10=0 and is dropped.
                            if ((main_use_code & sec_use_code) != 0) { //找出可关联的项目
                                rps.add(parameter);
                            }
                        }

                        String[] params = new String[rps.size()];

                        for (int i = 0; i < rps.size(); i++) {
                            params[i] = rps.get(i).getRelevantparm();
                        }

                        builder.setTitle(getResources().getString(R.string.choose_parms));
                        // Opens on the second entry when there are two or more, otherwise on index
                        // 0; e.g. 3 items start at 1 and 1 item starts at 0.
                        position = rps.size() > 1 ? 1 : 0;
                        builder.setSingleChoiceItems(params, position, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                position = which;
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // position is read when confirm is pressed, so it holds the last
                                // tapped item or the preselected one.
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
                case DEVICE_DELETE_SUCCESS:
                    break;
                case DEVICE_DELETE_SERVER_FAILED:
                    break;
                case DEVICE_DELETE_SERVER_SUCCESS:
                    break;
                case SERVER_DELETE_FAILED:
                    break;
                case SERVER_DELETE_SUCCESS:
                    break;

            }
        }
    };

    /**
     * Blocks the calling thread reading up to 400 bytes at a time. A read of at least 14 bytes is
     * parsed as UTF-8 JSON, a JSON parse error is logged and the loop keeps reading, and a shorter
     * read or the end of the stream (-1) ends it.
     */
    public void setCLientThreadReceive(DataInputStream inputStream) {
        byte[] b = new byte[400];
        while (isReceiveMessage) {
            LogUtil.i(TAG, "等待收取设备回复信息");
            if (inputStream == null) {
                continue;
            }
            try {
                int read = inputStream.read(b);
                if (read >= 14) {
                    String meg = new String(b, 0, read, "utf-8");
                    LogUtil.i(TAG, "收到设备的信息" + meg);
                    try {
                        JSONObject jsonObject = new JSONObject(meg);
                        LogUtil.i(TAG, "json------>" + jsonObject.toString());
                        // Only a reply with a "device" key that DeviceDataJsonUtils turns into a
                        // non-null bundle stops the loop and posts LAN__SUCCESS with that bundle;
                        // a "File" object is only logged.
                        if (jsonObject.has("device")) {
                            Message message = Message.obtain();
                            Bundle b1 = new Bundle();
                            b1 = DeviceDataJsonUtils.getDeviceDatas(meg);
                            if (b1 != null) {
                                isReceiveMessage = false;
                                message.what = LAN__SUCCESS;
                                message.setData(b1);
                                handler.sendMessage(message);
                            }
                        } else if (jsonObject.has("File")) {
                            JSONObject jo = jsonObject.getJSONObject("File");
                            LogUtil.i(TAG, jo.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.i(TAG, "没有获取到设备ID，设备封装过来的json格式和现在解析的格式不一致");
                    }

                } else {
                    // 回复过短或流已结束，停止收取
                    break;
                }
            } catch (IOException e) {
                // After an I/O error the stream is closed and the loop goes on for as long as
                // isReceiveMessage stays true.
                e.printStackTrace();
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * 删除设备从服务端
     */

    public void deleteDeviceFromSer(final Device device) {
        // On a new thread, queues a "deleteDevice" request (port 2) with userId and device sid in
        // the shared cacheTable, then posts "uploadingtag" on EventBus.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(DeviceConcretenessConfigActivity.this, "userId", null);
                boolean empty = StringUtils.isEmpty(userId);
                JSONObject object = new JSONObject();

                try {
                    object.put("userId", userId);
                    object.put("deviceId", device.getDeviceSid());
                    LogUtil.e(TAG, "--------------------------QNMD----------------------------" + device.getDeviceSid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cacheTable.setCachePort(2);
                cacheTable.setCacheName("deleteDevice");
                cacheTable.setCacheTime(System.currentTimeMillis());
                cacheTable.setCacheContent(object.toString());
                EventBus.getDefault().post("uploadingtag");

                try {
                    cacheTableDao.insertCacheData(cacheTable);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * On the pool, each master in datas is kept when its hex use code shares a bit with the chosen
     * parameter's fun code; with fun code "04" (4), a master code of "0C" (12) gives 12&4=4 and is
     * added.
     */
    public void searchMasterControl(final RelevantParameter relevantParameter) {
        caecThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int main = Integer.parseInt(relevantParameter.getFunCode(), 16);
                for (Device device : datas) {                               //逐个检查主控设备
                    DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(device.getPurposeId());
                    if (devicePurpose != null) {
                        LogUtil.i(TAG, "可关联的设备的关联码，主控设备字符串：" + devicePurpose.getuseCode());
                        int sec = Integer.parseInt(devicePurpose.getuseCode(), 16);
                        LogUtil.i(TAG, "可关联的设备的关联码，主控设备的关联码：" + sec);
                        if ((sec & main) != 0) {
                            isRelevanceDevices.add(device);
                        }
                    }
                }
                // EXCUTER_FINISH is sent first so the search dialog is closed before the result
                // case runs.
                if (isRelevanceDevices != null && isRelevanceDevices.size() > 0) {
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_SUCCESS);
                } else {
                    handler.sendEmptyMessage(EXCUTER_FINISH);
                    handler.sendEmptyMessage(HOUTAI_EXCUTER_FAILED);

                }

            }
        });
    }

    /**
     * Reuses the shared builder to ask whether an offline device should still be deleted; choosing
     * "否" dismisses the dialog and closes the screen.
     */
    private void offLineDevice() {
        builder.setMessage("设备已离线,删除可能导致设备无法使用,是否确定删除");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Looper.prepare();
                dialog.dismiss();
                Looper.loop();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * On a new thread, a heartbeat decides the path. An answering device gets command_delete on
     * commandOut, and the server delete is then queued. Otherwise the offline prompt is shown.
     */
    private void directDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                messageDialog.show();
                flag = heartBeat.deviceHearBeat(device);
                if (flag) {

                    try {
                        LogUtil.e(TAG, "这里是直连--------------------" + String.valueOf(commandOut));
                        LogUtil.e(TAG, "这里是直连--------------------" + String.valueOf(command_delete));
                        Esp8266Util.sendCommand(commandOut, command_delete.toString());
                        LogUtil.i(TAG, "------->socket发送命令成功");
                        // execute returns at once, so deleteDeviceFromSer runs without waiting for
                        // the five-second sleep.
                        countdownFive();
                        deleteDeviceFromSer(device);
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.i(TAG, "局域网发送命令失败" + e.toString());
                    }
                } else {
                    offLineDevice();

                }
            }

        }.start();
    }

    private void remoteDevice() {
        // Over MQTT when the client is connected, publishing command_delete on "app/" plus
        // deviceId and marking the delete as requested; otherwise it falls back to directDevice.
        if (mqttClient.isConnected()) {
            messageDialog.show();
            String appTheme = "app/" + deviceId;
            isDeleteRequested = true;
            Log.e(TAG, "这里是远程--------------------" + commandOut);
            Log.e(TAG, "这里是远程--------------------" + command_delete);
            MqttUtils.publish(mqttClient, appTheme, command_delete.toString());
            countdownFive();
            deleteDeviceFromSer(device);

        } else {
            directDevice();
        }
    }

    /**
     * Submits a task that sleeps 5000 ms on the pool; the caller does not wait for it.
     */
    public void countdownFive() {
        caecThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void receiveData() {
        // Saves the current device locally, then queues its server delete request.
        deviceDao.update(device);
        deleteDeviceFromSer(device);
    }

    @Override
    public void update(String theme, DevcieMessageBody messageBody) {
        if (!StringUtils.isEmpty(theme)) {
            // A message counts as the unbind reply only while a delete is requested and its topic
            // equals sTheme. The flag is cleared first, so a repeated message does not run the
            // cleanup twice.
            if (isDeleteRequested && !StringUtils.isEmpty(sTheme) && sTheme.equals(theme)) {
                isDeleteRequested = false;
                messageDialog.dismiss();
                ToastUtils.show("设备删除成功");
                // Captured before finish, since onDestroy nulls deviceDao before the pool task may
                // run.
                final DeviceDao updateDao = deviceDao;
                finish();
                caecThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerDeleteDevice();
                        updateDao.deleteDevice(device.getDeviceId());
                    }
                });
            }
        }
    }

    @Override
    protected void getDataAgain() {
            
    }


}
