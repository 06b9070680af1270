/*
 * Sends one of two background HTTP requests, with type code 220 or 221, and reports to an
 * IndexedEventListener. Both paths set the shared url and params fields from the holder, then
 * build a Task1 that copies them at construction. requestPhoneCode and requestEmailCode only
 * forward to sendFirst and sendSecond respectively.
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Querier {
    private static Querier instance;

    /**
     * Protected rather than private, so subclasses and classes in this package can create
     * instances besides the one getInstance keeps.
     */
    protected Querier() {
    }

    public static Querier getInstance() {
        if (instance == null) {
            instance = new Querier();
        }
        return instance;
    }

    private String url, params;

    public void sendFirst(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        // Must be assigned before Task1 is built, because its initializers copy these fields then.
        params = dataHolder.getType();
        new Task1(220, listener).execute();
    }

    public void sendSecond(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(221, listener).execute();
    }

    public void requestPhoneCode(FormDataHolder holder, IndexedEventListener listener) {
        sendFirst(holder, listener);
    }

    public void requestEmailCode(FormDataHolder holder, IndexedEventListener listener) {
        sendSecond(holder, listener);
    }

    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Querier.this.params;

        public Task1(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // A null response becomes errCode -100; otherwise the string is stored in event.data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }

    }

}
