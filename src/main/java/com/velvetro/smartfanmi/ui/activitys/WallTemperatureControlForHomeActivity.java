/*
 * Lets the user link or unlink the device passed in the launching intent with each device in the
 * rooms of its home, and confirms every change with that device over MQTT before storing it. The
 * rooms and their devices are loaded once into parallel lists and shown in an expandable list,
 * where each checkbox shows whether a relation row exists in the relation DAO. A click opens a
 * confirm dialog, then relieveDeviceRemote publishes a relate command, records the pending
 * operation type and starts a 3-second timeout with a loading dialog. update() picks the reply off
 * the subscribed topic and posts it to mHandler, which saves or deletes the relation on the server
 * and redraws the list.
 */
package com.velvetro.smartfanmi.ui.activitys;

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
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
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

public class WallTemperatureControlForHomeActivity extends BaseActivity implements IDeviceInfomationObserver {
    private final String TAG = WallTemperatureControlForHomeActivity.class.getSimpleName();
    private ImageView iv_desktop_controller_back;
    private TextView tv_desktop_controller_title;
    private ExpandableListView elv_show_temperature;
    private AppContext appContext;
    private String userID, homeID;
    private LinkageDeviceDao linkageDeviceDao;
    /**
     * device is the one this screen was opened for and is the S side of every relation. itemDevice
     * is the device last clicked in the list, the M side. firstDevice is not used in this class.
     */
    private Device device, firstDevice, itemDevice;
    public DevicePurposeDao devicePurposeDao;
    private DeviceDataOperation deviceDataOperation;
    FirstRelationDeviceOperation firstRelationDeviceOperation;
    private LinkageDeviceOperation linkageDeviceOperation;
    private List<FamiRoom> roomArrayList;
    /**
     * roomDeviceArrayList.get(i) holds the devices of roomArrayList.get(i); HomeAdapter and the
     * click listener rely on this index alignment.
     */
    private ArrayList<List<Device>> roomDeviceArrayList;
    private HomeAdapter showPerformAdapter;
    /**
     * Set to the clicked child position; both branches that read it in the handler do the same
     * thing.
     */
    private int itemPosition = -1;
    /**
     * Both are built from the device MAC in splicingTheme: commands go out on publishTheme and
     * replies are matched against subscribeTheme in update().
     */
    private String publishTheme, subscribeTheme;
    private static final int WHAT_DEVICE_RELA_BACK = 2;//继电器操作返回
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private ZLoadingDialog messageDialog;
    /**
     * Created in loadViewLayout and cancelled in onDestroy without a null check, so loadViewLayout
     * must have run before the activity is destroyed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Operation type sent with the last relate command; -1 means no reply is expected. The timeout
     * does not reset it, so a reply arriving after the timeout toast is still processed.
     */
    private Integer rela_type = -1;
    /**
     * Filled only when the device has no home ("-1"); nothing else in this class reads it.
     */
    private List<RelaDevices> relaDevicesList;
    /**
     * Created during field initialisation, so it is bound to the main looper; update() posts here
     * so the DAO, toast and adapter work runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DEVICE_RELA_BACK://接受到消息的操作  比如控制成功，控制失败
                    // arg1 is the reply's resultCode and arg2 its rdevIndex, as packed in
                    // update().
                    int Code = msg.arg1;
                    int rdevIndex = msg.arg2;
                    closeTimer();
                    // rela_type holds the value passed to relieveDeviceRemote. Only 1 is handled
                    // as creating a link; -1 (none pending) is ignored, and any other value goes
                    // down the removal path. Both branches reset it to -1 once a reply has been
                    // consumed.
                    if (rela_type == 1) {
                        rela_type = -1;
                        if (Code == 0) {
                            // The relation's use code comes from the purpose of the screen's
                            // device; a null result here would throw at setUseCode.
                            DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(device.getDevicePurpose());
                            //建立关联
                            RelaDevices relaDevices = new RelaDevices();
                            // M fields describe the clicked device and S fields the screen's
                            // device, matching the lookup
                            // getRelaDevicesForSDeviceIdAndMDevicesId(device id, item id) used
                            // elsewhere.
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
                            // The device replies with the index it assigned to the relation; it is
                            // stored so that a later removal can send it back as cDevIndex.
                            relaDevices.setcDevIndex(String.valueOf(rdevIndex));
                            relaDevices.setIsOpen(0);
                            relaDevices.setState("1");//1代表关联关系
                            // Only the server write decides success here; there is no local insert
                            // in this class, so the checkbox depends on addDeviceRelaToServer
                            // updating whatever relaDevicesDao reads.
                            boolean state = deviceDataOperation.addDeviceRelaToServer(relaDevices);
                            if (state) {
                                ToastUtils.show("关联建立成功");
                                if (itemDevice != null && device != null) {
                                    firstRelationDeviceOperation.checkSyncFirstRelation(itemDevice, device);
                                }
                                // getChildView re-reads the relation for every row, so redrawing
                                // is enough to update the checkbox.
                                showPerformAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show("关联建立失败");
                            }
                        } else {
                            ToastUtils.show("关联建立失败");
                        }
                    } else if (rela_type != -1) {//断开关联关系
                        rela_type = -1;
                        //从关联表里面移除数据
                        RelaDevices relaDevices_data = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(device.getDeviceId(), itemDevice.getDeviceId());
                        // Result codes 0 and 7 are both accepted as a successful removal; any
                        // other code stops here without touching stored data.
                        if (Code != 0 && Code != 7) {
                            ToastUtils.show("关联断开失败");
                        } else if (relaDevices_data != null) {
                            boolean relaDevices_status = deviceDataOperation.relieveDeviceForServerThread(relaDevices_data);
                            // Timer entries tied to the relation index are deleted along with the
                            // relation; success requires both this and the relation removal.
                            boolean light_timer_status = deviceDataOperation.onTheRelIndexDeleteLotTimeServer(relaDevices_data);
                            // A linkage record for this pair is optional; when present it is
                            // deleted on the server with the current home id.
                            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchWallIdAndmasterDeviceId(device.getDeviceId(), itemDevice.getDeviceId());
                            if (linkageDeviceBean != null) {  //从服务器删除联动关系
                                linkageDeviceOperation.deleteLinkageDataForServer(linkageDeviceBean.getKeyID(), String.valueOf(homeID));
                            }
                            // Called regardless of the two server results above.
                            firstRelationDeviceOperation.deleteFirstRelDevice(itemDevice, device, null);
                            closeTimer();
                            if (relaDevices_status && light_timer_status) {
                                ToastUtils.show("关联断开成功");
                                if (itemPosition == -1) {
                                    showPerformAdapter.notifyDataSetChanged();
                                } else {
                                    showPerformAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.show("关联断开失败");
                            }
                        } else {
                            ToastUtils.show("当前选择的温控器与壁挂炉伴侣并没有建立关联");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The order matters: loadViewLayout reads the intent device that searchDevicePurposeTable
     * needs to query rooms by home id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_temperature_control_for_home);//这个是加载布局文件
        this.findViewById();
        this.loadViewLayout();
        searchDevicePurposeTable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds a fresh adapter on every start from the lists loaded in onCreate, so the list is
        // not reloaded from the database here.
        this.processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setListener must run after processLogic, because it only attaches the click callback
        // when an adapter exists.
        getDataAgain();
        this.setListener();
    }

    /**
     * Every finish, including back presses and the back icon, opens the furnace screen with the
     * same device, its room and wallRel set to true.
     */
    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("roomId", device.getRoomId());//房间
        intent.putExtra("wallRel", true);
        intent.setClass(this, WallFurnaceActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling also stops a pending timeout so its onFinish does not touch the dismissed
        // dialog.
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if(mqttReceiveDeviceInformationService != null){
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        appContext = AppContext.getInstance();
        Intent intent = getIntent();
        // The device extra is required; without it splicingTheme and every later step fail on
        // null.
        device = (Device) intent.getSerializableExtra("device");
        this.splicingTheme(device.getmMacId());
        userID = SharePrefUtil.getString(this, "userId", null);
        homeID = appContext.getHomeId();
        linkageDeviceDao = new LinkageDeviceDao(this);
        devicePurposeDao = new DevicePurposeDao(this);
        deviceDataOperation = new DeviceDataOperation(this);
        firstRelationDeviceOperation = new FirstRelationDeviceOperation(this);
        linkageDeviceOperation = new LinkageDeviceOperation(this);
        messageDialog = new ZLoadingDialog(this);
        messageDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)
                .setLoadingColor(this.getResources().getColor(R.color.sys_bgcolor_b))
                .setHintText("同步数据中...")
                .setHintTextSize(12);
        // 3000 ms total with 1000 ms ticks; only onFinish acts, closing the loading dialog and
        // reporting a command timeout unless closeTimer cancels it first.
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
    }

