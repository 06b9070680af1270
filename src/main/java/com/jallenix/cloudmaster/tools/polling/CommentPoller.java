/*
 * Polls the server for new comments one request at a time while started. start raises a generation
 * number and starts a background thread that posts the token as JSON. The reply comes back to a
 * Handler as a message stamped with that generation, where it is parsed into
 * MessageCommentPushModel and may reach the listener, and the next request is started at once.
 * running, generation and listener are shared by start, stop and the handler, and polling ends on
 * stop or when a reply has state 2.
 */
package com.jallenix.cloudmaster.tools.polling;

import android.os.Handler;

import com.jallenix.cloudmaster.callbacks.CommentPushListener;
import com.jallenix.cloudmaster.model.message.MessageCommentPushModel;
import com.jallenix.cloudmaster.tools.task.HttpUtils;
import com.jallenix.cloudmaster.util.AppContext;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPoller {

    private int successWhat = 200;
    private int errorWhat = 201;
    private String url;
    private JSONObject params;
    private Thread thread;
    private Runnable task;
    private boolean running = false;
    /**
     * Counts start calls. Each request chain stamps its messages with the value current when it
     * began, so replies from an older chain are told apart after a restart.
     */
    private int generation = 0;
    private Gson gson = new Gson();
    private CommentPushListener listener;
    private String token;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the poller, and
     * handleMessage runs there rather than on the request threads.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == successWhat) {
                String result = (String) msg.obj;
                MessageCommentPushModel model = gson.fromJson(result, MessageCommentPushModel.class);
                // state 2 ends polling
                if (model.getState() == 2) {
                    running = false;
                } else if (listener != null && model.getMsg().getForm_id() != 0) {
                    listener.onCommentPush(model.getMsg());
                }
            }
            // request again after every reply of the current chain while running
            if (msg.arg1 == generation)
                startRequest();
            super.handleMessage(msg);
        }
    };

    public CommentPoller() {
        // The token is read once here, so every request from this poller sends the same value.
        token = AppContext.getToken();
    }

    public void setListener(CommentPushListener listener) {
        this.listener = listener;
    }

    private void startRequest() {
        if (!running)
            return;
        // Captured in a final local so the background thread stamps its reply with this request's
        // generation, even if start runs again meanwhile.
        final int gen = generation;
        params = new JSONObject();
        try {
            params.put("token", token);
            url = "https://app.server.example:10091/v1/User/GetComment";
            task = new Runnable() {
                @Override
                public void run() {
                    String result = HttpUtils.post(url, params.toString());
                    if (result == null) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = errorWhat;
                        msg.arg1 = gen;
                        handler.sendMessage(msg);
                    } else {
                        android.os.Message msg = new android.os.Message();
                        msg.what = successWhat;
                        msg.arg1 = gen;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }
            };
            // Each request gets a fresh thread, and only one is outstanding per chain because the
            // next request starts only after the handler receives this one's reply.
            thread = new Thread(task);
            thread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Only the flag is cleared. A request already in flight still returns, its reply is still
        // parsed and may reach the listener, and then startRequest returns early.
        running = false;
        task = null;
    }

    public void start() {
        // Calling start while running does nothing, so at most one chain is started per start/stop
        // cycle.
        if (running)
            return;
        else {
            running = true;
            generation++;
            startRequest();
        }
    }
}
