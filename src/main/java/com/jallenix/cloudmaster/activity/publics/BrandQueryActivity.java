/*
 * Shows a brand list with a letter index bar, asks a presenter to load brands with the key "brand"
 * and 0, and hands the chosen brand back to the caller. getPresenter builds that presenter once
 * and wires it to the recycler view and a selection callback. onBrandsLoaded then feeds the loaded
 * list to both the index bar and the title-drawing adapter. Picking an item sends brand_id and
 * brand_name back with result code 1001 and closes the screen.
 */
package com.jallenix.cloudmaster.activity.publics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.query.SearchBrandPresenter;
import com.jallenix.cloudmaster.model.base.BaseModel;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesModel;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.IndexBar.decoration.IndexBarAdapter;
import com.jallenix.cloudmaster.view.IndexBar.widget.IndexBar;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BrandQueryActivity extends BaseNormalActivity {

    private SwipeRecyclerView brandRecyclerView;
    private IndexBar letterIndexBar;
    private LinearLayoutManager layoutManager;
    /**
     * Starts empty so the adapter built in initData has a list to hold; onBrandsLoaded swaps in a
     * new list object rather than filling this one.
     */
    private List<SearchBrandSeriesResult> brandList = new ArrayList<>();
    private IndexBarAdapter brandAdapter;
    private SearchBrandPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_layout;
    }

    @Override
    public String getTitleText() {
        return "选择品牌";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPresenter hands brandRecyclerView to the presenter, so initData must already have set
        // that field when this runs.
        getPresenter().loadData("brand", 0);
    }

    @Override
    public void initData() {
        brandRecyclerView = findViewById(R.id.rv_search_brand);
        letterIndexBar = findViewById(R.id.indexBar);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        brandRecyclerView.setLayoutManager(layoutManager);
        // The adapter is registered as an item decoration, not as the list's adapter, and draws
        // group titles whose height and background are set below.
        brandAdapter = new IndexBarAdapter(this, brandList);
        brandRecyclerView.addItemDecoration(brandAdapter);
        DefaultItemDecoration mDivider = new DefaultItemDecoration(AppContext.getColor(R.color.transparent), 0, 10);
        brandRecyclerView.addItemDecoration(mDivider);
        // The index bar is given the same layout manager the list uses.
        letterIndexBar.setNeedRealIndex(true).setLayoutManager(layoutManager);
        brandAdapter.setTitleHeight(AppContext.dp2px(30));
        brandAdapter.setTitleBgColor(AppContext.getColor(R.color.index_bar_press_bg));
    }

    @Override
    public BasePresenter[] getListeners() {
        // Returns the field as it is, which stays null until getPresenter first runs.
        return new BasePresenter[]{presenter};
    }

    private SearchBrandPresenter getPresenter() {
        // Built only once; later calls reuse the same presenter and its bindings.
        if (presenter == null) {
            presenter = new SearchBrandPresenter();
            presenter.attach(this)
                    .setItemListener(new BrandSelectCallback())
                    .setRecyclerView(brandRecyclerView)
                    .setListener(presenter)
                    .build();
        }
        return presenter;
    }

    private class BrandSelectCallback implements ItemBindListener {

        @Override
        public void onItemBind(RecyclerView.ViewHolder viewHolder, Object data) {
            SearchBrandSeriesResult viewData = (SearchBrandSeriesResult) data;
            Intent intent = new Intent();
            intent.putExtra("brand_id", viewData.getBrand_id());
            intent.putExtra("brand_name", viewData.getName());
            // Result code 1001 is also the code CarTypeQueryActivity sets on this activity when it
            // returns a car type or year.
            setResult(1001, intent);
            finish();
        }
    }

    public void onBrandsLoaded(BaseModel data) {
        // A null result leaves the current list and views untouched.
        if (data == null) return;
        SearchBrandSeriesModel model = (SearchBrandSeriesModel) data;
        brandList = model.getMsg();
        letterIndexBar.setSourceData(brandList).invalidate();
        // Needed because the adapter still holds the earlier list object, which brandList no
        // longer points to after the assignment above.
        brandAdapter.setData(brandList);
    }
}
