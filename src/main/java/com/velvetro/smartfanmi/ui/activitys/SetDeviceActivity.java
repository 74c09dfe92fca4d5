/*
 * Shows the first step of adding a device to a room and forwards to ConfigDeviceActivity. The
 * roomId from the launching intent is carried on, together with homeId, as extras of the next
 * screen. The back icon and the hardware back key both close the page.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;

public class SetDeviceActivity extends BaseActivity{
    private static final String TAG = SetDeviceActivity.class.getSimpleName();
    private ImageView ivBack;
    private TextView tvDeviceName;
    private TextView tvNextPage;
    private String roomId;
    private String homeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_device);
        Log.i(TAG,"启动SetDeviceActivity");
        // Registers this instance with the shared ActivityManager through both addActivity and
        // addActivityCapture.
        ActivityManager.getInstance().addActivity(this);
        ActivityManager.getInstance().addActivityCapture(this);
        // Null if the launching intent has no roomId extra; it is passed on unchanged.
        roomId = getIntent().getStringExtra("roomId");//获取房间id
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
        getDataAgain();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        ivBack = (ImageView) findViewById(R.id.iv_device_bace);
        tvDeviceName = (TextView) findViewById(R.id.tv_setdevice_titlename);
        tvNextPage = (TextView) findViewById(R.id.tv_setdevice_nextstep);
    }

    @Override
    protected void setListener() {
       ivBack.setOnClickListener(this);
        // The next-step text has its own listener, so the activity's onClick only has to handle
        // the back icon.
        tvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("roomId",roomId);
                intent.putExtra("homeId",homeId);
                intent.setClass(SetDeviceActivity.this,ConfigDeviceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_device_bace:
                finish();
                break;
        }
    }

    @Override
    protected void getDataAgain() {

    }

    /**
     * The back key closes the page; other keys keep their default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //控制键盘的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击了返回键
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
