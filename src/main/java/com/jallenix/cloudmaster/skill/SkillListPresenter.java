/*
 * Fills a skill list from the paged SearchSkills endpoint and opens a skill's details when the
 * adapter reports an item. Pull-to-refresh, search and reload request a first page that replaces
 * the adapter's contents. Load-more asks for the next page and appends it. The two kinds use
 * different ServiceRequester calls and are told apart in SkillListCallback by action number. Each
 * page reply sets the refresh layout's finish code and whether the recycler view reports more
 * pages. setActivity, setStarter, setRefreshLayout and setRecyclerView must be called before init,
 * and init before any request.
 */
package com.jallenix.cloudmaster.skill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.skill.adapter.RecommendAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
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

import java.util.ArrayList;

/**
 * Loads pages of skills into RecommendAdapter. pageNumber starts at 1 and holds the page most
 * recently requested, or the last page loaded after a failed load-more request.
 */
public class SkillListPresenter implements BasePresenter {

    private Gson gson = new Gson();

    private RecommendAdapter adapter;
    private Activity activity;
    /**
     * Fragment that starts the details activity with request code 1020.
     */
    private BaseLazyFragment starter;
    /**
     * Set only by search and reload. Pull-to-refresh shows no dialog, so the first-page handler
     * dismisses whatever this last held.
     */
    private Dialog loadingDialog;
    private int pageNumber = 1;
    /**
     * Null or empty means no filter, and the requests then omit query_info.
     */
    private String keyword;

    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;

    private BasePresenter listener;


    public SkillListPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SkillListPresenter setStarter(BaseLazyFragment starter) {
        this.starter = starter;
        return this;
    }

