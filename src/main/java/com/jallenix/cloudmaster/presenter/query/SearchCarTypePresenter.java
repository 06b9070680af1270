/*
 * Loads the car types of a brand and, on demand, the years of one type, showing the years as the
 * expanded children of that type's row. build must follow setItemListener and precede any load,
 * because both replies write into the adapter it creates. The two requests share one callback
 * class, and the group it is built with tells whether the reply holds types (-1) or years for that
 * row. A years reply collapses every open row before expanding the requested one, so only that row
 * is left open.
 */
package com.jallenix.cloudmaster.presenter.query;

import android.app.Activity;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.IndexedItemListener;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeModel;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeYearsModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.search.adapter.SearchCarTypeAdapter;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Car types of one brand (GetSubSeries) and the years of a tapped type (GetCar), shown under that
 * type. Taps on a type or year go to the item listener.
 */
public class SearchCarTypePresenter implements BasePresenter {

    private Activity activity;
    private SwipeRecyclerView recyclerView;
    private IndexedItemListener itemListener;
    private BasePresenter listener;
    private SearchCarTypeAdapter adapter;
    /**
     * A single Gson instance parses both the type replies and the year replies.
     */
    private Gson gson = new Gson();

    public SearchCarTypePresenter attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SearchCarTypePresenter setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public SearchCarTypePresenter setItemListener(IndexedItemListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public SearchCarTypePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
        adapter = new SearchCarTypeAdapter();
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void release() {
        listener = null;
    }

    public void setSelection(int position) {
        // The selected group index is passed straight to the adapter without any range check here.
        adapter.setSelectedGroup(position);
    }

    /**
     * The brand id is sent as a string with an empty series_id, and the callback gets -1 so the
     * reply is read as car types.
     */
    public void loadCarTypes(int brandId) {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.service.example:10089/v1/User/GetSubSeries", "brand_id", brandId + "", "series_id", "")),
                new CarTypeCallback(-1));
    }

    /**
     * group is the adapter row to expand, and subSeriesId is sent as a string; for example,
     * loadYears(2, 57) sends sub_series_id "57" and expands row 2 on success.
     */
    public void loadYears(int group, int subSeriesId) {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.service.example:10089/v1/User/GetCar", "sub_series_id", subSeriesId + "")),
                new CarTypeCallback(group));
    }

    /**
     * group -1 answers the car types, any other the years of that group.
     */
    private class CarTypeCallback implements IndexedEventListener {
        /**
         * Fixed when the request is made, so each reply knows which row it belongs to even when
         * several requests are outstanding.
         */
        private int group;

        CarTypeCallback(int group) {
            this.group = group;
        }

        @Override
        public void onItemEvent(int id, int code, Object data) {
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            // -1 marks a type reply; every other value is a row index whose years were requested.
            if (group == -1) {
                SearchBrandCarTypeModel model = gson.fromJson((String) data, SearchBrandCarTypeModel.class);
                if (model.getState() == 1)
                    adapter.setCarTypes(model.getMsg());
                else
                    handleError(model.getState(), model.getError());
            } else {
                SearchBrandCarTypeYearsModel model = gson.fromJson((String) data, SearchBrandCarTypeYearsModel.class);
                if (model.getState() == 1) {
                    // The years are set first, so the row shows the new children when it is
                    // expanded below.
                    adapter.setYears(model.getMsg());
                    // Every parent row is checked, and each expanded one is closed; for example,
                    // if row 0 is open and group is 2, row 0 closes and row 2 opens.
                    for (int i = 0; i < adapter.parentItemCount(); i++) {
                        if (adapter.isExpanded(i))
                            adapter.collapseParent(i);
                    }
                    // group is used directly as the parent index, so it must be a valid row from
                    // the current type list.
                    adapter.expandParent(group);
                } else {
                    handleError(model.getState(), model.getError());
                }
            }
        }

        /**
         * Called only for states other than 1: state 2 sends the app broadcast, and any other
         * state shows the server's error text.
         */
        private void handleError(int state, String error) {
            if (state == 2)
                activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
            else
                LoadingDialogs.showMessage(error);
        }
    }
}
