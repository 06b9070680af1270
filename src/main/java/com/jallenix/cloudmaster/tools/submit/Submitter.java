package com.jallenix.cloudmaster.tools.submit;

import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Submitter {
    private static Submitter instance;

    public static Submitter getInstance() {
        if (instance == null) {
            instance = new Submitter();
        }
        return instance;
    }

    /**
     * Posts the JSON to the URL; the reply reaches the listener as event 1203.
     */
    public void submitPair(String url, String json, IndexedEventListener listener) {
        send(1203, url, json, listener);
    }

    /**
     * Posts the JSON to the URL in the background; on the main thread the listener gets the reply
     * text under the event code, or errCode -100 when there is none.
     */
    public void send(int code, final String url, final String json, IndexedEventListener listener) {
        new CallbackTask(code, listener) {
            @Override
            protected Void doInBackground(Void... params) {
                String result = HttpUtils.request(url, json);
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
