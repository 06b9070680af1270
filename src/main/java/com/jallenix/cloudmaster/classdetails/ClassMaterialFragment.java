/*
 * Shows the class materials tab as a list driven by DownloadHistoryPresenter2. createView builds
 * the list with pull refresh and load-more turned off. lazyLoad is reached once the page is both
 * created and visible; it creates the presenter and calls reload. No fragment arguments are read
 * here.
 */
package com.jallenix.cloudmaster.classdetails;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.DownloadHistoryPresenter2;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class ClassMaterialFragment extends BaseLazyFragment {

    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private View rootView;
    private DownloadHistoryPresenter2 presenter;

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

        // Thin lines in the document item colour separate the rows.
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.cloud_document_item_lin), -2, 1));
        recyclerView.pullRefreshEnabled = false;
        recyclerView.pullLoadEnabled = false;
    }

    @Override
    public void lazyLoad() {
        // Set before the reload, so a later visibility change does not start a second one.
        dataLoaded = true;

        getPresenter().reload();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // Holds null if the tab was never shown; the base class skips null entries when detaching.
        return new BasePresenter[]{presenter};
    }

    /**
     * Built once, wired to the refresh layout and list from createView, registered as its own
     * listener and initialised with init before being returned.
     */
    private DownloadHistoryPresenter2 getPresenter() {
        if (null == presenter) {
            presenter = new DownloadHistoryPresenter2();
            presenter
                    .setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setListener(presenter)
                    .init();
        }

        return presenter;
    }
}
