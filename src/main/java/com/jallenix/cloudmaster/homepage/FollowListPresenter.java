/*
 * Drives one of two user lists inside a recycler view: the accounts a given account follows, or
 * that account's fans, fetched 30 per page and extended by the pull-to-refresh view's load-more
 * callback. The setters must supply the activity, account id, refresh view and recycler view
 * before loadFollowList or loadFansList is called. Each of those two methods installs its own
 * adapter and load-more handler, then requests the first page behind a loading dialog. Every
 * request, including the follow and unfollow taps made on list rows, reports to a
 * FollowResponseCallback, which routes on the request code to a handler that parses the JSON with
 * Gson. All the handlers share one convention: respond type -100 is a network failure, state 1 is
 * success, state 2 sends the update broadcast, and any other state shows the server's error text.
 */
package com.jallenix.cloudmaster.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.me.HomePageAttentionActivity;
import com.jallenix.cloudmaster.activity.me.HomePageBeanVermicelliActivity;
import com.jallenix.cloudmaster.adapter.attention.AttentionAdapter;
import com.jallenix.cloudmaster.adapter.attention.SimpleAttentionAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.SelectionListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.query.QueryExecutor;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListModel;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListResult;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class FollowListPresenter implements BasePresenter {
    private Gson gson;
    private Activity activity;
    private BasePresenter listener;
    /**
     * Set only by the two first-page requests, so the follow and unfollow handlers dismiss
     * whichever dialog the last list load opened.
     */
    private Dialog loadingDialog;
    private String accountId;
    /**
     * Read only when a follow-list first page arrives: 2 makes the follow adapter show its row
     * buttons, and any other value hides them. The fans list ignores it.
     */
    private int listType;
    /**
     * Both lists share this counter. Only the constructor sets it (to 1); each load-more raises it
     * before sending, and a failed load-more lowers it again. So the second load-more asks for
     * page_number 3, with number 30 as in every list request.
     */
    private int pageNumber;
    /**
     * True after loadFollowList and false after loadFansList. It decides which id field a tapped
     * row opens.
     */
    private boolean showingFollow;
    private SPRecycleView recycleView;
    private PTRLayoutView refreshView;
    /**
     * Each adapter is created by its own load method. The follow handlers write to followAdapter
     * and the fans handlers write to fansAdapter.
     */
    private AttentionAdapter followAdapter;
    private SimpleAttentionAdapter fansAdapter;

    public FollowListPresenter() {
        this.gson = new Gson();
        this.pageNumber = 1;
    }

    /**
     * Each setter returns this so the configuration can be chained. The activity also sends the
     * broadcast, starts the profile screen and is cast in the empty-list handlers.
     */
    public FollowListPresenter setActivity(Activity activity) {
        this.activity = activity;

        return this;
    }

    public FollowListPresenter setAccountId(String accountId) {
        this.accountId = accountId;

        return this;
    }

    public FollowListPresenter setListType(int listType) {
        this.listType = listType;

        return this;
    }

    public FollowListPresenter setRefreshView(PTRLayoutView refreshView) {
        this.refreshView = refreshView;

        return this;
    }

    public FollowListPresenter setRecycleView(SPRecycleView recycleView) {
        this.recycleView = recycleView;

        return this;
    }

    public FollowListPresenter setListener(BasePresenter listener) {
        this.listener = listener;

        return this;
    }

    public void init() {

    }

    @Override
    public void detach() {
        // Drops only the listener reference; the adapters, views and activity stay referenced.
        if (this.listener != null) {
            this.listener = null;
        }
    }

    /**
     * Replaces the recycler's adapter and the refresh listener, so a later loadFansList switches
     * the same views to the other list. pageNumber is left as it is, so the first request uses
     * whatever page the counter holds.
     */
    public void loadFollowList() {
        this.showingFollow = true;
        this.followAdapter = new AttentionAdapter();
        this.followAdapter.setListener(new UserItemListener());
        this.recycleView.setAdapter(this.followAdapter);
        this.refreshView.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            // Pull-to-refresh does nothing; only load-more is handled.
            @Override
            public void onRefresh(PTRLayoutView view) {

            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Raised before the request is built so that the request carries the next page.
                // The more-handler lowers it again when that page fails.
                pageNumber++;
                loadMoreFollowList();
            }
        });

        requestFollowList();
    }

    /**
     * Same wiring as loadFollowList, but with the simpler adapter and the fans endpoints.
     */
    public void loadFansList() {
        this.showingFollow = false;
        this.fansAdapter = new SimpleAttentionAdapter();
        this.fansAdapter.setListener(new UserItemListener());
        this.recycleView.setAdapter(this.fansAdapter);
        this.refreshView.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {

            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                pageNumber++;
                loadMoreFansList();
            }
        });

        requestFansList();
    }

    /**
     * Every state-2 response ends here: an implicit broadcast with this fixed action and no
     * extras, for any receiver registered for that action.
     */
    private void sendUpdateBroadcast() {
        Intent broadcast = new Intent("com.dhfcompany.cloudmaster.action");
        this.activity.sendBroadcast(broadcast);
    }

    /**
     * Asks for page pageNumber of accountId's follow list, 30 rows per page.
     */
    private void requestFollowList() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/GetFollow", "id_v2", this.accountId,
                "page_number", this.pageNumber, "number", 30));

        // Only first-page requests show this blocking dialog; load-more relies on the refresh
        // view's own footer.
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();

        // First pages and load-more go through different executor methods, and the request code
        // the callback receives picks the handler.
        QueryExecutor.getInstance().queryThird(fh, new FollowResponseCallback());
    }

    private void loadMoreFollowList() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/GetFollow", "id_v2", this.accountId,
                "page_number", this.pageNumber, "number", 30));

        QueryExecutor.getInstance().queryFourth(fh, new FollowResponseCallback());
    }

    /**
     * Follow and unfollow requests show no dialog and carry only the target id, under follow_v2.
     */
    private void requestAddFollow(String followId) {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/AddFollow", "follow_v2", followId));

        QueryExecutor.getInstance().queryFirst(fh, new FollowResponseCallback());
    }

    private void requestDeleteFollow(String followId) {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/DeleteFollow", "follow_v2", followId));

        QueryExecutor.getInstance().querySecond(fh, new FollowResponseCallback());
    }

    private void requestFansList() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/GetFans", "id_v2", this.accountId,
                "page_number", this.pageNumber, "number", 30));

        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();

        QueryExecutor.getInstance().queryFifth(fh, new FollowResponseCallback());
    }

    private void loadMoreFansList() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/GetFans", "id_v2", this.accountId,
                "page_number", this.pageNumber, "number", 30));

        QueryExecutor.getInstance().querySixth(fh, new FollowResponseCallback());
    }

    /**
     * One instance per adapter; both lists use the same row logic.
     */
    private class UserItemListener implements SelectionListener {
        @Override
        public void onSelected(Object data) {
            HomePageAttentionListResult item = (HomePageAttentionListResult) data;

            Intent intent = new Intent(activity, HomePageActivity.class);
            // A follow row is opened by its id_v2 and a fans row by its fans_v2, so the same model
            // carries the relevant account in different fields for each list.
            if (showingFollow) {
                intent.putExtra("accountId", item.getId_v2());
            } else {
                intent.putExtra("accountId", item.getFans_v2());
            }
            activity.startActivity(intent);
        }

        @Override
        public void onDeselected(Object data) {
            HomePageAttentionListResult item = (HomePageAttentionListResult) data;

            // Toggles from the row's current isAttention flag, using id_v2 in both lists. The
            // adapter's follow flag changes only when the response reports state 1.
            if (item.isAttention()) {
                requestDeleteFollow(item.getId_v2());
            } else {
                requestAddFollow(item.getId_v2());
            }
        }
    }

    private class FollowResponseCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int requestType, int respondType, Object data) {
            // Request codes not listed here are ignored.
            switch (requestType) {
                case 901: {
                    handleFollowSuccess(respondType, data);
                } break;

                case 902: {
                    handleUnfollowSuccess(respondType, data);
                } break;

                case 903: {
                    handleFollowListResult(respondType, data);
                } break;

                case 904: {
                    handleFollowListMore(respondType, data);
                } break;

                case 905: {
                    handleFansListResult(respondType, data);
                } break;

                case 906: {
                    handleFansListMore(respondType, data);
                } break;
            }
        }

        private void handleFollowListResult(int respondType, Object data) {
            // Dismissed before the -100 check so that the dialog also closes on a network failure.
            DialogDismisser.dismissDelayed(loadingDialog);

            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            HomePageAttentionListModel model = gson.fromJson(json, HomePageAttentionListModel.class);

            // State 1 with no rows leaves the list empty and has the activity set up its back
            // button. The cast means the follow list must run inside HomePageAttentionActivity.
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                ((HomePageAttentionActivity) activity).initBackButton();
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                if (listType == 2) {
                    followAdapter.setButtonVisibility(View.VISIBLE);
                } else {
                    followAdapter.setButtonVisibility(View.GONE);
                }
                followAdapter.setItems(model.getMsg());
                // Load-more is switched on after any non-empty first page, even one shorter than
                // 30 rows; the first empty later page switches it off again.
                recycleView.loadMoreEnabled = true;
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleFollowListMore(int respondType, Object data) {
            // load-more result codes: 0 loaded, 1 failed, 2 no more data
            if (respondType == -100) {
                // Undoes the increment from onLoadMore so a retry asks for the same page. For
                // example, a failed fetch of page 3 returns the counter to 2, and the next pull
                // asks for page 3 again.
                pageNumber--;
                refreshView.finishLoadMore(1);
                return;
            }

            String json = (String) data;
            HomePageAttentionListModel model = gson.fromJson(json, HomePageAttentionListModel.class);

            if (model.getState() == 1 && model.getMsg().size() == 0) {
                // An empty page marks the end: the view shows "no more data" and load-more stays
                // off. pageNumber keeps the empty page's number.
                refreshView.finishLoadMore(2);
                recycleView.loadMoreEnabled = false;
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                followAdapter.addItems(model.getMsg());
                refreshView.finishLoadMore(0);
            } else if (model.getState() == 2) {
                pageNumber--;
                refreshView.finishLoadMore(1);
                sendUpdateBroadcast();
            } else {
                pageNumber--;
                refreshView.finishLoadMore(1);
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleFollowSuccess(int respondType, Object data) {
            // Dismissed at once rather than after a delay. The dialog is the one the last list
            // load opened, since follow requests open none.
            loadingDialog.dismiss();

            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            PublicServiceResult result = gson.fromJson(json, PublicServiceResult.class);

            // On success only the adapter's follow flag is updated, not the row list, and the two
            // AppContext flags are raised.
            if (result.getState() == 1) {
                followAdapter.updateAttention(true);
                AppContext.isNetworkAvailable = true;
                AppContext.isUpdating = true;
            } else if (result.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                // Any state other than 1 or 2 shows the server's error text and leaves the adapter
                // as it was.
                LoadingDialogs.showToast(result.getError());
            }
        }

        private void handleUnfollowSuccess(int respondType, Object data) {
            loadingDialog.dismiss();

            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            PublicServiceResult result = gson.fromJson(json, PublicServiceResult.class);

            if (result.getState() == 1) {
                followAdapter.updateAttention(false);
                AppContext.isNetworkAvailable = true;
                AppContext.isUpdating = true;
            } else if (result.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(result.getError());
            }
        }

        private void handleFansListResult(int respondType, Object data) {
            // Same order as the follow-list handler: the dialog closes before any check, so it
            // closes on failure too.
            DialogDismisser.dismissDelayed(loadingDialog);

            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            HomePageAttentionListModel model = gson.fromJson(json, HomePageAttentionListModel.class);

            // The empty fans list casts to HomePageBeanVermicelliActivity, so the fans list must
            // run inside that activity.
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                ((HomePageBeanVermicelliActivity) activity).initBackButton();
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                // Unlike the follow list, no button visibility is set, and listType plays no part.
                fansAdapter.setItems(model.getMsg());
                recycleView.loadMoreEnabled = true;
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleFansListMore(int respondType, Object data) {
            // Same rollback as for the follow list: the counter returns to the last page that
            // loaded.
            if (respondType == -100) {
                pageNumber--;
                refreshView.finishLoadMore(1);
                return;
            }

            String json = (String) data;
            HomePageAttentionListModel model = gson.fromJson(json, HomePageAttentionListModel.class);

            if (model.getState() == 1 && model.getMsg().size() == 0) {
                // After this, load-more stays off for the fans list until a new first page with
                // rows arrives.
                refreshView.finishLoadMore(2);
                recycleView.loadMoreEnabled = false;
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                fansAdapter.addItems(model.getMsg());
                refreshView.finishLoadMore(0);
            } else if (model.getState() == 2) {
                // On state 2 and on errors, the counter is rolled back before the broadcast or
                // toast, so the next pull repeats the page.
                pageNumber--;
                sendUpdateBroadcast();
                refreshView.finishLoadMore(1);
            } else {
                pageNumber--;
                LoadingDialogs.showToast(model.getError());
                refreshView.finishLoadMore(1);
            }
        }
    }
}
