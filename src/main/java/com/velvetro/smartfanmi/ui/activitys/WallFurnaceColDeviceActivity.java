/*
 * Lists candidate temperature-control devices for a wall-furnace main device and records a
 * relation between the chosen one and that device. onCreate builds the candidate list:
 * searchDevicePurposeTable takes it from the intent or filters the main device's room by use-code
 * bitmask, and initVirDeviceData replaces it when the passed device has a negative id. On the
 * title button, a real pair gets a relate command over MQTT; update() waits for a reply on the
 * matching "device/" topic, and a 5-second worker posts TIMIOUT if none comes. The handler then
 * saves the relation locally and queues a cache row for upload through EventBus, while home id
 * "-1" devices are saved directly.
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
import com.velvetro.smartfanmi.bean.ColDeviceBean;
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
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.ui.adapter.ColDeviceAdapter;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 壁挂炉关联温控设备
 */

public class WallFurnaceColDeviceActivity extends TwoBaseActivity implements IDeviceInfomationObserver, ColDeviceAdapter.MainRecycleViewClickListener {
    private RecyclerView colDeviceRV;
    /**
     * Set to true only by deviceOnLongNet.
     */
    private boolean isLongNet = false;
    private ProgressDialog progressDialog;
    private DevicePurpose devicePurpose;
    private DevicePurposeDao devicePurposeDao;
    private CacheTableDao cacheTableDao;
    private String theme;
    private String stheme;
    private Dialog messageDialog;
    private RelaDevicesDao relaDevicesDao;

    private AppContext appContext;
    /**
     * DEVICE_FALED and DEVICE_SUCCESS are results of DeleteDeviceAsyncTask. RELEVE_* and TIMIOUT
     * are handler message codes, so RELEVE_SUCCESS sharing the value 1 with DEVICE_SUCCESS causes
     * no clash.
     */
    private static final int DEVICE_FALED = 0;
    private static final int DEVICE_SUCCESS = 1;
    /**
     * A message code, not a duration; the actual wait is the 5000 ms sleep in syncThreadTimeout.
     */
    private static final int TIMIOUT = 1000;
    private static final int RELEVE_SUCCESS = 1;
    private static final int RELEVE_FAILED = 2;
    private static final int RELEVE_UNSUCCESS = 3;
    private static final int RELEVE_UNFAILED = 4;
    /**
     * Topic "device/" plus the target's MAC id, set by sendCorrelationMessage. update() ignores
     * every message on any other topic, and every message at all while this is still null.
     */
    String correlationSubsrcibeTheme;
    private DeviceDao deviceDao;

    List<ColDeviceBean> cols = new ArrayList<>();

    private HeartBeat heartBeat;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private ExecutorService threadPool;
    /**
     * Read from the same "device" intent extra as heaterDevice; a negative device id marks it as a
     * virtual main device.
     */
    Device virDevice;
    String virHomeid;  //-1的壁挂虚拟主控设备所在的家庭id
    /**
     * Set by the title click just before onSumbit(1), so update() treats replies on the
     * correlation topic as answers to a relate command.
     */
    boolean isAddTempGathDev = false;
    /**
     * Raised by update() when a reply matches the topic and cleared by the handler, which only
     * saves or deletes relation data while it is set.
     */
    boolean isOnGCongkongReceive = false;
    boolean isReceiveMessage = false;
    private boolean isUnRealDevice = false;

