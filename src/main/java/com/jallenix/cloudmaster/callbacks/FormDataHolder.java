/*
 * Holds a named form's parameter map and its type, and accepts a token to be set on it.
 */
package com.jallenix.cloudmaster.callbacks;

import java.util.Map;

public interface FormDataHolder {

    Map<String, Object> getParams();

    void setToken(String token);

    void setParams(Map<String, Object> params);

    String getName();

    void setName(String name);

    String getType();

}
