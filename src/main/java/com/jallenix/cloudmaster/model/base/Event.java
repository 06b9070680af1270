/*
 * Carries a request code, an error code and a payload in public fields set directly, and toString
 * prints all three.
 */
package com.jallenix.cloudmaster.model.base;

//消息类
public class Event {
    public int reqCode;
    public int errCode;
    public Object data;

    @Override
    public String toString() {
        return "Event{" +
                "reqCode=" + reqCode +
                ", errCode=" + errCode +
                ", data=" + data +
                '}';
    }
}
