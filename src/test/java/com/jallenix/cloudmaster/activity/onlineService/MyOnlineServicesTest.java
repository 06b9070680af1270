/*
 * Checks the screen that lists a user's service orders on two pages: page 1 holds the requests the
 * user posted and page 0 the ones they took. Tests create orders through driver.call as either
 * account and log in as one of them. They open a page with tab, tap row texts and buttons, and
 * confirm dialogs with confirm. Results are checked through the started intent or the server's
 * service row, including its state and deletion flags. One test reaches the same screen from the
 * app's launch through the Me tab and pays from there.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.me.AccountOnlineServiceActivity;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.Accounts;
import stubserver.OnlineRoutes;

/** My services (the Me tab's entry): the requests I posted and the ones I took. */
@RunWith(RobolectricTestRunner.class)
public class MyOnlineServicesTest {
    private AppDriver driver;
    private Accounts.Account poster;
    private Accounts.Account taker;
    /**
     * Tokens issued once in setUp and reused for the server calls made as each user.
     */
    private String posterToken;
    private String takerToken;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        poster = driver.server.accounts.add("13700000011", "x");
        taker = driver.server.accounts.add("13700000012", "x");
        posterToken = driver.server.accounts.issueToken(poster);
        takerToken = driver.server.accounts.issueToken(taker);
    }

    @After
    public void tearDown() {
        // PayTask's result status is static and outlives each driver, so it is set to one fixed
        // value after every test.
        PayTask.setResultStatus("6001");
        driver.stop();
    }

    private OnlineRoutes.Service service(String id) {
        return driver.server.online.services.get(id);
    }

    /**
     * Starts the screen anew on each call, moves its ViewPager to the page and idles so the page's
     * list loads; the root view is returned for tapping.
     */
    private View tab(int page) {
        Activity screen = driver.start(AccountOnlineServiceActivity.class, null);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(page);
        AppDriver.idle();
        return screen.getWindow().getDecorView();
    }

    /** Touches the text: the click goes to the nearest view that handles clicks (a row, a button layout). */
    private static void confirm() {
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void postedListPaysAnUnpaidRequestAndTakesAnOpenOneOffSale() throws Exception {
        // open is paid and waits for a taker, while unpaid is created without payment, so the
        // posted list shows both states.
        String open = OnlineServiceDetailsActivityTest.postPaidRequest(driver, posterToken, poster, "空调不制冷");
        String unpaid = driver.call("/v1/User/CreatOnline", posterToken, "title", "仪表盘报警", "intro", "胎压灯亮",
                "payment", 20, "brand_id", 1, "module_id", 1, "dan_id", 1, "video", "",
                "img", Collections.singletonList("http://x/image/b.png")).getAsJsonObject("msg").get("OnlineId").getAsString();
        driver.as(poster);
        View mine = tab(1);
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("未付款")
                && driver.screen().contains("等待接单中")));

        AppDriver.tap(mine, "仪表盘报警");
        // Tapping the unpaid row starts the payment screen with the request id and amount; a
        // payment of 20 arrives as the string "20.0".
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(MethodOfPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("onlineId"));
        assertEquals("20.0", pay.getStringExtra("payment"));

        // Taking the open request off sale and confirming shows the refund-waiting text and leaves
        // the server's state at 5.
        AppDriver.tap(mine, "下架");
        confirm();
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("等待退款")));
        assertEquals(5, service(open).state());

        // Revoking the unpaid request sets the owner's deleted flag on the server and removes its
        // row from the list.
        AppDriver.tap(mine, "撤销");
        confirm();
        assertTrue(AppDriver.waitFor(() -> service(unpaid).ownerDeleted));
        assertTrue(AppDriver.waitFor(() -> !driver.screen().contains("仪表盘报警")));
    }

    /** From the app's start: Me, 我的服务, 我发布的; paying from the row. */
    @Test
    public void anUnpaidRequestPaidFromItsRowShowsAsPaid() throws Exception {
        // Created without payment, so its row offers payment.
        driver.call("/v1/User/CreatOnline", posterToken, "title", "仪表盘报警", "intro", "胎压灯亮", "payment", 20,
                "brand_id", 1, "module_id", 1, "dan_id", 1, "video", "", "img", Collections.singletonList("http://x/image/b.png"));
        driver.as(poster);
        driver.launch();
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();
        main.findViewById(R.id.ll_main_me).performClick();
        AppDriver.idle();
        main.findViewById(R.id.tv_me_service).performClick();
        Activity screen = driver.awaitNext();
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppDriver.idle();
        View mine = screen.getWindow().getDecorView();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("未付款")));

        AppDriver.tap(mine, "仪表盘报警");
        // Tapping the row starts payment, which payInTheCashier completes as the poster.
        OnlineServiceReleaseActivityTest.payInTheCashier(driver, poster, screen);
        assertTrue(driver.screen(), driver.screen().contains("支付成功,订单正在等待接受"));
        // Dismissing the success dialog returns to the list, which then shows the waiting state
        // and no longer the unpaid one.
        AppDriver.dialog().findViewById(R.id.tv_custom_dialog_single_ok).performClick();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("等待接单中")
                && !driver.screen().contains("未付款")));
    }

    @Test
    public void takenListOpensTheChatHistoryAndDeletesAStoppedOrder() throws Exception {
        String id = OnlineServiceDetailsActivityTest.postPaidRequest(driver, posterToken, poster, "变速箱顿挫");
        driver.call("/v1/User/SignUpOnline", takerToken, "online_id", id, "leaving_message", "懂变速箱");
        driver.call("/v2/User/Receipt", posterToken, "online_id", id, "id_v2", taker.uuid);
        // The poster stops the order after picking the taker, so the taker's list shows it as
        // stopped.
        driver.call("/v1/User/OnlineNo", posterToken, "online_id", id, "id", 1);
        driver.as(taker);
        View taken = tab(0);
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("变速箱顿挫")
                && driver.screen().contains("已终止")));

        AppDriver.tap(taken, "聊天记录");
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(OnlineServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat history intent carries a ChatIntentDataResult under "datas" with the order's
        // channel.
        assertEquals(service(id).channel, ((ChatIntentDataResult) chat.getSerializableExtra("datas")).getChannel());

        AppDriver.tap(taken, "删除");
        confirm();
        // Deleting from the taken list sets the taker's deleted flag on the service.
        assertTrue(AppDriver.waitFor(() -> service(id).takerDeleted));
    }
}

