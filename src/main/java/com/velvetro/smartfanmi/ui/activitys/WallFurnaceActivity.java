/*
 * Drives the wall-furnace control screen. onCreate reads the device and room from the intent,
 * loads the temperature relation parameter, then builds the views and attaches WallViewFragment.
 * The fragment works with the public pool, DAO and parameter, and calls back here to switch state.
 * A click either starts a screen directly, goes through TimeAndOrderOperation (whose EventOutTime
 * event returns to onPushActivity), or leaves this screen through openAndLeave. The scheduler and
 * the pool live as long as the activity and are stopped in onDestroy.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.TimeAndOrderOperation;
import com.velvetro.smartfanmi.DeviceOperation.WallSinglePurposeOperation;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusForOfflineProgramActivity;
import com.velvetro.smartfanmi.ui.fragment.WallViewFragment;
import com.velvetro.smartfanmi.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 壁挂炉智能伴侣控制界面。Hosts WallViewFragment, which reads the DAOs, the pool and the
 * temperature relation parameter from here and flips the switch state through
 * updateSwicthCloseToOpen / updateSwicthOpenToClose.
 * Started with "device" and "roomId"; the relation screens come back with "wallRel" = true.
 * Its buttons open the furnace's own screens: timing, appointments and history (through
 * TimeAndOrderOperation, with the related collector), ignition time, gas coefficient, relation to
 * a collector, relation states, whole-home temperature control, diagnosis, network grouping, the
 * change to single purpose, and the linkage setting (with the furnace and its relation).
 */
public class WallFurnaceActivity extends BaseActivity {

    /**
     * A cached pool shared with the fragment. It also runs the purpose change off the main thread,
     * and onDestroy stops it from taking new tasks.
     */
    public ExecutorService threadPool = Executors.newCachedThreadPool();
    public DevicePurposeDao devicePurposeDao;
    /** 温度关联参数（功能码 1） */
    public RelevantParameter relTempParameter;

