/*
 * Lets the user add or remove relations between a wall furnace device received through the Intent
 * and the devices of its home, and stores each change only after the device confirms it over MQTT.
 * Lifecycle order matters: onCreate binds views and then builds the DAOs, themes, dialog and
 * timer. onStart loads the device list into ShowPerformAdapter, and onResume registers as an MQTT
 * observer and attaches row clicks. A row tap records itemPosition and itemDevice, and
 * relieveDeviceRemote stores the requested operation in rela_type, starts a three second timeout
 * and publishes the command. The reply reaches update, is posted to mHandler, and there the
 * relation is saved or deleted on the server and the row is refreshed.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.R;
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

import java.util.List;

/**
 * Registered with the MQTT receive service as an observer, so update sees every incoming message
 * and has to filter by theme itself.
 */
public class WallRelStatesSettingActivity extends BaseActivity implements IDeviceInfomationObserver {

    private final String TAG = WallRelStatesSettingActivity.class.getSimpleName();
    private ImageView iv_desktop_controller_back;
    private TextView tv_desktop_controller_title;
    private RecyclerView rv_desktop_controller;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Wall furnace device read from the Intent extra "device" in loadViewLayout; its MAC builds
     * both MQTT themes, and its id is the S side of every relation looked up here.
     */
    private Device device;
    private List<RelaDevices> relaDevicesList;
    /**
     * Devices returned by syncDevicesForRoom; adapter positions index into this list, which is why
     * setListener reads the tapped device with relaList.get(position).
     */
    private List<Device> relaList;
    private ShowPerformAdapter showPerformAdapter;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private String userID;
    private LinkageDeviceDao linkageDeviceDao;
    private DeviceDataOperation deviceDataOperation;
    /**
     * Set by splicingTheme to device/ plus the MAC; update drops any message whose theme differs.
     */
    private String subscribeTheme;
    /**
     * Set by splicingTheme to app/ plus the MAC; relieveDeviceRemote publishes commands to it.
     */
    private String publishTheme;
    private AppContext appContext;
    private String homeID;
    // 关联关系
    public DevicePurposeDao devicePurposeDao;
    private LinkageDeviceOperation linkageDeviceOperation;
    FirstRelationDeviceOperation firstRelationDeviceOperation;
    private Device firstDevice;
    private ZLoadingDialog messageDialog;
    private CountDownTimer countDownTimer;
    /**
     * Adapter position of the last tapped row, kept so mHandler can refresh it after the reply; -1
     * means no row was tapped, and the removal branch then refreshes the whole list.
     */
    private int itemPosition = -1;
    /**
     * Device of the last tapped row, read by mHandler when the reply arrives, so a second tap
     * before the reply changes the target of that reply.
     */
    private Device itemDevice;

    /* 表示 关联操作的枚举常量 */
    private Integer rela_type = -1;


