/*
 * Keeps a document's collected state in step between the server and the collect button. The caller
 * seeds the state with setCollected and restoreCollectState, then start asks the server whether
 * the document is already collected. toggleCollect then adds or removes the collection depending
 * on the current flag. Every request sends the document id as doc_id through Syncer and reports to
 * a CollectCallback, which routes by event number. The flag and the button image change only when
 * the server answers with state 1, or with the text "1" for the check.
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
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Syncer;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.DocumentDetailsButtomClickLayout;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class DocumentCollectPresenter implements BasePresenter{

    private Activity activity;
    private DocumentDetailsButtomClickLayout collectButton;
    private String documentId;
    /**
     * Local copy of the collected state. It picks add or remove in toggleCollect and changes only
     * together with the button image, so the two stay matched.
     */
    private boolean collected;

    private BasePresenter presenter;
    /**
     * Dialog of the latest add or remove request, dismissed by that request's handler.
     */
    private Dialog loadingDialog;
    private Gson gson = new Gson();

    public DocumentCollectPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DocumentCollectPresenter setCollectButton(DocumentDetailsButtomClickLayout collectButton) {
        this.collectButton = collectButton;
        return this;
    }

    public DocumentCollectPresenter setDocumentId(String documentId) {
        this.documentId = documentId;
        return this;
    }

    public DocumentCollectPresenter setCollected(boolean collected) {
        this.collected = collected;
        return this;
    }

    @Override
    public void detach() {
        if (presenter != null){
            presenter = null;
        }
    }

    /**
     * Sets the button only when collected is true. When it is false, the button is left as it is
     * rather than reset.
     */
    public void restoreCollectState(){
        if (collected){
            collectButton.setCollectImageViewState(true);
        }
    }

    public void start(){
        checkCollected();
    }

    /**
     * Example: with collected false, a tap sends the add request, and collected becomes true only
     * after state 1 comes back.
     */
    public void toggleCollect(){
        if (collected){
            removeCollection();
        }else {
            addCollection();
        }
    }

    private void addCollection(){
        final FormDataHolder dataHolder = RequestPacker.pack
                (RequestBuilder.buildRequest
                        (new RequestParams(), "https://app.service.example:10090/v2/user/AddCollectionDocuments", "doc_id",documentId));

        loadingDialog = LoadingDialogs.createLoadingDialog(activity,"收藏中...",false,false,true).show();

        Syncer.getInstance().sendFirst(dataHolder,new CollectCallback());
    }

    private void removeCollection(){
        final FormDataHolder dataHolder = RequestPacker.pack
                (RequestBuilder.buildRequest
                        (new RequestParams(), "https://app.service.example:10090/v1/user/DelCollectionDocuments", "doc_id",documentId));

        loadingDialog = LoadingDialogs.createLoadingDialog(activity,"取消中...",false,false,true).show();

        Syncer.getInstance().sendSecond(dataHolder,new CollectCallback());
    }

    /**
     * Runs without a loading dialog, so its handler has nothing to dismiss.
     */
    private void checkCollected(){
        final FormDataHolder dataHolder = RequestPacker.pack
                (RequestBuilder.buildRequest
                        (new RequestParams(), "https://app.service.example:10090/v1/user/IsGetCollectionDocuments", "doc_id",documentId));

        Syncer.getInstance().sendThird(dataHolder,new CollectCallback());
    }

    // Sends the app-wide action broadcast when the server answers with state 2
    private void sendBroadcastAction(){
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private class CollectCallback implements IndexedEventListener{


        @Override
        public void onItemEvent(int event, int code, Object data) {
            switch (event){
                // 208: collect, 209: uncollect, 210: check state
                case 208:
                    handleCollectResult(code,data);
                    break;

                case 209:
                    handleUncollectResult(code,data);
                    break;

                case 210:
                    handleCheckResult(code,data);
                    break;

                default:
                    break;
            }
        }

        /**
         * A failed check returns quietly with no toast, leaving the flag and button as seeded.
         */
        private void handleCheckResult(int code, Object data) {
            // -100 marks a failed request
            if (code == -100){
                return;
            }

            String result = (String) data;
            PublicServiceResult publicServiceResult = gson.fromJson(result, PublicServiceResult.class);
            // The check answer carries its result in msg as a string. Only the exact text "1"
            // marks the document as collected, and any other value leaves the flag unchanged
            // rather than clearing it.
            if ("1".equals(publicServiceResult.getMsg())){
                collectButton.setCollectImageViewState(true);
                collected = true;
            }
        }

        private void handleCollectResult(int code, Object data) {
            // Dismissed before the code check, so the dialog also closes on failure.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) data;
            PublicServiceResult publicServiceResult = gson.fromJson(result, PublicServiceResult.class);

            // State 1 sets both the image and the flag to collected. State 2 sends the broadcast,
            // and any other state shows the server error; in both of those cases the flag keeps
            // its old value.
            if (publicServiceResult.getState() == 1){
                collectButton.setCollectImageViewState(true);
                collected = true;
            }else if (publicServiceResult.getState() == 2){
                sendBroadcastAction();
            }else {
                LoadingDialogs.showMessage(publicServiceResult.getError());
            }
        }

        /**
         * Works the same as handleCollectResult, but on state 1 it sets the image and the flag to
         * not collected.
         */
        private void handleUncollectResult(int code, Object data) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100){
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String result = (String) data;
            PublicServiceResult publicServiceResult = gson.fromJson(result, PublicServiceResult.class);

            if (publicServiceResult.getState() == 1){
                collectButton.setCollectImageViewState(false);
                collected = false;
            }else if (publicServiceResult.getState() == 2){
                sendBroadcastAction();
            }else {
                LoadingDialogs.showMessage(publicServiceResult.getError());
            }
        }
    }
}
