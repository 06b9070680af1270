/*
 * Keeps the application context in a static field for getContext. For the whole process it also
 * listens for the login-expired broadcast and sends the user back to the login screen.
 */
package com.jallenix.cloudmaster.gogable;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PreferenceHelper;

public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Screens send this when the server answers state 2: the login has expired.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clears both the saved and the in-memory token.
                PreferenceHelper.saveString(context, "ACCOUNTFILENAME", "TOKEN", "");
                AppContext.token = null;
                // NEW_TASK is needed to start an activity from a receiver's context, and
                // CLEAR_TASK drops every open screen, so Back cannot return to them.
                context.startActivity(new Intent(context, AppLoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }, new IntentFilter("com.dhfcompany.cloudmaster.action"));
    }

    public static Context getContext() {
        return context;
    }
}
