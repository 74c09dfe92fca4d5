/*
 * Single no-argument, void callback invoked through OnAlterPorsDevice.
 */
package com.velvetro.smartfanmi.listener;

public interface OnAlterPorsDeviceListener {
    void OnAlterPorsDevice();
}
