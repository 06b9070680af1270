/*
 * Shows the user's uploaded works in a three-column grid inside MeFragment and keeps the grid in
 * step with events from that parent. lazyLoad hooks two callbacks into MeFragment: UploadCallback
 * reloads the "upload" tab, and SelectionListener stores an index and toggles the pull gestures
 * from it. The tab also reloads when it becomes visible after AppContext.isLoggedIn was set. A
 * further update runs when onActivityResult sees request 1020 with result 1021. The presenter is
 * created lazily from the views built in createView.
 */
package com.jallenix.cloudmaster.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.IndexListener;
import com.jallenix.cloudmaster.callbacks.SimpleCallback;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.home.main.MeFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.SkillsListPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class MyWorkFragment extends BaseLazyFragment
{
    private SkillsListPresenter presenter;
    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private TextView countText;
    /**
     * The last index passed to SelectionListener; it stays 0 until the first call.
     */
    public int selectedStatus;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reload only when the tab is becoming visible with its view created, before the super call runs.
        if (isVisibleToUser && viewCreated) {
            // The global flag is cleared before reloading, so the first tab to become visible
            // consumes it and later visibility changes do not reload again.
            if (AppContext.isLoggedIn) {
                AppContext.isLoggedIn = false;
                lazyLoad();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1020) {
            if (resultCode == 1021) {
                // Unlike lazyLoad, this path reports an upload event to the presenter instead of
                // reloading the tab directly.
                getPresenter().onUploadEvent("upload", "");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = inflater.inflate(R.layout.main_me_skill_work_layout, viewGroup, false);
        refreshView = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.rl_swipe_menu);
        countText = rootView.findViewById(R.id.tv_main_me_mywork);
        // 设置布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(AppContext.getAppContext(), 3));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), AppContext.dp2px(4), AppContext.dp2px(4)));
        // Pull-down starts enabled here, unlike the sibling lists; SelectionListener later
        // overwrites both flags.
        recyclerView.pullDownEnabled = true;
        recyclerView.pullUpEnabled = false;
    }

    @Override
    public void lazyLoad() {
        dataLoaded = true;
        Fragment parent = getParentFragment();
        // The hooks are installed only when this fragment is nested in MeFragment, and each
        // lazyLoad replaces the instances set before.
        if (parent instanceof MeFragment) {
            MeFragment meFragment = (MeFragment) parent;
            meFragment.headerController = new UploadCallback();
            meFragment.firstOffsetListener = new SelectionListener();
        }
        getPresenter().loadTab("upload");
    }

    @Override
    public BasePresenter[] getReleasables() {
        return new BasePresenter[]{presenter};
    }

    private SkillsListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SkillsListPresenter();
            // Bound to the views from createView and set up by initUploadTab; the presenter is its
            // own listener and this fragment is its launcher.
            presenter.setActivity(getActivity())
                    .setLauncher(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setListener(presenter)
                    .initUploadTab();
        }
        return presenter;
    }

    public void setCountVisibility(int visibility) {
        countText.setVisibility(visibility);
    }

    private class SelectionListener implements IndexListener {
        @Override
        public void onIndexChanged(int firstIndex) {
            selectedStatus = firstIndex;
            // For example, 0 enables pull-down only, -1 enables pull-up only, and 3 disables both.
            recyclerView.pullDownEnabled = (firstIndex == 0);
            recyclerView.pullUpEnabled = (firstIndex < 0);
        }
    }

    private class UploadCallback implements SimpleCallback {
        @Override
        public void onDone() {
            // The reload is skipped until createView has run, because the presenter needs the
            // views.
            if (viewCreated) {
                getPresenter().loadTab("upload");
            }
        }
    }
}
