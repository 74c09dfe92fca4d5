/*
 * Bottom popup for choosing a repeat mode: "every day" (code 1) or a custom set of weekdays (code
 * 4). The constructor inflates the layout, routes every option, checkbox and button click to
 * onClick and highlights the mode given by selIndex. Each weekday tap flips its own boolean and
 * swaps the checkbox background. Commit packs the seven flags into a map keyed 0 to 6 for the
 * custom listener. Both callback listeners come from setters and must be set before the matching
 * clicks.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.listener.PopWindowCustomListener;
import com.velvetro.smartfanmi.listener.PopWindowListener;

import java.util.HashMap;

/**
 * Highlighted text uses the titlecolor resource, and the label that is not chosen is set to opaque
 * black.
 */
public class PopWindowViewExit extends PopupWindow implements View.OnClickListener {
    private static final String TAG = PopWindowViewExit.class.getName();
    private Context context;
    private PopWindowListener listener;
    private PopWindowCustomListener popWindowCustomListener;
    private View view;
    private LinearLayout llPopMenu;
    private LinearLayout llExitEveryOne;
    private LinearLayout llExitCustom;
    private TextView tvExitEveryOne;
    private TextView tvExitCustom;
    private TextView tvExitOne;
    private TextView tvExitGzr;
    private TextView tvExitWeekend;
    private CheckBox cbWeek;
    private CheckBox cbOne;
    private CheckBox cbTwo;
    private CheckBox cbThree;
    private CheckBox cbFour;
    private CheckBox cbFive;
    private CheckBox cbSix;
    /**
     * Weekday flags start false on every new popup and change only through taps, not from any
     * earlier selection.
     */
    private boolean isChangeWeek;
    private boolean isChangeOne;
    private boolean isChangeTwo;
    private boolean isChangeThrere;
    private boolean isChangeFour;
    private boolean isChangeFive;
    private boolean isChangeSix;
    private Button btn_cancel;
    private Button btn_commit;
    /**
     * One map is reused: each commit overwrites keys 0 to 6 and passes the same instance again.
     */
    private HashMap<Integer, Boolean> isCheckeds;
    /**
     * Last chosen mode: 1 is every day, 4 is custom, and it stays 0 if selIndex is neither.
     */
    int index;
    int textColor;

