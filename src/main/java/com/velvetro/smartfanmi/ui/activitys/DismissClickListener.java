/*
 * Dialog button listener that dismisses the dialog it was clicked in; it keeps the config activity
 * passed to its constructor.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    private final DeviceConcretenessConfigActivity activity;

    DismissClickListener(DeviceConcretenessConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
