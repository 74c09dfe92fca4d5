/*
 * A confirmation dialog pinned to the bottom of the screen, with two buttons. The title and
 * content setters only store strings; onCreate copies them into the views once, so they must be
 * set before the dialog is first shown. A null value leaves the layout's default text. Each button
 * click goes first to HomeDialog.onClick and is then routed to the dismiss or submit callback.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.listener.IDismisOnClickListener;
import com.velvetro.smartfanmi.listener.ISumbitOnClickListener;

/**
 * 确认dialog
 */
public class CorrelationDialog extends HomeDialog implements View.OnClickListener {
    private Button btnSumbit;
    private Button btnDismis;
    private TextView tvDialogTitle;
    private TextView tvDialogContent;
    private String dialogTitleName;
    private String dialogContent;

    public void setDismisOnClickListener(IDismisOnClickListener dismisOnClickListener) {
        this.dismisOnClickListener = dismisOnClickListener;
    }

    public void setSumbitOnClickListener(ISumbitOnClickListener sumbitOnClickListener) {
        this.sumbitOnClickListener = sumbitOnClickListener;
    }

    public void setDialogTitleName(String dialogTitleName) {
        this.dialogTitleName = dialogTitleName;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    /**
     * Called from onClick without a null check, so both must be set before the buttons can be
     * pressed.
     */
    private IDismisOnClickListener dismisOnClickListener;
    private ISumbitOnClickListener sumbitOnClickListener;

    public CorrelationDialog(Context context) {
        super(context);
    }

    public CorrelationDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.correlation_dialoglayout);
        Window window = this.getWindow();
        // Gravity.BOTTOM pins the dialog to the bottom edge; the window animation comes from
        // R.style.dialogStyle.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        // Views must be looked up before setListeners attaches handlers to the two buttons; in the
        // reverse order the buttons would still be null.
        initsView();
        setListeners();

    }


    /**
     * 设置监听事件
     */
    private void setListeners() {
        btnSumbit.setOnClickListener(this);
        btnDismis.setOnClickListener(this);
    }

    /**
     * 初始化view,标题内容
     */
    private void initsView() {
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        btnDismis = (Button) findViewById(R.id.btn_dismiss);
        btnSumbit = (Button) findViewById(R.id.btn_sumbit);
        if (dialogTitleName != null) {
            tvDialogTitle.setText(dialogTitleName);
        }
        if (dialogContent != null) {
            tvDialogContent.setText(dialogContent);
        }

    }

    public void onClick(View view) {
        // The base class sees every click before the callbacks run. This handler does not call
        // dismiss itself.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_dismiss:
                dismisOnClickListener.onDismis();
                break;
            case R.id.btn_sumbit:
                sumbitOnClickListener.onSumbit();
                break;
        }
    }
}
