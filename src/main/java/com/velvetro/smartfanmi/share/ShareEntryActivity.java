/*
 * Empty subclass that runs Umeng's ShareCallbackActivity under this class name.
 */
package com.velvetro.smartfanmi.share;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {

}
