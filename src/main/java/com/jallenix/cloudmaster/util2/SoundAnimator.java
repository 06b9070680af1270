/*
 * Blinks one ImageView at a time while a voice message plays; start first stops any earlier
 * animation, and the held view reference is what stop clears.
 */
package com.jallenix.cloudmaster.util2;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 语音播放时的喇叭动画
 */
public class SoundAnimator {

    private ImageView imageView;

    /**
     * @param isLeft 对方的消息(左侧)
     */
    public void start(ImageView imageView, boolean isLeft) {
        stop();
        this.imageView = imageView;
        // Fades from full to 30% alpha over 400 ms and back, repeating with no end until the
        // animation is cleared.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
    }

    public void stop() {
        if (imageView != null) {
            imageView.clearAnimation();
            imageView = null;
        }
    }
}
