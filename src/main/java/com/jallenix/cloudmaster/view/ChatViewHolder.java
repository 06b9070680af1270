/*
 * RecyclerView holder that caches the views of its item by id in a SparseArray, so a found view is
 * looked up with findViewById once and reused on later binds.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 聊天消息的ViewHolder (缓存查找过的控件)
 */
public class ChatViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();
    private Context context;

    public ChatViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * The caller's target type drives the cast, so asking for the wrong view type throws
     * ClassCastException where the result is assigned. An id with no view yields null, and since
     * get also returns null for it, the search repeats on every call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public TextView findTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView findImageView(int viewId) {
        return getView(viewId);
    }

    public RelativeLayout findLayout(int viewId) {
        return getView(viewId);
    }

    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
