package com.jallenix.cloudmaster.listener;

/**
 * 旧包名下的 callback.ObjectClickListener
 */
public interface ObjectClickListener extends com.jallenix.cloudmaster.callback.ObjectClickListener {
}
