/*
 * Builds a JSONObject request body that starts with the saved token under "token".
 */
package com.jallenix.cloudmaster.presenter.base;

import com.jallenix.cloudmaster.util.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJson {

    /**
     * A request body that already holds the saved token.
     */
    public static JSONObject create() {
        JSONObject object = new JSONObject();
        // A JSONException from put is only printed, and the object is still returned.
        try {
            object.put("token", AppContext.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
