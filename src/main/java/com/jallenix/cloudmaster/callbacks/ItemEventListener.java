/*
 * Six item callbacks, each passing one untyped object: add, remove, update, move, clear and
 * refresh.
 */
package com.jallenix.cloudmaster.callbacks;

public interface ItemEventListener {


    void onAdd(Object data);


    void onRemove(Object data);


    void onUpdate(Object data);


    void onMove(Object data);


    void onClear(Object data);


    void onRefresh(Object data);
}
