/*
 * Runs a phone-number password reset: the user requests a verification code, then submits a new
 * password with that code. getCode starts a 120-second countdown on the code button through a
 * Timer and sends the phone number in GetCodeTask. reSetPass checks the fields locally, hashes the
 * password with Md5Tools and sends it in GetPassTask. Both tasks store the raw reply in the shared
 * result field, parse its integer "type" into the shared type field, and post what-codes to
 * handler. On the UI thread, handler then dismisses the loading dialog, shows a toast or closes
 * the screen.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.velvetro.smartfanmi.utils.EmojiFilter;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面类，继承BaseActivity
 */
public class ShoppingForgetPassActivity extends BaseActivity {
    private EditText et_name;
    private EditText et_pass;
    private EditText et_code;
    private EditText et_again_pass;
    private Button mForget;
    private TextView getCheckCode;
    /**
     * Seconds left in the code countdown. getCode sets it to 120 and each GET_CODE message
     * decrements it on the UI thread; at 0 the button is restored.
     */
    private int timeCount;
    /**
     * Posts GET_CODE every 1000 ms while a countdown runs; it is cancelled and nulled when the
     * count runs out or in onDestroy.
     */
    private Timer timer;
    private LinearLayout line_forget;
    private String user_name;
    private String user_pass;
    private String user_again_pass;
    private String user_code;
    /**
     * md5Pass1 is the hash sent as newPwd; reSetPass fills it before starting GetPassTask, which
     * reads it on the worker thread.
     */
    private String md5Pass1, md5Pass2;
    /**
     * Raw server reply written by whichever task ran last, then parsed on that same worker thread
     * by toJsonObject or toJsonObjectResult.
     */
    private String result = null;
    /**
     * Last "type" value parsed from a reply; getType maps it to a handler message, and it keeps
     * its old value when a reply has no "type".
     */
    private int type;
    /**
     * Created only in GetPassTask.onPreExecute, so it is null until the first submit; every
     * handler branch checks it before dismissing.
     */
    private Dialog loadingDialog;
    private ImageView back;
    private TextView title;

    private static final int SET_PASS_SUCCESS = 0;//重置成功
    private static final int SET_PASS_FAILED = 1;//重置失败
    private static final int CODE_ERROR = 2;//验证码错误
    private static final int USER_NON_EXIST = 3;//用户不存在
    private static final int GET_CODE = 4;//验证码倒计时
    private static final int DATA_ERROR = 5;//数据异常

