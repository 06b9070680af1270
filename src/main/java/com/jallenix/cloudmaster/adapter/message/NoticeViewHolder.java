/*
 * Holds a notice row's date, body text, sender icon and picture views, found once in the
 * constructor so NoticeMessageAdapter.bindItem can set them through the public fields; the adapter
 * toggles body and image between VISIBLE and GONE.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class NoticeViewHolder extends RecyclerView.ViewHolder {

    public TextView date;
    public TextView body;
    public SelectableRoundedImageView icon;
    public SelectableRoundedImageView image;

    public NoticeViewHolder(View view) {
        super(view);

        date = (TextView) view.findViewById(R.id.tv_message_notice_date);
        body = (TextView) view.findViewById(R.id.tv_message_notice_body);
        icon = (SelectableRoundedImageView) view.findViewById(R.id.iv_message_notice_icon);
        image = (SelectableRoundedImageView)view.findViewById(R.id.iv_message_notice_img);
    }
}
