/*
 * Shows the push layout, and keeps this activity in ActivityStack from onStart until onDestroy.
 */
package com.jallenix.cloudmaster.activity.message;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseCompatActivity;
import com.jallenix.cloudmaster.util.ActivityStack;

/**
 * 推送界面
 */
public class MessagePushActivity extends BaseCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_push_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStack.push(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a back press finishes; repeats are ignored, and the event still
        // goes to super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

}
