package com.jallenix.cloudmaster.tools.http;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * Online service sign-up and bidder list requests under event codes 510 to 513.
 */
public class ContentSyncer {
    private static ContentSyncer instance;

    public static ContentSyncer getInstance() {
        if (instance == null) {
            instance = new ContentSyncer();
        }
        return instance;
    }

    public void syncCalendar(FormDataHolder holder, IndexedEventListener listener) {
        send(510, holder, listener);
    }

    public void syncBookmarks(FormDataHolder holder, IndexedEventListener listener) {
        send(511, holder, listener);
    }

    public void syncNotes(FormDataHolder holder, IndexedEventListener listener) {
        send(512, holder, listener);
    }

    public void syncTags(FormDataHolder holder, IndexedEventListener listener) {
        send(513, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
