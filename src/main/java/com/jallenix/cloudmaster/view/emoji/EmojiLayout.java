package com.jallenix.cloudmaster.view.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.model.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.List;

public class EmojiLayout extends RelativeLayout {

    private ViewPager viewPager;
    private IndicatorView indicator;
    private List<EmojiBean> emojis;
    private List<View> pages;
    private OnEmojiSelectListener selectListener;

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emojis = EmojiUtils.getEmojis();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_emoji, this, true);
        viewPager = (ViewPager) view.findViewById(R.id.view_page);
        indicator = (IndicatorView) view.findViewById(R.id.indicator_view);

        populatePages();
    }

    /**
     * Pages are built up front, one grid per 21 emojis (7 columns by 3 rows), and the indicator
     * gets one dot per page.
     */
    private void populatePages() {
        int count = countPages(emojis.size());
        indicator.createDots(count);

        pages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Page i starts at emoji index i * 21, e.g. page 2 starts at 42.
            final View page = createPage(i * 7 * 3);
            pages.add(page);
        }
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(pages);
        viewPager.setAdapter(adapter);

        //change indicator
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previously selected page so the indicator can move from it. It starts
            // at 0 to match the first dot, which createDots marks as selected.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.switchIndicator(lastPosition, position);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * @param size emoji count
     * @return number of pages
     */
    private int countPages(int size) {
        int col = 7;
        int row = 3;
        // Rounds up: 50 emojis give 2 full pages plus one for the remaining 8, so 3 pages. 0
        // emojis give 0 pages.
        return size % (col * row) == 0 ? size / (col * row) : size / (col * row) + 1;
    }

    private View createPage(final int from) {
        final View page = LayoutInflater.from(getContext()).inflate(R.layout.layout_grid_view, null, false);
        final GridView gridView = (GridView) page.findViewById(R.id.grid_view);

        final int cols = 7 * 3;
        // Clamps the end to the list size, so the last page may hold fewer than 21 entries, e.g.
        // 50 emojis put 42..49 on the third page.
        final int to = from + cols > emojis.size() - 1 ? emojis.size() : from + cols;
        // subList is a view onto the shared emoji list, not a copy.
        final List<EmojiBean> pageEmojis = emojis.subList(from, to);
        gridView.setAdapter(new EmojiAdapter(getContext(), pageEmojis));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while no listener is set.
                if (selectListener != null) {
                    // the last cell of each page acts as the delete key
                    if (position == parent.getAdapter().getCount() - 1) {
                        selectListener.onDelete();
                    } else {
                        selectListener.onEmojiSelected(pageEmojis.get(position));
                    }
                }
            }
        });

        return gridView;
    }


    public void setSelectListener(OnEmojiSelectListener listener) {
        selectListener = listener;
    }

    public interface OnEmojiSelectListener {
        void onEmojiSelected(EmojiBean emoji);

        void onDelete();
    }

}
