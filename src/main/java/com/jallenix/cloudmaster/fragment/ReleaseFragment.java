/*
 * Shows the courses the user has released in a linear list. The first lazyLoad creates a
 * MyCoursePresenter on the views from createView, sets it up with initReleaseList and switches it
 * to the "release" tab. Unlike its sibling lists, it never sets the pull flags, so SPRecycleView
 * keeps its own defaults.
 */
package com.jallenix.cloudmaster.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.MyCoursePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class ReleaseFragment extends BaseLazyFragment
{
    private MyCoursePresenter presenter;
    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = inflater.inflate(R.layout.pt_margin_black_layout, viewGroup, false);
        refreshView = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.rl_swipe_menu);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置间隔
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.me_home_lin), -2, 1));
    }

    @Override
    public void lazyLoad() {
        // The inherited flag is set before the tab switch is requested.
        dataLoaded = true;
        // "release" pairs with initReleaseList; StudyFragment drives the same presenter type with
        // "study" and initBuyList.
        getPresenter().switchTab("release");
    }

    @Override
    public BasePresenter[] getReleasables() {
        // The element is null until getPresenter has run.
        return new BasePresenter[]{presenter};
    }

    private MyCoursePresenter getPresenter() {
        if (presenter == null) {
            // Creation is deferred to first use because the presenter wraps refreshView and
            // recyclerView from createView; it also acts as its own listener.
            presenter = new MyCoursePresenter();
            presenter.setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setListener(presenter)
                    .initReleaseList();
        }
        return presenter;
    }
}
