/*
 * Chat counterpart of CallbackTask. Subclasses fill the public ChatEvent in the background, and
 * onPostExecute hands its request code, error code, data and msg to the EventCallback.
 */
package com.jallenix.cloudmaster.tools.task;

import android.os.AsyncTask;

import com.jallenix.cloudmaster.callbacks.EventCallback;
import com.jallenix.cloudmaster.model.base.ChatEvent;

public abstract class ChatCallbackTask extends AsyncTask<Void, Void, Void> {

    private EventCallback callback;
    public ChatEvent event;

    public ChatCallbackTask(int reqType, EventCallback callback) {
        this.callback = callback;
        this.event = new ChatEvent();
        this.event.reqCode = reqType;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        deliverResult(aVoid);
        super.onPostExecute(aVoid);
    }

    protected void deliverResult(Void aVoid) {
        callback.onEvent(event.reqCode, event.errCode, event.data, event.msg);
    }
}
