/*
 * Drives the home screen for tests. start builds a HomeActivity and idles until its pager shows
 * the expected number of pages. homeRow opens the home list from the title and searches it for a
 * row, withText searches a view tree depth-first for a text prefix, and clickInDialog presses a
 * button in the newest dialog. Row and button lookups start at the matching TextView and climb to
 * the nearest ancestor that has a click listener, because the text view is often not the view that
 * takes the click.
 */
package com.velvetro.smartfanmi.home;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on the home screen: open it, open the home list, find rows and buttons by their text. */
final class HomeUi {
    private HomeUi() {
    }

    static HomeActivity start(int rooms) {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The pager and its adapter can still be null while the activity sets up, so both are
        // checked before the page count, which must equal rooms exactly within 8 s.
        JobTestSupport.idleUntil(() -> pager(a) != null && pager(a).getAdapter() != null
                && pager(a).getAdapter().getCount() == rooms, 8000);
        return a;
    }

    static ViewPager pager(HomeActivity a) {
        return (ViewPager) a.findViewById(R.id.vp_view);
    }

    /** taps the title's drop-down and waits for the home list to show the given home; returns its row */
    static View homeRow(HomeActivity a, String homeName) {
        a.findViewById(R.id.rl_xljt).performClick();
        // Reads the newest popup the application shadow has seen, so it relies on the click above
        // having opened one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.rlv_home);
        // A one-element array lets the polling lambda hand the found row out.
        View[] row = new View[1];
        JobTestSupport.idleUntil(() -> {
            // A RecyclerView makes its rows only during layout, so each poll measures (1080 wide,
            // at most 1920 high) and lays it out again; rows bound after the list data arrive are
            // then found on a later poll.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            row[0] = withText(list, homeName);
            return row[0] != null;
        }, 5000);
        View r = row[0];
        while (!r.hasOnClickListeners()) r = (View) r.getParent();
        return r;
    }

    /** the first view whose text starts with this text */
    static View withText(View root, String text) {
        // Prefix match in pre-order, children in index order; "我家" would also match a row reading
        // "我家二". Returns null when nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = withText(d.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
