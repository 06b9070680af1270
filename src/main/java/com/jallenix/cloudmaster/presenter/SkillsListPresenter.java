/*
 * Loads paged skill lists for two tabs inside a fragment: the user's uploaded works and the skills
 * they bought. The host calls the setters, then initUploadTab or initBuyTab to attach an adapter
 * and a pull-to-refresh listener to the one shared recycler view, then loadTab to fetch page 1.
 * Both tabs share one page counter. A refresh resets it to 1, a load-more raises it before the
 * request, and a failed load-more lowers it again. SkillsCallback picks a handler by method ids
 * 102 to 105 for first pages and further pages. These handlers fill the adapter, set
 * recyclerView.hasMore from page_count, and report the refresh or load-more state to the layout.
 * Tapping an item opens that skill's detail screen for a result.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.skill.adapter.SkillMarketMeWorkAdapter;
import com.jallenix.cloudmaster.skill.adapter.SkillMeWorkAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.fragment.MyWorkFragment;
import com.jallenix.cloudmaster.fragment.SkillBuyFragment;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketRecommentModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.requests.ServiceRequester;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class SkillsListPresenter implements BasePresenter {
    private Activity activity;
    /**
     * The fragment hosting the list; it starts the detail screen and is cast to MyWorkFragment or
     * SkillBuyFragment to show the empty-list view, so its type must match the tab being loaded.
     */
    private BaseLazyFragment launcher;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private SkillMarketMeWorkAdapter uploadAdapter;
    private SkillMeWorkAdapter buyAdapter;
    private BasePresenter listener;
    private Gson gson = new Gson();
    private Dialog loadingDialog;
    /**
     * The page number sent as the "number" field with every list request; it starts at 1 and is
     * shared by both tabs.
     */
    private int page = 1;

    public SkillsListPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SkillsListPresenter setLauncher(BaseLazyFragment launcher) {
        this.launcher = launcher;
        return this;
    }

    public SkillsListPresenter setRefreshLayout(PTRLayoutView eRefreshLayout) {
        this.refreshLayout = eRefreshLayout;
        return this;
    }

    public SkillsListPresenter setRecyclerView(SPRecycleView spRecycleView) {
        this.recyclerView = spRecycleView;
        return this;
    }

    public SkillsListPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null)
            listener = null;
    }

    /**
     * Creates the uploaded-works adapter and refresh listener; calling initBuyTab afterwards
     * replaces both, because the two tabs use the same recycler view and refresh layout.
     */
    public void initUploadTab() {
        uploadAdapter = new SkillMarketMeWorkAdapter();
        uploadAdapter.setListener(new ItemClickListener());
        recyclerView.setAdapter(uploadAdapter);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView ptrLayoutView) {
                page = 1;
                requestUploadPage();
            }

            @Override
            public void onLoadMore(PTRLayoutView ptrLayoutView) {
                // Raised before the request so the request asks for the next page, for example 2
                // becomes 3; if the request fails, onUploadNextPageLoaded puts it back to 2.
                page++;
                loadMoreUpload();
            }
        });
    }

    public void initBuyTab() {
        buyAdapter = new SkillMeWorkAdapter();
        buyAdapter.setListener(new ItemClickListener());
        recyclerView.setAdapter(buyAdapter);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView ptrLayoutView) {
                page = 1;
                requestBuyPage();
            }

            @Override
            public void onLoadMore(PTRLayoutView ptrLayoutView) {
                page++;
                loadMoreBuy();
            }
        });
    }

    /**
     * Both flags start again from page 1; any other flag only resets page and sends nothing. Only
     * the buy tab opens a loading dialog, and onBuyPageLoaded closes it.
     */
    public void loadTab(String flag) {
        page = 1;
        if (flag.equals("upload")) {
            requestUploadPage();
        } else if (flag.equals("buy")) {
            loadingDialog = LoadingDialogs
                    .create(activity, "正在加载...", false, false, true)
                    .show();
            requestBuyPage();
        }
    }

    /**
     * Only the "upload" message removes the selected item, and methodMsg is not read;
     * uploadAdapter must already exist from initUploadTab, or this throws NullPointerException.
     */
    public void onUploadEvent(String msg, String methodMsg) {
        if (msg.equals("upload"))
            uploadAdapter.removeSelected();
    }

    /**
     * Sends an implicit broadcast with the app's shared action string; every list handler calls it
     * when the server answers with state 2.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    /**
     * Sends the same request as loadMoreUpload; the only difference is the ServiceRequester method
     * used, fetchThree here and fetchFour there.
     */
    private void requestUploadPage() {
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10087/v1/user/GetMyPublishedWork";
        params = RequestBuilder.buildRequest(params, url, "number", page);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        ServiceRequester.getInstance().fetchThree(stringHttpParams, new SkillsCallback());
    }

    private void loadMoreUpload() {
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10087/v1/user/GetMyPublishedWork";
        params = RequestBuilder.buildRequest(params, url, "number", page);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        ServiceRequester.getInstance().fetchFour(stringHttpParams, new SkillsCallback());
    }

    /**
     * Sends the same request as loadMoreBuy and differs only in using fetchFive instead of
     * fetchSix.
     */
    private void requestBuyPage() {
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10087/v1/user/QueryHasSkills";
        params = RequestBuilder.buildRequest(params, url, "number", page);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        ServiceRequester.getInstance().fetchFive(stringHttpParams, new SkillsCallback());
    }

    private void loadMoreBuy() {
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10087/v1/user/QueryHasSkills";
        params = RequestBuilder.buildRequest(params, url, "number", page);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        ServiceRequester.getInstance().fetchSix(stringHttpParams, new SkillsCallback());
    }

    /**
     * Registered with both adapters; on each call it casts the item to SkillsToMarketInfoResult
     * and starts SkillsToMarketDetailsActivity with that skill's id, using request code 1020,
     * through the fragment so the fragment receives the result.
     */
    private class ItemClickListener implements ItemBindListener {
        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object item) {
            SkillsToMarketInfoResult result = (SkillsToMarketInfoResult) item;
            Intent intent = new Intent(activity, SkillsToMarketDetailsActivity.class);
            intent.putExtra("skillId", result.getSkill_id());
            launcher.startActivityForResult(intent, 1020);
        }
    }

    class SkillsCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int method, int code, Object msg) {
            // 102 and 104 handle first pages, which replace the adapter's items; 103 and 105
            // handle further pages, which append to them; any other id is ignored.
            switch (method) {
                case 102:
                    onUploadPageLoaded(code, msg);
                    break;
                case 103:
                    onUploadNextPageLoaded(code, msg);
                    break;
                case 104:
                    onBuyPageLoaded(code, msg);
                    break;
                case 105:
                    onBuyNextPageLoaded(code, msg);
                    break;
                default:
                    break;
            }
        }

        private void onUploadPageLoaded(int code, Object msg) {
            // -100 marks a failed request
            if (code == -100) {
                // Refresh state 1 is set on every failure path, 2 for an empty first page and 0
                // for a loaded one.
                refreshLayout.setRefreshState(1);
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String result = (String) msg;
            SkillsToMarketRecommentModel model = gson.fromJson(result, SkillsToMarketRecommentModel.class);
            // A successful but empty reply shows the fragment's empty-count view and leaves the
            // adapter's current items in place.
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                ((MyWorkFragment) launcher).setCountVisibility(View.VISIBLE);
                refreshLayout.setRefreshState(2);
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                ((MyWorkFragment) launcher).setCountVisibility(View.GONE);
                uploadAdapter.setItems(model.getMsg());
                // For example, page_count 3 with page 1 keeps hasMore true; page_count 1 or 0 sets
                // it false, so no further pages are requested.
                if (model.getPage_count() <= page) {
                    recyclerView.hasMore = false;
                } else {
                    recyclerView.hasMore = true;
                }
                refreshLayout.setRefreshState(0);
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
                refreshLayout.setRefreshState(1);
            } else {
                LoadingDialogs.showMessage(model.getError());
                refreshLayout.setRefreshState(1);
            }
        }

        private void onUploadNextPageLoaded(int code, Object msg) {
            if (code == -100) {
                // Reverses the increment made in onLoadMore, so the next load-more asks for the
                // same page again.
                page--;
                refreshLayout.setLoadMoreState(1);
                return;
            }
            String s = (String) msg;
            SkillsToMarketRecommentModel model = gson.fromJson(s, SkillsToMarketRecommentModel.class);
            // An empty further page ends paging: the load-more state becomes 2 and hasMore becomes
            // false.
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                refreshLayout.setLoadMoreState(2);
                recyclerView.hasMore = false;
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                uploadAdapter.addItems(model.getMsg());
                refreshLayout.setLoadMoreState(0);
                // On this path hasMore is only ever cleared, never set back to true; for example,
                // page 3 with page_count 3 stops further loads.
                if (model.getPage_count() <= page)
                    recyclerView.hasMore = false;
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
                refreshLayout.setLoadMoreState(1);
            } else {
                refreshLayout.setLoadMoreState(1);
                LoadingDialogs.showMessage(model.getError());
            }
        }

        private void onBuyPageLoaded(int code, Object msg) {
            // Closes the dialog opened by loadTab("buy"); a pull-to-refresh opens no dialog of its
            // own.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                refreshLayout.setRefreshState(1);
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String result = (String) msg;
            SkillsToMarketRecommentModel model = gson.fromJson(result, SkillsToMarketRecommentModel.class);
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                ((SkillBuyFragment) launcher).setQuantityVisibility(View.VISIBLE);
                refreshLayout.setRefreshState(2);
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                buyAdapter.setSkills(model.getMsg());
                // page is always 1 here, because both refresh and loadTab reset it before
                // requestBuyPage, so only page_count 1 means there are no further pages.
                if (model.getPage_count() == 1) {
                    recyclerView.hasMore = false;
                } else {
                    recyclerView.hasMore = true;
                }
                refreshLayout.setRefreshState(0);
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
                refreshLayout.setRefreshState(1);
            } else {
                LoadingDialogs.showMessage(model.getError());
                refreshLayout.setRefreshState(1);
            }
        }

        private void onBuyNextPageLoaded(int code, Object msg) {
            if (code == -100) {
                // Reverses the increment made in onLoadMore, so the next attempt asks for the same
                // page again.
                page--;
                refreshLayout.setLoadMoreState(1);
                return;
            }
            String s = (String) msg;
            SkillsToMarketRecommentModel model = gson.fromJson(s, SkillsToMarketRecommentModel.class);
            if (model.getState() == 1 && model.getMsg().size() == 0) {
                refreshLayout.setLoadMoreState(2);
                recyclerView.hasMore = false;
            } else if (model.getState() == 1 && model.getMsg().size() != 0) {
                // appendSkills adds this page after the existing items, while setSkills in
                // onBuyPageLoaded replaces them.
                buyAdapter.appendSkills(model.getMsg());
                refreshLayout.setLoadMoreState(0);
                if (model.getPage_count() <= page)
                    recyclerView.hasMore = false;
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
                refreshLayout.setLoadMoreState(1);
            } else {
                // A server error shows its message and marks the load-more as failed, but page is
                // not put back here, unlike the network-failure path.
                LoadingDialogs.showMessage(model.getError());
                refreshLayout.setLoadMoreState(1);
            }
        }
    }
}
