/*
 * Shows the appointment orders for one device at a chosen control location, pulls them from the
 * server into a local table, and lets the user delete or edit them. Each sync runs syncAppointment
 * under the activity's lock. That call fills refreshData through saveOrderData, and a copy is then
 * posted to mHandler as UPDATE_DATA, which refills the list the adapter shows. For a real device
 * whose order time has not passed, a delete first publishes an MQTT command and waits up to five
 * seconds for the matching reply in update. The reply triggers the server delete, while a timeout
 * reports the device offline. Orders of a virtual group (homeId "-1") are deleted from the local
 * table only.
 */
package com.velvetro.smartfanmi.ui.activitys.deviceOrder;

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

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.adapter.DevOrderAdapter;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.Refreshview;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ShowDeviceGroupOrderActivity extends BaseActivity implements IDeviceInfomationObserver {
    private static final String TAG = ShowDeviceGroupOrderActivity.class.getName();
    /**
     * What codes for mHandler: pool tasks, syncAppointment and the MQTT observer each report
     * through one of these, and handleMessage picks the dialog change, toast and list change from
     * the code.
     */
    private static final int SERVER_EXCEPTION = 0;
    private static final int UPDATE_DATA = 1;
    private static final int DELETE_VIR_DATA_SUCCESS = 2;
    private static final int DELETE_DATA_FAILED = 3;
    private static final int DELETE_SERVER_DATA_SUCCESS = 4;
    private static final int DEVICE_OFFLINE = 5;
    private static final int DELETE_DEVICE_DATA_SUCCESS = 6;
    private Refreshview refreshview;
    private ListView lvMakes;
    private AppContext app;
    /**
     * Set false when a delete command is published and true once every pending reply has arrived;
     * the timer in syncThreadThere reads it after five seconds to decide whether to post
     * DEVICE_OFFLINE.
     */
    private boolean isReceiveInformation = false;
    /**
     * Reset by each syncAppointment call and set when the request returns null or parsing throws;
     * both sync callers read it under the same lock, so a failed sync posts null instead of a
     * partial list.
     */
    private boolean syncFailed;
    /**
     * The list the adapter displays. It is only assigned in loadViewLayout, then refilled in place
     * or shrunk by the delete handlers, so the adapter keeps seeing the same object.
     */
    private List<DevOrder> devOrders;
    /**
     * Collects the orders built by saveOrderData during one sync; syncAppointment clears it first
     * and the callers copy it out before releasing the lock.
     */
    private List<DevOrder> refreshData;
    private LinearLayout ivAddMake; //添加预约
    private ImageView btn_finish;
    private Dialog dataLoadingDialog; //删除等待同步数据的对话框
    private Dialog syncDataLoadingDialog; //下拉加载同步的对话框
    private DevOrderAdapter devOrderAdapter;
    private Device device;
    /**
     * Local record for the chosen control location; syncAppointment sends its device id and checks
     * its homeId, while deletes, commands and topics use device.
     */
    private Device controlLocaDevice;
    /**
     * Minutes since the epoch when a delete is sent, cut to int; together with cmdId2 it forms the
     * key the device reply must match.
     */
    private Integer cmdIdTimeInteger; //控制时间
    private Short cmdId2;  //控制指令
    private byte[] command;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Index of the long-pressed row. The success handlers remove this index from devOrders, and
     * the reply path deletes the order at this index from the server, so the index must still name
     * the same row when those messages arrive.
     */
    private int mPosition; //记录删除的position
    private DevOrderDao devOrderDao;
    //对应的syncConfig同步配置信息
    private String syncTaskId;
    /**
     * Like syncTaskId above, these fields hold one element of the server's appoint array for
     * saveOrderData. They are shared across elements, so a key missing from one element keeps the
     * value set by an earlier one.
     */
    private String syncStartTime;
    private String syncCycleFlag;
    private String syncStartAck;
    private String syncLimitValue;
    private String syncCtrlItem;
    private String syncShiftValue;
    private String syncIndex;
    private String syncDevNum;
    private String roomId;
    private String userId; //用户id
    private String controlLocation; //控制位置


    private ExecutorService threadPool; //线程池
    /**
     * Keys of delete commands still awaiting the device reply; update removes matching keys and
     * posts DELETE_DEVICE_DATA_SUCCESS when the list becomes empty, and DEVICE_OFFLINE clears it.
     */
    private List<String> cmdIdArrayList; //等待设备回复的指令id
    private DeviceDataOperation deviceDataOperation;


    /**
     * MQTT topics set by splicingTheme: commands go out on publishTheme, and update accepts only
     * messages arriving on subscribeTheme.
     */
    private String publishTheme;
    private String subscribeTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemake_layout);

        // loadViewLayout must run before setListener and the later processLogic, since it creates
        // the thread pool, dialogs, lists and controlLocaDevice those use.
        loadViewLayout();
        findViewById();
        setListener();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A full sync runs each time the screen becomes visible, so orders added or edited in the
        // editor screen show up on return.
        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here lets update receive device replies while the screen is in front;
        // onDestroy removes the observer.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
        // getDataAgain has an empty body in this class, so this call does nothing.
        getDataAgain();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }

        // Nulling the dialogs also makes mHandler drop any message arriving after destruction,
        // because handleMessage returns early when either dialog is null.
        if (dataLoadingDialog != null) {
            dataLoadingDialog.dismiss(); //防止对话框未消失activity就被finish掉
            dataLoadingDialog = null;
        }

        if (syncDataLoadingDialog != null) {
            syncDataLoadingDialog.dismiss();
            syncDataLoadingDialog = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        // The starting Intent must carry a serializable "device", a "location" string and a
        // "roomId" string in its extras.
        device = (Device) getIntent().getExtras().getSerializable("device");
        controlLocation = getIntent().getExtras().getString("location");
        roomId = getIntent().getExtras().getString("roomId");
        userId = TimeBucketUtil.getUserId(ShowDeviceGroupOrderActivity.this);

        devOrderDao = new DevOrderDao(this);

        app = AppContext.getInstance();
        mqttReceiveDeviceInformationService = app.getMqttReceiveDeviceInformationService();

        //创建线程池
        threadPool = Executors.newCachedThreadPool();

        deviceDataOperation = new DeviceDataOperation(this);
        // Both dialogs are built once and reused: the code toggles them with show and hide, and
        // only onDestroy dismisses them.
        dataLoadingDialog = DataInitDialog.createLoadingDialog(ShowDeviceGroupOrderActivity.this, getResources().getString(R.string.delete_now));
        syncDataLoadingDialog = DataInitDialog.createLoadingDialog(ShowDeviceGroupOrderActivity.this, getResources().getString(R.string.sync_data_dialog));
        devOrders = new ArrayList<>();
        refreshData = new ArrayList<>();
        cmdIdArrayList = new ArrayList<>();

        splicingTheme(device.getmMacId());

        // The record for the control location is looked up by appending a suffix to the device id:
        // location "2" gives id + "_2", and "1" or any other value falls back to id + "_1".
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
        refreshview = (Refreshview) findViewById(R.id.devicemake_layout);
        lvMakes = (ListView) findViewById(R.id.lv_devicemake);
        ivAddMake = (LinearLayout) findViewById(R.id.ivdevice_addmake);
        btn_finish = (ImageView) findViewById(R.id.iv_settime_back);
    }

    @Override
    protected void processLogic() {
        // The adapter is built once around devOrders; later processLogic calls from onStart reuse
        // it and only resync.
        if (devOrderAdapter == null) {
            devOrderAdapter = new DevOrderAdapter(ShowDeviceGroupOrderActivity.this, devOrders);
            lvMakes.setAdapter(devOrderAdapter);
        }
        syncDataLoadingDialog.show();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // syncAppointment runs its request on this thread, so refreshData is complete when
                // it returns. A copy is handed to UPDATE_DATA, or null when the sync failed.
                List<DevOrder> syncedOrders;
                // Locking on the activity keeps this startup sync and a pull-to-refresh from
                // interleaving their clears and adds on refreshData, syncFailed and the shared
                // sync fields.
                synchronized (ShowDeviceGroupOrderActivity.this) {
                    syncAppointment(ShowDeviceGroupOrderActivity.this.controlLocaDevice);
                    syncedOrders = syncFailed ? null : new ArrayList<>(refreshData);
                }

                mHandler.obtainMessage(UPDATE_DATA, syncedOrders).sendToTarget();
            }
        });
    }

    @Override
    protected void setListener() {
        btn_finish.setOnClickListener(this);
        ivAddMake.setOnClickListener(this);
        refreshview.setOnRefreshListener(new Refreshview.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                List<DevOrder> syncedOrders;
                synchronized (ShowDeviceGroupOrderActivity.this) {
                    // The refresh path runs syncAppointment directly inside the refresh callback,
                    // under the same lock as the pool task in processLogic.
                    syncAppointment(ShowDeviceGroupOrderActivity.this.controlLocaDevice);
                    syncedOrders = syncFailed ? null : new ArrayList<>(refreshData);
                }

                // The refresh indicator closes whether or not the sync failed; a failed sync posts
                // a null list, which UPDATE_DATA skips.
                refreshview.finishRefreshing();
                mHandler.obtainMessage(UPDATE_DATA, syncedOrders).sendToTarget();
            }
        }, 0);

        lvMakes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The index is kept in a field because the delete result arrives later as a
                // handler message that cannot see this callback's arguments.
                mPosition = position;
                final String startTimeText = devOrders.get(position).getStartTime(); //开始时间
                final String cTime = devOrders.get(position).getCloseTime(); //结束时间
                showCommonDialog("提示", "确定要删除此设备预约吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataLoadingDialog.show();
                        //homeId为-1 表示是虚拟组的设备
                        if ("-1".equals(device.getHomeId())) {
                            deleteVIRDeviceModelData(devOrders.get(position), position);
                        } else {
                            boolean isConnected = AppNetWorkUtils.isNetworkAvailable(app);
                            if (isConnected) {
                                // Times are millisecond text. A time already in the past skips the
                                // device command and deletes straight from the server. A future
                                // time first sends the delete command through deleteDeviceModel.
                                // For example, a close time of "1000" is earlier than now, so the
                                // server delete starts at once.
                                if (startTimeText == null) {
                                    if (Long.parseLong(cTime) < System.currentTimeMillis()) { //关闭时间已经过了，需要删除服务器时间
                                        deviceModelUploadingServer(devOrders.get(position));
                                    } else {
                                        deleteDeviceModel(devOrders.get(position));
                                    }

                                } else if (cTime == null) {
                                    if (Long.parseLong(startTimeText) < System.currentTimeMillis()) { //开启时间已经过了
                                        deviceModelUploadingServer(devOrders.get(position));
                                    } else {
                                        deleteDeviceModel(devOrders.get(position));
                                    }
                                }
                            } else {
                                // Without a network the wait dialog is hidden at once and nothing
                                // is deleted, locally or remotely.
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

        lvMakes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevOrder devOrder = devOrders.get(position);
                Intent intent = new Intent();
                intent.setClass(ShowDeviceGroupOrderActivity.this, EditorDeviceGroupOrderActivity.class);
                Bundle bundle = new Bundle();
                String purposeId = device.getPurposeId();
                // Only purpose id "36" passes the order, device and location to the editor; for
                // any other purpose the editor starts with no extras.
                switch (purposeId) {
                    case "36":
                        bundle.putSerializable("updateDevOrder", devOrder);
                        bundle.putSerializable("device", device);
                        bundle.putString("location", controlLocation);
                        intent.putExtras(bundle);
                        break;
                    default:
                        break;
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen here and returns false, so the key event does not reach the
        // default handling.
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
            case R.id.iv_settime_back:
                finish();
                break;
            case R.id.ivdevice_addmake: //添加预约
                // Unlike a row tap, no updateDevOrder is passed, only the device and the location.
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                bundle.putString("location", controlLocation);
                pushActivity(EditorDeviceGroupOrderActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    @Override
    protected void getDataAgain() {
    }

    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        // The observer also receives other devices' messages, so only this device's subscribe
        // topic is handled, and type "54" is the only type acted on.
        if (subscribeTheme != null && subscribeTheme.equals(theme)) {
            String messageType = devcieMessageBody.getMessageType();
            if (messageType != null) {
                switch (messageType) {
                    case "54":
                        // The reply's two command ids combined with + must equal a key stored by
                        // deleteDeviceModel, e.g. "283333331"; removing the last pending key posts
                        // DELETE_DEVICE_DATA_SUCCESS.
                        String cmdString = devcieMessageBody.getCmdID1() + devcieMessageBody.getCmdID2();
                        if (cmdIdArrayList != null && cmdIdArrayList.contains(cmdString)) {
                            cmdIdArrayList.remove(cmdString);
                            if (cmdIdArrayList.size() == 0) {
                                mHandler.sendEmptyMessage(DELETE_DEVICE_DATA_SUCCESS);
                            }
                        }
                        break;
                }
            }

        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it runs on
     * the main thread; pool tasks and the observer reach dialogs, toasts and the list only through
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dataLoadingDialog == null || syncDataLoadingDialog == null) {
                return;
            }
            switch (msg.what) {
                case SERVER_EXCEPTION: //服务器异常
                    dataLoadingDialog.hide();
                    ToastUtils.show("服务器异常");
                    break;
                case UPDATE_DATA: //刷新数据
                    if (syncDataLoadingDialog.isShowing()) {
                        syncDataLoadingDialog.hide();
                    }
                    // A null payload means the sync failed: the list keeps its previous contents
                    // and no success toast appears.
                    if (msg.obj == null) {
                        break;
                    }
                    if (devOrders != null) {
                        // The adapter holds this same devOrders list, so it is refilled in place
                        // rather than replaced. The message carries a copy of the synced orders.
                        devOrders.clear();
                        devOrders.addAll((List<DevOrder>) msg.obj);
                        devOrderAdapter.notifyDataSetChanged();
                    }

                    ToastUtils.show("刷新成功");
                    break;
                case DELETE_VIR_DATA_SUCCESS:
                    dataLoadingDialog.hide();
                    ToastUtils.show(getResources().getString(R.string.delete_success));
                    devOrders.remove(mPosition);
                    devOrderAdapter.notifyDataSetChanged();
                    break;
                case DELETE_DATA_FAILED: //删除数据失败
                    dataLoadingDialog.hide();
                    ToastUtils.show(getResources().getString(R.string.delete_failed));

                    break;
                case DELETE_SERVER_DATA_SUCCESS:
                    dataLoadingDialog.hide();
                    devOrders.remove(mPosition);
                    devOrderAdapter.notifyDataSetChanged();
                    ToastUtils.show(getResources().getString(R.string.delete_success));
                    break;
                case DEVICE_OFFLINE:
                    dataLoadingDialog.hide();
                    ToastUtils.show("连接超时,请检查您的设备");
                    // Clearing the pending keys means a late reply finds no match and cannot start
                    // a server delete.
                    isReceiveInformation = false;
                    cmdIdArrayList.clear();
                    break;
                case DELETE_DEVICE_DATA_SUCCESS:
                    // Marking the reply received stops the five-second timer from also posting
                    // DEVICE_OFFLINE; the server copy of the row at mPosition is then deleted.
                    isReceiveInformation = true;
                    deviceModelUploadingServer(devOrders.get(mPosition));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Asks DeviceDataOperation to delete the order on the server, and its boolean result picks
     * DELETE_SERVER_DATA_SUCCESS or DELETE_DATA_FAILED.
     */
    private void deviceModelUploadingServer(final DevOrder devOrder) {
        // This runs on a pool thread. Its outcome is reported only through mHandler
        // messages.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean delete_result = deviceDataOperation.deleteDeviceOrderToServer(devOrder);
                if (delete_result) { //服务器上删除成功
                    mHandler.sendEmptyMessage(DELETE_SERVER_DATA_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(DELETE_DATA_FAILED);
                }
            }
        });
    }

    /**
     * 同步预约信息
     *
     * @param device 控制设备
     */
    private void syncAppointment(final Device device) {
        // This clears on the calling thread before the request runs, so old entries never mix
        // into the next UPDATE_DATA.
        refreshData.clear();
        // A return inside the Runnable below ends only this sync, and syncAppointment then returns
        // with whatever syncFailed and refreshData hold.
        syncFailed = false;
        new Runnable() {
            @Override
            public void run() {

                // For a virtual device no request is made, so the sync succeeds with an empty
                // refreshData, and UPDATE_DATA then empties the displayed list.
                if (!"-1".equals(device.getHomeId())) { //-1 表示虚拟设备，不向服务器同步
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", userId);
                        jsonObject.put("devNum", device.getDeviceId());
                        // Sends userId and the location record's device id; a null result counts
                        // as failure and also posts SERVER_EXCEPTION, which shows a server error
                        // toast.
                        String result = LoginNet.reportingDevServer(jsonObject, "syncAppointment");
                        if (result == null) {
                            syncFailed = true;
                            mHandler.sendEmptyMessage(SERVER_EXCEPTION);
                            return;
                        }
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            // Orders are read only when the reply's type is "82307" and the reply
                            // holds an appoint array; any other reply leaves refreshData empty
                            // without marking failure.
                            String typeText = "82307"; //同步预约
                            if (resultObject.has("type")) {
                                String typeCode = resultObject.getString("type");
                                if (typeText.equals(typeCode)) {
                                    if (resultObject.has("appoint")) {
                                        String appointText = resultObject.getString("appoint");
                                        JSONArray jsonArray = new JSONArray(appointText);
                                        // Each element is stored as soon as it is read, so a
                                        // JSONException on a later element marks the sync failed
                                        // after earlier elements are already written to the local
                                        // table.
                                        if (jsonArray.length() > 0) {  //服务器上的数据可能多次预约
                                            int j = 0;
                                            while (j < jsonArray.length()) {
                                                JSONObject appointObject = (JSONObject) jsonArray.get(j);
                                                if (appointObject.has("devNum")) {
                                                    syncDevNum = appointObject.getString("devNum");
                                                }
                                                if (appointObject.has("taskId")) {
                                                    syncTaskId = appointObject.getString("taskId");
                                                }
                                                if (appointObject.has("startTime")) {
                                                    syncStartTime = appointObject.getString("startTime");
                                                }
                                                if (appointObject.has("cycleFlag")) {
                                                    syncCycleFlag = appointObject.getString("cycleFlag");
                                                }
                                                if (appointObject.has("startAck")) {
                                                    syncStartAck = appointObject.getString("startAck");
                                                }
                                                if (appointObject.has("limitValue")) {
                                                    syncLimitValue = appointObject.getString("limitValue");
                                                }
                                                if (appointObject.has("ctrlItem")) {
                                                    syncCtrlItem = appointObject.getString("ctrlItem");
                                                }

                                                if (appointObject.has("shiftValue")) {
                                                    syncShiftValue = appointObject.getString("shiftValue");
                                                }
                                                if (appointObject.has("index")) {
                                                    syncIndex = appointObject.getString("index");
                                                }
                                                saveOrderData();
                                                j++;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            syncFailed = true;
                            e.printStackTrace();
                        }

                    } catch (JSONException | XmlPullParserException | IOException e) {
                        syncFailed = true;
                        e.printStackTrace();
                    }
                }
            }
        }.run();
    }

    /**
     * Builds a DevOrder from the current sync fields, writes it to the local table and adds it to
     * refreshData. The server's startTime counts minutes since the epoch; it is stored as
     * millisecond text and shown in local time as "yyyy-MM-dd HH:mm". For example, "28333333"
     * gives 28333333 * 60000 = 1699999980000 ms.
     */
    private void saveOrderData() {
        DevOrder devOrder = new DevOrder();
        devOrder.setDevNum(syncDevNum);
        devOrder.setTaskId(syncTaskId);
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long startTime;
        try {
            startTime = Long.parseLong(syncStartTime);
        } catch (NumberFormatException e) {
            // A missing or non-numeric startTime skips the element: nothing is stored and
            // refreshData gets no entry.
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime * 1000L * 60L);
        devOrder.setStartTime(Long.toString(startTime * 1000L * 60L));
        devOrder.setStartShowTime(df1.format(calendar.getTime()));
        devOrder.setcycleFlag(syncCycleFlag);
        devOrder.setStartAck(syncStartAck);
        // An empty or null limit value is not copied, so no limit value is set on the new order.
        if (!StringUtils.isEmptyOrNull(syncLimitValue)) {
            devOrder.setLimitValue(syncLimitValue);
        }
        devOrder.setCtrlItem(syncCtrlItem);
        devOrder.setshiftValue(syncShiftValue);
        devOrder.setcDevIndex(syncIndex); //顺序
        devOrder.setUserId(userId);

        // Deleting by device number and task id before inserting keeps one row per task when the
        // same appointment syncs again.
        devOrderDao.deleteDevOrder(syncDevNum, syncTaskId);
        devOrderDao.insertDevOrder(devOrder);
        refreshData.add(devOrder);
    }

    /**
     * 设备移除预约模式
     */
    private void deleteDeviceModel(DevOrder devOrder) {
        // For example, at 1,700,000,000,000 ms this is 28,333,333 minutes, and with cmdId2 set to
        // 1 the pending key becomes "283333331".
        cmdIdTimeInteger = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        cmdId2 = 1;
        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
        // The delete command is built only for orders that have neither a limit value nor a shift
        // value. Any other order is reported as a failed delete and nothing is published.
        if (devOrder.getLimitValue() == null && devOrder.getshiftValue() == null) {

            CommandHexSpliceUtils.command_Delete_Time(device, devOrder.getTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0, userId);
            command = DeviceDataJsonUtils.getSendByteData();
        } else {
            cmdIdArrayList.remove("" + cmdIdTimeInteger + cmdId2);
            mHandler.sendEmptyMessage(DELETE_DATA_FAILED);
            return;
        }

        // Only a device with network type 1 gets the command over MQTT and starts the five-second
        // reply timer; for other types only a toast is shown.
        if (device != null && device.getDeviceNetworkType() == 1) { //远程控制
            MqttUtils.publish(mqttClient, publishTheme, command);
            syncThreadThere();
            isReceiveInformation = false;
        } else {
            ToastUtils.show(getResources().getString(R.string.device_online));
        }
    }

    /**
     * 删除虚拟设备组预约数据
     */
    private void deleteVIRDeviceModelData(DevOrder devOrder, int position) {
        // For a virtual group only the local table is touched, and the boolean result of the local
        // delete picks the message.
        boolean delete = devOrderDao.deleteDevOrder(devOrder.getDevNum(), devOrder.getTaskId());
        if (delete) { //本地删除成功
            mHandler.sendEmptyMessage(DELETE_VIR_DATA_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(DELETE_DATA_FAILED);
        }
    }


    /**
     * 创建另外一个线程等待连接超时
     */
    private void syncThreadThere() {
        // Sleeps five seconds on a pool thread, then posts DEVICE_OFFLINE unless a full reply has
        // set isReceiveInformation; an interrupt ends the wait early and runs the same check.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isReceiveInformation) {
                        mHandler.sendEmptyMessage(DEVICE_OFFLINE);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    //等待连接超时
                    if (!isReceiveInformation) {
                        mHandler.sendEmptyMessage(DEVICE_OFFLINE);
                    }
                }
            }
        });
    }

    /**
     * 拼接主题
     *
     * @param macId macId唯一标识码
     */
    private void splicingTheme(String macId) {
        // For example, macId "AB12" gives the publish topic "app/AB12" and the subscribe topic
        // "device/AB12".
        publishTheme = "app/" + macId; //发布主题
        subscribeTheme = "device/" + macId; //订阅主题
    }
}
