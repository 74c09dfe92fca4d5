/*
 * Shows the share-experience layout, whose one wired control is a back image that finishes the
 * activity; the hardware back key also finishes it. The hook methods are empty, and onCreate calls
 * only findViewById and setListener.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;

public class ShareExperienceActivity extends BaseActivity {

    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_experience);
        findViewById();
        setListener();
    }


    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        ivBack = (ImageView) findViewById(R.id.iv_share_back);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false, so the superclass never handles this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
