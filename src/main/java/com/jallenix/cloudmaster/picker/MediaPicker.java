/*
 * Starts a system intent for picking images or videos and turns the returned URIs into file paths.
 * A caller chains Builder options from with(activity), calls build and then start, and later
 * passes its onActivityResult arguments to obtainResult. start records the request code in the
 * static startedCode, which obtainResult checks before reading anything, so only the most recently
 * started pick is answered. The Builder keeps just four settings: video or image, gallery or
 * camera, the count and the request code.
 */
package com.jallenix.cloudmaster.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jallenix.cloudmaster.picker.config.MediaPickerEnum;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images or videos through Android's own intents: the gallery (ACTION_GET_CONTENT) or, with
 * launchMode(1), the camera (MediaStore capture). The builder names are those its callers use;
 * a video limit or video count asks for videos, an image option or image count for images, and
 * the other options (engine, quality, sizes, scaling) are for the picker's own screen, which this
 * one does not have.
 */
public class MediaPicker {

    /**
     * The default request code, used unless requestCode sets another one.
     */
    public static final int REQUEST_CODE = 9001;
    /** The request code of the last pick started (a caller may choose its own). */
    private static int startedCode = REQUEST_CODE;

    /**
     * The builder itself is kept, not copied, so options changed on it after build still apply at
     * start.
     */
    private final Builder builder;

    private MediaPicker(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void start() {
        Intent intent;
        // Camera: a capture intent for video or for an image. The count and the multiple flag play
        // no part here.
        if (builder.camera) {
            intent = new Intent(builder.video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(builder.video ? "video/*" : "image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.maxCount > 1);
        }
        // Recorded before launching so that obtainResult can match the result to this pick.
        startedCode = builder.requestCode;
        builder.activity.startActivityForResult(intent, builder.requestCode);
    }

    /**
     * The picked files as paths; empty when the pick was cancelled or the result is another request's.
     */
    public static List<String> obtainResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The list is returned empty rather than null on every early exit, so callers can loop
        // over it without a check.
        List<String> paths = new ArrayList<>();
        // Any of these ends with no paths: a different request code, a result other than RESULT_OK
        // (a cancel, for example), or no Intent.
        if (requestCode != startedCode || resultCode != Activity.RESULT_OK || data == null) {
            return paths;
        }
        // Multi-select answers in ClipData, one item per file. A single pick may come only through
        // getData, so that is the fallback.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                paths.add(toPath(activity, clipData.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            paths.add(toPath(activity, data.getData()));
        }
        return paths;
    }

    private static String toPath(Activity activity, Uri uri) {
        // Only content URIs are looked up in the provider's DATA column; a file URI or a failed
        // lookup falls back to the URI's path.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // Uses the first row only, and a null DATA value counts as no answer.
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Closed in finally, so the cursor is released on both the return path and the
                    // fallback path.
                    cursor.close();
                }
            }
        }
        // For a file URI this is the path itself; for a content URI it is the path part of the
        // URI, not a file on disk.
        return uri.getPath();
    }

    public static class Builder {
        private final Activity activity;
        /**
         * The defaults are video, gallery, one item and REQUEST_CODE. Later type calls overwrite
         * earlier ones, so the last image or video option wins.
         */
        private boolean video = true;
        private boolean camera;
        private int maxCount = 1;
        private int requestCode = REQUEST_CODE;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public MediaPicker build() {
            return new MediaPicker(this);
        }

        // 选择的个数
        public Builder selectCount(int count) {
            // A count of zero or less is ignored, and the previous count is kept.
            if (count > 0) maxCount = count;
            return this;
        }

        public Builder setMaxCount(int count) {
            return selectCount(count);
        }

        public Builder imageCount(int count) {
            // Only a positive count switches to images, so imageCount(0) changes neither the type
            // nor the count.
            if (count > 0) video = false;
            return selectCount(count);
        }

        public Builder videoCount(int count) {
            if (count > 0) video = true;
            return selectCount(count);
        }

        // 视频
        public Builder maxVideoDuration(int millis) {
            // The duration value itself is dropped; the call only selects video.
            video = true;
            return this;
        }

        public Builder setMaxDuration(int millis) {
            return maxVideoDuration(millis);
        }

        public Builder maxRecordTime(int millis) {
            return maxVideoDuration(millis);
        }

        // 图片
        public Builder showGif(boolean show) {
            // The flag is dropped; any call, whether showGif(true) or showGif(false), selects
            // images.
            video = false;
            return this;
        }

        public Builder maxImageSize(int size) {
            return showGif(false);
        }

        public Builder scaleWidth(int width) {
            return showGif(false);
        }

        // 0 相册, 1 相机
        public Builder launchMode(int mode) {
            // Any mode other than 1, such as 0, means the gallery.
            camera = mode == 1;
            return this;
        }

        public Builder requestCode(int requestCode) {
            // Not validated; start passes it to startActivityForResult as given.
            this.requestCode = requestCode;
            return this;
        }

        // options of a picker screen
        public Builder option(Object value) {
            // Accepts any value and returns the builder unchanged, so each method below leaves the
            // pick as it was.
            return this;
        }

        public Builder selectMode(int mode) { return option(mode); }
        public Builder setSelectMode(int mode) { return option(mode); }
        public Builder imageSelectMode(int mode) { return option(mode); }
        public Builder mediaType(int type) { return option(type); }
        public Builder mediaType(MediaPickerEnum type) { return option(type); }
        public Builder setMediaType(MediaPickerEnum type) { return option(type); }
        public Builder pickerType(MediaPickerEnum type) { return option(type); }
        public Builder mode(MediaPickerEnum type) { return option(type); }
        public Builder showCamera(boolean show) { return option(show); }
        public Builder setShowCamera(boolean show) { return option(show); }
        public Builder imageEngine(ImageEngine engine) { return option(engine); }
        public Builder setImageLoader(ImageEngine engine) { return option(engine); }
        public Builder compressThreshold(int size) { return option(size); }
        public Builder compressQuality(int quality) { return option(quality); }
        public Builder imageQuality(int quality) { return option(quality); }
        public Builder videoQuality(int quality) { return option(quality); }
        public Builder setMaxSize(int size) { return option(size); }
        public Builder maxVideoSize(int size) { return option(size); }
        public Builder maxGifSize(int size) { return option(size); }
        public Builder maxWidth(int width) { return option(width); }
        public Builder maxHeight(int height) { return option(height); }
        public Builder scaleHeight(int height) { return option(height); }
        public Builder scaleByRatio(boolean byRatio) { return option(byRatio); }
        public Builder minRecordTime(int millis) { return option(millis); }
    }
}