    public SkillListPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public SkillListPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public SkillListPresenter setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SkillListPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    public void init() {
        adapter = new RecommendAdapter();
        adapter.setListener(new SkillItemClickListener());
        recyclerView.setAdapter(adapter);

        // Refresh resets to page 1 before requesting. Load-more increments first, so the request
        // carries the page it wants and a failed reply can step back.
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {
                pageNumber = 1;
                requestFirstPage();
            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                pageNumber++;
                requestNextPage();
            }
        });
    }

    public void search(String keyword) {
        // Before init this returns without storing the keyword.
        if (adapter == null) {
            return;
        }
        this.keyword = keyword;
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        // A new search always asks for page 1.
        pageNumber = 1;
        requestFirstPage();
    }

    public void reload() {
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        requestFirstPage();
    }

    private void requestFirstPage() {
        RequestParams params = new RequestParams();
        FormDataHolder dataHolder;
        // Both branches send number and date=desc; only a non-empty keyword adds query_info.
        if (!TextUtils.isEmpty(keyword)) {
            dataHolder = RequestPacker.pack(RequestBuilder.buildRequest(params, "https://app.backend.example:10087/v2/user/SearchSkills",
                    "number", pageNumber,
                    "date", "desc",
                    "query_info", keyword
            ));
        } else {
            dataHolder = RequestPacker.pack(RequestBuilder.buildRequest(params, "https://app.backend.example:10087/v2/user/SearchSkills",
                    "number", pageNumber,
                    "date", "desc"
            ));
        }
        // First-page requests use fetchOne, and next-page requests use fetchTwo.
        ServiceRequester.getInstance().fetchOne(dataHolder, new SkillListCallback());
    }

    /**
     * Built the same way as requestFirstPage, so any change to the request fields must be made in
     * both methods.
     */
    private void requestNextPage() {
        RequestParams params = new RequestParams();
        FormDataHolder dataHolder;
        if (!TextUtils.isEmpty(keyword)) {
            dataHolder = RequestPacker.pack(RequestBuilder.buildRequest(params, "https://app.backend.example:10087/v2/user/SearchSkills",
                    "number", pageNumber,
                    "date", "desc",
                    "query_info", keyword
            ));
        } else {
            dataHolder = RequestPacker.pack(RequestBuilder.buildRequest(params, "https://app.backend.example:10087/v2/user/SearchSkills",
                    "number", pageNumber,
                    "date", "desc"
            ));
        }
        ServiceRequester.getInstance().fetchTwo(dataHolder, new SkillListCallback());
    }

    private class SkillListCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int action, int code, Object response) {
            switch (action) {
                case 100:
                    handleFirstPage(code, response);
                    break;
                case 101:
                    handleNextPage(code, response);
                    break;
            }
        }

        private void handleFirstPage(int code, Object response) {
            DialogDismisser.dismissDelayed(loadingDialog);
            // -100 is a failed request. Finish code 1 reports the failure and the list keeps its
            // items.
            if (code == -100) {
                refreshLayout.refreshFinish(1);
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) response;
            SkillsToMarketRecommentModel infoHeaderModel = gson.fromJson(json, SkillsToMarketRecommentModel.class);

            int state = infoHeaderModel.getState();
            // When state is 1, msg must be non-null, because size() is called on it.
            if (state == 1 && infoHeaderModel.getMsg().size() != 0) {
                adapter.setSkills(infoHeaderModel.getMsg());
                // With page_count 3, page 1 leaves hasMorePages true and page 3 sets it false.
                // This is the only place it is set back to true, so a refresh re-enables load-more
                // after the end was reached.
                if (infoHeaderModel.getPage_count() == pageNumber)
                    recyclerView.hasMorePages = false;
                else
                    recyclerView.hasMorePages = true;
                // A replaced list is scrolled back to the top.
                recyclerView.getLayoutManager().scrollToPosition(0);
                refreshLayout.refreshFinish(0);
            } else if (state == 1 && infoHeaderModel.getMsg().size() == 0) {
                // An empty page 1 clears the list instead of keeping old results, and finish code
                // 2 marks the empty result.
                adapter.setSkills(new ArrayList<>());
                LoadingDialogs.showMessage(R.string.data_empty);
                refreshLayout.refreshFinish(2);
            } else if (state == 2) {
                sendRefreshBroadcast();
                refreshLayout.refreshFinish(1);
            } else {
                LoadingDialogs.showMessage(infoHeaderModel.getError());
                refreshLayout.refreshFinish(1);
            }
        }

        private void handleNextPage(int code, Object response) {
            // No dialog is dismissed here because load-more never shows one. Each failure path
            // decrements pageNumber: with pageNumber 2, load-more makes it 3, a failed reply
            // returns it to 2, and the next load-more asks for 3 again.
            if (code == -100) {
                refreshLayout.loadMoreFinish(1);
                pageNumber--;
                return;
            }
            String json = (String) response;
            SkillsToMarketRecommentModel infoHeaderModel = gson.fromJson(json, SkillsToMarketRecommentModel.class);

            int state = infoHeaderModel.getState();
            if (state == 1 && infoHeaderModel.getMsg().size() != 0) {
                adapter.appendSkills(infoHeaderModel.getMsg());
                refreshLayout.loadMoreFinish(0);
                // Only this branch and the empty one clear hasMorePages, and load-more never sets
                // it back to true.
                if (infoHeaderModel.getPage_count() == pageNumber) {
                    recyclerView.hasMorePages = false;
                }
            } else if (state == 1 && infoHeaderModel.getMsg().size() == 0) {
                // An empty page ends paging but leaves pageNumber at the page just requested.
                refreshLayout.loadMoreFinish(2);
                recyclerView.hasMorePages = false;
            } else if (state == 2) {
                refreshLayout.loadMoreFinish(1);
                pageNumber--;
                sendRefreshBroadcast();
            } else {
                refreshLayout.loadMoreFinish(1);
                pageNumber--;
                LoadingDialogs.showMessage(infoHeaderModel.getError());
            }
        }
    }

    private class SkillItemClickListener implements ItemBindListener {

        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
            // Adapter items must be SkillsToMarketInfoResult; the skill id goes in the skillId
            // extra.
            SkillsToMarketInfoResult item = (SkillsToMarketInfoResult) data;
            Intent intent = new Intent(activity, SkillsToMarketDetailsActivity.class);
            intent.putExtra("skillId", item.getSkill_id());
            // Started through starter with request code 1020, not through activity, so starter
            // must be set first; activity is only used to build the Intent.
            starter.openActivityForResult(intent, 1020);
        }
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }
}
