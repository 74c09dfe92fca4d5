package com.velvetro.smartfanmi.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "loading" dialog of the fragments, in the given dialog style.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
