/*
 * Robolectric tests drive the skill detail screen against a stub server through AppDriver,
 * checking both what the screen shows and what the server recorded. Each test logs in one account
 * first, then reaches the screen in one of two ways: from the app's launch and the home skill
 * list, or by starting it directly with a skill id. The helpers read the window's texts, read the
 * video player's URL by reflection, wait for the play button, and search the view tree. The tests
 * cover a free skill's free order and playback, buying a paid skill through the payment screen,
 * rating, collecting and sharing, comments and replies, a non-buyer's refused comment, and the Me
 * tab's bought and published lists with deletion.
 */
package com.jallenix.cloudmaster.activity.skill;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.dueeeke.videoplayer.player.VideoView;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.home.main.MainHomeFragment;
import com.jallenix.cloudmaster.home.tab.ThemedListFragment;
import com.jallenix.cloudmaster.skill.SkillCommentPresenter;
import com.jallenix.cloudmaster.view.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class SkillsToMarketDetailsActivityTest {
    private AppDriver driver;
    /**
     * The logged-in account; its uuid keys the stub server's payment, rating and collection
     * records checked below.
     */
    private Accounts.Account user;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Every test runs as this one account, so server-side checks look up this user's uuid.
        user = driver.loggedIn("13900000041");
    }

    @After
    public void tearDown() {
        // PayTask's result status is static, so setting it here after each test keeps a status set
        // by one test from reaching the next.
        PayTask.setResultStatus("6001");
        driver.stop();
    }

    public static boolean shows(Activity activity, String text) {
        // Searches the list's string form, so a match is a substring of any shown text: "免费" is
        // also found inside "免费获取".
        return AppDriver.texts(activity.getWindow().getDecorView()).toString().contains(text);
    }

    /** The URL the player was given, while it plays; null when it doesn't. */
    public static String playing(Activity details) {
        // Returns the player's URL only while it is playing; a URL set on a stopped player still
        // gives null.
        VideoView player = details.findViewById(R.id.video_player);
        try {
            // VideoView keeps the URL in a private field, so it is read by reflection.
            java.lang.reflect.Field url = VideoView.class.getDeclaredField("url");
            url.setAccessible(true);
            return player.isPlaying() ? (String) url.get(player) : null;
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so callers fail the test without
            // declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    static SkillsToMarketDetailsActivity open(AppDriver driver, String skillId) {
        // The screen reads the skill to show from the "skillId" extra.
        Intent intent = new Intent(app(), SkillsToMarketDetailsActivity.class).putExtra("skillId", skillId);
        SkillsToMarketDetailsActivity details = driver.start(SkillsToMarketDetailsActivity.class, intent);
        // Loaded means the title view exists and has text and "评论" is shown; on a timeout the
        // failure message is the driver's screen dump.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> details.findViewById(R.id.tv_skill_info_title) != null
                && shows(details, "评论")
                && ((android.widget.TextView) details.findViewById(R.id.tv_skill_info_title)).length() > 0));
        return details;
    }

    /** From the app's start: the home skill list, then the skill in that row. */
    private Activity fromTheStart(int row) {
        // The 2000 ms pass happens before the next started activity is taken; the cast fails the
        // test if that activity is not MainActivity.
        driver.launch();
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();
        MainHomeFragment home = AppDriver.fragment(main.getSupportFragmentManager(), MainHomeFragment.class);
        RecyclerView list = AppDriver.fragment(home.getChildFragmentManager(), ThemedListFragment.class).getView()
                .findViewById(R.id.rl_swipe_menu);
        // Rows come in the server's newest-first order, so a row index names a skill: row 1 is s2
        // and row 2 is s1.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        AppDriver.clickRow(list, row);
        return driver.awaitNext();
    }

    /** The play button over the cover, shown once the cover has loaded. */
    static void play(Activity details) {
        View button = details.findViewById(R.id.iv_skill_info_play);
        // The button only becomes visible once the cover has loaded, so clicking before this would
        // do nothing.
        assertTrue(AppDriver.waitFor(() -> button.getVisibility() == View.VISIBLE));
        button.performClick();
        // Runs the work the click posted, such as an order request or a dialog.
        AppDriver.idle();
    }

    /** The first visible text view whose text contains this. */
    private static View containing(View view, String text) {
        // An invisible view hides its whole subtree, so a visible child under a gone parent is not
        // found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return view;
        }
        // The search is depth-first in child order, so the first match in layout order wins; it
        // returns null when nothing matches.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = containing(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String token() {
        // The stored login token, or an empty string when none is stored; used to call the server
        // directly as this user.
        return app().getSharedPreferences("ACCOUNTFILENAME", 0).getString("TOKEN", "");
    }

    @Test
    public void fromTheStartAFreeSkillFromTheHomeListShowsItsDetailsAndPlaysAfterItsFreeOrder() {
        Activity details = fromTheStart(2); // newest first: s3, s2, then the free s1
        assertTrue(AppDriver.waitFor(() -> shows(details, "发动机异响排查")));
        // The failure message is the screen dump, to show what appeared instead.
        assertTrue(driver.screen(), shows(details, "老王") && shows(details, "免费") && shows(details, "免费获取"));

        play(details);
        // For a free skill, playback starts only after the free order goes through, and the server
        // must record that order as paid.
        assertTrue(AppDriver.waitFor(() -> "https://video.example/skills/s1.mp4".equals(playing(details))));
        assertTrue(driver.server.pay.paid(user.uuid, "skills_id", "s1"));
    }

    @Test
    public void aPaidSkillAsksToBuyOpensThePaymentScreenAndStaysClosedUnlessPaid() throws Exception {
        SkillsToMarketDetailsActivity details = (SkillsToMarketDetailsActivity) fromTheStart(1);
        // Row 1 is s2, a paid skill priced at 12.5.
        assertTrue(AppDriver.waitFor(() -> shows(details, "￥12.5")));
        play(details);
        // On an unbought paid skill, play opens a purchase dialog instead of the player.
        View dialog = AppDriver.dialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(dialog).contains("当前为收费视频,请购买后观看!"));
        AppDriver.click(dialog, "购买");
        Activity cashier = driver.follow();
        assertTrue(cashier instanceof MethodOfPaymentActivity);
        cashier.findViewById(R.id.rl_methon_payment_alipay).performClick();
        cashier.findViewById(R.id.tv_methon_payment_ok).performClick();
        // Waits until the order reaches the server before leaving the payment screen unpaid.
        assertTrue(AppDriver.waitFor(() -> driver.server.pay.lastOrder(user.uuid) != null));
        AppDriver.pass(500);
        cashier.findViewById(R.id.iv_actionbar_back).performClick();
        // Leaving the payment screen asks for confirmation in a dialog.
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        // Robolectric does not route results between activities, so the cashier's result is handed
        // to the detail screen by hand.
        shadowOf(details).receiveResult(cashier.getIntent(), shadowOf(cashier).getResultCode(),
                shadowOf(cashier).getResultIntent());
        AppDriver.pass(500);
        assertNull(playing(details));
        // The server also refuses the video to this user while the order is unpaid.
        assertEquals("请购买后观看", driver.call("/v1/user/GetSkillVideo", token(), "skill_id", "s2")
                .get("error").getAsString());

        // The wallet's notice of a payment opens it.
        assertTrue(driver.server.pay.walletPaid(driver.server.pay.lastOrder(user.uuid).orderId));
        // Delivers the result straight to the screen with the request and result codes shown and a
        // "state" extra of 1; the evaluate button appearing shows the screen now treats the skill
        // as bought.
        details.onActivityResult(1015, 1014, new Intent().putExtra("state", 1));
        assertTrue(AppDriver.waitFor(() -> details.findViewById(R.id.tv_skill_bottom_evaluate).isShown()));
        play(details);
        assertTrue(AppDriver.waitFor(() -> "https://video.example/skills/s2.mp4".equals(playing(details))));
    }

    @Test
    public void aBuyerRatesCollectsAndSharesTheSkill() {
        SkillsToMarketDetailsActivity details = open(driver, "s1");
        // On a free skill, the bottom bar's "免费获取" places the free order that makes this user a
        // buyer, which the rating and comment steps need.
        AppDriver.click(details.findViewById(R.id.bottom_layout), "免费获取");
        assertTrue(AppDriver.waitFor(() -> playing(details) != null));

        AppDriver.click(details.findViewById(R.id.bottom_layout), "评价");
        details.findViewById(R.id.tv_skill_info_evaluate_ok).performClick();
        // Submitting with no stars selected is refused with a toast and sends nothing.
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) details.findViewById(R.id.skill_info_evaluate_ratingBar)).setSelectedNumber(5);
        details.findViewById(R.id.tv_skill_info_evaluate_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        // Ratings are stored per skill, then per user.
        assertEquals(5, (int) driver.server.skills.ratings.get("s1").get(user.uuid));

        // Collect toggles: the first click adds one collected skill and selects the icon, and the
        // second click removes it again.
        details.findViewById(R.id.ll_skill_bottom_collect).performClick();
        assertTrue(AppDriver.waitFor(() -> driver.server.me.collected(user.uuid, "skill").size() == 1));
        assertTrue(AppDriver.waitFor(() -> details.findViewById(R.id.iv_skill_bottom_collect).isSelected()));
        details.findViewById(R.id.ll_skill_bottom_collect).performClick();
        assertTrue(AppDriver.waitFor(() -> driver.server.me.collected(user.uuid, "skill").size() == 0));

        details.findViewById(R.id.ll_skill_bottom_share).performClick();
        ((View) AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), "微信好友").getParent()).performClick();
        // The test environment has no WeChat installed, so sharing stops at this toast.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsAreReadPostedAndRepliedTo() {
        SkillsToMarketDetailsActivity details = open(driver, "s1");
        AppDriver.click(details.findViewById(R.id.bottom_layout), "免费获取");
        assertTrue(AppDriver.waitFor(() -> playing(details) != null));
        details.findViewById(R.id.ll_skill_bottom_comment).performClick();
        Activity comments = driver.follow();
        assertTrue(comments instanceof SkillsToMarketDetailsCommentActivity);
        // A buyer gets the comment input box.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.ll_skill_comment_input).getVisibility());

        comments.findViewById(R.id.tv_skill_comment_send).performClick();
        // An empty comment is refused locally, and nothing reaches the server.
        assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.et_skill_comment_input)).setText("很实用");
        comments.findViewById(R.id.tv_skill_comment_send).performClick();
        assertTrue(AppDriver.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, driver.server.skills.comments.size());
        RecyclerView list = comments.findViewById(R.id.swipe_skill_comment);
        assertEquals(1, list.getAdapter().getItemCount());

        // The list is measured and laid out so that its rows exist as views before a row's "回复"
        // text can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        AppDriver.click(list, "回复");
        Activity replies = driver.awaitNext();
        assertTrue(replies instanceof SkillsToMarketDetailsCommentReplyActivity);
        assertTrue(AppDriver.waitFor(() -> shows(replies, "很实用")));
        ((EditText) replies.findViewById(R.id.et_comment_reply_input)).setText("同意");
        replies.findViewById(R.id.tv_comment_reply_send).performClick();
        assertTrue(AppDriver.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, driver.server.skills.comments.size());
        // A reply is stored with a non-zero parent, while a top-level comment has parent 0.
        assertFalse(driver.server.skills.comments.get(1).get("parent").getAsInt() == 0);
    }

    @Test
    public void aUserWhoHasNotBoughtTheSkillHasNoCommentBoxAndTheServerRefusesTheirComment() {
        SkillsToMarketDetailsActivity details = open(driver, "s2");
        details.findViewById(R.id.ll_skill_bottom_comment).performClick();
        SkillsToMarketDetailsCommentActivity comments = (SkillsToMarketDetailsCommentActivity) driver.follow();
        // s2 is unbought by this user, so the input box is gone.
        assertEquals(View.GONE, comments.findViewById(R.id.ll_skill_comment_input).getVisibility());

        ((SkillCommentPresenter) comments.getListeners()[0]).publishComment("没买也想评论");
        assertTrue(AppDriver.waitFor(() -> "购买之后才能评论".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, driver.server.skills.comments.size());
    }

    @Test
    public void boughtAndPublishedSkillsAreInTheMeTabAndADeletedOneLeavesIt() throws Exception {
        SkillsToMarketDetailsActivity free = open(driver, "s1");
        play(free);
        // Playing s1 gives this user a bought skill through its free order.
        assertTrue(AppDriver.waitFor(() -> playing(free) != null)); // bought through its free order
        driver.server.skills.authors.put("s3", user.uuid);
        // Makes this user the author of s3 and lists it among their published skills.
        driver.server.me.publish(user.uuid, driver.server.skills.row("s3"));

        MainActivity main = driver.start(MainActivity.class, null);
        main.findViewById(R.id.ll_main_me).performClick();
        AppDriver.idle();
        // s3's title appears in the Me tab before any sub-tab is picked.
        assertTrue(AppDriver.waitFor(() -> shows(main, "#空调不制冷检修#")));
        AppDriver.click(main.getWindow().getDecorView(), "我购买的");
        assertTrue(AppDriver.waitFor(() -> shows(main, "#发动机异响排查#")));

        AppDriver.click(main.getWindow().getDecorView(), "我发布的");
        assertTrue(AppDriver.waitFor(() -> shows(main, "#空调不制冷检修#")));
        View own = containing(main.getWindow().getDecorView(), "#空调不制冷检修#");
        // The title's text view has no click listener, so the loop climbs to the nearest ancestor
        // that has one, the row.
        while (!own.hasOnClickListeners()) {
            own = (View) own.getParent();
        }
        own.performClick();
        // Keeps the intent started for a result, so the detail screen's result can be sent back to
        // main later.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity details = driver.follow();
        // As the author, the user sees "删除" in the bottom bar.
        assertTrue(AppDriver.waitFor(() -> shows(details, "删除")));
        AppDriver.click(details.findViewById(R.id.bottom_layout), "删除");
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        assertTrue(AppDriver.waitFor(details::isFinishing));
        // Deleting finishes the screen with result code 1021, removes the skill on the server and
        // empties this user's published list.
        assertEquals(1021, shadowOf(details).getResultCode());
        assertNull(driver.server.skills.row("s3"));
        assertEquals(0, driver.server.me.published.get(user.uuid).size());
        // Delivers the result by hand; the Me tab then drops the row.
        shadowOf(main).receiveResult(started, shadowOf(details).getResultCode(), null);
        assertTrue(AppDriver.waitFor(() -> !shows(main, "#空调不制冷检修#")));

        // Someone else's skill is not theirs to delete.
        assertEquals("只能删除自己发布的技能", driver.call("/v1/user/DelSkill", token(), "skill_id", "s2")
                .get("error").getAsString());
    }
}
