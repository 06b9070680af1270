/*
 * Drives the online-service details screen under Robolectric against the stub server, seen by a
 * visitor, the poster and the chosen taker. Each test starts from a request that the poster
 * created and the wallet marked paid in setUp. Some tests first advance that request over the
 * stub's HTTP routes with taken(), so the screen loads the state under test. Assertions read both
 * the rendered text from driver.screen() and the stub's stored service, so each UI step is checked
 * to have reached the server.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.Accounts;
import stubserver.OnlineRoutes;
import stubserver.PayRoutes;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceDetailsActivityTest {
    private AppDriver driver;
    private Accounts.Account poster;
    private Accounts.Account taker;
    private String posterToken;
    private String takerToken;
    /**
     * Online request id returned by the stub on creation; details() and service() both key on it.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        poster = driver.server.accounts.add("13700000001", "x");
        taker = driver.server.accounts.add("13700000002", "x");
        posterToken = driver.server.accounts.issueToken(poster);
        takerToken = driver.server.accounts.issueToken(taker);
        // Two separate accounts let sign-up, picking and the duplicate refusal involve a poster
        // and a distinct taker. Their tokens let tests call routes directly, without the UI.
        id = postPaidRequest(driver, posterToken, poster, "刹车异响");
    }

    @After
    public void tearDown() {
        // Stops the driver and its stub server, so the next test starts with fresh accounts and
        // services.
        driver.stop();
    }

    /** A request the poster made and paid for (the wallet's notice), as the release screen and the cashier do. */
    static String postPaidRequest(AppDriver driver, String token, Accounts.Account poster, String title) throws Exception {
        // Creates the request through the same route the release screen calls, so the stored row
        // holds the fields the details screen reads. The reply nests the new id under
        // msg.OnlineId.
        JsonObject created = driver.call("/v1/User/CreatOnline", token, "title", title, "intro", "踩刹车有尖叫声",
                "payment", 50, "brand_id", 1, "module_id", 2, "dan_id", 1, "dan", "青铜", "vehicle", "大众",
                "video", "", "img", Collections.singletonList("http://cloudmaster.localhost/image/a.png"));
        String id = created.getAsJsonObject("msg").get("OnlineId").getAsString();
        // Orders the goods the stub registered under "online_id:" plus the id, then sends the
        // wallet notice for that order. This is the step the release test shows moving a request
        // from state 0 to 1.
        PayRoutes.Order order = driver.server.pay.place(poster.uuid, driver.server.pay.goods.get("online_id:" + id), 2);
        driver.server.pay.walletPaid(order.orderId);
        return id;
    }

    private OnlineRoutes.Service service() {
        return driver.server.online.services.get(id);
    }

    /**
     * Logs in as the user and opens the screen with the extras it reads. Here isMe is 0 for a
     * visitor, 1 for the poster and 2 for the taker. Waiting for the title means the load has
     * finished before any click.
     */
    private Activity details(Accounts.Account user, int isMe) {
        driver.as(user);
        Intent intent = new Intent(app(), OnlineServiceDetailsActivity.class).putExtra("onlineId", id).putExtra("isMe", isMe);
        Activity details = driver.start(OnlineServiceDetailsActivity.class, intent);
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("刹车异响")));
        return details;
    }

    /**
     * Puts the request into the taken state over HTTP, in the same order as the UI: the taker
     * signs up with a message, then the poster picks that taker by uuid.
     */
    private void taken() throws Exception {
        driver.call("/v1/User/SignUpOnline", takerToken, "online_id", id, "leaving_message", "十年经验");
        driver.call("/v2/User/Receipt", posterToken, "online_id", id, "id_v2", taker.uuid);
    }

    /**
     * Root view of the most recently shown dialog. It is read again for each step rather than
     * held, since different steps show different dialogs.
     */
    private static View dialogView() {
        return AppDriver.dialog().getWindow().getDecorView();
    }

    @Test
    public void visitorSignsUpOnceAndThePosterPicksThem() throws Exception {
        Activity visitor = details(taker, 0);
        AppDriver.click(visitor.getWindow().getDecorView(), "我要抢单");
        ((EditText) dialogView().findViewById(R.id.et_online_service_rob_input)).setText("十年经验");
        AppDriver.click(dialogView(), "提交");
        // The success marker becoming visible is the screen's reaction to the sign-up reply. The
        // stub then holds the message keyed by the taker's uuid.
        assertTrue(AppDriver.waitFor(() -> visitor.findViewById(R.id.tv_onlineService_info_robOk).isShown()));
        assertEquals("十年经验", service().signUps.get(taker.uuid));
        assertFalse(visitor.findViewById(R.id.tv_onlineService_info_mustRob).isShown());
        // A second sign-up sent straight to the route is refused with an error text, so the
        // once-only rule is checked on the server and not only by hiding the button.
        assertEquals("您已抢过此单", driver.call("/v1/User/SignUpOnline", takerToken, "online_id", id,
                "leaving_message", "再抢一次").get("error").getAsString());

        Activity mine = details(poster, 1);
        // The poster's view of the same request lists the sign-up count and the taker's name.
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("1人已抢单") && driver.screen().contains(taker.name)));
        AppDriver.click(mine.getWindow().getDecorView(), "选TA");
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("确认选定该服务人员吗？")));
        AppDriver.click(dialogView(), "确认");
        assertTrue(AppDriver.waitFor(() -> "选定成功".equals(ShadowToast.getTextOfLatestToast())));
        // Picking stores the taker and leaves the stub at state 2, the same point taken() reaches
        // directly for the other tests.
        assertEquals(taker.uuid, service().taker);
        assertEquals(2, service().state());
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("已接单")));
    }

    @Test
    public void takerStopsTheOrderOnlyWithAReason() throws Exception {
        taken();
        Activity order = details(taker, 2);
        assertTrue(AppDriver.waitFor(() -> order.findViewById(R.id.tv_onlineService_info_stop).isShown()));
        AppDriver.click(order.getWindow().getDecorView(), "终止服务");
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("其他原因")));
        // Submitting before any reason is chosen only shows a toast, and the dialog stays open for
        // the next clicks.
        AppDriver.click(dialogView(), "提交");
        assertEquals("请选择终止原因", ShadowToast.getTextOfLatestToast());
        AppDriver.click(dialogView(), "其他原因");
        AppDriver.click(dialogView(), "提交");
        // A follow-up dialog confirms the stop; only after it does the stub reach state 4.
        AppDriver.click(dialogView(), "确定");
        assertTrue(AppDriver.waitFor(() -> "服务已终止".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(4, service().state());
        assertTrue(driver.screen(), driver.screen().contains("已终止"));
    }

    @Test
    public void posterCompletesAndEvaluatesTheTaker() throws Exception {
        taken();
        Activity order = details(poster, 1);
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains(taker.name)));
        AppDriver.click(order.getWindow().getDecorView(), "服务完成");
        AppDriver.click(dialogView(), "确认");
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("匿名评价")));
        // Confirming completion sets state 3 and opens the anonymous evaluation dialog. The dialog
        // is held in evaluate because every later step happens inside it.
        assertEquals(3, service().state());
        View evaluate = dialogView();
        AppDriver.click(evaluate, "提交");
        assertEquals("请选择对服务者的满意度", ShadowToast.getTextOfLatestToast());
        AppDriver.click(evaluate, "好评");
        // Clicks the fifth child of each of the three rating bars. With these clicks the taker's
        // score records a fraction of 5.
        for (int bar : new int[]{R.id.rb_onlineService_info_evaluate_fraction, R.id.rb_onlineService_info_evaluate_attitude,
                R.id.rb_onlineService_info_evaluate_level}) {
            ((android.view.ViewGroup) evaluate.findViewById(bar)).getChildAt(4).performClick();
        }
        ((EditText) evaluate.findViewById(R.id.et_online_service_rob_input)).setText("很快解决了");
        AppDriver.click(evaluate, "提交");
        // Submission is asynchronous, so the test polls the evaluated flag before reading the
        // taker's tallies: one order, one good rating, fraction 5.
        assertTrue(AppDriver.waitFor(() -> service().evaluated));
        OnlineRoutes.Score score = driver.server.online.scores.get(taker.uuid);
        assertEquals(1, score.orders);
        assertEquals(1, score.good);
        assertEquals(5, score.fraction);
        assertTrue(AppDriver.waitFor(() -> !order.findViewById(R.id.tv_onlineService_info_evaluate).isShown()));
        assertTrue(driver.screen(), driver.screen().contains("已完成"));
    }

    @Test
    public void posterComplainsAboutATakenOrder() throws Exception {
        taken();
        Activity order = details(poster, 1);
        AppDriver.click(order.getWindow().getDecorView(), "投诉");
        // Picking a complaint reason sets state 7 and stores a complaint text that differs from
        // the button's label.
        AppDriver.click(dialogView(), "时间过长");
        AppDriver.click(dialogView(), "提交");
        assertTrue(AppDriver.waitFor(() -> service().state() == 7));
        assertEquals("服务者长时间无响应", service().complaint);
    }

    @Test
    public void networkFailureShowsTheNetworkError() {
        // With the stub stopped, loading the details fails and the app's network error string
        // appears as a toast. No title wait is done because nothing loads.
        driver.server.stop();
        driver.as(taker);
        driver.start(OnlineServiceDetailsActivity.class,
                new Intent(app(), OnlineServiceDetailsActivity.class).putExtra("onlineId", id).putExtra("isMe", 1));
        assertTrue(AppDriver.waitFor(() -> app().getString(R.string.network_request_error)
                .equals(ShadowToast.getTextOfLatestToast())));
    }
}
