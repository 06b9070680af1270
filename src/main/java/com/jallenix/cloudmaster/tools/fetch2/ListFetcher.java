package com.jallenix.cloudmaster.tools.fetch2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * Promotion requests: home data 1103, withdrawable total 1104.
 */
public class ListFetcher {
    private static ListFetcher instance;

    public static ListFetcher getInstance() {
        if (instance == null) {
            instance = new ListFetcher();
        }
        return instance;
    }

    public void fetchItem(FormDataHolder holder, IndexedEventListener listener) {
        send(1103, holder, listener);
    }

    public void fetchTotal(FormDataHolder holder, IndexedEventListener listener) {
        send(1104, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
