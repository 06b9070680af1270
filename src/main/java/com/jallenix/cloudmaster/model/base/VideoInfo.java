/*
 * A mutable holder built through setters, pairing a picked video's paths and duration with its
 * dimensions and thumbnail.
 */
package com.jallenix.cloudmaster.model.base;

import android.graphics.Bitmap;

/**
 * A picked video: source and compress paths, duration (ms), size and thumbnail.
 */
public class VideoInfo {

    private String filePath;
    /**
     * Both paths are kept side by side; neither setter checks that the file exists.
     */
    private String compressPath;
    /**
     * As int milliseconds it can reach about 24.8 days (2147483647 ms), far beyond any clip
     * length.
     */
    private int duration;
    private int width;
    private int height;
    /**
     * Holds the Bitmap itself, so the thumbnail's memory lives as long as this object, and the
     * class is not Serializable.
     */
    private Bitmap bitmap;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
