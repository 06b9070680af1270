package com.jallenix.cloudmaster.tools.login;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.submit.Submitter;

/**
 * Login requests: password login 1204, code login 1205.
 */
public class LoginRequestManager {
    private static LoginRequestManager instance;

    public static LoginRequestManager getInstance() {
        if (instance == null) {
            instance = new LoginRequestManager();
        }
        return instance;
    }

    public void submitProfile(FormDataHolder holder, IndexedEventListener listener) {
        send(1204, holder, listener);
    }

    public void submitDetail(FormDataHolder holder, IndexedEventListener listener) {
        send(1205, holder, listener);
    }

    /**
     * The holder's name is the URL and its type the JSON body; a null reply is errCode -100.
     */
    private void send(int type, FormDataHolder holder, IndexedEventListener listener) {
        Submitter.getInstance().send(type, holder.getName(), holder.getType(), listener);
    }
}
