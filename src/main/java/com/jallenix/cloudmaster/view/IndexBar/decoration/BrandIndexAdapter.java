/*
 * IndexBarAdapter under another name, passing its context and list to the parent constructor
 * unchanged.
 */
package com.jallenix.cloudmaster.view.IndexBar.decoration;

import android.content.Context;

import com.jallenix.cloudmaster.view.IndexBar.a.b;

import java.util.List;

public class BrandIndexAdapter extends IndexBarAdapter {

    public BrandIndexAdapter(Context context, List<? extends b> data) {
        super(context, data);
    }
}