    /*
     * 处理mqtt反馈的数据用于更新界面
     * */
    private static final int WHAT_DEVICE_RELA_BACK = 2;
    /**
     * Created on the main thread during field initialization, so handleMessage runs there and may
     * touch views and the adapter whatever thread update was called on.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == WHAT_DEVICE_RELA_BACK) {

                int result = msg.arg1;// 状态
                int relPos = msg.arg2;// 壁挂炉关联从机位置

                // Stops the timeout first, so a reply that arrives in time never shows the timeout
                // toast.
                closeTimer();

                // rela_type holds the rtype last sent by relieveDeviceRemote. Only the value 1 is
                // handled as an add, -1 (no request pending) is ignored, and every other value
                // takes the removal branch.
                if (rela_type == 1) {
                    // Cleared before the result is handled, so a repeated reply for the same
                    // request falls through both branches.
                    rela_type = -1;

                    // Only result code 0 counts as a successful add; any other code shows the
                    // failure toast and stores nothing.
                    if (result == 0) {

                        // The relation's use code comes from the wall device's purpose entry,
                        // while the M side fields come from the tapped device.
                        DevicePurpose dp = devicePurposeDao.searchDevicePurposeName(device.getDevicePurpose());

                        RelaDevices relaDevices = new RelaDevices();
                        relaDevices.setMDeviceName(itemDevice.getDeviceName());
                        relaDevices.setMDevicesId(itemDevice.getDeviceId());
                        relaDevices.setMuseCode(itemDevice.getPurposeId());// 用途表的主键号
                        relaDevices.setServerZDeviceId(itemDevice.getDeviceSid());

                        relaDevices.setSDeviceName(device.getDeviceName());
                        relaDevices.setSDevicesId(device.getDeviceId());
                        relaDevices.setServerCDeviceID(device.getDeviceSid());
                        relaDevices.setUserId(userID);
                        relaDevices.setUseCode(dp.getuseCode());
                        relaDevices.setUseCodeName("升温");
                        relaDevices.setMDevicesIdRoomId(itemDevice.getRoomId());
                        relaDevices.setSDevicesIdRoomId(device.getRoomId());
                        relaDevices.setOpen(0);
                        relaDevices.setTempData("20");
                        relaDevices.setControlState("0");
                        // Slave position reported by the device, e.g. relPos 2 is stored as "2"; a
                        // later removal sends this value back through relieveDeviceRemote.
                        relaDevices.setcDevIndex(String.valueOf(relPos));
                        relaDevices.setIsOpen(0);
                        // 总是添加关联关系
                        relaDevices.setState("1");

                        // The success toast, the first relation check and the row refresh all
                        // depend on the server add returning true.
                        boolean addDeviceRela = deviceDataOperation.addDeviceRelaToServer(relaDevices);
                        if (addDeviceRela) {
                            ToastUtils.show("关联建立成功");

                            // 用途编号为39的设备，进行第一关联查询
                            if (null != itemDevice && null != device && itemDevice
                                    .getPurposeId().equals("39")) {
                                firstRelationDeviceOperation.checkSyncFirstRelation(itemDevice,device);
                            }

                            // Rebinds the tapped row so onBindViewHolder queries relaDevicesDao
                            // again and the checkbox shows the new state.
                            showPerformAdapter.notifyItemChanged(itemPosition, showPerformAdapter.getItemCount());
                        } else {
                            ToastUtils.show("关联建立失败");
                        }
                    } else {
                        ToastUtils.show("关联建立失败");
                    }
                } else if (rela_type != -1) {

                    rela_type = -1;


                    // Looked up with the wall device as S side and the tapped device as M side,
                    // the same pair onBindViewHolder checks for the checkbox.
                    RelaDevices searchRela = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(device.getDeviceId(), itemDevice.getDeviceId());

                    // Result codes 0 and 7 are both accepted for a removal; for example result 7
                    // with a stored relation still deletes it on the server.
                    if (result != 0 && result != 7) {
                        ToastUtils.show("关联断开失败");
                    } else if (null != searchRela) {
                        // 关联取消
                        boolean isDeleted = deviceDataOperation.relieveDeviceForServerThread(searchRela);

                        // 顺带着取消定时设置
                        boolean onTheRelIndexDeleteLotTimeServer = deviceDataOperation.onTheRelIndexDeleteLotTimeServer(searchRela);

                        // Any linkage record kept for the same wall and master pair is removed
                        // from the server too; a missing record is skipped.
                        LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.searchWallIdAndmasterDeviceId(device.getDeviceId(),itemDevice.getDeviceId());
                        if (null != linkageDeviceBean) {
                            linkageDeviceOperation.deleteLinkageDataForServer(linkageDeviceBean.getKeyID(),String.valueOf(homeID));
                        }

                        // 如果解除与桌面版温湿度控制器的关联，那么也要把第一关联取消
                        if (itemDevice.getDevicePurpose().equals("桌面版温湿度控制器")) {

                            // Removal of the first relation is chosen by purpose name here, while
                            // the add branch chooses by purpose id "39".
                            firstRelationDeviceOperation.deleteFirstRelDevice(itemDevice, device, null);
                        }

                        closeTimer();

                        // The success toast needs both the relation and its timing entries
                        // deleted; the linkage and first relation calls do not affect it.
                        if (isDeleted && onTheRelIndexDeleteLotTimeServer) {
                            ToastUtils.show("关联断开成功");
                            if (itemPosition == -1) {
                                showPerformAdapter.notifyDataSetChanged();
                            } else {
                                showPerformAdapter.notifyItemChanged(itemPosition, showPerformAdapter.getItemCount());
                            }
                        } else {
                            ToastUtils.show("关联断开失败");
                        }
                    } else {
                        // Reached when the device accepts the removal but no local relation exists
                        // for this pair.
                        ToastUtils.show("当前选择的温控器与壁挂炉伴侣并没有建立关联");
                    }
                }

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_rela_state_setting);

        findViewById();
        loadViewLayout();

    }



    @Override
    protected void onStart() {
        super.onStart();

        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getDataAgain();
        setListener();
    }




    /**
     * Overridden so every exit path, the back key and the back image alike, reopens
     * WallFurnaceActivity with the device, its current roomId and wallRel set to true.
     */
    @Override
    public void finish() {
        super.finish();

        Intent mIntent = new Intent();
        // 通过Intent对象携带数据
        mIntent.putExtra("device", device);
        // 获取最新的 roomId
        mIntent.putExtra("roomId", device.getRoomId());
        mIntent.putExtra("wallRel", true);
        // 设置Intent对象要启动的Activity
        mIntent.setClass(this, WallFurnaceActivity.class);
        // 通过Intent对象启动另外一个Activity
        startActivity(mIntent);
    }

