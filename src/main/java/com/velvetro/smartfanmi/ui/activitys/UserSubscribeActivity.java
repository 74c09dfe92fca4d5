/*
 * Runs a booking form for an installation appointment and, depending on the launch extras, either
 * collects a new booking or shows an existing one read-only. onCreate binds views, builds the
 * loading dialog, reads the extras, fills the date spinner and wires listeners, in that order,
 * because the extras set f_installTime before the date list is built and every later step needs
 * the bound views. In the new-booking path a three-level region picker yields a county code,
 * SyncGetRegionList fetches that county's communities into a spinner, and the submit button
 * validates the form into a JSON object for SyncSummitFrom. A pending-payment reply opens a dialog
 * whose pay code goes to SyncCheckPlayCode. All three tasks share loadingDialog, which onDestroy
 * clears so that late results are ignored.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.CityInfoTab;
import com.velvetro.smartfanmi.db.CRIRegionInfoTabDao;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Form state lives in fields that listeners fill and the submit handler reads: userSubscribeTime
 * from the date spinner, itemRegion from the community spinner, countyCode from the region picker
 * and merchantCode from the launch extras.
 */
public class UserSubscribeActivity extends BaseActivity {

    /**
     * Region picker built in showCityInfoDialog; the buttons in its custom layout dismiss it and,
     * for the next step, call returnData on it.
     */
    OptionsPickerView pvOptions;
    TextInputLayout til_affiliate_user_phone;
    TextInputEditText et_affiliate_user_name;
    TextInputEditText et_affiliate_user_phone;
    TextInputEditText et_affiliate_user_address;
    Button btn_affiliate_summit;
    Spinner spinner_user_subscribe_time;
    /**
     * Text of the currently selected date spinner row; it stays null until the spinner reports a
     * selection, and submit refuses to proceed while it is null or empty.
     */
    String userSubscribeTime=null;
    /**
     * Existing appointment date from the extras; when set, initUserTimeSpinner adds it as an extra
     * first row.
     */
    String f_installTime=null;
    /**
     * Set only in the new-booking path and sent as f_merchantCode on submit; it stays null when
     * the activity shows an existing booking.
     */
    String merchantCode=null;
    Spinner spinner_wall_types;
    Spinner spinner_region_list;
    /**
     * Community chosen in the fetched community spinner; while it is null or empty, submit falls
     * back to the free-text region field.
     */
    String itemRegion=null;
    RadioGroup rg_affiliate_wall_type_group;
    RadioButton rb_affiliate_wall_type_1;
    RadioButton rb_affiliate_wall_type_2;
    RadioButton rb_affiliate_wall_type_3;
    RadioButton rb_affiliate_wall_type_4;
    RadioButton rb_affiliate_wall_type_5;
    RadioButton rb_affiliate_wall_type_6;
    RadioButton rb_affiliate_wall_type_7;
    RadioButton rb_affiliate_wall_type_8;
    RadioButton rb_affiliate_wall_type_9;
    RadioButton rb_affiliate_wall_type_10;
    RadioButton rb_affiliate_wall_type_11;
    RadioButton rb_affiliate_wall_type_12;
    RadioButton rb_affiliate_wall_type_13;
    /**
     * Free-text brand field that getCompanyWallType reads when button 12 is checked and that
     * showWallType fills for names not in types.
     */
    EditText et_affiliate_wall_type_12;
    EditText et_affiliate_user_region;
    /**
     * County code looked up from the name in the picker's third column; the picker callback sets
     * it and the next-step button sends it to SyncGetRegionList.
     */
    String countyCode;
    /**
     * Shared progress dialog shown by each background task's onPreExecute and cancelled in its
     * onPostExecute; onDestroy nulls it so that results arriving afterwards return early.
     */
    ZLoadingDialog loadingDialog;
    TextView tv_show_city;
    /**
     * Twelve brand labels matched by index against radio buttons 1 to 12 in showWallType.
     */
    String[] types = {"依玛","博世","菲斯曼","阿里斯顿","威能","八喜","万和","小松鼠","国森","林内","海顿","贝雷塔"};
    RelativeLayout tl_affiliate_note;
    TextView tv_subscribe_info_name;
    TextView tv_subscribe_info_city;
    TextView tv_subscribe_info_region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById binds the fields, and each later step uses
        // those fields.
        setContentView(R.layout.activity_user_subscribe);
        findViewById();
        loadViewLayout();
        // Runs before initUserTimeSpinner because this is where f_installTime is read from the
        // extras; swapping the two calls would drop the booked-date row.
        getDataAgain();
        initUserTimeSpinner();
        setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing and nulling the dialog here is what the tasks' onPostExecute checks, so a
        // task that finishes after the activity is gone does nothing with the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false without passing the event to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的是返回键
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadViewLayout() {
        // Built once per activity and reused by all three background tasks; none of them creates
        // its own.
        loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(0xFF000000)//颜色
                .setHintText("loading...");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
      // 提交
        btn_affiliate_summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty stored userId stops submission before any field is read.
                String userid= SharePrefUtil.getString(UserSubscribeActivity.this,"userId",null);
                if (StringUtils.isEmptyOrNull(userid)){
                    ToastUtils.show("请登录");
                    return;
                }

                // 判断姓名
                JSONObject object=new JSONObject();
                // Fields are checked in screen order (name, phone, address, brand, date), and the
                // first empty one shows its toast and returns, so nothing is sent until all five
                // pass; each value is trimmed before it goes into the request.
                String name= et_affiliate_user_name.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(name)){
                    ToastUtils.show("姓名不能为空");
                   return;
                }
                object.put("f_name",name);

