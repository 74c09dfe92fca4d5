/*
 * A six-row picker dialog whose rows are relabelled for one of several air-conditioner settings.
 * onCreate inflates the layout, looks up the icons, labels and row containers, and makes this
 * dialog the click handler of every row. Only then does it call initView, which rewrites icons and
 * labels according to modelOrWindy. A row click runs the callback registered for that row and
 * closes the dialog. modelOrWindy is read only in onCreate, so setClickButton and the six listener
 * setters must be called before the dialog is first shown.
 */
package com.velvetro.smartfanmi.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;

public class AirSwitchDialog extends Dialog implements View.OnClickListener {

	/**
	 * One callback per row, each set through its matching setter. onClick calls them without a
	 * null check, so every row that stays visible needs its listener set.
	 */
	private OnClickOneItemListener     clickOneItemListener;
	private OnClickTwoItemListener     clickTwoItemListener;
	private OnClickThrItemListener     clickThrItemListener;
	private OnClickFouItemListener     clickFouItemListener;
	private OnClickFivItemListener     clickFivItemListener;
	private OnClickSixItemListener     clickSixItemListener;
    private RelativeLayout             rl_1, rl_2, rl_3, rl_4, rl_5, rl_6;
    private ImageView                  icon_1, icon_2, icon_3, icon_4, icon_5, icon_6;
    private TextView                   text_1, text_2, text_3, text_4, text_5, text_6;
    /**
     * Chooses the branch in initView: 1 mode, 2 fan speed, 3 airflow direction, 4 LED. The default
     * 0, or any other value, matches no case and leaves the layout's own icons and text.
     */
    private int                        modelOrWindy = 0;

    public interface OnClickOneItemListener {
        public void OnSetOneItem();
    }

    public interface OnClickTwoItemListener {
        public void OnSetTwoItem();
    }

    public interface OnClickThrItemListener {
        public void OnSetThrItem();
    }

    public interface OnClickFouItemListener {
        public void OnSetFouItem();
    }

    public interface OnClickFivItemListener {
        public void OnSetFivItem();
    }

    public interface OnClickSixItemListener {
        public void OnSetSixItem();
    }

    public AirSwitchDialog(Context context) {
        super(context);
    }

    public AirSwitchDialog(Context context, int theme) {
        super(context, theme);
    }

