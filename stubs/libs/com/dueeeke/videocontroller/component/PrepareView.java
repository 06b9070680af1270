// Plain stand-in for DKPlayer (not served by the registry); it does no real work here (nothing is decoded or shown).
// Only the members this app calls.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallenix.cloudmaster.R;

/** Holds the cover (R.id.thumb) and a start button (R.id.start_play) that callers look up. */
public class PrepareView extends FrameLayout {
    public PrepareView(Context context) {
        super(context);
        ImageView thumb = new ImageView(context);
        thumb.setId(R.id.thumb);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View startPlay = new View(context);
        startPlay.setId(R.id.start_play);
        addView(startPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
