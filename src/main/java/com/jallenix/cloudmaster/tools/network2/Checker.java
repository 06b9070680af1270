/*
 * Sends one of two HTTP requests as a background task and reports the result to an
 * IndexedEventListener through CallbackTask. Each send method copies the holder's name and type
 * into the shared url and params fields. It then builds a task whose field initializers copy those
 * values before execute() starts it. The two paths differ only in task class and type code:
 * sendFirst uses Task2 with 215, and sendSecond uses Task1 with 225.
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Checker {
    private static Checker instance;
    private Checker(){}
    /**
     * Creates the single instance on first call; with the constructor private, this is the only
     * way to obtain one.
     */
    public static Checker getInstance(){
        if (instance == null){
            instance = new Checker();
        }
        return instance;
    }

    private String url,params;

    public void sendFirst(FormDataHolder dataHolder, IndexedEventListener listener) {
        // The name becomes the request URL and the type becomes the body. Both must be stored
        // before the task is constructed, because its initializers read them at that moment.
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task2(215, listener).execute();
    }

    public void sendSecond(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(225, listener).execute();
    }

    class Task2 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Checker.this.params;

        public Task2(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // A null from HttpUtils.request is reported as errCode -100 with no data; any other
            // response string is stored in event.data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Checker.this.params;

        public Task1(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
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