    protected AirSwitchDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_air_appoint);

        findViewById();
        setListener();
        initView();

    }

    /**
     * Shares its name with Dialog.findViewById(int) but takes no argument, so the calls inside
     * resolve to the inherited lookup by id. It relies on the content view set just before it in
     * onCreate.
     */
    public void findViewById() {

        icon_1 = (ImageView) findViewById(R.id.iv_dialog_zd);
        icon_2 = (ImageView) findViewById(R.id.iv_dialog_zl);
        icon_3 = (ImageView) findViewById(R.id.iv_dialog_cs);
        icon_4 = (ImageView) findViewById(R.id.iv_dialog_sf);
        icon_5 = (ImageView) findViewById(R.id.iv_dialog_zr);
        icon_6 = (ImageView) findViewById(R.id.iv_power_off);
        text_1 = (TextView) findViewById(R.id.tv_dialog_zd);
        text_2 = (TextView) findViewById(R.id.tv_dialog_zl);
        text_3 = (TextView) findViewById(R.id.tv_dialog_cs);
        text_4 = (TextView) findViewById(R.id.tv_dialog_sf);
        text_5 = (TextView) findViewById(R.id.tv_dialog_zr);
        text_6 = (TextView) findViewById(R.id.tv_power_off);


        rl_1 = (RelativeLayout) findViewById(R.id.rl_dialog_zd);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_dialog_zl);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_dialog_cs);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_dialog_sf);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_dialog_zr);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_dialog_power_off);
    }

    /**
     * 1.正在运行的是什么模式
     * 2.1是模式 2是风速
     */
    public void setClickButton(int modelOrWindy) {
        // Only stored here; no view is updated. A call made after the dialog has been created has
        // no visible effect until a new dialog is built.
        this.modelOrWindy = modelOrWindy;
    }

    // 设置事件监听
    private void setListener() {
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        rl_5.setOnClickListener(this);
        rl_6.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked row's id. Each branch calls its callback before dismiss, so the
     * callback runs while the dialog is still showing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dialog_zd:
                clickOneItemListener.OnSetOneItem();
                dismiss();
                break;
            case R.id.rl_dialog_zl:
                clickTwoItemListener.OnSetTwoItem();
                dismiss();
                break;
            case R.id.rl_dialog_cs:
                clickThrItemListener.OnSetThrItem();
                dismiss();
                break;
            case R.id.rl_dialog_sf:
                clickFouItemListener.OnSetFouItem();
                dismiss();
                break;
            case R.id.rl_dialog_zr:
                clickFivItemListener.OnSetFivItem();
                dismiss();
                break;
            case R.id.rl_dialog_power_off:
                clickSixItemListener.OnSetSixItem();
                dismiss();
                break;
        }
    }

    /**
     * 初始化界面上的模式或者风速<br>
     */
    void initView() {
        // In cases 2 to 4, row 6 is never relabelled and stays visible, so it keeps the layout's
        // own icon and text.
        switch (modelOrWindy) {
            // Mode: rows 1 to 6 show cooling, dehumidify, heating, constant temperature, disable
            // and power off, and all six rows stay visible.
            case 1:
                icon_1.setImageResource(R.drawable.ic_kt_zl_b);//制冷
                icon_2.setImageResource(R.drawable.ic_kt_cs_b);//除湿
                icon_3.setImageResource(R.drawable.ic_kt_zr_b);//制热
                icon_4.setImageResource(R.drawable.ic_kt_constant_temp_b);//恒温
                icon_5.setImageResource(R.drawable.ic_kt_stop_off);//停用
                icon_6.setImageResource(R.drawable.ic_kt_power_off);//断电
                text_1.setText("制冷");
                text_2.setText("除湿");
                text_3.setText("制热");
                text_4.setText("恒温");
                text_5.setText("停用");
                text_6.setText("断电");
                break;

            // Fan speed: rows 1 to 4 become auto, low, middle and high. Row 5 is removed with
            // GONE, so the remaining rows close up.
            case 2:
                icon_1.setImageResource(R.drawable.ic_kt_fs_a_b);//自动
                icon_2.setImageResource(R.drawable.ic_kt_fs_2_b);//低速
                icon_3.setImageResource(R.drawable.ic_kt_fs_3_b);//中速
                icon_4.setImageResource(R.drawable.ic_kt_fs_4_b);//高速
                text_1.setText("自动");
                text_2.setText("低级");
                text_3.setText("中级");
                text_4.setText("高级");
                rl_5.setVisibility(View.GONE);
                break;
            // Airflow direction: rows 1 to 4 become auto, up, middle and down, and row 5 is
            // removed as in case 2.
            case 3:
                icon_1.setImageResource(R.drawable.ic_kt_fx_a_b);//自动
                icon_2.setImageResource(R.drawable.ic_kt_fx_s_b);//向上
                icon_3.setImageResource(R.drawable.ic_kt_fx_z_b);//向中
                icon_4.setImageResource(R.drawable.ic_kt_fx_x_b);//向下
                text_1.setText("自动");
                text_2.setText("向上");
                text_3.setText("向中");
                text_4.setText("向下");
                rl_5.setVisibility(View.GONE);
                break;
            // LED: only rows 1, 2 and 6 remain. Icons 1 to 3 are made INVISIBLE rather than GONE,
            // so rows 1 and 2 keep their icon space while showing auto and manual as text.
            case 4://LED
                icon_1.setVisibility(View.INVISIBLE);
                icon_2.setVisibility(View.INVISIBLE);
                icon_3.setVisibility(View.INVISIBLE);
                text_1.setText("自动");
                text_2.setText("手动");
                rl_3.setVisibility(View.GONE);
                rl_4.setVisibility(View.GONE);
                rl_5.setVisibility(View.GONE);

                break;

        }

    }

    public void setOnClickOneItemListener(OnClickOneItemListener clickOneItemListener) {
        this.clickOneItemListener = clickOneItemListener;
    }

    public void setOnClickTwoItemListener(OnClickTwoItemListener clickTwoItemListener) {
        this.clickTwoItemListener = clickTwoItemListener;
    }

    public void setOnClickThrItemListener(OnClickThrItemListener clickThrItemListener) {
        this.clickThrItemListener = clickThrItemListener;
    }

    public void setOnClickFouItemListener(OnClickFouItemListener clickFouItemListener) {
        this.clickFouItemListener = clickFouItemListener;
    }

    public void setOnClickFivItemListener(OnClickFivItemListener clickFivItemListener) {
        this.clickFivItemListener = clickFivItemListener;
    }

    public void setOnClickSixItemListener(OnClickSixItemListener clickSixItemListener) {
        this.clickSixItemListener = clickSixItemListener;
    }
}