    /**
     * 异步消息处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_PASS_SUCCESS:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    finish();
                    Toast.makeText(ShoppingForgetPassActivity.this, "重置密码成功!", Toast.LENGTH_SHORT).show();
                    break;
                case SET_PASS_FAILED:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(ShoppingForgetPassActivity.this, "重置密码失败!", Toast.LENGTH_SHORT).show();
                    break;
                case CODE_ERROR:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(ShoppingForgetPassActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_NON_EXIST:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(ShoppingForgetPassActivity.this, "该用户不存在!", Toast.LENGTH_SHORT).show();
                    break;
                case GET_CODE://验证码倒计时
                    // Trace: getCode sets 120 and the first tick arrives at once, showing 120 and
                    // leaving 119; the tick that shows 1 leaves 0, and the next tick takes the
                    // else branch, so a countdown shows 120 values.
                    if (timeCount > 0) {
                        String timeCountStr = "<font color=#ff0000>" + timeCount + "</font>秒后重新获取";
                        getCheckCode.setText(Html.fromHtml(timeCountStr));
                        timeCount--;
                        getCheckCode.setEnabled(false);
                    } else {
                        getCheckCode.setEnabled(true);
                        getCheckCode.setText("获取验证码");
                        timer.cancel();
                        timer = null;
                    }
                    break;
                // What-code posted by either task's catch block when the request, logging or
                // parsing throws; it shows the server_timeout string resource.
                case 15000:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
                case DATA_ERROR://数据异常
                    if (loadingDialog != null) loadingDialog.dismiss();
                    ToastUtils.show("数据异常!");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before findViewById can find the views, and
        // setListener needs the fields that findViewById fills.
        setContentView(R.layout.activity_shoppingforgetpass);
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        et_name = (EditText) findViewById(R.id.et_username_forgetpass);
        et_pass = (EditText) findViewById(R.id.et_password_forgetpass);
        et_again_pass = (EditText) findViewById(R.id.et_password_new_forgetpass);
        et_code = (EditText) findViewById(R.id.et_yzm_forgetpass);
        back = (ImageView) findViewById(R.id.iv_forgetPass_back);
        mForget = (Button) findViewById(R.id.btn_forgetpass);
        getCheckCode = (TextView) findViewById(R.id.getcheckcode_forgetpass);
        line_forget = (LinearLayout) findViewById(R.id.ll_forget);
    }

    @Override
    protected void setListener() {
        mForget.setOnClickListener(this);
        back.setOnClickListener(this);
        getCheckCode.setOnClickListener(this);
        // Touching the background moves focus off the edit texts and hides the keyboard; returning
        // false leaves the touch unconsumed.
        line_forget.setOnTouchListener(new View.OnTouchListener() {			//layout添加手势事件

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                line_forget.setFocusable(true);
                line_forget.setFocusableInTouchMode(true);
                line_forget.requestFocus();
                InputUtil.closeKeybord(ShoppingForgetPassActivity.this);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgetpass:
                // Both network actions are gated on connectivity; offline, only a toast is shown
                // and no task starts.
                if (NetWorkUtils.isOnline(this)) {
                    reSetPass();
                } else {
                    ToastUtils.show("亲...请连接网络");
                }
                break;
            case R.id.iv_forgetPass_back:
                finish();
                break;
            case R.id.getcheckcode_forgetpass:
                if (NetWorkUtils.isOnline(ShoppingForgetPassActivity.this)) {
                    getCode();
                } else {
                    ToastUtils.show("亲...请连接网络");
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }

    /**
     * 重置密码
     */
    private void reSetPass() {
        // Checks run in a fixed order and the first failure picks the toast: all fields filled,
        // phone pattern, both passwords at least 6 chars, the EmojiFilter result true for both, no
        // spaces, passwords equal, code exactly 6 chars.
        if (StringUtils.checkInput(et_name) && StringUtils.checkInput(et_pass) && StringUtils.checkInput(et_again_pass) && StringUtils.checkInput(et_code)) {
            // Eleven digits starting with 1 whose second digit is 3 to 9: 13812345678 passes,
            // 12812345678 and 1381234567 fail.
            if (StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$", et_name.getText().toString().trim())) {
                if (et_pass.getText().toString().length() >= 6 && et_again_pass.getText().toString().length() >= 6) {
                    if (EmojiFilter.containsEmoji(et_pass.getText().toString()) && EmojiFilter.containsEmoji(et_again_pass.getText().toString())) {
                        // lastIndexOf(" ") < 0 means no space anywhere in either password, so
                        // trimming below cannot remove spaces from an accepted password.
                        if (et_pass.getText().toString().lastIndexOf(" ") < 0 && et_again_pass.getText().toString().lastIndexOf(" ") < 0) {
                            if (et_pass.getText().toString().equals(et_again_pass.getText().toString())) {
                                if (et_code.getText().toString().length() == 6) {
                                    user_name = et_name.getText().toString().trim();
                                    user_pass = et_pass.getText().toString().trim();
                                    user_again_pass = et_again_pass.getText().toString().trim();
                                    user_code = et_code.getText().toString().trim();
                                    md5Pass1 = Md5Tools.encryption(user_pass);
                                    md5Pass2 = Md5Tools.encryption(user_again_pass);
                                    // Only the phone number goes in as a task parameter; the hash
                                    // and code are read from fields by the worker thread.
                                    new GetPassTask().execute(et_name.getText().toString().trim());
                                } else {
                                    ToastUtils.show("验证码格式不正确!");
                                }
                            } else {
                                ToastUtils.show("两次密码不一致!");
                            }
                        } else {
                            ToastUtils.show("密码不能包含空格!");
                        }
                    } else {
                        ToastUtils.show("密码不能包含特殊字符!");
                    }
                } else {
                    ToastUtils.show("密码长度不能低于6位!");
                }

            } else {
                ToastUtils.show("手机号格式不正确!");
            }
        } else {
            ToastUtils.show("请不要留有空信息!");
        }
    }

