/*
 * Tests publishing a skill video and the limits on it. video() writes 4096 zero bytes and
 * registers a duration, a frame and media info with Robolectric's media shadows for both the
 * picked file and AppConstants.outputVideoPath. This way the crop, preview and release screens all
 * read a video of the given length. The long test steps through picker, compile, crop, preview and
 * release with follow and awaitNext, answers the brand picker directly but runs the real module
 * screen, then checks the stub's stored skill, files and author list, and has a second user play
 * and comment. The other two tests check the crop length bounds and the title requirement.
 */
package com.jallenix.cloudmaster.activity.skill;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.MainActivity;
import com.jallenix.cloudmaster.activity.publics.BrandQueryActivity;
import com.jallenix.cloudmaster.activity.video.VideoCropActivity;
import com.jallenix.cloudmaster.activity.video.VideoPreviewActivity;
import com.jallenix.cloudmaster.home.main.MainHomeFragment;
import com.jallenix.cloudmaster.home.tab.ThemedListFragment;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class SkillPublishTest {
    private AppDriver driver;
    private Accounts.Account author;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        author = driver.loggedIn("13900000051");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** A video on the device of that many seconds, as the media shadows describe it. */
    private static String video(String name, int seconds) throws Exception {
        File file = new File(app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        // The same metadata goes to both paths, with the duration in milliseconds and a frame at
        // 1000000 microseconds, one second in.
        for (String path : new String[]{file.getPath(), AppConstants.outputVideoPath}) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
            ShadowMediaMetadataRetriever.addFrame(path, 1000000L, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        }
        return file.getPath();
    }

    /** From the home screen: the publish popup's skill button, then the device's video from the picker. */
    private Activity pickVideo(MainActivity main, String path) {
        main.findViewById(R.id.ll_main_camera).performClick();
        AppDriver.idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_release_skill).performClick();
        // The skill button requests permissions. The test grants whatever was asked and replays
        // the callback with request code 100 and two grant entries.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        main.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        // The gallery picker then starts; answering it with the file's URI opens the compile
        // screen, which follow() returns.
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        return driver.follow();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void fromTheStartASkillIsPublishedFromADeviceVideoAndAnotherUserCommentsAndPlaysIt() throws Exception {
        String path = video("fix.mp4", 60);
        driver.launch();
        AppDriver.pass(2000);
        MainActivity main = (MainActivity) driver.awaitNext();

        Activity compile = pickVideo(main, path);
        assertTrue(compile instanceof SkillsToMarketReleaseVideoCompileActivity);
        compile.findViewById(R.id.tv_release_skill_videoCompile).performClick();
        Activity crop = driver.follow();
        assertTrue(crop instanceof VideoCropActivity);
        // The crop screen shows the 60 seconds registered with the shadows.
        assertTrue(SkillsToMarketDetailsActivityTest.shows(crop, "60"));
        crop.findViewById(R.id.tv_next).performClick();
        Activity preview = driver.awaitNext();
        assertTrue(preview instanceof VideoPreviewActivity);
        android.widget.VideoView player = preview.findViewById(R.id.videoView_preview);
        // Fires the preview VideoView's prepared callback directly before the preview is
        // confirmed.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        preview.findViewById(R.id.tv_video_preview_ok).performClick();
        // Confirming the preview finishes both the compile and the crop screens, so they are not
        // left behind the release screen.
        assertTrue(compile.isFinishing() && crop.isFinishing());
        Activity release = driver.follow();
        assertTrue(release instanceof SkillsToMarketReleaseActivity);

        type(release, R.id.et_release_skill_video_title, "火花塞更换");
        type(release, R.id.et_release_skill_video_content, "拆装火花塞的要点");
        release.findViewById(R.id.rl_release_skill_video_series).performClick();
        Intent brandPicker = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(BrandQueryActivity.class.getName(), brandPicker.getComponent().getClassName());
        // The brand picker's answer (its screen and lists are the search area's).
        shadowOf(release).receiveResult(brandPicker, 1001, new Intent().putExtra("brand_id", 3).putExtra("brand_name", "大众"));
        release.findViewById(R.id.rl_release_skill_video_module).performClick();
        Activity modules = driver.follow();
        RecyclerView moduleList = modules.findViewById(R.id.rl_search_module);
        // The real module screen loads four modules from the stub. Clicking row 0 sets its result,
        // which is then handed back to the release screen through receiveResult.
        assertTrue(AppDriver.waitFor(() -> moduleList.getAdapter() != null && moduleList.getAdapter().getItemCount() == 4));
        AppDriver.clickRow(moduleList, 0);
        shadowOf(release).receiveResult(modules.getIntent(), shadowOf(modules).getResultCode(),
                shadowOf(modules).getResultIntent());
        // Both chosen names must appear on the release form after the pickers answer.
        assertTrue(SkillsToMarketDetailsActivityTest.shows(release, "大众") && SkillsToMarketDetailsActivityTest.shows(release, "发动机"));
        type(release, R.id.et_release_skill_video_price, "0");
        release.findViewById(R.id.tv_release_skill_video_release).performClick();
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "继续"); // not on WiFi
        // The release screen finishing is the sign that publishing completed; the success toast
        // follows.
        assertTrue(driver.screen(), AppDriver.waitFor(release::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The new skill is the last entry of the stub's home list. Its skill_id keys the stored
        // video URL, whose path must be a file the stub received.
        JsonObject skill = driver.server.home.skills.get(driver.server.home.skills.size() - 1).getAsJsonObject();
        assertEquals("火花塞更换", skill.get("title").getAsString());
        String videoUrl = driver.server.skills.videos.get(skill.get("skill_id").getAsString());
        assertTrue(driver.server.files.containsKey(Uri.parse(videoUrl).getPath()));
        // The stored video and cover names do not show the login token.
        assertTrue(driver.server.files.keySet().toString(), driver.server.files.keySet().stream()
                .noneMatch(name -> name.contains(AppContext.getToken())));
        // The author's published list holds exactly one entry.
        assertEquals(1, driver.server.me.published.get(author.uuid).size());

        // It comes first in the home list, and opens as the author's own.
        MainActivity again = driver.start(MainActivity.class, null);
        MainHomeFragment home = AppDriver.fragment(again.getSupportFragmentManager(), MainHomeFragment.class);
        RecyclerView list = AppDriver.fragment(home.getChildFragmentManager(), ThemedListFragment.class).getView()
                .findViewById(R.id.rl_swipe_menu);
        // Four rows are the three skills the stub starts with, as the title test counts, plus the
        // new one, which is row 0.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        AppDriver.clickRow(list, 0);
        Activity own = driver.awaitNext();
        assertTrue(AppDriver.waitFor(() -> SkillsToMarketDetailsActivityTest.shows(own, "火花塞更换")));
        // The delete option marks the opened skill as the author's own.
        assertTrue(SkillsToMarketDetailsActivityTest.shows(own, "删除"));

        // Another user plays the free skill after its free order, and comments on it.
        Accounts.Account viewer = driver.loggedIn("13900000052");
        // The viewer is logged in first; opening, playing and reading the playing URL use helpers
        // from SkillsToMarketDetailsActivityTest.
        Activity details = SkillsToMarketDetailsActivityTest.open(driver, skill.get("skill_id").getAsString());
        SkillsToMarketDetailsActivityTest.play(details);
        // Playback must use the exact URL stored for this skill.
        assertTrue(AppDriver.waitFor(() -> videoUrl.equals(SkillsToMarketDetailsActivityTest.playing(details))));
        details.findViewById(R.id.ll_skill_bottom_comment).performClick();
        Activity comments = driver.follow();
        type(comments, R.id.et_skill_comment_input, "学到了");
        comments.findViewById(R.id.tv_skill_comment_send).performClick();
        assertTrue(AppDriver.waitFor(() -> driver.server.skills.comments.size() == 1));
        // The stored comment's FormIdV2 is the viewer's uuid, not the author's.
        assertEquals(viewer.uuid, driver.server.skills.comments.get(0).get("FormIdV2").getAsString());
    }

    @Test
    public void theCropScreenRefusesLessThanTenSecondsOrMoreThanFiveMinutes() throws Exception {
        // Starts straight at the main screen; pickVideo then goes through the same popup and
        // picker steps.
        MainActivity main = driver.start(MainActivity.class, null);
        Activity compile = pickVideo(main, video("short.mp4", 8));
        compile.findViewById(R.id.tv_release_skill_videoCompile).performClick();
        Activity crop = driver.follow();
        crop.findViewById(R.id.tv_next).performClick();
        // The 8-second video is refused at the crop screen's next step with a toast.
        assertEquals("视频低于10秒,请重新剪切!", ShadowToast.getTextOfLatestToast());

        // The 400-second video is handed to a new crop screen through the path string list extra,
        // skipping the picker.
        Intent longer = new Intent(app(), VideoCropActivity.class);
        longer.putStringArrayListExtra("path", new java.util.ArrayList<>(java.util.Arrays.asList(video("long.mp4", 400))));
        Activity crop2 = driver.start(VideoCropActivity.class, longer);
        crop2.findViewById(R.id.tv_next).performClick();
        assertEquals("视频超过5分钟,请重新剪切!", ShadowToast.getTextOfLatestToast());
        // Drains every activity started so far and checks that none is the preview, so both
        // refusals stopped before it.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(VideoPreviewActivity.class.getName()));
        }
    }

    @Test
    public void aSkillWithoutATitleIsNotPublished() throws Exception {
        // Starts the release screen directly with an outPath extra, skipping picking and cropping.
        Intent intent = new Intent(app(), SkillsToMarketReleaseActivity.class)
                .putExtra("outPath", video("fix.mp4", 60));
        Activity release = driver.start(SkillsToMarketReleaseActivity.class, intent);
        type(release, R.id.et_release_skill_video_content, "拆装火花塞的要点");
        type(release, R.id.et_release_skill_video_price, "0");
        release.findViewById(R.id.tv_release_skill_video_release).performClick();
        assertEquals("请输入技能的标题", ShadowToast.getTextOfLatestToast());
        // After a short pass the stub still holds only its three starting skills, so nothing was
        // created.
        AppDriver.pass(500);
        assertEquals(3, driver.server.home.skills.size());
    }
}
