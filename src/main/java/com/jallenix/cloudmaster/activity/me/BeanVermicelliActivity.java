/*
 * Shows a paged list of the fans of the account passed in as "accountId", loading the first page
 * when the screen opens and one more page on each pull of the refresh layout. onCreate binds the
 * views. initData then reads the intent, requests page 1 through loadFans unless the "count" extra
 * is 0, and wires the listeners. Both request methods send the same JSON body (token, account id,
 * page number, page size) and share FansCallback, whose response code picks the first-page handler
 * or the next-page handler. The adapter field is shared: the first-page handler creates it, and
 * the next-page handler appends to it or creates it if it is still null.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.homepage.AttentionListAdapter;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.callback.ItemActionListener;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListModel;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListResult;
import com.jallenix.cloudmaster.tools.ApiClient2;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的- 我的粉丝页面
 */
public class BeanVermicelliActivity extends BaseCompatActivity {
    private ImageView backButton;
    /**
     * Holds the loading dialog shown by loadFans; the first-page handler dismisses it, so that
     * handler depends on loadFans having set it first.
     */
    private Dialog loadingDialog;
    private LinearLayout emptyView;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    /**
     * Stays null until a response carries rows; the next-page handler uses that null to choose
     * between creating the adapter and appending to it.
     */
    private AttentionListAdapter adapter;
    private String token, accountId;
    private int meFlag;
    /**
     * Page requested next, starting at 1 for loadFans; each pull raises it by one before
     * loadMoreFans runs, so the first pull asks for page 2 and the second for page 3.
     */
    private int pageNumber = 1;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bean_vermicelli_layout);
        // Views must be found before initData, which may show the empty view or start a request
        // whose callback touches them.
        initViews();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister call in onDestroy.
        ActivityRegistry.register(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //点击 → 当keyCode是4的时候 回调当前界面的OnKeyUp方法
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        // The key event is still passed to the superclass after finish(), and its result is what
        // this method returns.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.unregister(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_homePage_beanVermicelli_back);
        emptyView = findViewById(R.id.ll_homePage_beanVermicelli_no);
        refreshLayout = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.rl_swipe_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Separates the rows with a transparent divider of AppUtils.dpToPx(20).
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppUtils.getColor(R.color.transparent), -2, AppUtils.dpToPx(20)));
        // Load-more and swipe start off; load-more is switched on only once the first page has
        // rows, and off again when a later page comes back empty.
        recyclerView.loadMoreEnabled = false;
        recyclerView.swipeEnabled = false;
    }

    private void initData() {
        token = AppUtils.getToken();
        accountId = getIntent().getStringExtra("accountId");
        meFlag = getIntent().getIntExtra("isMe", 2);
        // A "count" of 0 shows the empty view without any request; a missing extra defaults to 1,
        // so the first page is fetched.
        int mCodeCount = getIntent().getIntExtra("count", 1);
        if (mCodeCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            loadFans();
        }
        // Listeners are wired after either branch, so pulling works even when the empty view was
        // shown.
        initListeners();
    }

    private void initListeners() {
        BackClickListener backClickListener = new BackClickListener();
        backButton.setOnClickListener(backClickListener);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.PullRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView pullToRefreshScrollView) {
                // Pulling the layout fetches the next page rather than reloading page 1.
                pageNumber++;
                loadMoreFans();
            }

            // Left empty: further pages arrive only through onRefresh.
            @Override
            public void onLoadMore(PTRLayoutView pullToRefreshScrollView) {

            }
        });
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_homePage_beanVermicelli_back://返回
                    finish();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    loadingDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    loadingDialog.dismiss();
                    break;
            }
        }
    }

    private void loadFans() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("id_v2", accountId);
            jsonObject.put("page_number", pageNumber);
            // Page size is 30 for both requests; the two methods build the same body and differ
            // only in the dialog and in post versus postPage.
            jsonObject.put("number", 30);
            String json = jsonObject.toString();
            // Shown before posting so the callback can dismiss it; the next-page request shows no
            // dialog.
            loadingDialog = LoadingDialogs.createLoadingDialog(BeanVermicelliActivity.this, "正在加载...", false, false, true).show();
            ApiClient2.getInstance().post("https://app.service.example:10086/api/v1/ServiceApi/User/GetFans", json, new FansCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadMoreFans() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("id_v2", accountId);
            jsonObject.put("page_number", pageNumber);
            jsonObject.put("number", 30);
            String json = jsonObject.toString();
            // Progress for this request is reported through refreshLayout.setLoadState in the
            // next-page handler.
            ApiClient2.getInstance().postPage("https://app.service.example:10086/api/v1/ServiceApi/User/GetFans", json, new FansCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class FansCallback implements HttpCallback {

        @Override
        public void onResponse(int mCode, int mTypeCode, Object mOb) {
            // Codes other than 228 and 229 are ignored.
            switch (mCode) {
                case 228://获取粉丝列表
                    handleFansResponse(mTypeCode, mOb);
                    break;
                case 229://加载更多
                    handleMoreFansResponse(mTypeCode, mOb);
                    break;
            }
        }

        private void handleFansResponse(int mTypeCode, Object mOb) {
            // Dismissed before any branch so the dialog closes on a network failure and on every
            // server state.
            loadingDialog.dismiss();
            // A type code of -100 ends here with a toast and no parsing, so mOb is cast to String
            // only past this point.
            if (mTypeCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String mResultString = (String) mOb;
            HomePageAttentionListModel mModel = gson.fromJson(mResultString, HomePageAttentionListModel.class);
            // State 1 with no rows shows the empty view; state 1 with rows builds a fresh adapter
            // and enables load-more; state 2 only sends the update broadcast; any other state
            // shows the server's error text.
            if ((mModel.getState() == 1) && (mModel.getMsg().size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
            } else if ((mModel.getState() == 1) && (mModel.getMsg().size() != 0)) {
                adapter = new AttentionListAdapter();
                adapter.setItemActionListener(new FanItemHandler());
                adapter.setData(mModel.getMsg());
                recyclerView.setAdapter(adapter);
                recyclerView.loadMoreEnabled = true;
            } else if (mModel.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(mModel.getError());
            }
        }

        private void handleMoreFansResponse(int mTypeCode, Object mOb) {
            if (mTypeCode == -100) {
                // A network failure only sets load state 1 on the refresh layout.
                refreshLayout.setLoadState(1);
                return;
            }
            String mResultString = (String) mOb;
            HomePageAttentionListModel mModel = gson.fromJson(mResultString, HomePageAttentionListModel.class);
            // An empty page ends paging: load state 2 and load-more off.
            if ((mModel.getState() == 1) && (mModel.getMsg().size() == 0)) {//加载结束
                refreshLayout.setLoadState(2);
                recyclerView.loadMoreEnabled = false;
            } else if ((mModel.getState() == 1) && (mModel.getMsg().size() != 0)) {
                // Appends to the adapter, creating it here if the first page produced none.
                if (adapter == null) {
                    adapter = new AttentionListAdapter();
                    adapter.setItemActionListener(new FanItemHandler());
                    adapter.setData(mModel.getMsg());
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.appendData(mModel.getMsg());
                }
            } else if (mModel.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(mModel.getError());
            }
        }
    }

    /**
     * Sends an intent carrying only an action string; receivers registered for that action react,
     * and nothing here waits for them.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        sendBroadcast(intent);
    }

    /**
     * Opens HomePageActivity for the tapped row, passing its getFans_v2() value under the same
     * "accountId" key this screen reads.
     */
    private class FanItemHandler implements ItemActionListener {
        Intent intent;

        @Override
        public void onItemClick(Object data) {
            HomePageAttentionListResult model = (HomePageAttentionListResult) data;
            intent = new Intent(BeanVermicelliActivity.this, HomePageActivity.class);
            intent.putExtra("accountId", model.getFans_v2());
            startActivity(intent);

        }

        /**
         * Long presses do nothing.
         */
        @Override
        public void onItemLongClick(Object data) {

        }
    }
}
