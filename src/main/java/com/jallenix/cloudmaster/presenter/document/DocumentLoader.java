/*
 * Fills a pull-to-refresh list with pages of documents requested by brand id and id, and opens a
 * document's details screen when a row is tapped. All setters must be called before init, which
 * builds the adapter and wires the refresh and load-more gestures; refresh then loads page 1. The
 * page counter is the shared state: refresh resets it to 1, load-more raises it, and load reads it
 * both to build the request and, in the reply, to decide whether rows replace or extend the list
 * and which of the layout's two states is reported.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.adapter.SearchDocumentAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentQueryModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Paged documents of one brand (or series) and one document type; a row opens its details.
 */
public class DocumentLoader implements BasePresenter {

    private Activity activity;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private SearchDocumentAdapter adapter;
    private int brandId;
    private int id;
    /**
     * Read again when the reply arrives, so a reply is treated as the first page only if page is
     * still 1 at that moment.
     */
    private int page = 1;

    public DocumentLoader setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DocumentLoader setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public DocumentLoader setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public DocumentLoader setBrandId(int brandId) {
        this.brandId = brandId;
        return this;
    }

    public DocumentLoader setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Requires activity, refreshLayout and recyclerView to be set; the details screen gets the
     * tapped row's document id as the documentId extra.
     */
    public void init() {
        adapter = new SearchDocumentAdapter();
        adapter.setClickListener(new ItemBindListener() {
            @Override
            public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
                Intent intent = new Intent(activity, CloudDocumentDetailsActivity.class);
                intent.putExtra("documentId", ((CloudDocumentDetailsResult) data).getDocument_id());
                activity.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {
                refresh();
            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // The page is raised before loading; a failed network request lowers it again, so
                // the next load-more asks for the same page: page 3 fails, page drops back to 2,
                // and the next gesture asks for 3 again.
                page++;
                load();
            }
        });
    }

    public void refresh() {
        page = 1;
        load();
    }

    /**
     * Holds nothing beyond the screen's own views.
     */
    @Override
    public void release() {
    }

    private void load() {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.cloudservice.example:10090/v2/User/GetDocumentsByBrand",
                "brand_id", brandId, "id", id, "number", page)), new IndexedEventListener() {
            @Override
            public void onItemEvent(int eventId, int code, Object data) {
                // The first page replaces the adapter's rows and reports through refreshState; any
                // later page appends and reports through loadMoreState.
                boolean first = page == 1;
                if (code == -100) {
                    LoadingDialogs.showMessage(R.string.network_request_error);
                    if (!first)
                        page--;
                    finish(first, 1);
                    return;
                }
                CloudDocumentQueryModel model = new Gson().fromJson((String) data, CloudDocumentQueryModel.class);
                if (model.getState() == 1) {
                    if (first)
                        adapter.setDocuments(model.getMsg());
                    else
                        adapter.addDocuments(model.getMsg());
                    // More pages exist while the server's page count exceeds the page just loaded:
                    // with a page count of 5, loading page 5 turns hasMore off.
                    recyclerView.hasMore = model.getPage_count() > page;
                    // Reports 0 when rows arrived and 2 when the page came back empty; both
                    // failure paths report 1.
                    finish(first, model.getMsg().size() == 0 ? 2 : 0);
                } else {
                    finish(first, 1);
                    // State 2 sends the app's action broadcast instead of showing the server's
                    // error text.
                    if (model.getState() == 2)
                        activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
                    else
                        LoadingDialogs.showMessage(model.getError());
                }
            }
        });
    }

    /**
     * Routes the state to the gesture that started the request: refresh for page 1, load-more for
     * any later page.
     */
    private void finish(boolean first, int state) {
        if (first)
            refreshLayout.refreshState(state);
        else
            refreshLayout.loadMoreState(state);
    }
}
