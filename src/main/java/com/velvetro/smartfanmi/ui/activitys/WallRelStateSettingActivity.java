/*
 * Shows the relations stored for one device, passed in the intent, as a list with a checkbox per
 * row. After a confirmation dialog, the user can enable or disable a relation. A confirmed choice
 * publishes a relate command over MQTT, shows a loading dialog and starts a three-second timeout.
 * Replies reach update() from the device's reply topic and are handed to mHandler as messages. The
 * handler stops the timer, writes the new state through DeviceDataOperation and refreshes the row.
 * The click handler and the reply handler share fields holding the clicked relation, its position
 * and the pending command type.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.util.List;

/**
 * Lifecycle order matters: onCreate builds views and reads the intent, and onStart reloads data
 * and creates a fresh adapter. onResume then registers for MQTT replies and attaches the click
 * listener to that adapter.
 */
public class WallRelStateSettingActivity extends BaseActivity implements IDeviceInfomationObserver {

    private final String TAG = WallRelStateSettingActivity.class.getSimpleName();

    private ImageView iv_desktop_controller_back;
    private TextView tv_desktop_controller_title;
    private RecyclerView rv_desktop_controller;
    private LinearLayoutManager linearLayoutManager;

    private ShowPerformAdapter showPerformAdapter;

    /**
     * The device whose relations are listed, read from the "device" intent extra and used without
     * a null check, since its MAC and home id are read at once.
     */
    private Device device;
    private Device firstDevice;
    /**
     * Relations shown in the list; the adapter keeps this same list object, so a row position
     * indexes it directly in the click handler.
     */
    private List<RelaDevices> relaList;
    /**
     * Filled only when the device's home id is "-1"; it is never bound to the adapter.
     */
    private List<RelaDevices> relaDevicesList;
    private RelaDevices itemDevice;                     //当前点击的关联
    /**
     * Row of the last clicked relation; it stays -1 until a click, and while it is -1 a refresh
     * redraws the whole list instead of one row.
     */
    private int itemPosition = -1;
    private String userID;
    private String homeID;
    /**
     * Timeout for a sent command; it is created once in loadViewLayout, started by showTimer and
     * cancelled by closeTimer when a reply arrives.
     */
    private CountDownTimer countDownTimer;
    private Dialog messageDialog;
    /**
     * Topic commands are published on; subscribeTheme is the topic a reply must match; both are
     * built by splicingTheme from the device MAC.
     */
    private String publishTheme;
    private String subscribeTheme;
    /**
     * -1 means no relate command is waiting; relieveDeviceRemote sets it to the command value and
     * the reply handler resets it, so a second reply to the same command is ignored.
     */
    private Integer rela_type = -1;
    private DeviceDataOperation deviceDataOperation;
    private AppContext appContext;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;


    private static final int WHAT_DEVICE_INFO_BACK = 1;                                 //消息类型0的返回
    private static final int WHAT_DEVICE_RELA_BACK = 2;                                 //消息类型7（关联指令）的返回


