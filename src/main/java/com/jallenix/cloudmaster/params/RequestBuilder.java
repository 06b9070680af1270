package com.jallenix.cloudmaster.params;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {
    /**
     * 参数按 键, 值, 键, 值... 成对传入，末尾落单的键会被忽略
     */
    public static <T extends FormDataHolder> T buildRequest(T body, String path, Object... objects) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i++) {
            // Only even indexes that have a following value become keys. A null key throws
            // NullPointerException at toString.
            if (i % 2 == 0 && objects.length > i + 1) {
                map.put(objects[i].toString(), objects[i + 1]);
            }
        }

        // This is put after the pairs, so a caller key named "native" is replaced by the path.
        map.put("native", path);
        body.setParams(map);

        return body;
    }
}
