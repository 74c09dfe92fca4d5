/*
 * Shows one room of the current home as a four-column grid of device shortcuts with a strip of
 * environment readings, and sends taps, long presses and incoming device reports to the right
 * screen, dialog or delete flow. Each resume queues an init task on a single-thread executor. That
 * task builds the DAOs, reads the room id from the arguments and loads the room's devices, then
 * posts INIT_ROOM_VIEW so mHandler builds the adapter and wires its listeners on the main thread.
 * Readings are random values refreshed every three seconds for the "-1" home, and otherwise come
 * from MQTT reports that update() turns into averages. Deleting a device depends on local or
 * server control and on isMasterControl; release replies are collected by update() and judged when
 * mHandler receives the timeout message.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.StewardContentOperation;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.devicePurposeActivitys.DevicePurpose55Activity;
import com.velvetro.smartfanmi.base.BaseBackHandledFragment;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.RelativeLayoutListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.activitys.AirConditionerActivity;
import com.velvetro.smartfanmi.ui.activitys.ControlDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.CustomizeTheTempHeaterDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.DaYuDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.DesktopControllerActivity;
import com.velvetro.smartfanmi.ui.activitys.DoubleControlDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HeaterDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HumidificationDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.LampsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.LedWallDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.LinkagePumpsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.LinkageTapsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.MoveDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.Panel10ADeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.Panel40ADeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.TapsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.UniversalControllerActivity;
import com.velvetro.smartfanmi.ui.activitys.WallDesktopDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.AddDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusDiagnosisProgramActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusForAbnormalProgramActivity;
import com.velvetro.smartfanmi.ui.adapter.DevicesShortcutAdapter;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SameNameUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 家管首页
 */
public class StewardContentFragment extends BaseBackHandledFragment implements IDeviceInfomationObserver {
    private static String TAG = StewardContentFragment.class.getSimpleName();

    /**
     * Set from getContext() on each resume in loadViewLayout and used to start activities and
     * build dialogs, so it is null until the first resume.
     */
    Context mContext;
    AppContext mAppContext;

    /**
     * The DAOs here and below are created lazily on the pool thread by loadViewLayout and then
     * reused across resumes; each stays null until that task has run once.
     */
    DeviceDao mDeviceDao;


    FamiHomDao mFamiHomDao;
    StewardContentOperation stewardContentOperation;
    FirstRelationDeviceOperation firstRelationDeviceOperation;
    /**
     * Room whose devices this page shows, read from the "roomId" argument on every resume; hoomId
     * below is the current home id from AppContext, and the value "-1" there switches on simulated
     * readings and the shorter add flow.
     */
    String roomId;
    /**
     * RecyclerView shortcut
     */
    RecyclerView rlv_deviceshortcut;
    /**
     * Devices of roomId as loaded from DeviceDao; adapter positions index into this list, and it
     * is reloaded and handed to the adapter on each DEVICE_REFRESH.
     */
    List<Device> deviceList;
    DevicesShortcutAdapter devicesShortcutAdapter;

    /**
     * AlertDialog dialog
     */
    AlertDialog editDialog;

    /**
     * info process dialog
     */
    ProgressDialog progressDialog;
    /**
     * Builder for the offline-delete confirmation, rebuilt each time deleteOffline runs.
     */
    AlertDialog.Builder offDialog;

    /**
     * info show
     */
    TextView tv_temp_value;
    TextView tv_sun_value;
    TextView tv_tvoc_value;
    TextView tv_shidu_value;
    TextView tv_pm_value;

    /**
     * Source of device reports; the fragment registers as an observer on resume and unregisters on
     * pause, so update() is only fed while the page is in front.
     */
    MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    Lock lock;
    String userId;
    /**
     * what codes for mHandler: 1 draws simulated readings, 2 draws averaged device readings, 3
     * reloads the device grid, 4 ends the wait for release replies during a delete, and 5 builds
     * the grid once the init task has loaded the devices.
     */
    private final static int VIR_SHOW_MSG = 1;
    private final static int DEVICE_SHOW_MSG = 2;
    private final static int DEVICE_REFRESH = 3;
    private final static int DELETECDEVICE_WAIT_OVERTIME = 4;
    private final static int INIT_ROOM_VIEW = 5;


    Vibrator vibrator;
    /**
     * 线程池
     */
    ExecutorService threadPool;
    /**
     * 虚拟参数
     */
    Map<String, Integer> showParamters;
    /**
     * Root view from initView; loadViewLayout rebinds the widgets to it on each resume.
     */
    View view;

    /**
     * True between onResume and onPause; the simulated-readings loop checks it on every pass.
     */
    boolean isLoadData;
    /**
     * Bumped on every pause. Each simulated-readings loop records the value it started with and
     * stops once the two differ, so after a quick pause and resume the old loop exits even though
     * isLoadData is already true again.
     */
    private volatile int virtualLoopGeneration;
    Bundle mBundle;
    String hoomId;
    InfraredMatchingDao infraredMatchingDao;
    private LinkageDeviceDao linkageDeviceDao;
    /**
     * Relations found for the device being deleted, filled by deleteDevice and read again when the
     * release wait times out, where its size is compared with the number of confirmed releases.
     */
    List<RelaDevices> reMDevicesList;
    int mark_DeviceRemote_int = 0;
    /**
     * Set to false when a release wait starts and to true when its timeout is handled; the
     * countdown task posts the timeout message only while it is still false.
     */
    boolean deleteCDeviceTimeOutBoolean;
    /**
     * Result of checkSyncFirstRelationToSetting in a server-mode delete; deleteFirstRelDevice runs
     * only when it is true.
     */
    boolean firstBoolean = false;
    /**
     * Related device and deleted device of the relation being removed during a delete; onPause
     * clears both.
     */
    Device firstAssPerform;
    Device firstAssMaster;
    RelaDevicesDao relaDevicesDao;
    /**
     * Last nonzero averages shown on the page. Controller screens receive them as temp, hum and
     * light extras, but only when all three are nonzero.
     */
    Integer tempParamtersInt = 0;
    Integer humParamtersInt = 0;
    Integer lightParamtersInt = 0;

