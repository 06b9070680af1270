/*
 * Drives the class-details screen under Robolectric against the server held by an AppDriver,
 * covering enrolment, lesson playback, payment, rating, collecting, sharing, comments and the
 * my-classes lists. setUp gives each test a fresh driver logged in as one user, and tearDown stops
 * it. The private helpers open a class by id, switch the view pager to a tab and return its
 * fragment, tap a lesson row, enrol and post a comment, and the tests chain them. Each test checks
 * both what the screen shows (texts, toasts, the playing URL) and what the server recorded
 * (payments, ratings, collections, comments), polling with AppDriver.waitFor for results the app
 * loads later.
 */
package com.jallenix.cloudmaster.activity.cloudClass;

import static com.jallenix.cloudmaster.AppDriver.app;
import static com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivityTest.playing;
import static com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.me.AccountCloudClassActivity;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.classdetails.ClassDetailsListFragment;
import com.jallenix.cloudmaster.classdetails.ClassLessonFragment;
import com.jallenix.cloudmaster.fragment.ReleaseFragment;
import com.jallenix.cloudmaster.fragment.StudyFragment;
import com.jallenix.cloudmaster.home.main.MainHomeFragment;
import com.jallenix.cloudmaster.home.tab.ClassListFragment;
import com.jallenix.cloudmaster.view.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class CloudClassDetailsActivityTest {
    private AppDriver driver;
    /**
     * The account logged in by setUp; its uuid is the key for the server-side checks on payments,
     * ratings and collections.
     */
    private Accounts.Account user;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        user = driver.loggedIn("13900000031");
    }

    @After
    public void tearDown() {
        // PayTask's result status is set through a static method, so it is put back to "6001"
        // after every test before the driver stops, and a status left by one test never reaches
        // the next.
        PayTask.setResultStatus("6001");
        driver.stop();
    }

    /**
     * The class id goes in the "classId" extra. The method returns only once the screen shows the
     * enrolled-count text "人已报名", which appears after the details have loaded. On timeout the
     * failure message is the driver's screen dump.
     */
    private CloudClassDetailsActivity open(String classId) {
        Intent intent = new Intent(app(), CloudClassDetailsActivity.class);
        intent.putExtra("classId", classId);
        CloudClassDetailsActivity details = driver.start(CloudClassDetailsActivity.class, intent);
        assertTrue(driver.screen(), AppDriver.waitFor(() -> shows(details, "人已报名")));
        return details;
    }

    /**
     * Selecting the page and then idling lets the pager create that page's fragment before it is
     * looked up by type. The positions used are 0 for lessons, 1 for the introduction and 2 for
     * comments.
     */
    private static <T extends Fragment> T tab(Activity details, int position, Class<T> type) {
        ((ViewPager) details.findViewById(R.id.view_pager)).setCurrentItem(position);
        AppDriver.idle();
        return AppDriver.fragment(((CloudClassDetailsActivity) details).getSupportFragmentManager(), type);
    }

    private static void tapLesson(Activity details, int position) {
        // It switches to the lesson tab first, so it works whichever tab is showing.
        RecyclerView lessons = tab(details, 0, ClassLessonFragment.class).getView().findViewById(R.id.rl_swipe_menu);
        AppDriver.clickRow(lessons, position);
    }

    private static void enrol(Activity details) {
        // The bottom bar's "立即报名" text is clicked. The wait ends when "去评价" shows, which the tests
        // treat as the enrolled state.
        AppDriver.click(details.findViewById(R.id.class_bottom_layout), "立即报名");
        assertTrue(AppDriver.waitFor(() -> shows(details, "去评价")));
    }

    private static void comment(Activity details, String text) {
        tab(details, 2, ClassDetailsListFragment.class);
        EditText input = details.findViewById(R.id.et_class_details_bottom_input);
        // The input gets a touch-down, as a user's tap would, before any text is typed.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.setText(text);
        details.findViewById(R.id.tv_class_details_bottom_send).performClick();
        // Idling runs the send's queued work, but callers still wait on the server's comment count
        // for the result.
        AppDriver.idle();
    }

    @Test
    public void fromTheStartAFreeClassFromTheHomeListIsEnrolledAndItsLessonPlays() throws Exception {
        driver.launch();
        // Two seconds of clock time let the splash move on, so awaitNext returns the main screen.
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();
        main.findViewById(R.id.ll_main_home_classRoom).performClick();
        AppDriver.idle();
        MainHomeFragment home = AppDriver.fragment(main.getSupportFragmentManager(), MainHomeFragment.class);
        RecyclerView list = AppDriver.fragment(home.getChildFragmentManager(), ClassListFragment.class).getView()
                .findViewById(R.id.rl_swipe_menu);
        // The seed data holds exactly two classes, so the list is ready when its count reaches 2.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        AppDriver.clickRow(list, 1); // newest first: c2, then the free c1
        Activity details = driver.awaitNext();
        assertTrue(AppDriver.waitFor(() -> shows(details, "汽车电路入门")));

        enrol(details);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // Enrolling in the free class still leaves a payment record for this user, keyed by
        // "course_id" "c1".
        assertTrue(driver.server.pay.paid(user.uuid, "course_id", "c1"));
        // Enrolling plays the first lesson; a tap plays another.
        assertTrue(AppDriver.waitFor(() -> "https://video.example/classes/c1-1.mp4".equals(playing(details))));
        // Row 1 is the second lesson, so the URL changes from c1-1 to c1-2.
        tapLesson(details, 1);
        assertTrue(AppDriver.waitFor(() -> "https://video.example/classes/c1-2.mp4".equals(playing(details))));
    }

    @Test
    public void detailsShowTitlePriceCountsLessonsIntroductionAndLecturer() {
        CloudClassDetailsActivity details = open("c1");
        // Every text under the window is gathered into one string, so the title, the "免费" price,
        // the count "120人已报名", both tab titles and "评论(0)" can be checked in one pass.
        String shown = AppDriver.texts(details.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("汽车电路入门") && shown.contains("免费") && shown.contains("120人已报名")
                && shown.contains("课程") && shown.contains("详情") && shown.contains("评论(0)"));
        RecyclerView lessons = tab(details, 0, ClassLessonFragment.class).getView().findViewById(R.id.rl_swipe_menu);
        // The list has to be measured and laid out at 1080x1920 before it binds any rows; without
        // this the lesson title is not among the texts.
        lessons.measure(0, 0);
        lessons.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(lessons).toString(), AppDriver.texts(lessons).toString().contains("第1课 电路图符号"));

        tab(details, 1, com.jallenix.cloudmaster.classdetails.ClassIntroFragment.class);
        // The introduction loads after its tab is selected, so the lecturer text is awaited rather
        // than read at once.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> shows(details, "十年汽车电路教学")));
        assertTrue(shows(details, "看懂电路图") && shows(details, "陈老师"));
    }

    @Test
    public void aLessonOfAClassNotEnrolledInIsRefused() throws Exception {
        CloudClassDetailsActivity details = open("c1");
        tapLesson(details, 0);
        assertEquals("报名之后才能观看", ShadowToast.getTextOfLatestToast());
        // Half a second passes so that any delayed start of playback would show; none does.
        AppDriver.pass(500);
        assertNull(playing(details));
        // The server refuses it too: the video is the enrolled users'.
        String token = app().getSharedPreferences("ACCOUNTFILENAME", 0).getString("TOKEN", "");
        assertEquals("报名之后才能观看", driver.call("/v1/user/GetVideoUrl", token, "lesson_id", "c1-1")
                .get("error").getAsString());
    }

    @Test
    public void aPaidClassOpensThePaymentScreenAndStaysClosedUnlessPaid() {
        CloudClassDetailsActivity details = open("c2");
        // c2 is the paid class, priced at ￥99.0.
        assertTrue(shows(details, "￥99.0"));
        AppDriver.click(details.findViewById(R.id.class_bottom_layout), "立即报名");
        Activity cashier = driver.follow();
        assertTrue(cashier instanceof MethodOfPaymentActivity);
        cashier.findViewById(R.id.rl_methon_payment_alipay).performClick();
        cashier.findViewById(R.id.tv_methon_payment_ok).performClick();
        // Choosing Alipay and confirming sends an order to the server; the test waits for it
        // there.
        assertTrue(AppDriver.waitFor(() -> driver.server.pay.lastOrder(user.uuid) != null));
        AppDriver.pass(500);
        cashier.findViewById(R.id.iv_actionbar_back).performClick();
        // Backing out of the payment screen asks for confirmation, and "确定" leaves it unpaid.
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        // The payment screen's result is handed to the details screen by hand, using the code and
        // intent the payment screen set.
        shadowOf(details).receiveResult(cashier.getIntent(),
                shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        AppDriver.pass(500);
        // Without a payment the button still reads "立即报名", and a lesson tap is still refused.
        assertTrue(shows(details, "立即报名"));
        tapLesson(details, 0);
        assertEquals("报名之后才能观看", ShadowToast.getTextOfLatestToast());

        // The wallet's notice of a payment opens it.
        assertTrue(driver.server.pay.walletPaid(driver.server.pay.lastOrder(user.uuid).orderId));
        Intent paid = new Intent().putExtra("state", 1);
        // The result is delivered by calling onActivityResult directly, with an intent whose
        // "state" extra is 1. Once the wallet has marked the order paid, the screen turns to the
        // enrolled state.
        details.onActivityResult(1015, 1014, paid);
        assertTrue(AppDriver.waitFor(() -> shows(details, "去评价")));
        tapLesson(details, 0);
        assertTrue(AppDriver.waitFor(() -> "https://video.example/classes/c2-1.mp4".equals(playing(details))));
    }

    @Test
    public void anEnrolledUserRatesCollectsAndSharesTheClass() {
        CloudClassDetailsActivity details = open("c1");
        enrol(details);
        AppDriver.click(details.findViewById(R.id.class_bottom_layout), "去评价");
        android.view.View rating = AppDriver.dialog().getWindow().getDecorView();
        AppDriver.click(rating, "提交");
        // Submitting with no star chosen is refused with "请选择星级".
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.cloudClass_info_evaluate_ratingBar)).setSelectedNumber(4);
        AppDriver.click(rating, "提交");
        assertTrue(AppDriver.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server keeps ratings per class and then per user uuid; the boxed value is cast to
        // int for assertEquals.
        assertEquals(4, (int) driver.server.classes.ratings.get("c1").get(user.uuid));

        details.findViewById(R.id.ll_class_details_bottom_collect).performClick();
        // The first tap on collect adds one "course" collection and selects the icon; the second
        // tap removes it again.
        assertTrue(AppDriver.waitFor(() -> driver.server.me.collected(user.uuid, "course").size() == 1));
        assertTrue(AppDriver.waitFor(() -> details.findViewById(R.id.iv_class_details_bottom_collect).isSelected()));
        details.findViewById(R.id.ll_class_details_bottom_collect).performClick();
        assertTrue(AppDriver.waitFor(() -> driver.server.me.collected(user.uuid, "course").size() == 0));

        details.findViewById(R.id.ll_class_details_bottom_share).performClick();
        ((android.view.View) AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), "微信好友").getParent())
                .performClick();
        // No WeChat app is present under Robolectric, so sharing ends in the "请先安装微信应用" toast.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsAreReadPostedAndRepliedTo() {
        CloudClassDetailsActivity details = open("c1");
        enrol(details);
        comment(details, "讲得清楚");
        // The server keeps the comments of all classes in one collection, so its size counts both
        // comments and replies.
        assertTrue(AppDriver.waitFor(() -> driver.server.classes.comments.size() == 1));
        RecyclerView list = tab(details, 2, ClassDetailsListFragment.class).getView().findViewById(R.id.rl_swipe_menu);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1));

        list.measure(0, 0);
        // The rows are laid out so that the row's "回复" button exists and can be clicked.
        list.layout(0, 0, 1080, 1920);
        AppDriver.click(list, "回复");
        Activity reply = driver.awaitNext();
        assertTrue(reply instanceof CloudClassDetailsCommentReplyActivity);
        assertTrue(shows(reply, "讲得清楚"));
        assertTrue(reply.findViewById(R.id.et_document_comment_reply_input).isShown());
        ((EditText) reply.findViewById(R.id.et_document_comment_reply_input)).setText("谢谢");
        reply.findViewById(R.id.tv_document_comment_reply_send).performClick();
        // The reply is stored with the comments, which brings the count to 2, while the reply
        // screen lists just the one reply.
        assertTrue(AppDriver.waitFor(() -> driver.server.classes.comments.size() == 2));
        RecyclerView replies = reply.findViewById(R.id.swipe_document_comment_reply);
        assertTrue(AppDriver.waitFor(() -> replies.getAdapter().getItemCount() == 1));

        // Someone not enrolled reads the thread with no reply box.
        driver.loggedIn("13900000032");
        CloudClassDetailsActivity other = open("c1");
        RecyclerView otherList = tab(other, 2, ClassDetailsListFragment.class).getView().findViewById(R.id.rl_swipe_menu);
        assertTrue(AppDriver.waitFor(() -> otherList.getAdapter().getItemCount() == 1));
        otherList.measure(0, 0);
        otherList.layout(0, 0, 1080, 1920);
        // The "1条回复" text on the comment row opens the thread, read-only for this user.
        AppDriver.click(otherList, "1条回复");
        Activity readOnly = driver.awaitNext();
        assertFalse(readOnly.findViewById(R.id.et_document_comment_reply_input).isShown());
        assertFalse(readOnly.findViewById(R.id.tv_document_comment_reply_send).isShown());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        CloudClassDetailsActivity details = open("c1");
        enrol(details);
        comment(details, "");
        // Half a second passes so that a wrongly sent comment would reach the server; none does.
        AppDriver.pass(500);
        assertEquals(0, driver.server.classes.comments.size());
    }

    @Test
    public void myClassesListTheClassesILearnAndTheClassesIPublished() {
        enrol(open("c1"));
        // The my-classes screen opens on its study page, which lists the class just enrolled in.
        AccountCloudClassActivity mine = driver.start(AccountCloudClassActivity.class, null);
        RecyclerView learned = AppDriver.fragment(mine.getSupportFragmentManager(), StudyFragment.class).getView()
                .findViewById(R.id.rl_swipe_menu);
        assertTrue(AppDriver.waitFor(() -> learned.getAdapter().getItemCount() == 1));
        learned.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(learned).toString(), AppDriver.texts(learned).contains("汽车电路入门"));

        driver.loggedIn("13700000002"); // the lecturer of c2
        // The lecturer opening their own class sees "无需报名" instead of an enrol button.
        assertTrue(shows(open("c2"), "无需报名"));
        mine = driver.start(AccountCloudClassActivity.class, null);
        ((ViewPager) mine.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppDriver.idle();
        RecyclerView published = AppDriver.fragment(mine.getSupportFragmentManager(), ReleaseFragment.class).getView()
                .findViewById(R.id.rl_swipe_menu);
        assertTrue(AppDriver.waitFor(() -> published.getAdapter().getItemCount() == 1));
        published.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(published).toString(), AppDriver.texts(published).contains("新能源汽车高压安全"));
    }
}
