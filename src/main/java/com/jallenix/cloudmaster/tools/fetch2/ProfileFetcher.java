package com.jallenix.cloudmaster.tools.fetch2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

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
        final String url = holder.getName();
        final String params = holder.getType();
        new CallbackTask(type, listener) {
            @Override
            protected Void doInBackground(Void... voids) {
                String result = HttpUtils.request(url, params);
                if (result == null) {
                    event.errCode = -100;
                } else {
                    event.data = result;
                }
                return null;
            }
        }.execute();
    }
}
