/*
 * Builds a full-width popup whose list has one row per home the DAO returns for the user id stored
 * under "userId", shown by name. Row positions index the same list the names came from, so a tap
 * hands exactly that home to resultListener and then closes the popup. Every close, whether from a
 * pick or an outside touch, passes through the dismiss listener.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.listener.PopUpWindowResultListener;
import com.velvetro.smartfanmi.listener.PopWindowDismisListener;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home chooser of the authorisation screen: the logged-in user's homes by name; picking one hands
 * it to the result listener and closes the popup, and every close is told to the dismiss listener.
 */
public class PopWindowAccredit extends PopupWindow {

    public PopWindowAccredit(Context context, final PopWindowDismisListener dismisListener,
                             final PopUpWindowResultListener resultListener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        List<FanmiHome> found = new FamiHomDao(context).searchAllHomes(SharePrefUtil.getString(context, "userId", null));
        // A null result from the DAO becomes an empty list, so the popup then opens with no rows
        // instead of failing in the loop below.
        final List<FanmiHome> homes = found == null ? new ArrayList<FanmiHome>() : found;
        List<String> names = new ArrayList<>();
        // Names are added in the order of homes, so adapter row n is homes.get(n); onItemClick
        // depends on the two lists staying in step.
        for (FanmiHome home : homes)
            names.add(home.getHomeName());
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is delivered before dismiss, so resultListener always runs before
                // dismisListener.OnDismiss.
                resultListener.result(homes.get(position));
                dismiss();
            }
        });
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismisListener.OnDismiss();
            }
        });
    }
}
