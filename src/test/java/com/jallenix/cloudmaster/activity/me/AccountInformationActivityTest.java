/*
 * Edits the account settings of a user who is logged in on the stub server: name, company,
 * address, email, phone and Alipay. Each edit opens a child screen with driver.follow, submits
 * there, and hands the result back to AccountInformationActivity through returnResult; the test
 * then checks both the refreshed row text and the server's account object. The email tests depend
 * on codes the server stores under the address, and on a refusal of a repeated code request within
 * five minutes. One test starts from app launch and returns through MainActivity so the Me tab
 * shows the new name.
 */
package com.jallenix.cloudmaster.activity.me;

import static com.jallenix.cloudmaster.AppDriver.type;
import static com.jallenix.cloudmaster.activity.me.MeSteps.returnResult;
import static com.jallenix.cloudmaster.activity.me.MeSteps.shows;
import static com.jallenix.cloudmaster.activity.me.MeSteps.tap;
import static com.jallenix.cloudmaster.activity.me.MeSteps.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountInformationActivityTest {
    private AppDriver driver;
    private Accounts.Account account;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        account = MeSteps.login(driver, "13800002222", "secret1");
        // The static email-code time is zeroed so a value left by an earlier test does not reach
        // this one.
        AppConstants.emailCodeTime = 0;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private AccountInformationActivity openAccount() {
        AccountInformationActivity info = driver.start(AccountInformationActivity.class, null);
        // the phone shows at once from the saved login; the name only once the server has answered
        assertTrue(shows(info, account.name));
        return info;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void changesNameAndCompanyFromTheAppStart() {
        driver.launch();
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();
        tap(main, R.id.ll_main_me);
        assertTrue(shows(main, account.name));
        AppDriver.click(main.getWindow().getDecorView(), "设置");
        AccountInformationActivity info = (AccountInformationActivity) driver.follow();
        assertTrue(shows(info, account.name));

        tap(info, R.id.tv_account_info_name);
        Activity name = driver.follow();
        type(name, R.id.et_setting_name_input, "修理工老王");
        tap(name, R.id.tv_me_setting_updateName);
        // Passes the name screen's result back to info, which then shows the new value.
        returnResult(info, name);
        assertEquals("修理工老王", text(info, R.id.tv_account_info_name));

        tap(info, R.id.tv_account_info_company);
        Activity company = driver.follow();
        type(company, R.id.et_setting_company_input, "老王汽车修理厂");
        tap(company, R.id.tv_setting_updateCompany);
        returnResult(info, company);
        assertEquals("老王汽车修理厂", text(info, R.id.tv_account_info_company));
        // account is read after both edits, so these lines check what the server stored, not just
        // what the screen shows.
        assertEquals("修理工老王", account.name);
        assertEquals("老王汽车修理厂", account.company);

        info.finish();
        // Returning from settings must make the Me tab show the new name.
        returnResult(main, info);
        assertTrue(shows(main, "修理工老王"));
    }

    @Test
    public void nameAndCompanyLengthsAreChecked() {
        Activity name = driver.start(AccountUpdateNameActivity.class,
                new Intent().putExtra("name", account.name));
        // Two characters are typed to trigger the length refusal.
        type(name, R.id.et_setting_name_input, "老王");
        assertEquals("用户名长度不符合要求", toastAfter(() -> tap(name, R.id.tv_me_setting_updateName)));
        type(name, R.id.et_setting_name_input, "");
        // An empty field disables the save button instead of producing a toast.
        assertFalse(name.findViewById(R.id.tv_me_setting_updateName).isEnabled());

        Activity company = driver.start(AccountUpdateCompanyActivity.class, new Intent().putExtra("company", ""));
        // Three characters are still refused by the company length check.
        type(company, R.id.et_setting_company_input, "修理厂");
        assertEquals("公司名长度不符合要求", toastAfter(() -> tap(company, R.id.tv_setting_updateCompany)));
        // The refused company was never sent, so the server value remains empty.
        assertEquals("", account.company);
        // A refusal keeps both edit screens open.
        assertFalse(name.isFinishing() || company.isFinishing());
    }

    @Test
    public void changesTheAddress() {
        AccountInformationActivity info = openAccount();
        tap(info, R.id.tv_account_info_address);
        Activity address = driver.follow();
        type(address, R.id.et_setting_address_input, "广州市天河区");
        tap(address, R.id.tv_setting_updateAddress);
        returnResult(info, address);
        assertEquals("广州市天河区", text(info, R.id.tv_account_info_address));
        assertEquals("广州市天河区", account.address);
    }

    @Test
    public void bindsAnEmailWithTheCodeTheServerSent() {
        AccountInformationActivity info = openAccount();
        tap(info, R.id.tv_account_info_email);
        Activity bind = driver.follow();
        assertTrue(bind instanceof AccountBindingEmailActivity);
        type(bind, R.id.et_bunding_email_input, "wang@example");
        // An address without a dot in its domain keeps the get-code button disabled.
        assertFalse(bind.findViewById(R.id.tv_bunding_email_get).isEnabled());
        type(bind, R.id.et_bunding_email_input, "wang@example.com");
        tap(bind, R.id.tv_bunding_email_get);
        // The code is stored on the server under the email address, which code() later reads back.
        assertTrue(AppDriver.waitFor(() -> driver.server.accounts.codes.containsKey("wang@example.com")));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() != null && AppDriver.texts(AppDriver.dialog()
                .getWindow().getDecorView()).contains("验证码获取成功,请去邮箱收件箱或垃圾箱中查看")));
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        // a second code within five minutes is refused, also on the screen opened again
        bind.finish();
        tap(info, R.id.tv_account_info_email);
        Activity again = driver.follow();
        type(again, R.id.et_bunding_email_input, "wang@example.com");
        assertEquals("验证码已发送,请去邮箱中查看", toastAfter(() -> tap(again, R.id.tv_bunding_email_get)));

        // Types a code that cannot match: 111111 when the real code is 000000, otherwise 000000.
        type(again, R.id.et_bunding_email_verification, "000000".equals(code()) ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(() -> tap(again, R.id.tv_bunding_email_bunding)));
        type(again, R.id.et_bunding_email_verification, code());
        assertEquals("绑定成功", toastAfter(() -> tap(again, R.id.tv_bunding_email_bunding)));
        returnResult(info, again);
        assertEquals("wang@example.com", text(info, R.id.tv_account_info_email));
        assertEquals("wang@example.com", account.email);

        // once bound, the row opens the change screen
        tap(info, R.id.tv_account_info_email);
        // With an email now bound, the same row must open the change screen instead of the binding
        // one.
        assertTrue(driver.follow() instanceof AccountUpdateEmailActivity);
    }

    private String code() {
        // Returns null if the server has not yet issued a code for this address.
        return driver.server.accounts.codes.get("wang@example.com");
    }

    @Test
    public void changesTheBoundEmail() {
        // Setting an email on the server account before opening makes the row lead to the change
        // screen.
        account.email = "old@example.com";
        AccountInformationActivity info = openAccount();
        tap(info, R.id.tv_account_info_email);
        Activity update = driver.follow();
        type(update, R.id.et_update_email_input, "new@example.com");
        tap(update, R.id.tv_update_email_get);
        assertTrue(AppDriver.waitFor(() -> driver.server.accounts.codes.containsKey("new@example.com")));
        type(update, R.id.et_update_email_verification, driver.server.accounts.codes.get("new@example.com"));
        tap(update, R.id.tv_update_email_ok);
        returnResult(info, update);
        assertEquals("new@example.com", text(info, R.id.tv_account_info_email));
        assertEquals("new@example.com", account.email);
    }

    @Test
    public void changesThePhoneWithACode() {
        AccountInformationActivity info = openAccount();
        tap(info, R.id.tv_account_info_phone);
        Activity phone = driver.follow();
        type(phone, R.id.et_bunding_phone_newPhone, "13900003333");
        tap(phone, R.id.bt_bunding_phone_verification);
        assertTrue(AppDriver.waitFor(() -> driver.server.accounts.codes.containsKey("13900003333")));
        type(phone, R.id.et_bunding_phone_verification, driver.server.accounts.codes.get("13900003333"));
        tap(phone, R.id.tv_me_setting_unbunding_phone);
        returnResult(info, phone);
        assertEquals("13900003333", text(info, R.id.tv_account_info_phone));
        // The server's phone index must now map the new number to the same account object.
        assertEquals(account, driver.server.accounts.byPhone.get("13900003333"));
        // The saved PHONE preference must follow the change too, not only the server.
        assertEquals("13900003333", AppDriver.app().getSharedPreferences("ACCOUNTFILENAME", 0)
                .getString("PHONE", ""));
    }

    @Test
    public void bindsAnAlipayAccount() {
        AccountInformationActivity info = openAccount();
        tap(info, R.id.tv_account_info_alipay);
        Activity alipay = driver.follow();
        type(alipay, R.id.et_bunding_alipay_name, "王师傅");
        type(alipay, R.id.et_bunding_alipay_account, "wang@alipay.com");
        // The confirmation differs by one letter, so the mismatch toast must appear and nothing is
        // sent.
        type(alipay, R.id.et_bunding_alipay_accountOk, "wang@alipay.co");
        assertEquals("支付宝账号输入不一致,请重新输入", toastAfter(() -> tap(alipay, R.id.tv_bunding_alipay_ok)));
        type(alipay, R.id.et_bunding_alipay_accountOk, "wang@alipay.com");
        tap(alipay, R.id.tv_bunding_alipay_ok);
        // The save opens a confirmation dialog whose bind button performs the request.
        AppDriver.dialog().findViewById(R.id.tv_bunding_alipay_bunding).performClick();
        returnResult(info, alipay);
        assertEquals("已绑定", text(info, R.id.tv_account_info_alipay));
        // The server stores the holder's name and the account joined by a single space.
        assertEquals("王师傅 wang@alipay.com", account.alipay);
    }

    @Test
    public void networkFailureShowsTheNetworkError() {
        driver.server.stop();
        // With the server down the start itself fails its request, so the toast is collected
        // around starting the screen.
        String toast = toastAfter(() -> driver.start(AccountInformationActivity.class, null));
        assertEquals(AppDriver.app().getString(R.string.network_request_error), toast);
    }
}
