/*
 * Lists the comments on a skill, each row with an avatar, a name, the text, a short date and a
 * reply count, and lets new comments be put at the top. Taps go to an ItemChangeListener, and only
 * when one is set. A tap on the reply count calls onItemAdded and a tap on the avatar calls
 * onItemRemoved, each with the row's comment. setComments replaces the list and addComment inserts
 * at the top; both refresh every row.
 */
package com.jallenix.cloudmaster.skill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.model.base.InfoCommentResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：评论单item适配器
 */
public class InfoCommentAdapter extends RecyclerView.Adapter {
    /**
     * Public, so it can be assigned directly as well as through setListener. The click handlers
     * read it at tap time, so a listener set after binding still receives taps.
     */
    public ItemChangeListener listener;

    private List<InfoCommentResult> comments = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    /**
     * Keeps the caller's list, not a copy. addComment later inserts into this same list, so the
     * list must allow adding, and the caller sees the new comment too.
     */
    public void setComments(List<InfoCommentResult> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void addComment(InfoCommentResult comment) {
        // Index 0 puts the newest comment first. The whole list is refreshed because every later
        // row shifts down by one.
        this.comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_details_comment_layout, parent, false);
        return new CommentViewHolder(inflate);
    }

    public void bindComment(final CommentViewHolder holder, int position) {
        final InfoCommentResult comment = this.comments.get(position);
        Glide.with(AppContext.getAppContext()).load(comment.getFormImg())
                .placeholder(R.mipmap.me_accountpicture).into(holder.avatarView);
        holder.nameView.setText(comment.getFormName());
        holder.contentView.setText(comment.getContent());
        // The pattern passed to DateUtils.formatDateString asks for month and day, then hours and
        // minutes, with no year.
        holder.dateView.setText(DateUtils.formatDateString(comment.getDate(), "MM-dd  HH:mm"));

        // With zero replies only the plain reply label is shown. Otherwise the count comes before
        // the suffix, e.g. 3 gives "3条回复". The concatenation also makes a String, so setText does
        // not treat the count as a resource id.
        if (comment.getReply() == 0) {
            holder.replyCountView.setText("回复");
        } else {
            holder.replyCountView.setText(comment.getReply() + "条回复");
        }

        holder.replyCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the adapter be used without a listener; a tap then does
                // nothing.
                if(InfoCommentAdapter.this.listener != null){
                    InfoCommentAdapter.this.listener.onItemAdded(comment);
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(InfoCommentAdapter.this.listener != null){
                    InfoCommentAdapter.this.listener.onItemRemoved(comment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
