/*
 * Blurs a bitmap on a background thread and hands the result to a callback on the main thread. The
 * constructor creates the worker thread, setParams stores its inputs, and execute() starts it. The
 * thread runs blur() and then posts the callback through a Handler on the main looper. A Thread
 * can be started only once, so a second execute() on the same instance throws
 * IllegalThreadStateException.
 */
package com.jallenix.cloudmaster.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurTask {

    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);
    }

    private Bitmap bitmap;

    private Context context;

    private float radius;

    /**
     * Created in the constructor and started by execute(); it reads the fields that setParams
     * wrote.
     */
    private Thread blurThread;

    private BlurCallback callback;

    public BitmapBlurTask() {
        initThread();
    }

    private void initThread() {
        blurThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; if blur throws, the exception ends this worker and the
                // callback is never posted.
                final Bitmap blurBitmap = blur(context, bitmap, radius);

                // post to the main thread to execute the callback
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the blurred bitmap is then dropped.
                        if (callback != null) {
                            callback.onBlurred(blurBitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Must be called before execute(); a null context or bitmap makes blur throw
     * IllegalArgumentException.
     */
    public void setParams(BlurCallback callback, Context context, Bitmap bitmap, float radius) {
        this.callback = callback;
        this.context = context;
        this.bitmap = bitmap;
        this.radius = radius;
    }

    public void execute() {
        blurThread.start();
    }

    /**
     * TargetApi only silences lint for ScriptIntrinsicBlur, which needs API 17; it adds no runtime
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blur(Context context, Bitmap bitmap, float radius) {
        if (context == null || bitmap == null) {
            throw new IllegalArgumentException("have not called setParams() before call execute()");
        }

        // Shrinking to 40% first cuts the blur work and widens the blur's visible reach; a
        // 1000×500 source becomes 400×200, and the returned bitmap keeps that smaller size.
        float scaleFactor = 0.4f;
        float roundPx = radius;

        Bitmap overlay = Bitmap.createScaledBitmap(
                bitmap,
                Math.round(bitmap.getWidth() * scaleFactor),
                Math.round(bitmap.getHeight() * scaleFactor),
                false);
        Bitmap output = Bitmap.createBitmap(overlay);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(
                rs,
                Element.U8_4(rs));

        Allocation tmpIn = Allocation.createFromBitmap(rs, overlay);
        Allocation tmpOut = Allocation.createFromBitmap(rs, output);

        // ScriptIntrinsicBlur accepts radii in (0, 25]; values outside that range make setRadius
        // throw.
        scriptIntrinsicBlur.setRadius(roundPx);
        scriptIntrinsicBlur.setInput(tmpIn);
        scriptIntrinsicBlur.forEach(tmpOut);

        // forEach writes into the allocation, and copyTo moves the pixels back into the output
        // bitmap before the allocations are destroyed.
        tmpOut.copyTo(output);

        // destroy RenderScript object
        tmpIn.destroy();
        tmpOut.destroy();
        scriptIntrinsicBlur.destroy();
        rs.destroy();

        return output;
    }
}
