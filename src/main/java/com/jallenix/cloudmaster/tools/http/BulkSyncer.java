/*
 * Each public method maps one operation to an event code and passes the holder to send, which
 * unpacks it for the shared Submitter. The listener then gets the reply, or an error code, tagged
 * with that event code. One instance is made on the first getInstance call and reused.
 */
package com.jallenix.cloudmaster.tools.http;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * Online service list requests under event codes 500 to 505.
 */
public class BulkSyncer {
    /**
     * Null until the first getInstance call.
     */
    private static BulkSyncer instance;

    public static BulkSyncer getInstance() {
        if (instance == null) {
            instance = new BulkSyncer();
        }
        return instance;
    }

    public void syncAccount(FormDataHolder holder, IndexedEventListener listener) {
        send(500, holder, listener);
    }

    public void syncContacts(FormDataHolder holder, IndexedEventListener listener) {
        send(501, holder, listener);
    }

    public void syncNotes(FormDataHolder holder, IndexedEventListener listener) {
        send(502, holder, listener);
    }

    public void syncPhotos(FormDataHolder holder, IndexedEventListener listener) {
        send(503, holder, listener);
    }

    public void syncFiles(FormDataHolder holder, IndexedEventListener listener) {
        send(504, holder, listener);
    }

    public void syncMessages(FormDataHolder holder, IndexedEventListener listener) {
        send(505, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        // The holder must be non-null, because getName and getType are called on it directly, so a
        // null holder throws before anything is queued.
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
