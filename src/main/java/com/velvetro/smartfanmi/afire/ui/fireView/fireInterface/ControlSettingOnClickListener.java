/*
 * Single-method callback whose onClick takes no arguments and returns nothing.
 */
package com.velvetro.smartfanmi.afire.ui.fireView.fireInterface;

public interface ControlSettingOnClickListener {
    void onClick();
}
