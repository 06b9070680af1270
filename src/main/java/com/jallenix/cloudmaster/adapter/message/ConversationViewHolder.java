/*
 * Holds the views of a conversation list row (avatar, name, last-message text, time and count),
 * looked up once in the constructor so binding code can use the public fields without repeated
 * findViewById calls.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class ConversationViewHolder extends MessageBaseHolder {

    public SelectableRoundedImageView icon;
    public TextView name;
    public TextView content;
    public TextView time;
    public TextView count;

    public ConversationViewHolder(View view) {
        super(view);
        icon = (SelectableRoundedImageView) view.findViewById(R.id.iv_main_message_item_icon);
        name = (TextView) view.findViewById(R.id.tv_main_message_item_name);
        content = (TextView) view.findViewById(R.id.tv_main_message_item_content);
        time = (TextView) view.findViewById(R.id.tv_main_message_item_time);
        count = (TextView) view.findViewById(R.id.tv_main_message_item_count);

    }
}
