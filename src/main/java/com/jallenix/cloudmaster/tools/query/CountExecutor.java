/*
 * Runs one of three requests built from a FormDataHolder and hands the result to an
 * IndexedEventListener. Each count method stores the holder's name and type in shared fields on
 * the singleton and then creates a task. The task's field initializers copy those values as the
 * URL and body before a later call can overwrite them. The three task classes are identical apart
 * from their names, so the only difference a listener sees between methods is the event type: 910,
 * 911 or 912.
 */
package com.jallenix.cloudmaster.tools.query;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

/**
 * No constructor is declared, so the default public one exists. Code that calls new gets an
 * instance with its own request fields, separate from the one getInstance returns.
 */
public class CountExecutor {
    private static CountExecutor instance;

    private String requestKey;
    private String requestValue;

    public static CountExecutor getInstance() {
        if (instance == null) {
            instance = new CountExecutor();
        }
        return instance;
    }

    /**
     * Set both fields before creating the task. Its construction copies them, so reversing the
     * order would send the values from the previous call.
     */
    public void countFirst(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new CountThirdTask(910, listener).execute();
    }

    public void countSecond(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new CountSecondTask(911, listener).execute();
    }

    public void countThird(FormDataHolder holder, IndexedEventListener listener) {
        this.requestKey = holder.getName();
        this.requestValue = holder.getType();
        new CountFirstTask(912, listener).execute();
    }

    class CountFirstTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public CountFirstTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null reply sets error code -100 and leaves data unset; any non-null reply is
            // stored as data untouched.
            String result = HttpUtils.request(sentUrl, sentBody);
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }

    class CountSecondTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public CountSecondTask(int eventType, IndexedEventListener listener) {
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

    class CountThirdTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public CountThirdTask(int eventType, IndexedEventListener listener) {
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
