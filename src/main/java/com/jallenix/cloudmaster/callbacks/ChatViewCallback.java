/*
 * Chat view hooks for a refresh request and for binding one ChatMessageResult onto its
 * ChatViewHolder.
 */
package com.jallenix.cloudmaster.callbacks;

import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.view.ChatViewHolder;

public interface ChatViewCallback {

    void onRefresh();

    void onMessageBind(ChatViewHolder viewHolder, ChatMessageResult msg);

}
