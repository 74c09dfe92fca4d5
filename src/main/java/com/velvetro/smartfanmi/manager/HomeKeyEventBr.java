package com.velvetro.smartfanmi.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvetro.smartfanmi.utils.LogUtil;

/**
 * Registered by AppContext for ACTION_CLOSE_SYSTEM_DIALOGS: logs when the home key or the recent
 * apps key sends the app to the background (the screens react to it themselves).
 */
public class HomeKeyEventBr extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                LogUtil.i("HomeKeyEventBr", "app left by " + reason);
            }
        }
    }
}
