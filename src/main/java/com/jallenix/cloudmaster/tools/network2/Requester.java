/*
 * Issues background HTTP requests through two task kinds that share the url and params fields.
 * send reads the URL and body from a FormDataHolder and runs Task1 with type 201, reporting to an
 * IndexedEventListener. sendWithTag takes the URL and body directly and runs Task2 with type 202
 * on AsyncTask.THREAD_POOL_EXECUTOR. It reports to an EventCallback with the caller's tag
 * attached. Both tasks copy the fields when constructed.
 */
package com.jallenix.cloudmaster.tools.network2;

import android.os.AsyncTask;

import com.jallenix.cloudmaster.callbacks.EventCallback;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.ChatCallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Requester {
    private static Requester instance;

    /**
     * No constructor is declared, so the default public one also lets callers create instances
     * apart from this shared one.
     */
    public static Requester getInstance() {
        if (instance == null) {
            instance = new Requester();
        }
        return instance;
    }

    private String url, params;

    public void send(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        // Both fields must be set before Task1 is constructed, since its initializers read them
        // then.
        params = dataHolder.getType();
        new Task1(201, listener).execute();
    }

    /**
     * Runs the request in parallel; the tag is passed back in the event's msg.
     */
    public void sendWithTag(String url, String params, EventCallback callback, Object tag) {
        // Set before Task2 is constructed, because its initializers copy these fields at that
        // moment.
        this.url = url;
        this.params = params;
        new Task2(202, callback, tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Requester.this.params;

        public Task1(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // A null response is reported as errCode -100; any other string becomes event.data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }

    }

    class Task2 extends ChatCallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Requester.this.params;
        private Object tag;

        public Task2(int TYPE, EventCallback callback, Object tag) {
            super(TYPE, callback);
            this.tag = tag;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // The tag is set before the result check, so it comes back with both a successful
            // response and the errCode -100 failure.
            event.msg = tag;
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }

    }

}
