/*
 * Tests the request release screen from the publish popup through to the cashier, under
 * Robolectric with a stub server. fill() types the text fields and answers the brand, module and
 * gallery pickers through Robolectric's receiveResult instead of running those screens. It also
 * writes small PNG files, so each picture has bytes to upload. post() submits, passes the reminder
 * dialog and returns the first stored service. Payment, price validation and a refused create are
 * then checked against the stub's rows and received files.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.activity.publics.BrandQueryActivity;
import com.jallenix.cloudmaster.activity.publics.ModuleQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Accounts;
import stubserver.OnlineRoutes;
import stubserver.StubServer;

/** Posting a request for help from the publish popup, up to paying for it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceReleaseActivityTest {
    private AppDriver driver;
    private Accounts.Account poster;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        poster = driver.server.accounts.add("13700000061", "x");
        driver.as(poster);
    }

    @After
    public void tearDown() {
        // PayTask's answer is static and outlives a test, so it is reset here after
        // payInTheCashier changes it.
        PayTask.setResultStatus("6001");
        driver.stop();
    }

    private Activity releaseFromTheStart() {
        // Launches as the poster, then opens the publish popup from the main screen's camera entry
        // and presses its service button. The wait until the level choice shows means the form has
        // loaded the option that fill() clicks later.
        driver.launch();
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();
        main.findViewById(R.id.ll_main_camera).performClick();
        AppDriver.idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_release_service).performClick();
        Activity release = driver.awaitNext();
        assertEquals(OnlineServiceReleaseActivity.class, release.getClass());
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("青铜")));
        return release;
    }

    /** The typed fields, the picked brand and module (as their pickers answer), a level and the pictures. */
    private void fill(Activity release, String price, int pictures) throws Exception {
        AppDriver.type(release, R.id.et_home_onlineService_release_title, "冷车启动困难");
        AppDriver.type(release, R.id.et_home_onlineService_release_remark, "早上第一次打不着火");
        AppDriver.type(release, R.id.et_home_onlineService_release_price, price);
        release.findViewById(R.id.rl_onlineService_release_series).performClick();
        Intent brands = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(BrandQueryActivity.class.getName(), brands.getComponent().getClassName());
        // The brand and module answers are delivered with result codes 1001 and 1003 and with id
        // and name extras. The test later checks that the chosen brand name reaches the stored
        // row.
        shadowOf(release).receiveResult(brands, 1001, new Intent().putExtra("brand_id", 3).putExtra("brand_name", "大众"));
        release.findViewById(R.id.rl_onlineService_release_module).performClick();
        Intent modules = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(ModuleQueryActivity.class.getName(), modules.getComponent().getClassName());
        shadowOf(release).receiveResult(modules, 1003, new Intent().putExtra("module_id", 1).putExtra("module_name", "发动机"));
        AppDriver.click(release.getWindow().getDecorView(), "青铜");

        // Builds one ClipData for all pictures: the first file starts it and later files are added
        // as items, which imitates a multi-select gallery answer. With 0 pictures it stays null.
        ClipData picked = null;
        for (int i = 0; i < pictures; i++) {
            File picture = new File(app().getCacheDir(), "engine" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Each file is an 8x8 PNG, so every picture is a decodable image on disk.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (picked == null) {
                picked = ClipData.newRawUri("", Uri.fromFile(picture));
            } else {
                picked.addItem(new ClipData.Item(Uri.fromFile(picture)));
            }
        }
        release.findViewById(R.id.iv_home_onlineService_release_picture).performClick();
        Intent gallery = shadowOf(release).getNextStartedActivityForResult().intent;
        // The picker intent must ask for an image MIME type before it is answered with RESULT_OK.
        assertEquals("image/*", gallery.getType());
        Intent answer = new Intent();
        answer.setClipData(picked);
        shadowOf(release).receiveResult(gallery, Activity.RESULT_OK, answer);
    }

    private View dialog() {
        return AppDriver.dialog().getWindow().getDecorView();
    }

    /** Posts the filled form past its reminder; the request the server made. */
    private OnlineRoutes.Service post(Activity release) {
        release.findViewById(R.id.tv_home_onlineService_release_release).performClick();
        AppDriver.idle();
        // The release click shows a reminder dialog. Continuing sends the create request, and the
        // payment prompt appearing shows the server has answered.
        AppDriver.click(dialog(), "继续");
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("是否立即支付")));
        // Takes the first stored service. This is correct only while the stub holds a single
        // request, as it does in each test here.
        return driver.server.online.services.values().iterator().next();
    }

    @Test
    public void postsARequestWithTypedFieldsAndAPictureThenPaysForIt() throws Exception {
        Activity release = releaseFromTheStart();
        fill(release, "50.5", 1);
        OnlineRoutes.Service service = post(release);
        assertEquals("冷车启动困难", service.row.get("title").getAsString());
        // A delta of 0 requires 50.5 to reach the server exactly as a number.
        assertEquals(50.5, service.row.get("payment").getAsDouble(), 0);
        assertEquals("大众", service.row.get("vehicle").getAsString());
        assertEquals(0, service.state());
        String picture = service.media.get(0).get("Url").getAsString();
        // The media URL's path must name a file the stub received, so the picture the create call
        // references was uploaded.
        assertTrue(picture, driver.server.files.containsKey(Uri.parse(picture).getPath()));

        // Confirming the payment prompt opens the cashier. After payment, the stub's state goes
        // from 0 to 1 and the screen shows the listed message.
        AppDriver.click(dialog(), "确定");
        payInTheCashier(driver, poster, release);
        assertTrue(driver.screen(), driver.screen().contains("发布成功,服务已上架,正在等待抢单"));
        assertEquals(1, driver.server.online.find(idBody(service.id)).state());
    }

    @Test
    public void aRequestWithThreePicturesIsCreatedWithAllThreeStored() throws Exception {
        Activity release = releaseFromTheStart();
        fill(release, "30", 3);
        OnlineRoutes.Service service = post(release);
        assertEquals(3, service.media.size());
        for (com.google.gson.JsonObject picture : service.media) {
            String url = picture.get("Url").getAsString();
            assertTrue(url, driver.server.files.containsKey(Uri.parse(url).getPath()));
        }
    }

    @Test
    public void aRequestTheServerRefusedIsPostedAgainWithEachPictureOnce() throws Exception {
        Activity release = releaseFromTheStart();
        fill(release, "30", 2);
        StubServer.Route create = driver.server.routeOf("/v1/User/CreatOnline");
        // Swaps the create route for one that returns an error, keeping the real handler so it can
        // be restored. Posting again then stores two media entries, not four, for the two
        // pictures.
        driver.server.route(body -> StubServer.error("服务繁忙"), "/v1/User/CreatOnline");
        release.findViewById(R.id.tv_home_onlineService_release_release).performClick();
        AppDriver.idle();
        AppDriver.click(dialog(), "继续");
        assertTrue(driver.screen(), AppDriver.waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast())));
        driver.server.route(create, "/v1/User/CreatOnline");
        assertEquals(2, post(release).media.size());
    }

    /** In the cashier the screen opened: pays by Alipay (the wallet answers paid), and hands its answer back to the screen. */
    static void payInTheCashier(AppDriver driver, Accounts.Account payer, Activity screen) {
        Activity cashier = driver.awaitNext();
        assertEquals(MethodOfPaymentActivity.class, cashier.getClass());
        // Sets the static pay answer before choosing the Alipay row and confirming; tearDown puts
        // it back.
        PayTask.setResultStatus("9000");
        cashier.findViewById(R.id.rl_methon_payment_alipay).performClick();
        cashier.findViewById(R.id.tv_methon_payment_ok).performClick();
        // The order is placed asynchronously. Once it exists, the wallet notice for it is sent to
        // the stub.
        assertTrue(AppDriver.waitFor(() -> driver.server.pay.lastOrder(payer.uuid) != null));
        driver.server.pay.walletPaid(driver.server.pay.lastOrder(payer.uuid).orderId);
        // Waits for the cashier's success view, then clicks it, which leaves the cashier with a
        // result code and intent.
        assertTrue(AppDriver.waitFor(() -> cashier.findViewById(R.id.tv_payment_ok) != null));
        cashier.findViewById(R.id.tv_payment_ok).performClick();
        // The cashier's result code and intent are delivered to the opening screen through
        // receiveResult, against the intent that screen started the cashier with. The driver is
        // then pointed back at that screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        driver.current = screen;
    }

    /**
     * Builds a body holding only online_id, the form the stub's find lookup takes.
     */
    private static com.google.gson.JsonObject idBody(String id) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("online_id", id);
        return body;
    }

    @Test
    public void aPriceOfZeroIsRefused() throws Exception {
        Activity release = releaseFromTheStart();
        fill(release, "0.00", 1);
        release.findViewById(R.id.tv_home_onlineService_release_release).performClick();
        // A zero price is refused on the click itself with a toast, and the services map is still
        // empty at the end.
        assertEquals("价格不能设为0", ShadowToast.getTextOfLatestToast());
        EditText price = release.findViewById(R.id.et_home_onlineService_release_price);
        price.setText("");
        // Typing key by key runs each character through the field's input handling. The third
        // decimal digit is dropped, leaving 12.34.
        for (char key : "12.345".toCharArray()) {
            price.append(String.valueOf(key));
        }
        assertEquals("12.34", price.getText().toString());
        assertTrue(driver.server.online.services.isEmpty());
    }
}
