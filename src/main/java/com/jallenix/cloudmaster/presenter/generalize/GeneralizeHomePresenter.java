/*
 * Presenter that loads the promotion home data from a start time and hands it to the hosting
 * GeneralizeActivity. loadRecentHome computes a start 16 days back and, like loadHomeFrom, goes
 * through requestHome, which shows a loading dialog and sends the request. HomeResponseHandler
 * then dismisses the dialog and routes the parsed reply. The activity passed to setActivity must
 * be a GeneralizeActivity, because a successful reply is cast to it.
 */
package com.jallenix.cloudmaster.presenter.generalize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.generalize.GeneralizeActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.generalize.GeneralizeHomeModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.fetch2.ListFetcher;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.Date;

public class GeneralizeHomePresenter implements BasePresenter {

    private Activity activity;
    /**
     * Held only so release can clear it.
     */
    private BasePresenter listener;
    private Gson gson = new Gson();

    private Dialog loadingDialog;

    public GeneralizeHomePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public GeneralizeHomePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) listener = null;
    }

    public void pause() {
    }

    /**
     * 加载最近推广信息
     */
    public void loadRecentHome() {
        Date date = DateUtils.dateAfterDays(-16);
        // Milliseconds are divided by 1000 and cast to int, giving the seconds timestamp sent as
        // start_date; for example, 1,698,617,600,123 ms becomes 1,698,617,600.
        int time = (int) (date.getTime() / 1000);
        loadHomeFrom(time);
    }

    /**
     * 加载指定时间起的推广信息
     *
     * @param time 起始时间（秒级时间戳）
     */
    public void loadHomeFrom(int time) {
        requestHome(time);
    }

    /**
     * 请求推广主页信息
     *
     * @param beginTime 起始时间（秒级时间戳）
     */
    private void requestHome(int beginTime) {
        RequestParams params = new RequestParams();
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.cloudservice.example:10092/v1/user/GetMyPromotion",
                "start_date", beginTime));

        // The dialog is created for every request, so the handler always has one to dismiss on
        // success and on failure.
        loadingDialog = LoadingDialogs.create(activity, "加载中...", false, false, true)
                .show();

        ListFetcher.getInstance().fetchItem(holder, new HomeResponseHandler());
    }

    private class HomeResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int type, int code, Object result) {
            // Only type 1103 is handled; other types are ignored.
            switch (type) {
                case 1103:
                    handleHome(code, result);
                    break;
            }
        }

        private void handleHome(int code, Object result) {
            DialogDismisser.dismissDelayed(loadingDialog);
            // A code of -100 shows a network error toast and skips parsing.
            if (code == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String data = (String) result;
            GeneralizeHomeModel model = gson.fromJson(data, GeneralizeHomeModel.class);
            // State 2 sends the app-wide broadcast inline rather than through a helper; other
            // states show the server's error text.
            if (model.getState() == 1) {
                ((GeneralizeActivity) activity).showHomeData(model.getMsg());
            } else if (model.getState() == 2) {
                Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
                activity.sendBroadcast(intent);
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }
    }
}
