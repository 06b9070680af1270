/*
 * Runs a 60-second countdown on a button. A Timer ticks once a second, and each tick hops to the
 * UI thread through the Activity to update the count and the button. setButton must be called
 * before start. The timer field serves as the running flag and is cleared by the last tick, by
 * stop and by showResend.
 */
package com.jallenix.cloudmaster.utils;

import android.app.Activity;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送短信验证 倒计时
 */
public class SmsCountdown {
	private int remainingSeconds = 60;	// 剩余秒数
	private Activity activity;			// 上下文
	private Timer timer;
	private TimerTask timerTask;
	private Button button;

	public SmsCountdown(Activity activity) {
		this.activity = activity;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	private void initTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						remainingSeconds--;
						// The first tick fires at once and shows 59; the tick that reaches 1
						// re-enables the button and resets the count to 60, so the last count
						// shown is 2秒.
						if (remainingSeconds == 1) {
							button.setEnabled(true);
							button.setText("获取验证码");
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							remainingSeconds = 60;
						} else {
							button.setEnabled(false);
							button.setText(remainingSeconds + "秒");
						}
					}
				});
			}
		};
	}

	public void start() {
		if (timer != null) {
			return;
		}
		initTimer();
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Leaves remainingSeconds and the button as they are, so a later start resumes from the
	 * current count.
	 */
	public void stop() {
		if (timer == null) {
			return;
		}
		timer.cancel();
		timer = null;
	}

	public void showResend() {
		if (timer == null) {
			return;
		}
		timer.cancel();
		timer = null;
		button.setEnabled(true);
		button.setText("重新获取");
	}

	public boolean isRunning() {
		// Running means a Timer object exists. stop and showResend clear it.
		return timer != null;
	}

}
