/*
 * Dialog button listener that dismisses its dialog and sets the activity's isReceiveMessage flag,
 * the condition that keeps setCLientThreadReceive's read loop running.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.DialogInterface;

class ReceiveMessageClickListener implements DialogInterface.OnClickListener {

    private final DeviceConcretenessConfigActivity activity;

    ReceiveMessageClickListener(DeviceConcretenessConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Reaches the package-private field directly, so this class must stay in the activity's
        // package.
        activity.isReceiveMessage = true;
    }
}
