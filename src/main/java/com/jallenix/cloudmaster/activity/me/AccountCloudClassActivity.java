/*
 * Shows the user's courses in two tabs, studied and published, by giving a ViewPager, a tab
 * indicator and parallel fragment and title lists to MagicIndicatorBinder. initData finds the
 * pager and indicator, and initBackButton, called from onCreate, builds the lists and binds them.
 */
package com.jallenix.cloudmaster.activity.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.fragment.ReleaseFragment;
import com.jallenix.cloudmaster.fragment.StudyFragment;
import com.jallenix.cloudmaster.magic.MagicIndicatorBinder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 我的课程
 */
public class AccountCloudClassActivity extends BaseNormalActivity {
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * Paired with tabTitles by index, so a fragment and its title must be added in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
    }

    @Override
    public void initData() {
        tabIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    /**
     * Uses viewPager and tabIndicator, so it must run after initData has assigned them.
     */
    private void initBackButton() {
        StudyFragment studyFragment = new StudyFragment();
        ReleaseFragment releaseFragment = new ReleaseFragment();
        fragments.add(studyFragment);
        fragments.add(releaseFragment);

        // Titles match the fragments above by position: index 0 is the study tab and index 1 is
        // the release tab.
        tabTitles.add("我学习的");
        tabTitles.add("我发布的");

        // Every setting is applied first and bind() is called last, after the binder has its
        // pager, indicator, lists and colours.
        MagicIndicatorBinder binder = new MagicIndicatorBinder();
        binder.setContext(this);
        binder.setFragmentManager(getSupportFragmentManager());
        binder.setViewPager(viewPager);
        binder.setMagicIndicator(tabIndicator);
        binder.setTitles(tabTitles);
        binder.setFragments(fragments);
        binder.setTextSize(18);
        binder.setNormalColor(AppContext.getColor(R.color.me_home_normal_title));
        binder.setSelectedColor(AppContext.getColor(R.color.me_home_selected_title));

        binder.setBackgroundColor(AppContext.getColor(R.color.magic_bg));
        binder.bind();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_class_me_layout;
    }

    @Override
    public String getTitleText() {
        return "我的课程";
    }

    @Override
    public BasePresenter[] getListeners() {
        // This screen uses no presenters, so null is returned.
        return null;
    }
}
