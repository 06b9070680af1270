/*
 * Shows the themed skill list as a two-column staggered grid with pull-to-refresh, backed by a
 * SkillListPresenter built on first use from the views found in createView. lazyLoad reloads the
 * list, and search passes a keyword from the home screen to the same presenter.
 */
package com.jallenix.cloudmaster.home.tab;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.skill.SkillListPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

/**
 * 名    称： 技能专题页面
 */
public class ThemedListFragment extends BaseLazyFragment {

    private View rootView;

    // Presenter
    private SkillListPresenter presenter;

    // UI
    private PTRLayoutView refreshView;
    private SPRecycleView menuView;

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup group) {
        // Shares the fragment_home_class layout and its view ids with the classroom and online
        // pages.
        rootView = inflater.inflate(R.layout.fragment_home_class, group, false);
        refreshView = rootView.findViewById(R.id.refresh_view);
        menuView = rootView.findViewById(R.id.rl_swipe_menu);

        // Transparent dividers of dp2px(10) and dp2px(8) only add spacing between cards.
        menuView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // 分割线
        com.yanzhenjie.recyclerview.widget.DefaultItemDecoration divider = new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent),
                AppContext.dp2px(10),
                AppContext.dp2px(8));
        menuView.addItemDecoration(divider);
        // The list and the refresh layout both get the main_home_bg color, so the gaps between
        // cards show that color.
        menuView.setBackgroundColor(AppContext.getColor(R.color.main_home_bg));
        refreshView.setBackgroundColor(AppContext.getColor(R.color.main_home_bg));
    }

    @Override
    public void lazyLoad() {
        dataLoaded = true;
        // Marks data as loaded above, then asks the presenter to reload the list.
        getPresenter().reload();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // Holds null until getPresenter has run.
        return new BasePresenter[]{presenter};
    }

    /**
     * May create the presenter before lazyLoad has run, so createView must have run first.
     */
    public void search(String searchKey) {
        getPresenter().search(searchKey);
    }

    private SkillListPresenter getPresenter() {
        // Built once with a null keyword; createView must run first to provide refreshView and
        // menuView.
        if (presenter == null) {
            presenter = new SkillListPresenter();
            presenter.setActivity(getActivity())
                    .setStarter(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(menuView)
                    .setKeyword(null)
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }

}
