/*
 * Base for background tasks that report to an IndexedEventListener. The subclass fills the public
 * event while running, and onPostExecute then passes its request code, error code and data to the
 * listener.
 */
package com.jallenix.cloudmaster.tools.task;

import android.os.AsyncTask;

import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.Event;

public abstract class CallbackTask extends AsyncTask<Void, Void, Void> {

    private IndexedEventListener callback;
    public Event event;

    public CallbackTask(int reqType, IndexedEventListener callback) {
        this.callback = callback;
        this.event = new Event();
        this.event.reqCode = reqType;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        deliverResult(aVoid);
        super.onPostExecute(aVoid);
    }

    protected void deliverResult(Void aVoid) {
        callback.onItemEvent(event.reqCode, event.errCode, event.data);
    }
}
