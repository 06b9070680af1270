/*
 * Robolectric tests of the home screen's tabs against a stub server. Each test logs in, launches
 * the app to MainActivity, then finds the home fragment and the tab fragment inside its child
 * fragment manager. The tests open details from the skill, class, document and online service
 * lists with the right id extra. They also cover paging by pull-down refresh and drag-up, a
 * revoked token sending the user to sign in, per-tab search with remembered keywords, empty and
 * failed responses, and the VIN tab's banners. The gestures are MotionEvents dispatched to the
 * pull-to-refresh layout.
 */
package com.jallenix.cloudmaster.home;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.activity.document.DocumentFaultCodeActivity;
import com.jallenix.cloudmaster.activity.document.DocumentPickerBrandActivity;
import com.jallenix.cloudmaster.activity.login.AppLoginActivity;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.home.main.MainHomeFragment;
import com.jallenix.cloudmaster.home.main.VinQueryFragment;
import com.jallenix.cloudmaster.home.tab.ClassListFragment;
import com.jallenix.cloudmaster.home.tab.DocumentTabFragment;
import com.jallenix.cloudmaster.home.tab.OnlineServiceFragment;
import com.jallenix.cloudmaster.home.tab.ThemedListFragment;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {
    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.loggedIn("13800000006");
        driver.launch();
        AppDriver.pass(2000);
        // The launch first runs 2000 ms of time; the next started activity must then be
        // MainActivity, or the cast fails.
        main = (MainActivity) driver.awaitNext();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private View page(Class<? extends Fragment> type) {
        // Tab pages are fragments held by the home fragment's child fragment manager, not by the
        // activity's own fragment manager.
        MainHomeFragment home = AppDriver.fragment(main.getSupportFragmentManager(), MainHomeFragment.class);
        return AppDriver.fragment(home.getChildFragmentManager(), type).getView();
    }

    private SPRecycleView list(Class<? extends Fragment> type) {
        return page(type).findViewById(R.id.rl_swipe_menu);
    }

    private int rows(Class<? extends Fragment> type) {
        return list(type).getAdapter().getItemCount();
    }

    private boolean showsRows(Class<? extends Fragment> type, int count) {
        // While a page, list or adapter is not there yet, the AssertionError or
        // NullPointerException it raises counts as not yet, and the wait goes on.
        return AppDriver.waitFor(() -> {
            try {
                return rows(type) == count;
            } catch (AssertionError | NullPointerException notYet) {
                return false;
            }
        });
    }

    private void homeTab(int id) {
        // Tab buttons live in the home fragment's view.
        AppDriver.fragment(main.getSupportFragmentManager(), MainHomeFragment.class).getView().findViewById(id).performClick();
        AppDriver.idle();
    }

    private void search(String keyword) {
        EditText input = main.findViewById(R.id.et_main_search_input);
        // The field gets focus before its text is set, as a user typing would give it.
        input.requestFocus();
        input.setText(keyword);
        main.findViewById(R.id.btn_main_home_search).performClick();
        AppDriver.idle();
    }

    /** Pulls the list down from its top, as a user asking for a refresh. */
    private void pullDown(Class<? extends Fragment> type) throws Exception {
        PTRLayoutView layout = page(type).findViewById(R.id.refresh_view);
        long now = SystemClock.uptimeMillis();
        // Presses near the top at y 10, moves down in 20 px steps from 30 to 990, and lifts at
        // 1000.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 1000, 0));
        // The spinner's settling animation has run; it ends on a drawn frame (none are drawn here),
        // and the refresh starts then.
        AppDriver.pass(1000);
        // onAnimationEnd is protected in View, so it is called by reflection on every ImageView
        // child, the spinner among them.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                end.invoke(layout.getChildAt(i));
            }
        }
        AppDriver.idle();
    }

    /** Drags the list's content up past its end, as a user asking for more. */
    private void dragUp(Class<? extends Fragment> type) {
        SPRecycleView list = list(type);
        // Scrolls to the last row first, so the drag lands at the list's end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        PTRLayoutView layout = page(type).findViewById(R.id.refresh_view);
        long now = SystemClock.uptimeMillis();
        // Drags 200 px upward, from y 300 to 100, in 40 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 100, 0));
        AppDriver.idle();
    }

    private static JsonObject skill(int n) {
        // A minimal free row the stub serves like its own skills: id "extra" plus n, an empty
        // cover and an author name.
        JsonObject row = new JsonObject();
        row.addProperty("skill_id", "extra" + n);
        row.addProperty("title", "补充技能" + n);
        row.addProperty("price", 0.0);
        row.addProperty("cover_img", "");
        JsonObject user = new JsonObject();
        user.addProperty("name", "测试");
        row.add("user_info", user);
        return row;
    }

    @Test
    public void eachHomeTabListsTheServersRowsAndOpensTheirDetails() {
        assertTrue(showsRows(ThemedListFragment.class, 3));
        AppDriver.clickRow(list(ThemedListFragment.class), 0);
        // Opening a row starts the detail activity, which is named by class and given the row's id
        // as an extra.
        Intent skill = AppDriver.awaitStarted();
        assertEquals(SkillsToMarketDetailsActivity.class.getName(), skill.getComponent().getClassName());
        assertEquals("s3", skill.getStringExtra("skillId")); // the newest first

        homeTab(R.id.ll_main_home_classRoom);
        assertTrue(showsRows(ClassListFragment.class, 2));
        AppDriver.clickRow(list(ClassListFragment.class), 0);
        Intent course = AppDriver.awaitStarted();
        assertEquals(CloudClassDetailsActivity.class.getName(), course.getComponent().getClassName());
        // The newest course, c2, heads the class list.
        assertEquals("c2", course.getStringExtra("classId"));

        homeTab(R.id.ll_main_home_document);
        assertTrue(showsRows(DocumentTabFragment.class, 3)); // the header and two documents
        List<String> texts = AppDriver.texts(page(DocumentTabFragment.class));
        assertTrue(texts.toString(), texts.contains("100") && texts.contains("故障码") && texts.contains("电路图"));
        // The two header entries open different screens; the circuit diagram entry passes id 2.
        AppDriver.tap(page(DocumentTabFragment.class), "故障码");
        assertEquals(DocumentFaultCodeActivity.class.getName(), AppDriver.awaitStarted().getComponent().getClassName());
        AppDriver.tap(page(DocumentTabFragment.class), "电路图");
        Intent brand = AppDriver.awaitStarted();
        assertEquals(DocumentPickerBrandActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals(2, brand.getIntExtra("id", 0));
        // Row 0 is the header, so row 1 is the first document, d2.
        AppDriver.clickRow(list(DocumentTabFragment.class), 1);
        Intent document = AppDriver.awaitStarted();
        assertEquals(CloudDocumentDetailsActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("d2", document.getStringExtra("documentId"));

        homeTab(R.id.ll_main_home_service);
        assertTrue(showsRows(OnlineServiceFragment.class, 2));
        // A service row opens its detail screen from the reception button inside the row, not from
        // a tap on the row itself.
        list(OnlineServiceFragment.class).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_search_service_item_reception).performClick();
        Intent service = AppDriver.awaitStarted();
        assertEquals(OnlineServiceDetailsActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("o2", service.getStringExtra("onlineId"));
    }

    @Test
    public void loadMoreAddsTheNextPageAndStopsAtTheLast() throws Exception {
        assertTrue(showsRows(ThemedListFragment.class, 3));
        // Three rows plus nine added make twelve on the server.
        for (int i = 1; i <= 9; i++) {
            driver.server.home.add(driver.server.home.skills, skill(i));
        }
        // Rows published since come in with a pull-to-refresh.
        pullDown(ThemedListFragment.class);
        // A refresh loads the first page only: ten of twelve, with more to come.
        assertTrue(showsRows(ThemedListFragment.class, 10));
        assertTrue(list(ThemedListFragment.class).hasMorePages);

        dragUp(ThemedListFragment.class);
        // Dragging up adds the last two rows and marks the list as having no more pages.
        assertTrue(showsRows(ThemedListFragment.class, 12));
        assertFalse(list(ThemedListFragment.class).hasMorePages);

        // A thirteenth row is added after the last page loaded; the test expects the next drag-up
        // to load nothing, so twelve rows stay.
        driver.server.home.add(driver.server.home.skills, skill(10));
        dragUp(ThemedListFragment.class);
        AppDriver.pass(500);
        assertEquals(12, rows(ThemedListFragment.class));
    }

    @Test
    public void aRevokedLoginLeadsBackToSignInWhenTheSkillListIsPulled() throws Exception {
        assertTrue(showsRows(ThemedListFragment.class, 3));
        // Clearing the server's tokens makes the next request fail as an unknown login.
        driver.server.accounts.tokens.clear();
        pullDown(ThemedListFragment.class);
        assertEquals(AppLoginActivity.class.getName(), AppDriver.awaitStarted().getComponent().getClassName());
        // The stored token and the in-memory token are both cleared.
        assertEquals("", app().getSharedPreferences("ACCOUNTFILENAME", 0).getString("TOKEN", ""));
        assertEquals("", AppContext.getToken());
    }

    @Test
    public void searchGoesToTheCurrentListAndIsRemembered() {
        assertTrue(showsRows(ThemedListFragment.class, 3));
        // The search applies to the tab on show: "换油" leaves one skill here, and "高压" leaves one
        // course on the class tab.
        search("换油");
        assertTrue(showsRows(ThemedListFragment.class, 1));

        homeTab(R.id.ll_main_home_classRoom);
        assertTrue(showsRows(ClassListFragment.class, 2));
        search("高压");
        assertTrue(showsRows(ClassListFragment.class, 1));

        // Focus is dropped and given back so the field shows the keyword history, with the newest
        // keyword first.
        main.findViewById(R.id.et_main_search_input).clearFocus();
        main.findViewById(R.id.et_main_search_input).requestFocus();
        AppDriver.idle();
        LinearLayout history = main.findViewById(R.id.ll_search_history);
        assertEquals("[高压, 换油]", AppDriver.texts(history).toString());

        // A keyword from the history searches again: no course matches it.
        AppDriver.click(history, "换油");
        // Tapping a remembered keyword fills the input and searches the tab on show again; no
        // course matches "换油", so the list empties and shows the data-empty toast.
        assertTrue(showsRows(ClassListFragment.class, 0));
        assertEquals(app().getString(R.string.data_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("换油", ((EditText) main.findViewById(R.id.et_main_search_input)).getText().toString());
    }

    @Test
    public void emptyListSaysSo() {
        // Empties the server's service rows before the tab is first opened.
        while (driver.server.home.services.size() > 0) {
            driver.server.home.services.remove(0);
        }
        homeTab(R.id.ll_main_home_service);
        assertTrue(AppDriver.waitFor(() -> app().getString(R.string.data_empty).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows(OnlineServiceFragment.class));
    }

    @Test
    public void failedRequestShowsTheNetworkError() {
        assertTrue(showsRows(ThemedListFragment.class, 3));
        // With the server stopped, the search request fails: a network error toast appears and the
        // three rows already shown stay.
        driver.server.stop();
        search("换油");
        assertTrue(AppDriver.waitFor(() -> app().getString(R.string.network_request_error)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, rows(ThemedListFragment.class));
    }

    @Test
    public void vinTabShowsTheHomeBanners() {
        main.findViewById(R.id.ll_main_vin).performClick();
        AppDriver.idle();
        View vin = AppDriver.fragment(main.getSupportFragmentManager(), VinQueryFragment.class).getView();
        LinearLayout dots = vin.findViewById(R.id.ll_vin_home_page);
        // One dot per banner; the stub serves three banners.
        assertTrue(AppDriver.waitFor(() -> dots.getChildCount() == 3));
    }
}
