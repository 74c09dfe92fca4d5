/*
 * Empty subclass that runs Umeng's WBShareCallBackActivity under this class name.
 */
package com.velvetro.smartfanmi.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
