/*
 * Transformer applied to an item View together with its float position.
 */
package com.velvetro.smartfanmi.listener;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);

}
