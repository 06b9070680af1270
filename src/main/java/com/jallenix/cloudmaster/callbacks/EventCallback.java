/*
 * Generic event hook carrying an event id, a position and two untyped payloads.
 */
package com.jallenix.cloudmaster.callbacks;

public interface EventCallback {


    void onEvent(int eventId, int position, Object data, Object extra);
}
