/*
 * A reply envelope whose msg is plain text; MessageSender reads only its state.
 */
package com.jallenix.cloudmaster.model.base;

public class PublicServiceResult extends BaseModel {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
