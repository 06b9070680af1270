/*
 * Shows the skills the user has bought in a three-column staggered grid inside MeFragment.
 * lazyLoad registers a StatusListener as MeFragment's second offset listener. It then loads the
 * "buy" tab through a lazily created SkillsListPresenter set up by initBuyTab. The listener only
 * toggles the list's pull gestures, and setQuantityVisibility shows or hides the quantity label.
 */
package com.jallenix.cloudmaster.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.IndexListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.home.main.MeFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.SkillsListPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class SkillBuyFragment extends BaseLazyFragment
{
    private SkillsListPresenter presenter;
    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private TextView quantityText;

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = inflater.inflate(R.layout.main_me_skill_buy_layout, viewGroup, false);
        refreshView = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.rl_swipe_menu);
        quantityText = rootView.findViewById(R.id.tv_main_me_quantity);
        // 设置布局管理器
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // 设置间隔
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), AppContext.dp2px(4), AppContext.dp2px(4)));
        // Both gestures start disabled and change only once StatusListener receives an index.
        recyclerView.pullDownEnabled = false;
        recyclerView.pullUpEnabled = false;
    }

    @Override
    public void lazyLoad() {
        // The inherited flag is set before the parent hook is installed and the "buy" tab is
        // loaded.
        dataLoaded = true;
        Fragment parent = getParentFragment();
        // Only a MeFragment parent gets the listener, and every lazyLoad replaces the instance set
        // before.
        if (parent instanceof MeFragment) {
            MeFragment meFragment = ((MeFragment) parent);
            meFragment.secondOffsetListener = new StatusListener();
        }
        getPresenter().loadTab("buy");
    }

    @Override
    public BasePresenter[] getReleasables() {
        // The element is null until getPresenter has been called.
        return new BasePresenter[]{presenter};
    }

    private SkillsListPresenter getPresenter() {
        if (presenter == null) {
            // Uses setLauncher with this fragment, like MyWorkFragment, and needs the views from
            // createView before it is built.
            presenter = new SkillsListPresenter();
            presenter.setActivity(getActivity())
                    .setLauncher(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setListener(presenter)
                    .initBuyTab();
        }
        return presenter;
    }

    public void setQuantityVisibility(int visibility) {
        quantityText.setVisibility(visibility);
    }

    private class StatusListener implements IndexListener {
        @Override
        public void onIndexChanged(int secondIndex) {
            // For example, 0 turns on pull-down only, -5 turns on pull-up only, and 2 turns both
            // off; unlike MyWorkFragment's listener, the index is not stored.
            recyclerView.pullDownEnabled = (secondIndex == 0);
            recyclerView.pullUpEnabled = (secondIndex < 0);
        }
    }
}
