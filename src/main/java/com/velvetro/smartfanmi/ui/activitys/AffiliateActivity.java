/*
 * Shows the affiliate price for the logged-in user. When the device is online, processLogic starts
 * a background request, and its outcome comes back to handler as one of three message codes. The
 * handler turns that code into the price text or a toast. When offline, the screen only shows a
 * toast.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 联盟: the screen that the drawer row rl_affiliate opens for a logged-in user. It asks
 * getAgencyPrice for the user and shows the price (获取加盟价格, Constants GET_AFFILIATE_PRICE_*).
 */
public class AffiliateActivity extends BaseActivity {

    private ImageView back_img;
    private TextView title_text;
    private TextView tv_affiliate_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must load before findViewById runs, and the views must be found before
        // setListener and processLogic touch them.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_affiliate);
    }

    @Override
    protected void findViewById() {
        back_img = (ImageView) findViewById(R.id.back_bar);
        title_text = (TextView) findViewById(R.id.title_bar);
        title_text.setText("联盟");
        tv_affiliate_price = (TextView) findViewById(R.id.tv_affiliate_price);
    }

    @Override
    protected void processLogic() {
        // When offline, no request starts and the price text keeps its layout default.
        if (NetWorkUtils.isOnline(this)) {
            getAgencyPrice();
        } else {
            ToastUtils.show("亲...请连接网络");
        }
    }

    @Override
    protected void setListener() {
        // Only the back arrow is wired, so onClick reacts to that view alone.
        back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_bar) {
            finish();
        }
    }

    /**
     * The request runs on a plain background thread; the answer reaches the screen through handler.
     */
    private void getAgencyPrice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject json = new JSONObject();
                // userID is not declared in this class; it is sent under the key pid_user.
                json.put("pid_user", userID);
                try {
                    JSONObject result = JSON.parseObject(LoginNet.getAgencyPrice(json));
                    // Any type value other than the success code is reported as a failure, with no
                    // price attached.
                    if (result.getIntValue("type") == Constants.GET_AFFILIATE_PRICE_SUCCESS) {
                        // The price string travels as msg.obj, so handleMessage receives it
                        // without any shared field.
                        handler.sendMessage(handler.obtainMessage(Constants.GET_AFFILIATE_PRICE_SUCCESS, result.getString("agencyPrice")));
                    } else {
                        handler.sendEmptyMessage(Constants.GET_AFFILIATE_PRICE_FAILED);
                    }
                } catch (XmlPullParserException | IOException | JSONException e) {
                    e.printStackTrace();
                    // Network and parse exceptions end as message 15000, which is kept apart from
                    // the server's failure answer.
                    handler.sendEmptyMessage(15000);
                }
            }
        }.start();
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GET_AFFILIATE_PRICE_SUCCESS:
                    tv_affiliate_price.setText("加盟价格: " + msg.obj);
                    break;
                case Constants.GET_AFFILIATE_PRICE_FAILED:
                    ToastUtils.show("获取加盟价格失败");
                    break;
                // 服务器连接超时
                case 15000:
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and returns false, so the key is not passed on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
