/*
 * Single no-argument, void callback invoked through OnChengeDeviceType.
 */
package com.velvetro.smartfanmi.listener;

public interface OnChengeDeviceTypeListener {
    void OnChengeDeviceType();
}
