/*
 * Reads and writes single boolean and string values in private SharedPreferences files, each call
 * naming the file and key. Writes use commit, which saves to disk before returning, so they should
 * not run on a busy UI thread. A string write first removes any old value, then stores the new
 * one.
 */
package com.jallenix.cloudmaster.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static void saveBoolean(Context context, String file, String name, boolean open) {
       SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, open);
        // The boolean result of commit is ignored, so a failed save is not reported.
        editor.commit();
 }
    public static void saveString(Context context, String file, String name, String object) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // When the key exists this makes two commits: the removal, then the new value.
        if (preferences.contains(name)) {
            editor.remove(name);
            editor.commit();
        }
        editor.putString(name, object);
        editor.commit();
    }
    public static boolean getBoolean(Context context, String file, String name) {
        // A missing key reads as false.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(name, false);
    }
    /**
     * Returns an empty string, not null, when the key is absent; getBoolean likewise falls back
     * to false.
     */
    public static String getString(Context context, String file, String name) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(name, "");
    }
}
