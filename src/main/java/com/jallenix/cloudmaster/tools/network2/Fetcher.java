/*
 * Runs a single background HTTP request with type code 222 and reports the result to an
 * IndexedEventListener. send stores the holder's name as the URL and its type as the body in
 * shared fields. Task1 copies both at construction, before execute() starts it.
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Fetcher {
    private static Fetcher instance;
    private Fetcher(){}
    public static Fetcher getInstance(){
        if (instance == null){
            instance = new Fetcher();
        }
        return instance;
    }

    private String url,params;

    public void send(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(222,listener).execute();
    }
    class Task1 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Fetcher.this.params;

        public Task1(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }
        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // A null from HttpUtils.request is reported as errCode -100; otherwise the response
            // string becomes event.data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }}
}
