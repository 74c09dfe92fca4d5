/*
 * Single no-argument, void callback invoked through OnRemoveRelDevice.
 */
package com.velvetro.smartfanmi.listener;

public interface OnRemoveRelDeviceListener {
    void OnRemoveRelDevice();
}
