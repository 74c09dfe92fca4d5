/*
 * Moves one device into another room of its home, after first breaking any master/slave relation
 * or wall-panel linkage it takes part in. A tap on a room row picks a path from the device's
 * isMasterControl value and from LAN or remote mode: it sends release commands over UDP, TCP or
 * MQTT, starts timeout threads, and waits for replies that arrive through update() or socket
 * reader threads. Replies, timeouts and worker results are posted as messages to the main-thread
 * handler, which updates local tables, reports the move through MoveDeviceTask and finishes the
 * activity. The fields device, relaDevices, relieveDevice, reMDevicesList and mPosition, and the
 * flags isReceiveInformation and deleteCDeviceTimeOutBoolean, carry state between the click, the
 * background threads and the handler, so they must be set before the commands whose replies read
 * them.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.AirConditionerOperation;
import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.adapter.MoveDeviceAdapter;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.ServerUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description: 将设备移动到相同家庭的其他房间
 */

public class MoveDeviceActivity extends TwoBaseActivity implements
        IDeviceInfomationObserver {

    /**
     * Shows one row per room of the device's home; a row's position is also its index into
     * famiRoomList.
     */
    private ListView lv_move;

    /**
     * Rooms of the device's home, filled in onCreate; the clicked position indexes this list in
     * the click handler and again later in MoveDevicUpdateDateBase and MoveDeviceTask.
     */
    private List<FamiRoom> famiRoomList = null;

    private AppContext appContext;

    /**
     * Device being moved, as read from the intent; for isMasterControl 2 or 3 the click handler
     * replaces it with the slave record loaded from DeviceDao, and handler cases read whichever
     * object it holds at that moment.
     */
    private Device device;
    /**
     * Holds the object read from the intent and keeps it even after device is reassigned;
     * MoveDevicUpdateDateBase writes the new room id through this reference.
     */
    private Device deviceCopy;

    /**
     * Index of the clicked room, saved so handler cases and server callbacks can finish the move
     * into that same room after asynchronous replies.
     */
    private int mPosition;

    /**
     * What-code that setCLientThreadReceive posts with the bundle of each parsed TCP reply.
     */
    private static final int LAN_SET_RELEVE_SUCCESS = 19;

    /**
     * Room the device sits in when the screen opens, read in loadViewLayout.
     */
    private String currentRoomId;

    private RelaDevicesDao relaDevicesDao;

    /**
     * Loading dialog reused across the whole flow: showDialog shows it, dismissDialog only hides
     * it, and onDestroy dismisses it.
     */
    private Dialog messageDialog;

    private String userId;
    // 家庭id
    private Integer homeId;

    /**
     * Relation record found for a slave in the click handler; because it is a field, for
     * isMasterControl values other than 2 or 3 the lookup is skipped and the value from an earlier
     * click (null on the first) is used.
     */
    private RelaDevices relaDevices;

    private TextView tvTitle;
    private FanmiHome fanmiHome = null;
    private FamiHomDao famiHomDao = null;

    private FamiRoomDao famiRoomDao = new FamiRoomDao(this);

    /**
     * Master device of the slave being moved, loaded from the relation; null when no relation row
     * exists.
     */
    private Device relieveDevice = null;

    /**
     * cDevIndex of the relation, kept only for the wall-boiler companion purpose; the
     * RELEVE_SUCCESS case needs it to delete that companion on the server.
     */
    private String mWallAndControllerIndex;

    /**
     * Flag passed to the linkage command builders to mark a move; it shares the value 1 with
     * DEVICE_MOVE_SUCCESS but is never posted to the handler.
     */
    private static final int MOVE_BEGIN = 1;
    private static final int DEVICE_MOVE_SUCCESS = 1;
    private static final int DEVICE_MOVE_FAILED = 2;


    private static final int RELEVE_FAILED = 11;
    private static final int TIMIOUT = 18;

    /**
     * Posted when the cache table already holds 20 or more pending server requests, in which case
     * nothing is sent or queued.
     */
    private static final int CACHE_OVERFLOW_MAX = 13;

    private CacheTableDao cacheTableDao;
    private ExecutorService threadPool;
    /**
     * 获取后台服务引用
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * 缓存命令数据库数据集合
     */
    private List<CacheTable> cacheTableList;
    /**
     * Relations in which the moved device is the master, loaded on click for isMasterControl 1;
     * update() matches incoming topics against their slave ids, and the handler walks the list
     * after the release reply.
     */
    List<RelaDevices> reMDevicesList;
    private DevicePurposeDao devicePurposeDao;
    /**
     * Cleared by countDownDeleteCDevice and set by the DELETECDEVICE_WAIT_OVERTIME case; the
     * countdown thread posts that message only while it is still false.
     */
    boolean deleteCDeviceTimeOutBoolean;//删除从控设备时定时器时间到响应boolean
    /**
     * Result of checkSyncFirstRelationToSetting in the remote slave path; the first-relation
     * record is deleted only when it is true.
     */
    boolean FirstBoolean = false;


    private DeviceDao deviceDao = null;
    FirstRelationDeviceOperation firstRelationDeviceOperation;
    private TapsStateDao tapsStateDao;
    private InfraredMatchingDao infraredMatchingDao;

    private static final int NETWORK_ENVIROMATION = 7;
    private static final int ZHUKONG_OFFLINE = 8;
    private static final int RELEVE_DEVICE_RECEIVE_SUCCESS = 9;

    private static final int RELEVE_SUCCESS = 10;
    private static final int VIR_RELEVE_SUCCESS = 12;
    private static final int DELETECDEVICE_WAIT_OVERTIME = 3;
    /**
     * 是否已收到设备回复
     */
    private boolean isReceiveInformation = false;
    /**
     * Socket of the connection opened by connectTcp; the reader thread closes it and sets it to
     * null on a read error.
     */
    private Socket socket;
    /**
     * Loop condition for both socket reader threads; set true before a reader starts, and
     * deviceThreadReceive sets it false on a read error.
     */
    private boolean isReceiveMessage;

    /**
     * Stream that zhiLianDevice writes on/off commands to; null until connectTcp succeeds.
     */
    private PrintStream commandOut;
    private DataInputStream receiveServerMessageInput;
    /**
     * Last known relay state; a reply whose Relay_State differs from it is posted with what 61.
     */
    private int deviceState = 0;
    /**
     * Set when the TCP connection to the master succeeds in sendLanCorrelationMessage; the slave's
     * connection callback sends the release command only when it is already true.
     */
    private boolean isZhukongZaixian;
    private StringBuilder command_on;
    private StringBuilder command_off;


    /**
     * 订阅该设备相关主题
     */
    private String subscribeTheme;
    /**
     * Publish topic "app/<mac>", set together with subscribeTheme in splicingTheme.
     */
    private String publishTheme;
    /*
    * 订阅服务器相关主题
    * */
    private String subscribeServerTheme;
    /**
     * 控控联动
     */
    private String wallPublishAppTheme;
    /**
     * "device/<mac>" topic of the wall panel used for linkage; update() looks for linkage replies
     * only after splicingThemeWall has set it.
     */
    private String wallSubscribeDeviceTheme;
    /**
     * cmd1 and cmd2 of the last linkage command joined as text; a linkage reply is accepted only
     * when its own cmdID1 plus cmdID2 string equals this.
     */
    private String cmdID1_cmdID2_link;

    /**
     * Slave devices that answered the release command with a success code, filled by update(); the
     * handler compares it with reMDevicesList to find slaves that did not answer.
     */
    List<Device> unRelataDevices = new ArrayList<>();//未取消关联设备

    /**
     * Relations whose slave gave no success reply, rebuilt by the handler and named in a toast.
     */
    List<RelaDevices> unRelataDeviceList = new ArrayList<>();//未取消关联集合

    /**
     * 本地转远程解除关联指令
     */
    private String relieve_zhi_code;
    /**
     * Raw server response in MoveDeviceTask; null means the request got no answer and is cached
     * instead.
     */
    private String result;

    private static final int LINKAGE_WHAT = 14;//联动设备消息标识

    /**
     * Posted for server errors; the handler hides the dialog, shows a toast and finishes.
     */
    private static final int SERVER_EXCEPTION = 4;//服务器异常
    private static final int RESTART_CONNECT_DEVICE = 6;//重新连接设备
    private static final int DEVICE_ONLINE = 5;//设备在线
    private DeviceDataOperation deviceDataOperation;
    private LinkageDeviceOperation linkageDeviceOperation;
    private LinkageDeviceDao linkageDeviceDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movedevice);
        // getDataAgain must run first: loadViewLayout reads device.getRoomId() and hands
        // appContext to the DAOs it builds.
        getDataAgain();
        findViewById();
        loadViewLayout();
        setListener();

        // Only rooms of the device's own home are listed, and the title shows the home name when
        // it has one; with no rooms no adapter is set and the list stays empty.
        if (device != null) {
            famiRoomList = famiRoomDao.searchRooms(device.getHomeId());
            fanmiHome = famiHomDao.searchHomeId(device.getHomeId());
            if (fanmiHome != null && !StringUtils.isEmptyOrNull(fanmiHome.getHomeName())) {
                tvTitle.setText(fanmiHome.getHomeName());
            }
            if (famiRoomList != null && famiRoomList.size() > 0) {

                MoveDeviceAdapter adapter = new MoveDeviceAdapter(
                        MoveDeviceActivity.this, famiRoomList);
                lv_move.setAdapter(adapter);
            }
        } else {
            ToastUtils.show("数据异常Device对象为空");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as an observer of MQTT messages so update() receives device
        // replies; onPause nulls the reference, so each resume fetches it again from appContext.
        if (mqttReceiveDeviceInformationService == null || appContext == null) {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        } else {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Unregisters while paused; replies that arrive in the meantime do not reach update().
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        // Creates the DAOs, the loading dialog and the thread pool that the click handler and
        // handler cases use.
        cacheTableList = new ArrayList<CacheTable>();
        deviceDao = new DeviceDao(this);
        cacheTableDao = new CacheTableDao(this);
        relaDevicesDao = new RelaDevicesDao(appContext);
        messageDialog = DataInitDialog.createLoadingDialog(this, "设备移动中...");
        devicePurposeDao = new DevicePurposeDao(appContext);
        tapsStateDao = new TapsStateDao(this);
        infraredMatchingDao = new InfraredMatchingDao(this);
        currentRoomId = device.getRoomId();
        // A cached pool runs server requests, timeout sleeps and socket readers, so several can
        // block at once without holding up the main thread.
        threadPool = Executors.newCachedThreadPool();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void findViewById() {
        lv_move = (ListView) findViewById(R.id.lv_move);
        tvTitle = (TextView) findViewById(R.id.text_title);

    }

    @Override
    protected void setListener() {

        lv_move.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                mPosition = position;
                if (device == null) {
                    return;
                }
                // Rejects the move when the target room already holds a device with exactly the
                // same name; names are compared with equals, so names that differ only in letter
                // case pass.
                String famiRoomId = famiRoomList.get(position).getRoomId();
                List<Device> devices = deviceDao.searchRoomIdToDevices(famiRoomId);
                for (Device device1 : devices) {
                    if (device1.getDeviceName().equals(device.getDeviceName())) {
                        ToastUtils.show("房间存在相同名称设备,若移动请及时修改");
                        return;
                    }
                }

                // Value 1 is handled as a master that may have relations; every other value falls
                // to the default branch, where 2 and 3 look up their single relation as a slave.
                final int isMasterControl = device.getIsMasterControl();

                // LAN mode calls the *Local operations and sends linkage over UDP; the else branch
                // uses the remote operations and MQTT.
                if (isLocalModel()) {

                    String purposeId;
                    LinkageDeviceBean linkageDeviceBean;


                    switch (isMasterControl) {
                        case 1:
                            messageDialog.show();

                            // Relations with this device as master; when there are none, one
                            // modify-use command is sent and the move starts without waiting for a
                            // reply.
                            reMDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                            if (reMDevicesList == null || reMDevicesList.size() == 0) {//若该设备是普通设备或关联为空时，解除关联
                                deviceDataOperation.commandModifyUseLocal(device);
                                MoveDeviceTask(position);
                            } else {
                                // Gives slaves time to answer before DELETECDEVICE_WAIT_OVERTIME
                                // fires: 5000 ms for one or two relations and 8000 ms for three or
                                // more, e.g. four relations wait 8000 ms.
                                final int restTime = 5000;
                                if (reMDevicesList.size() >= 3) {
                                    countDownDeleteCDevice((restTime + 3000), device);//倒计时删除关联时间大于5秒，重置倒计时时间
                                } else {
                                    countDownDeleteCDevice(restTime, device);
                                }

                                // Each slave gets its own release: purpose id "21" gets a
                                // relation-delete command carrying the relation's cDevIndex parsed
                                // as a byte, any other purpose gets a modify-use command.
                                // Byte.valueOf throws NumberFormatException unless the index text
                                // lies within -128 to 127.
                                for (RelaDevices relaDevices : reMDevicesList) {
                                    Device device1 = deviceDao.searchDevice(relaDevices.getMDevicesId());//主控
                                    Device device2 = deviceDao.searchDevice(relaDevices.getSDevicesId());//从控

                                    purposeId = device2.getPurposeId();

                                    if ("21".equals(purposeId)) {
                                        deviceDataOperation.relieveDeviceRemoteLocal(device2, device1, Byte.valueOf(relaDevices.getcDevIndex()), String.valueOf(homeId), StaticConfig.CONTENT_RELATE_DELETE);
                                    } else {
                                        deviceDataOperation.commandModifyUseLocal(device2);
                                    }


                                    // The master's first-relation records for "0" and "1" are
                                    // deleted inside the loop, so these two calls repeat once per
                                    // relation.
                                    firstRelationDeviceOperation.deleteFirstRelDeviceLocal(device, null, "0");
                                    firstRelationDeviceOperation.deleteFirstRelDeviceLocal(device, null, "1");

                                }
                            }

                            break;
                        default:
                            // For slaves the device field is swapped for the slave record of the
                            // relation and relieveDevice receives the master, so later steps and
                            // handler cases work on these records.
                            if ((isMasterControl == 2)) {//从控
                                relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            } else if (isMasterControl == 3) {
                                relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            }
                            if (relaDevices != null) {
                                if ((isMasterControl == 2)) {//从控
                                    device = deviceDao.searchDevice(relaDevices.getSDevicesId());//从控
                                    relieveDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());//主控
                                    // Only the wall-boiler companion purpose keeps the relation
                                    // index, which the RELEVE_SUCCESS case later needs.
                                    if (device.getDevicePurpose().equals("壁挂炉智能伴侣")) {
                                        mWallAndControllerIndex = relaDevices.getcDevIndex();
                                    }

                                } else if (isMasterControl == 3) {

                                    device = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                    relieveDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                                }
                            }
                            //从控是否有关联，若有，先解除关联在移动
                            if (relaDevices != null) {
                                //判断两个id是否有效
                                if (device != null && relieveDevice != null) {
                                    // Both records exist: a modify-use command goes to the slave
                                    // locally and the flow waits up to 5 s; a success reply on
                                    // subscribeTheme posts RELEVE_DEVICE_RECEIVE_SUCCESS, which
                                    // clears relations and moves the device.
                                    messageDialog.show();
                                    relieve_zhi_code = RadomNumberUtils.generateShortUuidCommandId();
                                    deviceDataOperation.commandModifyUseLocal(device);
                                    // syncThreadTimeout sleeps before it reads
                                    // isReceiveInformation, so clearing the flag right after
                                    // starting the wait still applies to this wait.
                                    syncThreadTimeout();
                                    isReceiveInformation = false;
                                } else {//直接删除数据，关联设备不在服务器上
                                    // Devices whose homeId is "-1" are moved in the local tables
                                    // only; the others go through MoveDeviceTask.
                                    if (device.getHomeId().equals("-1")) {//普通设备，直接更新数据库

                                        MoveDevicUpdateDateBase(position);
                                    } else {//普通设备，直接远程移动
                                        MoveDeviceTask(position);
                                    }
                                }
                            } else {
                                if (device.getHomeId().equals("-1")) {//普通设备，直接更新数据库
                                    MoveDevicUpdateDateBase(position);
                                } else {
                                    //先查询是否是灯光模块
                                    linkageDeviceBean = null;
                                    // Purpose ids "41" and "42" may have a linkage with a wall
                                    // panel in the same room; if one is stored, the linkage is
                                    // released first over UDP, and the LINKAGE_WHAT reply
                                    // continues the move.
                                    if (device.getPurposeId().equals("41") || device.getPurposeId().equals("42")) {//智能墙板
                                        linkageDeviceBean = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId());
                                    }
                                    if (linkageDeviceBean != null) {//查询服务器关联数据
                                        sendCorrelationMessageLocal(linkageDeviceBean, MOVE_BEGIN);
                                    } else {//普通设备，直接远程移动->发送解除关联
                                        // With no relation and no linkage, a modify-use command is
                                        // sent and the move waits for the device's reply or the 5
                                        // s timeout.
                                        showDialog();
                                        syncThreadTimeout();
                                        isReceiveInformation = false;
                                        deviceDataOperation.commandModifyUseLocal(device);
                                    }

                                }
                            }
                            break;
                    }
                } else {
                    switch (isMasterControl) {
                        case 1://主控
                            // Mirrors the LAN master case, except devices with homeId "-1" never
                            // contact the server: without relations they move in the database,
                            // with relations RelieveUpdateDateBase clears the local rows.
                            messageDialog.show();
                            reMDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                            if (reMDevicesList == null || reMDevicesList.size() == 0) {//若该设备是普通设备或关联为空时，解除关联
                                //判断是否是普通设备

                                if (device.getHomeId().equals("-1")) {//普通设备，直接更新数据库
                                    MoveDevicUpdateDateBase(position);
                                } else {
                                    deviceDataOperation.commandModifyUse(device);
                                    // MoveDeviceTask follows the command at once; no reply is
                                    // awaited for a master without relations.
                                    MoveDeviceTask(position);
                                }
                            } else {//虚拟设备
                                //判断是普通设备还是四路开关，还是其他
                                if (device.getHomeId().equals("-1")) {//普通设备，直接更新数据库 RelieveUpdateDateBase
                                    RelieveUpdateDateBase(isMasterControl);
                                } else {//解除关联
                                    // Same per-slave release as the LAN branch, using
                                    // relieveDeviceRemote, commandModifyUse and
                                    // deleteFirstRelDevice instead of their local variants.
                                    String purposeId;
                                    final int restTime = 5000;
                                    if (reMDevicesList.size() >= 3) {
                                        countDownDeleteCDevice((restTime + 3000), device);//倒计时删除关联时间大于5秒，重置倒计时时间
                                    } else {
                                        countDownDeleteCDevice(restTime, device);
                                    }
                                    for (RelaDevices relaDevices : reMDevicesList) {
                                        Device device1 = deviceDao.searchDevice(relaDevices.getMDevicesId());//主控
                                        Device device2 = deviceDao.searchDevice(relaDevices.getSDevicesId());//从控
                                        purposeId = device2.getPurposeId();
                                        if ("21".equals(purposeId)) {
                                            deviceDataOperation.relieveDeviceRemote(device2, device1, Byte.valueOf(relaDevices.getcDevIndex()), String.valueOf(homeId), StaticConfig.CONTENT_RELATE_DELETE);
                                        } else {
                                            deviceDataOperation.commandModifyUse(device2);
                                        }
                                        firstRelationDeviceOperation.deleteFirstRelDevice(device, null, "0");
                                        firstRelationDeviceOperation.deleteFirstRelDevice(device, null, "1");
                                    }
                                }
                            }
                            break;

                        default:

                            // Same slave lookup and field swap as the LAN branch.
                            if ((isMasterControl == 2)) {//从控
                                relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            } else if (isMasterControl == 3) {
                                relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            }
                            if (relaDevices != null) {
                                if ((isMasterControl == 2)) {//从控
                                    device = deviceDao.searchDevice(relaDevices.getSDevicesId());//从控
                                    relieveDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());//主控
                                    if (device.getDevicePurpose().equals("壁挂炉智能伴侣")) {
                                        mWallAndControllerIndex = relaDevices.getcDevIndex();
                                    }

                                } else if (isMasterControl == 3) {
                                    device = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                    relieveDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                                }
                            }
                            //从控是否有关联，若有，先解除关联在移动
                            if (relaDevices != null) {

                                // For local-only devices RelieveUpdateDateBase deletes relation
                                // and infrared rows and posts VIR_RELEVE_SUCCESS, which moves the
                                // device in the database.
                                if (device.getHomeId().equals("-1")) {//普通设备，直接更新数据库
                                    RelieveUpdateDateBase(isMasterControl);
                                } else {//判断设备是否是一路开关
                                    //判断两个id是否有效
                                    if (device != null && relaDevices != null && relieveDevice != null) {

                                        //判断两设备是否联网
                                        if (device.getDeviceNetworkType() != -1 && relieveDevice.getDeviceNetworkType() != -1) {

                                            if (device.getDeviceNetworkType() == 0 && relieveDevice.getDeviceNetworkType() == 0) {//都在局域网

                                                messageDialog.show();
                                                relieve_zhi_code = RadomNumberUtils.generateShortUuidCommandId();
                                                sendLanCorrelationMessage(relieveDevice, device, relieve_zhi_code);

                                            } else if (device.getDeviceNetworkType() == 1 && relieveDevice.getDeviceNetworkType() == 1) {//都在广域网
                                                messageDialog.show();
                                                sendCorrelationMessage(relieveDevice, device, relaDevices.getcDevIndex());
                                            } else {
                                                ToastUtils.show("设备处于不相同的网络状况，无法解除关联");

                                            }

                                        } else {
                                            // Each offline device gets its own toast naming its
                                            // room; no command is sent and the dialog is not
                                            // shown.
                                            if (device.getDeviceNetworkType() == -1) {
                                                FamiRoom room1 = famiRoomDao.searchRoom(device.getRoomId());
                                                ToastUtils.showLong(room1.getRoomName() + "下的" + device.getDeviceName() + "设备已离线，请检查设备");
                                            }
                                            if (relieveDevice.getDeviceNetworkType() == -1) {
                                                FamiRoom room2 = famiRoomDao.searchRoom(relieveDevice.getRoomId());
                                                ToastUtils.showLong(room2.getRoomName() + "下的" + relieveDevice.getDeviceName() + "设备已离线，请检查设备");
                                            }
                                        }


                                    } else {//直接删除数据，关联设备不在服务器上

                                        if (device.getHomeId().equals("-1")) {//普通设备，直接更新数据库
                                            MoveDevicUpdateDateBase(position);
                                        } else {
                                            MoveDeviceTask(position);
                                        }
                                    }
                                }
                            } else {
                                if (device.getHomeId().equals("-1")) {//普通设备，直接更新数据库
                                    MoveDevicUpdateDateBase(position);
                                } else {
                                    //先查询是否是灯光模块
                                    LinkageDeviceBean linkageDeviceBean = null;

                                    // The linkage lookup matches both the device id and its
                                    // current room, so only a linkage in that room is released.
                                    if (device.getPurposeId().equals("41") || device.getPurposeId().equals("42")) {//智能墙板
                                        linkageDeviceBean = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId());
                                    }

                                    if (linkageDeviceBean != null) {//查询服务器关联数据
                                        // Sends the linkage release over MQTT; the wall panel's
                                        // reply on its device topic is matched in update() and
                                        // posted as LAN_SET... no, as LINKAGE_WHAT.
                                        sendCorrelationMessage(linkageDeviceBean, MOVE_BEGIN);

                                    } else {//普通设备，直接远程移动
                                        showDialog();
                                        syncThreadTimeout();
                                        isReceiveInformation = false;
                                        deviceDataOperation.commandModifyUse(device);
                                    }
                                }
                            }
                            break;
                    }
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is only hidden during the flow; here it is dismissed for good before the
        // activity goes away.
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }


    /**
     * 局域网下通过TCP向设备发送解除关联命令
     */
    private void sendLanCorrelationMessage(Device device, final Device device1, String relieve_zhi_code_str) {

        // The reader loop flag is raised before any connection so setCLientThreadReceive keeps
        // reading once it starts.
        isReceiveMessage = true;
        // getUnCorrelationCommand receives the slave (device1) first and the master (device)
        // second.
        final String correlationCommand = getUnCorrelationCommand(device1, device,
                relieve_zhi_code_str);
        final String ip = device.getIP();
        Log.i(TAG, "主控设备Ip：" + ip);
        // The master is connected on port 8267 only to learn that it is reachable; its streams are
        // not used.
        EspTcpIp.connectDevice(ip, "8267", new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream dataIn, Socket socket) {
                isZhukongZaixian = true;
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });

        final String ip1 = device1.getIP();
        Log.i(TAG, "从控设备Ip：" + ip1);

        EspTcpIp.connectDevice(ip1, "8267", new TcpConnectListener() {
            @Override
            public void onFinish(final PrintStream out, final DataInputStream dataIn, Socket socket) {
                // The command goes out only if the master's success callback has already set
                // isZhukongZaixian; otherwise ZHUKONG_OFFLINE hides the dialog and shows an
                // offline toast.
                if (isZhukongZaixian) {
                    isReceiveInformation = false;
                    out.print(correlationCommand);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            setCLientThreadReceive(dataIn);//接收新的线程
                        }
                    });
                    syncThreadTimeout();
                    isReceiveInformation = false;
                    showDialog();
                    // RELEVE_DEVICE_RECEIVE_SUCCESS is posted right after writing, without waiting
                    // for a parsed reply, so local cleanup and the move start at once.
                    handler.sendEmptyMessage(RELEVE_DEVICE_RECEIVE_SUCCESS);
                } else {
                    Log.i(TAG, "主控设备离线");
                    handler.sendEmptyMessage(ZHUKONG_OFFLINE);
                }
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(NETWORK_ENVIROMATION);
            }
        });

    }

    private void splicingTheme(String mac) {
        // Example: mac "A1B2" gives "app/A1B2", "device/A1B2" and "server/A1B2"; the 7-character
        // "device/" prefix is what update() strips with substring(7).
        publishTheme = "app/" + mac;
        subscribeTheme = "device/" + mac;
        subscribeServerTheme = "server/" + mac;
    }


    /**
     * 通过MQTT发送解除关联命令
     *
     * @param relieveDevice 主设备
     * @param device        从设备
     */
    private void sendCorrelationMessage(Device relieveDevice, Device device, String cDevIndex) {

        // Publishes to the slave's "app/<mac>" topic.
        String theme = "app/" + device.getmMacId();//apptheme
        // cmd1 is whole minutes since the epoch: 150000 ms gives 150 s and then 2.
        Integer cmd1 = (int) (System.currentTimeMillis() / 1000 / 60);

        int masterOrControlType;
        Short cmd2 = 1;
        byte cDevIndexByte;
        if (cDevIndex != null) {
            cDevIndexByte = Byte.valueOf(cDevIndex);
        } else {
            cDevIndexByte = 0;
        }
        // The purpose lookup must find a row; a null result throws at getuseCode().
        DevicePurpose purposeCode = devicePurposeDao.searchDevicePurposeName(device.getDevicePurpose());
        String b = purposeCode.getuseCode();

        byte[] useCode = ByteUtil.hexStringToBytes(b);
        int isMasterControl = relieveDevice.getIsMasterControl();
        //是以主虚拟还是主控形式关联解除关联
        masterOrControlType = isMasterControl;
        // Sends modify-use with cmd2 set to 1, a zero byte and homeId, then shows the dialog and
        // starts the 5 s timeout; the device's reply arrives through update().
        CommandHexSpliceUtils.command_ModifyUse(mqttClient, theme, device, userId, cmd1, cmd2,
                (byte) 0, homeId);
        showDialog();
        syncThreadTimeout();
        isReceiveInformation = false;

    }

    // 处理设备移动过程中的各类消息
    private Handler handler = new Handler() {
        // Created while the activity is constructed, so it runs on the main thread; background
        // threads post here instead of touching views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_MOVE_SUCCESS:
                    dismissDialog();
                    ToastUtils.show("设备移动成功");
                    // Success and failure both hide the dialog, show a toast and close the screen.
                    finish();
                    break;

                case DEVICE_MOVE_FAILED:
                    dismissDialog();
                    ToastUtils.show("设备移动失败");
                    finish();
                    break;
                case SERVER_EXCEPTION:
                    dismissDialog();
                    ToastUtils.show("服务器异常");
                    finish();
                    break;


                //删除从控设备时定时器时间到响应
                case DELETECDEVICE_WAIT_OVERTIME:
                    // Marks the countdown as handled and, once slaves have had their time, sends
                    // the master's own modify-use command; its reply flows through update() to
                    // RELEVE_DEVICE_RECEIVE_SUCCESS.
                    deleteCDeviceTimeOutBoolean = true;
                    if (isLocalModel()) {
                        deviceDataOperation.commandModifyUseLocal(device);
                    } else {
                        deviceDataOperation.commandModifyUse(device);
                    }
                    break;

                case RELEVE_FAILED:
                    // Setting the flag keeps a pending syncThreadTimeout from showing its toast;
                    // the activity finishes without moving.
                    isReceiveInformation = true;
                    ToastUtils.show("设备可能离线, 无法移动");
                    finish();
                    break;

                case CACHE_OVERFLOW_MAX:
                    // Hides the dialog but keeps the screen open so the user can try again.
                    dismissDialog();
                    ToastUtils.show("网络错误,请检查您的网络是否顺畅");
                    break;
                case RELEVE_DEVICE_RECEIVE_SUCCESS:
                    // Setting the flag silences the running timeout; the device is marked closed
                    // before its relations are cleared.
                    isReceiveInformation = true;
                    dismissDialog();
                    device.setOpenState(false);
                    if (isLocalModel()) {
                        switch (device.getIsMasterControl()) {
                            case 1://主控删除关联

                                // LAN master: deletes the master's relation rows, then the local
                                // data of each slave looked up through getSDevices.
                                deviceDataOperation.deleteRelaDevices(device);
                                for (RelaDevices relaDevices : reMDevicesList) {
                                    Device mDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                    mDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                                    //若关联，删除从控
                                    mDevice = deviceDao.searchDevice(relaDevices.getSDevices());
                                    deviceDataOperation.deleteDaoData(mDevice);
                                }
                                // Builds the list of slaves that did not reply: with no replies
                                // every relation is listed, with as many replies as relations none
                                // is, otherwise each relation whose slave id is missing from
                                // unRelataDevices. Example: three relations and two replies leave
                                // one relation, which the toast names with its room.
                                if (unRelataDevices.size() == 0 || unRelataDevices.size() != reMDevicesList.size()) {
                                    if (unRelataDevices.size() == 0 || unRelataDevices.size() == reMDevicesList.size()) {
                                        unRelataDeviceList.clear();
                                        unRelataDeviceList.addAll(reMDevicesList);
                                    }
                                    //判断集合中关联与未取消关联设备是否一致
                                    else {
                                        unRelataDeviceList.clear();
                                        for (RelaDevices movedDevice : reMDevicesList) {
                                            boolean replied = false;
                                            for (Device unRelataDevice : unRelataDevices) {
                                                if (movedDevice.getSDevicesId().equals(unRelataDevice.getDeviceId())) {
                                                    replied = true;
                                                }
                                            }
                                            if (!replied) {
                                                unRelataDeviceList.add(movedDevice);
                                            }
                                        }
                                    }

                                } else {//设备都未关联
                                    unRelataDeviceList.clear();
                                }

                                if (unRelataDeviceList.size() != 0) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("在移动" + device.getDeviceName() + "设备过程中" + "\n");
                                    for (RelaDevices rDevices : unRelataDeviceList) {
                                        FamiRoom row = famiRoomDao.searchRoom(rDevices.getSDevicesIdRoomId());
                                        sb.append("与" + row.getRoomName() + "下的" + rDevices.getSDeviceName() + "设备" + "\n");
                                    }
                                    sb.append("交互异常，请手动复位以上设备");
                                    ToastUtils.showLong(sb.toString());
                                }


                                // The move starts after the report, even when some slaves did not
                                // reply.
                                MoveDeviceTask(mPosition);
                                break;
                            case 2://从控不删除内容
                            case 3:
                                // LAN slave: removes the first relation between master and slave,
                                // then moves only if cleanDevice succeeds.
                                if (relieveDevice != null) {
                                    //若关联，删除从控
                                    firstRelationDeviceOperation.deleteFirstRelDeviceLocal(relieveDevice, device, null);
                                }
                                if (deviceDataOperation.stewardContentOperation.cleanDevice(device)) {

                                    MoveDeviceTask(mPosition);
                                } else {
                                    ToastUtils.show("移动设备失败...");
                                }

                                // Runs whether or not the device was moved.
                                checkModelNameByMB40W00(device);
                                break;
                            default:
                                break;
                        }
                    } else {


                        switch (device.getIsMasterControl()) {
                            case 1://主控删除关联

                                // Remote master: releases on the server and deletes each
                                // relation's indexed timing there, then runs the same non-reply
                                // check before moving.
                                deviceDataOperation.relieveDeviceForServer(device);
                                for (RelaDevices relaDevices : reMDevicesList) {
                                    Device mDevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                    mDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                                    deviceDataOperation.onTheRelIndexDeleteLotTimeServer(relaDevices);
                                }

                                if (unRelataDevices.size() == 0 || unRelataDevices.size() != reMDevicesList.size()) {
                                    if (unRelataDevices.size() == 0 || unRelataDevices.size() == reMDevicesList.size()) {
                                        unRelataDeviceList.clear();
                                        unRelataDeviceList.addAll(reMDevicesList);
                                    }
                                    //判断集合中关联与未取消关联设备是否一致
                                    else {
                                        unRelataDeviceList.clear();
                                        for (RelaDevices movedDevice : reMDevicesList) {
                                            boolean replied = false;
                                            for (Device unRelataDevice : unRelataDevices) {
                                                if (movedDevice.getSDevicesId().equals(unRelataDevice.getDeviceId())) {
                                                    replied = true;
                                                }
                                            }
                                            if (!replied) {
                                                unRelataDeviceList.add(movedDevice);
                                            }
                                        }
                                    }

                                } else {//设备都未关联
                                    unRelataDeviceList.clear();
                                }

                                if (unRelataDeviceList.size() != 0) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("在移动" + device.getDeviceName() + "设备过程中" + "\n");
                                    for (RelaDevices rDevices : unRelataDeviceList) {
                                        FamiRoom row = famiRoomDao.searchRoom(rDevices.getSDevicesIdRoomId());
                                        sb.append("与" + row.getRoomName() + "下的" + rDevices.getSDeviceName() + "设备" + "\n");
                                    }
                                    sb.append("交互异常，请手动复位以上设备");
                                    ToastUtils.showLong(sb.toString());
                                }


                                MoveDeviceTask(mPosition);
                                break;
                            case 2://从控不删除内容
                            case 3:
                                if (relieveDevice != null) {
                                    // Remote slave: the first-relation record is deleted only when
                                    // checkSyncFirstRelationToSetting reports one, and the move
                                    // runs only if reSetDeviceToServer returns true.
                                    FirstBoolean = firstRelationDeviceOperation.checkSyncFirstRelationToSetting(relieveDevice, device);//判断是否是联网状态的关联
                                    if (FirstBoolean) {
                                        //若关联，删除从控
                                        firstRelationDeviceOperation.deleteFirstRelDevice(relieveDevice, device, null);
                                    }
                                }

                                if (deviceDataOperation.reSetDeviceToServer(device)) {

                                    MoveDeviceTask(mPosition);
                                } else {
                                    ToastUtils.show("移动设备失败...");
                                }

                                checkModelNameByMB40W00(device);
                                break;
                            default:
                                break;
                        }


                    }


                    break;
                case RELEVE_SUCCESS:
                    // The wall-boiler companion must first be deleted on the server by relation
                    // index; onTheRelIndexDeleteLotTimeServer calls MoveDeviceTask on type 85100,
                    // while a missing index ends the flow as failed.
                    if (device.getDevicePurpose().equals("壁挂炉智能伴侣")) {
                        if (mWallAndControllerIndex != null && device != null) {
                            onTheRelIndexDeleteLotTimeServer(device, mWallAndControllerIndex);//删除伴侣
                        } else {
                            dismissDialog();
                            ToastUtils.show("设备移动失败");
                            finish();
                        }

                    } else {
                        // MoveDeviceTask starts and the activity finishes at once; in remote mode
                        // the server request still runs on the pool.
                        MoveDeviceTask(mPosition);
                        finish();
                    }
                    break;
                case VIR_RELEVE_SUCCESS:
                    // The local-only relation release is done, so the device moves in the
                    // database.
                    MoveDevicUpdateDateBase(mPosition);
                    break;

                case LINKAGE_WHAT:
                    // arg1 carries the linkage reply's result code: 0 continues with a modify-use
                    // command and a 5 s timeout, anything else fails and finishes.
                    int resultCode = msg.arg1;
                    if (resultCode == 0) {
                        showDialog();
                        syncThreadTimeout();
                        isReceiveInformation = false;
                        if (isLocalModel()) {

                            deviceDataOperation.commandModifyUseLocal(device);
                        } else {
                            deviceDataOperation.commandModifyUse(device);
                        }
                    } else {
                        dismissDialog();
                        ToastUtils.show("设备移动失败");
                        finish();
                    }
                    break;
                case NETWORK_ENVIROMATION:
                // A network error and an offline master end the same way: dialog hidden, toast
                // shown, screen kept open.
                case ZHUKONG_OFFLINE:
                    dismissDialog();
                    ToastUtils.show("设备已离线，请检查设备");
                    break;
                case TIMIOUT:
                    // dismissDialog also sets isReceiveInformation, so this wait ends here.
                    ToastUtils.show("请求超时，请重新尝试");
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 返回解除关联的命令
     */
    private String getUnCorrelationCommand(Device device, Device device1, String relieve_zhi_code_str) {
        // The user id is read through TimeBucketUtil here, not taken from the userId field.
        String userId = TimeBucketUtil
                .getUserId(this);
        DevicePurpose purposeCode = devicePurposeDao.searchDevicePurposeName(device1.getDevicePurpose());
        // The relation index comes from the first argument's relation row, found by its id and
        // room; "0" is used when no row exists.
        RelaDevices relaDevices = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());
        String cDevIndex;
        if (relaDevices != null) {
            cDevIndex = relaDevices.getcDevIndex();
        } else {
            cDevIndex = "0";
        }

        // Field order: first device's id, "0", index, second device's id, its mac and category,
        // the use code of its purpose, "1", the command id and the user id.
        StringBuilder command = CommandSpliceUtil.getRelateCommand_Air(
                device.getDeviceId(), "0", cDevIndex,
                device1.getDeviceId(), device1.getmMacId(),
                device1.getCategory(), purposeCode.getuseCode(),
                "1", relieve_zhi_code_str, userId
        );
        return command.toString();
    }

    /**
     * 接收其他客户端命令的线程
     */
    public void setCLientThreadReceive(DataInputStream dataIn) {
        // At most 400 bytes come back per read, so a longer payload arrives over several reads and
        // each piece is parsed on its own.
        byte[] buffer = new byte[400];
        while (isReceiveMessage) {
            Log.i(TAG, "等待收取设备回复信息");
            Bundle bundle;
            if (dataIn != null) {

                try {
                    int offset = dataIn.read(buffer);
                    // A negative count means the stream ended, so the loop stops.
                    if (offset < 0) {
                        break;
                    }
                    // Reads shorter than 14 bytes are dropped as noise and the loop reads again.
                    if (offset < 14) {
                        Log.i(TAG, "过滤垃圾消息");
                        continue;
                    }
                    String string = new String(buffer, 0, offset, "utf-8");
                    Log.i(TAG, "收到设备的信息" + string);
                    Message msg = Message.obtain();
                    bundle = new Bundle();
                    bundle = DeviceDataJsonUtils.getDeviceDatas(string);
                    // Only payloads that DeviceDataJsonUtils parses into a bundle are posted; the
                    // rest are logged.
                    if (bundle != null) {
                        msg.what = LAN_SET_RELEVE_SUCCESS;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        Log.i(TAG, "接收设备信息错误");
                    }
                } catch (IOException e) {
                    // On a read error the stream is closed and the loop ends, while
                    // isReceiveMessage stays true.
                    e.printStackTrace();
                    if (dataIn != null) {
                        try {
                            dataIn.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 解除关联本地更新
     *
     * @param deleteRelationType 设备的主从控类型（isMasterControl）
     */
    private void RelieveUpdateDateBase(int deleteRelationType) {

        // result starts true; only an unknown type sets it false, and types 2 and 3 take it from
        // deleteToSDevicesId.
        boolean result = true;//根据result来判断是否解除关联成功，再做移动
        List<InfraredMatching> infraredMathcing;
        switch (deleteRelationType) {
            case 1:

                // Master: deletes every relation row in which it is master, then every infrared
                // matching of the device; result stays true even when nothing was deleted.
                List<RelaDevices> relaDevices = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                if (relaDevices != null && relaDevices.size() > 0) {
                    for (RelaDevices rDevices : relaDevices) {
                        relaDevicesDao.deleteClume(rDevices);
                    }
                    result = true;

                }
                //判断是否是空调
                infraredMathcing = infraredMatchingDao.getInfraredMathcing(device.getDeviceId());

                //若不为控制空调，则是虚拟四路或是
                if (infraredMathcing != null) {

                    for (InfraredMatching infraredMatching : infraredMathcing) {
                        AirConditionerOperation.getInstance().syncInfraredDelete(infraredMatchingDao, userId, infraredMatching.getF_uniqueCode());
                    }
                }
                result = true;
                break;
            case 3:
                // Type 3 deletes relations in which the device is slave and all its infrared
                // matchings.
                result = relaDevicesDao.deleteToSDevicesId(device.getDeviceId());//true,则删除成功
                //判断是否是空调
                infraredMathcing = infraredMatchingDao.getInfraredMathcing(device.getDeviceId());
                //若不为控制空调，则是虚拟四路或是
                if (infraredMathcing != null) {
                    for (InfraredMatching infraredMatching : infraredMathcing) {
                        AirConditionerOperation.getInstance().syncInfraredDelete(infraredMatchingDao, userId, infraredMatching.getF_uniqueCode());
                    }
                }
                break;
            case 2:
                // Type 2 deletes relations as slave, a single infrared matching, and for purpose
                // id "17" also its taps-state row.
                result = relaDevicesDao.deleteToSDevicesId(device.getDeviceId());//true,则删除成功

                InfraredMatching infraredMathing = infraredMatchingDao.getOnecInfraredMathcing(device.getDeviceId());
                //若不为控制空调，则是虚拟四路或是
                if (infraredMathing != null) {
                    AirConditionerOperation.getInstance().syncInfraredDelete(infraredMatchingDao, userId, infraredMathing.getF_uniqueCode());
                }
                String devicePurpose;

                devicePurpose = device.getPurposeId();
                switch (devicePurpose) {
                    case "17":
                        tapsStateDao.deleteDevice(device.getDeviceId());
                        break;
                    default:
                        break;


                }
                break;
            default:
                result = false;
                break;
        }
        //删除联动
        deviceDataOperation.DeleteLinkageToServerAndLocalData(device);

        //解除关联成功，开始移动设备
        if (result) {
            //更新数据库
            if (device.getHomeId().equals("-1")) {//更新数据库的操作


                // Devices with homeId "-1" get VIR_RELEVE_SUCCESS, a database-only move; others
                // get RELEVE_SUCCESS, which reports to the server; a false result posts
                // RELEVE_FAILED and nothing moves.
                handler.sendEmptyMessage(VIR_RELEVE_SUCCESS);
            } else {
                handler.sendEmptyMessage(RELEVE_SUCCESS);
            }
        } else {//解除关联失败，不做移动。

            handler.sendEmptyMessage(RELEVE_FAILED);
        }
    }

    /**
     * 移动普通设备本地更新
     */
    private void MoveDevicUpdateDateBase(int position) {

        // Deletes the device's related local data before writing the target room id through
        // deviceCopy; it also runs on pool threads, where it only posts messages, so the views are
        // still updated on the main thread.
        deviceDataOperation.deleteDaoData(device);
        boolean result = deviceDao.updateDeviceRoomId(deviceCopy,
                famiRoomList.get(position).getRoomId());
        if (result) {
            handler.sendEmptyMessage(DEVICE_MOVE_SUCCESS);
        } else {
            handler.sendEmptyMessage(DEVICE_MOVE_FAILED);
        }
    }

    /**
     * 移动设备任务
     */
    private void MoveDeviceTask(final int positiom) {
        // LAN mode never calls the server and moves in the database directly.
        if (isLocalModel()) {

            MoveDevicUpdateDateBase(positiom);
        } else {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject reportObject = new JSONObject();
                    LoginNet login = new LoginNet();
                    try {

                        // Request body: the server-side device id from getDeviceSid, the user id
                        // and the target room id.
                        reportObject.put("deviceId", device.getDeviceSid());
                        reportObject.put("userId", userId);


                        reportObject.put("roomId",
                                famiRoomList.get(positiom).getRoomId());
                        // Routing by cache size: 1 to 19 pending entries queue this request with
                        // code 6 and move locally, 20 or more post CACHE_OVERFLOW_MAX with no
                        // move, 0 sends it directly. Example: 5 cached entries queue it, 20 block
                        // it.
                        cacheTableList = cacheTableDao.getAllCache();
                        if (cacheTableList != null) {
                            if (cacheTableList.size() > 0
                                    && cacheTableList.size() < 20) {

                                ServerUtils.searchCache(6, reportObject,
                                        "deviceMove", appContext);
                                MoveDevicUpdateDateBase(positiom);
                            } else if (cacheTableList.size() >= 20) {
                                handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                            } else if (cacheTableList.size() == 0) {
                                result = login.reportingDevServer(reportObject,
                                        "deviceMove");
                                // With no answer the request is cached and the local move still
                                // happens.
                                if (result == null) {
                                    ServerUtils.searchCache(6, reportObject,
                                            "deviceMove", appContext);
                                    MoveDevicUpdateDateBase(positiom);
                                } else {
                                    JSONObject jsonObject = new JSONObject(
                                            result);
                                    // Only type 82900 leads to the local move and any other type
                                    // fails; a response without "type" posts nothing and leaves
                                    // the dialog showing.
                                    if (jsonObject.has("type")) {
                                        int type = JsonTools.getInt(jsonObject,
                                                "type");
                                        if (82900 == type) {


                                            MoveDevicUpdateDateBase(positiom);
                                        } else {//移动失败
                                            handler.sendEmptyMessage(DEVICE_MOVE_FAILED);
                                        }
                                    }
                                }
                            }

                        }

                    } catch (JSONException e) {
                        // Exceptions are only printed; no message is posted, so the dialog stays
                        // until a timeout or the user leaves.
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
     * 发送删除壁挂炉伴侣消息到服务器
     */
    private void onTheRelIndexDeleteLotTimeServer(final Device mDevice, final String index) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Body: user id, server-side device id, local device id as devNum and the relation
                // index.
                JSONObject reportObject = new JSONObject();
                try {
                    reportObject.put("userId", userId);
                    reportObject.put("deviceId", mDevice.getDeviceSid());
                    reportObject.put("devNum", mDevice.getDeviceId());
                    reportObject.put("index", index);
                    cacheTableList = cacheTableDao.getAllCache();
                    // Same cache rule as MoveDeviceTask with code 24, but a queued request does
                    // not call MoveDeviceTask.
                    if (cacheTableList != null && cacheTableList.size() > 0
                            && cacheTableList.size() < 20) {
                        ServerUtils.searchCache(24, reportObject,
                                "deTimingAppointByIndex", appContext);

                    } else if (cacheTableList.size() >= 20) {
                        handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                    } else if (cacheTableList.size() == 0) {
                        String result = LoginNet.reportingDevServer(reportObject,
                                "deTimingAppointByIndex");
                        if (result == null) {
                            if (cacheTableList.size() < 20) {
                                ServerUtils.searchCache(24, reportObject,
                                        "deTimingAppointByIndex", appContext);
                            } else {
                                handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                            }

                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("type")) {
                                String type = JsonTools.getString(jsonObject,
                                        "type");
                                // Type 85100 continues with MoveDeviceTask for the saved position,
                                // 85101 fails, and any other type leaves the flow waiting.
                                if (type.equals("85100")) {//清除关联成功

                                    MoveDeviceTask(mPosition);
                                } else if (type.equals("85101")) {
                                    handler.sendEmptyMessage(DEVICE_MOVE_FAILED);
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
        });
    }

    /**
     * 移动设备，解除关联
     *
     * @param mSereviceObject
     * @param slaveSericeObject
     * @param position
     */
    private void RelieveDeviceTask(final Device mSereviceObject,
                                   final Device slaveSericeObject, final int position) {

        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                // The user id is read again from preferences on the worker thread.
                String userId = SharePrefUtil.getString(MoveDeviceActivity.this,
                        "userId", null);
                JSONObject reportObject = new JSONObject();
                LoginNet loginNet = new LoginNet();

                try {
                    // assMasterId takes the second argument's server id and assPerformId the
                    // first's.
                    reportObject.put("assMasterId",
                            slaveSericeObject.getDeviceSid());
                    reportObject.put("assPerformId", mSereviceObject.getDeviceSid());
                    reportObject.put("userId", userId);

                    cacheTableList = cacheTableDao.getAllCache();

                    // Cached and unanswered paths queue the request with code 4, delete local
                    // relation rows by role (by master id for 1, by slave id for 2 and 3) and post
                    // RELEVE_SUCCESS without a server confirmation.
                    if (cacheTableList != null && cacheTableList.size() > 0
                            && cacheTableList.size() < 20) {

                        ServerUtils.searchCache(4, reportObject,
                                "removeAssociatedDevice", appContext);
                        if (device.getIsMasterControl() == 1) {

                            relaDevicesDao.deleteToMdeviceId(device.getDeviceId());//若成功了，则删除成功
                        } else if (device.getIsMasterControl() == 2) {
                            relaDevicesDao.deleteToSDevicesId(device.getDeviceId());
                        } else if (device.getIsMasterControl() == 3) {
                            relaDevicesDao.deleteToSDevicesId(device.getDeviceId());
                        }
                        handler.sendEmptyMessage(RELEVE_SUCCESS);
                    } else if (cacheTableList.size() >= 20) {

                        handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
                    } else if (cacheTableList.size() == 0) {

                        String result = loginNet.reportingDevServer(reportObject,
                                "removeAssociatedDevice");
                        if (result == null) {
                            ServerUtils.searchCache(4, reportObject,
                                    "removeAssociatedDevice", appContext);
                            if (device.getIsMasterControl() == 1) {

                                relaDevicesDao.deleteToMdeviceId(device.getDeviceId());//若成功了，则删除成功
                            } else if (device.getIsMasterControl() == 2) {
                                relaDevicesDao.deleteToSDevicesId(device.getDeviceId());
                            } else if (device.getIsMasterControl() == 3) {
                                relaDevicesDao.deleteToSDevicesId(device.getDeviceId());
                            }
                            handler.sendEmptyMessage(RELEVE_SUCCESS);
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("type")) {

                                int type = JsonTools.getInt(jsonObject,
                                        "type");

                                // Types 82003, 82005 and 82002 run RelieveUpdateDateBase with the
                                // device's role; any other type posts RELEVE_FAILED.
                                if (82003 == type || 82005 == type || 82002 == type) {
                                    RelieveUpdateDateBase(device.getIsMasterControl());
                                } else {

                                    handler.sendEmptyMessage(RELEVE_FAILED);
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
        });
    }

    @Override
    protected void getDataAgain() {
        appContext = AppContext.getInstance();

        // The intent must carry extras with a serializable "device"; without them this line
        // throws.
        device = (Device) getIntent().getExtras().getSerializable("device");
        // Assigns the same reference, not a copy; the two fields diverge only when device is
        // reassigned later.
        deviceCopy = device;

        userId = SharePrefUtil.getString(this, "userId", null);
        // Integer.valueOf throws NumberFormatException if the stored home id is not numeric.
        homeId = Integer.valueOf(appContext.getHomeId());
        famiHomDao = new FamiHomDao(this);
        //联动
        linkageDeviceDao = new LinkageDeviceDao(this);
        //设备数据操作
        deviceDataOperation = new DeviceDataOperation(this);
        //联动操作
        linkageDeviceOperation = new LinkageDeviceOperation(this);
        //第一关联服务器操作
        firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(this);
        // Topics are built only for a device with a mac; otherwise subscribeTheme stays null and
        // update() ignores the device's own replies.
        if (!StringUtils.isEmpty(device.getmMacId())) {
            splicingTheme(device.getmMacId());
        }
    }


    /**
     * 接收设备发回来的信息
     */
    @Override
    public void update(final String topic, final DevcieMessageBody messageJson) {


        if (topic != null) {


            // Drops the first 7 characters, the length of "device/", and converts the rest with
            // byteTo10 into the id compared with each slave id.
            String topicId = topic.substring(7, topic.length());
            String deviceId = com.velvetro.smartfanmi.Esp8266.util.ByteUtil.byteTo10(topicId);//主题中的设备id
            String messageType;
            int resultCode;
            if (reMDevicesList != null && reMDevicesList.size() != 0) {
                for (RelaDevices relaDevices : reMDevicesList) {
                    String sDevicesId = relaDevices.getSDevicesId();
                    if ((sDevicesId).equals(deviceId)) {
                        // Type "7" with result 0 or 7, or type "0" with result 0, counts as that
                        // slave having replied; Integer.valueOf throws on a non-numeric result
                        // code.
                        messageType = messageJson.getMessageType();
                        if (messageType != null) {
                            switch (messageType) {
                                case "7":

                                    resultCode = Integer.valueOf(messageJson.getResultCode());
                                    if (resultCode == 0 || resultCode == 7) {//解除关联成功,执行本地更新
                                        Device device = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                        unRelataDevices.add(device);//若有未取消关联设备，则添加集合中
                                    }
                                    break;
                                case "0":
                                    if (Integer.valueOf(messageJson.getResultCode()) == 0) {
                                        Device device = deviceDao.searchDevice(relaDevices.getSDevicesId());
                                        unRelataDevices.add(device);//若有未取消关联设备，则添加集合中
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }


        }
        if (!StringUtils.isEmptyOrNull(subscribeTheme)) {
            if (subscribeTheme.equals(topic)) {
                // A reply on this device's own topic: type "0" with result 0 or 7 continues the
                // move, any other result fails; other types only raise isReceiveMessage.
                String messageType = messageJson.getMessageType();
                switch (messageType) {
                    case "0"://设备回复 0

                        int isCorrelationSuccess = Integer.parseInt(messageJson.getResultCode());
                        if (isCorrelationSuccess == 0 || isCorrelationSuccess == 7) {
                            handler.sendEmptyMessage(RELEVE_DEVICE_RECEIVE_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(RELEVE_FAILED);
                        }
                        break;
                }
                isReceiveMessage = true;
            }
        }


        int resultCode;
        String messageType;
        //联动灯光模块
        if (!StringUtils.isEmptyOrNull(
                wallSubscribeDeviceTheme)) {
            if (wallSubscribeDeviceTheme.equals(topic)) {
                // Linkage replies count only on the wall topic with matching command ids; e.g.
                // sent cmd1 28 and cmd2 5 give "285", and a reply with cmdID1 "28" and cmdID2 "5"
                // matches.
                String cmdID1 = messageJson.getCmdID1();
                String cmdID2 = messageJson.getCmdID2();
                messageType = messageJson
                        .getMessageType();
                switch (messageType) {
                    case "0":

                        String cmdId1Id2 = cmdID1 + cmdID2;
                        if (cmdId1Id2.equals(cmdID1_cmdID2_link)) {
                            resultCode = Integer.valueOf(messageJson.getResultCode());
                            Message msg = handler.obtainMessage();
                            msg.arg1 = resultCode;
                            msg.what = LINKAGE_WHAT;
                            handler.sendMessage(msg);//后续设置本地缓存
                        }
                        break;
                }
            }
        }

    }

    /**
     * 控制设备发送命令
     */
    private void zhiLianDevice() {

        // Toggles the device: an open device gets the off command, a closed one the on command,
        // each followed by a line end and a flush.
        if (device.isOpenState()) {
            if (commandOut != null) {
                commandOut.println(command_off.toString());
                commandOut.flush();
                Log.i(TAG, "socket发送命令成功");
            } else {
                ToastUtils.show("设备已离线，请检查设备");
            }
        } else {
            if (commandOut != null) {
                commandOut.println(command_on.toString());
                commandOut.flush();
                Log.i(TAG, "socket发送命令成功");
            } else {
                ToastUtils.show("设备已离线，请检查设备");
            }
        }
    }


    /**
     * 连接设备Tcp
     */
    private void connectTcp() {
        // On success the streams go into appContext and the fields and the reader starts; on
        // failure the device is marked offline with -1 and DEVICE_ONLINE is posted.
        TcpConnectListener connect = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream dataIn, Socket socket) {
                Log.i(TAG, "连接成功------>" + dataIn + "输出：" + out);
                appContext.setTcpConnect(true);
                appContext.setDataOut(out);
                appContext.setDataIn(dataIn);
                commandOut = out;
                receiveServerMessageInput = dataIn;
                isReceiveMessage = true;
                MoveDeviceActivity.this.socket = socket;
                deviceThreadReceive();

            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "连接失败------->" + e.toString());
                device.setDeviceNetworkType(-1);
                if (handler != null) {
                    handler.sendEmptyMessage(DEVICE_ONLINE);
                }
                e.printStackTrace();
            }
        };
        // Connects to the device's own IP and port.
        String ip = device.getIP();
        String port = device.getPort();
        EspTcpIp.connectDevice(ip, port, connect);
    }


    /**
     * 接收设备回复信息
     */

    public synchronized void deviceThreadReceive() {
        // synchronized only guards submitting the reader; the loop runs on the pool.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[400];
                while (isReceiveMessage) {

                    try {
                        Bundle bundle;
                        int offset = receiveServerMessageInput.read(buffer);
                        if (offset < 0) {
                            break;
                        }
                        if (offset < 14) {
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        }
                        String string = new String(buffer, 0, offset, "utf-8");
                        bundle = new Bundle();
                        bundle = DeviceDataJsonUtils.getDeviceDatas(string);
                        if (bundle != null) {
                            // A changed relay state posts what 61 with Current in arg1; an
                            // unchanged state posts a message with the default what of 0 and
                            // Current in arg1.
                            int Relay_State = bundle.getInt("Relay_State");
                            if (Relay_State != deviceState) {
                                Log.i(TAG, "设备回复状态:" + Relay_State);
                                Message msg = new Message();
                                msg.what = 61;
                                msg.arg1 = bundle.getInt("Current");
                                handler.sendMessage(msg);
                            } else {
                                Message powerMsg = new Message();
                                powerMsg.arg1 = bundle.getInt("Current");
                                Log.i(TAG, "设备功率值:" + powerMsg.arg1);
                                handler.sendMessage(powerMsg);
                            }

                            // Any parsed reply sets isReceiveInformation, which silences a pending
                            // timeout.
                            isReceiveInformation = true;
                        } else {
                            Log.i(TAG, "设备回复信息null");
                        }
                    } catch (IOException e) {
                        // A read error stops the loop, posts RESTART_CONNECT_DEVICE and closes the
                        // stream and socket, nulling both when the socket was connected.
                        isReceiveMessage = false;
                        if (handler != null) {
                            handler.sendEmptyMessage(RESTART_CONNECT_DEVICE);
                        }
                        if (socket != null && socket.isConnected()) {
                            if (receiveServerMessageInput != null) {
                                try {

                                    receiveServerMessageInput.close();
                                    socket.close();
                                    receiveServerMessageInput = null;
                                    socket = null;
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }

                            }
                        } else {
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }


                        }

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 命令返回超时
     */

    private void syncThreadTimeout() {

        // Sleeps 5000 ms on the pool, then posts TIMIOUT unless a reply, dismissDialog or a
        // failure has set isReceiveInformation; an interrupt runs the same check at once. Each
        // call starts its own wait.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);//等待5秒，推后执行动作

                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(TIMIOUT);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(TIMIOUT);
                    }

                }

            }
        });
    }

    /**
     * 关闭加载框
     */
    private void dismissDialog() {
        // The flag is set first so a wait that is still sleeping sees the exchange as finished.
        isReceiveInformation = true;
        if (messageDialog != null) {
            messageDialog.hide();
        }

    }

    private void showDialog() {

        // Shows the dialog without touching isReceiveInformation; callers clear the flag
        // themselves.
        if (messageDialog != null) {
            messageDialog.show();
        }

    }

    private void countDownDeleteCDevice(final long timeOut, final Device device) {
        // Reset before the sleep; only the DELETECDEVICE_WAIT_OVERTIME case sets it back to true.
        deleteCDeviceTimeOutBoolean = false;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(timeOut);
                    if (!deleteCDeviceTimeOutBoolean) {
                        if (handler != null) {
                            Message msg;
                            Bundle b;
                            b = new Bundle();
                            // The device travels in the bundle, but the handler case acts on the
                            // device field.
                            b.putSerializable("device", device);
                            msg = handler.obtainMessage();
                            msg.what = DELETECDEVICE_WAIT_OVERTIME;
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without posting any message.
                    e.printStackTrace();
                }
            }
        });
    }

    //***************************************************联动*********

    private void splicingThemeWall(String mac) {
        // Example: mac "W9" gives publish topic "app/W9" and reply topic "device/W9".
        wallPublishAppTheme = "app/" + mac;
        wallSubscribeDeviceTheme = "device/" + mac;
    }

    /**
     * 发送控控联动设置命令
     */
    private void sendCorrelationMessage(LinkageDeviceBean linkageDeviceBean, Integer FLAG_MOVE) {

        // The wall device is the main control and the taps device the subordinate; the wall index
        // is parsed as a byte, and association type and action are both 0x01.
        Device mainControlDevice = deviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
        splicingThemeWall(mainControlDevice.getmMacId());
        Device subordinateDevice = deviceDao.searchDevice(linkageDeviceBean.getTapsDeviceId());
        String mainControlIndex = linkageDeviceBean.getWallIndex();
        Integer cmd1 = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmd2 = AppContext.getCMD2();
        // Kept so update() can match the reply: cmd1 and cmd2 are joined as text, e.g. 28 and 5
        // give "285".
        cmdID1_cmdID2_link = cmd1 + "" + cmd2;
        byte associationType = 0x01;
        byte action = 0x01;

        // Publishes the linkage setting with the move flag to the wall panel's "app/<mac>" topic.
        CommandHexSpliceUtils.command_Linkage_Setting(mqttClient, wallPublishAppTheme, mainControlDevice, userId, cmd1, cmd2,
                (byte) 0, homeId, FLAG_MOVE, Byte.valueOf(mainControlIndex), subordinateDevice.getmMacId(), associationType, action, (byte) 0);
    }

    private void sendCorrelationMessageLocal(LinkageDeviceBean linkageDeviceBean, Integer FLAG_MOVE) {
        Device mainControlDevice = deviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
        splicingThemeWall(mainControlDevice.getmMacId());

        Device subordinateDevice = deviceDao.searchDevice(linkageDeviceBean.getTapsDeviceId());

        String mainControlIndex = linkageDeviceBean.getWallIndex();
        Integer cmd1 = (int) (System.currentTimeMillis() / 1000 / 60);
        Short cmd2 = AppContext.getCMD2();
        cmdID1_cmdID2_link = cmd1 + "" + cmd2;
        byte associationType = 0x01;
        byte action = 0x01;
        // 局域网联动命令
        byte[] command_Linkage_Setting = UDPCommandHexSpliceUtils.command_Linkage_Setting(mainControlDevice, userId, cmd1, cmd2, (byte) 0, homeId, FLAG_MOVE, Byte.valueOf(mainControlIndex), subordinateDevice.getmMacId(), associationType, action, (byte) 0);
        // The same fields are built as a byte array and sent over UDP to the wall device; the
        // reply is still matched in update() against cmdID1_cmdID2_link.
        UdpConnectDevice.getInstance(this).executeUdpClient(mainControlDevice, command_Linkage_Setting);

    }

    private void checkModelNameByMB40W00(Device device) {


        // Only the two panel thermostat purposes get a relation-add command, with the device on
        // both sides, index 0 and homeId; other purposes send nothing.
        if (isLocalModel()) {//局域网
            if (device.getDevicePurpose().equals("面板40A电暖温控器") || device.getDevicePurpose().equals("面板30A电暖温控器")) {
                deviceDataOperation.relieveDeviceRemoteLocal(device, device, Byte.valueOf((byte) 0), String.valueOf(homeId), StaticConfig.CONTENT_RELATE_ADD);
            }
        } else {//广域网
            if (device.getDevicePurpose().equals("面板40A电暖温控器") || device.getDevicePurpose().equals("面板30A电暖温控器")) {
                deviceDataOperation.relieveDeviceRemote(device, device, Byte.valueOf((byte) 0), String.valueOf(homeId), StaticConfig.CONTENT_RELATE_ADD);
            }
        }
    }
}
