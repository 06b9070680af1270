package com.jallenix.cloudmaster.callback;

public interface OnCarTypeSelectListener {

    void onCarTypeSelected(int position);

    void onYearSelected(int position);
}
