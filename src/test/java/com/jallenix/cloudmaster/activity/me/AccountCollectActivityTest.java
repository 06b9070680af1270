/*
 * Seeds one collected skill, course and document on the stub server for a logged-in user, then
 * removes each from its tab of the collection screen. The remove helper locates the row by its
 * title, taps that row's delete button, confirms the dialog, and then waits until both the server
 * and the screen have dropped the item.
 */
package com.jallenix.cloudmaster.activity.me;

import static com.jallenix.cloudmaster.activity.me.MeSteps.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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
public class AccountCollectActivityTest {
    private AppDriver driver;
    private Accounts.Account me;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        me = MeSteps.login(driver, "13800001212", "secret1");
        // Each kind gets exactly one entry, so an empty server list later proves that particular
        // entry was deleted.
        driver.server.me.collect(me.uuid, "skill", row("skill_id", "s7", "title", "变速箱拆装"));
        driver.server.me.collect(me.uuid, "course", row("course_id", "c7", "title", "电路入门课"));
        driver.server.me.collect(me.uuid, "document", row("document_id", "d7", "title", "大众维修手册"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Builds a server row whose id and title keys differ per kind, each with a nested user_info
     * object carrying a name.
     */
    private static JsonObject row(String idKey, String id, String titleKey, String title) {
        JsonObject row = new JsonObject();
        row.addProperty(idKey, id);
        row.addProperty(titleKey, title);
        JsonObject user = new JsonObject();
        user.addProperty("name", "王师傅");
        row.add("user_info", user);
        return row;
    }

    /** Taps the row's delete button, then 确定 in the dialog, and waits for the server to drop it. */
    private void remove(Activity screen, String title, int deleteId, String kind) {
        assertTrue(driver.screen(), shows(screen, title));
        View row = AppDriver.find(screen.getWindow().getDecorView(), title);
        // Walks up from the title's text view until reaching an ancestor that contains the delete
        // button, which is taken as the list row; the title must sit inside such a row.
        while (row.findViewById(deleteId) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(deleteId).performClick();
        AppDriver.idle();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        // The server copy must be gone, not just the visible row.
        assertTrue(AppDriver.waitFor(() -> driver.server.me.collected(me.uuid, kind).size() == 0));
        // The list refreshes after the server replies, so the test waits for the title to vanish
        // from the screen.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(screen.getWindow().getDecorView(), title) == null));
    }

    @Test
    public void removesCollectedSkillsCoursesAndDocuments() {
        Activity screen = driver.start(AccountCollectActivity.class, null);
        remove(screen, "变速箱拆装", R.id.ll_skill_collect_delete, "skill");
        // Tabs are switched by clicking their labels; each later removal works on the list that
        // tab shows.
        AppDriver.click(screen.getWindow().getDecorView(), "云课堂");
        remove(screen, "电路入门课", R.id.ll_collect_cloudClass_item_delete, "course");
        AppDriver.click(screen.getWindow().getDecorView(), "云文档");
        remove(screen, "大众维修手册", R.id.ll_document_collect_item_delete, "document");
    }
}
