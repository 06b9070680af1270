/*
 * Inflates a bottom picker with three release icons and reports their clicks to an
 * OnPickerListener. Every icon click first calls onPickerClick and then the callback matching the
 * icon's id. setListener must be called before any icon is clicked.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallenix.cloudmaster.R;

public class MainPickerBottomView extends RelativeLayout implements View.OnClickListener {

    private OnPickerListener listener;

    public MainPickerBottomView(Context context) {
        this(context, null);
    }

    public MainPickerBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPickerBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View inflate = LayoutInflater.from(context).inflate(R.layout.main_picker_bottom_view, this, true);
        ImageView iv_release_skill = inflate.findViewById(R.id.iv_release_skill);
        ImageView iv_release_document = inflate.findViewById(R.id.iv_release_document);
        ImageView iv_release_service = inflate.findViewById(R.id.iv_release_service);
        iv_release_skill.setOnClickListener(this);
        iv_release_document.setOnClickListener(this);
        iv_release_service.setOnClickListener(this);
    }

    public void setListener(OnPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // onPickerClick runs before the specific callback for each of the three icons, so the
        // shared step always comes first.
        listener.onPickerClick();
        switch (v.getId()) {
            case R.id.iv_release_skill:
                listener.onSkillClick();
                break;
            case R.id.iv_release_document:
                listener.onDocumentClick();
                break;
            case R.id.iv_release_service:
                listener.onServiceClick();
                break;
        }
    }

    /**
     * Implementations receive two calls per click: onPickerClick, then exactly one of the three
     * item callbacks.
     */
    public interface OnPickerListener {
        void onSkillClick();
        void onDocumentClick();
        void onServiceClick();
        void onPickerClick();
    }

}
