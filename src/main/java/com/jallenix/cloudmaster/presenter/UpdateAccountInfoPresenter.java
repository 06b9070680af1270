/*
 * updateAccountInfo keeps the field key and new value, packs them into an UpdateUser request,
 * opens a loading dialog and hands the request to SettingsRequest with an UpdateCallback. The
 * callback reads the stored key, value and dialog back when the answer comes, so setActivity must
 * be called before updateAccountInfo. Only events numbered 804 are handled. State 1 returns the
 * result and closes the screen, state 2 sends the app action broadcast, and other states show the
 * server's error.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.request.SettingsRequest;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Updates one account field (name, company or address). On success the new value goes back to the
 * caller as RESULT_OK with the field's key as extra, and the screen closes.
 */
public class UpdateAccountInfoPresenter implements BasePresenter {
    private Activity activity;
    private Dialog loadingDialog;
    private BasePresenter listener;
    private Gson gson = new Gson();
    private String key;
    private String value;

    public UpdateAccountInfoPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UpdateAccountInfoPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        listener = null;
    }

    public void onDestroy() {
    }

    /**
     * Both values are kept in fields because the callback builds the result intent from them, and
     * a second call before the first answer replaces them.
     */
    public void updateAccountInfo(String key, String value) {
        this.key = key;
        this.value = value;
        // The key doubles as the request's parameter name, paired with value.
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.service.example:10086/api/v1/App/User/UpdateUser", key, value));
        loadingDialog = LoadingDialogs.create(activity, "正在修改...", false, false, true).show();
        SettingsRequest.getInstance().saveSettings(data, new UpdateCallback());
    }

    private class UpdateCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int method, int code, Object body) {
            // Events with any other method number return before the dialog is dismissed.
            if (method != 804) return;
            DialogDismisser.dismissDelayed(loadingDialog);
            // A -100 code is handled as a network failure: the shared network error text is shown
            // and the screen stays open.
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            PublicServiceResult result = gson.fromJson((String) body, PublicServiceResult.class);
            if (result.getState() == 1) {
                LoadingDialogs.showMessage("修改成功");
                Intent intent = new Intent();
                intent.putExtra(key, value);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else if (result.getState() == 2) {
                // State 2 sends the broadcast and shows no message, and the screen stays open.
                activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
            } else {
                LoadingDialogs.showMessage(result.getError());
            }
        }
    }
}
