/*
 * Shows the accounts that a given account follows, 30 per page, and lets the viewer follow or
 * unfollow entries in place. Intent extras supply the account id, a relation flag and a follow
 * count; a count of 0 shows the empty view without any request. The first page is loaded behind a
 * loading dialog and builds the adapter. Later pages come from the refresh view's load-more
 * callback, which advances pageNumber before requesting. Every request carries the stored token
 * and reports to one callback class that branches on the request type, and successful follow
 * changes also set two static flags in AppUtils.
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
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.follow.FollowListAdapter;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.listener.HttpCallback;
import com.jallenix.cloudmaster.listener.ItemActionListener;
import com.jallenix.cloudmaster.utils.ActivityRegistry;
import com.jallenix.cloudmaster.utils.AppUtils;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListModel;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListResult;
import com.jallenix.cloudmaster.tools.ApiClient2;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表页面
 */
public class AttentionActivity extends BaseCompatActivity {

    // 标题栏相关控件
    private ImageView backButton;
    private TextView titleView;

    // 内容展示相关控件
    private LinearLayout emptyView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;

    // 数据相关
    private String token;
    private String accountId;
    /**
     * Page index starting at 1; incremented before each load-more request and decremented again if
     * that request fails at the network level, so the next pull asks for the same page.
     */
    private int pageNumber = 1;
    /**
     * Read from the isMe extra; the adapter shows follow buttons only when this equals 2.
     */
    private int relationType; // 是否为本人
    /**
     * Built only when the first page returns entries; load-more, follow and unfollow all rely on
     * it, and load-more stays off until it exists.
     */
    private FollowListAdapter followAdapter;
    private Dialog loadingDialog;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_layout);

        initViews();
        loadData();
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

    /**
     * 初始化视图控件
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_actionbar_back);
        titleView = findViewById(R.id.tv_actionbar_title);
        emptyView = findViewById(R.id.ll_homePage_attention_no);
        refreshView = findViewById(R.id.refresh_view);
        recyclerView = (SPRecycleView) findViewById(R.id.rl_swipe_menu);

        // 配置列表视图
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are separated by a transparent divider built with the recycler library's
        // DefaultItemDecoration and its size arguments.
        com.yanzhenjie.recyclerview.widget.DefaultItemDecoration divider = new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(
                AppUtils.getColor(R.color.transparent), -2, AppUtils.dp2px(20));
        recyclerView.addDivider(divider);

        // 禁用下拉刷新和加载更多
        recyclerView.refreshEnabled = false;
        // Load-more is switched on only once the first page returns data, so the load-more
        // callback cannot run before followAdapter is set.
        recyclerView.loadMoreEnabled = false;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        titleView.setText("关注的人");
        token = AppUtils.getToken();
        accountId = getIntent().getStringExtra("accountId");
        // Defaults to 2 when the extra is missing, which leaves the follow buttons visible.
        relationType = getIntent().getIntExtra("isMe", 2);

        // The default of 1 means a missing count still triggers a fetch; only an explicit 0 skips
        // the network and shows the empty view.
        int count = getIntent().getIntExtra("count", 1);
        if (count == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            fetchFollowList();
        }

        // Back and load-more listeners are bound in both the empty and the non-empty case.
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        FollowActivityClickListener clickListener = new FollowActivityClickListener();
        backButton.setOnClickListener(clickListener);

        // 刷新监听
        refreshView.setOnRefreshListener(new PTRLayoutView.PullRefreshListener() {
            // Pull-to-refresh does nothing here; only load-more is handled.
            @Override
            public void onRefresh(PTRLayoutView ptrLayoutView) {
            }

            @Override
            public void onLoadMore(PTRLayoutView ptrLayoutView) {
                // Advanced before the request so the body asks for the next page;
                // handleMoreFollowListLoaded rolls it back on network failure.
                pageNumber++;
                loadMoreFollowList();
            }
        });
    }

    /**
     * 加载关注列表
     */
    private void fetchFollowList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("id_v2", accountId);
            jsonObject.put("page_number", pageNumber);
            // Same page size as loadMoreFollowList, so pages requested one after another line up.
            jsonObject.put("number", 30);
            String json = jsonObject.toString();

            loadingDialog = LoadingDialogs.createLoadingDialog(AttentionActivity.this, "正在加载...", false, false, true).show();
            ApiClient2.getInstance().getFollowList("https://api.service.example:10086/api/v1/App/User/GetFollow",
                    json, new FollowResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载更多关注列表
     */
    private void loadMoreFollowList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("id_v2", accountId);
            jsonObject.put("page_number", pageNumber);
            jsonObject.put("number", 30);
            String json = jsonObject.toString();

            // No loading dialog here; progress is shown by the refresh view and ended with
            // loadMoreFinish in the response handler.
            ApiClient2.getInstance().getMoreFollowList("https://api.service.example:10086/api/v1/App/User/GetFollow",
                    json, new FollowResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注用户
     *
     * @param followId 被关注用户ID
     */
    private void followUser(String followId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("follow_v2", followId);
            String json = jsonObject.toString();

            // Only the token and the target id are sent; the result comes back through the same
            // FollowResponseHandler.
            ApiClient2.getInstance().addFollow("https://api.service.example:10086/api/v1/App/User/AddFollow",
                    json, new FollowResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消关注用户
     *
     * @param followId 被取消关注用户ID
     */
    private void unfollowUser(String followId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("follow_v2", followId);
            String json = jsonObject.toString();

            ApiClient2.getInstance().deleteFollow("https://api.service.example:10086/api/v1/App/User/DeleteFollow",
                    json, new FollowResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送状态广播
     */
    private void onLoginExpired() {
        // Sent with the app's shared action string whenever a response reports state 2; this
        // screen itself stays open.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        sendBroadcast(intent);
    }

    /**
     * HTTP请求响应处理器
     */
    private class FollowResponseHandler implements HttpCallback {
        @Override
        public void onResult(int requestType, int errorCode, Object response) {
            // Request types other than the four listed are ignored.
            switch (requestType) {
                case 226: // 关注列表请求
                    handleFollowListLoaded(errorCode, response);
                    break;
                case 227: // 更多关注列表请求
                    handleMoreFollowListLoaded(errorCode, response);
                    break;
                case 222: // 关注用户
                    handleFollowAdded(errorCode, response);
                    break;
                case 223: // 取消关注用户
                    handleFollowRemoved(errorCode, response);
                    break;
            }
        }

        /**
         * 处理关注列表加载响应
         *
         * @param errorCode 错误码
         * @param response   响应对象
         */
        private void handleFollowListLoaded(int errorCode, Object response) {
            // Dismissed first so the dialog closes for every outcome of the first-page request.
            loadingDialog.dismiss();
            if (errorCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) response;
            HomePageAttentionListModel model = gson.fromJson(result, HomePageAttentionListModel.class);

            // State 1 with an empty list shows the empty view. State 1 with entries builds the
            // adapter, shows follow buttons only for relation flag 2, and turns on load-more.
            // State 2 sends the broadcast, and any other state shows the server error.
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                followAdapter = new FollowListAdapter();
                if (relationType != 2) {
                    followAdapter.setAttentionVisibility(View.GONE);
                } else {
                    followAdapter.setAttentionVisibility(View.VISIBLE);
                }
                followAdapter.setItemActionListener(new FollowItemListener());
                followAdapter.setData(model.getMsg());
                recyclerView.setAdapter(followAdapter);
                recyclerView.loadMoreEnabled = true;
            } else if (model.getState() == 2) {
                onLoginExpired();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        /**
         * 处理更多关注列表加载响应
         */
        private void handleMoreFollowListLoaded(int errorCode, Object response) {
            // On network failure the page counter is undone so a retry requests the same page, and
            // the refresh view is closed with status 1.
            if (errorCode == -100) {
                pageNumber--;
                refreshView.loadMoreFinish(1);
                return;
            }

            String result = (String) response;
            HomePageAttentionListModel model = gson.fromJson(result, HomePageAttentionListModel.class);

            // An empty page ends paging by turning load-more off, so no further pages are
            // requested; a page with entries is appended to the adapter.
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                refreshView.loadMoreFinish(2);
                recyclerView.loadMoreEnabled = false;
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                followAdapter.addData(model.getMsg());
                refreshView.loadMoreFinish(0);
            } else if (model.getState() == 2) {
                onLoginExpired();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        /**
         * 处理关注用户响应
         */
        private void handleFollowAdded(int errorCode, Object response) {
            loadingDialog.dismiss();
            if (errorCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) response;
            PublicServiceResult model = gson.fromJson(result, PublicServiceResult.class);

            if (model.getState() == 1) {
                // On success the adapter gets setAttentionState(true), and
                // AppUtils.followStateChanged and followListChanged are both set to true.
                followAdapter.setAttentionState(true);
                AppUtils.followStateChanged = true;
                AppUtils.followListChanged = true;
            } else if (model.getState() == 2) {
                onLoginExpired();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        /**
         * 处理取消关注用户响应
         */
        private void handleFollowRemoved(int errorCode, Object response) {
            loadingDialog.dismiss();
            if (errorCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) response;
            PublicServiceResult model = gson.fromJson(result, PublicServiceResult.class);

            if (model.getState() == 1) {
                // Mirrors handleFollowAdded with setAttentionState(false); the same two AppUtils
                // flags are set to true.
                followAdapter.setAttentionState(false);
                AppUtils.followStateChanged = true;
                AppUtils.followListChanged = true;
            } else if (model.getState() == 2) {
                onLoginExpired();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }
    }

    /**
     * 关注项目点击监听器
     */
    private class FollowItemListener implements ItemActionListener {
        @Override
        public void onItemClick(Object data) {
            // The item is cast to HomePageAttentionListResult, and its id_v2 opens that account's
            // HomePageActivity under the accountId extra, the same key this screen reads.
            HomePageAttentionListResult result = (HomePageAttentionListResult) data;
            Intent intent = new Intent(AttentionActivity.this, HomePageActivity.class);
            intent.putExtra("accountId", result.getId_v2());
            startActivity(intent);
        }

        @Override
        public void onAttentionClick(Object data) {
            HomePageAttentionListResult result = (HomePageAttentionListResult) data;
            // Acts on the entry's current isAttention value: a followed entry sends an unfollow,
            // any other sends a follow.
            if (result.isAttention()) {
                unfollowUser(result.getId_v2());
            } else {
                followUser(result.getId_v2());
            }
        }
    }

    /**
     * 页面点击监听器
     */
    private class FollowActivityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the back arrow is registered with this listener.
            switch (v.getId()) {
                case R.id.iv_actionbar_back:
                    finish();
                    break;
            }
        }
    }
}
