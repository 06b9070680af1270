/*
 * Returns a stable device identifier. The first call reads the hardware serial by a route that
 * depends on the API level. If no usable serial comes back, it falls back to a random UUID
 * followed by a timestamp. It then saves the result in preferences, so every later call returns
 * the saved value without reading the hardware again.
 */
package com.jallenix.cloudmaster.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceSerial {
    private static Context getAppContext() {
        return AppContext.getAppContext();
    }

    @SuppressLint({"NewApi","MissingPermission"})
    public static String getDeviceSerial() {
        String serialCode = PreferenceHelper.getString(getAppContext(), "ACCOUNTFILENAME", "SERIAL");
        if (!TextUtils.isEmpty(serialCode)) {
            return serialCode;
        }

        try {
            // Build.getSerial needs the READ_PHONE_STATE permission. Without it a
            // SecurityException is thrown, which the catch below absorbs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serialCode = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                serialCode = Build.SERIAL;
            } else {
                // On N and below, the "ro.serialno" system property is read by reflection. get is
                // static, so the receiver argument is ignored.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serialCode = (String) (get.invoke(c, "ro.serialno"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 取不到序列号时使用随机生成的标识
        if (TextUtils.isEmpty(serialCode) || serialCode.equals("unknown")) {
            // Build.UNKNOWN is "unknown". That value and an empty result both fall back to a
            // random id, which is then saved like a real serial.
            serialCode = generateRandomId();
        }
        PreferenceHelper.saveString(getAppContext(), "ACCOUNTFILENAME", "SERIAL", serialCode);
        return serialCode;
    }

    /**
     * A 36-character UUID followed by the current time in decimal milliseconds.
     */
    public static String generateRandomId() {
        String uuId = UUID.randomUUID().toString();
        String current = System.currentTimeMillis() + "";
        return uuId + current;
    }
}
