/*
 * Callback that gives an int index and a boolean isOpen state.
 */
package com.velvetro.smartfanmi.listener;

public interface SwitchStateChangeListener {
    void onStateChange(int index, boolean isOpen);
}
