/*
 * Robolectric tests of the VIN lookup history screen against a stub server. The paging test
 * records twelve lookups for a logged-in account, starts the screen, and checks that the first
 * page holds ten rows with the newest first and that more remain. Scrolling to the page's end and
 * dragging up loads the last two rows and clears the list's "more" flag. The other test checks
 * that a user with no history gets a "暂无数据" toast.
 */
package com.jallenix.cloudmaster.activity.vin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class VinQueryHistoryActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The user drags the list up at its end. */
    private static void dragUp(PTRLayoutView view) {
        // One gesture: press at y 600, move to 300 and lift within 100 ms, a 300 px upward drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        AppDriver.idle();
    }

    @Test
    public void historyIsPagedTenLookupsAtATimeNewestFirst() {
        Accounts.Account account = driver.loggedIn("13800000016");
        for (int i = 1; i <= 12; i++) {
            // The index is padded to two digits, so 1 gives "LFV2A2BS7J4000001" and 12 gives
            // "LFV2A2BS7J4000012", the newest.
            driver.server.vin.record(account, String.format("LFV2A2BS7J40000%02d", i));
        }
        VinQueryHistoryActivity history = driver.start(VinQueryHistoryActivity.class, new Intent());
        SPRecycleView list = history.findViewById(R.id.rl_swipe_menu);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Twelve lookups at ten per page leave one more page.
        assertTrue(list.hasMore);
        AppDriver.idle();
        assertEquals("LFV2A2BS7J4000012", AppDriver.texts(list).get(0));

        // Scrolling to row 9, the last of the first page, puts the list at its end, so the drag
        // counts as a request for more.
        list.scrollToPosition(9);
        AppDriver.idle();
        dragUp(history.findViewById(R.id.refresh_view));
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // With all twelve rows loaded, the flag is cleared.
        assertFalse(list.hasMore);
    }

    @Test
    public void emptyHistoryShowsNoData() {
        driver.loggedIn("13800000017");
        driver.start(VinQueryHistoryActivity.class, new Intent());
        // Waits for any toast to appear, then checks its text.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
