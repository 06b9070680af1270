/*
 * Holds the four views of one reply row, looked up once when the row is created so bindHolder can
 * fill them without searching the layout again.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class CommentReplyViewHolder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView avatar;
    public TextView nameView;
    public TextView contentView;
    public TextView dateView;

    public CommentReplyViewHolder(View itemView) {
        super(itemView);
        // Each cast must match the view type declared under that id in the reply layout, or
        // construction throws ClassCastException.
        avatar = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_skill_info_comment_reply_item_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_reply_item_name);
        contentView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_reply_item_cotent);
        dateView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_reply_item_date
        );
    }
}
