/*
 * Lets the user pick a device from the same room to associate with the device passed in the
 * "device" extra, then either records the association only in the local RelaDevices table or
 * publishes an association command to the device over MQTT. onCreate builds the DAOs and dialogs,
 * fills heaterdevices from intent extras or from the room's devices filtered by overlapping
 * purpose bit masks, and gives that list to a RecyclerView adapter whose taps set itemDevice and
 * virItemDevice. The title_temp button sends a heaterDevice with home id "-1" to onVirSumbit and
 * any other to onSumbit, which publishes a command and starts a five-second timeout. Outcomes go
 * through the main-thread handler, which can sync the association with the server on the shared
 * thread pool, using cache rows and "uploadingtag" events when requests are queued. Socket and
 * MQTT unbind helpers and device-deletion tasks sit alongside.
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

import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FanmiHome;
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
import com.velvetro.smartfanmi.ui.adapter.ColDeviceAdapter;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.ServerUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the MQTT observer, registered in onResume and removed in onDestroy, and as the list's
 * click listener; the observer's update callback has an empty body, so incoming device messages do
 * not change this screen.
 */
public class ChangeColDeviceActivity extends TwoBaseActivity implements IDeviceInfomationObserver, ColDeviceAdapter.MainRecycleViewClickListener {
    private Dialog messageDialog;
    /**
     * onSumbit state codes: 1 adds a new association with index "0", 2 alters an existing one
     * using its stored cDevIndex; sendCorrelationMessage turns them into the command state "1" or
     * "2".
     */
    private final int REL_ADD_ITEM = 1;
    private final int REL_ALTER_ITEM = 2;
    private RecyclerView colDeviceRV;
    private HeartBeat heartBeat;
    private FanmiHome currentFanmiHome;
    private int mSelectedPos = -1;
    /**
     * Handler message codes and result codes. RELEVE_SUCCESS is both the setResult code returned
     * to the caller and the handler case that finishes this screen; the server-sync runnables post
     * RELEVE_UPDATE, RELEVE_UPDATE_FAILED and RELEVE_FAILED.
     */
    private final static int RELEVE_SUCCESS = 1;
    private static final int RELEVE_FAILED = 2;
    private static final int RELEVE_UNSUCCESS = 3;
    private static final int RELEVE_UNFAILED = 4;
    private static final int RELEVE_UPDATE = 5;
    private static final int RELEVE_UPDATE_FAILED = 6;
    /**
     * Posted when cacheTableList holds 20 or more entries; the handler dismisses messageDialog and
     * shows a toast.
     */
    private static final int CACHE_OVERFLOW_MAX = 7;
    /**
     * Built in a field initializer with this activity as context, before onCreate runs; it is set
     * to vertical and attached only in loadViewLayout.
     */
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    private List<Device> devices = new ArrayList<>();
    private DevicePurpose devicePurpose;
    private ExecutorService threadPool;
    private CacheTable ct;
    /**
     * Results of DeleteDeviceAsyncTask: 1 when the device's reply parses, 0 in every other case.
     */
    private static final int DEVICE_SUCCESS = 1;
    private static final int DEVICE_FALED = 0;
    /**
     * what-code posted by syncThreadTimeout; at 1000 it does not clash with the handler codes 1 to
     * 7 above.
     */
    private static final int TIMIOUT = 1000;
    private ProgressDialog progressDialog;
    private AppContext appContext;
    /**
     * MQTT topics set by deviceOnLongNet: the command is published on "app/<mac>", and
     * "device/<mac>" is kept in stheme.
     */
    private String theme;
    private String stheme;
    private MqttReceiveDeviceInformationService mReceiveDeviceIfs;
    /**
     * Candidate devices handed to the adapter. searchDevicePurposeTable and initVirDeviceData may
     * replace or refill it, so it is final only once loadViewLayout runs; onItemClick changes the
     * entries' checked flags and asks the adapter to redraw.
     */
    private List<Device> heaterdevices = new ArrayList<>();
    /**
     * Device from the "device" extra that the chosen list entry is associated with; onDestroy
     * writes it back through deviceDao.
     */
    private Device heaterDevice;
    private RelaDevicesDao relaDevicesDao;
    /**
     * Selection for the real-device path: set to the first candidate when the list is built and
     * replaced on each tap; onDestroy also writes it back.
     */
    private Device itemDevice;
    private CacheTableDao cacheTableDao;
    /**
     * Set to "device/<heater mac>" each time an association command is published.
     */
    String correlationSubsrcibeTheme;
    private boolean isLongNet = false;
    private ColDeviceAdapter colDeviceAdapter;
    /**
     * Cleared just before the timeout runnable starts and set by dismissDialog; the runnable posts
     * TIMIOUT only while it is still false.
     */
    boolean isReceiveInformation;
    boolean isAddTempGathDev = false;
    /**
     * Read by the handler: the server sync after RELEVE_SUCCESS and the server removal after
     * RELEVE_UNSUCCESS run only while it is true, and the handler clears it each time it is used.
     */
    boolean isOnGCongkongReceive = false;
    boolean isReceiveMessage = false;
    private DeviceDao deviceDao;
    private DevicePurposeDao devicePurposeDao;
    /**
     * Filled by searchTempParameter with the last parameter whose hex function code equals 1; it
     * keeps its previous value when the parameter list is null.
     */
    private RelevantParameter relTempParameter;//温控表中的参数对象
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Its size chooses the server path in the sync runnables: 1 to 19 entries queue the request
     * through ServerUtils.searchCache, 20 or more post CACHE_OVERFLOW_MAX, and 0 calls the server
     * directly. loadViewLayout creates it as an empty list.
     */
    private List<CacheTable> cacheTableList;
    private Device isRelevanceDevice;
    private List<Device> isRelevanceDevices = new ArrayList<>();
    private String index;
    private String RoomID;
    private boolean isUnRealDevice = false;
    /**
     * Read again from the "device" extra by initVirDeviceData; that method goes past its first
     * check only when the device id parses to a negative number.
     */
    Device virDevice;
    /**
     * Selection for the virtual path, used by onVirSumbit; preselected in initVirDeviceData and
     * replaced on each tap.
     */
    private Device virItemDevice;
    /**
     * Holds either the "DeviceTag" extra or "智能暖气阀门"; when it equals "智能暖气阀门", initVirDeviceData
     * skips its purpose-mask filter.
     */
    String virDeviceTag = "";
    private List<Device> virDevices = new ArrayList<>();
    private List<Device> virHeaterDevices = new ArrayList<>();
    String virHomeid;
    private String CmdTpye = "10";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData creates the AppContext, DAOs, thread pool and dialogs that later
        // steps use, findViewById must find colDeviceRV before loadViewLayout attaches the
        // adapter, and both search steps must settle heaterDevice and heaterdevices before
        // loadViewLayout hands them to the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_col_device);
        setTitle("关联温控设备");
        // title_temp, inherited from TwoBaseActivity, is shown as the action button here; its
        // clicks arrive in onClick under case R.id.title_temp.
        title_temp.setVisibility(View.VISIBLE);
        title_temp.setText("确认");
        title_temp.setOnClickListener(this);
        initData();
        findViewById();
        searchDevicePurposeTable();
        initVirDeviceData();
        loadViewLayout();
    }

    @Override
    protected void onResume() {
        // Registers this screen as an observer on every resume, fetching the service from
        // AppContext if loadViewLayout did not already store it; when the service is still null
        // nothing is registered.
        super.onResume();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null)
                mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Persists both devices, unregisters the observer, then removes queued handler messages
        // and nulls the handler; a timeout runnable that reads the handler after this point finds
        // null and posts nothing.
        isReceiveMessage = false;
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

    }

    private void initVirDeviceData() {
        virDevice = (Device) getIntent().getSerializableExtra("device");
        // Any device whose id does not parse to a negative number returns here, keeping the list
        // that searchDevicePurposeTable built.
        if (virDevice == null || StringUtils.toInt(virDevice.getDeviceId()) >= 0)
            return;
        RoomID = virDevice.getRoomId();
        virDevices = deviceDao.searchRoomIdToDevices(RoomID);
        if (virDevices.size() != 0) {
            // Removes devices whose purpose is "壁挂炉智能伴侣" or "空调智能伴侣" through the iterator, which
            // allows removal during the walk without a ConcurrentModificationException.
            Iterator<Device> iterator = virDevices.iterator();
            while (iterator.hasNext()) {
                Device next = iterator.next();
                if (next.getDevicePurpose().equals("壁挂炉智能伴侣") || next.getDevicePurpose().equals("空调智能伴侣")) {
                    iterator.remove();
                }
            }
        }
        // A room left with a single device only shows a toast, and the candidate list is not
        // rebuilt.
        if (virDevices.size() == 1 || virDevices == null) {
            ToastUtils.show("没有温控设备,请添加");
        } else {
            devicePurpose = (DevicePurpose) getIntent().getSerializableExtra("devicePurpose");
            // number starts as 0x3F (63), so purposes that do not set it, such as "智能插座", filter
            // with mask 63 below.
            int number = Integer.parseInt("003F", 16);
            String strb = Integer.toString(number, 16);
            String str1 = "003f";
            Integer integer = Integer.getInteger(str1, 16);

            // Chooses the purpose mask in number and, for the "智能暖气阀门" cases, fills heaterdevices
            // directly instead of by mask.
            switch (virDevice.getDevicePurpose()) {
                case "风扇":
                    number = Integer.parseInt(devicePurpose.getuseCode(), 16);
                    break;
                case "电暖器":
                    number = Integer.parseInt(devicePurposeDao.searchDevicePurposeName(virDevice.getDevicePurpose()).getuseCode(), 16);
                    break;
                case "智能暖气阀门":
                    number = Integer.parseInt("003F", 16);//63
                    LogUtil.i(TAG, number + "");
                    // The room list is loaded again here, which brings back the devices removed
                    // above. Candidates are room devices whose id is the master id of a returned
                    // relation whose master name is "温湿光控制器".
                    RoomID = virDevice.getRoomId();
                    virDevices = deviceDao.searchRoomIdToDevices(RoomID);
                    List<RelaDevices> relaDevices = relaDevicesDao.searchMDeviceForName("壁挂炉智能伴侣");
                    heaterdevices.clear();
                    if (relaDevices.size() != 0) {
                        for (RelaDevices relaDevices2 : relaDevices) {
                            for (Device device1 : virDevices) {
                                if (relaDevices2.getMDeviceName().equals("温湿光控制器") && device1.getDeviceId().equals(relaDevices2.getMDevicesId())) {
                                    heaterdevices.add(device1);
                                }
                            }
                        }
                    }
                    break;
                case "智能插座":
                    break;
                case "温湿光控制器":
                    number = Integer.parseInt(devicePurpose.getuseCode(), 16);
                    break;
                case "壁挂炉智能伴侣":
                    virDeviceTag = getIntent().getStringExtra("DeviceTag");
                    // DeviceTag decides: "智能暖气阀门" lists room devices with purpose id "17", and
                    // "温湿光控制器" takes the mask from the devicePurpose extra.
                    switch (virDeviceTag) {
                        case "智能暖气阀门":
                            heaterdevices.clear();
                            for (Device d : virDevices) {
                                if (d.getPurposeId().equals("17")) {
                                    heaterdevices.add(d);
                                }
                            }
                            break;
                        case "温湿光控制器":
                            number = Integer.parseInt(devicePurpose.getuseCode(), 16);
                            break;
                    }
                    break;
                default:
                    // Any other purpose is given the "智能暖气阀门" tag, which skips the mask filter
                    // below and leaves heaterdevices as it is.
                    virDeviceTag = "智能暖气阀门";
                    break;
            }
            // Mask filter: a room device qualifies when its purpose code differs from number but
            // shares at least one bit. With number 0x3F (63): code 0x10 gives 16 and qualifies,
            // 0x3F equals number and is skipped, 0x40 gives 0 and is skipped.
            if (!virDevice.getDevicePurpose().equals("智能暖气阀门") && !virDeviceTag.equals("智能暖气阀门")) {

                for (int i = 0; i < virDevices.size(); i++) {
                    Device device2 = virDevices.get(i);
                    // The purpose row is looked up by the device's name, not its purpose field;
                    // devices whose name has no row are left out.
                    DevicePurpose devicePurpose1 = devicePurposeDao.searchDevicePurposeName(device2.getDeviceName());
                    if (devicePurpose1 != null) {
                        Integer form = Integer.parseInt(devicePurpose1.getuseCode(), 16);
                        if (number != form) {
                            if ((form & number) != 0) {
                                virHeaterDevices.add(device2);
                            }
                        }
                    }
                }

                // Matches replace the list only when there is at least one; otherwise
                // heaterdevices keeps what earlier steps put in it.
                if (virHeaterDevices.size() != 0) {
                    heaterdevices.clear();
                    for (Device d : virHeaterDevices) {
                        heaterdevices.add(d);
                    }
                }
            }

            if (heaterdevices.size() != 0) {
                // Preselects the first candidate, so title_temp has a target without any tap.
                virItemDevice = heaterdevices.get(0);
                virItemDevice.setIsChecked(true);
            } else {
                ToastUtils.show("在这个房间，没有与" + virDevice.getDeviceName() + "关联的温控设备，请先与壁挂炉关联温控设备");
            }
        }
    }

    @Override
    protected void loadViewLayout() {
        // Creates an empty cacheTableList, so the sync runnables take their direct-server branch
        // until entries are added to it.
        cacheTableList = new ArrayList<>();
        heartBeat = new HeartBeat();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        colDeviceRV.setLayoutManager(linearLayoutManager);
        // Captures heaterDevice and the current heaterdevices reference; this is why onCreate runs
        // both search steps before this method.
        colDeviceAdapter = new ColDeviceAdapter(ChangeColDeviceActivity.this, heaterDevice, heaterdevices);
        if (colDeviceAdapter != null) {
            colDeviceAdapter.setOnMainRecycleOnClickListener(this);
            colDeviceRV.setHasFixedSize(true);
            colDeviceRV.setAdapter(colDeviceAdapter);
        }
    }

    @Override
    protected void findViewById() {
        colDeviceRV = (RecyclerView) findViewById(R.id.listv_coldevice);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Only R.id.title_temp has work to do.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_temp:

                // Virtual branch: with no candidates only a toast is shown; otherwise onVirSumbit
                // runs and finishes the screen itself when virItemDevice's home id is "-1".
                if (heaterDevice.getHomeId().equals("-1")) {
                    if (heaterdevices.size() == 0) {
                        ToastUtils.show("您好，暂无可关联的温控设备，请先与温控设备关联");
                    } else {
                        onVirSumbit();
                    }
                    if (virItemDevice != null)
                        ToastUtils.show(virItemDevice.getDeviceName());
                    return;

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("itemDevice", itemDevice);
                    // Looks for an association already stored for heaterDevice in its room. If its
                    // master is the chosen device nothing is sent; if it is another device the
                    // association is altered using the stored index; if none exists a new one is
                    // added with index "0".
                    boolean isExist = relaDevicesDao.searchRelaDevices(heaterDevice.getDeviceId(), heaterDevice.getRoomId());
                    if (isExist) {
                        RelaDevices relaDevices = getRelaDevicesMId(heaterDevice.getDeviceId(), heaterDevice.getRoomId());
                        if (relaDevices.getMDevicesId().equals(itemDevice.getDeviceId())) {
                            ToastUtils.show("该设备已关联");
                            return;
                        } else {
                            onSumbit(REL_ALTER_ITEM, relaDevices.getcDevIndex());
                            setResult(RELEVE_SUCCESS, intent);
                        }
                    } else {
                        onSumbit(REL_ADD_ITEM, "0");
                        setResult(RELEVE_SUCCESS, intent);
                    }
                    // checkRelaDeviceAlready only picks which flag is set; both branches set the
                    // same RELEVE_SUCCESS result with itemDevice in the intent.
                    boolean isKZ = checkRelaDeviceAlready(heaterDevice.getDeviceId());
                    if (isKZ) {
                        isUnRealDevice = true;
                        setResult(RELEVE_SUCCESS, intent);
                    } else {
                        isAddTempGathDev = true;
                        setResult(RELEVE_SUCCESS, intent);
                    }
                }
            default:
                break;
        }
    }

    private void initData() {
        // createProgressDialog runs first, so progressDialog exists before DeviceConn or
        // deviceOnLongNet can show it.
        createProgressDialog();
        messageDialog = DataInitDialog.createLoadingDialog(ChangeColDeviceActivity.this, "正在设置中...");
        appContext = AppContext.getInstance();
        devicePurposeDao = new DevicePurposeDao(ChangeColDeviceActivity.this);
        cacheTableDao = new CacheTableDao(ChangeColDeviceActivity.this);
        // The cached pool runs the timeout wait and the server-sync runnables off the main thread.
        threadPool = Executors.newCachedThreadPool();
        deviceDao = new DeviceDao(ChangeColDeviceActivity.this);
        relaDevicesDao = new RelaDevicesDao(ChangeColDeviceActivity.this);
    }

    private void searchDevicePurposeTable() {
        // Fills heaterdevices either straight from extras (isMore) or by filtering the room's
        // devices, and preselects the first entry as itemDevice.
        boolean isMore = getIntent().getBooleanExtra("isMore", false);
        if (isMore) {
            // In the isMore case the list from the extra replaces the heaterdevices object rather
            // than adding to it.
            heaterdevices = (List<Device>) getIntent().getSerializableExtra("isRelevanceDevices");
            heaterDevice = (Device) getIntent().getSerializableExtra("device");
            devicePurpose = (DevicePurpose) getIntent().getSerializableExtra("devicePurpose");
            if (heaterdevices.size() != 0 && heaterDevice != null) {
                itemDevice = heaterdevices.get(0);
                itemDevice.setIsChecked(true);
            } else {
                ToastUtils.show("从控设备和主控设备获取失败");
            }
        } else {
            heaterDevice = (Device) getIntent().getSerializableExtra("device");
            devicePurpose = (DevicePurpose) getIntent().getSerializableExtra("devicePurpose");
            currentFanmiHome = (FanmiHome) getIntent().getSerializableExtra("currentFanmiHome");

            // Without the device, purpose and home extras the list stays empty and nothing is
            // preselected.
            if (heaterDevice == null || devicePurpose == null || currentFanmiHome == null)
                return;
            RoomID = heaterDevice.getRoomId();
            devices = deviceDao.searchRoomIdToDevices(RoomID);
            if (devices.size() != 0 && devices != null) {
                for (int i = 0; i < devices.size(); i++) {
                    Device device = devices.get(i);
                    DevicePurpose devicePurpose1 = devicePurposeDao.searchDevicePurposeName(device.getDeviceName());
                    if (devicePurpose1 != null) {
                        // Same bit-mask rule as initVirDeviceData, with the mask taken from the
                        // devicePurpose extra: mask 0x06 and code 0x02 differ and share bit 2, so
                        // the device is added.
                        int number = Integer.parseInt(devicePurpose.getuseCode(), 16);
                        int form = Integer.parseInt(devicePurpose1.getuseCode(), 16);
                        if (number != form) {
                            if ((form & number) != 0) {
                                heaterdevices.add(device);
                            }
                        }
                    }
                }
                if (heaterdevices.size() != 0) {
                    itemDevice = heaterdevices.get(0);
                    itemDevice.setIsChecked(true);
                }
            } else {
                ToastUtils.show("没有温控设备,请添加");
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Makes the tap a single selection: every candidate is unchecked first, so the tapped one
        // is then found unchecked and becomes checked. Both itemDevice and virItemDevice point to
        // it, serving the real and virtual paths.
        for (Device d : heaterdevices) {
            d.setIsChecked(false);
        }
        itemDevice = heaterdevices.get(position);
        virItemDevice = heaterdevices.get(position);
        if (itemDevice.isChecked()) {
            itemDevice.setIsChecked(false);
        } else {
            itemDevice.setIsChecked(true);
        }
        colDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void update(String purposeid, DevcieMessageBody devcieMessageBody) {

    }

    public int DeleteLocationDataBase(Device device) {//删除数据库
        DeviceDao deviceDao = new DeviceDao(ChangeColDeviceActivity.this);
        // The DAO returns the number of rows deleted; RESET_SUBSCRIBE is posted on EventBus only
        // when at least one row went.
        int i = deviceDao.deleteDevice(device.getDeviceId());
        if (i > 0) {
            EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));
        }
        return i;
    }

    private void DeviceConn(Device device) {
        // The task runs on a background thread; its onPostExecute dismisses the dialog shown here.
        new DeleteDeviceAsyncTask().execute(device);
        progressDialog.show();
    }

    private int receiveDeviceInformation(DataInputStream inputStream, PrintStream printStream, Device device, Socket socket) {
        // Reads one reply of up to 400 bytes and returns 1 if DeviceDataJsonUtils turns it into
        // non-null data, else 0. The finally block closes both streams and the socket when the
        // socket reports connected, including after the early return for short replies.
        int results = 0;
        byte[] bytes = new byte[400];
        Log.i(TAG, "等待收取设备回复信息");
        try {
            try {
                // One read call; whatever it returns is all that gets examined.
                int length = inputStream.read(bytes);
                Log.i(TAG, "收到的设备信息长度：" + length);
                //过滤数据长度小于14的数据
                if (length < 14) {
                    // read returns -1 at end of stream, which also falls below 14 and yields 0.
                    Log.i(TAG, "过滤信息长度小于14的");
                    return results;
                }
                String results_information = new String(bytes, 0, length, "utf-8");
                Log.i(TAG, "收到设备的信息" + results_information);
                if (DeviceDataJsonUtils.getDeviceDatas(results_information) != null) {
                    results = 1;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (socket != null && socket.isConnected()) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (printStream != null) {
                    printStream.close();
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return results;
    }


    //提交关联
    public void onSumbit(int state, String index) {
        // Runs first so relTempParameter is ready for the local save below.
        searchTempParameter();
        // A chosen device with home id "-1" is only saved locally, as master, with heaterDevice as
        // slave and index "1"; then HeaterDeviceActivity opens with bindDevice set and this screen
        // finishes.
        if (itemDevice != null && "-1".equals(itemDevice.getHomeId())) {
            boolean isSuccess = saveVirRdata(heaterDevice, itemDevice, relTempParameter, "1");
            if (isSuccess) {
                ToastUtils.show(getResources().getString(R.string.relevant_success));
                Bundle bundle = new Bundle();
                bundle.putBoolean("bindDevice", true);
                bundle.putSerializable("device", itemDevice);
                pushActivity(HeaterDeviceActivity.class, bundle);
                finish();
            } else {
                ToastUtils.show(getResources().getString(R.string.relevant_failed));
            }
            return;
        }
        boolean network = getNetWorkType();
        // Real devices need the phone online and the MQTT client connected, because the
        // association is published rather than stored.
        if (!network || !mqttClient.isConnected()) {
            ToastUtils.show(getResources().getString(R.string.network_failed));
            return;
        }
        if (heaterDevice == null || itemDevice == null) {
            return;
        }
        // Type -1 on either device stops with a toast. Both 1 publishes the command; exactly one
        // of them 1 shows the mismatch toast; both 0 fails the outer check and nothing happens.
        // Example: heater 1, item 0 passes the outer check, fails the inner one and shows the
        // mismatch toast.
        if (heaterDevice.getDeviceNetworkType() == -1 || itemDevice.getDeviceNetworkType() == -1) {
            ToastUtils.show(getResources().getString(R.string.device_online));
        } else {
            if (heaterDevice.getDeviceNetworkType() != 0 || itemDevice.getDeviceNetworkType() != 0) {
                if (heaterDevice.getDeviceNetworkType() == 1 && itemDevice.getDeviceNetworkType() == 1) {
                    messageDialog.show();
                    // Any state other than REL_ADD_ITEM or REL_ALTER_ITEM shows messageDialog but
                    // publishes nothing.
                    if (state == REL_ADD_ITEM) {
                        sendCorrelationMessage(itemDevice, heaterDevice, 1, index);
                    } else if (state == REL_ALTER_ITEM) {
                        sendCorrelationMessage(itemDevice, heaterDevice, 2, index);
                    }
                } else {
                    ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                }
            }
        }
    }

    public void onVirSumbit() {
        // Local-only association for the virtual path. It acts only when virItemDevice's home id
        // is "-1", chooses the record by that device's name, toasts the outcome and finishes; for
        // any other home id nothing happens.
        Boolean isSevaKZ = false;
        searchTempParameter();
        boolean flag = false;
        if ("-1".equals(virItemDevice.getHomeId())){
            switch (virItemDevice.getDeviceName()){
                case "智能暖气阀门":
                    // Goes on only when checkSaveVirRdata is false, meaning heaterDevice's server
                    // id already has relations. It then loads the master device of virDevice's
                    // stored relation and, if that device shares virItemDevice's room, saves that
                    // device as master and virItemDevice as slave.
                    if(!checkSaveVirRdata()){
                        RelaDevices relaDevicesPurpose = relaDevicesDao.searchOneMDevicePurpose(virDevice.getDeviceId());
                        String zhukongId = relaDevicesPurpose.getMDevicesId();
                        Device devices = deviceDao.searchDevice(zhukongId);
                        String zID = devices.getRoomId();
                        String wID = virItemDevice.getRoomId();
                        if(zID .equals(wID)) {
                            flag = saveVirRdata(virItemDevice, devices, relTempParameter, "1");
                        }
                    }
                    break;
                case "温湿光控制器":
                    // virItemDevice is saved as master and virDevice as slave; result code 40
                    // returns virItemDevice under "wenkong" whether or not the save succeeded.
                    flag = saveVirRdata(virDevice,virItemDevice,  relTempParameter, "1");
                    Intent intent = new Intent();
                    intent.putExtra("wenkong",virItemDevice);
                    setResult(40,intent);
                    break;
            }
            // flag stays false when nothing was saved, including the skipped branches of the
            // "智能暖气阀门" case.
            if(flag) {
                ToastUtils.show(getResources().getString(R.string.relevant_success));
            } else {
                ToastUtils.show(getResources().getString(R.string.relevant_failed) + "，已经与设备关联");
            }
            finish();
        }
    }

    private boolean checkSaveVirRdata() {
        // Returns true when no relation rows come back for heaterDevice's server id, false when at
        // least one does.
        List<RelaDevices> list = relaDevicesDao.searchMDevicePurpose(heaterDevice.getDeviceSid());
        if(list.size()==0){
            return true;
        }
        return false;
    }

    private boolean saveVirRdata(Device hDevice, Device wDevice,RelevantParameter parameter,String index) {
        boolean isSuccess = false;
        // The roles swap on the way down: wDevice fills the master (M) fields and hDevice the
        // slave (S) fields, with open state 1 and data "20". The user id defaults to null when
        // none is stored.
        String userId = SharePrefUtil.getString(this,"userId",null);
        isSuccess = saveRelaDevices(userId, wDevice, hDevice,parameter,1,"20", index);
        return isSuccess;
    }

    private boolean saveRelaDevices(String userId,Device dev1,Device dev2,RelevantParameter relPar,int state,String tempData,String cDevIndex) {
        // Copies dev1 into the master fields and dev2 into the slave fields, together with the
        // parameter name, state, data and index, and returns what
        // relaDevicesDao.updateToSDevicesId reports. relPar must be non-null because its
        // relevantparm is read.
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setMDeviceName(dev1.getDeviceName());
        relaDevices.setMDevicesId(dev1.getDeviceId());
        relaDevices.setMuseCode(dev1.getPurposeId());
        relaDevices.setServerZDeviceId(dev1.getDeviceSid());
        relaDevices.setSDeviceName(dev2.getDeviceName());
        relaDevices.setSDevicesId(dev2.getDeviceId());
        relaDevices.setServerCDeviceID(dev2.getDeviceSid());
        relaDevices.setUserId(userId);
        relaDevices.setUseCode(dev2.getPurposeId());
        relaDevices.setUseCodeName(relPar.getRelevantparm());
        relaDevices.setMDevicesIdRoomId(dev1.getRoomId());
        relaDevices.setSDevicesIdRoomId(dev2.getRoomId());
        relaDevices.setOpen(state);
        relaDevices.setTempData(tempData);
        relaDevices.setcDevIndex(cDevIndex);
        boolean isSuccess = relaDevicesDao.updateToSDevicesId(relaDevices);
        return isSuccess;
    }

    public void searchTempParameter() {
        // Keeps the last parameter whose function code, read as hex, equals 1: "01" and "1" both
        // match, while "10" gives 16 and does not. A code that is not hex throws
        // NumberFormatException.
        RelevantParameterDao relevantParameterDao = new RelevantParameterDao(ChangeColDeviceActivity.this);
        List<RelevantParameter> list = relevantParameterDao.getRelevantParameters();
        if (list == null) {
            Log.i(TAG, "关联参数表是空的");
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter relPar : list) {
                int funCode = Integer.parseInt(relPar.getFunCode(), 16);
                if (funCode == 1) {
                    relTempParameter = relPar;
                }
            }
        }
    }


    private void deviceOnLongNet(Device device) {
        // Sends the unbind command for a device reached over MQTT. A stored uuId of "-1" is the
        // default for a missing id, and then only a log line is written.
        isLongNet = true;
        progressDialog.show();
        String uuId = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
        theme = "app/" + device.getmMacId();
        stheme = "device/" + device.getmMacId();
        if (!"-1".equals(uuId)) {
            MqttUtils.publish(AppContext.getInstance().getMqttClient(uuId), theme, CommandSpliceUtil.getUnBindCommand(device.getDeviceId(), "123").toString());
        } else {
            LogUtil.i(TAG, "删除设备失败");
        }

    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("删除设备");
        progressDialog.setMessage("正在删除设备,请等待...");
    }

    private void checkNetWork(Device device) {
        // Acts by network type: -1 and 0 only show a toast, while 1 registers this screen with the
        // service and sends the unbind over MQTT; any other value does nothing.
        switch (device.getDeviceNetworkType()) {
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

    /**
     * Unbinds a device directly over TCP: connect to its IP and port, print the unbind command,
     * read one reply. The result follows receiveDeviceInformation.
     */
    class DeleteDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {
        Device device;
        Socket socket;

        @Override
        protected Integer doInBackground(Device... params) {
            device = params[0];
            int results = 0;
            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(device.getIP(), Integer.parseInt(device.getPort()));
            try {
                socket.connect(socketAddress);
                PrintStream printStream = new PrintStream(socket.getOutputStream());
                DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                //向设备发过去请求
                String typeData = CommandSpliceUtil.getUnBindCommand(device.getDeviceId(), "123").toString();
                printStream.print(typeData);
                // Reading the reply and closing the socket and streams are both left to
                // receiveDeviceInformation.
                results = receiveDeviceInformation(inputStream, printStream, device, socket);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // integer is auto-unboxed; 1 (DEVICE_SUCCESS) means the device's reply parsed.
            if (integer == DEVICE_SUCCESS) {
                ToastUtils.show("删除成功");
            } else {
                ToastUtils.show("删除设备失败，请重试");
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Queues a server-side unbind rather than calling the server: returns 0 when no user id is
     * stored; otherwise writes a cache row (port 2, name "unbounddevice") holding userId and the
     * device's server id, posts "uploadingtag" on EventBus and returns 1.
     */
    class DeleteServerDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {

        Device device;

        @Override
        protected Integer doInBackground(Device... params) {
            device = params[0];
            // Replaces the activity's cacheTableDao from the background thread.
            cacheTableDao = new CacheTableDao(ChangeColDeviceActivity.this);
            String userId = SharePrefUtil.getString(ChangeColDeviceActivity.this, "userId", "-1");
            if ("-1".equals(userId)) {
                return 0;
            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("userId", userId);
                    object.put("deviceId", device.getDeviceSid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // ct is the activity field, so onPostExecute can find and delete this same row.
                ct = new CacheTable();
                ct.setCachePort(2);
                ct.setCacheName("unbounddevice");
                ct.setCacheTime(System.currentTimeMillis());
                ct.setCacheContent(object.toString());
                try {
                    cacheTableDao.insertCacheData(ct);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post("uploadingtag");
            }
            return DEVICE_SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // On 1 the row held in ct is deleted again; on 0 no row was written and only a log
            // line follows.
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


    private void sendCorrelationMessage(Device itemDevice, Device heaterDevice, int states, String index) {

        // Publishes the add or alter command on "app/<heater mac>", stores "device/<heater mac>"
        // in correlationSubsrcibeTheme, shows the dialog and starts the timeout.
        Log.i(TAG, "设备id--------->" + heaterDevice.getDeviceId());
        String mysubscribeMacId = heaterDevice.getmMacId();
        String subscribeMacId = itemDevice.getmMacId();
        String theme = "app/" + mysubscribeMacId;
        String deviceTheme = "device/" + mysubscribeMacId;
        String commandContent = null;
        if (states == 1) {
            commandContent = getCorrelationCommand(heaterDevice, itemDevice, 0, 1, index);
        } else if (states == 2) {
            commandContent = getCorrelationCommand(heaterDevice, itemDevice, 0, 2, index);
        }
        MqttUtils.publish(mqttClient, theme, commandContent);
        correlationSubsrcibeTheme = deviceTheme;
        showDialog();
        // Reset just before the timeout starts, so a dismissDialog from an earlier exchange does
        // not cancel the new wait.
        isReceiveInformation = false;
        syncThreadTimeout();
    }

    private void syncThreadTimeout() {
        // Waits five seconds on a pool thread, then posts TIMIOUT unless dismissDialog has set
        // isReceiveInformation or onDestroy has nulled the handler. The handler is copied into a
        // local first, so the null check and the send use the same reference; an interrupt cuts
        // the wait short and applies the same check at once.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000L);
                    Handler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    //发送消息
                    Handler h = handler;
                    if (!isReceiveInformation && h != null) {
                        h.sendEmptyMessage(TIMIOUT);
                    }
                }
            }
        });
    }

    private void dismissDialog() {
        // Setting the flag here is what keeps a pending timeout from showing its toast.
        isReceiveInformation = true;
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    private void showDialog() {
        if (messageDialog != null) {
            messageDialog.show();
        }
    }

    private String getCorrelationCommand(Device myDevics, Device itemDevice, int dignityOrDiddies, int states, String index) {
        // Builds the relate command: heaterDevice (myDevics) id as MOriginId, the chosen device's
        // id as COriginId, state "1" or "2", the index, the chosen device's MAC, category and
        // purpose use code, setting value "1" and the user id from TimeBucketUtil.
        String mStates = null;
        if (states == 1) {
            mStates = "1";
        } else if (states == 2) {
            mStates = "2";
        }
        String COriginId = itemDevice.getDeviceId(); //从控设备id
        itemDevice.getIP();
        String MOriginId = myDevics.getDeviceId();//主控设备id
        TimeBucketUtil.getCommandId(this);
        String userId = TimeBucketUtil.getUserId(this);
        DevicePurpose wenkong = devicePurposeDao.searchDevicePurposeName(itemDevice.getDevicePurpose());
        String cpurposeId = wenkong.getuseCode();
        String settingValue = "1";
        String functionConfiguration = CommandSpliceUtil.getRelateCommand(MOriginId, mStates, index, COriginId, itemDevice.getmMacId(), itemDevice.getCategory(), cpurposeId, settingValue, userId).toString();
        return functionConfiguration;
    }

    private boolean getNetWorkType() {
        // Only reports whether the phone is online; MQTT connectivity is checked separately in
        // onSumbit.
        return NetWorkUtils.isOnline(ChangeColDeviceActivity.this);//网络
    }

    public RelevantParameter searchTempParameters() {
        // Same scan as searchTempParameter, but returns the match, or null when none matches,
        // instead of storing it; it uses appContext as the DAO context and is called from pool
        // threads as well as the handler.
        RelevantParameterDao relevantParameterDao = new RelevantParameterDao(appContext);
        List<RelevantParameter> list = relevantParameterDao.getRelevantParameters();
        RelevantParameter relevantParameter = null;
        if (list == null) {
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter relPar : list) {
                int funCode = Integer.parseInt(relPar.getFunCode(), 16);
                if (funCode == 1) {
                    relevantParameter = relPar;
                }
            }
        }
        return relevantParameter;
    }

    //数据库更新
    private void upRelDataAndUpServerData(final Device congKongCorrelation, final Device zhuKongCorrelation, final RelevantParameter parameter, final String index) {
        // Syncs an association with the server on a pool thread. congKongCorrelation is stored as
        // slave and zhuKongCorrelation as master, with open state 0 and "20". If a relation
        // already exists for the slave id and index, the old server association is removed before
        // the new one is registered; otherwise only the register step runs.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(ChangeColDeviceActivity.this, "userId", null);
                // Association name is the two server ids joined by a colon, master first: "A1" and
                // "B2" give "A1:B2".
                String assName = zhuKongCorrelation.getDeviceSid() + ":" + congKongCorrelation.getDeviceSid();
                boolean isSuccess = false;
                RelaDevices relaDevices = relaDevicesDao.searchRelDevicesByIndex(congKongCorrelation.getDeviceId(),index);
                if(relaDevices!=null){
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userId", userId);
                        object.put("assMasterId", relaDevices.getServerZDeviceId());
                        object.put("assPerformId", relaDevices.getServerCDeviceID());
                        // 1 to 19 queued rows: queue the removal (port 4) and the association
                        // (port 3), save locally and post RELEVE_UPDATE. 20 or more:
                        // CACHE_OVERFLOW_MAX. 0: report to the server directly.
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            ServerUtils.searchCache(4, object, "REMOVE_ASSOCIATED_DEVICE", appContext);
                            ServerUtils.searchCache(3, object, "associatedDevice", appContext);
                            isSuccess = saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, parameter,0,"20", index);
                            handler.sendEmptyMessage(RELEVE_UPDATE);
                        } else {
                            if (cacheTableList.size() >= 20) {
                                handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                            } else {
                                if (cacheTableList.size() == 0) {
                                    String results = LoginNet.reportingDevServer(object,"associatedDevice");
                                    // A null reply queues both requests and saves the relation
                                    // locally.
                                    if (results==null) {
                                        ServerUtils.searchCache(4, object, "REMOVE_ASSOCIATED_DEVICE", appContext);
                                        ServerUtils.searchCache(3, object, "associatedDevice", appContext);
                                        isSuccess = saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, parameter,0,"20", index);
                                        handler.sendEmptyMessage(RELEVE_UPDATE);
                                    } else {
                                        JSONObject object4 = new JSONObject(results);
                                        if (object4.has("type")) {
                                            // Only a reply type of 82003 leads on to registering
                                            // the new association through RelDeviceNet; any other
                                            // type posts RELEVE_UPDATE_FAILED, and a reply without
                                            // a type key posts nothing.
                                            if (object4.getString("type").equals(Integer.toString(82003))) {
                                                String responseValue = RelDeviceNet(userId, zhuKongCorrelation.getDeviceSid(), congKongCorrelation.getDeviceSid(), parameter.getFunCode(), assName, "20", "0",index);
                                                Log.i(TAG, "返回的关联成功数据：" + responseValue);
                                                if (responseValue == null) {
                                                    handler.sendEmptyMessage(RELEVE_UPDATE_FAILED);
                                                    return;
                                                }
                                                try {
                                                    JSONObject object5 = new JSONObject(responseValue);
                                                    if (object5.has("type")) {
                                                        String type = object5.getString("type");
                                                        // Type 82000 in the second reply saves locally and
                                                        // posts RELEVE_UPDATE; any other type posts
                                                        // RELEVE_UPDATE_FAILED; a reply with no type key
                                                        // posts nothing.
                                                        if (type.equals(Integer.toString(82000))) {
                                                            saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, parameter,0,"20", index);
                                                            handler.sendEmptyMessage(RELEVE_UPDATE);
                                                        } else {
                                                            handler.sendEmptyMessage(RELEVE_UPDATE_FAILED);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                handler.sendEmptyMessage(RELEVE_UPDATE_FAILED);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        // New association: the payload carries both server ids, the parameter's
                        // function code, the joined name, control parameter "20", control state
                        // "0" and the index.
                        JSONObject object = new JSONObject();
                        object.put("userId", userId);
                        object.put("assMasterId", zhuKongCorrelation.getDeviceSid());
                        object.put("assPerformId", congKongCorrelation.getDeviceSid());
                        object.put("assParameter", parameter.getFunCode());
                        object.put("assName", assName);
                        object.put("controlParameter", "20");
                        object.put("controlState", "0");
                        object.put("index",index);
                        // Same routing as above without the removal step; here the queued and
                        // 82000 paths save locally without posting a message, and any other reply
                        // type posts RELEVE_FAILED.
                        if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                            ServerUtils.searchCache(3, object, "associatedDevice", appContext);
                            isSuccess = saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, parameter,0,"20", index);
                        } else {
                            if (cacheTableList.size() >= 20) {
                                handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                            } else {
                                if (cacheTableList.size() == 0) {
                                    String results = LoginNet.reportingDevServer(object,"associatedDevice");
                                    if (results==null) {
                                        ServerUtils.searchCache(3, object, "associatedDevice", appContext);
                                        isSuccess = saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, parameter,0,"20", index);
                                    } else {
                                        JSONObject object9 = new JSONObject(results);
                                        if (object9.has("type")) {

                                            String type = object9.getString("type");
                                            if (type.equals(Integer.toString(82000))) {
                                                saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, parameter,0,"20", index);
                                            } else {
                                                handler.sendEmptyMessage(RELEVE_FAILED);
                                            }
                                        }
                                    }
                                }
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
            }
        });
    }

    private String RelDeviceNet(String userId, String masterDeviceId, String ctrlDeviceId, String assParm, String assName, String conParm, String conState,String index) {
        // Posts a full association payload to the server under "associatedDevice" and returns the
        // raw reply, or null when building or sending it throws.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("assMasterId", masterDeviceId);
            object.put("assPerformId", ctrlDeviceId);
            object.put("assParameter", assParm);
            object.put("assName", assName);
            object.put("controlParameter", conParm);
            object.put("controlState", conState);
            object.put("index", index);

            String results = LoginNet.reportingDevServer(object,"associatedDevice");
            if (results != null) {
                return results;
            }
            return results;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

//数据库存储
    private void saveRDataAndUpServer(final Device congKongCorrelation, final Device zhuKongCorrelation, final RelevantParameter parameter, final String index) {
        // Saves the relation locally at once (state 0, "20"), then inserts a port 3 cache row
        // named "corelation" and posts "uploadingtag" only after that insert; it never contacts
        // the server itself.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(ChangeColDeviceActivity.this, "userId", null);
                RelevantParameter relevantParameter = searchTempParameters();
                boolean isSuccess = saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, parameter,0,"20", index);
                CacheTable ct = new CacheTable();
                ct.setCachePort(3);
                ct.setCacheTime(System.currentTimeMillis());
                ct.setCacheName("corelation");
                JSONObject object = new JSONObject();
                try {
                    // assParameter and assName both take the parameter's relevantparm here, not
                    // its function code.
                    object.put("assParameter", parameter.getRelevantparm());
                    object.put("assMasterId", zhuKongCorrelation.getDeviceSid());
                    object.put("assPerformId", congKongCorrelation.getDeviceSid());
                    Log.i(TAG, "主控设备sid" + zhuKongCorrelation.getDeviceSid() + "从控sid" + congKongCorrelation.getDeviceSid());
                    object.put("assName", parameter.getRelevantparm());
                    object.put("userId", userId);
                    ct.setCacheContent(object.toString());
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


    private void DeleteServerDeviceAsyncTask(final Device congKongCorrelation, final Device zhuKongCorrelation) {
        // Removes an association on a pool thread; it is a method that shares its name with the
        // inner AsyncTask class. The request carries only the two server ids and the user id, and
        // local rows are deleted by heaterDevice's id, not by either argument.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userId = SharePrefUtil.getString(ChangeColDeviceActivity.this, "userId", null);
                RelevantParameter relevantParameter = searchTempParameters();
                JSONObject object = new JSONObject();
                try {
                    object.put("assMasterId", zhuKongCorrelation.getDeviceSid());
                    object.put("assPerformId", congKongCorrelation.getDeviceSid());
                    object.put("userId", userId);
                    // 1 to 19 queued rows: queue the removal (port 4) and delete local rows at
                    // once; 20 or more: CACHE_OVERFLOW_MAX; 0: call the server directly.
                    if (cacheTableList != null && cacheTableList.size() > 0 && cacheTableList.size() < 20) {
                        ServerUtils.searchCache(4, object, "REMOVE_ASSOCIATED_DEVICE", appContext);
                        relaDevicesDao.deleteToSDevicesId(heaterDevice.getDeviceId());

                    } else if (cacheTableList.size() >= 20) {
                        handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                    } else if (cacheTableList.size() == 0) {
                        String results = LoginNet.reportingDevServer(object,"associatedDevice");
                        // A null reply queues the removal and deletes locally; a reply whose whole
                        // text is "82003" deletes locally and logs how that went; any other reply
                        // only logs.
                        if (results==null){
                            ServerUtils.searchCache(4, object, "REMOVE_ASSOCIATED_DEVICE", appContext);
                            relaDevicesDao.deleteToSDevicesId(heaterDevice.getDeviceId());
                        } else if (results.equals(Integer.toString(82003))) {
                                if (relaDevicesDao.deleteToSDevicesId(heaterDevice.getDeviceId())) {
                                    LogUtil.e(TAG, "解除关联，本地表数据删除成功");
                                } else {
                                    LogUtil.e(TAG, "解除关联，本地表数据删除失败");
                                }
                        } else {
                            LogUtil.e(TAG, "解除关联，本地表数据删除失败");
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
     * Built in a field initializer with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that creates the activity, the main thread; onDestroy removes its
     * messages and nulls it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case RELEVE_SUCCESS:
                    dismissDialog();
                    LogUtil.e(TAG, "关联成功");
                    Log.i(TAG, "功率值：" + message.arg1);
                    // arg1 becomes the index string for the server sync: arg1 3 gives "3".
                    String functionConfiguration = message.arg1 + "";
                    if (isOnGCongkongReceive) {
                        isOnGCongkongReceive = false;
                        ToastUtils.show(getResources().getString(R.string.relevant_success));
                        RelevantParameter parameter = searchTempParameters();
                        upRelDataAndUpServerData(heaterDevice, itemDevice, parameter, functionConfiguration);
                    }
                    // The launching intent is reused as the result with itemDevice added; this
                    // case always finishes, whether or not the sync ran.
                    Intent intent = getIntent();
                    intent.putExtra("itemDevice", itemDevice);
                    setResult(RELEVE_SUCCESS, intent);
                    finish();
                    break;
                case RELEVE_UNSUCCESS:
                    dismissDialog();
                    LogUtil.e(TAG, "解除关联成功");
                    if (isOnGCongkongReceive) {
                        isOnGCongkongReceive = false;
                        ToastUtils.show(getResources().getString(R.string.relevant_unsuccess));
                        if (heaterDevice != null && isRelevanceDevices.get(0) != null) {
                            // Passes heaterDevice as congKongCorrelation and itemDevice as
                            // zhuKongCorrelation.
                            DeleteServerDeviceAsyncTask(heaterDevice, itemDevice);
                        } else {
                            ToastUtils.show("解除关联失败");
                        }
                    }
                    break;
                case TIMIOUT:
                    // Posted by syncThreadTimeout; this case only shows a toast.
                    ToastUtils.show("连接超时,请重新尝试");
                    break;
                case CACHE_OVERFLOW_MAX:
                    //缓存满
                    dismissDialog();
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
            }
        }
    };


    //判断是否已经关联了设备
    private boolean checkRelaDeviceAlready(String responseValue) {
        // onClick passes heaterDevice's device id; the answer comes straight from
        // relaDevicesDao.searchMDevicePurposeAlready.
        return relaDevicesDao.searchMDevicePurposeAlready(responseValue);

    }

    private RelaDevices getRelaDevicesMId(String MDevicesId, String MDevicesIdRoomId) {
        // Looks up the stored relation for a master id within a room; onClick compares its master
        // id with the chosen device and reuses its cDevIndex.
        return relaDevicesDao.getRelaDevicesByRoomId(MDevicesId, MDevicesIdRoomId);
    }

    @Override
    protected void getDataAgain() {

    }
}
