/*
 * Shows one room's scenes as a four-column grid and runs a scene when its tile is tapped, sending
 * one command per scene device. initData builds presetList from the preset scenes, the room's
 * configured scenes and a trailing add tile, then attaches the adapter and its listeners. initView
 * must run first, because initData uses the RecyclerView it finds. A tap builds each device's
 * command for the device's MQTT topic, and commandSendModel then picks the LAN, infrared, offline
 * or dialog path. Long presses open edit dialogs that move, rename or delete a scene, either
 * locally or through background server tasks that report back through handler.
 */
package com.velvetro.smartfanmi.ui.pager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BasePager;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.PresetSceneStyle;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.SceneStyle;
import com.velvetro.smartfanmi.bean.SenceDevice;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.PresetSceneStyleDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.SceneDeviceDao;
import com.velvetro.smartfanmi.db.SceneStyleDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.AddSceneActivity;
import com.velvetro.smartfanmi.ui.activitys.DeviceShowListActivity;
import com.velvetro.smartfanmi.ui.adapter.SceneRVAdapter;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.drakeet.materialdialog.MaterialDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;

/**
 * Registers as an observer of the MQTT receive service, so update() can end the wait for a device
 * reply after a command was sent.
 */
public class SceneManagerPager extends BasePager implements IDeviceInfomationObserver {

    private static final String TAG = SceneManagerPager.class.getSimpleName();
    /**
     * Message codes for handler. Background tasks, the timeout runnable and update() post these
     * codes, so views and toasts are only changed on the handler's thread.
     */
    private static final int DATAS = 1;
    private static final int NOT_DATA = 0;
    private static final int RENAMES_SUCCESS = 2;
    private static final int RENAMES_FAILD = 3;
    private static final int DEL_SUCCESS = 4;
    private static final int DEL_FAILD = 5;
    private static final int NET_ERROR = 6;
    private RecyclerView lvDevices;

    private TextView tvDataMessage;
    private String roomId;
    private FanmiHome fanmiHome;
    private String homeId;
    private AppContext appContext;
    private DeviceDao deviceDao;
    private List<Device> deviceList;
    private SceneStyleDao sceneStyleDao;
    private FamiHomDao famiHomDao;
    private List<SceneStyle> sceneStyleList;
    private String result;
    private String userid;
    private SceneDeviceDao sceneDeviceDao;
    private PresetSceneStyleDao presetSceneStyleDao;
    /**
     * Preset id of the item last long-pressed. The configure button's listener reads it after the
     * long-press handler has returned, so it is kept as a field.
     */
    private String currentSceneId;
    private String presetId;
    private String sceneId;
    AlertDialog editDialog;
    private String presetName;
    private SceneStyle sceneStyle;
    private MaterialDialog revMaterialDialog;

    /**
     * Backing list of the grid adapter, rebuilt by each initData call. Its order decides which
     * scene a clicked adapter position maps to.
     */
    private LinkedList<SceneStyle> presetList;
    private SceneRVAdapter rvAdapter;
    private static final int UPDATE_SCENE_LIST = 11;

    private DevicePurposeDao purposeDao;
    private RelaDevicesDao relaDevicesDao;
    private InfraredMatchingDao infraredMatchingDao;
    private SenceDevice senceDevice;
    private Device device;
    /**
     * Text command for the LAN path. Only the purpose "30" branches assign it, so for other
     * devices it keeps the value from an earlier device.
     */
    private String command;
    private String commandRed;
    private String getCmdID_Type_On_Off;
    private String userId;

    public MqttClient mqttClient;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceService;
    /**
     * Topic compared against incoming MQTT topics in update(). onResume sets it to "device/" plus
     * a device id.
     */
    private String subscribeTheme;
    /**
     * Topic that the command helpers publish to. splicingTheme rewrites it before each device's
     * command is built.
     */
    private String publishTheme;
    private GridLayoutManager gridLayoutManager;

    private List<String> backPublishThemeList;
    private DataInputStream dataInputStream;
    private PrintStream commandOut;
    private Socket mSocket;
    private boolean isThreadRun;
    private CountDownTimer waitDownTimer;
    private String receiveDeviceId;
    private ArrayList<PresetSceneStyle> presetSceneStyles = new ArrayList<>();
    private List<SceneStyle> currentRoomSceneStyles = new ArrayList<>();
    private static final int SEND_COMMAND_SUCCESS = 7;
    private static final int SEND_COMMAND_FAILED = 8;
    /**
     * Transport selector read by the send switch after each device command. The listener in
     * lanSendCommand sets it to 0 after a LAN connection and to -1 after a LAN error or a missing
     * device. It starts at 1, which only publishes an infrared code.
     */
    private int commandSendModel = 1;
    /**
     * Cleared before each send and set when a reply or handler result arrives. The timeout
     * runnable reads it on a pool thread to decide whether it must close the dialog itself.
     */
    private boolean isReceiveInformation = false;
    private Dialog sendCommandDialog;
    /**
     * Created anew by each initData call and used only to run the five-second wait off the main
     * thread.
     */
    private ExecutorService threadPoll;

