/*
 * A screen for choosing one device in a room, shown in an expandable list, and linking it to the
 * device passed in the intent extra "device" (virDevice). onCreate must run initData first,
 * because it creates the DAOs, thread pool, handler and loading dialog. Next, initVirDeviceData or
 * searchDevicePurposeTable fills RoomDevices, and getDataBean turns it into parallel group and
 * child lists for loadViewLayout. Pressing the title button gathers the checked children. For a
 * home id of "-1" it saves the link locally only. Otherwise it sends a link command over MQTT or
 * UDP, and the device's reply comes back through update, then the handler, then a server report.
 * Every send shows a modal dialog, and syncThreadTimeout posts TIMIOUT after five seconds unless a
 * reply has dismissed the dialog first.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventLoadingServer;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.ColDeviceBean;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.Group;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.adapter.ColDeviceAdapter;
import com.velvetro.smartfanmi.ui.adapter.MyexpandableListAdapter;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.PinnedHeaderExpandableListView;
import com.velvetro.smartfanmi.widget.StickyLayout;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 变更壁挂炉设备列表
 */
public class WallFurnaceColDeviceActivity01 extends TwoBaseActivity implements IDeviceInfomationObserver, ColDeviceAdapter.MainRecycleViewClickListener, MyexpandableListAdapter.MainRecycleViewClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {


    /**
     * Codes carried in Message.what to the handler. START_RELEVE and DEVICE_SUCCESS are both 1, so
     * the DEVICE_SUCCESS message that update posts for a successful reply is handled by the
     * START_RELEVE case.
     */
    private static final int START_RELEVE = 1;
    private static final int DEVICE_FALED = 0;
    private static final int DEVICE_SUCCESS = 1;
    private static final int RELEVE_FAILED = 2;
    private static final int RELEVE_UNSUCCESS = 3;
    private static final int RELEVE_UNFAILED = 4;
    private static final int ALREADY_RELEVE = 5;
    private static final int RELEVE_SUCCESS = 6;
    private static final int RELEVE_PERMISSIONS = 7;

    /**
     * Used only as a Message.what code for the timeout case, not as a duration. Its value 1000
     * keeps it apart from the codes 0 to 7 above. The five-second wait itself is built from TIME.
     */
    private static final int TIMIOUT = 1000;
    private boolean isLongNet = false;

    /**
     * The cache row that DeleteServerDeviceAsyncTask inserts in doInBackground. onPostExecute
     * reads this same field, so it deletes exactly the row just written.
     */
    private CacheTable ct;

    //下拉菜单
    private ColDeviceAdapter colDeviceAdapter;

    List<ColDeviceBean> cols = new ArrayList<>();

    private final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

    private RecyclerView colDeviceRV;

    /**
     * The candidate devices for the list. initVirDeviceData appends to it, and
     * searchDevicePurposeTable replaces it with the collect-device query result, which may be
     * null. onClick checks it for null or empty before reading any selection.
     */
    List<Device> RoomDevices = new ArrayList<Device>();

    private MqttReceiveDeviceInformationService mReceiveDeviceIfs;

    private DeviceDao deviceDao;

    private DevicePurposeDao devicePurposeDao;

    private RelaDevicesDao relaDevicesDao;

    private CacheTableDao cacheTableDao;

    /**
     * Holds virDevice.getIsMasterControl() as a string, set in onSumbit. The values "2" and "3"
     * make onSumbit remove an existing association and send an update instead of an add.
     */
    private String deviceCategory;

    /**
     * Set in initData from TimeBucketUtil and used when building commands and reporting to the
     * server. onClick, saveVirRdataToDM and saveRDataAndUpServer read their own local userId from
     * SharePrefUtil instead.
     */
    private String userId;

    /**
     * Parsed with Integer.valueOf in initData, so the stored home id must be a numeric string, or
     * initData throws NumberFormatException.
     */
    private Integer homeid;

    private HeartBeat heartBeat;

    //左菜单获取到的房间id
    private String HomeID;

    //操控设备对象
    private Device heaterDevice;

    //采集设备对象
    private Device itemDevice;

    //当前点击单个对象
    private Device itemOnceDeivce;

    //左菜单以及virlist合并
    private Device isRelevanceDevice;

    private boolean isUnRealDevice;

    private List<Device> devices = new ArrayList<Device>();

    private List<Device> heaterdevices = new ArrayList<Device>();

    private List<Device> isRelevanceDevices = new ArrayList<Device>();

    FirstRelationDeviceOperation firstRelationDeviceOperation;

    /**
     * childList.get(i) holds the devices for groupList.get(i). getDataBean builds both lists
     * together and the adapter relies on the matching indices. Both stay null when RoomDevices is
     * empty, which makes loadViewLayout show the no-data view.
     */
    private ArrayList<Group> groupList;// 组列表

    private ArrayList<List<Device>> childList;// 子列表

    /**
     * Set by searchTempParameter to the parameter row whose funCode reads as hex 1. The save
     * methods call getRelevantparm on it, so it must be found before any association is saved.
     */
    private RelevantParameter relTempParameter;//温感参数模型

    private ProgressDialog progressDialog;     //等待对话框

    private Handler handler;

    /**
     * Set to "device/" + mac by splicingTheme. update ignores messages on any other topic, and
     * ignores everything while this is empty.
     */
    private String subscribeTheme;

    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * A cached pool that runs the timeout watcher, database saves and server calls. onDestroy
     * shuts it down and sets it to null, so none of these may be started after that.
     */
    private ExecutorService threadPool;

    private String theme;

    private String stheme;

    private String publishTheme;

    private String subscribeServerTheme;

    private PinnedHeaderExpandableListView expandableListView;

    private MyexpandableListAdapter adapter;

    private StickyLayout sticky_layout;

    /**
     * Read only by getCorrelationCommand, which falls back to "0" when it is null.
     */
    private String index;

    private TextView activity_change_walldevice_nodata;

