/*
 * Builds chat message JSON objects. build sets token, channel_id and msg_id; buildText then adds
 * msg_text, and buildKey adds wmm_key. The audio, image and video builders differ only in the
 * msg_id they pass, and the longer-named methods forward to them. A JSONException from put is
 * printed, and the object is returned with whatever keys were already set.
 */
package com.jallenix.cloudmaster.util2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息的JSON (键与ChatMessageResult的字段一致)
 * msg_id: 0 文字, 1 语音, 2 图片, 3 视频
 */
public class JsonMessages {

    public static JSONObject buildText(String text, String token, String channelId) {
        JSONObject object = build(0, token, channelId);
        try {
            object.put("msg_text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject buildAudio(String token, String key, String channelId) {
        return buildKey(1, token, key, channelId);
    }

    public static JSONObject buildImage(String token, String key, String channelId) {
        return buildKey(2, token, key, channelId);
    }

    public static JSONObject buildVideo(String token, String key, String channelId) {
        return buildKey(3, token, key, channelId);
    }

    public static JSONObject buildTextMessage(String text, String token, String channelId) {
        return buildText(text, token, channelId);
    }

    /**
     * Returns the same object as buildAudio, with msg_id 1.
     */
    public static JSONObject buildKeyQueryMessage(String token, String key, String channelId) {
        return buildAudio(token, key, channelId);
    }

    /**
     * Returns the same object as buildImage, with msg_id 2.
     */
    public static JSONObject buildKeyMessage(String token, String key, String channelId) {
        return buildImage(token, key, channelId);
    }

    /**
     * Returns the same object as buildVideo, with msg_id 3.
     */
    public static JSONObject buildKeyCancelMessage(String token, String key, String channelId) {
        return buildVideo(token, key, channelId);
    }

    /**
     * E.g. buildImage("t", "k", "c") gives
     * {"token":"t","channel_id":"c","msg_id":2,"wmm_key":"k"}.
     */
    private static JSONObject buildKey(int msgId, String token, String key, String channelId) {
        JSONObject object = build(msgId, token, channelId);
        try {
            object.put("wmm_key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private static JSONObject build(int msgId, String token, String channelId) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("channel_id", channelId);
            object.put("msg_id", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
