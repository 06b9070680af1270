package com.jallenix.cloudmaster.tools.login;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

/**
 * Register request under event code 1200.
 */
public class RegisterRequestManager {
    private static RegisterRequestManager instance;

    public static RegisterRequestManager getInstance() {
        if (instance == null) {
            instance = new RegisterRequestManager();
        }
        return instance;
    }

    public void loadReport(FormDataHolder holder, IndexedEventListener listener) {
        send(1200, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        final String url = holder.getName();
        final String params = holder.getType();
        new CallbackTask(type, listener) {
            @Override
            protected Void doInBackground(Void... voids) {
                String result = HttpUtils.request(url, params);
                if (result == null) {
                    event.errCode = -100;
                } else {
                    event.data = result;
                }
                return null;
            }
        }.execute();
    }
}
