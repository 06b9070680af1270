/*
 * Saves and loads settings in the background through one shared instance. Each public method
 * stores the holder's name as the URL and its type as the body, then starts a SettingsTask. The
 * task captures both values at construction, posts them through HttpUtils.request, and stores the
 * JSON reply, or sets errCode to -100 when the reply is null. Save uses request code 804 and load
 * uses 805.
 */
package com.jallenix.cloudmaster.tools.request;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class SettingsRequest {
    private static SettingsRequest instance = null;
    private String params;
    private String url;

    private SettingsRequest() {
    }

    public static SettingsRequest getInstance() {
        if (instance == null) instance = new SettingsRequest();
        return instance;
    }

    /**
     * 保存设置
     */
    public void saveSettings(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        new SettingsTask(804, listener).execute(new Void[0]);
    }

    /**
     * 加载设置
     */
    public void loadSettings(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        // Load uses the same task and HTTP call as save; only the code 805 and the holder's URL
        // and body differ.
        new SettingsTask(805, listener).execute(new Void[0]);
    }

    /**
     * 偏好设置
     */
    class SettingsTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = SettingsRequest.this.params;

        @Override
        protected Void doInBackground(Void... args) {
            return request((Void[]) args);
        }

        public SettingsTask(int reqCode, IndexedEventListener listener) {
            super(reqCode, listener);
        }

        protected Void request(Void... params) {
            // Posts the URL and body captured at construction, so overlapping save and load calls
            // each keep their own values.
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
