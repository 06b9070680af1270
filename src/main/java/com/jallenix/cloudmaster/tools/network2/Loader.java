/*
 * Performs one background HTTP request tagged with type code 223 and delivers the outcome to an
 * IndexedEventListener. send puts the holder's name (URL) and type (body) into shared fields.
 * Task1 then snapshots them in its initializers before execute().
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Loader {
    private static Loader instance;
    private Loader(){}
    /**
     * Builds the instance on first use; the private constructor leaves this as the only source.
     */
    public static Loader getInstance(){
        if (instance == null){
            instance = new Loader();
        }
        return instance;
    }

    private String url,params;

    public void send(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(223, listener).execute();
    }


    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Loader.this.params;

        public Task1(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // No response (null) yields errCode -100; a returned string is placed in event.data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

}
