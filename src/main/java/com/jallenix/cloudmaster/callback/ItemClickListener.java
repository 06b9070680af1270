/*
 * onItemClick defaults to onServiceClick, which does nothing, so implementers override either;
 * onUserClick must be implemented.
 */
package com.jallenix.cloudmaster.callback;

/**
 * 列表条目点击：条目本身（旧名 onServiceClick）和发布用户
 */
public interface ItemClickListener {

    default void onItemClick(Object item) {
        onServiceClick(item);
    }

    default void onServiceClick(Object item) {
    }

    void onUserClick(Object item);
}
