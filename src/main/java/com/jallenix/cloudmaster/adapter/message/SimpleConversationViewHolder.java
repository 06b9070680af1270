/*
 * Holds a compact conversation row's icon, content and count views, looked up once by the same ids
 * ConversationViewHolder uses, without name or time fields.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class SimpleConversationViewHolder extends MessageBaseHolder {
    public ImageView icon;
    public TextView content;
    public TextView count;

    public SimpleConversationViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.iv_main_message_item_icon);
        content = (TextView) view.findViewById(R.id.tv_main_message_item_content);
        count = (TextView) view.findViewById(R.id.tv_main_message_item_count);
    }
}
