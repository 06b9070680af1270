/*
 * Connects a ViewPager of fragments to a MagicIndicator tab strip. Callers fill every field
 * through the setters and then call bind(), which reads them all, so the setters must come first.
 * bind() gives the pager a FragmentAdapter over the fragments list and builds a CommonNavigator
 * that makes one scaling, color-fading title per entry in titles, plus a line indicator in
 * selectedColor. It then links the indicator to the pager so that swipes and tab taps stay in
 * step. The tab count comes from titles and the page count from fragments, so tab i matches page i
 * only when both lists have the same size.
 */
package com.jallenix.cloudmaster.magic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MagicIndicatorBinder {

    private Context context;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<String> titles;
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;


    /**
     * Starts at 0 and is passed to every title's setTextSize unless setTextSize is called first.
     */
    private int textSize;
    private int normalColor;
    private int selectedColor;
    /**
     * No setter changes this, so bind() always passes true to setAdjustMode.
     */
    private boolean adjustMode = true;
    /**
     * The int color -1 is ARGB 0xFFFFFFFF, opaque white, and applies until setBackgroundColor
     * replaces it.
     */
    private int backgroundColor = -1;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMagicIndicator(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }


    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void bind() {
        // The adapter goes on the pager before ViewPagerHelper.bind at the end links the pager to
        // the indicator.
        viewPager.setAdapter(new FragmentAdapter(fragmentManager));
        magicIndicator.setBackgroundColor(backgroundColor);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(adjustMode);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows titles, not fragments; an empty titles list gives a strip with
                // no tabs.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab scales between 0.9 and 1.0 while its page is entered or left, on top of
                // the color fade between normalColor and selectedColor that it inherits.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setBackgroundColor(AppContext.getColor(R.color.transparent));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(textSize);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                // index is final so the listener keeps this tab's position; a tap jumps the pager
                // straight to that page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                // A DecelerateInterpolator with factor 1.2 slows the line's end edge as it reaches
                // the new tab.
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // The line uses the same color as the selected title text.
                indicator.setColors(selectedColor);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // This forwards the pager's scroll and selection events to the indicator, which drives the
        // onEnter and onLeave scaling in the title views.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * As an inner class it reads the outer fragments field on every call, so it uses whatever list
     * setFragments last stored.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
