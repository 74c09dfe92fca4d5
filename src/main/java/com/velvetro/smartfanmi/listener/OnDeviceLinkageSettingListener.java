/*
 * Single no-argument, void callback invoked through linkageSetting.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：联动设置的回调接口
 */
public interface OnDeviceLinkageSettingListener {
    void linkageSetting();
}
