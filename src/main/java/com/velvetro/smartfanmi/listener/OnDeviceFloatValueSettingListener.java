/*
 * Single no-argument, void callback invoked through floatValueSetting.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：模拟浮点值设置回调
 */
public interface OnDeviceFloatValueSettingListener {
    void floatValueSetting();
}
