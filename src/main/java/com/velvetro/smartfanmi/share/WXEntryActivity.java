/*
 * Empty subclass that runs Umeng's WXCallbackActivity under this class name.
 */
package com.velvetro.smartfanmi.share;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
