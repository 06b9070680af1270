/*
 * Shows the user's "me" page, whose content a MePresenter loads and refreshes; the presenter is
 * created on first use. After lazyLoad, every app bar offset change is passed to up to two outside
 * listeners and toggles a placeholder text when the visible bar is small. On resume, flags in
 * AppContext decide whether the header controller is notified and whether data is refreshed.
 */
package com.jallenix.cloudmaster.home.main;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.IndexListener;
import com.jallenix.cloudmaster.callbacks.SimpleCallback;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.me.MePresenter;
import com.jallenix.cloudmaster.util.AppContext;

/**
 * 名    称： 我的
 */
public class MeFragment extends BaseLazyFragment {

    private View rootView;

    // Presenter
    private MePresenter presenter;

    // UI
    private AppBarLayout appBar;
    private TextView placeholderText;

    // Callback
    public IndexListener firstOffsetListener;       // 第一个偏移接口
    /**
     * Public so other code can set them; each receives the raw vertical offset, 0 when the bar is
     * fully expanded and negative while it collapses.
     */
    public IndexListener secondOffsetListener;       // 第二个偏移接口
    public SimpleCallback headerController;
    /**
     * Last seen app bar height in pixels, updated on every offset change.
     */
    public int offset = 0;

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup group) {
        rootView = inflater.inflate(R.layout.main_me_layout, group, false);

        appBar = rootView.findViewById(R.id.appbar);
        placeholderText = rootView.findViewById(R.id.tv_me_home_placeholder);
    }

    @Override
    public void lazyLoad() {
        dataLoaded = true;

        getPresenter().loadData();
        bindOffsetListener();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // Holds null if lazyLoad has not yet created the presenter.
        return new BasePresenter[]{presenter};
    }

    // 页面恢复时按标记刷新
    @Override
    public void onResume() {
        super.onResume();

        if (userVisible && viewCreated && AppContext.isLoggedIn && headerController != null) {
            // The flag is cleared before onDone, so the header is notified once for each time the
            // flag is set.
            AppContext.isLoggedIn = false;
            headerController.onDone();
        }

        if (userVisible && viewCreated && AppContext.isNetworkAvailable)
            getPresenter().refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with result code 101 reaches the presenter; every result still
        // goes to the superclass afterwards.
        if (requestCode == 100 && resultCode == 101) {
            getPresenter().handleResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MePresenter getPresenter() {
        // Built once, on first use; it takes rootView, so createView must run before this.
        if (presenter == null) {
            presenter = new MePresenter();
            presenter.setActivity(getActivity())
                    .setFragment(this)
                    .setRootView(rootView)
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }

    private void bindOffsetListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                offset = appBarLayout.getHeight();

                // 计算距底部的边距
                int bottomOffset = offset + verticalOffset;

                if (firstOffsetListener != null)
                    firstOffsetListener.onIndexChanged(verticalOffset);

                if (secondOffsetListener != null)
                    secondOffsetListener.onIndexChanged(verticalOffset);

                // bottomOffset is the part of the bar still visible: e.g. a 300 px bar with
                // verticalOffset -285 leaves 15 px, and if that is at most dp2px(20) the
                // placeholder shows, otherwise it is hidden.
                if (bottomOffset <= AppContext.dp2px(20))
                    placeholderText.setVisibility(View.VISIBLE);
                else
                    placeholderText.setVisibility(View.GONE);
            }
        });
    }
}
