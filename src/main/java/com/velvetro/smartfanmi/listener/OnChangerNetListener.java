/*
 * Single no-argument, void callback invoked through changerNet.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：替换设备配置网络的回调接口
 */
public interface OnChangerNetListener {
    void changerNet();
}