    /**
     * The loading dialog created in initData as not cancelable. It closes only through
     * dismissDialog, which hides it for reuse, or through onDestroy.
     */
    private Dialog messageDialog;

    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_walldevice01);
        // Null when the extra is missing. The branches below then take the non-virtual path, which
        // loads nothing when virDevice is null.
        virDevice = (Device) getIntent().getSerializableExtra("device");
        setTitle("变更温湿光控制器");
        title_temp.setVisibility(View.VISIBLE);
        title_temp.setText("确定");
        title_temp.setOnClickListener(this);
        // Views are looked up first and initData runs before any data loading. The loaders below
        // need the DAOs it creates, and loadViewLayout needs both the views and the lists those
        // loaders build.
        findViewById();
        initData();
        if (virDevice != null) {
            // Builds the MQTT topics from the device's mac id before the observer is registered in
            // onResume, so update already has a topic to match against.
            splicingTheme(virDevice.getmMacId());

            String category = virDevice.getDevicePurpose();
            // The purpose must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (category) {
                // For this purpose the room id comes from the intent extra "roomID". Every other
                // purpose uses the device's own room id.
                case "壁挂炉智能伴侣":
                    virRoomid = getIntent().getStringExtra("roomID");
                    break;
                default:
                    virRoomid = virDevice.getRoomId();
                    break;
            }
        }

        // A home id of "-1" selects the virtual path, which lists the room's devices of type "1"
        // and "3". Any other home id lists the room's collect devices through
        // searchDevicePurposeTable.
        if (virDevice != null && virDevice.getHomeId().equals("-1")) {
            initVirDeviceData();
        } else {
            searchDevicePurposeTable();
        }
        loadViewLayout();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        adapter = new MyexpandableListAdapter(this);
        // Both branches bind the same way: the adapter is attached only when both lists exist and
        // are non-empty, and otherwise the sticky list is hidden and the no-data text is shown.
        if (virDevice != null && virDevice.getHomeId().equals("-1")) {
            if (groupList != null && childList != null && groupList.size() != 0 && childList.size() != 0) {
                adapter.setGroupList(groupList);
                adapter.setChildList(childList);
                adapter.setClickListener(this);
                expandableListView.setAdapter(adapter);

                // The count is read before any group is expanded. At that point the flat item
                // count equals the number of groups, so each group is expanded exactly once.
                int groupCount = expandableListView.getCount();
                for (int i = 0; i < groupCount; i++) {
                    expandableListView.expandGroup(i);
                }
            } else {
                sticky_layout.setVisibility(View.INVISIBLE);
                activity_change_walldevice_nodata.setVisibility(View.VISIBLE);
            }
        } else {
            if (groupList != null && childList != null && groupList.size() != 0 && childList.size() != 0) {
                adapter.setGroupList(groupList);
                adapter.setChildList(childList);
                adapter.setClickListener(this);
                expandableListView.setAdapter(adapter);

                int groupCount = expandableListView.getCount();
                for (int i = 0; i < groupCount; i++) {
                    expandableListView.expandGroup(i);
                }
            } else {
                sticky_layout.setVisibility(View.INVISIBLE);
                activity_change_walldevice_nodata.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void findViewById() {
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
        sticky_layout = (StickyLayout) findViewById(R.id.sticky_layout);
        activity_change_walldevice_nodata = (TextView) findViewById(R.id.activity_change_walldevice_nodata);
    }

    @Override
    protected void setListener() {
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for update callbacks on every resume. The service reference is
        // fetched from AppContext only on the first resume, and onDestroy unregisters it and
        // clears it.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            mqttReceiveDeviceInformationService.addOberver(this);


        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutdown lets already queued jobs finish. Those jobs post through sendToHandler, which
        // skips a null handler, so once handler is cleared below they no longer reach the UI.
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }

        // Writes the selection state changed on screen back to the database before the activity
        // goes away.
        if (heaterDevice != null) {
            deviceDao.update(heaterDevice);
        }

        if (itemDevice != null) {
            deviceDao.update(itemDevice);
        }


        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (messageDialog.isShowing() || messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * 虚拟设备：取房间内的温控和红外设备作为数据源
     */
    private void initVirDeviceData() {
        if (virDevice != null) {
            List<Device> tempControlDevices = deviceDao.searchRoomIdAndTypeIdToDevices(virRoomid, "1");
            List<Device> infraredDevices = deviceDao.searchRoomIdAndTypeIdToDevices(virRoomid, "3");
            // Returns early only when both queries give null and RoomDevices is still empty. Empty
            // but non-null lists fall through to the checks below.
            if (tempControlDevices == null && RoomDevices.size() == 0 && infraredDevices == null) {
                ToastUtils.show("当前房间没有温控和红外设备，请添加");
                return;
            }
            if (tempControlDevices != null && tempControlDevices.size() != 0) {
                RoomDevices.addAll(tempControlDevices);
            }
            if (infraredDevices != null && infraredDevices.size() != 0) {
                RoomDevices.addAll(infraredDevices);
            }
            // If virDevice already has an association row, its master device id decides which
            // listed device starts checked. Otherwise the first device in the room is checked by
            // default.
            RelaDevices rd = relaDevicesDao.searchOneMDevicePurpose(virDevice.getDeviceId());
            if (rd != null) {
                virItemDevice = deviceDao.searchDevice(rd.getMDevicesId());
                for (Device d : RoomDevices) {
                    if (virItemDevice.getDeviceId().equals(d.getDeviceId())) {
                        d.setIsChecked(true);
                    }
                }
            } else if (RoomDevices.size() != 0) {
                virItemDevice = RoomDevices.get(0);
                virItemDevice.setIsChecked(true);
            } else {
                ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
            }
        }
        // The lists are built only when there is at least one device, so an empty room leaves
        // groupList null for loadViewLayout.
        if (RoomDevices.size() != 0) {
            getDataBean(RoomDevices);
        }
    }

    @Override
    public void update(String theme, DevcieMessageBody dmb) {
        if (StringUtils.isEmptyOrNull(subscribeTheme)) {
            return;
        }
        if (subscribeTheme.equals(theme)) {
            // The result code is parsed before the message type is checked, so any message on this
            // topic must carry a numeric result code or parseInt throws.
            int resultCode = Integer.parseInt(dmb.getResultCode());
            String messageType = dmb.getMessageType();
            if (messageType == null) {
                return;
            }
            switch (messageType) {

                // For message type "7", result code 0 or 6 posts DEVICE_SUCCESS with the reported
                // device index in arg1, and any other code posts RELEVE_FAILED. For example,
                // rdevIndex "3" gives arg1 3, which the START_RELEVE case saves as index "3".
                case "7":
                    String index = dmb.getRdevIndex();
                    if (resultCode == 0 || resultCode == 6) {
                        Message message = new Message();
                        message.what = DEVICE_SUCCESS;
                        message.arg1 = StringUtils.toInt(index);
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(RELEVE_FAILED);
                    }
                    break;

            }
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Makes the choice single within the clicked group. Every other device in that group is
        // unchecked first, then the clicked one is toggled, so clicking a checked device again
        // leaves nothing checked there.
        CheckBox cb_items = (CheckBox) v.findViewById(R.id.cb_item);
        itemOnceDeivce = childList.get(groupPosition).get(childPosition);
        for (Device d : childList.get(groupPosition)) {
            if (!d.equals(itemOnceDeivce)) {
                d.setIsChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
        if (itemOnceDeivce.isChecked()) {
            itemOnceDeivce.setIsChecked(false);
            cb_items.setChecked(false);
        } else {
            itemOnceDeivce.setIsChecked(true);
            cb_items.setChecked(true);
        }
        adapter.notifyDataSetChanged();
        // Returning false lets the list's default child-click handling run as well.
        return false;
    }


    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isCheck) {

    }


    /**
     * Opens a TCP connection to the device's IP and port, sends the unbind command, and waits for
     * one reply. It yields 1 only when receiveDeviceInformation parses that reply, and 0 on any
     * IOException.
     */
    class DeleteDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {
        Device device;
        Socket socket;

        @Override
        protected Integer doInBackground(Device... params) {
            device = params[0];
            socket = new Socket();

            // The device's port must be a numeric string, or parseInt throws here, outside the try
            // block.
            InetSocketAddress address = new InetSocketAddress(device.getIP(), Integer.parseInt(device.getPort()));
            try {
                socket.connect(address);
                PrintStream ps = new PrintStream(socket.getOutputStream());
                DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
                ps.print(CommandSpliceUtil.getUnBindCommand(device.getDeviceId(), "123").toString());
                return receiveDeviceInformation(dataInputStream, ps, device, socket);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 1) {
                ToastUtils.show("删除成功");
            } else {
                ToastUtils.show("删除设备失败，请重试");
            }

            // The progress dialog is dismissed whatever the result, after the toast for success or
            // failure.
            if (progressDialog != null) {

                progressDialog.dismiss();
            }
        }
    }


    /**
     * 删除本地数据库中的设备，成功后通知重新订阅
     *
     * @param device
     */
    public int DeleteLocationDataBase(Device device) {
        // Deletes by device id. A positive row count posts RESET_SUBSCRIBE on EventBus so the MQTT
        // subscriptions can be rebuilt without this device. The count is returned either way.
        int n = new DeviceDao(this).deleteDevice(device.getDeviceId());
        //成功之后
        if (n > 0) {
            EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));
        }

        return n;
    }


    /**
     * 根据用户点击对设备进行连接
     *
     * @param device
     */
    private void DeviceConn(Device device) {
        new DeleteDeviceAsyncTask().execute(device);
        progressDialog.show();
    }


    /**
     * 用于接收产生信息后设备的信息
     *
     * @param dataInputStream
     * @return
     */
    private int receiveDeviceInformation(DataInputStream dataInputStream, PrintStream ps, Device device, Socket socket) {
        // Does a single read of up to 400 bytes. A read shorter than 14 bytes is dropped and the
        // method returns 0; this includes -1 at end of stream.
        byte[] buf = new byte[400];
        Log.i(TAG, "等待收取设备回复信息");
        int ret = 0;
        try {
            int d = dataInputStream.read(buf);
            Log.i(TAG, "收到的设备信息长度：" + d);
            if (d < 14) {
                Log.i(TAG, "过滤信息长度小于14的");
            } else {
                // For example, a 20-byte read is decoded as UTF-8 and counts as success only if
                // DeviceDataJsonUtils returns non-null data.
                String str = (new String(buf, 0, d, "utf-8"));
                Log.i(TAG, "收到设备的信息" + str);
                if (DeviceDataJsonUtils.getDeviceDatas(str) != null) {
                    ret = 1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams and the socket are closed only when the socket reports it is connected.
            if (socket != null && socket.isConnected()) {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ps != null) {
                    ps.close();
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }



    /**
     * 采集设备关联温感设备
     */
    public void onSumbit(int flag) {
        // Loads relTempParameter first, because the save paths triggered later by the reply read
        // it.
        searchTempParameter();
        if (virDevice != null && childisCheck.size() != 0) {
            Device congKongCorrelation = childisCheck.get(0);
            deviceCategory = String.valueOf(virDevice.getIsMasterControl());
            String index = "0";
            RelaDevices rd = relaDevicesDao.searchOneMDevicePurpose(virDevice.getDeviceId());
            Device devices = null;
            // flag starts at 1 from onClick, meaning add. With no existing association it is
            // forced to 1. With an existing association and category "2" or "3", it becomes 2,
            // meaning update, and index comes from that row.
            if (rd != null) {
                devices = deviceDao.searchDevice(rd.getMDevicesId());
            } else {
                flag = 1;
            }
            if (devices != null) {
                // If the chosen device is already virDevice's associated master, ALREADY_RELEVE is
                // posted and no command is sent.
                if (devices.getDeviceId().equals(congKongCorrelation.getDeviceId())) {
                    handler.sendEmptyMessage(ALREADY_RELEVE);
                    return;
                }
                // Before an update is sent, the old association is removed on the server and
                // through firstRelationDeviceOperation. For example, with category "2" and a
                // stored cDevIndex of "2", flag becomes 2 and the command updates slot 2.
                if (deviceCategory.equals("2") || deviceCategory.equals("3")) {
                    flag = 2;
                    index = rd.getcDevIndex();
                    DeleteServerDeviceAsyncTask(virDevice, devices);
                    firstRelationDeviceOperation.deleteFirstRelDevice(devices, virDevice, null);
                } else if (deviceCategory.equals("3")) {
                    flag = 1;
                    index = rd.getcDevIndex();
                }
            }
            // The network type picks the transport: -1 only shows an offline toast, 0 sends over
            // UDP, 1 sends over MQTT, and any other value is refused. Integer.valueOf requires the
            // stored index to be numeric.
            if (virDevice.getDeviceNetworkType() == -1) {
                ToastUtils.show(getResources().getString(R.string.device_online));
            } else if (virDevice.getDeviceNetworkType() == 0) {
                sendCorrelationMessageLocal(congKongCorrelation, virDevice, flag, Integer.valueOf(index));
            } else if (virDevice.getDeviceNetworkType() == 1) {
                sendCorrelationMessage(congKongCorrelation, virDevice, flag, Integer.valueOf(index));
            } else {
                ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
            }
        }

    }

    public void onVirSumbit() {
        searchTempParameter();
        Device congKongCorrelation = null;
        if (childisCheck != null && childisCheck.size() != 0) {
            congKongCorrelation = childisCheck.get(0);
        }
        // Something is saved only when the preselected device belongs to home "-1". The link is
        // then stored locally with no device command, and the screen finishes whether or not the
        // save succeeded.
        if ("-1".equals(virItemDevice.getHomeId())) {
            if (congKongCorrelation != null) {
                if (saveVirRdataToDM(virDevice, congKongCorrelation, relTempParameter)) {
                    ToastUtils.show(getResources().getString(R.string.relevant_success));
                } else {
                    ToastUtils.show(getResources().getString(R.string.relevant_failed) + "，已经与设备关联");

                }
                finish();

            }
        }
    }

    /**
     * 主设备，分控设备 关联
     *
     * @param dMaster
     * @param dInventory
     * @param relTempParameter
     */
    private boolean saveVirRdataToDM(Device dMaster, Device dInventory, RelevantParameter relTempParameter) {

        // In the call below, the chosen device goes into the master slot and virDevice into the
        // slave slot, with open 0, temperature "20", and the chosen device's room id in the index
        // slot.
        String userId = SharePrefUtil.getString(this, "userId", null);
        // 关联参数model
        return saveRelaDevicesToM(userId, dInventory, dMaster, relTempParameter, 0, "20", dInventory.getRoomId());
    }

    /**
     * 主 分控设备 关联
     * 关于采集设备和温感设备指的都是mateway相同房间ID下的Device
     *
     * @param userId
     * @param dMaster   采集设备
     * @param dInventory 温感设备
     * @param open
     */
    private boolean saveRelaDevices(String userId, Device dMaster, Device dInventory, RelevantParameter relTempParameter, int open, String temp, String index) {
        // Copies names, ids, server ids, purpose ids and room ids from both devices into one row.
        // The result is whatever the DAO write reports.
        RelaDevices rd = new RelaDevices();
        rd.setMDeviceName(dMaster.getDeviceName());//主控设备name
        rd.setMDevicesId(dMaster.getDeviceId());//主控设备id
        rd.setMuseCode(dMaster.getPurposeId());
        rd.setServerZDeviceId(dMaster.getDeviceSid());
        rd.setSDeviceName(dInventory.getDeviceName()); //从设备name
        rd.setSDevicesId(dInventory.getDeviceId()); //从设备id
        rd.setServerCDeviceID(dInventory.getDeviceSid());
        rd.setUserId(userId);
        rd.setUseCode(dInventory.getPurposeId());
        rd.setUseCodeName(relTempParameter.getRelevantparm());
        rd.setMDevicesIdRoomId(dMaster.getRoomId());//主控设备roomid
        rd.setSDevicesIdRoomId(dInventory.getRoomId()); //从设备roomid
        rd.setOpen(open);
        rd.setTempData(temp);
        rd.setcDevIndex(index);
        return relaDevicesDao.updateToSDevicesIdroomid(rd);
    }

    /**
     * Builds the same row as saveRelaDevices, field for field. The only difference is the DAO
     * write, updateToMDevicesId instead of updateToSDevicesIdroomid, so the two methods are not
     * interchangeable.
     */
    private boolean saveRelaDevicesToM(String userId, Device dMaster, Device dInventory, RelevantParameter relTempParameter, int open, String temp, String index) {
        RelaDevices rd = new RelaDevices();
        rd.setMDeviceName(dMaster.getDeviceName());//主控设备name
        rd.setMDevicesId(dMaster.getDeviceId());//主控设备id
        rd.setMuseCode(dMaster.getPurposeId());
        rd.setServerZDeviceId(dMaster.getDeviceSid());
        rd.setSDeviceName(dInventory.getDeviceName()); //从设备name
        rd.setSDevicesId(dInventory.getDeviceId()); //从设备id
        rd.setServerCDeviceID(dInventory.getDeviceSid());
        rd.setUserId(userId);
        rd.setUseCode(dInventory.getPurposeId());
        rd.setUseCodeName(relTempParameter.getRelevantparm());
        rd.setMDevicesIdRoomId(dMaster.getRoomId());//主控设备roomid
        rd.setSDevicesIdRoomId(dInventory.getRoomId()); //从设备roomid
        rd.setOpen(open);
        rd.setTempData(temp);
        rd.setcDevIndex(index);
        return relaDevicesDao.updateToMDevicesId(rd);
    }

    public void searchTempParameter() {
        RelevantParameterDao relevantParameterDao = new RelevantParameterDao(this);
        List<RelevantParameter> rpList = relevantParameterDao.getRelevantParameters();
        if (rpList == null) {
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter rp : rpList) {
                // funCode is read as hex, so "01" gives 1 and is kept, while "0A" gives 10 and is
                // skipped. If several rows match, the last one wins. A non-hex code throws
                // NumberFormatException.
                int code = Integer.parseInt(rp.getFunCode(), 16);
                if (code == 1) {
                    relTempParameter = rp;
                }
            }
        }
    }

    /**
     * 通过长连接向设备发送解绑命令
     *
     * @param device
     */
    private void deviceOnLongNet(Device device) {
        // Shows the progress dialog, then publishes the unbind command to "app/" + mac through the
        // MQTT client for the stored uuId. With the default "-1" there is no client lookup and
        // only a log line is written.
        isLongNet = true;
        progressDialog.show();
        String uuid = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
        //向设备发送消息
        theme = "app/" + device.getmMacId();
        stheme = "device/" + device.getmMacId(); //接收该设备上传的信息
        if (!"-1".equals(uuid)) {
            MqttUtils.publish(AppContext.getInstance().getMqttClient(uuid), theme, CommandSpliceUtil.getUnBindCommand(device.getDeviceId(), "123").toString());
        } else {
            LogUtil.i(TAG, "删除设备失败");
        }
    }

    /**
     * 根据从局域网获取到网络状态循环检测设备在线状态
     *
     * @param device
     */
    private void checkNetWork(Device device) {
        // Only network type 1 does any work: it registers as an observer and sends the unbind
        // command over MQTT. Types 0 and -1 only show a toast, and other values do nothing.
        int deviceNetworkType = device.getDeviceNetworkType();
        switch (deviceNetworkType) {
            case -1:
                ToastUtils.show("设备处于离线状态");
                break;
            case 0:
                ToastUtils.show("设备处于直连状态,也就是局域网");
                break;
            case 1:
                mReceiveDeviceIfs = AppContext.getInstance().getMqttReceiveDeviceInformationService();
                if (mReceiveDeviceIfs != null) {
                    mReceiveDeviceIfs.addOberver(this);
                    deviceOnLongNet(device);
                } else {
                    LogUtil.i(TAG, "注册失败");
                }
                break;
        }
    }

    private final int TIME = 1000;

    /**
     * Queues an "unbounddevice" cache row on port 2 and posts "uploadingtag". It returns 1
     * whenever a user id is stored, even if the insert failed. The two-argument method
     * DeleteServerDeviceAsyncTask further down is a separate path, and it is the one onSumbit and
     * the handler call.
     */
    class DeleteServerDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {
        Device device;

        @Override
        protected Integer doInBackground(Device... params) {
            device = params[0];
            cacheTableDao = new CacheTableDao(WallFurnaceColDeviceActivity01.this);
            String userId = SharePrefUtil.getString(WallFurnaceColDeviceActivity01.this, "userId", "-1");
            if ("-1".equals(userId)) {
                return 0;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", userId);
                jsonObject.put("deviceId", device.getDeviceSid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ct = new CacheTable();
            ct.setCachePort(2);
            ct.setCacheName("unbounddevice");
            ct.setCacheTime(System.currentTimeMillis());
            ct.setCacheContent(jsonObject.toString());
            try {
                cacheTableDao.insertCacheData(ct);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post("uploadingtag");
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (integer == 1) {
                LogUtil.i(TAG, "服务器删除成功");
                try {
                    cacheTableDao.deleteCacheData(ct);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.i(TAG, "服务器删除失败");
            }
            super.onPostExecute(integer);
        }
    }

    /**
     * 发送关联命令  远程
     *
     * @param dMaster
     * @param dInventory
     * @param tag
     * @param index
     */
    private void sendCorrelationMessage(Device dMaster, Device dInventory, int tag, Integer index) {
        // Minutes since the epoch fit in an int. For example, 1,700,000,000,000 ms becomes
        // 1,700,000,000 s and then 28,333,333 minutes.
        Integer timer = (int) (System.currentTimeMillis() / 1000 / 60);
        Short mControlTem = 1;
        DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(dMaster.getDevicePurpose());
        // When dInventory has purpose id "4", the use code comes from DeviceUtils for the
        // dehumidify label. Otherwise it is the hex use code of dMaster's purpose row, which must
        // exist.
        byte[] useCode = dInventory.getPurposeId().equals("4") ? DeviceUtils.getDeviceAirUseCode("除湿") : ByteUtil.hexStringToBytes(devicePurpose.getuseCode());
        Integer deviceType = dMaster.getIsMasterControl();
        // Tag 2 sends an update for the stored slot index. Any other tag sends an add with index
        // 0. publishTheme was built from virDevice's mac, and onSumbit passes virDevice as
        // dInventory, so the command goes to that device.
        switch (tag) {
            case 2://设置参数
                byte cDevIndex = ByteUtil.getByte(index);
                CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, dInventory, dMaster, userId, timer, mControlTem, (byte) 0, homeid, StaticConfig.CONTENT_RELATE_UPDATE, cDevIndex, useCode, deviceType);
                break;
            default:                 //添加关联
                cDevIndex = 0X00;
                CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, dInventory, dMaster, userId, timer, mControlTem, (byte) 0, homeid, StaticConfig.CONTENT_RELATE_ADD, cDevIndex, useCode, deviceType);
                break;
        }
        // The dialog is shown before the timeout is armed, so a reply or TIMIOUT always finds it
        // open to hide.
        showDialog();
        syncThreadTimeout();
    }

    /**
     * 发送关联命令  局网
     *
     * @param dMaster
     * @param dInventory
     * @param tag
     * @param index
     */
    private void sendCorrelationMessageLocal(Device dMaster, Device dInventory, int tag, Integer index) {
        Integer timer = (int) (System.currentTimeMillis() / 1000 / 60);
        Short mControlTem = 1;
        DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(dMaster.getDevicePurpose());
        // The local path has no special case for purpose "4"; it always uses the master's purpose
        // use code. The bytes are sent by UDP to dInventory.
        byte[] useCode = ByteUtil.hexStringToBytes(devicePurpose.getuseCode());
        byte[] send;
        Integer deviceType = dMaster.getIsMasterControl();
        switch (tag) {
            case 2://设置参数
                byte cDevIndex = ByteUtil.getByte(index);
                send = UDPCommandHexSpliceUtils.command_Relate(dInventory, dMaster, userId, timer, mControlTem, (byte) 0, homeid, StaticConfig.CONTENT_RELATE_UPDATE, cDevIndex, useCode, deviceType);
                break;
            default:                 //添加关联
                cDevIndex = 0X00;
                send = UDPCommandHexSpliceUtils.command_Relate(dInventory, dMaster, userId, timer, mControlTem, (byte) 0, homeid, StaticConfig.CONTENT_RELATE_ADD, cDevIndex, useCode, deviceType);
                break;
        }
        UdpConnectDevice.getInstance(this).executeUdpClient(dInventory, send);
        showDialog();
        syncThreadTimeout();
    }

    /**
     * 得到关联命令
     *
     * @param dMaster
     * @param dInventory
     * @param tag
     * @param flag
     * @return
     */
    private String getCorrelationCommand(Device dMaster, Device dInventory, int tag, int flag) {
        String timer;
        // Maps flag 1 to "1", flag 0 to "0", and any other value to "2".
        switch (flag) {
            case 1:
                timer = "1";
                break;
            case 0:
                timer = "0";
                break;
            default:
                timer = "2";
                break;
        }
        String p1 = dMaster.getDeviceId();
        DevicePurpose p2 = devicePurposeDao.searchDevicePurposeName(dInventory.getDevicePurpose());
        String p3 = dInventory.getRoomId();
        relaDevicesDao.searchRelaDevices(p1, p3);
        String index = this.index;
        // Falls back to "0" when the index field was never set.
        if (index == null) {
            index = "0";
        }
        return CommandSpliceUtil.getRelateCommand(dMaster.getDeviceId(), timer, index, dInventory.getDeviceId(), dInventory.getmMacId(), dInventory.getCategory(), p2.getuseCode(), "1", userId).toString();
    }

    /**
     * 将数据保存到本地数据库和服务器
     */
    private void saveRDataAndUpServer(final Device dInventory, final Device dMaster, final RelevantParameter relTempParameter, final String index) {
        //保存关联信息
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(WallFurnaceColDeviceActivity01.this, "userId", null);
                saveRelaDevices(userId, dMaster, dInventory, relTempParameter, 0, "20", index);

                CacheTable ct = new CacheTable();
                ct.setCachePort(3);//上报端口
                ct.setCacheTime(System.currentTimeMillis());
                ct.setCacheName("corelation");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("assParameter", relTempParameter.getRelevantparm());
                    jsonObject.put("assMasterId", dMaster.getDeviceSid());
                    jsonObject.put("assPerformId", dInventory.getDeviceSid());
                    jsonObject.put("assName", relTempParameter.getRelevantparm());
                    jsonObject.put("userId", userId);
                    jsonObject.put("index", index);
                    ct.setCacheContent(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "封装异常");
                }
                try {
                    cacheTableDao.insertCacheData(ct);
                    EventBus.getDefault().post("uploadingtag");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set true by dismissDialog, and reset to false when a send starts its timeout check and in
     * the TIMIOUT branch.
     */
    boolean isReceiveInformation;

    /**
     * 5秒内未收到设备回复则发送超时消息
     */
    private void syncThreadTimeout() {
        // The flag is reset before the wait starts, so a reply to an earlier send cannot suppress
        // this timeout. For example, a reply after 2 s sets the flag and nothing is posted at 5 s,
        // while no reply posts TIMIOUT.
        isReceiveInformation = false;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5 * TIME);
                    if (!isReceiveInformation) {
                        sendToHandler(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted sleep is treated like an expired one: the timeout is still
                    // posted unless a reply arrived.
                    if (!isReceiveInformation) {
                        sendToHandler(TIMIOUT);
                    }
                }
            }
        });
    }

    private void dismissDialog() {
        // Setting the flag before hiding tells the pending timeout watcher that a reply came.
        // hide() keeps the dialog, so showDialog can reuse it for the next send.
        isReceiveInformation = true;
        if (messageDialog.isShowing()) {
            messageDialog.hide();
        }
    }

    private void showDialog() {
        if (messageDialog != null) {
            messageDialog.show();
        }
    }

    private void sendToHandler(int what) {
        // Copies the field to a local first, so onDestroy clearing handler between the check and
        // the send cannot cause a null call.
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    private Device virItemDevice;

    String virRoomid;

    String virDeviceTag = "";

    private boolean getNetWorkType() {
        return NetWorkUtils.isOnline(this);
    }

    /**
     * All three topics share the mac id. For example, "AB12" gives "app/AB12" for publishing,
     * "device/AB12" for device replies and "server/AB12" for server messages.
     */
    private void splicingTheme(String macId) {
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
        subscribeServerTheme = "server/" + macId;
    }

    private List<Device> virDevices = new ArrayList<Device>();

    private List<Device> virHeaterDevices = new ArrayList<Device>();

    private Device virDevice;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_temp:
                String userId = SharePrefUtil.getString(this, "userId", null);
                // The virtual path saves locally through onVirSumbit. The other path sends a
                // command through onSumbit(1), where 1 means add unless onSumbit changes it.
                if (virDevice != null && virDevice.getHomeId().equals("-1")) {
                    if (RoomDevices == null || RoomDevices.size() == 0) {
                        ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
                    } else {
                        boolean isSelects = false;
                        // childisCheck is cleared and rebuilt from every group on each press, so
                        // it holds only the current checks. Both submit paths use its first
                        // element.
                        childisCheck.clear();
                        for (List<Device> items : childList) {
                            for (Device item : items) {
                                if (item.isChecked()) {
                                    childisCheck.add(item);
                                    isSelects = true;
                                }
                            }
                        }
                        if (!isSelects) {
                            ToastUtils.show("请选择一个设备关联！");
                            return;
                        }
                        onVirSumbit();
                    }
                } else {
                    if (StringUtils.isEmptyOrNull(userId) && "-1".equals(virDevice.getHomeId())) {
                        ToastUtils.show("亲...您还没有登录呢");
                        Intent intent = new Intent();
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    if (RoomDevices == null || RoomDevices.size() == 0) {
                        ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
                    } else {
                        boolean isSelects = false;
                        childisCheck.clear();
                        for (List<Device> items : childList) {
                            for (Device item : items) {
                                if (item.isChecked()) {
                                    childisCheck.add(item);
                                    isSelects = true;
                                }
                            }
                        }
                        if (!isSelects) {
                            ToastUtils.show("请选择一个设备关联！");
                            return;
                        }
                        onSumbit(1);
                    }
                }
                break;

            case R.id.iv_forward:
                ToastUtils.show("点击");
                break;
            default:
        }
    }

    private void initData() {
        appContext = AppContext.getInstance();
        deviceDao = new DeviceDao(this);
        devicePurposeDao = new DevicePurposeDao(this);
        cacheTableDao = new CacheTableDao(this);
        threadPool = Executors.newCachedThreadPool();
        relaDevicesDao = new RelaDevicesDao(this);
        // Created in onCreate on the main thread, so every case below runs on the UI thread even
        // when posted from pool threads.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Also reached by DEVICE_SUCCESS, which shares the value 1. arg1 carries the
                    // slot index the device reported. In local mode the link is only saved
                    // locally. Otherwise it is reported to the server, with the chosen device as
                    // master and virDevice as performer.
                    case START_RELEVE:
                        dismissDialog();
                        String index = "0";
                        String cDeviceType = devicePurposeDao.searchDevicePurposeName(virDevice.getDevicePurpose()).getuseCode();
                        Device congKongCorrelation = childisCheck.get(0);
                        index = String.valueOf(msg.arg1);
                        if (isLocalModel()) {
                            if (saveRelaDevices(userId, congKongCorrelation, virDevice, relTempParameter, 0, "20", index)) {
                                handler.sendEmptyMessage(RELEVE_SUCCESS);
                            } else {
                                ToastUtils.show("关联失败");
                            }
                        } else {
                            PidModel_6_Rel_Col_DeviceNet(userId, congKongCorrelation, virDevice, cDeviceType, "0", "20", "0", index);
                        }
                        break;
                    case RELEVE_FAILED:
                        dismissDialog();
                        ToastUtils.show("关联失败，请从新关联");
                        break;
                    case RELEVE_UNSUCCESS:
                        dismissDialog();
                        ToastUtils.show(getResources().getString(R.string.relevant_unsuccess));
                        // When heaterDevice is set, asks the server to remove its association,
                        // with heaterDevice as performer and itemDevice as master.
                        if (heaterDevice != null && isRelevanceDevices.get(0) != null) {
                            DeleteServerDeviceAsyncTask(heaterDevice, itemDevice);
                        } else {
                            ToastUtils.show("解除关联失败");
                        }
                        break;
                    case ALREADY_RELEVE:
                        dismissDialog();
                        ToastUtils.show("设备已经关联成功");
                        finish();
                        break;
                    case RELEVE_SUCCESS:
                        ToastUtils.show("设备关联成功");
                        finish();
                        break;
                    // Clears the flag again so the next send starts from a known state.
                    case TIMIOUT:
                        dismissDialog();
                        ToastUtils.show("回复信息超时，请从试");
                        isReceiveInformation = false;
                        break;
                    case RELEVE_PERMISSIONS:
                        ToastUtils.show("权限不足，请获取权限再关联设备");
                        break;
                }
            }
        };

        // Not cancelable by back press or outside touch, so the user waits for a reply or the
        // timeout.
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);

        userId = TimeBucketUtil.getUserId(this);
        homeid = Integer.valueOf(appContext.getHomeId());
        firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(this);

    }

    /**
     * 为组分配数据 折叠列表的组列表
     *
     * @param devices
     */
    private void getDataBean(List<Device> devices) {
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        // The set keeps only Group objects that are distinct under Group's equals and hashCode.
        // Every group is built with the same title and virRoomid.
        final HashSet<Group> set = new HashSet<>();
        //构建房间组数据
        for (int i = 0; i < devices.size(); i++) {
            Group group = new Group();
            group.setTitle("温湿采集");
            group.setRoomid(virRoomid);
            set.add(group);
        }
        groupList = new ArrayList<>(set);

        for (int i = 0; i < groupList.size(); i++) {
            Group g = groupList.get(i);

            List<Device> ds = new ArrayList<>();

            String category = g.getTitle();
            // Both branches apply the same filter. Each group receives every device whose room id
            // equals the group's room id, and devices from other rooms are left out.
            switch (category) {
                case "温湿采集":
                    for (int j = 0; j < devices.size(); j++) {
                        if (devices.get(j).getRoomId().equals(g.getRoomid())) {
                            ds.add(devices.get(j));
                        }
                    }
                    break;
                default:
                    for (int j = 0; j < devices.size(); j++) {
                        if (devices.get(j).getRoomId().equals(g.getRoomid())) {
                            ds.add(devices.get(j));
                        }
                    }
                    break;
            }
            childList.add(ds);
        }
    }

    private void searchDevicePurposeTable() {
        if (virDevice != null) {
            //1.找到采集设备，没有再变更后台让变更设备时，房间里的采集设备
            List<Device> virDevices = deviceDao.searchForCollect(virRoomid);
            RoomDevices = virDevices;
            if (virDevices == null || virDevices.size() == 0) {
                ToastUtils.show("当前房间没有温控和红外设备，请添加");
                return;
            }
            //2.与没有关联采集设备功能的情况，默认选择关联一个温控设备,并且选中它
            RelaDevices rd = relaDevicesDao.searchOneMDevicePurpose(virDevice.getDeviceId());
            if (rd != null) {
                virItemDevice = deviceDao.searchDevice(rd.getMDevicesId());
                for (Device d : RoomDevices) {
                    if (virItemDevice.getDeviceId().equals(d.getDeviceId())) {
                        d.setIsChecked(true);
                    }
                }
            } else {
                if (RoomDevices.size() != 0) {
                    virItemDevice = RoomDevices.get(0);
                    virItemDevice.setIsChecked(true);
                } else {
                    ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
                    return;
                }
            }
        }
        if (RoomDevices.size() != 0) {
            getDataBean(RoomDevices);
        }
    }

    /**
     * 塞选需要关联的温控设备并且存放到数据源
     */

    @Override
    public void onItemClick(int position) {
        // Every entry is unchecked before the toggle below, so the toggle always checks the
        // clicked item and the selection stays single.
        for (Device d : virHeaterDevices) {
            d.setIsChecked(false);
        }
        itemDevice = virHeaterDevices.get(position);
        virItemDevice = virHeaterDevices.get(position);
        if (itemDevice.isChecked()) {
            itemDevice.setIsChecked(false);
        } else {
            itemDevice.setIsChecked(true);
        }
        colDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * The devices checked when the confirm button was last pressed. onSumbit, onVirSumbit and the
     * START_RELEVE case each read element 0.
     */
    private ArrayList<Device> childisCheck = new ArrayList<Device>();


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false keeps the list's normal expand and collapse behaviour on a group click.
        return false;
    }

    @Override
    public void onItemLongClick(int position) {

    }

    private int mSelectedPos = -1;


    /**
     * 向服务器上报采集设备与目标设备的关联，无网络时写入缓存表待上传
     */

    private void PidModel_6_Rel_Col_DeviceNet(final String userId, final Device assMasterId, final Device assPerformId
            , final String assParameter, final String assName, final String controlParameter, final String controlState, final String index) {
        // Runs on the pool and reports the association to the server. Type 80001 posts
        // RELEVE_PERMISSIONS, 82002 posts ALREADY_RELEVE, and 82001 or any other type is only
        // logged. A result without "type" does nothing.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    data.put("userId", userId);
                    data.put("assMasterId", assMasterId.getDeviceSid());
                    data.put("assPerformId", assPerformId.getDeviceSid());
                    data.put("assParameter", assParameter);
                    data.put("assName", assName);
                    data.put("controlParameter", controlParameter);
                    data.put("controlState", controlState);
                    data.put("index", index);
                    String result = LoginNet.reportingDevServer(data, "associatedDevice");
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("type")) {
                            int type = jsonObject.getInt("type");
                            switch (type) {
                                case 82000:                    //关联成功
                                    // RELEVE_SUCCESS is queued after the local save and sync
                                    // below, so the activity finishes only once they are done.
                                    saveRelaDevices(userId, assMasterId, assPerformId, relTempParameter, 0, "20", index);
                                    firstRelationDeviceOperation.checkSyncFirstRelation(assMasterId, assPerformId);
                                    EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.LOADING_SUCCESS));
                                    sendToHandler(RELEVE_SUCCESS);

                                    break;
                                case 80001:              //关联失败权限不足
                                    sendToHandler(RELEVE_PERMISSIONS);
                                    break;
                                case 82002: //设备之间已经关联
                                    sendToHandler(ALREADY_RELEVE);
                                    break;
                                case 82001:                        //关联失败
                                    Log.i(TAG, "设备关联失败");
                                    break;
                                default:
                                    Log.i(TAG, "温控上报服务器失败");
                                    break;
                            }
                        }
                    } else {
                        // A null result means there was no server reply. The request is then
                        // cached as an "associatedDevice" row on port 3 for a later upload, and
                        // the association is still saved locally, without posting any handler
                        // message.
                        CacheTable ct = new CacheTable();
                        ct.setCachePort(3);//上报端口
                        ct.setCacheContent(data.toString());
                        ct.setCacheName("associatedDevice");            //上报参数
                        ct.setCacheTime(System.currentTimeMillis());
                        CacheTableDao cacheTableDao = new CacheTableDao(appContext);
                        EventBus.getDefault().post("uploadingtag");
                        cacheTableDao.insertCacheData(ct);
                        saveRelaDevices(userId, assMasterId, assPerformId, relTempParameter, 0, "20", index);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Asks the server to remove the association between the two devices. Only reply types 82003
     * and 82005 delete the matching local row. A null reply or any other type leaves local data as
     * it is. onSumbit passes virDevice as performer and the previously associated device as
     * master.
     */
    private void DeleteServerDeviceAsyncTask(final Device assPerformId, final Device assMasterId) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    data.put("assMasterId", assMasterId.getDeviceSid());
                    data.put("assPerformId", assPerformId.getDeviceSid());
                    data.put("userId", userId);
                    String result = LoginNet.reportingDevServer(data, "removeAssociatedDevice");
                    if (result == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("type")) {
                        int type = JsonTools.getInt(jsonObject, "type");
                        if (type == 82003 || type == 82005) {
                            relaDevicesDao.deleteMdSidOrSdSidForm(assMasterId.getDeviceId(), assPerformId.getDeviceId());
                        }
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


    /**
     * Left empty; this screen loads its data in onCreate.
     */
    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }
}
