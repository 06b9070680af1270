/*
 * Holder for a top-level comment row in InfoCommentAdapter. It caches the avatar, name, content,
 * date and reply-count views. The adapter makes the avatar and the reply count the two tappable
 * parts of the row.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class CommentViewHolder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView avatarView; // 头像
    public TextView nameView, contentView, dateView, replyCountView;// 姓名，评论内容，评论时间,回复数

    public CommentViewHolder(View itemView) {
        super(itemView);
        avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_skill_info_comment_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_name);
        contentView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_cotent);
        dateView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_date);
        replyCountView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_commentCount);
    }
}