    /**
     * The list the adapter holds by reference. Selection is stored on the Device objects through
     * setIsChecked, and later clear/addAll calls on this same list become visible after
     * notifyDataSetChanged.
     */
    private List<Device> heaterdevices = new ArrayList<>();
    /**
     * heaterDevice is the main device from the intent. itemDevice is the candidate picked on the
     * real path, virItemDevice the one picked on the virtual path.
     */
    private Device heaterDevice;
    private Device itemDevice;
    private Device virItemDevice;
    private Device isRelevanceDevice;
    private String RoomID;
    boolean isReceiveInformation;
    private FanmiHome currentFanmiHome;
    private int mSelectedPos = -1;
    /**
     * Relation index taken from the device's reply in update(). It is written into saved relations
     * as cDevIndex and reused by getCorrelationCommand when a relation already exists; it stays
     * null until a reply arrives.
     */
    private String index;
    private MqttReceiveDeviceInformationService mReceiveDeviceIfs;
    private final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    private List<Device> devices = new ArrayList<>();
    private List<Device> isRelevanceDevices = new ArrayList<>();
    /**
     * Starts as "" rather than null because it is compared with equals when candidates are
     * filtered.
     */
    String virDeviceTag = "";
    /**
     * virDevices holds the devices of the virtual device's home; virHeaterDevices holds those
     * whose use code overlaps the main purpose, and a non-empty list switches the title button to
     * onVirSumbit.
     */
    private List<Device> virDevices= new ArrayList<>();
    private List<Device> virHeaterDevices= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_col_device);
        setTitle("壁挂炉关联温控设备");
        title_temp.setVisibility(View.VISIBLE);
        title_temp.setText("关联");
        title_temp.setOnClickListener(this);
        // initData must run first: it creates the DAOs, appContext and devicePurpose that
        // searchDevicePurposeTable and initVirDeviceData read.
        initData();
        findViewById();
        searchDevicePurposeTable();

        // Candidates must be built before loadViewLayout, because the adapter receives the
        // heaterdevices list itself (for a virtual device it takes the virHeaterDevices candidates).
        initVirDeviceData();
        loadViewLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadViewLayout already fetched the service during onCreate, so the first branch is the
        // usual one. Registration is undone in onDestroy.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            this.mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            this.mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isReceiveMessage = false;

        // Both devices are written back through deviceDao.update before the observer and the
        // handler are dropped.
        if (heaterDevice != null) {
            deviceDao.update(heaterDevice);
        }
        if (itemDevice != null) {
            deviceDao.update(itemDevice);
        }
        if (this.mqttReceiveDeviceInformationService != null) {
            this.mqttReceiveDeviceInformationService.deleteOberver(this);
            this.mqttReceiveDeviceInformationService = null;
        }
        // Nulling the handler matters for syncThreadTimeout: its worker checks a local copy for
        // null, so a timeout that ends after destroy posts nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);   // 所有发送消息移除
            handler = null;  //这个下面再也不需要handler
        }

    }

    /**
     * Acts only when the "device" extra has a negative id. It loads the devices of that device's
     * home and drops the companion device itself. It chooses a use-code mask from the virtual
     * device's purpose, then keeps the devices whose use code overlaps the mask. The result
     * replaces heaterdevices, and the first candidate is preselected.
     */
    private void initVirDeviceData() {
        Intent intent = getIntent();
        virDevice = (Device) intent.getSerializableExtra("device");


        if (virDevice != null) {
            if (StringUtils.toInt(virDevice.getDeviceId()) < 0) {
                virHomeid = virDevice.getHomeId();
                virDevices = deviceDao.searchhomeIdToDevices(virHomeid);
                if (virDevices.size() != 0) {
                    // Removing inside a for-each is safe here only because break follows at once;
                    // continuing the loop after remove would throw
                    // ConcurrentModificationException.
                    for (Device dev : virDevices) {
                        if (dev.getDeviceName().equals("壁挂炉智能伴侣")) {
                            virDevices.remove(dev);
                            break;
                        }
                    }
                }

                if (virDevices.size() == 1 || virDevices == null) {
                    ToastUtils.show("没有温控设备,请添加");
                } else {
                    devicePurposeDao.searchDevicePurposeName(virDevice.getDeviceName());
                    // Use codes are hex strings; for example "003F" parses to 63. The mask comes
                    // from the devicePurpose intent extra read in initData.
                    int useCodeInt = Integer.parseInt(devicePurpose.getuseCode(),16);
                    String devicePurpose_Tag = virDevice.getDevicePurpose();
                    int  devicePurpose_Tag_int= -1;
                    switch (devicePurpose_Tag) {
                        case "壁挂炉智能伴侣":
                            devicePurpose_Tag_int=0;
                            break;
                        case "温湿光控制器":
                            devicePurpose_Tag_int=1;
                            break;
                        case "智能暖气阀门":
                            devicePurpose_Tag_int=2;
                            break;
                        case "风扇":
                            devicePurpose_Tag_int=3;
                            break;
                        case "智能插座":
                            devicePurpose_Tag_int=4;
                            break;

                        default:
                            devicePurpose_Tag_int=-1;
                    }
                    // The purpose name was mapped to 0–4 above so the cases below can branch on
                    // it; any unknown name goes to default, which marks the valve case.
                    switch (devicePurpose_Tag_int) {
                        case 0:
                            String devicePurposeName = intent.getStringExtra("DeviceTag");
                            virDeviceTag = devicePurposeName;
                            // For the companion purpose, the "DeviceTag" extra picks the kind of
                            // device to relate, and it is also kept in virDeviceTag for the filter
                            // below.
                            switch (devicePurposeName) {
                                case "温湿光控制器":
                                    useCodeInt = Integer.parseInt(devicePurpose.getuseCode(), 16);
                                    break;
                                case "智能暖气阀门":
                                    heaterdevices.clear();
                                    for (Device dev : virDevices) {
                                        Device temp = dev;
                                        // Devices with purpose id "17" are collected here as the
                                        // valve candidates.
                                        if (temp.getPurposeId().equals("17")) {
                                            heaterdevices.add(temp);
                                        }
                                    }

                                    break;
                            }
                            break;
                        case 1:
                            useCodeInt = Integer.parseInt(devicePurpose.getuseCode(), 16);
                            break;
                        case 2:
                            // A valve uses the fixed mask 0x003F = 63, covering the low six bits,
                            // instead of the intent's use code. Candidates are then taken from the
                            // valve's room rather than its home.
                            useCodeInt=Integer.parseInt("003F",16);
                            String roomId = virDevice.getRoomId();
                            virDevices = deviceDao.searchRoomIdToDevices(roomId);
                            List<RelaDevices> relaDevices = relaDevicesDao.searchMDeviceForName("壁挂炉智能伴侣");
                            heaterdevices.clear();
                            if (relaDevices.size() != 0) {
                                for (RelaDevices relaDevice : relaDevices) {
                                    for (Device temp : virDevices) {
                                        if (relaDevice.getMDeviceName().equals("温湿光控制器")) {
                                            if (temp.getDeviceId().equals(relaDevice.getMDevicesId())) {
                                                heaterdevices.add(temp);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 3:
                            useCodeInt = Integer.parseInt(devicePurpose.getuseCode(), 16);
                            break;
                        case 4:
                            break;

                        default:
                            virDeviceTag="智能暖气阀门";
                    }

                    // The bitmask filter is skipped whenever a valve is involved, either as this
                    // device's purpose or as the chosen tag.
                    if (!virDevice.getDevicePurpose().equals("智能暖气阀门") && !virDeviceTag.equals("智能暖气阀门")) {
                        for (int i = 0; i < virDevices.size(); i++) {
                            Device temp = virDevices.get(i);
                            DevicePurpose devicePurposetemp = devicePurposeDao.searchDevicePurposeName(temp.getDeviceName());
                            int a1;
                            if (devicePurposetemp != null) {
                                a1 = Integer.parseInt(devicePurposetemp.getuseCode(), 16);
                            } else {
                                // A device with no purpose record counts as use code 1.
                                a1 = 1;
                            }
                            boolean flag = false;
                            // A device is kept when its code differs from the mask yet shares a
                            // bit. With mask 63: code 0x01 gives 63 & 1 = 1 and is kept; code 0x3F
                            // equals the mask and is dropped; code 0x40 gives 0 and is dropped.
                            if (useCodeInt != a1) {
                                int mul = useCodeInt & a1;
                                if (mul != 0) {
                                    flag = true;
                                }
                            }
                            if (flag == true) {
                                virHeaterDevices.add(temp);
                            }
                        }
                    }
                    // When nothing matched, heaterdevices keeps whatever searchDevicePurposeTable
                    // put there.
                    if(virHeaterDevices.size()==0){
                        ToastUtils.show("在这个房间，没有与壁挂炉关联的温控设备，请先与壁挂炉关联温控设备");
                    }else {
                        // The first candidate is preselected so that submitting has a target
                        // without a tap. The list shown then holds these candidates.
                        heaterdevices.clear();
                        heaterdevices.addAll(virHeaterDevices);
                        virItemDevice = virHeaterDevices.get(0);
                        virItemDevice.setIsChecked(true);
                    }
                }
            }
        }


    }

    @Override
    protected void loadViewLayout() {
        relaDevicesDao = new RelaDevicesDao(this);
        heartBeat = new HeartBeat();
        // Fetching the service here lets onResume take its first branch and register directly.
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        colDeviceRV.setLayoutManager(linearLayoutManager);
        // The adapter receives virDevice and the heaterdevices list. Because onCreate has already
        // finished building that list, the adapter shows the final candidates.
        colDeviceAdapter = new ColDeviceAdapter(this,virDevice,heaterdevices);
        if (colDeviceAdapter != null) {
            colDeviceAdapter.setOnMainRecycleOnClickListener(this);
            colDeviceRV.setHasFixedSize(true);
            colDeviceRV.setAdapter(colDeviceAdapter);
        }
    }

    @Override
    protected void findViewById() {
        colDeviceRV = (RecyclerView) this.findViewById(R.id.listv_coldevice);
    }

    @Override
    protected void setListener() {


    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public void update(final String subscribeTheme, final DevcieMessageBody dMBody) {

        // Any message on the correlation topic counts as success; only its relate index is read
        // from the body.
        if (isAddTempGathDev) {
            if (!StringUtils.isEmptyOrNull(correlationSubsrcibeTheme) && (correlationSubsrcibeTheme.equals(subscribeTheme))) {

                if (correlationSubsrcibeTheme.equals(subscribeTheme)) {
                    isOnGCongkongReceive = true;
                }
                // The reply index is stored before the handler runs, so the saved relation and a
                // later relate command from getCorrelationCommand use it.
                index = dMBody.getRdevIndex();
                handler.sendEmptyMessage(RELEVE_SUCCESS);
                isReceiveMessage = true;
            }
        }
        // The unbind path mirrors the relate path but posts RELEVE_UNSUCCESS and keeps the
        // existing index.
        if (isUnRealDevice) {   //虚拟
            if (!StringUtils.isEmptyOrNull(correlationSubsrcibeTheme) && (correlationSubsrcibeTheme.equals(subscribeTheme))) {

                if (correlationSubsrcibeTheme.equals(subscribeTheme)) {
                    isOnGCongkongReceive = true;
                }
                handler.sendEmptyMessage(RELEVE_UNSUCCESS);
                isReceiveMessage = true;

            }
        }


    }



    /**
     * RELEVE_SUCCESS, RELEVE_UNSUCCESS and TIMIOUT (1000) are handled here. Other codes fall
     * into default and do nothing.
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the handler, which is the one constructing the activity.
        // Every case calls dismissDialog first, which sets isReceiveInformation so the pending
        // timeout worker posts nothing more.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEVE_SUCCESS:
                    dismissDialog();
                    LogUtil.e(TAG, "关联成功");
                    // The relation is saved only when update() raised the flag. Whether it was
                    // saved or not, the activity returns itemDevice to its caller with result code
                    // 1 and finishes.
                    if (isOnGCongkongReceive) {
                        isOnGCongkongReceive = false;
                        ToastUtils.show(getResources().getString(R.string.relevant_success));
                        RelevantParameter relevantParameter = searchTempParameters();
                        // heaterDevice goes in as the controlled side and itemDevice as the
                        // controlling side, so saveRelaDevices stores itemDevice as the master.
                        saveRDataAndUpServer(heaterDevice, itemDevice,relevantParameter);
                    }

                    Intent intent = getIntent();
                    intent.putExtra("itemDevice", itemDevice);

                    setResult(1, intent);
                    finish();
                    break;
                case RELEVE_UNSUCCESS:
                    dismissDialog();

                    LogUtil.e(TAG, "解除关联成功");
                    if (isOnGCongkongReceive) {
                        isOnGCongkongReceive = false;
                        ToastUtils.show(getResources().getString(R.string.relevant_unsuccess));

                        if ((heaterDevice != null) && (isRelevanceDevices.get(0) != null)) {
                            // Resolves to the private method of this name, which runs on
                            // threadPool, not to the inner AsyncTask class that has the same name.
                            DeleteServerDeviceAsyncTask(heaterDevice, itemDevice);
                        } else {
                            ToastUtils.show("解除关联失败");
                        }
                    }
                    break;
                case TIMIOUT:
                    // Reached only from syncThreadTimeout after 5000 ms without a handled reply.
                    // The activity stays open so the user can retry.
                    dismissDialog();
                    ToastUtils.show(getResources().getString(R.string.relevant_failed));
                    break;
                default:
                    break;
            }
        }

    };




    @Override
    public void onItemClick(int position) {
        // Every candidate is cleared before the clicked one is toggled, so the toggle always ends
        // in the checked state and at most one item is checked. itemDevice and virItemDevice then
        // refer to the same object.
        for (Device temp:heaterdevices){
            temp.setIsChecked(false);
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
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.title_temp:
                // onVirSumbit reads virItemDevice and onSumbit itemDevice, each set only when
                // candidates exist. A real device's relate reply is taken by update().
                if(virHeaterDevices.size()!=0){
                    onVirSumbit();
                }else if(heaterdevices.size()!=0){
                    isAddTempGathDev = true;
                    onSumbit(1);
                }else{
                    ToastUtils.show("您好，暂无可关联的温控设备，请先用壁挂炉和温控设备关联");

                }

                break;
        }
    }

    /**
     * Order matters: appContext, the DAOs and devicePurpose must exist before
     * searchDevicePurposeTable and initVirDeviceData run. The cached pool runs the timeout waits
     * and the relation-table writes.
     */
    private void initData() {
        getDataBean();
        createProgressDialog();
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
        appContext = AppContext.getInstance();
        devicePurposeDao = new DevicePurposeDao(this);
        cacheTableDao = new CacheTableDao(this);
        threadPool = Executors.newCachedThreadPool();
        deviceDao = new DeviceDao(this);
        relaDevicesDao = new RelaDevicesDao(this);
        devicePurpose = (DevicePurpose) getIntent().getSerializableExtra("devicePurpose");

    }

    /**
     * Adds two ColDeviceBean entries to cols, at indices 0 and 1.
     */
    private void getDataBean() {
        for (int i = 0; i < 2; i++) {
            ColDeviceBean colDeviceBean;
            if (i == 2) {
                colDeviceBean = new ColDeviceBean("空气净化器", "卧室", 0);
            } else {
                colDeviceBean = new ColDeviceBean("温湿光采集终端", "客厅", 0);
            }
            cols.add(i, colDeviceBean);
        }
    }


    /**
     * With "isMore", the candidate list and the main device come straight from the intent.
     * Otherwise, the devices in the main device's room are kept when their hex use code differs
     * from the main purpose's code but shares a bit with it. For example, with main code 0x06,
     * candidate 0x02 gives 6 & 2 = 2 and is kept, while 0x06 (equal) and 0x01 (6 & 1 = 0) are
     * dropped. The first candidate is preselected.
     */
    private void searchDevicePurposeTable() {
        Intent intent = getIntent();
        boolean isMore = intent.getBooleanExtra("isMore", false);
        if (isMore) {
            // This replaces the list object itself. That is still fine because loadViewLayout
            // gives the adapter the list only after this runs.
            heaterdevices = (List<Device>) intent.getSerializableExtra("isRelevanceDevices");
            heaterDevice = (Device) intent.getSerializableExtra("device");
            if (heaterdevices.size() == 0 || heaterDevice == null) {
                ToastUtils.show("从控设备和主控设备获取失败");
            } else {
                itemDevice = heaterdevices.get(0);
                itemDevice.setIsChecked(true);
            }
        } else {
            heaterDevice = (Device) intent.getSerializableExtra("device");
            devicePurpose = (DevicePurpose) intent.getSerializableExtra("devicePurpose");
            if (heaterDevice != null && devicePurpose != null) {
                // RoomID is later used by getCorrelationCommand to look up an existing relation;
                // on the "isMore" path it stays null.
                RoomID = heaterDevice.getRoomId();
                devices = deviceDao.searchRoomIdToDevices(RoomID);
                if (devices.size() != 0 && devices != null) {
                    for (int i = 0; i < devices.size(); i++) {
                        Device temp = devices.get(i);
                        DevicePurpose devicePurposetemp = devicePurposeDao.searchDevicePurposeName(temp.getDevicePurpose());
                        // Devices without a purpose record are skipped here, unlike
                        // initVirDeviceData, which treats them as code 1.
                        if (devicePurposetemp == null) {
                            continue;
                        }
                        int a = Integer.parseInt(devicePurposetemp.getuseCode(), 16);
                        int b = Integer.parseInt(devicePurpose.getuseCode(), 16);
                        boolean flag = false;
                        if (a != b) {
                            int mul = a & b;
                            if (mul != 0) {
                                flag = true;
                            }
                        }

                        if (flag == true) {
                            heaterdevices.add(temp);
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
    }

    private ColDeviceAdapter colDeviceAdapter;

    /**
     * Returns the DAO's delete count. The RESET_SUBSCRIBE EventMqttMessage is posted only when at
     * least one row was removed.
     */
    public int DeleteLocationDataBase(Device device) {
        DeviceDao deviceDao = new DeviceDao(this);
        int idelete = deviceDao.deleteDevice(device.getDeviceId());
        if (idelete > 0) {
            EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));
        }
        return idelete;
    }

    /**
     * The progress dialog shown here is dismissed by DeleteDeviceAsyncTask.onPostExecute.
     */
    private void DeviceConn(Device device) {
        DeleteDeviceAsyncTask task = new DeleteDeviceAsyncTask();
        task.execute(device);
        progressDialog.show();
    }


    /**
     * Performs one blocking read of up to 400 bytes and returns 1 only if DeviceDataJsonUtils
     * parses the reply. A reply shorter than 14 bytes, including -1 at end of stream, leaves the
     * result at 0. An IOException also gives 0.
     */
    private int receiveDeviceInformation(DataInputStream mDataInputStream, PrintStream
            mPrintStream, Device device, Socket deviceSocket) {
        int success = 0;
        String data;
        int desLen;
        byte recArray[] = new byte[400];
        Log.i(TAG, "等待收取设备回复信息");
        try {
            desLen = mDataInputStream.read(recArray);
            Log.i(TAG, "收到的设备信息长度：" + desLen);
            if (desLen < 14) {
                Log.i(TAG, "过滤信息长度小于14的");
            } else {
                data = new String(recArray, 0, desLen, "utf-8");
                Log.i(TAG, "收到设备的信息" + data);
                if (DeviceDataJsonUtils.getDeviceDatas(data) != null) {
                    success = 1;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The streams and the socket are closed only while the socket still reports connected.
            if (deviceSocket != null && deviceSocket.isConnected()) {
                if (mDataInputStream != null) {
                    try {
                        mDataInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (mPrintStream != null) {
                    mPrintStream.close();
                }
                try {
                    deviceSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }


    public void onSumbit(int type) {
        // relTempParameter must be filled before the "-1" branch passes it to saveVirRdata.
        searchTempParameter();
        if (itemDevice == null) {
            ToastUtils.show("请选择温控设备");
            return;
        }

            // A home id of "-1" marks a local-only device: the relation is saved directly and
            // HeaterDeviceActivity opens with bindDevice set, without any MQTT exchange.
            if( "-1".equals(itemDevice.getHomeId())){
                if(saveVirRdata(heaterDevice,itemDevice,relTempParameter )){
                    ToastUtils.show(getResources().getString(R.string.relevant_success));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("bindDevice", true);
                    bundle.putSerializable("device", itemDevice);
                    pushActivity(HeaterDeviceActivity.class,bundle);
                     WallFurnaceColDeviceActivity.this.finish();
                }else{
                    ToastUtils.show(getResources().getString(R.string.relevant_failed));
                }
            }else {
                // mqttClient is inherited from the base activity, and the command goes out only
                // when the phone is online and that client is connected.
                if (getNetWorkType() && mqttClient.isConnected()) {
                    if (heaterDevice != null && itemDevice != null) {
                        // Network type 1 means online over the public network, 0 direct LAN, -1
                        // offline. Only when both devices are 1 is a command sent. If both are 0
                        // nothing happens, and a 1/0 mix shows the mismatch toast.
                        if (heaterDevice.getDeviceNetworkType() != -1 && itemDevice.getDeviceNetworkType() != -1) {
                            if (heaterDevice.getDeviceNetworkType() != 0 || itemDevice.getDeviceNetworkType() != 0) {
                                if (heaterDevice.getDeviceNetworkType() == 1 && itemDevice.getDeviceNetworkType() == 1) {
                                    messageDialog.show();
                                    if (type == 1) {
                                        // The parameter order means heaterDevice's MAC picks the
                                        // topic, while getCorrelationCommand receives heaterDevice
                                        // as its first device and itemDevice as the second.
                                        sendCorrelationMessage(itemDevice, heaterDevice, 1);
                                    } else {
                                        sendCorrelationMessage(itemDevice, heaterDevice, 0);
                                    }

                                } else {
                                    ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                                }
                            }

                        } else {
                            ToastUtils.show(getResources().getString(R.string.device_online));
                        }

                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.network_failed));
                }
            }
    }



    /**
     * Acts only when the picked candidate has home id "-1"; otherwise nothing is saved and the
     * activity stays open. A controller candidate is saved with it as master and virDevice as
     * slave, and is returned with result code 40. A valve candidate needs existing relations for
     * heaterDevice and a master in the same room. Any other name leaves b false.
     */
    public void onVirSumbit() {
        Boolean b = false;
        searchTempParameter();
        if ("-1".equals(virItemDevice.getHomeId())) {
            String virDeviceName = virItemDevice.getDeviceName();
            int virDeviceName_int = -1;
            switch (virDeviceName) {
                case "智能暖气阀门":
                    virDeviceName_int = 1;
                    break;
                case "温湿光控制器":
                    virDeviceName_int = 0;
                    break;
            }
            switch (virDeviceName_int) {
                case 0:
                    b= saveVirRdata(virDevice, virItemDevice, relTempParameter);
                        Intent intent = new Intent();
                        intent.putExtra("wenkong", virItemDevice);
                        setResult(40, intent);
                    break;

                case 1:


                 // A false result means relation rows already exist for heaterDevice's server id.
                 // In that case the master of virDevice's relation is loaded and becomes the
                 // valve's master when both share a room.
                 boolean a=   checkSaveVirRdata();
                    if(!a){
                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(virDevice.getDeviceId());
                        String mDeviceid = relaDevices.getMDevicesId();
                         Device mDevice = deviceDao.searchDevice(mDeviceid);
                        if(mDevice.getRoomId().equals(virItemDevice.getRoomId())){
                            b= saveVirRdata(virItemDevice, mDevice, relTempParameter);
                        }
                    }
                    break;

            }
            if(b){
                ToastUtils.show(getResources().getString(R.string.relevant_success));
            }else{
                ToastUtils.show(getResources().getString(R.string.relevant_failed)+"，已经与设备关联");
            }

            WallFurnaceColDeviceActivity.this.finish();
        }
    }

    /**
     * Returns true when the DAO finds no relation rows for heaterDevice's server device id.
     */
    private boolean checkSaveVirRdata() {

        List<RelaDevices> relaDevices = relaDevicesDao.searchMDevicePurpose(heaterDevice.getDeviceSid());

        if(relaDevices.size()==0){
            return true;
        }else{
            return false;
        }

    }


    /**
     * The argument order flips here: saveRelaDevices expects the master first. Virtual relations
     * are stored with open flag 1 and temperature "20". userId is null when the preference is
     * missing.
     */
    private boolean saveVirRdata( Device  sDevice,Device  mDevice,RelevantParameter relevantParameter) {
        String userid = SharePrefUtil.getString(this, "userId", null);
      boolean a=  saveRelaDevices(userid,mDevice, sDevice, relevantParameter, 1, "20");

      return  a;

    }


    /**
     * The master side's name, ids, use code and room come from mDevice, the slave side's from
     * sDevice. cDevIndex is the last reply index, which is null before any reply. The result is
     * the DAO's own success flag.
     */
    private boolean saveRelaDevices(String userId, Device mDevice, Device sDevice,  RelevantParameter relevantParameter, int opated, String tempData) {
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setMDeviceName(mDevice.getDeviceName());

        relaDevices.setMDevicesId(mDevice.getDeviceId());
        relaDevices.setMuseCode(mDevice.getPurposeId());
        relaDevices.setServerZDeviceId(mDevice.getDeviceSid());
        relaDevices.setSDeviceName(sDevice.getDeviceName());
        relaDevices.setSDevicesId(sDevice.getDeviceId());
        relaDevices.setServerCDeviceID(sDevice.getDeviceSid());
        relaDevices.setUserId(userId);
        relaDevices.setUseCode(sDevice.getPurposeId());
        relaDevices.setUseCodeName(relevantParameter.getRelevantparm());
        relaDevices.setMDevicesIdRoomId(mDevice.getRoomId());
        relaDevices.setSDevicesIdRoomId(sDevice.getRoomId());
        relaDevices.setOpen(opated);
        relaDevices.setTempData(tempData);
        relaDevices.setcDevIndex(index);


        boolean b = relaDevicesDao.updateToSDevicesId(relaDevices);

        return b;


    }
    private RelevantParameter relTempParameter;
    /**
     * Picks the relevant parameter whose hex fun code equals 1, so "01" and "1" both match. The
     * break only leaves the switch, so with several matches the last one wins. When none match,
     * relTempParameter keeps its earlier value, which starts as null.
     */
    public void searchTempParameter( ) {


        RelevantParameterDao relevantParameterDao = new RelevantParameterDao(this);
        List<RelevantParameter> relevantParameterList = relevantParameterDao.getRelevantParameters();
        if (relevantParameterList == null) {
            Log.i(TAG, "关联参数表是空的");
            ToastUtils.show("app出现异常");
        } else {

            for (RelevantParameter temp : relevantParameterList) {
                String id = temp.getFunCode();
                int codeid = Integer.parseInt(id, 16);
                switch (codeid) {
                    case 1:
                        relTempParameter = temp;
                        break;

                }
            }
        }


    }


    /**
     * Publishes an unbind command to "app/" plus the device id, using the client stored for the
     * saved uuId. The default "-1" means no client, and only a log line results.
     */
    private void deviceOnLongNet(Device device) {
        isLongNet = true;
        progressDialog.show();
        String uuId = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
        theme = "app/" + device.getDeviceId();
        stheme = "device/" + device.getDeviceId();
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

    /**
     * Chooses by network type: 1 registers this observer and sends over MQTT, while 0 and -1 only
     * show a toast. Other values do nothing.
     */
    private void checkNetWork(Device device) {
        int netWorkState = device.getDeviceNetworkType();
        switch (netWorkState) {
            case 1:   //设备在公网在线状态
                mReceiveDeviceIfs = AppContext.getInstance().getMqttReceiveDeviceInformationService();
                if (mReceiveDeviceIfs != null) {
                    mReceiveDeviceIfs.addOberver(this);
                    deviceOnLongNet(device);
                } else {
                    LogUtil.i(TAG, "注册失败");
                }
                break;
            case 0:
                ToastUtils.show("设备处于直连状态,也就是局域网");
                break;
            case -1:
                ToastUtils.show("设备处于离线状态");
                break;
        }
    }


    private void sendCorrelationMessage(Device ItemMDevice, Device HeShouYiDevice, int isRelevantType) {

        // isRelevantType 1为关联命令  0为解除关联命令

        Log.i(TAG, "设备id--------->" + HeShouYiDevice.getDeviceId());
        // The command is published to "app/" plus the target's MAC id, and the reply is expected
        // on "device/" plus the same MAC id.
        String devicSid = "app/" + HeShouYiDevice.getmMacId();
        String isRelevantCmd;
        if (isRelevantType == 1) {
            isRelevantCmd = getCorrelationCommand(HeShouYiDevice, ItemMDevice, 0, 1);
        } else {
            isRelevantCmd = getCorrelationCommand(HeShouYiDevice, ItemMDevice, 0, 0);
        }

        MqttUtils.publish(mqttClient, devicSid, isRelevantCmd);
        correlationSubsrcibeTheme = "device/" + HeShouYiDevice.getmMacId();
        showDialog();
        // The flag is cleared before the timer starts so the worker treats the command as
        // unanswered until dismissDialog sets it.
        isReceiveInformation = false;
        syncThreadTimeout();
    }


    /**
     * Builds the relate (typeInt 1) or unbind command. The use code comes from HeShouYiDevice's
     * purpose, and the existing-relation lookup is keyed by that device's id and RoomID.
     */
    private String getCorrelationCommand(Device ItemMDevice, Device HeShouYiDevice, int deviceStatus, int typeInt) {
        // typeInt 1 为关联  0 为解除
        String type;
        if (typeInt == 1) {
            type = 1 + "";
        } else {
            type = 0 + "";
        }
        String needIp = HeShouYiDevice.getDeviceId();

        TimeBucketUtil.getCommandId(this);
        String userId = TimeBucketUtil.getUserId(this);
        DevicePurpose devicepurpose = devicePurposeDao.searchDevicePurposeName(HeShouYiDevice.getDevicePurpose());
        String useCode = devicepurpose.getuseCode();

        // 已有关联记录时沿用设备回复的index
        String relateIndex;
        if (relaDevicesDao.searchRelaDevices(needIp, RoomID)) {
            relateIndex = index;
        } else {
            relateIndex = " ";
        }

        // The argument order is ItemMDevice's id, the type, the relate index, then
        // HeShouYiDevice's id, MAC, category and use code, followed by "1" and the user id.
        return CommandSpliceUtil.getRelateCommand(ItemMDevice.getDeviceId(), type, relateIndex, HeShouYiDevice.getDeviceId(), HeShouYiDevice.getmMacId(), HeShouYiDevice.getCategory(), useCode, "1", userId).toString();
    }

    /**
     * Same selection as searchTempParameter, but it returns the match instead of storing it, and
     * returns null when the table is missing or no fun code equals 1.
     */
    public RelevantParameter searchTempParameters() {

        RelevantParameterDao relevantParameterDao = new RelevantParameterDao(appContext);
        List<RelevantParameter> relevantParameterList = relevantParameterDao.getRelevantParameters();
        RelevantParameter relevantParameter = null;
        if (relevantParameterList == null) {
            //出错
            ToastUtils.show("app出现异常");
        } else {
            for (RelevantParameter temp : relevantParameterList) {
                String id = temp.getFunCode();
                int codeid = Integer.parseInt(id, 16);
                switch (codeid) {
                    case 1:
                        relevantParameter = temp;
                        break;

                }
            }
        }
        return relevantParameter;

    }



    /**
     * Runs on threadPool and first stores the relation locally with open flag 0 and itemDevice as
     * master. Then it inserts a cache row with port 3 and name "corelation" that holds the
     * parameter and both server ids. Finally it posts "uploadingtag" on EventBus. If building the
     * JSON throws, the row is still inserted, only without content.
     */
    private void saveRDataAndUpServer(final Device congKongCorrelation,
                                      final Device zhuKongCorrelation, final RelevantParameter relevantParameter) {




        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String userid = SharePrefUtil.getString(WallFurnaceColDeviceActivity.this, "userId", null);
                searchTempParameters();
                saveRelaDevices(userid, zhuKongCorrelation, congKongCorrelation, relevantParameter, 0, "20");


                CacheTable ct = new CacheTable();
                ct.setCachePort(3);
                ct.setCacheTime(System.currentTimeMillis());
                ct.setCacheName("corelation");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("assParameter", relevantParameter.getRelevantparm());
                    jsonObject.put("assMasterId", zhuKongCorrelation.getDeviceSid());
                    jsonObject.put("assPerformId", congKongCorrelation.getDeviceSid());
                    Log.i(TAG, "主控设备sid" + zhuKongCorrelation.getDeviceSid() + "从控sid" + congKongCorrelation.getDeviceSid());
                    jsonObject.put("assName", relevantParameter.getRelevantparm());
                    jsonObject.put("userId", userid);
                    ct.setCacheContent(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "封装异常");
                }
                try {
                    cacheTableDao.insertCacheData(ct);  //存到本地
                    EventBus.getDefault().post("uploadingtag");  //上传
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Relation rows are deleted by heaterDevice's id read from the field, not from the parameters.
     * A port 4 cache row holding both server ids then follows the same insert-and-post path as
     * saveRDataAndUpServer.
     */
    private void DeleteServerDeviceAsyncTask(final Device congKongCorrelation, final Device zhuKongCorrelation) {  //解除关联删除的数据库操作
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean b = relaDevicesDao.deleteToSDevicesId(heaterDevice.getDeviceId());
                if (b) {
                    LogUtil.e(TAG, "解除关联，本地表数据删除成功");
                } else {
                    LogUtil.e(TAG, "解除关联，本地表数据删除失败");
                }

                // 调用后台上传服务
                String userid = SharePrefUtil.getString(WallFurnaceColDeviceActivity.this, "userId", null);
                searchTempParameters();
                CacheTable ct = new CacheTable();
                ct.setCachePort(4);
                ct.setCacheTime(System.currentTimeMillis());
                ct.setCacheName("corelation");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("assMasterId", zhuKongCorrelation.getDeviceSid());
                    jsonObject.put("assPerformId", congKongCorrelation.getDeviceSid());
                    jsonObject.put("userId", userid);
                    ct.setCacheContent(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    cacheTableDao.insertCacheData(ct);

                    EventBus.getDefault().post("uploadingtag");  //上传
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Passes the lookup straight through to the DAO.
     */
    private boolean checkRelaDeviceAlready(String sourceDeviceId) {
        return relaDevicesDao.searchMDevicePurposeAlready(sourceDeviceId);
    }


    /**
     * Sleeps 5000 ms and then posts TIMIOUT unless a reply was handled meanwhile; an interrupt
     * takes the same path. The handler is copied to a local first, so onDestroy nulling the field
     * after the check cannot cause a null dereference.
     */
    private void syncThreadTimeout() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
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

    private void dismissDialog() {
        // Setting the flag here is what silences the pending timeout, since both the reply and the
        // timeout paths call this.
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

    private boolean getNetWorkType() {
        return NetWorkUtils.isOnline(this);
    }


    /**
     * (1)解除绑定  全局参数为整个设备实体类。
     */
    class DeleteDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {
        /**
         * Opens a plain socket to the device's IP and the port parsed from its string and sends
         * the unbind command. receiveDeviceInformation reads the single reply and closes the
         * connection. It returns 1 on a parsed reply, else 0.
         */
        Device device;
        Socket deviceSocket;

        @Override
        protected Integer doInBackground(Device... params) {
            device = params[0];
            deviceSocket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(device.getIP(), Integer.parseInt(device.getPort()));
            try {
                deviceSocket.connect(socketAddress);
                PrintStream mPrintStream = new PrintStream(deviceSocket.getOutputStream());
                DataInputStream mDataInputStream = new DataInputStream(deviceSocket.getInputStream());
                mPrintStream.print(CommandSpliceUtil.getUnBindCommand(device.getDeviceId(), "123").toString());
                return receiveDeviceInformation(mDataInputStream, mPrintStream, device, deviceSocket);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return DEVICE_FALED;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Any result other than 1 shows the failure toast, and the progress dialog from
            // DeviceConn is dismissed in both cases.
            if (result == 1) {
                ToastUtils.show("删除成功");
            } else {
                ToastUtils.show("删除设备失败，请重试");
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Written in DeleteServerDeviceAsyncTask.doInBackground and read in its onPostExecute, so one
     * task's row is the one deleted again.
     */
    private CacheTable ct;

    /**
     *    (2) 解除绑定后操作。  本地和服务器操作
     */
    class DeleteServerDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {
        Device device;

        /**
         * Returns 0 without queuing anything when no user id is saved. Otherwise it inserts a port
         * 2 "unbounddevice" cache row with the user id and the device's server id, posts
         * "uploadingtag", and returns 1. It also replaces the activity's cacheTableDao.
         */
        @Override
        protected Integer doInBackground(Device... params) {
            device = params[0];
            cacheTableDao = new CacheTableDao(WallFurnaceColDeviceActivity.this);
            String userId = SharePrefUtil.getString(WallFurnaceColDeviceActivity.this, "userId", "-1");
            if ("-1".equals(userId)) {
                return 0;
            } else {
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
            }
            EventBus.getDefault().post("uploadingtag");
            return 1;
        }


        @Override
        protected void onPostExecute(Integer result) {
            // On result 1, the cache row inserted in doInBackground is deleted again.
            if (result == 1) {
                LogUtil.i(TAG, "服务器删除成功");
                try {
                    cacheTableDao.deleteCacheData(ct);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.i(TAG, "服务器删除失败");
            }
            super.onPostExecute(result);
        }
    }


}
