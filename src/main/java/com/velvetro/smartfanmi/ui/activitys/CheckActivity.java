/*
 * Second step of a phone login. The launching Intent supplies the phone number, password, app
 * version, unique code and system type; the user can request a verification code and submit a
 * six-digit code. Both requests run in AsyncTasks that post JSON through LoginNet and parse the
 * reply's type into the shared type field. getType turns that value into messages for mHandler on
 * the main thread, and mHandler also draws the resend countdown that a Timer ticks once a second.
 * On success the handler starts MQTT if a uuId is stored, saves the account and the user record,
 * then opens SyncDataActivity.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckActivity extends BaseActivity {

	
	private ImageView back;
	private EditText et_code;
	private Button btn_qd;
	private TextView getCheckCode,phone,title;
	/**
	 * Seconds left before a new code may be requested. getCode sets it to 120 and each GET_CODE
	 * tick lowers it by one.
	 */
	private int timeCount;
	/**
	 * Fires GET_CODE every second. The handler cancels it and sets it to null when the countdown
	 * reaches zero.
	 */
	private Timer timer;
	private ProgressDialog progressDialog;
	private String userName;
	private String userPass;
	private String userVersion;
	private String userUniquecode;
	private String userSystem;
	private String userCode;
	private String userId;
	private FamiUserDao famiUserDao;
	/**
	 * Last type value parsed from a server reply. Both parsers write it on background threads and
	 * getType reads it. It keeps its old value when a reply has no type key.
	 */
	private int type;
	/**
	 * Message what values for mHandler. getType posts the login outcomes, GET_CODE is the
	 * countdown tick, and DEV_NET_OUT reports a request that threw.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAILED = 2;
	private static final int USER_NON_EXIST = 3;
	private static final int USER_ISONLINE = 4;
	private static final int PASS_ISERROR = 6;
	private static final int CODE_ERROR = 7;
	private static final int DEV_NET_OUT = 15000;
	private static final int ISNOT_COMMON_USE =5;
	private static final int GET_CODE = 0;
	private LinearLayout line_check;
	/**
	 * result1 holds the raw reply to the login request and result2 the raw reply to the code
	 * request.
	 */
	private String result1=null,result2=null;
	// 前台、后台标志位
    public static boolean isForeground = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checklayout);
		// Order matters: the DAO is built first, and views are found before getDataAgain writes
		// the phone number into one of them.
		loadViewLayout();
		findViewById();
		getDataAgain();
		setListener();
	}

	@Override
	protected void loadViewLayout() {
		famiUserDao = new FamiUserDao(this);
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.tv_check_titlename);
		title.setText("验证");
		phone = (TextView) findViewById(R.id.txt_phone);
		back = (ImageView) findViewById(R.id.iv_settime_back);
		et_code = (EditText) findViewById(R.id.et_yzm_check);
		getCheckCode = (TextView) findViewById(R.id.getcheckcode_check);
		btn_qd = (Button) findViewById(R.id.btn_check);
		line_check = (LinearLayout) findViewById(R.id.ll_check);
	}

	@Override
	protected void setListener() {
		btn_qd.setOnClickListener(this);
		back.setOnClickListener(this);
		getCheckCode.setOnClickListener(this);
		//实现点击空白区域隐藏软键盘处理。
		line_check.setOnTouchListener(new View.OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moving focus onto the container takes it away from the code field before the
				// keyboard is closed. Returning false leaves the touch unconsumed.
				line_check.setFocusable(true);
				line_check.setFocusableInTouchMode(true);
		        line_check.requestFocus();
		        InputUtil.closeKeybord(CheckActivity.this);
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
		case R.id.iv_settime_back://返回按钮
			finish();
			break;
		case R.id.btn_check://点击确定按钮
			if (NetWorkUtils.isOnline(this)) {
				// A new dialog is built on each tap. The success branch and onDestroy dismiss it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle("验证设备");
				progressDialog.setMessage("正在验证设备,请等待...");
				
				loginByMobile();
			} else {
				ToastUtils.show("亲...请连接网络");
			}
			break;
		case R.id.getcheckcode_check://点击获取验证码
			if (NetWorkUtils.isOnline(this)) {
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
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled here only while the countdown runs. Once it reaches zero the
		// handler has already cancelled it and set the field to null.
		if (timer != null) {
			if (timeCount > 0) {
				timer.cancel();
				timer = null;
			}
		}
		if (mHandler != null) {
			// Drops queued ticks and login messages so none of them touches the views after the
			// screen is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// 处理验证码倒计时及登录结果
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEV_NET_OUT:
				ToastUtils.show(getResources().getString(R.string.server_timeout));
				break;
			case GET_CODE:

				// Because getCode schedules with no delay, the first tick shows 120 at once, then
				// 119, and so on, with the button disabled. The tick after 0 re-enables the button
				// and stops the timer.
				if (timeCount > 0) {
					String text = "<font color=#ff0000>" + timeCount
							+ "</font>秒后重新获取";
					getCheckCode.setText(Html.fromHtml(text));
					timeCount--;
					getCheckCode.setEnabled(false);
				} else {
					getCheckCode.setEnabled(true);
					getCheckCode.setText("获取验证码");
					timer.cancel();
					timer = null;
				}

				break;
			case LOGIN_SUCCESS:
				// 保存登录信息
				startFunctions();
				SharePrefUtil.saveString(CheckActivity.this, "user_account",
						userName);
				Log.i("user_name", ""+userName);
				SharePrefUtil.saveString(CheckActivity.this, "user_pass",
						userPass);
				
				saveData();
				
                Intent intent = new Intent(CheckActivity.this,SyncDataActivity.class);
                // toJsonObject1 set userId before it posted LOGIN_SUCCESS, so the value is ready
                // here.
                intent.putExtra("user_id", userId); 
                intent.putExtra("user_uniquecode", userUniquecode);
                startActivity(intent);
                progressDialog.dismiss();
                finish();
                Toast.makeText(CheckActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                break;
			case LOGIN_FAILED:
				Toast.makeText(CheckActivity.this, "登录失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case USER_NON_EXIST:
				Toast.makeText(CheckActivity.this, "用户不存在!", Toast.LENGTH_SHORT)
						.show();
				break;
			case USER_ISONLINE:
				Toast.makeText(CheckActivity.this, "当前用户在线!", Toast.LENGTH_SHORT)
						.show();
				break;
			case PASS_ISERROR:
				Toast.makeText(CheckActivity.this, "密码错误!", Toast.LENGTH_SHORT)
						.show();
				break;
			case CODE_ERROR:
				Toast.makeText(CheckActivity.this, "验证码错误!", Toast.LENGTH_SHORT)
				.show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void getDataAgain() {
		Intent intent = getIntent();
		if (intent != null) {
			// userName is also the number sent when requesting a code.
			userName = intent.getStringExtra("login_phone");
			userPass = intent.getStringExtra("login_pass");
			userVersion = intent.getStringExtra("login_version");
			userUniquecode = intent.getStringExtra("login_unique");
			userSystem = intent.getStringExtra("login_system");
			phone.setText(userName);
		}

	}

	/**
	 * 手机验证码登录
	 */
	private void loginByMobile() {
		if (StringUtils.checkInput(et_code)) {
			// The length test uses the raw text. Only the value stored in userCode is trimmed.
			if (et_code.getText().toString().length()==6) {
				userCode=et_code.getText().toString().trim();
				new LoginTask().execute();
			}else {
				ToastUtils.show("验证码格式错误!");
			}
		} else {
			// Shown when StringUtils.checkInput rejects the code field.
			ToastUtils.show("请不要留有空信息!");
		}

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The countdown starts at once, whatever the request's outcome.
		timeCount = 120;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(GET_CODE);
			}
		}, 0, 1000);
		// The code request runs alongside the countdown. Its reply goes through getType like a
		// login reply does.
		new GetCodeTask().execute();
	}

	/**
	 *登录设备测试 
	 */
	class LoginTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... unused) {
			
			

				try {// 手机登录
					// The login body carries the values passed in by the Intent plus the typed
					// code, sent with the action name userLogin.
					JSONObject object = new JSONObject();

					object.put("phoneNum", userName);
					object.put("passWord", userPass);
					object.put("appVersion", userVersion);

					object.put("uniqueCode", userUniquecode);
					object.put("systemType", userSystem);
					object.put("verifyCode", userCode);
					
					result1 = LoginNet
							.reportingUserServer(object, "userLogin");
					Log.d("Login", result1);
					toJsonObject1();

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception escaping this block posts DEV_NET_OUT, which shows the
					// server-timeout toast. Parse errors inside toJsonObject1 are caught there
					// instead.
					mHandler.sendEmptyMessage(DEV_NET_OUT);
				}

			
			return result1;
		}

		

	}
	/**
	 * 获取验证码
	 *
	 */
	class GetCodeTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... unused) {
			try {
				JSONObject object = new JSONObject();

				// Only the phone number is sent, under the key phoneEmail, with the action
				// getVerify.
				object.put("phoneEmail", userName);
				result2=LoginNet
						.reportingUserServer(object, "getVerify");
				Log.d("GetCode", result2);
				toJsonObjectResult();
				
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DEV_NET_OUT);
			}

			return result2;
		}

	}

	/**
	 * 解析登录返回的结果
	 */
	private void toJsonObject1(){
		try {
			// getType runs even when type is missing, so the previous value decides the message.
			// The userId preference write happens on this background thread, separately from the
			// handler.
			JSONObject json = new JSONObject(result1);
			if (json.has("type")) {
				type = JsonTools.getInt(json, "type");
				Log.i("type--->", ""+type);
			}
			if (json.has("userId")) {
				userId = JsonTools.getString(json, "userId");
				Log.i("userId--->", userId);
			}
			getType();
			SharePrefUtil.saveString(this, "userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 解析获取验证码返回的结果
	 */
	private void toJsonObjectResult(){
		try {
			// Because getType is shared, a code reply can post any of the login messages,
			// including LOGIN_SUCCESS.
			JSONObject json = new JSONObject(result2);
			if (json.has("type")) {
				type = JsonTools.getInt(json, "type");
				Log.i("type--->", ""+type);
			}
			getType();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 通过type判断
	 */
	private void getType() {
		
		// getType maps each server value to one handler message: for example 80300 posts
		// LOGIN_SUCCESS and 80305 posts PASS_ISERROR. Any value not listed posts nothing.
		if (type == 80002) {
			mHandler.sendMessage(mHandler.obtainMessage(CODE_ERROR));
		} else if (type == 80300) {
			mHandler.sendMessage(mHandler.obtainMessage(LOGIN_SUCCESS));
		} else if (type == 80301) {
			mHandler.sendMessage(mHandler.obtainMessage(LOGIN_FAILED));
		} else if (type == 80003) {
			mHandler.sendMessage(mHandler.obtainMessage(USER_NON_EXIST));
		} else if (type == 80303) {
			mHandler.sendMessage(mHandler.obtainMessage(USER_ISONLINE));
		} else if (type == 80304) {
			mHandler.sendMessage(mHandler.obtainMessage(ISNOT_COMMON_USE));
		} else if (type == 80305) {
			mHandler.sendMessage(mHandler.obtainMessage(PASS_ISERROR));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the screen and returns false, so the key is not passed on to super.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return false;
			
		default:
			return super.onKeyDown(keyCode, event);
		}
		
	}

	
	private void startFunctions(){
    	//如果uuid不为null则开始订阅mqtt
    	String uuid = SharePrefUtil.getString(this, "uuId", "-1");
    	// The default "-1" marks that no uuId has been stored, so MQTT is not started.
    	if(!"-1".equals(uuid)){
    		//开始订阅mqtt
    		MqttInitConfiguration.getInstance(uuid).mqttStartConnect(this);
    	}else{
    		Log.i(TAG, "uuid为null");
    	}
    }
	private void saveData(){
		// Reuses the stored row for this userId when one exists, otherwise starts a new one.
		FanmiUser fanMiUser = famiUserDao.searchUsers(userId);
		if (fanMiUser == null) {
			fanMiUser = new FanmiUser();
		}
		// Read before the setters so an existing home id survives the update. A missing one
		// becomes "-1".
		String useHomeId = fanMiUser.getUseHomeId();
		fanMiUser.setUserId(userId);
		fanMiUser.setUserName(userName);
		fanMiUser.setFlag("0");
		fanMiUser.setUuId(userUniquecode);
		AppContext.getInstance().getApplicationContext();
		
		
		// Records firstLogin = 1 in its own preferences file each time a login succeeds.
		SharedPreferences share = getSharedPreferences("firstLogin", MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt("firstLogin", 1);//登录成功第一次登录保存
		edit.commit();
		
		if (useHomeId != null) {
			fanMiUser.setUseHomeId(useHomeId);
		}else {
			fanMiUser.setUseHomeId("-1");
		}
		
		famiUserDao.saveOrUpdate(fanMiUser);
	}
}
