package com.jallenix.cloudmaster.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.search.BrandQueryActivity;
import com.jallenix.cloudmaster.activity.search.CarTypeQueryActivity;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeYearsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The search screen and its pickers (brand, car type and year, system module), by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.loggedIn("13800000153");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The row of a list that shows this text. */
    private static View row(RecyclerView list, String text) {
        View shown = AppDriver.find(list, text);
        while (shown.getParent() != list) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    private static List<String> shown(Activity screen, int id) {
        return AppDriver.texts(screen.findViewById(id));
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
        assertEquals(List.of("朗逸", "迈腾"), shown(types, R.id.rl_search_cartype));
        row(typeList, "朗逸").performClick();
        AppDriver.waitFor(() -> shown(types, R.id.rl_search_cartype).contains("2019款"));
        assertEquals(List.of("朗逸", "2015款", "2019款", "迈腾"), shown(types, R.id.rl_search_cartype));
        row(typeList, "2019款").performClick();

        AppDriver.click(types.getWindow().getDecorView(), "确定");
        assertTrue(types.isFinishing());
        assertTrue(brands.isFinishing());
        assertEquals(1001, shadowOf(brands).getResultCode());
        Intent picked = shadowOf(brands).getResultIntent();
        assertEquals("大众/朗逸/2019款", picked.getStringExtra("brand"));
        assertEquals(2, picked.getIntExtra("level", 0));
        assertEquals(3, ((SearchBrandCarTypeYearsResult) picked.getSerializableExtra("yearResult")).getCar_id());
    }
}
