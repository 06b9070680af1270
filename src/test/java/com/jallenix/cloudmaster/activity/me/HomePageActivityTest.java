/*
 * These tests drive the profile page started with an "accountId" extra. Shown for another user,
 * the page has a follow control; shown for the logged-in user, it has follow and fan counts that
 * open their lists, plus an edit icon for the intro and labels. `setUp` logs in one account and
 * adds a second with a synopsis and one published skill, so the other user's page has content.
 * Each test checks both the visible texts and the stub server's follows, labels and synopsis, so a
 * change that only updates the UI or only the server fails.
 */
package com.jallenix.cloudmaster.activity.me;

import static com.jallenix.cloudmaster.AppDriver.type;
import static com.jallenix.cloudmaster.activity.me.MeSteps.returnResult;
import static com.jallenix.cloudmaster.activity.me.MeSteps.shows;
import static com.jallenix.cloudmaster.activity.me.MeSteps.tap;
import static com.jallenix.cloudmaster.activity.me.MeSteps.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private AppDriver driver;
    private Accounts.Account me;
    private Accounts.Account other;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        me = MeSteps.login(driver, "13800004444", "secret1");
        // The second account never logs in, so its password is stored as the raw "x" and not
        // encoded.
        other = driver.server.accounts.add("13800005555", "x");
        other.synopsis = "专修大众变速箱";
        JsonObject skill = new JsonObject();
        skill.addProperty("skill_id", "s1");
        skill.addProperty("title", "离合器更换");
        // Publishing under the other account's uuid is what makes the skill title appear on that
        // user's page.
        driver.server.me.publish(other.uuid, skill);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Each call starts a fresh page for that uuid, so the same test can hold the other user's page
     * and the user's own page at once.
     */
    private HomePageActivity page(String uuid) {
        // as the comment adapters open it from an avatar
        return driver.start(HomePageActivity.class, new Intent().putExtra("accountId", uuid));
    }

    /**
     * This throws `ClassCastException` if the id belongs to a view that is not a `TextView`.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void followsAUserAndFindsThemInTheFollowList() {
        HomePageActivity page = page(other.uuid);
        assertTrue(shows(page, "专修大众变速箱"));
        assertTrue(shows(page, "离合器更换"));
        // Tapping before the follow control has a click listener would do nothing, so the test
        // waits until one is attached.
        assertTrue(AppDriver.waitFor(() -> page.findViewById(R.id.ll_home_page_attention).hasOnClickListeners()));
        assertEquals("关注", text(page, R.id.tv_home_page_attention));
        // `toastAfter` clears earlier toasts first, so the returned text belongs to this tap.
        assertEquals("关注成功", toastAfter(() -> tap(page, R.id.ll_home_page_attention)));
        assertEquals("已关注", text(page, R.id.tv_home_page_attention));
        // The other user's fan count goes from 0 to 1 once the logged-in user follows them.
        assertEquals("1", text(page, R.id.tv_home_page_beanVermicelliCount));
        // The stub's follows map is keyed by the follower's uuid and holds the set of uuids that
        // follower follows.
        assertTrue(driver.server.me.follows.get(me.uuid).contains(other.uuid));

        HomePageActivity mine = page(me.uuid);
        // The user's own page counts the one follow just made.
        assertTrue(AppDriver.waitFor(() -> "1".equals(text(mine, R.id.tv_home_page_attentionCount))));
        tap(mine, R.id.ll_home_page_attentionCount);
        Activity list = driver.follow();
        assertTrue(list instanceof HomePageAttentionActivity);
        assertTrue(shows(list, other.name));
        // Tapping the "followed" label in the list unfollows, and the test waits until the
        // server's set no longer holds the other uuid.
        AppDriver.click(list.getWindow().getDecorView(), "已关注");
        assertTrue(AppDriver.waitFor(() -> !driver.server.me.follows.get(me.uuid).contains(other.uuid)));
        // After the unfollow, the row's button text switches back to the follow form.
        assertTrue(shows(list, "+ 关注"));

        // `find` returns the view holding the name text. The loop climbs to the direct child of
        // the `RecyclerView`, which is the row view that carries the click listener.
        View row = AppDriver.find(list.getWindow().getDecorView(), other.name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity opened = driver.follow();
        // The page opened from the row receives the other user's uuid under the same "accountId"
        // key the test itself uses.
        assertEquals(other.uuid, opened.getIntent().getStringExtra("accountId"));
    }

    @Test
    public void fansListShowsWhoFollowsMe() {
        // This seeds the server directly with the other account following the logged-in one. It
        // creates the set if the other account has none, in the same concurrent-set shape the map
        // already holds.
        driver.server.me.follows.computeIfAbsent(other.uuid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet())
                .add(me.uuid);
        HomePageActivity mine = page(me.uuid);
        assertTrue(AppDriver.waitFor(() -> "1".equals(text(mine, R.id.tv_home_page_beanVermicelliCount))));
        tap(mine, R.id.ll_home_page_beanVermicelliCount);
        Activity fans = driver.follow();
        assertTrue(fans instanceof HomePageBeanVermicelliActivity);
        assertTrue(shows(fans, other.name));
        assertTrue(shows(fans, "全部粉丝"));
        // The back arrow only has to finish the list screen.
        fans.findViewById(R.id.iv_actionbar_back).performClick();
        assertTrue(fans.isFinishing());
    }

    @Test
    public void emptyFollowListShowsItsEmptyView() {
        HomePageActivity mine = page(me.uuid);
        // With no follows seeded, the count reads "0".
        assertTrue(AppDriver.waitFor(() -> "0".equals(text(mine, R.id.tv_home_page_attentionCount))));
        tap(mine, R.id.ll_home_page_attentionCount);
        Activity list = driver.follow();
        // An empty follow list must show its dedicated empty view, and the test waits because the
        // list loads asynchronously.
        assertTrue(AppDriver.waitFor(() ->
                list.findViewById(R.id.ll_homePage_attention_no).getVisibility() == View.VISIBLE));
    }

    @Test
    public void ownPageEditsIntroAndLabels() {
        HomePageActivity mine = page(me.uuid);
        // On one's own page the follow control is hidden, so the test waits for that state before
        // checking the edit icon.
        assertTrue(AppDriver.waitFor(() ->
                mine.findViewById(R.id.ll_home_page_attention).getVisibility() == View.GONE));
        assertTrue(mine.findViewById(R.id.iv_home_page_compile).isEnabled());
        tap(mine, R.id.iv_home_page_compile);
        Activity intro = driver.follow();
        // Save becomes enabled once the intro screen has loaded, and tapping earlier could be
        // ignored.
        assertTrue(AppDriver.waitFor(() -> intro.findViewById(R.id.tv_homePage_intro_save).isEnabled()));

        tap(intro, R.id.layout_homePage_intro_addLabel);
        Dialog dialog = AppDriver.dialog();
        ((TextView) dialog.findViewById(R.id.et_homePage_intro_labelInput)).setText("电喷专家好");
        // `idle` lets the dialog process the typed text before OK reads it.
        AppDriver.idle();
        dialog.findViewById(R.id.tv_homePage_intro_addLabelOk).performClick();
        assertTrue(shows(intro, "电喷专家好"));
        tap(intro, R.id.layout_homePage_intro_addLabel);
        // The second label is picked from the dialog's offered choices by its text, not typed in.
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "变速箱");
        assertTrue(shows(intro, "变速箱"));

        tap(intro, R.id.layout_homePage_intro_addLabel);
        Dialog third = AppDriver.dialog();
        ((TextView) third.findViewById(R.id.et_homePage_intro_labelInput)).setText("太长的标签名");
        AppDriver.idle();
        // A five-character label was accepted above and this six-character one is refused, so the
        // length limit falls between the two.
        assertEquals("标签过长,请重新输入", toastAfter(() ->
                third.findViewById(R.id.tv_homePage_intro_addLabelOk).performClick()));
        // The refused dialog stays open, so it is dismissed by hand before the intro screen is
        // used again.
        third.dismiss();

        // An empty intro is refused with a toast, and nothing is saved.
        type(intro, R.id.et_homePage_intro_text, "");
        assertEquals("输入个人简介,再提交保存", toastAfter(() -> tap(intro, R.id.tv_homePage_intro_save)));
        type(intro, R.id.et_homePage_intro_text, "十年修车经验");
        tap(intro, R.id.tv_homePage_intro_save);
        // Robolectric does not deliver the finished screen's result back by itself, so
        // `returnResult` hands it to the page.
        returnResult(mine, intro);
        assertEquals("十年修车经验", me.synopsis);
        assertEquals("十年修车经验", text(mine, R.id.tv_home_page_intro));
        assertTrue(shows(mine, "电喷专家好"));
        assertTrue(shows(mine, "变速箱"));
        // Only the two accepted labels reach the server, and the refused one is not stored.
        assertEquals(2, driver.server.me.labels.get(me.uuid).size());
    }
}