    /**
     * Created with the no-argument constructor while the activity is constructed, so the reply
     * logic runs on that thread whatever thread calls update().
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DEVICE_RELA_BACK:
                    int state = msg.arg1;               //状态
                    int index = msg.arg2;               //索引
                    // Any relate reply, even one no command is waiting for, stops the timeout and
                    // hides the loading dialog.
                    closeTimer();
                    // rela_type holds the rel value given to relieveDeviceRemote. Only 1 takes the
                    // enable path, the reset value -1 is ignored, and every other value takes the
                    // disable path.
                    if (rela_type == 1) {
                        rela_type = -1;
                        // Result code 0 means the enable was accepted; msg.arg2 carries the
                        // relation index reported in the reply, which is stored on both the
                        // database row and itemDevice.
                        if (state == 0) {
                            // Re-reads the clicked relation from the local database; if no row
                            // matches, enabling is reported as failed.
                            RelaDevices zRelaDevices = relaDevicesDao.searchRelDevicesByMDevicesIdAndSDevicesId(itemDevice);
                            if (zRelaDevices != null) {
                                zRelaDevices.setControlState("0");
                                zRelaDevices.setcDevIndex(String.valueOf(index));
                                itemDevice.setcDevIndex(String.valueOf(index));
                                zRelaDevices.setIsOpen(0);
                                itemDevice.setState("1");
                                zRelaDevices.setState("1");
                                // Both calls run before the result is checked, so each happens
                                // even if the other fails; success needs both to return true.
                                boolean blean_add = deviceDataOperation.addDeviceRelaToServer(zRelaDevices);
                                boolean blean = deviceDataOperation.editRelationState(itemDevice, "1");
                                if (blean_add && blean) {
                                    ToastUtils.show("关联任务启用成功");
                                    // The item count goes in as the payload argument; the
                                    // two-argument onBindViewHolder takes no payloads, so the
                                    // whole row is rebound and the checkbox follows the new state.
                                    showPerformAdapter.notifyItemChanged(itemPosition, showPerformAdapter.getItemCount());
                                } else {
                                    ToastUtils.show("关联任务启用失败");
                                }
                            } else {
                                ToastUtils.show("关联任务启用失败");
                            }

                        } else {
                            ToastUtils.show("关联任务启用失败");
                        }
                    } else if (rela_type != -1) {
                        rela_type = -1;
                        boolean boo = deviceDataOperation.DeleteLotTimeServerForIndex(itemDevice);
                        closeTimer();
                        if (boo) {
                            itemDevice.setState("0");
                            boolean blean = deviceDataOperation.editRelationState(itemDevice, "0");
                            if (blean) {
                                ToastUtils.show("关联任务禁用成功");
                                if (itemPosition == -1) {
                                    showPerformAdapter.notifyDataSetChanged();
                                } else {
                                    showPerformAdapter.notifyItemChanged(itemPosition, showPerformAdapter.getItemCount());
                                }
                            } else {
                                ToastUtils.show("关联任务禁用失败");
                            }
                        } else {
                            ToastUtils.show("关联任务禁用失败");
                        }
                    }

                    break;
                // A type 0 reply does not consult rela_type: a result code of 0 runs the same
                // disable steps on itemDevice as the disable branch above.
                case WHAT_DEVICE_INFO_BACK:
                    int state_rela = msg.arg1;              //关联回复状态
                    if (state_rela == 0) {
                        boolean boo = deviceDataOperation.DeleteLotTimeServerForIndex(itemDevice);      //以Rindex 删除服务器数据
                        closeTimer();
                        if (boo) {
                            itemDevice.setState("0");
                            boolean blean = deviceDataOperation.editRelationState(itemDevice, "0");
                            if (blean) {
                                ToastUtils.show("关联任务禁用成功");
                                if (itemPosition == -1) {
                                    showPerformAdapter.notifyDataSetChanged();
                                } else {
                                    showPerformAdapter.notifyItemChanged(itemPosition, showPerformAdapter.getItemCount());
                                }
                            } else {
                                ToastUtils.show("关联任务禁用失败");
                            }
                        } else {
                            ToastUtils.show("关联任务禁用失败");
                        }
                    } else {
                        ToastUtils.show("关联任务禁用失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_rela_state_setting);
        // Views must exist before loadViewLayout, and loadViewLayout must run before onStart,
        // because processLogic reads device and deviceDataOperation set there.
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the activity reloads relations and replaces the
        // adapter.
        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //        每次进入时，重新注册消息观察者
        getDataAgain();
        // Comes after processLogic in the lifecycle, so the listener is attached to the adapter
        // just created; it does nothing when no adapter was made.
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here because closeTimer and the timeout only hide it, keeping the window
        // attached until the activity ends.
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        // Unregisters so the service stops calling update() on this destroyed activity.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        appContext = AppContext.getInstance();

        device = (Device) this.getIntent().getSerializableExtra("device");
        // Topics are built first so replies can be matched as soon as the observer is registered
        // in onResume.
        splicingTheme(device.getmMacId());

        userID = SharePrefUtil.getString(WallRelStateSettingActivity.this, "userId", null);
        homeID = appContext.getHomeId();

        deviceDataOperation = new DeviceDataOperation(WallRelStateSettingActivity.this);

        messageDialog = DataInitDialog.createLoadingDialog(this, "正在上报数据...");
        // Three-second timeout with one-second ticks that do nothing; only onFinish acts.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (messageDialog != null) {
                    messageDialog.hide();
                }
                ToastUtils.show("发送指令超时");
            }
        };
    }

    @Override
    protected void findViewById() {
        iv_desktop_controller_back = (ImageView) this.findViewById(R.id.iv_desktop_controller_back);
        tv_desktop_controller_title = (TextView) this.findViewById(R.id.tv_desktop_controller_title);
        rv_desktop_controller = (RecyclerView) this.findViewById(R.id.rv_desktop_controller);
        linearLayoutManager = new LinearLayoutManager(WallRelStateSettingActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_desktop_controller.setLayoutManager(linearLayoutManager);

        iv_desktop_controller_back.setOnClickListener(this);
        tv_desktop_controller_title.setText(R.string.setting_menu_wall_state);
    }

    @Override
    protected void processLogic() {
        // A home id of "-1" loads relations from the local DAO only and builds no adapter. Any
        // other home syncs relations through DeviceDataOperation, passing null as its first
        // argument, and shows them.
        if (device.getHomeId().equals("-1")) {
            relaDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
            if (relaDevicesList.size() == 0) {
                ToastUtils.show("无数据");
            }
        } else {
            //            请求关联数据
            relaList = deviceDataOperation.syncDeviceRel(null, device);
            if (relaList == null || relaList.size() == 0) {
                ToastUtils.show("无数据");
            } else {
                showPerformAdapter = new ShowPerformAdapter(relaList);
                rv_desktop_controller.setAdapter(showPerformAdapter);
            }
        }
    }

    @Override
    protected void setListener() {
        if (showPerformAdapter != null) {

            showPerformAdapter.setItemOnClick(new ItemOnClick() {
                @Override
                public void onClick(int position) {

                    // Clicks act only for devices whose home id is not "-1".
                    if (!device.getHomeId().equals("-1")) {
                        itemPosition = position;
                        itemDevice = relaList.get(position);
                        // The performing device comes from the relation's C id and the master from
                        // its Z id; the prompt names the master's room, the same room each row
                        // shows.
                        Device performDevice = deviceDao.searchHomeToDeviceSid(itemDevice.getServerCDeviceID());
                        Device masterDevice = deviceDao.searchHomeToDeviceSid(itemDevice.getServerZDeviceId());
                        FamiRoom famiRoom = famiRoomDao.searchRoom(masterDevice.getRoomId());
                        AlertDialog.Builder builder = new AlertDialog.Builder(WallRelStateSettingActivity.this);
                        builder.setTitle("尊敬的用户");
                        String str = "";
                        // State "1" means enabled, so the prompt offers to close it; any other
                        // value offers to open it.
                        if (itemDevice.getState().equals("1")) {
                            str = "关闭";
                        } else {
                            str = "开启";
                        }
                        builder.setMessage("您是要把" + famiRoom.getRoomName() + "房间下的关联任务设置为" + str + "吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //                                选择禁用
                                if (itemDevice.getState().equals("1")) {
                                    // Counts enabled relations in the whole list, the clicked one
                                    // included. For example, states 1, 1, 0 give T = 2, so
                                    // disabling is allowed; a single enabled relation gives T = 1
                                    // and is refused.
                                    int T = 0;
                                    for (RelaDevices hd : relaList) {
                                        if (hd.getState().equals("1")) {
                                            T += 1;
                                        }
                                    }
                                    if (T > 1) {
                                        // Appointments and timings tied to this relation index are
                                        // cleared before the delete command is sent.
                                        deviceDataOperation.cleanDeviceAppointmentAndTimingForIndex(performDevice, itemDevice.getcDevIndex());
                                        relieveDeviceRemote(performDevice, masterDevice, StaticConfig.CONTENT_RELATE_DELETE);
                                    } else {
                                        ToastUtils.showLong("最少保留一个关联任务启用");
                                    }
                                } else {
                                    //                                    启用指令
                                    relieveDeviceRemote(performDevice, masterDevice, StaticConfig.CONTENT_RELATE_ADD);
                                }

                            }
                        });
                        builder.setNegativeButton("取消", null);
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            });
        }
    }

    @Override
    protected void getDataAgain() {
        // Reuses the cached service when present, otherwise fetches it from AppContext; if none is
        // available, replies never arrive and only the timeout fires.
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else if (appContext != null) {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    /**
     * Binds each relation to a row; it holds the list it is given, so changes to relaList's
     * objects show on the next bind.
     */
    private class ShowPerformAdapter extends RecyclerView.Adapter {
        private List<RelaDevices> relList;

