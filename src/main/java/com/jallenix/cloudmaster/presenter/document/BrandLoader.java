/*
 * setActivity, setRecyclerView and setItemListener configure it, then build (or init) creates a
 * brand adapter and a series adapter that share the one item listener. loadBrands (or load) sends
 * type and id to GetBrandSeries through Requester with a BrandCallback that remembers the type.
 * The callback parses the answer by that type, fills the matching adapter and sets it on the
 * recycler, so the list shows whichever answer came last. The other alias setters and destroy only
 * forward to their counterpart. The callback presenter is only stored and cleared.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.DocumentPickerBrandActivity;
import com.jallenix.cloudmaster.adapter.BrandAdapter;
import com.jallenix.cloudmaster.adapter.SeriesAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.search.BrandV2Model;
import com.jallenix.cloudmaster.model.search.SeriesV2Model;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Brands ("brand", 0) or the series of one brand ("series", brand id) for the document pickers.
 * Brands also go to DocumentPickerBrandActivity.onBrandsLoaded for its index bar.
 */
public class BrandLoader implements BasePresenter {

    private Activity activity;
    private SwipeRecyclerView recyclerView;
    private ItemBindListener itemListener;
    private BasePresenter callback;
    private BrandAdapter brandAdapter;
    private SeriesAdapter seriesAdapter;

    public BrandLoader setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BrandLoader setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public BrandLoader setItemListener(ItemBindListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public BrandLoader setItemClickListener(ItemBindListener itemListener) {
        return setItemListener(itemListener);
    }

    public BrandLoader setCallback(BasePresenter callback) {
        this.callback = callback;
        return this;
    }

    public BrandLoader setListener(BasePresenter callback) {
        return setCallback(callback);
    }

    /**
     * Must run before any answer arrives, because the callback calls setBrands or setSeries on
     * these adapters.
     */
    public void build() {
        brandAdapter = new BrandAdapter();
        brandAdapter.setListener(itemListener);
        seriesAdapter = new SeriesAdapter();
        seriesAdapter.setListener(itemListener);
    }

    public void init() {
        build();
    }

    /**
     * loadBrands("series", 12) sends type series and id 12, and makes a callback that parses a
     * SeriesV2Model.
     */
    public void loadBrands(String type, int id) {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.service.example:10089/v2/User/GetBrandSeries", "type", type, "id", id)),
                new BrandCallback(type));
    }

    public void load(String type, int id) {
        loadBrands(type, id);
    }

    @Override
    public void release() {
        callback = null;
    }

    public void destroy() {
        release();
    }

    private class BrandCallback implements IndexedEventListener {
        /**
         * Kept per request, so overlapping brand and series requests each parse their own answer.
         */
        private String type;

        BrandCallback(String type) {
            this.type = type;
        }

        @Override
        public void onItemEvent(int id, int code, Object data) {
            // There is no event number check here, so every event from Requester reaches this
            // method.
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            // Only the exact text "brand" picks brand parsing; any other type is read as series.
            if (type.equals("brand")) {
                BrandV2Model model = new Gson().fromJson((String) data, BrandV2Model.class);
                if (model.getState() == 1) {
                    brandAdapter.setBrands(model.getMsg());
                    // When type is brand, activity must be a DocumentPickerBrandActivity, since it
                    // is cast to one to receive the model.
                    recyclerView.setAdapter(brandAdapter);
                    ((DocumentPickerBrandActivity) activity).onBrandsLoaded(model);
                } else {
                    handleError(model.getState(), model.getError());
                }
            } else {
                SeriesV2Model model = new Gson().fromJson((String) data, SeriesV2Model.class);
                if (model.getState() == 1) {
                    seriesAdapter.setSeries(model.getMsg());
                    recyclerView.setAdapter(seriesAdapter);
                } else {
                    handleError(model.getState(), model.getError());
                }
            }
        }

        /**
         * Shared by both types: state 2 broadcasts the app action, and any other failed state
         * shows the server's error.
         */
        private void handleError(int state, String error) {
            if (state == 2)
                activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
            else
                LoadingDialogs.showMessage(error);
        }
    }
}
