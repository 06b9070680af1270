/*
 * Shows the user's saved items as three swipeable tabs, for skill videos, cloud classes and cloud
 * documents, linked to the pager through a MagicIndicatorBinder. onCreate runs the base setup
 * first and then initBackButton. initBackButton reads magicIndicator and viewPager, so initData
 * must have assigned them before it runs. No presenter is attached to this screen.
 */
package com.jallenix.cloudmaster.activity.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.fragment.CollectFragment;
import com.jallenix.cloudmaster.fragment.DocumentCollectFragment;
import com.jallenix.cloudmaster.fragment.SkillCollectFragment;
import com.jallenix.cloudmaster.magic.MagicIndicatorBinder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AccountCollectActivity extends BaseNormalActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBackButton();
    }

    @Override
    public void initData() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Builds the tabs. Fragments and titles are added in the same order because the binder pairs
     * them by index, so the second title labels the CollectFragment and the third labels the
     * DocumentCollectFragment.
     */
    private void initBackButton() {
        SkillCollectFragment skillFragment = new SkillCollectFragment();
        CollectFragment collectFragment = new CollectFragment();
        DocumentCollectFragment documentCollectFragment = new DocumentCollectFragment();

        fragments.add(skillFragment);
        fragments.add(collectFragment);
        fragments.add(documentCollectFragment);
        titles.add("技能视频");
        titles.add("云课堂");
        titles.add("云文档");

        MagicIndicatorBinder binder = new MagicIndicatorBinder();
        binder.setContext(this);
        binder.setFragmentManager(getSupportFragmentManager());
        binder.setViewPager(viewPager);
        binder.setMagicIndicator(magicIndicator);
        binder.setTitles(titles);
        binder.setFragments(fragments);
        // These size and colour values match those used by the other account tab screens in this
        // package, so all their indicators look the same.
        binder.setTextSize(18);
        binder.setNormalColor(AppContext.getColor(R.color.me_home_normal_title));
        binder.setSelectedColor(AppContext.getColor(R.color.me_home_selected_title));
        binder.setBackgroundColor(AppContext.getColor(R.color.magic_bg));
        binder.bind();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_class_collect_layout;
    }

    @Override
    public String getTitleText() {
        return "我的收藏";
    }

    @Override
    public BasePresenter[] getListeners() {
        // Returns null because this screen creates no presenter to register.
        return null;
    }
}
