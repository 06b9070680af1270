package com.jallenix.cloudmaster.utils;

/**
 * 旧包名下的 util.AppUtils
 */
public class AppUtils extends com.jallenix.cloudmaster.util.AppUtils {
}
