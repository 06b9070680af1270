// Plain stand-in for RxFFmpeg (not served by the registry); it does no real work here: no video is decoded or encoded.
// Only the members this app calls.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

/** Hears the progress (percent) of RxFFmpegInvoke.runCommandRxJava, then onFinish or onError. */
public abstract class RxFFmpegSubscriber extends DisposableSubscriber<Integer> {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(Integer progress) {
        onProgress(progress, 0);
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
