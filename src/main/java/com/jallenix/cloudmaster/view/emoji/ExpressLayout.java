package com.jallenix.cloudmaster.view.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.model.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.List;

public class ExpressLayout extends LinearLayout {

    private ViewPager viewPager;
    private EmojiLayout emojiLayout;
    private List<View> pages;
    private OnExpressSelListener listener;

    public ExpressLayout(Context context) {
        this(context, null);
    }

    public ExpressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressLayout(Context context, AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_express, this, true);
        viewPager = (ViewPager) view.findViewById(R.id.view_page);

        setupViews();
    }

    private void setupViews() {
        pages = new ArrayList<>();
        // The pager holds a single page, the emoji panel. The list must be complete before the
        // adapter is built from it.
        emojiLayout = new EmojiLayout(getContext());

        // Events are forwarded at tap time, so setOnExpressSelListener may be called after
        // construction. Taps made while no listener is set are dropped.
        emojiLayout.setSelectListener(new EmojiLayout.OnEmojiSelectListener() {
            @Override
            public void onEmojiSelected(EmojiBean emoji) {
                if (listener != null) {
                    listener.onEmojiSelected(emoji);
                }
            }

            @Override
            public void onDelete() {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });

        pages.add(emojiLayout);

        EmojiPagerAdapter adapter = new EmojiPagerAdapter(pages);
        viewPager.setAdapter(adapter);
    }

    public void setOnExpressSelListener(OnExpressSelListener listener) {
        this.listener = listener;
    }

    public interface OnExpressSelListener {
        void onEmojiSelected(EmojiBean emoji);

        void onDelete();
    }
}
