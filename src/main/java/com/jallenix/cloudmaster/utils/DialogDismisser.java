/*
 * Closes a dialog 300 ms after the call by posting the dismiss to a Handler; dismiss does the
 * same, and a null dialog is ignored.
 */
package com.jallenix.cloudmaster.utils;

import android.app.Dialog;
import android.os.Handler;

public class DialogDismisser {
	/**
	 * 延时关闭dialog
	 */
	public static void dismissDelayed(final Dialog dialog) {
		// The Handler binds to the calling thread's Looper, so the call must come from a Looper
		// thread such as the UI thread.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, 300);
	}

	public static void dismiss(Dialog dialog) {
		dismissDelayed(dialog);
	}

}
