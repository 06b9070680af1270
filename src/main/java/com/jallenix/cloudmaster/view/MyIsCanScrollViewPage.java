/*
 * Adds a switch to ViewPager that, when off, makes it ignore swipes. Both touch hooks then return
 * false without running ViewPager's own logic. Scrolling is enabled by default.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyIsCanScrollViewPage extends ViewPager {
    private boolean scrollEnabled = true;

    public MyIsCanScrollViewPage(Context context) {
        super(context);
    }

    public MyIsCanScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager设置是否可被左右滑动
     *
     * @param scrollEnabled false:不可滑动
     */
    public void setScanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * 不可滑动时不拦截触屏事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips ViewPager's interception, so touch events go on
        // to the page's child views.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    /**
     * 不可滑动时不处理触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

}
