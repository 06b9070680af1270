/*
 * Exercises browsing, searching, buying, commenting on, collecting, downloading and sharing
 * documents under Robolectric, with the AppDriver's server holding the documents, purchases,
 * comments, collections and accounts. setUp logs one user in through Users.login and empties the
 * download directory, so a downloaded file exists only if the current test fetched it. Tests start
 * a screen directly or from the launcher, then check screen text, toasts and the server's records.
 * The details helper opens a document and waits until it has loaded. sellerOfCorollaBoughtByMe
 * registers d2's seller and records a purchase of d2 by the logged-in user, for tests that need
 * the document already bought.
 */
package com.jallenix.cloudmaster.activity.document;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Accounts;

/** Browse, search, buy and read documents, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DocumentReadingTest {
    /**
     * The title of seed document d2; tests tap it, look for it in lists and check it in the
     * preview title.
     */
    private static final String COROLLA = "丰田卡罗拉保险丝盒";
    private AppDriver driver;
    /**
     * Tests read this account's integral field right after the server acts, and expect it to hold
     * the updated points.
     */
    private Accounts.Account me;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        me = Users.login(driver, "13900000001");
        // The download directory is emptied before each test, because the download tests judge
        // success by whether the file exists.
        deleteAll(new File(AppConstants.documentPath));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Deletion is depth-first, because File.delete fails on a non-empty directory. listFiles
     * returns null for a plain file or a missing path, which ends the recursion. The root is
     * deleted too, and a failed delete is ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The id goes in the "documentId" extra. The helper waits until "电气" shows, which marks loaded
     * details, then settles the remaining work.
     */
    private Activity details(String id) {
        Intent intent = new Intent(app(), CloudDocumentDetailsActivity.class).putExtra("documentId", id);
        Activity details = driver.start(CloudDocumentDetailsActivity.class, intent);
        assertTrue(driver.screen(), Users.shows(root(details), "电气"));
        Users.settle();
        return details;
    }

    /** The seed document d2 belongs to a registered seller; the user has bought it. */
    private Accounts.Account sellerOfCorollaBoughtByMe() {
        Accounts.Account seller = driver.server.accounts.add("13900000002", "x");
        // The uuid is set to "u2" so that this account is the seller of d2.
        seller.uuid = "u2";
        JsonObject purchase = new JsonObject();
        purchase.addProperty("uuid", me.uuid);
        purchase.addProperty("document_id", "d2");
        // The price of 5 is the amount the history test expects to see as "积分-5".
        purchase.addProperty("price", 5);
        purchase.addProperty("date", "2020-04-01 10:00:00");
        driver.server.documents.purchases.add(purchase);
        return seller;
    }

    @Test
    public void fromTheStartADocumentTypeListsTheDocumentsOfTheChosenBrandAndSeries() {
        driver.launch();
        AppDriver.pass(2000);
        Activity main = driver.awaitNext();
        assertTrue(driver.screen(), main instanceof MainActivity);
        AppDriver.tap(root(main), "文档");
        // Selecting the "文档" tab shows the document types, and "维修手册" among them.
        assertTrue(driver.screen(), Users.shows(root(main), "维修手册"));
        AppDriver.tap(root(main), "维修手册");
        Activity brands = driver.awaitNext();
        assertTrue(driver.screen(), brands instanceof DocumentPickerBrandActivity);
        assertTrue(driver.screen(), Users.shows(root(brands), "丰田"));
        AppDriver.tap(root(brands), "丰田");
        Activity series = driver.awaitNext();
        assertTrue(driver.screen(), Users.shows(root(series), "卡罗拉"));
        AppDriver.tap(root(series), "卡罗拉");

        Activity query = driver.awaitNext();
        assertTrue(driver.screen(), query instanceof DocumentQueryActivity);
        assertTrue(driver.screen(), Users.shows(root(query), COROLLA));
        // The query is filtered by the chosen brand and series, so a document of another brand is
        // absent.
        assertNull(driver.screen(), AppDriver.find(root(query), "大众EA888正时图"));
        AppDriver.tap(root(query), COROLLA);
        Activity details = driver.awaitNext();
        assertTrue(driver.screen(), Users.shows(root(details), "保险丝位置"));
        AppDriver.pass(1000);
        // After the details settle, the price "5" and the "下载" button are shown, since this user
        // has not bought d2.
        assertTrue(driver.screen(), AppDriver.texts(root(details)).containsAll(java.util.Arrays.asList("下载", "5")));
    }

    @Test
    public void documentListPagesToTheLastPage() {
        // Twelve copies of d2, each with a new id and title, are added, so the query matches 13
        // documents: d2 plus 12.
        for (int i = 0; i < 12; i++) {
            JsonObject row = driver.server.documents.find("d2").deepCopy();
            row.addProperty("document_id", "extra" + i);
            row.addProperty("title", "卡罗拉资料" + i);
            driver.server.documents.documents.add(row);
        }
        Intent intent = new Intent(app(), DocumentQueryActivity.class).putExtra("brand_id", 105)
                .putExtra("brand_name", "丰田-卡罗拉").putExtra("id", 1);
        // The query screen is started directly with a brand filter in its extras rather than
        // through the pickers.
        DocumentQueryActivity query = driver.start(DocumentQueryActivity.class, intent);
        android.support.v7.widget.RecyclerView list = query.findViewById(R.id.rl_swipe_menu);
        assertTrue(driver.screen(), AppDriver.waitFor(() -> list.getAdapter().getItemCount() >= 10));
        // The first page holds exactly 10 rows, the page size, out of the 13 matches.
        assertEquals(10, list.getAdapter().getItemCount());

        PTRLayoutView refresh = query.findViewById(R.id.refresh_view);
        // The list is scrolled to its end; then a drag from y 400 up to y 100 on the pull layout
        // triggers a further load, which brings the count to 10 + 3 = 13.
        list.scrollBy(0, 100000);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        assertTrue(driver.screen(), AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 13));
    }

    @Test
    public void faultCodeSearchShowsItsMeaningForEachCar() {
        Activity codes = driver.start(DocumentFaultCodeActivity.class, null);
        AppDriver.click(root(codes), "查询");
        // Searching with an empty input is refused with the "请输入故障码" toast.
        assertEquals("请输入故障码", ShadowToast.getTextOfLatestToast());

        ((EditText) codes.findViewById(R.id.et_fault_code_input)).setText("p0300");
        AppDriver.click(root(codes), "查询");
        assertTrue(driver.screen(), Users.shows(root(codes), "检测到随机/多缸失火"));
        assertTrue(driver.screen(), AppDriver.texts(root(codes)).containsAll(java.util.Arrays.asList("大众 迈腾", "丰田 卡罗拉")));
        AppDriver.tap(root(codes), "丰田 卡罗拉");
        // Tapping a car shows that car's own meaning of the code.
        assertTrue(driver.screen(), Users.shows(root(codes), "检测到多缸失火"));

        ((EditText) codes.findViewById(R.id.et_fault_code_input)).setText("P9999");
        AppDriver.click(root(codes), "查询");
        // An unknown code shows "查询不到您要的内容" instead of results.
        assertTrue(driver.screen(), Users.shows(root(codes), "查询不到您要的内容"));
    }

    @Test
    public void buyingMovesThePointsAndOpensTheDocument() {
        Accounts.Account seller = driver.server.accounts.add("13900000002", "x");
        seller.uuid = "u2";
        Activity details = details("d2");
        // Before a purchase the details screen offers no "查看".
        assertNull(driver.screen(), AppDriver.find(root(details), "查看"));

        AppDriver.click(root(details), "下载");
        AppDriver.click(Users.dialogWith("确定要购买此文档?"), "确定");
        View success = Users.dialogWith("购买成功,你可以点击查看文档进行文档浏览");
        // The price of 5 moves from buyer to seller: the buyer ends at 95 and the seller at 105,
        // so both started at 100.
        assertEquals(95, me.integral);
        assertEquals(105, seller.integral);
        AppDriver.click(success, "确定");
        assertTrue(driver.screen(), Users.shows(root(details), "查看"));
        AppDriver.click(root(details), "查看");
        // "查看" is checked through the next started activity, which names the preview screen.
        assertEquals(CloudDocumentPreViewActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewPointsNeitherAsksNorBuys() {
        // Three points are fewer than d2's price of 5. The purchase is refused with a toast before
        // any confirmation, the balance stays 3 and no purchase is recorded.
        me.integral = 3;
        Activity details = details("d2");
        AppDriver.click(root(details), "下载");
        assertEquals("积分不足,无法购买", ShadowToast.getTextOfLatestToast());
        assertEquals(3, me.integral);
        assertTrue(driver.screen(), driver.server.documents.purchases.isEmpty());
    }

    @Test
    public void buyersCommentAndReplyButAnEmptyCommentIsNotSent() {
        sellerOfCorollaBoughtByMe();
        Activity details = details("d2");
        EditText input = details.findViewById(R.id.et_document_bottom_input);
        // Because the user has bought d2, the comment input is shown.
        assertEquals(View.VISIBLE, input.getVisibility());
        long now = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppDriver.click(root(details), "发送");
        // Sending with an empty input adds nothing; the server's comments map stays empty.
        assertTrue(driver.screen(), driver.server.documents.comments.isEmpty());

        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.setText("图很清楚，谢谢分享");
        AppDriver.click(root(details), "发送");
        assertTrue(driver.screen(), Users.shows(root(details), "图很清楚，谢谢分享"));
        // Comments are kept per document id; d2 now has one entry.
        assertEquals(1, driver.server.documents.comments.get("d2").size());

        AppDriver.click(root(details), "回复");
        Activity replies = driver.awaitNext();
        assertTrue(driver.screen(), replies instanceof CloudDocumentDetailsCommentReplyActivity);
        ((EditText) replies.findViewById(R.id.et_document_comment_reply_input)).setText("同问，哪一年的车型？");
        AppDriver.click(root(replies), "发送");
        assertTrue(driver.screen(), Users.shows(root(replies), "同问，哪一年的车型？"));
        // The reply is stored as d2's second entry, and its "Reply" field is 1.
        assertEquals(1, driver.server.documents.comments.get("d2").get(1).get("Reply").getAsInt());
    }

    @Test
    public void collectingAndUncollectingADocument() {
        Activity details = details("d2");
        View collect = details.findViewById(R.id.ll_document_bottom_collect);
        View icon = details.findViewById(R.id.iv_document_bottom_collect);
        collect.performClick();
        // Each tap on collect toggles the icon's selected state and the server's "document"
        // collection for d2.
        assertTrue(driver.screen(), AppDriver.waitFor(icon::isSelected));
        assertTrue(driver.screen(), driver.server.me.collected(me.uuid, "document").toString().contains("\"d2\""));
        collect.performClick();
        assertTrue(driver.screen(), AppDriver.waitFor(() -> !icon.isSelected()));
        assertFalse(driver.screen(), driver.server.me.collected(me.uuid, "document").toString().contains("\"d2\""));
    }

    @Test
    public void readingDownloadsTheBoughtDocumentWithProgress() {
        sellerOfCorollaBoughtByMe();
        Activity details = details("d2");
        AppDriver.click(root(details), "查看");
        Activity preview = driver.follow();
        // The download is saved under the document directory as "y_x_g_s_corolla.pdf".
        File copy = new File(AppConstants.documentPath, "y_x_g_s_corolla.pdf");
        assertTrue(driver.screen(), AppDriver.waitFor(copy::exists));
        NumberProgressBar progress = preview.findViewById(R.id.number_progress_bar);
        // The progress bar reaches 100 once the file is complete, and the file's name appears on
        // screen.
        assertTrue(driver.screen(), AppDriver.waitFor(() -> progress.getProgress() == 100));
        assertTrue(driver.screen(), AppDriver.waitFor(() -> AppDriver.texts(root(preview)).stream()
                .anyMatch(text -> text.startsWith("y_x_g_s_corolla.pdf"))));
        assertTrue(driver.screen(), ((TextView) preview.findViewById(R.id.tv_actionbar_title)).getText().toString().contains(COROLLA));
    }

    @Test
    public void aFailedDownloadLeavesNothingToOpen() {
        sellerOfCorollaBoughtByMe();
        Activity details = details("d2");
        // Stopping the server after the details have loaded makes the following download fail.
        driver.server.stop();
        AppDriver.click(root(details), "查看");
        Activity preview = driver.follow();
        Users.settle();
        assertFalse(driver.screen(), new File(AppConstants.documentPath, "y_x_g_s_corolla.pdf").exists());
        // After the failure no file is left and the progress stays at 0.
        assertEquals(0, ((NumberProgressBar) preview.findViewById(R.id.number_progress_bar)).getProgress());
        assertTrue(AppDriver.waitFor(() -> "文档下载失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void downloadHistoryShowsPointsSpentAndEarned() {
        Accounts.Account seller = sellerOfCorollaBoughtByMe();
        Activity history = driver.start(CloudDocumentHistoryActivity.class, null);
        // The purchase seeded with price 5 shows as "积分-5", and tapping its title opens the
        // document's details.
        assertTrue(driver.screen(), Users.shows(root(history), "积分-5"));
        AppDriver.tap(root(history), COROLLA);
        assertEquals(CloudDocumentDetailsActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        Users.login(driver, seller.phone);
        // The server's account for the seller's phone gets uuid "u2" again, so the earned records
        // for d2 belong to this login.
        driver.server.accounts.byPhone.get(seller.phone).uuid = "u2";
        Activity earned = driver.start(CloudDocumentHistoryActivity.class, null);
        AppDriver.click(root(earned), "被下载记录");
        // The seller's "被下载记录" page shows the same 5 points as "积分+5".
        assertTrue(driver.screen(), Users.shows(root(earned), "积分+5"));
    }

    @Test
    public void sharingOffersWeChatAndQqWhichAreNotInstalledHere() {
        Activity details = details("d2");
        details.findViewById(R.id.iv_document_details_share).performClick();
        AppDriver.idle();
        assertTrue(driver.screen(), AppDriver.dialog().isShowing());
        AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), "微信好友");
        // Tapping "微信好友" closes the dialog and starts no activity, because WeChat is not installed
        // under Robolectric.
        assertFalse(driver.screen(), AppDriver.dialog().isShowing());
        assertNull(driver.screen(), shadowOf(app()).getNextStartedActivity());
    }
}
