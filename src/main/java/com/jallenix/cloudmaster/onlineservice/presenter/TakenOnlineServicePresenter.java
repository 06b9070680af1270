/*
 * Shows a paged list of online service entries for the current user, with actions to view details,
 * open a chat or delete an entry. initView sets up a TakenOnlineServiceAdapter and a load-more
 * listener. The first page shows a loading dialog and later pages do not. Every reply returns
 * through ResponseHandler, which picks a handler by integer tag. Item events store the tapped
 * entry in selectedInfo. A delete is confirmed through the host fragment and then sent by
 * onAction, and its reply uses the same selectedInfo to drop the row and its local chat channel.
 */
package com.jallenix.cloudmaster.onlineservice.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceChatActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.adapter.onlineservice.TakenOnlineServiceAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemEventListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.fragment.OnlineServiceStatusFragment;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;
import com.jallenix.cloudmaster.model.onlineService.MyTakeOnlineServiceModel;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.http.BulkSyncer;
import com.jallenix.cloudmaster.tools.http.MediaSyncer;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.chat.db.ChatDao;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Each setter returns this so the host can chain them. All of activity, hostView, refreshLayout
 * and recyclerView must be set before initView, since they are used without null checks.
 */
public class TakenOnlineServicePresenter implements BasePresenter {

    private Activity activity;
    private BaseLazyFragment hostView;
    private BasePresenter callback;

    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private TakenOnlineServiceAdapter adapter;
    private View footerView;

    private Dialog loadingDialog;
    /**
     * Page number sent as the "number" parameter. refresh resets it to 1, load-more increments it,
     * and a paged load that fails, whether from the network or the server, steps it back.
     */
    private int pageNumber = 1;
    private Gson gson = new Gson();

    /**
     * Set by onAdd, onRemove and onUpdate but not by onRefresh. The delete request and its reply
     * read it.
     */
    private OnlineServiceInfoResult selectedInfo;

    public TakenOnlineServicePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public TakenOnlineServicePresenter setHostView(BaseLazyFragment hostView) {
        this.hostView = hostView;
        return this;
    }

