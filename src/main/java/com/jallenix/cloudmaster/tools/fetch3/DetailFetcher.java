/*
 * Sends a request built from a FormDataHolder and reports the reply to an IndexedEventListener,
 * using one background task per call. Each fetch method copies the holder's name and type into the
 * singleton's shared fields, then creates a task whose field initializers read those two values as
 * URL and body, so the fields must be set before the task is built. The four methods differ only
 * in the event type they pass, 1000 to 1003. Both task classes run the same request and fill the
 * same event fields.
 */
package com.jallenix.cloudmaster.tools.fetch3;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class DetailFetcher {
    private static DetailFetcher instance;

    private String requestValue;
    private String requestKey;

    private DetailFetcher() {
    }

    /**
     * Creates the single instance on the first call and returns that same one afterwards, so every
     * caller shares requestKey and requestValue.
     */
    public static DetailFetcher getInstance() {
        if (instance == null) {
            instance = new DetailFetcher();
        }
        return instance;
    }

    /**
     * The holder's name is sent as the URL and its type as the body, tagged with event type 1000.
     * Moving the assignments below the task creation would send the previous call's values.
     */
    public void fetchPrimary(FormDataHolder dataHolder, IndexedEventListener indexedListener) {
        this.requestKey = dataHolder.getName();
        this.requestValue = dataHolder.getType();
        new DetailSecondaryTask(1000, indexedListener).execute();
    }

    public void fetchSecondary(FormDataHolder dataHolder, IndexedEventListener indexedListener) {
        this.requestKey = dataHolder.getName();
        this.requestValue = dataHolder.getType();
        new DetailSecondaryTask(1001, indexedListener).execute();
    }

    public void fetchTertiary(FormDataHolder dataHolder, IndexedEventListener indexedListener) {
        this.requestKey = dataHolder.getName();
        this.requestValue = dataHolder.getType();
        new DetailPrimaryTask(1002, indexedListener).execute();
    }

    public void fetchQuaternary(FormDataHolder dataHolder, IndexedEventListener indexedListener) {
        this.requestKey = dataHolder.getName();
        this.requestValue = dataHolder.getType();
        new DetailPrimaryTask(1003, indexedListener).execute();
    }

    class DetailPrimaryTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public DetailPrimaryTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null reply is recorded as error code -100 with data left unset. Any other reply,
            // an empty one included, is passed through unchanged as data.
            String response = HttpUtils.request(sentUrl, sentBody);
            if (response == null) {
                event.errCode = -100;
            } else {
                event.data = response;
            }
            return null;
        }
    }

    class DetailSecondaryTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public DetailSecondaryTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String response = HttpUtils.request(sentUrl, sentBody);
            if (response == null) {
                event.errCode = -100;
            } else {
                event.data = response;
            }
            return null;
        }
    }
}
