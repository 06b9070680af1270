/*
 * Shows the account's favourite documents and removes one on request. initView builds the adapter,
 * whose click opens the details screen through the fragment and whose swipe asks the fragment for
 * a delete dialog with that document's id; loadFirstPage fills the list with page 1 only;
 * removeCollection deletes a favourite on the server and then drops the adapter's selected row.
 * All replies share one Gson and the same failure handling: a network failure shows a message,
 * state 2 sends the app's action broadcast, and other failing states show the server's error text.
 */
package com.jallenix.cloudmaster.presenter.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.adapter.CollectAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.fragment.DocumentCollectFragment;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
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
 * The account's favourite documents: a row opens the document, its delete button asks the
 * fragment to confirm, then the favourite is removed.
 */
public class DocumentCollectPresenter implements BasePresenter {

    private Activity activity;
    /**
     * Used both to start activities and to show the delete confirmation, so it must be set before
     * rows are tapped or swiped.
     */
    private DocumentCollectFragment navigator;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private BasePresenter listener;
    private CollectAdapter adapter;
    /**
     * One Gson reused by every reply handler of this presenter.
     */
    private Gson gson = new Gson();

    public DocumentCollectPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DocumentCollectPresenter setNavigator(DocumentCollectFragment navigator) {
        this.navigator = navigator;
        return this;
    }

    public DocumentCollectPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public DocumentCollectPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public DocumentCollectPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        listener = null;
    }

    /**
     * Needs activity, navigator and recyclerView set; the activity serves only as the intent's
     * context while the fragment starts it.
     */
    public void initView() {
        adapter = new CollectAdapter();
        adapter.setListener(new ViewHolderEventListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, Object data) {
                Intent intent = new Intent(activity, CloudDocumentDetailsActivity.class);
                intent.putExtra("documentId", ((CloudDocumentDetailsResult) data).getDocument_id());
                navigator.startActivity(intent);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, Object data) {
            }

            @Override
            public void onItemSwipe(RecyclerView.ViewHolder holder, Object data) {
                // Only opens the fragment's confirmation; nothing is deleted here, removal happens
                // in removeCollection.
                navigator.showDeleteDialog(((CloudDocumentDetailsResult) data).getDocument_id());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Always asks for page number 1; a successful reply replaces the adapter's rows.
     */
    public void loadFirstPage() {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.service.example:10090/v1/user/GetCollectionDocuments", "number", 1)), new IndexedEventListener() {
            @Override
            public void onItemEvent(int id, int code, Object data) {
                if (code == -100) {
                    LoadingDialogs.showMessage(R.string.network_request_error);
                    return;
                }
                CloudDocumentQueryModel model = gson.fromJson((String) data, CloudDocumentQueryModel.class);
                if (model.getState() == 1)
                    adapter.setDocuments(model.getMsg());
                else
                    handleError(model.getState(), model.getError());
            }
        });
    }

    /**
     * The id is sent as doc_id; any failure leaves the list unchanged.
     */
    public void removeCollection(String id) {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.service.example:10090/v1/user/DelCollectionDocuments", "doc_id", id)), new IndexedEventListener() {
            @Override
            public void onItemEvent(int eventId, int code, Object data) {
                if (code == -100) {
                    LoadingDialogs.showMessage(R.string.network_request_error);
                    return;
                }
                PublicServiceResult model = gson.fromJson((String) data, PublicServiceResult.class);
                // The adapter removes its selected row rather than the row matching id, so that
                // selection must still point at the confirmed document when the reply arrives.
                if (model.getState() == 1)
                    adapter.removeSelected();
                else
                    handleError(model.getState(), model.getError());
            }
        });
    }

    /**
     * State 2 sends the app's action broadcast; every other failing state shows the server's error
     * text.
     */
    private void handleError(int state, String error) {
        if (state == 2)
            activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
        else
            LoadingDialogs.showMessage(error);
    }
}
