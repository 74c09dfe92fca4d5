/*
 * Single no-argument, void callback invoked through abnormalSetting.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：异常存档设置的回调接口
 */
public interface OnDeviceAbnormalSettingListener {
    void abnormalSetting();
}
