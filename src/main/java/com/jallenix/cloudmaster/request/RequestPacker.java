/*
 * Turns a request's parameter map into the JSON string the request holder carries, and stores the
 * token entry on its own.
 */
package com.jallenix.cloudmaster.request;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.presenter.base.RequestJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPacker {

    // Moves every parameter into a JSON body, except "native", which is stored on its own.
    public static FormDataHolder pack(FormDataHolder data) {
        // Parameters are added on top of whatever RequestJson.create() returns, and a key of the
        // same name replaces its value.
        JSONObject objectTo = RequestJson.create();
        for (String key : data.getParams().keySet()) {
            try {
                if (key.equals("native")) {
                    data.setToken(data.getParams().get(key).toString());
                } else {
                    objectTo.put(key, data.getParams().get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        data.setName(objectTo.toString());
        return data;
    }
}
