/*
 * Lets the user narrow a brand, passed in the "brand" extra, down to a car type and optionally a
 * model year. It tracks the choice as a level from 0 to 2 and as a slash-joined path. The
 * presenter lists car types, then the years for a chosen type, and the two callback methods update
 * carTypeResult, yearResult, selectedPath and level. On confirm, or right after a car type when
 * the "flag" extra is true, the result is set on the activity directly below in ActivityStack.
 * This happens only if that activity is a BrandQueryActivity, which is then finished so the result
 * reaches whoever opened the brand list.
 */
package com.jallenix.cloudmaster.activity.publics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.IndexedItemListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.query.SearchCarTypePresenter;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeResult;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeYearsResult;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;
import com.jallenix.cloudmaster.util.ActivityStack;
import com.jallenix.cloudmaster.util.AppContext;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CarTypeQueryActivity extends BaseNormalActivity {

    private TextView allTypeButton, okButton;
    private SwipeRecyclerView carTypeRecyclerView;
    private SearchCarTypePresenter presenter;
    private SearchBrandSeriesResult brandResult;
    /**
     * For example, brand "A", then type "B", then year "C" gives "A", then "A/B", then "A/B/C".
     */
    private String selectedPath;
    /**
     * 0 means brand only, 1 adds the car type and 2 adds the year; on confirm it picks which
     * result object goes into the intent.
     */
    private int level = 0;
    private SearchBrandCarTypeResult carTypeResult;
    private String carTypeName;
    private SearchBrandCarTypeYearsResult yearResult;

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_type_layout;
    }

    @Override
    public int getTitleViewId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle sets listeners on allTypeButton and okButton, which initData assigns, so
        // initData must have run before this call.
        initTitle();
        loadBrandFromIntent();
    }

    @Override
    public void initData() {
        allTypeButton = findViewById(R.id.tv_search_brand_cartypeAll);
        okButton = findViewById(R.id.tv_search_brand_cartype_ok);
        carTypeRecyclerView = findViewById(R.id.rl_search_cartype);
        carTypeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    private SearchCarTypePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SearchCarTypePresenter();
            presenter.attach(this)
                    .setRecyclerView(carTypeRecyclerView)
                    .setItemListener(new CarTypeSelectCallback())
                    .setListener(presenter)
                    .build();
        }
        return presenter;
    }

    private void initTitle() {
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        allTypeButton.setOnClickListener(buttonClickListener);
        okButton.setOnClickListener(buttonClickListener);
    }

    private void loadBrandFromIntent() {
        Intent intent = getIntent();
        // Requires a SearchBrandSeriesResult under "brand"; without it brandResult is null and the
        // next line throws NullPointerException.
        brandResult = (SearchBrandSeriesResult) intent.getSerializableExtra("brand");
        selectedPath = brandResult.getName();
        getPresenter().loadCarTypes(brandResult.getBrand_id());
    }

    private class CarTypeSelectCallback implements IndexedItemListener {
        @Override
        public void onItemAdded(int index, Object data) {
            // Puts the all-types button back in its unselected colors, since a specific type now
            // replaces the brand-only choice.
            allTypeButton.setTextColor(AppContext.getColor(R.color.search_series_title));
            allTypeButton.setBackgroundColor(AppContext.getColor(R.color.search_series_bg));
            carTypeResult = (SearchBrandCarTypeResult) data;
            carTypeName = carTypeResult.getName();
            selectedPath = brandResult.getName() + "/" + carTypeName;
            level = 1;
            // When the caller sets "flag", selection stops at the car type and no years are
            // loaded.
            if (getIntent().getBooleanExtra("flag", false)) {
                // the activity just below this one in the stack
                int index2 = ActivityStack.activities.size() - 2;
                Activity activity = ActivityStack.getActivity(index2);
                // If the activity below is not a BrandQueryActivity, nothing is returned and only
                // this screen closes.
                if (activity instanceof BrandQueryActivity) {
                    //返回级别1后
                    Intent intent = new Intent();
                    intent.putExtra("brand", selectedPath);
                    intent.putExtra("level",level);
                    intent.putExtra("carTypeResult", carTypeResult);
                    activity.setResult(1001, intent);
                    activity.finish();
                    // Removes the finished activity from ActivityStack as well, keeping that list
                    // in step with what was closed.
                    ActivityStack.remove(activity);
                }
                finish();
            } else {
                // Passes the tapped index together with the type's sub-series id to load that
                // type's years.
                getPresenter().loadYears(index, carTypeResult.getSub_series_id());
            }
        }

        @Override
        public void onItemRemoved(int index, Object data) {
            // Records the year; the path reuses carTypeName from the latest onItemAdded, so a car
            // type has to have been picked first.
            yearResult = (SearchBrandCarTypeYearsResult) data;
            selectedPath = brandResult.getName() + "/" + carTypeName + "/" + yearResult.getName();
            level = 2;
        }
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search_brand_cartypeAll:
                    // Resets to brand only: the path goes back to the brand name, the button shows
                    // as selected and the presenter selection is set to -1. Earlier carTypeResult
                    // and yearResult stay in their fields, but level 0 sends only brandResult.
                    level = 0;
                    selectedPath = brandResult.getName();
                    allTypeButton.setBackgroundColor(AppContext.getColor(R.color.black_selected));
                    allTypeButton.setTextColor(AppContext.getColor(R.color.white));
                    getPresenter().setSelection(-1);
                    break;
                case R.id.tv_search_brand_cartype_ok:
                    // the activity just below this one in the stack
                    int index = ActivityStack.activities.size() - 2;
                    Activity activity = ActivityStack.getActivity(index);
                    if (activity instanceof BrandQueryActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("brand", selectedPath);
                        intent.putExtra("level", level);
                        // Only one result object is attached, chosen by level; for example, level
                        // 2 sends yearResult but not carTypeResult.
                        if (level == 0) {
                            intent.putExtra("brandResult", brandResult);
                        } else if (level == 1) {
                            intent.putExtra("carTypeResult", carTypeResult);
                        } else if (level == 2) {
                            intent.putExtra("yearResult", yearResult);
                        }
                        activity.setResult(1001, intent);
                        activity.finish();
                        ActivityStack.remove(activity);
                    }
                    // This screen closes whether or not a result was delivered to the activity
                    // below.
                    finish();
                    break;
            }
        }
    }
}
