/*
 * A delete-confirmation dialog. onCreate inflates the layout, finds the two buttons and the
 * message view, then attaches click handling and writes a fixed prompt. Confirm calls the
 * AddHomeAdapter OnDeleteListener and then dismisses; cancel only dismisses.
 */
package com.velvetro.smartfanmi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.adapter.AddHomeAdapter;

/**
 * 删除确认Dialog
 */
public class DeleteHomeDialog extends Dialog implements View.OnClickListener{

    private Button btnCommit,btnCancel;
    private TextView tvMessage;
    /**
     * Must be set before the confirm button is pressed, because onClick calls it without a null
     * check.
     */
    private AddHomeAdapter.OnDeleteListener deleteListener;
    private Context context;

    public DeleteHomeDialog(Context context) {
        super(context);
        this.context=context;
    }

    public DeleteHomeDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deletehome_layout);
        initView();
        setListener();
    }

    public void setOnDeleteListener(AddHomeAdapter.OnDeleteListener deleteListener){
        this.deleteListener=deleteListener;
    }

    private void initView(){
        btnCommit=(Button)findViewById(R.id.btn_commit);
        btnCancel=(Button)findViewById(R.id.btn_dismiss);
        tvMessage=(TextView)findViewById(R.id.tv_message);
    }

    private void setListener(){
        btnCommit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The prompt is fixed here, so any text in the layout is replaced each time the dialog is
        // created.
        tvMessage.setText("亲...你真的要删除我吗？");
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_commit:
                // The listener runs before dismiss, while the dialog is still showing.
                deleteListener.onDelete();
                this.dismiss();
                break;
            case R.id.btn_dismiss:
                dismiss();
                break;
        }
    }
}
