/*
 * Carries a request code, an error code, data and a message in public mutable fields set directly;
 * toString prints all four, and a null field prints as null.
 */
package com.jallenix.cloudmaster.model.base;

public class ChatEvent {
    public int reqCode;
    public int errCode;
    public Object data;
    public Object msg;

    @Override
    public String toString() {
        return "ChatEvent{" +
                "reqCode=" + reqCode +
                ", errCode=" + errCode +
                ", data=" + data +
                ", msg=" + msg +
                '}';
    }
}
