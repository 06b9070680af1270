/*
 * Runs the actions on one online service order, identified by onlineId: fetching stop reasons,
 * stopping, completing, complaining and evaluating. dispatch() maps an instruction string to one
 * request method. Each request method opens a loading dialog and sends a form through one of the
 * syncer singletons with a fresh OperateCallback. The callback routes the response by event code
 * to a handler, which first dismisses the dialog. On success, the handlers report back to
 * OnlineServiceDetailsActivity, either with the stop reasons or through onStateChanged with a
 * number naming the action. A state of 2 sends an app-wide broadcast, and any other state shows
 * the server's error. activity must be an OnlineServiceDetailsActivity, or the casts in the
 * handlers throw.
 */
package com.jallenix.cloudmaster.onlineservice.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.onlineService.AddOnlineEvaluateParameter;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceStopReasonModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.http.MediaSyncer;
import com.jallenix.cloudmaster.tools.http.SettingsSyncer;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class OperatePresenter implements BasePresenter {

    private Activity activity;
    /**
     * Holds the dialog of the latest request. A handler dismisses whichever dialog this field
     * references when its response arrives.
     */
    private Dialog loadingDialog;
    private Gson gson = new Gson();
    /**
     * The order identifier, sent as online_id in every request this class builds.
     */
    private String onlineId;
    private BasePresenter listener;

    /**
     * Each setter returns this so calls can be chained. Set activity and onlineId before calling
     * dispatch, because every request reads both.
     */
    public OperatePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public OperatePresenter setOnlineId(String onlineId) {
        this.onlineId = onlineId;
        return this;
    }

    public OperatePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    public void reset() {

    }

    @Override
    public void release() {
        if(listener != null)
            listener = null;
    }

    /**
     * Compares instruction strings exactly, and an unknown instruction does nothing. content must
     * match the instruction: an Integer reason id for "stop" (it is unboxed, so null throws), an
     * AddOnlineEvaluateParameter for "evaluate", and the complaint text for "complain". "reason"
     * and "complete" ignore content. A null instruction throws before any comparison.
     */
    public void dispatch(String instruction, Object content){
        if(instruction.equals("reason"))
            requestStopReasons();
        else if(instruction.equals("stop"))
            requestStop((int)content);
        else if(instruction.equals("evaluate"))
            evaluate((BaseResultInterFace) content);
        else if(instruction.equals("complete"))
            completeOrder();
        else if(instruction.equals("complain"))
            complain((String)content);
    }

    /**
     * Sends an intent with a fixed action and no extras. Every handler in this class calls it for
     * a state of 2 instead of updating the activity.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    /**
     * Requests the stop-reason data for this order. handleReasonsResult hands the parsed msg to
     * the activity's setStopReasons.
     */
    private void requestStopReasons() {
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = RequestPacker.pack(
                RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/GetReasonsFailure",
                        "online_id", onlineId));
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false,
                false, true).show();
        SettingsSyncer.getInstance().syncSettings(requestBody, new OperateCallback());
    }

    /**
     * Sends the chosen reason id together with the order id. On success, handleStopResult shows
     * the server's message and then calls onStateChanged(1).
     */
    private void requestStop(int id) {
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = RequestPacker.pack(
                RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/OnlineNo",
                        "online_id", onlineId,
                        "id", id));
        loadingDialog = LoadingDialogs.create(activity, "正在终止...", false,
                false, true).show();
        MediaSyncer.getInstance().syncGroups(requestBody, new OperateCallback());
    }

    /**
     * Sends only the order id. On success, handleOrderResult calls onStateChanged(2) without
     * showing a toast.
     */
    private void completeOrder() {
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = RequestPacker.pack(
                RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/OnlineOk",
                        "online_id", onlineId));
        loadingDialog = LoadingDialogs.create(activity, "正在处理...", false,
                false, true).show();
        MediaSyncer.getInstance().syncEvents(requestBody, new OperateCallback());
    }

    /**
     * Sends the complaint text unchanged. On success, handleComplaintResult shows the server's
     * message and then calls onStateChanged(3).
     */
    private void complain(String content) {
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = RequestPacker.pack(
                RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/OnlineComplaint",
                        "online_id", onlineId,
                        "content", content));
        loadingDialog = LoadingDialogs.create(activity, "正在提交...", false,
                false, true).show();
        MediaSyncer.getInstance().syncLinks(requestBody, new OperateCallback());
    }

    /**
     * The cast relies on dispatch having passed an AddOnlineEvaluateParameter; any other type
     * throws ClassCastException here, before a dialog opens. Its degree, attitude, level, fraction
     * and content go out as form fields next to online_id.
     */
    private void evaluate(BaseResultInterFace content) {
        AddOnlineEvaluateParameter parameter = (AddOnlineEvaluateParameter)content;
        RequestParams params = new RequestParams();
        FormDataHolder requestBody = RequestPacker.pack(
                RequestBuilder.buildRequest(params, "https://app.service.example:10093/v2/User/OnlineEvaluate",
                        "online_id", onlineId,
                        "degree", parameter.getDegree(),
                        "attitude", parameter.getAttitude(),
                        "level", parameter.getLevel(),
                        "fraction", parameter.getFraction(),
                        "content", parameter.getContent()));
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false,
                false, true).show();
        SettingsSyncer.getInstance().syncAlbums(requestBody, new OperateCallback());
    }

    /**
     * Event code c selects one of five handlers, and codes not listed are ignored. Each handler
     * dismisses the loading dialog before it checks subscription, so the dialog also closes on
     * failure.
     */
    private class OperateCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int c, int subscription, Object message) {
            switch (c) {
                case 514:
                    handleReasonsResult(subscription, message);
                    break;
                case 515:
                    handleStopResult(subscription, message);
                    break;
                case 518:
                    handleOrderResult(subscription, message);
                    break;
                case 519:
                    handleEvaluateResult(subscription, message);
                    break;
                case 520:
                    handleComplaintResult(subscription, message);
                    break;
            }
        }

        /**
         * Parses the body as PublicServiceResult. On success it reports 4 without a toast, unlike
         * the stop and complaint handlers, which show the server's message first.
         */
        private void handleEvaluateResult(int subscription, Object message) {
            DialogDismisser.dismissDelayed(loadingDialog);
            // -100: the request failed
            if(subscription == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String msg = (String)message;
                PublicServiceResult result = gson.fromJson(msg, PublicServiceResult.class);
                // The onStateChanged argument tells the activity which action succeeded: 1
                // stop, 2 complete, 3 complaint, 4 evaluate.
                if(result.getState() == 1) {
                    ((OnlineServiceDetailsActivity)activity).onStateChanged(4);
                } else if(result.getState() == 2) {
                    sendUpdateBroadcast();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        /**
         * Handles the completion response in the same pattern as the evaluate handler, but reports
         * 2 on success.
         */
        private void handleOrderResult(int subscription, Object message) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if(subscription == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String msg = (String)message;
                PublicServiceResult result = gson.fromJson(msg, PublicServiceResult.class);
                if(result.getState() == 1) {
                    ((OnlineServiceDetailsActivity)activity).onStateChanged(2);
                } else if(result.getState() == 2) {
                    sendUpdateBroadcast();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        /**
         * On success, shows the server's msg before telling the activity that the complaint went
         * through, so the user sees the reply before the screen changes.
         */
        private void handleComplaintResult(int subscription, Object message) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if(subscription == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String msg = (String)message;
                PublicServiceResult result = gson.fromJson(msg, PublicServiceResult.class);
                if(result.getState() == 1) {
                    LoadingDialogs.showToast(result.getMsg());
                    ((OnlineServiceDetailsActivity)activity).onStateChanged(3);
                } else if(result.getState() == 2) {
                    sendUpdateBroadcast();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        /**
         * A successful stop shows the server's msg and then calls onStateChanged(1). Failures
         * follow the same toast paths as the other handlers.
         */
        private void handleStopResult(int subscription, Object message) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if(subscription == -100) {
                // A failed stop request closes the dialog and shows a network error toast, like the
                // other handlers.
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String msg = (String)message;
                PublicServiceResult result = gson.fromJson(msg, PublicServiceResult.class);
                if(result.getState() == 1) {
                    LoadingDialogs.showToast(result.getMsg());
                    ((OnlineServiceDetailsActivity)activity).onStateChanged(1);
                } else if(result.getState() == 2) {
                    sendUpdateBroadcast();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

        /**
         * Parses the body as a stop-reason model rather than PublicServiceResult and passes its
         * msg to the activity as is.
         */
        private void handleReasonsResult(int subscription, Object message) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if(subscription == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String msg = (String)message;
                OnlineServiceStopReasonModel model = gson.fromJson(msg,
                        OnlineServiceStopReasonModel.class);
                if(model.getState() == 1)
                    ((OnlineServiceDetailsActivity)activity).setStopReasons(model.getMsg());
                else if(model.getState() == 2)
                    sendUpdateBroadcast();
                else
                    LoadingDialogs.showToast(model.getError());
            }
        }
    }
}
