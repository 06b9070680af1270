/*
 * Shows the current user's own online services as a paged list and runs actions on single entries.
 * initView sets up a TakeReleaseAdapter and a load-more listener. The list requests and the delete
 * and close requests all send their replies back through ResponseHandler, which picks a handler by
 * an integer tag. Item events store the tapped entry in selectedInfo, then open the payment or
 * details screen, or ask the host fragment for confirmation. After confirmation, onAction sends a
 * delete or close request for that same entry. The setters and initView must run before refresh,
 * because the reply handlers use the adapter, footer and views.
 */
package com.jallenix.cloudmaster.onlineservice.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.adapter2.TakeReleaseAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemEventListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.fragment.OnlineServiceFragment;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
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
 * Each setter returns this so the host can chain them. activity, hostView, refreshLayout and
 * recyclerView are used later without null checks, so each must be set before initView.
 */
public class OwnedOnlineServicePresenter implements BasePresenter {

    private Activity activity;
    private BasePresenter callback;
    private BaseLazyFragment hostView;

    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private TakeReleaseAdapter adapter;
    private View footerView;

    private Dialog loadingDialog;
    /**
     * Page number sent as the "number" parameter, starting at 1. refresh resets it to 1, load-more
     * increments it before sending, and a network failure on a paged load steps it back.
     */
    private int pageNumber = 1;
    private Gson gson = new Gson();

    /**
     * The entry the user last acted on. Every ItemActionListener handler that has a body sets it.
     * The delete and close requests and their reply handlers read it, so a reply acts on whichever
     * entry is selected when the reply arrives.
     */
    private OnlineServiceInfoResult selectedInfo;

    public OwnedOnlineServicePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public OwnedOnlineServicePresenter setHostView(BaseLazyFragment hostView) {
        this.hostView = hostView;
        return this;
    }

