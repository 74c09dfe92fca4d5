package com.velvetro.smartfanmi.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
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

    private static long lastTap;

    /**
     * taps a view guarded against double taps (ButtonUtils refuses a second tap on a view within 2 s of
     * wall time, and keeps the last one across tests): waits out what is left of those 2 s, as a user would
     */
    static void tap(View v) throws InterruptedException {
        long wait = lastTap + 2100 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        lastTap = System.currentTimeMillis();
        v.performClick();
    }

    /** the last intent that started this screen */
    static Intent started(Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found = i;
        }
        if (found == null) throw new AssertionError(screen.getSimpleName() + " not started; toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        return found;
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

    /** waits for a toast with this text (one of those shown in this test) */
    static void toast(String text) {
        try {
            idleUntil(() -> ShadowToast.showedToast(text), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; last: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
