/*
 * Lets the user add or remove switch devices in the control group of one side ("1" or "2") of a
 * device, or of the whole device. loadViewLayout reads the device and location from the intent and
 * resolves the side's sub-device and group number from DeviceDao, and searchDevicePurposeTable
 * builds the candidate list for the adapter. A tap publishes a group-edit command over MQTT
 * through CommandHexSpliceUtils and starts a 5 second timeout. Replies reach update() as an
 * observer of the MQTT service, are filtered by subscribeTheme and posted to mHandler, which hides
 * the dialog, reports the change through DeviceDataOperation and, on success, saves the item's
 * checked flag. isReceiveInformation is shared between mHandler and the timeout task, and
 * onCreate's call order matters because later steps read fields set by earlier ones.
 */
package com.velvetro.smartfanmi.ui.activitys.deviceMenu;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.GroupControlDevice;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.GroupControlDeviceDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.adapter.GroupControlAdapter;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 当前设备分组控制
 */
public class DeviceGroupControlActivity extends BaseActivity implements IDeviceInfomationObserver {
    /**
     * Values for Message.what, posted to mHandler by update() and by the timeout task.
     */
    private static final int ADD_GROUP_SUCCESS = 0;
    private static final int ADD_GROUP_FAILED = 1;
    private static final int DELETE_GROUP_SUCCESS = 2;
    private static final int DELETE_GROUP_FAILED = 3;
    private static final int TIMING_COMMAND_FAILED = 4;
    private AppContext appContext;
    private static final String TAG = DeviceGroupControlActivity.class.getName();
    private Device device;
    private ImageView iv_settime_back;             //返回箭头
    private RecyclerView rv_group_control;          //配置开关列表
    private GroupControlAdapter groupControlAdapter;
    private String publishTheme;                    //发布主题(app/...)
    private String subscribeTheme;                  //订阅主题(device/...)
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private String userId;                                                //用户id
    /**
     * Null when the intent has no "location" extra; loadViewLayout then takes groupNum from the
     * device itself and sets actionMode to 1.
     */
    private String controlLocation;                                       //控制的位置 0 一体机 1 左 2 右
    /**
     * Set from the tapped item's id: a "_2" suffix gives 2, and "_1" or no suffix gives 1.
     */
    private Integer actionMode;
    /**
     * Parsed from the deviceSid of the chosen side's sub-device, or of the device when there is no
     * location.
     */
    private Integer groupNum;                                             //分组编号
    /**
     * Built just before an add command is sent and read by mHandler when the matching reply
     * arrives.
     */
    private GroupControlDevice addGroup;
    private GroupControlDevice deleteGroup;
    private DeviceDao deviceDao;
    /**
     * Loaded only for location "2"; liftDevice below is loaded only for "1", so the other one
     * stays null.
     */
    private Device rightDevice;
    private Device liftDevice;
    private GroupControlDeviceDao groupControlDeviceDao;
    /**
     * Minutes since the epoch truncated to int; cmdID2 is 1 for add and 2 for delete.
     */
    private Integer cmdID1;
    private Short cmdID2;
    private Integer homeid;
    private DeviceDataOperation deviceDataOperation;
    /**
     * Loading dialog shown on each tap and hidden by every branch of mHandler.
     */
    private Dialog addDialog;
    /**
     * Row tapped last; mHandler sets its checked flag and saves it when the server call succeeds.
     */
    private Device itemDevice;
    private ExecutorService threadPool;//申明线程池
    /**
     * The adapter's backing list, so tap positions index straight into it.
     */
    private List<Device> switchDeviceList;
    /**
     * Cleared when a command is sent and set by every mHandler branch; the timeout task reports
     * failure only if it is still false after 5 seconds.
     */
    private boolean isReceiveInformation = false;//判断线程结束标识

