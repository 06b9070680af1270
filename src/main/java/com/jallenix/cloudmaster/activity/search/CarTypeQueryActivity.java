/*
 * Lets the user narrow a brand chosen on BrandQueryActivity to all of its car types, one car type,
 * or one year of a car type, and returns that choice. Car types load once on open; tapping a type
 * expands it and loads its years, and every tap updates the shared fields level, selectedPath and
 * the selected object. When OK is pressed, the result is placed on the previous registry activity
 * (the brand screen), both screens are finished, and the brand screen's own caller receives result
 * code 1001. Every request shows a loading dialog that the matching callback handler dismisses.
 */
package com.jallenix.cloudmaster.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.search.CarTypeAdapter;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.callback.OnCarTypeSelectListener;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeModel;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeResult;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeYearsModel;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeYearsResult;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;
import com.jallenix.cloudmaster.tools.HttpClient2;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeQueryActivity extends BaseCompatActivity {

    private TextView allTypesView;
    private TextView okView;
    private ImageView backView;
    private SwipeRecyclerView recyclerView;
    private Dialog loadingDialog;
    private CarTypeAdapter adapter;
    /**
     * Read from the "brand" extra in initAdapter; the path text and the car type request both
     * depend on it.
     */
    private SearchBrandSeriesResult brand;
    private List<SearchBrandCarTypeResult> carTypes = new ArrayList<>();
    private List<SearchBrandCarTypeYearsResult> years = new ArrayList<>();
    /**
     * A slash-joined path of the names picked so far, rebuilt from the brand name on each
     * selection rather than appended to.
     */
    private String selectedPath;
    private String selectedTypeName;
    private SearchBrandCarTypeResult selectedCarType;
    private SearchBrandCarTypeYearsResult selectedYear;
    /**
     * Decides which result object the OK button attaches: brandResult, carTypeResult or
     * yearResult.
     */
    private int level;//0:所有车型；1：具体车型；2：车型年份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type_layout);
        initViews();
        bindClickListeners();
        initAdapter();
        requestCarTypes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.addActivity(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
    }

    private void initViews() {
        // The screen opens at level 0, so pressing OK with no selection returns the whole brand.
        level = 0;
        allTypesView = (TextView) findViewById(R.id.tv_search_brand_cartypeAll);
        okView = (TextView) findViewById(R.id.tv_search_brand_cartype_ok);
        backView = (ImageView) findViewById(R.id.iv_actionbar_back);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rl_search_cartype);
        // A staggered grid with a single span lays items out as one vertical column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
    }

    private void bindClickListeners() {
        ViewClickListener l = new ViewClickListener();
        allTypesView.setOnClickListener(l);
        okView.setOnClickListener(l);
        backView.setOnClickListener(l);
    }

    private void initAdapter() {
        // The brand must be read before selectedPath is set and before requestCarTypes reads its
        // brand id; onCreate calls initAdapter before the request for this reason.
        brand = (SearchBrandSeriesResult) getIntent().getSerializableExtra("brand");
        selectedPath = brand.getName();
        adapter = new CarTypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnCarTypeSelectListener(new OnCarTypeSelectListener() {
            @Override
            public void onCarTypeSelected(int position) {
                // Picking a car type clears the highlight on the "all" view, undoing the colours
                // its click handler sets.
                allTypesView.setTextColor(AppUtils.getColor(R.color.title_selected));
                allTypesView.setBackgroundColor(AppUtils.getColor(R.color.white));
                adapter.setSelectedPosition(position);
                //记录选择后的名称
                selectedTypeName = carTypes.get(position).getName();
                // For example, brand "A" and type "B" give "A/B"; a later year "C" gives "A/B/C".
                selectedPath = brand.getName() + "/" + selectedTypeName;
                selectedCarType = carTypes.get(position);
                //记录所选的等级：车型的等级为1
                level = 1;
                // Tapping an expanded type collapses it without a new request, but the type stays
                // selected at level 1.
                if (adapter.isExpanded(position)) {//如果已经展开
                    adapter.collapse(position);
                } else {//未展开
                    // All groups are collapsed first so only one type is open, because there is
                    // one shared years list and it holds the years of the last type loaded.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {//其他全部折叠
                        adapter.collapse(i);
                    }
                    adapter.expand(position);
                    // Concatenating with "" turns the numeric id into the string the request body
                    // expects.
                    String subSeriesId = "" + carTypes.get(position).getSub_series_id();
                    requestCars(subSeriesId);
                }
            }

            @Override
            public void onYearSelected(int position) {
                // The position indexes the most recent years reply, which belongs to the expanded
                // type; selectedTypeName still holds that type's name from onCarTypeSelected.
                adapter.setSelectedYear(position);
                selectedPath = brand.getName() + "/" + selectedTypeName + "/"
                        + years.get(position).getName();
                selectedYear = years.get(position);
                level = 2;
            }
        });
    }

    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search_brand_cartypeAll://所有
                    //记录所选的等级：所有车型的等级为0
                    level = 0;
                    selectedPath = brand.getName();
                    allTypesView.setBackgroundColor(AppUtils.getColor(R.color.black_selected));
                    allTypesView.setTextColor(AppUtils.getColor(R.color.white));
                    if (adapter != null)
                        adapter.setSelectedPosition(-1);
                    break;
                case R.id.tv_search_brand_cartype_ok://确定
                    // The registry holds this screen last, so size() - 2 is taken as the screen
                    // that opened it.
                    Activity preActivity = ActivityRegistry.getActivity(ActivityRegistry.activities.size() - 2);
                    // If the previous screen is not the brand list, OK only closes this screen and
                    // returns nothing.
                    if (preActivity instanceof BrandQueryActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("brand", selectedPath);
                        intent.putExtra("level", level);
                        // Only one result object is attached, chosen by level; for example, level
                        // 2 attaches selectedYear as "yearResult" next to the path and the level.
                        if (level == 0) {//所有车型
                            intent.putExtra("brandResult", brand);
                        } else if (level == 1) {
                            intent.putExtra("carTypeResult", selectedCarType);
                        } else if (level == 2) {
                            intent.putExtra("yearResult", selectedYear);
                        }
                        // The result is set on the brand screen, not on this one, so the activity
                        // that opened the brand screen gets code 1001 once both screens close; the
                        // brand screen is also taken out of the registry right away.
                        preActivity.setResult(1001, intent);
                        preActivity.finish();
                        ActivityRegistry.removeActivity(preActivity);
                    }
                    finish();
                    break;
                case R.id.iv_actionbar_back://返回
                    finish();
                    break;
            }
        }
    }

    private void requestCarTypes() {
        String token = AppUtils.getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // The brand id is sent as a string and series_id as an empty string.
            jsonObject.put("brand_id", brand.getBrand_id() + "");
            jsonObject.put("series_id", "");
            String json = jsonObject.toString();
            // loadingDialog is overwritten on each request, and the handler dismisses whichever
            // dialog is stored when the reply arrives.
            loadingDialog = LoadingDialogs.create(this, "正在加载...", false, false, true).show();
            HttpClient2.getInstance().getSubSeries("https://api.service.example:10089/v1/User/GetSubSeries", json, new ResponseCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestCars(String sub_series_id) {
        String token = AppUtils.getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("sub_series_id", sub_series_id);
            String json = jsonObject.toString();
            loadingDialog = LoadingDialogs.create(this, "请稍后...", false, false, true).show();
            HttpClient2.getInstance().getCar("https://api.service.example:10089/v1/User/GetCar", json, new ResponseCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendLoginExpiredBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        sendBroadcast(intent);
    }

    /**
     * 所有网络请求的回调
     */
    class ResponseCallback implements HttpCallback {
        @Override
        public void onResult(int requestId, int resultCode, Object data) {
            // Request id 115 carries the car types and 116 the years of one type; other ids are
            // ignored.
            switch (requestId) {
                case 115:
                    handleCarTypes(resultCode, data);
                    break;
                case 116:
                    handleYears(resultCode, data);
                    break;
            }
        }

        /**
         * 获取汽车型号列表
         */
        private void handleCarTypes(int code, Object data) {
            // The dialog is dismissed before the code is checked, so it also closes on a -100
            // failure.
            loadingDialog.dismiss();
            if (code == -100) return;
            String json = (String) data;
            Gson gson = new Gson();
            SearchBrandCarTypeModel model = gson.fromJson(json, SearchBrandCarTypeModel.class);
            if (model.getState() == 1) {
                // Stored in the field because selection callbacks index carTypes by adapter
                // position.
                carTypes = model.getMsg();
                adapter.setCarTypes(model.getMsg());
            } else if (model.getState() == 2) {
                sendLoginExpiredBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleYears(int code, Object data) {
            loadingDialog.dismiss();
            if (code == -100) return;
            String json = (String) data;
            Gson gson = new Gson();
            SearchBrandCarTypeYearsModel model = gson.fromJson(json, SearchBrandCarTypeYearsModel.class);
            if (model.getState() == 1) {
                // Replaces the shared years list that onYearSelected indexes into.
                years = model.getMsg();
                adapter.setYears(model.getMsg());
            } else if (model.getState() == 2) {
                sendLoginExpiredBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }
    }
}
