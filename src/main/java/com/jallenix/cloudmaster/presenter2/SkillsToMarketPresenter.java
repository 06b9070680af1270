/*
 * Drives two screens: a skills-market list and a VIN lookup. The builder-style setters supply the
 * activity, fragment and recycler view. loadSkills attaches an adapter whose item callbacks open a
 * details screen, while loadHomeVideos and searchVin post form requests behind a loading dialog.
 * Both requests report to one RecommendCallback, which picks a handler by event id, parses the
 * JSON reply with Gson and branches on its state. State 1 fills the adapter or the fragment, state
 * 2 sends an app broadcast, and any other state shows the server's error text.
 */
package com.jallenix.cloudmaster.presenter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.skill.adapter.SkillMarketUpAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.home.main.VinQueryFragment;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketRecommentModel;
import com.jallenix.cloudmaster.model.vin.VinQueryModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.admin.AdminRequester;
import com.jallenix.cloudmaster.tools.requests.ServiceRequester;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SkillsToMarketPresenter implements BasePresenter {

    private Gson gson = new Gson();
    private Activity activity;
    private BaseLazyFragment view;
    private SwipeRecyclerView recyclerView;
    private SkillMarketUpAdapter adapter;
    private BasePresenter listener;
    /**
     * Shared by both requests, each handler dismisses whichever dialog this field holds when its
     * reply arrives, not necessarily the one its own request opened.
     */
    private Dialog loadingDialog;

    /**
     * Each setter returns this so the presenter can be configured in one chain, and all of them
     * must run before the load or search methods, which read these fields.
     */
    public SkillsToMarketPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SkillsToMarketPresenter setView(BaseLazyFragment view) {
        this.view = view;
        return this;
    }

    public SkillsToMarketPresenter setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public SkillsToMarketPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only the listener reference is dropped, while the activity, fragment and adapter stay
     * referenced.
     */
    @Override
    public void release() {
        if (null != listener)
            listener = null;
    }

    /**
     * Each call creates a fresh adapter, and it must run before a home-video reply comes back
     * because handleRecommend writes into this adapter.
     */
    public void loadSkills() {
        adapter = new SkillMarketUpAdapter();
        adapter.setListener(new SkillItemClickListener());
        recyclerView.setAdapter(adapter);
    }

    public void loadHomeVideos() {
        requestHomeVideos();
    }

    public void searchVin(String vin) {
        queryVin(vin);
    }

    /**
     * The request is built from empty params plus the endpoint, packed into form data and sent
     * through ServiceRequester, with the loading dialog shown just before sending.
     */
    private void requestHomeVideos() {
        RequestParams params = new RequestParams();
        String requestMasterCar = "https://app.repair-service.example:10087/v1/user/HomeSelectedVideo";
        RequestParams homeVideosRequest = (RequestParams) RequestBuilder.buildRequest(params, requestMasterCar);
        FormDataHolder holder = RequestPacker.pack(homeVideosRequest);

        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        ServiceRequester.getInstance().fetchOne(holder, new RecommendCallback());
    }

    /**
     * The VIN goes out as the "vin" form field, and the request is sent through AdminRequester
     * rather than ServiceRequester.
     */
    private void queryVin(String vin) {
        RequestParams params = new RequestParams();
        String requestVinService = "https://app.repair-service.example:10089/v1/User/VinService";
        RequestParams queryVinRequest = (RequestParams) RequestBuilder.buildRequest(params, requestVinService, "vin", vin);
        FormDataHolder holder = RequestPacker.pack(queryVinRequest);

        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        AdminRequester.getInstance().fetchAdmin(holder, new RecommendCallback());
    }

    /**
     * Used for the state-2 replies, this fires the app-wide action broadcast and leaves the
     * response to whatever receiver is registered for it.
     */
    private void sendAction() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    // handle item click
    private class SkillItemClickListener implements ItemBindListener {
        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object item) {
            // The adapter is expected to pass a SkillsToMarketInfoResult, so any other item type
            // makes this cast throw.
            SkillsToMarketInfoResult info = (SkillsToMarketInfoResult) item;
            Intent intent = new Intent(activity, SkillsToMarketDetailsActivity.class);
            // The skill id travels as the "skillId" extra, and the details activity reads the
            // chosen skill from it.
            intent.putExtra("skillId", info.getSkill_id());
            view.openActivity(intent);
        }
    }

    private class RecommendCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int id, int code, Object data) {
            // Ids other than 100 and 702 fall through without any handling, so no dialog is
            // dismissed for them.
            switch (id) {
                case 100:
                    handleRecommend(code, data);
                    break;
                case 702:
                    handleVinQuery(code, data);
                    break;
            }
        }

        private void handleRecommend(int code, Object data) {
            // Dismissing before any branch closes the dialog on every outcome, including the
            // network-error return.
            DialogDismisser.dismissDelayed(loadingDialog);
            // With -100 this handler shows a network error, as the VIN handler does for the same
            // code.
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            // On any code other than -100 the payload is treated as a JSON string, and a
            // non-String payload would make this cast throw.
            String content = (String) data;
            SkillsToMarketRecommentModel model = gson.fromJson(content, SkillsToMarketRecommentModel.class);
            boolean success = (model.getState() == 1);
            // Because of the short-circuit, getMsg is only read once state is 1.
            boolean hasData = success && (model.getMsg().size() != 0);
            // For state 1 with three items the adapter is replaced by them, while state 1 with
            // zero items leaves the adapter's previous items in place.
            if (success && hasData) {
                adapter.setItems(model.getMsg());
            } else {
                boolean hasEmpty = (success && !hasData);
                if (hasEmpty) {
                    // empty list: nothing to show
                } else {
                    boolean needSigninAction = (model.getState() == 2);
                    if (needSigninAction) {
                        sendAction();
                    } else {
                        String msg = model.getError();
                        LoadingDialogs.showMessage(msg);
                    }
                }
            }
        }

        private void handleVinQuery(int code, Object obj) {
            DialogDismisser.dismissDelayed(loadingDialog);
            ((VinQueryFragment) view).setQueryEnabled(true);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String content = (String) obj;
            VinQueryModel model = gson.fromJson(content, VinQueryModel.class);
            // On success the fragment method is chosen by the message's more field, and any state
            // other than 1 falls to the sign-in or error branch.
            boolean success = (model.getState() == 1);
            if (success) {
                // an empty "more" field means a plain query result
                if (TextUtils.isEmpty(model.getMsg().getMore())) {
                    ((VinQueryFragment) view).showQueryResult(model.getMsg());
                } else {
                    ((VinQueryFragment) view).showVinContent(model.getMsg());
                }
            } else {
                boolean needSigninAction = (model.getState() == 2);
                if (needSigninAction) {
                    sendAction();
                } else {
                    String msg = model.getError();
                    LoadingDialogs.showMessage(msg);
                }
            }
        }
    }
}
