/*
 * Shows comment and reply notifications with the sender's avatar and name, a time line naming the
 * action, the content, a title, a cover and any replies. The target is chosen in order: a
 * non-empty skill id means a video, else a non-empty course id means a course, else a document
 * shown with a PDF or Word icon. Every mutator redraws the whole list, and taps go to a
 * ViewHolderActionListener that must be set first.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ViewHolderActionListener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.model.message.MessageCommentPushResult;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentItemHolder> {

    private ViewHolderActionListener listener;
    private List<MessageCommentPushResult> comments = new ArrayList<>();

    @Override
    public void onBindViewHolder(CommentItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public CommentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Keeps the caller's list itself, so the other mutators change that list too.
     */
    public void setComments(List<MessageCommentPushResult> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void addComments(List<MessageCommentPushResult> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void addComment(MessageCommentPushResult comment) {
        this.comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Matching uses equals of the result class; the list is redrawn only when something was
     * removed.
     */
    public void removeComment(MessageCommentPushResult comment) {
        if(comments.contains(comment)) {
            comments.remove(comment);
            notifyDataSetChanged();
        }
    }

    public void clearComments() {
        comments.clear();
        notifyDataSetChanged();
    }

    public void setListener(ViewHolderActionListener listener) {
        this.listener = listener;
    }

    public CommentItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_message_comment_layout, parent, false);
        return new CommentItemHolder(view);
    }

    public void bindHolder(final CommentItemHolder holder, int position) {
        final MessageCommentPushResult comment = comments.get(position);
        Glide.with(AppContext.getAppContext()).load(comment.getForm_img()).placeholder(R.mipmap.me_accountpicture).into(holder.avatar);
        holder.name.setText(comment.getForm_name());
        // Video branch: is_parent of 1 marks a comment on the video and anything else a reply to a
        // comment; the cover loads from the record's URL with loading and error images.
        if(!TextUtils.isEmpty(comment.getSkill_id())){
            if(comment.getIs_parent() == 1) {
                holder.date.setText(DateUtils.formatUnixTime(comment.getDate(), "MM-dd  HH:mm") + "   评论了你的视频");
            }else {
                holder.date.setText(DateUtils.formatUnixTime(comment.getDate(), "MM-dd  HH:mm") + "   回复了你的评论");
            }
            Glide.with(AppContext.getAppContext()).load(comment.getCover_img())
                    .placeholder(R.mipmap.cloud_class_loading)
                    .error(R.mipmap.cloud_class_load_error)
                    .into(holder.cover);
        }else if(!TextUtils.isEmpty(comment.getCourse_id())){
            if(comment.getIs_parent() == 1) {
                holder.date.setText(DateUtils.formatUnixTime(comment.getDate(), "MM-dd  HH:mm") + "   评论了你的课程");
            }else {
                holder.date.setText(DateUtils.formatUnixTime(comment.getDate(), "MM-dd  HH:mm") + "   回复了你的评论");
            }
            Glide.with(AppContext.getAppContext()).load(comment.getCover_img())
                    .placeholder(R.mipmap.cloud_class_loading)
                    .error(R.mipmap.cloud_class_load_error)
                    .into(holder.cover);
        }else{
            if(comment.getIs_parent() == 1) {
                holder.date.setText(DateUtils.formatUnixTime(comment.getDate(), "MM-dd  HH:mm") + "   评论了你的文档");
            }else {
                holder.date.setText(DateUtils.formatUnixTime(comment.getDate(), "MM-dd  HH:mm") + "   回复了你的评论");
            }
            // Cancels any Glide load still tied to this recycled cover, so an older image request
            // cannot replace the local icon set next.
            Glide.with(AppContext.getAppContext()).clear(holder.cover);
            // Case-sensitive check for these two spellings only: a name containing .pdf or .PDF
            // gets the PDF icon, while report.Pdf falls through to the Word icon.
            if(comment.getFile_name().contains(".pdf") || comment.getFile_name().contains(".PDF") ){
                holder.cover.setImageResource(R.mipmap.me_favorite_pdf);
            }else{
                holder.cover.setImageResource(R.mipmap.me_favorite_word);
            }
        }
        // The reply-count view appears only on top-level comments, where is_parent is 1.
        holder.replyCount.setVisibility(comment.getIs_parent() == 1 ? View.VISIBLE : View.GONE);
        holder.content.setText(comment.getContent());
        holder.title.setText(comment.getTitle());
        if(!TextUtils.isEmpty(comment.getReply())) {
            holder.replyContainer.setVisibility(View.VISIBLE);
            // Recycled holders still hold rows from the previous comment, so those rows are
            // dropped before new ones are added.
            holder.replyContainer.removeAllViews();
            // Splits on the literal word split; for example, a reply text aasplitbb gives two
            // rows, aa and bb, and String.split drops trailing empty pieces.
            String[] replyContents = comment.getReply().split("split");
            for(int i=0; i<replyContents.length; i++) {
                View view = AppContext.inflateLayout(R.layout.item_message_comment_reply_layout);
                TextView name = (TextView) view.findViewById(R.id.tv_message_comment_reply_name);
                TextView content = (TextView) view.findViewById(R.id.tv_message_comment_reply_content);
                // Every reply row is labelled with the comment's sender name.
                name.setText(comment.getForm_name() + ":  ");
                content.setText(replyContents[i]);
                holder.replyContainer.addView(view);
            }
        } else {
            holder.replyContainer.setVisibility(View.GONE);
        }

        // Listener methods are used as named: a tap on the reply count goes to onItemLongClick, a
        // tap on the info area to onItemClick and a long press on the row to onItemSwipe.
        holder.replyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemLongClick(holder, comment);
            }
        });

        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, comment);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemSwipe(holder, comment);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

}
