package com.jallenix.cloudmaster.tools.login;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.submit.Submitter;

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
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
