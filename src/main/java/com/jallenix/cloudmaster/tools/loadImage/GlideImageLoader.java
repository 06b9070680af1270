/*
 * Loads banner images with Glide. Each call starts a request for the given path into the
 * ImageView, with a loading placeholder and an error image.
 */
package com.jallenix.cloudmaster.tools.loadImage;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.youth.banner.loader.ImageLoader;

/**
 * banner使用的图片加载器
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path reaches Glide untyped, so it can be any model Glide accepts, such as a URL string
        // or a resource id.
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.banner_loading)
                //加载中的图片(可选)
                .error(R.mipmap.banner_load_error)
                //加载失败的图片(可选)
                .into(imageView);
    }
}
