/*
 * Holds the views of one comment row: a rounded avatar image, a name, the comment text, a date and
 * a comment count. Each view is found once, when the holder is built from an inflated layout, so
 * an adapter binding comments can fill them on every bind without looking them up again.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class CommentHolder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView avatar;
    public TextView name;
    public TextView content;
    public TextView date;
    public TextView commentCount;

    public CommentHolder(View itemView) {
        super(itemView);
        avatar = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_skill_info_comment_icon);
        name = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_name);
        content = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_cotent);
        date = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_date);
        commentCount = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_commentCount);
    }
}
