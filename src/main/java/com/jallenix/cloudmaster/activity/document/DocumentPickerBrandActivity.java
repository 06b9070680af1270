/*
 * Lets the user pick a vehicle brand from an indexed list and passes the follow-up car type choice
 * back to its caller. initData sets up the list, the letter index and its header decoration, then
 * asks BrandLoader for brands. onBrandsLoaded pushes the returned list into both the index bar and
 * the decoration. Choosing a brand opens the car type screen with request code 1028, and a 1027
 * result from that screen is passed straight back with setResult before this screen closes.
 */
package com.jallenix.cloudmaster.activity.document;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.BrandLoader;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.base.BaseModel;
import com.jallenix.cloudmaster.model.search.BrandV2Model;
import com.jallenix.cloudmaster.model.search.BrandV2Result;
import com.jallenix.cloudmaster.view.IndexBar.decoration.IndexBarAdapter;
import com.jallenix.cloudmaster.view.IndexBar.widget.IndexBar;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DocumentPickerBrandActivity extends BaseNormalActivity {

    private SwipeRecyclerView brandList;    //车系列表，显示数据的展示
    private IndexBar indexBar;              //展示列表右侧的字母索引
    private LinearLayoutManager layoutManager;
    private BrandLoader brandLoader;

    /**
     * Starts empty so the header decoration has a list when it is built; onBrandsLoaded replaces
     * it and hands the new list to both index views.
     */
    private List<BrandV2Result> brands = new ArrayList<>();
    private IndexBarAdapter indexAdapter;

    @Override
    public void initData() {
        brandList = (SwipeRecyclerView) findViewById(R.id.rv_search_brand);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
        // The layout manager is kept in a field so the index bar can be given the same one.
        brandList.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        brandList.addItemDecoration(indexAdapter = new IndexBarAdapter(this, brands));
        brandList.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), 0, 12));

        //索引右侧的字母目录
        indexBar.setRealIndex(true).setLayoutManager(layoutManager);
        indexAdapter.setTitleHeight(AppContext.dp2px(30));
        indexAdapter.setTitleBackgroundColor(AppContext.getColor(R.color.index_bar_press_bg));
        // Loading starts here, after the list and its decorations exist, because the loader fills
        // brandList.
        getPresenter().loadBrands("brand", 0);
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{brandLoader};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the car type result on unchanged and keeps code 1027, so the upload screen's
        // 1026/1027 branch reads brand_id and brand_name from it.
        if (requestCode == 1028 && resultCode == 1027) {
            setResult(1027,data);
            finish();
        }
    }

    private BrandLoader getPresenter() {
        if (brandLoader == null) {
            brandLoader = new BrandLoader();
            brandLoader.setActivity(this).setRecyclerView(brandList).setItemListener(new BrandSelectListener())
                    .setCallback(brandLoader).build();

        }
        return brandLoader;
    }

    public void onBrandsLoaded(BaseModel baseModel) {
        // A null model leaves the current list and index untouched.
        if (baseModel == null) {
            return;
        }
        brands = ((BrandV2Model) baseModel).getMsg();
        indexBar.setSourceData(brands).invalidate();
        indexAdapter.setData(brands);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_layout;
    }

    @Override
    public String getTitleText() {
        return "选择车系";
    }

    //点击事件响应
    private class BrandSelectListener implements ItemBindListener {
        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object item) {
            BrandV2Result brandResult = (BrandV2Result) item;

            //进入车型界面
            Intent intent = new Intent(DocumentPickerBrandActivity.this, DocumentPickerCarTypeActivity.class);
            intent.putExtra("brand_id", brandResult.getId());
            intent.putExtra("brand_name", brandResult.getItem_name());
            // id and key are copied from this screen's own intent, with id defaulting to 0 when it
            // is absent.
            intent.putExtra("id", getIntent().getIntExtra("id", 0));
            intent.putExtra("key", getIntent().getStringExtra("key"));
            startActivityForResult(intent, 1028);
        }
    }
}
