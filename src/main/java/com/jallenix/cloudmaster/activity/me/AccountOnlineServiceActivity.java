/*
 * Shows the user's services as two swipeable tabs, accepted and published, linked to the pager
 * through a MagicIndicatorBinder. onCreate runs the base setup first and then initBackButton.
 * initBackButton needs the views that initData assigns, so initData must run first. No presenter
 * is attached.
 */
package com.jallenix.cloudmaster.activity.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.fragment.OnlineServiceFragment;
import com.jallenix.cloudmaster.fragment.OnlineServiceStatusFragment;
import com.jallenix.cloudmaster.magic.MagicIndicatorBinder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AccountOnlineServiceActivity extends BaseNormalActivity {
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

    private void initBackButton() {

        // The status fragment goes first and so sits under the accepted title. The service
        // fragment goes second and sits under the published title, because the binder matches
        // titles to fragments by index.
        OnlineServiceStatusFragment onlineServiceAcceptFragment = new OnlineServiceStatusFragment();
        OnlineServiceFragment onlineServicePublishFragment = new OnlineServiceFragment();

        fragments.add(onlineServiceAcceptFragment);
        fragments.add(onlineServicePublishFragment);
        titles.add("我接受的");
        titles.add("我发布的");

        // Uses the same binder settings as the other account tab screens, so only the fragment and
        // title lists differ between them.
        MagicIndicatorBinder binder = new MagicIndicatorBinder();
        binder.setContext(this);
        binder.setFragmentManager(getSupportFragmentManager());
        binder.setViewPager(viewPager);
        binder.setMagicIndicator(magicIndicator);
        binder.setTitles(titles);
        binder.setFragments(fragments);
        binder.setTextSize(18);
        binder.setNormalColor(AppContext.getColor(R.color.me_home_normal_title));
        binder.setSelectedColor(AppContext.getColor(R.color.me_home_selected_title));
        binder.setBackgroundColor(AppContext.getColor(R.color.magic_bg));
        binder.bind();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_service_me_layout;
    }

    @Override
    public String getTitleText() {
        return "我的服务";
    }

    @Override
    public BasePresenter[] getListeners() {
        // Returns null because this screen has no presenter to register.
        return null;
    }
}
