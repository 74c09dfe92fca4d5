// Stand-in for the Umeng share SDK's PlatformConfig: keeps each platform's app keys. No share
// service runs (the app shares through the Android chooser).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put(SHARE_MEDIA.QZONE, new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        KEYS.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setAlipay(String appId) {
        KEYS.put(SHARE_MEDIA.ALIPAY, new String[]{appId});
    }

    public static void setDing(String appKey) {
        KEYS.put(SHARE_MEDIA.DINGTALK, new String[]{appKey});
    }
}
