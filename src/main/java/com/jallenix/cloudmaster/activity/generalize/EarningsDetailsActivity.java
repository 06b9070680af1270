/*
 * Shows the earnings record list. A CashRecordPresenter, acting as its own listener, fills the
 * pull-to-refresh list, which uses a transparent divider colour. The first refresh starts right
 * after the base onCreate, and the title is fixed.
 */
package com.jallenix.cloudmaster.activity.generalize;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.generalize.CashRecordPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class EarningsDetailsActivity extends BaseNormalActivity {

    private SPRecycleView listView;
    private PTRLayoutView refreshView;
    private CashRecordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter binds to listView and refreshView, so initData must have found them before
        // this call.
        initTitle();
    }

    @Override
    public void initData() {
        listView = (SPRecycleView) findViewById(R.id.rl_swipe_menu);
        refreshView = (PTRLayoutView) findViewById(R.id.refresh_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), -1, 6));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_earnings_details_layout;
    }

    @Override
    public String getTitleText() {
        return "收益明细";
    }

    @Override
    public BasePresenter[] getListeners() {
        // Null until getPresenter has run once.
        return new BasePresenter[]{presenter};
    }

    private CashRecordPresenter getPresenter() {
        // Built lazily, so every later call reuses the same presenter and its bound views.
        if (presenter == null) {
            presenter = new CashRecordPresenter();
            presenter
                    .setActivity(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(listView)
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }

    private void initTitle() {
        getPresenter().refresh();
    }
}
