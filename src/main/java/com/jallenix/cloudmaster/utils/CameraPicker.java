/*
 * Offers ImagePicker under other method names: each method forwards to one ImagePicker method with
 * the same arguments, and handleActivityResult returns whatever onActivityResult returns for the
 * activity's result.
 */
package com.jallenix.cloudmaster.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jallenix.cloudmaster.util.ImagePicker;

/**
 * 旧版本的拍照/相册选图类名，做法来自 util.ImagePicker
 */
public class CameraPicker extends ImagePicker {

    public CameraPicker(Activity activity) {
        super(activity);
    }

    public void init() {
        setDefaultCrop();
    }

    public void openCamera() {
        takePhoto();
    }

    public void openAlbum() {
        pickFromGallery();
    }

    public Bitmap handleActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }
}
