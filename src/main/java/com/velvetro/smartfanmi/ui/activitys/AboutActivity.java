/*
 * About screen whose rows open the function-introduction, company and custom pages through
 * UserAgreementActivity, open the feedback page for signed-in users, or close the screen. On
 * creation it looks up its views and records the app version in shared preferences. When a user id
 * is stored, it also loads that user's unique code from the local user database.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.AppVersion;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

public class AboutActivity extends BaseActivity {

    private RelativeLayout rlFunctionIntroduce;
    private RelativeLayout rlUserFeedBack;
    private RelativeLayout rlCompany;
    private RelativeLayout rlCustomMade;
    private ImageView im_exit;
    AppVersion appVersion;
    /**
     * Built when the activity object is created, before onCreate runs, and used only in
     * getDataAgain.
     */
    private FamiUserDao famiUserDao = new FamiUserDao(this);
    /**
     * Filled in by getDataAgain; user_uniquecode stays null when no user id is stored or no
     * matching user row exists.
     */
    private String app_version,
            app_system,
            userId,
            user_uniquecode
            ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutlayout);
        // Views must be found before any listener is attached; setListener runs later, in onStart.
        findViewById();
        getDataAgain();
        appVersion = AppVersion.getInstance();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so listeners are attached again each time the screen comes back; it
        // depends on findViewById having run in onCreate.
        setListener();
    }

    @Override
    protected void loadViewLayout() {

    }
    /**
     * 查询控件
     */
    @Override
    protected void findViewById() {
        rlFunctionIntroduce = (RelativeLayout) findViewById(R.id.rl_function_introduce);
        rlUserFeedBack = (RelativeLayout) findViewById(R.id.rl_userfeedback);
        rlCompany = (RelativeLayout) findViewById(R.id.rl_company);
        rlCustomMade = (RelativeLayout) findViewById(R.id.rl_custommade);
        im_exit = (ImageView) findViewById(R.id.iv_commpany_back);
    }
    /**
     *设置监听
     */
    @Override
    protected void setListener() {
        rlFunctionIntroduce.setOnClickListener(this);
        rlUserFeedBack.setOnClickListener(this);
        rlCompany.setOnClickListener(this);
        rlCustomMade.setOnClickListener(this);
        im_exit.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {
        app_version = String.valueOf(AppContext.versionName);
        app_system = "0";
        // Overwrites the stored app version each time the screen is created.
        SharePrefUtil.saveString(AboutActivity.this, "appversion",app_version);

        userId = SharePrefUtil.getString(AboutActivity.this, "userId", null);
        // Skips the database lookup when no user id is saved.
        if (!StringUtils.isEmptyOrNull(userId)) {
            FanmiUser user = famiUserDao.searchUserInfo(userId);
            if(user != null){
                user_uniquecode =  user.getUuId();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()){
            case R.id.rl_function_introduce:
                bundle = new Bundle();
                // The type extra selects the content UserAgreementActivity shows: 1 here, 2 for
                // the company row, and none for the custom-made row.
                bundle.putString("type", "1");
                pushActivity(UserAgreementActivity.class, bundle);
                break;
            case R.id.rl_userfeedback:
                // Feedback needs a signed-in user; otherwise the login screen opens and a toast
                // asks the user to log in first, leaving this screen on the back stack.
                if (isLogin()) {
                    Intent in = new Intent(this, FeedBackActivity.class);
                    startActivity(in);
                } else {
                    Intent in = new Intent(this, LoginActivity.class);
                    startActivity(in);
                    Toast.makeText(this, "亲,请先登录!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_company:
                bundle = new Bundle();
                bundle.putString("type", "2");
                pushActivity(UserAgreementActivity.class, bundle);
                break;
            case R.id.rl_custommade:
                bundle = new Bundle();
                pushActivity(UserAgreementActivity.class, bundle);
                break;
            case R.id.iv_commpany_back:
                Log.i("----->", "back");
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and returns false instead of passing the
        // event to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