    /**
     * The dismiss listener passed in is handed to the base class, which calls it on every
     * dismiss. listener and popWindowCustomListener stay null until their setters run. Picking
     * "every day" needs the first, and commit needs the second.
     */
    public PopWindowViewExit(Context context, View.OnClickListener itemsOnClick, int selIndex, PopupWindow.OnDismissListener listener) {
        // The base class calls this listener on each dismiss, including those triggered by the
        // back key, outside touches, commit and cancel.
        setOnDismissListener(listener);
        textColor = context.getResources().getColor(R.color.titlecolor);
        view = LayoutInflater.from(context).inflate(R.layout.pop_windowlayout, null);
        llPopMenu = (LinearLayout) view.findViewById(R.id.ll_pop_layout);
        llExitEveryOne = (LinearLayout) view.findViewById(R.id.ll_exiteveryday);
        llExitCustom = (LinearLayout) view.findViewById(R.id.ll_exitcustom);
        tvExitEveryOne = (TextView) view.findViewById(R.id.tv_exiteveryday);
        tvExitCustom = (TextView) view.findViewById(R.id.tv_exitcustom);
        cbWeek = (CheckBox) view.findViewById(R.id.cb_week);
        cbOne = (CheckBox) view.findViewById(R.id.cb_monday);
        cbTwo = (CheckBox) view.findViewById(R.id.cb_tuesday);
        cbThree = (CheckBox) view.findViewById(R.id.cb_wednesday);
        cbFour = (CheckBox) view.findViewById(R.id.cb_thursday);
        cbFive = (CheckBox) view.findViewById(R.id.cb_friday);
        cbSix = (CheckBox) view.findViewById(R.id.cb_saturday);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        isCheckeds = new HashMap<>();
        setOutsideTouchable(true);
        // The back key closes the popup on key-down. Returning true consumes every key that
        // reaches llPopMenu.
        llPopMenu.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the menu's top edge, in content-view coordinates, counts as a
                // tap outside the menu.
                int llPopMenuTop = view.findViewById(R.id.ll_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < llPopMenuTop) {
                    dismiss();
                }
                return true;
            }
        });
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The popup must be focusable to receive key events such as back.
        this.setFocusable(true);
        // Semi-transparent black ARGB background.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.popwindow_anim);

        llExitEveryOne.setOnClickListener(this);
        llExitCustom.setOnClickListener(this);
        cbWeek.setOnClickListener(this);
        cbOne.setOnClickListener(this);
        cbTwo.setOnClickListener(this);
        cbThree.setOnClickListener(this);
        cbFour.setOnClickListener(this);
        cbFive.setOnClickListener(this);
        cbSix.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        // Only 1 and 4 change the label colors and index. Any other selIndex leaves both labels at
        // their layout colors.
        switch (selIndex) {
            case 1://1为每天重复，4为自定义重复
                tvExitEveryOne.setTextColor(textColor);
                tvExitCustom.setTextColor(0xff000000);
                index = 1;
                break;
            case 4:
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                index = 4;
        }
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_exiteveryday://每天重复
                tvExitEveryOne.setTextColor(textColor);
                tvExitCustom.setTextColor(0xff000000);
                index = 1;
                // Needs setOnItemOnClickListener to have been called. Every-day reports 1 and
                // closes.
                listener.onFinish(1);
                dismiss();
                break;
            case R.id.ll_exitcustom://自定义重复
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                index = 4;
                // Custom reports 4 but keeps the popup open so weekdays can be picked.
                listener.onFinish(4);
                break;
            case R.id.cb_week://每周日
                // Every weekday tap also highlights the custom label, marking the custom mode as
                // active.
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                // Each tap toggles the flag: the checkbgx background marks it on, and checkbg
                // marks it off.
                if (isChangeWeek) {
                    isChangeWeek = false;
                    cbWeek.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbg));
                } else {
                    isChangeWeek = true;
                    cbWeek.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbgx));
                }
                break;
            case R.id.cb_monday://每周一
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                if (isChangeOne) {
                    isChangeOne = false;
                    cbOne.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbg));
                } else {
                    isChangeOne = true;
                    cbOne.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbgx));
                }
                break;
            case R.id.cb_tuesday://每周二
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                if (isChangeTwo) {
                    isChangeTwo = false;
                    cbTwo.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbg));
                } else {
                    isChangeTwo = true;
                    cbTwo.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbgx));
                }
                break;
            case R.id.cb_wednesday://每周三
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                if (isChangeThrere) {
                    isChangeThrere = false;
                    cbThree.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbg));
                } else {
                    isChangeThrere = true;
                    cbThree.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbgx));
                }
                break;
            case R.id.cb_thursday://每周四
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                if (isChangeFour) {
                    isChangeFour = false;
                    cbFour.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbg));
                } else {
                    isChangeFour = true;
                    cbFour.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbgx));
                }
                break;
            case R.id.cb_friday://每周五
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                if (isChangeFive) {
                    isChangeFive = false;
                    cbFive.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbg));
                } else {
                    isChangeFive = true;
                    cbFive.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbgx));
                }
                break;
            case R.id.cb_saturday://每周六
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                if (isChangeSix) {
                    isChangeSix = false;
                    cbSix.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbg));
                } else {
                    isChangeSix = true;
                    cbSix.setBackground(ContextCompat.getDrawable(context, R.drawable.checkbgx));
                }
                break;

            case R.id.btn_commit://重复添加提交确定
                // Keys map 0 to cb_week and 1 to 6 to cb_monday through cb_saturday. For example,
                // tapping Monday and Friday once each gives true only at keys 1 and 5.
                isCheckeds.put(0, isChangeWeek);
                isCheckeds.put(1, isChangeOne);
                isCheckeds.put(2, isChangeTwo);
                isCheckeds.put(3, isChangeThrere);
                isCheckeds.put(4, isChangeFour);
                isCheckeds.put(5, isChangeFive);
                isCheckeds.put(6, isChangeSix);
                // Needs setOnCustomListener to have been called before commit.
                popWindowCustomListener.onFinish(isCheckeds);
                dismiss();
                break;

            case R.id.btn_cancel://取消
                // Cancel restores the custom-label highlight and closes, but leaves the weekday
                // flags as they were.
                tvExitCustom.setTextColor(textColor);
                tvExitEveryOne.setTextColor(0xff000000);
                dismiss();
                break;

        }
    }

    /**
     * 添加指定菜单项的监听器
     *
     * @param listener
     */
    public void setOnItemOnClickListener(PopWindowListener listener) {
        // Receives 1 or 4 from the two mode rows in onClick.
        this.listener = listener;
    }

    public void setOnCustomListener(PopWindowCustomListener popWindowCustomListener) {
        // Receives the weekday map on commit.
        this.popWindowCustomListener = popWindowCustomListener;
    }
}
