/*
 * Drives a document upload in three steps that must run in order: requestSignature fetches an
 * upload signature and posts it to the screen's handler, getOssUploader builds an uploader from
 * that stored signature, and submitDocument sends the finished document's details to the server.
 * The signature field is the state shared between the first two steps; build clears it, so
 * getOssUploader called before a signature reply arrives hands null to OssUploader. Server
 * failures go through handleError, and a network failure in any step only shows a message.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentUploadActivity;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.docment.UploadDocumentOSSResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureModel;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.tools.upload.OssUploader;
import com.jallenix.cloudmaster.tools.upload.UploadTaskRunner;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Document upload: asks the server for an OSS signature (handed to the screen's handler as
 * message 122), gives the uploader for it, and submits the uploaded document's details.
 */
public class UploadLoader implements BasePresenter {

    private Activity activity;
    private Handler handler;
    private BasePresenter callback;
    /**
     * Last signature received; set by the signature reply before the handler is told, and null
     * after build.
     */
    private GenerateSignatureResult signature;

    public UploadLoader setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UploadLoader setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public UploadLoader setCallback(BasePresenter callback) {
        this.callback = callback;
        return this;
    }

    public void build() {
        signature = null;
    }

    @Override
    public void release() {
        callback = null;
    }

    /**
     * Runs through UploadTaskRunner rather than Requester; the handler must be set, since a
     * successful reply sends it message 122 carrying the signature.
     */
    public void requestSignature() {
        RequestParams params = new RequestParams();
        UploadTaskRunner.getInstance().executeAsync(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.service.example:10086/api/v1/AutomobileService/User/GenerateSignatureUrl", "type", "document")),
                new IndexedEventListener() {
                    @Override
                    public void onItemEvent(int id, int code, Object data) {
                        if (code == -100) {
                            LoadingDialogs.showMessage(R.string.network_request_error);
                            return;
                        }
                        GenerateSignatureModel model = new Gson().fromJson((String) data, GenerateSignatureModel.class);
                        if (model.getState() == 1) {
                            signature = model.getMsg();
                            // The signature is stored before the message is sent, so a handler
                            // reacting to 122 can call getOssUploader and get this same signature.
                            Message message = handler.obtainMessage(122, signature);
                            handler.sendMessage(message);
                        } else {
                            handleError(model.getState(), model.getError());
                        }
                    }
                });
    }

    /**
     * The uploader for the signature last received; the screen's dialog now says it is uploading.
     */
    public OssUploader getOssUploader() {
        ((CloudDocumentUploadActivity) activity).initBackButton();
        // Also calls initBackButton, so the activity must be a CloudDocumentUploadActivity.
        return new OssUploader(signature);
    }

    /**
     * The item_name_duan field joins brand, module and title with slashes: brand A, module B and
     * title C give A/B/C.
     */
    public void submitDocument(UploadDocumentOSSResult document) {
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.service.example:10090/v2/user/UploadDocument",
                "title", document.getTitle(),
                "item_name_duan", document.getBrand_name() + "/" + document.getModule_name() + "/" + document.getTitle(),
                "price", document.getPrice(),
                "class_line", document.getClass_line(),
                "module_id", document.getModule_id(),
                "brand_name", document.getBrand_name(),
                "module_name", document.getModule_name(),
                "file_name", document.getFile_name(),
                "doc_url", document.getDoc_url(),
                "types", document.getTypes())), new IndexedEventListener() {
            @Override
            public void onItemEvent(int id, int code, Object data) {
                if (code == -100) {
                    LoadingDialogs.showMessage(R.string.network_request_error);
                    return;
                }
                PublicServiceResult model = new Gson().fromJson((String) data, PublicServiceResult.class);
                // Success shows a confirmation message and closes the upload screen.
                if (model.getState() == 1) {
                    LoadingDialogs.showMessage("上传成功");
                    activity.finish();
                } else {
                    handleError(model.getState(), model.getError());
                }
            }
        });
    }

    /**
     * State 2 sends the app's action broadcast; any other failing state shows the server's error
     * text.
     */
    private void handleError(int state, String error) {
        if (state == 2)
            activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
        else
            LoadingDialogs.showMessage(error);
    }
}
