/*
 * Resolves two linked devices, deviceMain and devicePower, and shows a list row for each relation
 * that has deviceMain on its C side. Either device may come from the intent. The other is found
 * through a stored relation with index "99", or by creating that relation when exactly one
 * candidate device of the matching type exists in the same home. A loading dialog covers this
 * setup. If deviceMain cannot be resolved, the activity finishes. Otherwise it builds list items
 * from the relations and room names, registers as an MQTT observer, and wires the adapter
 * listeners, which edit the items in place. The observer is removed again in onDestroy.
 */
package com.velvetro.smartfanmi.afire.ui.devicePurposeActivitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.BaseActivity;
import com.velvetro.smartfanmi.afire.ui.devicePurposeAdapters.DevicePurpose55Adapter;
import com.velvetro.smartfanmi.afire.ui.fireView.FireHProgressBar;
import com.velvetro.smartfanmi.afire.ui.pageModel.Purpose55AdapterItem;
import com.velvetro.smartfanmi.afire.ui.settingActivitys.RoomsTempRelationActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicePurpose55Activity extends BaseActivity implements IDeviceInfomationObserver {

    RecyclerView itemRelaList;
    DevicePurpose55Adapter relaItemAdapter;
    ImageView backIMG;
    ImageView setIMG;
    RelativeLayout background;
    List<Purpose55AdapterItem> relaItemModelList;      //关联列表的数据源
    /**
     * Position of the selected row; passed to the adapter at creation and updated on each room
     * tap.
     */
    int chosen = 0;
    private AppContext appContext;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private DeviceDao deviceDao;
    private RelaDevicesDao relaDevicesDao;
    private FamiRoomDao famiRoomDao;
    private Map<String, String> rooms;
    private DeviceDataOperation deviceDataOperation;
    private RelationLoadingServer loadingServer;
    //成员变量设备对象
    private Device deviceMain;        //本功能控制设备对象
    private Device devicePower;             //本机所使用的能效监测主板的对象
    private ZLoadingDialog messageDialog;     //数据通讯弹出对话框

    /**
     * When true, finding no relations only shows a toast instead of opening
     * RoomsTempRelationActivity again, so returning from that screen with nothing set does not
     * reopen it.
     */
    private boolean isRoomsTempBack = false;//是否从RoomsTempRelation界面返回的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_purpose55_main_activity);
        //创建成员变量设备对象
        Bundle bundle = this.getIntent().getExtras();
        deviceMain = (Device) bundle.get("deviceMain");//本功能控制设备对象
        devicePower = (Device) bundle.get("devicePower");          //本机所使用的能效监测主板的对象

        // The extra is unboxed with a (boolean) cast, so it must be a Boolean when present; if
        // absent, the default false is kept.
        Object isRoomsTempObject = bundle.get("roomsTemp");
        if (isRoomsTempObject != null) {
            isRoomsTempBack = (boolean) isRoomsTempObject;
        }

        relaDevicesDao = new RelaDevicesDao(DevicePurpose55Activity.this);
        deviceDao = new DeviceDao(DevicePurpose55Activity.this);
        famiRoomDao = new FamiRoomDao(DevicePurpose55Activity.this);
        loadingServer = new RelationLoadingServer(AppContext.getInstance());
        messageDialog = new ZLoadingDialog(this);//创建数据通讯弹出对话框
        messageDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(getResources().getColor(R.color.sys_bgcolor_b))//颜色
                .setHintText("初始化...")
                .setHintTextSize(12);
        deviceDataOperation = new DeviceDataOperation(this);
        // Shown here and dismissed either in the early exit below or at the end of onCreate.
        messageDialog.show();
        //判断设备对象是否存在
        if (deviceMain != null) {
            // Exactly one row with index "99" means the pair is already linked.
            List<RelaDevices> relas = relaDevicesDao.getRelasBySZIdAndIndex(deviceMain.getDeviceSid(), "99");
            if (relas != null && relas.size() == 1) {
                //已经有关联了
                RelaDevices rela = relas.get(0);
                // Replaces any devicePower passed in the intent with the device stored on the
                // relation's C side.
                devicePower = deviceDao.searchDeviceByDeviceSid(rela.getServerCDeviceID());
            } else if (relas == null || relas.size() == 0 || relas.size() > 1) {
                //大于1说明关联乱了 解除全部关联
                if (relas != null && relas.size() > 1) {
                    for (RelaDevices rela : relas) {
                        deviceDataOperation.relieveDeviceForServerThread(rela);
                    }
                }
                //没有关联那就关联
                //1.通过homeID和typeID查询设备能采
                List<Device> devices = deviceDao.serarchForPidUseAndHomeID(deviceMain.getHomeId(), "56");
                if (devices == null) {
                    //2-1.没有能采
                    Log.d("Fire_tag", "没有功率采集辅助设备");

                } else if (devices.size() == 1) {
                    //2-2.有一个能采，建立关联
                    devicePower = devices.get(0);
                    RelevantParameter relevantParameter = new RelevantParameter();
                    relevantParameter.setFunCode("9");
                    relevantParameter.setRelevantparm("分室控制器功率采集关联");     //备注信息的内容
                    // Saves the link under index "99", the same index queried above, so the next
                    // start finds it in the first branch.
                    loadingServer.saveRDataAndUpServer(devicePower, deviceMain, relevantParameter,
                            0, "20", "99");
                } else if (devices.size() > 1) {
                    //有重复
                }

            }


        }//end 中控不为空

        else if (devicePower != null) {

            //查找关联
            List<RelaDevices> relas = relaDevicesDao.getRelasBySCIdAndIndex(devicePower.getDeviceSid(), "99");
            if (relas != null && relas.size() == 1) {
                //已经有关联了
                RelaDevices rela = relas.get(0);
                deviceMain = deviceDao.searchDeviceByDeviceSid(rela.getServerZDeviceId());
            } else if (relas == null || relas.size() == 0 || relas.size() > 1) {
                //大于1说明关联乱了 解除全部关联
                if (relas != null && relas.size() > 1) {
                    for (RelaDevices rela : relas) {
                        deviceDataOperation.relieveDeviceForServerThread(rela);
                    }
                }
                //没有关联那就关联
                //1.通过homeID和typeID去查分室控制器
                List<Device> devicesWRelays = deviceDao.serarchForPidUseAndHomeID(devicePower.getHomeId(), "55");
                if (devicesWRelays == null) {
                    //2-1.无
                    Log.d("Fire_tag", "没有分室控制器设备");
                    ToastUtils.showLong("未检测到分室控制器设备");
                    // finish() does not return. deviceMain is still null, so the check below
                    // dismisses the dialog and returns.
                    finish();
                } else if (devicesWRelays.size() == 1) {
                    //2-2.有一个分室控制器，建立关联
                    deviceMain = devicesWRelays.get(0);
                    RelevantParameter relevantParameter = new RelevantParameter();
                    relevantParameter.setFunCode("9");
                    relevantParameter.setRelevantparm("分室控制器功率采集关联");     //备注信息的内容
                    loadingServer.saveRDataAndUpServer(devicePower, deviceMain, relevantParameter,
                            0, "20", "99");
                } else if (devicesWRelays.size() > 1) {
                    //有重复
                }
            }
        }

        // Reached when neither extra was given or no single candidate was found. Nothing after
        // this can run without deviceMain.
        if (deviceMain == null) {
            messageDialog.dismiss();
            finish();
            return;
        }
        //获取所有房间
        List<FamiRoom> famiRooms = famiRoomDao.searchRooms(deviceMain.getHomeId());
        // Maps roomId to roomName for this home. If two rooms share an id, the later one wins.
        rooms = new HashMap<>();
        //装入房间
        for (FamiRoom famiRoom : famiRooms) {
            rooms.put(famiRoom.getRoomId(), famiRoom.getRoomName());
        }
        //获取所有相对应关联
        List<RelaDevices> rDevices = relaDevicesDao.getRelationDevByCDID(deviceMain.getDeviceSid());
        // With no relations, the activity finishes after the toast or the jump. Execution still
        // continues below, where relaItemModelList has not been assigned.
        if (rDevices == null || rDevices.size() == 0) {
            //提示设置关联
            if (isRoomsTempBack) {
                ToastUtils.showLong("未检测到关联关系...");
            } else {
                //跳转到关联设置界面
                Bundle mainDeviceBundle = new Bundle();//创建中控设备对象bundle
                mainDeviceBundle.putSerializable("device", deviceMain);
                jumpActivity(this, RoomsTempRelationActivity.class, mainDeviceBundle);
            }

            finish();
        } else {
            relaItemModelList = new ArrayList<>();
            for (RelaDevices rela : rDevices) {
                Purpose55AdapterItem relaItem = new Purpose55AdapterItem();
                // Each row's room comes from the relation's Z device. A roomId missing from the
                // map gives a null room name.
                Device twoWayRelay = deviceDao.searchDeviceByDeviceSid(rela.getServerZDeviceId());
                relaItem.setRoomName(rooms.get(twoWayRelay.getRoomId()));
                relaItem.setLeftText("设定值:" + rela.getTempData() + "℃");
                // The room temperature text is a fixed string, not read from any device.
                relaItem.setRightText("室温:25℃");
                // tempData and controlState are stored as strings and parsed here, so a
                // non-numeric value throws NumberFormatException and aborts onCreate.
                relaItem.setProgressValue(Integer.parseInt(rela.getTempData()));
                relaItem.setTaskState(Integer.parseInt(rela.getControlState()));
                relaItemModelList.add(relaItem);
            }
        }
        appContext = AppContext.getInstance();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        // From here on, update receives MQTT messages until onDestroy removes this observer.
        mqttReceiveDeviceInformationService.addOberver(this);//注册一个到mqtt信息接收观察者进行接收
        initSrcAndListener();
        messageDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate and drops the reference.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    public void initSrcAndListener() {
        //背景
        background = findViewById(R.id.device_purpose55_main);
        //返回键
        backIMG = findViewById(R.id.device_purpose55_main_back);
        backIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        //设置键
        setIMG = findViewById(R.id.device_purpose55_main_set);
        setIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set();
            }
        });
        //关联列表
        itemRelaList = findViewById(R.id.device_purpose55_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        itemRelaList.setLayoutManager(llm);
        // The listeners below read the row position from the clicked view's tag and index
        // relaItemModelList with it.
        relaItemAdapter = new DevicePurpose55Adapter(this, relaItemModelList, true, chosen);

        relaItemAdapter.setListener(new DevicePurpose55Adapter.DevicePurpose55AdapterListener() {
            @Override
            public void onClickRoom(View v) {
                // The tag must hold an Integer; the unboxing cast fails otherwise.
                int idx = (int) v.getTag();
                Log.d("123456789", "onClickRoom: 点击房间" + idx);
                chosen = idx;
                relaItemAdapter.setChoose(chosen);
                relaItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChanged(FireHProgressBar fhpb, int progress, View v) {
                int idx = (int) v.getTag();
                Log.d("123456789", "onChanged: 下发编辑关联控制指令" + idx);
                // Only the in-memory item changes; notifyDataSetChanged redraws rows from it.
                Purpose55AdapterItem model = relaItemModelList.get(idx);
                model.setProgressValue(progress);
                model.setLeftText("设置值:" + progress + "℃");
                relaItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickOnOff(View v) {
                int idx = (int) v.getTag();//获取点击位置
                Log.d("123456789", "onClickOnOff: 点击任务开关按钮" + idx);
                Purpose55AdapterItem model = relaItemModelList.get(idx);
                // Example: state 1 or 2 becomes 3, and a second tap turns 3 into 1, so any start
                // state other than 3 settles into alternating between 3 and 1.
                int order = model.getTaskState();
                model.getProgressValue();
                //切换任务状态: 非3切换为3, 3切换为1
                if (order != 3) {
                    model.setTaskState(3);
                } else {
                    model.setTaskState(1);
                }
                relaItemAdapter.notifyDataSetChanged();
            }
        });
        itemRelaList.setAdapter(relaItemAdapter);

    }


    @Override
    public void update(String topic, DevcieMessageBody devcieMessageBody) {
        Log.d("123456789", "topic: " + topic + "\n devcieMessageBody: " + devcieMessageBody);
    }


    //点击事件处理方式
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                // back() finishes the activity. Returning false here skips super.onKeyDown for the
                // back key.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    private void set() {

    }

}
