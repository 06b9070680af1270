/*
 * Reports progress as an int and delivers a ready file together with a Bundle.
 */
package com.jallenix.cloudmaster.callbacks;

import android.os.Bundle;

import java.io.File;

public interface FileCallback {

    void onProgress(int progress);

    void onFileReady(File file, Bundle bundle);
}
