/*
 * Runs one Alipay payment and reports its outcome through a PayCallback. AlipayBuilder gathers the
 * Activity and the signed order text, and build makes the task. setCallback must come before pay.
 * PayManager.payAlipay calls pay, which is package-private. pay calls the SDK on a new thread,
 * then switches back through the Activity and invokes exactly one callback method.
 */
package com.jallenix.cloudmaster.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * One Alipay payment of an order the server signed. The SDK call blocks, so it runs off the main
 * thread; the outcome comes back on the main thread by resultStatus: 9000 paid, 8000 or 6004
 * processing, 6001 cancelled, 6002 network error, anything else failed.
 */
public class AlipayTask {

    public interface PayCallback {
        void onSuccess(String message);

        void onProcessing(String message);

        void onCancel(String message);

        void onError(String message);

        void onFailure(String message);
    }

    /**
     * The Activity builds the SDK's PayTask and also carries the result back to the main thread
     * through runOnUiThread.
     */
    private Activity activity;
    private String orderInfo;
    private PayCallback callback;

    private AlipayTask(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    void pay() {
        // A fresh Thread is used for each call, because payV2 blocks until the payment screen
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // The result map holds the outcome code under resultStatus and a text under memo.
                // Both are held in final locals so the inner Runnable can read them.
                final String status = result.get("resultStatus");
                final String memo = result.get("memo");
                // The callbacks run on the main thread so they can update views; each of them
                // receives the memo string.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The constants sit on the left of equals, so a missing resultStatus,
                        // which is null, falls through to onFailure instead of throwing.
                        if ("9000".equals(status)) {
                            callback.onSuccess(memo);
                        } else if ("8000".equals(status) || "6004".equals(status)) {
                            callback.onProcessing(memo);
                        } else if ("6001".equals(status)) {
                            callback.onCancel(memo);
                        } else if ("6002".equals(status)) {
                            callback.onError(memo);
                        } else {
                            callback.onFailure(memo);
                        }
                    }
                });
            }
        }).start();
    }

    public static class AlipayBuilder {
        private Activity activity;
        private String orderInfo;

        public AlipayBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public AlipayBuilder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        /**
         * Passes on whatever was set, including null when a setter was skipped; no check is made
         * here.
         */
        public AlipayTask build() {
            return new AlipayTask(activity, orderInfo);
        }
    }
}
