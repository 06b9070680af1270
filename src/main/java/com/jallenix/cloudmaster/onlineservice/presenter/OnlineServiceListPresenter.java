/*
 * Manages the list of people who signed up for one online-service entry, and the actions around
 * it. These are signing up with a message, paging the list as the enclosing ScrollView reaches its
 * bottom, and selecting one entry's person. The setters supply the activity, views, onlineId and
 * userRole before init, which builds the RobListAdapter and the scroll listener. dispatch and the
 * item callbacks start requests, each answered by a new ListRequestCallback that routes by event
 * code and updates the adapter, footer, count text or OnlineServiceDetailsActivity. The paging
 * state and the chosen orderId are fields shared by the scroll listener, the item callbacks and
 * the response handlers.
 */
package com.jallenix.cloudmaster.onlineservice.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.onlineService.EvaluateListActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.adapter2.RobListAdapter;
import com.jallenix.cloudmaster.callbacks.AddRemoveListener;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceRobListModel;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceRobListResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.http.ContentSyncer;
import com.jallenix.cloudmaster.tools.http.SyncManager;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 描述： <在线服务详情页抢单列表的数据处理Presenter> 
 *
 */
public class OnlineServiceListPresenter implements BasePresenter{

    private BasePresenter presenter;
    private Activity activity;
    private SwipeRecyclerView recyclerView;
    private ScrollView scrollView;
    private TextView countText;
    private View footerView;
    private Gson gson = new Gson();
    private Dialog loadingDialog;
    private RobListAdapter adapter;
    
    /**
     * Read once by init for the adapter mode and again on every remove action, where only the
     * value 1 may select a person.
     */
    private int userRole;
    /**
     * One-based page number sent as "number": loadFirstPage resets it to 1, the scroll listener
     * raises it before each next-page request, and a -100 next-page response lowers it again.
     */
    private int page = 1;
    /**
     * True from the moment a next-page request is sent until its response arrives, so repeated
     * bottom-scroll events don't request the same page twice.
     */
    private boolean loadingMore = false;
    private String onlineId;
    /**
     * Set only by RobListCallback.onRemove from the chosen item, then read by both the
     * unfinished-order request and the receipt request.
     */
    private String orderId;

