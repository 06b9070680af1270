/*
 * Plain AppCompatActivity, outside the BaseActivity template, that runs the same ImmersionBar call
 * chain with the black_selected color right after super.onCreate.
 */
package com.jallenix.cloudmaster.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;

public class BaseCompatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.a(this)
                .a(AppContext.getColor(R.color.black_selected))
                .b(false)
                .a();
    }
}
