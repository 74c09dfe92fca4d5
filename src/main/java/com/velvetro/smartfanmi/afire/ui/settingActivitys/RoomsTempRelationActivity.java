/*
 * Lists each room of the given device's home as an expandable group, with that room's devices plus
 * one extra "接线控制" entry that carries the given device's own IDs. Each row's checkbox is checked
 * when a relation record exists between the given device and that row's device. Tapping a row asks
 * for confirmation, then publishes a relate or unrelate command over MQTT, records the pending
 * type in rela_type and starts a three-second timeout. The device's reply arrives through the
 * observer callback update, is posted to mHandler, and only then are the local and server relation
 * records written or removed.
 */
package com.velvetro.smartfanmi.afire.ui.settingActivitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.afire.ui.devicePurposeActivitys.DevicePurpose55Activity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * Registers itself as an MQTT message observer in onResume and unregisters in onDestroy, so
 * replies are only handled between those two calls.
 */
public class RoomsTempRelationActivity extends Activity implements IDeviceInfomationObserver, View.OnClickListener {

    private ExpandableListView elv_show_temp_relation;
    private HomeAdapter showPerformAdapter;
    /**
     * Rooms of the device's home, in the order the DAO returned them; group index i in the list
     * view is room i here.
     */
    private List<FamiRoom> roomArrayList;
    //根据roomid去搜索该房间下的所有设备
    public DeviceDao deviceDao;
    private Device device;
    private MqttClient mqttClient;
    public FamiRoomDao famiRoomDao;
    private AppContext appContext;
    /**
     * Runs parallel to roomArrayList: entry i holds room i's devices, and its last element is
     * always the extra entry built in initData.
     */
    private ArrayList<List<Device>> roomDeviceArrayList;//二维数组房间对应的设备
    /**
     * Device of the row most recently tapped; the reply handler reads it, so it must stay
     * unchanged until the reply for that command arrives.
     */
    private Device itemDevice;
    /**
     * Type of the relation command waiting for a reply, or -1 when none is pending. The reply
     * handler takes 1 as the add path, ignores -1, and takes any other value as the delete path,
     * then resets it to -1.
     */
    private Integer rela_type = -1;
    public RelaDevicesDao relaDevicesDao;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Both topics are derived once from the device's MAC address in initData; update ignores
     * messages whose topic differs from SubscribeTheme.
     */
    private java.lang.String SubscribeTheme;
    private java.lang.String PublishTheme;
    private java.lang.String userID;
    private java.lang.String homeID;
    private ZLoadingDialog messageDialog;
    /**
     * Started by showTimer when a command is sent; it fires onFinish after 3000 ms unless
     * closeTimer cancels it first when a reply arrives.
     */
    private CountDownTimer countDownTimer;
    private DeviceDataOperation deviceDataOperation;
    private LinkageDeviceDao linkageDeviceDao;
    public DevicePurposeDao devicePurposeDao;
    FirstRelationDeviceOperation firstRelationDeviceOperation;
    private LinkageDeviceOperation linkageDeviceOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rooms_temp_relation);
        // The rest of the screen reads this device's IDs, home, purpose and MAC address, so the
        // launching intent must supply it under "device".
        device = (Device) getIntent().getSerializableExtra("device");
        appContext = AppContext.getInstance();
        // "-1" is the default when no uuId is stored; in that case no MQTT client is fetched and
        // mqttClient stays null.
        java.lang.String uuId = SharePrefUtil.getString(this, "uuId", "-1");
        if (!("-1".equals(uuId))) {
            mqttClient = appContext.getMqttClient(uuId);
        }
        deviceDao = new DeviceDao(this);
        famiRoomDao = new FamiRoomDao(this);
        relaDevicesDao = new RelaDevicesDao(this);
        findViewById();
        initData();
    }

    private void findViewById() {
        ImageView iv_controller_back = findViewById(R.id.iv_controller_back);
        iv_controller_back.setOnClickListener(this);
        elv_show_temp_relation = findViewById(R.id.elv_show_temp_relation);
    }

    /**
     * Must run after findViewById, because it sets the adapter on elv_show_temp_relation and
     * expands its groups.
     */
    private void initData() {
        //1.发布主题与订阅主题拼接
        splicingTheme(device.getmMacId());
        //2.获取userID
        userID = SharePrefUtil.getString(RoomsTempRelationActivity.this, "userId", null);
        //3.获取当前家庭ID
        homeID = appContext.getHomeId();
        linkageDeviceDao = new LinkageDeviceDao(RoomsTempRelationActivity.this);
        devicePurposeDao = new DevicePurposeDao(RoomsTempRelationActivity.this);
        deviceDataOperation = new DeviceDataOperation(RoomsTempRelationActivity.this);
        firstRelationDeviceOperation = new FirstRelationDeviceOperation(RoomsTempRelationActivity.this);
        linkageDeviceOperation = new LinkageDeviceOperation(RoomsTempRelationActivity.this);
        messageDialog = new ZLoadingDialog(this);
        messageDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)
                .setLoadingColor(getResources().getColor(R.color.sys_bgcolor_b))
                .setHintText("同步数据中...")
                .setHintTextSize(12);
        // The 1000 ms tick does nothing; only the finish matters. A timeout closes the dialog but
        // leaves rela_type set, so a reply arriving later is still processed.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                messageDialog.cancel();
                ToastUtils.show("发送指令超时");
            }
        };
        // Rooms are looked up by the home of the passed device, not by the app's current home ID
        // held in homeID.
        roomArrayList = famiRoomDao.searchRooms(device.getHomeId());
        roomDeviceArrayList = new ArrayList<List<Device>>();
        for (int i = 0; i < roomArrayList.size(); i++) {
            FamiRoom famiRoom = roomArrayList.get(i);
            //获取房间的ID
            java.lang.String roomId = famiRoom.getRoomId();
            // searchForCollect returns the list that is then extended in place with the extra
            // entry below.
            List<Device> theListFromRoom = deviceDao.searchForCollect(roomId);
            // Extra row per room that copies the given device's IDs and room, so tapping it
            // relates the device to itself; relieveDeviceRemote sends a fixed use code in that
            // case.
            Device zeroDevice = new Device();
            zeroDevice.setDeviceName("接线控制");
            zeroDevice.setRoomId(roomId);
            zeroDevice.setmMacId(device.getmMacId());
            zeroDevice.setDeviceId(device.getDeviceId());
            zeroDevice.setPurposeId(device.getPurposeId());
            zeroDevice.setDeviceSid(device.getDeviceSid());
            zeroDevice.setDevicePurpose(device.getDevicePurpose());
            zeroDevice.setIsMasterControl(device.getIsMasterControl());
            theListFromRoom.add(zeroDevice);
            roomDeviceArrayList.add(theListFromRoom);
        }
        showPerformAdapter = new HomeAdapter(RoomsTempRelationActivity.this, roomArrayList, roomDeviceArrayList);
        elv_show_temp_relation.setAdapter(showPerformAdapter);
        // With every group still collapsed, the count equals the number of rooms, so this loop
        // expands every room.
        int count = elv_show_temp_relation.getCount();
        for (int i = 0; i < count; i++) {
            elv_show_temp_relation.expandGroup(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the observer is re-registered and the row listener replaced
        // each time the screen returns.
        getDataAgain();
        setListener();
    }

    /**
     * Fetches the service from AppContext only the first time; later calls reuse the stored
     * reference. If AppContext has no service yet, nothing is registered and replies are not
     * received.
     */
    private void getDataAgain() {
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            if (appContext != null) {
                mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
                if (mqttReceiveDeviceInformationService != null) {
                    mqttReceiveDeviceInformationService.addOberver(this);
                }
            }
        }
    }

    /**
     * Does nothing if initData has not built the adapter yet.
     */
    private void setListener() {
        if (showPerformAdapter != null) {
            showPerformAdapter.setItemOnClick(new ItemOnClick() {
                @Override
                public void onClick(int groupPosition, int childPosition) {
                    // Group and child positions index roomDeviceArrayList the same way the adapter
                    // does, so the tapped row maps to its Device.
                    itemDevice = roomDeviceArrayList.get(groupPosition).get(childPosition);
                    RelaDevices isRelaDevices = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(device.getDeviceId(), itemDevice.getDeviceId());
                    FamiRoom famiRoom = famiRoomDao.searchRoom(itemDevice.getRoomId());
                    // Only for a device whose purpose ID is "53": an existing self-relation
                    // (master and slave IDs equal) with index "1" is refused before any dialog
                    // appears.
                    if (isRelaDevices != null && device.getPurposeId().equals("53")) {
                        if (isRelaDevices.getMDevicesId().equals(isRelaDevices.getSDevicesId()) && isRelaDevices.getcDevIndex().equals("1")) {
                            ToastUtils.showLong("此关联配置不可以被取消，请选择其他关联配置");
                            return;
                        }
                    }
                    // An existing record means the tap will break the relation ("断开"), otherwise
                    // it will create one ("建立"); the chosen word is reused in the message and in
                    // the confirm handler.
                    java.lang.String relaState = "";
                    if (isRelaDevices != null) {
                        relaState = "断开";
                    } else {
                        relaState = "建立";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(RoomsTempRelationActivity.this);
                    builder.setTitle("尊敬的用户");
                    // Copied into a final local so the anonymous confirm listener can read it.
                    java.lang.String finalRelaState = relaState;
                    builder.setMessage("您想" + relaState + famiRoom.getRoomName() + "房间下的关联关系吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Break path (else branch below): the stored record's cDevIndex is
                            // sent so the device knows which relation slot to clear.
                            if (finalRelaState.equals("建立")) {
                                //建立关联
                                if (relaDevicesDao.getMDevicePurposeAlready(device.getDeviceId(), itemDevice.getRoomId()) != null) {
                                    ToastUtils.showLong("当前房间已经有一条关联存在，请先取消同房间其他关联，再进行新的配置");
                                    // Re-binds the rows from the database, which resets the
                                    // checkbox that the tap toggled visually.
                                    showPerformAdapter.notifyDataSetChanged();
                                } else {
                                    relieveDeviceRemote(device, itemDevice, StaticConfig.CONTENT_RELATE_ADD, null);
                                }
                            } else {
                                //断开关联
                                relieveDeviceRemote(device, itemDevice, StaticConfig.CONTENT_RELATE_DELETE, isRelaDevices.getcDevIndex());
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling also re-binds the rows so the toggled checkbox returns to
                            // the stored relation state.
                            showPerformAdapter.notifyDataSetChanged();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // The dialog can only be closed with one of its two buttons, so every tap ends
                    // in a confirm or a refresh.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_controller_back) {
            finish();
        }
    }

    /**
     * Back closes the screen through the overridden finish, which opens the device page again, and
     * the key event is not passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent();
        intent.putExtra("deviceMain", device);
        intent.putExtra("roomsTemp", true);
        intent.setClass(RoomsTempRelationActivity.this, DevicePurpose55Activity.class);
        startActivity(intent);
    }

    @Override
    public void update(java.lang.String theme, DevcieMessageBody devcieMessageBody) {
        // Only replies on this device's subscribe topic with message type "7" (relate or unrelate)
        // are forwarded; all others are ignored.
        if (!StringUtils.isEmptyOrNull(SubscribeTheme)) {
            if (SubscribeTheme.equals(theme)) {
                java.lang.String infoClass = devcieMessageBody.getMessageType();//消息类型
                if (infoClass != null && infoClass.equals("7")) {//关联/取消关联
                    java.lang.String resultCode = devcieMessageBody.getResultCode();//0成功
                    java.lang.String rdevIndex = devcieMessageBody.getRdevIndex();
                    // Both codes must be numeric strings; a null or non-numeric value makes
                    // Integer.parseInt throw NumberFormatException.
                    int resultCodeInt = Integer.parseInt(resultCode);
                    int rdevIndexInt = Integer.parseInt(rdevIndex);
                    // Posting to mHandler moves the database and UI work onto the thread the
                    // handler was created on, the one that built this activity, rather than the
                    // thread that delivered the MQTT message.
                    Message message = mHandler.obtainMessage();
                    message.arg1 = resultCodeInt;
                    message.arg2 = rdevIndexInt;
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Handles only what == 2 with arg1 = result code and arg2 = relation index. It cancels the
     * timeout and then branches on rela_type, which is reset to -1 on either path so a duplicate
     * reply is ignored.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    int resultCodeInt = msg.arg1;
                    int rdevIndexInt = msg.arg2;
                    // Cancels the timeout and loading dialog for every reply, including one that
                    // arrives when no command is pending.
                    closeTimer();
                    if (rela_type.intValue() == 1) {
                        rela_type = -1;
                        if (resultCodeInt == 0) {
                            // Looked up by the sending device's purpose name; its use code is
                            // copied into the new record.
                            DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(device.getDevicePurpose());
                            RelaDevices relaDevices = new RelaDevices();
                            relaDevices.setMDeviceName(itemDevice.getDeviceName());
                            relaDevices.setMDevicesId(itemDevice.getDeviceId());
                            relaDevices.setMuseCode(itemDevice.getPurposeId());
                            relaDevices.setServerZDeviceId(itemDevice.getDeviceSid());
                            relaDevices.setSDeviceName(device.getDeviceName());
                            relaDevices.setSDevicesId(device.getDeviceId());
                            relaDevices.setServerCDeviceID(device.getDeviceSid());
                            relaDevices.setUserId(userID);
                            relaDevices.setUseCode(devicePurpose.getuseCode());
                            relaDevices.setUseCodeName("升温");
                            relaDevices.setMDevicesIdRoomId(itemDevice.getRoomId());
                            relaDevices.setSDevicesIdRoomId(device.getRoomId());
                            relaDevices.setOpen(0);
                            relaDevices.setTempData("20");
                            relaDevices.setControlState("0");
                            // The relation index comes from the device's reply (arg2), e.g. a
                            // reply index of 2 is stored as "2" and sent back later when the
                            // relation is broken.
                            relaDevices.setcDevIndex(String.valueOf(rdevIndexInt));
                            relaDevices.setIsOpen(0);
                            relaDevices.setState("1");
                            // Records the tapped row's device as the master side and this device
                            // as the slave side, with "20" as the initial temperature; success is
                            // reported only if the server call returns true.
                            boolean flags = deviceDataOperation.addDeviceRelaToServer(relaDevices);
                            if (flags) {
                                ToastUtils.show("关联建立成功");
                                if (itemDevice != null && device != null) {
                                    // After a successful add, the first-relation data for the pair
                                    // is checked and synced.
                                    firstRelationDeviceOperation.checkSyncFirstRelation(itemDevice, device);
                                }
                                showPerformAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show("关联建立失败");
                            }
                        } else {
                            ToastUtils.show("关联建立失败");
                        }
                    } else if (rela_type.intValue() != -1) {
                        // Delete path. The records are removed only when the device reports
                        // the relation gone (resultCodeInt 0, or 7 when it had none).
                        rela_type = -1;
                        // Looked up again at reply time with the same pair of IDs the tap used.
                        RelaDevices isRelaDevices = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(device.getDeviceId(), itemDevice.getDeviceId());
                        if (resultCodeInt != 0 && resultCodeInt != 7) {
                            ToastUtils.show("关联断开失败");
                        } else if (isRelaDevices != null) {
                            // Removes the relation and its timing entries, then any linkage
                            // between the pair and the first-relation data. Only the first two
                            // results decide the success toast; the linkage and first-relation
                            // removals are not checked.
                            boolean isRelaDevicesDelete = deviceDataOperation.relieveDeviceForServerThread(isRelaDevices);
                            boolean isTimeDelete = deviceDataOperation.onTheRelIndexDeleteLotTimeServer(isRelaDevices);
                            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchWallIdAndmasterDeviceId(device.getDeviceId(), itemDevice.getDeviceId());
                            if (linkageDeviceBean != null) {
                                linkageDeviceOperation.deleteLinkageDataForServer(linkageDeviceBean.getKeyID(), String.valueOf(homeID));
                            }
                            firstRelationDeviceOperation.deleteFirstRelDevice(itemDevice, device, null);
                            closeTimer();
                            // For example, if the relation is removed but the timing removal
                            // returns false, the user sees the failure toast and the list is not
                            // refreshed.
                            if (isRelaDevicesDelete && isTimeDelete) {
                                ToastUtils.show("关联断开成功");
                                showPerformAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show("关联断开失败");
                            }
                        } else {
                            ToastUtils.show("当前选择的温控器与壁挂炉伴侣并没有建立关联");
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * zDevice is this screen's device and cDevice the tapped one; type chooses add or delete and
     * cDevIndex is the slot to clear, null when adding.
     */
    public void relieveDeviceRemote(Device zDevice, Device cDevice, Integer type, java.lang.String cDevIndex) {
        showTimer();
        rela_type = type;
        // Whole minutes since the epoch, e.g. 120000 ms gives 120 s and then 2 minutes; the long
        // is narrowed to int.
        int minute = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short goalTemp = 1;
        // Self-relation (same device ID on both sides) sends the fixed two-byte use code; any
        // other pair sends the code DeviceUtils returns for "升温".
        byte prevent = 0x00;
        // 同一设备自身关联时使用固定用途码
        byte[] useCode = cDevice.getDeviceId().equals(zDevice.getDeviceId()) ? new byte[]{0, 3} : DeviceUtils.getDeviceUseCode("升温");
        Integer isMasterControl = cDevice.getIsMasterControl();
        // A null or empty index is sent as 0; otherwise the string must parse as a byte, e.g. "1"
        // gives 1, while "200" throws NumberFormatException.
        Byte mCDevIndex = StringUtils.isEmptyOrNull(cDevIndex) ? (byte) 0x00 : Byte.valueOf(cDevIndex);
        // homeID must be a numeric string; Integer.valueOf throws on null or non-numeric text.
        CommandHexSpliceUtils.command_Relate(mqttClient, PublishTheme, zDevice, cDevice, userID, minute, goalTemp, prevent, Integer.valueOf(homeID), type, mCDevIndex, useCode, isMasterControl);
    }

    /**
     * Reads the same list objects the activity holds, so changes there show up on the next
     * notifyDataSetChanged.
     */
    class HomeAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private List<FamiRoom> mGroup;
        private ArrayList<List<Device>> mItemList;
        final LayoutInflater mInflater;
        private ItemOnClick itemOnClick;

        private void setItemOnClick(ItemOnClick itemOnClick) {
            this.itemOnClick = itemOnClick;
        }

        public HomeAdapter(Context mContext, List<FamiRoom> mGroup, ArrayList<List<Device>> mItemList) {
            super();
            this.mContext = mContext;
            this.mGroup = mGroup;
            this.mItemList = mItemList;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getGroupCount() {
            return mGroup.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each room's list includes the extra entry, so every expanded room shows at least one
            // row.
            return mItemList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroup.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mItemList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Positions serve as IDs, so IDs shift whenever the lists change.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_wall_temperature_room,
                        parent, false);
            }
            FamiRoom group = (FamiRoom) getGroup(groupPosition);
            ((TextView) convertView.findViewById(R.id.tv_group)).setText(group.RoomName);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, final int childPosition) {
            return true;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A null child is replaced by an empty Device so the binding below still runs.
            Device device = (Device) getChild(groupPosition, childPosition);
            if (device == null) {
                device = new Device();
            }
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_wall_rel_state, parent, false);
            }
            LinearLayout ll_item_wall_rel_state_group = convertView.findViewById(R.id.ll_item_wall_rel_state_group);
            ImageView iv_item_wall_rel_state_image = convertView.findViewById(R.id.iv_item_wall_rel_state_image);
            TextView tv_item_wall_rel_state_room = convertView.findViewById(R.id.tv_item_wall_rel_state_room);
            TextView tv_item_wall_rel_state_device_name = convertView.findViewById(R.id.tv_item_wall_rel_state_device_name);
            CheckBox cb_item_wall_rel_state = convertView.findViewById(R.id.cb_item_wall_rel_state);
            // The local device shadows the activity field, so the outer instance is named
            // explicitly; the checkbox reflects the stored relation between the activity's device
            // and this row, queried on every bind.
            RelaDevices isRelaDevices = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(RoomsTempRelationActivity.this.device.getDeviceId(), device.getDeviceId());
            if (isRelaDevices != null) {
                cb_item_wall_rel_state.setChecked(true);
            } else {
                cb_item_wall_rel_state.setChecked(false);
            }
            java.lang.String purposeId = device.getPurposeId();
            java.lang.String roomId = device.getRoomId();
            int wallImgFordevPurId = DevPurImgManage.getDevPurImg(purposeId);
            // DevPurImgManage maps the row's purpose ID to a drawable resource ID.
            iv_item_wall_rel_state_image.setImageDrawable(getResources().getDrawable(wallImgFordevPurId));
            FamiRoom famiRoom = famiRoomDao.searchRoom(roomId);
            // The room name is looked up by the row's own room ID on each bind.
            tv_item_wall_rel_state_room.setText("房间：" + famiRoom.getRoomName());
            tv_item_wall_rel_state_device_name.setText("设备名：" + device.getDeviceName());
            // The listener captures this bind's positions and is replaced whenever the view is
            // recycled, so a tap always reports the row currently shown. itemOnClick must be set
            // through setListener before any tap.
            cb_item_wall_rel_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.onClick(groupPosition, childPosition);
                }
            });
            return convertView;
        }
    }

    /**
     * Lets the activity receive row taps as group and child positions into roomDeviceArrayList.
     */
    private interface ItemOnClick {
        void onClick(int groupPosition, int childPosition);
    }

    /*******************************************************************************************************************************************************************/
    /**
     * 拼接发布主题,订阅主题
     * SubscribeTheme	表示订阅的主题
     * PublishTheme		表示发布的主题
     * 发布主题拼接规则  固定"app/" + "该设备的mac地址"
     * 订阅主题拼接规则  固定"device/" + "该设备的mac地址"
     */
    /*******************************************************************************************************************************************************************/
    private void splicingTheme(java.lang.String macAddress) {
        // For example, MAC "AB12" gives the publish topic "app/AB12" and the subscribe topic
        // "device/AB12".
        PublishTheme = "app/" + macAddress;

        SubscribeTheme = "device/" + macAddress;
    }

    /**
     * Shows the loading dialog and restarts the three-second timeout; relieveDeviceRemote calls it
     * before publishing each command.
     */
    private void showTimer() {
        messageDialog.show();
        countDownTimer.start();
    }

    /**
     * Called on every reply and again in the delete path; cancelling an already stopped timer has
     * no effect.
     */
    private void closeTimer() {
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout so its onFinish does not touch the dialog after it is released
        // here.
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (mqttReceiveDeviceInformationService != null) {
            // Unregistering stops update from being called on this destroyed activity; the
            // reference is cleared so a later getDataAgain would fetch the service again.
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }
}
