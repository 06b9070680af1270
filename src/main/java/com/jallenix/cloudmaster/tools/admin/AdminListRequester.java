/*
 * Sends admin-list requests in the background through one shared instance. Each public call copies
 * the holder's name and type into the shared fields, then builds an AdminListTask that snapshots
 * them and hands them to HttpUtils.request. The task puts the reply or an error code on the event
 * inherited from CallbackTask, tagged 700 for a fetch and 701 for a save.
 */
package com.jallenix.cloudmaster.tools.admin;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class AdminListRequester {

    private String firstParam;
    private String secondParam;
    /**
     * getInstance creates this on its first call, and no shown code clears it.
     */
    private static AdminListRequester instance;

    public static AdminListRequester getInstance() {
        if (instance == null) {
            instance = new AdminListRequester();
        }
        return instance;
    }

    public void fetchAdminList(FormDataHolder holder, IndexedEventListener listener) {
        // Both fields must be set before the task is built, because its field initializers read
        // them at that moment.
        firstParam = holder.getName();
        secondParam = holder.getType();
        new AdminListTask(700, listener).execute();
    }

    public void saveAdminList(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new AdminListTask(701, listener).execute();
    }


    class AdminListTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = firstParam, sentBody = secondParam;

        public AdminListTask(int eventCode, IndexedEventListener listener) {
            super(eventCode, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = HttpUtils.request(sentUrl, sentBody);
            // When the reply is null, only errCode -100 is recorded and data stays unset.
            // Otherwise the raw reply string becomes the event data.
            if (result == null) {
                event.errCode = -100;
            } else {
                event.data = result;
            }
            return null;
        }
    }
}
