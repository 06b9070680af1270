/*
 * Loads a user's evaluation summary and paged evaluation list into the EvaluateListActivity that
 * the caller sets through chained setters followed by init(). Both refresh() and filterByDegree()
 * start by requesting the summary with a loading dialog. The single callback class routes each
 * response by event code, and after the summary response it always requests page 1 of the list, so
 * every list reload follows a summary load. Load-more raises the shared page field before
 * requesting the next page, and the list handlers compare page with the server's page count to
 * decide whether the recycler view may load more. A state of 1 updates the view, a state of 2
 * sends an app-wide broadcast, and any other state shows the server's error text.
 */
package com.jallenix.cloudmaster.onlineservice.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.onlineService.EvaluateListActivity;
import com.jallenix.cloudmaster.adapter2.EvaluateAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceEvaluateListModel;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceFractionModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Downloader;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class EvaluateListPresenter implements BasePresenter {

    private Activity activity;
    private EvaluateAdapter adapter;
    private BasePresenter listener;
    private Dialog loadingDialog;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    /**
     * The 1-based page most recently requested. loadEvaluateList resets it to 1, and onLoadMore
     * increments it before loadMoreEvaluates reads it.
     */
    private int page = 1;
    private Gson gson = new Gson();
    private String userId;
    /**
     * The degree filter sent with every list request. It is 0 until filterByDegree sets it, and it
     * then stays in force for later refreshes and load-more calls.
     */
    private int degree = 0;

    /**
     * Each setter returns this so calls can be chained. activity, refreshLayout and recyclerView
     * must be set before init() and the load methods, which dereference them without checks.
     */
    public EvaluateListPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EvaluateListPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public EvaluateListPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public EvaluateListPresenter setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public EvaluateListPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if(listener != null)
            listener = null;
    }

    /**
     * Builds the adapter and wires load-more. Call it before refresh(), because the list handlers
     * write to adapter and would throw while it is still null.
     */
    public void init(){
        adapter = new EvaluateAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {

            }

            // Raises page before building the request, so after page 1 has loaded, page becomes 2
            // and loadMoreEvaluates asks for page 2.
            @Override
            public void onLoadMore(PTRLayoutView view) {
                page += 1;
                loadMoreEvaluates();
            }
        });
    }

    public void refresh(){
        loadOnlineServiceInfo();
    }

    /**
     * Stores the new filter and then starts from the summary request; the chained loadEvaluateList
     * refetches the list from page 1 with this degree.
     */
    public void filterByDegree(int degree) {
        this.degree = degree;
        loadOnlineServiceInfo();
    }

    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    /**
     * Only this request opens the loading dialog. handleInfo dismisses it, so the list request
     * that follows runs without a dialog.
     */
    private void loadOnlineServiceInfo() {
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = RequestPacker.pack(
                RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/GetGaoShou",
                        "id_v2", userId));
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false,
                false, true).show();
        Downloader.getInstance().sendThird(requestBody, new EvaluateListCallback());
    }

    /**
     * Resets page to 1 before building the body, so a refresh or a filter change restarts paging
     * however far load-more had advanced.
     */
    private void loadEvaluateList() {
        page = 1;
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = RequestPacker.pack(
                RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/AllEvaluation",
                        "id_v2", userId,
                        "degree", degree,
                        "number", page));
        Downloader.getInstance().sendFourth(requestBody, new EvaluateListCallback());
    }

    /**
     * Sends the page value that onLoadMore has already incremented. Unlike loadEvaluateList, it
     * leaves page unchanged.
     */
    private void loadMoreEvaluates() {
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = RequestPacker.pack(
                RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/AllEvaluation",
                        "id_v2", userId,
                        "degree", degree,
                        "number", page));
        Downloader.getInstance().sendFifth(requestBody, new EvaluateListCallback());
    }

    /**
     * A new instance is created for each request. The event code c selects the handler, and
     * subscription carries the status, where -100 marks a failed request.
     */
    private class EvaluateListCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int c, int subscription, Object message) {
            switch (c) {
                // Requests the first list page right after handling the summary, whatever the
                // outcome, including when the summary request failed.
                case 205:
                    handleInfo(subscription, message);
                    loadEvaluateList();
                    break;
                case 206:
                    handleList(subscription, message);
                    break;
                case 207:
                    handleMore(subscription, message);
                    break;
            }
        }

        /**
         * Dismisses the loading dialog first so it closes on every path. The message is cast to
         * String and parsed as JSON only when the request did not fail.
         */
        private void handleInfo(int subscription, Object message) {
            DialogDismisser.dismissDelayed(loadingDialog);
            // -100: the request failed
            if (subscription == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String msg = (String) message;
                OnlineServiceFractionModel model = gson.fromJson(msg,
                        OnlineServiceFractionModel.class);
                if(model.getState() == 1)
                    ((EvaluateListActivity)activity).showFractionInfo(model.getMsg());
                else if(model.getState() == 2)
                    sendUpdateBroadcast();
                else
                    LoadingDialogs.showToast(model.getError());
            }
        }

        /**
         * On success, shows the summary part of the response in the activity and replaces the
         * adapter contents with the first page instead of appending to them.
         */
        private void handleList(int subscription, Object message) {
            if (subscription == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String msg = (String) message;
                OnlineServiceEvaluateListModel model = gson.fromJson(msg,
                        OnlineServiceEvaluateListModel.class);
                if(model.getState() == 1) {
                    ((EvaluateListActivity)activity).showEvaluateInfo(model.getMsg());
                    adapter.setItems(model.getMsg().getOnline_evaluate());
                    // Load-more stays enabled only while page is below the page count. For
                    // example, page 1 with page_count 3 enables it, while page_count 1, or 0,
                    // disables it.
                    if (model.getPage_count() <= page) {
                        recyclerView.canLoadMore = false;
                    } else {
                        recyclerView.canLoadMore = true;
                    }
                } else if(model.getState() == 2)
                    sendUpdateBroadcast();
                else
                    LoadingDialogs.showToast(model.getError());
            }
        }

        /**
         * Every branch ends the load-more animation. It passes 0 after items are appended, 2 when
         * a successful page comes back empty, and 1 on a failed request or a state other than 1.
         */
        private void handleMore(int subscription, Object message) {
            if(subscription == -100) {
                refreshLayout.finishLoadMore(1);
            } else {
                String msg = (String) message;
                OnlineServiceEvaluateListModel model = gson.fromJson(msg,
                        OnlineServiceEvaluateListModel.class);
                if(model.getState() == 1 && model.getMsg().getOnline_evaluate().size() != 0) {
                    adapter.addItems(model.getMsg().getOnline_evaluate());
                    // This handler only ever disables load-more. It is switched back on only when
                    // handleList processes a fresh first page.
                    if(model.getPage_count() <= page) {
                        recyclerView.canLoadMore = false;
                    }
                    refreshLayout.finishLoadMore(0);
                } else if(model.getState() == 1 && model.getMsg().getOnline_evaluate().size() == 0) {
                    // A successful but empty page also stops further load-more calls, even when
                    // page_count reported more pages.
                    recyclerView.canLoadMore = false;
                    refreshLayout.finishLoadMore(2);
                } else if(model.getState() == 2) {
                    refreshLayout.finishLoadMore(1);
                    sendUpdateBroadcast();
                }
                else {
                    refreshLayout.finishLoadMore(1);
                    LoadingDialogs.showToast(model.getError());
                }
            }
        }
    }
}