    public TakenOnlineServicePresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public TakenOnlineServicePresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public TakenOnlineServicePresenter setCallback(BasePresenter callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void detach() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Must run after the setters and before refresh. It creates the adapter and the single footer
     * instance that the reply handlers add and remove.
     */
    public void initView() {
        footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
        adapter = new TakenOnlineServiceAdapter();
        adapter.setListener(new ItemActionListener());

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {
            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // For example, with page 1 shown, pageNumber becomes 2 and page 2 is requested. A
                // failed reply returns it to 1.
                pageNumber++;
                loadNextPage();
            }
        });
    }

    /**
     * The loading dialog is opened inside loadFirstPage, so this method only resets the page.
     */
    public void refresh() {
        pageNumber = 1;
        loadFirstPage();
    }

    /**
     * The argument is ignored, so any confirmed action deletes selectedInfo, which an item event
     * must already have set.
     */
    public void onAction(String json) {
        deleteOnlineService();
    }

    public OnlineServiceInfoResult getSelectedInfo() {
        return selectedInfo;
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void loadFirstPage() {
        RequestParams params = RequestBuilder.buildRequest(new RequestParams(), "https://api.onlineservice.example:10093/v1/User/GetMyOnline", "number", pageNumber);
        FormDataHolder formData = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        BulkSyncer.getInstance().syncFiles(formData, new ResponseHandler());
    }

    private void loadNextPage() {
        RequestParams params = RequestBuilder.buildRequest(new RequestParams(), "https://api.onlineservice.example:10093/v1/User/GetMyOnline", "number", pageNumber);
        FormDataHolder formData = RequestPacker.pack(params);
        // No dialog is shown for further pages. The paged handler reports progress through
        // refreshLayout.setLoadState instead.
        BulkSyncer.getInstance().syncMessages(formData, new ResponseHandler());
    }

    /**
     * The new dialog replaces whatever loadingDialog held, and the delete reply handler dismisses
     * it.
     */
    private void deleteOnlineService() {
        RequestParams params = RequestBuilder.buildRequest(new RequestParams(), "https://api.onlineservice.example:10093/v1/User/DeleteMyOnline", "online_id", selectedInfo.getOnline_id());
        FormDataHolder formData = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "删除中...", false, false, true).show();
        MediaSyncer.getInstance().syncVideos(formData, new ResponseHandler());
    }


    /**
     * 接收单服务事件响应回调
     */
    private class ItemActionListener implements ItemEventListener {

        /**
         * onAdd and onRemove both open the details screen with the entry's id, isMe 2 and its
         * state. The screen is started through the host fragment under request code 2002.
         */
        @Override
        public void onAdd(Object value) {
            /** 查看详情 */
            selectedInfo = (OnlineServiceInfoResult) value;
            Intent intent = new Intent(activity, OnlineServiceDetailsActivity.class);
            intent.putExtra("onlineId", selectedInfo.getOnline_id());
            intent.putExtra("isMe", 2);
            intent.putExtra("state", selectedInfo.getState());
            hostView.startActivityForResult(intent, 2002);
        }

        @Override
        public void onRemove(Object value) {
            /** 查看详情 */
            selectedInfo = (OnlineServiceInfoResult) value;
            Intent intent = new Intent(activity, OnlineServiceDetailsActivity.class);
            intent.putExtra("onlineId", selectedInfo.getOnline_id());
            intent.putExtra("isMe", 2);
            intent.putExtra("state", selectedInfo.getState());
            hostView.startActivityForResult(intent, 2002);

        }

        /**
         * Only records the entry and asks for confirmation. hostView must be an
         * OnlineServiceStatusFragment here, or the cast throws.
         */
        @Override
        public void onUpdate(Object value) {
            /** 删除单 */
            selectedInfo = (OnlineServiceInfoResult) value;
            ((OnlineServiceStatusFragment) hostView).showHintDialog("确定要删除此服务");
        }

        /**
         * Opens the chat screen without expecting a result, and does not change selectedInfo. It
         * sets the entry's online_state to 4 before packing it into the ChatIntentDataResult, so
         * the chat screen receives the entry at that state. The user's own portrait comes from
         * preferences under ACCOUNTFILENAME. The other party's name and portrait come from the
         * entry's user_info.
         */
        @Override
        public void onRefresh(Object value) {
            /** 去聊天 */
            OnlineServiceInfoResult info = (OnlineServiceInfoResult)value;
            info.setOnline_state(4);
            String img = PreferenceHelper.getString(activity,"ACCOUNTFILENAME","ICON");
            ChatIntentDataResult result = new ChatIntentDataResult();
            result.setChannel(info.getIm_channel());
            result.setMe(false);
            result.setResult(info);
            result.setMeImg(img);
            result.setOtherImg(info.getUser_info().getPortrait());
            result.setOtherName(info.getUser_info().getName());
            result.setTitle(info.getTitle());
            Intent intent = new Intent(activity, OnlineServiceChatActivity.class);
            intent.putExtra("datas",result);
            activity.startActivity(intent);
        }

        @Override
        public void onMove(Object value) {

        }

        @Override
        public void onClear(Object value) {

        }
    }

    private class ResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int tag, int code, Object value) {
            // Tag 504 goes to the full-list handler, 505 to the paged handler and 516 to delete.
            // Other tags are ignored. A code of -100 means a network failure.
            switch (tag) {
                case 504: {
                    handleListResponse(code, value);
                }
                break;

                case 505: {
                    handlePagedResponse(code, value);
                }
                break;

                case 516: {
                    handleDeleteResponse(code, value);
                }
                break;

                default:
                    break;
            }
        }


        /**
         * Dismisses the dialog first, so it closes on every outcome. With page_count 1 and
         * pageNumber 1, hasMore becomes false and the footer is added once. With page_count 2,
         * hasMore stays true and any footer is removed.
         */
        private void handleListResponse(int code, Object value) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) value;
            MyTakeOnlineServiceModel model = gson.fromJson(json, MyTakeOnlineServiceModel.class);

            /** 请求成功 */
            if (model.getState() == 1 && model.getMsg().size() != 0) {

                adapter.setItems(model.getMsg());
                if (model.getPage_count() <= pageNumber) {
                    recyclerView.hasMore = false;
                    if (recyclerView.getFooterCount() == 0) {
                        recyclerView.addFooterView(footerView);
                    }
                } else {
                    recyclerView.hasMore = true;
                    if (recyclerView.getFooterCount() != 0) {
                        recyclerView.removeFooterView(footerView);
                    }
                }
            } else if (model.getState() == 1 && model.getMsg().size() == 0) {
                LoadingDialogs.showMessage(R.string.data_empty);

            } else if (model.getState() == 2) {
                sendRefreshBroadcast();
            } else {
                /** 请求失败 */
                LoadingDialogs.showMessage(model.getError());
            }
        }


        /**
         * Appends items and reports load state 0 after a page with items, 2 for an empty page, and
         * 1 otherwise. A network failure or a server error steps pageNumber back, so the next
         * load-more asks for the same page again. State 2 does not step it back.
         */
        private void handlePagedResponse(int code, Object value) {
            if (code == -100) {
                pageNumber--;
                refreshLayout.setLoadState(1);
                return;
            }
            String json = (String) value;
            MyTakeOnlineServiceModel model = gson.fromJson(json, MyTakeOnlineServiceModel.class);

            /** 请求成功 */
            if (model.getState() == 1 && model.getMsg().size() != 0) {

                adapter.addItems(model.getMsg());
                refreshLayout.setLoadState(0);
                if (model.getPage_count() <= pageNumber) {
                    recyclerView.hasMore = false;
                    if (recyclerView.getFooterCount() == 0) {
                        recyclerView.addFooterView(footerView);
                    }
                }
            } else if (model.getState() == 1 && model.getMsg().size() == 0) {
                /** 没有数据 */
                refreshLayout.setLoadState(2);

            } else if (model.getState() == 2) {
                refreshLayout.setLoadState(1);
                sendRefreshBroadcast();
            } else {
                /** 请求失败 */
                pageNumber--;
                refreshLayout.setLoadState(1);
                LoadingDialogs.showMessage(model.getError());
            }
        }


        /**
         * On state 1, it removes the selected row from the adapter, shows the server message, and
         * deletes the local chat channel keyed by selectedInfo's im_channel and the stored account
         * UUID.
         */
        private void handleDeleteResponse(int code, Object value) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) value;

            PublicServiceResult model = gson.fromJson(json, PublicServiceResult.class);
            /** 删除成功 */
            if (model.getState() == 1) {
                adapter.removeSelected();
                LoadingDialogs.showMessage(model.getMsg());
                ChatDao dao = ChatDao.getInstance();
                String uuid = PreferenceHelper.getString(activity,"ACCOUNTFILENAME","UUID");
                dao.deleteChannel(selectedInfo.getIm_channel(),uuid);

            } else if (model.getState() == 2) {
                sendRefreshBroadcast();
            } else {
                /** 删除失败 */
                LoadingDialogs.showMessage(model.getError());
            }
        }


    }
}
