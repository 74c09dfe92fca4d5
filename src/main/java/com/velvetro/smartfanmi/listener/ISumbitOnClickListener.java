/*
 * Parameterless, void callback invoked through onSumbit when it fires.
 */
package com.velvetro.smartfanmi.listener;

public interface ISumbitOnClickListener {
    void onSumbit();
}
