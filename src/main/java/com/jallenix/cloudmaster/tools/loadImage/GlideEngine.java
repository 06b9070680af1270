/*
 * Implements ImageEngine with Glide. The two thumbnail methods decode a still bitmap into a square
 * of resize pixels per side, center-cropped, with the given placeholder. The two image methods
 * load at resizeX by resizeY with high priority and fit-center scaling. Each call starts a new
 * request tied to the given Context and draws into the given ImageView.
 */
package com.jallenix.cloudmaster.tools.loadImage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // override(resize, resize) makes a square target, e.g. 300 by 300, and centerCrop fills it
        // by trimming whichever side is longer.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop()
                )
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap makes a GIF thumbnail show as a single still frame, drawn the same way as in
        // loadThumbnail.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop()
                )
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Without asBitmap or asGif, Glide loads a Drawable. fitCenter keeps the whole image
        // inside the resizeX by resizeY bounds, e.g. inside 1080 by 1920, without cropping.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif decodes the animated GIF so it plays in the view, which matches supportAnimatedGif
        // returning true.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // This value is the answer to the interface's animated-GIF query and is paired with the
        // asGif decoding in loadGifImage.
        return true;
    }
}
