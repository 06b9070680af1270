/*
 * Lists the server's brands in a vertical list with an index bar beside it, and opens
 * CarTypeQueryActivity for whichever brand is tapped. onCreate binds the views, builds the adapter
 * and two item decorations, and then posts one token-only request. When the reply has state 1,
 * ResponseCallback replaces the shared brands list and refreshBrands pushes it into the adapter,
 * the index bar and the header decoration. The activity is added to ActivityRegistry in onStart
 * and removed in onDestroy, so the car type screen can later find it and finish it.
 */
package com.jallenix.cloudmaster.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.search.BrandAdapter;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesModel;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;
import com.jallenix.cloudmaster.tools.HttpClient2;
import com.jallenix.cloudmaster.view.IndexBar.decoration.BrandIndexAdapter;
import com.jallenix.cloudmaster.view.IndexBar.widget.IndexBar;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandQueryActivity extends BaseCompatActivity {

    private SwipeRecyclerView recyclerView;

    private IndexBar indexBar;
    private ImageView backView;
    private TextView titleView;
    private BrandAdapter adapter;
    private BrandIndexAdapter indexBarAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The one list read by the adapter, the index bar, the header decoration and the click
     * handler. A reply replaces the whole object, so every reader must be handed the new list
     * through refreshBrands or tapped positions stop matching the rows shown.
     */
    private List<SearchBrandSeriesResult> brands = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_layout);
        initViews();
        // Order matters: initRecyclerView uses titleView and indexBar set by initViews. The
        // request goes last so its callback finds the adapter and decoration already built.
        initRecyclerView();
        requestBrands();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // CarTypeQueryActivity takes the second-to-last registry entry as this screen, so this
        // screen must be registered before that one starts.
        ActivityRegistry.addActivity(this);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The repeat-count check means a held back key finishes the screen only once; the event is
        // still passed to super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv_search_brand);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
        backView = (ImageView) findViewById(R.id.iv_actionbar_back);
        titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        titleView.setText("选择品牌");
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int adapterPosition) {
                // The tapped position indexes brands directly. This works because refreshBrands
                // gave the adapter that same list, and the chosen brand object goes to the next
                // screen as a Serializable extra.
                adapter.setSelectedPosition(adapterPosition);
                Intent intent = new Intent(BrandQueryActivity.this, CarTypeQueryActivity.class);
                intent.putExtra("brand", (Serializable) brands.get(adapterPosition));
                startActivity(intent);
            }
        });
        adapter = new BrandAdapter();
        // The layout manager is kept in a field because the index bar is given it to scroll the
        // list.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The decoration is built over the list that is still empty at this point; refreshBrands
        // hands it the loaded list later through setData.
        recyclerView.addItemDecoration(indexBarAdapter = new BrandIndexAdapter(this, brands));
        // The divider colour is transparent, so this decoration only adds spacing between rows.
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppUtils.getColor(R.color.transparent),AppUtils.dp2px(20), AppUtils.dp2px(20)));//分割线
        indexBar.setShowHint(true).setLayoutManager(layoutManager);
    }

    /**
     * Every view that shows brands gets the current list here, keeping the list rows, index bar
     * entries and section headers in step; the header height of 30 dp is converted to pixels on
     * each refresh.
     */
    private void refreshBrands() {
        adapter.setBrands(brands);
        indexBar.setSourceData(brands).invalidate();
        indexBarAdapter.setData(brands);
        indexBarAdapter.setTitleHeight(AppUtils.dp2px(30));
    }

    /**
     * 请求所有品牌
     */
    private void requestBrands() {
        // The request body holds only the token. If put throws, the exception is just logged and
        // no request is sent.
        String token = AppUtils.getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            String json = jsonObject.toString();
            HttpClient2.getInstance().getAllBrand("https://api.service.example:10089/v1/User/GetAllBrand", json, new ResponseCallback());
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
            // Only request id 114 is handled; results for any other id are ignored.
            switch (requestId) {
                case 114:
                    handleBrandResponse(resultCode, data);
                    break;
            }
        }

        /**
         * 获取品牌结果
         */
        private void handleBrandResponse(int code, Object data) {
            // A result code of -100 returns with no toast, leaving the list as it was (empty on
            // first load).
            if (code == -100) return;
            String json = (String) data;
            Gson gson = new Gson();
            SearchBrandSeriesModel model = gson.fromJson(json, SearchBrandSeriesModel.class);
            // State 1 carries the brand list, state 2 sends the app-wide broadcast action, and any
            // other state shows the server's error text.
            if (model.getState() == 1) {
                brands = model.getMsg();
                refreshBrands();
            } else if (model.getState() == 2) {
                sendLoginExpiredBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }
    }
}
