/*
 * Drives the paged, optionally keyword-filtered course list: it installs a RecommendAdapter and a
 * pull-to-refresh listener, requests pages of course search results, and opens the course details
 * screen when a row is tapped. The page counter is shared state: refresh and search reset it to 1
 * and request the first page, and load-more increments it and requests the next one. Both requests
 * go through the shared ListFetcher with a new ListResponseCallback. Event code 400 replaces the
 * list, 401 appends to it, and each handler finishes the refresh layout with 0, 1 or 2.
 * setActivity, setNavigator, setRefreshLayout and setRecyclerView must be called, and setupList
 * run, before loading.
 */
package com.jallenix.cloudmaster.presenter.cloudclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsActivity;
import com.jallenix.cloudmaster.cloudclass.RecommendAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;
import com.jallenix.cloudmaster.model.cloudClass.MainHomeClassModel;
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

import java.util.ArrayList;

/*

  磨练列表的业务逻辑
*
* */
public class CloudClassHomeListPresenter implements BasePresenter {

    private Activity activity;
    private BasePresenter presenter;
    private BaseLazyFragment navigator;
    /**
     * Null or empty means no query_info field is sent.
     */
    private String keyword;
    /**
     * A 1-based page number, also compared with the reply's page_count to decide whether more
     * pages can be loaded.
     */
    private int page =1;
    /**
     * Shown by loadFirstPage and search, and dismissed only by the first-page handler;
     * pull-to-refresh creates no new dialog.
     */
    private Dialog loadingDialog;
    private RecommendAdapter courseAdapter;
    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private Gson gson = new Gson();

    public CloudClassHomeListPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CloudClassHomeListPresenter setNavigator(BaseLazyFragment navigator){
        this.navigator = navigator;
        return this;
    }

    public CloudClassHomeListPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public CloudClassHomeListPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public CloudClassHomeListPresenter setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public CloudClassHomeListPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void detach() {
        if(presenter !=null){
            presenter =null;
        }
    }

    /**
     * Must run before loadFirstPage; search returns early while courseAdapter is still null.
     */
    public void setupList(){
        //课程列表部分
        courseAdapter = new RecommendAdapter();
        courseAdapter.setItemClickListener(new CourseClickListener());
        recyclerView.setAdapter(courseAdapter);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView pull2RefreshLayout) {
                // Refresh restarts from page 1, reuses whatever keyword is stored, and shows no
                // loading dialog.
                page = 1;
                requestFirstPage();
            }

