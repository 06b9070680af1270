/*
 * Sends account requests in the background through one shared instance. Each public method copies
 * the holder's name into url and its type into params, then starts a CallbackTask subclass tagged
 * with a request code: 802 for login, 803 for register, and 806 for logout and bindEmail. The task
 * copies both fields as it is constructed and posts them through HttpUtils.request. It puts the
 * JSON reply in its event's data, or sets errCode to -100 when the reply is null.
 */
package com.jallenix.cloudmaster.tools.request;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class AccountRequest {
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static AccountRequest instance = null;
    /**
     * These hold the latest call's URL and body only until the next task is constructed, which
     * reads them in its field initializers.
     */
    private        String         params;
    private        String         url;

    private AccountRequest() {
    }

    public static AccountRequest getInstance() {
        if (instance == null) instance = new AccountRequest();
        return instance;
    }

    public void login(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        // The URL and body must be assigned before this line, because the task copies them while
        // being constructed.
        new LoginTask(802, listener).execute(new Void[0]);

    }

    /**
     * 注册软件
     */
    public void register(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        new RegisterTask(803, listener).execute(new Void[0]);
    }

    public void logout(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        new LogoutTask(806, listener).execute(new Void[0]);
    }

    /**
     * Goes through logout unchanged, so the event carries code 806 and cannot be told apart from a
     * logout by its code.
     */
    public void bindEmail(FormDataHolder holder, IndexedEventListener listener) {
        logout(holder, listener);
    }

    class LoginTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = AccountRequest.this.params;

        @Override
        protected Void doInBackground(Void... args) {
            // Hands off to request, where the HTTP call and result handling happen.
            return request((Void[]) args);
        }

        public LoginTask(int reqCode, IndexedEventListener listener) {
            super(reqCode, listener);
        }

        /**
         * A null response sets errCode -100, otherwise the JSON string becomes event data.
         */
        protected Void request(Void... params) {
            String json = HttpUtils.request(sentUrl, sentBody);
            if (json == null) {
                event.errCode = -100;
            } else {
                event.data = json;
            }
            return null;
        }
    }


    /**
     * 注册软件
     */
    class RegisterTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = AccountRequest.this.params;

        @Override
        protected Void doInBackground(Void... args) {
            return request((Void[]) args);
        }

        public RegisterTask(int reqCode, IndexedEventListener listener) {
            super(reqCode, listener);
        }

        protected Void request(Void... params) {
            // The URL and body captured at construction are posted, so a later register call on
            // the manager does not change this request.
            String json = HttpUtils.request(sentUrl, sentBody);
            if (json == null) {
                event.errCode = -100;
            } else {
                event.data = json;
            }
            return null;
        }
    }


    /**
     * 注销账号
     */
    class LogoutTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = AccountRequest.this.params;

        @Override
        protected Void doInBackground(Void... args) {
            return request((Void[]) args);
        }

        public LogoutTask(int reqCode, IndexedEventListener listener) {
            super(reqCode, listener);
        }

        protected Void request(Void... params) {
            // A null reply marks the event with -100 and leaves data unassigned; otherwise the
            // reply string is stored as it is.
            String json = HttpUtils.request(sentUrl, sentBody);
            if (json == null) {
                event.errCode = -100;
            } else {
                event.data = json;
            }
            return null;
        }
    }
}
