/*
 * Shows the recommended engine oil list passed in the "list" serializable extra as a two-column
 * grid, with the screen title taken from the "title" extra. The activity has no presenter, and all
 * of its data comes from the intent.
 */
package com.jallenix.cloudmaster.activity.vin;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.vinquery.EngineOliAdapter;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.List;

public class EngineOliRecommendActivity extends BaseNormalActivity {
    //机油推荐列表
    private SwipeRecyclerView recyclerView;
    //机油推荐的适配器
    private EngineOliAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
    }

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_engine_oli_recommend_layout;
    }

    @Override
    public BasePresenter[] getListeners() {
        // No presenter is attached, so null is returned.
        return null;
    }

    @Override
    public void initData() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_list);
    }

    private void initBackButton() {
        // A raw List from the intent, handed to the adapter unchecked; recyclerView must already
        // have been assigned by initData.
        List data = (List) getIntent().getSerializableExtra("list");
        // Two columns that scroll vertically; in a staggered grid each item keeps its own height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Transparent gaps of 10 dp, converted to pixels, between items both across and down.
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent),
                AppContext.dp2px(10), AppContext.dp2px(10)));
        adapter = new EngineOliAdapter();
        adapter.setItems(data);
        recyclerView.setAdapter(adapter);
    }
}