                // 判断手机
                String phone=et_affiliate_user_phone.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(phone)){
                    ToastUtils.show("电话不能为空");
                    return;
                }
                object.put("f_phone",phone);

                // 详细地址
                String address= et_affiliate_user_address.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(address)){
                    ToastUtils.show("详细地址不能为空");
                    return;
                }
                object.put("f_address",address);

                // 安装品牌 wall type
                String wall_type=getCompanyWallType();
                // getCompanyWallType returns null when no listed brand is checked or the free-text
                // option is empty, and either case stops here.
                if (StringUtils.isEmptyOrNull(wall_type)){
                    ToastUtils.show("品牌内容不能为空");
                    return;
                }
                object.put("f_brand",wall_type);

                // 安装时间
                if (StringUtils.isEmptyOrNull(userSubscribeTime)){
                    ToastUtils.show("请选择预约时间");
                 return;

                }
                // The value is the spinner row text as displayed, so picking the booked-date row
                // sends its prefixed label rather than a bare date.
                object.put("f_installTime",userSubscribeTime);


                // The community comes from the fetched spinner when one was picked; otherwise the
                // typed region is used, and f_community is left out entirely if that is empty too.
                String region=null;
                if (StringUtils.isEmptyOrNull(itemRegion)){
                    region=et_affiliate_user_region.getText().toString().trim();
                    if (!StringUtils.isEmptyOrNull(region)){
                        object.put("f_community",region);
                    }
                } else {
                    object.put("f_community",itemRegion);
                }
                object.put("pid_user",userid);

                // 商家号
                object.put("f_merchantCode",merchantCode);

                // The request is handed to the task as its only parameter; merchantCode is put
                // into it even when null.
                new SyncSummitFrom().execute(object);

            }
        });

        // wall types
        spinner_wall_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void getDataAgain() {
        // The extras decide the mode. A merchantCode key means a new booking and opens the region
        // picker, any other bundle is shown as an existing booking in read-only form, and no
        // extras leaves a blank form with no picker.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            if (bundle.containsKey("merchantCode")){
                merchantCode=bundle.getString("merchantCode");
                // Opens the region picker at once; the rest of the new-booking flow continues from
                // the picker's buttons.
                showCityInfoDialog();
            } else {
                if (bundle.containsKey("f_name")){
                    String f_name=bundle.getString("f_name");
                    et_affiliate_user_name.setText(f_name);
                }
                if (bundle.containsKey("f_phone")){
                    String f_phone=bundle.getString("f_phone");
                    et_affiliate_user_phone.setText(f_phone);
                }

                if (bundle.containsKey("f_address")){
                    String f_address=bundle.getString("f_address");
                    et_affiliate_user_address.setText(f_address);
                }

                if (bundle.containsKey("f_installTime")){
                    // Only stored here; initUserTimeSpinner, called next in onCreate, turns it
                    // into the first spinner row.
                    f_installTime=bundle.getString("f_installTime");
                }

                if (bundle.containsKey("f_brand")){
                    String f_brand=bundle.getString("f_brand");
                    // The f_brand extra must not be null, because showWallType calls equals on it.
                    showWallType(f_brand);
                }


                if (bundle.containsKey("f_shopName")){
                    String f_shopName=bundle.getString("f_shopName");
                    f_shopName ="商铺名称: "+f_shopName;
                    tv_subscribe_info_name.setText(f_shopName);
                }

                if (bundle.containsKey("f_city")){
                    String f_city= bundle.getString("f_city");
                    f_city="城市: "+f_city;
                    tv_subscribe_info_city.setText(f_city);
                }

                if (bundle.containsKey("f_region")){
                    String f_region=bundle.getString("f_region");
                    f_region="地区: "+f_region;
                    tv_subscribe_info_region.setText(f_region);
                }

                if (bundle.containsKey("f_community")){
                    String f_community=bundle.getString("f_community");
                    // With a stored community the spinner is hidden and the text field is shown
                    // disabled, so the value can be read but not changed.
                    et_affiliate_user_region.setVisibility(View.VISIBLE);
                    spinner_region_list.setVisibility(View.GONE);
                    et_affiliate_user_region.setText(f_community);
                    et_affiliate_user_region.setEnabled(false);
                }


                // Read-only mode: submit and the chosen-city label are hidden, and the note layout
                // is shown instead.
                btn_affiliate_summit.setVisibility(View.GONE);
                tv_show_city.setVisibility(View.GONE);
                tl_affiliate_note.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void findViewById() {
        // Every view must be bound here before getDataAgain or setListener touches it, and each
        // cast must match the view's type in activity_user_subscribe.
        til_affiliate_user_phone=(TextInputLayout)findViewById(R.id.til_affiliate_user_phone);
        et_affiliate_user_name=(TextInputEditText)findViewById(R.id.et_affiliate_user_name);
        et_affiliate_user_phone=(TextInputEditText)findViewById(R.id.et_affiliate_user_phone);
        et_affiliate_user_address=(TextInputEditText)findViewById(R.id.et_affiliate_user_address);
        btn_affiliate_summit=(Button)findViewById(R.id.btn_affiliate_summit);
        spinner_user_subscribe_time=(Spinner)findViewById(R.id.spinner_user_subscribe_time);
        spinner_wall_types=(Spinner)findViewById(R.id.spinner_wall_types);
        spinner_region_list=(Spinner)findViewById(R.id.spinner_region_list);
        tl_affiliate_note=(RelativeLayout)findViewById(R.id.tl_affiliate_note);
        tv_subscribe_info_name=(TextView)findViewById(R.id.tv_subscribe_info_name);
        tv_subscribe_info_city=(TextView)findViewById(R.id.tv_subscribe_info_city);
        tv_subscribe_info_region=(TextView)findViewById(R.id.tv_subscribe_info_region);

        tv_show_city=(TextView)findViewById(R.id.tv_show_city);
        et_affiliate_user_region=(EditText)findViewById(R.id.et_affiliate_user_region);
        rg_affiliate_wall_type_group=(RadioGroup)findViewById(R.id.rg_affiliate_wall_type_group);
        rb_affiliate_wall_type_1=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_1);
        rb_affiliate_wall_type_2=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_2);
        rb_affiliate_wall_type_3=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_3);
        rb_affiliate_wall_type_4=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_4);
        rb_affiliate_wall_type_5=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_5);
        rb_affiliate_wall_type_6=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_6);
        rb_affiliate_wall_type_7=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_7);
        rb_affiliate_wall_type_8=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_8);
        rb_affiliate_wall_type_9=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_9);
        rb_affiliate_wall_type_10=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_10);
        rb_affiliate_wall_type_11=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_11);
        rb_affiliate_wall_type_12=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_12);
        rb_affiliate_wall_type_13=(RadioButton)findViewById(R.id.rb_affiliate_wall_type_13);
        et_affiliate_wall_type_12=(EditText)findViewById(R.id.et_affiliate_wall_type_12);


        // Watches the phone field and flags it once its length passes the counter limit of its
        // TextInputLayout; the error only marks the field, and submit does not check it.
        et_affiliate_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with a counter maximum of 11, typing a twelfth character sets the
                // error, and the check runs again after every edit.
                if (et_affiliate_user_phone.getText().length()>
                        til_affiliate_user_phone.getCounterMaxLength()){
                    et_affiliate_user_phone.setError("超出限定字数了!");
                }
            }
        });
    }

    //后台数据返回线程
    private class SyncSummitFrom extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared loading dialog on the UI thread before the request runs.
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                LogUtil.i(TAG,"提交预约信息");
                // The request JSON from the submit handler is the first and only parameter.
                JSONObject object=(JSONObject)objects[0];
                // The server reply is parsed as JSON and only its integer type field is used; a
                // reply without that field yields null.
                JSONObject objectResult=JSON.parseObject(LoginNet.addCustomAppoint(object));
                if (objectResult != null && objectResult.getInteger("type") != null){
                    int type=objectResult.getInteger("type");

                    // Only 91600, 91601 and 91602 pass through as results; any other code, a
                    // missing field or any caught parse or I/O exception becomes null.
                    switch (type){
                        case 91600:
                            // 如果返回码是91600，那么就调起弹出框，等待提交 支付码
                            return 91600;
                        case 91601:
                            return 91601;
                        case 91602:
                            return 91602;
                        default:
                            return null;
                    }
                } else {
                    return null;
                }
            } catch (XmlPullParserException | IOException | JSONException | com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            // Returns early when onDestroy has already cleared the dialog, so no dialog is built
            // for a finished activity.
            if (loadingDialog == null) return;
            loadingDialog.cancel();
            // A null result shows no message and leaves the form as it was.
            if (o!=null){
                switch ((int)o){
                    // Codes 91600 and 91602 both open the pay-code dialog.
                    case 91600:
                    case 91602: // 提交等待支付
                        AlertDialog.Builder builder0=new AlertDialog.Builder(UserSubscribeActivity.this);
                        builder0.setTitle("预约信息上报成功,向商家支付248元定金完成后，索取支付代码");
                        View view0=View.inflate(UserSubscribeActivity.this,R.layout.dialog_pay_code,null);
                        final TextInputEditText textInputEditText=(TextInputEditText)view0.findViewById(R.id.et_dialog_pay_code);
                        builder0.setView(view0);
                        // The positive button gets a null listener here and its real listener is
                        // attached after show(), because AlertDialog closes itself on button
                        // clicks set through the builder; this keeps the dialog open until the
                        // code is accepted.
                        builder0.setPositiveButton("提交", null);
                        builder0.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling the pay dialog closes the whole activity, not just
                                // the dialog.
                                finish();
                            }
                        });
                        // getButton returns the button only once the dialog is shown, so the
                        // listener must be attached after show().
                        final AlertDialog payDialog = builder0.show();
                        payDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty code shows a toast and leaves the dialog open; a
                                // non-empty code is checked in the background, and the dialog is
                                // passed along so that success can close it.
                                String pay_code=textInputEditText.getText().toString().trim();
                                if (!StringUtils.isEmptyOrNull(pay_code)){
                                    // 验证支付码
                                    new SyncCheckPlayCode(payDialog).execute(pay_code);
                                } else {
                                    ToastUtils.show("请输入支付码");
                                }
                            }
                        });
                        break;
                    // 91601 keeps the activity open so the form can be sent again.
                    case 91601:
                        ToastUtils.showLong("信息提交失败");
                        break;
                    default:
                        ToastUtils.showLong("提交失败，重新填写");
                        finish();
                        break;
                }
            }
        }
    }

    private void initUserTimeSpinner() {

        String[] time;

        // With a booked date the list has 11 rows, where row 0 is the booked label and rows 1 to
        // 10 are getOldDate(1) to getOldDate(10); without one it has 10 rows, with row i-1 holding
        // getOldDate(i).
        if (f_installTime!=null){
            time=new String[11];
            time[0]="已预约日期："+ f_installTime; // 有时间已经预约过了
            for (int i=1;i<=10 ; i++){
                time[i]= FireDateUtils.getOldDate(i);
            }

        } else {
            time= new String[10];
            for (int i=1;i<=10 ; i++){
                time[i-1]= FireDateUtils.getOldDate(i);
            }
        }
        // The listener captures this array and maps a position straight back to its row text.
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,R.layout.item_spinner,time);
        spinner_user_subscribe_time.setAdapter(arrayAdapter);
        spinner_user_subscribe_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its initial row as selected, so userSubscribeTime gets row 0
                // without a tap; with a booked date, that row is the booked label rather than a
                // new date.
                userSubscribeTime=time[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Compares the checked id of the brand group with each radio button in turn. It returns that
     * button's label for buttons 1 to 11, or the trimmed free text when button 12 is checked and
     * the text is not empty. Any other state, including nothing checked (id -1), returns null,
     * which the submit handler rejects.
     */
    private String getCompanyWallType() {
        // 安装品牌
        int pos = rg_affiliate_wall_type_group.getCheckedRadioButtonId();
        if (pos == rb_affiliate_wall_type_1.getId()) {
            return rb_affiliate_wall_type_1.getText().toString();
        } else if (pos == rb_affiliate_wall_type_2.getId()) {
            return rb_affiliate_wall_type_2.getText().toString();
        } else if (pos == rb_affiliate_wall_type_3.getId()) {
            return rb_affiliate_wall_type_3.getText().toString();
        } else if (pos == rb_affiliate_wall_type_4.getId()) {
            return rb_affiliate_wall_type_4.getText().toString();
        } else if (pos == rb_affiliate_wall_type_5.getId()) {
            return rb_affiliate_wall_type_5.getText().toString();
        } else if (pos == rb_affiliate_wall_type_6.getId()) {
            return rb_affiliate_wall_type_6.getText().toString();
        } else if (pos == rb_affiliate_wall_type_7.getId()) {
            return rb_affiliate_wall_type_7.getText().toString();
        } else if (pos == rb_affiliate_wall_type_8.getId()) {
            return rb_affiliate_wall_type_8.getText().toString();
        } else if (pos == rb_affiliate_wall_type_9.getId()) {
            return rb_affiliate_wall_type_9.getText().toString();
        } else if (pos == rb_affiliate_wall_type_10.getId()) {
            return rb_affiliate_wall_type_10.getText().toString();
        } else if (pos == rb_affiliate_wall_type_11.getId()) {
            return rb_affiliate_wall_type_11.getText().toString();
        } else if (pos == rb_affiliate_wall_type_12.getId() && (!StringUtils.isEmptyOrNull(et_affiliate_wall_type_12.getText().toString().trim()))) {
            return et_affiliate_wall_type_12.getText().toString().trim();
        }
        return null;
    }

    /**
     * Maps a stored brand name back onto the radio group: types[i] checks button i+1 for the
     * twelve listed names, and any other name checks button 13 and puts the name in the free-text
     * field. Example: the value at types[3] checks button 4.
     */
    private void showWallType(String f_type){
        if (f_type.equals(types[0])){
            rb_affiliate_wall_type_1.setChecked(true);
        } else if (f_type.equals(types[1])){
            rb_affiliate_wall_type_2.setChecked(true);
        } else if (f_type.equals(types[2])){
            rb_affiliate_wall_type_3.setChecked(true);
        } else if (f_type.equals(types[3])){
            rb_affiliate_wall_type_4.setChecked(true);
        } else if (f_type.equals(types[4])){
            rb_affiliate_wall_type_5.setChecked(true);
        } else if (f_type.equals(types[5])){
            rb_affiliate_wall_type_6.setChecked(true);
        } else if (f_type.equals(types[6])){
            rb_affiliate_wall_type_7.setChecked(true);
        } else if (f_type.equals(types[7])){
            rb_affiliate_wall_type_8.setChecked(true);
        } else if (f_type.equals(types[8])){
            rb_affiliate_wall_type_9.setChecked(true);
        } else if (f_type.equals(types[9])){
            rb_affiliate_wall_type_10.setChecked(true);
        } else if (f_type.equals(types[10])){
            rb_affiliate_wall_type_11.setChecked(true);
        } else if (f_type.equals(types[11])){
            rb_affiliate_wall_type_12.setChecked(true);
        } else {
            rb_affiliate_wall_type_13.setChecked(true);
            et_affiliate_wall_type_12.setText(f_type);
        }
    }

    /**
     * Builds a dialog with a spinner of two area names. Its next button has an empty handler, so
     * clicking it only closes the dialog, and the other button finishes the activity.
     */
    private void showInstallationAreaDialog() {
        String[] areas = {"北京", "河北"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_installation_region, null);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_dialog_installation_region);
        spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.item_spinner, areas));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        builder.setView(view);
        builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("不在安装范围内", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Neither back nor a touch outside closes it, so the user must press one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 验证支付码
    private class SyncCheckPlayCode extends AsyncTask {
        /**
         * The pay dialog that SyncSummitFrom keeps open; it is dismissed only when the code is
         * accepted.
         */
        private final DialogInterface payDialog;

        SyncCheckPlayCode(DialogInterface payDialog) {
            this.payDialog = payDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same shared loading dialog as the other tasks.
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            if (loadingDialog == null) return;
            loadingDialog.cancel();
            if (o!=null){
                // 92200 completes the booking, hides submit and closes the pay dialog. 92201 and
                // any other code show the same retry toast and leave the dialog open, and null
                // shows nothing.
                switch ((int)o){
                    case 92200:  // 支付码成功
                        ToastUtils.showLong("预约完成");
                        btn_affiliate_summit.setVisibility(View.GONE);
                        payDialog.dismiss();
                        break;

                    case 92201:// 支付码错误
                        ToastUtils.showLong("请输入正确的支付代码");
                        break;

                    default:
                        ToastUtils.showLong("请输入正确的支付代码");
                        break;
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // 根据支付码 判断定金的支付情况
                String pay_code=(String)objects[0];
                // The request pairs userID with the entered code, and the reply's integer type
                // field is read as in the submit task.
                JSONObject object=new JSONObject();
                object.put("pid_user",userID);
                object.put("f_payCode",pay_code);
                JSONObject objectResult=JSON.parseObject(LoginNet.isPayCode(object));
                if (objectResult != null && objectResult.getInteger("type") != null){
                    int type=objectResult.getInteger("type");
                    // Only 92200 and 92201 pass through; other codes, a missing type field or a
                    // caught exception give null.
                    switch (type){
                        case 92200: // 支付成功
                            return 92200;
                        case 92201: // 支付码不正确
                            return 92201;
                        default:
                            return null;
                    }
                } else {
                    return null;
                }
            } catch (XmlPullParserException | IOException | JSONException | com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Builds a three-level province, city and county picker from the local region table and shows
     * it as a dialog that an outside touch cannot close. The three lists must stay index-aligned:
     * options2Items.get(i) holds the cities of province i, and options3Items.get(i).get(j) holds
     * the counties of city j in province i.
     */
    private void showCityInfoDialog(){
        // 获取一级地区
        final ArrayList<String> options1Items = new ArrayList<>();
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

        final CRIRegionInfoTabDao criRegionInfoTabDao=new CRIRegionInfoTabDao(this);
        // If the level-1 query returns null, no picker is built or shown.
        List<CityInfoTab> list=criRegionInfoTabDao.getLevel("1");
        if (list!=null){
            for (int i=0; i< list.size();i++){
               String cri_name=list.get(i).getCRI_NAME();
               switch (cri_name){
                  case "北京":
                  case "河北省":
                      // Only these two level-1 names are kept; every other row falls to default
                      // and is skipped.
                      options1Items.add(cri_name);
                      // 每个一级地区单独的三级列表
                      ArrayList<ArrayList<String>> arrayList = new ArrayList<>();

                       // 获取二级地区
                       List<CityInfoTab> list2=criRegionInfoTabDao.getSuperCode(
                               list.get(i).getCRI_CODE());
                       // The cities of each kept province come from getSuperCode with that
                       // province's code, and the counties come from the same call with each
                       // city's code.
                       if (list2!=null){
                           ArrayList<String> arrayLists=new ArrayList<>();
                           for (CityInfoTab cityInfoTab: list2){
                               arrayLists.add(cityInfoTab.getCRI_NAME());

                               // 获取三级地区

                               List<CityInfoTab> list3=criRegionInfoTabDao.getSuperCode(
                                       cityInfoTab.getCRI_CODE());
                               // A city with no counties, whether the query returns an empty list
                               // or null, still gets one blank entry so the third column has a row
                               // to point at.
                               ArrayList<String> arrayLists3=new ArrayList<>();
                               if (list3!=null){
                                   if (list3.size()!=0){
                                       for (CityInfoTab cityInfoTabs:list3){
                                           arrayLists3.add(cityInfoTabs.getCRI_NAME());
                                       }
                                   } else {
                                       arrayLists3.add("");
                                   }
                               } else {
                                   arrayLists3.add("");
                               }

                               arrayList.add(arrayLists3);

                           }

                           // 对应一级地区，第二级列表增加
                           options2Items.add(arrayLists);

                       }

                    // Added once per kept province after its cities are processed, which keeps
                    // options3Items in step with options1Items.
                    options3Items.add(arrayList);
                  default:
                      break;
               }

            }

            // 把省级，市级，区级，都放进去，开始解析数据后，再获取数据
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx;
                    // The three picker indices are turned back into names, and each level falls
                    // back to an empty string when its list is empty. Example: indices (0, 2, 1)
                    // read options1Items[0], options2Items[0][2] and options3Items[0][2][1], which
                    // are joined with no separator for the label.
                    String tx_F1 = options1Items.size() > 0 ?
                            options1Items.get(options1) : "";
                    String tx_F2 = options2Items.size() > 0
                            && options2Items.get(options1).size() > 0 ?
                            options2Items.get(options1).get(options2) : "";
                    String tx_F3 = options2Items.size() > 0
                            && options3Items.get(options1).size() > 0
                            && options3Items.get(options1).get(options2).size() > 0 ?
                            options3Items.get(options1).get(options2).get(options3) : "";

                    // The county is looked up by its name alone in the region table to get the
                    // code that is sent when fetching communities.
                    countyCode = criRegionInfoTabDao.getCityCode(tx_F3).getCRI_CODE();
                    tx = tx_F1 + tx_F2 + tx_F3;
                    tv_show_city.setText("已选择的城市:" + tx);

                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    // Custom header: the finish button becomes the next step, the title prompts
                    // for an area, and cancel becomes the out-of-area exit.
                    final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                    tvSubmit.setText("下一步");
                    TextView tvAdd = v.findViewById(R.id.tv_add);
                    tvAdd.setText("请选择安装区域");
                    final TextView tv_cancel = v.findViewById(R.id.tv_cancel);
                    tv_cancel.setText("不在安装区域");
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // returnData fires onOptionsSelect with the current wheel positions,
                            // which sets countyCode; it must run before the task starts, or the
                            // task would get the previous code or null.
                            pvOptions.dismiss();
                            // 触发选中回调，得到区县编码
                            pvOptions.returnData();
                            // 按区县编码获取社区列表
                            new SyncGetRegionList().execute(countyCode);
                        }
                    });
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             // Choosing out-of-area closes the picker and the activity.
                             pvOptions.dismiss();
                              finish();
                        }
                    });

                    tvAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }).isDialog(true)
                    .setDividerColor(0xFF000000)
                    .setTextColorCenter(0xFF000000)
                    .setContentTextSize(20)
                    .setOutSideCancelable(false)
                    .build();

            // The three lists are handed over as built, and their indices must line up for the
            // selection callback to read the right names.
            pvOptions.setPicker(options1Items, options2Items, options3Items);
            pvOptions.show();
        }
    }


    private class SyncGetRegionList extends AsyncTask{
        /**
         * Raw reply text, stored by doInBackground so that onPostExecute can parse the community
         * list from it on the UI thread.
         */
        String result;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                String countyCode=(String)objects[0];
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("f_regCode",countyCode);

                // The assignment inside the call keeps the raw reply in result while the parsed
                // copy is checked for a type code.
                JSONObject obj0=JSON.parseObject(result  = LoginNet.getRegionCommunitys(jsonObject));
                if (obj0 != null && obj0.getInteger("type") != null){
                    int type=obj0.getInteger("type");
                    // 92300 and 92301 both count as a reply to read; other codes, a missing type
                    // or a caught exception give null and leave the region views unchanged.
                    switch (type){
                        case 92300:
                            return 92300;
                        case 92301:
                            return 92301;
                        default:
                            return null;
                    }

                } else {
                    return null;
                }
            } catch (XmlPullParserException | IOException | JSONException | com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            if (loadingDialog == null) return;
            loadingDialog.cancel();
            if (o!=null){
                // result is parsed again here because only the code is passed back from the
                // background thread.
                JSONObject obj=JSON.parseObject(result);
                if (obj.containsKey("communitys")){
                    String regions=obj.getString("communitys");
                    // An empty communitys value hides the spinner and switches to the free-text
                    // region field.
                    if (StringUtils.isEmptyOrNull(regions)){
                        spinner_region_list.setVisibility(View.GONE);
                        et_affiliate_user_region.setVisibility(View.VISIBLE);
                    } else {
                        // Communities arrive as one comma-separated string; for example, three
                        // names separated by two commas give three spinner rows. A value made only
                        // of commas splits to an empty array, so neither view is changed.
                        final String[] regions2=regions.split(",");
                        if (regions2.length!=0){
                            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(UserSubscribeActivity.this,R.layout.item_spinner,regions2);
                            spinner_region_list.setAdapter(arrayAdapter);
                            spinner_region_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The chosen community is kept for submit, where it takes
                                    // priority over any typed text.
                                    itemRegion=regions2[position];
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }
                }
            }
        }
    }

}
