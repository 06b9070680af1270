/*
 * Sends requests built from a FormDataHolder and delivers each reply through an
 * IndexedEventListener, using one task per call. The six numbered query methods store the holder's
 * name and type in the singleton's shared fields, then build a task that copies both at
 * construction as URL and body. The six named methods only forward to a numbered one, so each
 * shares its event type: addFollow 901, deleteFollow 902, getFollowList 903, getMoreFollowList
 * 904, getFansList 905, getMoreFansList 906. All four task classes run the same request and fill
 * the event in the same way.
 */
package com.jallenix.cloudmaster.tools.query;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class QueryExecutor {
    private static QueryExecutor instance;

    private String requestKey;
    private String requestValue;

    private QueryExecutor() {
    }

    /**
     * Builds the instance on first use and returns it thereafter, so every caller writes to the
     * same two request fields.
     */
    public static QueryExecutor getInstance() {
        if (instance == null) {
            instance = new QueryExecutor();
        }
        return instance;
    }

    /**
     * The holder's name becomes the URL and its type the body. The assignments must come before
     * the task's construction, because its initializers read the fields then.
     */
    public void queryFirst(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new QuerySimpleTask(901, listener).execute();
    }

    public void querySecond(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new QueryBaseTask(902, listener).execute();
    }

    public void queryThird(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        // Event type 903. queryFourth uses the same task class with 904, so the listener tells the
        // two apart only by type.
        new QueryCountTask(903, listener).execute();
    }

    public void queryFourth(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new QueryCountTask(904, listener).execute();
    }

    public void queryFifth(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new QueryPrimaryTask(905, listener).execute();
    }

    public void querySixth(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new QueryPrimaryTask(906, listener).execute();
    }

    /**
     * Delegates unchanged, so this call reports event type 901, just as queryFirst does.
     */
    public void addFollow(FormDataHolder holder, IndexedEventListener listener) {
        queryFirst(holder, listener);
    }

    public void deleteFollow(FormDataHolder holder, IndexedEventListener listener) {
        querySecond(holder, listener);
    }

    /**
     * Forwards to queryThird and so reports event type 903.
     */
    public void getFollowList(FormDataHolder holder, IndexedEventListener listener) {
        queryThird(holder, listener);
    }

    /**
     * Forwards to queryFourth and so reports event type 904.
     */
    public void getMoreFollowList(FormDataHolder holder, IndexedEventListener listener) {
        queryFourth(holder, listener);
    }

    public void getFansList(FormDataHolder holder, IndexedEventListener listener) {
        queryFifth(holder, listener);
    }

    public void getMoreFansList(FormDataHolder holder, IndexedEventListener listener) {
        querySixth(holder, listener);
    }

    class QuerySimpleTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public QuerySimpleTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null reply yields error code -100 with data unset; any other reply, even an empty
            // one, becomes data as is.
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

    class QueryBaseTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public QueryBaseTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

    class QueryCountTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public QueryCountTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

    /**
     * Shared by queryFifth and querySixth, which differ only in event type, 905 versus 906.
     */
    class QueryPrimaryTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public QueryPrimaryTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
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
