/*
 * Click callback that receives only an int position, nothing more.
 */
package com.velvetro.smartfanmi.listener;

public interface RelativeLayoutListener {
    void onClick(int position);
}
