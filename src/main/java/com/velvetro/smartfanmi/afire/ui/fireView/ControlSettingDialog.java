/*
 * Shows a dialog pinned to the top of the window, full width, with up to eight menu rows labelled
 * from a text array. onCreate sets the layout and window, then initView attaches this dialog as
 * the click handler for the cancel icon and all eight rows. It fills and shows as many rows as
 * both the requested size and the text array allow. onClick calls the listener set for the tapped
 * row, then always dismisses, so any tap, including cancel, closes the dialog.
 */
package com.velvetro.smartfanmi.afire.ui.fireView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.fireView.fireInterface.ControlSettingOnClickListener;

public class ControlSettingDialog extends Dialog implements View.OnClickListener {
    private final String[] menuTexts;
    private final int menuSize;
    private ControlSettingOnClickListener listener1;
    private ControlSettingOnClickListener listener2;
    private ControlSettingOnClickListener listener3;
    private ControlSettingOnClickListener listener4;
    private ControlSettingOnClickListener listener5;
    private ControlSettingOnClickListener listener6;
    private ControlSettingOnClickListener listener7;
    private ControlSettingOnClickListener listener8;

    /**
     * size is the number of rows to show and texts supplies their labels in order. Neither is used
     * until onCreate runs initView.
     */
    public ControlSettingDialog(Context context, int size, String[] texts) {
        super(context);
        this.menuSize = size;
        this.menuTexts = texts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_dialog_layout);
        Window window = this.getWindow();
        if (window != null) {
            //弹出框在顶部显示
            window.setGravity(Gravity.TOP);
            //设置弹出框的宽高
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The LayoutParams object only carries the MATCH_PARENT and WRAP_CONTENT constants;
            // the window itself gets full width and a height that fits its content.
            window.setLayout(layoutParams.width, layoutParams.height);
            window.setWindowAnimations(R.style.dialogStyletop);
        }


        initView();
    }

    private void initView() {
        // All eight rows are looked up and given the click handler, whether or not they end up
        // visible.
        ImageView cancel = findViewById(R.id.dialog_control_setting_title_cancel);
        cancel.setOnClickListener(this);

        RelativeLayout set1 = findViewById(R.id.dialog_control_setting_set1);
        TextView set1_text = findViewById(R.id.dialog_control_setting_set1_text);
        set1.setOnClickListener(this);

        RelativeLayout set2 = findViewById(R.id.dialog_control_setting_set2);
        TextView set2_text = findViewById(R.id.dialog_control_setting_set2_text);
        set2.setOnClickListener(this);

        RelativeLayout set3 = findViewById(R.id.dialog_control_setting_set3);
        TextView set3_text = findViewById(R.id.dialog_control_setting_set3_text);
        set3.setOnClickListener(this);

        RelativeLayout set4 = findViewById(R.id.dialog_control_setting_set4);
        TextView set4_text = findViewById(R.id.dialog_control_setting_set4_text);
        set4.setOnClickListener(this);

        RelativeLayout set5 = findViewById(R.id.dialog_control_setting_set5);
        TextView set5_text = findViewById(R.id.dialog_control_setting_set5_text);
        set5.setOnClickListener(this);
        RelativeLayout set6 = findViewById(R.id.dialog_control_setting_set6);
        TextView set6_text = findViewById(R.id.dialog_control_setting_set6_text);
        set6.setOnClickListener(this);
        RelativeLayout set7 = findViewById(R.id.dialog_control_setting_set7);
        TextView set7_text = findViewById(R.id.dialog_control_setting_set7_text);
        set7.setOnClickListener(this);
        RelativeLayout set8 = findViewById(R.id.dialog_control_setting_set8);
        TextView set8_text = findViewById(R.id.dialog_control_setting_set8_text);
        set8.setOnClickListener(this);

        // Clamping to the array length keeps the menuTexts indexes in range when size exceeds the
        // number of texts.
        int maxSize = menuTexts.length;
        int min = Math.min(menuSize, maxSize);
        // The cases deliberately fall through, so entering at case n fills and shows rows n down
        // to 1. For example, size 3 with five texts gives min 3, and rows 3, 2 and 1 become
        // visible. A min of 0, a negative value or anything above 8 hits default, and no row is
        // changed.
        switch (min) {
            case 8:
                set8_text.setText(menuTexts[7]);
                set8.setVisibility(View.VISIBLE);
            case 7:
                set7_text.setText(menuTexts[6]);
                set7.setVisibility(View.VISIBLE);
            case 6:
                set6_text.setText(menuTexts[5]);
                set6.setVisibility(View.VISIBLE);
            case 5:
                set5_text.setText(menuTexts[4]);
                set5.setVisibility(View.VISIBLE);
            case 4:
                set4_text.setText(menuTexts[3]);
                set4.setVisibility(View.VISIBLE);
            case 3:
                set3_text.setText(menuTexts[2]);
                set3.setVisibility(View.VISIBLE);
            case 2:
                set2_text.setText(menuTexts[1]);
                set2.setVisibility(View.VISIBLE);
            case 1:
                set1_text.setText(menuTexts[0]);
                set1.setVisibility(View.VISIBLE);
            default:
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel icon matches no case and so goes straight to dismiss. Each row case calls its
        // listener directly, so every visible row needs its setListenerN call before the user can
        // tap it.
        switch (id) {
            case R.id.dialog_control_setting_set1:
                listener1.onClick();
                break;
            case R.id.dialog_control_setting_set2:
                listener2.onClick();
                break;
            case R.id.dialog_control_setting_set3:
                listener3.onClick();
                break;
            case R.id.dialog_control_setting_set4:
                listener4.onClick();
                break;
            case R.id.dialog_control_setting_set5:
                listener5.onClick();
                break;
            case R.id.dialog_control_setting_set6:
                listener6.onClick();
                break;
            case R.id.dialog_control_setting_set7:
                listener7.onClick();
                break;
            case R.id.dialog_control_setting_set8:
                listener8.onClick();
                break;
        }
        // Runs after the listener, so the listener executes while the dialog is still showing.
        dismiss();
    }

    /**
     * Setters 1 through 8 pair one-to-one with rows set1 to set8 in the layout.
     */
    public void setListener1(ControlSettingOnClickListener listener1) {
        this.listener1 = listener1;
    }

    public void setListener2(ControlSettingOnClickListener listener2) {
        this.listener2 = listener2;
    }

    public void setListener3(ControlSettingOnClickListener listener3) {
        this.listener3 = listener3;
    }

    public void setListener4(ControlSettingOnClickListener listener4) {
        this.listener4 = listener4;
    }

    public void setListener5(ControlSettingOnClickListener listener5) {
        this.listener5 = listener5;
    }

    public void setListener6(ControlSettingOnClickListener listener6) {
        this.listener6 = listener6;
    }

    public void setListener7(ControlSettingOnClickListener listener7) {
        this.listener7 = listener7;
    }

    public void setListener8(ControlSettingOnClickListener listener8) {
        this.listener8 = listener8;
    }

}
