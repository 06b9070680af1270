/*
 * Shows a paged history of VIN queries in a pull-to-refresh list and returns a tapped VIN to the
 * calling activity. init wires the adapter and the refresh listener. A refresh resets page to 1,
 * load-more increments it, and both send page as the "number" form field. First pages go through
 * fetchAdminList and are handled under event 700, later pages through saveAdminList under event
 * 701. The page field is shared state between the listener and the handlers: failures roll it
 * back, and each success compares it with page_count to set recycleView.hasMore.
 */
package com.jallenix.cloudmaster.presenter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.vinquery.VinHistoryAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ValueListener;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.model.vin.VinHistoryModel;
import com.jallenix.cloudmaster.model.vin.VinHistoryResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.admin.AdminListRequester;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class VinHistoryPresenter implements BasePresenter {

    private Gson gson = new Gson();
    private Activity activity;
    private BasePresenter listener;
    private SPRecycleView recycleView;
    private PTRLayoutView refreshLayout;
    private VinHistoryAdapter adapter;
    private Dialog loadingDialog;

    /**
     * One-based page index that onLoadMore increments before sending and handleNextPage decrements
     * on a failed load.
     */
    private int page = 1;

    public VinHistoryPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public VinHistoryPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public VinHistoryPresenter setRecycleView(SPRecycleView recycleView) {
        this.recycleView = recycleView;
        return this;
    }

    public VinHistoryPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (null != listener)
            listener = null;
    }

    /**
     * Must run before showFirstPage or any pull gesture, since the handlers write into this
     * adapter and refresh layout.
     */
    public void init() {
        adapter = new VinHistoryAdapter();
        adapter.setListener(new VinHistoryItemClickListener());
        recycleView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {
                // A refresh always restarts from page 1, so the first-page handler replaces the
                // list instead of appending.
                page = 1;
                loadPage();
            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Incrementing first makes loadNextPage request the next number, for example from
                // page 2 it asks for page 3.
                page++;
                loadNextPage();
            }
        });
    }

    /**
     * Only this entry point opens the loading dialog, while pull-to-refresh relies on the refresh
     * layout's own indicator.
     */
    public void showFirstPage() {
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        loadPage();
    }

    /**
     * This request and loadNextPage send the same body and differ only in the requester method, so
     * the handler is selected by the event id the requester reports.
     */
    private void loadPage() {
        RequestParams params = new RequestParams();
        String url = "https://app.repair-service.example:10089/v1/User/GetVinRecord";
        RequestParams getVinRecordRequest = (RequestParams) RequestBuilder.buildRequest(params, url, "number", page);
        FormDataHolder holder = RequestPacker.pack(getVinRecordRequest);

        AdminListRequester.getInstance().fetchAdminList(holder, new HistoryCallback());
    }

    private void loadNextPage() {
        RequestParams params = new RequestParams();
        String url = "https://app.repair-service.example:10089/v1/User/GetVinRecord";
        RequestParams getVinRecordRequest = (RequestParams) RequestBuilder.buildRequest(params, url, "number", page);
        FormDataHolder holder = RequestPacker.pack(getVinRecordRequest);

        AdminListRequester.getInstance().saveAdminList(holder, new HistoryCallback());
    }

    private void sendAction() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private class HistoryCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int id, int code, Object data) {
            switch (id) {
                case 700:   // first page
                    handleFirstPage(code, data);
                    break;
                case 701:
                    handleNextPage(code, data);
                    break;
            }
        }

        private void handleFirstPage(int code, Object res) {
            // The dismiss runs on every first-page reply, including pull refreshes, where the
            // field may still hold an earlier dialog.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                // The failure paths report state 1 to the refresh layout, success reports 0 and an
                // empty result reports 2.
                refreshLayout.refreshState(1);
                return;
            }

            String content = (String) res;
            VinHistoryModel model = gson.fromJson(content, VinHistoryModel.class);
            boolean success = (model.getState() == 1);
            // Because of the short-circuit, getMsg is only read when state is 1.
            boolean hasData = success && (model.getMsg().size() != 0);
            if (success && hasData) {
                adapter.setItems(model.getMsg());
                refreshLayout.refreshState(0);
                // With page_count 3, page 1 sets hasMore to true and page 3 sets it to false, and
                // a page_count of 0 or less also gives false.
                boolean noMoreData = (model.getPage_count() <= page);
                if (noMoreData)
                    recycleView.hasMore = false;
                else
                    recycleView.hasMore = true;
            } else {
                // An empty first page clears the previous adapter items and shows the data_empty
                // message.
                boolean success_empty = (success && !hasData);
                if (success_empty) {
                    // Passing the empty list clears whatever the adapter held from an earlier
                    // refresh.
                    adapter.setItems(model.getMsg());
                    refreshLayout.refreshState(2);
                    LoadingDialogs.showMessage(R.string.data_empty);
                } else {
                    boolean needSignIn = (model.getState() == 2);
                    if (needSignIn) {
                        refreshLayout.refreshState(1);
                        sendAction();
                    } else {
                        refreshLayout.refreshState(1);
                        String msg = model.getError();
                        LoadingDialogs.showMessage(msg);
                    }
                }
            }
        }

        private void handleNextPage(int code, Object res) {
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                refreshLayout.loadMoreState(1);
                // Rolling back undoes the increment from onLoadMore, so after a failure at page 3
                // the next load-more asks for page 3 again.
                page--;
                return;
            }

            String content = (String) res;
            VinHistoryModel model = gson.fromJson(content, VinHistoryModel.class);
            boolean success = (model.getState() == 1);
            boolean hasData = success && (model.getMsg().size() != 0);
            if (success && hasData) {
                adapter.addItems(model.getMsg());
                refreshLayout.loadMoreState(0);
                boolean noMoreData = (model.getPage_count() <= page);
                // This path can only clear hasMore, because the first-page handler is the only
                // place that sets it to true.
                if (noMoreData)
                    recycleView.hasMore = false;
            } else {
                boolean success_empty = (success && !hasData);
                if (success_empty) {
                    // An empty successful page keeps the incremented page number, unlike the
                    // failure paths below.
                    refreshLayout.loadMoreState(2);
                } else {
                    // Only sign-in and error replies undo the increment, while network errors roll
                    // it back in the earlier branch.
                    page--;
                    boolean needSignIn = (model.getState() == 2);
                    if (needSignIn) {
                        refreshLayout.loadMoreState(1);
                        sendAction();
                    } else {
                        refreshLayout.loadMoreState(1);
                        String msg = model.getError();
                        LoadingDialogs.showMessage(msg);
                    }
                }
            }
        }
    }

    private class VinHistoryItemClickListener implements ValueListener {
        @Override
        public void onValueChanged(Object obj) {
            // The adapter is expected to pass a VinHistoryResult, and any other type makes this
            // cast throw.
            VinHistoryResult result = (VinHistoryResult) obj;

            Intent intent = new Intent();
            intent.putExtra("vin", result.getVin());
            // The VIN goes back to the caller as the "vin" extra under result code 1025, and
            // finish closes the history screen.
            activity.setResult(1025, intent);
            activity.finish();
        }
    }
}
