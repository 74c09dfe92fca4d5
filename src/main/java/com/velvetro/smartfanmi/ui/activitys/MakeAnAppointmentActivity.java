/*
 * Lists one device's scheduled orders and lets the user add, edit and delete them. Each start and
 * each pull refresh runs syncAppointment, which fills refreshData under refreshLock, and about 2
 * seconds later UPDATE_DATA copies that buffer into devOrders, the adapter's list. Deleting a
 * future order first sends the device a command whose control code waits in cmdIdArrayList. The
 * reply, matched in update(), makes the handler chain the server or database delete and then
 * remove the row at mPosition. Background jobs report only by posting what codes to the handler,
 * which runs on the UI thread.
 */
package com.velvetro.smartfanmi.ui.activitys;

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

import com.velvetro.smartfanmi.DeviceOperation.CheckDeviceTaskOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.adapter.DevOrderAdapter;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.Refreshview;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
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

/**
 * 类描述 预约页面
 */
public class MakeAnAppointmentActivity extends BaseActivity implements View.OnClickListener, IDeviceInfomationObserver {
    private static final String TAG = MakeAnAppointmentActivity.class.getName();
    /**
     * Created in initData and shut down in onDestroy. Every background job here (server sync,
     * server delete, the reply timeout) is submitted to it, so jobs can only be queued between
     * those two calls.
     */
    private ExecutorService threadPool = null;
    // 定义线程池，减少线程创建销毁的消耗
    private List<String> cmdIdArrayList;
    /**
     * Built with the no-argument constructor while the activity is constructed, so every case
     * below runs on the UI thread. Pool jobs and update() only post what codes to it, and
     * onDestroy nulls it so sendIfAttached drops posts that come in late.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE_DATA_FAILED:
                    dismissDialog();
                    ToastUtils.show(getResources().getString(R.string.delete_failed));
                    break;
                case DELETE_DATA_SUCCESS:
                    dismissDialog();
                    // Removing by mPosition relies on the index chosen at the long press still
                    // pointing at the same order when the delete chain finishes.
                    devOrders.remove(mPosition);
                    devOrderAdapter.notifyDataSetChanged();
                    ToastUtils.show(getResources().getString(R.string.delete_success));
                    break;
                //接受到设备发送回来的消息
                case DELETE_DEVICE_DATA_SUCCESS:
                    // Marks the device reply as received, so the pending syncThreadTimeout job
                    // does not post DEVICE_OFFLINE when its 5 seconds run out.
                    isReceiveInformation = true;
                    LinkageDeviceBean linkageDeviceBean = null;
                    // The device has accepted the delete; what follows depends on isLocalModel()
                    // and a linkage record. Only flags 3 and 5 look one up, so for any other flag
                    // linkageDeviceBean stays null and the plain path runs.
                    if (isLocalModel()) {
                        switch (flag) {
                            case 3:
                                linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(), roomId);
                                break;
                            case 5:
                                linkageDeviceBean = linkageDeviceDao.tapsToSearchLinkage(device.getDeviceId());
                                break;
                        }
                        if (linkageDeviceBean != null) {
                            // With a linkage record the database row is deleted by task id alone,
                            // while deleteDeviceModelData matches device number and task id.
                            if (devOrderDao.deleteDevOrder(devOrders.get(mPosition).getTaskId())) {
                                handler.sendEmptyMessage(DELETE_DATA_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(DELETE_DATA_FAILED);
                            }
                        } else {
                            // Posts DELETE_DATA_SUCCESS or DELETE_DATA_FAILED itself, and that
                            // message then updates the list.
                            deleteDeviceModelData(devOrders.get(mPosition));
                        }
                    } else {
                        switch (flag) {
                            case 3:
                                linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(), roomId);
                                break;
                            case 5:
                                linkageDeviceBean = linkageDeviceDao.tapsToSearchLinkage(device.getDeviceId());
                                break;
                        }
                        if (linkageDeviceBean != null) {
                            // This server call runs here on the UI thread, and its boolean result
                            // picks the success or the failure message.
                            if (linkageDeviceOperation.deleteDeviceOrderToServer(devOrders.get(mPosition))) {
                                handler.sendEmptyMessage(DELETE_DATA_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(DELETE_DATA_FAILED);
                            }
                        } else {
                            // Runs on the pool and answers with DELETE_SERVER_DATA_SUCCESS, which
                            // leads to the local delete in the next case, or with a failure
                            // message.
                            deviceModelUploadingServer(devOrders.get(mPosition));
                        }
                    }
                    break;
                //=============================删除后台服务器数据=====================================
                case DELETE_SERVER_DATA_SUCCESS:
                    //删除本地数据库
                    deleteDeviceModelData(devOrders.get(mPosition));
                    break;
                // Virtual-home orders are removed only from the database, so this case ends the
                // delete the same way as DELETE_DATA_SUCCESS, with no device or server step.
                case DELETE_VIR_DATA_SUCCESS:
                    //删除虚拟体验馆本地的数据库
                    dismissDialog();
                    ToastUtils.show(getResources().getString(R.string.delete_success));
                    devOrders.remove(mPosition);
                    devOrderAdapter.notifyDataSetChanged();
                    break;
                // Posted about 2 seconds after a sync starts, from onStart or from a pull refresh.
                // It swaps the whole list for refreshData and then empties the buffer.
                case UPDATE_DATA:
                    // The sync dialog is hidden, not dismissed, because onStart shows the same
                    // instance again each time the screen starts.
                    if (syncDataLoadingDialog.isShowing()) {
                        syncDataLoadingDialog.hide();
                    }
                    synchronized (refreshLock) {
                        if (refreshData != null) {
                            // devOrders is null only after onDestroy, and then the list is left
                            // alone.
                            if (devOrders != null) {
                                devOrders.clear();
                                devOrders.addAll(refreshData);
                                devOrderAdapter.notifyDataSetChanged();
                                refreshData.clear();
                            }
                        }
                    }
                    ToastUtils.show("刷新成功");
                    break;
                case SERVER_EXCEPTION:
                    dismissDialog();
                    ToastUtils.show("服务器异常");
                    break;
                // Posted by syncThreadTimeout when no device reply arrived within 5 seconds of
                // sendCommand.
                case DEVICE_OFFLINE:
                    if (dataLoadingDialog != null) {
                        dataLoadingDialog.dismiss();
                    }
                    ToastUtils.show("连接超时,请检查您的设备");
                    isReceiveInformation = false;
                    break;
                // Any what code without its own case, including 3, which no constant uses, only
                // hides the loading dialog.
                default:
                    dismissDialog();
                    break;
            }
        }
    };
    private LinearLayout ivAddMake;
    private ImageView btn_finish;
    /**
     * Bytes of the last delete command built in sendCommand. They are sent by MQTT or by
     * udpConnectDevice, depending on the device network type.
     */
    private byte[] command;// 发送的命令
    /**
     * Set to true only by the DELETE_DEVICE_DATA_SUCCESS case. It is read by the timeout job on a
     * pool thread to decide whether to report the device offline.
     */
    private boolean isReceiveInformation = false;
    //创建套接字
    private Socket mSocket;
    private PrintStream commandOut;// 创建一个本地打印输出流对象
    private DataInputStream dataInput;// 创建一个本地数据输入流的对象
    /**
     * Index into devOrders of the order being deleted. It is set before a delete starts and read
     * by the handler cases that delete that order's data and remove its row.
     */
    private int mPosition;
    //下方设备信息对象
    private Device device;
    /**
     * Read from the "cDevice" extra and passed on to the editors as "masterDevice".
     */
    private Device masterDev;
    private com.velvetro.smartfanmi.widget.Refreshview refreshview;
    private ListView lvMakes;
    private DevOrderDao devOrderDao;
    private Dialog dataLoadingDialog;
    private Dialog syncDataLoadingDialog;
    /**
     * Backing list of devOrderAdapter. UPDATE_DATA replaces its content, and onActivityResult and
     * the delete cases change it in place, all on the UI thread.
     */
    private List<DevOrder> devOrders;
    /**
     * The two parts of a delete command's control code. cmdIdTimeInteger is the current time in
     * whole minutes, cut to int, and cmdId2 is a sequence number that sendCommand sets to 1.
     */
    private Short cmdId2;
    private Integer cmdIdTimeInteger;
    private DevOrderAdapter devOrderAdapter;
    private boolean isThreadRun = false;
    //===============同步预约===============
    private String userId;
    LinkageDeviceDao linkageDeviceDao;
    private String roomId;
    /**
     * Fields of the server entry being parsed in syncAppointment. They are written there under
     * refreshLock and read back by saveOrderData, so they serve as that method's arguments.
     */
    private String syncDevNum;
    private String syncTaskId;
    private String syncStartTime;
    private String syncCycleFlag;
    private String syncStartAck;
    private String syncLimitValue;
    private String syncCtrlItem;
    private String syncShiftValue;
    private String syncIndex;
    /**
     * Set by splicingTheme in onStart. publishTheme is the topic delete commands are published to,
     * and subscribeTheme is the only topic update() accepts.
     */
    private String publishTheme;
    /**
     * Screen kind from the "other" extra. The code branches on 1, 2, 3, 4, 5, 10 and 11: 4 opens
     * the air-conditioner editor, and 3 and 5 check linkage records.
     */
    private int flag;
    private String subscribeTheme;
    private String subscribeServerTheme;
    /**
     * What codes for the handler. They must stay distinct, because the switch picks the case by
     * value alone.
     */
    private static final int DELETE_DATA_FAILED = 0;// 删除失败
    private static final int DELETE_DATA_SUCCESS = 1;// 删除成功
    private static final int DELETE_DEVICE_DATA_SUCCESS = 2;// 删除成功
    private static final int DELETE_SERVER_DATA_SUCCESS = 4;// 删除后台服务器成功
    private static final int DELETE_VIR_DATA_SUCCESS = 5;// 删除虚拟体验馆本地成功
    /**
     * Request code for editors started for a result; onActivityResult ignores any other code.
     */
    private static final int REQUEST_CODE_ONE = 1002; // 预约页面
    private static final int UPDATE_DATA = 6;// 刷新数据
    private static final int SERVER_EXCEPTION = 7;// 服务器异常
    private static final int DEVICE_OFFLINE = 8;// 设备离线；
    /**
     * Buffer that a sync fills and UPDATE_DATA drains into devOrders. The server branch of
     * syncAppointment clears and fills it in place, while the database branches replace the
     * reference with the list the DAO returns.
     */
    List<DevOrder> refreshData;
    private final Object refreshLock = new Object();
    private InfraredMatchingDao infraredMatchingDao;
    private RelaDevicesDao relaDevicesDao;
    private AppContext app;
    /**
     * Its onResume is called once, in loadViewLayout, and its onDestroy in onDestroy, so its
     * lifetime matches this activity's and not each resume.
     */
    private CheckDeviceTaskOperation checkDeviceTaskOperation;
    /**
     * Related-device record from the "relaDevices" extra. When flag is 3, its index decides which
     * synced orders reach the list.
     */
    private RelaDevices relaDevices;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private LinkageDeviceOperation linkageDeviceOperation;

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemake_layout);
        // getDataAgain runs first so device and flag are set before any listener can fire.
        // findViewById must come before initData, which attaches the adapter and listeners to
        // those views.
        getDataAgain();
        findViewById();
        loadViewLayout();
        initData();

    }


    @Override
    protected void loadViewLayout() {
        userId = TimeBucketUtil.getUserId(this);
        // Created here, so the buffer exists before onStart's first sync writes to it.
        refreshData = new ArrayList<>();
        linkageDeviceOperation = new LinkageDeviceOperation(this);
        checkDeviceTaskOperation = new CheckDeviceTaskOperation(this);
        checkDeviceTaskOperation.onResume();
    }

    @Override
    protected void findViewById() {
        refreshview = (Refreshview) findViewById(R.id.devicemake_layout);
        lvMakes = (ListView) findViewById(R.id.lv_devicemake);
        ivAddMake = (LinearLayout) findViewById(R.id.ivdevice_addmake);
        btn_finish = (ImageView) findViewById(R.id.iv_settime_back);
    }

    public void initData() {
        //获取单例
        app = AppContext.getInstance();
        mqttReceiveDeviceInformationService = app.getMqttReceiveDeviceInformationService();
        setTitle("预约");
        // The pool, dialogs and DAOs must exist before onStart, which shows syncDataLoadingDialog
        // and submits the first sync.
        threadPool = Executors.newCachedThreadPool();
        dataLoadingDialog = DataInitDialog.createLoadingDialog(this,
                getResources().getString(R.string.delete_now));
        syncDataLoadingDialog = DataInitDialog.createLoadingDialog(this,
                getResources().getString(R.string.sync_data_dialog));
        infraredMatchingDao = new InfraredMatchingDao(app);
        linkageDeviceDao = new LinkageDeviceDao(app);
        relaDevicesDao = new RelaDevicesDao(this);
        devOrderDao = new DevOrderDao(this);
        // The adapter is given this very list. All later code clears and refills it in place
        // instead of replacing it, so the adapter keeps seeing the current orders.
        if (devOrders == null) {
            devOrders = new ArrayList<DevOrder>();
        }
        cmdIdArrayList = new ArrayList<>();
        if (devOrderAdapter == null) {
            devOrderAdapter = new DevOrderAdapter(this, devOrders);
            lvMakes.setAdapter(devOrderAdapter);
        }
        ivAddMake.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        //同步数据
        refreshview.setOnRefreshListener(new Refreshview.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Blocks for 2 seconds after starting the sync. For a server sync that pause is
                // all the time the pool job gets before UPDATE_DATA copies whatever refreshData
                // then holds.
                try {
                    syncAppointment(device);
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshview.finishRefreshing();
                handler.sendEmptyMessage(UPDATE_DATA);
            }
        }, 0);

        lvMakes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Both times are read before the dialog, so the confirm handler uses this
                // position's values. Whichever of the two is null decides which other time is
                // compared with the current time.
                final String sTime = devOrders.get(position).getStartTime();
                final String cTime = devOrders.get(position).getCloseTime();
                Log.i(TAG, "长按");
                showCommonDialog("提示", "确定要删除此设备预约吗？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showDialog();
                                // Virtual-home devices (home id "-1") skip the device and the
                                // server and only delete the database row.
                                if ("-1".equals(device.getHomeId())) {
                                    deleteVIRDeviceModelData(devOrders.get(position), position);
                                } else {
                                    // Other devices need a network. Without one the dialog is
                                    // hidden again and nothing is deleted.
                                    if (AppNetWorkUtils.isNetworkAvailable(app)) {
                                        if (sTime == null) {
                                            mPosition = position;
                                            // A time already past means the order is only reported
                                            // to the server and then removed from the database. A
                                            // time still ahead is first cancelled on the device.
                                            // For example, a close time of 1000 ms against a
                                            // current time of 5000 ms takes the server path.
                                            if (Long.parseLong(cTime) < System.currentTimeMillis()) {
                                                //上报服务器，同时删除本地数据库
                                                deviceModelUploadingServer(devOrders.get(position));
                                            } else {
                                                deleteDeviceModel(devOrders.get(position), position);
                                            }
                                        } else if (cTime == null) {
                                            mPosition = position;
                                            if (Long.parseLong(sTime) < System.currentTimeMillis()) {
                                                //上报服务器，同时删除本地数据库
                                                deviceModelUploadingServer(devOrders.get(position));
                                            } else {
                                                deleteDeviceModel(devOrders.get(position), position);
                                            }
                                        }
                                    } else {
                                        dismissDialog();
                                        ToastUtils.show(getResources().getString(R.string.network_failed));
                                    }
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // Returning true consumes the long press, so the item click does not fire as well.
                return true;

            }
        });
        lvMakes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevOrder devOrder = devOrders.get(position);
                Intent intent = new Intent();
                // The order's fields pick the editor. No limit, no shift and no air model means a
                // plain timer, edited with flag 1.
                if (devOrder.getLimitValue() == null && devOrder.getshiftValue() == null && devOrder.getAirModel() == null) {
                    intent.setClass(MakeAnAppointmentActivity.this, HeaterMakeAnAppointmentActivity.class);
                    intent.putExtra("updateDevOrder", devOrder);
                    intent.putExtra("device", device);
                    intent.putExtra("flag", 1);
                    // Started without a result, so the edited order reaches this list only through
                    // the sync that onStart runs when the screen comes back.
                    startActivity(intent);
                } else if (devOrder.getLimitValue() != null && devOrder.getAirModel() == null) {
                    RelaDevicesDao dao = new RelaDevicesDao(app);
                    RelaDevices relaDevices = dao.searchOneMDevicePurpose(device.getDeviceId());
                    String purposeId = device.getPurposeId();
                    // This local flag hides the field of the same name only within this branch.
                    int flag = -1;
                    switch (purposeId) {
                        case "2":
                            flag = 0;
                            break;
                        case "5":
                            flag = 1;
                            break;
                        case "6":
                            flag = 2;
                            break;
                        case "21":
                            flag = 3;
                            break;
                        case "17":
                            flag = 4;
                            break;
                        case "37":
                            flag = 5;
                            break;
                    }
                    switch (flag) {
                        case 0:
                            intent.putExtra("flag", 2);
                            break;
                        case 1:
                            intent.putExtra("flag", 10);
                            break;
                        case 2:
                            intent.putExtra("flag", 11);
                            break;
                        case 3:
                            intent.putExtra("flag", 3);
                            break;
                        case 4:
                            intent.putExtra("flag", 2);
                            break;
                        case 5:
                            intent.putExtra("flag", 2);
                            break;
                    }
                    intent.setClass(MakeAnAppointmentActivity.this, HeaterMakeAnAppointmentActivity.class);
                    intent.putExtra("updateDevOrder", devOrder);
                    intent.putExtra("device", device);
                    intent.putExtra("masterDevice", masterDev);
                    intent.putExtra("relaDevices", relaDevices);
                    startActivity(intent);

                } else if (devOrder.getAirModel() != null
                        || devOrder.getWindyLevel() != null
                        || devOrder.getWindyManualDirection() != null) {
                    // Reached by an air model, or by a wind level or manual direction on an order
                    // with no limit or shift. The order goes under "updateAirDevOrder". An order
                    // that matches none of the three branches opens nothing.
                    intent.setClass(MakeAnAppointmentActivity.this, AirMakeAnAppointmentActivity.class);
                    intent.putExtra("updateAirDevOrder", devOrder);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivdevice_addmake:
                LinkageDeviceBean linkageDeviceBean;
                // The add button's target depends on flag, and a flag without a case does nothing.
                // Editors started for a result hand the new order to onActivityResult; the
                // air-conditioner editor does not, and relies on the sync in onStart.
                switch (flag) {
                    case 3:
                        // A wall linkage in this room gives the editor flag 3, otherwise flag 2;
                        // relaDevices is passed on in both cases.
                        linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(), roomId);
                        Intent intent2 = new Intent();
                        if (linkageDeviceBean == null) {
                            intent2.putExtra("flag", 2);
                        } else {
                            intent2.putExtra("flag", 3);
                        }
                        intent2.putExtra("device", device);
                        intent2.putExtra("relaDevices", relaDevices);
                        intent2.setClass(this, HeaterMakeAnAppointmentActivity.class);
                        startActivityForResult(intent2, REQUEST_CODE_ONE);
                        break;
                    case 2:
                        // A related-device record makes this a linked order, edited with flag 2
                        // and the master device; without one it falls back to a plain order. This
                        // local variable hides the relaDevices field from here to the end of the
                        // switch.
                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                        if (relaDevices != null) {
                            Intent intent = new Intent();
                            intent.putExtra("flag", 2);
                            intent.putExtra("device", device);
                            intent.putExtra("masterDevice", masterDev);
                            intent.setClass(this, HeaterMakeAnAppointmentActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_ONE);
                        } else {
                            toAddOrder();
                        }
                        break;
                    case 1:
                        toAddOrder();
                        break;
                    case 4:
                        // Virtual-home air conditioners open the editor directly. Other devices
                        // first need an infrared matching record, otherwise the user is asked to
                        // match the air conditioner.
                        if (device.getHomeId().equals("-1")) {
                            Intent intent = new Intent();
                            intent.putExtra("device", device);
                            intent.putExtra("masterDevice", masterDev);
                            intent.setClass(this, AirMakeAnAppointmentActivity.class);
                            startActivity(intent);
                        } else {
                            com.velvetro.smartfanmi.bean.InfraredMatching infraredDevice = infraredMatchingDao.getOnecInfraredMathcing(device.getDeviceId());
                            if (infraredDevice == null) {
                                ToastUtils.show("请匹配空调！");
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("device", device);
                                intent.putExtra("masterDevice", masterDev);
                                intent.setClass(this, AirMakeAnAppointmentActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 5:
                        // The lookup here uses taps and room, while the delete case in the handler
                        // uses tapsToSearchLinkage with the device id only. A linkage gives flag
                        // 5, and the room id is passed along.
                        linkageDeviceBean = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), roomId);
                        Intent intent3 = new Intent();
                        intent3.setClass(this, HeaterMakeAnAppointmentActivity.class);
                        if (linkageDeviceBean == null) {
                            intent3.putExtra("flag", 2);
                        } else {
                            intent3.putExtra("flag", 5);
                        }
                        intent3.putExtra("device", device);
                        intent3.putExtra("roomId", roomId);
                        startActivityForResult(intent3, REQUEST_CODE_ONE);
                        break;
                    case 10:
                    case 11:
                        // Flags 10 and 11 follow the flow of case 2 but hand their own value to
                        // the editor as its flag.
                        RelaDevices relaDevices1 = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                        if (relaDevices1 != null) {
                            Intent intent1 = new Intent();
                            if (flag == 10) {
                                intent1.putExtra("flag", 10);
                            } else {
                                intent1.putExtra("flag", 11);
                            }
                            intent1.putExtra("device", device);
                            intent1.putExtra("masterDevice", masterDev);
                            intent1.setClass(this, HeaterMakeAnAppointmentActivity.class);
                            startActivityForResult(intent1, REQUEST_CODE_ONE);
                        } else {
                            toAddOrder();
                        }
                        break;
                }
                break;
            case R.id.iv_settime_back:
                finish();
                break;
        }

    }

    private void toAddOrder() {
        // Opens the heater editor for a plain order with flag 1 and no master or related device.
        Intent intent1 = new Intent();
        intent1.putExtra("device", device);
        intent1.putExtra("flag", 1);
        intent1.setClass(this, HeaterMakeAnAppointmentActivity.class);
        startActivityForResult(intent1, REQUEST_CODE_ONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from editors started with REQUEST_CODE_ONE that carry data are applied. The
        // editor returns the order under "data" and a boolean under "update" that says whether it
        // was an edit.
        if (requestCode == REQUEST_CODE_ONE && data != null) {
            Bundle bundle = data.getExtras();
            Message message = new Message();
            DevOrder devOrder = (DevOrder) bundle.get("data");
            boolean isUpdate = (boolean) bundle.get("update");
            if (isUpdate) {
                // An edited order replaces the entry with the same task id but is appended at the
                // end, so it moves to the bottom. If no entry has that id, the list is unchanged.
                // A new order is simply appended.
                for (int index = 0; index < devOrders.size(); index++) {
                    if (devOrders.get(index).getTaskId().equals(devOrder.getTaskId())) {
                        devOrders.remove(index);
                        devOrders.add(devOrder);
                        break;
                    }
                }
            } else {
                message.obj = devOrder;
                devOrders.add(devOrder);
            }
            // The change lives only in memory here; the next sync in onStart replaces the list
            // from the server or the database.
            if (devOrder != null) {
                lvMakes.requestLayout();
                devOrderAdapter.notifyDataSetChanged();
            }
        }
    }

    private void deleteDeviceModel(final DevOrder devOrder, final int position) {
        // mPosition is set before the command goes out, because the handler case that follows the
        // device reply uses it to find the order.
        mPosition = position;
        sendCommand(devOrder);
    }

    /**
     * 发送删除命令
     *
     * @param devOrder
     */
    private void sendCommand(final DevOrder devOrder) {
        // One command is outstanding at a time. The list is emptied and given this command's code,
        // and update() posts the follow-up when a matching reply removes that last entry.
        cmdIdArrayList.clear();//清除发送命令码数组
        // The minute count is milliseconds / 1000 / 60, cut to int. At 120000 ms it is 2, so with
        // cmdId2 set to 1 the stored code is "21".
        cmdIdTimeInteger = new Integer(new Long((System.currentTimeMillis() / 1000 / 60)).intValue());
        cmdId2 = 1;
        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);//加入新的控制码
        // The builder follows the order's fields. With no air model, no limit and no shift it is a
        // plain timer delete; a limit or a shift gives the related-device delete with the order's
        // index; an air model gives the infrared delete with the index. Each builder is followed
        // at once by getSendByteData() to take its bytes.
        if (devOrder.getAirModel() == null) {
            if (devOrder.getLimitValue() == null && devOrder.getshiftValue() == null) {
                if (devOrder.getLimitValue() == null && devOrder.getshiftValue() == null) {
                    CommandHexSpliceUtils.command_Delete_Time(device, devOrder.getTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0x00, userId);
                    command = DeviceDataJsonUtils.getSendByteData();
                }
            } else {
                CommandHexSpliceUtils.command_Delete_Rel_Time(device, devOrder.getTaskId(), devOrder.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0x00, userId);
                command = DeviceDataJsonUtils.getSendByteData();
            }
        } else if (devOrder.getAirModel() != null) {
            CommandHexSpliceUtils.command_Delete_Infrared_Time(device, devOrder.getTaskId(), devOrder.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0x00, userId);
            command = DeviceDataJsonUtils.getSendByteData();
        }
        // Network type 1 publishes on publishTheme, and type 0 goes through udpConnectDevice. Both
        // then show the dialog and start the 5-second timeout; any other type, or a null device,
        // only shows a toast.
        if (device != null && device.getDeviceNetworkType() == 1) {
            MqttUtils.publish(mqttClient, publishTheme, command);
            showDialog();
            syncThreadTimeout();
            isReceiveInformation = false;
        } else if (device != null && device.getDeviceNetworkType() == 0) {
            isReceiveInformation = false;
            udpConnectDevice.executeUdpClient(device, command);
            showDialog();
            syncThreadTimeout();
        } else {
            ToastUtils.show(getResources().getString(R.string.device_online));
        }
    }

    /**
     * 局域网下连接设备删除预约数据
     */
    private void lanSendCommand() {
        TcpConnectListener connectListener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream printStream, DataInputStream inputStream, Socket mSocket) {
                commandOut = printStream;
                dataInput = inputStream;
                isReceiveInformation = false;
                isThreadRun = true;
                printStream.println(command);
                receiveDeviceInformation(inputStream);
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
                if (mSocket != null) {
                    LogUtil.i(TAG, "socket是否连接：" + mSocket.isConnected());
                    try {
                        mSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        mSocket = new Socket();
        if (device != null) {
            EspTcpIp.connectDevice(device.getIP(), device.getPort(), connectListener, mSocket);
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
        }
    }

    /**
     * 订阅主题和发布主题
     *
     * @param deviceId
     */
    private void splicingTheme(String deviceId) {
        // Topics are the id with a direction prefix: id "A1" gives "app/A1" for publishing,
        // "device/A1" for replies and "server/A1". onStart passes the MAC id here.
        publishTheme = "app/" + deviceId;
        subscribeTheme = "device/" + deviceId;
        subscribeServerTheme = "server/" + deviceId;
    }

    //删除本地数据库预约数据
    private void deleteDeviceModelData(DevOrder devOrder) {
        // Deletes by device number and task id and reports through the handler, whose success case
        // then removes the row at mPosition.
        if (devOrderDao.deleteDevOrder(devOrder.getDevNum(), devOrder.getTaskId())) {
            handler.sendEmptyMessage(DELETE_DATA_SUCCESS);
        } else {
            handler.sendEmptyMessage(DELETE_DATA_FAILED);
        }
    }

    //删除虚拟体验馆本地的预约数据
    private void deleteVIRDeviceModelData(DevOrder devOrder, int position) {
        // mPosition must be set before posting, because DELETE_VIR_DATA_SUCCESS removes the row at
        // that index.
        mPosition = position;
        if (devOrderDao.deleteDevOrder(devOrder.getDevNum(), devOrder.getTaskId())) {
            handler.sendEmptyMessage(DELETE_VIR_DATA_SUCCESS);
        } else {
            handler.sendEmptyMessage(DELETE_DATA_FAILED);
        }
    }

    /**
     * 接受设备返回的信息
     */
    private void receiveDeviceInformation(final DataInputStream inputStream) {
        Runnable runnable;
        runnable = new Runnable() {
            String jsonBack = "";// 接收设备发回的消息
            Bundle data;
            int receiveNum = -1;

            public void run() {
                byte[] buf = new byte[400];
                while (isThreadRun) {
                    Log.i(TAG, "等待收取设备回复信息");
                    try {
                        receiveNum = dataInput.read(buf);
                        if (receiveNum < 14) {
                            Log.i(TAG, "通信包长度小于14");
                        } else {
                            jsonBack = new String(buf, 0, receiveNum, "utf-8");
                            Log.i(TAG, "收到设备的信息" + jsonBack);
                            data = new Bundle();
                            data = DeviceDataJsonUtils.getDeviceDatas(jsonBack);
                            Log.e(TAG, data + "-----data是否为空-----");
                            if (data != null) {
                                handler.sendEmptyMessage(DELETE_DEVICE_DATA_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(DELETE_DATA_FAILED);
                            }
                        }
                    } catch (IOException e) {
                        if (handler != null) {
                            handler.sendEmptyMessage(DELETE_DATA_FAILED);
                        }
                        e.printStackTrace();
                        if (dataInput != null) {
                            try {
                                dataInput.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (commandOut != null) {
                            commandOut.close();
                            commandOut = null;
                        }
                        if (mSocket != null && mSocket.isConnected()) {
                            try {
                                mSocket.close();
                                mSocket = null;
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } finally {
                        isThreadRun = false;
                        if (mSocket != null && mSocket.isConnected()) {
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
                            try {
                                mSocket.close();
                                mSocket = null;
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        threadPool.execute(runnable);
    }

    /**
     * 删除服务器的预约数据,上传到服务器
     *
     * @param devOrder
     */
    private void deviceModelUploadingServer(final DevOrder devOrder) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // For virtual-home orders the job returns without posting anything, so nothing on
                // this path hides the loading dialog.
                if ("-1".equals(device.getHomeId())) {
                    //虚拟体验馆不用上报服务器
                    Log.i(TAG, "虚拟体验馆不用上报服务器");
                    return;
                }
                // The request carries userId, taskId and devNum to the "delectAppointmentDevice"
                // call. A null response counts as no answer and is shown as a server error.
                JSONObject jsonObject = new JSONObject();
                String deviceResponse;
                try {
                    jsonObject.put("userId", userId);
                    jsonObject.put("taskId", devOrder.getTaskId());
                    jsonObject.put("devNum", devOrder.getDevNum());
                    deviceResponse = LoginNet.reportingDevServer(jsonObject, "delectAppointmentDevice");
                    if (deviceResponse == null) {
                        handler.sendEmptyMessage(SERVER_EXCEPTION);
                        return;
                    }
                    JSONObject mainObject = new JSONObject(deviceResponse);
                    if (mainObject.has("type")) {
                        String type = mainObject.getString("type");
                        // Both of these type codes count as a successful server delete and lead to
                        // the local delete. Any other code, or a response without "type",
                        // reports failure.
                        if ("82302".equals(type)) {
                            //删除本地数据库
                            handler.sendEmptyMessage(DELETE_SERVER_DATA_SUCCESS);
                        } else if ("82204".equals(type)) {
                            handler.sendEmptyMessage(DELETE_SERVER_DATA_SUCCESS);
                        } else {
                            Log.e(TAG, "服务器删除预约失败");
                            //提示删除失败，
                            handler.sendEmptyMessage(DELETE_DATA_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(DELETE_DATA_FAILED);
                    }
                } catch (JSONException e) {
                    // Every exception path posts DELETE_DATA_FAILED, so the dialog is hidden and
                    // the order stays in the list.
                    e.printStackTrace();
                    Log.i(TAG, "数据封装异常");
                    handler.sendEmptyMessage(DELETE_DATA_FAILED);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DELETE_DATA_FAILED);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DELETE_DATA_FAILED);
                }
            }
        };
        threadPool.execute(runnable);
    }

    /**
     * 同步数据
     *
     * @param device
     */
    private void syncAppointment(final Device device) {
        // When isLocalModel() is true, the database is read on the calling thread and the result
        // replaces refreshData directly. Otherwise the work moves to the pool.
        if (isLocalModel()) {
            refreshData = devOrderDao.searchDevOrdersByDevNum(device.getDeviceId());
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // refreshData is shared with UPDATE_DATA, which copies it into devOrders and
                    // then clears it, so both touch it only under refreshLock.
                    synchronized (refreshLock) {
                        refreshData.clear();
                    }
                    // Once the server answers with a type other than the failure code, this
                    // device's local orders are deleted (for flag 3 with a related device, only
                    // that index's orders), so the database ends up holding exactly what the
                    // server returns. Virtual-home devices are read from the database instead.
                    if (!"-1".equals(device.getHomeId())) {
                        JSONObject jsonObject = new JSONObject();
                        String deviceResponse;
                        try {
                            jsonObject.put("userId", userId);
                            jsonObject.put("devNum", device.getDeviceId());
                            deviceResponse = LoginNet.reportingDevServer(jsonObject, "syncAppointment");
                            // A null response posts SERVER_EXCEPTION through sendIfAttached, which
                            // drops the message once onDestroy has run.
                            if (deviceResponse == null) {
                                sendIfAttached(SERVER_EXCEPTION);
                                return;
                            }
                            JSONObject json = new JSONObject(deviceResponse);
                            // Without a "type", or once onDestroy has set devOrderDao to null,
                            // nothing is deleted or saved and refreshData stays empty.
                            if (json.has("type") && devOrderDao != null) {
                                String type = json.getString("type");
                                Log.e(TAG, "同步预约type码: " + type);
                                if (!"82308".equals(type)) {
                                    if (flag == 3 && relaDevices != null) {
                                        devOrderDao.deleteDevOrderForIndexAndDevNum(device.getDeviceId(), relaDevices.getcDevIndex());
                                    } else {
                                        devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
                                    }
                                }
                                // Only "82307" brings orders. "appoint" holds the array as a
                                // string, which is parsed again as a JSONArray, and saveOrderData
                                // writes each entry to the database and the buffer.
                                if ("82307".equals(type)) {
                                    if (json.has("appoint")) {
                                        String appoint = json.getString("appoint");
                                        JSONArray moderArray = new JSONArray(appoint);
                                        // The whole loop holds refreshLock, so UPDATE_DATA cannot
                                        // copy a half-filled buffer, and the shared sync fields
                                        // cannot change between one entry's parse and its save.
                                        if (moderArray.length() > 0) synchronized (refreshLock) {
                                            // The sync fields are assigned only when their key is
                                            // present. Fields other than devNum, taskId and
                                            // startTime are cleared for each entry first, so a
                                            // missing key leaves them null.
                                            for (int i = 0; moderArray.length() > i; i++) {
                                                JSONObject jsonObject1 = (JSONObject) moderArray.get(i);
                                                syncCycleFlag = syncStartAck = syncLimitValue = syncCtrlItem = syncShiftValue = syncIndex = null;
                                                if (jsonObject1.has("devNum")) {
                                                    syncDevNum = jsonObject1.getString("devNum");
                                                }
                                                if (jsonObject1.has("taskId")) {
                                                    syncTaskId = jsonObject1.getString("taskId");
                                                }
                                                if (jsonObject1.has("startTime")) {
                                                    syncStartTime = jsonObject1.getString("startTime");
                                                }
                                                if (jsonObject1.has("cycleFlag")) {
                                                    syncCycleFlag = jsonObject1.getString("cycleFlag");
                                                }
                                                if (jsonObject1.has("startAck")) {
                                                    syncStartAck = jsonObject1.getString("startAck");
                                                }
                                                if (jsonObject1.has("limitValue")) {
                                                    syncLimitValue = jsonObject1.getString("limitValue");
                                                }
                                                if (jsonObject1.has("ctrlItem")) {
                                                    syncCtrlItem = jsonObject1.getString("ctrlItem");
                                                }
                                                if (jsonObject1.has("shiftValue")) {
                                                    syncShiftValue = jsonObject1.getString("shiftValue");
                                                }
                                                if (jsonObject1.has("index")) {
                                                    syncIndex = jsonObject1.getString("index");
                                                }
                                                saveOrderData();
                                            }
                                        }
                                    }
                                } else if ("82308".equals(type)) {
                                    //同步预约失败
                                    Log.e(TAG, "同步预约失败");
                                } else {
                                    //预约不存在
                                    Log.e(TAG, "预约不存在");
                                }
                            }
                        } catch (JSONException e) {
                            // Parse and network errors are only logged. Orders saved before the
                            // error stay in the buffer, and the later UPDATE_DATA shows them.
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Virtual-home devices are not sent to the server; the database list
                        // replaces refreshData here without taking refreshLock.
                        refreshData = devOrderDao.searchDevOrdersByDevNum(device.getDeviceId());
                    }
                }
            };
            threadPool.execute(runnable);
        }
    }

    private void dismissDialog() {
        // hide() keeps the dialog for reuse by showDialog. The null check covers the time after
        // onDestroy drops the reference.
        if (dataLoadingDialog != null) {
            dataLoadingDialog.hide();
        }
    }

    private void showDialog() {
        if (dataLoadingDialog != null) {
            dataLoadingDialog.show();
        }
    }

    private void sendIfAttached(int what) {
        // Reading the field once means the null check and the send use the same reference, even if
        // onDestroy on the UI thread clears the field in between. Posts from pool threads after
        // destruction are then dropped.
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    /**
     * 开启一个线程，5s之后判断没有接受到设备回复的信息，认为设备不在线；
     */
    private void syncThreadTimeout() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // After 5 seconds, a false isReceiveInformation means no reply arrived, and
                    // DEVICE_OFFLINE is posted. An interrupted sleep checks the flag at once
                    // instead.
                    Thread.sleep(5000);
                    if (!isReceiveInformation) {
                        sendIfAttached(DEVICE_OFFLINE);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        sendIfAttached(DEVICE_OFFLINE);
                    }
                }
            }
        };
        threadPool.execute(runnable);
    }

    @Override
    protected void getDataAgain() {
        Intent intent = getIntent();
        // The extras set up the screen: "cDevice" becomes masterDev, "other" becomes flag, and
        // roomId is used by flags 3 and 5.
        device = (Device) intent.getSerializableExtra("device");
        masterDev = (Device) intent.getSerializableExtra("cDevice");
        relaDevices = (RelaDevices) intent.getSerializableExtra("relaDevices");
        Bundle bundle = intent.getExtras();
        // getInt returns 0 when "other" is missing, and 0 matches no case of the add button.
        flag = bundle.getInt("other");
        roomId = (String) intent.getSerializableExtra("roomId");
        // When isLocalModel() is true the device is forced to network type 0, so sendCommand takes
        // the udpConnectDevice branch.
        if (isLocalModel()) {
            device.setDeviceNetworkType(0);
        }
    }

    private class SearchDevOrder extends AsyncTask<Void, Void, List<DevOrder>> {
        @Override
        protected List<DevOrder> doInBackground(Void... params) {
            Log.i(TAG, "devcie--->" + device);
            if (devOrderDao == null) {
                devOrderDao = new DevOrderDao(MakeAnAppointmentActivity.this);
            }
            List<DevOrder> data = null;
            if (flag == 3) {
                data = devOrderDao.searchDevOrderByIndex(relaDevices.getcDevIndex(), device.getDeviceId());
                if (data != null && data.size() > devOrders.size()) {
                    Log.i(TAG, "" + data.size());
                    return data;
                }
            } else {
                data = devOrderDao.searchDevOrdersByDevNum(device.getDeviceId());
                if (data != null && data.size() > devOrders.size()) {
                    Log.i(TAG, "" + data.size());
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<DevOrder> result) {
            super.onPostExecute(devOrders);
            if (result != null) {
                if (devOrders != null) {
                    devOrders.clear();
                    devOrders.addAll(result);
                    devOrderAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity directly and returns false, so super.onKeyDown is not run
            // for that key.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e("oderr", Integer.toString(devOrders.size()));
        if (device != null) {
            // Topics are rebuilt on every start from the device's MAC id, so update() and
            // sendCommand use this device's topics.
            splicingTheme(device.getmMacId());
        }

        // For flag 4, the air-conditioner screen, checkDeviceTaskOperation also checks the
        // device's task state.
        if (flag == 4) {
            checkDeviceTaskOperation.checkDeviceTimesOrOrderState(device, false);
        }
        // The sync runs on every start, including the return from an editor, so edits made there
        // show up on return. The dialog shown here is hidden by UPDATE_DATA.
        syncDataLoadingDialog.show();
        {
            Runnable staticRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // For a server sync, syncAppointment only queues another pool job. The
                        // 2-second sleep here is the only gap between starting that job and
                        // posting UPDATE_DATA.
                        syncAppointment(device);
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendIfAttached(UPDATE_DATA);
                }

            };
            threadPool.execute(staticRunnable);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is added on each resume but removed only in onDestroy, so update() keeps
        // receiving messages while the screen is paused. The service is fetched again if initData
        // found none.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = app.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is cleared and nulled before the pool is shut down, so jobs still running
        // post nothing through sendIfAttached. shutdown() lets those jobs finish but accepts no
        // new ones.
        isThreadRun = false;
        if (checkDeviceTaskOperation != null) {
            checkDeviceTaskOperation.onDestroy();
        }
        if (devOrders != null) {
            devOrders.clear();
            devOrders = null;
        }
        if (devOrderDao != null) {
            devOrderDao = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);// 清除消息列表
            handler = null;
        }
        //取消线程池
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
        if (dataLoadingDialog != null) {
            dataLoadingDialog = null;
        }
        if (syncDataLoadingDialog != null) {
            syncDataLoadingDialog = null;
        }
        if (mqttReceiveDeviceInformationService != null) {
            // Unregistering stops the service from calling update() on this finished activity.
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    /**
     * 用服务传送过来的设备信息进行更新UI
     *
     * @param topic
     * @param deviceInformation
     */
    @Override
    public void update(String topic, DevcieMessageBody deviceInformation) {
        // Messages on other topics are ignored; subscribeTheme comes from splicingTheme in
        // onStart.
        if (!subscribeTheme.equals(topic)) {
            return;
        }
        String errorCode = deviceInformation.getResultCode();
        String resultCode = deviceInformation.getMessageType();
        // The + concatenates strings, because the result is assigned to a String. This gives the
        // same form as the codes sendCommand stores, for example "21" for minute 2 and sequence 1.
        String cmdIdStr = deviceInformation.getCmdID1()
                + deviceInformation.getCmdID2();
        // A reply counts only with result code "0" or "5", message type "0" and a control code
        // still pending. A repeated reply finds its code already removed and is ignored.
        if (errorCode != null && (errorCode.equals("0") || errorCode.equals("5"))) {
            if (!StringUtils.isEmptyOrNull(resultCode) && resultCode.equals("0")) {
                if (cmdIdArrayList != null && cmdIdArrayList.contains(cmdIdStr)) {
                    cmdIdArrayList.remove(cmdIdStr);
                    // Each command stores one code, so the first matching reply empties the list
                    // and posts DELETE_DEVICE_DATA_SUCCESS to the UI thread.
                    if(cmdIdArrayList.size() == 0){
                        handler.sendEmptyMessage(DELETE_DEVICE_DATA_SUCCESS);
                    }
                }
            }
        }
    }

    /**
     * 拿到多条预约数据，更新本例和数据库
     */
    private void saveOrderData() {
        // Builds one order from the sync fields set by the loop in syncAppointment and runs inside
        // that loop under refreshLock, since it reads those fields and appends to refreshData.
        DevOrder order = new DevOrder();
        order.setDevNum(syncDevNum);
        order.setTaskId(syncTaskId);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The server's start time is in minutes. It is stored in milliseconds and shown as
        // "yyyy-MM-dd HH:mm" in the default time zone; for example, "2" is stored as "120000".
        long startMinute = Long.parseLong(syncStartTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMinute * 1000 * 60);
        order.setStartTime(Long.toString(startMinute * 1000 * 60));
        order.setStartShowTime(dateFormat.format(calendar.getTime()));
        order.setcycleFlag(syncCycleFlag);
        order.setStartAck(syncStartAck);
        // For an air-conditioner device the limit value is cut into two-character fields. For
        // "AABBCCDDEEFFGG" the temperature is "AA", wind level "BB", manual direction "CC",
        // automatic direction "DD", switch "EE" and model "GG", while "FF" is skipped.
        if (device.getDevicePurpose().equals("空调") && !StringUtils.isEmptyOrNull(syncLimitValue)) {
            order.setLimitValue(syncLimitValue);
            order.setAirTemp(syncLimitValue.substring(0, 2));
            order.setWindyLevel(syncLimitValue.substring(2, 4));
            order.setWindyManualDirection(syncLimitValue.substring(4, 6));
            order.setWindyAutomaticDirection(syncLimitValue.substring(6, 8));
            order.setAirSwitch(syncLimitValue.substring(8, 10));
            order.setAirModel(syncLimitValue.substring(12, 14));
        }
        // Every non-empty limit value is stored here again, "0" as "4" and anything else
        // unchanged, which overwrites the copy set in the air-conditioner block.
        if (!StringUtils.isEmptyOrNull(syncLimitValue)) {
            if (syncLimitValue.equals("0")) {
                order.setLimitValue("4");
            } else {
                order.setLimitValue(syncLimitValue);
            }
        }
        order.setCtrlItem(syncCtrlItem);
        order.setshiftValue(syncShiftValue);
        order.setcDevIndex(syncIndex);
        order.setUserId(userId);
        // Deleting by device number and task id before inserting keeps one row per order when the
        // same order is synced again.
        devOrderDao.deleteDevOrder(syncDevNum, syncTaskId);
        devOrderDao.insertDevOrder(order);
        // For flag 3 with a related device, only orders with that device's index reach the list,
        // although every order was saved to the database above.
        if (flag == 3 && relaDevices != null) {
            if (order.getcDevIndex() != null && order.getcDevIndex().equals(relaDevices.getcDevIndex())) {
                refreshData.add(order);
            }
        } else {
            refreshData.add(order);
        }
    }
}