    /**
     * A single scheduled thread handed to the fragment; shutdownNow in onDestroy interrupts
     * whatever it is running.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Device wallDevice;
    private String roomId;
    private WallViewFragment wallViewFragment;

    private LinearLayout rlBg;
    private ImageView mIvBack;
    private TextView tvDevName;
    private TextView tvShowDeviceState;
    /**
     * Every id here gets this activity as its click listener in setListener, so a new button needs
     * both an entry here and a case in onClick.
     */
    private static final int[] BUTTONS = {R.id.btn_wall_timing, R.id.btn_wall_order, R.id.btn_wall_history,
            R.id.btn_wall_fire_time, R.id.btn_wall_fuel_gas, R.id.btn_wall_col, R.id.btn_wall_rel_state,
            R.id.btn_wall_rel_states, R.id.btn_wall_home_temp, R.id.btn_wall_diagnosis,
            R.id.btn_wall_net_grouping, R.id.btn_wall_single, R.id.btn_wall_linkage};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_furnace);
        // The intent must carry a Device under "device", because loadViewLayout dereferences it.
        wallDevice = (Device) getIntent().getSerializableExtra("device");
        roomId = getIntent().getStringExtra("roomId");
        devicePurposeDao = new DevicePurposeDao(this);
        // This runs before loadViewLayout, so relTempParameter is already set when the fragment is
        // attached.
        searchTempParameter();
        // findViewById comes before loadViewLayout, which writes the device name into tvDevName.
        findViewById();
        loadViewLayout();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        tvDevName.setText(wallDevice.getDeviceName());
        wallViewFragment = new WallViewFragment().newInstance(this);
        // The room id goes under "roomID", not "roomId", and is added to the arguments before the
        // commit.
        wallViewFragment.getArguments().putString("roomID", roomId);
        wallViewFragment.getArguments().putSerializable("device", wallDevice);
        wallViewFragment.setmContext(this);
        wallViewFragment.setscheduler(scheduler);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_wall_view, wallViewFragment).commit();
    }

    @Override
    protected void findViewById() {
        rlBg = (LinearLayout) findViewById(R.id.rl_controlbg);
        mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);
        tvDevName = (TextView) findViewById(R.id.tv_configdevice_titlename);
        tvShowDeviceState = (TextView) findViewById(R.id.tv_device_state);
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** 房间里与壁挂炉关联的温控采集设备，没有关联时为 null */
    private RelaDevices searchRelation() {
        // relaDevicesDao is not declared here; the lookup uses both the furnace id and roomId.
        return relaDevicesDao.getMDevicePurposeAlready(wallDevice.getDeviceId(), roomId);
    }

    /** 定时 "1"、预约 "2"、历史记录 "3"：壁挂炉是从设备，采集设备是主设备 */
    private void timeAndOrder(String functionOperation) {
        RelaDevices relaDevices = searchRelation();
        // With no relation, colDevice is null and the operation still gets the furnace as the
        // slave device.
        Device colDevice = relaDevices == null ? null : deviceDao.searchDevice(relaDevices.getMDevicesId());
        // Device flag "2" marks the furnace, and onPushActivity drops events that carry any other
        // flag.
        TimeAndOrderOperation.operation(AppContext.getInstance(), functionOperation, "2", colDevice, wallDevice, roomId);
    }

    /** 从自身回到壁挂炉界面的页面（关联设置、全屋温控、网络分组）会重新打开本页 */
    private void openAndLeave(Class<?> clazz, Intent intent) {
        // This screen finishes right after starting the target, so the back key does not return to
        // it.
        intent.setClass(this, clazz);
        intent.putExtra("device", wallDevice);
        startActivity(intent);
        finish();
    }

    /**
     * TimeAndOrderOperation 发出的页面跳转请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushActivity(EventOutTime event) {
        // Events that lack a bundle or a function flag, or that come from other device kinds, are
        // ignored.
        if (event.getBundle() == null || event.getFunctionFlag() == null || !"2".equals(event.getDeviceFlag())) {
            return;
        }
        if (event.getFunctionFlag().equals("DEVICE_TIME")) {
            pushActivity(DeviceTimingActivity.class, event.getBundle());
        } else if (event.getFunctionFlag().equals("DEVICE_ORDER")) {
            pushActivity(MakeAnAppointmentActivity.class, event.getBundle());
        } else if (event.getFunctionFlag().equals("DEVICE_HISTORY")) {
            // The history screen also gets roomID and, when one is stored, the gas coefficient as
            // gasConsum.
            Bundle bundle = event.getBundle();
            bundle.putString("roomID", roomId);
            // storedGasConsum runs on the main thread here, inside the event handler.
            Double gasConsum = storedGasConsum();
            if (gasConsum != null) {
                bundle.putDouble("gasConsum", gasConsum);
            }
            pushActivity(WallPowerHistoryActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_controldevice_back:
                finish();
                break;
            case R.id.btn_wall_timing:
                timeAndOrder("1");
                break;
            case R.id.btn_wall_order:
                timeAndOrder("2");
                break;
            case R.id.btn_wall_history:
                timeAndOrder("3");
                break;
            case R.id.btn_wall_fire_time: {
                Intent intent = new Intent(this, PowerFireTimeHistoryActivity.class);
                intent.putExtra("device", wallDevice);
                intent.putExtra("roomID", roomId);
                startActivity(intent);
                break;
            }
            case R.id.btn_wall_fuel_gas: {
                Intent intent = new Intent(this, WallFuelGasSettingActivity.class);
                intent.putExtra("device", wallDevice);
                Double gasConsum = storedGasConsum();
                if (gasConsum != null) {
                    // The same coefficient is passed under the key combustionTime for this screen.
                    intent.putExtra("combustionTime", gasConsum.doubleValue());
                }
                startActivity(intent);
                break;
            }
            case R.id.btn_wall_col: {
                Intent intent = new Intent(this, WallFurnaceColDeviceActivity.class);
                intent.putExtra("device", wallDevice);
                // The purpose record is looked up from the furnace's purpose id at the moment of
                // the click.
                intent.putExtra("devicePurpose", devicePurposeDao.getPurposeIdToPurpose(wallDevice.getPurposeId()));
                startActivity(intent);
                break;
            }
            case R.id.btn_wall_linkage: {
                Intent intent = new Intent(this, SettingDeviceLinkageActivity.class);
                intent.putExtra("device", wallDevice);
                intent.putExtra("relaDevices", searchRelation());
                startActivity(intent);
                break;
            }
            case R.id.btn_wall_rel_state: {
                Intent intent = new Intent(this, WallRelStateSettingActivity.class);
                intent.putExtra("device", wallDevice);
                startActivity(intent);
                break;
            }
            case R.id.btn_wall_rel_states:
                openAndLeave(WallRelStatesSettingActivity.class, new Intent());
                break;
            case R.id.btn_wall_home_temp:
                openAndLeave(WallTemperatureControlForHomeActivity.class, new Intent());
                break;
            case R.id.btn_wall_net_grouping:
                // Home id "-1" is the virtual hall, which cannot be grouped, so nothing opens.
                if ("-1".equals(wallDevice.getHomeId())) {
                    ToastUtils.show("虚拟馆无法网络分组");
                } else {
                    // Flag 3 is passed to NetGroupingActivity along with the device.
                    openAndLeave(NetGroupingActivity.class, new Intent().putExtra("flag", 3));
                }
                break;
            case R.id.btn_wall_diagnosis:
                // Network type -1 leads to the offline diagnosis screen with diagnosisType 1. Any
                // other type goes to the program diagnosis with the relation and mode 2.
                if (wallDevice.getDeviceNetworkType() == -1) {
                    Intent intent = new Intent(this, DeviceStatusForOfflineProgramActivity.class);
                    intent.putExtra("mDevice", wallDevice);
                    intent.putExtra("diagnosisType", 1);
                    startActivity(intent);
                } else {
                    goToDeviceStatusDiagnosisProgram(wallDevice, searchRelation(), 2);
                }
                break;
            case R.id.btn_wall_single:
                // changeDevicePurpose runs on the pool, not the main thread. On failure the toast
                // is posted back to the UI thread, and the screen finishes either way.
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!new WallSinglePurposeOperation(WallFurnaceActivity.this).changeDevicePurpose(wallDevice)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("用途更改失败");
                                }
                            });
                        }
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void getDataAgain() {
    }

    /**
     * 查询温度关联参数: the parameter whose function code, read as hexadecimal, is 1.
     */
    private void searchTempParameter() {
        List<RelevantParameter> relevantParameters = new RelevantParameterDao(this).getRelevantParameters();
        if (relevantParameters != null) {
            for (RelevantParameter parameter : relevantParameters) {
                // With radix 16, "1" and "01" both match and "0A" reads as 10. A non-hex code
                // throws NumberFormatException, and if several parameters match, the last one is
                // kept.
                if (Integer.parseInt(parameter.getFunCode(), 16) == 1) {
                    relTempParameter = parameter;
                }
            }
        }
    }

    /** 服务器上保存的燃气系数（每立方米燃烧的分钟数），没有保存时为 null */
    private Double storedGasConsum() {
        Bundle threshold = new DeviceDataOperation(this).syncBglThreshold(wallDevice.getDeviceSid());
        // Returns null when no threshold bundle or no gasConsum entry comes back. A value like
        // "12.5" becomes 12.5, and a non-number throws.
        return threshold == null || threshold.getString("gasConsum") == null ? null : Double.valueOf(threshold.getString("gasConsum"));
    }

    /**
     * Called by the fragment; it updates the in-memory device, the background, the state text and
     * the stored state together.
     */
    public void updateSwicthCloseToOpen() {
        wallDevice.setOpenState(true);
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tvShowDeviceState.setText(R.string.devicestate_areadly_on);
        deviceDao.updateDeviceState(wallDevice, true);
    }

    /**
     * This mirrors updateSwicthCloseToOpen for the off state.
     */
    public void updateSwicthOpenToClose() {
        wallDevice.setOpenState(false);
        rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
        tvShowDeviceState.setText(R.string.devicestate_areadly_off);
        deviceDao.updateDeviceState(wallDevice, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scheduler.shutdownNow();
        // shutdown lets a running purpose change finish, whereas the scheduler above is
        // interrupted.
        threadPool.shutdown();
    }
}
