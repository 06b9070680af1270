/*
 * Both callbacks pass the index of the chosen row within its list.
 */
package com.jallenix.cloudmaster.callback;

/**
 * 车型和年款选中
 */
public interface OnCarTypeSelectListener {

    void onCarTypeSelected(int position);

    void onYearSelected(int position);
}
