/*
 * Gives every screen that extends it the same status bar: after normal creation it paints the bar
 * white with dark icons.
 */
package com.jallenix.cloudmaster.activity.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.immersionbar.StatusBarHelper;
import com.jallenix.cloudmaster.util.AppUtils;

public class BaseCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark font keeps the status-bar icons and text readable against the white bar colour set
        // just before.
        StatusBarHelper.with(this).statusBarColor(AppUtils.getColor(R.color.white)).statusBarDarkFont(true).init();
    }
}
