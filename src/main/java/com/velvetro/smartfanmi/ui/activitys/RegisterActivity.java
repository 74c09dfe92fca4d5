/*
 * Registers a user by phone number: the number is typed in or prefilled from the "phone" extra. It
 * is sent for verification only when the device is online and the number passes the empty check
 * and the mobile-number pattern. RegisterTask posts {"phoneNum": number} to the "registerVerify"
 * call off the main thread and parses the reply's type and userId. It maps the type to a message
 * constant, and the main-thread handler dismisses the loading dialog, then shows a toast or, on
 * success, opens PhoneCheckActivity with the number. The fields result, type, userId and user_name
 * are shared between the background task and the handler, and loadingDialog must be created by
 * onPreExecute before any message arrives.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private Button mRegister;
    private Dialog loadingDialog;
    private EditText et_name;
    private LinearLayout line_register;
    private String user_name;
    private String result = null;
    private String userId;
    private int type;

    private static final int REGISTER_CHECK_SUCCESS = 0;
    private static final int REGISTER_CHECK_FAILED = 1;
    private static final int USER_ACCOUNT_EXISTED = 2;
    private static final int EMAIL_EXISTED = 3;
    private static final int DATA_ERROR = 4;

    /**
     * Built with no looper argument while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch dialogs and toasts. Each case dismisses the dialog
     * created in RegisterTask.onPreExecute.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case REGISTER_CHECK_SUCCESS:
                    loadingDialog.dismiss();
                    Intent intent = new Intent(RegisterActivity.this, PhoneCheckActivity.class);
                    intent.putExtra("register_phone",user_name);
                    startActivity(intent);
                    finish();
                    Toast.makeText(RegisterActivity.this, "注册验证成功!", Toast.LENGTH_SHORT).show();
                    break;
                case REGISTER_CHECK_FAILED:
                    loadingDialog.dismiss();
                    Toast.makeText(RegisterActivity.this, "注册验证失败!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_ACCOUNT_EXISTED:
                    loadingDialog.dismiss();
                    Toast.makeText(RegisterActivity.this, "用户名已存在!", Toast.LENGTH_SHORT).show();
                    break;
                case EMAIL_EXISTED:
                    loadingDialog.dismiss();
                    Toast.makeText(RegisterActivity.this, "邮箱重复!", Toast.LENGTH_SHORT).show();
                    break;
                case DATA_ERROR:
                    loadingDialog.dismiss();
                    ToastUtils.show("数据异常!");
                    break;
                // Posted by RegisterTask's catch block for any exception in the request, the sleep
                // or building the JSON; shown with the server_timeout string.
                case 15000:
                    loadingDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerlayout);

        loadViewLayout();
        findViewById();
        setListener();

    }



    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        et_name = (EditText) findViewById(R.id.et_username);
        title = (TextView)findViewById(R.id.title_bar);
        title.setText("注册");
        back = (ImageView)findViewById(R.id.back_bar);
        mRegister = (Button) findViewById(R.id.btn_register_check);
        line_register = (LinearLayout) findViewById(R.id.ll_register);
        back.setOnClickListener(this);
        //获取传递来的手机号码填充到此页面上
        String phone = getIntent().getStringExtra("phone");
        // Prefill is skipped when no phone number was passed.
        if (!StringUtils.isEmptyOrNull(phone)) {
            et_name.setText(phone);
        }
    }

    @Override
    protected void setListener() {
        mRegister.setOnClickListener(this);
        line_register.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching blank space moves focus to the outer layout and hides the keyboard;
                // returning false lets the touch continue to other handlers.
                line_register.setFocusable(true);  //这句就是设置主线性布局可以聚焦了
                line_register.setFocusableInTouchMode(true);  //这句就是设置主线性布局触摸时可以聚焦了
                line_register.requestFocus();  //就是这句设置获取焦点了
                InputUtil.closeKeybord(RegisterActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bar:
                finish();
                break;
            case R.id.btn_register_check:
                // Connectivity is checked before any validation or request.
                if (NetWorkUtils.isOnline(this)) {
                    registerByMobile();
                } else {
                    ToastUtils.show("亲...请连接网络");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops a late reply from dismissing a dialog or starting
        // an activity after the screen is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 使用手机号进行注册
     */
    private void registerByMobile() {
        if(StringUtils.checkInput(et_name)) {
            // Requires 11 digits: a 1, then 3–9, then nine digits. "13912345678" passes;
            // "12912345678" fails on its second digit, and "1391234567" fails with only ten
            // digits. Input is trimmed first.
            if(StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$", et_name.getText().toString().trim())){
                user_name = et_name.getText().toString().trim();
                // user_name keeps the number so the success branch can pass it as
                // "register_phone".
                new RegisterTask().execute(et_name.getText().toString().trim());
            }else{
                ToastUtils.show("手机号码格式不正确!");
            }
        }else{
            ToastUtils.show("请不要留有空信息!");
        }
    }

    class RegisterTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created for each task and stored in the shared field the handler
            // dismisses.
            loadingDialog = DataInitDialog.createLoadingDialog(RegisterActivity.this,"验证中……");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNum", params[0]);

                result = LoginNet.reportingUserServer(jsonObject,"registerVerify");
                Log.d("Register",result);
                // Waits one second after the reply before parsing, so the loading dialog stays up
                // at least that long after the response.
                Thread.sleep(1000);
                // Runs on the background thread; it only posts handler messages, so no UI is
                // touched here.
                toJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    private void toJsonObject(){
        try {
            // A reply that is not valid JSON is caught below and becomes DATA_ERROR, not the
            // timeout message.
            JSONObject object = new JSONObject(result);
            // Missing keys leave type and userId at their previous values; type starts at 0.
            if(object.has("type")){
                type = JsonTools.getInt(object,"type");
                Log.i("type--->",""+type);
            }
            if(object.has("userId")){
                userId = JsonTools.getString(object,"userId");
                Log.i("userId--->",userId);
            }
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    private void getType(){
        // Maps server codes to messages: 80204 success, 80205 failed, 80202 user exists, 80203
        // email exists. Any other value, including 0, posts no message.
        switch (type){
            case 80204:
                handler.sendMessage(handler.obtainMessage(REGISTER_CHECK_SUCCESS));
                break;
            case 80205:
                handler.sendMessage(handler.obtainMessage(REGISTER_CHECK_FAILED));
                break;
            case 80202:
                handler.sendMessage(handler.obtainMessage(USER_ACCOUNT_EXISTED));
                break;
            case 80203:
                handler.sendMessage(handler.obtainMessage(EMAIL_EXISTED));
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes at key-down and returns false without passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
