/*
 * Backs a user's profile page. It loads the account's info, its labels and fans, the follow info
 * that arrives under code 908, and a paged list of the skills the account has published, and it
 * sends follow and unfollow requests for that account. The setters supply the activity, account id
 * and views. init must run before loadUserPage, since it creates the skills adapter and the
 * load-more handler that the published-list handlers use. Requests go out through three executors
 * and report to UserResponseCallback, which routes on request code to handlers that parse the JSON
 * with Gson. Results are pushed either to the activity, cast to HomePageActivity, or into the
 * adapter. As elsewhere, respond type -100 is a network failure, state 2 sends the update
 * broadcast, and any other state that is not 1 shows an error.
 */
package com.jallenix.cloudmaster.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.skill.adapter.SkillMarketMeWorkAdapter;
import com.jallenix.cloudmaster.tools.requests.ServiceRequester;
import com.jallenix.cloudmaster.tools.query.QueryExecutor;
import com.jallenix.cloudmaster.tools.query.SearchExecutor;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.homePage.HomePageAccountInfoModel;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionModel;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketRecommentModel;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class UserPagePresenter implements BasePresenter {
    private Gson gson;
    private Activity activity;
    private String accountId;
    private BasePresenter listener;
    /**
     * Page of the published list. It starts at 1, rises before each load-more and drops back when
     * that load-more fails.
     */
    private int pageNumber;
    /**
     * Opened only by requestUserInfo; the published-list and follow handlers dismiss it.
     */
    private Dialog loadingDialog;
    private PTRLayoutView refreshView;
    private SPRecycleView recycleView;
    private SkillMarketMeWorkAdapter skillsAdapter;

    public UserPagePresenter() {
        this.gson = new Gson();
        this.pageNumber = 1;
    }

    /**
     * Every handler that reports to the screen casts this to HomePageActivity, so that is the
     * activity it must be.
     */
    public UserPagePresenter setActivity(Activity activity) {
        this.activity = activity;

        return this;
    }

    public UserPagePresenter setAccountId(String accountId) {
        this.accountId = accountId;

        return this;
    }

    public UserPagePresenter setRefreshView(PTRLayoutView refreshView) {
        this.refreshView = refreshView;

        return this;
    }

    public UserPagePresenter setRecycleView(SPRecycleView recycleView) {
        this.recycleView = recycleView;

        return this;
    }

    public UserPagePresenter setListener(BasePresenter listener) {
        this.listener = listener;

        return this;
    }

    @Override
    public void detach() {
        // Drops only the listener reference; the adapter, views and activity stay referenced.
        if (this.listener != null) {
            this.listener = null;
        }
    }

    /**
     * The adapter created here is the only one; every page of the published list is added to it.
     */
    public void init() {
        this.skillsAdapter = new SkillMarketMeWorkAdapter();
        this.skillsAdapter.setListener(new SkillItemClickListener());
        this.recycleView.setAdapter(this.skillsAdapter);

        bindRefresh();
    }

    /**
     * Info and the first published page are requested back to back. The labels-and-fans request is
     * sent when the info response comes in.
     */
    public void loadUserPage() {
        requestUserInfo();
        requestPublished();
    }

    /**
     * Sends only the labels-and-fans request, with no dialog.
     */
    public void loadLabelsAndFans() {
        requestLabelsAndFans();
    }

    /**
     * Relies on init having created the adapter.
     */
    public void clearSkills() {
        this.skillsAdapter.removeSelected();
    }

    /**
     * true sends AddFollow and false sends DeleteFollow, both for the page's own account. The
     * activity's toggle changes only when the matching handler sees state 1.
     */
    public void toggleFollow(boolean isFollowed) {
        if (isFollowed) {
            requestAddFollow();
        } else {
            requestDeleteFollow();
        }
    }

    private void bindRefresh() {
        // Pull-to-refresh does nothing; only load-more is handled.
        this.refreshView.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {

            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Raised before sending so that the request carries the next page.
                pageNumber++;
                requestMorePublished();
            }
        });
    }

    /**
     * Every state-2 response ends here: an implicit broadcast with this fixed action and no
     * extras.
     */
    private void sendUpdateBroadcast() {
        Intent broadcast = new Intent("com.dhfcompany.cloudmaster.action");
        this.activity.sendBroadcast(broadcast);
    }

    private void requestUserInfo() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/GetUserInfo", "id_v2", this.accountId));

        // Only this request opens the dialog; the other handlers close the same instance.
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();

        SearchExecutor.getInstance().searchFirst(fh, new UserResponseCallback());
    }

    private void requestLabelsAndFans() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/GetUserLabelAndFans", "id_v2", this.accountId));

        SearchExecutor.getInstance().searchSecond(fh, new UserResponseCallback());
    }

    private void requestAddFollow() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/AddFollow", "follow_v2", this.accountId));

        QueryExecutor.getInstance().queryFirst(fh, new UserResponseCallback());
    }

    private void requestDeleteFollow() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10086/api/v1/Service/User/DeleteFollow", "follow_v2", this.accountId));

        QueryExecutor.getInstance().querySecond(fh, new UserResponseCallback());
    }

    private void requestPublished() {
        RequestParams params = new RequestParams();

        // The page counter goes under the key number, and no page size is sent.
        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10087/v1/user/GetUserPublished", "id_v2", this.accountId,
                "number", this.pageNumber));

        ServiceRequester.getInstance().fetchOne(fh, new UserResponseCallback());
    }

    private void requestMorePublished() {
        RequestParams params = new RequestParams();

        FormDataHolder fh = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.example:10087/v1/user/GetUserPublished", "id_v2", this.accountId,
                "number", this.pageNumber));

        // Load-more uses fetchTwo and the first page uses fetchOne; the callback tells them apart
        // by request code.
        ServiceRequester.getInstance().fetchTwo(fh, new UserResponseCallback());
    }

    private class UserResponseCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int requestType, int respondType, Object data) {
            // Request codes not listed here are ignored.
            switch (requestType) {
                case 100: {
                    handlePublishedResult(respondType, data);
                } break;

                case 101: {
                    handlePublishedMore(respondType, data);
                } break;

                case 901: {
                    handleFollowResult(respondType, data);
                } break;

                case 902: {
                    handleUnfollowResult(respondType, data);
                } break;

                case 907: {
                    // Labels and fans are requested before the info is handled, so that request is
                    // sent even when the info response failed or carried an error.
                    requestLabelsAndFans();
                    handleUserInfoResult(respondType, data);
                } break;

                // This is the last case, so the missing break changes nothing.
                case 908: {
                    handleFollowStateResult(respondType, data);
                }
            }
        }

        private void handleUserInfoResult(int respondType, Object data) {
            // Leaves the loading dialog alone; the published-list handler closes it.
            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            HomePageAccountInfoModel model = gson.fromJson(json, HomePageAccountInfoModel.class);

            if (model.getState() == 1) {
                ((HomePageActivity) activity).showAccountInfo(model.getMsg());
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleFollowStateResult(int respondType, Object data) {
            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            HomePageAttentionModel model = gson.fromJson(json, HomePageAttentionModel.class);

            // On state 1 the follow info goes straight to the activity to display.
            if (model.getState() == 1) {
                ((HomePageActivity) activity).showAttentionInfo(model.getMsg());
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleFollowResult(int respondType, Object data) {
            // The dialog opened by requestUserInfo is dismissed after a delay; follow requests
            // open none of their own.
            DialogDismisser.dismissDelayed(loadingDialog);

            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            PublicServiceResult result = gson.fromJson(json, PublicServiceResult.class);

            if (result.getState() == 1) {
                // On success the server's msg text is shown as a toast, then the activity's follow
                // toggle flips and the AppContext flags are raised.
                LoadingDialogs.showToast(result.getMsg());
                ((HomePageActivity) activity).toggleAttention(true);
                AppContext.isNetworkAvailable = true;
                AppContext.isUpdating = true;
            } else if (result.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(result.getError());
            }
        }

        private void handleUnfollowResult(int respondType, Object data) {
            DialogDismisser.dismissDelayed(loadingDialog);

            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            PublicServiceResult result = gson.fromJson(json, PublicServiceResult.class);

            // Mirrors the follow handler, with the toggle set to false.
            if (result.getState() == 1) {
                LoadingDialogs.showToast(result.getMsg());
                ((HomePageActivity) activity).toggleAttention(false);
                AppContext.isNetworkAvailable = true;
                AppContext.isUpdating = true;
            } else if (result.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(result.getError());
            }
        }

        private void handlePublishedResult(int respondType, Object data) {
            DialogDismisser.dismissDelayed(loadingDialog);

            if (respondType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String json = (String) data;
            SkillsToMarketRecommentModel model = gson.fromJson(json, SkillsToMarketRecommentModel.class);

            // An empty first page leaves the list empty and has the activity set up its back
            // button.
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                ((HomePageActivity) activity).initBackButton();
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                skillsAdapter.setItems(model.getMsg());
                // Load-more turns on only when the server reports more than one page. For example,
                // page_count 3 enables it, and page_count 1 leaves it off.
                if (model.getPage_count() > 1) {
                    recycleView.loadMoreEnabled = true;
                }
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handlePublishedMore(int respondType, Object data) {
            // load-more result codes: 0 loaded, 1 failed, 2 no more data
            if (respondType == -100) {
                // Undoes the increment from onLoadMore so the next pull retries the same page.
                pageNumber--;
                refreshView.finishLoadMore(1);
                return;
            }

            String json = (String) data;
            SkillsToMarketRecommentModel model = gson.fromJson(json, SkillsToMarketRecommentModel.class);

            if (model.getState() == 1 && model.getMsg().size() == 0) {
                refreshView.finishLoadMore(2);
                recycleView.loadMoreEnabled = false;
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                skillsAdapter.addItems(model.getMsg());
                // Turns load-more off once the counter reaches page_count. With page_count 3,
                // loading page 2 keeps it on and loading page 3 turns it off.
                if (model.getPage_count() <= pageNumber) {
                    recycleView.loadMoreEnabled = false;
                }
                refreshView.finishLoadMore(0);
            } else if (model.getState() == 2) {
                // On state 2 and on errors the counter is rolled back as well, so the next pull
                // repeats the page.
                pageNumber--;
                refreshView.finishLoadMore(1);
                sendUpdateBroadcast();
            } else {
                pageNumber--;
                refreshView.finishLoadMore(1);
                LoadingDialogs.showToast(model.getError());
            }
        }
    }

    private class SkillItemClickListener implements ItemBindListener {
        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
            // Each call opens the details screen for the row's skill_id with request code 1020, so
            // the result reaches the activity's onActivityResult under that code.
            SkillsToMarketInfoResult item = (SkillsToMarketInfoResult) data;

            Intent intent = new Intent(activity, SkillsToMarketDetailsActivity.class);
            intent.putExtra("skillId", item.getSkill_id());
            activity.startActivityForResult(intent, 1020);
        }
    }
}
