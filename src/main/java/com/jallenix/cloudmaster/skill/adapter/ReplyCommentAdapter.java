/*
 * Lists the replies under a comment, each row with an avatar, a name, the text and a short date,
 * using the same InfoCommentResult model as InfoCommentAdapter. Replies arrive in batches through
 * appendComments, and addComment puts a new reply first; both refresh all rows. Only the avatar is
 * tappable. A tap calls onItemRemoved on the ItemChangeListener with that row's reply, when a
 * listener is set.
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
 * Description ：评论回复
 */
public class ReplyCommentAdapter extends RecyclerView.Adapter {
    private ItemChangeListener listener;

    /**
     * No method swaps this list, so it only grows, through appendComments and addComment.
     */
    private List<InfoCommentResult> comments = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((ReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReplyViewHolder(parent, viewType);
    }

    public void appendComments(List<InfoCommentResult> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void addComment(InfoCommentResult comment) {
        // Index 0 puts the new reply first. For example, after 10 appended replies, adding one
        // moves the earlier ten to positions 1 through 10.
        this.comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public ReplyViewHolder createReplyViewHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_skill_info_comment_reply_layout, parent, false);
        return new ReplyViewHolder(inflate);
    }

    public void bindComment(final ReplyViewHolder holder, int position) {
        final InfoCommentResult comment = this.comments.get(position);

        Glide.with(AppContext.getAppContext()).load(comment.getFormImg())
                .placeholder(R.mipmap.me_accountpicture).into(holder.avatarView);
        holder.nameView.setText(comment.getFormName());
        holder.contentView.setText(comment.getContent());
        // This pattern has one space between the date and the time, while InfoCommentAdapter's has
        // two.
        holder.dateView.setText(DateUtils.formatDateString(comment.getDate(), "MM-dd HH:mm"));

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, a tap on the avatar does nothing.
                if(ReplyCommentAdapter.this.listener != null){
                    ReplyCommentAdapter.this.listener.onItemRemoved(comment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
