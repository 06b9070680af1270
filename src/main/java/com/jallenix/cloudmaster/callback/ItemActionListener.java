package com.jallenix.cloudmaster.callback;

/**
 * 列表条目的点击和长按
 */
public interface ItemActionListener {

    void onItemClick(Object data);

    void onItemLongClick(Object data);
}
