/*
 * Drives a message list that starts with two fixed header rows, comments and replies at position 0
 * and pushes at position 1, followed by chat conversations, so a conversation's index equals its
 * adapter position minus headerCount. Each row shows an unread badge. Every change to the messages
 * or to the header counts goes through refreshState, which tells the unread listener whether
 * anything is unread and redraws the list. Tapping a row clears its count before calling the bind
 * listener, passing the position for headers and the message for conversations.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.callbacks.ToggleListener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.view.emoji.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageBaseHolder> {

    /**
     * Number of rows placed before the first conversation; removeMessage, bindHolder and
     * getItemCount all offset by it.
     */
    private int headerCount = 2;
    private ItemBindListener listener;
    /**
     * Optional; receives the combined has-unread flag on every refreshState.
     */
    private ToggleListener unreadListener;
    private List<ChatMessageResult> messages = new ArrayList<>();

    private int commentUnread = 0; // unread counts of comment replies and pushes
    private int pushUnread = 0;

    @Override
    public void onBindViewHolder(MessageBaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public MessageBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Copies the entries into the adapter's own list, so later edits here leave the caller's list
     * unchanged.
     */
    public void setMessages(List<ChatMessageResult> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        refreshState();
    }

    public void addMessage(ChatMessageResult message) {
        messages.add(0, message);
        refreshState();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public void setUnreadListener(ToggleListener listener) {
        this.unreadListener = listener;
    }

    /**
     * Argument order is push first, then replies, the reverse of the two fields' declaration
     * order.
     */
    public void setUnreadCounts(int pushCount, int replyCount) {
        this.pushUnread = pushCount;
        this.commentUnread = replyCount;
        refreshState();
    }

    /**
     * Takes an adapter position, not a list index: position 5 removes messages index 3, and
     * positions 0 or 1 give a negative index and throw.
     */
    public ChatMessageResult removeMessage(int position) {
        ChatMessageResult message = messages.remove(position - headerCount);
        refreshState();
        return message;
    }

    /**
     * Removal matches by equals and does nothing when oldMessage is absent, in which case the list
     * grows by one.
     */
    public void moveMessageToTop(ChatMessageResult newMessage, ChatMessageResult oldMessage) {
        messages.remove(oldMessage);
        messages.add(0, newMessage);
        refreshState();
    }

    private void refreshState() {
        // Starts from the header counts, then scans the conversations and stops at the first
        // non-zero count.
        boolean hasUnread = commentUnread != 0 || pushUnread != 0;
        for(int i=0; i<messages.size(); i++) {
            if(messages.get(i).getCount() != 0) {
                hasUnread = true;
                break;
            }
        }
        if(unreadListener != null) {
            unreadListener.onToggle(hasUnread);
        }
        notifyDataSetChanged();
    }

    public MessageBaseHolder createHolder(ViewGroup parent, int viewType) {
        // View type equals position, so types 0 and 1 are the header rows and get the system
        // layout, while every larger type gets the account layout. Since RecyclerView only reuses
        // holders of the same view type, each position keeps its own holder pool.
        if(viewType <= 1) {
            View itemView = AppContext.inflateLayoutWithParent(R.layout.item_message_system_layout, parent, false);
            return new SimpleConversationViewHolder(itemView);
        }
        View itemView = AppContext.inflateLayoutWithParent(R.layout.item_message_account_layout, parent, false);
        return new ConversationViewHolder(itemView);
    }

    public void bindHolder(final MessageBaseHolder holder, final int position) {
        if(position == 0) {
            final SimpleConversationViewHolder conversationViewHolder = (SimpleConversationViewHolder) holder;
            conversationViewHolder.icon.setImageResource(R.mipmap.message_comment);
            conversationViewHolder.content.setText("评论和回复");
            // Badge rule shared by all rows: 0 hides it, 1 to 99 shows the number, and anything
            // above shows 99+, so 150 displays as 99+.
            if(commentUnread == 0) {
                conversationViewHolder.count.setVisibility(View.GONE);
            } else if(commentUnread <= 99) {
                conversationViewHolder.count.setVisibility(View.VISIBLE);
                conversationViewHolder.count.setText(commentUnread + "");
            } else {
                conversationViewHolder.count.setVisibility(View.VISIBLE);
                conversationViewHolder.count.setText("99+");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the header count before refreshState, so the recomputed flag and the
                    // redrawn badge already reflect the read state.
                    commentUnread = 0;
                    refreshState();
                    if(listener != null) {
                        listener.onItemBind(conversationViewHolder, position);
                    }
                }
            });
        } else if(position == 1) {
            final SimpleConversationViewHolder conversationViewHolder = (SimpleConversationViewHolder) holder;
            conversationViewHolder.icon.setImageResource(R.mipmap.message_push);
            conversationViewHolder.content.setText("推送");
            if(pushUnread == 0) {
                conversationViewHolder.count.setVisibility(View.GONE);
            } else if(pushUnread <= 99) {
                conversationViewHolder.count.setVisibility(View.VISIBLE);
                conversationViewHolder.count.setText(pushUnread + "");
            } else {
                conversationViewHolder.count.setVisibility(View.VISIBLE);
                conversationViewHolder.count.setText("99+");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushUnread = 0;
                    refreshState();
                    if(listener != null) {
                        listener.onItemBind(conversationViewHolder, position);
                    }
                }
            });
        } else {
            final ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
            // Adapter position 2 maps to the first conversation.
            final ChatMessageResult message = messages.get(position - headerCount);
            Glide.with(AppContext.getAppContext()).load(message.getFrom_portrait()).placeholder(R.mipmap.me_accountpicture).into(conversationViewHolder.icon);
            conversationViewHolder.name.setText(message.getTitle());
            conversationViewHolder.time.setText(DateUtils.formatSmartTime(message.getPost_data_int()));
            // Texts containing the voice, video or image markers are shown as is in the title
            // color; any other text goes through emoji replacement at the view's text size and
            // uses the black color.
            if(message.getMsg_text().contains("[语音]")) {
                conversationViewHolder.content.setText(message.getMsg_text());
                conversationViewHolder.content.setTextColor(AppContext.getColor(R.color.title_normal));
            } else if(message.getMsg_text().contains("[视频]")) {
                conversationViewHolder.content.setText(message.getMsg_text());
                conversationViewHolder.content.setTextColor(AppContext.getColor(R.color.title_normal));
            } else if(message.getMsg_text().contains("[图片]")) {
                conversationViewHolder.content.setText(message.getMsg_text());
                conversationViewHolder.content.setTextColor(AppContext.getColor(R.color.title_normal));
            } else {
                conversationViewHolder.content.setText(EmojiUtils.replaceWithEmoji(AppContext.getAppContext(), message.getMsg_text(), conversationViewHolder.content.getTextSize()));
                conversationViewHolder.content.setTextColor(AppContext.getColor(R.color.black_nomal));
            }

            if(message.getCount() == 0) {
                // The text is cleared as well as hidden, so a recycled badge keeps no old number.
                conversationViewHolder.count.setText("");
                conversationViewHolder.count.setVisibility(View.GONE);
            } else if(message.getCount() <= 99){
                conversationViewHolder.count.setText(message.getCount() + "");
                conversationViewHolder.count.setVisibility(View.VISIBLE);
            } else {
                conversationViewHolder.count.setText("99+");
                conversationViewHolder.count.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mutates the shared message object, so the read state survives later
                    // refreshes and rebinds.
                    message.setCount(0);
                    refreshState();
                    if(listener != null) {
                        listener.onItemBind(conversationViewHolder, message);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself; createHolder relies on this to tell header rows from
        // conversation rows.
        return position;
    }

}