    public SceneManagerPager(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets up the DAOs, the room id and the user id that initData, the
     * listeners and the rename check depend on. homeId is read from AppContext once here, so a
     * later home change is not seen by this instance.
     */
    public SceneManagerPager(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        appContext = AppContext.getInstance();
        homeId = appContext.getHomeId();
        deviceDao = new DeviceDao(context);
        famiHomDao = new FamiHomDao(context);
        sceneStyleDao = new SceneStyleDao(context);
        sceneDeviceDao = new SceneDeviceDao(context);
        presetSceneStyleDao = new PresetSceneStyleDao(context);
        purposeDao = new DevicePurposeDao(context);
        relaDevicesDao = new RelaDevicesDao(context);
        infraredMatchingDao = new InfraredMatchingDao(context);
        senceDevice = new SenceDevice();
        backPublishThemeList = new ArrayList<>();

        // "-1" is the fallback that the rename listener treats as not logged in.
        userId = SharePrefUtil.getString(context, "userId", "-1");
    }

    @Override
    public View initView() {
        // Inflated without a parent; the pager attaches the returned view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_sencemanager_order, null);
        lvDevices = (RecyclerView) inflate.findViewById(R.id.rv_device_list);
        tvDataMessage = (TextView) inflate.findViewById(R.id.tv_datamessage);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop keeps only the last device's id. For devices A then B, subscribeTheme ends as
        // "device/B"; with an empty list the earlier value stays.
        List<Device> deviceList = deviceDao.searchhomeIdToDevices(homeId);
        if (deviceList != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                Device mdevice = deviceList.get(i);
                receiveDeviceId = mdevice.getDeviceId();
                subscribeTheme = "device/" + receiveDeviceId;
            }
        }
        // initData rebuilds the grid and its listeners on every resume, so scene changes made in
        // the launched activities show up on return.
        initData();
        refresh();

        // onPause clears mqttReceiveDeviceService, so after a pause the else branch fetches the
        // service from AppContext again before registering.
        if (mqttReceiveDeviceService != null) {
            mqttReceiveDeviceService.addOberver(this);
        } else {
            mqttReceiveDeviceService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceService);
            if (mqttReceiveDeviceService != null) {
                mqttReceiveDeviceService.addOberver(this);
            }
        }
    }

    @Override
    public void initData() {
        mqttReceiveDeviceService = appContext.getMqttReceiveDeviceInformationService();
        if (mqttReceiveDeviceService != null) {
            mqttReceiveDeviceService.addOberver(this);
        }
        // Loading dialog shown while a LAN command waits for a reply. The SEND_COMMAND_* handler
        // cases dismiss it.
        sendCommandDialog = DataInitDialog.createLoadingDialog(context, "正在启动场景，请稍后");
        threadPoll = Executors.newCachedThreadPool();

        String uuId = SharePrefUtil.getString(context, "uuId", "-1");
        // Client looked up by the stored uuId; every publish and command helper in this class uses
        // it.
        mqttClient = appContext.getMqttClient(uuId);


        deviceList = new ArrayList<>();
        sceneStyleList = new ArrayList<>();
        userid = SharePrefUtil.getString(context, "userId", null);
        presetList = new LinkedList<>();
        // The cast requires the DAO to return an ArrayList; any other List type throws
        // ClassCastException here.
        presetSceneStyles = (ArrayList<PresetSceneStyle>) presetSceneStyleDao.searchAllPresetSceneStyle();
        sceneStyleList = sceneStyleDao.getSceneStyleAll();
        currentRoomSceneStyles = sceneStyleDao.searchAllSceneStyleRoomid(roomId);
        // With no scenes in this room, the presets keep the order the DAO returned and are not
        // replaced.
        if (currentRoomSceneStyles.size() == 0) {
            for (PresetSceneStyle presetSceneStyle : presetSceneStyles) {
                SceneStyle sceneStyle = new SceneStyle();
                sceneStyle.setSceneName(presetSceneStyle.getPresetSceneName());
                sceneStyle.setPresetSceneId(presetSceneStyle.getPresetSceneId());
                presetList.add(sceneStyle);
            }
        } else {
            // Reversing and then inserting each item at the head restores the DAO order: P1..P5
            // becomes P5..P1, and addFirst rebuilds P1..P5. The index replacement below relies on
            // this order.
            Collections.reverse(presetSceneStyles);
            for (PresetSceneStyle presetSceneStyle : presetSceneStyles) {
                SceneStyle sceneStyle = new SceneStyle();
                sceneStyle.setSceneName(presetSceneStyle.getPresetSceneName());
                sceneStyle.setPresetSceneId(presetSceneStyle.getPresetSceneId());
                presetList.addFirst(sceneStyle);

            }
            // Configured room scenes replace their preset slot; user-defined ones are appended
            for (SceneStyle currentRoomSceneStyle : currentRoomSceneStyles) {
                // Example: presets P1..P5 with room scenes whose preset ids are "2" and null give
                // [P1, S2, P3, P4, P5, S]. Cases "1"–"4" need at least four entries, or
                // LinkedList.remove throws. Any other non-null id matches no case, so that scene
                // is not shown.
                String presetSceneId = currentRoomSceneStyle.getPresetSceneId();
                if (presetSceneId != null) {
                    switch (presetSceneId) {
                        case "1":
                            presetList.remove(0);
                            presetList.add(0, currentRoomSceneStyle);
                            break;
                        case "2":
                            presetList.remove(1);
                            presetList.add(1, currentRoomSceneStyle);
                            break;
                        case "3":
                            presetList.remove(2);
                            presetList.add(2, currentRoomSceneStyle);
                            break;
                        case "4":
                            presetList.remove(3);
                            presetList.add(3, currentRoomSceneStyle);
                            break;
                        case "5":
                            presetList.addLast(currentRoomSceneStyle);
                            break;
                    }
                } else {
                    presetList.addLast(currentRoomSceneStyle);
                }
            }
        }
        // Tile that is always last, with preset id "6"; tapping it opens AddSceneActivity. It is
        // also stored in the sceneStyle field.
        sceneStyle = new SceneStyle();
        sceneStyle.setSceneName("自定义");
        sceneStyle.setPresetSceneId("6");
        presetList.addLast(sceneStyle);
        rvAdapter = new SceneRVAdapter(context, presetList);
        gridLayoutManager = new GridLayoutManager(context, 4);
        lvDevices.setLayoutManager(gridLayoutManager);
        lvDevices.setAdapter(rvAdapter);
        // Tap dispatch by preset id: null runs a user-defined scene, "6" opens the add screen and
        // "1"–"4" run a configured preset. Other ids, such as "5", and items with a null name
        // match no branch and do nothing.
        rvAdapter.setOnRecylerItemClick(new OnRecylerItemClick() {
            @Override
            public void onItemClick(int positionData) throws SQLException {
                String presetName = presetList.get(positionData).getSceneName();
                String presetId = presetList.get(positionData).getPresetSceneId();
                String sceneId = presetList.get(positionData).getSceneId();
                SceneStyle senceStyleItem = presetList.get(positionData);
                if (presetName != null) {
                    if (presetId == null) {
                        if (senceStyleItem != null && senceStyleItem.getSceneId() != null) {
                            String sceneId1 = senceStyleItem.getSceneId();
                            List<SenceDevice> senceDevices = sceneDeviceDao.searchSceneDevice(sceneId1);
                            // Only a null list is rejected here. An empty list runs no loop
                            // iterations and still ends with the started toast.
                            if (senceDevices == null) {
                                ToastUtils.show("当前场景下无设备,请添加设备后再使用");
                                return;
                            }
                            // With home id "-1" no command is built; only the sent toast is shown.
                            if (homeId.equals("-1")) {
                                ToastUtils.show("指令已发送");
                                return;
                            }
                            for (int j = 0; j < senceDevices.size(); j++) {

                                // Whole minutes since the epoch, e.g. 1,700,000,000,000 ms / 1000
                                // / 60 = 28,333,333.
                                int currentTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                                Short cmdFormat = 1;
                                String senceDeviceId = senceDevices.get(j).getDeviceId();
                                // device is a field, so after the loop it holds the scene's last
                                // device, which lanSendCommand connects to and update() marks. A
                                // device id with no row leaves it null, and the purpose check
                                // below then throws.
                                device = deviceDao.searchDeviceByDeviceSid(senceDeviceId);
                                InfraredMatching onecInfraredMathcing = infraredMatchingDao.getOnecInfraredMathcing(senceDeviceId);
                                purposeDao.getPurposeIdToPurpose(device.getPurposeId());
                                // Must run before the command helpers, which receive publishTheme
                                // as the topic to use.
                                splicingTheme(device.getmMacId());
                                getCmdID_Type_On_Off = RadomNumberUtils.generateShortUuidCommandId();
                                // Purpose "30" only prepares data: a text switch command for LAN
                                // use and, when an infrared match exists, the infrared code for
                                // its on action. The send switch below decides what is sent.
                                if (device.getPurposeId().equals("30")) {
                                    if (onecInfraredMathcing != null) {
                                        String f_infraredCode = onecInfraredMathcing.getF_infraredCode();
                                        commandRed = AirCompareMatchUtils.subRedCommand(f_infraredCode, "开启");
                                    }
                                    command = CommandSpliceUtil.getSwitchCommand(senceDeviceId, Integer.parseInt(senceDevices.get(j).getDeviceState())
                                            , getCmdID_Type_On_Off, TimeBucketUtil.getUserId(context)).toString();
                                } else if (device.getPurposeId().equals("2") || device.getPurposeId().equals("21")
                                        || device.getPurposeId().equals("43")) {
                                    // Purposes "2", "21" and "43" need a relation row linking the
                                    // device to another device record and giving a device index.
                                    // The row's fields are read without a null check, so it must
                                    // exist.
                                    RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(senceDeviceId);
                                    String mDevicesId = relaDevices.getMDevicesId();
                                    Device mdevices = deviceDao.searchDevice(mDevicesId);
                                    byte[] deviceUseCode = DeviceUtils.getDeviceUseCode("升温");
                                    // Short.valueOf needs a whole number from -32768 to 32767.
                                    // "25" is accepted, while "25.5" throws and stops the
                                    // remaining devices.
                                    Short paramValue = Short.valueOf(senceDevices.get(j).getParamValue());
                                    Short dataType = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                                    Integer activeSwitch = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                                    Byte cevIndex = Byte.valueOf(relaDevices.getcDevIndex());
                                    CommandHexSpliceUtils.command_RelateEdit(mqttClient, publishTheme, device, mdevices, userId, currentTime, cmdFormat, (byte) 0,
                                            Integer.valueOf(homeId), paramValue, deviceUseCode, dataType, activeSwitch, cevIndex);

                                } else if (device.getPurposeId().equals("5") || device.getPurposeId().equals("6")) {
                                    RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(senceDeviceId);
                                    String mDevicesId = relaDevices.getMDevicesId();
                                    Device mdevices = deviceDao.searchDevice(mDevicesId);
                                    // The use code comes from the first two characters of the
                                    // purpose's name, so that name must have at least two
                                    // characters.
                                    byte[] deviceUseCode = DeviceUtils.getDeviceUseCode(purposeDao.getPurposeIdToPurpose(device.getPurposeId()).getname().substring(0, 2));
                                    Short paramValue = Short.valueOf(senceDevices.get(j).getParamValue());
                                    Short dataType = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                                    Integer activeSwitch = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                                    Byte cevIndex = Byte.valueOf(relaDevices.getcDevIndex());

                                    CommandHexSpliceUtils.command_RelateEdit(mqttClient, publishTheme, device, mdevices, userId, currentTime, cmdFormat, (byte) 0,
                                            Integer.valueOf(homeId), paramValue, deviceUseCode, dataType, activeSwitch, cevIndex);

                                }else {
                                    // All other purposes get an on/off relay command whose action
                                    // is the scene device's stored action style parsed as an
                                    // integer.
                                    Integer actionStyle=Integer.valueOf(senceDevices.get(j).getActionStyle());
                                    CommandHexSpliceUtils.command_CMD_ONOFF(mqttClient, publishTheme, device, TimeBucketUtil.getUserId(context), currentTime, cmdFormat, (byte) 0,
                                            Integer.valueOf(homeId), StaticConfig.CONTENT_ONOFF_RELAY, actionStyle);
                                }
                                // Evaluated once per device, after its command helper has run,
                                // using the mode left by earlier LAN attempts.
                                switch (commandSendModel) {
                                    case 0:
                                        // LAN path: show the wait dialog, send the text command
                                        // over TCP, then start the five-second timeout that closes
                                        // the dialog if no reply arrives.
                                        sendCommandDialog.show();
                                        lanSendCommand(command);
                                        isReceiveInformation = false;
                                        syncThreadTimeout();
                                        break;
                                    case 1:
                                        // Default mode: publish the infrared code only when this
                                        // device has a match and a code has been prepared.
                                        if (onecInfraredMathcing != null && commandRed != null) {
                                            sendRedCommand(commandRed);
                                        }
                                        isReceiveInformation = false;
                                        break;
                                    case -1:
                                        ToastUtils.show("设备已离线，请检查设备");
                                        break;
                                    case 2:
                                        sendCommandDialog.show();
                                        break;
                                }
                            }
                            // "10" is the value passed for user-defined scenes; the preset branch
                            // passes the tile's preset id instead.
                            rvAdapter.setSceneTextColor("10");
                            ToastUtils.show("自定义场景已开启");
                            rvAdapter.notifyItemChanged(positionData);
                        }
                    } else if (presetId.equals("6")) {
                        // NEW_TASK is set because the activity is started from the application
                        // context, not from an activity.
                        Intent userIntent = new Intent(appContext, AddSceneActivity.class);
                        userIntent.putExtra("roomId", roomId);
                        userIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(userIntent);
                    } else if (presetId.equals("1") || presetId.equals("2") || presetId.equals("3") || presetId.equals("4")) {
                        // For home id "-1", a preset scene is not run. The toast only reports
                        // whether the tile already holds a scene style.
                        if (homeId.equals("-1")) {
                            if (senceStyleItem.getSenceStyle() != null) {
                                ToastUtils.show("指令已发送");
                            } else {
                                ToastUtils.show("长按进行场景配置");
                            }
                            return;
                        } else {
                            // A preset tile without a scene id has not been configured yet, and
                            // the toast points to the long press.
                            if (senceStyleItem.getSceneId() == null) {
                                ToastUtils.show("长按进行场景配置");
                            } else if (senceStyleItem.getSceneId() != null) {
                                String presetSceneId = senceStyleItem.getSceneId();
                                List<SenceDevice> senceDevices = sceneDeviceDao.searchSceneDevice(presetSceneId);
                                if (senceDevices == null||senceDevices.size()==0) {
                                    ToastUtils.show("当前场景无设备添加");
                                    return;
                                }
                                for (int j = 0; j < senceDevices.size(); j++) {
                                    int currentTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                                    Short cmdFormat = 1;
                                    String senceDeviceId = senceDevices.get(j).getDeviceId();
                                    device = deviceDao.searchDeviceByDeviceSid(senceDeviceId);
                                    InfraredMatching onecInfraredMathcing = infraredMatchingDao.getOnecInfraredMathcing(senceDeviceId);
                                    purposeDao.getPurposeIdToPurpose(device.getPurposeId());
                                    getCmdID_Type_On_Off = RadomNumberUtils.generateShortUuidCommandId();
                                    // This path looks the device up again with searchDevice and
                                    // takes the topic, purpose and command target from that
                                    // record. The device field still comes from
                                    // searchDeviceByDeviceSid, for use by LAN and update().
                                    Device deviceById = deviceDao.searchDevice(senceDeviceId);
                                    splicingTheme(deviceById.getmMacId());
                                    if (deviceById.getPurposeId().equals("30")) {
                                        if (onecInfraredMathcing != null) {
                                            String f_infraredCode = onecInfraredMathcing.getF_infraredCode();
                                            commandRed = AirCompareMatchUtils.subRedCommand(f_infraredCode, "开启");
                                        }
                                        command = CommandSpliceUtil.getSwitchCommand(senceDeviceId, Integer.parseInt(senceDevices.get(j).getDeviceState())
                                                , getCmdID_Type_On_Off, TimeBucketUtil.getUserId(context)).toString();
                                        HashMap<String, Device> hashMap = new HashMap<>();
                                        hashMap.put(publishTheme, deviceById);
                                    } else if (deviceById.getPurposeId().equals("2") || deviceById.getPurposeId().equals("21")
                                            || deviceById.getPurposeId().equals("43")) {
                                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(senceDeviceId);
                                        String mDevicesId = relaDevices.getMDevicesId();
                                        Device mdevices = deviceDao.searchDevice(mDevicesId);
                                        byte[] deviceUseCode = DeviceUtils.getDeviceUseCode("升温");
                                        Short paramValue = Short.valueOf(senceDevices.get(j).getParamValue());
                                        Short dataType = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                                        Integer activeSwitch = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                                        Byte cevIndex = Byte.valueOf(relaDevices.getcDevIndex());
                                        CommandHexSpliceUtils.command_RelateEdit(mqttClient, publishTheme, deviceById, mdevices, userId, currentTime, cmdFormat, (byte) 0,
                                                Integer.valueOf(homeId), paramValue, deviceUseCode, dataType, activeSwitch, cevIndex);

                                        HashMap<String, Device> hashMap = new HashMap<>();
                                        hashMap.put(publishTheme, deviceById);
                                    } else if (deviceById.getPurposeId().equals("5") || deviceById.getPurposeId().equals("6")) {
                                        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(senceDeviceId);
                                        String mDevicesId = relaDevices.getMDevicesId();
                                        Device mdevices = deviceDao.searchDevice(mDevicesId);
                                        byte[] deviceUseCode = DeviceUtils.getDeviceUseCode(purposeDao.getPurposeIdToPurpose(deviceById.getPurposeId()).getname().substring(0, 2));
                                        Short paramValue = Short.valueOf(senceDevices.get(j).getParamValue());
                                        Short dataType = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                                        Integer activeSwitch = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                                        Byte cevIndex = Byte.valueOf(relaDevices.getcDevIndex());
                                        CommandHexSpliceUtils.command_RelateEdit(mqttClient, publishTheme, deviceById, mdevices, userId, currentTime, cmdFormat, (byte) 0,
                                                Integer.valueOf(homeId), paramValue, deviceUseCode, dataType, activeSwitch, cevIndex);

                                        HashMap<String, Device> hashMap = new HashMap<>();
                                        hashMap.put(publishTheme, deviceById);
                                    } else {
                                        Integer actionStyle = Integer.valueOf(senceDevices.get(j).getActionStyle());
                                        CommandHexSpliceUtils.command_CMD_ONOFF(mqttClient, publishTheme, deviceById, TimeBucketUtil.getUserId(context), currentTime, cmdFormat, (byte) 0,
                                                Integer.valueOf(homeId), StaticConfig.CONTENT_ONOFF_RELAY, actionStyle);
                                        HashMap<String, Device> hashMap = new HashMap<>();
                                        hashMap.put(publishTheme, deviceById);
                                    }
                                    switch (commandSendModel) {
                                        case 0:
                                            sendCommandDialog.show();
                                            lanSendCommand(command);
                                            isReceiveInformation = false;
                                            syncThreadTimeout();
                                            break;
                                        case 1:
                                            if (onecInfraredMathcing != null && commandRed != null) {
                                                sendRedCommand(commandRed);
                                            }
                                            isReceiveInformation = false;
                                            break;
                                        case -1:
                                            ToastUtils.show("设备已离线，请检查设备");
                                            break;
                                        case 2:
                                            sendCommandDialog.show();
                                            break;
                                    }
                                }
                                // Unlike the single-item refresh for user-defined scenes, the
                                // whole grid is redrawn here so the preset's colour applies.
                                rvAdapter.setSceneTextColor(presetList.get(positionData).getPresetSceneId());
                                ToastUtils.show("预设场景已开启");
                                rvAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        // Long-press dispatch: a null preset id opens the edit dialog, and ids "1"–"4" open either
        // a configure prompt or the edit dialog. Any other id, "5" or "6", opens AddSceneActivity
        // with that id.
        rvAdapter.setOnRecylerItemLongClick(new SceneRVAdapter.OnRecylerLongItemClick() {
            @Override
            public void onLongItemClick(final int position) {
                String sceneName = presetList.get(position).getSceneName();
                currentSceneId = presetList.get(position).getPresetSceneId();
                SceneStyle senceStyleItem = presetList.get(position);
                if (currentSceneId == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.scene_edititem_dialog, null);
                    setViewListener(view, senceStyleItem);
                    editDialog = new AlertDialog.Builder(context).create();
                    editDialog.setTitle(presetList.get(position).getSceneName());
                    editDialog.setView(view);
                    editDialog.show();
                } else if (currentSceneId.equals("1") || currentSceneId.equals("2") || currentSceneId.equals("3") || currentSceneId.equals("4")) {
                    // No scene id means this preset slot has no configured scene, so the user is
                    // offered the device picker instead of the edit dialog.
                    if (senceStyleItem.getSceneId() == null) {
                        revMaterialDialog = new MaterialDialog(context);
                        revMaterialDialog.setTitle("当前场景还没配置");
                        revMaterialDialog.setPositiveButton("配置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presetName = presetList.get(position).getSceneName();
                                Intent intent = new Intent(appContext, DeviceShowListActivity.class);
                                intent.putExtra("roomId", roomId);
                                // "1" is the same flag the move action sends when the scene has no
                                // id yet; the preset id tells the picker which slot to fill.
                                intent.putExtra("click", "1");
                                intent.putExtra("currentSceneId", currentSceneId);
                                intent.putExtra("currentSceneMark", "currentSceneMark");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appContext.startActivity(intent);
                                if (revMaterialDialog != null) {
                                    revMaterialDialog.dismiss();
                                }
                            }
                        });
                        revMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (revMaterialDialog != null) {
                                    revMaterialDialog.dismiss();
                                }
                            }
                        });
                        revMaterialDialog.show();
                    } else {
                        View view = LayoutInflater.from(context).inflate(R.layout.scene_edititem_dialog, null);
                        setViewListener(view, senceStyleItem);
                        editDialog = new AlertDialog.Builder(context).create();
                        editDialog.setTitle(presetList.get(position).getSceneName());
                        editDialog.setView(view);
                        editDialog.show();
                    }
                } else {
                    Intent intent = new Intent(appContext, AddSceneActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("currentSceneId", currentSceneId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The reference is cleared as well, so onResume fetches the service again instead of
        // reusing a stale one.
        if (mqttReceiveDeviceService != null) {
            mqttReceiveDeviceService.deleteOberver(this);
            mqttReceiveDeviceService = null;
        }
    }

    @Override
    public void refresh() {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        // Runs on a new thread. It stores roomId in AppContext and loads the home into fanmiHome;
        // only the size of the queried scene list is read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (roomId != null) {
                    fanmiHome = famiHomDao.searchHomeId(homeId);
                    appContext.setRoomId(roomId);
                    List<SceneStyle> sceneStyles = sceneStyleDao.searchCurrentRoomDevices(roomId);
                    if (sceneStyles != null) {
                        int size = sceneStyles.size();
                    }
                }
            }
        }).start();
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the pager. Messages from the background threads are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOT_DATA:
                    tvDataMessage.setVisibility(View.VISIBLE);
                    break;
                case DATAS:
                    tvDataMessage.setVisibility(View.GONE);
                    break;
                case RENAMES_SUCCESS:
                    // initData reloads the scenes from the DAOs, so the renamed or deleted scene
                    // is shown correctly in the grid.
                    initData();
                    ToastUtils.show("更名成功！");
                    break;
                case RENAMES_FAILD:
                    ToastUtils.show("更名失败！");
                    break;
                case DEL_SUCCESS:
                    initData();
                    ToastUtils.show(context.getResources().getString(R.string.delete_access));
                    break;
                case DEL_FAILD:
                    ToastUtils.show(context.getResources().getString(R.string.delete_filed));
                    break;
                case NET_ERROR:
                    ToastUtils.show("网络异常，请稍候再试");
                    break;
                case UPDATE_SCENE_LIST:
                    rvAdapter.setPresetSceneStyles(presetList);
                    rvAdapter.notifyDataSetChanged();
                    break;
                // Success, failure and the timeout all post to cases that dismiss the wait dialog
                // and clear isThreadRun.
                case SEND_COMMAND_SUCCESS:
                    isReceiveInformation = true;
                    if (sendCommandDialog != null) {
                        sendCommandDialog.dismiss();
                    }
                    isThreadRun = false;
                    break;
                case SEND_COMMAND_FAILED:
                    isReceiveInformation = true;
                    if (sendCommandDialog != null) {
                        sendCommandDialog.dismiss();
                    }
                    isThreadRun = false;
                    break;
            }
        }
    };

    /**
     * Wires the four rows of the edit dialog for the given scene. Move, delete and close dismiss
     * editDialog; rename dismisses it before opening its own dialog.
     */
    private void setViewListener(View view, final SceneStyle sceneStyle) {
        RelativeLayout rl_move = ((RelativeLayout) view.findViewById(R.id.rl_devicemove));
        RelativeLayout rl_del = ((RelativeLayout) view.findViewById(R.id.rl_devicedelete));
        RelativeLayout rl_rename = ((RelativeLayout) view.findViewById(R.id.rl_deviceupdatename));
        RelativeLayout rl_dismiss = ((RelativeLayout) view.findViewById(R.id.rl_dismiss));
        rl_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, DeviceShowListActivity.class);
                // A scene without an id is sent with click "1", e.g. a preset slot not yet saved;
                // a scene with an id is sent with "0".
                String sceneId = sceneStyle.getSceneId();
                intent.putExtra("sceneId", sceneId);
                intent.putExtra("roomId", roomId);
                if (StringUtils.isEmptyOrNull(sceneId)) {
                    intent.putExtra("click", "1");
                } else {
                    intent.putExtra("click", "0");
                }
                intent.putExtra("currentSceneMark", "currentSceneMark");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                editDialog.dismiss();
            }
        });
        rl_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneStyle != null) {
                    // Local-only scenes are deleted directly, others via the server first
                    if (sceneStyle.getHomeId().equals("-1")) {
                        boolean delFlag = sceneStyleDao.deleteSceneStyle(sceneStyle, sceneStyle.getSceneId());
                        boolean del = sceneDeviceDao.deleteSceneStyle(sceneStyle.getSceneId());
                        // DEL_SUCCESS needs both the scene row and its device rows to be removed;
                        // if either DAO call reports false, DEL_FAILD is posted.
                        if (delFlag && del) {
                            handler.sendMessage(handler.obtainMessage(DEL_SUCCESS));
                        } else {
                            handler.sendMessage(handler.obtainMessage(DEL_FAILD));
                        }
                    } else {
                        // Runs the server delete on a background thread; local rows are removed
                        // only after the server confirms.
                        new DelSceneTask().execute(sceneStyle);
                    }
                }
                editDialog.dismiss();
            }
        });
        rl_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                // Renaming requires a stored user id other than the "-1" fallback.
                if ("-1".equals(userId)) {
                    ToastUtils.show("亲...您还没有登录，不能更改别名");
                    return;
                }
                final MaterialDialog materialDialog = new MaterialDialog(context);
                materialDialog.setTitle("修改昵称");
                final EditText edit = new EditText(context);
                materialDialog.setContentView(edit);
                materialDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = edit.getText().toString();
                        // The new name must be non-empty and at most six characters: "Movie"
                        // passes, a seven-character name is rejected.
                        if (StringUtils.isEmptyOrNull(newName)) {
                            ToastUtils.show("请填写别名");
                            return;
                        } else if (newName.length() > 6) {
                            ToastUtils.show("设备别名最多六位!");
                            return;
                        }
                        if (sceneStyle != null) {
                            List<SceneStyle> sceneStyles = sceneStyleDao.searchAllSceneStyleRoomid(roomId);
                            boolean isHave = false;
                            if (presetList != null && presetList.size() > 0) {
                                // Every grid entry is checked, including presets and the add tile,
                                // and one match is enough to reject the name. A null scene name in
                                // the list would throw here.
                                for (SceneStyle userDefineSenceRoom : presetList) {
                                    if (userDefineSenceRoom.getSceneName().equals(newName)) {
                                        isHave = true;
                                    }
                                }
                                if (isHave) {
                                    ToastUtils.show("场景名称已存在，请重新输入");
                                    return;
                                }
                                // Local-only scenes are renamed directly in the DAO; others go
                                // through ReNameSceneTask, which updates the DAO only after the
                                // server accepts.
                                if (sceneStyle.getHomeId().equals("-1")) {
                                    boolean updateName = sceneStyleDao.updateSceneStyleName(sceneStyle.getSceneId(), newName);
                                    if (updateName) {
                                        handler.sendMessage(handler.obtainMessage(RENAMES_SUCCESS));
                                    } else {
                                        handler.sendMessage(handler.obtainMessage(RENAMES_FAILD));
                                    }
                                } else {
                                    new ReNameSceneTask(newName).execute(sceneStyle);
                                }
                            }
                        }
                        // Only reached when the input checks pass, so after a rejected name the
                        // dialog stays open for correction.
                        materialDialog.dismiss();
                    }
                });
                materialDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
                materialDialog.show();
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
    }

    /**
     * Sends the rename to the server off the main thread and applies it to the local DAO only when
     * the server accepts; every outcome is reported through handler.
     */
    private class ReNameSceneTask extends AsyncTask<SceneStyle, Void, String> {
        String newName;

        ReNameSceneTask(String newName) {
            this.newName = newName;
        }

        @Override
        protected String doInBackground(SceneStyle... params) {
            JSONObject jsonObject = new JSONObject();
            SceneStyle sceneStyle = params[0];
            try {
                jsonObject.put("sceneId", sceneStyle.getSceneId());
                jsonObject.put("name", newName);
                // The request names the scene by id. The one-second sleep runs before the reply is
                // parsed, delaying the result.
                String response = LoginNet.reportingDevServer(jsonObject, "scenario");
                Thread.sleep(1000);
                JSONObject res = new JSONObject(response);
                // 82404 applies the rename locally and 82405 reports failure. A reply with any
                // other type, or with no type, posts nothing, so no toast appears.
                if (res.has("type")) {
                    int type = JsonTools.getInt(res, "type");
                    if (type == 82404) {
                        boolean updateName = sceneStyleDao.updateSceneStyleName(sceneStyle.getSceneId(), newName);
                        if (updateName) {
                            handler.sendMessage(handler.obtainMessage(RENAMES_SUCCESS));
                        } else {
                            handler.sendMessage(handler.obtainMessage(RENAMES_FAILD));
                        }
                    } else if (type == 82405) {
                        handler.sendMessage(handler.obtainMessage(RENAMES_FAILD));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(NET_ERROR));
            }
            // No onPostExecute is overridden, so the returned value is not used.
            return result;
        }
    }

    /**
     * Deletes a scene on the server off the main thread and then removes its local scene and
     * device rows. Results are posted through handler.
     */
    private class DelSceneTask extends AsyncTask<SceneStyle, Void, String> {
        @Override
        protected String doInBackground(SceneStyle... params) {
            JSONObject jsonObject = new JSONObject();
            SceneStyle sceneStyle = params[0];
            try {
                // userid is read in initData with a null default, so it can be null here.
                jsonObject.put("userId", userid);
                jsonObject.put("sceneId", sceneStyle.getSceneId());
                String response = LoginNet.reportingDevServer(jsonObject, "delectScene");
                Thread.sleep(1000);
                JSONObject res = new JSONObject(response);
                if (res.has("type")) {
                    int type = JsonTools.getInt(res, "type");
                    // 82408 removes the local rows, with both deletes needed for success, and
                    // 82409 reports failure. Other types post nothing.
                    if (type == 82408) {
                        boolean delFlag = sceneStyleDao.deleteSceneStyle(sceneStyle, sceneStyle.getSceneId());
                        boolean del = sceneDeviceDao.deleteSceneStyle(sceneStyle.getSceneId());
                        if (delFlag && del) {
                            handler.sendMessage(handler.obtainMessage(DEL_SUCCESS));
                        } else {
                            handler.sendMessage(handler.obtainMessage(DEL_FAILD));
                        }
                    } else if (type == 82409) {
                        handler.sendMessage(handler.obtainMessage(DEL_FAILD));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(NET_ERROR));
            }
            return result;
        }
    }

    /**
     * Builds the per-device publish topic, e.g. MAC id "A1B2" gives "app/A1B2".
     */
    private void splicingTheme(String mMacId) {
        publishTheme = "app/" + mMacId;
    }

    @Override
    public void update(String topic, DevcieMessageBody deviceInformationJson) {
        boolean empty = StringUtils.isEmptyOrNull(subscribeTheme);
        if (!empty) {
            if (subscribeTheme.equals(topic)) {
                isReceiveInformation = true;
                handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                if (device != null) {
                    device.setDeviceNetworkType(1);
                }
            }
        }
    }
    /**
     * Opens a new TCP connection to the current device for each LAN send. The listener stores the
     * streams and changes commandSendModel, which later sends read.
     */
    private  void lanSendCommand(final String command) {
        TcpConnectListener tcpConnectListener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream printStream, DataInputStream dataInputStream, Socket socket) {
                commandSendModel = 0;
                commandOut = printStream;
                SceneManagerPager.this.dataInputStream = dataInputStream;
                // The command goes out as one line, and isThreadRun records that a LAN exchange is
                // in progress until a handler result clears it.
                printStream.println(command);
                isThreadRun = true;
            }

            @Override
            public void onError(Exception e) {
                // -1 makes the next pass of the send switch show the offline toast instead of
                // sending.
                commandSendModel = -1;
            }
        };
        mSocket = new Socket();
        if (device!=null){
            EspTcpIp.connectDevice(device.getIP(), device.getPort(), tcpConnectListener, mSocket);
        }else {
            // Without a device to connect to, the mode also becomes -1, so later sends report the
            // device as offline.
            commandSendModel = -1;
        }
    }
   private  void sendCommand(String controlCommand) {
        // Publishes to the topic last set by splicingTheme.
        MqttUtils.publish(mqttClient, publishTheme, controlCommand);
    }
   private  void sendRedCommand(String controlRedCommand) {
        // Publishes the commandRed field instead of the parameter. The only caller passes that
        // same field, so both hold the same value.
        MqttUtils.publish(mqttClient, publishTheme, commandRed);
    }
   // Closes the loading dialog if no device reply arrives within 5 seconds
   private  void syncThreadTimeout() {
        // The wait runs on a pool thread so the main thread is not blocked. It posts the success
        // code, so the handler clears the wait state as after a real reply.
        threadPoll.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000L);
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                    }

                } catch (InterruptedException e) {
                    // An interrupted wait is handled like an expired one, so the dialog is not
                    // left open.
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                    }
                }
            }
        });
    }
}
