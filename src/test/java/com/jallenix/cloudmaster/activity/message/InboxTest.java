/*
 * These tests cover the message tab's comments inbox and its system notices. Each test first seeds
 * the stub server with a comment on a paid class, comments on a document, or twelve notices.
 * `inbox()` then launches the app as the owner, opens the message tab, waits until the items have
 * reached the local `CommentDao` or `NoticeDao`, and taps the matching row. Assertions cover three
 * places: the screen text, the local DAO counts, and the server's own records of replies. That way
 * a UI that shows a change without storing it is caught, and so is the reverse.
 */
package com.jallenix.cloudmaster.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsActivity;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.chat.db.CommentDao;
import com.jallenix.cloudmaster.chat.db.NoticeDao;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;

/** The comments inbox (reply, delete, clear, open the item) and the system notices (paging, clear). */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private AppDriver driver;
    private Accounts.Account owner;
    private Accounts.Account visitor;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        owner = driver.server.accounts.add("13700000001", "x");
        visitor = driver.server.accounts.add("13700000051", "x");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** From the start: the message tab, then its comments or notices row once the items arrived. */
    private Activity inbox(String row, java.util.function.BooleanSupplier arrived) {
        // The owner is made the acting account before launch, so the inbox belongs to the owner.
        driver.as(owner);
        driver.launch();
        // Two seconds let the launch screen run its course before `MainActivity` is awaited.
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();
        main.findViewById(R.id.ll_main_message).performClick();
        AppDriver.idle();
        // The current screen text is the failure message, so a timeout shows what was actually
        // displayed.
        assertTrue(driver.screen(), AppDriver.waitFor(arrived));
        AppDriver.tap(main.getWindow().getDecorView(), row);
        return driver.awaitNext();
    }

    private String commentOnDocument(String content) throws Exception {
        // Making the owner the author of document "d1" is what routes comments on it to the
        // owner's inbox.
        driver.server.documents.find("d1").getAsJsonObject("user_info").addProperty("id_v2", owner.uuid);
        String token = driver.server.accounts.issueToken(visitor);
        // The visitor buys the document first, and the comment call must then answer with state 1.
        driver.call("/v2/User/BuyDocument", token, "doc_id", "d1");
        assertEquals(1, driver.call("/v2/user/Comment", token, "document_id", "d1", "comments_id", "0",
                "content", content).get("state").getAsInt());
        return token;
    }

    /**
     * Laying the list out at 1080×1920 creates its view holders. Without a layout,
     * `findViewHolderForAdapterPosition` finds none.
     */
    private static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        AppDriver.idle();
        return list;
    }

    /**
     * This counts the owner's comments in the app's local store, not on the server.
     */
    private int comments() {
        return CommentDao.getInstance().countByUuid(owner.uuid);
    }

    @Test
    public void aCommentOnMyClassReachesMyInboxIsRepliedToAndItsRowOpensTheClass() throws Exception {
        // The visitor places and pays an order for course "c1" before commenting on one of its
        // lessons.
        driver.server.pay.walletPaid(driver.server.pay.place(visitor.uuid, driver.server.pay.goods.get("course_id:c1"), 2).orderId);
        JsonObject made = driver.call("/v1/user/Comment", driver.server.accounts.issueToken(visitor), "course_id", "c1",
                "lesson_id", "c1-1", "comments_id", 0, "content", "讲得透彻");
        // The full reply is the failure message, so a refused comment shows why.
        assertEquals(made.toString(), 1, made.get("state").getAsInt());
        Activity inbox = inbox("评论和回复", () -> comments() == 1);
        // The row must show both the comment text and the phrase saying it was on the owner's
        // course.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("讲得透彻")
                && driver.screen().contains("评论了你的课程")));
        // the lecturer's reply goes to the class's thread (which answers with the whole thread)
        list(inbox, R.id.swipe_content).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_message_comment_reply).performClick();
        AppDriver.idle();
        ((EditText) AppDriver.dialog().findViewById(R.id.et_message_comment_input)).setText("谢谢");
        AppDriver.dialog().findViewById(R.id.tv_message_comment_send).performClick();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("谢谢")));
        // The server's class thread must hold the reply, with the owner as its sender.
        assertTrue(driver.server.classes.comments.stream().anyMatch(c -> "谢谢".equals(c.get("Content").getAsString())
                && owner.uuid.equals(c.get("FormIdV2").getAsString())));
        // Tapping the row's info area opens the class that was commented on.
        list(inbox, R.id.swipe_content).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_message_comment_info).performClick();
        Activity opened = driver.awaitNext();
        assertEquals(CloudClassDetailsActivity.class, opened.getClass());
        assertEquals("c1", opened.getIntent().getStringExtra("classId"));
        // The class screen shows the title the stub server holds for "c1".
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("汽车电路入门")));
    }

    @Test
    public void replyingToACommentOnMyDocumentSendsItToItsAuthorAndShowsIt() throws Exception {
        commentOnDocument("讲得很清楚");
        Activity inbox = inbox("评论和回复", () -> comments() == 1);
        list(inbox, R.id.swipe_content).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_message_comment_reply).performClick();
        AppDriver.idle();
        EditText input = AppDriver.dialog().findViewById(R.id.et_message_comment_input);
        input.setText("谢谢支持");
        AppDriver.dialog().findViewById(R.id.tv_message_comment_send).performClick();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("谢谢支持")));
        // The reply is queued for the visitor, and `peek` reads the oldest queued item without
        // removing it.
        JsonObject reply = driver.server.messages.comments.get(visitor.uuid).peek();
        assertEquals("谢谢支持", reply.get("content").getAsString());
        // The local copy of the comment also records the reply text.
        assertEquals("谢谢支持", CommentDao.getInstance().queryPage(owner.uuid, 1, 0).get(0).getReply());
    }

    @Test
    public void aCommentIsDeletedAloneAndThenAllAreCleared() throws Exception {
        commentOnDocument("第一条");
        driver.call("/v2/user/Comment", driver.server.accounts.issueToken(visitor), "document_id", "d1",
                "comments_id", "0", "content", "第二条");
        Activity inbox = inbox("评论和回复", () -> comments() == 2);
        // Position 0 holds the newer comment "第二条", which is the one the long press deletes.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("第二条")));
        list(inbox, R.id.swipe_content).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppDriver.idle();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "删除");
        // The local count drops from 2 to 1.
        assertEquals(1, comments());
        assertFalse(driver.screen(), AppDriver.texts(inbox.getWindow().getDecorView()).contains("第二条"));
        assertTrue(driver.screen(), AppDriver.texts(inbox.getWindow().getDecorView()).contains("第一条"));

        // Clearing removes every remaining comment after a confirmation dialog.
        inbox.findViewById(R.id.tv_message_comment_clear).performClick();
        AppDriver.idle();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        assertEquals(0, comments());
        assertFalse(driver.screen(), AppDriver.texts(inbox.getWindow().getDecorView()).contains("第一条"));
    }

    @Test
    public void noticesComeTenAPageAndAreCleared() {
        for (int i = 1; i <= 12; i++) {
            driver.server.messages.notice(owner.uuid, "1", "通知" + i, "");
        }
        Activity notices = inbox("推送", () -> NoticeDao.getInstance().countByUuid(owner.uuid) == 12);
        RecyclerView list = list(notices, R.id.rl_swipe_menu);
        // The first page shows 10 of the 12 notices.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the last loaded row puts the list at its end before the pull.
        list.scrollToPosition(9);
        AppDriver.idle();
        PTRLayoutView refresh = notices.findViewById(R.id.refresh_view);
        long now = SystemClock.uptimeMillis();
        // The drag moves from y 800 up to y 300, 500 px, as a pull up to load more.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 800, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        // A bit over two seconds lets the pull's load finish.
        AppDriver.pass(2100);
        // The second page adds the remaining 2 notices, for 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getItemCount());

        notices.findViewById(R.id.tv_message_notice_clear).performClick();
        AppDriver.idle();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        // Clearing empties both the visible list and the owner's stored notices.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, NoticeDao.getInstance().countByUuid(owner.uuid));
    }
}
