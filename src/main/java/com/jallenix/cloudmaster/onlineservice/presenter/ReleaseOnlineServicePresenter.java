/*
 * Drives the release page for a new online-service entry: it fetches the dan data, fetches a video
 * signature URL, and submits the filled-in form. dispatch picks the request by event name. Each
 * request goes through a different network helper but is answered by a new ReleaseRequestCallback,
 * which routes by event code and passes parsed results to OnlineServiceReleaseActivity.
 * setActivity must be called first, because every handler either casts activity to that class or
 * sends a broadcast through it.
 */
package com.jallenix.cloudmaster.onlineservice.presenter;

import android.app.Activity;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceReleaseActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceDanModel;
import com.jallenix.cloudmaster.model.onlineService.ReleaseOnlineServiceModel;
import com.jallenix.cloudmaster.model.onlineService.UploadServiceParameterResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.http.SyncManager;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.tools.upload.UploadTaskRunner;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * 描述： <在线服务发布页的数据处理Presenter>
 *
 */
public class ReleaseOnlineServicePresenter implements BasePresenter{

    private BasePresenter presenter;
    private Activity activity;
    private Gson gson = new Gson();

    public ReleaseOnlineServicePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ReleaseOnlineServicePresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    /**
     * Drops only the presenter reference given to setPresenter; the activity reference is kept.
     */
    @Override
    public void detach() {
        if (presenter != null) {
            presenter = null;
        }
    }

    public void init() {

    }

    /**
     * Only "dan", "permission" and "add" start requests, and any other event does nothing.
     * location is read only for "add", and a null event throws.
     */
    public void dispatch(String event, BaseResultInterFace location) {
        if (event.equals("dan")) {
            requestDan();
        } else if (event.equals("permission")) {
            requestSignatureUrl();
        } else if (event.equals("add")) {
            submitService(location);
        }
    }

    private void sendBroadcastAction(){
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void requestDan() {
        // Passes the bare URL with no packed form data, unlike the other two requests.
        SyncManager.getInstance().syncToken("https://app.service.example:10086/api/v1/Service/User/GetDan", new ReleaseRequestCallback());
    }

    private void requestSignatureUrl() {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10086/api/v1/AutomobileService/User/GenerateSignatureUrl", "type", "video"));
        UploadTaskRunner.getInstance().executeAsync(formDataHolder, new ReleaseRequestCallback());
    }

    /**
     * location must be an UploadServiceParameterResult or the cast throws. Each of its fields is
     * sent under the server's parameter name, with getImgUrl going out as "img".
     */
    private void submitService(BaseResultInterFace location) {
        final UploadServiceParameterResult result = (UploadServiceParameterResult) location;
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10093/v1/User/CreatOnline", "brand_id",
                result.getBrand_id(), "series_id", result.getSeries_id(), "sub_series_id", result.getSub_series_id(), "car_id", result.getCar_id(),
                "module_id", result.getModule_id(), "title", result.getTitle(), "intro", result.getIntro(), "video", result.getVideo(), "img", result.getImgUrl(),
                "payment", result.getPayment(), "dan_id", result.getDan_id(), "vehicle", result.getVehicle(), "dan", result.getDan()));  
        Requester.getInstance().send(formDataHolder, new ReleaseRequestCallback());
    }

    /**
     * Event 200 goes to the signature handler, 201 to the release handler and 507 to the dan
     * handler; other codes are ignored.
     */
    class ReleaseRequestCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int eventType, int status, Object object) {
            switch (eventType) {
                case 200: {
                    handleSignatureResult(status, object);
                }
                break;
                case 201: {
                    handleReleaseResult(status, object);
                }
                break;
                case 507: {
                    handleDanResult(status, object);
                }
                break;
            }
        }

        /**
         * On state 1, hands msg to the activity; state 2 broadcasts; any other state, like a -100
         * status, shows a toast.
         */
        private void handleSignatureResult(int status, Object object) {
            if (status == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String jsonString = (String) object;
                GenerateSignatureModel result = new Gson().fromJson(jsonString, GenerateSignatureModel.class);
                if (result.getState() == 1) {
                    ((OnlineServiceReleaseActivity) activity).onSignatureLoaded(result.getMsg());
                } else if (result.getState() == 2) {
                    sendBroadcastAction();
                } else {
                    LoadingDialogs.showToast(result.getError());
               }
            }
        }

        private void handleReleaseResult(int status, Object object) {
            ((OnlineServiceReleaseActivity) activity).onReleaseResult(0, null);
            if (status == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                String jsonString = (String) object;
                ReleaseOnlineServiceModel result = new Gson().fromJson(jsonString, ReleaseOnlineServiceModel.class);
                if (result.getState() == 1) {    
                    ((OnlineServiceReleaseActivity) activity).onReleaseResult(1, result.getMsg());
                } else if (result.getState() == 2) {
                    sendBroadcastAction();
                } else {
                    LoadingDialogs.showToast(result.getError());
               }
            }
        }

        private void handleDanResult(int status, Object object) {
            // A network failure is silent here, while the other two handlers show the network
            // error toast.
            if (status == -100) {
                return;
            } else {
                String jsonString = (String) object;
                OnlineServiceDanModel result = gson.fromJson(jsonString, OnlineServiceDanModel.class);
                // State 1 with a null msg falls to the else branch and shows the server's error
                // text instead of the levels.
                if (result.getState() == 1 && (result.getMsg() != null)) {
                    ((OnlineServiceReleaseActivity) activity).showLevels(result.getMsg());
                } else if (result.getState() == 2) {
                    sendBroadcastAction();
                } else {
                    LoadingDialogs.showToast(result.getError());
                }
            }
        }

    }

}
