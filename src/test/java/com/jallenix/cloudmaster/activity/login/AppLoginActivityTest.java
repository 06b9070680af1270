/*
 * Tests the login screen against a stub-server account PHONE with password "secret1". It covers
 * password login, SMS-code login, rejected input, network failure, and WeChat and QQ sign-in
 * without their apps. setUp clears the static AppContext.token, and tearDown clears the static
 * WXEntryActivity.resp, so no state carries between tests. assertLoggedIn checks that the main
 * screen was started and the saved token maps to PHONE on the server. It also checks that the
 * token was loaded into AppContext and that uuid and phone were saved.
 */
package com.jallenix.cloudmaster.activity.login;

import static com.jallenix.cloudmaster.AppDriver.app;
import static com.jallenix.cloudmaster.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.Button;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PasswordEncoder;
import com.jallenix.cloudmaster.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AppLoginActivityTest {
    private static final String PHONE = "13800001111";
    private AppDriver driver;
    private Accounts.Account account;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // AppContext.token is static and outlives a test; clearing it lets assertLoggedIn tell a
        // fresh login.
        AppContext.token = null;
        account = driver.server.accounts.add(PHONE, PasswordEncoder.encode("secret1"));
    }

    @After
    public void tearDown() {
        // resp is static; clearing it keeps one test's WeChat reply from reaching the next.
        WXEntryActivity.resp = null;
        driver.stop();
    }

    private SharedPreferences prefs() {
        return app().getSharedPreferences("ACCOUNTFILENAME", 0);
    }

    private void assertLoggedIn() {
        // The next started intent must target MainActivity, the screen a successful login opens.
        assertEquals(MainActivity.class.getName(), AppDriver.awaitStarted().getComponent().getClassName());
        String token = prefs().getString("TOKEN", "");
        // The server's token map yields PHONE only for a token it issued to this account.
        assertEquals(PHONE, driver.server.accounts.tokens.get(token));
        assertEquals(token, AppContext.token);
        assertEquals(account.uuid, prefs().getString("UUID", ""));
        assertEquals(PHONE, prefs().getString("PHONE", ""));
    }

    private void toastAfterLogin(AppLoginActivity login, String expected) {
        // Earlier toasts are cleared so the wait below returns only for a toast from this click.
        ShadowToast.reset();
        assertTrue(login.findViewById(R.id.bt_login_login).isEnabled());
        login.findViewById(R.id.bt_login_login).performClick();
        // The wait's result is ignored; if no toast arrives, the assertion fails comparing against
        // null.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        AppLoginActivity login = driver.start(AppLoginActivity.class, null);
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_password, "secret1");
        assertTrue(login.findViewById(R.id.bt_login_login).isEnabled());
        AppDriver.click(login.getWindow().getDecorView(), "登录");
        assertLoggedIn();
        assertTrue(login.isFinishing());
    }

    @Test
    public void logsInWithAnSmsCode() {
        AppLoginActivity login = driver.start(AppLoginActivity.class, null);
        AppDriver.click(login.getWindow().getDecorView(), "验证码登录");
        type(login, R.id.et_login_phone, PHONE);
        Button getCode = login.findViewById(R.id.bt_login_getVerification);
        assertTrue(getCode.isEnabled());
        AppDriver.click(login.getWindow().getDecorView(), "获取验证码");
        // A countdown label ending in "秒" shows the code was requested; the button stays disabled
        // while it runs.
        assertTrue(AppDriver.waitFor(() -> getCode.getText().toString().endsWith("秒")));
        assertTrue(!getCode.isEnabled());
        // In SMS mode the password field holds the code, so the code the server generated for
        // PHONE is typed there.
        type(login, R.id.et_login_password, driver.server.accounts.codes.get(PHONE));
        AppDriver.click(login.getWindow().getDecorView(), "登录");
        assertLoggedIn();
    }

    @Test
    public void refusesWrongOrMissingInput() {
        AppLoginActivity login = driver.start(AppLoginActivity.class, null);
        // Seven digits fail the phone format check.
        type(login, R.id.et_login_phone, "1380000");
        type(login, R.id.et_login_password, "wrong");
        toastAfterLogin(login, "手机号格式不正确");
        type(login, R.id.et_login_phone, PHONE);
        // A well-formed phone with the wrong password is rejected with the account error.
        toastAfterLogin(login, "账号或密码错误");
        type(login, R.id.et_login_password, "");
        // Clearing either field disables login.
        assertFalse(login.findViewById(R.id.bt_login_login).isEnabled());
        type(login, R.id.et_login_password, "secret1");
        type(login, R.id.et_login_phone, "");
        assertFalse(login.findViewById(R.id.bt_login_login).isEnabled());

        AppDriver.click(login.getWindow().getDecorView(), "验证码登录");
        type(login, R.id.et_login_phone, PHONE);
        // With the code field empty after the mode switch, login stays disabled.
        assertFalse(login.findViewById(R.id.bt_login_login).isEnabled());
        // The server's code is set to 123456 so that the different code typed next is wrong.
        driver.server.accounts.codes.put(PHONE, "123456");
        type(login, R.id.et_login_password, "654321");
        toastAfterLogin(login, "验证码错误");
        // After all the failures no screen was started and no token was saved.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("", prefs().getString("TOKEN", ""));
    }

    @Test
    public void networkFailureShowsTheNetworkError() {
        AppLoginActivity login = driver.start(AppLoginActivity.class, null);
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_password, "secret1");
        // Stopping the server makes the login request fail, which the screen reports as a network
        // error.
        driver.server.stop();
        toastAfterLogin(login, "网络请求错误");
    }

    @Test
    public void weChatAndQqSignInWithoutTheirApps() {
        AppLoginActivity login = driver.start(AppLoginActivity.class, null);
        login.findViewById(R.id.iv_login_weChat).performClick();
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_login_qq).performClick();
        assertEquals("请先安装QQ应用", ShadowToast.getTextOfLatestToast());

        // A WeChat code for which the server knows no bound account.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        // The reply is fed into onResp the way WeChat would deliver it. The next login screen
        // handles the pending code, finds no bound account, shows the unbound message, and leaves
        // WXEntryActivity.code null.
        new WXEntryActivity().onResp(resp);
        driver.start(AppLoginActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("当前账号未绑定,登录后请去设置中绑定")));
        assertNull(WXEntryActivity.code);
    }
}
