/*
 * Sends a request built from a FormDataHolder and reports the reply to an IndexedEventListener.
 * Each search method writes the holder's name and type into fields on the shared instance and
 * immediately builds a task, which copies both as URL and body during construction. The methods
 * differ only in event type: searchFirst uses 907, searchSecond 908 and searchThird 909.
 * getUserInfo and getUserLabelAndFans forward to the first two and so report 907 and 908.
 */
package com.jallenix.cloudmaster.tools.query;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class SearchExecutor {
    private static SearchExecutor instance;

    private String requestKey;
    private String requestValue;

    /**
     * Protected rather than private, so a subclass can create its own instance with separate
     * request fields.
     */
    protected SearchExecutor() {}

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SearchExecutor getInstance() {
        if (instance == null) {
            instance = new SearchExecutor();
        }
        return instance;
    }

    /**
     * The name is sent as the URL and the type as the body. The fields must be filled before the
     * task is constructed, since the task reads them only at that moment.
     */
    public void searchFirst(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new SearchThirdTask(907, listener).execute();
    }

    public void searchSecond(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new SearchSecondTask(908, listener).execute();
    }

    public void searchThird(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new SearchFirstTask(909, listener).execute();
    }

    public void getUserInfo(FormDataHolder holder, IndexedEventListener listener) {
        searchFirst(holder, listener);
    }

    public void getUserLabelAndFans(FormDataHolder holder, IndexedEventListener listener) {
        searchSecond(holder, listener);
    }

    class SearchFirstTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public SearchFirstTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Null from HttpUtils.request sets error code -100 and leaves data unset; otherwise
            // the reply is stored as data.
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

    class SearchSecondTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public SearchSecondTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

    class SearchThirdTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public SearchThirdTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }
}
