/*
 * Drives the app as the taker against the server objects in driver.server and checks the main
 * screen's message tab. setUp creates two accounts and, through openOrder, a paid request that the
 * poster posts and the taker is picked for; every test uses that request's chat channel. Each test
 * opens the tab with messageTab. It then makes the poster act through the server by sending,
 * noticing or commenting. Finally it waits until the screen or the local Dao counts show the
 * result. openOrder is static, so it works with any driver and accounts.
 */
package com.jallenix.cloudmaster.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.chat.db.ChatDao;
import com.jallenix.cloudmaster.chat.db.CommentDao;
import com.jallenix.cloudmaster.chat.db.NoticeDao;
import com.jallenix.cloudmaster.tools.network.ChatLongConnection;
import com.jallenix.cloudmaster.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.function.Predicate;

import stubserver.Accounts;
import stubserver.MessageRoutes;

/** The main screen's message tab: conversations, their chat, and the unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    /**
     * A new driver for each test, stopped in tearDown so no test sees another's app or server
     * state.
     */
    private AppDriver driver;
    private Accounts.Account poster;
    private Accounts.Account taker;
    private String channel;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        poster = driver.server.accounts.add("13700000041", "x");
        taker = driver.server.accounts.add("13700000042", "x");
        // The channel of the poster-taker chat, read from the server's service row once the taker
        // is picked.
        channel = openOrder(driver, poster, taker);
    }

    /** A paid request of the poster's whose taker is picked: the channel of the two users' chat. */
    static String openOrder(AppDriver driver, Accounts.Account poster, Accounts.Account taker) throws Exception {
        String posterToken = driver.server.accounts.issueToken(poster);
        // Creates the request as the poster; the new request's id is read from msg.OnlineId of the
        // reply.
        String id = driver.call("/v1/User/CreatOnline", posterToken, "title", "刹车跑偏", "intro", "向左跑偏",
                "payment", 30, "brand_id", 1, "module_id", 1, "dan_id", 1, "video", "",
                "img", Collections.singletonList("http://x/image/c.png")).getAsJsonObject("msg").get("OnlineId").getAsString();
        // Places an order for the request's goods entry, keyed "online_id:" plus the id, and marks
        // that order paid from the wallet, so the request is paid before the taker signs up.
        driver.server.pay.walletPaid(driver.server.pay.place(poster.uuid, driver.server.pay.goods.get("online_id:" + id), 2).orderId);
        driver.call("/v1/User/SignUpOnline", driver.server.accounts.issueToken(taker), "online_id", id, "leaving_message", "我来");
        // The poster picks the taker by uuid, which completes the order whose channel is returned
        // below.
        driver.call("/v2/User/Receipt", posterToken, "online_id", id, "id_v2", taker.uuid);
        return driver.server.online.services.get(id).channel;
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Logs in as the taker, launches the app, lets 2000 ms pass, and waits for the main screen. It
     * then clicks the message entry and idles so the tab's list is laid out before any check.
     */
    private MainActivity messageTab() {
        driver.as(taker);
        driver.launch();
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();
        main.findViewById(R.id.ll_main_message).performClick();
        AppDriver.idle();
        return main;
    }

    @Test
    public void aNewMessageShowsInTheConversationListAndOpensTheChatBothWays() {
        MainActivity main = messageTab();
        MessageRoutes messages = driver.server.messages;
        // sentAt is taken before the send and now after it, so a minute boundary between the two
        // still matches one of them, e.g. 09:59 before and 10:00 after.
        String sentAt = new SimpleDateFormat("HH:mm").format(new Date());
        messages.send(poster.uuid, channel, 0, "师傅在吗", "");
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("师傅在吗")
                && driver.screen().contains("刹车跑偏")));
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // The row and the chat show the message's time of today.
        Predicate<Activity> showsItsTime = screen -> AppDriver.texts(screen.getWindow().getDecorView()).contains(sentAt)
                || AppDriver.texts(screen.getWindow().getDecorView()).contains(now);
        assertTrue(driver.screen(), showsItsTime.test(main));
        // A view whose text is "1" is the unread badge for the single message in the row.
        View unread = AppDriver.find(main.getWindow().getDecorView(), "1");
        assertTrue(driver.screen(), unread != null);

        AppDriver.tap(main.getWindow().getDecorView(), "师傅在吗");
        Activity chat = driver.awaitNext();
        assertEquals(MyMessageChatActivity.class, chat.getClass());
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("师傅在吗")));
        assertTrue(driver.screen(), showsItsTime.test(chat));
        // Opening the chat leaves the stored count for this channel and the taker at zero.
        assertEquals(0, ChatDao.getInstance().getMessage(channel, taker.uuid).getCount());

        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("在的,车型?");
        chat.findViewById(R.id.tv_btn_send).performClick();
        // The reply reaches the server as its second message, sent from the taker's uuid.
        assertTrue(AppDriver.waitFor(() -> messages.messages.size() == 2));
        assertEquals(taker.uuid, messages.messages.get(1).get("from_id_v2").getAsString());
        // A later message from the poster appears while the chat is open, so receiving continues
        // after sending.
        messages.send(poster.uuid, channel, 0, "朗逸2015", "");
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("朗逸2015")));
    }

    @Test
    public void aRevokedLoginStopsTheChatsPollAndTheChatStaysOpen() throws Exception {
        MainActivity main = messageTab();
        driver.server.messages.send(poster.uuid, channel, 0, "师傅在吗", "");
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("师傅在吗")));
        AppDriver.tap(main.getWindow().getDecorView(), "师傅在吗");
        Activity chat = driver.awaitNext();
        // ChatLongConnection's private running flag is read by reflection on the object
        // AppContext.getDataManager returns; the test expects it true while the chat polls.
        Field running = ChatLongConnection.class.getDeclaredField("running");
        running.setAccessible(true);
        assertTrue(running.getBoolean(AppContext.getDataManager()));
        // Clearing every issued token makes the server refuse the taker's token. The test then
        // waits for the poll to stop and checks that the chat activity didn't finish because of
        // it.
        driver.server.accounts.tokens.clear();
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return !running.getBoolean(AppContext.getDataManager());
            } catch (IllegalAccessException e) {
                // The lambda can't throw the checked exception, so it becomes a test failure.
                throw new AssertionError(e);
            }
        }));
        assertFalse(chat.isFinishing());
    }

    @Test
    public void noticesAndACommentOnMyDocumentArriveInTheirInboxesWithUnreadCounts() throws Exception {
        MainActivity main = messageTab();
        driver.server.messages.notice(taker.uuid, "1", "系统维护通知", "");
        // The poster comments on a document of the taker's.
        JsonObject document = driver.server.documents.find("d1");
        // Making the taker the owner of document d1 is what sends the poster's comment to the
        // taker's comments inbox.
        document.getAsJsonObject("user_info").addProperty("id_v2", taker.uuid);
        String posterToken = driver.server.accounts.issueToken(poster);
        // The poster buys the document before commenting; the test takes state 1 in the comment
        // reply as success.
        driver.call("/v2/User/BuyDocument", posterToken, "doc_id", "d1");
        assertEquals(1, driver.call("/v2/user/Comment", posterToken, "document_id", "d1", "comments_id", "0",
                "content", "讲得很清楚").get("state").getAsInt());
        // Two notices: being picked for the order (setUp) and this one.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> NoticeDao.getInstance().countUnread(taker.uuid) == 2
                && CommentDao.getInstance().countUnread(taker.uuid) == 1));
        // The notices badge reads 2 and the comments badge reads 1.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> AppDriver.find(main.getWindow().getDecorView(), "2") != null
                && AppDriver.find(main.getWindow().getDecorView(), "1") != null));

        AppDriver.tap(main.getWindow().getDecorView(), "推送");
        Activity notices = driver.awaitNext();
        assertEquals(PushNoticeMessageActivity.class, notices.getClass());
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("系统维护通知")
                && driver.screen().contains("您已被选为服务者: 刹车跑偏")));
        // Opening the notices screen sets the taker's unread notice count to zero.
        assertEquals(0, NoticeDao.getInstance().countUnread(taker.uuid));

        // Sets the driver's current activity back to the main screen before tapping there again.
        driver.current = main;
        AppDriver.tap(main.getWindow().getDecorView(), "评论和回复");
        driver.awaitNext();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("讲得很清楚")));
        // Opening the comments screen likewise clears the unread comment count.
        assertEquals(0, CommentDao.getInstance().countUnread(taker.uuid));
    }

    @Test
    public void aCommentOnMySkillReachesMyCommentsInbox() throws Exception {
        // Makes the taker the owner of skill s1. The comment is made before the app starts, so it
        // has to arrive once the tab loads rather than while the tab is open.
        driver.server.skills.row("s1").getAsJsonObject("user_info").addProperty("id_v2", taker.uuid);
        // Places an order for s1's goods entry as the poster before commenting; no wallet payment
        // follows here.
        driver.server.pay.place(poster.uuid, driver.server.pay.goods.get("skills_id:s1"), 2);
        JsonObject made = driver.call("/v1/user/Comment", driver.server.accounts.issueToken(poster), "skill_id", "s1",
                "comments_id", 0, "content", "这个方法管用");
        assertEquals(made.toString(), 1, made.get("state").getAsInt());
        MainActivity main = messageTab();
        assertTrue(AppDriver.waitFor(() -> CommentDao.getInstance().countUnread(taker.uuid) == 1));
        AppDriver.tap(main.getWindow().getDecorView(), "评论和回复");
        driver.awaitNext();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("这个方法管用")));
    }
}
