/*
 * Builds a dialog entirely in code: a vertical layout holding the title, the message, a clickable
 * agreement text and a row of two equal-width buttons. Back presses and outside touches cannot
 * close it. A button click dismisses the dialog first and then calls the listener, while the
 * agreement text calls the listener without dismissing. Texts, the single-button mode and the
 * listener are set through chained setters before show().
 */
package com.velvetro.smartfanmi.afire.ui.fireView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Question dialog: title, message, a link to the user and privacy agreement, and a positive and
 * (unless single) a negative button, each reported to the OnClickBottomListener. It closes only
 * through a button. The setters return the dialog so they can be chained.
 */
public class CommonDialog extends Dialog {
    private final TextView title, message;
    private final Button positive, negative;
    private OnClickBottomListener listener;

    public CommonDialog(Context context) {
        super(context);
        // Back key and outside touches are ignored, so a button is the only way out.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        root.addView(title);
        message = new TextView(context);
        message.setPadding(0, 20, 0, 20);
        root.addView(message);
        TextView privacy = new TextView(context);
        privacy.setText("《用户协议和隐私协议》");
        privacy.setTextColor(Color.parseColor("#3b86c4"));
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the agreement is shown; with no listener set the
                // click does nothing.
                if (listener != null)
                    listener.onPrivacyClick();
            }
        });
        root.addView(privacy);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so anything the listener opens is not covered by
                // this dialog.
                dismiss();
                if (listener != null)
                    listener.onNegtiveClick();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row evenly; when the negative button is
        // GONE, the positive one takes the whole row.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        positive = new Button(context);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onPositiveClick();
            }
        });
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        // The view tree is fixed here; the setters only change text, visibility and the listener.
        setContentView(root);
    }

    public CommonDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CommonDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    /** true: only the positive button. */
    public CommonDialog setSingle(boolean single) {
        // GONE rather than INVISIBLE, so the hidden button leaves no empty space.
        negative.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setPositive(String text) {
        positive.setText(text);
        return this;
    }

    public CommonDialog setNegtive(String text) {
        negative.setText(text);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The three callbacks come from the click listeners above, on the thread that delivers view
     * clicks.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();

        void onPrivacyClick();
    }
}
