package com.jallenix.cloudmaster.tools.http;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * Online service reasons 514 and evaluation 519.
 */
public class SettingsSyncer {
    private static SettingsSyncer instance;

    public static SettingsSyncer getInstance() {
        if (instance == null) {
            instance = new SettingsSyncer();
        }
        return instance;
    }

    public void syncSettings(FormDataHolder holder, IndexedEventListener listener) {
        send(514, holder, listener);
    }

    public void syncAlbums(FormDataHolder holder, IndexedEventListener listener) {
        send(519, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
