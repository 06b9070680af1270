/*
 * Robolectric tests follow the splash screen's decisions at start-up. On a first start it shows
 * the service and privacy agreement; agreeing stores a PROTOCOL flag and opens login, while
 * refusing closes the app. A denied storage permission offers settings or closing. A saved token
 * is checked with the stub server and leads to main only when the server accepts it. next() turns
 * the next started intent into a class name, so each test can assert where the splash went.
 */
package com.jallenix.cloudmaster.activity.main;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The static token is cleared so a value left by another test cannot decide which screen
        // the splash opens.
        AppContext.token = null;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private String next() {
        Intent intent = AppDriver.awaitStarted();
        // Returns null both when nothing started and when the intent names no component, as with
        // an implicit settings intent.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private void saveToken(String token) {
        // commit writes synchronously, so the token is in place before the splash reads it.
        app().getSharedPreferences("ACCOUNTFILENAME", 0).edit().putString("TOKEN", token).commit();
    }

    @Test
    public void firstStartShowsProtocolDialogAndAgreeOpensLogin() {
        SplashActivity splash = driver.launch();
        AppDriver.pass(2000);
        assertTrue(driver.screen().contains("《服务和隐私协议》"));
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "同意");
        // Agreeing must persist the choice, so a later start can skip the dialog.
        assertTrue(app().getSharedPreferences("ACCOUNTFILENAME", 0).getBoolean("PROTOCOL", false));
        assertEquals(AppLoginActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTheProtocolClosesTheApp() {
        SplashActivity splash = driver.launch();
        AppDriver.pass(2000);
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "不同意");
        assertTrue(splash.isFinishing());
        // Refusing must start no further screen; the app simply closes.
        assertEquals(null, AppDriver.nextStarted());
    }

    @Test
    public void refusedPermissionOffersSettingsOrClose() {
        // Starting the activity directly skips the timed launch path and goes straight to the
        // permission request that answer() replies to.
        SplashActivity splash = driver.start(SplashActivity.class, null);
        AppDriver.answer(splash, PackageManager.PERMISSION_DENIED);
        assertTrue(driver.screen().contains("请在设置中开启存储空间权限"));
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "去设置");
        Intent settings = AppDriver.nextStarted();
        // Settings is opened with an action rather than a component, which is why the intent's
        // action is checked here.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // A fresh splash instance is used to reach the denial dialog a second time and test its
        // cancel button.
        SplashActivity again = driver.start(SplashActivity.class, null);
        AppDriver.answer(again, PackageManager.PERMISSION_DENIED);
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "取消");
        assertTrue(again.isFinishing());
    }

    @Test
    public void savedTokenIsCheckedWithTheServer() {
        // The token is issued by the server for a real account, so the check the splash makes
        // against the server succeeds.
        String token = driver.server.accounts.issueToken(driver.server.accounts.add("13800000001", "x"));
        saveToken(token);
        driver.launch();
        AppDriver.pass(2000);
        assertEquals(MainActivity.class.getName(), next());

        // A token the server never issued must send the user to login, even after a valid one
        // worked on the previous launch.
        saveToken("unknown");
        driver.launch();
        AppDriver.pass(2000);
        assertEquals(AppLoginActivity.class.getName(), next());
    }

    @Test
    public void failedTokenCheckOpensLogin() {
        saveToken("any");
        // With the server stopped the token check fails outright, and that failure must lead to
        // login as well.
        driver.server.stop();
        driver.launch();
        AppDriver.pass(2000);
        assertEquals(AppLoginActivity.class.getName(), next());
    }
}
