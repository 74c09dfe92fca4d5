/*
 * Lets the user choose which related execution device a master controller treats as its priority
 * association, then sends that choice over MQTT and records it locally. onCreate binds the views,
 * and loadViewLayout reads the "device" and "showType" extras and builds the topics, the loading
 * dialog and the timeout timer. onStart's processLogic loads the candidate list into
 * ShowPerformAdapter, and onResume registers this activity as an observer and wires the row-click
 * selection. Submitting calls updateFirstRelDevice, which starts the timer and publishes a command
 * on "app/<mac>". A reply on "device/<mac>" arrives in update and goes through mHandler, which on
 * result code 0 writes the relation through firstRelationDeviceOperation and saves the chosen
 * device.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

/*
* 主机关联
* */

public class DesktopControllerSettingActivity extends BaseActivity implements IDeviceInfomationObserver {
    private final String TAG = DesktopControllerSettingActivity.class.getSimpleName();
    private ImageView iv_desktop_controller_back;
    private TextView tv_desktop_controller_summit;
    private RecyclerView rv_desktop_controller;
    /**
     * The master controller passed in the intent. Its mac id builds both topics, and a homeId of
     * "-1" marks it as not activated, which switches processLogic and onClick onto separate paths.
     */
    private Device device;
    private AppContext appContext;
    private ShowPerformAdapter showPerformAdapter;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private Dialog messageDialog;
    private CountDownTimer countDownTimer;
    private List<RelaDevices> relaDevicesList; // 当前设备的所有关联
    private List<Device> assPerformList;// 关联设备数据存储
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set in processLogic to the first list entry whose isAssociated is 1, and left null when
     * there is none. onClick uses null to tell a create (operate 1) from a modify (operate 2).
     */
    private Device firstDevice;// 优先关联执行设备数据存储
    /**
     * Stays null until a row is tapped. onClick treats null as "no user choice", and mHandler and
     * the command builders read it after submit.
     */
    private Device itemDevice;// 用户选择执行设备数据存储
    /**
     * Filled by splicingTheme: commands go out on publishTheme, and update only accepts replies
     * whose topic equals subscribeTheme.
     */
    private String subscribeTheme, publishTheme;
    /**
     * Message code that update uses to hand a device reply to mHandler.
     */
    private static final int WHAT_DEVICE_INFO_BACK = 1;
    /**
     * userID comes from shared preferences key "userId" and homeID from AppContext. homeID is
     * parsed with Integer.valueOf whenever a command is built, so it must hold digits.
     */
    private String userID, homeID;
    /**
     * Assigned in onClick just before updateFirstRelDevice. mHandler only applies a reply while it
     * is 1 or 2, so a reply that arrives before any submit gets the failure toast.
     */
    private Integer operate;// 1:创建优先，2：修改优先
    private FirstRelationDeviceOperation firstRelationDeviceOperation;
    private TextView tv_desktop_controller_title;
    /**
     * Overwritten from the intent in loadViewLayout. An exact match with "湿度" picks the humidity
     * title and anything else the temperature title, and the value also filters
     * getSyncFirstRelation.
     */
    private String showType = "温度";

    private TextView tv_desktop_controller_tips;
    private DevicePurposeDao devicePurposeDao;

