/*
 * Builds a full-width popup entirely in code: a padded white vertical layout holding a prompt text
 * and one button. The button closes the popup and then opens the system Wi-Fi settings screen
 * through the activity it was given. Touches outside the popup also close it.
 */
package com.velvetro.smartfanmi.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Bottom popup asking to connect the phone to a Wi-Fi network, with a button to the Wi-Fi settings. */
public class PopWindowWifiSet extends PopupWindow {

    public PopWindowWifiSet(final Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Padding values are raw pixels, not dp, so the margin looks smaller on denser screens.
        root.setPadding(40, 40, 40, 40);
        TextView message = new TextView(activity);
        message.setText("请先将手机连接到要给设备使用的WiFi网络");
        root.addView(message);
        Button settings = new Button(activity);
        settings.setText("去设置WiFi");
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before leaving, so it is not still showing over this
                // activity when the user comes back from settings.
                dismiss();
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        root.addView(settings);
        setContentView(root);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
