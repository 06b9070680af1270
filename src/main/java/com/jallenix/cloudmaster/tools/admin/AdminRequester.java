/*
 * Sends single-admin requests in the background from one lazily created shared instance. Each
 * public call stores the holder's name and type in the shared fields, then creates an AdminTask,
 * which copies them when it is built and passes them to HttpUtils.request off the caller's thread.
 * The result goes on the inherited event with code 702 for a fetch or 703 for a save.
 */
package com.jallenix.cloudmaster.tools.admin;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class AdminRequester {

    private String firstParam;
    private String secondParam;
    private static AdminRequester instance;

    public static AdminRequester getInstance() {
        if (instance == null) {
            instance = new AdminRequester();
        }
        return instance;
    }

    public void fetchAdmin(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new AdminTask(702, listener).execute();
    }

    public void saveAdmin(FormDataHolder holder, IndexedEventListener listener) {
        // The assignments come first so that the task constructed next captures this call's
        // values, not an earlier call's.
        firstParam = holder.getName();
        secondParam = holder.getType();
        new AdminTask(703, listener).execute();
    }

    class AdminTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = firstParam, sentBody = secondParam;

        /**
         * super runs before the field initializers, so sentUrl and sentBody are copied during
         * construction, before execute is called.
         */
        public AdminTask(int eventCode, IndexedEventListener listener) {
            super(eventCode, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String string = HttpUtils.request(sentUrl, sentBody);
            // A null reply leaves data unset and marks errCode -100; any other reply is stored
            // unparsed.
            if (string == null) {
                event.errCode = -100;
            } else {
                event.data = string;
            }
            return null;
        }
    }
}
