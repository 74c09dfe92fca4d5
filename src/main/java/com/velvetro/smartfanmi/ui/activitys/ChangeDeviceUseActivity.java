/*
 * Shows a four-column grid of purposes a device can be switched to and hands the chosen one on to
 * ChangeNameSucceActivity. loadViewLayout builds the list from the device's model id. Model "24"
 * gets four fixed purpose ids. Model "4" keeps only its related ids among "17", "41", "42" and
 * "48". Any other model keeps its related ids among "1", "2", "4", "5", "6", "17", "41" and "42",
 * and gets "56" added when the firmware check passes. The device's current purpose is then removed
 * from the list. A debounced item tap writes the new purpose name and id into the Device, starts
 * the next screen and finishes this one. Click listeners are attached in onStart.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.util.AppMath;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.ui.adapter.PurposesAdapter;
import com.velvetro.smartfanmi.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更改用途
 */
public class ChangeDeviceUseActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlTitle;
    private RelativeLayout rlBack;
    private Button btnDetermine;//确定
    private RecyclerView rlvPurposesUse;
    private TextView titleUse;

    private DevicePurposeDao devicePurposeDao;
    private String categoryId;
    private List<String> categoryIds;
    private PurposeRelevanceDao purposeRelevanceDao;

    private Device device;
    private String pidMode;
    private List<String> pidModes;
    private DevicePurpose devicePurpose;//选中的用途
    private DevicePurpose devicePurposeUse;
    private String roomId;
    private PurposesAdapter purposesAdapter;
    List<DevicePurpose> devicePurposes;
    private String devicePurposeUseName;
    private ImageView iv_backward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is added to the ActivityManager singleton before its layout is inflated.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_duse_change);
        // Order matters: loadViewLayout uses titleUse and rlvPurposesUse from findViewById and
        // purposeRelevanceDao from initDatas, so both must run first.
        findViewById();
        initDatas();
        loadViewLayout();
    }

    public void initDatas() {
        purposeRelevanceDao = new PurposeRelevanceDao(this);
    }

    @Override
    protected void loadViewLayout() {
        // A fresh list is built on every call, so candidates never accumulate across calls.
        devicePurposes = new ArrayList<>();
        devicePurposeDao = new DevicePurposeDao(this);
        roomId = getIntent().getStringExtra("roomId");
        device = (Device) getIntent().getSerializableExtra("device");
        // The "device" extra must be present and carry a model id, because equals is called on
        // pidMode below.
        pidMode = device.getPidModel();
        pidModes = purposeRelevanceDao.getModelPurposeIds(pidMode);
        devicePurposeUseName = device.getDevicePurpose();
        //型号24使用固定的用途列表
        if (pidMode.equals("24")) {
            devicePurposes.add(devicePurposeDao.getPurposeIdToPurpose("17"));
            devicePurposes.add(devicePurposeDao.getPurposeIdToPurpose("30"));
            devicePurposes.add(devicePurposeDao.getPurposeIdToPurpose("39"));
            devicePurposes.add(devicePurposeDao.getPurposeIdToPurpose("57"));
        } else if (!pidMode.equals("4")) {
            for (int i = 0; i < pidModes.size(); i++) {
                DevicePurpose devicePurpose = null;
                switch (pidModes.get(i)) {
                    case "1":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "2":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "4":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "6":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "5":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "17":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "41":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "42":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                }
                // The null check skips ids that match no case, and also lookups that return null.
                if (devicePurpose != null) {
                    devicePurposes.add(devicePurpose);
                }
            }
            // The firmware version is passed as a char array; purpose "56" is appended only when
            // vsVersion(6, 1, 1, …) returns true.
            if (AppMath.vsVersion(6, 1, 1, device.getFirmVersion().toCharArray())) {
                devicePurposes.add(devicePurposeDao.getPurposeIdToPurpose("56"));
            }
        } else {
            // Model "4" uses a separate, shorter whitelist that admits "48", which the other
            // branch never admits.
            for (int i = 0; i < pidModes.size(); i++) {
                DevicePurpose devicePurpose = null;
                switch (pidModes.get(i)) {
                    case "17":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "41":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "42":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                    case "48":
                        devicePurpose = devicePurposeDao.getPurposeIdToPurpose(pidModes.get(i));
                        break;
                }
                if (devicePurpose != null) {
                    devicePurposes.add(devicePurpose);
                }
            }
        }
        // The current purpose is found by its stored name. Removal depends on DevicePurpose
        // equality with the listed items, and remove drops only the first match.
        devicePurposeUse = devicePurposeDao.searchDevicePurposeName(devicePurposeUseName);
        if (devicePurposes.contains(devicePurposeUse)) {
            devicePurposes.remove(devicePurposeUse);
        }

        purposesAdapter = new PurposesAdapter(this, devicePurposes);
        purposesAdapter.setDevicePurposeChecksOnClickListener(new PurposesAdapter.DevicePurposeChecksOnClickListener() {
            @Override
            public void OnCheck(int position) {
                // The bounds check ignores positions outside the current list, so a stale position
                // cannot throw here.
                if (devicePurposes != null && position < devicePurposes.size()) {
                    devicePurpose = devicePurposes.get(position);
                    // The title shows the choosename prefix followed by the checked purpose's
                    // name.
                    titleUse.setText(getResources().getString(R.string.choosename) + devicePurpose.getname());
                }
            }
        });
        purposesAdapter.setNoChecksOnClickListener(new PurposesAdapter.DevicePurposeNoChecksOnClickListener() {
            @Override
            public void onNoCheck() {
                // Unchecking clears the selection and restores the default prompt title.
                devicePurpose = null;
                titleUse.setText(getResources().getString(R.string.choose_purpose));
            }
        });
        purposesAdapter.setOnItemOnClickLIastener(new PurposesAdapter.OnItemOnClickListener() {
            @Override
            public void OnClick(int position) {
                // Debounce keyed on the tv_devicepurposename id with a 2000 ms window; a repeat
                // tap inside the window is only logged.
                if (ButtonUtils.isFastDoubleClick(R.id.tv_devicepurposename, 2000)) {
                    Log.i(" ", "1秒内多次被点击");
                } else {
                    Intent intent = new Intent();
                    // The old purpose name is captured before setDevicePurpose overwrites it, so
                    // the next screen receives the previous value.
                    intent.putExtra("beforeDevicePurpose", device.getDevicePurpose());
                    devicePurpose = devicePurposes.get(position);
                    device.setDevicePurpose(devicePurpose.getname());
                    Log.i(TAG, "用途Id:" + devicePurpose.getid());
                    // Concatenation with "" stores the purpose id on the device as a string.
                    device.setPurposeId("" + devicePurpose.getid());
                    intent.setClass(ChangeDeviceUseActivity.this, ChangeNameSucceActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("roomId", roomId);
                    // Here the "devicePurpose" extra holds the id, not the DevicePurpose object.
                    intent.putExtra("devicePurpose", devicePurpose.getid());
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the next screen does not
                    // return to the purpose grid.
                    finish();
                }
            }
        });

        // Four items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rlvPurposesUse.setLayoutManager(layoutManager);
        rlvPurposesUse.setAdapter(purposesAdapter);
        rlvPurposesUse.setItemAnimator(new DefaultItemAnimator());
        titleUse.setText(getResources().getText(R.string.choose_purpose));
        // With the confirm button hidden, an item tap is the visible way to commit a choice.
        btnDetermine.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // Called from onStart, so the listeners are set again on each start; each call simply
        // replaces the previous listener.
        rlBack.setOnClickListener(this);
        btnDetermine.setOnClickListener(this);
        iv_backward.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
            // Acts only when an item is checked. This branch passes the DevicePurpose object
            // itself as the "devicePurpose" extra and relaunches this same activity.
            case R.id.btn_forward:
                if (devicePurpose != null) {
                    device.setDevicePurpose(devicePurpose.getname());
                    device.setPurposeId(devicePurpose.getid());
                    Intent intent = new Intent();
                    intent.setClass(ChangeDeviceUseActivity.this, ChangeDeviceUseActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("devicePurpose", devicePurpose);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.iv_backward:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViewById() {
        rlTitle = (RelativeLayout) findViewById(R.id.deviceinformation_title_use);
        // These title views are looked up inside rlTitle, so they must be children of the
        // deviceinformation_title_use layout.
        titleUse = (TextView) rlTitle.findViewById(R.id.text_title);
        rlBack = (RelativeLayout) rlTitle.findViewById(R.id.rl_left_back);
        btnDetermine = (Button) rlTitle.findViewById(R.id.btn_forward);
        rlvPurposesUse = (RecyclerView) findViewById(R.id.rlv_purposes_use);
        iv_backward = rlTitle.findViewById(R.id.iv_backward);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, only the DAO reference is dropped.
        if (devicePurposeDao != null) {
            devicePurposeDao = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setListener();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }
}
