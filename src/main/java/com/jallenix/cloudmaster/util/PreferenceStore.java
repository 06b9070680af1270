/*
 * Extends PreferenceHelper with putString, which passes its four arguments unchanged to
 * saveString.
 */
package com.jallenix.cloudmaster.util;

import android.content.Context;

/**
 * 旧版本的偏好存储类名，与 PreferenceHelper 读写同一份数据
 */
public class PreferenceStore extends PreferenceHelper {

    public static void putString(Context context, String file, String name, String object) {
        saveString(context, file, name, object);
    }
}
