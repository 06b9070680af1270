/*
 * Sends edited metadata for one of the user's documents and closes the screen on success.
 * updateDocument casts the item, builds the request fields, shows a loading dialog and sends the
 * request through FileOpener.loadSheet. UpdateResponseHandler reacts only to target 311. It
 * dismisses the dialog, then either finishes the activity with result REQUEST_EDIT, sends the
 * refresh broadcast on state 2, or shows the server's error text.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.fragment.DocumentUploadFragment;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.docment.UploadDocumentOSSResult;
import com.jallenix.cloudmaster.model.video.AddVideoInfoToServiceModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.document.FileOpener;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class DocumentUpdatePresenter implements BasePresenter {

    private BasePresenter listener;
    private Activity activity;
    private Gson gson = new Gson();
    private Dialog loadingDialog;

    public DocumentUpdatePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DocumentUpdatePresenter setListener(BasePresenter listener) {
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
     * Has no effect; nothing here needs clearing.
     */
    public void clear() {

    }

    public void updateDocument(BaseResultInterFace item) {
        sendUpdateRequest(item);
    }

    private void sendUpdateRequest(BaseResultInterFace item) {
        // The item must be an UploadDocumentOSSResult, or this cast throws ClassCastException.
        UploadDocumentOSSResult document = (UploadDocumentOSSResult) item;
        // item_name_duan joins brand, module and title with slashes, so brand "A", module "B" and
        // title "C" give "A/B/C".
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10090/v2/user/UpdateMyDocument",
                "doc_id", document.getDoc_id(),
                "title", document.getTitle(),
                "item_name_duan", document.getBrand_name() + "/" +
                        document.getModule_name() + "/" + document.getTitle(),
                "price", document.getPrice(),
                "class_line", document.getClass_line(),
                "module_id", document.getModule_id(),
                "brand_name", document.getBrand_name(),
                "module_name", document.getModule_name()
        ));
        // The dialog is kept in a field so handleUpdateResult can dismiss it.
        loadingDialog = LoadingDialogs.create(activity,
                "请稍后...", false, false, true).show();
        FileOpener.getInstance().loadSheet(holder, new UpdateResponseHandler());
    }

    class UpdateResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int target, int event, Object object) {
            // Any other target is ignored, and the dialog stays up in that case.
            if (target == 311) {
                handleUpdateResult(event, object);
            }
        }

        private void handleUpdateResult(int event, Object object) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (event == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
            } else {
                String jsonString = (String) object;
                // Only the state and error of the parsed model are read.
                AddVideoInfoToServiceModel model = gson.fromJson(jsonString, AddVideoInfoToServiceModel.class);
                if (model.getState() == 1) {
                    LoadingDialogs.showMessage("修改成功");
                    // The result is set before finish so the calling screen receives REQUEST_EDIT
                    // and knows the edit succeeded.
                    activity.setResult(DocumentUploadFragment.REQUEST_EDIT);
                    activity.finish();
                }else if(model.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }
    }

    /**
     * Sent when the update response has state 2; it carries only the action string.
     */
    private void sendRefreshBroadcast(){
        Intent receiverIntent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(receiverIntent);
    }
}
