/*
 * Click callback that receives the clicked View and an int position.
 */
package com.velvetro.smartfanmi.listener;

import android.view.View;

public interface OnItemClickLitener {
    void onItemClick(View view, int position);
}
