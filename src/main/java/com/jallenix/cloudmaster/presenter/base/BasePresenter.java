package com.jallenix.cloudmaster.presenter.base;

/**
 * Released by its screen when that screen ends: activities call release(), lazy fragments call
 * detach(). Each presenter writes one of the two; the other leads to it.
 */
public interface BasePresenter {

    default void release() {
        detach();
    }

    default void detach() {
        release();
    }
}
