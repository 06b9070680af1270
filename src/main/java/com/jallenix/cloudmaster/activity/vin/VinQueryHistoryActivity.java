/*
 * Lists past VIN queries with pull-to-refresh, driven by a VinHistoryPresenter that receives this
 * activity's refresh layout and list view. onCreate builds the presenter on first use and asks it
 * for the first page.
 */
package com.jallenix.cloudmaster.activity.vin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter2.VinHistoryPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class VinQueryHistoryActivity extends BaseNormalActivity {

    //Vin码查询记录的presenter
    private VinHistoryPresenter presenter;
    //刷新控件
    private PTRLayoutView refreshView;
    //滑动控件
    private SPRecycleView recycleView;

    @Override
    public String getTitleText() {
        return "查询记录";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vin_query_history_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public BasePresenter[] getListeners() {
        // Returns the presenter field, which stays null until getPresenter first runs.
        return new BasePresenter[]{presenter};
    }

    @Override
    public void initData() {
        refreshView = (PTRLayoutView) findViewById(R.id.refresh_view);
        recycleView = (SPRecycleView) findViewById(R.id.rl_swipe_menu);


        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // Vertical list with a divider in the history line color; the height of 2 is passed as raw
        // pixels, not converted from dp.
        recycleView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.vin_query_history_item_lin), -1, 2));
    }

    private VinHistoryPresenter getPresenter() {
        if (presenter == null) {
            presenter = new VinHistoryPresenter();
            // refreshView and recycleView are passed in as they stand, so initData must already
            // have found them; the presenter is set as its own listener.
            presenter.setActivity(this).setRefreshLayout(refreshView).setRecycleView(recycleView).setListener(presenter).init();
        }
        return presenter;
    }

    private void initTitle() {
        getPresenter().showFirstPage();
    }
}
