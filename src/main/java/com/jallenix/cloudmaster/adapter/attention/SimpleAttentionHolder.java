/*
 * ViewHolder for a SimpleAttentionAdapter row; it resolves the portrait, name and follow button
 * views once, and the adapter hides the button on every bind.
 */
package com.jallenix.cloudmaster.adapter.attention;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class SimpleAttentionHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView name, attentionButton;

    public SimpleAttentionHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.iv_attention_item_icon);
        name = (TextView) view.findViewById(R.id.tv_attention_item_name);
        attentionButton = (TextView) view.findViewById(R.id.tv_attention_item_attention);
    }

}
