/*
 * Room-device page that, when its view is created, configures a WebView and loads a fixed web
 * page, picking the cache mode by connectivity, then pauses and destroys the WebView along with
 * the fragment. initData and updateTitleBar build one DeviceFragment per room of the current home,
 * read from the room database, plus a list of distinct room names. flags becomes 1 once initData
 * has run. onKeyDown steps the WebView back through its history for the back key and reports every
 * key as handled.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseFragment;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.widget.MyDrawLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomDeviceFragment extends BaseFragment {


    private static final String TAG = RoomDeviceFragment.class.getName();
    private ArrayList<Fragment> roomFragments;
    /**
     * Unlike roomFragments, this list is not recreated in initData, so names from an earlier
     * initData call are kept.
     */
    private ArrayList<String> roomTitleNames = new ArrayList<String>();
    private FamiRoomDao famiRoomDao;
    private List<FamiRoom> famiRooms;
    private DeviceFragment fragment;
    private HomeActivity homeActivity;
    private ImageView ivBack;
    private TextView tvTitleName;
    private ImageView ivAddRoom;
    /**
     * Set to 1 at the end of initData; while it is still 0, initData has not run.
     */
    int flags = 0;


    private WebView wv_show;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because it assigns wv_show, which the settings below read.
        View view = initView(inflater);
        WebSettings webSettings = wv_show.getSettings();
        //加载需要显示的网页
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        // 设置可以支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // 支持手势缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);// 隐藏缩放按钮
        // 加载时，优先加载缓存
        if (NetWorkUtils.isOnline(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 无网络
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setLoadsImagesAutomatically(true);// 让图片自动加载
        webSettings.setDefaultTextEncodingName("utf-8");// 设定默认的解码格式
        webSettings.setDomStorageEnabled(true);// 支持DOM storage API
        wv_show.loadUrl("http://m.vendor-site.example/col.jsp?id=111");// 设置WebView要显示的网页
        wv_show.onResume();// 恢复暂停的网页
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the fragment; onCreateView resumes it when the view is
        // built again.
        wv_show.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, wv_show must not be used again.
        wv_show.destroy();
    }

    /**
     * Fragment has no onKeyDown to override, so this only has effect if a host calls it. It
     * returns true for every key, even when the WebView has no page to go back to.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_show.canGoBack()) {
            // 表示按返回键，时的操作
            wv_show.goBack();
        }
        return true;
    }


    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_roomdevicelayout, null);
        ivBack = (ImageView) view.findViewById(R.id.back_bar);
        tvTitleName = (TextView) view.findViewById(R.id.title_bar);
        wv_show = (WebView) view.findViewById(R.id.wv_show);
        return view;
    }

    @Override
    public void initData() {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // HomeActivity.
        homeActivity = (HomeActivity) getActivity();
        famiRooms = new ArrayList<>();

        // INVISIBLE hides the back icon but keeps its space, so the title does not shift.
        ivBack.setVisibility(View.INVISIBLE);
        tvTitleName.setText(getString(R.string.roomdevice_titlename));

        famiRoomDao = new FamiRoomDao(getActivity());

        roomFragments = new ArrayList<>();
        // Replaces the empty list created above with the rooms of the current home id. A null or
        // empty result leaves roomFragments empty.
        famiRooms = famiRoomDao.searchRooms(AppContext.getInstance().getHomeId());
        if (famiRooms != null && famiRooms.size() > 0) {
            Log.i(TAG, "房间数-------->" + famiRooms.size());
            for (FamiRoom famiroom : famiRooms) {
                fragment = new DeviceFragment();
                fragment.setRoomId(famiroom.getRoomId());
                roomFragments.add(fragment);
                //for title
                if (!roomTitleNames.contains(famiroom.getRoomName())) {
                    roomTitleNames.add(famiroom.getRoomName());
                }
            }
        }
        flags = 1;
    }


    /**
     * 启用或禁用侧滑菜单
     */
    private void setSlidingMenuEnable(boolean enable) {
        // homeActivity is only set in initData, so this needs initData to have run, or menu lookup
        // fails on null.
        MyDrawLayout menu = homeActivity.getMenu();
        if (enable) {
            // 启用侧滑
            menu.setDrawerLockMode(MyDrawLayout.LOCK_MODE_UNLOCKED);
        } else {
            // 不启用侧滑
            menu.setDrawerLockMode(MyDrawLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    /**
     * 刷新房间数据
     */
    private void updateTitleBar() {
        //移除所有的房间
        if (famiRooms != null) {
            // Empties the previous room list before the DAO result replaces it.
            famiRooms.clear();
            famiRooms.removeAll(famiRooms);
        }
        // Unlike initData, a non-null but empty result here still ends with no fragments and no
        // titles.
        famiRooms =
                famiRoomDao.searchRooms(AppContext.getInstance().getHomeId());
        //移除所有的房间分组集合
        roomFragments.removeAll(roomFragments);
        // removeAll given the list itself removes every element, the same as clear.
        roomTitleNames.removeAll(roomTitleNames);
        if (famiRooms != null) {
            for (FamiRoom famiroom : famiRooms) {
                fragment = new DeviceFragment();
                fragment.setRoomId(famiroom.getRoomId());
                roomFragments.add(fragment);

                if (!roomTitleNames.contains(famiroom.getRoomName())) {
                    roomTitleNames.add(famiroom.getRoomName());
                }
                if (!getTabTextss().contains(famiroom.getRoomName())) {

                }
            }
        }
    }


    /**
     * Returns a new empty list on every call; nothing is stored or shared between calls.
     */
    public List<String> getTabTextss() {
        return new ArrayList<>();
    }
}
