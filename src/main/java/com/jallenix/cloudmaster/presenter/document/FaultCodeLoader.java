/*
 * Queries the server for a fault code and shows the matching entries, one row per car; the first
 * entry is displayed at once and a tapped row is displayed in its place. The activity must be a
 * DocumentFaultCodeActivity, since both the reply handler and the row listener cast to it to call
 * showResult. Call build before queryFaultCode, because the reply handler writes into the adapter
 * that build creates.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.DocumentFaultCodeActivity;
import com.jallenix.cloudmaster.adapter.FaultCodeAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.docment.CloudDocumentFaultCodeModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Looks a fault code up: one entry per car it applies to. The cars fill the list, the first entry
 * (or a tapped car's) is shown, and null when nothing was found.
 */
public class FaultCodeLoader implements BasePresenter {

    private Activity activity;
    private SwipeRecyclerView recyclerView;
    private BasePresenter callback;
    private FaultCodeAdapter adapter;

    public FaultCodeLoader setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FaultCodeLoader setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public FaultCodeLoader setCallback(BasePresenter callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Needs the activity and recycler view set; tapping a row passes that row's entry to
     * showResult.
     */
    public void build() {
        adapter = new FaultCodeAdapter();
        adapter.setListener(new ItemBindListener() {
            @Override
            public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
                ((DocumentFaultCodeActivity) activity).showResult((BaseResultInterFace) data);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void release() {
        callback = null;
    }

    public void queryFaultCode(String faultCode) {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.service.example:10090/v1/User/GetFaultCode", "code", faultCode)), new IndexedEventListener() {
            @Override
            public void onItemEvent(int id, int code, Object data) {
                // A network failure only shows a message; the list and the shown result stay as
                // they were.
                if (code == -100) {
                    LoadingDialogs.showMessage(R.string.network_request_error);
                    return;
                }
                // The reply body arrives as a JSON string and is parsed with a fresh Gson into the
                // fault-code model.
                CloudDocumentFaultCodeModel model = new Gson().fromJson((String) data, CloudDocumentFaultCodeModel.class);
                if (model.getState() == 1) {
                    // A null or empty list counts as not found: the adapter keeps its previous
                    // rows and showResult receives null.
                    boolean found = model.getMsg() != null && model.getMsg().size() != 0;
                    if (found)
                        adapter.setFaultCodes(model.getMsg());
                    ((DocumentFaultCodeActivity) activity).showResult(found ? model.getMsg().get(0) : null);
                } else if (model.getState() == 2) {
                    // State 2 sends the app's action broadcast; any other non-1 state shows the
                    // server's error text.
                    activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
                } else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        });
    }
}
