/*
 * Shows one image full screen and animates it in from, and back out to, the on-screen rectangle it
 * was opened from. The launching intent supplies an ImageLocationInfo under "image" with the image
 * URL and the source position and size. Once the PhotoView is laid out, the offset and scale from
 * its own bounds to that rectangle are computed, and animateIn grows the view from there while the
 * black background fades in. A tap on the image or the back button recomputes them, and animateOut
 * reverses the motion, finishing the activity when it ends.
 */
package com.jallenix.cloudmaster.activity.video;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.model.chat.ImageLocationInfo;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.photoview.PhotoView;

public class ShowImageActivity extends AppCompatActivity {

    private PhotoView photoView;
    private RelativeLayout rootLayout;
    private ImageView backButton;

    private ImageLocationInfo imageInfo;
    private ColorDrawable backgroundDrawable;
    /**
     * Translation, in pixels, that moves the view's top-left corner onto the source image's
     * corner.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Ratio of source size to view size; with the pivot at 0,0 these scales shrink the view to the
     * source rectangle.
     */
    private float scaleStartX;
    private float scaleStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_layout);
        // 适配状态栏
        ImmersionBar.with(this).statusBarColor(AppContext.getColor(R.color.transparent)).
                statusBarDarkFont(false).init();

        initViews();
        initData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release closes at once without the shrink animation; passing 0, 0 suppresses the
        // window transition.
        finish();
        overridePendingTransition(0, 0);
        return super.onKeyUp(keyCode, event);
    }

    private void initViews(){
        backButton = findViewById(R.id.iv_image_show_back);
        rootLayout = findViewById(R.id.rl_image_show);
        photoView = findViewById(R.id.image_view);
        // Kept as its own drawable so its alpha can be animated independently of the views.
        backgroundDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.black_selected));
        rootLayout.setBackground(backgroundDrawable);
    }

    private void initData(){
        // There is no null check, so the intent must carry the "image" extra.
        imageInfo = (ImageLocationInfo) getIntent().getSerializableExtra("image");

        // 使用Glide加载图片
        Glide.with(this)
                .load(imageInfo.getImgUrl())
                .into(photoView);

        photoView.enable();

        photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the setup runs only once. It waits for pre-draw because before
                // layout getWidth and getHeight return 0 and the scale would divide by zero.
                // Example: a source at (100, 400) of 270x180 and a view at (0, 0) of 1080x1920
                // give offset (100, 400) and scale 0.25 by 0.09375.
                photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                photoView.getLocationOnScreen(location);
                offsetX = imageInfo.getX() - location[0];
                offsetY = imageInfo.getY() - location[1];
                scaleStartX = (float) imageInfo.getWidth() / photoView.getWidth();
                scaleStartY = (float) imageInfo.getHeight() / photoView.getHeight();
                animateIn(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Returning true lets this frame draw with the start transform just applied.
                return true;
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                photoView.getLocationOnScreen(location);
                // getLocationOnScreen includes the current translation, so subtracting it gives
                // the untransformed position the offset must be measured from.
                offsetX = imageInfo.getX() - (location[0] - Math.round(photoView.getTranslationX()));
                offsetY = imageInfo.getY() - (location[1] - Math.round(photoView.getTranslationY()));
                scaleStartX = (float) imageInfo.getWidth() / photoView.getWidth();
                scaleStartY = (float) imageInfo.getHeight() / photoView.getHeight();
                animateOut(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                photoView.getLocationOnScreen(location);
                offsetX = imageInfo.getX() - (location[0] - Math.round(photoView.getTranslationX()));
                offsetY = imageInfo.getY() - (location[1] - Math.round(photoView.getTranslationY()));
                scaleStartX = (float) imageInfo.getWidth() / photoView.getWidth();
                scaleStartY = (float) imageInfo.getHeight() / photoView.getHeight();
                animateOut(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        });
    }

    private void animateIn(Runnable endAction) {
        // Pivot at the top-left so scaling keeps that corner fixed and translation alone places it
        // on the source corner.
        photoView.setPivotX(0);
        photoView.setPivotY(0);
        photoView.setScaleX(scaleStartX);
        photoView.setScaleY(scaleStartY);
        photoView.setTranslationX(offsetX);
        photoView.setTranslationY(offsetY);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        photoView.animate().setDuration(300)
                .scaleX(1).scaleY(1).translationX(0).translationY(
                0).setInterpolator(interpolator).withEndAction(
                endAction);
        // Background alpha goes from 0 to 255 over the same 300 ms as the image.
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(backgroundDrawable,
                "alpha", 0, 0xFF);
        backgroundAnim.setDuration(300);
        backgroundAnim.start();
    }

    private void animateOut(Runnable endAction) {
        photoView.setPivotX(0);
        photoView.setPivotY(0);
        // Resets to the full-size state before animating back to the values computed in the click
        // handler.
        photoView.setScaleX(1);
        photoView.setScaleY(1);
        photoView.setTranslationX(0);
        photoView.setTranslationY(0);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        photoView.animate().setDuration(300)
                .scaleX(scaleStartX).scaleY(scaleStartY).translationX(offsetX).translationY(offsetY).setInterpolator(interpolator)
                .withEndAction(endAction);
        // With one value the animator starts from the current alpha and fades to 0 alongside the
        // image; the endAction that calls finish runs when the image animation ends.
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(backgroundDrawable,
                "alpha", 0);
        backgroundAnim.setDuration(300);
        backgroundAnim.start();
    }
}
