/*
 * Starts NewsActivity when a user id is stored in preferences, and LoginActivity otherwise, with a
 * nested Bundle marking that the start came from a notification.
 */
package com.velvetro.smartfanmi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.NewsActivity;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

/**
 * 消息推送提示
 */
public class NotificationReceiver extends BroadcastReceiver {
    private String userId;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = null;
        // The field's current value is the fallback, so on a new receiver the default is null.
        userId = SharePrefUtil.getString(context, "userId", userId);

        if (userId != null) {
            Log.e("--->", userId);
            i = new Intent(context, NewsActivity.class);

        } else {
            Log.e("--->", "没有登录");
            i = new Intent(context, LoginActivity.class);

        }

        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-Activity
        // context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("startfromnoticy", "yes");
        // The flag is nested in a Bundle under "startfromnoticy", so readers must fetch that
        // Bundle first.
        i.putExtra("startfromnoticy", bundle);
        context.startActivity(i);
    }
}
