/*
 * Shows the online service page as a single-column list with pull-to-refresh, run by a
 * SearchPresenter built on first use from the views found in createView. lazyLoad starts the
 * initial search, and search passes a keyword from the home screen to the same presenter.
 */
package com.jallenix.cloudmaster.home.tab;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.onlineservice.presenter.SearchPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

/**
 * 名    称： 在线服务页面
 */
public class OnlineServiceFragment extends BaseLazyFragment{
    private View rootView;

    // Presenter
    private SearchPresenter presenter;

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
        // Reuses the fragment_home_class layout, which supplies the same refresh_view and
        // rl_swipe_menu ids as the classroom page.
        rootView = inflater.inflate(R.layout.fragment_home_class, group, false);
        refreshView = rootView.findViewById(R.id.refresh_view);
        menuView = rootView.findViewById(R.id.rl_swipe_menu);

        menuView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by a divider in the online_service_item_lin color, built with the
        // arguments 0 and 1.
        com.yanzhenjie.recyclerview.widget.DefaultItemDecoration divider = new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.online_service_item_lin),
                0, 1);
        menuView.addItemDecoration(divider);

    }

    @Override
    public void lazyLoad() {
        // Marks data as loaded, then starts the initial search through the presenter.
        dataLoaded = true;
        getPresenter().startSearch();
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

    private SearchPresenter getPresenter() {
        // Created once with a null query; it needs createView to have set refreshView and
        // menuView.
        if (presenter==null){
            presenter = new SearchPresenter();
            presenter.setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(menuView)
                    .setQuery(null)
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }
}
