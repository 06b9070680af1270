/*
 * Base activity that locks portrait orientation and lets TouchInterceptor see every touch event
 * first. Only on Android 8.0 does onCreate check whether the window theme is translucent or
 * floating, by calling a hidden platform method through reflection. When it is, orientation is
 * left unspecified instead.
 */
package com.jallenix.cloudmaster.activity.base;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.jallenix.cloudmaster.gogable.touch.TouchInterceptor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class DetailsBaseCompatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent or floating activity must not lock its orientation on Android 8.0
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the interceptor returns true, the event is consumed and never reaches the
        // activity's views.
        if (TouchInterceptor.getInstance().handleTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTranslucentOrFloating() {
        boolean result = false;
        TypedArray typedArray = null;
        try {
            // Reads the internal Window attribute array and passes this theme's values for it to
            // the hidden static ActivityInfo.isTranslucentOrFloating. Any reflection failure is
            // printed and leaves the result false, which selects portrait.
            Class clazz = Class.forName("com.android.internal.R$styleable");
            Field field = clazz.getField("Window");
            int[] ints = (int[]) field.get(null);
            typedArray = this.obtainStyledAttributes(ints);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                // The TypedArray is recycled even when the reflective call throws.
                typedArray.recycle();
            }
        }
        return result;
    }
}
