/*
 * Walks from account settings to the About screen, checking that the shown version matches the
 * installed package, that the privacy link opens the protocol page, and that feedback is sent and
 * then closes its screen.
 */
package com.jallenix.cloudmaster.activity.me;

import static com.jallenix.cloudmaster.AppDriver.type;
import static com.jallenix.cloudmaster.activity.me.MeSteps.tap;
import static com.jallenix.cloudmaster.activity.me.MeSteps.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.PrivateProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        MeSteps.login(driver, "13800007777", "secret1");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aboutShowsTheVersionThePrivacyPageAndTakesFeedback() throws Exception {
        AccountInformationActivity info = driver.start(AccountInformationActivity.class, null);
        tap(info, R.id.tv_account_info_about);
        Activity about = driver.follow();
        // The expected version is read from the package manager, so the test follows whatever
        // version the build declares.
        String version = AppDriver.app().getPackageManager()
                .getPackageInfo(AppDriver.app().getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        tap(about, R.id.ll_about_protocol);
        assertTrue(driver.follow() instanceof PrivateProtocolActivity);

        tap(about, R.id.ll_about_feed);
        Activity feedback = driver.follow();
        type(feedback, R.id.et_input_question, "视频播放时有杂音");
        assertEquals("提交成功", toastAfter(() -> {
            tap(feedback, R.id.tv_commit_question);
            // Inside the toast wait, 1500 ms pass so any delayed reply or close has run before the
            // toast text is read.
            AppDriver.pass(1500);
        }));
        // After a successful submission the feedback screen closes itself.
        assertTrue(feedback.isFinishing());
    }
}
