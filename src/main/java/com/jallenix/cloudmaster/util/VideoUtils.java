/*
 * Reads video files for metadata and thumbnails and chooses where compressed copies are saved.
 * getVideoInfo fills a VideoInfo with the source path, a target path under the app video folder,
 * duration, size and a thumbnail, which it gets from getVideoThumbnail. The thumbnail is a frame
 * taken about one second into the video, scaled to the requested size. buildCompressPath gives a
 * target path inside a folder named after an id. Both target paths keep the source file's
 * extension and use DateUtils.now for the name.
 */
package com.jallenix.cloudmaster.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;

import com.jallenix.cloudmaster.model.base.VideoInfo;

import java.io.File;
import java.io.IOException;

public class VideoUtils {

    public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time is in microseconds, so 1000000 means one second; getFrameAtTime may return
            // null, which is passed back as is.
            Bitmap bitmap = retriever.getFrameAtTime(1 * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if (null != bitmap) {
                // Scales and crops to the exact size and recycles the full-size frame.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return bitmap;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static VideoInfo getVideoInfo(String path) {
        MediaPlayer mp = new MediaPlayer();
        VideoInfo video = new VideoInfo();
        video.setFilePath(path);
        String ext = FileUtils.getFileExtension(path);
        File file = new File(AppConstants.videoPath);
        if (!file.exists()) {
            // mkdir creates only the last folder, so the parent of videoPath must already exist.
            file.mkdir();
        }
        // The compress path is set before the file is read, so it is present even when reading
        // fails.
        video.setCompressPath(AppConstants.videoPath + "/" + DateUtils.now() + ext);
        try {
            mp.setDataSource(path);
            mp.prepare();
            video.setDuration(mp.getDuration());
            video.setWidth(mp.getVideoWidth());
            video.setHeight(mp.getVideoHeight());
            // The thumbnail is 165 by 248 dp, converted to pixels for this screen.
            video.setBitmap(getVideoThumbnail(path, AppContext.dp2px(165), AppContext.dp2px(248)));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }
        return video;
    }

    public static String buildCompressPath(String path, String id) {
        String ext = FileUtils.getFileExtension(path);
        // mkdirs creates each missing folder, so each id gets its own subfolder.
        File file = new File(AppConstants.videoPath + File.separator + id);
        if (!file.exists()) {
            file.mkdirs();
        }
        return AppConstants.videoPath + File.separator + id + File.separator + DateUtils.now() + ext;
    }
}
