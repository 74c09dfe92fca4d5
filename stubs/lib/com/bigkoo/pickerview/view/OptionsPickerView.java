// Stands in for Android-PickerView's OptionsPickerView: a dialog with the caller's layout above one
// to three linked wheels (the second lists the entries under the first wheel's choice, the third
// those under the first two); returnData() hands the chosen indexes to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.lang.reflect.Method;
import java.util.List;

public class OptionsPickerView<T> {

    private final OnOptionsSelectListener listener;
    private final Dialog dialog;
    private final LinearLayout root;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean[] cyclic, Integer textColorCenter,
                             Integer contentTextSize, boolean outSideCancelable) {
        this.listener = listener;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(cyclic[i]);
            // NumberPicker only has setTextColor and setTextSize from API 29, so below that the
            // colour and size are dropped. The library's own wheels apply them on any version.
            if (textColorCenter != null && Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(textColorCenter);
            }
            if (contentTextSize != null && Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheel.setVisibility(View.GONE);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird(0);
            }
        });
        root.addView(row);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(wheels[0], options1, 0);
        fillSecond(0);
    }

    /** Moves the first wheel to the given index. */
    public void setSelectOptions(int option1) {
        fill(wheels[0], options1, option1);
        fillSecond(0);
    }

    /** Calls the listener with the wheels' current indexes (0 for a wheel that is not shown). */
    public void returnData() {
        listener.onOptionsSelect(selected(0), selected(1), selected(2), root);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private int selected(int wheel) {
        return wheels[wheel].getVisibility() == View.VISIBLE ? wheels[wheel].getValue() : 0;
    }

    private void fillSecond(int index) {
        int first = selected(0);
        fill(wheels[1], options2 != null && first < options2.size() ? options2.get(first) : null, index);
        fillThird(0);
    }

    private void fillThird(int index) {
        int first = selected(0);
        int second = selected(1);
        List<T> third = null;
        if (options3 != null && first < options3.size() && second < options3.get(first).size()) {
            third = options3.get(first).get(second);
        }
        fill(wheels[2], third, index);
    }

    private static void fill(NumberPicker wheel, List<?> items, int index) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = text(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(index >= 0 && index < texts.length ? index : 0);
        wheel.setVisibility(View.VISIBLE);
    }

    /** An item's getPickerViewText() where it has one, else its toString(). */
    private static String text(Object item) {
        try {
            // Reflection finds any public getPickerViewText(), not just on items implementing the
            // library's IPickerViewData. Any failure, including a null item, falls back to
            // String.valueOf.
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
