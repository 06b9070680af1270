/*
 * Presenter for a document list fragment: it loads the user's points, the document categories and
 * a paged list of documents, and shows the documents in a SearchDocumentAdapter behind a
 * pull-to-refresh layout. The list is recommended documents, or search results when a query is
 * set. Callers wire it with the fluent setters, then call setupViews before refresh or search,
 * because both the refresh listener and search depend on the adapter it installs. Every request
 * replies through ResultHandler, which picks a handler by type code and parses the JSON with Gson.
 * The page field is shared by all paths: refresh and search reset it to 1, load-more advances it
 * before requesting, and failed load-more replies step it back.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.adapter.SearchDocumentAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.home.tab.DocumentTabFragment;
import com.jallenix.cloudmaster.model.account.AccountIntegralModel;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentQueryModel;
import com.jallenix.cloudmaster.model.docment.CloudDocumentTypeModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.request.AccountRequest;
import com.jallenix.cloudmaster.tools.document.ReportOpener;
import com.jallenix.cloudmaster.tools.document.SectionOpener;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DocumentListPresenter implements BasePresenter {

    private Activity activity;
    /**
     * Must be a DocumentTabFragment at runtime, because the points and category handlers cast it
     * to that type; it also opens the details screen on item clicks.
     */
    private BaseLazyFragment view;
    /**
     * Held only so release can drop it; nothing else in this class reads it.
     */
    private BasePresenter listener;

    private Dialog loadingDialog;
    /**
     * 1-based page index sent as the "number" parameter and compared with the reply's page_count
     * to decide whether more pages exist.
     */
    private int page = 1;
    /**
     * Search text; when null or empty, the recommended-documents request is sent instead of the
     * search request.
     */
    private String queryInfo;
    private Gson gson = new Gson();

    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private SearchDocumentAdapter adapter;

    public DocumentListPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DocumentListPresenter setView(BaseLazyFragment view) {
        this.view = view;
        return this;
    }

    public DocumentListPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public DocumentListPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public DocumentListPresenter setQueryInfo(String query) {
        this.queryInfo = query;
        return this;
    }

    public DocumentListPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) listener = null;
    }

    /**
     * 设置控件
     */
    public void setupViews() {
        // Must run after setRecyclerView and setRefreshLayout, or these calls hit null fields;
        // once the adapter exists, search stops returning early.
        this.adapter = new SearchDocumentAdapter();
        this.adapter.setClickListener(new DocumentClickListener());
        this.recyclerView.setAdapter(adapter);
        this.refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            /**
             * 下拉刷新监听
             */
            @Override
            public void onRefresh(PTRLayoutView view) {
                // Pull-to-refresh reloads all three sources from page 1 but, unlike refresh,
                // creates no new loading dialog.
                page = 1;

                loadIntegral();
                loadDocumentModules();
                loadDocuments();
            }

            /**
             * 上拉加载回调
             */
            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Advance first so the request asks for the next page; the load-more handler steps
                // page back when the request fails.
                page++;

                loadMoreDocuments();
            }
        });
    }

    public void refresh() {
        // Stored so the first-page handler can dismiss it when the list reply arrives; the points
        // and category replies do not touch it.
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true)
                .show();

        loadIntegral();
        loadDocumentModules();
        loadDocuments();
    }

    public void search(String query) {
        // Before setupViews there is no adapter, so the search is dropped silently.
        if (adapter == null) return;

        this.queryInfo = query;
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true)
                .show();

        // A new query always starts from the first page; points and categories are not reloaded.
        this.page = 1;
        loadDocuments();
    }

    /**
     * 更新积分
     */
    public void loadIntegral() {
        RequestParams params = new RequestParams();
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.cloudservice.example:10086/api/v1/CloudService/User/GetUserIntegral"));

        AccountRequest.getInstance().login(holder, new ResultHandler());
    }

    /**
     * 更新文档分类
     */
    private void loadDocumentModules() {
        RequestParams params = new RequestParams();
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.cloudservice.example:10089/v1/User/GetDocumentModules"));

        ReportOpener.getInstance().loadReport(holder, new ResultHandler());
    }

    /**
     * 初次加载
     */
    private void loadDocuments() {
        RequestParams params = new RequestParams();
        FormDataHolder holder;
        // Both branches sort by date descending and send the current page; only the search branch
        // adds query_info.
        if (!TextUtils.isEmpty(queryInfo)) { // 搜索
            holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                    "https://app.cloudservice.example:10090/v2/User/SearchDocument",
                    "number", page,
                    "date", "desc",
                    "query_info", queryInfo));
        } else { // 默认
            holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                    "https://app.cloudservice.example:10090/v2/User/RecommendedDocuments",
                    "number", page,
                    "date", "desc"));
        }

        SectionOpener.getInstance().loadSection(holder, new ResultHandler());
    }

    /**
     * 加载更多
     */
    private void loadMoreDocuments() {
        // Builds the same request as loadDocuments for the already advanced page, but sends it
        // through loadChapter instead of loadSection.
        RequestParams params = new RequestParams();
        FormDataHolder holder;
        if (!TextUtils.isEmpty(queryInfo)) { // 搜索
            holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                    "https://app.cloudservice.example:10090/v2/User/SearchDocument",
                    "number", page,
                    "date", "desc",
                    "query_info", queryInfo));
        } else { // 默认
            holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                    "https://app.cloudservice.example:10090/v2/User/RecommendedDocuments",
                    "number", page,
                    "date", "desc"));
        }

        SectionOpener.getInstance().loadChapter(holder, new ResultHandler());
    }

    private void broadcastAction() {
        // Sent by every handler in ResultHandler when a reply has state 2, in place of updating
        // the screen.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    /**
     * 结果处理器
     */
    private class ResultHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int type, int id, Object result) {
            // Type codes not listed fall through silently; the id argument is passed on as the
            // result code, where -100 selects each handler's failure path.
            switch (type) {
                // 账户积分更新结果
                case 802:
                    handleIntegral(id, result);
                    break;

                // 文档结果处理
                case 300:
                    handleDocumentQuery(id, result);
                    break;

                // 更多文档
                case 301:
                    handleMoreDocuments(id, result);
                    break;

                // 查询文档分类
                case 307:
                    handleDocumentTypes(id, result);
                    break;
            }
        }

        /**
         * 积分结果处理
         */
        private void handleIntegral(int code, Object result) {
            // A failed points request returns without a toast, leaving the shown points unchanged.
            if (code == -100) return;

            String data = (String) result;
            AccountIntegralModel model = new Gson().fromJson(data, AccountIntegralModel.class);
            // State 1 pushes the total into the fragment; any state other than 1 or 2 shows the
            // server's error text as a toast.
            if (model.getState() == 1) {
                ((DocumentTabFragment) view).setIntegral(model.getMsg().getTotal());
            } else if (model.getState() == 2) {
                broadcastAction();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleDocumentQuery(int code, Object result) {
            // Dismissed first so the dialog from refresh or search closes on every outcome,
            // including failures.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                // refreshFinish receives 0 on a non-empty success, 2 on an empty result, and 1 on
                // a network failure, state 2 or any other state.
                refreshLayout.refreshFinish(1);
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String data = (String) result;
            CloudDocumentQueryModel model = gson.fromJson(data, CloudDocumentQueryModel.class);
            if (model.getState() == 1 && model.getMsg().size() != 0) { // 结果不为空
                // The first page replaces the adapter's contents rather than appending to them.
                adapter.setData(model.getMsg());

                // Example: with page_count 3, page 1 leaves hasMore true; after two load-mores
                // page reaches 3 and the load-more handler turns it off.
                if (model.getPage_count() == page) recyclerView.hasMore = false;
                else recyclerView.hasMore = true;

                // Scroll back to the top because the list contents were replaced.
                recyclerView.getLayoutManager().scrollToPosition(0);

                refreshLayout.refreshFinish(0);
            } else if (model.getState() == 1 && model.getMsg().size() == 0) { // 结果为空
                // An empty result still clears the old rows, so results from a previous search do
                // not stay visible.
                adapter.setData(new ArrayList<>());

                LoadingDialogs.showToast(R.string.data_empty);
                refreshLayout.refreshFinish(2);
            } else if (model.getState() == 2) {
                broadcastAction();

                refreshLayout.refreshFinish(1);
            } else {
                LoadingDialogs.showToast(model.getError());
                refreshLayout.refreshFinish(1);
            }
        }

        private void handleMoreDocuments(int code, Object result) {
            // A failed load-more steps the page back and finishes the footer, with no toast.
            if (code == -100) {
                page--;
                refreshLayout.loadMoreFinish(1);
                return;
            }

            String data = (String) result;
            CloudDocumentQueryModel model = gson.fromJson(data, CloudDocumentQueryModel.class);
            if (model.getState() == 1 && model.getMsg().size() != 0) { // 结果不为空
                // Appends to what the first page loaded; this handler only ever sets hasMore to
                // false, never back to true.
                adapter.addData(model.getMsg());
                refreshLayout.loadMoreFinish(0);

                if (model.getPage_count() == page) recyclerView.hasMore = false;
            } else if (model.getState() == 1 && model.getMsg().size() == 0) { // 结果为空
                // An empty page keeps the advanced page number but stops further load-more by
                // clearing hasMore.
                refreshLayout.loadMoreFinish(2);
                recyclerView.hasMore = false;
            } else if (model.getState() == 2) {
                // Step back so the next load-more asks for the same page again.
                page--;
                refreshLayout.loadMoreFinish(1);
                broadcastAction();
            } else {
                page--;
                LoadingDialogs.showToast(model.getError());
                refreshLayout.loadMoreFinish(1);
            }
        }

        private void handleDocumentTypes(int code, Object result) {
            if (code == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) result;
            CloudDocumentTypeModel model = gson.fromJson(json, CloudDocumentTypeModel.class);
            // State 1 hands the whole model to the fragment; unlike the points handler, a network
            // failure here shows a toast.
            if (model.getState() == 1) {
                ((DocumentTabFragment) view).showDocumentTypes(model);
            } else if (model.getState() == 2) {
                broadcastAction();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }
    }

    /**
     * 文档点击事件监听器
     */
    private class DocumentClickListener implements ItemBindListener {

        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object itemData) {
            // Each item must be a CloudDocumentDetailsResult; only its document id is passed,
            // under the key "documentId", and the fragment starts the activity.
            CloudDocumentDetailsResult details = (CloudDocumentDetailsResult) itemData;
            Intent intent = new Intent(activity, CloudDocumentDetailsActivity.class);
            intent.putExtra("documentId", details.getDocument_id());
            view.openActivity(intent);
        }
    }
}
