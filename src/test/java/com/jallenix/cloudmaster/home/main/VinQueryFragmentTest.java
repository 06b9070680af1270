/*
 * Robolectric tests of the VIN tab against the AppDriver's server. They cover decoded car fields,
 * the oil and configuration screens, and history rows that send a VIN back. They also cover length
 * checks, server and network errors, and taking a plate photo from the gallery or camera through a
 * crop step. Most tests call openVinTab, then lookUp, which types a VIN, taps query and waits
 * until the query button is enabled again. That wait is what marks a request as finished. Photo
 * tests answer each activity-for-result request in the order the screen issues it: pick or capture
 * first, then crop.
 */
package com.jallenix.cloudmaster.home.main;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.vin.ConfigurationDetailsActivity;
import com.jallenix.cloudmaster.activity.vin.EngineOliRecommendActivity;
import com.jallenix.cloudmaster.activity.vin.VinQueryHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VinQueryFragmentTest {
    /** 一汽-大众 (WMI LFV), model year J = 2018; no "more" rows: the field table. */
    private static final String MAGOTAN = "LFV2A2BS7J4000001";
    /** 广汽丰田 (WMI LVG), model year K = 2019; "more" rows: the picture page. */
    private static final String CAMRY = "LVGBE40KXKG000002";

    /**
     * Rebuilt for each test; its server records each successful lookup per phone number.
     */
    private AppDriver driver;
    /**
     * The activity that the view, shown and lookUp helpers search; set by openVinTab or by the
     * first test itself.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** A logged-in user's main screen, on the VIN tab. */
    private void openVinTab() {
        // Logging in before the start makes the main screen open for that phone number, the key
        // later used in the server's VIN records.
        driver.loggedIn("13800000006");
        main = driver.start(MainActivity.class, null);
        view(R.id.ll_main_vin).performClick();
        AppDriver.idle();
    }

    /**
     * Only finds views in main, so views of screens opened later are reached through their own
     * activity.
     */
    private View view(int id) {
        return main.findViewById(id);
    }

    private List<String> shown(int id) {
        return AppDriver.texts(view(id));
    }

    private void lookUp(String vin) {
        ((EditText) view(R.id.et_vin_home_input)).setText(vin);
        view(R.id.tv_vin_home_query).performClick();
        AppDriver.idle();
        // The tests treat the query button as disabled while a request runs, so waiting for it
        // lets the next assertion see the finished result or error.
        AppDriver.waitFor(() -> view(R.id.tv_vin_home_query).isEnabled());
    }

    private String toast() {
        // Waits for any toast; ShadowToast keeps the latest text, so a toast from an earlier step
        // also satisfies the wait.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fromStartUserLooksUpTwoCarsOpensOilAndDetailsAndFindsBothInHistory() {
        driver.loggedIn("13800000006");
        driver.launch();
        // The app starts from its launcher screen; after two seconds of app time the next started
        // activity must be the main screen.
        AppDriver.pass(2000);
        main = driver.awaitNext();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        view(R.id.ll_main_vin).performClick();
        AppDriver.idle();
        // The tab's recommendation list loads before any lookup, and a failed length check leaves
        // it showing.
        AppDriver.waitFor(() -> shown(R.id.ll_vin_home_recommend).contains("VIN码各位含义"));

        lookUp(MAGOTAN);
        assertTrue(shown(R.id.ll_vin_home_content1).contains("迈腾 330TSI DSG 豪华型"));
        // The MAGOTAN car has no extra rows, so its oil link sits in the field table of the first
        // content block.
        AppDriver.click(view(R.id.ll_vin_home_content1), "机油推荐  点击查询 >");
        Activity oils = driver.awaitNext();
        assertTrue(oils instanceof EngineOliRecommendActivity);
        AppDriver.waitFor(() -> AppDriver.texts(oils.getWindow().getDecorView()).contains("美孚1号 5W-40"));
        assertTrue(AppDriver.texts(oils.getWindow().getDecorView()).contains("壳牌超凡喜力 5W-30"));

        lookUp(CAMRY);
        // The CAMRY car has extra rows, so its engine shows in the second content block instead.
        assertTrue(shown(R.id.ll_vin_home_content2).contains("A25A-FKS 2.5L"));
        AppDriver.click(view(R.id.ll_vin_home_content2), "查看配置详情");
        Activity details = driver.awaitNext();
        assertTrue(details instanceof ConfigurationDetailsActivity);
        AppDriver.waitFor(() -> AppDriver.texts(details.getWindow().getDecorView()).contains("广汽丰田"));

        // The history screen is opened from main after the two lookups, with the earlier screens
        // still started.
        AppDriver.click(main.getWindow().getDecorView(), "历史查询");
        Activity history = driver.awaitNext();
        assertTrue(history instanceof VinQueryHistoryActivity);
        AppDriver.waitFor(() -> AppDriver.texts(history.getWindow().getDecorView()).contains(MAGOTAN));
        List<String> rows = AppDriver.texts(history.getWindow().getDecorView());
        // History lists the latest lookup first, so CAMRY must appear above MAGOTAN.
        assertTrue(rows.indexOf(CAMRY) >= 0 && rows.indexOf(CAMRY) < rows.indexOf(MAGOTAN));
    }

    @Test
    public void typedVinShowsTheDecodedCarsFields() {
        openVinTab();
        // The VIN is typed in lower case and must still decode to the listed fields.
        lookUp("wba8e1109la000003");
        List<String> fields = shown(R.id.ll_vin_home_content1);
        assertTrue(fields.toString(), fields.containsAll(List.of("宝马", "3系", "325Li M运动套装", "2020", "2020款",
                "宝马汽车公司", "B48")));
        // This car has no oils: no oil row.
        assertEquals(View.GONE, view(R.id.ll_vin_query_engine_oil).getVisibility());
        // A car without extra rows shows only the first block, and the recommendation list hides
        // once a result is shown.
        assertEquals(View.GONE, view(R.id.ll_vin_home_content2).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_vin_home_recommend).getVisibility());
    }

    @Test
    public void carWithMoreRowsShowsPictureRowsAndOilRow() {
        openVinTab();
        lookUp(CAMRY);
        List<String> rows = shown(R.id.ll_vin_home_add);
        // Exact order of texts in the extra rows: engine and gearbox as label/value pairs, then
        // the oil row and the details link.
        assertEquals(List.of("发动机", "A25A-FKS 2.5L", "变速箱", "8挡手自一体", "机油推荐", "点击查询 >", "查看配置详情"), rows);
        AppDriver.click(view(R.id.ll_vin_home_add), "点击查询 >");
        Activity oils = driver.awaitNext();
        // The oil screen receives the car's model title as its "title" extra.
        assertEquals("凯美瑞 2.5G 豪华版", oils.getIntent().getStringExtra("title"));
        AppDriver.waitFor(() -> AppDriver.texts(oils.getWindow().getDecorView()).contains("丰田原厂 0W-20"));
        assertTrue(AppDriver.texts(oils.getWindow().getDecorView()).contains("￥ 428"));
    }

    @Test
    public void configurationDetailsShowGroupedParameterRows() {
        openVinTab();
        lookUp(CAMRY);
        AppDriver.click(view(R.id.ll_vin_home_add), "查看配置详情");
        Activity details = driver.awaitNext();
        // The details screen is opened with the car's model id, "2001" for CAMRY.
        assertEquals("2001", details.getIntent().getStringExtra("model_id"));
        View list = details.findViewById(R.id.ll_config_details_add);
        // Ten texts means two groups, each a header followed by label/value pairs: 1 + 4 + 1 + 4 =
        // 10.
        AppDriver.waitFor(() -> AppDriver.texts(list).size() == 10);
        assertEquals(List.of("基本参数", "厂商", "广汽丰田", "上市时间", "2019.08", "变速箱", "挡位个数", "8", "变速箱类型", "手自一体"),
                AppDriver.texts(list));
    }

    @Test
    public void historyRowReturnsItsVinAndLooksItUpAgain() {
        openVinTab();
        lookUp(MAGOTAN);
        lookUp(CAMRY);
        AppDriver.click(main.getWindow().getDecorView(), "历史查询");
        // Peeked, not taken, before awaitNext so its intent can be handed back with the result
        // later.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        Activity history = driver.awaitNext();
        AppDriver.waitFor(() -> AppDriver.texts(history.getWindow().getDecorView()).contains(MAGOTAN));
        List<String> rows = AppDriver.texts(history.findViewById(R.id.rl_swipe_menu));
        // Each history row shows its VIN and a "查询" button, latest first.
        assertEquals(List.of(CAMRY, "查询", MAGOTAN, "查询"), rows);

        // The second row's button: the Magotan.
        View secondRow = ((android.view.ViewGroup) history.findViewById(R.id.rl_swipe_menu)).getChildAt(1);
        AppDriver.click(secondRow, "查询");
        assertTrue(history.isFinishing());
        // The history screen finishes with result code 1025 and the chosen VIN.
        assertEquals(1025, shadowOf(history).getResultCode());
        // Robolectric does not deliver the result by itself, so the test passes the history
        // screen's result to main.
        shadowOf(main).receiveResult(request.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        AppDriver.waitFor(() -> shown(R.id.ll_vin_home_content1).contains("迈腾"));
        assertEquals(MAGOTAN, ((EditText) view(R.id.et_vin_home_input)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.ll_vin_home_content1).getVisibility());
        // MAGOTAN, CAMRY and the repeated MAGOTAN lookup each add a record: three in all.
        assertEquals(3, driver.server.vin.records.get("13800000006").size());
    }

    @Test
    public void vinOfWrongLengthIsNotSent() {
        openVinTab();
        // Sixteen characters, one short, fails the length check just as the empty input does.
        lookUp("LFV2A2BS7J400000");
        assertEquals("请输入正确的17位车架号", toast());
        lookUp("");
        assertEquals("请输入正确的17位车架号", toast());
        // No record was added, so neither bad input reached the server.
        assertTrue(driver.server.vin.records.isEmpty());
        assertEquals(View.VISIBLE, view(R.id.ll_vin_home_recommend).getVisibility());
    }

    @Test
    public void unknownOrMistypedVinShowsTheServersError() {
        openVinTab();
        lookUp("ZZZ12345X0A000004");
        assertEquals("未查询到该车架号的车辆信息", toast());
        // Differs from MAGOTAN only in the ninth character, and the server rejects it with its own
        // check-digit message.
        lookUp("LFV2A2BS0J4000001");
        assertEquals("车架号校验位错误，请核对后重新输入", toast());
        assertTrue(view(R.id.tv_vin_home_query).isEnabled());
        assertEquals(View.GONE, view(R.id.ll_vin_home_content1).getVisibility());
        // Failed lookups keep the result blocks hidden and add no record.
        assertTrue(driver.server.vin.records.isEmpty());
    }

    @Test
    public void lookupWithoutNetworkShowsNetworkError() {
        openVinTab();
        // Stopping the server before the lookup makes the request fail, which must give the
        // generic network error and re-enable the button.
        driver.server.stop();
        lookUp(MAGOTAN);
        assertEquals(app().getString(R.string.network_request_error), toast());
        assertTrue(view(R.id.tv_vin_home_query).isEnabled());
    }

    /** Answers the picker's last request (gallery, camera or crop) as the device's app would. */
    private Intent answer(String action, Intent data) throws Exception {
        // Takes the request off the queue, so the next call sees the request that follows; the
        // action check keeps the steps in order.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // Delivers RESULT_OK with the given data as the gallery, camera or crop app would.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
        AppDriver.idle();
        return request.intent;
    }

    private void answerCrop() throws Exception {
        // Peeked so that answer() can still take it after the cropped image file is written.
        ShadowActivity.IntentForResult crop = shadowOf(main).peekNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 8×2 PNG to the crop's output path, as a crop app would.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            android.graphics.Bitmap.createBitmap(8, 2, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        answer("com.android.camera.action.CROP", null);
        // Once the crop result is handled, the screen must have removed the output file.
        assertFalse(new File(output.getPath()).exists());
    }

    @Test
    public void vinPlatePhotoFromGalleryIsCroppedAndShown() throws Exception {
        openVinTab();
        view(R.id.iv_vin_home_pikPic).performClick();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "相册");
        // The gallery answers with a content URI for the chosen image.
        answer(Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answerCrop();
        assertEquals(View.VISIBLE, view(R.id.rl_show_picture).getVisibility());

        // Closing the preview hides it again.
        view(R.id.iv_close_picture).performClick();
        assertEquals(View.GONE, view(R.id.rl_show_picture).getVisibility());
    }

    @Test
    public void vinPlatePhotoFromCameraAsksForTheCameraThenIsShown() throws Exception {
        // Reports external storage as mounted before the tab opens, as this camera flow expects.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openVinTab();
        view(R.id.iv_vin_home_pikPic).performClick();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "相机");
        // Grants the permission request the "相机" choice raises; only then does the capture request
        // follow.
        AppDriver.answer(main, android.content.pm.PackageManager.PERMISSION_GRANTED);
        // The capture answer carries no data, so the crop request is built without it.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, null);
        answerCrop();
        assertEquals(View.VISIBLE, view(R.id.rl_show_picture).getVisibility());
    }
}
