/*
 * A mutable Serializable record of where an image or video sits on screen, plus its addresses, all
 * set through plain setters with no checks.
 */
package com.jallenix.cloudmaster.model.chat;

import java.io.Serializable;

/**
 * 图片、视频在屏幕上的位置与地址
 */
public class ImageLocationInfo implements Serializable {
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * The two URLs are independent fields, and setting one does not clear the other, so an entry
     * can hold an image, a video or both.
     */
    private String imgUrl;
    private String videoUrl;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
