/*
 * Lists the documents for one brand, titled with the launching intent's "brand_name" extra. It
 * reads "brand_id" and "id" as ints, defaulting to 0, and hands them to a DocumentLoader that
 * fills the pull-to-refresh list. The first load starts right after the base onCreate.
 */
package com.jallenix.cloudmaster.activity.document;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.DocumentLoader;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class DocumentQueryActivity extends BaseNormalActivity {

    private PTRLayoutView refreshView;
    private SPRecycleView listView;
    private DocumentLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader binds to refreshView and listView, so initData must have assigned them before
        // this runs.
        initTitle();
    }

    @Override
    public void initData() {
        refreshView = (PTRLayoutView) findViewById(R.id.refresh_view);
        listView = (SPRecycleView) findViewById(R.id.rl_swipe_menu);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.cloud_document_item_lin), -2, 1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_document_query_layout;
    }

    @Override
    public String getTitleText() {
        // Null when the extra is absent.
        return getIntent().getStringExtra("brand_name");
    }

    @Override
    public BasePresenter[] getListeners() {
        // Holds null until getPresenter first runs.
        return new BasePresenter[]{loader};
    }

    private DocumentLoader getPresenter() {
        // Built once and reused afterwards; it is configured with the views found in initData and
        // the ids read from the intent.
        if (loader == null) {
            loader = new DocumentLoader();
            loader
                    .setActivity(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(listView)
                    .setBrandId(getIntent().getIntExtra("brand_id", 0))
                    .setId(getIntent().getIntExtra("id", 0))
                    .init();
        }
        return loader;
    }

    private void initTitle() {
        getPresenter().refresh();
    }
}
