/*
 * Drives the three-slot trimmer with fake videos. video() registers a duration with Robolectric's
 * media player shadow and an AVC track with its extractor shadow for a path under the files
 * directory, and no file is written there. The screen is started with those paths in the "path"
 * string-list extra, and a bar's right thumb is moved with synthetic touches. The tests then read
 * the duration labels, switch to another slot, and check the Intent that next starts and the
 * discard dialog that back raises.
 */
package com.jallenix.cloudmaster.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.video.VideoClipActivity;
import com.jallenix.cloudmaster.activity.video.VideoPreviewActivity;
import com.jallenix.cloudmaster.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The older three-video trimmer, started with its "path" list. */
@RunWith(RobolectricTestRunner.class)
public class VideoClipScreenTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** A video the device's player and extractor know, lasting the given milliseconds. */
    private static String video(String name, int millis) {
        // The shadows are keyed by this path string, so the screen must open exactly this string
        // to get the registered duration and track.
        String path = new File(AppDriver.app().getFilesDir(), name).getPath();
        // MediaInfo(millis, 0) is the duration the shadow player reports, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // Registers one 320x240 AVC track for this path, so extractor calls on it find a video
        // track; the 64-byte array is that track's sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[64]);
        return path;
    }

    /** Drags the right thumb of the bar to the given fraction of its width. */
    private static void dragRightThumb(View bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction;
        // The press lands on the bar's last pixel, next to the right thumb, so the right thumb is
        // the one dragged; the stub bar picks whichever thumb is nearer the touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 5, 0));
        AppDriver.idle();
    }

    @Test
    public void userTrimsTheFirstOfTwoVideosAndGoesOnToThePreview() {
        ArrayList<String> paths = new ArrayList<>(List.of(video("one.mp4", 15300), video("two.mp4", 8000)));
        Activity clip = driver.start(VideoClipActivity.class,
                new Intent(AppDriver.app(), VideoClipActivity.class).putStringArrayListExtra("path", paths));
        TextView first = clip.findViewById(R.id.tv_duration1);
        // 15300 ms is shown as 15.3s, which is the whole video in seconds to one decimal place,
        // because no trimming has happened yet.
        assertEquals("已选取 15.3s", first.getText().toString());

        dragRightThumb(clip.findViewById(R.id.seekBar1), 0.5f);
        // Half of 15.3 s is 7.65 s. The thumb radius shifts the touch point and the screen rounds
        // the value, so the label may read 6.x or 7.x, and the pattern accepts either.
        assertTrue(first.getText().toString(), first.getText().toString().matches("已选取 [67]\\.\\ds"));

        // Picking the second thumbnail hides the first slot's bar, and the second label shows that
        // video's full 8000 ms as 8.0s.
        clip.findViewById(R.id.iv_thumbnail2).performClick();
        assertEquals(View.GONE, clip.findViewById(R.id.seekBar1).getVisibility());
        assertEquals("已选取 8.0s", ((TextView) clip.findViewById(R.id.tv_duration2)).getText().toString());

        // Next leads to the preview with clipPath1 in "path", and clipPath2 must exist on disk as
        // the second trimmed clip.
        clip.findViewById(R.id.tv_next).performClick();
        Intent preview = AppDriver.awaitStarted();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(AppConstants.clipPath1, preview.getStringExtra("path"));
        assertTrue(new File(AppConstants.clipPath2).exists());
    }

    @Test
    public void backAsksBeforeDiscardingTheVideos() {
        ArrayList<String> paths = new ArrayList<>(List.of(video("one.mp4", 5000)));
        Activity clip = driver.start(VideoClipActivity.class,
                new Intent(AppDriver.app(), VideoClipActivity.class).putStringArrayListExtra("path", paths));
        // The back control and the dialog buttons are found by their text. Only confirming with 确定
        // in the discard dialog finishes the screen.
        AppDriver.click(clip.getWindow().getDecorView(), "返回");
        View dialog = AppDriver.dialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(dialog).contains("确定放弃当前视频内容"));
        AppDriver.click(dialog, "确定");
        assertTrue(clip.isFinishing());
    }
}
