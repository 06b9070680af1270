package com.jallenix.cloudmaster.tools.http;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * Online service detail requests: info 506, order 507, relation 508, unfinished 509.
 */
public class SyncManager {
    private static SyncManager instance;

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void syncProfile(FormDataHolder holder, IndexedEventListener listener) {
        send(506, holder, listener);
    }

    /**
     * Sends only the saved token to the URL, under event code 507.
     */
    public void syncToken(String url, IndexedEventListener listener) {
        send(507, RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(), url)), listener);
    }

    public void syncStatus(FormDataHolder holder, IndexedEventListener listener) {
        send(508, holder, listener);
    }

    public void syncHistory(FormDataHolder holder, IndexedEventListener listener) {
        send(509, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
