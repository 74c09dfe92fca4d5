/*
 * Keeps two lists: suggestions, the full set given to setSuggestions, and shown, the adapter's
 * backing list that filter rebuilds. Every text change and every new suggestion set runs filter on
 * the current text and notifies the adapter. The view starts GONE. The toolbar click shows it and
 * focuses the input, and closeSearch clears the text before hiding. Row clicks go straight to the
 * listener given to setOnItemClickListener.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search box over a toolbar: hidden until the toolbar is tapped, then a text field with the
 * suggestions that contain the typed text below it (rows are layout search_view_suggestion, text
 * in suggestion_text). closeSearch hides it again.
 */
public class SearchView extends LinearLayout {
    private final EditText input;
    private final ListView list;
    private final List<String> suggestions = new ArrayList<>();
    /**
     * This is the adapter's own backing list, so filter changes it in place (clear, then add) and
     * must follow with notifyDataSetChanged.
     */
    private final List<String> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private boolean ellipsize;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        input = new EditText(context);
        input.setBackgroundColor(Color.WHITE);
        input.setHint("搜索");
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adapter = new ArrayAdapter<String>(context, R.layout.search_view_suggestion, R.id.suggestion_text, shown) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // With a field id, super.getView returns the whole inflated row, so this cast
                // holds only while the root of search_view_suggestion is the TextView itself.
                TextView row = (TextView) super.getView(position, convertView, parent);
                // ellipsize is read when a row is bound. setEllipsize does not notify the adapter,
                // so rows already on screen change only when they are bound again.
                row.setSingleLine(ellipsize);
                row.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
                return row;
            }
        };
        list.setAdapter(adapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    private void filter(String text) {
        shown.clear();
        // Empty text shows no suggestions at all, not the whole set.
        if (!text.isEmpty()) {
            for (String suggestion : suggestions) {
                // Matching is a case-insensitive substring test using the default locale. Example:
                // typing "FAN" keeps "Smart fan" and drops "Lamp".
                if (suggestion.toLowerCase().contains(text.toLowerCase()))
                    shown.add(suggestion);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Tapping the toolbar opens the search. */
    public void setMenuItem(View toolbar) {
        toolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(VISIBLE);
                input.requestFocus();
            }
        });
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    public void closeSearch() {
        // Clearing the text fires afterTextChanged and so filter(""), which empties shown. The
        // list is therefore blank the next time the search opens.
        input.setText("");
        setVisibility(GONE);
    }

    /** Suggestion rows on one line, cut with "..." when too long. */
    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    public void setSuggestions(String[] suggestions) {
        this.suggestions.clear();
        this.suggestions.addAll(Arrays.asList(suggestions));
        // Filtering again with the current text makes an open search show the new set at once.
        filter(input.getText().toString());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }
}
