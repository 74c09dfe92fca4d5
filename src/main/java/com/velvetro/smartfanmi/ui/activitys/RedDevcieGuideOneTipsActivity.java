/*
 * Shows the brand and model list for one infrared appliance type and sends the user on to that
 * type's remote-control screen. onCreate reads the extras, which include the device, the type code
 * and the brand string CN. It then starts BrandTask, which queries the DAO for that type off the
 * main thread. The task splits each row into the ordinary model list or the "no_model" list, and
 * onPostExecute sorts the result by pinyin into the ListView. A list tap or a search suggestion
 * goes through jumpRedDevcieGuideThreeTips, which packs a Bundle per type code; the fast-match
 * button saves a record or opens the next guide step.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOtherActivity;
import com.velvetro.smartfanmi.bean.ARCbBaseTab;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FansBean;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.IpTvBean;
import com.velvetro.smartfanmi.bean.TvBean;
import com.velvetro.smartfanmi.bean.TvboxBean;
import com.velvetro.smartfanmi.db.ARCMLibDao;
import com.velvetro.smartfanmi.db.ARCbBaseTabDao;
import com.velvetro.smartfanmi.db.FansTabDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.IptvTabDao;
import com.velvetro.smartfanmi.db.TvBoxDao;
import com.velvetro.smartfanmi.db.TvTabDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.red.fans.FansDeviceRemoteActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.TvDeviceRemoteActivity;
import com.velvetro.smartfanmi.ui.adapter.AdapterBrandList;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;
import com.velvetro.smartfanmi.utils.PinyinComparator;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.SearchView;
import com.velvetro.smartfanmi.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onCreate's call order matters: the DAOs must exist before BrandTask runs, and the views,
 * including the progress dialog that onPreExecute shows, must exist before listeners are set or
 * the task starts.
 */
public class RedDevcieGuideOneTipsActivity extends BaseOtherActivity {

    private static final String TAG = RedDevcieGuideOneTipsActivity.class.getName();
    Button btn_brand, btn_study, btn_fast;
    ProgressDialog mProgressDialog;
    AdapterBrandList mAdapter;
    /**
     * Rows shown in the list, filled by BrandTask and then sorted in place. List clicks index into
     * it directly, so it must stay in the same order as the adapter's data.
     */
    ArrayList<AdapterPYinItem> items = new ArrayList<>();
    /**
     * Rows whose model is "no_model". Only the first is appended to items. The whole list is
     * handed to the remote screen when the chosen row's pinyin is "其他类型".
     */
    ArrayList<AdapterPYinItem> showItems = new ArrayList<>();
    SideBar mIndexBar;
    ListView mListView;
    TextView dialogText;
    private SearchView searchView;
    //所有的红外码
    private ARCMLibDao arcmLibDao;
    private InfraredMatchingDao infraredMatchingDao;
    private TvBoxDao tvBoxDao;
    private TvTabDao tvTabDao;
    private IptvTabDao iptvTabDao;

    private ARCbBaseTabDao mArcBaseTabDao;
    private FansTabDao fansTabDao;

    private AppContext context;

    private Toolbar toolbar;
    private BrandTask brandTask;
    private FrameLayout mRed_Fra;

