/*
 * Maps older method names onto the inherited static stack methods: add, addActivity and register
 * all push, while removeActivity and unregister remove.
 */
package com.jallenix.cloudmaster.util;

import android.app.Activity;

/**
 * 旧版本的 activity 容器名，与 ActivityStack 共用同一个栈
 */
public class ActivityRegistry extends ActivityStack {

	public static void add(Activity activity) {
		push(activity);
	}

	public static void addActivity(Activity activity) {
		push(activity);
	}

	public static void register(Activity activity) {
		push(activity);
	}

	public static void removeActivity(Activity activity) {
		remove(activity);
	}

	public static void unregister(Activity activity) {
		remove(activity);
	}
}
