/*
 * Robolectric test of the "me" tab on the main screen, run against the AppDriver's server. setUp
 * logs in an account and, before the app launches, gives it 320 points, one follower, one
 * published skill and one bought skill. The test then checks that the tab shows those figures and
 * both skill lists. Each menu row must start its own activity class. The helper opened clicks a
 * row by its text and reads which activity it started; tearDown stops the driver after every test.
 */
package com.jallenix.cloudmaster.home.main;

import static com.jallenix.cloudmaster.activity.me.MeSteps.shows;
import static com.jallenix.cloudmaster.activity.me.MeSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.generalize.GeneralizeActivity;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.me.AccountCloudClassActivity;
import com.jallenix.cloudmaster.activity.me.AccountCloudDocumentActivity;
import com.jallenix.cloudmaster.activity.me.AccountCollectActivity;
import com.jallenix.cloudmaster.activity.me.AccountInformationActivity;
import com.jallenix.cloudmaster.activity.me.AccountOnlineServiceActivity;
import com.jallenix.cloudmaster.activity.me.AccountOrderActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.me.MeSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ConcurrentHashMap;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Created fresh for each test; its server holds the account data the tab reads.
     */
    private AppDriver driver;
    /**
     * The logged-in account, whose name and points the test expects on screen.
     */
    private Accounts.Account me;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        me = MeSteps.login(driver, "13800008888", "secret1");
        // Set after login but before driver.launch(), so the tab loaded later shows "积分 320".
        me.integral = 320;
        Accounts.Account fan = driver.server.accounts.add("13800009999", "x");
        driver.server.me.follows.computeIfAbsent(fan.uuid, k -> ConcurrentHashMap.newKeySet()).add(me.uuid);
        // The published skill is the one the tab lists by default; the bought skill only appears
        // after tapping "我购买的".
        driver.server.me.publish(me.uuid, skill("s1", "刹车片更换"));
        driver.server.me.buy(me.uuid, skill("s2", "空调加氟"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Builds the smallest skill JSON the server accepts here: an id, a title and an empty intro.
     */
    private static JsonObject skill(String id, String title) {
        JsonObject skill = new JsonObject();
        skill.addProperty("skill_id", id);
        skill.addProperty("title", title);
        skill.addProperty("intro", "");
        return skill;
    }

    private String opened(MainActivity main, String row) {
        AppDriver.click(main.getWindow().getDecorView(), row);
        // Waits until some activity has been started, then getNextStartedActivity removes it from
        // the queue, so the next call sees only the activity its own click started.
        AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void meTabShowsTheAccountAndOpensItsScreens() {
        driver.launch();
        // Lets two seconds of app time pass before taking the next started activity, which the
        // cast requires to be MainActivity.
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();
        tap(main, R.id.ll_main_me);
        assertTrue(shows(main, me.name));
        assertTrue(shows(main, "积分 320"));
        assertTrue(shows(main, "关注 0"));
        assertTrue(shows(main, "粉丝 1"));
        assertTrue(shows(main, "#刹车片更换#"));
        // Switches the list from published to bought skills; the title is shown wrapped in '#'.
        AppDriver.click(main.getWindow().getDecorView(), "我购买的");
        assertTrue(shows(main, "#空调加氟#"));

        assertEquals(HomePageActivity.class.getName(), opened(main, "我的主页"));
        assertEquals(AccountOrderActivity.class.getName(), opened(main, "我的订单"));
        assertEquals(AccountCloudClassActivity.class.getName(), opened(main, "我的课程"));
        assertEquals(AccountCollectActivity.class.getName(), opened(main, "我的收藏"));
        assertEquals(AccountCloudDocumentActivity.class.getName(), opened(main, "我的文档"));
        assertEquals(AccountOnlineServiceActivity.class.getName(), opened(main, "我的服务"));
        assertEquals(GeneralizeActivity.class.getName(), opened(main, "推广赚钱"));
        assertEquals(AccountInformationActivity.class.getName(), opened(main, "设置"));
    }
}
