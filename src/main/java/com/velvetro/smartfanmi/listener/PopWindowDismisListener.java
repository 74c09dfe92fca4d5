/*
 * Single no-argument, void callback invoked through OnDismiss.
 */
package com.velvetro.smartfanmi.listener;

public interface PopWindowDismisListener {
    void OnDismiss();
}
