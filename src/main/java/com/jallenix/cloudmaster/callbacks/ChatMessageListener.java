/*
 * Receives a ChatMessageResult each time a chat message is sent or received.
 */
package com.jallenix.cloudmaster.callbacks;

import com.jallenix.cloudmaster.model.chat.ChatMessageResult;

public interface ChatMessageListener {

    void onMessageSent(ChatMessageResult msgDetail);

    void onMessageReceived(ChatMessageResult msgDetail);
}
