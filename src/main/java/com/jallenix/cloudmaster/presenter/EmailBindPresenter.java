/*
 * Runs a two-step email binding. onEmailEntered stores the address and asks the server to mail a
 * code, and submitEmailCode stores the address again and sends it with the code. Both replies go
 * to EmailBindCallback, which picks a handler by state code. A successful code request calls
 * initBackButton on AccountBindingEmailActivity and stamps AppConstants.emailCodeTime with the
 * current time. A successful bind resets that stamp to 0, returns the address with
 * RESULT_BIND_EMAIL and finishes the activity.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.AccountBindingEmailActivity;
import com.jallenix.cloudmaster.activity.me.AccountInformationActivity;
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

public class EmailBindPresenter implements BasePresenter {
    private Activity activity;
    private Dialog loadingDialog;
    private BasePresenter listener;

    /**
     * Read by bindEmail for the request and by handleBindResult for the returned extra.
     */
    private String email;

    private Gson gson = new Gson();

    public EmailBindPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EmailBindPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * The address is stored for bindEmail. submitEmailCode stores the one it is given as well, so a
     * bind inside the five-minute wait, when no code is requested, still carries an address.
     */
    public void onEmailEntered(String email) {
        this.email = email;

        requestMailCode(email);
    }

    public void submitEmailCode(String email, String code) {
        this.email = email;
        bindEmail(code);
    }

    /**************************************** 内部方法 ***************************************/

    private void sendBroadcastAction() {
        // 创建广播Intent对象
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private void requestMailCode(String email) {
        RequestParams body = new RequestParams();
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10086/api/v1/Service/User/GetMailCode",
                "email", email));
        // Dismissed by handleMailCodeResult whatever the outcome.
        this.loadingDialog = LoadingDialogs.create(this.activity, "正在获取...", false, false, true).show();
        Querier.getInstance().sendSecond(data, new EmailBindCallback());
    }

    private void bindEmail(String code) {
        RequestParams body = new RequestParams();
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(body,
                "https://app.service.example:10086/api/v1/Service/User/BindingEmail",
                "email", email, "code", code));
        this.loadingDialog = LoadingDialogs.create(this.activity, "正在绑定...", false, false, true).show();

        // The bind is sent through AccountRequest's logout method; the callback tells its reply
        // from the code request's by state code.
        AccountRequest.getInstance().logout(data, new EmailBindCallback());
    }

    public void onDetach() {

    }

    /**
     * 网络请求回调，按请求类型分发处理
     */
    private class EmailBindCallback implements IndexedEventListener  {

        @Override
        public void onItemEvent(int state, int msgOrCount, Object body) {
            // Codes other than 221 and 806 are ignored, which leaves the loading dialog shown.
            switch (state) {
                case 221:
                    handleMailCodeResult(msgOrCount, body);
                    break;

                case 806:
                    handleBindResult(msgOrCount, body);
                    break;
            }
        }

        private void handleMailCodeResult(int msgOrCount, Object body) {
            DialogDismisser.dismiss(loadingDialog);

            if (msgOrCount == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String jsonStr = (String) body;
            PublicServiceResult publicServiceResult2 = gson.fromJson(jsonStr, PublicServiceResult.class);

            if (publicServiceResult2.getState() == 1) {
                ((AccountBindingEmailActivity) activity).initBackButton();
                // Records when the code was sent; handleBindResult resets it to 0L after a
                // successful bind.
                AppConstants.emailCodeTime = DateUtils.now();
            } else if (publicServiceResult2.getState() == 2) {
                sendBroadcastAction();
            } else {
                LoadingDialogs.showMessage(publicServiceResult2.getError());
            }
        }

        private void handleBindResult(int msgOrCount, Object body) {
            DialogDismisser.dismiss(loadingDialog);

            if (msgOrCount == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }

            String jsonStr = (String) body;
            PublicServiceResult publicServiceResult2 = gson.fromJson(jsonStr, PublicServiceResult.class);

            if (publicServiceResult2.getState() == 1) {
                // On success the server's msg text is shown instead of a fixed string.
                LoadingDialogs.showMessage(publicServiceResult2.getMsg());
                AppConstants.emailCodeTime = 0L;

                Intent intent = new Intent();
                // The stored address goes back to the starting activity under the "email" extra.
                intent.putExtra("email", email);
                activity.setResult(AccountInformationActivity.RESULT_BIND_EMAIL, intent);
                activity.finish();
            } else if (publicServiceResult2.getState() == 2) {
                sendBroadcastAction();
            } else {
                LoadingDialogs.showMessage(publicServiceResult2.getError());
            }
        }
    }
}
