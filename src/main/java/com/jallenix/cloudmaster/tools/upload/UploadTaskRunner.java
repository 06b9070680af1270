/*
 * Sends a request built from a FormDataHolder and reports the reply in one of two ways: through an
 * EventCallback together with a caller-supplied payload, or through an IndexedEventListener. Both
 * methods store the holder's name and type in the singleton's shared fields and then build a task
 * that copies them as URL and body at construction. Both use event type 200, so a receiver can
 * tell them apart only by which callback it registered.
 */
package com.jallenix.cloudmaster.tools.upload;

import com.jallenix.cloudmaster.callbacks.EventCallback;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.ChatCallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class UploadTaskRunner {
    private static UploadTaskRunner instance;

    private String requestKey;
    private String requestValue;

    private UploadTaskRunner() {
    }

    public static UploadTaskRunner getInstance() {
        if (instance == null) {
            instance = new UploadTaskRunner();
        }
        return instance;
    }

    /**
     * The fields must be set before the task is created because its initializers read them. The
     * payload goes straight to the task's constructor, so it needs no such ordering.
     */
    public void executeWithCallback(FormDataHolder dataHolder, EventCallback callback, Object payload) {
        this.requestKey = dataHolder.getName();
        this.requestValue = dataHolder.getType();
        new UploadCallbackTask(200, callback, payload).execute();
    }


    public void executeAsync(FormDataHolder dataHolder, IndexedEventListener indexedListener) {
        this.requestKey = dataHolder.getName();
        this.requestValue = dataHolder.getType();
        new UploadPrimaryTask(200, indexedListener).execute();
    }

    class UploadPrimaryTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;

        public UploadPrimaryTask(int eventType, IndexedEventListener listener) {
            super(eventType, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null reply gives error code -100 with data unset; anything else becomes data
            // unchanged.
            String response =  HttpUtils.request(sentUrl, sentBody);
            if (response == null) {
                event.errCode = -100;
            } else {
                event.data = response;
            }
            return null;
        }
    }

    class UploadCallbackTask extends ChatCallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = requestKey, sentBody = requestValue;
        private Object payload;

        public UploadCallbackTask(int eventType, EventCallback callback, Object payload) {
            super(eventType, callback);
            this.payload = payload;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String response =  HttpUtils.request(sentUrl, sentBody);
            // Set before the null check, so the payload comes back in the event on failure as well
            // as on success.
            event.msg = payload;
            if (response == null) {
                event.errCode = -100;
            } else {
                event.data = response;
            }
            return null;
        }
    }
}
