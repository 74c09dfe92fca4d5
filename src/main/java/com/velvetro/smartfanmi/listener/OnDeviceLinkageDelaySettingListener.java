/*
 * Single no-argument, void callback invoked through linkDelaySetting.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：延时联动设置的回调接口
 */
public interface OnDeviceLinkageDelaySettingListener {
    void linkDelaySetting();
}
