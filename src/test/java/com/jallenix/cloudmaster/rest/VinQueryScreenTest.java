/*
 * Checks the stand-alone VIN lookup screen against the fake server that AppDriver provides, with
 * 13800000151 logged in before the screen starts. lookUp types a VIN, presses query, runs pending
 * work and then waits until the query button is enabled again, which the tests take as the end of
 * the lookup. The tests then read the result fields, the recommendation area, the server's
 * per-user history and the latest toast.
 */
package com.jallenix.cloudmaster.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.vin.VinQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The older stand-alone VIN screen (the VIN tab is its live copy), started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class VinQueryScreenTest {
    private AppDriver driver;
    private VinQueryActivity screen;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.loggedIn("13800000151");
        screen = driver.start(VinQueryActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void lookUp(String vin) {
        ((EditText) screen.findViewById(R.id.et_vin_home_input)).setText(vin);
        screen.findViewById(R.id.tv_vin_home_query).performClick();
        AppDriver.idle();
        AppDriver.waitFor(() -> screen.findViewById(R.id.tv_vin_home_query).isEnabled());
    }

    @Test
    public void typedVinShowsTheCarAndIsKeptInHistory() {
        lookUp("LFV2A2BS7J4000001");
        List<String> fields = AppDriver.texts(screen.findViewById(R.id.ll_vin_home_content1));
        assertTrue(fields.toString(), fields.contains("迈腾 330TSI DSG 豪华型"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_vin_home_recommend).getVisibility());
        // The fake server keeps history per logged-in user, so one successful lookup leaves
        // exactly one record under 13800000151.
        assertEquals(1, driver.server.vin.records.get("13800000151").size());
    }

    @Test
    public void shortOrUnknownVinShowsWhy() {
        // This VIN has sixteen characters, one short of the seventeen required, so the format
        // toast is expected.
        lookUp("LFV2A2BS7J400000");
        assertEquals("请输入正确的17位车架号", ShadowToast.getTextOfLatestToast());
        // This VIN is well formed but unknown to the fake server. Its toast is waited for
        // separately, because the button being enabled again does not by itself show that the
        // toast has appeared.
        lookUp("ZZZ12345X0A000004");
        AppDriver.waitFor(() -> "未查询到该车架号的车辆信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未查询到该车架号的车辆信息", ShadowToast.getTextOfLatestToast());
    }
}
