/*
 * Robolectric tests drive the search screen and its brand, car-type/year and system-module
 * pickers, started directly by Intent under a logged-in account. The search helper opens a tab by
 * its position extra, then waits until the brand grid has loaded and the confirm button is
 * enabled. Filters are applied by tapping a row and then "确定", or by typing and pressing the
 * keyboard action. Picker screens are checked through the result code and extras they finish with,
 * and one test hands a picker result back to the search screen by hand.
 */
package com.jallenix.cloudmaster.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.search.BrandQueryActivity;
import com.jallenix.cloudmaster.activity.search.CarTypeQueryActivity;
import com.jallenix.cloudmaster.activity.search.SearchQueryActivity;
import com.jallenix.cloudmaster.activity.search.SystemModuleQueryActivity;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleResult;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeYearsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The search screen and its pickers (brand, car type and year, system module), by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    /**
     * Rebuilt for each test; two tests stop its server to get the network error.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Every screen here runs as this logged-in account.
        driver.loggedIn("13800000153");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The row of a list that shows this text. */
    private static View row(RecyclerView list, String text) {
        View shown = AppDriver.find(list, text);
        // Climbs from the matching text to the list's direct child, so the click lands on the
        // whole row rather than an inner text view.
        while (shown.getParent() != list) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    private static List<String> shown(Activity screen, int id) {
        return AppDriver.texts(screen.findViewById(id));
    }

    /** The search screen on a tab (0 skills, 1 courses, 2 documents, 3 services), its brand grid loaded. */
    private SearchQueryActivity search(int tab) {
        SearchQueryActivity search = driver.start(SearchQueryActivity.class,
                new Intent(AppDriver.app(), SearchQueryActivity.class).putExtra("position", tab));
        // driver.screen() is the failure message; the grid must show brands before any filter can
        // be picked.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> shown(search, R.id.rl_search_condition_brand).contains("丰田")));
        // Tests tap "确定" only after it is enabled, so they wait for that as well.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> search.findViewById(R.id.tv_search_condition_ok).isEnabled()));
        return search;
    }

    /** Types the words and presses the keyboard's search key. */
    private static void typeAndSearch(SearchQueryActivity search, String words) {
        EditText input = search.findViewById(R.id.et_main_search_input);
        input.setText(words);
        // IME_ACTION_DONE stands for the keyboard's search key that starts the query.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle();
    }

    /** The rows the result list shows once the search has answered. */
    private static List<String> results(SearchQueryActivity search, String expected) {
        // The result list may not exist until the first answer arrives, so the null check comes
        // first.
        AppDriver.waitFor(() -> search.findViewById(R.id.rl_swipe_menu) != null
                && shown(search, R.id.rl_swipe_menu).contains(expected));
        return shown(search, R.id.rl_swipe_menu);
    }

    @Test
    public void typedWordFindsTheSkillsThatHoldIt() {
        SearchQueryActivity search = search(0);
        // Tab 0 labels its picker "技能".
        assertEquals("技能", ((android.widget.CheckBox) search.findViewById(R.id.cb_main_search_picker)).getText().toString());
        typeAndSearch(search, "变速箱");
        List<String> rows = results(search, "变速箱换油步骤");
        // Only skills whose text holds the typed word may remain.
        assertTrue(rows.toString(), !rows.contains("空调不制冷检修") && !rows.contains("发动机异响排查"));
    }

    @Test
    public void pickedBrandFiltersSkillsAndPriceOrdersThem() {
        SearchQueryActivity search = search(0);
        row(search.findViewById(R.id.rl_search_condition_brand), "大众").performClick();
        AppDriver.click(search.getWindow().getDecorView(), "确定");
        List<String> rows = results(search, "发动机异响排查");
        // "大众" keeps two skills and drops the third.
        assertTrue(rows.toString(), rows.contains("空调不制冷检修") && !rows.contains("变速箱换油步骤"));

        // The first tap puts "空调不制冷检修" above "发动机异响排查"; the second tap reverses them.
        AppDriver.click(search.getWindow().getDecorView(), "价格");
        AppDriver.waitFor(() -> shown(search, R.id.rl_swipe_menu).indexOf("空调不制冷检修")
                < shown(search, R.id.rl_swipe_menu).indexOf("发动机异响排查"));
        rows = shown(search, R.id.rl_swipe_menu);
        assertTrue(rows.toString(), rows.indexOf("空调不制冷检修") < rows.indexOf("发动机异响排查"));
        AppDriver.click(search.getWindow().getDecorView(), "价格");
        AppDriver.waitFor(() -> shown(search, R.id.rl_swipe_menu).indexOf("空调不制冷检修")
                > shown(search, R.id.rl_swipe_menu).indexOf("发动机异响排查"));
        rows = shown(search, R.id.rl_swipe_menu);
        assertTrue(rows.toString(), rows.indexOf("空调不制冷检修") > rows.indexOf("发动机异响排查"));
    }

    @Test
    public void pickedBrandFiltersCourses() {
        SearchQueryActivity search = search(1);
        row(search.findViewById(R.id.rl_search_condition_brand), "大众").performClick();
        AppDriver.click(search.getWindow().getDecorView(), "确定");
        List<String> rows = results(search, "汽车电路入门");
        // The brand filter also applies on the course tab.
        assertTrue(rows.toString(), !rows.contains("新能源汽车高压安全"));
    }

    @Test
    public void documentTabFindsDocumentsAndSaysWhenNothingMatches() {
        SearchQueryActivity search = search(2);
        typeAndSearch(search, "卡罗拉");
        List<String> rows = results(search, "丰田卡罗拉保险丝盒");
        assertTrue(rows.toString(), !rows.contains("大众EA888正时图"));

        // "筛选" is tapped before the next query, which matches nothing and must toast "暂无数据".
        AppDriver.click(search.getWindow().getDecorView(), "筛选");
        typeAndSearch(search, "没有这个词");
        // Waits for this exact text, since an earlier toast may still be the latest.
        AppDriver.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedModuleFiltersDocuments() {
        SearchQueryActivity search = search(2);
        AppDriver.waitFor(() -> shown(search, R.id.rl_search_condition_system).contains("发动机"));
        row(search.findViewById(R.id.rl_search_condition_system), "发动机").performClick();
        AppDriver.click(search.getWindow().getDecorView(), "确定");
        List<String> rows = results(search, "大众EA888正时图");
        assertTrue(rows.toString(), !rows.contains("丰田卡罗拉保险丝盒"));
    }

    @Test
    public void tappedModuleIsReturnedByTheModuleScreen() {
        SystemModuleQueryActivity modules = driver.start(SystemModuleQueryActivity.class, new Intent());
        AppDriver.waitFor(() -> shown(modules, R.id.rl_search_module).contains("空调"));
        // The module screen lists its four modules in the server's order.
        assertEquals(List.of("发动机", "变速箱", "空调", "电气"), shown(modules, R.id.rl_search_module));
        row(modules.findViewById(R.id.rl_search_module), "空调").performClick();
        assertTrue(modules.isFinishing());
        // Tapping a module finishes the screen with code 1003 and that module; "空调" has id 3.
        assertEquals(1003, shadowOf(modules).getResultCode());
        assertEquals(3, ((SearchSystemModuleResult) shadowOf(modules).getResultIntent().getSerializableExtra("module")).getId());
    }

    @Test
    public void moduleScreenSaysSoWhenTheServerCannotBeReached() {
        // Stopped before the screen starts, so its first module request fails.
        driver.server.stop();
        driver.start(SystemModuleQueryActivity.class, new Intent());
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络请求错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brandPickedOnTheBrandScreenFiltersTheSearch() {
        SearchQueryActivity search = search(0);
        AppDriver.click(search.getWindow().getDecorView(), "全部品牌");
        // The search screen opens the brand picker for a result with request code 1000.
        ShadowActivity.IntentForResult request = shadowOf(search).peekNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        BrandQueryActivity brands = (BrandQueryActivity) driver.awaitNext();
        AppDriver.waitFor(() -> shown(brands, R.id.rv_search_brand).contains("丰田"));
        row(brands.findViewById(R.id.rv_search_brand), "丰田").performClick();
        // Tapping a brand starts the car-type screen on top of the brand screen.
        Activity types = driver.awaitNext();
        AppDriver.waitFor(() -> shown(types, R.id.rl_search_cartype).contains("卡罗拉"));
        AppDriver.click(types.getWindow().getDecorView(), "所有车型");
        AppDriver.click(types.getWindow().getDecorView(), "确定");
        // The result is set on the brand screen, so the test passes it back to the search screen
        // itself.
        shadowOf(search).receiveResult(request.intent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        AppDriver.idle();

        // Once a brand comes back, the brand grid hides and the chosen brand's name shows instead.
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_condition_brand).getVisibility());
        assertEquals("丰田", ((android.widget.TextView) search.findViewById(R.id.tv_search_condition_selectedBrand)).getText().toString());
        AppDriver.click(search.getWindow().getDecorView(), "确定");
        List<String> rows = results(search, "变速箱换油步骤");
        // "丰田" keeps only "变速箱换油步骤".
        assertTrue(rows.toString(), !rows.contains("空调不制冷检修") && !rows.contains("发动机异响排查"));
    }

    @Test
    public void brandThenCarTypeThenYearIsReturnedThroughTheBrandScreen() {
        BrandQueryActivity brands = driver.start(BrandQueryActivity.class, new Intent());
        RecyclerView brandList = brands.findViewById(R.id.rv_search_brand);
        AppDriver.waitFor(() -> shown(brands, R.id.rv_search_brand).contains("丰田"));
        assertTrue(shown(brands, R.id.rv_search_brand).containsAll(List.of("大众", "丰田", "本田")));
        row(brandList, "大众").performClick();

        Activity types = driver.awaitNext();
        assertTrue(types instanceof CarTypeQueryActivity);
        RecyclerView typeList = types.findViewById(R.id.rl_search_cartype);
        AppDriver.waitFor(() -> shown(types, R.id.rl_search_cartype).contains("迈腾"));
        // The car types for "大众" before any of them is expanded.
        assertEquals(List.of("朗逸", "迈腾"), shown(types, R.id.rl_search_cartype));
        row(typeList, "朗逸").performClick();
        AppDriver.waitFor(() -> shown(types, R.id.rl_search_cartype).contains("2019款"));
        // Tapping a type lists its years right below it in the same list.
        assertEquals(List.of("朗逸", "2015款", "2019款", "迈腾"), shown(types, R.id.rl_search_cartype));
        row(typeList, "2019款").performClick();

        // "确定" on the car-type screen finishes both screens, and the brand screen carries the
        // result.
        AppDriver.click(types.getWindow().getDecorView(), "确定");
        assertTrue(types.isFinishing());
        assertTrue(brands.isFinishing());
        assertEquals(1001, shadowOf(brands).getResultCode());
        Intent picked = shadowOf(brands).getResultIntent();
        // The path joins brand, type and year with '/', level 2 marks that a year was picked, and
        // the chosen year has car id 3.
        assertEquals("大众/朗逸/2019款", picked.getStringExtra("brand"));
        assertEquals(2, picked.getIntExtra("level", 0));
        assertEquals(3, ((SearchBrandCarTypeYearsResult) picked.getSerializableExtra("yearResult")).getCar_id());
    }
}
