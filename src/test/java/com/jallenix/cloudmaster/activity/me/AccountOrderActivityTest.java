/*
 * Tests the seller's order list against orders created directly through the stub payment routes.
 * setUp builds three orders for one seller: a skill that was paid and settled to an Alipay
 * account, an online service that was paid but not settled, and a course that was placed and never
 * paid. It then opens the screen and waits for the unsettled tab count. The tests read tab counts,
 * open a settled order's details, and narrow the list with the keyword search and the date-range
 * dialog. choose and find operate the platform DatePicker inside the range dialog.
 */
package com.jallenix.cloudmaster.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;
import stubserver.PayRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountOrderActivityTest {
    private AppDriver driver;
    private AccountOrderActivity screen;

    /** The seller: a bought skill settled to Alipay, an online service waiting, a course not paid. */
    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Accounts.Account seller = driver.loggedIn("13900000021");
        String buyer = driver.server.accounts.add("13900000022", "x").uuid;
        PayRoutes pay = driver.server.pay;
        String settled = pay.place(buyer, pay.sell("skills_id", "31", seller.uuid, "刹车片更换", "", 9.9), 2).orderId;
        pay.walletPaid(settled);
        pay.settle(settled, "张三", "zs@example.com");
        pay.walletPaid(pay.place(buyer, pay.sell("online_id", "32", seller.uuid, "发动机故障诊断", "", 30), 1).orderId);
        pay.place(buyer, pay.sell("course_id", "33", seller.uuid, "变速箱原理", "", 19.9), 2);
        screen = driver.start(AccountOrderActivity.class, null);
        // The wait result is not asserted here; each test makes its own checks on what the list
        // shows.
        AppDriver.waitFor(() -> shows("未结算(1)"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private boolean shows(String text) {
        return AppDriver.texts(screen.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void tabsCountTheOrdersAndARowOpensItsSettlement() {
        assertTrue(driver.screen(), shows("已结算(1)"));
        assertTrue(AppDriver.waitFor(() -> shows("被购买了的技能已结算完成")));
        assertTrue(shows("￥9.9"));
        // The unpaid course appears in neither list, so both tabs count one order each.
        assertFalse(shows("变速箱原理"));

        ((View) AppDriver.find(screen.getWindow().getDecorView(), "刹车片更换").getParent()).performClick();
        assertTrue(driver.awaitNext() instanceof AccountOrderDetailsActivity);
        assertTrue(AppDriver.waitFor(() -> driver.screen().contains("结算成功")));
        assertTrue(driver.screen(), driver.screen().contains("zs@example.com"));

        // Points the driver back at the order list after following the details screen, so later
        // reads target this activity.
        driver.current = screen;
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(AppDriver.waitFor(() -> shows("等待结算")));
        assertTrue(shows("发动机故障诊断"));
    }

    @Test
    public void keywordAndDateFiltersNarrowTheList() {
        AppDriver.waitFor(() -> shows("刹车片更换"));
        EditText search = screen.findViewById(R.id.et_my_order_search);
        search.setText("轮胎");
        // The search runs on the keyboard's done action, so setting the text alone does not
        // filter.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppDriver.waitFor(() -> shows("没有查询到已结算订单")));
        assertFalse(shows("刹车片更换"));

        screen.findViewById(R.id.cb_order_date_picker).performClick();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "本日");
        // The 本日 preset brings back the order settled today.
        assertTrue(AppDriver.waitFor(() -> shows("刹车片更换")));

        screen.findViewById(R.id.cb_order_date_picker).performClick();
        Dialog range = AppDriver.dialog();
        // DatePicker months start at zero, so 0 is January; the chosen range therefore lies
        // entirely in January 2020.
        choose(range, R.id.tv_order_picker_start, 2020, 0, 1);
        choose(range, R.id.tv_order_picker_stop, 2020, 0, 31);
        range.findViewById(R.id.tv_order_picker_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> shows("没有查询到已结算订单")));
        // The chosen range is displayed as start and end dates on two lines.
        assertTrue(shows("2020-01-01\n2020-01-31"));
    }

    /** Opens the date field's picker, sets the date and saves it. */
    private void choose(Dialog range, int field, int year, int month, int day) {
        range.findViewById(field).performClick();
        Dialog picker = AppDriver.dialog();
        find(picker.getWindow().getDecorView()).updateDate(year, month, day);
        // The OK label is taken from the platform resources so it matches the picker's own button.
        AppDriver.click(picker.getWindow().getDecorView(), screen.getString(android.R.string.ok));
    }

    /**
     * Depth-first search that returns the first DatePicker under the view, or null if there is
     * none.
     */
    private static DatePicker find(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
