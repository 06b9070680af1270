/*
 * Runs a two-user flow from app launch, switching users through start(), which leaves the app and
 * relaunches it under the other login. Steps that open a screen take it with driver.awaitNext().
 * Steps with asynchronous effects poll AppDriver.waitFor on the screen text and on one stub
 * Service read at the start, whose fields the test expects to change as the stub handles each
 * request.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.home.main.MainHomeFragment;
import com.jallenix.cloudmaster.home.tab.OnlineServiceFragment;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;
import stubserver.OnlineRoutes;

/**
 * From the app's start: a second user finds a paid request in the home tab and signs up; the
 * poster picks them from My services, chats with them, completes the order and evaluates it; the
 * taker's My services shows it completed.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceFlowTest {
    private AppDriver driver;
    private Accounts.Account poster;
    private Accounts.Account taker;
    /**
     * Id of the request created and paid in setUp by the details test's shared helper.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        poster = driver.server.accounts.add("13700000051", "x");
        taker = driver.server.accounts.add("13700000052", "x");
        id = OnlineServiceDetailsActivityTest.postPaidRequest(driver, driver.server.accounts.issueToken(poster), poster, "刹车异响");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private MainActivity start(Accounts.Account user) {
        // Leaves the running app first, so the launch builds a new main screen for the new login.
        // The two-second pass gives the launch sequence time before awaitNext takes the main
        // activity.
        driver.leave();
        driver.as(user);
        driver.launch();
        AppDriver.pass(2000);
        return (MainActivity) driver.awaitNext();
    }

    /** The chat channel the details screen has loaded for the order's peer, or null. */
    private static Object channelOf(Activity details) {
        try {
            // Reads the private imChannel field by reflection. A missing field becomes an
            // AssertionError instead of a checked exception, so the helper can be called inside a
            // waitFor condition.
            java.lang.reflect.Field channel = details.getClass().getDeclaredField("imChannel");
            channel.setAccessible(true);
            return channel.get(details);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the text: the click goes to the nearest view that handles clicks. */
    private static void tap(Activity screen, String text) {
        // Waits for the text to appear first, because the tapped screens fill their content
        // asynchronously. The wait's result is not checked.
        AppDriver.waitFor(() -> AppDriver.find(screen.getWindow().getDecorView(), text) != null);
        AppDriver.tap(screen.getWindow().getDecorView(), text);
    }

    /** The list of the home tab's services page. */
    private static SPRecycleView homeList(MainActivity main) {
        // Looks through the main screen's fragments for the home fragment, then through its child
        // pages for the services page, and returns that page's rl_swipe_menu list. Running past
        // both loops means no such page is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainHomeFragment) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof OnlineServiceFragment) {
                        return page.getView().findViewById(R.id.rl_swipe_menu);
                    }
                }
            }
        }
        throw new AssertionError("no services page");
    }

    private View dialog() {
        return AppDriver.dialog().getWindow().getDecorView();
    }

    @Test
    public void aSecondUserSignsUpThePosterPicksChatsCompletesAndEvaluates() throws Exception {
        OnlineRoutes.Service service = driver.server.online.services.get(id);
        MainActivity main = start(taker);
        // Opens the services tab, then searches for part of the title, so the list is expected to
        // hold exactly this request.
        main.findViewById(R.id.ll_main_home_service).performClick();
        AppDriver.idle();
        ((EditText) main.findViewById(R.id.et_main_search_input)).setText("刹车");
        main.findViewById(R.id.btn_main_home_search).performClick();
        SPRecycleView services = homeList(main);
        assertTrue(AppDriver.waitFor(() -> services.getAdapter().getItemCount() == 1));
        // Measuring with zero specs and then idling lays the recycler out, so a view holder exists
        // at position 0 for the click.
        services.measure(0, 0);
        AppDriver.idle();
        AppDriver.click(services.findViewHolderForAdapterPosition(0).itemView, "接单");
        Activity details = driver.awaitNext();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("踩刹车有尖叫声")));
        tap(details, "我要抢单");
        ((EditText) dialog().findViewById(R.id.et_online_service_rob_input)).setText("修过很多这种");
        AppDriver.click(dialog(), "提交");
        assertTrue(AppDriver.waitFor(() -> service.signUps.containsKey(taker.uuid)));

        // Relaunches as the poster; the taker's sign-up is already stored in the stub.
        main = start(poster);
        main.findViewById(R.id.ll_main_me).performClick();
        AppDriver.idle();
        main.findViewById(R.id.tv_me_service).performClick();
        // The My services screen is switched to page index 1, where the poster's request is then
        // expected to appear.
        Activity mine = driver.awaitNext();
        ((ViewPager) mine.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("刹车异响")));
        tap(mine, "刹车异响");
        details = driver.awaitNext();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("修过很多这种")));
        tap(details, "选TA");
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("确认选定该服务人员吗？")));
        AppDriver.click(dialog(), "确认");
        Activity picked = details;
        // Picking counts as done once the stub reaches state 2 and the details screen has loaded a
        // chat channel, before the contact button is used.
        assertTrue(AppDriver.waitFor(() -> service.state() == 2 && channelOf(picked) != null));

        tap(details, "联系TA");
        Activity chat = driver.awaitNext();
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("什么时候能看");
        chat.findViewById(R.id.tv_btn_send).performClick();
        // The sent message lands in the stub's message store. The reply is then injected as sent
        // by the taker on the service's channel, and it must appear in the open chat.
        assertTrue(AppDriver.waitFor(() -> driver.server.messages.messages.size() == 1));
        driver.server.messages.send(taker.uuid, service.channel, 0, "现在就可以", "");
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("现在就可以")));
        chat.finish();
        AppDriver.idle();

        // After the chat is finished, the driver's current screen is pointed back at the details
        // activity, so later screen reads and dialogs come from it.
        driver.current = details;
        tap(details, "服务完成");
        AppDriver.click(dialog(), "确认");
        assertTrue(AppDriver.waitFor(() -> service.state() == 3 && driver.screen().contains("匿名评价")));
        View evaluate = dialog();
        AppDriver.click(evaluate, "好评");
        ((EditText) evaluate.findViewById(R.id.et_online_service_rob_input)).setText("很专业");
        AppDriver.click(evaluate, "提交");
        assertTrue(AppDriver.waitFor(() -> service.evaluated));
        // The good rating adds one to the taker's good count in the stub's scores.
        assertEquals(1, driver.server.online.scores.get(taker.uuid).good);

        // Back as the taker, My services must list the request with its completed label.
        main = start(taker);
        main.findViewById(R.id.ll_main_me).performClick();
        AppDriver.idle();
        main.findViewById(R.id.tv_me_service).performClick();
        driver.awaitNext();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("刹车异响")
                && driver.screen().contains("已完成")));
    }
}
