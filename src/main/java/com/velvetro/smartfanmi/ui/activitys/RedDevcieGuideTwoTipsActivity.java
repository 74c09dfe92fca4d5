/*
 * Shows a model-selection screen with two paths: a search box whose suggestions open the
 * air-conditioner setup screen, and an indexed list whose items open the next guide step. onCreate
 * first binds the views, then attaches the side index bar to the list, then sets the listeners,
 * then reads the device type, group and Device from the intent extras. Choosing a suggestion
 * splits its text into brand and model and looks up the matching record in ARCbBaseTabDao. Its
 * code is converted and passed on under "mArcBaseTabCode". The list is filled by BrandTask's
 * onPostExecute, which sorts the shared items list by pinyin before binding it, and onStop cancels
 * the task.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.util.ByteUtil;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOtherActivity;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.ARCbBaseTabDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.adapter.AdapterBrandList;
import com.velvetro.smartfanmi.utils.PinyinComparator;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.SearchView;
import com.velvetro.smartfanmi.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 智能匹配二级型号界面
 */
public class RedDevcieGuideTwoTipsActivity extends BaseOtherActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = RedDevcieGuideTwoTipsActivity.class.getName();
    Button btn_study, btn_fast, btn_brand;
    SideBar mIndexBar;
    ListView mListView;
    TextView dialogText;
    AdapterBrandList mAdapter;
    ProgressDialog mProgressDialog;
    private BrandTask brandTask;
    private Toolbar toolbar;
    private AppContext context;
    /**
     * Overwritten in getDataAgain; Bundle.getInt returns 0 for a missing key, so this starting
     * value does not survive even then.
     */
    int devicetype = 49152;
    int group;
    Device airDevice;
    ArrayList<AdapterPYinItem> items = new ArrayList<>();
    private ARCbBaseTabDao mArcBaseTabDao;
    private SearchView searchView;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddevice_two);
        // Must run before loadViewLayout, which dereferences mIndexBar, mListView and dialogText
        // set here.
        findViewById();
        loadViewLayout();
        setListener();
        getDataAgain();
    }

    @Override
    protected void onStart() {
        super.onStart();
        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
        // onPostExecute, so the dialog and adapter are not touched after the screen stops.
        if (brandTask != null && !brandTask.isCancelled()) {
            brandTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toolbar was installed as the support action bar in findViewById, so by onPostCreate
        // it can receive its title and the search menu item.
        if (toolbar != null) {
            toolbar.setTitle("请直接选择型号");
            toolbar.setTitleTextColor(Color.WHITE);
            searchView.setMenuItem(toolbar);
        }
    }

    @Override
    public void onBackPressed() {
        // An open search view is closed first, and only a second back press leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void loadViewLayout() {
        context = AppContext.getInstance();
        mArcBaseTabDao = new ARCbBaseTabDao(context);
        mIndexBar.setListView(mListView);
        mIndexBar.setTextView(dialogText);
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_brand = (Button) findViewById(R.id.button_brand);
        btn_study = (Button) findViewById(R.id.button_study);
        btn_fast = (Button) findViewById(R.id.button_fast);
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        mListView = (ListView) findViewById(R.id.list_type);
        dialogText = (TextView) findViewById(R.id.text_az);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.str_loading));
        mProgressDialog.setCanceledOnTouchOutside(false);
        searchView = (SearchView) findViewById(R.id.main_search_view);

        setSupportActionBar(toolbar);
        searchView.setEllipsize(true);
        // Suggestions come from a fixed string array, each entry expected in the "brand
        // model(code)" form parsed in the click handler below.
        searchView.setSuggestions(getResources().getStringArray(R.array.strs_air_type));
    }

    @Override
    protected void setListener() {
        btn_brand.setOnClickListener(this);
        btn_study.setOnClickListener(this);
        btn_fast.setOnClickListener(this);
        mIndexBar.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                TextView str = ((TextView) view.findViewById(R.id.suggestion_text));
                String str_combine = str.getText().toString();
                Log.i(TAG, "---==---" + str_combine + ":点击获取的型号的");
                // 建议项格式: "品牌 型号(编码)"
                String[] stuff = str_combine.split(" ");
                String mChinese = null;
                String mModel = null;
                // Each pass assigns the same two tokens, so the result is stuff[0] and stuff[1];
                // the text needs at least one space. For "A B(C)" this gives mChinese "A" and
                // mModel "B(C)".
                for (int i = 0; i < stuff.length; i++) {
                    mChinese = stuff[0];
                    mModel = stuff[1];
                    Log.i(TAG, "---空格截取的stuff---" + stuff[i]);
                }

                // Cutting at the first "(" keeps only the model, so "B(C)" becomes "B"; the lookup
                // uses brand and model, not the bracketed part.
                String[] modelAndCode = mModel.split("\\(");
                for (int i = 0; i < modelAndCode.length; i++) {
                    mModel = modelAndCode[0];
                    Log.i(TAG, modelAndCode[i] + "====型号部分的stuff===");
                }
                // The record's code passes through AirCompareMatchUtils.parseBssid and then
                // ByteUtil.parseBssid, in that order, before it is handed to the next screen.
                mChinese = com.velvetro.smartfanmi.utils.AirCompareMatchUtils.parseBssid(mArcBaseTabDao.queryToChineseAndModel(mChinese, mModel).getCode());
                mChinese = ByteUtil.parseBssid(mChinese);
                Log.i(TAG, "--拿到的控制码--" + mChinese);
                bundle.putString("mArcBaseTabCode", mChinese);
                pushActivity(AddAirconditionerActivity.class, bundle);
                // Finishing removes this screen from the back stack, so back from the setup screen
                // skips it.
                finish();
            }
        });
    }


    @Override
    protected void getDataAgain() {
        Bundle mBundle = getIntent().getExtras();
        // Requires the launching intent to carry extras; the Device is read as a Serializable
        // under "device".
        devicetype = mBundle.getInt("deviceType");
        group = mBundle.getInt("group");
        airDevice = (Device) mBundle.getSerializable("device");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_brand:
                ToastUtils.show("型号匹配");
                break;
            case R.id.button_fast:
                ToastUtils.show("一键匹配");
                break;
            case R.id.button_study:
                ToastUtils.show("智能学习");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes at key-down and returns false without passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processLogic() {
    }

    class BrandTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.cancel();
            // An empty list leaves the ListView without an adapter; otherwise items are sorted in
            // place before the adapter wraps them.
            if (!items.isEmpty()) {
                Collections.sort(items, new PinyinComparator());
                mAdapter = new AdapterBrandList(RedDevcieGuideTwoTipsActivity.this, items);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until items holds data, so getItemAtPosition is only cast when the
        // list was filled.
        if (items.size() != 0) {
            //拿到点击的那一项
            AdapterPYinItem device = (AdapterPYinItem) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putInt("index", device.getPos());
            bundle.putString("name", device.getName());
            bundle.putInt("type", devicetype);
            // A fixed label is sent as "group", not the group value read from the extras.
            bundle.putString("group", "房间名");
            bundle.putSerializable("device", airDevice);
            pushActivity(RedDevcieGuideThreeTipsActivity.class, bundle);
        }
    }
}
