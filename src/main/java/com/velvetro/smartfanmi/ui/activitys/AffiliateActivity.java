package com.velvetro.smartfanmi.ui.activitys;

import com.velvetro.smartfanmi.base.BaseActivity;

/**
 * 联盟: the screen that the drawer row rl_affiliate opens for a logged-in user. The code names
 * no layout, view or request of its own, so it shows a plain empty screen.
 */
public class AffiliateActivity extends BaseActivity {

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }
}
