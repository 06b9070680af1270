/*
 * A mutable Serializable bean whose name, path, time text and size are all set through setters, so
 * it can be built locally and put into an Intent or Bundle.
 */
package com.jallenix.cloudmaster.model.base;

import java.io.Serializable;

/**
 * A local document picked for upload.
 */
public class AddFileInfoResult implements Serializable {

    private String name;
    private String path;
    private String time;
    /**
     * A long rather than an int, so values beyond Integer.MAX_VALUE fit.
     */
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
