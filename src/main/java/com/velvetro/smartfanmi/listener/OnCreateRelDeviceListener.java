/*
 * Single no-argument, void callback invoked through OnCreateRelDevice.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：创建关联的回调接口
 */

public interface OnCreateRelDeviceListener {
    void OnCreateRelDevice();
}
