/*
 * Runs query, update and delete requests in the background through a single shared instance
 * reached by getInstance. Each public method copies the holder's name and type into the shared
 * fields, then creates one of three task classes, which snapshot those fields at construction and
 * pass them to HttpUtils.request off the caller's thread. The three tasks share the same body and
 * differ only in the event code given by their caller: 106 for query, 107 for update and 108 for
 * delete.
 */
package com.jallenix.cloudmaster.tools.requests;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

/**
 * 数据请求类
 */

public class DataRequester {

    private String firstParam;
    private String secondParam;
    private static DataRequester instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private DataRequester() {
    }

    public static DataRequester getInstance() {
        // Built on first use, and every later call returns that same object.
        if (instance == null) {
            instance = new DataRequester();
        }
        return instance;
    }

    public void queryData(FormDataHolder holder, IndexedEventListener listener) {
        // The fields must be set before the task is built, because its initializers read them
        // then. A later call to any of the three methods therefore cannot change a request already
        // created.
        firstParam = holder.getName();
        secondParam = holder.getType();
        new QueryTask(106, listener).execute();
    }

    public void updateData(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new UpdateTask(107, listener).execute();
    }

    public void deleteData(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new DeleteTask(108, listener).execute();
    }

    class QueryTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = firstParam, sentBody = secondParam;

        public QueryTask(int eventCode, IndexedEventListener listener) {
            super(eventCode, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String string = HttpUtils.request(sentUrl, sentBody);
            // A null reply leaves data unset and sets errCode -100; any other reply is stored as
            // the event data without parsing.
            if (string == null) {
                event.errCode = -100;
            } else {
                event.data = string;
            }
            return null;
        }
    }

    /**
     * Same body as QueryTask; it differs only in the code updateData passes.
     */
    class UpdateTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = firstParam, sentBody = secondParam;

        public UpdateTask(int eventCode, IndexedEventListener listener) {
            super(eventCode, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String string = HttpUtils.request(sentUrl, sentBody);
            if (string == null) {
                event.errCode = -100;
            } else {
                event.data = string;
            }
            return null;
        }
    }

    /**
     * Same body again; deleteData passes code 108 to it.
     */
    class DeleteTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = firstParam, sentBody = secondParam;

        public DeleteTask(int eventCode, IndexedEventListener listener) {
            super(eventCode, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String string = HttpUtils.request(sentUrl, sentBody);
            if (string == null) {
                event.errCode = -100;
            } else {
                event.data = string;
            }
            return null;
        }
    }

}
