/*
 * Fetches one document's details and the user's integral balance, and buys the document for the
 * details screen. fetchDocument, reached through reload or refresh, shows a loading dialog and
 * sends the details request. When that reply (target 313) arrives, the handler requests the
 * integral balance (target 802) and then handles the details. buy sends a purchase (target 310),
 * and on success it marks the relationship as 2 on the document, the bottom layout and the
 * activity. document and balance are filled only by responses, so getTitle guards against null
 * while canAfford needs the details loaded first.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.document.FileOpener;
import com.jallenix.cloudmaster.tools.document.NoteOpener;
import com.jallenix.cloudmaster.tools.request.AccountRequest;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.model.account.AccountIntegralModel;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsModel;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.view.DocumentDetailsButtomClickLayout;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class DocumentDetailsPresenter implements BasePresenter {

    private Activity activity;
    private Dialog loadingDialog;
    /**
     * Null until a details response with state 1 arrives. getTitle handles that case, but
     * canAfford and a successful purchase call methods on it.
     */
    private CloudDocumentDetailsResult document;
    private DocumentDetailsButtomClickLayout bottomLayout;
    private BasePresenter listener;
    private Gson gson = new Gson();
    /**
     * Stays 0 until an integral response with state 1 sets it, and it keeps its last value when a
     * later request fails.
     */
    private int balance;
    private String documentId;

    public DocumentDetailsPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DocumentDetailsPresenter setBottomLayout(DocumentDetailsButtomClickLayout bottomLayout){
        this.bottomLayout = bottomLayout;
        return this;
    }

    public DocumentDetailsPresenter setDocumentId(String documentId){
        this.documentId = documentId;
        return this;
    }

    public DocumentDetailsPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    public void clear() {

    }

    /**
     * Does the same as refresh: both send the details request again with a loading dialog.
     */
    public void reload(){
        fetchDocument();
    }

    public BaseResultInterFace getDocument(){
        return document;
    }

    public String getTitle(){
        return document != null ? document.getTitle() : "";
    }

    public boolean canAfford(){
        // For example, a balance of 50 and a price of 30 give true. Before the balance is loaded,
        // any positive price gives false.
        return balance >= document.getPrice();
    }

    public void buy() {
        purchaseDocument();
    }

    public void refresh(){
        fetchDocument();
    }

    private void fetchDocument() {
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10090/v2/User/GetDocument",
                "doc_id", documentId));
        // The dialog is kept in a field so the response handler can dismiss it; each new request
        // replaces the reference.
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        NoteOpener.getInstance().loadNote(holder, new DetailsResponseHandler());
    }

    private void purchaseDocument(){
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10090/v2/User/BuyDocument",
                "doc_id", documentId));
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
        // Purchase replies reach handlePurchaseResult, which also dismisses the dialog stored just
        // above.
        FileOpener.getInstance().loadBook(holder, new DetailsResponseHandler());
    }

    private void loadIntegral() {
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10086/api/v1/App/User/GetIntegral"));
        // Sends only the URL, on a different port from the document requests, and shows no dialog.
        AccountRequest.getInstance().login(holder, new DetailsResponseHandler());
    }

    private class DetailsResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int target, int event, Object object) {
            // target: 802 integral, 313 document details, 310 purchase
            switch (target) {
                case 802:
                    handleIntegralResult(event, object);
                    break;
                case 313:
                    // The balance is re-requested for every details reply, failed or not, before
                    // the details themselves are handled.
                    loadIntegral();
                    handleDocumentResult(event, object);
                    break;
                case 310:
                    handlePurchaseResult(event, object);
                    break;
                default:
                    break;
            }
        }

        private void handleIntegralResult(int event, Object object) {
            if (event == -100) {
                // A failed integral request is ignored silently, and balance keeps its previous
                // value.
                return;
            } else {
                String jsonString = (String) object;
                AccountIntegralModel model = new Gson().fromJson(jsonString, AccountIntegralModel.class);
                if (model.getState() == 1) {
                    balance = model.getMsg().getTotal();
                }else if(model.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }

        private void handleDocumentResult(int event, Object object) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (event == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
            } else {
                String jsonString = (String) object;
                CloudDocumentDetailsModel model = gson.fromJson(jsonString, CloudDocumentDetailsModel.class);
                if (model.getState() == 1) {
                    // Stored before the activity is updated so that getDocument, getTitle and
                    // canAfford see the new details.
                    document = model.getMsg();
                    ((CloudDocumentDetailsActivity)activity).showDetails(model.getMsg());
                }else if(model.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }

        private void handlePurchaseResult(int event, Object object) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (event == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
            } else {
                String jsonString = (String) object;
                PublicServiceResult model = gson.fromJson(jsonString, PublicServiceResult.class);
                if (model.getState() == 1) {
                    // The same value is written to the document, the bottom layout and the
                    // activity so all three agree after purchase.
                    document.setRelationship(2);
                    bottomLayout.setInputViewEnable(2);
                    ((CloudDocumentDetailsActivity)activity).setRelationship(2);
                    ((CloudDocumentDetailsActivity)activity).initTitle();
                    AppContext.isDebugMode = true;
                } else if(model.getState() == 2){
                    sendRefreshBroadcast();
                }else {
                    LoadingDialogs.showMessage(model.getError());
                }
            }
        }
    }

    /**
     * Sent when any of the three responses has state 2; it carries only the action string.
     */
    private void sendRefreshBroadcast() {
        Intent receiverIntent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(receiverIntent);
    }
}
