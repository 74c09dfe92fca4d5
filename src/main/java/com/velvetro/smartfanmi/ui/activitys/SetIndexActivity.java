/*
 * Shows one of five room indices (temperature, PM, brightness, power, humidity) with its current
 * reading and a target value that the user can edit in a dialog. The FamiRoom and the index name
 * come from the launching intent. setListener, run from onStart, matches the name against string
 * resources to fill the labels and set indexType. Text entered in the dialog only replaces the
 * target value on screen.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.widget.CustomDialog;

//设置指数页面
public class SetIndexActivity extends BaseActivity{

    private static final String TAG = SetIndexActivity.class.getName();
    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private TextView tvTileName;
    private TextView tvRoom;
    /**
     * Room passed as the data extra; its readings fill the current-value text.
     */
    private FamiRoom data;
    private String indexName;//接收到的指数名称
    private TextView tvCurrentIndex;//当前指数
    private TextView tvSetIndex;//设置指数
    private TextView tvVisableCIndex;//当前指数参数
    private TextView tvVisableSetIndex;//设置指数参数
    private RelativeLayout rlSetIndex;//设置指数界面
    /**
     * Set in setListener: 1 temperature, 2 humidity, 3 brightness, 4 power, 5 PM; stays 0 when the
     * name matches none.
     */
    private int indexType;//指数类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_index);
        // Either extra may be absent. A missing name matches no index, so the labels keep their
        // layout text and data is never read.
        data =(FamiRoom) getIntent().getSerializableExtra("data");
        indexName = getIntent().getStringExtra("indexname");
        loadViewLayout();
        findViewById();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only once, so listeners and texts are applied again each time
        // the page becomes visible. It needs the views that findViewById in onCreate has already
        // found.
        setListener();
    }

    @Override
    protected void loadViewLayout() {


    }

    @Override
    protected void findViewById() {
        rlTitle = (RelativeLayout) findViewById(R.id.index_title);
        // Looked up inside the title bar layout, so this is the iv_backward of that bar.
        ivBack = (ImageView) rlTitle.findViewById(R.id.iv_backward);
        tvTileName = (TextView) findViewById(R.id.text_title);
        tvRoom = (TextView) findViewById(R.id.currentt_room);
        tvCurrentIndex = (TextView) findViewById(R.id.currenttime_t);
        tvSetIndex = (TextView) findViewById(R.id.tvset_t);
        tvVisableCIndex = (TextView)findViewById(R.id.tv_vcurrent);
        tvVisableSetIndex = (TextView) findViewById(R.id.tv_visible_t);
        rlSetIndex = (RelativeLayout) findViewById(R.id.rl_setindex);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        rlSetIndex.setOnClickListener(this);
        //判断5个指数中的哪一个，根据指数名称显示不同的文字
        if(data!=null){

            // The title is set only when a room was passed.
            tvTileName.setText(indexName);
        }
        // Calling equals on the resource string keeps a null indexName from throwing. Each branch
        // also sets a fixed target text that shows until the user edits it.
        if(getString(R.string.temperatureindex_titlename).equals(indexName)){
            tvCurrentIndex.setText("当前温度");//当前指数
            tvSetIndex.setText("设置温度");//设置指数
            // Each index shows the room's reading of it. FamiRoom has no power reading, so the power
            // index shows data.getTempData().
            tvVisableCIndex.setText(data.getTempData());//当前指数参数
            tvVisableSetIndex.setText("29 度");
            indexType=1;
        }else if(getString(R.string.pm_titlename).equals(indexName)){
            tvCurrentIndex.setText("当前PM");//当前指数
            tvSetIndex.setText("设置PM");//设置指数
            tvVisableCIndex.setText(data.getPM2Data());//当前指数参数
            tvVisableSetIndex.setText("23");
            indexType=5;

        }else if(getString(R.string.brightnessindex_titlename).equals(indexName)){
            tvCurrentIndex.setText("当前亮度");//当前指数
            tvSetIndex.setText("设置亮度");//设置指数
            tvVisableCIndex.setText(data.getBriData());//当前指数参数
            tvVisableSetIndex.setText("强");
            indexType=3;
        }else if(getString(R.string.e_titlename).equals(indexName)){
            tvCurrentIndex.setText("当前电量");//当前指数
            tvSetIndex.setText("设置电量");//设置指数
            tvVisableCIndex.setText(data.getTempData());//当前指数参数
            tvVisableSetIndex.setText("15千瓦");
            indexType=4;
        }else if(getString(R.string.humidityindex_titlename).equals(indexName)){
            tvCurrentIndex.setText("当前湿度");//当前指数
            tvSetIndex.setText("设置湿度");//设置指数
            tvVisableCIndex.setText(data.getHumData());//当前指数参数
            tvVisableSetIndex.setText("234毫米");
            indexType=2;
        }
    }

    @Override
    protected void processLogic() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_backward:
                finish();
                break;
            case R.id.rl_setindex:

                // Opens the edit dialog. Its OnSureClickListener writes the entered text into the
                // target value, and both buttons only dismiss the dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(SetIndexActivity.this);
                builder.setListener(new CustomDialog.OnSureClickListener() {
                    @Override
                    public void getText(String text) {
                        tvVisableSetIndex.setText(text);
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                // The dialog's content comes from t_dialoglayout, which is passed to create.
                builder.create(R.layout.t_dialoglayout).show();

                break;
        }


    }

    @Override
    protected void getDataAgain() {

    }

    /**
     * Back closes the page; any other key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //控制键盘的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击了返回键
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
