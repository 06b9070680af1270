/*
 * Shared object, created on first getInstance call, that starts background fetches. fetchPrimary
 * and fetchSecondary copy the holder's name and type into appKey and appSecret, then create a
 * FetchTask. The task's field initializers capture those values at construction, so each task
 * sends its own call's values even if another call follows. The task passes them to
 * HttpUtils.fetch, and CallbackTask hands the outcome to the callback with request code 600 or
 * 601.
 */
package com.jallenix.cloudmaster.tools.network;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class ApiRequester {
    private static ApiRequester instance;
    private String appKey;
    private String appSecret;

    private ApiRequester() {
    }

    public static ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }
        return instance;
    }

    public void fetchPrimary(FormDataHolder holder, IndexedEventListener callback) {
        appKey = holder.getName();
        appSecret = holder.getType();
        new FetchTask(600, callback).execute();
    }

    public void fetchSecondary(FormDataHolder holder, IndexedEventListener callback) {
        appKey = holder.getName();
        appSecret = holder.getType();
        new FetchTask(601, callback).execute();
    }

    class FetchTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = appKey, sentBody = appSecret;

        public FetchTask(int reqType, IndexedEventListener callback) {
            super(reqType, callback);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null reply sets errCode to -100 and leaves data unset; any other reply becomes the
            // event data.
            String urls = HttpUtils.fetch(sentUrl, sentBody);
            if (urls == null) {
                event.errCode = -100;
            } else {
                event.data = urls;
            }
            return null;
        }
    }

}
