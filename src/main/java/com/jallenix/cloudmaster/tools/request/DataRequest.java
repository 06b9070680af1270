/*
 * Sends data requests in the background through one shared instance. Each public method stores the
 * holder's name as the URL and its type as the body, then starts a task tagged with a request
 * code: QueryTask with 800 for loadUser, and UpdateTask with 801 for loadOrders and updateUser.
 * Each task posts its captured URL and body through HttpUtils.request and records the JSON reply,
 * or errCode -100.
 */
package com.jallenix.cloudmaster.tools.request;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class DataRequest {
    /**
     * Created on the first getInstance call and then kept.
     */
    private static DataRequest instance = null;
    private String params;
    private String url;

    private DataRequest() {
    }

    public static DataRequest getInstance() {
        if (instance == null) instance = new DataRequest();
        return instance;
    }

    public void loadUser(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        new QueryTask(800, listener).execute(new Void[0]);

    }

    public void loadOrders(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        new UpdateTask(801, listener).execute(new Void[0]);
    }

    /**
     * Goes through loadOrders, so the update is sent by UpdateTask with code 801 and its result
     * looks the same as an orders load.
     */
    public void updateUser(FormDataHolder holder, IndexedEventListener listener) {
        loadOrders(holder, listener);
    }

    class QueryTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = DataRequest.this.params;

        @Override
        protected Void doInBackground(Void... args) {
            return request((Void[]) args);
        }

        public QueryTask(int reqCode, IndexedEventListener listener) {
            super(reqCode, listener);
        }

        /**
         * A null response sets errCode to -100, otherwise the JSON is stored as event data.
         */
        protected Void request(Void... params) {
            String json = HttpUtils.request(sentUrl, sentBody);
            if (json == null) {
                event.errCode = -100;
            } else {
                event.data = json;
            }
            return null;
        }
    }


    class UpdateTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = DataRequest.this.params;

        @Override
        protected Void doInBackground(Void... args) {
            return request((Void[]) args);
        }

        public UpdateTask(int reqCode, IndexedEventListener listener) {
            super(reqCode, listener);
        }

        protected Void request(Void... params) {
            String json = HttpUtils.request(sentUrl, sentBody);
            // A null reply sets -100 and leaves data unassigned; otherwise the reply is stored
            // unchanged.
            if (json == null) {
                event.errCode = -100;
            } else {
                event.data = json;
            }
            return null;
        }
    }


}
