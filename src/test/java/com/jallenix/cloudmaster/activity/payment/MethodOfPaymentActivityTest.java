/*
 * Tests the cashier screen opened the way a paid skill's screen opens it, for a 9.9 price, against
 * a stub pay server. Each test chooses a method and confirms, then checks the toast, the screen
 * text, the stub's orders and paid flag, and the result the cashier leaves for its caller. The
 * stub marks the order paid only on the separate walletPaid notice, not on the client's success
 * answer.
 */
package com.jallenix.cloudmaster.activity.payment;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MethodOfPaymentActivityTest {
    private AppDriver driver;
    private Accounts.Account buyer;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        buyer = driver.loggedIn("13900000011");
        Accounts.Account seller = driver.server.accounts.add("13900000012", "x");
        // Registers skill 21 as goods sold by another account, so the cashier has something to
        // order and paid() can look the purchase up.
        driver.server.pay.sell("skills_id", "21", seller.uuid, "刹车片更换", "", 9.9);
    }

    @After
    public void tearDown() {
        // PayTask's answer is static and one test changes it, so it is reset for the next test,
        // which sets none.
        PayTask.setResultStatus("6001");
        driver.stop();
    }

    /** The cashier as a paid skill's screen opens it. */
    private Activity cashier() {
        Intent intent = new Intent(app(), MethodOfPaymentActivity.class);
        intent.putExtra("payment", "9.9");
        intent.putExtra("title", "刹车片更换");
        intent.putExtra("skillId", "21");
        intent.putExtra("type", 1);
        return driver.start(MethodOfPaymentActivity.class, intent);
    }

    private static void payBy(Activity cashier, int method) {
        cashier.findViewById(method).performClick();
        cashier.findViewById(R.id.tv_methon_payment_ok).performClick();
    }

    /**
     * True once the stub has recorded the buyer's payment for skill 21.
     */
    private boolean paid() {
        return driver.server.pay.paid(buyer.uuid, "skills_id", "21");
    }

    @Test
    public void alipayUnpaidAnswerKeepsTheFormAndTheOrderUnpaid() {
        Activity cashier = cashier();
        assertTrue(driver.screen(), AppDriver.texts(cashier.getWindow().getDecorView()).contains("￥9.9"));
        payBy(cashier, R.id.rl_methon_payment_alipay);
        assertTrue(AppDriver.waitFor(() -> driver.server.pay.lastOrder(buyer.uuid) != null));
        // A short pass after the order exists lets the answer be handled; the form with its
        // confirm text is still shown.
        AppDriver.pass(500);
        assertTrue(driver.screen(), driver.screen().contains("确认支付"));
        assertFalse(paid());

        // Backing out asks for confirmation. The cashier then leaves result code 1014 with state
        // 0, the same code the paid test gets with state 1.
        cashier.findViewById(R.id.iv_actionbar_back).performClick();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        assertEquals(1014, shadowOf(cashier).getResultCode());
        assertEquals(0, shadowOf(cashier).getResultIntent().getIntExtra("state", -1));
    }

    @Test
    public void paidAnswerShowsSuccessAndTheWalletNoticeOpensTheSkill() {
        PayTask.setResultStatus("9000");
        Activity cashier = cashier();
        payBy(cashier, R.id.rl_methon_payment_alipay);
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("￥ 9.9")));
        // The client's paid answer alone leaves the order unpaid; walletPaid returns true and then
        // the order counts as paid.
        assertFalse(paid());
        assertTrue(driver.server.pay.walletPaid(driver.server.pay.lastOrder(buyer.uuid).orderId));
        assertTrue(paid());

        cashier.findViewById(R.id.tv_payment_ok).performClick();
        assertEquals(1014, shadowOf(cashier).getResultCode());
        assertEquals(1, shadowOf(cashier).getResultIntent().getIntExtra("state", -1));
    }

    @Test
    public void wechatWithoutTheWalletAsksToInstallItAndOrdersNothing() {
        // Choosing the rl_methon_payment_wechat option ends at a toast, and no order is placed in
        // the stub.
        payBy(cashier(), R.id.rl_methon_payment_wechat);
        AppDriver.pass(500);
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        assertNull(driver.server.pay.lastOrder(buyer.uuid));
    }

    @Test
    public void confirmWithoutAMethodAsksForOne() {
        // Confirming with no method chosen only shows a toast.
        cashier().findViewById(R.id.tv_methon_payment_ok).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureShowsTheNetworkError() {
        // The stub is stopped before the cashier opens, so the order request fails and the app's
        // network error string is expected as a toast.
        driver.server.stop();
        payBy(cashier(), R.id.rl_methon_payment_alipay);
        assertTrue(AppDriver.waitFor(() -> app().getString(R.string.network_request_error)
                .equals(ShadowToast.getTextOfLatestToast())));
    }
}
