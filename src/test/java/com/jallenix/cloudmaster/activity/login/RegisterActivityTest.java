/*
 * Robolectric tests drive the registration screen against the stub server that AppDriver holds.
 * They cover the full path from the splash consent dialog through login to a finished
 * registration, the agreement link inside the consent checkbox, and each refusal message the
 * register button can produce. The fill helper asks for a code and then reads it back from the
 * server's code map, so a test can only type a valid code once the server has issued one.
 * Assertions check both what the screen shows (toasts, button state, next activity) and what the
 * server stored (password hash, account UUID, issued token).
 */
package com.jallenix.cloudmaster.activity.login;

import static com.jallenix.cloudmaster.AppDriver.app;
import static com.jallenix.cloudmaster.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.main.ProtocolActivity;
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
public class RegisterActivityTest {
    /**
     * Eleven-digit number used as the registering phone in every test; the format check later
     * swaps in a ten-digit variant to provoke the format message.
     */
    private static final String PHONE = "13900002222";
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // AppContext.token is static and outlives a test, so it is cleared; the final assertion of
        // the first test looks up whatever token registration leaves here.
        AppContext.token = null;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Fills the form with a code the server sent, and the two passwords. */
    private void fill(Activity register, String phone, String password1, String password2) {
        type(register, R.id.et_register_phone, phone);
        // The phone must already be in its field, because the wait below looks for a code stored
        // under that same phone.
        AppDriver.click(register.getWindow().getDecorView(), "获取验证码");
        // The server records the code asynchronously, so this polls until the entry appears rather
        // than reading it at once.
        assertTrue(AppDriver.waitFor(() -> driver.server.accounts.codes.containsKey(phone)));
        type(register, R.id.et_register_verification, driver.server.accounts.codes.get(phone));
        type(register, R.id.et_register_input_password1, password1);
        type(register, R.id.et_register_input_password2, password2);
        ((CheckBox) register.findViewById(R.id.cb_register_consent)).setChecked(true);
        // Runs pending main-looper work so the screen has reacted to the typed fields and the
        // checked box before the caller inspects the register button.
        AppDriver.idle();
    }

    private void toastAfterRegister(Activity register, String expected) {
        // Clearing earlier toasts means the text read below can only come from this click.
        ShadowToast.reset();
        // A disabled button would ignore performClick and leave no toast, so the enabled state is
        // asserted first to make that failure explicit.
        assertTrue(register.findViewById(R.id.bt_register_register).isEnabled());
        register.findViewById(R.id.bt_register_register).performClick();
        // The wait's result is not checked; if no toast appears, the comparison below fails
        // against null instead.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserRegistersFromTheAppStartAndLandsOnMain() {
        driver.launch();
        // Advancing the clock by 2000 ms lets the splash screen reach its consent dialog.
        AppDriver.pass(2000);
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "同意");
        Activity login = driver.awaitNext();
        assertTrue(login instanceof AppLoginActivity);
        AppDriver.click(login.getWindow().getDecorView(), "没有账号？立即注册");
        Activity register = driver.awaitNext();
        assertTrue(register instanceof RegisterActivity);

        fill(register, PHONE, "pass123", "pass123");
        TextView getCode = register.findViewById(R.id.bt_register_getVerification);
        // A label ending in 秒 means the countdown started, which shows the code request went
        // through.
        assertTrue(AppDriver.waitFor(() -> getCode.getText().toString().endsWith("秒")));
        assertTrue(register.findViewById(R.id.bt_register_register).isEnabled());
        AppDriver.click(register.getWindow().getDecorView(), "注册");

        assertTrue(driver.awaitNext() instanceof MainActivity);
        Accounts.Account account = driver.server.accounts.byPhone.get(PHONE);
        // The server keeps the encoded form of the password, so the plain text must never match
        // it.
        assertEquals(PasswordEncoder.encode("pass123"), account.password);
        // The account UUID the server created must also be saved in the app's ACCOUNTFILENAME
        // preferences.
        assertEquals(account.uuid, app().getSharedPreferences("ACCOUNTFILENAME", 0).getString("UUID", ""));
        // The token the app now holds must map back to the registered phone on the server.
        assertEquals(PHONE, driver.server.accounts.tokens.get(AppContext.token));
    }

    @Test
    public void agreementLinkShowsTheRegisterProtocol() {
        RegisterActivity register = driver.start(RegisterActivity.class, null);
        CheckBox consent = register.findViewById(R.id.cb_register_consent);
        Spanned label = (Spanned) consent.getText();
        // The consent label is a Spanned, and its first clickable span is expected to cover
        // exactly the agreement title.
        ClickableSpan[] links = label.getSpans(0, label.length(), ClickableSpan.class);
        assertEquals("用户注册协议", label.subSequence(label.getSpanStart(links[0]), label.getSpanEnd(links[0])).toString());
        // Calls the span's handler directly rather than tapping the text.
        links[0].onClick(consent);

        Activity protocol = driver.follow();
        assertTrue(protocol instanceof ProtocolActivity);
        TextView body = protocol.findViewById(R.id.tv_protocol_body);
        // The protocol text arrives after a request, so this waits for it to load.
        assertTrue(AppDriver.waitFor(() -> body.getText().toString().startsWith("用户注册协议：")));
    }

    @Test
    public void refusesWrongInputAndATakenPhone() {
        RegisterActivity register = driver.start(RegisterActivity.class, null);
        // Passwords differ in their last character, so only the mismatch check should fire.
        fill(register, PHONE, "pass123", "pass124");
        toastAfterRegister(register, "两次输入的密码不一致");
        type(register, R.id.et_register_input_password2, "pass123");
        // Ten digits instead of eleven, with the second password already corrected, so the phone
        // format is the only remaining error.
        type(register, R.id.et_register_phone, "2390000222");
        toastAfterRegister(register, "手机号格式不正确");
        type(register, R.id.et_register_phone, PHONE);
        String code = driver.server.accounts.codes.get(PHONE);
        // Picks a six-digit code that cannot equal the real one: if the server sent 000000, 111111
        // is typed, otherwise 000000.
        type(register, R.id.et_register_verification, "000000".equals(code) ? "111111" : "000000");
        toastAfterRegister(register, "验证码错误");
        type(register, R.id.et_register_verification, "");
        // An empty code field keeps the register button disabled, so no request can be sent.
        assertFalse(register.findViewById(R.id.bt_register_register).isEnabled());

        // The phone is taken on the server only after its code was issued, so the code check
        // passes and only the taken-phone check can refuse.
        driver.server.accounts.add(PHONE, PasswordEncoder.encode("other"));
        type(register, R.id.et_register_verification, code);
        toastAfterRegister(register, "该手机号已注册");
        // The existing account's password is unchanged, showing the refused registration wrote
        // nothing.
        assertEquals(PasswordEncoder.encode("other"), driver.server.accounts.byPhone.get(PHONE).password);
    }
}
