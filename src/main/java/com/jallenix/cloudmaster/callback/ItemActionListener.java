/*
 * Reports a row's tap and long press, each with the row's data.
 */
package com.jallenix.cloudmaster.callback;

public interface ItemActionListener {

    void onItemClick(Object data);

    void onItemLongClick(Object data);
}
