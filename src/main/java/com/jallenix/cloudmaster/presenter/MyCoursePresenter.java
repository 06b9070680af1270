/*
 * Drives two course lists, released and bought, that share one recycler view, each with its own
 * adapter. initReleaseList or initBuyList installs the matching adapter, and switchTab then loads
 * that list. Only the bought list is paged: load-more increments page and fetches the next page.
 * Every request reports to MyCourseCallback, which picks a handler by state code; each handler
 * parses the JSON reply and fills or extends the adapter. Both adapters' listeners open the course
 * details screen through the navigator fragment.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsActivity;
import com.jallenix.cloudmaster.cloudclass.ReleaseAdapter;
import com.jallenix.cloudmaster.cloudclass.StudyAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassMyCollectListModel;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.fetch.ListFetcher;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class MyCoursePresenter implements BasePresenter {
    private Activity activity;
    private BaseLazyFragment navigator;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private Dialog loadingDialog;
    /**
     * Set by initBuyList and used by both bought-list handlers, so initBuyList must run before the
     * bought list loads.
     */
    private StudyAdapter studyAdapter;
    /**
     * Set by initReleaseList and used by handleReleaseResponse, so it must exist before the
     * release list loads.
     */
    private ReleaseAdapter releaseAdapter;
    private BasePresenter listener;

    private Gson gson = new Gson();

    /**
     * Page of the bought list sent as "number"; the release request sends no page.
     */
    private int page = 1;

    public MyCoursePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MyCoursePresenter setNavigator(BaseLazyFragment navigator) {
        this.navigator = navigator;
        return this;
    }

    public MyCoursePresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public MyCoursePresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public MyCoursePresenter setListener(BasePresenter listener) {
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
     * Installs the release adapter and its item listener but no load-more listener, so this list
     * is not paged.
     */
    public void initReleaseList() {
        releaseAdapter = new ReleaseAdapter();
        recyclerView.setAdapter(releaseAdapter);
        releaseAdapter.setListener(new MyCourseItemListener());
    }

    /**
     * Both init methods set recyclerView's adapter, so the one called last decides which list is
     * shown.
     */
    public void initBuyList() {
        studyAdapter = new StudyAdapter();
        recyclerView.setAdapter(studyAdapter);
        studyAdapter.setListener(new MyCourseClickListener());

        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Increased before the request, for example from 1 to 2, so loadMoreBuy asks for
                // number=2.
                page++;
                loadMoreBuy();
            }

            @Override
            public void onRefresh(PTRLayoutView view) {
            }
        });
    }

    /**
     * Any other target does nothing, and a null target throws NullPointerException.
     */
    public void switchTab(String target) {
        if (target.equals("release")) {
            loadReleaseList();
        } else if (target.equals("study")) {
            loadBuyList();
        }
    }

    /**************************************** 内部方法 ***************************************/

    private void sendBroadcastAction() {
        // 创建广播Intent对象
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void loadBuyList() {
        RequestParams body = new RequestParams();
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10088/v1/user/MyBuy",
                "number", page));

        // Dismissed in handleBuyResponse, which also replaces the study adapter's items.
        this.loadingDialog = LoadingDialogs.create(this.activity, "正在加载...", false, false, true).show();
        ListFetcher.getInstance().fetchSummary(data, new MyCourseCallback());
    }

    private void loadMoreBuy() {
        RequestParams body = new RequestParams();
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10088/v1/user/MyBuy",
                "number", page));
        // No loading dialog; handleBuyMoreResponse ends the load-more through
        // refreshLayout.loadMoreFinish.
        ListFetcher.getInstance().fetchMeta(data, new MyCourseCallback());
    }

    private void loadReleaseList() {
        RequestParams body = new RequestParams();
        // No key/value pairs are passed, so the map holds only the path under "native".
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10088/v1/user/MyRelease"));
        this.loadingDialog = LoadingDialogs.create(this.activity, "正在加载...", false, false, true).show();
        ListFetcher.getInstance().fetchBody(data, new MyCourseCallback());
    }

    /**************************************** 内部类 ***************************************/

    private class MyCourseItemListener implements ViewHolderEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder view, Object o) {
            CloudClassPublicResult classPublicResult = (CloudClassPublicResult) o;

            Intent intent = new Intent(activity, CloudClassDetailsActivity.class);
            intent.putExtra("classId", classPublicResult.getCourse_id());
            // Unlike the collection list, no collect extra is added.
            navigator.startActivity(intent);
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder view, Object o) {
            CloudClassPublicResult classPublicResult = (CloudClassPublicResult) o;
        }

        @Override
        public void onItemSwipe(RecyclerView.ViewHolder view, Object o) {

            CloudClassPublicResult classPublicResult = (CloudClassPublicResult) o;
        }
    }

    private class MyCourseClickListener implements ItemBindListener {

        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object object) {
            // The bought list opens details from onItemBind, the callback that the study adapter
            // is given.
            CloudClassPublicResult cloudClassPublicResult = (CloudClassPublicResult) object;

            Intent intent = new Intent(activity, CloudClassDetailsActivity.class);
            intent.putExtra("classId", cloudClassPublicResult.getCourse_id());
            navigator.startActivity(intent);
        }
    }

    /**
     * 网络请求回调，按请求类型分发处理
     */
    private class MyCourseCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int state, int msgOrCount, Object object) {
            // Any code not listed is ignored.
            switch (state) {
                case 402:
                    handleReleaseResponse(msgOrCount, object);
                    break;

                case 404:
                    handleBuyResponse(msgOrCount, object);
                    break;

                case 405:
                    handleBuyMoreResponse(msgOrCount, object);
                    break;

                case 409: {
                    handleDeleteResponse(msgOrCount, object);
                    break;
                }
            }
        }

        private void handleBuyResponse(int msgOrCount, Object object) {
            DialogDismisser.dismiss(loadingDialog);

            if (msgOrCount == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String jsonStr = (String) object;
            CloudClassMyCollectListModel myCollectListModel = gson.fromJson(jsonStr, CloudClassMyCollectListModel.class);

            if (myCollectListModel.getState() == 1 && myCollectListModel.getMsg().size() != 0) {
                studyAdapter.setItems(myCollectListModel.getMsg());

                // Load-more is only switched on here, never off: page_count 3 with page 1 sets it
                // to true, and otherwise it keeps its current value.
                if (myCollectListModel.getPage_count() > page) {
                    recyclerView.loadMoreEnabled = true;
                }
            } else if (myCollectListModel.getState() == 1 && myCollectListModel.getMsg().size() == 0) {
                // An empty first page shows the data_empty string and leaves the adapter
                // untouched.
                LoadingDialogs.showMessage(R.string.data_empty);
            } else if (myCollectListModel.getState() == 2) {
                sendBroadcastAction();
            } else {
                LoadingDialogs.showMessage(myCollectListModel.getError());
            }
        }

        private void handleBuyMoreResponse(int msgOrCount, Object object) {

            if (msgOrCount == -100) {
                refreshLayout.loadMoreFinish(1);
                return;
            }

            String jsonStr = (String) object;
            CloudClassMyCollectListModel myCollectListModel = gson.fromJson(jsonStr, CloudClassMyCollectListModel.class);

            if (myCollectListModel.getState() == 1) {
                if (myCollectListModel.getMsg().size() != 0) {
                    studyAdapter.appendItems(myCollectListModel.getMsg());
                    // loadMoreFinish is called with 0 after a page with items, with 2 on an empty
                    // page and with 1 on each failure path.
                    refreshLayout.loadMoreFinish(0);
                } else {
                    refreshLayout.loadMoreFinish(2);
                    // An empty page stops further loads; unlike the collection list, no footer is
                    // added.
                    recyclerView.loadMoreEnabled = false;
                }
            } else if (myCollectListModel.getState() == 2) {
                sendBroadcastAction();
                refreshLayout.loadMoreFinish(1);
            } else {
                LoadingDialogs.showMessage(myCollectListModel.getError());
                refreshLayout.loadMoreFinish(1);
            }
        }

        private void handleReleaseResponse(int msgOrCount, Object object) {
            DialogDismisser.dismiss(loadingDialog);
            if (msgOrCount == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String jsonStr = (String) object;
            CloudClassMyCollectListModel myCollectListModel = gson.fromJson(jsonStr, CloudClassMyCollectListModel.class);

            if (myCollectListModel.getState() == 1) {
                // The items are set even when msg is empty; there is no separate empty-list
                // message for released courses.
                releaseAdapter.setItems(myCollectListModel.getMsg());
            } else if (myCollectListModel.getState() == 2) {
                sendBroadcastAction();
            } else {
                LoadingDialogs.showMessage(myCollectListModel.getError());
            }
        }

        private void handleDeleteResponse(int msgOrCount, Object object) {
            DialogDismisser.dismiss(loadingDialog);

            if (msgOrCount == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String jsonStr = (String) object;
            PublicServiceResult publicServiceResult = new Gson().fromJson(jsonStr, PublicServiceResult.class);

            if (publicServiceResult.getState() != 1) {
                publicServiceResult.getState();
            }
        }
    }
}