    @Override
    protected void findViewById() {
        iv_desktop_controller_back = (ImageView) this.findViewById(R.id.iv_desktop_controller_back);
        tv_desktop_controller_title = (TextView) this.findViewById(R.id.tv_desktop_controller_title);
        elv_show_temperature = (ExpandableListView) this.findViewById(R.id.elv_show_temperature);
        iv_desktop_controller_back.setOnClickListener(this);
        tv_desktop_controller_title.setText(R.string.setting_menu_wall_state);
    }

    @Override
    protected void processLogic() {
        // A home id of "-1" means the device has no home; then only the relation list is loaded,
        // no adapter is made, and setListener attaches nothing.
        if (device.getHomeId().equals("-1")) {
            relaDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
            if (relaDevicesList.size() == 0) {
                ToastUtils.show("无数据");
            }

        } else {
            if (roomDeviceArrayList != null && roomDeviceArrayList.size() != 0) {
                showPerformAdapter = new HomeAdapter(this, roomArrayList, roomDeviceArrayList);
                elv_show_temperature.setAdapter(showPerformAdapter);
                // With a newly set adapter no group is expanded yet, so the flat item count equals
                // the number of rooms and each one is expanded.
                int groupCount = elv_show_temperature.getCount();
                for (int i = 0; i < groupCount; i++) {
                    elv_show_temperature.expandGroup(i);
                }
            } else {
                ToastUtils.show("无数据");
            }
        }
    }


