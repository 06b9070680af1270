/*
 * Plays one video in a full-screen player that grows out of, and shrinks back into, a screen
 * rectangle passed as the intent's "video" extra (an ImageLocationInfo holding position, size and
 * video URL). loadVideo reads that extra, attaches a controller and loads a cover into the prepare
 * view's thumb. On the first pre-draw it measures the player and runs enterAnimation, whose end
 * posts to messageHandler to set the URL and start playback. The back key, onBackPressed and the
 * back image each re-measure and run exitAnimation, which finishes the activity with no window
 * transition. The four offset and scale fields carry the measurement into the animation, so they
 * must be set right before each animation call.
 */
package com.jallenix.cloudmaster.activity.video;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.model.chat.ImageLocationInfo;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;

public class ShowVideoActivity extends AppCompatActivity {
    private RelativeLayout mRlShowVideo;
    private VideoView mVideoView;
    /**
     * Black backdrop kept as a field so its alpha can be animated: 0 to 255 on enter, back to 0 on
     * exit.
     */
    private ColorDrawable backgroundDrawable;
    private ImageView backImage;
    /**
     * Set once in loadVideo from the intent; the pre-draw listener, every exit path and
     * messageHandler all read it.
     */
    private ImageLocationInfo info;

    /**
     * Pixel distance from the player's resting top-left corner to the source rectangle's top-left
     * corner, applied as translation with the pivot at (0,0).
     */
    private int offsetX;
    private int offsetY;
    /**
     * Source rectangle size over player size, e.g. a 270 px wide source over a 1080 px wide player
     * gives 0.25.
     */
    private float scaleX;
    private float scaleY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video_layout);

        ImmersionBar.with(this)
            .a(AppContext.getColor(R.color.transparent))
            .b(true)
            .a();

        initViews();
        loadVideo();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up returns true, so no key-up reaches the default handling. Back opens the
        // exit animation only on its first, non-repeated event that the player does not consume.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // When the player reports it handled back itself, the activity stays open and no exit
            // animation runs.
            if (mVideoView.onBackPressed()) {
                return true;
            }
            int[] location = new int[2];

            mVideoView.getLocationOnScreen(location);

            // The player may still be translated, e.g. mid-enter, so its translation is taken off
            // its on-screen position to get the resting spot: source x 200, on-screen x 160,
            // translation 60 gives a resting x of 100 and offsetX 100.
            offsetX = info.getX() - (location[0] - Math.round(mVideoView.getTranslationX()));
            offsetY = info.getY() - (location[1] - Math.round(mVideoView.getTranslationY()));

            scaleX = (float) info.getWidth() / (float) mVideoView.getWidth();
            scaleY = (float) info.getHeight() / (float) mVideoView.getHeight();

            exitAnimation(new Runnable() {
                @Override
                public void run() {
                    finish();
                    // Finishing with a 0,0 transition suppresses the system close animation, so
                    // only the shrink into the rectangle is seen.
                    overridePendingTransition(0, 0);
                }
            });
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity lifecycle: resumed here, paused in onPause, released in
        // onDestroy.
        mVideoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
    }

    @Override
    public void onBackPressed() {
        // Same measure-then-exit path as the back key in onKeyUp, for back presses delivered here.
        if (!mVideoView.onBackPressed()) {
            int[] location = new int[2];

            mVideoView.getLocationOnScreen(location);

            offsetX = info.getX() - (location[0] - Math.round(mVideoView.getTranslationX()));
            offsetY = info.getY() - (location[1] - Math.round(mVideoView.getTranslationY()));

            scaleX = (float) info.getWidth() / (float) mVideoView.getWidth();
            scaleY = (float) info.getHeight() / (float) mVideoView.getHeight();

            exitAnimation(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_video_show_back);
        mRlShowVideo = (RelativeLayout) findViewById(R.id.rl_video_show);
        mVideoView = (VideoView) findViewById(R.id.video_player);
        backgroundDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.black_selected));
        mRlShowVideo.setBackground(backgroundDrawable);
    }

    private void loadVideo() {
        // The caller must supply an ImageLocationInfo under "video"; every later step dereferences
        // info.
        info = (ImageLocationInfo) getIntent().getSerializableExtra("video");

        //自定义视频控制区域
        PrepareView prepareView = new PrepareView(this);
        final ImageView thumb = prepareView.findViewById(R.id.thumb);    //获取显示VideoView第一贞

        StandardVideoController controller = new StandardVideoController(this);
        controller.addControlComponent(prepareView, new CompleteView(this), new VodControlView(this), new GestureView(this));
        controller.setCanChangePosition(true);
        mVideoView.setVideoController(controller);

        //获取 VideoView 的第一贞显示在 thumb，即是第一个图片封面显示在指定的ImageView 上
        Glide.with(this)
                .load(info.getVideoUrl())
                .placeholder(R.mipmap.skill_loading)
                .error(R.mipmap.skill_load_error)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        thumb.setImageDrawable(resource);
                    }
                });

        // Size and screen position are only valid after layout, so measuring waits for the first
        // pre-draw; the listener removes itself so the enter animation runs once.
        mVideoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mVideoView.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] location = new int[2];

                mVideoView.getLocationOnScreen(location);

                // No translation has been applied yet at this point, so the raw screen location is
                // the resting position.
                offsetX = info.getX() - location[0];
                offsetY = info.getY() - location[1];

                scaleX = (float) info.getWidth() / (float) mVideoView.getWidth();
                scaleY = (float) info.getHeight() / (float) mVideoView.getHeight();

                // Playback starts only once the grow animation has ended, by posting to
                // messageHandler.
                enterAnimation(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        messageHandler.sendMessage(msg);
                    }
                });

                // By now enterAnimation has already set the shrunken transform, so the first frame
                // drawn shows the player inside the source rectangle rather than flashing at full
                // size.
                return true;
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];

                mVideoView.getLocationOnScreen(location);

                offsetX = info.getX() - (location[0] - Math.round(mVideoView.getTranslationX()));
                offsetY = info.getY() - (location[1] - Math.round(mVideoView.getTranslationY()));

                scaleX = (float) info.getWidth() / (float) mVideoView.getWidth();
                scaleY = (float) info.getHeight() / (float) mVideoView.getHeight();

                exitAnimation(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        });
    }

    private void enterAnimation(Runnable runnable) {
        // Scaling is anchored at the top-left corner, matching offsets that were measured between
        // top-left corners.
        mVideoView.setPivotX(0);
        mVideoView.setPivotY(0);
        // Jumps to the source rectangle, then animates back to identity; with scale 0.25 and
        // offset (100, 300), it starts as a quarter-size view at that spot.
        mVideoView.setScaleX(scaleX);
        mVideoView.setScaleY(scaleY);
        mVideoView.setTranslationX(offsetX);
        mVideoView.setTranslationY(offsetY);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        // The property animation starts on the next frame, and its end action runs on the UI
        // thread after 300 ms.
        mVideoView.animate()
            .setDuration(300)
            .scaleX(1)
            .scaleY(1)
            .translationX(0)
            .translationY(0)
            .setInterpolator(decelerateInterpolator)
            .withEndAction(runnable);

        ObjectAnimator bgAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 0xFF);
        bgAnim.setDuration(300);
        bgAnim.start();
    }

    private void exitAnimation(Runnable runnable) {
        // Resetting to identity first drops any transform left over from an unfinished enter
        // animation, so the shrink always starts from full size.
        mVideoView.setPivotX(0);
        mVideoView.setPivotY(0);
        mVideoView.setScaleX(1);
        mVideoView.setScaleY(1);
        mVideoView.setTranslationX(0);
        mVideoView.setTranslationY(0);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        mVideoView.animate()
            .setDuration(300)
            .scaleX(scaleX)
            .scaleY(scaleY)
            .translationX(offsetX)
            .translationY(offsetY)
            .setInterpolator(accelerateInterpolator)
            .withEndAction(runnable);

        // With a single value, the animator runs from the drawable's current alpha down to 0 over
        // the same 300 ms as the shrink.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0);
        bgAnim.setDuration(300);
        bgAnim.start();
    }

    /**
     * 执行动画完成以后，播放video
     *
     * @param url
     */
    private void playVideo(String url) {
        mVideoView.setUrl(url); // 使用视频地址赋值
        mVideoView.start();
    }

    /**
     * Any message, whatever its what, starts playback of info's URL; only the enter animation's
     * end action sends one.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            playVideo(info.getVideoUrl());  // 传入视频地址，进行视频播放
            super.handleMessage(msg);
        }
    };
}
