/*
 * Carries the selection as an untyped Object, so receivers must know its type.
 */
package com.jallenix.cloudmaster.callback;

/**
 * 品牌/模块选中
 */
public interface BrandSelectCallback {

    void onSelect(Object obj);
}
