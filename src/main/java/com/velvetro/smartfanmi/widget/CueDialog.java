/*
 * An AlertDialog that holds a TextView and a DialogInterface click listener supplied by callers.
 * setLeftButton stores both and returns this, so calls can be chained.
 */
package com.velvetro.smartfanmi.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class CueDialog extends AlertDialog{
    private TextView textView;
    private DialogInterface.OnClickListener deleteClickListener;
    private View.OnClickListener left_btnClickListener;

    /**
     * 删除dialog的接口
     */
    public interface DeleteDialogOnClickListener{
        /**
         * 删除点击事件
         */
        public void onClick(DialogInterface.OnClickListener deleteClickListener);

    }

    public CueDialog(Context context) {
        super(context);
    }

    /**
     * The protected constructors are reachable only from subclasses or this package; other code
     * uses CueDialog(Context).
     */
    protected CueDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected CueDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDeleteOnClickListener(DialogInterface.OnClickListener deleteClickListener){
        this.deleteClickListener = deleteClickListener;
    };

    /**
     * Writes the same field as setDeleteOnClickListener, so whichever of the two is called last
     * decides the listener.
     */
    public CueDialog setLeftButton(TextView textView,DialogInterface.OnClickListener deleteClickListener) {
        this.textView = textView;
        this.deleteClickListener = deleteClickListener;
        return this;
    }
}
