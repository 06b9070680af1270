package com.jallenix.cloudmaster.utils;

/**
 * 旧包名下的 util.ActivityRegistry
 */
public class ActivityRegistry extends com.jallenix.cloudmaster.util.ActivityRegistry {
}
