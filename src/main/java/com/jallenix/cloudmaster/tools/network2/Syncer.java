/*
 * Starts one of three background HTTP requests, with type codes 208, 209 and 210, and passes the
 * result to an IndexedEventListener through CallbackTask. Each send method stores the holder's
 * name as the URL and its type as the body in the shared fields. It then constructs a task that
 * copies them in its initializers before execute() runs it. The three task classes have identical
 * bodies, so the class chosen affects nothing but the type code given to it.
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Syncer {
    private static Syncer instance;
    private Syncer(){}
    /**
     * Lazily builds the single instance; the private constructor leaves this as the only access
     * path.
     */
    public static Syncer getInstance(){
        if (instance == null){
            instance = new Syncer();
        }
        return instance;
    }

    private String url,params;

    public void sendFirst(FormDataHolder dataHolder, IndexedEventListener listener) {
        // The name and type must be stored before the task is constructed, since its field
        // initializers read url and params at that moment.
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task3(208, listener).execute();
    }

    public void sendSecond(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task2(209, listener).execute();
    }

    public void sendThird(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(210, listener).execute();
    }

    class Task3 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Syncer.this.params;

        public Task3(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Inside this method `params` names the varargs from execute(), shadowing the outer
            // field, so the request reads the snapshot fields.
            String result = HttpUtils.request(sentUrl, sentBody);
            // A null response is reported as errCode -100 with no data; any other string is stored
            // in event.data.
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
        private final String sentUrl = url, sentBody = Syncer.this.params;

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
        private final String sentUrl = url, sentBody = Syncer.this.params;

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