        private ItemOnClick itemOnClick;

        private void setItemOnClick(ItemOnClick itemOnClick) {
            this.itemOnClick = itemOnClick;
        }

        public ShowPerformAdapter(List<RelaDevices> relList) {
            this.relList = relList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wall_rel_state, null);
            return new ShowPerformViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ShowPerformViewHolder viewHolder = (ShowPerformViewHolder) holder;
            RelaDevices relaDevices = relList.get(position);
            // Looks up the device by the relation's Z id, the same device the click handler treats
            // as master.
            Device performDevice = deviceDao.searchHomeToDeviceSid(relaDevices.getServerZDeviceId());
            viewHolder.iv_item_wall_rel_state_image.setImageBitmap(getDeviceImage(performDevice));
            FamiRoom famiRoom = famiRoomDao.searchRoom(performDevice.getRoomId());
            viewHolder.tv_item_wall_rel_state_room.setText("房间：" + famiRoom.getRoomName());
            viewHolder.tv_item_wall_rel_state_device_name.setText("设备名：" + performDevice.getDeviceName());
            if (relaDevices.getState().equals("1")) {
                viewHolder.cb_item_wall_rel_state.setChecked(true);
            } else {
                viewHolder.cb_item_wall_rel_state.setChecked(false);
            }

