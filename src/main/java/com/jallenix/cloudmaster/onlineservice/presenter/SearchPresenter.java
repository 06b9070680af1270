/*
 * Searches online service entries page by page, shows them in a recycler view, and opens a details
 * screen or a profile screen when an item is tapped. The setters supply the views, the host
 * fragment and the initial query. init() builds the adapter and wires pull-to-refresh and
 * load-more, and startSearch() or search() issue the first-page request. loadPage and loadMore
 * build the same form, adding query_info only when the query is non-empty, and send it through
 * different BulkSyncer calls. SearchCallback routes each response by event code to a handler that
 * either replaces the list or appends to it. The shared page field is raised before a load-more
 * request and stepped back when that request fails, so a retry asks for the same page.
 */
package com.jallenix.cloudmaster.onlineservice.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.adapter2.ServiceInfoAdapter;
import com.jallenix.cloudmaster.callbacks.DataChangeListener;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.model.onlineService.SearchOnlineServiceModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.http.BulkSyncer;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SearchPresenter implements BasePresenter {

    private Activity activity;
    private BaseLazyFragment navigator;
    private Dialog loadingDialog;
    private ServiceInfoAdapter adapter;
    private BasePresenter listener;
    private String query;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    /**
     * The 1-based page last requested. onRefresh and search reset it to 1, onLoadMore raises it,
     * and handleLoadMore lowers it again when a load fails.
     */
    private int page = 1;
    private Gson gson = new Gson();

    public SearchPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The fragment that starts the details and profile activities from item clicks. Set it before
     * any item can be tapped.
     */
    public SearchPresenter setNavigator(BaseLazyFragment navigator) {
        this.navigator = navigator;
        return this;
    }

    public SearchPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public SearchPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public SearchPresenter setQuery(String query) {
        this.query = query;
        return this;
    }

    public SearchPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if(listener != null)
            listener = null;
    }

    /**
     * Call this first. search() returns without doing anything until adapter exists, and both
     * handlers write to adapter.
     */
    public void init(){
        adapter = new ServiceInfoAdapter();
        adapter.setItemClickListener(new SearchItemListener());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            // Pull-to-refresh reloads page 1 without a loading dialog. handleRefresh closes the
            // refresh header when the response arrives.
            @Override
            public void onRefresh(PTRLayoutView view) {
                page = 1;
                loadPage();
            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                page += 1;
                loadMore();
            }
        });
    }

    /**
     * Unlike search(), this method keeps the current query and page and does not check adapter. It
     * opens the dialog and loads the current page, which is 1 until a refresh or load-more changes
     * it.
     */
    public void startSearch() {
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false,
                false, true).show();
        loadPage();
    }

    /**
     * Does nothing before init(). Otherwise it stores the new query, restarts at page 1 and opens
     * the loading dialog that handleRefresh dismisses.
     */
    public void search(String query) {
        if(adapter == null)
            return;
        this.query = query;
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false,
                false, true).show();
        page = 1;
        loadPage();
    }

    /**
     * Always sends date=desc with the page number. A null or empty query leaves out query_info, so
     * query "" on page 1 sends only number and date.
     */
    private void loadPage() {
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = null;
        if(!TextUtils.isEmpty(query))
            requestBody = RequestPacker.pack(
                    RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/SearchOnline",
                            "number", page,
                            "date", "desc",
                            "query_info", query));
        else
            requestBody = RequestPacker.pack(
                    RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/SearchOnline",
                            "number", page,
                            "date", "desc"));
        BulkSyncer.getInstance().syncAccount(requestBody, new SearchCallback());
    }

    /**
     * Builds the same body as loadPage for the page that onLoadMore has already raised; only the
     * BulkSyncer call differs.
     */
    private void loadMore() {
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = null;
        if(!TextUtils.isEmpty(query))
            requestBody = RequestPacker.pack(
                    RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/SearchOnline",
                            "number", page,
                            "date", "desc",
                            "query_info", query));
        else
            requestBody = RequestPacker.pack(
                    RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/SearchOnline",
                            "number", page,
                            "date", "desc"));
        BulkSyncer.getInstance().syncContacts(requestBody, new SearchCallback());
    }

    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    /**
     * Event code 500 goes to the first-page handler and 501 to the load-more handler, and other
     * codes are ignored. A subscription of -100 marks a failed request.
     */
    private class SearchCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int c, int subscription, Object message) {
            switch (c) {
                case 500:
                    handleRefresh(subscription, message);
                    break;
                case 501:
                    handleLoadMore(subscription, message);
                    break;
            }
        }

        /**
         * Every branch closes the refresh header through finishRefresh. It passes 0 after a filled
         * page, 2 for an empty successful page, and 1 on a failed request or a state other than 1.
         */
        private void handleRefresh(int subscription, Object message) {
            DialogDismisser.dismissDelayed(loadingDialog);

            // -100: the request failed
            if(subscription == -100) {
                refreshLayout.finishRefresh(1);
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String msg = (String)message;
                SearchOnlineServiceModel model = gson.fromJson(msg, SearchOnlineServiceModel.class);
                if(model.getState() == 1 && model.getMsg().size() != 0) {
                    adapter.setInfos(model.getMsg());
                    // Load-more stays enabled unless this page equals page_count. For example,
                    // page 1 of 3 enables it, while page 1 of 1 disables it.
                    if(model.getPage_count() == page) {
                        recyclerView.canLoadMore = false;
                    } else {
                        recyclerView.canLoadMore = true;
                    }
                    // Scrolls back to the top so that a new query or a refresh shows its first
                    // result instead of the old scroll position.
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    refreshLayout.finishRefresh(0);
                } else if(model.getState() == 1 && model.getMsg().size() == 0) {
                    // An empty result clears the list and shows a toast. canLoadMore keeps
                    // whatever value it had before.
                    adapter.setInfos(new ArrayList<OnlineServiceInfoResult>());
                    LoadingDialogs.showToast(R.string.data_empty);
                    refreshLayout.finishRefresh(2);
                } else if(model.getState() == 2) {
                    sendUpdateBroadcast();
                    refreshLayout.finishRefresh(1);
                } else {
                    LoadingDialogs.showToast(model.getError());
                    refreshLayout.finishRefresh(1);
                }
            }
        }

        /**
         * Opens no dialog here, because loadMore shows none. On failure, page is lowered so the
         * next onLoadMore increment asks for the same page again; a failure on page 3 leaves page
         * at 2, and the retry requests 3.
         */
        private void handleLoadMore(int subscription, Object message) {
            if(subscription == -100) {
                page -= 1;
                refreshLayout.finishLoadMore(1);
            } else {
                String msg = (String)message;
                SearchOnlineServiceModel model = gson.fromJson(msg, SearchOnlineServiceModel.class);
                if(model.getState() == 1 && model.getMsg().size() != 0) {
                    adapter.addInfos(model.getMsg());
                    refreshLayout.finishLoadMore(0);
                    if(model.getPage_count() == page) {
                        recyclerView.canLoadMore = false;
                    }
                } else if(model.getState() == 1 && model.getMsg().size() == 0) {
                    // An empty successful page keeps the raised page value and turns off further
                    // load-more.
                    refreshLayout.finishLoadMore(2);
                    recyclerView.canLoadMore = false;
                } else if(model.getState() == 2) {
                    page -= 1;
                    refreshLayout.finishLoadMore(1);
                    sendUpdateBroadcast();
                } else {
                    page -= 1;
                    LoadingDialogs.showToast(model.getError());
                    refreshLayout.finishLoadMore(1);
                }
            }
        }
    }

    /**
     * Uses DataChangeListener as an item-click listener. onDataAdded opens the details screen with
     * the item's online_id as "onlineId", and onDataRemoved opens the home page with the item's
     * user id as "accountId", in both cases starting the activity through navigator.
     */
    private class SearchItemListener implements DataChangeListener {

        @Override
        public void onDataAdded(Object data) {
            OnlineServiceInfoResult info = (OnlineServiceInfoResult)data;
            Intent intent = new Intent(activity, OnlineServiceDetailsActivity.class);
            intent.putExtra("onlineId", info.getOnline_id());
            navigator.startActivity(intent);
        }

        @Override
        public void onDataRemoved(Object data) {
            OnlineServiceInfoResult info = (OnlineServiceInfoResult)data;
            Intent intent = new Intent(activity, HomePageActivity.class);
            intent.putExtra("accountId", info.getUser_info().getId_v2());
            navigator.startActivity(intent);
        }
    }
}
