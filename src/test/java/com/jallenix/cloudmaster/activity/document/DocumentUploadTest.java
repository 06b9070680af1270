/*
 * Exercises the document screens end to end under Robolectric against the stub server in
 * AppDriver. The flows covered are uploading a PDF, another user buying it, editing and deleting
 * one's own document, form validation, and retrying an upload the object store refused. Each test
 * gets a new driver with the uploader logged in, and tearDown stops it. Helpers write a small PDF
 * into emulated external storage, pick a file, and pick series and module through chained picker
 * screens. uploaded() then finds the server row by TITLE, so tests can tell when a submit reached
 * the server.
 */
package com.jallenix.cloudmaster.activity.document;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.AccountCloudDocumentActivity;
import com.jallenix.cloudmaster.activity.me.MeSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import stubserver.Accounts;

/** Upload a document and manage one's own, against the stand-in server and its object store. */
@RunWith(RobolectricTestRunner.class)
public class DocumentUploadTest {
    /**
     * uploaded() matches on this exact title, so every test that checks the server must submit
     * TITLE and not another title.
     */
    private static final String TITLE = "卡罗拉保险丝盒维修图";
    private AppDriver driver;
    /**
     * Kept so its integral can be read after someone else buys; it is the account that uploads.
     */
    private Accounts.Account me;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Login runs before any screen starts, so every screen opened later reads this account's
        // saved token.
        me = Users.login(driver, "13900000011");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Lookups search the whole decor view, so text anywhere in the window can match, not only in
     * the content layout.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * mkdirs creates the Download folder when missing and is harmless when it exists. The returned
     * file lets a caller grow it after writing.
     */
    private static File pdfOnDevice(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n% fuse box\n%%EOF\n".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * A linear scan of the server's rows returning the first titled TITLE, or null while the
     * upload has not landed; tests poll it for completion.
     */
    private JsonObject uploaded() {
        for (JsonElement row : driver.server.documents.documents) {
            if (row.getAsJsonObject().get("title").getAsString().equals(TITLE)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Picks series 卡罗拉 of 丰田 and module 电气 through their pickers. */
    private void pickSeriesAndModule(Activity upload) {
        AppDriver.click(root(upload), "选择车系");
        Activity brands = driver.awaitNext();
        assertTrue(driver.screen(), Users.shows(root(brands), "丰田"));
        AppDriver.tap(root(brands), "丰田");
        Activity series = driver.awaitNext();
        assertTrue(driver.screen(), Users.shows(root(series), "卡罗拉"));
        AppDriver.tap(root(series), "卡罗拉");
        // Results go back in stack order: series returns to brands, then brands returns to upload,
        // which then shows the combined label checked below.
        MeSteps.returnResult(brands, series);
        MeSteps.returnResult(upload, brands);
        assertNotNull(driver.screen(), AppDriver.find(root(upload), "丰田/卡罗拉"));

        // The module picker is a single screen, so one returnResult hands the choice back.
        AppDriver.click(root(upload), "选择模块");
        Activity modules = driver.awaitNext();
        assertTrue(driver.screen(), Users.shows(root(modules), "电气"));
        AppDriver.tap(root(modules), "电气");
        MeSteps.returnResult(upload, modules);
        assertNotNull(driver.screen(), AppDriver.find(root(upload), "电气"));
    }

    private void pickFile(Activity upload, String name) {
        // The add-file control is clicked by id because it has no text for AppDriver to match.
        upload.findViewById(R.id.iv_home_cloudDocment_addFile).performClick();
        Activity files = driver.awaitNext();
        assertTrue(driver.screen(), Users.shows(root(files), name));
        AppDriver.tap(root(files), name);
        // Returning the picker's result is what puts the chosen file into the form; the submit
        // checks later rely on it.
        MeSteps.returnResult(upload, files);
    }

    @Test
    public void fromTheStartAnUploadedPdfIsFoundAndBoughtByAnotherUser() throws Exception {
        // The PDF is written before launch so the file picker lists it.
        pdfOnDevice("fusebox.pdf");
        driver.launch();
        // Running 2000 ms of scheduled work lets the launch screen move on, so awaitNext yields
        // the main screen.
        AppDriver.pass(2000);
        Activity main = driver.awaitNext();
        AppDriver.tap(root(main), "文档");
        assertTrue(driver.screen(), Users.shows(root(main), "上传文档"));
        AppDriver.tap(root(main), "上传文档");
        Activity upload = driver.awaitNext();
        assertTrue(driver.screen(), upload instanceof CloudDocumentUploadActivity);

        pickFile(upload, "fusebox.pdf");
        ((EditText) upload.findViewById(R.id.et_cloudDocment_upload_title)).setText(TITLE);
        pickSeriesAndModule(upload);
        ((EditText) upload.findViewById(R.id.et_teacher_introduce_score)).setText("8");
        AppDriver.click(root(upload), "提交");
        // The form finishing is the sign the submit went through; the toast and the server row are
        // checked only after it.
        assertTrue(driver.screen(), AppDriver.waitFor(upload::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject document = uploaded();
        // The picked ids sit between commas; 105 is the brand id the buyer's query screen is
        // opened with below, so the search can find this row.
        assertEquals(",4,105,", document.get("class_line").getAsString());
        assertEquals(2, document.get("types").getAsInt());
        // The row's file key must be in the server's file store, showing the bytes were uploaded
        // and not only the record.
        assertTrue(driver.screen(), driver.server.files.containsKey(document.get("file").getAsString()));
        assertTrue(driver.screen(), driver.server.home.documents.contains(document));

        // Logging in a second phone overwrites the saved token, so later screens act as the buyer
        // while me still refers to the uploader's account object.
        Accounts.Account buyer = Users.login(driver, "13900000012");
        Intent intent = new Intent(app(), DocumentQueryActivity.class).putExtra("brand_id", 105)
                .putExtra("brand_name", "丰田-卡罗拉").putExtra("id", 1);
        Activity query = driver.start(DocumentQueryActivity.class, intent);
        assertTrue(driver.screen(), Users.shows(root(query), TITLE));
        AppDriver.tap(root(query), TITLE);
        Activity details = driver.awaitNext();
        assertTrue(driver.screen(), Users.shows(root(details), "下载"));
        Users.settle();
        AppDriver.click(root(details), "下载");
        AppDriver.click(Users.dialogWith("确定要购买此文档?"), "确定");
        // Points are polled because the purchase completes asynchronously on the server.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> buyer.integral == 92));
        assertEquals(108, me.integral);
    }

    @Test
    public void myDocumentsAreEditedAndDeleted() {
        // deepCopy leaves seed row d2 untouched. Setting id_v2 to me.uuid is what lists the copy
        // under this user's documents.
        JsonObject mine = driver.server.documents.find("d2").deepCopy();
        mine.addProperty("document_id", "mine1");
        mine.addProperty("title", TITLE);
        mine.getAsJsonObject("user_info").addProperty("id_v2", me.uuid);
        driver.server.documents.documents.add(mine);
        Activity account = driver.start(AccountCloudDocumentActivity.class, null);
        assertTrue(driver.screen(), Users.shows(root(account), TITLE));

        AppDriver.tap(root(account), "编辑");
        Activity compile = driver.follow();
        assertTrue(driver.screen(), compile instanceof CloudDocumentCompileActivity);
        ((EditText) compile.findViewById(R.id.et_cloudDocment_upload_title)).setText("卡罗拉保险丝盒图解新版");
        EditText score = compile.findViewById(R.id.et_teacher_introduce_score);
        // The original price is kept so it can be restored after the rejected value.
        String price = score.getText().toString();
        // "1.5" is not accepted as a points value: confirm shows the toast below and the screen
        // stays open.
        score.setText("1.5");
        // Clearing earlier toasts makes the next assertion see only the one from this click.
        ShadowToast.reset();
        AppDriver.click(root(compile), "确定");
        assertEquals("请填写下载所需的积分", ShadowToast.getTextOfLatestToast());
        assertFalse(compile.isFinishing());
        score.setText(price);
        AppDriver.click(root(compile), "确定");
        assertTrue(driver.screen(), AppDriver.waitFor(compile::isFinishing));
        assertEquals("卡罗拉保险丝盒图解新版", driver.server.documents.find("mine1").get("title").getAsString());
        // Handing the edit result back is what makes the account list show the new title.
        MeSteps.returnResult(account, compile);
        assertTrue(driver.screen(), Users.shows(root(account), "卡罗拉保险丝盒图解新版"));

        AppDriver.tap(root(account), "删除");
        AppDriver.click(Users.dialogWith("确定删除此项文档数据"), "确定");
        // Deletion is asynchronous, so both the server row and the list row are polled until they
        // are gone.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.server.documents.find("mine1") == null));
        assertTrue(driver.screen(), AppDriver.waitFor(() -> AppDriver.find(root(account), "卡罗拉保险丝盒图解新版") == null));
    }

    @Test
    public void theFormChecksTitleFileAndAsksBeforeALargeUploadOffWiFi() throws Exception {
        Activity upload = driver.start(CloudDocumentUploadActivity.class, null);
        // Validation reports the first failing rule: empty title, then a title under five
        // characters ("保险丝" has three), then no file chosen.
        AppDriver.click(root(upload), "提交");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        EditText title = upload.findViewById(R.id.et_cloudDocment_upload_title);
        title.setText("保险丝");
        AppDriver.click(root(upload), "提交");
        assertEquals("请输入不少于5字的标题", ShadowToast.getTextOfLatestToast());
        title.setText(TITLE);
        pickSeriesAndModule(upload);
        AppDriver.click(root(upload), "提交");
        assertEquals("请选择要上传的文档", ShadowToast.getTextOfLatestToast());

        // 11L * 1024 * 1024 = 11534336 bytes. Together with the mobile network set next, this size
        // makes the form ask before publishing.
        File large = pdfOnDevice("wiring-large.pdf");
        try (RandomAccessFile grow = new RandomAccessFile(large, "rw")) {
            grow.setLength(11L * 1024 * 1024);
        }
        // The shadow ConnectivityManager now reports a connected mobile network, so the screen
        // sees a non-WiFi connection.
        org.robolectric.Shadows.shadowOf(app().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE,
                        0, true, android.net.NetworkInfo.State.CONNECTED));
        pickFile(upload, "wiring-large.pdf");
        AppDriver.click(root(upload), "提交");
        assertTrue(driver.screen().contains("当前非WiFi环境,是否继续发布"));
        AppDriver.click(Users.dialogWith("当前非WiFi环境,是否继续发布"), "取消");
        // Cancelling the dialog must leave no row on the server.
        assertNull(driver.screen(), uploaded());
    }

    @Test
    public void anUploadTheObjectStoreRefusesIsSignedAgainAndRetried() throws Exception {
        pdfOnDevice("fusebox.pdf");
        // A negative lifetime makes every signature the server issues already expired, so the
        // object store refuses the first attempt.
        driver.server.documents.tokenLifetimeMillis = -1;
        Activity upload = driver.start(CloudDocumentUploadActivity.class, null);
        pickFile(upload, "fusebox.pdf");
        ((EditText) upload.findViewById(R.id.et_cloudDocment_upload_title)).setText(TITLE);
        pickSeriesAndModule(upload);
        AppDriver.click(root(upload), "提交");
        // At least one refusal shows the attempt went out with an expired signature; no row may
        // exist yet.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.server.documents.refused.get() >= 1));
        assertNull(driver.screen(), uploaded());
        // With a 60000 ms lifetime the next signing succeeds. The form retries on its own, so the
        // row appears without another click.
        driver.server.documents.tokenLifetimeMillis = 60000;
        assertTrue(driver.screen(), AppDriver.waitFor(() -> uploaded() != null));
        assertTrue(driver.screen(), AppDriver.waitFor(upload::isFinishing));
    }
}
