/*
 * Binds course comments into rows showing avatar, name, text, date and reply count, and reports
 * taps to one ItemChangeListener. Both click handlers are attached again on every bind, each
 * capturing that row's comment. A recycled row therefore reports the comment it now shows, not the
 * one it showed before.
 */
package com.jallenix.cloudmaster.adapter.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassCommentResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Course comments: a tap on the reply count reports onItemAdded, a tap on the avatar onItemRemoved.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    /**
     * Starts empty, so getItemCount is 0 before setItems; setItems keeps the caller's list itself
     * and redraws all rows.
     */
    private List<CloudClassCommentResult> items = new ArrayList<>();
    /**
     * May be null; taps then do nothing.
     */
    private ItemChangeListener listener;

    public void setItems(List<CloudClassCommentResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCommentListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_details_comment_layout, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        final CloudClassCommentResult comment = items.get(position);
        Glide.with(AppContext.getAppContext()).load(comment.getFormImg())
                .placeholder(R.mipmap.me_accountpicture).into(holder.avatarView);
        holder.nameView.setText(comment.getFormName());
        holder.contentView.setText(comment.getContent());
        // The date is reformatted to month-day and hour:minute, with two spaces between them.
        holder.dateView.setText(DateUtils.formatDateString(comment.getDate(), "MM-dd  HH:mm"));
        // A count of 0 shows the plain reply label; a count of 3, for example, shows "3条回复" (3
        // replies).
        if (comment.getReply() == 0) {
            holder.replyCountView.setText("回复");
        } else {
            holder.replyCountView.setText(comment.getReply() + "条回复");
        }
        // The listener is read when the tap happens, so a listener set after binding still gets
        // the event.
        holder.replyCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemAdded(comment);
                }
            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemRemoved(comment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView avatarView;
        TextView nameView, contentView, dateView, replyCountView;

        CommentHolder(View itemView) {
            super(itemView);
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_skill_info_comment_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_cotent);
            dateView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_date);
            replyCountView = (TextView) itemView.findViewById(R.id.tv_skill_info_comment_commentCount);
        }
    }
}
