/*
 * Starts one of four background HTTP requests and hands the outcome to an IndexedEventListener via
 * CallbackTask. Each send method puts the holder's name (URL) and type (body) into the shared
 * fields, then builds a task whose initializers copy them before execute() runs it. Task1, Task2
 * and Task3 share the same body, so the paths differ only in type code: 211, 212, 213 and 214 in
 * method order.
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Poster {
    private static Poster instance;
    private Poster(){}
    /**
     * Lazily creates the single instance; the private constructor forces all access through this
     * method.
     */
    public static Poster getInstance(){
        if (instance == null){
            instance = new Poster();
        }
        return instance;
    }

    private String url,params;

    public void sendFirst(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        // Both fields must be set before the task is constructed, since its initializers read them
        // at that point.
        params = dataHolder.getType();
        new Task3(211, listener).execute();
    }

    public void sendSecond(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task2(212, listener).execute();
    }

    /**
     * Uses the same Task2 class as sendSecond; the type code 213 rather than 212 is what separates
     * their results.
     */
    public void sendThird(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task2(213, listener).execute();
    }

    public void sendFourth(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(214, listener).execute();
    }

    class Task3 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Poster.this.params;

        public Task3(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Inside this method `params` is the varargs passed by execute(), which shadows the
            // outer field; the request uses the snapshot fields.
            String result = HttpUtils.request(sentUrl, sentBody);
            // A null response is reported as errCode -100 with data left unset; any other string
            // becomes event.data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }


    class Task2 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Poster.this.params;

        public Task2(int TYPE, IndexedEventListener listener) {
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

    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Poster.this.params;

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
