package com.jallenix.cloudmaster.listener;

/**
 * 关注列表条目：点击条目和点击关注按钮
 */
public interface ItemActionListener {

    void onItemClick(Object data);

    void onAttentionClick(Object data);
}
