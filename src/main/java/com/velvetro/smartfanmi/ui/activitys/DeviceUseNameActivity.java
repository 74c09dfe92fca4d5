/*
 * Shows a device purpose's name in an editable field and, when the forward button is pressed,
 * copies the field text into the Device received through the launching intent and opens
 * ChangeNameSucceActivity with it. onCreate binds the view before loadViewLayout fills it from
 * intent extras, and onStart reattaches the header button listener each time the screen becomes
 * visible.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;

/**
 * 设备使用名称
 */
public class DeviceUseNameActivity extends TwoBaseActivity implements View.OnClickListener {

	private EditText useEtDName;
	/**
	 * Device, room id and purpose are read from the launching intent's extras in loadViewLayout;
	 * device is the object handed on to the next screen.
	 */
	private Device device;
	private String roomId;
	private DevicePurpose devicePurpose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_name_update);
		ActivityManager.getInstance().addActivity(this);
		// Must run before loadViewLayout, which writes into useEtDName.
		findViewById();
		loadViewLayout();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setListener();
	}

	@Override
	protected void getDataAgain() {
	}

	@Override
	protected void loadViewLayout() {
		device = (Device) getIntent().getSerializableExtra("device");
		roomId = getIntent().getStringExtra("roomId");
		devicePurpose = (DevicePurpose) getIntent().getSerializableExtra("devicePurpose");
		useEtDName.setText(devicePurpose.getname());
		// A value of 1 marks a master control device; the field is then read-only, so confirming
		// submits the purpose name shown unchanged.
		if (device.getIsMasterControl() == 1) {
			useEtDName.setFocusable(false);
			useEtDName.setEnabled(false);
		}
		setTitle(getResources().getText(R.string.device_updatename));
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
		useEtDName = (EditText) findViewById(R.id.et_deviceupdatename);
	}

	@Override
	protected void setListener() {
		btn.setVisibility(View.VISIBLE);
		btn.setTextColor(this.getResources().getColor(R.color.white));
		btn.setOnClickListener(this);
		btn.setText("确定");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_forward://确定
			if (null == device) {
				return;
			}
			if (useEtDName.getText() == null) {
				device.setDeviceName(useEtDName.getHint().toString());
			} else {
				device.setDeviceName(useEtDName.getText().toString());
			}
			device.setDeviceName(useEtDName.getText().toString());
			// The renamed device is passed on as a serializable extra under the key "device".
			Intent intent = new Intent();
			if (null != device) {
				intent.putExtra("device", device);
			}
			intent.setClass(this, ChangeNameSucceActivity.class);
			startActivity(intent);
			break;

		}

	}
}
