/*
 * Fetches the text of one protocol, chosen by an index into NAMES, and hands it to
 * ProtocolActivity.setContent. The request goes out through Submitter and ProtocolCallback parses
 * the reply, so the activity given to with must be a ProtocolActivity before loadProtocol is
 * called.
 */
package com.jallenix.cloudmaster.presenter.main;

import android.app.Activity;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.ProtocolActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.BaseModel;
import com.jallenix.cloudmaster.model.base.ProtocolNameEnum;
import com.jallenix.cloudmaster.model.base.ProtocolResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.submit.Submitter;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Loads the text of one protocol into ProtocolActivity.
 */
public class ProtocolPresenter implements BasePresenter {
    /**
     * ProtocolNameEnum in the order of the ProtocolEnum values 0 to 5.
     */
    private static final String[] NAMES = {ProtocolNameEnum.REGISTER, ProtocolNameEnum.LOGIN,
            ProtocolNameEnum.ONLINE_RELEASE, ProtocolNameEnum.SKILL_RELEASE, ProtocolNameEnum.COURSE_RELEASE,
            ProtocolNameEnum.DOCUMENT_RELEASE};
    private Activity activity;
    private BasePresenter listener;

    public ProtocolPresenter with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ProtocolPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
    }

    @Override
    public void release() {
        listener = null;
    }

    /**
     * The protocol index must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException
     * before a request is sent.
     */
    public void loadProtocol(int protocol) {
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.service.example:10086/api/v1/App/User/GetProtocol", "type", NAMES[protocol]));
        Submitter.getInstance().submitPair(holder.getName(), holder.getType(), new ProtocolCallback());
    }

    /**
     * Reply shape for this request: Gson fills msg by field name, besides what BaseModel supplies
     * for getState and getError.
     */
    private static class ProtocolModel extends BaseModel {
        private ProtocolResult msg;
    }

    private class ProtocolCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int index, int resultCode, Object resultData) {
            // A network failure shows a toast and leaves the activity's content unchanged.
            if (resultCode == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            ProtocolModel model = new Gson().fromJson((String) resultData, ProtocolModel.class);
            // Only state 1 reads msg; every other state, including 2, shows the server's error as
            // a toast.
            if (model.getState() == 1) {
                ((ProtocolActivity) activity).setContent(model.msg.getText());
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }
    }
}
