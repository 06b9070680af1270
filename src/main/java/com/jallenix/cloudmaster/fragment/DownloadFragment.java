/*
 * Shows the user's downloaded documents in a lazily loaded list backed by a DocumentPresenter.
 * createView inflates and configures the list. The first lazyLoad then builds the presenter in its
 * download configuration and loads the "download" tab. There is no delete dialog or
 * activity-result handling here.
 */
package com.jallenix.cloudmaster.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.DocumentPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class DownloadFragment extends BaseLazyFragment
{
    private DocumentPresenter presenter;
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
        recyclerView.pullDownEnabled = false;
        recyclerView.pullUpEnabled = false;
    }

    @Override
    public void lazyLoad() {
        dataLoaded = true;
        // The "download" tab name pairs with initDownloadView in getPresenter;
        // DocumentUploadFragment pairs "upload" with initMyDocumentsView on the same presenter
        // type.
        getPresenter().loadTab("download");
    }

    @Override
    public BasePresenter[] getReleasables() {
        // The element is null until getPresenter has run.
        return new BasePresenter[]{presenter};
    }

    private DocumentPresenter getPresenter() {
        if (presenter == null) {
            // The presenter is bound to refreshView and recyclerView, so it may only be created
            // after createView; it is also given itself as its parent presenter.
            presenter = new DocumentPresenter();
            presenter.setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setParentPresenter(presenter)
                    .initDownloadView();
        }
        return presenter;
    }
}
