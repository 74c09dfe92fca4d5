/*
 * An Android screen that lists remote-control brands for one device type and lets the user pick a
 * brand, either from an alphabet-indexed list or from a search box, then passes the pick to the
 * next guide screen. onCreate registers the activity, reads the device objects and type code from
 * the intent extras, binds the views, and starts a background task. That task reads the brand
 * table through the DAO and drops repeated brands. When it finishes, list items are built from the
 * database rows (type "06") or from a string-array resource chosen by type; they are sorted by
 * pinyin and bound to the list, side index bar and search suggestions. Click listeners are
 * attached only after a load that returns rows, and the click handlers read the same item list,
 * device objects and type code.
 */
package com.velvetro.smartfanmi.ui.activitys.red.fans;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOtherActivity;
import com.velvetro.smartfanmi.bean.ARCbBaseTab;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.ARCbBaseTabDao;
import com.velvetro.smartfanmi.ui.activitys.RedDevcieGuideOneTipsActivity;
import com.velvetro.smartfanmi.ui.adapter.AdapterBrandList;
import com.velvetro.smartfanmi.utils.PinyinComparator;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.SearchView;
import com.velvetro.smartfanmi.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AirBrandSelectActivity extends BaseOtherActivity {
    SideBar mIndexBar;
    ListView mListView;
    TextView dialogText;

    FrameLayout toolbar_container;

    Toolbar toolbar;

    SearchView searchView;

    AdapterBrandList mAdapter;
    /**
     * Filled once in onPostExecute and sorted before the adapter is built on it; the list click
     * handler reads items.get(position), so it relies on the adapter showing this list in that
     * sorted order.
     */
    ArrayList<AdapterPYinItem> items = new ArrayList<>();

    Device device;
    Device colDevice;
    private ProgressDialog showLoadDataProgressDialog;
    /**
     * Type code from the "type" extra; it picks the brand resource and decides whether the next
     * screen gets a name or a pinyin as "CN".
     */
    String devicetype;

    private ARCbBaseTabDao mArcBaseTabDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddevice_one);

        // Order matters: processLogic creates the DAO that the task reads, and findViewById binds
        // the views that onPostExecute fills, so both must run before the task is executed.
        getDataAgain();
        processLogic();
        findViewById();

        loadViewLayout();

        new SelectForAirARCTable().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the activity being destroyed while the load dialog is still up, so the dialog is
        // not left attached to a finished activity.
        if (showLoadDataProgressDialog != null) {

            showLoadDataProgressDialog.dismiss();
            showLoadDataProgressDialog = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false, so the key event is reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果按下的是回退键
            finish();

            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void findViewById() {
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        mListView = (ListView) findViewById(R.id.list_type);
        dialogText = (TextView) findViewById(R.id.text_az);
        toolbar_container = (FrameLayout) findViewById(R.id.toolbar_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchView = (SearchView) findViewById(R.id.main_search_view);
        setSupportActionBar(toolbar);
        searchView.setEllipsize(true);
    }

    @Override
    protected void processLogic() {
        // Requires the launching intent to carry extras; device and colDevice are only passed
        // through to the next screen here.
        Bundle bundle = getIntent().getExtras();
        device = (Device) bundle.getSerializable("device");
        colDevice = (Device) bundle.getSerializable("colDevice");
        devicetype = bundle.getString("type");
        mArcBaseTabDao = new ARCbBaseTabDao(this);

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        mIndexBar.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdapterPYinItem item = items.get(position);
                jumpToRedDevcieGuideOneTips(item);

            }
        });
        // Matches the tapped suggestion against items by exact display name; if several items
        // share a name, the last one wins. Without a match, it shows a toast and closes the
        // search.
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.suggestion_text);
                String name = textView.getText().toString();
                String pyin = null;
                AdapterPYinItem match = null;
                for (AdapterPYinItem item : items) {
                    if (item.getName().equals(name)) {
                        pyin = item.getPyin();
                        match = item;
                    }
                }
                if (pyin != null) {
                    searchView.closeSearch();
                    jumpToRedDevcieGuideOneTips(match);
                } else {
                    ToastUtils.show("没有匹配到数据");
                    searchView.closeSearch();
                }


            }
        });

    }

    @Override
    protected void getDataAgain() {
        ActivityManager.getInstance().addActivity(this);

    }

    /**
     * Copies the type into the bundle only for the five listed codes; any other code leaves "type"
     * out, while "CN" is always the given string.
     */
    private void jumpToRedDevcieGuideOneTips(String pyin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("colDevice", colDevice);
        bundle.putString("CN", pyin);
        switch (devicetype) {
            case "05":
                bundle.putString("type", "05");
                break;
            case "03":
                bundle.putString("type", "03");
                break;
            case "8448":
                bundle.putString("type", "8448");
                break;
            case "02":
                bundle.putString("type", "02");
                break;
            case "06":
                bundle.putString("type", "06");
                break;
        }
        pushActivity(RedDevcieGuideOneTipsActivity.class, bundle);
    }

    /**
     * For "03" the displayed name is sent as "CN", and for the other four codes the pinyin is
     * sent; an unlisted code sends neither "CN" nor "type".
     */
    private void jumpToRedDevcieGuideOneTips(AdapterPYinItem pyin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("colDevice", colDevice);
        switch (devicetype) {
            case "05":
                bundle.putString("CN", pyin.getPyin());
                bundle.putString("type", "05");
                break;
            case "03":
                bundle.putString("type", "03");
                bundle.putString("CN", pyin.getName());
                break;
            case "8448":
                bundle.putString("type", "8448");
                bundle.putString("CN", pyin.getPyin());
                break;
            case "02":
                bundle.putString("type", "02");
                bundle.putString("CN", pyin.getPyin());
                break;
            case "06":
                bundle.putString("type", "06");
                bundle.putString("CN", pyin.getPyin());
                break;
        }
        pushActivity(RedDevcieGuideOneTipsActivity.class, bundle);
    }


    class SelectForAirARCTable extends AsyncTask<Void, String, List<ARCbBaseTab>> {
        @Override
        protected List<ARCbBaseTab> doInBackground(Void... voids) {
            // Keeps the first row for each brandCn+brandEn joined string; for rows (A,x), (A,x),
            // (B,y) the result holds two rows. Runs off the UI thread, and the list lookup makes
            // it quadratic in the row count.
            List<ARCbBaseTab> arcLibAll = mArcBaseTabDao.getARCLibAll();
            List<ARCbBaseTab> list = new ArrayList<>();
            List<String> list1 = new ArrayList<>();
            for (int i = 0; i < arcLibAll.size(); i++) {
                ARCbBaseTab arCbBaseTab = arcLibAll.get(i);
                String brandCn = arCbBaseTab.getBrandCn();
                String brandEn = arCbBaseTab.getBrandEn();
                String s = brandCn + brandEn;
                if (!list1.contains(s)) {
                    list1.add(s);
                    list.add(arCbBaseTab);
                }
            }
            // An empty table is reported as null, which onPostExecute treats the same as a failed
            // search.
            if (list.size() > 0) {
                return list;
            } else {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is showing before the
            // query starts.
            showLoading();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<ARCbBaseTab> arCbBaseTabs) {
            if (showLoadDataProgressDialog != null) {
                showLoadDataProgressDialog.dismiss();
            }
            // On failure no adapter is set and setListener is never called, so the list, index bar
            // and search stay inert.
            if (arCbBaseTabs == null) {
                ToastUtils.show("搜索数据失败...");
            } else {
                Resources res = getResources();
                String[] strs;
                // 05 uses the TV array, 03 the set-top box array, 8448 IPTV, and 02 fans; any
                // other code, including "06", or a null type uses the air array. That array also
                // feeds the search suggestions for "06".
                if (devicetype != null) {
                    switch (devicetype) {
                        case "05":
                            strs = res.getStringArray(R.array.strs_tv_brand);
                            break;
                        case "03":
                            strs = res.getStringArray(R.array.strs_stb_brand);
                            break;
                        case "8448":
                            strs = res.getStringArray(R.array.strs_iptv_brand);
                            break;
                        case "02":
                            strs = res.getStringArray(R.array.strs_fans_brand);
                            break;
                        default:
                            strs = res.getStringArray(R.array.strs_air_brand);
                            break;
                    }

                } else {
                    strs = res.getStringArray(R.array.strs_air_brand);

                }

                if ("06".equals(devicetype)) {
                    // For "06" the items come from the database: brandCn becomes the name and
                    // brandEn the pinyin. idex records the position before sorting.
                    int idex = 0;
                    for (ARCbBaseTab arCbBaseTab : arCbBaseTabs) {
                        items.add(new AdapterPYinItem(arCbBaseTab.getBrandCn(), arCbBaseTab.getBrandEn(), idex, "code"));
                        idex++;
                    }
                } else {
                    int idex = 0;
                    for (String str : strs) {
                        // Takes the text after the first "(" up to, but not including, the last
                        // character. For "Abc(xyz)" the length is 8 and "(" is at 3, so
                        // substring(4, 7) gives "xyz". Without a "(", the start becomes 0 and the
                        // result is the whole string minus its last character.
                        String pyin = str.substring(str.indexOf("(") + 1, str.length() - 1);
                        items.add(new AdapterPYinItem(str, pyin, idex, "code"));
                        idex++;
                    }
                }

                // Sorting must happen before the adapter is built. An empty list gets no adapter,
                // but the index bar and search are still wired.
                if (!items.isEmpty()) {
                    Collections.sort(items, new PinyinComparator());
                    mAdapter = new AdapterBrandList(AirBrandSelectActivity.this, items);
                    mListView.setAdapter(mAdapter);
                }
                mIndexBar.setListView(mListView);
                mIndexBar.setTextView(dialogText);
                searchView.setSuggestions(strs);
                // Listeners are attached here, not in onCreate, so clicks can only reach items
                // once they exist.
                setListener();
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the toolbar is already bound; the search view is hooked into the
        // toolbar as its menu item.
        if (toolbar != null) {
            toolbar.setTitle("请输入品牌名称");
            toolbar.setTitleTextColor(Color.WHITE);
            searchView.setMenuItem(toolbar);
        }
    }


    private void showLoading() {
        // The dialog cannot be cancelled by the user, so it stays up until onPostExecute or
        // onDestroy dismisses it.
        showLoadDataProgressDialog = new ProgressDialog(this);
        showLoadDataProgressDialog.setIcon(R.mipmap.appicon_hdpi);// 设置提示的title的图标，默认是没有的
        showLoadDataProgressDialog.setIndeterminate(true);
        showLoadDataProgressDialog.setTitle("搜索数据中...");
        showLoadDataProgressDialog.setCanceledOnTouchOutside(false);
        showLoadDataProgressDialog.setCancelable(false);
        showLoadDataProgressDialog.show();
    }
}
