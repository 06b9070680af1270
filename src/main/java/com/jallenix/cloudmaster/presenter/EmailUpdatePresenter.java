/*
 * Runs the two-step email binding screen: sendEmailCode asks the server to mail a verification
 * code, and bindEmail then submits the address together with that code. Each request packs its
 * fields through RequestBuilder and RequestPacker, keeps a loading dialog in loadingDialog, and
 * hands a new EmailCallback to a network helper. The callback sends each reply to a handler by
 * method id, 221 for the code and 806 for the binding, and closes that dialog. Both replies are
 * parsed as PublicServiceResult: state 1 is success, state 2 fires the shared update broadcast,
 * and any other state shows the server's error text. setActivity must be called before any
 * request, because the dialog, the casts and the broadcast all use that activity.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.AccountInformationActivity;
import com.jallenix.cloudmaster.activity.me.AccountUpdateEmailActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.request.AccountRequest;
import com.jallenix.cloudmaster.tools.network2.Querier;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class EmailUpdatePresenter implements BasePresenter {
    private Activity activity;
    private BasePresenter listener;
    private Gson gson = new Gson();
    private Dialog loadingDialog;
    /**
     * Address saved by bindEmail so that onBindResult, which gets only the server reply, can hand
     * the bound address back in the result intent.
     */
    private String email;

    public EmailUpdatePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EmailUpdatePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        // Only the listener reference is dropped here; the activity and any open dialog stay
        // referenced.
        if (listener != null)
            listener = null;
    }

    public void sendEmailCode(String email) {
        requestEmailCode(email);
    }

    public void bindEmail(String email, String code) {
        // Saved before the request goes out, so the address is already in place when the
        // asynchronous reply arrives.
        this.email = email;
        submitBinding(code, email);
    }

    /**
     * Sends an implicit broadcast with the app's shared action string; each result handler calls
     * it when the server answers with state 2.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void requestEmailCode(String email) {
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10086/api/v1/App/User/GetMailCode";
        params = RequestBuilder.buildRequest(params, url, "email", email);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        // The dialog is kept in a field so the callback can dismiss it; a second request sent
        // before the first returns overwrites the reference.
        loadingDialog = LoadingDialogs.create(activity, "正在获取...", false, false, true).show();
        Querier.getInstance().sendSecond(stringHttpParams, new EmailCallback());
    }

    private void submitBinding(String code, String email) {
        RequestParams params = new RequestParams();
        String url = "https://app.service.example:10086/api/v1/App/User/BindingEmail";
        params = RequestBuilder.buildRequest(params, url, "email", email, "code", code);
        FormDataHolder stringHttpParams = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "正在绑定...", false, false, true).show();
        // Sent through AccountRequest's logout method with the email and code fields; the callback
        // handles the reply under method id 806.
        AccountRequest.getInstance().logout(stringHttpParams, new EmailCallback());
    }

    public void onDestroy() {
    }

    private class EmailCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int method, int code, Object msg) {
            // The method id tells which request a reply belongs to; any id other than 221 or 806
            // is ignored.
            switch (method) {
                case 221:
                    onCodeResult(code, msg);
                    break;
                case 806:
                    onBindResult(code, msg);
                    break;
                default:
                    break;
            }
        }

        private void onCodeResult(int code, Object msg) {
            DialogDismisser.dismissDelayed(loadingDialog);
            // -100 marks a failed request
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            // The cast assumes that every reply whose code is not -100 carries the JSON body as a
            // String.
            String result = (String) msg;
            PublicServiceResult model = gson.fromJson(result, PublicServiceResult.class);
            // On state 1 the activity is cast to AccountUpdateEmailActivity, which throws
            // ClassCastException for any other activity, its back button is reset, and the current
            // time is written to AppConstants.imageCacheSize.
            if (model.getState() == 1) {
                ((AccountUpdateEmailActivity)activity).initBackButton();
                AppConstants.imageCacheSize = DateUtils.now();
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showMessage(model.getError());
            }
        }

        private void onBindResult(int code, Object msg) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String result = (String) msg;
            PublicServiceResult model = gson.fromJson(result, PublicServiceResult.class);
            if (model.getState() == 1) {
                LoadingDialogs.showMessage(model.getMsg());
                // A successful binding sets back to 0 the same AppConstants.imageCacheSize value
                // that onCodeResult filled with a timestamp.
                AppConstants.imageCacheSize = 0L;
                Intent intent = new Intent();
                intent.putExtra("email", email);
                // Returns RESULT_UPDATE_EMAIL, with the saved address under the "email" extra, to
                // the activity that started this one, then closes this activity.
                activity.setResult(AccountInformationActivity.RESULT_UPDATE_EMAIL, intent);
                activity.finish();
            } else if (model.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showMessage(model.getError());
            }
        }
    }
}
