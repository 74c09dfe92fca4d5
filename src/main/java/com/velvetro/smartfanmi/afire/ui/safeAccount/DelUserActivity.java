/*
 * Screen that deletes the current account after the user re-enters the password. When online, a
 * tap on the submit button hashes the trimmed password, looks up the stored user's name and runs
 * DelUserTask, which shows a loading dialog and sends the request off the main thread. The reply's
 * "type" value is parsed on that background thread and turned into a Handler message. The Handler
 * runs on the main thread, dismisses the dialog, and either returns to HomeActivity or shows an
 * error. The shared fields result and type carry the reply from the request into the parsing
 * steps.
 */
package com.velvetro.smartfanmi.afire.ui.safeAccount;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvetro.smartfanmi.EventBusBean.EventLogin;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DelUserActivity extends BaseActivity {
    /**
     * Message codes for the Handler; a third code, 15000, is sent literally for server timeouts
     * and parse errors.
     */
    private static final int	DEL_USER_SUCCESS		= 0;
    private static final int	DEL_USER_FAILED			= 1;
    private Button				submit;
    private EditText			et_pwd;
    private ImageView           iv_back;
    private String				user_pass;
    private String				user_name;
    /**
     * Written on the background thread by doInBackground and read there by toJsonObject.
     */
    private String				result					= null;
    private int					type;
    private Dialog              loadingDialog;
    private String              md5Pass;   //MD5加密后的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The BaseActivity hooks run in this order because setListener needs the views that
        // findViewById has just looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deleteuserlayout);
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void findViewById() {
        submit = (Button) findViewById(R.id.btn_del_user);
        et_pwd = (EditText) findViewById(R.id.et_del_user_pwd);
        iv_back = (ImageView) findViewById(R.id.iv_delUser_back);   //返回
    }

    @Override
    protected void setListener() {
        submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void getDataAgain() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del_user:
                // An offline device only gets a toast, so no task or loading dialog is started.
                if (NetWorkUtils.isOnline(this))
                    delUser();
                else
                    ToastUtils.show(getResources().getString(R.string.PleaseConnectToTheNetwork));
                break;
            case R.id.iv_delUser_back:  //返回
                finish();
                break;
        }
    }

    private void delUser() {
        // The request is sent only when StringUtils.checkInput accepts the field; otherwise a
        // prompt to enter the password is shown.
        if (StringUtils.checkInput(et_pwd)) {
            // Leading and trailing spaces are trimmed before hashing, so "abc " and "abc" produce
            // the same md5Pass.
            user_pass = et_pwd.getText().toString().trim();
            md5Pass = Md5Tools.encryption(user_pass);  //加密后的密码
            String userId = SharePrefUtil.getString(this, "userId", null);   //当前用户ID
            // For an id of "-1" the lookup is skipped and user_name keeps whatever it held before.
            if (!userId.equals("-1")) {
                user_name = famiUserDao.searchUsers(userId).getUserName();
            }
            new DelUserTask().execute(user_name, md5Pass);
        } else {
            ToastUtils.show("请输入密码!");
        }

    }

    /**
     * Created with the activity on the main thread, so the background task's messages are handled
     * there, where dialogs and activities may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEL_USER_SUCCESS:
                    // Each branch dismisses the dialog that onPreExecute created, so every message
                    // depends on the task having started.
                    loadingDialog.dismiss();
                    Intent intent = new Intent(DelUserActivity.this, HomeActivity.class);
                    // HomeActivity receives the extra "exit" = "1" before this screen finishes and
                    // EventLogin is posted.
                    intent.putExtra("exit", "1");
                    Toast.makeText(DelUserActivity.this, "账号注销成功!", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                    finish();
                    EventBus.getDefault().post(new EventLogin());
                    break;
                case DEL_USER_FAILED:
                    loadingDialog.dismiss();
                    Toast.makeText(DelUserActivity.this, "账号注销失败!", Toast.LENGTH_SHORT).show();
                    break;
                case 15000:  //服务器超时
                    loadingDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
            }
        }
    };

    class DelUserTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DataInitDialog.createLoadingDialog(DelUserActivity.this, "提交申请中……");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNum",
                        params[0]);
                jsonObject.put("passWord",
                        params[1]);
                result = LoginNet.reportingUserServer(jsonObject, "delUser");
                Log.d("123456789", result);
                // Keeps the loading dialog up for at least one more second after the reply
                // arrives.
                Thread.sleep(1000);
                toJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the request or the delay ends in the timeout message; JSON
                // errors are already handled inside toJsonObject.
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Drops pending messages, so a late reply cannot dismiss the dialog or start
            // HomeActivity after this screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    private void toJsonObject() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // If "type" is missing, the field keeps its previous value (0 at first), which getType
            // treats as failure.
            if (jsonObject.has("type")) {
                type = JsonTools.getInt(jsonObject, "type");
                Log.i("type--->", type + "");
            }
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(15000);
        }
    }

    private void getType() {
        // A reply of {"type":92690} sends DEL_USER_SUCCESS; any other value sends DEL_USER_FAILED.
        if (type == 92690) {
            handler.sendMessage(handler.obtainMessage(DEL_USER_SUCCESS));
        } else {
            handler.sendMessage(handler.obtainMessage(DEL_USER_FAILED));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {   //重写手机后退键逻辑
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the screen and returns false, so the event is not reported as
            // consumed; other keys go to the default handling.
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
