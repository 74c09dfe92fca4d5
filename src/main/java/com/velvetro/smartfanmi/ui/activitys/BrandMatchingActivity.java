/*
 * Shows a search screen for matching a remote-control brand: a list with a side index bar, and a
 * search view opened from the toolbar. onCreate binds the views before loadViewLayout, because
 * loadViewLayout sets up the search view, the side bar and the list. onPostCreate titles the
 * toolbar and attaches the search view to it. Tapping a suggestion only logs its text.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOtherActivity;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.adapter.AdapterBrandList;
import com.velvetro.smartfanmi.widget.SearchView;
import com.velvetro.smartfanmi.widget.SideBar;

/**
 * 搜索红外遥控  匹配品牌
 */
public class BrandMatchingActivity extends BaseOtherActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private AppContext context;
    private AdapterBrandList adapter;
    private SearchView searchView;
    private Toolbar toolbar;
    private SideBar mIndexBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddevice_one);
        getDataAgain();
        findViewById();
        loadViewLayout();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        context = AppContext.getInstance();
        // The toolbar becomes the action bar; onPostCreate later attaches the search view to it.
        setSupportActionBar(toolbar);
        searchView.setEllipsize(true);

        // Suggestions come from a fixed string array resource, not from the list's data.
        String[] suggestions = getResources().getStringArray(R.array.strs_air_type);



        searchView.setSuggestions(suggestions);

        // Links the side index bar to the list so that touching a letter can move the list.
        mIndexBar.setListView(listView);
        listView.setAdapter(adapter);

    }

    @Override
    protected void findViewById() {
        searchView = (SearchView) findViewById(R.id.main_search_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.list_type);
        mIndexBar = (SideBar) findViewById(R.id.sideBar);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void setListener() {

        listView.setOnItemClickListener(this);

        //搜索建议列表单击回调
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The text is read from the suggestion row's view, not from the adapter position.
                String txt = ((TextView) view.findViewById(R.id.suggestion_text)).getText().toString();
                Log.i(TAG, "---==---" + txt + ":点击获取的型号的");
            }
        });

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Checked for null because findViewById returns null when the layout has no toolbar id.
        if (toolbar != null) {
            toolbar.setTitle("请输入名称");
            toolbar.setTitleTextColor(Color.WHITE);
            searchView.setMenuItem(toolbar);
        }
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    @Override
    public void onBackPressed() {
        // Back first closes an open search; only a closed search lets the screen close.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key finishes at key-down and skips the superclass handling.
                finish();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
