/*
 * Checks the promotion screens against the seeded user's earnings, withdrawal and invite data. The
 * summary screen shows balance, yesterday's earnings, the invite count and a chart whose width
 * follows the chosen date range. The details list groups records under month headers. Withdrawal
 * lowers the server balance, is refused above the balance, and validates amount and account input.
 * Each test starts a fresh driver logged in as 13900000001. The withdraw tests open the screen
 * with balance "3.7" in the intent and type the amount one character at a time.
 */
package com.jallenix.cloudmaster.activity.generalize;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The seed user 13900000001 has a balance of 3.7: earnings 1.5 (40 days ago), 2.4 (3 days ago),
 * 0.8 (yesterday), a withdrawal of 1.0 (30 days ago), and 3 invited users.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralizeActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.loggedIn("13900000001");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static boolean shows(Activity screen, String text) {
        // Matches whole text values collected from the window; a partial string does not count.
        return AppDriver.texts(screen.getWindow().getDecorView()).contains(text);
    }

    private static int chartWidth(Activity screen) {
        // The chart container's first child is the chart; its layout width is what the range
        // choice changes.
        return ((ViewGroup) screen.findViewById(R.id.ll_add_chart)).getChildAt(0).getLayoutParams().width;
    }

    @Test
    public void fromTheStartMeOpensPromotionWithEarningsChartAndShare() {
        driver.launch();
        AppDriver.pass(2000);
        Activity main = driver.awaitNext();
        main.findViewById(R.id.ll_main_me).performClick();
        // Idling lets the tab switch finish before the promotion entry on the me page is clicked.
        AppDriver.idle();
        main.findViewById(R.id.tv_me_generalize).performClick();
        Activity screen = driver.awaitNext();
        assertTrue(driver.screen(), screen instanceof GeneralizeActivity);
        // The balance arrives asynchronously, so it is polled; the remaining summary texts are
        // read once it shows.
        assertTrue(AppDriver.waitFor(() -> shows(screen, "3.7")));
        assertTrue(shows(screen, "昨日收益   0.8"));
        assertTrue(shows(screen, "已邀请   3"));
        // Default range: 15 points at 40 dp each, so the width is 15 * dp2px(40).
        assertEquals(15 * AppContext.dp2px(40), chartWidth(screen));

        ((CheckBox) screen.findViewById(R.id.cb_generalize_home_date)).setChecked(true);
        // Checking the box opens a popup. Choosing the 30-day entry gives 30 points at 25 dp, so
        // the width becomes 30 * dp2px(25); it is polled because the data reloads.
        AppDriver.click(shadowOf(app()).getLatestPopupWindow().getContentView(), "近30天");
        assertTrue(AppDriver.waitFor(() -> chartWidth(screen) == 30 * AppContext.dp2px(25)));

        AppDriver.click(screen.getWindow().getDecorView(), "邀请好友");
        assertTrue(AppDriver.dialog().isShowing());
        AppDriver.dialog().findViewById(R.id.ll_share_weChat).performClick();
        // No WeChat app exists in the Robolectric sandbox, so sharing shows the install toast.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void earningsDetailsListRecordsUnderMonthHeaders() {
        Activity screen = driver.start(EarningsDetailsActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> shows(screen, "￥ 0.8")));
        assertTrue(driver.screen(), shows(screen, "收益") && shows(screen, "邀请用户购买技能"));
        // The second text in the window must end in "月", so the list opens with a month header
        // before any record.
        assertTrue(AppDriver.texts(screen.getWindow().getDecorView()).get(1).endsWith("月"));
        RecyclerView list = screen.findViewById(R.id.rl_swipe_menu);
        // 4 records; yesterday and 40 days ago fall in different months.
        assertTrue(list.getAdapter().getItemCount() >= 6);
        // Records run newest first, so scrolling to the end binds the oldest earning (1.5) and the
        // withdrawal.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        assertTrue(driver.screen(), shows(screen, "￥ 1.5") && shows(screen, "提现"));
    }

    private Activity withdrawScreen(String amount, String name, String account) {
        Intent intent = new Intent(app(), WithDrawActivity.class).putExtra("money", "3.7");
        Activity screen = driver.start(WithDrawActivity.class, intent);
        // Typing per character runs the amount watcher on each keystroke, which is what trims
        // "1.234" to "1.23" in the last test.
        for (char c : amount.toCharArray()) {
            ((EditText) screen.findViewById(R.id.et_with_draw_sum)).append(String.valueOf(c));
        }
        ((EditText) screen.findViewById(R.id.et_with_draw_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_with_draw_account)).setText(account);
        return screen;
    }

    private static void confirm(Activity screen) {
        screen.findViewById(R.id.tv_with_draw_extract).performClick();
        // The withdraw button opens a confirm dialog; its button sends the request.
        AppDriver.dialog().findViewById(R.id.tv_bunding_alipay_bunding).performClick();
    }

    @Test
    public void withdrawalLowersTheBalance() {
        Activity screen = withdrawScreen("1.2", "张三", "zs@example.com");
        assertTrue(shows(screen, "可用余额￥3.7"));
        confirm(screen);
        assertTrue(AppDriver.waitFor(screen::isFinishing));
        assertEquals(1023, shadowOf(screen).getResultCode());
        // The server balance drops from 3.7 by the 1.2 withdrawn to 2.5.
        assertEquals(2.5, driver.server.pay.promotion("13900000001").balance(), 0.001);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        Activity screen = withdrawScreen("5", "张三", "zs@example.com");
        confirm(screen);
        // The refusal arrives as a toast after the request, so it is polled; the screen stays open
        // and the balance keeps 3.7.
        assertTrue(AppDriver.waitFor(() -> "提现金额不能大于可用余额".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertEquals(3.7, driver.server.pay.promotion("13900000001").balance(), 0.001);
    }

    @Test
    public void amountTakesTwoDecimalsAndAnEmptyAccountKeepsTheButtonOff() {
        Activity screen = withdrawScreen("1.234", "张三", "");
        assertEquals("1.23", ((EditText) screen.findViewById(R.id.et_with_draw_sum)).getText().toString());
        // An empty account keeps the button disabled; filling the account enables it.
        assertFalse(screen.findViewById(R.id.tv_with_draw_extract).isEnabled());
        ((EditText) screen.findViewById(R.id.et_with_draw_account)).setText("zs@example.com");
        assertTrue(screen.findViewById(R.id.tv_with_draw_extract).isEnabled());
    }
}