    /**
     * 重置密码请求类
     */
    class GetPassTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts; only the handler's result,
            // error and timeout cases dismiss it.
            loadingDialog = DataInitDialog.createLoadingDialog(ShoppingForgetPassActivity.this, "重置密码中……");//加载对话框
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject object = new JSONObject();
                object.put("phoneEmail", params[0]);//获取用户手机号
                object.put("newPwd", md5Pass1);//密码
                object.put("captcha", user_code);//验证码
                // The "setPwd" action carries the phone number, the hashed password and the code
                // as one JSON object.
                result = LoginNet.reportingUserServer(object, "setPwd");
                Log.d("GetPass", result);
                // Delays parsing by one second; an InterruptedException here also ends in the
                // timeout message.
                Thread.sleep(1000);
                // Parses result and posts the matching message, or DATA_ERROR for anything
                // unrecognised.
                toJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    private void getCode() {
        if (StringUtils.checkInput(et_name)) {
            if (StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$", et_name.getText().toString().trim())) {
                // Timer with 0 delay and a 1000 ms period, so the button turns disabled right away
                // and the countdown runs for about two minutes.
                timeCount = 120;//读秒变量
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(GET_CODE);
                    }
                }, 0, 1000);
                // The countdown starts before the request and runs whatever the server replies.
                new GetCodeTask().execute(et_name.getText().toString().trim());
            } else {
                ToastUtils.show("请确认您的手机号是否正确!");
            }
        } else {
            ToastUtils.show("请先填写手机号码!");
        }
    }

    /**
     * 获取验证码请求类
     */
    class GetCodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject object = new JSONObject();
                object.put("phoneEmail", params[0]);//获取输入手机号
                // The "getVerify" action sends only the phone number.
                result = LoginNet.reportingUserServer(object, "getVerify");
                Log.d("GetCode", result);
                // Unlike GetPassTask, parse failures here post nothing and any type value is
                // passed straight to getType.
                toJsonObjectResult();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    /**
     * 销毁计时器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is only cancelled while the countdown is still running; when the count has run
        // out, the handler already cancelled it.
        if (timer != null && timeCount > 0) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // A null token clears every pending message, so queued countdown ticks or toasts are
            // not handled after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Accepts only the four type values getType knows; a missing "type", any other value or
     * unparseable JSON posts DATA_ERROR. Example: {"type":80002} posts CODE_ERROR and shows the
     * code-error toast.
     */
    private void toJsonObject() {
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("type")) {
                type = JsonTools.getInt(object, "type");
                Log.i("type--->", type + "");
            }
            if (object.has("type") && (type == 80500 || type == 80501 || type == 80002 || type == 80003)) {
                getType();
            } else {
                handler.sendEmptyMessage(DATA_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }
    /**
     * Parse failures are only logged; a reply without "type" leaves the previous value in type,
     * initially 0, which getType ignores.
     */
    private void toJsonObjectResult() {
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("type")) {
                type = JsonTools.getInt(object, "type");
                Log.i("type--->", type + "");
            }
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据type发送消息
     */
    private void getType() {
        // Maps 80500, 80501, 80002 and 80003 to the four result messages; any other value posts
        // nothing.
        if (type == 80500) {
            handler.sendMessage(handler.obtainMessage(SET_PASS_SUCCESS));
        } else if (type == 80501) {
            handler.sendMessage(handler.obtainMessage(SET_PASS_FAILED));
        } else if (type == 80002) {
            handler.sendMessage(handler.obtainMessage(CODE_ERROR));
        } else if (type == 80003) {
            handler.sendMessage(handler.obtainMessage(USER_NON_EXIST));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity and returns false; every other key goes to the default
            // handling in super.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }

        return false;
    }
}
