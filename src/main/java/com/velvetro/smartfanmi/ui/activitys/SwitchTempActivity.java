/*
 * Shows the switch layout and looks up its switch image; the other setup hooks have empty bodies,
 * and the single onClick case only breaks. The back key finishes the activity and returns false.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;

public class SwitchTempActivity extends BaseActivity {

    private ImageView btn_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchtemp);

        // onCreate runs only findViewById and loadViewLayout; setListener and the other hooks are
        // not called here.
        this.findViewById();
        this.loadViewLayout();
    }

    @Override
    protected void findViewById() {
        btn_switch = (ImageView) this.findViewById(R.id.iv_control_deviceswitch);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_control_deviceswitch:
            {
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and reports the key as unhandled by returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