    public OnlineServiceListPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }
    
    public OnlineServiceListPresenter setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }
    
    public OnlineServiceListPresenter setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        return this;
    }
    
    public OnlineServiceListPresenter setCountText(TextView countText) {
        this.countText = countText;
        return this;
    }
    
    public OnlineServiceListPresenter setOnlineId(String onlineId) {
        this.onlineId = onlineId;
        return this;
    }
    
    public OnlineServiceListPresenter setUserRole(int userRole) {
        this.userRole = userRole;
        return this;
    }
    
    public OnlineServiceListPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }
    
    @Override
    public void detach() {
         if (presenter != null) {
            presenter = null;
        }
    }

    /**
     * Must run after setRecyclerView, setScrollView and setUserRole: it dereferences both views
     * and copies the role into the adapter here, so a later setUserRole leaves the adapter mode
     * unchanged.
     */
    public void init() {
        adapter =  new RobListAdapter();
        adapter.setListener(new RobListCallback());
        adapter.setMode(userRole);
        recyclerView.setAdapter(adapter);
        // The footer starts hidden and is attached to the list only by handleListResult when more
        // pages exist.
        footerView = AppContext.inflateLayout(R.layout.scrollview_footer_view_layout);
        footerView.setVisibility(View.GONE);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //已经达到底部
                if(scrollY + v.getHeight() == scrollView.getChildAt(0).getMeasuredHeight()) {
                    if(loadingMore) return;
                    // A non-zero footer count serves as the "more pages remain" signal: the footer
                    // is added only while page is below the page count, and it is removed once the
                    // last or an empty page arrives.
                    if(recyclerView.getFooterCount() != 0) {
                        loadingMore = true;
                        footerView.setVisibility(View.VISIBLE);
                        page += 1;
                        loadNextPage();  //加载更多
                    }
                }
            }
        });
    }
    
    /**
     * "list" reloads from page 1 and "picker" sends the receipt for the stored orderId; any other
     * event signs up with msg as the leaving message. msg is ignored for the first two, and a null
     * event throws.
     */
    public void dispatch(String event, String msg) {
        if(event.equals("list")) {
            loadFirstPage();
        } else if(event.equals("picker")) {   
            receiveOrder();
        }   else {    //报名
            signUp(msg);
        }
    }
    
    private void sendBroadcastAction(){
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }
    
    private void signUp(String msg) {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v1/User/SignUpOnline", "online_id", onlineId, "leaving_message", msg));
        loadingDialog = LoadingDialogs
                .create(activity, "抢单中...", false, false, true)
                .show();
        ContentSyncer.getInstance().syncCalendar(formDataHolder, new ListRequestCallback()); 
    }
    
    /**
     * Resets paging before building the request, so the response compares page 1 against the
     * server's page count.
     */
    private void loadFirstPage() {
        page = 1;
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v1/User/GeneralIntroduction", "online_id", onlineId, "number", page));
        ContentSyncer.getInstance().syncNotes(formDataHolder, new ListRequestCallback());
    }
    
    /**
     * Uses the page the scroll listener already advanced; after the first page, the first bottom
     * scroll sends number 2.
     */
    private void loadNextPage() {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v1/User/GeneralIntroduction", "online_id", onlineId, "number", page));
        ContentSyncer.getInstance().syncTags(formDataHolder, new ListRequestCallback());
    }
    
    private void loadUnfinishedOrder() {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v1/User/UnfinishedOrder", "id_v2", orderId));
        loadingDialog = LoadingDialogs
                .create(activity, "请稍后...", false, false, true)
                .show();  //加载未完成的订单
        SyncManager.getInstance().syncHistory(formDataHolder, new ListRequestCallback());
    }
    
    /**
     * Relies on orderId from an earlier onRemove; if "picker" is dispatched first, a null orderId
     * is packed.
     */
    private void receiveOrder() {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v2/User/Receipt", "online_id", onlineId, "id_v2", orderId));
        loadingDialog = LoadingDialogs
                .create(activity, "请稍后...", false, false, true)
                .show();  //根据订单，选择服务人员
        ContentSyncer.getInstance().syncBookmarks(formDataHolder, new ListRequestCallback());
    }

    /**
     * onAdd opens EvaluateListActivity for the item's id_v2; onRemove starts selecting that item's
     * person.
     */
    private class RobListCallback implements AddRemoveListener{

        @Override
        public void onAdd(Object object) {
            OnlineServiceRobListResult result = ((OnlineServiceRobListResult)object);
            Intent evaluateIntent = new Intent(activity, EvaluateListActivity.class);
            evaluateIntent.putExtra("id_v2", result.getIdV2());
            activity.startActivity(evaluateIntent);
        }

        @Override
        public void onRemove(Object object) {
            // Any role other than 1 gets a toast and no request. For role 1, the item's id is
            // stored, the activity gets pending action 1000, and the unfinished-order request is
            // sent.
            if (userRole != 1) {
                LoadingDialogs.showToast("您没有权限执行此操作");
                return;
            }
            orderId = ((OnlineServiceRobListResult) object).getIdV2();
            ((OnlineServiceDetailsActivity) activity).setPendingAction(1000);
            loadUnfinishedOrder();
        }
        
    }
    
    /**
     * Events 510, 512, 513, 511 and 509 each go to their own handler, and other codes are ignored.
     * All handlers share loadingDialog, so each one dismisses whichever dialog was shown last.
     */
    private class ListRequestCallback implements IndexedEventListener{

        @Override
        public void onItemEvent(int eventType, int status, Object object) {
            switch(eventType){
                case 510:
                {
                    handleSignUpResult(status, object);
                }
                break;
                case 512:
                {
                    handleListResult(status, object);
                }
                break;
                case 513:
                {
                    handleLoadMoreResult(status, object);
                }
                break;
                case 511:
                {
                    handleFinishResult(status, object);
                }
                break;
                case 509:
                {
                    handleSelectPrompt(status, object);
                }
                break;
            }
        }
        
        private void handleSignUpResult(int status, Object object) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if(status == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else{
                String jsonString = (String)object;
                PublicServiceResult result = gson.fromJson(jsonString, PublicServiceResult.class);
                // On state 1, the activity is told and the list is reloaded from page 1.
                if(result.getState() == 1){
                    ((OnlineServiceDetailsActivity) activity).onRelationshipAccepted();
                    loadFirstPage();
                } else if(result.getState() == 2){
                    sendBroadcastAction();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }
        
        private void handleListResult(int status, Object object) {
            if(status == -100){
                return;
            }else{
                String jsonString = (String)object;
                OnlineServiceRobListModel result = gson.fromJson(jsonString, OnlineServiceRobListModel.class);
                // A non-empty first page replaces the adapter items and the count. If page 1 is at
                // or above the page count, load-more is finished; otherwise the footer is
                // attached. For example, a page count of 3 attaches the footer and a page count of
                // 1 does not.
                if(result.getState() == 1 && (result.getMsg().getGeneral_introduction().size() != 0)) {
                    countText.setText(result.getMsg().getEnrolment_number() + "人已抢单");
                    adapter.setItems(result.getMsg().getGeneral_introduction());
                    if(page >= result.getPage_count()) {
                        recyclerView.loadMoreFinish(true, false);  //无加载更多
                    } else {
                        recyclerView.addFooterView(footerView);  //设置加载更多
                        recyclerView.loadMoreFinish(false, true);  //有加载更多
                    }
                } else if(result.getState() == 1 && (result.getMsg().getGeneral_introduction().size() == 0)) {
                    // The adapter is emptied, and the count text and footer change.
                    adapter.setItems(result.getMsg().getGeneral_introduction());
                    countText.setText("0" + "人已抢单");
                    // Removing the footer makes the scroll listener's footer check fail, so no
                    // further pages are requested.
                    if(recyclerView.getFooterCount() != 0) {
                        recyclerView.removeFooterView(footerView);
                    }
                }  else if(result.getState() == 2){
                    sendBroadcastAction();
                }  else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }
        
        private void handleLoadMoreResult(int status, Object object) {
            // Cleared before any branch, so the next bottom scroll can request again whatever the
            // outcome.
            loadingMore = false;
            if(status == -100){
                // Undoes the scroll listener's increment. A failed request for page 3 leaves page
                // at 2, and the next scroll asks for page 3 again.
                page -= 1;
                return;
            }else{
                String jsonString = (String)object;
                OnlineServiceRobListModel result = gson.fromJson(jsonString, OnlineServiceRobListModel.class);
                if(result.getState() == 1 && (result.getMsg().getGeneral_introduction().size() != 0)) {
                    adapter.addItems(result.getMsg().getGeneral_introduction());
                    // After the new items are appended, reaching the last page removes the footer,
                    // which ends paging.
                    if(page >= result.getPage_count()) {
                        recyclerView.loadMoreFinish(true, false);  //无加载更多
                        if(recyclerView.getFooterCount() != 0) {
                            recyclerView.removeFooterView(footerView);
                        }
                    } else {
                        recyclerView.loadMoreFinish(false, true);  //有加载更多
                    }
                } else if(result.getState() == 1 && (result.getMsg().getGeneral_introduction().size() == 0)) {
                    // An empty next page is treated as the end: load-more is finished and the
                    // footer is removed.
                    recyclerView.loadMoreFinish(true, false);  
                    if(recyclerView.getFooterCount() != 0) {
                        recyclerView.removeFooterView(footerView);
                    }
                }   else if(result.getState() == 2){
                    sendBroadcastAction();
                }  else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }
        
        /**
         * State 1 asks the activity to confirm the selection and state 2 broadcasts. Any other
         * state is not shown as an error but as a dialog asking whether to select this person even
         * though they are serving someone else.
         */
        private void handleSelectPrompt(int status, Object object) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if(status == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else{
                String jsonString = (String)object;
                PublicServiceResult result = gson.fromJson(jsonString, PublicServiceResult.class);
                if(result.getState() == 1){
                    ((OnlineServiceDetailsActivity) activity).showHintDialog("确认选定该服务人员吗？");
                }else if(result.getState() == 2){
                    sendBroadcastAction();
                } else {
                    ((OnlineServiceDetailsActivity) activity).showHintDialog("此人正在服务其他人,是否选定该人进行服务？");
                }
            }
        }
        
        private void handleFinishResult(int status, Object object) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if(status == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
            }else{
                String jsonString = (String)object;
                PublicServiceResult result = gson.fromJson(jsonString, PublicServiceResult.class);
                // On state 1, shows the server's msg as a toast, hides the list and notifies the
                // activity.
                if(result.getState() == 1){
                    LoadingDialogs.showToast(result.getMsg());
                    recyclerView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    ((OnlineServiceDetailsActivity) activity).onChannelJoined();
                } else if(result.getState() == 2){
                    sendBroadcastAction();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }
        
    }
    
}
