/*
 * Keeps search keywords as one newline-joined string in a PreferenceHelper entry, and lists them
 * as tappable TextViews in ll_search_history. saveHistory only writes the entry, so refresh must
 * be called to rebuild the list. Taps do nothing until setCall supplies a PageSource.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.PageSource;
import com.jallenix.cloudmaster.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索历史: shown under the search bar while it has focus; a tap on a keyword searches it again.
 */
public class SearchShowBottomView extends LinearLayout {

    private static final String FILE = "search_history";
    private static final String KEY = "keywords";
    private static final int MAX_COUNT = 10;

    private LinearLayout historyLayout;
    private PageSource call;

    public SearchShowBottomView(Context context) {
        this(context, null);
    }

    public SearchShowBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.search_show_bottom_view, this, true);
        historyLayout = (LinearLayout) view.findViewById(R.id.ll_search_history);
    }

    public void setCall(PageSource call) {
        this.call = call;
    }

    /**
     * A null or empty saved string gives an empty list; the result is a new ArrayList, so callers
     * may change it.
     */
    private List<String> loadHistory() {
        String saved = PreferenceHelper.getString(getContext(), FILE, KEY);
        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            keywords.addAll(Arrays.asList(saved.split("\n")));
        }
        return keywords;
    }

    // newest first, no repeats, at most MAX_COUNT
    public void saveHistory(String keyword) {
        // Null or empty keywords are not stored.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> keywords = loadHistory();
        // E.g. history [b, a, c] with keyword a gives [a, b, c]; a new keyword added to ten
        // entries drops the last one.
        keywords.remove(keyword);
        keywords.add(0, keyword);
        while (keywords.size() > MAX_COUNT) {
            keywords.remove(keywords.size() - 1);
        }
        PreferenceHelper.saveString(getContext(), FILE, KEY, TextUtils.join("\n", keywords));
    }

    public void refresh() {
        // Clears the old rows first, so each call shows the saved list once.
        historyLayout.removeAllViews();
        for (final String keyword : loadHistory()) {
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_search_history_layout, historyLayout, false);
            item.setText(keyword);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (call != null) {
                        // Passes View.GONE to setPage, then asks loadPage for page 1 of results
                        // for this keyword.
                        call.setPage(View.GONE);
                        call.loadPage(1, keyword);
                    }
                }
            });
            historyLayout.addView(item);
        }
    }
}
