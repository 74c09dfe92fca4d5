/*
 * Shows one device's timed tasks (timings) in a list and keeps that list in step with the server,
 * the local database and the device. Each time the page starts, a sync on the thread pool gets the
 * timings from the server through LoginNet, rewrites the matching database rows in saveTimeData
 * and stages them in refreshData; in local mode it reads the database instead. The UPDATE_DATA
 * message then copies the staged rows into devTimes on the UI thread. Deletion is a chain of
 * handler messages: delete frames go to the device over MQTT or UDP, a 3 s watchdog waits for a
 * reply, and then the server and the database rows are removed and the row at mPosition leaves the
 * list. The sync* fields, mPosition and isReceiveInformation are state shared between the
 * background threads and the handler.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvetro.smartfanmi.DeviceOperation.CheckDeviceTaskOperation;
import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.TimesTaskStateSettingOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.EventBusBean.EventTimeBean;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.ui.adapter.ModelAdapter;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.Refreshview;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 设备的定时设置页面
 */
public class DeviceTimingActivity extends BaseActivity implements View.OnClickListener, IDeviceInfomationObserver {

    private static final String TAG = DeviceTimingActivity.class.getName();
    private ImageView back;
    private LinearLayout ivAddTiming;
    private Refreshview refreshview;
    private ListView lvDeviceTimings;

    /**
     * TCP socket opened by lanSendDelCommand; the error listener, the read loop's cleanup and
     * closeSocket close it and may set it back to null.
     */
    private Socket socket;
    private Device device;
    /**
     * Output stream handed over by the TCP listener and written by twoSendDelCommand; several
     * cleanup paths close it and set it to null.
     */
    private PrintStream commandOut;
    /**
     * Input stream handed over by the TCP listener; the read loop reads from this field, not from
     * its parameter.
     */
    private DataInputStream dataInput;
    /**
     * Backs the adapter, which keeps this same list object, so every refresh changes its contents
     * in place and never replaces it; onDestroy clears it and sets it to null.
     */
    private List<DevTimes> devTimes;
    private ModelAdapter modelAdapter;
    /**
     * Staging list for a sync: the remote sync fills it on a pool thread, UPDATE_DATA copies it
     * into devTimes and empties it. In local mode syncTiming replaces the reference with the DAO's
     * result.
     */
    private List<DevTimes> refreshData;

    private DevTimeDao devTimeDao;
    private DeviceDao deviceDao;
    private DevOrderDao devOrderDao;
    private AppContext context;
    private RelaDevicesDao relaDevicesDao;
    /**
     * Set once in getDataAgain; it picks the editor screen in onClick, the linkage lookup on
     * delete and the index filter used by the sync.
     */
    private int flag; //页面跳转的标志
    private Device masterDev;
    /**
     * Index of the row that the delete handler messages remove from devTimes; it is set on long
     * click and read later by the handler, so the list must not shift in between.
     */
    private int mPosition;
    private Dialog dataLoadingDialog;
    private Dialog syncLoadingDialog;
    LinkageDeviceDao linkageDeviceDao;
    private RelaDevices relaDevices;
    /**
     * Reply marker for the watchdog: the send paths reset it to false and
     * DELETE_DEVICE_DATA_SUCCESS sets it to true. syncThreadThere reads it 3 s later and reports a
     * timeout while it is still false.
     */
    private boolean isReceiveInformation = false;
    /**
     * Written on the sync thread and read by UPDATE_DATA on the UI thread.
     */
    private boolean syncFailed;//同步失败时保留列表，不提示刷新成功
    /**
     * Keeps the TCP read loop running; a timeout message, the second reply and onDestroy set it to
     * false.
     */
    private boolean isThreadRun = false;
    /**
     * Counts the replies the read loop has parsed since deleteDeviceDevTimes reset it; the second
     * reply is skipped and closes the connection.
     */
    private int receiveDeviceInformationCount = 0;
    private Socket mSocket;
    /**
     * Last start-task delete frame that sendDelCommands built. The branch for network type 0 sends
     * this field as it stands without building a new frame, so it sends whatever an earlier call
     * left, or nothing while it is null.
     */
    private byte[] delStartCommand;
    /**
     * Close-task counterpart of delStartCommand, with the same rule for network type 0.
     */
    private byte[] delCloseCommand;
    /**
     * Runs the sync, the watchdog, the delayed send and the read loop; onDestroy shuts it down and
     * sets it to null.
     */
    private ExecutorService threadPool = null;
    /**
     * Future of the latest remote sync. Local mode does not assign it, so waitForSync then waits
     * on the previous remote sync, or on nothing if none has run.
     */
    private Future<?> syncFuture;
    /**
     * The sync* fields hold one element of the server's timing array and are read by saveTimeData.
     * The start limit, start time, end time, both task ids and state fall back to the text "null"
     * when a key is missing; every other field keeps the value of the previous element.
     */
    private String syncDeviceId;
    private String syncCycleFlag;
    private String syncStartLimitValue;
    private String syncStartAction;
    private String syncEndLimitValue;
    private String syncEndAction;
    private String syncCtrlItem;
    private String syncShiftValue;
    private String syncIndex;
    private String syncStartTime;
    private String syncEndTime;
    private String syncStartTaskId;
    private String syncEndTaskId;
    private String syncCustomLoop;
    private String syncTimingId;
    private String syncTaskState;
    /**
     * Room id from the intent; under flag 3 it picks the wall linkage row when a device confirms a
     * delete.
     */
    private String roomId;
    private CheckDeviceTaskOperation checkDeviceTaskOperation;
    private TimesTaskStateSettingOperation timesTaskStateSettingOperation;
    /**
     * Handler message codes. A normal remote delete runs DELETE_DEVICE_DATA_SUCCESS, then the
     * server call, then DELETE_DATA_SUCCESS, then DELETE_LOCAL_DATA_SUCCESS.
     */
    private static final int DELETE_DATA_SUCCESS = 0;
    private static final int DELETE_DATA_FAILED = 1;
    private static final int DELETE_DEVICE_DATA_SUCCESS = 2;
    private static final int DELETE_DEVICE_DATA_FALIED = 3;
    private static final int DELETE_LOCAL_DATA_SUCCESS = 4;
    private static final int DELETE_LOCAL_DATA_FALIED = 5;
    private static final int DELETE_VIR_DATA_SUCCESS = 6;
    private static final int SERVER_EXCEPTION = 7;
    private static final int UPDATE_DATA = 8;

