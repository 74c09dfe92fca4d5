/*
 * Builder collects button texts and up to three listeners. create inflates the given layout, finds
 * the three views by id, labels the buttons and wires their clicks before making the view the
 * dialog's content. Neither button closes the dialog by itself; closing is left to the
 * DialogInterface listeners, which receive the dialog. The layout must contain all three ids, or
 * create fails when it uses the missing view.
 */
package com.velvetro.smartfanmi.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvetro.smartfanmi.R;

/**
 * Input dialog built from a layout holding an EditText (edittext) and two buttons (btn_confirm,
 * btn_cancel): confirm hands the typed text to the OnSureClickListener, then each button runs its
 * DialogInterface listener.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public interface OnSureClickListener {
        void getText(String text);
    }

    /**
     * Texts are applied when create runs. The three listener fields are read at click time, so a
     * setter called after create still changes what a click does.
     */
    public static class Builder {
        private final Context context;
        private OnSureClickListener listener;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OnSureClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create(int layoutRes) {
            final CustomDialog dialog = new CustomDialog(context);
            // Inflating with a null parent drops the layout root's own layout parameters; the
            // dialog window sizes the view.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            final EditText editText = (EditText) view.findViewById(R.id.edittext);
            Button confirm = (Button) view.findViewById(R.id.btn_confirm);
            Button cancel = (Button) view.findViewById(R.id.btn_cancel);
            // A null text keeps the label the layout gives the button.
            if (positiveText != null)
                confirm.setText(positiveText);
            if (negativeText != null)
                cancel.setText(negativeText);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is passed as typed, untrimmed and possibly empty. The
                    // OnSureClickListener runs before the positive listener, so that listener can
                    // count on the text having been delivered.
                    if (listener != null)
                        listener.getText(editText.getText().toString());
                    if (positiveListener != null)
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null)
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
