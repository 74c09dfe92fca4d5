/*
 * Empty subclass that runs Umeng's DingCallBack unchanged under this class name.
 */
package com.velvetro.smartfanmi.share;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {}