    // 消息处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultCode;
            switch (msg.what) {
                case WHAT_DEVICE_INFO_BACK:
                    resultCode = msg.arg1;
                    // Only resultCode 0 counts as success. Any other code, or a reply that comes
                    // without a pending create or modify, ends in the same failure toast.
                    if (resultCode == 0) {
                        if (operate != null && (operate == 1 || operate == 2)) {
                            // 执行更新操作
                            boolean flag = firstRelationDeviceOperation
                                    .updateFirstRelationToThread(device, itemDevice);
                            // Cancelling here stops the four-second timer from also showing the
                            // timeout toast after a reply has already come back.
                            closeTimer();
                            if (flag) {
                                // The in-memory flag is saved to the device table only after the
                                // remote relation update returns true, and the screen closes only
                                // when that save also succeeds.
                                itemDevice.setIsAssociated(1);// 该条数据为当前已关联设备
                                boolean l = deviceDao.insertOrUpdate(itemDevice);
                                if (l) {
                                    ToastUtils.show("编辑指令发送成功");
                                    finish();
                                } else {
                                    ToastUtils.show("编辑指令发送失败");
                                }
                            } else {
                                ToastUtils.show("编辑指令发送失败");
                            }

                        } else {
                            ToastUtils.show("编辑指令发送失败");
                        }
                    } else {
                        ToastUtils.show("编辑指令发送失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_controller_setting);
        // Views must be bound before loadViewLayout, because it writes the title into
        // tv_desktop_controller_title.
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen reloads the list and builds a new
        // adapter.
        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run after onStart, so setListener sees the adapter that processLogic just created.
        // When no adapter was created, no row listener is installed.
        getDataAgain();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // On close, the first list entry is passed to checkSyncFirstRelation. This is the same
        // call the submit button makes when nothing was chosen.
        if (assPerformList != null && assPerformList.size() != 0) {
            Device device1 = assPerformList.get(0);
            firstRelationDeviceOperation.checkSyncFirstRelation(device, device1);
        }
        // Unregistering stops the service from calling update on this destroyed activity.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }

        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        // Notifies EventBus subscribers with the "CURRENT_PAGE" marker and no other data.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));

    }

    @Override
    protected void loadViewLayout() {
        appContext = AppContext.getInstance();
        // Both extras are read before use. showType has equals called on it, so it must be
        // present.
        device = (Device) getIntent().getSerializableExtra("device");
        showType = getIntent().getStringExtra("showType");
        if (showType.equals("湿度")){
            tv_desktop_controller_title.setText("湿度主控关联配置");
        }else {
            tv_desktop_controller_title.setText("温度主控关联配置");
        }
        // The topics must be built before any command is sent or any reply is matched.
        splicingTheme(device.getmMacId());
        userID = SharePrefUtil.getString(this, "userId", null);
        homeID = appContext.getHomeId();
        firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(this);
        devicePurposeDao = new DevicePurposeDao(this);
        messageDialog = DataInitDialog.createLoadingDialog(this, "正在上报数据...");
        // Total time is 2000*2 = 4000 ms, ticking every 1000 ms with no work per tick. If no reply
        // cancels it through closeTimer, onFinish hides the dialog and shows the timeout toast.
        countDownTimer = new CountDownTimer(2000 * 2, 1000) {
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
        tv_desktop_controller_summit = (TextView) findViewById(R.id.tv_desktop_controller_summit);
        iv_desktop_controller_back = (ImageView) findViewById(R.id.iv_desktop_controller_back);
        rv_desktop_controller = (RecyclerView) findViewById(R.id.rv_desktop_controller);
        tv_desktop_controller_title = (TextView) findViewById(R.id.tv_desktop_controller_title);
        tv_desktop_controller_tips = (TextView) findViewById(R.id.tv_desktop_controller_tips);
        linearLayoutManager = new LinearLayoutManager(this);
        // Candidates are listed vertically, one row per device.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_desktop_controller.setLayoutManager(linearLayoutManager);

        // Both clicks are dispatched by view id in onClick below.
        iv_desktop_controller_back.setOnClickListener(this);
        tv_desktop_controller_summit.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Not-activated master: candidates come from relation records found by deviceId, and each
        // record's S-device id is looked up in the device table. When there are no records only a
        // toast is shown, no adapter is set, and row selection stays unavailable.
        if (device.getHomeId().equals("-1")) {
            // 未激活的主控器，查看温度加湿，或加湿器
            relaDevicesList = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
            if (relaDevicesList.size() != 0) {
                assPerformList = new ArrayList<>();
                for (RelaDevices relaDevices : relaDevicesList) {
                    Device device = deviceDao.searchDevice(relaDevices.getSDevicesId());
                    assPerformList.add(device);

                }
                showPerformAdapter = new ShowPerformAdapter(assPerformList);
                rv_desktop_controller.setAdapter(showPerformAdapter);
            } else {
                ToastUtils.show("无数据");
            }

        } else {
            // Activated master: the relation operation supplies the list filtered by showType. A
            // null or empty result reveals the tips text, hides the list and closes the screen.
            assPerformList = firstRelationDeviceOperation.getSyncFirstRelation(device, showType);

            if (assPerformList == null || assPerformList.size() == 0) {
                tv_desktop_controller_tips.setVisibility(View.VISIBLE);
                rv_desktop_controller.setVisibility(View.INVISIBLE);
                ToastUtils.show("无关联");
                finish();
                return;
            }
            // Only the first flagged device is kept. For example, with flags [A=0, B=1, C=1],
            // firstDevice becomes B.
            for (int i = 0; i < assPerformList.size(); i++) {
                Device device = assPerformList.get(i);
                if (device.getIsAssociated() == 1) {
                    firstDevice = device;
                    break;
                }
            }

            showPerformAdapter = new ShowPerformAdapter(assPerformList);
            rv_desktop_controller.setAdapter(showPerformAdapter);
        }

    }

    @Override
    protected void setListener() {
        if (showPerformAdapter != null) {
            showPerformAdapter.setItemOnClick(new ItemOnClick() {
                @Override
                public void onClick(int position) {
                    // Selection works like a radio group. With [A=1, B=0], tapping B clears A and
                    // sets B, giving [A=0, B=1]. These flags change only the in-memory list until
                    // a successful reply saves itemDevice.
                    itemDevice = assPerformList.get(position);// 存储数据
                    for (Device device1 : assPerformList) {
                        if (!device1.getDeviceId().equals(itemDevice.getDeviceId())) {
                            device1.setIsAssociated(0);
                        }
                    }
                    // 当前点击的设为优先
                    itemDevice.setIsAssociated(1);
                    // With a single candidate, the tap just re-selects it, so the user is told how
                    // to remove the priority instead.
                    if (assPerformList.size() == 1) {
                        ToastUtils.show("如果想解除优先关联，请移动设备，再重新配置");
                    }

                    // Rebinds every row so each checkbox follows the updated flags.
                    showPerformAdapter.notifyDataSetChanged();// 刷新

                }
            });
        }
    }

    @Override
    protected void getDataAgain() {
        // When no service is held yet, it is fetched from AppContext and the activity is added as
        // an observer if the fetch returned one. When a service is already held, addOberver is
        // called again on each resume.
        if (mqttReceiveDeviceInformationService == null || appContext == null) {
            if (appContext != null) {
                mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
                if (mqttReceiveDeviceInformationService != null) {
                    mqttReceiveDeviceInformationService.addOberver(this);
                }
            }
        } else if (mqttReceiveDeviceInformationService != null && appContext != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false instead of passing the key to the
        // superclass.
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
            case R.id.tv_desktop_controller_summit:
                if (itemDevice != null) {// 用户有操作

                    // For a not-activated master, a submit with a chosen device sends nothing and
                    // leaves the screen open.
                    if (!device.getHomeId().equals("-1")) {
                        // 设备已激活才会执行本地操作
                        String s = checkDevicePurpose(itemDevice);

                        if (firstDevice != null) {
                            // 原来已经存储了第一关联
                            if (firstDevice.getDeviceId().equals(itemDevice.getDeviceId())) {
                                ToastUtils.show("已关联");
                                // 用户只是进行了修改，未更改
                            } else {
                                // 修改操作①发送指令，②存储新的服务器关联
                                operate = 2;
                                updateFirstRelDevice(operate, s);
                            }
                        } else {
                            // 创建操作,①指令发送，②存储服务器数据库
                            operate = 1;
                            updateFirstRelDevice(operate, s);
                        }
                    }


                } else {// 用户未操作，但数据正常，保存数据
                    // Without a tap, an existing first association just closes the screen.
                    // Otherwise the first candidate is synced as the default before closing.
                    if (firstDevice != null) {
                        finish();
                    } else {
                        if (assPerformList != null && assPerformList.size() != 0) {
                            Device device1 = assPerformList.get(0);
                            firstRelationDeviceOperation.checkSyncFirstRelation(device, device1);
                            finish();
                        } else {
                            ToastUtils.show("请先关联一个执行设备");
                        }
                    }

                }

                break;
        }
    }

    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        // Only replies on this master's "device/<mac>" topic with messageType "0" are forwarded.
        // Their resultCode string is parsed with Integer.valueOf, which throws on non-numeric
        // text.
        if (!StringUtils.isEmptyOrNull(subscribeTheme)) {
            if (subscribeTheme.equals(theme)) {
                String messageType = devcieMessageBody.getMessageType();
                int resultCode = 1;
                if (messageType != null) {
                    switch (messageType) {
                        case "0":
                            resultCode = Integer.valueOf(devcieMessageBody.getResultCode());
                            Message message = mHandler.obtainMessage();
                            message.arg1 = resultCode;
                            message.what = WHAT_DEVICE_INFO_BACK;
                            // The reply is handed to mHandler so the follow-up work runs on the
                            // main thread.
                            mHandler.sendMessage(message);
                            break;
                    }
                }
            }
        }
    }

    /**
     * For macId "AB12", this gives publishTheme "app/AB12" and subscribeTheme "device/AB12".
     */
    private void splicingTheme(String macId) {
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
    }

    private void updateFirstRelDevice(Integer operate, String s) {
        // The dialog and timer start before publishing, so either a reply through mHandler or the
        // timer's onFinish ends the wait.
        showTimer();
        Integer commandCode = AppContext.getCMD1();
        Short commandUnitCode = AppContext.getCMD2();
        // The byte index comes from the relation record for the chosen device in the master's
        // room, and the string is parsed with Byte.valueOf. The purpose name's use code is a hex
        // string that is turned into bytes.
        Byte zigBeedcIndex = Byte.valueOf(relaDevicesDao.getMDevicePurposeAlready(itemDevice.getDeviceId(), device.getRoomId()).getcDevIndex());
        //执行设备相关数据获取
        String name = devicePurposeDao.searchDevicePurposeName(itemDevice.getDevicePurpose()).getuseCode();

        // Byte.valueOf("1") gives 1, so the branch below sets the four following bytes from
        // whether the device is a humidifier or dehumidifier.
        Byte ucByte0 = Byte.valueOf(s);
        byte[] bytes = ByteUtil.hexStringToBytes(name);


        // 执行设备相关操作数据
        Byte ucByte1;
        Byte ucByte2;
        Byte ucByte3;
        Byte ucByte4;

        if (ucByte0 == 0) {
            // 当前执行设备不是加湿器或除湿器
            ucByte1 = (byte) 0x20;
            ucByte2 = (byte) 0x05;
            ucByte3 = (byte) 0x01;
            ucByte4 = (byte) 0x01;

        } else {
            // 当前执行设备为加湿器或除湿器
            ucByte1 = (byte) 0x5F;
            ucByte2 = 0x0F;
            ucByte3 = 0x05;
            ucByte4 = 0x1;

        }
        // Sent on the master's publishTheme with the chosen device's mac, operate (1 create or 2
        // modify) and the bytes assembled above.
        CommandHexSpliceUtils.command_First_Relate(mqttClient, publishTheme, device, itemDevice.getmMacId(), userID,
                commandCode, commandUnitCode, (byte) 0, Integer.valueOf(homeID),
                operate, zigBeedcIndex, bytes, ucByte0, ucByte1, ucByte2, ucByte3, ucByte4);
    }

    private void commandRelateEdit(String editData, Integer relateTaskEnable) {

        // Minutes since the epoch, truncated to int. For example, 120,000 ms becomes 120 s and
        // then 2 minutes.
        Long currentTimeMillis = System.currentTimeMillis() / 1000L / 60L;// 单位：分钟
        Integer relateTime = currentTimeMillis.intValue();
        Short atpType = (short) 1;//关联
        // Short.valueOf needs digits within the short range, and anything else throws. The purpose
        // name's first two characters select the use code bytes, so the name needs at least two
        // characters.
        Short atp = Short.valueOf(editData);
        byte[] devicePurpose = DeviceUtils.getDeviceUseCode(devicePurposeDao.getPurposeIdToPurpose(
                itemDevice.getPurposeId()).getname().substring(0, 2));
        Short cal = StaticConfig.DEVICE_COMMAND_FLOATVALUE;//精度

        Byte zigBeedcIndex = Byte.valueOf(relaDevicesDao.getMDevicePurposeAlready(itemDevice.getDeviceId(), device.getRoomId()).getcDevIndex());

        // 发送指令
        String toPublishTheme = "app/" + itemDevice.getmMacId();

        CommandHexSpliceUtils.command_RelateEdit(mqttClient, toPublishTheme, itemDevice, device, userID, relateTime, atpType,
                (byte) 0, Integer.valueOf(homeID), atp, devicePurpose, cal, relateTaskEnable, zigBeedcIndex);

        // 发送指令
        CommandHexSpliceUtils.command_RelateEdit(mqttClient, publishTheme, itemDevice, device, userID, relateTime, atpType,
                (byte) 0, Integer.valueOf(homeID), atp, devicePurpose, cal, relateTaskEnable, zigBeedcIndex);

    }

    /*
    * **********************************
    * 编辑关联
    * **********************************
    * */
    private void showRleaSettingDialog() {
        // Builds a dialog with a task value field and an on/off checkbox pair. Confirm sends the
        // edit through commandRelateEdit, and both buttons close the dialog and finish the
        // activity.
        final MaterialDialog setMaterialDialog;
        View view;
        final EditText et_first_rela_temp;
        final CheckBox cb_rela__task_on, cb_rela__task_off;
        setMaterialDialog = new MaterialDialog(this);
        setMaterialDialog.setTitle("编辑关联任务");
        view = View.inflate(this, R.layout.dialog_first_rela_edit, null);

        et_first_rela_temp = (EditText) view.findViewById(R.id.et_first_rela_temp);
        cb_rela__task_on = (CheckBox) view.findViewById(R.id.cb_rela__task_on);
        cb_rela__task_off = (CheckBox) view.findViewById(R.id.cb_rela__task_off);

        // Each click forces its own box on and the other off, so the two behave as a radio pair.
        cb_rela__task_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_rela__task_off.setChecked(false);
                cb_rela__task_on.setChecked(true);
            }
        });