    private static final int REQUEST_CODE = 1001;
    private String userId;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Gets one id per published delete frame: the minute count followed by cmdId2 as text. For
     * example 29000000 with cmdId2 1 gives "290000001".
     */
    private ArrayList<String> cmdIdArrayList;
    /**
     * Command id parts of the latest frame, set in sendDelCommands: the minute count since the
     * epoch, and 0x0001 for a start task or 0x0002 for a close task. The toggle in
     * longClickTimesSetiing reuses whatever they hold.
     */
    private Integer cmdIdTimeInteger;
    private Short cmdId2;
    private DeviceDataOperation deviceDataOperation;
    /**
     * Set by splicingTheme from the device MAC id; publishTheme is the topic that delete frames
     * are published to.
     */
    private String publishTheme;
    private String subscribeTheme;
    private String subscribeServerTheme;
    private LinkageDeviceOperation linkageDeviceOperation;
    /**
     * Created while the activity is constructed, so it runs on the main looper. Background code
     * posts here, and onDestroy sets it to null after removing queued messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The server delete succeeded, or no server step was needed; the database row for
                // the selected position is deleted next.
                case DELETE_DATA_SUCCESS:
                    deleteDeviceDevTimesDB(devTimes.get(mPosition));
                    break;
                case DELETE_DATA_FAILED:
                    dismissDialog();
                    ToastUtils.show(getResources().getString(R.string.delete_failed));
                    break;
                // The device confirmed the delete. The watchdog is silenced first, then the
                // database or the server is asked to drop the timing.
                case DELETE_DEVICE_DATA_SUCCESS:
                    isReceiveInformation = true;
                    // Only flags 3 and 5 look up a linkage row; for every other flag it stays null
                    // and the normal path is taken.
                    if (isLocalModel()) {//判断是局域网的也有要删除数据库的数据
                        LinkageDeviceBean linkageDeviceBean = null;
                        switch (flag) {

                            case 3:
                                linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(), roomId);
                                break;
                            case 5:
                                linkageDeviceBean = linkageDeviceDao.tapsToSearchLinkage(device.getDeviceId());

                                break;

                        }
                        // With no linkage row, or with device set, the row is deleted by task id
                        // through DELETE_DATA_SUCCESS; otherwise it is deleted by timing id here
                        // and the result is reported directly.
                        if (linkageDeviceBean == null || device != null) {
                            handler.sendEmptyMessage(DELETE_DATA_SUCCESS);
                        } else {
                            boolean isSuccess = devTimeDao.deleteForTimeId(devTimes.get(mPosition).getTimingId());
                            if (isSuccess) {
                                handler.sendEmptyMessage(DELETE_LOCAL_DATA_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(DELETE_DATA_FAILED);
                            }
                        }
                    } else {//服务器也要删除
                        // In remote mode the server is asked first, using the same linkage test as
                        // the local branch.
                        LinkageDeviceBean linkageDeviceBean = null;
                        switch (flag) {

                            case 3:
                                linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(), roomId);
                                break;
                            case 5:
                                linkageDeviceBean = linkageDeviceDao.tapsToSearchLinkage(device.getDeviceId());

                                break;

                        }
                        // deletDevTimes posts DELETE_DATA_SUCCESS when the server accepts, which
                        // then deletes the database row.
                        if (linkageDeviceBean == null || device != null) {
                            deletDevTimes(devTimes.get(mPosition));
                        } else {
                            // The linkage case removes the timing through LinkageDeviceOperation
                            // and reports the result without a separate database step.
                            boolean isSuccess = linkageDeviceOperation.deleteLinkageTimeingForServer(devTimes.get(mPosition));
                            if (isSuccess) {
                                handler.sendEmptyMessage(DELETE_LOCAL_DATA_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(DELETE_DATA_FAILED);
                            }
                        }
                    }
                    break;
                // No device reply arrived in time or the reply could not be parsed: the dialog
                // closes, the TCP connection is released and the read loop is told to stop.
                case DELETE_DEVICE_DATA_FALIED:
                    dismissDialog();
                    closeSocket();
                    ToastUtils.show("设备连接超时");
                    isThreadRun = false;
                    break;
                // Removes the row at mPosition; the adapter shows the change after
                // notifyDataSetChanged.
                case DELETE_LOCAL_DATA_SUCCESS:
                    dismissDialog();
                    devTimes.remove(mPosition);
                    modelAdapter.notifyDataSetChanged();
                    ToastUtils.show(getResources().getString(R.string.delete_success));
                    break;
                // Same removal for a virtual device, whose rows are only deleted from the
                // database, or for a successful refresh event.
                case DELETE_VIR_DATA_SUCCESS:
                    dismissDialog();
                    devTimes.remove(mPosition);
                    modelAdapter.notifyDataSetChanged();
                    ToastUtils.show(getResources().getString(R.string.delete_success));
                    break;
                case SERVER_EXCEPTION:
                    ToastUtils.show("服务器异常");
                    break;
                // Posted by the sync wait in onStart and in pull-to-refresh. A failed sync keeps
                // the shown rows. Otherwise the list is replaced: for example 3 staged rows over 5
                // shown leave 3, and none staged leaves the list empty.
                case UPDATE_DATA:
                    if (syncLoadingDialog.isShowing()) {
                        syncLoadingDialog.hide();
                    }
                    if (syncFailed) {
                        break;
                    }
                    if (refreshData != null && devTimes != null) {
                        devTimes.clear();
                        devTimes.addAll(refreshData);
                        Log.e(TAG, "devTime: " + devTimes.size());
                        modelAdapter.notifyDataSetChanged();
                        // Emptied so that the next remote sync starts from nothing; in local mode
                        // this clears the list that the DAO returned.
                        refreshData.clear();
                    }
                    ToastUtils.show("刷新成功");
                    break;
            }
        }
    };

    /**
     * getDataAgain must run first because device and flag feed the rest. loadViewLayout must
     * create devTimes before initData builds the adapter on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicetiming_layout);
        getDataAgain();
        findViewById();
        loadViewLayout();
        initData();
    }

    @Override
    protected void findViewById() {
        ivAddTiming = (LinearLayout) findViewById(R.id.ivdevice_addtiming);
        refreshview = (Refreshview) findViewById(R.id.devicetiming_layout);
        lvDeviceTimings = (ListView) findViewById(R.id.lv_devicetiming);
        back = (ImageView) findViewById(R.id.iv_settime_back);
    }

    /**
     * Creates the DAOs, the thread pool, the two dialogs and the operation helpers that initData,
     * onStart and the handler depend on.
     */
    @Override
    protected void loadViewLayout() {
        context = AppContext.getInstance();
        // Null when no user id is stored; it is sent with the sync and delete requests and written
        // into every synced row.
        userId = SharePrefUtil.getString(this, "userId", null);
        deviceDao = new DeviceDao(this);
        devTimeDao = new DevTimeDao(this);
        devOrderDao = new DevOrderDao(this);
        relaDevicesDao = new RelaDevicesDao(context);
        refreshData = new ArrayList<>();
        linkageDeviceDao = new LinkageDeviceDao(context);
        threadPool = Executors.newCachedThreadPool();
        dataLoadingDialog = DataInitDialog.createLoadingDialog(this, getResources().getString(R.string.delete_now));
        syncLoadingDialog = DataInitDialog.createLoadingDialog(this, getResources().getString(R.string.sync_data_dialog));
        deviceDataOperation = new DeviceDataOperation(this);
        checkDeviceTaskOperation = new CheckDeviceTaskOperation(this);
        timesTaskStateSettingOperation = new TimesTaskStateSettingOperation(this);
        // The helpers are started here once and paired with their onDestroy calls in this class's
        // onDestroy.
        checkDeviceTaskOperation.onResume();
        timesTaskStateSettingOperation.onResume();
        cmdIdArrayList = new ArrayList<>();
        // An existing list is kept so that the adapter is never given a second list.
        if (devTimes == null) {
            devTimes = new ArrayList<>();
        }

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    public void initData() {
        setTitle("定时");
        // The adapter is created only once; later refreshes change devTimes in place instead of
        // setting a new adapter.
        if (modelAdapter == null) {
            modelAdapter = new ModelAdapter(this, devTimes);
            lvDeviceTimings.setAdapter(modelAdapter);
            modelAdapter.notifyDataSetChanged();
        }

        ivAddTiming.setOnClickListener(this);
        back.setOnClickListener(this);

        refreshview.setOnRefreshListener(new Refreshview.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    syncTiming(device);
                    // Waits a fixed 2 s, and then for the server call to end, before finishing the
                    // refresh. The list is swapped when UPDATE_DATA arrives.
                    Thread.sleep(2000);
                    waitForSync();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                refreshview.finishRefreshing();
                // The handler is null after onDestroy, so a refresh that ends late does not post
                // UPDATE_DATA.
                if (handler != null) {
                    handler.sendEmptyMessage(UPDATE_DATA);
                }

            }
        }, 0);

