/*
 * Single no-argument, void callback invoked through OnChengeNetGrouping.
 */
package com.velvetro.smartfanmi.listener;

public interface OnChengeNetGroupingListener {
    void OnChengeNetGrouping();
}
