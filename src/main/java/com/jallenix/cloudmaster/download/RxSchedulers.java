/*
 * Supplies a transformer, applied with compose, that subscribes the upstream on RxJava's IO
 * scheduler and delivers its items on the Android main thread.
 */
package com.jallenix.cloudmaster.download;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        // Each call returns a new transformer; the upstream goes through subscribeOn, then observeOn.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn affects the source wherever it is placed, while observeOn moves only
                // the items that follow it.
                return upstream
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

}
