/*
 * Builds the home screen as a four-page ViewPager of child list fragments under four tab headers,
 * with a search bar and a search-history panel above it. Header clicks and page swipes both write
 * the shared selectedTab index and then call updateTabs, so the highlighted header follows the
 * shown page. Keywords from either search view go through one SearchBarCallback, which hands them
 * to the child fragment at selectedTab. createView must run before lazyLoad, because lazyLoad sets
 * the adapter on the pager found there and stores the fragment manager that tab clicks use.
 */
package com.jallenix.cloudmaster.home.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.PageSource;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.home.tab.ClassListFragment;
import com.jallenix.cloudmaster.home.tab.DocumentTabFragment;
import com.jallenix.cloudmaster.home.tab.OnlineServiceFragment;
import com.jallenix.cloudmaster.home.tab.ThemedListFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.MainHomeSearchView;
import com.jallenix.cloudmaster.view.SearchShowBottomView;

/**
 * 名    称： 首页
 */
public class MainHomeFragment extends BaseLazyFragment {

    /**
     * Child fragment manager, assigned in lazyLoad and read by tab clicks, so it is null until
     * lazyLoad has run.
     */
    private FragmentManager fragmentManager;

    // 根布局
    private View rootView;
    //搜索顶部展示
    private MainHomeSearchView searchView;
    /**
     * Shares one SearchBarCallback with searchView, so both views feed the same search and
     * visibility handling.
     */
    private SearchShowBottomView searchBottomView;

    // 四个碎片
    private ThemedListFragment themedFragment = new ThemedListFragment();
    /**
     * The four children are created once with this fragment, so the pager adapter and the search
     * dispatch reach the same instances.
     */
    private ClassListFragment classListFragment = new ClassListFragment();
    private DocumentTabFragment documentFragment = new DocumentTabFragment();
    private OnlineServiceFragment onlineFragment = new OnlineServiceFragment();

    // UI
    private ViewPager pager;
    private LinearLayout servicesTab;
    private LinearLayout classRoomTab;
    private LinearLayout documentTab;
    private LinearLayout skillTab;

    private ImageView skillTabIcon;
    private TextView skillTabLabel;
    private ImageView classTabIcon;
    private TextView classTabLabel;
    private ImageView documentTabIcon;
    private TextView documentTabLabel;
    private ImageView onlineTabIcon;
    private TextView onlineTabLabel;

