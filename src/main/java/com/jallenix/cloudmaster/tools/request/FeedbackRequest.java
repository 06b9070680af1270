/*
 * Submits feedback in the background through one shared instance. Both public methods store the
 * holder's name as the URL and its type as the body, then start the same FeedbackTask. The two
 * methods differ only by request code: 807 for submitFeedback and 808 for uploadFeedback. The task
 * posts through HttpUtils.request and stores the JSON reply, or sets errCode to -100 when the
 * reply is null.
 */
package com.jallenix.cloudmaster.tools.request;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class FeedbackRequest {
    private static FeedbackRequest instance = null;
    private String params;
    private String url;

    private FeedbackRequest() {
    }

    public static FeedbackRequest getInstance() {
        if (instance == null) instance =  new FeedbackRequest();
        return instance;
    }

    /**
     * 提交软件反馈信息
     */
    public void submitFeedback(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        new FeedbackTask(807,listener).execute(new Void[0]);
    }

    /**
     * 提交用户反馈信息
     */
    public void uploadFeedback(FormDataHolder holder, IndexedEventListener listener) {
        url = holder.getName();
        params = holder.getType();
        // Same path as submitFeedback; only the code 808 lets the listener tell the two results
        // apart.
        new FeedbackTask(808,listener).execute(new Void[0]);
    }

    class FeedbackTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = url, sentBody = FeedbackRequest.this.params;

        @Override
        protected Void doInBackground(Void... args) {
            return request((Void[]) args);
        }

        public FeedbackTask(int reqCode, IndexedEventListener listener) {
            super(reqCode, listener);
        }

        protected Void request(Void... params) {
            // The URL and body captured when this task was made are sent, not the manager's
            // current ones.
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
