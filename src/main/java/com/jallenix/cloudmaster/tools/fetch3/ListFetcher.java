/*
 * Issues one HTTP request per call from a FormDataHolder and reports the reply through an
 * IndexedEventListener. Each public method writes the holder's name and type into the singleton's
 * shared fields and then builds a task that copies them as URL and body when it is constructed. A
 * later call therefore cannot change a request already created. The two methods differ only in
 * event type, 1004 or 1005, since both task classes do the same work.
 */
package com.jallenix.cloudmaster.tools.fetch3;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class ListFetcher {
    private static ListFetcher instance;

    private String requestKey;
    private String requestValue;

    private ListFetcher() {
    }

    public static ListFetcher getInstance() {
        if (instance == null) {
            instance = new ListFetcher();
        }
        return instance;
    }

    /**
     * The name becomes the URL and the type the body. Both must be stored before the task is
     * constructed, because its initializers read them at that point.
     */
    public void fetchPrimary(FormDataHolder dataHolder, IndexedEventListener listener) {
        this.requestKey = dataHolder.getName();
        this.requestValue = dataHolder.getType();
        new ListSecondaryTask(1004, listener).execute();
    }

    public void fetchSecondary(FormDataHolder dataHolder, IndexedEventListener listener) {
        this.requestKey = dataHolder.getName();
        this.requestValue = dataHolder.getType();
        new ListPrimaryTask(1005, listener).execute();
    }

    class ListPrimaryTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public ListPrimaryTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Null from HttpUtils.request marks the event with error code -100; otherwise the raw
            // reply becomes its data.
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

    class ListSecondaryTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public ListSecondaryTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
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
