package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.ui.fragment.WallViewFragment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 壁挂炉智能伴侣控制界面。Hosts WallViewFragment, which reads the DAOs, the pool and the
 * temperature relation parameter from here and flips the switch state through
 * updateSwicthCloseToOpen / updateSwicthOpenToClose.
 * Started with "device" and "roomId"; the relation screens come back with "wallRel" = true.
 */
public class WallFurnaceActivity extends BaseActivity {

    public ExecutorService threadPool = Executors.newCachedThreadPool();
    public DevicePurposeDao devicePurposeDao;
    /** 温度关联参数（功能码 1） */
    public RelevantParameter relTempParameter;

    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Device wallDevice;
    private String roomId;
    private WallViewFragment wallViewFragment;

    private LinearLayout rlBg;
    private ImageView mIvBack;
    private TextView tvDevName;
    private TextView tvShowDeviceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_furnace);
        wallDevice = (Device) getIntent().getSerializableExtra("device");
        roomId = getIntent().getStringExtra("roomId");
        devicePurposeDao = new DevicePurposeDao(this);
        searchTempParameter();
        findViewById();
        loadViewLayout();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        tvDevName.setText(wallDevice.getDeviceName());
        wallViewFragment = new WallViewFragment().newInstance(this);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_controldevice_back:
                finish();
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
                if (Integer.parseInt(parameter.getFunCode(), 16) == 1) {
                    relTempParameter = parameter;
                }
            }
        }
    }

    public void updateSwicthCloseToOpen() {
        wallDevice.setOpenState(true);
        rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
        tvShowDeviceState.setText(R.string.devicestate_areadly_on);
        deviceDao.updateDeviceState(wallDevice, true);
    }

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
        threadPool.shutdown();
    }
}
