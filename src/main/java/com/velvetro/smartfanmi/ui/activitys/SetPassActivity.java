/*
 * Resets an account password from a phone number, a new password typed twice and a 6-digit
 * verification code, and separately requests that code from the server. The set button checks the
 * inputs locally, MD5-hashes the password and posts it in SetPassTask. The code link starts a
 * 120-second countdown and runs GetCodeTask. Both tasks write the server reply into the shared
 * result field, parse its "type" into the shared type field, and report outcomes as message codes
 * to the main-thread handler. The countdown timer also reaches the UI only through that handler.
 * onDestroy stops the timer, drops queued messages and unregisters from EventBus.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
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

import com.velvetro.smartfanmi.EventBusBean.EventLogin;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新设置密码界面
 */
public class SetPassActivity extends BaseActivity {

    /**
     * Message codes sent to handler; the literal 15000 used in both tasks' catch blocks is one
     * more code, meaning the request threw.
     */
    private static final int SET_PASS_SUCCESS = 0;
    private static final int SET_PASS_FAILED = 1;
    private static final int CODE_ERROR = 2;
    private static final int USER_NON_EXIST = 3;
    private static final int GET_DATA = 4;
    private static final int DATA_ERROR = 5;
    private ImageView back_img;
    private EditText et_name, et_new_pass, et_new_pass_again, et_code;
    private Button btn_set;
    private TextView getCheckCode;
    private LinearLayout line_setpass;
    private String user_name, user_new_pass, user_new_pass_again, user_code;
    private String md5Pass1, md5Pass2;
    /**
     * Raw server reply, written on a background thread by whichever task ran last and read by
     * toJsonObject or toJsonObjectResult.
     */
    private String result = null;
    /**
     * Last parsed "type" value; it keeps its old value when a reply has no "type" field.
     */
    private int type;
    /**
     * Countdown state: timeCount starts at 120 in getCode and drops by one on each GET_DATA
     * message until it reaches 0.
     */
    private Timer timer;
    private int timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpasslayout);
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        back_img = (ImageView) findViewById(R.id.iv_changePassWord_back);
        et_name = (EditText) findViewById(R.id.et_username_original);
        et_new_pass = (EditText) findViewById(R.id.et_new_password);
        et_new_pass_again = (EditText) findViewById(R.id.et_new_password_again);
        et_code = (EditText) findViewById(R.id.et_yzm_set);
        btn_set = (Button) findViewById(R.id.btn_set);
        getCheckCode = (TextView) findViewById(R.id.getcheckcode_set);
        line_setpass = (LinearLayout) findViewById(R.id.ll_setpass);
    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(this);
        btn_set.setOnClickListener(this);
        getCheckCode.setOnClickListener(this);
        // Touching the empty layout moves focus off the text fields and hides the keyboard;
        // returning false leaves the touch unconsumed.
        line_setpass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                line_setpass.setFocusable(true);
                line_setpass.setFocusableInTouchMode(true);
                line_setpass.requestFocus();
                //隐藏键盘
                InputUtil.closeKeybord(SetPassActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public void onClick(View view) {
        // Both network actions first check connectivity and only show a toast when offline.
        switch (view.getId()) {
            case R.id.btn_set://设置密码
                if (NetWorkUtils.isOnline(this)) {
                    setPass();
                } else {
                    ToastUtils.show(getResources().getString(R.string.PleaseConnectToTheNetwork));
                }
                break;
            case R.id.getcheckcode_set://获取验证码
                if (NetWorkUtils.isOnline(this)) {
                    getCode();
                } else {
                    ToastUtils.show(getResources().getString(R.string.PleaseConnectToTheNetwork));
                }
                break;
            case R.id.iv_changePassWord_back:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventLogin eventLogin) {
        // Only logs; POSTING mode runs it on the thread that posted the event.
        Log.e(TAG, "eventLogin");
    }

    /**
     * 设置密码
     */
    private void setPass() {
        // Checks run in a fixed order and only the first failing one shows its toast; the request
        // is sent only when every check passes.
        if (StringUtils.checkInput(et_name) && StringUtils.checkInput(et_new_pass) && StringUtils.checkInput(et_new_pass_again) && StringUtils.checkInput(et_code)) {
            // Needs 11 digits starting with 1 and then 3–9: 13812345678 passes, 12812345678 fails.
            if (StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$", et_name.getText().toString().trim())) {
                // Length is counted before trimming, but the space check below rejects any space,
                // so trimming at 161 cannot shorten an accepted password.
                if (et_new_pass.getText().toString().length() >= 6 && et_new_pass_again.getText().toString().length() >= 6) {
                    if (EmojiFilter.containsEmoji(et_new_pass.getText().toString()) && EmojiFilter.containsEmoji(et_new_pass_again.getText().toString())) {
                        // lastIndexOf(" ") < 0 means no space anywhere, so "abc 1234" is rejected.
                        if (et_new_pass.getText().toString().lastIndexOf(" ") < 0 && et_new_pass_again.getText().toString().lastIndexOf(" ") < 0) {
                            if (et_new_pass.getText().toString().equals(et_new_pass_again.getText().toString())) {
                                // The code length is counted on untrimmed text, so exactly six
                                // characters are required.
                                if (et_code.getText().toString().length() == 6) {
                                    user_name = et_name.getText().toString().trim();
                                    user_new_pass = et_new_pass.getText().toString().trim();
                                    user_new_pass_again = et_new_pass_again.getText().toString().trim();
                                    user_code = et_code.getText().toString().trim();
                                    //MD5加密
                                    md5Pass1 = Md5Tools.encryption(user_new_pass);
                                    md5Pass2 = Md5Tools.encryption(user_new_pass_again);
                                    new SetPassTask().execute(et_name.getText().toString().trim());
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
     * Created only by SetPassTask, so GetCodeTask failures reach the dismiss calls with no dialog;
     * hence the null checks.
     */
    private Dialog loadingDialog;

    /**
     * onPreExecute shows the loading dialog on the UI thread. With no onPostExecute, the returned
     * string goes unused and every outcome reaches the UI through handler.
     */
    class SetPassTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DataInitDialog.createLoadingDialog(SetPassActivity.this, "修改密码中……");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                //这里提交json数据格式  
                JSONObject object = new JSONObject();
                // Request body for the "setPwd" call: phone number, hashed password and
                // verification code.
                object.put("phoneEmail", strings[0]);
                object.put("newPwd", md5Pass1);
                object.put("captcha", user_code);
                result = LoginNet.reportingUserServer(object, "setPwd");
                Log.d("SetPass", result);
                // Delays parsing, and so the dialog's dismissal, by one second after the reply
                // arrives.
                Thread.sleep(1000);
                toJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception here, including a JSONException or a failed request, shows the
                // server-timeout toast through code 15000.
                handler.sendEmptyMessage(15000);
            }
            return result;
        }

    }


    /**
     * 获取验证码
     */
    private void getCode() {
        if (StringUtils.checkInput(et_name)) {
            if (StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$", et_name.getText().toString().trim())) {
                // A 0 delay and a 1000 ms period post GET_DATA at once and then every second; the
                // countdown starts before the code request is sent, whatever its outcome.
                timeCount = 120;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(GET_DATA);
                    }
                }, 0, 1000);
                new GetCodeTask().execute(et_name.getText().toString().trim());
            } else {
                ToastUtils.show("请确认您的手机号是否正确!");
            }
        } else {
            ToastUtils.show("请先填写手机号码!");
        }
    }

    /**
     * Requests a verification code for the given phone number; it shows no dialog and maps the
     * reply through toJsonObjectResult.
     */
    class GetCodeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                object.put("phoneEmail", strings[0]);
                result = LoginNet.reportingUserServer(object, "getVerify");
                Log.d("GetCode", result);
                toJsonObjectResult();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }


    /**
     * Created during activity construction on the main thread, so messages from the Timer thread
     * and AsyncTask threads are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_PASS_SUCCESS://设置密码成功
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    // After success the user is sent to HomeActivity with extra "exit"="1", this
                    // screen finishes, and an EventLogin is posted.
                    Intent intent = new Intent(SetPassActivity.this, HomeActivity.class);
                    intent.putExtra("exit", "1");
                    startActivity(intent);
                    finish();
                    EventBus.getDefault().post(new EventLogin());
                    Toast.makeText(SetPassActivity.this, "修改密码成功!请重新登录!", Toast.LENGTH_SHORT).show();
                    break;
                case SET_PASS_FAILED://设置密码失败
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(SetPassActivity.this, "修改密码失败!", Toast.LENGTH_SHORT).show();
                    break;
                case CODE_ERROR: //验证码错误
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(SetPassActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
                    break;

                case USER_NON_EXIST:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(SetPassActivity.this, "该用户不存在!", Toast.LENGTH_SHORT).show();
                    break;
                case GET_DATA:
                    // Trace: the first tick shows "120秒后重新获取" and leaves 119; the tick at second
                    // 119 shows 1 and leaves 0; the tick at second 120 re-enables the link and
                    // stops the timer.
                    if (timeCount > 0) {
                        String jishi = "<font color=#ff0000>" + timeCount + "</font>" + "秒后重新获取";
                        getCheckCode.setText(Html.fromHtml(jishi));
                        timeCount--;
                        // Disabling the link blocks a second getCode, and with it a second timer,
                        // during the countdown.
                        getCheckCode.setEnabled(false);
                    } else {
                        getCheckCode.setEnabled(true);
                        getCheckCode.setText("获取验证码");
                        timer.cancel();
                        timer = null;
                    }
                    break;
                case DATA_ERROR:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.show("数据异常!");
                    break;

                case 15000:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // When timeCount is 0 the handler has already cancelled and nulled the timer, so only
            // a running countdown is cancelled here.
            if (timeCount > 0) {
                timer.cancel();
                timer = null;
            }
        }
        if (handler != null) {
            // Drops queued ticks and results so nothing touches views after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Parses the setPwd reply. Only the four known codes are passed to getType; a missing "type",
     * any other code or unparseable JSON sends DATA_ERROR, which also dismisses the dialog.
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
     * Parses the getVerify reply with no DATA_ERROR fallback: unknown codes and bad JSON send
     * nothing. A reply without "type" lets getType act on the previous value, starting at 0, which
     * matches no branch.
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
     * Maps 80500, 80501, 80002 and 80003 to the success, failure, wrong-code and unknown-user
     * messages; any other value sends nothing.
     */
    private void getType() {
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
        // The back key finishes the activity directly and returns false instead of passing the key
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