            // The listener captures the position at bind time and forwards it to itemOnClick,
            // which setListener supplies.
            viewHolder.ll_item_wall_rel_state_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.onClick(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return relList.size();
        }

        private Bitmap getDeviceImage(Device device) {


            Bitmap bitmap = null;
            String devicePurpose = device.getDevicePurpose();
            // Every branch decodes the same drawable, so all rows get one icon, and the bitmap is
            // decoded again on each bind.
            switch (devicePurpose) {
                case "温湿光控制器":
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_wsgz);
                    break;
                case "万能控制器":
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_wsgz);
                    break;
                default:
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_wsgz);
                    break;
            }
            return bitmap;
        }

        private class ShowPerformViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_item_wall_rel_state_group;
            private ImageView iv_item_wall_rel_state_image;
            private TextView tv_item_wall_rel_state_room;
            private TextView tv_item_wall_rel_state_device_name;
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

    private interface ItemOnClick {
        void onClick(int position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly; returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_desktop_controller_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void update(String topic, DevcieMessageBody devcieMessageBody) {
        // Messages on other topics, or arriving before a topic has been built, are dropped.
        if (StringUtils.isEmptyOrNull(subscribeTheme) || !subscribeTheme.equals(topic)) {
            return;
        }
        String messageType = devcieMessageBody.getMessageType();
        if (messageType != null) {
            switch (messageType) {
                case "0":
                    // The result code must be a decimal integer, or Integer.valueOf throws
                    // NumberFormatException; the same holds for the index in the type 7 case.
                    int state = Integer.valueOf(devcieMessageBody.getResultCode());
                    // Passed through mHandler so the UI and database work run on the handler's
                    // thread rather than the caller's.
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = state;
                    msg.what = WHAT_DEVICE_INFO_BACK;
                    mHandler.sendMessage(msg);
                    break;
                case "7":
                    int state_rela = Integer.valueOf(devcieMessageBody.getResultCode());           //状态
                    int rdevIndex = Integer.valueOf(devcieMessageBody.getRdevIndex());             //索引
                    msg = mHandler.obtainMessage();
                    msg.arg1 = state_rela;
                    msg.arg2 = rdevIndex;
                    msg.what = WHAT_DEVICE_RELA_BACK;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }

    }

    //    禁用关联状态
    private void closeRela(Device masterDevice, Device performDevice) {
        // Sends a relate-edit command that disables the relation, using the cluster id parsed from
        // itemDevice's temp data and the relation index; unlike relieveDeviceRemote it leaves
        // rela_type unchanged.
        showTimer();
        // Timestamp in whole minutes since the epoch; for example 1,700,000,000,000 ms / 1000 / 60
        // = 28,333,333, which fits in an int.
        Integer ts = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short masterDeviceNumber = 1;
        Short masterClusterIndentifier = Short.valueOf(itemDevice.getTempData());
        Byte masterDeviceLineNumber = 0x00;
        byte[] deviceUseCode = DeviceUtils.getDeviceUseCode("升温");
        Short command = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
        Integer controlState = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
        Byte rdevIndex = Byte.valueOf(itemDevice.getcDevIndex());
        CommandHexSpliceUtils.command_RelateEdit(mqttClient, publishTheme, masterDevice, performDevice, userID, ts, masterDeviceNumber,
                masterDeviceLineNumber, Integer.valueOf(homeID), masterClusterIndentifier,
                deviceUseCode,
                command, controlState, rdevIndex);
    }


    /**
     * Sends a relate command for the clicked relation. rel is stored in rela_type before sending,
     * so the type 7 reply can tell an enable from a delete. showTimer runs first, so even a quick
     * reply finds the timer to cancel.
     */
    public void relieveDeviceRemote(Device performDevice, Device masterDevice, Integer rel) {
        showTimer();
        rela_type = rel;
        Integer ts = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short masterDeviceNumber = 1;
        Byte masterDeviceLineNumber = 0x00;
        byte[] deviceUseCode = DeviceUtils.getDeviceUseCode("升温");
        // Byte.valueOf parses the stored index as a decimal string and accepts only -128 to 127;
        // other text throws NumberFormatException.
        Byte Index = Byte.valueOf(itemDevice.getcDevIndex());
        Integer isMainDevice = masterDevice.getIsMasterControl();
        //关联
        CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, performDevice, masterDevice, userID, ts, masterDeviceNumber,
                masterDeviceLineNumber, Integer.valueOf(homeID), rel,
                Index,
                deviceUseCode, isMainDevice);
    }

    //    拼接发布与订阅主题
    private void splicingTheme(String Mac) {

        // For a MAC of AB12 this gives "app/AB12" for sending and "device/AB12" for the replies
        // update() accepts.
        publishTheme = "app" + "/" + Mac;
        subscribeTheme = "device" + "/" + Mac;
    }


    //    显示加载框并开始超时计时
    private void showTimer() {
        // messageDialog is created in loadViewLayout and set to null only in onDestroy, so this
        // must not run after destruction.
        messageDialog.show();
        countDownTimer.start();
    }

    private void closeTimer() {
        // Cancelling prevents onFinish, so no timeout toast follows a reply; hide keeps the dialog
        // for the next command.
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.hide();
        }
    }
}
