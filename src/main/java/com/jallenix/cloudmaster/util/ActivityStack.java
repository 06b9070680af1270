/*
 * Keeps one process-wide list of open activities in the order they were added, skipping
 * duplicates. Callers push and remove activities as they open and close, and finishAll closes
 * every one that is still open.
 */
package com.jallenix.cloudmaster.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * activity容器，盛放界面
 */
public class ActivityStack {
	public static ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * 入栈
	 */
	public static void push(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}

	}

	/**
	 * 出栈
	 */
	public static void remove(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
		}

	}

	/**
	 * 遍历所有Activity并finish
	 */
	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared only after the loop, because removing entries while the for-each
		// iterates would throw ConcurrentModificationException.
		activities.clear();
	}

	/**
	 * 得到activity
	 * 
	 * @param position
	 * @return 该位置的activity，越界时返回null
	 */
	public static Activity getActivity(int position) {
		// A position equal to or past the size returns null. A negative position passes this
		// check, and get then throws.
		if (activities.size() > position) {
			return activities.get(position);
		} else {
			return null;
		}
	}
}