    /**
     * Readings collected from type 12 reports in update(); they are averaged and cleared again
     * within the same call.
     */
    List<Integer> tempParamters = new ArrayList<>();
    List<Integer> humParamters = new ArrayList<>();
    List<Integer> lightParamters = new ArrayList<>();
    /**
     * Averages handed from update() to the DEVICE_SHOW_MSG case; an entry of 0 means no reading
     * and leaves that label and cached value as they were.
     */
    Map<String, Integer> resultParamters = new HashMap<>();
    /**
     * Devices whose release reply (type 7 with result 0 or 7) arrived during the current delete
     * wait; cleared when a new wait starts.
     */
    List<Device> unRelataDevices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog is built once here, and the delete flows show and hide it, so the
        // same dialog serves every later delete.
        progressDialog = getShowDialog("正在删除", "正在删除设备,请等待...");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoadData must be true before updateVirtualParameterShow starts its loop, which tests
        // it first. The init work of loadViewLayout is queued ahead of the loop on the same single
        // thread, so showParamters exists before the loop writes to it.
        isLoadData = true;
        loadViewLayout();
        updateVirtualParameterShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        isLoadData = false;
        // Bumping the generation along with clearing isLoadData ends the simulated-readings loop
        // after its current sleep.
        virtualLoopGeneration++;
        // Pairs with the addOberver call in loadViewLayout, so reports stop reaching update()
        // while the page is hidden.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
        }

        if (firstAssMaster != null && firstAssPerform != null) {
            firstAssMaster = null;
            firstAssPerform = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field lets loadViewLayout build a fresh executor if the fragment resumes
        // again.
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // 复用前先从旧的父布局中移除
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // A new view is inflated each time and replaces the field; findView then binds the five
        // reading labels and the device grid to it.
        view = inflater.inflate(R.layout.home_vp_itemlayout, null);
        findView(view);
        return view;
    }

    /**
     * Binds the five reading labels and the device grid from the given root; initView and
     * loadViewLayout both call it so the fields follow the current view.
     */
    private void findView(View view) {
        tv_temp_value = (TextView) view.findViewById(R.id.tv_temp_value);
        tv_shidu_value = (TextView) view.findViewById(R.id.tv_shidu_value);
        tv_sun_value = (TextView) view.findViewById(R.id.tv_sun_value);
        tv_tvoc_value = (TextView) view.findViewById(R.id.tv_tvoc_value);
        tv_pm_value = (TextView) view.findViewById(R.id.tv_pm_value);
        rlv_deviceshortcut = (RecyclerView) view.findViewById(R.id.rlv_deviceshortcut);
    }

    @Override
    public void initData() {
    }

    private void loadViewLayout() {
        // The executor has one thread, so tasks run one at a time in submission order: this init
        // task first, then the simulated loop, countdowns and any other task queued behind it.
        if (threadPool == null) {
            threadPool = Executors.newSingleThreadExecutor();
        }
        mContext = getContext();
        mAppContext = AppContext.getInstance();
        // If the service was unavailable at first, the lookup is tried again on the next resume.
        // Once it is held, the fragment registers again on every resume, because onPause removes
        // it.
        if (mqttReceiveDeviceInformationService == null) {
            mqttReceiveDeviceInformationService = mAppContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        } else {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
        // DAO creation and the room query run on the pool thread. The grid is only built when
        // INIT_ROOM_VIEW reaches mHandler, so deviceList is already set when the adapter reads it.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                lock = new ReentrantLock();
                showParamters = new HashMap<String, Integer>();
                vibrator = (Vibrator) mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (stewardContentOperation == null) {
                    stewardContentOperation = new StewardContentOperation(AppContext.getInstance());
                }
                if (firstRelationDeviceOperation == null) {
                    firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(AppContext.getInstance());
                }
                if (mDeviceDao == null) {
                    mDeviceDao = new DeviceDao(mAppContext);
                }
                if (linkageDeviceDao == null) {
                    linkageDeviceDao = new LinkageDeviceDao(mAppContext);
                }
                if (mFamiHomDao == null) {
                    mFamiHomDao = new FamiHomDao(mAppContext);
                }
                if (relaDevicesDao == null) {
                    relaDevicesDao = new RelaDevicesDao(mAppContext);
                }
                if (infraredMatchingDao == null) {
                    infraredMatchingDao = new InfraredMatchingDao(mAppContext);
                }
                hoomId = mAppContext.getHomeId();
                // The arguments bundle must carry a "roomId" string; without a bundle this task
                // throws on the pool thread before any message is posted.
                mBundle = getArguments();
                roomId = mBundle.getString("roomId");

                // userId falls back to "-1" when none is stored; it goes out in the delete, rename
                // and linkage requests.
                userId = SharePrefUtil.getString(mContext, "userId", "-1");
                deviceList = mDeviceDao.searchRoomIdToDevices(roomId);

                AppContext.getInstance().setRoomDevices(userId);
                mHandler.sendEmptyMessage(INIT_ROOM_VIEW);

            }
        });

        // Runs on the main thread right away, before the pool task, so the labels are bound when
        // the handler messages arrive.
        if (view != null) {
            findView(view);
        }
    }

    /**
     * Wires the adapter's add, tap and long-press callbacks. It calls methods on
     * devicesShortcutAdapter, so it runs only from INIT_ROOM_VIEW, after the adapter is created.
     */
    private void setLisenter() {
        devicesShortcutAdapter.setAddDeviceOnClicListener(new DevicesShortcutAdapter.AddDeviceOnClicListener() {
            @Override
            public void addOnClick() {
                // Here and in the other callbacks, checkLogin() returning true is treated as not
                // logged in, and the action stops with a toast.
                if(checkLogin()){
                    ToastUtils.show("亲...您还没有登录呢");
                    return;
                }

              // For the "-1" home the add screen opens at once. Any other home must be on WiFi and
              // must not have jurisdiction level 3 before AddDeviceActivity starts with the room
              // id.
              if ("-1".equals(mAppContext.getHomeId())) {
                  Intent intent = new Intent();
                  intent.putExtra("roomId", roomId);
                  intent.setClass(mContext, AddDeviceActivity.class);
                  mContext.startActivity(intent);
              }else{
                  if(!NetWorkUtils.isWiFi(mAppContext)){
                      initCheckWifiDialog();
                      return;
                  }

                  if (checkUserPermissions()) {
                      ToastUtils.show(mContext.getResources()
                              .getString(R.string.user_permissions_3));
                      return;
                  }

                  Intent intent = new Intent();
                  intent.putExtra("roomId", roomId);
                  intent.setClass(mContext, AddDeviceActivity.class);
                  mContext.startActivity(intent);
              }
            }
        });
        // A tap opens the device screen only when logged in; the adapter position indexes
        // deviceList.
        devicesShortcutAdapter.setRelativeLayoutListener(new RelativeLayoutListener() {
            @Override
            public void onClick(final int position) {
                //判断是否是准备登录状态
                if (checkLogin()) {
                    ToastUtils.show("亲...您还没有登录呢");
                    return;
                } else {
                    startActivityForDevicePurpose(position);
                }
            }
        });

        devicesShortcutAdapter.setOnLongItemClickListener(new DevicesShortcutAdapter.onLongItemClickListener() {
            @Override
            public void onLongItemClick(int position) {
                //判断是否是管理员权限
                if (checkUserPermissions()) {
                    ToastUtils.show(mContext.getResources()
                            .getString(R.string.user_permissions_3));
                    return;
                }

                // position comes from the adapter and indexes deviceList; a null entry is removed
                // and the grid redrawn instead of opening the edit dialog.
                final Device device = deviceList.get(position);

                if (device == null) {
                    ToastUtils.show("当前设备已删除");
                    devicesShortcutAdapter.notifyDataSetChanged();
                    deviceList.remove(position);
                    return;
                }


                // The edit dialog's layout holds the move, delete, rename and dismiss rows;
                // setViewListener binds all of them to this device.
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.editdevice_dialog, null);
                setViewListener(view, device, position);
                editDialog = new AlertDialog.Builder(mContext).create();
                editDialog.setTitle(device.getDeviceName());
                editDialog.setView(view);
                editDialog.show();
            }
        });

    }

    /**
     * 判断用户是否是管理员权限
     */
    private boolean checkUserPermissions() {
        // Returns true only when the current home's jurisdiction is 3; every caller treats true as
        // lacking rights and shows user_permissions_3 instead of acting.
        return mFamiHomDao.searchHomeId(mAppContext.getHomeId()).getHomeJurisdiction() == 3;
    }


    /**
     * 子类的跳转工具
     */
    private void startActivityForDevicePurpose(int position) {
        // The string "5" is posted on the default EventBus for every tapped device, before any
        // screen is chosen and even when no case matches.
        EventBus.getDefault().post("5");
        Intent intent = null;
        Device device = deviceList.get(position);
        // Purpose ids 30 and 54 take priority over the purpose name and always open the LED wall
        // screen.
        boolean isYL = device.getPurposeId().equals("30") || device.getPurposeId().equals("54");
        if (isYL) {
            intent = new Intent();
            intent.putExtra("device", deviceList.get(position));
            intent.setClass(mContext, LedWallDeviceActivity.class);
            mContext.startActivity(intent);
        } else {
            // Otherwise the purpose name picks the screen; a name with no case starts nothing.
            switch (device.getDevicePurpose()) {
                case "顶灯":
                case "风扇":
                case "智能插座":
                case "自动窗帘":
                case "热水壶":
                case "净水器":
                case "油烟机":
                case "空气净化器":
                case "壁灯":
                case "电视":
                case "音响":
                case "饮水机":
                case "热水器":
                case "换气扇":
                case "智能供水阀门":
                case "智能燃气阀门":
                case "接线式智能开关":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, ControlDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "加湿器":
                    Device mDevice = deviceList.get(position);
                    intent = new Intent();
                    intent.putExtra("device", mDevice);
                    // flag tells HumidificationDeviceActivity which mode to run: 10 here for the
                    // humidifier, 11 below for the dehumidifier.
                    intent.putExtra("flag", 10);
                    intent.setClass(mContext, HumidificationDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "除湿器":
                    //进入除湿器界面
                    Device _mDevice = deviceList.get(position);
                    intent = new Intent();
                    intent.putExtra("device", _mDevice);
                    intent.putExtra("flag", 11);
                    intent.setClass(mContext, HumidificationDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "大宇温控器":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, DaYuDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "联动泵":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, LinkagePumpsDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "智能暖气阀门":
                    Device device1 = deviceList.get(position);
                    intent = new Intent();
                    intent.putExtra("device", device1);
                    intent.setClass(mContext, TapsDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "联动阀门":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, LinkageTapsDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "空调":
                case "空调智能伴侣":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.putExtra("roomId", roomId);
                    intent.setClass(mContext, AirConditionerActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "台灯":
                case "灯具智能伴侣":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, LampsDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "壁挂炉智能伴侣":
                    Device mDevice2 = deviceList.get(position);
                    intent = new Intent();
                    intent.putExtra("device", mDevice2);
                    intent.putExtra("roomId", roomId);
                    intent.setClass(mContext, WallFurnaceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "电暖器":
                    Device mDevice3 = deviceList.get(position);
                    intent = new Intent();
                    intent.putExtra("device", mDevice3);
                    intent.setClass(mContext, HeaterDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "面板10A电暖温控器":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, Panel10ADeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "面板40A电暖温控器":
                case "面板30A电暖温控器":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, Panel40ADeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "温湿光控制器":
                case "温湿度控制器":
                    intent = new Intent();
                    // Cached readings are passed only when all three are nonzero. For example,
                    // temp 24, hum 50 and light 0 sends none of them, only the device and flag 1.
                    if (tempParamtersInt != 0 && humParamtersInt != 0 && lightParamtersInt != 0) {
                        intent.putExtra("temp", tempParamtersInt);
                        intent.putExtra("hum", humParamtersInt);
                        intent.putExtra("light", lightParamtersInt);
                    }
                    intent.putExtra("device", deviceList.get(position));
                    intent.putExtra("flag", 1);
                    intent.setClass(mContext, UniversalControllerActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "万能控制器":
                    intent = new Intent();
                    if (tempParamtersInt != 0 && humParamtersInt != 0 && lightParamtersInt != 0) {
                        intent.putExtra("temp", tempParamtersInt);
                        intent.putExtra("hum", humParamtersInt);
                        intent.putExtra("light", lightParamtersInt);
                    }
                    intent.putExtra("device", deviceList.get(position));
                    // Flags 1, 2 and 3 let the shared UniversalControllerActivity tell the three
                    // controller kinds apart.
                    intent.putExtra("flag", 2);
                    intent.setClass(mContext, UniversalControllerActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "红外温湿度控制器":
                    intent = new Intent();
                    if (tempParamtersInt != 0 && humParamtersInt != 0 && lightParamtersInt != 0) {
                        intent.putExtra("temp", tempParamtersInt);
                        intent.putExtra("hum", humParamtersInt);
                        intent.putExtra("light", lightParamtersInt);
                    }
                    intent.putExtra("device", deviceList.get(position));
                    intent.putExtra("flag", 3);
                    intent.setClass(mContext, UniversalControllerActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "云智能电暖器":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, CustomizeTheTempHeaterDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "双控云智能面板":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, DoubleControlDeviceActivity.class);
                    mContext.startActivity(intent);
                    break;
                case "桌面版温湿度控制器":
                    intent = new Intent();
                    intent.putExtra("device", deviceList.get(position));
                    intent.setClass(mContext, DesktopControllerActivity.class);
                    mContext.startActivity(intent);

                    break;
                case "智能分室控制器":
                    Device device2 = deviceList.get(position);
                    intent = new Intent();
                    // This screen reads the device under the key deviceMain rather than device.
                    intent.putExtra("deviceMain", device2);
                    intent.setClass(mContext, DevicePurpose55Activity.class);
                    mContext.startActivity(intent);
                    break;
                case "面板型壁挂炉温控器":
                    String relationState;
                    if ("-1".equals(mAppContext.getHomeId())) {
                        // 游客模式，直接进入控制界面
                        intent = new Intent();
                        intent.putExtra("device", deviceList.get(position));
                        //进入无线面板
                        intent.setClass(mContext, WallDesktopDeviceActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // In other homes the relation state is synced first. An empty or null
                        // state shows the state dialog, "1" opens the wired desktop screen, and
                        // any other value opens the wireless panel.
                        relationState = firstRelationDeviceOperation.syncMBWBP00Relation(deviceList.get(position));
                        if (StringUtils.isEmptyOrNull(relationState)) {
                            firstRelationDeviceOperation.showTapsStateDialog(getContext(), deviceList.get(position));
                        } else {
                            intent = new Intent();
                            intent.putExtra("device", deviceList.get(position));
                            if (relationState.equals("1")) {
                                //进入有线面板
                                intent.setClass(mContext, DesktopControllerActivity.class);
                            } else {
                                //进入无线面板
                                intent.setClass(mContext, WallDesktopDeviceActivity.class);
                            }
                            mContext.startActivity(intent);
                        }
                    }
                    break;
            }
        }


    }


    /**
     * 初始化 信息
     */
    private void initDeviceData() {
        // On the pool thread, marks every device of the room offline (-1) in the database,
        // skipping rows already at -1, then reloads the grid. Nothing happens for the "-1" home or
        // an empty room.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!mAppContext.getHomeId().equals("-1")) {
                    if (deviceList.size() != 0) {
                        for (Device device : deviceList) {
                            if (device.getDeviceNetworkType() != -1) {
                                mDeviceDao.updateDeviceNetworkType(device, -1);
                            }
                        }
                        mHandler.sendEmptyMessage(DEVICE_REFRESH);
                    }
                }
            }
        });
    }

    /**
     * Delete flow for a device outside the "-1" home, entered with the progress dialog already
     * shown. With isMasterControl 1, relations found through searchSDevicePurpose are released
     * first and the decision waits for the replies. With 2 or 3, the single relation from
     * searchOneMDevicePurpose is undone and deletion follows at once. Local mode uses the *Local
     * operations; server mode adds the remote calls and DeleteDeviceTask.
     */
    private void deleteDevice(Device device) {
        Device device1;
        if (isLocalModel()) {
            //直接删除
            switch (device.getIsMasterControl()) {
                case 1:
                    // No relations means nothing to release, so the device is deleted locally at
                    // once.
                    reMDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                    if (reMDevicesList == null || reMDevicesList.size() == 0) {
                        deleteDeviceTaskLocal(device);
                        break;
                    }
                    //等待解除关系的结果，超时后再继续处理
                    if (reMDevicesList.size() >= 3) {
                        // The wait grows with the relation count: 1 or 2 relations wait 5000 ms, 3
                        // or more wait 8000 ms. The countdown clears unRelataDevices, so it is
                        // started before the release commands go out; replies that arrive while
                        // those commands are sent are then still counted.
                        countDownDeleteCDevice(8000, device);
                    } else {
                        countDownDeleteCDevice(5000, device);
                    }
                    for (RelaDevices wxreleva : reMDevicesList) {
                        Device mDevice = mDeviceDao.searchDevice(wxreleva.getMDevicesId());
                        Device sDevice = mDeviceDao.searchDevice(wxreleva.getSDevicesId());
                        // Each release passes sDevice, mDevice and cDevIndex parsed as a byte; the
                        // replies come back through update() as type 7 messages.
                        stewardContentOperation.relieveDeviceRemoteLocal(sDevice, mDevice, Byte.valueOf(wxreleva.getcDevIndex()), hoomId);
                    }
                    break;
                case 2:
                case 3:
                    RelaDevices oreleva = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                    // For an air conditioner, only the learned infrared entry is removed from the
                    // device at the relation's getMDevicesId, and only when both the relation and
                    // an ir_index exist.
                    if (device.getDevicePurpose().equals("空调")) {
                        //查询学习表
                        //删除学习表
                        if (oreleva != null) {
                            device1 = mDeviceDao.searchDevice(oreleva.getMDevicesId());
                            InfraredMatching infraredMatch = infraredMatchingDao.getOnecInfraredMathcing(device.getDeviceId());
                            if (infraredMatch != null && infraredMatch.getIr_index() != null) {
                                stewardContentOperation.deviceRemoveRedDataLocal(device1, Integer.valueOf(infraredMatch.getIr_index()), hoomId);
                            }
                        }
                    } else {
                        if (oreleva != null) {
                            // For other devices, the related device and this one are stored in
                            // firstAssMaster and firstAssPerform before the relation is deleted
                            // locally.
                            firstAssMaster = mDeviceDao.searchDevice(oreleva.getMDevicesId());
                            firstAssPerform = device;
                            firstRelationDeviceOperation.deleteFirstRelDeviceLocal(firstAssMaster, device, null);
                        }
                    }
                    // Purpose id 41 also clears its linkage in this room by sending the linkage
                    // command with value 1 to the wall device.
                    if (device.getPurposeId().equals("41")) {
                        LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId());
                        if (linkageDeviceBean != null) {
                            sendCorrelationMessage(linkageDeviceBean, 1);
                        }
                    }
                    // Unlike the isMasterControl 1 case, this path deletes at once without waiting
                    // for replies.
                    deleteDeviceTaskLocal(device);
                    break;
            }


        } else {
            // Server mode branches on the network type. -1 asks whether to delete an offline
            // device, 0 only hides the progress dialog, and 1 runs the full release and delete flow.
            switch (device.getDeviceNetworkType()) {
                case -1:
                    progressDialog.hide();
                    // An offline device is deleted only after the user confirms in deleteOffline,
                    // and then through the server task.
                    deleteOffline(device);
                    break;
                case 0:
                    progressDialog.hide();
                    break;
                case 1:
                    // Only online devices reach the release and delete flow. isMasterControl picks
                    // the path as in local mode, but releases go through the server variants.
                    switch (device.getIsMasterControl()) {
                        case 1:
                            reMDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                            if (reMDevicesList == null || reMDevicesList.size() == 0) {
                                //直接删除
                                //在通知服务器
                                stewardContentOperation.deleteDeviceRemote(device);
                                // The remote delete is issued first. Then DeleteDeviceTask clears
                                // the server record, and its result code decides whether the local
                                // rows are removed too.
                                new DeleteDeviceTask().execute(device);
                                break;
                            }
                            //等待解除关系的结果，超时后再继续处理
                            if (reMDevicesList.size() >= 3) {
                                countDownDeleteCDevice(8000, device);
                            } else {
                                countDownDeleteCDevice(5000, device);
                            }
                            for (RelaDevices wxreleva : reMDevicesList) {
                                Device mDevice = mDeviceDao.searchDevice(wxreleva.getMDevicesId());
                                Device sDevice = mDeviceDao.searchDevice(wxreleva.getSDevicesId());
                                stewardContentOperation.relieveDeviceRemote(sDevice, mDevice, Byte.valueOf(wxreleva.getcDevIndex()), hoomId);
                            }

                            break;
                        case 2:
                        case 3:
                            // Mirrors the local single-relation path but uses the server variants,
                            // and always sends deleteDeviceRemote before the linkage message and
                            // DeleteDeviceTask.
                            RelaDevices oreleva = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            if (device.getDevicePurpose().equals("空调")) {
                                //查询学习表
                                //删除学习表
                                if (oreleva != null) {
                                    device1 = mDeviceDao.searchDevice(oreleva.getMDevicesId());
                                    InfraredMatching infraredMatch = infraredMatchingDao.getOnecInfraredMathcing(device.getDeviceId());
                                    if (infraredMatch != null && infraredMatch.getIr_index() != null) {
                                        stewardContentOperation.deviceRemoveRedData(device1, Integer.valueOf(infraredMatch.getIr_index()), hoomId);
                                    }
                                }

                            } else {
                                if (oreleva != null) {
                                    firstAssMaster = mDeviceDao.searchDevice(oreleva.getMDevicesId());
                                    firstAssPerform = device;
                                    // The relation is removed only when the sync check returns
                                    // true; otherwise deleteFirstRelDevice is skipped and the
                                    // delete goes on.
                                    firstBoolean = firstRelationDeviceOperation.checkSyncFirstRelationToSetting(firstAssMaster, device);
                                    if (firstBoolean) {
                                        firstRelationDeviceOperation.deleteFirstRelDevice(firstAssMaster, device, null);
                                    }
                                }
                            }

                            //在通知服务器
                            stewardContentOperation.deleteDeviceRemote(device);
                            if (device.getPurposeId().equals("41")) {
                                LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId());
                                if (linkageDeviceBean != null) {
                                    sendCorrelationMessage(linkageDeviceBean, 1);
                                }
                            }
                            new DeleteDeviceTask().execute(device);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 离线删除
     */
    private void deleteOffline(final Device device) {
        // Confirmation for deleting a device that is offline. The cancel label sits on the
        // positive button and the confirm label on the negative one, the same layout as the other
        // confirmations here. Only confirm starts DeleteDeviceTask.
        offDialog = new AlertDialog.Builder(mContext);
        offDialog.setTitle("设备已离线");
        offDialog.setMessage("亲...设备已离线，是否要删除设备，做出此操作后，需要您手动重置设备");
        offDialog.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        offDialog.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new DeleteDeviceTask().execute(device);

                    }
                });
        offDialog.show();
    }

    /**
     * Binds the four rows of the long-press dialog to one device. Each row first dismisses
     * editDialog, then runs its own checks before any confirmation is shown.
     */
    private void setViewListener(View view, final Device device,
                                 final int position) {
        RelativeLayout rl_devicemove = (RelativeLayout) view
                .findViewById(R.id.rl_devicemove);
        RelativeLayout rl_devicedelete = (RelativeLayout) view
                .findViewById(R.id.rl_devicedelete);
        RelativeLayout rl_dismiss = (RelativeLayout) view
                .findViewById(R.id.rl_dismiss);
        RelativeLayout rl_deviceupdatename = (RelativeLayout) view
                .findViewById(R.id.rl_deviceupdatename);
        /**
         * 移动设备
         */
        rl_devicemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                // Moving is refused for offline devices and for purpose ids 55 and 56 before the
                // warning dialog appears.
                if (device.getDeviceNetworkType() == -1) {
                    ToastUtils.show("当前设备离线，无法移动设备");
                    return;
                }
                if (device.getPurposeId().equals("55") || device.getPurposeId().equals("56")) {
                    ToastUtils.show("当前设备暂不支持移动");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mContext);
                builder.setTitle("警告！");
                builder.setMessage("亲...请谨慎操作，移动设备后设备信息全部清除，设备恢复出厂设置，并且与设备相关的任务失效");
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network is checked only when the user confirms, so the warning can
                        // appear offline, but the move screen opens only when online.
                        if (!NetWorkUtils.isOnline(mContext)) {
                            ToastUtils.show("亲...无网络服务，请连接网络");
                        } else {
                            Intent intent = new Intent(mContext,
                                    MoveDeviceActivity.class);
                            intent.putExtra("device", device);
                            mContext.startActivity(intent);
                        }
                    }
                });

                builder.show();

            }
        });
        rl_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }
            }
        });

        rl_devicedelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                        mContext);
                builder.setTitle("警告！");
                builder.setMessage("亲...请谨慎操作，删除设备后设备信息全部清除，设备恢复出厂设置，并且删除设备将导致之前设置的任务失效");
                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The online check runs before the progress dialog is shown, so a
                                // failed check leaves no dialog to hide.
                                if (!NetWorkUtils.isOnline(mContext)) {
                                    ToastUtils.show("亲...无网络服务，请连接网络");
                                    return;

                                }
                                if (progressDialog != null) {
                                    progressDialog.show();
                                }
                                // Devices of the "-1" home are removed only from the local
                                // database by DeleteDevice, with no network call; all other
                                // devices go through deleteDevice.
                                if (device.getHomeId().equals("-1")) {
                                    //删除本地数据库中的设备，并且删除设备关系
                                    if (stewardContentOperation.DeleteDevice(device)) {
                                        progressDialog.hide();
                                        ToastUtils.show("删除成功");
                                        mHandler.sendEmptyMessage(DEVICE_REFRESH);
                                    }
                                } else {
                                    deleteDevice(device);
                                }

                            }
                        });
                builder.show();

            }
        });

        rl_deviceupdatename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }

                if (checkLogin()) {
                    ToastUtils.show("亲...您还没有登录，不能更改别名");
                    return;
                }

                // Rename uses a MaterialDialog whose content is an EditText filled with the
                // current name.
                final MaterialDialog setMaterialDialog = new MaterialDialog(
                        mContext);
                setMaterialDialog.setTitle("修改昵称");
                final EditText getExitText = new EditText(mContext);
                getExitText.setText(device.getDeviceName());
                setMaterialDialog.setContentView(getExitText);

                setMaterialDialog.setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setMaterialDialog.dismiss();
                                final String deviceName = getExitText.getText()
                                        .toString();
                                // routineSet codes 1 to 4 reject the name with a toast. Any other
                                // code counts as valid and reaches the default branch, which still
                                // rejects a name already used in this room.
                                switch (SameNameUtils.routineSet(deviceName)) {
                                    default:
                                        if (SameNameUtils.deviceSameName(
                                                deviceName, roomId)) {
                                            ToastUtils.show("该名字已存在");
                                            return;
                                        }
                                        // The name is set on the in-memory device before the
                                        // database or server is updated, so the object already
                                        // holds it if the server update fails.
                                        device.setDeviceName(deviceName);

                                        // For the "-1" home the database is updated at once;
                                        // otherwise UpdateNameTask asks the server and writes the
                                        // database only on success.
                                        if ("-1".equals(device.getHomeId())) {
                                            //数据库中更新名称
                                            mDeviceDao.updateDeviceName(device, deviceName);
                                            mHandler.sendEmptyMessage(DEVICE_REFRESH);
                                            ToastUtils.show("更名成功!");
                                        } else {
                                            new UpdateNameTask(deviceName).execute(device);
                                        }

                                        break;
                                    case 1:
                                        ToastUtils.show("请填写别名");
                                        break;
                                    case 2:
                                        ToastUtils.show("设备别名最多10位!");
                                        break;
                                    case 3:
                                        ToastUtils.show("不允许含有空格");
                                        break;
                                    case 4:
                                        ToastUtils.show("只允许输入汉字、数字、大小写字母");
                                        break;
                                }
                            }
                        });
                setMaterialDialog.setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setMaterialDialog.dismiss();
                            }
                        });
                setMaterialDialog.show();
            }
        });
    }


    /**
     * Asks the server to clear a device and, on a success code, removes it locally. The device is
     * kept in mDevice so onPostExecute deletes the same object that was sent.
     */
    private class DeleteDeviceTask extends AsyncTask<Device, Void, Integer> {
        Device mDevice;

        @Override
        protected Integer doInBackground(Device... params) {
            mDevice = params[0];
            // type stays 0 when the reply has no type field or when a JSON, XML or IO error is
            // caught, and 0 is reported as failure.
            int type = 0;

            JSONObject object = new JSONObject();
            try {
                // The server is keyed by the device's sid, not its local id, together with the
                // home id and userId; isDelete is sent as the string "1".
                object.put("deviceId",
                        mDevice.getDeviceSid());
                object.put("houseId", mDevice.getHomeId());
                object.put("userId", userId);
                object.put("isDelete", "1");

                String reStr = LoginNet.cleanDeviceData(object);
                JSONObject reobj = new JSONObject(reStr);
                if (reobj.has("type")) {
                    type = reobj.getInt("type");
                }
            } catch (JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            }

            return type;
        }

        @Override
        protected void onPostExecute(Integer type) {
            // The progress dialog is hidden for every result, including codes with no case, which
            // end without a toast.
            progressDialog.hide();
            switch (type) {
                // 86700 and 86702 both count as success and trigger the local DeleteDevice, and
                // the grid refreshes only if that returns true; 86701 and 0 are reported as
                // failure.
                case 86702:
                case 86700:
                    if (stewardContentOperation.DeleteDevice(mDevice)) {
                        ToastUtils.show("删除成功");
                        mHandler.sendEmptyMessage(DEVICE_REFRESH);
                    }
                    break;
                case 86701:
                    ToastUtils.show("删除失败");
                    break;
                case 0:
                    ToastUtils.show("删除失败");
                    break;
            }
        }
    }

    /**
     * Update the device name
     */
    private class UpdateNameTask extends AsyncTask<Device, Void, Boolean> {
        /**
         * Name to send, fixed at construction; the device arrives later as the execute argument.
         */
        String mDeviceName;
        Device mDevice;

        public UpdateNameTask(String deviceName) {
            this.mDeviceName = deviceName;
        }

        @Override
        protected Boolean doInBackground(Device... params) {
            // Returns true only when the server answers 82800 and the database update succeeds. It
            // returns false for an empty reply, a reply without type, or 82801, and null for any
            // other code or a caught exception. onPostExecute treats false and null alike.
            mDevice = params[0];

            JSONObject object = new JSONObject();
            try {
                object.put("deviceId",
                        mDevice.getDeviceSid());
                object.put("userId", userId);
                object.put("name", mDeviceName);

                // Uses the generic reporting call with the action name updateDeviceName, sending
                // sid, userId and the new name.
                String reStr = LoginNet.reportingDevServer(object,
                        "updateDeviceName");
                if (StringUtils.isEmptyOrNull(reStr))
                    return false;
                JSONObject reobj = new JSONObject(reStr);

                if (!reobj.has("type"))
                    return false;
                final int type = JsonTools.getInt(reobj, "type");
                switch (type) {
                    case 82800:
                        return mDeviceDao.updateDeviceName(mDevice, mDeviceName);
                    case 82801:
                        return false;
                    default:
                        break;
                }
            } catch (JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean == null || !aBoolean) {
                ToastUtils.show("服务器异常，请稍候重试");
            } else {
                ToastUtils.show("更名成功!");
                mHandler.sendEmptyMessage(DEVICE_REFRESH);
            }
        }
    }

    /**
     * 在主线更新UI
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every case runs on the main thread; the pool tasks, AsyncTasks and update() reach
            // the views and the grid only through these messages.
            switch (msg.what) {
                case VIR_SHOW_MSG:
                    // Only tv_pm_value is null-checked before all five labels are written; a
                    // humidity of exactly 95 leaves the humidity label unchanged.
                    if (tv_pm_value != null) {
                        tv_pm_value.setText(showParamters.get("pm") + "ug/m³");
                        tv_temp_value.setText(showParamters.get("temp") + "℃");
                        if (showParamters.get("hum") != 95)
                            tv_shidu_value.setText(showParamters.get("hum") + "%");
                        tv_sun_value.setText(showParamters.get("lamp") + "Lx");
                        tv_tvoc_value.setText(showParamters.get("tvoc") + "ug/m³");
                    }
                    break;
                case DEVICE_SHOW_MSG:
                    // Each average is applied only when it is nonzero and its label is bound, and
                    // only then is it cached for the controller-screen extras; a 0 keeps both the
                    // label and the cached value.
                    if (resultParamters.get("temp") != 0) {
                        if (tv_temp_value != null) {
                            tempParamtersInt = resultParamters.get("temp");
                            tv_temp_value.setText(tempParamtersInt + "℃");
                        }
                    }
                    if (resultParamters.get("humidity") != 0) {
                        if (tv_shidu_value != null) {
                            humParamtersInt = resultParamters.get("humidity");
                            if (humParamtersInt != 95)
                                tv_shidu_value.setText(humParamtersInt + "%");
                        }
                    }
                    if (resultParamters.get("brightness") != 0) {
                        if (tv_sun_value != null) {
                            lightParamtersInt = resultParamters.get("brightness");
                            tv_sun_value.setText(lightParamtersInt + "Lx");
                        }
                    }
                    break;
                case DEVICE_REFRESH:
                    // The list is reloaded from the database rather than patched, so every change
                    // written elsewhere appears; the adapter gets the new list object.
                    deviceList = mDeviceDao.searchRoomIdToDevices(roomId);
                    devicesShortcutAdapter.setDevices(deviceList);
                    devicesShortcutAdapter.notifyDataSetChanged();
                    break;
                case DELETECDEVICE_WAIT_OVERTIME:
                    // Runs when the release wait ends and marks it handled. The count of confirmed
                    // releases decides the outcome. If all or none are confirmed, the device is
                    // deleted. A partial count undoes the released relations and reports failure.
                    // For example, 3 relations with 3 replies leads to deletion, while 3 relations
                    // with 1 reply cleans up that one relation and keeps the device.
                    progressDialog.hide();
                    deleteCDeviceTimeOutBoolean = true;
                    // The device comes from the message bundle, where the countdown put it when it
                    // started.
                    final Device device = (Device) msg.getData().getSerializable("device");
                    if (isLocalModel()) {
                        if (unRelataDevices.size() == reMDevicesList.size()) {
                            deleteDeviceTaskLocal(device);
                        } else if (unRelataDevices.size() != 0) {
                            for (Device _device : unRelataDevices) {
                                RelaDevices oReleva = relaDevicesDao.searchOneMDevicePurpose(_device.getDeviceId());
                                Device sDevice = mDeviceDao.searchDevice(oReleva.getSDevices());
                                //删除数据库中相关的中继器
                                stewardContentOperation.deleteDaoData(sDevice);
                                //删除数据库中相关的关系
                                stewardContentOperation.deleteRelaDevices(_device);

                            }
                            ToastUtils.show("温控设备删除失败");
                        } else {
                            deleteDeviceTaskLocal(device);
                        }
                        // return ends handling here, with the same effect as the break used by the
                        // server branch.
                        return;
                    } else {
                        if (unRelataDevices.size() == reMDevicesList.size()) {
                            //在删除中继器
                            stewardContentOperation.deleteDeviceRemote(device);
                            //通过服务器删除设备
                            new DeleteDeviceTask().execute(device);

                        } else if (unRelataDevices.size() != 0) {
                            // The server path sends delete requests for the relation index and the
                            // relation of each confirmed device instead of changing the database
                            // directly.
                            for (Device _device : unRelataDevices) {
                                RelaDevices oReleva = relaDevicesDao.searchOneMDevicePurpose(_device.getDeviceId());
                                //删除服务器中的关系
                                stewardContentOperation.onTheRelIndexDeleteLotTimeServer(oReleva);
                                stewardContentOperation.relieveDeviceForServer(_device);
                            }
                            ToastUtils.show("温控设备删除失败");
                        } else {
                            //在删除中继器
                            stewardContentOperation.deleteDeviceRemote(device);
                            //通过服务器删除设备
                            new DeleteDeviceTask().execute(device);
                        }
                    }

                    break;
                case INIT_ROOM_VIEW:
                    //设置RecyclerView
                    devicesShortcutAdapter = new DevicesShortcutAdapter(
                            mAppContext, deviceList, roomId);
                    // Four shortcuts per row; the adapter gets the list loaded by the init task
                    // and the room id.
                    GridLayoutManager manager = new GridLayoutManager(mAppContext, 4);
                    if (rlv_deviceshortcut != null) {
                        rlv_deviceshortcut.setLayoutManager(manager);
                        rlv_deviceshortcut.setAdapter(devicesShortcutAdapter);
                    }
                    // Listeners are attached only after the adapter exists, because setLisenter
                    // calls methods on it.
                    setLisenter();

                    break;

            }
        }
    };


    /**
     * 虚拟参数刷新
     */
    private void updateVirtualParameterShow() {
        // Runs only for the "-1" home, going by hoomId as last set by the init task. The loop
        // writes five random readings into showParamters, posts VIR_SHOW_MSG and sleeps 3000 ms
        // until the page pauses or a newer generation begins. It holds the pool's only thread
        // while it runs, so tasks submitted after it wait until it ends.
        if ("-1".equals(hoomId)) {
            final int generation = virtualLoopGeneration;
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    while (isLoadData && generation == virtualLoopGeneration) {
                        showParamters.put("temp", RadomNumberUtils.getRandTemp());
                        showParamters.put("hum", RadomNumberUtils.getHum());
                        showParamters.put("pm", RadomNumberUtils.getPM2_5());
                        showParamters.put("tvoc", RadomNumberUtils.getTVOC());
                        showParamters.put("lamp", RadomNumberUtils.getLamp());

                        mHandler.sendEmptyMessage(VIR_SHOW_MSG);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop condition alone ends the loop.
                            e.printStackTrace();
                        }
                    }


                }
            });
        }
    }


    /**
     * 删除本地设备
     */
    private void deleteDeviceTaskLocal(final Device device) {
        //在删除中继器
        stewardContentOperation.deleteDeviceRemoteLocal(device);
        // The remote delete is sent over the local channel first; the progress dialog is hidden
        // and the grid refreshed only if DeleteDevice reports success.
        if (stewardContentOperation.DeleteDevice(device)) {
            progressDialog.hide();
            ToastUtils.show("删除成功");
            mHandler.sendEmptyMessage(DEVICE_REFRESH);
        }
    }

    /**
     * Called by the MQTT service for each report. The topic with its first seven characters
     * removed is compared with each device's mMacId. A matching device is marked online (1), its
     * room temperature is stored when present, and the grid refreshes. A topic shorter than seven
     * characters makes substring throw.
     */
    @Override
    public void update(String macTopic, DevcieMessageBody messageBody) {
        if (macTopic != null) {
            macTopic = macTopic.substring(7, macTopic.length());
            if (deviceList == null || deviceList.size() == 0) {
                return;
            }
            for (Device mDevice : deviceList) {
                if (mDevice.getmMacId().equals(macTopic)) {
                    mDeviceDao.updateDeviceNetworkType(mDevice, 1);
                    String tempStr = messageBody.getTemp();
                    if (!StringUtils.isEmptyOrNull(tempStr)) {
                        mDeviceDao.updateRoomTemperature(mDevice, tempStr);
                    }
                    mHandler.sendEmptyMessage(DEVICE_REFRESH);

                    //判断messageType
                    String messageType = messageBody.getMessageType();
                    if (messageType != null) {
                        switch (messageType) {
                            // Type 3 carries the relay state: 1 means open and any other value
                            // closed, and the device row is rewritten with both fields.
                            case "3":
                                int relay_index_int = Integer.parseInt(messageBody.getRelay_State());
                                if (relay_index_int == 1) {
                                    //开
                                    mDevice.setIsDopen(1);
                                    mDevice.setOpenState(true);
                                } else {
                                    mDevice.setIsDopen(0);
                                    mDevice.setOpenState(false);
                                }
                                mDeviceDao.update(mDevice);
                                mHandler.sendEmptyMessage(DEVICE_REFRESH);
                                break;
                            // Type 7 is a release reply. Result codes 0 and 7 add the device to
                            // the pending delete wait's confirmed list; other codes are ignored.
                            case "7":
                                int resultCode = Integer.valueOf(messageBody.getResultCode());
                                switch (resultCode) {
                                    case 0:
                                    case 7:
                                        unRelataDevices.add(mDevice);
                                        break;
                                }
                                break;
                            // Type 12 carries readings; only positive values are collected, so a
                            // temperature, humidity or brightness of 0 or below is dropped.
                            case "12":
                                int temp_int = Integer.valueOf(messageBody.getTemp());
                                if (temp_int > 0) {
                                    tempParamters.add(temp_int);
                                }
                                int hum = Integer.valueOf(messageBody.getHumidity());
                                if (hum > 0) {
                                    humParamters.add(hum);
                                }
                                int light = Integer.valueOf(messageBody.getBrightness());
                                if (light > 0) {
                                    lightParamters.add(light);
                                }
                                break;
                        }
                    }
                    // Sums and averages use integer division. The lists are cleared after every
                    // matched report and only type 12 adds to them, so each average is a single
                    // reading. A report with temperature 23 gives temp 23, while any other type
                    // gives 0 for all three, which the handler ignores.
                    int temp_sum = 0;
                    for (Integer str : tempParamters) {
                        temp_sum += str;
                    }
                    int temp_hum = 0;
                    for (Integer str : humParamters) {
                        temp_hum += str;
                    }
                    int temp_light = 0;
                    for (Integer str : lightParamters) {
                        temp_light += str;
                    }
                    if (temp_sum > 0) {
                        int _temp = temp_sum / tempParamters.size();
                        resultParamters.put("temp", _temp);
                    } else {
                        resultParamters.put("temp", 0);
                    }
                    if (temp_hum > 0) {
                        int _hium = temp_hum / humParamters.size();
                        resultParamters.put("humidity", _hium);
                    } else {
                        resultParamters.put("humidity", 0);
                    }
                    if (temp_light > 0) {
                        int _light = temp_light / lightParamters.size();
                        resultParamters.put("brightness", _light);
                    } else {
                        resultParamters.put("brightness", 0);
                    }

                    // The averages are posted before the lists are cleared; the handler reads
                    // resultParamters, not the lists.
                    mHandler.sendEmptyMessage(DEVICE_SHOW_MSG);
                    tempParamters.clear();
                    humParamters.clear();
                    lightParamters.clear();
                }
            }
        }
    }


    /**
     * Starts the wait for release replies. It clears unRelataDevices so only replies to this
     * delete count. It then sleeps on the pool thread and posts DELETECDEVICE_WAIT_OVERTIME with
     * the device, unless the wait is already marked handled. Because the pool has one thread, the
     * sleep begins only after earlier tasks finish.
     */
    private void countDownDeleteCDevice(final long millis, final Device deleteDevice) {
        deleteCDeviceTimeOutBoolean = false;
        unRelataDevices.clear();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(millis);
                    if (!deleteCDeviceTimeOutBoolean && mHandler != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", deleteDevice);
                        Message message = mHandler.obtainMessage();
                        message.what = DELETECDEVICE_WAIT_OVERTIME;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送联动设置指令
     */
    private void sendCorrelationMessage(LinkageDeviceBean linkageDeviceBean, Integer cmdHexSplice) {
        // Builds the linkage-setting command for the wall device stored in the linkage. The linked
        // tap device is named by MAC, and the wall index is parsed as a byte, so it must be a
        // number from -128 to 127.
        Device wallDevice = mDeviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
        String pubTopic = "app/" + wallDevice.getmMacId();
        Device tapsDevce = mDeviceDao.searchDevice(linkageDeviceBean.getTapsDeviceId());

        String indexStr = linkageDeviceBean.getWallIndex();
        // Minutes since the epoch, cut to an int; for example, 120000 ms gives 120 s and then 2.
        Integer dateTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

        Short cmd2 = AppContext.getCMD2();
        // Fixed fields: timer number 0, timer index 1, link logic 1, status 0.
        byte timernum = 0;
        Byte wallIndex = Byte.valueOf(indexStr);
        String mac = tapsDevce.getmMacId();
        Byte timerindex = 0x01;
        Byte linkLogic = 0x01;
        Byte status = 0x00;
        // Local mode sends the bytes straight to the wall device over UDP; server mode publishes
        // the same fields to app/ plus the wall device's MAC through mqttClient.
        if (isLocalModel()) {
            byte[] linkage = UDPCommandHexSpliceUtils.command_Linkage_Setting(wallDevice, userId, dateTime, cmd2, timernum, Integer.valueOf(hoomId), cmdHexSplice, wallIndex, mac, timerindex, linkLogic, status);
            UdpConnectDevice.getInstance(mContext).executeUdpClient(wallDevice, linkage);
        } else {
            CommandHexSpliceUtils.command_Linkage_Setting(mqttClient, pubTopic, wallDevice, userId, dateTime, cmd2, timernum, Integer.valueOf(hoomId), cmdHexSplice, wallIndex, mac, timerindex, linkLogic, status);
        }
    }

    /**
     * Asks whether to diagnose a device. type 1 opens the offline diagnosis, 3 opens the
     * abnormal-communication program, and any other value opens the diagnosis screen with a
     * run-state message. When no relation is passed, one is looked up by device id and room id,
     * and it may still be null.
     */
    public void goToDeviceStatusDiagnosisProgram(final Device mDevice, RelaDevices relaDevices, int type) {
        if (relaDevices == null) {
            relaDevices = relaDevicesDao.searchRelaDevicesByIdAndRid(mDevice.getDeviceId(), mDevice.getRoomId());
        }
        final Intent intent = new Intent();
        String title = "提示";
        String msg = "";
        switch (type) {
            case 1:
                intent.setClass(mContext, DeviceStatusDiagnosisProgramActivity.class);
                msg = "发现设备离线是否进行状态诊断...";
                break;
            case 3:
                msg = "发现设备通讯异常是否进行诊断...";
                intent.setClass(mContext, DeviceStatusForAbnormalProgramActivity.class);
                break;
            default:
                intent.setClass(mContext, DeviceStatusDiagnosisProgramActivity.class);
                msg = "发现设备运行状态异常是否进行诊断...";
                break;
        }
        AlertDialog alertDialog = DataInitDialog.initBindDeviceDialog(getActivity(), title, msg);
        // The relation goes into a final local so the click listener can capture it after the
        // fallback lookup.
        final RelaDevices relaDevicesCopy = relaDevices;
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Bundle bundle = new Bundle();//创建包裹

                bundle.putSerializable("mDevice", mDevice);
                // diagnosisType follows the device's current network state, not the type argument:
                // 1 when offline, 0 otherwise. goBack "1" is passed along as well.
                if (mDevice.getDeviceNetworkType() == -1) {
                    bundle.putInt("diagnosisType", 1);
                } else {
                    bundle.putInt("diagnosisType", 0);
                }
                if (relaDevicesCopy != null) {
                    bundle.putSerializable("relaDevices", relaDevicesCopy);
                }
                bundle.putString("goBack", "1");
                intent.putExtras(bundle);
                // Starts through the fragment's own startActivity, while the decline path uses
                // mContext.
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不需要", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Declining opens the device's normal control screen through a smaller purpose map
                // than startActivityForDevicePurpose. The device extra is always set, and flags
                // and readings follow the same rules.
                final Intent intent = new Intent();//创建Intent对象
                intent.putExtra("device", mDevice);
                switch (mDevice.getDevicePurpose()) {
                    case "电暖器":
                        intent.setClass(mContext, HeaterDeviceActivity.class);
                        break;
                    case "壁挂炉智能伴侣":
                        intent.putExtra("roomId", mDevice.getRoomId());
                        intent.setClass(mContext, WallFurnaceActivity.class);
                        break;
                    case "加湿器":
                        intent.putExtra("flag", 10);
                        intent.setClass(mContext, HumidificationDeviceActivity.class);
                        break;
                    case "除湿器":
                        //进入除湿器界面
                        intent.putExtra("flag", 11);
                        intent.setClass(mContext, HumidificationDeviceActivity.class);
                        break;
                    case "智能暖气阀门":
                        intent.setClass(mContext, TapsDeviceActivity.class);
                        break;
                    case "温湿光控制器":
                    case "温湿度控制器":
                        if (tempParamtersInt != 0 && humParamtersInt != 0 && lightParamtersInt != 0) {
                            intent.putExtra("temp", tempParamtersInt);
                            intent.putExtra("hum", humParamtersInt);
                            intent.putExtra("light", lightParamtersInt);
                        }
                        intent.putExtra("flag", 1);
                        intent.setClass(mContext, UniversalControllerActivity.class);
                        break;
                    case "万能控制器":
                        if (tempParamtersInt != 0 && humParamtersInt != 0 && lightParamtersInt != 0) {
                            intent.putExtra("temp", tempParamtersInt);
                            intent.putExtra("hum", humParamtersInt);
                            intent.putExtra("light", lightParamtersInt);
                        }
                        intent.putExtra("flag", 2);
                        intent.setClass(mContext, UniversalControllerActivity.class);
                        break;
                    case "红外温湿度控制器":
                        if (tempParamtersInt != 0 && humParamtersInt != 0 && lightParamtersInt != 0) {
                            intent.putExtra("temp", tempParamtersInt);
                            intent.putExtra("hum", humParamtersInt);
                            intent.putExtra("light", lightParamtersInt);
                        }
                        intent.putExtra("flag", 3);
                        intent.setClass(mContext, UniversalControllerActivity.class);
                        break;
                    case "空调":
                    case "空调智能伴侣":
                        intent.putExtra("roomId", roomId);
                        intent.setClass(mContext, AirConditionerActivity.class);
                        break;
                    case "台灯":
                    case "灯具智能伴侣":
                        intent.setClass(mContext, LampsDeviceActivity.class);
                        break;
                    case "面板40A电暖温控器":
                    case "面板30A电暖温控器":
                        intent.setClass(mContext, Panel40ADeviceActivity.class);
                        break;
                    case "联动阀门":
                        intent.setClass(mContext, LinkageTapsDeviceActivity.class);
                        break;
                    case "联动泵":
                        intent.setClass(mContext, LinkagePumpsDeviceActivity.class);
                        break;

                    case "顶灯":
                    case "风扇":
                    case "智能插座":
                    case "自动窗帘":
                    case "热水壶":
                    case "净水器":
                    case "油烟机":
                    case "空气净化器":
                    case "壁灯":
                    case "电视":
                    case "音响":
                    case "饮水机":
                    case "热水器":
                    case "换气扇":
                    case "智能供水阀门":
                    case "智能燃气阀门":
                    case "接线式智能开关":
                        intent.setClass(mContext, ControlDeviceActivity.class);
                        break;

                    case "桌面版温湿度控制器":
                        intent.setClass(mContext, DesktopControllerActivity.class);
                        break;

                }
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the diagnosis prompt and returns true when the device is offline (type 1) or flagged
     * abnormal (type 3). Offline is checked first, so an offline abnormal device gets the offline
     * prompt.
     */
    private boolean checkDeviceState(Device device) {
        if (device.getDeviceNetworkType() == -1) {
            goToDeviceStatusDiagnosisProgram(device, null, 1);
            return true;
        } else if (device.isAbnormal()) {
            goToDeviceStatusDiagnosisProgram(device, null, 3);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前是否是本地模式
     */
    public boolean isLocalModel() {
        // Local mode means the current home's control model is exactly "1"; null, empty or any
        // other value means server mode.
        String controlTpye = mFamiHomDao.searchHomeId(AppContext.getInstance().getHomeId()).getControlModel();
        // 1：本地模式
        if (!StringUtils.isEmptyOrNull(controlTpye) && controlTpye.equals("1")) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the host.
        return false;
    }
}