    @Override
    protected void setListener() {
        if (showPerformAdapter != null) {
            // The adapter calls this from each row's checkbox with the room index and device
            // index.
            showPerformAdapter.setItemOnClick(new ItemOnClick() {
                @Override
                public void onClick(int Position, int childPosition) {
                    if (!device.getHomeId().equals("-1")) {
                        itemPosition = childPosition;
                        itemDevice = roomDeviceArrayList.get(Position).get(childPosition);
                        // A non-null result means the pair is already linked, so the dialog offers
                        // removal; otherwise it offers creation.
                        RelaDevices relaDevices = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(device.getDeviceId(), itemDevice.getDeviceId());
                        FamiRoom famiRoom = famiRoomDao.searchRoom(itemDevice.getRoomId());
                        // For a purpose "53" device, the relation whose M and S ids are equal and
                        // whose index is "1" cannot be removed, so the click is rejected before
                        // any dialog.
                        if(relaDevices != null && device.getPurposeId().equals("53")
                                && relaDevices.getMDevicesId().equals(relaDevices.getSDevicesId())
                                && relaDevices.getcDevIndex().equals("1")){
                            ToastUtils.showLong("此关联配置不可以被取消，请选择其他关联配置");
                            return;
                        }
                        AlertDialog.Builder dialog = new AlertDialog.Builder(WallTemperatureControlForHomeActivity.this);
                        dialog.setTitle("尊敬的用户");
                        String relaState;
                        if (relaDevices != null) {
                            relaState = "断开";
                        } else {
                            relaState = "建立";
                        }
                        // famiRoom comes from the clicked device's room id; a missing room would
                        // throw here.
                        dialog.setMessage("您想" + relaState + famiRoom.getRoomName() + "房间下的关联关系吗？");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (relaState.equals("建立")) {
                                    // Only one relation per room is allowed: if any relation
                                    // already links the screen's device to a device in the clicked
                                    // room, creation is refused.
                                    RelaDevices relaDevices_no_exits = relaDevicesDao.getMDevicePurposeAlready(device.getDeviceId(), itemDevice.getRoomId());
                                    if (relaDevices_no_exits != null) {
                                        ToastUtils.showLong("当前房间已经有一条关联存在，请先取消同房间其他关联，再进行新的配置");
                                        // The click has already toggled the checkbox; redrawing
                                        // restores it from stored data.
                                        showPerformAdapter.notifyDataSetChanged();
                                    } else {
                                        //建立关联关系
                                        relieveDeviceRemote(device, itemDevice, StaticConfig.CONTENT_RELATE_ADD, null);//先通过远程关联，然后根据结果进行本地操作
                                    }
                                } else {
                                    //断开关联关系
                                    relieveDeviceRemote(device, itemDevice, StaticConfig.CONTENT_RELATE_DELETE, relaDevices.getcDevIndex());//先通过远程关联，然后根据结果进行本地操作
                                }
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Undoes the checkbox toggle caused by the click, since nothing
                                // changed.
                                showPerformAdapter.notifyDataSetChanged();
                            }
                        });
                        AlertDialog openControlDialog = dialog.create();
                        // The dialog cannot be dismissed without choosing, so every path either
                        // sends a command or redraws the list.
                        openControlDialog.setCancelable(false);
                        openControlDialog.setCanceledOnTouchOutside(false);
                        openControlDialog.show();
                    }
                }
            });
        }
    }

    @Override
    protected void getDataAgain() {
        // Registers this activity for MQTT updates on each resume; the service is fetched from
        // AppContext the first time and cached.
        if(mqttReceiveDeviceInformationService != null && appContext != null){
            mqttReceiveDeviceInformationService.addOberver(this);
        }else{
            if(appContext != null){
                mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
                if(mqttReceiveDeviceInformationService != null) mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through finish(), so the furnace screen is opened here as well; false is
        // returned instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_desktop_controller_back:
                this.finish();
                break;
        }
    }

    /**
     * Groups are rooms and children are the devices of each room, indexed in parallel; ids are
     * plain positions and are not stable.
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

        public HomeAdapter(Context context, List<FamiRoom> mGroup, ArrayList<List<Device>> mItemList) {
            super();
            this.mContext = context;
            this.mGroup = mGroup;
            this.mItemList = mItemList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return mGroup.size();
        }

        /**
         * Relies on mItemList having an entry for every room index.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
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

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View groupView;
            // Reuses a recycled group view when one is given; otherwise inflates the room header
            // layout.
            if (convertView == null) {
                groupView = mInflater.inflate(R.layout.item_wall_temperature_room, parent, false);
            } else {
                groupView = convertView;
            }
            FamiRoom famiRoom = mGroup.get(groupPosition);
            // 获取字段并展示
            ((TextView) groupView.findViewById(R.id.tv_group)).setText(famiRoom.RoomName);
            return groupView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            FamiRoom famiRoom;
            final Device device = mItemList.get(groupPosition).get(childPosition);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_wall_rel_state, parent, false);
            }
            LinearLayout ll_group = (LinearLayout) convertView.findViewById(R.id.ll_item_wall_rel_state_group);
            ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_item_wall_rel_state_image);
            TextView tv_room = (TextView) convertView.findViewById(R.id.tv_item_wall_rel_state_room);
            TextView tv_device_name = (TextView) convertView.findViewById(R.id.tv_item_wall_rel_state_device_name);
            CheckBox cb_rel_state = (CheckBox) convertView.findViewById(R.id.cb_item_wall_rel_state);
            // The local device here shadows the activity field, so the screen's device is reached
            // through the outer instance; the checkbox state is re-queried on every bind.
            RelaDevices relaDevices = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(WallTemperatureControlForHomeActivity.this.device.getDeviceId(), device.getDeviceId());
            if (relaDevices != null) {
                cb_rel_state.setChecked(true);
            } else {
                cb_rel_state.setChecked(false);
            }
            // The icon is chosen by the device's purpose id through DevPurImgManage.
            int imageID = DevPurImgManage.getDevPurImg(device.getPurposeId());
            iv_image.setImageDrawable(getResources().getDrawable(imageID));
            famiRoom = famiRoomDao.searchRoom(device.getRoomId());
            tv_room.setText("房间：" + famiRoom.getRoomName());
            tv_device_name.setText("设备名：" + device.getDeviceName());
            // The listener is replaced on every bind so that recycled rows report their current
            // positions.
            cb_rel_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.onClick(groupPosition, childPosition);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Only messages on subscribeTheme with message type "7" are handled; all other topics and
     * types are ignored.
     */
    @Override
    public void update(String themes, DevcieMessageBody devcieMessageBody) {
        if(!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(themes)){
            String messageType = devcieMessageBody.getMessageType();
            int type = -1;
            if(null != messageType){
                switch (messageType){
                    case "7":
                        type = 0;
                        break;
                }
            }
            switch (type){
                case 0:
                    // Both fields are parsed as decimal integers, so a non-numeric resultCode or
                    // rdevIndex throws here.
                    int resultCode = Integer.parseInt(devcieMessageBody.getResultCode());
                    int rdevIndex = Integer.parseInt(devcieMessageBody.getRdevIndex());
                    Message message = mHandler.obtainMessage();
                    message.arg1 = resultCode;
                    message.arg2 = rdevIndex;
                    message.what = WHAT_DEVICE_RELA_BACK;
                    mHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * Sends a relate command where device is the S side and master the M side; rela_type is stored
     * first so the handler knows which result to expect.
     */
    public void relieveDeviceRemote(Device device, Device master, Integer rela_type, String cDevIndex) {
        showTimer();
        this.rela_type = rela_type;
        // Current time in whole minutes since the epoch, e.g. 1,700,000,000,000 ms gives
        // 28,333,333.
        Integer delayMinutesType = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short uartIndex = 1;
        byte uartSwitch = 0;
        Integer controlModel;//控制模式
        byte[] deviceUseCode = DeviceUtils.getDeviceUseCode("升温");
        // The control mode is taken from the clicked device, not from the screen's device.
        controlModel = master.getIsMasterControl();
        byte cDevIndexByte;
        // An empty or null index becomes 0, which is what creation sends; removal passes the
        // stored index, e.g. "1" becomes byte 1.
        if(StringUtils.isEmptyOrNull(cDevIndex)) cDevIndexByte = 0;
        else cDevIndexByte = Byte.valueOf(cDevIndex);//未传入继电器序号时使用0
        // homeID is parsed as an integer here, so a non-numeric home id throws before anything is
        // published.
        CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, device, master, userID, delayMinutesType, uartIndex, uartSwitch, Integer.valueOf(homeID), rela_type, cDevIndexByte, deviceUseCode, controlModel);
    }

    /**
     * For a MAC X, commands go to "app/X" and replies are expected on "device/X".
     */
    private void splicingTheme(String mac) {
        publishTheme = "app/" + mac;
        subscribeTheme = "device/" + mac;
    }

    /**
     * Every command shows the loading dialog and restarts the 3-second timeout.
     */
    private void showTimer() {
        messageDialog.show();
        countDownTimer.start();
    }

    /**
     * Called when a reply arrives so the timeout toast does not appear after the result.
     */
    private void closeTimer() {
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.cancel();
        }
    }

    /**
     * Callback from HomeAdapter to the activity, carrying the room index and device index of the
     * clicked row.
     */
    private interface ItemOnClick {
        void onClick(int Position, int childPosition);
    }

    /**
     * Needs the intent device, so it runs after loadViewLayout; it queries rooms once per activity
     * creation.
     */
    private void searchDevicePurposeTable(){
        roomArrayList = famiRoomDao.searchRooms(device.getHomeId());
        roomDeviceArrayList = new ArrayList<>();
        // One device list is added per room in the same order, keeping the two lists index-aligned
        // even when a room has no devices.
        for (int i = 0; i < roomArrayList.size(); i++) {
            FamiRoom room = roomArrayList.get(i);
            List<Device> deviceList = new ArrayList<>();
            deviceList = deviceDao.searchForCollect(room.getRoomId());
            roomDeviceArrayList.add(deviceList);
        }
    }
}