    /**
     * 处理分组配置结果与超时
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_GROUP_SUCCESS:
                    addDialog.hide();
                    // Set before the server call so a timeout task that wakes later posts nothing.
                    isReceiveInformation = true;
                    // The local checked flag changes only when this server call returns true, so
                    // the list follows the server's record.
                    if (deviceDataOperation.addGroupControlToServer(addGroup)) {
                        ToastUtils.show("分组配置成功");
                        if (itemDevice != null) {
                            itemDevice.setIsChecked(true);
                            deviceDao.update(itemDevice);
                        }
                        if (groupControlAdapter != null) {
                            groupControlAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.show("分组配置失败");
                    }
                    break;
                case DELETE_GROUP_SUCCESS:
                    addDialog.hide();
                    isReceiveInformation = true;
                    // Same flow as the add branch, but clears the checked flag when the server
                    // removal succeeds.
                    if (deviceDataOperation.deleteGroupControlToServer(deleteGroup)) {
                        ToastUtils.show("分组配置成功");
                        if (itemDevice != null) {
                            itemDevice.setIsChecked(false);
                            deviceDao.update(itemDevice);
                        }
                        groupControlAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show("分组配置失败");
                    }
                    break;
                // Posted by syncThreadTimeout when no matching reply arrived within 5 seconds.
                case TIMING_COMMAND_FAILED:
                    isReceiveInformation = true;
                    addDialog.hide();
                    ToastUtils.show("与设备交互超时,请检查设备");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control);
        //初始化控件
        loadViewLayout();
        // processLogic needs rv_group_control found here, and setListener returns early unless
        // processLogic built the adapter, so this order must be kept.
        findViewById();
        processLogic();
        setListener();
        //开始自动校验设备信息是是否为分组主机
        checkDeviceGroupMaster();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for MQTT replies each time the screen resumes; onDestroy removes the observer.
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
            // Unregisters so the MQTT service no longer calls update() on the finished activity.
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        // Requires intent extras that carry a "device"; splicingTheme then sets the starting
        // topics from its MAC id.
        device = (Device) getIntent().getExtras().getSerializable("device");
        splicingTheme(device.getmMacId());
        controlLocation = getIntent().getExtras().getString("location");
        appContext = AppContext.getInstance();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        userId = TimeBucketUtil.getUserId(this);
        // Integer.valueOf throws NumberFormatException if the stored home id is not numeric.
        homeid = Integer.valueOf(appContext.getHomeId());
        // Each timeout task sleeps on its own pooled thread, so the UI thread never blocks.
        threadPool = Executors.newCachedThreadPool();
        addDialog = DataInitDialog.createLoadingDialog(this, "正在配置分组，请稍后");
        deviceDataOperation = new DeviceDataOperation(this);
        deviceDao = new DeviceDao(this);
        groupControlDeviceDao = new GroupControlDeviceDao(this);
        switchDeviceList = new ArrayList<>();
        if (controlLocation != null) {
            // Only "1" and "2" are handled; any other value leaves groupNum and both side devices
            // null.
            switch (controlLocation) {
                //0  一体机  1 左  2 右
                case "1":
                    // A side's sub-device id is the parent id plus the side, e.g. "D" gives "D_1";
                    // its deviceSid becomes the group number.
                    liftDevice = deviceDao.searchDevice(device.getDeviceId() + "_" + "1");
                    groupNum = Integer.valueOf(liftDevice.getDeviceSid());
                    break;
                case "2":
                    rightDevice = deviceDao.searchDevice(device.getDeviceId() + "_" + "2");
                    groupNum = Integer.valueOf(rightDevice.getDeviceSid());
                    break;
            }
        } else {
            groupNum = Integer.valueOf(device.getDeviceSid());
            actionMode=1;
        }
    }

    @Override
    protected void findViewById() {
        iv_settime_back = (ImageView) findViewById(R.id.iv_settime_back);
        rv_group_control = (RecyclerView) findViewById(R.id.rv_group_control);
    }

    @Override
    protected void processLogic() {
        // No list is built when the device's homeId is "-1"; no adapter then exists and
        // setListener attaches no item listener.
        if (device == null || !device.getHomeId().equals("-1")) {
            searchDevicePurposeTable();
        }
    }

    @Override
    protected void setListener() {
        iv_settime_back.setOnClickListener(this);
        // The adapter is null when no list was built, so taps have no handler.
        if (groupControlAdapter == null) {
            return;
        }
        groupControlAdapter.setItemOnClickLinstener(new GroupControlAdapter.ItemOnClickLinstener() {
            /**
             * 当点击某项时
             *
             * 判断状态 对于设备信息中的isCheck字段,当服务器返回成功时才置上
             * @param position
             */
            @Override
            public void itemOnClick(int position) {
                itemDevice = switchDeviceList.get(position);
                String deviceId = itemDevice.getDeviceId();
                Device switchDevice = null;
                if (itemDevice.getDeviceId().contains("_")) {
                    // For a sub-device id such as "D_1", dropping the last two characters gives
                    // the parent "D", whose MAC id names the topics.
                    switchDevice = deviceDao.searchDevice(deviceId.substring(0, deviceId.length() - 2));
                    // Replaces the topics set by splicingTheme, so update() accepts only replies
                    // from the switch device just commanded.
                    publishTheme = "app/" + switchDevice.getmMacId();
                    subscribeTheme = "device/" + switchDevice.getmMacId();
                } else {
                    switchDevice = itemDevice;
                    publishTheme = "app/" + switchDevice.getmMacId();
                    subscribeTheme = "device/" + switchDevice.getmMacId();
                }
                addDialog.show();
                // An item already checked gets a delete command; an unchecked one gets an add.
                if (itemDevice.isChecked()) {
                    //删除设备
                    deleteGroup = new GroupControlDevice();
                    deleteGroup.setUserId(userId);
                    deleteGroup.setHouseId(String.valueOf(homeid));
                    // Only "1" and "2" set a device id on the request.
                    switch (controlLocation) {
                        //0  一体机  1 左  2 右
                        case "1":
                            deleteGroup.setDeviceId(liftDevice.getDeviceSid());
                            break;
                        case "2":
                            deleteGroup.setDeviceId(rightDevice.getDeviceSid());
                            break;
                    }
                    // The stored row of this side holds the switchGroupId the server gave and the
                    // local id the delete needs.
                    deleteGroup = groupControlDeviceDao.serchForDeviceID(deleteGroup.getDeviceId());
                    // "D_2" gives actionMode 2; "D_1" or a plain "D" gives 1.
                    if (itemDevice.getDeviceId().contains("_1")) {
                        actionMode = 1;
                    } else if (itemDevice.getDeviceId().contains("_2")) {
                        actionMode = 2;
                    }else{
                        actionMode = 1;
                    }
                    deleteGroup.setGroupNum(String.valueOf(groupNum));
                    deleteGroup.setActionMode(String.valueOf(actionMode));
                    // Example: 7,200,000 ms gives 7,200 s, then 120 minutes, so cmdID1 is 120.
                    cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                    cmdID2 = 2;
                    // Differs from the add call only in cmdID2 and the final argument, both 2
                    // here, matching update()'s check of cmdID2 "2".
                    CommandHexSpliceUtils.command_CmdGroupEdit(mqttClient, publishTheme, switchDevice, userId, cmdID1, cmdID2, (byte) 0,
                            homeid,  groupNum, actionMode, 2, 2);
                } else {
                    //添加设备
                    addGroup = new GroupControlDevice();
                    addGroup.setUserId(userId);
                    addGroup.setHouseId(String.valueOf(homeid));
                    switch (controlLocation) {
                        //0  一体机  1 左  2 右
                        case "1":
                            addGroup.setDeviceId(liftDevice.getDeviceSid());
                            break;
                        case "2":
                            addGroup.setDeviceId(rightDevice.getDeviceSid());
                            break;
                    }
                    if (itemDevice.getDeviceId().contains("_1")) {
                        actionMode = 1;
                    } else if (itemDevice.getDeviceId().contains("_2")) {
                        actionMode = 2;
                    }else{
                        actionMode = 1;
                    }
                    addGroup.setActionMode(String.valueOf(actionMode));
                    addGroup.setGroupNum(String.valueOf(groupNum));
                    cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                    cmdID2 = 1;
                    CommandHexSpliceUtils.command_CmdGroupEdit(mqttClient, publishTheme, switchDevice, userId, cmdID1, cmdID2, (byte) 0,
                            homeid,  groupNum, actionMode, 2, 1);
                }
                // Starts the 5 second wait after the command is published.
                syncThreadTimeout();
            }
        });
    }

    @Override
    protected void getDataAgain() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false instead of passing the key on.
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
        }
    }

    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        //通过订阅主题判断接收的数据是否来自当前设备
        if (subscribeTheme != null && subscribeTheme.equals(theme)) {
            String resultCode = devcieMessageBody.getResultCode();
            String cmdID1 = devcieMessageBody.getCmdID1();                //操作命令大类
            String cmdID2 = devcieMessageBody.getCmdID2();                //操作命令小类
            String messageType = devcieMessageBody.getMessageType();    //键值功能码 通信类型

            // Replies lacking either command id are ignored.
            if (cmdID1 == null || cmdID2 == null) {
                return;
            }

            // Only message type "50", group configuration, is acted on.
            switch (messageType) {
                case "50":          //50表配置分组命令
                    String controlLoca = devcieMessageBody.getControlLoca();
                    if (cmdID2.equals("1")) {
                        if (resultCode != null) {
                            // An add counts as successful for result "0" or "22", a delete only
                            // for "0"; any other result posts nothing, so the timeout toast
                            // appears after 5 seconds.
                            if (resultCode.equals("0") || resultCode.equals("22")) {
                                Message message = mHandler.obtainMessage();
                                message.arg1 = Integer.parseInt(resultCode);
                                message.arg2 = Integer.parseInt(controlLoca);
                                message.what = ADD_GROUP_SUCCESS;
                                // Handed to mHandler so the dialog, toast and adapter are updated
                                // on its thread.
                                mHandler.sendMessage(message);
                            }
                        }
                    } else if (cmdID2.equals("2")) {
                        if (resultCode != null && resultCode.equals("0")) {
                            Message message = mHandler.obtainMessage();
                            message.arg1 = Integer.parseInt(resultCode);
                            message.arg2 = Integer.parseInt(controlLoca);
                            message.what = DELETE_GROUP_SUCCESS;
                            mHandler.sendMessage(message);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * For MAC id "AB" this yields publish topic "app/AB" and subscribe topic "device/AB".
     */
    private void splicingTheme(String macId) {
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
    }

    /**
     * 同步检测线程某操作是否超时
     */
    private void syncThreadTimeout() {
        // Reset before the task starts so a reply to an earlier command cannot cancel this wait.
        isReceiveInformation = false;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 5000 ms, then posts the timeout only if no reply handler has run.
                    Thread.sleep(5000);
                    if (!isReceiveInformation) {
                        mHandler.sendEmptyMessage(TIMING_COMMAND_FAILED);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在开关功能表里搜索开关对象列表和窗户开关对象
     */
    private void searchDevicePurposeTable() {
        // Cleared so each call rebuilds the list from the database.
        switchDeviceList.clear();
        // Two lookups by home id with the use codes "8" and "36"; only the "36" results are
        // filtered below.
        List<Device> mightSwitchCloseList = deviceDao.serarchForPidUseAndHomeID(device.getHomeId(), "8");
        List<Device> mightSwitchOpenList = deviceDao.serarchForPidUseAndHomeID(device.getHomeId(), "36");
        if (mightSwitchOpenList != null && mightSwitchOpenList.size() != 0) {
            switchDeviceList.addAll(mightSwitchOpenList);
        }
        // When both lookups are empty a toast is shown and no adapter is created.
        if (switchDeviceList.size() == 0 && (mightSwitchCloseList == null || mightSwitchCloseList.size() == 0)) {
            ToastUtils.show("当前房子没有带开关控制的设备,请添加，然后在进行分组配置");
        } else {
            if (switchDeviceList.size() != 0 && controlLocation != null) {
                switch (controlLocation) {
                    //0  一体机  1 左  2 右
                    case "1":
                        // For device "D" this removes "D_1", "D" and any id without "_" such as
                        // "E", keeping "D_2" and "E_1"; each element meets at most one condition,
                        // so remove() runs once per element.
                        Iterator<Device> leftIterator = switchDeviceList.iterator();
                        while (leftIterator.hasNext()) {
                            Device next1 = leftIterator.next();
                            if (next1.getDeviceId().equals(device.getDeviceId() + "_1")) {
                                leftIterator.remove();
                            }
                            if (next1.getDeviceId().equals(device.getDeviceId())) {
                                leftIterator.remove();
                            }
                            if (!next1.getDeviceId().equals(device.getDeviceId())&&!next1.getDeviceId().contains("_")) {
                                leftIterator.remove();
                            }
                        }
                        break;
                    case "2":
                        // Mirror of the left side: removes "D_2", "D" and ids without "_", keeping
                        // "D_1" and other sub-devices.
                        Iterator<Device> rightIterator = switchDeviceList.iterator();
                        while (rightIterator.hasNext()) {
                            Device next = rightIterator.next();
                            if (next.getDeviceId().equals(device.getDeviceId() + "_2")) {
                                rightIterator.remove();
                            }
                            if (next.getDeviceId().equals(device.getDeviceId())) {
                                rightIterator.remove();
                            }
                            if (!next.getDeviceId().equals(device.getDeviceId())&&!next.getDeviceId().contains("_")) {
                                rightIterator.remove();
                            }
                        }
                        break;
                }
            }

            // The "8" results are appended after filtering, so none of them are removed.
            if (mightSwitchCloseList != null && mightSwitchCloseList.size() != 0) {
                switchDeviceList.addAll(mightSwitchCloseList);
            }

            // A new adapter over switchDeviceList is set on each call.
            groupControlAdapter = new GroupControlAdapter(this, switchDeviceList);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_group_control.setLayoutManager(linearLayoutManager);
            rv_group_control.setAdapter(groupControlAdapter);
        }
    }

    /**
     * 检验当前的分组是否是分组的主人 不是就吧设备信息加入到适当的分组
     */
    private void checkDeviceGroupMaster() {
        // With no location there is no side sub-device to check, so nothing is sent.
        if (controlLocation == null) {
            return;
        }
        GroupControlDevice groupControlDevice = null;
        switch (controlLocation) {
            //0  一体机  1 左  2 右
            case "1":
                // Looks up the stored group row by the side's deviceSid.
                groupControlDevice = groupControlDeviceDao.serchForDeviceID(liftDevice.getDeviceSid());
                break;
            case "2":
                groupControlDevice = groupControlDeviceDao.serchForDeviceID(rightDevice.getDeviceSid());
                break;
        }
        // When no row is stored, an add for this side is sent to the device's own topics; no
        // dialog or timeout is started, but a reply still reaches ADD_GROUP_SUCCESS, which reports
        // addGroup and, with itemDevice null, changes no flag.
        if (groupControlDevice == null) {
            cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
            cmdID2 = 1;
            addGroup = new GroupControlDevice();
            addGroup.setUserId(userId);
            addGroup.setHouseId(String.valueOf(homeid));
            switch (controlLocation) {
                //0  一体机  1 左  2 右
                case "1":
                    addGroup.setDeviceId(liftDevice.getDeviceSid());
                    break;
                case "2":
                    addGroup.setDeviceId(rightDevice.getDeviceSid());
                    break;
            }
            addGroup.setGroupNum(String.valueOf(groupNum));
            addGroup.setActionMode(String.valueOf(1));
            // Passes the location number where taps pass actionMode, with 1 as cmdID2 and final
            // argument.
            CommandHexSpliceUtils.command_CmdGroupEdit(mqttClient, publishTheme, device, userId, cmdID1, cmdID2, (byte) 0,
                    homeid, groupNum,Integer.valueOf(controlLocation), 1, 1);
        }
    }

}
