// Plain stand-in for DKPlayer (not served by the registry); it does no real work here (nothing is decoded or shown).
// Only the members this app calls.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleView extends FrameLayout {
    private final TextView title;

    public TitleView(Context context) {
        super(context);
        title = new TextView(context);
        addView(title);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
