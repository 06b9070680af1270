/*
 * Runs one background HTTP request with type code 224 and passes the result to an
 * IndexedEventListener. send records the holder's name as the URL and its type as the body in
 * shared fields. Task1's initializers copy both when it is built, before execute().
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Starter {
    private static Starter instance;
    private Starter(){}
    /**
     * Creates the sole instance on first request; the constructor is private.
     */
    public static Starter getInstance(){
        if (instance == null){
            instance = new Starter();
        }
        return instance;
    }

    private String url,params;

    public void send(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(224, listener).execute();
    }

    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Starter.this.params;

        public Task1(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }
        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // A null from HttpUtils.request sets errCode to -100; a returned string is stored as
            // event.data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

}
