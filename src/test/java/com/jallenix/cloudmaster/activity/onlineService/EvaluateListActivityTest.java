/*
 * Builds two finished orders between one poster and one taker, each evaluated with a different
 * degree and text. It then opens the taker's evaluation list and checks the level, name, good rate
 * and per-degree counts, as well as the degree filter.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;

/** A taker's evaluations: level, stars and good rate, and the list with its degree filter. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateListActivityTest {
    private AppDriver driver;
    private Accounts.Account taker;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Accounts.Account poster = driver.server.accounts.add("13700000021", "x");
        taker = driver.server.accounts.add("13700000022", "x");
        String posterToken = driver.server.accounts.issueToken(poster);
        String takerToken = driver.server.accounts.issueToken(taker);
        // degrees[i] pairs with contents[i]: degree 3 with the first text, degree 1 with the
        // second. The test expects one of them counted as good and the other as bad.
        int[] degrees = {3, 1};
        String[] contents = {"很快解决了", "一直没回复"};
        for (int i = 0; i < degrees.length; i++) {
            // Each order goes the full way: posted and paid, the taker signs up, the poster picks
            // them, confirms it done and evaluates it. The other scores stay 4, so only degree and
            // text differ.
            String id = OnlineServiceDetailsActivityTest.postPaidRequest(driver, posterToken, poster, "求助" + i);
            driver.call("/v1/User/SignUpOnline", takerToken, "online_id", id, "leaving_message", "我来");
            driver.call("/v2/User/Receipt", posterToken, "online_id", id, "id_v2", taker.uuid);
            driver.call("/v1/User/OnlineOk", posterToken, "online_id", id);
            driver.call("/v2/User/OnlineEvaluate", posterToken, "online_id", id, "degree", degrees[i],
                    "attitude", 4, "level", 4, "fraction", 4, "content", contents[i]);
        }
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void showsTheTakersScoresAndFiltersTheEvaluationsByDegree() {
        driver.as(taker);
        Activity list = driver.start(EvaluateListActivity.class,
                new Intent(app(), EvaluateListActivity.class).putExtra("id_v2", taker.uuid));
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("好评  1")
                && driver.screen().contains("差评  1") && driver.screen().contains("一直没回复")));
        String screen = driver.screen();
        // A good rate of 50% is 1 good of 2 evaluations; the level name and both texts appear
        // before any filter is chosen.
        assertTrue(screen, screen.contains(taker.name) && screen.contains("50%") && screen.contains("青铜")
                && screen.contains("很快解决了"));
        assertFalse(screen, list.findViewById(R.id.rb_onlineService_info_evaluateList_middleDegree).isShown());

        // Choosing the bad filter leaves only the degree-1 text in the list.
        AppDriver.click(list.getWindow().getDecorView(), "差评  1");
        assertTrue(AppDriver.waitFor(() -> !driver.screen().contains("很快解决了")));
        assertTrue(driver.screen(), driver.screen().contains("一直没回复"));
    }
}
