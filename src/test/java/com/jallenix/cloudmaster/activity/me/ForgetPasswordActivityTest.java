/*
 * These Robolectric tests cover the password-change screen opened from the account information
 * page. Each test gets a logged-in stub-server account from `MeSteps.login` and opens the screen
 * by tapping the password row. It fills the old, new and repeated password fields and taps OK. The
 * success path checks the encoded password stored on the server, then follows the dialog back to
 * login and signs in with the new password. The refusal path checks the toasts and that the stored
 * password is unchanged.
 */
package com.jallenix.cloudmaster.activity.me;

import static com.jallenix.cloudmaster.AppDriver.type;
import static com.jallenix.cloudmaster.activity.me.MeSteps.tap;
import static com.jallenix.cloudmaster.activity.me.MeSteps.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.util.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private static final String PHONE = "13800006666";
    private AppDriver driver;
    private Accounts.Account account;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The returned account is the server's live record, so later assertions can read its
        // password field after the screen has changed it.
        account = MeSteps.login(driver, PHONE, "secret1");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private ForgetPasswordActivity openFromAccount() {
        AccountInformationActivity info = driver.start(AccountInformationActivity.class, null);
        tap(info, R.id.tv_account_info_password);
        // `follow` hands back the activity that the tap started. The cast throws if the password
        // row opens any other screen.
        return (ForgetPasswordActivity) driver.follow();
    }

    /**
     * The three fields are the old password, the new one and its repetition, in that order.
     */
    private void fill(Activity screen, String old, String first, String second) {
        type(screen, R.id.et_update_password_old, old);
        type(screen, R.id.et_update_password_new1, first);
        type(screen, R.id.et_update_password_new2, second);
    }

    @Test
    public void changesThePasswordAndLogsInAgainWithTheNewOne() {
        ForgetPasswordActivity screen = openFromAccount();
        fill(screen, "secret1", "secret2", "secret2");
        tap(screen, R.id.tv_update_password_ok);
        // The change is answered asynchronously, so the test polls. `dialog()` may still be null
        // before the reply, and the id lookup confirms that the success dialog with the login
        // button is the one showing.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() != null
                && AppDriver.dialog().findViewById(R.id.tv_update_password_login) != null));
        // The server keeps the encoded form, so the expected value is encoded the same way and not
        // compared as plain text.
        assertEquals(PasswordEncoder.encode("secret2"), account.password);
        AppDriver.dialog().findViewById(R.id.tv_update_password_login).performClick();
        AppLoginActivity login = (AppLoginActivity) driver.follow();

        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_password, "secret2");
        tap(login, R.id.bt_login_login);
        // Reaching `MainActivity` shows the server now accepts the new password at login, not just
        // that it was stored.
        assertTrue(driver.awaitNext() instanceof MainActivity);
    }

    @Test
    public void wrongOldPasswordAndUnequalNewOnesAreRefused() {
        ForgetPasswordActivity screen = openFromAccount();
        fill(screen, "secret1", "secret2", "secret3");
        // The old password is correct here, so this toast can only come from the unequal new
        // entries "secret2" and "secret3".
        assertEquals("新密码输入不一致,请重新输入", toastAfter(() -> tap(screen, R.id.tv_update_password_ok)));
        // `fill` overwrites all three fields, so the new passwords now match and only the wrong
        // old password remains to be refused.
        fill(screen, "wrong", "secret2", "secret2");
        assertEquals("原密码错误", toastAfter(() -> tap(screen, R.id.tv_update_password_ok)));
        // Neither refused attempt may have touched the stored password, which still encodes
        // "secret1".
        assertEquals(PasswordEncoder.encode("secret1"), account.password);
    }
}
