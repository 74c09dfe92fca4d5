/*
 * Collects a sample request form (contact, company, business, sales band and the samples wanted)
 * and submits it as JSON. onCreate binds the views, registers the submit button, then
 * loadViewLayout fills the phone field from the local user record and, when an "info" extra is
 * present, restores earlier answers through showInfo. onClick checks the fields in a fixed order,
 * stops at the first failure with a toast, builds a fastjson object and hands it to
 * SyncSummitFrom. That task posts the form off the main thread, maps the server's "type" code to a
 * dialog or a toast, and uses loadingDialog, which onDestroy releases.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class SampleUserInfoActivity extends BaseActivity {

	EditText et_sample_user_name;
	EditText et_sample_user_phone;
	EditText et_sample_company_name;

	EditText et_sample_company_duty;
	EditText et_sample_shipping_address;
	CheckBox cb_company_type_1;
	CheckBox cb_company_type_2;
	CheckBox cb_company_type_3;
	CheckBox cb_company_type_4;
	CheckBox cb_company_business_type_1;
	CheckBox cb_company_business_type_2;
	CheckBox cb_company_business_type_3;
	CheckBox cb_company_business_type_4;
	CheckBox cb_company_business_type_5;
	CheckBox cb_company_business_type_6;
	CheckBox cb_company_business_type_7;
	EditText et_company_business_type_8;
	RadioGroup rg_company_business_sales_group;
	RadioButton rb_company_business_sales_1;
	RadioButton rb_company_business_sales_2;
	RadioButton rb_company_business_sales_3;
	RadioButton rb_company_business_sales_4;
	RadioButton rb_company_business_sales_5;
	EditText et_sample_company_business_brand;
	EditText et_sample_company_business_region;
    EditText et_sample_agency_similar_product;
	CheckBox cb_sample_type_1;
	CheckBox cb_sample_type_2;
	EditText et_sample_note;
	Button btn_sample_summit;
	/**
	 * Holds the label of the last checked sales button. A call with nothing checked leaves it
	 * unchanged, so it stays "" until a button is checked.
	 */
	String salesString = "";
	/**
	 * Created in loadViewLayout, shown and cancelled by SyncSummitFrom, and nulled in onDestroy.
	 * The task checks for null so a result that arrives after destroy does nothing.
	 */
	ZLoadingDialog loadingDialog;
	/**
	 * Local user record looked up by the stored userId. It stays null when no one is logged in or
	 * the lookup finds nothing.
	 */
	FanmiUser fanmiUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		findViewById();
		setListener();
		loadViewLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog from outliving the window. Nulling it is the signal
		// onPostExecute checks.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly. Returning false reports the key as not consumed and
		// skips the superclass handling.
		if (keyCode == (KeyEvent.KEYCODE_BACK)) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void loadViewLayout() {
         // Reads userId from shared preferences with a null default, so an empty or absent value
         // skips the prefill.
         String userId = SharePrefUtil.getString(this,"userId",null);

		if ( !StringUtils.isEmptyOrNull(userId) ) {
			fanmiUser = famiUserDao.searchUserInfo(userId);
			if (fanmiUser != null) {
				// Copies the stored record's user name into the phone field. Any phone held in
				// info overwrites it later in showInfo.
				et_sample_user_phone.setText(fanmiUser.getUserName());
			}
		}
		// Built after the views and before any submit can run, because onPreExecute calls show()
		// on it without a null check.
		loadingDialog = new ZLoadingDialog(this);
		loadingDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)
				.setLoadingColor(Color.BLACK)
				.setHintText("loading...");
		// unicode is sent back with the form. info is a JSON string of earlier answers, applied
		// only after findViewById has bound every field.
		unicode = getIntent().getStringExtra("unicode");
		info = getIntent().getStringExtra("info");
		if( info != null) {
			showInfo(info);
		}
	}

	@Override
	protected void findViewById() {
		et_sample_user_name = (EditText) findViewById(R.id.et_sample_user_name);
		et_sample_user_phone = (EditText) findViewById(R.id.et_sample_user_phone);
		et_sample_company_name = (EditText) findViewById(R.id.et_sample_company_name);
		et_sample_company_duty = (EditText) findViewById(R.id.et_sample_company_duty);
		et_sample_shipping_address = (EditText) findViewById(R.id.et_sample_shipping_address);
		cb_company_type_1 = (CheckBox) findViewById(R.id.cb_company_type_1);
		cb_company_type_2 = (CheckBox) findViewById(R.id.cb_company_type_2);
		cb_company_type_3 = (CheckBox) findViewById(R.id.cb_company_type_3);
		cb_company_type_4 = (CheckBox) findViewById(R.id.cb_company_type_4);
		cb_company_business_type_1 = (CheckBox) findViewById(R.id.cb_company_business_type_1);
		cb_company_business_type_2 = (CheckBox) findViewById(R.id.cb_company_business_type_2);
		cb_company_business_type_3 = (CheckBox) findViewById(R.id.cb_company_business_type_3);
		cb_company_business_type_4 = (CheckBox) findViewById(R.id.cb_company_business_type_4);
		cb_company_business_type_5 = (CheckBox) findViewById(R.id.cb_company_business_type_5);
		cb_company_business_type_6 = (CheckBox) findViewById(R.id.cb_company_business_type_6);
		cb_company_business_type_7 = (CheckBox) findViewById(R.id.cb_company_business_type_7);
		et_company_business_type_8 = (EditText) findViewById(R.id.et_company_business_type_8);
		rg_company_business_sales_group = (RadioGroup) findViewById(R.id.rg_company_business_sales_group);
		rb_company_business_sales_1 = (RadioButton) findViewById(R.id.rb_company_business_sales_1);
		rb_company_business_sales_2 = (RadioButton) findViewById(R.id.rb_company_business_sales_2);
		rb_company_business_sales_3 = (RadioButton) findViewById(R.id.rb_company_business_sales_3);
		rb_company_business_sales_4 = (RadioButton) findViewById(R.id.rb_company_business_sales_4);
		rb_company_business_sales_5 = (RadioButton) findViewById(R.id.rb_company_business_sales_5);
		et_sample_company_business_brand = (EditText) findViewById(R.id.et_sample_company_business_brand);
		et_sample_company_business_region = (EditText) findViewById(R.id.et_sample_company_business_region);
		et_sample_agency_similar_product = (EditText) findViewById(R.id.et_sample_agency_similar_product);
		cb_sample_type_1 = (CheckBox) findViewById(R.id.cb_sample_type_1);
		cb_sample_type_2 = (CheckBox) findViewById(R.id.cb_sample_type_2);
		et_sample_note = (EditText) findViewById(R.id.et_sample_note);
		btn_sample_summit = (Button) findViewById(R.id.btn_sample_summit);
	}

	@Override
	protected void setListener() {
		// Only the submit button gets a listener. onClick dispatches on the view id and passes
		// other ids to the superclass only.
		btn_sample_summit.setOnClickListener(this);
	}

	/**
	 * Both are set from the launching intent in loadViewLayout and stay null when the extras are
	 * absent.
	 */
	String unicode;
	String info;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_sample_summit:

				// Login is checked again at submit time, so a missing userId blocks the request
				// even if the form was filled.
				String userId = SharePrefUtil.getString(this,"userId",null);
				if (StringUtils.isEmptyOrNull(userId)){
					ToastUtils.show("请登录");
					return;
				}

				// Required fields are checked in screen order. The first empty one shows its toast
				// and returns, so no request is sent and the fields already put into the object
				// are discarded.
				JSONObject object = new JSONObject();
				String name = et_sample_user_name.getText().toString().trim();
				if (StringUtils.isEmptyOrNull(name)) {
					ToastUtils.show("联系人名字不能为空");
					return;
				}
				object.put("name", name);
				String phone = et_sample_user_phone.getText().toString().trim();
				// Accepts exactly 11 digits that start with 1 and a second digit from 3 to 9. For
				// example, "13912345678" passes and "12912345678" fails.
				if (StringUtils.isEmptyOrNull(phone)||!StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$",phone) ) {
					ToastUtils.show("手机号不能为空或者查看手机号是否合法");
					return;
				}
				object.put("phone", phone);
				String address = et_sample_shipping_address.getText().toString().trim();
				if (StringUtils.isEmptyOrNull(address)) {
					ToastUtils.show("收货地址不能为空");
					return;
				}
				object.put("address", address);
				// Optional fields (position, brand, isUsed, memo) are added only when non-blank,
				// so a missing key means the field was left empty.
				String position = et_sample_company_duty.getText().toString().trim();
				if (!StringUtils.isEmptyOrNull(position)) {
					object.put("position", position);
				}
				String company = et_sample_company_name.getText().toString().trim();
				if (StringUtils.isEmptyOrNull(company)) {
					ToastUtils.show("公司名称不能为空");
					return;
				}
				object.put("company", company);
				// Comma-joined labels of the checked boxes, each followed by a comma. Checking the
				// first and fourth gives "label1,label4,", and none checked gives "", which is
				// rejected.
				String quality = getCompanyType();
				if (StringUtils.isEmptyOrNull(quality)) {
					ToastUtils.show("请选择公司类型");
					return;
				}
				object.put("quality", quality);
				String area = et_sample_company_business_region.getText().toString().trim();
				if (StringUtils.isEmptyOrNull(area)) {
					ToastUtils.show("业务地区不能为空");
					return;
				}
				object.put("area", area);
				String business = getCompanyBusiness();
				if (StringUtils.isEmptyOrNull(business)) {
					ToastUtils.show("请选择主营业务内容");
					return;
				}
				object.put("business", business);
				String brand = et_sample_company_business_brand.getText().toString().trim();
				if (!StringUtils.isEmptyOrNull(brand)) {
					object.put("brand", brand);
				}
				String sale = getCompany_business_sales();
				if (StringUtils.isEmptyOrNull(sale)) {
					ToastUtils.show("销量不能为空");
					return;
				}
				object.put("sale", sale);

                String simliar = et_sample_agency_similar_product.getText().toString().trim();
                if (!StringUtils.isEmptyOrNull(simliar)) {
                    // The similar-product text is sent under the key "isUsed", the same key
                    // showInfo reads it back from.
                    object.put("isUsed", simliar);
                }

				String product = getProduct();
				if (StringUtils.isEmptyOrNull(product)) {
					ToastUtils.show("请选择领取的样品");
					return;
				}
				object.put("product", product);
				String note = et_sample_note.getText().toString().trim();
				if (!StringUtils.isEmptyOrNull(note)) {
					object.put("memo", note);
				}
				object.put("userId",userId);
				// unicode is put as read from the intent, including null when the extra was
				// missing.
				object.put("unicode", unicode);
				// A new task is created on every click, since an AsyncTask instance can be
				// executed only once.
				new SyncSummitFrom().execute(object);


				break;
		}
	}


	/**
	 * 点击EditText以外空白区域隐藏键盘输入
	 *
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down outside the focused EditText's on-screen rectangle, the field loses
		// focus and the keyboard is hidden. Raw coordinates are used because getGlobalVisibleRect
		// gives screen-relative bounds.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					v.setFocusable(false);
					// Restoring focusable-in-touch-mode right after dropping focus lets a later
					// tap on the field focus it again.
					v.setFocusableInTouchMode(true);
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		// The touch is always passed on, so tapping a button outside the field still works after
		// the keyboard is hidden.
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * Walks the four boxes in fixed order and appends each checked label plus a comma. The
	 * trailing comma stays in the value that is sent.
	 */
	private String getCompanyType() {
		String string = "";
		if (cb_company_type_1.isChecked()) {
			string = string + cb_company_type_1.getText().toString().trim() + ",";
		}
		if (cb_company_type_2.isChecked()) {
			string = string + cb_company_type_2.getText().toString().trim() + ",";
		}
		if (cb_company_type_3.isChecked()) {
			string = string + cb_company_type_3.getText().toString().trim() + ",";
		}
		if (cb_company_type_4.isChecked()) {
			string = string + cb_company_type_4.getText().toString().trim() + ",";
		}
		return string;
	}

	/**
	 * Boxes 1 to 6 contribute their labels. Box 7 contributes the free text instead, and nothing
	 * if that text is blank, so checking only box 7 with an empty field yields "" and fails
	 * validation.
	 */
	private String getCompanyBusiness() {
		String string = "";
		if (cb_company_business_type_1.isChecked()) {
			string = string + cb_company_business_type_1.getText().toString().trim() + ",";
		}
		if (cb_company_business_type_2.isChecked()) {
			string = string + cb_company_business_type_2.getText().toString().trim() + ",";
		}
		if (cb_company_business_type_3.isChecked()) {
			string = string + cb_company_business_type_3.getText().toString().trim() + ",";
		}
		if (cb_company_business_type_4.isChecked()) {
			string = string + cb_company_business_type_4.getText().toString().trim() + ",";
		}
		if (cb_company_business_type_5.isChecked()) {
			string = string + cb_company_business_type_5.getText().toString().trim() + ",";
		}
		if (cb_company_business_type_6.isChecked()) {
			string = string + cb_company_business_type_6.getText().toString().trim() + ",";
		}
		if (cb_company_business_type_7.isChecked()) {
			String temp = et_company_business_type_8.getText().toString().trim();
			if (!StringUtils.isEmptyOrNull(temp)) {
				string = string + temp + ",";
			}
		}
		return string;
	}

	/**
	 * Same scheme as getCompanyType for the two sample boxes. Both checked gives "label1,label2,".
	 */
	private String getProduct() {
		String string = "";
		if (cb_sample_type_1.isChecked()) {
			string = string + cb_sample_type_1.getText().toString().trim() + ",";
		}
		if (cb_sample_type_2.isChecked()) {
			string = string + cb_sample_type_2.getText().toString().trim() + ",";
		}
		return string;
	}

	/**
	 * 获取销售的string
	 *
	 * @return
	 */
	private String getCompany_business_sales() {
		// getCheckedRadioButtonId returns -1 when no button is checked. No branch matches then,
		// and the previous salesString is returned.
		int id = rg_company_business_sales_group.getCheckedRadioButtonId();
		if (id == rb_company_business_sales_1.getId()) {
			salesString = rb_company_business_sales_1.getText().toString();
		} else if (id == rb_company_business_sales_2.getId()) {
			salesString = rb_company_business_sales_2.getText().toString();
		} else if (id == rb_company_business_sales_3.getId()) {
			salesString = rb_company_business_sales_3.getText().toString();
		} else if (id == rb_company_business_sales_4.getId()) {
			salesString = rb_company_business_sales_4.getText().toString();
		} else if (id == rb_company_business_sales_5.getId()) {
			salesString = rb_company_business_sales_5.getText().toString();
		}
		return salesString;
	}

	/**
	 * The positive button cancels the dialog and finishes the activity, so either server code ends
	 * the form once it is acknowledged.
	 */
	private void dialogShow(String text) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.mipmap.ic_launcher);
		alert.setTitle("请出示给接待员确认");
		alert.setMessage(text);
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				SampleUserInfoActivity.this.finish();
			}
		});
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	/**
	 * Runs the submission in the background and yields one of two Integer codes, or null for any
	 * other outcome.
	 */
	private class SyncSummitFrom extends AsyncTask<Object, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the loading dialog is visible for
			// the whole request.
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Object o) {
			if (loadingDialog == null) {
				return;
			}
			// Cancelled before branching so the dialog never stays up behind the result dialog or
			// after finish.
			loadingDialog.cancel();
			// a null result (request failed) falls through to the default branch
			switch (o == null ? -1 : (Integer) o) {
				// Both recognised codes open the confirmation dialog with different messages.
				// Every other result shows a toast and closes the form without a dialog.
				case 91205:
					dialogShow("信息提交成功");
					break;
				case 91206:
					dialogShow("信息提交失败");
					break;
				default:
					ToastUtils.show("提交失败，重新填写");
					SampleUserInfoActivity.this.finish();
					break;
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			String result = null;
			try {

				// Blocking network call on the worker thread. It returns the raw response text,
				// which is parsed as a fastjson object.
				result = LoginNet.addSampleUserInfo((JSONObject) params[0]);
				//json解析
				JSONObject object = JSON.parseObject(result);
				// A response with no "type", or with a type other than the two handled, falls
				// through to return null.
				if (object != null && object.getInteger("type") != null) {
					switch (object.getInteger("type")) {
						case 91205:
							return 91205;
						case 91206:
							return 91206;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Reverses onClick's encoding. Text fields are set directly, and comma lists are split and
	 * matched against fixed strings to re-check boxes; a value that matches no case is skipped,
	 * except for business.
	 */
	private void showInfo(String temp) {
		JSONObject object = JSON.parseObject(temp);
		if (object.containsKey("name")) {
			et_sample_user_name.setText(object.getString("name"));
		}
		if (object.containsKey("phone")) {
			et_sample_user_phone.setText(object.getString("phone"));
		}
		if (object.containsKey("address")) {
			et_sample_shipping_address.setText(object.getString("address"));
		}
		if (object.containsKey("position")) {
			et_sample_company_duty.setText(object.getString("position"));
		}
		if (object.containsKey("company")) {
			et_sample_company_name.setText(object.getString("company"));
		}
		if (object.containsKey("quality")) {
			// String.split drops trailing empty strings, so a stored "厂商,企业," splits into two
			// items and checks boxes 1 and 4.
			String[] strings = object.getString("quality").split(",");
			for (int i = 0; i < strings.length; i++) {
				switch (strings[i]) {
					case "厂商":
						cb_company_type_1.setChecked(true);
						break;
					case "代理商":
						cb_company_type_2.setChecked(true);
						break;
					case "工程商":
						cb_company_type_3.setChecked(true);
						break;
					case "企业":
						cb_company_type_4.setChecked(true);
						break;
				}
			}
		}
		if (object.containsKey("business")) {
			String[] strings = object.getString("business").split(",");
			for (int i = 0; i < strings.length; i++) {
				switch (strings[i]) {
					case "壁挂炉":
						cb_company_business_type_1.setChecked(true);
						break;
					case "电暖器":
						cb_company_business_type_2.setChecked(true);
						break;
					case "地暖":
						cb_company_business_type_3.setChecked(true);
						break;
					case "阀门":
						cb_company_business_type_4.setChecked(true);
						break;
					case "温控器":
						cb_company_business_type_5.setChecked(true);
						break;
					case "舒适家居":
						cb_company_business_type_6.setChecked(true);
						break;
					// Any business entry that matches no fixed label checks box 7 and goes into
					// the free-text field. With several such entries, the last one wins.
					default:
						cb_company_business_type_7.setChecked(true);
						et_company_business_type_8.setText(strings[i]);
						break;
				}
			}
		}
		if (object.containsKey("brand")) {
			et_sample_company_business_brand.setText(object.getString("brand"));
		}
		if (object.containsKey("area")) {
			et_sample_company_business_region.setText(object.getString("area"));
		}
		if (object.containsKey("sale")) {
			// Only an exact match to one of the five band strings checks a button. Any other value
			// leaves the group as it was.
			switch (object.getString("sale")) {
				case "100万以下":
					rb_company_business_sales_1.setChecked(true);
					break;
				case "100万-300万":
					rb_company_business_sales_2.setChecked(true);
					break;
				case "300万-500万":
					rb_company_business_sales_3.setChecked(true);
					break;
				case "500万-1000万":
					rb_company_business_sales_4.setChecked(true);
					break;
				case "1000万以上":
					rb_company_business_sales_5.setChecked(true);
					break;
			}
		}
		if (object.containsKey("isUsed")) {
			et_sample_agency_similar_product.setText(object.getString("isUsed"));
		}
		if (object.containsKey("product")) {
			// Entries other than the two sample names are ignored, so an unknown product leaves
			// both boxes unchanged.
			String[] strings = object.getString("product").split(",");
			for (int i = 0; i < strings.length; i++) {
				switch (strings[i]) {
					case "电暖器小二":
						cb_sample_type_1.setChecked(true);
						break;
					case "壁挂炉小二":
						cb_sample_type_2.setChecked(true);
						break;
				}
			}
		}
		if (object.containsKey("memo")) {
			et_sample_note.setText(object.getString("memo"));
		}

	}
}
