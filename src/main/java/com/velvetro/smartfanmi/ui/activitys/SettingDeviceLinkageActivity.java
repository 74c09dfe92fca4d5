/*
 * Lets the user turn on or off a linkage between the wall device passed in the launching intent
 * and another device in the same room, and asks the device over MQTT to confirm each change before
 * recording it through LinkageDeviceOperation. For a wall device with purpose ID "21", a
 * background task lists the purpose "41" devices in the room and checks the one already linked to
 * it. A row click leads, through an optional delay dialog and a confirm dialog, to
 * send_Linkage_Command, which publishes on app/<mac> and starts a three-second timeout. Replies
 * come through update on device/<mac>, are matched by the concatenated command IDs, and are passed
 * to the main-thread handler. The handler stops the timeout and, on result 0, deletes, updates or
 * adds the linkage according to sendCommandType. The check box is changed before sending and put
 * back by restoreItemCheckState, and the handler reads itemDevice and sendCommandType when the
 * reply arrives.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.window.SmartPopupWindow;

import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The activity is added as an observer of MqttReceiveDeviceInformationService in onResume and
 * removed in onDestroy, so device replies reach update only in between.
 */
public class SettingDeviceLinkageActivity extends BaseActivity implements
        IDeviceInfomationObserver {
    private ImageView iv_desktop_controller_back;
    private RecyclerView rv_desktop_controller;
    //上下文对象
    private AppContext appContext;
    //数据库
    private LinkageDeviceDao linkageDeviceDao;
    /**
     * Candidate rows filled by CheckDeviceRelevance; the adapter wraps this same list, so check
     * flags changed in the handler appear after notifyDataSetChanged. The list stays null when the
     * wall device's purpose ID is not "21".
     */
    private List<Device> linkValueList;

    //各变量设置
    private Dialog messageDialog;
    /**
     * Built by splicingThemeWall from the wall device's MAC: commands go to app/<mac>, and replies
     * are expected on device/<mac>.
     */
    private String wallPublishAppTheme, wallSubscribeDeviceTheme;
    /**
     * Decimal cmdID1 followed by decimal cmdID2 of the last command sent; a reply counts only when
     * its two IDs concatenate to this same string.
     */
    private String cmdID1_cmdID2_link;

    //订阅对象
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * Relation record from the intent: its device index is sent as the master index, its room ID
     * scopes the candidate query, and its device ID selects colDevice.
     */
    private RelaDevices relaDevices;
    /**
     * The wall device being edited; its MAC sets both topics, and its network type decides whether
     * a command may be sent.
     */
    private Device device;
    /**
     * Looked up from the relation's device ID; together with the wall device it keys the
     * stored-linkage lookup made on each row click.
     */
    private Device colDevice;
    /**
     * The row last clicked; the handler and restoreItemCheckState read it again when the reply or
     * timeout arrives.
     */
    private Device itemDevice;
    /**
     * Both are read once in loadViewLayout; homeId is sent in every MQTT command and in the server
     * delete.
     */
    private String userid;
    private Integer homeId;

    private ShowPerformAdapter showPerformAdapter;

    //异常状态的逻辑分区
    private byte anomalyLogic = 0;
    private TapsStateDao tapsStateDao;
    /**
     * Stored linkage between the wall device and colDevice found on the last click, or null if
     * none; null selects the add path. It is cleared after a successful delete or update.
     */
    private LinkageDeviceBean iteratorLinkageDeviceBean;

    //发送指令的类型
    private int sendCommandType = 0;
    private LinkageDeviceOperation linkageDeviceOperation;

    /**
     * Message code for a matched reply; the handler acts on no other value.
     */
    private static final int LINKAGE_WHAT = 0x1;


    /**
     * Three-second reply timeout, built in findViewById and started by showTimer after each
     * publish.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_rela_state_setting);
        findViewById();
        setListener();
        loadViewLayout();
        // Sets appContext, which onResume needs to find the MQTT service; without it no observer
        // is added and no reply is handled.
        processLogic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDataAgain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加订阅
        if (mqttReceiveDeviceInformationService != null && appContext != null) {
            // The service is kept from an earlier resume and is released only in onDestroy.
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            if (appContext != null) {
                // First resume: the service is fetched from the application context; if it is
                // still null, this screen receives no replies until a later resume.
                mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
                if (mqttReceiveDeviceInformationService != null) {
                    mqttReceiveDeviceInformationService.addOberver(this);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除应答
        if (mqttReceiveDeviceInformationService != null) {
            // Unregistering here stops the service from calling update on a destroyed activity.
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (countDownTimer != null) {
            // Cancelling stops onFinish from touching the dialog and the adapter after destroy.
            countDownTimer.cancel();
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (linkageDeviceOperation != null) {
            linkageDeviceOperation.onDestroy();
        }
    }

    @Override
    protected void loadViewLayout() {
        // userId may be null if it was never stored; it is passed as is into every command.
        userid = SharePrefUtil.getString(SettingDeviceLinkageActivity.this, "userId", null);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        // One loading dialog serves both the candidate query and the wait for a command reply.
        messageDialog = DataInitDialog.createLoadingDialog(SettingDeviceLinkageActivity.this, "正在上报数据...");
        linkageDeviceDao = new LinkageDeviceDao(this);
        tapsStateDao = new TapsStateDao(this);
        linkageDeviceOperation = new LinkageDeviceOperation(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            relaDevices = (RelaDevices) bundle.getSerializable("relaDevices");
            device = (Device) bundle.getSerializable("device");
            if (relaDevices != null && device != null) {
                // Topics must be set before any send or reply; update drops every message until
                // this runs.
                splicingThemeWall(device.getmMacId());
                String pid = device.getPurposeId();
                String roomId = relaDevices.getMDevicesIdRoomId();
                //采集设备
                colDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
                //确定房间内是否存在符合的设备
                new CheckDeviceRelevance().execute(pid, roomId);
            } else {
                // Without both extras there are no topics and no candidate query, so the list
                // stays empty.
                ToastUtils.show("缺少关键数据");
            }
        }
    }

    @Override
    protected void findViewById() {
        iv_desktop_controller_back = (ImageView) findViewById(R.id.iv_desktop_controller_back);
        rv_desktop_controller = (RecyclerView) findViewById(R.id.rv_desktop_controller);
        TextView tv_desktop_controller_title = (TextView) findViewById(R.id.tv_desktop_controller_title);
        tv_desktop_controller_title.setText(R.string.setting_menu_wall_linkage);

        // 3000 ms in total with 1000 ms ticks; only onFinish does work. It is built here, before
        // loadViewLayout, so it exists before any command can be sent.
        countDownTimer = new CountDownTimer(1000 * 3, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Timed out: the wait dialog is hidden and the check change made in the confirm
                // dialog is undone.
                messageDialog.cancel();
                restoreItemCheckState();
                ToastUtils.show("发送指令超时");
            }
        };
    }

    @Override
    protected void processLogic() {
        appContext = AppContext.getInstance();
    }

    @Override
    protected void setListener() {
        iv_desktop_controller_back.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity here without passing the key to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_desktop_controller_back:
                finish();
                break;
        }
    }

    @Override
    protected void getDataAgain() {
    }

    //数据的订阅
    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        //订阅主题：device/节点id
        if (StringUtils.isEmptyOrNull(wallSubscribeDeviceTheme)) {
            // With no topic, no command can have been addressed, so nothing can match.
            return;
        }
        // Only messages on this wall device's reply topic are considered.
        if (wallSubscribeDeviceTheme.equals(theme)) {
            String mCmdID1 = devcieMessageBody.getCmdID1();
            String mCmdID2 = devcieMessageBody.getCmdID2();
            String messageType = devcieMessageBody.getMessageType();
            // Only message type "0" is handled; every other type falls through the switch.
            switch (messageType) {
                case "0":
                    // Pairs the reply with the last command; for example, a command sent with
                    // cmdID1 28500000 and cmdID2 7 stored "285000007", and a reply carrying
                    // "28500000" and "7" matches.
                    if ((mCmdID1 + mCmdID2).equals(cmdID1_cmdID2_link)) {
                        int mResultCode = Integer.valueOf(devcieMessageBody.getResultCode());
                        Message message = handler.obtainMessage();
                        message.arg1 = mResultCode;
                        message.what = LINKAGE_WHAT;
                        // The handler is tied to the main thread, so the dialogs, toasts and
                        // adapter are touched there, whatever thread update runs on.
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    }

    /**
     * Created with no Looper argument while the activity is constructed, so it uses the main
     * thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean saveResult = false;
            switch (msg.what) {
                case LINKAGE_WHAT:
                    // A matched reply ends the wait first, so the timeout cannot also undo the
                    // check state.
                    closeTimer();
                    int arg = msg.arg1;
                    // Result 0 means the device accepted the command; only then is the server
                    // record changed, in the way sendCommandType selects.
                    if (arg == 0) {
                        switch (sendCommandType) {
                            case 1:
                                // Delete path: the row went from checked to unchecked; the stored
                                // linkage's key and the home ID are sent to the server.
                                saveResult = linkageDeviceOperation.deleteLinkageDataForServer(iteratorLinkageDeviceBean.getKeyID(), String.valueOf(homeId));
                                if (saveResult) {
                                    iteratorLinkageDeviceBean = null;
                                    ToastUtils.show("删除联动成功");
                                } else {
                                    ToastUtils.show("删除联动失败");
                                }
                                break;
                            case 2:
                                // Update path: the stored linkage is rewritten with the clicked
                                // device and the anomalyLogic taken from the stored task state.
                                saveResult = linkageDeviceOperation.updateLinkageDataForServer(iteratorLinkageDeviceBean.getKeyID(), itemDevice, device, colDevice, relaDevices, relaDevices, anomalyLogic);
                                if (saveResult) {
                                    iteratorLinkageDeviceBean = null;
                                    // On success only the clicked device stays checked and every
                                    // other row is unchecked, so at most one candidate shows as
                                    // linked.
                                    for (Device deviceData : linkValueList) {
                                        if (deviceData.getDeviceId().equals(itemDevice.getDeviceId())) {
                                            deviceData.setIsChecked(true);
                                        } else {
                                            deviceData.setIsChecked(false);
                                        }
                                    }
                                    ToastUtils.show("修改联动成功");
                                } else {
                                    ToastUtils.show("修改联动失败");
                                }
                                break;
                            case 3:
                                // Add path: no stored linkage existed, and anomalyLogic holds the
                                // delay entered in the delay dialog.
                                saveResult = linkageDeviceOperation.addLinkageDataForServer(itemDevice, device, colDevice, relaDevices, relaDevices, anomalyLogic);
                                if (saveResult) {
                                    ToastUtils.show("添加联动成功");
                                } else {
                                    ToastUtils.show("添加联动失败");
                                }
                                break;
                        }
                    } else {
                        // The device refused, so the row gets back the state it had before the
                        // confirm dialog.
                        restoreItemCheckState();
                        ToastUtils.show("与设备进行交互，返回值错误");
                    }
                    // This refreshes the list in every case, including error replies, so the
                    // current check state is shown.
                    showPerformAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    //异步 查询房间里面适合同步的数据
    private class CheckDeviceRelevance extends AsyncTask<String, Void, List<Device>> {
        @Override
        protected List<Device> doInBackground(String... params) {
            //进行查询，投入到适配器
            if (isCancelled()) {
                // A cancelled task runs onCancelled instead of onPostExecute, so no list is shown.
                return null;
            }
            // The two params are the wall device's purpose ID and the relation's room ID, in the
            // order loadViewLayout passes them.
            String paId = params[0];
            String roomId = params[1];
            // Only purpose ID "21" has a candidate query; for any other value linkValueList keeps
            // its earlier value, which is null on the first run.
            switch (paId) {
                case "21":
                    //查询插座
                    linkValueList = deviceDao.serarchForPidUse(roomId, "41");
                    if (linkValueList != null && linkValueList.size() != 0) {
                        Iterator<Device> iterator = linkValueList.iterator();
                        while (iterator.hasNext()) {
                            Device deviceData = iterator.next();
                            // A candidate linked to this wall device is checked, one linked to a
                            // different wall device is dropped, and one with no linkage stays
                            // unchecked. Removal goes through the iterator so the walk can go on.
                            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.tapsAndRoomToSearchLinkage(deviceData.getDeviceId(), deviceData.getRoomId());
                            if (linkageDeviceBean != null) {
                                if (linkageDeviceBean.getWallDeviceId().equals(device.getDeviceId())) {
                                    deviceData.setIsChecked(true);
                                } else {
                                    iterator.remove();
                                }
                            }

                        }
                    }
                    break;

            }
            // An empty list is returned as null, but onPostExecute decides by the field and not by
            // this value.
            if (linkValueList == null || linkValueList.size() == 0) {
                return null;
            } else {
                return linkValueList;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (messageDialog != null) {
                messageDialog.show();
            }
        }

        @Override
        protected void onPostExecute(final List<Device> relaDevices) {
            super.onPostExecute(relaDevices);
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            // The field is tested, not the result, so an empty but non-null list still gets an
            // adapter with no rows.
            if (linkValueList != null) {
                showPerformAdapter = new ShowPerformAdapter(linkValueList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(SettingDeviceLinkageActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_desktop_controller.setLayoutManager(layoutManager);
                rv_desktop_controller.setAdapter(showPerformAdapter);
                // Inside this block, relaDevices is the candidate list passed to onPostExecute and
                // hides the relation field.
                showPerformAdapter.setItemOnClick(new ItemOnClick() {
                    @Override
                    public void onClick(int position) {
                        // Clicks do nothing while the wall device's home ID is "-1".
                        if (!device.getHomeId().equals("-1")) {
                            // Reset first; if a dialog is cancelled later, the value stays 0, and
                            // no handler case acts on 0.
                            sendCommandType = 0;
                            itemDevice = relaDevices.get(position);
                            // The lookup uses the wall device and colDevice, not the clicked row,
                            // so its result decides between add and update or delete whichever row
                            // is clicked.
                            iteratorLinkageDeviceBean = linkageDeviceDao.searchWallIdAndmasterDeviceId(device.getDeviceId(), colDevice.getDeviceId());
                            // With no linkage yet, a delay is asked for first, and that dialog
                            // then opens the confirm dialog.
                            if (iteratorLinkageDeviceBean == null) {
                                //设置延时
                                showLinkDelaySettingDialog();
                            } else {
                                //更新联动数据
                                showDialogLinkageSetting();
                            }
                        }
                    }
                });
            } else {
                ToastUtils.showLong("没有其他执行设备可以联动！");
            }
        }
    }

    //延时参数设置
    private void showLinkDelaySettingDialog() {
        // The delay entered here becomes anomalyLogic and is sent only on the add path; the update
        // path replaces it with the stored task state.
        final MaterialDialog setMaterialDialog = new MaterialDialog(this);
        setMaterialDialog.setTitle("配置联动参数");
        View setDialogView = View.inflate(this, R.layout.dialog_linkage_setting, null);
        final EditText et_threshold_CombustionTime = (EditText) setDialogView.findViewById(R.id.et_linkage_delay);
        et_threshold_CombustionTime.setHint("请设置联动延时参数：范围是0到5分钟");
        TextView tv_threshold_CombustionTime_tips = (TextView) setDialogView.findViewById(R.id.tv_linkage_delay_tips);
        tv_threshold_CombustionTime_tips.setText("延时参数设定范围0到5分钟");
        final ImageView iv_threshold_CombustionTime_help = (ImageView) setDialogView.findViewById(R.id.iv_linkage_delay__help);
        iv_threshold_CombustionTime_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 selects the delay help text.
                showHelpWindow(iv_threshold_CombustionTime_help, 1);
            }
        });
        setMaterialDialog.setContentView(setDialogView);
        setMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is refused with a toast; a number outside 0 to 5 is refused and the
                // dialog stays open.
                String mSpTime = et_threshold_CombustionTime.getText().toString().trim();
                if (!StringUtils.isEmptyOrNull(mSpTime)) {
                    int mCombustionTime = Integer.parseInt(mSpTime);
                    if (mCombustionTime < 0 || mCombustionTime > 5) {
                        ToastUtils.show("延时参数的范围是0到5");
                        return;
                    }
                    // The range check passed, so the value fits a byte; for example, "3" gives
                    // anomalyLogic 3.
                    anomalyLogic = Byte.parseByte(mSpTime);
                    //添加操作数据
                    showDialogLinkageSetting();
                    // The confirm dialog opens before this one closes; cancelling it later still
                    // keeps the new anomalyLogic.
                    setMaterialDialog.dismiss();
                } else {
                    ToastUtils.show("不可以有空值");
                }

            }
        });

        // Touching outside does not close the dialog.
        setMaterialDialog.setCanceledOnTouchOutside(false);
        setMaterialDialog.show();
    }

    private void showDialogLinkageSetting() {
        // State sent for the secondary device: the stored tap state, or "1" when nothing is stored
        // or the stored state is "0". For example, stored "2" sends 2, and stored "0" sends 1.
        TapsStateBean deviceId1 = tapsStateDao.searchTapsDevices(itemDevice.getDeviceId());
        final String offState;
        if (deviceId1 == null || deviceId1.getState().equals("0")) {
            offState = "1";
        } else {
            offState = deviceId1.getState();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("尊敬的用户");
        final String relaState;
        // A checked row offers to turn the linkage off, and an unchecked row offers to turn it on.
        if (itemDevice.isChecked()) {
            relaState = "关闭";
        } else {
            relaState = "开启";
        }
        dialogBuilder.setMessage("您要把" + itemDevice.getDeviceName() + "与" + device.getDeviceName() + relaState + "联动控制吗？");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The check box changes before the device answers; restoreItemCheckState undoes it
                // if the send is refused or the device rejects it.
                if (relaState.equals("关闭")) {
                    itemDevice.setIsChecked(false);
                } else {
                    itemDevice.setIsChecked(true);
                }
                // With a stored linkage, turning off gives delete (type 1, command 0x01) and
                // turning on gives update (type 2, command 0x02). Without one, the result is add
                // (type 3, command 0x02).
                if (iteratorLinkageDeviceBean != null) {
                    if (relaState.equals("关闭")) {
                        sendCommandType = 1;
                        send_Linkage_Command(relaDevices.getcDevIndex(), offState, 0x01, anomalyLogic);
                    } else {
                        sendCommandType = 2;
                        // The stored task state string is parsed to a byte and replaces any delay
                        // entered earlier.
                        anomalyLogic = Byte.valueOf(iteratorLinkageDeviceBean.getTaskState());
                        send_Linkage_Command(relaDevices.getcDevIndex(), offState, 0x02, anomalyLogic);
                    }
                } else {
                    sendCommandType = 3;
                    send_Linkage_Command(relaDevices.getcDevIndex(), offState, 0x02, anomalyLogic);
                }
                dialog.dismiss();

            }
        });
        // Cancel closes without sending and leaves sendCommandType at 0.
        dialogBuilder.setNegativeButton("取消", null);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    //帮助页面
    private void showHelpWindow(ImageView anchor, int flaotType) {
        View flaotView = getLayoutInflater().inflate(R.layout.layout_flaot, null);
        TextView tv_flaot_text = (TextView) flaotView.findViewById(R.id.tv_flaot_text);
        String flaot = "";
        // Any type other than 1 shows the valve switch type text.
        if (flaotType == 1) {
            flaot = "联动延时参数设定描述";
        } else {
            flaot = "联动阀门开关类型参数设定描述";
        }
        tv_flaot_text.setText(flaot);
        SmartPopupWindow help = SmartPopupWindow.Builder.build(this, flaotView)
                .createPopupWindow();
        help.showAtAnchorView(anchor, 1, 0);
    }

    private void splicingThemeWall(String macid) {
        // For example, MAC AA01 gives app/AA01 for publishing and device/AA01 for replies.
        wallPublishAppTheme = "app" + "/" + macid;
        wallSubscribeDeviceTheme = "device" + "/" + macid;
    }

    private void showTimer() {
        // Shows the wait dialog and starts the timeout; a matched reply stops both through
        // closeTimer.
        messageDialog.show();
        countDownTimer.start();
    }

    private void closeTimer() {
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.cancel();
        }
    }

    /**
     * Works out the earlier state from sendCommandType: delete (1) started from a checked row and
     * add or update (3, 2) from an unchecked one, so 1 gives true and any other value gives false.
     */
    private void restoreItemCheckState() {
        // Puts back the check state the item had before the confirm dialog changed it.
        itemDevice.setIsChecked(sendCommandType == 1);
        showPerformAdapter.notifyDataSetChanged();
    }

    //查询可以截走的设备,还有是否绑定联动

    private class ShowPerformAdapter extends RecyclerView.Adapter {
        /**
         * The same list object as linkValueList, so the activity's changes to check flags show up
         * here.
         */
        private List<Device> relList;

        /**
         * Set once in onPostExecute right after construction; rows call it when clicked.
         */
        ItemOnClick itemOnClick;

        private void setItemOnClick(ItemOnClick itemOnClick) {
            this.itemOnClick = itemOnClick;
        }

        public ShowPerformAdapter(List<Device> relList) {
            this.relList = relList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View inflate = layoutInflater.inflate(R.layout.item_wall_rel_state, null);
            return new ShowPerformViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int positionItem) {
            ShowPerformViewHolder showPerformViewHolder = (ShowPerformViewHolder) holder;
            // The local name device hides the activity's wall device field inside this method.
            Device device = relList.get(positionItem);
            // The row image resource is chosen from the row's purpose ID.
            int aDefault = DevPurImgManage.getDevPurImg(device.getPurposeId());
            Drawable drawable = getResources().getDrawable(aDefault);
            showPerformViewHolder.iv_item_wall_rel_state_image.setImageDrawable(drawable);
            // The room name is looked up on each bind through the inherited famiRoomDao.
            FamiRoom room = famiRoomDao.searchRoom(device.getRoomId());
            showPerformViewHolder.tv_item_wall_rel_state_room.setText("房间：" + room.getRoomName());
            showPerformViewHolder.tv_item_wall_rel_state_device_name.setText("设备名：" + device.getDeviceName());
            // The check box follows isChecked on every bind, so flag changes show after
            // notifyDataSetChanged.
            if (device.isChecked()) {
                showPerformViewHolder.cb_item_wall_rel_state.setChecked(true);
            } else {
                showPerformViewHolder.cb_item_wall_rel_state.setChecked(false);
            }
            showPerformViewHolder.ll_item_wall_rel_state_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bound position to the activity's click handler, which reads the
                    // same list at that index.
                    itemOnClick.onClick(positionItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            return relList.size();
        }

        private class ShowPerformViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_item_wall_rel_state_image;
            private TextView tv_item_wall_rel_state_room;
            private TextView tv_item_wall_rel_state_device_name;
            private CheckBox cb_item_wall_rel_state;
            private LinearLayout ll_item_wall_rel_state_group;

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
     * Row-click callback from the adapter to the activity.
     */
    private interface ItemOnClick {
        void onClick(int position);
    }

    //数据的发送
    //发送联动指令
    public void send_Linkage_Command(String masterDeviceIndex, String secondDeviceState, Integer commandType, Byte anomalyLogic) {
        // Sending needs the phone online and the inherited MQTT client connected; otherwise the
        // check change is undone.
        Boolean netWorkType = getNetWorkType();
        if (netWorkType && mqttClient.isConnected()) {
            // With no wall device, nothing is sent, no timer starts, and the check state stays as
            // the confirm dialog set it.
            if (device != null) {
                // Network type -1 refuses with the device status message, only type 1 publishes
                // over MQTT, and any other type is refused.
                if (device.getDeviceNetworkType() == -1) {
                    restoreItemCheckState();
                    ToastUtils.show(getResources().getString(R.string.device_online));
                } else {
                    if (device.getDeviceNetworkType() == 1) {
                        //进行Mqtt发送同步报文
                        sendCorrelationMessage(device, itemDevice, masterDeviceIndex, commandType, secondDeviceState, anomalyLogic);
                    } else {
                        restoreItemCheckState();
                        ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
                    }
                }
            }
        } else {
            restoreItemCheckState();
            ToastUtils.show(getResources().getString(R.string.network_failed));
        }
    }

    //获取网络的状况
    private boolean getNetWorkType() {
        return NetWorkUtils.isOnline(this);

    }

    //发送联动指令
    private void sendCorrelationMessage(Device device, Device relaDeviceData, String masterDeviceIndex, Integer commandType, String secondDeviceState, Byte anomalyLogic) {
        // The same topic as wallPublishAppTheme.
        String avtivityMacTopic = "app" + "/" + device.getmMacId();
        // cmdID1 is whole minutes since the epoch; for example, 1,710,000,000,000 ms gives
        // 28,500,000, so two sends in the same minute share cmdID1.
        Long systemTime = System.currentTimeMillis() / 1000 / 60;
        Integer cmdID1 = Integer.valueOf((systemTime).toString());
        Short cmdID2 = AppContext.getCMD2();
        // Stored before publishing, so a reply that update receives can be paired with this
        // command.
        cmdID1_cmdID2_link = "" + cmdID1 + cmdID2;
        // The master index and the secondary state strings are parsed to bytes here.
        Byte masterDeviceIndexByte = Byte.valueOf(masterDeviceIndex);
        String macId = relaDeviceData.getmMacId();
        // Each command carries one secondary device.
        Byte secondDeviceCount = 1;
        Byte secondDeviceNeedByte = Byte.valueOf(secondDeviceState);
        CommandHexSpliceUtils.command_Linkage_Setting(mqttClient, avtivityMacTopic, device, userid, cmdID1, cmdID2, (byte) 0, homeId, commandType, masterDeviceIndexByte, macId, secondDeviceCount, secondDeviceNeedByte, anomalyLogic);
        // The timeout starts only after the publish call returns.
        showTimer();
    }
}