        //长按选中的定时进行启动或关闭定时任务操作
        lvDeviceTimings.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Editing is refused for a device that is offline (network type -1) and not virtual,
            // and for a virtual device (home id "-1"). Otherwise the toggle dialog of
            // TimesTaskStateSettingOperation opens with the action opposite to the current state.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDeviceOline() && !"-1".equals(device.getHomeId())) {
                    ToastUtils.show(getResources().getString(R.string.device_online));
                    return true;
                }
                if (device.getHomeId().equals("-1")) {
                    ToastUtils.show("虚拟设备不能编辑");
                    return true;
                }
                // Remembered for the handler messages that later remove the row.
                mPosition = position;
                DevTimes devTimes1 = DeviceTimingActivity.this.devTimes.get(position);
                String timesTaskState = DeviceTimingActivity.this.devTimes.get(position).getTimesTaskState();
                // A missing state or "1" counts as enabled, so "停用" (disable) is offered; any
                // other value offers "启用" (enable). saveTimeData stores "1" when the server gives
                // no state.
                if (StringUtils.isEmptyOrNull(timesTaskState) || timesTaskState.equals("1")) {
                    timesTaskStateSettingOperation.longClickTimesSetiing(device, devTimes1, "停用", flag);
                } else {
                    timesTaskStateSettingOperation.longClickTimesSetiing(device, devTimes1, "启用", flag);
                }

                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }


        });
        // Opens the editor that fits the row: no limit values and no air model go to the heater
        // editor with flag 1, an air model goes to the air editor, and the rest go to the heater
        // editor with this page's flag.
        lvDeviceTimings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevTimes devTimes = DeviceTimingActivity.this.devTimes.get(position);
                Intent intent = new Intent();

                if (devTimes.getLimitValue() == null && devTimes.getAirModel() == null && devTimes.getCloseLimitValue() == null) {
                    intent.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                    intent.putExtra("updateTime", devTimes);
                    intent.putExtra("flag", 1);
                    intent.putExtra("device", device);
                    DeviceTimingActivity.this.startActivity(intent);
                } else if (devTimes.getAirModel() != null) {

                    intent.setClass(DeviceTimingActivity.this, AirTimingActivity.class);
                    intent.putExtra("updateTime", devTimes);
                    intent.putExtra("device", device);
                    DeviceTimingActivity.this.startActivity(intent);
                } else if (devTimes.getLimitValue() != null || devTimes.getCloseLimitValue() != null && devTimes.getAirModel() == null) {

                    // The test above is limit != null || (closeLimit != null && airModel == null)
                    // because && binds tighter. The air model is already null at that point, so
                    // any row with either limit value lands here and every row opens one of the
                    // three editors.
                    intent.putExtra("updateTime", devTimes);
                    intent.putExtra("flag", flag);
                    intent.putExtra("device", device);
                    intent.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                    DeviceTimingActivity.this.startActivity(intent);
                }
            }
        });
    }

    //设备离线
    private boolean isDeviceOline() {
        // Network type -1 marks an offline device; a null device counts as online.
        return device != null && device.getDeviceNetworkType() == -1;
    }

    /*
     * 长按定时ListView item 删除定时任务或启用、停用定时任务
     * */
    private void longClickTimesSetiing(final String timesTaskState, final int position) {
        // Dialog that deletes a timing or switches its state. Only the "停用" label sends a command
        // from the neutral button; any other label closes the dialog and does nothing.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case AlertDialog.BUTTON_POSITIVE://删除
                        showDialog();
                        // A virtual device has no device or server copy, so only its database row
                        // is deleted.
                        if ("-1".equals(device.getHomeId())) {
                            deleteVIRDeviceModelDatas(DeviceTimingActivity.this.devTimes.get(position));
                        } else {
                            deleteDeviceDevTimes(DeviceTimingActivity.this.devTimes.get(position), position);
                        }
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        Toast.makeText(DeviceTimingActivity.this, "取消", Toast.LENGTH_SHORT).show();
                        break;
                    case AlertDialog.BUTTON_NEUTRAL://启用或停用
                        DevTimes devTimes1 = DeviceTimingActivity.this.devTimes.get(position);
                        if (timesTaskState.equals("停用")) {
                            // Builds a delete frame for the close task, then reads it from
                            // DeviceDataJsonUtils right after the build call, the same pairing
                            // that sendDelCommands uses. The command id fields keep whatever
                            // sendDelCommands last set.
                            CommandHexSpliceUtils.command_Delete_Rel_Time(device, devTimes1.getCloseTaskId(), devTimes1.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devTimes1.getUserId());
                            byte[] sendByteData = DeviceDataJsonUtils.getSendByteData();
                            MqttUtils.publish(mqttClient,publishTheme,sendByteData);
                            showDialog();
                            // The watchdog reads isReceiveInformation only after 3 s, so resetting
                            // the flag after starting it still comes before the check.
                            syncThreadThere();
                            isReceiveInformation = false;
                        }
                        break;
                }

            }

        };
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.appicon_hdpi);
        dialog.setTitle("定时任务设置");
        dialog.setMessage("请选择删除任务或" + timesTaskState + "任务?");
        dialog.setPositiveButton("删除", listener);
        dialog.setNegativeButton("取消", listener);
        dialog.setNeutralButton(timesTaskState, listener);
        dialog.create().show();

    }

    /**
     * The back arrow finishes the page; the add button opens an editor chosen by flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settime_back://返回
                finish();
                break;

            case R.id.ivdevice_addtiming://添加定时

                // Flag 1 opens the heater editor with flag 1. Flags 2, 10 and 11 do the same when
                // the device has no master relation, and otherwise pass their own flag and
                // masterDev. Flags 3 and 5 pass flag 2 with relaDevices, flag 4 opens the air
                // editor, and any other value does nothing.
                switch (flag) {
                    case 1:

                        Intent intent1 = new Intent();
                        intent1.putExtra("device", device);
                        intent1.putExtra("flag", 1);
                        intent1.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                        startActivityForResult(intent1, REQUEST_CODE);
                        break;


                    case 2:
                        // A null result means no master relation exists for this device, so the
                        // plain heater editor opens.
                        RelaDevices main2 = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                        if (main2 == null) {
                            Intent intent1Heater = new Intent();
                            intent1Heater.putExtra("device", device);
                            intent1Heater.putExtra("flag", 1);
                            intent1Heater.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                            startActivityForResult(intent1Heater, REQUEST_CODE);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("flag", flag);
                            intent.putExtra("device", device);
                            intent.putExtra("cDevice", masterDev);
                            intent.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                            DeviceTimingActivity.this.startActivityForResult(intent, REQUEST_CODE);
                        }
                        break;
                    // Flags 3 and 5 send the same extras, but only flag 3 asks for a result.
                    case 3:
                        Intent intent3 = new Intent();
                        intent3.putExtra("flag", 2);
                        intent3.putExtra("device", device);
                        intent3.putExtra("relaDevices", relaDevices);
                        intent3.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                        startActivityForResult(intent3, REQUEST_CODE);
                        break;
                    // The air editor gets the device and its master and is started without a
                    // result code.
                    case 4:
                        Intent intent4 = new Intent();
                        intent4.putExtra("device", device);
                        intent4.putExtra("cDevice", masterDev);
                        intent4.setClass(DeviceTimingActivity.this, AirTimingActivity.class);
                        startActivity(intent4);
                        break;
                    case 5:

                        Intent intent5 = new Intent();
                        intent5.putExtra("flag", 2);
                        intent5.putExtra("device", device);
                        intent5.putExtra("relaDevices", relaDevices);
                        intent5.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                        DeviceTimingActivity.this.startActivity(intent5);
                        break;
                    case 10:
                        RelaDevices main = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                        if (main == null) {
                            Intent intent1Heater = new Intent();
                            intent1Heater.putExtra("device", device);
                            intent1Heater.putExtra("flag", 1);
                            intent1Heater.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                            startActivityForResult(intent1Heater, REQUEST_CODE);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("flag", flag);
                            intent.putExtra("device", device);
                            intent.putExtra("cDevice", masterDev);
                            intent.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                            DeviceTimingActivity.this.startActivityForResult(intent, REQUEST_CODE);
                        }
                        break;
                    case 11:
                        RelaDevices main1 = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                        if (main1 == null) {
                            Intent intent1Heater = new Intent();
                            intent1Heater.putExtra("device", device);
                            intent1Heater.putExtra("flag", 1);
                            intent1Heater.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                            startActivityForResult(intent1Heater, REQUEST_CODE);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("flag", flag);
                            intent.putExtra("device", device);
                            intent.putExtra("cDevice", masterDev);
                            intent.setClass(DeviceTimingActivity.this, HeaterTimingActivity.class);
                            DeviceTimingActivity.this.startActivityForResult(intent, REQUEST_CODE);
                        }
                        break;
                }


                break;
        }
    }


    /**
     * Runs again whenever the page comes back from an editor, so the sync below reloads the list
     * after every edit.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (device != null) {
            // The topics are built before any delete can publish; if device is null they stay
            // null.
            splicingTheme(device.getmMacId());
        }
        // Under flag 4 the helper checks the device's task state before the list is synced.
        if (flag == 4) {
            checkDeviceTaskOperation.checkDeviceTimesOrOrderState(device, true);
        }
        updateTimesData();
    }

    /*
    * 更新云端返回的时间任务
    * */
    private void updateTimesData() {
        // The dialog is shown on the UI thread; the pool thread starts the sync, waits a fixed 2 s
        // and then for the server call, and finally posts UPDATE_DATA.
        syncLoadingDialog.show();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    syncTiming(device);
                    Thread.sleep(2000);
                    waitForSync();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The handler is read into a local once, so onDestroy setting the field to null
                // between the check and the send cannot cause a null dereference.
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(UPDATE_DATA);
                }

            }
        });
    }

    /**
     * Blocks the calling thread until the latest remote sync ends. An exception thrown inside the
     * sync arrives as ExecutionException and is only printed; an interrupt is passed on to the
     * caller.
     */
    private void waitForSync() throws InterruptedException {
        Future<?> future = syncFuture;
        if (future != null) {
            try {
                future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mqttReceiveDeviceInformationService = context.getMqttReceiveDeviceInformationService();
        Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
        // The observer is added on every resume and removed only in onDestroy.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The handler's queued messages are removed before it is set to null, and devTimes is set to
     * null so that the null checks in UPDATE_DATA and onPostExecute skip late work. shutdown lets
     * queued pool tasks finish but takes no new ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (checkDeviceTaskOperation != null) {
            checkDeviceTaskOperation.onDestroy();
        }
        if (timesTaskStateSettingOperation != null) {
            timesTaskStateSettingOperation.onDestroy();
        }
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        isThreadRun = false;
        if(devTimes!=null){
            devTimes.clear();
            devTimes=null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (dataInput != null) {
            try {
                dataInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataInput = null;
        }
        if (commandOut != null) {
            commandOut.close();
            commandOut = null;
        }
        if (mSocket != null) {
            mSocket = null;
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

    /**
     * Only REQUEST_CODE results that carry data are looked at; the list itself is reloaded by
     * onStart when this page comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                Bundle extras = data.getExtras();
                Message msg = new Message();
            }
        }
    }

    //删除这边电器动作码
    private void deleteDeviceDevTimes(DevTimes devTimes, int position) {

        // Reset so that the read loop's count of two replies starts over for this delete. Without
        // a network the dialog closes with a toast and nothing is sent.
        receiveDeviceInformationCount = 0;//重置接收回复次数
        if (AppNetWorkUtils.isNetworkAvailable(context)) {
            sendDelCommands(devTimes);
        } else {
            dismissDialog();
            ToastUtils.show(getResources().getString(R.string.network_failed));
        }

    }

    private void sendDelCommands(DevTimes devTimes) {
        // A virtual device (home id "-1") sends nothing from here.
        if("-1".equals(device.getHomeId())){
            return;
        }
        // Network type 1 publishes one MQTT frame for each task id the row has. The frame kind
        // follows the row: an index and a limit value with no air model use
        // command_Delete_Rel_Time, an index with an air model uses command_Delete_Infrared_Time,
        // and anything else uses command_Delete_Time without an index.
        if (device != null && device.getDeviceNetworkType() == 1) {
            /*发送开启指令改变设备数据*/
            if (devTimes.getStartTaskId() != null) {
                // The command id is the current time in whole minutes: 1,740,000,000,000 ms / 1000
                // / 60 = 29,000,000, which fits in an int.
                cmdIdTimeInteger = new Integer((new Long(System.currentTimeMillis() / 1000 / 60).intValue()));
                cmdId2 = (short) 0x0001;
                cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                if (devTimes.getcDevIndex() != null && devTimes.getLimitValue() != null && devTimes.getAirModel() == null) {
                    CommandHexSpliceUtils.command_Delete_Rel_Time(device, devTimes.getStartTaskId(), devTimes.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devTimes.getUserId());
                    delStartCommand = DeviceDataJsonUtils.getSendByteData();
                    /*发送删除主设备 数据和从设备的动作码*/
                    switch (device.getPurposeId()) {
                        // Purpose "17" looks up the wall linkage by device id and the device's
                        // room, then builds a start-task delete for the first timing row of the
                        // linked wall index.
                        case "17":
                            /*
                                    大屏删除关闭的相关定时数据
                                 */
                            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId());
                            if (linkageDeviceBean != null) {//获取联动表中信息
                                List<DevTimes> devTimes1 = devTimeDao.searchDevTimesByIndex(linkageDeviceBean.getWallIndex(), linkageDeviceBean.getWallDeviceId());
                                if (devTimes1 != null && devTimes1.size() != 0) {
                                    DevTimes dev1 = devTimes1.get(0);
                                    Device masterDev1 = deviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
                                    Integer mCmdIdTimeInteger = new Integer((new Long(System.currentTimeMillis() / 1000 / 60).intValue()));
                                    CommandHexSpliceUtils.command_Delete_Rel_Time(masterDev1, dev1.getStartTaskId(), dev1.getcDevIndex(), mCmdIdTimeInteger, (short) 0x0001, (byte) 0x00, dev1.getUserId());
                                }
                            }
                            break;
                        case "21":
                            // Purpose "21" takes the home id stored under the MAC id key, or the
                            // text "null" when none is stored, and looks up the taps linkage with
                            // it.
                            String homeId1 = SharePrefUtil.getString(this, device.getmMacId(), "null");
                            LinkageDeviceBean linkageDeviceBean1 = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(), homeId1);
                            if (linkageDeviceBean1 != null) {//获取联动表中信息
                                List<DevTimes> devTimes1 = devTimeDao.searchDevTimesByIndex(linkageDeviceBean1.getTapsIndex(), linkageDeviceBean1.getTapsDeviceId());
                                if (devTimes1 != null && devTimes1.size() != 0) {
                                    DevTimes dev1 = devTimes1.get(0);
                                    Device masterDev1 = deviceDao.searchDevice(linkageDeviceBean1.getTapsDeviceId());
                                    Integer mCmdIdTimeInteger = new Integer((new Long(System.currentTimeMillis() / 1000 / 60).intValue()));
                                    CommandHexSpliceUtils.command_Delete_Rel_Time(masterDev1, dev1.getStartTaskId(), dev1.getcDevIndex(), mCmdIdTimeInteger, (short) 0x0001, (byte) 0x00, dev1.getUserId());
                                }
                            }
                            break;
                    }
                } else if (devTimes.getcDevIndex() != null && devTimes.getAirModel() != null) {
                    // In this case cmdIdTimeInteger and cmdId2 were already set for the start task
                    // above.
                    CommandHexSpliceUtils.command_Delete_Infrared_Time(device, devTimes.getStartTaskId(), devTimes.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devTimes.getUserId());
                    delStartCommand = DeviceDataJsonUtils.getSendByteData();
                } else {
                    CommandHexSpliceUtils.command_Delete_Time(device, devTimes.getStartTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devTimes.getUserId());
                    delStartCommand = DeviceDataJsonUtils.getSendByteData();
                }
                Log.e(TAG, "开启指令delStartCommand: " + delStartCommand);
                // The frame goes out on publishTheme, the app/<mac> topic built in onStart.
                MqttUtils.publish(mqttClient, publishTheme, delStartCommand);


            }
            // The close task gets its own command id with cmdId2 0x0002, so the two frames can be
            // told apart.
            if (devTimes.getCloseTaskId() != null) {
                cmdIdTimeInteger = new Integer((new Long(System.currentTimeMillis() / 1000 / 60).intValue()));
                cmdId2 = (short) 0x0002;
                cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                if (devTimes.getcDevIndex() != null && devTimes.getLimitValue() != null && devTimes.getAirModel() == null) {
                    CommandHexSpliceUtils.command_Delete_Rel_Time(device, devTimes.getCloseTaskId(), devTimes.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devTimes.getUserId());
                    delCloseCommand = DeviceDataJsonUtils.getSendByteData();
                } else if (devTimes.getcDevIndex() != null && devTimes.getAirModel() != null) {

                    CommandHexSpliceUtils.command_Delete_Infrared_Time(device, devTimes.getCloseTaskId(), devTimes.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devTimes.getUserId());
                    delCloseCommand = DeviceDataJsonUtils.getSendByteData();
                } else {

                    CommandHexSpliceUtils.command_Delete_Time(device, devTimes.getCloseTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0x00, devTimes.getUserId());
                    delCloseCommand = DeviceDataJsonUtils.getSendByteData();
                }
                Log.e(TAG, "关闭指令delCloseCommand: " + delCloseCommand);
                MqttUtils.publish(mqttClient, publishTheme, delCloseCommand);
            }
            // The dialog and the 3 s watchdog start even when the row has neither task id, so such
            // a row ends in the timeout message.
            showDialog();//显示进度条
            syncThreadThere();
            isReceiveInformation = false;
        } else if (device != null && device.getDeviceNetworkType() == 0) {
            // Network type 0, also forced by getDataAgain in local mode, sends the stored frames
            // over UDP and then starts the same watchdog.
            if (delStartCommand != null) {
                udpConnectDevice.executeUdpClient(device, delStartCommand);
            }
            if (delCloseCommand != null) {
                udpConnectDevice.executeUdpClient(device, delCloseCommand);
            }

            isReceiveInformation = false;
            showDialog();//显示进度条
            /*开启检测定时线程 */
            syncThreadThere();

            isReceiveInformation = false;
        } else if (device.getDeviceNetworkType() == -1) {
            // An offline device gets a toast and no dialog or watchdog.
            ToastUtils.show(getResources().getString(R.string.device_online));
        }
    }

    private void lanSendDelCommand() {
        // TCP route to the device. On connect it keeps the streams, sends the start frame,
        // schedules the close frame and starts the read loop; on error it closes the streams and
        // the socket field.
        TcpConnectListener listener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream printStream, DataInputStream in, Socket socket) {
                Log.i(TAG, "连接设备成功");
                isThreadRun = true;
                isReceiveInformation = false;
                commandOut = printStream;
                dataInput = in;
                if (delStartCommand != null) {
                    printStream.println(delStartCommand);
                }
                // The close frame is sent from the pool 100 ms later, so it follows the start
                // frame.
                twoSendDelCommand();
                receiveDeviceInformation(in);
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "局域网下连接设备连接设备失败");
                if (dataInput != null) {
                    try {
                        dataInput.close();
                        dataInput = null;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (commandOut != null) {
                    commandOut.close();
                    commandOut = null;
                }
                if (socket != null) {
                    LogUtil.i(TAG, "socket是否连接：" + socket.isConnected());
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        // A new unconnected socket for each attempt; EspTcpIp connects it to the device IP and
        // port.
        socket = new Socket();
        if (device != null) {
            EspTcpIp.connectDevice(device.getIP(), device.getPort(), listener, socket);
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
        }

    }

    private void twoSendDelCommand() {
        // Waits 100 ms and then writes the close frame. The flush runs whether or not a close
        // frame exists.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (delCloseCommand != null) {
                    commandOut.println(delCloseCommand);
                }
                commandOut.flush();
            }
        });
    }


    private void splicingTheme(String macId) {
        // For MAC id "A1B2" this gives "app/A1B2", "device/A1B2" and "server/A1B2".
        publishTheme = "app"
                + "/" + macId;
        subscribeTheme = "device"
                + "/" + macId;
        subscribeServerTheme = "server"
                + "/" + macId;

    }

    private void syncTiming(Device device) {
        // Cleared first so that a local read or a virtual-device read counts as success; the
        // remote task sets it back to true until a usable reply arrives.
        syncFailed = false;
        // Local mode reads the database on the calling thread and starts no task, so syncFuture is
        // not changed.
        if (isLocalModel()) {
            refreshData = devTimeDao.searchDevTimesByDevNum(device.getDeviceId());
        } else {
            syncFuture = threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    if (!"-1".equals(device.getHomeId())) {
                        // Remote sync rebuilds the local rows (only the sub-device index under flag
                        // 3) from the server reply. They are deleted once the server answers with a
                        // type other than the failure code "82208"; until then the sync counts as
                        // failed, so a failed request or malformed reply keeps them.
                        refreshData.clear();
                        syncFailed = true;

                        // Request body: the stored user id and the device's server sid, sent with
                        // the "syncTiming" method name.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("userId", userId);
                            jsonObject.put("deviceId", device.getDeviceSid());
                            String webData = LoginNet.reportingDevServer(jsonObject, "syncTiming");
                            // A null reply posts SERVER_EXCEPTION and leaves syncFailed true, so
                            // UPDATE_DATA keeps the shown list.
                            if (webData == null) {
                                handler.sendEmptyMessage(SERVER_EXCEPTION);
                                return;
                            } else {
                                JSONObject json = new JSONObject(webData);
                                // A reply without "type" also leaves syncFailed true and no rows
                                // are touched.
                                if (json.has("type")) {
                                    String type = json.getString("type");
                                    Log.e(TAG, "同步预约type码: " + type);
                                    if (!"82208".equals(type)) {
                                        syncFailed = false;
                                        // Under flag 3 only the rows of this page's sub-device
                                        // index are removed; rows of other indexes survive.
                                        if (flag == 3 && relaDevices != null) {
                                            devTimeDao.deleteDevTimesToIndexAndDevNum(device.getDeviceId(), relaDevices.getcDevIndex());
                                        } else {
                                            devTimeDao.deleteDevTimesByDevNum(device.getDeviceId());
                                        }
                                    }
                                    // Only "82207" carries rows. Any other type except "82208" has
                                    // already deleted the local rows and adds none, so the list
                                    // empties; "82207" with an empty array does the same.
                                    if ("82207".equals(type)) {
                                        if (json.has("timing")) {
                                            String timing = json.getString("timing");
                                            // getString returns the value's text whether it was
                                            // sent as a string or as a nested array, and JSONArray
                                            // parses that text again.
                                            JSONArray jsonArray = new JSONArray(timing);
                                            Log.e(TAG, "jsonArray个数: " + jsonArray.length() + "个");
                                            if (jsonArray.length() > 0) {
                                                // Each element is parsed into the sync* fields and
                                                // saved before the next one overwrites them.
                                                for (int i = 0; jsonArray.length() > i; i++) {
                                                    JSONObject trigger = (JSONObject) jsonArray.get(i);
                                                    if (trigger.has("deviceId")) {
                                                        syncDeviceId = trigger.getString("deviceId");
                                                    }
                                                    if (trigger.has("cycleFlag")) {
                                                        syncCycleFlag = trigger.getString("cycleFlag");
                                                    }
                                                    if (trigger.has("startLimitValue")) {
                                                        // Missing keys become the text "null", which
                                                        // saveTimeData turns back into a Java null.
                                                        syncStartLimitValue = trigger.getString("startLimitValue");
                                                    } else {
                                                        syncStartLimitValue = "null";
                                                    }
                                                    if (trigger.has("startAction")) {
                                                        syncStartAction = trigger.getString("startAction");
                                                    }
                                                    if (trigger.has("endLimitValue")) {
                                                        syncEndLimitValue = trigger.getString("endLimitValue");

                                                    }
                                                    if (trigger.has("endAction")) {
                                                        syncEndAction = trigger.getString("endAction");

                                                    }
                                                    if (trigger.has("ctrlItem")) {
                                                        syncCtrlItem = trigger.getString("ctrlItem");
                                                    }
                                                    if (trigger.has("shiftValue")) {
                                                        syncShiftValue = trigger.getString("shiftValue");
                                                    }
                                                    if (trigger.has("index")) {
                                                        syncIndex = trigger.getString("index");
                                                    }
                                                    if (trigger.has("startTime")) {
                                                        syncStartTime = trigger.getString("startTime");
                                                    } else {
                                                        syncStartTime = "null";
                                                    }
                                                    if (trigger.has("endTime")) {
                                                        syncEndTime = trigger.getString("endTime");
                                                        // An empty end time is stored as the text "null" as
                                                        // well, so saveTimeData can compare it without a
                                                        // null check.
                                                        boolean emptyOrNull = StringUtils.isEmptyOrNull(syncEndTime);
                                                        if (emptyOrNull) {
                                                            syncEndTime = "null";
                                                        }
                                                    } else {
                                                        syncEndTime = "null";
                                                    }
                                                    if (trigger.has("startTaskid")) {
                                                        syncStartTaskId = trigger.getString("startTaskid");
                                                    } else {
                                                        syncStartTaskId = "null";
                                                    }
                                                    if (trigger.has("endTaskid")) {
                                                        syncEndTaskId = trigger.getString("endTaskid");
                                                    } else {
                                                        syncEndTaskId = "null";
                                                    }
                                                    if (trigger.has("customLoop")) {
                                                        syncCustomLoop = trigger.getString("customLoop");
                                                    }
                                                    if (trigger.has("timingId")) {
                                                        syncTimingId = trigger.getString("timingId");
                                                    }
                                                    if (trigger.has("state")) {
                                                        syncTaskState = trigger.getString("state");
                                                    } else {
                                                        syncTaskState = "null";
                                                    }
                                                    saveTimeData();

                                                }

                                            }
                                        }
                                    } else if ("82208".equals(type)) {
                                        Log.e(TAG, "同步定时失败");
                                    } else {
                                        Log.e(TAG, "定时不存在");
                                    }
                                }
                            }

                        } catch (JSONException | XmlPullParserException | IOException e) {
                            // The old rows are deleted before the timing array is parsed, so a
                            // malformed array leaves them deleted while syncFailed keeps the shown
                            // list.
                            syncFailed = true;
                            e.printStackTrace();
                        }
                    } else {
                        // A virtual device has no server copy, so its rows are read from the
                        // database on the pool thread.
                        refreshData = devTimeDao.searchDevTimesByDevNum(device.getDeviceId());
                    }
                }
            });
        }


    }

    /**
     * 通知服务器删除定时数据
     */
    private void deletDevTimes(DevTimes delDevTimes) {
        // A new single-thread executor per call runs the server delete; nothing is sent for a
        // virtual device.
        ExecutorService service = Executors.newSingleThreadExecutor();
        if (!device.getHomeId().equals("-1")) {
            service.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Request body: timing id and user id, sent with the "delectTimingDevice"
                        // method name.
                        jsonObject.put("timingId", delDevTimes.getTimingId());
                        jsonObject.put("userId", userId);
                        String webData = LoginNet.reportingDevServer(jsonObject, "delectTimingDevice");
                        if (!StringUtils.isEmpty(webData)) {
                            Log.d(TAG, "添加房间返回数据：" + webData);
                            JSONObject json = new JSONObject(webData);
                            if (json.has("type")) {
                                String type = json.getString("type");
                                // "82202" and "82204" both count as deleted and go on to the
                                // database step. Any other type reports failure, and a reply
                                // without a type is only logged.
                                if ("82202".equals(type)) {
                                    handler.sendEmptyMessage(DELETE_DATA_SUCCESS);
                                } else if ("82204".equals(type)) {
                                    handler.sendEmptyMessage(DELETE_DATA_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(DELETE_DATA_FAILED);
                                }
                            } else {
                                Log.i(TAG, "服务器异常");
                            }
                        } else {
                            // An empty or null reply posts SERVER_EXCEPTION; the exceptions below
                            // are only printed and post nothing.
                            handler.sendEmptyMessage(SERVER_EXCEPTION);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 电器定时删除设备定时数据
     */
    private void deleteDeviceDevTimesDB(DevTimes delDevTimes) {
        boolean result = false;
        // A row is deleted by its start task id when it has one, otherwise by its close task id. A
        // row with neither sends DELETE_DATA_FAILED.
        if (delDevTimes.getStartTaskId() != null) {
            result = devTimeDao.deleteDevTimes(delDevTimes.getDevNum(), delDevTimes.getStartTaskId());
        } else if (delDevTimes.getCloseTaskId() != null && delDevTimes.getStartTaskId() == null) {
            result = devTimeDao.deleteCloseDevTimes(delDevTimes.getDevNum(), delDevTimes.getCloseTaskId());
        }
        // Success removes the row at mPosition from the list through DELETE_LOCAL_DATA_SUCCESS.
        if (result) {
            Log.i(TAG, "result:" + result);
            handler.sendEmptyMessage(DELETE_LOCAL_DATA_SUCCESS);
        } else {
            handler.sendEmptyMessage(DELETE_DATA_FAILED);
        }
    }

    /**
     * 删除虚拟设备的动作码表里面的数据
     *
     * @param devTimes
     */
    private void deleteVIRDeviceModelDatas(DevTimes devTimes) {

        // Uses the same task-id choice as deleteDeviceDevTimesDB, but reports through
        // DELETE_VIR_DATA_SUCCESS because no device or server step came first.
        boolean result = false;
        if (devTimes.getStartTaskId() != null) {
            result = devTimeDao.deleteDevTimes(devTimes.getDevNum(), devTimes.getStartTaskId());
        } else if (devTimes.getCloseTaskId() != null && devTimes.getStartTaskId() == null) {
            result = devTimeDao.deleteCloseDevTimes(devTimes.getDevNum(), devTimes.getCloseTaskId());
        }
        if (result) {
            handler.sendEmptyMessage(DELETE_VIR_DATA_SUCCESS);
        } else {
            handler.sendEmptyMessage(DELETE_DATA_FAILED);
        }

    }

    private void syncThreadThere() {
        // Watchdog for a delete: after 3 s, or on interrupt, it posts DELETE_DEVICE_DATA_FALIED
        // unless a reply has set isReceiveInformation.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(DELETE_DEVICE_DATA_FALIED);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(DELETE_DEVICE_DATA_FALIED);
                    }

                }
            }
        });
    }

    private void receiveDeviceInformation(DataInputStream in) {
        // Reads device replies into a 400-byte buffer until isThreadRun becomes false or the
        // stream ends. A longer reply arrives over several reads.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {

                byte[] temp = new byte[400];
                while (isThreadRun) {
                    Log.i(TAG, "等待收取设备回复信息");
                    try {
                        int count = dataInput.read(temp);
                        // -1 means the device closed the stream, which ends the loop without a
                        // message.
                        if (count == -1) {
                            break;
                        }
                        // Reads shorter than 14 bytes are skipped and are not counted as replies.
                        if (count < 14) {
                            Log.i(TAG, "过滤消息小于长度是14的");
                            continue;
                        }
                        String s = new String(temp, 0, count, "utf-8");
                        Log.i(TAG, "收到设备的信息" + s);
                        Bundle data = DeviceDataJsonUtils.getDeviceDatas(s);
                        receiveDeviceInformationCount++;
                        // Reply 1 posts a result. Reply 2 hits continue, but the finally block
                        // still runs, sets isThreadRun false and closes the connection, so the
                        // loop ends after two replies.
                        if (receiveDeviceInformationCount == 2) {
                            continue;
                        }
                        // A reply that DeviceDataJsonUtils cannot parse into a Bundle is reported
                        // as a timeout.
                        if (data != null) {
                            Log.i(TAG, "---删除回复值data---" + data);
                            handler.sendEmptyMessage(DELETE_DEVICE_DATA_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(DELETE_DEVICE_DATA_FALIED);
                        }
                    } catch (IOException e) {
                        // A read error reports a timeout, releases the streams and socket and
                        // ends the loop.
                        if (handler != null) {
                            handler.sendEmptyMessage(DELETE_DEVICE_DATA_FALIED);
                        }

                        e.printStackTrace();

                        if (dataInput != null) {
                            try {
                                dataInput.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();

                            }
                        }

                        if (commandOut != null) {
                            commandOut.close();
                            commandOut = null;

                        }
                        // The socket is closed only while it is still connected.
                        if (socket != null && socket.isConnected()) {
                            try {
                                socket.close();
                                socket = null;
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                        }


                        break;
                    } finally {
                        if (receiveDeviceInformationCount == 2) {//接受次数到了2次再关闭socket
                            isThreadRun = false;
                            if (socket != null && socket.isConnected()) {

                                if (dataInput != null) {
                                    try {
                                        dataInput.close();
                                        dataInput = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (commandOut != null) {
                                    commandOut.close();
                                    commandOut = null;
                                }
                                try {
                                    socket.close();
                                    socket = null;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

            }
        });
    }

    private void dismissDialog() {
        // hide rather than dismiss, so the same dialog can be shown for the next delete; onDestroy
        // dismisses it.
        if (dataLoadingDialog != null) {
            dataLoadingDialog.hide();
        }
    }

    private void showDialog() {
        // The null check covers calls that arrive after onDestroy has released the dialog.
        if (dataLoadingDialog != null) {
            dataLoadingDialog.show();
        }
    }

    /**
     * 查询数据库定时数据并刷新列表
     */
    private class SearchDeviceModels extends AsyncTask<Void, Void, List<DevTimes>> {

        /**
         * Under flag 3 the query is limited to the relation's sub-device index. Both branches
         * return the query result whatever its size, so the size checks only decide what is
         * logged.
         */
        @Override
        protected List<DevTimes> doInBackground(Void... params) {
            Log.i(TAG, "更新定时devcie--->" + device);
            if (devTimeDao == null) {
                // 实例化数据查询
                devTimeDao = new DevTimeDao(DeviceTimingActivity.this);
            }
            List<DevTimes> devTimes1;
            if (flag == 3) {
                devTimes1 = devTimeDao.searchDevTimesByIndex(relaDevices.getcDevIndex(), device.getDeviceId());
                //查询model数据
                if (devTimes1 != null) {
                    if (devTimes1.size() > devTimes.size()) {
                        Log.i(TAG, "" + devTimes1.size());
                        return devTimes1;
                    }

                }
            } else {
                devTimes1 = devTimeDao.searchDevTimesByDevNum(device.getDeviceId());
                if (devTimes1 != null) {
                    if (devTimes1.size() > devTimes.size()) {
                        Log.i(TAG, "" + devTimes1.size());
                    }

                }
            }
            return devTimes1;

        }

        /**
         * Replaces the shown rows in place only when a result exists and the page still has its
         * list.
         */
        @Override
        protected void onPostExecute(List<DevTimes> devTimes1) {
            super.onPostExecute(devTimes);
            if (devTimes1 != null && devTimes != null) {
                devTimes.clear();
                devTimes.addAll(devTimes1);
                Log.i(TAG, "devTime" + devTimes.size());
                modelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Observer callback from the MQTT service; this page does nothing with the topic or the body.
     */
    @Override
    public void update(String topic, DevcieMessageBody body) {

    }


    //将定时数据保存到数据库中
    private void saveTimeData() {
        // Runs on the sync thread once per server element and reads the sync* fields. The device
        // is found by server sid, and its master relation, if any, sets the master device number.
        Device device = deviceDao.searchHomeToDeviceSid(syncDeviceId);
        RelaDevices master = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
        DevTimes devTimes = new DevTimes();
        devTimes.setDevNum(device.getDeviceId());
        devTimes.setcycleFlag(syncCycleFlag);
        // A missing state is stored as "1", which the long-click handler treats as enabled.
        if (StringUtils.isEmptyOrNull(syncTaskState)) {
            devTimes.setTimesTaskState("1");
        } else {
            devTimes.setTimesTaskState(syncTaskState);
        }
        // When isEmptyOrNull reports no start limit value and flag is not 1, the limit comes from
        // the start action, with "0" stored as "4". Under flag 1 the limit is left unset.
        if (StringUtils.isEmptyOrNull(syncStartLimitValue)) {
            if (flag != 1) {
                if(syncStartAction!=null){
                    if (syncStartAction.equals("0")) {
                        devTimes.setLimitValue("4");
                    }else{
                        devTimes.setLimitValue(syncStartAction);
                    }
                }else{
                    devTimes.setLimitValue(null);
                }
            }
        } else {
            devTimes.setLimitValue(syncStartLimitValue);
        }
        // The end limit follows the same rule, using the end action.
        if (StringUtils.isEmptyOrNull(syncEndLimitValue)) {

            if (flag != 1) {
                if(syncEndAction!=null){
                    if (syncEndAction.equals("0")) {
                        devTimes.setCloseLimitValue("4");
                    }else{
                        devTimes.setCloseLimitValue(syncEndAction);
                    }
                }else{
                    devTimes.setCloseLimitValue(null);
                }

            }
        } else {
            devTimes.setCloseLimitValue(syncEndLimitValue);
        }
        // An empty start action is stored as null; the end action is stored as received.
        devTimes.setStartAck(StringUtils.isEmptyOrNull(syncStartAction) ? null : syncStartAction);
        devTimes.setCloseAck(syncEndAction);
        devTimes.setCtrlItem(syncCtrlItem);
        // The shift value defaults to "1" when the server sends none.
        devTimes.setShiftValue(StringUtils.isEmptyOrNull(syncShiftValue) ? "1" : syncShiftValue);
        // Missing fields were stored as the text "null" while parsing and are turned back into
        // Java null here. syncIndex has no such default, so it stays null until an element sets
        // it.
        devTimes.setcDevIndex(syncIndex == null || syncIndex.equals("null") ? null : syncIndex);
        devTimes.setDeviceStartTime(StringUtils.isEmptyOrNull(syncStartTime) ? null : syncStartTime);//startTime
        // syncEndTime, syncStartTaskId and syncEndTaskId are never null here because parsing gives
        // each a "null" text default, so equals can be called directly.
        devTimes.setDeviceCloseTime(syncEndTime.equals("null") ? null : syncEndTime);//endTime
        devTimes.setStartTaskId(syncStartTaskId.equals("null") ? null : syncStartTaskId);//startTaskId
        devTimes.setCloseTaskId(syncEndTaskId.equals("null") ? null : syncEndTaskId);
        devTimes.setWeekLoop(syncCustomLoop);//customLoop
        devTimes.setTimingId(syncTimingId);
        devTimes.setUserId(userId);
        // The master relation holds the master's server sid, which is turned into its local device
        // id.
        if (master != null) {
            devTimes.setMasterDevNum(deviceDao.searchDeviceByDeviceSid(master.getMDevicesId()).getDeviceId());
        }
        // For a device whose purpose is "空调" (air conditioner), each limit value is split by
        // character position and the row type is set to "6".
        if (device.getDevicePurpose().equals("空调")) {

            if (!StringUtils.isEmptyOrNull(syncStartLimitValue)) {
                // Characters 0-2 hold the temperature as hex, turned into decimal text (for
                // example "1A" gives "26"). Characters 2-8 hold the wind level and the two
                // directions, 12-14 the model, and 8-12 are not read. A value shorter than 14
                // characters makes substring throw.
                String airTemp = syncStartLimitValue.substring(0, 2);
                devTimes.setAirStartTemp(ByteUtil.hexStrToDecString(airTemp));
                String airWindy = syncStartLimitValue.substring(2, 4);
                devTimes.setWindyLevel(airWindy);
                String manual = syncStartLimitValue.substring(4, 6);
                devTimes.setWindyManualDirection(manual);
                String automatic = syncStartLimitValue.substring(6, 8);
                devTimes.setWindyAutomaticDirection(automatic);
                String airModel = syncStartLimitValue.substring(12, 14);
                devTimes.setAirModel(airModel);
                Log.e(TAG, "syncStartLimitValue:--" + syncStartLimitValue + "--airTemp--" + airTemp + "--airWindy--" + airWindy + "--manual--" + manual + "--automatic--" + automatic + "--airModel--" + airModel);
            }

            // End values overwrite the wind and model fields that the start value set, so a row
            // with both limits keeps the end settings.
            if (!StringUtils.isEmptyOrNull(syncEndLimitValue)) {
                String airTemp = syncEndLimitValue.substring(0, 2);
                devTimes.setAirEndTemp(ByteUtil.hexStrToDecString(airTemp));
                String airWindy = syncEndLimitValue.substring(2, 4);
                devTimes.setWindyLevel(airWindy);
                String manual = syncEndLimitValue.substring(4, 6);
                devTimes.setWindyManualDirection(manual);
                String automatic = syncEndLimitValue.substring(6, 8);
                devTimes.setWindyAutomaticDirection(automatic);
                String airModel = syncEndLimitValue.substring(12, 14);
                devTimes.setAirModel(airModel);
                Log.e(TAG, "subEndLimitValue:--" + syncEndLimitValue + "--airTemp--" + airTemp + "--airWindy--" + airWindy + "--manual--" + manual + "--automatic--" + automatic + "--airModel--" + airModel);
            }
            devTimes.setType("6");
        }
        // Any existing row with the same device and timing id is removed first, so repeated syncs
        // leave one row per timing.
        devTimeDao.deleteForTimeId(device.getDeviceId(), syncTimingId);
        devTimeDao.insertDevTime(devTimes);

        // Every row is saved to the database, but under flag 3 only rows with this page's
        // sub-device index are staged for the list.
        if (flag == 3 && relaDevices != null) {
            if (devTimes.getcDevIndex().equals(relaDevices.getcDevIndex())) {
                refreshData.add(devTimes);
            }
        } else {
            refreshData.add(devTimes);

        }

    }

    private void closeSocket() {
        // Releases the TCP streams and socket after a timeout so that the next delete starts a
        // fresh connection.
        if (dataInput != null) {

            try {
                dataInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        if (commandOut != null) {
            commandOut.close();
            commandOut = null;
        }
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page directly and returns false instead of passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键的id
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshByMsg(EventTimeBean eventTimeBean) {
        // Runs on the main thread. "循环定时刷新" reports a row removed (true) or a failure, "循环定时删除"
        // goes on with the delete chain as if the device had replied, and "任务状态修改" syncs again on
        // success.
        String msg = eventTimeBean.getMsg();
        boolean isTrue = eventTimeBean.isBoolean();
        if (msg.equals("循环定时刷新")) {
            if (isTrue) {
                handler.sendEmptyMessage(DELETE_VIR_DATA_SUCCESS);
            } else {
                handler.sendEmptyMessage(DELETE_DATA_FAILED);
            }
        } else if (msg.equals("循环定时删除")) {
            // Goes through the same server or database deletion as a device reply, using
            // mPosition.
            handler.sendEmptyMessage(DELETE_DEVICE_DATA_SUCCESS);
        } else if (msg.equals("任务状态修改")) {
            if (isTrue) {
                updateTimesData();
            } else {
                ToastUtils.show("定时任务配置失败！");
            }
        }
    }

    /**
     * The message texts that onEventRefreshByMsg compares against.
     */
    public static final String REFRESH_TIMES_VIEW = "循环定时刷新";
    public static final String REFRESH_TIMES_VIEW_DELETE = "循环定时删除";
    public static final String REFRESH_TIMES_VIEW_UPDATE = "任务状态修改";

    @Override
    protected void getDataAgain() {
        // Only device is used without a null check elsewhere; masterDev, relaDevices and roomId
        // may be null when the extras are missing.
        device = (Device) getIntent().getSerializableExtra("device");
        masterDev = (Device) getIntent().getSerializableExtra("cDevice");
        relaDevices = (RelaDevices) getIntent().getSerializableExtra("relaDevices");
        roomId = (String) getIntent().getSerializableExtra("roomId");
        // Every call reads the same "other" key, so only the last one decides: flag is the "other"
        // value when present, otherwise 11.
        flag = getIntent().getExtras().getInt("other", 1);
        flag = getIntent().getExtras().getInt("other", 2);
        flag = getIntent().getExtras().getInt("other", 3);
        flag = getIntent().getExtras().getInt("other", 4);
        flag = getIntent().getExtras().getInt("other", 5);
        flag = getIntent().getExtras().getInt("other", 10);
        flag = getIntent().getExtras().getInt("other", 11);
        linkageDeviceOperation = new LinkageDeviceOperation(this);
        // Local mode forces network type 0, so sendDelCommands takes the UDP branch for this
        // device.
        if (isLocalModel()) {
            device.setDeviceNetworkType(0);
        }
    }
}
