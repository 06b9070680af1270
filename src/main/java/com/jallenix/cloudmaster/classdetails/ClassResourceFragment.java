/*
 * Shows the class resources tab as a list driven by DownloadHistoryPresenter. createView builds
 * the list with pull gestures off, and lazyLoad then creates the presenter and loads the first
 * page. Unlike the materials tab, this presenter gets the fragment as its intent launcher and is
 * started with start; no fragment arguments are read.
 */
package com.jallenix.cloudmaster.classdetails;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.DownloadHistoryPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class ClassResourceFragment extends BaseLazyFragment {

    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private View rootView;

    private DownloadHistoryPresenter presenter;

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.ptrlayout_recyclerview_black, container, false);
        refreshView = (PTRLayoutView) rootView.findViewById(R.id.refresh_view);
        recyclerView = (SPRecycleView) rootView.findViewById(R.id.rl_swipe_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));// 布局管理器。

        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.cloud_document_item_lin), -2, 1));
        recyclerView.pullLoadEnabled = false;
        recyclerView.pullRefreshEnabled = false;
    }

    @Override
    public void lazyLoad() {
        // Marks the tab as loaded first; the base class only calls lazyLoad while this is false.
        dataLoaded = true;
        getPresenter().loadFirstPage();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // May hold null if the tab was never shown; the base class skips null entries.
        return new BasePresenter[]{presenter};
    }

    /**
     * Created once and reused. refreshView and recyclerView must already exist, which holds when
     * lazyLoad is reached through the base class.
     */
    private DownloadHistoryPresenter getPresenter() {
        if (null == presenter) {
            presenter = new DownloadHistoryPresenter();
            presenter
                    .setActivity(getActivity())
                    .setIntentLauncher(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setPresenter(presenter)
                    .start();
        }

        return presenter;
    }
}
