/*
 * Robolectric tests open the course, document and online-service home activities directly by
 * Intent, under a logged-in account, and wait for the server's data to appear. Each home's search
 * box must start SearchQueryActivity on its own tab: 1 for courses, 2 for documents and 3 for
 * services. The service test also reads the animated title's LinearGradient through reflection and
 * checks that the title keeps invalidating itself over time.
 */
package com.jallenix.cloudmaster.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassHomeActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentHistoryActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentHomeActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceHomeActivity;
import com.jallenix.cloudmaster.activity.search.SearchQueryActivity;
import com.jallenix.cloudmaster.view.MyTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The older course, document and online-service homes (the home tabs are their live copies), by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeScreensTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Every test runs as this account; the document test changes its points on the server.
        driver.loggedIn("13800000154");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * All texts under the screen's root view, in view order.
     */
    private static List<String> shown(Activity screen) {
        return AppDriver.texts(screen.getWindow().getDecorView());
    }

    /** Taps the view and returns the search tab the started search screen opens on. */
    private static int searchTabOpenedBy(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Takes the next started activity, so it must be the search screen this tap just started.
        Intent next = AppDriver.nextStarted();
        assertEquals(SearchQueryActivity.class.getName(), next.getComponent().getClassName());
        // Returns -1 when the Intent carries no position, which then fails the caller's tab check.
        return next.getIntExtra("position", -1);
    }

    @Test
    public void courseHomeShowsBannerAndCoursesAndSearchesCourses() {
        CloudClassHomeActivity home = driver.start(CloudClassHomeActivity.class, new Intent());
        // waitFor's boolean is asserted, and on failure the message lists what the screen showed
        // instead.
        assertTrue(shown(home).toString(), AppDriver.waitFor(() -> shown(home).contains("汽车电路入门")));
        assertTrue(shown(home).containsAll(List.of("最新", "最热", "新能源汽车高压安全")));
        // The page container must reach two children once the banner data has loaded.
        AppDriver.waitFor(() -> ((ViewGroup) home.findViewById(R.id.ll_home_cloudClass_page)).getChildCount() == 2);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll_home_cloudClass_page)).getChildCount());

        assertEquals(1, searchTabOpenedBy(home, R.id.rl_home_cloudClass_search));
        home.findViewById(R.id.iv_home_cloudClass_realese).performClick();
        // The release button only shows a toast here.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void documentHomeShowsPointsAndDocumentsAndOpensSearchAndHistory() {
        // Set on the server account before the screen starts, so the points it loads are 37.
        driver.server.accounts.byPhone.get("13800000154").integral = 37;
        CloudDocumentHomeActivity home = driver.start(CloudDocumentHomeActivity.class, new Intent());
        TextView points = home.findViewById(R.id.tv_document_account_integral);
        // contentEquals compares with the CharSequence that getText returns.
        assertTrue(AppDriver.waitFor(() -> "37".contentEquals(points.getText())));
        assertTrue(shown(home).toString(), AppDriver.waitFor(() -> shown(home).contains("大众EA888正时图")));

        assertEquals(2, searchTabOpenedBy(home, R.id.rl_home_cloudDocment_search));
        home.findViewById(R.id.ll_home_cloudDocment_downloadHistory).performClick();
        assertEquals(CloudDocumentHistoryActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    /** Where the title gradient's x axis ends (LinearGradient keeps its end points private). */
    private static float gradientEnd(MyTextView title) throws Exception {
        // mX1 is the gradient's end x, read through reflection because LinearGradient offers no
        // getter.
        Field x1 = LinearGradient.class.getDeclaredField("mX1");
        x1.setAccessible(true);
        return x1.getFloat(title.getPaint().getShader());
    }

    @Test
    public void serviceHomeShowsNewestAndListedServicesAndOpensOne() throws Exception {
        OnlineServiceHomeActivity home = driver.start(OnlineServiceHomeActivity.class, new Intent());
        assertTrue(shown(home).toString(), AppDriver.waitFor(() ->
                AppDriver.texts(home.findViewById(R.id.rl_swipe_menu)).contains("仪表故障灯常亮")));
        assertTrue(AppDriver.texts(home.findViewById(R.id.vp_home_onlineService_new)).contains("仪表故障灯常亮"));
        // The title's gradient runs across the text and keeps redrawing itself.
        MyTextView title = home.findViewById(R.id.tv_home_onlineService_new);
        // One draw onto a bitmap of the title's size makes the title set its shader.
        title.draw(new Canvas(Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888)));
        // The gradient must end exactly at the title's width.
        assertEquals(title.getWidth(), gradientEnd(title), 0f);
        shadowOf(title).clearWasInvalidated();
        AppDriver.pass(500);
        // After the flag is cleared and 500 ms pass, the title must have invalidated itself again,
        // which shows it keeps animating.
        assertTrue(shadowOf(title).wasInvalidated());
        assertEquals(3, searchTabOpenedBy(home, R.id.rl_home_onlineService_search));

        // Tapping "接单" in the list opens that service for a result.
        AppDriver.click(home.findViewById(R.id.rl_swipe_menu), "接单");
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OnlineServiceDetailsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1011, opened.requestCode);
        // Request code 1011 and the service id "o2" from the server's list.
        assertEquals("o2", opened.intent.getStringExtra("onlineId"));
    }
}
