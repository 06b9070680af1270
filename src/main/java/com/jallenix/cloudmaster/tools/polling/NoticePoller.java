/*
 * Polls the server for new notices while started, with one request outstanding at a time. start
 * raises a generation counter and begins a background request carrying the token as JSON. Its
 * reply returns to a Handler as a message stamped with that generation, is parsed into
 * MessageNoticePushModel, may be passed to the listener, and triggers the next request straight
 * away. The loop stops when stop clears running or a reply reports state 2.
 */
package com.jallenix.cloudmaster.tools.polling;

import android.os.Handler;

import com.jallenix.cloudmaster.callbacks.NoticePushListener;
import com.jallenix.cloudmaster.model.message.MessageNoticePushModel;
import com.jallenix.cloudmaster.tools.task.HttpUtils;
import com.jallenix.cloudmaster.util.AppContext;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticePoller {

    private int successWhat = 200;
    private int errorWhat = 201;
    private String url;
    private JSONObject params;
    private Thread thread;
    private Runnable task;
    private boolean running = false;
    /**
     * Each start increments this, and every request message carries the value from when its chain
     * began, so the handler can ignore replies from a chain that was stopped.
     */
    private int generation = 0;
    private Gson gson = new Gson();
    private NoticePushListener listener;
    private String token;

    /**
     * No Looper is passed, so this binds to the constructing thread's looper, and all the shared
     * state below is read and written from there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == successWhat) {
                String result = (String) msg.obj;
                MessageNoticePushModel model = gson.fromJson(result, MessageNoticePushModel.class);
                // state 2 ends polling
                if (model.getState() == 2) {
                    running = false;
                } else if (listener != null && !model.getMsg().getMsg_id().equals("")) {
                    listener.onNoticePush(model.getMsg());
                }
            }
            // request again after every reply of the current chain while running
            if (msg.arg1 == generation)
                startRequest();
            super.handleMessage(msg);
        }
    };

    public NoticePoller() {
        // The token is fetched once at construction and reused for every request.
        token = AppContext.getToken();
    }

    public void setListener(NoticePushListener listener) {
        this.listener = listener;
    }

    private void startRequest() {
        if (!running)
            return;
        // Copied into a final local so the background thread reports the generation this request
        // belongs to, not a later one.
        final int gen = generation;
        params = new JSONObject();
        try {
            params.put("token", token);
            url = "https://app.server.example:10091/v1/User/GetAdmin";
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
            // A new thread is started per request, and the handler starts the next one only after
            // this reply arrives.
            thread = new Thread(task);
            thread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Only the flag is cleared. An outstanding request still completes and is handled, but
        // startRequest then returns without sending another.
        running = false;
        task = null;
    }

    public void start() {
        // A second start while already running is ignored, which keeps a single request chain
        // alive.
        if (running)
            return;
        else {
            running = true;
            generation++;
            startRequest();
        }
    }
}
