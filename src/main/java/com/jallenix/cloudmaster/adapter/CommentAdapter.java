/*
 * Shows comments in a RecyclerView, each row with an avatar, name, text, date and a reply label.
 * addComments appends a page of comments at the end, while addComment puts a single comment at the
 * top, above everything already loaded. Taps on the reply label go to the public
 * ItemChangeListener through onItemAdded. Taps on the avatar go to it through onItemRemoved.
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

public class CommentAdapter extends RecyclerView.Adapter {
    private List<InfoCommentResult> comments = new ArrayList<>();
    public ItemChangeListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((CommentHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Appends to the adapter's own list, which starts empty and is never replaced, then redraws
     * every row.
     */
    public void addComments(List<InfoCommentResult> infos) {
        comments.addAll(infos);
        notifyDataSetChanged();
    }

    public void addComment(InfoCommentResult info) {
        comments.add(0, info);
        notifyDataSetChanged();
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public CommentHolder createHolder(ViewGroup viewGroup, int typeViewTime) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_details_comment_layout, viewGroup, false);
        return new CommentHolder(view);
    }

    public void bindHolder(CommentHolder holder, int i) {
        final InfoCommentResult comment = comments.get(i);
        Glide.with(AppContext.getAppContext()).load(comment.getFormImg()).placeholder(R.mipmap.me_accountpicture)
                .into(holder.avatar);
        holder.name.setText(comment.getFormName());
        holder.content.setText(comment.getContent());
        // Shows the comment's date as month-day and hour:minute, with two spaces between the day
        // and the hour.
        holder.date.setText(DateUtils.formatDateString(comment.getDate(), "MM-dd  HH:mm"));
        // A comment with no replies shows the plain label 回复 (reply); one with replies shows the
        // count, e.g. 3 becomes 3条回复.
        if (comment.getReply() == 0) {
            holder.commentCount.setText("回复");
        } else {
            holder.commentCount.setText(comment.getReply() + "条回复");
        }
        holder.commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the adapter run without a listener; taps are then ignored.
                if (listener != null)
                    listener.onItemAdded(comment);
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemRemoved(comment);
            }
        });
    }
}
