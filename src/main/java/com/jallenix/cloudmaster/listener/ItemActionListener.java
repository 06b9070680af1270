package com.jallenix.cloudmaster.listener;

/**
 * A row tap, and a tap on the row's attention button.
 */
public interface ItemActionListener {

    void onItemClick(Object data);

    void onAttentionClick(Object data);
}
