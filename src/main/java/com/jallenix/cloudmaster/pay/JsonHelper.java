package com.jallenix.cloudmaster.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Text that is not a JSON object gives an empty object.
     */
    public static JSONObject toJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
