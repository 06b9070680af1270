/*
 * Sends one background HTTP request with type code 219 and reports to an IndexedEventListener.
 * send writes the holder's name as the URL and its type as the body into shared fields. Task1's
 * initializers copy them when the task is built, just before execute().
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Prober {
    private static Prober instance;

    private Prober() {
    }

    /**
     * Returns the lazily created single instance; the constructor is private.
     */
    public static Prober getInstance() {
        if (instance == null) {
            instance = new Prober();
        }
        return instance;
    }

    private String url, params;

    public void send(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(219, listener).execute();
    }

    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Prober.this.params;

        public Task1(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // If HttpUtils.request returns null, errCode becomes -100; otherwise event.data holds
            // the response.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }

    }

}
