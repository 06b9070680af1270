/*
 * Shows the user's download history as a paged list and opens a tapped document's details. After
 * the setters, init creates the footer, binds the load-more callback and attaches the adapter;
 * reload then requests the current page with a loading dialog. Each load-more increments page and
 * requests that page. HistoryResponseHandler handles target 304 by replacing the adapter's items
 * and target 305 by appending to them. page is stepped back whenever a next-page response fails,
 * has state 2, or reports an error. The footer marks the end of the list, and canLoadMore is
 * switched on only while pages remain.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.DownloadHistoryAdapter2;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.document.SectionOpener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDownloadHistoryModel;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class DownloadHistoryPresenter2 implements BasePresenter{

    private Activity activity;
    private BasePresenter listener;
    /**
     * Used instead of the activity to start the details screen.
     */
    private BaseLazyFragment navigator;
    private Gson gson = new Gson();
    private Dialog loadingDialog;
    private DownloadHistoryAdapter2 adapter;
    private SPRecycleView recyclerView;
    private PTRLayoutView refreshLayout;
    private View footerView ;

    /**
     * A 1-based page number sent as "number". Load-more raises it, and a failed next-page response
     * lowers it again.
     */
    private int page = 1;

    public DownloadHistoryPresenter2 setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DownloadHistoryPresenter2 setNavigator(BaseLazyFragment navigator) {
        this.navigator = navigator;
        return this;
    }

    public DownloadHistoryPresenter2 setRefreshLayout(PTRLayoutView refreshLayout){
        this.refreshLayout = refreshLayout;
        return this;
    }

    public DownloadHistoryPresenter2 setRecyclerView(SPRecycleView recyclerView){
        this.recyclerView = recyclerView;
        return this;
    }

    public DownloadHistoryPresenter2 setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Needs setRefreshLayout and setRecyclerView first. The footer and adapter it creates are used
     * by the response handlers.
     */
    public void init(){
        createFooterView();
        bindRefreshListener();
        adapter = new DownloadHistoryAdapter2();
        adapter.setListener(new HistoryItemClickListener());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the current value of page, which is 1 only until a load-more has advanced it.
     */
    public void reload(){
        loadHistory();
    }

    private void createFooterView(){
        footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
    }

    private void bindRefreshListener() {
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {
            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // The increment must come before loadNextPage, which reads page; from page 1 this
                // requests number 2.
                page++;
                loadNextPage();
            }
        });
    }

    private void sendRefreshBroadcast(){
        Intent receiverIntent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(receiverIntent);
    }

    private void loadHistory(){
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10090/v2/User/DownloadHistory",
                "number", page));
        // The dialog is shown only for this request; next-page loads rely on the refresh layout's
        // own indicator.
        loadingDialog = LoadingDialogs.create(activity,"正在加载...",false,false,true).show();
        SectionOpener.getInstance().loadGlossary(holder, new HistoryResponseHandler());
    }

    private void loadNextPage(){
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10090/v2/User/DownloadHistory",
                "number", page));
        // Uses loadAbstract rather than loadGlossary, and results arrive in
        // handleMoreHistoryResult.
        SectionOpener.getInstance().loadAbstract(holder, new HistoryResponseHandler());
    }

    private class HistoryResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int target, int event, Object object) {
            // target: 304 first page, 305 next page
            switch (target){
                case 304:
                    handleHistoryResult(event,object);
                    break;
                case 305:
                    handleMoreHistoryResult(event,object);
                    break;
                default:
                    break;
            }
        }

        private void handleHistoryResult(int event,Object object){
            DialogDismisser.dismissDelayed(loadingDialog);
            if(event == -100){
                LoadingDialogs.showMessage(R.string.network_request_error);
            }else{
                String jsonString = (String)object;
                CloudDocumentDownloadHistoryModel model = gson.fromJson(jsonString,CloudDocumentDownloadHistoryModel.class);
                if(model.getState() == 1 && model.getMsg().size() != 0){
                    // setDocuments replaces the list here, unlike addDocuments on later pages.
                    adapter.setDocuments(model.getMsg());
                    // For example, with page 1 and page_count 1, the footer is added at once. With
                    // page_count 3, canLoadMore is turned on so load-more can fire.
                    if(model.getPage_count() <= page){
                        recyclerView.addFooterView(footerView);
                    }else{
                        recyclerView.canLoadMore = true;
                    }
                }else if(model.getState() == 1 && model.getMsg().size() == 0){
                    LoadingDialogs.showMessage(R.string.data_empty);
                }else if(model.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }

        private void handleMoreHistoryResult(int event,Object object){
            if(event == -100){
                // Stepping back makes the next load-more ask for the same page. Code 1 is the same
                // finish code used for state 2 and error responses.
                page--;
                refreshLayout.loadMoreFinish(1);
            }else{
                String jsonString = (String)object;
                CloudDocumentDownloadHistoryModel model = gson.fromJson(jsonString,CloudDocumentDownloadHistoryModel.class);
                if(model.getState() == 1 && model.getMsg().size() != 0){
                    adapter.addDocuments(model.getMsg());
                    // Code 0 ends the load-more indicator after data has been appended.
                    refreshLayout.loadMoreFinish(0);
                    // Reaching the last page disables further loading and shows the footer.
                    if(model.getPage_count() <= page){
                        recyclerView.canLoadMore = false;
                        recyclerView.addFooterView(footerView);
                    }
                }else if(model.getState() == 1 && model.getMsg().size() == 0){
                    // An empty page ends loading with code 2 and does not step page back.
                    refreshLayout.loadMoreFinish(2);
                    recyclerView.canLoadMore = false;
                    recyclerView.addFooterView(footerView);
                }else if(model.getState() == 2){
                    page--;
                    refreshLayout.loadMoreFinish(1);
                    sendRefreshBroadcast();
                }else {
                    page--;
                    refreshLayout.loadMoreFinish(1);
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }
    }

    private class HistoryItemClickListener implements ItemBindListener {

        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object object) {
            // The adapter passes a CloudDocumentDetailsResult. Only its document id is passed on
            // under "documentId", and the activity is started from the navigator fragment.
            CloudDocumentDetailsResult model = (CloudDocumentDetailsResult) object;
            Intent intent = new Intent(activity, CloudDocumentDetailsActivity.class);
            intent.putExtra("documentId",model.getDocument_id());
            navigator.startActivity(intent);
        }
    }
}
