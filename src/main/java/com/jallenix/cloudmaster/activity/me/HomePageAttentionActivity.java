/*
 * Lists the accounts that the user in the "accountId" extra follows, using FollowListPresenter and
 * a single-column list with swipe menus and load-more turned off. loadData checks the "count"
 * extra first. A count of zero shows the empty layout and never creates the presenter. Any other
 * value, including a missing extra that defaults to 1, loads the follow list. The "isMe" extra,
 * which HomePageActivity fills with its relationship code, becomes the presenter's list type and
 * defaults to 2.
 */
package com.jallenix.cloudmaster.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.homepage.FollowListPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class HomePageAttentionActivity extends BaseNormalActivity {
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private LinearLayout emptyLayout;

    private FollowListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    public void initData() {
        emptyLayout = findViewById(R.id.ll_homePage_attention_no);
        refreshView = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.rl_swipe_menu);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), -2, AppContext.dp2px(20)));

        recyclerView.swipeMenuEnabled = false;
        recyclerView.loadMoreEnabled = false;
    }

    @Override
    public BasePresenter[] getListeners() {
        // Holds null when count was 0, because the presenter is then never built.
        return new BasePresenter[]{presenter};
    }

    private FollowListPresenter getPresenter() {
        // Created once; it takes refreshView and recyclerView, so the first call must come after
        // initData has assigned them.
        if (presenter == null) {
            presenter = new FollowListPresenter();
            //noinspection ResultOfMethodCallIgnored
            presenter
                    .setActivity(this)
                    .setAccountId(getIntent().getStringExtra("accountId"))
                    .setListType(getIntent().getIntExtra("isMe", 2))
                    .setRefreshView(refreshView)
                    .setRecycleView(recyclerView)
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_attention_layout;
    }

    @Override
    public String getTitleText() {
        return "关注的人";
    }

    private void loadData() {
        // The default of 1 means an intent without "count" still fetches the list; only an
        // explicit 0 shows the empty layout.
        int count = getIntent().getIntExtra("count", 1);
        if (count == 0) {
            initBackButton();
        } else {
            getPresenter().loadFollowList();
        }
    }

    public void initBackButton() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

}
