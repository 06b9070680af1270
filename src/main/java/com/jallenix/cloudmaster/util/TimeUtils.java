/*
 * Exposes the DateUtils members under this class name and adds nowMillis, which returns now().
 */
package com.jallenix.cloudmaster.util;

/**
 * 旧版本的时间工具类名，成员来自 DateUtils
 */
public class TimeUtils extends DateUtils {

    public static long nowMillis() {
        return now();
    }
}
