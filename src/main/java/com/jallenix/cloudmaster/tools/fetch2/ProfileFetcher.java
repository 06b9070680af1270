package com.jallenix.cloudmaster.tools.fetch2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * Balance record pages: first page 1100, next page 1101.
 */
public class ProfileFetcher {
    private static ProfileFetcher instance;

    public static ProfileFetcher getInstance() {
        if (instance == null) {
            instance = new ProfileFetcher();
        }
        return instance;
    }

    public void fetchProfile(FormDataHolder holder, IndexedEventListener listener) {
        send(1100, holder, listener);
    }

    public void fetchDetail(FormDataHolder holder, IndexedEventListener listener) {
        send(1101, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
