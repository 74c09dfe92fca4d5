// Stand-in for the Umeng share SDK's DeviceConfig: the application context the SDK keeps, taken
// from the running application.
package com.umeng.socialize.utils;

import android.app.ActivityThread;
import android.content.Context;

public class DeviceConfig {

    public static Context context = ActivityThread.currentApplication();
}
