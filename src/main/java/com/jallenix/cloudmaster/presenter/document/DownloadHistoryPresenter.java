/*
 * Shows the user's download history as a paged list and opens a document's details when an item is
 * bound. start must run first to inflate the footer, hook up the load-more listener and attach the
 * adapter; loadFirstPage then fetches the current page. Both requests go to the same endpoint with
 * the page number as number. The first page goes through SectionOpener's loadSection with a
 * loading dialog, and later pages through loadChapter without one. The shared page counter moves
 * forward before each load-more and back on failure, and the server's page_count decides when the
 * footer appears and load-more stops.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.adapter.DownloadHistoryAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDownloadHistoryModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.document.SectionOpener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class DownloadHistoryPresenter implements BasePresenter{

    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private Activity activity;
    /**
     * Fragment that launches the details screen when an item is bound.
     */
    private BaseLazyFragment intentLauncher;
    private BasePresenter presenter;

    /**
     * Footer added under the list once no pages remain. It is inflated once in start.
     */
    private View footerView;
    private Dialog loadingDialog;
    private DownloadHistoryAdapter adapter;

    private Gson gson = new Gson();
    /**
     * Page number sent with each request. It starts at 1 and holds the last loaded page, or the
     * page being loaded during a load-more.
     */
    private int page = 1;

    public DownloadHistoryPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DownloadHistoryPresenter setIntentLauncher(BaseLazyFragment intentLauncher) {
        this.intentLauncher = intentLauncher;
        return this;
    }

    public DownloadHistoryPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public DownloadHistoryPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public DownloadHistoryPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void detach() {
        if (presenter != null){
            presenter = null;
        }
    }

    /**
     * All three steps must finish before loadFirstPage, because its handler uses the adapter, the
     * footer and the list.
     */
    public void start(){
        createFooterView();
        setupRefreshListener();
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new DownloadHistoryAdapter();
        adapter.setListener(new DocumentClickListener());
        recyclerView.setAdapter(adapter);
    }

    public void loadFirstPage(){
        requestFirstPage();
    }

    private void createFooterView(){
        footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
    }

    private void setupRefreshListener(){
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onLoadMore(PTRLayoutView view) {
                // The counter is raised before the request so that it asks for the next page. The
                // load-more handler lowers it again when that page fails.
                page++;
                requestNextPage();
            }

            // Pull-to-refresh does nothing here; only load-more is handled.
            @Override
            public void onRefresh(PTRLayoutView view) {
            }
        });
    }

    // Sends the app-wide action broadcast when the server answers with state 2
    private void sendBroadcastAction(){
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    /**
     * Sends the current page, normally 1, and shows a loading dialog that the first-page handler
     * dismisses.
     */
    private void requestFirstPage(){
        FormDataHolder dataHolder = RequestPacker.pack
                (RequestBuilder.buildRequest
                        (new RequestParams(), "https://app.service.example:10090/v2/User/GetDownloadHistory", "number",page));

        loadingDialog = LoadingDialogs.createLoadingDialog(activity,"正在加载...",false,false,true).show();

        SectionOpener.getInstance().loadSection(dataHolder,new DownloadHistoryCallback());
    }

    /**
     * Same request as requestFirstPage, but with no dialog and through loadChapter, so its result
     * arrives under the load-more event.
     */
    private void requestNextPage(){
        FormDataHolder dataHolder = RequestPacker.pack
                (RequestBuilder.buildRequest
                        (new RequestParams(), "https://app.service.example:10090/v2/User/GetDownloadHistory", "number",page));

        SectionOpener.getInstance().loadChapter(dataHolder,new DownloadHistoryCallback());
    }

    private class DownloadHistoryCallback implements IndexedEventListener{

        @Override
        public void onItemEvent(int event, int code, Object data) {
            switch (event){
                // 300: first page, 301: next page
                case 300:
                    handleFirstPage(code,data);
                    break;
                case 301:
                    handleLoadMore(code,data);
                    break;
                default:
                    break;
            }
        }

        private void handleFirstPage(int code, Object data) {
            // Dismissed before the code check, so the dialog also closes when the request fails.
            DialogDismisser.dismissDelayed(loadingDialog);

            // -100 marks a failed request
            if (code == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) data;
            CloudDocumentDownloadHistoryModel documentDownloadHistoryModel =
                    gson.fromJson(result, CloudDocumentDownloadHistoryModel.class);

            // A successful answer with items replaces the list. With page_count 1 and page 1, the
            // footer is added at once; with page_count 3, load-more is turned on for the later
            // pages.
            if (documentDownloadHistoryModel.getState() == 1
                    &&documentDownloadHistoryModel.getMsg().size() != 0){
                adapter.setDocuments(documentDownloadHistoryModel.getMsg());

                if (documentDownloadHistoryModel.getPage_count() <= page){
                    recyclerView.addFooterView(footerView);
                }else {
                    recyclerView.loadMoreEnabled = true;
                }

            }else if (documentDownloadHistoryModel.getState() == 1
                    && documentDownloadHistoryModel.getMsg().size() == 0){
                LoadingDialogs.showToast(R.string.data_empty);
            }else if (documentDownloadHistoryModel.getState() == 2){
                sendBroadcastAction();
            }else {
                LoadingDialogs.showMessage(documentDownloadHistoryModel.getError());
            }
        }

        private void handleLoadMore(int code, Object data) {
            // Load-more result codes: 0 success, 1 error, 2 no more data
            if (code == -100){
                // Undoes the increment from onLoadMore so that the next pull asks for the same
                // page again.
                page--;
                refreshLayout.loadMoreFinish(1);
                return;
            }
            String result = (String) data;
            CloudDocumentDownloadHistoryModel documentDownloadHistoryModel =
                    gson.fromJson(result, CloudDocumentDownloadHistoryModel.class);

            if (documentDownloadHistoryModel.getState() == 1
                    && documentDownloadHistoryModel.getMsg().size() != 0){
                adapter.appendDocuments(documentDownloadHistoryModel.getMsg());
                refreshLayout.loadMoreFinish(0);
                // Trace with page_count 3: pulling from page 1 loads page 2, and 3 <= 2 is false,
                // so load-more stays on. The next pull loads page 3, where 3 <= 3 holds, so
                // load-more is turned off and the footer is added.
                if (documentDownloadHistoryModel.getPage_count() <= page){
                    recyclerView.loadMoreEnabled = false;
                    recyclerView.addFooterView(footerView);
                }

            }else if (documentDownloadHistoryModel.getState() == 1
                    && documentDownloadHistoryModel.getMsg().size() == 0){
                // An empty page ends paging and keeps the raised page number, unlike the failure
                // branches below.
                refreshLayout.loadMoreFinish(2);
                recyclerView.loadMoreEnabled = false;
                recyclerView.addFooterView(footerView);
            }else if (documentDownloadHistoryModel.getState() == 2){
                // A state-2 answer counts as a failed load, so the page is stepped back before the
                // broadcast is sent.
                page--;
                refreshLayout.loadMoreFinish(1);
                sendBroadcastAction();
            }else {
                page--;
                refreshLayout.loadMoreFinish(1);
                LoadingDialogs.showMessage(documentDownloadHistoryModel.getError());
            }

        }
    }

    /**
     * Each onItemBind call from the adapter starts CloudDocumentDetailsActivity through the
     * fragment, passing the bound item's document id as documentId.
     */
    private class DocumentClickListener implements ItemBindListener{

        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
            // The adapter must pass a CloudDocumentDetailsResult here, or the cast throws.
            CloudDocumentDetailsResult result = (CloudDocumentDetailsResult) data;
            Intent intent = new Intent(activity, CloudDocumentDetailsActivity.class);
            intent.putExtra("documentId", result.getDocument_id());
            intentLauncher.launchActivity(intent);
        }
    }
}
