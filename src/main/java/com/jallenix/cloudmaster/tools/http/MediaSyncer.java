/*
 * Each public method maps one operation to an event code and passes the holder to send, which
 * unpacks it for the shared Submitter; the listener gets the reply tagged with that code. The
 * codes run from 515 to 518 and then jump to 520, because 519 is sent by SettingsSyncer. One
 * instance is made on the first getInstance call.
 */
package com.jallenix.cloudmaster.tools.http;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * Online service operations under event codes 515 to 518 and 520.
 */
public class MediaSyncer {
    private static MediaSyncer instance;

    public static MediaSyncer getInstance() {
        if (instance == null) {
            instance = new MediaSyncer();
        }
        return instance;
    }

    public void syncGroups(FormDataHolder holder, IndexedEventListener listener) {
        send(515, holder, listener);
    }

    public void syncVideos(FormDataHolder holder, IndexedEventListener listener) {
        send(516, holder, listener);
    }

    public void syncMusic(FormDataHolder holder, IndexedEventListener listener) {
        send(517, holder, listener);
    }

    public void syncEvents(FormDataHolder holder, IndexedEventListener listener) {
        send(518, holder, listener);
    }

    public void syncLinks(FormDataHolder holder, IndexedEventListener listener) {
        send(520, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        // A null holder throws here, since getName is called on it before Submitter queues
        // anything.
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
