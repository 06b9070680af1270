/*
 * Loads all brands into the brand picker list and reports them back to BrandQueryActivity. The
 * chained setters supply the activity, tap listener and list view. build must come after
 * setItemListener, since it passes that listener to the adapter when the adapter is created, and
 * before loadData, whose reply fills the adapter. Replies are handled by the inner BrandCallback,
 * which reads this presenter's adapter and activity fields.
 */
package com.jallenix.cloudmaster.presenter.query;

import android.app.Activity;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.publics.BrandQueryActivity;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.search.adapter.SearchBrandAdapter;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Loads every brand (GetAllBrand) into the brand picker; a tapped brand goes to the item listener.
 */
public class SearchBrandPresenter implements BasePresenter {

    private Activity activity;
    private ItemBindListener itemListener;
    private SwipeRecyclerView recyclerView;
    private BasePresenter listener;
    private SearchBrandAdapter adapter;

    public SearchBrandPresenter attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SearchBrandPresenter setItemListener(ItemBindListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public SearchBrandPresenter setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public SearchBrandPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
        adapter = new SearchBrandAdapter();
        // The listener is handed over once here; calling setItemListener after build only changes
        // the field and leaves the adapter's listener unchanged.
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void release() {
        listener = null;
    }

    /**
     * type and id name the list to load; the picker only asks for all brands ("brand", 0).
     */
    public void loadData(String type, int id) {
        RequestParams params = new RequestParams();
        // The request carries no parameters beyond the URL, and BrandCallback handles the reply.
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.service.example:10089/v1/User/GetAllBrand")), new BrandCallback());
    }

    /**
     * This is an inner, non-static class so it can reach the enclosing presenter's adapter and
     * activity.
     */
    private class BrandCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int id, int code, Object data) {
            // Code -100 shows a network error message and skips parsing.
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            SearchBrandSeriesModel model = new Gson().fromJson((String) data, SearchBrandSeriesModel.class);
            if (model.getState() == 1) {
                // On success the list is filled first, then the whole model goes to the activity,
                // which must be a BrandQueryActivity or the cast throws.
                adapter.setBrands(model.getMsg());
                ((BrandQueryActivity) activity).onBrandsLoaded(model);
            } else if (model.getState() == 2) {
                // State 2 only sends the app broadcast, and the list is left untouched.
                activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
            } else {
                LoadingDialogs.showMessage(model.getError());
            }
        }
    }
}
