/*
 * ViewHolder for one attention row: it looks up the portrait image, the name text and the follow
 * button once, and AttentionAdapter's bind code then fills them.
 */
package com.jallenix.cloudmaster.adapter.attention;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class AttentionItemHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView name, attentionButton;

    public AttentionItemHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.iv_attention_item_icon);
        name = (TextView) view.findViewById(R.id.tv_attention_item_name);
        attentionButton = (TextView) view.findViewById(R.id.tv_attention_item_attention);
    }

}
