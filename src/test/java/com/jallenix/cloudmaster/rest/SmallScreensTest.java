/*
 * Starts two screens that take no input and call no server, and checks only their lifecycle. The
 * push screen must be listed in ActivityStack.activities and be finishing after a back key-up. The
 * test screen must not be finishing right after start. Each test builds its own AppDriver, and
 * tearDown stops it.
 */
package com.jallenix.cloudmaster.rest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.activity.message.MessagePushActivity;
import com.jallenix.cloudmaster.test.TestActivity;
import com.jallenix.cloudmaster.util.ActivityStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push screen and the developers' test screen: no input, no server calls. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pushScreenJoinsTheStackAndBackClosesIt() {
        MessagePushActivity push = driver.start(MessagePushActivity.class, new Intent());
        assertTrue(ActivityStack.activities.contains(push));
        // The key-up goes straight to onKeyUp rather than through event dispatch, so only the
        // screen's own handler decides whether it finishes.
        push.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(push.isFinishing());
    }

    @Test
    public void testScreenStarts() {
        TestActivity test = driver.start(TestActivity.class, new Intent());
        assertFalse(test.isFinishing());
    }
}
