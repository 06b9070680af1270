/*
 * Shows the home classroom list as a two-column staggered grid with pull-to-refresh, driven by a
 * CloudClassHomeListPresenter built on first use from the views found in createView. lazyLoad
 * loads the first page, and search lets the home screen send a keyword to the same presenter.
 */
package com.jallenix.cloudmaster.home.tab;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.cloudclass.CloudClassHomeListPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

/**
 * 名    称： 首页课堂页面
 */
public class ClassListFragment extends BaseLazyFragment {

    private View rootView;

    /**
     * Created on the first getPresenter call and null before that.
     */
    private CloudClassHomeListPresenter presenter;

    // UI
    private PTRLayoutView refreshView;
    private SPRecycleView menuView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup group) {
        rootView = inflater.inflate(R.layout.fragment_home_class, group, false);

        refreshView = rootView.findViewById(R.id.refresh_view);
        menuView = rootView.findViewById(R.id.rl_swipe_menu);

        // Two vertical columns; the transparent divider of dp2px(15) on both axes only adds
        // spacing between cards.
        menuView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // 分割线
        com.yanzhenjie.recyclerview.widget.DefaultItemDecoration divider = new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent),
                AppContext.dp2px(15),
                AppContext.dp2px(15));
        menuView.addItemDecoration(divider);
    }

    @Override
    public void lazyLoad() {
        dataLoaded = true;
        // Marks data as loaded, then asks the presenter for the first page.
        getPresenter().loadFirstPage();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // Holds null if the presenter was never created.
        return new BasePresenter[]{presenter};
    }

    private CloudClassHomeListPresenter getPresenter() {
        // Built once with the refresh layout and list from createView and a null keyword, so
        // createView must run first.
        if (presenter == null) {
            presenter = new CloudClassHomeListPresenter();
            presenter.setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(menuView)
                    .setKeyword(null)
                    .setPresenter(presenter)
                    .setupList();
        }
        return presenter;
    }

    /**
     * May create the presenter if lazyLoad has not run yet, so createView must still have run.
     */
    public void search(String searchKey) {
        getPresenter().search(searchKey);
    }

}