    /**
     * Both come from the launching intent. airDevice is passed on to every remote screen;
     * colDevice is passed only for type "06".
     */
    Device airDevice, colDevice;
    int group;
    /**
     * Type code from the intent. It selects both the DAO queried in BrandTask and the target
     * screen in jumpRedDevcieGuideThreeTips, so a new type must be added to both switches.
     */
    String devicetype;
    /**
     * Brand key passed to the DAO queries. Type "03" queries only the part of it before "(".
     */
    String CN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddevice_one);
        // Creates the DAOs first, because the BrandTask started in getDataAgain reads them on a
        // background thread.
        processLogic();
        findViewById();
        // Reads the extras and starts the background load. It runs after findViewById because the
        // task's onPreExecute shows mProgressDialog.
        getDataAgain();
        setListener();
        // Runs last and attaches the side index bar to the list and letter overlay created in
        // findViewById.
        loadViewLayout();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background query. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so a task still loading never fills the list of a closed screen.
        if (brandTask != null && !brandTask.isCancelled()) {
            brandTask.cancel(true);
        }
    }

    @Override
    protected void loadViewLayout() {

        context = AppContext.getInstance();
        //初始化索引条
        mIndexBar.setListView(mListView);
        mIndexBar.setTextView(dialogText);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toolbar != null) {
            toolbar.setTitle("请输入品牌名称");
            toolbar.setTitleTextColor(Color.WHITE);
            // Runs after onCreate, once setSupportActionBar has installed this toolbar, so the
            // search view can attach to its menu.
            searchView.setMenuItem(toolbar);
        }
    }

    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            // Close the search on the back button press.
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void findViewById() {

        mRed_Fra = (FrameLayout) findViewById(R.id.red_container);
        //工具栏
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 品牌遥控
        btn_brand = (Button) findViewById(R.id.button_brand);
        // 学习遥控
        btn_study = (Button) findViewById(R.id.button_study);
        //快速匹配
        btn_fast = (Button) findViewById(R.id.button_fast);
        //索引条
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        //列表
        mListView = (ListView) findViewById(R.id.list_type);
        dialogText = (TextView) findViewById(R.id.text_az);

        //进度条
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.str_loading));
        // The dialog can't be dismissed by the user; only onPostExecute closes it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);

        searchView = (SearchView) findViewById(R.id.main_search_view);
        // 设置工具栏
        setSupportActionBar(toolbar);
        searchView.setEllipsize(true);
        //初始化搜索提示列
        searchView.setSuggestions(getResources().getStringArray(R.array.strs_air_type));
    }


    @Override
    protected void processLogic() {
        ActivityManager.getInstance().addActivity(this);
        //初始化空调红外码
        arcmLibDao = new ARCMLibDao(this);
        //初始化空调码表
        mArcBaseTabDao = new ARCbBaseTabDao(this);
        infraredMatchingDao = new InfraredMatchingDao(this);
        fansTabDao = new FansTabDao(this);
        tvTabDao = new TvTabDao(this);
        iptvTabDao = new IptvTabDao(this);
        tvBoxDao = new TvBoxDao(this);

    }

    @Override
    protected void setListener() {
        //设置监听器
        btn_brand.setOnClickListener(this);
        btn_study.setOnClickListener(this);
        btn_fast.setOnClickListener(this);
        mIndexBar.setOnClickListener(this);
        // 监听搜索提示的点击事件
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion text is read from the clicked row's view rather than looked up by
                // position.
                String str = ((TextView) view.findViewById(R.id.suggestion_text))
                        .getText().toString();
                // Parses the suggestion as "<brand> <model>(...)". For "AB CD(EF)", the first
                // split gives "AB" and "CD(EF)", and the split at "(" leaves brandModel "CD".
                String[] sArr = str.split(" ");
                String brandEn = sArr[0];
                String[] sArrModel = sArr[1].split("\\(");
                String brandModel = sArrModel[0];
                AdapterPYinItem currentItem = null;

                // There is no break, so when several names contain brandModel the last one in list
                // order is chosen. With no match nothing happens and the search stays open.
                for (AdapterPYinItem item : items) {
                    if (item.getName().contains(brandModel)) {
                        currentItem = item;
                    }
                }
                //搜索结果存在
                if (currentItem != null) {
                    searchView.closeSearch();
                    jumpRedDevcieGuideThreeTips(currentItem);
                }


            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表点击
                AdapterPYinItem item = items.get(position);
                jumpRedDevcieGuideThreeTips(item);
            }
        });
    }

    @Override
    protected void getDataAgain() {
        // getExtras is assumed to be present. "group" is read and stored but not used by any
        // method here.
        Bundle bundle = getIntent().getExtras();
        airDevice = (Device) bundle.getSerializable("device");
        colDevice = (Device) bundle.getSerializable("colDevice");
        devicetype = bundle.getString("type");
        group = bundle.getInt("group");
        CN = bundle.getString("CN");

        // The task reference is kept so onDestroy can cancel it.
        brandTask = new BrandTask();
        brandTask.execute();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Only the fast-match button is handled here; other views registered with this listener,
        // such as the brand, study and index bar, reach only the base class's onClick.
        switch (v.getId()) {

            // 点击事件

            case R.id.button_fast:
                // 快速匹配：无房间的设备直接保存匹配记录
                if (airDevice.getHomeId().equals("-1")) {
                    // When the device's home id is "-1", a matching record with infrared code "-1"
                    // is saved for the device right away and the screen closes.
                    ToastUtils.show("匹配成功");
                    //保存最新的匹配表
                    InfraredMatching infraredMatching = new InfraredMatching();
                    infraredMatching.setPid_executeDevice(airDevice.getDeviceId());
                    infraredMatching.setF_infraredCode("-1");
                    infraredMatchingDao.insertOnceInfraredMathcing(infraredMatching);
                    finish();
                } else {
                    // 快速匹配
                    Bundle bundle = new Bundle();
                    // Otherwise only the device is passed on to the next guide step.
                    bundle.putSerializable("device", airDevice);
                    pushActivity(RedDevcieGuideThreeTipsActivity.class, bundle);
                }

                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen on key down and returns false. This path calls finish
        // directly and does not go through onBackPressed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the code list to pass on. If the pinyin contains "其他型号", it takes every row in items
     * with the same pinyin; otherwise it takes just the chosen row. "index" is the row's pos from
     * BrandTask, its place among all kept rows of the query.
     */
    private void jumpRedDevcieGuideThreeTips(AdapterPYinItem item) {
        String currentCode = item.getmCode();
        String currentPy = item.getPyin();
        int currentIndex = item.getPos();
        ArrayList<AdapterPYinItem> currentCodeList = new ArrayList<>();
        if (currentPy.contains("其他型号")) {
            for (AdapterPYinItem item2 : items) {
                if (item2.getPyin().equals(currentPy)) {
                    currentCodeList.add(item2);
                }
            }

        } else {
            currentCodeList.add(item);
        }
        //根据设备类型进入不同的遥控界面
        Bundle bundle = new Bundle();
        // Types "05", "03" and "8448" open the same TV remote screen and differ only in "flag",
        // which repeats the type code. Type "06" uses the key "typeNameList" and "02" uses
        // "fansCodeList", so the receiving screens read different keys.
        switch (devicetype) {
            // 06 空调
            case "06":
                bundle.putSerializable("device", airDevice);
                bundle.putSerializable("colDevice", colDevice);
                bundle.putParcelable("currentItem", item);
                bundle.putString("code", currentCode);
                bundle.putInt("index", currentIndex);
                //说明是其他类型
                if (currentPy.equals("其他类型")) {
                    // A "其他类型" row passes the whole no_model list instead of the single-row or
                    // same-pinyin list.
                    bundle.putParcelableArrayList("typeNameList", showItems);
                } else {
                    bundle.putParcelableArrayList("typeNameList", currentCodeList);
                }
                bundle.putString("py", currentPy);
                pushActivity(AirRemoteControlActivity.class, bundle);
                break;
            // 02 风扇
            case "02":
                bundle.putSerializable("device", airDevice);
                bundle.putString("code", currentCode);
                bundle.putInt("index", currentIndex);
                //说明是其他类型
                if (currentPy.equals("其他类型")) {
                    bundle.putParcelableArrayList("fansCodeList", showItems);
                } else {
                    bundle.putParcelableArrayList("fansCodeList", currentCodeList);
                }

                bundle.putParcelable("currentItem", item);
                pushActivity(FansDeviceRemoteActivity.class, bundle);
                break;
            case "05":
                // 设备类型标识
                bundle.putString("flag", "05");
                bundle.putSerializable("device", airDevice);

                bundle.putString("code", currentCode);
                bundle.putInt("index", currentIndex);
                //说明是其他类型
                if (currentPy.equals("其他类型")) {
                    bundle.putParcelableArrayList("fansCodeList", showItems);
                } else {
                    bundle.putParcelableArrayList("fansCodeList", currentCodeList);
                }
                bundle.putParcelable("currentItem", item);

                // "tvSaveState" is set only for the three TV-screen types and is always 1 here.
                bundle.putInt("tvSaveState", 1);
                pushActivity(TvDeviceRemoteActivity.class, bundle);
                break;
            case "03":
                // 设备类型标识
                bundle.putString("flag", "03");
                bundle.putSerializable("device", airDevice);

                bundle.putString("code", currentCode);
                bundle.putInt("index", currentIndex);
                //说明是其他类型
                if (currentPy.equals("其他类型")) {
                    bundle.putParcelableArrayList("fansCodeList", showItems);
                } else {
                    bundle.putParcelableArrayList("fansCodeList", currentCodeList);
                }
                bundle.putParcelable("currentItem", item);

                bundle.putInt("tvSaveState", 1);
                pushActivity(TvDeviceRemoteActivity.class, bundle);
                break;
            case "8448":
                // 设备类型标识
                bundle.putString("flag", "8448");
                bundle.putSerializable("device", airDevice);

                bundle.putString("code", currentCode);
                bundle.putInt("index", currentIndex);
                //说明是其他类型
                if (currentPy.equals("其他类型")) {
                    bundle.putParcelableArrayList("fansCodeList", showItems);
                } else {
                    bundle.putParcelableArrayList("fansCodeList", currentCodeList);
                }
                bundle.putParcelable("currentItem", item);

                bundle.putInt("tvSaveState", 1);
                pushActivity(TvDeviceRemoteActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    //列表显示
    class BrandTask extends AsyncTask<String, Void, Void> {
        /**
         * Running position given to each kept row. It counts rows in both lists together. For rows
         * A(model X), B(no_model), C(model Y): A gets 0, B gets 1 in showItems, C gets 2, and
         * items ends up as A, C, B before sorting.
         */
        int index = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the query. The dialog must already have been built in
            // findViewById.
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The five branches follow the same shape. Rows with a null Chinese brand are skipped
            // and don't consume an index. The shown name is "<brandCn>(<model>)", and each code is
            // run through parseBssid before it is stored. A type code outside these five leaves
            // both lists empty.
            switch (devicetype) {
                case "06":
                    List<ARCbBaseTab> al = mArcBaseTabDao.queryToBrandEN(CN);
                    if (al != null) {
                        for (ARCbBaseTab b : al) {
                            if (b.getBrandCn() != null) {
                                //其他类型另外显示
                                if (b.getModel().equals("no_model")) {
                                    // no_model rows all get the same fixed name and pinyin "其他类型",
                                    // so after sorting they show as a single entry.
                                    String code = AirCompareMatchUtils.parseBssid(b.getCode());
                                    showItems.add(new AdapterPYinItem("(其他类型)", "其他类型", index, code, "(其他类型)"));

                                } else {
                                    String CN = b.getBrandCn() + "(" + b.getModel() + ")";
                                    String pinYin = b.getPinYin();
                                    String code = AirCompareMatchUtils.parseBssid(b.getCode());
                                    items.add(new AdapterPYinItem(CN, pinYin, index, code, b.getModel()));
                                }
                                index++;
                            }
                        }
                        //拼接数据
                        if (showItems.size() != 0) {
                            // Only the first no_model row joins the visible list; the others are
                            // reached through showItems when that entry is chosen.
                            items.add(showItems.get(0));
                        }
                    }
                    break;
                case "02":
                    List<FansBean> fansBeens = fansTabDao.queryToBrandEN(CN);
                    if (fansBeens != null) {
                        for (FansBean fansBean : fansBeens) {
                            if (fansBean.getBrandCn() != null) {
                                //其他类型另外显示
                                if (fansBean.getModel().equals("no_model")) {
                                    String code = AirCompareMatchUtils.parseBssid(fansBean.getCode());
                                    showItems.add(new AdapterPYinItem("(其他类型)", "其他类型", index, code, "(其他类型)"));

                                } else {
                                    String CN = fansBean.getBrandCn() + "(" + fansBean.getModel() + ")";
                                    String pinYin = fansBean.getPinYin();
                                    String code = AirCompareMatchUtils.parseBssid(fansBean.getCode());
                                    items.add(new AdapterPYinItem(CN, pinYin, index, code, fansBean.getModel()));
                                }
                                index++;
                            }
                        }
                        //拼接数据
                        if (showItems.size() != 0) {
                            items.add(showItems.get(0));
                        }
                    }

                    break;
                case "05":
                    List<TvBean> tvs = tvTabDao.queryToBrandEN(CN);
                    if (tvs != null) {
                        for (TvBean tvBaseTab : tvs) {
                            if (tvBaseTab.getBrandCn() != null) {
                                //其他类型另外显示
                                if (tvBaseTab.getModel().equals("no_model")) {
                                    String code = AirCompareMatchUtils.parseBssid(tvBaseTab.getCode());
                                    showItems.add(new AdapterPYinItem("(其他类型)", "其他类型", index, code, "(其他类型)"));

                                } else {
                                    String CN = tvBaseTab.getBrandCn() + "(" + tvBaseTab.getModel() + ")";
                                    String pinYin = tvBaseTab.getPinYin();
                                    String code = AirCompareMatchUtils.parseBssid(tvBaseTab.getCode());
                                    items.add(new AdapterPYinItem(CN, pinYin, index, code, tvBaseTab.getModel()));
                                }
                                index++;
                            }
                        }
                        //拼接数据
                        if (showItems.size() != 0) {
                            items.add(showItems.get(0));
                        }
                    }

                    break;
                case "03":
                    // 按中文品牌名（括号之前的部分）查询
                    int cosIndex = CN.indexOf("(");
                    // The text before the first "(" is the Chinese brand. For "ABC(xyz)", indexOf
                    // gives 3 and brandCn is "ABC".
                    String brandCn = CN.substring(0, cosIndex);
                    List<TvboxBean> tvboxBeens = tvBoxDao.queryToBrandCN(brandCn);
                    // An empty result returns early. onPostExecute still runs, closes the dialog
                    // and shows the no-data toast.
                    if (tvboxBeens ==null||tvboxBeens.size()==0) {
                        return null;
                    }
                    for (TvboxBean tvboxBean : tvboxBeens) {

                        if (tvboxBean.getBrandCn() != null) {
                            //其他类型另外显示
                            if (tvboxBean.getModel().equals("no_model")) {
                                String code = AirCompareMatchUtils.parseBssid(tvboxBean.getCode());
                                showItems.add(new AdapterPYinItem("(其他类型)", "其他类型", index, code, "(其他类型)"));

                            } else {
                                String CN = tvboxBean.getBrandCn() + "(" + tvboxBean.getModel() + ")";
                                String pinYin = tvboxBean.getPinYin();
                                String code = AirCompareMatchUtils.parseBssid(tvboxBean.getCode());
                                items.add(new AdapterPYinItem(CN, pinYin, index, code, tvboxBean.getModel()));
                            }
                            index++;
                        }
                    }
                    //拼接数据
                    if (showItems.size() != 0) {
                        items.add(showItems.get(0));
                    }

                    break;
                case "8448":
                    List<IpTvBean> ipTvs = iptvTabDao.queryToBrandEN(CN);
                    if (ipTvs != null) {
                        for (IpTvBean ipTvBean : ipTvs) {
                            if (ipTvBean.getBrandCn() != null) {
                                //其他类型另外显示
                                if (ipTvBean.getModel().equals("no_model")) {
                                    String code = AirCompareMatchUtils.parseBssid(ipTvBean.getCode());
                                    showItems.add(new AdapterPYinItem("(其他类型)", "其他类型", index, code, "(其他类型)"));

                                } else {
                                    String CN = ipTvBean.getBrandCn() + "(" + ipTvBean.getModel() + ")";
                                    String pinYin = ipTvBean.getPinYin();
                                    String code = AirCompareMatchUtils.parseBssid(ipTvBean.getCode());
                                    items.add(new AdapterPYinItem(CN, pinYin, index, code, ipTvBean.getModel()));
                                }
                                index++;
                            }
                        }
                        //拼接数据
                        if (showItems.size() != 0) {
                            items.add(showItems.get(0));
                        }
                    }

                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Resets the shared row counter after loading finishes.
            index = 0;
            mProgressDialog.cancel();
            //根据拼音进行排序
            if (!items.isEmpty()) {
                // Sorts by pinyin before the adapter is built, which is the order both the list
                // and the click handler depend on.
                Collections.sort(items, new PinyinComparator());

                mAdapter = new AdapterBrandList(RedDevcieGuideOneTipsActivity.this, items);

                mListView.setAdapter(mAdapter);
            } else {
                // An empty list leaves the ListView without an adapter and only shows a toast; the
                // user has to go back and choose again.
                ToastUtils.show("当前无数据，请重新选择");
            }
        }
    }

}
