/*
 * Drives a paged list of collected courses. initView wires the adapter, the item listener and the
 * load-more listener. loadFirstPage fetches the current page behind a loading dialog, and each
 * load-more increments page and fetches the next one without a dialog. removeCollection deletes
 * one course. All three requests report to CollectionCallback, which picks a handler by state
 * code; the handlers parse the JSON reply, fill or extend the adapter, and turn off load-more with
 * a footer once the last page is reached. The activity, navigator, refresh layout and recycler
 * view must be set before initView or any load, as they are used without null checks.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsActivity;
import com.jallenix.cloudmaster.cloudclass.CollectionAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.fragment.CollectFragment;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassMyCollectListModel;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.fetch.ListFetcher;
import com.jallenix.cloudmaster.tools.network2.Syncer;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class CollectedCoursePresenter implements BasePresenter {
    /**
     * Inflated in initView and added below the list once the last page has loaded.
     */
    private View footerView;

    private Activity activity;
    /**
     * Starts the details screen, and on swipe it is cast to CollectFragment to show the delete
     * dialog, so it must be that type.
     */
    private BaseLazyFragment navigator;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    /**
     * Shared by the first-page load and the delete request; each start replaces it, and their
     * handlers dismiss it.
     */
    private Dialog loadingDialog;
    private BasePresenter listener;
    private CollectionAdapter adapter;

    private Gson gson = new Gson();

    /**
     * One-based page number sent as "number"; this class only ever increments it.
     */
    private int page = 1;

    public CollectedCoursePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CollectedCoursePresenter setNavigator(BaseLazyFragment navigator) {
        this.navigator = navigator;
        return this;
    }

    public CollectedCoursePresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public CollectedCoursePresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public CollectedCoursePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    public void initView() {
        adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CollectionItemListener());

        // Only load-more does anything here; it drives the paging for this list.
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Incremented before the request, so after the first page, page becomes 2 and
                // loadNextPage asks for number=2.
                page++;
                loadNextPage();
            }

            @Override
            public void onRefresh(PTRLayoutView view) {
            }
        });

        footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
    }

    /**
     * Sends whatever page currently holds, which stays 1 only until the first load-more.
     */
    public void loadFirstPage() {
        fetchCourses();
    }

    /**
     * Deletes the given course on the server; on success the callback calls adapter.refresh().
     */
    public void removeCollection(String classId) {
        deleteCollection(classId);
    }

    private void sendBroadcastAction() {
        // 创建广播Intent对象
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void fetchCourses() {
        RequestParams body = new RequestParams();
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10088/v1/user/GetCollectionCourse",
                "number", page));

        // Dismissed in handleCollectionResponse, which also replaces the adapter's items.
        this.loadingDialog = LoadingDialogs.create(this.activity, "正在加载...", false, false, true).show();
        ListFetcher.getInstance().fetchHeader(data, new CollectionCallback());
    }

    private void loadNextPage() {
        RequestParams body = new RequestParams();
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10088/v1/user/GetCollectionCourse",
                "number", page));

        // No loading dialog here; handleLoadMoreResponse ends the load-more through
        // refreshLayout.loadMoreFinish.
        ListFetcher.getInstance().fetchFooter(data, new CollectionCallback());
    }

    private void deleteCollection(String courseId) {
        RequestParams body = new RequestParams();
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10088/v1/user/DelCollectionCourse",
                "course_id", courseId));
        this.loadingDialog = LoadingDialogs.create(this.activity, "删除中...", false, false, true).show();

        // Sent through a different helper than the list loads; the shared callback tells the
        // replies apart by state code.
        Syncer.getInstance().sendSecond(data, new CollectionCallback());
    }

    /**************************************** 内部类 ***************************************/

    private class CollectionItemListener implements ViewHolderEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder view, Object item) {
            // Items must be CloudClassPublicResult, or the cast throws ClassCastException.
            CloudClassPublicResult cloudClassPublicResult = (CloudClassPublicResult) item;

            Intent intent = new Intent(activity, CloudClassDetailsActivity.class);
            intent.putExtra("classId", cloudClassPublicResult.getCourse_id());
            intent.putExtra("collect", true);
            navigator.startActivity(intent);
        }

        @Override
        public void onItemSwipe(RecyclerView.ViewHolder view, Object item) {
            // The same cast is used for swipes, and the course id goes to the fragment's delete
            // dialog, which can lead to removeCollection.
            CloudClassPublicResult cloudClassPublicResult = (CloudClassPublicResult) item;

            ((CollectFragment) navigator).showDeleteDialog(cloudClassPublicResult.getCourse_id());
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder view, Object item) {

        }
    }

    /**
     * 网络请求回调，按请求类型分发处理
     */
    private class CollectionCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int state, int msgOrCount, Object body) {
            // Any code not listed is ignored.
            switch (state) {
                case 400:
                    handleCollectionResponse(msgOrCount, body);
                    break;

                case 401:
                    handleLoadMoreResponse(msgOrCount, body);
                    break;

                case 209: {
                    handleDeleteResponse(msgOrCount, body);
                    break;
                }
            }
        }

        private void handleCollectionResponse(int msgOrCount, Object body) {
            DialogDismisser.dismiss(loadingDialog);

            if (msgOrCount == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String jsonStr = (String) body;
            CloudClassMyCollectListModel cloudClassMyCollectListModel = new Gson().fromJson(jsonStr, CloudClassMyCollectListModel.class);

            // State 1 with items replaces the list; state 1 with none only shows a message and
            // leaves the list as it was.
            if (cloudClassMyCollectListModel.getState() == 1 && cloudClassMyCollectListModel.getMsg().size() != 0) {
                adapter.setItems(cloudClassMyCollectListModel.getMsg());
                // Uses ==, so page_count 3 with page 3 ends paging and adds the footer, while any
                // other page_count, larger or smaller, sets loadMoreEnabled to true.
                if (cloudClassMyCollectListModel.getPage_count() == page) {
                    recyclerView.loadMoreEnabled = false;
                    recyclerView.addFooterView(footerView);
                } else {
                    recyclerView.loadMoreEnabled = true;
                }
            } else if (cloudClassMyCollectListModel.getState() == 1 && cloudClassMyCollectListModel.getMsg().size() == 0) {
                LoadingDialogs.showMessage("暂无相关数据");
            } else if (cloudClassMyCollectListModel.getState() == 2) {
                sendBroadcastAction();
            } else {
                LoadingDialogs.showMessage(cloudClassMyCollectListModel.getError());
            }
        }

        private void handleLoadMoreResponse(int msgOrCount, Object body) {
            // A load-more has no dialog to dismiss, so failure ends the load-more with code 1.
            if (msgOrCount == -100) {
                refreshLayout.loadMoreFinish(1);
                return;
            }

            String jsonStr = (String) body;
            // Uses the shared gson field, while handleCollectionResponse creates its own Gson.
            CloudClassMyCollectListModel cloudClassMyCollectListModel = gson.fromJson(jsonStr, CloudClassMyCollectListModel.class);

            if (cloudClassMyCollectListModel.getState() == 1) {
                if (cloudClassMyCollectListModel.getMsg().size() != 0) {
                    adapter.appendItems(cloudClassMyCollectListModel.getMsg());
                    // Uses <=, so after appending page 3 of 3, or any page past page_count,
                    // load-more is disabled and the footer added.
                    if (cloudClassMyCollectListModel.getPage_count() <= page) {
                        recyclerView.loadMoreEnabled = false;
                        recyclerView.addFooterView(footerView);
                    }
                    // loadMoreFinish is called with 0 after a page with items, with 2 on an empty
                    // page and with 1 on each failure path.
                    refreshLayout.loadMoreFinish(0);
                } else {
                    refreshLayout.loadMoreFinish(2);

                    // An empty page also stops further loads and shows the footer, whatever
                    // page_count says.
                    recyclerView.loadMoreEnabled = false;
                    recyclerView.addFooterView(footerView);
                }
            } else if (cloudClassMyCollectListModel.getState() == 2) {
                sendBroadcastAction();
                // State 2 both broadcasts and ends the load-more, so the layout is not left
                // waiting.
                refreshLayout.loadMoreFinish(1);
            } else {
                LoadingDialogs.showMessage(cloudClassMyCollectListModel.getError());
                refreshLayout.loadMoreFinish(1);
            }
        }

        /**
         * The delete reply makes no new request; on state 1 the list only changes through
         * adapter.refresh().
         */
        private void handleDeleteResponse(int msgOrCount, Object body) {
            DialogDismisser.dismiss(loadingDialog);

            if (msgOrCount == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String jsonStr = (String) body;
            PublicServiceResult publicServiceResult = gson.fromJson(jsonStr, PublicServiceResult.class);

            if (publicServiceResult.getState() == 1) {
                adapter.refresh();
            } else if (publicServiceResult.getState() == 2) {
                sendBroadcastAction();
            } else {
                LoadingDialogs.showMessage(publicServiceResult.getError());
            }
        }
    }
}
