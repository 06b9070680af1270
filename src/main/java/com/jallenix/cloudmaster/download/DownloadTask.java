/*
 * Holds a downloaded file; setting the file also marks the task completed, and nothing here clears
 * that flag again.
 */
package com.jallenix.cloudmaster.download;

import java.io.File;

public class DownloadTask {
    public boolean isCompleted() {
        return completed;
    }

    private boolean completed;
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
        this.completed = true;
    }
}