            @Override
            public void onLoadMore(PTRLayoutView pull2RefreshLayout) {
                // The counter is bumped before the request so the form carries the new page.
                // Failure paths in handleMoreResult step it back: for example, page 2 becomes 3
                // for the request, an error returns it to 2, and the next pull asks for 3 again.
                page++;
                requestNextPage();
            }
        });
    }

    public void loadFirstPage(){
        loadingDialog = LoadingDialogs
                .create(activity,"正在加载...",false,false,true)
                .show();
        requestFirstPage();
    }

    /**
     * Stores query as the keyword for all later refresh and load-more calls, and an empty string
     * clears the filter; the whole call is skipped before setupList.
     */
    public void search(String query){
        if (courseAdapter == null) {
            return;
        }
        keyword = query;
        loadingDialog = LoadingDialogs
                .create(activity,"正在加载...",false,false,true)
                .show();
        page = 1;
        requestFirstPage();
    }

    //课程列表点击，跳转到课程详细界面
    private class CourseClickListener implements ItemBindListener {

        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object obj) {
            CloudClassPublicResult model = (CloudClassPublicResult) obj;
            //页面跳转
            Intent intent = new Intent(activity, CloudClassDetailsActivity.class);
            // The course id is passed as extra "classId", and the details screen is opened through
            // the fragment.
            intent.putExtra("classId", model.getCourse_id());
            navigator.openActivity(intent);
        }

    }

    //课程分页列表数据回调
    private class ListResponseCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int eventCode, int actionType, Object obj) {
            // Other codes are ignored.
            switch (eventCode){
                case 400:
                    handleListResult(actionType,obj);
                    break;
                case 401:
                    handleMoreResult(actionType,obj);
                    break;
                default:
                    break;
            }

        }

        // 刷新/加载结果：0 成功，1 失败，2 没有数据
        private void handleListResult(int actionType,Object obj) {
            // Dismissed first, so the dialog closes on every outcome, network failure included.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (actionType == -100) {
                refreshLayout.refreshFinish(1);
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String result = (String) obj;
                MainHomeClassModel model = gson.fromJson(result,MainHomeClassModel.class);
                // Success needs both state 1 and a non-empty msg; size() is called on msg, so a
                // state-1 reply must include it.
                if(model.getState()==1&&model.getMsg().size()!=0){
                    //视图更新
                    courseAdapter.setItems(model.getMsg());
                    // With page_count 3 and page 1, more pages remain and canLoadMore becomes
                    // true; once page equals page_count it becomes false.
                    if(model.getPage_count()==page){
                        recyclerView.canLoadMore = false;
                    }else
                    {
                        recyclerView.canLoadMore = true;
                    }
                    // Jumps back to the top because the list contents were just replaced.
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    refreshLayout.refreshFinish(0);
                }else if(model.getState()==1&&model.getMsg().size()==0){
                    // An empty first page clears the old rows instead of leaving the previous
                    // results shown; canLoadMore keeps its last value.
                    courseAdapter.setItems(new ArrayList<CloudClassPublicResult>());
                    LoadingDialogs.showToast(R.string.data_empty);
                    refreshLayout.refreshFinish(2);
                }else if(model.getState()==2){
                    sendRefreshBroadcast();
                    // State 2 and error replies keep the current rows and report failure (1) to
                    // the layout.
                    refreshLayout.refreshFinish(1);
                }else{
                    LoadingDialogs.showToast(model.getError());
                    refreshLayout.refreshFinish(1);
                }

            }
        }

        /**
         * Unlike handleListResult, this handler touches no loading dialog.
         */
        private void handleMoreResult(int actionType,Object obj) {
            if (actionType == -100) {
                // Undoes the increment made in onLoadMore, so the failed page is requested again
                // next time.
                page--;
                refreshLayout.loadMoreFinish(1);
            } else {
                String result = (String) obj;
                MainHomeClassModel model = gson.fromJson(result,MainHomeClassModel.class);
                if(model.getState()==1&&model.getMsg().size()!=0){
                    courseAdapter.appendItems(model.getMsg());
                    refreshLayout.loadMoreFinish(0);
                    // This path only ever switches canLoadMore off; handleListResult can switch it
                    // back on after a refresh.
                    if(model.getPage_count()==page){
                        recyclerView.canLoadMore =false;
                    }
                }else if(model.getState()==1&&model.getMsg().size()==0){
                    // An empty page keeps the increment, and canLoadMore becomes false.
                    refreshLayout.loadMoreFinish(2);
                    recyclerView.canLoadMore = false;
                }else if(model.getState()==2){
                    // State 2 steps page back just as a network failure does.
                    page--;
                    refreshLayout.loadMoreFinish(1);
                    sendRefreshBroadcast();
                }else{
                    page--;
                    refreshLayout.loadMoreFinish(1);
                    LoadingDialogs.showToast(model.getError());
                }
            }
        }

    }

    private void sendRefreshBroadcast(){
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    //http请求
    //课程第一页列表请求
    private void requestFirstPage(){
        // Both branches send the page as "number" and "desc" as "date"; only a non-empty keyword
        // adds query_info, and TextUtils.isEmpty treats null and "" alike.
        FormDataHolder holder = RequestPacker.pack(
                TextUtils.isEmpty(keyword)?
                        RequestBuilder.buildRequest(
                                new RequestParams(),
                                "https://app.host.example:10088/v1/user/SearchCourse",
                                "number",
                                page,
                                "date",
                                "desc"
                        ):
                        RequestBuilder.buildRequest(
                                new RequestParams(),
                                "https://app.host.example:10088/v1/user/SearchCourse",
                                "number",
                                page,
                                "date",
                                "desc",
                                "query_info",
                                keyword
                        )
        );
        // The reply goes to a fresh ListResponseCallback, which accepts both the first-page and
        // the next-page codes.
        ListFetcher.getInstance().fetchHeader(holder,new ListResponseCallback());
    }

    //课程分页列表请求
    private void requestNextPage(){
        // Builds the same form as requestFirstPage; only the fetch method differs, and onLoadMore
        // has already advanced page.
        FormDataHolder holder = RequestPacker.pack(
                TextUtils.isEmpty(keyword)?
                        RequestBuilder.buildRequest(
                                new RequestParams(),
                                "https://app.host.example:10088/v1/user/SearchCourse",
                                "number",
                                page,
                                "date",
                                "desc"
                        ):
                        RequestBuilder.buildRequest(
                                new RequestParams(),
                                "https://app.host.example:10088/v1/user/SearchCourse",
                                "number",
                                page,
                                "date",
                                "desc",
                                "query_info",
                                keyword
                        )
        );
        ListFetcher.getInstance().fetchFooter(holder,new ListResponseCallback());
    }
}