    /**
     * Holds the transaction begun by the latest tab click; that same click commits it.
     */
    private FragmentTransaction transaction;
    /**
     * Index of the shown page, 0 to 3, matching the adapter positions; tab clicks and swipes write
     * it, and updateTabs and the search dispatch read it.
     */
    private int selectedTab = 0;        //当前选中tab

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup group) {
        // Passing false leaves attaching the view to the caller, which receives it through
        // getView.
        rootView = inflater.inflate(R.layout.main_home_layout, group, false);

        pager = (ViewPager) rootView.findViewById(R.id.vp_main_home);

        // 绑定顶部四个标签视图
        servicesTab = (LinearLayout) rootView.findViewById(R.id.ll_main_home_service);
        classRoomTab = (LinearLayout) rootView.findViewById(R.id.ll_main_home_classRoom);
        documentTab = (LinearLayout) rootView.findViewById(R.id.ll_main_home_document);
        skillTab = (LinearLayout) rootView.findViewById(R.id.ll_main_home_skill);

        skillTabIcon = (ImageView) rootView.findViewById(R.id.iv_home_tab_skill);
        skillTabLabel = (TextView) rootView.findViewById(R.id.tv_home_tab_skill);
        classTabIcon = (ImageView) rootView.findViewById(R.id.iv_home_tab_class);
        classTabLabel = (TextView) rootView.findViewById(R.id.tv_home_tab_class);
        documentTabIcon = (ImageView) rootView.findViewById(R.id.iv_home_tab_document);
        documentTabLabel = (TextView) rootView.findViewById(R.id.tv_home_tab_document);
        onlineTabIcon = (ImageView) rootView.findViewById(R.id.iv_home_tab_online);
        onlineTabLabel = (TextView) rootView.findViewById(R.id.tv_home_tab_online);
        //搜索布局
        searchView = rootView.findViewById(R.id.mainHomeSearch);
        searchBottomView = rootView.findViewById(R.id.searchShowBottom);

        // Runs last because it sets listeners on the views and pager found above.
        bindViews();
    }

    @Override
    public void lazyLoad() {
        dataLoaded = true;

        // The child manager is used because the pages are nested inside this fragment.
        fragmentManager = getChildFragmentManager();
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive; pages farther away may lose their
        // views while swiping.
        pager.setOffscreenPageLimit(1);
        // Starts on position 0, the themed list, which matches the initial value of selectedTab.
        pager.setCurrentItem(0);

        // Styles the headers for the initial selectedTab, since no page change has happened yet.
        updateTabs();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // Returns null because this fragment creates no presenter of its own; each child returns
        // its own.
        return null;
    }

    private void bindViews() {
        // One listener serves all four headers, and onClick tells them apart by view id.
        TabClickListener tabClickListener = new TabClickListener();
        servicesTab.setOnClickListener(tabClickListener);
        classRoomTab.setOnClickListener(tabClickListener);
        documentTab.setOnClickListener(tabClickListener);
        skillTab.setOnClickListener(tabClickListener);

        SearchBarCallback callback = new SearchBarCallback();
        searchView.setCall(callback);
        searchBottomView.setCall(callback);
        // Only onPageSelected is used: a swipe stores the new index and restyles the headers.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                updateTabs();
            }
        });


    }

    private void updateTabs() {

        // Each header counts as selected only when its index equals selectedTab; e.g. with
        // selectedTab 2 only the document icon is selected and its label gets the selected color
        // at size 14, while the other three labels get the normal color at size 13.
        skillTabIcon.setSelected(selectedTab == 0);
        skillTabLabel.setTextColor(selectedTab == 0 ?
                AppContext.getColor(R.color.main_home_top_tab_selected) :
                AppContext.getColor(R.color.main_home_top_tab_normal));
        skillTabLabel.setTextSize(selectedTab == 0 ? 14 : 13);

        classTabIcon.setSelected(selectedTab == 1);
        classTabLabel.setTextColor(selectedTab == 1 ?
                AppContext.getColor(R.color.main_home_top_tab_selected) :
                AppContext.getColor(R.color.main_home_top_tab_normal));
        classTabLabel.setTextSize(selectedTab == 1 ? 14 : 13);

        documentTabIcon.setSelected(selectedTab == 2);
        documentTabLabel.setTextColor(selectedTab == 2 ?
                AppContext.getColor(R.color.main_home_top_tab_selected) :
                AppContext.getColor(R.color.main_home_top_tab_normal));
        documentTabLabel.setTextSize(selectedTab == 2 ? 14 : 13);

        onlineTabIcon.setSelected(selectedTab == 3);
        onlineTabLabel.setTextColor(selectedTab == 3 ?
                AppContext.getColor(R.color.main_home_top_tab_selected) :
                AppContext.getColor(R.color.main_home_top_tab_normal));
        onlineTabLabel.setTextSize(selectedTab == 3 ? 14 : 13);
    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            transaction = fragmentManager.beginTransaction();

            // Header ids map to pager positions: skill 0, classroom 1, document 2, service 3; an
            // id not listed leaves selectedTab unchanged.
            switch (v.getId()) {

                case R.id.ll_main_home_classRoom:
                    selectedTab = 1;
                    break;

                case R.id.ll_main_home_document:
                    selectedTab = 2;
                    break;

                case R.id.ll_main_home_service:
                    selectedTab = 3;
                    break;

                case R.id.ll_main_home_skill:
                    selectedTab = 0;
                    break;
            }
            // Moving to another page also fires onPageSelected with the same index; the direct
            // updateTabs call below also covers a click on the header already shown, where no page
            // change fires.
            pager.setCurrentItem(selectedTab);
            transaction.commit();
            updateTabs();
        }
    }

    // Pager 适配器
    private class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at four pages, one per tab header.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances, so search calls from SearchBarCallback reach the
            // same fragment objects the pager shows.
            switch (position) {
                case 0:
                    return themedFragment;
                case 1:
                    return classListFragment;
                case 2:
                    return documentFragment;
                case 3:
                    return onlineFragment;
                default:
                    // Positions outside 0 to 3 fall back to the themed list.
                    return themedFragment;
            }
        }
    }

    /**
     * 搜索点击
     */
    private class SearchBarCallback implements PageSource {

        @Override
        public void loadPage(int page, String keyword) {
            // The keyword is saved to history first; page 1 also copies it into the search box;
            // then it is sent to the child at the index getPageCount returns, e.g. with
            // selectedTab 1 it goes to classListFragment.search, and an index outside 0 to 3 sends
            // it nowhere.
            searchBottomView.saveHistory(keyword);
            //展示搜索内容
            if (page == 1)
                searchView.setInputText(keyword);
            //跳转子界面
            if (getPageCount() == 0)
                themedFragment.search(keyword);
            else if (getPageCount() == 1)
                classListFragment.search(keyword);
            else if (getPageCount() == 2)
                documentFragment.search(keyword);
            else if (getPageCount() == 3)
                onlineFragment.search(keyword);
        }

        @Override
        public void setPage(int page) {
            // The argument is used directly as a View visibility constant for the history panel;
            // VISIBLE also refreshes the panel and GONE resets the search view with 0.
            searchBottomView.setVisibility(page);
            if (page == View.VISIBLE)
                searchBottomView.refresh();
            if (page == View.GONE)
                searchView.resetSearch(0);
        }

        @Override
        public int getPageCount() {
            // Returns the selected tab index rather than a count; loadPage uses it to choose the
            // target child.
            return selectedTab;
        }
    }

}
