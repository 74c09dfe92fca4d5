// Stands in for Android-PickerView's CustomListener: hands the caller its own inflated layout
// (title and buttons) so it can bind the views.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
