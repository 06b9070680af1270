/*
 * Shows the payment-failure layout as a standalone screen and is listed in ActivityRegistry from
 * onStart until onDestroy. The Back key closes it.
 */
package com.jallenix.cloudmaster.activity.payment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.util.ActivityRegistry;

public class PaymentCompleteActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payment_complete_fail_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.addActivity(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // finish runs on the first key-up of Back, and super.onKeyUp is still called afterwards
        // with the same event.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
    }
}
