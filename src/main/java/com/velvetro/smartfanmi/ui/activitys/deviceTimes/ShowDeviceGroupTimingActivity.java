/*
 * Shows and deletes the timers of one switch channel of a device, with the channel picked by the
 * "location" extra. On start and on pull-to-refresh, a pooled thread loads the timers into the
 * staging list refreshData. For a bound device they come from the server and are each rewritten
 * into the local table; for an unbound device, whose home id is "-1", they come from the local
 * table only. After a two-second pause an UPDATE_DATA message makes mHandler copy refreshData into
 * the adapter's list. Deleting a bound device's timer publishes one MQTT delete command per task
 * id, waits in update() for every matching "54" reply, asks the server to delete the timing, and
 * then removes the local row and list item; an unbound device only loses the local row.
 */
package com.velvetro.smartfanmi.ui.activitys.deviceTimes;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.adapter.ModelAdapter;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.Refreshview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设备定时展示，设备三路开关定时
 */

public class ShowDeviceGroupTimingActivity extends BaseActivity implements
        IDeviceInfomationObserver {
    private static final String TAG = ShowDeviceGroupTimingActivity.class.getName();
    /**
     * Cached pool, so each queued task gets its own thread; onStart's task queues the sync task
     * from inside itself, and the pool runs that one in parallel instead of waiting behind it.
     */
    private ExecutorService threadPool;
    /**
     * Message codes handled by mHandler; background tasks post them so that dialogs, toasts and
     * the list change only on the handler's thread.
     */
    private static final int SERVER_EXCEPTION = 0x0000;
    private static final int UPDATE_DATA = 0x0001;
    private static final int DELETE_VIR_DATA_SUCCESS = 0x0002;
    private static final int DELETE_DATA_FAILED = 0x0003;
    private static final int DELETE_DEVICE_DATA_SUCCESS = 0x0004;
    private static final int DELETE_DATA_SUCCESS = 0x0005;
    /**
     * Two halves of the id of the last delete command built: a minute count since the epoch, and 1
     * for a start task or 2 for a close task.
     */
    private Integer cmdIdTimeInteger;
    private Short cmdId2;
    /**
     * Keys of delete commands still waiting for a device reply; the server delete starts only when
     * update() has removed the last one.
     */
    private ArrayList<String> cmdIdArrayList;
    private DeviceDao deviceDao;
    private AppContext context;
    private Device device;
    /**
     * Channel record chosen in loadViewLayout and used as the sync target, while device supplies
     * the topics, the command data and the bound/online checks.
     */
    private Device controlLocaDevice;
    private String roomID;
    private ModelAdapter modelAdapter;
    /**
     * Rows shown by modelAdapter; they are changed only inside mHandler, and the click listeners
     * index into them by row position.
     */
    private List<DevTimes> devTimes;
    /**
     * Staging list filled by pool threads and copied then cleared in mHandler; every access
     * synchronizes on the list itself.
     */
    private List<DevTimes> refreshData;
    private DevTimeDao devTimeDao;
    private LinearLayout ivAddTiming;
    private ListView lvDeviceTimings;
    private Refreshview refreshview;
    /**
     * Read from shared preferences once; sent with the sync and delete requests and stored on each
     * synced timer.
     */
    private String userId;
    // 打开设备定时的操作码
    private String syncStartAction;
    // 打开设备定时的值
    private String syncStartLimitValue;
    // 关闭设备定时的值
    private String syncEndLimitValue;
    // 关闭设备定时的操作码
    private String syncEndAction;
    // 设备所属组id
    private String syncIndex;
    // 设备打开定时的定时时间
    private String syncStartTime;
    // 设备关闭定时的定时时间
    private String syncEndTime;
    // 设备重复周期
    private String syncCycleFlag;
    // 控制项
    private String syncCtrlItem;
    // 设备每次加减的值
    private String syncShiftValue;
    // 设备id
    private String syncDeviceId;
    // 设备打开定时task_id
    private String syncStartTaskId;
    // 设备关闭定时task_id
    private String syncEndTaskId;
    //自定义循环
    private String syncCustomLoop;
    //服务器定时id
    private String syncTimingId;
    private ImageView back;
    // 控制位置
    private String controlLocation;
    /**
     * Set by splicingTheme from the device MAC id; commands are published to publishTheme, and
     * update() accepts only messages arriving on subscribeTheme.
     */
    private String publishTheme;
    private String subscribeTheme;
    private String subscribeServerTheme;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Last delete command bytes built for the start and the close task of a timer.
     */
    private byte[] delStartCommand;
    private byte[] delCloseCommand;
    /**
     * Row index captured on long click; the delete-success handler cases use it later to pick and
     * remove the row, so it must still name the same row when the asynchronous replies arrive.
     */
    private int mPosition;
    private Dialog dataLoadingDialog;
    private Dialog syncLoadingDialog;
    /**
     * Volatile because a pool thread writes it and mHandler reads it on another thread; when true,
     * UPDATE_DATA leaves the shown list untouched.
     */
    private volatile boolean syncFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicetiming_layout);
        // Must run first: onStart shows syncLoadingDialog and syncs controlLocaDevice, both
        // created there, and the listeners' closures use device and the dialogs.
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Creates the adapter only on the first start, so later onStart calls keep the same
        // adapter bound to devTimes.
        processLogic();
        syncLoadingDialog.show();
        // 进行同步
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 同步设备当前所有的定时
                    syncTiming(controlLocaDevice);
                    // syncTiming only queues work and returns at once, so this pause gives the
                    // sync task time to fill refreshData before UPDATE_DATA copies it; an
                    // interrupt still falls through to UPDATE_DATA, so the dialog gets hidden.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(UPDATE_DATA);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity so update() receives the device replies to delete commands.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
        getDataAgain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deregisters so the service stops calling update() on this finished activity.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (dataLoadingDialog != null) {
            dataLoadingDialog.dismiss();
            dataLoadingDialog = null;
        }
        if (syncLoadingDialog != null) {
            syncLoadingDialog.dismiss();
            syncLoadingDialog = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        context = AppContext.getInstance();
        mqttReceiveDeviceInformationService = context.getMqttReceiveDeviceInformationService();
        userId = SharePrefUtil.getString(this, "userId", null);
        deviceDao = new DeviceDao(this);
        devTimeDao = new DevTimeDao(this);
        devTimes = new ArrayList<>();
        refreshData = new ArrayList<>();
        cmdIdArrayList = new ArrayList<>();
        threadPool = Executors.newCachedThreadPool();
        // One dialog covers deletes and the other covers syncs; both are dismissed and nulled in
        // onDestroy.
        dataLoadingDialog = DataInitDialog.createLoadingDialog(this, getResources().getString(R.string
                .delete_now));
        syncLoadingDialog = DataInitDialog.createLoadingDialog(this, getResources().getString(R.string
                .sync_data_dialog));
        device = (Device) getIntent().getExtras().getSerializable("device");
        if (device != null) {
            splicingTheme(device.getmMacId());
        }
        roomID = getIntent().getExtras().getString("roomId");
        controlLocation = getIntent().getExtras().getString("location");
        // Location "2" selects the record with id device id plus "_2"; "1" and any other value
        // select "_1". For example, device id "abc" with location "2" looks up "abc_2".
        switch (controlLocation) {
            case "1":
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId() + "_1");
                break;
            case "2":
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId() + "_2");
                break;
            default:
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId() + "_1");
                break;
        }
    }

    @Override
    protected void findViewById() {
        ivAddTiming = (LinearLayout) findViewById(R.id.ivdevice_addtiming);
        refreshview = (Refreshview) findViewById(R.id.devicetiming_layout);
        lvDeviceTimings = (ListView) findViewById(R.id.lv_devicetiming);
        back = (ImageView) findViewById(R.id.iv_settime_back);
    }

    @Override
    protected void processLogic() {
        // devTimes stays the adapter's backing list, so later edits to it appear after
        // notifyDataSetChanged.
        if (modelAdapter == null) {
            modelAdapter = new ModelAdapter(this, devTimes);
            lvDeviceTimings.setAdapter(modelAdapter);
            modelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        ivAddTiming.setOnClickListener(this);
        back.setOnClickListener(this);
        refreshview.setOnRefreshListener(new Refreshview.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // 进行同步
                try {
                    // Same sync-then-wait sequence as onStart, run inside the refresh callback;
                    // finishRefreshing is called only after the two-second pause.
                    syncTiming(controlLocaDevice);
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                refreshview.finishRefreshing();
                mHandler.sendEmptyMessage(UPDATE_DATA);
            }
        }, 0);
        lvDeviceTimings.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // A bound device whose network type is -1 cannot delete timers and only gets a
                // toast; unbound devices always go on to the local delete.
                if (!("-1".equals(device.getHomeId())) && device.getDeviceNetworkType() == -1) {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                    return true;
                }
                // Saved before the dialog so the asynchronous delete steps know which row to
                // remove.
                mPosition = i;
                showCommonDialog("提示", "确定要删除此设备定时吗？", "确定", "取消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dataLoadingDialog.show();
                                // Unbound devices delete the local row straight away; bound
                                // devices need a network to send the delete commands, otherwise
                                // the loading dialog is hidden and a toast shown.
                                if ("-1".equals(device.getHomeId())) {
                                    //未绑定
                                    deleteVIRDeviceModelDatas(devTimes.get(i));
                                } else {
                                    if (AppNetWorkUtils.isNetworkAvailable(context)) {
                                        //发送指令
                                        sendDelCommands(devTimes.get(i));
                                    } else {
                                        dataLoadingDialog.hide();
                                        ToastUtils.show(getResources().getString(R.string.network_failed));
                                    }
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                return true;
            }
        });
        // 设备列表ITEM点击事件
        lvDeviceTimings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // For purpose id "36" the editor receives the tapped timer under "updateTime",
                // plus the device and location.
                DevTimes devTimes2 = devTimes.get(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                switch (device.getPurposeId()) {
                    case "36":
                        intent.setClass(ShowDeviceGroupTimingActivity.this, EditorDeviceGroupTimingActivity.class);
                        bundle.putSerializable("updateTime", devTimes2);
                        bundle.putSerializable("Device", device);
                        bundle.putString("location", controlLocation);
                        intent.putExtras(bundle);
                        break;
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 添加定时Item
            case R.id.ivdevice_addtiming:
                Bundle bundle = new Bundle();
                // Same extras as a row tap but without "updateTime".
                bundle.putSerializable("Device", device);
                bundle.putString("location", controlLocation);
                pushActivity(EditorDeviceGroupTimingActivity.class, bundle);
                break;
            case R.id.iv_settime_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity directly and returns false, so the base onKeyDown is not
            // reached for this key.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getDataAgain() {

    }

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity; every
     * list, dialog and toast change from background work goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SERVER_EXCEPTION:
                    ToastUtils.show("与服务器通讯失败");
                    break;
                case UPDATE_DATA:
                    // 刷新数据
                    if ((syncLoadingDialog != null) && syncLoadingDialog.isShowing()) {
                        syncLoadingDialog.hide();
                    }
                    if (syncFailed) {
                        break;
                    }
                    if ((refreshData != null) && (devTimes != null)) {
                        // refreshData is cleared after the copy so the next sync starts empty; the
                        // lock keeps a pool thread from adding rows midway through the copy.
                        synchronized (refreshData) {
                            devTimes.clear();
                            devTimes.addAll(refreshData);
                            modelAdapter.notifyDataSetChanged();
                            refreshData.clear();
                        }
                    }
                    ToastUtils.show("刷新成功");
                    break;
                case DELETE_DATA_SUCCESS:
                    // Reached only after the server delete succeeded; if the local row cannot be
                    // deleted, the list item stays and a failure toast is shown.
                    boolean isSuccess = deleteDeviceDevTimesDB(devTimes.get(mPosition));
                    dataLoadingDialog.hide();
                    if (isSuccess) {
                        devTimes.remove(mPosition);
                        modelAdapter.notifyDataSetChanged();
                        ToastUtils.show(getResources().getString(R.string.delete_success));
                    } else {
                        ToastUtils.show(getResources().getString(R.string.delete_failed));
                    }
                    break;
                // Unbound path: the local row was already deleted in deleteVIRDeviceModelDatas, so
                // only the list item is removed.
                case DELETE_VIR_DATA_SUCCESS:
                    dataLoadingDialog.hide();
                    devTimes.remove(mPosition);
                    modelAdapter.notifyDataSetChanged();
                    ToastUtils.show(getResources().getString(R.string.delete_success));
                    break;
                case DELETE_DATA_FAILED:
                    dataLoadingDialog.hide();
                    ToastUtils.show(getResources().getString(R.string.delete_failed));
                    break;
                // Every device reply has arrived, so the server-side delete of the timing starts.
                case DELETE_DEVICE_DATA_SUCCESS:
                    deletDevTimes(devTimes.get(mPosition));
                    break;
            }
        }
    };

    @Override
    public void update(String theme, final DevcieMessageBody msgBody) {
        //校验订阅主题是否一致
        if ((subscribeTheme != null) && subscribeTheme.equals(theme)) {
            //根据消息类型进行不同的业务操作
            final String messageType = msgBody.getMessageType();
            if (messageType != null) {
                switch (messageType) {
                    //发送指令的返回业务处理
                    case "54":
                        // Built the same way as the keys in sendDelCommands, for example
                        // "283333331" for a start-task command sent in minute 28333333.
                        final String key = msgBody.getCmdID1() + "" + msgBody.getCmdID2();
                        if ((cmdIdArrayList != null) && (cmdIdArrayList.contains(key))) {
                            cmdIdArrayList.remove(key);
                            // Only the reply that empties the pending list moves the delete on, so
                            // a timer with both tasks waits for both replies.
                            if (cmdIdArrayList.size() == 0) {
                                mHandler.sendEmptyMessage(DELETE_DEVICE_DATA_SUCCESS);
                            }
                        }
                        break;
                }
            }
        }
    }

    // 删除服务器定时
    private void deletDevTimes(final DevTimes DevTimes) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    // Server deletion is by timing id and user id, sent to the
                    // "delectTimingDevice" action.
                    object.put("timingId", DevTimes.getTimingId());
                    object.put("userId", userId);
                    String send = LoginNet.reportingDevServer(object, "delectTimingDevice");
                    if (!(StringUtils.isEmpty(send))) {
                        JSONObject json = new JSONObject(send);
                        if (json.has("type")) {
                            // Types 82202 and 82204 both count as success and 82203 as failure;
                            // any other type, or a reply without "type", posts no message.
                            switch (json.getInt("type")) {
                                case 82202:
                                case 82204:
                                    mHandler.sendEmptyMessage(DELETE_DATA_SUCCESS);
                                    break;
                                case 82203:
                                    mHandler.sendEmptyMessage(DELETE_DATA_FAILED);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // A null or empty reply posts only SERVER_EXCEPTION, which shows a toast.
                        mHandler.sendEmptyMessage(SERVER_EXCEPTION);
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DELETE_DATA_FAILED);
                }
            }
        });
    }

    /**
     * 同步服务器上的设备定时并进行显示
     */
    private void syncTiming(final Device device) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Unbound devices ("-1") skip the server sync and reload their local rows into
                // refreshData for UPDATE_DATA.
                if (!"-1".equals(device.getHomeId())) {
                    // Cleared at the start of each bound-device sync so that an earlier failure
                    // doesn't block this refresh.
                    syncFailed = false;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userId", userId);
                        object.put("deviceId", device.getDeviceSid());
                        String send = LoginNet.reportingDevServer(object, "syncTiming");
                        // A null reply sets the failure flag so the caller's UPDATE_DATA leaves
                        // the list alone; an empty reply makes the JSONObject constructor throw
                        // and lands in the catch, which sets the flag too.
                        if (send == null) {
                            syncFailed = true;
                            mHandler.sendEmptyMessage(SERVER_EXCEPTION);
                            return;
                        }
                        JSONObject json = new JSONObject(send);
                        if (json.has("type")) {
                            switch (json.getInt("type")) {
                                // Only type 82207 with a "timing" array loads rows; any other type
                                // leaves refreshData empty, and UPDATE_DATA then clears the shown
                                // list.
                                case 82207:
                                    if (json.has("timing")) {
                                        String timing = json.getString("timing");
                                        JSONArray arry = new JSONArray(timing);
                                        if (arry.length() > 0) {
                                            for (int i = 0; i < arry.length(); i++) {
                                                // The sync fields persist across iterations, so a
                                                // key missing from one object keeps the value read
                                                // from an earlier object.
                                                JSONObject obj = (JSONObject) arry.get(i);
                                                if (obj.has("deviceId")) {
                                                    syncDeviceId = obj.getString("deviceId");
                                                }
                                                if (obj.has("cycleFlag")) {
                                                    syncCycleFlag = obj.getString("cycleFlag");
                                                }
                                                if (obj.has("startLimitValue")) {
                                                    syncStartLimitValue = obj.getString("startLimitValue");
                                                }
                                                if (obj.has("startAction")) {
                                                    syncStartAction = obj.getString("startAction");
                                                }
                                                if (obj.has("endLimitValue")) {
                                                    syncEndLimitValue = obj.getString("endLimitValue");
                                                }
                                                if (obj.has("endAction")) {
                                                    syncEndAction = obj.getString("endAction");
                                                }
                                                if (obj.has("ctrlItem")) {
                                                    syncCtrlItem = obj.getString("ctrlItem");
                                                }
                                                if (obj.has("shiftValue")) {
                                                    syncShiftValue = obj.getString("shiftValue");
                                                }
                                                if (obj.has("index")) {
                                                    syncIndex = obj.getString("index");
                                                }
                                                if (obj.has("startTime")) {
                                                    syncStartTime = obj.getString("startTime");
                                                }
                                                // A missing or empty end time becomes the string
                                                // "null", which saveTimeData compares against and
                                                // stores as null.
                                                if (obj.has("endTime")) {
                                                    syncEndTime = obj.getString("endTime");
                                                    if (StringUtils.isEmptyOrNull(syncEndTime)) {
                                                        syncEndTime = "null";
                                                    }
                                                } else {
                                                    syncEndTime = "null";
                                                }
                                                if (obj.has("startTaskid")) {
                                                    syncStartTaskId = obj.getString("startTaskid");
                                                }
                                                if (obj.has("endTaskid")) {
                                                    syncEndTaskId = obj.getString("endTaskid");
                                                }
                                                if (obj.has("customLoop")) {
                                                    syncCustomLoop = obj.getString("customLoop");
                                                }
                                                if (obj.has("timingId")) {
                                                    syncTimingId = obj.getString("timingId");
                                                }
                                                // Each parsed object is written to the database and
                                                // staged before the next object overwrites the
                                                // fields.
                                                saveTimeData();
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    } catch (JSONException | XmlPullParserException | IOException e) {
                        syncFailed = true;
                        e.printStackTrace();
                    }
                } else {
                    // Unbound devices read their stored rows by the channel record's device id,
                    // such as "abc_1".
                    List<DevTimes> local = devTimeDao.searchDevTimesByDevNum(device.getDeviceId());
                    if (local != null) {
                        synchronized (refreshData) {
                            refreshData.addAll(local);
                        }
                    }
                }
            }
        });
    }

    private void saveTimeData() {
        // The device found by the server's device sid supplies devNum, so the row is keyed by
        // local device id and not by sid.
        Device device = deviceDao.searchHomeToDeviceSid(syncDeviceId);//根据id找到设备
        DevTimes devTimes1 = new DevTimes();
        devTimes1.setDevNum(device.getDeviceId());
        devTimes1.setcycleFlag(syncCycleFlag);
        // An empty start limit value is stored as null.
        devTimes1.setLimitValue(StringUtils.isEmptyOrNull(syncStartLimitValue) ? null : syncStartLimitValue);
        devTimes1.setStartAck(syncStartAction);
        devTimes1.setCloseLimitValue(syncEndLimitValue);
        devTimes1.setCloseAck(syncEndAction);
        devTimes1.setCtrlItem(syncCtrlItem);
        devTimes1.setShiftValue(syncShiftValue);
        devTimes1.setcDevIndex(syncIndex);
        devTimes1.setDeviceStartTime(syncStartTime);
        devTimes1.setDeviceCloseTime(syncEndTime.equals("null") ? null : syncEndTime);
        devTimes1.setStartTaskId(syncStartTaskId);
        // A literal "null" close task id becomes null, so the delete paths treat the timer as
        // having no close task.
        devTimes1.setCloseTaskId("null".equals(syncEndTaskId) ? null : syncEndTaskId);
        devTimes1.setWeekLoop(syncCustomLoop);
        devTimes1.setTimingId(syncTimingId);
        devTimes1.setUserId(userId);
        // Removes any row with this device and timing id before inserting, so repeated syncs
        // replace rows instead of duplicating them.
        devTimeDao.deleteForTimeId(device.getDeviceId(), syncTimingId);
        devTimeDao.insertDevTime(devTimes1);
        synchronized (refreshData) {
            refreshData.add(devTimes1);
        }
    }

    private void deleteVIRDeviceModelDatas(DevTimes devTimes1) {
        boolean isSuccess = false;
        // The start task id takes precedence; the close task id is used only when there is no
        // start id, and a timer with neither reports failure.
        if (devTimes1.getStartTaskId() != null) {
            isSuccess = devTimeDao.deleteDevTimes(devTimes1.getDevNum(), devTimes1.getStartTaskId());
        } else {
            if ((devTimes1.getCloseTaskId() != null) && (devTimes1.getStartTaskId() == null)) {
                isSuccess = devTimeDao.deleteCloseDevTimes(devTimes1.getDevNum(), devTimes1.getCloseTaskId());
            }
        }
        if (isSuccess) {
            mHandler.sendEmptyMessage(DELETE_VIR_DATA_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(DELETE_DATA_FAILED);
        }
    }

    /**
     * Same row-selection rule as deleteVIRDeviceModelDatas, but returns the result to mHandler
     * instead of posting a message.
     */
    private boolean deleteDeviceDevTimesDB(DevTimes devTimes1) {
        boolean isSuccess = false;
        if (devTimes1.getStartTaskId() != null) {
            isSuccess = devTimeDao.deleteDevTimes(devTimes1.getDevNum(), devTimes1.getStartTaskId());
        } else {
            if ((devTimes1.getCloseTaskId() != null) && (devTimes1.getStartTaskId() == null)) {
                isSuccess = devTimeDao.deleteCloseDevTimes(devTimes1.getDevNum(), devTimes1.getCloseTaskId());
            }
        }
        if (isSuccess) {
            return true;
        }
        return false;
    }

    /**
     * 发送删除定时指令
     */
    private void sendDelCommands(DevTimes DevTimes) {
        // Unbound devices have no device-side timers to delete.
        if (("-1").equals(device.getHomeId())) {//未绑定
            return;
        }
        // Commands go out only when the device's network type is 1.
        if (device != null && device.getDeviceNetworkType() == 1) {
            if (DevTimes.getStartTaskId() != null) {
                // Minutes since the epoch, for example 1700000000000 ms / 1000 / 60 = 28333333;
                // with cmdId2 1 the pending key is "283333331".
                cmdIdTimeInteger = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                cmdId2 = (short) 1;
                // The key is registered before publishing so that a fast reply still finds it in
                // update().
                cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
                switch (device.getPurposeId()) {
                    case "36"://环保三路开关
                        // For purpose id "36" the command carries the start task id, both id
                        // halves, the channel location, a 0x00 byte and the timer's user id; the
                        // bytes are read from DeviceDataJsonUtils right after they are built.
                        CommandHexSpliceUtils.command_Delete_Double_Control_Time(device, DevTimes.getStartTaskId(), cmdIdTimeInteger, cmdId2, controlLocation, (byte) 0x00, DevTimes.getUserId());
                        delStartCommand = DeviceDataJsonUtils.getSendByteData();
                        break;
                }
                MqttUtils.publish(mqttClient, publishTheme, delStartCommand);
            }
            // The close task gets its own command with cmdId2 2; sent in the same minute, the two
            // keys differ only in their last digit.
            if (DevTimes.getCloseTaskId() != null) {
                cmdIdTimeInteger = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                cmdId2 = (short) 2;
                cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
                switch (device.getPurposeId()) {
                    case "36"://环保三路开关
                        CommandHexSpliceUtils.command_Delete_Double_Control_Time(device, DevTimes.getCloseTaskId(), cmdIdTimeInteger, cmdId2, controlLocation, (byte) 0x00, DevTimes.getUserId());
                        delCloseCommand = DeviceDataJsonUtils.getSendByteData();
                        break;
                }
                MqttUtils.publish(mqttClient, publishTheme, delCloseCommand);
            }

        }
    }

    /**
     * 拼接订阅主题与发布主题
     */
    private void splicingTheme(String mMacId) {
        // For MAC id "AB12": publish to "app/AB12", accept replies on "device/AB12", and
        // "server/AB12" for the server topic.
        publishTheme = "app/" + mMacId;
        subscribeTheme = "device/" + mMacId;
        subscribeServerTheme = "server/" + mMacId;
    }
}
