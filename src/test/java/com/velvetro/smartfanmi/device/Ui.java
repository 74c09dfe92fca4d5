package com.velvetro.smartfanmi.device;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** Finding and pressing what the screens show. */
final class Ui {
    private Ui() {
    }

    /** the tile (the view with id item) of a device in a list, once the list shows its name */
    static View tile(View root, int list, int item, String name) {
        View[] found = new View[1];
        idleUntil(() -> {
            found[0] = withText(root.findViewById(list), name);
            return found[0] != null;
        }, 10000);
        View v = found[0];
        while (v.getId() != item) v = (View) v.getParent();
        return v;
    }

    /** the first view below root showing exactly this text */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** taps the row of a list that shows this text, as a finger on the row does */
    static void clickRow(AbsListView list, String text) {
        View row = withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = find(g.getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** clicks the view showing this text in the latest dialog, and lets the click's messages run */
    static void press(String text) {
        withText(dialogView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** waits for a toast with this text */
    static void toast(String text) {
        try { idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000); } catch (AssertionError e) { throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast()); }
    }
}
