/*
 * Holder for a reply row in ReplyCommentAdapter. It caches the avatar, name, content and date
 * views. Unlike CommentViewHolder it has no reply-count view, and the adapter sets a click handler
 * only on the avatar.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class ReplyViewHolder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView avatarView; // 头像
    public TextView nameView, contentView, dateView;// 姓名，评论内容，评论时间

    public ReplyViewHolder(View itemView) {
        super(itemView);
        avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_skill_info_comment_reply_item_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_reply_item_name);
        contentView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_reply_item_cotent);
        dateView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_reply_item_date);
    }
}
