// Stands in for zloading's ZLoadingDialog: a small dialog with a spinning progress view in the
// loading colour and the hint text under it.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {

    private final Dialog dialog;
    private final ProgressBar progress;
    private final TextView hint;

    public ZLoadingDialog(Context context) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        layout.addView(progress);
        layout.addView(hint);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
    }

    /** Every type shows the same spinning view here. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        // Below API 21 only the hint text takes the colour and the spinner keeps its theme colour,
        // whereas zloading draws its animation in the loading colour on every version.
        if (Build.VERSION.SDK_INT >= 21) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
        hint.setTextColor(color);
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hint.setText(text);
        return this;
    }

    /** In sp. */
    public ZLoadingDialog setHintTextSize(float size) {
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }
}