        cb_rela__task_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_rela__task_off.setChecked(true);
                cb_rela__task_on.setChecked(false);
            }
        });


        setMaterialDialog.setContentView(view);
        setMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editData = et_first_rela_temp.getText().toString();
                // Empty input only shows a toast and keeps the dialog open.
                if (!StringUtils.isEmptyOrNull(editData)) {
                    Integer relateTaskEnable;
                    // The task counts as enabled only when the "on" box is checked. With neither
                    // box checked, the disabled constant is sent.
                    if (cb_rela__task_on.isChecked()) {
                        relateTaskEnable = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                    } else {
                        relateTaskEnable = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
                    }
                    // 发送指令
                    commandRelateEdit(editData, relateTaskEnable);
                    setMaterialDialog.dismiss();
                    finish();

                } else {
                    ToastUtils.show("任务值不能为空");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaterialDialog.dismiss();
                finish();

            }
        });

        setMaterialDialog.show();
    }

    /**
     * 判断从服务器获取到的名称，关联的是否为加湿器或除湿器<br>
     * '1':执行设备为加湿器或除湿器;<br>
     * '0':其他执行设备;<br>
     *
     * @param device1 当前执行设备
     * @return 加湿器或除湿器即为"1"，默认"0"
     */
    private String checkDevicePurpose(Device device1) {
        // Switching on a null purpose throws. Both "除湿器" and "加湿器" give "1", and any other string
        // falls through to "0".
        String purpose = device1.getDevicePurpose();
        String root = "0";
        switch (purpose) {
            case "除湿器":
                root = "1";
                break;
            case "加湿器":
                root = "1";
                break;
        }
        return root;

    }

    private void showTimer() {
        // Shows the shared loading dialog and starts the four-second countdown.
        messageDialog.show();
        countDownTimer.start();
    }

    private void closeTimer() {
        // Cancels the countdown before hiding the dialog. The dialog is hidden rather than
        // dismissed, so showTimer can reuse it, and it is only dismissed in onDestroy.
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.hide();
        }
    }

    /*
    * ******************
    * 适配器
    * ******************
    * */
    private class ShowPerformAdapter extends RecyclerView.Adapter {
        /**
         * Holds the list reference handed in by processLogic, so the flag changes made in
         * setListener appear here after notifyDataSetChanged.
         */
        private List<Device> assPerformList;
        private ItemOnClick itemOnClick;

        /**
         * Row clicks call this listener, which setListener installs in onResume.
         */
        private void setItemOnClick(ItemOnClick itemOnClick) {
            this.itemOnClick = itemOnClick;
        }

        public ShowPerformAdapter(List<Device> assPerformList) {
            this.assPerformList = assPerformList;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent and wrapped in a holder that caches its views.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_desktop_controller, null);
            ShowPerformViewHolder showPerformViewHolder = new ShowPerformViewHolder(inflate);
            return showPerformViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ShowPerformViewHolder showPerformViewHolder = (ShowPerformViewHolder) holder;
            Device device = assPerformList.get(position);

            // The row icon resource is chosen from the device's purposeId.
            int devPurImg = DevPurImgManage.getDevPurImg(device.getPurposeId());
            Drawable drawable = getResources().getDrawable(devPurImg);

            showPerformViewHolder.iv_item_desktop_controller.setImageDrawable(drawable);
            showPerformViewHolder.tv_item_desktop_controller_name.setText(device.getDeviceName());
            // Both states are set explicitly because recycled holders keep the previous row's
            // checkbox state.
            if (device.getIsAssociated() == 1) {
                // 已选中
                showPerformViewHolder.cb_item_desktop_controller.setChecked(true);

            } else {
                showPerformViewHolder.cb_item_desktop_controller.setChecked(false);
            }
            showPerformViewHolder.ll_item_desktop_controller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time goes to the activity. Since
                    // notifyDataSetChanged rebinds every row, each listener keeps the current
                    // index.
                    itemOnClick.onClick(position);
                }
            });


        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so it changes whenever processLogic supplies
            // a new list.
            return assPerformList.size();
        }

        /**
         * Caches the icon, name, checkbox and clickable container of one row.
         */
        private class ShowPerformViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_item_desktop_controller;
            private TextView tv_item_desktop_controller_name;
            private CheckBox cb_item_desktop_controller;
            private LinearLayout ll_item_desktop_controller;

            public ShowPerformViewHolder(View itemView) {
                super(itemView);
                iv_item_desktop_controller = (ImageView) itemView.findViewById(R.id.iv_item_desktop_controller);
                tv_item_desktop_controller_name = (TextView) itemView.findViewById(R.id.tv_item_desktop_controller_name);
                cb_item_desktop_controller = (CheckBox) itemView.findViewById(R.id.cb_item_desktop_controller);
                ll_item_desktop_controller = (LinearLayout) itemView.findViewById(R.id.ll_item_desktop_controller);
            }
        }
    }

    /**
     * Callback from the adapter to the activity, carrying the tapped row's position in
     * assPerformList.
     */
    private interface ItemOnClick {
        void onClick(int position);
    }
}
