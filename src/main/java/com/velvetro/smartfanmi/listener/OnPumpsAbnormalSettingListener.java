/*
 * Single no-argument, void callback invoked through pumpsAbnormalSetting.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：水泵异常判定设置 的回调接口
 */
public interface OnPumpsAbnormalSettingListener {
    void pumpsAbnormalSetting();
}
