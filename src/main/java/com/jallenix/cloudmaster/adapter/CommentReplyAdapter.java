/*
 * Lists replies to a comment in a RecyclerView, using the same InfoCommentResult rows and list
 * handling as the comment list but with a reply layout and CommentReplyViewHolder. addComments
 * appends a page at the end, addComment inserts one reply at the top, and each call redraws the
 * whole list. Tapping an avatar passes that reply to the ItemChangeListener's onItemRemoved; no
 * other tap is wired.
 */
package com.jallenix.cloudmaster.adapter;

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

public class CommentReplyAdapter extends RecyclerView.Adapter {
    private ItemChangeListener listener;
    private List<InfoCommentResult> comments = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((CommentReplyViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void addComments(List<InfoCommentResult> infos) {
        comments.addAll(infos);
        notifyDataSetChanged();
    }

    public void addComment(InfoCommentResult comment) {
        // Index 0 puts the new reply above everything already loaded.
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }


    public CommentReplyViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_skill_info_comment_reply_layout, viewGroup, false);
        return new CommentReplyViewHolder(view);
    }

    public void bindHolder(CommentReplyViewHolder holder, int i) {
        final InfoCommentResult comment = comments.get(i);
        Glide.with(AppContext.getAppContext()).load(comment.getFormImg()).placeholder(R.mipmap.me_accountpicture)
                .into(holder.avatar);
        holder.nameView.setText(comment.getFormName());
        holder.contentView.setText(comment.getContent());
        // Unlike the comment list, this date pattern has a single space between the day and the
        // hour.
        holder.dateView.setText(DateUtils.formatDateString(comment.getDate(), "MM-dd HH:mm"));
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is used without a check, so setListener must be called before any
                // avatar can be tapped.
                listener.onItemRemoved(comment);
            }
        });
    }

}
