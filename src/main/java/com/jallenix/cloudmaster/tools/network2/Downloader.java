/*
 * Starts one of five background HTTP requests and passes the outcome to an IndexedEventListener
 * through CallbackTask. Every send method writes the holder's name and type into the shared url
 * and params fields, then constructs a task. That task's field initializers copy the two values
 * before execute() is called. The four inner task classes have identical bodies, so send paths
 * differ only in type code, 203 through 207 in method order. Each task calls HttpUtils.request
 * once and records either the response or an error code in its inherited event.
 */
package com.jallenix.cloudmaster.tools.network2;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class Downloader {
    private static Downloader instance;

    private Downloader() {
    }

    /**
     * Creates the one instance lazily; the constructor is private, so callers must come through
     * here.
     */
    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    private String url, params;

    public void sendFirst(FormDataHolder dataHolder, IndexedEventListener listener) {
        // The name supplies the URL and the type supplies the request body. These assignments must
        // precede the task constructor, because its initializers read the fields then.
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task4(203, listener).execute();
    }

    public void sendSecond(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task3(204, listener).execute();
    }

    public void sendThird(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task2(205, listener).execute();
    }

    public void sendFourth(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(206, listener).execute();
    }

    /**
     * Uses the same Task1 class as sendFourth; only the type code, 207 instead of 206, tells their
     * results apart.
     */
    public void sendFifth(FormDataHolder dataHolder, IndexedEventListener listener) {
        url = dataHolder.getName();
        params = dataHolder.getType();
        new Task1(207, listener).execute();
    }

    class Task4 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Downloader.this.params;

        /**
         * TYPE and listener go straight to CallbackTask; the sentUrl and sentBody initializers run
         * right after this super call returns.
         */
        public Task4(int TYPE, IndexedEventListener listener) {
            super(TYPE, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Here `params` is the varargs from execute(), which shadows the outer field, so the
            // request reads the snapshot fields.
            String result = HttpUtils.request(sentUrl, sentBody);
            // A null response becomes errCode -100 and leaves data unset; any other string is
            // stored as data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }


    class Task3 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Downloader.this.params;

        public Task3(int TYPE, IndexedEventListener listener) {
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

    class Task2 extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = Downloader.this.params;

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
        private final String sentUrl = url, sentBody = Downloader.this.params;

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
