/*
 * Shows the device version update layout and nothing more; every BaseActivity hook is left empty.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;

/*
* 设备版本升级界面*/

public class DeviceVersionUpdateActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvice_version_update);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false, skipping the default handling in super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }
}
