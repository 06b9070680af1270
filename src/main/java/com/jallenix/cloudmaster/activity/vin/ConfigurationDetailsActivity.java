/*
 * Shows a vehicle's detailed configuration, loaded by a VinContentMorePresenter for the "model_id"
 * intent extra. onCreate starts the load through getPresenter, which builds and initializes the
 * presenter on first use. fillDetails takes a loaded result, parses its JSON paramitems into
 * groups, and appends a title view plus key-value rows for each group into the detailsAdd layout.
 */
package com.jallenix.cloudmaster.activity.vin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.vin.VinContentMoreResult;
import com.jallenix.cloudmaster.model.vin.VinMoreNameResult;
import com.jallenix.cloudmaster.model.vin.VinMoreTitleResult;
import com.jallenix.cloudmaster.model.vin.VinMoreValueResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter2.VinContentMorePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 详细配置信息界面
 */

public class ConfigurationDetailsActivity extends BaseNormalActivity {

    /**
     * Null until getPresenter first runs; getListeners returns whatever this holds at that moment.
     */
    private VinContentMorePresenter presenter;
    //详细配置信息添加布局
    private LinearLayout detailsAdd;
    //解析的工具
    private Gson gson = new Gson();

    @Override
    public String getTitleText() {
        return "配置详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuration_details_layout;
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void initData() {
        // Looked up here so that fillDetails has a container to append to; the scroll view's
        // over-scroll effect is turned off.
        detailsAdd = (LinearLayout) findViewById(R.id.ll_config_details_add);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private VinContentMorePresenter getPresenter() {
        if (presenter == null) {
            presenter = new VinContentMorePresenter();
            // model_id comes from the launching intent, and the presenter is set as its own
            // listener.
            presenter.setActivity(this).setModelId(getIntent().getStringExtra("model_id")).setListener(presenter).init();
        }
        return presenter;
    }

    //加载数据源
    private void initTitle() {
        getPresenter().load();
    }

    //解析实体类数据填充数据
    public void fillDetails(BaseResultInterFace baseResultInterFace) {
        // Nothing is added for a null result, empty paramitems or an empty parsed list.
        if (baseResultInterFace == null) return;

        // The result must be a VinContentMoreResult, or this cast throws ClassCastException.
        VinContentMoreResult vinContentMoreResult = (VinContentMoreResult) baseResultInterFace;

        if (TextUtils.isEmpty(vinContentMoreResult.getParamitems())) return;
        //根据实体类中的名称解析
        List<VinMoreTitleResult> parseResult = gson.fromJson(vinContentMoreResult.getParamitems(), new TypeToken<List<VinMoreTitleResult>>() {
        }.getType());

        if (parseResult.size() == 0) return;
        //循环填充视图
        for (VinMoreTitleResult vinMoreTitleResult : parseResult) {
            // Group titles and rows go into the same flat LinearLayout in parse order; detailsAdd
            // is not cleared here, so each call appends again.
            TextView title = (TextView) AppContext.inflateLayout(R.layout.item_single_text_view_layout);
            title.setText(vinMoreTitleResult.getItemtype());
            detailsAdd.addView(title);
            //根据分支的name填充数据
            for (int j = 0; j < vinMoreTitleResult.getItems().size(); j++) {
                // Each item must be a VinMoreNameResult; items with an empty modelexcessids list
                // are skipped and produce no row.
                VinMoreNameResult valueResult = (VinMoreNameResult) vinMoreTitleResult.getItems().get(j);
                //填充Key-Value值
                if (valueResult.getModelexcessids().size() == 0) continue;

                View view = AppContext.inflateLayout(R.layout.item_home_vin_content_layout);
                TextView key = (TextView) view.findViewById(R.id.tv_vin_item_key);
                TextView value = (TextView) view.findViewById(R.id.tv_vin_item_value);
                View viewLin = view.findViewById(R.id.view_lin);
                key.setText(valueResult.getName());
                // Only the first entry of modelexcessids is shown as the value; further entries
                // are not displayed.
                value.setText(((VinMoreValueResult) valueResult.getModelexcessids().get(0)).getValue());
                //如果是最后一个则隐藏分隔线
                if (j == vinMoreTitleResult.getItems().size() - 1) {
                    // With three items, j == 2 hides the third row's divider; the check uses the
                    // index alone, so when the last item is skipped no row hides its divider.
                    viewLin.setVisibility(View.GONE);
                }
                detailsAdd.addView(view);
            }
        }
    }
}
