/*
 * These tests cover password recovery for a user who is not logged in. On the method screen the
 * user enters a phone number or, after switching, an email address, requests a code and goes on
 * with it. The input screen then takes the new password twice, and a success dialog leads back to
 * login. `setUp` clears the static token and the last email-send time, so no earlier test leaves a
 * login or a send window behind. It also adds an account with an encoded old password and an
 * email. The codes the server sent are read from its codes map, which is keyed by phone number or
 * email.
 */
package com.jallenix.cloudmaster.activity.me;

import static com.jallenix.cloudmaster.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordMethodActivityTest {
    private static final String PHONE = "13700003333";
    private static final String EMAIL = "user@example.com";
    private AppDriver driver;
    private Accounts.Account account;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The token is static and outlives a single test, so it is cleared so that the app starts
        // logged out.
        AppContext.token = null;
        // The email-send time is static too. Resetting it means the first email request in each
        // test is never held back by an earlier test's send.
        AppConstants.lastEmailCodeTime = 0;
        account = driver.server.accounts.add(PHONE, PasswordEncoder.encode("old-pass"));
        account.email = EMAIL;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * The button is found by its visible text. Asserting that it is enabled before `performClick`
     * makes sure the toast follows a tap a user could actually make.
     */
    private void toastAfterClick(Activity screen, String button, String expected) {
        // Earlier toasts are cleared so that an old message cannot satisfy the wait below.
        ShadowToast.reset();
        View view = AppDriver.find(screen.getWindow().getDecorView(), button);
        assertTrue(view.isEnabled());
        view.performClick();
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** On the input screen: the new password twice, then the success dialog's way back to login. */
    private Activity setNewPassword(Activity input, String password) {
        type(input, R.id.et_update_password_input1, password);
        type(input, R.id.et_update_password_input2, password);
        AppDriver.click(input.getWindow().getDecorView(), "确定");
        // The success text is looked for anywhere on screen, which includes the dialog.
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("密码修改成功")));
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "去登录");
        // The activity returned is whatever the "go to login" button started, and callers check
        // its type.
        return driver.follow();
    }

    @Test
    public void recoversByPhoneFromLoginAndTheNewPasswordLogsIn() {
        Activity login = driver.start(AppLoginActivity.class, null);
        // The flow starts from the login screen's forgot-password link, as a user would reach it.
        AppDriver.click(login.getWindow().getDecorView(), "忘记密码？");
        Activity method = driver.awaitNext();
        assertTrue(method instanceof UpdatePasswordMethodActivity);
        type(method, R.id.et_update_password_text_input, PHONE);
        TextView getCode = method.findViewById(R.id.btn_update_password_getCode);
        // A quick double tap sends two requests; both replies start the one countdown.
        getCode.performClick();
        getCode.performClick();
        // The button's label turns into a countdown ending in the seconds unit once a reply has
        // arrived.
        assertTrue(AppDriver.waitFor(() -> getCode.getText().toString().endsWith("秒")));
        // The code is read from the stub server's record of what it sent to this phone number.
        type(method, R.id.et_update_password_code_input, driver.server.accounts.codes.get(PHONE));
        AppDriver.click(method.getWindow().getDecorView(), "下一步");
        Activity input = driver.awaitNext();
        assertTrue(input instanceof UpdatePasswordInputActivity);

        Activity loginAgain = setNewPassword(input, "new-pass");
        assertTrue(loginAgain instanceof AppLoginActivity);
        assertEquals(PasswordEncoder.encode("new-pass"), account.password);
        type(loginAgain, R.id.et_login_phone, PHONE);
        type(loginAgain, R.id.et_login_password, "new-pass");
        AppDriver.click(loginAgain.getWindow().getDecorView(), "登录");
        // `awaitStarted` yields the started intent, so only the target class name of
        // `MainActivity` is compared.
        assertEquals(MainActivity.class.getName(), AppDriver.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void recoversByEmailCode() {
        Activity method = driver.start(UpdatePasswordMethodActivity.class, null);
        // This switches the method screen from phone to email mode before the address is typed.
        AppDriver.click(method.getWindow().getDecorView(), "邮箱找回");
        type(method, R.id.et_update_password_text_input, EMAIL);
        AppDriver.click(method.getWindow().getDecorView(), "获取验证码");
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("验证码获取成功,请去邮箱收件箱或垃圾箱中查看")));
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        // A second mail within five minutes is not sent.
        String code = driver.server.accounts.codes.get(EMAIL);
        // A second request inside the send window only shows a reminder toast, and the server
        // keeps the same code.
        toastAfterClick(method, "获取验证码", "验证码已发送,请去邮箱中查看");
        assertEquals(code, driver.server.accounts.codes.get(EMAIL));

        type(method, R.id.et_update_password_code_input, code);
        AppDriver.click(method.getWindow().getDecorView(), "下一步");
        Activity input = driver.awaitNext();
        assertTrue(setNewPassword(input, "mail-pass") instanceof AppLoginActivity);
        assertEquals(PasswordEncoder.encode("mail-pass"), account.password);
    }

    @Test
    public void refusesWrongInputOnBothScreens() {
        Activity method = driver.start(UpdatePasswordMethodActivity.class, null);
        // A seven-digit number is too short, and the get-code button stays disabled.
        type(method, R.id.et_update_password_text_input, "1370000");
        assertFalse(method.findViewById(R.id.btn_update_password_getCode).isEnabled());
        // The screen is still in phone mode, so an email address fails the phone format check.
        type(method, R.id.et_update_password_text_input, EMAIL);
        toastAfterClick(method, "获取验证码", "手机号格式不正确");
        // This number has a valid format but no account, so the server answers that it is
        // unregistered.
        type(method, R.id.et_update_password_text_input, "13700009999");
        toastAfterClick(method, "获取验证码", "该账号未注册");
        // Without a code the next button stays disabled.
        assertFalse(method.findViewById(R.id.tv_update_password_next).isEnabled());

        // The input screen is started directly with code "000000" while the server expects
        // "123456", so only the code check can fail at the end.
        Intent extras = new Intent().putExtra("phone", PHONE).putExtra("email", "").putExtra("code", "000000");
        driver.server.accounts.codes.put(PHONE, "123456");
        Activity input = driver.start(UpdatePasswordInputActivity.class, extras);
        type(input, R.id.et_update_password_input1, "new-pass");
        type(input, R.id.et_update_password_input2, "new-pas");
        // The mismatch is refused before any request is made.
        toastAfterClick(input, "确定", "密码输入不一致,请重新输入");
        type(input, R.id.et_update_password_input2, "new-pass");
        toastAfterClick(input, "确定", "验证码错误");
        // The wrong code left the stored password at its old encoded value.
        assertEquals(PasswordEncoder.encode("old-pass"), account.password);

        // With the server stopped, the same request fails and the screen shows its network error
        // toast.
        driver.server.stop();
        toastAfterClick(input, "确定", "网络请求错误");
    }
}
