/*
 * Shows a web page in a WebView, chosen by the "type" intent extra. With no extra it loads the
 * agreement page, "1" loads the first company page with its own title, and any other value loads
 * the second company page with another title. onCreate runs layout, view lookup, listener setup
 * and page loading in that order, because setListener and processLogic use the views bound in
 * findViewById. The back icon and the back key both close the screen.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.utils.StringUtils;

public class UserAgreementActivity extends BaseActivity {
    WebView wv_user_agreement;
    ImageView iv_commpany_back;
    TextView tv_user_agreement_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_useragreement);
    }

    @Override
    protected void findViewById() {
        wv_user_agreement = (WebView) findViewById(R.id.wv_user_agreement);
        iv_commpany_back = (ImageView) findViewById(R.id.iv_commpany_back);
        tv_user_agreement_title = (TextView) findViewById(R.id.tv_user_agreement_title);
    }

    @Override
    protected void processLogic() {
        // The extra may be absent; the empty-or-null check runs before type.equals, so the equals
        // call only sees a non-empty value.
        String type = getIntent().getStringExtra("type");
        wv_user_agreement.clearHistory();
        WebSettings webSettings = wv_user_agreement.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);
        // Text zoom is a percentage with 100 as the default, so 50 renders page text at half its
        // normal size.
        webSettings.setTextZoom(50);
        if (StringUtils.isEmptyOrNull(type)) {
            wv_user_agreement.loadUrl("http://agreement.example/mProtocol.jsp");
        } else {
            // Only the exact string "1" selects the first page; any other non-empty value, such as
            // "2", falls through to the second page.
            if (type.equals("1")) {
                //功能介绍
                tv_user_agreement_title.setText("功能介绍");
                wv_user_agreement.loadUrl("http://m.company.example/h-col-105.html");
            } else {
                tv_user_agreement_title.setText("公司介绍");
                //公司介绍
                wv_user_agreement.loadUrl("http://m.company.example/h-col-106.html");
            }
        }
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void setListener() {
        // The activity itself is the listener, and onClick below matches the icon's id.
        iv_commpany_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_commpany_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly, so it does not step back through pages in
        // the WebView; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
