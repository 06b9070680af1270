/*
 * Starts one of three background HTTP requests, type codes 216, 217 and 218 in method order, and
 * hands the result to an IndexedEventListener via CallbackTask. Every send method copies the
 * holder's name (URL) and type (body) into the shared url and params fields. It then creates a
 * task whose initializers snapshot those fields before execute() starts it. Task1, Task2 and Task3
 * run the same body, so only the type code differs between paths.
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Uploader {
    private static Uploader instance;
    private Uploader(){}
    /**
     * Creates the single instance when first needed; the constructor is private.
     */
    public static Uploader getInstance(){
        if (instance == null){
            instance = new Uploader();
        }
        return instance;
    }

    private String url,params;

    public void sendFirst(FormDataHolder dataHolder, IndexedEventListener listener) {
        // Both assignments have to come before the task constructor, because its initializers copy
        // the fields at construction.
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task3(216, listener).execute();
    }

    public void sendSecond(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task2(217, listener).execute();
    }

    public void sendThird(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(218, listener).execute();
    }

    class Task3 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Uploader.this.params;

        public Task3(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Here `params` refers to the varargs passed by execute(), not the outer field, so the
            // snapshot fields carry the URL and body.
            String result = HttpUtils.request(sentUrl, sentBody);
            // If HttpUtils.request returns null, errCode becomes -100 and data stays unset;
            // otherwise the response becomes event.data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data=result;
            }
            return null;
        }
    }


    class Task2 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Uploader.this.params;

        public Task2(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data=result;
            }
            return null;
        }
    }

    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Uploader.this.params;

        public Task1(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }
        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data=result;
            }
            return null;
        }
    }

}
