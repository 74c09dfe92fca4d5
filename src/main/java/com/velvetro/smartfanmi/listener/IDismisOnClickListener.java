/*
 * Parameterless, void callback invoked through onDismis when it fires.
 */
package com.velvetro.smartfanmi.listener;

public interface IDismisOnClickListener {
    void onDismis();
}
