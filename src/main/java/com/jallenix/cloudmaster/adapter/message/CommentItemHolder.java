/*
 * Holds the views of one comment notification row, looked up once by id. CommentAdapter loads the
 * sender image into avatar and either a remote cover or a file-type icon into cover, and writes
 * the time and action into date. It also fills replyContainer with inflated reply rows and
 * attaches its tap listeners to replyCount, infoLayout and the row itself.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class CommentItemHolder extends RecyclerView.ViewHolder {

    public SelectableRoundedImageView avatar;
    public TextView name, date, replyCount, content;
    public SelectableRoundedImageView cover;
    public TextView title;
    public LinearLayout replyContainer, infoLayout;

    public CommentItemHolder(View itemView) {
        super(itemView);
        avatar = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_message_comment_icon);
        name = (TextView) itemView.findViewById(R.id.tv_message_comment_name);
        date = (TextView) itemView.findViewById(R.id.tv_message_comment_date);
        replyCount = (TextView) itemView.findViewById(R.id.tv_message_comment_reply);
        content = (TextView) itemView.findViewById(R.id.tv_message_comment_content);
        cover = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_message_comment_cover);
        title = (TextView) itemView.findViewById(R.id.tv_message_comment_title);
        replyContainer = (LinearLayout) itemView.findViewById(R.id.ll_message_comment_replyContent);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_comment_info);
    }

}