    public OwnedOnlineServicePresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public OwnedOnlineServicePresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public OwnedOnlineServicePresenter setCallback(BasePresenter callback) {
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
     * Creates the adapter and the footer that the reply handlers use. The footer is inflated once,
     * and that same instance is later added to or removed from the recycler view.
     */
    public void initView() {
        footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
        adapter = new TakeReleaseAdapter();
        adapter.setListener(new ItemActionListener());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {
            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Increment first so loadNextPage asks for the following page. For example, with
                // page 2 shown, pageNumber becomes 3 and page 3 is requested. A -100 reply steps
                // it back to 2.
                pageNumber++;
                loadNextPage();
            }
        });
    }

    /**
     * Resetting to 1 means handleListResponse compares page_count with 1, so hasMore and the
     * footer are worked out again for a fresh list.
     */
    public void refresh() {
        pageNumber = 1;
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        loadFirstPage();
    }

    /**
     * Runs the confirmed action on selectedInfo. Exactly "delete" deletes, and any other string
     * closes the service. A null argument throws NullPointerException, and an item event must
     * already have set selectedInfo.
     */
    public void onAction(String json) {
        if (json.equals("delete")) {
            deleteOnlineService();
        } else {
            closeOnlineService();
        }
    }

    public OnlineServiceInfoResult getSelectedInfo() {
        return selectedInfo;
    }

    /**
     * Sends a broadcast with a fixed action string whenever a reply carries state 2.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void loadFirstPage() {
        RequestParams params = RequestBuilder.buildRequest(new RequestParams(), "https://api.onlineservice.example:10093/v1/User/MyOnline", "number", pageNumber);
        FormDataHolder formData = RequestPacker.pack(params);
        BulkSyncer.getInstance().syncNotes(formData, new ResponseHandler());
    }

    /**
     * No loading dialog is shown here. Progress is reported only through
     * refreshLayout.setLoadState in the paged reply handler.
     */
    private void loadNextPage() {
        RequestParams params = RequestBuilder.buildRequest(new RequestParams(), "https://api.onlineservice.example:10093/v1/User/MyOnline", "number", pageNumber);
        FormDataHolder formData = RequestPacker.pack(params);
        BulkSyncer.getInstance().syncPhotos(formData, new ResponseHandler());
    }

    /**
     * Needs selectedInfo set beforehand. The new dialog replaces whatever loadingDialog held, and
     * the reply handler dismisses it.
     */
    private void deleteOnlineService() {
        RequestParams params = RequestBuilder.buildRequest(new RequestParams(), "https://api.onlineservice.example:10093/v1/User/DeleteOnline", "online_id", selectedInfo.getOnline_id());
        FormDataHolder formData = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "正在删除...", false, false, true).show();
        MediaSyncer.getInstance().syncVideos(formData, new ResponseHandler());
    }

    private void closeOnlineService() {
        RequestParams params = RequestBuilder.buildRequest(new RequestParams(), "https://api.onlineservice.example:10093/v1/User/CloseOnline", "online_id", selectedInfo.getOnline_id());
        FormDataHolder formData = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "正在提交...", false, false, true).show();
        MediaSyncer.getInstance().syncMusic(formData, new ResponseHandler());
    }


    /**
     * 发有在线服务事件响应回调
     */
    private class ItemActionListener implements ItemEventListener {

        /**
         * onAdd and onRemove do the same thing. With online_state 0, the payment screen opens with
         * the entry's payment, title and id. Any other state opens the details screen. Both
         * screens are started through the host fragment, so the result comes back under request
         * code 1015 or 2003.
         */
        @Override
        public void onAdd(Object value) {
            /** 未支付,进入支付界面 */
            selectedInfo = (OnlineServiceInfoResult) value;
            if (selectedInfo.getOnline_state()==0) {
                Intent intent = new Intent(activity, MethodOfPaymentActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("payment", selectedInfo.getPayment() + "" );
                intent.putExtra("title", selectedInfo.getTitle());
                intent.putExtra("onlineId", selectedInfo.getOnline_id());
                hostView.startActivityForResult(intent, 1015);
            } else {
                /** 查看已支付的在线服务详情 */
                Intent intent = new Intent(activity, OnlineServiceDetailsActivity.class);
                intent.putExtra("onlineId", selectedInfo.getOnline_id());
                intent.putExtra("isMe", 1);
                hostView.startActivityForResult(intent, 2003);
            }
        }

        @Override
        public void onRemove(Object value) {
            selectedInfo = (OnlineServiceInfoResult) value;
            if (selectedInfo.getOnline_state()==0) {
                Intent intent = new Intent(activity, MethodOfPaymentActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("payment", selectedInfo.getPayment() + "");
                intent.putExtra("title", selectedInfo.getTitle());
                intent.putExtra("onlineId", selectedInfo.getOnline_id());
                hostView.startActivityForResult(intent, 1015);
            } else {
                Intent intent = new Intent(activity, OnlineServiceDetailsActivity.class);
                intent.putExtra("onlineId", selectedInfo.getOnline_id());
                intent.putExtra("isMe", 1);
                hostView.startActivityForResult(intent, 2003);

            }
        }

        /**
         * onUpdate, onMove and onClear only record the entry and ask the host for confirmation.
         * Dialog id 100 is used for the delete and revoke prompts, and 101 for the take-down
         * prompt. hostView must be an OnlineServiceFragment here, or the cast throws.
         */
        @Override
        public void onUpdate(Object value) {
            /** 删除在线服务 */
            selectedInfo = (OnlineServiceInfoResult) value;
            ((OnlineServiceFragment) hostView).showActionDialog(100, "确定要删除此服务吗?");
        }

        @Override
        public void onRefresh(Object value) {
        }

        @Override
        public void onMove(Object value) {
            /** 撤销在线服务 */
            selectedInfo = (OnlineServiceInfoResult) value;
            ((OnlineServiceFragment) hostView).showActionDialog(100, "确定要撤销此服务吗?");
        }

        @Override
        public void onClear(Object value) {
            /** 下架在线服务 */
            selectedInfo = (OnlineServiceInfoResult) value;
            ((OnlineServiceFragment) hostView).showActionDialog(101, "确定要下架此服务吗?");
        }
    }


    private class ResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int tag, int arg0, Object value) {
            // Tag 502 goes to the full-list handler, 503 to the paged handler, 516 to delete and
            // 517 to revoke. Other tags are ignored. Every handler treats a second argument of
            // -100 as a network failure.
            switch (tag) {
                case 502: {
                    handleListResponse(arg0, value);
                }
                break;

                case 503: {
                    handlePagedResponse(arg0, value);
                }
                break;

                case 516: {
                    /** 删除服务 */
                    handleDeleteResponse(arg0, value);
                }
                break;

                case 517: {
                    /** 撤销服务 */
                    handleRevokeResponse(arg0, value);
                }
                break;

                default:
                    break;
            }
        }


        /**
         * Dismisses the dialog before checking the result, so it closes on every outcome. State 1
         * with items replaces the adapter contents and recomputes paging. With page_count 3,
         * pageNumber 1 leaves hasMore true and removes the footer, while pageNumber 3 sets hasMore
         * false and adds the footer once. State 1 with no items only shows the empty message.
         * State 2 sends the refresh broadcast, and any other state shows the server error.
         */
        private void handleListResponse(int arg0, Object value) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (arg0 == -100) {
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

            }else if (model.getState() == 2) {
                sendRefreshBroadcast();
            }else {
                /** 请求失败 */
                LoadingDialogs.showMessage(model.getError());
            }
        }


        /**
         * Appends items instead of replacing them. It reports load state 0 after a page with
         * items, 2 for an empty page, and 1 for state 2, a server error or a network failure. Only
         * the network failure steps pageNumber back. Once page_count is reached, hasMore goes
         * false and the footer is added.
         */
        private void handlePagedResponse(int arg0, Object value) {
            if (arg0 == -100) {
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
            }else if (model.getState() == 2) {
                refreshLayout.setLoadState(1);
                sendRefreshBroadcast();
            } else {
                 /** 请求失败 */
                refreshLayout.setLoadState(1);
                LoadingDialogs.showMessage(model.getError());
            }
        }


        /**
         * On state 1, it removes the selected row from the adapter and shows the server message.
         * It then deletes the local chat channel keyed by the entry's im_channel and the UUID
         * stored under ACCOUNTFILENAME.
         */
        private void handleDeleteResponse(int arg0, Object value) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (arg0 == -100) {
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
                String uuid = PreferenceHelper.getString(activity, "ACCOUNTFILENAME", "UUID");
                dao.deleteChannel(selectedInfo.getIm_channel(),uuid);

            } else if (model.getState() == 2) {
                sendRefreshBroadcast();
            }else {
                /** 删除失败 */
                LoadingDialogs.showMessage(model.getError());
            }
        }


        /**
         * On state 1, it sets the selected entry's online_state to 5 in place and calls
         * notifyDataSetChanged, so the list redraws without a reload.
         */
        private void handleRevokeResponse(int arg0, Object value) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (arg0 == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) value;

            PublicServiceResult model = gson.fromJson(json, PublicServiceResult.class);
            /** 操作成功 */
            if (model.getState() == 1) {
                selectedInfo.setOnline_state(5);
                adapter.notifyDataSetChanged();
                LoadingDialogs.showMessage(model.getMsg());

            } else if (model.getState() == 2) {
                sendRefreshBroadcast();
            } else {
                /** 操作失败 */
                LoadingDialogs.showMessage(model.getError());
            }
        }

    }


}
