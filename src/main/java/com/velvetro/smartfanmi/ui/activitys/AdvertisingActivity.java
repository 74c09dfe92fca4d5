/*
 * Shows a web page in a full-screen WebView and, when the user presses back, decides which screen
 * comes next. onCreate runs in a fixed order: processLogic creates the user DAO, getDataAgain
 * reads the "url" extra, findViewById binds the WebView, and loadViewLayout sets up and loads the
 * page. That order matters because initWebView needs both the bound view and the url. On back, a
 * first-start flag and the stored user record choose the next screen: home, data sync or gesture
 * lock.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

/**
 * 启动页广告第一次启动后   返回
 */
public class AdvertisingActivity extends BaseActivity {

    /**
     * Bound in findViewById, so findViewById must run before loadViewLayout, which uses it in
     * initWebView.
     */
    WebView wv_advertising_show;
    /**
     * Null when the starting intent has no "url" extra; initWebView then loads the fixed fallback
     * page instead.
     */
    String url;

    /**
     * Created in processLogic; onKeyDown uses it to load the stored record for the saved user id.
     */
    FamiUserDao famiUserDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        processLogic();
        getDataAgain();
        findViewById();
        loadViewLayout();

    }


    @Override
    protected void loadViewLayout() {
        initWebView();

    }

    @Override
    protected void findViewById() {
        wv_advertising_show = (WebView) findViewById(R.id.wv_advertising_show);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

        famiUserDao =  new FamiUserDao(this);
    }

    @Override
    protected void getDataAgain() {
        Intent intent = getIntent();
         // getStringExtra returns null when the extra is absent, so url stays null in that case.
         url = intent.getStringExtra("url");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                //第一次启动的异样
                SharedPreferences preferences = getSharedPreferences("IS_FIRST_START", Context.MODE_PRIVATE);
                // Defaults to true when the key was never written, so a fresh install takes the
                // routing branch below.
                boolean isFirstStart = preferences.getBoolean("IS_FIRST_START", true);
                if(isFirstStart){
                    String userId = SharePrefUtil.getString(this, "userId", null);
                    Log.e(TAG, "第一次启动");
                    // The lookup runs before the empty check on userId; when no record matches,
                    // user is null and the else branch at the end sends the user home.
                    FanmiUser user = famiUserDao.searchUsers(userId);
                    // No saved user id means nobody has logged in, so the home screen opens
                    // directly.
                    if(StringUtils.isEmptyOrNull(userId)){

                        Intent intent = new Intent(AdvertisingActivity.this,HomeActivity.class);
                        startActivity(intent);

                    }else {
                        if (user != null){
                            //没有手势密码则进入数据同步
                            if(StringUtils.isEmptyOrNull(user.getLock())){
                                Intent intent = new Intent(AdvertisingActivity.this,SyncDataActivity.class);
                                intent.putExtra("user_id",userId);//注册成功后保存的userId
                                intent.putExtra("user_uniquecode",user.getUuId());
                                startActivity(intent);
                            }else {
                                //有手势密码则设置首页手势密码
                                String lock = user.getLock();
                                // A set lock is passed on with tag "1" so the lock screen can
                                // check the gesture before going further.
                                Intent intent = new Intent(AdvertisingActivity.this, HomeLockActivity.class);
                                intent.putExtra("userLock",lock);
                                intent.putExtra("user_uniquecode",user.getUuId());
                                intent.putExtra("tag","1");
                                startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent(AdvertisingActivity.this,HomeActivity.class);
                            startActivity(intent);
                        }
                    }
                }

                // Every back press closes this screen. Returning without calling super skips the
                // default back handling, because finish has already been called.
                finish();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        WebSettings settings = wv_advertising_show.getSettings();
        settings.setJavaScriptEnabled(true); // 支持JS脚本
        settings.setUseWideViewPort(true); // 缩放到屏幕的大小
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true); // 支持缩放，默认为true
        settings.setBuiltInZoomControls(true); // 设置内置的缩放控件
        settings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        // Connectivity is checked once, at setup. When offline, cached pages are used even if
        // stale, and the network is tried only when nothing is cached.
        if (NetWorkUtils.isOnline(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存策略
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 离线时优先使用缓存
        }
        settings.setLoadsImagesAutomatically(true);
        //设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
        //开启DOM storage API功能
        settings.setDomStorageEnabled(true);

        if (url != null){
            wv_advertising_show.loadUrl(url);
        }else{
            wv_advertising_show.loadUrl("https://www.baidu.com/");
        }

        // 设置Web视图
        wv_advertising_show.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the page follows is handed to whatever app handles ACTION_VIEW.
                // Returning true stops the WebView from loading it itself.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no installed app can open the URL, the error is only logged and the ad
                    // page stays as it is.
                    Log.e(TAG, "no activity for url: " + url, e);
                }
                return true;
            }
        });
        wv_advertising_show.onResume(); // 激活WebView为活跃状态，能正常执行网页的响应
    }


}