    /**
     * Cancels the timeout and drops the dialog and the observer registration so no later callback
     * reaches this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        if (null != messageDialog) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        if(null != mqttReceiveDeviceInformationService){
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }

    }



    /**
     * Runs after findViewById in onCreate and must come before processLogic, which reads device,
     * deviceDataOperation and the DAOs created here.
     */
    @Override
    protected void loadViewLayout() {

        appContext = AppContext.getInstance();

        // The Intent has to carry a serializable Device under "device"; without it splicingTheme
        // and every later use of device fail on null.
        device = (Device) getIntent().getSerializableExtra("device");
        splicingTheme(device.getmMacId());

        userID = SharePrefUtil.getString(this, "userId", null);
        homeID = appContext.getHomeId();

        // 数据库初始化（关联数据初始化）
        linkageDeviceDao = new LinkageDeviceDao(this);

        devicePurposeDao = new DevicePurposeDao(this);

        deviceDataOperation = new DeviceDataOperation(this);

        firstRelationDeviceOperation = new FirstRelationDeviceOperation(this);
        linkageDeviceOperation = new LinkageDeviceOperation(this);

        messageDialog = new ZLoadingDialog(this);
        messageDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(getResources().getColor(R.color.sys_bgcolor_b))//颜色
                .setHintText("同步数据中...")
                .setHintTextSize(12);// 设置字体大小

        // Three second timeout with one second ticks; only onFinish acts, once no reply has closed
        // the timer in time.
        countDownTimer = new CountDownTimer(3 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Only hides the dialog and warns; rela_type keeps the sent value, so a reply
                // arriving after the timeout is still handled by mHandler.
                messageDialog.cancel();
                ToastUtils.show("发送指令超时");
            }

        };
    }

    /**
     * Runs first in onCreate; the back image forwards clicks to this activity's onClick.
     */
    @Override
    protected void findViewById() {
        iv_desktop_controller_back = (ImageView) findViewById(R.id.iv_desktop_controller_back);

        tv_desktop_controller_title = (TextView) findViewById(R.id.tv_desktop_controller_title);

        rv_desktop_controller = (RecyclerView) findViewById(R.id.rv_desktop_controller);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_desktop_controller.setLayoutManager(linearLayoutManager);


        iv_desktop_controller_back.setOnClickListener(this);
        tv_desktop_controller_title.setText(R.string.setting_menu_wall_state);

    }

    /**
     * Runs on every onStart, so coming back to the activity rebuilds the list and creates a new
     * adapter.
     */
    @Override
    protected void processLogic() {

        // With homeId "-1" relations are read from relaDevicesDao and only an empty result is
        // reported; no adapter is attached, so setListener registers no row clicks.
        if (device.getHomeId().equals("-1")) {
            relaDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());

            if (relaDevicesList.size() == 0) {
                ToastUtils.show("无数据");
            }

        } else {
            // Otherwise the home's devices are synced for the wall device; a null or empty list
            // leaves the RecyclerView without an adapter.
            relaList = deviceDataOperation.syncDevicesForRoom(null, device);

            if (null == relaList || relaList.size() == 0) {
                ToastUtils.show("无数据");
            } else {
                showPerformAdapter = new ShowPerformAdapter(relaList);
                rv_desktop_controller.setAdapter(showPerformAdapter);
            }
        }
    }

    /**
     * Called from onResume after processLogic, so the listener goes to the adapter built in the
     * same start cycle.
     */
    @Override
    protected void setListener() {

        if (null != showPerformAdapter) {
            showPerformAdapter.setItemOnClick(new ItemOnClick() {

                @Override
                public void onClick(int position) {

                    if (!device.getHomeId().equals("-1")) {

                        // Kept in fields rather than passed along, because the outcome is handled
                        // later in mHandler.
                        itemPosition = position;
                        itemDevice = relaList.get(position);

                        final RelaDevices relaDevices = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(device.getDeviceId(), itemDevice.getDeviceId());

                        // 根据房间id获取房间字符串
                        FamiRoom room = famiRoomDao.searchRoom(itemDevice.getRoomId());


                        // For a wall device with purpose id "53", a relation whose M and S ids are
                        // equal and whose slave position is "1" may not be removed, so no dialog
                        // is shown.
                        if (relaDevices != null && device.getPurposeId().equals("53") && relaDevices.getMDevicesId().equals(relaDevices.getSDevicesId()) && relaDevices.getcDevIndex().equals("1")) {
                            ToastUtils.showLong("此关联配置不可以被取消，请选择其他关联配置");
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(WallRelStatesSettingActivity.this);
                        builder.setTitle("尊敬的用户");

                        // An existing relation makes the dialog offer removal, otherwise adding;
                        // the positive button then picks the command from this word.
                        final String aSetting = relaDevices != null ? "断开" : "建立";
                        builder.setMessage("您想" + aSetting + room.getRoomName() + "房间下的关联关系吗？");

                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        if (aSetting.equals("建立")) {
                                            relieveDeviceRemote(device, itemDevice, StaticConfig.CONTENT_RELATE_ADD,null);
                                        } else {

                                            // Removal sends the stored slave position so the
                                            // device knows which slot to clear; adding passes
                                            // null, which relieveDeviceRemote turns into 0.
                                            relieveDeviceRemote(device, itemDevice, StaticConfig.CONTENT_RELATE_DELETE,relaDevices.getcDevIndex());
                                        }
                                    }
                                });
                        builder.setNegativeButton("取消", null);
                        AlertDialog dialog = builder.create();
                        // The dialog can be closed only through its buttons.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                    }

                }
            });
        }

    }

    /**
     * Runs on every onResume; reuses the cached service when present, otherwise fetches it from
     * AppContext, and registers this activity as observer whenever a service exists.
     */
    @Override
    protected void getDataAgain() {
        if(null != mqttReceiveDeviceInformationService && null != appContext){
            mqttReceiveDeviceInformationService.addOberver(this);
        }else if(null != appContext){
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if(null != mqttReceiveDeviceInformationService){
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through finish, so it also starts WallFurnaceActivity; returning false skips
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_desktop_controller_back:
                finish();
                break;
        }

    }

    /**
     * 向mqtt推送关联配置消息
     *
     * @param sourceDevice - 当前设备
     * @param devices      - 选择的关联设备
     * @param rtype        - 关联操作类型
     * @param cDevIndex    - 关联从机位置
     */
    public void relieveDeviceRemote(Device sourceDevice, Device devices, Integer rtype,String cDevIndex) {

        // Dialog and timeout start before the command goes out; mHandler or the timer's onFinish
        // closes them.
        showTimer();

        // Remembered so mHandler can tell whether the reply answers an add or a removal.
        rela_type = rtype;
        // Whole minutes since the epoch, e.g. 1,700,000,000,000 ms gives 28,333,333.
        Integer version = (int) (System.currentTimeMillis() / 1000 / 60);
        // master_num always ends as 1, and total_index stays 0.
        short master_num = 0;
        master_num++;
        int total_index = 0;

        String useCodeName = "升温";
        // Use code bytes always come from the fixed name 升温, the same use code name the add branch
        // stores.
        byte[] byteUserCode = DeviceUtils.getDeviceUseCode(useCodeName);

        Integer isMasterControl = devices.getIsMasterControl();
        Byte cDevIndexByte;
        // A null or empty slave position becomes 0; otherwise the text is parsed as a signed byte,
        // so non-numeric text or values outside -128 to 127 throw NumberFormatException.
        if(StringUtils.isEmptyOrNull(cDevIndex)){
            cDevIndexByte = (byte)0;
        }else{
            cDevIndexByte = Byte.valueOf(cDevIndex);
        }
        // homeID has to be a decimal string or Integer.parseInt throws; mqttClient is not declared
        // in this class, so it comes from BaseActivity.
        CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, sourceDevice, devices, userID, version,
                master_num, (byte) total_index, Integer.parseInt(homeID), rtype,cDevIndexByte,byteUserCode,isMasterControl);

    }

    /**
     * Called by the MQTT service for each message; only messages on subscribeTheme with type "7"
     * are forwarded to mHandler as relation replies.
     */
    @Override
    public void update(String theme, DevcieMessageBody message) {

        if (StringUtils.isEmptyOrNull(subscribeTheme) || !subscribeTheme.equals(theme)) {
            return;
        }

        String mt = message.getMessageType();

        if (mt == null) {
            return;
        }

        switch (mt) {
            case "7":
                // 反馈信息显示用
                int result = Integer.parseInt(message.getResultCode());
                int relPos = Integer.parseInt(message.getRdevIndex());

                Message msg = mHandler.obtainMessage();
                msg.arg1 = result;// 状态
                msg.arg2 = relPos;// 壁挂炉关联从机位置
                msg.what = WHAT_DEVICE_RELA_BACK;

                mHandler.sendMessage(msg);
                break;
        }

    }

    /**
     * 根据mac地址拼接发布和订阅主题
     *
     * @param mac - 设备mac地址
     */
    private void splicingTheme(String mac) {
        // For a MAC m1 this gives app/m1 for publishing and device/m1 for listening.
        publishTheme = "app/" + mac;
        subscribeTheme = "device/" + mac;
    }


    /**
     * 显示加载框并开始超时计时
     * */
    private void showTimer() {
        messageDialog.show();

        countDownTimer.start();
    }

    /**
     * Also called a second time in the removal branch; the null check covers calls after onDestroy
     * has cleared messageDialog.
     */
    private void closeTimer() {
        countDownTimer.cancel();

        if (null != messageDialog) {
            messageDialog.cancel();
        }
    }

    /**
     * 创建内部类用户数据适配
     */
    private class ShowPerformAdapter extends RecyclerView.Adapter {

        private ItemOnClick itemOnClick;
        private List<Device> relList;

        private void setItemOnClick(ItemOnClick itemOnClick) {
            this.itemOnClick = itemOnClick;
        }

        /**
         * Keeps the given list reference, so the adapter shows relaList itself and positions match
         * setListener's relaList.get(position).
         */
        public ShowPerformAdapter(List<Device> relList) {
            this.relList = relList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wall_rel_state, null);

            return new ShowPerformViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ShowPerformViewHolder mHolder = (ShowPerformViewHolder) holder;
            // This local device hides the activity's wall device, which is reached through
            // WallRelStatesSettingActivity.this on the next line.
            final Device device = relList.get(position);

            // The checkbox only mirrors whether a stored relation exists for this pair; it has no
            // listener of its own, and the whole row handles taps.
            RelaDevices relaDevices = relaDevicesDao.getRelaDevicesForSDeviceIdAndMDevicesId(WallRelStatesSettingActivity.this.device.getDeviceId(), device.getDeviceId());
            if (relaDevices != null) {
                mHolder.cb_item_wall_rel_state.setChecked(true);
            } else {
                mHolder.cb_item_wall_rel_state.setChecked(false);
            }

            mHolder.iv_item_wall_rel_state_image.setImageBitmap(getDeviceImage(device));

            // Room name is looked up by the device's roomId through famiRoomDao for the room
            // label.
            FamiRoom room = famiRoomDao.searchRoom(device.getRoomId());

            mHolder.tv_item_wall_rel_state_room.setText("房间：" + room.getRoomName());
            mHolder.tv_item_wall_rel_state_device_name.setText("设备名：" + device.getDeviceName());


            // The position is captured at bind time and handed to the callback set in setListener.
            mHolder.ll_item_wall_rel_state_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.onClick(position);
                }
            });

        }

        private Bitmap getDeviceImage(Device device) {
            String devicePurpose = device.getDevicePurpose();

            Resources res = getResources();
            Bitmap bmp = null;

            // Every branch decodes the same drawable, so the icon is the same for any purpose; a
            // null purpose throws NullPointerException from the String switch.
            switch (devicePurpose) {
                case "温湿光控制器":
                    bmp = BitmapFactory.decodeResource(res, R.drawable.ic_home_wsgz);

                    break;
                case "万能控制器": {
                    bmp = BitmapFactory.decodeResource(res, R.drawable.ic_home_wsgz);

                    break;
                }
                default: {
                    bmp = BitmapFactory.decodeResource(res, R.drawable.ic_home_wsgz);

                    break;
                }
            }


            return bmp;
        }

        @Override
        public int getItemCount() {

            // Counts relList directly, so it follows the list passed to the constructor.
            return relList.size();
        }

        /**
         * Holds the row views, looked up once from item_wall_rel_state.
         */
        private class ShowPerformViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout ll_item_wall_rel_state_group;
            private ImageView iv_item_wall_rel_state_image;// 智能设备图标
            private TextView tv_item_wall_rel_state_room;// 所在房间
            private TextView tv_item_wall_rel_state_device_name;// 设备名
            private CheckBox cb_item_wall_rel_state;

            public ShowPerformViewHolder(View itemView) {
                super(itemView);

                ll_item_wall_rel_state_group = (LinearLayout) itemView.findViewById(R.id.ll_item_wall_rel_state_group);
                iv_item_wall_rel_state_image = (ImageView) itemView.findViewById(R.id.iv_item_wall_rel_state_image);
                tv_item_wall_rel_state_room = (TextView) itemView.findViewById(R.id.tv_item_wall_rel_state_room);
                tv_item_wall_rel_state_device_name = (TextView) itemView.findViewById(R.id.tv_item_wall_rel_state_device_name);
                cb_item_wall_rel_state = (CheckBox) itemView.findViewById(R.id.cb_item_wall_rel_state);
            }
        }
    }

    /**
     * Callback from the adapter to the activity, carrying the adapter position of the tapped row.
     */
    private interface ItemOnClick {
        void onClick(int position);
    }
}
