// Plain stand-in for DKPlayer (not served by the registry); it does no real work here (nothing is decoded or shown).
// Only the members this app calls.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class GestureView extends FrameLayout {
    public GestureView(Context context) {
        super(context);
    }
}
