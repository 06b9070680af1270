/*
 * Robolectric tests exercise the main screen for a user who is already logged in, which setUp
 * arranges through driver.loggedIn. They check that the bottom tabs move the pager and the icon
 * selection together, that back asks before closing, that the version check offers an update at
 * most once per day, and that the centre popup opens the three publish flows. nextScreen and
 * dialogWith read what Robolectric's shadows recorded, so they report activities that were started
 * and dialogs that were shown, not what a real window manager would display. The skill flow also
 * feeds the permission answer and the gallery result back to the activity by hand.
 */
package com.jallenix.cloudmaster.activity.main;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentUploadActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceReleaseActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketReleaseVideoCompileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // With a saved login in place, the launch test can reach MainActivity without going
        // through registration or login screens.
        driver.loggedIn("13800000005");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private MainActivity openMain() {
        return driver.start(MainActivity.class, null);
    }

    private String nextScreen() {
        // The wait only checks that an intent is queued; getNextStartedActivity then removes it,
        // so each call consumes one started screen and returns null if none arrived in time.
        AppDriver.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedInUserReachesMainAndSwitchesBottomTabs() {
        driver.launch();
        AppDriver.pass(2000);
        // No consent dialog is clicked here; with the login in place the splash moves on to
        // MainActivity by itself.
        MainActivity main = (MainActivity) driver.awaitNext();
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.iv_main_home).isSelected());

        // The three arrays are parallel: clicking tabs[i] must show page pages[i] and select only
        // icons[i]. Home comes last, so the loop also checks the return from page 3 to page 0.
        int[] tabs = {R.id.ll_main_vin, R.id.ll_main_message, R.id.ll_main_me, R.id.ll_main_home};
        int[] icons = {R.id.iv_main_vin, R.id.iv_main_message, R.id.iv_main_me, R.id.iv_main_home};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppDriver.idle();
            assertEquals(pages[i], pager.getCurrentItem());
            for (int icon : icons) {
                // Every icon is checked on each step, so exactly one may be selected.
                assertEquals(icon == icons[i], main.findViewById(icon).isSelected());
            }
        }
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        MainActivity main = openMain();
        pressBack(main);
        // The screen text is passed as the assertion message so a failure shows what was on
        // display.
        assertTrue(driver.screen(), driver.screen().contains("确定退出云修高手吗？"));
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "取消");
        assertFalse(main.isFinishing());

        pressBack(main);
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        assertTrue(main.isFinishing());
    }

    /**
     * Both key halves are sent because an Activity handles back on the key-up that follows a
     * tracked key-down.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
    }

    /** The showing dialog that shows this text, or null. */
    private static Dialog dialogWith(String text) {
        // The shadow keeps dismissed dialogs too, so only those still showing are matched, and the
        // first match is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppDriver.find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionOffersTheUpdateOnceADay() {
        // The server's reported version is raised to 2 so the app sees a newer release and offers
        // the update.
        driver.server.home.version.addProperty("Version", 2);
        openMain();
        // The dialog only appears after the server answers, so the test polls for it.
        assertTrue(AppDriver.waitFor(() -> dialogWith("发现新版本") != null));
        Dialog update = dialogWith("发现新版本");
        assertTrue(AppDriver.texts(update.getWindow().getDecorView()).contains("修复了已知问题"));
        AppDriver.click(update.getWindow().getDecorView(), "立即更新");
        // The update button starts a VIEW intent for the download address instead of downloading
        // inside the app.
        Intent download = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://app.example/download/cloudmaster.apk", download.getDataString());

        // Checked today already: the next start asks no more.
        update.dismiss();
        openMain();
        // The second start gets 2000 ms to run any check; the dialog must still stay away because
        // a check was already made today.
        AppDriver.pass(2000);
        assertEquals(null, dialogWith("发现新版本"));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        openMain();
        // A non-empty UPDATEDATE preference means the version check has finished, and only then is
        // the dialog's absence meaningful.
        assertTrue(AppDriver.waitFor(() -> !app().getSharedPreferences("ACCOUNTFILENAME", 0)
                .getString("UPDATEDATE", "").isEmpty()));
        AppDriver.idle();
        assertEquals(null, dialogWith("发现新版本"));
    }

    private View openPopup(MainActivity main) {
        main.findViewById(R.id.ll_main_camera).performClick();
        AppDriver.idle();
        // The popup is not part of the activity's layout, so the latest popup window is fetched
        // from the application shadow.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void centrePopupOpensThePublishScreens() {
        MainActivity main = openMain();
        openPopup(main).findViewById(R.id.iv_release_document).performClick();
        assertEquals(CloudDocumentUploadActivity.class.getName(), nextScreen());

        openPopup(main).findViewById(R.id.iv_release_service).performClick();
        assertEquals(OnlineServiceReleaseActivity.class.getName(), nextScreen());

        openPopup(main).findViewById(R.id.iv_release_skill).performClick();
        // The skill button asks for two permissions, audio first and camera second.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        assertEquals(Manifest.permission.CAMERA, asked[1]);
        shadowOf(app()).grantPermissions(asked);
        // The grant is delivered by hand with request code 100, marking both permissions as
        // granted.
        main.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        // Once permissions are granted the activity asks for a video from the gallery and waits
        // for a result.
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("video/*", gallery.getType());
        // A picked file is handed back as an OK result, which must lead on to the video compile
        // screen.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/fix.mp4")));
        assertEquals(SkillsToMarketReleaseVideoCompileActivity.class.getName(), nextScreen());
    }
}
